/*
 * Shows the user's contact updates as a list that loads more pages as the user scrolls to its end.
 * page holds the next page number to ask for and becomes -1 after an empty reply, while isLoading
 * keeps a second request from starting while one is pending. getUpdates sends the request, and its
 * listener stores the rows in the shared updates wrapper, clears that wrapper when page 1 returns
 * rows, and redraws the list. Every reply, success or failure, clears isLoading.
 */
package com.garvalio.android;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.garvalio.android.activity.AskCompatActivity;
import com.garvalio.android.adapters.contacts.UpdatesAllAdapter;
import com.garvalio.android.networking.FF;
import com.garvalio.android.networking.base.ApiInterfaceListener;
import com.garvalio.android.utils.DividerItemDecoration;
import com.garvalio.android.views.AskSnackBar;
import com.garvalio.android.wrapper.tabs.ContactsListWrapper;

import org.json.JSONArray;

public class ContactUpdatesActivity extends AskCompatActivity {

    RecyclerView ffListView;
    UpdatesAllAdapter updatesAllAdapter;
    ContactsListWrapper contactsListWrapper;
    /**
     * Next page to request, starting at 1; -1 means no more pages.
     */
    int page = 1;
    /**
     * Rows per page, used only by the scroll check.
     */
    int PAGE_SIZE = 30;
    boolean isLoading = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ff_updates);
        ffListView = (RecyclerView) findViewById(R.id.ffListView);
        // Reset here so each new screen starts from the first page.
        page = 1;
        isLoading = false;
        contactsListWrapper = contactsListWrapper.getAllUpdatesInstance(getApplicationContext());
        updatesAllAdapter = new UpdatesAllAdapter(this);
        ffListView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        ffListView.addItemDecoration(new DividerItemDecoration(getApplicationContext(), null));
        ffListView.setItemAnimator(new DefaultItemAnimator());
        ffListView.setAdapter(updatesAllAdapter);
        ffListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int visibleItemCount = linearLayoutManager.getChildCount();
                int totalItemCount = linearLayoutManager.getItemCount();
                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();


                // getUpdates() sets the loading flag itself
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                        && firstVisibleItemPosition >= 0
                        && totalItemCount >= ((page - 1) * PAGE_SIZE)
                        && !isLoading) {
                    // Example: after two full pages, page is 3 and 60 rows are held; with rows 50
                    // to 59 visible, 10 + 50 >= 60 and 60 >= (3 - 1) * 30, so page 3 is requested.
                    getUpdates();
                }
            }
        });
        // First load, with page at 1 and nothing pending.
        getUpdates();
    }

    @Override
    public void onBackIconPressed() {
        ContactUpdatesActivity.this.finish();
    }

    private void getUpdates() {

        FF ff = new FF(this, new ApiInterfaceListener() {
            @Override
            public void onDataObtained(Object object) {
                try {
                    JSONArray peoplesObject = (JSONArray) object;
                    if(peoplesObject.length() <= 0) {
                        // An empty reply ends paging; getUpdates then sends nothing.
                        page = -1;
                    } else {
                        // Cleared only when page 1 brings rows, so earlier rows give way to fresh
                        // ones while later pages add on.
                        if(page == 1) {
                            contactsListWrapper.clearALL();
                        }
                        // The page number moves on only after a good reply, so a failed page is
                        // asked for again on the next scroll.
                        page ++;
                    }
                    contactsListWrapper.convertUpdatesJSONtoPojo(peoplesObject);
                    updatesAllAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    AskSnackBar.show(findViewById(R.id.rootLayout), getResources().getString(R.string.unknown_error));
                } finally {
                    // In finally so a conversion error still re-enables loading.
                    isLoading = false;
                }
            }

            @Override
            public void onNetworkNotFound() {
                // Each failure clears the flag so a later scroll can retry the same page.
                isLoading = false;
            }

            @Override
            public void requestWasCancelled() {
                isLoading = false;
            }

            @Override
            public void poorNetworkOrNotFound() {
                isLoading = false;
            }

            @Override
            public void onErrorObtained(int statuscode, String data) {
                isLoading = false;
            }
        });

        // Nothing is sent once paging has ended or while a request is pending.
        if(page != -1 && !isLoading) {
            // Set before the call so scroll events during the wait do not send a second request.
            isLoading = true;
            ff.getUpdates(page);
        } else {
            isLoading = false;
        }

    }

}

/*
 * Shows the user's friends and following as a list that fetches further pages when scrolled to the
 * bottom. page is the next page to fetch and turns -1 after an empty reply, and isLoading blocks
 * new requests from the scroll listener while one is pending. getFF neither checks nor sets
 * isLoading: the scroll listener sets it before calling, and getFF only stops at the end marker.
 * Each reply is stored in the shared friends-and-following wrapper, and every listener callback
 * clears isLoading.
 */
package com.garvalio.android;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.garvalio.android.activity.AskCompatActivity;
import com.garvalio.android.adapters.contacts.FFAllAdapter;
import com.garvalio.android.networking.FF;
import com.garvalio.android.networking.base.ApiInterfaceListener;
import com.garvalio.android.utils.DividerItemDecoration;
import com.garvalio.android.views.AskSnackBar;
import com.garvalio.android.wrapper.tabs.ContactsListWrapper;

import org.json.JSONArray;

public class FriendsFollowingActivity extends AskCompatActivity {

    RecyclerView ffListView;
    FFAllAdapter ffAllAdapter;
    ContactsListWrapper contactsListWrapper;
    /**
     * Next page to fetch, 1 at start and -1 after the last page.
     */
    int page = 1;
    /**
     * Page length assumed by the scroll check.
     */
    int PAGE_SIZE = 30;
    boolean isLoading = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ff_updates);
        ffListView = (RecyclerView) findViewById(R.id.ffListView);
        page = 1;
        isLoading = false;
        contactsListWrapper = contactsListWrapper.getAllFFInstance(getApplicationContext());
        ffAllAdapter = new FFAllAdapter(this);
        ffListView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        ffListView.addItemDecoration(new DividerItemDecoration(getApplicationContext(), null));
        ffListView.setItemAnimator(new DefaultItemAnimator());
        ffListView.setAdapter(ffAllAdapter);
        ffListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int visibleItemCount = linearLayoutManager.getChildCount();
                int totalItemCount = linearLayoutManager.getItemCount();
                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();


                // Example: after one full page, page is 2 and 30 rows are held; with rows 20 to 29
                // on screen, 10 + 20 >= 30 and 30 >= (2 - 1) * 30, so page 2 is fetched.
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                        && firstVisibleItemPosition >= 0
                        && totalItemCount >= ((page - 1) * PAGE_SIZE)
                        && !isLoading) {
                    // The listener sets the flag itself because getFF does not.
                    isLoading = true;
                    getFF();
                }
            }
        });
        // Initial load of page 1, sent without setting isLoading.
        getFF();
    }

    @Override
    public void onBackIconPressed() {
        FriendsFollowingActivity.this.finish();
    }

    private void getFF() {

        FF ff = new FF(this, new ApiInterfaceListener() {
            @Override
            public void onDataObtained(Object object) {
                try {
                    JSONArray peoplesObject = (JSONArray) object;
                    if(peoplesObject.length() <= 0) {
                        // An empty page marks the end. Later calls send no request. An empty
                        // first page still replaces what the wrapper holds.
                        if(page == 1) {
                            contactsListWrapper.clearALL();
                        }
                        page = -1;
                    } else {
                        if(page == 1) {
                            contactsListWrapper.clearALL();
                        }
                        // Advanced only after rows arrive, so a failed page is fetched again on
                        // the next scroll.
                        page ++;
                    }
                    // An empty array is passed on as well.
                    contactsListWrapper.convertFFJSONtoPojo(peoplesObject);
                    ffAllAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    AskSnackBar.show(findViewById(R.id.rootLayout), getResources().getString(R.string.unknown_error));
                } finally {
                    // Runs after a conversion error too, so paging can resume.
                    isLoading = false;
                }
            }

            @Override
            public void onNetworkNotFound() {
                // Failures only clear the flag; page stays put for a retry.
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

        // Only the end marker stops the request here; the pending check lives in the scroll
        // listener.
        if(page != -1) {
            ff.getFriends(page);
        }


    }

}

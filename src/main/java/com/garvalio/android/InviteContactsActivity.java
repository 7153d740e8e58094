/*
 * Lists contacts that can be invited and filters them as the user types. onCreate sets up the list
 * and asks the server once for all contacts, and each reply replaces the invite entries in the
 * shared contacts wrapper before the list redraws. Each edit of the search field passes the whole
 * text to searchInvites on that wrapper and redraws, and the clear icon shows only while there is
 * text. Tapping the icon empties the field, which runs the same watcher with an empty string.
 * Request failures are ignored without a message.
 */
package com.garvalio.android;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import com.garvalio.android.activity.AskCompatActivity;
import com.garvalio.android.adapters.contacts.InviteAllAdapter;
import com.garvalio.android.networking.InviteContacts;
import com.garvalio.android.networking.base.ApiInterfaceListener;
import com.garvalio.android.utils.DividerItemDecoration;
import com.garvalio.android.views.AskEditText;
import com.garvalio.android.views.AskSnackBar;
import com.garvalio.android.wrapper.tabs.ContactsListWrapper;

import org.json.JSONArray;

public class InviteContactsActivity extends AskCompatActivity {

    InviteContacts inviteContacts;
    RecyclerView contactsListView;
    InviteAllAdapter inviteAllAdapter;
    ContactsListWrapper contactsListWrapper;
    AskEditText searchField;
    ImageView clearText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_contacts);

        setTitle(getResources().getString(R.string.invite_contacts_text));
        // Wrapper instance that the server reply fills and searchInvites works on; the adapter is
        // redrawn after each change.
        contactsListWrapper = contactsListWrapper.getAllContactsInstance(getApplicationContext());
        contactsListView = (RecyclerView) findViewById(R.id.contactsListView);
        searchField = (AskEditText) findViewById(R.id.searchField);
        clearText = (ImageView) findViewById(R.id.clearText);

        inviteAllAdapter = new InviteAllAdapter(this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        contactsListView.setLayoutManager(mLayoutManager);
        contactsListView.addItemDecoration(new DividerItemDecoration(this, null));
        contactsListView.setItemAnimator(new DefaultItemAnimator());
        contactsListView.setAdapter(inviteAllAdapter);
        // Hidden at start; afterTextChanged shows it once the field holds text.
        clearText.setVisibility(View.INVISIBLE);

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Runs on every change with the full current text, including the empty string
                    // after clearing.
                    contactsListWrapper.searchInvites(s.toString());
                    inviteAllAdapter.notifyDataSetChanged();
                    // Icon visibility follows the text, so it is hidden whenever the field is
                    // empty.
                    if(s.toString().isEmpty()) {
                        clearText.setVisibility(View.INVISIBLE);
                    } else {
                        clearText.setVisibility(View.VISIBLE);
                    }
                }  catch (Exception e) {
                    e.printStackTrace();
                    AskSnackBar.show(findViewById(R.id.rootLayout),
                            getResources().getString(R.string.unknown_error));
                }

            }
        });

        clearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText triggers afterTextChanged, which searches with an empty string and hides
                // this icon.
                searchField.setText("");
            }
        });

        inviteContacts = new InviteContacts(this, new ApiInterfaceListener() {
            @Override
            public void onDataObtained(Object object) {
                try {
                    // Cleared first so a reply replaces the invite list instead of adding to it.
                    contactsListWrapper.clearinviteModels();
                    contactsListWrapper.convertInvitesJSONtoPojo((JSONArray) object);
                    inviteAllAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    AskSnackBar.show(findViewById(R.id.rootLayout),
                            getResources().getString(R.string.unknown_error));
                }
            }

            // This and the other empty handlers leave the list as it is with no message.
            @Override
            public void onNetworkNotFound() {

            }

            @Override
            public void requestWasCancelled() {

            }

            @Override
            public void poorNetworkOrNotFound() {

            }

            @Override
            public void onErrorObtained(int statuscode, String data) {

            }
        });

        // One request for the whole list; there is no paging here.
        inviteContacts.getAllContacts();
    }

    @Override
    public void onBackIconPressed() {
        InviteContactsActivity.this.finish();
    }
}

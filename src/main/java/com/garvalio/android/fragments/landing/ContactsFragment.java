/*
 * Shows the contacts tab as one vertical list split into four sections: updates, FF, suggestions
 * and invites. On first creation and on each pull to refresh, refresh rebuilds the sections and
 * getContacts asks People for all contact data. The reply refills the shared ContactsListWrapper,
 * drops the updates or suggestions section when its list is empty, and redraws the list. Every
 * reply path, success or failure, stops the swipe spinner. The wrapper and the sectioned adapter
 * are fields shared by the refresh path and the reply callback.
 */
package com.garvalio.android.fragments.landing;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garvalio.android.R;
import com.garvalio.android.adapters.contacts.FFAdapter;
import com.garvalio.android.adapters.contacts.InviteAdapter;
import com.garvalio.android.adapters.contacts.SuggestionsAdapter;
import com.garvalio.android.adapters.contacts.UpdatesAdapter;
import com.garvalio.android.masters.LandingActivity;
import com.garvalio.android.networking.People;
import com.garvalio.android.networking.base.ApiInterfaceListener;
import com.garvalio.android.utils.Valids;
import com.garvalio.android.views.AskSnackBar;
import com.garvalio.android.wrapper.tabs.ContactsListWrapper;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import org.json.JSONObject;

public class ContactsFragment extends Fragment {

    ContactsListWrapper contactsListWrapper;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView contactsListView;
    RelativeLayout customInviteLayout;
    SectionedRecyclerViewAdapter sectionAdapter;

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                      @Nullable Bundle savedInstanceState) {
        // The fragment manager attaches the view itself, so the layout is inflated with
        // attachToRoot false.
        return inflater.inflate(R.layout.layout_contacts, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The wrapper comes from getInstance rather than being built here, so the lists this
        // fragment refills are held in that shared object.
        contactsListWrapper = ContactsListWrapper.getInstance(getContext());
        // getView is non-null here because onCreateView has already returned the inflated layout.
        swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_container);
        contactsListView = (RecyclerView) getView().findViewById(R.id.contactsListView);
        customInviteLayout = (RelativeLayout) getView().findViewById(R.id.customInviteLayout);
        sectionAdapter = new SectionedRecyclerViewAdapter();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh passes false, so no wait dialog is requested; the swipe
                // spinner shows progress and every callback below turns it off.
                refresh(false);
            }
        });
        contactsListView.setLayoutManager(new LinearLayoutManager(getContext()));
        contactsListView.setAdapter(sectionAdapter);
        // The first load passes true; getContacts still honours it only when the landing activity
        // is on tab position 4.
        refresh(true);
    }


    private void refresh(Boolean withWaitDialog) {
        // Clearing first and then re-adding all four sections brings back any section hidden by an
        // earlier empty response, and keeps the name tags from being added twice. The list is told
        // at once, since a reply that never comes leaves these sections as they are.
        sectionAdapter.removeAllSections();
        updateSections();
        sectionAdapter.notifyDataSetChanged();
        getContacts(withWaitDialog);
    }


    private void getContacts(Boolean withWaitDialog) {
        People people = new People(getActivity(), new ApiInterfaceListener() {
            @Override
            public void onDataObtained(Object data) {
                try {
                    JSONObject peopleObject = (JSONObject) data;
                    // Old entries are cleared before converting, so a reply replaces the lists
                    // instead of appending to them.
                    contactsListWrapper.clearALL();
                    // Each list is converted only when Valids accepts its key. A rejected key
                    // leaves that list empty after the clear above.
                    if (Valids.isValidJSON(peopleObject, "invite")) {
                        contactsListWrapper.convertInvitesJSONtoPojo(peopleObject.getJSONArray("invite"));
                    }
                    if (Valids.isValidJSON(peopleObject, "updates")) {
                        contactsListWrapper.convertUpdatesJSONtoPojo(peopleObject.getJSONArray("updates"));
                    }
                    if (Valids.isValidJSON(peopleObject, "suggestions")) {
                        contactsListWrapper.convertSuggestionsJSONtoPojo(peopleObject.getJSONArray("suggestions"));
                    }
                    if (Valids.isValidJSON(peopleObject, "friends_following")) {
                        contactsListWrapper.convertFFJSONtoPojo(peopleObject.getJSONArray("friends_following"));
                    }
                    try {
                        // A flag of 1 gives true, while 0 or any other integer gives false. A
                        // missing or non-numeric flag throws; the exception is logged and skipped,
                        // so the rest of the reply is still handled.
                        contactsListWrapper.setFfSeeMore(peopleObject.getInt("see_more_ff_flag") == 1 ? true : false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        contactsListWrapper.setUpdatesSeeMore(peopleObject.getInt("see_more_updates_flag") == 1 ? true : false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Hide sections that have nothing to show
                    if (contactsListWrapper.getUpdatesModels().size() <= 0) {
                        sectionAdapter.removeSection(UpdatesAdapter.class.getName());
                    }
                    if (contactsListWrapper.getSuggestionsModels().size() <= 0) {
                        sectionAdapter.removeSection(SuggestionsAdapter.class.getName());
                    }
                    sectionAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    // The lists may be cleared or half filled by now: show what they hold, and
                    // say that the reload did not complete.
                    sectionAdapter.notifyDataSetChanged();
                    // The snackbar is anchored on the activity's rootLayout view, not on this
                    // fragment's view.
                    AskSnackBar.show(getActivity().findViewById(R.id.rootLayout), getResources().getString(R.string.request_issue));
                }
                // This runs after both the normal and the failed parse, so the spinner stops
                // whichever way the reply was handled.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onErrorObtained(int statusCode, String data) {
                // The failure callbacks only stop the spinner. The sections stay as refresh
                // rebuilt them, and the wrapper lists keep their last contents.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onNetworkNotFound() {
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void requestWasCancelled() {
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void poorNetworkOrNotFound() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        // If the host is not a LandingActivity, withWaitDialog is left as People sets it. On that
        // activity, any tab position other than 4 forces it to false.
        if (getActivity() instanceof LandingActivity) {
            if (((LandingActivity) getActivity()).currentTabPosition == 4) {
                people.withWaitDialog = withWaitDialog;
            } else {
                people.withWaitDialog = false;
            }
        }
        people.getAll();
    }

    // Sections are tagged with their adapter class name so they can be removed later
    private void updateSections() {
        // The order of the calls below sets the order of the sections on screen: updates, FF,
        // suggestions, then invites. The class-name tags must match those passed to removeSection
        // in getContacts.
        sectionAdapter.addSection(UpdatesAdapter.class.getName(), new UpdatesAdapter(getActivity()));
        sectionAdapter.addSection(FFAdapter.class.getName(), new FFAdapter(getActivity()));
        sectionAdapter.addSection(SuggestionsAdapter.class.getName(), new SuggestionsAdapter(getActivity()));
        sectionAdapter.addSection(InviteAdapter.class.getName(), new InviteAdapter(getActivity()));
    }

}

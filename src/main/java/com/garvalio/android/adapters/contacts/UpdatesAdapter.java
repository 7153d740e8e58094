/*
 * Supplies the recent-updates section of a sectioned RecyclerView from the shared
 * ContactsListWrapper: a header, one row per update and, when the wrapper's see-more flag is set,
 * one extra last row that opens ContactUpdatesActivity. Each item bind either shows that see-more
 * row or fills the user row with the time, name, tag, avatar and a follow button styled from the
 * update's follow flag. Tapping a user row opens that user's profile unless the user is anonymous
 * or is the signed-in user. Tapping the button sends a follow or unfollow call; on success the
 * update's flag changes and, if the row still shows that update, the button is restyled. The count
 * and each bind both use the see-more flag to place the extra row, so the flag must not change
 * between them.
 */
package com.garvalio.android.adapters.contacts;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garvalio.android.ContactUpdatesActivity;
import com.garvalio.android.R;
import com.garvalio.android.UserActivity;
import com.garvalio.android.model.contacts.UpdatesModel;
import com.garvalio.android.networking.wrappers.FollowUnFollowWrappers;
import com.garvalio.android.networking.wrappers.listeners.OnFollowUnFollowListener;
import com.garvalio.android.storage.AuthO;
import com.garvalio.android.storage.UserProfile;
import com.garvalio.android.utils.Valids;
import com.garvalio.android.views.AskButton;
import com.garvalio.android.views.AskSnackBar;
import com.garvalio.android.views.AskTextView;
import com.garvalio.android.views.ProfileImage;
import com.garvalio.android.wrapper.tabs.ContactsListWrapper;

import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

public class UpdatesAdapter extends StatelessSection {
    Activity activity;
    /**
     * Holds the ProfileImage of the most recently bound user row; each bind replaces it.
     */
    ProfileImage profileImage;
    /**
     * Supplies the signed-in user's id, which stops a row tap from opening one's own profile.
     */
    AuthO authO;
    ContactsListWrapper contactsListWrapper;
    public UpdatesAdapter(Activity activity) {
        super(
                R.layout.layout_contacts_header,
                R.layout.layout_contacts_updates_list_item);
        this.activity = activity;
        authO = new AuthO(activity);
        contactsListWrapper = ContactsListWrapper.getInstance(activity);
    }

    @Override
    public int getContentItemsTotal() {
        // When see-more is on, one item follows the updates: 5 updates give 6 items, and the last
        // one is at position 5.
        return contactsListWrapper.getUpdatesSeeMore() ? contactsListWrapper.getUpdatesModels().size() + 1 : contactsListWrapper.getUpdatesModels().size();
    }

    @Override
    public ViewHolder getItemViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        // The tag is set before the branch, so both the see-more row and a user row carry their
        // position.
        viewHolder.rootLayout.setTag(position);
        // The extra row sits at the position equal to the list size and exists only while see-more
        // is on; with 5 updates it is position 5.
        if (contactsListWrapper.getUpdatesSeeMore() && position == contactsListWrapper.getUpdatesModels().size()) {
            viewHolder.seeMoreLayout.setVisibility(View.VISIBLE);
            viewHolder.userLayout.setVisibility(View.INVISIBLE);
            // Clears any profile listener this recycled view kept from an earlier user-row bind,
            // so a tap on the see-more row's body does nothing.
            viewHolder.rootLayout.setOnClickListener(null);
            viewHolder.seeMoreLayoutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.startActivity(new Intent(activity, ContactUpdatesActivity.class));
                }
            });
        } else {
            // Both layouts are reset on every bind because a recycled view may last have been the
            // see-more row.
            viewHolder.seeMoreLayout.setVisibility(View.INVISIBLE);
            viewHolder.userLayout.setVisibility(View.VISIBLE);
            // The model is captured as final, so the follow callbacks update this exact object
            // even if the list changes before they run.
            final UpdatesModel updatesModel = contactsListWrapper.getUpdatesModels().get(position);
            viewHolder.contactsTimeStamp.setText(updatesModel.getTime());
            // The clock icon shows only when Valids accepts the time string; the text itself is
            // set either way.
            if (Valids.isStringvalid(updatesModel.getTime())) {
                viewHolder.contactsTimeStampIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.contactsTimeStampIcon.setVisibility(View.INVISIBLE);
            }
            viewHolder.contactsName.setText(updatesModel.getMinimalUser().getName());
            viewHolder.contactsFooter.setText(updatesModel.getTag());

            // Unlike the suggestions section, these labels are not uppercased. Flag 1 shows the
            // following label in grey; any other value shows the follow label in violet.
            if (updatesModel.getFollowFlag()==1) {
                viewHolder.contactsFollowIcon.setText(activity.getResources().getString(R.string.following_text));
                viewHolder.contactsFollowIcon.setBackground(ContextCompat.getDrawable(activity, R.drawable.dark_grey_border));
                viewHolder.contactsFollowIcon.setTextColor(ContextCompat.getColor(activity, R.color.dark_grey_color));
            } else {
                viewHolder.contactsFollowIcon.setText(activity.getResources().getString(R.string.follow_text));
                viewHolder.contactsFollowIcon.setBackground(ContextCompat.getDrawable(activity, R.drawable.violet_border));
                viewHolder.contactsFollowIcon.setTextColor(ContextCompat.getColor(activity, R.color.violet));
            }
            viewHolder.contactsFollowIcon.setTag(position);
            viewHolder.contactsFollowIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FollowUnFollowWrappers followUnFollowWrappers = new FollowUnFollowWrappers(activity);
                    // The index is read from the tag at tap time, so the flag checked and the user
                    // id sent come from whatever entry sits at that index now.
                    if (contactsListWrapper.getUpdatesModels().get(Integer.parseInt(view.getTag().toString())).getFollowFlag()==1) {
                        followUnFollowWrappers.makeUnFollowCall(new OnFollowUnFollowListener() {
                            @Override
                            public void onSuccess(View view) {
                                // The flag is the tapped update's; the button is restyled only
                                // while it still shows that update, as a refreshed list may have
                                // rebound it to another row by now.
                                updatesModel.setFollowFlag(0);
                                // indexOf finds the captured model in the current list by equals,
                                // and returns -1 if it is gone. If the update moved from index 2
                                // to index 4 while the button's tag still reads 2, the check fails
                                // and the button is left as it is.
                                if (contactsListWrapper.getUpdatesModels().indexOf(updatesModel) == Integer.parseInt(view.getTag().toString())) {
                                    ((AskButton)view).setText(activity.getResources().getString(R.string.follow_text));
                                    ((AskButton)view).setBackground(ContextCompat.getDrawable(activity, R.drawable.violet_border));
                                    ((AskButton)view).setTextColor(ContextCompat.getColor(activity, R.color.violet));
                                }
                            }

                            @Override
                            public void onError(int statusCode) {

                            }
                        }, view, contactsListWrapper.getUpdatesModels().get(Integer.parseInt(view.getTag().toString())).getMinimalUser().getId());
                    } else {
                        // A follow call also sends the follow page of the entry at the tapped
                        // index.
                        followUnFollowWrappers.makeFollowCall(new OnFollowUnFollowListener() {
                            @Override
                            public void onSuccess(View view) {
                                // The captured model's flag is set to 1 whether or not the button
                                // is restyled below.
                                updatesModel.setFollowFlag(1);
                                // The same check as in the unfollow path: the button gets the
                                // following styling only while its tag still matches this update's
                                // current index.
                                if (contactsListWrapper.getUpdatesModels().indexOf(updatesModel) == Integer.parseInt(view.getTag().toString())) {
                                    ((AskButton)view).setText(activity.getResources().getString(R.string.following_text));
                                    ((AskButton)view).setBackground(ContextCompat.getDrawable(activity, R.drawable.dark_grey_border));
                                    ((AskButton)view).setTextColor(ContextCompat.getColor(activity, R.color.dark_grey_color));
                                }
                            }

                            @Override
                            public void onError(int statusCode) {

                            }
                        }, view, contactsListWrapper.getUpdatesModels().get(Integer.parseInt(view.getTag().toString())).getMinimalUser().getId(), contactsListWrapper.getUpdatesModels().get(Integer.parseInt(view.getTag().toString())).getFollowPage());
                    }
                }
            });
            // A new ProfileImage is built for each bind over this row's image layout, with letter
            // size and cache refresh set before processUser runs.
            profileImage = new ProfileImage(viewHolder.contactsProfileImageLayout);
            profileImage.setTextSize(activity.getResources().getDimension(R.dimen.big_letter));
            profileImage.setRefreshCache(true);
            profileImage.processUser(updatesModel.getMinimalUser());

            // The row listener is set only in the user-row branch; the see-more branch clears it.
            viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = Integer.parseInt(view.getTag().toString());
                    // Only an anon flag of 0 lets the profile open; any other value shows the
                    // forbidden message.
                    if (contactsListWrapper.getUpdatesModels().get(position).getMinimalUser().getAnnonFlag()==0) {
                        // Tapping one's own entry shows a message instead of opening a profile.
                        if(authO.getUserId().equals(contactsListWrapper.getUpdatesModels().get(position).getMinimalUser().getId())){
                            AskSnackBar.toast(activity, activity.getResources().getString(R.string.your_profile));
                        } else {
                            // The chosen id is stored on the shared UserProfile instance before
                            // UserActivity is started.
                            UserProfile.getInstance().setUserId(contactsListWrapper.getUpdatesModels().get(position).getMinimalUser().getId());
                            activity.startActivity(new Intent(activity, UserActivity.class));
                        }
                    } else {
                        AskSnackBar.toast(activity, activity.getResources().getString(R.string.anon_profile_forbidden));
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        HeaderHolder viewHolder = (HeaderHolder) holder;
        // The header always shows the recent-updates title string.
        viewHolder.headerText.setText(activity.getResources().getString(R.string.recent_updates_title));
    }

    /**
     * One item layout serves both kinds of row, so this holder has both the see-more and user
     * layouts, and the bind's visibility settings pick which one shows.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView contactsTimeStampIcon;
        RelativeLayout seeMoreLayout;
        RelativeLayout userLayout;
        AskTextView contactsName;
        AskTextView contactsFooter;
        AskTextView contactsTimeStamp;
        AskButton contactsFollowIcon;
        AskButton seeMoreLayoutButton;
        RelativeLayout contactsProfileImageLayout;
        RelativeLayout rootLayout;
        public ViewHolder(View view) {
            super(view);
            contactsTimeStampIcon = (ImageView)view.findViewById(R.id.contactsTimeStampIcon);
            seeMoreLayout = (RelativeLayout)view.findViewById(R.id.seeMoreLayout);
            userLayout = (RelativeLayout)view.findViewById(R.id.userLayout);
            contactsName = (AskTextView)view.findViewById(R.id.contactsName);
            contactsFooter = (AskTextView)view.findViewById(R.id.contactsFooter);
            contactsTimeStamp = (AskTextView)view.findViewById(R.id.contactsTimeStamp);
            contactsFollowIcon = (AskButton)view.findViewById(R.id.contactsFollowIcon);
            seeMoreLayoutButton = (AskButton)view.findViewById(R.id.seeMoreLayoutButton);
            contactsProfileImageLayout = (RelativeLayout)view.findViewById(R.id.contactsProfileImageLayout);
            rootLayout = (RelativeLayout)view.findViewById(R.id.rootLayout);
        }
    }

    /**
     * Holds the header's single text view.
     */
    public class HeaderHolder extends RecyclerView.ViewHolder{
        AskTextView headerText;
        public HeaderHolder(View view){
            super(view);
            headerText = (AskTextView)view.findViewById(R.id.headerText);
        }
    }
}

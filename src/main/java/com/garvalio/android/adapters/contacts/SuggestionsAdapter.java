/*
 * Supplies one section of a sectioned RecyclerView: a header with the suggestions title, then one
 * row per suggestion held by the shared ContactsListWrapper. Each bind reads the suggestion at its
 * position, shows its name, tag and avatar, and styles the follow button from the suggestion's
 * follow flag. Tapping a row opens that user's profile unless the user is anonymous or is the
 * signed-in user. Tapping the button sends a follow or unfollow call; on success the stored flag
 * flips and the button is restyled. The count and every lookup read the same wrapper list, so that
 * list's order decides which user a row or tap refers to.
 */
package com.garvalio.android.adapters.contacts;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.garvalio.android.R;
import com.garvalio.android.UserActivity;
import com.garvalio.android.model.contacts.SuggestionsModel;
import com.garvalio.android.networking.wrappers.FollowUnFollowWrappers;
import com.garvalio.android.networking.wrappers.listeners.OnFollowUnFollowListener;
import com.garvalio.android.storage.AuthO;
import com.garvalio.android.storage.UserProfile;
import com.garvalio.android.views.AskButton;
import com.garvalio.android.views.AskSnackBar;
import com.garvalio.android.views.AskTextView;
import com.garvalio.android.views.ProfileImage;
import com.garvalio.android.wrapper.tabs.ContactsListWrapper;

import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

public class SuggestionsAdapter extends StatelessSection {
    Activity activity;
    /**
     * Holds the ProfileImage of the most recently bound row; each bind replaces it.
     */
    ProfileImage profileImage;
    /**
     * Supplies the signed-in user's id, which is compared with a tapped row's user id to stop a
     * tap from opening one's own profile.
     */
    AuthO authO;
    /**
     * Shared singleton; both the item count and each bind read its suggestions list.
     */
    ContactsListWrapper contactsListWrapper;
    public SuggestionsAdapter(Activity activity) {
        // Header layout first, item layout second; the section inflates these and passes the views
        // to getHeaderViewHolder and getItemViewHolder.
        super(
                R.layout.layout_contacts_header,
                R.layout.layout_contacts_suggestions_list_item);
        this.activity = activity;
        authO = new AuthO(activity);
        contactsListWrapper = ContactsListWrapper.getInstance(activity);
    }

    @Override
    public int getContentItemsTotal() {
        // There are no extra rows, so item positions run from 0 to size minus 1 of the suggestions
        // list.
        return contactsListWrapper.getSuggestionsModels().size();
    }

    @Override
    public ViewHolder getItemViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final SuggestionsModel suggestionsModel = contactsListWrapper.getSuggestionsModels().get(position);
        // The position is stored on the row so the click handler can read it back at tap time
        // instead of capturing it at bind time.
        viewHolder.rootLayout.setTag(position);
        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag holds an Integer; toString then parseInt turns it back into an index, so
                // tag 3 reads suggestion 3 of the current list.
                int position = Integer.parseInt(view.getTag().toString());
                // Only an anon flag of 0 lets the profile open; any other value shows the
                // forbidden message.
                if (contactsListWrapper.getSuggestionsModels().get(position).getMinimalUser().getAnnonFlag()==0) {
                    if(authO.getUserId().equals(contactsListWrapper.getSuggestionsModels().get(position).getMinimalUser().getId())){
                        AskSnackBar.toast(activity, activity.getResources().getString(R.string.your_profile));
                    } else {
                        // The chosen id is set on the shared UserProfile instance before
                        // UserActivity is started.
                        UserProfile.getInstance().setUserId(contactsListWrapper.getSuggestionsModels().get(position).getMinimalUser().getId());
                        activity.startActivity(new Intent(activity, UserActivity.class));
                    }
                } else {
                    AskSnackBar.toast(activity, activity.getResources().getString(R.string.anon_profile_forbidden));
                }
            }
        });
        viewHolder.contactsName.setText(suggestionsModel.getMinimalUser().getName());
        viewHolder.contactsFooter.setText(suggestionsModel.getTag());

        // Flag 1 shows the uppercased following label in grey; any other value shows the
        // uppercased follow label in violet.
        if (suggestionsModel.getFollowFlag()==1) {
            viewHolder.contactsFollowIcon.setText(activity.getResources().getString(R.string.following_text).toUpperCase());
            viewHolder.contactsFollowIcon.setBackground(ContextCompat.getDrawable(activity, R.drawable.dark_grey_border));
            viewHolder.contactsFollowIcon.setTextColor(ContextCompat.getColor(activity, R.color.dark_grey_color));
        } else {
            viewHolder.contactsFollowIcon.setText(activity.getResources().getString(R.string.follow_text).toUpperCase());
            viewHolder.contactsFollowIcon.setBackground(ContextCompat.getDrawable(activity, R.drawable.violet_border));
            viewHolder.contactsFollowIcon.setTextColor(ContextCompat.getColor(activity, R.color.violet));
        }
        // The button is tagged with the position for the same reason as the row: its listener
        // reads the index back when tapped.
        viewHolder.contactsFollowIcon.setTag(position);
        viewHolder.contactsFollowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FollowUnFollowWrappers followUnFollowWrappers = new FollowUnFollowWrappers(activity);
                // The flag is read when the button is tapped, not at bind time, and it picks the
                // call: 1 sends unfollow, anything else sends follow.
                if (contactsListWrapper.getSuggestionsModels().get(Integer.parseInt(view.getTag().toString())).getFollowFlag()==1) {
                    followUnFollowWrappers.makeUnFollowCall(new OnFollowUnFollowListener() {
                        @Override
                        public void onSuccess(View view) {
                            // On success the stored flag becomes 0 and the view handed back, cast
                            // to AskButton, gets the same follow styling a rebind would give it.
                            contactsListWrapper.getSuggestionsModels().get(Integer.parseInt(view.getTag().toString())).setFollowFlag(0);
                            ((AskButton)view).setText(activity.getResources().getString(R.string.follow_text).toUpperCase());
                            ((AskButton)view).setBackground(ContextCompat.getDrawable(activity, R.drawable.violet_border));
                            ((AskButton)view).setTextColor(ContextCompat.getColor(activity, R.color.violet));
                        }

                        @Override
                        public void onError(int statusCode) {

                        }
                    }, view, contactsListWrapper.getSuggestionsModels().get(Integer.parseInt(view.getTag().toString())).getMinimalUser().getId());
                } else {
                    // A follow call sends the suggestion's follow page along with its user id.
                    followUnFollowWrappers.makeFollowCall(new OnFollowUnFollowListener() {
                        @Override
                        public void onSuccess(View view) {
                            // On success the stored flag becomes 1 and the button gets the grey
                            // following styling that a rebind would show.
                            contactsListWrapper.getSuggestionsModels().get(Integer.parseInt(view.getTag().toString())).setFollowFlag(1);
                            ((AskButton)view).setText(activity.getResources().getString(R.string.following_text).toUpperCase());
                            ((AskButton)view).setBackground(ContextCompat.getDrawable(activity, R.drawable.dark_grey_border));
                            ((AskButton)view).setTextColor(ContextCompat.getColor(activity, R.color.dark_grey_color));
                        }

                        @Override
                        public void onError(int statusCode) {

                        }
                    }, view, contactsListWrapper.getSuggestionsModels().get(Integer.parseInt(view.getTag().toString())).getMinimalUser().getId(), contactsListWrapper.getSuggestionsModels().get(Integer.parseInt(view.getTag().toString())).getFollowPage());
                }
            }
        });
        //process profile image
        profileImage = new ProfileImage(viewHolder.contactsProfileImageLayout);
        // Each bind wraps this row's image layout in a new ProfileImage and sets cache refresh and
        // letter size before processUser renders the user.
        profileImage.setRefreshCache(true);
        profileImage.setTextSize(activity.getResources().getDimension(R.dimen.big_letter));
        profileImage.processUser(suggestionsModel.getMinimalUser());
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        final HeaderHolder viewHolder = (HeaderHolder) holder;
        // The header has no data of its own; it always shows the suggestions title string.
        viewHolder.headerText.setText(activity.getResources().getString(R.string.suggestions_title));
    }

    /**
     * Looks up the item layout's views by id once per inflated row, so each bind only sets text,
     * styles and listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        AskTextView contactsName;
        AskTextView contactsFooter;
        AskButton contactsFollowIcon;
        RelativeLayout contactsProfileImageLayout;
        RelativeLayout rootLayout;
        public ViewHolder(View view) {
            super(view);
            contactsName = (AskTextView)view.findViewById(R.id.contactsName);
            contactsFooter = (AskTextView)view.findViewById(R.id.contactsFooter);
            contactsFollowIcon = (AskButton)view.findViewById(R.id.contactsFollowIcon);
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

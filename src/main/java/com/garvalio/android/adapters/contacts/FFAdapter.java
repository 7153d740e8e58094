/*
 * Renders the people section of a sectioned RecyclerView from the shared ContactsListWrapper: a
 * header, one row per FFModel and, when the wrapper's see-more flag is set, one extra trailing
 * row. getContentItemsTotal and onBindItemViewHolder read the same flag and list, so the extra
 * row's index always equals the model count. Person rows and the see-more row share one inflated
 * layout and are told apart only by which inner layout is visible. Tapping a person opens
 * UserActivity after storing the id in the UserProfile singleton, unless the user is anonymous or
 * is the signed-in user. The see-more button opens FriendsFollowingActivity.
 */
package com.garvalio.android.adapters.contacts;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.garvalio.android.FriendsFollowingActivity;
import com.garvalio.android.R;
import com.garvalio.android.UserActivity;
import com.garvalio.android.model.contacts.FFModel;
import com.garvalio.android.storage.AuthO;
import com.garvalio.android.storage.UserProfile;
import com.garvalio.android.utils.Valids;
import com.garvalio.android.views.AskButton;
import com.garvalio.android.views.AskSnackBar;
import com.garvalio.android.views.AskTextView;
import com.garvalio.android.views.ProfileImage;
import com.garvalio.android.wrapper.tabs.ContactsListWrapper;

import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

public class FFAdapter extends StatelessSection {

    Activity activity;
    ContactsListWrapper contactsListWrapper;
    AuthO authO;
    /**
     * Reassigned on every person-row bind, so it only ever holds the helper built for the most
     * recently bound row.
     */
    ProfileImage profileImage;

    public FFAdapter(final Activity activity){
        // Header layout first, item layout second; the section library inflates these and passes
        // the views to the holder factories below.
        super(R.layout.layout_contacts_header, R.layout.layout_contacts_ff_list_item);
        this.activity = activity;
        authO = new AuthO(activity);
        // Shared wrapper instance; its see-more flag and model list must stay in step between
        // counting and binding.
        contactsListWrapper = ContactsListWrapper.getInstance(activity);
    }

    @Override
    public int getContentItemsTotal() {
        // Adds one slot for the see-more row. Example: 5 models with the flag set gives 6 items,
        // and index 5 becomes the see-more row; with the flag clear it gives 5.
        return (contactsListWrapper.getFfSeeMore())?contactsListWrapper.getFfModels().size() + 1:contactsListWrapper.getFfModels().size();
    }


    @Override
    public ViewHolder getItemViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder ff = (ViewHolder) holder;
        // The position is kept on the view so the click listener reads it back at click time
        // instead of relying on the bound value.
        ff.rootLayout.setTag(position);

        if(contactsListWrapper.getFfSeeMore() && position == contactsListWrapper.getFfModels().size()){
            ff.seeMoreLayout.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the hidden layout's space, so both row kinds keep
            // the same height.
            ff.userLayout.setVisibility(View.INVISIBLE);
            // Holders are recycled, so a listener left over from a person row must be removed;
            // otherwise a tap here would call get(size) using the tag just set and throw.
            ff.rootLayout.setOnClickListener(null);

            ff.seeMoreLayoutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(new Intent(activity, FriendsFollowingActivity.class));
                }
            });
        }else {
            ff.seeMoreLayout.setVisibility(View.INVISIBLE);
            ff.userLayout.setVisibility(View.VISIBLE);

            // Reaching this branch means position is below the model count, so get(position) stays
            // in range.
            FFModel ffModel = contactsListWrapper.getFfModels().get(position);
            ff.contactsName.setText(ffModel.getMinimalUser().getName());

            // The footer is collapsed with GONE when Valids.isStringvalid rejects the tag, so an
            // empty tag takes up no space.
            if (Valids.isStringvalid(ffModel.getTag())) {
                ff.contactsFooter.setText(ffModel.getTag());
                ff.contactsFooter.setVisibility(View.VISIBLE);
            } else {
                ff.contactsFooter.setVisibility(View.GONE);
            }
            ff.contactsFollowIcon.setText(ffModel.getCategory());
            // A fresh ProfileImage is built on this row's image layout for each bind, with cache
            // refresh and letter size set before processUser draws the user.
            profileImage = new ProfileImage(ff.contactsProfileImageLayout);
            profileImage.setRefreshCache(true);
            profileImage.setTextSize(activity.getResources().getDimension(R.dimen.big_letter));
            profileImage.processUser(ffModel.getMinimalUser());

            ff.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This shadows the bind parameter; the model is fetched again at click time,
                    // so it reflects whatever sits at that index in the list then.
                    int position = Integer.parseInt(v.getTag().toString());

                    // Only a zero anonymous flag lets the profile open; any other value shows the
                    // anon_profile_forbidden message.
                    if(contactsListWrapper.getFfModels().get(position).getMinimalUser().getAnnonFlag() == 0){
                        // equals is called on the signed-in id from AuthO, so tapping one's own
                        // row shows the your_profile message instead of opening it.
                        if(authO.getUserId().equals(contactsListWrapper.getFfModels().get(position).getMinimalUser().getId())){
                            AskSnackBar.toast(activity, activity.getResources().getString(R.string.your_profile));
                        } else {
                            // The target id travels through the UserProfile singleton rather than
                            // as an intent extra, so it must be set before startActivity.
                            UserProfile.getInstance().setUserId(contactsListWrapper.getFfModels().get(position).getMinimalUser().getId());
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
        HeaderHolder header = (HeaderHolder) holder;
        header.headerText.setText(activity.getResources().getString(R.string.ff_title));
    }

    /**
     * One holder covers both row kinds; onBindItemViewHolder switches between seeMoreLayout and
     * userLayout by visibility.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout contactsProfileImageLayout;

        AskTextView contactsName, contactsFooter, contactsFollowIcon;
        AskButton seeMoreLayoutButton;
        RelativeLayout seeMoreLayout, userLayout, rootLayout;

        public ViewHolder(View view) {
            super(view);

            contactsName = (AskTextView) view.findViewById(R.id.contactsName);
            contactsFooter = (AskTextView) view.findViewById(R.id.contactsFooter);
            contactsFollowIcon = (AskTextView) view.findViewById(R.id.contactsFollowIcon);
            seeMoreLayoutButton = (AskButton) view.findViewById(R.id.seeMoreLayoutButton);
            contactsProfileImageLayout = (RelativeLayout) view.findViewById(R.id.contactsProfileImageLayout);
            seeMoreLayout = (RelativeLayout) view.findViewById(R.id.seeMoreLayout);
            userLayout = (RelativeLayout) view.findViewById(R.id.userLayout);
            rootLayout = (RelativeLayout) view.findViewById(R.id.rootLayout);
        }
    }

    public class HeaderHolder extends RecyclerView.ViewHolder {
        AskTextView headerText;

        public HeaderHolder(View view){
            super(view);
            headerText = (AskTextView) view.findViewById(R.id.headerText);
        }
    }
}

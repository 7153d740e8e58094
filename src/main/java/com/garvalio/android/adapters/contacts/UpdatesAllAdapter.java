/*
 * Backs a RecyclerView of contact updates taken from the UpdatesModel list in a
 * ContactsListWrapper. onBindViewHolder fills each row in one of two ways: as a see-more row that
 * opens ContactUpdatesActivity, or as a user row with time, name, tag, profile image and a follow
 * button. Positions travel as view tags, so click handlers fetch the model again from the wrapper
 * at click time. Follow and unfollow go through FollowUnFollowWrappers, whose success callback
 * flips the model's flag and restyles the button in place.
 */
package com.garvalio.android.adapters.contacts;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class UpdatesAllAdapter extends RecyclerView.Adapter<UpdatesAllAdapter.ViewHolder> {
    /**
     * Reassigned on every user-row bind, so it holds only the most recently bound row's
     * ProfileImage.
     */
    ProfileImage profileImage;
    /**
     * Source of every row; its updates list is read fresh on each call, so counts and clicks
     * follow its current contents.
     */
    ContactsListWrapper contactsListWrapper;
    Activity activity;
    /**
     * Supplies the signed-in user's id, which is compared with a row's user id before a profile
     * opens.
     */
    AuthO authO;


    public UpdatesAllAdapter(Activity context) {
        contactsListWrapper = ContactsListWrapper.getAllUpdatesInstance(context);
        activity = context;
        authO = new AuthO(context);

    }

    @Override
    public void onBindViewHolder(final UpdatesAllAdapter.ViewHolder holder, final int position) {

        // The root click listener parses this tag back with Integer.parseInt to find its model, so
        // it is set on each bind.
        holder.rootLayout.setTag(position);

        // See-more is chosen only when the wrapper's flag is on and position equals the list size,
        // one past the last model; with 5 models that is position 5.
        if (contactsListWrapper.getUpdatesSeeMore() && position == contactsListWrapper.getUpdatesModels().size()) {

            // Both layouts live in one item and only swap visibility; INVISIBLE keeps the hidden
            // one's space.
            holder.seeMoreLayout.setVisibility(View.VISIBLE);
            holder.userLayout.setVisibility(View.INVISIBLE);
            holder.seeMoreLayoutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(new Intent(activity, ContactUpdatesActivity.class));
                }
            });

        } else {

            holder.seeMoreLayout.setVisibility(View.INVISIBLE);
            holder.userLayout.setVisibility(View.VISIBLE);

            // Any other position must index a model, or get() throws IndexOutOfBoundsException.
            final UpdatesModel updatesModel = contactsListWrapper.getUpdatesModels().get(position);
            holder.contactsTimeStamp.setText(updatesModel.getTime());

            if (Valids.isStringvalid(updatesModel.getTime())) {
                holder.contactsTimeStampIcon.setVisibility(View.VISIBLE);
            } else {
                holder.contactsTimeStampIcon.setVisibility(View.INVISIBLE);

            }

            if (Valids.isStringvalid(updatesModel.getTime())) {
                holder.contactsTimeStampIcon.setVisibility(View.VISIBLE);
            } else {
                holder.contactsTimeStampIcon.setVisibility(View.INVISIBLE);

            }
            holder.contactsName.setText(updatesModel.getMinimalUser().getName());

            holder.contactsFooter.setText(updatesModel.getTag());

            // Flag 1 draws the grey following style; any other value, 0 included, draws violet
            // follow. The success callbacks below apply the same pairs.
            if (updatesModel.getFollowFlag() == 1) {

                holder.contactsFollowIcon.setText(activity.getResources().getString(R.string.following_text));
                holder.contactsFollowIcon.setBackground(ContextCompat.getDrawable(activity, R.drawable.dark_grey_border));
                holder.contactsFollowIcon.setTextColor(ContextCompat.getColor(activity, R.color.dark_grey_color));
            } else {
                holder.contactsFollowIcon.setText(activity.getResources().getString(R.string.follow_text));
                holder.contactsFollowIcon.setBackground(ContextCompat.getDrawable(activity, R.drawable.violet_border));
                holder.contactsFollowIcon.setTextColor(ContextCompat.getColor(activity, R.color.violet));
            }

            holder.contactsFollowIcon.setTag(position);

            holder.contactsFollowIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    FollowUnFollowWrappers followUnFollowWrappers = new FollowUnFollowWrappers(activity);
                    // The flag is read at click time, so flag 1 calls makeUnFollowCall, whose
                    // success sets 0 and sends the next click to makeFollowCall.
                    if (contactsListWrapper.getUpdatesModels().get(Integer.parseInt(v.getTag().toString())).getFollowFlag() == 1) {
                        followUnFollowWrappers.makeUnFollowCall(new OnFollowUnFollowListener() {
                            @Override
                            public void onSuccess(View view) {
                                // The flag and the button's text, border and colour change as
                                // onBindViewHolder would draw the new flag.
                                contactsListWrapper.getUpdatesModels().get(Integer.parseInt(view.getTag().toString())).setFollowFlag(0);
                                ((AskButton) view).setText(activity.getResources().getString(R.string.follow_text));
                                ((AskButton) view).setBackground(ContextCompat.getDrawable(activity, R.drawable.violet_border));
                                ((AskButton) view).setTextColor(ContextCompat.getColor(activity, R.color.violet));
                            }

                            @Override
                            public void onError(int statusCode) {

                            }
                        }, v, contactsListWrapper.getUpdatesModels().get(Integer.parseInt(v.getTag().toString())).getMinimalUser().getId());
                    } else {
                        // The follow call passes the model's follow page as well as the user id.
                        followUnFollowWrappers.makeFollowCall(new OnFollowUnFollowListener() {
                            @Override
                            public void onSuccess(View view) {
                                contactsListWrapper.getUpdatesModels().get(Integer.parseInt(view.getTag().toString())).setFollowFlag(1);
                                ((AskButton) view).setText(activity.getResources().getString(R.string.following_text));
                                ((AskButton) view).setBackground(ContextCompat.getDrawable(activity, R.drawable.dark_grey_border));
                                ((AskButton) view).setTextColor(ContextCompat.getColor(activity, R.color.dark_grey_color));
                            }

                            @Override
                            public void onError(int statusCode) {

                            }
                        }, v, contactsListWrapper.getUpdatesModels().get(Integer.parseInt(v.getTag().toString())).getMinimalUser().getId(), contactsListWrapper.getUpdatesModels().get(Integer.parseInt(v.getTag().toString())).getFollowPage());
                    }

                }
            });

            // A fresh ProfileImage is built over this row's image layout, with size and cache
            // refresh set before processUser.
            profileImage = new ProfileImage(holder.contactsProfileImageLayout);
            profileImage.setTextSize(activity.getResources().getDimension(R.dimen.big_letter));
            profileImage.setRefreshCache(true);

            profileImage.processUser(updatesModel.getMinimalUser());
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = Integer.parseInt(v.getTag().toString());

                    // Only a user whose annon flag is 0 can be opened; any other value shows the
                    // anon_profile_forbidden message.
                    if (contactsListWrapper.getUpdatesModels().get(position).getMinimalUser().getAnnonFlag() == 0) {

                        // A tap on one's own row shows a message and returns before navigating;
                        // equals is called on authO.getUserId(), so that id must not be null.
                        if (authO.getUserId().equals(contactsListWrapper.getUpdatesModels().get(position).getMinimalUser().getId())) {
                            AskSnackBar.toast(activity, activity.getResources().getString(R.string.your_profile));
                            return;
                        }
                        // The id is stored in UserProfile before UserActivity starts.
                        UserProfile.getInstance().setUserId(contactsListWrapper.getUpdatesModels().get(position).getMinimalUser().getId());
                        activity.startActivity(new Intent(activity, UserActivity.class));
                    } else {
                        AskSnackBar.toast(activity, activity.getResources().getString(R.string.anon_profile_forbidden));
                    }
                }
            });
        }
    }

    @Override
    public long getItemId(int position) {
        // The position itself is the id, so ids match rows only while the list order stays the
        // same.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type; RecyclerView pools holders by type, so a holder is
        // reused only for the same position.
        return position;
    }

    @Override
    public int getItemCount() {
        // A null wrapper gives 0 rows; otherwise it is the model count, with no slot added for
        // see-more.
        return (contactsListWrapper != null) ? contactsListWrapper.getUpdatesModels().size() : 0;
    }

    @Override
    public UpdatesAllAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_contacts_updates_list_item, parent, false);

        return new UpdatesAllAdapter.ViewHolder(itemView);
    }

    /**
     * Looks up the item's child views once per inflated row; the see-more and user layouts share
     * one item.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView contactsTimeStampIcon;
        RelativeLayout contactsProfileImageLayout, seeMoreLayout, userLayout, rootLayout;
        AskTextView contactsTimeStamp;
        AskTextView contactsName;
        AskTextView contactsFooter;
        AskButton contactsFollowIcon, seeMoreLayoutButton;

        public ViewHolder(View view) {
            super(view);
            contactsTimeStampIcon = (ImageView) view.findViewById(R.id.contactsTimeStampIcon);
            seeMoreLayout = (RelativeLayout) view.findViewById(R.id.seeMoreLayout);
            userLayout = (RelativeLayout) view.findViewById(R.id.userLayout);
            contactsName = (AskTextView) view.findViewById(R.id.contactsName);
            contactsFooter = ((AskTextView) view.findViewById(R.id.contactsFooter));
            contactsTimeStamp = ((AskTextView) view.findViewById(R.id.contactsTimeStamp));
            contactsFollowIcon = ((AskButton) view.findViewById(R.id.contactsFollowIcon));
            seeMoreLayoutButton = (AskButton) view.findViewById(R.id.seeMoreLayoutButton);

            contactsProfileImageLayout = (RelativeLayout) view.findViewById(R.id.contactsProfileImageLayout);
            rootLayout = (RelativeLayout) view.findViewById(R.id.rootLayout);


        }
    }
}

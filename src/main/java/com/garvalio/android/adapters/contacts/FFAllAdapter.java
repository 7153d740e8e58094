/*
 * Adapts the full people list from the wrapper returned by ContactsListWrapper.getAllFFInstance
 * into a flat RecyclerView. Each row inflates the same list item layout used by the people section
 * and is bound the same way: name, optional footer tag, category text and profile image. The item
 * count is exactly the model count. Tapping a row re-reads the model by the position stored on the
 * row's view, then either opens UserActivity through the UserProfile singleton or shows a snackbar
 * message for anonymous users or the signed-in user.
 */
package com.garvalio.android.adapters.contacts;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garvalio.android.R;
import com.garvalio.android.UserActivity;
import com.garvalio.android.model.contacts.FFModel;
import com.garvalio.android.storage.AuthO;
import com.garvalio.android.storage.UserProfile;
import com.garvalio.android.utils.Valids;
import com.garvalio.android.views.AskSnackBar;
import com.garvalio.android.views.AskTextView;
import com.garvalio.android.views.ProfileImage;
import com.garvalio.android.wrapper.tabs.ContactsListWrapper;

public class FFAllAdapter extends RecyclerView.Adapter<FFAllAdapter.ViewHolder>{

    ContactsListWrapper contactsListWrapper;
    Activity activity;
    AuthO authO;
    ProfileImage profileImage;

    public FFAllAdapter(Activity activity){
        // Uses a different wrapper instance from the section adapter, so this list is independent
        // of the section's data.
        contactsListWrapper = ContactsListWrapper.getAllFFInstance(activity);
        this.activity = activity;
        this.authO = new AuthO(activity);
    }

    @Override
    public void onBindViewHolder(ViewHolder ff, final int position) {
        // Stored so the click listener can recover the row's position from the clicked view.
        ff.rootLayout.setTag(position);

        if(contactsListWrapper.getFfSeeMore() && position == contactsListWrapper.getFfModels().size()){
            ff.seeMoreLayout.setVisibility(View.VISIBLE);
            ff.userLayout.setVisibility(View.INVISIBLE);
        }else {
            // The shared layout has both parts, so the person part is made visible and the
            // see-more part hidden on every bind.
            ff.seeMoreLayout.setVisibility(View.INVISIBLE);
            ff.userLayout.setVisibility(View.VISIBLE);

            FFModel ffModel = contactsListWrapper.getFfModels().get(position);
            ff.contactsName.setText(ffModel.getMinimalUser().getName());

            // Collapses the footer when Valids.isStringvalid rejects the tag.
            if (Valids.isStringvalid(ffModel.getTag())) {
                ff.contactsFooter.setText(ffModel.getTag());
                ff.contactsFooter.setVisibility(View.VISIBLE);
            } else {
                ff.contactsFooter.setVisibility(View.GONE);
            }
            ff.contactsFollowIcon.setText(ffModel.getCategory());
            // A new ProfileImage wraps this row's image layout each time; the field keeps only the
            // latest one.
            profileImage = new ProfileImage(ff.contactsProfileImageLayout);
            profileImage.setTextSize(activity.getResources().getDimension(R.dimen.big_letter));
            profileImage.setRefreshCache(true);
            profileImage.processUser(ffModel.getMinimalUser());

            ff.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position comes from the view tag, and the model is fetched again at click
                    // time.
                    int position = Integer.parseInt(v.getTag().toString());

                    // A non-zero anonymous flag blocks opening the profile and shows
                    // anon_profile_forbidden.
                    if(contactsListWrapper.getFfModels().get(position).getMinimalUser().getAnnonFlag() == 0){
                        if(authO.getUserId().equals(contactsListWrapper.getFfModels().get(position).getMinimalUser().getId())){
                            AskSnackBar.toast(activity, activity.getResources().getString(R.string.your_profile));
                        } else {
                            // The target id is handed over through the UserProfile singleton
                            // before UserActivity starts.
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
    public long getItemId(int position) {
        // Ids are simply the positions.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports its own view type, so the RecyclerView pool only reuses a holder
        // for the same position; onCreateViewHolder ignores the type and inflates the same layout.
        return position;
    }

    @Override
    public int getItemCount() {
        // A null wrapper yields an empty list instead of throwing.
        return (contactsListWrapper != null)?contactsListWrapper.getFfModels().size():0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_contacts_ff_list_item, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout contactsProfileImageLayout;

        AskTextView contactsName, contactsFooter, contactsFollowIcon;
        RelativeLayout seeMoreLayout, userLayout, rootLayout;

        public ViewHolder(View view) {
            super(view);

            contactsName = (AskTextView) view.findViewById(R.id.contactsName);
            contactsFooter = (AskTextView) view.findViewById(R.id.contactsFooter);
            contactsFollowIcon = (AskTextView) view.findViewById(R.id.contactsFollowIcon);
            contactsProfileImageLayout = (RelativeLayout) view.findViewById(R.id.contactsProfileImageLayout);
            seeMoreLayout = (RelativeLayout) view.findViewById(R.id.seeMoreLayout);
            userLayout = (RelativeLayout) view.findViewById(R.id.userLayout);
            rootLayout = (RelativeLayout) view.findViewById(R.id.rootLayout);
        }
    }
}

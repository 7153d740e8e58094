/*
 * Backs a RecyclerView of a profile's wall posts, held as ProfileWallModel items in a
 * WallProfileListWrapper. onCreateViewHolder inflates one item per row and its ViewHolder caches
 * the image layout and text views. onBindViewHolder reads the model at that position and fills the
 * image, question, tag and time. No views are hidden here.
 */
package com.garvalio.android.adapters.profile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garvalio.android.R;
import com.garvalio.android.model.ProfileWallModel;
import com.garvalio.android.views.AskTextView;
import com.garvalio.android.views.ProfileImage;
import com.garvalio.android.wrapper.profile.WallProfileListWrapper;

public class WallListAdapter extends RecyclerView.Adapter<WallListAdapter.ViewHolder> {

    Context context;
    WallProfileListWrapper wallProfileListWrapper;
    /**
     * Replaced on every bind, so it holds the ProfileImage of the last bound row.
     */
    ProfileImage profileImage;

    public WallListAdapter(Context context) {
        this.context = context;
        wallProfileListWrapper = WallProfileListWrapper.getInstance(context);
    }

    @Override
    public void onBindViewHolder(WallListAdapter.ViewHolder holder, int position) {
        ProfileWallModel profileWallModel = wallProfileListWrapper.getProfileWallModels().get(position);

        // A new ProfileImage over this row's layout on each bind keeps the image tied to the row
        // now shown; the size is set before processUser.
        profileImage = new ProfileImage(holder.wallProfileImageLayout);
        profileImage.setTextSize(context.getResources().getDimension(R.dimen.normal_letter));
        profileImage.processUser(profileWallModel.getMinimalUser());

        holder.wallQuestion.setText(profileWallModel.getQuestion());
        // Tag and time are set without a validity check, so an empty value leaves an empty but
        // visible view.
        holder.wallTag.setText(profileWallModel.getTag());
        holder.wallTimeStamp.setText(profileWallModel.getTime());
    }

    @Override
    public int getItemCount() {
        // A null wrapper gives 0 rows; otherwise it is the size of the wall list.
        return (wallProfileListWrapper != null) ?  wallProfileListWrapper.getProfileWallModels().size() : 0;
    }

    @Override
    public WallListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_profile_wall_list_item, parent, false);

        return new WallListAdapter.ViewHolder(itemView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout wallProfileImageLayout;
        AskTextView wallQuestion, wallTimeStamp, wallTag;


        public ViewHolder(View view) {
            super(view);

            wallProfileImageLayout = (RelativeLayout) view.findViewById(R.id.wallProfileImageLayout);

            wallQuestion = ((AskTextView) view.findViewById(R.id.wallQuestion));
            wallTimeStamp = ((AskTextView) view.findViewById(R.id.wallTimeStamp));
            wallTag = ((AskTextView) view.findViewById(R.id.wallTag));

            // Stores a ProfileImage for the new row in the adapter field; onBindViewHolder
            // replaces it before it is used.
            profileImage = new ProfileImage(wallProfileImageLayout);
        }
    }

}

/*
 * Backs a RecyclerView of a profile's asked questions, held as ProfileAskedModel items in an
 * AskedProfileListWrapper. onCreateViewHolder inflates one item per row and the ViewHolder caches
 * its child views. onBindViewHolder takes the model at that position and fills the profile image,
 * question, tag and time. The list is read from the wrapper on each call, so count and contents
 * follow its current state.
 */
package com.garvalio.android.adapters.profile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garvalio.android.R;
import com.garvalio.android.model.ProfileAskedModel;
import com.garvalio.android.utils.Valids;
import com.garvalio.android.views.AskTextView;
import com.garvalio.android.views.ProfileImage;
import com.garvalio.android.wrapper.profile.AskedProfileListWrapper;

public class AskedListAdapter extends RecyclerView.Adapter<AskedListAdapter.ViewHolder> {

    Context context;
    AskedProfileListWrapper askedProfileListWrapper;
    /**
     * Set by each ViewHolder constructor and replaced on each bind, so after a bind it refers to
     * the last bound row's image.
     */
    ProfileImage profileImage;

    public AskedListAdapter(Context context) {
        this.context = context;
        askedProfileListWrapper = AskedProfileListWrapper.getInstance(context);
    }

    @Override
    public void onBindViewHolder(AskedListAdapter.ViewHolder holder, int position) {

        ProfileAskedModel profileAskedModel = askedProfileListWrapper.getAskedListModels().get(position);

        // Bind the image to this row's layout, not the last created holder's
        profileImage = new ProfileImage(holder.askedProfileImageLayout);
        // The normal_letter dimension is applied as text size before processUser receives the
        // row's minimal user.
        profileImage.setTextSize(context.getResources().getDimension(R.dimen.normal_letter));

        profileImage.processUser(profileAskedModel.getMinimalUser());

        holder.askedQuestion.setText(profileAskedModel.getQuestion());
        // An invalid tag hides the tag view with GONE, so its space collapses; the time icon below
        // uses INVISIBLE and keeps its space.
        if (Valids.isStringvalid(profileAskedModel.getTag())) {
            holder.askedTag.setVisibility(View.VISIBLE);
            holder.askedTag.setText(profileAskedModel.getTag());
        } else {
            holder.askedTag.setVisibility(View.GONE);
        }
        // The time text is set even when invalid; only the icon's visibility depends on the check.
        holder.askedTimeStamp.setText(profileAskedModel.getTime());

        if (Valids.isStringvalid(profileAskedModel.getTime())) {
            holder.askedProfileTimeStampIcon.setVisibility(View.VISIBLE);
        } else {
            holder.askedProfileTimeStampIcon.setVisibility(View.INVISIBLE);

        }
    }

    @Override
    public int getItemCount() {
        // A null wrapper gives 0 rows; otherwise it is the size of the asked list.
        return (askedProfileListWrapper != null) ? askedProfileListWrapper.getAskedListModels().size() : 0;
    }

    @Override
    public AskedListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_profile_asked_list_item, parent, false);

        return new AskedListAdapter.ViewHolder(itemView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout askedProfileImageLayout;
        AskTextView askedQuestion, askedTimeStamp, askedTag;
        ImageView askedProfileTimeStampIcon;


        public ViewHolder(View view) {
            super(view);

            askedProfileTimeStampIcon = (ImageView) view.findViewById(R.id.askedProfileTimeStampIcon);

            askedProfileImageLayout = (RelativeLayout) view.findViewById(R.id.askedProfileImageLayout);

            askedQuestion = ((AskTextView) view.findViewById(R.id.askedQuestion));
            askedTimeStamp = ((AskTextView) view.findViewById(R.id.askedProfileTimeStamp));
            askedTag = ((AskTextView) view.findViewById(R.id.askedTag));

            // Stores a ProfileImage over the new row's layout in the adapter field;
            // onBindViewHolder replaces it before use.
            profileImage = new ProfileImage(askedProfileImageLayout);
        }
    }

}

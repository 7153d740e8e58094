/*
 * Backs a RecyclerView of items a profile upvoted, held as ProfileUpVotedModel entries in an
 * UpVotedProfileListWrapper. Each row shows the item's user image, answer, question, time and tag.
 * onCreateViewHolder inflates one item layout, and its ViewHolder caches the child views.
 * onBindViewHolder reads the model at that position fresh from the wrapper, so rows follow the
 * wrapper's current list.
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
import com.garvalio.android.model.delegates.ProfileUpVotedModel;
import com.garvalio.android.utils.Valids;
import com.garvalio.android.views.AskTextView;
import com.garvalio.android.views.ProfileImage;
import com.garvalio.android.wrapper.profile.UpVotedProfileListWrapper;

public class UpVotedListAdapter extends RecyclerView.Adapter<UpVotedListAdapter.ViewHolder> {

    Context context;
    UpVotedProfileListWrapper upVotedProfileListWrapper;
    /**
     * Set in each ViewHolder constructor and replaced on each bind; it ends up pointing at the
     * last bound row's image.
     */
    ProfileImage profileImage;

    public UpVotedListAdapter(Context context) {
        this.context = context;
        upVotedProfileListWrapper = UpVotedProfileListWrapper.getInstance(context);
    }

    @Override
    public void onBindViewHolder(UpVotedListAdapter.ViewHolder holder, int position) {

        ProfileUpVotedModel profileUpVotedModel = upVotedProfileListWrapper.getUpVotedListModels().get(position);

        // Bind the image to this row's layout, not the last created holder's
        profileImage = new ProfileImage(holder.upVotedProfileImageLayout);
        // Upvoted rows use the small_letter dimension, unlike the normal_letter used by the asked
        // and wall lists.
        profileImage.setTextSize(context.getResources().getDimension(R.dimen.small_letter));
        // The image comes from the model's getUser(), not a minimal user as in the other profile
        // lists.
        profileImage.processUser(profileUpVotedModel.getUser());

        holder.upVotedAnswer.setText(profileUpVotedModel.getAnswer());

        holder.upVotedQuestion.setText(profileUpVotedModel.getQuestion());
        holder.upVotedTimeStamp.setText(profileUpVotedModel.getTime());

        // The icon shows only when the time passes Valids.isStringvalid; INVISIBLE keeps its space
        // so the row layout stays fixed.
        if (Valids.isStringvalid(profileUpVotedModel.getTime())) {
            holder.upvotedProfileTimeStampIcon.setVisibility(View.VISIBLE);
        } else {
            holder.upvotedProfileTimeStampIcon.setVisibility(View.INVISIBLE);
        }
        // Tag text is set only when valid; otherwise the view goes GONE, so old text from an
        // earlier bind stays hidden rather than shown.
        if (Valids.isStringvalid(profileUpVotedModel.getTag())) {
            holder.upVotedTag.setText(profileUpVotedModel.getTag());
            holder.upVotedTag.setVisibility(View.VISIBLE);
        } else {
            holder.upVotedTag.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null wrapper gives 0 rows; otherwise it is the size of the upvoted list.
        return (upVotedProfileListWrapper != null) ? upVotedProfileListWrapper.getUpVotedListModels().size() : 0;
    }

    @Override
    public UpVotedListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_profile_upvoted_list_item, parent, false);

        return new UpVotedListAdapter.ViewHolder(itemView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout upVotedProfileImageLayout;
        AskTextView upVotedQuestion, upVotedAnswer, upVotedTimeStamp, upVotedTag;
        ImageView upvotedProfileTimeStampIcon;

        public ViewHolder(View view) {
            super(view);

            upvotedProfileTimeStampIcon = (ImageView) view.findViewById(R.id.upvotedProfileTimeStampIcon);

            upVotedProfileImageLayout = (RelativeLayout) view.findViewById(R.id.upVotedProfileImageLayout);

            upVotedQuestion = ((AskTextView) view.findViewById(R.id.upVotedQuestion));
            upVotedAnswer = ((AskTextView) view.findViewById(R.id.upVotedAnswer));
            upVotedTimeStamp = ((AskTextView) view.findViewById(R.id.upVotedTimeStamp));
            upVotedTag = ((AskTextView) view.findViewById(R.id.upVotedTag));


            // Builds a ProfileImage over the new row's layout with the small_letter size; the next
            // bind replaces it with a fresh one.
            profileImage = new ProfileImage(upVotedProfileImageLayout);
            profileImage.setTextSize(context.getResources().getDimension(R.dimen.small_letter));
        }
    }

}

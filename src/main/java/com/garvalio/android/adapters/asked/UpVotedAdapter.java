/*
 * Lists upvoted items from UpvotedListWrapper in a RecyclerView, using row 0 as a header instead
 * of an item. Every row inflates the same layout, which holds a top bar for the header and a
 * bottom bar for an item, and binding shows one and hides the other. Item rows map position p to
 * list index p - 1, so the adapter reports the list size plus one.
 */
package com.garvalio.android.adapters.asked;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garvalio.android.R;
import com.garvalio.android.dialogs.UpVotedDialog;
import com.garvalio.android.model.UpVotedListModel;
import com.garvalio.android.utils.Valids;
import com.garvalio.android.views.AskTextView;
import com.garvalio.android.views.ProfileImage;
import com.garvalio.android.wrapper.tabs.UpvotedListWrapper;

public class UpVotedAdapter extends RecyclerView.Adapter<UpVotedAdapter.ViewHolder>{


    /**
     * Read at both count time and bind time. The list must not change between the two without the
     * adapter being notified, or get(position - 1) can go out of range.
     */
    UpvotedListWrapper upvotedListWrapper;
    Context context;

    public UpVotedAdapter(Context context){
        this.context = context;
        this.upvotedListWrapper = UpvotedListWrapper.getInstance(context);
    }

    // Create and return a ViewHolder
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_upvoted_list_item, parent, false);
        // Return a new viewHolder
        return new ViewHolder(itemView);
    }

    // Bind the view from the view holder; position 0 is the section header
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        // Example: with 3 upvoted models there are 4 rows; position 0 binds the header and
        // returns, and position 1 reads index 0.
        if(position == 0){

            viewHolder.topBar.setVisibility(View.VISIBLE);
            viewHolder.bottomBar.setVisibility(View.GONE);
            viewHolder.headerText.setText(context.getResources().getString(R.string.upvoted_section_header).toUpperCase());
            viewHolder.topBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context passed to the constructor must be an Activity for this cast to
                    // succeed.
                    UpVotedDialog upVotedDialog = new UpVotedDialog((Activity) context);
                    upVotedDialog.createDialog();
                }
            });
            return;

        } else {
            UpVotedListModel upVotedListModel = upvotedListWrapper.getUpVotedListModels().get(position - 1);


            // Visibility is set in both branches because a holder can be reused between header and
            // item rows.
            viewHolder.topBar.setVisibility(View.GONE);
            viewHolder.bottomBar.setVisibility(View.VISIBLE);


            viewHolder.upVotedQuestion.setText(upVotedListModel.getQuestion());
            viewHolder.upVotedAnswer.setText(upVotedListModel.getAnswer());
            viewHolder.upVotedTimeStamp.setText(upVotedListModel.getTime());

            // A blank or missing time hides the clock icon but keeps its space.
            if(Valids.isStringvalid(upVotedListModel.getTime())){
                viewHolder.upVotedTimeStampIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.upVotedTimeStampIcon.setVisibility(View.INVISIBLE);
            }


            viewHolder.profileImage.processUser(upVotedListModel.getUser());

        }

    }

    // Return the total count of items, including the header row
    @Override
    public int getItemCount() {
        // An empty list still yields one row, the header.
        return (upvotedListWrapper.getUpVotedListModels().size() + 1);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView upVotedTimeStampIcon;
        AskTextView upVotedQuestion;
        AskTextView upVotedAnswer;
        RelativeLayout upVotedProfileImageLayout;
        AskTextView upVotedTimeStamp;

        AskTextView headerText;
        RelativeLayout topBar;
        RelativeLayout bottomBar;
        ProfileImage profileImage;

        public ViewHolder(View itemView) {
            super(itemView);
            upVotedTimeStampIcon = itemView.findViewById(R.id.upVotedTimeStampIcon);
            upVotedQuestion = itemView.findViewById(R.id.upVotedQuestion);
            headerText = itemView.findViewById(R.id.headerText);
            upVotedAnswer = itemView.findViewById(R.id.upVotedAnswer);
            upVotedTimeStamp = itemView.findViewById(R.id.upVotedTimeStamp);
            upVotedProfileImageLayout = itemView.findViewById(R.id.upVotedProfileImageLayout);
            topBar = itemView.findViewById(R.id.topBar);
            bottomBar = itemView.findViewById(R.id.bottomBar);

            // Each holder builds one ProfileImage on its image layout with the small text size;
            // binding only passes the user in.
            profileImage = new ProfileImage(upVotedProfileImageLayout);
            profileImage.setTextSize(context.getResources().getDimension(R.dimen.small_letter));
        }

    }

}

/*
 * Adapter that shows a question's answers in a RecyclerView, one row per entry of
 * questionWrapper.getQuestion().getAnswers(). Flags on each Answer decide the row form: a friends
 * or public section header, a "show all" or "add opinion" button row, or a full answer row. A full
 * answer row has an upvote count, a progress bar scaled against the section's top count, a status
 * strip, edit/delete controls and, in the friends section, a strip of profile images. Taps are
 * sent as positions to the listener given to listen(), and are dropped while none is set. The row
 * count comes from getNumberOfAnswers(), while binding indexes the answers list, so both must
 * describe the same entries.
 */
package com.garvalio.android.adapters;

import android.app.Activity;
import android.graphics.Point;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.garvalio.android.R;
import com.garvalio.android.adapters.listeners.OnAnswerAccessoryViewClickListener;
import com.garvalio.android.model.Answer;
import com.garvalio.android.model.delegates.MinimalUser;
import com.garvalio.android.utils.Dimens;
import com.garvalio.android.utils.Image;
import com.garvalio.android.views.AskButton;
import com.garvalio.android.views.AskTextView;
import com.garvalio.android.views.ProfileImage;
import com.garvalio.android.wrapper.qa.QuestionWrapper;

import java.util.List;

public class AnswerListAdapter extends RecyclerView.Adapter<AnswerListAdapter.ViewHolder> {

    /**
     * Source of the answers list and of the friendsTopCount and publicTopCount values used to
     * scale the progress bars.
     */
    QuestionWrapper questionWrapper;
    Activity activity;
    OnAnswerAccessoryViewClickListener onAnswerAccessoryViewClickListener;

    /**
     * The click handlers read this field when a tap happens, not when they are created, so a
     * listener set after rows exist still receives the events.
     */
    public void listen(OnAnswerAccessoryViewClickListener onAnswerAccessoryViewClickListener) {
        this.onAnswerAccessoryViewClickListener = onAnswerAccessoryViewClickListener;
    }

    public AnswerListAdapter(Activity activity, QuestionWrapper questionWrapper) {
        this.questionWrapper = questionWrapper;
        this.activity =  activity;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.itemView.setTag(position);
        Answer answer = questionWrapper.getQuestion().getAnswers().get(position);
        // The flags are tested in order, so an answer marked both as friends header and as
        // something else is shown as the friends header.
        if (answer.getFriendsHeader() || (answer.getPublicHeader()) || (answer.getSeeMore()) || answer.getAddAnswer()) {
            if (answer.getFriendsHeader()) {
                holder.answerTitleText.setText(activity.getResources().getString(R.string.friends_text));
                holder.answerButtonSet.setVisibility(View.GONE);
                holder.answerTitleRow.setVisibility(View.VISIBLE);
                holder.answerIconForTitle.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.grey_friends_icon));
                holder.answerMainRow.setVisibility(View.GONE);
                holder.answerFriendsIconsRow.setVisibility(View.GONE);
            } else if (answer.getPublicHeader()) {
                holder.answerTitleText.setText(activity.getResources().getString(R.string.public_text));
                holder.answerButtonSet.setVisibility(View.GONE);
                holder.answerTitleRow.setVisibility(View.VISIBLE);
                holder.answerIconForTitle.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.black_earth_icon));
                holder.answerMainRow.setVisibility(View.GONE);
                holder.answerFriendsIconsRow.setVisibility(View.GONE);
            } else if (answer.getSeeMore()) {
                holder.answerButton.setText(activity.getResources().getString(R.string.show_all_text));
                holder.answerButtonSet.setVisibility(View.VISIBLE);
                holder.answerTitleRow.setVisibility(View.GONE);
                holder.answerMainRow.setVisibility(View.GONE);
                holder.answerFriendsIconsRow.setVisibility(View.GONE);
                // The "show all" button gets 4dp above and 10dp below, a tighter spacing than the
                // 15dp/40dp used for the add-opinion button below.
                holder.answerButtonSet.setPadding(Dimens.convertDpToPixels(0), Dimens.convertDpToPixels(4), Dimens.convertDpToPixels(0), Dimens.convertDpToPixels(10));
            } else if (answer.getAddAnswer()) {
                holder.answerButton.setText(activity.getResources().getString(R.string.add_opinion_text));
                holder.answerButtonSet.setVisibility(View.VISIBLE);
                holder.answerTitleRow.setVisibility(View.GONE);
                holder.answerMainRow.setVisibility(View.GONE);
                holder.answerFriendsIconsRow.setVisibility(View.GONE);
                holder.answerButtonSet.setPadding(Dimens.convertDpToPixels(0), Dimens.convertDpToPixels(15), Dimens.convertDpToPixels(0), Dimens.convertDpToPixels(40));
            }
            // Edit/delete controls never appear on header or button rows, whatever the answer's
            // editDelete value.
            holder.editDeleteLayout.setVisibility(View.GONE);
        } else {
            holder.answerButtonSet.setVisibility(View.GONE);
            holder.answerTitleRow.setVisibility(View.GONE);
            holder.answerMainRow.setVisibility(View.VISIBLE);
            holder.answerFriendsIconsRow.setVisibility(View.VISIBLE);
            holder.answer.setText(answer.getAnswer());
            // The upvote count is a string here; the same string is parsed as an integer further
            // down to size the progress bar.
            holder.answerFriendsUpVotedCount.setText(answer.getUpVoteCount());
            // This handler reads the position stored in the tag at bind time, while the
            // ViewHolder's handlers ask getAdapterPosition() at tap time.
            holder.answerBlockOne.setTag(position);
            holder.answerBlockOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = Integer.parseInt(view.getTag().toString());
                    Answer answer = questionWrapper.getQuestion().getAnswers().get(position);
                    // A publicSection of 0 marks a friends-section answer, whose block tap opens
                    // the plus-asked friends. A tap in any other section is forwarded as a long
                    // press.
                    if (answer.getPublicSection() == 0) {
                        if (onAnswerAccessoryViewClickListener != null) {
                            onAnswerAccessoryViewClickListener.onPlusAskedFriendClicked(position);
                        }
                    }
                    else {
                        if (onAnswerAccessoryViewClickListener != null) {
                            onAnswerAccessoryViewClickListener.onLongPressed(position);
                        }
                    }

                }
            });
            // "Just plus-asked" takes priority over "just upvoted" for the status strip. In both
            // cases anonymous mode (annon_mode 1) picks brown and otherwise green.
            if (answer.getJustPlusASked()) {
                holder.answerBlockFour.setVisibility(View.VISIBLE);
                holder.answerSelectedType.setText(activity.getResources().getString(R.string.upvoted_plus_ask_text));
                if (answer.getAnnon_mode() == 1) {
                    holder.answerBlockFour.setBackgroundColor(ContextCompat.getColor(activity, R.color.normal_brown));
                } else {
                    holder.answerBlockFour.setBackgroundColor(ContextCompat.getColor(activity, R.color.dark_green));
                }
            } else if (answer.getJustUpVoted()) {
                holder.answerBlockFour.setVisibility(View.VISIBLE);
                holder.answerSelectedType.setText(activity.getResources().getString(R.string.upvoted_title));
                if (answer.getAnnon_mode() == 1) {
                    holder.answerBlockFour.setBackgroundColor(ContextCompat.getColor(activity, R.color.normal_brown));
                } else {
                    holder.answerBlockFour.setBackgroundColor(ContextCompat.getColor(activity, R.color.dark_green));
                }
            } else {
                holder.answerBlockFour.setVisibility(View.GONE);
            }
            if (answer.getEditDelete() == 1) {
                holder.editDeleteLayout.setVisibility(View.VISIBLE);
            } else {
                holder.editDeleteLayout.setVisibility(View.GONE);
            }
            // Starts at 0 so the bar stays empty if the count string can't be parsed.
            int progress = 0;
            if (answer.getPublicSection() == 0) {
                if (answer.getPlusAskedList() != null && answer.getPlusAskedList().size() > 0) {
                    inflatePlusAskedFriends(holder, answer.getPlusAskedList());
                } else {
                    // Clears profile icons left in this holder by an earlier bind when the answer
                    // now has no plus-asked friends.
                    holder.answerFriendsIconsRow.removeAllViews();
                }
                holder.answerFriendsIconsRow.setVisibility(View.VISIBLE);
                holder.answerFriendsIconsRow.setTag(position);
                holder.answerFriendsIconsRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onAnswerAccessoryViewClickListener != null) {
                            onAnswerAccessoryViewClickListener.onPlusAskedFriendClicked(Integer.parseInt(view.getTag().toString()));
                        }
                    }
                });
                try {
                    // Upvotes are scaled against the highest friends count. For example, "3"
                    // upvotes with friendsTopCount 4 gives 0.75, so progress is 75. A count string
                    // that isn't a number lands in the catch and leaves progress at 0.
                    float percentage = ((float) Integer.parseInt(answer.getUpVoteCount())) / questionWrapper.friendsTopCount;
                    progress = (int) (percentage * 100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.progressBar.setProgress(progress);
                // Bar and divider colours: upvoted in anonymous mode is brown, upvoted otherwise
                // is green, not upvoted is red in the friends section and blue in the public
                // section below.
                if (answer.getUpvoted() == 1) {
                    if (answer.getAnnon_mode() == 1) {
                        holder.leftDivider.setBackgroundColor(ContextCompat.getColor(activity, R.color.light_brown));
                        holder.rightDivider.setBackgroundColor(ContextCompat.getColor(activity, R.color.light_brown));
                        holder.progressBar.setProgressDrawable(ContextCompat.getDrawable(activity, R.drawable.anon_progress_bar));
                    } else {
                        holder.leftDivider.setBackgroundColor(ContextCompat.getColor(activity, R.color.light_green));
                        holder.rightDivider.setBackgroundColor(ContextCompat.getColor(activity, R.color.light_green));
                        holder.progressBar.setProgressDrawable(ContextCompat.getDrawable(activity, R.drawable.green_progress_bar));
                    }
                } else {
                    holder.leftDivider.setBackgroundColor(ContextCompat.getColor(activity, R.color.light_red));
                    holder.rightDivider.setBackgroundColor(ContextCompat.getColor(activity, R.color.light_red));
                    holder.progressBar.setProgressDrawable(ContextCompat.getDrawable(activity, R.drawable.red_progress_bar));
                }
            } else {
                holder.answerFriendsIconsRow.setVisibility(View.GONE);
                try {
                    // Public answers use the same scaling but against publicTopCount; for example,
                    // 10 upvotes of a top count of 40 gives 25.
                    float percentage = ((float) Integer.parseInt(answer.getUpVoteCount())) / questionWrapper.publicTopCount;
                    progress = (int) (percentage * 100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.progressBar.setProgress(progress);
                if (answer.getUpvoted() == 1) {
                    if (answer.getAnnon_mode() == 1) {
                        holder.leftDivider.setBackgroundColor(ContextCompat.getColor(activity, R.color.light_brown));
                        holder.rightDivider.setBackgroundColor(ContextCompat.getColor(activity, R.color.light_brown));
                        holder.progressBar.setProgressDrawable(ContextCompat.getDrawable(activity, R.drawable.anon_progress_bar));
                    } else {
                        holder.leftDivider.setBackgroundColor(ContextCompat.getColor(activity, R.color.light_green));
                        holder.rightDivider.setBackgroundColor(ContextCompat.getColor(activity, R.color.light_green));
                        holder.progressBar.setProgressDrawable(ContextCompat.getDrawable(activity, R.drawable.green_progress_bar));
                    }
                } else {
                    holder.leftDivider.setBackgroundColor(ContextCompat.getColor(activity, R.color.light_blue));
                    holder.rightDivider.setBackgroundColor(ContextCompat.getColor(activity, R.color.light_blue));
                    holder.progressBar.setProgressDrawable(ContextCompat.getDrawable(activity, R.drawable.blue_progress_bar));
                }
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids follow the row's place in the list rather than the
        // answer itself.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type. RecyclerView therefore only reuses a holder for
        // the same position, although onCreateViewHolder ignores the type and inflates the same
        // layout every time.
        return position;
    }

    /**
     * Rebuilds the friends strip from scratch: it clears old views, then adds one square profile
     * view per user, Image.NORMAL dp on each side. The views are tagged 12340, 12341 and so on, in
     * list order.
     */
    private void inflatePlusAskedFriends(ViewHolder holder, List<MinimalUser> plusAskedList) {
        holder.answerFriendsIconsRow.removeAllViews();
        int tag = 12340;
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidthInDp = Dimens.convertPixelsToDp(size.x);
        int widthOfSingleUser = Image.NORMAL;
        int usersPerRow = screenWidthInDp / widthOfSingleUser;
        int count = 0;

        for (MinimalUser plusAskedUser : plusAskedList) {
            count++;
            // Inflating with a null parent drops the layout's root size attributes, which is why
            // explicit layout params are set on the next lines.
            RelativeLayout profileOfPlusAskedFriend = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.layout_profile_image, null);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Dimens.convertDpToPixels(widthOfSingleUser), Dimens.convertDpToPixels(widthOfSingleUser));
            profileOfPlusAskedFriend.setTag(tag);
            profileOfPlusAskedFriend.setLayoutParams(params);
            ProfileImage profileImage = new ProfileImage(profileOfPlusAskedFriend);
            profileImage.setTextSize(activity.getResources().getDimension(R.dimen.normal_letter));
            // ProfileImage wraps the inflated layout and fills it from the user; the text size
            // must be set before processUser draws the content.
            profileImage.processUser(plusAskedUser);
            holder.answerFriendsIconsRow.addView(profileOfPlusAskedFriend);
            tag++;
        }

    }

    @Override
    public int getItemCount() {
        // A null wrapper yields an empty list rather than a crash in the RecyclerView.
        return questionWrapper != null ? questionWrapper.getNumberOfAnswers() : 0;
    }

    @Override
    public AnswerListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself; the parent is
        // passed only so the layout's params are resolved.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_answer_list_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    /**
     * Finds each row view once and attaches the click handlers at creation time. Rebinding
     * therefore only changes content and visibility, not listeners, except for answerBlockOne and
     * answerFriendsIconsRow, whose handlers are set during binding.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout answerTitleRow;
        RelativeLayout answerBlockOne;
        RelativeLayout editDeleteLayout;
        ImageView answerIconForTitle;
        AskTextView answerTitleText;
        AskTextView editAnswer;
        AskTextView deleteAnswer;
        RelativeLayout leftDivider;
        RelativeLayout rightDivider;
        RelativeLayout answerMainRow;
        AskTextView answerFriendsUpVotedCount;
        ImageView answerGarvaLioIcon;
        AskTextView answer;
        RelativeLayout progressLayout;
        ProgressBar progressBar;
        RelativeLayout answerButtonSet;
        AskButton answerButton;
        RelativeLayout answerBlockFour;
        AskTextView answerSelectedType;
        LinearLayout answerFriendsIconsRow;

        public ViewHolder(View view) {
            super(view);
            answerTitleRow = (RelativeLayout) view.findViewById(R.id.answerTitleRow);
            answerBlockOne = (RelativeLayout) view.findViewById(R.id.answerBlockOne);
            editDeleteLayout = (RelativeLayout) view.findViewById(R.id.editDeleteLayout);
            answerIconForTitle = (ImageView) view.findViewById(R.id.answerIconForTitle);
            answerTitleText = (AskTextView) view.findViewById(R.id.answerTitleText);
            editAnswer = (AskTextView) view.findViewById(R.id.editAnswer);
            deleteAnswer = (AskTextView) view.findViewById(R.id.deleteAnswer);
            leftDivider = (RelativeLayout) view.findViewById(R.id.leftDivider);
            rightDivider = (RelativeLayout) view.findViewById(R.id.rightDivider);
            answerMainRow = (RelativeLayout) view.findViewById(R.id.answerMainRow);
            answerFriendsUpVotedCount = (AskTextView) view.findViewById(R.id.answerFriendsUpVotedCount);
            answerGarvaLioIcon = (ImageView) view.findViewById(R.id.answerGarvaLioIcon);
            answerGarvaLioIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition() gives the row's current position at tap time, so the
                    // listener gets the right index even after items above it have moved.
                    int position = ViewHolder.this.getAdapterPosition();
                    if (onAnswerAccessoryViewClickListener != null) {
                        onAnswerAccessoryViewClickListener.onGarvaLioClicked(position);
                    }
                }
            });
            answer = (AskTextView) view.findViewById(R.id.answer);
            answer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = ViewHolder.this.getAdapterPosition();
                    if (onAnswerAccessoryViewClickListener != null) {
                        // A short tap on the answer text is reported as an upvote, and a long
                        // press on the same view is reported separately below.
                        onAnswerAccessoryViewClickListener.onUpVoteClicked(position);
                    }
                }
            });
            answer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    int position = ViewHolder.this.getAdapterPosition();
                    if (onAnswerAccessoryViewClickListener != null) {
                        onAnswerAccessoryViewClickListener.onLongPressed(position);
                    }
                    // Returning true consumes the long press, so releasing the finger does not
                    // also fire the upvote click.
                    return true;
                }
            });
            editAnswer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = ViewHolder.this.getAdapterPosition();
                    if (onAnswerAccessoryViewClickListener != null) {
                        // Edit and delete report only the position; the listener must look the
                        // answer up in the same list the adapter binds from.
                        onAnswerAccessoryViewClickListener.editAnswer(position);
                    }
                }
            });
            deleteAnswer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = ViewHolder.this.getAdapterPosition();
                    if (onAnswerAccessoryViewClickListener != null) {
                        onAnswerAccessoryViewClickListener.deleteAnswer(position);
                    }
                }
            });
            progressLayout = (RelativeLayout) view.findViewById(R.id.progressLayout);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            answerButtonSet = (RelativeLayout) view.findViewById(R.id.answerButtonSet);
            answerButton = (AskButton) view.findViewById(R.id.answerButton);
            answerBlockFour = (RelativeLayout) view.findViewById(R.id.answerBlockFour);
            answerSelectedType = (AskTextView) view.findViewById(R.id.answerSelectedType);
            // The friends strip is a LinearLayout, so the profile views added in
            // inflatePlusAskedFriends are laid out one after another in a single line.
            answerFriendsIconsRow = (LinearLayout) view.findViewById(R.id.answerFriendsIconsRow);
        }
    }
}

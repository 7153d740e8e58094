/*
 * Turns the questions held by HotListWrapper into RecyclerView rows. Clicks on a row, on its ask
 * bell and on each answer's upvote badge are passed as positions to an optional
 * OnHotListClickListener. onBindViewHolder fills the question fields, then either shows the
 * recent-tag footer or builds answer rows. The question's formatFlag picks the builder:
 * inflateAnswersAtLeft gives each row one image, inflateAnswersAtBottom a strip of user images
 * drawn by inflateUsers. Each builder numbers its rows from its own base tag, rewrites rows it
 * finds by tag, and calls removeFrom to drop surplus rows and rows of the other style. Positions
 * are kept as view tags and parsed back in the click handlers.
 */
package com.garvalio.android.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garvalio.android.R;
import com.garvalio.android.adapters.listeners.OnHotListClickListener;
import com.garvalio.android.model.delegates.HotAnswer;
import com.garvalio.android.model.delegates.MinimalUser;
import com.garvalio.android.model.delegates.QuestionHot;
import com.garvalio.android.utils.Dimens;
import com.garvalio.android.utils.Image;
import com.garvalio.android.utils.Valids;
import com.garvalio.android.utils.Vars;
import com.garvalio.android.views.AskTextView;
import com.garvalio.android.views.ProfileImage;
import com.garvalio.android.wrapper.tabs.HotListWrapper;

import java.util.List;

/**
 * Binds each hot question row from HotListWrapper and fills the container below the question with
 * answer rows in one of two styles. Rows already in that container are updated by tag instead of
 * being cleared, and those past the last answer are removed. This depends on getItemViewType giving
 * every position its own view type.
 */
public class HotListAdapter extends RecyclerView.Adapter<HotListAdapter.ViewHolder> {

    /**
     * Used to inflate rows, resolve drawables, colors and dimensions, and read the display size in
     * inflateUsers; the adapter holds this reference for its whole lifetime.
     */
    Activity activity;
    /**
     * Taken from HotListWrapper.getInstance and read by both getItemCount and every bind, so the
     * row count and the bound data come from the same object.
     */
    HotListWrapper hotListWrapper;
    /**
     * Optional: each click handler checks it for null, so clicks do nothing until
     * setOnHotListClickListener has been called.
     */
    private OnHotListClickListener onHotListClickListener;

    public void setOnHotListClickListener(OnHotListClickListener onHotListClickListener){
        this.onHotListClickListener = onHotListClickListener;
    }

    public HotListAdapter(Activity activity) {
        this.activity = activity;
        hotListWrapper = HotListWrapper.getInstance(activity);
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override public void onBindViewHolder(final ViewHolder holder, final int position) {
        final QuestionHot questionHot = hotListWrapper.getQuestionAt(position);

        // The position is stored as the row's tag and parsed back with Integer.parseInt in
        // onClick, so the callback gets the position this holder was bound to.
        holder.rowLayout.setTag(position);
        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if(onHotListClickListener != null){
                    onHotListClickListener.onRowClicked(Integer.parseInt(v.getTag().toString()));
                }
            }
        });

        holder.hotQuestion.setText(questionHot.getQuestion());
        holder.hotTitle.setText(questionHot.getTitle());
        holder.hotTimeStamp.setText(questionHot.getTime());

        // The clock icon shows only when the time string passes Valids.isStringvalid; INVISIBLE
        // rather than GONE keeps its space, so neighbouring views do not shift.
        if(Valids.isStringvalid(questionHot.getTime())){
            holder.hotTimeStampIcon.setVisibility(View.VISIBLE);
        } else {
            holder.hotTimeStampIcon.setVisibility(View.INVISIBLE);
        }

        holder.hotGarvaLioCount.setText(questionHot.getPlusaskcount());

        // plusAsked == 1 draws the filled bell with a white icon: a brown box when the question's
        // user has annonFlag 1, otherwise green. Any other value gives the grey outlined bell.
        if(questionHot.getPlusAsked() == 1){
            if(questionHot.getMinimalUser().getAnnonFlag() == 1){
                holder.hotAskBell.setBackground(ContextCompat.getDrawable(activity, R.drawable.brown_box));
            } else {
                holder.hotAskBell.setBackground(ContextCompat.getDrawable(activity, R.drawable.green_box));
            }
            holder.hotAskBell.setImageDrawable(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.white_ask_button));
        } else {
            holder.hotAskBell.setBackground(ContextCompat.getDrawable(activity, R.drawable.dark_grey_more_rounded_border));
            holder.hotAskBell.setImageDrawable(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.dark_grey_ask_icon));
        }
        // Unlike the row click, any exception from parsing the tag or from onGarvaLioClicked is
        // caught and printed here, so it does not leave the click handler.
        holder.hotAskBell.setTag(position);
        holder.hotAskBell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onHotListClickListener != null){
                    try {
                        onHotListClickListener.onGarvaLioClicked(
                                Integer.parseInt(v.getTag().toString())
                        );
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });

        // A valid recent tag (with recentFlag 1) takes the place of the answers. In that case the
        // answer rows of an earlier bind are cleared.
        if(questionHot.getRecentFlag() == 1 && Valids.isStringvalid(questionHot.getRecentTag())) {
            holder.hotFooter.setVisibility(View.VISIBLE);
            holder.hotFooter.setText(Valids.fixInValidWithEmpty(questionHot.getRecentTag()));
            holder.hotBelowQuestion.removeAllViews();
        } else {
            // GONE collapses the footer, so the answer rows below move up into its space.
            holder.hotFooter.setVisibility(View.GONE);

            /*Answers inflating*/
            if(questionHot.getFormatFlag() == 1) {
                new Thread(new Runnable() {
                    @Override public void run() {
                        inflateAnswersAtBottom(questionHot.getHotAnswers(), holder, position);
                    }
                }).run();
            } else {
                new Thread(new Runnable() {
                    @Override public void run() {
                        inflateAnswersAtLeft(questionHot.getHotAnswers(), holder, position);
                    }
                }).run();
            }
        }
    }

    /**
     * Fills hotBelowQuestion with one left-style row per answer, tagged 3455, 3456, ... by answer
     * index. A row already holding the tag is updated in place; otherwise a new row is inflated
     * and appended. Example: 3 answers in a holder that already has 2 rows updates tags 3455 and
     * 3456 and inflates 3457; 1 answer there updates 3455 and removes 3456.
     */
    private void inflateAnswersAtLeft(List<HotAnswer> hotAnswers, final ViewHolder viewHolder, int questionPosition) {
        // k is the tag for the current answer's row. It starts at 3455 so left rows never share a
        // tag with bottom rows, which start at 1230, in the same container. position is the
        // zero-based answer index placed in the upvote tag.
        int k=3455, position=-1;

        // Looked up again by position, so the annonFlag and MinimalUser come from the same
        // question that supplied hotAnswers.
        QuestionHot questionHot = hotListWrapper.getQuestionAt(questionPosition);

        for (final HotAnswer hotAnswer : hotAnswers) {
            ++position;
            View possibleView;
            RelativeLayout possibleAnswerLayout;

            // findViewWithTag compares tags with equals, so the boxed int k matches a row tagged
            // with the same number. The search also looks at nested views, and a row is reused
            // only while it still has a parent.
            if(viewHolder.hotBelowQuestion.getChildCount() > 0 /*Already one child*/ ){
                possibleView = viewHolder.hotBelowQuestion
                        .findViewWithTag(k);

                possibleAnswerLayout = (RelativeLayout) possibleView;
                if(possibleAnswerLayout != null /*Get a layout*/
                        && possibleAnswerLayout.getParent() != null
                        /*Has a parent.*/
                        ) {
                    AskTextView answer = (AskTextView)possibleAnswerLayout.findViewById(R.id.answer);
                    AskTextView upvoted = (AskTextView)possibleAnswerLayout.findViewById(R.id.upvoted);

                    RelativeLayout profileImageLayout = (RelativeLayout)possibleAnswerLayout
                            .findViewById(R.id.imageWithAnswerRelativeLayoutWrapper);

                    RelativeLayout imageRelativeLayoutWrapper = (RelativeLayout)possibleAnswerLayout
                            .findViewById(R.id.imageRelativeLayoutWrapper);

                    answer.setText(hotAnswer.getAnswer());

                    // Both branches rewrite every styled field of a reused row, because the holder
                    // may have shown the other upvote state on its last bind.
                    if(hotAnswer.getUpvoted() == 1 ){
                        /*Already upvoted: highlighted box with white text*/
                        upvoted.setText(activity.getResources().getString(R.string.upvoted_title)+" | "+hotAnswer.getUpVoteCount());
                        upvoted.setVisibility(View.VISIBLE);

                        if(questionHot.getMinimalUser().getAnnonFlag() == 1){
                            upvoted.setBackground(ContextCompat.getDrawable(activity, R.drawable.brown_box));
                        } else {
                            upvoted.setBackground(ContextCompat.getDrawable(activity, R.drawable.green_box));
                        }

                        upvoted.setTextColor(Color.WHITE);

                        imageRelativeLayoutWrapper.setVisibility(View.VISIBLE);

                        // The image beside an upvoted badge is the question's MinimalUser, not a
                        // user taken from the answer.
                        MinimalUser minimalUser = questionHot.getMinimalUser();
                        ProfileImage profileImage = new ProfileImage(imageRelativeLayoutWrapper);
                        profileImage.setTextSize(activity.getResources().getDimension(R.dimen.normal_letter));
                        profileImage.processUser(minimalUser);

                    } else {
                        /*Not upvoted yet: transparent box with grey text*/
                        upvoted.setVisibility(View.VISIBLE);
                        // GONE removes that image and its space while the answer is not upvoted.
                        imageRelativeLayoutWrapper.setVisibility(View.GONE);

                        upvoted.setBackground(ContextCompat.getDrawable(activity, R.drawable.transparent_box));
                        upvoted.setText(activity.getResources().getString(R.string.upvote_title)+" | "+hotAnswer.getUpVoteCount());
                        upvoted.setTextColor(ContextCompat.getColor(activity, R.color.dark_grey_color));
                    }

                    ProfileImage leftImage = new ProfileImage(profileImageLayout);

                    // Only the first user in flist is drawn. An empty list shows the placeholder, as
                    // a newly inflated row does.
                    if(hotAnswer.getFlist().size() > 0 ){
                        leftImage.setTextSize(activity.getResources().getDimension(R.dimen.normal_letter));
                        leftImage.processUser(hotAnswer.getFlist().get(0));
                    } else {
                        leftImage.showDefault();
                    }

                    // A reused row keeps the upvote tag and click listener it got when it was
                    // inflated. Each position has its own view type, so this holder only returns
                    // for the same question, and tag k always belongs to answer index k - 3455.
                    // The packed positions therefore still hold.
                    k++;
                    continue;
                }
            }

            // Inflating with a null root drops the layout_ attributes of the XML root; addView
            // below gives the row the container's default layout params instead.
            final RelativeLayout answerLayout = (RelativeLayout)LayoutInflater.from(activity)
                    .inflate(R.layout.layout_left_answer_list_item, null);


            answerLayout.setTag(k);
            AskTextView answer = (AskTextView)answerLayout.findViewById(R.id.answer);
            AskTextView upvoted = (AskTextView)answerLayout.findViewById(R.id.upvoted);

            RelativeLayout profileImageLayout = (RelativeLayout)answerLayout
                    .findViewById(R.id.imageWithAnswerRelativeLayoutWrapper);

            RelativeLayout imageRelativeLayoutWrapper = (RelativeLayout)answerLayout
                    .findViewById(R.id.imageRelativeLayoutWrapper);

            answer.setText(hotAnswer.getAnswer());

            if(hotAnswer.getUpvoted() == 1 ){
                /*Already upvoted: highlighted box with white text*/
                upvoted.setText(activity.getResources().getString(R.string.upvoted_title)+" | "+hotAnswer.getUpVoteCount());
                upvoted.setVisibility(View.VISIBLE);

                if(questionHot.getMinimalUser().getAnnonFlag() == 1){
                    upvoted.setBackground(ContextCompat.getDrawable(activity, R.drawable.brown_box));
                } else {
                    upvoted.setBackground(ContextCompat.getDrawable(activity, R.drawable.green_box));
                }

                upvoted.setTextColor(Color.WHITE);

                imageRelativeLayoutWrapper.setVisibility(View.VISIBLE);

                MinimalUser minimalUser = questionHot.getMinimalUser();
                ProfileImage profileImage = new ProfileImage(imageRelativeLayoutWrapper);
                profileImage.setTextSize(activity.getResources().getDimension(R.dimen.normal_letter));
                profileImage.processUser(minimalUser);

            } else {
                /*Not upvoted yet: transparent box with grey text*/

                imageRelativeLayoutWrapper.setVisibility(View.GONE);
                upvoted.setVisibility(View.VISIBLE);
                upvoted.setBackground(ContextCompat.getDrawable(activity, R.drawable.transparent_box));
                upvoted.setTextColor(ContextCompat.getColor(activity, R.color.dark_grey_color));
                upvoted.setText(activity.getResources().getString(R.string.upvote_title)+" | "+hotAnswer.getUpVoteCount());
            }

            // Vars.getTag packs the question and answer positions into one tag, and the listener
            // unpacks them with the matching Vars getters, so the two must keep the same format.
            upvoted.setTag(Vars.getTag(questionPosition, position));
            upvoted.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if(onHotListClickListener != null){
                        onHotListClickListener.onUpVoteClicked(Vars.getQuestionPostionFromTag(v.getTag().toString()), Vars.getAnswerPostionFromTag(v.getTag().toString()));
                    }
                }
            });

            ProfileImage leftImage = new ProfileImage(profileImageLayout);

            if(hotAnswer.getFlist().size() > 0 ){
                leftImage.setTextSize(activity.getResources().getDimension(R.dimen.normal_letter));
                leftImage.processUser(hotAnswer.getFlist().get(0));
            }

            // Rows are appended in loop order, so the container's children follow consecutive tags
            // from 3455.
            viewHolder.hotBelowQuestion.addView(answerLayout);

            k++;
        }
        // Drops rows an earlier bind left past the last answer. With 2 answers k ends at 3457, so
        // rows 3457, 3458 and onward are removed; with an empty list k stays 3455 and every left
        // row goes.
        removeFrom(viewHolder.hotBelowQuestion, k);
        // Also removes bottom-style rows from 1230 onward, which are present if this holder last
        // showed the question with formatFlag 1.
        removeFrom(viewHolder.hotBelowQuestion, 1230);
    }

    /**
     * Bottom-style counterpart of inflateAnswersAtLeft. It uses the same reuse-by-tag and cleanup
     * scheme with tags from 1230, but each row shows a strip of the answer's flist users through
     * inflateUsers instead of a single image.
     */
    private void inflateAnswersAtBottom(List<HotAnswer> hotAnswers, final ViewHolder viewHolder, int questionPosition) {
        int i=1230, position=-1;

        QuestionHot questionHot = hotListWrapper.getQuestionAt(questionPosition);

        for (HotAnswer hotAnswer : hotAnswers) {
            ++position;
            View possibleView;
            RelativeLayout possibleAnswerLayout;
                if(viewHolder.hotBelowQuestion.getChildCount() > 0 /*Already one child*/ ){
                    possibleView =  viewHolder.hotBelowQuestion.findViewWithTag(i);
                    possibleAnswerLayout = (RelativeLayout) possibleView;
                    if(possibleAnswerLayout != null /*Get a layout*/
                            && possibleAnswerLayout.getParent() != null
                            /*Has a parent.*/
                            ) {

                        AskTextView answer = (AskTextView)possibleAnswerLayout.findViewById(R.id.answer);
                        AskTextView upvoted = (AskTextView)possibleAnswerLayout.findViewById(R.id.upvoted);

                        LinearLayout profileImagesLayout = (LinearLayout)possibleAnswerLayout
                                .findViewById(R.id.profileImagesLayout);

                        RelativeLayout imageRelativeLayoutWrapper = (RelativeLayout)possibleAnswerLayout
                                .findViewById(R.id.imageRelativeLayoutWrapper);

                        answer.setText(hotAnswer.getAnswer());

                        if(hotAnswer.getUpvoted() == 1 ){
                            /*Already upvoted: highlighted box with white text*/
                            upvoted.setText(activity.getResources().getString(R.string.upvoted_title)+" | "+hotAnswer.getUpVoteCount());
                            upvoted.setVisibility(View.VISIBLE);

                            if(questionHot.getMinimalUser().getAnnonFlag() == 1){
                                upvoted.setBackground(ContextCompat.getDrawable(activity, R.drawable.brown_box));
                            } else {
                                upvoted.setBackground(ContextCompat.getDrawable(activity, R.drawable.green_box));
                            }

                            upvoted.setTextColor(Color.WHITE);

                            imageRelativeLayoutWrapper.setVisibility(View.VISIBLE);

                            MinimalUser minimalUser = questionHot.getMinimalUser();
                            ProfileImage profileImageRight = new ProfileImage(imageRelativeLayoutWrapper);
                            profileImageRight.setTextSize(activity.getResources().getDimension(R.dimen.normal_letter));
                            profileImageRight.processUser(minimalUser);

                        } else {
                            /*Not upvoted yet: transparent box with grey text*/
                            imageRelativeLayoutWrapper.setVisibility(View.GONE);
                            upvoted.setVisibility(View.VISIBLE);

                            upvoted.setBackground(ContextCompat.getDrawable(activity, R.drawable.transparent_box));
                            upvoted.setText(activity.getResources().getString(R.string.upvote_title)+" | "+hotAnswer.getUpVoteCount());
                            upvoted.setTextColor(ContextCompat.getColor(activity, R.color.dark_grey_color));
                        }

                        // Runs on reused rows too, so the user strip is updated in place or
                        // trimmed to the new flist.
                        inflateUsers(hotAnswer.getFlist(), profileImagesLayout);

                        i++;
                        continue;
                    }
                }


                final RelativeLayout answerLayout = (RelativeLayout)LayoutInflater.from(activity)
                        .inflate(R.layout.layout_bottom_answer_list_item, null);

                AskTextView answer = (AskTextView)answerLayout.findViewById(R.id.answer);

                answerLayout.setTag(i);
                AskTextView upvoted = (AskTextView)answerLayout.findViewById(R.id.upvoted);

                LinearLayout profileImagesLayout = (LinearLayout)answerLayout
                        .findViewById(R.id.profileImagesLayout);

                RelativeLayout imageRelativeLayoutWrapper = (RelativeLayout)answerLayout
                        .findViewById(R.id.imageRelativeLayoutWrapper);

                answer.setText(hotAnswer.getAnswer());

                if(hotAnswer.getUpvoted() == 1 ){
                    /*Already upvoted: highlighted box with white text*/
                    upvoted.setText(activity.getResources().getString(R.string.upvoted_title)+" | "+hotAnswer.getUpVoteCount());
                    upvoted.setVisibility(View.VISIBLE);

                    if(questionHot.getMinimalUser().getAnnonFlag() == 1){
                        upvoted.setBackground(ContextCompat.getDrawable(activity, R.drawable.brown_box));
                    } else {
                        upvoted.setBackground(ContextCompat.getDrawable(activity, R.drawable.green_box));
                    }

                    upvoted.setTextColor(Color.WHITE);

                    imageRelativeLayoutWrapper.setVisibility(View.VISIBLE);

                    MinimalUser minimalUser = questionHot.getMinimalUser();
                    ProfileImage profileImageRight = new ProfileImage(imageRelativeLayoutWrapper);
                    profileImageRight.setTextSize(activity.getResources().getDimension(R.dimen.normal_letter));
                    profileImageRight.processUser(minimalUser);

                } else {
                    /*Not upvoted yet: transparent box with grey text*/

                    upvoted.setBackground(ContextCompat.getDrawable(activity, R.drawable.transparent_box));
                    imageRelativeLayoutWrapper.setVisibility(View.GONE);

                    upvoted.setVisibility(View.VISIBLE);
                    upvoted.setText(activity.getResources().getString(R.string.upvote_title)+" | "+hotAnswer.getUpVoteCount());
                    upvoted.setTextColor(ContextCompat.getColor(activity, R.color.dark_grey_color));
                }

                upvoted.setTag(Vars.getTag(questionPosition, position));
                upvoted.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        if(onHotListClickListener != null){
                            onHotListClickListener.onUpVoteClicked(Vars.getQuestionPostionFromTag(v.getTag().toString()), Vars.getAnswerPostionFromTag(v.getTag().toString()) );
                        }
                    }
                });

                // The strip is filled before the row is added; inflateUsers needs only the row's
                // own profileImagesLayout.
                inflateUsers(hotAnswer.getFlist(), profileImagesLayout);

                viewHolder.hotBelowQuestion.addView(answerLayout);

                i++;
        }
        // Removes rows past the last answer. For example, 1 answer leaves i at 1231, so 1231 and
        // onward are deleted.
        removeFrom(viewHolder.hotBelowQuestion, i);
        // Clears left-style rows from 3455 in case the question's formatFlag differed on this
        // holder's last bind.
        removeFrom(viewHolder.hotBelowQuestion, 3455);
    }

    /**
     * Removes the children tagged tag, tag + 1, ... that an earlier bind with more answers or
     * users left (or that the other answer style drew), so a reload with fewer shows no stale rows.
     */
    private void removeFrom(ViewGroup group, int tag) {
        // The walk stops at the first tag with no matching view, so only a consecutive run
        // starting at tag is removed. The builders assign tags consecutively, which keeps that run
        // complete.
        View stale = group.findViewWithTag(tag);
        while (stale != null) {
            group.removeView(stale);
            tag++;
            stale = group.findViewWithTag(tag);
        }
    }

    /**
     * Fills linearLayout with square profile images for the users in upvotes, tagged 2345, 2346
     * and so on. Existing images are refreshed by tag, new ones are inflated, and surplus ones are
     * removed at the end. The tags live inside each row's own profileImagesLayout, so they cannot
     * collide with answer-row tags in hotBelowQuestion.
     */
    private void inflateUsers(List<MinimalUser> upvotes, LinearLayout linearLayout){

        int i = 2345, count=0;
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // The space for images is the full display width in dp, not the width of linearLayout.
        int width = Dimens.convertPixelsToDp(size.x);
        int widthOfSingleUser = Image.NORMAL;

        //Limit to as many users as fit across the screen
        width = width / widthOfSingleUser; //How many can we display

        for (MinimalUser minimalUser :  upvotes) {

            RelativeLayout possibleUserImageLayout;
            View possibleView;

            count++;
            // count is 1-based, so at most the smaller of the fitting count and 8 users are drawn:
            // room for 10 stops after 8, room for 5 stops after 5. Breaking leaves i at the next
            // unused tag for the cleanup below.
            if(count > width || count > 8){
                break;
            }

            if(linearLayout.getChildCount() > 0 /*Already one child*/ ){
                possibleView = linearLayout.findViewWithTag(i);
                possibleUserImageLayout = (RelativeLayout) possibleView;
                if(possibleUserImageLayout != null /*Get a layout*/
                        && possibleUserImageLayout.getParent() != null
                        /*Has a parent.*/
                        ) {

                    ProfileImage profileImage = new ProfileImage(possibleUserImageLayout);
                    profileImage.setTextSize(activity.getResources().getDimension(R.dimen.normal_letter));
                    profileImage.processUser(minimalUser);
                    i++;
                    continue;
                }
            }

            final RelativeLayout userImageLayout = (RelativeLayout)LayoutInflater.from(activity)
                    .inflate(R.layout.layout_profile_image, null);

            // Both sides use the single-user width converted to pixels, which makes each image
            // square.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    Dimens.convertDpToPixels(widthOfSingleUser), Dimens.convertDpToPixels(widthOfSingleUser)
            );
            userImageLayout.setTag(i);
            userImageLayout.setLayoutParams(layoutParams);
            ProfileImage profileImage = new ProfileImage(userImageLayout);
            profileImage.setTextSize(activity.getResources().getDimension(R.dimen.normal_letter));
            profileImage.processUser(minimalUser);
            linearLayout.addView(userImageLayout);
            i++;
        }
        // Removes images left from a longer list or a wider cap. Drawing 3 users leaves i at 2348,
        // so 2348 and onward go; an empty list removes them all.
        removeFrom(linearLayout, i);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they identify slots in the list rather than particular questions.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView pools holders by view type, so a holder never moves to another position.
        // The catch is that one holder is created for each position that is shown.
        return position;
    }

    @Override
    public int getItemCount() {
        // Read from the wrapper on every call, so the count follows whatever the wrapper holds at
        // that moment.
        return  hotListWrapper.getNumberOfItems();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every position uses the same layout; attachToRoot is false
        // because RecyclerView attaches the view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_hot_list_item, parent, false);

        return new ViewHolder(itemView);
    }

    /**
     * Looks up the row's views once, when the holder is created, so binds do not search the
     * hierarchy again. hotBelowQuestion is the container the answer builders fill.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView hotAskBell, hotTimeStampIcon;
        AskTextView hotGarvaLioCount, hotTimeStamp, hotTitle, hotQuestion, hotFooter;
        LinearLayout hotBelowQuestion;
        RelativeLayout rowLayout;

        public ViewHolder(View view) {
            super(view);


            hotAskBell = (ImageView) view.findViewById(R.id.hotAskBell);
            hotTimeStampIcon = (ImageView) view.findViewById(R.id.hotTimeStampIcon);

            hotGarvaLioCount = (AskTextView) view.findViewById(R.id.hotGarvaLioCount);
            hotTimeStamp = (AskTextView) view.findViewById(R.id.hotTimeStamp);
            hotTitle = (AskTextView) view.findViewById(R.id.hotTitle);
            hotQuestion = (AskTextView) view.findViewById(R.id.hotQuestion);
            hotFooter = (AskTextView) view.findViewById(R.id.hotFooter);

            hotBelowQuestion = (LinearLayout) view.findViewById(R.id.hotBelowQuestion);

            rowLayout = (RelativeLayout)view.findViewById(R.id.rowLayout);
        }
    }

}

/*
 * Builds a section of a sectioned RecyclerView that shows update rows. The rows, their count and
 * the see-more flag come from AskUpdatesWrapper, and navigation state goes into QAVars. Each
 * content row shows a question, its author, its answers and the friends behind each answer. An
 * optional trailing see-more row asks the host fragment for the next page. Tapping a row's bottom
 * bar fetches the full question and swaps a QuestionViewFragment into the host's container with a
 * back-stack entry. The gotIt button tells the server the update was seen and, on success, removes
 * it from the wrapper and asks the listener to reload.
 */
package com.garvalio.android.adapters.asked;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garvalio.android.R;
import com.garvalio.android.adapters.listeners.OnRowAccesoryClicked;
import com.garvalio.android.dialogs.AskUpdatesDialog;
import com.garvalio.android.fragments.QuestionViewFragment;
import com.garvalio.android.fragments.landing.AskedUpVotedFragment;
import com.garvalio.android.model.delegates.AlertsAnswer;
import com.garvalio.android.model.delegates.AlertsQuestionModel;
import com.garvalio.android.model.delegates.MinimalUser;
import com.garvalio.android.networking.AskUpdates;
import com.garvalio.android.networking.QnA;
import com.garvalio.android.networking.base.ApiInterfaceListener;
import com.garvalio.android.storage.QAVars;
import com.garvalio.android.utils.Valids;
import com.garvalio.android.utils.Vars;
import com.garvalio.android.views.AskButton;
import com.garvalio.android.views.AskTextView;
import com.garvalio.android.views.ProfileImage;
import com.garvalio.android.wrapper.tabs.AskUpdatesWrapper;

import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.util.List;

import org.json.JSONObject;

/**
 * The super constructor supplies the header and item layouts, and the sectioned adapter library
 * calls the header and item binders below for this section.
 */
public class AskedUpdatesListAdapter extends StatelessSection {

    /**
     * Used to inflate answer and user rows, read resources, and construct the network helpers and
     * dialogs.
     */
    Activity activity;
    /**
     * Source of every row: the update count, the see-more flag, the question at each position and
     * the removal of confirmed rows all go through it.
     */
    AskUpdatesWrapper askUpdatesWrapper;
    QAVars qaVars;
    /**
     * Host fragment; it supplies the FragmentManager for opening a question. It must be an
     * AskedUpVotedFragment, since the see-more click casts it to that type.
     */
    Fragment fragment;
    /**
     * Optional; when null, a successful gotIt still removes the row from the wrapper but no reload
     * is requested.
     */
    OnRowAccesoryClicked onRowAccesoryClicked;

    public void setOnRowAccesoryClicked(OnRowAccesoryClicked onRowAccesoryClicked) {
        this.onRowAccesoryClicked = onRowAccesoryClicked;
    }

    public AskedUpdatesListAdapter(Activity activity,Fragment fragment) {
        super(R.layout.layout_asked_header, R.layout.layout_asked_updates_list_item);
        this.fragment = fragment;
        this.activity = activity;
        this.askUpdatesWrapper = AskUpdatesWrapper.getInstance(activity);
        this.qaVars = QAVars.getInstance();
    }


    /**
     *
     * Number of updates, plus one row for "see more" when it is enabled.
     */
    @Override
    public int getContentItemsTotal() {

        // Example: 5 updates with see-more set to 1 gives 6 rows, and index 5 becomes the see-more
        // row that onBindItemViewHolder detects.
        if(askUpdatesWrapper.getSeeMore() == 1){
            return askUpdatesWrapper.getNumberOfUpdates() + 1;
        } else {
            return askUpdatesWrapper.getNumberOfUpdates();
        }

    }


    /**
     *
     * Return a view holder for the list item
     */
    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ViewHolder(view);
    }

    /**
     *
     * Bind the list view item to the view holder
     *
     * Set Text
     * Set Ask Time, showing the time icon only when there is a time
     *
     *
     * setting position as tag for the question gotIt button and bottomBar
     */
    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because getItemViewHolder creates this ViewHolder type for item rows.
        final ViewHolder viewHolder = (ViewHolder) holder;

        // Only the extra last row, whose position equals the update count, becomes see-more. It
        // returns before any question is read, because no question exists at that index.
        if(askUpdatesWrapper.getSeeMore() == 1 && position == askUpdatesWrapper.getNumberOfUpdates()) {

            viewHolder.seeMoreLayout.setVisibility(View.VISIBLE);
            viewHolder.bottomBar.setVisibility(View.GONE);

            viewHolder.seeMoreLayoutButton.setOnClickListener(new View.OnClickListener() {
                // Requests the page after the host's current updatesPage.
                @Override
                public void onClick(View view) {
                    ((AskedUpVotedFragment) fragment).getUpdates(((AskedUpVotedFragment) fragment).updatesPage + 1);
                }
            });

            return;

        } else {

            // Holders are recycled, so a normal row must undo the visibility that an earlier
            // see-more binding may have left.
            viewHolder.seeMoreLayout.setVisibility(View.GONE);
            viewHolder.bottomBar.setVisibility(View.VISIBLE);

        }

        // The position is stored on the view and parsed back from the tag when clicked.
        viewHolder.bottomBar.setTag(position);

        viewHolder.bottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int positionSelected = Integer.parseInt(v.getTag().toString());
                askUpdatesWrapper.setPositionSelected(positionSelected);
                // Recorded in QAVars before the request starts; the question screen opens only if
                // the fetch returns data.
                qaVars.setNextFunctionality(QAVars.ASKED_UPDATES_PAGE);
                getAndDisplayQuestion(askUpdatesWrapper.getQuestionAt(positionSelected).getId());

            }
        });

        final AlertsQuestionModel alertsQuestionModel = askUpdatesWrapper.getQuestionAt(position);

        viewHolder.askedListItemTimeStamp.setText(alertsQuestionModel.getTime());

        // A blank or missing time makes the icon INVISIBLE rather than GONE, so it keeps its space
        // in the row.
        if(Valids.isStringvalid(alertsQuestionModel.getTime())){
            viewHolder.askedListItemTimeStampIcon.setVisibility(View.VISIBLE);
         } else {
            viewHolder.askedListItemTimeStampIcon.setVisibility(View.INVISIBLE);
         }

        viewHolder.askedListItemQuestion.setText(alertsQuestionModel.getQuestion());

        viewHolder.profileImage.processUser(alertsQuestionModel.getUser());

        inflateAnswers(viewHolder,alertsQuestionModel.getAlertsAnswers());

        viewHolder.gotIt.setTag(position);

        // setting on click listener for marking the Ask Updates question as viewed.
        viewHolder.gotIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = Integer.parseInt(v.getTag().toString());
                // The question is flagged only once the server confirms gotIt, right before
                // removeThatWhichIsMarkedForRemoval takes it out, so a failed call leaves it
                // unflagged and a later success removes only its own question.
                final AlertsQuestionModel tapped = askUpdatesWrapper.getQuestionAt(position);

                AskUpdates askUpdates = new AskUpdates(activity, new ApiInterfaceListener() {
                    @Override
                    public void onDataObtained(Object data) {

                        // If the wrapper returns -1, nothing was removed and no reload is
                        // requested.
                        tapped.setMarkedForRemoval(true);
                        if(askUpdatesWrapper.removeThatWhichIsMarkedForRemoval() != -1){
                            if(onRowAccesoryClicked != null){
                                onRowAccesoryClicked.onReloadRequried();
                            }
                        }

                    }

                    // Failure, cancellation and missing network are all ignored: the row stays and
                    // nothing is shown.
                    @Override
                    public void onErrorObtained(int errorCode, String errorMsg) {

                    }

                    @Override
                    public void onNetworkNotFound() {

                    }

                    @Override
                    public void requestWasCancelled() {

                    }

                    @Override
                    public void poorNetworkOrNotFound() {

                    }
                });
                // The id sent comes from the question bound when this listener was created. The
                // model flagged on success is looked up from the tag at click time.
                askUpdates.gotIt(alertsQuestionModel.getId());

            }
        });

    }

    /**
     * Fetches the full question by id and opens it when the response arrives. The error callbacks
     * do nothing, so a failed fetch leaves the list as it is.
     */
    private void getAndDisplayQuestion(String qId) {

        QnA qnA = new QnA(activity, new ApiInterfaceListener() {

            @Override
            public void onDataObtained(Object data) {

                try {

                    // A result that is not a JSONObject throws ClassCastException here; it is
                    // caught and printed.
                    addQaToPojoAndDisplayTemplate((JSONObject) data);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onErrorObtained(int errorCode, String errorMsg) {

            }

            @Override
            public void onNetworkNotFound() {

            }

            @Override
            public void requestWasCancelled() {

            }

            @Override
            public void poorNetworkOrNotFound() {

            }

        });

        // The payload carries the asking page and the current privacy mode. If a put throws, the
        // exception is printed and getQnA is never called.
        try {
            JSONObject payload = new JSONObject();
            payload.put("page", Vars.ASKED_PAGE);
            payload.put("privacy", qaVars.getPrivacyMode());
            qnA.getQnA(payload, qId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the question screen show a back button and belong to the asked page, then passes it
     * the raw response text as its template.
     */
    private void addQaToPojoAndDisplayTemplate(JSONObject data) throws Exception {

        qaVars.setShowBackButton(true);
        qaVars.setPage(Vars.ASKED_PAGE);
        setFragment(new QuestionViewFragment(), data.toString());

    }

    /**
     * Puts the template under QAVars.TEMPLATE and replaces the host's contentAskedUpVotedContainer
     * with the given fragment. The back-stack entry, named after the fragment class, lets Back
     * return to this list. It relies on the host's getFragmentManager, so the host must still be
     * attached when the response arrives.
     */
    protected void setFragment(Fragment fragmentInner, String template){
        FragmentManager fragmentManager = fragment.getFragmentManager();
        Bundle bundle = new Bundle();
        bundle.putString(QAVars.TEMPLATE, template);
        fragmentInner.setArguments(bundle);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.contentAskedUpVotedContainer, fragmentInner);
        fragmentTransaction.addToBackStack(fragmentInner.getClass().getSimpleName());
        fragmentTransaction.commit();
    }


    private void inflateAnswers(ViewHolder viewHolder, List<AlertsAnswer> alertsAnswers) {

        // Holders are recycled, so answer views from the previously bound question are cleared
        // before this question's answers are added.
        viewHolder.askedListItemBelowQuestion.removeAllViews();

        int i = 0;

        for(AlertsAnswer alertsAnswer : alertsAnswers){
            // One accessory row per answer, holding its time, text and the friends tied to it.
            RelativeLayout answerView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.layout_asked_updates_list_item_accessory,null);

            AskTextView askedListItemAccessoryAnswer = answerView.findViewById(R.id.askedListItemAccessoryAnswer);
            LinearLayout usersList = answerView.findViewById(R.id.usersList);
            AskTextView askedListItemAccessoryTimeStamp = answerView.findViewById(R.id.askedListItemAccessoryTimeStamp);
            ImageView askedListItemAccessoryTimeStampIcon = answerView.findViewById(R.id.askedListItemAccessoryTimeStampIcon);

            askedListItemAccessoryTimeStamp.setText(alertsAnswer.getAlertsTime());
            if(Valids.isStringvalid(alertsAnswer.getAlertsTime())){
                askedListItemAccessoryTimeStampIcon.setVisibility(View.VISIBLE);
            } else {
                askedListItemAccessoryTimeStampIcon.setVisibility(View.INVISIBLE);
            }


            // askedListItemAccessoryAnswer
            askedListItemAccessoryAnswer.setText(alertsAnswer.getAnswer());


            // Each answerView is freshly inflated, so its users list starts empty before
            // inflateUsers adds to it.
            inflateUsers(usersList,alertsAnswer.getAlertsFlist());

            viewHolder.askedListItemBelowQuestion.addView(answerView);

            i += 1;
        }
    }


    // Shows only the first non-anonymous user, then a count of the anonymous ones.
    private void inflateUsers(ViewGroup viewGroup, List<MinimalUser> users) {

        // Example: users named A, anonymous, named B, anonymous produce A's image and name, then "
        // + 2" followed by the anon_friends text; B is counted but not shown. Three anonymous
        // users alone produce "3" with no plus, and an empty list adds nothing.
        int countOfAnon = 0;
        int countOfNonAnon = 0;

        for(MinimalUser user : users){

            // An anon flag of 0 marks a named user; any other value is counted as anonymous.
            if(user.getAnnonFlag() == 0){

                // display user layout

                if(countOfNonAnon <= 0){

                    RelativeLayout imageWithText = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.layout_image_with_text,null);
                    RelativeLayout imageWithTextRelativeLayoutWrapper = imageWithText.findViewById(R.id.imageWithTextRelativeLayoutWrapper);
                    // The shown user gets its own ProfileImage on the inflated wrapper, using the
                    // small text size.
                    ProfileImage profileImage = new ProfileImage(imageWithTextRelativeLayoutWrapper);
                    profileImage.setTextSize(activity.getResources().getDimension(R.dimen.small_letter));
                    profileImage.processUser(user);
                    AskTextView askTextView = imageWithText.findViewById(R.id.imageWithTextValue);
                    askTextView.setText(user.getName());
                    viewGroup.addView(imageWithText);
                }

                countOfNonAnon += 1;

            } else {

                // add to count of anon.
                countOfAnon += 1;
            }
        }

        if(countOfAnon > 0){

            RelativeLayout imageWithText = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.layout_image_with_text,null);
            AskTextView askTextView = imageWithText.findViewById(R.id.imageWithTextValue);
            RelativeLayout profileImageRootLayout = imageWithText.findViewById(R.id.profileImageRootLayout);
            // The summary entry hides the profile image and shows only the count text.
            profileImageRootLayout.setVisibility(View.GONE);
            askTextView.setGravity(Gravity.CENTER_VERTICAL);
            // The leading plus appears only when a named user has been shown before the count.
            if(countOfNonAnon > 0){
                askTextView.setText(" + " + String.valueOf(countOfAnon) + activity.getResources().getString(R.string.anon_friends));

            } else {
                askTextView.setText(String.valueOf(countOfAnon) + activity.getResources().getString(R.string.anon_friends));

            }
            viewGroup.addView(imageWithText);
        }

    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderHolder(view);
    }

    /**
     * Sets the uppercased section title; the options control opens AskUpdatesDialog.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {

        HeaderHolder viewHolder = (HeaderHolder) holder;
        viewHolder.headerText.setText(activity.getResources().getString(R.string.updates_from_friends).toUpperCase());

        viewHolder.options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AskUpdatesDialog askUpdatesDialog = new AskUpdatesDialog(activity);
                askUpdatesDialog.createDialog();
            }
        });

    }


    /**
     * Holds both the question layout and the see-more layout of one item view;
     * onBindItemViewHolder toggles between them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        ImageView askedListItemTimeStampIcon;
        AskButton gotIt;
        AskButton seeMoreLayoutButton;
        LinearLayout askedListItemBelowQuestion;
        AskTextView askedListItemTimeStamp;
        AskTextView askedListItemQuestion;
        RelativeLayout profileImageRelativeLayoutWrapper;
        RelativeLayout seeMoreLayout;
        RelativeLayout bottomBar;
        ProfileImage profileImage;

        public ViewHolder(View view){
            super(view);
            askedListItemTimeStampIcon = view.findViewById(R.id.askedListItemTimeStampIcon);
            gotIt = view.findViewById(R.id.gotIt);
            seeMoreLayoutButton = view.findViewById(R.id.seeMoreLayoutButton);
            askedListItemBelowQuestion = view.findViewById(R.id.askedListItemBelowQuestion);
            askedListItemTimeStamp = view.findViewById(R.id.askedListItemTimeStamp);
            askedListItemQuestion = view.findViewById(R.id.askedListItemQuestion);
            profileImageRelativeLayoutWrapper = view.findViewById(R.id.profileImageRelativeLayoutWrapper);
            seeMoreLayout = view.findViewById(R.id.seeMoreLayout);
            bottomBar = view.findViewById(R.id.bottomBar);

            // The author image is set up once per holder with the normal text size; binding only
            // calls processUser.
            profileImage = new ProfileImage(profileImageRelativeLayoutWrapper);
            profileImage.setTextSize(activity.getResources().getDimension(R.dimen.normal_letter));
        }



    }


    /**
     * Holds the section title and the options control that opens the dialog.
     */
    public class HeaderHolder extends RecyclerView.ViewHolder{

        AskTextView headerText;
        AskTextView options;

        public HeaderHolder(View view){
            super(view);
            headerText = view.findViewById(R.id.headerText);
            options = view.findViewById(R.id.options);
        }

    }



}

/*
 * Builds and runs a question-and-answers screen inside a RelativeLayout supplied by the caller.
 * The constructor inflates a question template and a message view and creates the helpers.
 * setUpBasics must run before any refresh, because it attaches both views, binds their children
 * and wires every listener. Taps on answer rows and their accessories send select or deselect
 * events through AnswerEventWrappers. The success callbacks then change vote flags and counts on
 * the shared Question, update QuestionVars.upvotedPosition and call refreshTemplateData to redraw.
 * QAVars and QuestionVars come from getInstance and are shared with other screens, and the privacy
 * listener lives on PrivacyToggle until removePrivacyListener drops it.
 */
package com.garvalio.android.template;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garvalio.android.R;
import com.garvalio.android.adapters.AnswerListAdapter;
import com.garvalio.android.adapters.listeners.AnswerListChangeListener;
import com.garvalio.android.adapters.listeners.ClickListener;
import com.garvalio.android.adapters.listeners.OnAnswerAccessoryViewClickListener;
import com.garvalio.android.adapters.listeners.RecyclerTouchListener;
import com.garvalio.android.dialogs.ShareDialog;
import com.garvalio.android.dialogs.UpVotedPlusAskedListPopup;
import com.garvalio.android.listeners.OnOpinionCompletionListener;
import com.garvalio.android.listeners.OnVotingListener;
import com.garvalio.android.model.Answer;
import com.garvalio.android.model.Question;
import com.garvalio.android.networking.base.ApiInterfaceListener;
import com.garvalio.android.networking.base.SuccessFailListener;
import com.garvalio.android.networking.wrappers.AnswerEventWrappers;
import com.garvalio.android.storage.QAVars;
import com.garvalio.android.storage.QuestionVars;
import com.garvalio.android.utils.Valids;
import com.garvalio.android.utils.Vars;
import com.garvalio.android.views.AskSnackBar;
import com.garvalio.android.views.AskTextView;
import com.garvalio.android.views.OnPrivacyToggleListener;
import com.garvalio.android.views.PrivacyToggle;
import com.garvalio.android.views.ScreenShot;
import com.garvalio.android.wrapper.qa.QuestionWrapper;

import java.util.List;
import java.util.Vector;

import org.json.JSONObject;

public class QATemplate {
    /**
     * Used to inflate layouts, read string resources, build dialogs and find the root layout for
     * snack bars.
     */
    Activity activity;
    /**
     * Stays null until setUpListeners first gives the answer list an adapter.
     */
    RecyclerView.LayoutManager mLayoutManager;

    /*Template data*/
    String page;
    /**
     * Every handler reads the answers through this wrapper when its event arrives, so a position
     * always indexes the list as it stands at that moment.
     */
    QuestionWrapper questionWrapper;
    LinearLayout bottomBar;
    /**
     * Editor for adding or editing an answer, which gets the share button and privacy layout in
     * connectViews.
     */
    AddAnswerTemplate addAnswerWrapper;
    AnswerListAdapter answerListAdapter;
    /**
     * Shared with other screens; this class reads and writes upvotedPosition, topOfPublicPosition
     * and sharedQuestionId on it.
     */
    QuestionVars questionVars;
    /**
     * Shared source of the current privacy and anonymous modes that go into vote payloads and onto
     * answers.
     */
    QAVars qaVars;
    QATemplateProc qaTemplateProc;
    ShareDialog shareDialog;

    /**
     * Set only by editQAAnswer, and read through getEditedAnswerPosition together with getEdit so
     * a caller can tell an edit from a new answer.
     */
    int editedAnswerPosition;
    /**
     * Starts false, set true by editQAAnswer and false again by addAnswer.
     */
    Boolean isEdit;
    /**
     * Keeps the exact instance registered on PrivacyToggle, so removePrivacyListener can remove
     * that same object; it is null until setUpListeners runs.
     */
    OnPrivacyToggleListener onPrivacyToggleListener;

    /**
     * Only creates objects here; no view is bound and nothing is attached to the screen until
     * setUpBasics.
     */
    public QATemplate(Activity activity, QuestionWrapper questionWrapper, LinearLayout bottomBar) {
        this.activity = activity;
        this.bottomBar = bottomBar;
        // Inflated with no parent, so both layouts exist off screen until inflateTemplateLayout
        // adds them to templateLayout.
        template = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.layout_template, null);
        messageTemplate = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.layout_message, null);
        qaVars = QAVars.getInstance();
        isEdit = false;
        this.questionWrapper = questionWrapper;
        addAnswerWrapper = new AddAnswerTemplate(activity);
        this.answerListAdapter = new AnswerListAdapter(activity, this.questionWrapper);
        this.questionVars = QuestionVars.getInstance();
        qaTemplateProc = new QATemplateProc(activity, this.questionWrapper);
        shareDialog = new ShareDialog(activity);
    }

    /**
     * The order matters: the views must be inside templateLayout before connectViews can find
     * them, and the listeners attach to the views that connectViews binds.
     */
    public void setUpBasics(RelativeLayout templateLayout, String page) {
        this.page = page;
        this.templateLayout = templateLayout;


        /*guiding listeners*/
        inflateTemplateLayout();
        connectViews();
        setUpListeners();
    }

    /*Layout connectors*/
    RelativeLayout templateLayout;
    /**
     * Attached to privacyIconLayout only in refreshTemplateData, so the privacy icon reacts to
     * taps only after a question has been shown.
     */
    View.OnClickListener privacyClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toogleMode();
        }
    };

    /**
     * Sibling children of templateLayout; showMessageView and showTemplate keep only one of them
     * visible at a time.
     */
    RelativeLayout template, messageTemplate;


    /*data connectors*/
    AskTextView templateGarvaLioCount, templateTimeStamp, templateQuestion;
    ImageView shareButton, templateBellIcon,templateTimeStampIcon;
    LinearLayout templateTitleOnTopOfQuestion, templateTitleBelowQuestion;
    RecyclerView templateAnswersList;
    RelativeLayout privacyIconLayout;
    AskTextView messageView;

    /*Template models*/
    AnswerListChangeListener answerListChangeListener;

    public void listenForAnswer(OnOpinionCompletionListener onOpinionCompletionListener, AnswerListChangeListener answerListChangeListener) {
        addAnswerWrapper.listenForAnswer(onOpinionCompletionListener);
        this.answerListChangeListener = answerListChangeListener;
    }


    public void listenForVoting(OnVotingListener onVotingListener) {
        this.onVotingListener = onVotingListener;
    }

    OnVotingListener onVotingListener;


    /**
     * messageView is still null on the first call from inflateTemplateLayout, so that call only
     * switches visibility; a null message leaves whatever text was there before.
     */
    public void showMessageView(String message) {
        bottomBar.setVisibility(View.INVISIBLE);
        template.setVisibility(View.INVISIBLE);
        messageTemplate.setVisibility(View.VISIBLE);
        if (messageView != null) {
            if (message != null) {
                messageView.setText(message);
            }
        }
    }

    /**
     * Runs only from refreshTemplateData once a question exists, bringing back the bottom bar that
     * showMessageView hid.
     */
    private void showTemplate() {
        bottomBar.setVisibility(View.VISIBLE);
        template.setVisibility(View.VISIBLE);
        messageTemplate.setVisibility(View.INVISIBLE);
    }

    /**
     * Starts in the message state, so the template stays hidden until refreshTemplateData finds a
     * question to show.
     */
    private void inflateTemplateLayout() {
        templateLayout.addView(template);
        templateLayout.addView(messageTemplate);
        showMessageView(null);
    }

    /**
     * The lookups run on templateLayout, which holds both inflated children, so ids from either
     * layout are found; messageView is looked up directly in messageTemplate.
     */
    private void connectViews() {
        templateGarvaLioCount = (AskTextView) templateLayout.findViewById(R.id.templateGarvaLioCount);
        templateTimeStamp = (AskTextView) templateLayout.findViewById(R.id.templateTimeStamp);
        templateTimeStampIcon = (ImageView) templateLayout.findViewById(R.id.templateTimeStampIcon);
        templateTitleOnTopOfQuestion = (LinearLayout) templateLayout.findViewById(R.id.templateTitleOnTopOfQuestion);
        templateTitleBelowQuestion = (LinearLayout) templateLayout.findViewById(R.id.templateTitleBelowQuestion);
        templateQuestion = (AskTextView) templateLayout.findViewById(R.id.templateQuestion);
        shareButton = (ImageView) templateLayout.findViewById(R.id.shareButton);
        privacyIconLayout = (RelativeLayout) templateLayout.findViewById(R.id.privacyIconLayout);
        templateBellIcon = (ImageView) templateLayout.findViewById(R.id.templateBellIcon);


        templateAnswersList = (RecyclerView) templateLayout.findViewById(R.id.templateAnswersList);

        // Paints the privacy icon for the current mode as soon as it is bound, before any toggle
        // happens.
        PrivacyToggle.refreshPrivacy(privacyIconLayout);
        // The share button's background must be a GradientDrawable, or this cast throws; the
        // colour is set on that shape.
        GradientDrawable bgShape = (GradientDrawable) shareButton.getBackground();
        bgShape.setColor(Color.parseColor(Vars.darkRedColorHex));
        // setElevation exists only from API 21, so older devices show the button without the
        // raised shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            shareButton.setElevation(8);
        }

        addAnswerWrapper.connectViews(shareButton, privacyIconLayout);
        messageView = (AskTextView) messageTemplate.findViewById(R.id.messageView);


        // Runs after the colour is set, and again after each share made from the long-press
        // dialog.
        shareDialog.updateShareButtonDesign(shareButton);
    }

    /** The screen that shows this template calls this when its view is destroyed. */
    public void removePrivacyListener() {
        PrivacyToggle.removeListener(onPrivacyToggleListener);
    }

    /**
     * The fragment that shows this template asks for the share permission, so that the result
     * comes back to it and then to requestPermissionResponse.
     */
    public void askPermissionsThrough(Fragment fragment) {
        shareDialog.setFragment(fragment);
    }

    /**
     * Only ScreenShot.WRITE_EXTERNAL is handled and other request codes fall through. A granted
     * first result retries autoShare, while a denial or an empty result shows the error snack bar
     * on the activity's rootLayout.
     */
    public void requestPermissionResponse(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case ScreenShot.WRITE_EXTERNAL:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    shareDialog.autoShare();
                } else {
                    AskSnackBar.show(activity.findViewById(R.id.rootLayout), activity.getResources().getString(R.string.permission_write_external_error));
                }
                return;
        }
    }


    /**
     * Changes the mode on PrivacyToggle; the icon is redrawn through the listener registered in
     * setUpListeners.
     */
    private void toogleMode() {
        PrivacyToggle.togglePrivacy(privacyIconLayout);
    }

    /**
     * Wiring happens only while the list has no adapter, and the adapter is set inside this block,
     * so a second call adds no duplicate listeners.
     */
    private void setUpListeners() {
        if (templateAnswersList.getAdapter() == null) {
            mLayoutManager = new LinearLayoutManager(activity);
            templateAnswersList.setLayoutManager(mLayoutManager);
            templateAnswersList.setItemAnimator(new DefaultItemAnimator());
            templateAnswersList.setAdapter(answerListAdapter);
            // Row taps are checked against the current answer count. An add-answer row opens the
            // editor and a see-more row is passed to answerListChangeListener; any other row does
            // nothing here, because accessory taps come through the adapter listener below.
            templateAnswersList.addOnItemTouchListener(new RecyclerTouchListener(activity, templateAnswersList, new ClickListener() {
                @Override
                public void onClick(View view, final int position) {
                    if (Valids.isValidPosition(position, questionWrapper.getQuestion().getAnswers().size())) {
                        if (questionWrapper.getQuestion().getAnswers().get(position).getAddAnswer()) {
                            addAnswer();
                        } else if (questionWrapper.getQuestion().getAnswers().get(position).getSeeMore()) {
                            if (answerListChangeListener != null) {
                                answerListChangeListener.onSeeMoreClicked();
                            }
                        }
                    }
                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));

            // Tapping the title area above the question opens a popup titled question_asked_by,
            // listing the question's friends.
            templateTitleOnTopOfQuestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UpVotedPlusAskedListPopup plusAskedList = new UpVotedPlusAskedListPopup(activity);
                    plusAskedList.createDialog(activity.getResources().getString(R.string.question_asked_by));
                    plusAskedList.getAndUpdateFriendsList(questionWrapper.getQuestion().getFriendsList());
                }
            });

            // The listener is registered on PrivacyToggle, so a privacy change made anywhere
            // refreshes this template's icon, until removePrivacyListener drops it.
            PrivacyToggle.addListener(onPrivacyToggleListener = new OnPrivacyToggleListener() {
                @Override
                public void onToggle() {
                    PrivacyToggle.refreshPrivacy(privacyIconLayout);
                }
            });

            // Each accessory callback gets the adapter position and looks up the answer in
            // questionWrapper when it fires.
            answerListAdapter.listen(new OnAnswerAccessoryViewClickListener() {
                @Override
                public void onGarvaLioClicked(int position) {
                    // On a locked question nothing is sent. Any exception while building the
                    // payload or indexing the answer is printed and swallowed, so the tap simply
                    // has no effect.
                    try {
                        if (questionWrapper.getQuestion().isLocked()) {

                        } else {
                            // The plus-ask payload carries question_id, page, privacy_mode and
                            // option PLUS_ASKED; the server result comes back to plusAskedClick.
                            JSONObject payload = new JSONObject();
                            payload.put("question_id", questionWrapper.getQuestion().getId());
                            payload.put("page", page);
                            AnswerEventWrappers answerEventWrappers = new AnswerEventWrappers(activity, plusAskedClick, questionWrapper);
                            payload.put("privacy_mode", qaVars.getPrivacyMode());
                            payload.put("option", Vars.PLUS_ASKED);
                            answerEventWrappers.makeSelectEventCallWith(payload, position, questionWrapper.getQuestion().getAnswers().get(position).getId());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onUpVoteClicked(int position) {

                    try {
                        if (questionWrapper.getQuestion().isLocked()) {

                        } else {
                            JSONObject payload = new JSONObject();
                            payload.put("question_id", questionWrapper.getQuestion().getId());
                            payload.put("page", page);
                            // Its result goes to upVotedClick. Example: an answer with
                            // getUpvoted() == 0 sends a select with option UPVOTE and
                            // privacy_mode, while a value of 1 sends a deselect of type
                            // ANS_DESELECT with no privacy mode.
                            AnswerEventWrappers answerEventWrappers = new AnswerEventWrappers(activity, upVotedClick, questionWrapper);

                            if (questionWrapper.getQuestion().getAnswers().get(position).getUpvoted() == 0) {
                                payload.put("option", Vars.UPVOTE);
                                payload.put("privacy_mode", qaVars.getPrivacyMode());
                                answerEventWrappers.makeSelectEventCallWith(payload, position, questionWrapper.getQuestion().getAnswers().get(position).getId());
                            } else {
                                payload.put("type", Vars.ANS_DESELECT);
                                answerEventWrappers.makeDeSelectEventCallWith(payload, position);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onPlusAskedFriendClicked(int position) {
                    // Lists the friends stored on the answer itself, under the opinion_upvoted_by
                    // title.
                    UpVotedPlusAskedListPopup plusAskedList = new UpVotedPlusAskedListPopup(activity);
                    plusAskedList.createDialog(activity.getResources().getString(R.string.opinion_upvoted_by));
                    plusAskedList.getAndUpdateFriendsList(questionWrapper.getQuestion().getAnswers().get(position).getfList());
                }

                @Override
                public void onLongPressed(int position) {
                    // Unlike the friends list, the public upvoters are fetched by answer id inside
                    // the popup.
                    UpVotedPlusAskedListPopup upVotedList = new UpVotedPlusAskedListPopup(activity);
                    upVotedList.createDialog(activity.getResources().getString(R.string.opinion_public_upvoted_by));
                    upVotedList.getPublicUpVotedList(questionWrapper.getQuestion().getAnswers().get(position).getId());
                }

                @Override
                public void editAnswer(int position) {
                    editQAAnswer(position);
                }

                @Override
                public void deleteAnswer(int position) {
                    deleteQAAnswer(position);
                }

            });

            // Scrolls so the row at topOfPublicPosition sits at the top with offset 0, then
            // records the question id in QuestionVars and shares. If the cast or scroll throws,
            // the error is printed and the share still goes ahead.
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        ((LinearLayoutManager) templateAnswersList.getLayoutManager()).scrollToPositionWithOffset(questionVars.topOfPublicPosition, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    questionVars.sharedQuestionId = questionWrapper.getQuestion().getId();
                    shareDialog.autoShare();
                }
            });

            // Does the same scroll and id recording, then opens the share dialog instead of
            // sharing at once. Returning true consumes the long press, so the plain click handler
            // does not also fire.
            shareButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    try {
                        ((LinearLayoutManager) templateAnswersList.getLayoutManager()).scrollToPositionWithOffset(questionVars.topOfPublicPosition, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    questionVars.sharedQuestionId = questionWrapper.getQuestion().getId();
                    shareDialog.createDialog(new OnShareMadeListener() {
                        @Override
                        public void onShareMade() {
                            shareDialog.updateShareButtonDesign(shareButton);
                        }
                    });
                    return true;
                }
            });
        }
    }

    private void deleteQAAnswer(final int position) {
        // The answer is captured when the request is sent and is removed from the list only on
        // success, wherever it stands by then. Every error callback leaves the list as it is.
        final Answer deleted = questionWrapper.getQuestion().getAnswers().get(position);
        // Every error callback is empty, so a failed delete leaves the list and the screen
        // unchanged.
        com.garvalio.android.networking.Answer answer = new com.garvalio.android.networking.Answer(activity, new ApiInterfaceListener() {
            @Override
            public void onDataObtained(Object data) {
                // Removes the captured object rather than an index, so answers added or removed
                // while the request was in flight do not shift which one goes.
                questionWrapper.getQuestion().getAnswers().remove(deleted);
                if (answerListChangeListener != null) {
                    answerListChangeListener.onAnswerDeleted(deleted);
                }
                // Recalculates the top upvote before redrawing, so the list reflects the answer
                // that is gone.
                notifyAnswerListOfDataChange();
            }

            @Override
            public void onErrorObtained(int statusCode, String data) {

            }

            @Override
            public void onNetworkNotFound() {

            }

            @Override
            public void poorNetworkOrNotFound() {

            }

            @Override
            public void requestWasCancelled() {

            }
        });
        // Reads the id at the same index, at call time, so it matches the answer captured above.
        answer.deleteAnswer(questionWrapper.getQuestion().getAnswers().get(position).getId());
    }

    /**
     * Redraws and jumps to the first row. It returns true even when refreshTemplateData fell back
     * to the message view, and a scroll failure is only printed.
     */
    public boolean refreshTemplateWithNewQA() {
        refreshTemplateData();
        try {
            ((LinearLayoutManager) templateAnswersList.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * A null wrapper or a null question shows no_data_found and returns false. Otherwise it fills
     * every view from the question, redraws the list and returns true.
     */
    private boolean refreshTemplateData() {
        boolean result = false;
        if (questionWrapper == null) {
            showMessageView(activity.getResources().getString(R.string.no_data_found));
        } else {
            Question question = questionWrapper.getQuestion();
            if (question == null) {
                showMessageView(activity.getResources().getString(R.string.no_data_found));
            } else {
                // Gives the share dialog the current id before anything is drawn, so a share made
                // from this screen refers to the question shown.
                shareDialog.setQuestionId(questionWrapper.getQuestion().getId());
                showTemplate();
                // QATemplateProc builds the title rows above and below the question.
                qaTemplateProc.processTopBarData(templateTitleOnTopOfQuestion);
                templateQuestion.setText(question.getQuestion());
                qaTemplateProc.processBottomBarData(templateTitleBelowQuestion);
                // The bell shows only if the row below the question got at least one child; for
                // example, zero children hide it.
                if (templateTitleBelowQuestion.getChildCount() <= 0) {
                    templateBellIcon.setVisibility(View.INVISIBLE);
                } else {
                    templateBellIcon.setVisibility(View.VISIBLE);
                }
                templateTimeStamp.setText(question.getTime());
                // The clock icon is hidden whenever Valids rejects the time string, even though
                // that text is still set.
                if(!Valids.isStringvalid(question.getTime())) {
                    templateTimeStampIcon.setVisibility(View.INVISIBLE);
                } else {
                    templateTimeStampIcon.setVisibility(View.VISIBLE);
                }
                templateGarvaLioCount.setText(question.getPlusaskcount());

                // Every refresh tells the voting listener false, whether or not anything changed.
                if (onVotingListener != null) {
                    onVotingListener.onUpdateBottomBar(false);
                }

                notifyAnswerListOfDataChange();

                // Attached on each successful refresh, so the privacy toggle only works once a
                // question is on screen.
                privacyIconLayout.setOnClickListener(privacyClick);


                result = true;
            }
        }

        return result;
    }

    /**
     * findTopUpVote runs before notifyDataSetChanged so the adapter redraws with the top upvote
     * already recalculated; questionWrapper is assumed non-null here.
     */
    public void notifyAnswerListOfDataChange() {
        if (answerListAdapter != null) {
            questionWrapper.findTopUpVote();
            answerListAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Flips the question's own plus-ask and ignores position. For example, from 1 it drops to 0
     * and lowers the count and the bottom bar gets false; from 0 it records the anon mode, raises
     * the count and sends true. A failure changes nothing.
     */
    public SuccessFailListener plusAskedBottomClick = new SuccessFailListener() {
        @Override
        public void success(int position) {
            if (questionWrapper.getQuestion().getPlusAsked() == 1) {
                questionWrapper.getQuestion().setPlusAsked(0);
                questionWrapper.getQuestion().reduceGarvaLioCount();

                if (onVotingListener != null) {
                    onVotingListener.onUpdateBottomBar(false);
                }
            } else {
                questionWrapper.getQuestion().setPlusAsked(1);
                questionWrapper.getQuestion().setAnonFlag(qaVars.getAnonMode());
                questionWrapper.getQuestion().increaseGarvaLioCount();
                if (onVotingListener != null) {
                    onVotingListener.onUpdateBottomBar(true);
                }
            }
            refreshTemplateData();
        }

        @Override
        public void failed(int position) {
        }
    };

    /**
     * Handles a plus-ask on an answer. Any earlier vote on another answer is removed, the clicked
     * answer is marked or unmarked, and the question's plus-ask flag is flipped. The refresh at
     * the end runs even when the position is out of range and nothing else changed.
     */
    public SuccessFailListener plusAskedClick = new SuccessFailListener() {
        @Override
        public void success(int position) {
            String recentPlusAskedAnswerId = null;
            // An upvotedPosition past the end of the list throws inside the try, leaving no
            // earlier vote to clear.
            if (questionVars.upvotedPosition != -1) {
                try {
                    recentPlusAskedAnswerId = questionWrapper.getQuestion().getAnswers().get(questionVars.upvotedPosition).getId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (Valids.isValidPosition(position, questionWrapper.getQuestion().getAnswers().size())) {

                String answerId = questionWrapper.getQuestion().getAnswers().get(position).getId();
                // Every answer the question returns for the clicked id is updated together, and
                // likewise for the earlier vote's id.
                List<Answer> selectedAnswers = questionWrapper.getQuestion().getAllAnswersWith(answerId);
                List<Answer> upVotedAnswers = new Vector<>();
                if (recentPlusAskedAnswerId != null) {
                    upVotedAnswers = questionWrapper.getQuestion().getAllAnswersWith(recentPlusAskedAnswerId);
                }

                // Read before the clearing loop, because that loop resets the clicked answer when
                // it carries the earlier vote. Example: with the vote on A, clicking A again
                // yields true and ends with no vote, while clicking B moves the vote from A to B.
                boolean toUnGarvaLio = questionWrapper.getQuestion().getAnswers().get(position).getUpvoted() == 1 ? true : false;

                for (Answer answer : upVotedAnswers) {
                    answer.reduceUpVoteCount();
                    answer.setUpvoted(0);
                }

                for (Answer answer : selectedAnswers) {
                    if (!toUnGarvaLio) {
                        answer.setUpvoted(1);
                        answer.setAnnon_mode(qaVars.getAnonMode());
                        answer.increaseUpVoteCount();
                        answer.setJustPlusASked(true);
                    }
                }
                // The vote now sits on this answer, or on none, so that the next vote removes the
                // right one.
                questionVars.upvotedPosition = toUnGarvaLio ? -1 : position;

                notifyAnswerListOfDataChange();

                if (onVotingListener != null) {
                    if (!toUnGarvaLio) {
                        onVotingListener.onPlusAsked(questionWrapper.getQuestion().getAnswers().get(position).getId());
                    }
                }

                // Flips the question's plus-ask on every in-range success, whether the answer was
                // voted or unvoted.
                Question question = questionWrapper.getQuestion();
                if (question.getPlusAsked() == 0) {
                    question.setPlusAsked(1);
                    question.setAnonFlag(qaVars.getAnonMode());
                    question.increaseGarvaLioCount();
                } else {
                    question.setPlusAsked(0);
                    question.reduceGarvaLioCount();
                }
            }

            refreshTemplateData();
        }

        @Override
        public void failed(int position) {
        }
    };

    /**
     * Works like plusAskedClick but for upvotes. It has no position range check, and it clears the
     * question's plus-ask when one is set rather than flipping it.
     */
    SuccessFailListener upVotedClick = new SuccessFailListener() {

        @Override
        public void success(int position) {

            String recentPlusAskedAnswerId = null;
            if (questionVars.upvotedPosition != -1) {
                try {
                    recentPlusAskedAnswerId = questionWrapper.getQuestion().getAnswers().get(questionVars.upvotedPosition).getId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // get(position) here is not guarded, so an out-of-range position throws from this
            // callback.
            String answerId = questionWrapper.getQuestion().getAnswers().get(position).getId();
            List<Answer> selectedAnswers = questionWrapper.getQuestion().getAllAnswersWith(answerId);
            List<Answer> upVotedAnswers = new Vector<>();
            if (recentPlusAskedAnswerId != null) {
                upVotedAnswers = questionWrapper.getQuestion().getAllAnswersWith(recentPlusAskedAnswerId);
            }

            // Read before the clearing loop, for the same reason as in plusAskedClick.
            boolean toUnGarvaLio = questionWrapper.getQuestion().getAnswers().get(position).getUpvoted() == 1 ? true : false;

            for (Answer answer : upVotedAnswers) {
                // Entries are null-checked here before being cleared.
                if (answer != null ) {
                    answer.setUpvoted(0);
                    answer.reduceUpVoteCount();
                }
            }

            // upvotedPosition is set inside the loop, so it changes only when at least one answer
            // matches the id; for example, no matches leave the old position in place.
            for (Answer answer : selectedAnswers) {
                if (!toUnGarvaLio) {
                    answer.setUpvoted(1);
                    answer.setAnnon_mode(qaVars.getAnonMode());
                    answer.setJustUpVoted(true);
                    answer.increaseUpVoteCount();
                    questionVars.upvotedPosition = position;
                } else {
                    questionVars.upvotedPosition = -1;
                }
            }

            // Only a new upvote is reported; an unvote tells the listener nothing.
            if (onVotingListener != null) {
                if (!toUnGarvaLio) {
                    onVotingListener.onUpVoted(questionWrapper.getQuestion().getAnswers().get(position).getId());
                }
            }

            // After an upvote or unvote, a plus-ask on the question is cleared and its count
            // lowered; a question without one is left alone.
            Question question = questionWrapper.getQuestion();
            if (question.getPlusAsked() == 1) {
                question.setPlusAsked(0);
                question.reduceGarvaLioCount();
            }

            refreshTemplateData();
        }

        @Override
        public void failed(int position) {
        }
    };

    /**
     * Marks the editor as adding a new answer and opens it in its non-edit state.
     */
    private void addAnswer() {
        isEdit = false;
        addAnswerWrapper.viewIsActive(false);
    }

    /**
     * The position is the index when editing starts; later changes to the list can make it point
     * at a different answer.
     */
    private void editQAAnswer(int position) {
        editedAnswerPosition = position;
        isEdit = true;
        // The editor starts filled with the current answer text before it opens in edit mode.
        addAnswerWrapper.setPrefilledData(questionWrapper.getQuestion().getAnswers().get(position).getAnswer());
        addAnswerWrapper.viewIsActive(true);
    }

    /**
     * Meaningful only while getEdit returns true.
     */
    public int getEditedAnswerPosition() {
        return editedAnswerPosition;
    }

    public Boolean getEdit() {
        return isEdit;
    }

    public String getPage() {
        return page;
    }
}

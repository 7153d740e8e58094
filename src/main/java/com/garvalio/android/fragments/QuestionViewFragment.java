/*
 * Shows one question with its answers and lets the user answer, edit an answer, vote, plus-ask and
 * step to the next question of the list the screen was opened from. onActivityCreated reads the
 * source screen from the shared QAVars singleton, picks the matching shared QuestionWrapper,
 * builds a QATemplate over it and wires its listeners; it then loads the JSON template argument
 * into that wrapper and answerDao and binds the bottom bar buttons. The answers shown are rebuilt
 * from answerDao into the wrapper's question, and the template is told to redraw. Network
 * callbacks from the answer and QnA requests update the wrapper and the view, and most failure
 * paths close the screen with pop(). State is shared through the QAVars and QuestionVars
 * singletons and the per-list wrapper singletons, whose selected positions the Next button moves
 * forward.
 */
package com.garvalio.android.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garvalio.android.R;
import com.garvalio.android.adapters.listeners.AnswerListChangeListener;
import com.garvalio.android.database.dao.AnswerDao;
import com.garvalio.android.listeners.OnOpinionCompletionListener;
import com.garvalio.android.listeners.OnVotingListener;
import com.garvalio.android.model.Answer;
import com.garvalio.android.model.ProfileAskedModel;
import com.garvalio.android.model.UpVotedListModel;
import com.garvalio.android.model.delegates.ProfileUpVotedModel;
import com.garvalio.android.model.delegates.QuestionOnlyModel;
import com.garvalio.android.networking.QnA;
import com.garvalio.android.networking.base.ApiInterfaceListener;
import com.garvalio.android.networking.wrappers.AnswerEventWrappers;
import com.garvalio.android.storage.QAVars;
import com.garvalio.android.storage.QuestionVars;
import com.garvalio.android.template.QATemplate;
import com.garvalio.android.utils.Vars;
import com.garvalio.android.views.AskSnackBar;
import com.garvalio.android.views.AskTextView;
import com.garvalio.android.wrapper.QuestionsOnlyWrapper;
import com.garvalio.android.wrapper.profile.AskedProfileListWrapper;
import com.garvalio.android.wrapper.profile.UpVotedProfileListWrapper;
import com.garvalio.android.wrapper.qa.QAWrapperSupport;
import com.garvalio.android.wrapper.qa.QuestionWrapper;
import com.garvalio.android.wrapper.tabs.AskAllListWrapper;
import com.garvalio.android.wrapper.tabs.AskUpdatesWrapper;
import com.garvalio.android.wrapper.tabs.HotListWrapper;
import com.garvalio.android.wrapper.tabs.UpvotedListWrapper;

import java.util.List;

import org.json.JSONObject;

public class QuestionViewFragment extends Fragment {
    RelativeLayout topBarLayout;
    QAVars qaVars;
    AskTextView title, rightButton;
    ImageView backIcon, backButton, questionGarvaLioButton;
    QuestionVars questionVars;
    LinearLayout bottomBarLayout;
    /**
     * Set in onActivityCreated to one of the shared QuestionWrapper instances, chosen by source
     * screen; it holds the question on display, and every request and redraw below reads it.
     */
    QuestionWrapper questionWrapper;
    RelativeLayout rightButtonTappable, questionGarvaLioButtonTappable, backButtonTappable, templateLayout;
    /**
     * Stays null when onActivityCreated returns early on an unknown source screen, which is why
     * onDestroyView checks it.
     */
    QATemplate qaTemplate;
    /**
     * Created anew for each view; the template argument and each fetched question fill it, and the
     * answer lists shown are rebuilt from it.
     */
    AnswerDao answerDao;


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The template's privacy listener goes with the view; onActivityCreated adds a new one.
        if (qaTemplate != null)
            qaTemplate.removePrivacyListener();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onCreateView has inflated the layout, so getView() is non-null for the
        // lookups below. The wrapper must be chosen before the QATemplate is built, and the
        // listeners are set before the template argument is processed.
        super.onActivityCreated(savedInstanceState);

        // Init all Views
        rightButtonTappable = (RelativeLayout) getView().findViewById(R.id.rightButtonTappable);
        questionGarvaLioButtonTappable = (RelativeLayout) getView().findViewById(R.id.questionGarvaLioButtonTappable);
        backButtonTappable = (RelativeLayout) getView().findViewById(R.id.backButtonTappable);
        templateLayout = (RelativeLayout) getView().findViewById(R.id.addQuestionTemplateLayout);

        // Both are app-wide singletons; the screen that opened this one sets their values, and
        // those values decide the flow here.
        questionVars = QuestionVars.getInstance();
        qaVars = QAVars.getInstance();

        bottomBarLayout = (LinearLayout) getView().findViewById(R.id.bottomBarLayout);
        topBarLayout = (RelativeLayout) getView().findViewById(R.id.topBarLayout);
        title = (AskTextView) getView().findViewById(R.id.title);
        backIcon = (ImageView) getView().findViewById(R.id.backIcon);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop();
            }
        });
        rightButton = (AskTextView) getView().findViewById(R.id.rightButton);
        backButton = (ImageView) getView().findViewById(R.id.backButton);
        // Filled later by QAWrapperSupport.processAndAddToStandAlone, with the template argument
        // and with each question fetched by Next.
        answerDao = new AnswerDao(getContext());
        questionGarvaLioButton = (ImageView) getView().findViewById(R.id.questionGarvaLioButton);

        // Picks one shared QuestionWrapper per source screen. Search and add-question share the
        // search instance and are the only screens that show the top bar, with different titles.
        // An unknown value pops and stops here, since nothing below works without a wrapper.
        if (qaVars.getNextFunctionality()==QAVars.HOT_PAGE){
            topBarLayout.setVisibility(View.GONE);
            questionWrapper = QuestionWrapper.getHotInstance();
        }else if (qaVars.getNextFunctionality()==QAVars.SEARCH_PAGE || qaVars.getNextFunctionality()==QAVars.ADD_QUESTION_PAGE){
            topBarLayout.setVisibility(View.VISIBLE);
            if (qaVars.getNextFunctionality()==QAVars.SEARCH_PAGE)
                title.setText(getResources().getString(R.string.search));
            if (qaVars.getNextFunctionality() == QAVars.ADD_QUESTION_PAGE)
                title.setText(getResources().getString(R.string.new_question_page));
            questionWrapper = QuestionWrapper.getSearchInstance();
        }else if (qaVars.getNextFunctionality()==QAVars.ASKED_ALL_PAGE || qaVars.getNextFunctionality()==QAVars.ASKED_UPDATES_PAGE || qaVars.getNextFunctionality()==QAVars.UPVOTED_PAGE){
            topBarLayout.setVisibility(View.GONE);
            questionWrapper = QuestionWrapper.getAskedUpvotedInstance();
        }else if(qaVars.getNextFunctionality()==QAVars.PROFILE_UPVOTED_PAGE){
            topBarLayout.setVisibility(View.GONE);
            questionWrapper = QuestionWrapper.getProfileUpvotedInstance();
        }else if (qaVars.getNextFunctionality()==QAVars.PROFILE_ASKED_PAGE) {
            topBarLayout.setVisibility(View.GONE);
            questionWrapper = QuestionWrapper.getProfileAskedInstance();
        }else{
            AskSnackBar.toast(getContext(),getResources().getString(R.string.unknown_error));
            pop();
            return;
        }


         // The template is bound to the chosen wrapper and the bottom bar. setUpBasics gets the
         // current QAVars page, the same page value later sent with question fetches and ask
         // events. Passing this fragment to askPermissionsThrough routes permission results back
         // to onRequestPermissionsResult below.
         qaTemplate = new QATemplate(getActivity(), questionWrapper, bottomBarLayout);
         qaTemplate.setUpBasics(templateLayout, qaVars.getPage());
         qaTemplate.askPermissionsThrough(this);
         qaTemplate.listenForAnswer(new OnOpinionCompletionListener() {
            @Override
            public void onopinionMade(String opinion) {
                // Empty text sends no request and only shows the no_answer snackbar.
                if (!opinion.isEmpty()) {
                    // In edit mode the answer id is read from the question's current list at the
                    // template's edited position, and that same position is passed on so
                    // editOpinion changes the element the user edited.
                    if (qaTemplate.getEdit()) {
                        editOpinion(opinion, questionWrapper.getQuestion().getAnswers().get(qaTemplate.getEditedAnswerPosition()).getId(), qaTemplate.getEditedAnswerPosition());
                    } else {
                        addOpinion(opinion);
                    }
                } else {
                    AskSnackBar.show(getActivity().findViewById(R.id.rootLayout), getResources().getString(R.string.no_answer));
                }
            }
        }, new AnswerListChangeListener() {
            @Override
            public void onSeeMoreClicked() {
                // "See more" rebuilds the list from answerDao without the hiding applied on first
                // display.
                showAnswersWithoutHide();
            }

            @Override
            public void onAnswerDeleted(Answer answer) {
                // Keeps the DAO's list in step with the template, since the lists shown here are
                // rebuilt from answerDao.
                answerDao.getActualList().remove(answer);
            }
        });
        qaTemplate.listenForVoting(new OnVotingListener() {
            @Override
            public void onUpVoted(String answerId) {

                // Marks the hot list as changed only when this screen was opened from it.
                if (qaVars.getNextFunctionality()==QAVars.HOT_PAGE) {
                    HotListWrapper.getInstance(getContext()).setChangeMade(true);
                }
                    // Closes the screen one second after the vote, through a Handler created on
                    // the thread that runs this callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                pop();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    },1000);

            }

            @Override
            public void onPlusAsked(String answerId) {

                // Same as for an upvote: the hot list is marked changed only for the hot page
                // source, then the screen closes after one second.
                if (qaVars.getNextFunctionality()==QAVars.HOT_PAGE) {
                    HotListWrapper.getInstance(getContext()).setChangeMade(true);
                }

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                pop();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    },1000);

            }

            @Override
            public void onUpdateBottomBar(Boolean withQuestionRefresh) {
                // The bottom bar is repainted first in both cases, so the ask icon reflects the
                // current plus-ask and anon flags.
                bottomBar();
                if (withQuestionRefresh){

                    // Unlike the two callbacks above, this sets the hot list flag whatever the
                    // source page is, then closes the screen after one second.
                    HotListWrapper.getInstance(getContext()).setChangeMade(true);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    pop();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }, 1000);
                }
            }
        });

        // Process arguments
        Bundle bundle = getArguments();
        // The template argument is a JSON string stored under QAVars.TEMPLATE. With no bundle or
        // no such key, the else branch at the end shows unknown_error and pops.
        String template = null;
        if (bundle != null) {
            template = bundle.getString(QAVars.TEMPLATE);
        }
        if (template != null) {

            try {
                // Fills answerDao and the wrapper from the parsed template; the "others" object
                // then decides whether the popup is shown. A parse failure is only logged, and the
                // steps after it still run with whatever the wrapper holds.
                QAWrapperSupport.processAndAddToStandAlone(new JSONObject(template), getContext(), answerDao, questionWrapper);
                if (QAWrapperSupport.shouldIShowPopup((new JSONObject(template)).getJSONObject("others")))
                    QAWrapperSupport.showPopup(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The order matters: the template takes the new question first, then
            // showAnswersWithHide replaces its answers from answerDao (popping if there is no
            // question), then bottomBar reads the question's flags.
            qaTemplate.refreshTemplateWithNewQA();
            showAnswersWithHide();
            bottomBar();
            backButtonTappable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pop();
                }
            });

            // "Next" moves the stored selection in the source list's singleton forward by one and
            // loads that question. The position is saved before the request is made, so a load
            // that fails closes the screen rather than leave the old question shown under it. On
            // the last item (position 4 of 5) the screen pops and the selection stays on that item.
            rightButtonTappable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Each branch uses the list singleton that matches the source screen and
                        // checks selected position + 1 against that list's size. For example, with
                        // 3 search results and position 1, position becomes 2 and its question is
                        // fetched; at position 2 the screen pops.
                        if (qaVars.getNextFunctionality() == QAVars.SEARCH_PAGE) {

                            QuestionsOnlyWrapper questionsOnlyWrapper = QuestionsOnlyWrapper.getInstance();
                            if (questionsOnlyWrapper.getSelectedPosition() + 1 < questionsOnlyWrapper.getNumberOfQuestions()) {
                                questionsOnlyWrapper.setSelectedPosition(questionsOnlyWrapper.getSelectedPosition() + 1);
                                getAndDisplayQuestion(questionsOnlyWrapper.getQuestions().get(questionsOnlyWrapper.getSelectedPosition()).getId());

                            } else {

                                pop();
                            }

                        } else if (qaVars.getNextFunctionality() == QAVars.HOT_PAGE) {

                            HotListWrapper hotListWrapper = HotListWrapper.getInstance(getContext());
                            if (hotListWrapper.getSelectedPosition() + 1 < hotListWrapper.getNumberOfItems()) {
                                hotListWrapper.setSelectedPosition(hotListWrapper.getSelectedPosition() + 1);
                                getAndDisplayQuestion((hotListWrapper.getQuestionAt(hotListWrapper.getSelectedPosition())).getId());
                            } else {
                                pop();
                            }

                        } else if (qaVars.getNextFunctionality() == QAVars.UPVOTED_PAGE) {

                            UpvotedListWrapper upvotedListWrapper = UpvotedListWrapper.getInstance(getContext());
                            // The upvoted list is sized from its model list, and its entries give
                            // the question id through getQid().
                            if (upvotedListWrapper.getSelectedPosition() + 1 < upvotedListWrapper.getUpVotedListModels().size()) {
                                upvotedListWrapper.setSelectedPosition(upvotedListWrapper.getSelectedPosition() + 1);
                                getAndDisplayQuestion(upvotedListWrapper.getUpVotedListModels().get(upvotedListWrapper.getSelectedPosition()).getQid());
                            } else {
                                pop();
                            }

                        } else if (qaVars.getNextFunctionality() == QAVars.ASKED_UPDATES_PAGE) {

                            AskUpdatesWrapper askUpdatesWrapper = AskUpdatesWrapper.getInstance(getContext());
                            // The updates list keeps its selection under
                            // getPositionSelected/setPositionSelected rather than
                            // getSelectedPosition.
                            if (askUpdatesWrapper.getPositionSelected() + 1 < askUpdatesWrapper.getNumberOfUpdates()) {
                                askUpdatesWrapper.setPositionSelected(askUpdatesWrapper.getPositionSelected() + 1);
                                getAndDisplayQuestion(askUpdatesWrapper.getQuestionAt(askUpdatesWrapper.getPositionSelected()).getId());
                            } else {
                                pop();
                            }

                        } else if (qaVars.getNextFunctionality() == QAVars.ASKED_ALL_PAGE) {

                            AskAllListWrapper askAllListWrapper = AskAllListWrapper.getInstance(getContext());
                            if (askAllListWrapper.getSelectedPosition() + 1 < askAllListWrapper.getNumberOfAsks()) {
                                askAllListWrapper.setSelectedPosition(askAllListWrapper.getSelectedPosition() + 1);
                                getAndDisplayQuestion(askAllListWrapper.getQuestionAt(askAllListWrapper.getSelectedPosition()).getId());
                            } else {
                                pop();
                            }

                        }else if (qaVars.getNextFunctionality()==QAVars.PROFILE_UPVOTED_PAGE){

                            UpVotedProfileListWrapper upVotedProfileListWrapper = UpVotedProfileListWrapper.getInstance(getContext());
                            if (upVotedProfileListWrapper.getSelectedPosition() + 1 < upVotedProfileListWrapper.getNumberOfItems()) {
                                upVotedProfileListWrapper.setSelectedPosition(upVotedProfileListWrapper.getSelectedPosition() + 1);
                                getAndDisplayQuestion(upVotedProfileListWrapper.getUpVotedListModels().get(upVotedProfileListWrapper.getSelectedPosition()).getQid());
                            } else {
                                pop();
                            }

                        }else if (qaVars.getNextFunctionality()==QAVars.PROFILE_ASKED_PAGE){

                            AskedProfileListWrapper askedProfileListWrapper = AskedProfileListWrapper.getInstance(getContext());
                            if (askedProfileListWrapper.getSelectedPosition() + 1 < askedProfileListWrapper.getNumberOfItems()) {
                                askedProfileListWrapper.setSelectedPosition(askedProfileListWrapper.getSelectedPosition() + 1);
                                getAndDisplayQuestion(askedProfileListWrapper.getAskedListModels().get(askedProfileListWrapper.getSelectedPosition()).getQid());
                            } else {
                                pop();
                            }

                        } else {
                            // ADD_QUESTION_PAGE, and any other source without a list, has nothing
                            // to step to, so the button only closes the screen; bottomBar labels
                            // it done_text in that case.
                            pop();
                        }

                    } catch (Exception e) {
                        // Any exception, such as an index past the end of a list, is logged and
                        // the screen is closed.
                        e.printStackTrace();
                        pop();
                    }
                }
            });

            questionGarvaLioButtonTappable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a loaded question there is nothing to ask about, so only the
                    // no_data_found snackbar is shown.
                    if (questionWrapper != null && questionWrapper.getQuestion() != null) {
                        if (qaVars.getNextFunctionality()==QAVars.HOT_PAGE) {

                                HotListWrapper.getInstance(getContext()).setChangeMade(true);

                        }
                        // Every event payload carries the question id and the template's page; the
                        // type or option and the privacy mode are added by the branch taken below.
                        JSONObject payload = new JSONObject();
                        // The event wrapper is given the template's plusAskedBottomClick and the
                        // shared question wrapper.
                        AnswerEventWrappers answerEventWrappers = new AnswerEventWrappers(getActivity(), qaTemplate.plusAskedBottomClick, questionWrapper);
                        try {
                            payload.put("question_id", questionWrapper.getQuestion().getId());
                            payload.put("page", qaTemplate.getPage());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // getPlusAsked() == 1 means the question is already plus-asked (bottomBar
                        // draws a dark icon then), so the tap sends a deselect with position -1.
                        if (questionWrapper.getQuestion().getPlusAsked() == 1) {
                            // Unselect
                            try {
                                payload.put("type", Vars.QUES_DESELECT);
                                answerEventWrappers.makeDeSelectEventCallWith(payload, -1);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {

                            // upvotedPosition is an index into the question's answer list, with -1
                            // meaning none. When it is set, that answer's id is sent with the
                            // PLUS_ASKED option; for example, position 2 sends the id of
                            // getAnswers().get(2).
                            if (questionVars.upvotedPosition != -1) {
                                // Answer had been upvoted too ...
                                try {
                                    payload.put("privacy_mode", qaVars.getPrivacyMode());
                                    payload.put("option", Vars.PLUS_ASKED);
                                    answerEventWrappers.makeSelectEventCallWith(payload, questionVars.upvotedPosition, questionWrapper.getQuestion().getAnswers().get(questionVars.upvotedPosition).getId());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                // Just a plus
                                try {
                                    payload.put("privacy_mode", qaVars.getPrivacyMode());
                                    payload.put("option", Vars.SKIP_ASKED);
                                    // No upvoted answer: SKIP_ASKED is sent with position -1 and
                                    // no answer id.
                                    answerEventWrappers.makeSelectEventCallWith(payload, -1, null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    } else {
                        AskSnackBar.show(getView().findViewById(R.id.rootLayout), getResources().getString(R.string.no_data_found));

                    }
                }
            });
        }else{
            AskSnackBar.show(getView().findViewById(R.id.rootLayout),getResources().getString(R.string.unknown_error));
            pop();
        }


    }

    /**
     * The body is empty and super is not called, so no state is written to outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Pops every back stack entry down to and including the one named with this class's simple
     * name, so the transaction that showed this screen must have used that name. When the fragment
     * is no longer attached, getFragmentManager() can return null; the resulting exception is
     * caught and logged, so the delayed and network callbacks can call this after the screen is
     * gone.
     */
    private void pop(){
        try {
            FragmentManager fm = getFragmentManager();
            fm.popBackStack(this.getClass().getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }catch (Exception e){
            try {
                e.printStackTrace();
            }catch (Exception e1){
                e1.printStackTrace();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container; the views are looked up later, in
        // onActivityCreated.
        return inflater.inflate(R.layout.activity_question_view, container, false);
    }

    /**
     * Posts a new answer with the current QAVars privacy mode. On success the answer is stored in
     * answerDao first, because showAnswersWithHide() rebuilds the list from the DAO. The error
     * callbacks are empty, so failed requests leave the screen unchanged.
     */
    private void addOpinion(final String opinion) {
        try {
            JSONObject payload = new JSONObject();
            // The payload keys are "answer" and "privacy_mode"; the question id goes separately to
            // addAnswer.
            payload.put("answer", opinion);
            payload.put("privacy_mode", qaVars.getPrivacyMode());
            // The networking Answer class is fully qualified because the model Answer is imported
            // under the same simple name.
            com.garvalio.android.networking.Answer answer = new com.garvalio.android.networking.Answer(getActivity(), new ApiInterfaceListener() {
                @Override
                public void onDataObtained(Object object) {
                    try {
                        // The new answer goes into answerDao under the current question's id
                        // before the rebuild, so the rebuilt list includes it.
                        answerDao.convertAndAddNewAnswer((JSONObject) object, questionWrapper.getQuestion().getId());
                        showAnswersWithHide();

                    } catch (Exception e) {
                        e.printStackTrace();
                        AskSnackBar.show(getView().findViewById(R.id.rootLayout), getResources().getString(R.string.add_opinion_failed));
                    }

                }

                @Override
                public void onErrorObtained(int errorCode, String msg) {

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
            // If the wrapper has no question, getQuestion() fails here; the catch below logs it
            // and shows unknown_error without sending anything.
            answer.addAnswer(payload, questionWrapper.getQuestion().getId());

        } catch (Exception e) {
            e.printStackTrace();
            AskSnackBar.show(getView().findViewById(R.id.rootLayout), getResources().getString(R.string.unknown_error));
        }
    }

    /**
     * On success the answer at position is changed in place, taking the text and the current
     * QAVars anon mode. The list is not rebuilt from the DAO, so the order stays as shown.
     * position must still point at the same answer when the response arrives.
     */
    private void editOpinion(final String opinion, String answerId, final int position) {
        try {
            JSONObject payload = new JSONObject();
            payload.put("answer", opinion);
            payload.put("privacy_mode", qaVars.getPrivacyMode());
            com.garvalio.android.networking.Answer answer = new com.garvalio.android.networking.Answer(getActivity(), new ApiInterfaceListener() {
                @Override
                public void onDataObtained(Object object) {
                    try {
                        Answer answerPojo = questionWrapper.getQuestion().getAnswers().get(position);
                        // The answer takes the anon mode from QAVars.getAnonMode(), while the
                        // request payload carried getPrivacyMode().
                        answerPojo.setAnnon_mode(qaVars.getAnonMode());
                        answerPojo.setAnswer(opinion);
                        // Only the template is notified; answerDao is not updated by an edit.
                        qaTemplate.notifyAnswerListOfDataChange();

                    } catch (Exception e) {
                        e.printStackTrace();
                        AskSnackBar.show(getView().findViewById(R.id.rootLayout), getResources().getString(R.string.edit_opinion_failed));
                    }

                }

                @Override
                public void onErrorObtained(int errorCode, String msg) {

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

            answer.editAnswer(payload, answerId);
        } catch (Exception e) {
            // Failures while building the request are only logged, with no snackbar, unlike
            // addOpinion.
            e.printStackTrace();
        }
    }

    /**
     * Repaints the bottom bar from the current question and QAVars. The ask icon is dark brown
     * when plus-asked with anon flag 1, dark green when plus-asked with any other anon flag, and
     * light grey when not plus-asked. The right button reads next_text for the seven list sources
     * that the Next click handles and done_text otherwise, e.g. for ADD_QUESTION_PAGE. Needs a
     * loaded question, since getQuestion() is dereferenced.
     */
    private void bottomBar() {

        if (questionWrapper.getQuestion().getPlusAsked() == 1) {

            if (questionWrapper.getQuestion().getAnonFlag() == 1) {
                questionGarvaLioButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.dark_brown_ask_icon));
            } else {
                questionGarvaLioButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.dark_green_ask_icon));
            }
        } else {
            questionGarvaLioButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.light_grey_ask_icon));
        }

        if (qaVars.getShowBackButton()) {
            backButtonTappable.setVisibility(View.VISIBLE);
        } else {
            backButtonTappable.setVisibility(View.GONE);
        }
        if (qaVars.getNextFunctionality()==QAVars.SEARCH_PAGE){
            rightButton.setText(getResources().getString(R.string.next_text));
        }else if (qaVars.getNextFunctionality()==QAVars.HOT_PAGE){
            rightButton.setText(getResources().getString(R.string.next_text));
        }else if (qaVars.getNextFunctionality()==QAVars.UPVOTED_PAGE){
            rightButton.setText(getResources().getString(R.string.next_text));
        }else if (qaVars.getNextFunctionality()==QAVars.ASKED_ALL_PAGE){
            rightButton.setText(getResources().getString(R.string.next_text));
        }else if (qaVars.getNextFunctionality()==QAVars.ASKED_UPDATES_PAGE){
            rightButton.setText(getResources().getString(R.string.next_text));
        }else if (qaVars.getNextFunctionality()==QAVars.PROFILE_ASKED_PAGE){
            rightButton.setText(getResources().getString(R.string.next_text));
        }else if (qaVars.getNextFunctionality()==QAVars.PROFILE_UPVOTED_PAGE){
            rightButton.setText(getResources().getString(R.string.next_text));
        }else{
            rightButton.setText(getResources().getString(R.string.done_text));
        }
    }

    /**
     * Replaces the question's answer list with answerDao's arrangement, passing true for the
     * collapsed first view, then redraws. With no question the screen is closed, and the toast
     * uses the application context, which outlives this fragment's activity.
     */
    private void showAnswersWithHide() {
        if (questionWrapper.getQuestion() != null) {
            List<Answer> answersReArranged = answerDao.reArrangeForListView(true);
            questionWrapper.getQuestion().setAnswers(answersReArranged);
            qaTemplate.notifyAnswerListOfDataChange();
        } else{
            pop();
            AskSnackBar.toast(getActivity().getApplicationContext(), getResources().getString(R.string.unknown_error));
        }

    }
    /**
     * Same as showAnswersWithHide but passes false, giving the full list used after "see more".
     */
    private void showAnswersWithoutHide() {
        if (questionWrapper.getQuestion() != null) {
            List<Answer> answersReArranged = answerDao.reArrangeForListView(false);
            questionWrapper.getQuestion().setAnswers(answersReArranged);
            qaTemplate.notifyAnswerListOfDataChange();
        } else{
            pop();
            AskSnackBar.toast(getActivity().getApplicationContext(), getResources().getString(R.string.unknown_error));
        }

    }

    /**
     * Fetches a question by id, sending the current page and privacy mode. The response goes
     * through the same path as the template argument: the question is stored, the template is
     * refreshed, the answers are collapsed, and the popup check is made. A failed request closes
     * the screen, as the selection has already moved on; a failure in handling the reply is only
     * logged.
     */
    private void getAndDisplayQuestion(String qId) {
        QnA qnA = new QnA(getActivity(), new ApiInterfaceListener() {
            @Override
            public void onDataObtained(Object object) {

                try {
                    // Stores the fetched question in the same wrapper and DAO the template
                    // argument used.
                    QAWrapperSupport.processAndAddToStandAlone((JSONObject) object, getContext(), answerDao, questionWrapper);
                    qaTemplate.refreshTemplateWithNewQA();
                    showAnswersWithHide();

                    // If the reply has no "others" object, the exception is thrown after the
                    // refresh has run, so only the popup check is lost.
                    if (QAWrapperSupport.shouldIShowPopup(((JSONObject) object).getJSONObject("others")))
                        QAWrapperSupport.showPopup(getActivity());

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onErrorObtained(int errorCode, String msg) {
                // Every failure callback closes the screen, because the list's selection has
                // already moved to the question that failed to load.
                pop();
            }

            @Override
            public void onNetworkNotFound() {
                pop();
            }

            @Override
            public void requestWasCancelled() {
                pop();
            }

            @Override
            public void poorNetworkOrNotFound() {
                pop();
            }
        });

        try {

            JSONObject payload = new JSONObject();
            payload.put("page", qaVars.getPage());
            // This request uses the key "privacy", while the answer and event payloads use
            // "privacy_mode".
            payload.put("privacy", qaVars.getPrivacyMode());
            qnA.getQnA(payload, qId);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards results to the template, which made the requests through
        // askPermissionsThrough(this).
        qaTemplate.requestPermissionResponse(requestCode, permissions, grantResults);
    }
}

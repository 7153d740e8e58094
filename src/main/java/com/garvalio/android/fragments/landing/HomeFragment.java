/*
 * Shows one question with its answers on the home screen and lets the user add or edit opinions,
 * vote, plus-ask or skip, and step to the next or previous question. onActivityCreated finds the
 * views, builds a QATemplate around the shared QuestionWrapper, registers the answer and voting
 * listeners, wires the bottom-bar buttons and fetches a first question through HomeQList. To move
 * on, the next or previous id is looked up from the current question's id in local storage; a
 * found id is loaded with QnA, and a missing next id fetches a new question from the home list
 * instead. Each successful load runs the same steps: process the response, unlock the question,
 * refresh the template, rebuild the answer list with hiding, and redraw the bottom bar. A question
 * is locked after a vote or a plus-ask, and the plus-ask button refuses a locked question.
 */
package com.garvalio.android.fragments.landing;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garvalio.android.R;
import com.garvalio.android.adapters.listeners.AnswerListChangeListener;
import com.garvalio.android.database.DatabaseCalls;
import com.garvalio.android.database.dao.AnswerDao;
import com.garvalio.android.database.dao.HomeDao;
import com.garvalio.android.listeners.OnOpinionCompletionListener;
import com.garvalio.android.listeners.OnVotingListener;
import com.garvalio.android.masters.LandingActivity;
import com.garvalio.android.model.Answer;
import com.garvalio.android.networking.HomeQList;
import com.garvalio.android.networking.QnA;
import com.garvalio.android.networking.base.ApiInterfaceListener;
import com.garvalio.android.networking.wrappers.AnswerEventWrappers;
import com.garvalio.android.storage.QAVars;
import com.garvalio.android.storage.QuestionVars;
import com.garvalio.android.template.QATemplate;
import com.garvalio.android.utils.Valids;
import com.garvalio.android.utils.Vars;
import com.garvalio.android.views.AskSnackBar;
import com.garvalio.android.views.AskTextView;
import com.garvalio.android.wrapper.qa.QAWrapperSupport;
import com.garvalio.android.wrapper.qa.QuestionWrapper;

import java.util.List;

import org.json.JSONObject;

/**
 * Much of its state lives in singletons (QuestionWrapper, QuestionVars, QAVars), so the current
 * question and the privacy settings can outlive this fragment's views.
 */
public class HomeFragment extends Fragment {

    //UI Components
    RelativeLayout homeTemplateLayout,rightButtonTappable,questionGarvaLioButtonTappable,backButtonTappable;
    AskTextView rightButton;
    ImageView backButton, questionGarvaLioButton;
    LinearLayout bottomBarLayout;

    //Data stuff
    DatabaseCalls databaseCalls;
    /**
     * Holds the question on screen; every id lookup, lock and answer list in this class reads it
     * from here.
     */
    QuestionWrapper questionWrapper;
    QuestionVars questionVars;
    /**
     * Supplies the privacy mode sent with each request and the anon mode copied onto an edited
     * answer.
     */
    QAVars qaVars;
    QATemplate qaTemplate;
    /**
     * Its actual list is the source that both show methods rearrange, so an answer added to or
     * removed from it shows up at the next rearrange.
     */
    AnswerDao answerDao;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.layout_home, container,false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The template's privacy listener goes with the view; onActivityCreated adds a new one.
        if (qaTemplate != null)
            qaTemplate.removePrivacyListener();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Views are looked up here rather than in onCreateView, because getView() returns non-null
        // only after onCreateView has returned.
        super.onActivityCreated(savedInstanceState);

        //Initializing Data--------------------------------------------
        qaVars = QAVars.getInstance();
        //UI Component help stuff-----------------------------------------------------------------------------------
        rightButtonTappable = (RelativeLayout) getView().findViewById(R.id.rightButtonTappable);
        questionGarvaLioButtonTappable = (RelativeLayout) getView().findViewById(R.id.questionGarvaLioButtonTappable);
        backButtonTappable = (RelativeLayout) getView().findViewById(R.id.backButtonTappable);
        // This layout is found in the activity's hierarchy, not in the fragment's own view.
        homeTemplateLayout = (RelativeLayout) getActivity().findViewById(R.id.homeTemplateLayout);
        //----------------------------------------------------------------------------------------------------------
        databaseCalls = new DatabaseCalls(getContext());
        questionVars = QuestionVars.getInstance();
        rightButton = (AskTextView) getView().findViewById(R.id.rightButton);
        questionGarvaLioButton = (ImageView) getView().findViewById(R.id.questionGarvaLioButton);
        backButton = (ImageView) getView().findViewById(R.id.backButton);
        questionWrapper = QuestionWrapper.getInstance();
        bottomBarLayout = (LinearLayout) getView().findViewById(R.id.bottomBarLayout);
        answerDao = new AnswerDao(getContext());

        // Built after bottomBarLayout is found, because the template is handed that layout at
        // construction.
        qaTemplate = new QATemplate(getActivity(),questionWrapper,bottomBarLayout);
        qaTemplate.setUpBasics(homeTemplateLayout,Vars.HOME_PAGE);
        // Permission requests go through this fragment, so their results come back to
        // onRequestPermissionsResult, which passes them to the template.
        qaTemplate.askPermissionsThrough(this);

        //listen for submitted opinions-----------------
        qaTemplate.listenForAnswer(new OnOpinionCompletionListener() {
            @Override
            public void onopinionMade(String opinion) {
                // An empty submission sends no request and only shows a snackbar.
                if(!opinion.isEmpty()){
                    // In edit mode the answer id is read from the current answers list at the
                    // edited position, and that same position is passed on so the success callback
                    // updates the same entry.
                    if(qaTemplate.getEdit()){
                        editOpinion(opinion,
                                questionWrapper.getQuestion().getAnswers().get(qaTemplate.getEditedAnswerPosition()).getId(),
                                qaTemplate.getEditedAnswerPosition());
                    }else{
                        addOpinion(opinion);
                    }
                }else{
                    //user pressed submit for no answer.
                    //report no user answer
                    AskSnackBar.show(getView().findViewById(R.id.rootLayout),getResources().getString(R.string.no_answer));
                }
            }
        },new AnswerListChangeListener() {
            // Shows the full answer list, including the entries the first display hid.
            @Override
            public void onSeeMoreClicked() {
                //show the answers that were hidden
                showAnswersWithoutHide();
            }

            @Override
            public void onAnswerDeleted(Answer answer) {
                // so that the next re-arrange does not bring it back
                answerDao.getActualList().remove(answer);
            }
        });

        //listen for answer voting----------------------------
        qaTemplate.listenForVoting(new OnVotingListener() {
            // The id argument is not used; the current question is locked, then the code moves to
            // the next stored question, or fetches a new one from the home list when no next id
            // exists.
            @Override
            public void onUpVoted(String id) {
                //1 lock the current question
                questionWrapper.getQuestion().setLocked(true);
                //2 goto the next question
                String nextQId = getNextQId();
                if (nextQId == null) {
                    getQuestion(false);
                } else {
                    getAndDisplayQuestion(nextQId, false);
                }
            }

            // Uses the same lock-and-advance steps as an upvote.
            @Override
            public void onPlusAsked(String id) {
                //1 lock the current question
                questionWrapper.getQuestion().setLocked(true);
                //2 goto the next question
                String nextQId = getNextQId();
                if (nextQId == null) {
                    getQuestion(false);
                } else {
                    getAndDisplayQuestion(nextQId, false);
                }
            }

            @Override
            public void onUpdateBottomBar(Boolean withQuestionRefresh) {
                // The bottom bar is redrawn first; the question advances only when the flag is
                // true.
                bottomBar();
                if(withQuestionRefresh){
                    //1 lock the current question
                    questionWrapper.getQuestion().setLocked(true);
                    //2 goto the next question
                    String nextQId = getNextQId();
                    if (nextQId == null) {
                        getQuestion(false);
                    } else {
                        getAndDisplayQuestion(nextQId, false);
                    }
                }
            }
        });

        //Calling API----------------------------------------
        getQuestion(true);


        //what to do on right button pressed-----------------------
        rightButtonTappable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception in the lookup, for instance when no current question is held,
                // falls back to fetching a fresh question.
                try {
                    // Turns the label black as press feedback; bottomBar() sets it back to light
                    // grey after the next load.
                    rightButton.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                    String nextQId = getNextQId();
                    if (nextQId == null) {
                        getQuestion(false);
                    } else {
                        getAndDisplayQuestion(nextQId, false);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    getQuestion(false);
                }

            }
        });

        //what to do on question plus ask button pressed-----------------------
        questionGarvaLioButtonTappable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only on a question that exists and is not locked, so after a vote this
                // button shows the no-data message instead.
                if(questionWrapper != null && questionWrapper.getQuestion() != null && !questionWrapper.getQuestion().isLocked()) {
                    JSONObject params = new JSONObject();
                    AnswerEventWrappers answerEventWrappers = new AnswerEventWrappers(getActivity(), qaTemplate.plusAskedBottomClick, questionWrapper);
                    try {
                        params.put("question_id" , questionWrapper.getQuestion().getId());
                        params.put("page", qaTemplate.getPage());
                        // A plusAsked value of 1 means the question is already selected, so a
                        // deselect event is sent with position -1.
                        if (questionWrapper.getQuestion().getPlusAsked() == 1) {
                            params.put("type", Vars.QUES_DESELECT);
                            answerEventWrappers.makeDeSelectEventCallWith(params, -1);
                        } else {
                            // An upvotedPosition of -1 means no answer is upvoted; otherwise the
                            // plus-ask carries the id of the answer at that position. With no
                            // upvote, a skip is sent with no answer id.
                            if (questionVars.upvotedPosition != -1) {
                                params.put("privacy_mode", qaVars.getPrivacyMode());
                                params.put("option", Vars.PLUS_ASKED);
                                answerEventWrappers.makeSelectEventCallWith(params, questionVars.upvotedPosition, questionWrapper.getQuestion().getAnswers().get(questionVars.upvotedPosition).getId());

                            } else {
                                params.put("privacy_mode", qaVars.getPrivacyMode());
                                params.put("option", Vars.SKIP_ASKED);
                                answerEventWrappers.makeSelectEventCallWith(params, -1,null);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    AskSnackBar.show(getView().findViewById(R.id.rootLayout),getResources().getString(R.string.no_data_found));
                }

            }
        });
        //what to do on back button pressed-------------------------------------------
        backButtonTappable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon turns black as press feedback until bottomBar() sets the normal icon
                // again.
                backButton.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.black_back_icon));
                String prevQId = getPreviousQId();
                // There is no null check here; getAndDisplayQuestion shows a snackbar and redraws
                // the bar when prevQId is null.
                getAndDisplayQuestion(prevQId, false);
            }
        });
    }

    //-------------------------------------------------
    //                  UI Thread work
    //-------------------------------------------------
    public void hideBottomBar(){
        // INVISIBLE keeps the bar's layout space, unlike GONE.
        bottomBarLayout.setVisibility(View.INVISIBLE);
    }

    //-------------------------------------------------
    //                  API Calls
    //-------------------------------------------------
    private void addOpinion(String opinion){
        try {
            // The question id is not in the body; it is passed to addAnswer separately.
            JSONObject params = new JSONObject();
            params.put("answer",opinion);
            params.put("privacy_mode",qaVars.getPrivacyMode());

            // Fully qualified because the model class Answer is already imported under the same
            // simple name.
            com.garvalio.android.networking.Answer answer = new com.garvalio.android.networking.Answer(getActivity(), new ApiInterfaceListener() {
                @Override
                public void onDataObtained(Object data) {
                    try{
                        // The new answer goes into the DAO's list under the current question id,
                        // and the list is shown without hiding so the full list is displayed.
                        answerDao.convertAndAddNewAnswer((JSONObject) data,questionWrapper.getQuestion().getId());
                        showAnswersWithoutHide();
                    }catch (Exception e){
                        e.printStackTrace();
                        AskSnackBar.show(getView().findViewById(R.id.rootLayout),getResources().getString(R.string.add_opinion_failed));
                    }

                }

                // Errors, missing network, cancellation and poor network produce no message in
                // this flow.
                @Override
                public void onErrorObtained(int code, String error) {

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
            answer.addAnswer(params,questionWrapper.getQuestion().getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Here answerId is the server id of the answer being edited, and position is its index in the current
     * answers list.
     */
    private void editOpinion(final String opinion, String answerId,final int position){
        // The edit request sends the same body shape as addOpinion; the answer id goes to
        // editAnswer separately.
        try {
            JSONObject params = new JSONObject();
            params.put("answer",opinion);
            params.put("privacy_mode",qaVars.getPrivacyMode());

            com.garvalio.android.networking.Answer answer = new com.garvalio.android.networking.Answer(getActivity(), new ApiInterfaceListener() {
                @Override
                public void onDataObtained(Object data) {
                    try{
                        // Precondition: position must still point at the same answer when the
                        // response arrives, because the local entry is found by index and not by
                        // id.
                        Answer answerPojo = questionWrapper.getQuestion().getAnswers().get(position);
                        // The anon mode comes from the current QAVars value, not from the server
                        // response.
                        answerPojo.setAnnon_mode(qaVars.getAnonMode());
                        answerPojo.setAnswer(opinion);
                        qaTemplate.notifyAnswerListOfDataChange();
                    }catch (Exception e){
                        e.printStackTrace();
                        AskSnackBar.show(getView().findViewById(R.id.rootLayout),getResources().getString(R.string.edit_opinion_failed));
                    }

                }

                @Override
                public void onErrorObtained(int code, String error) {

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
            answer.editAnswer(params,answerId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getQuestion(boolean withWaitDialog){ //this withWaitDialog value is ineffective if the current tab is not home tab.
        // Fetches a question from the home list; used for the first load and whenever no next id
        // is stored.
        HomeQList homeQList = new HomeQList(getActivity(), new ApiInterfaceListener() {
            @Override
            public void onDataObtained(Object data) {
                // A response that is not a JSONObject is ignored and leaves the screen unchanged.
                if(data instanceof JSONObject){
                    try{
                        // An empty object means the server had no question, so the no-data message
                        // is shown instead.
                        if(((JSONObject) data).length() > 0 ) {

                            //extracting the question and adding it to local db
                            QAWrapperSupport.processAndAddToTemplate((JSONObject)data,getContext(),answerDao);

                            //populating the ui with data
                            questionWrapper.getQuestion().setLocked(false);
                            // The template is refreshed only after the response is processed and
                            // the question is unlocked, so it draws the new question in an
                            // unlocked state.
                            qaTemplate.refreshTemplateWithNewQA();

                            // The first display uses the hiding arrangement; "see more" switches
                            // to the full list.
                            showAnswersWithHide();
                            bottomBar();

                            try {
                                // Kept in its own try so a failure here neither blocks the popup
                                // check nor replaces the loaded question with an error message.
                                new HomeDao(getContext()).extractHomeData(questionWrapper.getQuestion().getId(),questionWrapper.getQuestion().getQuesData());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            //popup
                            try{
                                // The popup decision reads the "others" object; a missing key
                                // throws and is only logged.
                                if(QAWrapperSupport.shouldIShowPopup(((JSONObject) data).getJSONObject("others"))){
                                    QAWrapperSupport.showPopup(getActivity());
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }else{
                            qaTemplate.showMessageView(getResources().getString(R.string.no_data_found));
                        }
                    }catch (Exception e){
                        // Any failure while processing shows request_issue; the nested try covers
                        // getResources(), which throws when the fragment is no longer attached.
                        e.printStackTrace();
                        try {
                            qaTemplate.showMessageView(getResources().getString(R.string.request_issue));
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }

                }
            }

            @Override
            public void onErrorObtained(int code, String error) {
                qaTemplate.showMessageView(getResources().getString(R.string.request_issue));
            }

            @Override
            public void onNetworkNotFound() {
                qaTemplate.showMessageView(getResources().getString(R.string.no_network));
            }

            @Override
            public void requestWasCancelled() {
                qaTemplate.showMessageView(getResources().getString(R.string.request_issue));
            }

            @Override
            public void poorNetworkOrNotFound() {
                qaTemplate.showMessageView(getResources().getString(R.string.poor_network));
            }
        });

        // The wait dialog follows the caller's flag only while tab 0 of LandingActivity is
        // selected; in another activity the HomeQList default is left untouched.
        if (getActivity() instanceof LandingActivity){
            if(((LandingActivity)getActivity()).currentTabPosition == 0){
                //home tab is visible so show wait dialog
                homeQList.withWaitDialog = withWaitDialog;
            }else{
                //home tab is not visible so dont show wait dialog
                homeQList.withWaitDialog = false;
            }
        }
        homeQList.getQList();
    }

    /**
     * Loads one question by its id and runs the same display steps as getQuestion, but with no
     * check for an empty response.
     */
    private void getAndDisplayQuestion(String qId,Boolean withWaitDialog){
        QnA qnA = new QnA(getActivity(), new ApiInterfaceListener() {
            @Override
            public void onDataObtained(Object data) {
                try{
                    // A response that is not a JSONObject throws a ClassCastException here, which
                    // the catch turns into the request_issue message.
                    QAWrapperSupport.processAndAddToTemplate((JSONObject)data,getContext(),answerDao);

                    //populating the ui with data
                    questionWrapper.getQuestion().setLocked(false);
                    qaTemplate.refreshTemplateWithNewQA();

                    showAnswersWithHide();
                    bottomBar();
                }catch (Exception e){
                    e.printStackTrace();
                    qaTemplate.showMessageView(getResources().getString(R.string.request_issue));
                }
            }

            @Override
            public void onErrorObtained(int code, String error) {
                qaTemplate.showMessageView(getResources().getString(R.string.request_issue));
            }

            @Override
            public void onNetworkNotFound() {
                qaTemplate.showMessageView(getResources().getString(R.string.no_network));
            }

            @Override
            public void requestWasCancelled() {
                qaTemplate.showMessageView(getResources().getString(R.string.request_issue));
            }

            @Override
            public void poorNetworkOrNotFound() {
                qaTemplate.showMessageView(getResources().getString(R.string.poor_network));
            }
        });
        try{
            JSONObject params = new JSONObject();
            params.put("page",Vars.HOME_PAGE);
            params.put("privacy", qaVars.getPrivacyMode());
            // A null id sends no request; the user sees a snackbar and the bottom bar is redrawn,
            // which also resets the button colors set on press.
            if(qId != null){
                if (getActivity() instanceof LandingActivity){
                    if(((LandingActivity)getActivity()).currentTabPosition == 0){
                        //home tab is visible so show wait dialog
                        qnA.withWaitDialog = withWaitDialog;
                    }else{
                        //home tab is not visible so dont show wait dialog
                        qnA.withWaitDialog = false;
                    }
                }else{
                    // Unlike getQuestion, an activity other than LandingActivity always gets no
                    // wait dialog here.
                    qnA.withWaitDialog = false;
                }
                qnA.getQnA(params,qId);
            }else{
                AskSnackBar.show(getView().findViewById(R.id.rootLayout),getResources().getString(R.string.no_data_found));
                bottomBar();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //-------------------------------------------------
    //                  Utils
    //-------------------------------------------------
    private String getPreviousQId() {
        // Both lookups are keyed on the current question's id and throw if the wrapper holds no
        // question.
        return databaseCalls.getPreviousQIdFromHome(questionWrapper.getQuestion().getId());
    }
    private String getNextQId() {
        return databaseCalls.getNextQIdFromHome(questionWrapper.getQuestion().getId());
    }
    /**
     * Resets the press colors, shows the bar, picks the right-button label and picks the ask icon
     * for the current question.
     */
    private void bottomBar(){
        try{
            rightButton.setTextColor(ContextCompat.getColor(getContext(),R.color.light_grey_color));
            backButton.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.back_icon));
            bottomBarLayout.setVisibility(View.VISIBLE);
            String nextQId = getNextQId();
            // The question's own next text is used only when no next id is stored and that text is
            // valid; if a next id exists, the generic next label is shown even when next text is
            // present.
            if(nextQId == null && Valids.isStringvalid(questionWrapper.getQuestion().getNextText())){
                //no next question stored locally, so show the question's own next text
                rightButton.setText(questionWrapper.getQuestion().getNextText());
            }else{
                rightButton.setText(getResources().getString(R.string.next_text));
            }

            // A plusAsked value of 1 gives a brown icon when the anon flag is 1 and a green icon
            // otherwise; any other value gives a grey icon.
            if(questionWrapper.getQuestion().getPlusAsked() == 1){
                //change colour based on anon or not
                if(questionWrapper.getQuestion().getAnonFlag() == 1){
                    questionGarvaLioButton.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.dark_brown_ask_icon));
                }else{
                    questionGarvaLioButton.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.dark_green_ask_icon));
                }
            }else{
                questionGarvaLioButton.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.light_grey_ask_icon));
            }
        }catch (Exception e){
            e.printStackTrace();
            // If any step fails, such as when no current question is held, the whole bar is hidden
            // instead of being left half drawn.
            hideBottomBar();
        }

    }
    private void showAnswersWithHide(){
        // With true the DAO hides part of the list; the result replaces the question's answers
        // before the list view is told to redraw.
        List<Answer> answersReArranged = answerDao.reArrangeForListView(true);
        questionWrapper.getQuestion().setAnswers(answersReArranged);
        qaTemplate.notifyAnswerListOfDataChange();
    }
    private void showAnswersWithoutHide(){
        List<Answer> answersReArranged = answerDao.reArrangeForListView(false);
        questionWrapper.getQuestion().setAnswers(answersReArranged);
        qaTemplate.notifyAnswerListOfDataChange();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Pairs with askPermissionsThrough in onActivityCreated by passing every result straight
        // to the template.
        qaTemplate.requestPermissionResponse(requestCode,permissions,grantResults);
    }
}

/*
 * Lets the user search existing questions as they type, open one, or post the typed text as a new
 * question, in either anonymous or public mode. Each edit calls SearchQuestion; the results refill
 * the shared QuestionsOnlyWrapper singleton, and the adapter is then notified. Tapping a row
 * fetches that question through QnA, and the add button posts through AddQuestion. Both paths end
 * in addQaToPojoAndDisplayTemplate, which records navigation state in the QAVars singleton and
 * puts a QuestionViewFragment over rootLayout, carrying the response JSON as its template. The
 * privacy mode lives in QAVars; updateFooter repaints the footer text, button and icon highlight
 * from it and from footer JSON that is loaded once when the screen is created.
 */
package com.garvalio.android.masters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garvalio.android.R;
import com.garvalio.android.adapters.QuestionListAdapter;
import com.garvalio.android.adapters.listeners.ClickListener;
import com.garvalio.android.adapters.listeners.RecyclerTouchListener;
import com.garvalio.android.database.dao.UserDao;
import com.garvalio.android.fragments.QuestionViewFragment;
import com.garvalio.android.networking.AddQuestion;
import com.garvalio.android.networking.Footer;
import com.garvalio.android.networking.QnA;
import com.garvalio.android.networking.SearchQuestion;
import com.garvalio.android.networking.base.ApiInterfaceListener;
import com.garvalio.android.storage.QAVars;
import com.garvalio.android.utils.Vars;
import com.garvalio.android.views.AskButton;
import com.garvalio.android.views.AskEditText;
import com.garvalio.android.views.AskTextView;
import com.garvalio.android.views.ProfileImage;
import com.garvalio.android.wrapper.QuestionsOnlyWrapper;

import org.json.JSONArray;
import org.json.JSONObject;

public class AskSearchActivity extends FragmentActivity {

    ImageView clearText;
    RelativeLayout privacyIconLayout, profileImageLayout;
    AskTextView bottomFooter, topFooter, message;
    RecyclerView questionsListView;
    QuestionListAdapter questionListAdapter;
    AskEditText searchBarField;
    AskButton addQuestionButton;
    /**
     * Shared singleton that backs the result list. It is cleared on create so results from an
     * earlier visit do not appear before the first search returns.
     */
    QuestionsOnlyWrapper questionsOnlyWrapper;
    SearchQuestion searchQuestion;
    ProfileImage profileImage;

    /**
     * Null until the Footer request answers. Until then, updateFooter's getJSONObject calls throw
     * inside their try blocks and are logged, so the footer keeps the layout's text.
     */
    JSONObject footerObject;

    /**
     * Shared singleton holding the privacy mode and the navigation state read by
     * QuestionViewFragment.
     */
    QAVars qaVars;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_search);

        qaVars = QAVars.getInstance();

        message = (AskTextView) findViewById(R.id.message);
        questionListAdapter = new QuestionListAdapter(getApplicationContext());
        questionsListView = (RecyclerView) findViewById(R.id.questionsListView);
        searchBarField = (AskEditText) findViewById(R.id.searchBarField);
        addQuestionButton = (AskButton) findViewById(R.id.addQuestionButton);

        questionsOnlyWrapper = QuestionsOnlyWrapper.getInstance();
        questionsOnlyWrapper.clearAll();

        profileImageLayout = (RelativeLayout) findViewById(R.id.profileImageLayout);
        topFooter = (AskTextView) findViewById(R.id.topFooter);
        bottomFooter = (AskTextView) findViewById(R.id.bottomFooter);

        clearText = (ImageView) findViewById(R.id.clearText);

        privacyIconLayout = (RelativeLayout) findViewById(R.id.privacyIconLayout);

        addQuestionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addQuestion();
            }
        });

        // 0 = anonymous mode
        privacyIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qaVars.setPrivacyMode(0);
                updateFooter();
            }
        });

        // 1 = public mode
        profileImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qaVars.setPrivacyMode(1);
                updateFooter();
            }
        });

        // Created before the first updateFooter call, because updateFooter draws the current user
        // into it.
        profileImage = new ProfileImage(profileImageLayout);

        updateFooter();

        if (questionsListView.getAdapter() == null) {
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
            questionsListView.setLayoutManager(mLayoutManager);
            questionsListView.setItemAnimator(new DefaultItemAnimator());
            questionsListView.setAdapter(questionListAdapter);

            // The tapped position indexes the wrapper's question list, so the wrapper must still
            // hold the list the adapter is showing. The position is also stored in the wrapper for
            // the question view to read.
            questionsListView.addOnItemTouchListener(new RecyclerTouchListener(this, questionsListView, new ClickListener() {
                @Override
                public void onClick(View view, final int position) {
                    //Values are passing to activity & to fragment as well
                    questionsOnlyWrapper.setSelectedPosition(position);
                    getAndDisplayQuestion(questionsOnlyWrapper.getQuestions().get(position).getId());
                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));
        }

        clearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchBarField.setText("");
            }
        });

        clearText.setVisibility(View.INVISIBLE);
        message.setVisibility(View.INVISIBLE);
        questionsListView.setVisibility(View.VISIBLE);

        searchBarField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // While no results are held, each keystroke swaps the list for a "searching"
                // message, and onDataObtained later puts the list back.
                if (questionsOnlyWrapper.getNumberOfQuestions() <= 0) {

                    message.setText(getResources().getString(R.string.searching));
                    message.setVisibility(View.VISIBLE);
                    questionsListView.setVisibility(View.INVISIBLE);
                }

                // Clearing the field sends no request and leaves the previous results on screen.
                // Any exception from the search call, including one from searchQuestion, is caught
                // and logged.
                if (!s.toString().isEmpty()) {

                    try {
                        searchQuestion.search(s.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                // The clear icon depends on the trimmed text, while the search uses the untrimmed
                // text. Typing "  " therefore still sends a search but shows no clear icon.
                if (s.toString().trim().isEmpty()) {
                    clearText.setVisibility(View.INVISIBLE);
                } else {
                    clearText.setVisibility(View.VISIBLE);
                }
            }
        });

        searchQuestion = new SearchQuestion(this, new ApiInterfaceListener() {
            @Override
            public void onDataObtained(Object data) {

                try {
                    JSONArray questions = (JSONArray) data;

                    // The wrapper is refilled before the adapter is notified, so the adapter
                    // redraws from the new contents. If the cast or conversion throws, the
                    // visibility check below still runs on whatever the wrapper holds.
                    questionsOnlyWrapper.fillQuestion(questionsOnlyWrapper.convertToPojo(questions));

                    questionListAdapter.notifyDataSetChanged();

                } catch (Exception e) {

                    e.printStackTrace();
                }

                // Zero results replaces the list with the "no question found" message; one or more
                // results shows the list again.
                if (questionsOnlyWrapper.getNumberOfQuestions() <= 0) {

                    message.setText(getResources().getString(R.string.no_question_found));
                    message.setVisibility(View.VISIBLE);
                    questionsListView.setVisibility(View.INVISIBLE);
                } else {

                    message.setVisibility(View.INVISIBLE);
                    questionsListView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onErrorObtained(int errorCode, String data) {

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



        // The footer texts for both modes are fetched once per activity creation. Switching modes
        // later only chooses between the stored "public" and "anon" objects.
        Footer footer = new Footer(this, footerListener);
        footer.getFooter();
    }

    /**
     * Field initialiser, so the listener exists before onCreate passes it to Footer.
     */
    ApiInterfaceListener footerListener = new ApiInterfaceListener() {
        @Override
        public void onDataObtained(Object data) {

            footerObject = (JSONObject) data;
            updateFooter();
        }

        @Override
        public void onErrorObtained(int errorCode, String data) {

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
    };

    /**
     * Requests a single question with a body of the search-page constant and the privacy mode
     * current at tap time. A failed request only reaches the empty error callbacks, so nothing
     * opens.
     */
    private void getAndDisplayQuestion(String qId) {

        QnA qnA = new QnA(this, new ApiInterfaceListener() {
            @Override
            public void onDataObtained(Object data) {

                try{

                    // The navigation marker is set before the fragment is created, so the fragment
                    // sees it as soon as it is built.
                    qaVars.setNextFunctionality(QAVars.SEARCH_PAGE);
                    addQaToPojoAndDisplayTemplate((JSONObject) data);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorObtained(int errorCode, String data) {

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


        try{

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("page", Vars.SEARCH_PAGE);
            jsonObject.put("privacy", qaVars.getPrivacyMode());

            qnA.getQnA(jsonObject, qId);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any exception is left to the two request callbacks, which catch and log it.
     */
    private void addQaToPojoAndDisplayTemplate(JSONObject jsonObject) throws Exception {

        qaVars.setShowBackButton(true);
        qaVars.setPage(Vars.SEARCH_PAGE);
        setFragment(new QuestionViewFragment(), jsonObject.toString());
    }

    /**
     * The template is passed through the argument bundle under QAVars.TEMPLATE. The transaction
     * replaces rootLayout and is added to the back stack under the fragment's class name, so Back
     * pops it and returns to the search list.
     */
    protected void setFragment(Fragment fragment, String template) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        Bundle bundle = new Bundle();
        bundle.putString(QAVars.TEMPLATE, template);
        fragment.setArguments(bundle);

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.rootLayout, fragment);
        fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
        fragmentTransaction.commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from another activity, so the field regains
        // focus and the keyboard is requested each time.
        showKeyBoard();
    }

    private void showKeyBoard() {

        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        searchBarField.requestFocus();
    }

    /**
     * Posts the field text as a new question. Blank or whitespace-only text sends nothing;
     * otherwise the untrimmed text is sent with the current privacy mode and zero for both wall
     * fields. A success opens the new question through the same fragment path as a search result.
     */
    private void addQuestion() {

        AddQuestion addQuestion = new AddQuestion(this, new ApiInterfaceListener() {
            @Override
            public void onDataObtained(Object data) {

                try{

                    qaVars.setNextFunctionality(QAVars.ADD_QUESTION_PAGE);
                    addQaToPojoAndDisplayTemplate((JSONObject) data);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorObtained(int errorCode, String data) {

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

        try{

            if (!searchBarField.getText().toString().trim().isEmpty()) {

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("question", searchBarField.getText().toString());
                jsonObject.put("privacy_mode", qaVars.getPrivacyMode());
                jsonObject.put("wall", 0);
                jsonObject.put("wall_user_id", 0);

                addQuestion.addQuestion(jsonObject);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mode 1 selects the "public" footer object, the ask title and the public button, and dims the
     * privacy icon to 0.25 while the profile image stays at full alpha. Any other mode, including
     * 0, selects "anon" with the anon title and button and reverses the two alphas. The full-alpha
     * icon marks the active mode.
     */
    private void updateFooter () {

        if (qaVars.getPrivacyMode() == 1) {

            try{

                JSONObject jsonObject = footerObject.getJSONObject("public");
                topFooter.setText(jsonObject.getString("footer_top"));
                bottomFooter.setText(jsonObject.getString("footer_bottom"));
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            addQuestionButton.setText(getResources().getString(R.string.ask_title));
            addQuestionButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.public_button));

            profileImageLayout.setAlpha(1f);
            privacyIconLayout.setAlpha(.25f);
        }
        else {

            try{

                JSONObject jsonObject = footerObject.getJSONObject("anon");
                topFooter.setText(jsonObject.getString("footer_top"));
                bottomFooter.setText(jsonObject.getString("footer_bottom"));
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            addQuestionButton.setText(getResources().getString(R.string.ask_anon_title));
            addQuestionButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.anon_button));

            profileImageLayout.setAlpha(.25f);
            privacyIconLayout.setAlpha(1f);
        }

        try{

            // The current user's image is redrawn on every call, although only the text size is
            // set here. A failure to read the user is logged and leaves the image unchanged.
            UserDao userDao = new UserDao(getApplicationContext());

            profileImage.setTextSize(getResources().getDimension(R.dimen.smallest_headings));
            profileImage.processUser(userDao.getCurrentUser());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}

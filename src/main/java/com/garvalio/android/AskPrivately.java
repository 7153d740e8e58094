/*
 * Lets the user write a question and post it to a profile's wall in the chosen privacy mode.
 * onCreate binds the views, draws the privacy icon and button for the current mode, and requests
 * the wall owner's profile so ProfileImage can show it once it arrives. Tapping the privacy icon
 * flips the mode read from QAVars and redraws the button; tapping the button calls addQuestion,
 * which posts a JSON body and closes the screen when the server accepts it. Every failure callback
 * of both requests is empty, so errors leave the screen as it is with no message.
 */
package com.garvalio.android;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;

import com.garvalio.android.activity.AskCompatActivity;
import com.garvalio.android.database.dao.UserDao;
import com.garvalio.android.networking.AddQuestion;
import com.garvalio.android.networking.User;
import com.garvalio.android.networking.base.ApiInterfaceListener;
import com.garvalio.android.storage.AuthO;
import com.garvalio.android.storage.QAVars;
import com.garvalio.android.storage.UserProfile;
import com.garvalio.android.views.AskButton;
import com.garvalio.android.views.AskEditText;
import com.garvalio.android.views.AskSnackBar;
import com.garvalio.android.views.PrivacyToggle;
import com.garvalio.android.views.ProfileImage;

import org.json.JSONObject;

/**
 * Screen for posting a question on the wall of the user held in UserProfile, either publicly or
 * anonymously.
 */
public class AskPrivately extends AskCompatActivity {

    AuthO authO;
    UserProfile userProfile;
    AskEditText question;
    UserDao userDao;
    RelativeLayout privacyLayout, privacyIconLayout, footerLayout, profileImageLayout;
    AskButton addQuestionButton;
    QAVars qaVars;
    ProfileImage profileImage;
    /**
     * Request object for the wall owner's profile; its listener fills userModel.
     */
    User user;
    /**
     * Written with the full name because the imported User is the networking class.
     */
    com.garvalio.android.model.User userModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_privately);
        userDao = new UserDao(getApplicationContext());
        // Source of the privacy mode that both toogleMode and addQuestion read.
        qaVars = QAVars.getInstance();
        authO = new AuthO(getApplicationContext());
        privacyIconLayout = (RelativeLayout) findViewById(R.id.privacyIconLayout);
        question = (AskEditText) findViewById(R.id.question);
        profileImageLayout = (RelativeLayout) findViewById(R.id.profileImageLayout);
        privacyLayout = (RelativeLayout) findViewById(R.id.privacyLayout);
        footerLayout = (RelativeLayout) findViewById(R.id.footerLayout);
        // Nothing in this screen makes the footer visible again.
        footerLayout.setVisibility(View.INVISIBLE);
        addQuestionButton = (AskButton) findViewById(R.id.addQuestionButton);
        profileImage = new ProfileImage(profileImageLayout);
        userProfile = userProfile.getInstance();
        // Called once at startup so the icon, the button text and background match the privacy
        // mode without changing it.
        toogleMode(false);

        privacyIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toogleMode(true);
            }
        });

        addQuestionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addQuestion();
            }
        });

        // Applied once now and again after processUser in the profile callback.
        profileImage.setTextSize(getResources().getDimension(R.dimen.smallest_headings));
        user = new User(this, new ApiInterfaceListener() {
            @Override
            public void onDataObtained(Object object) {
                try {
                    // A response that is not a JSONObject or fails conversion is caught and only
                    // logged, so the avatar keeps its initial state.
                    userModel = userDao.convertObjectToPojo((JSONObject) object);
                    profileImage.processUser(userModel);
                    profileImage.setTextSize(getResources().getDimension(R.dimen.smallest_headings));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // This and the other empty handlers leave the avatar untouched without telling the
            // user.
            @Override
            public void onNetworkNotFound() {

            }

            @Override
            public void requestWasCancelled() {

            }

            @Override
            public void poorNetworkOrNotFound() {

            }

            @Override
            public void onErrorObtained(int statuscode, String data) {

            }
        });
        // Loads the same user id that addQuestion later sends as wall_user_id.
        user.getUser(userProfile.getUserId(), false);

    }

    @Override
    public void onBackIconPressed() {
        // Closes without posting, dropping any typed text.
        finish();
    }

    private void addQuestion() {
        AddQuestion addQuestion = new AddQuestion(this, new ApiInterfaceListener() {
            @Override
            public void onDataObtained(Object object) {
                // Only a successful reply shows the toast and closes the screen; on failure the
                // typed question stays in the field.
                AskSnackBar.toast(getApplicationContext(), getResources().getString(R.string.request_success));
                AskPrivately.this.finish();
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

            @Override
            public void onErrorObtained(int statuscode, String data) {

            }
        });

        try {
            // Blank or whitespace-only text sends nothing and gives no feedback; otherwise the
            // untrimmed text is what gets sent.
            if(!question.getText().toString().trim().isEmpty()) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("question", question.getText().toString());
                // Read at send time, so the mode left by the last tap applies.
                jsonObject.put("privacy_mode", qaVars.getPrivacyMode());
                // Posts to the wall of the user whose profile opened this screen.
                jsonObject.put("wall", 1);
                jsonObject.put("wall_user_id", userProfile.getUserId());
                addQuestion.addQuestion(jsonObject);
            }
        } catch (Exception e) {
            // An exception while building or sending the body is only logged.
            e.printStackTrace();
        }

    }

    /**
     * Redraws the privacy icon and the button, flipping the mode first when toggle is true.
     */
    private void toogleMode(boolean toggle) {
        // A tap flips the mode; otherwise the icon is only redrawn. The mode is read after this
        // call, so the button shows the state that it leaves.
        if (toggle) {
            PrivacyToggle.togglePrivacy(privacyIconLayout);
        } else {
            PrivacyToggle.refreshPrivacy(privacyIconLayout);
        }

        // Mode 1 gets the public title and background; any other value, 0 included, gets the
        // anonymous pair.
        if(qaVars.getPrivacyMode() == 1) {
            addQuestionButton.setText(getResources().getString(R.string.ask_title));
            addQuestionButton.setBackground(
                    ContextCompat.getDrawable(getApplicationContext(), R.drawable.public_button));
        } else {
            addQuestionButton.setText(getResources().getString(R.string.ask_anon_title));
            addQuestionButton.setBackground(
                    ContextCompat.getDrawable(getApplicationContext(), R.drawable.anon_button));
        }
    }
}

/*
 * Fills two LinearLayout bars around a question with profile images and one text label, reading
 * the question held by the QuestionWrapper. processTopBarData uses the friends list, title and
 * friends-list text, while processBottomBarData uses the alert-friends list and alert-list text.
 * Each one clears its bar, sets a negative right margin and its own looping animation's duration
 * from the list length, and adds one image view per user whose anon flag is 0. It then adds one
 * text-only view built from a string field. Both bars share inflateImageWithText, and each
 * animation starts only when its list has more than four entries.
 */
package com.garvalio.android.template;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garvalio.android.R;
import com.garvalio.android.database.dao.UserDao;
import com.garvalio.android.model.Question;
import com.garvalio.android.model.delegates.MinimalUser;
import com.garvalio.android.utils.Dimens;
import com.garvalio.android.utils.Valids;
import com.garvalio.android.views.AskTextView;
import com.garvalio.android.views.ProfileImage;
import com.garvalio.android.wrapper.qa.QuestionWrapper;

import org.json.JSONArray;
import org.json.JSONObject;

public class QATemplateProc {
    Activity activity;
    QuestionWrapper questionWrapper;
    /**
     * Two animations are loaded from the same resource so that each bar keeps its own duration.
     */
    Animation topRightSwipe, bottomRightSwipe;

    public QATemplateProc(Activity _activity, QuestionWrapper _questionWrapper) {
        this.activity = _activity;
        this.questionWrapper = _questionWrapper;
        bottomRightSwipe = AnimationUtils.loadAnimation(_activity, R.anim.right_left_anim);
        bottomRightSwipe.setRepeatCount(Animation.INFINITE);

        topRightSwipe = AnimationUtils.loadAnimation(_activity, R.anim.right_left_anim);
        topRightSwipe.setRepeatCount(Animation.INFINITE);
    }

    /**
     * These hold the last text built for each bar; inflateTopBar and inflateBottomBar read them,
     * so each is set just before that call.
     */
    String bottomBarData, topBarData;

    public void processBottomBarData(LinearLayout templateTitleBelowQuestion) {
        Question question = questionWrapper.getQuestion();

        JSONArray alertList = question.getAlertFriendsList();
        Boolean publicUserProfileFound = false;

        templateTitleBelowQuestion.removeAllViews();

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) templateTitleBelowQuestion.getLayoutParams();
        // The right margin is minus 60 dp per alert entry, e.g. 5 entries give -300 dp converted
        // to pixels, so the row can run past the right edge.
        params.setMargins(params.leftMargin, 2, (Dimens.convertDpToPixels(alertList.length() * 60)) * -1, params.bottomMargin);
        // One second per entry with a floor of three seconds: 2 entries give 3000 ms and 6 entries
        // give 6000 ms.
        bottomRightSwipe.setDuration(alertList.length() * 1000 < 3000 ? 3000 : alertList.length() * 1000);

        for (int i = 0; i < alertList.length(); i++) {
            try {
                JSONObject alertObject = alertList.getJSONObject(i);
                // A failure on one entry is caught inside the loop, so the remaining entries are
                // still shown.
                MinimalUser plusAskedUser = new UserDao(activity).convertMinimalObjectToPojo(alertObject);

                //Add Profile Images
                if (plusAskedUser.getAnnonFlag() == 0) {
                    // Only users with anon flag 0 get an image, and this flag also decides whether
                    // the bar can stay visible without text.
                    publicUserProfileFound = true;
                    ProfileImage profileImage = new ProfileImage(inflateImageWithText(templateTitleBelowQuestion, plusAskedUser.getName(), true));
                    profileImage.setTextSize(activity.getResources().getDimension(R.dimen.small_letter));
                    profileImage.processUser(plusAskedUser);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        bottomBarData = "";
        try {
            templateTitleBelowQuestion.setVisibility(View.VISIBLE);

            // When images were added, the text starts with one space.
            if(publicUserProfileFound)
                bottomBarData = bottomBarData + " ";

            if (!Valids.fixInValidWithEmpty(question.getAlertListText()).isEmpty()) {
                bottomBarData = bottomBarData + question.getAlertListText().trim();
            }

            // Text is added only when something beyond whitespace remains; the bar is hidden only
            // when there is neither text nor a public image.
            if (!bottomBarData.trim().isEmpty()) {
                templateTitleBelowQuestion.setVisibility(View.VISIBLE);
                inflateBottomBar(templateTitleBelowQuestion);
            } else if (!publicUserProfileFound) {
                templateTitleBelowQuestion.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Anonymous entries count here too, so five entries start the animation even if none shows
        // an image.
        if (alertList.length() > 4) {
            templateTitleBelowQuestion.startAnimation(bottomRightSwipe);
        }
    }

    public void processTopBarData(LinearLayout templateTitleOnTopOfQuestion) {
        Question question = questionWrapper.getQuestion();
        JSONArray plusAskedList = question.getFriendsList();
        templateTitleOnTopOfQuestion.removeAllViews();
        topRightSwipe.setDuration(plusAskedList.length() * 1000 < 3000 ? 3000 : plusAskedList.length() * 1000);
        Boolean publicUsersFound = false;

        // Shift the bar right so it can scroll across the profile images
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) templateTitleOnTopOfQuestion.getLayoutParams();
        // The left margin is fixed at 10 and the top at 5, with the same -60 dp per entry right
        // margin as the bottom bar.
        params.setMargins(10, 5, (Dimens.convertDpToPixels(plusAskedList.length() * 60)) * -1, 0);

        templateTitleOnTopOfQuestion.setLayoutParams(params);

        for (int i = 0; i < plusAskedList.length(); i++) {
            try {
                JSONObject plusAskedUserObject = plusAskedList.getJSONObject(i);
                MinimalUser plusAskedUser = new UserDao(activity).convertMinimalObjectToPojo(plusAskedUserObject);

                //Add Profile Images
                if (plusAskedUser.getAnnonFlag() == 0) {
                    publicUsersFound = true;
                    ProfileImage profileImage = new ProfileImage(inflateImageWithText(templateTitleOnTopOfQuestion, plusAskedUser.getName(), true));
                    profileImage.setTextSize(activity.getResources().getDimension(R.dimen.small_letter));
                    profileImage.processUser(plusAskedUser);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        topBarData = "";
        try {
            templateTitleOnTopOfQuestion.setVisibility(View.VISIBLE);

            if (!Valids.fixInValidWithEmpty(question.getTitle()).isEmpty()) {
                // With public images, the title gets a leading " | ", and the friends-list text is
                // joined with " | " only when something precedes it: title "T", text "F" and
                // images give " | T | F".
                if (publicUsersFound) {
                    topBarData = topBarData + " | " + question.getTitle();
                } else {
                    topBarData = question.getTitle();
                }
            }

            if (!Valids.fixInValidWithEmpty(question.getFriendsListText()).isEmpty()) {
                if (!topBarData.isEmpty()) {
                    topBarData = topBarData + " | " + question.getFriendsListText();
                } else {
                    topBarData = question.getFriendsListText();
                }
            }

            if (!topBarData.trim().isEmpty()) {
                templateTitleOnTopOfQuestion.setVisibility(View.VISIBLE);
                inflateTopBar(templateTitleOnTopOfQuestion);
            } else if (!publicUsersFound) {
                templateTitleOnTopOfQuestion.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The animation runs only past four entries, anonymous ones included.
        if (plusAskedList.length() > 4) {
            templateTitleOnTopOfQuestion.startAnimation(topRightSwipe);
        }
    }

    private void inflateTopBar(LinearLayout templateTitleOnTopOfQuestion) {
        inflateImageWithText(templateTitleOnTopOfQuestion, topBarData, false);
    }

    private void inflateBottomBar(LinearLayout templateTitleBelowQuestion) {
        inflateImageWithText(templateTitleBelowQuestion, bottomBarData, false);
    }


    /**
     * Inflates one image-and-text row and adds it to layout before its children are looked up. The
     * image part is hidden when withImage is false, and the row is returned so callers can wrap it
     * in ProfileImage.
     */
    private ViewGroup inflateImageWithText(ViewGroup layout, String text, boolean withImage) {
        RelativeLayout imageWithText = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.layout_image_with_text, null);
        layout.addView(imageWithText);

        RelativeLayout imageViewLayout = (RelativeLayout) imageWithText.findViewById(R.id.profileImageRootLayout);

        if (!withImage) {
            imageViewLayout.setVisibility(View.GONE);
        } else {
            imageViewLayout.setVisibility(View.VISIBLE);
        }

        AskTextView askTextView = (AskTextView) imageWithText.findViewById(R.id.imageWithTextValue);
        askTextView.setGravity(Gravity.CENTER_VERTICAL);
        askTextView.setText(text);

        return imageWithText;
    }
}

/*
 * Shared constant strings and ids, plus helpers that encode a question and answer position pair as
 * a "q:a" tag and decode it. Some constants share a value ("ask" twice, "4" twice), so comparing
 * values cannot tell them apart.
 */
package com.garvalio.android.utils;

public class Vars {
    public static final String ANS_DESELECT = "ans";
    public static final String QUES_DESELECT = "ask";
    public static final String HOT_ASK_SELECT = "ask";
    public static final String UPVOTE = "1";
    public static final String PLUS_ASKED = "2";
    public static final String SKIP_ASKED = "4";
    public static final String SKIP_ASKED_ANS_ID = "4";
    public static final String firstLetter = "-";
    public static final String anonHex = "#8B4513";
    public static final String color = "#008000";
    public static final String HOT_PAGE = "HOT";
    public static final String ASKED_PAGE = "ASKED";
    public static final String HOME_PAGE = "HOME";
    public static final String SEARCH_PAGE = "SEARCH";
    public static final String MY_PROFILE_PAGE = "My_Profile";
    public static final String OTHERS_PROFILE_PAGE = "Others_Profile";
    public static final String UPVOTED_PAGE = "UPVOTED";
    public static final String USER_KEY = "x_key";
    public static final String USER_ID = "user_id";
    public static final String darkRedColorHex = "#E05073";
    public static final int HOT_ID = 1213;
    public static final int HOME_ID = 1214;
    public static final int ASKED_ID = 1215;
    public static final int CONTACTS_ID = 1216;
    public static final String REPORT_NOTIFICATION_FLAG = "REPORT_NOTIFICATION_FLAG";
    public static final String NOTIFICATION_ID = "NOTIFICATION_ID";
    public static final String USER_ID_TO_NAVIGATE_TO = "USER_ID_TO_NAV_TO";
    public static final String SHOW_USER_ACTIVITY = "SHOW_USER_ACTIVITY";

    public Vars() {
    }

    /**
     * Positions 3 and 7 give "3:7".
     */
    public static String getTag(int questionPostion, int answerPosition) {
        return (String.valueOf(questionPostion) + ":" + String.valueOf(answerPosition));
    }

    /**
     * For "3:7" this returns 3; a non-numeric first part throws NumberFormatException.
     */
    public static int getQuestionPostionFromTag(String tag) {
        return Integer.parseInt(tag.split(":")[0]);
    }

    /**
     * A tag without a colon throws ArrayIndexOutOfBoundsException here.
     */
    public static int getAnswerPostionFromTag(String tag) {
        return Integer.parseInt(tag.split(":")[1]);
    }
}

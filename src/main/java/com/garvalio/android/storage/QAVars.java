package com.garvalio.android.storage;

/**
 * In-memory state shared by the question screens: the screen that opened the question view, the
 * page name sent with requests, the back button and the privacy mode.
 */
public class QAVars {
    /**
     * Bundle key of the question JSON handed to QuestionViewFragment.
     */
    public static final String TEMPLATE = "TEMPLATE";

    /**
     * Screens that can open the question view; no value equals the default 0.
     */
    public static final int HOT_PAGE = 1;
    public static final int SEARCH_PAGE = 2;
    public static final int ADD_QUESTION_PAGE = 3;
    public static final int ASKED_ALL_PAGE = 4;
    public static final int ASKED_UPDATES_PAGE = 5;
    public static final int UPVOTED_PAGE = 6;
    public static final int PROFILE_UPVOTED_PAGE = 7;
    public static final int PROFILE_ASKED_PAGE = 8;

    private static QAVars instance = null;

    private int nextFunctionality = 0;
    private String page;
    private boolean showBackButton = false;
    /**
     * 1 is public, anything else anonymous.
     */
    private int privacyMode = 1;

    public static QAVars getInstance() {
        if (instance == null) {
            instance = new QAVars();
        }
        return instance;
    }

    public int getNextFunctionality() {
        return nextFunctionality;
    }

    public void setNextFunctionality(int nextFunctionality) {
        this.nextFunctionality = nextFunctionality;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public boolean getShowBackButton() {
        return showBackButton;
    }

    public void setShowBackButton(boolean showBackButton) {
        this.showBackButton = showBackButton;
    }

    public int getPrivacyMode() {
        return privacyMode;
    }

    public void setPrivacyMode(int privacyMode) {
        this.privacyMode = privacyMode;
    }

    /**
     * The privacy mode with the opposite polarity: 1 = anonymous, 0 = public.
     */
    public int getAnonMode() {
        return privacyMode == 1 ? 0 : 1;
    }
}

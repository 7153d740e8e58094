package com.garvalio.android.storage;

/**
 * In-memory positions in the answer list of the question on screen.
 */
public class QuestionVars {
    private static QuestionVars instance = null;

    /**
     * Index of the upvoted answer in the arranged list, -1 when there is none.
     */
    public int upvotedPosition = -1;
    public int topOfPublicPosition = 0;
    public String sharedQuestionId;

    public static QuestionVars getInstance() {
        if (instance == null) {
            instance = new QuestionVars();
        }
        return instance;
    }

    /**
     * Resets the positions; sharedQuestionId is kept.
     */
    public void reSetData() {
        upvotedPosition = -1;
        topOfPublicPosition = 0;
    }
}

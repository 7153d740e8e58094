package com.garvalio.android.listeners;

/**
 * Called once an opinion has been given on the question with this id.
 */
public interface OnOpinionCompletionListener {

    public void onopinionMade(String questionId);
}

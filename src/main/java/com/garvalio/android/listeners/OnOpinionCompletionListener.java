package com.garvalio.android.listeners;

/**
 * Called with the text of an opinion once it has been given.
 */
public interface OnOpinionCompletionListener {

    public void onopinionMade(String opinion);
}

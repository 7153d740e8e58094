package com.garvalio.android.adapters.listeners;

/**
 * Callback for a click on a see-more control in an answer list.
 */
public interface AnswerListChangeListener {

    void onSeeMoreClicked();

}

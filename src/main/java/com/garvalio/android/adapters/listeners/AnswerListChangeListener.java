package com.garvalio.android.adapters.listeners;

import com.garvalio.android.model.Answer;

/**
 * Callback for a click on a see-more control in an answer list, and for an answer deleted from it.
 */
public interface AnswerListChangeListener {

    void onSeeMoreClicked();

    void onAnswerDeleted(Answer answer);

}

/*
 * Callback that passes a selected question on as a String.
 */
package com.garvalio.android.adapters.listeners;

public interface OnQuestionSelectedListener {
    void onQuestionSelected(String question);
}

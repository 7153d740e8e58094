package com.garvalio.android.listeners;

/**
 * Called at the end of a contacts upload; the flag tells whether it succeeded.
 */
public interface OnReadContactsListener {

    public void contactsUploadCompleted(Boolean success);
}

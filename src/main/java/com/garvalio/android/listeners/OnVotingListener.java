package com.garvalio.android.listeners;

/**
 * Voting events keyed by question id; the bottom-bar flag asks for a block-list reload.
 */
public interface OnVotingListener {

    public void onUpVoted(String qId);

    public void onPlusAsked(String qId);

    public void onUpdateBottomBar(Boolean isBlockListReloadNeeded);
}

/*
 * Callbacks for an answer row's upvote, GarvaLio, plus-asked-friend, edit, delete and long-press
 * actions, each given the position.
 */
package com.garvalio.android.adapters.listeners;

public interface OnAnswerAccessoryViewClickListener {
    void onUpVoteClicked(int position);

    void onGarvaLioClicked(int position);

    void onPlusAskedFriendClicked(int position);

    void editAnswer(int position);

    void deleteAnswer(int position);

    void onLongPressed(int position);
}

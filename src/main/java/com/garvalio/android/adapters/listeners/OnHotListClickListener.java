package com.garvalio.android.adapters.listeners;

public interface OnHotListClickListener {

    void onRowClicked(int position);

    /**
     * Passes the row position along with the position of the opinion whose upvote was tapped.
     */
    void onUpVoteClicked(int questionPosition, int upVotePosition);

    void onGarvaLioClicked(int position);
}

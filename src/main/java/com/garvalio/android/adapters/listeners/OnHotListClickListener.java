package com.garvalio.android.adapters.listeners;

public interface OnHotListClickListener {

    void onRowClicked(int position);

    /**
     * Passes the row's vote flag along with the row position.
     */
    void onUpVoteClicked(int position, int upVoteFlag);

    void onGarvaLioClicked(int position);
}

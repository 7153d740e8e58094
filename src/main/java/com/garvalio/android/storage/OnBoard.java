package com.garvalio.android.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Onboarding state kept in SharedPreferences: whether the profile was filled in, which onboarding
 * pages are still to be shown, and the data those pages show. ReadContacts writes the pages and
 * their data from the reply to the contacts upload.
 */
public class OnBoard {
    private static final String PREFS = "garvalio_onboard";
    private static final String PROFILE_UPDATED = "profile_updated";
    private static final String SHOW_FRIENDS_FOLLOW = "show_friends_follow";
    private static final String SHOW_FEATURED_FOLLOW = "show_featured_follow";
    private static final String SHOW_FRIENDS_INVITE = "show_friends_invite";
    private static final String FRIENDS_USER_DATA = "friends_user_data";
    private static final String INVITE_PAGE_DATA = "invite_page_data";
    private static final String INVITE_PAGE_TEXT = "invite_page_text";

    private SharedPreferences prefs;

    public OnBoard(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean hasProfileUpdated() {
        return prefs.getBoolean(PROFILE_UPDATED, false);
    }

    public void profileUpdated() {
        prefs.edit().putBoolean(PROFILE_UPDATED, true).apply();
    }

    public boolean shouldShowFriendsFollowPage() {
        return prefs.getBoolean(SHOW_FRIENDS_FOLLOW, false);
    }

    public void setShowFriendsFollowPage(boolean show) {
        prefs.edit().putBoolean(SHOW_FRIENDS_FOLLOW, show).apply();
    }

    public void hideFriendsFollowPage() {
        setShowFriendsFollowPage(false);
    }

    public boolean shouldShowFeaturedFollowPage() {
        return prefs.getBoolean(SHOW_FEATURED_FOLLOW, false);
    }

    public void setShowFeaturedFollowPage(boolean show) {
        prefs.edit().putBoolean(SHOW_FEATURED_FOLLOW, show).apply();
    }

    public void hideFeaturedFollowPage() {
        setShowFeaturedFollowPage(false);
    }

    public boolean shouldShowFriendsInvitePage() {
        return prefs.getBoolean(SHOW_FRIENDS_INVITE, false);
    }

    public void setShowFriendsInvitePage(boolean show) {
        prefs.edit().putBoolean(SHOW_FRIENDS_INVITE, show).apply();
    }

    public void hideFriendsInvitePage() {
        setShowFriendsInvitePage(false);
    }

    /**
     * JSON array text of the minimal users already on the app.
     */
    public String friendsUserData() {
        return prefs.getString(FRIENDS_USER_DATA, "[]");
    }

    public void setFriendsUserData(String friendsUserData) {
        prefs.edit().putString(FRIENDS_USER_DATA, friendsUserData).apply();
    }

    /**
     * JSON array text of the invitees, each {name, tag}.
     */
    public String invitePageData() {
        return prefs.getString(INVITE_PAGE_DATA, "[]");
    }

    public void setInvitePageData(String invitePageData) {
        prefs.edit().putString(INVITE_PAGE_DATA, invitePageData).apply();
    }

    /**
     * JSON object text of the invite page labels, {support_text, button_text}.
     */
    public String invitePageText() {
        return prefs.getString(INVITE_PAGE_TEXT, "{}");
    }

    public void setInvitePageText(String invitePageText) {
        prefs.edit().putString(INVITE_PAGE_TEXT, invitePageText).apply();
    }
}

/*
 * Keeps one shared UserProfile, created on first use, that adds a user id and a profile-updated
 * flag to User. It also holds a static selected-tab value that every caller reads and writes,
 * starting at FRIENDS.
 */
package com.garvalio.android.storage;

import com.garvalio.android.model.User;

public class UserProfile extends User {

    public static int FRIENDS = 1, FOLLOWINGS = 2, FOLLOWERS = 3;

    private static int SELECTED_TAB = FRIENDS;

    public static int getSelectedTab() {
        return SELECTED_TAB;
    }

    public static void setSelectedTab(int selectedTab) {
        SELECTED_TAB = selectedTab;
    }

    static UserProfile instance = null;

    private boolean profileUpdated = false;

    String userId;

    /**
     * The first call creates the instance and later calls return that same object, so values set
     * through it are seen by every caller.
     */
    public static UserProfile getInstance() {
        if (instance == null) {
            instance = new UserProfile();
        }
        return instance;
    }

    public boolean isProfileUpdated() {
        return profileUpdated;
    }

    public void setProfileUpdated(boolean profileUpdated) {
        this.profileUpdated = profileUpdated;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

/*
 * Holds the flags and ids of a notification in one lazily created object shared by the whole
 * process; callers read and write its public fields directly.
 */
package com.garvalio.android.storage;

/**
 * In-memory state of the notification that opened the app.
 */
public class NotificationVars {
    private static NotificationVars instance = null;

    public boolean reportNotification = false;
    public boolean showUserProfile = false;
    public String notificationId;
    public String userId;

    public static NotificationVars getInstance() {
        if (instance == null) {
            instance = new NotificationVars();
        }
        return instance;
    }
}

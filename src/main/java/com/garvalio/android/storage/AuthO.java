/*
 * Wraps one private SharedPreferences file with a getter and a setter for each value. Every setter
 * writes through apply, which updates the in-memory values at once and saves to disk in the
 * background, so a getter called right afterwards sees the new value. Missing values read as null
 * for Strings, false for flags and 0 for the version code.
 */
package com.garvalio.android.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.garvalio.android.utils.Vars;

/**
 * Login state, keys and small settings kept in one SharedPreferences file. Nothing is cached
 * here: every getter reads the store, so throw-away instances always see the current values.
 */
public class AuthO {
    /**
     * The file name; changing it makes every stored value read as missing.
     */
    private static final String PREFS = "garvalio_auth";
    /**
     * Keys inside the file. The user id and user key entries use names from Vars instead.
     */
    private static final String LOGGED_IN = "logged_in";
    private static final String LOGIN_PAYLOAD = "login_payload";
    private static final String INSTALL_ID = "install_id";
    private static final String LAST_VERSION_CODE = "last_version_code";
    private static final String FCM_TOKEN = "fcm_token";
    private static final String FCM_SYNCED = "fcm_synced";
    private static final String DEFAULT_SHARE = "default_share";

    /**
     * Kept only for reading the package info in setLastVersionCodeAsCurrent.
     */
    private Context context;
    private SharedPreferences prefs;

    public AuthO(Context context) {
        this.context = context;
        // Android returns the same SharedPreferences object for the same name within a process, so
        // all AuthO instances share one set of values.
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getUserId() {
        return prefs.getString(Vars.USER_ID, null);
    }

    public void setUserId(String userId) {
        prefs.edit().putString(Vars.USER_ID, userId).apply();
    }

    public String getUserKey() {
        return prefs.getString(Vars.USER_KEY, null);
    }

    public void setUserKey(String userKey) {
        prefs.edit().putString(Vars.USER_KEY, userKey).apply();
    }

    /**
     * Reads false until userLoggedIn has run, and false again after userLoggedOut.
     */
    public boolean isUserLoggedIn() {
        return prefs.getBoolean(LOGGED_IN, false);
    }

    public void userLoggedIn() {
        prefs.edit().putBoolean(LOGGED_IN, true).apply();
    }

    /**
     * Clears the logged-in flag and the stored key.
     */
    public void userLoggedOut() {
        // The user id, login payload, install id, FCM values and default share all stay stored.
        prefs.edit().remove(LOGGED_IN).remove(Vars.USER_KEY).apply();
    }

    public String getLoginPayload() {
        return prefs.getString(LOGIN_PAYLOAD, null);
    }

    /**
     * A null payload removes the stored one.
     */
    public void setLoginPayload(String loginPayload) {
        prefs.edit().putString(LOGIN_PAYLOAD, loginPayload).apply();
    }

    public String getInstallID() {
        return prefs.getString(INSTALL_ID, null);
    }

    public void setInstallID(String installID) {
        prefs.edit().putString(INSTALL_ID, installID).apply();
    }

    public int getLastVersionCode() {
        // 0 means no version has been recorded.
        return prefs.getInt(LAST_VERSION_CODE, 0);
    }

    /**
     * Stores the installed app's versionCode as the last one seen.
     */
    public void setLastVersionCodeAsCurrent() throws PackageManager.NameNotFoundException {
        // Throws if the package is not found, and in that case nothing is stored.
        int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        prefs.edit().putInt(LAST_VERSION_CODE, versionCode).apply();
    }

    public String getFCMToken() {
        return prefs.getString(FCM_TOKEN, null);
    }

    public void setFCMToken(String fcmToken) {
        prefs.edit().putString(FCM_TOKEN, fcmToken).apply();
    }

    public boolean isFCMSynced() {
        // Reads false until it is set, so a fresh install counts as not synced.
        return prefs.getBoolean(FCM_SYNCED, false);
    }

    public void setFCMSynced(boolean fcmSynced) {
        prefs.edit().putBoolean(FCM_SYNCED, fcmSynced).apply();
    }

    public String getDefaultShare() {
        return prefs.getString(DEFAULT_SHARE, null);
    }

    public void setDefaultShare(String defaultShare) {
        prefs.edit().putString(DEFAULT_SHARE, defaultShare).apply();
    }
}

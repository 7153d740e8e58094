// Stands in for com.digits.sdk.android.DigitsSession (the shut-down Digits sign-in): a small
// stand-in with only the members the app reads. Nothing is verified.
package com.digits.sdk.android;

import com.twitter.sdk.android.core.TwitterAuthToken;

public class DigitsSession {
    private final TwitterAuthToken authToken;
    private final long id;
    private final String phoneNumber;

    public DigitsSession(TwitterAuthToken authToken, long id, String phoneNumber) {
        this.authToken = authToken;
        this.id = id;
        this.phoneNumber = phoneNumber;
    }

    public TwitterAuthToken getAuthToken() {
        return authToken;
    }

    public long getId() {
        return id;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}

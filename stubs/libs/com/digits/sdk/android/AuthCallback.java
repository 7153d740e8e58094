// Stands in for com.digits.sdk.android.AuthCallback (the shut-down Digits sign-in): a small
// stand-in.
package com.digits.sdk.android;

public interface AuthCallback {
    void success(DigitsSession session, String phoneNumber);

    void failure(DigitsException exception);
}

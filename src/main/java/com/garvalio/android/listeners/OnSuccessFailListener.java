package com.garvalio.android.listeners;

import com.digits.sdk.android.DigitsSession;

/**
 * Login outcome: a Digits session and response template on success, or a bare failure.
 */
public interface OnSuccessFailListener {

    public void onSuccessfulLogin(DigitsSession digitsSession, String responseTemplate);
    public void onFail();
}

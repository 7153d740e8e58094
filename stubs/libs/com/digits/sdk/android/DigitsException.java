// Stands in for com.digits.sdk.android.DigitsException (the shut-down Digits sign-in): a small
// stand-in.
package com.digits.sdk.android;

public class DigitsException extends RuntimeException {
    public DigitsException(String message) {
        super(message);
    }
}

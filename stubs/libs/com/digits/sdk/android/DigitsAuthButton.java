// Stands in for com.digits.sdk.android.DigitsAuthButton (the shut-down Digits sign-in): a small
// stand-in that asks for a phone number and hands the callback a session. Nothing is verified.
package com.digits.sdk.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.twitter.sdk.android.core.TwitterAuthToken;

import java.util.UUID;

public class DigitsAuthButton extends Button {
    private AuthCallback callback;

    public DigitsAuthButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askPhoneNumber();
            }
        });
    }

    public void setCallback(AuthCallback callback) {
        this.callback = callback;
    }

    private void askPhoneNumber() {
        final EditText number = new EditText(getContext());
        number.setInputType(InputType.TYPE_CLASS_PHONE);
        new AlertDialog.Builder(getContext())
                .setTitle("Phone number")
                .setView(number)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String phoneNumber = number.getText().toString().trim();
                        if (phoneNumber.isEmpty()) {
                            callback.failure(new DigitsException("No phone number given"));
                            return;
                        }
                        // The same number always gets the same id; the token is new each time.
                        long id = UUID.nameUUIDFromBytes(phoneNumber.getBytes())
                                .getMostSignificantBits() & Long.MAX_VALUE;
                        // The real sign-in gets the token and user id from the Digits service
                        // after an SMS check. Here both are made on the device, the id from the
                        // typed text, so "555 1234" and "5551234" count as two users.
                        TwitterAuthToken token = new TwitterAuthToken(
                                UUID.randomUUID().toString(), UUID.randomUUID().toString());
                        callback.success(new DigitsSession(token, id, phoneNumber), phoneNumber);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}

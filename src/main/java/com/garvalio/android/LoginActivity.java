/*
 * Login screen that links phone sign-in through the application's Digits callback to the server
 * login. At start it resends any saved login payload, requests an install ID if none is stored,
 * and asks for the RECEIVE_SMS permission. A successful sign-in reaches afterDigits, which builds
 * the login payload and sends it, or parks it until the install ID arrives. The shared login
 * listener then records the app version, marks the user logged in and opens ProfileNameActivity.
 */
package com.garvalio.android;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.digits.sdk.android.DigitsAuthButton;
import com.digits.sdk.android.DigitsSession;
import com.garvalio.android.activity.AskCompatActivity;
import com.garvalio.android.listeners.OnSuccessFailListener;
import com.garvalio.android.masters.GarvaLioApp;
import com.garvalio.android.networking.Login;
import com.garvalio.android.networking.base.ApiInterfaceListener;
import com.garvalio.android.onboard.ProfileNameActivity;
import com.garvalio.android.storage.AuthO;
import com.garvalio.android.utils.Device;
import com.garvalio.android.utils.Vars;
import com.garvalio.android.views.AskSnackBar;
import com.twitter.sdk.android.core.TwitterAuthToken;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AskCompatActivity {

    TextView termsText;
    DigitsAuthButton digitsButton;
    /**
     * Built once in onCreate. Both afterDigits and the pre-login reply send through it, so every
     * successful login ends in the same listener.
     */
    Login login;
    AuthO authO;
    // A verified login payload that waits for the install ID of a new pre-login.
    JSONObject pendingPayload;
    /**
     * Kept in a field so onDestroy can remove the same instance it registered.
     */
    OnSuccessFailListener onSuccessFailListener;

    RelativeLayout rootLayout;

    /**
     * Passed to requestPermissions to identify this request in the permission result.
     */
    final int MY_PERMISSIONS_REQUEST_RECEIVE_SMS = 1245;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);

        authO = new AuthO(getApplicationContext());

        termsText = (TextView) findViewById(R.id.termsText);
        // The span offsets assume terms_text is at least 45 characters long, or setSpan throws.
        // The ends are exclusive, so characters 28, 41 and 44 (the gaps) keep the TextView's
        // default color.
        Spannable spannable = new SpannableString(getResources().getString(R.string.terms_text));
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getApplicationContext(), R.color.dark_grey_color)),
                0, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getApplicationContext(), R.color.black)),
                29, 41, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getApplicationContext(), R.color.dark_grey_color)),
                42, 44, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getApplicationContext(), R.color.black)),
                45, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsText.setText(spannable, TextView.BufferType.SPANNABLE);
        termsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, TermsActivity.class));
            }
        });

        digitsButton = (DigitsAuthButton) findViewById(R.id.auth_button);
        digitsButton.setCallback(((GarvaLioApp)getApplication()).getAuthCallback());
        ((GarvaLioApp)getApplication()).setOnSuccessFailListener(onSuccessFailListener = new OnSuccessFailListener() {
            @Override
            public void onSuccessfulLogin(DigitsSession session, String phoneNumber) {
                afterDigits(session, phoneNumber);
            }

            @Override
            public void onFail() {
                AskSnackBar.show(rootLayout, getResources().getString(R.string.digits_fail));
            }
        });

        login = new Login(this, new ApiInterfaceListener() {
            @Override
            public void onDataObtained(Object result) {
                try {
                    // Recording the current version here means LoadingActivity's followUpLogin
                    // sends nothing until the app's version code rises.
                    authO.setLastVersionCodeAsCurrent();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                AskSnackBar.show(rootLayout, getResources().getString(R.string.login_success));
                authO.userLoggedIn();
                Intent intent = new Intent(LoginActivity.this, ProfileNameActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }

            @Override
            public void onErrorObtained(int code, String message) {

            }

            @Override
            public void onNetworkNotFound() {

            }

            @Override
            public void requestWasCancelled() {

            }

            @Override
            public void poorNetworkOrNotFound() {

            }
        });
        // A payload saved by an earlier run is sent again right away, so a user whose Digits step
        // already finished does not need to sign in again.
        String payload = authO.getLoginPayload();
        if(payload != null){
            try {
                login.makeLogin(new JSONObject(payload), authO.getInstallID());
            } catch (JSONException e) {
                e.printStackTrace();
                AskSnackBar.show(rootLayout, getResources().getString(R.string.unknown_error));
            }
        }
        try {
            beforeDigits();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only asked when not already granted. The result does not block the rest of the screen.
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.RECEIVE_SMS);


        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.RECEIVE_SMS},
                    MY_PERMISSIONS_REQUEST_RECEIVE_SMS);
        }

    }

    /**
     * Requests an install ID only when none is stored. The result is saved for the later login
     * calls, and a payload that waits for it is saved and sent.
     */
    private void beforeDigits() throws Exception{
        // This local Login shadows the field. Its listener only handles the pre-login reply, so
        // the real login goes through LoginActivity.this.login below.
        final Login login = new Login(this, new ApiInterfaceListener() {
            @Override
            public void onDataObtained(Object result) {
                try {
                    authO.setInstallID(((JSONObject)result).getString("installID"));
                    if(pendingPayload != null){
                        authO.setLoginPayload(pendingPayload.toString());
                        // Saving before sending means the payload survives and is resent by
                        // onCreate if this screen is recreated before the login succeeds.
                        LoginActivity.this.login.makeLogin(pendingPayload, authO.getInstallID());
                        // Cleared so a later pre-login reply does not send the same payload twice.
                        pendingPayload = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorObtained(int code, String message) {

            }

            @Override
            public void onNetworkNotFound() {

            }

            @Override
            public void requestWasCancelled() {

            }

            @Override
            public void poorNetworkOrNotFound() {

            }
        });

        // Skips the request when an ID is stored, so repeated calls from onCreate and afterDigits
        // cost at most one pre-login for each missing ID.
        if(authO.getInstallID() == null){
            JSONObject payload = new JSONObject();
            payload.put("device_data",
                    Device.getDeviceData(getApplicationContext()));

            login.withWaitDialog = false;
            login.makePreLogin(payload);
        }
    }

    private void afterDigits(DigitsSession session, String phoneNumber){
        AskSnackBar.show(rootLayout, getResources().getString(R.string.digits_success));
        try {
            JSONObject payload = new JSONObject();
            JSONObject user_data = new JSONObject();
            user_data.put(Vars.USER_ID, authO.getUserId());
            user_data.put(Vars.USER_KEY, authO.getUserKey());
            // Prefixes "+91" to the number the callback supplies. For example, "12345" becomes
            // "+9112345". The formatted number from the session is sent separately.
            user_data.put("phone_no_raw", "+91" + phoneNumber);
            user_data.put("phone_no", session.getPhoneNumber());
            user_data.put("digits_id", session.getId());
            // The session token is cast to TwitterAuthToken. Any other token type throws a
            // ClassCastException, which the catch below swallows after the success snack bar has
            // already shown.
            user_data.put("digits_auth_token", ((TwitterAuthToken)session.getAuthToken()).token);
            user_data.put("digits_auth_secret", ((TwitterAuthToken)session.getAuthToken()).secret);
            payload.put("user_data", user_data);

            // Saving and sending both need an install ID from beforeDigits. Without one (the
            // pre-login has not come back or failed), a new pre-login is sent and its reply sends
            // the payload.
            if(authO.getInstallID() != null){
                authO.setLoginPayload(payload.toString());
                login.makeLogin(payload, authO.getInstallID());
            } else {
                pendingPayload = payload;
                beforeDigits();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The application holds the sign-in listener: let go of this screen's one.
        ((GarvaLioApp)getApplication()).removeOnSuccessFailListener(onSuccessFailListener);
        super.onDestroy();
    }
}

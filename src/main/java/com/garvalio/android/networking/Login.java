/*
 * Sends the login, pre-login and follow-up login requests, each as a caller-built JSON body
 * through AskJsonObjectRequest with the base retry policy. None of the three overrides getHeaders,
 * so unlike the other API classes here they don't add getAuthHeaders to the request. Replies go to
 * the inherited jsonObjectListener and errors to errorListener. makeLogin and makePreLogin show
 * the waitView while they run; makeFollowUpLogin does not.
 */
package com.garvalio.android.networking;

import android.app.Activity;

import com.garvalio.android.R;
import com.garvalio.android.networking.base.ApiInterfaceListener;
import com.garvalio.android.networking.base.AskJsonObjectRequest;
import com.garvalio.android.networking.base.BaseApi;
import com.garvalio.android.networking.base.ExecutionListener;

import org.json.JSONObject;

public class Login extends BaseApi {

    public Login(Activity activity, ApiInterfaceListener apiInterfaceListener) {
        super(activity, apiInterfaceListener);
    }

    public void makeLogin(JSONObject jsonObject, String installId) {
        // The install id replaces every ":installId" in the login URL. A null installId throws
        // NullPointerException before the request is built, and the value is not URL-encoded.
        String url = context.getResources().getString(R.string.login).replace(":installId", installId);
        // Request a JSON response from the provided URL.
        AskJsonObjectRequest request = new AskJsonObjectRequest(url, jsonObject, jsonObjectListener, errorListener);

        // Add the request to the RequestQueue.
        request.setRetryPolicy(getRetryPolicy());
        requestWebCall(request, this.getClass().getSimpleName(), new ExecutionListener() {
            @Override
            public void executionStarted() {
                waitView.startWait(activity.getResources().getString(R.string.waiting), Login.this);
            }

            @Override
            public void executionCompleted() {
                waitView.stopWait();
            }
        });
    }

    /**
     * Its execution callbacks are empty, so this request runs with no waiting indicator.
     */
    public void makeFollowUpLogin(JSONObject jsonObject) {
        String url = context.getResources().getString(R.string.followup_login);

        // Request a JSON response from the provided URL.
        AskJsonObjectRequest request = new AskJsonObjectRequest(url, jsonObject, jsonObjectListener, errorListener);

        // Add the request to the RequestQueue.
        request.setRetryPolicy(getRetryPolicy());
        requestWebCall(request, this.getClass().getSimpleName(), new ExecutionListener() {
            @Override
            public void executionStarted() {
            }

            @Override
            public void executionCompleted() {
            }
        });
    }

    /**
     * The body goes to the prelogin URL as is and without auth headers, with the wait view shown
     * while the call runs.
     */
    public void makePreLogin(JSONObject jsonObject) {
        // Request a JSON response from the provided URL.
        AskJsonObjectRequest request = new AskJsonObjectRequest(context.getResources().getString(R.string.prelogin), jsonObject, jsonObjectListener, errorListener);

        // Add the request to the RequestQueue.
        request.setRetryPolicy(getRetryPolicy());
        requestWebCall(request, this.getClass().getSimpleName(), new ExecutionListener() {
            @Override
            public void executionStarted() {
                waitView.startWait(activity.getResources().getString(R.string.waiting), Login.this);
            }

            @Override
            public void executionCompleted() {
                waitView.stopWait();
            }
        });
    }
}

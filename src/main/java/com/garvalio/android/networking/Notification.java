/*
 * Sends caller-built JSON objects to the fcm_update and fcm_report endpoints. Both methods attach
 * auth headers and use the base retry policy. The reply goes to jsonObjectListener and errors go
 * to errorListener. Neither method touches waitView, and the constructor takes a plain Context
 * rather than an Activity.
 */
package com.garvalio.android.networking;

import android.content.Context;

import com.garvalio.android.R;
import com.garvalio.android.networking.base.ApiInterfaceListener;
import com.garvalio.android.networking.base.AskJsonObjectRequest;
import com.garvalio.android.networking.base.BaseApi;
import com.garvalio.android.networking.base.ExecutionListener;

import java.util.Map;

import org.json.JSONObject;

public class Notification extends BaseApi {

    /**
     * Takes any Context, so unlike the other classes here it can be built outside an Activity.
     */
    public Notification(Context context, ApiInterfaceListener apiInterfaceListener) {
        super(context, apiInterfaceListener);
    }

    /**
     * Sends the caller's jsonObject as is. The empty execution callbacks mean nothing is shown
     * while the call runs.
     */
    public void updateFCMToken(JSONObject jsonObject) {
        String url = context.getResources().getString(R.string.fcm_update);

        // Request a JSON response from the provided URL.
        AskJsonObjectRequest request = new AskJsonObjectRequest(url, jsonObject, jsonObjectListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                return getAuthHeaders();
            }

        };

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
     * Same flow as updateFCMToken, but against the fcm_report URL. Both replies go to the same
     * jsonObjectListener, so a caller sharing one instance for both calls receives them through
     * one listener.
     */
    public void reportNotification(JSONObject jsonObject) {
        String url = context.getResources().getString(R.string.fcm_report);

        // Request a JSON response from the provided URL.
        AskJsonObjectRequest request = new AskJsonObjectRequest(url, jsonObject, jsonObjectListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                return getAuthHeaders();
            }

        };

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
}

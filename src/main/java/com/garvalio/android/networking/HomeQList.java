/*
 * Fetches the home list with one authenticated JSON-object request to the home resource, using a
 * null body and the base retry policy. The reply goes to jsonObjectListener and errors go to
 * errorListener. The shared waitView shows from start to completion.
 */
package com.garvalio.android.networking;

import android.app.Activity;

import com.garvalio.android.R;
import com.garvalio.android.networking.base.ApiInterfaceListener;
import com.garvalio.android.networking.base.AskJsonObjectRequest;
import com.garvalio.android.networking.base.BaseApi;
import com.garvalio.android.networking.base.ExecutionListener;

import java.util.Map;

public class HomeQList extends BaseApi {

    public HomeQList(Activity activity, ApiInterfaceListener apiInterfaceListener) {
        super(activity, apiInterfaceListener);
    }

    /**
     * Takes no paging argument, so each call requests the same URL.
     */
    public void getQList() {

        // Request a JSON response from the provided URL.
        AskJsonObjectRequest request = new AskJsonObjectRequest(
                context.getResources().getString(R.string.home),
                null, jsonObjectListener, errorListener) {

            // Volley reads getHeaders when sending, so this override attaches the auth headers.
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
                // Passes HomeQList.this with the waiting text; executionCompleted stops the same
                // wait view.
                waitView.startWait(activity.getResources().getString(R.string.waiting), HomeQList.this);
            }

            @Override
            public void executionCompleted() {
                waitView.stopWait();
            }
        });
    }
}

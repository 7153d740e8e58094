/*
 * Fetches footer data from the server with one authenticated JSON-object request. The result goes
 * to the inherited jsonObjectListener, or to errorListener on failure.
 */
package com.garvalio.android.networking;

import android.app.Activity;

import com.garvalio.android.R;
import com.garvalio.android.networking.base.ApiInterfaceListener;
import com.garvalio.android.networking.base.AskJsonObjectRequest;
import com.garvalio.android.networking.base.BaseApi;
import com.garvalio.android.networking.base.ExecutionListener;

import java.util.Map;

public class Footer extends BaseApi {

    public Footer(Activity activity, ApiInterfaceListener apiInterfaceListener) {
        super(activity, apiInterfaceListener);
    }

    /**
     * Sends a null body. The empty execution callbacks mean no waiting indicator is started or
     * stopped for this fetch.
     */
    public void getFooter() {

        // Request a JSON response from the provided URL.
        AskJsonObjectRequest request = new AskJsonObjectRequest(
                context.getResources().getString(R.string.footer),
                null, jsonObjectListener, errorListener) {

            // Volley reads getHeaders when it sends the request, so this override puts the auth
            // headers on it.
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

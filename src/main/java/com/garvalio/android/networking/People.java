/*
 * Fetches the people listing with a single authenticated JSON-object request, using a null body
 * and the base retry policy. The shared waitView shows until the call completes. The result goes
 * to jsonObjectListener and failures go to errorListener.
 */
package com.garvalio.android.networking;

import android.app.Activity;

import com.garvalio.android.R;
import com.garvalio.android.networking.base.ApiInterfaceListener;
import com.garvalio.android.networking.base.AskJsonObjectRequest;
import com.garvalio.android.networking.base.BaseApi;
import com.garvalio.android.networking.base.ExecutionListener;

import java.util.Map;

public class People extends BaseApi {

    public People(Activity activity, ApiInterfaceListener apiInterfaceListener) {
        super(activity, apiInterfaceListener);
    }

    public void getAll() {
        // The URL comes straight from the people resource with no placeholders to fill, so every
        // call hits the same address.
        String url = context.getResources().getString(R.string.people);
        // Request a JSON response from the provided URL.
        AskJsonObjectRequest request = new AskJsonObjectRequest(url, null, jsonObjectListener, errorListener) {

            // Overriding getHeaders is how Volley picks up the auth headers.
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
                waitView.startWait(activity.getResources().getString(R.string.waiting), People.this);
            }

            @Override
            public void executionCompleted() {
                waitView.stopWait();
            }
        });
    }
}

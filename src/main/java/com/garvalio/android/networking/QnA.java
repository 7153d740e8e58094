/*
 * Loads data for the id given as qid by sending an authenticated JSON-object request to the qanda
 * URL. The waitView shows while the call runs, and the reply goes to jsonObjectListener.
 */
package com.garvalio.android.networking;

import android.app.Activity;

import com.garvalio.android.R;
import com.garvalio.android.networking.base.ApiInterfaceListener;
import com.garvalio.android.networking.base.AskJsonObjectRequest;
import com.garvalio.android.networking.base.BaseApi;
import com.garvalio.android.networking.base.ExecutionListener;

import java.util.Map;

import org.json.JSONObject;

public class QnA extends BaseApi {

    public QnA(Activity activity, ApiInterfaceListener apiInterfaceListener) {
        super(activity, apiInterfaceListener);
    }

    public void getQnA(JSONObject jsonObject, String qid) {
        // Request a JSON response from the provided URL.
        AskJsonObjectRequest request = new AskJsonObjectRequest(context.getResources().getString(R.string.qanda).replace(":qid", qid),
                jsonObject, jsonObjectListener, errorListener) {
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
                waitView.startWait(activity.getResources().getString(R.string.waiting), QnA.this);
            }

            @Override
            public void executionCompleted() {
                waitView.stopWait();
            }
        });
    }
}

/*
 * Reads the paged hot list and sends updates to it. getList fills :page in the hot URL and fetches
 * an array through jsonArrayListener. getUpdatedList sends a caller-built JSON object by PUT to
 * hot_update and receives an object through jsonObjectListener. Both attach auth headers, use the
 * base retry policy and show the shared waitView during the call.
 */
package com.garvalio.android.networking;

import android.app.Activity;

import com.android.volley.Request;
import com.garvalio.android.R;
import com.garvalio.android.networking.base.ApiInterfaceListener;
import com.garvalio.android.networking.base.AskJsonArrayRequest;
import com.garvalio.android.networking.base.AskJsonObjectRequest;
import com.garvalio.android.networking.base.BaseApi;
import com.garvalio.android.networking.base.ExecutionListener;

import java.util.Map;

import org.json.JSONObject;

public class Hot extends BaseApi {

    public Hot(Activity activity, ApiInterfaceListener apiInterfaceListener) {
        super(activity, apiInterfaceListener);
    }

    public void getList(int batchNumber) {
        // Only :page is replaced. batchNumber 5 becomes "5" in the URL, and a negative number is
        // inserted as is, for example "-1".
        String url = context.getResources().getString(R.string.hot).replace(":page", String.valueOf(batchNumber));

        // Request a JSON response from the provided URL.
        AskJsonArrayRequest request = new AskJsonArrayRequest(url, jsonArrayListener, errorListener) {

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
                waitView.startWait(activity.getResources().getString(R.string.waiting), Hot.this);
            }

            @Override
            public void executionCompleted() {
                waitView.stopWait();
            }
        });
    }

    /**
     * The body is the caller's jsonObject, sent unchanged; this class adds no fields, so the
     * caller builds the whole payload. Unlike getList, the reply is read as an object rather than
     * an array.
     */
    public void getUpdatedList(JSONObject jsonObject) {
        String url = context.getResources().getString(R.string.hot_update);

        // Request a JSON response from the provided URL.
        AskJsonObjectRequest request = new AskJsonObjectRequest(Request.Method.PUT, url, jsonObject, jsonObjectListener, errorListener) {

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
                waitView.startWait(activity.getResources().getString(R.string.waiting), Hot.this);
            }

            @Override
            public void executionCompleted() {
                waitView.stopWait();
            }
        });
    }
}

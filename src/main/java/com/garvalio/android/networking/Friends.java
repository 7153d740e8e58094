/*
 * Loads paged lists of a user's friends, followers and followings. Each method fills the :user_id
 * and :page placeholders of its resource URL, then sends an authenticated AskJsonArrayRequest with
 * the base retry policy. The array reply goes to jsonArrayListener and failures go to
 * errorListener. All three methods show the shared waitView from the start of the call until it
 * completes.
 */
package com.garvalio.android.networking;

import android.app.Activity;

import com.garvalio.android.R;
import com.garvalio.android.networking.base.ApiInterfaceListener;
import com.garvalio.android.networking.base.AskJsonArrayRequest;
import com.garvalio.android.networking.base.BaseApi;
import com.garvalio.android.networking.base.ExecutionListener;

import java.util.Map;

public class Friends extends BaseApi {

    public Friends(Activity activity, ApiInterfaceListener apiInterfaceListener) {
        super(activity, apiInterfaceListener);
    }

    public void getFriends(String user_id, int batchNumber) {
        // String.replace swaps every occurrence of each placeholder. For example, user_id "42" and
        // batchNumber 2 turn a template containing ":user_id" and ":page" into one holding "42"
        // and "2" in those places. A null user_id throws NullPointerException here, before any
        // request is made. user_id is inserted as given, without URL encoding.
        String url = context.getResources().getString(R.string.friends).replace(":user_id", user_id).replace(":page", String.valueOf(batchNumber));

        // Request a JSON response from the provided URL.
        AskJsonArrayRequest request = new AskJsonArrayRequest(url, jsonArrayListener, errorListener) {

            // Overriding getHeaders is how the auth headers reach Volley for this request.
            @Override
            public Map<String, String> getHeaders() {
                return getAuthHeaders();
            }
        };

        // Add the request to the RequestQueue.
        request.setRetryPolicy(getRetryPolicy());
        // The wait view is started with Friends.this and stopped in executionCompleted.
        requestWebCall(request, this.getClass().getSimpleName(), new ExecutionListener() {
            @Override
            public void executionStarted() {
                waitView.startWait(activity.getResources().getString(R.string.waiting), Friends.this);
            }

            @Override
            public void executionCompleted() {
                waitView.stopWait();
            }
        });
    }

    public void getFollowers(String user_id, int batchNumber) {
        // Same placeholder filling as getFriends, using the followers template.
        String url = context.getResources().getString(R.string.followers).replace(":user_id", user_id).replace(":page", String.valueOf(batchNumber));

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
                waitView.startWait(activity.getResources().getString(R.string.waiting), Friends.this);
            }

            @Override
            public void executionCompleted() {
                waitView.stopWait();
            }
        });
    }

    public void getFollowings(String user_id, int batchNumber) {
        // Same placeholder filling, against the following template.
        String url = context.getResources().getString(R.string.following).replace(":user_id", user_id).replace(":page", String.valueOf(batchNumber));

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
                waitView.startWait(activity.getResources().getString(R.string.waiting), Friends.this);
            }

            @Override
            public void executionCompleted() {
                waitView.stopWait();
            }
        });
    }
}

/*
 * Sends one authenticated GET with no body to the follow_featured URL, showing the wait indicator
 * while requestWebCall runs and returning the result to the inherited jsonObjectListener or
 * errorListener.
 */
package com.garvalio.android.networking;

import android.app.Activity;

import com.android.volley.Request;
import com.garvalio.android.R;
import com.garvalio.android.networking.base.ApiInterfaceListener;
import com.garvalio.android.networking.base.AskJsonObjectRequest;
import com.garvalio.android.networking.base.BaseApi;
import com.garvalio.android.networking.base.ExecutionListener;

import java.util.Map;

public class FeaturedFollow extends BaseApi {

    public FeaturedFollow(Activity activity, ApiInterfaceListener apiInterfaceListener) {
        super(activity, apiInterfaceListener);
    }

    public  void follow() {
        String url = context.getResources().getString(R.string.follow_featured);
        // Names the GET method explicitly and passes a null body, instead of using the constructor
        // without a method argument as most object requests in these classes do.
        AskJsonObjectRequest req = new AskJsonObjectRequest(Request.Method.GET,url, null,
                jsonObjectListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                // Headers are taken from getAuthHeaders at the time the request asks for them.
                return FeaturedFollow.this.getAuthHeaders();
            }
        };
        req.setRetryPolicy(getRetryPolicy());
        requestWebCall(req, getClass().getSimpleName(), new ExecutionListener() {
            @Override
            public void executionStarted() {
                waitView.startWait(activity.getResources().getString(R.string.waiting), FeaturedFollow.this);
            }

            @Override
            public void executionCompleted() {
                waitView.stopWait();
            }
        });
    }
}

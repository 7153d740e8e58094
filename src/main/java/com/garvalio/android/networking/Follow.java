/*
 * Sends follow, unfollow, block, unblock and unblock_follow actions for a user to the server as
 * authenticated PUT requests. Each public method builds a JSON body through createJSON and takes
 * its endpoint from a string resource. It wraps the body in an AskJsonObjectRequest whose headers
 * come from getAuthHeaders, applies the base retry policy and hands the request to requestWebCall.
 * The reply and any error go to the jsonObjectListener and errorListener inherited from BaseApi.
 * Every call starts the shared waitView when execution begins and stops it when execution
 * completes.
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

import org.json.JSONObject;

public class Follow extends BaseApi {

    public Follow(Activity activity, ApiInterfaceListener apiInterfaceListener) {
        super(activity, apiInterfaceListener);
    }

    /**
     * Builds the body with the keys user_id and page. org.json's put drops a key whose value is
     * null, so block, unblock, unBlockNFollow and unfollow, which pass null for page, send a body
     * holding only user_id. A null user_id likewise leaves that key out. The method declares
     * Exception because JSONObject.put throws JSONException.
     */
    private JSONObject createJSON(String user_id, String page) throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("user_id", user_id);
        jsonObject.put("page", page);
        return jsonObject;
    }

    /**
     * Only this action carries a page value. For example, userid "42" and page "3" give the body
     * {"user_id":"42","page":"3"}. It throws only if building the JSON fails, and that happens
     * before any request is queued.
     */
    public void follow(String userid, String page) throws Exception {
        // Request a JSON response from the provided URL.
        AskJsonObjectRequest request = new AskJsonObjectRequest(Request.Method.PUT,
                context.getResources().getString(R.string.follow),
                createJSON(userid, page), jsonObjectListener, errorListener) {

            // Volley calls getHeaders when it sends the request, so this override attaches the
            // authentication headers.
            @Override
            public Map<String, String> getHeaders() {
                return getAuthHeaders();
            }
        };

        // Add the request to the RequestQueue.
        request.setRetryPolicy(getRetryPolicy());
        // The simple class name, "Follow", is passed as the second argument and is the same value
        // for all five actions in this class.
        requestWebCall(request, this.getClass().getSimpleName(), new ExecutionListener() {
            @Override
            public void executionStarted() {
                // Passes Follow.this along with the waiting text; executionCompleted calls
                // stopWait, so each started wait is matched by a stop.
                waitView.startWait(activity.getResources().getString(R.string.waiting), Follow.this);
            }

            @Override
            public void executionCompleted() {
                waitView.stopWait();
            }
        });
    }

    /**
     * Same flow as follow, but against the block endpoint and with page left null, so only user_id
     * goes in the body.
     */
    public void block(String userid) throws Exception {
        // Request a JSON response from the provided URL.
        AskJsonObjectRequest request = new AskJsonObjectRequest(Request.Method.PUT,
                context.getResources().getString(R.string.block),
                createJSON(userid, null), jsonObjectListener, errorListener) {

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
                waitView.startWait(activity.getResources().getString(R.string.waiting), Follow.this);
            }

            @Override
            public void executionCompleted() {
                waitView.stopWait();
            }
        });
    }

    /**
     * Sends the same one-key body to the unblock endpoint.
     */
    public void unblock(String userid) throws Exception {
        // Request a JSON response from the provided URL.
        AskJsonObjectRequest request = new AskJsonObjectRequest(Request.Method.PUT,
                context.getResources().getString(R.string.unblock),
                createJSON(userid, null), jsonObjectListener, errorListener) {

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
                waitView.startWait(activity.getResources().getString(R.string.waiting), Follow.this);
            }

            @Override
            public void executionCompleted() {
                waitView.stopWait();
            }
        });
    }

    /**
     * Makes a single PUT to the unblock_follow resource with the user_id-only body; this method
     * makes no follow call of its own.
     */
    public void unBlockNFollow(String userid) throws Exception {
        // Request a JSON response from the provided URL.
        AskJsonObjectRequest request = new AskJsonObjectRequest(Request.Method.PUT,
                context.getResources().getString(R.string.unblock_follow),
                createJSON(userid, null), jsonObjectListener, errorListener) {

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
                waitView.startWait(activity.getResources().getString(R.string.waiting), Follow.this);
            }

            @Override
            public void executionCompleted() {
                waitView.stopWait();
            }
        });
    }

    /**
     * Sends the user_id-only body to the unfollow endpoint; as with the others, the result arrives
     * asynchronously through jsonObjectListener rather than as a return value.
     */
    public void unfollow(String userid) throws Exception {
        // Request a JSON response from the provided URL.
        AskJsonObjectRequest request = new AskJsonObjectRequest(Request.Method.PUT,
                context.getResources().getString(R.string.unfollow),
                createJSON(userid, null), jsonObjectListener, errorListener) {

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
                waitView.startWait(activity.getResources().getString(R.string.waiting), Follow.this);
            }

            @Override
            public void executionCompleted() {
                waitView.stopWait();
            }
        });
    }
}

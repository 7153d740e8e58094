/*
 * Sends the user's share-button choice to the server. Both methods wrap one share_button value in
 * a JSON body, attach the auth headers and the standard retry policy, and pass the request to
 * requestWebCall. The inherited listeners then deliver the reply or error to apiInterfaceListener.
 * Their execution listeners do nothing, so no wait view is shown.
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

public class Share extends BaseApi {

    public Share(Activity activity, ApiInterfaceListener apiInterfaceListener) {
        super(activity, apiInterfaceListener);
    }

    /**
     * Builds the body {"share_button": value}; with a null value JSONObject.put removes the key,
     * so the body is {}.
     */
    private JSONObject createJSON(String share_button) throws Exception {
        JSONObject object = new JSONObject();
        object.put("share_button", share_button);
        return object;
    }

    public void changeShareButton(String shareButton) throws Exception {
        AskJsonObjectRequest req;
        // PUT to the fixed update_share resource URL; there are no placeholders to fill.
        req = new AskJsonObjectRequest(Request.Method.PUT, context.getResources().getString(R.string.update_share), createJSON(shareButton), jsonObjectListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                return getAuthHeaders();
            }
        };
        req.setRetryPolicy(getRetryPolicy());
        requestWebCall(req, getClass().getSimpleName(), new ExecutionListener() {
            @Override
            public void executionStarted() {

            }

            @Override
            public void executionCompleted() {

            }
        });
    }

    public void shareMade(String shareButton, String qId) throws Exception {
        AskJsonObjectRequest req;
        // String.replace swaps every ":qid" in the share URL for qId, so qId "42" puts 42 at each
        // placeholder; a null qId makes replace throw before any request is built.
        String url = context.getResources().getString(R.string.share).replace(":qid", qId);
        req = new AskJsonObjectRequest(Request.Method.POST, url, createJSON(shareButton), jsonObjectListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                return getAuthHeaders();
            }
        };
        req.setRetryPolicy(getRetryPolicy());
        requestWebCall(req, getClass().getSimpleName(), new ExecutionListener() {
            @Override
            public void executionStarted() {

            }

            @Override
            public void executionCompleted() {

            }
        });
    }

}

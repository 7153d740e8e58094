/*
 * Searches by keyword: the keyword is URL-encoded into the search_question URL and sent as an
 * authenticated array request. Results go to jsonArrayListener, and no waiting indicator is shown.
 */
package com.garvalio.android.networking;

import android.app.Activity;

import com.garvalio.android.R;
import com.garvalio.android.networking.base.ApiInterfaceListener;
import com.garvalio.android.networking.base.AskJsonArrayRequest;
import com.garvalio.android.networking.base.BaseApi;
import com.garvalio.android.networking.base.ExecutionListener;

import java.net.URLEncoder;
import java.util.Map;

public class SearchQuestion extends BaseApi {

    public SearchQuestion(Activity activity, ApiInterfaceListener apiInterfaceListener) {
        super(activity, apiInterfaceListener);
    }

    public void search(String key_word) throws Exception {
        // URLEncoder uses form encoding, so "red car" becomes "red+car" and "a&b" becomes "a%26b".
        // A null keyword throws NullPointerException. The checked encoding exception is why the
        // method declares throws Exception.
        String url = context.getResources().getString(R.string.search_question).replace(":key_word", URLEncoder.encode(key_word, "UTF-8"));

        // Request a JSON response from the provided URL.
        AskJsonArrayRequest request = new AskJsonArrayRequest(url, jsonArrayListener, errorListener) {

            @Override
            public Map<String, String> getHeaders() {
                return getAuthHeaders();
            }
        };

        // Add the request to the RequestQueue.
        request.setRetryPolicy(getRetryPolicy());
        // Both callbacks are empty, so no wait view appears during a search.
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

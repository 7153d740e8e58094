/*
 * Adds one hook to Volley's JsonObjectRequest. registerHeaderParser stores a listener, and
 * parseNetworkResponse hands it the raw response before the base class parses the body into a
 * JSONObject for the listener.
 */
package com.garvalio.android.networking.base;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * A JsonObjectRequest that hands each successful response to a HeaderParsingListener before
 * parsing it.
 */
public class AskJsonObjectRequest extends JsonObjectRequest {
    private HeaderParsingListener headerParsingListener;

    /**
     * JsonObjectRequest picks the method for this constructor: GET when jsonRequest is null, POST
     * otherwise.
     */
    public AskJsonObjectRequest(String url, JSONObject jsonRequest,
                                Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(url, jsonRequest, listener, errorListener);
    }

    public AskJsonObjectRequest(int method, String url, JSONObject jsonRequest,
                                Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    /**
     * Call this before queueing the request, since a listener set later can miss the response. A
     * later call replaces the earlier listener.
     */
    public void registerHeaderParser(HeaderParsingListener headerParsingListener) {
        this.headerParsingListener = headerParsingListener;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        // Runs on a Volley worker thread and sees the status, headers and body even when the body
        // then fails to parse as a JSON object.
        if (headerParsingListener != null) {
            headerParsingListener.parseNetworkResponseListener(response);
        }
        return super.parseNetworkResponse(response);
    }
}

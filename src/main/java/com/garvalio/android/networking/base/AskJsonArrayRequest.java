/*
 * Adds one hook to Volley's JsonArrayRequest. registerHeaderParser stores a listener, and
 * parseNetworkResponse calls it with the raw response before the base class parses the body.
 */
package com.garvalio.android.networking.base;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;

import org.json.JSONArray;

/**
 * A JsonArrayRequest that hands each successful response to a HeaderParsingListener before
 * parsing it.
 */
public class AskJsonArrayRequest extends JsonArrayRequest {
    private HeaderParsingListener headerParsingListener;

    /**
     * With no method argument, JsonArrayRequest sends this as a GET.
     */
    public AskJsonArrayRequest(String url, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    public AskJsonArrayRequest(int method, String url, JSONArray jsonRequest,
                               Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    /**
     * Call this before the request is added to the queue, since a listener set later can miss the
     * response. A second call replaces the first listener.
     */
    public void registerHeaderParser(HeaderParsingListener headerParsingListener) {
        this.headerParsingListener = headerParsingListener;
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        // Runs on a Volley worker thread, not the main thread. It sees the status, headers and
        // body even when the body then fails to parse as a JSON array.
        if (headerParsingListener != null) {
            headerParsingListener.parseNetworkResponseListener(response);
        }
        return super.parseNetworkResponse(response);
    }
}

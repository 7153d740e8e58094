/*
 * Uploads a local file to the image endpoint as a multipart request and passes the server's raw
 * string reply to apiInterfaceListener. The wait view starts when the call begins. It is stopped
 * both by the success listener and by executionCompleted. Failures go to the inherited
 * errorListener.
 */
package com.garvalio.android.networking;

import android.app.Activity;

import com.android.volley.Response;
import com.garvalio.android.R;
import com.garvalio.android.networking.base.ApiInterfaceListener;
import com.garvalio.android.networking.base.BaseApi;
import com.garvalio.android.networking.base.ExecutionListener;
import com.garvalio.android.networking.base.VolleyMultipartRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class Image extends BaseApi {
    /**
     * Holds the activity passed to the constructor; executionStarted reads this field to look up
     * the waiting text.
     */
    Activity activity;

    public Image(Activity activity, ApiInterfaceListener apiInterfaceListener) {
        super(activity, apiInterfaceListener);
        this.activity = activity;
    }

    public void uploadFile(String filePath) {
        // Passed to the request as its parameter map; no entries are added, so it stays empty.
        Map<String, String> params = new HashMap<String, String>();
        // new File does not check that the path exists or is readable.
        File file = new File(filePath);
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(context,
                context.getResources().getString(R.string.image),
                params, file, "file.jpg", "file", errorListener, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The raw response string goes straight to onDataObtained without JSON parsing.
                // With no listener set, the reply is dropped, and stopWait here is skipped.
                if (apiInterfaceListener != null) {
                    apiInterfaceListener.onDataObtained(response);
                    waitView.stopWait();
                }
            }
        });

        // Uses the long retry policy, as the contacts upload does.
        volleyMultipartRequest.setRetryPolicy(getLongRetryPolicy());
        requestWebCall(volleyMultipartRequest, this.getClass().getSimpleName(), new ExecutionListener() {
            @Override
            public void executionStarted() {
                waitView.startWait(activity.getResources().getString(R.string.waiting), Image.this);
            }

            @Override
            public void executionCompleted() {
                waitView.stopWait();
            }
        });
    }
}

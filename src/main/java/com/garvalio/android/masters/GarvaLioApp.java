package com.garvalio.android.masters;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.digits.sdk.android.AuthCallback;
import com.digits.sdk.android.DigitsException;
import com.digits.sdk.android.DigitsSession;
import com.garvalio.android.listeners.OnSuccessFailListener;

/**
 * The application: holds the one Volley queue and carries the sign-in result to the login screen.
 */
public class GarvaLioApp extends Application {
    private static GarvaLioApp instance;
    private RequestQueue requestQueue;
    private OnSuccessFailListener onSuccessFailListener;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static GarvaLioApp getInstance() {
        return instance;
    }

    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    /**
     * The tag is the calling API class's simple name.
     */
    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(tag);
        getRequestQueue().add(request);
    }

    public void setOnSuccessFailListener(OnSuccessFailListener onSuccessFailListener) {
        this.onSuccessFailListener = onSuccessFailListener;
    }

    /** Drops the listener if it is still the one set last; a newer screen's listener stays. */
    public void removeOnSuccessFailListener(OnSuccessFailListener onSuccessFailListener) {
        if (this.onSuccessFailListener == onSuccessFailListener) {
            this.onSuccessFailListener = null;
        }
    }

    /**
     * Forwards the sign-in outcome to the listener set with setOnSuccessFailListener, if any.
     */
    public AuthCallback getAuthCallback() {
        return new AuthCallback() {
            @Override
            public void success(DigitsSession session, String phoneNumber) {
                if (onSuccessFailListener != null) {
                    onSuccessFailListener.onSuccessfulLogin(session, phoneNumber);
                }
            }

            @Override
            public void failure(DigitsException exception) {
                if (onSuccessFailListener != null) {
                    onSuccessFailListener.onFail();
                }
            }
        };
    }
}

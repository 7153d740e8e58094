/*
 * Callback for the follow wrappers: the view on success, the error code on failure.
 */
package com.garvalio.android.networking.wrappers.listeners;

import android.view.View;

public interface OnFollowUnFollowListener {
    void onSuccess(View view);
    void onError(int error);
}

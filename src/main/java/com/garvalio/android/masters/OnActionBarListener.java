/*
 * Declares a single callback, onBackIconPressed, that implementers must provide.
 */
package com.garvalio.android.masters;

public interface OnActionBarListener {
    void onBackIconPressed();
}

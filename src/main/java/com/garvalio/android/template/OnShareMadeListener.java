/*
 * Callback interface with one no-argument notice that a share was made.
 */
package com.garvalio.android.template;

public interface OnShareMadeListener {
    public void onShareMade();
}

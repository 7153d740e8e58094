/*
 * Single callback a row uses to signal a required reload.
 */
package com.garvalio.android.adapters.listeners;

public interface OnRowAccesoryClicked {
    void onReloadRequried();
}

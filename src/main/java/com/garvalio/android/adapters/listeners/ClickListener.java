/*
 * Callbacks for a row's tap and long press, given view and position.
 */
package com.garvalio.android.adapters.listeners;

import android.view.View;

//Interface for on click
public interface ClickListener {
    void onClick(View view, int position);

    void onLongClick(View view, int position);
}

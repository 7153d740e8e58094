// Stands in for com.androidadvance.topsnackbar.TSnackbar (the TopSnackbar library): a small
// stand-in with only the members the app calls.
package com.androidadvance.topsnackbar;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvalio.android.R;

/**
 * A message bar shown at the top of the screen that holds the given view, removed again after
 * its duration. Durations as in Snackbar: 0 = long, -1 = short, -2 = indefinite.
 */
public final class TSnackbar {
    private final ViewGroup parent;
    private final LinearLayout view;
    private final Button action;
    private final int duration;

    private TSnackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        float density = parent.getResources().getDisplayMetrics().density;
        int padH = (int) (16 * density);
        int padV = (int) (14 * density);

        view = new LinearLayout(parent.getContext());
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setBackgroundColor(0xFF323232);
        view.setElevation(6 * density);
        view.setClickable(true);

        TextView message = new TextView(parent.getContext());
        message.setId(R.id.snackbar_text);
        message.setText(text);
        message.setTextColor(Color.WHITE);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        message.setMaxLines(2);
        message.setPadding(padH, padV, padH, padV);
        view.addView(message, new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        // The app never sets an action, so the action button stays hidden.
        action = new Button(parent.getContext());
        action.setId(R.id.snackbar_action);
        action.setVisibility(View.GONE);
        view.addView(action);
    }

    public static TSnackbar make(View view, CharSequence text, int duration) {
        return new TSnackbar(findSuitableParent(view), text, duration);
    }

    /** Walks up to the content FrameLayout, else the outermost FrameLayout (the decor). */
    private static ViewGroup findSuitableParent(View view) {
        ViewGroup fallback = null;
        View current = view;
        while (current != null) {
            if (current instanceof FrameLayout) {
                if (current.getId() == android.R.id.content) {
                    return (ViewGroup) current;
                }
                fallback = (ViewGroup) current;
            }
            ViewParent p = current.getParent();
            current = p instanceof View ? (View) p : null;
        }
        if (fallback == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view.");
        }
        return fallback;
    }

    public TSnackbar setActionTextColor(int color) {
        action.setTextColor(color);
        return this;
    }

    public View getView() {
        return view;
    }

    /**
     * The library slides the bar in and out and passes each bar through a manager that shows one
     * at a time. This stub adds the view at once and removes it after 1500 ms for -1 or 2750 ms
     * for any other value but -2, so bars shown together stack in the parent.
     */
    public void show() {
        parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        if (duration != -2) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    parent.removeView(view);
                }
            }, duration == -1 ? 1500 : 2750);
        }
    }
}

/*
 * Static helpers for brief messages. show builds a TSnackbar on the given view with a dark grey
 * background and white text. toast shows a short Toast. Each does nothing when its view or context
 * is null.
 */
package com.garvalio.android.views;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.androidadvance.topsnackbar.TSnackbar;
import com.garvalio.android.R;

public class AskSnackBar {
  public static void show(final View rootView, String message) {
    if (rootView != null) {
      TSnackbar snackbar = TSnackbar.make(rootView, message, 0);
      snackbar.setActionTextColor(Color.WHITE);
      View snackbarView = snackbar.getView();
      snackbarView.setBackgroundColor(
          ContextCompat.getColor(rootView.getContext(), R.color.dark_grey_color)); // Set the background color of the snackBar
      // The message TextView is found by the snackbar_text id inside the snackbar's own view so
      // that its colour can be changed.
      TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
      textView.setTextColor(Color.WHITE);
      snackbar.show(); // Display the snackBar
    }
  }


  public static void toast(Context context, String message) {
    if (context != null) {
      Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
  }
}

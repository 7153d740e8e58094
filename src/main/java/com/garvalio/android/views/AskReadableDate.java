/*
 * Shows a date as relative time. Any text set on it is parsed with the AskDate.dateFormat pattern
 * and rendered by PrettyTime in the default locale. AskTextView's own cleanup then runs on that
 * result.
 */
package com.garvalio.android.views;

import android.content.Context;
import android.util.AttributeSet;

import com.garvalio.android.utils.AskDate;
import com.garvalio.android.utils.Valids;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.ocpsoft.prettytime.PrettyTime;

public class AskReadableDate extends AskTextView {
  public AskReadableDate(Context context) {
    super(context);
  }


  public AskReadableDate(Context context, AttributeSet attrs) {
    super(context, attrs);
  }


  public AskReadableDate(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }


  @Override
  public void setText(CharSequence text, BufferType type) {
    String dateString = "";
    if (text != null && Valids.isStringvalid(text.toString())) {
      try {
        PrettyTime p = new PrettyTime(Locale.getDefault());
        SimpleDateFormat format = new SimpleDateFormat(AskDate.dateFormat);
        // If the text is null, is rejected by Valids.isStringvalid, or fails to parse, the view
        // gets empty text rather than the raw input.
        Date date = format.parse(text.toString());
        dateString = p.format(date);
      } catch (Exception e)
      { e.printStackTrace(); }
    }
    super.setText(dateString, type);
  }
}

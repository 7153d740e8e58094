/*
 * A text view that cleans every text set on it: null or the literal text null becomes empty, and
 * backslashes are stripped from anything else.
 */
package com.garvalio.android.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class AskTextView extends AppCompatTextView {
  public AskTextView(Context context) {
    super(context);
    init();
  }


  public AskTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }


  public AskTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }


  public void init() {
  }


  @Override
  public void setText(CharSequence text, BufferType type) {
    if (text == null || text.equals("null")) {
      super.setText(new String(), type);
    } else super.setText(text.toString().replace("\\", ""), type);
  }
}

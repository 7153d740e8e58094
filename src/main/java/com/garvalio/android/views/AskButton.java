/*
 * A Button subclass that adds no behaviour; its three constructors pass their arguments straight
 * to Button so layouts can inflate it.
 */
package com.garvalio.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class AskButton extends Button {

  public AskButton(Context context) {
    super(context);
  }


  public AskButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }


  public AskButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }
}

/*
 * Calls a registered EditTextImeBackListener with the view and its current text when back is
 * released before the input method handles it. Normal back handling then goes on.
 */
package com.garvalio.android.views;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * EditText that reports the back key pressed while its keyboard is open.
 */
public class AskEditText extends AppCompatEditText {

  private EditTextImeBackListener onImeBack;

  public AskEditText(Context context) {
    super(context);
  }


  public AskEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
  }


  public AskEditText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }


  @Override
  public boolean onKeyPreIme(int keyCode, KeyEvent event) {
    // Only the key-up of back fires, so one press calls the listener once; with no listener set,
    // the key passes straight through.
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && onImeBack != null) {
      onImeBack.onImeBack(this, getText().toString());
    }
    return super.onKeyPreIme(keyCode, event);
  }


  public void setOnEditTextImeBackListener(EditTextImeBackListener listener) {
    onImeBack = listener;
  }
}

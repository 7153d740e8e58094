/*
 * Single-method callback that hands an AskEditText and a String to the listener.
 */
package com.garvalio.android.views;

public interface EditTextImeBackListener {
  void onImeBack(AskEditText editText, String text);
}

/*
 * Callback that PrivacyToggle.togglePrivacy invokes on each registered listener after it switches
 * the privacy mode.
 */
package com.garvalio.android.views;

public interface OnPrivacyToggleListener {
  void onToggle();
}

/*
 * Keeps a RelativeLayout privacy badge in step with the privacy mode stored in the QAVars
 * singleton. togglePrivacy flips the mode between 1 and 0, redraws the badge, and then notifies
 * each listener kept in the static list managed by addListener and removeListener. refreshPrivacy
 * only redraws from the current mode and notifies no one. Anonymous mode shows the modeAnon image.
 * Public mode shows the current user from UserDao, either as a coloured initial letter or as a
 * circular photo loaded with Picasso. The layout passed in needs views with the ids modeAnon,
 * modePublicPic and modePublic.
 */
package com.garvalio.android.views;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garvalio.android.R;
import com.garvalio.android.database.dao.UserDao;
import com.garvalio.android.model.delegates.MinimalUser;
import com.garvalio.android.storage.AuthO;
import com.garvalio.android.storage.QAVars;
import com.garvalio.android.utils.Image;
import com.garvalio.android.utils.Valids;
import com.garvalio.android.utils.Vars;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class PrivacyToggle {
  /**
   * Created lazily on the first addListener call. An added listener stays referenced by this
   * static list until removeListener drops it, so a screen removes its own when it is destroyed.
   */
  static List<OnPrivacyToggleListener> onPrivacyToggleListeners = null;


  public static void addListener(OnPrivacyToggleListener onPrivacyToggleListener) {
    if (onPrivacyToggleListeners == null) {
      onPrivacyToggleListeners = new Vector<>();
    }
    // Duplicates are allowed, so a listener added twice is notified twice; List.remove drops only
    // the first occurrence.
    onPrivacyToggleListeners.add(onPrivacyToggleListener);
  }


  public static void removeListener(OnPrivacyToggleListener onPrivacyToggleListener) {
    if (onPrivacyToggleListeners != null) {
      onPrivacyToggleListeners.remove(onPrivacyToggleListener);
    }
  }


  // Privacy mode 1 is public, anything else is anonymous
  public static void togglePrivacy(RelativeLayout v) {
    QAVars qaVars = QAVars.getInstance();
    // Example: mode 1 becomes 0 and the anonymous badge; mode 0 or any other value becomes 1 and
    // the public badge.
    if (qaVars.getPrivacyMode() == 1) {
      qaVars.setPrivacyMode(0);
      anonMode(v);
    } else {
      qaVars.setPrivacyMode(1);
      publicMode(v);
    }
    // Listeners run after the new mode is saved and the badge redrawn, so they read the new value
    // from QAVars; null entries are skipped.
    if (onPrivacyToggleListeners != null) {
      for (OnPrivacyToggleListener onPrivacyToggleListener : onPrivacyToggleListeners) {
        if (onPrivacyToggleListener != null) onPrivacyToggleListener.onToggle();
      }
    }
  }


  // Refresh privacy mode
  public static void refreshPrivacy(RelativeLayout v) {
    QAVars qaVars = QAVars.getInstance();
    if (qaVars.getPrivacyMode() == 1) {
      publicMode(v);
    } else {
      anonMode(v);
    }
  }


  /**
   * The two public views are made INVISIBLE rather than GONE, so they keep their layout space and
   * the badge does not change size between modes.
   */
  private static void anonMode(RelativeLayout v) {
    ImageView modeAnon = (ImageView) v.findViewById(R.id.modeAnon);
    ImageView modePublicPic = (ImageView) v.findViewById(R.id.modePublicPic);
    AskTextView modePublic = (AskTextView) v.findViewById(R.id.modePublic);
    modeAnon.setVisibility(View.VISIBLE);
    modePublicPic.setVisibility(View.INVISIBLE);
    modePublic.setVisibility(View.INVISIBLE);
    // setElevation exists only from Lollipop, hence the version check; older devices get no
    // elevation.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      v.setElevation(8f);
    }
  }


  /**
   * The letter view is made visible before the user is checked. If UserDao returns no current
   * user, it stays visible with whatever text it already held.
   */
  private static void publicMode(RelativeLayout v) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      v.setElevation(8f);
    }
    UserDao userDao = new UserDao(v.getContext());
    MinimalUser currentUser = userDao.getCurrentUser();
    ImageView modeAnon = (ImageView) v.findViewById(R.id.modeAnon);
    ImageView modePublicPic = (ImageView) v.findViewById(R.id.modePublicPic);
    AskTextView modePublic = (AskTextView) v.findViewById(R.id.modePublic);
    modeAnon.setVisibility(View.INVISIBLE);
    modePublic.setVisibility(View.VISIBLE);
    modePublicPic.setVisibility(View.INVISIBLE);

    try {
      if (null != currentUser) {
        // Pic flag 0 selects the letter avatar. Any other value loads the photo.
        if (currentUser.getPicFlag() == 0) {
          modeAnon.setVisibility(View.INVISIBLE);
          modePublic.setVisibility(View.VISIBLE);
          modePublicPic.setVisibility(View.INVISIBLE);
          String color = currentUser.getPicColor();
          // A colour stored without a hash gets one, so ff5722 becomes #ff5722 for
          // Color.parseColor. A null or empty colour throws here and skips the rest of the letter
          // setup.
          if (color.charAt(0) != '#') color = "#" + color;
          modePublic.setText(currentUser.getPicLetter().toUpperCase(Locale.getDefault()));
          // getDimension returns pixels, so the size is applied with COMPLEX_UNIT_PX to avoid
          // scaling it a second time.
          modePublic.setTextSize(TypedValue.COMPLEX_UNIT_PX, v.getResources().getDimension(R.dimen.big_letter));
          // The alignment call is limited to versions above JELLY_BEAN_MR1; earlier ones keep the
          // view's default alignment.
          if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            modePublic.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
          }
          modePublic.setIncludeFontPadding(false);
          // The modePublic background must be a GradientDrawable, or this cast throws into the
          // catch below.
          GradientDrawable bgShape = (GradientDrawable) modePublic.getBackground();

          if (!Valids.fixInValidWithEmpty(color).isEmpty()) {
            bgShape.setColor(Color.parseColor(color));
          } else {
            bgShape.setColor(Color.parseColor(Vars.anonHex));
          }
        } else {
          modeAnon.setVisibility(View.INVISIBLE);
          modePublic.setVisibility(View.INVISIBLE);
          modePublicPic.setVisibility(View.VISIBLE);

          // The image comes from the AuthO user id, not from currentUser.
          Picasso.with(v.getContext()).load(
              Image.getNormalImageS3(new AuthO(v.getContext()).getUserId(), v.getContext()))
              .transform(new CircleTransform()).placeholder(
              ContextCompat.getDrawable(v.getContext(), R.drawable.grey_profile_icon)).into(modePublicPic);
        }
      }
    } catch (Exception e) {
      // Any failure while drawing, such as a colour that Color.parseColor rejects, is only logged,
      // and the badge stays in whatever state it had reached.
      e.printStackTrace();
    }
  }
}

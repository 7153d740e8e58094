/*
 * Drives one avatar layout that holds three alternatives: a coloured letter, a photo and an
 * anonymous image. The constructor looks up those views once. processUser picks one alternative
 * from the user's flags, and the show methods set the visibilities so that only that one is shown.
 * Photos load through Picasso with a circle transform, as thumbnails unless setThumbnail(false)
 * was called. A successful load marks the UserProfile singleton as updated.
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
import com.garvalio.android.model.User;
import com.garvalio.android.model.delegates.MinimalUser;
import com.garvalio.android.storage.UserProfile;
import com.garvalio.android.utils.Image;
import com.garvalio.android.utils.Valids;
import com.garvalio.android.utils.Vars;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.Locale;

public class ProfileImage {
  private RelativeLayout letterLayout;
  private RelativeLayout profileImageRootLayout;
  private AskTextView letterBackground;
  private ImageView templateProfileImage;
  private ImageView templateAnonImage;
  private View view;
  /**
   * Letter text size in pixels, as getDimension gives it; it defaults to the answer_size dimension.
   */
  float size;
  /**
   * Start as the Vars defaults; each processUser call that takes the letter branch overwrites
   * them, so they hold the last letter and colour used.
   */
  private String color = Vars.color, firstLetter = Vars.firstLetter;
  /**
   * One-shot flag: showProfileImage clears it as soon as it applies the no-cache policies.
   */
  private boolean refreshCache;
  private boolean thumbnail;


  public ProfileImage(View view) {
    this.view = view;
    size = view.getResources().getDimension(R.dimen.answer_size);
    thumbnail = true;
    letterLayout = (RelativeLayout) view.findViewById(R.id.letterLayout);
    profileImageRootLayout = (RelativeLayout) view.findViewById(R.id.profileImageRootLayout);
    letterBackground = (AskTextView) view.findViewById(R.id.letterBackground);
    templateProfileImage = (ImageView) view.findViewById(R.id.templateProfileImage);
    templateAnonImage = (ImageView) view.findViewById(R.id.templateAnonImage);
    refreshCache = false;
  }


  // Whether we use thumbnail or not. By default we will use thumbnail. If set to false then will use the normal image on the server
  public void setThumbnail(boolean thumbnail) {
    this.thumbnail = thumbnail;
  }


  // Whether the next image load skips the cached data
  public void setRefreshCache(boolean refreshCache) {
    this.refreshCache = refreshCache;
  }


  public RelativeLayout getProfileImageRootLayout() {
    return profileImageRootLayout;
  }


  /**
   * showLetterLayout applies this with COMPLEX_UNIT_PX, so callers must pass pixels, not sp.
   */
  public void setTextSize(float size) {
    this.size = size;
  }


  /**
   * The anonymous flag wins over the picture flag. annonFlag 1 with any picFlag shows the
   * anonymous image. annonFlag 0 with picFlag 0 shows the letter. annonFlag 0 with any other
   * picFlag shows the photo, or the default image if the id is invalid.
   */
  public void processUser(MinimalUser user) {
    // First check it's not annonymous
    if (user.getAnnonFlag() == 1) {
      showAnon();
    } else if (user.getPicFlag() == 0) { // Second, check the type of letter
      color = user.getPicColor();
      firstLetter = user.getPicLetter();
      showLetterLayout(firstLetter, color); // pass the first letter and color
    } else {
      //check if uid set or default none
      if (Valids.isStringvalid(user.getId())) {
        if (thumbnail) {
          showProfileImage(
              Image.getThumbnailImageS3(user.getId(), view.getContext())); // show thumbnail image
        } else {
          showProfileImage(Image.getNormalImageS3(user.getId(),
              view.getContext())); // show normal image
        }
      } else {
        // no user id, so show the default image
        showDefault();
      }
    }
  }


  /**
   * Same decisions as the MinimalUser overload, except that the photo branch does not check the
   * user id with Valids, so it always goes to showProfileImage.
   */
  public void processUser(User user) {
    // First check it's not annonymous
    if (user.getAnnonFlag() == 1) {
      showAnon();
    } else if (user.getPicFlag() == 0) { // Second, check the type of letter
      color = user.getPicColor();
      firstLetter = user.getPicLetter();
      showLetterLayout(firstLetter, color); // pass the first letter and color
    } else {
      if (thumbnail) {
        showProfileImage(Image.getThumbnailImageS3(user.getId(), view.getContext())); // show thumbnail image
      } else {
        showProfileImage(Image.getNormalImageS3(user.getId(),
            view.getContext())); // show normal image
      }
    }
  }


  public void showAnon() {
    showAnonImage();
  }


  /**
   * A null letter shows the default image. A colour without a hash gets one, so 3f51b5 becomes
   * #3f51b5. A null or empty colour, a colour that cannot be parsed, or a background that is not a
   * GradientDrawable throws, and the catch falls back to showDefault.
   */
  private void showLetterLayout(String letter, String color) {

    try {
      if (letter != null) {
        if (color.charAt(0) != '#') color = "#" + color;
        letterLayout.setVisibility(View.VISIBLE);
        templateProfileImage.setVisibility(View.GONE);
        templateAnonImage.setVisibility(View.GONE);
        letterBackground.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        letterBackground.setText(Valids.fixInValidWithEmpty(letter).toUpperCase(Locale.getDefault()));
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
          letterBackground.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
        letterBackground.setIncludeFontPadding(false);
        GradientDrawable bgShape = (GradientDrawable) letterLayout.getBackground();
        if (!Valids.fixInValidWithEmpty(color).isEmpty()) {
          bgShape.setColor(Color.parseColor(color));
        } else {
          bgShape.setColor(Color.parseColor(Vars.anonHex));
        }
      } else {
        showDefault();
      }
    } catch (Exception e) {
      e.printStackTrace();
      showDefault();
    }
  }


  /**
   * Reached for a null letter, a failure while drawing the letter, or an invalid id in the
   * MinimalUser overload.
   */
  public void showDefault() {
    letterLayout.setVisibility(View.GONE);
    templateProfileImage.setVisibility(View.VISIBLE);
    templateAnonImage.setVisibility(View.GONE);
    templateProfileImage.setImageDrawable(
        ContextCompat.getDrawable(view.getContext(), R.drawable.blue_profile_placeholder));
  }


  private void showProfileImage(String url) {
    letterLayout.setVisibility(View.GONE);
    templateProfileImage.setVisibility(View.VISIBLE);
    templateAnonImage.setVisibility(View.GONE);
    // Picasso loads asynchronously and shows the blue placeholder meanwhile, so the photo view can
    // still change after this method returns.
    RequestCreator rc = Picasso.with(view.getContext()).load(url).transform(new CircleTransform())
        .placeholder(
            ContextCompat.getDrawable(view.getContext(), R.drawable.blue_profile_placeholder));
    // Reading and clearing the flag here limits the cache bypass to this one load; later loads use
    // the memory and network caches again.
    if (refreshCache) {
      refreshCache = false;
      rc.memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE);
    }
    rc.into(templateProfileImage, new Callback() {
      @Override
      public void onSuccess() {
        // Every successful load sets the flag, not only refreshed ones; load errors are ignored.
        UserProfile.getInstance().setProfileUpdated(true);
      }


      @Override
      public void onError() {

      }
    });
  }


  /**
   * GONE removes the letter and photo views from layout, so the anonymous image is the only one
   * laid out.
   */
  private void showAnonImage() {
    letterLayout.setVisibility(View.GONE);
    templateProfileImage.setVisibility(View.GONE);
    templateAnonImage.setVisibility(View.VISIBLE);
  }
}

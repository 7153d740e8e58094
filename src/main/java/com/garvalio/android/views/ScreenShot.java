/*
 * Captures the current activity window as a full-quality JPEG on external storage and hands it to
 * a share target picked from the user's stored default. getPermissionAndProceed checks the storage
 * permission on API 23 and up, then either takes the shot or asks for permission through the
 * fragment. takeShot renders the window's root view into a bitmap, writes it to a timestamped file
 * and passes the file to openScreenshot. openScreenshot reads the default share category from
 * AuthO and reports it through Share with the question id from QuestionVars. It then switches on
 * that category to pin the send intent to one app, send a Firebase invite, open ShareDialog, or do
 * a plain send. setFragment has to be called before any path that asks for permission or opens the
 * dialog.
 */
package com.garvalio.android.views;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.format.DateFormat;
import android.view.View;

import com.google.android.gms.appinvite.AppInviteInvitation;
import com.garvalio.android.R;
import com.garvalio.android.dialogs.ShareDialog;
import com.garvalio.android.networking.Share;
import com.garvalio.android.storage.AuthO;
import com.garvalio.android.storage.QuestionVars;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

public class ScreenShot {
    /**
     * Request code for the storage permission; the fragment's permission callback must match this
     * value. getPermissionAndProceed only asks, so the fragment has to call it again after a grant.
     */
    public final static int WRITE_EXTERNAL = 1232;

    /**
     * Matched against the trimmed value from authO.getDefaultShare in openScreenshot; a stored
     * value that matches none of these falls through to the plain send in the default branch.
     */
    public final static String WHATSAPP_CAT = "WHATSAPP";
    public final static String MESSENGER_CAT = "MESSENGER";
    public final static String FACEBOOK_CAT = "FACEBOOK";
    public final static String INSTAGRAM_CAT = "INSTAGRAM";
    public final static String TWITTER_CAT = "TWITTER";
    public final static String EMAILSMS_CAT = "EMAILANDSMS";
    public final static String CUSTOM_CAT = "CUSTOM";
    public final static String ASK_ME_CAT = "ASKME";

    Activity activity;
    /**
     * The fragment that hosts the template. The permission is asked through it, because only a
     * fragment's own request brings the result back to its onRequestPermissionsResult.
     */
    Fragment fragment;

    /**
     * Package names passed to ShareDialog.isPackageInstalled and Intent.setPackage, one for each
     * app category above. They are static and not final, so reassigning one changes the target for
     * every instance.
     */
    public static String WHATSAPP = "com.whatsapp";
    public static String MESSENGER = "com.facebook.orca";
    public static String FACEBOOK = "com.facebook.katana";
    public static String INSTAGRAM = "com.instagram.android";
    public static String TWITTER = "com.twitter.android";

    /**
     * Request code given to startActivityForResult for the invite intent, so the result comes back
     * to the activity's onActivityResult rather than to the fragment.
     */
    private int REQUEST_INVITE = 1232;

    Share shareCall;
    AuthO authO;

    /**
     * Share is built with a null second argument. AuthO over the same activity supplies the stored
     * default share used in openScreenshot.
     */
    public ScreenShot(Activity activity) {
        this.activity = activity;
        shareCall = new Share(activity, null);
        authO = new AuthO(activity);
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Below API 23 the storage permission is granted at install, so the shot is taken at once. On
     * newer versions a missing permission needs a non-null fragment, or the request fails with a
     * NullPointerException.
     */
    public void getPermissionAndProceed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity.getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                takeShot();
            } else {
                fragment.requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL);
            }
        } else {
            takeShot();
        }
    }

    private void takeShot() {
        Date now = new Date();
        // "HH" is the 24-hour clock, so 01:05:09 and 13:05:09 on one day get different names. Two
        // shots in the same second still share a name.
        String formatedNow = DateFormat.format("yyyy-MM-dd-HH-mm-ss", now).toString();

        try {
            // The file goes in the external storage root, named after the timestamp, for example
            // <root>/<timestamp>.jpg.
            String mPath = Environment.getExternalStorageDirectory().toString() + "/" + formatedNow + ".jpg";

            View rootView = activity.getWindow().getDecorView().getRootView();
            // The drawing cache stays on only long enough to build the bitmap from it, and is
            // turned off again before the slower file write.
            rootView.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
            rootView.setDrawingCacheEnabled(false);

            File imageFile = new File(mPath);
            // createNewFile runs only when the name is free. A shot in the same second reuses the
            // existing file, and the FileOutputStream overwrites its contents.
            if (!imageFile.exists()) {
                imageFile.createNewFile();
            }
            FileOutputStream outputStream = new FileOutputStream(imageFile);
            // 100 is the top of the 0–100 JPEG quality range, so the image is compressed as little
            // as possible.
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
            outputStream.close();
            // Sharing starts only after the stream is flushed and closed, so the receiving app
            // reads a complete file.
            openScreenshot(imageFile);
        } catch (Throwable e) {
            e.printStackTrace();
            AskSnackBar.show(activity.findViewById(R.id.rootLayout), activity.getResources().getString(R.string.share_error));
        }
    }

    private void openScreenshot(File imageFile) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);

        // A null default skips reporting and does a send with no package, so the system offers
        // every app that accepts image/jpg.
        String share = authO.getDefaultShare();

        if (share != null) {
            try {
                // The share is reported before any intent starts, even when the target app later
                // turns out to be missing. A failure here is only logged and does not stop
                // sharing.
                shareCall.shareMade(share, QuestionVars.getInstance().sharedQuestionId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Trimming lets a stored value with surrounding spaces match, so " TWITTER " selects
            // TWITTER_CAT. Case still has to match exactly.
            switch (share.trim()) {
                case WHATSAPP_CAT:
                    // Each app branch works the same way. If the package is installed, an
                    // image/jpg intent pinned to it carries the file URI inside a chooser titled
                    // with the app name. Otherwise a not-installed toast is shown and nothing is
                    // sent.
                    if (ShareDialog.isPackageInstalled(WHATSAPP, activity.getApplicationContext())) {
                        intent.setType("image/jpg");
                        intent.setPackage(WHATSAPP);
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
                        activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.app_name)));
                    } else {
                        AskSnackBar.toast(activity.getApplicationContext(), activity.getResources().getString(R.string.app_not_installed));
                    }
                    break;
                case MESSENGER_CAT:
                    if (ShareDialog.isPackageInstalled(MESSENGER, activity.getApplicationContext())) {
                        intent.setType("image/jpg");
                        intent.setPackage(MESSENGER);
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
                        activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.app_name)));
                    } else {
                        AskSnackBar.toast(activity.getApplicationContext(), activity.getResources().getString(R.string.app_not_installed));
                    }
                    break;
                case FACEBOOK_CAT:
                    if (ShareDialog.isPackageInstalled(FACEBOOK, activity.getApplicationContext())) {
                        intent.setType("image/jpg");
                        intent.setPackage(FACEBOOK);
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
                        activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.app_name)));
                    } else {
                        AskSnackBar.toast(activity.getApplicationContext(), activity.getResources().getString(R.string.app_not_installed));
                    }
                    break;
                case INSTAGRAM_CAT:
                    if (ShareDialog.isPackageInstalled(INSTAGRAM, activity.getApplicationContext())) {
                        intent.setType("image/jpg");
                        intent.setPackage(INSTAGRAM);
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
                        activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.app_name)));
                    } else {
                        AskSnackBar.toast(activity.getApplicationContext(), activity.getResources().getString(R.string.app_not_installed));
                    }
                    break;
                case TWITTER_CAT:
                    if (ShareDialog.isPackageInstalled(TWITTER, activity.getApplicationContext())) {
                        intent.setType("image/jpg");
                        intent.setPackage(TWITTER);
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
                        activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.app_name)));
                    } else {
                        AskSnackBar.toast(activity.getApplicationContext(), activity.getResources().getString(R.string.app_not_installed));
                    }
                    break;
                // This branch does not attach the screenshot; the file stays on storage. It builds
                // an invite intent with the app name and share message, and any exception from
                // building or starting it shows the share-error snackbar.
                case EMAILSMS_CAT:
                    try {
                        Intent fireBaseInvite = new AppInviteInvitation.IntentBuilder(
                                activity.getResources().getString(R.string.app_name))
                                .setMessage(activity.getResources().getString(R.string.ask_share_message))
                                .build();
                        activity.startActivityForResult(fireBaseInvite, REQUEST_INVITE);
                    }catch (Exception e){
                        e.printStackTrace();
                        AskSnackBar.show(activity.findViewById(R.id.rootLayout), activity.getResources().getString(R.string.share_error));
                    }
                    break;
                // Same as the default branch: an unpinned send is started directly, without a
                // chooser wrapper.
                case CUSTOM_CAT:
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
                    intent.setType("image/jpg");
                    activity.startActivity(intent);
                    break;
                case ASK_ME_CAT:
                    // The dialog gets the fragment and a null argument; the image file just
                    // written is not passed to it.
                    ShareDialog shareDialog = new ShareDialog(activity);
                    shareDialog.setFragment(fragment);
                    shareDialog.createDialog(null);
                    break;
                default:
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
                    intent.setType("image/jpg");
                    activity.startActivity(intent);
                    break;
            }
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
            intent.setType("image/jpg");
            activity.startActivity(intent);
        }
    }
}

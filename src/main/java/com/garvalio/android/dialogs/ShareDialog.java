/*
 * Lets the user pick a default share target, stores it through AuthO, and styles a share button to
 * match the stored choice. createDialog wires seven target views. Each click saves a key such as
 * WHATSAPP or CUSTOM with setDefaultShare, notifies the optional OnShareMadeListener, dismisses
 * the dialog, calls autoShare, and passes the same key to Share.changeShareButton.
 * updateShareButtonDesign later reads the key back and picks the icon and background. Targets tied
 * to an app package are checked with isPackageInstalled first; CUSTOM and EMAILANDSMS skip the
 * check.
 */
package com.garvalio.android.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garvalio.android.R;
import com.garvalio.android.networking.Share;
import com.garvalio.android.storage.AuthO;
import com.garvalio.android.template.OnShareMadeListener;
import com.garvalio.android.views.AskSnackBar;
import com.garvalio.android.views.ScreenShot;

public class ShareDialog {
    Activity activity;
    Dialog openDialog;
    String questionId;
    ScreenShot screenShot;
    /**
     * Holds the default-share key that the click handlers write and that updateShareButtonDesign
     * reads back.
     */
    AuthO authO;
    /**
     * Built with a null listener, so results of changeShareButton are not reported back here.
     */
    Share share;
    LinearLayout whatsApp, emailAndSMS, custom, messenger, facebook, twitter, instagram;
    
    public ShareDialog(Activity activity) {
        this.activity = activity;
        openDialog = new Dialog(activity);
        openDialog.getWindow().setWindowAnimations(R.style.DialogNoAnimation);
        // Must come before setContentView in createDialog; Android rejects window feature requests
        // once content has been added.
        openDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Bound to this activity; setFragment can point it at a fragment, and autoShare delegates
        // to its getPermissionAndProceed.
        screenShot = new ScreenShot(activity);
        authO = new AuthO(activity);
        share = new Share(activity, null);
    }
    
    public void setFragment(Fragment fragment) {
        screenShot.setFragment(fragment);
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }
    
    /**
     * Each click handler calls this after saving the new default key, so the key is already stored
     * when it runs.
     */
    public void autoShare() {
        screenShot.getPermissionAndProceed();
    }
    
    /**
     * Returns true when getPackageInfo finds the package and false when it throws, which is how
     * PackageManager reports an unknown name. Any other exception, such as one from a null
     * context, also yields false. Flags 0 asks for no extra package details. Being static, it
     * needs no dialog instance.
     */
    public static boolean isPackageInstalled(String packagename, Context context) {
        boolean installed = false;
        try {
            PackageManager pm = context.getPackageManager();
            pm.getPackageInfo(packagename, 0);
            installed = true;
        } catch (Exception e) {
            installed = false;
        }
        return installed;
    }
    
    /**
     * onShareMadeListener may be null, and every handler checks it before calling. It is final
     * because the anonymous listeners below capture it.
     */
    public void createDialog(final OnShareMadeListener onShareMadeListener) {
        openDialog.setContentView(R.layout.layout_share_dialog);
        
        emailAndSMS = (LinearLayout) openDialog.findViewById(R.id.emailAndSMS);
        whatsApp = (LinearLayout) openDialog.findViewById(R.id.whatsApp);
        custom = (LinearLayout) openDialog.findViewById(R.id.custom);
        messenger = (LinearLayout) openDialog.findViewById(R.id.messenger);
        facebook = (LinearLayout) openDialog.findViewById(R.id.facebook);
        twitter = (LinearLayout) openDialog.findViewById(R.id.twitter);
        instagram = (LinearLayout) openDialog.findViewById(R.id.instagram);
        
        // Order on success is: save WHATSAPP as the default, notify, dismiss, autoShare, then
        // update the share button. If the package named by ScreenShot.WHATSAPP is not installed,
        // only a toast appears; nothing is saved and the dialog stays open.
        whatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPackageInstalled(ScreenShot.WHATSAPP, activity.getApplicationContext())) {
                    authO.setDefaultShare("WHATSAPP");
                    if (onShareMadeListener != null) {
                        onShareMadeListener.onShareMade();
                    }
                    openDialog.dismiss();
                    autoShare();
                    // changeShareButton runs last, and any exception from it is printed and
                    // ignored, so the saved default and autoShare are unaffected.
                    try {
                        share.changeShareButton("WHATSAPP");
                        
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    
                } else
                    AskSnackBar.toast(activity.getApplicationContext(), activity.getResources().getString(R.string.app_not_installed));
                
            }
        });
        
        // Same sequence as the WHATSAPP handler, keyed MESSENGER and checked against
        // ScreenShot.MESSENGER.
        messenger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPackageInstalled(ScreenShot.MESSENGER, activity.getApplicationContext())) {
                    authO.setDefaultShare("MESSENGER");
                    if (onShareMadeListener != null) {
                        onShareMadeListener.onShareMade();
                    }
                    openDialog.dismiss();
                    autoShare();
                    try {
                        share.changeShareButton("MESSENGER");
                        
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    
                } else
                    AskSnackBar.toast(activity.getApplicationContext(), activity.getResources().getString(R.string.app_not_installed));
                
            }
        });
        
        // Same sequence, keyed FACEBOOK and checked against ScreenShot.FACEBOOK.
        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPackageInstalled(ScreenShot.FACEBOOK, activity.getApplicationContext())) {
                    authO.setDefaultShare("FACEBOOK");
                    if (onShareMadeListener != null) {
                        onShareMadeListener.onShareMade();
                    }
                    openDialog.dismiss();
                    autoShare();
                    try {
                        share.changeShareButton("FACEBOOK");
                        
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    
                } else
                    AskSnackBar.toast(activity.getApplicationContext(), activity.getResources().getString(R.string.app_not_installed));
                
            }
        });
        
        // Same sequence, keyed TWITTER and checked against ScreenShot.TWITTER.
        twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPackageInstalled(ScreenShot.TWITTER, activity.getApplicationContext())) {
                    authO.setDefaultShare("TWITTER");
                    if (onShareMadeListener != null) {
                        onShareMadeListener.onShareMade();
                    }
                    openDialog.dismiss();
                    autoShare();
                    try {
                        share.changeShareButton("TWITTER");
                        
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    
                } else
                    AskSnackBar.toast(activity.getApplicationContext(), activity.getResources().getString(R.string.app_not_installed));
                
            }
        });
        
        // CUSTOM has no package check, so this click always succeeds. The dialog is dismissed
        // first, then the key is saved, and the remaining steps match the other handlers.
        custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialog.dismiss();
                authO.setDefaultShare("CUSTOM");
                if (onShareMadeListener != null) {
                    onShareMadeListener.onShareMade();
                }
                autoShare();
                try {
                    share.changeShareButton("CUSTOM");
                    
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        
        // Also skips the package check and follows the same order as CUSTOM.
        emailAndSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialog.dismiss();
                authO.setDefaultShare("EMAILANDSMS");
                if (onShareMadeListener != null) {
                    onShareMadeListener.onShareMade();
                }
                autoShare();
                try {
                    share.changeShareButton("EMAILANDSMS");
                    
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        
        
        // Checked against ScreenShot.INSTAGRAM like the other app targets, but it dismisses before
        // saving the key, as CUSTOM does; the remaining steps match.
        instagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPackageInstalled(ScreenShot.INSTAGRAM, activity.getApplicationContext())) {
                    openDialog.dismiss();
                    authO.setDefaultShare("INSTAGRAM");
                    if (onShareMadeListener != null) {
                        onShareMadeListener.onShareMade();
                    }
                    autoShare();
                    try {
                        share.changeShareButton("INSTAGRAM");
                        
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else
                    AskSnackBar.toast(activity.getApplicationContext(), activity.getResources().getString(R.string.app_not_installed));
                
            }
        });
        
        // Shown only after all seven listeners are attached.
        openDialog.show();
    }
    
    /**
     * Sets both the icon and the round background of shareButton from the stored key. The key is
     * trimmed first, so a stored " TWITTER " still matches. A null key, an unknown key and CUSTOM
     * all get android_icon on emailsms_round. For example, FACEBOOK yields fb_icon on fb_round.
     */
    public void updateShareButtonDesign(ImageView shareButton) {
        String defaultShare = authO.getDefaultShare();
        
        if (defaultShare != null) {
            // A String switch compares with equals, so the case must match exactly; "twitter"
            // falls through to default.
            switch (defaultShare.trim()) {
                case "WHATSAPP":
                    shareButton.setImageDrawable(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.whatsapp_icon));
                    shareButton.setBackground(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.whatsapp_round));
                    break;
                case "MESSENGER":
                    shareButton.setImageDrawable(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.messenger_icon));
                    shareButton.setBackground(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.messenger_round));
                    break;
                case "INSTAGRAM":
                    shareButton.setImageDrawable(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.instagram_icon));
                    shareButton.setBackground(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.insta_round));
                    break;
                case "EMAILANDSMS":
                    shareButton.setImageDrawable(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.emailsms_icon));
                    shareButton.setBackground(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.emailsms_round));
                    break;
                case "TWITTER":
                    shareButton.setImageDrawable(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.twitter_icon));
                    shareButton.setBackground(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.twitter_round));
                    break;
                case "FACEBOOK":
                    shareButton.setImageDrawable(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.fb_icon));
                    shareButton.setBackground(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.fb_round));
                    break;
                case "CUSTOM":
                    shareButton.setImageDrawable(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.android_icon));
                    shareButton.setBackground(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.emailsms_round));
                    break;
                // No handler in this class writes ASKME; when it is stored, it gets
                // white_share_icon on emailsms_round.
                case "ASKME":
                    shareButton.setImageDrawable(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.white_share_icon));
                    shareButton.setBackground(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.emailsms_round));
                    break;
                default:
                    shareButton.setImageDrawable(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.android_icon));
                    shareButton.setBackground(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.emailsms_round));
                    break;
            }
        } else {
            shareButton.setImageDrawable(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.android_icon));
            shareButton.setBackground(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.emailsms_round));
        }
        
        
    }
    
    
}

/*
 * Builds the Intent that sends an app invite through one messaging channel. Each nested strategy
 * pairs isCompatibleApp, a substring test on a given string, with its own createIntent, and the
 * four shared static instances hold no state. The base createIntent aims ACTION_SEND with
 * text/plain at the exact activity in a ResolveInfo, and the email and Twitter strategies add
 * extras on top of it. The MMS and WhatsApp strategies build their own intents instead, and only
 * the MMS one launches its intent itself.
 */
package com.digits.sdk.android.internal;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.digits.sdk.android.R;

/**
 * The lint format check is turned off for the whole class, which formats string resources with
 * String.format in three of its strategies.
 */
@SuppressLint("StringFormatInvalid")
public abstract class InviteStrategy {
    /**
     * The strategies keep no fields, so a single shared instance of each is enough.
     */
    public static final TwitterInviteStrategy twitterInviteStrategy = new TwitterInviteStrategy();
    public static final EmailInviteStrategy emailInviteStrategy = new EmailInviteStrategy();
    public static final MMSInviteStrategy mmsInviteStrategy = new MMSInviteStrategy();
    public static final WhatsappInviteStrategy whatsappInviteStrategy = new WhatsappInviteStrategy();

    /**
     * Every override calls contains on the argument, so a null string throws NullPointerException.
     */
    public abstract boolean isCompatibleApp(String uri);


    /**
     * Reads only res; the text and recipient parameters are there for overrides. Setting the
     * component makes the intent explicit, so it opens that one activity with no chooser, and
     * res.activityInfo must be non-null.
     */
    public Intent createIntent(ResolveInfo res, Context context, String from, String to,
            String phone, String email) {
        Intent intent = new Intent();
        intent.setPackage(res.activityInfo.packageName);
        intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        return intent;
    }

    static class MMSInviteStrategy extends InviteStrategy {
        @Override
        public boolean isCompatibleApp(String uri) {
            return uri.contains("mms");
        }

        @Override
        public Intent createIntent(ResolveInfo res, Context context, String from, String to, String phone,
                String email) {
                // A null phone yields the URI "sms:null" through string concatenation.
                Uri uri = Uri.parse("sms:" + phone);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                // Fills the template with to, from and this app's package name, in that order.
                String text = String.format(context.getResources().getString(R.string.dgts__invite_sms),
                        to, from, context.getPackageName());
                it.putExtra("sms_body", text);
                // Starts the SMS screen right here, so the returned intent has already been
                // launched; the other strategies only return theirs.
                context.startActivity(it);

            return it;
        }
    }

    static class EmailInviteStrategy extends InviteStrategy {
        @Override
        public boolean isCompatibleApp(String uri) {
            return uri.contains("android.email") || uri.contains("com.google.android.gm");
        }

        @Override
        public Intent createIntent(ResolveInfo res, Context context, String from, String to, String phone,
                String email) {
            String text = String.format(context.getResources().getString(R.string.dgts__invite_sms),
                    to, from, context.getPackageName());
            String subject = String.format(context.getResources().getString(R.string.dgts__invite_to_appname), from);
            // Extras go onto the base intent so the email keeps its explicit target component.
            Intent intent = super.createIntent(res, context, from, to, phone, email);
            intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            // EXTRA_EMAIL takes a String array; a null email becomes a one-element array holding
            // null.
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            // Set after the base call, this replaces text/plain with the email MIME type.
            intent.setType("message/rfc822");
            return intent;
        }
    }

    static class WhatsappInviteStrategy extends InviteStrategy {
        @Override
        public boolean isCompatibleApp(String uri) {
            return uri.contains("com.whatsapp");
        }

        @Override
        public Intent createIntent(ResolveInfo res, Context context, String from, String to, String phone,
                String email) {
            String text = String.format(context.getResources().getString(R.string.dgts__invite_sms),
                    to, from, context.getPackageName());

            // Ignores res and names only the package, so Android picks the matching send activity
            // inside that app.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.setPackage("com.whatsapp");
            intent.setType("text/plain");

            return intent;
        }
    }

    static class TwitterInviteStrategy extends InviteStrategy {
        @Override
        public boolean isCompatibleApp(String uri) {
            return uri.contains("twitter");
        }

        @Override
        public Intent createIntent(ResolveInfo res, Context context, String from, String to, String phone,
                String email) {
            Intent intent = super.createIntent(res, context, from, to, phone, email);
            // The text is fixed; from, to and the string resources are not used here.
            intent.putExtra(android.content.Intent.EXTRA_TEXT, "Share on Twitter");
            return intent;
        }
    }
}

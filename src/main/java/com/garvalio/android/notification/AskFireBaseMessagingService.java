/*
 * Turns each incoming Firebase message's data map into a system notification, taking its title and
 * body from the "title" and "body" keys. Only a message whose display_flag is "1" is posted. Its
 * tap opens LoadingActivity with extras drawn from the action_data JSON and from the message's
 * notification id and report flag. Any other message builds a notification but posts nothing.
 */
package com.garvalio.android.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.garvalio.android.LoadingActivity;
import com.garvalio.android.R;
import com.garvalio.android.utils.Vars;

import org.json.JSONObject;

public class AskFireBaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.dark_grey_ask_icon)
                .setContentTitle(remoteMessage.getData().get("title"))

                 .setContentText(remoteMessage.getData().get("body"));

        String displayFlag = remoteMessage.getData().get("display_flag");
        // A missing display_flag, or any value other than "1", means nothing is shown.
        if(displayFlag != null && displayFlag.equals("1")){

            Intent resultIntent = new Intent(this, LoadingActivity.class);

            try {
                // If action_data is missing, is not JSON, or has no action_id, the catch below
                // applies, and the notification id and report flag extras are never added.
                JSONObject jsonObject = new JSONObject(remoteMessage.getData().get("action_data"));
                String actionId = jsonObject.getString("action_id");

                String reportNotificationFlag = remoteMessage.getData().get("report_flag");

                // For example, {"action_id":"1","userid_display":"42"} sets the user id extra to
                // "42" and SHOW_USER_ACTIVITY to true; any other action_id sets it to false.
                if (actionId != null && actionId.equals("1")) {
                    String userId = jsonObject.getString("userid_display");

                    resultIntent.putExtra(Vars.USER_ID_TO_NAVIGATE_TO, userId);
                    resultIntent.putExtra(Vars.SHOW_USER_ACTIVITY, true);
                } else {
                    resultIntent.putExtra(Vars.SHOW_USER_ACTIVITY, false);
                }

                resultIntent.putExtra(Vars.NOTIFICATION_ID, remoteMessage.getData().get("notification_id"));
                resultIntent.putExtra(Vars.REPORT_NOTIFICATION_FLAG, reportNotificationFlag);



            } catch (Exception e) {
                e.printStackTrace();
                resultIntent.putExtra(Vars.SHOW_USER_ACTIVITY, false);
            }



            // Fallback id used when notification_id is missing or not an integer; all such
            // messages share it, so each replaces the one posted before it.
            int mNotificationId = 12034;

            try {
                 // For example, a notification_id of "57" gives id 57, which is used both for the
                 // PendingIntent request code and for the notification itself.
                 mNotificationId = Integer.parseInt(remoteMessage.getData().get("notification_id"));
            } catch (Exception e) {
                e.printStackTrace();
              }

            // The notification id is the request code, so each notification shown keeps its own
            // PendingIntent and extras; FLAG_UPDATE_CURRENT only refreshes one with the same id.
            PendingIntent resultPendingIntent =
                    PendingIntent.getActivity(this, mNotificationId, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(resultPendingIntent);


            NotificationManager mNotifyMgr =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // Builds the notification and issues it.
            mNotifyMgr.notify(mNotificationId, mBuilder.build());

        }
    }
}

/*
 * Tests the app's push handling end to end under Robolectric. Each push is fed to the messaging
 * service as start-command extras, the resulting notification is read back from the shadow
 * notification manager, and its content intent is fired to walk from the loading screen to the
 * landing screen and on to a profile. After that, the backend stub is asked which reports and
 * tokens the app sent. Token refresh is run through the instance-id service twice, once signed out
 * and once signed in.
 */
package com.garvalio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.TextView;

import com.garvalio.android.masters.LandingActivity;
import com.garvalio.android.notification.AskFireBaseInstanceIdService;
import com.garvalio.android.notification.AskFireBaseMessagingService;
import com.garvalio.android.onboard.ProfileNameActivity;
import com.garvalio.android.storage.AuthO;
import com.google.firebase.iid.FirebaseInstanceId;

import backend.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

public class PushTest extends AppHarness {

    /** A push arrives as the push service delivers it: its data as the service's start extras. */
    private static void push(String... keyValues) {
        // Started with this action, the service receives the push the way it would on a device,
        // with the push's data carried as this intent's extras.
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        // Arguments are read as key, value pairs. For example, push("title", "Hi", "body",
        // "There") puts two extras, but an odd count indexes past the end on the last key and
        // throws.
        for (int i = 0; i < keyValues.length; i += 2) {
            intent.putExtra(keyValues[i], keyValues[i + 1]);
        }
        // create() then startCommand(0, 1) runs onCreate and then onStartCommand, with no flags
        // and start id 1, on the test thread.
        Robolectric.buildService(AskFireBaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    private static ShadowNotificationManager notifications() {
        // This shadow keeps the posted notifications by id, so tests can count them and fetch one
        // by its id.
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Taps the notification: its PendingIntent starts a screen, which is started as the system would. */
    private static Activity tap(Notification shown) throws Exception {
        // Sending the PendingIntent only records an activity start on the application shadow,
        // which is why the started intent is read back from there.
        shown.contentIntent.send();
        Intent tapped = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A tap must reach the loading screen first; next() then follows whatever that screen
        // starts.
        assertEquals(LoadingActivity.class.getName(), tapped.getComponent().getClassName());
        return next(start(LoadingActivity.class, tapped));
    }

    @Test
    public void shownPushOpensTheNamedProfileAndIsReported() throws Exception {
        // No channel is made, so the notification shows on Android 8+ only for a target below 26.
        assertTrue(app().getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.O);
        signUp("Pushing Alice");
        // Each signUp changes the current user, so each id is captured right after its sign-up,
        // and the device ends signed in as the second user.
        final String alice = myId();
        signUp("Pushed Bob");
        final String bob = myId();
        // Action id 1 with userid_display names the profile that the tap should open; the id is
        // spliced into the JSON.
        String aliceProfile = "{\"action_id\":\"1\",\"userid_display\":\"" + alice + "\"}";

        // Without display_flag the push is not shown, so nothing is posted.
        push("title", "Quiet", "body", "Not shown", "action_data", aliceProfile);
        assertEquals(0, notifications().size());

        push("title", "Alice asked you", "body", "Why so?", "display_flag", "1", "action_data", aliceProfile,
                "report_flag", "1", "notification_id", "42");
        // A later push keeps its own tap: the first one still opens Alice and reports 42.
        push("title", "Bob asked you", "body", "Who?", "display_flag", "1", "action_data",
                "{\"action_id\":\"1\",\"userid_display\":\"" + bob + "\"}", "report_flag", "1", "notification_id", "43");
        // Notifications are looked up by the push's notification_id, so 42 and 43 are separate
        // entries.
        Notification shown = notifications().getNotification(42);
        assertEquals("Alice asked you", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Why so?", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        Activity landing = tap(shown);
        assertScreen(LandingActivity.class, landing);
        // The landing screen itself starts the profile screen from the tap's action data.
        final UserActivity profile = (UserActivity) next(landing);
        waitUntil("Alice's profile", () -> "Pushing Alice".equals(
                ((TextView) profile.findViewById(R.id.profileUserFullName)).getText().toString()));
        // The report is filed under the signed-in receiver, not under the user whose profile
        // opened.
        waitUntil("the report", () -> BackendServer.fcmReports(bob).contains("42"));
    }

    @Test
    public void badActionDataStillOpensTheApp() throws Exception {
        signUp("Erin");
        push("title", "Hi", "body", "There", "display_flag", "1", "action_data", "not json", "notification_id", "7");
        Activity landing = tap(notifications().getNotification(7));
        assertScreen(LandingActivity.class, landing);
        settle();
        // Drains every start the landing screen made. A started intent with a component would mean
        // a screen was opened from the bad JSON.
        for (Intent started; (started = shadowOf(landing).getNextStartedActivity()) != null; ) {
            assertNull("no profile opens: " + started, started.getComponent());
        }

        // Opened from a notification that the system showed: the push's data as extras, here a
        // report without action data.
        Activity reported = next(start(LoadingActivity.class, new Intent().putExtra("report_flag", "1").putExtra("notification_id", "8")));
        assertScreen(LandingActivity.class, reported);
        // A report needs no action data: notification_id 8 is still sent for the current user.
        waitUntil("the report", () -> BackendServer.fcmReports(myId()).contains("8"));
    }

    @Test
    public void newTokenIsSentWhenSignedInElseByTheLandingScreen() {
        // A second AuthO over the app context is used here to read what the app stored: the FCM
        // token and whether it has been synced.
        AuthO authO = new AuthO(app());
        // This is the token the instance-id service will find, captured before the device is
        // reset.
        String token = FirebaseInstanceId.getInstance().getToken();
        newDevice();
        Robolectric.buildService(AskFireBaseInstanceIdService.class).create().startCommand(0, 1);
        // Even with no one signed in, the service stores the token locally.
        assertEquals(token, authO.getFCMToken());

        // Signed out, it could not be sent; the landing screen sends it once signed in.
        ProfileNameActivity profile = signIn(newPhone());
        // The permission request is answered no, and sign-up still goes on.
        answerPermission(profile, false);
        type(profile, R.id.profileNameField, "Token Carol");
        click(profile, R.id.profileGetStarted);
        assertScreen(LandingActivity.class, next(profile));
        // isFCMSynced becomes true once the landing screen has sent the stored token.
        waitUntil("the stored token sent", authO::isFCMSynced);
        assertEquals(token, BackendServer.fcmToken(myId()));

        // Signed in, a new token is sent at once.
        Robolectric.buildService(AskFireBaseInstanceIdService.class).create().startCommand(0, 1);
        // The refresh clears the synced flag at once, so this check comes before the wait for the
        // new send.
        assertFalse(authO.isFCMSynced());
        waitUntil("the new token sent", authO::isFCMSynced);
    }
}

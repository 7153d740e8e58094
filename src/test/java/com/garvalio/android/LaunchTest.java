/*
 * Checks what the loading screen does at launch. With nothing stored it opens login. After the
 * app's version code changes, it opens landing at once while a fresh login in the background
 * stores the version and refills the user table. It also copies notification extras into the
 * NotificationVars singleton, under either the newer or the older key names.
 */
package com.garvalio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garvalio.android.database.dao.UserDao;
import com.garvalio.android.masters.LandingActivity;
import com.garvalio.android.model.delegates.MinimalUser;
import com.garvalio.android.storage.AuthO;
import com.garvalio.android.storage.NotificationVars;

import org.junit.Test;

public class LaunchTest extends AppHarness {

    @Test
    public void freshInstallLaunchesLogin() {
        // next returns the activity that the given one started, so a fresh install goes straight
        // from loading to login.
        assertScreen(LoginActivity.class, next(start(LoadingActivity.class)));
    }

    @Test
    public void landingLaunchRefreshesTheUserAndLogsInAgainAfterAnUpdate() {
        signUp("Lena Long");
        final AuthO authO = new AuthO(app());
        // The sign-up records version code 1, the installed package's version here; raising it to
        // 2 below makes the next launch look like an update.
        assertEquals(1, authO.getLastVersionCode());
        // Pending work from the sign-up runs to the end before its database is deleted.
        settle();
        // With the database gone there is no stored user, so the waits below pass only if the
        // launch logs in again and stores the user afresh.
        app().deleteDatabase("garvalio.db");
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionCode = 2;

        LoadingActivity loading = start(LoadingActivity.class);
        // Landing starts before that login finishes, which is why the checks after it have to
        // poll.
        assertEquals(LandingActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
        // The stored version code turns to 2 only once the follow-up login has run.
        waitUntil("the follow-up login", () -> authO.getLastVersionCode() == 2);
        waitUntil("the stored user", () -> new UserDao(app()).getCurrentUser() != null);
        MinimalUser me = new UserDao(app()).getCurrentUser();
        assertEquals(myId(), me.getId());
        assertEquals("Lena Long", me.getName());
        assertTrue(authO.isUserLoggedIn());
    }

    @Test
    public void notificationExtrasAreCopiedIntoNotificationVars() {
        // The singleton is read after each start, so the second start below overwrites what the
        // first one set.
        NotificationVars vars = NotificationVars.getInstance();
        start(LoadingActivity.class, new Intent(app(), LoadingActivity.class)
                .putExtra("report_flag", "1").putExtra("notification_id", "n-7")
                .putExtra("action_data", "{\"action_id\":\"1\",\"userid_display\":\"42\"}"));
        // An action_data JSON with action_id 1 turns on showUserProfile, and its userid_display
        // becomes userId.
        assertTrue(vars.reportNotification && vars.showUserProfile);
        assertEquals("n-7", vars.notificationId);
        assertEquals("42", vars.userId);

        // The older keys are read when the newer ones are missing.
        start(LoadingActivity.class, new Intent(app(), LoadingActivity.class)
                .putExtra("REPORT_NOTIFICATION_FLAG", "1").putExtra("NOTIFICATION_ID", "n-8")
                .putExtra("SHOW_USER_ACTIVITY", true).putExtra("USER_ID_TO_NAV_TO", "43"));
        // The older names fill the same fields; SHOW_USER_ACTIVITY is a boolean extra here, while
        // the others stay strings.
        assertTrue(vars.reportNotification && vars.showUserProfile);
        assertEquals("n-8", vars.notificationId);
        assertEquals("43", vars.userId);
    }
}

/*
 * Tests the phone sign-in screen against the app's server, with the Digits callback driving the
 * verification step. A verified number stores the session and opens the profile-name step. An
 * empty number fails, and a pre-login lost while offline is sent again after verification. A
 * callback arriving after its screen is destroyed stores nothing. The terms screen opens and
 * closes, and a key the server no longer knows signs the user out to login. newDevice starts a
 * case with no logged-in user.
 */
package com.garvalio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.digits.sdk.android.AuthCallback;
import com.digits.sdk.android.DigitsSession;
import com.garvalio.android.masters.GarvaLioApp;
import com.garvalio.android.onboard.OnBoardFollowFeaturedActivity;
import com.garvalio.android.onboard.ProfileNameActivity;
import com.garvalio.android.storage.AuthO;
import com.twitter.sdk.android.core.TwitterAuthToken;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppHarness {

    @Test
    public void signInByPhoneStoresTheSessionAndOpensProfileName() throws Exception {
        AuthO authO = new AuthO(app());
        String ann = newPhone();
        // signIn goes through the login screen with this number; myId then gives the id the server
        // assigned.
        signIn(ann);
        String annId = myId();
        assertTrue(authO.isUserLoggedIn());
        assertNotNull(authO.getUserKey());
        // The stored login payload is the JSON that was sent, and its user_data carries the
        // verified number.
        assertEquals(ann, new JSONObject(authO.getLoginPayload()).getJSONObject("user_data").getString("phone_no"));

        // Reopening the screen resends the stored payload and opens the profile-name screen again.
        String installId = authO.getInstallID();
        // Reopening login with a payload already stored resends it; the install id and user id
        // must come out unchanged, not replaced.
        assertScreen(ProfileNameActivity.class, next(start(LoginActivity.class)));
        assertEquals(installId, authO.getInstallID());
        assertEquals(annId, myId());

        // No number: the sign-in fails and the screen stays.
        newDevice();
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.auth_button);
        // An empty number makes verification fail: the digits_fail snackbar shows and the screen
        // stays open.
        enterPhone("");
        assertEquals(string(R.string.digits_fail), snackbar(login));
        assertFalse(login.isFinishing());
        assertFalse(authO.isUserLoggedIn());
    }

    @Test
    public void aPreLoginThatFailedIsSentAgainAfterTheVerification() {
        // Opened offline: the pre-login fails and no install id is stored.
        newDevice();
        // The connection is off only while the screen opens, so its pre-login request fails and no
        // install id gets stored.
        online(false);
        LoginActivity login = start(LoginActivity.class);
        online(true);
        assertNull(new AuthO(app()).getInstallID());
        click(login, R.id.auth_button);
        enterPhone(newPhone());
        // Reaching the profile-name step proves the pre-login was sent again once verification
        // succeeded.
        assertScreen(ProfileNameActivity.class, next(login));
    }

    @Test
    public void aVerificationThatEndsAfterTheScreenIsGoneSendsNothing() {
        newDevice();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        AuthO authO = new AuthO(app());
        // The screen is fully set up, with its pre-login stored, before the shared callback is
        // taken.
        waitUntil("an install id", () -> authO.getInstallID() != null);
        // The app holds one AuthCallback; calling it directly plays the verification SDK's part.
        AuthCallback callback = ((GarvaLioApp) app()).getAuthCallback();
        login.pause().stop().destroy();
        // The session arrives after the screen is destroyed, so no login payload may be stored.
        callback.success(new DigitsSession(new TwitterAuthToken("token", "secret"), 1L, newPhone()), "");
        assertNull(authO.getLoginPayload());

        // A screen destroyed after a newer one opened leaves the newer one's listener in place.
        ActivityController<LoginActivity> older = Robolectric.buildActivity(LoginActivity.class).setup();
        // A newer screen opens before the older one is destroyed; the callback must still reach
        // the newer one and store a payload.
        Robolectric.buildActivity(LoginActivity.class).setup();
        older.pause().stop().destroy();
        callback.success(new DigitsSession(new TwitterAuthToken("token", "secret"), 1L, newPhone()), "");
        assertNotNull(authO.getLoginPayload());
    }

    @Test
    public void termsLineOpensTermsAndItsBackIconReturns() {
        LoginActivity login = start(LoginActivity.class);
        // The terms line opens TermsActivity, whose title and body text come from string
        // resources.
        click(login, R.id.termsText);
        Activity terms = next(login);
        assertScreen(TermsActivity.class, terms);
        assertEquals(string(R.string.terms_title), ((TextView) terms.findViewById(R.id.title)).getText().toString());
        assertEquals(string(R.string.terms_body), ((TextView) terms.findViewById(R.id.termsBody)).getText().toString());
        // The back icon finishes the terms screen, which returns to login.
        click(terms, R.id.backIcon);
        assertTrue(terms.isFinishing());
    }

    @Test
    public void unknownSessionSignsOutToLogin() {
        signUp("Stale Sam");
        AuthO authO = new AuthO(app());
        // A key the server does not know makes the next authenticated request, the featured follow
        // below, come back refused.
        authO.setUserKey("forgotten-by-the-server");
        OnBoardFollowFeaturedActivity featured = start(OnBoardFollowFeaturedActivity.class);
        click(featured, R.id.followFeaturedUsers);
        Activity loading = next(featured);
        // On refusal the screen finishes without a snackbar and shows the unauthorized toast. The
        // key, payload and logged-in flag are cleared, and the app goes through loading to login.
        assertTrue(featured.isFinishing());
        assertNull(snackbar(featured));
        assertEquals(string(R.string.unauthorized), ShadowToast.getTextOfLatestToast());
        assertFalse(authO.isUserLoggedIn());
        assertNull(authO.getUserKey());
        assertNull(authO.getLoginPayload());
        assertScreen(LoginActivity.class, next(loading));
    }
}

/*
 * Walks new users through onboarding against the app's server: profile name, friends already on
 * the app, featured users to follow, and contacts to invite. Contacts come from the shared
 * phoneBook list. Most tests first sign up other users so that a contact or a follow exists. Then
 * newDevice and signIn act as a newcomer. Native graphics mode lets the picked picture be drawn
 * and its pixels read back in showsPicture. relaunch, waitLonger and pickPicture are shared by
 * several tests.
 */
package com.garvalio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvalio.android.database.dao.UserDao;
import com.garvalio.android.masters.LandingActivity;
import com.garvalio.android.model.delegates.MinimalUser;
import com.garvalio.android.networking.Follow;
import com.garvalio.android.networking.InviteContacts;
import com.garvalio.android.networking.User;
import com.garvalio.android.onboard.OnBoardFollowFeaturedActivity;
import com.garvalio.android.onboard.OnBoardFriendsConnected;
import com.garvalio.android.onboard.OnBoardInviteFriendsActivity;
import com.garvalio.android.onboard.ProfileNameActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnboardingTest extends AppHarness {

    /**
     * Fill colour of the picked picture; showsPicture expects it at the centre of the image the
     * screen shows.
     */
    private static final int PICTURE = 0xFF2E8B57;

    @Test
    public void launchOpensTheFirstPendingStep() throws Exception {
        String xia = newPhone();
        signUp(xia, "Xia Xu");
        String xiaId = myId();
        // A second user follows the first, so at least one user has a follower.
        follow(signUp("Yan Yu"), xiaId);
        // The phone book holds one contact who is on the app and one who is not.
        phoneBook.add(new String[]{"Xia", xia});
        phoneBook.add(new String[]{"Zoe Zed", newPhone()});
        newDevice();
        signIn(newPhone());

        // Every relaunch below goes through the loading screen, which must reopen the first step
        // not yet done; here that is the profile name.
        ProfileNameActivity profile = (ProfileNameActivity) relaunch();
        answerPermission(profile, true);
        type(profile, R.id.profileNameField, "Vic Vance");
        click(profile, R.id.profileGetStarted);
        assertScreen(OnBoardFriendsConnected.class, next(profile));
        Activity friends = relaunch();
        assertScreen(OnBoardFriendsConnected.class, friends);
        click(friends, R.id.friendsGotIt);
        assertScreen(OnBoardFollowFeaturedActivity.class, next(friends));
        Activity featured = relaunch();
        assertScreen(OnBoardFollowFeaturedActivity.class, featured);
        click(featured, R.id.followSkip);
        assertScreen(OnBoardInviteFriendsActivity.class, next(featured));
        Activity invite = relaunch();
        assertScreen(OnBoardInviteFriendsActivity.class, invite);
        click(invite, R.id.inviteSkip);
        assertScreen(LandingActivity.class, next(invite));
        // Once invite is skipped every step is done, so a launch lands on landing.
        assertScreen(LandingActivity.class, relaunch());
    }

    @Test
    public void profileNameUploadsContactsAndPictureAndSavesTheName() throws Exception {
        String amy = newPhone();
        signUp(amy, "Amy Ames");
        phoneBook.add(new String[]{"Amy", amy});
        phoneBook.add(new String[]{"Bo Stranger", newPhone()});
        newDevice();
        final ProfileNameActivity profile = signIn(newPhone());
        answerPermission(profile, true);
        // waitLonger keeps the main looper's clock moving while polling, so delayed work can run
        // before the hint is checked.
        waitLonger("add photo", () -> profile.findViewById(R.id.addPhoto).getVisibility() == View.VISIBLE);

        click(profile, R.id.profileGetStarted);
        // Without a name, the start button only shows no_name and the screen stays.
        assertEquals(string(R.string.no_name), snackbar(profile));
        assertFalse(profile.isFinishing());

        pickPicture(profile);
        // After a picture is shown the add-photo hint turns INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, profile.findViewById(R.id.addPhoto).getVisibility());

        type(profile, R.id.profileNameField, "Pia Pike");
        click(profile, R.id.profileGetStarted);
        assertScreen(OnBoardFriendsConnected.class, next(profile));
        MinimalUser me = new UserDao(app()).getCurrentUser();
        assertEquals("Pia Pike", me.getName());
        // The stored user has pic flag 1 once the picture is uploaded.
        assertEquals(1, me.getPicFlag());
    }

    @Test
    public void deniedContactsStillFinishOnboarding() {
        phoneBook.add(new String[]{"Bo Stranger", newPhone()});
        newDevice();
        ProfileNameActivity profile = signIn(newPhone());
        // With contacts refused, saving the name skips the contact steps and goes straight to
        // landing.
        answerPermission(profile, false);
        type(profile, R.id.profileNameField, "Dan Deny");
        click(profile, R.id.profileGetStarted);
        assertScreen(LandingActivity.class, next(profile));
    }

    @Test
    public void friendsOnTheAppShowInRowsOfFour() throws Exception {
        // Index 0 is made through the onboarding screens with a picture, indexes 1 to 3 just sign
        // up, and the last one also follows index 0. The lowercase second name checks that the
        // letter badge is upper-cased.
        String[] names = {"Ann Pic", "bob Brown", "Cid Cole", "Dee Dunn", "Eve East"};
        String[] phones = new String[names.length];
        String annId = null;
        for (int i = 0; i < names.length; i++) {
            phones[i] = newPhone();
            if (i == 0) {
                newDevice();
                ProfileNameActivity profile = signIn(phones[0]);
                answerPermission(profile, false);
                pickPicture(profile);
                type(profile, R.id.profileNameField, names[0]);
                click(profile, R.id.profileGetStarted);
                next(profile);
                annId = myId();
            } else if (i < names.length - 1) {
                signUp(phones[i], names[i]);
            } else {
                follow(signUp(phones[i], names[i]), annId);
            }
        }
        for (int i = 0; i < names.length; i++) {
            phoneBook.add(new String[]{names[i], phones[i]});
        }
        // A contact not on the app, which must not show among the friends.
        phoneBook.add(new String[]{"Fay Far", newPhone()});

        final Activity friends = signUp("Gus Gray");
        assertScreen(OnBoardFriendsConnected.class, friends);
        ViewGroup rows = (ViewGroup) friends.findViewById(R.id.userListLayout);
        // Five friends in rows of four: i / 4 picks the row and i % 4 the slot. Index 4, for
        // example, goes to row 1, slot a, giving two rows.
        assertEquals(2, rows.getChildCount());
        int[] nameIds = {R.id.aName, R.id.bName, R.id.cName, R.id.dName};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], text(rows.getChildAt(i / 4), nameIds[i % 4]));
        }
        // The second row's unused slots b, c and d are GONE.
        for (int slot : new int[]{R.id.bLayout, R.id.cLayout, R.id.dLayout}) {
            assertEquals(View.GONE, rows.getChildAt(1).findViewById(slot).getVisibility());
        }
        View bob = rows.getChildAt(0).findViewById(R.id.bProfileLayout);
        // A friend with no picture gets a letter badge holding the upper-cased first letter, here
        // "B". A friend with a picture hides the badge and waits for the image to load.
        assertEquals(View.VISIBLE, bob.findViewById(R.id.letterLayout).getVisibility());
        assertEquals("B", text(bob, R.id.letterBackground));
        final View ann = rows.getChildAt(0).findViewById(R.id.aProfileLayout);
        assertEquals(View.GONE, ann.findViewById(R.id.letterLayout).getVisibility());
        // The image loads in the background and may be retried, so the wait advances the clock.
        waitLonger("Ann's picture", () -> showsPicture((ImageView) ann.findViewById(R.id.templateProfileImage)));

        click(friends, R.id.friendsGotIt);
        // Dismissing the friends step opens the featured step.
        assertScreen(OnBoardFollowFeaturedActivity.class, next(friends));
    }

    @Test
    public void followFeaturedFollowsThemOrSkips() throws Exception {
        signUp("Xia Xu");
        String xiaId = myId();
        follow(signUp("Yan Yu"), xiaId);

        phoneBook.add(new String[]{"Zoe Zed", newPhone()});
        Activity featured = signUp("Una Up");
        assertScreen(OnBoardFollowFeaturedActivity.class, featured);
        // Following the featured users moves on to the invite step.
        click(featured, R.id.followFeaturedUsers);
        Activity invite = next(featured);
        assertScreen(OnBoardInviteFriendsActivity.class, invite);
        // The featured users are the most followed others; earlier tests' users may outrank Xia.
        assertTrue(((JSONObject) replies(1, r -> new User(invite, r), (api, i) -> api.getUser(myId(), true))[0]).getInt("following_count") > 0);

        // With an empty phone book, saving the name goes from profile name straight to featured,
        // and skipping there goes to landing.
        phoneBook.clear();
        newDevice();
        ProfileNameActivity profile = signIn(newPhone());
        answerPermission(profile, true);
        type(profile, R.id.profileNameField, "Val Void");
        click(profile, R.id.profileGetStarted);
        featured = next(profile);
        assertScreen(OnBoardFollowFeaturedActivity.class, featured);
        click(featured, R.id.followSkip);
        Activity landing = next(featured);
        assertScreen(LandingActivity.class, landing);
        // replies sends one request through the app's networking class and returns the parsed
        // replies. A following_count of 0 shows that skipping followed nobody.
        assertEquals(0, ((JSONObject) replies(1, r -> new User(landing, r), (api, i) -> api.getUser(myId(), true))[0]).getInt("following_count"));
    }

    @Test
    public void invitePageListsContactsNotOnTheAppAndInvitesThem() throws Exception {
        String amy = newPhone(), ben = newPhone(), cat = newPhone();
        signUp(amy, "Amy Ames");
        phoneBook.add(new String[]{"Amy", amy});
        phoneBook.add(new String[]{"Ben Off", ben});
        phoneBook.add(new String[]{"Cat Off", cat});
        signUp("Ivy Inviter");
        Activity invite = start(OnBoardInviteFriendsActivity.class);
        // One contact is on the app and two are not, so both lines count 2 to invite.
        assertEquals("1 of your contacts are on GarvaLio. Invite the other 2 to ask and answer with you.",
                text(invite, R.id.inviteFriendsAccesoryText));
        assertEquals("Invite 2 friends", text(invite, R.id.inviteContacts));
        ViewGroup rows = (ViewGroup) invite.findViewById(R.id.inviteesListLayout);
        // Only the two contacts not on the app are listed; the second row shows the number as its
        // support text.
        assertEquals(2, rows.getChildCount());
        assertEquals("Ben Off", text(rows.getChildAt(0), R.id.userName));
        assertEquals(cat, text(rows.getChildAt(1), R.id.supportText));
        click(invite, R.id.inviteContacts);
        // Inviting tags the second contact Invited on the server; skipping from another account
        // leaves it with the not-yet-joined tag.
        assertEquals("Invited", catsTag(next(invite)));

        signUp("Sid Skipper");
        Activity skip = start(OnBoardInviteFriendsActivity.class);
        click(skip, R.id.inviteSkip);
        assertEquals("Not on GarvaLio yet", catsTag(next(skip)));
    }

    /** On the landing screen that the invite page opened: the tag of the second contact (Cat). */
    private static String catsTag(Activity landing) throws Exception {
        // Reads the contact list back from the server through InviteContacts; exactly two entries
        // are expected, and index 1 is the one for the second contact.
        assertScreen(LandingActivity.class, landing);
        JSONArray contacts = (JSONArray) replies(1, r -> new InviteContacts(landing, r), (api, i) -> api.getAllContacts())[0];
        assertEquals(2, contacts.length());
        return contacts.getJSONObject(1).getString("tag");
    }

    private static Activity relaunch() {
        // The activity the loading screen starts next, that is, where a launch lands now.
        return next(start(LoadingActivity.class));
    }

    /** Waits while the clock runs on, as Picasso tries a missing picture again later. */
    private static void waitLonger(String what, Callable<Boolean> condition) {
        // Each poll moves the main looper on by 100 ms before the check, so retries scheduled for
        // later get their turn.
        waitUntil(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }


    /**
     * Picks a small picture for the profile through the storage permission and the chooser, and
     * waits until the screen shows it from the server.
     */
    private static void pickPicture(final ProfileNameActivity profile) throws Exception {
        click(profile, R.id.profileImage);
        // The first permission answer grants storage. The pick then goes out as a chooser whose
        // wrapped intent must ask for any image by GET_CONTENT.
        answerPermission(profile, true);
        Intent chooser = shadowOf(profile).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // A 48 by 48 PNG filled with PICTURE is written to the cache and sent back as the
        // chooser's result.
        File file = new File(app().getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(PICTURE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(profile).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Waits until the round picture from the server shows on the profile image.
        waitLonger("the round picture", () -> showsPicture((ImageView) profile.findViewById(R.id.profileImage)));
    }

    /** The picked picture, cut round: its colour in the middle, transparent corners. */
    private static boolean showsPicture(ImageView view) {
        // Anything but a bitmap drawable, such as a placeholder, counts as not yet shown.
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // The centre pixel, at half the width and height, must equal PICTURE, and the top-left
        // corner must be fully transparent, as a round crop leaves it.
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) == PICTURE && Color.alpha(shown.getPixel(0, 0)) == 0;
    }

    private static void follow(Activity from, String userId) throws Exception {
        // Follows userId as the user behind the given activity, with Others_Profile as the second
        // argument.
        replies(1, r -> new Follow(from, r), (api, i) -> api.follow(userId, "Others_Profile"));
    }
}

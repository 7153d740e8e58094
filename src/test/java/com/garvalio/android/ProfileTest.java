/*
 * Exercises the profile screens against the server, using users made through the app. Covered are
 * my own profile as landing tab 3 and as its own activity, and edits to name, bio and username.
 * Another user's profile is checked for follow, unfollow, block and unblock, and there are
 * followers, following and friends lists and the wall list. Further cases have a page or refresh
 * reply arriving out of order. UserProfile and NotificationVars are shared singletons: profileOf
 * sets the user id in UserProfile before UserActivity starts, and every test begins with
 * showUserProfile cleared. Most waits poll the UI; repliesPosted instead counts finished network
 * dispatches.
 */
package com.garvalio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.garvalio.android.fragments.QuestionViewFragment;
import com.garvalio.android.fragments.landing.MyProfileFragment;
import com.garvalio.android.masters.FActivity;
import com.garvalio.android.masters.LandingActivity;
import com.garvalio.android.networking.Answer;
import com.garvalio.android.networking.Follow;
import com.garvalio.android.storage.NotificationVars;
import com.garvalio.android.storage.UserProfile;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * My profile (landing tab 3, MyProfileActivity, MyProfileEditActivity), another user's profile,
 * the followers/following/friends lists and the wall list, with users made through the app.
 */
public class ProfileTest extends AppHarness {

    @Before
    public void noNotificationPending() {
        // Another test sets this flag on the shared singleton; clearing it keeps that value from
        // carrying into these tests.
        NotificationVars.getInstance().showUserProfile = false;
    }

    @Test
    public void myProfileTabShowsMeMyListsAndMyEdits() {
        signUp("Carol Cook");
        askQuestion("Is Carol's tea too strong?", true);
        final LandingActivity landing = start(LandingActivity.class);
        ((ViewPager) landing.findViewById(R.id.landingPager)).setCurrentItem(3);
        // Page 3 of the landing pager is my profile tab; myProfile finds the view of its fragment.
        final View me = myProfile(landing);
        waitUntil("my header", () -> text(me, R.id.myProfileUserFullName).equals("Carol Cook"));
        // With no picture the header shows a letter badge at the major_title size; the 0.01
        // tolerance absorbs float rounding.
        assertEquals("C", text(me.findViewById(R.id.myProfileImageLayout), R.id.letterBackground));
        assertEquals(dimen(R.dimen.major_title), textSize(me.findViewById(R.id.myProfileImageLayout), R.id.letterBackground), 0.01f);
        assertEquals(View.GONE, me.findViewById(R.id.myProfileUserName).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.myProfileUserBio).getVisibility());
        // Friends, following and followers all start at 0, and the message badge is empty until
        // someone asks on my wall.
        assertEquals("0 0 0", text(me, R.id.myProfileFriendsCount) + " " + text(me, R.id.myProfileFollowingCount)
                + " " + text(me, R.id.myProfileFollowersCount));
        assertEquals("", text(me, R.id.myProfileNewMessageCount));

        me.findViewById(R.id.asked).performClick();
        final RecyclerView asked = (RecyclerView) me.findViewById(R.id.askedList);
        // The asked list holds the one question asked above.
        waitUntil("my asked list", () -> asked.getAdapter().getItemCount() == 1);
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) me.findViewById(R.id.swipe_container);
        // pull starts the swipe refresh; once it ends, settle lays the rows out so that position 0
        // can be read.
        pull(swipe);
        waitUntil("the refresh to end", () -> !swipe.isRefreshing());
        settle();
        assertEquals("Is Carol's tea too strong?", text(asked.getLayoutManager().findViewByPosition(0), R.id.askedQuestion));
        // Tapping the row opens a QuestionViewFragment in the profile container; popping the back
        // stack returns to the tab.
        touchRow(asked, 0);
        waitUntil("the question view", () -> landing.getSupportFragmentManager()
                .findFragmentById(R.id.contentProfileContainer) instanceof QuestionViewFragment);
        landing.getSupportFragmentManager().popBackStackImmediate();

        // "Ask me" asks on my own wall, which the message badge counts once the header reloads.
        me.findViewById(R.id.askMe).performClick();
        final Activity askMe = next(landing);
        assertScreen(AskPrivately.class, askMe);
        // The ask screen's privacy icon text is drawn at the big_letter size.
        assertEquals(dimen(R.dimen.big_letter), textSize(askMe.findViewById(R.id.privacyIconLayout), R.id.modePublic), 0.01f);
        type(askMe, R.id.question, "Carol, which tea?");
        click(askMe, R.id.addQuestionButton);
        // Sending the question finishes the ask screen.
        waitUntil("the wall question sent", askMe::isFinishing);

        // Saving without a username sends no check; the tab shows the change on coming back.
        me.findViewById(R.id.myProfileEdit).performClick();
        final Activity edit = next(landing);
        assertScreen(MyProfileEditActivity.class, edit);
        // The edit screen shows a wait dialog while it loads my data; the fields are read only
        // after it closes.
        waitForTheWaitDialog();
        assertEquals("Carol Cook", text(edit, R.id.editName));
        type(edit, R.id.editName, "Carol Cookson");
        type(edit, R.id.editBio, "Tea first.");
        click(edit, R.id.saveProfile);
        waitUntil("the edit screen to close", edit::isFinishing);
        // Back on landing the tab reloads: the new name, a now visible bio, and a message badge of
        // 1 for the wall question.
        comeBack(landing);
        waitUntil("my new name", () -> text(me, R.id.myProfileUserFullName).equals("Carol Cookson"));
        assertEquals(View.VISIBLE, me.findViewById(R.id.myProfileUserBio).getVisibility());
        assertEquals("Tea first.", text(me, R.id.myProfileUserBio));
        assertEquals("1", text(me, R.id.myProfileNewMessageCount));
    }

    @Test
    public void myOwnIdOpensMyProfileWhereANewUserNameIsCheckedFirst() {
        signUp("Ann Arbor");
        // A fresh phone number as suffix keeps the username apart from those of other users made
        // in this process.
        String userName = "ann" + newPhone();
        // UserActivity opened with my own id finishes at once and opens MyProfileActivity instead.
        UserActivity own = profileOf(myId());
        assertTrue(own.isFinishing());
        final Activity mine = next(own);
        assertScreen(MyProfileActivity.class, mine);
        waitUntil("my header", () -> text(mine, R.id.myProfileUserFullName).equals("Ann Arbor"));

        click(mine, R.id.myProfileEdit);
        final Activity edit = next(mine);
        waitForTheWaitDialog();
        type(edit, R.id.editUserName, userName);
        click(edit, R.id.saveProfile);
        waitUntil("the edit screen to close", edit::isFinishing);
        comeBack(mine);
        // Once set, the username shows with an @ prefix.
        waitUntil("my username", () -> text(mine, R.id.myProfileUserName).equals("@" + userName));
        ((AppCompatActivity) mine).getSupportActionBar().getCustomView().findViewById(R.id.backIcon).performClick();
        // The action bar's back icon finishes the screen.
        assertTrue(mine.isFinishing());

        // Another user can't take that name.
        signUp("Bo Bright");
        final Activity other = start(MyProfileEditActivity.class);
        waitForTheWaitDialog();
        type(other, R.id.editUserName, userName);
        click(other, R.id.saveProfile);
        // The same username from a second user is refused with user_name_taken, and the edit
        // screen stays open.
        waitUntil("the refusal", () -> string(R.string.user_name_taken).equals(snackbar(other)));
        assertFalse(other.isFinishing());
    }

    @Test
    public void anotherUsersProfileFollowsUnfollowsBlocksAndUnblocksToFollow() {
        signUp("Abe Ames");
        String abe = myId();
        askQuestion("Does Abe like jazz?", true);
        signUp("Bea Bloom");
        final UserActivity profile = profileOf(abe);
        // The action bar title is the other user's full name; with no username set, that line is
        // GONE.
        assertEquals("Abe Ames", text(profile.getSupportActionBar().getCustomView(), R.id.title));
        assertEquals("A", text(profile.findViewById(R.id.profileImageLayout), R.id.letterBackground));
        assertEquals(View.GONE, profile.findViewById(R.id.profileUserName).getVisibility());
        click(profile, R.id.asked);
        final RecyclerView asked = (RecyclerView) profile.findViewById(R.id.askedList);
        waitUntil("Abe's asked list", () -> asked.getAdapter().getItemCount() == 1);

        // On another user's profile the profileEdit view is the follow button: its text switches
        // between follow and unfollow, and the follower count moves with it.
        final TextView follow = (TextView) profile.findViewById(R.id.profileEdit);
        assertEquals(string(R.string.follow_text), follow.getText().toString());
        follow.performClick();
        waitUntil("the follow", () -> follow.getText().toString().equals(string(R.string.unfollow_text))
                && text(profile, R.id.profileFollowersCount).equals("1"));

        // Unfollowing asks first.
        follow.performClick();
        // answer presses the dialog's negative button, which confirms the unfollow here.
        answer(R.string.sure_unfollow);
        waitUntil("the unfollow", () -> follow.getText().toString().equals(string(R.string.follow_text))
                && text(profile, R.id.profileFollowersCount).equals("0"));

        // The block item is looked up by its menu id; choosing it flips its title to unblock once
        // the server replies.
        final MenuItem block = profile.menu.findItem(124134);
        assertEquals(string(R.string.block_text), block.getTitle().toString());
        profile.onOptionsItemSelected(block);
        waitUntil("the block", () -> block.getTitle().toString().equals(string(R.string.unblock_text)));
        // A menu made after the profile came shows the unblock title too.
        profile.invalidateOptionsMenu();
        // Idling the looper lets the rebuilt menu be created before its title is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(string(R.string.unblock_text), profile.menu.findItem(124134).getTitle().toString());

        // Following someone I blocked is refused (403); "unblock and follow" does both and tells
        // the profile.
        follow.performClick();
        // After the 403 the app asks to unblock and follow. Confirming leaves the user followed
        // and unblocked, with 1 follower.
        answer(R.string.unblockfollow_message);
        waitUntil("the unblock and follow", () -> follow.getText().toString().equals(string(R.string.unfollow_text))
                && profile.menu.findItem(124134).getTitle().toString().equals(string(R.string.block_text))
                && text(profile, R.id.profileFollowersCount).equals("1"));
    }

    @Test
    public void followListsShowTheChosenUsersPeopleWithFollowIcons() {
        String fayPhone = newPhone();
        // The phone number is kept so that the same account can sign in again further down.
        signUp(fayPhone, "Fay Fox");
        String fay = myId();
        signUp("Gus Gray");
        // Two users follow the first from her profile; the second one's id is kept to check the
        // profile opened from the list.
        followFromProfile(fay);
        signUp("Hal Hart");
        String hal = myId();
        followFromProfile(fay);

        signUp(fayPhone, "Fay Fox");
        // The followers entry of MyProfileActivity opens FActivity on its followers tab.
        Activity mine = start(MyProfileActivity.class);
        click(mine, R.id.myProfileFollowersLayout);
        final Activity lists = next(mine);
        assertScreen(FActivity.class, lists);
        final RecyclerView list = (RecyclerView) lists.findViewById(R.id.fListView);
        waitUntil("my followers", () -> list.getAdapter().getItemCount() == 2);
        settle();
        assertEquals(string(R.string.followers_title), text(((AppCompatActivity) lists).getSupportActionBar().getCustomView(), R.id.title));
        // names joins the rows' names in list order.
        assertEquals("Gus Gray, Hal Hart", names(list));
        final ImageView gusIcon = (ImageView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.fFollowIcon);
        // follow_icon marks a follower not followed back; after the tap, followed_icon shows that
        // the follow went through.
        assertEquals(R.drawable.follow_icon, shadowOf(gusIcon.getDrawable()).getCreatedFromResId());
        gusIcon.performClick();
        waitUntil("the follow back", () -> shadowOf(gusIcon.getDrawable()).getCreatedFromResId() == R.drawable.followed_icon);

        // Following back makes that follower a friend, so friends lists one user and following
        // lists the same one.
        click(lists, R.id.friends);
        waitUntil("my friends", () -> list.getAdapter().getItemCount() == 1);
        settle();
        assertEquals("Gus Gray", names(list));
        click(lists, R.id.following);
        // Switching to following shows a wait dialog; the pull after it refreshes that tab.
        waitForTheWaitDialog();
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) lists.findViewById(R.id.swipeRefreshLayout);
        pull(swipe);
        waitUntil("the refresh to end", () -> !swipe.isRefreshing());
        settle();
        assertEquals(string(R.string.followings_title), text(((AppCompatActivity) lists).getSupportActionBar().getCustomView(), R.id.title));
        assertEquals("Gus Gray", names(list));

        click(lists, R.id.followers);
        waitUntil("my followers again", () -> list.getAdapter().getItemCount() == 2);
        settle();
        list.getLayoutManager().findViewByPosition(1).findViewById(R.id.masterLayout).performClick();
        assertScreen(UserActivity.class, next(lists));
        // Tapping row 1 stored that user's id in UserProfile before UserActivity opened.
        assertEquals(hal, UserProfile.getInstance().getUserId());

        // Back from Hal's profile, the following tab still lists mine; once I follow nobody, a
        // refresh of it leaves no row.
        click(lists, R.id.following);
        // The test keeps driving the lists screen while the profile opened from it is on top.
        waitUntil("my following", () -> list.getAdapter().getItemCount() == 1);
        settle();
        final ImageView gusFollowed = (ImageView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.fFollowIcon);
        gusFollowed.performClick();
        answer(R.string.sure_unfollow);
        // Unfollowing from the icon asks first and flips it back to follow_icon; the refresh
        // afterwards must then clear the last row.
        waitUntil("the unfollow", () -> shadowOf(gusFollowed.getDrawable()).getCreatedFromResId() == R.drawable.follow_icon);
        pull(swipe);
        waitUntil("no one followed", () -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void wallListShowsWhatOthersAskedOnAProfile() {
        signUp("Wes Wall");
        String wes = myId();
        signUp("Val Vine");
        final UserActivity profile = profileOf(wes);
        // The wall text shows wall_title; askUser opens the ask screen for a question on this
        // user's wall.
        assertTrue(profile.findViewById(R.id.wallText).isShown());
        assertEquals(string(R.string.wall_title), text(profile, R.id.wallText));
        click(profile, R.id.askUser);
        final Activity ask = next(profile);
        type(ask, R.id.question, "Wes, what is on your wall?");
        click(ask, R.id.addQuestionButton);
        waitUntil("the wall question sent", ask::isFinishing);

        click(profile, R.id.wall);
        // The wall tab titles the bottom list wall_questions and hides the upvoted layout.
        assertEquals(string(R.string.wall_questions), text(profile.findViewById(R.id.bottomListLayout), R.id.title));
        final RecyclerView wall = (RecyclerView) profile.findViewById(R.id.wallList);
        waitUntil("the wall list", () -> wall.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, wall.getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.upvotedLayout).getVisibility());
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) profile.findViewById(R.id.swipe_container);
        pull(swipe);
        waitUntil("the refresh to end", () -> !swipe.isRefreshing());
        settle();
        // One row after the refresh as well: the refresh must replace the list, not add to it.
        assertEquals(1, wall.getAdapter().getItemCount());
        View row = wall.getLayoutManager().findViewByPosition(0);
        assertEquals("Wes, what is on your wall?", text(row, R.id.wallQuestion));
        // The row names the wall's owner in its tag and shows the asker's initial.
        assertEquals("Asked on the wall of Wes Wall", text(row, R.id.wallTag));
        assertEquals("V", text(row, R.id.letterBackground));
        // Opening the profile again shows 1 in its message count.
        assertEquals("1", text(profileOf(wes), R.id.profileNewMessageCount));
    }

    @Test
    public void aProfileFlaggedAsUpdatedListsEachUpvoteOnce() throws Exception {
        Activity ona = signUp("Ona Oak");
        String onaId = myId();
        // The nanoTime suffix keeps the question text apart from earlier runs; two questions give
        // two upvoted rows.
        String[] qids = addQuestions(ona, "Does Ona know " + System.nanoTime(), 2);
        upvote(ona, qids, opinions(ona, "Ona knows", qids));
        signUp("Pia Pine");
        // As a tap on a followers row does: the profile is flagged, so onResume reloads page 1
        // while the first load is still in flight.
        UserProfile.getInstance().setProfileUpdated(true);
        // The wait accepts 2 or more because two loads overlap; the exact count of 2 is checked
        // only after settle.
        final UserActivity profile = profileOf(onaId);
        final RecyclerView upvoted = (RecyclerView) profile.findViewById(R.id.upVotedList);
        waitUntil("Ona's upvotes", () -> upvoted.getAdapter().getItemCount() >= 2);
        settle();
        assertEquals(2, upvoted.getAdapter().getItemCount());

        // Started again, as for another profile: one bottom bar, and the lists from page 1 again.
        profile.profileLists.start();
        // Starting again rebuilds the views, so the list is looked up anew. The bottom button
        // layout must still hold a single child.
        final RecyclerView again = (RecyclerView) profile.findViewById(R.id.upVotedList);
        waitUntil("Ona's upvotes again", () -> again.getAdapter().getItemCount() == 2);
        assertEquals(1, ((ViewGroup) profile.findViewById(R.id.bottomButtonLayout)).getChildCount());
    }

    @Test
    public void aRefreshThatFindsTheListEmptyTakesItsRowsOff() throws Exception {
        Activity una = signUp("Una Urn");
        String[] qids = addQuestions(una, "Does Una know " + System.nanoTime(), 1);
        final String[] mine = opinions(una, "Una knows", qids);
        upvote(una, qids, mine);
        final Activity me = start(MyProfileActivity.class);
        final RecyclerView upvoted = (RecyclerView) me.findViewById(R.id.upVotedList);
        // getChildCount counts laid-out rows, not adapter items, so the later check of 0 sees the
        // row really taken off.
        waitUntil("my upvote", () -> upvoted.getChildCount() == 1);
        // The answer behind the upvote is deleted on the server, so the refresh finds the list
        // empty.
        replies(1, reply -> new Answer(me, reply), (api, i) -> api.deleteAnswer(mine[0]));
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) me.findViewById(R.id.swipe_container);
        pull(swipe);
        waitUntil("the refresh to end", () -> !swipe.isRefreshing());
        settle();
        assertEquals(0, upvoted.getChildCount());
    }

    @Test
    public void myAskedRowTappedAfterAnotherProfileEmptiedItsListOpensNothing() {
        signUp("Dan Dale");
        String dan = myId();
        signUp("Eve Elm");
        askQuestion("Does Eve row?", true);
        final LandingActivity landing = start(LandingActivity.class);
        ((ViewPager) landing.findViewById(R.id.landingPager)).setCurrentItem(3);
        final View me = myProfile(landing);
        me.findViewById(R.id.asked).performClick();
        final RecyclerView asked = (RecyclerView) me.findViewById(R.id.askedList);
        waitUntil("my asked list", () -> asked.getAdapter().getItemCount() == 1);
        settle();
        // Dan's profile lists start over the lists that my tab shows, and Dan asked nothing.
        profileOf(dan);
        // The tab's asked row now points into a list that the other profile emptied; tapping it
        // must open no question view.
        touchRow(asked, 0);
        settle();
        assertFalse(landing.getSupportFragmentManager().findFragmentById(R.id.contentProfileContainer) instanceof QuestionViewFragment);
    }

    @Test
    public void aFollowersPageAskedTwiceOrOvertakenByARefreshIsListedOnce() throws Exception {
        Activity device = signUp("Rae Ray");
        String rae = myId();
        // 31 followers: one more than the 30 that page 1 shows, so a page 2 exists.
        for (int i = 0; i < 31; i++) {
            member(device, "Fan " + i);
            replies(1, r -> new Follow(device, r), (api, k) -> api.follow(rae, "Others_Profile"));
        }
        // FActivity opens on the followers tab of the user set in UserProfile.
        UserProfile.setSelectedTab(UserProfile.FOLLOWERS);
        UserProfile.getInstance().setUserId(rae);
        Activity lists = start(FActivity.class);
        RecyclerView list = (RecyclerView) lists.findViewById(R.id.fListView);
        waitUntil("page 1", () -> list.getAdapter().getItemCount() == 30);
        settle();
        String top = text(list.getLayoutManager().findViewByPosition(0), R.id.fName);

        // A tap on the tab while the scroll's page 2 is on its way asks for page 2 again.
        AtomicInteger posted = repliesPosted();
        // Scrolling far down asks for page 2, and the tab tap before that reply arrives asks for
        // it again; both replies must add up to 31 rows, not 32.
        list.scrollBy(0, 100000);
        click(lists, R.id.followers);
        waitUntil("both replies", () -> posted.get() == 2);
        settle();
        assertEquals(31, list.getAdapter().getItemCount());

        // A pull while the scroll's page 2 is on its way starts the list again from page 1.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) lists.findViewById(R.id.swipeRefreshLayout);
        pull(swipe);
        // The refresh starts over from page 1, back to 30 rows.
        waitUntil("the refresh", () -> !swipe.isRefreshing() && list.getAdapter().getItemCount() == 30);
        settle();
        // Scrolling up and then down asks for page 2 once more.
        list.scrollBy(0, -100000);
        list.scrollBy(0, 100000);
        // Page 2's reply is posted, not run yet, when the pull comes.
        for (int i = 0; i < 3000 && posted.get() < 4; i++) Thread.sleep(5);
        // The loop sleeps on the test thread, up to 3000 times 5 ms, without running the looper.
        // Page 2's reply is therefore the fourth dispatch: two above, the refresh's page 1, then
        // this one. It is posted but not yet run when the pull comes.
        assertEquals(4, posted.get());
        pull(swipe);
        waitUntil("the refresh", () -> !swipe.isRefreshing());
        list.scrollToPosition(0);
        settle();
        // The stale page 2 must not be appended: 30 rows, with the same top row as before.
        assertEquals(30, list.getAdapter().getItemCount());
        assertEquals(top, text(list.getLayoutManager().findViewByPosition(0), R.id.fName));
    }

    /** Counts the app's replies posted to the main thread, whether run yet or not. */
    private static AtomicInteger repliesPosted() {
        // Volley fires REQUEST_NETWORK_DISPATCH_FINISHED once a request's network part is done,
        // before its delivery runs on the main thread, so the count includes replies not yet run.
        AtomicInteger posted = new AtomicInteger();
        requestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_NETWORK_DISPATCH_FINISHED) posted.incrementAndGet();
        });
        return posted;
    }

    /** Opens a user's profile as the app's lists do, and waits for its header. */
    private static UserActivity profileOf(String userId) {
        UserProfile.getInstance().setUserId(userId);
        final UserActivity profile = start(UserActivity.class);
        // A profile of my own id finishes at once and has no header to wait for.
        if (!profile.isFinishing()) {
            waitUntil("the profile", () -> text(profile, R.id.profileUserFullName).length() > 0);
        }
        return profile;
    }

    private static void followFromProfile(String userId) {
        final UserActivity profile = profileOf(userId);
        click(profile, R.id.profileEdit);
        // The button reading unfollow shows that the follow went through.
        waitUntil("the follow", () -> text(profile, R.id.profileEdit).equals(string(R.string.unfollow_text)));
    }

    private static View myProfile(LandingActivity landing) {
        // The tab's fragment is found by type among the manager's fragments; no match fails the
        // test.
        for (Fragment fragment : landing.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyProfileFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no profile tab");
    }

    private static float dimen(int id) {
        // getDimension returns pixels, the same unit as TextView.getTextSize, so the two compare
        // directly.
        return app().getResources().getDimension(id);
    }

    private static float textSize(View root, int id) {
        return ((TextView) root.findViewById(id)).getTextSize();
    }

    /** Confirms the dialog that asks this. */
    private static void answer(final int message) {
        // Waits until the latest dialog is an AlertDialog with this message, then presses its
        // negative button.
        waitUntil("the question " + string(message), () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && string(message).equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    private static void waitForTheWaitDialog() {
        // The latest dialog is the wait dialog the screen opened; the reply has come once it stops
        // showing.
        waitUntil("the reply", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static String names(RecyclerView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Rows are read by adapter position through the layout manager, so they must be laid
            // out already; the callers settle first.
            names.append(i > 0 ? ", " : "").append(text(list.getLayoutManager().findViewByPosition(i), R.id.fName));
        }
        return names.toString();
    }


}

/*
 * Tests the question template and its question view, reached by asking a question or by picking a
 * search result. Covered are opinions and upvotes, the popups that list users to follow, the
 * feedback prompt, sharing a screenshot, the privacy toggle and the walk through results with
 * Next. Each test signs up one or more users and drives the UI through helpers that find rows in
 * the template's RecyclerView by their text. Results are checked against views, singleton wrappers
 * and the backend stub. A unique tag word in every question keeps one test's searches from
 * returning another test's questions.
 */
package com.garvalio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvalio.android.fragments.QuestionViewFragment;
import com.garvalio.android.masters.AskSearchActivity;
import com.garvalio.android.storage.AuthO;
import com.garvalio.android.storage.QAVars;
import com.garvalio.android.storage.UserProfile;
import com.garvalio.android.wrapper.QuestionsOnlyWrapper;
import com.garvalio.android.wrapper.qa.QuestionWrapper;

import backend.BackendServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/** The question template and the question view: user lists, feedback, share, privacy, Next. */
public class QuestionTemplateTest extends AppHarness {

    @Test
    public void whoAskedAndWhoUpvotedListUsersToFollowAndOpenTheirProfiles() {
        // A fresh tag means the search finds only the question asked below.
        String tag = tag();
        signUp("Asha");
        final String asha = myId();
        AskSearchActivity ask = askQuestion("Which tea is best? " + tag, true);
        final String greenTea = addOpinion(ask, "Green tea");
        upvote(ask, "Green tea", "1");
        // The asker's own upvote, made in the default public mode, is stored as not anonymous
        // (FALSE), not as absent (null).
        assertEquals(Boolean.FALSE, BackendServer.upvotedAnonymously(greenTea, asha));

        signUp("Ravi");
        AskSearchActivity search = openFromSearch(tag, 0);
        // Tapping the title lists the askers this user follows. Nobody is followed yet, so only a
        // nothing-to-show toast appears.
        view(search).findViewById(R.id.templateTitleOnTopOfQuestion).performClick();
        waitUntil("the empty list's toast", () -> string(R.string.nothing_to_show).equals(ShadowToast.getTextOfLatestToast()));

        // A long press on the opinion lists all of its public upvoters, here only the asker.
        opinion(search, "Green tea").performLongClick();
        Dialog upvoters = popup(R.string.opinion_public_upvoted_by, "Asha");
        final ImageView follow = userRow(upvoters, 0).findViewById(R.id.upvotedFollowIcon);
        // Row 0 is the asker. Its icon starts with the follow look and switches once the follow
        // request returns, so the new look is waited for rather than asserted at once.
        assertLook(R.drawable.follow_icon, follow.getBackground());
        follow.performClick();
        waitUntil("the followed look", () -> looks(R.drawable.followed_icon, follow.getBackground()));

        // Tapping a user row starts the profile screen and sets the shared UserProfile to that
        // user's id.
        userRow(upvoters, 0).performClick();
        Intent profile = shadowOf(search).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(asha, UserProfile.getInstance().getUserId());
        upvoters.dismiss();

        // Opened again, the question shows whom Ravi follows: Asha asked it and upvoted her opinion.
        search = openFromSearch(tag, 0);
        // The friends-icons row lists only followed upvoters, which now includes the asker.
        answerRow(search, "Green tea").findViewById(R.id.answerFriendsIconsRow).performClick();
        popup(R.string.opinion_upvoted_by, "Asha").dismiss();
        view(search).findViewById(R.id.templateTitleOnTopOfQuestion).performClick();
        Dialog askers = popup(R.string.question_asked_by, "Asha");
        final ImageView unfollow = userRow(askers, 0).findViewById(R.id.upvotedFollowIcon);
        assertLook(R.drawable.followed_icon, unfollow.getBackground());
        // Unfollowing asks for confirmation, and the negative button is the one clicked here
        // before the icon reverts to follow.
        unfollow.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil("the unfollowed look", () -> looks(R.drawable.follow_icon, unfollow.getBackground()));
        askers.dismiss();
        openFromSearch(tag, 0);
        // With no one followed, the reloaded search-instance question has an empty friends list.
        assertEquals(0, QuestionWrapper.getSearchInstance().getQuestion().getFriendsList().length());
    }

    @Test
    public void feedbackPopupLovesSuggestsOrStopsAsking() {
        String tag = tag();
        signUp("Mia");
        final String mia = myId();
        askQuestion("Tabs or spaces? " + tag, true);
        // Love-it starts an ACTION_VIEW on the store's details link for the app's package.
        feedbackPopup(tag).findViewById(R.id.loveItLayout).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.garvalio.android"), store.getData());
        // The stub's feedback summary reads "dnd=<don't ask again> done=<feedback given>
        // [suggestions]". Love-it gives done=true with no suggestion.
        waitUntil("love it", () -> BackendServer.feedback(mia).equals("dnd=false done=true []"));

        signUp("Noor");
        final String noor = myId();
        feedbackPopup(tag).findViewById(R.id.improvementLayout).performClick();
        Dialog suggestions = ShadowDialog.getLatestDialog();
        // Done with an empty suggestion box closes the dialog and posts nothing, so done stays
        // false.
        suggestions.findViewById(R.id.doneButton).performClick();
        settle();
        assertFalse(suggestions.isShowing());
        assertEquals("dnd=false done=false []", BackendServer.feedback(noor));
        // The same user's next prompt is closed with don't-ask-again, which sets only dnd.
        feedbackPopup(tag).findViewById(R.id.rateUsDontAskAgain).performClick();
        waitUntil("don't ask again", () -> BackendServer.feedback(noor).equals("dnd=true done=false []"));

        signUp("Omar");
        final String omar = myId();
        feedbackPopup(tag).findViewById(R.id.improvementLayout).performClick();
        suggestions = ShadowDialog.getLatestDialog();
        ((TextView) suggestions.findViewById(R.id.suggestionBox)).setText("  More colours  ");
        // The stored entry [More colours] shows that the spaces around the suggestion are trimmed
        // before it is posted.
        suggestions.findViewById(R.id.doneButton).performClick();
        assertEquals(string(R.string.suggestions_posted), ShadowToast.getTextOfLatestToast());
        waitUntil("the suggestion", () -> BackendServer.feedback(omar).equals("dnd=false done=true [More colours]"));

        // Without a store app, love it still closes the prompt and is recorded.
        signUp("Pat");
        final String pat = myId();
        Dialog prompt = feedbackPopup(tag);
        // With checkActivities(true), Robolectric throws when no activity resolves an intent, as
        // on a device with no store app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        prompt.findViewById(R.id.loveItLayout).performClick();
        // The prompt closes even though starting the store failed.
        assertFalse(prompt.isShowing());
        waitUntil("love it", () -> BackendServer.feedback(pat).equals("dnd=false done=true []"));
    }

    @Test
    public void shareSendsAScreenshotToTheDefaultTargetChosenByLongPress() {
        // Installing this package in the shadow package manager makes that share target count as
        // installed, while the other target tapped below does not.
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        whatsApp.applicationInfo = new ApplicationInfo();
        whatsApp.applicationInfo.packageName = "com.whatsapp";
        shadowOf(app().getPackageManager()).installPackage(whatsApp);
        signUp("Lena");
        final String lena = myId();
        AskSearchActivity ask = askQuestion("Sea or mountains? " + tag(), true);
        final String question = QuestionWrapper.getSearchInstance().getQuestion().getId();
        ImageView share = view(ask).findViewById(R.id.shareButton);
        // Before any default is chosen, the share button shows the generic icon.
        assertLook(R.drawable.android_icon, share.getDrawable());

        // Storage refused: nothing is shared, and the user is told why.
        share.performClick();
        // The tap asks for storage first. Refusing shows a snackbar and starts no share.
        answerPermission(ask, false);
        assertEquals(string(R.string.permission_write_external_error), snackbar(ask));
        // nextStarted skips the permission-request intent itself, so null here means no chooser
        // was started.
        assertNull(nextStarted(ask));

        share.performLongClick();
        Dialog targets = ShadowDialog.getLatestDialog();
        // A target that is not installed only raises a toast and leaves the dialog open.
        targets.findViewById(R.id.instagram).performClick();
        assertEquals(string(R.string.app_not_installed), ShadowToast.getTextOfLatestToast());
        assertTrue(targets.isShowing());
        // An installed target closes the dialog, becomes the button's icon and is saved as the
        // local default before the server copy is updated.
        targets.findViewById(R.id.whatsApp).performClick();
        assertFalse(targets.isShowing());
        assertLook(R.drawable.whatsapp_icon, share.getDrawable());
        assertEquals("WHATSAPP", new AuthO(ask).getDefaultShare());
        waitUntil("the new default on the server", () -> "WHATSAPP".equals(BackendServer.shareButton(lena)));

        // Storage granted: the share that asked for it goes ahead.
        answerPermission(ask, true);
        // Granting the earlier request resumes the pending share, now sent to the chosen default
        // target.
        assertSharedScreenshot(ask, "com.whatsapp");
        // A shot at 14:xx local time is named on the 24-hour clock, apart from one at 02:xx.
        TimeZone zone = TimeZone.getDefault();
        // The zone offset is 14 minus the current UTC hour, so local time reads 14:xx. At UTC
        // 09:xx the zone is "GMT+05:00"; at UTC 20:xx it is "GMT-06:00", because %+03d always
        // prints a sign and two digits.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+03d:00",
                14 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY))));
        share.performClick();
        String name = assertSharedScreenshot(ask, "com.whatsapp").getLastPathSegment();
        // The default zone is put back before the name is checked, so that assertion cannot leave
        // the shifted zone in place.
        TimeZone.setDefault(zone);
        // The hour is the field at index 3 after splitting the file name on '-'. On the 24-hour
        // clock it reads 14, while a 12-hour clock would give 2.
        assertTrue(name, Integer.parseInt(name.split("-")[3]) >= 12);
        // The resumed share and this one are both reported for the question under the default
        // target's name.
        waitUntil("both shares reported", () -> BackendServer.shares(question).equals(Arrays.asList("WHATSAPP", "WHATSAPP")));

        // Email and SMS with nothing on the device to send the invite: the user is told.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The main looper is advanced three seconds first so delayed work from the last share
        // runs. checkActivities(true) then makes the invite's start fail as if no app could handle
        // it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        share.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.emailAndSMS).performClick();
        assertEquals(string(R.string.share_error), snackbar(ask));
    }

    @Test
    public void privacyToggleDecidesHowTheUpvoteIsSent() {
        String tag = tag();
        signUp("Kai");
        final String kai = myId();
        AskSearchActivity ask = askQuestion("Cats or dogs? " + tag, true);
        final String both = addOpinion(ask, "Both");
        View toggle = view(ask).findViewById(R.id.privacyIconLayout);
        // The template opens in public mode.
        assertEquals(View.VISIBLE, toggle.findViewById(R.id.modePublic).getVisibility());

        // One tap switches to anonymous: privacy mode 0, with the anonymous icon shown and the
        // public one hidden.
        toggle.performClick();
        assertEquals(0, QAVars.getInstance().getPrivacyMode());
        assertEquals(View.VISIBLE, toggle.findViewById(R.id.modeAnon).getVisibility());
        assertEquals(View.INVISIBLE, toggle.findViewById(R.id.modePublic).getVisibility());
        upvote(ask, "Both", "1");
        // Upvoted in anonymous mode, the stub records TRUE. Taking the upvote back removes the
        // record, which reads as null.
        assertEquals(Boolean.TRUE, BackendServer.upvotedAnonymously(both, kai));
        upvote(ask, "Both", "0");
        assertNull(BackendServer.upvotedAnonymously(both, kai));

        toggle.performClick();
        // A second tap returns to public mode, value 1.
        assertEquals(1, QAVars.getInstance().getPrivacyMode());
        assertEquals(View.VISIBLE, toggle.findViewById(R.id.modePublic).getVisibility());
        upvote(ask, "Both", "1");
        assertEquals(Boolean.FALSE, BackendServer.upvotedAnonymously(both, kai));

        // An opinion added and edited in public mode is public, here and when loaded again.
        addOpinion(ask, "Neither");
        // For opinions, getAnnon_mode 0 is the public value, the opposite numbering to the privacy
        // toggle's mode.
        assertEquals(0, answer("Neither").getAnnon_mode());
        answerRow(ask, "Neither").findViewById(R.id.editAnswer).performClick();
        type(ask, R.id.answerField, "Neither, really");
        click(ask, R.id.finishAnswerButton);
        waitUntil("the edited opinion", () -> answerRow(ask, "Neither, really") != null);
        openFromSearch(tag, 0);
        // Reopened from search, the reloaded opinion keeps the public mode of its edit.
        assertEquals(0, answer("Neither, really").getAnnon_mode());
    }

    @Test
    public void plusAskOnAnOpinionTakesTheUpvoteFromTheOpinionVotedLast() {
        String tag = tag();
        signUp("Ines");
        AskSearchActivity ask = askQuestion("Rain, snow or hail? " + tag, true);
        for (String opinion : new String[]{"Rain", "Snow", "Hail"}) {
            addOpinion(ask, opinion);
        }
        upvote(ask, "Rain", "1");

        signUp("Jon");
        AskSearchActivity search = openFromSearch(tag, 0);
        // The second user's upvote takes the count for Rain from 1 to 2.
        upvote(search, "Rain", "2");
        // Each plus-ask upvotes the tapped opinion and takes this user's upvote from the opinion
        // voted last. Snow takes it from Rain (Rain 1, Snow 1), then Hail takes it from Snow (Snow
        // 0, Hail 1), leaving Rain at 1.
        plusAsk(search, "Snow");
        plusAsk(search, "Hail");
        assertEquals("1", text(answerRow(search, "Rain"), R.id.answerFriendsUpVotedCount));
        assertEquals("0", text(answerRow(search, "Snow"), R.id.answerFriendsUpVotedCount));
        assertEquals("1", text(answerRow(search, "Hail"), R.id.answerFriendsUpVotedCount));
    }

    @Test
    public void questionViewGoesThroughItsListAndCloses() {
        String tag = tag();
        signUp("Zoe");
        for (String q : new String[]{"Tea? ", "Coffee? ", "Juice? "}) {
            askQuestion(q + tag, true);
        }
        AskSearchActivity ask = askQuestion("Water? " + tag, true);
        // Opened straight after asking, the view's right button reads Done, and tapping it closes
        // the view.
        assertEquals(string(R.string.done_text), text(view(ask), R.id.rightButton));
        click(ask, R.id.rightButtonTappable);
        assertNull(questionView(ask));

        // Results come newest first, so index 1 is the third question asked, and Next moves on to
        // older ones.
        AskSearchActivity search = openFromSearch(tag, 1);
        assertEquals("Juice? " + tag, text(view(search), R.id.templateQuestion));
        assertEquals(string(R.string.next_text), text(view(search), R.id.rightButton));
        for (String expected : new String[]{"Coffee? ", "Tea? "}) {
            click(search, R.id.rightButtonTappable);
            waitUntil(expected, () -> (expected + tag).equals(text(view(search), R.id.templateQuestion)));
        }
        click(search, R.id.rightButtonTappable);
        assertNull(questionView(search));
        // Next on the last result closes the view and leaves the selected position at 3, the last
        // index of the four results.
        assertEquals(3, QuestionsOnlyWrapper.getInstance().getSelectedPosition());

        // The overload reopens a result on the same screen without starting a new search.
        openFromSearch(search, 0);
        assertEquals("Water? " + tag, text(view(search), R.id.templateQuestion));
        click(search, R.id.backButtonTappable);
        assertNull(questionView(search));

        // Offline, Next cannot load the next question: the view closes rather than skip it.
        openFromSearch(search, 0);
        online(false);
        click(search, R.id.rightButtonTappable);
        // The connection is restored before the assertion so later steps run online.
        online(true);
        assertNull(questionView(search));
    }

    // ---- helpers ----------------------------------------------------------------------------

    private static int tags;

    /** A word that only this test's questions contain. */
    private static String tag() {
        // The tag is built from the nanosecond clock mod one million plus a running counter:
        // nanoTime 123456789 with counter 0 gives "t456789x0". The counter keeps two tags in one
        // run apart even if the clock part repeats.
        return "t" + System.nanoTime() % 1000000 + "x" + tags++;
    }

    private static Fragment questionView(AskSearchActivity activity) {
        // Any other fragment in rootLayout counts as no question view, and null is returned.
        Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.rootLayout);
        return f instanceof QuestionViewFragment ? f : null;
    }

    private static View view(AskSearchActivity activity) {
        // Throws NullPointerException when no question view is open, so it is called only while
        // one is shown.
        return questionView(activity).getView();
    }


    /** Adds an opinion through the template's add row; returns its id. */
    private static String addOpinion(AskSearchActivity activity, String text) {
        RecyclerView list = view(activity).findViewById(R.id.templateAnswersList);
        // The last row of the answers list is the add-opinion row, touched by index itemCount - 1.
        touchRow(list, list.getAdapter().getItemCount() - 1);
        type(activity, R.id.answerField, text);
        click(activity, R.id.finishAnswerButton);
        // Waits until the new row is rendered, then looks up its id in the search-instance
        // question.
        waitUntil("the opinion " + text, () -> answerRow(activity, text) != null);
        return answer(text).getId();
    }

    /** The opinion in the question that the search screens show. */
    private static com.garvalio.android.model.Answer answer(String text) {
        for (com.garvalio.android.model.Answer a : QuestionWrapper.getSearchInstance().getQuestion().getAnswers()) {
            // Matches exact text and returns the first match; if there is no match, the test fails
            // with the text as its message.
            if (text.equals(a.getAnswer())) return a;
        }
        throw new AssertionError(text);
    }

    /** The opinion's text, a view that upvotes when tapped and lists the upvoters when long pressed. */
    private static View opinion(AskSearchActivity activity, String text) {
        return answerRow(activity, text).findViewById(R.id.answer);
    }

    /** Taps the opinion (upvoting it, or taking the upvote back) and waits for its new count. */
    private static void upvote(AskSearchActivity activity, String text, String count) {
        // The click toggles: it upvotes an opinion not yet upvoted and otherwise takes the upvote
        // back. The caller gives the count expected afterwards as text, such as "1".
        opinion(activity, text).performClick();
        waitUntil(text + "'s count " + count, () -> count.equals(text(answerRow(activity, text), R.id.answerFriendsUpVotedCount)));
    }

    /** Taps the opinion's ask button (a plus-ask with an upvote of it) and waits for its label. */
    private static void plusAsk(AskSearchActivity activity, String text) {
        answerRow(activity, text).findViewById(R.id.answerGarvaLioIcon).performClick();
        // The plus-ask label in answerSelectedType appears only once the reply has been applied,
        // so it is waited for.
        waitUntil(text + " plus-asked", () -> string(R.string.upvoted_plus_ask_text).equals(text(answerRow(activity, text), R.id.answerSelectedType)));
    }

    /** The opinion's row in the template's list, or null. */
    private static View answerRow(AskSearchActivity activity, String text) {
        RecyclerView list = view(activity).findViewById(R.id.templateAnswersList);
        // Only the rows attached to the RecyclerView are scanned, so an opinion that is not laid
        // out is reported as null.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The main row must also be visible for a row with matching text to count.
            if (text.equals(text(row, R.id.answer)) && row.findViewById(R.id.answerMainRow).getVisibility() == View.VISIBLE) {
                return row;
            }
        }
        return null;
    }

    /** A new search screen that finds the tag and opens result i. */
    private static AskSearchActivity openFromSearch(String tag, int i) {
        // The search screens share one result list: a search still on its way from an earlier
        // screen would replace the new screen's results.
        allReplied();
        AskSearchActivity search = start(AskSearchActivity.class);
        type(search, R.id.searchBarField, tag);
        // Typing the tag starts the search; the overload then waits for the results and opens
        // result i.
        openFromSearch(search, i);
        return search;
    }

    private static void openFromSearch(AskSearchActivity search, int i) {
        RecyclerView list = search.findViewById(R.id.questionsListView);
        // Results arrive asynchronously, so this waits until index i exists.
        waitUntil("search results", () -> list.getAdapter().getItemCount() > i);
        // The fragment from before the touch is kept so the wait below needs a new question view,
        // not the one already open.
        Fragment before = questionView(search);
        touchRow(list, i);
        waitUntil("the question view", () -> questionView(search) != null && questionView(search) != before);
    }

    /** Opens the tag's first question again and again, until a reply asks for feedback. */
    private static Dialog feedbackPopup(String tag) {
        AskSearchActivity search = openFromSearch(tag, 0);
        // Opens the question at most thirteen times: the first opening plus twelve retries. The
        // prompt depends on a reply, so it is not expected on the first opening.
        for (int n = 0; n < 12 && !isFeedbackPopup(ShadowDialog.getLatestDialog()); n++) {
            openFromSearch(search, 0);
        }
        // Fails the test if no prompt has appeared by then.
        assertTrue(isFeedbackPopup(ShadowDialog.getLatestDialog()));
        return ShadowDialog.getLatestDialog();
    }

    private static boolean isFeedbackPopup(Dialog d) {
        // The prompt is recognised by its love-it row, since the latest dialog may be another
        // kind.
        return d != null && d.isShowing() && d.findViewById(R.id.loveItLayout) != null;
    }

    /** Waits for the user-list popup with this title, and checks the names in it. */
    private static Dialog popup(int title, String... names) {
        // Requires a showing dialog with the user list and the given title, because the latest
        // dialog can still be a different one while the popup loads.
        waitUntil("the popup " + string(title), () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.upvotedListView) != null
                    && string(title).equals(((TextView) d.findViewById(R.id.title)).getText().toString());
        });
        Dialog d = ShadowDialog.getLatestDialog();
        RecyclerView list = d.findViewById(R.id.upvotedListView);
        // Names are read from the attached rows in order, so the check expects exactly these names
        // in this order.
        String[] shown = new String[list.getChildCount()];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = text(list.getChildAt(i), R.id.upvotedName);
        }
        assertEquals(Arrays.asList(names), Arrays.asList(shown));
        return d;
    }

    private static View userRow(Dialog popup, int i) {
        // Index i counts the attached child views, not adapter positions.
        return ((RecyclerView) popup.findViewById(R.id.upvotedListView)).getChildAt(i);
    }

    private static boolean looks(int drawable, Drawable actual) {
        // Compares the resource the drawable was created from. A null drawable counts as no match,
        // so this can be polled while the icon reloads.
        return actual != null && shadowOf(actual).getCreatedFromResId() == drawable;
    }

    private static void assertLook(int drawable, Drawable actual) {
        // Resource entry names are compared instead of ids, so a failure message names both
        // drawables.
        assertEquals(app().getResources().getResourceEntryName(drawable),
                app().getResources().getResourceEntryName(shadowOf(actual).getCreatedFromResId()));
    }

    /** The next screen that the activity started, past the system's permission dialogs. */
    private static Intent nextStarted(Activity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()));
        return intent;
    }

    /** The activity sent a saved screenshot to the app, through a chooser. */
    private static Uri assertSharedScreenshot(Activity activity, String target) {
        Intent chooser = nextStarted(activity);
        // The share goes through a chooser that wraps the real ACTION_SEND intent, pinned to the
        // target package.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(target, send.getPackage());
        Uri shot = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The attached stream must point to a non-empty file, which shows that the screenshot was
        // written before it was shared.
        assertTrue(new File(shot.getPath()).length() > 0);
        return shot;
    }
}

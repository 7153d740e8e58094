/*
 * Robolectric tests of the question card on the home feed. In each test one user asks questions
 * with opinions, then a new user signs up, sees the last asked question, and taps opinions, ask
 * buttons, next and back, while assertions check the screen and what BackendServer recorded. Rows
 * of the card's answer list are read as texts, one per row: an opinion, a button row's label, or a
 * title. Helpers scroll each row into view and idle the main looper before reading it, and waits
 * poll through waitUntil.
 */
package com.garvalio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.garvalio.android.database.DatabaseCalls;
import com.garvalio.android.masters.LandingActivity;
import com.garvalio.android.model.Answer;
import com.garvalio.android.storage.QAVars;
import com.garvalio.android.wrapper.qa.QuestionWrapper;

import backend.BackendServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowCloseGuard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** The home feed, tab 0 of the landing screen: next and back, plus-asks, upvotes and opinions. */
public class HomeFeedTest extends AppHarness {

    @Test
    public void homeShowsTheNextQuestionCollapsedAndGoesNextAndBack() {
        signUp("Ann");
        ask("Is tea better than coffee?");
        ask("Should cities ban cars?", "Yes", "No", "Only downtown", "On Sundays");
        // The last asked question is shown first, and next moves to the earlier one.
        LandingActivity home = home("Ben", "Should cities ban cars?");
        // Collapsed, the card shows three of the four opinions, then the see-more and add rows.
        assertEquals(Arrays.asList("Yes", "No", "Only downtown", SEE_MORE, ADD), rows(home));
        // While a later question is waiting, the next label carries a number in parentheses.
        assertTrue(label(home), label(home).matches("Next \\(\\d+\\)"));
        touch(home, SEE_MORE);
        assertEquals(Arrays.asList("Yes", "No", "Only downtown", "On Sundays", ADD), rows(home));

        // There is no question before the first shown, so back only shows the no-data snackbar.
        click(home, R.id.backButtonTappable);
        assertEquals(string(R.string.no_data_found), snackbar(home));
        click(home, R.id.rightButtonTappable);
        shows(home, "Is tea better than coffee?");
        click(home, R.id.backButtonTappable);
        shows(home, "Should cities ban cars?");
        // Coming back, the label is the plain next text and the list is collapsed again.
        assertEquals(string(R.string.next_text), label(home));
        assertEquals(Arrays.asList("Yes", "No", "Only downtown", SEE_MORE, ADD), rows(home));
        click(home, R.id.rightButtonTappable);
        shows(home, "Is tea better than coffee?");
        // Every cursor that the app's cache opened on the way is closed again.
        for (Throwable open : ShadowCloseGuard.getErrors()) {
            for (StackTraceElement at : open.getStackTrace()) {
                assertNotEquals(at.toString(), DatabaseCalls.class.getName(), at.getClassName());
            }
        }
    }

    @Test
    public void bottomBarPlusAsksWithTheUpvotedOpinionOrAloneAndTakesItBack() {
        signUp("Cleo");
        ask("Mountains or sea?");
        ask("Books or films?", "Books", "Films");
        LandingActivity home = home("Dev", "Books or films?");
        final String dev = myId(), question = shownId(), films = id("Films");
        // Tapping an opinion's text upvotes it and moves on to the next question.
        row(home, "Films").findViewById(R.id.answer).performClick();
        shows(home, "Mountains or sea?");
        final String mountains = shownId();
        click(home, R.id.backButtonTappable);
        shows(home, "Books or films?");

        // Asked anonymously with the opinion upvoted before: the upvote is sent again, anonymously.
        home.findViewById(R.id.homeTemplateLayout).findViewById(R.id.privacyIconLayout).performClick();
        click(home, R.id.questionGarvaLioButtonTappable);
        shows(home, "Mountains or sea?");
        assertEquals(Boolean.TRUE, BackendServer.askedAnonymously(question, dev));
        assertEquals(Boolean.TRUE, BackendServer.upvotedAnonymously(films, dev));
        click(home, R.id.backButtonTappable);
        shows(home, "Books or films?");
        assertLook(R.drawable.dark_brown_ask_icon, home, R.id.questionGarvaLioButton);
        assertEquals("1", text(home, R.id.templateGarvaLioCount));
        // A second tap takes the plus-ask back: the count drops to 0, the icon turns grey, the
        // card stays on the same question, and the server has no ask record left.
        click(home, R.id.questionGarvaLioButtonTappable);
        waitUntil("the plus-ask taken back", () -> "0".equals(text(home, R.id.templateGarvaLioCount)));
        assertLook(R.drawable.light_grey_ask_icon, home, R.id.questionGarvaLioButton);
        assertEquals("Books or films?", text(home, R.id.templateQuestion));
        assertNull(BackendServer.askedAnonymously(question, dev));

        // Nothing upvoted: the question alone.
        home.findViewById(R.id.homeTemplateLayout).findViewById(R.id.privacyIconLayout).performClick();
        click(home, R.id.rightButtonTappable);
        shows(home, "Mountains or sea?");
        click(home, R.id.questionGarvaLioButtonTappable);
        waitUntil("the public plus-ask", () -> Boolean.FALSE.equals(BackendServer.askedAnonymously(mountains, dev)));
        // Passes when a different question shows or the card is hidden, as happens when no
        // question is left.
        waitUntil("the next question", () -> !mountains.equals(shownId()) || !home.findViewById(R.id.templateQuestion).isShown());
    }

    @Test
    public void upvoteMovesBetweenOpinionsAndIsTakenBack() {
        signUp("Eva");
        ask("Summer or winter?");
        ask("Cats or dogs?", "Cats", "Dogs", "Both", "Neither");
        LandingActivity home = home("Finn", "Cats or dogs?");
        final String finn = myId(), cats = id("Cats"), dogs = id("Dogs");
        row(home, "Dogs").findViewById(R.id.answer).performClick();
        shows(home, "Summer or winter?");
        // FALSE means the upvote is recorded as public, not missing.
        assertEquals(Boolean.FALSE, BackendServer.upvotedAnonymously(dogs, finn));
        click(home, R.id.backButtonTappable);
        shows(home, "Cats or dogs?");
        // With one upvote of one, the bar is full (100) and green.
        assertBar(home, "Dogs", "1", 100, R.color.light_green);

        // Upvoting Cats moves the upvote: Dogs loses its server record and drops to 0 with an
        // empty blue bar.
        row(home, "Cats").findViewById(R.id.answer).performClick();
        shows(home, "Summer or winter?");
        click(home, R.id.backButtonTappable);
        shows(home, "Cats or dogs?");
        assertNull(BackendServer.upvotedAnonymously(dogs, finn));
        assertBar(home, "Cats", "1", 100, R.color.light_green);
        assertBar(home, "Dogs", "0", 0, R.color.light_blue);

        // Tapping the upvoted opinion again takes the upvote back, and the card stays on the
        // question.
        row(home, "Cats").findViewById(R.id.answer).performClick();
        waitUntil("the upvote taken back", () -> "0".equals(count(home, "Cats")));
        assertEquals("Cats or dogs?", text(home, R.id.templateQuestion));
        assertBar(home, "Cats", "0", 0, R.color.light_blue);
        assertNull(BackendServer.upvotedAnonymously(cats, finn));
        // Expanding the list keeps the cleared count and bar.
        touch(home, SEE_MORE);
        assertBar(home, "Cats", "0", 0, R.color.light_blue);
    }

    @Test
    public void askButtonOfAnOpinionPlusAsksWithIt() {
        signUp("Gil");
        ask("Rain or snow?");
        ask("Tea or coffee?", "Tea", "Coffee");
        LandingActivity home = home("Hana", "Tea or coffee?");
        final String hana = myId(), question = shownId(), coffee = id("Coffee");
        // The opinion's ask icon both plus-asks the question and upvotes that opinion, publicly,
        // then moves to the next question.
        row(home, "Coffee").findViewById(R.id.answerGarvaLioIcon).performClick();
        shows(home, "Rain or snow?");
        assertEquals(Boolean.FALSE, BackendServer.askedAnonymously(question, hana));
        assertEquals(Boolean.FALSE, BackendServer.upvotedAnonymously(coffee, hana));
        click(home, R.id.backButtonTappable);
        shows(home, "Tea or coffee?");
        assertLook(R.drawable.dark_green_ask_icon, home, R.id.questionGarvaLioButton);
        assertEquals("1", count(home, "Coffee"));
    }

    @Test
    public void opinionIsAddedWithinItsLimitEditedAndDeleted() throws Exception {
        signUp("Ida");
        ask("Is office work better?");
        ask("Is remote work better?", "Depends on the team");
        LandingActivity home = home("Jon", "Is remote work better?");
        final String question = shownId();
        TextView counter = home.findViewById(R.id.answerTextCount);
        touch(home, ADD);
        // Finishing with an empty field shows the no-answer snackbar.
        click(home, R.id.finishAnswerButton);
        assertEquals(string(R.string.no_answer), snackbar(home));

        touch(home, ADD);
        // 150 characters; the field keeps the first 140 and the counter turns red at 140/140.
        String tooLong = String.join("", Collections.nCopies(15, "0123456789"));
        type(home, R.id.answerField, tooLong);
        assertEquals(tooLong.substring(0, 140), text(home, R.id.answerField));
        assertEquals("140/140", counter.getText().toString());
        assertEquals(ContextCompat.getColor(app(), R.color.error_red), counter.getCurrentTextColor());
        type(home, R.id.answerField, "Yes, no commute");
        // "Yes, no commute" is 15 characters, so the counter reads 15/140.
        assertEquals("15/140", counter.getText().toString());
        click(home, R.id.finishAnswerButton);
        waitUntil("the new opinion", () -> row(home, "Yes, no commute") != null);
        assertEquals(Arrays.asList("Depends on the team", "Yes, no commute"), BackendServer.opinions(question));
        // Added in public mode, the opinion's anon mode is 0.
        assertEquals(0, answer("Yes, no commute").getAnnon_mode());

        row(home, "Yes, no commute").findViewById(R.id.editAnswer).performClick();
        assertEquals("Yes, no commute", text(home, R.id.answerField));
        type(home, R.id.answerField, "Yes, more focus");
        click(home, R.id.finishAnswerButton);
        waitUntil("the edited opinion", () -> row(home, "Yes, more focus") != null);
        assertEquals(Arrays.asList("Depends on the team", "Yes, more focus"), BackendServer.opinions(question));
        // Right after the edit, the local answer carries the current anon mode from QAVars; after
        // a reload (below) the server's value, 0, shows again.
        assertEquals(QAVars.getInstance().getAnonMode(), answer("Yes, more focus").getAnnon_mode());
        // Loaded again, the edited opinion is still public, as it was made.
        click(home, R.id.rightButtonTappable);
        shows(home, "Is office work better?");
        click(home, R.id.backButtonTappable);
        shows(home, "Is remote work better?");
        assertEquals(0, answer("Yes, more focus").getAnnon_mode());

        row(home, "Yes, more focus").findViewById(R.id.deleteAnswer).performClick();
        waitUntil("the opinion deleted", () -> row(home, "Yes, more focus") == null);
        assertEquals(Arrays.asList("Depends on the team"), BackendServer.opinions(question));
        touch(home, ADD);
        type(home, R.id.answerField, "Maybe");
        click(home, R.id.finishAnswerButton);
        waitUntil("another opinion", () -> row(home, "Maybe") != null);
        // With two opinions no see-more row is shown, only the add row.
        assertEquals(Arrays.asList("Depends on the team", "Maybe", ADD), rows(home));

        // Two deletes in quick succession: the second is tapped before the first one's reply is
        // handled (it is waiting on the main looper then).
        touch(home, ADD);
        type(home, R.id.answerField, "Perhaps");
        click(home, R.id.finishAnswerButton);
        waitUntil("a third opinion", () -> row(home, "Perhaps") != null);
        View maybe = row(home, "Maybe").findViewById(R.id.deleteAnswer), perhaps = row(home, "Perhaps").findViewById(R.id.deleteAnswer);
        RequestQueue queue = requestQueue();
        AtomicInteger replied = new AtomicInteger();
        // Counts DELETE requests whose network dispatch has finished, so each reply is seen before
        // the main looper handles it.
        RequestQueue.RequestEventListener deletes = (request, event) -> {
            if (request.getMethod() == Request.Method.DELETE && event == RequestQueue.RequestEvent.REQUEST_NETWORK_DISPATCH_FINISHED) replied.incrementAndGet();
        };
        queue.addRequestEventListener(deletes);
        maybe.performClick();
        // Waits up to about 15 seconds for the first reply, then taps the second delete while that
        // reply is still queued.
        for (int i = 0; i < 1500 && replied.get() == 0; i++) Thread.sleep(10);
        perhaps.performClick();
        waitUntil("both replies", () -> replied.get() == 2);
        queue.removeRequestEventListener(deletes);
        // Idling runs both queued replies, after which only the first opinion remains.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Depends on the team", ADD), rows(home));
    }

    // ---- helpers ----------------------------------------------------------------------------

    /** The labels of the see-more and add-opinion rows. */
    private static final String SEE_MORE = "Show all", ADD = "Add your opinion";

    /** The signed-in user asks publicly and gives opinions in the question view that opens. */
    private static void ask(String question, String... opinions) {
        // askQuestion opens the question view; each opinion is added through that view's last row,
        // the add row.
        Activity view = askQuestion(question, true);
        for (String opinion : opinions) {
            RecyclerView list = view.findViewById(R.id.templateAnswersList);
            touchRow(list, list.getAdapter().getItemCount() - 1);
            type(view, R.id.answerField, opinion);
            click(view, R.id.finishAnswerButton);
            // Each opinion must appear before the next is added, so they keep the given order.
            waitUntil("the opinion " + opinion, () -> row(view, opinion) != null);
        }
    }

    /** A new user signs up, in public mode, and the home tab shows the question. */
    private static LandingActivity home(String name, String question) {
        LandingActivity home = (LandingActivity) signUp(name);
        QAVars.getInstance().setPrivacyMode(1);
        shows(home, question);
        return home;
    }

    private static void shows(Activity home, String question) {
        // Both the text and its visibility are checked, since the text may stay set while the card
        // is hidden.
        waitUntil(question, () -> question.equals(text(home, R.id.templateQuestion)) && home.findViewById(R.id.templateQuestion).isShown());
    }

    private static String shownId() {
        // The question held by QuestionWrapper is the one on the card.
        return QuestionWrapper.getInstance().getQuestion().getId();
    }

    private static Answer answer(String text) {
        for (Answer a : QuestionWrapper.getInstance().getQuestion().getAnswers()) {
            if (text.equals(a.getAnswer())) return a;
        }
        // Fails the test when no opinion of the shown question has the text.
        throw new AssertionError(text);
    }

    private static String id(String opinion) {
        return answer(opinion).getId();
    }


    private static String label(Activity home) {
        return text(home, R.id.rightButton);
    }

    /** The list's row at the position, laid out. */
    private static View at(RecyclerView list, int i) {
        // Scrolls and idles so the layout creates a view for the position before it is looked up.
        list.scrollToPosition(i);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getLayoutManager().findViewByPosition(i);
    }

    /** The rows as shown: an opinion's text, or the label of a button row. */
    private static List<String> rows(Activity a) {
        RecyclerView list = a.findViewById(R.id.templateAnswersList);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = at(list, i);
            // The opinion text when the main row is shown, else the button label when the button
            // set is shown, else the title text.
            rows.add(((TextView) row.findViewById(row.findViewById(R.id.answerMainRow).isShown() ? R.id.answer
                    : row.findViewById(R.id.answerButtonSet).isShown() ? R.id.answerButton : R.id.answerTitleText)).getText().toString());
        }
        return rows;
    }

    /** The row that shows the text, or null. */
    private static View row(Activity a, String text) {
        RecyclerView list = a.findViewById(R.id.templateAnswersList);
        // The first row with the text is used.
        int i = rows(a).indexOf(text);
        return i < 0 ? null : at(list, i);
    }

    /** Touches a button row (see more, add opinion), as a finger does. */
    private static void touch(Activity a, String label) {
        RecyclerView list = a.findViewById(R.id.templateAnswersList);
        int i = rows(a).indexOf(label);
        at(list, i);
        touchRow(list, i);
    }

    private static void assertLook(int drawable, Activity a, int id) {
        // Compares resource entry names, so a mismatch reports readable drawable names.
        assertEquals(app().getResources().getResourceEntryName(drawable), app().getResources().getResourceEntryName(
                shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId()));
    }

    private static String count(Activity a, String opinion) {
        return ((TextView) row(a, opinion).findViewById(R.id.answerFriendsUpVotedCount)).getText().toString();
    }

    /** The opinion's count, bar length and bar colour. */
    private static void assertBar(Activity a, String opinion, String count, int progress, int color) {
        View row = row(a, opinion);
        assertEquals(opinion, count, count(a, opinion));
        assertEquals(opinion, progress, ((ProgressBar) row.findViewById(R.id.progressBar)).getProgress());
        // The left divider's background is a ColorDrawable whose colour shows the bar's state,
        // such as light green or light blue.
        assertEquals(opinion, ContextCompat.getColor(app(), color), ((ColorDrawable) row.findViewById(R.id.leftDivider).getBackground()).getColor());
    }
}

/*
 * Drives the search-and-ask screens through the harness helpers and checks what each one shows.
 * The tests cover results that follow the search text, opening and stepping through found
 * questions, the public and anonymous footers when asking a new question, and an anonymous ask on
 * another user's wall. Each test gets its own word from a fresh test instance, so searches for it
 * match only that test's questions. Results are awaited with waitUntil and a description rather
 * than asserted at once. The @Before step resets two singletons before every test.
 */
package com.garvalio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garvalio.android.fragments.QuestionViewFragment;
import com.garvalio.android.masters.AskSearchActivity;
import com.garvalio.android.storage.NotificationVars;
import com.garvalio.android.storage.QAVars;
import com.garvalio.android.storage.UserProfile;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;

/**
 * The search screen (search as you type, open a found question, ask a new one) and asking on a
 * user's wall, with users made through the app.
 */
public class SearchAndAskTest extends AppHarness {

    /** A word that no other test's question holds. */
    private final String word = "zq" + Long.toString(System.nanoTime(), 36);

    /**
     * QAVars and NotificationVars are singletons, so a mode set by an earlier test, or changed by
     * a tap on the privacy icon, would otherwise carry into the next test.
     */
    @Before
    public void publicModeNoNotification() {
        QAVars.getInstance().setPrivacyMode(1);
        NotificationVars.getInstance().showUserProfile = false;
    }

    @Test
    public void searchShowsTheMatchesOfTheTextAsItChanges() {
        signUp("Sam Seeker");
        askQuestion("Do " + word + " swim?", true);
        askQuestion("Can " + word + " fly?", false);
        // The searcher is a second user, so the questions found are the first user's.
        Activity landing = signUp("Sue Finder");
        click(landing, R.id.searchBar);
        final AskSearchActivity search = (AskSearchActivity) next(landing);
        final RecyclerView list = (RecyclerView) search.findViewById(R.id.questionsListView);

        ((EditText) search.findViewById(R.id.searchBarField)).setText(word);
        // The searching message is expected straight after the text is set, before any result has
        // been waited for.
        assertEquals(string(R.string.searching), text(search, R.id.message));
        // rows joins every shown text with a trailing "|", so the two rows read "Can zq… fly?|Do
        // zq… swim?|". The question asked second is expected first.
        waitUntil("both questions", () -> rows(list).equals("Can " + word + " fly?|Do " + word + " swim?|"));
        assertEquals(View.INVISIBLE, search.findViewById(R.id.message).getVisibility());
        // "FLY" has to find "fly?", so the test expects matching to ignore case.
        type(search, R.id.searchBarField, word + " FLY");
        waitUntil("the one that flies", () -> rows(list).equals("Can " + word + " fly?|"));
        // No match replaces the earlier results with the message.
        type(search, R.id.searchBarField, word + " walk");
        waitUntil("no question found", () -> list.getVisibility() == View.INVISIBLE
                && text(search, R.id.message).equals(string(R.string.no_question_found)));
        // The adapter itself is expected to be emptied, not just hidden behind the message.
        assertEquals(0, list.getAdapter().getItemCount());

        click(search, R.id.clearText);
        assertEquals("", text(search, R.id.searchBarField));
        assertEquals(View.INVISIBLE, search.findViewById(R.id.clearText).getVisibility());
    }

    @Test
    public void aFoundQuestionOpensOverTheSearchAndNextWalksTheResults() {
        signUp("Olga Opener");
        askQuestion("Will " + word + " rain?", true);
        // askQuestion hands back the search activity, and back then leaves the question view for
        // the list.
        final AskSearchActivity search = askQuestion("Will " + word + " snow?", true);
        search.onBackPressed();
        final RecyclerView list = (RecyclerView) search.findViewById(R.id.questionsListView);
        type(search, R.id.searchBarField, word);
        waitUntil("the results", () -> list.getAdapter().getItemCount() == 2);
        settle();

        // Row 0 is the snow question, the one asked last, matching the order seen in the first
        // test.
        touchRow(list, 0);
        waitUntil("the first result", () -> questionView(search) != null
                && text(search, R.id.templateQuestion).equals("Will " + word + " snow?"));
        assertEquals(string(R.string.search), text(search, R.id.title));
        assertEquals(string(R.string.next_text), text(search, R.id.rightButton));
        // On a found question the right button reads Next and moves to the following result.
        click(search, R.id.rightButtonTappable);
        waitUntil("the second result", () -> text(search, R.id.templateQuestion).equals("Will " + word + " rain?"));
        // Next after the last result goes back to the search.
        click(search, R.id.rightButtonTappable);
        waitUntil("the search", () -> questionView(search) == null);

        // A tap within the double-tap time of the last one would count as a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touchRow(list, 1);
        waitUntil("the second result", () -> questionView(search) != null
                && text(search, R.id.templateQuestion).equals("Will " + word + " rain?"));
        // Back closes the question view but keeps the list and the search text as they were.
        click(search, R.id.backIcon);
        assertNull(questionView(search));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(word, text(search, R.id.searchBarField));
    }

    @Test
    public void aQuestionAskedAnonymouslyOpensAndOthersFindIt() {
        String question = "Who " + word + " here?";
        Activity landing = signUp("Nora Newq");
        click(landing, R.id.searchBar);
        final AskSearchActivity search = (AskSearchActivity) next(landing);
        // The ask screen is expected to open in public mode, with 0 followers for a user who has
        // just signed up.
        waitUntil("the public footer", () -> text(search, R.id.topFooter).equals("Asking as Nora Newq"));
        assertEquals("Your name shows with the question; your 0 followers will see it", text(search, R.id.bottomFooter));
        assertEquals(string(R.string.ask_title), text(search, R.id.addQuestionButton));
        // One tap on the privacy icon switches both footers and the button title to the anonymous
        // texts.
        click(search, R.id.privacyIconLayout);
        assertEquals("Asking anonymously", text(search, R.id.topFooter));
        assertEquals("Nora Newq, nobody will see that you asked", text(search, R.id.bottomFooter));
        assertEquals(string(R.string.ask_anon_title), text(search, R.id.addQuestionButton));

        type(search, R.id.searchBarField, question);
        // The text in the search field becomes the new question.
        click(search, R.id.addQuestionButton);
        waitUntil("the new question's view", () -> questionView(search) != null);
        assertEquals(string(R.string.new_question_page), text(search, R.id.title));
        assertEquals(question, text(search, R.id.templateQuestion));
        // The only shown text above the question is "Anonymous", so the asker's name is not
        // expected there.
        assertEquals("Anonymous|", rows((ViewGroup) search.findViewById(R.id.templateTitleOnTopOfQuestion)));
        assertEquals(string(R.string.done_text), text(search, R.id.rightButton));

        // Another user should still see the anonymous question in the home feed and find it by the
        // word alone.
        final Activity other = signUp("Otto Other");
        waitUntil("the question in the home feed", () -> text(other, R.id.templateQuestion).equals(question));
        click(other, R.id.searchBar);
        final AskSearchActivity found = (AskSearchActivity) next(other);
        type(found, R.id.searchBarField, word);
        waitUntil("the question in search", () -> rows((ViewGroup) found.findViewById(R.id.questionsListView)).equals(question + "|"));
    }

    @Test
    public void askingAnonymouslyOnAWallKeepsTheModeAndTheWallShowsItAnonymous() {
        signUp("Wanda Wall");
        String wanda = myId();
        signUp("Arlo Asker");
        // Arlo signed up last and does the asking; the profile singleton is set to Wanda's id
        // before UserActivity starts.
        UserProfile.getInstance().setUserId(wanda);
        final Activity profile = start(UserActivity.class);
        click(profile, R.id.askUser);
        Activity ask = next(profile);
        click(ask, R.id.privacyIconLayout);
        assertEquals(string(R.string.ask_anon_title), text(ask, R.id.addQuestionButton));
        type(ask, R.id.question, "Wanda, " + word + "?");
        click(ask, R.id.addQuestionButton);
        // The ask screen finishing is taken as the question having been sent.
        waitUntil("the question on Wanda's wall", ask::isFinishing);

        // Reopening the ask screen is expected to keep the anonymous mode chosen before.
        click(profile, R.id.askUser);
        Activity closed = next(profile);
        assertEquals(string(R.string.ask_anon_title), text(closed, R.id.addQuestionButton));
        ((AppCompatActivity) closed).getSupportActionBar().getCustomView().findViewById(R.id.backIcon).performClick();
        assertTrue(closed.isFinishing());

        click(profile, R.id.wall);
        final RecyclerView wall = (RecyclerView) profile.findViewById(R.id.wallList);
        // Wanda's wall should hold only this question, and its row shows the anonymous image.
        waitUntil("Wanda's wall", () -> wall.getAdapter().getItemCount() == 1);
        settle();
        View row = wall.getLayoutManager().findViewByPosition(0);
        assertEquals("Wanda, " + word + "?", text(row, R.id.wallQuestion));
        assertEquals(View.VISIBLE, row.findViewById(R.id.templateAnonImage).getVisibility());
    }

    /**
     * Gives null while the search list is showing and the question view once a result or new
     * question is open in rootLayout.
     */
    private static QuestionViewFragment questionView(AskSearchActivity search) {
        return (QuestionViewFragment) search.getSupportFragmentManager().findFragmentById(R.id.rootLayout);
    }



    /** The texts shown in a list or row, each followed by "|". */
    private static String rows(View view) {
        if (view instanceof TextView) {
            // isShown is false if this view or any ancestor is not visible, so an INVISIBLE list
            // adds nothing. EditText and Button are TextViews too and count when shown.
            return view.isShown() ? ((TextView) view).getText() + "|" : "";
        }
        StringBuilder texts = new StringBuilder();
        // Views that are neither TextView nor ViewGroup add "". For example, a list of two rows
        // each holding one shown TextView "A" and "B" gives "A|B|".
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(rows(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }
}

/*
 * Robolectric tests that drive LandingActivity through its pager: the hot list on tab 1 and the
 * asked and upvoted lists on tab 2. Each test signs up one or more users and seeds questions,
 * opinions, upvotes or follows through helpers inherited from AppHarness. It then acts on rows as
 * a user would: it pulls to refresh, scrolls, taps and picks dialog options. It checks what the
 * rows show against the singleton list wrappers, each fetched with getInstance(app()). The private
 * helpers at the end find rows by scrolling and idling the main looper, page a list to its end and
 * wait for question views.
 */
package com.garvalio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvalio.android.fragments.QuestionViewFragment;
import com.garvalio.android.fragments.landing.HotFragment;
import com.garvalio.android.masters.LandingActivity;
import com.garvalio.android.networking.Answer;
import com.garvalio.android.networking.AnswerEvent;
import com.garvalio.android.networking.Follow;
import com.garvalio.android.storage.QAVars;
import com.garvalio.android.wrapper.tabs.AskAllListWrapper;
import com.garvalio.android.wrapper.tabs.AskUpdatesWrapper;
import com.garvalio.android.wrapper.tabs.HotListWrapper;
import com.garvalio.android.wrapper.tabs.UpvotedListWrapper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

/** The Hot tab (tab 1) and the Asked/Upvoted tab (tab 2), with questions, opinions and votes made through the app. */
public class HotAndAskedTest extends AppHarness {

    /**
     * Hot list paging: 31 questions give a first page of 30 rows and at least one more page; an
     * empty page stops paging until a pull starts again from page 1.
     */
    @Test
    public void hotListPagesByThirtyEndsOnAnEmptyPageRefreshesAndOpensQuestionsInOrder() throws Exception {
        LandingActivity landing = onTab((LandingActivity) signUp("Hana"), 1);
        addQuestions(landing, "Hot paging", 31);
        RecyclerView list = landing.findViewById(R.id.hotListView);
        SwipeRefreshLayout swipe = landing.findViewById(R.id.swipe_container);
        pull(swipe);
        // Both conditions are needed: the refresh must be over and exactly one page of 30 rows
        // must be loaded.
        waitUntil("page 1", () -> !swipe.isRefreshing() && list.getAdapter().getItemCount() == 30);
        // A pull while page 2 is on its way starts over: page 2 must not take page 1's place.
        HotListWrapper hot = HotListWrapper.getInstance(app());
        // The top question is recorded before the scroll below asks for page 2, so a reply that
        // replaced page 1 would show up as a different question at index 0.
        String top = hot.getQuestionAt(0).getQuestion();
        // A large scroll reaches the last row and starts loading the next page; the pull right
        // after it overlaps that load.
        list.scrollBy(0, 100000);
        pull(swipe);
        waitUntil("the refresh", () -> !swipe.isRefreshing());
        // The extra settle lets a late page-2 reply arrive before index 0 is compared.
        settle();
        assertEquals(top, hot.getQuestionAt(0).getQuestion());
        list.scrollBy(0, -100000);
        int total = scrollToEnd(list);
        // More than 30 rows proves that paging went past the first page.
        assertTrue(total > 30);

        addQuestions(landing, "After the end", 1);
        // The new question cannot appear: after an empty page, scrolling loads nothing more, so
        // scrollToEnd returns the same count.
        assertEquals("an empty page ended the paging", total, scrollToEnd(list));
        list.scrollToPosition(0);
        pull(swipe);
        waitUntil("page 1 again", () -> list.getAdapter().getItemCount() == 30);
        // After the pull reloads page 1, paging starts again and now reaches the added question:
        // total + 1 rows.
        assertEquals(total + 1, scrollToEnd(list));
        row(list, 0).findViewById(R.id.rowLayout).performClick();
        // Passing null as the previous text accepts any non-empty question, so this only waits for
        // the question view to open.
        assertEquals(hot.getQuestionAt(0).getQuestion(), shownQuestion(landing, R.id.contentHotContainer, null));
        landing.getSupportFragmentManager().findFragmentById(R.id.contentHotContainer).getView().findViewById(R.id.rightButtonTappable).performClick();
        // The right button moves to the next question; passing question 0's text makes the wait
        // last until the view shows a different question.
        assertEquals(hot.getQuestionAt(1).getQuestion(), shownQuestion(landing, R.id.contentHotContainer, hot.getQuestionAt(0).getQuestion()));
    }

    /**
     * Plus-asking from the bell of a hot row, taking it back, and a reload that finishes after the
     * user has tapped another row.
     */
    @Test
    public void plusAskFromTheHotListAndTakeItBack() throws Exception {
        // Two questions, so that the hot list has another row to tap at the end.
        addQuestions(signUp("Asa"), "Another hot one " + System.nanoTime(), 1);
        // The nanoTime suffix keeps the text unique, so hotPosition matches only this question.
        String question = "Plus-ask me from hot " + System.nanoTime() + "?";
        askQuestion(question, true);
        LandingActivity landing = onTab((LandingActivity) signUp("Ben"), 1);
        QAVars.getInstance().setPrivacyMode(1);
        RecyclerView list = landing.findViewById(R.id.hotListView);
        int position = hotPosition(list, question);

        // The bell toggles the plus-ask; the test waits on the count text because the row is drawn
        // again only when the reload comes back.
        row(list, position).findViewById(R.id.hotAskBell).performClick();
        waitUntil("the row reloaded as plus-asked", () -> "1".equals(text(row(list, position), R.id.hotGarvaLioCount)));
        assertEquals(1, HotListWrapper.getInstance(app()).getQuestionAt(position).getPlusAsked());
        row(list, position).findViewById(R.id.hotAskBell).performClick();
        waitUntil("the row reloaded as not plus-asked", () -> "0".equals(text(row(list, position), R.id.hotGarvaLioCount)));

        // Plus-asked in the question view, then back and at once another row: the reload is the first row's.
        HotListWrapper hot = HotListWrapper.getInstance(app());
        // A neighbouring row: the one above, or row 1 when the question is at row 0. The extra
        // question added first ensures such a row exists.
        int other = position == 0 ? 1 : position - 1;
        String otherQuestion = hot.getQuestionAt(other).getQuestion();
        row(list, position).findViewById(R.id.rowLayout).performClick();
        shownQuestion(landing, R.id.contentHotContainer, null);
        // This row's view is fetched while the question view is open. It is clicked right after
        // the back stack is popped, with no idle in between.
        View otherRow = row(list, other);
        View view = landing.getSupportFragmentManager().findFragmentById(R.id.contentHotContainer).getView();
        view.findViewById(R.id.questionGarvaLioButtonTappable).performClick();
        // Plus-asked from the question view, so the count shown is the template's and not the hot
        // row's.
        waitUntil("the plus-ask", () -> "1".equals(text(view, R.id.templateGarvaLioCount)));
        landing.getSupportFragmentManager().popBackStackImmediate();
        otherRow.findViewById(R.id.rowLayout).performClick();
        // The reload from the question view must update the plus-asked question's own position,
        // not the row tapped afterwards.
        waitUntil("the first row reloaded", () -> hot.getQuestionAt(position).getPlusAsked() == 1);
        // The tapped row must still hold its own question, so the reload did not overwrite it.
        assertEquals(otherQuestion, hot.getQuestionAt(other).getQuestion());
    }

    /**
     * Upvoting another user's opinion inside a hot row, and taking the upvote back after the row
     * has lost an opinion.
     */
    @Test
    public void upvoteAnOpinionInAHotRowAndTakeItBack() throws Exception {
        Activity asker = signUp("Ida");
        String question = "Upvote in hot " + System.nanoTime();
        // addQuestions returns the new ids. The first question is later searched for as the text
        // plus " 0?".
        String qid = addQuestions(asker, question, 1)[0];
        opinions(asker, "Ida thinks so", qid);
        LandingActivity landing = onTab((LandingActivity) signUp("Jon"), 1);
        // Jon's opinion id is kept so that it can be deleted further down.
        String mine = opinions(landing, "Jon doubts it", qid)[0];
        QAVars.getInstance().setPrivacyMode(1);
        RecyclerView list = landing.findViewById(R.id.hotListView);
        SwipeRefreshLayout swipe = landing.findViewById(R.id.swipe_container);
        pull(swipe);
        waitUntil("the refreshed list", () -> !swipe.isRefreshing());
        int position = hotPosition(list, question + " 0?");
        // Two opinions are shown: Ida's and Jon's.
        assertEquals(2, answerRows(row(list, position)).getChildCount());

        upvoteButton(row(list, position), "Ida thinks so").performClick();
        // The button label is the upvoted title plus " | " and the vote count, here 1.
        waitUntil("the row reloaded upvoted", () -> (string(R.string.upvoted_title) + " | 1").equals(upvoteText(row(list, position), "Ida thinks so")));
        RecyclerView upvoted = upvotedTab(landing);
        // The upvoted list has a header row plus the one upvoted opinion: 1 + 1.
        waitUntil("the upvote listed", () -> upvoted.getAdapter().getItemCount() == 1 + 1);
        // Back on tab 1, so the hot rows are laid out again before they are tapped.
        onTab(landing, 1);
        // The own opinion goes; the reload with fewer opinions must not keep its row.
        replies(1, reply -> new Answer(landing, reply), (api, i) -> api.deleteAnswer(mine));
        upvoteButton(row(list, position), "Ida thinks so").performClick();
        waitUntil("the row reloaded not upvoted", () -> (string(R.string.upvote_title) + " | 0").equals(upvoteText(row(list, position), "Ida thinks so")));
        assertEquals(1, answerRows(row(list, position)).getChildCount());
        // Refreshed, the upvoted list has no row left.
        upvotedTab(landing);
        // Only the header row is left.
        waitUntil("no upvote listed", () -> upvoted.getAdapter().getItemCount() == 1);
    }

    /**
     * A hot row drawn again must not keep the picture, voters or layout from an earlier drawing.
     */
    @Test
    public void aHotRowDrawnAgainShowsNoOpinionVoterOrStyleOfItsEarlierDrawing() throws Exception {
        Activity ida = signUp("Ida");
        // myId() is read right after Ida signs up, so idaId is Ida's id, which is needed to follow
        // and unfollow her.
        String idaId = myId(), question = "Drawn again in hot " + System.nanoTime(), mine = "Mine in hot " + System.nanoTime();
        String qid = addQuestions(ida, question, 1)[0];
        // Ida upvotes her own opinion, so the row has a voter picture to show or hide.
        upvote(ida, new String[]{qid}, opinions(ida, "Ida agrees", qid));
        LandingActivity landing = onTab((LandingActivity) signUp("Jon"), 1);
        String myOpinion = opinions(landing, "Jon agrees", addQuestions(landing, mine, 1)[0])[0];
        // Jon follows Ida so that her picture shows at the left of her opinion.
        follow(landing, idaId, true);
        QAVars.getInstance().setPrivacyMode(1);
        RecyclerView list = landing.findViewById(R.id.hotListView);
        SwipeRefreshLayout swipe = landing.findViewById(R.id.swipe_container);
        pull(swipe);
        waitUntil("the refreshed list", () -> !swipe.isRefreshing());
        int p = hotPosition(list, question + " 0?"), m = hotPosition(list, mine + " 0?");
        // At first the left badge of Ida's opinion is visible.
        assertEquals(View.VISIBLE, leftPicture(row(list, p)).getVisibility());

        // Each reload of a row draws it into the other of two holders, so the holder drawn two
        // reloads ago is the one checked. Ida no longer followed: the placeholder at the left.
        follow(landing, idaId, false);
        redraw(list, p);
        redraw(list, p);
        // GONE after unfollowing: the badge is not shown.
        assertEquals(View.GONE, leftPicture(row(list, p)).getVisibility());
        // A long opinion turns the row to the bottom style: no left-style row stays.
        follow(landing, idaId, true);
        // Jon's long opinion on Ida's question switches the row to the bottom style.
        opinions(landing, "Jon agrees, and says so at much greater length", qid);
        redraw(list, p);
        // Two opinion rows, both in the bottom style; none is left over in the left style.
        assertEquals(2, answerRows(row(list, p)).getChildCount());
        // The first opinion's voters hold one picture: Ida's upvote.
        assertEquals(1, voters(row(list, p)).getChildCount());
        // Ida's upvote no longer shown: her picture leaves the voters.
        follow(landing, idaId, false);
        redraw(list, p);
        redraw(list, p);
        // After unfollowing, no voter picture is left on the freshly drawn holder.
        assertEquals(0, voters(row(list, p)).getChildCount());
        // No opinion left: the footer alone.
        replies(1, reply -> new Answer(landing, reply), (api, i) -> api.deleteAnswer(myOpinion));
        redraw(list, m);
        redraw(list, m);
        assertEquals(View.VISIBLE, row(list, m).findViewById(R.id.hotFooter).getVisibility());
        // The footer is visible and no opinion row is left.
        assertEquals(0, answerRows(row(list, m)).getChildCount());
    }

    /**
     * Asked tab: the updates section with got it, see more and mark all read, then the asked
     * questions and the asking options.
     */
    @Test
    public void askedTabShowsUpdatesWithGotItSeeMoreAndMarkAllReadThenTheAskedQuestions() throws Exception {
        // The same phone number is used for both sign-ups, so the second signUp with it brings Kim
        // back.
        String phone = newPhone();
        String[] mine = addQuestions(signUp(phone, "Kim"), "Kim asks " + System.nanoTime(), 31);
        final Activity lou = signUp("Lou");
        final String theirs = addQuestions(lou, "Lou asks " + System.nanoTime(), 1)[0];
        // Lou answers all 31 of Kim's questions, so every one of them has an update.
        opinions(lou, "Lou answers", mine);
        LandingActivity landing = onTab((LandingActivity) signUp(phone, "Kim"), 2);
        // As Kim, plus-asks Lou's question with optionOrAnsId "ask", making it one of Kim's asked
        // questions.
        replies(1, reply -> new AnswerEvent(landing, reply), (api, i) -> api.updateHotSelectEvent(
                new JSONObject().put("privacy_mode", 1).put("optionOrAnsId", "ask"), theirs));
        SwipeRefreshLayout swipe = landing.findViewById(R.id.askedSwipeContainer);
        RecyclerView list = landing.findViewById(R.id.askedListView);
        AskUpdatesWrapper updates = AskUpdatesWrapper.getInstance(app());
        AskAllListWrapper asked = AskAllListWrapper.getInstance(app());

        // Updates: a header, 30 questions with Lou's opinion and "see more"; then the asked
        // section: a header and page 1 of the 32 questions asked.
        pull(swipe);
        // 1 + 30 + 1 + 1 + 30 = 63 rows: updates header, 30 updates, see more, asked header, then
        // 30 of the 32 asked questions (31 of Kim's plus Lou's).
        waitUntil("both sections", () -> list.getAdapter().getItemCount() == 1 + 30 + 1 + 1 + 30);
        // The first load's replies and the refresh's may come in either order: all of them first.
        allReplied();
        // Row 1 is the first update, and its accessory shows Lou's opinion.
        assertEquals("Lou answers", text(row(list, 1), R.id.askedListItemAccessoryAnswer));
        Set<String> first = new HashSet<>();
        for (int i = 0; i < 30; i++) first.add(updates.getQuestionAt(i).getQuestion());
        // Row 31 is "see more": the header is at 0 and the updates are at 1 to 30.
        row(list, 31).findViewById(R.id.seeMoreLayoutButton).performClick();
        // The next page holds only the 31st question: updates header, one update, asked header and
        // 30 asked rows, 33 in all.
        waitUntil("the next updates", () -> list.getAdapter().getItemCount() == 1 + 1 + 1 + 30);
        // The update shown is not one of the first page's.
        assertFalse(first.contains(text(row(list, 1), R.id.askedListItemQuestion)));

        row(list, 1).findViewById(R.id.gotIt).performClick();
        // Got it removes that single update, leaving 32 rows.
        waitUntil("got it", () -> list.getAdapter().getItemCount() == 1 + 1 + 30);
        pull(swipe);
        // The refresh brings back the 30 still unread. With no 31st unread update there is no see
        // more row: 1 + 30 + 1 + 30.
        waitUntil("the 30 unread", () -> list.getAdapter().getItemCount() == 1 + 30 + 1 + 30);
        row(list, 0).findViewById(R.id.options).performClick();
        Dialog markAll = ShadowDialog.getLatestDialog();
        // Mark all from the header's options dialog; the wait below needs the dialog to close
        // before the next pull.
        markAll.findViewById(R.id.markAll).performClick();
        waitUntil("the dialog done", () -> !markAll.isShowing());
        pull(swipe);
        // With everything read the updates section is gone, leaving the asked header and 30 rows.
        waitUntil("no updates section", () -> list.getAdapter().getItemCount() == 1 + 30);

        // The first asked row opens its question, the one plus-asked last.
        touchRow(list, 1);
        // "Lou asks" has 8 characters; the shown text also carries a suffix after it, so only the
        // prefix is compared.
        assertEquals("Lou asks", shownQuestion(landing, R.id.contentAskedUpVotedContainer, null).substring(0, 8));
        // The first asked row is Lou's question, the one plus-asked last.
        assertEquals(theirs, asked.getQuestionAt(0).getId());
        landing.getSupportFragmentManager().popBackStackImmediate();

        // A refresh shows the updates section again until its (empty) reply removes it.
        askAll(landing, list, R.id.askAnon);
        // Row 2 is checked for the anonymous picture after the change and its refresh.
        waitUntil("Kim's asks anonymous", () -> list.getAdapter().getItemCount() == 1 + 30 && anonShown(row(list, 2)));
        askAll(landing, list, R.id.askPublic);
        waitUntil("Kim's asks public", () -> list.getAdapter().getItemCount() == 1 + 30 && !anonShown(row(list, 2)));
        Dialog stop = askAll(landing, list, R.id.stopAsk);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil("the dialog done", () -> !stop.isShowing());
        pull(swipe);
        // After the refresh, Lou's question is no longer first in the asked list.
        waitUntil("Lou's question no longer asked", () -> !theirs.equals(asked.getQuestionAt(0).getId()));
    }

    /**
     * Upvoted list: paging, refusing a pull during a page load, opening a question, and anonymous
     * or public upvotes.
     */
    @Test
    public void upvotedListPagesRefreshesOpensQuestionsAndMakesUpvotesAnonymousOrPublic() throws Exception {
        Activity mia = signUp("Mia");
        String[] qids = addQuestions(mia, "Mia asks " + System.nanoTime(), 31);
        String[] opinions = opinions(mia, "Mia's take", qids);
        LandingActivity landing = (LandingActivity) signUp("Ned");
        // Ned upvotes each of Mia's 31 opinions.
        upvote(landing, qids, opinions);
        UpvotedListWrapper upvoted = UpvotedListWrapper.getInstance(app());
        // The singleton wrapper is cleared, so the row counts below come only from loads made in
        // this test.
        upvoted.clear();
        onTab(landing, 2);
        // Switches tab 2 from asked to upvoted.
        click(landing, R.id.upVotedButtonBottom);
        RecyclerView list = landing.findViewById(R.id.upVotedListView);

        // A header, then page 1; the next page as the list scrolls; a refresh is page 1 again.
        waitUntil("page 1", () -> list.getAdapter().getItemCount() == 1 + 30);
        // A pull while page 2 is on its way is refused, and page 2 joins page 1.
        list.scrollBy(0, 100000);
        pull(landing.findViewById(R.id.upvotedSwipeContainer));
        // The pull made while page 2 loads is refused, so the list grows to the header plus 31
        // rows instead of going back to page 1.
        waitUntil("page 2", () -> list.getAdapter().getItemCount() == 1 + 31);
        // 32 rows is the end: scrolling loads nothing more.
        assertEquals(1 + 31, scrollToEnd(list));
        list.scrollToPosition(0);
        pull(landing.findViewById(R.id.upvotedSwipeContainer));
        waitUntil("page 1 again", () -> list.getAdapter().getItemCount() == 1 + 30);
        touchRow(list, 1);
        // Row 1 opens the first upvoted model's question.
        assertEquals(upvoted.getUpVotedListModels().get(0).getQuestion(), shownQuestion(landing, R.id.contentAskedUpVotedContainer, null));
        landing.getSupportFragmentManager().popBackStackImmediate();

        upvotesShown(landing, list, R.id.upvotesAnon);
        waitUntil("the upvotes anonymous", () -> anonShown(row(list, 1)));
        upvotesShown(landing, list, R.id.upvotesPublic);
        // Row 1 shows the anonymous picture after the anonymous choice and not after the public
        // one.
        waitUntil("the upvotes public", () -> !anonShown(row(list, 1)));
    }

    /**
     * The choice between Asked and Upvoted relabels tab 2 and survives moving to another tab and
     * back.
     */
    @Test
    public void switchingBetweenAskedAndUpvotedRelabelsTheTabAndTheChoiceIsKept() {
        LandingActivity landing = onTab((LandingActivity) signUp("Ola"), 2);
        ViewPager pager = landing.findViewById(R.id.landingPager);
        click(landing, R.id.upVotedButtonBottom);
        assertTab(landing, R.string.upvoted_title, R.drawable.blue_upvote_icon);
        pager.setCurrentItem(0, false);
        // On another page the label is kept and only the icon turns grey.
        assertTab(landing, R.string.upvoted_title, R.drawable.grey_upvoted_icon);
        pager.setCurrentItem(2, false);
        // Idling lets the page switch finish before the tab is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTab(landing, R.string.upvoted_title, R.drawable.blue_upvote_icon);
        assertEquals(View.VISIBLE, landing.findViewById(R.id.upvotedSwipeContainer).getVisibility());
        click(landing, R.id.askedButtonBottom);
        assertTab(landing, R.string.asked_title, R.drawable.blue_ask_icon);
        assertEquals(View.VISIBLE, landing.findViewById(R.id.askedSwipeContainer).getVisibility());
    }

    /**
     * Toggling privacy in the live landing must not change icons in a landing that has been
     * destroyed.
     */
    @Test
    public void aClosedLandingNoLongerRedrawsItsPrivacyIcon() {
        LandingActivity landing = onTab((LandingActivity) signUp("Pam"), 1);
        // A second LandingActivity, built and set up beside the signed-up one.
        ActivityController<LandingActivity> closed = Robolectric.buildActivity(LandingActivity.class).setup();
        // Both icons are taken from the second activity while it is still alive.
        View closedIcon = hotToggle(onTab(closed.get(), 1)).findViewById(R.id.modeAnon);
        View closedHomeIcon = closed.get().findViewById(R.id.homeTemplateLayout).findViewById(R.id.modeAnon);
        // Takes the second activity through pause, stop and destroy.
        closed.pause().stop().destroy();
        int shown = closedIcon.getVisibility();
        hotToggle(landing).performClick();
        // The destroyed activity's icons keep their visibility from before the toggle.
        assertEquals(shown, closedIcon.getVisibility());
        assertEquals(shown, closedHomeIcon.getVisibility());
    }

    // ---- helpers --------------------------------------------------------------------------

    private static View hotToggle(LandingActivity landing) {
        // Finds the hot tab among the fragments of the landing and returns its privacy icon
        // layout.
        for (Fragment f : landing.getSupportFragmentManager().getFragments()) {
            if (f instanceof HotFragment) return f.getView().findViewById(R.id.privacyIconLayout);
        }
        throw new AssertionError("no hot tab");
    }

    /**
     * Moves the pager to a tab without animation; idling the main looper lets the tab's views be
     * created before they are looked up.
     */
    private static LandingActivity onTab(LandingActivity landing, int tab) {
        ((ViewPager) landing.findViewById(R.id.landingPager)).setCurrentItem(tab, false);
        shadowOf(Looper.getMainLooper()).idle();
        return landing;
    }

    /** The upvoted list of tab 2, pulled to refresh. */
    private static RecyclerView upvotedTab(LandingActivity landing) {
        // Opens tab 2, switches it to upvoted and pulls, but does not wait for the refresh;
        // callers wait on the row count.
        onTab(landing, 2);
        click(landing, R.id.upVotedButtonBottom);
        pull(landing.findViewById(R.id.upvotedSwipeContainer));
        return landing.findViewById(R.id.upVotedListView);
    }

    /** Scrolls to the last row until no more rows come; answers the number of rows. */
    private static int scrollToEnd(RecyclerView list) {
        // Each pass scrolls to the last row and runs settle twice; it repeats while the count
        // grew. With 30 rows and one more loaded, 31 > 30 repeats; the next pass stays at 31 and
        // returns 31.
        int before;
        do {
            before = list.getAdapter().getItemCount();
            list.scrollToPosition(before - 1);
            settle();
            settle();
        } while (list.getAdapter().getItemCount() > before);
        return before;
    }

    /** The row at the position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // Scrolling and idling lays out the holder; the assert fails when no holder is bound at
        // that position.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** Where the hot list shows the question, paging on as needed. */
    private static int hotPosition(RecyclerView list, String question) {
        HotListWrapper hot = HotListWrapper.getInstance(app());
        // Searches the wrapper, not the views. If the question is missing, it pages on and fails
        // when scrolling adds no row.
        waitUntil("the hot list", () -> hot.getNumberOfItems() > 0);
        while (true) {
            for (int i = 0; i < hot.getNumberOfItems(); i++) {
                if (question.equals(hot.getQuestionAt(i).getQuestion())) return i;
            }
            int shown = hot.getNumberOfItems();
            assertTrue("the question in the hot list", scrollToEnd(list) > shown);
        }
    }

    private static void assertTab(LandingActivity landing, int label, int icon) {
        // Tab 2's custom view. Its icon is checked by the resource id that the drawable was
        // created from, read through its shadow.
        View tab = landing.tabLayout.getTabAt(2).getCustomView();
        assertEquals(string(label), text(tab, R.id.profileUserName));
        assertEquals(icon, shadowOf(((ImageView) tab.findViewById(R.id.profileImage)).getDrawable()).getCreatedFromResId());
    }

    /** Picks the option of the asked header's AskAllDialog and, but for "stop" (which asks first), refreshes the list once done. */
    private static Dialog askAll(LandingActivity landing, RecyclerView list, int option) {
        // Scrolls to the top so row 0, the header with the options button, is laid out.
        list.scrollToPosition(0);
        row(list, 0).findViewById(R.id.options).performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(option).performClick();
        if (option != R.id.stopAsk) {
            waitUntil("the dialog done", () -> !dialog.isShowing());
            pull(landing.findViewById(R.id.askedSwipeContainer));
        }
        return dialog;
    }

    /** Picks the option of the upvoted header's UpVotedDialog, then refreshes the list. */
    private static void upvotesShown(LandingActivity landing, RecyclerView list, int option) {
        // The upvoted header opens its dialog from topBar rather than from an options button.
        list.scrollToPosition(0);
        row(list, 0).findViewById(R.id.topBar).performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(option).performClick();
        waitUntil("the dialog done", () -> !dialog.isShowing());
        pull(landing.findViewById(R.id.upvotedSwipeContainer));
    }

    /** Whether the row's picture is the anonymous one. */
    private static boolean anonShown(View row) {
        // Anonymous means the anonymous picture of the row is VISIBLE.
        return row.findViewById(R.id.templateAnonImage).getVisibility() == View.VISIBLE;
    }

    private static ViewGroup answerRows(View hotRow) {
        // The hot row's container that holds one child per opinion.
        return hotRow.findViewById(R.id.hotBelowQuestion);
    }

    /** The letter badge of the first opinion's left picture (left style). */
    private static View leftPicture(View hotRow) {
        // Assumes the first opinion is drawn in the left style; in the bottom style this lookup
        // finds no wrapper.
        return answerRows(hotRow).getChildAt(0).findViewById(R.id.imageWithAnswerRelativeLayoutWrapper).findViewById(R.id.letterLayout);
    }

    /** The voter pictures of the first opinion (bottom style). */
    private static ViewGroup voters(View hotRow) {
        // Assumes the first opinion is drawn in the bottom style.
        return answerRows(hotRow).getChildAt(0).findViewById(R.id.profileImagesLayout);
    }

    /** Plus-asks the row's question or takes that back, and waits for the row drawn again. */
    private static void redraw(RecyclerView list, int position) {
        // Toggling the plus-ask makes the row reload. The count text changing is the sign that the
        // row was drawn again; two calls return the count to its start.
        String count = text(row(list, position), R.id.hotGarvaLioCount);
        row(list, position).findViewById(R.id.hotAskBell).performClick();
        waitUntil("the row drawn again", () -> !count.equals(text(row(list, position), R.id.hotGarvaLioCount)));
    }

    private static void follow(Activity device, String id, boolean follow) throws Exception {
        // Follows or unfollows the user through the api; "Others_Profile" is passed as given.
        replies(1, reply -> new Follow(device, reply), (api, i) -> {
            if (follow) api.follow(id, "Others_Profile"); else api.unfollow(id);
        });
    }

    /** The upvote button of the opinion's row in a hot row. */
    private static View upvoteButton(View hotRow, String opinion) {
        ViewGroup rows = answerRows(hotRow);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Matches the opinion by its exact text and returns that opinion's upvote button.
            if (opinion.equals(text(rows.getChildAt(i), R.id.answer))) return rows.getChildAt(i).findViewById(R.id.upvoted);
        }
        // Fails when the opinion is not shown in the row.
        throw new AssertionError("no row for " + opinion);
    }

    private static String upvoteText(View hotRow, String opinion) {
        return ((TextView) upvoteButton(hotRow, opinion)).getText().toString();
    }


    /** Waits for the question view in the container to show another question than before. */
    private static String shownQuestion(final LandingActivity landing, final int container, final String before) {
        // A one-element array lets the lambda hand its result out, since a lambda cannot assign a
        // local.
        final String[] shown = new String[1];
        waitUntil("the question view", () -> {
            Fragment f = landing.getSupportFragmentManager().findFragmentById(container);
            View view = f instanceof QuestionViewFragment ? f.getView() : null;
            shown[0] = view == null ? null : text(view, R.id.templateQuestion);
            // Waits for a QuestionViewFragment in the container with non-empty text that differs
            // from before; a null before accepts any text.
            return shown[0] != null && !shown[0].isEmpty() && !shown[0].equals(before);
        });
        return shown[0];
    }
}

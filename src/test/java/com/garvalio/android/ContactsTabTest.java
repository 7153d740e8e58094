/*
 * Robolectric tests that drive the Contacts tab of the landing screen and the screens it opens.
 * Each check reads a RecyclerView row as the " | "-joined visible texts of its header, name,
 * footer and buttons, and compares those strings with expected lists. Users are signed up with
 * numbers from the shared phoneBook, follow and unfollow through row buttons, and confirm
 * unfollows in a dialog. annWithBusyFriend builds, once per class load through static fields, a
 * user whose friend follows 31 members, so lists run past one page. Helpers poll through waitUntil
 * and scroll a row fully into view before reading or tapping it, because only laid-out positions
 * have views.
 */
package com.garvalio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garvalio.android.fragments.landing.ContactsFragment;
import com.garvalio.android.masters.LandingActivity;
import com.garvalio.android.model.contacts.InviteModel;
import com.garvalio.android.networking.wrappers.FollowUnFollowWrappers;
import com.garvalio.android.networking.wrappers.listeners.OnFollowUnFollowListener;
import com.garvalio.android.storage.UserProfile;
import com.garvalio.android.wrapper.tabs.ContactsListWrapper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The Contacts tab and the screens that it opens: more updates, more friends following, invite. */
public class ContactsTabTest extends AppHarness {

    @Test
    public void tabShowsSectionsFollowsAndOpensProfiles() {
        // Cal signs up first, so when Ann signs up with Cal in her phone book, Cal is already on
        // the app and shows as a suggestion while Bea and Dan get invite rows.
        String pAnn = newPhone(), pBea = newPhone(), pCal = newPhone(), pDan = newPhone();
        signUp(pCal, "Cal");
        // Read right after Cal's sign-up, this is Cal's id, kept to check which profile opens at
        // the end.
        String cal = myId();
        phoneBook.addAll(Arrays.asList(new String[]{"Bea", pBea}, new String[]{"Cal", pCal}, new String[]{"Dan", pDan}));
        RecyclerView tab = contactsTab(home(signUp(pAnn, "Ann")));
        // No updates yet: that section is left out.
        waitShown(tab, "Friends and following", "Suggestions", "Cal | In your contacts | FOLLOW", "Invite friends",
                "Bea | Not on GarvaLio yet | Invite", "Dan | Not on GarvaLio yet | Invite", "Invite all contacts");

        // Bea's phone book holds Ann and Cal, so both show as in-contacts rows that she can
        // follow.
        phoneBook.clear();
        phoneBook.addAll(Arrays.asList(new String[]{"Ann", pAnn}, new String[]{"Cal", pCal}));
        tab = contactsTab(home(signUp(pBea, "Bea")));
        // Bea follows Ann and Cal here; once Ann follows Bea, Bea's follow of Cal shows up in
        // Ann's updates and friends-following sections.
        click(tab, at(tab, "Ann | In your contacts | FOLLOW"), R.id.contactsFollowIcon);
        click(tab, at(tab, "Cal | In your contacts | FOLLOW"), R.id.contactsFollowIcon);
        at(tab, "Ann | In your contacts | FOLLOWING");
        at(tab, "Cal | In your contacts | FOLLOWING");

        phoneBook.clear();
        phoneBook.addAll(Arrays.asList(new String[]{"Bea", pBea}, new String[]{"Cal", pCal}, new String[]{"Dan", pDan}));
        // Ann signs up again with the same number, getting a fresh landing screen with the
        // three-entry phone book.
        LandingActivity ann = home(signUp(pAnn, "Ann"));
        tab = contactsTab(ann);
        click(tab, at(tab, "Cal | In your contacts | FOLLOW"), R.id.contactsFollowIcon);
        // Tapping FOLLOWING asks for confirmation; after sayYes the row goes back to FOLLOW.
        click(tab, at(tab, "Cal | In your contacts | FOLLOWING"), R.id.contactsFollowIcon);
        sayYes();
        at(tab, "Cal | In your contacts | FOLLOW");
        click(tab, at(tab, "Bea | In your contacts | FOLLOW"), R.id.contactsFollowIcon);
        at(tab, "Bea | In your contacts | FOLLOWING");
        // The tab's list sits directly in a SwipeRefreshLayout; the pull reloads the sections that
        // Ann's follow of Bea has filled.
        pull((SwipeRefreshLayout) tab.getParent());
        waitShown(tab, "Recent updates", "Cal | Bea followed Cal | Follow", "Friends and following", "Cal | Followed by Bea | SUGGESTED",
                "Suggestions", "Cal | In your contacts | FOLLOW", "Invite friends", "Dan | Not on GarvaLio yet | Invite",
                "Invite all contacts");

        // Following from the update row flips that row to "Following"; after the refresh the
        // friends-following row for Cal also reads FOLLOWING.
        click(tab, at(tab, "Cal | Bea followed Cal | Follow"), R.id.contactsFollowIcon);
        at(tab, "Cal | Bea followed Cal | Following");
        pull((SwipeRefreshLayout) tab.getParent());
        // Cal is followed now, so no suggestions are left and that section is left out.
        waitShown(tab, "Recent updates", "Cal | Bea followed Cal | Following", "Friends and following",
                "Cal | Followed by Bea | FOLLOWING", "Invite friends", "Dan | Not on GarvaLio yet | Invite", "Invite all contacts");
        click(tab, at(tab, "Cal | Bea followed Cal | Following"), R.id.contactsFollowIcon);
        sayYes();
        // A tap on the row itself, not its button, opens the user's profile screen, and
        // UserProfile then holds Cal's id.
        click(tab, at(tab, "Cal | Bea followed Cal | Follow"), R.id.rootLayout);
        assertEquals(UserActivity.class.getName(), opened(ann));
        assertEquals(cal, UserProfile.getInstance().getUserId());
    }

    @Test
    public void moreUpdatesComeInPagesAsTheListScrolls() throws Exception {
        LandingActivity ann = annWithBusyFriend();
        RecyclerView tab = contactsTab(ann);
        // The tab's updates section ends at X26, and the see-more row comes right after it.
        int seeMore = at(tab, "X26 | Bea followed X26 | Follow") + 1;
        // Back up from the end of the list, the see-more row may reuse a user row's view: a tap
        // beside its button opens nothing.
        row(tab, tab.getAdapter().getItemCount() - 1);
        // On that row a tap beside the button opens nothing, so opened finds no started screen.
        click(tab, seeMore, R.id.rootLayout);
        assertNull(opened(ann));
        click(tab, seeMore, R.id.seeMoreLayoutButton);
        Activity more = next(ann);
        RecyclerView list = (RecyclerView) more.findViewById(R.id.ffListView);
        at(list, "X30 | Bea followed X30 | Follow");
        // The first page holds 30 of the 31 updates; scrolling to the end loads the next page.
        assertEquals(30, list.getAdapter().getItemCount());
        list.scrollBy(0, 100000);
        int x0 = at(list, "X0 | Bea followed X0 | Follow");
        // Updates run from X30 down, so X0 is the 31st row, at position 30, which is on the second
        // page.
        assertEquals(30, x0);
        TextView follow = (TextView) row(list, x0).findViewById(R.id.contactsFollowIcon);
        follow.performClick();
        // The follow is sent over the network, so the test waits until the text leaves the follow
        // label before checking the new label and colour.
        waitUntil("the follow", () -> !follow.getText().toString().equals(string(R.string.follow_text)));
        assertEquals(string(R.string.following_text), follow.getText().toString());
        assertEquals(ContextCompat.getColor(app(), R.color.dark_grey_color), follow.getCurrentTextColor());
        follow.performClick();
        sayYes();
        waitUntil("the unfollow", () -> follow.getText().toString().equals(string(R.string.follow_text)));
        assertEquals(ContextCompat.getColor(app(), R.color.violet), follow.getCurrentTextColor());
        click(list, at(list, "X0 | Bea followed X0 | Follow"), R.id.rootLayout);
        assertEquals(UserActivity.class.getName(), opened(more));
        // members holds the ids in creation order, so index 0 is X0.
        assertEquals(members.get(0), UserProfile.getInstance().getUserId());
    }

    @Test
    public void moreFriendsFollowingComeInPagesAsTheListScrolls() throws Exception {
        LandingActivity ann = annWithBusyFriend();
        RecyclerView tab = contactsTab(ann);
        // Here the friends-following section on the tab ends at X4, followed by its see-more row.
        int seeMore = at(tab, "X4 | Followed by Bea | SUGGESTED") + 1;
        row(tab, tab.getAdapter().getItemCount() - 1);  // as for the updates' see-more row
        click(tab, seeMore, R.id.rootLayout);
        assertNull(opened(ann));
        click(tab, seeMore, R.id.seeMoreLayoutButton);
        RecyclerView list = (RecyclerView) next(ann).findViewById(R.id.ffListView);
        at(list, "X0 | Followed by Bea | SUGGESTED");
        // As with updates, 30 rows arrive first; after the scroll all 31 show, in order from X0 to
        // X30.
        assertEquals(30, list.getAdapter().getItemCount());
        list.scrollBy(0, 100000);
        List<String> all = new ArrayList<>();
        for (int i = 0; i < 31; i++) {
            all.add("X" + i + " | Followed by Bea | SUGGESTED");
        }
        waitShown(list, all.toArray(new String[0]));

        // Someone without friends gets an empty first page: no rows are left over from Ann's.
        signUp("Zed");
        // The screen is started directly for a user with no friends, and its list must end up
        // empty.
        RecyclerView none = (RecyclerView) start(FriendsFollowingActivity.class).findViewById(R.id.ffListView);
        waitUntil("an empty list", () -> none.getAdapter().getItemCount() == 0);
    }

    @Test
    public void inviteListsContactsNotOnTheAppFiltersAndTexts() {
        // Ann's own number in her phone book is on the app: no invite for it.
        String pAnn = newPhone(), pDana = newPhone();
        // Ann's own number is stored here under "Me"; as she is on the app, no invite row shows
        // for it.
        phoneBook.addAll(Arrays.asList(new String[]{"Dan", newPhone()}, new String[]{"Dana", pDana},
                new String[]{"Eve", newPhone()}, new String[]{"Me", pAnn}));
        LandingActivity ann = home(signUp(pAnn, "Ann"));
        RecyclerView tab = contactsTab(ann);
        // Waiting for Eve's row makes sure the contacts have loaded before the invite screen is
        // opened.
        at(tab, "Eve | Not on GarvaLio yet | Invite");
        click(tab, at(tab, "Invite all contacts"), R.id.allContactsInviteIcon);
        InviteContactsActivity invite = (InviteContactsActivity) next(ann);
        RecyclerView list = (RecyclerView) invite.findViewById(R.id.contactsListView);
        View clear = invite.findViewById(R.id.clearText);
        waitShown(list, "Dan | Not on GarvaLio yet | Invite", "Dana | Not on GarvaLio yet | Invite", "Eve | Not on GarvaLio yet | Invite");
        assertEquals(View.INVISIBLE, clear.getVisibility());
        // "DA" keeps Dan and Dana and drops Eve, so the filter ignores case; the clear button
        // becomes visible while there is search text.
        type(invite, R.id.searchField, "DA");
        waitShown(list, "Dan | Not on GarvaLio yet | Invite", "Dana | Not on GarvaLio yet | Invite");
        assertEquals(View.VISIBLE, clear.getVisibility());
        click(invite, R.id.clearText);
        waitShown(list, "Dan | Not on GarvaLio yet | Invite", "Dana | Not on GarvaLio yet | Invite", "Eve | Not on GarvaLio yet | Invite");
        assertEquals(View.INVISIBLE, clear.getVisibility());
        click(list, at(list, "Dana | Not on GarvaLio yet | Invite"), R.id.contactsInviteIcon);
        // The invite starts an ACTION_VIEW intent whose data is the "sms:" URI of Dana's number.
        Intent sms = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:" + pDana, sms.getDataString());

        // Opened again, the invites are loaded anew, and a search finds each contact once.
        List<InviteModel> before = new ArrayList<>(ContactsListWrapper.getAllContactsInstance(app()).getInviteModels());
        click(tab, at(tab, "Invite all contacts"), R.id.allContactsInviteIcon);
        InviteContactsActivity again = (InviteContactsActivity) next(ann);
        waitUntil("the invites anew", () -> Collections.disjoint(before, ContactsListWrapper.getAllContactsInstance(app()).getInviteModels()));
        // Exactly two rows are expected, so a contact listed twice after reloading would fail the
        // check.
        type(again, R.id.searchField, "DA");
        waitShown((RecyclerView) again.findViewById(R.id.contactsListView), "Dan | Not on GarvaLio yet | Invite", "Dana | Not on GarvaLio yet | Invite");
    }

    /**
     * Stays null until annWithBusyFriend has built its users; later calls only sign Ann up again
     * with this number.
     */
    private static String annPhone;
    /**
     * Ids of X0 to X30, in creation order, filled once.
     */
    private static final List<String> members = new ArrayList<>();

    /**
     * Ann on her landing screen. Ann and Bea follow each other, and Bea follows X0..X30, so that
     * Ann's updates and friends following both run past a page. Made once for these tests.
     */
    private static LandingActivity annWithBusyFriend() throws Exception {
        if (annPhone == null) {
            String pAnn = newPhone(), pBea = newPhone();
            Activity screen = signUp(pAnn, "Ann");
            // Bea follows Ann first, then all 31 members, in this list's order.
            List<String> follows = new ArrayList<>(Collections.singletonList(myId()));
            for (int i = 0; i < 31; i++) {
                members.add(member(screen, "X" + i));
            }
            follows.addAll(members);
            follow(signUp(pBea, "Bea"), follows);
            String bea = myId();
            // Ann then signs in on a new device to follow Bea, so the two follow each other.
            newDevice();
            follow(signIn(pAnn), Collections.singletonList(bea));
            annPhone = pAnn;
        }
        // Each call returns a fresh landing screen for the same Ann.
        return home(signUp(annPhone, "Ann"));
    }

    /** Follows the users one after another, in order. */
    private static void follow(Activity from, List<String> ids) {
        for (String id : ids) {
            // A one-element array lets the listener set a flag that the lambda below reads.
            final boolean[] done = {false};
            new FollowUnFollowWrappers(from).makeFollowCall(new OnFollowUnFollowListener() {
                @Override
                public void onSuccess(View view) {
                    done[0] = true;
                }

                @Override
                public void onError(int statusCode) {
                    throw new AssertionError(statusCode);
                }
            }, null, id, "Others_Profile");
            // Waiting for each reply before the next call keeps the follows in list order.
            waitUntil("a follow", () -> done[0]);
        }
    }

    /** Goes through the onboarding pages that sign-up opens, to the landing screen. */
    private static LandingActivity home(Activity screen) {
        // Clicks whichever onboarding button the screen has, checking friendsGotIt, then
        // followSkip, else inviteSkip, and moves to the next started screen until the landing
        // screen is reached.
        while (!(screen instanceof LandingActivity)) {
            click(screen, screen.findViewById(R.id.friendsGotIt) != null ? R.id.friendsGotIt
                    : screen.findViewById(R.id.followSkip) != null ? R.id.followSkip : R.id.inviteSkip);
            screen = next(screen);
        }
        return (LandingActivity) screen;
    }

    private static RecyclerView contactsTab(LandingActivity landing) {
        ((ViewPager) landing.findViewById(R.id.landingPager)).setCurrentItem(4);
        for (Fragment f : landing.getSupportFragmentManager().getFragments()) {
            if (f instanceof ContactsFragment) {
                return (RecyclerView) f.getView().findViewById(R.id.contactsListView);
            }
        }
        throw new AssertionError("no contacts tab");
    }

    /** Answers yes in the unfollow dialog (its yes is the negative button). */
    private static void sayYes() {
        // The check on the label fails the test if the negative button is not the one reading
        // "yes".
        Button yes = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(string(R.string.yes), yes.getText().toString());
        yes.performClick();
        // Idling the main looper lets the click's handlers run before the caller checks the rows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen that the activity opened, or null. */
    private static String opened(Activity from) {
        Intent intent;
        // Started intents are taken off the queue until one names a component; intents without one
        // are skipped, and null comes back when the queue runs out.
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null) {
                return intent.getComponent().getClassName();
            }
        }
        return null;
    }

    /**
     * The order here sets the order of texts in a row string, for example "Cal | In your contacts
     * | FOLLOW".
     */
    private static final int[] TEXTS = {R.id.headerText, R.id.contactsName, R.id.contactsFooter, R.id.contactsFollowIcon,
            R.id.contactsInviteIcon, R.id.seeMoreLayoutButton, R.id.allContactsInviteIcon};

    /** A row as shown: the shown texts of its header, name, footer and buttons. */
    private static String line(RecyclerView list, int position) {
        View row = row(list, position);
        StringBuilder line = new StringBuilder();
        for (int id : TEXTS) {
            TextView text = (TextView) row.findViewById(id);
            // Views that are missing, hidden or empty add nothing, so a row shows only the texts a
            // user would see.
            if (text != null && text.isShown() && text.getText().length() > 0) {
                line.append(line.length() > 0 ? " | " : "").append(text.getText());
            }
        }
        return line.toString();
    }

    private static List<String> shown(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            String line = line(list, i);
            // Rows with no visible text are dropped and do not take part in comparisons.
            if (!line.isEmpty()) {
                rows.add(line);
            }
        }
        return rows;
    }

    private static void waitShown(RecyclerView list, String... rows) {
        List<String> expected = Arrays.asList(rows);
        try {
            // On timeout the comparison is repeated with assertEquals so the failure shows
            // expected and shown rows side by side.
            waitUntil("the list", () -> shown(list).equals(expected));
        } catch (AssertionError e) {
            assertEquals(expected, shown(list));
        }
    }

    /** Waits until the list shows the row, and returns its position. */
    private static int at(RecyclerView list, String text) {
        int[] found = {-1};
        try {
            waitUntil(text, () -> {
                // found is reset to -1 on each non-match, and the loop stops at the first matching
                // position.
                for (int i = 0; i < list.getAdapter().getItemCount() && found[0] < 0; i++) {
                    found[0] = line(list, i).equals(text) ? i : -1;
                }
                return found[0] >= 0;
            });
        } catch (AssertionError e) {
            // The failure message lists every shown row to show what was there instead.
            fail("no row \"" + text + "\" in " + shown(list));
        }
        return found[0];
    }

    /** Brings the row into view as a finger does, and returns it. */
    private static View row(RecyclerView list, int position) {
        // A pending layout is run first, so the visible positions match the current data.
        if (list.isLayoutRequested()) {
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        }
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        // Scrolls in 100-pixel steps, up to 1000 times, until the row is completely visible; if it
        // never is, findViewByPosition below may return null.
        for (int i = 0; i < 1000 && (position < layout.findFirstCompletelyVisibleItemPosition()
                || position > layout.findLastCompletelyVisibleItemPosition()); i++) {
            list.scrollBy(0, position < layout.findFirstCompletelyVisibleItemPosition() ? -100 : 100);
        }
        return layout.findViewByPosition(position);
    }

    private static void click(RecyclerView list, int position, int id) {
        // The main looper is idled after the click so its effects are on screen when the caller
        // reads the rows.
        row(list, position).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

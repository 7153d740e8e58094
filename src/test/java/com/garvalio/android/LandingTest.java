/*
 * Drives the landing screen's bottom tabs and its back handling under Robolectric. A signed-up
 * user's landing activity is checked tab by tab: each tab's label colour and icon resource are
 * compared after every simulated touch. The test then opens search and walks the two-press exit.
 * select and assertTab both reach a tab through its custom view in tabLayout, so each tab they
 * touch must have one.
 */
package com.garvalio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvalio.android.masters.AskSearchActivity;
import com.garvalio.android.masters.LandingActivity;

import org.junit.Test;

public class LandingTest extends AppHarness {

    @Test
    public void tabsFollowTheSelectionSearchOpensAndBackTwiceLeaves() {
        // The cast relies on a fresh sign-up ending on the landing screen, with tab 0 selected.
        LandingActivity landing = (LandingActivity) signUp("Lou");
        assertTab(landing, 0, R.color.blue, R.drawable.blue_home_icon);
        // Unselected tabs do not share one icon style: the ask tab uses a dark grey icon while
        // home uses a grey one, so each tab is checked against its own drawable.
        assertTab(landing, 2, R.color.black, R.drawable.dark_grey_ask_icon);
        select(landing, 2);
        assertTab(landing, 2, R.color.blue, R.drawable.blue_ask_icon);
        assertTab(landing, 0, R.color.black, R.drawable.grey_home_icon);
        select(landing, 4);
        assertTab(landing, 4, R.color.blue, R.drawable.blue_friends_icon);
        assertTab(landing, 2, R.color.black, R.drawable.dark_grey_ask_icon);
        assertTab(landing, 3, R.color.black, R.drawable.grey_profile_icon);

        // The search bar starts AskSearchActivity instead of switching tabs; the shadow records
        // the started intent, so its component class is compared.
        click(landing, R.id.searchBar);
        assertEquals(AskSearchActivity.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());

        // The first back press only shows the back_again snackbar. After a switch to tab 1, one
        // more press still leaves the screen open, and only the press after that finishes it.
        landing.onBackPressed();
        assertEquals(string(R.string.back_again), snackbar(landing));
        select(landing, 1);
        landing.onBackPressed();
        assertFalse(landing.isFinishing());
        landing.onBackPressed();
        assertTrue(landing.isFinishing());
    }

    /** Touches the tab, as a finger does. */
    private static void select(LandingActivity landing, int i) {
        ((View) landing.tabLayout.getTabAt(i).getCustomView().getParent()).performClick();
        // The click goes to the tab's parent view, the one a finger would hit. settle lets the
        // pager's page change run before its current item is read.
        settle();
        assertEquals(i, ((ViewPager) landing.findViewById(R.id.landingPager)).getCurrentItem());
    }

    /**
     * Colours are compared as resolved ints. Icons are compared by resource entry name, so a
     * failure names both drawables; getCreatedFromResId gives the resource the shadowed drawable
     * was loaded from.
     */
    private static void assertTab(LandingActivity landing, int i, int color, int icon) {
        View tab = landing.tabLayout.getTabAt(i).getCustomView();
        assertEquals(ContextCompat.getColor(app(), color), ((TextView) tab.findViewById(R.id.profileUserName)).getCurrentTextColor());
        assertEquals(app().getResources().getResourceEntryName(icon), app().getResources().getResourceEntryName(
                shadowOf(((ImageView) tab.findViewById(R.id.profileImage)).getDrawable()).getCreatedFromResId()));
    }
}

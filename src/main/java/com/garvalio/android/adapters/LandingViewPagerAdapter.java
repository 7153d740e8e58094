/*
 * Maps a pager position to a new landing fragment. FragmentPagerAdapter calls getItem only when
 * its fragment manager does not already hold a fragment for that position, so each tab is normally
 * built once and then reattached.
 */
package com.garvalio.android.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garvalio.android.fragments.landing.AskedUpVotedFragment;
import com.garvalio.android.fragments.landing.ContactsFragment;
import com.garvalio.android.fragments.landing.HomeFragment;
import com.garvalio.android.fragments.landing.HotFragment;
import com.garvalio.android.fragments.landing.MyProfileFragment;

/**
 * The five landing tabs: Home, Hot, Asked/Upvoted, My profile, Contacts. LandingActivity sets
 * the tab views itself, so no page titles are given here.
 */
public class LandingViewPagerAdapter extends FragmentPagerAdapter {

    public LandingViewPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 to 3 have their own case. Every other position gets ContactsFragment, and
        // with getCount at 5 that means only position 4.
        switch (position) {
            case 0:
                return new HomeFragment();
            case 1:
                return new HotFragment();
            case 2:
                return new AskedUpVotedFragment();
            case 3:
                return new MyProfileFragment();
            default:
                return new ContactsFragment();
        }
    }

    @Override
    public int getCount() {
        // Must match the switch. Raising it without adding a case gives each extra page a
        // ContactsFragment too.
        return 5;
    }
}

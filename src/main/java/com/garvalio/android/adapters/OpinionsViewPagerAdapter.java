/*
 * Supplies a ViewPager with two pages: position 0 creates an UpvotedFragment and any other
 * position an AddedFragment. getCount fixes the count at 2, so only positions 0 and 1 are
 * requested.
 */
package com.garvalio.android.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garvalio.android.fragments.opinions.AddedFragment;
import com.garvalio.android.fragments.opinions.UpvotedFragment;

public class OpinionsViewPagerAdapter extends FragmentPagerAdapter {

    public OpinionsViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override public Fragment getItem(int position) {
        return position == 0 ? new UpvotedFragment() : new AddedFragment();
    }

    @Override public int getCount() {
        return 2;
    }
}

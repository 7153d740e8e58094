package com.garvalio.android.fragments.opinions;

import android.support.v4.app.Fragment;

/**
 * Page of OpinionsViewPagerAdapter, which nothing creates yet; it has no content.
 */
public class UpvotedFragment extends Fragment {
}

package com.garvalio.android.utils;

import android.content.res.Resources;

/**
 * dp/pixel conversion with the system display density, so no Context is needed.
 */
public class Dimens {

    public static int convertDpToPixels(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int convertPixelsToDp(int px) {
        return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
    }
}

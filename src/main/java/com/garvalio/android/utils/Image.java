package com.garvalio.android.utils;

import android.content.Context;

import com.garvalio.android.R;

/**
 * Profile picture URLs, built from the picture_url template by putting the user id in ":id".
 */
public class Image {

    /**
     * Side of one avatar slot in dp.
     */
    public static final int NORMAL = 40;

    public static String getNormalImageS3(String userId, Context context) {
        return context.getResources().getString(R.string.picture_url).replace(":id", userId);
    }

    /**
     * The server keeps one picture per user, so the thumbnail is the same picture.
     */
    public static String getThumbnailImageS3(String userId, Context context) {
        return getNormalImageS3(userId, context);
    }
}

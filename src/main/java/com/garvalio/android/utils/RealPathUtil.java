/*
 * Resolves a Uri to a file path in up to three steps. A file-scheme path is returned as is;
 * otherwise the MediaStore DATA column is tried, and last the content stream is copied into the
 * app cache. An error in a step is printed and the next step is tried; null means no step gave a
 * path.
 */
package com.garvalio.android.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked file's Uri into a local file path.
 */
public class RealPathUtil {

    /**
     * A file Uri gives its path, a content Uri its DATA column; otherwise the content is copied to
     * a cache file. Returns null when none of these works.
     */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri needs no resolver lookup; its path is returned without checking that the file
        // exists.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        try {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    // A missing column (index -1), an empty cursor or a null value all fall
                    // through to the copy below.
                    if (index >= 0 && cursor.moveToFirst() && cursor.getString(index) != null) {
                        return cursor.getString(index);
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            // The name is fixed, so each copy overwrites the previous one and a path returned
            // earlier now holds the latest pick.
            File file = new File(context.getCacheDir(), "picked_image");
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                // Copies in 8 KiB chunks until read returns -1 at the end of the stream.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                // Both streams are closed even when a read or write throws; that exception then
                // reaches the catch, and null is returned.
                in.close();
                out.close();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

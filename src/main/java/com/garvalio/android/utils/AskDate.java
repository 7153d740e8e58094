/*
 * Holds one shared date pattern, year first and seconds last.
 */
package com.garvalio.android.utils;

public class AskDate {
    public static String dateFormat = "yyyy-MM-dd HH:mm:ss";
}

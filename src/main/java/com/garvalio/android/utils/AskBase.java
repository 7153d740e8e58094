/*
 * Holds the Twitter key and secret as public static constants.
 */
package com.garvalio.android.utils;

public class AskBase {
    public final static String  TWITTER_KEY = "YOUR_TWITTER_KEY";
    public final static String  TWITTER_SECRET = "YOUR_TWITTER_SECRET";
}

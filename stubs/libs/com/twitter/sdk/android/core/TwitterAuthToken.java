// Stands in for com.twitter.sdk.android.core.TwitterAuthToken (Twitter Kit core, used by the
// shut-down Digits sign-in): a small stand-in with only the members the app reads.
package com.twitter.sdk.android.core;

public class TwitterAuthToken {
    public final String token;
    public final String secret;

    public TwitterAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }
}

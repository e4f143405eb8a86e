package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for the Audience Network ad SDK, which is not built here: initialising only notes that
 * it happened.
 */
public class AudienceNetworkAds {
    public static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }
}

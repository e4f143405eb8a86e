package com.facebook.ads;

/**
 * Stand-in for the Audience Network banner listener: told whether a banner loaded.
 */
public interface AdListener {
    void onAdLoaded(AdView ad);

    void onError(AdView ad, String message);
}

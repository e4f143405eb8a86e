package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for a Google Mobile Ads app open ad, which is not built here. Loading hands the
 * callback an ad at once; showing it only notes the activity it was shown on.
 */
public class AppOpenAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    public final String adUnitId;
    public Activity shownOn;

    public AppOpenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request, int orientation,
                            AppOpenAdLoadCallback callback) {
        callback.onAdLoaded(new AppOpenAd(adUnitId));
    }

    public void show(Activity activity) {
        shownOn = activity;
    }

    public abstract static class AppOpenAdLoadCallback {
        public abstract void onAdLoaded(AppOpenAd ad);
    }
}

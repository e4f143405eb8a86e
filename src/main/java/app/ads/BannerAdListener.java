/*
 * Writes a debug log line tagged "APPLOG" when a banner loads or fails to load, and includes the
 * error message on failure.
 */
package app.ads;

import android.util.Log;

import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;

/**
 * Logs what becomes of a banner.
 */
public class BannerAdListener implements AdListener {
    public final AdBanner adBanner;

    public BannerAdListener(AdBanner adBanner) {
        this.adBanner = adBanner;
    }

    @Override
    public void onAdLoaded(AdView ad) {
        Log.d("APPLOG", "Banner loaded");
    }

    @Override
    public void onError(AdView ad, String message) {
        Log.d("APPLOG", "Banner failed: " + message);
    }
}

package ads;

import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

import net.jalvilio.three65days.helper.AppOpenManager;

/**
 * Hands a loaded app open ad to the manager, which keeps it with the time it was loaded.
 */
public class AppOpenLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {
    public final AppOpenManager manager;

    public AppOpenLoadCallback(AppOpenManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdLoaded(AppOpenAd ad) {
        manager.appOpenAd = ad;
        manager.loadTime = new Date().getTime();
    }
}

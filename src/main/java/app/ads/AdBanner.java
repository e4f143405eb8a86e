/*
 * Creates a banner for the given placement, adds it to the screen's ad container and starts
 * loading it, with a BannerAdListener that reports whether it loaded.
 */
package app.ads;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import net.jalvilio.three65days.R;

/**
 * Places a banner ad in the ad container of a screen.
 */
public class AdBanner {
    public Context context;

    public AdBanner(Context context) {
        this.context = context;
    }

    public void loadBanner(View rootView, String placementId) {
        // The root view must contain a LinearLayout with id llAdContainer, and each call adds one
        // more banner to it.
        LinearLayout container = rootView.findViewById(R.id.llAdContainer);
        AdView adView = new AdView(context, placementId, AdSize.BANNER_HEIGHT_50);
        container.addView(adView);
        adView.setAdListener(new BannerAdListener(this));
        adView.loadAd();
    }
}

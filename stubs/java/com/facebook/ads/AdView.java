package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for an Audience Network banner: an empty view of the banner's height. No ad network is
 * reached from this build, so loading reports an error to the listener.
 */
public class AdView extends View {
    public final String placementId;
    public final AdSize adSize;
    public AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        if (adListener != null) {
            adListener.onError(this, "No ad network in this build");
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (adSize.height * getResources().getDisplayMetrics().density);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }
}

package timer;

import android.os.CountDownTimer;

import net.jalvilio.three65days.helper.AppOpenManager;

/**
 * Waits before the app open ad: when the time is up, the held ad is shown on the current activity
 * if one is available, else a new one is loaded.
 */
public class DelayTimer extends CountDownTimer {
    public final AppOpenManager manager;

    public DelayTimer(AppOpenManager manager, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.manager = manager;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        if (manager.isAdAvailable() && manager.currentActivity != null) {
            manager.appOpenAd.show(manager.currentActivity);
        } else {
            manager.loadAd();
        }
    }
}

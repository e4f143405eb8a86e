/*
 * Loads an app open ad for users without the "pro_user" or "ad_free_user" flags and records which
 * activity is in front. The constructor registers for both activity callbacks and process
 * lifecycle events, then requests the first ad. Each request hands this manager to a new
 * AppOpenLoadCallback, and isAdAvailable treats a held ad as usable for two hours after loadTime.
 * Each time the process comes to the foreground, a DelayTimer is started with this manager.
 */
package net.jalvilio.three65days.helper;

import ads.AppOpenLoadCallback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.billing.AppPreferences;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

import net.jalvilio.three65days.R;
import net.jalvilio.three65days.app.TodayApp;

import timer.DelayTimer;

/** Loads app open ads and keeps track of the current activity. */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    public static boolean isShowingAd = false;
    public static AppOpenManager instance;
    public Activity currentActivity;
    public AppOpenAd appOpenAd = null;
    /**
     * Compared against new Date().getTime() in isAdAvailable, so it must hold epoch milliseconds
     * from when the ad loaded.
     */
    public long loadTime = 0;
    public final AppPreferences preferences;
    public AppOpenLoadCallback loadCallback;
    public final TodayApp application;

    /**
     * preferences must be assigned before loadAd runs, because loadAd reads preferences.prefs;
     * calling loadAd earlier would dereference a null field.
     */
    public AppOpenManager(TodayApp todayApp) {
        application = todayApp;
        todayApp.registerActivityLifecycleCallbacks(this);
        preferences = AppPreferences.getInstance(todayApp);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        loadAd();
    }

    /** Request an ad. */
    public void loadAd() {
        // Have unused ad, no need to fetch another.
        if (isAdAvailable()) {
            return;
        }

        // Each request replaces the previous callback reference with a new one bound to this
        // manager.
        loadCallback = new AppOpenLoadCallback(this);

        AdRequest request = new AdRequest();
        // Both flags default to false when missing, and either one being true skips the request
        // entirely.
        if (!preferences.prefs.getBoolean("pro_user", false)){
            if (!preferences.prefs.getBoolean("ad_free_user", false)) {
                String adUnitId = application.getString(R.string.am_app_open_ad_unit);
                AppOpenAd.load(application, adUnitId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
            }
        }
    }

    /** Check if ad exists and can be shown. */
    public boolean isAdAvailable() {
        // 7200000 ms is two hours: an ad loaded at time t is available until t + 7,199,999 ms, and
        // from t + 7,200,000 ms a new load is allowed.
        return appOpenAd != null && new Date().getTime() - loadTime < 7200000L;
    }

    /**
     * ActivityLifecycleCallback methods.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityStarted(Activity activity) {
        // Set on both start and resume, so whichever of these callbacks fired last decides the
        // value.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared when any activity is destroyed, even if a different activity is still current.
        currentActivity = null;
    }

    /**
     * LifecycleObserver method that starts a delayed timer when the app moves to foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Runs on every move to the foreground, so each return starts a new timer.
        new DelayTimer(this, 2000, 1).start();
    }
}

package net.jalvilio.three65days.app;

import android.app.Application;

import androidx.work.Configuration;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import app.billing.AppPreferences;

import com.facebook.ads.AudienceNetworkAds;

import java.util.concurrent.TimeUnit;

import net.jalvilio.three65days.data.FetchDataWorker;
import net.jalvilio.three65days.utils.Utils;

public class TodayApp extends Application implements Configuration.Provider {
    public static TodayApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        Utils.applyTheme(AppPreferences.getInstance(this).getTheme());

        // Set up periodic data fetch.
        PeriodicWorkRequest.Builder request = new PeriodicWorkRequest.Builder(FetchDataWorker.class, 12, TimeUnit.HOURS);
        // The worker caches pages in preferences under the same month-and-day key that
        // SummaryWidgetService reads. KEEP leaves an existing "fetch_data" schedule in place, so
        // restarting the app does not reset the 12-hour period.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork("fetch_data", ExistingPeriodicWorkPolicy.KEEP, request.build());

        AudienceNetworkAds.initialize(this);
    }

    // WorkManager starts on demand with its defaults, also where no start-up provider runs.
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}

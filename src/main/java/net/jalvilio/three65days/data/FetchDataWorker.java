/*
 * Downloads the next day's date page from the Wikipedia API and stores the raw JSON response in
 * shared preferences, so the widget can show that day without a network call. It does work only
 * when a connection is available and nothing non-empty is cached yet for that date. It reports
 * success whether or not a page was fetched.
 */
package net.jalvilio.three65days.data;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.Calendar;

import app.billing.AppPreferences;
import app.billing.HttpClient;
import app.constants.DateConstants;
import app.network.NetworkChecker;

/**
 * A worker that fetches tomorrow's Wikipedia day page and caches it in local storage.
 */
public class FetchDataWorker extends Worker {
    public SharedPreferences prefs;
    public Context context;

    public FetchDataWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        prefs = AppPreferences.getInstance(context).prefs;
        this.context = context;
    }

    @Override
    public ListenableWorker.Result doWork() {
        NetworkChecker networkUtil = new NetworkChecker(context);

        if (networkUtil.isConnected()) {
            Calendar calendar = Calendar.getInstance();
            // Adding one day rolls over month and year as needed: December 31 becomes January 1,
            // which gives the key "0_1".
            calendar.add(Calendar.DAY_OF_MONTH, 1);

            // Caching calendar entries for fast access.
            String prefKey =  calendar.get(Calendar.MONTH) + "_" + calendar.get(Calendar.DAY_OF_MONTH);
            // An empty stored string counts as missing, so a failed fetch that stored "" is tried
            // again on the next run.
            if (prefs.getString(prefKey, "").equals("")) {
                String page = "https://en.wikipedia.org/w/api.php?action=query&prop=revisions&rvprop=content&format=json&formatversion=2&rvslots=main&titles=" + DateConstants.monthNames.get(calendar.get(Calendar.MONTH)) + "_" + calendar.get(Calendar.DAY_OF_MONTH);
                HttpClient request = new HttpClient();
                String response = "";
                try {
                    response = request.fetch(page);
                } catch (Exception ex) {
                    response = "";
                }

                // An empty response is written too; apply() saves asynchronously and does not wait
                // for the write.
                prefs.edit().putString(prefKey, response).apply();
            }
        }

        // Indicate whether the work finished successfully with the Result
        return ListenableWorker.Result.success();
    }
}

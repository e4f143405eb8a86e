package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * Stand-in for Crashlytics, whose reports go to a Firebase project that can't be had here:
 * recorded exceptions are written to the log.
 */
public class FirebaseCrashlytics {
    public static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        Log.e("FirebaseCrashlytics", "Recorded exception", throwable);
    }
}

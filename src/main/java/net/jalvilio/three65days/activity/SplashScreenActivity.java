/*
 * Prepares the app on launch. It copies the bundled SQLite database from assets when the local
 * file is missing or smaller than 100 KiB, and schedules the daily notification if that preference
 * is on. It then opens WelcomeActivity after half a second and finishes.
 */
package net.jalvilio.three65days.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.billing.AppPreferences;
import app.constants.DateConstants;
import app.notification.NotificationScheduler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

public class SplashScreenActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(ContextCompat.getColor(this,android.R.color.transparent));

        //Loading sqlite database
        Context context = getApplicationContext();
        File dbFile = context.getDatabasePath(DateConstants.dbName);
        // Length is in KiB, rounded down: an 80000-byte file gives 78 and is copied again. A
        // missing file has length 0, so it is copied too.
        long len = dbFile.length()/1024;
        if (!dbFile.exists() || len < 100)  {
            try {
                File dirPath = Objects.requireNonNull(dbFile.getParentFile()).getAbsoluteFile();
                if (!dirPath.exists()) {
                    try {
                        dirPath.mkdirs();
                    } catch (Exception we) {
                        we.printStackTrace();
                    }
                }
                // After a copy failure startup still continues to the next screen.
                InputStream databaseInputStream = context.getAssets().open(DateConstants.dbName);
                OutputStream databaseOutputStream = new FileOutputStream(dbFile);
                // Copies in 1 KiB chunks until read signals the end of the asset stream.
                byte[] buff = new byte[1024];
                int read;
                while ((read = databaseInputStream.read(buff)) > 0) {
                    databaseOutputStream.write(buff, 0, read);
                }
                databaseOutputStream.flush();
                databaseOutputStream.close();
                databaseInputStream.close();
            } catch (Exception e) {
                // A partly written copy is removed, so the next start copies the file again.
                dbFile.delete();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        AppPreferences preferences = AppPreferences.getInstance(this);
        // The notifications preference defaults to off, so scheduling happens only after it has
        // been switched on.
        boolean dailyNotificationIsOn = preferences.prefs.getBoolean("pref_daily_notifications", false);
        if (dailyNotificationIsOn) {
            NotificationScheduler notificationScheduler = new NotificationScheduler(this);
            notificationScheduler.schedule();
        }

        // The 500 ms delay keeps the splash visible before WelcomeActivity starts; finish removes
        // the splash from the back stack.
        Handler m_handler = new Handler();
        m_handler.postDelayed(new Runnable() {
            public void run() {
                startActivity(new Intent(SplashScreenActivity.this, WelcomeActivity.class));
                finish();
            }
        }, 500L);
    }
}

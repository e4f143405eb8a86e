/*
 * Cancels the notification whose ID arrives in the "NOTIFICATION_ID" extra, opens MainActivity and
 * closes itself, all in onCreate.
 */
package net.jalvilio.three65days.notification;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import net.jalvilio.three65days.activity.MainActivity;

public class NotificationDismissActivity extends AppCompatActivity {
    public static final int NONE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // A missing extra yields -1, which is passed on to cancel.
        notificationManager.cancel(getIntent().getIntExtra("NOTIFICATION_ID", -1));

        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);

        // Finishing removes this activity from the task stack, so Back from MainActivity does not
        // return to it.
        finish();
    }
}

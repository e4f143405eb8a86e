/*
 * Logs the current hour, minute and second each time a broadcast arrives, without reading the
 * intent or starting any other work.
 */
package net.jalvilio.three65days.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;

public class NotificationBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        Calendar calendar = Calendar.getInstance();
        Log.d("APPLOG", "Inside NotificationBroadcastReceiver onReceive at HH:" + calendar.get(Calendar.HOUR_OF_DAY) + " MM:" + calendar.get(Calendar.MINUTE) + " SS:" + calendar.get(Calendar.SECOND));
    }

}

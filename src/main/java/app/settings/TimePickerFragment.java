/*
 * Lets the user pick the daily notification time in a 24-hour TimePickerDialog. onCreateDialog
 * seeds the picker from the saved "H:M" string. onTimeSet saves the new time, reschedules the
 * notification and broadcasts the action SettingsFragment listens for. Context and prefs come from
 * the constructor or from onAttach.
 */
package app.settings;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import app.billing.AppPreferences;
import app.notification.NotificationScheduler;

public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
    public Context context;
    public AppPreferences prefs;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        String time = prefs.prefs.getString("pref_notification_time", "9:0");
        // The saved form is hour and minute split at the colon, with no zero padding, e.g. "9:0"
        // gives hour 9 and minute 0.
        int hour = Integer.valueOf(time.split(":")[0]);
        int min = Integer.valueOf(time.split(":")[1]);

        TimePickerDialog timePickerDialog = new TimePickerDialog(context, this, hour, min, true);
        return timePickerDialog;
    }

    public void onTimeSet(TimePicker view, int hours, int minutes) {
        Log.d("MELVOR","Selected Time. Hour:" + hours + " Min:" + minutes);
        // Stored as plain numbers joined by a colon, so 7:05 is saved as "7:5".
        prefs.prefs.edit().putString("pref_notification_time", hours + ":" + minutes).apply();
        NotificationScheduler scheduleNotification = new NotificationScheduler(getActivity());
        scheduleNotification.schedule();

        Intent intent = new Intent("pref_notification_time");
        // Sent after the new value is written, so the receiver's summary refresh reads the new
        // time.
        getActivity().sendBroadcast(intent);
    }
    public TimePickerFragment(Context context) {
        this.context=context;
        prefs= AppPreferences.getInstance(context);

    }

    /**
     * Used when the system recreates the dialog, as after a rotation; onAttach then gives the
     * context and prefs.
     */
    public TimePickerFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context=context;
        prefs= AppPreferences.getInstance(context);
    }
}

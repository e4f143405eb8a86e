/*
 * Builds the settings screen from the root_preferences XML and attaches behaviour to its entries,
 * several of which open dialogs or schedule notifications. A shared static listener keeps each
 * bound preference's summary equal to its stored value, and bindPreferenceSummary applies it once
 * at setup. While the fragment is resumed, a broadcast receiver waits for the
 * "pref_notification_time" action that TimePickerFragment sends after saving a time, then
 * refreshes that preference's summary.
 */
package app.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputFilter;
import android.widget.EditText;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;

import app.billing.RangeInputFilter;
import app.notification.NotificationScheduler;

import net.jalvilio.three65days.R;
import net.jalvilio.three65days.utils.Utils;

public class SettingsFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener {
    
    /**
     * Kept as a field so the broadcast receiver and the daily switch listener can reach it after
     * onCreatePreferences has run.
     */
    public Preference timePref;
    /**
     * Shared by every bound preference. The summary is the raw value, except that a ListPreference
     * shows the entry label for that value, or no summary when the value is not one of its entry
     * values. Returning true lets the new value be stored.
     */
    public static Preference.OnPreferenceChangeListener changeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object valueObj) {
            // toString is called without a null check, so callers must pass a non-null value;
            // bindPreferenceSummary passes "" when nothing is stored.
            String value = valueObj.toString();
            CharSequence summary = value;
            if (preference instanceof ListPreference) {
                ListPreference listPreference = (ListPreference) preference;
                int idx = listPreference.findIndexOfValue(value);
                summary = idx >= 0 ? listPreference.getEntries()[idx] : null;
            }
            preference.setSummary(summary);
            return true;
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onPause() {
        super.onPause();

        // Must stay paired with the registration in onResume(), since unregistering a receiver
        // that was never registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(notificationReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so summary refreshes happen only while this
        // screen is in the foreground.
        getActivity().registerReceiver(notificationReceiver, new IntentFilter("pref_notification_time"));
    }
    public BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // Re-reads the stored time and rewrites the summary, since TimePickerFragment saves
            // the value itself rather than through the preference.
            bindPreferenceSummary(timePref);
        }
    };
    /**
     * Installs the summary listener, then calls it once with the stored string (defaulting to ""),
     * so the summary is correct as soon as the screen shows. The stored value must be a string, as
     * SharedPreferences.getString throws ClassCastException for other types.
     */
    public static void bindPreferenceSummary(Preference preference) {
        // Keep the summary in sync with the preference's value
        preference.setOnPreferenceChangeListener(changeListener);
        // Get the current value of the preference
        changeListener.onPreferenceChange(preference, PreferenceManager.getDefaultSharedPreferences(preference.getContext()).getString(preference.getKey(), ""));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }



    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.root_preferences, rootKey);

        SwitchPreference themePref=(SwitchPreference) findPreference("pref_theme");
        themePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                // The switch's new value is a Boolean: true applies the dark theme and false the
                // light one, and returning true lets the switch keep its new state.
                Utils.applyTheme(((boolean)newValue) ? "dark" : "light");
                return true;
            }
        });

        EditTextPreference itemHomePref = (EditTextPreference) findPreference("pref_items_home");
        // The filter is set each time the dialog's EditText is bound, and setFilters replaces any
        // filters the field already had.
        itemHomePref.setOnBindEditTextListener(new EditTextPreference.OnBindEditTextListener() {@Override
            public void onBindEditText(EditText editText) {
                InputFilter[] filterArray = new InputFilter[1];
                // This filter will allow numbers between 3 and 9
                RangeInputFilter filter = new RangeInputFilter("3","9");
                filterArray[0] = filter;
                editText.setFilters(filterArray);
        }});
        // The summary is bound first, so the listener below, which puts back 3 for an emptied
        // entry, stays in place.
        bindPreferenceSummary(itemHomePref);
        itemHomePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // An emptied entry is rejected: setText stores "3" in its place, and returning
                // false stops the empty value from being saved.
                if(newValue.equals(""))
                {
                    itemHomePref.setText("3");
                    preference.setSummary("3");
                    return false;
                }
                // Any other value goes through the shared listener, which sets the summary and
                // accepts it.
                return changeListener.onPreferenceChange(preference, newValue);
            }
        });

        Preference filterPref = findPreference("pref_filter");
        filterPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // A new FilterDialog is created on every click; returning false leaves the click
                // unconsumed, so the preference's default handling still runs.
                FilterDialog frag = new FilterDialog();
                frag.show(getParentFragmentManager(), "dialog");
                return false;
            }
        });

        timePref = findPreference("pref_notification_time");
        timePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {

                // Built with the activity, so the picker has its context and prefs before its
                // onCreateDialog runs.
                TimePickerFragment newFragment = new TimePickerFragment(getActivity());
                newFragment.show(getParentFragmentManager(), "dialog");

                return true;
            }
        });
        // Sets the initial time summary, which the receiver refreshes after each new time is
        // saved.
        bindPreferenceSummary(timePref);
        // One scheduler, made with the activity, serves every later toggle of the daily switch.
        NotificationScheduler scheduler = new NotificationScheduler(getActivity());
        SwitchPreference dailyPref = (SwitchPreference) findPreference("pref_daily_notifications");
        dailyPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Turning the switch on schedules the notification and turning it off cancels it;
                // timePref.setEnabled receives the same boolean.
                boolean isNotificationEnabled = (Boolean)newValue;
                if(isNotificationEnabled) {
                    timePref.setEnabled(true);
                    scheduler.schedule();

                }else
                {
                    timePref.setEnabled(false);
                    scheduler.cancel();
                }
                return true;
            }
        });


        Preference sharePref= findPreference("pref_share");
        sharePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The share text is the body message, which ends in a space, followed by the app
                // link.
                StringBuilder s= new StringBuilder().append(SettingsFragment.this.getString(R.string.msgShareBody)).append(SettingsFragment.this.getString(R.string.app_link));
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, SettingsFragment.this.getResources().getString(R.string.app_name));
                shareIntent.putExtra(Intent.EXTRA_TEXT, s.toString());
                // The chooser title is a fixed string rather than a resource.
                SettingsFragment.this.startActivity(Intent.createChooser(shareIntent, "Share via"));
                return true;
            }
        });
        Preference aboutPref= findPreference("pref_about_us");
        aboutPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                AboutFragment frag = new AboutFragment();
                frag.show(getParentFragmentManager(), "dialog");
                return true;
            }
        });
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return false;
    }
}

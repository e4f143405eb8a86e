/*
 * Exercises the settings screen opened from the feed and everything it leads to: theme, feed size,
 * country and era filters, the daily notification alarm, sharing, the about dialog and the in-app
 * browser. Helpers tap the settings menu item, then fetch the fragment in the container or the
 * dialog tagged "dialog", idling first so pending transactions have run. Assertions read the saved
 * preferences through FeedTest.prefs(). They also read the static DateConstants.selectedCountries,
 * which the filter dialog updates on each tap before anything is saved. Alarm, toast, dialog and
 * started-intent checks go through Robolectric shadows.
 */
package net.jalvilio.three65days;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

import java.util.Calendar;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.billing.RangeInputFilter;
import app.constants.DateConstants;
import app.notification.NotificationScheduler;
import app.parse.CountryData;
import app.settings.AboutFragment;
import app.settings.FilterDialog;
import app.settings.SettingsFragment;
import app.settings.TimePickerFragment;
import net.jalvilio.three65days.activity.BrowserActivity;
import net.jalvilio.three65days.activity.ListActivity;
import net.jalvilio.three65days.activity.MainActivity;

public class SettingsTest extends AppTest {

    /**
     * Returns whatever fragment occupies R.id.container after the menu tap, and the cast fails if
     * settings did not replace the feed there.
     */
    public static SettingsFragment openSettings(MainActivity main) {
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        idle();
        return (SettingsFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * The unchecked cast to T is only checked where the caller assigns the result, so asking for
     * the wrong dialog type throws ClassCastException there.
     */
    public static <T extends DialogFragment> T dialog(MainActivity main) {
        idle();
        return (T) main.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    @Test
    public void themeSwitchAppliesDarkAtOnceAndLaterScreensFollowIt() throws Exception {
        MainActivity main = FeedTest.openFeed();
        SwitchPreference theme = openSettings(main).findPreference("pref_theme");
        theme.performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        ListActivity list = ListActivityTest.list("list_days", null).setup().get();
        // Masking with 0xFFFFFF compares only the RGB part and ignores alpha.
        assertEquals(ContextCompat.getColor(context(), android.R.color.background_dark) & 0xFFFFFF,
                ((ColorDrawable) list.collapsingToolbar.getContentScrim()).getColor() & 0xFFFFFF);
        theme.performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void feedItemsTakeOnlyThreeToNineAndTheFeedFollows() throws Exception {
        MainActivity main = FeedTest.openFeed();
        SettingsFragment settings = openSettings(main);
        EditTextPreference items = settings.findPreference("pref_items_home");
        assertEquals("5", items.getSummary().toString());
        items.performClick();
        idle();
        Dialog dialog = ((DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG")).getDialog();
        EditText edit = dialog.findViewById(android.R.id.edit);
        assertTrue(edit.getFilters()[0] instanceof RangeInputFilter);
        // Confirming an empty field saves "3", the lower bound, as both the summary and the stored
        // value.
        edit.setText("");
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("3", items.getSummary().toString());
        assertEquals("3", FeedTest.prefs().getString("pref_items_home", null));
        items.performClick();
        idle();
        dialog = ((DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG")).getDialog();
        edit = dialog.findViewById(android.R.id.edit);
        edit.setText("");
        // "12" is appended as one edit and rejected whole because 12 exceeds 9, which leaves the
        // field empty, while "7" then fits.
        edit.append("12");
        assertEquals("", edit.getText().toString());
        edit.append("7");
        assertEquals("7", edit.getText().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("7", items.getSummary().toString());

        SwitchPreference thumbnails = settings.findPreference("pref_load_thumbnails");
        // Thumbnails are toggled and the back stack is popped to return to the feed, which must
        // then show 7 rows in both lists.
        thumbnails.performClick();
        main.getSupportFragmentManager().popBackStack();
        int before = wikipedia.requests.size();
        idleUntil(() -> FeedTest.rows(main, R.id.recycler_view_events).size() == 7);
        assertEquals(7, FeedTest.rows(main, R.id.recycler_view_births).size());
        // The first wait lets the image request arrive. The sublist from before then confirms that
        // it came after the settings change, not from the first feed load.
        idleUntil(() -> wikipedia.requests.stream().anyMatch(r -> r.contains("prop=pageimages") && r.endsWith("titles=Eva_Mendes")));
        assertTrue(wikipedia.requests.subList(before, wikipedia.requests.size()).stream()
                .anyMatch(r -> r.contains("prop=pageimages") && r.endsWith("titles=Eva_Mendes")));
    }

    @Test
    public void rangeFilterLetsThroughNumbersInRangeAndEmptyFields() {
        // null accepts the typed text and "" drops it, judged by what the field would hold. "0"
        // after "4" makes 40, which is dropped. Deleting the lone "4" leaves an empty field, which
        // is allowed. "8" replacing "4" gives 8, which is accepted.
        RangeInputFilter filter = new RangeInputFilter("3", "9");
        assertNull(filter.filter("5", 0, 1, new SpannableStringBuilder(""), 0, 0));
        assertEquals("", filter.filter("2", 0, 1, new SpannableStringBuilder(""), 0, 0));
        assertEquals("", filter.filter("0", 0, 1, new SpannableStringBuilder("4"), 1, 1));
        assertEquals("", filter.filter("x", 0, 1, new SpannableStringBuilder(""), 0, 0));
        assertNull(filter.filter("", 0, 0, new SpannableStringBuilder("4"), 0, 1));
        assertNull(filter.filter("8", 0, 1, new SpannableStringBuilder("4"), 0, 1));
    }

    @Test
    public void filterDialogPicksCountriesAndErasAndSavesOnApply() throws Exception {
        MainActivity main = FeedTest.openFeed();
        SettingsFragment settings = openSettings(main);
        settings.findPreference("pref_filter").performClick();
        FilterDialog filter = dialog(main);
        ListView countries = filter.countryList;
        // On opening, every country is listed and selected, each name followed by a comma.
        assertEquals(CountryData.countryNames.size(), countries.getAdapter().getCount());
        assertEquals(String.join(",", CountryData.countryNames) + ",", DateConstants.selectedCountries);
        assertTrue(CountryData.countryNames.indexOf("Albania") < CountryData.countryNames.indexOf("Zambia"));

        // Clear all empties the selection and confirms with a toast.
        filter.getDialog().findViewById(R.id.clear_all).performClick();
        assertEquals("", DateConstants.selectedCountries);
        assertEquals("All selections cleared", ShadowToast.getTextOfLatestToast());
        // The search narrows the adapter, so row 0 is the match. Taps append names in tap order.
        filter.searchListener.onQueryTextChange("ind");
        assertEquals("India", countries.getAdapter().getItem(0));
        countries.performItemClick(countries.getAdapter().getView(0, null, countries), 0, 0);
        filter.searchListener.onQueryTextChange("chin");
        countries.performItemClick(countries.getAdapter().getView(0, null, countries), 0, 0);
        assertEquals("India,China,", DateConstants.selectedCountries);
        // Row 0 still shows China, so a second tap removes it and leaves "India,".
        countries.performItemClick(countries.getAdapter().getView(0, null, countries), 0, 0);
        assertEquals("India,", DateConstants.selectedCountries);
        filter.getDialog().findViewById(R.id.btn_apply).performClick();
        assertEquals("India,", FeedTest.prefs().getString("pref_filter_country_list", null));

        settings.findPreference("pref_filter").performClick();
        filter = dialog(main);
        // With every country selected, apply saves "ALL" instead of the full list.
        filter.getDialog().findViewById(R.id.select_all).performClick();
        filter.getDialog().findViewById(R.id.btn_apply).performClick();
        assertEquals("ALL", FeedTest.prefs().getString("pref_filter_country_list", null));

        settings.findPreference("pref_filter").performClick();
        filter = dialog(main);
        filter.yearTab.performClick();
        assertEquals(View.VISIBLE, filter.yearLayout.getVisibility());
        assertEquals(View.GONE, filter.countryLayout.getVisibility());
        ListView eras = filter.periodList;
        // Eras are stored one-based, so rows 0 and 4 become "1,5,".
        eras.performItemClick(eras.getAdapter().getView(0, null, eras), 0, 0);
        eras.performItemClick(eras.getAdapter().getView(4, null, eras), 4, 0);
        // Closing with imgClose saves nothing.
        filter.getDialog().findViewById(R.id.imgClose).performClick();
        assertEquals("", FeedTest.prefs().getString("pref_filter_era_list", ""));
        settings.findPreference("pref_filter").performClick();
        filter = dialog(main);
        // After the "ALL" save India starts ticked, and this tap unticks it.
        assertFalse(tap(filter, "India"));
        filter.yearTab.performClick();
        eras = filter.periodList;
        eras.performItemClick(eras.getAdapter().getView(0, null, eras), 0, 0);
        eras.performItemClick(eras.getAdapter().getView(4, null, eras), 4, 0);
        filter.getDialog().findViewById(R.id.btn_apply).performClick();
        assertEquals("1,5,", FeedTest.prefs().getString("pref_filter_era_list", ""));
        // the country untapped before the era tab was opened is saved too
        assertEquals(CountryData.countryNames.size() - 1, FeedTest.prefs().getString("pref_filter_country_list", "").split(",").length);
        // The leading comma lets ",India," also match a first entry, so India is absent anywhere
        // in the list.
        assertFalse(("," + FeedTest.prefs().getString("pref_filter_country_list", "")).contains(",India,"));
    }

    public static FilterDialog openFilter(MainActivity main, SettingsFragment settings) {
        settings.findPreference("pref_filter").performClick();
        return dialog(main);
    }

    /**
     * Taps the country's row in the dialog's list and tells whether its box is ticked after.
     */
    public static boolean tap(FilterDialog filter, String country) {
        // Only the adapter's current rows are searched, so an active search narrows what can be
        // found. The row comes from getView with no recycled view and is the one clicked, so its
        // checkbox shows the state after the tap.
        ListView list = filter.countryList;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).equals(country)) {
                View row = list.getAdapter().getView(i, null, list);
                list.performItemClick(row, i, 0);
                return ((CheckBox) row.findViewById(R.id.checkBox)).isChecked();
            }
        }
        // A country that is not in the list fails the test and names the country.
        throw new AssertionError(country);
    }

    @Test
    public void filterDialogTakesEachCountryAsAWholeName() throws Exception {
        MainActivity main = FeedTest.openFeed();
        SettingsFragment settings = openSettings(main);
        FilterDialog filter = openFilter(main, settings);
        // Two taps return France to ticked, so the full set saves as "ALL" again.
        assertFalse(tap(filter, "France"));
        assertTrue(tap(filter, "France"));
        filter.getDialog().findViewById(R.id.btn_apply).performClick();
        assertEquals("ALL", FeedTest.prefs().getString("pref_filter_country_list", null));

        filter = openFilter(main, settings);
        assertFalse(tap(filter, "Niger"));
        assertFalse(tap(filter, "Afghanistan"));
        filter.getDialog().findViewById(R.id.btn_apply).performClick();
        // Unticking two countries saves all the others in list order, each with a trailing comma.
        assertEquals(CountryData.countryNames.stream().filter(n -> !n.equals("Niger") && !n.equals("Afghanistan"))
                .map(n -> n + ",").collect(Collectors.joining()), FeedTest.prefs().getString("pref_filter_country_list", null));

        // With only "Nigeria," saved, a search for "niger" shows Niger first and unticked, which
        // means stored names are matched whole.
        FeedTest.prefs().edit().putString("pref_filter_country_list", "Nigeria,").apply();
        filter = openFilter(main, settings);
        filter.searchListener.onQueryTextChange("niger");
        frames();
        // getChildAt reads the laid-out row instead of a fresh adapter view, so the check reflects
        // what the screen shows.
        View niger = filter.countryList.getChildAt(0);
        assertFalse(((CheckBox) niger.findViewById(R.id.checkBox)).isChecked());
        filter.countryList.performItemClick(niger, 0, 0);
        // The tap appends "Niger," after the stored "Nigeria,".
        assertEquals("Nigeria,Niger,", DateConstants.selectedCountries);
        filter.getDialog().findViewById(R.id.clear_all).performClick();
        frames();
        assertFalse(((CheckBox) filter.countryList.getChildAt(0).findViewById(R.id.checkBox)).isChecked());
    }

    @Test
    public void dailyNotificationsSwitchAndTimePickerScheduleTheAlarm() throws Exception {
        MainActivity main = FeedTest.openFeed();
        SettingsFragment settings = openSettings(main);
        Preference time = settings.findPreference("pref_notification_time");
        // The time preference stays disabled until the daily switch is on, and turning the switch
        // on schedules one alarm.
        assertFalse(time.isEnabled());
        settings.findPreference("pref_daily_notifications").performClick();
        assertTrue(time.isEnabled());
        assertEquals(1, shadowOf(alarms()).getScheduledAlarms().size());

        time.performClick();
        TimePickerFragment picker = dialog(main);
        TimePickerDialog pickerDialog = (TimePickerDialog) picker.getDialog();
        // With no saved time, the picker opens at 9:00 in 24-hour form.
        assertEquals(9, shadowOf(pickerDialog).getHourOfDay());
        assertEquals(0, shadowOf(pickerDialog).getMinute());
        assertTrue(shadowOf(pickerDialog).getIs24HourView());
        // The time is saved without zero padding, so 7 h 5 min becomes "7:5". The alarm then fires
        // next at 07:05 and repeats every INTERVAL_DAY.
        picker.onTimeSet(null, 7, 5);
        idle();
        assertEquals("7:5", FeedTest.prefs().getString("pref_notification_time", null));
        assertEquals("7:5", time.getSummary().toString());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(shadowOf(alarms()).peekNextScheduledAlarm().triggerAtTime);
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, shadowOf(alarms()).peekNextScheduledAlarm().interval);

        // Switching off disables the time and leaves no alarm scheduled.
        settings.findPreference("pref_daily_notifications").performClick();
        assertFalse(time.isEnabled());
        assertTrue(shadowOf(alarms()).getScheduledAlarms().isEmpty());
    }

    @Test
    public void timePickerOpenWhenTheScreenTurnsComesBackWithTheSavedTime() {
        // The saved "7:5" is set before the activity starts, so the picker restored after recreate
        // opens at hour 7, not at the default 9.
        FeedTest.prefs().edit().putString("pref_notification_time", "7:5").apply();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        SettingsFragment settings = openSettings(controller.get());
        settings.findPreference("pref_daily_notifications").performClick();
        settings.findPreference("pref_notification_time").performClick();
        idle();
        controller.recreate();
        TimePickerFragment picker = dialog(controller.get());
        assertEquals(7, shadowOf((TimePickerDialog) picker.getDialog()).getHourOfDay());
    }

    @Test
    public void savedTimeThatHasPassedStartsTomorrow() {
        Calendar now = Calendar.getInstance();
        Calendar past = Calendar.getInstance();
        past.add(Calendar.MINUTE, -2);
        // A time two minutes in the past must roll over to the next day.
        FeedTest.prefs().edit().putString("pref_notification_time", past.get(Calendar.HOUR_OF_DAY) + ":" + past.get(Calendar.MINUTE)).apply();
        new NotificationScheduler(context()).schedule();
        long trigger = shadowOf(alarms()).peekNextScheduledAlarm().triggerAtTime;
        // The trigger lies after now and at most one day later.
        assertTrue(trigger > now.getTimeInMillis());
        assertTrue(trigger <= now.getTimeInMillis() + AlarmManager.INTERVAL_DAY);
    }

    @Test
    public void shareAndAboutOpenTheirScreens() throws Exception {
        MainActivity main = FeedTest.openFeed();
        SettingsFragment settings = openSettings(main);
        // The share preference goes through the chooser with a fixed sentence followed by
        // app_link.
        settings.findPreference("pref_share").performClick();
        Intent share = ReadTest.shared(main);
        assertEquals("What happened on this day in history, every day: " + context().getString(R.string.app_link),
                share.getStringExtra(Intent.EXTRA_TEXT));

        settings.findPreference("pref_about_us").performClick();
        AboutFragment about = dialog(main);
        assertEquals("Version 3.2", about.appVersionText.getText().toString());
        about.rateUsText.performClick();
        assertEquals("market://details?id=net.jalvilio.three65days", shadowOf(main).getNextStartedActivity().getData().toString());
        about.privacyPolicyText.performClick();
        // Privacy opens BrowserActivity with TITLE and URL extras, the same keys the browser tests
        // pass in.
        Intent privacy = shadowOf(main).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("Privacy policy", privacy.getStringExtra("TITLE"));
        assertEquals(context().getString(R.string.privacy_policy_url), privacy.getStringExtra("URL"));
        about.companyWebsiteText.performClick();
        assertEquals(context().getString(R.string.company_url), shadowOf(main).getNextStartedActivity().getStringExtra("URL"));
        // Close removes the dialog fragment.
        about.closeImage.performClick();
        idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void browserOnlineLoadsThePageAndHandsItOn() {
        Intent intent = new Intent(context(), BrowserActivity.class).putExtra("TITLE", "Privacy policy")
                .putExtra("URL", "https://jalvilio.net/privacy");
        BrowserActivity online = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        WebView web = online.findViewById(R.id.webView);
        assertEquals("https://jalvilio.net/privacy", shadowOf(web).getLastLoadedUrl());
        assertEquals("Privacy policy", ((TextView) online.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("https://jalvilio.net/privacy", ((TextView) online.findViewById(R.id.toolbar_url)).getText().toString());
        // The progress dialog is still up right after setup while the page loads.
        assertTrue(online.progressDialog.isShowing());
        // Open in browser hands the same URL to an ACTION_VIEW intent.
        online.onOptionsItemSelected(new RoboMenuItem(R.id.action_open_in_browser));
        Intent view = shadowOf(online).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://jalvilio.net/privacy", view.getData().toString());
    }

    @Test
    public void browserOfflineShowsTheDialogWhoseOkCloses() {
        Intent intent = new Intent(context(), BrowserActivity.class).putExtra("TITLE", "Privacy policy")
                .putExtra("URL", "https://jalvilio.net/privacy");
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is cleared before setup, so the activity starts offline: the URL line shows
        // the message and an alert appears.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        BrowserActivity offline = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        assertEquals("No internet connection", ((TextView) offline.findViewById(R.id.toolbar_url)).getText().toString());
        AlertDialog noInternet = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(noInternet);
        // The alert's positive button finishes the screen.
        noInternet.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(offline.isFinishing());
    }
}

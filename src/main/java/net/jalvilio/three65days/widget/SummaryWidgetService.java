/*
 * Refreshes every placed instance of the daily summary widget. It takes today's Wikipedia date
 * page from the preferences cache that FetchDataWorker also fills, or fetches and caches the page
 * itself. It then walks the page's wiki text line by line, tracking the current section heading,
 * and parses events, births, deaths and observance days with EventParser. Each widget gets the
 * four counts and today's date, plus two taps: refresh reruns this service, and the widget body
 * opens SplashScreenActivity.
 */
package net.jalvilio.three65days.widget;

import android.app.IntentService;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import app.billing.AppPreferences;
import app.billing.HttpClient;
import app.constants.DateConstants;
import app.model.DayItem;
import app.parse.EventParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import net.jalvilio.three65days.R;
import net.jalvilio.three65days.activity.SplashScreenActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Defines an intent service for the daily summary app widget.
 */
public class SummaryWidgetService extends IntentService {

    /**
     * Assigned at the start of each onHandleIntent call.
     */
    public SharedPreferences preferences;
    /**
     * Set once when the service object is created and not refreshed per intent, so the key, title
     * and shown date all use that moment.
     */
    public Calendar calendar = Calendar.getInstance();

    public SummaryWidgetService() {
        super("SummaryWidgetService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        preferences = AppPreferences.getInstance(getApplicationContext()).prefs;

        ComponentName widget = new ComponentName(this, SummaryWidgetProvider.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        // Empty when no widget is placed; the page is still read and parsed, but the update loop
        // does nothing.
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(widget);


        // This uses the same key format as FetchDataWorker: MONTH is zero-based and joined to the
        // day by "_", so March 5 gives "2_5". A page the worker cached yesterday is reused here.
        String prefKey = calendar.get(Calendar.MONTH) + "_" + calendar.get(Calendar.DAY_OF_MONTH);

        // The "" default makes a missing key and a cached failure look the same, so both lead to a
        // fetch.
        String response = preferences.getString(prefKey, "");
        if (TextUtils.isEmpty(response)) {
            String page = "https://en.wikipedia.org/w/api.php?action=query&prop=revisions&rvprop=content&format=json&formatversion=2&rvslots=main&titles=" + DateConstants.monthNames.get(calendar.get(Calendar.MONTH)) + "_" + calendar.get(Calendar.DAY_OF_MONTH);
            HttpClient client = new HttpClient();
            try {
                response = client.fetch(page);
            } catch (Exception ex) {
                response = "";
            }

            // An empty result is cached as well, which the next call treats as missing and fetches
            // again.
            preferences.edit().putString(prefKey, response).apply();
        }

        // These start empty so that any failure below leaves every count at zero.
        List<DayItem> days = new ArrayList<>();
        List<Object> events = new ArrayList<>();
        List<Object> births = new ArrayList<>();
        List<Object> deaths = new ArrayList<>();

        try {
            // Working lists are copied to the outer ones only after the whole loop finishes.
            List<DayItem> dayCalendarItems = new ArrayList<>();
            List<Object> eventsCalendarItems = new ArrayList<>();
            List<Object> birthCalendarItems = new ArrayList<>();
            List<Object> deathCalendarItems = new ArrayList<>();
            if (!TextUtils.isEmpty(response)) {
                // The path query.pages[0].revisions[0].slots.main.content matches formatversion=2
                // and rvslots=main in the request. A missing key throws, is caught below, and
                // leaves all four counts at zero.
                JSONObject jsonObject = new JSONObject(response);
                jsonObject = jsonObject.getJSONObject("query");
                //Create a JSONArray from the JSONObject for the specified tag
                JSONArray jsonArray = jsonObject.getJSONArray("pages");
                //Grab the first index of the JsonArray
                jsonObject = jsonArray.getJSONObject(0);
                jsonArray = jsonObject.getJSONArray("revisions");
                jsonObject = jsonArray.getJSONObject(0);
                jsonObject = jsonObject.getJSONObject("slots");
                jsonObject = jsonObject.getJSONObject("main");
                String correctString = jsonObject.getString("content");


                String table = "";

                // Android's line separator is "\n", which matches the line breaks in the wiki
                // text.
                for (String eachLine : correctString.split(Objects.requireNonNull(System.getProperty("line.separator")))) {
                    // This check runs before the heading checks, so a heading that shares a line
                    // with an HTML comment marker is ignored and the section does not change.
                    if (eachLine.equals("") || eachLine.contains("<!--") || eachLine.contains("-->")) {
                        continue;
                    }

                    // table names the section being read; heading lines only switch it and are
                    // never parsed as items. Both spaced and unspaced heading forms are matched.
                    if (eachLine.contains("==Events==") || eachLine.contains("== Events ==") ) {
                        table = "history";
                        continue;
                    }

                    if (eachLine.contains("==Births==") || eachLine.contains("== Births ==") ) {
                        table = "births";
                        continue;
                    }

                    if (eachLine.contains("==Deaths==") || eachLine.contains("== Deaths ==") ) {
                        table = "deaths";
                        continue;
                    }

                    if (eachLine.contains("==Holidays and observances==") || eachLine.contains("== Holidays and observances ==")) {
                        table = "days";
                        continue;

                    }

                    // These headings set table to "", which matches no case below, so the lines
                    // that follow are dropped.
                    if (eachLine.contains("==References==") || eachLine.contains("== References ==")
                            || eachLine.contains("==External links==") || eachLine.contains("==Bibliography==") || eachLine.contains("==Folk traditions==")
                            || eachLine.contains("== External links ==") || eachLine.contains("== Bibliography ==") || eachLine.contains("== Folk traditions ==")) {
                        table = "";
                        continue;
                    }

                    // "feast" has no case in the switch, so Christian feast-day lines are not
                    // counted.
                    if (eachLine.contains("===Christian [[feast day]]s===")) {
                        table = "feast";
                        continue;
                    }

                    // Coming from the feast list, "Others" resumes counting days: Holidays, then
                    // feast days, then Others collects the holidays again. In any other section,
                    // "Others" stops collecting.
                    if (eachLine.contains("===Others===")  || eachLine.contains("==Others==") || eachLine.contains("== Others ==")) {
                        if (table.equals("feast")) {
                            table = "days";
                            continue;
                        }
                        table = "";
                        continue;
                    }

                    try {
                        // Lines under "" or "feast" match no case and are ignored.
                        switch (table) {
                            case "history":
                                // Only the size of these lists is used later, for the widget
                                // counts.
                                eventsCalendarItems.add(EventParser.parseEvent(eachLine));
                                break;
                            case "births":
                                // The section name is passed as "births" or "deaths" so the parser
                                // can tell the two apart.
                                birthCalendarItems.add(EventParser.parsePerson(eachLine, table));
                                break;
                            case "deaths":
                                deathCalendarItems.add(EventParser.parsePerson(eachLine, table));
                                break;
                            case "days":
                                // Lines starting with "**" (second-level bullets) and image lines
                                // are not counted as separate days.
                                if (eachLine.startsWith("**") || eachLine.startsWith("[[File:")) {
                                    // Inside the switch, continue moves on to the next line of the
                                    // for loop.
                                    continue;
                                }
                                // The line is lower-cased once per test, so these matches ignore
                                // case; both "forth" and "fourth" spellings are listed.
                                if (eachLine.toLowerCase().contains("western christianity")
                                        || eachLine.toLowerCase().contains("calendar of saints")
                                        || eachLine.toLowerCase().contains("first day of")
                                        || eachLine.toLowerCase().contains("second day of")
                                        || eachLine.toLowerCase().contains("third day of")
                                        || eachLine.toLowerCase().contains("forth day of")
                                        || eachLine.toLowerCase().contains("fourth day of")
                                        || eachLine.toLowerCase().contains("fifth day of")
                                        || eachLine.toLowerCase().contains("sixth day of")
                                        || eachLine.toLowerCase().contains("seventh day of")
                                        || eachLine.toLowerCase().contains("eighth day of")
                                        || eachLine.toLowerCase().contains("ninth day of")
                                        || eachLine.toLowerCase().contains("last day of")
                                        || eachLine.toLowerCase().contains("earliest day on")
                                        || eachLine.toLowerCase().contains("earliest possible day on")
                                        || eachLine.toLowerCase().contains("christian [[feast day]]")
                                        || eachLine.toLowerCase().contains("eastern christianity")
                                        ) {
                                    continue;
                                }
                                // A parse failure throws to the per-line catch, which drops only
                                // this line.
                                DayItem dayItem = EventParser.parseDay(eachLine);

                                // Skip a day whose title is already listed as an international day.
                                boolean alreadyInternational = false;
                                // The "International" test is case-sensitive, and a repeated title
                                // whose earlier entry lacks that word is counted again.
                                for (DayItem para : dayCalendarItems) {
                                    if (para.title.equals(dayItem.title)) {
                                        if (para.description.contains("International")) {
                                            Log.d("APPLOG", "Skipping " + dayItem.title + " " + dayItem.description);
                                            alreadyInternational = true;
                                            break;
                                        }
                                    }
                                }

                                if (!alreadyInternational) {
                                    dayCalendarItems.add(dayItem);
                                }
                                break;
                        }
                    } catch (Exception ex) {
                        // Lines that fail to parse are skipped.
                    }
                }
                // Reached only when the whole page parsed without an uncaught exception.
                days = dayCalendarItems;
                events = eventsCalendarItems;
                births = birthCalendarItems;
                deaths = deathCalendarItems;
            }


        } catch (Exception ex) {
            // The outer lists keep their earlier values, so the widgets still update, showing zero
            // counts.
            Log.d("APPLOG", "Exception called. " + ex.getMessage());
        }


        // Every widget gets identical content, since all of it comes from the same parsed page.
        for (int appWidgetId : allWidgetIds) {

            // Intent that reruns this service to refresh the widget.
            Intent quoteIntent = new Intent(getApplicationContext(), SummaryWidgetService.class);
            quoteIntent.putExtra("code", 1);
            // Tapping refresh starts this service again, which rereads the cache and redraws all
            // widgets. With the same request code and intent, every widget shares one
            // PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 1, quoteIntent, 0);

            // Get the layout for the App Widget and attach an on-click listener
            // to the button.
            RemoteViews views = new RemoteViews(getPackageName(), R.layout.daily_summary_widget);

            Intent intent_summary = new Intent(SummaryWidgetService.this, SplashScreenActivity.class);
            // Tapping the widget body opens SplashScreenActivity.
            PendingIntent pending_summary = PendingIntent.getActivity(SummaryWidgetService.this, 0, intent_summary, 0);

            // Fill in the counts and the date.
            views.setTextViewText(R.id.txtWidgetDays, String.valueOf(days.size()));
            views.setTextViewText(R.id.txtWidgetEvents, String.valueOf(events.size()));
            views.setTextViewText(R.id.txtWidgetBirths, String.valueOf(births.size()));
            views.setTextViewText(R.id.txtWidgetDeaths, String.valueOf(deaths.size()));
            // The date shown comes from the calendar field, which holds the time the service was
            // created.
            views.setTextViewText(R.id.txtWidgetDate, DateConstants.longDateFormat.format(calendar.getTime()));

            // Attach an on-click listener to the icon.
            views.setOnClickPendingIntent(R.id.imgRefresh, pendingIntent);
            // The refresh icon has its own intent; taps elsewhere on the widget body use this one.
            views.setOnClickPendingIntent(R.id.rlSummaryWidget, pending_summary);

            // Tell the AppWidgetManager to perform an update on the app widget.
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
}

/*
 * Loads one calendar day's events on a background thread. The day's wiki text comes from the
 * shared preferences cache, or from the Wikipedia API when the cache is empty or a refresh is
 * forced, and fetched text is stored back. The text is then read line by line. Section headings
 * switch between history events, births, deaths and holidays, and EventParser turns each line into
 * an item for the matching DayData list. onPostExecute passes that DayData to callback on the main
 * thread, so callback must be set before execute is called.
 */
package app.flags;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;

import app.billing.AppPreferences;
import app.billing.HttpClient;
import app.constants.DateConstants;
import app.parse.EventParser;
import app.parse.ResultListener;

import app.model.DayData;
import app.model.DayEvent;
import app.model.DayItem;
import app.model.EventItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

import org.json.JSONObject;

public class EventLoadTask extends AsyncTask {

    /**
     * Used both for the cache key and for the article title, and handed to the result as the same
     * object.
     */
    public Calendar date;
    public ResultListener callback;
    public SharedPreferences  prefs;
    public boolean forceRefresh;

    /**
     * context is used only to reach the shared preferences. forceRef makes doInBackground fetch
     * even when the day is already cached.
     */
    public EventLoadTask(Context context, Calendar date, boolean forceRef) {
        this.date = date;
        prefs = AppPreferences.getInstance(context).prefs;
        forceRefresh = forceRef;
    }

    @Override
    public Object doInBackground(Object[] params) {
        // Replaces the running thread's policy with one that permits everything, so StrictMode
        // does not flag the blocking fetch below.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        String data = "";
        // The cache key is the zero-based month and the day, joined by "_"; for example March 5
        // gives "2_5".
        String key = date.get(Calendar.MONTH) + "_" + date.get(Calendar.DAY_OF_MONTH);
        data = prefs.getString(key, "");
        // Fetch the day's article when nothing is cached or a refresh is requested
        if (TextUtils.isEmpty(data) || forceRefresh) {
            // The title is the English month name and the day joined by an underscore, giving
            // "March_5" for zero-based month 2. With formatversion=2 the API returns pages as a
            // JSON array, which is why index 0 is read below.
            String url = "https://en.wikipedia.org/w/api.php?action=query&prop=revisions&rvprop=content&format=json" +
                         "&formatversion=2&rvslots=main" +
                         "&titles=" + DateConstants.monthNames.get(date.get(Calendar.MONTH)) +
                         "_" + date.get(Calendar.DAY_OF_MONTH);
            HttpClient client = new HttpClient();
            try {
                data = client.fetch(url);
            } catch (Exception e) {
                // A failed fetch keeps what was cached under the key, empty when nothing was.
                data = prefs.getString(key, "");
            }
            // This runs even after a failed fetch, so the old cached text, or an empty string, is
            // written back under the key.
            prefs.edit().putString(key, data).apply();
        }

        DayData result = new DayData();
        result.date = date;
        ArrayList<EventItem> dbEventList = new ArrayList<>();
        ArrayList<DayItem> dbDayList = new ArrayList<>();
        ArrayList<DayEvent> dbBirthList = new ArrayList<>();
        ArrayList<DayEvent> dbDeathList = new ArrayList<>();
        // With no text the result keeps its date, but none of the four lists is set.
        if(!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                String events = json.getJSONObject("query")
                                    .getJSONArray("pages")
                                    .getJSONObject(0)
                                    .getJSONArray("revisions")
                                    .getJSONObject(0)
                                    .getJSONObject("slots")
                                    .getJSONObject("main")
                                    .getString("content");
                // Splits on the platform line separator, which is "\n" on Android.
                String[] eventList = events.split(Objects.requireNonNull(System.getProperty("line.separator")));
                // Stays empty until the first recognised heading, so every line above the Events
                // heading is skipped.
                String currentSection = "";
                for (String str : eventList) {
                    if (str.equals("")) continue;
                    // Lines holding wiki comment markers are dropped whole, including any text
                    // beside the marker.
                    if (str.contains("<!--") || str.contains("-->")) continue;
                    if (str.contains("==Events==") || str.contains("== Events ==")) {
                        currentSection = "history";
                        continue;
                    }
                    else if (str.contains("==Births==") || str.contains("== Births ==")) {
                        currentSection = "births";
                        continue;
                    }
                    else if (str.contains("==Deaths==") || str.contains("== Deaths ==")) {
                        currentSection = "deaths";
                        continue;
                    }
                    else if (str.contains("==Holidays and observances==") || str.contains("== Holidays and observances ==")) {
                        currentSection = "days";
                        continue;
                    }
                    else if (str.contains("==References==") || str.contains("== References ==") ||
                             str.contains("==External links==") || str.contains("==Bibliography==") ||
                             str.contains("==Folk traditions==") || str.contains("== External links ==")  ||
                             str.contains("== Bibliography ==") || str.contains("== Folk traditions ==")) currentSection = "";
                    else if (str.contains("===Christian [[feast day]]s===")) currentSection = "feast";
                    else if (str.contains("===Others===") || str.contains("==Others==") || str.contains("== Others ==")) {
                        // "Others" after the feast days still belongs to the holidays
                        if(currentSection.equals("feast")) {
                            currentSection = "days";
                            continue;
                        }
                        else currentSection = "";
                    }

                    // Closing headings such as References or External links clear the section
                    // without a continue. Those heading lines therefore reach this check and are
                    // skipped here, as are all lines of the feast-day section.
                    if (TextUtils.isEmpty(currentSection) || currentSection.equals("feast")) continue;
                    // Each line is parsed on its own, and any exception from a parser drops only
                    // that line.
                    try {
                        switch (currentSection) {
                            case "history": {
                                EventItem newItem = EventParser.parseEvent(str);
                                dbEventList.add(newItem);
                            } break;

                            case "births": {
                                DayEvent newItem = EventParser.parsePerson(str, currentSection);
                                dbBirthList.add(newItem);
                            } break;

                            case "deaths": {
                                DayEvent newItem = EventParser.parsePerson(str, currentSection);
                                dbDeathList.add(newItem);
                            } break;

                            case "days": {
                                // Holiday lines are skipped if they are sub-bullets or images, or
                                // mention Christian calendar entries or an ordinal "day of" a
                                // season.
                                if (str.startsWith("**")
                                    || str.startsWith("[[File:")
                                    || str.toLowerCase().contains("western christianity")
                                    || str.toLowerCase().contains("calendar of saints")
                                    || str.toLowerCase().contains("first day of")
                                    || str.toLowerCase().contains("second day of")
                                    || str.toLowerCase().contains("third day of")
                                    || str.toLowerCase().contains("forth day of")
                                    || str.toLowerCase().contains("fourth day of")
                                    || str.toLowerCase().contains("fifth day of")
                                    || str.toLowerCase().contains("sixth day of")
                                    || str.toLowerCase().contains("seventh day of")
                                    || str.toLowerCase().contains("eighth day of")
                                    || str.toLowerCase().contains("ninth day of")
                                    || str.toLowerCase().contains("last day of")
                                    || str.toLowerCase().contains("earliest day on")
                                    || str.toLowerCase().contains("earliest possible day on")
                                    || str.toLowerCase().contains("christian [[feast day]]")
                                    || str.toLowerCase().contains("eastern christianity"))
                                    continue;
                                DayItem newItem = EventParser.parseDay(str);
                                // A new day is dropped only if a kept day with the same title
                                // already mentions "International". Otherwise entries sharing a
                                // title are all kept.
                                boolean contains = false;
                                for (DayItem item : dbDayList) {
                                    if (item.title.equals(newItem.title) && item.description.contains("International")) {
                                        contains = true;
                                        break;
                                    }
                                }
                                if (!contains) dbDayList.add(newItem);
                            } break;
                        }
                    } catch (Exception ignored) { }
                }
                // The lists are attached only when the whole JSON path resolves. A missing key
                // jumps to the outer catch, and the result keeps just its date.
                result.setDays(dbDayList);
                result.setBirths(dbBirthList);
                result.setDeaths(dbDeathList);
                result.setHistory(dbEventList);
            } catch (Exception e) {
                Log.d("MORGAN", "Exception called. " + e.getMessage());
            }
        }
        return result;
    }

    @Override
    public void onPostExecute(Object result) {
        // The cast holds because doInBackground returns a DayData on every path.
        DayData dayData = (DayData) result;
        super.onPostExecute(dayData);
        // Receives the parsed day, or a DayData carrying only its date when nothing could be read
        // or parsed.
        callback.onResult(dayData);
    }
}

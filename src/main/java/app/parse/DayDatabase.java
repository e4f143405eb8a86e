/*
 * Reads observances for a calendar date from an SQLite database file named by DateConstants.dbName
 * and turns each row into a DayItem. The helper opens that file at version 1, and its onCreate and
 * onUpgrade do nothing, so the queried table has to exist in the file already. getDaysForDate runs
 * one query on a readable connection and walks the cursor row by row.
 */
package app.parse;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.constants.DateConstants;

import app.model.DayItem;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class DayDatabase extends SQLiteOpenHelper {

    public DayDatabase(Context context) {
        super(context, DateConstants.dbName, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Matches rows on three values, all compared as quoted text: the month (1 to 12), which
     * occurrence of the weekday it is within the month, and the weekday (Sunday 1 to Saturday 7).
     * For Thursday 23 November, MONTH is 10, so monthOfYear is 11; (23-1)/7+1 gives week 4;
     * dayOfWeek is 5.
     */
    public final ArrayList<DayItem> getDaysForDate(Calendar c) {
        int dayOfWeek=c.get(Calendar.DAY_OF_WEEK);
        int dayOfWeekInMonth=c.get(Calendar.DAY_OF_WEEK_IN_MONTH);
        int monthOfYear = c.get(Calendar.MONTH)+1;
        ArrayList<DayItem> result = new ArrayList<DayItem>();
        try {
            String selectQuery = "select * from " + DateConstants.variableTableName
                    + " where " + DateConstants.monthUnit + " =" + "'" + monthOfYear + "'" + " and "
                    + DateConstants.weekUnit + " =" + "'" + dayOfWeekInMonth + "'"
                    + " and " + DateConstants.dayOfWeekKey + " =" + "'" + dayOfWeek + "'";
            SQLiteDatabase database = this.getReadableDatabase();
            Cursor cursor = database.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    // Columns are read by position: 0 title, 5 description, 6 countries, 7 weight
                    // stored as text, 8 one link.
                    String title = cursor.getString(0);
                    String description = cursor.getString(5);
                    String countries = cursor.getString(6);
                    int weight = Integer.valueOf(cursor.getString(7));
                    String link = cursor.getString(8);
                    DayItem item = new DayItem();
                    item.weight = weight;
                    item.title = title;
                    item.links = new ArrayList<String>(Collections.singletonList(link));
                    item.countries = countries;
                    item.description = description;
                    result.add(item);
                } while (cursor.moveToNext());
            }

            cursor.close();
            database.close();
        } catch (Exception e) {
            // Failures are reported to Crashlytics instead of thrown, so callers get an empty or
            // partial list.
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return result;
    }
}

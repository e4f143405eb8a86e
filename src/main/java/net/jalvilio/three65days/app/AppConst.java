/*
 * Holds app-wide constants and a few mutable static values shared across screens: the selected
 * tags, the last card colour, preference keys, shared date formatters, and the database file,
 * table and column names used by Database.
 */
package net.jalvilio.three65days.app;

import java.text.SimpleDateFormat;
import java.util.Locale;

import net.jalvilio.three65days.R;

public class AppConst {

    /**
     * Reads TAG_DAY before its declaration. This works because TAG_DAY is a compile-time constant
     * and is inlined; it would give null if TAG_DAY were not final.
     */
    public static String CURRENT_TAG = AppConst.TAG_DAY;

    public static String CURRENT_PAGE = AppConst.TAG_WIKI;

    /**
     * Read by code outside these files; nothing shown here uses it.
     */
    public static int ITEMS_PER_AD = 5;

    //one card view color cannot be two times consecutive
    public static int RANDOM_COLOR = R.color.colorAccent;

    //random colors for multiple cards
    public static int[] colorArray = {
            R.color.colorEvent1, R.color.colorEvent2, R.color.colorEvent3,
            R.color.colorEvent4, R.color.colorEvent5, R.color.colorEvent6,
            R.color.colorEvent7
    };

    public static final String TAG_DAY = "day";
    public static final String TAG_MONTH = "month";
    public static final String TAG_UPCOMING = "upcoming";
    public static final String TAG_WIKI = "wiki";
    public static final String TAG_GOOGLE = "google";
    public static final String TAG_REMINDER = "reminder";

    //shared preferences
    public static String PREFERENCES = "app_preference";
    public static String ALARM_STATE = "alarm_state";

    //to be set for date format
    public static SimpleDateFormat newFormatter = new SimpleDateFormat("d-MM-yyyy", Locale.ENGLISH);
    /**
     * newFormatter above uses the same d-MM-yyyy pattern Database parses stored dates with, e.g.
     * 5-03-2024 for 5 March 2024, so dates written with it can be read back there.
     */
    public static SimpleDateFormat todayFormatter = new SimpleDateFormat("E, d MMMM", Locale.ENGLISH);
    public static SimpleDateFormat todayMonthFormatter = new SimpleDateFormat("E, d MMM yyyy", Locale.ENGLISH);
    public static SimpleDateFormat todayYearFormatter = new SimpleDateFormat("E, d MMMM yyyy", Locale.ENGLISH);
    public static SimpleDateFormat monthFormatter = new SimpleDateFormat("MMMM", Locale.ENGLISH);
    public static SimpleDateFormat yearFormatter = new SimpleDateFormat("yyyy", Locale.ENGLISH);
    public static SimpleDateFormat dayFormatter = new SimpleDateFormat("EEEE", Locale.ENGLISH);
    public static SimpleDateFormat monthDateFormatter = new SimpleDateFormat("MMMM, d", Locale.ENGLISH);

    //database tags
    public static final int DATABASE_VERSION = 1;
    /**
     * Together with DATABASE_VERSION this names the SQLite file; changing the version makes
     * Database drop and recreate all three tables.
     */
    public static final String DATABASE_NAME = "three65_DB";
    public static final String TABLE_FIXED = "TABLE_FIXED";
    public static final String TABLE_VARIABLE = "TABLE_VARIABLE";
    public static final String TABLE_REMINDER = "TABLE_REMINDER";
    /**
     * The DB_TAG values are the column names in lower case; SQLite matches column names without
     * regard to case, so they address the upper-case columns Database creates.
     */
    public static final String DB_TAG_ID = "id";
    public static final String DB_TAG_EVENT = "event";
    public static final String DB_TAG_MONTH = "month";
    public static final String DB_TAG_WEEK = "week";
    public static final String DB_TAG_DAY_OF_WEEK = "day_of_week";
    public static final String DB_TAG_EVENT_DATE = "event_date";
    public static final String DB_TAG_READ = "read";
    public static final String DB_TAG_FORMATTED_DATE = "formatted_date";
    public static final String DB_TAG_URL = "url";
}

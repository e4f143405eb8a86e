/*
 * Holds app-wide static values. These are fourteen background resource names, shared
 * English-locale date formats, two selection strings, database and table names, time unit words,
 * month names and a dayOfWeek key. It also builds five history eras, each with a label, a start
 * year, an end year and an id.
 */
package app.constants;

import app.model.CountryItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class DateConstants {

    public static List<String> backgroundNames = Arrays.asList("back1", "back2", "back3", "back4", "back5", "back6",
                                                               "back7", "back8", "back9", "back10", "back11", "back12",
                                                               "back13", "back14");
    /**
     * Weekday, month with day, and year are each printed on a separate line.
     */
    public static SimpleDateFormat headerDateFormat = new SimpleDateFormat("EEEE\nMMMM d\nyyyy", Locale.ENGLISH);
    public static SimpleDateFormat shortDateFormat = new SimpleDateFormat("E, MMM d", Locale.ENGLISH);
    public static SimpleDateFormat longDateFormat = new SimpleDateFormat("EEEE, MMM d", Locale.ENGLISH);
    public static SimpleDateFormat dayNameFormat = new SimpleDateFormat("EEEE", Locale.ENGLISH);
    public static SimpleDateFormat fullDateFormat = new SimpleDateFormat("d MMMM yyyy", Locale.ENGLISH);
    public static String selectedCountries = "";
    public static String selectedEras = "";
    public static ArrayList<CountryItem> historyPeriods = new ArrayList<>();
    static {
        // Neighbouring eras share their boundary year; 500 ends the first era and starts the
        // second. Negative years count before the common era, and ids run from 1 to 5 in order.
        historyPeriods.add(new CountryItem("Ancient history\n(6,000 BCE – 500)", -6000, 500, 1));
        historyPeriods.add(new CountryItem("Post-classical history\n(500 – 1500)", 500, 1500, 2));
        historyPeriods.add(new CountryItem("Early Modern Period\n(1500 – 1750)", 1500, 1750, 3));
        historyPeriods.add(new CountryItem("Late Modern Period\n(1750 – 1945)", 1750, 1945, 4));
        historyPeriods.add(new CountryItem("Contemporary Period\n(1945 – present)", 1945, 9999, 5));
    }
    public static String dbName = "DB7";
    public static String variableTableName = "TABLE_VARIABLE";
    public static String fixedTableName = "TABLE_FIXED";
    public static String dayUnit = "day";
    public static String monthUnit = "month";
    public static String weekUnit = "week";
    /**
     * Indexed like Calendar.MONTH, which counts from zero, so index 2 is "March". EventLoadTask
     * uses this list to build article titles.
     */
    public static ArrayList<String> monthNames = new ArrayList<>(Arrays.asList("January", "February", "March", "April",
            "May", "June", "July", "August", "September", "October", "November", "December"));
    public static String dayOfWeekKey = "DayOfWeek";

}

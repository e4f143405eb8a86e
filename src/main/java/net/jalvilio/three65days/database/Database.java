/*
 * Stores three kinds of dated entries in SQLite and answers date, keyword and listing queries over
 * them. Fixed events carry a d-MM-yyyy date string and a read flag, variable events are defined by
 * month, weekday occurrence and weekday, and reminders are keyed by date string and text. Each
 * method that touches the tables opens its own connection and closes it before returning, so
 * instances can be created freely, as the adapter does per row. Date filtering happens in Java
 * after whole tables are read: stored strings are parsed by convertStringToDate and compared with
 * isSameDay, which looks only at month and day. Readers take cursor columns by index, tying them
 * to the column order in onCreate.
 */
package net.jalvilio.three65days.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.jalvilio.three65days.model.EventObjects;
import net.jalvilio.three65days.model.EventVariable;

import static net.jalvilio.three65days.app.AppConst.DATABASE_NAME;
import static net.jalvilio.three65days.app.AppConst.DATABASE_VERSION;
import static net.jalvilio.three65days.app.AppConst.DB_TAG_DAY_OF_WEEK;
import static net.jalvilio.three65days.app.AppConst.DB_TAG_EVENT;
import static net.jalvilio.three65days.app.AppConst.DB_TAG_EVENT_DATE;
import static net.jalvilio.three65days.app.AppConst.DB_TAG_ID;
import static net.jalvilio.three65days.app.AppConst.DB_TAG_MONTH;
import static net.jalvilio.three65days.app.AppConst.DB_TAG_READ;
import static net.jalvilio.three65days.app.AppConst.DB_TAG_URL;
import static net.jalvilio.three65days.app.AppConst.DB_TAG_WEEK;
import static net.jalvilio.three65days.app.AppConst.TABLE_FIXED;
import static net.jalvilio.three65days.app.AppConst.TABLE_REMINDER;
import static net.jalvilio.three65days.app.AppConst.TABLE_VARIABLE;

public class Database extends SQLiteOpenHelper {

    /**
     * Every instance refers to the same database file named in AppConst; the tables are created
     * through onCreate the first time the file is opened.
     */
    public Database(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Every reader relies on this column order by index: 0 ID, 1 EVENT, 2 EVENT_DATE, 3 READ,
        // 4 URL. EVENT_DATE holds the d-MM-yyyy text as inserted, which does not order or compare
        // as a date in SQL, so date filtering is done in Java.
        db.execSQL("CREATE TABLE " + TABLE_FIXED + "("
                + "ID INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "EVENT STRING, "
                + "EVENT_DATE date, "
                + "READ STRING, "
                + "URL STRING)");

        // Indexes are 0 ID, 1 EVENT, 2 MONTH (1 to 12), 3 WEEK, the occurrence of the weekday
        // within the month, 4 DAY_OF_WEEK in Calendar numbering (1 Sunday to 7 Saturday), and 5
        // URL.
        db.execSQL("CREATE TABLE " + TABLE_VARIABLE + "("
                + "ID INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "EVENT STRING, "
                + "MONTH INTEGER, "
                + "WEEK INTEGER, "
                + "DAY_OF_WEEK INTEGER, "
                + "URL STRING)");

        // Indexes are 0 ID, 1 EVENT, 2 EVENT_DATE as d-MM-yyyy text, and 3 URL.
        db.execSQL("CREATE TABLE " + TABLE_REMINDER + "("
                + "ID INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "EVENT STRING, "
                + "EVENT_DATE DATE, "
                + "URL STRING)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Any version change discards every stored row, reminders included, and recreates empty
        // tables.
        if (oldVersion != newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_FIXED);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_VARIABLE);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_REMINDER);
            onCreate(db);
        }
    }

    //checks if reminder already exists
    public int doesReminderExists(String message_date, String message){

        // Returns the id of the first reminder on the same month and day whose text equals message
        // exactly, or -1 if there is none. AUTOINCREMENT ids start at 1, so -1 never clashes with
        // a real row and callers can test for 0 or more.
        List<EventObjects> reminderList = new ArrayList<>();
        Date date = convertStringToDate(message_date);
        reminderList = getReminderForDate(date);
        for(int i = 0; i < reminderList.size(); i++) {
            if(reminderList.get(i).getMessage().equals(message)){
                return reminderList.get(i).getId();
            }
        }
        return -1;
    }

    //delete the reminder
    public void deleteReminder(int id){

        SQLiteDatabase db = this.getWritableDatabase();

        // The id is an int, so the clause is a plain number comparison such as id = 7; an id with
        // no row deletes nothing.
        db.delete(TABLE_REMINDER, DB_TAG_ID + " = " + id, null);

        db.close();
    }

    //insert the reminder if not present
    public void insertReminder(String message_date, String message, String url){

        List<EventObjects> reminderList = new ArrayList<>();
        Boolean isMsgExists = false;
        final Date date = convertStringToDate(message_date);
        reminderList = getReminderForDate(date);
        // A match on month, day and exact text counts as a duplicate, so a reminder with the same
        // text stored under another year also blocks the insert. Repeated calls therefore add at
        // most one row per month, day and text.
        for(int i = 0; i < reminderList.size(); i++) {
            if(reminderList.get(i).getMessage().equals(message)){
                isMsgExists = true;
            }
        }

        if(!isMsgExists) {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(DB_TAG_EVENT, message);
            // The date is stored as the caller's string, unchanged, and parsed back later by
            // convertStringToDate.
            values.put(DB_TAG_EVENT_DATE, message_date);
            values.put(DB_TAG_URL, url);

            // Inserting Row
            db.insert(TABLE_REMINDER, null, values);
            db.close(); // Closing database connection
        }
    }

    //gets all reminders
    public List<EventObjects> getAllReminders() {
        // Reminders whose date string does not parse are left out. The rest carry the read flag Y
        // and are sorted ascending by full date, year included.
        List<EventObjects> reminderList = new ArrayList<>();

        String selectQuery = "select * from " + TABLE_REMINDER;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(0);
                String message = cursor.getString(1);
                String message_date = cursor.getString(2);
                String url = cursor.getString(3);

                final Date date = convertStringToDate(message_date);
                if (date != null && !date.equals("")) {
                    EventObjects event = new EventObjects(
                            id, message, date, "Y", url);

                    reminderList.add(event);
                }
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        Collections.sort(reminderList, new Comparator<EventObjects>() {
            @Override
            public int compare(EventObjects lhs, EventObjects rhs) {
                return lhs.getDate().compareTo(rhs.getDate());
            }
        });

        return reminderList;
    }

    //gets reminder for only the date passed
    public List<EventObjects> getReminderForDate(Date reminderDate) {

        // Reads the whole reminder table and keeps rows on the same month and day as reminderDate.
        // Each result carries reminderDate rather than the stored date, so its year is the
        // caller's.
        List<EventObjects> reminderList = new ArrayList<>();

        String selectQuery = "select * from " + TABLE_REMINDER;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(0);
                String message = cursor.getString(1);
                String message_date = cursor.getString(2);
                String url = cursor.getString(3);

                final Date date = convertStringToDate(message_date);
                if (date != null && !date.equals("")) {
                    if(isSameDay(reminderDate, date)){
                        EventObjects reminder = new EventObjects(
                                id, message, reminderDate, "Y", url);

                        reminderList.add(reminder);
                    }
                }
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return reminderList;
    }

    //insert event for variable date (month, week, day of week)
    public void insertEventVariable(String message, int month, int week,
                                    int day_of_week, String url){

        // No duplicate check is made here, unlike insertReminder; each call adds a row.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(DB_TAG_EVENT, message);
        values.put(DB_TAG_MONTH, month);
        values.put(DB_TAG_WEEK, week);
        values.put(DB_TAG_DAY_OF_WEEK, day_of_week);
        values.put(DB_TAG_URL, url);

        // Inserting Row
        db.insert(TABLE_VARIABLE, null, values);
        db.close(); // Closing database connection
    }

    //insert event for the fixed date such as December 25th
    public void insertEvent(String message_date, String message, String url){

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(DB_TAG_EVENT, message);
        values.put(DB_TAG_EVENT_DATE, message_date);
        // New fixed events start with the read flag N.
        values.put(DB_TAG_READ, "N");
        values.put(DB_TAG_URL, url);

        // Inserting Row
        db.insert(TABLE_FIXED, null, values);
        db.close(); // Closing database connection
    }

    //gets the number of fixed events, zero if the database is empty
    public int isEmptyDatabase() {
        int total = 0;
        String countQuery = "select * from " + TABLE_FIXED;
        // Counts every row of the fixed table only; variable events and reminders are not counted.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        total = cursor.getCount();
        cursor.close();

        // return count
        db.close();
        return total;
    }

    //gets reminder count
    public int getReminderCount() {
        // Counts every reminder row by walking a cursor over the whole table.
        int total = 0;
        String countQuery = "select * from " + TABLE_REMINDER;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);

        total = cursor.getCount();
        cursor.close();

        // return count
        db.close();
        return total;
    }

    //get all events for the requested date
    public List<EventObjects> getEventForDate(Date event_date) {

        // Works in two passes: fixed rows on the same month and day in any stored year, then
        // variable rows whose month, weekday occurrence and weekday match event_date. For 13 May
        // 2024, a fixed row 13-05-2019 and a variable row 5, 2, 2 both match. Fixed results keep
        // their stored date and read flag, while variable ones take event_date and flag N. Fixed
        // results come first and the list is not sorted.
        List<EventObjects> eventList = new ArrayList<>();

        String selectQuery = "select * from " + TABLE_FIXED;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(0);
                String message = cursor.getString(1);
                String message_date = cursor.getString(2);
                String read = cursor.getString(3);
                String url = cursor.getString(4);

                final Date date = convertStringToDate(message_date);
                if (date != null && !date.equals("")) {
                    if (isSameDay(date, event_date)) {
                        EventObjects event = new EventObjects(
                                id, message, date, read, url);

                        eventList.add(event);
                    }
                }
            } while (cursor.moveToNext());
        }

        cursor.close();

        String selectQuery1 = "select * from " + TABLE_VARIABLE;

        // The connection stays open across both queries and is closed once at the end.
        cursor = db.rawQuery(selectQuery1, null);

        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(0);
                String event = cursor.getString(1);
                int month = cursor.getInt(2);
                int week = cursor.getInt(3);
                int day_of_week = cursor.getInt(4);
                String url = cursor.getString(5);

                Calendar dateCal = Calendar.getInstance(Locale.ENGLISH);
                dateCal.setTime(event_date);
                // DAY_OF_WEEK_IN_MONTH counts days 1 to 7 as the first occurrence, 8 to 14 as the
                // second and so on, the same numbering GridAdapter applies to calendar cells.
                if((dateCal.get(Calendar.MONTH)+1) == month &&
                        dateCal.get(Calendar.DAY_OF_WEEK_IN_MONTH) == week &&
                        dateCal.get(Calendar.DAY_OF_WEEK) == day_of_week){
                    EventObjects eventVariable = new EventObjects(
                            id, event, event_date, "N", url);
                    eventList.add(eventVariable);
                }
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return eventList;
    }

    /**
     * Compares only month and day of month in the default time zone, so 25 December of any two
     * years counts as the same day.
     */
    public boolean isSameDay(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance(Locale.ENGLISH);
        Calendar cal2 = Calendar.getInstance(Locale.ENGLISH);
        cal1.setTime(date1);
        cal2.setTime(date2);
        return cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)
                && cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Returns the variable rows in table order as stored, without resolving them to dates.
     */
    public List<EventVariable> getAllVariableEvents() {
        List<EventVariable> eventList = new ArrayList<>();

        String selectQuery = "select * from " + TABLE_VARIABLE;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(0);
                String event = cursor.getString(1);
                int month = cursor.getInt(2);
                int week = cursor.getInt(3);
                int day_of_week = cursor.getInt(4);
                String url = cursor.getString(5);

                EventVariable eventVariable = new EventVariable(
                        id, event, month, week, day_of_week, url);
                eventList.add(eventVariable);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return eventList;
    }

    public List<EventObjects> getAllFutureEvents() {

        // Lists every fixed event whose date parses, with its stored year, plus every variable
        // event resolved to a date in the current year, then sorts all of them ascending by date.
        List<EventObjects> eventList = new ArrayList<>();

        String selectQuery = "select * from " + TABLE_FIXED;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(0);
                String message = cursor.getString(1);
                String message_date = cursor.getString(2);
                String read = cursor.getString(3);
                String url = cursor.getString(4);

                final Date date = convertStringToDate(message_date);
                if (date != null && !date.equals("")) {
                    EventObjects event = new EventObjects(
                            id, message, date, read, url);

                    eventList.add(event);
                }
            } while (cursor.moveToNext());
        }

        cursor.close();

        String selectQuery1 = "select * from " + TABLE_VARIABLE;

        cursor = db.rawQuery(selectQuery1, null);

        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(0);
                String event = cursor.getString(1);
                int month = cursor.getInt(2);
                int week = cursor.getInt(3);
                int day_of_week = cursor.getInt(4);
                String url = cursor.getString(5);

                // Starts from the current moment and sets month, weekday and occurrence, from
                // which Calendar resolves the date. Month 5, week 2, day 2 becomes the second
                // Monday of May this year, keeping the current time of day.
                Calendar dateCal = Calendar.getInstance(Locale.ENGLISH);
                dateCal.set(Calendar.MONTH, (month-1));
                dateCal.set(Calendar.DAY_OF_WEEK, day_of_week);
                dateCal.set(Calendar.DAY_OF_WEEK_IN_MONTH, week);
                EventObjects eventVariable = new EventObjects(
                        id, event, dateCal.getTime(), "N", url);
                eventList.add(eventVariable);
            } while (cursor.moveToNext());
        }

        cursor.close();

        // Fixed events keep their stored year, so one stored as 25-12-2019 sorts before every
        // variable event of the current year.
        Collections.sort(eventList, new Comparator<EventObjects>() {
            @Override
            public int compare(EventObjects lhs, EventObjects rhs) {
                return lhs.getDate().compareTo(rhs.getDate());
            }
        });

        db.close();

        return eventList;
    }

    //search functionality to search event
    public List<EventObjects> getEventForKeyword(String key) {

        String keyword = key.replaceAll("'", "'");
        List<EventObjects> eventList = new ArrayList<>();

        //keyword is bound as an argument, not concatenated into the SQL
        String[] selectArgs = new String[]{"%" + keyword + "%"};
        // The pattern wraps the keyword in % on both sides, so any substring matches; for example,
        // day finds Mother's Day. SQLite's LIKE ignores case for ASCII letters by default.
        String selectQuery = "select * from " + TABLE_FIXED + " where " +
                DB_TAG_EVENT + " like ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, selectArgs);

        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(0);
                String message = cursor.getString(1);
                String message_date = cursor.getString(2);
                String read = cursor.getString(3);
                String url = cursor.getString(4);

                final Date date = convertStringToDate(message_date);
                if (date != null && !date.equals("")) {
                    EventObjects event = new EventObjects(
                            id, message, date, read, url);

                    eventList.add(event);
                }
            } while (cursor.moveToNext());
        }

        cursor.close();

        String selectQuery1 = "select * from " + TABLE_VARIABLE + " where " +
                DB_TAG_EVENT + " like ?";

        // The same bound pattern is reused for the variable table. Matches are resolved to
        // current-year dates as in getAllFutureEvents and appended after the fixed ones, unsorted.
        cursor = db.rawQuery(selectQuery1, selectArgs);

        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(0);
                String event = cursor.getString(1);
                int month = cursor.getInt(2);
                int week = cursor.getInt(3);
                int day_of_week = cursor.getInt(4);
                String url = cursor.getString(5);

                Calendar dateCal = Calendar.getInstance(Locale.ENGLISH);
                dateCal.set(Calendar.MONTH, (month-1));
                dateCal.set(Calendar.DAY_OF_WEEK, day_of_week);
                dateCal.set(Calendar.DAY_OF_WEEK_IN_MONTH, week);
                EventObjects eventVariable = new EventObjects(
                        id, event, dateCal.getTime(), "N", url);
                eventList.add(eventVariable);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return eventList;
    }

    //convert a d-MM-yyyy string to a date, null if it cannot be parsed
    private Date convertStringToDate(String dateInString) {

        // SimpleDateFormat parses leniently by default, so 31-02-2024 becomes 2 March 2024. A
        // string that does not parse yields null, and the table readers drop such rows.
        DateFormat format = new SimpleDateFormat("d-MM-yyyy", Locale.ENGLISH);
        Date date = null;
        try {
            date = format.parse(dateInString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

}

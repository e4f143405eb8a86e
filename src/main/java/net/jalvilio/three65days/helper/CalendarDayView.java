/*
 * Compound view that shows one calendar day and the events stored for it, stepping backward or
 * forward a day at a time. The two-argument constructor inflates the layout, renders the day held
 * in the shared Calendar field, and attaches the arrow listeners. Each arrow tap shifts that
 * Calendar by one day and calls setUpCalendarAdapter again. That method writes the day, date and
 * year labels and hands the date to initializeListView, which queries the Database, fills the
 * ListView through a CustomAdapter and writes a heading with the event count.
 */
package net.jalvilio.three65days.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.jalvilio.three65days.R;
import net.jalvilio.three65days.adapter.CustomAdapter;
import net.jalvilio.three65days.app.AppConst;
import net.jalvilio.three65days.database.Database;
import net.jalvilio.three65days.model.EventObjects;

public class CalendarDayView extends LinearLayout {

    private LayoutInflater inflater;
    private Context context;


    private ImageView previousButton, nextButton;
    private TextView currentDay, currentDate, currentYear ,today;
    private ListView listView;

    ArrayList<HashMap<String, String>> EventList;

    private GridView calendarGridView;


    private SimpleDateFormat todayformatter = new SimpleDateFormat("E, d MMMM", Locale.ENGLISH);
    private SimpleDateFormat newFormatter = new SimpleDateFormat("d-MM-yyyy", Locale.ENGLISH);

    /**
     * The only mutable state shared by the listeners and the rendering methods. It starts at the
     * moment of construction and keeps that time of day as whole days are added or removed.
     */
    private Calendar cal = Calendar.getInstance(Locale.ENGLISH);


    public CalendarDayView(Context context) {
        super(context);
    }

    public CalendarDayView(Context context, AttributeSet attrs) {

        super(context, attrs);
        // Skipped in the layout editor preview, so no inflation, database access or listener setup
        // happens there; the one- and three-argument constructors never run these steps either.
        if (!this.isInEditMode()) {
            this.context = context;
            initializeUILayout();
            setUpCalendarAdapter();
            setPreviousButtonClickEvent();
            setNextButtonClickEvent();

        }

    }

    public CalendarDayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    /**
     * Load control xml layout
     */
    private void initializeUILayout() {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the inflated layout inside this LinearLayout, so the
        // lookups below find the child views.
        View view = inflater.inflate(R.layout.calendar_day_layout, this);

        previousButton = (ImageView) view.findViewById(R.id.previous_month);
        nextButton = (ImageView) view.findViewById(R.id.next_month);
        currentDay = (TextView) view.findViewById(R.id.display_current_day);
        currentYear = (TextView) view.findViewById(R.id.display_current_year);
        currentDate = (TextView) view.findViewById(R.id.display_current_date);

        today = (TextView) view.findViewById(R.id.today);
        listView = (ListView) view.findViewById(R.id.list);

    }


    /**
     * Previous button click listener
     */
    private void setPreviousButtonClickEvent() {

        previousButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                cal.add(Calendar.DATE, -1);
                setUpCalendarAdapter();

            }
        });

    }

    /**
     * Next button clcik listener
     */
    private void setNextButtonClickEvent() {

        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                cal.add(Calendar.DATE, 1);

                setUpCalendarAdapter();

            }
        });

    }

    /**
     * Set up calendar adapter for current date
     */
    private void setUpCalendarAdapter() {

        currentDate.setText((AppConst.monthDateFormatter.format(cal.getTime())));
        currentYear.setText((AppConst.yearFormatter.format(cal.getTime())));
        currentDay.setText((AppConst.dayFormatter.format(cal.getTime())));
        initializeListView(cal.getTime());

    }

    private void initializeListView(Date selectedDate) {

        //Create db and get events in an ArrayList
        Database db = new Database(context);
        // The database is closed as soon as the list for the date is fetched; everything after
        // works on the returned objects.
        List<EventObjects> mEvents = db.getEventForDate(selectedDate);
        db.close();
        int events = 0;
        String allEvents = "";

        //Prepare the list
        EventList = new ArrayList<HashMap<String, String>>();
        if (mEvents.size() == 0) {
            allEvents = " - No Events";
        }

        for (int i = 0; i < mEvents.size(); i++) { //loop through the events and create hashmap accordingly
            EventObjects ev = mEvents.get(i);
            HashMap<String, String> map = new HashMap<String, String>();

            map.put("id", String.valueOf(ev.getId()));
            map.put("event", ev.getMessage());
            map.put("event_date", newFormatter.format(ev.getDate()));

            EventList.add(map);
            events++;
        }

        // Keys pair by position with the view ids: id goes to sqlite_id and event goes to message.
        String[] from = { "id", "event" };
        CustomAdapter adapter = new CustomAdapter(getContext(), EventList,
                R.layout.single_row, from, new int[] { R.id.sqlite_id, R.id.message });
        // Set the adapter
        listView.setAdapter(adapter);
        // An empty suffix here means the list was non-empty, since zero events already set " - No
        // Events"; for example, one event gives " - 1 event" and three give " - 3 events".
        if (allEvents.equals("")) {
            if (events == 1) {
                allEvents = " - " + events + " event";
            } else {
                allEvents = " - " + events + " events";
            }
        }

        // The heading is the English "E, d MMMM" form of the date followed by that suffix.
        today.setText(todayformatter.format(selectedDate) + allEvents);

    }
}

/*
 * Fills a month grid with one cell per Date in monthlyDates, colours each day number by how it
 * relates to currentDate, and marks cells that have an event. Fixed events match by day of month
 * against currentDate's month. Variable events match by month, weekday occurrence and weekday, the
 * same rule Database uses for them. Count, item and position lookups are served from monthlyDates
 * instead of ArrayAdapter's own list.
 */
package net.jalvilio.three65days.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.jalvilio.three65days.R;
import net.jalvilio.three65days.model.EventObjects;
import net.jalvilio.three65days.model.EventVariable;

public class GridAdapter extends ArrayAdapter {

    private LayoutInflater mInflater;
    private List<Date> monthlyDates;
    private Calendar currentDate;
    private List<EventObjects> allEvents;
    private List<EventVariable> variableEvents;

    public GridAdapter(Context context, List<Date> monthlyDates, Calendar currentDate,
                       List<EventObjects> allEvents, List<EventVariable> variableEvents) {
        // This resource-only super constructor leaves ArrayAdapter's internal list empty, which is
        // why getCount, getItem and getPosition are overridden below.
        super(context, R.layout.single_cell_layout);
        this.monthlyDates = monthlyDates;
        this.currentDate = currentDate;
        this.allEvents = allEvents;
        this.variableEvents = variableEvents;
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Date mDate = monthlyDates.get(position);
        Calendar dateCal = Calendar.getInstance(Locale.ENGLISH);
        dateCal.setTime(mDate);
        int dayValue = dateCal.get(Calendar.DAY_OF_MONTH);
        // Calendar months run from 0 to 11, so one is added to compare with the 1 to 12 month
        // stored for variable events.
        int displayMonth = dateCal.get(Calendar.MONTH) + 1;
        int displayYear = dateCal.get(Calendar.YEAR);
        // How many times the weekday has occurred in the month, as Database matches on.
        int displayWeek = dateCal.get(Calendar.DAY_OF_WEEK_IN_MONTH);
        // Uses Calendar weekday numbering, 1 for Sunday up to 7 for Saturday, as stored in the
        // variable table.
        int displayDay = dateCal.get(Calendar.DAY_OF_WEEK);

        int currentDay = currentDate.get(Calendar.DAY_OF_MONTH);
        int currentMonth = currentDate.get(Calendar.MONTH) + 1;
        int currentYear = currentDate.get(Calendar.YEAR);

        View view = convertView;
        if (view == null) {
            view = mInflater.inflate(R.layout.single_cell_layout, parent, false);
        }
        TextView eventIndicator = (TextView) view.findViewById(R.id.event_id);
        TextView mText = (TextView) view.findViewById(R.id.calendar_date_id);
        // A recycled cell drops the marker of its earlier date.
        eventIndicator.setVisibility(View.VISIBLE);
        eventIndicator.setBackgroundColor(Color.TRANSPARENT);

        // Take currentDate as 14 March 2024. Cell 14 March gets the highlight colour, since only
        // day and month are checked. Cell 3 March 2024 is white. A padding cell such as 28
        // February is grey with its indicator hidden, so it shows no marker even when an event
        // falls on it.
        if (dayValue == currentDay && displayMonth == currentMonth) {
            mText.setTextColor(ContextCompat.getColor(getContext(),R.color.colorEventHighlighter));
        } else if (displayMonth == currentMonth && displayYear == currentYear) {
            mText.setTextColor(ContextCompat.getColor(getContext(), R.color.colorWhite));
        } else {
            mText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_alarm_off_grey));
            eventIndicator.setVisibility(View.INVISIBLE);
        }
        mText.setText(String.valueOf(dayValue));

        Calendar eventCalendar = Calendar.getInstance(Locale.ENGLISH);
        // An event lights the indicator when its day of month equals the cell's and its month
        // equals currentDate's month; the year is not compared. A single Calendar is reused for
        // every event.
        for(int i = 0; i < allEvents.size(); i++){
            eventCalendar.setTime(allEvents.get(i).getDate());
            if (dayValue == eventCalendar.get(Calendar.DAY_OF_MONTH)
                    && (currentMonth) == (eventCalendar.get(Calendar.MONTH)+1)) {
                eventIndicator.setBackgroundColor(ContextCompat.getColor(
                        getContext(), R.color.colorEventHighlighter));
            }
        }

        // Example: a row stored as month 5, week 2, day 2 lights the cell for 13 May 2024, the
        // second Monday of May, because 13 falls in days 8 to 14.
        for(int i = 0; i < variableEvents.size(); i++){
            if(variableEvents.get(i).getMonth() == displayMonth &&
                    variableEvents.get(i).getMonth() == displayMonth &&
                    variableEvents.get(i).getWeek() == displayWeek &&
                    variableEvents.get(i).getDay_of_week() == displayDay){
                eventIndicator.setBackgroundColor(ContextCompat.getColor(
                        getContext(), R.color.colorEventHighlighter));
            }
        }

        return view;
    }

    @Override
    public int getCount() {
        // Without this override ArrayAdapter would report its empty internal list, and no cells
        // would be drawn.
        return monthlyDates.size();
    }

    @Nullable
    @Override
    public Object getItem(int position) {
        return monthlyDates.get(position);
    }

    @Override
    public int getPosition(Object item) {
        return monthlyDates.indexOf(item);
    }

}

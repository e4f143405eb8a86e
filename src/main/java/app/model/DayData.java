package app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Everything loaded for one date: its holidays, events, births and deaths. An empty DayData is a
 * valid feed, so the date and the lists are never null.
 */
public class DayData implements Serializable {
    public Calendar date = Calendar.getInstance();
    public ArrayList<DayItem> days = new ArrayList<>();
    public ArrayList<EventItem> events = new ArrayList<>();
    public ArrayList<DayEvent> births = new ArrayList<>();
    public ArrayList<DayEvent> deaths = new ArrayList<>();

    public void setDays(ArrayList<DayItem> days) {
        this.days = days;
    }

    public void setBirths(ArrayList<DayEvent> births) {
        this.births = births;
    }

    public void setDeaths(ArrayList<DayEvent> deaths) {
        this.deaths = deaths;
    }

    public void setHistory(ArrayList<EventItem> events) {
        this.events = events;
    }
}

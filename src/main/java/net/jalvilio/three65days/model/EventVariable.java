package net.jalvilio.three65days.model;

/**
 * An event that falls on the nth weekday of a month (month 1 to 12, week of the month, weekday as
 * in Calendar.DAY_OF_WEEK).
 */
public class EventVariable {
    public int id;
    public String event;
    public int month;
    public int week;
    public int dayOfWeek;
    public String url;

    public EventVariable(int id, String event, int month, int week, int dayOfWeek, String url) {
        this.id = id;
        this.event = event;
        this.month = month;
        this.week = week;
        this.dayOfWeek = dayOfWeek;
        this.url = url;
    }
}

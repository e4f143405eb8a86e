package net.jalvilio.three65days.model;

import java.util.Date;

/**
 * An event or reminder of the events database on a given date; read is "Y" or "N".
 */
public class EventObjects {
    public int id;
    public String message;
    public Date date;
    public String read;
    public String url;

    public EventObjects(int id, String message, Date date, String read, String url) {
        this.id = id;
        this.message = message;
        this.date = date;
        this.read = read;
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public Date getDate() {
        return date;
    }
}

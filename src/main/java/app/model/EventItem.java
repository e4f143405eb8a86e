package app.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A historical event, or a list header when format is "A-HEADER". Country is a prefix shown before
 * the countries and stays empty for events.
 */
public class EventItem implements Serializable {
    public int year;
    public String text = "";
    public String countries = "";
    public String country = "";
    public ArrayList<String> links = new ArrayList<>();
    public String format = "B-DATA";
}

package app.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A person born or died on the day, or a list header when sortKey is "A-HEADER". Data rows keep
 * "B-DATA", which sorts after the headers.
 */
public class DayEvent implements Serializable {
    public String name = "";
    public String profession = "";
    public ArrayList<String> links = new ArrayList<>();
    public String countries = "";
    public int birthYear;
    public int deathYear;
    public String sortKey = "B-DATA";
}

package app.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A holiday or observance. Countries are comma-separated names; continent, when set, is shown
 * before them.
 */
public class DayItem implements Serializable {
    public String title = "";
    public ArrayList<String> links = new ArrayList<>();
    public String countries = "";
    public String continent = "";
    public String description = "";
    public int weight;
    public int year;
    public String category = "";
}

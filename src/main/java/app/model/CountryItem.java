package app.model;

/**
 * A named entry of the filter lists, such as a historical period running from startYear to
 * endYear.
 */
public class CountryItem {
    public String name;
    public int startYear;
    public int endYear;
    public int id;

    public CountryItem(String name, int startYear, int endYear, int id) {
        this.name = name;
        this.startYear = startYear;
        this.endYear = endYear;
        this.id = id;
    }
}

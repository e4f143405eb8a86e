package app.settings;

import java.util.Comparator;

import app.model.DayItem;

// Orders days by year, most recent first.
public class EventYearComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {

        int firstYear = ((DayItem) o1).year;
        int secondYear = ((DayItem) o2).year;
        // Second minus first puts larger years first, so 1990 sorts before 1850.
        return secondYear - firstYear;
    }
}

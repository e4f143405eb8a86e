/*
 * Pins the behaviour of EventParser's static helpers, which turn lines of a day page's wikitext
 * into EventItem, DayEvent and DayItem objects and then filter and sort those lists. Parsing
 * checks cover years (BC read as negative), the split of a line into year, cleaned text, link
 * targets and countries, the split of a person's name from the profession, and the weights given
 * to observance days. Filters take an integer mode and a comma-separated value string: country
 * names for mode 1, era codes for mode 2. Sorts take a short order code and place header rows
 * relative to data rows. The small builders at the top make bare items with only the fields these
 * checks set.
 */
package net.jalvilio.three65days;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

import app.model.DayEvent;
import app.model.DayItem;
import app.model.EventItem;
import app.parse.EventParser;

public class EventParserTest extends AppTest {

    /**
     * The text is the format followed by the year, so event(1900, "", "A-HEADER") has the text
     * "A-HEADER1900", and a sorted list's texts show both kind and year at once.
     */
    public static EventItem event(int year, String countries, String format) {
        EventItem item = new EventItem();
        item.year = year;
        item.countries = countries;
        item.format = format;
        item.text = format + year;
        return item;
    }

    /**
     * sortKey "A-HEADER" marks a header row and "B-DATA" a normal row; the sorts are checked on
     * how they place the two.
     */
    public static DayEvent person(String name, int birthYear, int deathYear, String sortKey) {
        DayEvent person = new DayEvent();
        person.name = name;
        person.birthYear = birthYear;
        person.deathYear = deathYear;
        person.sortKey = sortKey;
        return person;
    }

    /**
     * Reduces a list of people to their names, in list order, for comparison with the expected
     * order.
     */
    public static List<String> names(List<DayEvent> people) {
        return people.stream().map(p -> p.name).collect(Collectors.toList());
    }

    @Test
    public void parseYearReadsBcAndAdYears() {
        // "44 BC" comes back as -44, an "AD" prefix reads as the bare year, and the bullet and
        // link brackets around a year are ignored.
        assertEquals(-44, EventParser.parseYear("* [[44 BC]] "));
        assertEquals(79, EventParser.parseYear("AD 79"));
        assertEquals(1770, EventParser.parseYear("* [[1770]] "));
    }

    @Test
    public void parseEventSplitsYearTextLinksAndCountries() {
        // Link targets keep the part before the pipe with spaces turned into underscores, while
        // the text keeps the label after it ("British"). The dash after the year is dropped, the
        // word "British" tags the line United Kingdom, and a parsed line gets the format B-DATA.
        EventItem event = EventParser.parseEvent("* [[1770]] – [[Boston Massacre]]: Five colonists are shot by [[British Army|British]] troops.");
        assertEquals(1770, event.year);
        assertEquals("Boston Massacre: Five colonists are shot by British troops.", event.text);
        assertEquals(Arrays.asList("Boston_Massacre", "British_Army"), event.links);
        assertEquals("United Kingdom", event.countries);
        assertEquals("B-DATA", event.format);
        // The HTML entity "&ndash;" also works as the separator, and a year without brackets is
        // read.
        assertEquals(1970, EventParser.parseEvent("1970 &ndash; A treaty goes into effect.").year);
    }

    @Test
    public void parsePersonSplitsNameFromProfession() {
        // For births the name is the first link and the profession is the text after the comma up
        // to the parenthesis, trailing space included. The line's year becomes birthYear, while
        // deathYear stays 0 because the "(d. …)" note is not read.
        DayEvent born = EventParser.parsePerson("* [[1512]] – [[Gerardus Mercator]], Flemish cartographer and mathematician (d. 1594)", "births");
        assertEquals("Gerardus Mercator", born.name);
        assertEquals("Flemish cartographer and mathematician ", born.profession);
        assertEquals(1512, born.birthYear);
        assertEquals(0, born.deathYear);
        assertEquals(Arrays.asList("Gerardus_Mercator"), born.links);
        assertEquals("B-DATA", born.sortKey);

        // For deaths the line's year goes to deathYear and birthYear stays 0. The profession gains
        // a capital first letter, and the lowercase adjective still maps to its country.
        DayEvent died = EventParser.parsePerson("* [[1827]] – [[Alessandro Volta]], italian physicist (b. 1745)", "deaths");
        assertEquals("Italian physicist ", died.profession);
        assertEquals("Italy", died.countries);
        assertEquals(1827, died.deathYear);
        assertEquals(0, died.birthYear);

        // Without a comma there is no profession: everything after the dash, including the
        // parenthesised note, becomes the name.
        DayEvent nameOnly = EventParser.parsePerson("* [[1133]] – [[Henry II of England]] (d. 1189)", "births");
        assertEquals("Henry II of England (d. 1189)", nameOnly.name);
        assertEquals("", nameOnly.profession);
    }

    @Test
    public void textAfterASecondDashStays() {
        // Only the first dash separates the year; later dashes stay in the text or the profession,
        // which is still capitalised.
        assertEquals("Apollo 11 launches – the first crewed Moon landing mission.",
                EventParser.parseEvent("* [[1969]] – [[Apollo 11]] launches – the first crewed Moon landing mission.").text);
        assertEquals("Singer – songwriter", EventParser.parsePerson("* [[1950]] – [[Ann Lee]], singer – songwriter", "births").profession);
    }

    @Test
    public void syrianIsTaggedSyriaAlone() {
        // The demonym yields a single country, not a list with other names it contains.
        assertEquals("Syria", EventParser.parsePerson("* [[1930]] – [[Hafez al-Assad]], Syrian general and politician (d. 2000)", "births").countries);
    }

    @Test
    public void parseDayCleansTheTitleAndWeighsCountriesAndNames() {
        // The title is the first link's text, and links lists every target in order. Cornwall is
        // not reported as a country, so only United Kingdom remains. The expected weight is
        // written as a sum, 13 here against 25 for the international day below.
        DayItem day = EventParser.parseDay("* [[Saint Piran's Day]] ([[Cornwall]], [[United Kingdom]])");
        assertEquals("Saint Piran's Day", day.title);
        assertEquals("United Kingdom", day.countries);
        assertEquals(Arrays.asList("Saint_Piran's_Day", "Cornwall", "United_Kingdom"), day.links);
        assertEquals(1 + 10 + 2, day.weight);

        // A name starting with "World" is tagged International without any country in the line,
        // and the text after the comma is not part of the title.
        DayItem world = EventParser.parseDay("* [[World Poetry Day]], commemorates poets");
        assertEquals("World Poetry Day", world.title);
        assertEquals("International", world.countries);
        assertEquals(1 + 20 + 2 + 2, world.weight);
    }

    @Test
    public void extractCountriesMatchesWholeWordsAndTheSpecialRules() {
        // Countries match as whole words, so "woman" gives nothing while the demonym "Omani" gives
        // Oman. In an independence day only Mexico is tagged, not Spain. A Georgia link whose
        // target is the U.S. state maps to United States. The lowercase word "international" in
        // running text gives nothing, unlike a "World" day.
        assertEquals("", EventParser.extractCountries("A woman paints a picture"));
        assertEquals("Oman", EventParser.extractCountries("An Omani ship sails"));
        assertEquals("Mexico", EventParser.extractCountries("Independence Day of Mexico from Spain"));
        assertEquals("United States", EventParser.extractCountries("[[Georgia (U.S. state)|Georgia]] joins"));
        assertEquals("International", EventParser.extractCountries("[[World Water Day]]"));
        assertEquals("", EventParser.extractCountries("Opening of the international airport day"));
    }

    @Test
    public void extractLinksAndCleanTextHandleWikiMarkup() {
        // extractLinks returns targets with underscores for spaces. cleanText keeps link labels,
        // drops ref elements with their content, turns template arguments into space-separated
        // words and strips asterisks. It also cuts the trailing "and its related observances".
        assertEquals(Arrays.asList("New_York_City", "Paris"), EventParser.extractLinks("[[New York City|NYC]] and [[Paris]]"));
        assertEquals("NYC a b bold", EventParser.cleanText("[[New York City|NYC]] <ref>x</ref>{{a|b}} *bold*"));
        assertEquals("Feast", EventParser.cleanText("Feast and its related observances"));
    }

    @Test
    public void filtersKeepMatchesByCountryAndEra() {
        ArrayList<EventItem> events = new ArrayList<>(Arrays.asList(
                event(1990, "China", "B-DATA"), event(1600, "United Kingdom,France", "B-DATA"), event(100, "", "B-DATA")));
        // With "ALL", an empty string or only commas there is nothing to filter by, and the same
        // list object comes back rather than a copy.
        assertSame(events, EventParser.filterEvents(events, 1, "ALL"));
        assertSame(events, EventParser.filterEvents(events, 1, ""));
        assertSame(events, EventParser.filterEvents(events, 1, ",,"));
        // In mode 1 an item is kept when its comma-separated countries share a whole name with the
        // list, so "Chile,France," keeps the item tagged United Kingdom and France.
        assertEquals(1990, EventParser.filterEvents(events, 1, "China,").get(0).year);
        assertEquals(1600, EventParser.filterEvents(events, 1, "Chile,France,").get(0).year);
        // In mode 2 the unknown code "x" is skipped; codes 1 and 5 keep the years 100 and 1990 and
        // drop 1600. The result comes as [100, 1990], not in the input order.
        assertEquals(Arrays.asList(100, 1990), EventParser.filterEvents(events, 2, "1,x,5").stream().map(e -> e.year).collect(Collectors.toList()));
        // Mode 3 with a country name returns an empty list here.
        assertTrue(EventParser.filterEvents(events, 3, "China").isEmpty());

        ArrayList<DayEvent> people = new ArrayList<>(Arrays.asList(person("A", 1950, 0, "B-DATA"), person("B", 0, 1700, "B-DATA")));
        people.get(0).countries = "India";
        // filterPeople uses birthYear for "birth" and deathYear for "death": era 5 keeps the 1950
        // birth, era 3 the 1700 death, and mode 1 matches the person's countries.
        assertEquals(Arrays.asList("A"), names(EventParser.filterPeople(people, "birth", 2, "5")));
        assertEquals(Arrays.asList("B"), names(EventParser.filterPeople(people, "death", 2, "3")));
        assertEquals(Arrays.asList("A"), names(EventParser.filterPeople(people, "birth", 1, "India,")));
        // A lone comma means no filter, so the same list object is returned.
        assertSame(people, EventParser.filterPeople(people, "birth", 2, ","));

        DayItem local = new DayItem();
        local.countries = "Lebanon";
        DayItem international = new DayItem();
        international.countries = "International";
        ArrayList<DayItem> days = new ArrayList<>(Arrays.asList(local, international));
        // A day tagged International survives any country filter, and the local day is kept only
        // when its own country is chosen.
        assertEquals(Arrays.asList(international), EventParser.filterDays(days, 1, "China,"));
        assertEquals(2, EventParser.filterDays(days, 1, "Lebanon,").size());
        assertSame(days, EventParser.filterDays(days, 1, "ALL"));
    }

    @Test
    public void aBoundaryYearIsKeptOnceWhenBothErasAreChosen() {
        // 1945 counts for more than one era, yet with all five codes chosen it appears once, in
        // both filterEvents and filterPeople.
        assertEquals(1, EventParser.filterEvents(new ArrayList<>(Arrays.asList(event(1945, "", "B-DATA"))), 2, "1,2,3,4,5,").size());
        assertEquals(1, EventParser.filterPeople(new ArrayList<>(Arrays.asList(person("A", 1945, 0, "B-DATA"))), "birth", 2, "1,2,3,4,5,").size());
    }

    @Test
    public void countryFiltersMatchWholeNames() {
        // Whole-name matching means Romania does not keep Oman, Nigeria does not keep Niger, and
        // Somalia does not keep Mali.
        ArrayList<EventItem> events = new ArrayList<>(Arrays.asList(event(1990, "Oman", "B-DATA")));
        assertTrue(EventParser.filterEvents(events, 1, "Romania,").isEmpty());
        ArrayList<DayEvent> people = new ArrayList<>(Arrays.asList(person("A", 1950, 0, "B-DATA")));
        people.get(0).countries = "Niger";
        assertTrue(EventParser.filterPeople(people, "birth", 1, "Nigeria,").isEmpty());
        DayItem day = new DayItem();
        day.countries = "Mali";
        assertTrue(EventParser.filterDays(new ArrayList<>(Arrays.asList(day)), 1, "Somalia,").isEmpty());
    }

    @Test
    public void sortsOrderByYearOrNameWithHeadersAhead() {
        ArrayList<DayEvent> people = new ArrayList<>(Arrays.asList(
                person("Bea", 1900, 1990, "B-DATA"), person("1900 - 1891", 1900, 1990, "A-HEADER"), person("Al", 1800, 1850, "B-DATA")));
        // On this data, code 0 gives the header first and then newest birth year first. Code 1
        // gives oldest first, with the header ahead of the data row of the same year. Code 2 gives
        // the header first and then names A to Z. Codes 3 and 4 both give Bea, Al and then the
        // header.
        assertEquals(Arrays.asList("1900 - 1891", "Bea", "Al"), names(EventParser.sortByBirth(people, (short) 0)));
        assertEquals(Arrays.asList("Al", "1900 - 1891", "Bea"), names(EventParser.sortByBirth(people, (short) 1)));
        assertEquals(Arrays.asList("1900 - 1891", "Al", "Bea"), names(EventParser.sortByBirth(people, (short) 2)));
        assertEquals(Arrays.asList("Bea", "Al", "1900 - 1891"), names(EventParser.sortByBirth(people, (short) 3)));
        assertEquals(Arrays.asList("Bea", "Al", "1900 - 1891"), names(EventParser.sortByBirth(people, (short) 4)));
        // sortByDeath orders by deathYear instead: with Bea moved to 1700, code 0 runs from the
        // header's 1990 through 1850 to 1700.
        people.get(0).deathYear = 1700;
        assertEquals(Arrays.asList("1900 - 1891", "Al", "Bea"), names(EventParser.sortByDeath(people, (short) 0)));

        ArrayList<EventItem> events = new ArrayList<>(Arrays.asList(
                event(1500, "", "B-DATA"), event(1900, "", "B-DATA"), event(1900, "", "A-HEADER")));
        // For events, code 0 puts the newest year first and code 1 the oldest first. In both, the
        // header comes ahead of the data row with the same year, 1900.
        assertEquals(Arrays.asList("A-HEADER1900", "B-DATA1900", "B-DATA1500"),
                EventParser.sortEvents(events, (short) 0).stream().map(e -> e.text).collect(Collectors.toList()));
        assertEquals(Arrays.asList("B-DATA1500", "A-HEADER1900", "B-DATA1900"),
                EventParser.sortEvents(events, (short) 1).stream().map(e -> e.text).collect(Collectors.toList()));
    }
}

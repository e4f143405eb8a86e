/*
 * Turns single lines of wiki-style markup into DayItem, EventItem and DayEvent records, then
 * filters and sorts lists of them. parseDay, parseEvent and parsePerson share three helpers.
 * cleanText strips reference tags, templates and link markup to give readable text. extractLinks
 * collects [[...]] link targets, and extractCountries maps nationality words to matching
 * CountryData.nationalities keys. The filters take a comma-separated user setting of country names
 * or 1-based period numbers, and the sorts reorder the given list in place.
 */
package app.parse;

import android.text.TextUtils;
import android.util.Log;

import app.constants.DateConstants;

import app.model.DayEvent;
import app.model.DayItem;
import app.model.EventItem;

import net.jalvilio.three65days.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EventParser {

    /**
     * parseDay and parseEvent reset this to false when they return, so setting it logs only the
     * next of those calls; parsePerson leaves it set.
     */
    public static boolean debug;

    /**
     * @return Filter to show only events for certain country or historical period
     */
    public static ArrayList<EventItem> filterEvents(ArrayList<EventItem> s, int settingLevel, String setting){
        //Don't do anything for this option
        String tempSetting = setting.replace(",,",",").trim();
        // A setting containing "ALL" anywhere, an empty one or a lone comma returns the same list
        // object. The replace first merges doubled commas, so "France,,Spain" becomes
        // "France,Spain".
        if(tempSetting.contains("ALL") || TextUtils.isEmpty(tempSetting)||tempSetting.equals(",")){
            return s;
        }
        //Default value para temp
        ArrayList<EventItem> temp = new ArrayList<>();
        // Any settingLevel other than 1 or 2 passes both branches and returns this empty list.
        EventItem curObj;

        //Filter by country
        if(settingLevel == 1){
            // A country matches when it is a whole entry of the lowercased setting, whose names
            // each end in a comma; "oman" does not match "romania,". The break adds each item at
            // most once per pass.
            for (int q=0;q<s.size();q++){
                curObj = s.get(q);
                //Check for countries
                String countries = curObj.countries;
                String[] arrayOfcountries = countries.split(",");
                for(String country:arrayOfcountries){
                    // Entries are lowercased and trimmed before matching, so " Spain" in an item
                    // still matches "spain," in the setting; empty entries from trailing commas
                    // are skipped.
                    country = country.toLowerCase().trim();
                        //Add if it is there
                        if(!TextUtils.isEmpty(country)) if(("," + tempSetting.toLowerCase()).contains("," + country + ",")) {
                            temp.add(curObj);
                            break;
                        }
                    }
                }
            }

        //Filter by historical periods
        else if(settingLevel == 2){
            // Here the setting holds 1-based indexes into DateConstants.historyPeriods, so "2,3"
            // uses entries 1 and 2. Results come out grouped by period in setting order, not in
            // input order.
            String[] periods = tempSetting.split(",");
            for(String period:periods){
                int start=0;int end=0;
                try{
                    // A non-numeric or out-of-range entry throws here, and the catch skips only
                    // that entry. So "x,2" still filters by period 2, but in "2, 3" the entry " 3"
                    // fails because only the whole setting was trimmed.
                    start = DateConstants.historyPeriods.get(Integer.valueOf(period)-1).startYear;
                    end = DateConstants.historyPeriods.get(Integer.valueOf(period)-1).endYear;
                    for (int q=0;q<s.size();q++) {
                        curObj = s.get(q);
                        int year = curObj.year;
                        // Both bounds are inclusive. Periods share their end years, so an item
                        // already added by an earlier period is not added again.
                        if(year>=start && year<=end && !temp.contains(curObj)) temp.add(curObj);
                    }
                }
                //Invalid input for historical period
                catch(Exception e){continue;}
            }
        }
        return temp;
    }

    /**
     * @return Filter to show only people for certain country or historical period
     */
    public static ArrayList<DayEvent> filterPeople(ArrayList<DayEvent> s,String type, int settingLevel, String setting){
        //Don't do anything for these options
        setting = setting.replace(",,",",").trim();
        // Same shortcut as filterEvents: a setting with "ALL", an empty one or a lone comma
        // returns the given list.
        if(setting.contains("ALL") || TextUtils.isEmpty(setting)||setting.equals(",")) return s;
        //Default value para temp
        ArrayList<DayEvent> temp = new ArrayList<>();
        DayEvent curObj;

        //Filter by country
        if(settingLevel == 1)
            for (int q=0;q<s.size();q++){
                curObj = s.get(q);
                //Check for countries
                String countries = curObj.countries;
                String[] arrayOfcountries = countries.split(",");
                for(String country:arrayOfcountries){
                    country = country.toLowerCase().trim();
                    //Add if it is there
                    if(!TextUtils.isEmpty(country)) if(("," + setting.toLowerCase()).contains("," + country + ",")) {
                        temp.add(curObj);
                        break;
                    }
                }
            }

        //Filter by historical periods
        else if(settingLevel == 2){
            String[] periods = setting.split(",");
            for(String period:periods){
                int start=0;int end=0;
                try{
                    start = DateConstants.historyPeriods.get(Integer.valueOf(period)-1).startYear;
                    end = DateConstants.historyPeriods.get(Integer.valueOf(period)-1).endYear;
                    for (int q=0;q<s.size();q++) {
                        curObj = s.get(q);
                        int year;
                        // The type "birth" or "death" picks which year is tested. Any other value
                        // tests 0, so such a person is kept only by a period whose range includes
                        // year 0.
                        if(type.equals("birth")) year = curObj.birthYear;
                        else if(type.equals("death")) year = curObj.deathYear;
                            else year=0;
                        // Bounds are inclusive, and the contains check stops a person matched by
                        // two overlapping periods from being added twice.
                        if(year>=start && year<=end && !temp.contains(curObj)) temp.add(curObj);
                    }
                }
                //Invalid input for historical period
                catch(Exception e){continue;}
            }
        }
        return temp;
    }

    /**
     * @return Filter to show only events for certain country or region
     */
    public static ArrayList<DayItem> filterDays(ArrayList<DayItem> s, int settingLevel, String setting) {
        //Don't do anything for these options
        String tempSetting = setting.replace(",,",",").trim();
        if(tempSetting.contains("ALL") || TextUtils.isEmpty(tempSetting)||tempSetting.equals(",")){
            return s;
        }
        //Default value para temp
        ArrayList<DayItem> temp = new ArrayList<>();
        DayItem curObj;
        // Only country filtering exists here; once past the ALL shortcut, any level other than 1
        // returns an empty list.
        if (settingLevel == 1){
            for (int q = 0; q < s.size(); q++) {
                curObj = s.get(q);
                //Check for countries, not relevant if not defined
                //Helper for international events
                String countries = curObj.countries;
                String[] arrayOfcountries = countries.split(",");
                for (String country : arrayOfcountries) {
                    country = country.toLowerCase().trim();
                    // An item tagged international is kept under every country setting.
                    if (country.equals("international")) {
                        temp.add(curObj);
                        break;

                    } else if (!TextUtils.isEmpty(country)) if (("," + tempSetting.toLowerCase()).contains("," + country + ",")) {
                        temp.add(curObj);
                        break;
                    }
                }
            }
        }
        return temp;
    }

    /**
     * Returns comma-joined CountryData.nationalities keys whose key or value occurs as a word in
     * the stripped, lowercased text, in the map's iteration order. Failing that it returns
     * "International" for generic world days, else an empty string. A few named observances return
     * fixed answers before any parsing.
     */
    public static String extractCountries(String str){
        String[] array;
        StringBuilder nationalities = new StringBuilder();
        //Matching pattern//
        Matcher matcher;
        //Fix for Georgia U.S. State
        if(str.contains("Georgia (U.S. state)")||str.contains("DNA Day")||str.contains("Red Hat Society Day")) return "United States";
        if(str.contains("Queensland Day")) return "Queensland, Australia";
        //For independence days only the text before "from" is used
        if(str.contains("Independence Day")){
            // Only text before the first "from" is searched, so a country named after it is not
            // tagged; the split also cuts at "from" inside longer words.
            array = str.split("from");
            str=array[0];
        }
        //Basic clearing of multiple groups of same tags
        matcher=Pattern.compile("<ref[^/>]*/>").matcher(str);
        while(matcher.find()) str = str.replace(matcher.group(0),"");
        // With the loop above, every self-closing <ref .../> is removed, but only the first
        // complete <ref>...</ref> pair and the first unclosed <ref> with its trailing text.
        matcher=Pattern.compile("<ref[^/>]*>[^<]*</ref>").matcher(str);
        if(matcher.find()) str = str.replace(matcher.group(0),"");
        matcher=Pattern.compile("<ref[^/>]*>[^<]*").matcher(str);
        if(matcher.find()) str = str.replace(matcher.group(0),"");
        // Templates such as {{a|b}} become "a b", so their words can still match.
        matcher=Pattern.compile("\\{\\{([^\\}]+)\\}\\}").matcher(str);
        while(matcher.find()) str = str.replace(matcher.group(0),matcher.group(1).replace("|"," "));
        //Remove link targets of piped hyperlinks
        matcher=Pattern.compile("\\[\\[([^\\]*]+)\\]\\]").matcher(str);
        // For a piped link, the "[[Target" part and then every "|" in the string are removed, so
        // "[[Republic of Ireland|Ireland]]" ends as "Ireland" once brackets go. Unpiped links keep
        // their text.
        while(matcher.find()){
            String hyperlinks = matcher.group(0);
            if(hyperlinks.contains("|")){
                hyperlinks = hyperlinks.split("\\|")[0];
                str=str.replace(hyperlinks,"").replace("|","");
            }
        }
        //Clearing special characters
        str = str.replace("[", "").replace("]","");
        str = str.replace("*", "");
        // Lowercasing and dropping dots, commas, slashes, brackets and "'s" turn "U.S." into "us"
        // and "Ireland's" into "ireland" for the word match below.
        str = str.toLowerCase();
        str = str.replaceAll("\\.","");
        str = str.replaceAll(",","");
        str = str.replaceAll("/","");
        str = str.replaceAll("\\(","");
        str = str.replaceAll("\\)","");
        str = str.replaceAll("\\[","");
        str = str.replaceAll("]","");
        str = str.replaceAll("'s","");
        if(debug)Log.d("PARSER_DEBUG","Line in extractCountries:"+str);
        //Main loop for nationalities
        for (Map.Entry<String, String> e : CountryData.nationalities.entrySet()){
            String key = e.getKey();String value = e.getValue();
            key = key.trim();value = value.trim();
            // Keeps an airport name from tagging the text as international; the non-short-circuit
            // & evaluates both sides.
            if(key.equals("International")&(str.contains("international airport"))) continue;
            //Check if key or value is in str
            if(Utils.containsWord(str,key.toLowerCase())||Utils.containsWord(str,value.toLowerCase()))
                //Add country if not there, as a whole name
                if(!(","+nationalities+",").contains(","+key+",")) {
                //add a comma if it is not the first country
                    if(nationalities.length()>1) nationalities.append(",");
                    // Wrapping both sides in commas tests for a whole key, so "Niger" is still
                    // added after "Nigeria". Only the first key goes in without a leading comma,
                    // giving e.g. "France,Germany".
                    nationalities.append(key);}
        }
        //Additional filtering for world and international days
        if(TextUtils.isEmpty(nationalities.toString())) {
            // Runs only when no country matched. A day mentioning "world" or "international" (but
            // not an international airport), or one of four listed observances, is tagged
            // International.
            boolean worldFlag = str.contains("world")||str.contains("international");
            if(str.contains("day")&worldFlag&!str.contains("international airport")) nationalities.append("International");
            if(str.contains("april fool")||str.contains("edible book day")||str.contains("rare disease day")||str.contains("fossil fools day")) nationalities.append("International");
        }
        return nationalities.toString();
    }

    //Parse every day in the JSON/xml file
    public static DayItem parseDay(String line){
        DayItem dayObject = new DayItem();
        //Parse individual days
        if(line.contains("Europe")&&debug==true)Log.d("PARSER_DEBUG", "---- day ----");
        // The title comes from cleaned text, while links and countries below come from the raw
        // line, whose link markup extractLinks needs.
        String text = cleanText(line);
        for (Map.Entry<String, String> e : CountryData.nationalities.entrySet()) {
            String key = e.getKey();
            String value = e.getValue();
            // This is a plain case-insensitive substring test, unlike the word match in
            // extractCountries. On the first hit the bracketed parts are cut and the loop stops.
            // When it holds, "Labour Day (most countries)" becomes "Labour Day " before trimming.
            if(text.toLowerCase().contains(key.toLowerCase()) || text.toLowerCase().contains(value.toLowerCase())){
                if(debug==true)Log.d("PARSER_DEBUG", "Line in removeCountries:"+text);
                Matcher matcher = Pattern.compile("\\([^\\)]*\\)").matcher(text);
                while(matcher.find()) {
                    String group = matcher.group();
                    if(debug==true)Log.d("PARSER_DEBUG", "1. Group matched:" + group);
                    text = text.replace(group, "");
                }
                // After balanced groups are gone, a leftover "(" opens an unclosed group, so
                // everything from it to the end is dropped.
                if(text.contains("(")){
                    matcher = Pattern.compile("\\(.*").matcher(text);
                    while(matcher.find()) {
                        String group = matcher.group();
                        if(debug==true)Log.d("PARSER_DEBUG", "2. Group matched:" + group);
                        text = text.replace(group, "");
                    }
                }
                //Special case when there is only one bracket
                if(text.contains(")")&!text.contains("(")) text = text.replace(")","");
                if(text.contains("(")&!text.contains(")")) text = text.replace("(","");
                break;
            }
        }
        //Check for 'commemorates' and remove those bits
        Matcher matcher=Pattern.compile("commemorates[^\n]*").matcher(text);
        while(matcher.find()) text = text.replace(matcher.group(),"");
        //Some filtering
        String str = text.trim();
        // A trailing separator or space is removed at most twice: "Flag Day ;" becomes "Flag Day "
        // and then "Flag Day".
        if(str.endsWith(":")||str.endsWith(";")||str.endsWith(" ")||str.endsWith(",")) str = str.substring(0,str.length()-1);
        if(str.endsWith(":")||str.endsWith(";")||str.endsWith(" ")||str.endsWith(",")) str = str.substring(0,str.length()-1);
        dayObject.title=str;
        //Extract links
        dayObject.links=extractLinks(line);
        //Get countries
        dayObject.countries=extractCountries(line);
        String cc=dayObject.countries;
        //Weight from country priorities and day names
        String day=line.trim();
        // Weight starts at 1 and adds the CountryData.countryPriorities value of each country that
        // has one. It adds 2 for " Day" and 2 for "World " in the raw line, so "World Water Day"
        // with no prioritized country scores 1+2+2 = 5.
        int weight = 1;
        if(cc.contains(",")){
            String[] array2 = cc.split(",");
            Integer m;
            for(String ac:array2){
                m=CountryData.countryPriorities.get(ac);
                if(m!=null) weight=weight+m;
            }
        }else{
            // A single country, or an empty string, is looked up whole; keys missing from the map
            // add nothing.
            Integer m = CountryData.countryPriorities.get(cc);
            if(m!=null) weight=weight+m;
        }
        if(day.contains(" Day")) weight=weight+2;
        if(day.contains("World ")) weight=weight+2;
        dayObject.weight=weight;
        if(debug==true)Log.d("PARSER_DEBUG", "Line in parseDays:"+line);
        if(debug==true)Log.d("PARSER_DEBUG","Event:"+dayObject.title+"----");
        if(debug==true)Log.d("PARSER_DEBUG","Country:"+dayObject.countries);
        if(debug==true)Log.d("PARSER_DEBUG","Hyperlinks:"+dayObject.links);
        if(debug==true)Log.d("PARSER_DEBUG","Weight:"+dayObject.weight);
        // Clears the flag so debug output covers only this call.
        debug=false;
        return dayObject;
    }

    /**
     * Builds an event from a "year – text" line. The year comes from parseYear, with BC years
     * negative, and readable text from cleanText.
     */
    public static EventItem parseEvent(String line) {
        EventItem eventObject = new EventItem();

        String[] array;
        // The line must be "year – text" or use "&ndash;" as the separator. Without a separator,
        // array has one element and array[1] throws. Only the first separator splits the line.
        String[] divider= {" – "};
        //Parse Events
        if (!line.contains("&ndash;")) array = line.split(divider[0], 2);
        else array = line.split("&ndash;", 2);

        // A year part that parseYear cannot read throws NumberFormatException out of this method.
        eventObject.year = parseYear(array[0]);
        // Countries come from this cleaned text and links from the raw array[1]. Every event here
        // gets format "B-DATA", so the format tie-break in sortEvents leaves equal-year events in
        // their current order, since Collections.sort is stable.
        eventObject.text=cleanText(array[1]);
        //Get countries
        eventObject.countries=extractCountries(eventObject.text);
        //Hyperlinks
        eventObject.links=extractLinks(array[1]);
        //Just marking the format done here
        eventObject.format="B-DATA";

        if(debug==true)Log.d("PARSER_DEBUG", "----  event  ----");
        if(debug==true)Log.d("PARSER_DEBUG", "Line:"+line);
        if(debug==true)Log.d("PARSER_DEBUG", "Array[1]:"+array[1]);
        if(debug==true)Log.d("PARSER_DEBUG","Year:"+eventObject.year);
        if(debug==true)Log.d("PARSER_DEBUG","Event:"+eventObject.text);
        if(debug==true)Log.d("PARSER_DEBUG","Countries:"+eventObject.countries);
        if(debug==true)Log.d("PARSER_DEBUG","Hyperlinks:"+eventObject.links);
        // Clears the debug flag, as parseDay does.
        debug=false;
        return eventObject;
    }

    /**
     * Key "births" sets birthYear and zeroes deathYear; any other key does the reverse. The name
     * is the cleaned text before the first comma and the profession the text after it. So "Ada
     * Lovelace, English mathematician" gives name "Ada Lovelace" and profession "English
     * mathematician".
     */
    public static DayEvent parsePerson(String line,String key){
        DayEvent personObject = new DayEvent();
        //Parse Persons
        String[] array,divider= {" – "};
        Matcher matcher;
        if (!line.contains("&ndash;")) array = line.split(divider[0], 2);
        else array = line.split("&ndash;", 2);
        //Year of birth or death
        if (key.equals("births")) {
            personObject.birthYear = parseYear(array[0]);
            personObject.deathYear = 0;
        }
        else {
            personObject.deathYear = parseYear(array[0]);
            personObject.birthYear = 0;
        }
        //Get the name
        String name = cleanText(array[1]);
        matcher = Pattern.compile("([^,]+),").matcher(name);
        // Without a comma, the whole cleaned text becomes the name and the profession stays empty.
        if(matcher.find()) {
            name = matcher.group(1);
        }
        personObject.name = name.trim();
        //Get information about him/her
        String INFO=cleanText(array[1]);
        matcher = Pattern.compile(",(.+)").matcher(INFO);
        if(matcher.find()) INFO = matcher.group(1);
        else INFO = "";
        INFO=INFO.trim();
        //Some additional filters for the description
        matcher=Pattern.compile("<ref>[^<]*</ref>").matcher(INFO);
        // Only the first <ref>...</ref>, the first parenthesized group and the first unclosed
        // <ref> are removed from the description.
        if(matcher.find()) INFO = INFO.replace(matcher.group(0),"");
        matcher=Pattern.compile("\\([^\\)]*\\)").matcher(INFO);
        if(matcher.find()) INFO = INFO.replace(matcher.group(0),"");
        matcher=Pattern.compile("<ref>[^<]*").matcher(INFO);
        if(matcher.find()) INFO = INFO.replace(matcher.group(0),"");
        //Make the first letter capital
        if(INFO!=null && INFO.length()>0) {
            // Capitalizes only the first character; an empty description stays empty.
            StringBuilder nameBuilder = new StringBuilder(INFO);
            nameBuilder.setCharAt(0, Character.toUpperCase(nameBuilder.charAt(0)));
            INFO = nameBuilder.toString();
        }else{
            INFO="";
        }
        // Countries come from the profession, not the name, so a nationality word in the
        // description decides the tag.
        personObject.profession=INFO;
        //Hyperlinks
        personObject.links=extractLinks(array[1]);
        //Extract location
        personObject.countries = extractCountries(personObject.profession);

        //Prints
        if(line.contains("Stanley")) {
            if (debug == true) Log.d("PARSER_DEBUG", "Line:" + line);
            if (debug == true) Log.d("PARSER_DEBUG", "Year:" + personObject.birthYear);
            if (debug == true) Log.d("PARSER_DEBUG", "Name:" + personObject.name);
            if (debug == true) Log.d("PARSER_DEBUG", "Hyperlinks:" + personObject.links);
            if (debug == true) Log.d("PARSER_DEBUG", "Country:" + personObject.countries);
            if (debug == true) Log.d("PARSER_DEBUG", "Profession:" + personObject.profession);
        }
        return personObject;
    }


    //Sort persons by birth year or by name
    public static ArrayList<DayEvent> sortByBirth(ArrayList<DayEvent> s,short sortType){
        // sortType 0 puts the newest birth year first, 1 the oldest first, 2 sorts names A to Z
        // and 3 Z to A. Equal keys fall back to sortKey ascending. Any other value returns the
        // list untouched; otherwise the given list is sorted in place and returned.
        Comparator<DayEvent> compareYears;
        if(sortType==0)
            compareYears = new Comparator<DayEvent>() {
                @Override
                public int compare(DayEvent o1, DayEvent o2) {
                    int result = o2.birthYear - o1.birthYear;
                    if (result == 0) result = o1.sortKey.compareTo(o2.sortKey);
                    return result;
                }
            };
        else if(sortType==1)
            compareYears = new Comparator<DayEvent>() {
                @Override
                public int compare(DayEvent o1, DayEvent o2) {
                    int result = o1.birthYear - o2.birthYear;
                    if (result == 0) result = o1.sortKey.compareTo(o2.sortKey);
                    return result;
                }
            };
        else if(sortType==2)
            compareYears = new Comparator<DayEvent>() {
                @Override
                public int compare(DayEvent o1, DayEvent o2) {
                    // String.compareTo is case-sensitive, so an uppercase Latin initial sorts
                    // before a lowercase one.
                    int result = o1.name.compareTo(o2.name);
                    if (result == 0) result = o1.sortKey.compareTo(o2.sortKey);
                    return result;
                }
            };
        else if(sortType==3)
            compareYears = new Comparator<DayEvent>() {
                @Override
                public int compare(DayEvent o1, DayEvent o2) {
                    int result = o2.name.compareTo(o1.name);
                    if (result == 0) result = o1.sortKey.compareTo(o2.sortKey);
                    return result;
                }
            };
        else return s;
        Collections.sort(s, compareYears);
        return s;
    }

    //Sort persons by death year or by name
    public static ArrayList<DayEvent> sortByDeath(ArrayList<DayEvent> s,short sortType){
        // Same four orders as sortByBirth, keyed on deathYear; people parsed as births carry
        // deathYear 0, so they sit together at year 0.
        Comparator<DayEvent> compareYears;
        if(sortType==0)
            compareYears = new Comparator<DayEvent>() {
                @Override
                public int compare(DayEvent o1, DayEvent o2) {
                    int result = o2.deathYear - o1.deathYear;
                    if (result == 0) result = o1.sortKey.compareTo(o2.sortKey);
                    return result;
                }
            };
        else if(sortType==1)
            compareYears = new Comparator<DayEvent>() {
                @Override
                public int compare(DayEvent o1, DayEvent o2) {
                    int result = o1.deathYear - o2.deathYear;
                    if (result == 0) result = o1.sortKey.compareTo(o2.sortKey);
                    return result;
                }
            };
        else if(sortType==2)
            compareYears = new Comparator<DayEvent>() {
                @Override
                public int compare(DayEvent o1, DayEvent o2) {
                    int result = o1.name.compareTo(o2.name);
                    if (result == 0) result = o1.sortKey.compareTo(o2.sortKey);
                    return result;
                }
            };
        else if(sortType==3)
            compareYears = new Comparator<DayEvent>() {
                @Override
                public int compare(DayEvent o1, DayEvent o2) {
                    int result = o2.name.compareTo(o1.name);
                    if (result == 0) result = o1.sortKey.compareTo(o2.sortKey);
                    return result;
                }
            };
        else return s;
        Collections.sort(s, compareYears);
        return s;
    }

    /**
     * Removes every <ref...>...</ref> and replaces {{a|b}} with "a b". Piped links are cut to
     * their label, then brackets, asterisks and " and its related observances" are removed and the
     * result is trimmed. "[[Mother's Day|Mothering Sunday]]*" becomes "|Mothering Sunday]]*", then
     * "Mothering Sunday]]*", and finally "Mothering Sunday".
     */
    public static String cleanText(String line){
        Matcher matcher=Pattern.compile("<ref[^>]*>[^<]*</ref>").matcher(line);
        while(matcher.find()) line = line.replace(matcher.group(0),"");
        matcher=Pattern.compile("\\{\\{([^\\}]+)\\}\\}").matcher(line);
        while(matcher.find()) line = line.replace(matcher.group(0),matcher.group(1).replace("|"," "));
        matcher=Pattern.compile("<ref[^>]*>[^<]*").matcher(line);
        // Only the first unclosed <ref> is cut, along with its text up to the next "<" or the end.
        if(matcher.find()) line = line.replace(matcher.group(0),"");
        //Remove link targets of piped hyperlinks
        matcher=Pattern.compile("\\[\\[([^\\]*]+)\\]\\]").matcher(line);
        while(matcher.find()) {
            String hyperlinks = matcher.group(0);
            if(hyperlinks.contains("|")){
                hyperlinks = hyperlinks.split("\\|")[0];
                line = line.replace(hyperlinks, "").replace("|", "");
            }
        }
        // Removing brackets is what turns the "Label]]" left by a piped link into plain "Label".
        line = line.replace("[", "").replace("]","");
        line = line.replace("*", "").replace(" and its related observances","").trim();
        return line;
    }

    //Extract hyperlinks could be made faster if we only store title
    public static ArrayList<String> extractLinks(String line){
        // Each [[...]] match loses its brackets, spaces become underscores, and the part before
        // "|" is kept, so "[[New York City|NYC]]" yields "New_York_City". Links come out in text
        // order with duplicates kept; a link containing "*" does not match.
        ArrayList<String> a = new ArrayList<>(), b = new ArrayList<>();
        String path;
        String title;
        Matcher matcher;
        matcher=Pattern.compile("\\[\\[([^\\]*]+)\\]\\]").matcher(line);
        while(matcher.find()) a.add(matcher.group().toString().substring(1).replace("[","").replace("]","").replace(" ","_"));
        for(int i =0;i<a.size();i++){
            path = a.get(i);
            title = path;
            if(path.contains("|")) title = path.split("\\|")[0];
            b.add(title);
        }
        return b;
    }

    /**
     * sortType 1 puts the oldest year first; any other value, including 0, puts the newest first.
     * Ties compare format, and the given list is sorted in place and returned.
     */
    public static ArrayList<EventItem> sortEvents(ArrayList<EventItem> s, short sortType){
        Comparator<EventItem> compareYears;
        if(sortType!=1)
            compareYears = new Comparator<EventItem>() {
                @Override
                public int compare(EventItem o1, EventItem o2) {
                    int result = o2.year- o1.year;
                    if (result == 0) result = o1.format.compareTo(o2.format);
                    return result;
                }
            };
        else
            compareYears = new Comparator<EventItem>() {
                @Override
                public int compare(EventItem o1, EventItem o2) {
                    int result = o1.year- o2.year;
                    if (result == 0) result = o1.format.compareTo(o2.format);
                    return result;
                }
            };
        Collections.sort(s, compareYears);
        return s;
    }

    /**
     * Strips link brackets, asterisks and spaces, negates years marked BC and drops AD: "[[44
     * BC]]" gives -44 and "AD 79" gives 79. Any other leftover text makes Integer.valueOf throw
     * NumberFormatException.
     */
    public static int parseYear(String y){
        y = y.replace("[","").replace("]","");
        y = y.replace("*","");
        if(y.contains("BC")) {
            y = y.replace("BC","");
            y = y.replace(" ","");
            return Integer.valueOf(y)*(-1);
        } else{
            if(y.contains("AD")) y = y.replace("AD","");
            y = y.replace(" ","");
            return Integer.valueOf(y);
        }
    }
}

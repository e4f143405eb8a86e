/*
 * Collects helpers the app shares: one-time seeding of the event tables, dp and sp to pixel
 * conversion, a connectivity check, date parsing, whole-word matching and theme switching. Only
 * initializeEvents uses instance state: it needs a Utils built with a Context, and it opens, fills
 * and closes its own Database on each call. Every other helper is static and works only from its
 * arguments, so callers use them without an instance. dp2px and sp2px read density from the
 * Resources passed in, isNetworkAvailable asks the ConnectivityManager, and applyTheme goes
 * through AppCompatDelegate. Nothing is cached between calls, so each result is computed fresh
 * from the current arguments and system state.
 */
package net.jalvilio.three65days.utils;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AppCompatDelegate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import net.jalvilio.three65days.database.Database;

/**
 * Groups the helpers as one class that mixes a single instance method with static ones.
 * "deprecation" silences warnings from ConnectivityManager.TYPE_MOBILE, TYPE_WIFI and NetworkInfo
 * in isNetworkAvailable. "WeakerAccess" stops the IDE from asking to narrow the public members.
 * Removing the annotation changes no behaviour, only the warnings shown at build time.
 */
@SuppressWarnings({"deprecation", "WeakerAccess"})
public class Utils {

    // Held only so initializeEvents can open a Database. The static helpers never read it, so a
    // Utils instance is needed only for seeding. Because the field keeps the reference for the
    // object's whole life, an instance should not outlive the Context it was given.
    private Context mContext;
    /**
     *
     * @param c Context
     * When the object is instantiated , the context is passed as the argument
     */
    public Utils(Context c){
        // Stores the context as given with no null check. Any problem with it surfaces only later,
        // when initializeEvents hands it to the Database constructor.
        mContext = c;
    }

    /**
     * Fills the event tables with the default fixed-date and variable-date events
     * when the database has no events yet.
     */
    public void initializeEvents(){

        // Opens a fresh Database on every call rather than sharing one. The matching close at the
        // end of the method runs whether or not any rows were inserted.
        Database db = new Database(mContext);

        // Seeding happens only when isEmptyDatabase returns exactly 0. Any other value, positive
        // or negative, skips every insert below. Calling this method on each start therefore adds
        // the defaults once, as long as the count stays nonzero after the first run. If the tables
        // are cleared later, the next call fills them again.
        if (db.isEmptyDatabase()!=0){
            // Event Table already has some data
        }
        else {
            // Each fixed-date row is one insertEvent call: a date string, a display name and a
            // third string that holds a link or is empty when there is none. Every date here uses
            // the dd-MM-yyyy layout with the same year, which convertStringToDate's d-MM-yyyy
            // pattern also accepts because a d field reads two digits too. Several days have more
            // than one row, and each call adds its own row, so a date can carry many events.
            // Insert order follows the order of these lines, and nothing is batched, so each call
            // writes separately.
            db.insertEvent("01-01-2017","New Year's Day","");
            db.insertEvent("01-01-2017","Global Family Day","");
            db.insertEvent("04-01-2017","World Braille Day","");
            db.insertEvent("09-01-2017","NRI Day","");
            db.insertEvent("10-01-2017","World Laughter Day","");
            db.insertEvent("11-01-2017","International Parity at Work Day","");
            db.insertEvent("12-01-2017","National Youth Day","");
            db.insertEvent("15-01-2017","Army Day","");
            db.insertEvent("18-01-2017","International Religion Day","");
            db.insertEvent("20-01-2017","World Religion Day","");
            db.insertEvent("23-01-2017","International Freedom Day","");
            db.insertEvent("25-01-2017","National Voters Day (India)","");
            db.insertEvent("25-01-2017","National Tourism Day (India)","");
            db.insertEvent("26-01-2017","International Fisherman Day","");
            db.insertEvent("26-01-2017","International Environmental Education Day","");
            db.insertEvent("26-01-2017","International Customs Day","");
            db.insertEvent("26-01-2017","Republic Day (India)","");
            db.insertEvent("27-01-2017","International Day of Commemoration in Memory of the Victims of the Holocaust","");
            db.insertEvent("27-01-2017","International Holocaust Remembrance Day","");
            db.insertEvent("27-01-2017","International Outer Space Day","");
            db.insertEvent("28-01-2017","Data Protection Day","");
            db.insertEvent("28-01-2017","International Reducing CO2 Emissions Day","");
            db.insertEvent("30-01-2017","International of Nonviolence and Peace Day","");
            db.insertEvent("30-01-2017","World Leprosy Day","");
            db.insertEvent("30-01-2017","Martyrs' Day","");
            db.insertEvent("31-01-2017","Street Children's Day","");
            db.insertEvent("02-02-2017","World Wetlands Day","");
            db.insertEvent("04-02-2017","World Cancer Day","");
            db.insertEvent("05-02-2017","World Nutella Day","www.nutelladay.com");
            db.insertEvent("06-02-2017","International Day of Zero Tolerance to Female Genital Mutilation","");
            db.insertEvent("11-02-2017","International Day of Women and Girls in Science","");
            db.insertEvent("11-02-2017","World Day of the Sick","");
            db.insertEvent("12-02-2017","Darwin Day","");
            db.insertEvent("13-02-2017","World Radio Day","");
            db.insertEvent("14-02-2017","Valentines' Day","");
            db.insertEvent("15-02-2017","World Cholangiocarcinoma Day","");
            db.insertEvent("20-02-2017","World Day of Social Justice","");
            db.insertEvent("21-02-2017","International Mother Language Day","");
            db.insertEvent("22-02-2017","Scouts' Day","");
            db.insertEvent("22-02-2017","A Day Without News","");
            db.insertEvent("24-02-2017","Defend the Donut Day","");
            db.insertEvent("24-02-2017","Central Excise Day","");
            db.insertEvent("27-02-2017","World NGO Day","");
            db.insertEvent("28-02-2017","National Science Day","");
            db.insertEvent("01-03-2017","Zero Discrimination Day","");
            db.insertEvent("01-03-2017","World Civil Defence Day","");
            db.insertEvent("03-03-2017","World Wildlife Day","");
            db.insertEvent("04-03-2017","World Day of Fight Against Sexual Exploitation","");
            db.insertEvent("08-03-2017","International Women's Day","");
            db.insertEvent("15-03-2017","World Consumer Rights Day","");
            db.insertEvent("15-03-2017","World Disabled Day","");
            db.insertEvent("16-03-2017","National Vaccination Day","");
            db.insertEvent("15-03-2017","World Contact Day","");
            db.insertEvent("18-03-2017","Ordinance Factory Day (India)","");
            db.insertEvent("20-03-2017","World Day of Theatre for Children and Young People","");
            db.insertEvent("20-03-2017","International Day of Happiness","");
            db.insertEvent("20-03-2017","French Language Day","");
            db.insertEvent("20-03-2017","World Oral Health Day","");
            db.insertEvent("20-03-2017","International Day of Francophonie","");
            db.insertEvent("20-03-2017","World Sparrow Day","");
            db.insertEvent("21-03-2017","International Day for the Elimination of Racial Discrimination","");
            db.insertEvent("21-03-2017","World Poetry Day","");
            db.insertEvent("21-03-2017","International Day of Nowruz","");
            db.insertEvent("21-03-2017","World Down Syndrome Day","");
            db.insertEvent("21-03-2017","International Day of Forests","");
            db.insertEvent("21-03-2017","World Puppetry Day","");
            db.insertEvent("21-03-2017","World Forestry Day","");
            db.insertEvent("22-03-2017","World Water Day","");
            db.insertEvent("23-03-2017","World Meteorological Day","");
            db.insertEvent("24-03-2017","International Day for the Right to the Truth concerning Gross Human Rights Violations and for the Dignity of Victims","");
            db.insertEvent("24-03-2017","World Tuberculosis Day","");
            db.insertEvent("25-03-2017","International Day of Remembrance of the Victims of Slavery and the Transatlantic Slave Trade","");
            db.insertEvent("25-03-2017","International Day of Solidarity with Detained and Missing Staff Members","");
            db.insertEvent("25-03-2017","Observance of National Genocide Day","");
            db.insertEvent("27-03-2017","International launch of Global Money Week","");
            db.insertEvent("27-03-2017","World Theatre Day","");
            db.insertEvent("01-04-2017","World April Fools' Day","");
            db.insertEvent("01-04-2017","Fun at Work Day","");
            db.insertEvent("01-04-2017","International Pillow Fight Day","http://pillowfightday.com/about/");
            db.insertEvent("02-04-2017","World Autism Awareness Day","");
            db.insertEvent("02-04-2017","International Children's Book Day","");
            db.insertEvent("03-04-2017","World Party Day","");
            db.insertEvent("04-04-2017","International Day for Mine Awareness and Assistance in Mine Action","");
            db.insertEvent("05-04-2017","National Maritime Day","");
            db.insertEvent("06-04-2017","International Day of Sport for Development and Peace","");
            db.insertEvent("07-04-2017","International Day of Reflection on the Genocide in Rwanda","");
            db.insertEvent("07-04-2017","Day of Remembrance of the Victims of the Rwanda Genocide","");
            db.insertEvent("07-04-2017","World Health Day","");
            db.insertEvent("08-04-2017","International Romani Day","");
            db.insertEvent("10-04-2017","Siblings Day","");
            db.insertEvent("11-04-2017","World Parkinson's Day","https://www.worldparkinsonsday.com/");
            db.insertEvent("12-04-2017","International Day of Human Space Flight","");
            db.insertEvent("17-04-2017","World Hemophilia Day","");
            db.insertEvent("18-04-2017","International Day For Monuments and Sites","");
            db.insertEvent("18-04-2017","World Heritage Day","");
            db.insertEvent("18-04-2017","World Amateur Radio Day  ","");
            db.insertEvent("20-04-2017","Chinese Language Day","");
            db.insertEvent("20-04-2017","International day for cannabis-related protests and events","");
            db.insertEvent("21-04-2017","World Creativity and Innovation Day","");
            db.insertEvent("21-04-2017","Secretaries' Day","");
            db.insertEvent("21-04-2017","National Civil Services Day","");
            db.insertEvent("22-04-2017","International Mother Earth Day","");
            db.insertEvent("23-04-2017","World Book and Copyright Day","");
            db.insertEvent("23-04-2017","English Language Day","");
            db.insertEvent("23-04-2017","Spanish Language Day","");
            db.insertEvent("24-04-2017","World Day for Laboratory Animals","");
            db.insertEvent("25-04-2017","World Malaria Day","");
            db.insertEvent("26-04-2017","International Chernobyl Disaster Remembrance Day","");
            db.insertEvent("26-04-2017","World Intellectual Property Day","");
            db.insertEvent("28-04-2017","World Day for Safety and Health at Work","");
            db.insertEvent("29-04-2017","Day of Remembrance for all Victims of Chemical Warfare","");
            db.insertEvent("29-04-2017","International Dance Day","");
            db.insertEvent("29-04-2017","International Bee Day","");
            db.insertEvent("30-04-2017","International Jazz Day","");
            db.insertEvent("01-05-2017","International Workers' Day","");
            db.insertEvent("01-05-2017", "May Day", "");
            db.insertEvent("02-05-2017","World Tuna Day","");
            db.insertEvent("03-05-2017","World Press Freedom Day","");
            db.insertEvent("04-05-2017","International Firefighters' Day","");
            db.insertEvent("04-05-2017","Star Wars Day","");
            db.insertEvent("04-05-2017","Coal Miners' Day","");
            db.insertEvent("05-05-2017","International Midwives Day","");
            db.insertEvent("07-05-2017","National Tourism Day (US)","");
            db.insertEvent("08-05-2017","World Thalassaemia Day","http://www.indiacelebrating.com/events/world-thalassemia-day/");
            db.insertEvent("08-05-2017","World Red Cross and Red Crescent Day","");
            db.insertEvent("09-05-2017","Europe Day","");
            db.insertEvent("10-05-2017","World Lupus Day","http://www.worldlupusday.org");
            db.insertEvent("11-05-2017","National Technology Day","");
            db.insertEvent("12-05-2017","International Nurses Day","");
            db.insertEvent("12-05-2017","International CFS Awareness Day","https://www.may12th.org");
            db.insertEvent("15-05-2017","International Day of Families","");
            db.insertEvent("17-05-2017","Information Society Day","");
            db.insertEvent("17-05-2017","International Day Against Homophobia and Transphobia","");
            db.insertEvent("17-05-2017","World Telecommunication Day","");
            db.insertEvent("17-05-2017","World Hypertension Day","");
            db.insertEvent("18-05-2017","World AIDS Vaccine Day","");
            db.insertEvent("18-05-2017","International AIDS Candlelight Memorial","");
            db.insertEvent("18-05-2017","International Museum Day","");
            db.insertEvent("21-05-2017","Anti-terrorism Day","");
            db.insertEvent("21-05-2017","World Day for Cultural Diversity for Dialogue and Development","");
            db.insertEvent("22-05-2017","International Day for Biological Diversity","");
            db.insertEvent("22-05-2017","World Goth Day","");
            db.insertEvent("23-05-2017","International Day to End Obstetric Fistula","");
            db.insertEvent("23-05-2017","World Turtle Day","");
            db.insertEvent("24-05-2017","Commonwealth Day India","");
            db.insertEvent("25-05-2017","Geek Pride Day","");
            db.insertEvent("25-05-2017","Towel Day","");
            db.insertEvent("28-05-2017","International Hamburger Day","");
            db.insertEvent("28-05-2017","World Hunger Day","http://www.worldhungerday.org/");
            db.insertEvent("29-05-2017","International Day of UN Peacekeepers","");
            db.insertEvent("31-05-2017","World No-Tobacco Day","");
            db.insertEvent("01-06-2017","Global Day of Parents","");
            db.insertEvent("01-06-2017","International Children's Day","");
            db.insertEvent("04-06-2017","International Day of Innocent Children Victims of Aggression","");
            db.insertEvent("05-06-2017","World Environment Day","");
            db.insertEvent("06-06-2017","Russian Language Day","");
            db.insertEvent("06-06-2017","World Pest Day","");
            db.insertEvent("08-06-2017","World Oceans Day","");
            db.insertEvent("12-06-2017","World Day Against Child Labour","");
            db.insertEvent("12-06-2017","International Shia Day","");
            db.insertEvent("13-06-2017","International Albinism Awareness Day","");
            db.insertEvent("14-06-2017","World Blood Donor Day","");
            db.insertEvent("15-06-2017","World Elder Abuse Awareness Day","");
            db.insertEvent("15-06-2017","Global Wind Day","");
            db.insertEvent("16-06-2017","International Day of Family Remittances","");
            db.insertEvent("17-06-2017","World Day to Combat Desertification and Drought","");
            db.insertEvent("18-06-2017","Sustainable Gastronomy Day","");
            db.insertEvent("18-06-2017","Autistic Pride Day","");
            db.insertEvent("19-06-2017","International Day for the Elimination of Sexual Violence in Conflict","");
            db.insertEvent("20-06-2017","World Refugee Day","");
            db.insertEvent("21-06-2017","International Day of Yoga","");
            db.insertEvent("21-06-2017","World Music Day","");
            db.insertEvent("23-06-2017","United Nations Public Service Day","");
            db.insertEvent("23-06-2017","International Widows' Day","");
            db.insertEvent("23-06-2017","World Whistleblowers Day","");
            db.insertEvent("25-06-2017","Day of the Seafarer","");
            db.insertEvent("25-06-2017","World Vitiligo Day","");
            db.insertEvent("26-06-2017","International Day against Drug Abuse and Illicit Trafficking","");
            db.insertEvent("26-06-2017","United Nations International Day in Support of Victims of Torture","");
            db.insertEvent("26-06-2017","International day against Drug abuse & Illicit Trafficking","");
            db.insertEvent("27-06-2017","Micro-, Small and Medium-sized Enterprises Day","");
            db.insertEvent("30-06-2017","International Asteroid Day","");
            db.insertEvent("30-06-2017","United Nations International Asteroid Day raises public awareness of the asteroid impact hazard","");
            db.insertEvent("01-07-2017","International Joke Day","");
            db.insertEvent("02-07-2017","World Sports Journalists Day","");
            db.insertEvent("02-07-2017","World UFO Day","");
            db.insertEvent("06-07-2017","World Zoonoses Day","");
            db.insertEvent("07-07-2017","Global Forgiveness Day","");
            db.insertEvent("11-07-2017","World Population Day","");
            db.insertEvent("12-07-2017","Malala Day","");
            db.insertEvent("15-07-2017","World Youth Skills Day","");
            db.insertEvent("17-07-2017","World Day for International Justice","");
            db.insertEvent("18-07-2017","Nelson Mandela International Day","");
            db.insertEvent("26-07-2017","International Day for the Conservation of the Mangrove Ecosystem","");
            db.insertEvent("28-07-2017","World Hepatitis Day","");
            db.insertEvent("29-07-2017","International Tiger Day","");
            db.insertEvent("30-07-2017","World Day against Trafficking in Persons","");
            db.insertEvent("04-08-2017","Aboriginal Children's Day","");
            db.insertEvent("06-08-2017","Hiroshima Day","");
            db.insertEvent("08-08-2017","International Cat Day","");
            db.insertEvent("09-08-2017","International Day of the World's Indigenous People","");
            db.insertEvent("09-08-2017","Nagasaki Day","");
            db.insertEvent("09-08-2017","Quit India Day ","");
            db.insertEvent("12-08-2017","International Youth Day","");
            db.insertEvent("13-08-2017","International Lefthanders Day","");
            db.insertEvent("15-08-2017","Independence Day (India)","");
            db.insertEvent("19-08-2017","Photography Day","");
            db.insertEvent("19-08-2017","World Humanitarian Day","");
            db.insertEvent("21-08-2017","World Fashion Day","");
            db.insertEvent("23-08-2017","International Day for the Remembrance of the Slave Trade and its Abolition","");
            db.insertEvent("29-08-2017","International Day against Nuclear Tests","");
            db.insertEvent("29-08-2017","National Sports Day (India)","https://en.wikipedia.org/wiki/National_Sports_Day#India");
            db.insertEvent("30-08-2017","International Day of the Victims of Enforced Disappearances","");
            db.insertEvent("30-08-2017","International Day of the Disappeared","");
            db.insertEvent("02-09-2017","World Coconut Day","");
            db.insertEvent("05-09-2017","International Day of Charity","");
            db.insertEvent("05-09-2017","Teachers' Day (India)","");
            db.insertEvent("08-09-2017","International Literacy Day","");
            db.insertEvent("10-09-2017","World Suicide Prevention Day","");
            db.insertEvent("12-09-2017","United Nations Day for South-South Cooperation","");
            db.insertEvent("14-09-2017","Hindi Divas","");
            db.insertEvent("15-09-2017","Engineer's Day","https://en.wikipedia.org/wiki/Engineer%27s_Day");
            db.insertEvent("15-09-2017","International Day of Democracy","");
            db.insertEvent("16-09-2017","International Day for the Preservation of the Ozone Layer","");
            db.insertEvent("16-09-2017","World Ozone Day","");
            db.insertEvent("18-09-2017","World Water Monitoring Day","");
            db.insertEvent("19-09-2017","International Talk Like a Pirate Day","");
            db.insertEvent("21-09-2017","International Day of Peace","");
            db.insertEvent("21-09-2017","Alzheimer's Day","");
            db.insertEvent("26-09-2017","International Day for the Total Elimination of Nuclear Weapons","");
            db.insertEvent("26-09-2017","European Day of Languages","");
            db.insertEvent("26-09-2017","Day of the Deaf","");
            db.insertEvent("27-09-2017","World Tourism Day","");
            db.insertEvent("28-09-2017","World Rabies Day","");
            db.insertEvent("28-09-2017","International Right to Know Day","");
            db.insertEvent("28-09-2017","International Safe Abortion Day","");
            db.insertEvent("29-09-2017","World Heart Day","");
            db.insertEvent("29-09-2017","International Coffee Day","");
            db.insertEvent("30-09-2017","Blasphemy Day","");
            db.insertEvent("30-09-2017","International Translation Day","");
            db.insertEvent("01-10-2017","International Day of Older Persons","");
            db.insertEvent("01-10-2017","World Vegetarian Day","");
            db.insertEvent("01-10-2017","International Day of the Elderly","");
            db.insertEvent("02-10-2017","International Day of Non-Violence","");
            db.insertEvent("02-10-2017","World Cerebral Palsy Day","");
            db.insertEvent("03-10-2017","World Habitat Day","");
            db.insertEvent("04-10-2017","World Animal Welfare Day","");
            db.insertEvent("05-10-2017","World Teachers' Day","");
            db.insertEvent("08-10-2017","Indian Air Force Day","");
            db.insertEvent("09-10-2017","World Post Day","");
            db.insertEvent("10-10-2017","World Mental Health Day","");
            db.insertEvent("10-10-2017","National Post Day","");
            db.insertEvent("11-10-2017","International Day of the Girl Child","");
            db.insertEvent("13-10-2017","International Day for Disaster Reduction","");
            db.insertEvent("13-10-2017","World Thrombosis Day","");
            db.insertEvent("13-10-2017","UN International Day for National disaster reduction","");
            db.insertEvent("14-10-2017","World Standards Day","");
            db.insertEvent("15-10-2017","International Day of Rural Women","");
            db.insertEvent("15-10-2017","Global Handwashing Day","");
            db.insertEvent("15-10-2017","World White Cane Day( guiding the Blind)","");
            db.insertEvent("16-10-2017","World Food Day","");
            db.insertEvent("16-10-2017","National Boss Day (Boss's Day)","");
            db.insertEvent("17-10-2017","International Day for the Eradication of Poverty","");
            db.insertEvent("18-10-2017","World Vasectomy Day","");
            db.insertEvent("20-10-2017","World Osteoporosis Day","");
            db.insertEvent("20-10-2017","World Statistics Day","");
            db.insertEvent("22-10-2017","International Stuttering Awareness Day","");
            db.insertEvent("24-10-2017","United Nations Day","");
            db.insertEvent("24-10-2017","World Development Information Day","");
            db.insertEvent("24-10-2017","World Tripe Day","");
            db.insertEvent("24-10-2017","UN Day, World development information Day","");
            db.insertEvent("26-10-2017","Intersex Awareness Day","");
            db.insertEvent("27-10-2017","World Day for Audiovisual Heritage","");
            db.insertEvent("28-10-2017","International Animation Day","");
            db.insertEvent("29-10-2017","World Stroke Day","");
            db.insertEvent("30-10-2017","World Thrift Day","");
            db.insertEvent("31-10-2017","World Cities Day","");
            db.insertEvent("01-11-2017","World Vegan Day","");
            db.insertEvent("02-11-2017","International Day to End Impunity for Crimes against Journalists","");
            db.insertEvent("05-11-2017","World Tsunami Awareness Day","");
            db.insertEvent("06-11-2017","International Day for Preventing the Exploitation of the Environment in War and Armed Conflict","");
            db.insertEvent("08-11-2017","International Day of Radiology","");
            db.insertEvent("10-11-2017","World Science Day for Peace and Development","");
            db.insertEvent("12-11-2017","World Pneumonia Day","");
            db.insertEvent("13-11-2017","World Kindness Day","");
            db.insertEvent("14-11-2017","World Diabetes Day","");
            db.insertEvent("14-11-2017","Children's Day (India )","");
            db.insertEvent("15-11-2017","Day of the Imprisoned Writer","");
            db.insertEvent("16-11-2017","International Day for Tolerance","");
            db.insertEvent("17-11-2017","International Students Day","");
            db.insertEvent("17-11-2017","World Prematurity Day","");
            db.insertEvent("17-11-2017","International Candidate Attorney Day","");
            db.insertEvent("19-11-2017","World Toilet Day","");
            db.insertEvent("19-11-2017","International Men's Day","");
            db.insertEvent("20-11-2017","Africa Industrialization Day","");
            db.insertEvent("20-11-2017","Universal Children\u2019s Day","");
            db.insertEvent("20-11-2017","Transgender Day of Remembrance","");
            db.insertEvent("21-11-2017","World Television Day","");
            db.insertEvent("21-11-2017","World Hello Day","");
            db.insertEvent("25-11-2017","International Day for the Elimination of Violence against Women","");
            db.insertEvent("29-11-2017","International Day of Solidarity with Palestinian People","");
            db.insertEvent("01-12-2017","World AIDS Day","");
            db.insertEvent("02-12-2017","International Day for the Abolition of Slavery","");
            db.insertEvent("03-12-2017","International Day of Persons with Disabilities","");
            db.insertEvent("04-12-2017","International Cheetah Day","");
            db.insertEvent("04-12-2017","Navy Day","");
            db.insertEvent("05-12-2017","International Volunteer Day for Economic and Social Development","");
            db.insertEvent("05-12-2017","World Soil Day","");
            db.insertEvent("07-12-2017","International Civil Aviation Day","");
            db.insertEvent("07-12-2017","Armed Forces Flag Day","");
            db.insertEvent("09-12-2017","International Day of Commemoration and Dignity of the Victims of the Crime of Genocide and of the Prevention of this Crime","");
            db.insertEvent("09-12-2017","International Anti-Corruption Day","");
            db.insertEvent("10-12-2017","Human Rights Day","");
            db.insertEvent("11-12-2017","International Mountain Day","");
            db.insertEvent("12-12-2017","International Day of Neutrality","");
            db.insertEvent("18-12-2017","International Migrants Day","");
            db.insertEvent("18-12-2017","Arabic Language Day","");
            db.insertEvent("20-12-2017","International Human Solidarity Day","");
            db.insertEvent("23-12-2017","Kisan Divas/Farmer's Day","");
            // Last fixed-date entry. The variable-date inserts below sit in the same else branch,
            // so both tables are filled together or not at all.
            db.insertEvent("29-12-2017","International Cello Day","");

            // Each variable-date row is one insertEventVariable call: a name, three integers and a
            // link or empty string. The integers pass through unchanged, and their meaning is
            // fixed by Database.insertEventVariable, so new rows must keep the same argument
            // order. A name may also appear in the fixed-date block, and each call still adds its
            // own row, so both entries exist side by side.
            db.insertEventVariable("World Religion Day",1,3,1,"https://en.wikipedia.org/wiki/World_Religion_Day");
            db.insertEventVariable("World Marriage Day",2,2,1,"");
            db.insertEventVariable("Commonwealth Day",3,2,2,"");
            db.insertEventVariable("World Kidney Day",3,2,5,"http://www.worldkidneyday.org/about/world-kidney-day/");
            db.insertEventVariable("World Laughter Day ",5,1,1,"");
            db.insertEventVariable("International Dawn Chorus Day",5,1,1,"https://en.wikipedia.org/wiki/Dawn_chorus_(birds)#International_Dawn_Chorus_Day");
            db.insertEventVariable("World Asthma Day ",5,1,3,"");
            db.insertEventVariable("World Migratory Bird Day",5,2,7,"https://en.wikipedia.org/wiki/Bird_Day#World_Migratory_Bird_Day");
            db.insertEventVariable("Mother's Day ",5,2,1,"");
            db.insertEventVariable("World Fair Trade Day ",5,2,7,"");
            db.insertEventVariable("Whisky Day",5,3,7,"https://en.wikipedia.org/wiki/World_Whisky_Day");
            db.insertEventVariable("Father's Day",6,3,1,"https://en.wikipedia.org/wiki/Father%27s_Day");
            db.insertEventVariable("International Day of Cooperatives",7,1,7,"");
            db.insertEventVariable("Parents Day",7,4,1,"https://en.wikipedia.org/wiki/Parents%27_Day");
            db.insertEventVariable("International Friendship Day",8,1,1,"");
            db.insertEventVariable("International Beer Day ",8,1,6,"");
            db.insertEventVariable("Labor Day",9,1,2,"https://en.wikipedia.org/wiki/Labor_Day");
            db.insertEventVariable("World Maritime Day ",9,5,5,"");
            db.insertEventVariable("World Habitat Day",10,1,2,"");
            db.insertEventVariable("World Smile Day",10,1,6,"");
            db.insertEventVariable("World Sight Day ",10,2,5,"");
            db.insertEventVariable("International Migratory Bird Day",10,2,7,"");
            db.insertEventVariable("World Day of Remembrance for Road Traffic Victims  ",11,3,1,"");
            db.insertEventVariable("World Philosophy Day ",11,3,5,"");


        }
        // Runs after both branches, so the connection opened above is released whether the tables
        // were filled or already had data.
        db.close();
    }

    /**
     *
     * @param resources Resources class of the context
     * @param dp Dp value
     * @return pixels
     * This methods converts the dp value to pixels based on the
     * screen density
     */
    public static float dp2px(Resources resources, float dp){
        // density is the display's scale against a 160 dpi baseline. For example, a density of 2.0
        // means one dp spans two physical pixels.
        final float scale = resources.getDisplayMetrics().density;
        // Scales dp to pixels and adds 0.5 so a caller that casts to int gets the nearest whole
        // pixel. For example, dp 10 at density 2.0 gives 20.5, which casts to 20. dp 10.3 at
        // density 1.5 gives 15.95, which casts to 15, while 15.45 without the offset would also
        // cast to 15. The returned float itself keeps the offset, so callers that use it unrounded
        // get a value half a pixel larger than dp times density.
        return  dp * scale + 0.5f;
    }

    /**
     * This methods converts the sp (scale independent ) values
     * to pixels
     * @param resources Resources class of the context
     * @param sp sp values
     * @return pixels
     */
    public static float sp2px(Resources resources,float sp){
        // scaledDensity is the screen density multiplied by the user's font-size setting. Sp
        // values therefore grow when the user enlarges system text, unlike dp2px, which ignores
        // that setting.
        final float scale = resources.getDisplayMetrics().scaledDensity;
        // Multiplies with no rounding offset, unlike dp2px. For example, sp 14 with scaledDensity
        // 3.0 returns exactly 42.0, and a caller casting to int truncates any fraction.
        return sp * scale;
    }

    /**
     *
     * @param context Context
     * @return true if network is available and false is not available or
     * if error
     */
    public static boolean isNetworkAvailable(Context context){
        // The whole lookup sits in the try, so any exception thrown while getting the service or
        // reading network info ends the method with false instead of propagating. This includes a
        // missing network-state permission or a null service.
        try{
            // Only mobile and Wi-Fi count as available. An active connection of any other type,
            // such as Ethernet, leaves the loop without a match and the method returns false.
            int [] networkTypes = {ConnectivityManager.TYPE_MOBILE,
                    ConnectivityManager.TYPE_WIFI};
            // The cast assumes getSystemService returns a ConnectivityManager for
            // CONNECTIVITY_SERVICE. If it returns null, the call in the loop throws and the catch
            // turns that into false.
            ConnectivityManager cm =
                    (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // Walks the accepted types in order, mobile first, and returns on the first one that
            // matches the active network. Since at most one network is active at a time, the order
            // does not change the result.
            for (int networkType : networkTypes){
                // Asks for the active network again on each pass, so the two passes may in
                // principle see different networks if connectivity changes between them. A null
                // result means no active network, and the null check below then skips that pass.
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                // Requires only that the active network exists and has the expected type. It does
                // not check whether that network is connected or actually reaches the internet, so
                // a network that reports the right type returns true.
                if(networkInfo != null && networkInfo.getType() == networkType) return true;
            }
        }
        catch (Exception e){
            // Failure of any kind is reported the same way as having no network, so callers cannot
            // tell the two apart from the return value.
            return false;
        }
        // Reached when there is no active network or when its type is neither mobile nor Wi-Fi.
        return false;
    }

    /**
     *
     * @param dateInString Date in format : d-MM-yyyy
     * @return object of Date class or null if the parsing is not
     * successful
     */
    public static Date convertStringToDate(String dateInString){
        // A new formatter is built on each call, so concurrent callers do not share
        // SimpleDateFormat state. Locale.ENGLISH keeps digit parsing independent of the device
        // language. The default time zone applies, so the returned Date is local midnight of the
        // parsed day. The formatter is lenient by default, so an out-of-range value such as day 32
        // rolls into the next month instead of failing.
        SimpleDateFormat sdf = new SimpleDateFormat("d-MM-yyyy", Locale.ENGLISH);
        // Stays null when parsing fails, so callers must check for null before using the result.
        Date date = null;
        try {
            // parse reads from the start of the string and stops once the pattern is satisfied,
            // ignoring any trailing characters. Text that does not start with day-month-year
            // digits separated by hyphens throws ParseException.
            date = sdf.parse(dateInString);
        } catch (ParseException e) {
            // Only ParseException is caught. It is printed to the error stream and the method
            // falls through to return null. Any other exception from parse reaches the caller.
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Whether word stands in text as a whole word: "oman" is found in "sultan of oman" but not in
     * "woman".
     */
    public static boolean containsWord(String text, String word) {
        // Builds a regex on each call: the word is wrapped by Pattern.quote, so characters such as
        // '.', '+' or '(' in it are matched literally. The lookbehind and lookahead reject a match
        // that touches a letter or digit of any script, while spaces, punctuation and underscores
        // count as boundaries. For example, "c++" is found in "learn c++ now", "cat" is found in
        // "cat_food", and "2" is not found in "a2b". No case flag is set, so "Oman" is not found
        // in "sultan of oman". find stops at the first valid occurrence anywhere in the text.
        return Pattern.compile("(?<![\\p{L}\\p{N}])" + Pattern.quote(word) + "(?![\\p{L}\\p{N}])")
                .matcher(text).find();
    }

    /**
     * Applies the saved theme, "dark" or "light", as the app's night mode.
     */
    public static void applyTheme(String theme) {
        // Only the exact lowercase string "dark" selects night mode. Any other value, including
        // "Dark", an empty string or null, selects day mode, because "dark".equals(theme) is false
        // for all of them. The setting is the process-wide AppCompat default rather than a
        // per-view change, so it affects every AppCompat activity in the app.
        AppCompatDelegate.setDefaultNightMode("dark".equals(theme)
                ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }
}

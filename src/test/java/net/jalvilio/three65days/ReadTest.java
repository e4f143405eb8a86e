/*
 * Drives the reading screens under Robolectric. Helpers build ReadActivity or ProfileActivity from
 * intents that carry a read mode, the item to read and a date, then wait until the loading views
 * settle before tests inspect text, pictures, colours, menus and shares. Other helpers run the
 * extract, thumbnail and flag tasks without any screen and return what they produced, so their
 * cache and fallback rules can be checked directly. Tests share the wikipedia fixture and
 * preferences from AppTest. Tests that repoint the "wikipedia.url" system property restore it in a
 * finally block so later tests see the usual address.
 */
package net.jalvilio.three65days;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import com.google.android.material.appbar.AppBarLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import app.flags.ExtractTask;
import app.flags.FlagImageTask;
import app.flags.ThumbnailTask;
import app.model.ArticleExtract;
import app.model.DayEvent;
import app.model.DayItem;
import app.model.EventItem;
import app.reader.listeners.AppBarOffsetListener;
import net.jalvilio.three65days.activity.ProfileActivity;
import net.jalvilio.three65days.activity.ReadActivity;
import net.jalvilio.three65days.helper.DottedProgressBar;

public class ReadTest extends AppTest {

    /**
     * "read_day" is both the mode and the key under which the DayItem travels, and the date goes
     * in as ready-made text that the screen shows unchanged. The method returns once both the
     * dotted and the plain progress views are gone, which holds whether loading ended in an
     * article or in the not-found view.
     */
    public static ReadActivity readDay(DayItem day) throws InterruptedException {
        Intent intent = new Intent(context(), ReadActivity.class).putExtra("read_mode", "read_day")
                .putExtra("read_day", day).putExtra("date", "5 March 2024");
        ReadActivity activity = Robolectric.buildActivity(ReadActivity.class, intent).setup().get();
        idleUntil(() -> activity.dottedProgress.getVisibility() == View.GONE && activity.readProgress.getVisibility() == View.GONE);
        return activity;
    }

    /**
     * The wait covers the front image, the back header image and visible content, because the
     * picture and the article load separately. Tests that share the event or tap its header reuse
     * the activity returned here.
     */
    public static ReadActivity readEvent() throws InterruptedException {
        EventItem event = new EventItem();
        event.year = 1770;
        event.text = "Boston Massacre: Five Americans are fatally shot by British troops in Boston.";
        event.countries = "United Kingdom";
        event.links = new ArrayList<>(Arrays.asList("Boston_Massacre", "British_Army"));
        Intent intent = new Intent(context(), ReadActivity.class).putExtra("read_mode", "read_event")
                .putExtra("read_event", event).putExtra("date", "5 March 1770");
        ReadActivity activity = Robolectric.buildActivity(ReadActivity.class, intent).setup().get();
        idleUntil(() -> activity.collapsingImage.getDrawable() != null && activity.collapsingImageBack.getDrawable() != null
                && activity.contentView.getVisibility() == View.VISIBLE);
        return activity;
    }

    /**
     * Each call builds a new person, so a test may change the name or profession without affecting
     * other callers.
     */
    public static DayEvent mercator() {
        DayEvent person = EventParserTest.person("Gerardus Mercator", 1512, 1594, "B-DATA");
        person.profession = "Flemish cartographer";
        person.links = new ArrayList<>(Arrays.asList("Gerardus_Mercator"));
        return person;
    }

    /**
     * mode doubles as the extra key for the person, e.g. "read_birth" or "read_death". Unlike the
     * read screen, the date travels as epoch millis (5 March 2024, with the current time of day),
     * and the header colour travels as a resource id. Only readProgress is awaited, and it must
     * also hide when the article request fails.
     */
    public static ProfileActivity profile(String mode, DayEvent person) throws InterruptedException {
        Calendar date = Calendar.getInstance();
        date.set(2024, Calendar.MARCH, 5);
        Intent intent = new Intent(context(), ProfileActivity.class).putExtra("read_mode", mode).putExtra(mode, person)
                .putExtra("date", date.getTimeInMillis()).putExtra("bg_color", R.color.colorBirths1);
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        idleUntil(() -> activity.readProgress.getVisibility() == View.GONE);
        return activity;
    }

    /**
     * getNextStartedActivity removes the intent from the shadow's queue, so each share has to be
     * read once and in order. EXTRA_INTENT inside the chooser is the send intent whose type and
     * extras the tests check.
     */
    public static Intent shared(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * A context that takes the thumbnail the task finds, as the reading screens do.
     */
    public static class ThumbnailReceiver extends ContextWrapper implements ThumbnailTask.ThumbnailCallback {
        /**
         * Stays null until onResult runs, so a null from thumbnail() means the callback never
         * fired during idle().
         */
        public String url;

        public ThumbnailReceiver() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void onResult(String thumbnailImageUrl) {
            url = thumbnailImageUrl;
        }
    }

    public static String thumbnail(String title) {
        ThumbnailReceiver receiver = new ThumbnailReceiver();
        new ThumbnailTask(receiver, title).execute();
        idle();
        return receiver.url;
    }

    public static ArticleExtract extract(String title) {
        // A one-slot array lets the lambda store the callback's value, because a captured local
        // must be effectively final.
        ArticleExtract[] result = new ArticleExtract[1];
        new ExtractTask(extract -> result[0] = extract, title).execute();
        idle();
        return result[0];
    }

    public static String flag(String country) {
        // doInBackground runs on the test thread, so its return value is the flag result itself: a
        // bundled drawable name, a URL or empty text.
        return new FlagImageTask(context(), new ImageView(context()), country, true).doInBackground();
    }

    @Test
    public void readingADayShowsItsDetailsTheFollowedArticleAndABackground() throws Exception {
        DayItem day = new DayItem();
        day.title = "Saint Piran's Day";
        day.countries = "United Kingdom";
        day.continent = "Europe";
        day.links = new ArrayList<>(Arrays.asList("Saint_Piran's_Day"));
        ReadActivity activity = readDay(day);

        assertEquals("5 March 2024", activity.dateView.getText().toString());
        assertEquals("Saint Piran's Day", activity.titleView.getText().toString());
        // The country line puts the continent first, then the countries, joined by ", ".
        assertEquals("Europe, United Kingdom", activity.countryView.getText().toString());
        assertTrue(activity.contentView.getText().toString().startsWith("Saint Piran was a 5th-century Cornish abbot"));
        assertEquals(View.GONE, activity.notFoundView.getVisibility());
        assertEquals(View.VISIBLE, activity.imageSourceText.getVisibility());
        // The screens keep the header picture's URL in this content description (see the event and
        // profile tests); it is empty for this day.
        assertEquals("", activity.collapsingImage.getContentDescription().toString());

        // The title is cut at its first comma, so "Independence Day, celebrated by…" shows as
        // "Independence Day". An unknown link replaces the content with the not-found view.
        day.title = "Independence Day, celebrated by an example country";
        day.links = new ArrayList<>(Arrays.asList("No_Such_Page"));
        ReadActivity missing = readDay(day);
        assertEquals("Independence Day", missing.titleView.getText().toString());
        assertEquals(View.VISIBLE, missing.notFoundView.getVisibility());
        assertEquals(View.GONE, missing.contentView.getVisibility());
    }

    @Test
    public void readingAnEventLoadsItsArticleAndPictureAndShowsTheDateWhenCollapsed() throws Exception {
        ReadActivity activity = readEvent();
        assertEquals(context().getResources().getDimension(R.dimen.h5), activity.titleView.getTextSize(), 0.1);
        assertEquals("United Kingdom", activity.countryView.getText().toString());
        assertTrue(activity.contentView.getText().toString().startsWith("The Boston Massacre was a confrontation"));
        // After loading, the thumbnail URL sits in the header's content description, where sharing
        // and the picture dialog look for it.
        assertEquals(wikipedia.baseUrl() + "/thumb/350px-Boston_Massacre.png", activity.collapsingImage.getContentDescription().toString());
        assertNotNull(activity.collapsingImageBack.getDrawable());
        assertEquals(View.GONE, activity.dottedProgress.getVisibility());
        assertEquals(ContextCompat.getColor(context(), R.color.colorEvent2), activity.dottedProgress.activeColor);
        // a layout may give the dots plain colours as well
        DottedProgressBar dots = new DottedProgressBar(context(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.activeDot, "#ff0000").addAttribute(R.attr.inactiveDot, "#00ff00").build());
        // Colour strings from attributes become ARGB ints with full alpha: "#ff0000" gives
        // 0xffff0000.
        assertEquals(0xffff0000, dots.activeColor);
        assertEquals(0xff00ff00, dots.inactiveColor);

        AppBarLayout appBar = activity.findViewById(R.id.app_bar);
        // An offset of minus the total scroll range means a fully collapsed bar, and in that state
        // the title bar shows the date.
        new AppBarOffsetListener(activity).onOffsetChanged(appBar, -appBar.getTotalScrollRange());
        assertEquals("5 March 1770", activity.titleBarView.getText().toString());

        // The home item finishes the screen.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void readingAPersonShowsTheProfileArticleAndInfoboxPicture() throws Exception {
        ProfileActivity born = profile("read_birth", mercator());
        assertEquals("Gerardus Mercator", born.nameView.getText().toString());
        // Initials are built from the name: "Gerardus Mercator" gives "GM".
        assertEquals("GM", born.abbreviationView.getText().toString());
        int colour = ContextCompat.getColor(context(), R.color.colorBirths1);
        assertEquals(colour, born.abbreviationView.getCurrentTextColor());
        // The bg_color resource sets both the initials' text colour and the header's plain
        // background.
        assertEquals(colour, ((ColorDrawable) born.headerLayout.getBackground()).getColor());
        assertEquals("Flemish cartographer", born.professionView.getText().toString());
        // Birth mode writes "Born on: " with the screen's day and month and the birth year; the
        // died line has no space after its colon.
        assertEquals("Born on: 5 March 1512", born.bornView.getText().toString());
        assertEquals("Death year:1594", born.diedView.getText().toString());
        assertTrue(born.contentView.getText().toString().startsWith("Gerardus Mercator was a 16th-century geographer"));
        assertEquals(wikipedia.baseUrl() + "/images/Mercator.png", born.collapsingImage.getContentDescription().toString());

        DayEvent person = mercator();
        person.profession = "";
        ProfileActivity died = profile("read_death", person);
        // An empty profession hides its view, and death mode puts "Died on:" with the death year
        // into the same bornView.
        assertEquals(View.GONE, died.professionView.getVisibility());
        assertEquals("Died on: 5 March 1594", died.bornView.getText().toString());
    }

    @Test
    public void deathProfileInitialsDropBrackets() throws Exception {
        DayEvent person = mercator();
        // The bracketed word is skipped: "Mary (Molly) Brown" gives "MB".
        person.name = "Mary (Molly) Brown";
        assertEquals("MB", profile("read_death", person).abbreviationView.getText().toString());
    }

    @Test
    public void profileWhoseArticleRequestFailsStopsItsProgress() throws Exception {
        // Pointing the article URL at localhost port 1 makes the request fail. The profile must
        // still hide its progress and leave the content hidden.
        System.setProperty("wikipedia.url", "http://localhost:1");
        try {
            ProfileActivity activity = profile("read_birth", mercator());
            assertEquals(View.GONE, activity.readProgress.getVisibility());
            assertEquals(View.GONE, activity.contentView.getVisibility());
        } finally {
            System.setProperty("wikipedia.url", wikipedia.baseUrl());
        }
    }

    @Test
    public void sharingAsksForStorageThenSharesTextWithThePictureOrAlone() throws Exception {
        ReadActivity activity = readEvent();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        // The first share asks for storage with request code 13. Robolectric also queues the
        // permission request as a started activity, and it is taken off here so that shared()
        // finds the chooser next.
        assertEquals(13, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());

        // A denied permission still shares, as plain text only, and shows a toast.
        activity.onRequestPermissionsResult(13, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        Intent text = shared(activity);
        assertEquals("text/plain", text.getType());
        assertEquals("Write Permission Denied", ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        Intent withPicture = shared(activity);
        assertEquals("image/*", withPicture.getType());
        assertTrue(withPicture.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://media/external"));
        String body = withPicture.getStringExtra(Intent.EXTRA_TEXT);
        // The body opens with the date and the event text, each wrapped in asterisks and joined by
        // " - ". The article text, an ellipsis and the "Read more" link follow.
        assertTrue(body.startsWith("*5 March 1770* - *Boston Massacre: Five Americans"));
        String article = "The Boston Massacre was a confrontation in Boston on March 5, 1770, in which a group of nine British soldiers";
        assertTrue(body.contains(article));
        assertTrue(body.contains("...\n\nRead more on this day: https://play.google.com/"));
        String link = context().getString(R.string.app_short_link);
        // Equal first and last indexes mean the short link occurs at most once; both would be -1
        // if it were absent.
        assertEquals(body.indexOf(link), body.lastIndexOf(link));

        ProfileActivity profile = profile("read_birth", mercator());
        // With the URL cleared from the description there is no picture, so the profile shares
        // text/plain.
        profile.collapsingImage.setContentDescription("");
        profile.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        assertEquals("text/plain", shared(profile).getType());
    }

    @Test
    public void tappingTheHeaderOpensThePictureOnlyWhenThereIsOne() throws Exception {
        ReadActivity activity = readEvent();
        // A click on the header opens a dialog fragment tagged "dialog". Its image loads
        // afterwards, hence the wait before checking for a decoded bitmap with a real height.
        activity.collapsingToolbar.performClick();
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        ImageView picture = dialog.getDialog().findViewById(R.id.profileImage);
        idleUntil(() -> picture.getDrawable() != null);
        assertTrue(picture.getDrawable() instanceof BitmapDrawable);
        assertTrue(picture.getHeight() > 0);

        ProfileActivity profile = profile("read_birth", mercator());
        // With no URL in the description, the click adds no dialog.
        profile.collapsingImage.setContentDescription("");
        profile.collapsingToolbar.performClick();
        idle();
        assertNull(profile.getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void extractIsFoundDirectlyThroughTheRevisionLinkOrNotAtAll() throws Exception {
        // A title that resolves directly yields its text but leaves success false and pageTitle
        // empty.
        ArticleExtract direct = extract("Boston_Massacre");
        assertFalse(direct.success);
        assertTrue(direct.extractText.contains("Boston Massacre"));
        assertEquals("", direct.pageTitle);

        // A title reached through a revision link sets success and records the followed title,
        // here "Saint_Piran".
        ArticleExtract followed = extract("Saint_Piran's_Day");
        assertTrue(followed.success);
        assertEquals("Saint_Piran", followed.pageTitle);
        assertTrue(followed.extractText.contains("Cornish abbot"));

        // A page with accented letters in its title is written into the fixture's pages folder, so
        // such titles must be looked up and their text returned.
        Files.write(wikipedia.pages.resolve("Zoltán_Kodály.html"), "<p>Zoltán Kodály was a Hungarian composer.</p>".getBytes(StandardCharsets.UTF_8));
        assertTrue(extract("Zoltán_Kodály").extractText.contains("Hungarian composer"));

        // An unknown page gives empty text rather than null.
        ArticleExtract missing = extract("No_Such_Page");
        assertFalse(missing.success);
        assertEquals("", missing.extractText);

        // an answer that is no JSON: the raw page comes back where the API's JSON is expected
        System.setProperty("wikipedia.url", wikipedia.baseUrl() + "/w/index.php?action=raw&title=March_5&rest=");
        try {
            ArticleExtract bad = extract("Boston_Massacre");
            assertFalse(bad.success);
            assertEquals("", bad.extractText);
        } finally {
            System.setProperty("wikipedia.url", wikipedia.baseUrl());
        }
    }

    @Test
    public void thumbnailComesFromTheCacheThePageImageOrTheInfobox() {
        // The cache key is the title plus "_350", and a stored value is returned as is.
        FeedTest.prefs().edit().putString("Cached_Page_350", "http://cached/picture.png").apply();
        assertEquals("http://cached/picture.png", thumbnail("Cached_Page"));
        assertEquals(wikipedia.baseUrl() + "/thumb/350px-Boston_Massacre.png", thumbnail("Boston_Massacre"));
        // A looked-up thumbnail is written back under the same key.
        assertEquals(wikipedia.baseUrl() + "/thumb/350px-Boston_Massacre.png", FeedTest.prefs().getString("Boston_Massacre_350", ""));
        // This page resolves to an /images/ path instead of a /thumb/ one.
        assertEquals(wikipedia.baseUrl() + "/images/Mercator.png", thumbnail("Gerardus_Mercator"));
        // No picture at all gives "", not null.
        assertEquals("", thumbnail("No_Such_Page"));
        assertTrue(thumbnail("Multiple Countries").endsWith("Flag_of_Earth.svg.png"));
    }

    @Test
    public void flagIsBundledCachedLookedUpOrNone() {
        // Bundled flags come back as drawable names: "Vanuatu" gives "vu", and "England, Wales"
        // gives "gb_eng", which exists as a drawable. An empty country gives "".
        assertEquals("vu", flag("Vanuatu"));
        assertEquals("gb_eng", flag("England, Wales"));
        assertTrue(context().getResources().getIdentifier("gb_eng", "drawable", context().getPackageName()) != 0);
        assertEquals("", flag(""));

        // The flag cache key is "Flag_of_" plus the country plus "_100".
        FeedTest.prefs().edit().putString("Flag_of_Atlantis_100", "http://cached/atlantis.png").apply();
        assertEquals("http://cached/atlantis.png", flag("Atlantis"));
        // A failed lookup stores "" under its key after a request for that title, so the miss is
        // remembered.
        assertEquals("", flag("Lemuria"));
        assertEquals("", FeedTest.prefs().getString("Flag_of_Lemuria_100", null));
        assertTrue(wikipedia.requests.stream().anyMatch(r -> r.endsWith("titles=Flag_of_Lemuria")));

        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network nothing is cached (null, unlike the "" above), while bundled
        // flags still resolve.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("", flag("Mu"));
        assertNull(FeedTest.prefs().getString("Flag_of_Mu_100", null));
        assertEquals("vu", flag("Vanuatu"));
    }
}

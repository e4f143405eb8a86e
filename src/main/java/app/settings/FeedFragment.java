/*
 * Builds a feed for one date in four sections: days, events, births and deaths. onCreateView only
 * binds views, loads a banner when ads are on and sets the header date. feedReceiver fills the
 * sections when a broadcast with action KEY arrives, and it is registered only between onResume
 * and onPause. It takes the loaded DayData from the host MainActivity, adds rows from the local
 * database, filters each section by the saved country and era preferences, sorts, cuts to the feed
 * limit and hides the shimmer placeholders. Tapping a section icon or its arrow opens ListActivity
 * with that data and a list mode.
 */
package app.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import app.adapter.DayAdapter;
import app.adapter.EventAdapter;
import app.adapter.ProfileAdapter;
import app.ads.AdBanner;
import app.billing.AppPreferences;
import app.constants.DateConstants;
import app.model.DayData;
import app.model.DayItem;
import app.parse.DayDatabase;
import app.parse.EventParser;
import net.jalvilio.three65days.R;
import net.jalvilio.three65days.activity.ListActivity;
import net.jalvilio.three65days.activity.MainActivity;

public class FeedFragment extends Fragment implements View.OnClickListener {

    public ImageView daysImage, eventsImage, birthsImage, deathsImage, daysArrowImage, eventsArrowImage, birthsArrowImage, deathsArrowImage;

    public RecyclerView daysRecyclerView, eventsRecyclerView, birthsRecyclerView, deathsRecyclerView;

    public TextView daysCountText, eventsCountText, birthsCountText, deathsCountText, daysNotFoundText, eventsNotFoundText, birthsNotFoundText, deathsNotFoundText, moreDaysText, moreEventsText, moreBirthsText, moreDeathsText, dateText;

    public LinearLayout moreDaysLayout, moreEventsLayout, moreBirthsLayout, moreDeathsLayout;

    /**
     * Starts at the current moment and is moved to the cal argument in onCreate when arguments
     * exist; of the shown code, only the header text reads it.
     */
    public Calendar calendar = Calendar.getInstance(Locale.ENGLISH);

    public AppPreferences preferences;

    public Context activityContext;

    /**
     * Stays null until the first broadcast stores MainActivity's feed here; onClick checks this
     * field and passes it to ListActivity.
     */
    public DayData dayData;

    /**
     * Started in onResume and stopped and set to GONE at the end of each broadcast, so they stand
     * in for the lists until data arrives.
     */
    public ShimmerFrameLayout daysShimmer, eventsShimmer, birthsShimmer, deathsShimmer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_feed, container, false);

        moreDaysLayout = view.findViewById(R.id.llMoreDays);
        moreDaysText = view.findViewById(R.id.txtMoreDays);
        moreEventsLayout = view.findViewById(R.id.llMoreEvents);
        moreEventsText = view.findViewById(R.id.txtMoreEvents);
        moreBirthsLayout = view.findViewById(R.id.llMoreBirths);
        moreBirthsText = view.findViewById(R.id.txtMoreBirths);
        moreDeathsLayout = view.findViewById(R.id.llMoreDeaths);
        moreDeathsText = view.findViewById(R.id.txtMoreDeaths);

        daysCountText = view.findViewById(R.id.txtHomeNotifyDays);

        eventsCountText = view.findViewById(R.id.txtHomeNotifyEvents);

        birthsCountText = view.findViewById(R.id.txtHomeNotifyBirths);

        deathsCountText = view.findViewById(R.id.txtHomeNotifyDeaths);

        daysImage = view.findViewById(R.id.imgDays);

        daysRecyclerView = view.findViewById(R.id.recycler_view_days);

        eventsImage = view.findViewById(R.id.imgEvents);

        eventsRecyclerView = view.findViewById(R.id.recycler_view_events);

        birthsImage = view.findViewById(R.id.imgBirths);

        birthsRecyclerView = view.findViewById(R.id.recycler_view_births);

        deathsImage = view.findViewById(R.id.imgDeaths);

        deathsRecyclerView = view.findViewById(R.id.recycler_view_deaths);

        daysNotFoundText = view.findViewById(R.id.txtNotFoundDays);
        // Each not-found text starts hidden, and the receiver shows it only when its section is
        // empty after filtering.
        daysNotFoundText.setVisibility(View.GONE);

        eventsNotFoundText = view.findViewById(R.id.txtNotFoundEvents);
        eventsNotFoundText.setVisibility(View.GONE);

        birthsNotFoundText = view.findViewById(R.id.txtNotFoundBirths);
        birthsNotFoundText.setVisibility(View.GONE);

        deathsNotFoundText = view.findViewById(R.id.txtNotFoundDeaths);
        deathsNotFoundText.setVisibility(View.GONE);

        dateText = view.findViewById(R.id.txtDate);

        daysArrowImage = view.findViewById(R.id.imgArrowDays);
        eventsArrowImage = view.findViewById(R.id.imgArrowEvents);
        birthsArrowImage = view.findViewById(R.id.imgArrowBirths);
        deathsArrowImage = view.findViewById(R.id.imgArrowDeaths);

        daysImage.setOnClickListener(this);
        eventsImage.setOnClickListener(this);
        birthsImage.setOnClickListener(this);
        deathsImage.setOnClickListener(this);

        daysArrowImage.setOnClickListener(this);
        eventsArrowImage.setOnClickListener(this);
        birthsArrowImage.setOnClickListener(this);
        deathsArrowImage.setOnClickListener(this);

        daysShimmer = view.findViewById(R.id.shimmerLayoutDays);
        eventsShimmer = view.findViewById(R.id.shimmerLayoutEvents);
        birthsShimmer = view.findViewById(R.id.shimmerLayoutBirths);
        deathsShimmer = view.findViewById(R.id.shimmerLayoutDeaths);

        // The receiver later casts this to MainActivity, so this fragment must be hosted by that
        // activity.
        activityContext = getActivity();

        preferences = AppPreferences.getInstance(activityContext);

        // The ad-free preference is checked once per view creation, so a change only takes effect
        // the next time onCreateView runs.
        if (!preferences.isAdFree()) {

            AdBanner adView = new AdBanner(activityContext);
            adView.loadBanner(view, "YOUR_PLACEMENT_ID");
        }

        daysRecyclerView.setItemAnimator(new DefaultItemAnimator());
        eventsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        birthsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        deathsRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // The header uses this fragment's calendar, but the sections use feed.date from the
        // broadcast.
        dateText.setText(DateConstants.shortDateFormat.format(calendar.getTime()));

        return view;
    }

    @Override
    public void onStart() {

        super.onStart();
    }

    @Override
    public void onResume() {

        super.onResume();

        // Paired with the unregister call in onPause. A broadcast sent while the fragment is
        // paused never reaches it, so the sections only change on a broadcast that arrives while
        // the fragment is resumed.
        activityContext.registerReceiver(feedReceiver, new IntentFilter("KEY"));

        daysShimmer.startShimmer();
        eventsShimmer.startShimmer();
        birthsShimmer.startShimmer();
        deathsShimmer.startShimmer();
    }

    @Override
    public void onPause() {

        super.onPause();

        // Must balance the registration in onResume, because unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        activityContext.unregisterReceiver(feedReceiver);
    }

    @Override
    public void onClick(View view) {

        int viewId = view.getId();

        // Taps before the first broadcast do nothing, since there is no feed yet to hand to
        // ListActivity.
        if (dayData != null) {

            Intent intent = new Intent(activityContext, ListActivity.class);
            Bundle bundle = new Bundle();
            // The whole DayData goes to ListActivity, not the cut-down lists shown here, and the
            // list_mode string set below tells it which section to use.
            bundle.putSerializable("list_feed", dayData);

            switch (viewId) {

                // Each section's icon and arrow share a case, so both open the same list mode.
                case R.id.imgArrowDays:
                case R.id.imgDays:
                    bundle.putString("list_mode", "list_days");
                    break;

                case R.id.imgArrowEvents:
                case R.id.imgEvents:
                    bundle.putString("list_mode", "list_events");
                    break;

                case R.id.imgArrowBirths:
                case R.id.imgBirths:
                    bundle.putString("list_mode", "list_births");
                    break;

                case R.id.imgArrowDeaths:
                case R.id.imgDeaths:
                    bundle.putString("list_mode", "list_deaths");
                    break;
            }

            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (getArguments() != null) {

            // If arguments exist without a cal entry, getLong returns 0 and the header shows the
            // epoch date instead of today.
            long timeInMillis = getArguments().getLong("cal");
            calendar.setTimeInMillis(timeInMillis);
        }
    }

    // Fills the four feed sections once the activity has loaded the day's data.
    public BroadcastReceiver feedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Throws ClassCastException if the hosting activity is not MainActivity.
            MainActivity mainActivity = (MainActivity) activityContext;

            // The field keeps MainActivity's value even when that is null, so taps stay ignored;
            // only the local feed below is replaced by an empty DayData.
            dayData = mainActivity.feed;

            String countryFilter = preferences.getFilterCountries();
            String eraFilter = preferences.getFilterEras();

            DayData feed = dayData;

            if (feed == null) {

                feed = new DayData();
            }

            // This is the feed's own list, not a copy, so the custom rows added below go into
            // feed.days itself.
            ArrayList<DayItem> allDays = feed.days;

            DayDatabase dayDatabase = new DayDatabase(activityContext);
            Calendar c = feed.date;
            int day = c.get(Calendar.DAY_OF_MONTH);
            // Calendar.MONTH counts from zero, so for a date in March it gives 2 and month becomes
            // 3 for the query.
            int month = c.get(Calendar.MONTH) + 1;
            ArrayList<DayItem> customDays = new ArrayList<>();

            try {

                // Day and month are compared as quoted text: for 5 March the where clause tests
                // the day column against '5' and the month column against '3'.
                String query = "select * from " + DateConstants.fixedTableName + " where " + DateConstants.dayUnit + " = '" + day + "' and " + DateConstants.monthUnit + " = '" + month + "'";

                SQLiteDatabase db = dayDatabase.getReadableDatabase();
                Cursor cursor = db.rawQuery(query, null);

                if (cursor.moveToFirst()) {

                    do {

                        // Columns are read by position, 4 and 6 to 9, so the table's column order
                        // must match.
                        String category = cursor.getString(4);
                        String continent = cursor.getString(6);
                        String descriptionData = cursor.getString(7);
                        String yearVal = cursor.getString(8);
                        // A year that is not a whole number makes Integer.valueOf throw
                        // NumberFormatException, which the catch below records.
                        int year = Integer.valueOf(yearVal);
                        String title = cursor.getString(9);

                        DayItem dayItem = new DayItem();
                        dayItem.year = year;
                        dayItem.category = category;
                        dayItem.title = title;
                        dayItem.description = descriptionData;
                        dayItem.continent = continent;

                        customDays.add(dayItem);

                    } while (cursor.moveToNext());
                }

                cursor.close();
                db.close();

                // Rows from getDaysForDate for the same calendar are appended after the
                // fixed-table rows, so both sources are filtered and sorted together.
                customDays.addAll(dayDatabase.getDaysForDate(c));

            } catch (Exception e) {

                // A failure in the query, the parsing or getDaysForDate is only recorded; rows
                // read before it stay in customDays and are still merged and shown.
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            if (customDays.size() > 0) {

                allDays.addAll(customDays);
            }

            // Days are filtered by country only. eraFilter is not applied to this section.
            ArrayList<DayItem> filteredDays = EventParser.filterDays(allDays, 1, countryFilter);

            if (filteredDays.size() > 0) {

                ArrayList<DayItem> shownDays = new ArrayList<>();

                // EventYearComparator returns the second year minus the first, so newer years come
                // first: for 1969 and 2001, 2001 sorts ahead.
                Collections.sort(filteredDays, new EventYearComparator());

                // Every section reads the same feed limit preference. With a limit of 0 the loop
                // copies nothing, so every match is counted as hidden.
                int limit = preferences.getFeedLimit();

                if (filteredDays.size() > limit) {

                    for (int i = 0; i < limit; i++) {

                        shownDays.add(filteredDays.get(i));
                    }

                } else {

                    // When nothing needs cutting, shownDays is the filtered list itself, so
                    // hiddenDays below comes to zero.
                    shownDays = filteredDays;
                }

                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                daysRecyclerView.setLayoutManager(mLayoutManager);
                // A new layout manager and adapter are set on every broadcast, so whatever the
                // previous broadcast showed is replaced.
                RecyclerView.Adapter dayAdapter = new DayAdapter(getActivity(), shownDays, feed.date);
                daysRecyclerView.setAdapter(dayAdapter);
                dayAdapter.notifyDataSetChanged();

                // The badge shows the total after filtering, not the number of rows shown.
                daysCountText.setText(String.valueOf(filteredDays.size()));

                daysNotFoundText.setVisibility(View.GONE);

                // With 12 matches and a limit of 5, the loop above kept 5, so 7 are hidden and the
                // text reads "+ 7 more days"; with 6 matches it reads "+ 1 more day", because the
                // s is added only above one.
                int hiddenDays = filteredDays.size() - shownDays.size();

                if (hiddenDays >= 1) {

                    moreDaysLayout.setVisibility(View.VISIBLE);

                    String moreDays = "+ " + hiddenDays + " more day";

                    if (hiddenDays > 1) {

                        moreDays += 's';
                    }

                    moreDaysText.setText(moreDays);

                } else {

                    moreDaysLayout.setVisibility(View.GONE);

                    // The text is cleared as well as hidden, so a later broadcast with nothing
                    // hidden leaves no stale count behind.
                    moreDaysText.setText("");
                }

            } else {

                // With no matches the not-found text and a zero count are shown, and earlier rows
                // and the more line go.
                daysNotFoundText.setText(getString(R.string.msgNoDaysFound));
                daysNotFoundText.setVisibility(View.VISIBLE);
                daysRecyclerView.setAdapter(null);
                moreDaysLayout.setVisibility(View.GONE);
                daysCountText.setText("0");
            }

            ArrayList listEvents = feed.events;

            ArrayList countryEvents = EventParser.filterEvents(listEvents, 1, countryFilter);
            // Events are filtered twice, first with mode 1 and the country filter, then with mode 2
            // and the era filter.
            ArrayList filteredEvents = EventParser.filterEvents(countryEvents, 2, eraFilter);

            // Events are sorted only after both filters, with (short) 0 passed as the second
            // argument; births and deaths follow the same filter-then-sort order with their own
            // sort calls.
            EventParser.sortEvents(filteredEvents, (short) 0);

            if (filteredEvents.size() > 0) {

                ArrayList shownEvents = new ArrayList<>();

                int limit = preferences.getFeedLimit();

                // Same cut as the days section: the first limit entries of the sorted list are
                // shown, and the rest count toward the more line.
                if (filteredEvents.size() > limit) {

                    for (int i = 0; i < limit; i++) {

                        shownEvents.add(filteredEvents.get(i));
                    }

                } else {

                    shownEvents = filteredEvents;
                }

                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                eventsRecyclerView.setLayoutManager(mLayoutManager);
                RecyclerView.Adapter eventAdapter = new EventAdapter(getActivity(), shownEvents, feed.date);
                eventsRecyclerView.setAdapter(eventAdapter);
                eventAdapter.notifyDataSetChanged();

                // As with days, the badge is the filtered total. If there are no matches, the else
                // branch sets the badge to "0" and clears the adapter.
                eventsCountText.setText(String.valueOf(filteredEvents.size()));

                eventsNotFoundText.setVisibility(View.GONE);

                int hiddenEvents = filteredEvents.size() - shownEvents.size();

                if (hiddenEvents >= 1) {

                    moreEventsLayout.setVisibility(View.VISIBLE);

                    String moreEvents = "+ " + hiddenEvents + " more event";

                    if (hiddenEvents > 1) {

                        moreEvents += 's';
                    }

                    moreEventsText.setText(moreEvents);

                } else {

                    moreEventsLayout.setVisibility(View.GONE);

                    moreEventsText.setText("");
                }

            } else {

                eventsNotFoundText.setText(getString(R.string.msgNoEventsFound));
                eventsNotFoundText.setVisibility(View.VISIBLE);
                eventsRecyclerView.setAdapter(null);
                moreEventsLayout.setVisibility(View.GONE);
                eventsCountText.setText("0");
            }

            ArrayList listBirths = feed.births;

            // filterPeople takes the kind string birth and runs twice, like events: mode 1 with
            // the country filter, then mode 2 with the era filter.
            ArrayList countryBirths = EventParser.filterPeople(listBirths, "birth", 1, countryFilter);
            ArrayList filteredBirths = EventParser.filterPeople(countryBirths, "birth", 2, eraFilter);

            EventParser.sortByBirth(filteredBirths, (short) 0);

            if (filteredBirths.size() > 0) {

                ArrayList shownBirths = new ArrayList<>();

                int limit = preferences.getFeedLimit();

                if (filteredBirths.size() > limit) {

                    for (int i = 0; i < limit; i++) {

                        shownBirths.add(filteredBirths.get(i));
                    }

                } else {

                    shownBirths = filteredBirths;
                }

                // Births and deaths use a three-column grid, unlike the single-column lists used
                // for days and events.
                GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3);
                birthsRecyclerView.setLayoutManager(mLayoutManager);
                RecyclerView.Adapter birthsAdapter = new ProfileAdapter(getActivity(), shownBirths, "birth", feed.date);
                birthsRecyclerView.setAdapter(birthsAdapter);
                birthsAdapter.notifyDataSetChanged();

                birthsCountText.setText(String.valueOf(filteredBirths.size()));

                birthsNotFoundText.setVisibility(View.GONE);

                int hiddenBirths = filteredBirths.size() - shownBirths.size();

                if (hiddenBirths >= 1) {

                    moreBirthsLayout.setVisibility(View.VISIBLE);

                    // The unit here is birthday, so 3 hidden births read "+ 3 more birthdays".
                    String moreBirths = "+ " + hiddenBirths + " more birthday";

                    if (hiddenBirths > 1) {

                        moreBirths += 's';
                    }

                    moreBirthsText.setText(moreBirths);

                } else {

                    moreBirthsLayout.setVisibility(View.GONE);

                    moreBirthsText.setText("");
                }

            } else {

                birthsNotFoundText.setText(getString(R.string.msgNoBirthsFound));
                birthsNotFoundText.setVisibility(View.VISIBLE);
                birthsRecyclerView.setAdapter(null);
                moreBirthsLayout.setVisibility(View.GONE);
                birthsCountText.setText("0");
            }

            ArrayList listDeaths = feed.deaths;

            // Deaths go through the same steps as births, with the kind string death and
            // sortByDeath.
            ArrayList countryDeaths = EventParser.filterPeople(listDeaths, "death", 1, countryFilter);
            ArrayList filteredDeaths = EventParser.filterPeople(countryDeaths, "death", 2, eraFilter);

            EventParser.sortByDeath(filteredDeaths, (short) 0);

            if (filteredDeaths.size() > 0) {

                ArrayList shownDeaths = new ArrayList<>();

                int limit = preferences.getFeedLimit();

                if (filteredDeaths.size() > limit) {

                    for (int i = 0; i < limit; i++) {

                        shownDeaths.add(filteredDeaths.get(i));
                    }

                } else {

                    shownDeaths = filteredDeaths;
                }

                GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3);
                deathsRecyclerView.setLayoutManager(mLayoutManager);
                RecyclerView.Adapter deathsAdapter = new ProfileAdapter(getActivity(), shownDeaths, "death", feed.date);
                deathsRecyclerView.setAdapter(deathsAdapter);
                deathsAdapter.notifyDataSetChanged();

                deathsCountText.setText(String.valueOf(filteredDeaths.size()));

                deathsNotFoundText.setVisibility(View.GONE);

                int hiddenDeaths = filteredDeaths.size() - shownDeaths.size();

                if (hiddenDeaths >= 1) {

                    moreDeathsLayout.setVisibility(View.VISIBLE);

                    // Hidden deaths are counted as memorials: 1 gives "+ 1 more memorial" and 4
                    // give "+ 4 more memorials".
                    String moreDeaths = "+ " + hiddenDeaths + " more memorial";

                    if (hiddenDeaths > 1) {

                        moreDeaths += 's';
                    }

                    moreDeathsText.setText(moreDeaths);

                } else {

                    moreDeathsLayout.setVisibility(View.GONE);

                    moreDeathsText.setText("");
                }

            } else {

                deathsNotFoundText.setText(getString(R.string.msgNoDeathsFound));
                deathsNotFoundText.setVisibility(View.VISIBLE);
                deathsRecyclerView.setAdapter(null);
                moreDeathsLayout.setVisibility(View.GONE);
                deathsCountText.setText("0");
            }

            // The shimmers are stopped and hidden only after all four sections are filled,
            // whichever branch each section took.
            daysShimmer.stopShimmer();
            daysShimmer.setVisibility(View.GONE);

            eventsShimmer.stopShimmer();
            eventsShimmer.setVisibility(View.GONE);

            birthsShimmer.stopShimmer();
            birthsShimmer.setVisibility(View.GONE);

            deathsShimmer.stopShimmer();
            deathsShimmer.setVisibility(View.GONE);
        }
    };
}

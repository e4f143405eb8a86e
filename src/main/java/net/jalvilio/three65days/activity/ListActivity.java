/*
 * Builds a scrolling list screen for one day's data, in one of four modes chosen by the launching
 * intent: births, deaths, historical events or observed days. onCreate binds the views, applies
 * theme colours, reads the mode and the serialized day feed, and calls the matching load method.
 * Each load method filters the feed by the saved country and era filters, sorts it, adds header
 * rows (decades or first letters), and installs a fresh adapter. Births and deaths add ten people
 * at a time as the list nears its end, and share shownHeaders and allLoaded with the paging code.
 * A bottom sheet of radio buttons lets the user re-sort, and can also save the choice per mode.
 */
package net.jalvilio.three65days.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;

import app.adapter.DayAdapter;
import app.adapter.MixedEventAdapter;
import app.adapter.ProfileListAdapter;
import app.billing.AppPreferences;
import app.constants.DateConstants;
import app.parse.EventParser;
import app.model.DayData;
import app.model.DayEvent;
import app.model.DayItem;
import app.model.EventItem;
import app.ads.AdBanner;

import net.jalvilio.three65days.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Activity that holds the list and the sort sheet. Its fields carry state between onCreate, the
 * click listeners and the scroll listeners set up by the load methods.
 */
public class ListActivity extends BaseActivity {

    public Context context;
    public RecyclerView recyclerView;
    /**
     * Filtered and sorted births from the last loadBirths call. The paging listener reads the next
     * ten people from it by index.
     */
    public ArrayList<DayEvent> births;

    /**
     * Every header row handed to the birth adapter so far. Its size lets the paging code work out
     * how many people are already shown: adapter items minus headers.
     */
    public ArrayList<DayEvent> birthHeaders;
    public ArrayList<DayEvent> deathHeaders;

    /**
     * Header keys already used in the current list: a decade end year such as "1990", a BC key of
     * "0" or "-9999", or a first letter for name sorts. Letter and year keys share this one map,
     * and each load method clears it.
     */
    public HashMap<String,Boolean> shownHeaders = new HashMap<>();

    public TextView titleText, titleBarText, typeText, notFoundText;
    public AppBarLayout appBar;
    public CollapsingToolbarLayout collapsingToolbar;
    public ImageView headerImage, sortImage;
    public NestedScrollView scrollView;
    public DayData feed;
    public View dividerView;
    public RadioGroup sortGroup;
    public RadioButton sortAzButton, sortZaButton;
    public String listMode;
    public Button applyButton, applySaveButton;
    public LinearLayout bottomSheetLayout;

    /**
     * Controls the sort panel. The sort icon, the apply buttons and the back key switch it between
     * expanded and collapsed.
     */
    public BottomSheetBehavior bottomSheet;

    /**
     * Sort code as set by the apply listener: 0 for descending years, 1 for ascending years, 2 for
     * names A to Z, 3 for names Z to A.
     */
    public short sortType = 0;
    /**
     * Set once a paged list has handed all its people and headers to the adapter. The scroll
     * listeners then stop fetching until the next loadBirths or loadDeaths resets it.
     */
    public boolean allLoaded = false;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        context = this;
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_days);
        headerImage = (ImageView) findViewById(R.id.collapsing_image);
        titleText = (TextView) findViewById(R.id.title);
        titleBarText = (TextView) findViewById(R.id.title_bar);
        appBar = (AppBarLayout) findViewById(R.id.app_bar);
        typeText = (TextView) findViewById(R.id.txtType);
        dividerView = findViewById(R.id.viewDivider);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapse);
        notFoundText = (TextView) findViewById(R.id.txtNotFound);
        sortImage = (ImageView) findViewById(R.id.imgSort);

        scrollView = (NestedScrollView) findViewById(R.id.sv);
        bottomSheetLayout = (LinearLayout) findViewById(R.id.bottom_sheet);
        sortAzButton = (RadioButton) findViewById(R.id.rb_sort_az);
        sortZaButton = (RadioButton) findViewById(R.id.rb_sort_za);
        sortGroup = (RadioGroup) findViewById(R.id.rg_sort);
        applyButton = (Button) findViewById(R.id.btn_apply);
        applySaveButton = (Button) findViewById(R.id.btn_apply_save);
        // Gets the behavior attached to the sheet layout in the XML. The library throws if that
        // view has no BottomSheetBehavior, so the layout must keep it.
        bottomSheet = BottomSheetBehavior.from(bottomSheetLayout);

        // Both buttons share one listener, which tells them apart by view id. Only the save button
        // also writes the choice to preferences.
        applyButton.setOnClickListener(applyClickListener);
        applySaveButton.setOnClickListener(applyClickListener);
        preferences = AppPreferences.getInstance(this);

        // Theme setup is wrapped as a whole. Any exception in it drops the remaining steps and
        // leaves the grey status bar set in the catch.
        try {
            if (preferences.getTheme().equals("dark")) {
                collapsingToolbar.setContentScrim(new ColorDrawable(ContextCompat.getColor(this, android.R.color.background_dark)));
            } else {
                collapsingToolbar.setContentScrim(new ColorDrawable(ContextCompat.getColor(this, android.R.color.background_light)));
            }
            // make status bar transparent
            getWindow().setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
            // dark icons on status bar if light theme
            if (!preferences.getTheme().equals("dark") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The light status bar flag exists from API 23 (M), hence the version check. It
                // gives dark icons on the light theme's transparent bar.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } catch (Exception ignored) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this,android.R.color.darker_gray));
        }

        // Mode and feed both come from the launching intent's extras. The mode string drives every
        // later switch in this class, and a null feed leads to the not-found message below.
        listMode = getIntent().getExtras().getString("list_mode");
        feed = (DayData) getIntent().getExtras().getSerializable("list_feed");

        // Set default sort type and color
        switch (listMode) {
            // Deaths read their saved code straight from the preference key
            // "pref_sort_type_death", defaulting to 0 (descending). The save button writes this
            // same key.
            case "list_deaths":
                sortType = (short) preferences.prefs.getInt("pref_sort_type_death", 0);
                applyButton.setBackgroundColor(ContextCompat.getColor(this, R.color.colorDeaths2));
                applySaveButton.setBackgroundColor(ContextCompat.getColor(this, R.color.colorDeaths2));
                sortImage.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_deaths_image));
                break;
            case "list_births":
                sortType = preferences.getSortTypeBirth();
                applyButton.setBackgroundColor(ContextCompat.getColor(this, R.color.colorBirths2));
                applySaveButton.setBackgroundColor(ContextCompat.getColor(this, R.color.colorBirths2));
                sortImage.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_births_image));
                break;
            case "list_events":
                // Events have no name to sort by, so only the year options remain visible in the
                // sheet.
                sortAzButton.setVisibility(View.GONE);
                sortZaButton.setVisibility(View.GONE);
                sortType = (short) preferences.prefs.getInt("pref_sort_type_event", 0);
                applyButton.setBackgroundColor(ContextCompat.getColor(this, R.color.colorEvent2));
                applySaveButton.setBackgroundColor(ContextCompat.getColor(this, R.color.colorEvent2));
                sortImage.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_events_image));
                break;
            case "list_days":
                // Days are always sorted by weight and ignore sortType, so the sort icon is hidden
                // and the sheet cannot be opened.
                sortImage.setVisibility(View.GONE);
                applyButton.setBackgroundColor(ContextCompat.getColor(this, R.color.colorDays2));
                applySaveButton.setBackgroundColor(ContextCompat.getColor(this, R.color.colorDays2));
                break;
        }

        ((RadioButton) sortGroup.getChildAt(sortType)).setChecked(true);

        // Everything that needs a date or items depends on the feed. Without it the screen only
        // shows a message and, if needed, the ad.
        if (feed != null) {
            final Calendar date = feed.date;
            // If app bar collapsed show date in toolbar
            appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    // Offset runs from 0 when fully expanded down to minus the total scroll range
                    // when fully collapsed. For example, with a range of 300 an offset of -300
                    // gives 0 here, so only the fully collapsed bar shows the short date.
                    int scrollRange = Math.abs(verticalOffset) - appBarLayout.getTotalScrollRange();
                    if (scrollRange == 0) {
                        titleBarText.setText(DateConstants.shortDateFormat.format(date.getTime()));
                    } else {
                        // At any other offset the large title shows the long date and the toolbar
                        // text is emptied, so the date never appears twice.
                        titleText.setVisibility(View.VISIBLE);
                        titleText.setText(DateConstants.headerDateFormat.format(date.getTime()));
                        titleBarText.setText("");
                    }
                }
            });

            // load days, births, deaths, events
            switch (listMode) {
                case "list_days":
                    loadDays();
                    break;
                case "list_births":
                    loadBirths(sortType);
                    break;
                case "list_deaths":
                    loadDeaths(sortType);
                    break;
                case "list_events":
                    loadEvents(sortType);
                    break;
            }

            // Show bottom sheet to apply sort options
            sortImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.imgSort:
                            // The icon toggles the sheet: it expands only from the collapsed
                            // state, and any other state, including half expanded, collapses it.
                            if (bottomSheet.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                                bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                            } else {
                                bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                            }
                            break;
                    }
                }
            });
        } else {
            // Reached only when the intent carried no feed.
            notFoundText.setText(getText(R.string.msgNoInfoFound));
            notFoundText.setVisibility(View.VISIBLE);
        }

        // If not pro user load banner ad
        if (!preferences.isProUser()) {
            // The banner is attached to the window's root view. It is only created when
            // preferences report a non-pro user.
            AdBanner banner = new AdBanner(context);
            banner.loadBanner(getWindow().getDecorView().getRootView(), "YOUR_PLACEMENT_ID");
        }
    }

    /**
     * Listener for apply and apply and save button click
     */
    public View.OnClickListener applyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_apply:
                case R.id.btn_apply_save:
                    // -1 means no radio button is checked. The user is asked to choose, and the
                    // sheet still collapses further down.
                    if (sortGroup.getCheckedRadioButtonId() == -1) {
                        Snackbar.make(bottomSheetLayout, "Please select sort option", Snackbar.LENGTH_SHORT).show();
                    } else {
                        // Maps the checked button to its code. For example, checking rb_sort_za
                        // sets sortType to 3, and createHeaders then groups by first letter with a
                        // "~" suffix on each header name.
                        switch (sortGroup.getCheckedRadioButtonId()) {
                            case R.id.rb_sort_asc:
                                sortType = 1;
                                break;
                            case R.id.rb_sort_dsc:
                                sortType = 0;
                                break;
                            case R.id.rb_sort_az:
                                sortType = 2;
                                break;
                            case R.id.rb_sort_za:
                                sortType = 3;
                                break;
                        }

                        // Reloads the current mode with the new code. Each load method rebuilds
                        // its adapter from the feed, so earlier pages and headers are discarded.
                        switch (listMode) {
                            case "list_births":
                                loadBirths(sortType);
                                break;

                            case "list_deaths":
                                loadDeaths(sortType);
                                break;

                            case "list_events":
                                loadEvents(sortType);
                                break;

                            // Days reload without the code, because loadDays always sorts by
                            // weight.
                            case "list_days":
                                loadDays();
                                break;
                        }
                    }
                    // Collapses the sheet for both buttons, whether or not a choice was made.
                    bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    break;
            }

            // Saving happens after the reload. It uses the same sortType, so with nothing checked
            // it stores the code already in place. Days mode has no case here, so nothing is
            // stored for it.
            if (v.getId() == R.id.btn_apply_save) {
                switch (listMode) {
                    case "list_births":
                        preferences.prefs.edit().putInt("pref_sort_type_birth", sortType).apply();
                        break;

                    case "list_deaths":
                        preferences.prefs.edit().putInt("pref_sort_type_death", sortType).apply();
                        break;

                    case "list_events":
                        preferences.prefs.edit().putInt("pref_sort_type_event", sortType).apply();
                        break;
                }
            }
        }
    };

    /**
     * Handles the up-navigation button in the toolbar
     */
    @Override
    public boolean onOptionsItemSelected (MenuItem item){
        // The toolbar's up arrow (android.R.id.home) is routed through the back dispatcher, so up
        // acts like back. Other items go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                getOnBackPressedDispatcher().onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Back pressed override to
     * handle bottom sheet collapse
     */
    @Override
    public void onBackPressed() {
        // While the sheet is open, back only closes it. A second back press then goes to the
        // dispatcher and leaves the screen.
        if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED || bottomSheet.getState() == BottomSheetBehavior.STATE_HALF_EXPANDED) {
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    /**
     * Load births with headers according to the
     * sort options provided by the user in bottom sheet
     */
    public final void loadBirths(final short sortType) {
        // Recolours the shared header, divider and toolbar for births. The same views are reused
        // by every mode.
        headerImage.setImageResource(R.drawable.birthday);
        headerImage.setBackground(getResources().getDrawable(R.drawable.bg_births_image2));
        // Detaches the old adapter first, so a re-sort never shows the previous list while the new
        // one is built.
        recyclerView.setAdapter(null);
        // Header keys are cleared first so a re-sort rebuilds every header. Keys left from the
        // previous order would otherwise suppress them. Paging starts over as well.
        shownHeaders.clear();
        allLoaded = false;

        typeText.setText(getText(R.string.txtLblBirthday));
        dividerView.setBackground(getResources().getDrawable(R.drawable.bg_births_image));
        collapsingToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorBirths1));

        final String selectedCountry = preferences.getFilterCountries();
        final String selectedEras = preferences.getFilterEras();

        // Filter and sort list according to user choice
        births = feed.births;
        // Mode 1 filters by the saved countries and mode 2 by the saved eras. Each pass works on
        // the result of the one before.
        births = EventParser.filterPeople(births, "birth", 1, selectedCountry);
        births = EventParser.filterPeople(births, "birth", 2, selectedEras);
        EventParser.sortByBirth(births, sortType);

        if (births.size() > 0) {

            // Create initial headers for data adapter
            ArrayList<DayEvent> temp = new ArrayList<>();
            // Takes at most the first ten people, so a list of 4 yields 4 and a list of 25 yields
            // 10. Headers are made only for this page.
            for (int i=0; i<10; i++) {
                // Load first 10 data items
                if (births.size() > i) {
                    temp.add(births.get(i));
                }
            }

            // Create headers and add them to list with data
            birthHeaders = createHeaders(temp,"birth", sortType);
            temp.addAll(birthHeaders);
            EventParser.sortByBirth(temp, sortType);

            // Create adapter
            final ProfileListAdapter gridAdapter = new ProfileListAdapter(context, temp, "birth", feed.date);
            final GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // items take one column, headers the whole row
                    switch(gridAdapter.getItemViewType(position)) {
                        case 0:
                            return 1;
                        case 1:
                            return 3;
                        default:
                            return -1;
                    }
                }
            });
            recyclerView.setLayoutManager(layoutManager);
            // The adapter's size changes through insertItems, but the flag only tells the layout
            // that the RecyclerView's own size does not depend on its content.
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(gridAdapter);

            // Spin out more data when reached at bottom
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();

                    if (!allLoaded) {
                        // Fetches when the last row is on screen and at least ten items exist. For
                        // example, first visible 5 plus 8 visible children reaches a total of 13
                        // and triggers a page.
                        if ((pastVisibleItems + visibleItemCount) >= totalItemCount && visibleItemCount >= 0 && totalItemCount >= 10) {
                            int itemCount = gridAdapter.getItemCount();
                            // People already shown equal adapter items minus headers. For example,
                            // 13 items with 3 headers gives 10, so this page takes people at
                            // indexes 10 to 19 of births, or fewer if the list is shorter.
                            int startItem = (itemCount - birthHeaders.size());
                            int lastItem = startItem + 10;

                            ArrayList<DayEvent> events = new ArrayList<>();
                            for (int i = startItem; i < lastItem; i++) {
                                if (births.size() > i) {
                                    events.add(births.get(i));
                                }
                            }

                            ArrayList<DayEvent> headers = createHeaders(events, "birth", sortType);
                            birthHeaders.addAll(headers);
                            events.addAll(headers);

                            // Appends at the current end. New headers pass through createHeaders,
                            // which skips any decade or letter already in shownHeaders, so groups
                            // that continue from the last page get no second header.
                            gridAdapter.insertItems(itemCount, events, sortType);

                            int newItemCount = gridAdapter.getItemCount();
                            // Paging stops once the adapter holds every filtered birth plus every
                            // header made for them, until the next load of the list.
                            if (newItemCount >= (births.size()+birthHeaders.size())) {
                                allLoaded = true;
                            }
                        }
                    }
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                }
            });

            // Posting defers the scroll to the view's message queue, so the reset runs after the
            // new adapter is attached rather than before.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, 0);
                }
            });

        } else {
            notFoundText.setText(getText(R.string.msgNoBirthsFound));
            notFoundText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads deaths like loadBirths, but keys years by death year and works on a copy of
     * feed.deaths. The filtered list lives in a local the scroll listener captures instead of a
     * field.
     */
    public final void loadDeaths(final short sortType) {
        headerImage.setImageResource(R.drawable.death);
        headerImage.setBackground(getResources().getDrawable(R.drawable.bg_deaths_image2));
        recyclerView.setAdapter(null);
        shownHeaders.clear();
        allLoaded = false;

        typeText.setText(getText(R.string.txtLblDeath));
        dividerView.setBackground(getResources().getDrawable(R.drawable.bg_deaths_image));
        collapsingToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorDeaths1));

        final String selectedCountry = preferences.getFilterCountries();
        final String selectedEras = preferences.getFilterEras();

        // A new list, so feed.deaths itself is not changed by the filtering and sorting below.
        final ArrayList<DayEvent> deaths = new ArrayList<>(feed.deaths);

        // Filter and sort list according to user choice
        ArrayList<DayEvent> temp = EventParser.filterPeople(deaths, "death", 1, selectedCountry);
        temp = EventParser.filterPeople(temp, "death", 2, selectedEras);
        EventParser.sortByDeath(temp, sortType);
        // A final reference is needed because the anonymous scroll listener reads it on each page.
        final ArrayList<DayEvent> filteredDeaths = temp;

        if (temp.size() > 0) {

            // Create initial headers for data adapter
            ArrayList<DayEvent> events = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                // Load first 10 data items
                if (temp.size() > i) {
                    events.add(temp.get(i));
                }
            }

            // Headers for the first page, kept in deathHeaders so later pages can subtract them
            // from the adapter count.
            deathHeaders = createHeaders(events, "death", sortType);
            events.addAll(deathHeaders);
            EventParser.sortByDeath(events, sortType);

            // Create adapter
            final ProfileListAdapter gridAdapter = new ProfileListAdapter(context, events, "death", feed.date);
            final GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // items take one column, headers the whole row
                    switch (gridAdapter.getItemViewType(position)) {
                        case 0:
                            return 1;
                        case 1:
                            return 3;
                        default:
                            return -1;
                    }
                }
            });
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(gridAdapter);

            // Spin out more data when reached at bottom
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();

                    if (!allLoaded) {
                        if ((pastVisibleItems + visibleItemCount) >= totalItemCount && visibleItemCount >= 0 && totalItemCount >= 10) {
                            int itemCount = gridAdapter.getItemCount();
                            // Same count as for births. For example, 14 adapter items with 4
                            // headers means 10 deaths are shown, so indexes 10 to 19 come next.
                            int startItem = (itemCount - deathHeaders.size());
                            int lastItem = startItem + 10;

                            // Each page copies the whole filtered list before taking its slice.
                            // Only the slice, with its new headers, goes into the adapter.
                            ArrayList<DayEvent> events = new ArrayList<>(filteredDeaths);
                            ArrayList<DayEvent> temp = new ArrayList<>();

                            for (int i = startItem; i < lastItem; i++) {
                                if (events.size() > i) {
                                    temp.add(events.get(i));
                                }
                            }

                            ArrayList<DayEvent> headers = createHeaders(temp, "death", sortType);
                            deathHeaders.addAll(headers);
                            temp.addAll(headers);

                            gridAdapter.insertItems(itemCount, temp, sortType);

                            int newItemCount = gridAdapter.getItemCount();
                            // For example, 25 filtered deaths with 6 headers made in all stops
                            // paging once the adapter holds 31 items.
                            if (newItemCount >= (events.size()+deathHeaders.size())) {
                                allLoaded = true;
                            }
                        }
                    }
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                }
            });
        } else {
            notFoundText.setText(getText(R.string.msgNoDeathsFound));
            notFoundText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Load events according the selected sort options
     * from bottom sheet
     */
    public final void loadEvents(final short sortType) {
        // Loads events in a single pass with no paging. All decade headers are built inline here
        // rather than through createHeaders, because events are EventItem objects.
        headerImage.setImageResource(R.drawable.history);
        recyclerView.setAdapter(null);
        shownHeaders.clear();

        typeText.setText(getText(R.string.txtLblHistory));
        dividerView.setBackground(getResources().getDrawable(R.drawable.bg_events_image));
        collapsingToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorEvent1));

        // Copy of the feed's events, so filtering and sorting leave feed.events as it was.
        final ArrayList<EventItem> temp = new ArrayList<>(feed.events);
        final String selectedCountry = preferences.getFilterCountries();
        final String selectedEras = preferences.getFilterEras();

        // Filter and sort list according to user choice
        ArrayList<EventItem> events = EventParser.filterEvents(temp, 1, selectedCountry);
        events = EventParser.filterEvents(events, 2, selectedEras);
        EventParser.sortEvents(events, sortType);

        if (events.size() > 0) {
            ArrayList<EventItem> headers = new ArrayList<>();
            // Each event's year is raised to the end of its decade. At most one header is made per
            // decade key, and BC years go to a single era header.
            for (EventItem event: events) {
                int year = event.year;
                EventItem info = null;
                if (year > 0) {
                    // For example, 1987 has remainder 7 and becomes 1990, giving the text "1990 -
                    // 1981". A year of 1990 has remainder 0 and stays 1990.
                    int remainder = year % 10;
                    if (remainder != 0) {
                        year += (10 - remainder);
                    }

                    // A decade already in shownHeaders adds no header. continue skips to the next
                    // event without touching the map.
                    if (shownHeaders.get(String.valueOf(year)) == null) {
                        info = new EventItem();
                        info.text = year + " - ";
                        info.text += (year - 9);

                        // in ascending order the header sorts before its decade
                        int headerYear = year;
                        if (sortType == 1) {
                            headerYear -= 9;
                        }

                        // In ascending order the header year becomes the decade's lowest year. For
                        // example, the "1990 - 1981" header gets 1981, while the map key stays
                        // "1990".
                        info.year = headerYear;
                    } else {
                        continue;
                    }
                } else {
                    // Years of 0 and below all share one key: -9999 in ascending order and 0
                    // otherwise. That one value is both the header's year and its map key.
                    year = sortType == 1 ? -9999 : 0;
                    if (shownHeaders.get(String.valueOf(year)) == null) {
                        info = new EventItem();
                        info.text = "BC Era";
                        info.year = year;
                    } else {
                        continue;
                    }
                }
                // Marks the item as a header through its format field. The key is recorded under
                // the rounded year, not the header year, so later events of the same decade find
                // it.
                info.format = "A-HEADER";
                shownHeaders.put(String.valueOf(year), true);
                headers.add(info);
            }

            events.addAll(headers);
            // Events and headers are sorted together by the same code, so each header falls beside
            // the events of its decade.
            EventParser.sortEvents(events, sortType);

            // A single-column grid is used here, so no span lookup is needed.
            final MixedEventAdapter gridAdapter = new MixedEventAdapter(context, events, feed.date);
            final GridLayoutManager layoutManager = new GridLayoutManager(context, 1);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(gridAdapter);

            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, 0);
                }
            });
        } else {
            notFoundText.setText(getText(R.string.msgNoEventsFound));
            notFoundText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Load days filtered by the user selected country
     */
    public final void loadDays() {
        // Loads the observed days of the date. These are filtered by country only, get no headers
        // or paging, and have their order fixed by weight.
        headerImage.setImageResource(R.drawable.event);
        headerImage.setBackground(getResources().getDrawable(R.drawable.bg_days_image2));
        recyclerView.setAdapter(null);

        typeText.setText(getText(R.string.txtLblDays));
        dividerView.setBackground(getResources().getDrawable(R.drawable.bg_days_image));
        collapsingToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorDays1));

        // Works on a copy of feed.days, so the feed is left unchanged.
        final ArrayList<DayItem> temp = new ArrayList<>(feed.days);
        String selectedCountry = preferences.getFilterCountries();

        // Filter and sort list according to user choice
        ArrayList<DayItem> events = EventParser.filterDays(temp, 1, selectedCountry);
        // Orders by weight, highest first. For example, weights 5 and 9 give e2 minus e1 as 4 for
        // the pair (5, 9), so 9 comes first.
        Collections.sort(events, new Comparator<DayItem>() {
            @Override
            public int compare(DayItem e1, DayItem e2) {
                return e2.weight - e1.weight;
            }
        });

        // An empty result after filtering shows the no-days message instead of an adapter.
        if (events.size() > 0) {
            GridLayoutManager manager = new GridLayoutManager(context, 1);
            recyclerView.setLayoutManager(manager);
            recyclerView.setHasFixedSize(true);
            DayAdapter adapter = new DayAdapter(context, events, feed.date);
            recyclerView.setAdapter(adapter);
        } else {
            notFoundText.setText(getText(R.string.msgNoDaysFound));
            notFoundText.setVisibility(View.VISIBLE);
        }
    }

    // Return grouped list with headers
    public final ArrayList<DayEvent> createHeaders(ArrayList<DayEvent> events, String type, short sortType) {
        // Builds header rows for one page of people and records each new key in shownHeaders. A
        // group already headed on an earlier page gets no new header. Codes 2 and 3 group by first
        // letter, and any other code groups by decade of birth or death year.
        ArrayList<DayEvent> headers = new ArrayList<>();
        // Name sorts: the header name is the person's first letter followed by a suffix. The
        // header copies the year of the first person seen with that letter.
        if (sortType == 2 || sortType == 3) {
            for (DayEvent d: events) {
                String firstChar = d.name.substring(0, 1);
                if (!TextUtils.isEmpty(firstChar)) {
                    // The key is the raw first character, while the header name is upper-cased. So
                    // "a" and "A" count as different keys and can each yield an "A" header.
                    if (shownHeaders.get(firstChar) == null) {
                        int year = type.equals("birth") ? d.birthYear : d.deathYear;
                        DayEvent dayEvent = new DayEvent();
                        // The suffix is "~" for Z to A and a space for A to Z. For example, "B"
                        // becomes "B " or "B~", and the header's sortKey marks it as a header.
                        dayEvent.name = firstChar.toUpperCase()+(sortType == 3 ? "~" : " ");
                        if (type.equals("birth")) {
                            dayEvent.birthYear = year;
                        } else {
                            dayEvent.deathYear = year;
                        }
                        dayEvent.sortKey = "A-HEADER";
                        shownHeaders.put(firstChar, true);
                        headers.add(dayEvent);
                    }
                }
            }
        } else {
            for (DayEvent d: events) {
                int year = type.equals("birth") ? d.birthYear : d.deathYear;
                // Positive years are grouped by decade, and 0 or negative years go to the shared
                // BC header in the else branch.
                if (year > 0) {
                    int remainder = year % 10;
                    // Rounds up to the decade's last year. For example, 1943 has remainder 3 and
                    // becomes 1950, so the header reads "1950 - 1941" and is keyed "1950".
                    if (remainder != 0) {
                        year += (10 - remainder);
                    }

                    if (shownHeaders.get(String.valueOf(year)) == null) {
                        DayEvent dayEvent = new DayEvent();
                        dayEvent.name = year + " - ";
                        dayEvent.name += (year - 9);

                        // in ascending order the header sorts before its decade
                        int headerYear = year;
                        // For ascending order the stored year is the decade's first year, such as
                        // 1941 for the "1950 - 1941" header. Other codes keep 1950.
                        if (sortType == 1) {
                            headerYear -= 9;
                        }

                        if (type.equals("birth")) {
                            dayEvent.birthYear = headerYear;
                        } else {
                            dayEvent.deathYear = headerYear;
                        }
                        dayEvent.sortKey = "A-HEADER";
                        // Records the rounded year, not the header year, so later people of 1941
                        // to 1950 find the key and add no second header.
                        shownHeaders.put(String.valueOf(year), true);
                        headers.add(dayEvent);
                    }
                } else {
                    // Year 0 and all negative years share a single "BC Era" header. As in
                    // loadEvents, it gets year and key -9999 in ascending order, so it sorts ahead
                    // of the BC people, and 0 in other orders.
                    year = sortType == 1 ? -9999 : 0;
                    if (shownHeaders.get(String.valueOf(year)) == null) {
                        DayEvent dayEvent = new DayEvent();
                        dayEvent.name = "BC Era";
                        if (type.equals("birth")) {
                            dayEvent.birthYear = year;
                        } else {
                            dayEvent.deathYear = year;
                        }
                        dayEvent.sortKey = "A-HEADER";
                        shownHeaders.put(String.valueOf(year), true);
                        headers.add(dayEvent);
                    }
                }
            }
        }
        return headers;
    }
}

/*
 * Runs the first-launch slides: a ViewPager over four slide layouts, with page dots and back and
 * next buttons whose colours change per page. pageChangeListener refreshes the dots and button
 * styling on each page change. The next button on the last page calls goToMain, which stores false
 * for "first_time_launch" so later launches go straight to MainActivity.
 */
package net.jalvilio.three65days.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import app.adapter.BackgroundPagerAdapter;
import app.billing.AppPreferences;

import net.jalvilio.three65days.R;

public class WelcomeActivity extends AppCompatActivity {

    public ViewPager viewPager;
    public LinearLayout dotsLayout;
    public ImageView skipButton;
    public ImageView nextButton;
    public int[] slideLayouts;
    public Context context;
    public AppPreferences preferences;

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated layout uses it.
        this.setTheme(R.style.AppTheme);
        preferences = AppPreferences.getInstance(this);

        // Checking for first time launch - before calling setContentView()
        if (!preferences.prefs.getBoolean("first_time_launch", true)) {
            goToMain();
            finish();
        }

        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        setContentView(R.layout.activity_welcome);
        context = this;
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        dotsLayout = (LinearLayout) findViewById(R.id.layoutDots);
        skipButton = (ImageView) findViewById(R.id.btn_skip);
        nextButton = (ImageView) findViewById(R.id.btn_next);

        // layouts of all welcome sliders
        slideLayouts = new int[]{
                R.layout.welcome_slide1,
                R.layout.welcome_slide2,
                R.layout.welcome_slide3,
                R.layout.welcome_slide4
        };

        // Needs slideLayouts and dotsLayout assigned above, since the dot count comes from the
        // layout count; page 0 is drawn as active.
        updateDots(0);

        //making notification bar transparent
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        // The adapter gets the same slideLayouts array, so the page count, the dot count and the
        // next button's limit stay in step.
        BackgroundPagerAdapter pagerAdapter = new BackgroundPagerAdapter(this, slideLayouts);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);

        // Matches the page-0 styling in onPageSelected and is applied here directly for the first
        // page shown.
        skipButton.setVisibility(View.GONE);
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            nextButton.setBackground(getDrawable(R.drawable.bg_days_image));
        }
        nextButton.setColorFilter(ContextCompat.getColor(context, R.color.colorDays3));

        skipButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // going back one page unless already on the first page
                int current = viewPager.getCurrentItem() - 1;
                if (current >= 0) {
                    // move to previous screen
                    viewPager.setCurrentItem(current);
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // checking for last page
                // if last page home screen will be launched
                int current = viewPager.getCurrentItem() + 1;
                // With four slides, next on page 2 moves to page 3. On page 3 the index 4 is out
                // of range, so the main screen opens.
                if (current < slideLayouts.length) {
                    // move to next screen
                    viewPager.setCurrentItem(current);
                } else {
                    goToMain();
                }
            }
        });
    }

    public final void goToMain() {
        // Storing false makes later launches of this activity go straight to MainActivity.
        preferences.prefs.edit().putBoolean("first_time_launch", false).apply();
        startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
        finish();
    }

    //  viewpager change listener
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            updateDots(position);

            // switching the next button icon between 'forward' and 'done'
            if (position == slideLayouts.length - 1) {
                // last page
                nextButton.setImageResource(R.drawable.done);
            } else {
                // still pages are left
                nextButton.setImageResource(R.drawable.forward);
                // The skip button acts as a back button, so it is shown on pages after the first
                // and hidden again for page 0 in the switch below.
                skipButton.setVisibility(View.VISIBLE);
            }

            // Each page gives both buttons its own background drawable and tint; page 0 instead
            // hides the back button and styles only next.
            switch (position) {

                case 0:
                    skipButton.setVisibility(View.GONE);
                    if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        nextButton.setBackground(getDrawable(R.drawable.bg_days_image));
                    }
                    nextButton.setColorFilter(ContextCompat.getColor(context, R.color.colorDays3));
                    break;
                case 1:
                    if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        skipButton.setBackground(getDrawable(R.drawable.bg_events_image));
                        nextButton.setBackground(getDrawable(R.drawable.bg_events_image));
                    }
                    skipButton.setColorFilter(ContextCompat.getColor(context, R.color.colorEvent3));
                    nextButton.setColorFilter(ContextCompat.getColor(context, R.color.colorEvent3));
                    break;
                case 2:
                    if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        skipButton.setBackground(getDrawable(R.drawable.bg_births_image));
                        nextButton.setBackground(getDrawable(R.drawable.bg_births_image));
                    }
                    skipButton.setColorFilter(ContextCompat.getColor(context, R.color.colorBirths3));
                    nextButton.setColorFilter(ContextCompat.getColor(context, R.color.colorBirths3));
                    break;
                case 3:
                    if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        skipButton.setBackground(getDrawable(R.drawable.bg_deaths_image));
                        nextButton.setBackground(getDrawable(R.drawable.bg_deaths_image));
                    }
                    skipButton.setColorFilter(ContextCompat.getColor(context, R.color.colorDeaths3));
                    nextButton.setColorFilter(ContextCompat.getColor(context, R.color.colorDeaths3));
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
    };

    /**
     * Rebuilds every dot on each call, and removeAllViews keeps old dots from piling up. All dots
     * take the inactive colour for currentPage, then the current dot takes its active colour. Both
     * colour arrays therefore need an entry for every page index.
     */
    public final void updateDots(int currentPage) {
        TextView[] dots = new TextView[slideLayouts.length];

        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);

        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(colorsInactive[currentPage]);
            dotsLayout.addView(dots[i]);
        }

        if (dots.length > 0)
            dots[currentPage].setTextColor(colorsActive[currentPage]);
    }

    @Override
    public void onBackPressed() {
        // Disable back key press
    }
}

/*
 * Puts a FeedFragment into the container on a fresh start and loads the current day's data with
 * EventLoadTask. It loads again on every creation and whenever the back stack empties. Each result
 * is stored in feed before the broadcast. The settings menu item puts SettingsFragment into the
 * same container on the back stack, so leaving it empties the stack and causes a reload.
 */
package net.jalvilio.three65days.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import java.util.Calendar;

import app.flags.EventLoadTask;
import app.model.DayData;
import app.parse.ResultListener;
import app.settings.FeedFragment;
import app.settings.SettingsFragment;

import net.jalvilio.three65days.R;

/**
 * The main screen: today's feed, loaded here and handed to FeedFragment through the "KEY"
 * broadcast; the settings open from the menu.
 */
public class MainActivity extends BaseActivity implements ResultListener {

    public DayData feed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // After a recreation the fragment manager restores the fragment that was in the container,
        // so a new FeedFragment is created only when there is no saved state.
        if (savedInstanceState == null) {
            FeedFragment feedFragment = new FeedFragment();
            Bundle args = new Bundle();
            args.putLong("cal", Calendar.getInstance().getTimeInMillis());
            feedFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, feedFragment).commit();
        }

        // Back from the settings the feed is built again, with the settings as they are now.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                loadFeed();
            }
        });
        // This runs on every creation, recreation included, so feed is fetched again even when the
        // fragment is restored.
        loadFeed();
    }

    public final void loadFeed() {
        EventLoadTask task = new EventLoadTask(this, Calendar.getInstance(), false);
        task.callback = this;
        task.execute();
    }

    @Override
    public void onResult(DayData event) {
        // feed is set before the broadcast goes out, so a receiver that reads it gets the new
        // data.
        feed = event;
        sendBroadcast(new Intent("KEY"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new SettingsFragment())
                    .addToBackStack(null)
                    .commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

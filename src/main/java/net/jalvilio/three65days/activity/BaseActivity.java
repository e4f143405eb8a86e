package net.jalvilio.three65days.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.billing.AppPreferences;

/**
 * Base for the app's screens: it tints the status bar to match the saved theme and makes the
 * toolbar's Up button act like Back.
 */
public class BaseActivity extends AppCompatActivity {

	public AppPreferences preferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		preferences = AppPreferences.getInstance(this);

		// Adjust the status bar color to the selected theme
		try {
			int currentApiVersion = Build.VERSION.SDK_INT;
			// Only the exact value "dark" selects the dark bar; any other theme value is treated
			// as light.
			if (preferences.getTheme().equals("dark")) {
				getWindow().setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
			} else {
				if (currentApiVersion >= Build.VERSION_CODES.M) {
					/* light status bar with dark icons */
					getWindow().setStatusBarColor(ContextCompat.getColor(this, android.R.color.background_light));
					getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
				} else {
					/* light status bar icons are not available below M */
					getWindow().setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
				}
			}
		} catch (Exception e) {
			// Any failure above falls back to gray, including a null theme, which makes equals
			// throw.
			getWindow().setStatusBarColor(ContextCompat.getColor(this, android.R.color.darker_gray));
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up goes through onBackPressed so it returns to the previous screen the same way Back
		// does.
		switch (item.getItemId()) {
			// Respond to the action bar's Up/Home button
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

}

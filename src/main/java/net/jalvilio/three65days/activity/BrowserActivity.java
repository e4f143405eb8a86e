/*
 * Shows a web page inside the app, using the URL and title passed as intent extras "URL" and
 * "TITLE". onCreate first checks connectivity. When offline, it shows the title with a no-internet
 * message and a dialog that closes the screen. When online, it configures a WebView whose client
 * keeps every navigation in place and ties a shared progress dialog to page loads. The options
 * menu can hand the current url to an external viewer with an ACTION_VIEW intent.
 */
package net.jalvilio.three65days.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.util.Objects;

import net.jalvilio.three65days.R;

public class BrowserActivity extends BaseActivity {

	public ProgressDialog progressDialog;
	public String url;
	public String title;

	/**
	 * Closes the screen through the back-press dispatcher, just as a back press would; the dialog
	 * listener passes BrowserActivity.this.
	 */
	public static void finishActivity(BrowserActivity activity) {
		activity.getOnBackPressedDispatcher().onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browser);

		// Set Toolbar
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("");

		try {
			// Runs after BaseActivity.onCreate, so this fixed near-black colour replaces the
			// theme-based status bar colour set there.
			getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorAlwaysNearBlack));
		} catch (Exception e) {
			getWindow().setStatusBarColor(ContextCompat.getColor(this, android.R.color.darker_gray));
		}

		final WebView webView = findViewById(R.id.webView);
		final TextView toolbarTitle = findViewById(R.id.toolbar_title);
		final TextView toolbarUrl = findViewById(R.id.toolbar_url);

		url = "";
		title = "";
		// Read before the connectivity check so the offline branch can still show the title; a
		// missing extras bundle throws and leaves both fields as empty strings.
		try {
			url = Objects.requireNonNull(getIntent().getExtras()).getString("URL");
			title = getIntent().getExtras().getString("TITLE");
		} catch (Exception ignored) {
		}

		// Offline path: no WebView setup happens, and the non-cancelable dialog's only button
		// leaves the activity.
		if (!isNetworkAvailable(this)) {
			toolbarTitle.setText(title);
			toolbarUrl.setText(getText(R.string.msgNoInternetTitle));

			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setTitle(getText(R.string.msgNoInternetTitle))
					.setMessage(getText(R.string.msgNoInternetDesc))
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							finishActivity(BrowserActivity.this);
						}
					});

			AlertDialog alert = builder.create();
			alert.show();
		} else {

			// Show ProgressDialog
			progressDialog = ProgressDialog.show(this, "Loading", "Please wait.", true);
			// The same dialog instance is shown again for each later navigation and dismissed by
			// the client.
			progressDialog.setCancelable(true);

			// Hide WebView until the page is loaded
			webView.setVisibility(View.GONE);
			WebSettings webSettings = webView.getSettings();
			webSettings.setBuiltInZoomControls(true);
			webSettings.setJavaScriptEnabled(true);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setUseWideViewPort(true);
			webSettings.setDomStorageEnabled(true);

			webView.setWebViewClient(new WebViewClient() {
				// Returning true after loading the URL here keeps every link inside this WebView
				// instead of handing it to another app.
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					progressDialog.show();
					view.loadUrl(url);
					return true;
				}

				public void onPageFinished(WebView view, String url) {
				}

				// The dialog is dismissed once the new page's content is visible, not in
				// onPageFinished.
				public void onPageCommitVisible(WebView view, String url) {
					// Dismiss the ProgressDialog once the page becomes visible
					progressDialog.dismiss();
				}
			});

			// Re-reads the same extras as before the connectivity check, giving the same values.
			url = "";
			title = "";
			try {
				url = Objects.requireNonNull(getIntent().getExtras()).getString("URL");
				title = getIntent().getExtras().getString("TITLE");
			} catch (Exception ignored) {
			}

			// Load the URL that was passed to this Activity
			if (!TextUtils.isEmpty(url)) {
				// Nothing loads for an empty url, so the WebView stays hidden.
				webView.loadUrl(url);
				webView.setVisibility(View.VISIBLE);
				getSupportActionBar().setTitle("");
				toolbarTitle.setText(title);
				toolbarUrl.setText(url);
			}
		}
	}

	/**
	 * Returns true only when an active network exists and its type is mobile or Wi-Fi. Any other
	 * type, no active network, or an exception gives false.
	 */
	public boolean isNetworkAvailable(Context context) {
		int[] networkTypes = {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI};
		try {
			final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
			for (int networkType : networkTypes) {
				final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
				if (networkInfo != null && networkInfo.getType() == networkType) {
					return true;
				}
			}
		} catch (Exception ignored) {
		}
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.browser_activity_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_open_in_browser:
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent); // Open with ...
				// After launching the external viewer, returns the superclass result instead of
				// true.
				return super.onOptionsItemSelected(item);

			// Respond to the action bar's Up/Home button
			case android.R.id.home:
				onBackPressed();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

}

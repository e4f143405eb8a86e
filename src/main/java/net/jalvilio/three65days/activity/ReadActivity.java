/*
 * Shows one day or event passed in the launching intent. onCreate reads the "read_mode" extra,
 * fills the title, date and country views, and starts background tasks through loadContent.
 * Extracted text arrives at onResult(ArticleExtract), which renders it and may start a second
 * thumbnail task. Thumbnail URLs arrive at onResult(String), which loads the header image or falls
 * back to a bundled drawable. shareText is built up across these calls, and the header image's
 * content description tells the share action whether to share the picture or text only.
 */
package net.jalvilio.three65days.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import app.billing.AppPreferences;
import app.billing.BlurTransformation;
import app.constants.DateConstants;
import app.flags.ExtractTask;
import app.flags.FlagImageTask;
import app.flags.ThumbnailTask;
import app.reader.listeners.AppBarOffsetListener;
import app.reader.listeners.ImageClickListener;
import app.ads.AdBanner;
import app.ads.BannerAdListener;
import app.model.ArticleExtract;
import app.model.DayItem;
import app.model.EventItem;
import app.network.NetworkChecker;

import java.util.Random;

import net.jalvilio.three65days.R;
import net.jalvilio.three65days.helper.DottedProgressBar;

public class ReadActivity extends BaseActivity implements ExtractTask.ExtractCallback, ThumbnailTask.ThumbnailCallback {

    public CollapsingToolbarLayout collapsingToolbar;
    public TextView titleBarView;
    public TextView titleView;
    public TextView countryView;
    public TextView dateView;
    public TextView contentView;
    public TextView imageSourceText;
    public TextView notFoundView;
    public ProgressBar readProgress;
    public DottedProgressBar dottedProgress;
    /**
     * Its content description holds the URL of a loaded remote image, or is empty when none is
     * shown; shareWithImage reads it to decide whether the picture can be shared.
     */
    public ImageView collapsingImage;
    public ImageView collapsingImageBack;
    public ImageView flagImage;
    public Toolbar toolbar;
    public Context context;
    public String date;
    /**
     * Share message built in pieces: date and title in onCreate, then an excerpt and the app link
     * in onResult(ArticleExtract). Both share methods send it as the message text.
     */
    public String shareText;
    /**
     * Saves the header image and returns the Uri that is attached when sharing with an image.
     */
    public NetworkChecker imageSaver;
    /**
     * Uri of the last saved header image; a null result from saveImage makes the share fall back
     * to text only.
     */
    public Uri shareUri;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read);

        context = this;
        titleBarView = findViewById(R.id.title_bar);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        titleView = findViewById(R.id.title);
        countryView = findViewById(R.id.country);
        dateView = findViewById(R.id.date);
        notFoundView = findViewById(R.id.text_not_found);
        contentView = findViewById(R.id.textView);
        imageSourceText = findViewById(R.id.txtImageSource);
        collapsingToolbar = findViewById(R.id.collapse);
        collapsingImage = findViewById(R.id.collapsing_image);
        // Starts empty so sharing stays text-only until a remote image has been loaded into the
        // header.
        collapsingImage.setContentDescription("");
        collapsingImageBack = findViewById(R.id.collapsing_image_back);
        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        readProgress = findViewById(R.id.read_progress);
        dottedProgress = findViewById(R.id.progress);
        flagImage = findViewById(R.id.imageFlag);

        String readMode;
        String imageUrl;
        notFoundView.setVisibility(View.GONE);
        appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener(this));
        collapsingToolbar.setOnClickListener(new ImageClickListener(this));


        setSupportActionBar(toolbar);
        //noinspection ConstantConditions
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        // Keeps running until onResult(String) stops and hides it once a header image has been
        // chosen.
        dottedProgress.start();

        preferences = AppPreferences.getInstance(this);
        imageSaver = new NetworkChecker(this);


        // If anything in the theme-dependent scrim or status bar styling throws, the catch block
        // sets a gray status bar instead.
        try {
            if (preferences.getTheme().equals("dark"))
                collapsingToolbar.setContentScrim(new ColorDrawable(ContextCompat.getColor(this, android.R.color.background_dark)));
            else
                collapsingToolbar.setContentScrim(new ColorDrawable(ContextCompat.getColor(this, android.R.color.background_light)));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
                // In the light theme, API 23 and up get dark status bar icons so they stay visible
                // over a light background.
                if (!preferences.getTheme().equals("dark")) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        View decor = getWindow().getDecorView();
                        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    }
                }
            }
        } catch (Exception e) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, android.R.color.darker_gray));
        }

        // Only non-pro users get a banner, a 250dp-high rectangle added to the ad container; pro
        // users get no ad view at all.
        if (!preferences.isProUser()) {
            AdBanner adBanner = new AdBanner(context);
            LinearLayout adContainer = findViewById(R.id.llAdContainer);
            AdView mAdView = new AdView(adBanner.context, "YOUR_PLACEMENT_ID", AdSize.RECTANGLE_HEIGHT_250);
            adContainer.addView(mAdView);
            mAdView.setAdListener(new BannerAdListener(adBanner));
            mAdView.loadAd();
        }


        shareText = "";
        // read_mode picks which serializable extra holds the item. Any value other than the two
        // cases leaves the views empty and starts no tasks.
        readMode = getIntent().getExtras().getString("read_mode");
        date = getIntent().getExtras().getString("date");

        switch (readMode) {
            case "read_day":
                DayItem d = (DayItem) getIntent().getExtras().getSerializable("read_day");
                String title = d.title;
                String countryNames = d.countries;
                String country = d.continent;
                // The article URL and the image URL are both the first link, or empty when the
                // item has no links.
                String url = d.links.size() > 0 ? d.links.get(0) : "";
                imageUrl = d.links.size() > 0 ? d.links.get(0) : "";

                if (!TextUtils.isEmpty(date)) {
                    dateView.setText(date);
                    dateView.setVisibility(View.VISIBLE);
                    shareText = "*" + date + "*";
                }
                if (!TextUtils.isEmpty(title)) {
                    // A title such as "Independence Day, Kenya" is cut at its first comma, leaving
                    // "Independence Day".
                    if (title.contains("Independence Day,")) {
                        String[] tmp = title.split(",");
                        title = tmp[0];
                    }
                    titleView.setText(title);
                    titleView.setVisibility(View.VISIBLE);
                    // The title is wrapped in asterisks and joined to the date. With date "July 4"
                    // and title "X", shareText becomes "*July 4* - *X*" plus two newlines; with no
                    // date it is "*X*" plus the newlines.
                    shareText += ((shareText.length() > 0) ? " - *" : "*") + title + "*\n\n";
                }
                // A space is added after each comma and the continent is put first. For example,
                // "Kenya,Uganda" with "Africa" shows as "Africa, Kenya, Uganda"; this formatted
                // string is also what the flag task receives.
                if (!TextUtils.isEmpty(countryNames)) {
                    String countries = countryNames.replace(",", ", ");
                    if (!TextUtils.isEmpty(country)) {
                        countries = country + ", " + countries;
                    }
                    countryNames = countries;
                    countryView.setText(countryNames);
                    countryView.setVisibility(View.VISIBLE);
                }
                loadContent(url, imageUrl, countryNames);
                break;
            // Events go through the same steps as days, except that the title is not cut and
            // longer titles get a smaller text size.
            case "read_event":
                EventItem event = (EventItem) getIntent().getExtras().getSerializable("read_event");
                title = event.text;
                countryNames = event.countries;
                country = event.country;
                url = event.links.size() > 0 ? event.links.get(0) : "";
                imageUrl = event.links.size() > 0 ? event.links.get(0) : "";
                if (!TextUtils.isEmpty(date)) {
                    dateView.setText(date);
                    dateView.setVisibility(View.VISIBLE);
                    shareText = "*" + date + "*";
                }
                if (!TextUtils.isEmpty(title)) {
                    // Titles over 60 characters use the h5 dimension, 31 to 60 use h4, and 30 or
                    // fewer keep the layout's size. COMPLEX_UNIT_PX is used because getDimension
                    // returns pixels.
                    if (title.length() > 60) {
                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.h5));
                    } else if (title.length() > 30) {
                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.h4));
                    }
                    titleView.setText(title);
                    titleView.setVisibility(View.VISIBLE);
                    shareText += ((shareText.length() > 0) ? " - *" : "*") + title + "*\n\n";
                }
                if (!TextUtils.isEmpty(countryNames)) {
                    String countries = countryNames.replace(",", ", ");
                    if (!TextUtils.isEmpty(country)) {
                        countries = country + ", " + countries;
                    }
                    countryNames = countries;
                    countryView.setText(countryNames);
                    countryView.setVisibility(View.VISIBLE);
                }
                loadContent(url, imageUrl, countryNames);
                break;
        }
    }

    @Override
    public void onResult(ArticleExtract extract) {

        try {
            String extractedText = extract.extractText;
            if (TextUtils.isEmpty(extractedText)) {
                contentView.setVisibility(View.GONE);
                readProgress.setVisibility(View.GONE);
                notFoundView.setVisibility(View.VISIBLE);
            } else {

                // Each two-character backslash-n sequence is doubled before the text is wrapped in
                // html and body tags and parsed.
                extractedText = extractedText.replace("\\n", "\\n\\n");
                String html = "<html><body>" + extractedText + "</body></html>";
                Spanned message = Html.fromHtml(html);
                contentView.setText(message);
                readProgress.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                // shareText only holds the app link after a previous run of this method, so this
                // check keeps a later call from adding a second excerpt.
                if (!shareText.contains(getString(R.string.app_short_link))) {
                    // Long text is cut to its first 240 characters, trimmed and followed by "...".
                    // For example, a 500-character article contributes at most 240 characters plus
                    // the ellipsis.
                    if (message.length() > 240) {
                        shareText += message.subSequence(0, 240).toString().trim() + "...\n\n";
                    } else {
                        shareText += message.toString().trim() + "\n\n";
                    }
                }
            }
            shareText += getString(R.string.msgShareBody1) + getString(R.string.app_short_link);
            // A thumbnail from the extract starts another ThumbnailTask. The header image can
            // therefore be set twice: once for the link passed in loadContent and once for this
            // URL.
            if (extract.hasThumbnail) {
                String thumbUrl = extract.thumbnailUrl;
                new ThumbnailTask(context, thumbUrl).execute();
            }
        } catch (Exception e) {
            contentView.setVisibility(View.GONE);
            readProgress.setVisibility(View.GONE);
            notFoundView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onResult(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
                RequestBuilder<Drawable> builder = Glide.with(context).load(url);
                RequestBuilder<Drawable> request = builder.apply(options);
                collapsingImage.setContentDescription(url);
                request.into(collapsingImage);
                // Reuse the request with a blur transformation for the background image
                request.transform(new BlurTransformation(this)).into(collapsingImageBack);
            } catch (Exception ignore) {
                // If the Glide calls throw, the cleared description keeps sharing text-only.
                collapsingImage.setContentDescription("");
            }
        } else {
            // The index is drawn from 0 to size - 1 inclusive: with 5 names, nextInt(5) gives 0 to
            // 4. An empty list would make nextInt throw, so the list needs at least one name.
            int max = DateConstants.backgroundNames.size() - 1;
            int min = 0;
            int index = new Random().nextInt((max - min) + 1) + min;
            String imageName = DateConstants.backgroundNames.get(index);
            // The drawable is looked up by name in this package; a name with no matching drawable
            // gives id 0.
            int id = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
            try {
                RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(context).load(id).apply(options).into(collapsingImage);
            } catch (Exception ignored) {
            }
            imageSourceText.setVisibility(View.VISIBLE);
            imageSourceText.setText(getText(R.string.msgImageInfo));
            // A bundled background is not shared, so the description is cleared.
            collapsingImage.setContentDescription("");
            collapsingImage.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        dottedProgress.stop();
        dottedProgress.setVisibility(View.GONE);
    }

    /**
     * Starts three tasks: the article extract for url with this activity as its callback, the
     * thumbnail lookup for imageUrl, and the flag task that fills flagImage from the country
     * string.
     */
    public final void loadContent(String url, String imageUrl, String countries) {

        ExtractTask extractTask = new ExtractTask(this, url);
        extractTask.execute();

        ThumbnailTask thumbnailTask = new ThumbnailTask(context, imageUrl);
        thumbnailTask.execute();

        FlagImageTask flagImageTask = new FlagImageTask(this, flagImage, countries, false);
        flagImageTask.execute();
    }


    /**
     * Each icon is mutated before tinting so the colour filter changes this menu's copy rather
     * than drawable state shared with other users of the same resource. API 29 and up use
     * BlendModeColorFilter; older versions use the PorterDuff overload.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.read_activity_menu, menu);
        Drawable drawable;
        for (int i = 0; i < menu.size(); i++) {
            drawable = menu.getItem(i).getIcon();
            if (drawable != null) {
                drawable.mutate();
                int tintColor = ContextCompat.getColor(ReadActivity.this, R.color.colorText);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    BlendModeColorFilter filter = new BlendModeColorFilter(tintColor, BlendMode.SRC_ATOP);
                    drawable.setColorFilter(filter);
                } else
                    drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home goes back. Share needs WRITE_EXTERNAL_STORAGE first; when that is missing, request
        // code 13 is used and the flow continues in onRequestPermissionsResult.
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.action_share:
                int permissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if(permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ReadActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 13);
                } else {
                    shareWithImage();
                }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shares the saved header image with shareText only when a remote image was loaded and saving
     * it returned a Uri; in every other case it calls shareTextOnly.
     */
    public final void shareWithImage () {
        String url = collapsingImage.getContentDescription().toString();
        if (!TextUtils.isEmpty(url)) {
            shareUri = imageSaver.saveImage(collapsingImage);
            if (shareUri != null) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                startActivity(Intent.createChooser(shareIntent, "Share via"));
                return;
            }
        }
        shareTextOnly ();
    }

    /**
     * Sends shareText alone as plain text through a chooser.
     */
    public final void shareTextOnly() {
        Intent shareIntent = new Intent (Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        startActivity(Intent.createChooser (shareIntent, "Share via"));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 13 matches the request made in onOptionsItemSelected. A grant retries the image
        // share; a denial or an empty result still shares the text.
        if (requestCode == 13) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this,"Write Permission Granted", Toast.LENGTH_SHORT).show();
                Log.d("JDOE", "Permission granted. Calling share function again");
                shareWithImage();
            } else {
                Toast.makeText(this,"Write Permission Denied", Toast.LENGTH_SHORT).show();
                shareTextOnly();
            }
        }
    }
}

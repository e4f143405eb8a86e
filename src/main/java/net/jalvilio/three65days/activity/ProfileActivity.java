/*
 * Shows a profile screen for a person born or died on a given day. onCreate reads a DayEvent and a
 * date from the launching intent, fills the name, initials, profession and date views, then
 * loadContent starts an ExtractTask and a ThumbnailTask on the event's first link. Article text
 * arrives in onResult(ArticleExtract), which renders it as HTML and builds shareText; an image URL
 * arrives in onResult(String), which loads it sharp into the header and blurred behind it. The
 * loaded URL is kept as the header image's content description, which both the header click and
 * sharing read to tell whether an image exists.
 */
package net.jalvilio.three65days.activity;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import app.flags.ThumbnailTask;
import app.model.ArticleExtract;
import app.model.DayEvent;
import app.settings.ImageDialog;
import app.ads.AdBanner;
import app.ads.BannerAdListener;
import app.network.NetworkChecker;

import java.util.Calendar;
import java.util.Objects;

import net.jalvilio.three65days.R;

/**
 * Implements both task callbacks, so the tasks it starts with this activity can hand back results
 * through the two onResult overloads.
 */
public class ProfileActivity extends BaseActivity implements ThumbnailTask.ThumbnailCallback, ExtractTask.ExtractCallback {
    public Toolbar toolbar;
    public TextView bornView;
    /**
     * Day being viewed: it defaults to now and is replaced by a non-zero "date" extra. Only its
     * day and month reach the date line, because the year is overwritten from the event.
     */
    public Calendar calendar = Calendar.getInstance();
    public TextView diedView;
    public TextView contentView;
    public ImageView collapsingImage;
    public CollapsingToolbarLayout collapsingToolbar;
    public RelativeLayout headerLayout;
    public Context context;
    /**
     * A color resource id rather than a color value; it is resolved through ContextCompat.getColor
     * so the header background and the initials text share one tint.
     */
    public int bgColor;
    public NetworkChecker imageSaver;
    /**
     * Set inside shareWithImage's condition to the Uri of the saved header image, or null when
     * saving fails.
     */
    public Uri shareUri;
    /**
     * Text sent with any share. It starts empty in onCreate, so a share before the extract arrives
     * sends an empty body.
     */
    public String shareText;
    public ProgressBar readProgress;
    public TextView nameView;
    public TextView professionView;
    public ImageView collapsingImageBack;
    public TextView abbreviationView;

    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        TextView titleTextView = findViewById(R.id.title_bar);
        toolbar = findViewById(R.id.toolbar);
        collapsingToolbar = findViewById(R.id.collapse);
        collapsingImage = findViewById(R.id.collapsing_image);
        // An empty description means no image is loaded yet, so a header click does nothing and
        // sharing stays text-only until a thumbnail URL arrives.
        collapsingImage.setContentDescription("");
        collapsingImageBack = findViewById(R.id.collapsing_image_back);
        headerLayout = findViewById(R.id.ll_profile_ab);
        nameView = findViewById(R.id.txtName);
        professionView = findViewById(R.id.txtProfession);
        bornView = findViewById(R.id.txtBorn);
        diedView = findViewById(R.id.txtDied);
        contentView = findViewById(R.id.txtContent);
        abbreviationView = findViewById(R.id.txtAbbreviation);
        readProgress = findViewById(R.id.read_progress);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        preferences = AppPreferences.getInstance(this);
        try {
            // The scrim shown when the toolbar collapses follows the stored theme, so the
            // collapsed bar matches the dark or light background.
            if (preferences.getTheme().equals("dark")) {
                collapsingToolbar.setContentScrim(new ColorDrawable(ContextCompat.getColor(this, android.R.color.background_dark)));
            } else {
                collapsingToolbar.setContentScrim(new ColorDrawable(ContextCompat.getColor(this, android.R.color.background_light)));
            }
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
            // Dark status-bar icons need API 23 and are only asked for on a light theme; on a dark
            // theme the default light icons stay readable over the dark scrim.
            if (!preferences.getTheme().equals("dark") && Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } catch (Exception ignored) {
            // Reached if anything above throws, for example a null theme string failing on equals,
            // leaving a neutral gray status bar.
            getWindow().setStatusBarColor(ContextCompat.getColor(this, android.R.color.darker_gray));
        }
        shareText = "";
        context = this;
        imageSaver = new NetworkChecker(context);
        // requireNonNull fails at once if the activity starts without extras. A missing or unknown
        // read_mode matches no case, so no content is loaded.
        String contentType = Objects.requireNonNull(getIntent().getExtras()).getString("read_mode", "");
        long filterDateMillis = getIntent().getExtras().getLong("date", 0L);
        bgColor = getIntent().getExtras().getInt("bg_color", 0);
        // Zero is the "no date given" value, and in that case today's date stays in the calendar.
        if (filterDateMillis != 0L) {
            calendar.setTimeInMillis(filterDateMillis);
        }
        switch (contentType) {
            case "read_birth":
                DayEvent dayEvent = (DayEvent) getIntent().getExtras().getSerializable("read_birth");
                if (!TextUtils.isEmpty(dayEvent.name)) {
                    nameView.setText(dayEvent.name);
                    // Initials come from the words split on runs of spaces: "Ada Lovelace" gives
                    // "AL", three words give three letters, and one word or four or more words
                    // give only the first character of the whole name.
                    String[] parts = dayEvent.name.split(" +");
                    String initial = dayEvent.name.substring(0, 1);
                    if (parts.length > 0) {
                        if (parts.length == 2) {
                            initial = parts[0].substring(0, 1) + parts[1].substring(0, 1);
                        } else if (parts.length == 3) {
                            initial = parts[0].substring(0, 1) + parts[1].substring(0, 1) + parts[2].substring(0, 1);
                        }
                    }
                    // Brackets are stripped after the letters are picked, so a name such as "(Ada)
                    // Byron" gives "(B", shown as "B".
                    initial = initial.replace(")", "").replace("(", "").replace("[", "").replace("]", "");
                    abbreviationView.setText(initial);
                    headerLayout.setBackgroundColor(ContextCompat.getColor(this, bgColor));
                    abbreviationView.setTextColor(ContextCompat.getColor(this, bgColor));
                }
                if (!TextUtils.isEmpty(dayEvent.profession)) {
                    professionView.setText(dayEvent.profession);
                } else {
                    professionView.setVisibility(View.GONE);
                }
                // A copy of the viewed day takes the event's year: viewing 10 December with
                // birthYear 1815 shows 10 December 1815, and this.calendar itself is left
                // unchanged.
                if (dayEvent.birthYear != 0) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(this.calendar.getTime());
                    calendar.set(Calendar.YEAR, dayEvent.birthYear);
                    bornView.setText("Born on: " + DateConstants.fullDateFormat.format(calendar.getTime()));
                } else {
                    bornView.setVisibility(View.GONE);
                }
                if (dayEvent.deathYear != 0) {
                    diedView.setText("Death year:" + dayEvent.deathYear);
                }
                // The first link is used for both the article query and the thumbnail query, so
                // links must hold at least one entry.
                loadContent(dayEvent.links.get(0), dayEvent.links.get(0));
                break;
            case "read_death":
                // Mirrors the read_birth case with the read_death extra; here the date line shown
                // in bornView takes the death year.
                dayEvent = (DayEvent) getIntent().getExtras().getSerializable("read_death");
                if (!TextUtils.isEmpty(dayEvent.name)) {
                    nameView.setText(dayEvent.name);
                    String[] parts = dayEvent.name.split(" +");
                    String initial = dayEvent.name.substring(0, 1);
                    if (parts.length > 0) {
                        if (parts.length == 2) {
                            initial = parts[0].substring(0, 1) + parts[1].substring(0, 1);
                        } else if (parts.length == 3) {
                            initial = parts[0].substring(0, 1) + parts[1].substring(0, 1) + parts[2].substring(0, 1);
                        }
                    }
                    initial = initial.replace(")", "").replace("(", "").replace("[", "").replace("]", "");
                    abbreviationView.setText(initial);
                    headerLayout.setBackgroundColor(ContextCompat.getColor(this, bgColor));
                    abbreviationView.setTextColor(ContextCompat.getColor(this, bgColor));
                }
                if (!TextUtils.isEmpty(dayEvent.profession)) {
                    professionView.setText(dayEvent.profession);
                } else {
                    professionView.setVisibility(View.GONE);
                }
                if (dayEvent.deathYear != 0) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(this.calendar.getTime());
                    calendar.set(Calendar.YEAR, dayEvent.deathYear);
                    bornView.setText("Died on: " + DateConstants.fullDateFormat.format(calendar.getTime()));
                } else {
                    bornView.setVisibility(View.GONE);
                }
                loadContent(dayEvent.links.get(0), dayEvent.links.get(0));
                break;
        }
        // Tapping the header opens the full image in a dialog, using the URL kept in the content
        // description; with no image loaded the tap is ignored.
        collapsingToolbar.setOnClickListener(v -> {
            final String imageUrl = collapsingImage.getContentDescription().toString();
            if(!TextUtils.isEmpty(imageUrl)) {
                ImageDialog dialog = new ImageDialog();
                Bundle args = new Bundle();
                args.putString("image_url", imageUrl);
                dialog.setArguments(args);
                dialog.show(getSupportFragmentManager(), "dialog");
            }
        });
        // Non-pro users get a 250-tall rectangle ad appended to the ad container, with
        // BannerAdListener built around the AdBanner.
        if (!preferences.isProUser()) {
            AdBanner adBanner = new AdBanner(context);
            AdView adView;
            LinearLayout adViewContainer = findViewById(R.id.llAdContainer);
            adView = new AdView(adBanner.context, "YOUR_PLACEMENT_ID", AdSize.RECTANGLE_HEIGHT_250);
            adViewContainer.addView(adView);
            adView.setAdListener(new BannerAdListener(adBanner));
            adView.loadAd();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.read_activity_menu, menu);
        for (int iCnt = 0; iCnt < menu.size(); iCnt++) {
            Drawable drawable = menu.getItem(iCnt).getIcon();
            if (drawable != null) {
                // mutate gives this icon its own drawable state, so tinting it does not tint other
                // users of the same resource.
                drawable.mutate();
                int color = ContextCompat.getColor(this, R.color.colorText);
                // BlendModeColorFilter needs API 29; older devices use the PorterDuff overload
                // with the same SRC_ATOP effect.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    drawable.setColorFilter(new BlendModeColorFilter(color, BlendMode.SRC_ATOP));
                else
                    drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_share) {
            // Saving the header image needs write access to storage, so sharing first checks it
            // and asks for it when missing; the answer arrives in onRequestPermissionsResult under
            // request code 13.
            int permissionWrite = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionWrite != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 13);
            } else {
                shareWithImage();
            }
        }
        // After a share tap, control still falls through to the superclass result instead of
        // returning true.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 13) {
            // An empty grantResults, which happens when the request is cancelled, counts as denied
            // and leads to a text-only share.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Write Permission Granted", Toast.LENGTH_SHORT).show();
                shareWithImage();
            } else {
                Toast.makeText(this, "Write Permission Denied", Toast.LENGTH_SHORT).show();
                shareText();
            }
        }
    }

    @Override
    public void onResult(String imageUrl) {
        // An empty URL skips loading and clears the description, so the header and sharing act as
        // if there were no image.
        if(!TextUtils.isEmpty(imageUrl)) {
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            try {
                RequestBuilder<Drawable> thumbnailRequest = Glide.with(context).load(imageUrl);
                RequestBuilder<Drawable> load = thumbnailRequest.apply(options);
                // The description is set before loading starts, so a click or share right after
                // sees the URL even while the image is still loading.
                collapsingImage.setContentDescription(imageUrl);
                load.into(collapsingImage);
                // The same request gets a blur transform and goes into the back image view, giving
                // a blurred backdrop behind the sharp header image.
                load.transform(new BlurTransformation(this)).into(collapsingImageBack);
                return;
            } catch (Exception ignored) {

            }
        }
        // Also reached when building a Glide request throws, so a failed load never leaves a stale
        // URL behind.
        collapsingImage.setContentDescription("");
    }

    public final void shareWithImage() {
        // The || short-circuits: saveImage runs only when an image URL is known, and a null Uri
        // from it falls back to text.
        if (TextUtils.isEmpty(collapsingImage.getContentDescription().toString()) ||
                (shareUri = imageSaver.saveImage(collapsingImage)) == null) {
            shareText();
        } else {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
            startActivity(Intent.createChooser(shareIntent, "Share via"));
        }
    }

    @Override
    public void onResult(ArticleExtract extract) {
        // A null extract or any failure while rendering ends in the catch, which hides both the
        // text and the progress bar.
        try {
            String articleContent = extract.extractText;
            if (articleContent != null) {
                if (TextUtils.isEmpty(articleContent)) {
                    contentView.setVisibility(View.GONE);
                    readProgress.setVisibility(View.GONE);
                } else {
                    // The search targets a backslash followed by n, not a newline, and doubles
                    // each one before the text is parsed as HTML.
                    articleContent = "<html><body>" + articleContent.replace("\\n", "\\n\\n") + "</body></html>";
                    Spanned spanned = Html.fromHtml(articleContent);
                    contentView.setText(spanned);
                    readProgress.setVisibility(View.GONE);
                    contentView.setVisibility(View.VISIBLE);
                    // Once the short link has been added, later extracts add no snippet. For a
                    // first extract of 500 rendered characters, the first 240 are kept, trimmed,
                    // with "..." appended.
                    if (!shareText.contains(getString(R.string.app_short_link))) {
                        if (spanned.length() > 240) {
                            shareText += spanned.subSequence(0, 240).toString().trim() + "..." + "\n\n";
                        } else
                            shareText += spanned.toString().trim() + "\n\n";
                    }
                }
                // This appends on every call; extractText is never null, as it starts as "".
                shareText += getString(R.string.msgShareBody1) + getString(R.string.app_short_link);
            }
            // A thumbnail named by the extract starts a second ThumbnailTask; its URL goes through
            // onResult(String) and replaces whatever image the first lookup loaded.
            if (extract.hasThumbnail) {
                String imageURL = extract.thumbnailUrl;
                ThumbnailTask service = new ThumbnailTask(context, imageURL);
                service.execute();
            }
        } catch (Exception e) {
            // The progress bar is hidden on failure too, so the screen never stays stuck showing
            // progress.
            contentView.setVisibility(View.GONE);
            readProgress.setVisibility(View.GONE);
        }
    }

    public final void loadContent(String extractQuery, String thumbnailQuery) {
        // Both lookups start together, each handed this activity as its callback; the extract and
        // the image arrive in separate onResult calls.
        ExtractTask service = new ExtractTask(this, extractQuery);
        service.execute();
        ThumbnailTask service2 = new ThumbnailTask(context, thumbnailQuery);
        service2.execute();
    }

    public final void shareText() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // Used when no image is available, saving fails or permission is refused, and sends only
        // the accumulated shareText.
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        startActivity(Intent.createChooser(shareIntent, "Share via"));
    }
}

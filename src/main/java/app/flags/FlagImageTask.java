/*
 * Resolves a country name to a flag image in the background and loads it into an ImageView with
 * Glide. doInBackground first tries CountryData.countryCodes and returns a code it finds, in
 * lowercase, as a drawable name. Otherwise, when the device is online, it maps the name to a
 * "Flag_of_..." wiki title and checks the prefs cache under that title plus "_100". Only on a
 * cache miss does it ask the pageimages API for a thumbnail, resized to 100px, and cache the
 * result. onPostExecute treats a two-character result or one starting with "gb_" as a local
 * drawable and any other non-empty result as a URL. The constructor builds the RequestManager and
 * RequestOptions that onPostExecute uses.
 */
package app.flags;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import app.billing.AppPreferences;
import app.billing.HttpClient;
import app.network.NetworkChecker;
import app.parse.CountryData;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.jalvilio.three65days.R;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("StaticFieldLeak")
public class FlagImageTask extends AsyncTask<String, Void, String> {

  /**
   * Rewritten during doInBackground, first to the trimmed first comma-separated name and then to
   * the "Flag_of_" title that serves as the cache key.
   */
  public String countryName;
  public ImageView imageView;
  public Context context;
  public NetworkChecker connectivity;
  /**
   * Keys are wiki titles plus "_100"; values are thumbnail URLs, or "" when an earlier lookup
   * found no flag.
   */
  public AppPreferences imageCache;
  public RequestOptions requestOptions;
  public RequestManager requestManager;

  @Override
  public String doInBackground(String... strings) {
    // An empty result means no flag, and onPostExecute skips loading for it.
    final String noFlagFile = "";
    // A null or empty name is returned as is, before any trimming or lookup.
    if (TextUtils.isEmpty(countryName)) {
      return countryName;
    }

    if (countryName.contains(",")) { //multiple countries
      // Example: "France, Germany" becomes "France", so only the first country's flag is looked
      // up.
      countryName = countryName.split(",")[0];
    }
    countryName = countryName.trim();

    // A code hit needs no network or cache; for example, a stored code "FR" is returned as "fr"
    // and loaded as a drawable resource.
    String code = CountryData.countryCodes.get(countryName);
    if (!TextUtils.isEmpty(code)) {
      return code.toLowerCase();
    }

    // Offline with no local code, the task returns empty without writing to the cache, so the name
    // is looked up again later.
    if(!connectivity.isConnected()) {
      return noFlagFile;
    }

    // fix country name to get the correct Wikipedia flag entry
    String fixedCountryName = countryName;
    if (fixedCountryName.contains(",")) { //multiple countries
      fixedCountryName = fixedCountryName.split(",")[0];
    }
    fixedCountryName = fixedCountryName.trim();

    // Rewrites names whose flag title needs a leading article or a different name; for example,
    // "United States" later becomes "Flag_of_the_United_States".
    switch (fixedCountryName) {
      case "United States": fixedCountryName = "the_United_States";break;
      case "United Kingdom": fixedCountryName = "the_United_Kingdom";break;
      case "Georgia": fixedCountryName = "Georgia_(country)"; break;
      case "Bahamas": fixedCountryName = "the_Bahamas"; break;
      case "Maldives": fixedCountryName = "the_Maldives"; break;
      case "Gambia": fixedCountryName = "the_Gambia"; break;
      case "Congo": fixedCountryName = "the_Democratic_Republic_of_the_Congo"; break;
      case "Macedonia": fixedCountryName = "the_Republic_of_Macedonia"; break;
      case "Netherlands": fixedCountryName = "the_Netherlands"; break;
      case "Philippines": fixedCountryName = "the_Philippines"; break;
      case "United Arab Emirates": fixedCountryName = "the_United_Arab_Emirates"; break;
      case "Burma": fixedCountryName = "Myanmar"; break;
      case "Sahrawi Arab Democratic Republic": fixedCountryName = "the_Sahrawi_Arab_Democratic_Republic"; break;
      case "Comoros": fixedCountryName = "the_Comoros"; break;
      case "Central African Republic": fixedCountryName = "the_Central_African_Republic"; break;
      case "Cayman Islands": fixedCountryName = "the_Cayman_Islands"; break;
      case "Cook Islands": fixedCountryName = "the_Cook_Islands"; break;
      case "Czech Republic": fixedCountryName = "the_Czech_Republic"; break;
      case "Solomon Islands": fixedCountryName = "the_Solomon_Islands"; break;
      case "Falkland Islands": fixedCountryName = "the_Falkland_Islands"; break;
      case "Micronesia": fixedCountryName = "the_Federated_States_of_Micronesia"; break;
      case "Taiwan": fixedCountryName = "the_Republic_of_China"; break;
      case "European Union": fixedCountryName = "Europe"; break;
      case "African Union": fixedCountryName = "the_African_Union"; break;
      case "United Nations": fixedCountryName = "the_United_Nations"; break;
      case "Trinidad": fixedCountryName = "Trinidad_and_Tobago"; break;
    }

    if (!fixedCountryName.equals("")) {
      // Spaces become underscores: "Sri Lanka" becomes "Flag_of_Sri_Lanka".
      fixedCountryName = "Flag_of_" + fixedCountryName.replace(" ", "_");
    }
    // These checks run after the prefix is added, so they match "Flag_of_Catalonia" or any title
    // containing Abkhazia and replace the whole title.
    if (fixedCountryName.contains("_Catalonia")) {
      fixedCountryName = "Senyera";
    }
    if (fixedCountryName.contains("Abkhazia")) {
      fixedCountryName = "Abkhazia";
    }


    countryName = fixedCountryName;
    String flagName = countryName + "_100";
    // "NULL" marks a missing entry. A stored empty string from an earlier lookup that found no
    // flag is returned like any URL, so that country is not fetched again.
    String imageUrl = imageCache.prefs.getString(flagName, "NULL");

    // earth flag
    if (countryName.equals("Flag_of_International")) {
      // This check sits before the cache check, so the earth flag is never read from or written to
      // the cache.
      return "https://upload.wikimedia.org/wikipedia/commons/thumb/a/a0/Flag_of_Earth.svg/100px-Flag_of_Earth.svg.png";
    }

    if (!imageUrl.equals("NULL") )
    {
      return imageUrl;
    }

    // fetch thumbnail from Wikipedia API
    String query = "https://en.wikipedia.org/w/api.php?action=query&prop=pageimages&format=json&formatversion=2&titles=" + Uri.encode(countryName);

    HttpClient client = new HttpClient();
    String json;

    try {
      json =  client.fetch(query);

      if (!TextUtils.isEmpty(json))  {
        // extract thumbnail from json response
        JSONObject jsonObject = new JSONObject(json);
        JSONObject query_obj = jsonObject.getJSONObject("query");

        JSONArray pages = query_obj.getJSONArray("pages");
        JSONObject page = pages.getJSONObject(0);

        JSONObject thumbnail = page.getJSONObject("thumbnail");
        imageUrl  = thumbnail.getString("source");

        // adjust flag size
        Pattern imageSizePattern = Pattern.compile("(/\\d\\dpx-)");
        Matcher matcher = imageSizePattern.matcher(imageUrl);
        String maxImageSizeStr;
        if (matcher.find()) {
          maxImageSizeStr = matcher.group(0); // e.g. /50px-

          // set image width to 100px
          imageUrl = imageUrl.replace(maxImageSizeStr, "/100px-");
        }
      }
      else  {
        // An empty API body is stored as "" below, so that title is not requested again.
        imageUrl = noFlagFile;
      }
    } catch ( IOException e ) {
      // A failed request is not cached, so the flag is looked up again next time.
      return noFlagFile;
    } catch ( Exception e ) {
      // Parse failures, such as a page without a thumbnail, are also cached as "", unlike the
      // IOException case.
      imageUrl = noFlagFile;
    }

    // save thumbnail to cache
    imageCache.prefs.edit().putString(countryName + "_100", imageUrl).apply();
    return imageUrl;
  }

  @SuppressLint("WrongThread")
  @Override
  public void onPostExecute(String flag) {
    super.onPostExecute(flag);

    // With no flag, the method returns before any Glide request, so the view keeps whatever it
    // already shows.
    if (TextUtils.isEmpty(flag)) {
      return;
    }

    try {
      if (flag.length() == 2 || flag.startsWith("gb_")) { // local resource file
        // getIdentifier looks up the drawable by name, such as "fr" or a "gb_" name, in this app's
        // package.
        int resId = context.getResources().getIdentifier(flag, "drawable", context.getPackageName());
        requestManager.load(resId)
          .apply(requestOptions)
          .into(imageView);
      }
      else { // Wikipedia API fetch file
        if (!TextUtils.isEmpty(flag)) {
          RequestBuilder<Drawable> request = requestManager.load(flag);
          request
            .apply(requestOptions)
            .into(imageView);
        }
      }
    } catch (Exception e) {
    }
  }

  /**
   * Builds the shared Glide objects on the calling thread; the placeholder and error drawables are
   * both the grey globe, and requests cache all image variants on disk.
   */
  public FlagImageTask(Context context, ImageView img, String countryName, boolean isCircular) {
    this.imageView = img;
    this.countryName = countryName;
    this.context = context;
    imageCache = AppPreferences.getInstance(context);

    requestOptions = new RequestOptions()
      .diskCacheStrategy(DiskCacheStrategy.ALL)
      .placeholder(R.drawable.globe_grey)
      .error(R.drawable.globe_grey);

    requestManager = Glide.with(context);

    if (isCircular) {
      requestOptions.apply(RequestOptions.circleCropTransform());
    }

    connectivity = new NetworkChecker(context);
  }
}

/*
 * Finds a 350px-wide lead image for a Wikipedia title in the background and reports its URL to the
 * context, which must implement ThumbnailCallback. doInBackground checks the prefs cache under
 * title plus "_350" and then asks the pageimages API. If the API gives no thumbnail, it reads the
 * page's raw wikitext, takes the file named on the first image or picture line and matches it
 * against the page's images from the imageinfo API. Found URLs are cached. When no image is found
 * the result is an empty string, while titles for international or multiple countries always get
 * the earth flag. onPostExecute passes the result to the callback.
 */
package app.flags;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.billing.AppPreferences;
import app.billing.HttpClient;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("StaticFieldLeak")
public class ThumbnailTask extends AsyncTask<String, Void, String> {
  public AppPreferences imageCache;
  public String title;
  public ThumbnailCallback callback;

  public ThumbnailTask(Context context, String title) {
    // The context must implement ThumbnailCallback, or this cast throws ClassCastException when
    // the task is created.
    this.callback = (ThumbnailTask.ThumbnailCallback) context;
    this.title = title;
    imageCache = AppPreferences.getInstance(context);
  }

  @Override
  public String doInBackground(String... strings) {
    String flagName = title + "_350";
    String imageUrl = imageCache.prefs.getString(flagName, "NULL");


    // This check runs before the cached value is used, so these titles always get the fixed earth
    // image.
    if (title.equals("Flag_of_International") || title.contains("Multiple Countries")) {  //earth flag
      return "https://upload.wikimedia.org/wikipedia/commons/thumb/a/a0/Flag_of_Earth.svg/250px-Flag_of_Earth.svg.png";
    }

    // Empty entries are ignored along with the "NULL" marker, so such a title is looked up
    // again.
    if (!TextUtils.isEmpty(imageUrl) && !imageUrl.equals("NULL")) {
      return imageUrl;
    }

    // get article thumbnail
    String query = "https://en.wikipedia.org/w/api.php?action=query&prop=pageimages&format=json&formatversion=2&titles=" + Uri.encode(title);

    HttpClient client = new HttpClient();
    String json;

    try {
      json = client.fetch(query);

      if (TextUtils.isEmpty(json)) {
        return "";
      }
      // Clearing the "NULL" default means every later failure path returns "" rather than the
      // marker.
      imageUrl = "";
    } catch (Exception e) {
      return "";
    }

    try {
      // extract thumbnail from json response
      JSONObject jsonObject = new JSONObject(json);
      JSONObject query_obj = jsonObject.getJSONObject("query");

      JSONArray pages = query_obj.getJSONArray("pages");
      JSONObject page = pages.getJSONObject(0);

      JSONObject thumbnail = page.getJSONObject("thumbnail");
      imageUrl = thumbnail.getString("source");

      // adjust image size
      Pattern imageSizePattern = Pattern.compile("(/\\d\\dpx-)");
      Matcher matcher = imageSizePattern.matcher(imageUrl);
      // Example: "/50px-F.png" becomes "/350px-F.png"; a three-digit width matches nothing and is
      // cached unchanged.
      if (matcher.find()) {
        String maxImageSizeStr = "/350px-"; // set image width to 350px
        imageUrl = imageUrl.replace(matcher.group(0), maxImageSizeStr);
      }

      // save thumbnail to cache
      imageCache.prefs.edit().putString(title + "_350", imageUrl).apply();

      return imageUrl;
    } catch (Exception e) {
      // no usable thumbnail, fall back to the infobox picture
    }

    try {
      // try getting infobox picture
      String query2 = "https://en.wikipedia.org/w/index.php?action=raw&title=" + Uri.encode(title);
      json = client.fetch(query2);

      if (TextUtils.isEmpty(json)) {
        return imageUrl;
      }

      String file = "";
      // parse wikitext for image keyword
      String[] lines = json.split("\n");
      for (String line : lines) {
        // Example: "| image = Big Ben.jpg" splits on spaces to the last token "Ben.jpg"; a line
        // that ends in "image =" yields "=", which is rejected below.
        if (line.contains("image") & line.contains("|") & line.contains("=")) {
          String[] imageName = line.split(" ");
          file = imageName[imageName.length - 1];
          break;
        } else if (line.contains("picture") & line.contains("|") & line.contains("=")) {
          String[] imageName = line.split(" ");
          file = imageName[imageName.length - 1];
          break;
        }
      }
      if (TextUtils.isEmpty(file) || file.equals("=")) {
        return imageUrl;
      }

      // get image information
      String query3 = "https://en.wikipedia.org/w/api.php?action=query&prop=imageinfo&format=json&iiprop=url&gimlimit=20&generator=images&titles=" + Uri.encode(title);
      String json2 = client.fetch(query3);

      JSONObject jsonObject2 = new JSONObject(json2);
      JSONObject query2_obj = jsonObject2.getJSONObject("query");

      JSONObject pagesObject = query2_obj.getJSONObject("pages");

      Iterator<?> pageKeys = pagesObject.keys();
      while (pageKeys.hasNext()) {
        String pageKey = (String) pageKeys.next();  // Loop through all the pages until match found
        JSONObject entry = pagesObject.getJSONObject(pageKey);

        // This is a case-insensitive substring test with underscores turned into spaces, so
        // "Ben.jpg" matches "File:Big Ben.jpg", and the first matching page in key order wins.
        if (entry.get("title").toString().toLowerCase().contains(file.replace("_", " ").toLowerCase())) {
          JSONArray imageinfo = entry.getJSONArray("imageinfo");
          JSONObject imgObject = imageinfo.getJSONObject(0);

          imageUrl = imgObject.get("url").toString();

          // save to cache
          try {
            imageCache.prefs.edit().putString(title + "_350", imageUrl).apply();
          } catch (Exception ignore) {
          }
          return imageUrl;
        }
      }
      // Reaching this point means no image matched, and the empty imageUrl is returned uncached.
      return imageUrl;
    } catch (Exception e) {
      return imageUrl;
    }
  }

  @Override
  public void onPostExecute(String url) {
    super.onPostExecute(url);
    // The callback receives "" when no image was found, so it must handle an empty URL.
    callback.onResult(url);
  }

  public interface ThumbnailCallback {
    void onResult(String thumbnailImageUrl);
  }
}

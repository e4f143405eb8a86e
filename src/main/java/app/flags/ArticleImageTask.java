/*
 * Looks up the Wikipedia page-image thumbnail for an article title in the background and shows it
 * circle-cropped in the given ImageView. The constructor leaves imageUrl empty. doInBackground
 * fills it from the pageimages API and widens a two-digit pixel width to 100px. onPostExecute then
 * hands imageUrl to Glide and makes the view visible. The two steps share data only through the
 * imageUrl field, because both exits of doInBackground return null.
 */
package app.flags;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import app.billing.HttpClient;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("StaticFieldLeak")
public class ArticleImageTask extends AsyncTask<String, Void, Boolean> {
   public String title;
   /**
    * Carries the URL from the background step to onPostExecute; a non-empty value present before
    * execution makes doInBackground skip the network request.
    */
   public String imageUrl;
   public ImageView imageView;
   public Context context;

   @Override
   public Boolean doInBackground(String... strings) {

      // A URL that is already set is kept as it is and no request is made.
      if (!imageUrl.equals("")) {
         return null; // already set
      }

      // get article thumbnail
      String query = "https://en.wikipedia.org/w/api.php?action=query&prop=pageimages&format=json&formatversion=2&titles=" + Uri.encode(title);

      HttpClient client = new HttpClient();
      String json;

      try {
         json = client.fetch(query);

         if (!TextUtils.isEmpty(json)) {
            // extract thumbnail from json response
            JSONObject jsonObject = new JSONObject(json);
            JSONObject query_obj = jsonObject.getJSONObject("query");

            JSONArray pages = query_obj.getJSONArray("pages");
            // Only the first page of the response is read; a page without a thumbnail object
            // throws, the catch swallows it, and imageUrl stays empty.
            JSONObject page = pages.getJSONObject(0);

            JSONObject thumbnail = page.getJSONObject("thumbnail");
            imageUrl = thumbnail.getString("source");

            // adjust image size
            Pattern imageSizePattern = Pattern.compile("(/\\d\\dpx-)");
            Matcher matcher = imageSizePattern.matcher(imageUrl);
            if (matcher.find()) {
               String maxImageSizeStr = matcher.group(0); // e.g. /50px-
               // set image width to 100px
               imageUrl = imageUrl.replace(maxImageSizeStr, "/100px-");
            }
         }
      } catch (Exception e) {
      }

      return null;
   }

   @Override
   public void onPostExecute(Boolean success) {
      super.onPostExecute(success);

      try {
         // DiskCacheStrategy.ALL lets Glide keep both the downloaded image and the circle-cropped
         // result on disk.
         final RequestOptions options = new RequestOptions()
                 .apply(RequestOptions.circleCropTransform())
                 .diskCacheStrategy(DiskCacheStrategy.ALL);

         Glide
                 .with(context)
                 .load(imageUrl)
                 .apply(options)
                 .into(imageView);

         // The view is made visible as soon as the request is queued, not when the image arrives.
         imageView.setVisibility(View.VISIBLE);
       }
      catch (Exception e) {
      }
   }

   public ArticleImageTask(Context context, ImageView imageView, String title) {
      this.imageView = imageView;
      this.title = title;
      this.context = context;
      imageUrl = "";
   }
}

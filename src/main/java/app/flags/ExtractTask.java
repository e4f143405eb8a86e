/*
 * Fetches the intro extract of an English Wikipedia article in the background and delivers it as
 * an ArticleExtract to an ExtractCallback on the main thread. doInBackground first asks the
 * extracts API for the title. When that extract is empty, it reads the revision comment returned
 * for the same title, takes the last [[...]] link in it and asks for that page's extract instead.
 * The result is written into the success, extractText and pageTitle fields. onPostExecute passes
 * the object to the callback, and the object is never null.
 */
package app.flags;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.model.ArticleExtract;
import app.billing.HttpClient;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("StaticFieldLeak")
public class ExtractTask extends AsyncTask<String, Void, ArticleExtract> {
   public String title;
   /**
    * Invoked exactly once, on the main thread, from onPostExecute.
    */
   public ExtractCallback callback;

   public ExtractTask(ExtractCallback callback, String title) {
      this.callback = callback;
      this.title = title;
   }

   @Override
   public void onPreExecute() {
      super.onPreExecute();
   }

   @Override
   public ArticleExtract doInBackground(String... strings) {
      // When the first fetch fails or returns an empty body, this object is returned with its
      // fields as the ArticleExtract constructor left them.
      ArticleExtract data = new ArticleExtract();

      // get article
      String query = "https://en.wikipedia.org/w/api.php?action=query&prop=extracts&formatversion=2&exintro=&format=json&redirects&titles=" + Uri.encode(title);

      HttpClient client = new HttpClient();
      String json;

      try {
         json = client.fetch(query);

         if (!TextUtils.isEmpty(json)) {
            try {
               // extract article text from json response
               JSONObject jsonObject = new JSONObject(json);
               JSONObject query_obj = jsonObject.getJSONObject("query");

               JSONArray pages = query_obj.getJSONArray("pages");
               // formatversion=2 returns pages as an array, so only the first element, the single
               // requested title, is read.
               JSONObject page = pages.getJSONObject(0);

               String extract = page.getString("extract");

               // An empty extract is the signal to try the redirect path through the revision
               // comment.
               if (TextUtils.isEmpty(extract)) {  // no article found
                  // parse comment section X. [[article]] for redirects
                  String query1 = "https://en.wikipedia.org/w/api.php?action=query&format=json&formatversion=2&prop=revisions&titles=" + Uri.encode(title);
                  String json1 = client.fetch(query1);

                  if (!json1.equals("")) {
                     JSONObject jsonObject2 = new JSONObject(json1);
                     JSONObject query2_obj = jsonObject2.getJSONObject("query");

                     JSONArray pages2 = query2_obj.getJSONArray("pages");
                     JSONObject page2 = pages2.getJSONObject(0);

                     JSONArray rev_array = page2.getJSONArray("revisions");
                     JSONObject rev = rev_array.getJSONObject(0);

                     // parse revision comment
                     String comment = rev.getString("comment");

                     // parse [[ ]]
                     Pattern p = Pattern.compile("\\[\\[([^\\]*]+)\\]\\]");
                     Matcher m = p.matcher(comment);
                     // Each match overwrites comment, so the last [[...]] link wins. The pattern
                     // excludes "]" and "*" inside the brackets. A comment without a link leaves it
                     // empty.
                     comment = "";
                     while (m.find()) {
                        comment = m.group(1);  // inside [[ ]]
                     }

                     // check for no article found
                     comment = comment.replace(" ", "_");
                     if (!comment.equals("")) {
                        // try getting article from extract revision link
                        String query2 = "https://en.wikipedia.org/w/api.php?action=query&prop=extracts&formatversion=2&exintro=&format=json&redirects&titles=" + Uri.encode(comment);
                        String json2 = client.fetch(query2);

                        // extract article text from json response
                        JSONObject jsonObject3 = new JSONObject(json2);
                        JSONObject query3_obj = jsonObject3.getJSONObject("query");

                        JSONArray pages3 = query3_obj.getJSONArray("pages");
                        JSONObject page3 = pages3.getJSONObject(0);

                        // If the linked page has no extract, getString throws on the next line,
                        // and the inner catch resets success to false and clears both strings.
                        data.success = true;
                        data.extractText = page3.getString("extract");
                        data.pageTitle = comment;
                        return data;
                     } else {
                        // no results
                        data.success = false;
                        data.extractText = "";
                     }
                  } else {
                     // An empty revision response returns the object without setting any of its
                     // fields.
                     return data;
                  }
               } else {
                  // A direct hit keeps its extract text but sets success to false; only the
                  // redirect path sets success to true and a pageTitle.
                  data.success = false;
                  data.extractText = extract;
               }
               data.pageTitle = "";
            } catch (Exception ignore) {
               // Any JSON or network error after the first fetch resets all three fields to the
               // failure state.
               data.success = false;
               data.extractText = "";
               data.pageTitle = "";
            }
         }
      } catch (Exception ignore) {
      }

      return data;
   }

   @Override
   public void onPostExecute(ArticleExtract extract) {
      super.onPostExecute(extract);
      callback.onResult(extract);
   }

   public interface ExtractCallback {
      void onResult(ArticleExtract extract);
   }
}

/*
 * Opens an ImageDialog for the picture whose URL the reading screen stores as the collapsing
 * image's content description.
 */
package app.reader.listeners;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.settings.ImageDialog;

import net.jalvilio.three65days.activity.ReadActivity;

public class ImageClickListener implements View.OnClickListener {
    public final ReadActivity activity;

    public ImageClickListener(ReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String url = activity.collapsingImage.getContentDescription().toString();
        // An empty description does nothing; otherwise the URL goes to the dialog as its image_url
        // argument.
        if (!TextUtils.isEmpty(url)) {
            ImageDialog newFragment = new ImageDialog();
            Bundle bundle = new Bundle();
            bundle.putString("image_url", url);
            newFragment.setArguments(bundle);
            newFragment.show(activity.getSupportFragmentManager(), "dialog");
        }
    }
}

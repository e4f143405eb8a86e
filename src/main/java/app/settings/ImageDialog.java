/*
 * Shows a single image in a dialog, loaded from a URL passed in the fragment arguments under
 * "image_url". onCreate reads that argument into imageUrl before onCreateDialog inflates the
 * layout and hands the URL to Glide.
 */
package app.settings;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import net.jalvilio.three65days.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class ImageDialog extends DialogFragment {
    /**
     * Set only from the arguments in onCreate. When it is null or empty, no load starts and the
     * image view keeps whatever the layout gives it.
     */
    public String imageUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When getArguments() returns null, imageUrl stays null.
        if (getArguments() != null) {
            imageUrl = getArguments().getString("image_url");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        @SuppressLint("InflateParams") View v = inflater.inflate(R.layout.fragment_image_dialog, null, false);
        builder.setView(v);

        // set image
        ImageView image = v.findViewById(R.id.profileImage);
        if (!TextUtils.isEmpty(imageUrl)) {
            // DiskCacheStrategy.ALL keeps both the downloaded data and the decoded image on disk,
            // so reopening the same URL can skip the network.
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(activity)
                    .load(imageUrl)
                    .apply(options)
                    .into(image);

        }
        return builder.create();
    }
}

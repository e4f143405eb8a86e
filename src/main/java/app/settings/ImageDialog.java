package app.settings;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import net.jalvilio.three65days.R;

import c.b.a.o.m.k;
import c.c.a.b.d.n.o;

/**
 * Dialog that shows a single image loaded from the "image_url" argument.
 */
public class ImageDialog extends b.k.d.c_2 {
    public String imageUrl;

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        // When l() returns null, imageUrl stays null.
        if (l() != null) {
            imageUrl = l().getString("image_url");
        }
    }

    @Override
    public Dialog l(Bundle savedInstanceState) {
        b.k.d.d_2 activity = g();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Get the layout inflater
        LayoutInflater inflater = g().getLayoutInflater();

        @SuppressLint("InflateParams") View v = inflater.inflate(R.layout.fragment_image_dialog, null, false);
        builder.setView(v);

        // set image
        ImageView image = v.findViewById(R.id.profileImage);
        // When this check fails, no load is started and the image view keeps its layout default.
        if (o.g(imageUrl)) {
            c.b.a.s.f_2 options = new c.b.a.s.f_2().a(k.a);
            c.b.a.c_2.c(activity)
                    .a(imageUrl)
                    .a(options)
                    .a(image);

        }
        return builder.create();
    }
}

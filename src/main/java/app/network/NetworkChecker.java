package app.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import net.jalvilio.three65days.utils.Utils;

/**
 * Tells whether the device is online, and saves a shown picture to the gallery for sharing.
 */
public class NetworkChecker {
    public Context context;

    public NetworkChecker(Context context) {
        this.context = context;
    }

    public boolean isConnected() {
        return Utils.isNetworkAvailable(context);
    }

    /**
     * Saves the picture the view shows and returns its address, or null when there is none or it
     * cannot be saved.
     */
    public Uri saveImage(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        String saved = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "share_image", null);
        return saved == null ? null : Uri.parse(saved);
    }
}

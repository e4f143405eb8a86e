/*
 * Blurs a bitmap for Glide by scaling it down to an eighth of the target size and back up with
 * filtering, which smears detail. The fixed ID feeds the disk cache key and hashCode, and equals
 * matches any instance, so Glide treats all instances as one transformation.
 */
package app.billing;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide transformation that blurs a picture by shrinking it eightfold and scaling it back up with
 * filtering.
 */
public class BlurTransformation extends BitmapTransformation {
    public static final String ID = "app.billing.BlurTransformation";

    public BlurTransformation(Context context) {
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Each side is divided by 8 but kept at least 1 pixel: a 400 by 300 target gives a 50 by
        // 37 intermediate, and a 5 by 5 target gives 1 by 1.
        Bitmap small = Bitmap.createScaledBitmap(toTransform, Math.max(1, outWidth / 8), Math.max(1, outHeight / 8), true);
        return Bitmap.createScaledBitmap(small, outWidth, outHeight, true);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }
}

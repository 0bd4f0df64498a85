/*
 * Decodes an image in two passes. The first reads only its size; the second decodes with a
 * power-of-two sample size. The result is then scaled exactly to fit inside the bounds.
 */
package com.zaldavan.gxydbs.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an image no larger than the given bounds, reading only as many pixels as needed.
 */
public class ImageCompress {

    public static class CompressOptions {
        public Uri sourceUri;
        public int maxWidth;
        public int maxHeight;
    }

    /** Returns null when the image cannot be read. */
    public Bitmap compress(Context context, CompressOptions options) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only outWidth and outHeight are filled; an unreadable
        // source leaves them non-positive, which the check below catches.
        bounds.inJustDecodeBounds = true;
        decode(context, options.sourceUri, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options sampled = new BitmapFactory.Options();
        sampled.inSampleSize = 1;
        // The sample size doubles while the next halving would still meet both bounds, so the
        // decoded image never falls below them. For example, 4000x3000 with bounds of 1000x1000
        // stops at 2, because 3000/4 = 750 is below 1000, and decodes to 2000x1500.
        while (bounds.outWidth / (sampled.inSampleSize * 2) >= options.maxWidth
                && bounds.outHeight / (sampled.inSampleSize * 2) >= options.maxHeight) {
            sampled.inSampleSize *= 2;
        }
        Bitmap bitmap = decode(context, options.sourceUri, sampled);
        if (bitmap == null) {
            return null;
        }
        // Continuing the example, the scale is min(1000/2000, 1000/1500) = 0.5, which gives
        // 1000x750 with the aspect ratio kept.
        float scale = Math.min((float) options.maxWidth / bitmap.getWidth(), (float) options.maxHeight / bitmap.getHeight());
        // An image already inside the bounds is returned as decoded and never enlarged.
        if (scale >= 1) {
            return bitmap;
        }
        // Math.max keeps each side at least one pixel after rounding.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /**
     * Any IOException, including a file that cannot be found, gives null.
     */
    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) {
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}

/*
 * Reads image sizes with inJustDecodeBounds, so no pixels are allocated, and decodes files with a
 * power-of-two inSampleSize. decodeSampled reads the file's bounds first, then doubles the sample
 * while the halved size still covers the target. If decoding fails, BitmapFactory sets the bounds
 * to -1.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx.emoji;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * Reads pictures' sizes without decoding them, and decodes them scaled down to a wanted size.
 */
public class BitmapDecoder {

    public static int[] decodeBoundFromFile(String path) {
        BitmapFactory.Options options = boundsOnly();
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    public static int[] decodeBoundFromResource(Resources resources, int id) {
        BitmapFactory.Options options = boundsOnly();
        BitmapFactory.decodeResource(resources, id, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    public static int[] decodeBoundFromStream(InputStream is) {
        BitmapFactory.Options options = boundsOnly();
        BitmapFactory.decodeStream(is, null, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /** Decodes the file at the largest power-of-two reduction that still covers width x height. */
    public static Bitmap decodeSampled(String path, int width, int height) {
        int[] bound = decodeBoundFromFile(path);
        int sample = 1;
        // For a 4000 x 3000 file and a 1000 x 700 target, sample 2 gives 2000 x 1500, sample 4
        // gives 1000 x 750, and sample 8 would give 500, which is less than 1000, so the sample is
        // 4. A zero or negative target keeps sample 1, a full-size decode.
        while (width > 0 && height > 0 && bound[0] / (sample * 2) >= width && bound[1] / (sample * 2) >= height) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private static BitmapFactory.Options boundsOnly() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        return options;
    }
}

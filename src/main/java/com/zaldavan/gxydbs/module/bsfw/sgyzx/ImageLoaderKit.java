/*
 * Builds one Universal Image Loader DisplayImageOptions when the class loads. It caches in memory,
 * follows EXIF orientation, and decodes to RGB_565, which uses two bytes per pixel instead of four
 * for ARGB_8888.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageLoaderKit {
    private final static String TAG = "ImageLoaderKit";

    private static DisplayImageOptions displayOptions = createDisplayOptions();

    private final static DisplayImageOptions createDisplayOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
        .build();
        return options;
    }
}

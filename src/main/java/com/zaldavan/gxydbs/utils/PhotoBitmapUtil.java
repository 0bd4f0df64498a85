/*
 * Decodes a photo file at a reduced size and turns it upright for display. The sample size is
 * chosen from the image bounds first, then the EXIF orientation tag decides the rotation.
 */
package com.zaldavan.gxydbs.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Thumbnails of photos for the upload grids: decoded small and turned upright as the camera's
 * EXIF orientation says.
 */
public class PhotoBitmapUtil {

    private static final int THUMBNAIL_SIZE = 300;

    public static Bitmap getBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles while halving it again keeps both sides at or above 300; for example,
        // 4000x3000 goes 1, 2, 4, 8 and stops at 8, giving about 500x375. If the bounds could not
        // be read, the width is -1, so the sample stays 1 and the decode below yields null.
        while (options.outWidth / (sample * 2) >= THUMBNAIL_SIZE && options.outHeight / (sample * 2) >= THUMBNAIL_SIZE) {
            sample *= 2;
        }
        // A fresh Options object is used because inJustDecodeBounds must be off for the real
        // decode.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int degrees = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
        } catch (IOException e) {
            // If EXIF cannot be read, the photo is returned as decoded, without rotation.
            return bitmap;
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Filtering smooths the rotated pixels; a 90 or 270 degree turn swaps width and height.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}

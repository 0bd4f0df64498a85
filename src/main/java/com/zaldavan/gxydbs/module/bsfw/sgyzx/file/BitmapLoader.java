/*
 * Writes a bitmap to thumbnailDir as name plus ".png", creating the folder when needed, and
 * reports success as a boolean.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx.file;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stores a thumbnail as a PNG in the thumbnail folder.
 */
public class BitmapLoader {

    public static boolean saveBitmap(Bitmap bitmap, String name) {
        // A null bitmap, a file that cannot be opened or a failed compress all return false; an
        // existing file of the same name is overwritten.
        if (bitmap == null) {
            return false;
        }
        File file = new File(FileHelper.thumbnailDir, name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}

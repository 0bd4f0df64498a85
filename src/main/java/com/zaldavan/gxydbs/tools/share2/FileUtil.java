/*
 * Draws the activity's whole window into a bitmap and writes it as PNG to the app's cache folder.
 * It then offers that file through a FileProvider URI to an app the user chooses.
 */
package com.zaldavan.gxydbs.tools.share2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shares what the screen shows: the activity's window is drawn into a PNG in the cache folder and
 * handed to the app the user picks.
 */
public class FileUtil {

    public static void share(Activity activity) {
        // Does exactly what sharePage does.
        sharePage(activity);
    }

    public static void sharePage(Activity activity) {
        View page = activity.getWindow().getDecorView();
        // Each side is at least 1 because createBitmap throws on a zero size, which a window not
        // yet laid out reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(page.getWidth(), 1), Math.max(page.getHeight(), 1), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(bitmap));
        File dir = new File(activity.getCacheDir(), "share");
        dir.mkdirs();
        // The file name is fixed, so each share overwrites the previous image.
        File file = new File(dir, "page.png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // If writing fails, the method returns without sharing or showing any message.
            return;
        }
        // The provider must cover the cache's share folder, or getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "分享"));
    }
}

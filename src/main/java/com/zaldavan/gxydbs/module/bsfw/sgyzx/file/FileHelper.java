/*
 * Names the external-storage folders for received files and thumbnails. It copies a file into the
 * received folder on a background thread and hands the new file's Uri back on the activity's UI
 * thread; callers reach it through getInstance.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx.file;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where the chat keeps received files and video thumbnails, and copying a received file there.
 */
public class FileHelper {
    /**
     * Both paths are built once, when the class loads, from the external storage root.
     */
    public static final String FILE_DIR = Environment.getExternalStorageDirectory() + "/gxydbs/recvFiles/";
    public static final String thumbnailDir = Environment.getExternalStorageDirectory() + "/gxydbs/thumbnail/";
    private static final FileHelper instance = new FileHelper();

    public static FileHelper getInstance() {
        return instance;
    }

    public interface CopyFileCallback {
        void copyCallback(Uri uri);
    }

    /** Copies the file at path to FILE_DIR/fileName off the main thread; calls back on it when done. */
    public void copyFile(final String fileName, final String path, final Activity context, final CopyFileCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File target = new File(FILE_DIR, fileName);
                // Creates the folder if needed; an existing file of the same name is overwritten.
                target.getParentFile().mkdirs();
                try (InputStream in = new FileInputStream(path); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    // read returns -1 at the end of the stream, which ends the loop.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } catch (IOException e) {
                    // On any I/O error the copy stops and the callback is never called, so the
                    // caller gets no failure signal.
                    return;
                }
                // The callback runs on the UI thread, so it can touch views directly.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.copyCallback(Uri.fromFile(target));
                    }
                });
            }
        }).start();
    }
}

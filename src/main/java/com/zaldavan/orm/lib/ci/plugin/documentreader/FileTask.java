/*
 * Copies an asset file to local storage on a background thread and returns its path to a
 * FileTaskCallback on the main thread. onPreExecute shows the activity's loading indicator, and
 * doInBackground runs makeFile. onPostExecute dismisses the indicator and calls back only when the
 * result is not null, so a failed copy ends with a toast and no callback.
 */
package com.zaldavan.orm.lib.ci.plugin.documentreader;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.ui.page.BaseFragmentActivity;
import com.zaldavan.orm.base.utils.DirUtils;
import com.zaldavan.orm.base.utils.RLToast;
import com.zaldavan.orm.base.utils.ResUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

@NotProguard
public class FileTask extends AsyncTask<Void, Void, String> {

    FileTaskCallback callback;
    String filePath;
    BaseFragmentActivity activity;

    public FileTask(BaseFragmentActivity activity, String filePath, FileTaskCallback callback) {
        this.filePath = filePath;
        this.activity = activity;
        this.callback = callback;

    }

    @Override
    protected String doInBackground(Void... voids) {
        return makeFile(activity, filePath);
    }

    @Override
    protected void onPreExecute() {
        activity.showLoading();
    }

    @Override
    protected void onPostExecute(String s) {
        activity.dismissLoading();
        // Null comes from an empty path or a failed copy. An absolute input path makes makeFile
        // return "", which is passed to the callback as an empty path.
        if (s != null) {
            callback.onFinish(s);
        }
    }

    //把assets中的文件复制到本地目录
    private String makeFile(final Context context, String path) {
        // A null or empty path yields null, so the callback is skipped.
        if (path == null || path.length() == 0) return null;
        // A relative path is treated as an asset name, and the copy is named after its last
        // segment; for example, "docs/a.pdf" is saved as "a.pdf".
        if (!path.startsWith("/")) {
            String name = "";
            if (path.contains("/")) {
                name = path.substring((path.lastIndexOf("/") + 1));
            } else {
                name = path;
            }
            return assetToSd(context, path, name);
        }
        return "";
    }


    /**
     * Assets with the same base name in different asset folders map to one file. The
     * FileOutputStream overwrites that file, so the last copy wins.
     */
    private String assetToSd(final Context context, String name, String fileName) {
        InputStream myInput;
        try {
            AssetManager assetManager = context.getAssets();
            myInput = assetManager.open(name);
            if (myInput == null) {
                return null;
            }
            // The target folder cipDocument is created under the big-file directory on first use.
            String path = DirUtils.getInstance().getBigFileDir() + "/cipDocument/";
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            path = path + fileName;

            OutputStream myOutput = new FileOutputStream(path);
            // transfer bytes from the input file to the output file
            byte[] buffer = new byte[1024 * 1];
            int length;
            while ((length = myInput.read(buffer)) != -1) {
                myOutput.write(buffer, 0, length);
            }

            // Close the streams
            myInput.close();
            myOutput.close();

            return path;

        } catch (Exception e) {
            // This code runs on the background thread, so the toast is posted to the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    RLToast.showRLToast(context, ResUtils.getRes(activity).getString("cipdocumentreader_toast"));
                }
            });
            e.printStackTrace();
        }
        return null;
    }
}

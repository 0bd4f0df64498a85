// Stand-in for the image selector library's picker screen (com.yancy.imageselector), not served by any
// registry. It hands the picking on to the system's image picker, copies each picked image into the
// config's folder (or the cache), and answers with their paths, after those already picked, in the
// "select_result" extra.
package com.yancy.imageselector;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ImageSelectorActivity extends Activity {
    static final String EXTRA_CONFIG = "imageselector.config";
    private static final String EXTRA_RESULT = "select_result";
    private static final int PICK = 1;

    private ImageConfig config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = (ImageConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
        if (savedInstanceState == null) {
            // This stub hands picking to the system's ACTION_GET_CONTENT picker and returns paths
            // of copies it writes into the folder. The library's own activity instead shows its
            // own grid of the device's images and returns the paths of the picked files
            // themselves.
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, config.mutiSelect), PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ArrayList<Uri> picked = new ArrayList<Uri>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) picked.add(clip.getItemAt(i).getUri());
        } else if (data.getData() != null) {
            picked.add(data.getData());
        }
        ArrayList<String> paths = new ArrayList<String>(config.mutiSelect ? config.pathList : new ArrayList<String>());
        File folder = config.filePath != null ? new File(config.filePath) : getCacheDir();
        folder.mkdirs();
        try {
            for (Uri uri : picked) {
                if (paths.size() >= (config.mutiSelect ? config.maxSize : 1)) break;
                File copy = new File(folder, "IMG_" + System.currentTimeMillis() + "_" + paths.size() + ".jpg");
                copy(uri, copy);
                paths.add(copy.getAbsolutePath());
            }
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, paths));
        finish();
    }

    private void copy(Uri uri, File to) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) throw new IOException("cannot read " + uri);
        OutputStream out = new FileOutputStream(to);
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } finally {
            in.close();
            out.close();
        }
    }
}

// Stand-in for the JMessage IM SDK (cn.jpush.im), not served by any registry: content held in a file. The
// in-memory service runs on this machine, so sender and receiver share the same file, and a download
// only hands it over.
package cn.jpush.im.android.api.content;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;

public abstract class MediaContent extends MessageContent {
    final String localPath;

    MediaContent(File file) throws FileNotFoundException {
        if (!file.isFile()) throw new FileNotFoundException(file.getPath());
        localPath = file.getAbsolutePath();
    }

    public String getLocalPath() {
        return localPath;
    }

    void handOver(final DownloadCompletionCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                File file = new File(localPath);
                if (file.isFile()) {
                    callback.onComplete(0, "Success", file);
                } else {
                    callback.onComplete(871310, "file not found", null);
                }
            }
        });
    }
}

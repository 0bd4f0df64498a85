// Stand-in for the JMessage IM SDK (cn.jpush.im), not served by any registry: an image message.
package cn.jpush.im.android.api.content;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Message;

public class ImageContent extends MediaContent {

    public ImageContent(File file) throws FileNotFoundException {
        super(file);
    }

    /** The image is sent whole, so its thumbnail is the image itself. */
    public String getLocalThumbnailPath() {
        return localPath;
    }

    /**
     * The message goes unused in this stub, unlike JMessage, which downloads that message's
     * original image.
     */
    public void downloadOriginImage(Message message, DownloadCompletionCallback callback) {
        handOver(callback);
    }

    @Override
    public ContentType getContentType() {
        return ContentType.image;
    }

    /** Saves the bitmap as a JPEG file and answers with the content made of it. */
    public static void createImageContentAsync(final Bitmap bitmap, final CreateImageContentCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                ImageContent content = null;
                String error = null;
                try {
                    File file = File.createTempFile("jmessage", ".jpg", JMessageClient.filesDir());
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    } finally {
                        out.close();
                    }
                    content = new ImageContent(file);
                } catch (IOException e) {
                    error = e.getMessage();
                }
                final ImageContent result = content;
                final String desc = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callback.gotResult(0, "Success", result);
                        } else {
                            callback.gotResult(871311, desc, null);
                        }
                    }
                });
            }
        }).start();
    }

    public abstract static class CreateImageContentCallback {
        public abstract void gotResult(int status, String desc, ImageContent content);
    }
}

/*
 * Produces video thumbnails off the main thread and hands them to a listener. loadThumbnail starts
 * a ThumbnailLoadTask on the shared thread pool. Its background step reads a cached PNG named
 * after the video's base name from FileHelper.thumbnailDir, or builds a micro-kind frame from the
 * video scaled to the requested size. The result, which may be null, goes to the listener on the
 * main thread with the path and view it was requested for.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;

/**
 * 视频缩略图加载
 */
public class VideoThumbnailLoader {
    private static VideoThumbnailLoader thumbnailLoader = new VideoThumbnailLoader();

    public static VideoThumbnailLoader getInstance() {
        return thumbnailLoader;
    }

    public void loadThumbnail(String name, String path, ImageView imageView, int width, int height,
                              ThumbnailListener listener) {
        // The thread-pool executor lets several thumbnails load at once instead of one after
        // another.
        new ThumbnailLoadTask(name, path, imageView, width, height,listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public interface ThumbnailListener {
        void onThumbnailLoaded(String path, ImageView view, Bitmap thumbnail);
    }

    private Bitmap createThumbnail(String path, int width, int height, int kind) {
        // Grabs a frame of the given kind, then crops and scales it to width by height. The
        // recycle option frees the intermediate bitmap, and a null frame yields null.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, kind);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    private class ThumbnailLoadTask extends AsyncTask<Void, Void, Bitmap> {

        private String baseName;
        private int width;
        private int height;
        private String path;
        private ImageView imageView;
        private ThumbnailListener listener;

        public ThumbnailLoadTask(String name, String path, ImageView imageView, int width, int height,ThumbnailListener listener) {
            // The base name is the text before the last dot, e.g. clip.mp4 gives clip; with no
            // dot, baseName is left null.
            int dot = name.lastIndexOf('.');
            if (dot > -1 && dot < name.length()) {
                baseName = name.substring(0, dot);
            }
            this.path = path;
            this.imageView = imageView;
            this.width = width;
            this.height = height;
            this.listener = listener;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            return loadBitmap(voids);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            deliverResult(bitmap);
        }

        protected Bitmap loadBitmap(Void... voids) {
            Bitmap bitmap = null;
            if (!TextUtils.isEmpty(path)) {
                // 判断本地缓存文件夹是否存在该缓存文件，如果存在则使用本地缓存
                File file = new File(FileHelper.thumbnailDir, baseName + ".png");
                if (file.exists() && file.isFile()) {
                    bitmap = BitmapFactory.decodeFile(file.getPath());
                    // A cache file that fails to decode is replaced by a thumbnail built from the
                    // video, which is stored in NativeImageLoader under the video path.
                    if (bitmap == null) {
                        // bitmap为空，则从视频文件中读取
                        bitmap = createThumbnail(path, width, height, MediaStore.Images.Thumbnails.MICRO_KIND);
                        NativeImageLoader.getInstance().putBitmap(path, bitmap);
                    }
                } else {
                    // 本地缓存文件不存在，则从视频文件生成缩略图
                    bitmap = createThumbnail(path, width, height, MediaStore.Images.Thumbnails.MICRO_KIND);
                    // Only when the first attempt returns null is the thumbnail built a second
                    // time and passed to BitmapLoader.saveBitmap under the base name.
                    if (bitmap == null) {
                        bitmap = createThumbnail(path, width, height, MediaStore.Images.Thumbnails.MICRO_KIND);
                        BitmapLoader.saveBitmap(bitmap, baseName);
                    }

                }
            }
            return bitmap;
        }

        /**
         * Runs on the main thread through onPostExecute, so the listener may update the ImageView
         * directly.
         */
        protected void deliverResult(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            listener.onThumbnailLoaded(path, imageView, bitmap);
        }
    }
}

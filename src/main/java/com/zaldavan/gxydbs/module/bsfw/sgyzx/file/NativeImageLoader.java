/*
 * Holds thumbnails in one shared LRU cache keyed by file path, and evicts the least recently used
 * ones once their bytes pass an eighth of the app's heap limit.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx.file;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Keeps recently made thumbnails in memory, by file path.
 */
public class NativeImageLoader {
    private static final NativeImageLoader instance = new NativeImageLoader();
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            // Sizes are measured in bytes, so entries count against the byte budget set above.
            return bitmap.getByteCount();
        }
    };

    public static NativeImageLoader getInstance() {
        return instance;
    }

    public void putBitmap(String key, Bitmap bitmap) {
        // LruCache rejects null keys and values, so nulls are dropped here.
        if (key != null && bitmap != null) {
            cache.put(key, bitmap);
        }
    }

    public Bitmap getBitmap(String key) {
        return cache.get(key);
    }
}

/*
 * Draws message thumbnails. When a blend drawable is set, onDraw clips the picture to that
 * drawable's shape. loadImageAsync decodes a sampled bitmap on NimSingleThreadExecutor, stores it
 * in the ImageLoader memory and disk caches, and shows it. The loaded flag and the view tag are
 * shared with MsgThumbImageLoadingListener: a result is applied only when the tag still equals the
 * request's tag and no earlier result set loaded.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.module.bsfw.sgyzx.emoji.BitmapDecoder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.IOException;

/**
 * 消息缩略图控件，可用遮罩 Drawable 裁剪图片显示
 */
public class MsgThumbImageView extends ImageView {
    /**
     * SRC_IN keeps source pixels only where the destination layer already has pixels, so the
     * picture keeps the mask drawable's shape and alpha.
     */
    private static final Paint maskPaint = createMaskPaint();
    private Drawable blendDrawable;
    private DisplayImageOptions displayOptions = createDisplayOptions();
    /**
     * Set true by whichever path first shows an image, so a later result for the same view is
     * dropped.
     */
    boolean loaded = false;

    public MsgThumbImageView(Context context) {
        super(context);
    }

    public MsgThumbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MsgThumbImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private static final DisplayImageOptions createDisplayOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        return builder.showImageOnLoading(R.drawable.nim_image_default).showImageForEmptyUri(R.drawable.nim_image_default).cacheInMemory(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    private static final Paint createMaskPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        return paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (blendDrawable != null) {
            int width = getWidth();
            int height = getHeight();
            // The first layer receives the mask drawable, scaled to the view's full size.
            canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
            if (blendDrawable != null) {
                blendDrawable.setBounds(0, 0, width, height);
                blendDrawable.draw(canvas);
            }
            // 图片只保留与遮罩重合的部分
            canvas.saveLayer(0, 0, width, height, maskPaint, Canvas.ALL_SAVE_FLAG);
            super.onDraw(canvas);
            // The first restore composites the picture layer onto the mask through maskPaint; the
            // second draws the masked result onto the canvas.
            canvas.restore();
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * key names the image for both caches, path is the file to decode, size bounds the sampled
     * decode, and tag must still match the view's tag when the result arrives.
     */
    final void loadImageAsync(final String key, final String path, final ImageSize size, final String tag) {
        NimSingleThreadExecutor.getInstance().execute(new NimSingleThreadExecutor.NimTask() {
            @Override
            public Object doInBackground() {
                return decodeBitmap();
            }

            @Override
            public void onComplete(Object value) {
                applyBitmap((Bitmap) value);
            }

            public Bitmap decodeBitmap() {
                return decodeAndCache(path, size, key);
            }

            public void applyBitmap(Bitmap smallBitmap) {
                // The bitmap is dropped when decoding failed, the view was given another tag, or
                // an image is already shown.
                if (smallBitmap != null && getTag() != null && getTag().equals(tag) && !loaded) {
                    setImageBitmap(smallBitmap);
                    loaded = true;
                }
            }
        });
    }

    /**
     * The memory-cache key is built by MemoryCacheUtils from key and size, so an ImageLoader
     * request for the same key and size can hit it. The disk cache stores it under key alone. A
     * disk write error is only printed, and the bitmap is still returned. A null decode caches
     * nothing and returns null.
     */
    private Bitmap decodeAndCache(String path, ImageSize size, String key) {
        Bitmap smallBitmap = BitmapDecoder.decodeSampled(path, size.getWidth(), size.getHeight());
        if (smallBitmap != null) {
            String memoryCacheKey = MemoryCacheUtils.generateKey(key, size);
            ImageLoader.getInstance().getMemoryCache().put(memoryCacheKey, smallBitmap);
            try {
                ImageLoader.getInstance().getDiskCache().save(key, smallBitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return smallBitmap;
    }

    public void setBlendImageResource(int resId, int srcColor) {
        setBlendDrawable(srcColor);
        setImageResource(resId);
    }

    /**
     * srcColor is used as a drawable resource id; 0 clears the mask, so onDraw draws the picture
     * unclipped.
     */
    private void setBlendDrawable(int srcColor) {
        blendDrawable = srcColor != 0 ? getResources().getDrawable(srcColor) : null;
    }

    /**
     * Reports the view as not opaque, because masked areas stay transparent and the views behind
     * it must still be drawn.
     */
    @Override
    public boolean isOpaque() {
        return false;
    }
}

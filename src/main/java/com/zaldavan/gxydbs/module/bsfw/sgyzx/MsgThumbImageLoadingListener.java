/*
 * Sets a loaded thumbnail on its MsgThumbImageView only while the view's tag still equals this
 * request's tag and no image has been set yet. Its fields must be filled before loading starts.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 图片加载监听器，解码失败时改为异步自行解码
 */
class MsgThumbImageLoadingListener extends SimpleImageLoadingListener {
    MsgThumbImageView imageView;
    String path;
    String tag;
    ImageSize size;

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (imageView.getTag() != null && imageView.getTag().equals(tag) && !imageView.loaded) {
            imageView.setImageBitmap(loadedImage);
            imageView.loaded = true;
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // Only a decoding error falls back to the view's own background decode; other failures
        // leave the view as it is.
        if (failReason.getType() == FailReason.FailType.DECODING_ERROR) {
            imageView.loadImageAsync(imageUri, path, size, tag);
        }
    }
}

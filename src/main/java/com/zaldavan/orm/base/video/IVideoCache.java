/*
 * Declares the video cache operations VideoCacheFactory forwards to: cache checks, mapping between
 * source and local URLs, and progress listeners.
 */
package com.zaldavan.orm.base.video;

import com.zaldavan.orm.base.annotation.NotProguard;

/**
 * 视频缓存
 */

@NotProguard
public interface IVideoCache {
    void init();

    boolean isCache(String url);

    boolean canCache(String url);

    String getChangUrl(String url);

    String getOriginalUrl(String url);

    void startListener(String videoUrl, OnVideoCacheListener listener);

    void stopAllListener();
}

package com.zaldavan.orm.base.video;

import com.zaldavan.orm.base.annotation.NotProguard;

/**
 * Implemented by callers and registered through VideoCacheFactory.startListener.
 */
@NotProguard
public interface OnVideoCacheListener {
    /**
     * 缓存回调
     *
     * @param url       视频地址
     * @param cacheSize 缓存进度
     */
    void onCacheChange(String url, int cacheSize);
}

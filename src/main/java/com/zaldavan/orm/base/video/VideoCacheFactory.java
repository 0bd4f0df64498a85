/*
 * Wraps a video cache implementation loaded by reflection, so callers work whether or not it is
 * present. getInstance looks up a class by name, calls its static getInstance(Context) and keeps
 * the result in a static field. Each other method forwards to that object or, when it is null,
 * returns a fallback: false for the checks, the input URL unchanged for the conversions, and
 * nothing for the listener calls.
 */
package com.zaldavan.orm.base.video;

import android.content.Context;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.utils.CIMUtil;

@NotProguard
public class VideoCacheFactory {

    private static VideoCacheFactory factory;
    private static IVideoCache cache;

    /**
     * Only the context passed on the first call ever reaches the implementation.
     */
    public static VideoCacheFactory getInstance(Context context) {
        if (factory == null) {
            try {
                Class clz = CIMUtil.getClassByName("com.zaldavan.orm.lib.cibase.player.vc.VideoCache");
                cache = (IVideoCache) clz.getMethod("getInstance", Context.class).invoke(null, context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Created even after a failed lookup, so later calls never retry loading the
            // implementation.
            factory = new VideoCacheFactory();
        }
        return factory;
    }

    /**
     * 是否可以缓存的视频类型
     *
     * @param url 视频地址
     */
    public boolean canCache(String url) {
        if (cache != null) {
            return cache.canCache(url);
        }
        return false;
    }

    /**
     * 转换为本地缓存地址
     *
     * @param url 视频地址
     */
    public String getChangUrl(String url) {
        if (cache != null) {
            return cache.getChangUrl(url);
        }
        return url;
    }

    /**
     * 获取源地址
     *
     * @param url 本地缓存地址
     */
    public String getOriginalUrl(String url) {
        if (cache != null) {
            return cache.getOriginalUrl(url);
        }
        return url;
    }

    /**
     * 是否已经缓存
     *
     * @param url 视频地址(原地址,非本地缓存)
     */
    public boolean isCache(String url) {
        if (cache != null) {
            return cache.isCache(url);
        }
        return false;
    }

    /**
     * 注册监听，注册前请先使用 canCache(String url)，判断是否可以缓存
     *
     * @param videoUrl 视频源地址
     * @param listener 缓存返回监听
     */
    public void startListener(String videoUrl, OnVideoCacheListener listener) {
        if (cache != null) {
            cache.startListener(videoUrl, listener);
        }
    }

    /**
     * 移除所有监听
     */
    public void stopAllListener() {
        if (cache != null) {
            cache.stopAllListener();
        }
    }
}

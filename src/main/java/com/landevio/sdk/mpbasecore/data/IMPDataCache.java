/*
 * Callback contract for caching data described by a request parameter of type R.
 */
package com.landevio.sdk.mpbasecore.data;

/**
 * 数据缓存接口
 */

public interface IMPDataCache<R> {

    abstract public void doDataCache(R requestParm);
}

/*
 * Callback that DownloadActivity uses to pass each download-change broadcast to its pages.
 */
package com.zaldavan.orm.lib.cibase.download;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.dl.DownloadInfo;

/**
 * 下载状态改变接口
 */
@NotProguard
public interface DownloadProgress {

    void onDownloadChange(DownloadInfo info);

}

package com.dorsaza.upos.sdk.wiFiProbe;

import com.dorsaza.upos.sdk.BaseListener;

/**
 * 任务状态监听
 */
public interface OnTaskStaListenerImp extends BaseListener {
    /**
     * 回调函数
     * @param datastatus 状态
     * @param datapath 路径
     * @param datasize 大小
     */
    public void onTaskStatus(String datastatus,String datapath,long datasize);
}

/*
 * Listener contract for liveness detection: beyond the base algorithm callbacks, it receives each
 * detection result right after a run.
 */
package com.landevio.sdk.mplivedetect;

import com.landevio.sdk.mpbasecore.algorithm.IMPAlgorithmListener;

public interface IMPLiveDetectListener extends IMPAlgorithmListener {
    /**
     * 活体检测结果回调，每次执行算法后调用.
     * 结果中包含当前的动作编号以及动作已完成次数，业务模块可以根据结果决定下一步动作.
     * @param liveDetectResult  结果封装
     */
    void onLiveDetected(MPLiveDetectResult liveDetectResult);
}

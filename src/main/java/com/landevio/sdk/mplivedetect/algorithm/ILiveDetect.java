/*
 * Common lifecycle of every detection mode: initialize once, detect on each frame, then release.
 */
package com.landevio.sdk.mplivedetect.algorithm;

import com.landevio.sdk.mplivedetect.MPLiveDetectParam;
import com.landevio.sdk.mplivedetect.MPLiveDetectResult;

/**
 * 一种活体检测方式(动作、静默、远程、双目)
 */
public interface ILiveDetect {
    int initLiveDetect();

    MPLiveDetectResult doLiveDetect(MPLiveDetectParam detectParam);

    int releaseLiveDetect();
}

/*
 * Local silent detection passes each lifecycle step to one MPLiveDetectSilentWrapper, built from
 * the init parameters in the constructor. The wrapper holds the vote counts between frames, so the
 * vote covers every frame given to this instance until it is initialized again.
 */
package com.landevio.sdk.mplivedetect.algorithm;

import com.landevio.sdk.mpbasecore.algorithm.MPAlgorithmInitParam;
import com.landevio.sdk.mplivedetect.MPLiveDetectParam;
import com.landevio.sdk.mplivedetect.MPLiveDetectResult;

/**
 * 本地静默活体检测
 */
public class MPLiveDetectSilent implements ILiveDetect {
    private final MPLiveDetectSilentWrapper mWrapper;

    public MPLiveDetectSilent(MPAlgorithmInitParam initParam) {
        mWrapper = new MPLiveDetectSilentWrapper(initParam);
    }

    @Override
    public int initLiveDetect() {
        return mWrapper.initAlgorithm();
    }

    @Override
    public MPLiveDetectResult doLiveDetect(MPLiveDetectParam detectParam) {
        return mWrapper.executeAlgorithm(detectParam);
    }

    @Override
    public int releaseLiveDetect() {
        return mWrapper.releaseAlgorithm();
    }
}

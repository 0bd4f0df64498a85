/*
 * Action-based detection passes every lifecycle step to one MPLiveDetectAlgWrapper. That wrapper
 * gets the init parameters stored at construction.
 */
package com.landevio.sdk.mplivedetect.algorithm;

import com.landevio.sdk.mpbasecore.algorithm.MPAlgorithmInitParam;
import com.landevio.sdk.mplivedetect.MPLiveDetectAlgWrapper;
import com.landevio.sdk.mplivedetect.MPLiveDetectInitParam;
import com.landevio.sdk.mplivedetect.MPLiveDetectParam;
import com.landevio.sdk.mplivedetect.MPLiveDetectResult;

/**
 * 动作活体检测(眨眼、张嘴、摇头、点头), 可在动作通过后再做静默检测
 */
public class MPLiveDetectActions implements ILiveDetect {
    private final MPLiveDetectInitParam mInitParam;
    private final MPLiveDetectAlgWrapper mWrapper = new MPLiveDetectAlgWrapper();

    public MPLiveDetectActions(MPAlgorithmInitParam initParam) {
        // The cast throws ClassCastException unless the caller passes an MPLiveDetectInitParam.
        mInitParam = (MPLiveDetectInitParam) initParam;
    }

    @Override
    public int initLiveDetect() {
        return mWrapper.initAlgorithm(mInitParam);
    }

    @Override
    public MPLiveDetectResult doLiveDetect(MPLiveDetectParam detectParam) {
        return mWrapper.executeAlgorithm(detectParam);
    }

    @Override
    public int releaseLiveDetect() {
        mWrapper.releaseAlgorithm();
        // Returns 0 whatever the release did.
        return 0;
    }
}

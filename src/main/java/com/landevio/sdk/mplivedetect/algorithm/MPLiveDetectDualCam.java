/*
 * Dual-camera detection runs an MPFaceDouCamAlgorithm created with this object. Init fills in a
 * default model folder when none is set. Detection refuses to run until the algorithm reports it
 * can work, and release frees the algorithm.
 */
package com.landevio.sdk.mplivedetect.algorithm;

import android.text.TextUtils;

import com.landevio.sdk.mpbasecore.algorithm.MPAlgorithmInitParam;
import com.landevio.sdk.mpbasecore.algorithm.MPAlgorithmResult;
import com.landevio.sdk.mpbasecore.util.MPLog;
import com.landevio.sdk.mpbasecore.util.MPUtils;
import com.landevio.sdk.mpdoucam.MPFaceDouCamAlgorithm;
import com.landevio.sdk.mplivedetect.MPLiveDetectParam;
import com.landevio.sdk.mplivedetect.MPLiveDetectResult;

/**
 * 双目(可见光 + 近红外)活体检测
 */
public class MPLiveDetectDualCam implements ILiveDetect {
    private final MPAlgorithmInitParam mInitParam;
    private final MPFaceDouCamAlgorithm mAlgorithm = new MPFaceDouCamAlgorithm();

    public MPLiveDetectDualCam(MPAlgorithmInitParam initParam) {
        mInitParam = initParam;
    }

    @Override
    public int initLiveDetect() {
        if (TextUtils.isEmpty(mInitParam.modelPath)) {
            // Writes the default path into the caller's init parameter object, so anyone sharing
            // that object sees the new value.
            mInitParam.modelPath = MPUtils.getSDKRootDir() + "LiveDetect/model";
        }
        return mAlgorithm.initAlgorithm(mInitParam.modelPath, mInitParam.lisensePath, mInitParam.context);
    }

    /**
     * @return 未授权时为null
     */
    @Override
    public MPLiveDetectResult doLiveDetect(MPLiveDetectParam detectParam) {
        if (!mAlgorithm.canAlgorithmWorked()) {
            MPLog.d("Landevio", "LiveDetectDualCam executeAlgorithm code=-2, no authority");
            return null;
        }
        MPLiveDetectResult result = mAlgorithm.executeAlgorithm(detectParam);
        // Status is set to success here, whatever the algorithm itself recorded.
        result.status = MPAlgorithmResult.RESULT_ALG_SUCCESS;
        return result;
    }

    @Override
    public int releaseLiveDetect() {
        mAlgorithm.releaseAlgorithm();
        // Returns 0 whatever the release did.
        return 0;
    }
}

/*
 * Scores frames one at a time with the native silent model and decides by majority vote across
 * frames. initAlgorithm sets a default model path, clears the counts and initializes the engine.
 * Each executeAlgorithm call then adds one scored frame to the counts held in the fields. The
 * counts are not cleared when a vote finishes, so resetVote or initAlgorithm must run before the
 * next round.
 */
package com.landevio.sdk.mplivedetect.algorithm;

import android.text.TextUtils;

import com.landevio.sdk.mpbasecore.algorithm.IMPAlgorithm;
import com.landevio.sdk.mpbasecore.algorithm.MPAlgorithmInitParam;
import com.landevio.sdk.mpbasecore.algorithm.MPAlgorithmResult;
import com.landevio.sdk.mpbasecore.util.MPLog;
import com.landevio.sdk.mpbasecore.util.MPUtils;
import com.landevio.sdk.mplivedetect.MPLiveDetectAlgorithm;
import com.landevio.sdk.mplivedetect.MPLiveDetectParam;
import com.landevio.sdk.mplivedetect.MPLiveDetectResult;

/**
 * 静默活体: 逐帧打分, 并在多帧之间投票
 */
public class MPLiveDetectSilentWrapper {
    private static final String TAG = "MPLiveDetectSilentWrapper";
    private final MPAlgorithmInitParam mInitParam;
    private final MPLiveDetectAlgorithm mAlgorithm = new MPLiveDetectAlgorithm();
    /**
     * Frames scored in this round. Frames that could not be scored are not counted.
     */
    private int mFrames;
    /**
     * Frames in this round that scored strictly below scoreThresh.
     */
    private int mLiveFrames;

    public MPLiveDetectSilentWrapper(MPAlgorithmInitParam initParam) {
        mInitParam = initParam;
    }

    public int initAlgorithm() {
        if (mInitParam == null) {
            MPLog.w(TAG, "initAlgorithm->param is null");
            return IMPAlgorithm.INIT_ALGORITHM_ERROR_PARAM;
        }
        if (TextUtils.isEmpty(mInitParam.modelPath)) {
            mInitParam.modelPath = MPUtils.getSDKRootDir() + "LiveDetect/model";
        }
        resetVote();
        return mAlgorithm.initAlgorithm(mInitParam.modelPath, mInitParam.lisensePath, mInitParam.context);
    }

    /** 开始新一轮投票 */
    public void resetVote() {
        mFrames = 0;
        mLiveFrames = 0;
    }

    /**
     * 对一帧打分; 满min_detframe帧后多数帧分数低于scoreThresh时voteResult为1,
     * 到max_detframe帧仍未通过时为-1, 否则为0
     * @return 未授权时为null
     */
    public MPLiveDetectResult executeAlgorithm(MPLiveDetectParam param) {
        if (!mAlgorithm.canAlgorithmWorked()) {
            MPLog.d("Landevio", "LiveDetectSilent executeAlgorithm code=-2, no authority");
            return null;
        }
        MPLiveDetectResult result = new MPLiveDetectResult();
        result.faceRect = new int[]{param.faceLeft, param.faceTop, param.faceWidth, param.faceHeight};
        result.score = mAlgorithm.silentLiveDetect(param.data, param.width, param.height, param.type,
                param.rotate, result.faceRect);
        // A negative score means the engine could not score this frame, so it is left out of the
        // vote.
        if (result.score < 0) {
            result.status = MPAlgorithmResult.RESULT_ALG_FAIL;
            return result;
        }
        mFrames++;
        if (result.score < param.scoreThresh) {
            mLiveFrames++;
        }
        result.status = MPAlgorithmResult.RESULT_ALG_CONTINUE;
        // Live needs a strict majority once min_detframe frames are in. With min 3 and max 5,
        // scores 0.3, 0.8 and 0.4 give 2 live frames of 3, so the vote is 1. Two live frames of 4
        // is not enough, and reaching 5 frames without a majority gives -1.
        if (mFrames >= param.min_detframe && mLiveFrames * 2 > mFrames) {
            result.voteResult = 1;
        } else if (mFrames >= param.max_detframe) {
            result.voteResult = -1;
        }
        if (result.voteResult != 0) {
            result.status = MPAlgorithmResult.RESULT_ALG_FINISH;
        }
        return result;
    }

    public int releaseAlgorithm() {
        mAlgorithm.releaseAlgorithm();
        return 0;
    }
}

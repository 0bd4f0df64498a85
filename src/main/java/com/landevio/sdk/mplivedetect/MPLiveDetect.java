/*
 * Exposes liveness detection through the generic algorithm interface. initAlgorithm must run
 * first: it keeps the listener, asks it for the init parameters, and builds an adapter that picks
 * a concrete detector from the init flags. Each executeAlgorithm call hands the frame parameters
 * to that adapter, reports the result to the listener and returns it. releaseAlgorithm frees the
 * adapter's detector.
 */
package com.landevio.sdk.mplivedetect;

import com.landevio.sdk.mpbasecore.algorithm.IMPAlgorithm;
import com.landevio.sdk.mpbasecore.algorithm.IMPAlgorithmListener;
import com.landevio.sdk.mpbasecore.algorithm.MPAlgorithmParam;
import com.landevio.sdk.mpbasecore.algorithm.MPAlgorithmResult;
import com.landevio.sdk.mpbasecore.util.MPLog;

/**
 * liveness detect
 */
public class MPLiveDetect implements IMPAlgorithm{
    /**
     * 场景: 无感模式，使用静默活体检测
     */
    public static final int FLAG_MODE_SILENT = 0x00000040;

    /**
     * 场景: 动作活体检测通过后再进行静默活体检测
     */
    public static final int FLAG_INIT_SILENT_INACTION = 0x00000080;

    /**
     * 场景: 无感模式远程检测.放置图片路径保存位置:savePicPath,保存图片名:savePicName
     */
    public static final int FLAG_MODE_SILENT_REMOTE = 0x00000100;
    /**
     * 场景: 双摄像头活体检测.放置图片路径保存位置:savePicPath,保存图片名:savePicName
     */
    public static final int FLAG_MODE_DUAL_CAM = 0x00000200;

    private static final String TAG = "MPLiveDetect";
    private IMPLiveDetectListener mMPLiveDetectListener;
    private MPLiveDetectAlgAdapter mMPLiveDetectAlgAdapter;

    /**
     * 执行活体检测
     * @param inputData 输入参数，检测数据及约束条件，详细参考MPLiveDetectParam
     * @return 输出参数，包括结果数据及结果状态，详细参考MPLiveDetectResult
     */
    @Override
    public MPAlgorithmResult executeAlgorithm(MPAlgorithmParam inputData) {
        // The cast requires an MPLiveDetectParam; any other subtype throws ClassCastException,
        // while null passes the cast and is handled below.
        MPLiveDetectParam param = (MPLiveDetectParam)inputData;
        if(param == null){
            MPLog.e("Landevio", TAG
                    + " executeAlgorithm code=-3"
                    + ", Param is null");
            return null;
        }
        MPLiveDetectResult result = mMPLiveDetectAlgAdapter.doLiveDetect(param);
        // The listener is notified before returning, so the callback sees the same result object
        // the caller receives.
        if(mMPLiveDetectListener != null){
            mMPLiveDetectListener.onLiveDetected(result);
        }
        return result;
    }

    /**
     * 初始化活体检测模块，例如检测类型（配置动作或无感）、模型路径等
     * @param initParam 监听器，通过onAlgorithmInit提供MPLiveDetectInitParam
     * @return 初始化返回的状态值
     */
    @Override
    public int initAlgorithm(IMPAlgorithmListener initParam) {
        mMPLiveDetectListener = (IMPLiveDetectListener)initParam;
        if(mMPLiveDetectListener == null){
            MPLog.d("Landevio", TAG
                    + " initAlgorithm code=-1"
                    + ", Param is null");
            return -1;
        }

        // The same listener also supplies the init parameters, and its onAlgorithmInit result must
        // be an MPLiveDetectInitParam for this cast to succeed.
        MPLiveDetectInitParam liveDetectParam = (MPLiveDetectInitParam)mMPLiveDetectListener.onAlgorithmInit();

        mMPLiveDetectAlgAdapter = new MPLiveDetectAlgAdapter(liveDetectParam);

        int code = mMPLiveDetectAlgAdapter.initLiveDetect();
        MPLog.d("Landevio", TAG
                + " initAlgorithm code="
                + code);
        return code;
    }

    @Override
    public int releaseAlgorithm() {
        // Depends on initAlgorithm having built the adapter; the delegate's return code is not
        // passed on, so this returns 0.
        mMPLiveDetectAlgAdapter.releaseLiveDetect();
        return 0;
    }
}

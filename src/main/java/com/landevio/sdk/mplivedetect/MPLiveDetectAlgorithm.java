/*
 * Java front end of the native liveness engine loaded from MPLiveDetect_jni. It overrides the base
 * class's authorization, creation and release steps and keeps the handle returned by Create in
 * mHandleLive. Every other call passes that handle to a static native method. Action detection and
 * silent scoring check canAlgorithmWorked first and return -1 if it fails. The setters and
 * GetFaceCapture skip that check, so they belong after a successful initialization.
 */
package com.landevio.sdk.mplivedetect;

import android.content.Context;

import com.landevio.sdk.mpbasecore.algorithm.MPAbsAlgorithm;
import com.landevio.sdk.mpbasecore.util.MPLog;

/**
 * 活体检测核心类: 动作活体与静默活体的算法引擎(JNI)
 */
public class MPLiveDetectAlgorithm extends MPAbsAlgorithm {

    /**
     * Native engine handle. 0 means none has been created, or it has been destroyed.
     */
    private long mHandleLive = 0;

    @Override
    protected int authorityAlgorithm(String licFilePath, Context context) {
        // A nonzero result from the native check is logged as code -4 and returned unchanged to
        // the caller.
        int authority = Authority(licFilePath, context);
        if (authority != 0) {
            MPLog.e("Landevio", "MPLiveDetectAlgorithm initAlgorithm code=-4,  authority:" + authority);
        }
        return authority;
    }

    @Override
    protected long initAlgorithmEngine(String modelPath) {
        mHandleLive = Create(modelPath);
        // A 0 handle is treated as failure and logged as code -5.
        if (mHandleLive == 0) {
            MPLog.e("Landevio", "MPLiveDetectAlgorithm initAlgorithm code=-5,  mHandleLive:" + mHandleLive);
        }
        return mHandleLive;
    }

    @Override
    protected void releaseAlgorithmEngine(long handle) {
        Destroy(handle);
        // Clearing the field makes later calls pass 0 instead of the destroyed handle.
        mHandleLive = 0;
    }

    /** 设置检测策略: 动作编号、大小脸标记、当前动作是否为优先截图动作 */
    public void setLDStrategy(int[] actionTypes, int[] isLargeFace, int isPriSaveAction) {
        SetStrategy(mHandleLive, actionTypes, isLargeFace, isPriSaveAction);
    }

    /** 设置人脸框 left, top, width, height 以及人脸须与之重合的比例 */
    public void SetFaceMark(int[] mark, float overlap) {
        SetMark(mHandleLive, mark, overlap);
    }

    public void SetFaceMinRatio(float minFace, float cutTopRatio, float cutLeftRatio) {
        SetMinRatio(mHandleLive, minFace, cutTopRatio, cutLeftRatio);
    }

    public void SetFaceCaptureParam(int minFrames, int maxFrames, float moveThresh, int quality) {
        SetCaptureParam(mHandleLive, minFrames, maxFrames, moveThresh, quality);
    }

    /**
     * 动作活体检测一帧
     * @return -1 异常, 1 动作完成, 2 动作完成且无需截图, 其它为继续检测
     */
    public int liveDetectProcess(byte[] data, int width, int height, int type, int rotate,
                                 int[] faceInfo, int[] faceRect, int[] actionCount) {
        // Returns -1 before any native work when the base class reports the engine unusable.
        if (!super.canAlgorithmWorked()) {
            return -1;
        }
        return Process(mHandleLive, data, width, height, type, rotate, faceInfo, faceRect, actionCount);
    }

    /**
     * 取第index张截图, imgInfo 返回 width, height, faceLeft, faceTop, faceWidth, faceHeight, 质量
     * @return BGR图像数据, 没有时为null
     */
    public byte[] GetFaceCapture(int index, int[] imgInfo) {
        return Capture(mHandleLive, index, imgInfo);
    }

    /**
     * 静默活体检测一帧
     * @return 分数(越低越可能为活体), -1 表示不能检测
     */
    public float silentLiveDetect(byte[] data, int width, int height, int type, int rotate, int[] faceRect) {
        if (!super.canAlgorithmWorked()) {
            // Callers such as MPLiveDetectSilentWrapper treat any negative score as a failed
            // frame.
            return -1f;
        }
        return Silent(mHandleLive, data, width, height, type, rotate, faceRect);
    }

    static {
        // Runs once when the class is first loaded, before any native method can be called.
        System.loadLibrary("MPLiveDetect_jni");
    }

    private static native int Authority(String licFilePath, Object context);

    private static native long Create(String modelPath);

    private static native void Destroy(long handle);

    private static native void SetStrategy(long handle, int[] actionTypes, int[] isLargeFace, int isPriSaveAction);

    private static native void SetMark(long handle, int[] mark, float overlap);

    private static native void SetMinRatio(long handle, float minFace, float cutTopRatio, float cutLeftRatio);

    private static native void SetCaptureParam(long handle, int minFrames, int maxFrames, float moveThresh, int quality);

    private static native int Process(long handle, byte[] data, int width, int height, int type, int rotate,
                                      int[] faceInfo, int[] faceRect, int[] actionCount);

    private static native byte[] Capture(long handle, int index, int[] imgInfo);

    private static native float Silent(long handle, byte[] data, int width, int height, int type, int rotate, int[] faceRect);
}

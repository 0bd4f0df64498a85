/*
 * Base for local algorithms that need a license check and a native engine handle. Subclasses
 * supply authorization, engine creation and engine release. initAlgorithm runs authorization
 * first, then engine creation, and records the outcomes in mAuthoritySuccess and mHandle.
 * canAlgorithmWorked reads both fields, and releaseAlgorithm clears the handle. The native
 * verification library is loaded once, when the class is initialized.
 */
package com.landevio.sdk.mpbasecore.algorithm;

import android.content.Context;
import android.text.TextUtils;

import com.landevio.sdk.mpbasecore.util.MPLog;
import com.landevio.sdk.mpbasecore.util.MPUtils;

import java.io.File;

/**
 * 纯本地算法基类
 */
public abstract class MPAbsAlgorithm {

    private static final String TAG = "MPAbsAlgorithm";
    protected static final String VERSION = "V1.0.1_20200424"; //算法版本号
    private boolean mAuthoritySuccess;   //算法授权状态
    /**
     * Zero means no engine; initAlgorithm, releaseAlgorithm and canAlgorithmWorked all treat 0 as
     * not initialized.
     */
    protected long mHandle; //算法引擎唯一句柄

    static {
        //加载算法鉴权动态库
        System.loadLibrary("MPLicVerify");
    }

    public MPAbsAlgorithm(){
        mHandle = 0;
        mAuthoritySuccess = false;
    }

    /**
     * 算法鉴权,子类实现
     */
    protected abstract int authorityAlgorithm(String lisensePath, Context context);

    /**
     * 算法引擎初始化,子类实现
     */
    protected abstract long initAlgorithmEngine(String modelPath);

    /**
     * 算法引擎释放,子类实现
     */
    protected abstract void releaseAlgorithmEngine(long handle);

    /**
     * 算法初始化， 包含鉴权、算法引擎初始化
     * @return
     * 		0 成功
     * 		-3 初始化算法过程中，指定的modelPath路径存在问题，算法初始化失败
     * 		-4 算法鉴权失败
     * 		-5 算法引擎初始化失败
     */
    public int initAlgorithm(String modelPath, String lisensePath, Context context) {
        // A repeat call after a successful init returns 0 without authorizing again or creating a
        // second engine.
        if(canAlgorithmWorked()){
            MPLog.i(TAG, "initAlgorithm -> algorithm can already worked");
            return IMPAlgorithm.INIT_ALGORITHM_SUCCESS; //算法已经初始化完成并且可以使用
        }

        if(TextUtils.isEmpty(lisensePath)){
            lisensePath = MPUtils.getSDKRootDir() + "license.lic";
        }
        MPLog.d(TAG,"initAlgorithm lic path:" + lisensePath + ", model path:" + modelPath);

        // The license path gets its default first, so an empty model path returns -3 regardless of
        // the license.
        if(TextUtils.isEmpty(modelPath)){
            MPLog.e(TAG, " initAlgorithm modelPath is null");
            return IMPAlgorithm.INIT_ALGORITHM_ERROR_MODEL_PATH;
        }

        //算法鉴权并获取鉴权状态
        int authority = authorityAlgorithm(lisensePath, context);
        MPLog.i(TAG, "initAlgorithm -> authority = " + authority);
        // Any negative authorization value maps to -4 and leaves mAuthoritySuccess false, so no
        // engine is created.
        if(authority < 0){
            return IMPAlgorithm.INIT_ALGORITHM_ERROR_AUTHORITY;
        }

        // This flag stays true even if the engine then returns 0. A later initAlgorithm call still
        // fails canAlgorithmWorked on the handle and repeats both steps.
        mAuthoritySuccess = true;
        //算法引擎初始化
        mHandle = initAlgorithmEngine(modelPath);
        MPLog.i(TAG, "initAlgorithm -> mHandle = " + mHandle);

        //删除license2.lic和temp.lic,如果存在
        File newLicFile = new File(MPUtils.getSDKRootDir() + "license2.lic");
        File tempFile = new File(MPUtils.getSDKRootDir() + "temp.lic");
        if(newLicFile.exists())
            newLicFile.delete();
        if(tempFile.exists())
            tempFile.delete();

        return mHandle == 0? IMPAlgorithm.INIT_ALGORITHM_ERROR_ENGINE : IMPAlgorithm.INIT_ALGORITHM_SUCCESS;
    }

    /** 算法销毁 */
    public void releaseAlgorithm() {
        // Resetting mHandle makes a second release a no-op and makes canAlgorithmWorked return
        // false, while mAuthoritySuccess keeps its value.
        if(mHandle != 0){
            releaseAlgorithmEngine(mHandle);
            mHandle = 0;
        }
    }

    /**
     * 算法当前是否可用(鉴权成功、算法引擎非空)
     */
    public boolean canAlgorithmWorked(){
        if(!mAuthoritySuccess){
            MPLog.i(TAG, "executeAlgorithm ->authority failed");
            return false;
        }
        if(mHandle == 0){
            MPLog.i(TAG, "executeAlgorithm ->algorithm engine is not init");
            return false;
        }
        return true;
    }
}

/*
 * Wraps the algorithm instance that MPAlgorithmFactory builds for a numeric type and forwards
 * execute, init and release to it, returning null or -5 when the factory gave no instance.
 * Construction also prepares files: it records the SDK root directory, copies the license assets,
 * and copies the type's model assets into a model directory under that type's subdirectory. A
 * per-type flag saved through MPUtils keeps the model copy from repeating. The license step clears
 * that flag when license.lic is missing, so the models are copied again.
 */
package com.landevio.sdk.mpbasecore.ui;

import android.content.Context;

import com.landevio.sdk.mpbasecore.algorithm.IMPAlgorithm;
import com.landevio.sdk.mpbasecore.algorithm.IMPAlgorithmListener;
import com.landevio.sdk.mpbasecore.algorithm.MPAlgorithmFactory;
import com.landevio.sdk.mpbasecore.algorithm.MPAlgorithmParam;
import com.landevio.sdk.mpbasecore.algorithm.MPAlgorithmResult;
import com.landevio.sdk.mpbasecore.util.MPLog;
import com.landevio.sdk.mpbasecore.util.MPUtils;

import java.io.File;

/**
 * 算法服务代理，封装代理实现的算法实例的所有可以复用的接口变化，所有的算法服务接口调用均由该代理转发实现
 */

public class MPAlgorithmAgent implements IMPAlgorithm
{
    /**
     * 日志标识符
     */
    private static final String TAG = "MPAlgorithmAgent";
    /**
     * 代理实现的算法实例
     */
    private IMPAlgorithm mAlgorithm;
    /**
     * 应用上下文
     */
    private Context mAppContext;
    /**
     * 算法类型
     */
    private int mAlgType;
    /**
     * 授权文件copy完成标志key
     */
    private static final String LISENSE_COPIED_KEY = "licese_copied";
    /**
     * 授权文件在assets目录的子目录名
     */
    private static final String LISENSE_ASSET_DIR_NAME = "mp_license";

    public MPAlgorithmAgent(Context context,int type)
    {
        // Kept for the MPUtils copy and copy-state calls made during and after construction.
        mAppContext = context;
        //初始化SDKRootDir目录地址,使其后续的使用者可以直接使用
        MPUtils.setSDKRootDir(context);
        // Set before the copy steps, which look up paths and flag keys through getAlgType().
        mAlgType = type;
        // The factory result may be null; each forwarding method below checks for that.
        mAlgorithm = MPAlgorithmFactory.getInstance().createMPAlgorithm(type);
        // Must run before copyModelFiles: when it clears the model flag, the model copy right
        // after sees false and copies again.
        copyLisenseFiles();
        copyModelFiles();
    }

    @Override
    public MPAlgorithmResult executeAlgorithm(MPAlgorithmParam param)
    {
        return mAlgorithm == null ? null : mAlgorithm.executeAlgorithm(param);
    }

    @Override
    public int initAlgorithm(IMPAlgorithmListener listener)
    {
        // -5 stands in for the instance's own return code when no instance was created;
        // releaseAlgorithm does the same.
        return mAlgorithm == null ? -5 : mAlgorithm.initAlgorithm(listener);
    }

    @Override
    public int releaseAlgorithm()
    {
        return mAlgorithm == null ? -5 : mAlgorithm.releaseAlgorithm();
    }

    /**
     * 获取算法类型
     *
     * @return 算法类型
     */
    public int getAlgType()
    {
        return mAlgType;
    }

    /**
     * 将当前算法的模型文件从assets里复制到算法约定的目录SDKRootDir下对应算法的子目录下
     */
    private void copyModelFiles()
    {
        // Example for type 6: subdirectory IDCardOCR/, asset folder model_id_card_ocr, target
        // IDCardOCR/model under the SDK root, flag key model_copied_id_card_ocr.
        String algDirName = getAlgDirNameUnderSDK(getAlgType());
        String modelDirName = getAlgModelDirName(getAlgType());
        File algModelDir = new File(MPUtils.getSDKRootDir() + File.separator + algDirName + "model");
        // Copies when the target directory is missing or the flag is false, so a deleted directory
        // is restored even if the flag still says copied.
        if (!algModelDir.exists() || !MPUtils.readCopyStates(mAppContext, getAlgModelCopiedKey(getAlgType())))
        {
            // The flag is set only when the copy reports success; a failed copy leaves it false
            // and is retried on the next construction.
            if (MPUtils.copyAssetsSubDirToSDKSubDir(mAppContext, modelDirName, algDirName + "model"))
            {
                MPUtils.saveCopyStates(mAppContext, getAlgModelCopiedKey(getAlgType()), true);
            }
        }
    }

    /**
     * 将授权文件从assets copy到算法约定的目录SDKRootDir下面
     */
    private void copyLisenseFiles()
    {
        //license文件不存在时,重置当前算法模型的拷贝标志位
        File file = new File(MPUtils.getSDKRootDir() + "license.lic");
        // A missing license file clears this type's model flag; the license assets themselves are
        // copied on every construction, with no flag check.
        if (!file.exists())
        {
            //将拷贝标志位重置
            MPUtils.saveCopyStates(mAppContext, getAlgModelCopiedKey(getAlgType()), false);
        }
        //授权文件是所有算法公共的，故统一放到下级目录mp_license
        MPUtils.copyAssetsSubDirToSDKSubDir(mAppContext, LISENSE_ASSET_DIR_NAME, null);
    }

    /**
     * 获取当前算法在sd卡约定目录下的子路径名
     *
     * @param algType 算法的类型
     * @return 约定的对应算法的sd卡目录的子目录名
     */
    private String getAlgDirNameUnderSDK(int algType)
    {
        // Names end in a slash because copyModelFiles appends model directly. An unknown type logs
        // a warning and returns an empty string, which puts the model directory straight under the
        // SDK root.
        switch (algType)
        {
            //人脸搜索
            case 3:
                return "FaceSearch/";
            //人脸质检
            case 2:
                return "FaceQualDetect/";
            //活体质检
            case 1:
                return "LiveDetect/";
            //多人脸检测结合人脸搜索
            case 12:
                return "MultiFaceDetect/";
            //身份证质检
            case 5:
                return "IDCardQualDetect/";
            //身份证识别
            case 6:
                return "IDCardOCR/";
            //文档质检
            case 11:
                return "DocQual/";
            //名片识别
            case 13:
                return "BusinessCardOCR/";
            //银行卡识别
            case 4:
                return "BankcardDetect/";
            //车牌识别
            case 20:
                return "VehicleLicenseOCR/";
            //口罩人脸识别
            case 21:
                return "FaceMaskDetect/";
            default:
                MPLog.w(TAG, "getAlgDirNameUnderSDK->unkown alg type:" + algType);
                return "";
        }
    }

    /**
     * 获取对应算法的模型存放的assets子路径名字符串
     *
     * @param algType 算法类型
     * @return 算法对应的模型文件在assets里的目录名
     */
    private String getAlgModelDirName(int algType)
    {
        // Uses the same type codes as getAlgDirNameUnderSDK; an unlisted type returns an empty
        // string after a warning.
        switch (algType)
        {
            case 3:
                return "model_face_search";
            case 2:
                return "model_face_qua";
            case 1:
                return "model_live_detect";
            case 12:
                return "model_multi_face_detect";
            case 5:
                return "model_id_card_qua";
            case 6:
                return "model_id_card_ocr";
            case 11:
                return "model_doc_qual";
            case 13:
                return "model_business_card_detect";
            case 4:
                return "model_bank_card_detect";
            case 20:
                return "model_vehicle_license_ocr";
            case 21:
                return "model_face_mask_detect";
            default:
                MPLog.w(TAG, "getAlgModelCopiedKey->unkown alg type:" + algType);
                return "";
        }
    }

    /**
     * 获取算法对应的算法模型文件copy标志位的key名，以免重复copy
     *
     * @param algType 算法类型
     * @return 模型文件对应的copy完成的key字符串
     */
    private String getAlgModelCopiedKey(int algType)
    {
        // Key under which MPUtils stores the copy-done flag for a type; an unlisted type gets an
        // empty string after a warning.
        switch (algType)
        {
            case 2:
                return "model_copied_face_qua";
            case 1:
                return "model_copied_live_detect";
            case 12:
                return "model_copied_multi_face_detect";
            case 6:
                return "model_copied_id_card_ocr";
            case 5:
                return "model_copied_id_card_qua";
            case 11:
                return "model_copied_doc_qual";
            case 13:
                return "model_copied_business_card_ocr";
            case 4:
                return "model_copied_bank_card_detect";
            case 20:
                return "model_copied_vehicle_license_ocr";
            case 21:
                return "model_copied_face_mask_detect";
            default:
                MPLog.w(TAG, "getAlgModelCopiedKey->unkown alg type:" + algType);
                return "";
        }
    }
}

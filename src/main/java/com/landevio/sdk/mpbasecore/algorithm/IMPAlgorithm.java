/*
 * Declares the lifecycle every algorithm follows: initAlgorithm with a listener, executeAlgorithm
 * on a parameter object returning a result, and releaseAlgorithm. It also holds three groups of
 * int constants: flag bits, init return codes, and the type ids that MPAlgorithmFactory switches
 * on.
 */
package com.landevio.sdk.mpbasecore.algorithm;

/**
 * 算法接口
 */
public interface IMPAlgorithm {

    //算法flag参数
    int FLAG_ALG_LOCAL = 0x01;              //算法本地执行(纯本地算法)
    /**
     * Each flag is a distinct single bit from 0x01 to 0x20, so flags combine with bitwise OR and
     * are tested with AND; for example, remote plus save-image is 0x02 | 0x10 = 0x12.
     */
    int FLAG_ALG_REMOTE = 0x02;             //算法远程执行(image服务类算法、部分image检测类算法)
    int FLAG_ALG_MATCH_ONE = 0x04;      //输入源:需要进行 1 比 1 比对
    int FLAG_ALG_MATCH_N    = 0x08;          //输入源:需要进行 1 比 N 比对
    int FLAG_SAVE_IMG       = 0x10;             //算法执行过程是否需要保存图片标记位
    int FLAG_MANUL_DETECT_MODE = 0x20;      //检测算法参数:开启手动检测模式

    //算法初始化错误码
    int INIT_ALGORITHM_SUCCESS = 0;                     //算法初始化成功
    /**
     * Success is zero and every error is negative, so a caller can test result < 0;
     * MPAbsAlgorithm.initAlgorithm returns 0, -3, -4 or -5 from this set.
     */
    int INIT_ALGORITHM_ERROR_PARAM = -1;            //算法初始化参数错误
    int INIT_ALGORITHM_ERROR_LISENSE_PATH = -2;     //初始化算法过程中，获取licsense文件路径失败
    int INIT_ALGORITHM_ERROR_MODEL_PATH = -3;     //初始化算法过程中,获取model文件路径失败
    int INIT_ALGORITHM_ERROR_AUTHORITY = -4;        //算法鉴权失败
    int INIT_ALGORITHM_ERROR_ENGINE = -5;           //初始化算法引擎失败

    //算法类型
    int ALGORITHM_TYPE_LIVE_DETECT = 1;                         //活体检测
    int ALGORITHM_TYPE_FACE_QUALITY_DETECT = 2;         //人脸质量检测
    int ALGORITHM_TYPE_FACE_SEARCH = 3;                         //人脸搜索
    int ALGORITHM_TYPE_BANK_CARD_DETECT = 4;            //银行卡检测识别
    int ALGORITHM_TYPE_ID_CARD_QUALITY_DETECT = 5;  //身份证质量检测
    int ALGORITHM_TYPE_ID_CARD_OCR = 6;                         //身份证识别
    int ALGORITHM_TYPE_RMB_DETECT = 7;                           //人民币检测
    int ALGORITHM_TYPE_VIN_DETECT = 8;                            //VIN码检测
    int ALGORITHM_TYPE_CAR_NUM_OCR = 9;                        //车牌识别
    int ALGORITHM_TYPE_DRIVING_LICENCE_OCR = 10;         //驾驶证识别
    int ALGORITHM_TYPE_DOCUMENT_QUAL = 11;                   //文档质量检测
    int ALGORITHM_TYPE_MULTI_FACE_DETECT = 12;          //多人脸检测
    int ALGORITHM_TYPE_BUSINESS_CARD_OCR = 13;          //名片识别
    int ALGORITHM_TYPE_PASSPORT_OCR = 14;                     //护照识别
    int ALGORITHM_TYPE_DRIVINGCAR_OCR = 15;                     //行驶证识别
    /**
     * Ids 16 to 18 are unused; MPAlgorithmFactory maps each listed id to a class name and returns
     * null for any other value.
     */
    int ALGORITHM_TYPE_CARD_OCR = 19;                                 //卡证识别
    int ALGORITHM_TYPE_VEHICLE_LICENSE_OCR = 20;                //车辆行驶证识别
    int ALGORITHM_TYPE_FACE_MASK_DETECT = 21;                           //口罩佩戴检测

    /** 算法初始化 */
    int initAlgorithm(IMPAlgorithmListener listener);

    /** 算法具体执行 */
    MPAlgorithmResult executeAlgorithm(MPAlgorithmParam param);

    /** 释放算法 */
    int releaseAlgorithm();
}

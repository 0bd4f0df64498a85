/*
 * Base input for executeAlgorithm: a flag field plus constants naming image pixel layouts and
 * rotation steps, which subclasses extend.
 */
package com.landevio.sdk.mpbasecore.algorithm;

/**
 * 算法具体执行输入源参数,子类算法具体继承扩展
 */
public class MPAlgorithmParam {
    public static final int IMAGE_DATA_TYPE_GRAY = 0;        //灰度图像
    public static final int IMAGE_DATA_TYPE_RGB = 1;         //RGB图像
    public static final int IMAGE_DATA_TYPE_RGBA = 2;        //RGBA图像
    public static final int IMAGE_DATA_TYPE_BGR = 3;         //BGR图像
    public static final int IMAGE_DATA_TYPE_BGRA = 4;        //BGRA图像
    public static final int IMAGE_DATA_TYPE_YUV420_IOS = 5;  //ios平台yuv420数据
    public static final int IMAGE_DATA_TYPE_YUV420_ANDROID = 6;//android平台yuv420数据

    /**
     * Rotation values are step indices, not degrees: degrees = value × 90, so IMAGE_ROTATE_270 is
     * 3.
     */
    public static final int IMAGE_ROTATE_DEFAULT = 0;       //图像旋转角度
    public static final int IMAGE_ROTATE_90 = 1;
    public static final int IMAGE_ROTATE_180 = 2;
    public static final int IMAGE_ROTATE_270 = 3;

    public int flag;
}

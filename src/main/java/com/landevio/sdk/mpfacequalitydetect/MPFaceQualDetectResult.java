/*
 * Result of one face quality check. quality is 0 when the face is fine; otherwise it is a sum of
 * distinct power-of-two flags, so 4 + 256 = 260 means closed eyes and too dark. Glasses are
 * reported as 4096 alone.
 */
package com.landevio.sdk.mpfacequalitydetect;

import com.landevio.sdk.mpbasecore.algorithm.MPAlgorithmResult;

public class MPFaceQualDetectResult extends MPAlgorithmResult{

	/**
	 * Left, top, width and height of the face, truncated to int.
	 */
	public int[] faceRect;
	public int quality;
	public static final int QUALITY_OK = 0;              // 人脸质量ok
	public static final int QUALITY_ERR_NOFACE = 1;              // 人脸未检测到
	public static final int QUALITY_ERR_BLOCKFACE = 2;            // 人脸被遮挡
	public static final int QUALITY_ERR_LOOKLEFT = 8;             // 头部向左偏
	public static final int QUALITY_ERR_LOOKRIGHT = 16;            // 头部向右偏
	public static final int QUALITY_ERR_HEADTILT = 32;             // 头部倾斜
	public static final int QUALITY_ERR_LOOKUP = 64;             // 头部向上偏
	public static final int QUALITY_ERR_LOOKDOWN = 128;           // 头部向下偏
	public static final int QUALITY_ERR_LIGHT_TOOHIGH = 512;           // 亮度过亮
	public static final int QUALITY_ERR_GLASS = 4096;           // 戴眼镜
	public static final int QUALITY_ERR_ClOSEEYE = 4;             // 闭眼
	public static final int QUALITY_ERR_LIGHT_TOOLOW = 256;           // 亮度过暗
	public static final int QUALITY_ERR_IMAGE_BLURRED = 1024;          // 图像模糊
	public static final int QUALITY_ERR_LIGHT_UNEVEN = 2048;          // 光照不均匀
}

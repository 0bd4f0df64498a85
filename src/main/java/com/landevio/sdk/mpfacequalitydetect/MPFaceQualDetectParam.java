/*
 * Input for one face quality check: the image bytes plus width, height, type and rotation, which
 * the wrapper passes field by field to the native check.
 */
package com.landevio.sdk.mpfacequalitydetect;

import com.landevio.sdk.mpbasecore.algorithm.MPAlgorithmParam;

public class MPFaceQualDetectParam extends MPAlgorithmParam{
	public byte[] data;					            // 人脸图像的字节数据
	public int width; 		                        // 人脸图像的宽
	public int height;		                        // 人脸图像的高
	public int type;		                        // 图像的类型
	public int rot;		                            // 图像的旋转角度
	public static final int FLAG_FACE_QUAL_DETECT_POSE = 1;              // 人脸姿态检测算法
}

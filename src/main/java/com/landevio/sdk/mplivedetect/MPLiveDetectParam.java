/*
 * Input for one detection call: one frame with its size, format and rotation, an optional second
 * infrared frame, and the face box and cropping limits. It also holds the silent voting settings
 * and, for remote detection, the image paths to upload.
 */
package com.landevio.sdk.mplivedetect;

import com.landevio.sdk.mpbasecore.algorithm.MPAlgorithmParam;

import java.util.ArrayList;

/**
 * 活体检测执行参数: 一帧图像(双目时data1为近红外帧)及检测约束
 */
public class MPLiveDetectParam extends MPAlgorithmParam {
    public byte[] data;             //图像数据
    public byte[] data1;            //双目活体的第二路(近红外)图像数据
    public int length;              //图像数据长度
    public int width;
    public int height;
    public int type;                //图像类型, MPAlgorithmParam.IMAGE_DATA_TYPE_*
    public int rotate;              //旋转, MPAlgorithmParam.IMAGE_ROTATE_*
    public int faceLeft;            //人脸框
    public int faceTop;
    public int faceWidth;
    public int faceHeight;
    public float overlap;           //检测到的人脸与人脸框的最小重合比例
    public float minface;           //最小人脸占图像宽度的比例
    public float cutTopRatio;       //检测区域上边裁剪比例
    public float cutLeftRatio;      //检测区域左边裁剪比例
    /**
     * MPLiveDetectSilentWrapper counts a frame as live only when its score is strictly below this
     * value.
     */
    public float scoreThresh = 0.59f; //静默活体分数阈值, 低于阈值判为活体
    public int min_detframe = 3;    //静默活体投票的最少帧数
    public int max_detframe = 5;    //静默活体投票的最多帧数
    public ArrayList<String> imageList; //远程活体上传的图片路径
}

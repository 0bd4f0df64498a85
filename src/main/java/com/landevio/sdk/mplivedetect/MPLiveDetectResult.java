package com.landevio.sdk.mplivedetect;

import com.landevio.sdk.mpbasecore.algorithm.MPAlgorithmResult;

/**
 * 活体检测结果
 */
public class MPLiveDetectResult extends MPAlgorithmResult {
    public int liveResult;          //算法返回值
    public int currentAction;       //当前动作类型
    public int currentActionCount;  //当前动作已完成次数
    public int[] faceRect;          //人脸框 left, top, width, height
    public int[] faceRect1;         //双目时近红外图像的人脸框
    public float score;             //静默活体分数
    public int voteResult;          //静默活体投票结果: 1活体, -1非活体, 0继续
    public int remoteResult;        //远程活体结果: 2活体, 1非活体, 0未判定
}

/*
 * Settings for creating a liveness detector. Besides the base parameters, it carries the queue of
 * actions to perform, the folder and name prefix for saved captures, watermark text and debug
 * output.
 */
package com.landevio.sdk.mplivedetect;

import com.landevio.sdk.mpbasecore.algorithm.MPAlgorithmInitParam;

import java.util.Queue;

/**
 * 活体检测初始化参数, flag取MPLiveDetect.FLAG_*与IMPAlgorithm.FLAG_*的组合
 */
public class MPLiveDetectInitParam extends MPAlgorithmInitParam {
    public Queue<MPLiveAction> liveActions; //动作活体要完成的动作队列
    public String savePicPath;              //截图保存目录
    public String savePicName;              //截图文件名前缀
    public String waterText;                //截图水印文字
    public boolean debug;                   //是否记录调试信息
    public String debugSaveFile;            //调试信息文件
}

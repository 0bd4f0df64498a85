package com.landevio.sdk.mpbasecore.algorithm;

/**
 * 算法初始化和完成监听接口
 */
public interface IMPAlgorithmListener {

    /**
     * 算法初始化，返回算法初始化参数
     */
    MPAlgorithmInitParam onAlgorithmInit();

    /**
     * 算法执行状态
     */
    int onAlgorithmFinished(MPAlgorithmResult result);
}

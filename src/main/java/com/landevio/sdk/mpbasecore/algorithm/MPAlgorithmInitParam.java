/*
 * Holder that onAlgorithmInit returns, with the model and license paths, flag bits and a Context.
 */
package com.landevio.sdk.mpbasecore.algorithm;

import android.content.Context;

/**
 * 算法初始化参数
 */
public class MPAlgorithmInitParam {
    public String modelPath;
    public String lisensePath;
    public int flag;//算法标识位，具体值详见IMPAlgorithm类flag说明
    public Context context;
}

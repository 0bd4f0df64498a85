/*
 * Init settings with an optional config array; a null array makes setConfig build the 50 default
 * values.
 */
package com.landevio.sdk.mpfacequalitydetect;

import com.landevio.sdk.mpbasecore.algorithm.MPAlgorithmInitParam;

public class MPFaceQualInitParam extends MPAlgorithmInitParam{
	//如果使用非默认配置项，请传入非空数组
	public float[] config;
}

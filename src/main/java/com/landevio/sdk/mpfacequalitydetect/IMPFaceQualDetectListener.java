/*
 * Marker listener type for face quality detection, adding nothing to its parent.
 */
package com.landevio.sdk.mpfacequalitydetect;

import com.landevio.sdk.mpbasecore.algorithm.IMPAlgorithmListener;

public interface IMPFaceQualDetectListener extends IMPAlgorithmListener{

}

/*
 * Adapts MPFaceQualAlgorithm to parameter objects: before initialization it fills in a default
 * model path and config, and at run time it turns one detect parameter into a result holding a
 * quality code and a face box.
 */
package com.landevio.sdk.mpfacequalitydetect;

import android.text.TextUtils;

import com.landevio.sdk.mpbasecore.util.MPLog;
import com.landevio.sdk.mpbasecore.util.MPUtils;

/**
 * 
 * 人脸质量检测算法实现类
 */
public class MPFaceQualAlgWrapper{

	private MPFaceQualAlgorithm mMPFaceQualAlgorithm ;
	public MPFaceQualAlgWrapper(){
		mMPFaceQualAlgorithm = new MPFaceQualAlgorithm();
	} 

	public MPFaceQualDetectResult executeAlgorithm(MPFaceQualDetectParam faceQualityParam){
		MPFaceQualDetectResult result = new MPFaceQualDetectResult();
		
		// A null parameter yields status -3, with quality left at its default and no face box.
		if(faceQualityParam == null){
			MPLog.e("Landevio", "MPFaceQualAlgWrapper executeAlgorithm code=-3 MPFaceQualDetectParam is null");
			result.status = -3;
			return result;
		} 
		
		int faceRect[] = new int[4];
		// faceQuality writes into faceRect, which is then handed to the result; a -1 from
		// faceQuality is passed through as the quality.
		int faceQuality = mMPFaceQualAlgorithm.faceQuality(faceQualityParam.data, faceQualityParam.width, 
				faceQualityParam.height, faceQualityParam.type, faceQualityParam.rot, faceRect);
		result.quality = faceQuality;
		result.faceRect = faceRect;
		return result;
	}

	public int initAlgorithm(MPFaceQualInitParam faceQualParam){
		//检查参数== null 时候，给出默认值
		if(TextUtils.isEmpty(faceQualParam.modelPath)){
			// A null or empty model path falls back to FaceQualDetect/model under the SDK root and
			// is written back into the caller's object.
			String modelPath = MPUtils.getSDKRootDir()+"FaceQualDetect/model";
			faceQualParam.modelPath = modelPath;
		}
		// Config must be set before initAlgorithm because handle creation passes it to the native
		// side.
		mMPFaceQualAlgorithm.setConfig(faceQualParam.config);
		return mMPFaceQualAlgorithm.initAlgorithm(faceQualParam.modelPath,
				faceQualParam.lisensePath,faceQualParam.context);
	}

	/**
	 * Reports 0 whatever the release does.
	 */
	public int releaseAlgorithm(){
		mMPFaceQualAlgorithm.releaseAlgorithm();
		return 0;
	}
}

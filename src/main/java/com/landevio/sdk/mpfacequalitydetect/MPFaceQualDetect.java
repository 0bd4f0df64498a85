/*
 * Entry point for face quality detection. initAlgorithm stores the listener and asks it for init
 * settings; executeAlgorithm runs the wrapper and reports every result, good or bad, to that
 * listener; releaseAlgorithm drops it. initAlgorithm must succeed before executeAlgorithm, since
 * the listener field is used without a null check.
 */
package com.landevio.sdk.mpfacequalitydetect;

import com.landevio.sdk.mpbasecore.algorithm.IMPAlgorithm;
import com.landevio.sdk.mpbasecore.algorithm.IMPAlgorithmListener;
import com.landevio.sdk.mpbasecore.algorithm.MPAlgorithmParam;
import com.landevio.sdk.mpbasecore.algorithm.MPAlgorithmResult;
import com.landevio.sdk.mpbasecore.util.MPLog;

/** * 人脸质量检测算法代理类
 */
public class MPFaceQualDetect implements IMPAlgorithm{ 
	
	private MPFaceQualAlgWrapper mMPFaceQualAlgWrapper ;
	private IMPFaceQualDetectListener mLisener;

	public MPFaceQualDetect(){
		mMPFaceQualAlgWrapper = new MPFaceQualAlgWrapper();
	} 

	@Override
	public int initAlgorithm(IMPAlgorithmListener lisener) {
		if(lisener==null){
			MPLog.e("Landevio", "MPFaceQualDetect initAlgorithm  code=-1, IMPFaceQualDetectListener have no implements");
			return -1;
		}
		// A listener that does not implement IMPFaceQualDetectListener throws ClassCastException
		// here, and onAlgorithmInit must likewise return an MPFaceQualInitParam.
		mLisener = (IMPFaceQualDetectListener) lisener;
		MPFaceQualInitParam faceQualParam = (MPFaceQualInitParam) lisener.onAlgorithmInit();
		if(faceQualParam==null){
			MPLog.e("Landevio", "MPFaceQualDetect initAlgorithm  code=-1, MPFaceQualInitParam is null");
			return -1;
		}
		return mMPFaceQualAlgWrapper.initAlgorithm(faceQualParam);
	}

	@Override
	public MPAlgorithmResult executeAlgorithm(MPAlgorithmParam param) {
		MPFaceQualDetectResult result = new MPFaceQualDetectResult();
		
		// A null param also fails instanceof, so it gets status -3 as well.
		if(!(param instanceof MPFaceQualDetectParam)){
			MPLog.e("Landevio", "MPFaceQualDetect executeAlgorithm code=-3,, MPFaceQualDetectParam is null");
			result.status = -3;
			mLisener.onAlgorithmFinished(result);
			return result;
		} 
		result =  mMPFaceQualAlgWrapper.executeAlgorithm((MPFaceQualDetectParam)param);
		mLisener.onAlgorithmFinished(result);
		return result;
	}

	@Override
	public int releaseAlgorithm() {
		// After this, initAlgorithm must run again before executeAlgorithm is called.
		mLisener = null;
		return mMPFaceQualAlgWrapper.releaseAlgorithm();
	}

}

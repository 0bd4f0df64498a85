/*
 * Runs a native face quality check on one image and reduces its output to a single quality code.
 * The three overrides give MPAbsAlgorithm authorization, handle creation and release. setConfig
 * must run before the handle is created, because Create takes the config array. faceQuality fills
 * a four-slot parameter array and lets Check write a 72-float info array and a 12-int error array.
 * It then copies the face box out, logs the head angles, and picks the result in this order:
 * glasses first, then QUALITY_OK when error slot 0 is 0, otherwise the flags summed by
 * checkQualityError.
 */
package com.landevio.sdk.mpfacequalitydetect;

import android.annotation.SuppressLint;
import android.content.Context;

import com.landevio.sdk.mpbasecore.algorithm.MPAbsAlgorithm;
import com.landevio.sdk.mpbasecore.util.MPLog;

/** * 人脸质量检测核心类 */
@SuppressLint("DefaultLocale")
public class MPFaceQualAlgorithm extends MPAbsAlgorithm{

	private static final String TAG  = "MPFaceQualAlgorithm";  

	/**
	 * Native handle; 0 means none, which is the value left here both when Create returns 0 and
	 * after releaseAlgorithmEngine.
	 */
	private long mHandleFaceQual = 0;

	/**
	 * Passed to Create; null until setConfig runs.
	 */
	private float[] config;

	//角度
	private float rollAngle;
	private float yawAngle;
	private float pitchAngle;

	private final int INDEX_HAS_GLASS = 70;

	public MPFaceQualAlgorithm(){
	} 

	@Override
	protected int authorityAlgorithm(String licFilePath, Context context) {
		int authority = Authority(licFilePath, context);
		if(authority!=0){
			MPLog.e("Landevio", "MPFaceQualAlgorithm initAlgorithm code=-4,  authority:"+authority);
		}
		return authority;
	}

	@Override
	protected long initAlgorithmEngine(String modelPath) {
		mHandleFaceQual = Create(config,modelPath);
		// A 0 handle is logged as code -5 and is still returned to the caller.
		if(mHandleFaceQual==0){
			MPLog.e("Landevio", "MPFaceQualAlgorithm initAlgorithm code=-5,  mHandleFaceQual:"+mHandleFaceQual);
		}
		return mHandleFaceQual;
	}

	@Override
	protected void releaseAlgorithmEngine(long algorithmNumber) {
		// Destroys the stored handle rather than the argument, then zeroes the field so no handle
		// is held.
		Destroy(mHandleFaceQual);
		mHandleFaceQual = 0;
	}

	public void setConfig( float[] config){
		//config非空判断
		if(config!=null){
			// A caller's array is kept by reference, so later edits to it are seen by the next
			// Create.
			this.config = config;
		}else{
			// Without a caller array, 50 floats are allocated and filled with the defaults.
			this.config = new float[50];
			this.initConfData(this.config);
		}
	}

	/**
	 * Writes indexes 0 to 49, so the array needs at least 50 slots or an
	 * ArrayIndexOutOfBoundsException is thrown.
	 */
	public void initConfData(float[] config){
		config[0] = 1;	config[1] = 1; 	config[2] = 1;
		config[3] = 1;	config[4] = 0; 	config[5] = 1;
		config[6] = 0;	config[7] = 1; 	config[8] = 1;
		config[9] = 1;	config[10] = 4; config[11] = 1;
		config[12]= 0;

		config[13] = 1.1f; config[14] = 3; config[15] = 300;
		config[16] = 0;    config[17] = 1;

		config[18] = 1.2f; config[19] = 3; config[20] = 24;
		config[21] = 18;   config[22] = 0; config[23] = 0;

		config[24] = 1.2f; config[25] = 3; config[26] = 24;
		config[27] = 18;   config[28] = 0; config[29] = 0;

		config[30] = 1.2f; config[31] = 3; config[32] = 30;
		config[33] = 18;   config[34] = 0; config[35] = 0;

		config[36] = 1.2f; config[37] = 3; config[38] = 24;
		config[39] = 18;   config[40] = 0; config[41] = 0;

		config[42] = 20;  config[43] = 0.2f; config[44] = 20;
		config[45] = 40;  config[46] = 220;  config[47] = 0.5f;
		config[48] = 40;  config[49] = 1;
	}

	public int faceQuality(byte[] yuvData, int width, int height, int type, int rot, int[] faceRect){

		//检查算法句柄是否可用
		if(!super.canAlgorithmWorked()){
			// -1 is not one of the quality codes, and faceRect is left untouched on this path.
			return -1;
		}
		// Only the first four slots are set (width, height, type, rotation); the rest stay 0.
		float[] param = new float[50]; 
		param[0] = width;
		param[1] = height;
		param[2] = type;
		param[3] = rot;

		// Check fills info in this layout: 0-3 face box; 4-19 left eye, right eye, mouth and
		// open-eye boxes; 20-61 twenty-one alignment points as x,y pairs; 62-64 angles; 65 margin;
		// 66 eye distance; 67-69 illumination; 70-71 glasses flag and confidence.
		float[] info = new float[72];
		int[] errorInfo = new int[12];

		//执行质量检测：info 返回检测信息，errorInfo 返回各项错误标记
		Check(mHandleFaceQual, yuvData, param, info, errorInfo, "");

		float[] strInfo = new float[11];
		strInfo[0] = info[0];	strInfo[1] = info[1];	strInfo[2] = info[2];	strInfo[3] = info[3];	
		String strLocation = String.format("Face Location:left %f, top %f, width %f, height %f", strInfo[0], strInfo[1], strInfo[2], strInfo[3]);
		// The int cast truncates toward zero, so a left of 12.7 becomes 12.
		faceRect[0] = (int)strInfo[0];
		faceRect[1] = (int)strInfo[1];
		faceRect[2] = (int)strInfo[2];
		faceRect[3] = (int)strInfo[3];

		strInfo[0] = info[4];	strInfo[1] = info[5];	strInfo[2] = info[6];	strInfo[3] = info[7];	
		strLocation = String.format("Left eye Location:left %f, top %f, width %f, height %f", strInfo[0], strInfo[1], strInfo[2], strInfo[3]);

		strInfo[0] = info[8];	strInfo[1] = info[9];	strInfo[2] = info[10];	strInfo[3] = info[11];	
		strLocation = String.format("Right eye Location:left %f, top %f, width %f, height %f", strInfo[0], strInfo[1], strInfo[2], strInfo[3]);

		strInfo[0] = info[12];	strInfo[1] = info[13];	strInfo[2] = info[14];	strInfo[3] = info[15];	
		strLocation = String.format("Mouth Location:left %f, top %f, width %f, height %f", strInfo[0], strInfo[1], strInfo[2], strInfo[3]);

		strInfo[0] = info[16];	strInfo[1] = info[17];	strInfo[2] = info[18];	strInfo[3] = info[19];	
		strLocation = String.format("OpenEye Location:left %f, top %f, width %f, height %f", strInfo[0], strInfo[1], strInfo[2], strInfo[3]);

		// Starting at 20, twenty-one pairs of floats bring index to 62, where the angles begin.
		int index = 20;
		for(int i=0; i< 21; i++)
		{
			strInfo[0] = info[index++];
			strInfo[1] = info[index++];
			strLocation = String.format("Alignment[%d]:x %f, y %f", i, strInfo[0], strInfo[1]);  
		}

		//输出头部三维姿态
		strInfo[0] = info[index++];	strInfo[1] = info[index++];	strInfo[2] = info[index++];	
		String strFaceAngle = String.format("Face Angle: yaw:%f, roll:%f, pitch:%f", strInfo[0], strInfo[1], strInfo[2]);
		MPLog.i(TAG, "strInfo========Face Angle===========" +strFaceAngle);
		strInfo[0] = info[index++];
		String strMargin = String.format("Margin:%f", strInfo[0]);
		strInfo[0] = info[index++];
		String strEyeDistance = String.format("Eye distance:%f", strInfo[0]);
		strInfo[0] = info[index++];	strInfo[1] = info[index++];	strInfo[2] = info[index++];	
		String strIllu = String.format("illumination: intensity:%f, definition1:%f, homogeneity:%f", strInfo[0], strInfo[1], strInfo[2]);
		// These reads take slots 70 and 71, leaving index at 72, the length of info.
		strInfo[0] = info[index++];	strInfo[1] = info[index++];
		String strGlass = String.format("haveGlass  %f, confGlass %f", strInfo[0], strInfo[1]);

		// A glasses flag of 1 overrides every error slot and returns 4096 alone, without calling
		// checkQualityError.
		if((int)strInfo[0] == 1)
		{
			return MPFaceQualDetectResult.QUALITY_ERR_GLASS;
		}

		// A 0 in slot 0 means the face passed; the error summary is still built for its log line,
		// but its value is discarded and 0 is returned.
		if(errorInfo[0] == 0)
		{
			checkQualityError(errorInfo);
			return MPFaceQualDetectResult.QUALITY_OK;
		}
		// Any other value in slot 0 returns the summed flags, which can still be 0 if no flag slot
		// matches.
		return checkQualityError(errorInfo);

	}

	@SuppressLint("DefaultLocale")
	private int checkQualityError(int[] errorInfo){
		String strQualityCheck =
				String.format("Qualified %d faceDet %d lEyeDet %d rEyeDet %d mouthDet %d openEyeDet %d faceAngle %d faceMargin %d eyeDis %d illuIntensity %d imgDefinition %d IllumHomog %d",
						errorInfo[0], errorInfo[1], errorInfo[2], errorInfo[3], errorInfo[4], errorInfo[5], errorInfo[6], errorInfo[7], errorInfo[8],
						errorInfo[9], errorInfo[10], errorInfo[11]);
		MPLog.w(TAG, "strInfo===================" +strQualityCheck);
		int qualityError = MPFaceQualDetectResult.QUALITY_OK;

		//未检测到人脸
		if(errorInfo[1]==1){
			qualityError =qualityError+MPFaceQualDetectResult.QUALITY_ERR_NOFACE;
		}
		//未检测到眼睛
		if(errorInfo[2]==1||			//左眼
				errorInfo[3]==1||		//右眼
				errorInfo[4]==1	){		//嘴巴
			// Misses of the left eye, right eye and mouth share one flag, added once however many
			// of them are set.
			qualityError =qualityError+MPFaceQualDetectResult.QUALITY_ERR_BLOCKFACE;
		}
		//未睁眼
		if(errorInfo[5] ==1){
			qualityError =qualityError+MPFaceQualDetectResult.QUALITY_ERR_ClOSEEYE;
		}
		//头部姿态
		if(errorInfo[6]==1){
			// Slot 6 holds a single pose code from 1 to 5, so at most one pose flag is added; any
			// other value adds none.
			qualityError =qualityError+MPFaceQualDetectResult.QUALITY_ERR_LOOKLEFT;
		}else if(errorInfo[6]==2){
			qualityError =qualityError+MPFaceQualDetectResult.QUALITY_ERR_LOOKRIGHT;
		}else if(errorInfo[6]==3){
			qualityError =qualityError+MPFaceQualDetectResult.QUALITY_ERR_LOOKUP;
		}else if(errorInfo[6]==4){
			qualityError =qualityError+MPFaceQualDetectResult.QUALITY_ERR_LOOKDOWN;
		}else if(errorInfo[6]==5){
			qualityError =qualityError+MPFaceQualDetectResult.QUALITY_ERR_HEADTILT;
		}
		int faceMargin = errorInfo[7];
		int eyeDistance = errorInfo[8];
		//光照
		if(errorInfo[9] ==1){
			// Slot 9 is 1 for too dark and 2 for too bright, so only one of the two light flags
			// can be added.
			qualityError =qualityError+MPFaceQualDetectResult.QUALITY_ERR_LIGHT_TOOLOW;
		}else if(errorInfo[9] ==2){
			qualityError =qualityError+MPFaceQualDetectResult.QUALITY_ERR_LIGHT_TOOHIGH;
		}
		//图像模糊
		if(errorInfo[10] ==1){
			qualityError =qualityError+MPFaceQualDetectResult.QUALITY_ERR_IMAGE_BLURRED;
		}
		//光照均匀度
		if(errorInfo[11] ==1){
			qualityError =qualityError+MPFaceQualDetectResult.QUALITY_ERR_LIGHT_UNEVEN;
		}
		return qualityError;
	}

	//加载so文件
	static{
		// Both libraries load when the class is first initialized, with no catch, so a missing
		// library makes class initialization fail.
		System.loadLibrary("gnustl_shared");
		System.loadLibrary("MPFaceQuality_jni");
	}

	private static native int Authority(String modelpath,Object context);

	private static native long Create(float[] config,String modelpath);

	private static native long Check(long mHandleFaceQual,byte[] image_buffer ,float param[] ,float info[],int[] error_info, String cratio);

	private static native void Destroy(long mHandleFaceQual);

}

/*
 * Runs action-based liveness detection frame by frame over a queue of required actions, driving
 * MPLiveDetectAlgorithm. initAlgorithm validates and copies the actions, picks the action whose
 * frames are used for picture capture, and initialises the detector. When
 * FLAG_INIT_SILENT_INACTION is set, it also initialises a silent liveness checker. Each
 * executeAlgorithm call configures the detector for the action at the head of the queue, processes
 * one frame, credits the action on success and removes it once its count is reached. When the
 * capture action succeeds, up to five captured faces are fetched, optionally scored by the silent
 * checker with a majority vote, saved as JPEG files and cached in encrypted form through the data
 * provider.
 */
package com.landevio.sdk.mplivedetect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.landevio.sdk.mpbasecore.data.IMPDataCache;
import com.landevio.sdk.mpbasecore.data.MPDataInfo;
import com.landevio.sdk.mpbasecore.data.MPDataProvider;
import com.landevio.sdk.mpbasecore.util.MPAESUtils;
import com.landevio.sdk.mpbasecore.util.MPLog;
import com.landevio.sdk.mpbasecore.util.MPNetUtil;
import com.landevio.sdk.mpbasecore.util.MPUtils;
import com.landevio.sdk.mplivedetect.algorithm.MPLiveDetectSilentWrapper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;

public class MPLiveDetectAlgWrapper implements IMPDataCache<byte[]>  {
	private static final String TAG = "MPLiveDetectAlgWrapper";
	private static final boolean DATA_CACHE_SWICH = true;
	/**
	 * Working copy of the requested actions; the head is the action currently being detected, and
	 * it is polled once completed.
	 */
	private Queue<MPLiveAction> mActionList;
	private MPLiveDetectAlgorithm mMPLiveDetectAlgorithm;  
	//算法动作编号，按动作类型(0-3)索引
	private static final int[] mActionTypes = {2, 3, 6, 0};
	private MPLiveDetectSilentWrapper mSilentAlg;
	private MPLiveDetectParam mSilentParam;
	private MPLiveDetectResult mSilentRes;
	
	/**
	 * Set after the first call that saves pictures, so later calls no longer write files.
	 */
	private boolean mIsSaved = false;
	private boolean mIsSilentAfter = false;
	/**
	 * Silent score threshold, replaced by the frame parameter's scoreThresh when the capture
	 * action succeeds with silent checking enabled.
	 */
	private float mScoreThresh = 0.59f;
	/**
	 * Action type chosen for picture capture; the initial -2 matches no action type.
	 */
	private int mPriorityActionSave = -2;
	private String mSavePicPath;
	private String mSavePicName;
	/**
	 * Picture size from the last saved capture, needed when the image is cached.
	 */
	private int mWidth;
	private int mHeight;
	private String mWaterText;
	private Context mContext;
	private int mFlag ;
	private MPDataInfo mDataInfo;
	/**
	 * Result of the current executeAlgorithm call, shared with processPicFromLive and doDataCache,
	 * which read its action and status.
	 */
	private MPLiveDetectResult mLiveResult;
	private boolean debugFlag = false;
	private String debugSaveFile;
	public MPLiveDetectAlgWrapper(){
		mMPLiveDetectAlgorithm = new MPLiveDetectAlgorithm();
	}
	
	public int initAlgorithm(MPLiveDetectInitParam initParam){
		if(initParam == null){
			MPLog.w(TAG, "initAlgorithm->param is null");
			return -1;
		}
		debugFlag = initParam.debug;
		debugSaveFile = initParam.debugSaveFile;
		mFlag = initParam.flag;
		mSavePicPath = initParam.savePicPath;
		mSavePicName = initParam.savePicName;
		mWaterText = initParam.waterText;
		mContext = initParam.context;
		// Validation must pass before copying, and the copy must exist before getPriSaveAction,
		// which reads mActionList.
		if (!checkActionValid(initParam.liveActions)) {
			MPLog.w(TAG, "initAlgorithm->action is invalid");
			return -1;
		}
		else {
			// Copies start with a zero count, so detection advances only these copies and leaves
			// the caller's queue as it was.
			coptyAcitons(initParam.liveActions);
		}
		mPriorityActionSave = getPriSaveAction();
		// A missing model path defaults to the SDK root's LiveDetect/model folder and is written
		// back into initParam.
		if(TextUtils.isEmpty(initParam.modelPath)){
			initParam.modelPath = MPUtils.getSDKRootDir() + "LiveDetect/model";
		}
		int nReturn = mMPLiveDetectAlgorithm.initAlgorithm(initParam.modelPath, initParam.lisensePath, initParam.context);
		// The silent checker exists only in this mode; releaseAlgorithm and the capture path test
		// mIsSilentAfter before using it.
		if ((this.mFlag & MPLiveDetect.FLAG_INIT_SILENT_INACTION) > 0) {
			mIsSilentAfter = true;
			mSilentAlg = new MPLiveDetectSilentWrapper(initParam);
			mSilentAlg.initAlgorithm();
		}
		else {
			mIsSilentAfter = false;
		}
		return nReturn;
	}
	
	private void coptyAcitons(Queue<MPLiveAction> actions) {
		mActionList = new LinkedList<MPLiveAction>();
		for (MPLiveAction action : actions) {
			MPLiveAction action_cpy = new MPLiveAction(action.getActionType(), action.getActionCount());
			mActionList.add(action_cpy);
		}
	}
	/**
	 * Rejects a null or empty queue, and any action whose type is outside 0-3 or whose count is
	 * not positive.
	 */
	private boolean checkActionValid(Queue<MPLiveAction> actions){
		if(actions == null || actions.size() == 0){
			return false;
		}
		Iterator<MPLiveAction> iter = actions.iterator();
		while(iter.hasNext()){
			MPLiveAction  action = iter.next();
			if(!action.isActionValid() || !action.isActionCountValid()) {
				return false;
			}
		}
		return true;
	}
	public void releaseAlgorithm(){
		mMPLiveDetectAlgorithm.releaseAlgorithm();
		if (mIsSilentAfter) {
			mSilentAlg.releaseAlgorithm();
		}
	}

	@SuppressLint("NewApi")
	public MPLiveDetectResult executeAlgorithm(MPLiveDetectParam param) {
		MPLog.d(TAG, "executeAlgorithm-> enter");
		// Returns null without touching the action queue when the detector reports that it cannot
		// work.
		if(!mMPLiveDetectAlgorithm.canAlgorithmWorked()){
			MPLog.d(TAG, "executeAlgorithm->algorithm not inited");
			MPLog.d("Landevio", "LiveDetect " +
					" executeAlgorithm code=-2, no authority  ");
			return null;
		}
		 mLiveResult = new MPLiveDetectResult();
		//check actions
		if(mActionList.size() == 0){
			// An empty queue, reached once every action has been polled, yields status 3 and
			// liveResult -99.
			mLiveResult.status = 3;//错误
			mLiveResult.liveResult = -99;//错误
		} else{
			//set strategy
			MPLiveAction action = mActionList.peek();
			// The head action stays in the queue until its count is complete.
			int actionType =  action.getActionType();

			// The type indexes the algorithm number table, so only types 0-3 can be used; for
			// example, type 1 maps to 3 and type 3 maps to 0.
			int[] actionTypes = {mActionTypes[actionType],-1};
			int[] isLardF = {1,1} ; // 0:小脸 1：大脸
			int isPriSaveActionFlg = 0;
			// Marks the head action as the capture action; a detFlag of 1 for it leads to picture
			// processing below instead of a plain count.
			if(mPriorityActionSave == actionType){
				isPriSaveActionFlg = 1;
			}
			mMPLiveDetectAlgorithm.setLDStrategy(actionTypes, isLardF, isPriSaveActionFlg);

			// The face mark is set only when both left and top are positive, so a box touching the
			// frame's top or left edge is not passed on.
			if(param.faceLeft > 0 && param.faceTop > 0){
				int[] mark = {param.faceLeft,param.faceTop,param.faceWidth,param.faceHeight};
				mMPLiveDetectAlgorithm.SetFaceMark(mark, param.overlap);
				MPLog.i("executeAlgorithm", "set mark=" + param.faceLeft + "," + param.faceTop
						+ "," + param.faceWidth + "," + param.faceHeight);
			}
			mMPLiveDetectAlgorithm.SetFaceMinRatio(param.minface, param.cutTopRatio,param.cutLeftRatio);
			mMPLiveDetectAlgorithm.SetFaceCaptureParam(10, 25, 0.05f, 95);
			// Output arrays for liveDetectProcess; faceRect is copied into the result afterwards.
			int[] iActionCount = new int[1];
			int[] faceRect = new int[4];
			if (debugFlag) {
				StringBuffer texts = new StringBuffer();
				texts.append("start action(0-张嘴闭嘴 1-摇头 2-仰头低头 3-眨眼 ):" + actionType).append("\n");
				texts.append("set face mark:" + param.faceLeft + "," + param.faceTop
						+ "," + param.faceWidth + "," + param.faceHeight).append("\n");
				texts.append("facemin:" + param.minface).append("\n");
				texts.append("cuttop:" + param.cutTopRatio).append("\n");
				texts.append("cutleft:" + param.cutLeftRatio).append("\n");
				writeFile(debugSaveFile, texts.toString(), true);
			}
			int detFlag = mMPLiveDetectAlgorithm.liveDetectProcess(param.data, param.width, param.height, param.type, param.rotate, null, faceRect, iActionCount);
			MPLog.d("MPLiveDetectAlgWrapper", "after liveDetectProcess faceRect=" + faceRect[0] + ","
					+ faceRect[1] + "," + faceRect[2] + "," + faceRect[3] + ";iActionCount=" + iActionCount[0] + ",detFlag=" + detFlag);
			mLiveResult.status = 1;//正常
			mLiveResult.liveResult = detFlag;
			mLiveResult.currentAction = actionType;
			// Recorded before addCount below, so it is the count before this frame is credited.
			mLiveResult.currentActionCount = action.getCurrentCount();
			mLiveResult.faceRect = Arrays.copyOf(faceRect, faceRect.length);
			if (debugFlag) {
				StringBuffer texts = new StringBuffer();
				texts.append("alg return:" + detFlag).append("\n");
				writeFile(debugSaveFile, texts.toString(), true);
			}
			//动作次数只计较正常情况，如果异常的话就不算
			if((detFlag == 1 && isPriSaveActionFlg != 1)
					|| (detFlag == 2)){
				// A detFlag of 2, or of 1 for a non-capture action, credits one completion. Once
				// the required count is reached the action is polled, and the next call moves on
				// to the following action. Example: an action count of 3 needs three such frames.
				if(!action.addCount()){
					mActionList.poll();
				}
			}
			else if(detFlag == 1 && isPriSaveActionFlg == 1){
				// With silent checking, the vote is reset, a fresh parameter object is prepared
				// for the capture loop, and the caller's threshold is adopted before capturing.
				if (mIsSilentAfter) {
					mSilentAlg.resetVote();
					mSilentParam = new MPLiveDetectParam();
					mScoreThresh = param.scoreThresh;
				}
				boolean isRet = processPicFromLive(mSavePicPath,mSavePicName);
				MPLog.d("[live]", "save live pictures ");
				// The capture action is credited only when pictures were obtained; otherwise it
				// stays at the head and is retried on a later frame.
				if(isRet && !action.addCount()){
					mActionList.poll();
				}
				//没有画面 
				if(!isRet){
					MPLog.d("[live]", "no image");
					mLiveResult.status = 1;
				}else {
					// If the capture succeeded but the silent vote is not 1, the result becomes
					// status -1 and liveResult -10, although the action was already credited.
					if (mIsSilentAfter && (mSilentRes == null || mSilentRes.voteResult != 1)) {
						MPLog.d("[live]", "silent check not ok");
						mLiveResult.status = -1;
						mLiveResult.liveResult = -10;
					}
				}

			}
			
			//异常情况
			if(detFlag == -1){
				// A detFlag of -1 overrides whatever status and result were set above.
				mLiveResult.status = -1;
				mLiveResult.liveResult = -10;
			}
		}
		return mLiveResult;
	}
	
	/**
	 * 获取最合适的截图动作
	 * @return 优先截图的动作类型，没有时返回-1
	 */
	private int getPriSaveAction(){
		//截图优先级: 眨眼、张嘴闭嘴、摇头、仰头低头
		int[] priActionOrder = {3, 0, 1, 2};
		// Keeps the action whose type has the smallest index in priActionOrder; for actions of
		// types 2 and 0, type 0 (index 1) beats type 2 (index 3). Ties keep the earlier action,
		// and -1 results only when the queue is empty.
		MPLiveAction targetAction = null;
		int index = priActionOrder.length;
		//find out the best featinfo action
		for (MPLiveAction action : mActionList) {
			int iFeaInfo = action.getActionType();
			//find action that has higher priority .row num is smaller,
			//the priority is better.
			int priTmp = searchIndex(iFeaInfo, priActionOrder);
			if(priTmp < index){
				index = priTmp;
				targetAction = action;
			}
		}
		
		if (targetAction != null) {
			MPLog.d(TAG, "priority save action =" + targetAction.getActionType());
			return targetAction.getActionType();
		}
		MPLog.d(TAG, "priority action error");
		return -1;
	}
	
	/**
	 * 查找
	 * @param targetValue 要查找的值
	 * @param priActionOrder 查找的数组
	 * @return 下标，找不到时返回-1
	 */
	private int searchIndex(int targetValue,int[] priActionOrder){
		// A linear scan returns the first matching index, or -1 when the value is absent.
		int priNum=-1;
		for (int i = 0; i < priActionOrder.length; i++) {
			if(priActionOrder[i] == targetValue){
				priNum = i;
				break;
			}
		}
		return priNum;
	}
	
	/**
	 * Fetches up to five face captures from the detector, scores each with the silent checker when
	 * it is enabled, and saves them. Returns false when no capture is available or the directory
	 * cannot be made, and true otherwise.
	 */
	private boolean processPicFromLive(String path,String picName){
		//数据检查
		if(TextUtils.isEmpty(path)
				|| TextUtils.isEmpty(picName)){
			MPLog.d("[live]", "save path error");
			// Without a save path or picture name, no capture is fetched and true is returned, so
			// the caller still credits the action.
			return true;
		}
		
		//创建文件路径
		String realPath = makeDir(path);
		if(realPath == null){
			MPLog.d("[live]", "make dir path error");
			return false;
		}	
		boolean isOK = false;
		byte[] bytes = null;
		// Filled by GetFaceCapture: entries 0-1 are read below as width and height, and entries
		// 2-5 as face left, top, width and height.
		int[] imgInfos = new int[7];
		int i;
		int num = 0;
		for(i = 0; i < 5; i++){
			if(debugFlag) {
				StringBuffer texts = new StringBuffer();
				texts.append("get image for live").append("\n");
				writeFile(debugSaveFile, texts.toString(), true);
			}
			bytes = mMPLiveDetectAlgorithm.GetFaceCapture(i, imgInfos);

			// An empty capture ends the loop, so afterwards i is the number of captures obtained.
			if(bytes == null	|| bytes.length <= 0){
				Log.d("mIsSilentAfter", "no image data");
				break;
			}
			if (mIsSilentAfter) { //静默活体检测
				if (debugFlag) {
					StringBuffer texts = new StringBuffer();
					texts.append("start silent live detect").append("\n");
					writeFile(debugSaveFile, texts.toString(), true);
				}
				Log.d("mIsSilentAfter", "imageinfo=" + imgInfos[2] + ","
						+ imgInfos[3] + "," + imgInfos[0] + "," + imgInfos[1]);
				mSilentParam.flag = 0;
				mSilentParam.data = bytes;

				mSilentParam.length = bytes.length;
				mSilentParam.width = imgInfos[0];
				mSilentParam.height = imgInfos[1];
				mSilentParam.faceLeft = imgInfos[2];
				mSilentParam.faceTop = imgInfos[3];

				mSilentParam.faceWidth = imgInfos[4];
				mSilentParam.faceHeight = imgInfos[5];
				mSilentParam.type = 1;
				mSilentParam.rotate = 0;

				mSilentRes = mSilentAlg
						.executeAlgorithm(mSilentParam);


				MPLog.i("checkLiveSilentLocal",	"score=" + mSilentRes.score);

				if (debugFlag) {
					StringBuffer texts = new StringBuffer();
					texts.append("result silent live detect:").append("\n");
					texts.append("score=" + mSilentRes.score).append("\n");
					writeFile(debugSaveFile, texts.toString(), true);
				}
				// Only non-negative scores below the threshold count toward num.
				if (mSilentRes.score >= 0.0f && mSilentRes.score < mScoreThresh) {
					num += 1;
				}
				// The majority vote starts at the third capture, and num must exceed i/2 in
				// integer division. Example: at i=2 two hits are needed, and at i=4 three.
				if (i >= 2 && num > (i / 2)) {
					mSilentRes.voteResult = 1;
				}

			}
			// Files are written only for the capture action, while mIsSaved is false, and when bit
			// 0x10 of the init flag is set. Because mIsSaved is set only after the loop, one call
			// may save every capture as picName_0.jpg through picName_4.jpg and cache each one.
			if(bytes != null	&& bytes.length > 0
					&& !mIsSaved
					&& mPriorityActionSave == mLiveResult.currentAction
					&& (mFlag & 0x10) > 0//表示截取一张图片
					){
				MPLog.d("[live]", "save image file, file.length=" + bytes.length
						+ ",imginfo=" + imgInfos[0] + "," + imgInfos[1] + "," + imgInfos[2]);
				mWidth = imgInfos[0];
				mHeight = imgInfos[1];


				isOK = true;

				//保存图片
				savePicFile(bytes, bytes.length, realPath + File.separator + picName + "_" + i + ".jpg",imgInfos[0],imgInfos[1]);
				doDataCache(bytes);
			}
		}
		
		// No capture on the very first try means there is no image.
		if(i == 0){
			return false;
		}
		
		if(isOK){
			mIsSaved = true;
		}
		// The vote from the latest silent result is copied to the returned result.
		if (mIsSilentAfter && mSilentRes != null) {
			mLiveResult.voteResult = mSilentRes.voteResult;
		}
		return true;	
	}

	private int savePicFile(byte[] buff,int picLength,String picPath,int nwidth,int nheight){
		// Expects buff to hold at least 3*width*height bytes, three per pixel.
		int[] pix = new int[nwidth * nheight];
		int j = 0;
		int k = 0;
		for (int row=0; row<nheight; row++) {
			for (int col=0; col<nwidth; col++) {
				int r = 0xFF&buff[j+0];
				int g = 0xFF&buff[j+1];
				int b = 0xFF&buff[j+2];
				// Byte j goes into the lowest eight bits and byte j+2 into bits 16-23, with full
				// alpha; for example, bytes 10, 20 and 30 give 0xFF1E140A.
				pix[k] = 0xFF<<24|b<<16|g<<8|r;
				j += 3;
				k += 1;
			}
		}
        Bitmap bmp = Bitmap.createBitmap(pix, nwidth, nheight, Bitmap.Config.ARGB_8888);
        
        if (!TextUtils.isEmpty(mWaterText)) {
        	bmp = MPUtils.addTextWatermark(bmp, mWaterText, 0, bmp.getHeight() - 60, 30, Color.BLACK);
        }
        saveBitmapToFile(picPath, bmp);
        return 0;
	}
	
	 public int saveBitmapToFile(String path, Bitmap bitmap) {   
	        FileOutputStream fos = null;  
	        try {  
	            fos = new FileOutputStream(new File(path));   
	            if(fos != null) {  
	                // Writes JPEG at quality 70; the stream is flushed only when compression
	                // succeeds, and the finally block closes it either way.
	                if(bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos)) {   
	                    fos.flush();  
	                }  
	            }  
	        } catch (Exception e) {  
	            e.printStackTrace();  
	            // -1 is returned only when opening or writing throws.
	            return -1;
	        }  
	        finally {  
	            if(fos != null) {  
	                try {  
	                    fos.close();  
	                } catch (IOException e) {  
	                    e.printStackTrace();  
	                }  
	            }  
	        }  
	        return 0;
	    }  
	 private boolean isSdcardExist()    
	 {    
	         return Environment.getExternalStorageState().equals(    
	                       android.os.Environment.MEDIA_MOUNTED);    
	 }    
	   
	 private String makeDir(String path)    
	 {    
		 // Returns null when external storage is not mounted or the directory cannot be created;
		 // an existing directory is reused.
		 if(!isSdcardExist())
			 return null;
	     String dir = path;
	     File file = new File(dir);  
	     if(!file.exists() && !file.mkdirs()){  
	     	return null;
	     }  
	     
	     return dir;    
	    }
	 /**
	  * Writes the debug text: creates parent directories and the file as needed, and appends when
	  * isAppend is true. A null or empty name or content, or any IOException, returns false.
	  */
	 private static boolean writeFile(String fileName, String fileContent, boolean isAppend) {
			try {
				if (fileName == null || fileContent == null
						|| fileName.length() < 1 || fileContent.length() < 1) {
					return false;
				}
				File file = new File(fileName);
				File dir = file.getParentFile();
				if (dir != null && !dir.exists()) {
					dir.mkdirs();
				}
				if (!file.exists()) {
					if (!file.createNewFile()) {
						return false;
					}
				}
				BufferedWriter bw = new BufferedWriter(new FileWriter(file, isAppend));
				bw.write(fileContent);
				bw.flush();
				bw.close();
			} catch (IOException e) {
				return false;
			}
			return true;

		}

	@Override
	public void doDataCache(byte[] imageData) {
		// Each call builds a new record with a random UUID; resultCode is the current result's
		// status as text.
		mDataInfo = new MPDataInfo();		
		mDataInfo.uid 		= UUID.randomUUID().toString();
		mDataInfo.algType 	= "action_live";
		mDataInfo.resultCode 	= mLiveResult.status+"";
		mDataInfo.captureTime	= MPNetUtil.getCurrentTime(null);
		// Uses the size stored from the last capture, so mWidth and mHeight must be set before
		// this runs, as processPicFromLive does.
		byte[] argb = MPUtils.getByteFromBGR(imageData, mWidth, mHeight);
		
		try {
			// An exception thrown by encryption or insertion is swallowed, so caching does not
			// affect the detection result.
			mDataInfo.imgData1 = MPAESUtils.encrypt("YOUR_AES_KEY", argb);
			if (DATA_CACHE_SWICH) {
				MPDataProvider.insertData(mContext,mDataInfo);
			}
		} catch (Exception e) {

		}
	}
}

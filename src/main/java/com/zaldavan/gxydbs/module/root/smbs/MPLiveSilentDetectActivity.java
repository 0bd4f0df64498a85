/*
 * Captures preview frames from either camera, checks each for face quality, saves accepted frames
 * as JPEG files and decides liveness from them, reporting outcomes to the caller as a JSON string
 * under the "result" extra. onPreviewFrame drives the flow: it turns portrait frames, runs the
 * face-quality agent, sends hints through uiHandler when a frame is rejected, and writes the next
 * numbered file when one is accepted. In remote mode files are collected until captureCount exist
 * and startRemoteDetect uploads the list; otherwise detectSingleFrame scores each frame locally
 * and accumulates totals until captureCount frames are in. savedCount ties together the file
 * names, the score round and the names in buildResultJson, so every reset clears it along with the
 * accumulators. An optional countdown ends the session with code -3.
 */
package com.zaldavan.gxydbs.module.root.smbs;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldavan.gxydbs.R;
import com.landevio.sdk.mpbasecore.algorithm.IMPAlgorithmListener;
import com.landevio.sdk.mpbasecore.algorithm.MPAlgorithmInitParam;
import com.landevio.sdk.mpbasecore.algorithm.MPAlgorithmResult;
import com.landevio.sdk.mpbasecore.ui.MPAbsAlgorithmActivity;
import com.landevio.sdk.mpbasecore.ui.MPAlgorithmAgent;
import com.landevio.sdk.mpbasecore.ui.MPCamera;
import com.landevio.sdk.mpbasecore.ui.MPLiveSoundPlayer;
import com.landevio.sdk.mpbasecore.ui.MPPreviewWidget;
import com.landevio.sdk.mpbasecore.util.MPLog;
import com.landevio.sdk.mpbasecore.util.MPUtils;
import com.landevio.sdk.mpfacequalitydetect.IMPFaceQualDetectListener;
import com.landevio.sdk.mpfacequalitydetect.MPFaceQualDetectParam;
import com.landevio.sdk.mpfacequalitydetect.MPFaceQualDetectResult;
import com.landevio.sdk.mpfacequalitydetect.MPFaceQualInitParam;
import com.landevio.sdk.mplivedetect.IMPLiveDetectListener;
import com.landevio.sdk.mplivedetect.MPLiveDetectInitParam;
import com.landevio.sdk.mplivedetect.MPLiveDetectParam;
import com.landevio.sdk.mplivedetect.MPLiveDetectResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MPLiveSilentDetectActivity extends MPAbsAlgorithmActivity {


	private TextView resultText;
	private ImageView personImage;
	private ImageView tipsImage;

	private MPLiveSoundPlayer soundPlayer;
	private AudioManager audioManager;
    private int maxVolume;
    private int currentVolume;
    
    private int[] tipSounds;
    private int[] successSounds;
    
    MPAlgorithmAgent uploadAgent;
    
	/**
	 * Routes UI work through message codes 256 to 261: capture completion, throttled hints, the
	 * opening voice prompt, two finishing paths and the title reset. The same handler is also
	 * given to MPLiveSoundPlayer.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Reached after every frame of a remote round is saved: preview stops and the success
			// text turns green. The break after startRemoteDetect keeps checkSavedImages from also
			// running.
			case 256: // all frames captured
				camera.stopPreview();
				resultText.setVisibility(View.VISIBLE);
				resultText.setText(R.string.tv_facequalitydetect_record_result_success);
				resultText.setTextColor(Color.GREEN);
				if (remoteSilent) {
					startRemoteDetect();
					break;
				}
				checkSavedImages();
				break;
			case 257: // show hint, at most every 500 ms
				// Hints that arrive less than 500 ms after the last shown hint are dropped
				// outright, so they play no sound and schedule no title reset. For example, a hint
				// 300 ms after the last is ignored, while one 600 ms after it is shown.
				if ((System.nanoTime() - lastTipNanos) / 1000000L < 500L) {
					return;
				}
				lastTipNanos = System.nanoTime();
				resultText.setText((String) msg.obj);
				if (soundPlayer != null && voiceEnabled) {
					// arg1 indexes tipSounds, so it must stay within 0 to 3, matching the four
					// entries built in setupCamera.
					soundPlayer.playSound(tipSounds[msg.arg1], false);
				}
				// The default title comes back one second later through code 261.
				uiHandler.sendEmptyMessageDelayed(261, 1000L);
				break;
			// Sent from onResume each time the activity returns to the foreground.
			case 258: // initial voice prompt
				if (soundPlayer != null && voiceEnabled) {
					soundPlayer.playSound(tipSounds[0], true);
				}
				break;
			case 259: {
				// Unlike the other finishing paths, this one returns plain extras instead of the
				// JSON "result" string and leaves the camera to onPause.
				Intent intent = new Intent();
				intent.putExtra("FaceQualDetectResult", 0);
				intent.putExtra("FaceQualDetectSavePath", savePath);
				setResult(RESULT_OK, intent);
				finish();
				break;
			}
			case 260: { // timeout
				MPLog.d(logTag, "FAIL FINISH");
				Intent intent = new Intent();
				// The timeout from countdownTask reports -3 with empty image fields. The camera is
				// released first, and onPreviewFrame returns early once this.camera is null.
				intent.putExtra("result", buildResultJson(-3, savePath));
				setResult(RESULT_OK, intent);
				if (camera != null) {
					camera.releaseCamera();
					camera = null;
				}
				finish();
				break;
			}
			case 261: // restore default title
				resultText.setText(R.string.mp_facequalitydetect_tv_record_title);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Directory for the captured JPEGs. It is set in readIntentExtras from "savepath" or
	 * defaultSavePath, and reported as imagepath on success.
	 */
	private String savePath = "";
	private String defaultSavePath = Environment.getExternalStorageDirectory() + "/Landevio/APP/livefaceDetect/";

	private String packageName;

	/**
	 * Flipped between 1 and 0 by the switch button. It picks the rotation routine in
	 * onPreviewFrame and the MPCamera arguments.
	 */
	private int cameraFacing = 1; // default front camera
	/**
	 * When true, accepted frames are only saved and then uploaded in one batch; when false, each
	 * one is scored on the device.
	 */
	private boolean remoteSilent = false;
	/**
	 * Number of accepted frames in this round, which is also the next file index.
	 * onDetectedRestart and a remote recapture reset it to 0, so later files overwrite earlier
	 * ones from index 0.
	 */
	private int savedCount = 0;

	/**
	 * A yyMMddHHmmss stamp and an underscore are appended once in readIntentExtras, giving names
	 * of the form face_live_<stamp>_0.jpg.
	 */
	private String filePrefix = "face_live_";

	private int defaultCaptureCount =5;
	/**
	 * Frames per round. It is read from "numcapture" and then, in portrait mode without device
	 * type 3, snapped by configureThreshold to a value in captureCounts.
	 */
	private int captureCount = defaultCaptureCount;
	
	private boolean voiceEnabled = true;
	// record detect hints
	private long lastTipNanos = System.nanoTime();
	private String resultFilePath = Environment.getExternalStorageDirectory() + "/Landevio/APP/livefaceDetect/result_live.txt";


	private ProgressDialog progressDialog;


	/**
	 * Used only as the fallback when the "silentthresh" extra is read a second time.
	 */
	private static float defaultThreshold = 0.33148f;
	/**
	 * For a local pass the newest frame's score must also be below this, even when the average
	 * already qualifies.
	 */
	private static float singleScoreLimit = 0.9f;
	/**
	 * Paired by index with thresholdsByCount. Both arrays must keep the same length, and
	 * captureCounts must stay ascending for the search in configureThreshold.
	 */
	private static final int[] captureCounts = {3,5,7,9,11};
	private static final float[] thresholdsByCount = {0.507f,0.469f,0.496f,0.514f,0.48f};
	/**
	 * Static, so every instance shares it, and configureThreshold overwrites it on each creation.
	 * A frame scoring below it counts toward failCount.
	 */
	private static float silentThreshold = defaultThreshold;

	/**
	 * Seconds from the "timeout" extra. Any value of 0 or less, including the default -1, means no
	 * countdown is started.
	 */
	private int timeoutSeconds = -1;
	private int defaultTimeout = -1;
	private int remainingSeconds = defaultTimeout;
	private Handler countdownHandler;
	
	/**
	 * The first run is posted to uiHandler from bindViews; later runs go through countdownHandler,
	 * which is created on the first repost. The task decrements while the value is above 1 and
	 * sends 260 when it reaches 1. A 3-second timeout therefore fires after about 2 seconds: 3
	 * becomes 2, then 1 a second later, and the next run sends 260.
	 */
	private Runnable countdownTask = new Runnable() {
		@Override
		public void run() {
			if (remainingSeconds > 1) {
				remainingSeconds--;
				if (countdownHandler != null) {
					countdownHandler.postDelayed(this, 1000L);
				} else {
					countdownHandler = new Handler();
					countdownHandler.postDelayed(this, 1000L);
				}
			} else {
				// timed out
				uiHandler.sendEmptyMessage(260);
			}
		}
	};

	private static final String logTag = MPLiveSilentDetectActivity.class.getSimpleName();

	private int previewWidth;
	private int previewHeight;

	/**
	 * Set by detectFaceQuality and cleared at the end of onPreviewFrame. A frame arriving while
	 * this is set is skipped.
	 */
	private boolean detecting = false;
	/**
	 * Set once a remote round has all its files. It blocks further frames until a remote reply
	 * asks for a recapture.
	 */
	private boolean captureDone = false;
	private int frameCount = 0;

	private int unusedState = 0;
	protected IMPAlgorithmListener liveListener;

	/**
	 * Taken from the "landscape" extra when present, otherwise from the current configuration in
	 * onCreate. It picks the threshold, the background image, the camera rotation and whether
	 * frames are rotated.
	 */
	private boolean landscape = false;
	private boolean hasOrientationExtra = false;

	/**
	 * When true (the default), files directly inside an existing savePath are deleted at start;
	 * subdirectories are left in place.
	 */
	private boolean removeOldFiles = true;

	private boolean debugMode = false;
	/**
	 * Byte limit for each saved JPEG; 0 keeps files at the quality they were written with.
	 */
	private int maxImageSize = 0;
	/**
	 * The value 3 selects a fixed threshold and skips the snapping of captureCount.
	 */
	private int deviceType = 0;

	/**
	 * 构造函数
	 */
	public MPLiveSilentDetectActivity() {
		isActive = true;
	}

	private final boolean isActive;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate and before any view exists, because the orientation flags,
		// package name and save path it sets are read by the steps below.
		readIntentExtras();
		// 设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		// 1. 设置横竖屏
		if (hasOrientationExtra) {
			if (landscape) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
		// 2. 设置屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// 3. 默认使用当前应用包名
		if (TextUtils.isEmpty(packageName)) {
			packageName = getApplicationContext().getPackageName();
		}
		// 4.初始化UI
		setContentView(R.layout.mp_silent_livedetect_activity);

		// 5.横竖屏
		if (!hasOrientationExtra && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Must run after setContentView and before bindViews, since bindViews calls
			// configureThreshold and picks the background from landscape.
			landscape = true;
		}
		// 6.绑定各个控件
		bindViews();
		// 7.设置监听器
		bindListeners();
		// 8.视频记录初始化
		setupCamera();
	}

	private MPLiveDetectResult lastLiveResult;
	
	private MPFaceQualDetectParam faceQualParam;
	private MPFaceQualInitParam faceQualInitParam;

	/**
	 * Re-scores this round's saved files. It lazily builds the local type-1 agent and returns -1
	 * if that init fails. It then decodes face_live_<stamp>_i.jpg for each i below captureCount
	 * and runs the algorithm with type 1 on each. Only the last file's result decides: voteResult
	 * 1 reports code 0, while any other value or a null result reports -1. In every case the
	 * camera is released and the activity finishes.
	 */
	private int checkSavedImages() {
		if (algorithmAgent == null) {
			initLiveListener();
			algorithmAgent = new MPAlgorithmAgent(this, 1);
			int initResult = algorithmAgent.initAlgorithm(silentDetectListener);
			MPLog.d("checkIdCardQuality", "init result=" + initResult);
			if (initResult < 0) {
				algorithmAgent.releaseAlgorithm();
				algorithmAgent = null;
				return -1;
			}
		}
		int count = captureCount;

		Bitmap bmp = null;
		for (int i = 0; i < count; i++) {
			bmp = BitmapFactory.decodeFile(savePath + File.separator + filePrefix + i + ".jpg");
			liveParam = new MPLiveDetectParam();
			// The buffer holds the bitmap's raw pixels as copyPixelsToBuffer lays them out, not
			// the NV21 bytes that detectSingleFrame passes. Flag bit 1 marks this path.
			ByteBuffer dst = ByteBuffer.allocate(bmp.getByteCount());
			bmp.copyPixelsToBuffer(dst);
			liveParam.flag |= 1;
			liveParam.data = dst.array();
			liveParam.length = liveParam.data.length;
			liveParam.width = bmp.getWidth();
			liveParam.height = bmp.getHeight();

			liveParam.faceLeft = 0;
			liveParam.faceTop = 0;

			// The frame bounds 3 and 5 are set only on this path; detectSingleFrame does not set
			// them.
			liveParam.min_detframe = 3;
			liveParam.max_detframe = 5;
			// 设置类型
			liveParam.type = 1;
			liveParam.rotate = 0;
			lastLiveResult = (MPLiveDetectResult) algorithmAgent.executeAlgorithm(liveParam);

			if (lastLiveResult != null) {
				MPLog.d("checkLiveSilentLocal", "result=" + lastLiveResult.voteResult);
			}
		}
		if(lastLiveResult != null && lastLiveResult.voteResult == 1){
			Intent intent = new Intent();
			intent.putExtra("result", buildResultJson(0, savePath));

			setResult(RESULT_OK, intent);
			if (camera != null) {
				camera.releaseCamera();
				camera = null;
			}

			finish();
		}
		else{
			Intent intent = new Intent();
			intent.putExtra("result", buildResultJson(-1, savePath));

			setResult(RESULT_OK, intent);
			if (camera != null) {
				camera.releaseCamera();
				camera = null;
			}

			finish();
		}
		return 0;
	}
	
	/**
	 * Scores one accepted NV21 frame with type 5 and the face box, adds the score to totalScore,
	 * and counts it in failCount when it is below silentThreshold. onPreviewFrame has already
	 * advanced savedCount, so with captureCount 5 the verdict comes on the fifth saved frame. A
	 * pass needs all three: an average below the threshold, failCount above captureCount/2 (at
	 * least 3 of 5, since 5/2 is 2), and the newest score below singleScoreLimit. A pass reports
	 * code 0 and finishes; a miss calls onDetectedRestart.
	 */
	private int detectSingleFrame(byte[] data,int previewWidth,int previewHeight,int[] face) {
		if (algorithmAgent == null) {
			initLiveListener();
			algorithmAgent = new MPAlgorithmAgent(this, 1);
			int initResult = algorithmAgent.initAlgorithm(silentDetectListener);
			MPLog.d("checkIdCardQuality", "init result=" + initResult);
			if (initResult < 0) {
				algorithmAgent.releaseAlgorithm();
				algorithmAgent = null;
				return -1;
			}
		}
		MPLog.d("checkLiveSilentSingle", "face "+face[0]+","+face[1]+","+face[2]+","+face[3]);

		liveParam = new MPLiveDetectParam();
		int count = captureCount;
		liveParam.flag = 0;
		liveParam.data = data;
		liveParam.length = data.length;
		liveParam.width = previewWidth;
		liveParam.height = previewHeight;
		// face is read as left, top, width, height, in that order.
		liveParam.faceLeft = face[0];
		liveParam.faceTop = face[1];
		liveParam.faceWidth = face[2];
		liveParam.faceHeight = face[3];

		// 设置类型
		liveParam.type = 5;
		liveParam.rotate = 0;
		lastLiveResult = (MPLiveDetectResult) algorithmAgent.executeAlgorithm(liveParam);

		// A null result leaves every counter untouched and returns 0.
		if (lastLiveResult != null) {
			MPLog.d("checkLiveSilentLocal", "result=" + lastLiveResult.voteResult);
			MPLog.d("checkLiveSilentLocal", "score="+lastLiveResult.score);
			
			totalScore+=lastLiveResult.score;
			
			if(lastLiveResult.score<silentThreshold){
				failCount++;
			}
			
			if(savedCount<captureCount)
				return 0;

			// Example with threshold 0.469 and scores 0.3, 0.4, 0.6, 0.2, 0.3: the total is 1.8
			// and the average 0.36. Four scores are below the threshold and the last, 0.3, is
			// under 0.9, so the round passes.
			averageScore = totalScore/captureCount;
			boolean succ = false; 
			if(averageScore<silentThreshold &&failCount>captureCount/2&&lastLiveResult.score<singleScoreLimit)
				succ = true;
			else {
				succ = false;
			}
			MPLog.d("checkLiveSilentLocal", "average score="+averageScore+",num="+count+",succ="+succ);

			if (succ) {
				Intent intent = new Intent();
				intent.putExtra("result", buildResultJson(0, savePath));

				setResult(RESULT_OK, intent);
				if (camera != null) {
					camera.releaseCamera();
					camera = null;
				}

				finish();
			} else {
				onDetectedRestart();
			}
		}
		return 0;
	}
	

	/**
	 * Builds the listener for the local live-detect agent. Its init parameter carries flag 0x40
	 * and the application context. It must be assigned before initAlgorithm receives it, which
	 * both lazy-init blocks ensure by calling this first. onLiveDetected only logs.
	 */
	private void initLiveListener() {
		silentDetectListener = new IMPLiveDetectListener() {

			@Override
			public MPAlgorithmInitParam onAlgorithmInit() {
				MPLiveDetectInitParam initParam = new MPLiveDetectInitParam();
				initParam.flag |= 0x40;

				initParam.context = MPLiveSilentDetectActivity.this.getApplicationContext();

				return initParam;
			}

			@Override
			public int onAlgorithmFinished(MPAlgorithmResult result) {

				return 0;
			}

			@Override
			public void onLiveDetected(MPLiveDetectResult result) {
				MPLog.d("onLiveDetected", result.liveResult+",voteresult="+result.voteResult);
			}

			
		};
	}

	private IMPAlgorithmListener silentDetectListener;
	private MPLiveDetectParam liveParam;
	/**
	 * Accumulators for one local round; onDetectedRestart resets them together with savedCount.
	 */
	private int failCount = 0;
	private float averageScore =0;
	private float totalScore = 0;

	/**
	 * 读取intent获得的参数
	 */
	private void readIntentExtras() {
		// The SDK root directory is set before the intent is read.
		MPUtils.setSDKRootDir(this);
		MPLog.d(logTag, "root sdk->" + MPUtils.getSDKRootDir());
		Intent intent = this.getIntent();
		// Without an intent every field keeps its initial value, including the empty savePath, and
		// no directory is prepared.
		if (null == intent) {
			return;
		}

		// 1. 获取传入的参数。
		savePath = intent.getStringExtra("savepath");
		removeOldFiles = intent.getBooleanExtra("oldremove", true);

		if (TextUtils.isEmpty(savePath)) {
			savePath = defaultSavePath;
		}
		// A missing directory is created; an existing one is emptied of files unless "oldremove"
		// is false, so the round starts without stale images.
		File file = new File(savePath);
		if (!file.exists()) {
			file.mkdirs();
		} else {
			if (removeOldFiles) {
				clearDirectory(file);
			}
		}
		remoteSilent = intent.getBooleanExtra("remotesilent", false);

		debugMode = intent.getBooleanExtra("debugflag", false);
		
		captureCount = intent.getIntExtra("numcapture", defaultCaptureCount);

		deviceType = intent.getIntExtra("devicetype", 0);

		maxImageSize = intent.getIntExtra("maximagesize", 0);
		voiceEnabled = intent.getBooleanExtra("voiceflag", true);
		packageName = intent.getStringExtra("package");
		hasOrientationExtra = intent.hasExtra("landscape");
		if (hasOrientationExtra) {
			landscape = intent.getBooleanExtra("landscape", false);
		}
		// The prefix is extended exactly once per instance, so each new instance starts again from
		// face_live_.
		SimpleDateFormat formatter = new SimpleDateFormat("yyMMddHHmmss");
		String sessionDate = formatter.format(new Date());
		filePrefix += (sessionDate + "_");

		// remainingSeconds starts equal to the timeout, and bindViews starts the countdown only
		// when it is positive.
		timeoutSeconds = intent.getIntExtra("timeout", -1);
		remainingSeconds = timeoutSeconds;
	}

	/**
	 * Deletes only the regular files directly inside dir and stops at the first one that cannot be
	 * removed, returning false. A missing directory counts as success; null or a non-directory
	 * counts as failure.
	 */
	private boolean clearDirectory(File dir) {
		if (dir == null) {
			return false;
		} else if (!dir.exists()) {
			return true;
		} else if (!dir.isDirectory()) {
			return false;
		} else {
			File[] list = dir.listFiles();
			if (list != null && list.length != 0) {
				File[] files = list;
				int length = list.length;

				for (int index = 0; index < length; ++index) {
					File f = files[index];
					if (f.isFile() && !deleteFile(f)) {
						return false;
					}
				}
			}
			return true;
		}
	}

	/**
	 * True when the file is already gone, or was a regular file and was deleted. False for null,
	 * for directories and for failed deletes.
	 */
	public static boolean deleteFile(File file) {
		return file == null ? false : !file.exists() || file.isFile() && file.delete();
	}

	/**
	 * Sets silentThreshold and may change captureCount. Device type 3 and landscape mode each use
	 * a fixed threshold and keep captureCount as given. In portrait the count is raised to the
	 * first captureCounts entry not below it, taking the paired threshold: 6 becomes 7 with 0.496,
	 * 20 is capped at 11 with 0.48, and 0 or less becomes 3 with 0.507. A "silentthresh" extra
	 * strictly between 0 and 1 then replaces the threshold, in portrait only.
	 */
	private void configureThreshold() {
		if (deviceType == 3) {
			silentThreshold = 0.8353550f;
			return;
		}
		if (landscape) {
			silentThreshold = 0.674623f;
		} else {
			if (captureCount > captureCounts[captureCounts.length - 1]) {
				silentThreshold = thresholdsByCount[captureCounts.length - 1];
				captureCount = captureCounts[captureCounts.length - 1];
			} else {
				int index = 0;
				while (index < captureCounts.length - 1) {
					if (captureCount > captureCounts[index]) {
						++index;
						continue;
					}
					break;
				}
				silentThreshold = thresholdsByCount[index];
				captureCount = captureCounts[index];

				float singleLimit = getIntent().getFloatExtra("silentthresh", -1f);
				if (singleLimit > 0.0f && singleLimit < 1.0f) {
					silentThreshold = (float) getIntent().getFloatExtra("silentthresh", defaultThreshold);
				}
				MPLog.i("Thresh", "silent thresh = " + silentThreshold);
			}
		}
	}

	@Override
	protected void onResume() {
		// Each resume queues the opening voice prompt. If onPause released the camera, a new one
		// is built with the same facing, rotation and size choices as setupCamera, and the preview
		// widget stays hidden while it is re-initialised.
		super.onResume();
		// some initializing code
		uiHandler.sendEmptyMessage(258);
		if (camera == null) {
			previewWidget.setVisibility(View.INVISIBLE);
			if (landscape) {
				if (cameraFacing == 0) {
					camera = new MPCamera(this, this, 0, 0, 1280, 720);
				} else {
					camera = new MPCamera(this, this, 1, 0, 1280, 720);
				}
			} else {
				if (cameraFacing == 0) {
					camera = new MPCamera(this, this, 0, 90, 1280, 720);
				} else {
					camera = new MPCamera(this, this, 1, 90, 1280, 720);
				}
			}

			previewWidget.init(camera);
			previewWidget.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPause() {
		// The camera is stopped, released and nulled. onResume then builds a new one, and
		// onPreviewFrame ignores any late frames.
		super.onPause();
		if (camera != null) {
			camera.stopPreview();
			camera.releaseCamera();
			camera = null;
		}
		if (soundPlayer != null) {
			soundPlayer.releaseMediaPlayer();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes pending countdown runs and releases the local live-detect agent if one was
		// built.
		if (timeoutSeconds > 0 && countdownHandler != null) {
			countdownHandler.removeCallbacks(countdownTask);
		}
		if (algorithmAgent != null) {
			algorithmAgent.releaseAlgorithm();
			algorithmAgent = null;
		}
	}

	/**
	 * 构造算法初始化传入参数
	 */
	@Override
	protected void constructInitParam() {
		// Called from the face-quality listener's onAlgorithmInit, so faceQualInitParam is rebuilt
		// each time that agent initialises.
		faceQualInitParam = new MPFaceQualInitParam();
		faceQualInitParam.context = getApplicationContext();
	}

	/**
	 * function: 初始化算法代理。
	 */
	@Override
	protected void initAlgorithmAgent() {
		// The type-2 agent stored in mAlgAgent is the one detectFaceQuality runs on each frame;
		// the live-detect agents use type 1.
		this.mAlgAgent = new MPAlgorithmAgent(this, 2);
	}

	@Override
	protected void initAlgorithmListener() {

		mListener = new IMPFaceQualDetectListener() {
			@Override
			public MPAlgorithmInitParam onAlgorithmInit() {
				constructInitParam();
				return faceQualInitParam;
			}

			@Override
			public int onAlgorithmFinished(MPAlgorithmResult algorithmResult) {
				return 0;
			}

		};
	}

	@Override
	protected void onAlgorithInit(int result) {
		// A negative init code shows a toast and closes the activity without setting a result.
		if (result < 0) {
			Toast.makeText(this, "Algorithm init fail!", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	protected synchronized void onDetectedRestart() {
		failCount = 0;
		averageScore = 0;
		totalScore = 0;
		savedCount = 0;
	}

	@Override
	protected boolean onDetectedSuccess(String imagePath, Bitmap img) {
		return false;
	}

	/**
	 * Must run after setContentView. configureThreshold is called first so captureCount and
	 * silentThreshold are settled before capture begins. The countdown starts here, by posting its
	 * first run to uiHandler, when remainingSeconds is positive.
	 */
	private void bindViews() {

		configureThreshold();

		backButton = (ImageButton) this.findViewById(com.zaldavan.gxydbs.R.id.imgbtn_back);
		voiceButton = (ImageButton) this.findViewById(com.zaldavan.gxydbs.R.id.btn_voice);

		cameraSwitchButton = (ImageButton) this.findViewById(com.zaldavan.gxydbs.R.id.btn_camera_change);
		previewWidget = (MPPreviewWidget) this.findViewById(com.zaldavan.gxydbs.R.id.sv_facequalitydetect_record);
		resultText = (TextView) this.findViewById(com.zaldavan.gxydbs.R.id.tv_facequalitydetect_record_result);
		tipsImage = (ImageView) this.findViewById(com.zaldavan.gxydbs.R.id.ivTips);

		cameraSwitchButton.setOnClickListener(new OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {

				// The field flips before the switch, so the rotation choice in onPreviewFrame and
				// saveRotatedJpeg follows the new camera.
				cameraFacing = cameraFacing == 1 ? 0 : 1;

				if (camera != null) {
					camera.switchCamera(previewWidget.getHolder());
				}

			}
		});

		personImage = (ImageView) findViewById(com.zaldavan.gxydbs.R.id.img_person);

		if (landscape) {
			personImage.setBackgroundResource(com.zaldavan.gxydbs.R.drawable.mp_live_land_background2);
		} else {
			personImage.setBackgroundResource(com.zaldavan.gxydbs.R.drawable.mp_facequailtydetect_record_bg01);
		}
		if (remainingSeconds > 0) {
			uiHandler.post(countdownTask);
		}
	}

	private void bindListeners() {
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Finishes without setResult, so the caller receives the default cancelled result.
				finish();
			}
		});
		voiceButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The toggle affects only later prompts; a sound that is already playing is not
				// stopped here.
				if (voiceEnabled) {
					voiceEnabled = false;
					voiceButton.setBackgroundResource(com.zaldavan.gxydbs.R.drawable.mp_facequailtydetect_btn_voice_mute);
				} else {
					voiceEnabled = true;
					voiceButton.setBackgroundResource(com.zaldavan.gxydbs.R.drawable.mp_facequailtydetect_btn_voice);
				}
			}
		});
	}

	/**
	 * 重写onBackPressed()方法
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Deletes the non-directory entries directly inside a directory. It returns true whenever the
	 * path exists, whatever the deletes did, and for a plain file it deletes nothing and still
	 * returns true.
	 */
	public boolean deleteSavePath(File savePath) {
		if (savePath == null || !savePath.exists()) {
			return false;
		} else {
			boolean rslt = true;
			if (savePath.isDirectory()) {
				String[] subFiles = savePath.list();
				if (subFiles != null) {
					for (int i = 0; i < subFiles.length; ++i) {
						File subFile = new File(savePath, subFiles[i]);
						if (!subFile.isDirectory() && subFile.exists()) {
							subFile.delete();
						}
					}
				}
			}
			return rslt;
		}
	}

	// =====================声音播放================

	private int tipIndex;

	/**
	 * Needs bindViews to have run first, since it uses previewWidget and voiceButton. The tipIndex
	 * values 0 to 3 select the four tipSounds entries in the order listed.
	 */
	private void setupCamera() {
		if (landscape) {
			if (cameraFacing == 0) {
				camera = new MPCamera(this, this, 0, 0, 1280, 720);
			} else {
				camera = new MPCamera(this, this, 1, 0, 1280, 720);
			}
		} else {
			if (cameraFacing == 0) {
				camera = new MPCamera(this, this, 0, 90, 1280, 720);
			} else {
				camera = new MPCamera(this, this, 1, 90, 1280, 720);
			}
		}

		previewWidget.init(camera);
		tipSounds = new int[] { com.zaldavan.gxydbs.R.raw.mp_facequality_tip_middle, com.zaldavan.gxydbs.R.raw.mp_face_quality_side_too_much, com.zaldavan.gxydbs.R.raw.mp_face_quality_too_high,
				com.zaldavan.gxydbs.R.raw.mp_face_quality_too_low


		};

		successSounds = new int[] { com.zaldavan.gxydbs.R.raw.mp_facequality_success };
		soundPlayer = new MPLiveSoundPlayer(this, uiHandler);

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

		if (voiceEnabled) {
			voiceButton.setBackgroundResource(com.zaldavan.gxydbs.R.drawable.mp_facequailtydetect_btn_voice);
		} else {
			voiceButton.setBackgroundResource(com.zaldavan.gxydbs.R.drawable.mp_facequailtydetect_btn_voice_mute);
		}
	}
	
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The preview size is read from the camera parameters on the first frame. If reading
		// fails, the frame is dropped and the next frame tries again.
		if (previewWidth == 0 || previewHeight == 0) {
			try {
				previewWidth = camera.getParameters().getPreviewSize().width;
				previewHeight = camera.getParameters().getPreviewSize().height;
			} catch (Exception e) {
				MPLog.w(logTag, "camera get parameters failed");
				return;
			}
		}
		// A frame is skipped while a quality check is running, after a remote round is complete,
		// or once the camera has been released.
		if (detecting) {
			return;
		}
		
		if(captureDone)
			return;
		
		if (this.camera == null) {
			return;
		}

		frameCount++;

		byte[] bytes;
		int frameWidth;
		int frameHeight;

		// Portrait frames are turned so that width and height swap; for example, a 1280 by 720
		// preview reaches the detector as 720 by 1280. Camera 0 uses YUV420spRotatePositive90 and
		// camera 1 uses YUV420spRotateNegative90.
		long cur = System.nanoTime();
		if (landscape) {
			bytes = data;
			frameWidth = previewWidth;
			frameHeight = previewHeight;
		} else {
			frameWidth = previewHeight;
			frameHeight = previewWidth;
			if (cameraFacing == 0) {
				bytes = YUV420spRotatePositive90(data, previewWidth, previewHeight);
			} else {
				bytes = YUV420spRotateNegative90(data, previewWidth, previewHeight);
			}
		}

		long cur2 = System.nanoTime();
		long costms = (cur2 - cur) / 1000000;
		MPLog.e(logTag, "Rotate=========\u8017\u65f6" + costms + "ms");

		long cur3 = System.nanoTime();

		MPFaceQualDetectResult quality = detectFaceQuality(bytes, frameWidth, frameHeight);

		long cur4 = System.nanoTime();
		costms = (cur4 - cur3) / 1000000;

		MPLog.e(logTag, "FaceQualityDetect=========\u8017\u65f6" + costms + "ms" + "   quality:" + quality.quality);
		// Quality 0 accepts the frame; showQualityTip turns any other code into a hint.
		if (quality.quality == 0) {
			// A frame with an accepted but small face only prompts the user to come closer and is
			// not saved.
			if(isFaceSmall(frameWidth, frameHeight, quality.faceRect)){
		    	Message msg = new Message();
				msg.what = 257;
				msg.obj = "请靠近屏幕";
				msg.arg1 = tipIndex;
				uiHandler.sendMessage(msg);
			}else
			{
				// Post-increment: the first accepted frame is written as index 0, and savedCount
				// already includes it when detectSingleFrame runs.
				String savePathName = savePath + File.separator + filePrefix + (savedCount++) + ".jpg";

				saveYuvData(bytes, frameWidth, frameHeight, null, savePathName);
				// When a byte limit is set, the file is recompressed in place through a temp file
				// that uses the same prefix.
				if(maxImageSize!=0){
					String tempFile = savePath + File.separator + filePrefix +"temp.jpg";
					compressImageFile(savePathName,savePathName,tempFile,maxImageSize);
				}
				
				if(remoteSilent){
					// captureDone is set first, so no further frames are saved during the one
					// second before code 256 is handled.
					if (savedCount >= captureCount) {
						captureDone = true;						
						uiHandler.sendEmptyMessageDelayed(256, 1000);
					}
				}else{
					detectSingleFrame(bytes, frameWidth, frameHeight,quality.faceRect);	
				}
			}

		} else {
			showQualityTip(quality.quality);
		}

		// Cleared here, so detecting only covers this synchronous pass. addCallbackBuffer then
		// hands the byte array back to the camera for reuse by a later preview frame.
		detecting = false;

		if (this.camera != null) {
			this.camera.addCallbackBuffer(data);
		}

	}
	
	/**
	 * Compares the face area (faceRect[2] times faceRect[3]) with an 800 by 800 reference box
	 * defined for a 1080 by 1920 frame and scaled to this frame; under half of that area counts as
	 * small. For a 720 by 1280 frame the reference is 533 by 533, about 284000 pixels. A 300 by
	 * 300 face (ratio 0.32) is therefore small, and a 400 by 400 face (ratio 0.56) is not.
	 */
	private boolean isFaceSmall(int frameWidth,int frameHeight,int[]faceRect){
		int[] faceRectStandard= {140,580,800,800};
	    int tempe = (int) (faceRectStandard[2] * ((float) frameWidth / 1080));
	    int tempx1 = (int) (faceRectStandard[3] * ((float) frameHeight / 1920));
	    float tempx2 = faceRect[2] * faceRect[3];
	    tempx2 = tempx2 / (tempe * tempx1);
	    if(tempx2 < 0.5){
	    	return true;
	    }else
	    	return false;
	}
	
	/**
	 * Sets detecting, then runs mAlgAgent with type 5 on the already rotated frame. The quality
	 * and faceRect it returns drive the rest of onPreviewFrame.
	 */
	private MPFaceQualDetectResult detectFaceQuality(byte[]data,int frameWidth,int frameHeight){
		detecting =true;
		faceQualParam = new MPFaceQualDetectParam();
		faceQualParam.flag = 0;
		faceQualParam.data = data;
		faceQualParam.width = frameWidth;
		faceQualParam.height = frameHeight;
		faceQualParam.type = 5;
		MPFaceQualDetectResult quality = (MPFaceQualDetectResult) mAlgAgent.executeAlgorithm(faceQualParam);
		return quality;
	}

	/**
	 * Maps single-bit quality codes to hint strings and sets tipIndex for the voice prompt. Codes
	 * that do not set tipIndex (4, 256, 512, 1024, 2048, 4096) reuse the previous value. For
	 * example, 64 shows mp_face_fail_lookup with sound 2.
	 */
	private void showQualityTip(int quality) {

		String tipMsg = "";

		if (quality != 0) {
			if (quality == 1) {

				tipMsg += getStringRes(this, R.string.mp_face_fail_noface);
				tipIndex = 0;

			} else if (quality == 2) {

				tipMsg += getStringRes(this, R.string.mp_face_fail_blockface);
				tipIndex = 0;

			} else if (quality == 4) {

				tipMsg += getStringRes(this, R.string.mp_face_fail_closeeye);

			} else if (quality == 8) {

				tipMsg += getStringRes(this, R.string.mp_face_fail_lookleft);
				tipIndex = 1;

			} else if (quality == 16) {

				tipMsg += getStringRes(this, R.string.mp_face_fail_lookright);
				tipIndex = 1;

			} else if (quality == 32) {

				tipMsg += getStringRes(this, R.string.mp_face_fail_headtilt);
				tipIndex = 1;

			} else if (quality == 64) {

				tipMsg += getStringRes(this, R.string.mp_face_fail_lookup);
				tipIndex = 2;

			} else if (quality == 128) {

				tipMsg += getStringRes(this, R.string.mp_face_fail_lookdown);
				tipIndex = 3;

			} else if (quality == 256) {

				tipMsg += getStringRes(this, R.string.mp_face_fail_toolow);

			} else if (quality == 512) {

				tipMsg += getStringRes(this, R.string.mp_face_fail_toohigh);

			} else if (quality == 1024) {

				tipMsg += getStringRes(this, R.string.mp_face_fail_blurred);

			} else if (quality == 2048) {

				tipMsg += getStringRes(this, R.string.mp_face_fail_uneven);

			} else if (quality == 4096) {

				tipMsg += getStringRes(this, R.string.mp_face_fail_glass);
			}
			// A code with two bits set, such as 3, matches no branch and gets the no-face text.
			if (TextUtils.isEmpty(tipMsg)) {
				tipMsg = getStringRes(this, R.string.mp_face_fail_noface);
			}

		}

		Message msg = new Message();
		msg.what = 257;
		msg.obj = tipMsg;
		msg.arg1 = tipIndex;
		uiHandler.sendMessage(msg);
	}

	private String getStringRes(Context context, int id) {
		return context.getResources().getString(id);
	}

	/**
	 * Encodes the NV21 frame, or the rect within it, to a quality-100 JPEG in memory and decodes
	 * it. It then rotates by -90 degrees for camera 1 and by 90 otherwise, and writes the result
	 * to filePath at quality 100, creating parent folders as needed. IO errors are only logged.
	 */
	private void saveRotatedJpeg(byte[] data, int width, int height, Rect rect, String filePath) {

		YuvImage image = new YuvImage(data, ImageFormat.NV21, width, height, null);
		if (null != image) {
			ByteArrayOutputStream outputstream;
			try {
				outputstream = new ByteArrayOutputStream();
				if (rect == null) {
					image.compressToJpeg(new Rect(0, 0, width, height), 100, outputstream);
				} else
					image.compressToJpeg(rect, 100, outputstream);

				Bitmap bmp = BitmapFactory.decodeByteArray(outputstream.toByteArray(), 0, outputstream.size());

				// 创建操作图片用的matrix对象
				Matrix matrix = new Matrix();
				// 旋转图片动作
				matrix.setRotate(cameraFacing == 1 ? -90 : 90);

				Bitmap rotateBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
				File file = new File(filePath);
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				if (!file.exists()) {
					file.createNewFile();
				}

				FileOutputStream fos = new FileOutputStream(file);

				rotateBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

				fos.flush();
				fos.close();

				outputstream.close();
			} catch (IOException e) {

				e.printStackTrace();
			}

		}
	}

	/**
	 * Runs saveRotatedJpeg off the main thread. The params must be data, width, height, rect and
	 * path in that order, with the sizes boxed as Integer, and activity must be assigned before
	 * execute because doInBackground calls through it.
	 */
	private class SaveYuvDataAsncTask extends AsyncTask<Object, Object, Object> {
		MPLiveSilentDetectActivity activity;

		@Override
		protected Object doInBackground(Object... params) {
			activity.saveRotatedJpeg((byte[]) params[0], (Integer) params[1], (Integer) params[2], (Rect) params[3], (String) params[4]);
			return null;
		}
	}

	/**
	 * Code 0 lists the savePath field and the three newest file names, counted back from
	 * savedCount: with savedCount 5 they are indexes 4, 3 and 2. Every other code (-1 failure, -2
	 * remote status -4, -3 timeout) leaves all paths empty. A JSONException yields the empty
	 * string.
	 */
	protected String buildResultJson(int resCode, String failReason) {
		JSONObject object = new JSONObject();
		String result = "";
		try {
			if (resCode != 0) {
				object.put("result", resCode);
				object.put("imagepath", "");
				object.put("imagelive01", "");
				object.put("imagelive02", "");
				object.put("imagelive03", "");
			} else {
				object.put("result", resCode);
				object.put("imagepath", savePath);

				object.put("imagelive01", filePrefix + (savedCount - 1) + ".jpg");
				object.put("imagelive02", filePrefix + (savedCount - 2) + ".jpg");
				object.put("imagelive03", filePrefix + (savedCount - 3) + ".jpg");
			}

			result = object.toString();

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		return result;
	}
	
    /**
     * Reorders an NV21 buffer (a Y plane of width times height, then interleaved V/U rows at half
     * height) so that output row i is source column i read top to bottom. Both planes are handled
     * this way, and the result is imageHeight wide. A 4 by 2 luma plane abcd/efgh comes out as
     * rows ae, bf, cg, dh.
     */
    public static byte[] YUV420spRotatePositive90(byte[] data, int imageWidth, int imageHeight) {  
        byte[] yuv = new byte[data.length];
        int i = 0;  
        int count = 0; 
        int step0 = imageWidth;
        int start1 = imageWidth * imageHeight;
        int step1 = imageHeight >> 1;

        // With both sizes 0 every offset stays 0, and neither loop runs.
        if (imageWidth == 0 && imageHeight == 0) {
            step0 = 0;
            start1 = 0;
            step1 = 0;
        }
        // Y plane
        for (i = 0; i < imageWidth; i++) {  
            int nPos = 0;
            for (int j = 0; j < imageHeight; j++) {  
                yuv[count] = data[nPos + i];
                count++;  
                nPos += step0;
            }  
        } 
        // interleaved VU plane
        for (i = 0; i < imageWidth; i += 2) {  
            int nPos = start1;
            for (int j = 0; j < step1; j++) {
                yuv[count] = data[nPos + i];
                yuv[count + 1] = data[nPos + i + 1];
                count += 2;  
                nPos += step0;
            }  
        }  
        return yuv;  
    }
	
	/**
	 * Uses the same layout, but output row k is source column width-1-k read top to bottom, a
	 * counter-clockwise quarter turn: abcd/efgh becomes dh, cg, bf, ae.
	 */
	public static byte[] YUV420spRotateNegative90(byte[] data, int imageWidth, int imageHeight){
		byte[] yuv = new byte[data.length];  
		int nWidth = 0;  
		int count = 0;  
		int step0 = imageWidth;
		int start1 = imageWidth * imageHeight;
		int step1 = imageHeight >> 1;

		if (imageWidth == 0 && imageHeight == 0) {
			step0 = 0;
			start1 = 0;
			step1 = 0;
		}
		for (nWidth = 0 ; nWidth < imageWidth; nWidth++){  
			int nPos = imageWidth - 1;
			for (int j = 0; j < imageHeight; j++) {  
				yuv[count] = data[nPos - nWidth];  
				count++;  
				nPos += step0;
			}
		}

		// Chroma pairs start from the rightmost pair (columns width-2 and width-1) and keep their
		// V/U order.
		for (nWidth = 0 ; nWidth < imageWidth; nWidth+=2){  
			int nPos = start1 + imageWidth - 1;
			for (int j = 0; j < step1; j++) {  
				yuv[count] = data[nPos - nWidth - 1];  
				yuv[count + 1] = data[nPos - nWidth];  
				count += 2;  
				nPos += step0;
			}
		}
		return yuv;  
	}
	
	/**
	 * Encodes the frame straight to JPEG without rotation, over rect or the whole frame when rect
	 * is null. Quality is jpegQuality in debug mode and 100 otherwise. Parent folders are created,
	 * and IO errors are only logged.
	 */
	public void saveYuvData(byte[] data, int width, int height,
			Rect rect, String filePath) {
		try {
			YuvImage image = new YuvImage(data, ImageFormat.NV21, width, height, null);
			File file = new File(filePath);

			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			if (!file.exists()) {
				file.createNewFile();
			}

			FileOutputStream fos = new FileOutputStream(file);

			if (debugMode) {
				if (rect == null) {
					image.compressToJpeg(new Rect(0, 0, width, height),
							jpegQuality, fos);
				} else
					image.compressToJpeg(rect, jpegQuality, fos);
			} else {
				if (rect == null) {
					image.compressToJpeg(new Rect(0, 0, width, height), 100,
							fos);
				} else
					image.compressToJpeg(rect, 100, fos);
			}
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Read only by saveYuvData, and only in debug mode.
	 */
	private int jpegQuality = 90;
	
	/**
	 * Returns false only when the file is missing. A file within byteLimit is left untouched
	 * unless it exceeds five times the limit. Otherwise JPEG quality starts at 50 (more than five
	 * times the limit) or 70, dropping by 10 until the temp file fits; 10 is the lowest quality
	 * tried. For example, 400000 bytes with a 50000 limit tries 50, 40, 30, 20 and 10, while
	 * 120000 bytes starts at 70. The temp file then replaces the original.
	 */
	private boolean compressImageFile(String filePath, String savePath,String tempFile,int byteLimit) {
		File file = new File(filePath);
		if(!file.exists())
			return false;
	    long size = file.length();
	    long times = size / byteLimit;
	    int sampleSize = 70;
	    if (times > 4) {
	        sampleSize = 50;
	    } else if (size <= byteLimit) {
	        return true;
	    }

	    while (true) {
	        compressBitmap(filePath,tempFile,sampleSize);
	        File compressedFile = new File(tempFile);
	        long compressedFileSize = compressedFile.length();
	        if (compressedFileSize <= byteLimit || sampleSize < 20) {
	            break;
	        }
	        sampleSize -= 10;
	    }
	    
	    file.delete();
	    File cfile = new File(tempFile);
	    cfile.renameTo(file);
	    return true;
	}
	
	/**
	 * Decodes the whole file and re-encodes it as JPEG at the given quality into savePath,
	 * overwriting it. Returns false on a missing source or a stream error.
	 */
	public static boolean compressBitmap(String filePath,String savePath,int quality) {
		if(!new File(filePath).exists())
			return false;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath);
		File fileToSave = new File(savePath);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(fileToSave);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
		try {
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		try {
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Builds uploadAgent and its listener on the first call only, then uploads this round's
	 * captureCount files in a background task behind a non-cancellable spinner. The listener's
	 * onLiveDetected handles the reply: status -4 reports -2, and liveResult 8 reports 0 with
	 * remoteResult 2 or -1 with remoteResult 1. Any other remoteResult clears savedCount and
	 * captureDone for a new round.
	 */
	protected void startRemoteDetect() {
		if (uploadAgent == null) {
			uploadAgent = new MPAlgorithmAgent(this, 1);
			liveInitParam = new MPLiveDetectInitParam();
			liveInitParam.flag |= 0x40;
			liveInitParam.flag |= 0x100;
			liveInitParam.context = getApplicationContext();
			liveListener = new IMPLiveDetectListener() {

			
				@Override
				public void onLiveDetected(MPLiveDetectResult result) {
					if (result != null) {

						MPLog.d("Landevio",
								"LiveDetect " + " executeAlgorithm code=" + result.status + ", alg result=" + result.liveResult + ",voteResult=" + result.voteResult + ",currentAction=" + result.currentAction);
						if(result.status == -4){
							Intent intent = new Intent();
							intent.putExtra("result", buildResultJson(-2, savePath));

							setResult(RESULT_OK, intent);
							if (camera != null) {
								camera.releaseCamera();
								camera = null;
							}

							finish();
						}
						else
						if (result.liveResult == 8) {
							if (result.remoteResult == 2) {
								Intent intent = new Intent();
								intent.putExtra("result", buildResultJson(0, savePath));

								setResult(RESULT_OK, intent);
								if (camera != null) {
									camera.releaseCamera();
									camera = null;
								}

								finish();
							} else if (result.remoteResult == 1) {
								Intent intent = new Intent();
								intent.putExtra("result", buildResultJson(-1, savePath));

								setResult(RESULT_OK, intent);
								if (camera != null) {
									camera.releaseCamera();
									camera = null;
								}

								finish();
							} else {
								// rebegin capture
								savedCount = 0;
								// Together with the savedCount reset just above, this lets
								// onPreviewFrame save files from index 0 again.
								captureDone = false;
							}
						}
					
					} else {
						MPLog.d("Landevio", "result is null ");
					}
				}
				
				@Override
				public MPAlgorithmInitParam onAlgorithmInit() {
					return liveInitParam;
				}
				
				@Override
				public int onAlgorithmFinished(MPAlgorithmResult result) {
					return 0;
				}
			};

			uploadAgent.initAlgorithm(liveListener);

		}

		// The task's return value is always 1 and only leads to dismissing the dialog; the
		// liveness outcome comes through liveListener.
		new AsyncTask() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressDialog = new ProgressDialog(MPLiveSilentDetectActivity.this);
				progressDialog.setMessage("正在上传");
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setCancelable(false);
				progressDialog.show();
			}

			@Override
			protected Object doInBackground(Object[] params) {
				return uploadImages((Void[]) params);
			}

			protected Integer uploadImages(Void... voids) {
				long cur = System.nanoTime();
				MPLiveDetectParam lpm = new MPLiveDetectParam();
				int count = captureCount;
				lpm.imageList = new ArrayList<String>();

				// The names must match those written in onPreviewFrame: indexes 0 to
				// captureCount-1 with the session prefix.
				for (int i = 0; i < count; i++) {
					lpm.imageList.add(savePath + File.separator + filePrefix + i + ".jpg");
				}
				uploadAgent.executeAlgorithm(lpm);

				long cur2 = System.nanoTime();
				long costms = (cur2 - cur) / 1000000;

				return 1;

			}

			@Override
			protected void onPostExecute(Object o) {
				onUploadFinished((Integer) o);
			}

			protected void onUploadFinished(Integer result) {

				super.onPostExecute(result);
				if (progressDialog != null) {
					progressDialog.dismiss();
				}

			}
		}.execute(new Void[0]);
	}

	/**
	 * Local live-detect agent, built lazily by checkSavedImages or detectSingleFrame and released
	 * in onDestroy.
	 */
	private MPAlgorithmAgent algorithmAgent;
	private MPLiveDetectInitParam liveInitParam;
	private ImageButton backButton;
	private ImageButton voiceButton;
	private ImageButton cameraSwitchButton;
	private MPPreviewWidget previewWidget;
	/**
	 * Nulled whenever it is released; the preview callback and the finishing paths check it before
	 * use.
	 */
	private MPCamera camera;

}

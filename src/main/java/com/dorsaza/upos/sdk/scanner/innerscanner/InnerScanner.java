/*
 * Shows a full-screen system-alert window with a camera preview, a viewfinder overlay and a back
 * button, and reports one outcome to scanListener: 0 with the decoded text's bytes, -3 on timeout,
 * or -4 when back is pressed. startScan posts InnerScannerStarter to the main looper, and that
 * calls start to build the views, add the window and start the timer. The camera opens in
 * surfaceCallback once the preview surface exists. Each outcome calls finish, which posts release
 * to the main thread to quit the capture handler, cancel the timer, close the camera driver and
 * remove the window.
 */
package com.dorsaza.upos.sdk.scanner.innerscanner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.google.zxing.Result;
import com.dorsaza.upos.sdk.scanner.OnScanListener;
import com.dorsaza.upos.sdk.scanner.innerscanner.zxing.camera.CameraManager;
import com.dorsaza.upos.sdk.scanner.innerscanner.zxing.decoding.CaptureHandler;
import com.dorsaza.upos.sdk.scanner.innerscanner.zxing.decoding.CaptureListener;
import com.dorsaza.upos.sdk.scanner.innerscanner.zxing.decoding.InnerTimer;
import com.dorsaza.upos.sdk.scanner.innerscanner.zxing.decoding.InnerTimer.TimeOutListener;
import com.dorsaza.upos.sdk.scanner.innerscanner.zxing.view.ViewfinderView;

import java.io.IOException;

public class InnerScanner {

	private static final String LOG_TAG = "InnerScanner";

	private Button backButton;
	private CaptureHandler captureHandler;
	private int timeOut;
	private InnerTimer timer;
	private SurfaceHolder surfaceHolder;
	private SurfaceView surfaceView;
	private Context viewContext;
	private Context appContext;
	private FrameLayout rootLayout;
	/**
	 * Stops the camera from opening twice for one surface; surfaceDestroyed resets it so a later
	 * surfaceCreated opens it again.
	 */
	boolean surfaceReady;
	private ViewfinderView viewfinderView;
	private WindowManager windowManager;
	OnScanListener scanListener;
	private volatile boolean scanning = false;

	/**
	 * timeOut is in seconds; the result, a timeout (-3) or a cancel (-4) goes to listener.
	 */
	public InnerScanner(Context context, int timeOut, OnScanListener listener) {
		this.viewContext = context;
		this.appContext = context.getApplicationContext();
		this.timeOut = timeOut;
		this.scanListener = listener;
	}

	/**
	 * Opens the scan window on the main thread.
	 */
	public void startScan() {
		scanning = true;
		InnerScannerStarter starter = new InnerScannerStarter();
		starter.scanner = this;
		new Handler(appContext.getMainLooper()).post(starter);
	}

	private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			Log.d(LOG_TAG, "surfaceDestroyed");
			surfaceReady = false;
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			Log.d(LOG_TAG, "surfaceCreated");
			if (!surfaceReady) {
				surfaceReady = true;
				openCamera(holder);
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			Log.d(LOG_TAG, "surfaceChanged");
		}
	};

	private CaptureListener captureListener = new CaptureListener() {
		@Override
		public void onDecodeSuccess(Result result) {
			Log.d(LOG_TAG, "decodeSuccess result text:" + result.getText());
			// getBytes uses the platform's default charset.
			scanListener.onScan(0, result.getText().getBytes());
			finish();
		}
	};

	private TimeOutListener timeOutListener = new TimeOutListener() {
		@Override
		public void onTimeOut() {
			Log.d(LOG_TAG, "onTimeOut");
			scanListener.onScan(-3, null);
			finish();
		}
	};

	/**
	 * Must run on the main thread because it creates views and adds a window; InnerScannerStarter
	 * calls it there.
	 */
	final void start() {
		CameraManager.init(viewContext);
		viewfinderView = new ViewfinderView(viewContext);

		backButton = new Button(viewContext);
		backButton.setText("返回");
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(LOG_TAG, "backButton onClick");
				scanListener.onScan(-4, null);
				finish();
			}
		});

		surfaceReady = false;
		surfaceView = new SurfaceView(viewContext);
		surfaceHolder = surfaceView.getHolder();
		rootLayout = new FrameLayout(viewContext);

		// -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so the preview fills the window and the
		// viewfinder takes its own size.
		FrameLayout.LayoutParams surfaceParams = new FrameLayout.LayoutParams(-1, -1);
		surfaceView.setLayoutParams(surfaceParams);
		rootLayout.addView(surfaceView);

		FrameLayout.LayoutParams finderParams = new FrameLayout.LayoutParams(-2, -2);
		viewfinderView.setLayoutParams(finderParams);
		rootLayout.addView(viewfinderView);

		FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM);
		buttonParams.setMargins(100, 0, 100, 50);
		backButton.setTextColor(Color.BLACK);
		backButton.setBackgroundColor(Color.parseColor("#AAFFFFFF"));
		backButton.setLayoutParams(buttonParams);
		rootLayout.addView(backButton);

		WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
		windowManager = (WindowManager) viewContext.getSystemService(Context.WINDOW_SERVICE);
		// TYPE_SYSTEM_ALERT draws over other apps and needs the overlay permission.
		windowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		windowParams.format = PixelFormat.RGBA_8888;
		// With FLAG_NOT_FOCUSABLE the window takes no key focus, so key events go to the window
		// behind, while touches still reach the back button.
		windowParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		windowParams.gravity = Gravity.LEFT | Gravity.TOP;
		Point windowSize = new Point();
		windowManager.getDefaultDisplay().getSize(windowSize);
		windowParams.x = 0;
		windowParams.y = 0;
		windowParams.width = windowSize.x;
		windowParams.height = windowSize.y;
		windowManager.addView(rootLayout, windowParams);
		if (surfaceReady) {
			openCamera(surfaceHolder);
		} else {
			// The camera then opens from surfaceCreated once the surface exists.
			surfaceHolder.addCallback(surfaceCallback);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		// The timer fires timeOutListener after timeOut, which the constructor gives in seconds.
		timer = new InnerTimer(timeOutListener, timeOut);
		timer.start();
	}

	/**
	 * If opening the driver throws, it returns without a callback and without creating a handler;
	 * only the timeout or the back button then ends the scan.
	 */
	final void openCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}

		// Creating the handler only when none exists keeps a repeated surfaceCreated from making a
		// second one.
		if (captureHandler == null) {
			captureHandler = new CaptureHandler(viewfinderView, captureListener, null, null);
		}
	}

	/**
	 * Release is posted to the main looper because removing views from the window must happen on
	 * the UI thread.
	 */
	final void finish() {
		scanning = false;
		new Handler(appContext.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				release();
			}
		});
	}


	/**
	 * Nulling captureHandler, timer and rootLayout makes a second call skip those steps;
	 * closeDriver runs on every call.
	 */
	final void release() {
		if (captureHandler != null) {
			captureHandler.quit();
			captureHandler = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		CameraManager.get().closeDriver();
		try {
			if (rootLayout != null) {
				windowManager.removeView(rootLayout);
				rootLayout.removeView(surfaceView);
				rootLayout.removeView(viewfinderView);
				rootLayout.removeView(backButton);
				rootLayout = null;
				surfaceView = null;
				viewfinderView = null;
				backButton = null;
			}
		} catch (Exception e) {

		}
	}
}

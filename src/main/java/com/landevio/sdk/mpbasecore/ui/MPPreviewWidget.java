/*
 * Shows the camera preview on a SurfaceView and ties the camera's life to the surface. init must
 * run first: it stores the MPCamera and registers the callback. When the surface is created the
 * callback opens the camera. When the surface changes it configures the camera, optionally resizes
 * the view and starts the preview. When the surface is destroyed it releases the camera.
 */
package com.landevio.sdk.mpbasecore.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.Toast;

import com.landevio.sdk.mpbasecore.util.MPLog;
import com.landevio.sdk.mpbasecore.util.MPUtils;

public class MPPreviewWidget extends SurfaceView {

	private final static String TAG = "MPPreview";

	private MPCamera mMPCamera;

	private SurfaceHolder mHolder;

	/**
	 * When true, surfaceChanged calls resetSize before the preview starts.
	 */
	private boolean mSupportResize = false;

	public MPPreviewWidget(Context context) {

		super(context);
	}

	public MPPreviewWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MPPreviewWidget(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public MPPreviewWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * 设置是否需要resize
	 * 
	 * @param need 是否按预览尺寸调整控件高度
	 */
	public void setSupportResize(boolean need) {
		mSupportResize = need;
	}

	public void resetSize() {
		int orientatoon = getResources().getConfiguration().orientation;
		if (orientatoon == Configuration.ORIENTATION_LANDSCAPE) {
			return;
		}
		ViewGroup.LayoutParams lp = getLayoutParams();
		// mMPCamera must already be set by init; a null camera leaves the layout unchanged.
		if (null == mMPCamera.getCamera()){
			return;
		}
		int previewWidth = mMPCamera.getCamera().getParameters().getPreviewSize().width;
		int previewHeight = mMPCamera.getCamera().getParameters().getPreviewSize().height;
		lp.width = getMeasuredWidth();
		// The preview size is landscape while the view is portrait, hence
		// width*previewWidth/previewHeight. Width 1080 with a 1280x720 preview gives 1080*1280/720
		// = 1920, with the product taken before the integer division.
		lp.height = lp.width * previewWidth / previewHeight;
		MPLog.i("reset size", "w,h=" + lp.width + "," + lp.height);
		setLayoutParams(lp);
	}

	/**
	 * 使用preview时候的初始化函数
	 * 
	 * @param camera 预览使用的相机
	 */
	public void init(MPCamera camera) {

		mHolder = getHolder();
		mMPCamera = camera;
		mHolder.addCallback(surfaceHolderCallback);
		// Before Honeycomb a camera preview surface had to use push buffers; later platforms set
		// this on their own.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
	}

	private SurfaceHolder.Callback surfaceHolderCallback = new SurfaceHolder.Callback() {

		@Override
		public void surfaceDestroyed(SurfaceHolder arg0) {
			MPLog.d(TAG, "surfaceDestroyed enter");
			mMPCamera.releaseCamera();
		}

		@Override
		public void surfaceCreated(SurfaceHolder arg0) {

			MPLog.d(TAG, "surfaceCreated enter");
			// start opencamera
			if (0 > mMPCamera.OpenCamera()) {
				int resId = MPUtils.getIdByName(getContext().getApplicationContext().getPackageName(), "string",
						"mp_base_nocamera");
				Toast.makeText(getContext(), getContext().getResources().getString(resId), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			MPLog.d(TAG, "surfaceChanged enter");
			// Camera setup uses the screen size, not the width and height passed in. The holder is
			// attached, and the preview started, only after initCamera and the optional resize.
			int measureWidth = getContext().getResources().getDisplayMetrics().widthPixels;
			int measureHeight = getContext().getResources().getDisplayMetrics().heightPixels;
			if (null != mMPCamera) {
				mMPCamera.initCamera(measureWidth, measureHeight);
				if (mSupportResize) {
					resetSize();
				}
				mMPCamera.setPreviewHolder(mHolder);
				mMPCamera.startPreview();
			}
		}
	};

}

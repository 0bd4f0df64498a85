/*
 * Extends MPCamera so that the camera is opened by an explicit camera id, with no front-facing
 * search and no fallback to the default camera. The base switchCamera calls the overridable
 * OpenCamera, so switching reopens the toggled index directly. The constructors only forward their
 * arguments to the matching MPCamera constructors.
 */
package com.landevio.sdk.mpbasecore.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.PreviewCallback;

import com.landevio.sdk.mpbasecore.util.MPLog;

public class MPDualCamera extends MPCamera
{
	private static final String TAG = "MPCamera";

	public MPDualCamera(PreviewCallback mCallback, Context context,
			int cameraIndex, int ori, int pw, int ph) {
		super(mCallback, context, cameraIndex, ori, pw, ph);
	}

	public MPDualCamera(PreviewCallback mCallback, Context context,
			int cameraIndex, int pw, int ph) {
		super(mCallback, context, cameraIndex, pw, ph);
	}

	public MPDualCamera(PreviewCallback mCallback, Context context,
			int cameraIndex, int ori) {
		super(mCallback, context, cameraIndex, ori);
	}

	public MPDualCamera(PreviewCallback mCallback, Context context,
			int cameraIndex) {
		super(mCallback, context, cameraIndex);
	}

	@SuppressLint("NewApi")
    @Override
    public int OpenCamera() 
    {  
        return OpenCamera(mCameraIndex);
    }
	
	/**
	 * Returns -1 only when Camera.open throws while mCamera still holds an earlier object, which
	 * is then released. A failed open with mCamera already null returns 0 and leaves mCamera null.
	 */
	public int OpenCamera(int camIndex)
	{
		MPLog.i(TAG, "open camera index=" + camIndex);
		try {	                    	
            mCamera = Camera.open(camIndex);
        } 
		catch (Exception e) 
        {
			MPLog.i(TAG, "Exception open camera index=" + camIndex);
            if (mCamera != null)
            {
                mCamera.stopPreview();
                mCamera.setPreviewCallback(null);
                mCamera.release();
                mCamera= null;
                return -1;
            }

        }
		return 0;
	}
	
}

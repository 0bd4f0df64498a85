/*
 * Wraps the legacy android.hardware.Camera API around one open camera, keeping the Camera object,
 * the facing index, the preview callback and the chosen preview size in fields that every method
 * shares. The intended order is OpenCamera, then initCamera to set formats, frame rate, sizes,
 * focus mode and display rotation and to queue a reusable frame buffer, then setPreviewHolder and
 * startPreview. stopPreview and releaseCamera undo these steps, and switchCamera runs the whole
 * sequence again for the other facing. The flash and exposure setters read the current Parameters,
 * change one value and write them back, and do nothing while no camera is open.
 */
package com.landevio.sdk.mpbasecore.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.PreviewCallback;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.landevio.sdk.mpbasecore.util.MPLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class MPCamera
{
	protected Camera 						mCamera;
	protected int								mCameraIndex;
	protected Context							mContext;
	/**
	 * These match CameraInfo.CAMERA_FACING_BACK (0) and CAMERA_FACING_FRONT (1), so mCameraIndex
	 * can be compared against either set of constants.
	 */
	public static final int 				CAMERA_FACING_BACK 	= 0;
	public static final int 				CAMERA_FACING_FRONT = 1;
	protected Camera.PreviewCallback 	mCallback;
	/**
	 * Records that startPreview was called, not that frames are flowing: it becomes true even when
	 * no camera is open, and stopPreview clears it.
	 */
	private boolean						isPreviewStarted	= false;
	/**
	 * Fixed display rotation in degrees, applied as given by initCamera; -1 makes initCamera
	 * derive the rotation from the activity's display and the camera's mounting instead.
	 */
	private int								mDisplayOri			= -1;
	/**
	 * A value above 0 makes initCamera choose the supported preview size with the nearest pixel
	 * count, instead of fitting its own width and height arguments.
	 */
	private int								mPreWidth			= 0;
	private int								mPreHeight			= 0;
	/**
	 * Preview size last applied by initCamera; it stays null until then, so the preview width and
	 * height getters return 0.
	 */
	private Camera.Size	mPreSize			= null;
	private boolean						isMaxPic			= false;
	/**
	 * Holds -99 until OpenCamera sets one of the values 1 to 4 along its branches.
	 */
	protected int							mCamOpenRes			= -99;
	private static final String			TAG				= "MPCamera";
	/**
	 * Allocated once by initCamera and queued with the camera; later initCamera calls reuse it,
	 * and releaseCamera drops it so the next initCamera allocates a new one.
	 */
	private byte[]						mPreviewBuffer;
	/**
	 * Rebuilt by each startPreview that has a camera and discarded by stopPreview; isAutoFocusing
	 * reports false while it is null.
	 */
	private MPAutoFocusManager			autoFocusManager;


	/**
	 * Only the facing index is set, to front; mContext and mCallback stay null.
	 */
	public MPCamera()
	{
		super();
		this.mCamera = null;
		mCameraIndex = Camera.CameraInfo.CAMERA_FACING_FRONT;
	}


	public MPCamera(PreviewCallback mCallback, Context context, int cameraIndex)
	{
		super();
		this.mCallback = mCallback;
		this.mCamera = null;
		this.mCameraIndex = cameraIndex;
		mContext = context;
	}


	public MPCamera(PreviewCallback mCallback, Context context, int cameraIndex, int ori)
	{
		super();
		this.mCallback = mCallback;
		this.mCamera = null;
		this.mCameraIndex = cameraIndex;
		mContext = context;
		this.mDisplayOri = ori;
	}


	public MPCamera(PreviewCallback mCallback, Context context, int cameraIndex, int pw, int ph)
	{
		super();
		this.mCallback = mCallback;
		this.mCamera = null;
		this.mCameraIndex = cameraIndex;
		mContext = context;
		this.mPreWidth = pw;
		this.mPreHeight = ph;
	}


	public MPCamera(PreviewCallback mCallback, Context context, int cameraIndex, int ori, int pw, int ph)
	{
		super();
		this.mCallback = mCallback;
		this.mCamera = null;
		this.mCameraIndex = cameraIndex;
		mContext = context;
		mDisplayOri = ori;
		this.mPreWidth = pw;
		this.mPreHeight = ph;
	}


	public MPCamera(PreviewCallback mCallback, Context context, int cameraIndex, boolean isMaxPic)
	{
		super();
		this.mCallback = mCallback;
		this.mCamera = null;
		this.mCameraIndex = cameraIndex;
		mContext = context;
		this.isMaxPic = isMaxPic;
	}


	public Camera getCamera()
	{
		return mCamera;
	}

	/**
	 * Returns 1 when the front-facing path opens a camera, 0 when a camera is held after the
	 * fallback path, and -1 when no camera object is held at the end.
	 */
	@SuppressLint("NewApi")
	public int OpenCamera()
	{
		if (mCameraIndex == Camera.CameraInfo.CAMERA_FACING_FRONT)
		{
			// Scans every camera id for one facing the front; on a match it calls Camera.open with
			// the front-facing constant, 1, as the camera id.
			for (int i= 0; i < Camera.getNumberOfCameras(); i += 1)
			{
				CameraInfo info= new CameraInfo();
				Camera.getCameraInfo(i, info);

				if (info.facing == CameraInfo.CAMERA_FACING_FRONT)
				{
					try
					{
						mCamera= Camera.open(CameraInfo.CAMERA_FACING_FRONT);
						mCamOpenRes= 1;
						return 1;
					}
					catch (Exception ex)
					{
						// Camera.open threw before assigning, so mCamera still holds its earlier
						// value; when that is null the scan moves on to the next id.
						if (mCamera == null) {
							continue;
						}
						mCamera.stopPreview();
						mCamera.setPreviewCallback(null);
						mCamera.release();
						mCamera= null;
						mCamOpenRes= 2;
					}
				}
			}
		}

		// Reached when the index is not front, when no front camera exists, or when every front
		// open failed. Camera.open() opens the first back-facing camera and returns null if the
		// device has none.
		if (mCamera == null)
		{
			try
			{
				mCamera= Camera.open();
				mCamOpenRes= 3;
			}
			catch (Exception ex)
			{
				if (mCamera != null)
				{
					mCamera.stopPreview();
					mCamera.setPreviewCallback(null);
					mCamera.release();
					mCamera= null;
					mCamOpenRes= 4;
				}
			}

			// The index becomes back-facing after this fallback whether or not the open succeeded.
			mCameraIndex= CAMERA_FACING_BACK;
		}

		if (mCamera == null) {
			return -1;
		}
		
		return 0;
	}
	
	/**
	 * Only the JPEG callback is passed; the shutter and raw callbacks are null. Camera.takePicture
	 * is valid only while the preview is active.
	 */
	public void takePhoto(PictureCallback callback)
	{
		if (mCamera != null)
		{
			mCamera.takePicture(null , null, callback);
		}
	}

	/**
	 * Stops autofocus first, then detaches the frame callback and stops the preview. The manager
	 * is dropped so a later startPreview builds a new one.
	 */
	public void stopPreview()
	{
		if (autoFocusManager != null)
		{
			autoFocusManager.stop();
		}
		autoFocusManager= null;
		if (mCamera != null)
		{
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
		}

		isPreviewStarted= false;
	}

	public boolean isPreviewStarted()
	{
		return isPreviewStarted;
	}

	/**
	 * Attaches mCallback, starts the preview, then creates and starts an autofocus manager bound
	 * to the running camera. switchCamera calls this after setPreviewHolder, because the preview
	 * needs a display target.
	 */
	public void startPreview()
	{
		if (mCamera != null)
		{
			mCamera.setPreviewCallback(mCallback);
			mCamera.startPreview();
			autoFocusManager = new MPAutoFocusManager(mContext, mCamera);
			autoFocusManager.start();
		}

		isPreviewStarted= true;

	}

	/**
	 * The callback is detached and the preview stopped before release, because a released Camera
	 * object cannot be used again.
	 */
	public void releaseCamera()
	{
		if (mCamera == null)
			return;

		if (autoFocusManager != null)
		{
			autoFocusManager.stop();
		}
		this.mCamera.setPreviewCallback(null);
		this.mCamera.stopPreview();
		this.mCamera.release();
		this.mPreviewBuffer= null;
		this.mCamera= null;
	}


	/**
	 * With setPreviewCallbackWithBuffer the camera delivers frames only while buffers are queued,
	 * so each buffer has to be handed back here after the callback has used it.
	 */
	public void addCallbackBuffer(byte[] buffer)
	{
		if (mCamera != null) {
			mCamera.addCallbackBuffer(buffer);
		}
	}
	
	/**
	 * Configures the open camera in one Parameters round trip. Any exception inside the try is
	 * logged and skipped, and after it the buffered callback and the display orientation are still
	 * applied. switchCamera passes the screen size as width and height.
	 */
	@SuppressLint("NewApi")
	public void initCamera(int width, int height)
	{
		if (mCamera != null)
		{
			try
			{
				Camera.Parameters parameters = mCamera.getParameters();
				parameters.setPreviewFormat(ImageFormat.NV21);
				parameters.setPictureFormat(ImageFormat.JPEG);
				// getSupportedPreviewFpsRange reports frames per second times 1000, so this 25 is
				// compared as 25000.
				int framerate = 25;
				int[] range = determineClosestSupportedFramerate(parameters,
						framerate);
				parameters.setPreviewFpsRange(range[0], range[1]);
				List<Camera.Size> sizesPic = parameters
						.getSupportedPictureSizes();
				List<Camera.Size> sizesPre = parameters
						.getSupportedPreviewSizes();
				for (int iSz = 0; iSz < sizesPic.size(); iSz++)
				{
					MPLog.d(TAG, "=========sizesPic"
							+ "   width:" + sizesPic.get(iSz).width 
							+ "   height:" + sizesPic.get(iSz).height);
				}
				for (int iSz = 0; iSz < sizesPre.size(); iSz++)
				{
					MPLog.d(TAG, "=========sizesPre"
							+ "   width:" + sizesPre.get(iSz).width 
							+ "   height:" + sizesPre.get(iSz).height);
				}
				// A preview size given at construction takes precedence; otherwise the size is
				// fitted to the aspect ratio and area of width by height.
				if (mPreWidth > 0)
				{
					mPreSize = determineClosestSupportedResolution(
							parameters, mPreWidth, mPreHeight);
				}
				else
				{
					mPreSize = getOptimalPreviewSize(sizesPre, width, height);
				}
				Camera.Size picSize = null;
				// getMaxPicSize throws on an empty list, and the catch below absorbs that before
				// any parameters reach the camera.
				if (isMaxPic)
				{
					picSize = getMaxPicSize(sizesPic);
				}	
				else 
				{
					picSize = getOptimalPreviewSize(sizesPic, width, height);					
				}
				parameters.setPreviewSize(mPreSize.width, mPreSize.height);
				parameters.setPictureSize(picSize.width, picSize.height);
				List<String> focusModes = parameters.getSupportedFocusModes();
				for(int i = 0; i < focusModes.size(); i++)
				{
					MPLog.e("MPCamera", "focusModes:" + focusModes.get(i));
				}
				// Auto focus is set only when the camera lists it; otherwise the current focus
				// mode is left unchanged.
				if(focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO))
				{
					parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);  
				}

				MPLog.i("exposure", "cur=" + parameters.getExposureCompensation()+",min="+parameters.getMinExposureCompensation()
						+",max="+parameters.getMaxExposureCompensation());
				// All changes reach the camera in this one call. Camera.setParameters throws when
				// any value is rejected, which skips the buffer allocation below.
				mCamera.setParameters(parameters);
				// The size is width * height * bytesPerPixel * 3. For NV21, getBitsPerPixel
				// returns 12, and 12 / 8 in integer arithmetic is 1. So a 640x480 preview gets 640
				// * 480 * 1 * 3 = 921600 bytes, above the 460800 bytes of one NV21 frame.
				if (mPreviewBuffer == null)
				{
					int previewformat = parameters.getPreviewFormat();
					int bytesPerPixel = ImageFormat.getBitsPerPixel(previewformat) / 8;
					mPreviewBuffer= new byte[mPreSize.width * mPreSize.height * bytesPerPixel
							* 3];
					mCamera.addCallbackBuffer(mPreviewBuffer);
				}
			}
			catch (Exception e)
			{
				MPLog.w(TAG, "camera get parameters failed");
			}
			// This sits outside the try, so it is installed even when parameter setup failed.
			this.mCamera.setPreviewCallbackWithBuffer(mCallback);

			mCamera.cancelAutoFocus();
			// A fixed orientation from the constructor is used as given, except that 0 becomes 180
			// on one device identified by Build.PRODUCT and Build.MODEL.
			if(mDisplayOri != -1)
			{
				if(mDisplayOri == 0 
						&& "bullhead".equals(android.os.Build.PRODUCT) && "Nexus 5X".equals(android.os.Build.MODEL))
				{
					mDisplayOri = 180; 
				}
				mCamera.setDisplayOrientation(mDisplayOri);
			}
			else				
				setCameraDisplayOrientation(mCameraIndex, mCamera);
		}
	}
	
	/**
	 * Any flash mode other than torch switches to torch, including null, which getFlashMode
	 * returns on devices without flash. Returns the new torch state, or false when no camera is
	 * open.
	 */
	public boolean switchFlash()
	{
		boolean mFlash = false;
		Parameters parameters = null;
		if (mCamera != null) 
		{
			parameters = mCamera.getParameters();
			String mode = parameters.getFlashMode();
			if (Parameters.FLASH_MODE_TORCH.equals(mode)) 
			{
				parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
				mFlash = false;
			} 
			else 
			{
				parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
				mFlash = true;
			}
			mCamera.setParameters(parameters);
		}
		return mFlash;
    }
	
	public boolean isAutoFocusing()
	{
		if (autoFocusManager != null)
		{
			return autoFocusManager.isFocusing();			
		}
		return false;
	}
	
	/**
	 * mContext must be an Activity, because the display rotation is read through its window
	 * manager; the cast fails for any other context.
	 */
	@SuppressLint("NewApi")
	private void setCameraDisplayOrientation(int cameraId, Camera camera)
	{
		CameraInfo info= new CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		int rotation= ((Activity)mContext ).getWindowManager().getDefaultDisplay()
			.getRotation();
		int degrees= 0;
		switch (rotation)
		{
			case Surface.ROTATION_0:
				degrees= 0;
				break;
			case Surface.ROTATION_90:
				degrees= 90;
				break;
			case Surface.ROTATION_180:
				degrees= 180;
				break;
			case Surface.ROTATION_270:
				degrees= 270;
				break;
		}

		int result;
		// Front example: mounting 270 with the display at 0 gives (270 + 0) % 360 = 270, then (360
		// - 270) % 360 = 90.
		if (info.facing == CameraInfo.CAMERA_FACING_FRONT)
		{
			result = (info.orientation + degrees) % 360;
			result = (360 - result) % 360;  // compensate the mirror
		}
		else
		{  // back-facing
			// Back example: mounting 90 with the display at 0 gives (90 - 0 + 360) % 360 = 90. The
			// added 360 keeps the result non-negative when degrees exceeds the mounting angle.
			result = (info.orientation - degrees + 360) % 360;
		}
		MPLog.d(TAG, "rotation = " + rotation + ", degrees = " + degrees
				+ ", result = " + result + ",info.orientation = " + info.orientation);
		// The same device-specific override as in initCamera: a computed 0 becomes 180 on that
		// model only.
		if(result == 0 
				&& "bullhead".equals(android.os.Build.PRODUCT) && "Nexus 5X".equals(android.os.Build.MODEL))
		{
			result = 180;	
		}
		camera.setDisplayOrientation(result);
	}
	
	public void openFlash()
	{
		if (mCamera != null)
		{
			 Camera.Parameters parameters = mCamera.getParameters();
			 parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);  
			 mCamera.setParameters(parameters);
		}
	}
	
	public void closeFlash()
	{
		if (mCamera != null)
		{
			 Camera.Parameters parameters = mCamera.getParameters();
			 parameters.setFlashMode(Parameters.FLASH_MODE_OFF); 
			 mCamera.setParameters(parameters);
		}
	}
	
	/**
	 * An IOException is only logged, and the camera is left without a display target.
	 */
	public void setPreviewHolder(SurfaceHolder surface)
	{
		if (this.mCamera != null)
		{
			try
			{
				this.mCamera.setPreviewDisplay(surface);
			}
			catch (IOException e)
			{
				MPLog.e(TAG,e.getMessage());
			}
		}
	}
	
	/**
	 * Works in two passes, each taking the size whose pixel count is nearest w*h. The first pass
	 * considers only sizes whose width/height ratio is within 0.1 of w/h, and the second considers
	 * all sizes and runs only when the first finds none. The caller's list is sorted by area in
	 * place, so on equal differences the smaller size wins. Returns null for a null list.
	 */
	private  Camera.Size getOptimalPreviewSize(
			List<Camera.Size> sizes, int w, int h)
	{
		final double ASPECT_TOLERANCE= 0.1d;
		if (sizes == null)
			return null;

		Camera.Size optimalSize= null;
		// With a portrait screen, say w 1080 and h 1920, the target is 0.5625. A landscape size
		// like 1920x1080 has ratio 1.78 and fails the tolerance, so the area pass picks 1920x1080
		// with difference 0.
		double targetRatio= (double) w / h;

		List<Camera.Size> OptimalSizeList= new ArrayList<Camera.Size>();
		Collections.sort(sizes, new CameraSizeComparator());
		String str = "support==>";
		for (Iterator<Camera.Size> iterator = sizes.iterator(); iterator.hasNext();) 
		{
			Camera.Size size = iterator.next();
			str += size.width + "x" + size.height + (iterator.hasNext() ? ", " : "");
		}	
		MPLog.i(TAG, str);	
		for (Camera.Size size : sizes)
		{
			double ratio = (double) size.width / size.height;
			if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
				continue;
			OptimalSizeList.add(size);
		}

		if (OptimalSizeList.size() > 0)
		{
			int minDiff= Integer.MAX_VALUE;
			for (Camera.Size size : OptimalSizeList)
			{
				int diff= Math.abs(size.height * size.width - w * h);
				if (diff < minDiff)
				{
					optimalSize= size;
					minDiff= diff;
				}
			}
		}

		if (optimalSize == null)
		{
			int min=  Integer.MAX_VALUE;
			for (Camera.Size size : sizes)
			{
				int diff= Math.abs(size.height * size.width - w * h);
				if (diff < min)
				{
					optimalSize= size;
					min= diff;
				}
			}
		}
		return optimalSize;
	}
	

	/**
	 * Sorts the caller's list by ascending area and returns the last entry; an empty list makes
	 * get(-1) throw.
	 */
	private Camera.Size getMaxPicSize(List<Camera.Size> sizes)
	{
		Collections.sort(sizes,new CameraSizeComparator());
		return sizes.get(sizes.size() - 1);
	}
	
	/**
	 * The value is in compensation steps and must lie between getMinExposureCompensation and
	 * getMaxExposureCompensation, or setParameters throws.
	 */
	public void setExposure(int valu)
	{
		if (mCamera != null)
		{
			Camera.Parameters parameters = mCamera.getParameters();
			parameters.setExposureCompensation(valu);
			mCamera.setParameters(parameters);
		}
	}
	
	public int getExposure()
	{
		// -100 is returned when no camera is open.
		int ret = -100;
		if (mCamera != null)
		{
			Camera.Parameters parameters = mCamera.getParameters();
			ret = parameters.getExposureCompensation();
		}
		return ret;
	}


	public void setCameraOrientation(int orientation)
	{
		if (mCamera != null)
		{
			mCamera.setDisplayOrientation(orientation);
		}
	}

	/**
	 * Flips the facing index, releases the camera, then opens, configures, attaches the holder and
	 * starts the preview again, sized by the screen's pixel dimensions. OpenCamera is overridable,
	 * so a subclass's open logic runs here. Without an open camera nothing changes.
	 */
	public void switchCamera(SurfaceHolder holder)
	{
		if (mCamera == null)
			return;

		if (mCameraIndex == CAMERA_FACING_FRONT)
		{
			mCameraIndex= CAMERA_FACING_BACK;
		}
		else
		{
			mCameraIndex= CAMERA_FACING_FRONT;
		}
		mCamera.setPreviewCallback(null);
		mCamera.stopPreview();
		mCamera.release();
		mCamera= null;
		OpenCamera();
		this.initCamera(mContext.getResources().getDisplayMetrics().widthPixels,
				mContext.getResources().getDisplayMetrics().heightPixels);

		setPreviewHolder(holder);
		this.startPreview();
	}


	/**
	 * Scores each range by how far target*1000 lies below its minimum or above its maximum; when
	 * the target is inside, the score is the distance to the nearer end. For target 25, [15000,
	 * 30000] scores min(10000, 5000) = 5000, and [7000, 24000] scores 1000 and wins. The first
	 * lowest score is kept, and an empty list yields {0, 0}.
	 */
	@SuppressLint("NewApi")
	private int[] determineClosestSupportedFramerate(Camera.Parameters params,
													 int distancdedFps)
	{
		int[] selectedFpsRange= new int[2];
		List<int[]> supportedFpsRanges= params.getSupportedPreviewFpsRange();
		
		String str = "support framerate: ";
		int minDiff= Integer.MAX_VALUE;
		for (Iterator<int[]> iterator = supportedFpsRanges.iterator(); iterator.hasNext();) 
		{			
			int[] range= (int[]) iterator.next();
			str += (range[0]/1000)+ "-" + (range[1]/1000)+ "fps" + (iterator.hasNext() ? ", " : "");
			int deltaMin= (distancdedFps * 1000) < range[0] ? range[0]
					- (distancdedFps * 1000) : (distancdedFps * 1000) > range[1] ? (distancdedFps * 1000)
					- range[1]
					: (distancdedFps * 1000) - range[0] < range[1]
							- (distancdedFps * 1000) ? (distancdedFps * 1000)
							- range[0] : range[1] - (distancdedFps * 1000);
			if (minDiff > deltaMin)
			{
				minDiff= deltaMin;
				selectedFpsRange= range;
			}
		}

		MPLog.i(TAG, String.format(Locale.getDefault(), "support==>%s \n set framerate-->%d adapte ==>min:%d  max:%d" , str, distancdedFps,selectedFpsRange[0],selectedFpsRange[1]));
		return selectedFpsRange;
	}
	
	/**
	 * Matches on pixel count alone, ignoring aspect ratio. Asking for 1280x720 (921600 pixels)
	 * with 1280x960 and 960x720 supported picks 960x720, a difference of 230400 against 307200.
	 * The first size with the smallest difference wins.
	 */
	private Camera.Size determineClosestSupportedResolution( Camera.Parameters params,
			 int width , int height)
	{
		int minDiff= Integer.MAX_VALUE;
		Camera.Size selectedSize = null;
		List<Camera.Size> presizes =  params.getSupportedPreviewSizes();
		
		String str = "support==>";
		
		for(Iterator<Camera.Size> iterator = presizes.iterator();iterator.hasNext();)
		{
			Camera.Size si = iterator.next();
			str += si.width + "x" + si.height + (iterator.hasNext() ? ", " : "");
			int deltaMin= Math.abs(width*height - si.width*si.height);
			if (minDiff > deltaMin)
			{
				minDiff= deltaMin;
				selectedSize = si;
			}
		}
		MPLog.i(TAG, str);
		MPLog.i(TAG, "select optimal Size ==>" + selectedSize.width + "x" + selectedSize.height);	
		if (width != selectedSize.width || height != selectedSize.height)
		{
			MPLog.i(TAG, "setting not support,modify to ==>" + selectedSize.width + "x" + selectedSize.height);
		}
		
		return selectedSize;
	}
	
	
	public int getCurrentCameraId()
	{
		return mCameraIndex; 
	}
	
	public int getCurrentPreviewWidth()
	{
		if (mPreSize == null) {
			return 0;
		}
		return mPreSize.width;
	}
	
	public int getCurrentPreviewHeight()
	{
		if (mPreSize == null) {
			return 0;
		}
		return mPreSize.height;
	}
	
	/**
	 * Orders sizes by ascending pixel count. Equal areas compare as 0, and because
	 * Collections.sort is stable, such sizes keep their original relative order.
	 */
	private static class CameraSizeComparator implements Comparator<Camera.Size>
	{
		public int compare(Camera.Size lhs, Camera.Size rhs)
		{
			return lhs.width * lhs.height == rhs.width * rhs.height ? 0
					: lhs.width * lhs.height > rhs.width * rhs.height ? 1 : -1;
		}
	}
	
	public int getOpenCamRes()
	{
		return mCamOpenRes;
	}

	
	
}

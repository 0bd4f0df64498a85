/*
 * Base activity that lets a subclass get images from the camera or an in-app gallery picker,
 * optionally crop them, and receive the processed file paths through callbacks. showChooseWay
 * either shows a source popup once camera and storage permissions are granted or goes straight to
 * the gallery. Each source is launched for a result and routed back through onActivityResult.
 * Single images may first pass through the system crop activity, whose output file is kept in a
 * field between launch and result. Accepted images then get background orientation adjustment
 * before showImageChangedCallback, while dismissals, denials and cancelled results end in
 * onSelectCancel.
 */
package com.zaldavan.orm.lib.cibase.image;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.image.IImage;
import com.zaldavan.orm.base.ui.dialog.LoadingDialog;
import com.zaldavan.orm.base.ui.page.BaseFragmentActivity;
import com.zaldavan.orm.base.ui.page.NtFragActivity;
import com.zaldavan.orm.base.utils.DirUtils;
import com.zaldavan.orm.base.utils.FileUtils;
import com.zaldavan.orm.base.utils.PermissionUtils;
import com.zaldavan.orm.base.utils.RLToast;
import com.zaldavan.orm.base.utils.logger;
import com.zaldavan.orm.lib.ci.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @desc: 图片选择并视图变换
 */
public abstract class RLPicActivity extends BaseFragmentActivity {
	/**
	 * MIME type given with the source Uri to the crop intent.
	 */
	private static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Request codes that onActivityResult matches to tell camera, crop and gallery results apart;
	 * each must differ from the others.
	 */
	private static final int RESULTCODE_CAMARA = 0x191;
	private static final int RESULTCODE_ZOON = 0x192;
	private static final int RESULTCODE_LOCALIMAGE = 0x193;
	/**
	 * Passed with each path to IImage.adjustOritation in the background step.
	 */
	private static final int PICTURE_QUALITY = 80;

	/**
	 * Path of the pending camera capture, or of the gallery pick being cropped. It is set before
	 * launching, read back when the result arrives, and emptied on a cancelled result.
	 */
	private String photoCamaraPath;
	private String photoCamaraName = "";
	/**
	 * Crop output file, created just before the crop activity is launched; its existence is
	 * checked when the crop result arrives.
	 */
	private File changedImageFile = null;

	/**
	 * Tells the popup's dismiss listener whether a dismissal counts as a cancel. The camera and
	 * gallery buttons clear it before dismissing, so picking a source does not report
	 * onSelectCancel.
	 */
	private boolean needDismissCallCancel = true;

	@Override
	@NotProguard
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	@NotProguard
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 是否需要拍照选择
	 */
	@NotProguard
	public boolean needCamara() {
		return true;
	}

	/**
	 * 是否一次性选择多张照片
	 */
	@NotProguard
	public boolean canSelectManyPic() {
		return false;
	}

	/**
	 * 默认实现图片选择
	 */
	@NotProguard
	public void showChooseWay(View t) {
		// With the camera disabled the gallery opens directly, with no permission request.
		if (needCamara()) showPopupWindowJuBao(getRLActivity(), t);
		else selectPic();
	}

	/**
	 * 选择图片:拍照和相册
	 */
	private void showPopupWindowJuBao(final Activity mContext, View t) {
		// The popup is built only after camera and storage permissions are granted; a denial
		// reports onSelectCancel instead.
		requestPermission(new PermissionUtils.REQUESTCODE[]{PermissionUtils.REQUESTCODE.CODE_CAMERA, PermissionUtils.REQUESTCODE.CODE_STORAGE}, new PermissionUtils.PermissionGrant() {
			@Override
			public void onPermissionGranted(PermissionUtils.REQUESTCODE requestCode) {
				// Reset each time the popup opens, since an earlier button press may have left it
				// false.
				needDismissCallCancel = true;
				View localView = LayoutInflater.from(mContext).inflate(R.layout.orm_widget_ba_camara_gallery_pop, null);
				final PopupWindow localPopupWindow = new PopupWindow(localView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
				localPopupWindow.setTouchable(true);
				localPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						if (needDismissCallCancel) onSelectCancel();
					}
				});
				localPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View paramAnonymousView, MotionEvent paramAnonymousMotionEvent) {
						return false;
					}
				});
				localView.findViewById(R.id.camaraBtn).setOnClickListener(new View.OnClickListener() {
					public void onClick(View paramAnonymousView) {
						needDismissCallCancel = false;
						localPopupWindow.dismiss();
						selectCamara();
					}
				});
				localView.findViewById(R.id.galleryBtn).setOnClickListener(new View.OnClickListener() {
					public void onClick(View paramAnonymousView) {
						needDismissCallCancel = false;
						localPopupWindow.dismiss();
						selectPic();
					}
				});
				localView.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
					public void onClick(View paramAnonymousView) {
						// The flag is already true from when the popup opened, so dismissing here
						// reports onSelectCancel.
						localPopupWindow.dismiss();
						needDismissCallCancel = true;
					}
				});
				localPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.orm_widget_rl_baise_tu));
				localPopupWindow.showAtLocation(t, Gravity.BOTTOM, 0, 0);
			}

			@Override
			public boolean isDefaultHandleDenied() {
				return true;
			}

			@Override
			public void onPermissionDenied(PermissionUtils.REQUESTCODE requestCode) {
				onSelectCancel();
			}
		});

	}

	/**
	 * 一次性选择多少张照片
	 */
	@NotProguard
	public int selectPicCount(){
		return 1;
	}
	/**
	 * 相册
	 */
	private void selectPic() {
		// A count of zero or less opens nothing and fires no callback.
		if (selectPicCount()>0) {
			Bundle localBundle = new Bundle();
			// The picker reads the multi-select flag and the maximum count under these keys. It
			// returns its selection as a List<String> under extra_first.
			localBundle.putBoolean("extra_first", canSelectManyPic());
			localBundle.putInt("extra_second", selectPicCount());
			NtFragActivity.accessInForResult(this, ImageSwitcherFragment.class, localBundle, RESULTCODE_LOCALIMAGE);
		}
	}

	/**
	 * 相机
	 */
	private void selectCamara() {
		// The timestamped name puts each capture in a new file in the picture directory.
		photoCamaraName = System.currentTimeMillis() + "_photo.jpg";
		photoCamaraPath = DirUtils.getInstance().getPicDir() + photoCamaraName;
		Intent getPhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri mUri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			ContentValues contentValues = new ContentValues(1);
			contentValues.put(MediaStore.Images.Media.DATA, photoCamaraPath);
			mUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
		} else {
			mUri = Uri.fromFile(new File(photoCamaraPath));
		}
		getPhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
		getPhotoIntent.setFlags(4194304);
		startActivityForResult(getPhotoIntent, RESULTCODE_CAMARA);
	}

	/**
	 * 剪切的url 自动为本地的图片，并且使用这个图片
	 */
	private void startPhotoZoomForBitmap(Uri src) {
		logger.e("changed to :" + getImageW() + "---" + getImageH());
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(src, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		// Width and height set both the crop ratio and the output size; for example, 300 and 200
		// give a 3:2 crop saved as 300×200 pixels.
		intent.putExtra("aspectX", getImageW());
		intent.putExtra("aspectY", getImageH());
		intent.putExtra("outputX", getImageW());
		intent.putExtra("outputY", getImageH());
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		String path = DirUtils.getInstance().getPicDir() + System.currentTimeMillis() + "_photo_changed.jpg";
		// Kept in a field because the crop result is read later in onActivityResult.
		changedImageFile = new File(path);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(changedImageFile));
		startActivityForResult(intent, RESULTCODE_ZOON);
	}

	@NotProguard
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 0 is Activity.RESULT_CANCELED; a request cancelled this way clears the pending camera
		// path and reports onSelectCancel.
		if (resultCode == 0) {
			photoCamaraName = "";
			photoCamaraPath = "";
			onSelectCancel();
			return;
		}
		try {
			if (requestCode == RESULTCODE_CAMARA) {// 拍照-输出
				// Cropping applies only in single-image mode; if the captured file does not exist,
				// nothing further happens.
				if (needChangeImage() && !canSelectManyPic()) {
					File savePath = new File(photoCamaraPath);
					if (savePath.exists()) {
						startPhotoZoomForBitmap(Uri.fromFile(savePath));
					}
				} else {
					prepareImage(photoCamaraPath, false);
				}
			} else if (requestCode == RESULTCODE_ZOON) {// 缩放-输出
				// Missing result data or missing crop output ends handling here, with neither
				// callback fired.
				if (data == null || changedImageFile == null || (!changedImageFile.exists())) {
					return;
				}
				prepareImage(changedImageFile.getAbsolutePath(), false);
			} else if (requestCode == RESULTCODE_LOCALIMAGE) {// 本地图片选择-输出
				logger.e("data------>" + data);
				if (data != null) {
					@SuppressWarnings("unchecked")
					List<String> result = (List<String>) data.getSerializableExtra("extra_first");
					if (needChangeImage() && !canSelectManyPic()) {
						// Only the first picked path is cropped. The stored name keeps its leading
						// slash, so /sdcard/a.jpg gives /a.jpg.
						photoCamaraPath = result.get(0);
						photoCamaraName = photoCamaraPath.substring(photoCamaraPath.lastIndexOf("/"));
						File savePath = new File(photoCamaraPath);
						if (savePath.exists()) {
							startPhotoZoomForBitmap(Uri.fromFile(savePath));
						} else {
							RLToast.showRLToast(this, getString(R.string.cw_post_error_image));
						}
					} else {
						prepareImage(result, false);
					}
				} else {
					RLToast.showRLToast(this, getString(R.string.cw_post_error_image));
				}
			}
		} catch (Exception e) {
			// Any exception in the routing above is only logged, and neither callback runs.
			logger.e(e);
		}
	}

	/**
	 * 是否需要对图片操作<文件大小调整和尺寸调整>
	 */
	@NotProguard
	public boolean needChangeImage() {
		return true;
	}

	/**
	 * Wraps a single path so both sources share the list-based processing.
	 */
	private void prepareImage(final String changedPath, final boolean needDelete) {
		List<String> list = new ArrayList<String>();
		list.add(changedPath);
		prepareImage(list, needDelete);
	}

	/**
	 * 把图片转向，并且按需删除旧文件
	 */
	private void prepareImage(final List<String> changedPath, final boolean needDelete) {
		// Runs orientation adjustment off the UI thread behind a loading dialog, then hands the
		// new paths over on the UI thread.
		new AsyncTask<Void, Void, String>() {
			LoadingDialog dialog = null;
			List<String> realTempPaths = new ArrayList<String>();

			@Override
			protected String doInBackground(Void... params) {
				for (String path : changedPath) {
					// Returned paths are collected in input order, so callback index i matches
					// input index i. When needDelete is set, the source file is removed after
					// conversion.
					String newPath = IImage.adjustOritation(path, PICTURE_QUALITY);
					realTempPaths.add(newPath);
					if (needDelete) FileUtils.deleteFile(path);
				}
				// The result string is always null; the paths travel through realTempPaths
				// instead.
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				finishPreparing(result);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = new LoadingDialog(getRLActivity());
				dialog.show();
			}

			protected void finishPreparing(String result) {
				super.onPostExecute(result);
				// The callback runs before the dialog is dismissed.
				showImageChangedCallback(realTempPaths);
				dialog.dismiss();
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
				dialog.dismiss();
			}
		}.execute();
	}

	/**
	 * 选择了图片的回调
	 */
	@NotProguard
	public void showImageChangedCallback(List<String> imagePaths) {

	}

	/**
	 * 取消选择的回调
	 */
	@NotProguard
	public void onSelectCancel() {

	}

	/**
	 * 修改需要的图片尺寸
	 */
	@NotProguard
	public int getImageW() {
		// Crop width in pixels, read from a dimension resource; subclasses can override it and the
		// height to change the crop ratio and output size.
		return getResources().getDimensionPixelSize(R.dimen.orm_widget_image_default_width);
	}

	/**
	 * 修改需要的图片尺寸
	 */
	@NotProguard
	public int getImageH() {
		return getResources().getDimensionPixelSize(R.dimen.orm_widget_image_default_hight);
	}
}

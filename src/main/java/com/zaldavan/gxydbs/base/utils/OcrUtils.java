/*
 * Captures a photo of the front or back of an ID card through the OCR SDK's camera screen, sends
 * it for recognition and passes the recognized fields to a callback as a map. startCamera has to
 * run first, because it stores the context and activity that onActivityResult and recognizeIdCard
 * use later. The host activity forwards its results to onActivityResult: for code 102 it picks the
 * fixed front or back file, and for 201 and 202 it turns the returned image URI into a path.
 * recognizeIdCard shows a progress dialog, and both listener callbacks dismiss it.
 */
package com.zaldavan.gxydbs.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class OcrUtils {
	/**
	 * Created on the first getInstance call and shared by every caller afterwards.
	 */
	private static OcrUtils instance; 
	private   BaseActivity activity;
	/**
	 * Set only by startCamera; getPathFromUri, recognizeIdCard and the 102 branch all read it, so
	 * it is null until startCamera has run.
	 */
	private static Context context;
	public static OcrUtils getInstance(){
		if(instance==null){
			instance=new OcrUtils();
		}
		return instance;
	}
	/**
	 * Only "Z", in any case, selects the front side; any other value, including null, selects the
	 * back.
	 */
	public void startCamera(Context context1,String type){
		context=context1;
		// The cast throws unless the caller is a BaseActivity.
		activity=(BaseActivity)context1;
		Intent intent = new Intent(context1, CameraActivity.class);
		if("Z".equalsIgnoreCase(type)){
			intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH, getFrontPicFile(context1).getAbsolutePath());
			intent.putExtra(CameraActivity.KEY_CONTENT_TYPE, CameraActivity.CONTENT_TYPE_ID_CARD_FRONT);
		}else{
			intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH, getBackPicFile(context1).getAbsolutePath());
			intent.putExtra(CameraActivity.KEY_CONTENT_TYPE, CameraActivity.CONTENT_TYPE_ID_CARD_BACK);
		}
		// 102 is the request code that onActivityResult handles for this camera screen.
		activity.startActivityForResult(intent, 102);
	}
	/**
	 * Each request code is checked on its own; other codes, and results that are not RESULT_OK,
	 * are ignored.
	 */
	public void   onActivityResult(int requestCode,int resultCode,Intent data,final CallbackWithObjectHandler handler){
		
		if (requestCode == 201 && resultCode == Activity.RESULT_OK) {
			// Resolves the picked image's URI to a file path before recognition.
			String filePath = getPathFromUri(data.getData());
			recognizeIdCard("front", filePath,handler);
		}
		
		if (requestCode == 202 && resultCode == Activity.RESULT_OK) {
			String filePath = getPathFromUri(data.getData());
			recognizeIdCard("back", filePath,handler);
		}
		if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
			if(data!=null){
				   // The camera screen sends back the content type it was started with, which
				   // tells which of the two fixed files holds the new photo.
				   String contentType = data.getStringExtra(CameraActivity.KEY_CONTENT_TYPE);
                   String frontPic=getFrontPicFile(context).getAbsolutePath();
                   String backPic=getBackPicFile(context).getAbsolutePath();
		            if (!TextUtils.isEmpty(contentType)) {
		                if (CameraActivity.CONTENT_TYPE_ID_CARD_FRONT.equals(contentType)) {
		                	try{
		                		recognizeIdCard("front",frontPic,handler);
		                	}catch (Exception e) {
		                		// Closes the progress dialog that recognizeIdCard opened, if the
		                		// call throws before the listener runs.
		                		AnimDialogHelper.dismiss();
							}
		                } else if (CameraActivity.CONTENT_TYPE_ID_CARD_BACK.equals(contentType)) {
		                	try{
		                		recognizeIdCard("back", backPic,handler);
		                	}catch (Exception e) {
		                		AnimDialogHelper.dismiss();
							}
		                }
		            }
			}
		}
	}
	/**
	 * The name is fixed and the file sits in the app's internal files directory, so each front
	 * capture overwrites the previous one.
	 */
	public  File getFrontPicFile(Context context) {
		return new File(context.getFilesDir(), "fpic.jpg");
	}
	
	public  File getBackPicFile(Context context) {
		return new File(context.getFilesDir(), "bpic.jpg");
	}

	/**
	 * Falls back to the URI's own path when the resolver returns no cursor; otherwise reads the
	 * DATA column of the first row.
	 */
	private  String getPathFromUri(Uri uri) {
		Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
		if (cursor == null) {
			return uri.getPath();
		} else {
			cursor.moveToFirst();
			int idx = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			String res = cursor.getString(idx);
			cursor.close();
			return res;
		}

	}
	private static String name="",idNumber="",signDate="",expiryDate="",gender="",ethnic="",birthday="",address="",issueAuthority="";
	private void recognizeIdCard(String  type,String path,final CallbackWithObjectHandler handler) {
		AnimDialogHelper.alertProgressMessage(context);
		IDCardParams param = new IDCardParams();
		param.setImageFile(new File(path));
		// 设置身份证正反面
		param.setIdCardSide(type);
		// 设置方向检测
		param.setDetectDirection(true);
		// 设置图像参数压缩质量0-100
		param.setImageQuality(20);

		// Runs asynchronously, so the map reaches the handler later, inside onResult.
		OCR.getInstance().recognizeIDCard(param, new OnResultListener<IDCardResult>() {
			@Override
			public void onResult(IDCardResult result) {
				AnimDialogHelper.dismiss();
				// A null result only closes the dialog; the handler is not called.
				if (result != null) {
					if(result.getName()!=null)
						name=result.getName().toString();
					if(result.getIdNumber()!=null)
						idNumber=result.getIdNumber().toString(); 
					if(result.getSignDate()!=null)
						{signDate=result.getSignDate().toString();
						// Turns an eight-digit date into dashed form, e.g. "20200115" becomes
						// "2020-01-15"; the value needs at least eight characters.
						signDate=signDate.substring(0, 4)+"-"+signDate.substring(4, 6)+"-"+signDate.substring(6, 8);
						}
					if(result.getExpiryDate()!=null){
						expiryDate=result.getExpiryDate().toString();
						expiryDate=expiryDate.substring(0, 4)+"-"+expiryDate.substring(4, 6)+"-"+expiryDate.substring(6, 8);
					}
					if(result.getAddress()!=null)
						address=result.getAddress().toString();
					if(result.getBirthday()!=null){
						birthday=result.getBirthday().toString();
                        birthday=birthday.substring(0, 4)+"-"+birthday.substring(4, 6)+"-"+birthday.substring(6, 8);
					}
					if(result.getGender()!=null)
						gender=result.getGender().toString();
					if(result.getEthnic()!=null)
						ethnic=result.getEthnic().toString();
					if(result.getIssueAuthority()!=null)
						issueAuthority=result.getIssueAuthority().toString();
					// The map keys are what the handler receives; the date keys hold the dashed
					// form.
					Map<String, Object> map=new HashMap<String, Object>();
					map.put("xm", name);
					map.put("sfzh", idNumber);
					map.put("signDate", signDate);
					map.put("expiryDate", expiryDate);
					map.put("dz", address);
					map.put("csrq", birthday);
					map.put("xb", gender);
					map.put("mz", ethnic);
					map.put("fzjg", issueAuthority);
					handler.onCallback(map);
				}
			}
			@Override
			public void onError(OCRError error) {
				// On failure the dialog is closed and the handler is never called.
				AnimDialogHelper.dismiss();
			}
		});
	}
	/**
	 * The token result is ignored, and errors are only printed.
	 */
	public void initAccessToken(Context context) {
		OCR.getInstance().initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
			@Override
			public void onResult(AccessToken result) {
			}
			@Override
			public void onError(OCRError error) {
				error.printStackTrace();
			}
		}, context,"YOUR_API_KEY","YOUR_SECRET_KEY");
	}
}

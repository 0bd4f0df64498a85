/*
 * Loads raw-resource images as bitmaps through one lazily created shared instance, and turns
 * bitmaps into Base64 JPEG text. loadRawBitmap keeps the opened stream and both decoded bitmaps in
 * fields, so closeStream and release act on whatever the latest load left there. release also
 * drops the shared instance, so the next getInstance builds a fresh one.
 */
package com.zaldavan.gxydbs.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Bitmap操作类
 * 
 */
public class BitmapUtils {
	private static  volatile   BitmapUtils instance;
	Context context;
	InputStream inputStream;
	Bitmap lastBitmap,copiedBitmap;
	//单例模式
	private BitmapUtils(Context context) {
		this.context = context;
	}

	/**
	 * Double-checked locking on the volatile field creates a single instance. A context passed on
	 * later calls is ignored until release clears the instance.
	 */
	public static BitmapUtils getInstance(Context context) {

		if (instance == null) {
			synchronized (BitmapUtils.class) {
				if (instance == null) {
					instance = new BitmapUtils(context);
				}
			}
		}
		return instance;
	}

	/**
	 * 读取raw文件夹下的文件
	 * 
	 * @param id
	 * @param config
	 * @return
	 */
	public Bitmap loadRawBitmap(int id, Bitmap.Config config) {
		inputStream = context.getResources()
				.openRawResource(id);
		lastBitmap = BitmapFactory.decodeStream(inputStream);
		// Returns a mutable copy in the requested config; if copy yields null, the decoded
		// original is returned instead.
		copiedBitmap = lastBitmap.copy(config, true);
		if(copiedBitmap==null){
			return lastBitmap;
		}else{
			return copiedBitmap;
		}
	}
	public void release(){

		// 回收图片 释放内存
		if(!lastBitmap.isRecycled()){
			lastBitmap.recycle();
		}
		if(!copiedBitmap.isRecycled()){
			copiedBitmap.recycle();
		}
		if(instance!=null){
			instance=null;
		}
	}
	/**
	 * Closes the stream from the last load, and clears the field even when close throws.
	 */
	public void closeStream(){
		try{

			if(inputStream!=null) {
				inputStream.close();
				inputStream = null;
			}
		}catch(Exception e){
			inputStream = null;
			e.printStackTrace();
		}
	}

	/**
	 * 将bitmap转换为base64字符串
	 * @param bit
	 * @return
	 */
	public static String bitmapToBase64(Bitmap bit){
		// A null bitmap yields an empty string rather than an exception.
		if(bit == null){
			return "";
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Encodes as JPEG at quality 80, so transparency is dropped. The Base64 DEFAULT flag then
		// wraps the output with line breaks.
		bit.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
	}

}

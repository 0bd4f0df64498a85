/*
 * Fronts a download implementation loaded by reflection. The single instance, made on the first
 * getInstance call, tries to create com.zaldavan.orm.lib.cibase.download.DownloadManager through
 * Class.forName and keep it as an IDownload. Every public method then forwards its arguments to
 * that object, catching and logging any exception it throws. If loading failed, the field stays
 * null and each call does nothing, returning null, false or an empty string as its return type
 * requires.
 */
package com.zaldavan.orm.base.dl;

import android.app.Activity;
import android.content.Context;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.base.utils.logger;

import java.util.List;

/**
 * description: 下载库Factory 
 */
final public class DlFactory {
	private static DlFactory instance;
	/**
	 * Null when the implementation could not be loaded; every method checks it before forwarding.
	 */
	private IDownload downloadManager;

	@NotProguard
	public static final DlFactory getInstance(Context context) {
		// The first call creates the instance; later calls return that same object.
		if (instance == null)
			instance = new DlFactory(context);
		return instance;
	}

	private DlFactory(Context context) {
		try{
		if(StringUtils.notNull("com.zaldavan.orm.lib.cibase.download.DownloadManager"))
		{
			// Needs the class on the classpath with a no-arg constructor and implementing
			// IDownload; a missing class, a failed construction or a failed cast all land in the
			// catch, leaving downloadManager null.
			downloadManager = (IDownload)Class.forName("com.zaldavan.orm.lib.cibase.download.DownloadManager").newInstance();
		}else {
			logger.e("--------------your project not implement IHttpExec--------------");
		}
		}catch (Exception e){
			logger.myerror("class not found");
		}
	}

	@NotProguard
	public String getAction_CALLBACK_CAREATE() {
		try{
			if(downloadManager!=null){
				return downloadManager.getAction_CALLBACK_CAREATE();
			}
		}catch(Exception e){
			logger.e(e);
		}
		// Null here means either that no implementation is loaded, that the call threw, or that
		// the implementation itself returned null.
		return null;
	}

	@NotProguard
	public  String getAction_DOWNLOADCHANGE() {
		try{
			if(downloadManager!=null){
				return downloadManager.getAction_DOWNLOADCHANGE();
			}
		}catch(Exception e){
			logger.e(e);
		}
		return null;
	}

	@NotProguard
	public void create(String title, String url, String localPath, String picUrl,
			int fileType, int handleType, String groupId, String groupName, String groupPicUrl, String tag){
		try{
			if(downloadManager!=null){
				downloadManager.create(title, url, localPath, picUrl, fileType, handleType, groupId, groupName, groupPicUrl, tag);
			}
		}catch(Exception e){
			logger.e(e);
		}
	}

	/**
	 * Same as the ten-argument create but passes the extra strings on as varargs; a call with
	 * exactly ten arguments resolves to the other overload.
	 */
	@NotProguard
	public void create(String title, String url, String localPath, String picUrl,
			int fileType, int handleType, String groupId, String groupName, String groupPicUrl, String tag,String... args){
		try{
			if(downloadManager!=null){
				downloadManager.create(title, url, localPath, picUrl, fileType, handleType, groupId, groupName, groupPicUrl, tag,args);
			}
		}catch(Exception e){
			logger.e(e);
		}
	}

	@NotProguard
	public void openDownloadManager(Activity activity, int reqCode, String title){
		try{
			if(downloadManager!=null){
				downloadManager.openDownloadManager(activity, reqCode,title);
			}
		}catch(Exception e){
			logger.e(e);
		}
	}

	@NotProguard
	public void setDownloadingCount(int min){
		try{
			if(downloadManager!=null){
				downloadManager.setDownloadingCount(min);
			}
		}catch(Exception e){
			logger.e(e);
		}
	}

	@NotProguard
	public void startAll(){
		try{
			if(downloadManager!=null){
				downloadManager.startAll();
			}
		}catch(Exception e){
			logger.e(e);
		}
	}

	@NotProguard
	public void stopAll(Context context){
		try{
			if(downloadManager!=null){
				downloadManager.stopAll(context);
			}
		}catch(Exception e){
			logger.e(e);
		}
	}

	@NotProguard
	public void start(int id){
		try{
			if(downloadManager!=null){
				downloadManager.start(id);
			}
		}catch(Exception e){
			logger.e(e);
		}
	}

	@NotProguard
	public void pause(int id){
		try{
			if(downloadManager!=null){
				downloadManager.pause(id);
			}
		}catch(Exception e){
			logger.e(e);
		}
	}

	@NotProguard
	public void pauseAll(){
		try{
			if(downloadManager!=null){
				downloadManager.pauseAll();
			}
		}catch(Exception e){
			logger.e(e);
		}
	}

	@NotProguard
	public boolean isExist(Context context,String picurl){
		try{
			if(downloadManager!=null){
				return downloadManager.isExist(context,picurl);
			}
		}catch(Exception e){
			logger.e(e);
		}
		// False is also the fallback when nothing is loaded or the lookup throws, so it does not
		// prove the url is absent.
		return false;
	}
	@NotProguard
	public  String isExist(Context context, List<String> picurls) {
		try{
			if(downloadManager!=null){
				return downloadManager.isExist(context,picurls);
			}
		}catch(Exception e){
			logger.e(e);
		}
		// Null fallback for the list lookup under the same two conditions.
		return null;
	}

	@NotProguard
	public  void deleteAll(){
		try{
			if(downloadManager!=null){
				downloadManager.deleteAll();
			}
		}catch(Exception e){
			logger.e(e);
		}
	}

	@NotProguard
	public  void deleteAllFile(){
		try{
			if(downloadManager!=null){
				downloadManager.deleteAllFile();
			}
		}catch(Exception e){
			logger.e(e);
		}
	}

	@NotProguard
	public  void delete(int id){
		try{
			if(downloadManager!=null){
				downloadManager.delete(id);
			}
		}catch(Exception e){
			logger.e(e);
		}
	}

	@NotProguard
	public  void deleteFile(int id){
		try{
			if(downloadManager!=null){
				downloadManager.deleteFile(id);
			}
		}catch(Exception e){
			logger.e(e);
		}
	}

	@NotProguard
	public  DownloadInfo queryDownloadInfobyUrl(Context context, String imgurl){
		try{
			if(downloadManager!=null){
				return downloadManager.queryDownloadInfobyUrl(context,imgurl);
			}
		}catch(Exception e){
			logger.e(e);
		}
		return null;
	}

	@NotProguard
	public  String queryDownloadItem(Context context, String url){
		try{
			if(downloadManager!=null){
				return downloadManager.queryDownloadItem(context,url);
			}
		}catch(Exception e){
			logger.e(e);
		}
		// Unlike the other lookups, this one falls back to an empty string rather than null.
		return "";
	}

}

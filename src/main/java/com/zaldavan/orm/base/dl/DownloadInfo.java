/*
 * Serializable record of one download task: source url and local path, grouping, sizes, progress,
 * speed and status, plus ten spare string fields. Two of those, extend9 and extend10, carry the
 * notification and auto-install flags as "1" or "0" through the boolean getters and setters.
 */
package com.zaldavan.orm.base.dl;

import com.zaldavan.orm.base.annotation.NotProguard;

import java.io.Serializable;

/**
 * fileName: DownloadInfo.java 
 * description: 下载库 
 */
@NotProguard
public class DownloadInfo  implements Serializable{
	/**
	 * 序列号
	 */
	private static final long serialVersionUID = 4943584279013096540L;

	/**
	 * 视频：0
	 */
	public static final int VIDEO = 0;

	/**
	 * 音频：1
	 */
	public static final int AUDIO = 1;

	/**
	 * 文档：2
	 */
	public static final int PDF =2;

	/**
	 * 图片：4
	 */
	public static final int PIC = 4;
	/**
	 * Office文件：3
	 */
	public static final int OFFICE = 3;

	/**
	 * 其它：5
	 */
	public static final int OTHER = 5;

	/**
	 * apk包：6
	 */
	public static final int APK = 6;

	public int downloadId;    //任务ID 下载添加后返回的ID
	
	public int fileType; //文件类型，取值见上方常量
	
	public String groupId;     //章节ID
	
	public String groupName;     //章节名称

	public String groupPicUrl;

	public String resId;     //资源ID

	public String tag;    //扩展字段

	public String title; //标题
	
	public String url; //文件url

	public String localPath; //本地保存路径
	
	public String picUrl; //图片url
	
	public long fileSize;//文件大小

	public long downloadSize;//下载大小
	
	public int handleType = 0;//处理意图类型，0无特殊意图
	
	public String extend1;	 //扩展字段
	
	public String extend2;	 //扩展字段
	
	public String extend3;	 
	
	public String extend4;	 
	
	public String extend5;	 
	
	public String extend6;	 
	
	public String extend7;	 
	
	public String extend8;	 
	
	public String extend9;// 是否显示系统通知 1是 0否
	
	public String extend10;// 下载完apk是否自动进行安装 1是 0否（默认不自动安装）

	public boolean getNotification(){
		// True only for exactly "1"; null, "0" or any other text reads as false.
		if("1".equals(extend9))
			return true;
		else
			return false;
	}

	public boolean getAutoInstallApk(){
		// Same rule as getNotification: only "1" turns auto install on.
		if("1".equals(extend10))
			return true;
		else
			return false;
	}

	public void setAutoInstallApk(boolean autoInstallApk){
		// Writes "1" or "0", the only values the getter tells apart.
		extend10 = autoInstallApk ? "1" : "0";
	}

	public void setNotification(boolean notify){
		extend9 = notify ? "1" : "0";
	}

	public int status;
	
	public int progress;//当前进度
	
	public int speed;//网络速度
	
	public int taskId;
	
	@Override
	public boolean equals(Object o) {
		if(o == null)
			return false;
		
		if(!(o instanceof DownloadInfo))
			return false;
		
		// Only downloadId is compared, so two records of the same task match even when their
		// progress or paths differ.
		return this.downloadId == ((DownloadInfo)o).downloadId;		
	}	
}

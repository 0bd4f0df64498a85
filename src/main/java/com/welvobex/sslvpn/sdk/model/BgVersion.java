/*
 * Plain holder for a download URL, a file name, a path and a version string; the name and path
 * have setters but no getters.
 */
package com.welvobex.sslvpn.sdk.model;

public class BgVersion {

	public void setImageName(String imageName) {
		ImageName=imageName;
	}
	public void setImagePath(String imagePath) {
		ImagePath=imagePath;
	}
	public String getVersion(){
		return Version;
	}
	public void setVersion(String version) {
		Version=version;
	}
	public String getUrl(){
		return url;
	}
	public void setUrl(String url) {
		this.url=url;
	}

	private String url;		//下载地址
	private String ImageName;		//文件名
	private String ImagePath;
	private String Version;		//版本
}

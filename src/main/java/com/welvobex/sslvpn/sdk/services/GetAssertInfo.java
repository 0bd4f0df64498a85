/*
 * Fetches and parses the image version list for the app's resource package. fetchVersionXml
 * downloads version.xml from the gateway over HTTPS, and fetchDefinitionJson downloads def.json as
 * text. parseVersionList and parseVersionFile turn a version.xml stream or a local file into
 * BgVersion entries through parseVersionXml. Both fetch methods set the process-wide
 * HttpsURLConnection defaults before connecting, and those defaults apply to every
 * HttpsURLConnection opened afterwards.
 */
package com.welvobex.sslvpn.sdk.services;

import android.util.Xml;

import com.welvobex.sslvpn.sdk.model.BgVersion;
import com.welvobex.sslvpn.sdk.tool.TrustAllSocket;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.xmlpull.v1.XmlPullParser;

public class GetAssertInfo {

	/**
	 * parseVersionXml treats these tag names as image entries and density folders; it ignores
	 * every other tag.
	 */
	private static final String[] imageNames;
	private static final String[] densityFolders;

	static {
		// 背景图片名称
		imageNames = new String[] { "background", "background_h", "logo",
				"default_v", "default_h", "listbackground", "listbackground_h" };
		densityFolders = new String[] { "android_hdpi", "android_mdpi",
				"android_xhdpi" };
	}

	/**
	 * Returns the open response stream only for HTTP 200 and null otherwise; the caller owns and
	 * reads the stream. Connection errors are thrown.
	 */
	public InputStream fetchVersionXml(String address, String port) throws Exception {
		
		// 不进行身份认证
		HttpsURLConnection.setDefaultSSLSocketFactory(TrustAllSocket.getSocketFactory());
		HttpsURLConnection.setDefaultHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
		String version_path = "https://" + address + ":"+port+"/download/mobile/resource/version.xml";
		URL url = new URL(version_path);
		HttpsURLConnection httpsConnection = (HttpsURLConnection) url.openConnection();
		httpsConnection.setConnectTimeout(30 * 1000);
		httpsConnection.setRequestMethod("GET");
		int code = httpsConnection.getResponseCode();
		if (code == HttpURLConnection.HTTP_OK) {
			return httpsConnection.getInputStream();
		}
		return null;
	}
	
	/**
	 * Same request handling as fetchVersionXml, but the whole 200 body is read into a String. A
	 * non-200 reply gives null.
	 */
	public String fetchDefinitionJson(String address, String port) throws Exception {
		
		// 不进行身份认证
		HttpsURLConnection.setDefaultSSLSocketFactory(TrustAllSocket.getSocketFactory());
		HttpsURLConnection.setDefaultHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
		String version_path = "https://" + address + ":"+port+"/download/mobile/resource/android/pic/def.json";
		URL url = new URL(version_path);
		HttpsURLConnection httpsConnection = (HttpsURLConnection) url.openConnection();
		httpsConnection.setConnectTimeout(30 * 1000);
		httpsConnection.setRequestMethod("GET");
		int code = httpsConnection.getResponseCode();
		if (code == HttpURLConnection.HTTP_OK) {
			InputStream inputStream = httpsConnection.getInputStream();
			return readText(inputStream); 
		}
		return null;
	}

	/**
	 * Reads until end of stream in 4096-byte chunks and decodes each chunk with the platform
	 * default charset. The caller keeps ownership of the stream.
	 */
	public static String readText(InputStream is) throws IOException{
		StringBuffer stringbuffer = new StringBuffer();
		byte[] b = new byte[4096];
		int n;
		while ((n = is.read(b)) != -1) {
			stringbuffer.append(new String(b, 0, n));
		}
		return stringbuffer.toString();
	} 

	/**
	 * 得到服务器资源包中图片版本列表
	 */
	public List<BgVersion> parseVersionList(InputStream is) throws Exception {
		// A null stream, which fetchVersionXml returns on a non-200 reply, gives null instead of
		// an empty list.
		if (is != null) {
			List<BgVersion> bgList = parseVersionXml(is);
			return bgList;
		}
		return null;
	}

	/**
	 * 获取本地资源包中的version.xml
	 * 
	 * @return 下载下来的version.xml
	 */
	public File localVersionFile() throws Exception {
		// Builds the path only. A missing file shows up as an exception when parseVersionFile
		// opens it.
		File file = new File("/data/data/com.sslvpn/activity/resource/current/"
				+ "version.xml");
		return file;
	}
	
	/**
	 * 得到FIle转化的本地version.xml中图片版本列表
	 */
	public List<BgVersion> parseVersionFile(File file) throws Exception {
		List<BgVersion> bgList = parseVersionXml(new FileInputStream(file));
		return bgList;
	}
	
	/**
	 * Returns null when the file cannot be read, including when it is missing.
	 */
	public String readLocalPic(String file){
		String str = null;
		try {	
			String filePath = "/data/data/com.sslvpn/activity/resource/app_pic/"+file;
			InputStream inputStream = new FileInputStream(filePath);
			str = readText(inputStream); 
		} catch (IOException e) {
			e.printStackTrace();
		}
		return str;
	}

	/*	
	 * 解析版本xml文件
	 * 
	 */
	private List<BgVersion> parseVersionXml(InputStream is) throws Exception {
		// Holds the last density folder seen; image tags that come before any folder get an empty
		// path.
		String departName = "";
		List<BgVersion> bgList = new ArrayList<BgVersion>();
		XmlPullParser xpp = Xml.newPullParser();
		xpp.setInput(is, "UTF-8");

		xpp.getEventType();
		while (true) {
			// Only START_TAG events are handled; every other event is skipped until END_DOCUMENT.
			int nextType = xpp.next();
			if (nextType != XmlPullParser.START_TAG) {
				if (nextType == XmlPullParser.END_DOCUMENT) {
					break;
				}
				continue;
			}

			if (isDensityFolder(xpp.getName())) {
				departName = xpp.getName();
				continue;
			}

			if (isImageName(xpp.getName())) {
				// Example: a logo element with one attribute value 3 and the text logo.png, inside
				// an android_hdpi element, yields path android_hdpi, name logo, version 3 and url
				// logo.png. The version is the first attribute, so an image tag with no attributes
				// throws. nextText consumes the text and moves the parser to the closing tag.
				BgVersion bc = createBgVersion(departName, xpp.getName(),
						xpp.getAttributeValue(0), xpp.nextText());
				bgList.add(bc);
				continue;
			}

		}
		return bgList;
	}
	
	/**
	 * Maps the folder to imagePath, the tag name to imageName, the attribute to version and the
	 * element text to url.
	 */
	private BgVersion createBgVersion(String tag, String button, String version,
			String name) {
		BgVersion bc = new BgVersion();
		bc.setImagePath(tag);
		bc.setImageName(button);
		bc.setVersion(version);
		bc.setUrl(name);
		return bc;
	}

	private boolean isImageName(String button) {
		for (String value : imageNames) {
			if (value.equals(button)) {
				return true;
			}
		}
		return false;
	}

	private boolean isDensityFolder(String folder) {
		for (String value : densityFolders) {
			if (value.equals(folder)) {
				return true;
			}
		}
		return false;
	}

}

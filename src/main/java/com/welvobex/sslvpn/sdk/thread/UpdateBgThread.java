/*
 * Checks whether background images on the server differ from the local copies by fetching the
 * server version list, reading the local version file and comparing the two parsed BgVersion
 * lists. When any entry differs, the handler gets what 0x121 with a map of the changed entries
 * plus the stream, file, ip and port used. Otherwise it gets 0x122.
 */
package com.welvobex.sslvpn.sdk.thread;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welvobex.sslvpn.sdk.model.BgVersion;
import com.welvobex.sslvpn.sdk.services.GetAssertInfo;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class UpdateBgThread extends Thread {

	
	private Handler handler;
	private List<BgVersion> bgVersions;
	private InputStream is;
	private File file;
	private String ip;
	private String port;
	
	@Override
	public void run() {
		GetAssertInfo info = new GetAssertInfo();
		List<BgVersion> list_a = null;
		List<BgVersion> list_b = null;
		try {
			is = info.fetchVersionXml(ip, port);//获取服务器更新列表
			file = info.localVersionFile();
			list_a = info.parseVersionList(is);//获取服务器版本列表
			list_b = info.parseVersionFile(file);//获取本地版本列表
			bgVersions = findChangedBgVersions(list_a,list_b);
			//更新
			Message msg = handler.obtainMessage();
			if (bgVersions.size()>0) {
					Map<String,Object> map = new HashMap<String,Object>();
					map.put("update", bgVersions);
					map.put("is", is);//服务器version_list_xml
					map.put("file", file);//本地version_file
					map.put("ip", ip);//服务器IP
					map.put("port", port);//服务器PORT
					msg.what = 0x121;
					msg.obj = map;
					Log.d("sslvpnlog", "send message UPDATE_BG_YES");
				} else {
					Log.d("sslvpnlog", "send message UPDATE_BG_NO");
					msg.what = 0x122;
				}
			handler.sendMessage(msg);
		} catch (Exception e) {
			// The catch only logs, so if fetching, parsing or comparing throws, the handler
			// receives no message at all.
			Log.e("sslvpnlog", "ERROR:" + e.toString());
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 判断是否有背景图片更新，如果有更新返回更新的背景图片列表
	 * @param list_a Server BG list 服务器背景图片列表
	 * @param list_b Native BG list 本地背景图片列表
	 * @return       版本不同的服务器背景图片列表
	 */
	private List<BgVersion> findChangedBgVersions (
			List<BgVersion> list_a,List<BgVersion> list_b) {
		// Entries are matched by URL, and a server entry is kept when its version differs from the
		// local one. For example, server a.png v2 and b.png v1 against local a.png v1 and b.png v1
		// gives [a.png v2]. A server URL with no local match is not included, and a URL listed
		// twice locally with other versions adds the server entry twice.
		List<BgVersion> bgVersions = new LinkedList<BgVersion>();
		String BG_TAG = "UpdateBgThreadLog";
		for (BgVersion ServerBgVersion : list_a) {
			for (BgVersion NativeBgVersion : list_b) {
				if (ServerBgVersion.getUrl().equals(NativeBgVersion.getUrl())) {
					Log.d(BG_TAG, "server BG name="+ServerBgVersion.getUrl()+" version="+ServerBgVersion.getVersion());
					Log.d(BG_TAG, "native BG name="+NativeBgVersion.getUrl()+" version="+NativeBgVersion.getVersion());
					if (!ServerBgVersion.getVersion().equals(NativeBgVersion.getVersion())) {
						Log.i(BG_TAG, "native_BG_version != server_BG_version");
						bgVersions.add(ServerBgVersion);
					}
				}
			}
		}
		return bgVersions;
	}
}

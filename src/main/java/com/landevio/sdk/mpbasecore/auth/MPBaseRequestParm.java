/*
 * Input of each MPBaseOperateTools request: type selects endpoint and body, ip and port give the
 * host, and device and person supply the fields.
 */
package com.landevio.sdk.mpbasecore.auth;

import com.landevio.sdk.mpbasecore.net.MPFile;

import java.util.ArrayList;

public class MPBaseRequestParm {
	public int type;
	public String 	ip;
	public String 	port;
	public MPBaseDevice device;
	public MPBasePerson person;
	public String downLoadUrl;
	public String fileSavePath;
	public ArrayList<MPFile> filelist;
}

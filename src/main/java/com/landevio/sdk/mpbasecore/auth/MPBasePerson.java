/*
 * Person data whose number, name, image and library name MPBaseOperateTools puts into requests.
 */
package com.landevio.sdk.mpbasecore.auth;

public class MPBasePerson {
	public String	personNo;     //人员ID
	public String	personName;
	public String	imgBase64;
	public String   urlResult;
	public String libName;
}

/*
 * Write-only holder: its setters store an int status and a list of string-keyed maps, and licenses
 * stays null until it is set.
 */
package com.welvobex.sslvpn.sdk.model;

import java.util.ArrayList;
import java.util.HashMap;

public class UserCertLicenseStatusInfo {      
	
	private int status;
	
	private ArrayList<HashMap<String, Object>> licenses = null;
	
	public void setStatus(int status){
		this.status = status;
	}
	
	public void setLicenses(ArrayList<HashMap<String, Object>> licenses){
		this.licenses = licenses;
	}
	
}

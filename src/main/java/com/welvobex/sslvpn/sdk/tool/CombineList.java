package com.welvobex.sslvpn.sdk.tool;

import com.welvobex.sslvpn.sdk.model.ServiceExt;
import com.welvobex.sslvpn.sdk.model.ServiceRDP;

/**
 * Turns a service of the user's list into the service a local proxy serves.
 */
public class CombineList {
	public ServiceRDP toServiceRDP(ServiceExt ext) {
		ServiceRDP rdp = new ServiceRDP();
		rdp.setId(ext.getId());
		rdp.setType(ext.getType());
		rdp.setAccess_type(ext.getAccess_type());
		rdp.setService_name(ext.getService_name());
		rdp.setServer_name(ext.getServer_name());
		rdp.setIp_list(ext.getIp_list());
		rdp.setPort_list(ext.getPort_list());
		rdp.setPath(ext.getPath());
		rdp.setRemark(ext.getRemark());
		rdp.setAccount(ext.getAccount());
		rdp.setPassword(ext.getPassword());
		return rdp;
	}
}

/*
 * Serializable bean carrying a ticket in byte and string form, an int hostcheck value, and two
 * hardware-address lists of MacAddress and HdAddress entries, with a result and a FlowDB
 * reference. Each list has its own count field that is set on its own, and no setter keeps a count
 * equal to its list's size, so callers that rely on a count set it together with the list. Java
 * serialization of this object needs the list objects, their elements and any FlowDB set here to
 * be serializable as well.
 */
package com.welvobex.sslvpn.sdk.model;

import com.welvobex.sslvpn.sdk.services.FlowDB;

import java.io.Serializable;
import java.util.List;

public class PutHostBind implements Serializable {

	private static final long serialVersionUID = 1L;	
	private byte ticket[];
	private String stringTicket;
	private int hostcheck;
	/**
	 * Example: after a list of 2 MacAddress entries is stored, this still reads 0 until
	 * setMac_hwaddr_count(2) is called.
	 */
	private int mac_hwaddr_count;
	private List<MacAddress> mac_hwaddr_list;

	private int hd_hwaddr_count;
	private List<HdAddress> hd_hwaddr_list;
	
	private int result;
	private FlowDB flowDB;
	
	public byte[] getTicket() {
		return ticket;
	}
	public void setTicket(byte[] ticket) {
		this.ticket = ticket;
	}
	public String getStringTicket() {
		return stringTicket;
	}
	public void setStringTicket(String stringTicket) {
		this.stringTicket = stringTicket;
	}
	public int getHostcheck() {
		return hostcheck;
	}
	public void setHostcheck(int hostcheck) {
		this.hostcheck = hostcheck;
	}
	public int getMac_hwaddr_count() {
		return mac_hwaddr_count;
	}
	public void setMac_hwaddr_count(int mac_hwaddr_count) {
		this.mac_hwaddr_count = mac_hwaddr_count;
	}
	public List<MacAddress> getMac_hwaddr_list() {
		return mac_hwaddr_list;
	}
	public void setMac_hwaddr_list(List<MacAddress> mac_hwaddr_list) {
		this.mac_hwaddr_list = mac_hwaddr_list;
	}
	public int getHd_hwaddr_count() {
		return hd_hwaddr_count;
	}
	public void setHd_hwaddr_count(int hd_hwaddr_count) {
		this.hd_hwaddr_count = hd_hwaddr_count;
	}
	public List<HdAddress> getHd_hwaddr_list() {
		return hd_hwaddr_list;
	}
	public void setHd_hwaddr_list(List<HdAddress> hd_hwaddr_list) {
		this.hd_hwaddr_list = hd_hwaddr_list;
	}
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public FlowDB getFlowDB() {
		return flowDB;
	}
	public void setFlowDB(FlowDB flowDB) {
		this.flowDB = flowDB;
	}
	
}

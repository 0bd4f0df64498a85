/*
 * Serializable bean holding a ticket in byte and string form, an int client_os_type, an IP address
 * string and an int port, two hardware-address lists of MacAddress and HdAddress entries with
 * their own counts, and a FlowDB reference. Every setter stores its argument as given. None checks
 * the port range, the address format, or that a count matches its list.
 */
package com.welvobex.sslvpn.sdk.model;

import com.welvobex.sslvpn.sdk.services.FlowDB;

import java.io.Serializable;
import java.util.List;

public class UserDataRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private byte ticket[];
	private String stringTicket;
	private int client_os_type;
	private String ipaddr;
	private int port;
	/**
	 * Set apart from mac_hwaddr_list: a list of 3 MacAddress entries leaves this at 0 until
	 * setMac_hwaddr_count(3) is called.
	 */
	private int mac_hwaddr_count;
	private List<MacAddress> mac_hwaddr_list;
    private int hd_hwaddr_count;
    private List<HdAddress> hd_hwaddr_list;
    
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

	public int getClient_os_type() {
		return client_os_type;
	}

	public void setClient_os_type(int client_os_type) {
		this.client_os_type = client_os_type;
	}

	public String getIpaddr() {
		return ipaddr;
	}

	public void setIpaddr(String ipaddr) {
		this.ipaddr = ipaddr;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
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

	/**
	 * Keeps the caller's list object, so later edits to that list show up here.
	 */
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

	public FlowDB getFlowDB() {
		return flowDB;
	}

	public void setFlowDB(FlowDB flowDB) {
		this.flowDB = flowDB;
	}

	
}

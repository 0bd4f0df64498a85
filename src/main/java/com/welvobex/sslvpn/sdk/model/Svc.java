/*
 * Serializable bean with a subset of the service fields in ServiceExt and ServiceRDP: ids, type,
 * access, schedule, hostcheck and vsd_yn ints, server name with IP, port and path strings, the
 * thru values, and an Aapp list with its own count. It carries no account, password, display or
 * group data. Each setter stores its argument as given, so a list passed in stays shared with
 * whoever set it.
 */
package com.welvobex.sslvpn.sdk.model;

import java.io.Serializable;
import java.util.List;

public class Svc implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private int type;
	private int access_type;
	private int schedule;
	private int hostcheck;
	private int vsd_yn;
	private String service_name;
	private String server_name;
	/**
	 * Held as a single String that this class never splits or parses.
	 */
	private String ip_list;
	private String port_list;
	private String path;
	private int thru_yn;
	private int thru_value;
	/**
	 * Not kept in step with aapp_list: a list of two entries leaves this at 0 until
	 * setAapp_count(2) is called.
	 */
	private int aapp_count;
	private List<Aapp> aapp_list;


	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getAccess_type() {
		return access_type;
	}

	public void setAccess_type(int access_type) {
		this.access_type = access_type;
	}

	public int getSchedule() {
		return schedule;
	}

	public void setSchedule(int schedule) {
		this.schedule = schedule;
	}

	public int getHostcheck() {
		return hostcheck;
	}

	public void setHostcheck(int hostcheck) {
		this.hostcheck = hostcheck;
	}

	public int getVsd_yn() {
		return vsd_yn;
	}

	public void setVsd_yn(int vsd_yn) {
		this.vsd_yn = vsd_yn;
	}

	public String getService_name() {
		return service_name;
	}

	public void setService_name(String service_name) {
		this.service_name = service_name;
	}

	public String getServer_name() {
		return server_name;
	}

	public void setServer_name(String server_name) {
		this.server_name = server_name;
	}

	public String getIp_list() {
		return ip_list;
	}

	public void setIp_list(String ip_list) {
		this.ip_list = ip_list;
	}

	public String getPort_list() {
		return port_list;
	}

	public void setPort_list(String port_list) {
		this.port_list = port_list;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getThru_yn() {
		return thru_yn;
	}

	public void setThru_yn(int thru_yn) {
		this.thru_yn = thru_yn;
	}

	public int getThru_value() {
		return thru_value;
	}

	public void setThru_value(int thru_value) {
		this.thru_value = thru_value;
	}

	public int getAapp_count() {
		return aapp_count;
	}

	public void setAapp_count(int aapp_count) {
		this.aapp_count = aapp_count;
	}

	/**
	 * Hands back the stored list, so edits made through it change this bean.
	 */
	public List<Aapp> getAapp_list() {
		return aapp_list;
	}

	public void setAapp_list(List<Aapp> aapp_list) {
		this.aapp_list = aapp_list;
	}
    
}

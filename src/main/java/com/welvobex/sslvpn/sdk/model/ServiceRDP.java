/*
 * Serializable bean holding a service entry with the same fields as ServiceExt: ids, type and
 * access values, server strings, account and password, working directory and program, display
 * values, group values, and an Aapp list with its own count. Setters store their arguments as
 * given, without checks. It differs from ServiceExt in three ways: it has no vsd_yn field, its
 * group accessors use camel-case names, and work_dir and work_program start as empty strings
 * instead of null.
 */
package com.welvobex.sslvpn.sdk.model;

import java.io.Serializable;
import java.util.List;

public class ServiceRDP implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private int type;
	private int access_type;
	private int schedule;
	private int hostcheck;
	private String service_name;
	private String server_name;
	private String ip_list;
	private String port_list;
	private String path;
	private String remark;
	private int thru_yn;
	/**
	 * Stored independently of thru_yn; neither setter reads or adjusts the other field.
	 */
	private int thru_value;
	/**
	 * Not tied to aapp_list: a two-entry list leaves this at 0 until setAapp_count(2) is called.
	 */
	private int aapp_count;
	private List<Aapp> aapp_list;
	private int service_from;
	private String account;
	/**
	 * Serialized along with the rest of the object, since the field is not transient.
	 */
	private String password;
	/**
	 * Starts as an empty string, so a new bean returns "" rather than null; setWork_dir(null)
	 * still stores null, because the setter does not reapply the default.
	 */
	private String work_dir = "";
	/**
	 * Same empty-string default and same rule as work_dir: only construction sets "", and any
	 * later setter value replaces it.
	 */
	private String work_program = "";
	private int icon;
	private int window_size;
	private int color;
	private int enable_pd;
	private int sdcard_use;
	private int account_type;
	private String clound_1;
	private String clound_2;
	private String clound_3;
	/**
	 * Uses a camel-case name, unlike ServiceExt's group_name, so name-based copying between the
	 * two classes needs an explicit mapping for this field and for groupId.
	 */
	private String groupName;
	private int groupId;
	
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
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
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
	 * Returns the stored list, so changes made through it alter this bean and can leave aapp_count
	 * out of step.
	 */
	public List<Aapp> getAapp_list() {
		return aapp_list;
	}
	/**
	 * Stores the caller's list object, not a copy.
	 */
	public void setAapp_list(List<Aapp> aapp_list) {
		this.aapp_list = aapp_list;
	}
	public int getService_from() {
		return service_from;
	}
	public void setService_from(int service_from) {
		this.service_from = service_from;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getWork_dir() {
		return work_dir;
	}
	public void setWork_dir(String work_dir) {
		this.work_dir = work_dir;
	}
	public String getWork_program() {
		return work_program;
	}
	public void setWork_program(String work_program) {
		this.work_program = work_program;
	}
	public int getIcon() {
		return icon;
	}
	public void setIcon(int icon) {
		this.icon = icon;
	}
	public int getWindow_size() {
		return window_size;
	}
	public void setWindow_size(int window_size) {
		this.window_size = window_size;
	}
	public int getColor() {
		return color;
	}
	public void setColor(int color) {
		this.color = color;
	}
	public int getEnable_pd() {
		return enable_pd;
	}
	public void setEnable_pd(int enable_pd) {
		this.enable_pd = enable_pd;
	}
	public int getSdcard_use() {
		return sdcard_use;
	}
	public void setSdcard_use(int sdcard_use) {
		this.sdcard_use = sdcard_use;
	}
	public int getAccount_type() {
		return account_type;
	}
	public void setAccount_type(int account_type) {
		this.account_type = account_type;
	}
	public String getClound_1() {
		return clound_1;
	}
	public void setClound_1(String clound_1) {
		this.clound_1 = clound_1;
	}
	public String getClound_2() {
		return clound_2;
	}
	public void setClound_2(String clound_2) {
		this.clound_2 = clound_2;
	}
	public String getClound_3() {
		return clound_3;
	}
	public void setClound_3(String clound_3) {
		this.clound_3 = clound_3;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public int getGroupId() {
		return groupId;
	}
	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	
}

/*
 * Serializable bundle of login inputs with getters and setters only, covering user name, password,
 * credential type, certificate path, client IP, authentication server id and name, network
 * interface, accessm, a description, usertype, an intranet IP and a FlowDB.
 */
package com.welvobex.sslvpn.sdk.model;

import com.welvobex.sslvpn.sdk.services.FlowDB;

import java.io.Serializable;

public class LoginRequest implements Serializable{


	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String name; //user name

	/**
	 * Held as a plain String, so default serialization writes the password as-is.
	 */
	private String password; //password

	/**
	 * An int code whose valid values this class does not restrict.
	 */
	private int credential_type;  //authentication methods

	private String certpath;  //Certificate path

	private String ipaddr;     //The client ip

	/**
	 * The id and the name below are set separately and never checked against each other.
	 */
	private int auther_id;   //Authentication server id

	private String auther_name;   //The authentication server name

	private String interface_port; //network interface

	private int accessm;

	private String login_desc;

	private int usertype;

	// intranet address

	private String vpn_ip;

	/**
	 * If FlowDB is not Serializable, serializing a request with this field set throws
	 * NotSerializableException.
	 */
	private FlowDB flowDB;
	/**
	 * @return the usertype
	 */
	public int getUsertype() {
		return usertype;
	}

	/**
	 * @param usertype the usertype to set
	 */
	public void setUsertype(int usertype) {
		this.usertype = usertype;
	}

	public int getAuther_id() {
		return auther_id;
	}

	public void setAuther_id(int auther_id) {
		this.auther_id = auther_id;
	}

	public String getAuther_name() {
		return auther_name;
	}

	public void setAuther_name(String auther_name) {
		this.auther_name = auther_name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCredential_type() {
		return credential_type;
	}

	public void setCredential_type(int credential_type) {
		this.credential_type = credential_type;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getCertpath() {
		return certpath;
	}

	public void setCertpath(String certpath) {
		this.certpath = certpath;
	}

	public String getIpaddr() {
		return ipaddr;
	}

	public void setIpaddr(String ipaddr) {
		this.ipaddr = ipaddr;
	}

	public String getInterface_port() {
		return interface_port;
	}

	public void setInterface_port(String interface_port) {
		this.interface_port = interface_port;
	}

	public int getAccessm() {
		return accessm;
	}

	public void setAccessm(int accessm) {
		this.accessm = accessm;
	}

	public String getLogin_desc() {
		return login_desc;
	}

	public void setLogin_desc(String login_desc) {
		this.login_desc = login_desc;
	}

	public String getVpn_ip() {
		return vpn_ip;
	}

	public void setVpn_ip(String vpn_ip) {
		this.vpn_ip = vpn_ip;
	}

	/**
	 * @return the flowDB
	 */
	public FlowDB getFlowDB() {
		return flowDB;
	}

	/**
	 * @param flowDB the flowDB to set
	 */
	public void setFlowDB(FlowDB flowDB) {
		this.flowDB = flowDB;
	}




}

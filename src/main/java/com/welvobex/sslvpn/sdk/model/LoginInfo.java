/*
 * Serializable record of connection and login settings, with plain getters and setters and no
 * validation: gateway host and port, user name and password, certificate type and file, several
 * int flags, a server name, an added-time string and vpnaddrMask.
 */
package com.welvobex.sslvpn.sdk.model;

import java.io.Serializable;

public class LoginInfo implements Serializable{
	/**
	 * Changing this serialVersionUID makes instances serialized earlier fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -377492492491542805L;
	private int id;
	private int type;

	private String host;

	private int port;

	/**
	 * The is_ fields are ints, not booleans, and nothing in this class limits them to particular
	 * values.
	 */
	private int is_save_gatway;

	private int is_auto_connect;

	private int certs_type;

	private String username;//user name

	/**
	 * Kept as a plain String that this class does not encode, so default serialization writes it
	 * as-is.
	 */
	private String userpwd;//user password

	private int is_auto_login;

	private int is_save_pwd;

	/**
	 * Only the file name is kept here; nothing checks that the file exists.
	 */
	private String cert_filename;//The name of the certificate file

	private int is_cert_use_pwd;

	private String servername;

	/**
	 * Time is kept as a String and no format is enforced.
	 */
	private String add_time;

	/**
	 * Stored as an int with no range check in this class.
	 */
	private int vpnaddrMask;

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

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getIs_save_gatway() {
		return is_save_gatway;
	}

	public void setIs_save_gatway(int is_save_gatway) {
		this.is_save_gatway = is_save_gatway;
	}

	public int getIs_auto_connect() {
		return is_auto_connect;
	}

	public void setIs_auto_connect(int is_auto_connect) {
		this.is_auto_connect = is_auto_connect;
	}

	public int getCerts_type() {
		return certs_type;
	}

	public void setCerts_type(int certs_type) {
		this.certs_type = certs_type;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserpwd() {
		return userpwd;
	}

	public void setUserpwd(String userpwd) {
		this.userpwd = userpwd;
	}

	public int getIs_auto_login() {
		return is_auto_login;
	}

	public void setIs_auto_login(int is_auto_login) {
		this.is_auto_login = is_auto_login;
	}

	public int getIs_save_pwd() {
		return is_save_pwd;
	}

	public void setIs_save_pwd(int is_save_pwd) {
		this.is_save_pwd = is_save_pwd;
	}

	public String getCert_filename() {
		return cert_filename;
	}

	public void setCert_filename(String cert_filename) {
		this.cert_filename = cert_filename;
	}

	public int getIs_cert_use_pwd() {
		return is_cert_use_pwd;
	}

	public void setIs_cert_use_pwd(int is_cert_use_pwd) {
		this.is_cert_use_pwd = is_cert_use_pwd;
	}

	public String getServername() {
		return servername;
	}

	public void setServername(String servername) {
		this.servername = servername;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public int getVpnaddrMask() {
		return vpnaddrMask;
	}

	public void setVpnaddrMask(int vpnaddrMask) {
		this.vpnaddrMask = vpnaddrMask;
	}



}

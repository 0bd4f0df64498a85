package com.welvobex.sslvpn.sdk.model;

import java.io.Serializable;

/**
 * Fields from a login reply. The ticket is later copied into other requests, such as the password
 * change, which reads 32 bytes from it.
 */
public class LoginResponse implements Serializable{
	private static final long serialVersionUID = 1L;
	private int result;
	/**
	 * Raw ticket; ticketString is a separate text form, not derived from it here.
	 */
	private byte[] ticket;
	private String ticketString;
	/**
	 * Flags are kept as raw ints, with no range checks.
	 */
	private int if_login_repeat;
	private String user_name;
	private int user_id;
	private String ipaddr;
	private String login_time;
	/**
	 * Timeout value as sent by the server; no unit is applied here.
	 */
	private int user_timeout;
	private int admin_role;
	private String finger;
	private int if_NC;
	private int cred_type;
	private String cellPhone;
	/**
	 * The spelling "clinet" is part of the accessor names.
	 */
	private String clinet_page_title;
	private String bullet_msg;
	private String client_banner_img;
	private int cert_flag;
	private String portal_url;
	private String login_url;
	private String logout_url;
	private int lang;
	private int sms_auz_flag;
	private int vsd_type;
	/**
	 * Address and port returned in the reply.
	 */
	private String ip;
	private int port;
	public int getAuther_id() {
		return auther_id;
	}
	public void setAuther_id(int auther_id) {
		this.auther_id = auther_id;
	}
	/**
	 * Declared after its accessors; field order does not matter to Java serialization.
	 */
	private int auther_id;

	public String getAuther_name() {
		return auther_name;
	}
	public void setAuther_name(String auther_name) {
		this.auther_name = auther_name;
	}

	private String auther_name;


	/**
	 * @return the transname
	 */
	public String getTransname() {
		return transname;
	}
	/**
	 * @param transname the transname to set
	 */
	public void setTransname(String transname) {
		this.transname = transname;
	}
	/**
	 * @return the transpasswd
	 */
	public String getTranspasswd() {
		return transpasswd;
	}
	/**
	 * @param transpasswd the transpasswd to set
	 */
	public void setTranspasswd(String transpasswd) {
		this.transpasswd = transpasswd;
	}
	private String transname;
	/**
	 * Stored in plain text and included in serialization.
	 */
	private String transpasswd;
	/**
	 * @return the ip
	 */
	public String getIp() {
		return ip;
	}
	/**
	 * @param ip the ip to set
	 */
	public void setIp(String ip) {
		this.ip = ip;
	}
	/**
	 * @return the port
	 */
	public int getPort() {
		return port;
	}
	/**
	 * @param port the port to set
	 */
	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * @return the result
	 */
	public int getResult() {
		return result;
	}
	/**
	 * @param result the result to set
	 */
	public void setResult(int result) {
		this.result = result;
	}
	/**
	 * @return the ticket
	 */
	public byte[] getTicket() {
		return ticket;
	}
	/**
	 * @param ticket the ticket to set
	 */
	public void setTicket(byte[] ticket) {
		this.ticket = ticket;
	}

	/**
	 * @return the ticket as a string
	 */
	public String getStringTicket() {
		return ticketString;
	}
	/**
	 * @param ticketString the ticket string to set
	 */
	public void setStringTicket(String ticketString) {
		this.ticketString = ticketString;
	}

	/**
	 * @return the if_login_repeat
	 */
	public int getIf_login_repeat() {
		return if_login_repeat;
	}
	/**
	 * @param if_login_repeat the if_login_repeat to set
	 */
	public void setIf_login_repeat(int if_login_repeat) {
		this.if_login_repeat = if_login_repeat;
	}
	/**
	 * @return the user_name
	 */
	public String getUser_name() {
		return user_name;
	}
	/**
	 * @param user_name the user_name to set
	 */
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	/**
	 * @return the user_id
	 */
	public int getUser_id() {
		return user_id;
	}
	/**
	 * @param user_id the user_id to set
	 */
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	/**
	 * @return the ipaddr
	 */
	public String getIpaddr() {
		return ipaddr;
	}
	/**
	 * @param ipaddr the ipaddr to set
	 */
	public void setIpaddr(String ipaddr) {
		this.ipaddr = ipaddr;
	}
	/**
	 * @return the login_time
	 */
	public String getLogin_time() {
		return login_time;
	}
	/**
	 * @param login_time the login_time to set
	 */
	public void setLogin_time(String login_time) {
		this.login_time = login_time;
	}
	/**
	 * @return the user_timeout
	 */
	public int getUser_timeout() {
		return user_timeout;
	}
	/**
	 * @param user_timeout the user_timeout to set
	 */
	public void setUser_timeout(int user_timeout) {
		this.user_timeout = user_timeout;
	}
	/**
	 * @return the admin_role
	 */
	public int getAdmin_role() {
		return admin_role;
	}
	/**
	 * @param admin_role the admin_role to set
	 */
	public void setAdmin_role(int admin_role) {
		this.admin_role = admin_role;
	}
	/**
	 * @return the finger
	 */
	public String getFinger() {
		return finger;
	}
	/**
	 * @param finger the finger to set
	 */
	public void setFinger(String finger) {
		this.finger = finger;
	}
	/**
	 * @return the if_NC
	 */
	public int getIf_NC() {
		return if_NC;
	}
	/**
	 * @param if_NC the if_NC to set
	 */
	public void setIf_NC(int if_NC) {
		this.if_NC = if_NC;
	}
	/**
	 * @return the cred_type
	 */
	public int getCred_type() {
		return cred_type;
	}
	/**
	 * @param cred_type the cred_type to set
	 */
	public void setCred_type(int cred_type) {
		this.cred_type = cred_type;
	}
	/**
	 * @return the cellPhone
	 */
	public String getCellPhone() {
		return cellPhone;
	}
	/**
	 * @param cellPhone the cellPhone to set
	 */
	public void setCellPhone(String cellPhone) {
		this.cellPhone = cellPhone;
	}
	/**
	 * @return the clinet_page_title
	 */
	public String getClinet_page_title() {
		return clinet_page_title;
	}
	/**
	 * @param clinet_page_title the clinet_page_title to set
	 */
	public void setClinet_page_title(String clinet_page_title) {
		this.clinet_page_title = clinet_page_title;
	}
	/**
	 * @return the bullet_msg
	 */
	public String getBullet_msg() {
		return bullet_msg;
	}
	/**
	 * @param bullet_msg the bullet_msg to set
	 */
	public void setBullet_msg(String bullet_msg) {
		this.bullet_msg = bullet_msg;
	}
	/**
	 * @return the client_banner_img
	 */
	public String getClient_banner_img() {
		return client_banner_img;
	}
	/**
	 * @param client_banner_img the client_banner_img to set
	 */
	public void setClient_banner_img(String client_banner_img) {
		this.client_banner_img = client_banner_img;
	}
	/**
	 * @return the cert_flag
	 */
	public int getCert_flag() {
		return cert_flag;
	}
	/**
	 * @param cert_flag the cert_flag to set
	 */
	public void setCert_flag(int cert_flag) {
		this.cert_flag = cert_flag;
	}
	/**
	 * @return the portal_url
	 */
	public String getPortal_url() {
		return portal_url;
	}
	/**
	 * @param portal_url the portal_url to set
	 */
	public void setPortal_url(String portal_url) {
		this.portal_url = portal_url;
	}
	/**
	 * @return the login_url
	 */
	public String getLogin_url() {
		return login_url;
	}
	/**
	 * @param login_url the login_url to set
	 */
	public void setLogin_url(String login_url) {
		this.login_url = login_url;
	}
	/**
	 * @return the logout_url
	 */
	public String getLogout_url() {
		return logout_url;
	}
	/**
	 * @param logout_url the logout_url to set
	 */
	public void setLogout_url(String logout_url) {
		this.logout_url = logout_url;
	}
	/**
	 * @return the lang
	 */
	public int getLang() {
		return lang;
	}
	/**
	 * @param lang the lang to set
	 */
	public void setLang(int lang) {
		this.lang = lang;
	}
	/**
	 * @return the sms_auz_flag
	 */
	public int getSms_auz_flag() {
		return sms_auz_flag;
	}
	/**
	 * @param sms_auz_flag the sms_auz_flag to set
	 */
	public void setSms_auz_flag(int sms_auz_flag) {
		this.sms_auz_flag = sms_auz_flag;
	}
	/**
	 * @return the vsd_type
	 */
	public int getVsd_type() {
		return vsd_type;
	}
	/**
	 * @param vsd_type the vsd_type to set
	 */
	public void setVsd_type(int vsd_type) {
		this.vsd_type = vsd_type;
	}




}

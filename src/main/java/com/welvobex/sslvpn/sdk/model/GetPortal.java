package com.welvobex.sslvpn.sdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * Portal settings as returned by the server, including the list of authentication servers.
 */
public class GetPortal implements Serializable{
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	/**
	 * Host address of the portal.
	 */
	private String host;//ip地址
	private String before_pic;
	private String after_pic;
	private String bg_color;
	private String title;
	/**
	 * Flags and modes are kept as raw ints, with no range checks.
	 */
	private int vkb;
	private int style;
	private String welcome_msg;
	private String bullet;
	private int show_authen;
	private int cert_flag;
	private String portal_url;
	private String login_url;
	private String logout_url;
	private int app_download_flag;
	private int client_autologin_flag;
	/**
	 * The spelling "aotologin" is part of the accessor names, so renaming it breaks callers.
	 */
	private String client_aotologin_authserver;
	private int client_reg;
	private int client_use;
	private int global_lang;
	private int trans_type;//传输协议类型
	private int terminal_line_type;
	private int auth_type;//认证方式
	/**
	 * The count is stored separately from the list; nothing here checks that it matches
	 * authsvr_list.size().
	 */
	private int authsvr_count;//认证个数
	/**
	 * The list reference is kept, not copied, so later changes to it show through.
	 */
	private List<AuthServer> authsvr_list;//认证对象数组
	/**
	 * A host name kept separate from host.
	 */
	private String hostname;

	/**
	 * Result code of the portal request.
	 */
	private int result;
	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}
	public String getHostname() {
		return hostname;
	}
	public void setHostname(String hostname) {
		this.hostname = hostname;
	}
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return the host
	 */
	public String getHost() {
		return host;
	}
	/**
	 * @param host the host to set
	 */
	public void setHost(String host) {
		this.host = host;
	}
	/**
	 * @return the before_pic
	 */
	public String getBefore_pic() {
		return before_pic;
	}
	/**
	 * @param before_pic the before_pic to set
	 */
	public void setBefore_pic(String before_pic) {
		this.before_pic = before_pic;
	}
	/**
	 * @return the after_pic
	 */
	public String getAfter_pic() {
		return after_pic;
	}
	/**
	 * @param after_pic the after_pic to set
	 */
	public void setAfter_pic(String after_pic) {
		this.after_pic = after_pic;
	}
	/**
	 * @return the bg_color
	 */
	public String getBg_color() {
		return bg_color;
	}
	/**
	 * @param bg_color the bg_color to set
	 */
	public void setBg_color(String bg_color) {
		this.bg_color = bg_color;
	}
	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}
	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * @return the vkb
	 */
	public int getVkb() {
		return vkb;
	}
	/**
	 * @param vkb the vkb to set
	 */
	public void setVkb(int vkb) {
		this.vkb = vkb;
	}
	/**
	 * @return the style
	 */
	public int getStyle() {
		return style;
	}
	/**
	 * @param style the style to set
	 */
	public void setStyle(int style) {
		this.style = style;
	}
	/**
	 * @return the welcome_msg
	 */
	public String getWelcome_msg() {
		return welcome_msg;
	}
	/**
	 * @param welcome_msg the welcome_msg to set
	 */
	public void setWelcome_msg(String welcome_msg) {
		this.welcome_msg = welcome_msg;
	}
	/**
	 * @return the bullet
	 */
	public String getBullet() {
		return bullet;
	}
	/**
	 * @param bullet the bullet to set
	 */
	public void setBullet(String bullet) {
		this.bullet = bullet;
	}
	/**
	 * @return the show_authen
	 */
	public int getShow_authen() {
		return show_authen;
	}
	/**
	 * @param show_authen the show_authen to set
	 */
	public void setShow_authen(int show_authen) {
		this.show_authen = show_authen;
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
	 * @return the app_download_flag
	 */
	public int getApp_download_flag() {
		return app_download_flag;
	}
	/**
	 * @param app_download_flag the app_download_flag to set
	 */
	public void setApp_download_flag(int app_download_flag) {
		this.app_download_flag = app_download_flag;
	}
	/**
	 * @return the client_autologin_flag
	 */
	public int getClient_autologin_flag() {
		return client_autologin_flag;
	}
	/**
	 * @param client_autologin_flag the client_autologin_flag to set
	 */
	public void setClient_autologin_flag(int client_autologin_flag) {
		this.client_autologin_flag = client_autologin_flag;
	}
	/**
	 * @return the client_aotologin_authserver
	 */
	public String getClient_aotologin_authserver() {
		return client_aotologin_authserver;
	}
	/**
	 * @param client_aotologin_authserver the client_aotologin_authserver to set
	 */
	public void setClient_aotologin_authserver(String client_aotologin_authserver) {
		this.client_aotologin_authserver = client_aotologin_authserver;
	}
	/**
	 * @return the client_reg
	 */
	public int getClient_reg() {
		return client_reg;
	}
	/**
	 * @param client_reg the client_reg to set
	 */
	public void setClient_reg(int client_reg) {
		this.client_reg = client_reg;
	}
	/**
	 * @return the client_use
	 */
	public int getClient_use() {
		return client_use;
	}
	/**
	 * @param client_use the client_use to set
	 */
	public void setClient_use(int client_use) {
		this.client_use = client_use;
	}
	/**
	 * @return the global_lang
	 */
	public int getGlobal_lang() {
		return global_lang;
	}
	/**
	 * @param global_lang the global_lang to set
	 */
	public void setGlobal_lang(int global_lang) {
		this.global_lang = global_lang;
	}
	/**
	 * @return the trans_type
	 */
	public int getTrans_type() {
		return trans_type;
	}
	/**
	 * @param trans_type the trans_type to set
	 */
	public void setTrans_type(int trans_type) {
		this.trans_type = trans_type;
	}
	/**
	 * @return the terminal_line_type
	 */
	public int getTerminal_line_type() {
		return terminal_line_type;
	}
	/**
	 * @param terminal_line_type the terminal_line_type to set
	 */
	public void setTerminal_line_type(int terminal_line_type) {
		this.terminal_line_type = terminal_line_type;
	}
	/**
	 * @return the auth_type
	 */
	public int getAuth_type() {
		return auth_type;
	}
	/**
	 * @param auth_type the auth_type to set
	 */
	public void setAuth_type(int auth_type) {
		this.auth_type = auth_type;
	}
	/**
	 * @return the authsvr_count
	 */
	public int getAuthsvr_count() {
		return authsvr_count;
	}
	/**
	 * @param authsvr_count the authsvr_count to set
	 */
	public void setAuthsvr_count(int authsvr_count) {
		this.authsvr_count = authsvr_count;
	}
	/**
	 * @return the authsvr_list
	 */
	public List<AuthServer> getAuthsvr_list() {
		return authsvr_list;
	}
	/**
	 * @param authsvr_list the authsvr_list to set
	 */
	public void setAuthsvr_list(List<AuthServer> authsvr_list) {
		this.authsvr_list = authsvr_list;
	}






}

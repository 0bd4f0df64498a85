package com.welvobex.sslvpn.sdk.model;

import com.welvobex.sslvpn.sdk.services.FlowDB;

import java.io.Serializable;

/**
 * Describes one service entry together with the ticket and traffic log used when requesting it.
 */
public class ApplyService implements Serializable{
	private static final long serialVersionUID = 1L;

	private String stringTicket;
	/**
	 * Raw ticket bytes; stringTicket holds a text form kept separately, and the setters never keep
	 * the two in sync.
	 */
	private byte[] ticket;
	/**
	 * Optional traffic store; request code may leave it null.
	 */
	private FlowDB flowDB;
	/**
	 * Result code set by the caller after a server exchange.
	 */
	private int result;


	//服务相关
	private String Work_program;//程序名称
	private int serviceid;//服务ID
	private String service_name;//服务名称
	private String remark;//描述
	private String server_IP;//资源IP
	private String type_port;//资源类型和端口
	/**
	 * Stored as given; no meaning is applied here.
	 */
	private int option;
	//单点登录相关
	private int account_type;
	private String account;//单点登录账号
	/**
	 * The password is stored in plain text and is included when the object is serialized.
	 */
	private String password;//单点登录密码

	private String work_dir;//工作目录
	/**
	 * Display settings held as raw ints.
	 */
	private int icon;
	private int windows_size;
	private int color_deep;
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
	 * @return the stringTicket
	 */
	public String getStringTicket() {
		return stringTicket;
	}
	/**
	 * @param stringTicket the stringTicket to set
	 */
	public void setStringTicket(String stringTicket) {
		this.stringTicket = stringTicket;
	}
	/**
	 * @return the serviceid
	 */
	public int getServiceid() {
		return serviceid;
	}
	/**
	 * @param serviceid the serviceid to set
	 */
	public void setServiceid(int serviceid) {
		this.serviceid = serviceid;
	}
	/**
	 * @return the service_name
	 */
	public String getService_name() {
		return service_name;
	}
	/**
	 * @param service_name the service_name to set
	 */
	public void setService_name(String service_name) {
		this.service_name = service_name;
	}
	/**
	 * @return the remark
	 */
	public String getRemark() {
		return remark;
	}
	/**
	 * @param remark the remark to set
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}
	/**
	 * @return the server_IP
	 */
	public String getServer_IP() {
		return server_IP;
	}
	/**
	 * @param server_IP the server_IP to set
	 */
	public void setServer_IP(String server_IP) {
		this.server_IP = server_IP;
	}
	/**
	 * @return the type_port
	 */
	public String getType_port() {
		return type_port;
	}
	/**
	 * @param type_port the type_port to set
	 */
	public void setType_port(String type_port) {
		this.type_port = type_port;
	}
	/**
	 * @return the account_type
	 */
	public int getAccount_type() {
		return account_type;
	}
	/**
	 * @param account_type the account_type to set
	 */
	public void setAccount_type(int account_type) {
		this.account_type = account_type;
	}
	/**
	 * @return the account
	 */
	public String getAccount() {
		return account;
	}
	/**
	 * @param account the account to set
	 */
	public void setAccount(String account) {
		this.account = account;
	}
	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}
	/**
	 * @param password the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}
	/**
	 * @return the work_dir
	 */
	public String getWork_dir() {
		return work_dir;
	}
	/**
	 * @param work_dir the work_dir to set
	 */
	public void setWork_dir(String work_dir) {
		this.work_dir = work_dir;
	}
	/**
	 * @return the work_program
	 */
	public String getWork_program() {
		return Work_program;
	}
	/**
	 * @param work_program the work_program to set
	 */
	public void setWork_program(String work_program) {
		Work_program = work_program;
	}
	/**
	 * @return the icon
	 */
	public int getIcon() {
		return icon;
	}
	/**
	 * @param icon the icon to set
	 */
	public void setIcon(int icon) {
		this.icon = icon;
	}
	/**
	 * @return the windows_size
	 */
	public int getWindows_size() {
		return windows_size;
	}
	/**
	 * @param windows_size the windows_size to set
	 */
	public void setWindows_size(int windows_size) {
		this.windows_size = windows_size;
	}
	/**
	 * @return the color_deep
	 */
	public int getColor_deep() {
		return color_deep;
	}
	/**
	 * @param color_deep the color_deep to set
	 */
	public void setColor_deep(int color_deep) {
		this.color_deep = color_deep;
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
	/**
	 * Plain accessor for option.
	 */
	public int getOption() {
		return option;
	}
	public void setOption(int option) {
		this.option = option;
	}



}

/*
 * Serializable data holder with no logic, made of a ticket kept both as bytes and as a string, a
 * FlowDB, a result code, user_timeout, vpn_cpu, and a list of Ha entries with a separate count.
 */
package com.welvobex.sslvpn.sdk.model;

import com.welvobex.sslvpn.sdk.services.FlowDB;

import java.io.Serializable;
import java.util.List;

public class HeartBeat implements Serializable {

	private static final long serialVersionUID = 1L;
	private int result;
	private int user_timeout;
	private int vpn_cpu;
	/**
	 * Stored apart from ha_list and never checked against its size here, so callers must keep the
	 * two in step.
	 */
	private int ha_count;
	private List<Ha> ha_list;

	/**
	 * If FlowDB is not Serializable, serializing an instance with this field set throws
	 * NotSerializableException.
	 */
	private FlowDB flowDB;

	private String stringTicket;
	/**
	 * The setter stores the caller's array without copying, so later changes to that array show
	 * here.
	 */
	private byte[] ticket;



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

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public int getUser_timeout() {
		return user_timeout;
	}

	public void setUser_timeout(int user_timeout) {
		this.user_timeout = user_timeout;
	}

	public int getVpn_cpu() {
		return vpn_cpu;
	}

	public void setVpn_cpu(int vpn_cpu) {
		this.vpn_cpu = vpn_cpu;
	}

	public int getHa_count() {
		return ha_count;
	}

	public void setHa_count(int ha_count) {
		this.ha_count = ha_count;
	}

	public List<Ha> getHa_list() {
		return ha_list;
	}

	public void setHa_list(List<Ha> ha_list) {
		this.ha_list = ha_list;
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

/*
 * Serializable bean that pairs a request data string and a response data string, each beside its
 * own int compress value, plus a FlowDB reference. Nothing here compresses or expands the strings;
 * every value is stored exactly as set.
 */
package com.welvobex.sslvpn.sdk.model;

import com.welvobex.sslvpn.sdk.services.FlowDB;

import java.io.Serializable;

public class PRDData  implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Stored separately from req_data, and the bean never checks that the two agree.
	 */
	private int req_compress;
	private String req_data;
	private int rsp_compress;
	private String rsp_data;
	private FlowDB flowDB;

	public int getReq_compress() {
		return req_compress;
	}

	public void setReq_compress(int req_compress) {
		this.req_compress = req_compress;
	}

	public String getReq_data() {
		return req_data;
	}

	public void setReq_data(String req_data) {
		this.req_data = req_data;
	}

	public int getRsp_compress() {
		return rsp_compress;
	}

	public void setRsp_compress(int rsp_compress) {
		this.rsp_compress = rsp_compress;
	}

	public String getRsp_data() {
		return rsp_data;
	}

	public void setRsp_data(String rsp_data) {
		this.rsp_data = rsp_data;
	}

	public FlowDB getFlowDB() {
		return flowDB;
	}

	public void setFlowDB(FlowDB flowDB) {
		this.flowDB = flowDB;
	}
	
}

package com.zaldavan.gxydbs.base.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One code table asked for in a D1055 request: {"dname": table, "param": [{column: [values]}],
 * "operation": "=" or "like"}.
 */
public class RequestMapBean implements Serializable {
	private String dname;
	private List<Map<String, Object>> param;
	private String operation;

	public String getDname() {
		return dname;
	}

	public void setDname(String dname) {
		this.dname = dname;
	}

	public List<Map<String, Object>> getParam() {
		return param;
	}

	public void setParam(List<Map<String, Object>> param) {
		this.param = param;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}
}

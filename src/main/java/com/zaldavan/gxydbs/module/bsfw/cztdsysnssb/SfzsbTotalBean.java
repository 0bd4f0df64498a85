/*
 * Plain Java-serializable container for a list of SfzjlxBean entries and a dname string, with
 * direct accessors and no checks.
 */
package com.zaldavan.gxydbs.module.bsfw.cztdsysnssb;

import java.io.Serializable;
import java.util.List;

public class SfzsbTotalBean implements Serializable{

	private List<SfzjlxBean> data;

	private String dname;	
	
	public List<SfzjlxBean> getData() {
		return data;
	}

	public void setData(List<SfzjlxBean> data) {
		this.data = data;
	}

	public String getDname() {
		return dname;
	}

	public void setDname(String dname) {
		this.dname = dname;
	}
	
}

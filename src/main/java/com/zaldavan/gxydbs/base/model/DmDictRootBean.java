package com.zaldavan.gxydbs.base.model;

import java.io.Serializable;
import java.util.List;

/**
 * A D1055 answer read as a bean: {"value": [{"dname": table, "data": [rows]}]}.
 */
public class DmDictRootBean implements Serializable {
	private List<DmResponseResult> value;

	public List<DmResponseResult> getValue() {
		return value;
	}

	public void setValue(List<DmResponseResult> value) {
		this.value = value;
	}

	/** The rows of one code table. */
	public static class DmResponseResult implements Serializable {
		private String dname;
		private List<DmTableData> data;

		public String getDname() {
			return dname;
		}

		public void setDname(String dname) {
			this.dname = dname;
		}

		public List<DmTableData> getData() {
			return data;
		}

		public void setData(List<DmTableData> data) {
			this.data = data;
		}
	}
}

package com.zaldavan.gxydbs.base.model;

import java.io.Serializable;
import java.util.Map;

/**
 * The taxpayer records found for one login in the state (DJGs) and local (DJDs) tax registers,
 * registered and unregistered (Bydj).
 */
public class DJGDSNsrxx implements Serializable {
	private Map<String, Object> DJGsNsrxxGrid;
	private Map<String, Object> DJGsBydjNsrxxGrid;
	private Map<String, Object> DJDsNsrxxGrid;
	private Map<String, Object> DJDsBydjNsrxxGrid;

	public void setDJGsNsrxxGrid(Map<String, Object> grid) {
		DJGsNsrxxGrid = grid;
	}

	public void setDJGsBydjNsrxxGrid(Map<String, Object> grid) {
		DJGsBydjNsrxxGrid = grid;
	}

	public void setDJDsNsrxxGrid(Map<String, Object> grid) {
		DJDsNsrxxGrid = grid;
	}

	public void setDJDsBydjNsrxxGrid(Map<String, Object> grid) {
		DJDsBydjNsrxxGrid = grid;
	}
}

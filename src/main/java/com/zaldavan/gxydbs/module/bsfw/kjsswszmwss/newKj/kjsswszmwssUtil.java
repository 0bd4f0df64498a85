/*
 * Holds two lists of item maps and one parameter map, shared by code that reaches the same
 * instance, such as SqxxFragment. Every getter returns the stored reference and every setter
 * replaces it without copying, so callers edit the shared objects directly.
 */
package com.zaldavan.gxydbs.module.bsfw.kjsswszmwss.newKj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class kjsswszmwssUtil {
	private List<Map<String, Object>> selectedItems = new ArrayList<Map<String,Object>>();
	private List<Map<String, Object>> items = new ArrayList<Map<String,Object>>();
	/**
	 * Starts empty, so getParams returns null only after setParams is given null.
	 */
	private Map<String, Object> params = new HashMap<String, Object>();

	public List<Map<String, Object>> getSelectedItems() {
		return items;
	}

	public void setSelectedItems(
			List<Map<String, Object>> selectedItems) {
		this.items = selectedItems;
	}

	public List<Map<String, Object>> getItems() {
		return selectedItems;
	}

	public void setItems(List<Map<String, Object>> items) {
		this.selectedItems = items;
	}

	public Map<String, Object> getParams() {
		return params;
	}

	public void setParams(Map<String, Object> params) {
		this.params = params;
	}

}

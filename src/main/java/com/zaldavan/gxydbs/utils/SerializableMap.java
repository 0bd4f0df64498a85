/*
 * Wraps a String-keyed map in a Serializable holder; writing it out succeeds only when the map and
 * every value are themselves serializable.
 */
package com.zaldavan.gxydbs.utils;

import java.io.Serializable;
import java.util.Map;

/**
 * @Description: 可序列化的Map封装
 */


public class SerializableMap implements Serializable {

	public static final long serialVersionUID = 1L;

	private Map<String, Object> listMap;


	public Map<String, Object> getMap() {
		return listMap;
	}


	public void setMap(Map<String, Object> listMap) {
		this.listMap = listMap;
	}

}

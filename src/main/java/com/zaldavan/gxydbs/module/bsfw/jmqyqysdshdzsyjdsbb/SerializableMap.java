package com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb;

/**
 * The serializable map wrapper under the name this package's callers import; the work is done by
 * {@link com.zaldavan.gxydbs.utils.SerializableMap}.
 */
public class SerializableMap extends com.zaldavan.gxydbs.utils.SerializableMap {
	private static final long serialVersionUID = 1L;
}

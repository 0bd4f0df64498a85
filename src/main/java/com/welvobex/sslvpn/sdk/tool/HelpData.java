package com.welvobex.sslvpn.sdk.tool;

/**
 * A string read from a packet and the offset just past it.
 */
public class HelpData {
	private final String data;
	private final int offset;

	public HelpData(String data, int offset) {
		this.data = data;
		this.offset = offset;
	}

	public String getData() {
		return data;
	}

	public int getOffset() {
		return offset;
	}
}

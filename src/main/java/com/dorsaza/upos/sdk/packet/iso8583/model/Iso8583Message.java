package com.dorsaza.upos.sdk.packet.iso8583.model;

import com.dorsaza.upos.sdk.ResultInfo;

import java.nio.charset.Charset;
import java.util.Set;
import java.util.TreeMap;

/**
 * An ISO 8583 message as field values by field number: 0 is the message type (MTI), 2 to 128 the
 * data fields. Values are text (digits for BCD fields) or, for binary fields, raw bytes; the
 * bitmap (field 1) is worked out by the packer.
 */
public class Iso8583Message implements ResultInfo {
	static final Charset CHARSET = Charset.forName("GBK");

	private final TreeMap<Integer, byte[]> fields = new TreeMap<Integer, byte[]>();

	public void setField(int bitNo, String value) {
		setField(bitNo, value.getBytes(CHARSET));
	}

	public void setField(int bitNo, byte[] value) {
		if (bitNo < 0 || bitNo == 1 || bitNo > 128) {
			throw new IllegalArgumentException("no field " + bitNo);
		}
		fields.put(bitNo, value);
	}

	public byte[] getField(int bitNo) {
		return fields.get(bitNo);
	}

	public String getFieldString(int bitNo) {
		byte[] value = fields.get(bitNo);
		return value == null ? null : new String(value, CHARSET);
	}

	/** Field numbers that hold a value, in ascending order. */
	public Set<Integer> getBitNos() {
		return fields.keySet();
	}
}

/*
 * Pairs a field's template entry with its value bytes as passed in; Iso8583Packer builds one for
 * each field it writes.
 */
package com.dorsaza.upos.sdk.packet.iso8583.model;

public class Iso8583Field {
	
	//8583域的属性对象
	private Iso8583FieldAttr attr;
	//8583域中的值对象
	private byte[] value;

	public Iso8583Field(Iso8583FieldAttr attr, byte[] value) {
		this.attr = attr;
		this.value = value;
	}
	public Iso8583FieldAttr getAttr() {
		return attr;
	}
	public byte[] getValue() {
		return value;
	}
	
}

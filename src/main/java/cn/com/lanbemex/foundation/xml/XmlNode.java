/*
 * Serializable holder for one XML element: its name string, text value, attribute map, an
 * arbitrary value object and a sequence number. All state goes through setters, and clone builds a
 * new node from the same field values with its own copy of the attribute map.
 */
package cn.com.lanbemex.foundation.xml;

import java.io.Serializable;
import java.util.HashMap;

public class XmlNode implements Serializable {
	private String nodeStr;

	private String valueStr;

	private HashMap attributeMap;

	private Object valueObject;

	private int sequence;

	public HashMap getAttributeMap() {
		return this.attributeMap;
	}

	public void setAttributeMap(HashMap attributeMap) {
		this.attributeMap = attributeMap;
	}

	public String getValueStr() {
		return this.valueStr;
	}

	public void setValueStr(String valueStr) {
		this.valueStr = valueStr;
	}

	public String getNodeStr() {
		return this.nodeStr;
	}

	public void setNodeStr(String nodeStr) {
		this.nodeStr = nodeStr;
	}

	public Object getValueObject() {
		return this.valueObject;
	}

	public void setValueObject(Object valueObject) {
		this.valueObject = valueObject;
	}

	/**
	 * Throws NullPointerException when no attribute map has been set, and ClassCastException when
	 * the stored value is not a String.
	 */
	public String getAttribute(String attribute) {
		return (String) this.attributeMap.get(attribute);
	}

	public int getSequence() {
		return this.sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	@Override
	public Object clone() {
		XmlNode xmlNode = new XmlNode();
		xmlNode.setNodeStr(getNodeStr());
		xmlNode.setAttributeMap((HashMap) getAttributeMap().clone());
		xmlNode.setValueStr(getValueStr());
		xmlNode.setSequence(getSequence());
		xmlNode.setValueObject(getValueObject());

		return xmlNode;
	}

	@Override
	public String toString() {
		// The text ends with CRLF, so concatenated nodes print one per line.
		return "XmlNode[sequence:" + this.sequence + ",nodeStr:" + this.nodeStr
				+ ",valueStr:" + this.valueStr + ",valueObject:"
				+ this.valueObject + ",attributeMap:" + this.attributeMap + "]\r\n";
	}
}

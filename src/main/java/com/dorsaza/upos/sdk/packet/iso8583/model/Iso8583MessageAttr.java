/*
 * Holds a MessageState, whose index Iso8583Packer.unpack sets, and an extras map that has no
 * accessor.
 */
package com.dorsaza.upos.sdk.packet.iso8583.model;

import com.dorsaza.upos.sdk.ResultInfo;

import java.util.HashMap;
import java.util.Map;

public class Iso8583MessageAttr implements ResultInfo {
	
	private MessageState state = new MessageState();

	private Map<String, Object> extras = new HashMap<String, Object>();
	
	public MessageState getState(){
		return this.state;
	}
	
}

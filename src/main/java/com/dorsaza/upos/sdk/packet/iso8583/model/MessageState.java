/*
 * Holds an index, which Iso8583Packer.unpack sets to the offset after the last field, and a mode.
 */
package com.dorsaza.upos.sdk.packet.iso8583.model;

import com.dorsaza.upos.sdk.packet.iso8583.enums.DataFormatEnum;

/**
 * 8583报文的简单描述
 */
public class MessageState {
	private int index = 0x0;
	/** 发送模式 */
	private DataFormatEnum mode = DataFormatEnum.DEFAULT;

	public void setIndex(int index) {
		this.index = index;
	}
}

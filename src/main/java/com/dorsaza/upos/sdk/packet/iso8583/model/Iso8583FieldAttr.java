/*
 * Holds one template entry as loadTemplate fills it from a field tag; Iso8583Packer reads it to
 * size, pad and encode that field.
 */
package com.dorsaza.upos.sdk.packet.iso8583.model;

import com.dorsaza.upos.sdk.packet.iso8583.enums.DataFormatEnum;
import com.dorsaza.upos.sdk.packet.iso8583.enums.FieldTypeEnum;
import com.dorsaza.upos.sdk.packet.iso8583.enums.PadDirEnum;

public class Iso8583FieldAttr {

	/** 8583域位定义No */
	private int bitNo = 0x0;
	
	/** 8583域类型，枚举各种域类型 */
	private FieldTypeEnum type;
	
	/** 8583域数据长度 */
	private int length = 0x0;
	
	/** 填充方向，左填充或右填充 */
	private PadDirEnum padDir;
	
	/** 填充字符 */
	private String padChar;
	
	/** 发送主机的数据格式 */
	private DataFormatEnum sendFmt;
	
	/** 接收主机的数据格式 */
	private DataFormatEnum recvFmt;
	
	
	public int getBitNo() {
		return bitNo;
	}
	public void setBitNo(int bitNo) {
		this.bitNo = bitNo;
	}
	public FieldTypeEnum getType() {
		return type;
	}
	public void setType(FieldTypeEnum type) {
		this.type = type;
	}
	/**
	 * For FIXED fields this is the exact width after padding; for LLVAR and LLLVAR it is the most
	 * a sent value may hold.
	 */
	public int getLength() {
		return length;
	}
	public void setLength(int length) {
		this.length = length;
	}
	/**
	 * Also picks which end drops the pad digit when an odd-length BCD field is read.
	 */
	public PadDirEnum getPadDir() {
		return padDir;
	}
	public void setPadDir(PadDirEnum padDir) {
		this.padDir = padDir;
	}
	/**
	 * Only the first character is used; null or empty means a space.
	 */
	public String getPadChar() {
		return padChar;
	}
	public void setPadChar(String padChar) {
		this.padChar = padChar;
	}
	public DataFormatEnum getSendFmt() {
		return sendFmt;
	}
	public void setSendFmt(DataFormatEnum sendFmt) {
		this.sendFmt = sendFmt;
	}
	public DataFormatEnum getRecvFmt() {
		return recvFmt;
	}
	public void setRecvFmt(DataFormatEnum recvFmt) {
		this.recvFmt = recvFmt;
	}
	
	/**
	 * Calls name() on all four enums, so it throws NullPointerException until each of them is set.
	 */
	@Override
	public String toString() {
		return "Iso8583FieldAttr [iBitNo=" + bitNo + ", strType="
				+ type.name() + ", iLength=" + length + ", strPadDir=" + padDir.name()
				+ ", strPadChar=" + padChar + ", strSendFmt=" + sendFmt.name()
				+ ", strRecvFmt=" + recvFmt.name() + "]";
	}
	
}

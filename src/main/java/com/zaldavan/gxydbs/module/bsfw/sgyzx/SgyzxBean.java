/*
 * Plain serializable holder for one chat entry. It carries the columns of the sql_Sgyzx table
 * together with the JMessage conversation and message objects, an avatar bitmap and display flags.
 * SgysjHc fills it from the table and writes it back, and the settings screen reads djxh and
 * flagIsGroup when deleting conversations.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx;

import android.graphics.Bitmap;

import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import java.io.Serializable;

public class SgyzxBean implements Serializable{

	private String huatiXuhao;//话题序号
	
	private String textNr;//文本信息
	
	private String sgyDm;//税管员代码
	
	/**
	 * Key for the table lookups in SgysjHc; the settings screen also uses it as a single-chat user
	 * name or, parsed as a long, as a group id.
	 */
	private String djxh;//用户名
	
	private Conversation conversation;
	private Message message;
	
	private String date;
	
	private String flagHf;
	
	private String nsrmc;
	
	private String sfyhf;
	
	
	
	private String sgyDmMc;//税管员名称
	
	private String isNewMessage;//是否新消息
	
	/**
	 * The settings screen treats only a value equal to "single" as a single chat and any other
	 * value as a group.
	 */
	private String flagIsGroup;//标记是群聊还是单聊
	
	private Bitmap BitmapTX;//头像
	
	private String messageNum;
	
	/**
	 * Filled from the same nsrmc column as nsrmc, but only nsrmc is written back to the table by
	 * SgysjHc.
	 */
	private String nsrMc;

	public String getMessageNum() {
		return messageNum;
	}

	public void setmessageNum(String messageNum) {
		this.messageNum = messageNum;
	}

	public Bitmap getBitmapTX() {
		return BitmapTX;
	}

	public void setBitmapTX(Bitmap bitmapTX) {
		BitmapTX = bitmapTX;
	}

	public String getFlagIsGroup() {
		return flagIsGroup;
	}

	public void setFlagIsGroup(String flagIsGroup) {
		this.flagIsGroup = flagIsGroup;
	}

	/**
	 * Returns a String rather than a boolean; it is stored in the isNewmess column.
	 */
	public String isNewMessage() {
		return isNewMessage;
	}

	public void setNewMessage(String newMessage) {
		isNewMessage = newMessage;
	}

	public String getSgyDmMc() {
		return sgyDmMc;
	}

	/**
	 * Stored in and read from the sgymc column.
	 */
	public void setSgyDmMc(String sgyDmMc) {
		this.sgyDmMc = sgyDmMc;
	}

	public String getNsrMc() {
		return nsrMc;
	}

	public void setNsrMc(String nsrMc) {
		this.nsrMc = nsrMc;
	}

	public Conversation getConversation() {
		return conversation;
	}

	public void setConversation(Conversation conversation) {
		this.conversation = conversation;
	}

	public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}

	public String getSfyhf() {
		return sfyhf;
	}

	public void setSfyhf(String sfyhf) {
		this.sfyhf = sfyhf;
	}

	public String getNsrmc() {
		return nsrmc;
	}

	public void setNsrmc(String nsrmc) {
		this.nsrmc = nsrmc;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getSgyDm() {
		return sgyDm;
	}

	public void setSgyDm(String sgyDm) {
		this.sgyDm = sgyDm;
	}

	public String getDjxh() {
		return djxh;
	}

	public void setDjxh(String djxh) {
		this.djxh = djxh;
	}

	public String getTextNr() {
		return textNr;
	}

	public void setTextNr(String textNr) {
		this.textNr = textNr;
	}

	public String getFlagHf() {
		return flagHf;
	}

	public void setFlagHf(String flagHf) {
		this.flagHf = flagHf;
	}

	public String getHuatiXuhao() {
		return huatiXuhao;
	}

	public void setHuatiXuhao(String huatiXuhao) {
		this.huatiXuhao = huatiXuhao;
	}
	
}

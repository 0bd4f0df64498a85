/*
 * Holds one row of the assistant chat as a mutable bean with only getters and setters. Its list
 * uses the item type of the assistant's answer, so a row can hold the entries it offers to open.
 */
package com.rennolio.itaxer.bean;

import java.util.List;

/**
 * One row of the consultation assistant's chat. disType: 1 text, 2 picture, 3 voice, 4 text with a
 * list of questions to open.
 */
public class ChatItemBean {
	private String step;
	private boolean incoming;
	private String content;
	private boolean tips;
	private String disType;
	private boolean showBack;
	/**
	 * Uses EchatMsgBean's MessageItem, so a list read from an answer can be stored as is;
	 * setMessageList keeps the given list itself, not a copy.
	 */
	private List<EchatMsgBean.MessageItem> messageList;
	private String time;
	private String voiceTime;

	public String getStep() {
		return step;
	}

	public void setStep(String step) {
		this.step = step;
	}

	public boolean isIncoming() {
		return incoming;
	}

	public void setIncoming(boolean incoming) {
		this.incoming = incoming;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isTips() {
		return tips;
	}

	public void setTips(boolean tips) {
		this.tips = tips;
	}

	public String getDisType() {
		return disType;
	}

	public void setDisType(String disType) {
		this.disType = disType;
	}

	public boolean isShowBack() {
		return showBack;
	}

	public void setShowBack(boolean showBack) {
		this.showBack = showBack;
	}

	public List<EchatMsgBean.MessageItem> getMessageList() {
		return messageList;
	}

	public void setMessageList(List<EchatMsgBean.MessageItem> messageList) {
		this.messageList = messageList;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getVoiceTime() {
		return voiceTime;
	}

	public void setVoiceTime(String voiceTime) {
		this.voiceTime = voiceTime;
	}
}

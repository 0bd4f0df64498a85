/*
 * Holds one shown row of a bureau conversation, with plain getters and setters and no logic.
 */
package com.rennolio.itaxer.bean;

/**
 * One row of a bureau conversation. type: 1 text, 2 picture, 3 voice; for 2 and 3 the content is
 * the file's address.
 */
public class ChatItem {
	/**
	 * Starts as an empty string rather than null, so a row never given an id still returns a
	 * non-null value.
	 */
	private String questionId = "";
	private String type;
	private String voiceTime;
	private boolean fromTax;
	private String content;
	private String date;

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getVoiceTime() {
		return voiceTime;
	}

	public void setVoiceTime(String voiceTime) {
		this.voiceTime = voiceTime;
	}

	public boolean isFromTax() {
		return fromTax;
	}

	public void setFromTax(boolean fromTax) {
		this.fromTax = fromTax;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}

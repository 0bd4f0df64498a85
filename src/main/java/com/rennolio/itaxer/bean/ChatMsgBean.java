package com.rennolio.itaxer.bean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The server's answer to a new question: the id it gave the question, or, with no id, a message of
 * the bureau; date is in milliseconds.
 */
public class ChatMsgBean {
	private String questionId;
	private String date;
	private String content;

	public static ChatMsgBean fromJson(JSONArray array) {
		ChatMsgBean bean = new ChatMsgBean();
		JSONObject o = array.optJSONObject(0);
		if (o != null) {
			bean.questionId = o.optString("question_id");
			bean.date = o.optString("date");
			bean.content = o.optString("content");
		}
		return bean;
	}

	public String getQuestionId() {
		return questionId;
	}

	public String getDate() {
		return date;
	}

	public String getContent() {
		return content;
	}
}

/*
 * Carries one chat message from the polling service to the chat screen as a Parcelable.
 * writeToParcel writes the single fields, then the part count, then each part's type, content and
 * voice time. CREATOR reads them back in exactly that order, so the two must change together.
 * Parts come either from setContentList, given an array, or from CREATOR appending to the list.
 */
package com.rennolio.itaxer.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A question of the user or an answer of the bureau, made of content parts (text, picture,
 * voice). It is parcelable, as the polling service broadcasts new ones to the chat screen.
 */
public class ChatHistoryBean implements Parcelable {
	private String questionId;
	/**
	 * Starts empty rather than null, so writeToParcel can take its size and CREATOR can append to
	 * it directly.
	 */
	private List<ChatContent> contentList = new ArrayList<ChatContent>();
	private int status;
	private boolean question;
	private String receiverName;
	private String sendDate;

	/** One part of a message; type 1 text, 2 picture, 3 voice. Read by Gson. */
	public static class ChatContent {
		private String type;
		private String content;
		private String voiceTime;

		public String getType() {
			return type;
		}

		public String getContent() {
			return content;
		}

		public String getVoiceTime() {
			return voiceTime;
		}
	}

	public ChatHistoryBean() {
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public List<ChatContent> getContentList() {
		return contentList;
	}

	/**
	 * Copies into a new ArrayList because Arrays.asList is fixed-size, so parts can still be added
	 * later; a null array throws.
	 */
	public void setContentList(ChatContent[] contents) {
		this.contentList = new ArrayList<ChatContent>(Arrays.asList(contents));
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isQuestion() {
		return question;
	}

	public void setQuestion(boolean question) {
		this.question = question;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public String getSendDate() {
		return sendDate;
	}

	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(questionId);
		out.writeInt(status);
		// The boolean travels as an int, 1 for true, and is read back by comparing with 1.
		out.writeInt(question ? 1 : 0);
		out.writeString(receiverName);
		out.writeString(sendDate);
		// The count goes before the parts so CREATOR knows how many triples to read; two parts
		// give 2 followed by six strings.
		out.writeInt(contentList.size());
		for (ChatContent c : contentList) {
			out.writeString(c.type);
			out.writeString(c.content);
			out.writeString(c.voiceTime);
		}
	}

	public static final Parcelable.Creator<ChatHistoryBean> CREATOR = new Parcelable.Creator<ChatHistoryBean>() {
		@Override
		public ChatHistoryBean createFromParcel(Parcel in) {
			ChatHistoryBean bean = new ChatHistoryBean();
			bean.questionId = in.readString();
			bean.status = in.readInt();
			bean.question = in.readInt() == 1;
			bean.receiverName = in.readString();
			bean.sendDate = in.readString();
			for (int n = in.readInt(); n > 0; n--) {
				ChatContent c = new ChatContent();
				c.type = in.readString();
				c.content = in.readString();
				c.voiceTime = in.readString();
				bean.contentList.add(c);
			}
			return bean;
		}

		@Override
		public ChatHistoryBean[] newArray(int size) {
			return new ChatHistoryBean[size];
		}
	};
}

package com.rennolio.itaxer.bean;

import java.util.List;

/**
 * An answer of the consultation assistant, read by Gson: the step it is at, a greeting, the text
 * above its list, and the list (categories to pick by key, or questions with their page).
 */
public class EchatMsgBean {
	private String step;
	private String welcomeContent;
	private String contentHeader;
	private List<MessageItem> messageList;

	public static class MessageItem {
		private String key;
		private String title;
		private String categoryId;
		private String url;
		private String id;

		public String getKey() {
			return key;
		}

		public String getTitle() {
			return title;
		}

		public String getCategoryId() {
			return categoryId;
		}

		public String getUrl() {
			return url;
		}

		public String getId() {
			return id;
		}
	}

	public String getStep() {
		return step;
	}

	public String getWelcomeContent() {
		return welcomeContent;
	}

	public String getContentHeader() {
		return contentHeader;
	}

	public List<MessageItem> getMessageList() {
		return messageList;
	}
}

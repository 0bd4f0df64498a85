/*
 * Holds one article immutably: all seven values are set once in the constructor and only read
 * after that.
 */
package com.rennolio.itaxer.bean;

/** An article of an account; url and img are paths on the server. */
public class TaxchatArticleBean {
	private final String articleId;
	private final String title;
	private final String content;
	private final String img;
	private final String url;
	private final String praiseCount;
	private final String articleTime;

	/**
	 * The arguments are positional and all Strings, so swapping two, such as img and url, still
	 * compiles; callers must keep this order.
	 */
	public TaxchatArticleBean(String articleId, String title, String content, String img, String url,
			String praiseCount, String articleTime) {
		this.articleId = articleId;
		this.title = title;
		this.content = content;
		this.img = img;
		this.url = url;
		this.praiseCount = praiseCount;
		this.articleTime = articleTime;
	}

	public String getArticleId() {
		return articleId;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getImg() {
		return img;
	}

	public String getUrl() {
		return url;
	}

	public String getPraiseCount() {
		return praiseCount;
	}

	public String getArticleTime() {
		return articleTime;
	}
}

package com.rennolio.itaxer.bean;

/** An article category of an account, or a feedback category. */
public class TaxchatArticleCategoryBean {
	private final String id;
	private final String title;
	private final int count;

	public TaxchatArticleCategoryBean(String id, String title, int count) {
		this.id = id;
		this.title = title;
		this.count = count;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}

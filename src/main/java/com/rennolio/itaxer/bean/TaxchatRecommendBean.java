/*
 * Holds a recommended topic: four values fixed at construction, plus a list of its articles that
 * is filled afterwards.
 */
package com.rennolio.itaxer.bean;

import java.util.ArrayList;
import java.util.List;

/** A recommended topic of an account: its brief, picture and linked articles. */
public class TaxchatRecommendBean {
	private final String id;
	private final String title;
	private final String content;
	private final String img;
	/**
	 * Created empty and never replaced; callers fill it through getList, which returns this same
	 * list, so TaxchatArticleAdapter iterates it with no null check.
	 */
	private final List<TaxchatArticleBean> list = new ArrayList<TaxchatArticleBean>();

	public TaxchatRecommendBean(String id, String title, String content, String img) {
		this.id = id;
		this.title = title;
		this.content = content;
		this.img = img;
	}

	public String getId() {
		return id;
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

	public List<TaxchatArticleBean> getList() {
		return list;
	}
}

package com.rennolio.itaxer.bean;

import java.io.Serializable;

/** An article the user has kept. */
public class CollectBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String article_id;

	public String getArticle_id() {
		return article_id;
	}
}

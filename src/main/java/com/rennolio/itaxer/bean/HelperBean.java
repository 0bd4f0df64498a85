/*
 * Passes one article or tip page between screens; being Serializable, it can be put in a Bundle.
 * It has plain fields with getters and setters.
 */
package com.rennolio.itaxer.bean;

import java.io.Serializable;

/** An article or tip page handed to the web page screens. */
public class HelperBean implements Serializable {
	/**
	 * A fixed id keeps serialized instances matching this class as long as later field changes
	 * stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String article_id;
	private String articleTitle;
	private String url;
	private String tax_name;
	/**
	 * Kept as text, as given, rather than as a number.
	 */
	private String praiseCount;

	public String getArticle_id() {
		return article_id;
	}

	public void setArticle_id(String article_id) {
		this.article_id = article_id;
	}

	public String getArticleTitle() {
		return articleTitle;
	}

	public void setArticleTitle(String articleTitle) {
		this.articleTitle = articleTitle;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTax_name() {
		return tax_name;
	}

	public void setTax_name(String tax_name) {
		this.tax_name = tax_name;
	}

	public String getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(String praiseCount) {
		this.praiseCount = praiseCount;
	}
}

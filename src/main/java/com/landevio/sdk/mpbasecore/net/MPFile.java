/*
 * A File that also carries the form field name MPHttpClient uses when it uploads this file as a
 * multipart part.
 */
package com.landevio.sdk.mpbasecore.net;

import java.io.File;

public class MPFile extends File {
	private static final long serialVersionUID = 1L;

	private String mAliaName;

	public MPFile(String path, String aliaName) {
		super(path);
		mAliaName = aliaName;
	}

	public String getAliaName() {
		return mAliaName;
	}
}

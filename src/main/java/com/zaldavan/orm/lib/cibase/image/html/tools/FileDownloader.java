/*
 * Contract for fetching a URL into a local file and returning that file.
 */
package com.zaldavan.orm.lib.cibase.image.html.tools;

import com.zaldavan.orm.base.annotation.NotProguard;

import java.io.File;

@NotProguard
public interface FileDownloader {
	File download(String url);
}

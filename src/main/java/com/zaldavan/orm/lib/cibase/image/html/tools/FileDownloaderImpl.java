/*
 * Downloads a URL into the shared temp folder under a name taken from the URL path, and reuses any
 * file already there instead of fetching again.
 */
package com.zaldavan.orm.lib.cibase.image.html.tools;

import android.util.Log;

import com.zaldavan.orm.base.annotation.NotProguard;

import java.io.File;

@NotProguard
public final class FileDownloaderImpl extends FileDownloaderUtility implements
		FileDownloader {
	protected FileDownloaderImpl() {
	}

	@Override
	public File download(final String url) {
		final File downloadFolder = getTempDirectory();

		final File target = new File(downloadFolder,
				FileDownloaderUtility.getFileNameFromUrl(url));

		try {
			if (!target.exists()) {
				FileDownloaderUtility.downloadTo(url, target);
			}
		} catch (Throwable e) {
			Log.w("imagegetter",
					String.format("Unable (%s) to download: %s", e.getMessage(),
							url));
		}
		// The target is returned even when the download threw, so callers must check the file
		// itself.
		return target;
	}
}

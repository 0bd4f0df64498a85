/*
 * Static helpers for downloading. downloadTo opens an HTTP connection with 5-second connect and
 * read timeouts and pipes the response through copyStream into a file. getTempDirectory picks the
 * folder, and getFileNameFromUrl derives the local name from the URL path.
 */
package com.zaldavan.orm.lib.cibase.image.html.tools;

import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.zaldavan.orm.base.annotation.NotProguard;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@NotProguard
public class FileDownloaderUtility {

	protected static void downloadTo(final String fromUrl, final File toFile)
			throws IOException {

		final URL url = new URL(fromUrl);
		final HttpURLConnection urlConnection = (HttpURLConnection) url
				.openConnection();
		urlConnection
				.setConnectTimeout(FileDownloaderUtility.CONNECTION_TIMEOUT);
		urlConnection.setReadTimeout(FileDownloaderUtility.READ_TIMEOUT);
		urlConnection.setInstanceFollowRedirects(true);

		// getInputStream throws on connection failure before the output file is created.
		// copyStream logs and swallows its own errors, so a failure mid-copy does not propagate
		// and the file keeps the bytes written so far.
		final InputStream input = urlConnection.getInputStream();
		final FileOutputStream fileOutputStream = new FileOutputStream(toFile);

		copyStream(input, fileOutputStream);
		fileOutputStream.close();
	}

	protected final static int CONNECTION_TIMEOUT = 5000;
	protected final static int READ_TIMEOUT = 5000;

	protected static File getTempDirectory() {
		File downloadFolder = null;
		// Uses the external storage root when it is mounted and the download cache directory
		// otherwise; mkdirs leaves an existing folder as it is.
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			downloadFolder = Environment.getExternalStorageDirectory();
		} else {
			downloadFolder = Environment.getDownloadCacheDirectory();
		}
		downloadFolder = new File(downloadFolder, "my_imagegetter");
		downloadFolder.mkdirs();
		return downloadFolder;
	}

	protected static String getFileNameFromUrl(final String url) {
		String ret = "";

		final Uri uri = Uri.parse(url);
		final String fileName = uri.getPath();

		// Splits on slash or backslash and keeps the last segment. For /img/a.b.png that segment
		// is a.b.png, which splits into a, b and png and is rejoined as a.b plus .png, giving
		// a.b.png; a segment without a dot leaves the empty string.
		final String[] fpsp = fileName.split("[\\\\/]");
		if (fpsp != null) {
			final String last = fpsp[fpsp.length - 1];
			final String[] ext_extra = last.split("\\.");
			if (ext_extra != null && ext_extra.length > 1) {
				final int ext_extra_length = ext_extra.length;
				String tret = "";
				for (int i = 0; i < ext_extra_length; i++) {
					if (i < ext_extra.length - 1) {
						tret += ext_extra[i];
						if (i < ext_extra_length - 2) {
							tret += ".";
						}
					}
				}
				ret = tret + "." + ext_extra[ext_extra_length - 1];
			}
		}
		return ret;
	}

	protected static void copyStream(final InputStream input,
			final OutputStream output) {
		try {
			final byte[] buffer = new byte[1024];
			int bytesRead = -1;
			while ((bytesRead = input.read(buffer, 0, 1024)) != -1) {
				output.write(buffer, 0, bytesRead);
			}
		} catch (Throwable e) {
			Log.e("imagegetter",
					String.format("Unable to copyStream: %s", e.getMessage()));
		}
	}
}

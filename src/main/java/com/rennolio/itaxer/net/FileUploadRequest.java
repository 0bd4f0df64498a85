/*
 * Uploads one file as a multipart/form-data POST, reusing JsonPostRequest for sending and for
 * parsing the JSON answer. getBodyContentType announces the boundary. getBody builds the whole
 * body in memory: one part for each non-null field, then the file part, then the closing boundary.
 */
package com.rennolio.itaxer.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends a file with its form fields as multipart/form-data; the file goes in the part "file".
 */
public class FileUploadRequest extends RequestFactory.JsonPostRequest {
	/**
	 * The header from getBodyContentType and the separators in getBody both read this constant, so
	 * they always match.
	 */
	private static final String BOUNDARY = "----itaxer-upload-boundary";
	private final File file;
	private final Map<String, String> params;

	public FileUploadRequest(String url, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener, File file, Map<String, String> params) {
		super(url, listener, errorListener);
		this.file = file;
		this.params = params;
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + BOUNDARY;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// A null value is skipped rather than sent as the text "null".
				if (e.getValue() != null) {
					write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
							+ "\"\r\n\r\n" + e.getValue() + "\r\n");
				}
			}
			write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
					+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[8192];
				// read returns -1 at end of file, which ends the loop; the file's bytes are copied
				// unchanged.
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			write(out, "\r\n--" + BOUNDARY + "--\r\n");
		} catch (IOException e) {
			// getBody may only throw AuthFailureError, so a read failure is wrapped in it.
			throw new AuthFailureError("cannot read " + file, e);
		}
		return out.toByteArray();
	}

	private static void write(ByteArrayOutputStream out, String text) throws IOException {
		out.write(text.getBytes("UTF-8"));
	}
}

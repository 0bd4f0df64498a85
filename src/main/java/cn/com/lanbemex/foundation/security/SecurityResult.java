/*
 * Carries a byte array result, a success flag that starts false, and a text log that appendLine
 * grows with CRLF-terminated lines.
 */
package cn.com.lanbemex.foundation.security;

public class SecurityResult {
	private byte[] data;
	
	private boolean success = false;

	private StringBuffer log = new StringBuffer("");

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void appendLine(String line) {
		this.log.append(line + "\r\n");
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}

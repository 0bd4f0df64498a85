package com.welvobex.sslvpn.sdk.tool;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Reads and writes the gateway's packet fields: ints in network byte order, and strings (JSON
 * included) as a 4-byte length followed by their UTF-8 bytes.
 */
public class HelpClass {

	public void writeInt(int value, byte[] buffer, int offset) {
		buffer[offset] = (byte) (value >>> 24);
		buffer[offset + 1] = (byte) (value >>> 16);
		buffer[offset + 2] = (byte) (value >>> 8);
		buffer[offset + 3] = (byte) value;
	}

	public int readInt(byte[] buffer, int offset) {
		return ((buffer[offset] & 0xff) << 24) | ((buffer[offset + 1] & 0xff) << 16)
				| ((buffer[offset + 2] & 0xff) << 8) | (buffer[offset + 3] & 0xff);
	}

	/** Writes the string at offset and returns the offset just past it. */
	public int writeString(byte[] buffer, int offset, String value) {
		byte[] bytes = value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
		writeInt(bytes.length, buffer, offset);
		System.arraycopy(bytes, 0, buffer, offset + 4, bytes.length);
		return offset + 4 + bytes.length;
	}

	public HelpData readHelpData(byte[] buffer, int offset) {
		int length = readInt(buffer, offset);
		String data = new String(buffer, offset + 4, length, StandardCharsets.UTF_8);
		return new HelpData(data, offset + 4 + length);
	}

	public int writeJson(byte[] buffer, int offset, JSONObject json) {
		return writeString(buffer, offset, json.toString());
	}

	public JSONObject readJson(byte[] buffer, int offset) throws JSONException {
		return new JSONObject(readHelpData(buffer, offset).getData());
	}
}

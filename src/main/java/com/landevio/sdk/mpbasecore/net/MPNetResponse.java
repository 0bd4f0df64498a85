/*
 * Wraps a response stream and drains it once, either as raw bytes or as decoded text lines. Both
 * readers consume the same stream, so only the first one called sees the body. The caller must
 * call release after reading to close the stream.
 */
package com.landevio.sdk.mpbasecore.net;

import com.landevio.sdk.mpbasecore.util.MPLog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MPNetResponse {
	private final static String TAG = "MPNetResponse";
	private InputStream mInputStream;
	private byte[] mCache;
	private ByteArrayOutputStream mOutput;
	public MPNetResponse(InputStream in, int cacheSize){
		mInputStream = in;
		// cacheSize must be above zero: a negative size throws here, and with zero every read
		// returns 0, so getByteResponse never ends.
		mCache = new byte[cacheSize];
		mOutput = new ByteArrayOutputStream();
	}
	public byte[] getByteResponse(){
		try{
			int len;
			// On a read error the bytes gathered so far are still returned, so a cut-off body
			// yields a partial array.
			while((len = mInputStream.read(mCache)) != -1){
				mOutput.write(mCache, 0, len);
				}
		}catch(IOException e){
			e.printStackTrace();
			}
		return mOutput.toByteArray();
		}
	public String getMultiLinesResponse(String encodeSetName){
		String line;
		StringBuilder sb = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(mInputStream, encodeSetName));
			// readLine drops line endings and each line gets "\n" back, so "a\r\nb" becomes
			// "a\nb\n".
			while((line = reader.readLine()) != null){
				sb.append(line);
				sb.append("\n");
			}
		} catch (IOException e) {
			MPLog.e(TAG, "getMultiLinesResponse->IOException:" + e);
		}
		return sb.toString();
	}
	public void release(){
		try {
			mInputStream.close();
		} catch (IOException e) {
			MPLog.e(TAG, "release->IOException:" + e);
		}
	}
}

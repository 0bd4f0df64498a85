/*
 * Holds an in-memory upload: a field name, a file name and raw bytes.
 */
package com.landevio.sdk.mpbasecore.net;

public class MPFileBuffer {
	private String mAliaName;
	private String mFileName;
	/**
	 * The array is stored and returned by reference, so later changes by the caller show through
	 * getBuffer.
	 */
	private byte[] mFileBuffer;
	
	public MPFileBuffer(String aliaName, String fileName, byte[] data){
		mAliaName = aliaName;
		mFileName = fileName;
		mFileBuffer = data;
	}
	public String getAliaName(){
		return mAliaName;
	}
	public String getName(){
		return mFileName;
	}
	public byte[] getBuffer(){
		return mFileBuffer;
	}
}

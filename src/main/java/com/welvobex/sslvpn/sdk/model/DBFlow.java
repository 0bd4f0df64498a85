/*
 * Holds the traffic of one exchange as a time string plus sent and received byte counts, filled by
 * UpdatePasswordAction and passed to FlowDB.saveFlow.
 */
package com.welvobex.sslvpn.sdk.model;

public class DBFlow {
	private String time;
	private int sentBytes;
	private int receivedBytes;




	public String getTime(){
		return time;
	}
	public void setTime(String time){
		this.time=time;
	}

	public int getSentBytes(){
		return sentBytes;
	}
	public void setSentBytes(int sentBytes){
		this.sentBytes=sentBytes;
	}

	public int getReceivedBytes(){
		return receivedBytes;
	}
	public void setReceivedBytes(int receivedBytes){
		this.receivedBytes=receivedBytes;
	}

}

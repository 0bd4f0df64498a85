/*
 * Per-video play record that PlayExtendsResolver stores as one table row: a video id, integer
 * integration and credit values, a play-history string and a sync flag.
 */
package com.zaldavan.orm.lib.cibase.player.cache;

import com.zaldavan.orm.base.annotation.NotProguard;

import java.io.Serializable;

@NotProguard
public class PlayExtends implements Serializable {

	private static final long serialVersionUID = -6482984485127085231L;

	private String videoId;
	private int integration;
	private int credit;
	/**
	 * queryPDU counts the rows whose value here equals over.
	 */
	private String playHistory;
	/**
	 * Stored as 1 or 0; queryAllFailed returns the rows stored with 0.
	 */
	private boolean syncStatus;

	public boolean isSyncStatus() {
		return syncStatus;
	}

	public void setSyncStatus(boolean syncStatus) {
		this.syncStatus = syncStatus;
	}


	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public int getIntegration() {
		return integration;
	}

	public void setIntegration(int integration) {
		this.integration = integration;
	}

	public int getCredit() {
		return credit;
	}

	public void setCredit(int credit) {
		this.credit = credit;
	}

	public String getPlayHistory() {
		return playHistory;
	}

	public void setPlayHistory(String playHistory) {
		this.playHistory = playHistory;
	}

}

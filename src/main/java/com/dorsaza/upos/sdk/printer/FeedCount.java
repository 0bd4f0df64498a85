/*
 * Read-only feed setting: unit LINE and count 0 by default, with getters and no setters.
 */
package com.dorsaza.upos.sdk.printer;

import com.dorsaza.upos.sdk.ResultInfo;

public class FeedCount implements ResultInfo {
	private FeedUnitEnum unit = FeedUnitEnum.LINE;
	private int count = 0;
	/**
	 * @return the unit
	 */
	public FeedUnitEnum getUnit() {
		return unit;
	}
	/**
	 * @return the count
	 */
	public int getCount() {
		return count;
	}
	
}

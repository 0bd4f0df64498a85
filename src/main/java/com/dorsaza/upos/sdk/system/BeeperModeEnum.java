/*
 * Lists beeper modes and maps each one to an int code, from 0 to 4, in declaration order.
 */
package com.dorsaza.upos.sdk.system;

import com.dorsaza.upos.sdk.ResultInfo;

/**
 * <p>类描述：蜂鸣器模式枚举
 *  
 */
public enum BeeperModeEnum implements ResultInfo{
	NORMAL,SUCCESS,FAIL,INTERVAL,ERROR;
	
	public int toInt()
	{
		int r = 0;
		switch (this)
		{
		case NORMAL:
			r = 0;
			break;
		case SUCCESS:
			r = 1;
			break;
		case FAIL:
			r = 2;
			break;
		case INTERVAL:
			r = 3;
			break;
		case ERROR:
			// ERROR falls through into default, which only breaks, so its result stays 4.
			r =4;
		default:
			break;
		}
		return r;
	}
}

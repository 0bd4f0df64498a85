package com.dorsaza.upos.sdk.system;

import com.dorsaza.upos.sdk.BaseListener;

/** 
 * service状态监听
 * 
 */
public interface OnServiceStatusListener extends BaseListener{
	
	/**
	 * 当状态改变时回调
	 * @param status 当前service的状态
	 */
	void onStatusChanged(int status);
}

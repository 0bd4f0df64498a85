package com.zaldavan.gxydbs.core.remote.param;

import com.zaldavan.gxydbs.core.config.AppSettings;

/**
 * 远程服务请求参数集合--字典表缓存更新（字典表名称）
 */
public abstract class RemoteDictTableParams {

    //字典表名
	public static final String dictTableName = ( AppSettings.getTargetCode().equals("100061")
            || AppSettings.getTargetCode().equals("100062") ) ? "dm_gy_yhyywdln" : "dm_gy_yhyywd";

}

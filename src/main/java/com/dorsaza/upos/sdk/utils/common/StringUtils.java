package com.dorsaza.upos.sdk.utils.common;

import com.dorsaza.upos.sdk.ResultInfo;

/** 
 * 类描述：字符串工具类
 * 
 */
public class StringUtils implements ResultInfo{
}

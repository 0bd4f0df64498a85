/*
 * Parameters for uploading one cached record, adding the record and client identification to the
 * inherited ip, port and type fields.
 */
package com.landevio.sdk.mpbasecore.data;

import com.landevio.sdk.mpbasecore.auth.MPBaseRequestParm;

/**
 * 数据缓存请求参数
 */
public class MPDataRequestParm extends MPBaseRequestParm {
    public MPDataInfo dataInfo;
    public String packageName;
    public String systemType;
    public String customName;
}

/*
 * Subclass of DBHelper whose protected constructor passes null to the DBHelper constructor.
 */
package com.welvobex.sslvpn.sdk.services;

/**
 * 
 * 用于提供用户证书操作数据库的接口
 * 
 */
public class UserCertDB extends DBHelper
{
    protected UserCertDB()
    {
        super(null);
    }
}

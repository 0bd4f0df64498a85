/*
 * Application subclass that stores itself in a static field in onCreate, and getInstance returns
 * null before that.
 */
package com.zaldavan.gxydbs.module.bsfw.idscan.view;

import android.app.Application;

/**
 * 应用程序，启动时保存全局实例。
 */
public class CaoNiMei extends Application
{
    private static CaoNiMei instance;

    @Override
    public void onCreate()
    {
        super.onCreate();
        instance = this;

    }

    public static CaoNiMei getInstance()
    {
        return instance;
    }

}

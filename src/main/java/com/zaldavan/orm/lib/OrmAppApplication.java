/*
 * Application that hands its lifecycle to the ORMApp singleton. On create it reads a boolean
 * resource choosing whether to load from assets and passes it on; on terminate it notifies ORMApp.
 */
package com.zaldavan.orm.lib;

import android.support.multidex.MultiDexApplication;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.utils.ResUtils;
import com.zaldavan.orm.lib.cibase.utils.ORMApp;

/**
 * ciAndroid的Application<br>
 * 在AndroidManifest.xml中将自己的Application替换为OrmAppApplication
 */

@NotProguard
public class OrmAppApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        // The framework setup runs before ORMApp starts.
        super.onCreate();
        boolean fromAssets = ResUtils.getRes(this).getBool("cip_ormapp_loadfrom_assets");
        ORMApp.getInstance(this).onCreate(fromAssets);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        ORMApp.getInstance(this).onTerminate();
    }
}

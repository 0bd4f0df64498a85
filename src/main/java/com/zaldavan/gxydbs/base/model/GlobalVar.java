/*
 * GlobalVar is the Application subclass that holds state shared by the whole process: the
 * singleton instance, the current user and related records, a login flag, location strings and a
 * lazily opened SQLite database. onCreate stores the instance, sets a theme from the saved
 * font-size choice, initialises the image, layout, messaging, download and ORM libraries, and
 * starts a location request. The location listener fills province, city and district from the
 * first non-null fix and then tears the request down, so the fields are filled once per process.
 * parseZjsyFromSputils either builds the ordered zjsySortMap from the permissions JSON and saves
 * it, or restores it from shared preferences.
 */
package com.zaldavan.gxydbs.base.model;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import cn.jpush.im.android.api.JMessageClient;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.utils.Constants;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.module.bsfw.sgyzx.LocationProvider;
import com.zaldavan.gxydbs.module.bsfw.sgyzx.emoji.ScreenUtil;
import com.zaldavan.gxydbs.module.bsfw.sgyzx.emoji.StickerManager;
import com.zaldavan.gxydbs.module.bsfw.yjhf.MyPreference;
import com.zaldavan.gxydbs.module.root.common.helper.FunctionManager;
import com.zaldavan.gxydbs.tools.DesktopCornerUtil;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.SPUtils;
import com.zaldavan.orm.lib.cibase.utils.ORM;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zhy.autolayout.config.AutoLayoutConifg;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 此处为公用数据实体。实现对全局变量的操作
 * 
 */
public class GlobalVar extends Application {
    /**
     * Assigned first in onCreate and set to null in onTerminate; getInstance and initImageLoader
     * read it, so it must be set before initImageLoader runs.
     */
    public static GlobalVar mInstance;
    public Map<String, Object> jbrMap = new HashMap<String, Object>(); //经办人信息
    private boolean isLogin = false;
    /**
     * Keeps insertion order, which parseZjsyFromSputils fills and serialises; on the first build
     * every value is 0.
     */
    private LinkedHashMap<String, Integer> zjsySortMap = new LinkedHashMap<String, Integer>();

    public LinkedHashMap<String, Integer> getZjsySortMap() {
        return zjsySortMap;
    }

    public void setZjsySortMap(LinkedHashMap<String, Integer> zjsySortMap) {
        this.zjsySortMap = zjsySortMap;
    }

    private Map<String, Object> userSfxx;
    public Map<String, Object> getUserSfxx() {
        return userSfxx;
    }
    public void setUserSfxx(Map<String, Object> userSfxx) {
        this.userSfxx = userSfxx;
    }

    private Bsrxx bsrxx;
    public Bsrxx getBsrxx() {
        return bsrxx;
    }
    public void setBsrxx(Bsrxx bsrxx) {
        this.bsrxx = bsrxx;
    }

    private User user;
    private Nsrdjxx nsrdjxx;
    private Extras extras;//额外数据
    private AppXtcs xtcs;
    private String verifyCode;//验证码

    /**
     * Static copy of the application context, set in onCreate; getContext returns null until then.
     */
    private static Context context;
    /**
     * Static, so every instance and caller shares it even though it is written through the
     * instance method setZrr.
     */
    private static boolean isZrr;

    /**
     * Only written through setLocationProvider; this class never fills it on its own.
     */
    private static LocationProvider locationProvider;

    /**
     * Non-null only from initLocation until stopAMapLocation runs after the first usable fix.
     */
    private LocationManagerProxy mLocationManagerProxy = null;
    AMapLocationListener locationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // A null fix is ignored and updates keep coming, so the request stays open until a
            // non-null fix arrives.
            if (aMapLocation != null) {
                province = aMapLocation.getProvince();
                city = aMapLocation.getCity();
                district = aMapLocation.getDistrict();
                // Stops after the first fix, so province, city and district are not refreshed
                // later in the same process.
                stopAMapLocation();
            }
        }

        @Override
        public void onProviderDisabled(String s) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onLocationChanged(Location location) {

        }
    };

    /**
     * Clears the field even when it is already null, so a second call does nothing else.
     */
    private void stopAMapLocation() {
        if (mLocationManagerProxy != null) {
            mLocationManagerProxy.removeUpdates(locationListener);
            mLocationManagerProxy.destory();
        }
        mLocationManagerProxy = null;
    }

    private void initLocation() {
        mLocationManagerProxy = LocationManagerProxy.getInstance(this);
        // Asks the "lbs" provider for updates with a 60 * 1000 ms interval and a distance value of
        // 15, all delivered to locationListener.
        mLocationManagerProxy.requestLocationData("lbs", 60 * 1000, 15, locationListener);
        mLocationManagerProxy.setGpsEnable(false);
    }

    /**
     * These stay "" until the first fix arrives, so readers must handle empty strings.
     */
    public String province = ""; // 省
    public String city = ""; // 城市
    public String district = ""; // 区县


    public static MyPreference mPreference;
    public static boolean isJm;//记录是否是简码登录


    /**
     * Opened on the first getDb call and kept for the life of the process.
     */
    private SQLiteDatabase db = null;//自己定义的业务表sqlite数据库

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so classes in secondary dex files can
        // load when the libraries are initialised.
        MultiDex.install(this);
    }
    public void onCreate() {
        super.onCreate();
        // application获取全局只会执行一次，当应用被系统杀死时，再次启动该应用时重新初始化
        mInstance = this;
        // mInstance is set just above because initImageLoader, called next, builds its
        // configuration from it.
        mPreference = new MyPreference(this.getApplicationContext());
        initImageLoader();
        context = getApplicationContext();
        //根据字号设置选择主题
        int zt = PbUtils.getZtSet(context);
        // Example: zt 0 gives the small theme, 1 the middle theme, and 2 or any other value the
        // big theme.
        if(zt == 0){
            this.setTheme(R.style.Default_TextSize_Small);
        }else if(zt ==1){
            this.setTheme(R.style.Default_TextSize_Middle);
        }else{
            this.setTheme(R.style.Default_TextSize_Big);
        }
        // 获取屏幕属性值
        ScreenUtil.init(context);
        StickerManager.getInstance().init();
        AutoLayoutConifg.getInstance().useDeviceSize();

        DesktopCornerUtil.init("com.zaldavan.gxydbs",
                "com.zaldavan.gxydbs.module.root.WelcomeActivity",
                getApplicationContext());

        JMessageClient.init(getApplicationContext(), true);
        //配置下载连接超时
        FileDownloadUrlConnection.Configuration connectionConfig = new FileDownloadUrlConnection.Configuration()
                .connectTimeout(1000 * 17)
                .readTimeout(1000 * 18);
        FileDownloader.setupOnApplicationOnCreate(this).connectionCreator(
                new FileDownloadUrlConnection.Creator(connectionConfig)).commit();
        // Runs on every process start; the listener stops the request after its first non-null
        // fix.
        initLocation();

        ORM.getInstance().init(this, true);
    }


    /**
     * With no saved key, walks at most the first five permission maps, adding each key and what
     * collectMenuItems appends to one list, then keeps the first element of each non-String item
     * as a key with value 0. Example: if the first items seen have first elements "a", "b", "a",
     * the map becomes {a=0, b=0} in that order. The map is then serialised and saved so later
     * calls take the else branch.
     */
    public void parseZjsyFromSputils() {
        if (!SPUtils.contains(this, Constants.spKey)) {
            List<Object> versionedValue = new ArrayList<Object>();
            List<Map<String, Object>> maps = JSONUtils.parseListOfMaps(AppSettings.getPermissions());
            int index = 0;
            for (Map<String, Object> map : maps) {
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    versionedValue.add(entry.getKey());
                    FunctionManager.collectMenuItems(versionedValue, entry.getValue().toString(), index);
                }
                index++;
                // index reaches 5 after the fifth map and the loop breaks, so maps after the fifth
                // are not read.
                if (index > 4) break;
            }
            for (Object objects : versionedValue) {
                if (objects instanceof String) {
                    // Keys were added as String values and are skipped here; every other item is
                    // cast to Object[].
                    continue;
                }
                Object[] objs = (Object[]) objects;
                int num = 0;
                // A repeated first element keeps its first position and value.
                if (!zjsySortMap.containsKey(objs[0])) {
                    zjsySortMap.put((String) objs[0], num);
                }
            }
            String str = PbUtils.serializeIntMap(zjsySortMap);
            SPUtils.put(this, Constants.spKey, str);
        } else {
            // The saved string is parsed into the existing map, so entries already in it are kept
            // alongside the parsed ones.
            PbUtils.parseIntMapString(SPUtils.get(this, Constants.spKey, "").toString(), zjsySortMap);
        }

    }

    /**
     * 读取指定进程的进程名
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            // Reads the first line of /proc/<pid>/cmdline; trim also removes the trailing NUL
            // characters that file carries.
            reader = new BufferedReader(new FileReader("/proc/" + pid
                    + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        // Reached only when reading threw; the exception has already been printed.
        return null;
    }

    private void initImageLoader() {
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(mInstance);
        ImageLoader.getInstance().init(config);
    }

    /**
     * 终止函数
     */
    public void onTerminate() {
        super.onTerminate();
        // After this, getInstance returns null.
        mInstance = null;
    }

    /**
     * 获取Application
     */
    public static GlobalVar getInstance() {
        return mInstance;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public User getCurrentUser() {
        return user;
    }

    /**
     * Setting any user, null included, marks the app as logged in.
     */
    public void setUser(User user) {
        this.user = user;
        setLogin(true);
    }

    public Nsrdjxx getNsrdjxx() {
        return nsrdjxx;
    }

    public void setNsrdjxx(Nsrdjxx nsrdjxx) {
        this.nsrdjxx = nsrdjxx;
    }

    public Extras getExtras() {
        return extras;
    }

    public void setExtras(Extras extras) {
        this.extras = extras;
    }

    public AppXtcs getXtcs() {
        // With no stored value, the fallback from PbUtils is returned on each call without being
        // cached here.
        if (xtcs == null) {
            return PbUtils.getAppParams(getApplicationContext());
        }
        return xtcs;
    }

    public void setXtcs(AppXtcs xtcs) {
        this.xtcs = xtcs;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public static boolean isZrr() {
        return isZrr;
    }

    public void setZrr(boolean issfzr) {
        isZrr = issfzr;
    }

    public boolean isGtgsh(){
        // Dereferences nsrdjxx, so setNsrdjxx must have been called with a record first; true only
        // when the type code equals "1120".
        if (nsrdjxx.getKzztdjlxDm().equals("1120")) {
            return true;
        }
        return false;
    }

    public static Context getContext() {
        return context;
    }

    public static LocationProvider getLocationProvider() {
        return locationProvider;
    }

    public static void setLocationProvider(LocationProvider locationProvider) {
        GlobalVar.locationProvider = locationProvider;
    }

    public boolean clearUserData() {
        // setUser(null) sets the login flag to true, so setLogin(false) has to follow it.
        setUser(null);
        setNsrdjxx(null);
        setLogin(false);
        // Returns true only when user, nsrdjxx and the login flag are all cleared.
        return getCurrentUser()==null && getNsrdjxx()==null && !isLogin();
    }

    public SQLiteDatabase getDb(){

        // Opens the database once and hands the same object to every later caller.
        if( db == null ) {

            String path = getFilesDir().getAbsolutePath() + "/trade22.db";

            System.out.println( path );

            // Version 1; onCreate runs when the file is new and creates sbxx and dkfp, each with
            // an id key plus untyped content and d columns.
            SQLiteOpenHelper openHelper = new SQLiteOpenHelper(this.getBaseContext(), path, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("create table sbxx(id integer primary key autoincrement,content,d)");
                    db.execSQL("create table dkfp(id integer primary key autoincrement,content,d)");
                }
                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion,
                                      int newVersion) {

                    // onUpgrade creates xinxi, jubao and tousu, each with an id key plus untyped
                    // bianhao, shijian, mima and wenti columns.
                    db.execSQL( "create table xinxi ("
                            +"id integer primary key autoincrement,"
                            +"bianhao,"
                            +"shijian,"
                            +"mima,"
                            +"wenti)");

                    db.execSQL( "create table jubao ("
                            +"id integer primary key autoincrement,"
                            +"bianhao,"
                            +"shijian,"
                            +"mima,"
                            +"wenti)");

                    db.execSQL( "create table tousu ("
                            +"id integer primary key autoincrement,"
                            +"bianhao,"
                            +"shijian,"
                            +"mima,"
                            +"wenti)");

                }

            };

            // The first open of the file is what calls onCreate or onUpgrade above.
            db = openHelper.getReadableDatabase();

        }

        return db;
    }

}

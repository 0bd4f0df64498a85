/*
 * On a worker thread, InitDBService reloads the appointment-queue and hall data through InitYyph
 * and InitDtsk. It sends a local broadcast with a running step count and a message after each
 * refresh.
 */
package com.zaldavan.gxydbs.base.model;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 初始化数据库
 *
 */
public class InitDBService extends IntentService {

    public static int rateMax = 31;

    int rate = 0;
    Intent Pintent = new Intent(); //进度信息的意图

    public InitDBService(){
        super("InitDBService");
    }

    public InitDBService(String name) {
        super(name);
    }



    @Override
    public void onCreate() {
        super.onCreate();
        // The action is set once here, so every broadcast from Sendmsg carries it.
        Pintent.setAction("android.intent.action.MY_RECEIVER");
    };

    @Override
    protected void onHandleIntent(Intent intent) {

        /**
         * 1.预约排号
         * 2.大厅实况
         */

        InitYyph initYyph = new InitYyph(this);
        initYyph.refreshYyphs(true, true);
        Sendmsg("预约排号数据");


        InitDtsk initDtsk = new InitDtsk(this);
        initDtsk.refreshDtsks(true, true);
        Sendmsg("大厅实况数据");
        initDtsk.queryDtsk();

    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void Sendmsg(String msg){
        // rate is incremented first, so the first broadcast carries 1 and the second 2; the same
        // Intent object is reused and its extras are replaced.
        Pintent.putExtra("progress", ++rate);
        Pintent.putExtra("msg", msg);
        LocalBroadcastManager.getInstance(this).sendBroadcast(Pintent);
    };

}

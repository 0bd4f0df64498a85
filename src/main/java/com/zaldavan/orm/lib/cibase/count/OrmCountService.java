/*
 * Keeps the periodic sync running. onCreate posts message 2, which schedules message 1 a minute
 * later; message 1 calls setTime and posts 2 again, so setTime runs about every minute while the
 * service lives. onDestroy flushes cached events and cancels both pending messages.
 */
package com.zaldavan.orm.lib.cibase.count;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;

import com.zaldavan.orm.base.count.OrmCountIml;

public class OrmCountService extends Service {
    private Handler handler = null;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, which restarts
        // the timer through onCreate.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new MyHandler();
        handler.sendEmptyMessage(2);
    }

    @Override
    public void onDestroy() {
        // Cached events are flushed before the timer messages are cancelled.
        OrmCountIml.getInstance(this).cleanAllCache();
        super.onDestroy();
        if(handler!=null){
            handler.removeMessages(2);
            handler.removeMessages(1);
        }
    }

    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                OrmCountIml.getInstance(OrmCountService.this).setTime();
                this.sendEmptyMessage(2);
            }else if(msg.what==2){
                this.sendEmptyMessageDelayed(1,1000*60);
            }

        }
    }
}

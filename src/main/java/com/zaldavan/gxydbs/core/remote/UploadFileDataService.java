/*
 * Sends the shared PublicConstant.uploadFileDataList to remote service "D1075" on a repeating
 * timer. An intent with action "com.ydbs.action.uploadFileData" starts a Timer whose task first
 * fires after 100 ms and then every 3*60*1000 = 180000 ms. Each tick posts a message to the
 * Handler, which uploads only when the list is non-empty. The list is emptied when the call
 * reports back, on success and on error alike.
 */
package com.zaldavan.gxydbs.core.remote;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;

import com.zaldavan.gxydbs.tools.PublicConstant;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class UploadFileDataService extends IntentService{

    /**
     * Static and replaced by a new Timer on every scheduleUpload call, so it refers only to the
     * most recent timer.
     */
    public static Timer timer;

    public UploadFileDataService() {
        super("UploadFileDataService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if(intent!=null){
            String action = intent.getAction();
            // getAction() must be non-null here, since equals is called on it; any other action
            // does nothing.
            if(action.equals("com.ydbs.action.uploadFileData"))
                scheduleUpload();
        }
    }


    /**
     * A Handler built without a Looper binds to the thread that creates the service, so ticks from
     * the Timer's own thread are handled there rather than on the Timer thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 0:
                    if (PublicConstant.uploadFileDataList.size() > 0) {
                        uploadFileData();
                        System.out.println("run "+ System.currentTimeMillis());
                    }
                    break;
            }
        }
    };

    public void scheduleUpload(){
        timer = new Timer();
        // 设置一个定时器
        TimerTask task = new TimerTask() {
            public void run() {
                Message message = handler.obtainMessage();
                // arg1 = 0 is the only value the handler's switch acts on.
                message.arg1 = 0;
                handler.sendMessage(message);
            }
        };
        // 100 毫秒后执行这个 task 线程, 每隔 3 分钟执行一次
        timer.schedule(task, 100, 3*60*1000);
    }


    private void uploadFileData(){
        Map<String,Object> params=new HashMap<String,Object>();
        params.put("list", PublicConstant.uploadFileDataList);
        RemoteServiceInvoker.invokeService("D1075", params, new ServiceResponseHandler(this) {
            @Override
            public void handleResult(Object result) {
                Log.e("success","success");
                // Clearing in both callbacks means the rows just sent are not resent on the next
                // tick, whatever the outcome.
                PublicConstant.uploadFileDataList.clear();
            }
            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                Log.e("fail","fail");
                PublicConstant.uploadFileDataList.clear();
            }
        });
    }

}

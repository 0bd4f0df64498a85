/*
 * Handles a byod init result: what 1 logs the key string carried in obj and uses the stored
 * instance's context, and what 2 only logs the failure.
 */
package com.welvobex.sslvpn.sdk;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.qihoo360.byod.jni.h;

class ByodHandler extends Handler {
   private byod byodInstance;
	
   /**
    * Must be called before a what 1 message arrives, because that branch reads
    * byodInstance.context.
    */
   public void setByod(byod byodInstance){
       this.byodInstance = byodInstance;
   }
   @Override
   public void handleMessage(Message msg) {
       // 1: init succeeded, 2: init failed
       if(msg.what == 1){
           String key = (String)msg.obj;
           Log.i("byod","Byod init success!");
           Log.i("byod", "key:"+key);
           h.runOnce(byodInstance.context, "hello world!");
       }else if(msg.what == 2){
    	   Log.i("byod", "Byod Init fail!");
       }
   }
}

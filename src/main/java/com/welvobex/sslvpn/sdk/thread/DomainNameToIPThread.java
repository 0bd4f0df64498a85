/*
 * Resolves domainName to an IP address string on a background thread and posts it as obj with
 * successWhat. A null name or a failed lookup posts failureWhat with null obj, and an interrupted
 * thread posts nothing.
 */
package com.welvobex.sslvpn.sdk.thread;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.net.InetAddress;

public class DomainNameToIPThread extends Thread{

	private int successWhat;
	private int failureWhat;
	private Handler handler;
    private String domainName;
    
	@Override
	public void run()
	{
		
		Log.d("sslvpnlog", "DomainNameToIPThread is run!");
		
		Message msg = handler.obtainMessage();
        
	
		msg.what = failureWhat;
        msg.obj = null;

        if (domainName != null)
        {
            try
            {
                msg.obj = InetAddress.getByName(domainName).getHostAddress();
                msg.what= successWhat;
            }
            catch (Exception e)
            {
                msg.what = failureWhat;
            }
        }
        
        if (this.isInterrupted())
        {
            Log.d("sslvpnlog", "user kill DomainNameToIPThread!");
            return;
        }
        
        handler.sendMessage(msg);
        
        Log.d("sslvpnlog", "DomainNameToIPThread is over!");
	}
}

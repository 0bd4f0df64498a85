/*
 * Lets page JavaScript hand messages to Java: addMessage stores each one under its id in a static
 * synchronized map shared by every instance.
 */
package com.zaldavan.orm.lib.ci.cic;

import android.webkit.JavascriptInterface;

import com.zaldavan.orm.base.annotation.NotProguard;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class JBrideJavascriptInterface {
    /**
     * A repeated id replaces the earlier message.
     */
    public static Map<String, String> messageMap = Collections.synchronizedMap(new HashMap<>());

    /**
     * 由前端JS调用，添加msg到消息池
     * @param msgId 消息的id
     * @param msg 消息内容
     */
    @JavascriptInterface
    @NotProguard
    public void addMessage(String msgId, String msg){
        messageMap.put(msgId, msg);
    }

}

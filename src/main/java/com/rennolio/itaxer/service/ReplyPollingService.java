/*
 * Fetches the message list of one tax conversation from the server and broadcasts it inside the
 * app. onCreate reads the access token and user id from preferences once, and each start with a
 * non-null intent takes the tax id extra and starts a thread that queues one JSON request carrying
 * those three values. On success the content array becomes a list of ChatHistoryBean items sent in
 * a GET_REPLY_SUCCESS broadcast, and a failed request sends nothing.
 */
package com.rennolio.itaxer.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.rennolio.itaxer.EtaxApplication;
import com.rennolio.itaxer.net.RequestFactory;
import com.rennolio.itaxer.net.RequestQueueHelper;
import com.rennolio.itaxer.net.UrlBuilder;
import com.rennolio.itaxer.bean.ChatHistoryBean;
import com.rennolio.itaxer.util.PrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：轮询，查询税务顾问是否回复消息的服务
 */
public class ReplyPollingService extends Service {
    /**
     * 动作
     */
    public static final String ACTION = "com.rennolio.itaxer.service.ReplyPollingService";
    /**
     * 获取回复广播
     */
    public static final String GET_REPLY_SUCCESS = "com.itaxer.reply.msg";
    /**
     * Set in onCreate and onStart and read when a request is built, so onCreate must run before
     * the first request.
     */
    private PrefsHelper prefs;
    private EtaxApplication app;
    private String taxId;
    private String userId;
    private String accessToken;
    private List<ChatHistoryBean> messages = new ArrayList<ChatHistoryBean>();

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        prefs = PrefsHelper.getInstance(getApplicationContext());
        app = (EtaxApplication) getApplication();
        // Read once per service instance, so a token saved later is not used until the service is
        // created again.
        accessToken = prefs.getString("userToken");
        userId = prefs.getString("userServerId");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // The intent can be null, for example when the system restarts the service, and then no
        // request is made.
        if (intent != null) {
            taxId = intent.getStringExtra("tax_id");
            new PollingThread().start();  //开启轮询
        }
    }

    /**
     * 执行轮询查询是否有获取回复信息
     */
    class PollingThread extends Thread {
        @Override
        public void run() {
            requestMessages();
        }
    }

    private void requestMessages() {
        Map<String, String> postParams = new HashMap<String, String>();
        postParams.put("access_token", accessToken);
        postParams.put("user_id", userId);
        postParams.put("tax_id", taxId);

        final String url = UrlBuilder.buildUrl(app.getDomain(), "/v2/Tax/get_message_list");
        RequestQueueHelper.addRequest(RequestFactory.createJsonRequest(url, createSuccessListener(), createErrorListener(),
                postParams));
    }

    private Response.Listener<JSONObject> createSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The messages of the conversation, in the form of the chat history, go to the chat
                // screen, which shows those it does not show yet.
                JSONArray array = response.optJSONArray("content");
                // optJSONArray gives null when "content" is missing or is not an array, and then
                // no broadcast is sent.
                if (array == null) {
                    return;
                }
                ArrayList<ChatHistoryBean> replies = new ArrayList<ChatHistoryBean>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    ChatHistoryBean message = new ChatHistoryBean();
                    // optString gives an empty string for a missing "ID" or "type", so a missing
                    // type marks the item as not a question.
                    message.setQuestionId(object.optString("ID"));
                    message.setContentList(new Gson().fromJson(object.optString("queContentList"),
                            ChatHistoryBean.ChatContent[].class));
                    message.setQuestion("0".equals(object.optString("type")));
                    replies.add(message);
                }
                messages = replies;
                // setPackage keeps the broadcast inside this app's own package.
                sendBroadcast(new Intent(GET_REPLY_SUCCESS).setPackage(getPackageName())
                        .putParcelableArrayListExtra("reply_message", replies));
            }
        };
    }

    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}

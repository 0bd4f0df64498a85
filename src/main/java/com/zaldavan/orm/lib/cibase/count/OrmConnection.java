/*
 * Uploads events stored in OrmStore to the log server through two independent pipelines: syncLogs
 * for emergency events and syncSecondaryLogs for normal ones. Each call checks the counting
 * switch, its own busy flag, connectivity and the server root URL. It then queries one batch on a
 * new thread, attaches the encrypted device info and the events as a JSON array, and sends them
 * through HttpTask. The response callback updates the store, clears the busy flag and calls the
 * same method again, so batches continue until a query comes back empty or a check stops it. Debug
 * toasts are posted to the main thread through a Handler.
 */
package com.zaldavan.orm.lib.cibase.count;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaldavan.orm.base.count.OrmCountIml;
import com.zaldavan.orm.base.http.HttpBean;
import com.zaldavan.orm.base.http.HttpTask;
import com.zaldavan.orm.base.http.NetworkUtil;
import com.zaldavan.orm.base.prefer.PreferCIUtils;
import com.zaldavan.orm.base.utils.JsonUtils;
import com.zaldavan.orm.base.utils.RLToast;
import com.zaldavan.orm.base.utils.ResUtils;
import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.base.utils.logger;
import com.zaldavan.orm.base.utils.safe.DesUtils;
import com.zaldavan.orm.lib.ci.http.CIMHttp;
import com.zaldavan.orm.lib.cibase.utils.ORM;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrmConnection
{
    private Context context;

    private OrmStore store;

    /**
     * Busy flag for the emergency pipeline. It is set before its worker starts and cleared when a
     * query returns nothing or a response has been handled, so any call in between returns at
     * once.
     */
    private boolean syncing = false;

    /**
     * The same kind of busy flag for the normal pipeline, independent of the emergency one.
     */
    private boolean syncingSecondary = false;

    /**
     * Start bound of the current emergency query, kept in a field so the response callback can
     * pass it to the next call.
     */
    private long startId = 0L;

    private long startIdSecondary = 0L;
    
    private Handler handler = null;

    public OrmConnection(Context context)
    {
        this.context = context;
        this.store = new OrmStore(context);
        // Bound to the main looper so toasts can be requested from worker and HTTP threads;
        // msg.obj holds the text.
        this.handler = new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                String text = msg.obj.toString();
                RLToast.showRLToast(ORM.getInstance().getApplication(), text);
            }
        };
    }

    public void showToast(String msg)
    {
        // Toasts appear only when logger.debugFlag is set and are otherwise dropped silently.
        if(!logger.debugFlag || handler == null)
        {
            return;
        }
        Message message = handler.obtainMessage(1, msg);
        handler.sendMessage(message);
    }

    /**
     * 同步紧急事件日志
     */
    public void syncLogs(long startId, long endId, boolean includeStart)
    {

        // With counting switched off, nothing is queried or sent.
        if (!OrmCountIml.supprotOrmCount)
        {
            return;
        }

        if(syncing)
        {
            return;
        }
        // With no network, tell the user and leave the flag clear so a later call can start.
        if (!NetworkUtil.getIS_CONNECTED())
        {
            //没网络。
            showToast(ResUtils.getRes(context).getString("cw_count_no_net"));
            syncing = false;
            return;
        }


        // An empty root URL means the server settings have not arrived yet, so the sync waits for
        // a later call.
        if(StringUtils.isNull(PreferCIUtils.getInstance(context).getRootUrl()))
        {
         //还未初始化服务器信息
            showToast(ResUtils.getRes(context).getString("cw_count_wait_next"));
            syncing = false;
            return;
        }
        this.startId = startId;
        // Set on the calling thread before the worker starts, so a second call made meanwhile sees
        // it and returns.
        syncing = true;
        new Thread()
        {
            @Override
            public void run()
            {
                // Runs on the new thread, so the store query never blocks the caller.
                List<Event> logs = store.queryEmergencyEvents(OrmConnection.this.startId, endId, includeStart);
                // An empty batch ends the chain of calls and frees the pipeline.
                if (logs == null || logs.size() <= 0)
                {
                    //没有需要同步的数据。
                    syncing = false;
                }
                else
                {
                    HttpBean httpBean = new HttpBean();
                    httpBean.setBaseUrl(PreferCIUtils.getInstance(context).getUploadOrmLogUrl());
                    try
                    {
                        //设备信息参数
                        String deviceInfo = DeviceInfo.getInstance(context).toJson();
                        logger.e("=======>deviceInfo:" + deviceInfo);
                        // Device info is encrypted with DesUtils before upload. If building or
                        // encrypting fails, the request still goes out without it.
                        deviceInfo = DesUtils.encrypt(deviceInfo, "YOUR_DES_KEY_HERE");
                        
                        httpBean.setArgs("deviceInfo", deviceInfo);
                    }
                    catch (Exception e)
                    {
                        logger.e(e);
                    }

                    // Each event becomes one JSON object from toJsonObject. The Event list itself
                    // rides in otherData under "ids" so the callback knows which rows were sent.
                    try
                    {
                        List<Event> ids = new ArrayList<Event>();
                        JSONArray logJsons = new JSONArray();
                        for (Event event : logs)
                        {
                            logJsons.put(event.toJsonObject());
                            ids.add(event);
                        }
                        httpBean.setArgs("logs", logJsons.toString());
                        httpBean.getOtherData().put("ids", ids);
                        showToast(String.format(ResUtils.getRes(context)
                                .getString("cw_count_sync"), logs.size() + ""));
                    }
                    catch (Exception e)
                    {
                        logger.e(e);
                    }


                    new HttpTask(httpBean, new CIMHttp()
                    {
                        @Override
                        public boolean doHttpInBackground(HttpBean httpBean, Object resultObject)
                        {
                            // Runs in the background after the request; success is the base
                            // class's verdict on the response.
                            boolean success = super.doHttpInBackground(httpBean, resultObject);
                            List<Event> events = (List<Event>) httpBean.getOtherData().get("ids");
                            long nextStartId = 0;
                            if (events != null && !events.isEmpty())
                            {
                                // The last event's id must be a decimal string. For ids 17, 18 and
                                // 19, the next call gets 19 as its end bound.
                                nextStartId = Long.parseLong(events.get(events.size() - 1).id);
                            }
                            try
                            {
                                if (success)
                                {
                                    // Only a response carrying a model object deletes the batch;
                                    // success without it leaves the events stored.
                                    JSONObject json = httpBean.getResponseJson().optJSONObject("model");
                                    if (json != null)
                                    {
                                        JSONObject data = json.optJSONObject("data");
                                        //更新模型数据
                                        if (data != null)
                                        {
                                            // time1 and time2 from the response replace the
                                            // store's cycle and count settings.
                                            store.setCycle(JsonUtils.getInt(data, "time1"));
                                            store.setCount(JsonUtils.getInt(data, "time2"));
                                        }
                                        //数据已经同步成功，需要删除
                                        store.deleteEvents(events);
                                    }
                                }
                                else
                                {
                                    // A 200 reply that the base class did not accept marks the
                                    // batch through updateCounts; any other failure leaves the
                                    // store untouched.
                                    if (httpBean.getStatusCode() == 200)
                                    {
                                        //已收到服务器响应但处理未成功，记录数量
                                        store.updateCounts(events);
                                    }
                                }

                            }
                            catch (Exception e)
                            {
                                logger.e(e);
                            }

                            // The flag must be cleared before the call below, or that call would
                            // return at once and the chain would stop.
                            syncing = false;
                            // Passes the same start bound, the last sent id as end bound and the
                            // success result as includeStart. This repeats until a query is empty
                            // or a check fails.
                            syncLogs(OrmConnection.this.startId, nextStartId, success);
                            // This toast follows each handled batch, not only the last one.
                            showToast(ResUtils.getRes(context).getString("cw_count_jj_complete"));
                            return success;
                        }
                    }, context);
                }
            }
        }.start();
    }


    /**
     * 同步一般事件日志
     */
    public void syncSecondaryLogs(long startId, long endId, boolean includeStart)
    {
        // Mirrors syncLogs step for step, but queries normal events, uses its own flag and start
        // field, and shows the cw_count_n_sync and cw_count_njj_complete texts.
        if (!OrmCountIml.supprotOrmCount)
        {
            return;
        }

        if(syncingSecondary)
        {
            return;
        }
        if(!NetworkUtil.getIS_CONNECTED())
        {
            //没网络。
            showToast(ResUtils.getRes(context).getString("cw_count_no_net"));
            syncingSecondary = false;
            return;
        }


        if(StringUtils.isNull(PreferCIUtils.getInstance(context).getRootUrl()))
        {
            //还未初始化服务器信息
            showToast(ResUtils.getRes(context).getString("cw_count_wait_next"));
            syncingSecondary = false;
            return;
        }

        // Set before the worker starts, just as in syncLogs, so overlapping calls return early.
        syncingSecondary = true;
        this.startIdSecondary = startId;
        new Thread()
        {
            @Override
            public void run()
            {
                // Queries normal events instead of emergency ones; an empty result ends this
                // pipeline's chain.
                List<Event> logs = store.queryNormalEvents(startIdSecondary, endId, includeStart);
                if (logs == null || logs.size() <= 0)
                {
                    //没有需要同步的数据。
                    syncingSecondary = false;
                }
                else
                {
                    HttpBean httpBean = new HttpBean();
                    httpBean.setBaseUrl(PreferCIUtils.getInstance(context).getUploadOrmLogUrl());

                    try
                    {
                        //设备信息参数
                        String deviceInfo = DeviceInfo.getInstance(context).toJson();
                        logger.e("=======>deviceInfo:" + deviceInfo);
                        deviceInfo = DesUtils.encrypt(deviceInfo, "YOUR_DES_KEY_HERE");

                        httpBean.setArgs("deviceInfo", deviceInfo);
                    }
                    catch (Exception e)
                    {
                        logger.e(e);
                    }

                    try
                    {
                        List<Event> ids = new ArrayList<Event>();
                        JSONArray logJsons = new JSONArray();
                        for (Event event : logs)
                        {
                            logJsons.put(event.toJsonObject());
                            ids.add(event);
                        }
                        httpBean.setArgs("logs", logJsons.toString());
                        httpBean.getOtherData().put("ids", ids);
                        showToast(String.format(ResUtils.getRes(context)
                                .getString("cw_count_n_sync"), logs.size() + ""));
                    }
                    catch (Exception e)
                    {
                        logger.e(e);
                    }



                    new HttpTask(httpBean, new CIMHttp()
                    {
                        @Override
                        public boolean doHttpInBackground(HttpBean httpBean, Object resultObject)
                        {
                            boolean success = super.doHttpInBackground(httpBean, resultObject);
                            List<Event> events = (List<Event>) httpBean.getOtherData().get("ids");
                            long nextStartId = 0;
                            if (events != null && !events.isEmpty())
                            {
                                // As in syncLogs, the last event's id must parse as a long and
                                // becomes the next end bound.
                                nextStartId = Long.parseLong(events.get(events.size() - 1).id);
                            }
                            try
                            {
                                if (success)
                                {
                                    // Deletion again requires a model object in the response, and
                                    // its data replaces cycle and count.
                                    JSONObject json = httpBean.getResponseJson().optJSONObject("model");
                                    if (json != null)
                                    {
                                        JSONObject data = json.optJSONObject("data");
                                        if (data != null)
                                        {
                                            store.setCycle(JsonUtils.getInt(data, "time1"));
                                            store.setCount(JsonUtils.getInt(data, "time2"));
                                        }
                                        //数据已经同步成功，需要删除
                                        store.deleteEvents(events);
                                    }
                                }
                                else
                                {
                                    // A 200 reply that was not accepted only updates the counts
                                    // for the batch.
                                    if (httpBean.getStatusCode() == 200)
                                    {
                                        //已收到服务器响应但处理未成功，记录数量
                                        store.updateCounts(events);
                                    }
                                }

                            }
                            catch (Exception e)
                            {
                                logger.e(e);
                            }
                            // Cleared before the recursive call so that call is not turned away by
                            // the busy check.
                            syncingSecondary = false;
                            syncSecondaryLogs(startIdSecondary, nextStartId, success);
                            showToast(ResUtils.getRes(context).getString("cw_count_njj_complete"));
                            return success;
                        }
                    }, context);

                }
            }
        }.start();
    }
    
}

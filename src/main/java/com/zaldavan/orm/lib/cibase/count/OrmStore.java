/*
 * Holds counting settings in CountPerfer, events in an in-memory cache keyed by nanosecond time,
 * and reaches the database through OrmCountResolver. addEvent and flushEvents drain the cache on
 * new threads: they snapshot its keys and values, remove just those keys, then batch-insert the
 * values, so events added meanwhile wait for the next drain. Query, delete and count-update
 * methods pass straight through to the resolver.
 */
package com.zaldavan.orm.lib.cibase.count;

import android.content.Context;

import com.zaldavan.orm.base.utils.logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class   OrmStore {
    private OrmCountResolver countResolver = null;
    private CountPerfer countPerfer = null;
    /**
     * Synchronized so caller threads and drain threads can put and remove concurrently; keys are
     * System.nanoTime values taken in addEvent.
     */
    private Map<Long,Event> eventCache = Collections.synchronizedMap(new HashMap());
    private Boolean running = false;

    public OrmStore(Context context) {
        countResolver = new OrmCountResolver(context);
          countPerfer = CountPerfer.getInstance(context);
    }

    /**
     * The parameter is saved through countPerfer.setUserId, while setUserId below saves through
     * setChannel.
     */
    public void setChannel(String startCycle) {
        countPerfer.setUserId(startCycle);
    }
    public String getUserId() {
        return  countPerfer.getUserId();
    }
    public void setServerUrl(String serverUrl) {
        countPerfer.setServerUrl(serverUrl);
    }

    /**
     * Stores time1, read back by getPointInterval as the point sync interval in minutes.
     */
    public void setCycle(int time1) {
        countPerfer.setTime1(time1);
    }

    /**
     * Stores time2, read back by getDurationInterval as the duration sync interval in minutes.
     */
    public void setCount(int time2) {
        countPerfer.setTime2(time2);
    }

    public void setUserId(String channel) {
        countPerfer.setChannel(channel);
    }

    /**
     * The stamps are read back by getPointTime and getDurationTime, which setTime compares with
     * the clock.
     */
    public void setPointStamp(long time1) {
        countPerfer.setLastTime1(time1);
    }

    public void setDurationStamp(long time2) {
        countPerfer.setLastTime2(time2);
    }

    public int getPointInterval() {
        return countPerfer.getTime1();
    }

    public int getDurationInterval() {
        return countPerfer.getTime2();
    }

    public long getPointTime() {
        return countPerfer.getLastTime1();
    }

    public long getDurationTime() {
        return countPerfer.getLastTime2();
    }

    /**
     * 插入一条数据
     *
     * @param event
     */
    public void addEvent(Event event) {
        eventCache.put(System.nanoTime(), event);
            // The size check runs on the caller's thread, but the write runs on a new thread so
            // recorderEvent does not wait on the database.
            if (eventCache.size() > OrmCount.MAX_SIZE) {
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            List<Event> objectList = new ArrayList<>();
                            List<Long> keys = new ArrayList<>();
                            Set<Long> orderKeys = eventCache.keySet();
                            for (Long key : orderKeys) {
                                keys.add(key);
                                Event order = eventCache.get(key);
                                // Skips keys already removed between reading the key set and the
                                // get.
                                if (order != null) {
                                    objectList.add(order);
                                }
                            }
                            // Only the snapshotted keys are removed, so events put after the
                            // snapshot stay for the next drain.
                            for (Long key : keys) {
                                eventCache.remove(key);
                            }
                            countResolver.insertEvents(objectList);
                        } catch (Exception e) {
                            logger.e(e);
                        }
                    }
                }.start();
            }
    }


    /**
     * 将缓存中的所有数据写入本地
     */
    public void flushEvents() {
        // Same drain as addEvent without the size check; used by the crash handler and by
        // cleanAllCache.
        new Thread() {
            @Override
            public void run() {
                try {
                    List<Event> objectList = new ArrayList<>();
                    List<Long> keys = new ArrayList<>();
                    Set<Long> orderKeys = eventCache.keySet();
                    for (Long key : orderKeys) {
                        keys.add(key);
                        Event order = eventCache.get(key);
                        if (order != null) {
                            objectList.add(order);
                        }
                    }
                    for (Long key : keys) {
                        eventCache.remove(key);
                    }
                    countResolver.insertEvents(objectList);
                } catch (Exception e) {
                    logger.e(e);
                }
            }
        }.start();
    }



    /**
     * 查询正常级别事件
     */
    public List<Event> queryNormalEvents( long endTime, long beginTime, boolean leastOnce) {
        // endTime and beginTime bound the event id as described in queryEvents.
        return countResolver.queryEvents(OrmCount.LEVEL_NORMAL, endTime, beginTime, leastOnce);
    }

    /**
     * 查询紧急级别事件
     */
    public List<Event> queryEmergencyEvents( long endTime, long beginTime, boolean leastOnce) {

        return countResolver.queryEvents(OrmCount.LEVEL_EMERGENCY, endTime, beginTime, leastOnce);
    }


    /**
     * 删除数据
     *
     * @param events
     */
    public void deleteEvents(List<Event> events) {
        countResolver.deleteEvents(events);
    }

    /**
     * 修改次数
     *
     * @param events
     */
    public void updateCounts(List<Event> events) {
        countResolver.updateCount(events);
    }

    /**
     * 清除多余数据
     */
    public void deleteExpiredEvents() {
        countResolver.deleteExpiredEvents();
    }


}

package com.zaldavan.gxydbs.module.bsfw.sgyzx;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The time line shown above a chat message: the time, when the conversation's last shown time is
 * five minutes old or more, else empty.
 */
public class TalkViewDate {
    private static final long GAP = 5 * 60 * 1000L;
    private static final Map<String, Long> lastShown = new HashMap<>();

    public static synchronized String getTimeText(String conversationId, Context context) {
        long now = System.currentTimeMillis();
        Long last = lastShown.get(conversationId);
        if (last != null && now - last < GAP) {
            return "";
        }
        lastShown.put(conversationId, now);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(now));
    }
}

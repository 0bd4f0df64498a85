/*
 * Holds one counted log event and turns it into the JSON sent to the server. contentToJson
 * flattens contentMap into a JSON string. toJsonObject builds the upload object from the scalar
 * fields and contentStr.
 */
package com.zaldavan.orm.lib.cibase.count;

import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.base.utils.logger;

import java.util.Map;

import org.json.JSONObject;

public class Event
{
    public String userId;

    public String type;

    public int logType;

    public Map<String, String> contentMap;
    
    public long time;
    
    public long duration;
    
    public long level;

    /**
     * Kept as a string, and not part of toJsonObject. The uploader parses the id of each batch's
     * last event as a long.
     */
    public String id;
    /**
     * 数量
     */
    public int count;
    
    public String contentToJson()
    {
        if(contentMap != null)
        {
            try
            {
                JSONObject json = new JSONObject();
                for (String key : contentMap.keySet())
                {
                    String value = contentMap.get(key);
                    // Entries whose key StringUtils.isNull rejects are skipped, and null values go
                    // through nullToString.
                    if(!StringUtils.isNull(key))
                    {
                        json.put(key, StringUtils.nullToString(value));
                    }
                }
                return json.toString();
            }
            catch (Exception e)
            {
                logger.e(e);
            }
        }
        // A null map or a JSON failure both give an empty string.
        return "";
    }

    /**
     * 转换为JSON
     */
    public JSONObject toJsonObject()
    {
        try
        {
            JSONObject jObject = new JSONObject();
            // Every value is sent as a string, so a null field becomes the text "null".
            jObject.put("userId", userId + "");
            jObject.put("type", type + "");
            jObject.put("logType", logType + "");
            // The content sent is contentStr, not contentMap.
            jObject.put("content", contentStr + "");
            jObject.put("time", time + "");
            jObject.put("duration", duration + "");
            jObject.put("level", level + "");
            jObject.put("count", count + "");
            return jObject;
        }
        catch (Exception e)
        {
            logger.e(e);
        }
        // Callers receive null when building the object fails.
        return null;
    }

    public String contentStr;

    @Override
    public String toString()
    {
        return "Event{" +
                "userId='" + userId + '\'' +
                ", type='" + type + '\'' +
                ", logType=" + logType +
                ", content=" + contentMap +
                ", time=" + time +
                ", duration=" + duration +
                ", level=" + level +
                ", id='" + id + '\'' +
                ", contentStr='" + contentStr + '\'' +
                '}';
    }
}

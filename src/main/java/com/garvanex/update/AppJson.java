/*
 * Parses an app-description JSON string into string fields and exposes four of them: version code,
 * version name, update text and the force-update flag. Every value is kept as a String,
 * numeric-looking ones included, and an absent key leaves its field null.
 */
package com.garvanex.update;

import org.json.JSONException;
import org.json.JSONObject;

public class AppJson {

    private String apkName;
    private String packName;
    private String versionCode;
    private String versionName;
    private String icoUrl;
    private String screenIcoUrl;
    private String faceIcoUrl;
    private String adIcoUrl;//广告页
    private String apkSize;
    private String apkInfo;
    private String updateInfo;
    private String updateDate;
    private String minSdkVersion;
    private String categoryName;
    private String isUpdateForce;//是否强制更新

    /**
     * Null, empty or whitespace-only input returns at once with every field null. Each key is
     * copied only if it is present, so a missing key leaves null rather than throwing.
     */
    public AppJson(String json)
    {
        if(json == null || json.trim().isEmpty()){
            return;
        }

        try {
            // Malformed JSON throws here and is caught below before any field is set. A failure in
            // a later getString leaves the fields read before it set and the rest null.
            JSONObject jsonObject = new JSONObject(json);
            if(jsonObject.has("apkName")){
                apkName = jsonObject.getString("apkName");
            }
            if(jsonObject.has("packName")){
                packName = jsonObject.getString("packName");
            }
            if(jsonObject.has("versionCode")){
                versionCode = jsonObject.getString("versionCode");
            }
            if(jsonObject.has("versionName")){
                versionName = jsonObject.getString("versionName");
            }
            if(jsonObject.has("icoUrl")){
                icoUrl = jsonObject.getString("icoUrl");
            }
            if(jsonObject.has("screenIcoUrl")){
                screenIcoUrl = jsonObject.getString("screenIcoUrl");
            }
            if(jsonObject.has("faceIcoUrl")){
                faceIcoUrl = jsonObject.getString("faceIcoUrl");
            }
            if(jsonObject.has("adIcoUrl")){
                adIcoUrl = jsonObject.getString("adIcoUrl");
            }
            if(jsonObject.has("apkSize")){
                apkSize = jsonObject.getString("apkSize");
            }
            if(jsonObject.has("apkInfo")){
                apkInfo = jsonObject.getString("apkInfo");
            }
            if(jsonObject.has("updateInfo")){
                updateInfo = jsonObject.getString("updateInfo");
            }
            if(jsonObject.has("updateDate")){
                updateDate = jsonObject.getString("updateDate");
            }
            if(jsonObject.has("minSdkVersion")){
                minSdkVersion = jsonObject.getString("minSdkVersion");
            }
            if(jsonObject.has("categoryName")){
                categoryName = jsonObject.getString("categoryName");
            }
            if(jsonObject.has("isUpdateForce")){
                isUpdateForce = jsonObject.getString("isUpdateForce");
            }
        } catch (JSONException e) {
            // The error is only printed and the constructor still completes, so callers get an
            // object with null fields instead of an exception.
            e.printStackTrace();
        }
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public String getIsUpdateForce() {
        return isUpdateForce;
    }
}

/*
 * Base for image matching done by a server. doImageMatch sets up a connection to the API given in
 * the constructor. It builds a request body from subclass-provided text and a file list, sends it,
 * and closes the connection. It then passes the parsed response to the subclass, which turns it
 * into the result type. One HTTP client is created per instance and reused for every call.
 */
package com.landevio.sdk.mpbasecore.algorithm;

import android.text.TextUtils;

import com.landevio.sdk.mpbasecore.net.IMPHttpClient;
import com.landevio.sdk.mpbasecore.net.MPFile;
import com.landevio.sdk.mpbasecore.net.MPHttpClient;
import com.landevio.sdk.mpbasecore.net.MPHttpConfig;
import com.landevio.sdk.mpbasecore.net.MPNetParseResult;
import com.landevio.sdk.mpbasecore.util.MPLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 远程图像比对类基类: 人脸识别、身份证识别、驾照识别、名片识别等
 */
public abstract class MPAbsImgMatchRemote<P, R> implements IImageMatch<P, R>{

    private static final String TAG = "MPAbsImgMatchRemote";
    protected IMPHttpClient mHttpClient;
    protected MPHttpConfig mConfig;
    protected HashMap<String, String> mCustomProperties;
    private String mServerAPI;

    public MPAbsImgMatchRemote(String api, MPHttpConfig config, HashMap<String, String> customPro){
        mServerAPI = api;
        mConfig = config;
        mCustomProperties = customPro;
        mHttpClient = new MPHttpClient(mConfig);
    }

    @Override
    public R doImageMatch(P param) {
        // A null parameter returns null without any network work, so null can come from here or
        // from generateMatchResult.
        if(param == null) {
            MPLog.w(TAG, "doFaceSearch->param is null");
            return null;
        }


        MPLog.i(TAG, "doFaceSearch-------->mServerAPI:" + mServerAPI);

        mHttpClient.setupConnection(mServerAPI, mCustomProperties);
        // The body carries the text part under content_data and the attachment list under
        // file_list.
        HashMap<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("content_data", generateTextContent(param));
        bodyMap.put("file_list", generateAttachedFileList(param));
        MPNetParseResult result = mHttpClient.sendRequest(bodyMap);
        mHttpClient.closeConnection();

        R r = generateMatchResult(result);
        return r;
    }



    /**
     * 子类继承返回文件列表(图片、证件照等)
     */
    protected abstract ArrayList<MPFile> generateAttachedFileList(P param);

    /**
     * 子类继承返回远程比对结果(检测结果、人脸搜索后的userId等)
     */
    protected abstract R generateMatchResult(MPNetParseResult result);

    /**
     * 文本内容,由子类生成(人脸搜索、身份证识别等不同的网络服务、文本内容可能不同)
     */
    protected abstract String generateTextContent(P param);

    /**
     * 根据Map生成文本内容
     */
    protected String generateContentByTextMap(Map<String, String> textMap){
        // A null or empty map gives null, not an empty string. Entries with empty values are
        // skipped: {name: "a", id: ""} yields a part for name only.
        if(textMap == null || textMap.size() == 0){
            MPLog.i(TAG, "generateTextContent->text map is empty");
            return null;
        }

        StringBuilder sb = new StringBuilder();
        for(Map.Entry<String, String> entry : textMap.entrySet()){
            String key = entry.getKey();
            String value = entry.getValue();

            if(TextUtils.isEmpty(value)){
                continue;
            }

            // Each part starts with CRLF, two dashes and the configured boundary, then a
            // Content-Disposition line and a blank line before the value; no closing boundary is
            // appended here.
            sb.append("\r\n").append("--").append(mConfig.boundary).append("\r\n");
            sb.append("Content-Disposition: form-data; name=\"" + key + "\"\r\n\r\n");
            sb.append(value);
        }

        return sb.toString();
    }


}

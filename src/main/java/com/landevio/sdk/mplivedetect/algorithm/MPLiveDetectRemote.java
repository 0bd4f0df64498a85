/*
 * Remote silent detection sends the parameter's image files to a server endpoint through the base
 * class MPAbsImgMatchRemote, instead of scoring locally, and turns the JSON reply into a result.
 * initLiveDetect only checks that the device is registered online and stores the answer in
 * mAuthorized. doLiveDetect returns a no-auth status until that check has passed, and
 * releaseLiveDetect clears the flag again. The generate* overrides are the base class's hooks for
 * the request's files and text and for parsing the reply.
 */
package com.landevio.sdk.mplivedetect.algorithm;

import android.content.Context;

import com.landevio.sdk.mpbasecore.algorithm.IMPAlgorithm;
import com.landevio.sdk.mpbasecore.algorithm.MPAbsImgMatchRemote;
import com.landevio.sdk.mpbasecore.algorithm.MPAlgorithmInitParam;
import com.landevio.sdk.mpbasecore.algorithm.MPAlgorithmResult;
import com.landevio.sdk.mpbasecore.auth.MPAuthorityOnline;
import com.landevio.sdk.mpbasecore.net.MPFile;
import com.landevio.sdk.mpbasecore.net.MPHttpConfig;
import com.landevio.sdk.mpbasecore.net.MPNetParseResult;
import com.landevio.sdk.mpbasecore.util.MPLog;
import com.landevio.sdk.mpbasecore.util.MPUtils;
import com.landevio.sdk.mplivedetect.MPLiveDetectParam;
import com.landevio.sdk.mplivedetect.MPLiveDetectResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 远程静默活体: 把截图上传到服务端(地址取SDK设置serverIp/serverPort), 由服务端判定.
 * 服务端返回 {"result":2} 为活体, {"result":1} 为非活体
 */
public class MPLiveDetectRemote extends MPAbsImgMatchRemote<MPLiveDetectParam, MPLiveDetectResult>
        implements ILiveDetect {
    /** liveResult: 服务端已给出结论 */
    private static final int LIVE_RESULT_REMOTE = 8;
    /**
     * Kept for its context, which the registration check reads.
     */
    private final MPAlgorithmInitParam mInitParam;
    /**
     * False until initLiveDetect succeeds, and false again after release.
     */
    private boolean mAuthorized;

    public MPLiveDetectRemote(MPAlgorithmInitParam initParam) {
        super(serverApi(initParam.context), httpConfig(), null);
        mInitParam = initParam;
    }

    private static String serverApi(Context context) {
        return "http://" + MPUtils.readKey(context, "serverIp") + ":" + MPUtils.readKey(context, "serverPort")
                + "/api/liveDetect";
    }

    private static MPHttpConfig httpConfig() {
        MPHttpConfig config = new MPHttpConfig();
        config.boundary = "-----------------------------8d47295fec4ee0b";
        return config;
    }

    @Override
    public int initLiveDetect() {
        mAuthorized = MPAuthorityOnline.isDeviceRegisted(mInitParam.context);
        if (!mAuthorized) {
            MPLog.e("Landevio", "LiveDetectRemote initAlgorithm code=-4, device not registered");
            return IMPAlgorithm.INIT_ALGORITHM_ERROR_AUTHORITY;
        }
        return IMPAlgorithm.INIT_ALGORITHM_SUCCESS;
    }

    @Override
    public MPLiveDetectResult doLiveDetect(MPLiveDetectParam detectParam) {
        if (!mAuthorized) {
            MPLiveDetectResult result = new MPLiveDetectResult();
            result.status = MPAlgorithmResult.RESULT_ALG_NO_AUTH;
            return result;
        }
        return doImageMatch(detectParam);
    }

    @Override
    public int releaseLiveDetect() {
        mAuthorized = false;
        return 0;
    }

    @Override
    protected ArrayList<MPFile> generateAttachedFileList(MPLiveDetectParam param) {
        ArrayList<MPFile> files = new ArrayList<MPFile>();
        if (param.imageList != null) {
            for (String path : param.imageList) {
                // Each path becomes one attached file tagged "image". A null list gives no files.
                files.add(new MPFile(path, "image"));
            }
        }
        return files;
    }

    @Override
    protected String generateTextContent(MPLiveDetectParam param) {
        return null;
    }

    @Override
    protected MPLiveDetectResult generateMatchResult(MPNetParseResult netResult) {
        MPLiveDetectResult result = new MPLiveDetectResult();
        if (netResult == null) {
            // A null reply is reported as no network connection.
            result.status = MPAlgorithmResult.RESULT_ALG_ERR_NET_NOTCONECT;
            return result;
        }
        try {
            // optInt gives 0 when the key is missing or not a number, so remoteResult stays 0 (not
            // decided) while status is still FINISH.
            result.remoteResult = new JSONObject(netResult.getContentText()).optInt("result");
            result.liveResult = LIVE_RESULT_REMOTE;
            result.status = MPAlgorithmResult.RESULT_ALG_FINISH;
        } catch (JSONException e) {
            // A reply that is not a JSON object is treated as a server rejection.
            result.status = MPAlgorithmResult.RESULT_ALG_ERR_SERVER_REJECT;
        }
        return result;
    }
}

/*
 * Exposes network requests and a local JSON store to the JavaScript side of a CI page. Methods
 * marked ORMPluginInteface take string arrays from script and answer through execJs callbacks such
 * as cipNetData.cbRequest and cipNetData.cbGetLocalData. handleRequest parses up to fourteen
 * positional arguments. executeRequest then builds an HttpBean, resolves relative URLs against the
 * stored root URL, and constructs an HttpTask with the shared httpCallback. Responses and local
 * data are persisted through a lazily created NetDataResolver keyed by cache id, and the cache
 * type decides whether stored data is returned before the network call, instead of it, or after it
 * fails. httpCallback keeps a cacheHit flag that links its pre-execute hook to its success and
 * failure hooks.
 */
package com.zaldavan.orm.lib.ci.plugin;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.zaldavan.orm.base.CIArgs;
import com.zaldavan.orm.base.CIInterface;
import com.zaldavan.orm.base.CIPlugin;
import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.annotation.ORMPluginInteface;
import com.zaldavan.orm.base.count.OrmCountUtil;
import com.zaldavan.orm.base.http.HttpBean;
import com.zaldavan.orm.base.http.HttpTask;
import com.zaldavan.orm.base.http.IHttp;
import com.zaldavan.orm.base.prefer.PreferCIUtils;
import com.zaldavan.orm.base.utils.DirUtils;
import com.zaldavan.orm.base.utils.FileUtils;
import com.zaldavan.orm.base.utils.JsonUtils;
import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.base.utils.logger;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CIPNetData extends CIPlugin {

    /**
     * Cached resolver; stays null until getResolver runs while an activity is available.
     */
    private NetDataResolver resolver = null;
    //延迟创建数据库访问对象
    private NetDataResolver getResolver(){
        // Returns null when the plugin has no activity, so every caller checks the result before
        // touching the database.
        if (resolver == null && cipCxt.getCIActivity() != null) {
            resolver = new NetDataResolver(cipCxt.getCIActivity());
        }
        return resolver;
    }
    //缓存过期时间
    private int cacheExpireMs = 86400000;
    public CIPNetData(CIInterface cipContext) {
        super(cipContext);
    }

    @Override
    public String getPluginName() {
        return "cipNetData";
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public boolean onResume() {
        return false;
    }

    @Override
    public boolean onPause() {
        return false;
    }

    @Override
    public boolean onDestroy() {
        return false;
    }

    @ORMPluginInteface
    @NotProguard
    public void setLocalData(String[] params, CIArgs cpArs) {
        saveLocalData(params);
    }

    @ORMPluginInteface
    @NotProguard
    public String getLocalData(String[] params, CIArgs cpArs) {
        return readLocalData(params, cpArs);
    }
    @ORMPluginInteface
    @NotProguard
    public void cleanLocalData(String[] params, CIArgs cpArs) {
        // The loading view is shown on the calling thread; the post to the main looper at the end
        // of the worker thread dismisses it.
        cipCxt.getCIActivity().showLoading(false);
        // Database and file deletion run off the main thread, and dismissLoading is posted to the
        // main looper because Android views may only be touched on that thread.
        new Thread() {
            @Override
            public void run() {
                if (resolver != null) {
                    resolver.deleteAll();
                }
                // Also removes the netdata entry under the big-file directory returned by
                // DirUtils.
                FileUtils.deleteFile(DirUtils.getInstance().getBigFileDir()+"netdata");
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        cipCxt.getCIActivity().dismissLoading();
                    }
                });
            }
        }.start();
    }

    @Override
    public void reset() {
        // Builds a new resolver instead of using the cached field, so it does not depend on
        // getResolver having run; it still needs a non-null activity for the ContentResolver.
        NetDataResolver resolver = new NetDataResolver(cipCxt.getCIActivity());
        resolver.deleteAll();
    }

    /**
     *
     * @param params [url,requestId,cacheType,showLoading,queryType,bodyParams,headParams,fileParams,suffix,readTime,flatKeys,respType,dataKeys,ignoreSecurity]
     * @param cpArs cbCallback : "cipNetData.cbRequest";
     */
    @ORMPluginInteface
    @NotProguard
    public void request(String[] params, CIArgs cpArs) {
        handleRequest(params, cpArs);
    }

    /**
     *
     * @param params [dataid,jsondata]
     */
    private void saveLocalData(String[] params) {
        // Both the id and the JSON string are required; with fewer than two elements the call
        // reports args error and stores nothing.
        if (params == null || params.length < 2) {
            errorCallback("setLocalData", "args error");
            return;
        }
        String dataid = params[0];
        String jsonData = params[1];
        logger.e("---------setLocalData-------------");
        NetDataResolver dbDataResolver = getResolver();
        if (dbDataResolver != null) {
            // The current wall-clock time is saved as the update time, which executeRequest later
            // compares against the 24-hour expiry for cache type 2.
            dbDataResolver.saveData(dataid, jsonData, System.currentTimeMillis());
        }
    }

    /**
     *
     * @param params [dataid]
     * @param cpArs cbCallback : "cipNetData.cbGetLocalData"
     */
    private String readLocalData(String[] params, CIArgs cpArs) {
        // Fixes the script callback to cipNetData.cbGetLocalData; the content is both sent there
        // and returned directly.
        cpArs.cbCallback = "cipNetData.cbGetLocalData";

        String ret = "";
        if (params == null || params.length < 1) {
            errorCallback("getLocalData", "args error");
            return ret;
        }

        String dataid = params[0];
        logger.e("---------getLocalData-------------");
        NetDataResolver dbDataResolver = null;

        Pair<String, Long> datata = null;
        dbDataResolver = getResolver();
        if (dbDataResolver != null) {
            datata = dbDataResolver.queryData(dataid);
        }
        // Stored content goes to the callback and is also the return value; a missing row, a
        // failed query or no resolver send and return the empty string instead.
        if (datata != null) {
            execJs(cpArs, datata.first);//拿最新的数据;
            ret = datata.first;
        } else {
            execJs(cpArs, ret);
        }
        return ret;
    }

    /**
     *
     * @param params [url,requestId,cacheType,showLoading,queryType,bodyParams,headParams,fileParams,suffix,readTime,flatKeys,respType,dataKeys,ignoreSecurity]
     */
    private void handleRequest(final String[] params, final CIArgs cpArs) {
        // Only the URL is required; every later position is optional and keeps the default set
        // below when absent.
        if (null == params || params.length < 1) {
            errorCallback("send", "http request url is null");
            return;
        }

        String url = params[0];
        String cacheId = "0";
        int cacheType = 1;
        boolean showLoading = true;
        String reqType = "get";
        String bodyString = null;
        String headString = null;
        String fileString = null;
        int isSufix = 0;
        int readTime = -1;
        int isFlatKeys = 0; //0 将字典数组展开, 1 只取顶层键
        int respDataType = 0;
        String respDataKeys = "";
        int isEncry = 0;
        if (StringUtils.isNull(url)) {
            errorCallback("sendRequest", "http request url is null");
            return;
        }
        if (params.length > 1) {
            try {
                cacheId = params[1];
            } catch (Exception e) {
                logger.e(e);
            }
        }
        if (params.length > 2) {
            try {
                // A non-numeric cache type falls back to 1.
                cacheType = Integer.parseInt(params[2]);
            } catch (Exception e) {
                logger.e(e);
                cacheType = 1;
            }
        }
        if (params.length > 3) {
            // showLoading stays true when the argument is absent but becomes false for any value
            // other than "1", including "0" and "true".
            showLoading = "1".equals(params[3]);
        }

        if (params.length > 4) {
            reqType = params[4];
        }
        if (params.length > 5) {
            bodyString = params[5];
        }
        if (params.length > 6) {
            headString = params[6];
        }
        if (params.length > 7) {
            fileString = params[7];
        }
        if (params.length > 8) {
            try {
                isSufix = Integer.parseInt(params[8]);
            } catch (Exception e) {
                isSufix = 0;
                logger.e(e);
            }
        }
        if (params.length > 9) {
            try {
                readTime = Integer.parseInt(params[9]);
                // Timeouts under 10 are replaced by -1, so "5" gives -1 while "30" stays 30; an
                // unparseable value also leaves -1.
                if (readTime < 10) {
                    readTime = -1;
                }
            } catch (Exception e) {
                logger.e(e);
            }
        }
        if (params.length > 10) {
            try {
                isFlatKeys = Integer.parseInt(params[10]);
                // Any number other than 1, such as 2, falls back to 0, the flattening mode.
                if (isFlatKeys != 1) {
                    isFlatKeys = 0;
                }
            } catch (Exception e) {
                isFlatKeys = 0;
                logger.e(e);
            }
        }
        if (params.length > 11) {
            try {
                respDataType = Integer.parseInt(params[11]);
            } catch (Exception e) {
                respDataType = 0;
                logger.e(e);
            }
        }
        if (params.length > 12) {
            try {
                respDataKeys = params[12];
            } catch (Exception e) {
                respDataKeys = "";
                logger.e(e);
            }
        }
        if (params.length > 13) {
            try {
                isEncry = Integer.parseInt(params[13]);
            } catch (Exception e) {
                isEncry = 0;
                logger.e(e);
            }
        }
        executeRequest(url, cacheId, cacheType, showLoading, reqType, bodyString, headString, fileString, isSufix, readTime, isFlatKeys, respDataType, respDataKeys, isEncry, cpArs);
    }

    /**
     *
     * @param cbCallback cbCallback : "cipNetData.cbRequest";
     */
    private void executeRequest(String url, String cacheId, int cacheType, boolean showLoading, String reqType, String bodyString, String headString,
                                String fileString, int isSufix, int readTime, int isFlatKeys, int respDataType, String respDataKeys, final int isEncry, final CIArgs cbCallback) {
        HttpBean httpBean = new HttpBean();
        // The script task id travels in the bean's other data so the asynchronous hooks in
        // httpCallback can rebuild a CIArgs with the same taskId.
        httpBean.getOtherData().put("taskId", cbCallback.taskId);
        httpBean.setShowLoading(showLoading);
        httpBean.setReadTimeout(readTime);
        httpBean.setCacheId(cacheId);
        // The unique type comes from the cache id's hashCode, so requests sharing a cache id share
        // this value.
        httpBean.setUniqueType(cacheId.hashCode());
        httpBean.setCacheType(cacheType);
        httpBean.setIgnoreSecurity(isEncry);

        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            String baseUrl = PreferCIUtils.getInstance(cipCxt.getCIActivity()).getRootUrl();
            try {
                logger.e("相对文件地址变换");
                URL context = new URL(PreferCIUtils.getInstance(cipCxt.getCIActivity()).getRootUrl());
                url = new URL(context, url).toString();
            } catch (Exception exp) {
                // Fallback when the root is not a valid URL: joins with exactly one slash, so root
                // a/b/ with either x or /x gives a/b/x.
                if (baseUrl.endsWith("/")) {
                    baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
                }
                if (!url.startsWith("/")) {
                    url = baseUrl + "/" + url;
                } else {
                    url = baseUrl + url;
                }
            }
        }

        // Only the value 1 appends the suffix.
        if (isSufix == 1) {
            httpBean.setBaseUrl(url + getUrlSuffix());
        } else {
            httpBean.setBaseUrl(url);
        }
        // Script codes 0 to 3 map to bean response types 2 to 5; any other code, for example 7, is
        // treated like 0 and gives 2.
        if (respDataType == 0) {
            httpBean.setResponseDataType(2);
        } else if (respDataType == 1) {
            httpBean.setResponseDataType(3);
        } else if (respDataType == 2) {
            httpBean.setResponseDataType(4);
        } else if (respDataType == 3) {
            httpBean.setResponseDataType(5);
        } else {
            httpBean.setResponseDataType(2);
        }
        httpBean.getOtherData().put("respKeys", respDataKeys);
        // Matching is case-insensitive: POST becomes post, Raw becomes raw, and any other value,
        // including put, becomes get.
        if ("post".equals(reqType.toLowerCase())) {
            reqType = "post";
        } else if ("raw".equals(reqType.toLowerCase())) {
            reqType = "raw";
        } else {
            reqType = "get";
        }
        httpBean.setReqType(reqType);
        try {
            // Raw requests send the body string unparsed under the raw argument name; the other
            // types need key-value pairs.
            if ("raw".equals(httpBean.getReqType())) {
                httpBean.setArgs("raw", bodyString);
            } else {
                if(!StringUtils.isNull(bodyString)) {
                    List<Pair<String, Object>> bd = new ArrayList<>();
                    // Mode 0 flattens nested JSON into bracketed keys; mode 1 keeps only top-level
                    // keys, leaving nested objects and arrays as their JSON values.
                    if(isFlatKeys == 0) {
                        flattenJson("", bodyString, bd);
                    } else {
                        JSONObject sdd = new JSONObject(bodyString);
                        String tKeys = null;
                        for (Iterator<String> eIt = sdd.keys(); eIt.hasNext();) {
                            tKeys = StringUtils.nullToString(eIt.next());
                            // Keys rejected by StringUtils.notNull are left out of the body.
                            if(StringUtils.notNull(tKeys)) {
                                bd.add(new Pair<String, Object>(tKeys, sdd.get(tKeys)));
                            }
                        }
                    }
                    httpBean.setArgs(bd);
                }
            }
        } catch (Exception e) {
            // A malformed body is logged and the request goes ahead with no body arguments,
            // because setArgs is not reached; headers and files are parsed in their own try blocks
            // so one bad argument does not stop the others.
            logger.e(e);
        }

        try {
            if (!StringUtils.isNull(headString)) {
                // Header JSON is turned into a map and merged into the bean's header data.
                Map<String, Object> hdd = JsonUtils.parseJSON2Map(headString);
                httpBean.getmHeaderData().putAll(hdd);
            }
        } catch (Exception e) {
            logger.e(e);
        }

        try {
            if (!StringUtils.isNull(fileString)) {
                // Each file entry becomes a field-name and File pair; see parseFileList.
                List<Pair<String, File>> fl = parseFileList(fileString);
                httpBean.getFileData().addAll(fl);
            }
        } catch (Exception e) {
            logger.e(e);
        }
        // Cache type 2 answers from the store first and only builds an HttpTask when nothing
        // non-empty is stored or the entry is older than cacheExpireMs.
        if (httpBean.getCacheType() == 2) {
            Pair<String, Long> datata = null;
            NetDataResolver dbDataResolver = getResolver();
            if (dbDataResolver != null) {
                datata = dbDataResolver.queryData(httpBean.getCacheId());
            }
            if (datata != null && !StringUtils.isNull(datata.first)) {
                //缓存超过24小时:先返回缓存数据,再请求网络.
                cbCallback.cbCallback = "cipNetData.cbRequest";
                // cacheExpireMs is 86400000 ms, that is 24 hours; an entry saved 25 hours ago
                // fails the test below, while one saved 3 hours ago passes.
                int cacheExpir = cacheExpireMs;
                Long cachetime = datata.second;
                // A fresh entry is answered with the bean's status code as it stands before any
                // request, and no HttpTask is created.
                if (cachetime >= System.currentTimeMillis() - cacheExpir) {
                    try {
                        execJs(cbCallback, httpBean.getBaseUrl(), httpBean.getCacheId(), "" + httpBean.getStatusCode(), datata.first);
                    } catch (Exception e) {
                        logger.e(e);
                    }
                } else {
                    try {
                        // A stale entry is still sent at once, and an HttpTask is then built to
                        // fetch a new copy.
                        execJs(cbCallback, httpBean.getBaseUrl(), httpBean.getCacheId(), "" + httpBean.getStatusCode(), datata.first);
                    } catch (Exception e) {
                        logger.e(e);
                    }
                    HttpTask httpTask = new HttpTask(httpBean, httpCallback, cipCxt.getCIActivity());
                }
            } else {
                HttpTask httpTask = new HttpTask(httpBean, httpCallback, cipCxt.getCIActivity());
            }
        } else if(httpBean.getCacheType() == 1 || httpBean.getCacheType() == 3) {
            // Types 1 and 3, and any other type, go straight to an HttpTask; they differ only in
            // how httpCallback saves responses and falls back on failure.
            HttpTask httpTask = new HttpTask(httpBean, httpCallback, cipCxt.getCIActivity());
        } else {
            HttpTask httpTask = new HttpTask(httpBean, httpCallback, cipCxt.getCIActivity());
        }
    }

    /**
     * Returns an empty string, so a suffix request leaves the URL as given.
     */
    private String getUrlSuffix() {
        return "";
    }

    /***
     * 将json对象或数组展开为扁平的键值对
     * @param prefix 键的前缀
     * @param ajsonData  {"infor":"122334467", "arrys":[1,2,3,4]}
     * @param outList [Pair(infor,122334467),Pair(arrys[0],1),Pair(arrys[1],2),Pair(arrys[2],3),Pair(arrys[3],4),]
     * @throws JSONException
     */
    public static void flattenJson(String prefix, String ajsonData, final List<Pair<String, Object>> outList) throws JSONException {
        // Null or empty input adds nothing; so does text not wrapped in braces or brackets,
        // including text with surrounding whitespace, which only logs a format error.
        if (!StringUtils.notNull(ajsonData)) {
            logger.e("json strin is null !!!!");
            return;
        }
        // Trace for {"a":{"b":[1,2]}} with an empty prefix: a is an object, so the prefix becomes
        // a; b is an array, so it becomes a[b]; its items are then added as a[b][0]=1 and
        // a[b][1]=2.
        if (ajsonData.startsWith("{") && ajsonData.endsWith("}")) {
            JSONObject ajson = new JSONObject(ajsonData);
            for (Iterator<?> objIt = ajson.keys(); objIt.hasNext(); ) {
                Object curkey = objIt.next();
                Object curObj = ajson.get(curkey.toString());

                // Arrays and objects both recurse on their JSON text with the key added to the
                // prefix; at the top level the bare key is used, and deeper levels wrap it in
                // brackets.
                if (curObj instanceof JSONArray) {
                    String nextPrefix = null;
                    if (!StringUtils.isNull(prefix)) {
                        nextPrefix = prefix + "[" + curkey.toString() + "]";
                    } else {
                        nextPrefix = curkey.toString();
                    }
                    flattenJson(nextPrefix, curObj.toString(), outList);
                } else if (curObj instanceof JSONObject) {
                    String nextPrefix = null;
                    if (!StringUtils.isNull(prefix)) {
                        nextPrefix = prefix + "[" + curkey.toString() + "]";
                    } else {
                        nextPrefix = curkey.toString();
                    }
                    flattenJson(nextPrefix, curObj.toString(), outList);
                } else {
                    // Scalars, including JSON null values, are added with their parsed JSON value
                    // unchanged.
                    if (StringUtils.isNull(prefix)) {
                        outList.add(new Pair<String, Object>(curkey.toString(), curObj));
                    } else {
                        outList.add(new Pair<String, Object>(prefix + "[" + curkey.toString() + "]", curObj));
                    }
                }
            }
        } else if (ajsonData.startsWith("[") && ajsonData.endsWith("]")) {
            // Array items are keyed by index, so a top-level [5,6] with an empty prefix gives
            // [0]=5 and [1]=6.
            JSONArray ajson = new JSONArray(ajsonData);
            int sz = ajson.length();
            for (int i = 0; i < sz; i++) {
                Object curObj = ajson.get(i);

                if (curObj instanceof JSONArray) {
                    // Nested containers inside arrays extend the prefix with the index before
                    // recursing.
                    flattenJson(prefix + "[" + i + "]", curObj.toString(), outList);
                } else if (curObj instanceof JSONObject) {
                    flattenJson(prefix + "[" + i + "]", curObj.toString(), outList);
                } else {
                    if (StringUtils.isNull(prefix)) {
                        outList.add(new Pair<String, Object>("[" + i + "]", curObj));
                    } else {
                        outList.add(new Pair<String, Object>(prefix + "[" + i + "]", curObj));
                    }
                }
            }
        } else {
            logger.e("json format error !!!!");
        }
    }

    /**
     * A single IHttp shared by every request this plugin starts, so its cacheHit field is state
     * shared across those requests.
     */
    private IHttp httpCallback = new IHttp() {
        // Starts false and is set to true only in onHttpPreExecute, when a type 2 request finds a
        // stored row; the success and failure hooks read it to know that script already received
        // data.
        boolean cacheHit = false;

        @Override
        public boolean doHttpInBackground(HttpBean httpBean, Object aAttachData) {
            // Only status 200 counts; any other status returns false.
            if (httpBean.getStatusCode() == 200) {
                // Every cache type except 1 stores the response JSON under the cache id with the
                // current time, so types 2 and 3 have data for later reads.
                if (httpBean.getCacheType() != 1) {
                    if (getResolver() != null) {
                        getResolver().saveData(httpBean.getCacheId(), StringUtils.nullToString(httpBean.getResponseJson()), System.currentTimeMillis());
                    }
                }
                // For response types 3, 4 and 5, success also needs non-empty response text; type
                // 2 succeeds on the status alone.
                if (httpBean.getResponseDataType() == 3
                        || httpBean.getResponseDataType() == 4
                        || httpBean.getResponseDataType() == 5) {
                    return !StringUtils.isNull(httpBean.getResponsetext());
                }
                return true;
            }
            return false;
        }

        @Override
        public void onHttpPreExecute(HttpBean httpBean, Object aAttachData) {
            // Records the request start with OrmCountUtil using event code 1; success uses 2 and
            // failure uses 3.
            OrmCountUtil.ormAjax(cipCxt.getCIActivity(), httpBean.getBaseUrl(), httpBean.getCacheId(), 1, finder.getString("cipnetdata_start"));
            // A type 2 request with a stored row sends it to script with status 304 and sets
            // cacheHit instead of showing the buffer dialog; with no row, the dialog appears if
            // showLoading was requested.
            if (httpBean.getCacheType() == 2) {
                Pair<String, Long> datata = null;
                NetDataResolver dbDataResolver = getResolver();
                if (dbDataResolver != null) {
                    datata = dbDataResolver.queryData(httpBean.getCacheId());
                }
                if (datata != null) {
                    CIArgs cbCallback = new CIArgs("cipNetData.cbRequest");
                    // The task id stored by executeRequest is read back so script can match the
                    // reply to its call.
                    cbCallback.taskId = (String) httpBean.getOtherData().get("taskId");
                    execJs(cbCallback, httpBean.getBaseUrl(), httpBean.getCacheId(), "304", datata.first);//先返回本地数据让用户看到.
                    cacheHit = true;
                } else {
                    if (httpBean.isShowLoading()) {
                        cipCxt.showCiBufferDialog();
                    }
                }
            } else {
                if (httpBean.isShowLoading()) {
                    cipCxt.showCiBufferDialog();
                }
            }
        }

        @Override
        public void onHttpProgressUpdate(HttpBean httpBean, Integer progress, Object aAttachData) {
        }

        @Override
        public void onHttpExecuteSuccess(HttpBean httpBean, Object aAttachData) {
            // With cacheHit set on a type 2 request, script already has cached data, so the new
            // response is only saved by doHttpInBackground and is not sent.
            if (httpBean.getCacheType() == 2 && cacheHit) {
                logger.e("---------execJs----cache----over---------");
                //什么都不做
            } else {
                CIArgs cbCallback = new CIArgs("cipNetData.cbRequest");
                cbCallback.taskId = (String) httpBean.getOtherData().get("taskId");
                execJs(cbCallback, httpBean.getBaseUrl(), httpBean.getCacheId(), "" + httpBean.getStatusCode(), httpBean.getResponsetext());
                OrmCountUtil.ormAjax(cipCxt.getCIActivity(), httpBean.getBaseUrl(), httpBean.getCacheId(), 2, finder.getString("cipnetdata_finish"));
            }

            // The dialog is dismissed on both branches whenever showLoading was set, even when
            // cached data was sent and the dialog was never shown.
            if (httpBean.isShowLoading()) {
                cipCxt.dismissCiBufferDialog();
            }
        }

        @Override
        public void onHttpExecuteFailed(HttpBean httpBean, Object aAttachData) {
            // The whole hook runs in one try block; any exception, including one from execJs, is
            // logged, and the dialog dismissal below is then skipped.
            try {
                // In the cached-hit case only the failure is recorded; script keeps the cached
                // data it already received.
                if (httpBean.getCacheType() == 2 && cacheHit) {
                    logger.e("---------execJs---cache-----over---------");
                    OrmCountUtil.ormAjax(cipCxt.getCIActivity(), httpBean.getBaseUrl(), httpBean.getCacheId(),
                            3, finder.getString("cipnetdata_fail"));
                } else {
                    CIArgs cbCallback = new CIArgs("cipNetData.cbRequest");
                    cbCallback.taskId = (String) httpBean.getOtherData().get("taskId");
                    Pair<String, Long> jsonPair = null;
                    // Type 3 falls back to the stored row, reported with status 304; without a
                    // row, and for the other types, script gets the real status code and response
                    // text.
                    if (httpBean.getCacheType() == 3) {
                        NetDataResolver resolver = getResolver();
                        if (resolver != null) {
                            jsonPair = resolver.queryData(httpBean.getCacheId());
                        }
                        if (jsonPair != null) {
                            execJs(cbCallback, httpBean.getBaseUrl(), httpBean.getCacheId(), "304", jsonPair.first);//先返回本地数据让用户看到.
                            OrmCountUtil.ormAjax(cipCxt.getCIActivity(), httpBean.getBaseUrl(), httpBean.getCacheId(),
                                    3, jsonPair.first);
                        } else {
                            execJs(cbCallback, httpBean.getBaseUrl(), httpBean.getCacheId(), "" + httpBean.getStatusCode(), httpBean.getResponsetext());
                            OrmCountUtil.ormAjax(cipCxt.getCIActivity(), httpBean.getBaseUrl(), httpBean.getCacheId(),
                                    3, httpBean.getResponsetext());
                        }
                    } else {
                        execJs(cbCallback, httpBean.getBaseUrl(), httpBean.getCacheId(), "" + httpBean.getStatusCode(), httpBean.getResponsetext());
                        OrmCountUtil.ormAjax(cipCxt.getCIActivity(), httpBean.getBaseUrl(), httpBean.getCacheId(),
                                3, httpBean.getResponsetext());
                    }
                }

                if (httpBean.isShowLoading()) {
                    cipCxt.dismissCiBufferDialog();
                }
            } catch (Exception e) {
                logger.e(e);
            }
        }

        @Override
        public void onHttpCancelled(HttpBean httpBean, Object aAttachData) {
        }
    };

    /**
     * Turns a JSON object mapping field names to a file path or an array of paths into pairs; for
     * example {"img":["/a.png","/b.png"],"doc":"/c.txt"} gives img with /a.png, img with /b.png
     * and doc with /c.txt.
     */
    private static List<Pair<String, java.io.File>> parseFileList(String ajsonData) {
        final List<Pair<String, java.io.File>> resultList = new ArrayList<>();
        JSONObject jsonObject = null;
        try {
            // Input that StringUtils.isNull rejects, the two-character text of a pair of quotes,
            // or the word null yields an empty list; invalid JSON also ends with an empty list
            // after the stack trace is printed.
            if (!StringUtils.isNull(ajsonData) &&!"\"\"".equals(ajsonData) && !"null".equals(ajsonData)) {
                jsonObject = new JSONObject(ajsonData);

                if (jsonObject != null) {
                    for (Iterator<String> sIt = jsonObject.keys(); sIt.hasNext(); ) {
                        // Each key has its own try, so one malformed entry is skipped while the
                        // rest are still added.
                        try {
                            String filename = sIt.next();
                            String curObj = jsonObject.optString(filename);
                            // Only a value whose text starts with a bracket is read as an array;
                            // anything else, including a number, becomes a single path string.
                            if (curObj.startsWith("[")) {
                                JSONArray array = new JSONArray(curObj);
                                for (int i = 0; i < array.length(); i++) {
                                    String url = array.optString(i);
                                    resultList.add(new Pair<String, java.io.File>(filename, new java.io.File(url)));
                                }
                            } else {
                                resultList.add(new Pair<String, java.io.File>(filename, new java.io.File(curObj)));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultList;
    }
}

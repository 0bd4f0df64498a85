/*
 * Runs an identity collection page in a WebView and links it to a silent liveness-detection
 * activity. The page calls app.postMessage with JSON; a startAuth message posts the name and ID
 * number to an init endpoint, stores the returned key and launches MPLiveSilentDetectActivity for
 * a result. When that returns OK, the captured image is read from disk, downscaled, Base64-encoded
 * and passed back to the page through a JavaScript callback tagged with the taskId from the
 * original message. taskId and authKey are fields shared across these asynchronous steps, so
 * startAuth has to come first.
 */
package com.zaldavan.gxydbs.module.root.smbs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.BitmapUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.StringUtils;
import com.zaldavan.gxydbs.module.root.LLSmrzRegisterActivity;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.landevio.sdk.mpbasecore.util.MPUtils;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证宁夏采集信息界面
 */
public class SmxxcjForNxActivity extends BaseActivity {

    /**
     * Kept as strings and parsed to int at launch of the detection activity: 3 captures and a
     * 30-second timeout.
     */
    public static final String MIX_NUMCAPTURE = "3";
    public static final String TIMEOUT = "30";
    public static final boolean VOICE_FLAG = true;
    public static final String SAVE_PATH = PbUtils.imageDir;

    @ViewInject(R.id.wv_container)
    private WebView webView;
    @ViewInject(R.id.pb_progress)
    private ProgressBar progressBar;

    private String url;
    private String params;
    /**
     * Set by postMessage and parsed back to int in handleLiveResult, so the callback reaches the
     * page request that started it.
     */
    private String taskId;//请求id
    /**
     * Key from the init response; buildResultJson sends it back to the page together with the
     * image.
     */
    private String authKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.webpage_container);
        ViewUtils.inject(this);

        changeTitle("实名采集");
       url="https://smbs.ningxia.chinatax.gov.cn/smbsxt/smcj/#/entry/smrz/sftxForm";

        startTimer();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void startTimer() {

        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);

        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);   //自适应屏幕

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setInitialScale(100);  //页面缩放比
        // Exposes this activity to page scripts under the name app, which is how the page reaches
        // postMessage.
        webView.addJavascriptInterface(this, "app"); //注册js交互

        // Uses cached content whenever it exists, even if stale, and goes to the network only
        // otherwise.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setAllowFileAccess(true);
        settings.setLoadsImagesAutomatically(true);

        //设置是否记住密码
        settings.setSavePassword(false);
        settings.setDefaultTextEncodingName("utf-8");//设置网页的默认编码方式

        //支持JavaScript
        settings.setJavaScriptEnabled(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A null url is left to the WebView; any other is loaded in place, keeping
                // navigation in this view.
                if (url == null) return false;
                view.loadUrl(url);
                return true;

            }

            @Override
            public void onReceivedError(WebView webview, int i, String s, String s1) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(SmxxcjForNxActivity.this, "连接网络失败，请稍后重试", Toast.LENGTH_SHORT).show();
                super.onReceivedError(webview, i, s, s1);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                handler.cancel(); //证书校验失败时不继续加载
                Log.e("https", "https=" + handler);
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onPageStarted(WebView webview, String s, Bitmap bitmap) {
                super.onPageStarted(webview, s, bitmap);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

        });

        // With no params the page is fetched by GET; otherwise params is read as a JSON map and
        // sent as a form-encoded POST body.
        if (StringUtils.isEmpty(params)) {
            webView.loadUrl(url);
        } else {
            StringBuilder postData = new StringBuilder();
            try {
                Map<String, Object> data = JSONUtils.parseMap(params);
                for (String key : data.keySet()) {
                    // Each value is URL-encoded as UTF-8 and followed by an ampersand, in the
                    // map's key order; for example {a:"1 2",b:"x"} builds a=1+2&b=x& here.
                    postData.append(key + "=" + URLEncoder.encode(data.get(key).toString(), "UTF-8") + "&");
                }

                // Drops the trailing & left by the loop, giving a=1+2&b=x.
                postData.deleteCharAt(postData.lastIndexOf("&"));
                webView.postUrl(url, postData.toString().getBytes());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void postMessage(String string) {
        try {
            Map<String, Object> postMessage = JSONUtils.parseMap(string);

            if (postMessage != null) {
                String xm = (String) postMessage.get("xm");
                String type = (String) postMessage.get("type");
                String zjhm = (String) postMessage.get("zjhm");
                // Concatenation turns any value into text, so a missing taskId becomes the string
                // null.
                taskId = "" + postMessage.get("taskId");
                String method = (String) postMessage.get("method");
                if (method.equals("startAuth")) {
                    AnimDialogHelper.alertProgressMessage(this, "信息认证中...");
                    requestSmrzInit(xm, zjhm);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            toast("调用接口出错");
        }
    }

    /**
     * Posts certName and certNo with a fixed User-Agent. On errorcode 0 it keeps data.key as
     * authKey and launches detection; any other code shows an error dialog, and a body that does
     * not parse only dismisses the progress dialog.
     */
    private void requestSmrzInit(String xm, String zjhm) {
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.removeHeader("User-Agent");
        asyncHttpClient.addHeader("User-Agent", "FORESEE");
        RequestParams params = new RequestParams();
        params.put("certName", xm);
        params.put("certNo", zjhm);
        asyncHttpClient.post("https://smbs.ningxia.chinatax.gov.cn/smbsxt/app/sj/smcj/appSmrzInit", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                AnimDialogHelper.dismiss();
                String string = new String(bytes);
                Map<String, Object> postMessage = JSONUtils.parseMap(string);
                if (postMessage != null) {
                    // Compared as text; an absent errorcode becomes null and takes the error
                    // branch.
                    String errorcode = "" + postMessage.get("errorcode");
                    if (errorcode.equals("0")) {
                        Map<String, Object> postMessage1 = (Map<String, Object>) postMessage.get("data");
                        if (postMessage1 != null) {
                            authKey = (String) postMessage1.get("key");
                            initStatusBarPadding();
                        }
                    } else {

                        AnimDialogHelper.alertErrorMessage(SmxxcjForNxActivity.this, "获取认证信息失败", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                AnimDialogHelper.dismiss();
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                AnimDialogHelper.alertErrorMessage(SmxxcjForNxActivity.this, "获取认证信息错误", new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        AnimDialogHelper.dismiss();
                    }
                });
            }
        });
    }

    /**
     * 启动静默活体检测界面
     */
    private void initStatusBarPadding() {
        // Builds the launch intent from the constants: offline mode off, images saved under
        // SAVE_PATH, voice prompts on, 3 captures and a 30-second timeout. The progress dialog is
        // dismissed before the start, and request code 100 is the value onActivityResult matches.
        Intent intent = new Intent(SmxxcjForNxActivity.this, MPLiveSilentDetectActivity.class);
        intent.putExtra("remotesilent", false);//是否使用离线后台模式
        intent.putExtra("savepath", SAVE_PATH);//图片保存路径
        intent.putExtra("voiceflag", VOICE_FLAG);//语音提示
        intent.putExtra("numcapture", Integer.parseInt(MIX_NUMCAPTURE));//截图数量
        if (!TextUtils.isEmpty(TIMEOUT))
            intent.putExtra("timeout", Integer.parseInt(TIMEOUT));//检测超时时间(秒)
        intent.putExtra("package", "com.zaldavan.nxydbs");//应用包名
        AnimDialogHelper.dismiss();
        startActivityForResult(intent, 100);
        Log.e("sdklayoutid" , "sdklayoutid=" + MPUtils.getIdByName("com.zaldavan.nxydbs", "layout", "mp_silent_livedetect_activity"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null) {
            return;
        }

        // Only request 100 with RESULT_OK and a result extra reaches handleLiveResult; every other
        // outcome sends nothing back to the page.
        if (requestCode == 100) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    String remoteVerifyResult = data.getStringExtra("result");
                    if (remoteVerifyResult != null)
                        handleLiveResult(remoteVerifyResult);
                    break;
            }
        }
    }

    /**
     * 回调页面js，返回人像采集结果
     */
    public void callbackJs(Integer callbackId, String base64) {
        // callbackId fills %d and base64 fills %s without quotes, so it must already be a
        // JavaScript value, which buildResultJson supplies. For id 7 this gives
        // javascript:try{onSuccess(7,{...})}catch(e){FXAPP.onSuccess(7,{...})}: the global
        // onSuccess is tried first, and FXAPP.onSuccess runs if that throws.
        final String callback = String.format("javascript:try{onSuccess(%d,%s)}catch(e){FXAPP.onSuccess(%d,%s)}", callbackId, base64, callbackId, base64);
        Log.e("SMSL001","SMSL001=" + callback);
        // Both the flag update and the script load are posted to the UI thread, where WebView
        // calls are made.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LLSmrzRegisterActivity.flag = "Y";
                webView.loadUrl(callback);
            }
        });

    }

    /**
     * 处理调用SDK后返回的信息
     */
    private void handleLiveResult(String remoteVerifyResult) {
        // Reads result, imagepath and imagelive01 from the detection JSON; a missing key throws
        // JSONException and returns without calling the page.
        if (TextUtils.isEmpty(remoteVerifyResult)) return;
        String path = "";
        JSONObject objectJson;
        try {
            objectJson = new JSONObject(remoteVerifyResult);
            Log.e("objectJson","object=" + objectJson.toString());
            objectJson.getInt("result");
            path = objectJson.getString("imagepath") + "/" + objectJson.getString("imagelive01");

            if (TextUtils.isEmpty(path)) return;

        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        String base64 = "";
        try {
            if (!TextUtils.isEmpty(path)) {
                // Any exception while decoding or encoding, including a file that decodes to null,
                // sets LLSmrzRegisterActivity.flag to N and reports an error object to the page.
                Bitmap bitmap = getCompressPhoto(path);
                base64 = BitmapUtils.bitmapToBase64(bitmap);
                // An empty Base64 string sends no callback at all.
                if (!TextUtils.isEmpty(base64)) {
                    Log.e("SMSL","SMSL=000000");
                    callbackJs(Integer.parseInt(taskId), buildResultJson(base64, "ok"));
                }
            }
        } catch (Exception e) {
            LLSmrzRegisterActivity.flag = "N";
            Log.e("SMSL","SMSL=" + e.getMessage());
            Log.e("SMSL","SMSL=000111");
            callbackJs(Integer.parseInt(taskId), buildResultJson(base64, "error"));
            e.printStackTrace();

        }
    }

    /**
     * Builds a JavaScript object literal with unquoted keys. ok gives
     * {flag:"ok",data:"<image>",key:"<authKey>"}; any other message gives
     * {flag:"error",errMsg:...} and ignores imageBase64.
     */
    private String buildResultJson(String imageBase64, String message) {
        StringBuilder result = new StringBuilder();
        if (message.equals("ok")) {
            Log.e("SMSL","SMSL=111111111");
            result.append("{flag:\"ok\",data:\"").append(imageBase64).append("\",key:\"").append(authKey).append("\"}");
        } else {
            Log.e("SMSL","SMSL=22222222");
            result.append("{flag:\"error\",errMsg:\"获取人像失败\"");
            result.append("}");
        }
        Log.e("SMSL","SMSL=" + result.toString());
        return result.toString();
    }

    @Override
    protected void onDestroy() {
        // Blanks the page and clears history, detaches the view from its parent, then destroys it;
        // nulling the field makes this check skip a second teardown.
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * 压缩图片的方法
     */
    public static Bitmap getCompressPhoto(String path) {
        // Decodes the whole file at inSampleSize 4, a quarter of each dimension, so a 1280x960
        // photo becomes 320x240, one sixteenth of the pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 解码完整图片
        options.inJustDecodeBounds = false;
        options.inSampleSize = 4;
        // 按样本值4缩小图片的宽高
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // If the file cannot be decoded, bitmap is null and this call throws NullPointerException,
        // which handleLiveResult catches.
        bitmap.getHeight();
        bitmap.getWidth();
        bitmap.getRowBytes();
        return bitmap;
    }
}

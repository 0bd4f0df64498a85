/*
 * Shows one secondary menu built from a hard-coded JSON string and runs a silent live-face check
 * triggered by a local broadcast. When the view is created, initRecyclerView picks the JSON by
 * target-code prefix and then by GlobalVar.isZrr(), turns each key into a header row followed by
 * its child items, and binds them to an AutoSecondaryAdapter. Every onResume re-registers a
 * receiver for "action.send.scan.page", and that broadcast launches MPLiveSilentDetectActivity for
 * a result. onActivityResult reads the captured image path, Base64-encodes the image and sends it
 * to SmbsLoginUtils.verifyFaceImage. On success it clears faceAuthPending and stores "2" as the
 * "slzt" server info.
 */
package com.zaldavan.gxydbs.module.root.secondary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.BitmapUtils;
import com.zaldavan.gxydbs.base.utils.Constants;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.module.mine.bsrgl.SmbsLoginUtils;
import com.zaldavan.gxydbs.module.root.common.helper.FunctionManager;
import com.zaldavan.gxydbs.module.root.smbs.MPLiveSilentDetectActivity;
import com.zaldavan.gxydbs.utils.CallbackWithBooleanHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.adapter.AutoSecondaryAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.landevio.sdk.mpbasecore.util.MPUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuIndexDksqListFragment extends BaseFragment{

    /**
     * Filled by ViewUtils.inject in createViewImpl, so it is null until the view has been
     * inflated.
     */
    @ViewInject(R.id.rv_menu)
    private RecyclerView menuRecyclerView;

    /**
     * Each JSON holds one header key mapped to a semicolon-separated list of item ids, and
     * initRecyclerView parses exactly one of the three.
     */
    String menuJsonSpecial = "{\"代开申请\":\"2151;2162;2118;2161;2153;2155;2154\"}";
    String menuJsonZrr = "{\"代开申请\":\"2161;2118;2151;2153;2154;2155\"}";
    String menuJsonDefault = "{\"代开申请\":\"2161;2162;2153;2154;2155\"}";

    /**
     * Assigned only in initRecyclerView, from whichever JSON the branch picks.
     */
    private Map<String, Object> menuMap;

    /**
     * Flat row list shared with the adapter: header keys and child items interleaved in the order
     * they are added.
     */
    private List<Object> menuItems = new ArrayList<>();


    // 系统指定常量值
    public static final int START_TO_MPLIVEDETECT_REQUEST_CODE = 500; // 跳转到静默活体检测界面的调用请求码
    /**
     * Kept as a string and turned into a number with Integer.parseInt when the intent is built, so
     * it must stay a decimal integer or the launch throws NumberFormatException.
     */
    public static final String MIX_NUMCAPTURE = "3"; // 最小采集图数
    public static final boolean VOICE_FLAG = true; // 启动/关闭提示音，true-启动提示音；false-关闭提示音
    /**
     * Also parsed with Integer.parseInt. An empty value skips the "timeout" extra, because of the
     * isEmpty check in startLiveDetect.
     */
    public static final String TIMEOUT = "30"; // 采集超时，单位是秒

    // 保存路径
    public static final String SAVE_PATH = PbUtils.imageDir;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mainmenu_one, null, false);
        // Must run before initRecyclerView, which uses the injected menuRecyclerView.
        ViewUtils.inject(this, view);
        // Requires arguments that carry a "title" entry, or getArguments() returns null here.
        setTitle(getArguments().getString("title"));
        initRecyclerView();
        return view;
    }

    public void initRecyclerView() {
        // The target-code prefix is checked first. Only when it matches neither 10004 nor 10006
        // does the user type from GlobalVar.isZrr() choose between the other two menus.
        if(
                AppSettings.getTargetCode().startsWith("10004") ||
                        AppSettings.getTargetCode().startsWith("10006")
                ) {
            menuMap = JSONUtils.parseMap(menuJsonSpecial);
        } else {
            if(GlobalVar.isZrr()) {
                menuMap = JSONUtils.parseMap(menuJsonZrr);
            } else {
                menuMap = JSONUtils.parseMap(menuJsonDefault);
            }
        }
        // For each key, the header is appended first and then its children are appended right
        // after it, so a header always comes before its items. Rows are added to menuItems without
        // clearing it first.
        for (Map.Entry<String, Object> entry : menuMap.entrySet()) {
            // 父类目
            menuItems.add(entry.getKey());
            // 子目录
            FunctionManager.collectMenuItems(menuItems, entry.getValue().toString(), 1);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        menuRecyclerView.setLayoutManager(layoutManager);
        AutoSecondaryAdapter adapter = new AutoSecondaryAdapter(mActivity, menuItems);
        menuRecyclerView.setAdapter(adapter);
    }
    /**
     * 注册广播接收者
     */
    private void registerScanReceiver() {
        // 每次恢复界面都会注册，先注销上一次的接收者，避免重复接收
        if (updateReceiver != null) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(updateReceiver);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.send.scan.page");
        // A fresh receiver replaces the field each time, so onDestroy unregisters the most recent
        // one.
        updateReceiver = new UpdateInfoBroadcastReceiver();
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(updateReceiver, intentFilter);
    }

    private BroadcastReceiver updateReceiver;

    /**
     * Reacts only to "action.send.scan.page". Each such broadcast while registered starts a new
     * detection activity.
     */
    private class UpdateInfoBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action.send.scan.page")) {
                startLiveDetect();
            }
        }
    }

    /**
     * 启动活体检测
     */
    private void startLiveDetect() {
        Intent intent = new Intent(mActivity, MPLiveSilentDetectActivity.class);
        intent.putExtra("remotesilent", false); //远程调用的情况，false-关闭，true-启动默认的动作提示声音
        intent.putExtra("savepath", SAVE_PATH); //图像存储路径（针对需要保存到磁盘的场合）
        intent.putExtra("voiceflag", VOICE_FLAG); //false-关闭，true-启动提示音
        intent.putExtra("numcapture", Integer.parseInt(MIX_NUMCAPTURE)); //最低采集图像数
        if (!TextUtils.isEmpty(TIMEOUT)) {
            intent.putExtra(
                    "timeout", Integer.parseInt(TIMEOUT)); //采集超时，单位是秒
        }
        intent.putExtra("package", "com.zaldavan.nxydbs");
        //调用图像算法包进行活体检测
        AnimDialogHelper.dismiss();
        // Started through the fragment, so the result comes back to this fragment's
        // onActivityResult under request code 500.
        this.startActivityForResult(intent,
                START_TO_MPLIVEDETECT_REQUEST_CODE); //传入请求码，结果在onActivityResult中处理
        // Only logs the layout resource id that MPUtils resolves for the detection screen.
        Log.e("sdklayoutid", "sdklayoutid=" + MPUtils.getIdByName("com.zaldavan.nxydbs",
                "layout", "mp_silent_livedetect_activity"));
    }


    @Override
    public void onResume() {
        super.onResume();
        registerScanReceiver();
        // The pending comparison runs only for target codes starting with 10006 when the SFQYSM
        // system parameter equals "Y".
        if (AppSettings.getTargetCode().startsWith("10006")
                && "Y".equals(GlobalVar.getInstance().getXtcs().getSFQYSM())) {
            try {
                // Submits only when SmbsLoginUtils.liveImage already holds data. Any exception
                // from the check or the submission is caught, so onResume still completes.
                if(!SmbsLoginUtils.liveImage.isEmpty()){
                    SmbsLoginUtils.getInstance().submitLiveCompare();
                }
            }catch (Exception e){

            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(updateReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null intent, for example when the detection screen returns no data, ends handling
        // here.
        if (data == null) {
            return;
        }
        if (requestCode == START_TO_MPLIVEDETECT_REQUEST_CODE) {
            String resultJson = data.getStringExtra("result");
            if (resultJson == null) {
                return;
            }
            if (TextUtils.isEmpty(resultJson)) {
                return;
            }
            try {
                JSONObject resultObj = new JSONObject(resultJson);
                Log.e("objectJson","object="+resultObj.toString());
                // The returned value is not used, but getInt throws JSONException when "result" is
                // missing or not numeric. That jumps to the outer catch and skips verification.
                resultObj.getInt("result");
                // Joins the directory and the file name, for example "/sdcard/img" and
                // "live01.jpg" give "/sdcard/img/live01.jpg".
                String filePath = resultObj.getString("imagepath")+"/"+ resultObj.getString("imagelive01");
                if (!TextUtils.isEmpty(filePath)) {
                    Log.e("filePath","filePath="+filePath);
                    // 设置拍摄到的图片
                    try {
                        // Decoding and encoding failures are caught by the inner catch, so a bad
                        // image only prints a stack trace.
                        Bitmap bitmap = SmbsLoginUtils.decodeSampledBitmap(filePath);
                        String bitmapStr = BitmapUtils.bitmapToBase64(bitmap);
                        if(!TextUtils.isEmpty(bitmapStr)){
                            // The callback acts only on true. A false result leaves
                            // faceAuthPending and appVersion unchanged.
                            SmbsLoginUtils.getInstance().verifyFaceImage(bitmapStr, new CallbackWithBooleanHandler() {
                                @Override
                                public void onResult(boolean bool) {
                                    if (bool) {
                                        SmbsLoginUtils.faceAuthPending = false;
                                        // The global appVersion is set to "2" first, and that same
                                        // value is then saved as the "slzt" server info.
                                        Constants.appVersion = "2";
                                        PbUtils.setServerInfo("slzt", Constants.appVersion, mActivity);
                                    }
                                }
                            });
                        }

                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}

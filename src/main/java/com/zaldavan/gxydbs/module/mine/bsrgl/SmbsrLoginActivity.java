/*
 * Lets the user pick the person who will act for the registered taxpayer from a list loaded
 * through BsrglUtils. The list is filtered and merged according to the "xzbsr" intent extra and
 * shown through the inner adapter. Each row's button does one of three things: it starts identity
 * collection for a person not yet collected; it runs a face check (live detection, startFaceAuth
 * or SmbsLoginUtils face verify); or it saves the choice through saveBsr and returns RESULT_OK.
 * Which one depends on the target code and the selection mode. saveBsr writes the choice into
 * GlobalVar and into the "bsrxx" list in the "bsr" preferences. onResume either finishes a pending
 * face flow or reloads the list, and onActivityResult handles the live detection photo.
 */
package com.zaldavan.gxydbs.module.mine.bsrgl;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.Bsrxx;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.BitmapUtils;
import com.zaldavan.gxydbs.base.utils.Constants;
import com.zaldavan.gxydbs.base.utils.FaceUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.root.smbs.CjsmxxActivity;
import com.zaldavan.gxydbs.module.root.smbs.MPLiveSilentDetectActivity;
import com.zaldavan.gxydbs.module.root.smbs.SmxxcjForNxActivity;
import com.zaldavan.gxydbs.utils.AlipayZfbFaceUtils;
import com.zaldavan.gxydbs.utils.CallbackWithBooleanHandler;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.landevio.sdk.mpbasecore.util.MPUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SmbsrLoginActivity extends BaseActivity{
    /**
     * Selection mode read from the "xzbsr" extra in startTimer, which onCreate calls before the
     * list load because onLoaded and the adapter call equals on this value. Modes 1 to 4 decide
     * how rows are filtered and what the row button does.
     */
    String xzbsrType;
    @ViewInject(R.id.lv_bsr)
    private ListView bsrListView;
    @ViewInject(R.id.tv_ts)
    private TextView tipView;

    /**
     * Rows shown by the adapter. onLoaded replaces the whole list, and saveBsr and the click
     * handlers index it by adapter position.
     */
    List<Map<String,Object>> bsrList = new ArrayList<>();
    /**
     * Rows from each load with cjbz "Y" and a non-empty rysf, appended to on every load.
     */
    List<Map<String,Object>> collectedList = new ArrayList<>();
    /**
     * Cleared in onLoaded; onResume starts a reload only while it is false.
     */
    Boolean loading = false;
    /**
     * Set by startFaceAuth from the service response; it becomes true only when a non-empty
     * certifyId arrives.
     */
    private boolean certifyStarted = false;
    private String certifyId;

    /**
     * Live detection settings sent as extras by startLiveDetect; the string values are parsed with
     * Integer.parseInt there, so they must stay numeric.
     */
    public static final String MIX_NUMCAPTURE = "3";
    public static final String TIMEOUT = "30";
    public static final boolean VOICE_FLAG = true;
    public static final String SAVE_PATH = PbUtils.imageDir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be injected before startTimer touches tipView and before the load callback
        // sets the adapter on bsrListView.
        inflateContentView(R.layout.activity_smbsr);
        ViewUtils.inject(this);
        changeTitle("请选择实名办税人");
        startTimer();
        initStatusBarPadding();
        loading = true;

    }

    /**
     * Reads the selection mode and shows the tip text only for mode 2; for a missing or other mode
     * the tip view is left as laid out.
     */
    private void startTimer() {
        xzbsrType = getIntent().getStringExtra("xzbsr");
        if (TextUtils.isEmpty(xzbsrType) || !xzbsrType.equals("2")) {
            return;
        }
        tipView.setVisibility(View.VISIBLE);
        tipView.setText("注： 1、只有法定代表人（或业主）、财务负责人，才可以使用此功能。\n" + "2.授权的必须要先实名采集后，才能被授权。");
    }

    /**
     * Broadcasts a mine-info refresh carrying isbsr and a fixed smbsr value, then closes without
     * calling saveBsr or setting a result.
     */
    @OnClick(R.id.bt_confirm)
    public void onClick(View v){
        switch(v.getId()){
            case R.id.bt_confirm:
                Intent intent = new Intent();
                intent.setAction("action.refresh.mine.info");
                intent.putExtra("isbsr",true);
                intent.putExtra("smbsr","张三");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    finish();
                break;
        }
    }

    /**
     * Loads the taxpayer's people with a progress indicator and rebuilds bsrList in the callback.
     * Modes 1, 3 and 4 merge duplicate roles over the whole list. Mode 2 keeps only rows whose
     * rysf is fddbr or cwfzr, merges them, then sorts by rysfDm. Any other mode leaves bsrList as
     * it was before the adapter is reset.
     */
    private void initStatusBarPadding() {
        BsrglUtils.loadBsrListWithProgress((Activity) context, new BsrglUtils.OnListener() {
            @Override
            public void onLoaded(List<Map<String, Object>> list) {
                Log.d("SmbsrLoginActivity0",list.toString());
                loading = false;
                for (int i = 0; i < list.size(); i++) {
                    // Each row must carry cjbz and rysf, since equals is called on them directly.
                    if ((list.get(i).get("cjbz")).equals("Y") && !(list.get(i).get("rysf")).equals("")) {
                        collectedList.add(list.get(i));
                    }
                }
                if (xzbsrType.equals("1") || xzbsrType.equals("3") || xzbsrType.equals("4")) {
                    bsrList = BsrglUtils.mergeDuplicateRoles(list);
                } else if (xzbsrType.equals("2")) {
                    List<Map<String,Object>> suboridinateList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        if ((list.get(i).get("rysf")).equals("fddbr") || (list.get(i).get("rysf")).equals("cwfzr")) {
                            suboridinateList.add(list.get(i));
                        }
                    }
                    bsrList = BsrglUtils.mergeDuplicateRoles(suboridinateList);
                    // A sort failure is only logged, and the list is shown as it stands.
                    try {
                        listSort(bsrList);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                Log.d("SmbsrLoginActivity01",bsrList.toString());
                // Setting a new adapter here is what makes each reload visible.
                forceLogout();
            }
        });
        }

    /**
     * Sorts in place by ascending rysfDm, which must be stored as an Integer for the casts to
     * pass. Cast failures propagate to the caller through the throws clause. A row with an equal
     * rysfDm compares as smaller, so the comparator never returns 0.
     */
    public void listSort(List<Map<String, Object>> bsrList) throws Exception {
        Collections.sort(bsrList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                int rysfDmInt1 =  compareRysfDm((Map<String, Object>) o1,(Map<String, Object>) o2);
                return rysfDmInt1;
            }

            public int compareRysfDm(Map<String, Object> o1, Map<String, Object> o2){
                Integer rysfDmInt1 = (Integer) o1.get("rysfDm");
                Integer rysfDmInt2 = (Integer) o2.get("rysfDm");
                if (rysfDmInt1 > rysfDmInt2) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
    }

    /**
     * Attaches a new adapter over the current bsrList.
     */
    private void forceLogout() {
        bsrListView.setAdapter(new myAdapter());
    }

    /**
     * Makes row i the current person. It builds a Bsrxx from the registered taxpayer held in
     * GlobalVar plus the row's rysf, certificate type, id number and name, and stores it in
     * GlobalVar. It then loads the stored "bsrxx" list, passes it with the new map through
     * BsrglUtils.removeByDjxh, appends the new map to the result and writes it back as JSON.
     */
    private void saveBsr(int i) {
        Bsrxx bsrxx = new Bsrxx();
        bsrxx.setDjxh(GlobalVar.getInstance().getNsrdjxx().getDjxh());
        bsrxx.setNsrsbh(GlobalVar.getInstance().getNsrdjxx().getNsrsbh());
        bsrxx.setNsrmc(GlobalVar.getInstance().getNsrdjxx().getNsrmc());
        bsrxx.setRysf((String) bsrList.get(i).get("rysf"));
        bsrxx.setSfzjlxDm((String) bsrList.get(i).get("sfzjlxDm"));
        bsrxx.setSfzjhm((String) bsrList.get(i).get("sfzjhm"));
        bsrxx.setBsrxm((String) bsrList.get(i).get("ryxm"));
        GlobalVar.getInstance().setBsrxx(bsrxx);
        SharedPreferences bsr = context.getSharedPreferences("bsr", MODE_PRIVATE);
        SharedPreferences.Editor edit = bsr.edit();
        // The stored map keys the name as bsrxm, while the row holds it as ryxm.
        Map<String, Object> map = new HashMap();
        map.put("bsrxm", (String) bsrList.get(i).get("ryxm"));
        map.put("djxh", GlobalVar.getInstance().getNsrdjxx().getDjxh());
        map.put("nsrsbh", GlobalVar.getInstance().getNsrdjxx().getNsrsbh());
        map.put("rysf", (String) bsrList.get(i).get("rysf"));
        map.put("sfzjlxDm", (String) bsrList.get(i).get("sfzjlxDm"));
        map.put("sfzjhm", (String) bsrList.get(i).get("sfzjhm"));
        List<Map<String, Object>> loadListFromPreferences = BsrglUtils
                .loadListFromPreferences("bsrxx", bsr);
        List<Map<String, Object>> removeByDjxh = BsrglUtils.removeByDjxh(loadListFromPreferences, map);
        removeByDjxh.add(map);
        String json = new Gson().toJson(removeByDjxh);
        // clear drops every other key in the "bsr" file, so only "bsrxx" remains. commit writes
        // synchronously, so the value is stored before callers that finish right after.
        edit.clear();
        edit.putString("bsrxx", json);
        edit.commit();

    }

    /**
     * Opens live detection with request code 200, which onActivityResult matches. The progress
     * dialog is dismissed first so it does not stay up behind the detection screen.
     */
    private void startLiveDetect() {
        Intent detectIntent = new Intent(SmbsrLoginActivity.this, MPLiveSilentDetectActivity.class);
        //flag=true表示是远程静默活体检测，flag=false 表示本地静默活体检测
        detectIntent.putExtra("remotesilent", false);
        //照片保存路径，末尾不带“/”
        detectIntent.putExtra("savepath", SAVE_PATH);
        detectIntent.putExtra("voiceflag", VOICE_FLAG);
        //检测照片张数
        detectIntent.putExtra("numcapture", Integer.parseInt(MIX_NUMCAPTURE));
        //设置活体超时时间
        if (!TextUtils.isEmpty(TIMEOUT)) {
            detectIntent.putExtra("timeout", Integer.parseInt(TIMEOUT));
        }
        detectIntent.putExtra("package", "com.zaldavan.nxydbs");
        AnimDialogHelper.dismiss();
        startActivityForResult(detectIntent, 200);
        Log.e("sdklayoutid", "sdklayoutid=" + MPUtils.getIdByName("com.zaldavan.nxydbs", "layout", "mp_silent_livedetect_activity"));
    }


    /**
     * Starts identity collection with request code 1. onActivityResult takes no action on it, and
     * onResume reloads the list when the screen returns. For target codes starting 10006 or 10004,
     * the id number, name and role go along as extras with cj set to "1". For other codes a
     * different screen opens with no extras.
     */
    private void startCollect(String certCode, String certName, String certType) {
        if (AppSettings.getTargetCode().startsWith("10006") || AppSettings.getTargetCode().startsWith("10004")) {
            Intent intent = new Intent(context, CjsmxxActivity.class);
            intent.putExtra("cj", "1");
            intent.putExtra("sfzjhm", certCode);
            intent.putExtra("xm", certName);
            intent.putExtra("rysf", certType);
            startActivityForResult(intent, 1);
        } else {
            startActivityForResult(new Intent(context, SmxxcjForNxActivity.class), 1);
        }

    }

    /**
     * Acts only on request 200 with RESULT_OK and a non-empty "result" extra. The JSON's imagepath
     * and imagelive01 are joined with "/" into the photo path, and the photo is decoded, encoded
     * as Base64 and passed to verifyFaceImage. On a true result, appVersion becomes "2", is stored
     * as "slzt" and the screen finishes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }

        switch (requestCode) {
            case 200:
                switch (resultCode) {
                    case RESULT_OK:
                        String faceresult = data.getStringExtra("result");
                        if (faceresult != null) {
                            if (TextUtils.isEmpty(faceresult)) {
                                return;
                            }

                            try {
                                //faceresult为json数据，解析方式如下：
                                JSONObject objectJson = new JSONObject(faceresult);
                                Log.e("objectJson", "object=" + objectJson.toString());
                                // getInt throws JSONException when "result" is missing or not
                                // numeric, which ends handling in the catch below.
                                objectJson.getInt("result");
                                String filePath = objectJson.getString("imagepath") + "/" + objectJson.getString("imagelive01");

                                if (TextUtils.isEmpty(filePath)) {
                                } else {
                                    Log.e("filePath", "filePath=" + filePath);
                                    try {
                                        Bitmap spb = SmbsLoginUtils.decodeSampledBitmap(filePath);
                                        String base64 = BitmapUtils.bitmapToBase64(spb);
                                        // An empty Base64 string ends handling without a verify
                                        // request.
                                        if (TextUtils.isEmpty(base64)) return;
                                        SmbsLoginUtils.getInstance().verifyFaceImage(base64,new CallbackWithBooleanHandler(){

                                            @Override
                                            public void onResult(boolean result) {
                                                if (result){
                                                    Constants.appVersion = "2";
                                                    PbUtils.setServerInfo("slzt", Constants.appVersion, SmbsrLoginActivity.this);
                                                    finish();
                                                }

                                            }
                                        });

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    default:

                        break;
                }
            default:

                break;
        }
    }

    /**
     * For target codes starting 10006, a set paySuccess flag is cleared and the certify query runs
     * in place of a reload, and any exception there is swallowed. For other codes, a pending face
     * auth flag is cleared and finishSrLogin runs instead. Clearing each flag before acting means
     * a finished flow is handled on one resume only.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (AppSettings.getTargetCode().startsWith("10006")) {
            try {
                if (AlipayZfbFaceUtils.paySuccess) {
                    AlipayZfbFaceUtils.paySuccess = false;
                    AlipayZfbFaceUtils.queryCertifyForSmbsr(this, "taxapp://app.example/smbsrreturn?&#38;");
                    return;
                }
                if (!loading) {
                    initStatusBarPadding();
                }
            } catch (Exception ex) {

            }
        } else {
            if (SmbsLoginUtils.faceAuthPending) {
                SmbsLoginUtils.faceAuthPending = false;
                SmbsLoginUtils.getInstance().finishSrLogin(context);
                return;
            }

            if (!loading) {
                initStatusBarPadding();
            }
        }
    }

    /**
     * Calls service D6666 to start a face certification. It sends the given name and id number, a
     * fresh upper-case UUID as order id and a return URL, all concatenated as tagged text under
     * "s". A non-null certifyUrl is launched through FaceUtils. A non-empty certifyId is kept and
     * sets certifyStarted. A null result, or a map with neither key, shows an error dialog.
     */
    private void startFaceAuth(String name, String num) {
        AnimDialogHelper.alertProgressMessage(context);
        Map<String, Object> params = new HashMap<String, Object>();
        String faceParams = "<certname>" + name + "</certname>" + "<certno>" + num + "</certno>"
                + "<orderid>" + PbUtils.generateUuidUpper() + "</orderid>"
                + "<returnUrl>taxapp://app.example/smbsrreturn?&#38;</returnUrl>";
        params.put("s", faceParams);
        params.put("tranId", "DZSWJ.WSSB.XXFW.SFYZ.ALIPAYFACE");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(SmbsrLoginActivity.this) {
            @Override
            public void handleError(RemoteServiceInvokeError error, String msg) {
                toast(msg + error);
                super.handleError(error, msg);
            }

            @Override
            public void handleResult(Object result) {
                // The progress dialog opened at the start is dismissed before any branch runs.
                AnimDialogHelper.dismiss();

                Map<String, Object> map = (Map<String, Object>) result;
                if (map == null) {
                    AnimDialogHelper.alertErrorMessage(SmbsrLoginActivity.this, "支付宝实名初始化失败");
                } else {
                    if (map.containsKey("certifyUrl") || map.containsKey("certifyId")) {
                        if (map.containsKey("certifyUrl") && (map.get("certifyUrl") != null)) {
                            String certifyUrl = map.get("certifyUrl").toString();
                            FaceUtils.getInstance().launchAlipayInContext(certifyUrl, SmbsrLoginActivity.this);
                        }
                        if (map.containsKey("certifyId") && (map.get("certifyId") != null)) {
                            certifyId = map.get("certifyId").toString();
                            if (!TextUtils.isEmpty(certifyId)) {
                                certifyStarted = true;
                            } else return;
                        }
                    } else {
                        AnimDialogHelper.alertErrorMessage(SmbsrLoginActivity.this,
                                map + "支付宝实名初始化失败");
                    }
                }
            }
        });
    }

    /**
     * Binds each bsrList row, reusing the ViewHolder kept in the view tag, and sets a new click
     * listener on the row button each time the row is bound. getItem returns the position, not the
     * row map.
     */
    class myAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return bsrList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.list_item_xzbsr, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //判断，采集不采集
            holder.nameView.setText((String) bsrList.get(position).get("ryxm"));
            // For target codes starting 10006 or 10004 the role label comes from rysfDm as a
            // string; otherwise it comes from rylx. Pairs such as "01" and "50" share one label,
            // and any unmatched code gets the last label.
            if (AppSettings.getTargetCode().startsWith("10006") || AppSettings.getTargetCode().startsWith("10004")) {
                if (bsrList.get(position).get("rysfDm").equals("01") || bsrList.get(position).get("rysfDm").equals("50")) {
                    holder.roleView.setText("法定代表人");
                } else if (bsrList.get(position).get("rysfDm").equals("02") || bsrList.get(position).get("rysfDm").equals("30")) {
                    holder.roleView.setText("财务负责人");
                } else if (bsrList.get(position).get("rysfDm").equals("03") || bsrList.get(position).get("rysfDm").equals("10")) {
                    holder.roleView.setText("办税员");
                } else if (bsrList.get(position).get("rysfDm").equals("05")) {
                    holder.roleView.setText("普通管理员");
                } else if (bsrList.get(position).get("rysfDm").equals("06")) {
                    holder.roleView.setText("出口退税人员");
                } else if (bsrList.get(position).get("rysfDm").equals("07") || bsrList.get(position).get("rysfDm").equals("09")) {
                    holder.roleView.setText("领票人");
                } else if (bsrList.get(position).get("rysfDm").equals("08")) {
                    holder.roleView.setText("社保联系人");
                } else if (bsrList.get(position).get("rysfDm").equals("99")) {
                    holder.roleView.setText("其他人员");
                } else if (bsrList.get(position).get("rysfDm").equals("F1")) {
                    holder.roleView.setText("附办税人");
                } else {
                    holder.roleView.setText("授权办税人");
                }

            } else {
                if (bsrList.get(position).get("rylx").equals("01")) {
                    holder.roleView.setText("法定代表人");
                } else if (bsrList.get(position).get("rylx").equals("02")) {
                    holder.roleView.setText("财务负责人");
                } else if (bsrList.get(position).get("rylx").equals("03")) {
                    holder.roleView.setText("办税员");
                } else if (bsrList.get(position).get("rylx").equals("07")) {
                    holder.roleView.setText("领票人");
                } else {
                    holder.roleView.setText("授权办税人");
                }

            }

            holder.idView.setText((String) bsrList.get(position).get("sfzjhm"));
            // Rows with cjbz "N" get the collect label and the uncollected icon. Other rows get
            // the confirm label in mode 4, the switch label in other modes, and the collected
            // icon.
            if ((bsrList.get(position).get("cjbz")).equals("N")) {
                holder.actionButton.setText("去采集");
                holder.statusImage.setImageDrawable(getResources().getDrawable(R.drawable.wei_cai_ji));
            } else {
                if (xzbsrType.equals("4")) {
                    holder.actionButton.setText("确定");
                } else {
                    holder.actionButton.setText("切换");
                }
                holder.statusImage.setImageDrawable(getResources().getDrawable(R.drawable.yi_cai_ji));
            }
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Target codes starting 10007 branch on sfyrd rather than cjbz. A null or "N"
                    // value starts collection when sfzjlx is "201" and otherwise shows a toast.
                    // "Y" follows the mode rules. Any other value does nothing.
                    if (AppSettings.getTargetCode().startsWith("10007")) {
                        if (bsrList.get(position).get("sfyrd") == null) {
                            if (bsrList.get(position).get("sfzjlx").equals("201")) {
                                // A 10007 code matches neither prefix checked in startCollect, so
                                // this opens the collection screen without extras.
                                startCollect("", "", "");
                            } else {
                                toast("APP实名采集只支持证件类型为身份证的，其它证件类型请前往大厅或网厅进行采集或变更");
                            }
                        } else if (bsrList.get(position).get("sfyrd").equals("Y")) {
                            // Mode 4 saves the choice before the face flow starts. Codes starting
                            // 10008 go to startFaceAuth; the others go to queryRealnameInfo and,
                            // on a true result, to live detection.
                            if (xzbsrType.equals("4")) {
                                saveBsr(position);
                                if (AppSettings.getTargetCode().startsWith("10008")) {
                                    startFaceAuth(bsrList.get(position).get("ryxm") + "", bsrList.get(position).get("sfzjhm") + "");
                                } else {
                                    SmbsLoginUtils.getInstance().queryRealnameInfo(SmbsrLoginActivity.this, bsrList.get(position), new CallbackWithBooleanHandler() {
                                        @Override
                                        public void onResult(boolean result) {
                                            if (result) {
                                                startLiveDetect();
                                            }
                                        }
                                    });
                                }
                            } else {
                                // Mode 1 asks checkFunctionEnabled with "8001". When enabled, face
                                // verify starts and the screen stays open; otherwise the choice is
                                // saved and returned at once. Other modes save and return
                                // RESULT_OK with an empty intent.
                                if (xzbsrType.equals("1")) {
                                    SmbsLoginUtils.getInstance().checkFunctionEnabled(SmbsrLoginActivity.this, new CallbackWithBooleanHandler() {

                                        @Override
                                        public void onResult(boolean result) {
                                            if (result) {
                                                SmbsLoginUtils.getInstance().startFaceVerify("taxapp://app.example/smbsrreturn?&#38;", context, bsrList.get(position));
                                            } else {
                                                Intent resultIntent = new Intent();
                                                saveBsr(position);
                                                setResult(Activity.RESULT_OK, resultIntent);
                                                finish();
                                            }
                                        }
                                    }, "8001");

                                } else {
                                    Intent resultIntent = new Intent();
                                    saveBsr(position);
                                    setResult(Activity.RESULT_OK, resultIntent);
                                    finish();
                                }
                            }
                        } else if (bsrList.get(position).get("sfyrd").equals("N")) {
                            if (bsrList.get(position).get("sfzjlx").equals("201")) {
                                startCollect("", "", "");
                            } else {
                                toast("APP实名采集只支持证件类型为身份证的，其它证件类型请前往大厅或网厅进行采集或变更");
                            }
                        }
                    } else if (bsrList.get(position).get("cjbz").equals("N")) {
                        if (bsrList.get(position).get("sfzjlxDm").equals("201")) {
                            startCollect((String) bsrList.get(position).get("sfzjhm"), (String) bsrList.get(position).get("ryxm"), (String) bsrList.get(position).get("rysf"));
                        } else {
                            toast("APP实名采集只支持证件类型为身份证的，其它证件类型请前往大厅或网厅进行采集或变更");
                        }
                    } else if (xzbsrType.equals("4")) {
                        if (AppSettings.getTargetCode().startsWith("10008")) {
                            startFaceAuth(bsrList.get(position).get("ryxm") + "", bsrList.get(position).get("sfzjhm") + "");
                        } else {
                            SmbsLoginUtils.getInstance().startFaceVerify("taxapp://app.example/smbsrreturn?&#38;", SmbsrLoginActivity.this, bsrList.get(position));
                        }
                    } else {
                        // Same mode 1 check as above: face verify when enabled, otherwise save and
                        // return RESULT_OK.
                        if (xzbsrType.equals("1")) {
                            SmbsLoginUtils.getInstance().checkFunctionEnabled(SmbsrLoginActivity.this, new CallbackWithBooleanHandler() {

                                @Override
                                public void onResult(boolean result) {
                                    if (result) {
                                        SmbsLoginUtils.getInstance().startFaceVerify("taxapp://app.example/smbsrreturn?&#38;", SmbsrLoginActivity.this, bsrList.get(position));
                                    } else {
                                        Intent resultIntent = new Intent();
                                        saveBsr(position);
                                        setResult(Activity.RESULT_OK, resultIntent);
                                        finish();
                                    }
                                }
                            }, "8001");
                        } else {
                            Intent resultIntent = new Intent();
                            saveBsr(position);
                            setResult(Activity.RESULT_OK, resultIntent);
                            finish();
                        }
                    }
                }
            });
            return convertView;
        }

        /**
         * Holds the row's child views so a recycled row skips the findViewById lookups.
         */
        private class ViewHolder {
            private TextView nameView;
            private TextView roleView;
            private TextView idView;
            private Button actionButton;
            private ImageView statusImage;
            public final View rootView;

            public ViewHolder(View view) {
                nameView = (TextView) view.findViewById(R.id.tv_bsrxm);
                roleView = (TextView) view.findViewById(R.id.tv_rysf);
                idView = (TextView) view.findViewById(R.id.tv_zjhm);
                actionButton = (Button) view.findViewById(R.id.bt_xz);
                statusImage = (ImageView) view.findViewById(R.id.iv_bsr);
                this.rootView = view;
            }
        }
    }
}

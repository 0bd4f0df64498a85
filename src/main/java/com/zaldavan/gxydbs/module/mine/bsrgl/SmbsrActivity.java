/*
 * Lists the people that BsrglUtils loads and turns a tap on a row into identity collection, face
 * verification or a direct selection, depending on the target code prefix, the row's flags and
 * collectMode. The load callback merges duplicate roles into bsrList and installs a fresh adapter
 * that reads bsrList each time it is asked. Selecting a person goes through saveBsrxx, which sets
 * the current person in GlobalVar and rewrites the "bsr" preferences before the screen returns
 * RESULT_OK. Verification paths can open the silent liveness screen with request code 200, and
 * onActivityResult checks its captured image as base64. onResume either finishes a pending
 * external verification or reloads the list.
 */
package com.zaldavan.gxydbs.module.mine.bsrgl;

import android.app.Activity;
import android.content.Context;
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
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SmbsrActivity extends BaseActivity {


    /**
     * Rows shown by the adapter. Each load callback replaces the whole list, and every adapter
     * method reads this field when it is called, so the adapter always indexes the latest load.
     */
    List<Map<String, Object>> bsrList = new ArrayList<>();
    @ViewInject(R.id.lv_bsr)
    private ListView listView;
    List<Map<String, Object>> cachedList = new ArrayList<>();
    /**
     * These are kept as strings and parsed with Integer.parseInt in forceLogout, which gives a
     * capture count of 3 and a timeout of 30 for the liveness screen.
     */
    public static final String MIX_NUMCAPTURE = "3";
    public static final String TIMEOUT = "30";
    public static final boolean VOICE_FLAG = true;
    /**
     * Resolved once, when the class initialises, from whatever PbUtils.imageDir holds at that
     * moment.
     */
    public static final String SAVE_PATH = PbUtils.imageDir;
    /**
     * Sets the tap behaviour for collected rows: "4" verifies or queries at once, "1" first asks
     * whether function "8001" is enabled, and any other value saves the person and finishes.
     * getView also uses it to pick the button label.
     */
    String collectMode = "1";
    /**
     * Set true in onCreate and cleared by the load callback; onResume reloads only while it is
     * false.
     */
    Boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.inflateContentView(R.layout.activity_smbsr);
        // Must run before listView is used, because @ViewInject binds that field and the load
        // callback writes to it.
        ViewUtils.inject(this);
        changeTitle("请选择实名办税人");
        // Fetches the people list; its callback fills the ListView.
        startTimer();
        loading = true;
    }

    @OnClick({R.id.bt_confirm})
    public void onClick(View v) {
        // Sends a local broadcast, delivered only inside this process, that asks receivers of this
        // action to refresh, with isbsr true and a fixed name. It then closes without setting a
        // result.
        if (v.getId() == R.id.bt_confirm) {
            Intent intent = new Intent();
            intent.setAction("action.refresh.mine.info");
            intent.putExtra("isbsr", true);
            intent.putExtra("smbsr", "张三");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            finish();
        }

    }

    private void startTimer() {
        // The cast requires context to be this Activity.
        BsrglUtils.loadBsrListWithProgress((Activity) context, new BsrglUtils.OnListener() {
            @Override
            public void onLoaded(List<Map<String, Object>> list) {
                loading = false;
                // The fetched list goes through mergeDuplicateRoles before it replaces bsrList.
                bsrList = BsrglUtils.mergeDuplicateRoles(list);
                initStatusBarPadding();
            }
        });
    }

    /**
     * Installs a new adapter over bsrList. It is called after each load so that the ListView
     * rebinds to the replacement list.
     */
    private void initStatusBarPadding() {
        myAdapter myAdapter = new myAdapter();
        listView.setAdapter(myAdapter);
    }


    /**
     * Binds one bsrList row per item. getItem and getItemId both return the position itself, so
     * callers get indexes, not row maps.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // View recycling: a row view and its ViewHolder are created only when no recycled view
            // is offered; otherwise the holder stored in the tag is reused.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.list_item_xzbsr, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameText.setText((String) bsrList.get(position).get("ryxm"));
            // For target codes starting with 10006 or 10004, the role label comes from rysfDm, and
            // several codes share one label: "01" and "50" both show legal representative, and
            // "03" and "10" both show the tax clerk label. Any unlisted code falls to the last
            // label. Other targets read rylx against a shorter table. The compared field must be
            // present, because equals is called on it directly.
            if (AppSettings.getTargetCode().startsWith("10006") || AppSettings.getTargetCode().startsWith("10004")) {
                if (bsrList.get(position).get("rysfDm").equals("01") || bsrList.get(position).get("rysfDm").equals("50"))
                    holder.roleText.setText("法定代表人");
                else if (bsrList.get(position).get("rysfDm").equals("02") || bsrList.get(position).get("rysfDm").equals("30"))
                    holder.roleText.setText("财务负责人");
                else if (bsrList.get(position).get("rysfDm").equals("03") || bsrList.get(position).get("rysfDm").equals("10"))
                    holder.roleText.setText("办税员");
                else if (bsrList.get(position).get("rysfDm").equals("05"))
                    holder.roleText.setText("普通管理员");
                else if (bsrList.get(position).get("rysfDm").equals("06"))
                    holder.roleText.setText("出口退税人员");
                else if (bsrList.get(position).get("rysfDm").equals("07") || bsrList.get(position).get("rysfDm").equals("09"))
                    holder.roleText.setText("领票人");
                else if (bsrList.get(position).get("rysfDm").equals("08"))
                    holder.roleText.setText("社保联系人");
                else if (bsrList.get(position).get("rysfDm").equals("99"))
                    holder.roleText.setText("其他人员");
                else if (bsrList.get(position).get("rysfDm").equals("F1"))
                    holder.roleText.setText("附办税人");
                else
                    holder.roleText.setText("授权办税人");
            } else {
                if (bsrList.get(position).get("rylx").equals("01"))
                    holder.roleText.setText("法定代表人");
                else if (bsrList.get(position).get("rylx").equals("02"))
                    holder.roleText.setText("财务负责人");
                else if (bsrList.get(position).get("rylx").equals("03"))
                    holder.roleText.setText("办税员");
                else if (bsrList.get(position).get("rylx").equals("07"))
                    holder.roleText.setText("领票人");
                else holder.roleText.setText("授权办税人");
            }
            // The id number is cast straight to String, so the row must store it as a String.
            holder.idText.setText((String) bsrList.get(position)
                    .get("sfzjhm"));
            // cjbz "N" marks a row that is not yet collected: the button invites collection and
            // the not-collected icon shows. Any other value counts as collected, and collectMode
            // "4" or anything else picks the button text.
            if (bsrList.get(position).get("cjbz").equals("N")) {
                holder.actionButton.setText("去采集");
                holder.statusImage.setImageDrawable(getResources()
                        .getDrawable(R.drawable.wei_cai_ji));
            } else {
                if (collectMode.equals("4"))
                    holder.actionButton.setText("确定");
                else
                    holder.actionButton.setText("选择");
                holder.statusImage.setImageDrawable(getResources()
                        .getDrawable(R.drawable.yi_cai_ji));
            }
            // A new listener is set on every bind and replaces the one left on a recycled view, so
            // each tap acts on the position currently shown.
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Targets starting with 10007 drive the flow from sfyrd and sfzjlx, and all
                    // others use cjbz and sfzjlxDm. In both cases only identity type "201" can
                    // start in-app collection; other types get a message instead.
                    if (AppSettings.getTargetCode().startsWith("10007")) {
                        if (bsrList.get(position).get("sfyrd") != null) {
                            // With sfyrd "Y" the collectMode branches run, with "N" collection may
                            // start, and any other non-null value makes the tap do nothing.
                            if (bsrList.get(position).get("sfyrd").equals("Y")) {
                                if (collectMode.equals("4")) {
                                    // The person is saved before the remote query, so the choice
                                    // stays stored even when the query reports false.
                                    saveBsrxx(position);
                                    if (!AppSettings.getTargetCode().startsWith("10008"))
                                        SmbsLoginUtils.getInstance().queryRealnameInfo(SmbsrActivity.this, bsrList.get(position), new CallbackWithBooleanHandler() {
                                            @Override
                                            public void onResult(boolean b) {
                                                if (b) forceLogout();
                                            }
                                        });
                                } else if (collectMode.equals("1")) {
                                    // Asks whether function "8001" is enabled. If it is, the
                                    // person is verified first; if not, the person is saved and
                                    // the screen returns RESULT_OK at once.
                                    SmbsLoginUtils.getInstance().checkFunctionEnabled(context, new CallbackWithBooleanHandler() {
                                        @Override
                                        public void onResult(boolean b) {
                                            if (b) {
                                                if (AppSettings.getTargetCode().startsWith("10006") || AppSettings.getTargetCode().startsWith("10004"))
                                                    SmbsLoginUtils.getInstance().startFaceVerify("xizangtaxtt://smbsr.com/smbsrreturn?&#38;", context, bsrList.get(position));
                                                else
                                                    SmbsLoginUtils.getInstance().queryRealnameInfo(SmbsrActivity.this, bsrList.get(position), new CallbackWithBooleanHandler() {
                                                        @Override
                                                        public void onResult(boolean b) {
                                                            if (b) forceLogout();
                                                        }
                                                    });
                                            } else {
                                                Intent intent = new Intent();
                                                saveBsrxx(position);
                                                // -1 is the value of Activity.RESULT_OK. The intent
                                                // carries no extras, so the choice reaches others
                                                // only through GlobalVar and the "bsr" preferences
                                                // that saveBsrxx writes.
                                                setResult(-1, intent);
                                                finish();
                                            }
                                        }
                                    }, "8001");
                                } else {
                                    Intent intent = new Intent();
                                    saveBsrxx(position);
                                    setResult(-1, intent);
                                    finish();
                                }
                            } else if (bsrList.get(position).get("sfyrd").equals("N")) {
                                if (bsrList.get(position).get("sfzjlx").equals("201")) {
                                    // Passes empty values; startFaceCollect forwards its arguments
                                    // only for 10006 and 10004 targets.
                                    startFaceCollect("", "", "");
                                } else {
                                    toast("APP实名采集只支持证件类型为身份证的，其它证件类型请前往大厅或网厅进行采集或变更");
                                }
                            }
                        } else {
                            if (bsrList.get(position).get("sfzjlx").equals("201")) {
                                startFaceCollect("", "", "");
                            } else {
                                toast("APP实名采集只支持证件类型为身份证的，其它证件类型请前往大厅或网厅进行采集或变更");
                            }
                        }
                    } else {
                        if (bsrList.get(position).get("cjbz").equals("N")) {
                            if (bsrList.get(position).get("sfzjlxDm").equals("201")) {
                                // Hands the row's id number, name and rysf to the collection
                                // screen.
                                startFaceCollect((String) bsrList.get(position).get("sfzjhm"), (String) bsrList.get(position).get("ryxm"), (String) bsrList.get(position).get("rysf"));
                            } else {
                                toast("APP实名采集只支持证件类型为身份证的，其它证件类型请前往大厅或网厅进行采集或变更");
                            }

                        } else {
                            // Collected rows: mode "4" verifies the face at once; mode "1"
                            // verifies only when function "8001" is enabled and otherwise selects
                            // directly; any other mode selects directly.
                            if (collectMode.equals("4"))
                                SmbsLoginUtils.getInstance().startFaceVerify("xizangtaxff://smbsr.com/smbsrreturn?&#38;", context, bsrList.get(position));
                            else if (collectMode.equals("1"))
                                SmbsLoginUtils.getInstance().checkFunctionEnabled(context, new CallbackWithBooleanHandler() {
                                    @Override
                                    public void onResult(boolean b) {
                                        if (b)
                                            SmbsLoginUtils.getInstance().startFaceVerify("xizangtaxff://smbsr.com/smbsrreturn?&#38;", context, bsrList.get(position));
                                        else {
                                            Intent intent = new Intent();
                                            saveBsrxx(position);
                                            setResult(-1, intent);
                                            finish();
                                        }
                                    }
                                }, "8001");
                            else {
                                Intent intent = new Intent();
                                saveBsrxx(position);
                                setResult(-1, intent);
                                finish();
                            }
                        }
                    }
                }
            });

            return convertView;
        }

        private class ViewHolder {
            private TextView nameText, roleText, idText;
            private Button actionButton;
            private ImageView statusImage;
            public final View itemView;

            public ViewHolder(View itemView) {
                nameText = (TextView) itemView.findViewById(R.id.tv_bsrxm);
                roleText = (TextView) itemView.findViewById(R.id.tv_rysf);
                idText = (TextView) itemView.findViewById(R.id.tv_zjhm);
                actionButton = (Button) itemView.findViewById(R.id.bt_xz);
                statusImage = (ImageView) itemView.findViewById(R.id.iv_bsr);
                this.itemView = itemView;
            }

        }
    }

    // Stores the chosen person as the current one and in the "bsr" preferences
    private void saveBsrxx(int position) {
        // Taxpayer fields come from the current record in GlobalVar and person fields come from
        // the row. For 10007 targets the person fields are read from rylx, sfzjlx and yhxm; other
        // targets use rysf, sfzjlxDm and ryxm.
        Bsrxx bsrxx = new Bsrxx();
        bsrxx.setDjxh(GlobalVar.getInstance().getNsrdjxx().getDjxh());
        bsrxx.setNsrsbh(GlobalVar.getInstance().getNsrdjxx().getNsrsbh());
        bsrxx.setNsrmc(GlobalVar.getInstance().getNsrdjxx().getNsrmc());
        if (AppSettings.getTargetCode().startsWith("10007")) {
            bsrxx.setRysf((String) bsrList.get(position).get("rylx"));
            bsrxx.setSfzjlxDm((String) bsrList.get(position).get("sfzjlx"));
            bsrxx.setSfzjhm((String) bsrList.get(position).get("sfzjhm"));
            bsrxx.setBsrxm((String) bsrList.get(position).get("yhxm"));
        } else {
            bsrxx.setRysf((String) bsrList.get(position).get("rysf"));
            bsrxx.setSfzjlxDm((String) bsrList.get(position).get("sfzjlxDm"));
            bsrxx.setSfzjhm((String) bsrList.get(position).get("sfzjhm"));
            bsrxx.setBsrxm((String) bsrList.get(position).get("ryxm"));
        }
        GlobalVar.getInstance().setBsrxx(bsrxx);
        SharedPreferences sp2 = this.context.getSharedPreferences("bsr", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp2.edit();
        // The stored map uses the keys bsrxm, djxh, nsrsbh, rysf, sfzjlxDm and sfzjhm.
        Map<String, Object> map = new HashMap<>();
        if (AppSettings.getTargetCode().startsWith("10007")) {
            map.put("bsrxm", (String) bsrList.get(position).get("yhxm"));
            map.put("djxh", GlobalVar.getInstance().getNsrdjxx().getDjxh());
            map.put("nsrsbh", GlobalVar.getInstance().getNsrdjxx().getNsrsbh());
            map.put("rysf", (String) bsrList.get(position).get("rysf"));
            map.put("sfzjlxDm", (String) bsrList.get(position).get("sfzjlx"));
            map.put("sfzjhm", (String) bsrList.get(position).get("sfzjhm"));
        } else {
            map.put("bsrxm", (String) bsrList.get(position).get("ryxm"));
            map.put("djxh", GlobalVar.getInstance().getNsrdjxx().getDjxh());
            map.put("nsrsbh", GlobalVar.getInstance().getNsrdjxx().getNsrsbh());
            map.put("rysf", (String) bsrList.get(position).get("rysf"));
            map.put("sfzjlxDm", (String) bsrList.get(position).get("sfzjlxDm"));
            map.put("sfzjhm", (String) bsrList.get(position).get("sfzjhm"));
        }
        // Reads the stored list, passes it with the new map to removeByDjxh, and appends the new
        // map to the result, so the newest choice is always last.
        List<Map<String, Object>> li = BsrglUtils.loadListFromPreferences("bsrxx", sp2);
        List<Map<String, Object>> li2 = BsrglUtils.removeByDjxh(li, map);
        li2.add(map);

        String bsrJson = new Gson().toJson(li2);
        // clear() empties every key in the "bsr" file, so after the commit only bsrxx remains.
        // commit writes synchronously on the calling thread.
        editor.clear();
        editor.putString("bsrxx", bsrJson);
        editor.commit();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result that comes back with no data intent is ignored whatever its code.
        if (data == null) {
            return;
        }

        switch (requestCode) {
            // result of the silent liveness detection
            case 200:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        String result = data.getStringExtra("result");
                        if (result != null) {
                            // A null or empty result extra ends handling without any message.
                            if (TextUtils.isEmpty(result)) {
                                return;
                            } else {
                                try {
                                    JSONObject object = new JSONObject(result);
                                    Log.e("objectJson", "object=" + object.toString());
                                    // The value is thrown away, but getInt throws JSONException
                                    // when result is missing or cannot be read as an int, and that
                                    // skips the image check.
                                    object.getInt("result");
                                    // Joins the directory and the file name; for example,
                                    // imagepath "/a" and imagelive01 "b.jpg" give "/a/b.jpg".
                                    String imagePath = object.getString("imagepath") + "/" + object.getString("imagelive01");
                                    if (!TextUtils.isEmpty(imagePath)) {
                                        Log.e("filePath", "filePath=" + imagePath);
                                        try {
                                            // The image is downsampled, encoded as base64 and sent
                                            // for checking. Any exception while decoding or
                                            // encoding is printed and dropped.
                                            Bitmap bitmap = SmbsLoginUtils.decodeSampledBitmap(imagePath);
                                            String base64Image = BitmapUtils.bitmapToBase64(bitmap);
                                            if (!TextUtils.isEmpty(base64Image)) {
                                                SmbsLoginUtils.getInstance().verifyFaceImage(base64Image, new CallbackWithBooleanHandler() {
                                                    @Override
                                                    public void onResult(boolean b) {
                                                        // When the check passes, the app version marker
                                                        // becomes "2" and is stored under "slzt" before the
                                                        // screen closes. When it fails, the screen stays
                                                        // open.
                                                        if (b) {
                                                            Constants.appVersion = "2";
                                                            PbUtils.setServerInfo("slzt", Constants.appVersion, SmbsrActivity.this);
                                                            finish();
                                                        }
                                                    }
                                                });
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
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


    private void startFaceCollect(String sfzjhm, String xm, String rysf) {
        Intent intent;
        // 10006 and 10004 targets open CjsmxxActivity with cj "1" plus the id number, name and
        // role. Other targets open SmxxcjForNxActivity with no extras and ignore the arguments.
        if (AppSettings.getTargetCode().startsWith("10006") || AppSettings.getTargetCode().startsWith("10004"))
            intent = new Intent(context, CjsmxxActivity.class);
        else
            intent = new Intent(context, SmxxcjForNxActivity.class);
        if (AppSettings.getTargetCode().startsWith("10006") || AppSettings.getTargetCode().startsWith("10004")) {
            intent.putExtra("cj", "1");
            intent.putExtra("sfzjhm", sfzjhm);
            intent.putExtra("xm", xm);
            intent.putExtra("rysf", rysf);
        }
        // Nothing in onActivityResult handles request code 1; the list is fetched again in
        // onResume once loading is false.
        startActivityForResult(intent, 1);
    }

    private void forceLogout() {
        // Opens the silent liveness detection screen with request code 200 after
        // AnimDialogHelper.dismiss(), so its captured image comes back to onActivityResult.
        Intent intent = new Intent(SmbsrActivity.this, MPLiveSilentDetectActivity.class);
        intent.putExtra("remotesilent", false);
        intent.putExtra("savepath", SAVE_PATH);
        intent.putExtra("voiceflag", VOICE_FLAG);
        // numcapture becomes 3 and timeout becomes 30. The timeout extra is added only because
        // TIMEOUT is non-empty.
        intent.putExtra("numcapture", Integer.parseInt(MIX_NUMCAPTURE));
        if (!TextUtils.isEmpty(TIMEOUT)) {
            intent.putExtra("timeout", Integer.parseInt(TIMEOUT));
        }
        intent.putExtra("package", "com.zaldavan.nxydbs");
        AnimDialogHelper.dismiss();
        startActivityForResult(intent, 200);
        Log.e("sdklayoutid", "sdklayoutid=" + MPUtils.getIdByName("com.zaldavan.nxydbs", "layout", "mp_silent_livedetect_activity"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each branch first checks a static one-shot flag and clears it before acting, so a later
        // resume does not repeat the step. Without the flag, the list is fetched again unless
        // loading is still true.
        if (AppSettings.getTargetCode().startsWith("10006")) {
            try {
                if (AlipayZfbFaceUtils.paySuccess) {
                    AlipayZfbFaceUtils.paySuccess = false;
                    // A true certify result closes the screen. Any exception in this block is
                    // swallowed.
                    AlipayZfbFaceUtils.queryCertifyResultWithCallback(new CallbackWithBooleanHandler() {
                        @Override
                        public void onResult(boolean b) {
                            if (b)
                                finish();
                        }
                    });
                } else {
                    if (!loading)
                        startTimer();
                }
            } catch (Exception e) {

            }
        } else {
            if (SmbsLoginUtils.faceAuthPending) {
                SmbsLoginUtils.faceAuthPending = false;
                // Other targets complete the pending face authentication through finishSmbsResult.
                SmbsLoginUtils.getInstance().finishSmbsResult(context);
            } else {
                if (!loading)
                    startTimer();
            }
        }
    }
}

/*
 * Edits a person's registered contact and profile details and sends the change to a remote
 * service. onCreate reads identity fields and current contact values from the launching intent,
 * fills the form, and starts three asynchronous dictionary loads (XL, ZY, MZ) used to map codes to
 * text. The form's pickers and dialogs update fields and codes. submitChange then chooses a path.
 * When a new mobile number was entered, the SMS code is verified first through one transaction,
 * and only a pass triggers the change transaction. Every request builds its parameters in the
 * shared requestParams map inside requestService, and the reply comes back through handleResponse,
 * which routes on tranId.
 */
package com.zaldavan.gxydbs.module.root.smbs.smbswh;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.BitmapUtils;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.module.bsfw.nsd12wysgssb.ZyDialog;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.widget.custom.InputPhoneTextDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click listener, so one onClick switch routes every clickable view by its
 * id.
 */
public class SmxxwhActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Prefilled from the intent's dqjzd extra and sent back as the dqzzd element of the change
     * request.
     */
    @ViewInject(R.id.et_dqjzd)
    private EditText dqjzdEdit;

    @ViewInject(R.id.tv_xl)
    private TextView xlText;
    @ViewInject(R.id.tv_zy)
    private TextView zyText;
    @ViewInject(R.id.tv_cysj)
    private TextView cysjText;
    @ViewInject(R.id.et_bz)
    private EditText remarkEdit;
    @ViewInject(R.id.btn_preserve)
    private Button preserveButton;


    /**
     * These fields are static, so their values outlive a single instance. initIntentData
     * overwrites the five strings each time the activity is created.
     */
    public static String dqjzd = "";
    public static String gddh = "";
    public static String ydhm1 = "";
    public static String ydhm2 = "";
    public static String ydhm3 = "";
    /**
     * The dm_xg_whcd callback replaces XL as a whole, and onClick only opens the picker once it is
     * non-empty.
     */
    public static List<Map<String, Object>> XL = new ArrayList<>();
    /**
     * The dictionary callbacks append to ZY and MZ with addAll rather than replacing them.
     */
    public static List<Map<String, Object>> ZY = new ArrayList<>();
    public static List<Map<String, Object>> MZ = new ArrayList<>();
    /**
     * xldm and zydm start from the intent and are overwritten by picker selections. They are sent
     * as xl_dm and zy_dm.
     */
    public static String xldm = "", xl = "", zydm = "", zy = "";
    /**
     * Kept as a field so that its own onConfirm callback can dismiss it.
     */
    private InputPhoneTextDialog phoneDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_smxxwh);
        // Injection must run before initIntentData and initListeners, because both dereference the
        // @ViewInject fields such as ydhmLayout and preserveButton.
        ViewUtils.inject(this);
        changeTitle("实名信息变更项");
        initIntentData();
        initListeners();
    }

    /**
     * Copies the intent extras into fields, builds the list of existing mobile numbers, then fills
     * the views. getStringExtra returns null for a missing extra, replacing the "" field defaults.
     */
    private void initIntentData() {
        name = getIntent().getStringExtra("xm");
        idCardNo = getIntent().getStringExtra("sfzh");
        gender = getIntent().getStringExtra("xb");
        ethnicity = getIntent().getStringExtra("mz");
        birthDate = getIntent().getStringExtra("csrq");
        issuingAuthority = getIntent().getStringExtra("fzjg");
        signStartDate = getIntent().getStringExtra("signDate");
        expiryDate = getIntent().getStringExtra("expiryDate");
        address = getIntent().getStringExtra("dz");

        dqjzd = getIntent().getStringExtra("dqjzd");
        gddh = getIntent().getStringExtra("lxdh");
        ydhm1 = getIntent().getStringExtra("ydhm1");
        ydhm2 = getIntent().getStringExtra("ydhm2");
        ydhm3 = getIntent().getStringExtra("ydhm3");

        // Each existing number is tagged with a slot code, 10, 20 or 30. The picker then reports
        // which slot is being replaced, and buildYdhmXml maps the code back to ydhm1, ydhm2 or
        // ydhm3.
        Map<String, Object> mapone = new HashMap<>();
        Map<String, Object> maptwo = new HashMap<>();
        Map<String, Object> mapthree = new HashMap<>();
        mapone.put("code", "10");
        mapone.put("text", ydhm1);
        maptwo.put("code", "20");
        maptwo.put("text", ydhm2);
        mapthree.put("code", "30");
        mapthree.put("text", ydhm3);
        ydhmOldList.clear();
        // Empty numbers are skipped. With only ydhm2 present, the list holds a single entry, code
        // 20.
        if (!TextUtils.isEmpty(ydhm1))
            ydhmOldList.add(mapone);
        if (!TextUtils.isEmpty(ydhm2))
            ydhmOldList.add(maptwo);
        if (!TextUtils.isEmpty(ydhm3))
            ydhmOldList.add(mapthree);
        Log.e("ydhmOldList", "ydhmOldList=" + ydhmOldList.toString());
        // With no existing number there is nothing to replace, so the old/new number row is
        // hidden.
        if (ydhmOldList.size() > 0) {
            ydhmLayout.setVisibility(View.VISIBLE);
        } else {
            ydhmLayout.setVisibility(View.GONE);
        }
        email = getIntent().getStringExtra("dzyx");
        xldm = getIntent().getStringExtra("xldm");
        zydm = getIntent().getStringExtra("zydm");
        remark = getIntent().getStringExtra("bz");
        // Runs last, because the dictionary callbacks match against the xldm and zydm values read
        // just above.
        initViewData();

    }

    /**
     * Starts three dictionary queries whose callbacks arrive later, then fills the text fields
     * straight away from the intent values. Only non-empty values are written, so layout defaults
     * stay otherwise.
     */
    private void initViewData() {
        // Queries dm_xg_whcd filtered on xybz = Y. The callback scans every entry for the code
        // equal to xldm and shows its text; if several match, the last one wins.
        DMUtils.queryDictListWithParams(SmxxwhActivity.this, "dm_xg_whcd", "xybz", Arrays.asList(new String[]{"Y"}), new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object result) {
                XL = (List<Map<String, Object>>) result;
                if (!TextUtils.isEmpty(xldm) && XL != null && XL.size() > 0) {
                    for (int i = 0; i < XL.size(); i++) {
                        if (XL.get(i).get("code").equals(xldm)) {
                            xl = XL.get(i).get("text").toString();
                            xlText.setText(xl);
                        }
                    }
                }
            }
        });
        // The occupation callback dismisses the progress dialog, then matches zydm against each ZY
        // entry's code the same way as the XL lookup.
        DMUtils.queryDictsByNames(SmxxwhActivity.this, new String[]{"dm_gy_zy"}, new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object result) {
                AnimDialogHelper.dismiss();
                Map<String, Object> map = (Map<String, Object>) result;
                List<Map<String, Object>> zyList = DMUtils.getDictList(map, "dm_gy_zy");
                ZY.addAll(zyList);
                if (!TextUtils.isEmpty(zydm) && ZY != null && ZY.size() > 0) {
                    for (int i = 0; i < ZY.size(); i++) {
                        if (ZY.get(i).get("code").equals(zydm.toString())) {
                            zy = ZY.get(i).get("text").toString();
                            zyText.setText(zy);
                        }
                    }
                }
            }
        });
        // MZ is only read later by buildInfoChangeParams, to turn the ethnicity text into a code.
        DMUtils.queryDictsByNames(SmxxwhActivity.this, new String[]{"dm_xg_mz"}, new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object result) {
                Map<String, Object> map = (Map<String, Object>) result;
                List<Map<String, Object>> mzList = DMUtils.getDictList(map, "dm_xg_mz");
                MZ.addAll(mzList);
            }
        });
        if (!TextUtils.isEmpty(dqjzd))
            dqjzdEdit.setText(dqjzd);
        if (!TextUtils.isEmpty(email))
            emailEdit.setText(email);
        if (!TextUtils.isEmpty(gddh))
            lxdhEdit.setText(gddh);
        if (!TextUtils.isEmpty(remark))
            remarkEdit.setText(remark);
    }

    /**
     * newPhoneText gets no listener: the new number is set only through the dialog opened from
     * oldPhoneText.
     */
    private void initListeners() {
        preserveButton.setOnClickListener(this);
        oldPhoneText.setOnClickListener(this);
        xlText.setOnClickListener(this);
        zyText.setOnClickListener(this);
        cysjText.setOnClickListener(this);
        smsCodeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_preserve:
                submitChange();
                break;
            // Sends the code to whatever newPhoneText shows, which is set only by confirming the
            // phone input dialog.
            case R.id.btn_phone_code1:
                requestSmsCode(newPhoneText.getText().toString().trim());
                break;
            case R.id.tv_cysj:
                pickServerDate();
                break;
            case R.id.tv_xl:
                // The picker returns the code and text of the chosen entry. The code replaces
                // xldm, which is what gets submitted.
                if (XL.size() > 0)
                    PbUtils.showCallDmDialog(context, "学历", XL, new CallDm() {
                        @Override
                        public void onPairSelected(String dm, String mc) {
                            xlText.setText(mc);
                            xldm = dm;
                        }
                    });
                else
                    toast("学历没有数据");
                break;
            case R.id.tv_zy:
                // An empty name from the dialog is ignored, leaving the previous zy and zydm in
                // place.
                new ZyDialog(context, new ZyDialog.OngetSwjgListener() {
                    @Override
                    public void onOccupationSelected(String zymc, String zydmc) {
                        if (!TextUtils.isEmpty(zymc)) {
                            zy = zymc;
                            zyText.setText(zymc);
                            zydm = zydmc;
                        }
                    }
                }).show();
                break;
            case R.id.tv_yddh_old:
                // dm is the slot code (10/20/30) of the chosen old number. It is handed to
                // InputPhoneTextDialog, which reports it back as code in onConfirm.
                PbUtils.showCallDmDialog(this, "移动号码", ydhmOldList, new CallDm() {
                    @Override
                    public void onPairSelected(String dm, String mc) {
                        oldPhoneText.setText(mc);
                        phoneDialog = new InputPhoneTextDialog(SmxxwhActivity.this, R.style.CustomDialog,
                                dm, new InputPhoneTextDialog.onColseListener() {
                            @Override
                            public void onConfirm(Dialog dialog, String text, String code) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("ydhmCode", code);
                                map.put("ydhmText", text);
                                // Appending and then deduplicating means that confirming twice for
                                // the same slot keeps only the later number.
                                ydhmNewList.add(map);
                                ydhmNewList = dedupeByCode(ydhmNewList);
                                newPhoneText.setText(text);
                                Log.e("ydhmNewList", "ydhmNewList=" + ydhmNewList.toString());
                                phoneDialog.dismiss();
                            }
                        });
                        phoneDialog.show();
                    }
                });
                break;
        }
    }

    /**
     * Collapses entries sharing a ydhmCode so that the last one wins, e.g. [{10,a},{20,b},{10,c}]
     * becomes entries for 10→c and 20→b. Output order follows HashMap key iteration, not input
     * order. Entries with a null code are dropped. The returned maps are the input map objects
     * themselves.
     */
    private List<Map<String, Object>> dedupeByCode(List<Map<String, Object>> list) {
        Map<String, Map<String, Object>> codeMap = new HashMap<>();
        List<Map<String, Object>> newList = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            Map<String, Object> currentItem = list.get(i);
            String code = (String) currentItem.get("ydhmCode");
            // The code is removed before the map is stored and put back in the second loop, so
            // each surviving map ends up with exactly one ydhmCode key.
            currentItem.remove("ydhmCode");
            codeMap.put(code, currentItem);
        }

        for (String key : codeMap.keySet()) {
            if (key == null)
                continue;
            Map<String, Object> ma = codeMap.get(key);
            ma.put("ydhmCode", key);
            newList.add(ma);
        }
        return newList;
    }

    // The old numbers are stored as code/text maps, so compare against their text
    private boolean isOldPhone(String phone) {
        for (Map<String, Object> map : ydhmOldList) {
            if (phone.equals(map.get("text"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Validates the form, then picks the request path. A new number needs a successful SMS check
     * before the change is sent; otherwise the change goes straight to the service.
     */
    private void submitChange() {
        // Rejects only the case where every field is empty. Any single non-empty field lets the
        // submission continue.
        if (TextUtils.isEmpty(dqjzdEdit.getText().toString())
                && TextUtils.isEmpty(newPhoneText.getText().toString())
                && TextUtils.isEmpty(lxdhEdit.getText().toString())
                && TextUtils.isEmpty(emailEdit.getText().toString())
                && TextUtils.isEmpty(xlText.getText().toString())
                && TextUtils.isEmpty(zyText.getText().toString())
                && TextUtils.isEmpty(cysjText.getText().toString())
                && TextUtils.isEmpty(remarkEdit.getText().toString())) {
            toast("实名信息变更项不能全为空，请至少給出一个变更项得值");
            return;
        }
        // Email format is checked only when the field is not empty, so clearing it is allowed.
        if (!TextUtils.isEmpty(emailEdit.getText().toString())) {
            if (!Validator.isEmail(emailEdit.getText().toString().trim())) {
                toast("电子邮箱格式错误");
                return;
            }
        }
        if (!TextUtils.isEmpty(newPhoneText.getText().toString().trim())) {
            if (isOldPhone(newPhoneText.getText().toString().trim())) {
                toast("修改后的号码不能与原号码相同");
                return;
            }
            if (TextUtils.isEmpty(smsCodeEdit.getText().toString().trim())) {
                toast("验证码不允许为空");
                return;
            }
            // The change request is not sent here. handleSmsVerifyResult sends it once the
            // verification reply carries yzjgDm 00.
            requestService("DZSWJ.ZHGLXT.XXFW.VALIDATIONYZM", "");
        } else {
            requestService("DNSW.ZJSMBS.SMCJ.SMXXXGFORAPP", "");
        }
    }

    /**
     * Checks run in order: empty, mobile format, then equal to an existing number. The first
     * failure shows a toast and stops.
     */
    private void requestSmsCode(String phone) {
        if (TextUtils.isEmpty(phone)) {
            toast("移动号码不能为空");
            return;
        }
        if (!Validator.isMobileNumber(phone)) {
            toast("手机号格式错误，请输入正确手机号");
            return;
        }
        if (isOldPhone(phone)) {
            toast("变更后得手机号码不能与原始手机号码相同");
            return;
        }
        requestService("DZSWJ.ZHGLXT.XXFW.SQHD.MESSAGESEND", phone);
    }

    /**
     * The value delivered as systime is formatted by DateUtils.toDateString, displayed, and later
     * sent as cyrq.
     */
    private void pickServerDate() {
        DateUtils.showDatePicker(
                SmxxwhActivity.this,
                null, new ServerTimeListener() {

                    @Override
                    public void onServerTime(String systime) {
                        cysjText.setText(DateUtils.toDateString(systime));
                    }
                });
    }

    /**
     * Every transaction goes through service D6666 with the shared requestParams map. The map is
     * cleared first so that a previous transaction's s value or tranId cannot carry over. phone is
     * used only by the SMS send branch.
     */
    private void requestService(final String tranId, String phone) {
        requestParams.clear();
        requestParams.put("tranId", tranId);
        if (tranId.equals("DNSW.ZJSMBS.SMCJ.SMXXXGFORAPP")) {
            buildInfoChangeParams();
        } else if (tranId.equals("DZSWJ.ZHGLXT.XXFW.SQHD.MESSAGESEND")) {
            AnimDialogHelper.alertProgressMessage(this, "验证码获取中...");
            requestParams.put("s", "<sjhm>" + escapeXml(phone) + "</sjhm><mbbm>TYMB01</mbbm><jsonParam></jsonParam><isYzm>Y</isYzm><kzcs></kzcs>");
        } else if (tranId.equals("DZSWJ.ZHGLXT.XXFW.VALIDATIONYZM")) {
            AnimDialogHelper.alertProgressMessage(this, "验证短信验证码...");
            // yzmId comes from the last send response. If no code was sent it is null, and
            // escapeXml turns it into the text "null".
            requestParams.put("s", "<yzmbsID>" + escapeXml(yzmId) + "</yzmbsID><yzm>" + escapeXml(smsCodeEdit.getText().toString()) + "</yzm>");
        }
        // tranId is final so the anonymous handler can route the reply to the matching result
        // method.
        RemoteServiceInvoker.invokeService("D6666", requestParams, new ServiceResponseHandler(this) {
            @Override
            public void handleResult(Object returnMap) {
                handleResponse((Map<String, Object>) returnMap, tranId);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String rCode) {
                if (tranId.equals("DNSW.ZJSMBS.SMCJ.SMXXXGFORAPP")) {
                    handleRequestError(error);
                } else if (tranId.equals("DZSWJ.ZHGLXT.XXFW.SQHD.MESSAGESEND")) {
                    handleRequestError(error);
                } else if (tranId.equals("DZSWJ.ZHGLXT.XXFW.VALIDATIONYZM")) {
                    handleRequestError(error);
                }
            }

        });
    }

    /**
     * Puts the change payload into requestParams under s. It reads the intent fields, the form,
     * the MZ dictionary, and image data held in static fields of SmxxwhCJActivity.
     */
    private void buildInfoChangeParams() {
        AnimDialogHelper.alertProgressMessage(this, "信息变更中...");
        // Only the exact text 男 maps to 1; any other value, including empty, maps to 2.
        String xbdm = gender.equals("男") ? "1" : "2";
        if (MZ != null && MZ.size() > 0) {
            for (int i = 0; i < MZ.size(); i++) {
                // The dictionary text is compared with ethnicity plus 族. The last match wins, and
                // with no match ethnicityCode keeps its earlier value.
                if (MZ.get(i).get("text").equals(ethnicity + "族")) {
                    ethnicityCode = MZ.get(i).get("code").toString();
                }
            }
        }

        // The text 长期 is replaced by the fixed date 9999-12-31 before it is sent as yxqz. The
        // field is changed in place, so later submissions see the date.
        if ("长期".equals(expiryDate)) {
            expiryDate = "9999-12-31";
        }
        // The two image values are inserted as they are, without escapeXml. buildYdhmXml adds
        // elements only for the slots the user replaced.
        requestParams.put("s", "<sfzjhm>" + escapeXml(idCardNo) + "</sfzjhm><sfzjlxDm>201</sfzjlxDm><xtbm>LNSWYDBSAND</xtbm><xgry_dm>LNSWYDBSAND</xgry_dm><bsrxm>" + escapeXml(name) + "</bsrxm>"
                + "<xb_dm>" + xbdm + "</xb_dm><mz_dm>" + escapeXml(ethnicityCode) + "</mz_dm><csrq>" + escapeXml(birthDate) + "</csrq><dz>" + escapeXml(address) + "</dz><yxqq>" + escapeXml(signStartDate) + "</yxqq>"
                + "<yxqz>" + escapeXml(expiryDate) + "</yxqz><fjjg>" + escapeXml(issuingAuthority) + "</fjjg><zjznr>" + BitmapUtils.bitmapToBase64(SmxxwhCJActivity.bitmap) + "</zjznr><ccznr>" + SmxxwhCJActivity.img_base64 + "</ccznr>" + buildYdhmXml()
                + "<lxdh>" + escapeXml(lxdhEdit.getText().toString()) + "</lxdh><dzyx>" + escapeXml(emailEdit.getText().toString()) + "</dzyx><xl_dm>" + escapeXml(xldm) + "</xl_dm><zy_dm>" + escapeXml(zydm) + "</zy_dm><cyrq>" + escapeXml(cysjText.getText().toString()) + "</cyrq>"
                + "<dqzzd>" + escapeXml(dqjzdEdit.getText().toString()) + "</dqzzd>");

    }

    /**
     * Escapes the five XML-special characters. String.valueOf turns a null value into the text
     * "null". For example, a&b becomes a&amp;b.
     */
    private static String escapeXml(Object value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private void handleResponse(Map<String, Object> returnMap, String tranId) {
        // Dismisses the progress dialog before any early return, so every reply clears it.
        AnimDialogHelper.dismiss();
        if ((returnMap == null))
            return;

        // A top-level error key takes priority over any transaction-specific result.
        if (returnMap.containsKey("error")) {
            String error = (String) returnMap.get("error");
            toast(error);
            return;
        }
        if (tranId.equals("DNSW.ZJSMBS.SMCJ.SMXXXGFORAPP")) {
            handleChangeResult(returnMap);
        } else if (tranId.equals("DZSWJ.ZHGLXT.XXFW.SQHD.MESSAGESEND")) {
            handleSmsSendResult(returnMap);
        } else if (tranId.equals("DZSWJ.ZHGLXT.XXFW.VALIDATIONYZM")) {
            handleSmsVerifyResult(returnMap);
        }


    }

    /**
     * Turns each confirmed replacement into its slot element, e.g. {ydhmCode=20, ydhmText=X}
     * yields <ydhm2>X</ydhm2>. It is empty when no number was replaced.
     */
    private String buildYdhmXml() {
        StringBuilder sb = new StringBuilder();
        for (Map<String, Object> map : ydhmNewList) {
            // String concatenation turns a missing code into "null", which matches no branch and
            // is skipped.
            String code = "" + map.get("ydhmCode");
            if (code.equals("10")) {
                sb.append("<ydhm1>" + escapeXml(map.get("ydhmText")) + "</ydhm1>");
            } else if (code.equals("20")) {
                sb.append("<ydhm2>" + escapeXml(map.get("ydhmText")) + "</ydhm2>");
            } else if (code.equals("30")) {
                sb.append("<ydhm3>" + escapeXml(map.get("ydhmText")) + "</ydhm3>");
            }
        }
        return sb.toString();
    }

    private void handleSmsVerifyResult(Map<String, Object> returnMap) {
        // 处理验证短信验证码
        if (returnMap == null)
            return;
        // An empty yzjgDm returns silently and sends nothing. Only 00 continues to the change
        // request; any other value shows an error dialog.
        String yzjgdm = (String) returnMap.get("yzjgDm");
        if (TextUtils.isEmpty(yzjgdm))
            return;
        if (!yzjgdm.equals("00")) {
            AnimDialogHelper.alertErrorMessage(this,
                    "短信验证码校验未通过", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog animDialog) {
                            AnimDialogHelper.dismiss();
                        }
                    });
            return;
        }
        requestService("DNSW.ZJSMBS.SMCJ.SMXXXGFORAPP", "");
    }

    private void handleSmsSendResult(Map<String, Object> returnMap) {
        // 处理短信发送
        if (returnMap == null)
            return;

        // Success is the string 0. yzmId must then be present, because the verification request
        // sends it back.
        String returnCode = (String) returnMap.get("returnCode");
        if (returnCode.equals("0")) {
            yzmId = (String) returnMap.get("yzmId");
            if (TextUtils.isEmpty(yzmId))
                return;
            toast("短信验证码已发送，请注意查收");
            // Starts the countdown that disables the resend button for three minutes.
            countDownTimer.start();
        } else {
            toast("验证码发送失败");
        }
    }

    private void handleChangeResult(Map<String, Object> returnMap) {
        // 处理信息变更
        String returnCode = (String) returnMap.get("returncode");
        if (TextUtils.isEmpty(returnCode))
            return;

        // Only 11100 counts as success. Its dialog closes the activity on click, while any other
        // code shows the server's returnmessage and leaves the form open.
        if (returnCode.equals("11100")) {
            AnimDialogHelper.alertSuccessMessage(this, "变更信息成功",
                    new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog animDialog) {
                            AnimDialogHelper.dismiss();
                            finish();
                        }
                    });
        } else {
            String message = (String) returnMap.get("returnmessage");
            AnimDialogHelper.alertErrorMessage(this, message,
                    new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog animDialog) {
                            AnimDialogHelper.dismiss();
                        }
                    });
        }

    }

    /**
     * A message from the error is only toasted and the form stays open. Without one, the dialog
     * finishes the activity when clicked.
     */
    private void handleRequestError(RemoteServiceInvokeError error) {
        AnimDialogHelper.dismiss();
        if (error.getMessage() != null) {
            toast(error.getMessage().toString());
        } else {
            AnimDialogHelper.alertErrorMessage(this,
                    "网络连接异常", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog animDialog) {
                            finish();
                        }
                    });
        }
    }

    /**
     * Intent-backed values for the change payload. ethnicityCode is set only by the MZ lookup in
     * buildInfoChangeParams.
     */
    private String email = "", remark = "", name = "", idCardNo = "", gender = "",
            ethnicity = "", ethnicityCode = "", address = "", birthDate = "", signStartDate = "",
            expiryDate = "", issuingAuthority = "";
    /**
     * Shared by all three transactions and rebuilt from empty by every requestService call.
     */
    private Map<String, Object> requestParams = new HashMap<>();
    @ViewInject(R.id.ll_ydhm1_layout)
    private LinearLayout ydhmLayout;
    @ViewInject(R.id.tv_yddh_old)
    private TextView oldPhoneText;
    @ViewInject(R.id.tv_yddh_new)
    private TextView newPhoneText;
    @ViewInject(R.id.et_phone_code1)
    private EditText smsCodeEdit;
    @ViewInject(R.id.btn_phone_code1)
    private Button smsCodeButton;
    @ViewInject(R.id.et_lxdh)
    private EditText lxdhEdit;
    @ViewInject(R.id.et_dzyx)
    private EditText emailEdit;

    /**
     * Entries use the keys code and text, holding the numbers present when the activity opened.
     */
    private List<Map<String, Object>> ydhmOldList = new ArrayList<>();
    /**
     * Entries use the keys ydhmCode and ydhmText. The list is reassigned by dedupeByCode after
     * each confirm.
     */
    private List<Map<String, Object>> ydhmNewList = new ArrayList<>();

    /**
     * Set by a successful SMS send and read by the verification request.
     */
    private String yzmId;

    /**
     * Runs 180000 ms with 1000 ms ticks. Each tick shows the remaining whole seconds (e.g. 179999
     * ms shows 179) and keeps the button disabled until onFinish restores it.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(180000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            smsCodeButton.setText(millisUntilFinished / 1000 + "秒后可重发");
            smsCodeButton.setEnabled(false);
        }

        @Override
        public void onFinish() {
            smsCodeButton.setEnabled(true);
            smsCodeButton.setText("获取验证码");
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

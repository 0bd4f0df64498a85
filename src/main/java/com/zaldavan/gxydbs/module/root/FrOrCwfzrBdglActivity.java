/*
 * Lets the current user bind themselves as legal representative or finance head of a taxpayer. On
 * start it fills the role picker, shows the user's name and ID number from GlobalVar, and asks the
 * server whether that ID has real-name collection; a "N" answer sends the user to CjsmxxActivity.
 * The bind button checks the input and queries taxpayers by nsrsbh. It filters the result into
 * nsrList and shows it in an NsrXxDiolog. If the picked company's ID number for the chosen role
 * matches the user's, it sends the bind request. All three requests go through requestService, and
 * handleResponse routes each reply by tranID, while the steps share the nsrsbh, djxh, rysfDm and
 * selectedSfzjhm fields.
 */
package com.zaldavan.gxydbs.module.root;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.root.smbs.CjsmxxActivity;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.custom.ClearEditText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *Description:法人（财务负责人）绑定管理
 *
 */
public class FrOrCwfzrBdglActivity extends BaseActivity implements View.OnClickListener {

    /**
     * ViewUtils.inject in onCreate fills these view fields, so they stay null until that call and
     * must not be used earlier.
     */
    @ViewInject(R.id.et_shxydm_nsrsbh)
    private ClearEditText nsrsbhEditText;
    @ViewInject(R.id.tv_sflx)
    private TextView identityTypeView;//法定代表人/财务负责人
    @ViewInject(R.id.tv_nsrmc)
    private TextView nsrmcView;//纳税人名称
    @ViewInject(R.id.tv_sfzjhm)
    private TextView sfzjhmView;//居民身份证
    @ViewInject(R.id.btn_bd)
    private Button bindButton;
    /**
     * Role picker entries, each a map of code and text. Later steps read the role back only from
     * identityTypeView's text, never from these code values.
     */
    private List<Map<String, Object>> roleOptions = new ArrayList<>();

    /**
     * Set in requestService from the role text just before the bind request. If the text matches
     * neither role, it keeps its previous value, which may be null.
     */
    private String rysfDm;
    /**
     * ID number that the chosen company records for the selected role, compared with the user's
     * own ID before binding.
     */
    private String selectedSfzjhm;
    /**
     * Registration key of the company picked in the dialog, put into the bind payload.
     */
    private String djxh;
    /**
     * Trimmed nsrsbh from the input box, stored by forceLogout so requestService can build the
     * query from it.
     */
    private String nsrsbh;
    /**
     * Filtered companies shown in the dialog. The dialog's index refers to this list, so the list
     * must not change while the dialog is open.
     */
    private List<Map<String, Object>> nsrList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_frcwfzrgl);
        ViewUtils.inject(this);
        changeTitle("法人（财务负责人）绑定管理");
        // Fills roleOptions before any click can open the role picker.
        startTimer();
        // Needs the injected views, so it has to run after ViewUtils.inject.
        initStatusBarPadding();
        //根据实名采集判断该用户授权身份证号码是否是实名采集的身份证
        requestService("DNSW.ZJSMBS.SMCJ.QUERYSMCJXXANDQYQCXXBYSFZJHM", "");
    }

    /**
     * Clears the list first so a repeated call cannot duplicate entries. It then adds two roles:
     * code 50 for legal representative and 30 for finance head.
     */
    private void startTimer() {
        roleOptions.clear();
        Map<String, Object> fddb = new HashMap<>();
        fddb.put("code", "50");
        fddb.put("text", "法定代表人");
        Map<String, Object> cwfzr = new HashMap<>();
        cwfzr.put("code", "30");
        cwfzr.put("text", "财务负责人");
        roleOptions.add(fddb);
        roleOptions.add(cwfzr);
    }

    /**
     * 初始化界面
     */
    private void initStatusBarPadding() {
        identityTypeView.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        // Missing user data shows as empty text instead of null. The ID comparison in the dialog
        // later reads sfzjhmView's text.
        if (GlobalVar.getInstance().getCurrentUser() != null) {
            if (GlobalVar.getInstance().getCurrentUser().getNsrmc() != null) {
                nsrmcView.setText(GlobalVar.getInstance().getCurrentUser().getNsrmc());
            } else {
                nsrmcView.setText("");
            }
            if (GlobalVar.getInstance().getCurrentUser().getSfzjhm() != null) {
                sfzjhmView.setText(GlobalVar.getInstance().getCurrentUser().getSfzjhm());
            } else {
                sfzjhmView.setText("");
            }

        } else {
            nsrmcView.setText("");
            sfzjhmView.setText("");
        }
    }

    /**
     * 公共请求服务
     *
     * @param tranID 服务标识
     */
    private void requestService(final String tranID, String gdslxDm) {
        Map<String, Object> mapParam = new HashMap<>();
        if (tranID.equals("DNSW.ZJSMBS.SMCJ.QUERYSMCJXXANDQYQCXXBYSFZJHM")) {
            AnimDialogHelper.alertProgressMessage(this, "实名采集判断...");
            // Real-name check by the user's ID number with type 201 and flag N. handleSmcjResult
            // handles the reply.
            mapParam.put("s", "<sfzjlxDm>201</sfzjlxDm>" + "<sfzjhm>" + GlobalVar.getInstance().getCurrentUser().getSfzjhm() + "</sfzjhm>" + "<cxbz>N</cxbz>");
            mapParam.put("tranId", tranID);
        } else if (tranID.equals("SWZJ.HXZG.DJ.CXNSRXXBYDJXHORNSRSBH")) {
            AnimDialogHelper.alertProgressMessage(this, "信息查询中...");
            // escapeXml guards the typed nsrsbh so characters like & or < cannot break the
            // fragment. gdslxDm is "1" from forceLogout and "2" from the retry in handleNsrList.
            mapParam.put("s", "<nsrsbh>" + escapeXml(nsrsbh) + "</nsrsbh>" + "<gdslxDm>" + gdslxDm + "</gdslxDm>");
            mapParam.put("tranId", tranID);
        } else if (tranID.equals("DNSW.ZJSMBS.SMCJ.HANDLEQYBSRXX")) {
            AnimDialogHelper.alertProgressMessage(this, "身份绑定中...");
            // The target code picks the payload shape. A code starting with 10004 maps the roles
            // to 01/02 under rysfDm; any other code maps them to 50/30 under smbsRysfDm with a
            // different xtbm. For example, finance head on a 10004 build sends 02.
            if (AppSettings.getTargetCode().startsWith("10004")) {
                if (identityTypeView.getText().toString().equals("法定代表人")) {
                    rysfDm = "01";
                } else if (identityTypeView.getText().toString().equals("财务负责人")) {
                    rysfDm = "02";
                }
                // Validity runs from today to 9999-12-31, and djxh comes from the company picked
                // in the list dialog.
                mapParam.put("s", "<qybsryxxGrid><qybsryxxVO><opType>I</opType>" + "<djxh>" + djxh + "</djxh>"
                        + "<sfzjhm>" + GlobalVar.getInstance().getCurrentUser().getSfzjhm() + "</sfzjhm>"
                        + "<sfzjlxDm>" + "201" + "</sfzjlxDm>"
                        + "<yxqq>" + DateUtils.getToday() + "</yxqq>" + "<yxqz>" + "9999-12-31" + "</yxqz>"
                        + "<cysh/>"
                        + "<rysfDm>" + rysfDm + "</rysfDm>" + "<xtbm>XZSWYDBSAND</xtbm>"
                        + "</qybsryxxVO></qybsryxxGrid>");
            } else {
                if (identityTypeView.getText().toString().equals("法定代表人")) {
                    rysfDm = "50";
                } else if (identityTypeView.getText().toString().equals("财务负责人")) {
                    rysfDm = "30";
                }
                mapParam.put("s", "<qybsryxxGrid><qybsryxxVO><opType>I</opType>" + "<djxh>" + djxh + "</djxh>"
                        + "<sfzjhm>" + GlobalVar.getInstance().getCurrentUser().getSfzjhm() + "</sfzjhm>"
                        + "<sfzjlxDm>" + "201" + "</sfzjlxDm>"
                        + "<yxqq>" + DateUtils.getToday() + "</yxqq>" + "<yxqz>" + "9999-12-31" + "</yxqz>"
                        + "<cysh></cysh>"
                        + "<smbsRysfDm>" + rysfDm + "</smbsRysfDm>" + "<xtbm>LNSWYDBSAND</xtbm>"
                        + "</qybsryxxVO></qybsryxxGrid>");
            }
            mapParam.put("tranId", tranID);
        }
        // Every request uses service code D6666. tranID is final so the callback can hand it to
        // handleResponse for routing.
        RemoteServiceInvoker
                .invokeService("D6666", mapParam, new ServiceResponseHandler(
                        this) {
                    @Override
                    public void handleResult(Object result) {
                        handleResponse((Map<String, Object>) result,
                                tranID);
                    }

                    @Override
                    public void handleError(
                            RemoteServiceInvokeError error,
                            String msg) {
                        // Errors go only to the base handler, so handleResponse and its dismiss
                        // call do not run for them.
                        super.handleError(error, msg);
                    }
                });
    }

    /**
     * Replaces the five XML special characters with entities and copies every other character, so
     * "A&B" becomes "A&amp;B". Null returns null, which string concatenation then prints as
     * "null".
     */
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&apos;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Closes the progress dialog first. A reply carrying an "error" key is shown as a toast and
     * stops there; any other reply goes to the handler for its tranID.
     */
    private void handleResponse(Map<String, Object> result, String tranID) {
        AnimDialogHelper.dismiss();
        if (result.containsKey("error")) {
            String error = (String) result.get("error");
            toast(error);
            return;
        }
        if (tranID.equals("DNSW.ZJSMBS.SMCJ.QUERYSMCJXXANDQYQCXXBYSFZJHM")) {
            handleSmcjResult(result);
        } else if (tranID.equals("SWZJ.HXZG.DJ.CXNSRXXBYDJXHORNSRSBH")) {
            handleNsrList(result);
        } else if (tranID.equals("DNSW.ZJSMBS.SMCJ.HANDLEQYBSRXX")) {
            handleBindResult(result);
        }
    }

    /**
     * A cgbz of "Y" shows success and closes the activity once it is dismissed. Any other value
     * shows the server's returnmessage and leaves the page open.
     */
    private void handleBindResult(Map<String, Object> result) {
        if(result!=null){
            if(result.get("cgbz").equals("Y")){
                AnimDialogHelper.alertSuccessMessage(FrOrCwfzrBdglActivity.this, "绑定成功", new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        AnimDialogHelper.dismiss();
                        finish();
                    }
                });

            }else {
                AnimDialogHelper.alertConfirmMessage(context, (String)result.get("returnmessage"), new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        AnimDialogHelper.dismiss();
                    }
                });
            }
        }
    }

    /**
     * 根据纳税人识别号查询到的纳税人信息列表处理
     */
    private void handleNsrList(Map<String, Object> result) {
        // A null result resends the query with gdslxDm "2" and also falls through to the not-found
        // dialog at the end.
        if (result == null) {
            requestService("SWZJ.HXZG.DJ.CXNSRXXBYDJXHORNSRSBH", "2");
        }
        if (result != null) {
            // The company rows sit under nsrxxGrid, then nsrxxGridlb.
            List<Map<String, Object>> nsrxxGrids = JSONUtils.getListValue((Map<String, Object>) result.get(
                    "nsrxxGrid"), "nsrxxGridlb");
            if (nsrxxGrids != null && nsrxxGrids.size() > 0) {
                nsrList.clear();
                for (Map<String, Object> nsrs : nsrxxGrids) {
                    String nsrztDm = (String) nsrs.get("nsrztDm");
                    String kqccsztdjbz = (String) nsrs.get("kqccsztdjbz");
                    // This local shadows the field, which still holds the nsrsbh that was
                    // searched.
                    String nsrsbh = (String) nsrs.get("nsrsbh");
                    // Keeps only status 03 or 06. Within those, flag Y is kept unless nsrsbh
                    // starts with "21", and flag N is always kept. For example, status 03 with
                    // flag Y and nsrsbh "21…" is dropped. nsrList can end up empty, and the dialog
                    // is still shown.
                    if (nsrztDm.equals("03") || nsrztDm.equals("06")) {
                        if (kqccsztdjbz.equals("Y") && !nsrsbh.startsWith("21")) {
                            nsrList.add(nsrs);
                        } else if (kqccsztdjbz.equals("N")) {
                            nsrList.add(nsrs);
                        }
                    }
                }
                final NsrXxDiolog nsrXxDiolog = new NsrXxDiolog(
                        this, "纳税人信息列表", nsrList, new NsrXxDiolog.OnListener() {

                    @Override
                    public void onSelect(int index, final String name) {
                        // djxh is set before the ID check, so a failed match still leaves this
                        // company's djxh in the field.
                        djxh = (String) nsrList.get(index).get("djxh");
                        // The role comes from the view's text. If it matches neither role,
                        // selectedSfzjhm keeps whatever value it held from an earlier pick.
                        if (identityTypeView.getText().toString().equals("法定代表人")) {
                            selectedSfzjhm = (String) nsrList.get(index).get("fddbrsfzjhm");
                        } else if (identityTypeView.getText().toString().equals("财务负责人")) {
                            selectedSfzjhm = (String) nsrList.get(index).get("cwfzrsfzjhm");
                        }
                        if (selectedSfzjhm == null) {
                            AnimDialogHelper.alertErrorMessage(FrOrCwfzrBdglActivity.this, "您的信息与该企业信息比对不成功，无法完成绑定操作！",
                                    new AnimAlertDialog.OnAnimDialogClickListener() {
                                        @Override
                                        public void onClick(AnimAlertDialog dialog) {
                                            AnimDialogHelper.dismiss();
                                        }
                                    });
                        } else {
                            // Exact string match against the displayed ID of the current user.
                            // Only a match sends the bind request.
                            if (selectedSfzjhm.equals(sfzjhmView.getText().toString())) {
                                //身份比对成功下发绑定
                                requestService("DNSW.ZJSMBS.SMCJ.HANDLEQYBSRXX", "");
                            } else {
                                AnimDialogHelper.alertErrorMessage(FrOrCwfzrBdglActivity.this, "您的信息与该企业信息比对不成功，无法完成绑定操作！",
                                        new AnimAlertDialog.OnAnimDialogClickListener() {
                                            @Override
                                            public void onClick(AnimAlertDialog dialog) {
                                                AnimDialogHelper.dismiss();
                                            }
                                        });
                            }
                        }
                    }
                });
                if (!nsrXxDiolog.isShowing()) {
                    nsrXxDiolog.show();
                }
            } else {
                // Shown when the grid is missing or holds no rows.
                AnimDialogHelper.alertErrorMessage(FrOrCwfzrBdglActivity.this, "未查询到该纳税人识别号对应的企业信息",
                        new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                AnimDialogHelper.dismiss();
                            }
                        });
            }
        } else {
            AnimDialogHelper.alertErrorMessage(FrOrCwfzrBdglActivity.this, "未查询到该纳税人识别号对应的企业信息",
                    new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            AnimDialogHelper.dismiss();
                        }
                    });
        }
    }

    /**
     * 根据实名采集判断该用户授权身份证号码是否是实名采集的身份证
     */
    private void handleSmcjResult(Map<String, Object> result) {

        // Only "N" prompts for collection. Any other value, or a null result, leaves the user on
        // this page.
        if (result != null && result.get("sfsmcj").toString().equals("N")) {
            AnimDialogHelper.alertConfirmMessage(this, "该用户未进行实名采集，请先进行实名采集操作，谢谢！", new AnimAlertDialog.OnAnimDialogClickListener() {
                @Override
                public void onClick(AnimAlertDialog dialog) {
                    AnimDialogHelper.dismiss();
                    // Opens the real-name collection screen after the user confirms.
                    nextActivity(CjsmxxActivity.class, false);
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sflx:
                // Opens the two-role picker bound to identityTypeView.
                PbUtils.showSelectDialog(this, identityTypeView, roleOptions);
                break;
            case R.id.btn_bd:
                // Runs the input checks and then the company query.
                forceLogout();
                break;
        }
    }

    /**
     * Saves the trimmed nsrsbh to the field, shakes the box if it is empty, and stops with a
     * message if no role is chosen. Otherwise it queries companies with gdslxDm "1".
     */
    private void forceLogout() {
        nsrsbh = nsrsbhEditText.getText().toString().trim();
        if (nsrsbh.isEmpty()) {
            nsrsbhEditText.startShake();
            return;
        }
        if (TextUtils.isEmpty(identityTypeView.getText().toString())) {
            AnimDialogHelper.alertConfirmMessage(this, "请先选择需要绑定的身份类型,再进行绑定操作！");
            return;
        }
        requestService("SWZJ.HXZG.DJ.CXNSRXXBYDJXHORNSRSBH", "1");
    }
}

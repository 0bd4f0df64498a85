/*
 * Shows one existing bank-deduction agreement record, received as a serializable map under the
 * argument key "item", and lets the user edit its bank, outlet, batch flag and ID fields before
 * sending it back. Picker listeners write both display names and codes into the shared dataMap,
 * and the update and revoke payloads later read those codes back from it. Choosing a bank category
 * clears the cached outlet list and triggers a lookup that refills the clearing and opening bank
 * number fields. Every remote call opens a progress dialog first and dismisses it in its result
 * callback.
 */
package com.zaldavan.gxydbs.module.bsfw.wqsfxy;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Expects to be hosted by wqsfxyActivity, which supplies the dictionary lists for the pickers and
 * receives the changed-data flag after an update or revoke.
 */
public class wqsfxyXgFragment extends BaseFragment {
    @ViewInject(R.id.tv_wqsfxy_nsrsbh)
    private TextView nsrsbhView;
    @ViewInject(R.id.tv_wqsfxy_nsrmc)
    private TextView nsrmcView;
    @ViewInject(R.id.tv_wqsfxy_swjgdm)
    private TextView swjgDmView;
    @ViewInject(R.id.ed_wqsfxy_sfxyh)
    private EditText sfxyhEdit;
    @ViewInject(R.id.tv_wqsfxy_xzqh)
    private TextView xzqhView;
    @ViewInject(R.id.tv_wqsfxy_yhhb)
    private TextView yhhbView;
    @ViewInject(R.id.tv_wqsfxy_yhyywd)
    private TextView yhyywdView;
    @ViewInject(R.id.ed_wqsfxy_qsyhh)
    private EditText qsyhhhEdit;
    @ViewInject(R.id.ed_wqsfxy_khyhhh)
    private EditText khyhhhEdit;
    @ViewInject(R.id.ed_wqsfxy_jkzh)
    private EditText jkzhEdit;
    @ViewInject(R.id.ed_wqsfxy_jkzhmc)
    private EditText jkzhmcEdit;
    @ViewInject(R.id.tv_wqsfxy_xyzt)
    private TextView xyztView;
    @ViewInject(R.id.tv_wqsfxy_pkbz)
    private TextView pkbzView;
    @ViewInject(R.id.tv_wqsfxy_sfzjlx)
    private TextView sfzjlxView;
    @ViewInject(R.id.ed_wqsfxy_sfzjhm)
    private EditText sfzjhmEdit;
    @ViewInject(R.id.btn_sfxyh)
    private Button sfxyhButton;
    @ViewInject(R.id.btn_sure)
    private Button sureButton;
    @ViewInject(R.id.btn_cx)
    private Button cxButton;

    /**
     * Host activity, cast in initData; used for dictionary lists and for setAddData after a server
     * reply.
     */
    private wqsfxyActivity activity;
    /**
     * The record being edited; set only when arguments exist, then mutated by pickers so that
     * codes chosen on screen replace the loaded ones at submit time.
     */
    private Map<String, Object> dataMap;
    /**
     * Registration data read once when the fragment is constructed; it fills the read-only header
     * and supplies the taxpayer number to both payloads.
     */
    private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
    /**
     * Outlet entries for the currently chosen bank category; emptied whenever the category changes
     * so the next outlet click queries the server again.
     */
    private List<Map<String, Object>> yhyywdList = new ArrayList<>();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wqsfxyxg, container, false);

        // Injection has to run before initData, because fillFields writes straight into the
        // annotated view fields.
        ViewUtils.inject(this, view);

        initData();

        return view;
    }

    private void initData() {
        // A host of any other activity type fails this cast.
        activity = (wqsfxyActivity) getActivity();
        if (getArguments() != null) {
            // Unchecked cast: the caller must have put a Map under "item".
            dataMap = (Map<String, Object>)getArguments().getSerializable("item");
            fillFields();
        }

        // Listeners are bound even when no arguments arrived.
        bindListeners();
    }

    private void fillFields() {
        // Header values come from the global registration data, not from the record.
        nsrsbhView.setText(nsrdjxx.getNsrsbh());
        nsrmcView.setText(nsrdjxx.getNsrmc());
        swjgDmView.setText(nsrdjxx.getZgswjmc());

        // Picker fields show the record's display-name keys (ending in mc), while their codes stay
        // in dataMap for the payloads.
        sfxyhEdit.setText(WdsbUtils.toNonNullString(dataMap.get("sfxyh")));
        xzqhView.setText(WdsbUtils.toNonNullString(dataMap.get("xzqhszmc")));

        yhhbView.setText(WdsbUtils.toNonNullString(dataMap.get("yhhbmc")));
        yhyywdView.setText(WdsbUtils.toNonNullString(dataMap.get("yhyywdmc")));
        qsyhhhEdit.setText(WdsbUtils.toNonNullString(dataMap.get("qsyhhh")));
        khyhhhEdit.setText(WdsbUtils.toNonNullString(dataMap.get("khyhhh")));
        jkzhEdit.setText(WdsbUtils.toNonNullString(dataMap.get("jkzh")));
        jkzhmcEdit.setText(WdsbUtils.toNonNullString(dataMap.get("jkzhmc")));
        xyztView.setText(WdsbUtils.toNonNullString(dataMap.get("skysfxyztmc")));
        pkbzView.setText(WdsbUtils.toNonNullString(dataMap.get("pkbzmc")));
        sfzjlxView.setText(WdsbUtils.toNonNullString(dataMap.get("sfzjlxmc")));
        sfzjhmEdit.setText(WdsbUtils.toNonNullString(dataMap.get("sfzjhm")));
    }

    /**
     * 绑定事件
     */
    private void bindListeners() {
        yhhbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only opens the picker when the host has bank category entries; otherwise it just
                // shows a toast.
                if (activity.getDm_gy_yhhb().size() > 0) {
                    PbUtils.showCallDmDialog(mActivity, "银行行别", activity.getDm_gy_yhhb(),
                            new CallDm() {
                                @Override
                                public void onPairSelected(String code,
                                                           String name) {
                                    yhhbView.setText(name);
                                    // Keeps name and code together so the payload's yhhbDm matches
                                    // what the view shows.
                                    dataMap.put("yhhbmc", name);
                                    dataMap.put("yhhbDm", code);
                                    // Outlets depend on the bank category, so the old outlet text
                                    // and cache are dropped before the bank number lookup runs.
                                    yhyywdView.setText("");
                                    yhyywdList.clear();
                                    loadBankAccountInfo(dataMap);
                                }
                            });
                } else {
                    toast("没有银行行别信息");
                }
            }
        });

        yhyywdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An outlet cannot be chosen before a bank category, since the outlet query
                // filters by yhhbDm.
                if (WdsbUtils.toNonNullString(yhhbView.getText().toString()).isEmpty()) {
                    toast("请先选择银行行别");
                    return;
                }

                // Reuses the cached list; an empty cache means it was never loaded or was cleared
                // by a category change.
                if (yhyywdList.size() > 0) {
                    PbUtils.showCallDmDialog(mActivity, "银行营业网点", yhyywdList,
                            new CallDm() {
                                @Override
                                public void onPairSelected(String code,
                                                           String name) {
                                    yhyywdView.setText(name);
                                    // Only the outlet code is stored in dataMap; the name lives
                                    // only in the view, which validateInput checks.
                                    dataMap.put("yhyywdDm", code);
                                    loadBankAccountInfo(dataMap);
                                }
                            });
                } else {
                    loadYhyywdList();
                }
            }
        });

        pkbzView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PbUtils.showCallDmDialog(mActivity, "批扣标志", activity.getDm_ex_pkbz(),
                        new CallDm() {
                            @Override
                            public void onPairSelected(String code,
                                                       String name) {
                                pkbzView.setText(name);
                                dataMap.put("pkbzmc", name);
                                dataMap.put("pkbz", code);
                            }
                        });
            }
        });

        sfzjlxView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PbUtils.showCallDmDialog(mActivity, "身份证件类型", activity.getDm_gy_sfzjlx(),
                        new CallDm() {
                            @Override
                            public void onPairSelected(String code,
                                                       String name) {
                                sfzjlxView.setText(name);
                                dataMap.put("sfzjlxmc", name);
                                // sfzjlxDm drives the ID card check in validateInput.
                                dataMap.put("sfzjlxDm", code);
                            }
                        });
            }
        });

        // 三方协议号
        sfxyhButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchSfxyh();
            }
        });

        // 确定
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless every required field passes.
                if (!validateInput()) return;
                submitUpdate();
            }
        });

        // 撤销
        cxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first listener is the confirm button and runs the revoke; the second only
                // closes the dialog.
                AnimDialogHelper.alertConfirmCancelMessage(mActivity, "三方协议撤销之后必须前往银行重新签订，请确认是否撤销？",
                        new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog animDialog) {
                                animDialog.dismiss();
                                revokeAgreement();
                            }
                        }, new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog animDialog) {
                                animDialog.dismiss();
                            }
                        });
            }
        });
    }

    /**
     * Checks fields in screen order and stops at the first empty one with its own toast, so the
     * user sees one message at a time; returns true only when all pass.
     */
    private Boolean validateInput() {
        if (WdsbUtils.toNonNullString(sfxyhEdit.getText().toString()).isEmpty()) {
            toast("三方协议号不能为空");
            return false;
        }

        if (WdsbUtils.toNonNullString(yhyywdView.getText().toString()).isEmpty()) {
            toast("银行营业网点不能为空");
            return false;
        }

        if (WdsbUtils.toNonNullString(qsyhhhEdit.getText().toString()).isEmpty()) {
            toast("清算银行号不能为空");
            return false;
        }

        if (WdsbUtils.toNonNullString(khyhhhEdit.getText().toString()).isEmpty()) {
            toast("开户银行行号不能为空");
            return false;
        }

        if (WdsbUtils.toNonNullString(jkzhEdit.getText().toString()).isEmpty()) {
            toast("缴款账号不能为空");
            return false;
        }

        if (WdsbUtils.toNonNullString(jkzhmcEdit.getText().toString()).isEmpty()) {
            toast("缴款账号名称不能为空");
            return false;
        }

        if (WdsbUtils.toNonNullString(pkbzView.getText().toString()).isEmpty()) {
            toast("批扣标志不能为空");
            return false;
        }

        if (WdsbUtils.toNonNullString(sfzjlxView.getText().toString()).isEmpty()) {
            toast("身份证件类型不能为空");
            return false;
        }

        if (WdsbUtils.toNonNullString(sfzjhmEdit.getText().toString()).isEmpty()) {
            toast("身份证件号码不能为空");
            return false;
        }

        // 如果为身份证则验证身份证
        if ((dataMap.get("sfzjlxDm") + "").equals("201")) {
            // Reached only for ID type code 201. Appending "" turns a missing code into the text
            // "null" instead of throwing, so that case skips the check.
            if (!Validator.isIdCard(sfzjhmEdit.getText().toString())) {
                toast("身份证号码校验不通过");
                return false;
            }
        }

        return true;
    }

    /**
     * 获取三方协议号
     */
    private void fetchSfxyh() {
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> params = new HashMap<>();
        // The tax authority code from the record goes into the XML fragment unescaped.
        params.put("s", "<skssswjgDm>" + dataMap.get("skssswjgDm") + "</skssswjgDm>");
        params.put("tranId", "SWZJ.HXZG.ZS.SCSFXYXX");
        // D6666 is the common entry point for this screen's fetch, update and revoke calls; the
        // tranId value picks the operation.
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object response) {
                AnimDialogHelper.dismiss();
                Map<String, Object> resultMap = (Map) response;
                // When the reply has no sfxyh, the field and dataMap are left as they were;
                // submitUpdate reads the number from the edit field, not from dataMap.
                if (resultMap.get("sfxyh") != null) {
                    sfxyhEdit.setText(resultMap.get("sfxyh") + "");
                    dataMap.put("sfxyh", sfxyhEdit.getText().toString().trim());
                }
            }
        });
    }

    /**
     * 提交变更
     */
    private void submitUpdate() {
        // Disabled to block a second submit while the request is in flight; each failure branch
        // below enables it again.
        sureButton.setEnabled(false);
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> params = new HashMap<>();
        // Typed text is HTML-encoded, while codes from dataMap are inserted raw, so an absent code
        // is written as the literal text null (for example <pkbz>null</pkbz> if the record had no
        // pkbz and none was picked). sfxydjuuid receives the untrimmed agreement number, xgrDm
        // repeats lrrDm, and slrq is today's date.
        params.put("s", "<ZSsfxyVO> \n" +
                "<sfxydjuuid>" + TextUtils.htmlEncode(sfxyhEdit.getText().toString()) + "</sfxydjuuid> \n" +
                "<pkbz>" + dataMap.get("pkbz") + "</pkbz> \n" +
                "<djxh>" + dataMap.get("djxh") + "</djxh> \n" +
                "<skssswjgDm>" + dataMap.get("skssswjgDm") + "</skssswjgDm> \n" +
                "<sfxyh>" + TextUtils.htmlEncode(sfxyhEdit.getText().toString().trim()) + "</sfxyh> \n" +
                "<yhhbDm>" + dataMap.get("yhhbDm") + "</yhhbDm> \n" +
                "<qsyhhh>" + TextUtils.htmlEncode(qsyhhhEdit.getText().toString().trim()) + "</qsyhhh> \n" +
                "<khyhhh>" + TextUtils.htmlEncode(khyhhhEdit.getText().toString().trim()) + "</khyhhh> \n" +
                "<jkzh>" + TextUtils.htmlEncode(jkzhEdit.getText().toString().trim()) + "</jkzh> \n" +
                "<jkzhmc>" + TextUtils.htmlEncode(jkzhmcEdit.getText().toString().trim()) + "</jkzhmc> \n" +
                "<sfxyyztgRq>" + WdsbUtils.toNonNullString(dataMap.get("sfxyyztgRq")) + "</sfxyyztgRq> \n" +
                "<xzqhszDm>" + dataMap.get("xzqhszDm") + "</xzqhszDm> \n" +
                "<yhyywdDm>" + dataMap.get("yhyywdDm") + "</yhyywdDm> \n" +
                "<sfxyztDm>" + dataMap.get("sfxyztDm") + "</sfxyztDm> \n" +
                "<sfxyyzxx> \n" +
                "</sfxyyzxx> \n" +
                "<lrrDm>" + WdsbUtils.toNonNullString(dataMap.get("lrrDm")) + "</lrrDm> \n" +
                "<xgrDm>" + WdsbUtils.toNonNullString(dataMap.get("lrrDm")) + "</xgrDm> \n" +
                "<nsrsbh>" + nsrdjxx.getNsrsbh() + "</nsrsbh> \n" +
                "<sfzjlxDm>" + dataMap.get("sfzjlxDm") + "</sfzjlxDm> \n" +
                "<sfzjhm>" + TextUtils.htmlEncode(sfzjhmEdit.getText().toString().trim()) + "</sfzjhm> \n" +
                "<slrq>" + DateUtils.getToday() + "</slrq> \n" +
                "<slrDm>" + WdsbUtils.toNonNullString((Object) nsrdjxx.getSsglyDm()) + "</slrDm> \n" +
                "</ZSsfxyVO> ");
        params.put("tranId", "SWZJ.HXZG.ZS.GXSFXYXX");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object response) {
                AnimDialogHelper.dismiss();
                Map<String, Object> resultMap = (Map) response;
                // Any returnmessage opens a dialog whose button marks data as changed and goes
                // back. The submit button is enabled again only when the message lacks 成功, so a
                // failed update can be retried.
                if (resultMap.get("returnmessage") != null) {
                    AnimDialogHelper.alertMessage(mActivity, resultMap.get("returnmessage") + "", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog animDialog) {
                            animDialog.dismiss();
                            activity.setAddData(true);
                            mActivity.onBackPressed();
                        }
                    });
                    if (!(resultMap.get("returnmessage") + "").contains("成功")) {
                        sureButton.setEnabled(true);
                    }
                } else {
                    // A reply without returnmessage counts as failure.
                    toast("保存失败");
                    sureButton.setEnabled(true);
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError err, String respCode) {
                super.handleError(err, respCode);
                // Keeps the base error handling and re-enables submit so the user can retry.
                sureButton.setEnabled(true);
            }
        });
    }

    /**
     * 加载营业网点列表
     */
    private void loadYhyywdList() {
        AnimDialogHelper.alertProgressMessage(mActivity);
        // Builds a dictionary query for dm_gy_yhyywd filtered by the record's region code and the
        // chosen bank category. For example, codes A and B give {"value":[
        // {"dname":"dm_gy_yhyywd","param":[{"xzqhsz_dm":["A"]},{"yhhb_dm":["B"]}]}]}.
        String json = "{\"value\":[ " +
                "{\"dname\":\"dm_gy_yhyywd\",\"param\":[{\"xzqhsz_dm\":[\"" + dataMap.get("xzqhszDm") + "\"]},{\"yhhb_dm\":[\"" + dataMap.get("yhhbDm") + "\"]}]}" +
                "]}";
        DMUtils.queryDictRaw(getActivity(), json, new DMUtils.InitData() {
            @Override
            public void onResult(Object data) {
                AnimDialogHelper.dismiss();
                // Cleared again so repeated loads do not pile up duplicate entries.
                yhyywdList.clear();
                // The round trip through JSON turns the response into plain maps and lists before
                // the casts below.
                Map<String, Object> dmdata = JSONUtils.parseMap(JSONUtils.toJson((Map) data));
                List<Object> datalist = (List) dmdata.get("value");
                // The reply holds one block per dictionary name, and only dm_gy_yhyywd rows are
                // kept; a block without dname would throw here.
                for (int i = 0; i < datalist.size(); i++) {
                    Map<String, Object> map = (Map) datalist.get(i);
                    String dname = map.get("dname").toString();
                    List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("data");
                    if (dname.equalsIgnoreCase("dm_gy_yhyywd")) {
                        yhyywdList.addAll(list);
                    }
                }

                // Opens the picker as soon as the list arrives, so one click both loads and shows
                // it.
                if (yhyywdList.size() > 0) {
                    PbUtils.showCallDmDialog(mActivity, "银行营业网点", yhyywdList,
                            new CallDm() {
                                @Override
                                public void onPairSelected(String code,
                                                           String name) {
                                    yhyywdView.setText(name);
                                    dataMap.put("yhyywdDm", code);
                                    loadBankAccountInfo(dataMap);
                                }
                            });
                } else {
                    toast("没有银行营业网点信息");
                }
            }
        });
    }

    /**
     * 撤销三方协议
     */
    private void revokeAgreement() {
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> params = new HashMap<>();
        // The revoke payload differs from the update one: the authority code comes from the
        // registration data, the date and xgrDm are blank, lrrDm is the current user code, and no
        // ID type or number is sent.
        params.put("s", "<ZSsfxyVO> \n" +
                "<sfxydjuuid>" + TextUtils.htmlEncode(sfxyhEdit.getText().toString().trim()) + "</sfxydjuuid> \n" +
                "<pkbz>" + dataMap.get("pkbz") + "</pkbz> \n" +
                "<djxh>" + dataMap.get("djxh") + "</djxh> \n" +
                "<skssswjgDm>" + nsrdjxx.getZgswjDm() + "</skssswjgDm> \n" +
                "<sfxyh>" + TextUtils.htmlEncode(sfxyhEdit.getText().toString().trim()) + "</sfxyh> \n" +
                "<yhhbDm>" + dataMap.get("yhhbDm") + "</yhhbDm> \n" +
                "<qsyhhh>" + TextUtils.htmlEncode(qsyhhhEdit.getText().toString().trim()) + "</qsyhhh> \n" +
                "<khyhhh>" + TextUtils.htmlEncode(khyhhhEdit.getText().toString().trim()) + "</khyhhh> \n" +
                "<jkzh>" + TextUtils.htmlEncode(jkzhEdit.getText().toString().trim()) + "</jkzh> \n" +
                "<jkzhmc>" + TextUtils.htmlEncode(jkzhmcEdit.getText().toString().trim()) + "</jkzhmc> \n" +
                "<sfxyyztgRq></sfxyyztgRq> \n" +
                "<xzqhszDm>" + dataMap.get("xzqhszDm") + "</xzqhszDm> \n" +
                "<yhyywdDm>" + dataMap.get("yhyywdDm") + "</yhyywdDm> \n" +
                "<sfxyztDm>" + dataMap.get("sfxyztDm") + "</sfxyztDm> \n" +
                "<sfxyyzxx> \n" +
                "</sfxyyzxx> \n" +
                "<lrrDm>" + PbUtils.getUserDm() + "</lrrDm> \n" +
                "<xgrDm> \n" +
                "</xgrDm> \n" +
                "<nsrsbh>" + nsrdjxx.getNsrsbh() + "</nsrsbh> \n" +
                "</ZSsfxyVO> ");
        params.put("tranId", "SWZJ.HXZG.ZS.QXSFXYXX");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object response) {
                AnimDialogHelper.dismiss();
                Map<String, Object> resultMap = (Map) response;
                if (resultMap.get("returnmessage") != null) {
                    // Marks data as changed but stays on this screen; a reply without
                    // returnmessage shows nothing.
                    activity.setAddData(true);
                    toast(resultMap.get("returnmessage") + "");
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError err, String respCode) {
                super.handleError(err, respCode);
            }
        });
    }

    /**
     * 获取开行号、清算行号
     */
    private void loadBankAccountInfo(Map<String, Object> map) {
        // Both number fields are cleared first, so a lookup that finds nothing leaves them empty
        // rather than holding values from the previous bank.
        AnimDialogHelper.alertProgressMessage(mActivity);
        khyhhhEdit.setText("");
        qsyhhhEdit.setText("");
        // D1055 queries the cs_zs_sky_yhdz table with an equality match on both bank category and
        // outlet codes taken from the passed map.
        RemoteServiceInvoker.invokeService("D1055", JSONUtils.parseMap("{\"value\":[{\"dname\":\"cs_zs_sky_yhdz\"," +
                        "\"param\":[{\"YHHB_DM\":[\"" + map.get("yhhbDm") + "\"]},{\"YHYYWD_DM\":" +
                        "[\"" + map.get("yhyywdDm") + "\"]}],\"operation\":\"=\"}]}"),
                new ServiceResponseHandler(mActivity) {
                    @Override
                    public void handleResult(Object response) {
                        AnimDialogHelper.dismiss();
                        try {
                            // This local map hides the method parameter inside the callback.
                            Map<String, Object> map = JSONUtils.parseMap(JSONUtils.toJson((Map) response));
                            List list = (List) map.get("value");
                            // Only the first block's first row is used; when several rows match,
                            // later ones are ignored.
                            Map mp = (Map) list.get(0);
                            List valueList = (List) mp.get("data");
                            if (valueList.size() > 0) {// 获取到开行的时候
                                khyhhhEdit.setText(WdsbUtils.toNonNullString(((Map) valueList.get(0)).get("KHYHHH")));
                                qsyhhhEdit.setText(WdsbUtils.toNonNullString(((Map) valueList.get(0)).get("QSYHHH")));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}

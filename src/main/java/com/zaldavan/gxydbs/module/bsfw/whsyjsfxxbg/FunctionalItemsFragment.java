/*
 * Shows one of four sections of a change form, chosen by the "flag" argument, and keeps that
 * section's values in maps obtained from the hosting WhsyjsfxxbgActivity. initViews picks the
 * section, fills its views from the activity map or, when the map is empty, from global
 * registration data, and attaches watchers that copy every text change back into the map under a
 * fixed key. Picker views use tvOnClickListener, which shows a code dialog and writes the chosen
 * code to the map and the name to the view. The confirm button runs the iscz checks and closes the
 * fragment by a back press only when they pass.
 */
package com.zaldavan.gxydbs.module.bsfw.whsyjsfxxbg;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.Extras;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.module.bsfw.fjmqygqzr.SwitchView;
import com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbB.DoubleTextWatcher;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.module.bsfw.vatdeduction.MutiDialog;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FunctionalItemsFragment extends BaseFragment {

    @ViewInject(R.id.btn_fi_sure)
    private Button btn_fi_sure;// 确认按钮
    @ViewInject(R.id.tv_fi_title)
    private TextView tv_fi_title;// 标题

    // 法定代表人（负责人）信息
    @ViewInject(R.id.ll_fi_fddbrxx)
    private AutoLinearLayout ll_fi_fddbrxx;
    @ViewInject(R.id.tv_fddbrxm)
    private TextView tv_fddbrxm;// 法定代表人姓名
    @ViewInject(R.id.tv_fddbrsfzjmc)
    private TextView tv_fddbrsfzjmc;// 法定代表人身份证件种类
    @ViewInject(R.id.tv_fddbrsfzjhm)
    private TextView tv_fddbrsfzjhm;// 法定代表人身份证件号码
    @ViewInject(R.id.tv_cwfzrxm)
    private TextView tv_cwfzrxm;// 财务负责人姓名
    @ViewInject(R.id.tv_cwfzrgddh)
    private TextView tv_cwfzrgddh;// 财务负责人固定电话
    @ViewInject(R.id.tv_cwfzryddh)
    private TextView tv_cwfzryddh;// 财务负责人移动电话

    // 经办人信息
    @ViewInject(R.id.ll_fi_jbrxx)
    private AutoLinearLayout ll_fi_jbrxx;
    @ViewInject(R.id.ed_jbrxm)
    private EditText ed_jbrxm;// 经办人姓名
    @ViewInject(R.id.ed_jbrgddh)
    private EditText ed_jbrgddh;// 经办人固定电话
    @ViewInject(R.id.ed_jbryddh)
    private EditText ed_jbryddh;// 经办人移动电话

    // 隶属关系
    @ViewInject(R.id.ll_fi_lsgx)
    private AutoLinearLayout ll_fi_lsgx;
    @ViewInject(R.id.switch_kjr)
    private SwitchView switch_kjr;
    @ViewInject(R.id.switch_jnr)
    private SwitchView switch_jnr;
    @ViewInject(R.id.tv_lsgx)
    private TextView tv_lsgx;// 隶属关系
    @ViewInject(R.id.tv_zytzbl)
    private TextView tv_zytzbl;// 中央投资比例
    @ViewInject(R.id.tv_dftzbl)
    private TextView tv_dftzbl;// 地方投资比例
    @ViewInject(R.id.tv_wlsgxtzbl)
    private TextView tv_wlsgxtzbl;// 无隶属关系投资比例
    @ViewInject(R.id.tv_zyjysbl)
    private TextView tv_zyjysbl;// 中央交易比例
    @ViewInject(R.id.tv_dfjysbl)
    private TextView tv_dfjysbl;// 地方交易比例

    // 费种信息
    @ViewInject(R.id.ll_fi_fzxx)
    private AutoLinearLayout ll_fi_fzxx;
    @ViewInject(R.id.tv_dysm)
    private TextView tv_dysm;// 对应税目
    @ViewInject(R.id.tv_ggysfyxcekc)
    private TextView tv_ggysfyxcekc;// 广告业是否允许差额扣除
    /**
     * An editable field despite the tv_ prefix. fzxx range-checks its text and stores it under
     * "zsl".
     */
    @ViewInject(R.id.ed_zsl)
    private EditText tv_zsl;// 征收率
    @ViewInject(R.id.tv_jnqx)
    private TextView tv_jnqx;// 缴纳期限
    @ViewInject(R.id.tv_sbqx)
    private TextView tv_sbqx;// 申报期限

    private GlobalVar globalVar = GlobalVar.getInstance();
    private WhsyjsfxxbgActivity activity;
    /**
     * Read once at field initialisation; fddbrcwfzr reads it again before use.
     */
    private Nsrdjxx nsrdjxx = globalVar.getNsrdjxx();

    /**
     * Filled in initViews with the Y/N pair. The four-argument tvOnClickListener constructor uses
     * it as its option list.
     */
    private List<Map<String, Object>> lists = new ArrayList<>();// 是否存储的list
    /**
     * Selects the section in initViews and the checks in iscz; stays "" when no arguments are
     * passed, so iscz then accepts at once.
     */
    private String flag = "";// 当前点击的btn的flag

    /**
     * Each entry holds a "code" and a "text". spinnerdysmname holds the same texts in the same
     * order for the dialog, and onConfirm maps chosen texts back to codes through this list.
     */
    private List<Map<String, Object>> spinnerdysm = new ArrayList<>();// 对应税目下拉数据源
    private List<String> spinnerdysmname = new ArrayList<>();// 对应税目下拉Name数据源

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_functionalitem, container, false);
        // Must run before initViews, which touches the injected views.
        ViewUtils.inject(this, view);
        initViews();
        return view;
    }

    private void initViews() {
        // Options for yes/no pickers: the map stores the code and the view shows the text.
        Map<String, Object> map_sf_Y = new HashMap<>();
        map_sf_Y.put("code", "Y");
        map_sf_Y.put("text", "是");
        Map<String, Object> map_sf_N = new HashMap<>();
        map_sf_N.put("code", "N");
        map_sf_N.put("text", "否");
        lists.add(map_sf_Y);
        lists.add(map_sf_N);

        // The host must be a WhsyjsfxxbgActivity, because every section reads and writes that
        // activity's maps.
        activity = (WhsyjsfxxbgActivity) mActivity;
        Bundle bundle = getArguments();
        // Without arguments no section is made visible.
        if (bundle != null) {
            // btn 标题
            String title = bundle.getString("title");
            tv_fi_title.setText(title);
            flag = bundle.getString("flag");
            if ("fddbrcwfzr".equals(flag)) {// 法定代表人（负责人）
                fddbrcwfzr();
            } else if ("jbrxx".equals(flag)) {// 经办人信息
                jbrxx();
            } else if ("lsgxxx".equals(flag)) {// 隶属关系
                lsgxxx();
            } else if ("fzxx".equals(flag)) {// 费种信息
                fzxx();
            }
        }

        btn_fi_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On failure iscz has already shown its toast, so the fragment just stays open.
                Boolean aBoolean = iscz();
                if (aBoolean) {
                    mActivity.onBackPressed();
                }
            }
        });

    }


    /**
     * 填充法定代表人（负责人）
     */
    private void fddbrcwfzr() {
        ll_fi_fddbrxx.setVisibility(View.VISIBLE);
        nsrdjxx = globalVar.getNsrdjxx();
        // 基本信息数据填充
        tv_fddbrxm.setText(nsrdjxx.getFddbrxm());
        tv_fddbrsfzjhm.setText(nsrdjxx.getFddbrsfzjhm());
        tv_cwfzrxm.setText(nsrdjxx.getCwfzrxm());
        tv_cwfzrgddh.setText(WdsbUtils.toNonNullString((Object) nsrdjxx.getCwfzrgddh()));
        tv_cwfzryddh.setText(WdsbUtils.toNonNullString((Object) nsrdjxx.getCwfzryddh()));
        // 法定代表人（负责人）证件类型名称数据填充
        if (activity.getMap_fddbrcwfzr().containsKey("fddbrsfzjlxMc")) {
            tv_fddbrsfzjmc.setText(activity.getMap_fddbrcwfzr().get("fddbrsfzjlxMc") + "");
        } else {
            //证件种类
            DMUtils.queryDictValue(mActivity, "dm_gy_sfzjlx", "sfzjlx_dm", nsrdjxx.getFddbrsfzjlxDm() + "", new CallbackWithObjectHandler() {
                @Override
                public void onCallback(Object o) {
                    String Mc = (String) o;
                    tv_fddbrsfzjmc.setText(Mc);
                    activity.getMap_fddbrcwfzr().put("fddbrsfzjlxMc", Mc);
                }
            });
        }

    }

    /**
     * 经办人信息 填充
     */
    private void jbrxx() {
        ll_fi_jbrxx.setVisibility(View.VISIBLE);
        Extras extras = globalVar.getExtras();
        // 监听设置文本的操作
        ed_jbrxm.addTextChangedListener(new keyAddTextChangedListener("jbrxm", activity.getMap_jbrxx()));
        ed_jbrgddh.addTextChangedListener(new keyAddTextChangedListener("jbrgddh", activity.getMap_jbrxx()));
        ed_jbryddh.addTextChangedListener(new keyAddTextChangedListener("jbryddh", activity.getMap_jbrxx()));

        // A non-empty map means an earlier visit, so its values are restored; otherwise defaults
        // come from extras and the landline starts blank.
        if (activity.getMap_jbrxx().size() > 0) {
            ed_jbrxm.setText(WdsbUtils.toNonNullString(activity.getMap_jbrxx().get("jbrxm")));
            ed_jbrgddh.setText(WdsbUtils.toNonNullString(activity.getMap_jbrxx().get("jbrgddh")));
            ed_jbryddh.setText(WdsbUtils.toNonNullString(activity.getMap_jbrxx().get("jbryddh")));
        } else {
            ed_jbrxm.setText(extras.getJbrmc());
            ed_jbrgddh.setText("");
            ed_jbryddh.setText(extras.getLxdh());
        }

    }

    /**
     * 隶属关系 填充
     */
    private void lsgxxx() {
        ll_fi_lsgx.setVisibility(View.VISIBLE);

        // 设置文本的操作
        tv_zytzbl.addTextChangedListener(new keyAddTextChangedListener("zytzbl", activity.getMap_lsgx()));
        tv_dftzbl.addTextChangedListener(new keyAddTextChangedListener("dftzbl", activity.getMap_lsgx()));
        tv_wlsgxtzbl.addTextChangedListener(new keyAddTextChangedListener("wlsgxtzbl", activity.getMap_lsgx()));

        // switch_jnr 点击方法，与 switch_kjr 互斥
        switch_jnr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭 jnr，打开 kjr，并清空隶属关系数据
                if (switch_jnr.getzrsr()) {
                    // Turning jnr off disables the affiliation picker and clears every affiliation
                    // value. The name and the two transaction ratios have to be cleared in the map
                    // directly: the tv_lsgx watcher returns early on empty text, and the two ratio
                    // views have no watcher.
                    tv_lsgx.setEnabled(false);
                    switch_jnr.setswitch(false);

                    activity.getMap_lsgx().put("jnr", "N");
                    activity.getMap_lsgx().put("kjr", "Y");
                    switch_kjr.setswitch(true);
                    tv_lsgx.setText("");
                    tv_lsgx.setTag("");
                    tv_zytzbl.setText("");
                    tv_dftzbl.setText("");
                    tv_wlsgxtzbl.setText("");
                    tv_zyjysbl.setText("");
                    tv_dfjysbl.setText("");
                    activity.getMap_lsgx().put("lsgxMc", "");
                    activity.getMap_lsgx().put("zytzbl", "");
                    activity.getMap_lsgx().put("dftzbl", "");
                    activity.getMap_lsgx().put("wlsgxtzbl", "");
                    activity.getMap_lsgx().put("zyjysbl", "");
                    activity.getMap_lsgx().put("dfjysbl", "");
                }
                // 打开 jnr，关闭 kjr
                else {
                    // Turning jnr back on only re-enables the picker; the values cleared earlier
                    // stay empty.
                    tv_lsgx.setEnabled(true);
                    switch_jnr.setswitch(true);
                    activity.getMap_lsgx().put("jnr", "Y");
                    activity.getMap_lsgx().put("kjr", "N");
                    switch_kjr.setswitch(false);
                }
            }
        });

        // "jnr" and "kjr" are always written together in this method, so when "jnr" is present
        // "kjr" is read as well.
        if (activity.getMap_lsgx().containsKey("jnr")) {
            switch_jnr.setswitch(activity.getMap_lsgx().get("jnr").equals("Y"));
            switch_kjr.setswitch(activity.getMap_lsgx().get("kjr").equals("Y"));
        } else {
            activity.getMap_lsgx().put("jnr", "Y");
            activity.getMap_lsgx().put("kjr", "N");
            switch_jnr.setswitch(true);
            switch_kjr.setswitch(false);
        }

        // The default affiliation is derived only while no name is stored. If setlsgx finds no
        // match it stores nothing, and it runs again on the next visit.
        if (!activity.getMap_lsgx().containsKey("lsgxMc")) {
            setlsgx();
        }
        //设置tv_lsgx
        tv_lsgx.setOnClickListener(new tvOnClickListener("lsgxMc", "隶属关系", tv_lsgx, activity.getDM_DJ_JFYWRLSGXLX(), activity.getMap_lsgx()));

        // Stores the shown affiliation name and presets the ratios for three known names. For
        // example, "中央" sets the central investment ratio to 100 (its watcher stores it) and
        // clears the other two. The central transaction ratio is put straight into the map as
        // "1.00", because that view has no watcher.
        tv_lsgx.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().isEmpty()) {
                    activity.getMap_lsgx().put("lsgxMc", s.toString());
                } else {
                    return;
                }
                // 按隶属关系名称（无隶属关系、中央、地方）把对应的投资比例默认为100
                if (s.toString().equals("无隶属关系")) {
                    tv_wlsgxtzbl.setText("100");
                    tv_dftzbl.setText("");
                    tv_zytzbl.setText("");
                } else if (s.toString().equals("中央")) {
                    tv_wlsgxtzbl.setText("");
                    tv_dftzbl.setText("");
                    tv_zytzbl.setText("100");
                    tv_zyjysbl.setText("1.00");
                    activity.getMap_lsgx().put("zyjysbl", "1.00");
                } else if (s.toString().equals("地方")) {
                    tv_wlsgxtzbl.setText("");
                    tv_dftzbl.setText("100");
                    tv_zytzbl.setText("");
                    tv_dfjysbl.setText("1.00");
                    activity.getMap_lsgx().put("dfjysbl", "1.00");
                }
            }
        });

        // Always true here, since "jnr" and "kjr" were written above. tv_lsgx is restored first.
        // For a known name its watcher's presets reach the map, so the ratio lines below re-read
        // those presets instead of earlier edits.
        if (activity.getMap_lsgx().size() > 0) {
            tv_lsgx.setTag(WdsbUtils.toNonNullString(activity.getMap_lsgx().get("lsgxcode")));
            tv_lsgx.setText(WdsbUtils.toNonNullString(activity.getMap_lsgx().get("lsgxMc")));
            tv_zytzbl.setText(WdsbUtils.toNonNullString(activity.getMap_lsgx().get("zytzbl")));
            tv_dftzbl.setText(WdsbUtils.toNonNullString(activity.getMap_lsgx().get("dftzbl")));
            tv_wlsgxtzbl.setText(WdsbUtils.toNonNullString(activity.getMap_lsgx().get("wlsgxtzbl")));
            tv_zyjysbl.setText(WdsbUtils.toNonNullString(activity.getMap_lsgx().get("zyjysbl")));
            tv_dfjysbl.setText(WdsbUtils.toNonNullString(activity.getMap_lsgx().get("dfjysbl")));
        }

    }

    /**
     * 费种信息 填充
     */
    private void fzxx() {
        ll_fi_fzxx.setVisibility(View.VISIBLE);

        // 费种信息
        Map<String, Object> dysmMap = new HashMap<>();
        if (nsrdjxx.getHyDm().startsWith("725")) {
            dysmMap.put("code", "725");
            dysmMap.put("text", "广告业");
        } else {
            dysmMap.put("code", "90");
            dysmMap.put("text", "娱乐业");
        }
        spinnerdysm.add(dysmMap);
        spinnerdysmname.add(dysmMap.get("text") + "");

        // 对应税目点击的方法
        tv_dysm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog returns the chosen display texts. Each text is matched back to
                // spinnerdysm to find its code, then names and codes are joined with commas and
                // the trailing comma is cut off. For example, choosing "广告业" stores dysmMc "广告业"
                // and dysmDm "725".
                MutiDialog mutiDialog = new MutiDialog(mActivity, true, "对应税目", spinnerdysmname, new MutiDialog.OnListener() {
                    @Override
                    public void onConfirm(List<String> selectCodes) {
                        StringBuffer stringBufferName = new StringBuffer();
                        StringBuffer stringBufferCode = new StringBuffer();
                        for (String code : selectCodes) {
                            stringBufferName.append(code + ",");
                            for (Map map : spinnerdysm) {
                                if (map.get("text").equals(code)) {
                                    stringBufferCode.append(map.get("code") + ",");
                                    break;
                                }
                            }
                        }
                        String s_Code = stringBufferCode.toString().substring(0, stringBufferCode.length() - 1);
                        String s_Name = stringBufferName.toString().substring(0, stringBufferName.length() - 1);
                        tv_dysm.setText(s_Name);
                        activity.getMap_fzxx().put("dysmDm", s_Code);
                        activity.getMap_fzxx().put("dysmMc", s_Name);

                        // The advertising deduction answer applies only to 广告业, so choosing code
                        // 90 clears it. Its picker also refuses to open while 娱乐业 is shown.
                        if (s_Code.equals("90")) {
                            tv_ggysfyxcekc.setText("");
                            activity.getMap_fzxx().put("ggysfyxcekc", "");
                        }
                    }
                });
                mutiDialog.show();
            }
        });

        // 广告业是否允许差额扣除 点击方法
        tv_ggysfyxcekc.setOnClickListener(new tvOnClickListener("ggysfyxcekc", "广告业是否允许差额扣除", tv_ggysfyxcekc, activity.getMap_fzxx()));
        // 征收率
        if (!activity.getMap_fzxx().containsKey("zsl")) {
            activity.getMap_fzxx().put("zsl", "3.00");
        }
        // Set before the rate watcher is attached, so this fill is not re-checked.
        tv_zsl.setText(activity.getMap_fzxx().get("zsl") + "");
        // 缴纳期限点击方法
        tv_jnqx.setOnClickListener(new tvOnClickListener("jnqxDm", "缴纳期限", tv_jnqx, activity.getDM_GY_NSQX(), activity.getMap_fzxx()));
        // 申报期限点击方法
        tv_sbqx.setOnClickListener(new tvOnClickListener("sbqxDm", "申报期限", tv_sbqx, activity.getDM_GY_SBQX(), activity.getMap_fzxx()));

        // 监听设置文本
        tv_jnqx.addTextChangedListener(new keyAddTextChangedListener("jnqxMc", activity.getMap_fzxx()));
        tv_sbqx.addTextChangedListener(new keyAddTextChangedListener("sbqxMc", activity.getMap_fzxx()));
        // Text that is not yet a number, such as "" or ".", is ignored and the map keeps the last
        // valid rate. An out-of-range value such as 150 shows a toast and resets the field to
        // "3.00". That setText fires this watcher again, and it stores "3.00".
        tv_zsl.addTextChangedListener(new DoubleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);

                // 输入尚不是完整数字（如清空）时不做校验
                double value;
                try {
                    value = Double.valueOf(s.toString());
                } catch (NumberFormatException e) {
                    return;
                }
                if (value <= 100.0 && value >= 0.0) {
                    activity.getMap_fzxx().put("zsl", s.toString());
                } else {
                    toast("征收率为不能大于100%或小于0%");
                    tv_zsl.setText("3.00");
                }
            }
        });

        if (activity.getMap_fzxx().size() > 0) {
            tv_dysm.setText(WdsbUtils.toNonNullString(activity.getMap_fzxx().get("dysmMc")));
            // The stored Y/N code is turned back into its display text; an empty answer leaves the
            // view blank.
            if (!WdsbUtils.toNonNullString(activity.getMap_fzxx().get("ggysfyxcekc")).isEmpty()) {
                String s_tv_ggysfyxcekc;
                if (activity.getMap_fzxx().get("ggysfyxcekc").equals("Y")) {
                    s_tv_ggysfyxcekc = "是";
                } else {
                    s_tv_ggysfyxcekc = "否";
                }
                tv_ggysfyxcekc.setText(s_tv_ggysfyxcekc);
            }
            tv_jnqx.setText(WdsbUtils.toNonNullString(activity.getMap_fzxx().get("jnqxMc")));
            tv_sbqx.setText(WdsbUtils.toNonNullString(activity.getMap_fzxx().get("sbqxMc")));
        }

    }

    // 判空
    private Boolean iscz() {
        // For the agent section the name is required. The landline and mobile numbers are
        // optional, but each is format-checked when it is non-empty.
        if (flag.equals("jbrxx")) {
            if (activity.getMap_jbrxx().size() == 0 || WdsbUtils.toNonNullString(activity.getMap_jbrxx().get("jbrxm")).isEmpty()) {
                toast("请填写经办人姓名");
                return false;
            }
            if (!WdsbUtils.toNonNullString(activity.getMap_jbrxx().get("jbrgddh")).isEmpty()) {
                if (!Validator.isTelephoneNumber("" + activity.getMap_jbrxx().get("jbrgddh"))) {
                    toast("经办人固定电话格式不正确");
                    return false;
                }
            }
            if (!WdsbUtils.toNonNullString(activity.getMap_jbrxx().get("jbryddh")).isEmpty()) {
                if (!Validator.isMobileNumber("" + activity.getMap_jbrxx().get("jbryddh"))) {
                    toast("经办人移动电话格式不正确");
                    return false;
                }
            }
        } else if (flag.equals("fzxx")) {
            // For the fee section the tax item, payment period and filing period names must all be
            // set; the checks run in that order and stop at the first gap. Sections other than
            // these two pass unchecked.
            if (activity.getMap_fzxx().size() <= 0) {
                toast("请填写“费种信息”");
                return false;
            } else if (WdsbUtils.toNonNullString(activity.getMap_fzxx().get("dysmMc")).isEmpty()) {
                toast("请选择对应税目");
                return false;
            } else if (WdsbUtils.toNonNullString(activity.getMap_fzxx().get("jnqxMc")).isEmpty()) {
                toast("请选择缴纳期限");
                return false;
            } else if (WdsbUtils.toNonNullString(activity.getMap_fzxx().get("sbqxMc")).isEmpty()) {
                toast("请选择申报期限");
                return false;
            }
        }
        return true;
    }

    /**
     * 隶属关系判别
     */
    List<Map<String, Object>> maps_gxList = new ArrayList<>();

    /**
     * Returns true only when some row of the mapping table has both the chosen affiliation type
     * code and the taxpayer's unit affiliation code. maps_gxList is scratch space, cleared on each
     * call. Columns are read with "" + value, so a missing column becomes "null" and matches no
     * code.
     */
    private Boolean gxdzList(String s) {
        maps_gxList.clear();
        for (Map map : activity.getCS_DJ_LSGXDZB()) {
            if (("" + map.get("JFYWRLSGXLX_DM")).equals(s)) {
                maps_gxList.add(map);
            }
        }
        //存在相关的隶属关系
        if (maps_gxList.size() > 0) {
            for (Map map : maps_gxList) {
                if (("" + map.get("DWLSGX_DM")).equals(WdsbUtils.toNonNullString((Object) nsrdjxx.getDwlsgxDm()))) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * 根据纳税人的单位隶属关系自动带出隶属关系
     */
    private void setlsgx() {
        // Fallback type "03" is used when no table row carries the taxpayer's unit affiliation
        // code. Otherwise the first matching row gives the type.
        String s = "03";
        for (Map map : activity.getCS_DJ_LSGXDZB()) {
            if (("" + map.get("DWLSGX_DM")).equals(WdsbUtils.toNonNullString((Object) nsrdjxx.getDwlsgxDm()))) {
                s = "" + map.get("JFYWRLSGXLX_DM");
                break;
            }
        }
        // Rows may use either "code"/"text" keys or the raw JFYWRLSGXLX_DM/JFYWRLSGXLXMC columns;
        // both forms are accepted. Only the first row with the type code is used.
        for (Map map : activity.getDM_DJ_JFYWRLSGXLX()) {
            String s2 = map.containsKey("code") ? WdsbUtils.toNonNullString(map.get("code")) : "" + map.get("JFYWRLSGXLX_DM");
            if (s2.equals(s)) {
                activity.getMap_lsgx().put("lsgxcode", s);
                activity.getMap_lsgx().put("lsgxMc", (map.containsKey("text") ? map.get("text").toString() : (map.get("JFYWRLSGXLXMC") + "")));
                break;
            }
        }
    }


    /**
     * 监听设置文本
     */
    class keyAddTextChangedListener implements TextWatcher {
        private String key = "";
        private Map<String, Object> map;

        public keyAddTextChangedListener(String key, Map<String, Object> map) {
            this.key = key;
            this.map = map;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every change is stored, including programmatic setText, so the map mirrors the view
            // with surrounding spaces trimmed; blank text is stored as "".
            map.put(key, s.toString().trim());
        }
    }


    /**
     * TextView点击弹出方法
     */
    class tvOnClickListener implements View.OnClickListener {
        String key;
        String title;
        TextView tv;
        Map<String, Object> map;
        /**
         * Option rows for PbUtils.showCallDmDialog; an empty list only triggers a toast.
         */
        List<Map<String, Object>> lists;

        /**
         * Uses the fragment's Y/N list as the options.
         */
        public tvOnClickListener(String key, String title, TextView tv, Map<String, Object> map) {
            this.key = key;
            this.title = title;
            this.tv = tv;
            this.map = map;
            this.lists = FunctionalItemsFragment.this.lists;
        }

        public tvOnClickListener(String key, String title, TextView tv, List<Map<String, Object>> lists, Map<String, Object> map) {
            this.key = key;
            this.title = title;
            this.tv = tv;
            this.map = map;
            this.lists = lists;
        }

        @Override
        public void onClick(View v) {
            //广告业是否允许差额扣除
            if (key.equals("ggysfyxcekc")) {
                if (tv_dysm.getText().toString().equals("娱乐业")) {
                    toast("对应税目为娱乐业，不能选择广告业是否允许差额扣除");
                    return;
                }
            }

            if (lists.size() > 0) {
                PbUtils.showCallDmDialog(mActivity, title, lists, new CallDm() {
                    @Override
                    public void onPairSelected(String key, String showName) {
                        // Only the affiliation picker has "lsgx" in its key. A choice that fails
                        // gxdzList shows an alert and stores nothing; an accepted one also records
                        // its code as lsgxcode.
                        if (tvOnClickListener.this.key.contains("lsgx")) {

                            Boolean isgx = gxdzList(key);//是否存在
                            if (!isgx) {
                                AnimDialogHelper.alertErrorMessage(mActivity, "与设立税务登记（或扣缴税款登记）中的‘隶属关系’不符。");
                                return;
                            }
                            activity.getMap_lsgx().put("lsgxcode", key);
                        }
                        // The code is stored under this picker's key first. The setText below can
                        // then replace it through a watcher; for the affiliation picker, the
                        // tv_lsgx watcher overwrites lsgxMc with the shown name.
                        map.put(tvOnClickListener.this.key, key);
                        // The tag keeps the chosen code on the view.
                        tvOnClickListener.this.tv.setTag(key);
                        tvOnClickListener.this.tv.setText(showName);
                    }
                });
            } else {
                toast("未获取到" + title + "数据");
            }

        }
    }

}

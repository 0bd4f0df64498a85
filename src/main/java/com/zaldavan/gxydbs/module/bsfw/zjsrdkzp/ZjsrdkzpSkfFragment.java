/*
 * Collects the payee's details for an added-income invoice request and keeps them in a key/value
 * map that the surrounding activity reads back. Views are injected and then seeded from the
 * activity's saved map when it has entries. Picker dialogs and dictionary queries fill the display
 * views, and text watchers copy each change into the map under fixed keys. Static lists and codes
 * shared with other screens carry the dictionary rows and the chosen codes. On confirm, the form
 * is checked, the rent period is classified into the activity's season and year flags, and the map
 * replaces the activity's saved copy before the screen closes.
 */
package com.zaldavan.gxydbs.module.bsfw.zjsrdkzp;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.param.RemoteDictTableParams;
import com.zaldavan.gxydbs.module.bsfw.common.SlswjgDiolog;
import com.zaldavan.gxydbs.module.bsfw.yjhf.ColorSwitchButton;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl.FwjgxxUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 增加所得代开增票(收款方资料）
 */
public class ZjsrdkzpSkfFragment extends BaseFragment {
    private ImageView myImageView;
    /**
     * Working copy of the payee form, keyed by short field codes such as dz, xzqh and kpfsdm. It
     * is seeded from ZjsrdkzpActivity.SKFXX in initView and copied back there on confirm.
     */
    Map<String, Object> formData = new HashMap<>(); // 增加所得代开增票表单
    private String taxpayerTypeCode;
    /**
     * Street code found by the street watcher; it is static, so a value from an earlier selection
     * stays until a new text match overwrites it.
     */
    public static String jdxzdm = "";
    /**
     * Region code from the region dialog; it filters street rows by their pcode prefix and is the
     * XZQHSZ_DM filter in the tax authority query.
     */
    public static String str = "";//选择行政区划代码
    /**
     * Tax authority code found by matching the chosen text against SWJG rows.
     */
    public static String swjgdm = "";//选择税务机关代码
    public static List<Map<String, Object>> XZQH = new ArrayList<>(); //行政区划
    public static List<Map<String, Object>> JDXZ = new ArrayList<>(); //街道乡镇
    /**
     * Replaced by each tax authority query result, then read by the tax authority watcher to turn
     * the chosen text back into a code.
     */
    public static List<Map<String, Object>> SWJG = new ArrayList<>();//税务机关
    public static List<Map<String, Object>> YHHB = new ArrayList<>(); // 银行行别
    public static List<Map<String, Object>> KPFS = new ArrayList<>(); // 开票方式
    public static List<Map<String, Object>> HWLW = new ArrayList<>(); //货物劳务
    /**
     * Bank rows for the chosen category; replaced on each query, including with an empty list when
     * the result has no rows.
     */
    public static List<Map<String, Object>> khyhList = new ArrayList<>();//开户银行

    private Nsrdjxx taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();

    /**
     * Region picker. It is kept in a field so the selection callback can dismiss it.
     */
    SlswjgDiolog taxDialog;// 行政区划对话框
    private boolean pending = false;

    //销售方基本信息UI
    @ViewInject(R.id.ed_zjsrdkfp_dz)
    private EditText addressEdit;// 地址
    @ViewInject(R.id.ed_zjsrdkfp_fwzldz)
    private EditText houseAddressEdit; //房屋坐落地址
    @ViewInject(R.id.ed_zjsrdkfp_lxdh)
    private EditText contactPhoneEdit; // 联系电话
    @ViewInject(R.id.ed_zjsrdkfp_jbr)
    private EditText operatorEdit; //经办人
    @ViewInject(R.id.tv_zjsrdkfp_khyh)
    private EditText bankEdit; //开户银行
    @ViewInject(R.id.ed_zjsrdkfp_yhhb)
    private TextView bankCategoryView; //银行行别
    @ViewInject(R.id.ed_zjsrdkfp_zh)
    private EditText accountEdit;//银行账号
    @ViewInject(R.id.tv_zjsrdkfp_xzqh)
    private TextView regionView; //行政区划
    @ViewInject(R.id.tv_zjsrdkfp_kpfs)
    private TextView invoiceTypeView; //开票方式
    @ViewInject(R.id.tv_zjsrdkfp_jdxz)
    private TextView streetView; //街道乡镇
    @ViewInject(R.id.tv_zjsrdkfp_zgsws)
    private TextView taxAuthorityView;//主管税务机关
    @ViewInject(R.id.tv_zjsrdkfp_zlyfq)
    private TextView rentStartView;//租赁月份起
    @ViewInject(R.id.tv_zjsrdkfp_zlyfz)
    private TextView rentEndView;//租赁月份止
    @ViewInject(R.id.cb_sfczfw)
    private ColorSwitchButton sfczfwSwitch; //是否出租房屋开关
    @ViewInject(R.id.cb_zjsfft)
    private ColorSwitchButton rentSwitch; //是否租金发放开关
    @ViewInject(R.id.ll_zjsrdkfp_zlyfq)
    private LinearLayout rentStartLayout; //租赁月份起布局
    @ViewInject(R.id.ll_zjsrdkfp_zlyfz)
    private LinearLayout rentEndLayout;//租赁月份止布局
    @ViewInject(R.id.ll_sfjm_layout)
    private LinearLayout exemptLayout;//是否免税布局
    /**
     * Street rows for the current region only, rebuilt from JDXZ on each click. The street watcher
     * updates formData only while this list has entries.
     */
    List<Map<String, Object>> streetItems = new ArrayList<>();//当前行政区划下的街道乡镇 用于下拉列表显示

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_zjsrdkzpskf, container,
                false);
        ViewUtils.inject(this, rootView);
        exemptLayout.setVisibility(View.GONE);
        this.myImageView = mActivity.getmMy();
        this.myImageView.setVisibility(View.GONE);
        initView();//初始化界面
        return rootView;
    }

    // 初始化界面
    private void initView() {
        setTitle("销售方基本信息");
        // Registration type code of the current user, read once per view creation.
        taxpayerTypeCode = GlobalVar.getInstance().getCurrentUser().getDjzclxDm();
        // Only natural persons may change the rental switch, region, street and tax authority; for
        // everyone else these stay disabled and keep their restored text.
        if (!GlobalVar.getInstance().isZrr()) {//非自然人
            sfczfwSwitch.setEnabled(false);//是否出租房屋按钮不可用
            regionView.setEnabled(false);//行政区划选择不可用
            streetView.setEnabled(false);//街道乡镇选择不可用
            taxAuthorityView.setEnabled(false);//主管税务机关不可用
        }
        regionView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // 街道乡镇
        streetView.addTextChangedListener(new TextWatcher() {

            // Street watcher: it is registered before the saved data is restored, so the restore
            // call to setText also runs it.
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is skipped, so clearing the street view after a new region is chosen
                // leaves the old jdxz entry in formData. validateForm checks the view, not the
                // map, so the user still has to pick again.
                if (!s.toString().isEmpty()) {
                    if (streetItems != null && streetItems.size() > 0) {
                        // Scans every row and keeps the code of the last row whose text equals the
                        // shown name. With no match, jdxzdm keeps its previous value and is stored
                        // anyway.
                        for (int i = 0; i < streetItems.size(); i++) {
                            if (streetItems.get(i).get("text").equals(s.toString())) {
                                jdxzdm = streetItems.get(i).get("code").toString();
                            }
                        }
                        formData.put("jdxz", s.toString());
                        formData.put("jdxzdm", jdxzdm);
                    }

                }
            }
        });
        // 主管税务机关
        taxAuthorityView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            // Tax authority watcher: it looks up the code for the shown name in SWJG. For natural
            // persons it also asks the dictionary for the parent authority code.
            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().isEmpty()) {
                    // Right after a restore, SWJG may still be empty. In that case the watcher
                    // writes nothing, and formData keeps the restored zgsws values.
                    if (SWJG != null && SWJG.size() > 0) {
                        for (int i = 0; i < SWJG.size(); i++) {
                            if (SWJG.get(i).get("text").equals(s.toString())) {
                                swjgdm = SWJG.get(i).get("code").toString();
                            }
                        }
                        formData.put("zgsws", s.toString());
                        formData.put("zgswsdm", swjgdm);
                        if (GlobalVar.getInstance().isZrr()) {
                            // Asynchronous lookup of the first dm_gy_swjg row whose swjg_dm equals
                            // the chosen code. Its callback sets zgswj_dm some time after the text
                            // change.
                            DMUtils.queryFirstDictRow(mActivity, "dm_gy_swjg", "swjg_dm", swjgdm, new CallbackWithObjectHandler() {

                                @Override
                                public void onCallback(Object result) {
                                    // Uses the row's pcode when it is present. An empty or missing
                                    // pcode falls back to the chosen code itself, so zgswj_dm is
                                    // always filled.
                                    String pswjgdm = WdsbUtils.toNonNullString(((Map) result).get("pcode"));
                                    formData.put("zgswj_dm", pswjgdm.isEmpty() ? swjgdm : pswjgdm);
                                }
                            });
                        }
                    }

                }

            }
        });
        // Records the rental-house choice as the literal strings "是" or "否", which is the form
        // used when the saved map is restored and compared.
        sfczfwSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {

                    formData.put("cb_sfczfw", "是");
                } else {
                    formData.put("cb_sfczfw", "否");
                }

            }
        });
        // The rent-paid switch also shows or hides the two rent month rows. validateForm checks
        // those months only when this value is "是".
        rentSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {

                    formData.put("cb_zjsfft", "是");
                    rentStartLayout.setVisibility(View.VISIBLE);
                    rentEndLayout.setVisibility(View.VISIBLE);
                } else {
                    formData.put("cb_zjsfft", "否");
                    rentStartLayout.setVisibility(View.GONE);
                    rentEndLayout.setVisibility(View.GONE);
                }
            }
        });

        // Restores a previously confirmed form. putAll copies every saved key first, so keys that
        // have no view, such as the codes, survive even when no watcher fires.
        if (ZjsrdkzpActivity.SKFXX != null && ZjsrdkzpActivity.SKFXX.size() > 0) {//销售方资料有数据
            formData.putAll(ZjsrdkzpActivity.SKFXX);
            if (formData.containsKey("fwzldz"))//房屋坐落地址
                houseAddressEdit.setText(FwjgxxUtils.getInstance().cleanString(formData.get("fwzldz")));
            if (formData.containsKey("skflxdh"))//收款方联系电话
                contactPhoneEdit.setText(FwjgxxUtils.getInstance().cleanString(formData.get("skflxdh")));

            // Region, street and tax authority watchers already exist at this point, so setting
            // their text runs them. The invoice type, bank, rent month and edit text watchers are
            // registered later, so restoring those fields does not run them.
            if (formData.containsKey("xzqh"))//行政区划
                regionView.setText(FwjgxxUtils.getInstance().cleanString(formData.get("xzqh")));

            if (formData.containsKey("jdxz"))//街道乡镇
                streetView.setText(FwjgxxUtils.getInstance().cleanString(formData.get("jdxz")));

            if (formData.containsKey("dz"))//地址
                addressEdit.setText(FwjgxxUtils.getInstance().cleanString(formData.get("dz")));

            if (formData.containsKey("zgsws"))//主管税务所
                taxAuthorityView.setText(FwjgxxUtils.getInstance().cleanString(formData.get("zgsws")));

            if (formData.containsKey("kpfs"))//开票方式
                invoiceTypeView.setText(FwjgxxUtils.getInstance().cleanString(formData.get("kpfs")));

            // These fields are set only when the stored value is non-null; the earlier keys are
            // set whenever present.
            if (formData.containsKey("jbr") && !(formData.get("jbr") == null))//经办人
                operatorEdit.setText(FwjgxxUtils.getInstance().cleanString(formData.get("jbr")));

            if (formData.containsKey("zlyfq") && !(formData.get("zlyfq") == null))//租赁月份起
                rentStartView.setText(FwjgxxUtils.getInstance().cleanString(formData.get("zlyfq")));

            if (formData.containsKey("zlyfz") && !(formData.get("zlyfz") == null))//租赁月份止
                rentEndView.setText(FwjgxxUtils.getInstance().cleanString(formData.get("zlyfz")));

            if (formData.containsKey("zh") && !(formData.get("zh") == null))//银行账号
                accountEdit.setText(FwjgxxUtils.getInstance().cleanString(formData.get("zh")));

            if (formData.containsKey("yhhb") && !(formData.get("yhhb") == null))//银行行别
                bankCategoryView.setText(FwjgxxUtils.getInstance().cleanString(formData.get("yhhb")));

            if (formData.containsKey("khyh") && !(formData.get("khyh") == null))//开户银行
                bankEdit.setText(FwjgxxUtils.getInstance().cleanString(formData.get("khyh")));

            // Only the exact string "是" checks the switch; any other stored value unchecks it.
            if (formData.containsKey("cb_sfczfw")) {//是否出租房屋
                if (formData.get("cb_sfczfw").toString().equals("是"))
                    sfczfwSwitch.setChecked(true);
                else
                    sfczfwSwitch.setChecked(false);
            }

            if (formData.containsKey("cb_zjsfft")) {//是否房租发放
                if (formData.get("cb_zjsfft").toString().equals("是"))
                    rentSwitch.setChecked(true);
                else
                    rentSwitch.setChecked(false);
            }
        } else {//初始化默认值
            // With no saved data, the map starts with rent paid "否" and rental house "是". The
            // switches themselves are not set here.
            formData.put("cb_zjsfft", "否");
            formData.put("cb_sfczfw", "是");
        }
        //开票方式
        invoiceTypeView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            // Invoice type watcher: the view's tag holds the type code and its text holds the
            // name. When the code differs from the stored kpfsdm, the goods and services amounts
            // the activity keeps are reset.
            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().isEmpty()) {
                    // Comparing against the stored code means picking the same type again leaves
                    // the goods and services data untouched. A first pick on an empty form always
                    // differs, because kpfsdm is absent.
                    if (!invoiceTypeView.getTag().toString().equals(formData.get("kpfsdm"))) {

                        // Both code branches blank the same five amount keys and mark the goods
                        // and services page as incomplete. They differ only in the rental switch:
                        // code "01" re-enables it, while any other code unchecks and disables it.
                        if (invoiceTypeView.getTag().toString().equals("01")) {
                            ZjsrdkzpActivity.LWHWXX.put("sl", "");
                            ZjsrdkzpActivity.LWHWXX.put("dj", "");
                            ZjsrdkzpActivity.LWHWXX.put("hsxse", "");
                            ZjsrdkzpActivity.LWHWXX.put("kce", "");
                            ZjsrdkzpActivity.LWHWXX.put("fpkjje", "");
                            sfczfwSwitch.setEnabled(true);
                            ZjsrdkzpActivity.ISLwhwxx = false;
                        }
                        if (!invoiceTypeView.getTag().toString().equals("01")) {
                            ZjsrdkzpActivity.LWHWXX.put("sl", "");
                            ZjsrdkzpActivity.LWHWXX.put("dj", "");
                            ZjsrdkzpActivity.LWHWXX.put("hsxse", "");
                            ZjsrdkzpActivity.LWHWXX.put("kce", "");
                            ZjsrdkzpActivity.LWHWXX.put("fpkjje", "");
                            sfczfwSwitch.setChecked(false);
                            sfczfwSwitch.setEnabled(false);
                            ZjsrdkzpActivity.ISLwhwxx = false;
                        }
                    }
                    // Name and code are stored after the reset check, so the next change compares
                    // against this pick.
                    formData.put("kpfs", s.toString());
                    formData.put("kpfsdm", invoiceTypeView.getTag().toString());
                }
            }
        });
        //其他输入框内容改变事件
        houseAddressEdit.addTextChangedListener(new newTextWatcher(houseAddressEdit));
        // One shared watcher class routes the plain edit boxes to their map keys by object
        // identity.
        contactPhoneEdit.addTextChangedListener(new newTextWatcher(contactPhoneEdit));
        operatorEdit.addTextChangedListener(new newTextWatcher(operatorEdit));
        addressEdit.addTextChangedListener(new newTextWatcher(addressEdit));
        accountEdit.addTextChangedListener(new newTextWatcher(accountEdit));
        //银行行别
        bankCategoryView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            // Stores both the category name and its code from the view's tag. The code is the
            // YHHB_DM filter used later by the bank query.
            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().isEmpty()) {
                    formData.put("yhhb", bankCategoryView.getText().toString());//银行行别名称
                    formData.put("yhhbdm", bankCategoryView.getTag().toString());//银行行别代码

                }
            }
        });
        //开户银行
        bankEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().isEmpty()) {
                    formData.put("khyh", s.toString());
                    // A bank typed by hand leaves the tag null, so khyhdm is stored as an empty
                    // string instead of failing.
                    formData.put("khyhdm", bankEdit.getTag() == null ? "" : bankEdit.getTag().toString());
                }
            }
        });

        //租赁月份起
        rentStartView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            // The start and end months are stored only when non-empty, so clearing a month keeps
            // its last value in formData.
            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().isEmpty()) {
                    formData.put("zlyfq", s.toString());
                }
            }
        });
        //租赁月份止
        rentEndView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().isEmpty()) {
                    formData.put("zlyfz", s.toString());
                }
            }
        });
    }


    // 监听点击
    @OnClick(value = {R.id.btn_sure, R.id.ed_zjsrdkfp_yhhb, R.id.tv_zjsrdkfp_jdxz, R.id.tv_zjsrdkfp_khyh,
            R.id.tv_zjsrdkfp_kpfs, R.id.tv_zjsrdkfp_xzqh, R.id.tv_zjsrdkfp_zgsws, R.id.tv_zjsrdkfp_zlyfq, R.id.tv_zjsrdkfp_zlyfz})

    public void onbtnClick(View view) {
        // Each field click opens its own picker. Pickers that depend on another field return early
        // with a toast when that field is empty.
        switch (view.getId()) {
            case R.id.btn_sure:// 确定
                // Confirm: only a form that passes validation replaces the activity's saved copy.
                // That copy is the source initView restores from next time.
                if (validateForm()) {
                    if (ZjsrdkzpActivity.SKFXX != null) {
                        ZjsrdkzpActivity.SKFXX.clear();
                    }
                    // Replaces the saved entries rather than merging with them, so keys absent
                    // from formData do not survive. ISSkfxx then marks this section as filled for
                    // the activity.
                    ZjsrdkzpActivity.SKFXX.putAll(formData);
                    ZjsrdkzpActivity.ISSkfxx = true;
                    mActivity.onBackPressed();// 关闭当前界面，并且退回上一个界面
                }
                break;

            case R.id.ed_zjsrdkfp_yhhb://银行行别选择
                // The two setText calls run right after the dialog opens, before any choice is
                // made. The old category is blanked on screen, but its watcher ignores empty text
                // and keeps yhhb in formData. accountEdit's watcher does store the empty zh, so
                // the account must be entered again.
                if (YHHB.size() > 0) {
                    PbUtils.showTcxsDialog(mActivity, "银行行别", bankCategoryView, YHHB);
                    bankCategoryView.setText("");
                    accountEdit.setText("");
                } else {
                    toast("银行行别没有数据");
                }
                break;
            case R.id.tv_zjsrdkfp_jdxz://街道乡镇
                //判断行政区划是否有数据
                if (regionView.getText().equals("")) {
                    toast("请选择行政区划！");
                    return;
                }
                // Rebuilds the street list on every open. It keeps JDXZ rows whose pcode, cut to
                // its first 6 characters, equals the region code in str, and stores that
                // 6-character prefix as the row's pcode.
                streetItems.clear();
                if (JDXZ.size() > 0) {
                    //匹配当前选择行政区划
                    for (int i = 0; i < JDXZ.size(); i++) {
                        if (str.equals(JDXZ.get(i).get("pcode").toString().substring(0, 6))) {
                            Map<String, Object> item = new HashMap<>();
                            item.put("code", JDXZ.get(i).get("code").toString());
                            item.put("pcode", JDXZ.get(i).get("pcode").toString().substring(0, 6));
                            item.put("text", JDXZ.get(i).get("text").toString());
                            streetItems.add(item);
                        }
                    }
                    // The same streetItems list is what the street watcher later searches to turn
                    // the picked name into jdxzdm.
                    PbUtils.showTcxsDialog(mActivity, "街道乡镇", streetView, streetItems);
                } else {
                    toast("街道乡镇没有数据");
                }
                break;
            case R.id.tv_zjsrdkfp_khyh: {//开户银行
                if (bankCategoryView.getText().equals("")) {
                    toast("请选择银行行别！");
                    return;
                }
                // A progress dialog covers the asynchronous dictionary request and is dismissed on
                // both the empty and the filled path.
                AnimDialogHelper.alertProgressMessage(mActivity);
                //从数据字典中请求所选银行行别下的开户银行
                DMUtils.queryDictsWithSharedName(mActivity, RemoteDictTableParams.dictTableName, new String[]{"YHHB_DM"}, new List[]{Arrays.asList(formData.get("yhhbdm"))}, new CallbackWithObjectHandler() {

                    @Override
                    public void onCallback(Object result) {
                        Map<String, Object> mapResult = (Map<String, Object>) result;
                        // A missing table key in the result becomes an empty list, so the size
                        // check below never sees null from this path.
                        khyhList = mapResult.containsKey(RemoteDictTableParams.dictTableName) ? (List<Map<String, Object>>) mapResult.get(RemoteDictTableParams.dictTableName) : new ArrayList<Map<String, Object>>();
                        // No rows: bankEdit is an EditText, so the user can still type the bank
                        // name. Its watcher then stores an empty khyhdm.
                        if (khyhList.size() == 0) {
                            AnimDialogHelper.dismiss();
                            toast("开户银行没有数据,请手工填写");
                            return;
                        }

                        PbUtils.showTcxsDialog(mActivity, "开户银行", bankEdit, khyhList);
                        AnimDialogHelper.dismiss();
                    }
                });
            }
            break;
            case R.id.tv_zjsrdkfp_kpfs://开票方式
                // The select dialog sets the view's text and tag. The invoice type watcher reacts
                // to the change.
                PbUtils.showSelectDialog(mActivity, invoiceTypeView, KPFS);
                break;
            case R.id.tv_zjsrdkfp_xzqh: {//行政区划
                // Starts from an empty list; the callback gets the chosen path text and the region
                // code.
                taxDialog = new SlswjgDiolog(mActivity, new ArrayList<>(),
                        new SlswjgDiolog.OngetSwjgListener() {

                            @Override
                            public void onRegionSelected(String swjg, String swjgdm) {
                                // An empty selection clears the shown region and its tag, but
                                // leaves str and the stored xzqh values as they were.
                                if (swjg.equals("")) {
                                    regionView.setText("");
                                    regionView.setTag("");
                                } else {
                                    // The text is split on "/" and the second part is shown; for
                                    // "A/B" the view shows "B". Street and tax authority views are
                                    // cleared because they depend on the region, and empty text
                                    // does not update formData.
                                    String[] swjgArray = swjg.split("/");
                                    regionView.setText(swjgArray[1]);
                                    regionView.setTag("");
                                    streetView.setText("");
                                    taxAuthorityView.setText("");
                                    // Sets the shared region code used by the street filter and
                                    // the tax authority query, before storing it in the form.
                                    str = swjgdm;
                                    formData.put("xzqh", swjgArray[1]);
                                    formData.put("xzqhdm", str);
                                    taxDialog.dismiss();
                                }
                            }
                        }, 2);
                taxDialog.show();
            }
            break;
            case R.id.tv_zjsrdkfp_zgsws://主管税务机关
                //判断行政区划是否有数据
                if (regionView.getText().equals("")) {
                    toast("请选择行政区划！");
                    return;
                }
                // Asks dm_gy_swjg for authorities with BSFWTBZ equal to Y whose region code
                // XZQHSZ_DM equals str.
                AnimDialogHelper.alertProgressMessage(mActivity);
                //从数据字典中请求所选行政区划下的税务机关 BSFWTBZ=Y
                DMUtils.queryDictsWithSharedName(mActivity, "dm_gy_swjg", new String[]{"BSFWTBZ", "XZQHSZ_DM"},
                        new List[]{Arrays.asList(new String[]{"Y"}), Arrays.asList(new String[]{str})}, new CallbackWithObjectHandler() {

                            @Override
                            public void onCallback(Object result) {
                                Map<String, Object> mapResult = (Map<String, Object>) result;
                                // The result replaces the static SWJG before the dialog opens, so
                                // the watcher matches the picked name against this same list.
                                SWJG = mapResult.containsKey("dm_gy_swjg") ? (List<Map<String, Object>>) mapResult.get("dm_gy_swjg") : new ArrayList<Map<String, Object>>();
                                if (SWJG.size() > 0) {
                                    PbUtils.showTcxsDialog(mActivity, "税务机关", taxAuthorityView, SWJG);
                                    AnimDialogHelper.dismiss();
                                } else {
                                    AnimDialogHelper.dismiss();
                                    toast("税务机关没有数据");
                                }

                            }
                        });
                break;

            case R.id.tv_zjsrdkfp_zlyfq: {//租赁月份起
                // Both month views use the same DateUtils picker. The chosen value becomes the
                // view text that validateForm parses.
                showDatePicker(rentStartView);
            }
            break;
            case R.id.tv_zjsrdkfp_zlyfz: {//租赁月份止
                if (rentStartView.getText() != null) {
                    showDatePicker(rentEndView);
                } else toast("请首先填写租赁月份起");
            }
            break;
            default:
                break;
        }
    }

    /**
     * 显示日期选择控件
     */
    private void showDatePicker(TextView v) {
        // Passes null as the second argument; the picker writes the chosen date into v.
        DateUtils.showDatePicker(mActivity, null, v);
    }

    /**
     * description: 保存或提交数据时数据校验<br>
     */
    private Boolean validateForm() {
        // Checks required fields in screen order and stops at the first empty one with its own
        // message. Operator and bank fields are not checked.
        if (addressEdit.getText().toString().isEmpty()) {
            toast("地址不能为空");
            return false;
        }
        if (houseAddressEdit.getText().toString().isEmpty()) {
            toast("房屋坐落地址不能为空");
            return false;
        }
        if (contactPhoneEdit.getText().toString().isEmpty()) {
            toast("收款方联系电话不能为空");
            return false;
        }
        if (regionView.getText().toString().isEmpty()) {
            toast("行政区划不能为空");
            return false;
        }
        if (streetView.getText().toString().isEmpty()) {
            toast("街道乡镇不能为空");
            return false;
        }
        if (taxAuthorityView.getText().toString().isEmpty()) {
            toast("主管税务所不能为空");
            return false;
        }
        // The rent period is checked only when rent paid is "是". Besides checking it, this block
        // sets ZjsrdkzpActivity.ISSeason and ISYear as a side effect, and those flags stay as they
        // were when rent is not paid.
        if (formData.containsKey("cb_zjsfft")) {
            if ("是".equals(formData.get("cb_zjsfft").toString())) {
                if (rentStartView.getText().toString().isEmpty()) {
                    toast("租赁月份起不能为空");
                    return false;
                }
                if (rentEndView.getText().toString().isEmpty()) {
                    toast("租赁月份止不能为空");
                    return false;
                }
                Date sDate = DateUtils.parseDate(rentStartView.getText() + "");
                Date eDate = DateUtils.parseDate(rentEndView.getText() + "");
                // An end month earlier than the start is rejected. Equal dates pass and count as a
                // one-month span.
                if (eDate.before(sDate)) {
                    toast("租赁月份止需大于租赁月份起");
                    return false;
                }
                // Date.getMonth is zero-based, so January is 0 and the quarter starts are 0, 3, 6
                // and 9.
                int endMonth = eDate.getMonth();
                int startMonth = sDate.getMonth();
                // Year difference taken from Date.getYear; only the same-order branch below uses
                // it.
                int yearNum = eDate.getYear() - sDate.getYear();//起止相差的年数
                if (endMonth >= startMonth) {
                    // Inclusive month count: start April (3) to end June (5) gives 5 - 3 + 1 = 3.
                    int num = eDate.getMonth() - sDate.getMonth() + 1;
                    // A single month within one year clears both flags.
                    if (num == 1 && yearNum == 0) {//一个月
                        ZjsrdkzpActivity.ISSeason = false;
                        ZjsrdkzpActivity.ISYear = false;
                    } else if (num % 3 == 0 && yearNum == 0) {
                        if (num % 12 == 0) {
                            //一年
                            if (startMonth == 0)
                                ZjsrdkzpActivity.ISYear = true;
                            else
                                ZjsrdkzpActivity.ISYear = false;

                            if (startMonth == 0 || startMonth == 3 || startMonth == 6 || startMonth == 9)
                                ZjsrdkzpActivity.ISSeason = true;
                            else
                                ZjsrdkzpActivity.ISSeason = false;

                        } else {
                            //季度
                            ZjsrdkzpActivity.ISYear = false;
                            // For 3, 6 or 9 months, the season flag depends only on the start
                            // month. April to June (3 to 5) sets it, while May to July (4 to 6)
                            // gives num 3 but start 4, so it clears.
                            if (startMonth == 0 || startMonth == 3 || startMonth == 6 || startMonth == 9) {
                                ZjsrdkzpActivity.ISSeason = true;
                            } else {
                                ZjsrdkzpActivity.ISSeason = false;
                            }
                        }
                    } else {
                        // Reached by spans that are neither a single month nor a quarter multiple
                        // within one year, or by any span that crosses years. January of one year
                        // to December of the next gives yearNum 1 and num 12, so the num == 12
                        // test sets both flags. Other spans fall to the last branch and clear
                        // both.
                        if (num == 0) {//0个月
                            if (startMonth == 0)
                                ZjsrdkzpActivity.ISYear = true;
                            else
                                ZjsrdkzpActivity.ISYear = false;

                            if (startMonth == 0 || startMonth == 3 || startMonth == 6 || startMonth == 9)
                                ZjsrdkzpActivity.ISSeason = true;
                            else
                                ZjsrdkzpActivity.ISSeason = false;
                        } else if (num == 12) {
                            if (startMonth == 0)
                                ZjsrdkzpActivity.ISYear = true;
                            else
                                ZjsrdkzpActivity.ISYear = false;

                            if (startMonth == 0 || startMonth == 3 || startMonth == 6 || startMonth == 9)
                                ZjsrdkzpActivity.ISSeason = true;
                            else
                                ZjsrdkzpActivity.ISSeason = false;
                        } else {
                            ZjsrdkzpActivity.ISYear = false;
                            ZjsrdkzpActivity.ISSeason = false;
                        }
                    }
                } else {
                    // The end month is before the start month, so the span wraps past December:
                    // start October (9) to end February (1) gives 1 - 9 + 13 = 5 months. The year
                    // difference is not used in this branch.
                    int month = eDate.getMonth() - sDate.getMonth() + 13;
                    if (month % 3 == 0) {
                        // A count of 12 here needs an end month one before the start, such as
                        // April (3) to March (2). The start cannot be January in this branch, so
                        // ISYear always ends false, and ISSeason follows the start month.
                        if (month % 12 == 0) {
                            //一年
                            if (startMonth == 0)
                                ZjsrdkzpActivity.ISYear = true;
                            else
                                ZjsrdkzpActivity.ISYear = false;

                            if (startMonth == 0 || startMonth == 3 || startMonth == 6 || startMonth == 9)
                                ZjsrdkzpActivity.ISSeason = true;
                            else
                                ZjsrdkzpActivity.ISSeason = false;
                        } else {
                            ZjsrdkzpActivity.ISYear = false;
                            // 3, 6 or 9 wrapped months: July (6) to March (2) gives 9, and the
                            // July start sets ISSeason.
                            if (startMonth == 0 || startMonth == 3 || startMonth == 6 || startMonth == 9) {
                                ZjsrdkzpActivity.ISSeason = true;
                            } else {
                                ZjsrdkzpActivity.ISSeason = false;
                            }
                        }
                    } else {
                        // A wrapped count that is not a multiple of 3, such as the 5 months from
                        // October to February, clears both flags.
                        ZjsrdkzpActivity.ISSeason = false;
                        ZjsrdkzpActivity.ISYear = false;
                    }
                }
            }
        }


        // Every form that passes the empty-field and order checks returns true. The period
        // classification only adjusts the activity flags and never rejects.
        return true;
    }


    // newTextWatcher类是用来监听输入框
    class newTextWatcher implements TextWatcher {
        /**
         * The box this watcher was built for. afterTextChanged compares it by reference to decide
         * which map key to write.
         */
        private EditText watchedEditText;

        public newTextWatcher(EditText watchedEditText) {
            this.watchedEditText = watchedEditText;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Stores trimmed text and keeps empty values. Clearing a box therefore writes an empty
            // string instead of keeping the old entry, unlike the picker watchers.
            String text = s.toString().trim();

            if (watchedEditText == houseAddressEdit) {
                formData.put("fwzldz", text);
            } else if (watchedEditText == contactPhoneEdit) {
                formData.put("skflxdh", text);
            } else if (watchedEditText == operatorEdit) {
                formData.put("jbr", text);
            } else if (watchedEditText == addressEdit) {
                formData.put("dz", text);
            } else if (watchedEditText == accountEdit) {
                formData.put("zh", text);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}

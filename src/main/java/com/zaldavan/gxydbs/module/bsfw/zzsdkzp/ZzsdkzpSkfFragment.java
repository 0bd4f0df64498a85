/*
 * Runs a fill-in form for seller details inside a host activity and keeps every edit in the
 * formData map as text plus code pairs, taking each code from the picked view's tag.
 * createViewImpl injects the views and then calls initView, which sets visibility and defaults,
 * adds listeners, and refills the views from ZzsdkzpActivity.SKFXX. The tax office and bank
 * pickers load their options through asynchronous DMUtils queries, while other pickers read static
 * lists that this class does not fill. On confirm, validateInput checks the fields and sets the
 * activity's ISSeason and ISYear flags; formData is then copied into SKFXX, ISSkfxx is set and the
 * fragment goes back. Watchers added before the refill run during it, and those added after it do
 * not.
 */
package com.zaldavan.gxydbs.module.bsfw.zzsdkzp;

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
 * 销售方基本信息
 */
public class ZzsdkzpSkfFragment extends BaseFragment {
    /**
     * Header image owned by the host activity, fetched and hidden each time the view is created.
     */
    private ImageView headerImage;
    /**
     * Kept as a field so the region callback can dismiss the same dialog it was created with.
     */
    SlswjgDiolog swjgDialog;
    @ViewInject(R.id.tv_zjsrdkfp_sfzjlx)
    private TextView sfzjlxText;
    @ViewInject(R.id.ed_zjsrdkfp_dz)
    private EditText dzEdit;
    @ViewInject(R.id.ed_zjsrdkfp_fwzldz)
    private EditText fwzldzEdit;
    @ViewInject(R.id.ed_zjsrdkfp_lxdh)
    private EditText lxdhEdit;
    @ViewInject(R.id.ed_zjsrdkfp_jbr)
    private EditText jbrEdit;
    @ViewInject(R.id.tv_zjsrdkfp_khyh)
    private EditText khyhEdit;
    @ViewInject(R.id.ed_zjsrdkfp_yhhb)
    private TextView yhhbText;
    @ViewInject(R.id.ed_zjsrdkfp_zh)
    private EditText zhEdit;
    @ViewInject(R.id.tv_zjsrdkfp_xzqh)
    private TextView xzqhText;
    @ViewInject(R.id.tv_zjsrdkfp_kpfs)
    private TextView kpfsText;
    @ViewInject(R.id.tv_zjsrdkfp_jdxz)
    private TextView jdxzText;
    @ViewInject(R.id.tv_zjsrdkfp_zgsws)
    private TextView zgswsText;
    @ViewInject(R.id.tv_zjsrdkfp_zlyfq)
    private TextView zlyfqText;
    @ViewInject(R.id.tv_zjsrdkfp_zlyfz)
    private TextView zlyfzText;
    @ViewInject(R.id.cb_sfczfw)
    private ColorSwitchButton sfczfwSwitch;
    @ViewInject(R.id.cb_zjsfft)
    private ColorSwitchButton zjsfftSwitch;
    @ViewInject(R.id.ll_zjsrdkfp_zlyfq)
    private LinearLayout zlyfqLayout;
    @ViewInject(R.id.ll_zjsrdkfp_zlyfz)
    private LinearLayout zlyfzLayout;
    @ViewInject(R.id.ll_sfczfw)
    private LinearLayout sfczfwLayout;
    @ViewInject(R.id.ll_fwzldz)
    private LinearLayout fwzldzLayout;

    @ViewInject(R.id.tv_sfjm)
    private TextView sfjmText;
    @ViewInject(R.id.ll_sfjm_layout)
    private LinearLayout sfjmLayout;

    /**
     * Working copy of the form, keyed by field name with a matching "...dm" code key where one
     * exists; it is copied into SKFXX only when validation passes.
     */
    Map<String, Object> formData = new HashMap<String, Object>();
    private Nsrdjxx taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();
    private boolean isLoaded = false;

    /**
     * Static code holders shared by every instance and written by the watchers and the region
     * callback; str is the selected region code that filters the street list and the tax office
     * query.
     */
    public static String jdxzdm = "";//街道乡镇代码
    public static String str = "";//行政区划代码
    public static String swjgdm = "";//税务机关代码
    /**
     * Static dictionaries: JDXZ, YHHB, KPFS and SFZJLX are only read here, while SWJG and khyhList
     * are replaced by query results in onbtnClick.
     */
    public static List<Map<String, Object>> XZQH = new ArrayList<Map<String, Object>>();//行政区划数据字典
    public static List<Map<String, Object>> JDXZ = new ArrayList<Map<String, Object>>();//街道乡镇数据字典
    public static List<Map<String, Object>> SWJG = new ArrayList<Map<String, Object>>();//税务机关数据字典
    public static List<Map<String, Object>> YHHB = new ArrayList<Map<String, Object>>();//银行行别数据字典
    public static List<Map<String, Object>> KPFS = new ArrayList<Map<String, Object>>();//开票方式
    public static List<Map<String, Object>> HWLW = new ArrayList<Map<String, Object>>();//销售的是什么货物或劳务
    public static List<Map<String, Object>> SFZJLX = new ArrayList<Map<String, Object>>();//身份证件类型
    public static List<Map<String, Object>> khyhList = new ArrayList<Map<String, Object>>();//开户银行

    /**
     * Rebuilt from JDXZ on each street picker click, and then read by the street watcher to turn
     * the chosen text back into a code.
     */
    List<Map<String, Object>> jdxzOptions = new ArrayList<>();
    /**
     * Holds the two options for the reduced-rate picker, built in initView.
     */
    List<Map<String, Object>> yesNoOptions = new ArrayList<>();//是否

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_zjsrdkzpskf,
                container, false);
        // Must run before initView, which uses the @ViewInject fields directly; without it those
        // fields are null.
        ViewUtils.inject(this, view);
        headerImage = this.mActivity.getmMy();
        headerImage.setVisibility(View.GONE);
        initView();
        return view;
    }

    /**
     * Wiring order matters: the switch, street and tax office listeners are added before saved
     * data is restored, so the refill runs them, while the invoicing method, bank and month
     * watchers are added after it and stay silent during the refill.
     */
    private void initView() {
        setTitle("销售方基本信息");
        //判断是否展示减免
        if(GlobalVar.getInstance().getXtcs().getYQJS().equals("Y")){
            // The reduced-rate row shows only when the system parameter YQJS is "Y"; on confirm
            // the same test decides whether sfja1 comes from this text or is fixed to "否".
            sfjmLayout.setVisibility(View.VISIBLE);
        }else{
            sfjmLayout.setVisibility(View.GONE);
        }
        // 主管税务所
        formData.put("zgswj_dm", GlobalVar.isZrr() ? "" : GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm());
        // 是否减免
        Map yesMap = new HashMap();
        // Code "0" means 是 and "1" means 否; only the text is stored later, as sfja1.
        yesMap.put("code", "0");
        yesMap.put("text", "是");
        yesNoOptions.add(yesMap);
        Map noMap = new HashMap();
        noMap.put("code", "1");
        noMap.put("text", "否");
        yesNoOptions.add(noMap);

        //选择减免
        sfjmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the two-entry yes/no list as the choices for the reduced-rate field.
                PbUtils.showSelectDialog(getActivity(), sfjmText, yesNoOptions);
            }
        });
        // For a non natural person the location pickers are disabled, and zgswj_dm keeps the
        // registered tax office code set just above, since the tax office watcher recomputes it
        // only for natural persons.
        if (!GlobalVar.isZrr()) {//非自然人不可修改所在地信息
            sfczfwSwitch.setEnabled(false);
            xzqhText.setEnabled(false);
            jdxzText.setEnabled(false);
            zgswsText.setEnabled(false);
        }
        //隐藏是否超范围
        sfczfwLayout.setVisibility(View.GONE);
        // Both rows are hidden for every user, but the out-of-scope switch still writes cb_sfczfw
        // through its listener.
        fwzldzLayout.setVisibility(View.GONE);
        //行政区划改变
        xzqhText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Empty on purpose: region text and code are stored by the region dialog callback, not
            // here.
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //街道乡镇改变
        jdxzText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text is ignored, so clearing the street after a region change leaves the
                // old jdxz and jdxzdm in formData. The code comes from an exact text match in
                // jdxzOptions, and with several matches the last one wins. With no match, the
                // static jdxzdm keeps its previous value.
                if (!(editable + "").isEmpty() && jdxzOptions != null && jdxzOptions.size() > 0) {
                    for (int i = 0; i < jdxzOptions.size(); i++) {
                        if (jdxzOptions.get(i).get("text").equals(editable + "")) {
                            jdxzdm = jdxzOptions.get(i).get("code") + "";
                        }
                    }
                    //保存界面录入的数据
                    formData.put("jdxz", editable + "");
                    formData.put("jdxzdm", jdxzdm);
                }
            }
        });
        //主管税务所/分局
        zgswsText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same lookup as for streets, but against the static SWJG list loaded by the tax
                // office picker. Empty text is skipped, and an unmatched name leaves swjgdm at its
                // earlier value.
                if (!(editable + "").isEmpty() && SWJG != null && SWJG.size() > 0) {
                    for (int i = 0; i < SWJG.size(); i++) {
                        if (SWJG.get(i).get("text").equals(editable + "")) {
                            swjgdm = SWJG.get(i).get("code") + "";
                        }
                    }
                    //保存界面录入的数据
                    formData.put("zgsws", editable + "");
                    formData.put("zgswsdm", swjgdm);
                    //自然人取上级税务机关，无上级时取自身
                    if (GlobalVar.isZrr()) {
                    	// The query is asynchronous, so zgswj_dm is updated only after this
                    	// watcher has returned. Example: a row whose pcode is empty stores swjgdm
                    	// itself; otherwise the parent office code is stored.
                    	DMUtils.queryFirstDictRow(mActivity, "dm_gy_swjg", "swjg_dm", swjgdm, new CallbackWithObjectHandler() {
                            @Override
                            public void onCallback(Object obj) {
                                Map<String, Object> item = (Map<String, Object>) obj;
                                // The parent code goes through WdsbUtils to become a string before
                                // the emptiness test below.
                                String pcode = WdsbUtils.toNonNullString(item.get("pcode"));
                                formData.put("zgswj_dm", pcode.isEmpty() ? swjgdm : pcode);
                            }
                        });
                    }
                }
            }
        });
        //是否超范围
        sfczfwSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is stored as the text 是 or 否, not a boolean; both the refill and
                // validation compare against "是".
                if (isChecked) {
                    formData.put("cb_sfczfw", "是");
                } else {
                    formData.put("cb_sfczfw", "否");
                }
            }
        });
        //切换租赁月份的显示
        zjsfftSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Besides the flag, this shows or hides the two lease month rows; validateInput
                // checks those months only while the flag is 是.
                if (isChecked) {
                    formData.put("cb_zjsfft", "是");
                    zlyfqLayout.setVisibility(View.VISIBLE);
                    zlyfzLayout.setVisibility(View.VISIBLE);
                } else {
                    formData.put("cb_zjsfft", "否");
                    zlyfqLayout.setVisibility(View.GONE);
                    zlyfzLayout.setVisibility(View.GONE);
                }
            }
        });
        //回显
        if (ZzsdkzpActivity.SKFXX != null && ZzsdkzpActivity.SKFXX.size() > 0) {
            // putAll runs first so that keys no view rewrites, such as xzqhdm, kpfsdm and yhhbdm,
            // survive from the saved data; the invoicing method and bank watchers are not
            // registered yet and cannot restore those codes themselves.
            formData.putAll(ZzsdkzpActivity.SKFXX);
            if (formData.containsKey("sfzjlx")) {
                sfzjlxText.setText(FwjgxxUtils.getInstance().cleanString(formData.get("sfzjlx")));
            }
            if (formData.containsKey("fwzldz")) {
                fwzldzEdit.setText(FwjgxxUtils.getInstance().cleanString(formData.get("fwzldz")));
            }
            if (formData.containsKey("skflxdh")) {
                lxdhEdit.setText(FwjgxxUtils.getInstance().cleanString(formData.get("skflxdh")));
            }
            if (formData.containsKey("xzqh")) {
                xzqhText.setText(FwjgxxUtils.getInstance().cleanString(formData.get("xzqh")));
            }
            if (formData.containsKey("jdxz")) {
                jdxzText.setText(FwjgxxUtils.getInstance().cleanString(formData.get("jdxz")));
            }
            if (formData.containsKey("dz")) {
                dzEdit.setText(FwjgxxUtils.getInstance().cleanString(formData.get("dz")));
            }
            if (formData.containsKey("zgsws")) {
                zgswsText.setText(FwjgxxUtils.getInstance().cleanString(formData.get("zgsws")));
            }
            if (formData.containsKey("kpfs")) {
                kpfsText.setText(FwjgxxUtils.getInstance().cleanString(formData.get("kpfs")));
            }
            // These keys are skipped when their saved value is null, so the views keep their
            // layout defaults.
            if (formData.containsKey("jbr") && formData.get("jbr") != null) {
                jbrEdit.setText(FwjgxxUtils.getInstance().cleanString(formData.get("jbr")));
            }
            if (formData.containsKey("zlyfq") && formData.get("zlyfq") != null) {
                zlyfqText.setText(FwjgxxUtils.getInstance().cleanString(formData.get("zlyfq")));
            }
            if (formData.containsKey("zlyfz") && formData.get("zlyfz") != null) {
                zlyfzText.setText(FwjgxxUtils.getInstance().cleanString(formData.get("zlyfz")));
            }
            if (formData.containsKey("zh") && formData.get("zh") != null) {
                zhEdit.setText(FwjgxxUtils.getInstance().cleanString(formData.get("zh")));
            }
            if (formData.containsKey("yhhb") && formData.get("yhhb") != null) {
                yhhbText.setText(FwjgxxUtils.getInstance().cleanString(formData.get("yhhb")));
            }
            if (formData.containsKey("khyh") && formData.get("khyh") != null) {
                khyhEdit.setText(FwjgxxUtils.getInstance().cleanString(formData.get("khyh")));
            }
            // setChecked fires the listeners registered above, which rewrite cb_sfczfw and
            // cb_zjsfft and set the month rows' visibility to match.
            if (formData.containsKey("cb_sfczfw")) {
                if ((formData.get("cb_sfczfw") + "").equals("是")) {
                    sfczfwSwitch.setChecked(true);
                } else {
                    sfczfwSwitch.setChecked(false);
                }
            }
            if (formData.containsKey("cb_zjsfft")) {
                if ((formData.get("cb_zjsfft") + "").equals("是")) {
                    zjsfftSwitch.setChecked(true);
                } else {
                    zjsfftSwitch.setChecked(false);
                }
            }
        } else {//没有已保存的信息时设置默认值
            // A fresh form starts with lease splitting off and the out-of-scope flag on.
            formData.put("cb_zjsfft", "否");
            formData.put("cb_sfczfw", "是");
        }

        // Registered after the refill, so restoring kpfs does not clear the goods and services
        // list.
        kpfsText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!(editable + "").isEmpty()) {
                    // Acts only when the newly tagged code differs from the stored kpfsdm. It then
                    // clears ZzsdkzpActivity.LWHWXXLIST and resets ISLwhwxx. Code "01" enables the
                    // out-of-scope switch; any other code unchecks and disables it.
                    if (!formData.get("kpfsdm").equals(kpfsText.getTag() + "")) {
                        if ((kpfsText.getTag() + "").equals("01")) {
                            ZzsdkzpActivity.LWHWXXLIST.clear();
                            sfczfwSwitch.setEnabled(true);
                            ZzsdkzpActivity.ISLwhwxx = false;
                        } else {
                            ZzsdkzpActivity.LWHWXXLIST.clear();
                            // Unchecking fires the switch listener, so cb_sfczfw becomes 否 before
                            // the switch is disabled.
                            sfczfwSwitch.setChecked(false);
                            sfczfwSwitch.setEnabled(false);
                            ZzsdkzpActivity.ISLwhwxx = false;
                        }
                    }
                    formData.put("kpfs", editable + "");
                    // The code is read from the view's tag, so whatever fills this view must set
                    // the tag; an unset tag is stored as the string "null" by the concatenation.
                    formData.put("kpfsdm", kpfsText.getTag() + "");
                }
            }
        });

        // One watcher class serves all five plain text fields and picks the formData key by
        // comparing the view it was built with.
        fwzldzEdit.addTextChangedListener(new newTextWatcher(fwzldzEdit));
        lxdhEdit.addTextChangedListener(new newTextWatcher(lxdhEdit));
        jbrEdit.addTextChangedListener(new newTextWatcher(jbrEdit));
        dzEdit.addTextChangedListener(new newTextWatcher(dzEdit));
        zhEdit.addTextChangedListener(new newTextWatcher(zhEdit));

        yhhbText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!(editable + "").isEmpty()) {
                    // yhhbdm stored here becomes the filter value for the bank branch query in
                    // onbtnClick.
                    formData.put("yhhb", yhhbText.getText() + "");
                    formData.put("yhhbdm", yhhbText.getTag() + "");
                }
            }
        });

        khyhEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!(editable + "").isEmpty()) {
                    formData.put("khyh", editable + "");
                    // A missing tag stores an empty code, as happens when the user types a bank by
                    // hand after the query returns nothing.
                    formData.put("khyhdm", khyhEdit.getTag() == null ? "" : khyhEdit.getTag() + "");
                }
            }
        });
        zlyfqText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text is ignored, so formData keeps the last month; validation reads the
                // views, not formData.
                if (!(editable + "").isEmpty()) {
                    formData.put("zlyfq", editable + "");
                }
            }
        });
        zlyfzText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!(editable + "").isEmpty()) {
                    formData.put("zlyfz", editable + "");
                }
            }
        });
        sfzjlxText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!(editable + "").isEmpty()) {
                    // Both the ID type text and its code from the tag are stored.
                    formData.put("sfzjlx", editable + "");
                    formData.put("sfzjlxdm", sfzjlxText.getTag() + "");
                }
            }
        });
    }

    /**
     * xUtils routes clicks on every listed view id to this method.
     */
    @OnClick({R.id.btn_sure, R.id.tv_zjsrdkfp_xzqh, R.id.tv_zjsrdkfp_jdxz, R.id.tv_zjsrdkfp_zgsws, R.id.tv_zjsrdkfp_sfzjlx,
            R.id.tv_zjsrdkfp_kpfs, R.id.tv_zjsrdkfp_khyh, R.id.ed_zjsrdkfp_yhhb, R.id.tv_zjsrdkfp_zlyfz, R.id.tv_zjsrdkfp_zlyfq})
    public void onbtnClick(View view) {
        switch (view.getId()) {
            case R.id.tv_zjsrdkfp_xzqh://行政区划
                // The callback gets the chosen path and code. An empty path clears the region;
                // otherwise the path is split on "/" and its second segment is shown, so "A/B"
                // displays "B". Street and tax office text are cleared, but their watchers ignore
                // empty text, so their old formData entries stay until new picks are made.
                swjgDialog = new SlswjgDiolog(mActivity, new ArrayList<>(), new SlswjgDiolog.OngetSwjgListener() {
                    @Override
                    public void onRegionSelected(String xzqhStr, String code) {
                        if (xzqhStr.equals("")) {
                            xzqhText.setText("");
                            xzqhText.setTag("");
                            return;
                        }
                        String[] split = xzqhStr.split("/");
                        xzqhText.setText(split[1]);
                        xzqhText.setTag("");
                        jdxzText.setText("");
                        zgswsText.setText("");
                        // The static region code is used later to filter the street list and the
                        // tax office query.
                        str = code; //行政区划编码
                        formData.put("xzqh", split[1]);
                        formData.put("xzqhdm", str);
                        swjgDialog.dismiss();
                    }
                }, 2);
                swjgDialog.show();
                break;
            case R.id.tv_zjsrdkfp_jdxz://街道乡镇
                // The street list depends on str, so a region must be chosen first.
                if (xzqhText.getText().equals("")) {
                    toast("请选择行政区划！");
                    return;
                }
                jdxzOptions.clear();
                if (JDXZ.size() > 0) {
                    for (int i = 0; i < JDXZ.size(); i++) {
                        // A street belongs to the region when the first six characters of its
                        // pcode equal str; each pcode must therefore have at least six characters,
                        // or substring throws.
                        if (str.equals((JDXZ.get(i).get("pcode") + "").substring(0, 6))) {
                            Map map = new HashMap<>();
                            map.put("code", JDXZ.get(i).get("code") + "");
                            map.put("pcode", (JDXZ.get(i).get("pcode") + "").substring(0, 6));
                            map.put("text", JDXZ.get(i).get("text") + "");
                            jdxzOptions.add(map);
                        }
                    }
                    // The dialog writes into jdxzText, which fires the street watcher that stores
                    // the text and code.
                    PbUtils.showTcxsDialog(ZzsdkzpSkfFragment.this.mActivity, "街道乡镇", this.jdxzText, jdxzOptions);
                } else {
                    toast("街道乡镇没有数据");
                }
                break;
            case R.id.tv_zjsrdkfp_zgsws://主管税务所
                if (xzqhText.getText().equals("")) {
                    toast("请选择行政区划！");
                    return;
                }
                // The progress dialog stays up until the asynchronous query answers; both callback
                // branches dismiss it.
                AnimDialogHelper.alertProgressMessage(mActivity);
                // Queries dm_gy_swjg rows with BSFWTBZ = "Y" and XZQHSZ_DM = str. The result map
                // is keyed by table name, and a missing key becomes an empty list.
                DMUtils.queryDictsWithSharedName(mActivity, "dm_gy_swjg", 
                		new String[]{"BSFWTBZ", "XZQHSZ_DM"}, 
                		new List[]{Arrays.asList(new String[]{"Y"}), Arrays.asList(new String[]{str})}, 
                		new CallbackWithObjectHandler() {
					@Override
					public void onCallback(Object obj) {
						Map<String, Object> map = (Map<String, Object>) obj;
	                    // Replacing the static SWJG also changes the list the tax office watcher
	                    // uses to map names to codes.
	                    SWJG = map.containsKey("dm_gy_swjg") ? (List<Map<String, Object>>) map.get("dm_gy_swjg") : new ArrayList<Map<String, Object>>();
	                    if (SWJG.size() > 0) {
	                        PbUtils.showTcxsDialog(ZzsdkzpSkfFragment.this.mActivity, "税务机关", zgswsText, SWJG);
	                        AnimDialogHelper.dismiss();
	                    } else {
	                    	AnimDialogHelper.dismiss();
	                        toast("税务机关没有数据");
	                    }
					}
				});
                break;
            case R.id.tv_zjsrdkfp_kpfs:
            	PbUtils.showSelectDialog(mActivity, kpfsText, KPFS);
                break;
            case R.id.tv_zjsrdkfp_sfzjlx:
            	PbUtils.showTcxsDialog(mActivity, "身份证件类型", this.sfzjlxText, SFZJLX);
                break;
            case R.id.tv_zjsrdkfp_khyh://开户银行
                // The branch query filters by the bank type code held in formData under yhhbdm, so
                // a bank type must be chosen first.
                if (yhhbText.getText().equals("")) {
                    toast("请选择银行行别！");
                    return;
                }
                AnimDialogHelper.alertProgressMessage(mActivity);
                // Filters the dictionary table named by RemoteDictTableParams by YHHB_DM; as with
                // the tax office query, a missing result key yields an empty list.
                DMUtils.queryDictsWithSharedName(mActivity, RemoteDictTableParams.dictTableName, 
                		new String[]{"YHHB_DM"}, new List[]{Arrays.asList(formData.get("yhhbdm"))}, 
                		new CallbackWithObjectHandler() {
                    @Override
                    public void onCallback(Object obj) {
                        Map<String, Object> kyyhMap = (Map<String, Object>) obj;
                        khyhList = kyyhMap.containsKey(RemoteDictTableParams.dictTableName)
                        		? (List<Map<String, Object>>)kyyhMap.get(RemoteDictTableParams.dictTableName) : new ArrayList<Map<String, Object>>(); 
                        if (khyhList.size() == 0) {
                            AnimDialogHelper.dismiss();
                            // The field is editable text, so with no options the user can still
                            // type the bank name.
                            toast("开户银行没有数据,请手工填写");
                        } else {
                            PbUtils.showTcxsDialog(mActivity, "开户银行", khyhEdit, khyhList);
                            AnimDialogHelper.dismiss();
                        }
                    }
                });
                break;
            case R.id.ed_zjsrdkfp_yhhb://银行行别
                if (YHHB.size() > 0) {
                    PbUtils.showTcxsDialog(mActivity, "银行行别", this.yhhbText, YHHB);
                    // Clearing the account number goes through newTextWatcher and stores an empty
                    // zh, while the empty bank type text is ignored by its watcher.
                    yhhbText.setText("");
                    zhEdit.setText("");
                } else {
                    toast("银行行别没有数据");
                }
                break;
            case R.id.tv_zjsrdkfp_zlyfz:
                if (zlyfqText.getText() != null) {
                	showDatePicker(zlyfzText);
                } else {
                    toast("请首先填写租赁月份起");
                }
                break;
            case R.id.tv_zjsrdkfp_zlyfq:
            	// Both month fields use the same month picker through showDatePicker.
            	showDatePicker(zlyfqText);
                break;
            case R.id.btn_sure://提交数据
                // validateInput also sets ZzsdkzpActivity.ISSeason and ISYear as a side effect, so
                // those flags change only when lease splitting is on.
                if (validateInput()) {
                    if (ZzsdkzpActivity.SKFXX != null) {
                        // SKFXX is emptied and refilled in place, so the activity's existing map
                        // reference sees the new values.
                        ZzsdkzpActivity.SKFXX.clear();
                    }
                    //判断是否展示减免
                    if(GlobalVar.getInstance().getXtcs().getYQJS().equals("Y")){
                        formData.put("sfja1",sfjmText.getText() +"");
                    }else{
                        formData.put("sfja1","否");
                    }
                    ZzsdkzpActivity.SKFXX.putAll(formData);
                    // ISSkfxx marks the seller section as filled in before control returns to the
                    // host activity.
                    ZzsdkzpActivity.ISSkfxx = true;
                    mActivity.onBackPressed();
                }
                break;
        }
    }

    private void showDatePicker(TextView view) {
    	// Passes the target view so the chosen month is written into it, which fires that field's
    	// watcher.
    	DateUtils.showMonthPicker(mActivity, null, view);
	}

	/**
	 * Checks fields in a fixed order; the first failure shows its toast and returns false, so only
	 * one message appears per attempt.
	 */
	private Boolean validateInput() {
        if (("" + dzEdit.getText()).isEmpty()) {
            toast("地址不能为空");
            return false;
        }
        if (("" + lxdhEdit.getText()).isEmpty()) {
            toast("收款方联系电话不能为空");
            return false;
        }
        if (("" + xzqhText.getText()).isEmpty()) {
            toast("行政区划不能为空");
            return false;
        }
        if (("" + jdxzText.getText()).isEmpty()) {
            toast("街道乡镇不能为空");
            return false;
        }
        if (("" + zgswsText.getText()).isEmpty()) {
            toast("主管税务所不能为空");
            return false;
        }
        if (("" + sfjmText.getText()).isEmpty()) {
            toast("请选择3%减按1%");
            return false;
        }

        // Lease months are required and checked only when lease splitting is set to 是.
        if (formData.containsKey("cb_zjsfft") && "是".equals((formData.get("cb_zjsfft") + ""))) {
            if (("" + zlyfqText.getText()).isEmpty()) {
                toast("租赁月份起不能为空");
                return false;
            }
            if (("" + zlyfzText.getText()).isEmpty()) {
                toast("租赁月份止不能为空");
                return false;
            }
            // parseMonth must return non-null Dates here; Date.getMonth is zero based (January is
            // 0) and getYear counts from 1900, and only differences of them are used below.
            Date zfq = DateUtils.parseMonth("" + zlyfqText.getText());
            Date zfz = DateUtils.parseMonth("" + zlyfzText.getText());
            // Equal start and end months pass, since before() is false for equal dates.
            if (zfz.before(zfq)) {
                toast("租赁月份止需大于租赁月份起");
                return false;
            } else {                                //判断租赁期是否为整季或整年
                // Despite their names, yearZfz and yearZfq hold the end and start months (0 to
                // 11), and yfTemp holds the difference in years.
                int yearZfz = zfz.getMonth();
                int yearZfq = zfq.getMonth();
                int yfTemp = zfz.getYear() - zfq.getYear();
                if (yearZfz >= yearZfq) {
                    // Inclusive month count when the end month is not earlier in the calendar.
                    // Example: April (3) to June (5) of one year gives 5 - 3 + 1 = 3.
                    int yearTemp = zfz.getMonth() - zfq.getMonth() + 1;
                    // A single month in one year is neither a whole quarter nor a whole year.
                    if (yearTemp == 1 && yfTemp == 0) {
                        ZzsdkzpActivity.ISSeason = false;
                        ZzsdkzpActivity.ISYear = false;
                    } else if (yearTemp % 3 == 0 && yfTemp == 0) {
                        int yearTemp1 = yearTemp % 12;
                        if (yearTemp1 == 0) {
                            // A whole year needs a January start; for January to December of one
                            // year, 12 % 12 is 0 and both flags become true.
                            if (yearZfq == 0) {
                                ZzsdkzpActivity.ISYear = true;
                            } else {
                                ZzsdkzpActivity.ISYear = false;
                            }
                            // Months 0, 3, 6 and 9 are January, April, July and October, the
                            // quarter starts.
                            if (yearZfq == 0 || yearZfq == 3 || yearZfq == 6 || yearZfq == 9) {
                                ZzsdkzpActivity.ISSeason = true;
                            } else {
                                ZzsdkzpActivity.ISSeason = false;
                            }
                        } else {
                            ZzsdkzpActivity.ISYear = false;
                            if (yearZfq == 0 || yearZfq == 3 || yearZfq == 6 || yearZfq == 9) {
                                ZzsdkzpActivity.ISSeason = true;
                            } else {
                                ZzsdkzpActivity.ISSeason = false;
                            }
                        }
                    } else if (yearTemp == 0) {
                    	// Same January and quarter-start rules as the branch above.
                    	if (yearZfq == 0) {
                            ZzsdkzpActivity.ISYear = true;
                        } else {
                            ZzsdkzpActivity.ISYear = false;
                        }
                        if (yearZfq == 0 || yearZfq == 3 || yearZfq == 6 || yearZfq == 9) {
                            ZzsdkzpActivity.ISSeason = true;
                        } else {
                            ZzsdkzpActivity.ISSeason = false;
                        }
                    } else if (yearTemp == 12) {
                    	// Reached only when the years differ, since a 12-month count within one
                    	// year is already handled by the modulo-3 branch.
                    	if (yearZfq == 0) {
                            ZzsdkzpActivity.ISYear = true;
                        } else {
                            ZzsdkzpActivity.ISYear = false;
                        }
                        if (yearZfq == 0 || yearZfq == 3 || yearZfq == 6 || yearZfq == 9) {
                            ZzsdkzpActivity.ISSeason = true;
                        } else {
                            ZzsdkzpActivity.ISSeason = false;
                        }
                    } else {
                        ZzsdkzpActivity.ISYear = false;
                        ZzsdkzpActivity.ISSeason = false;
                    }
                } else {
                    // The end month is earlier in the calendar than the start month, so the count
                    // assumes a wrap into the next year. Example: October 2020 (9) to March 2021
                    // (2) gives 2 - 9 + 13 = 6, a multiple of 3 but not 12. The year flag is false
                    // and the season flag is true. The year difference is not checked here.
                    int yearTemp1 = zfz.getMonth() - zfq.getMonth() + 13;
                    if (yearTemp1 % 3 == 0) {
                        int yearTemp2 = yearTemp1 % 12;
                        if (yearTemp2 == 0) {
                            if (yearZfq == 0) {
                                ZzsdkzpActivity.ISYear = true;
                            } else {
                                ZzsdkzpActivity.ISYear = false;
                            }
                            if (yearZfq == 0 || yearZfq == 3 || yearZfq == 6 || yearZfq == 9) {
                                ZzsdkzpActivity.ISSeason = true;
                            } else {
                                ZzsdkzpActivity.ISSeason = false;
                            }
                        } else {
                            ZzsdkzpActivity.ISYear = false;
                            if (yearZfq == 0 || yearZfq == 3 || yearZfq == 6 || yearZfq == 9) {
                                ZzsdkzpActivity.ISSeason = true;
                            } else {
                                ZzsdkzpActivity.ISSeason = false;
                            }
                        }
                    } else {
                        ZzsdkzpActivity.ISSeason = false;
                        ZzsdkzpActivity.ISYear = false;
                    }
                }
            }
        }
        // Reaching this point means every required field is filled and the lease months, when
        // needed, are in order.
        return true;
    }

    @Override
    public void onResume() {
        // Only delegates; the form is built once in createViewImpl, not refreshed on resume.
        super.onResume();
    }


	/**
	 * Stores trimmed text under a key chosen by which EditText it was built for. Unlike the other
	 * watchers, it also stores empty text, so clearing one of these fields clears its formData
	 * value.
	 */
	class newTextWatcher implements TextWatcher{
		private EditText editText;
		public newTextWatcher(EditText v){
			this.editText=v;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Surrounding spaces are trimmed only in the stored value, not in the view, so
			// validation of these fields still sees the untrimmed text.
			String text=(s+"").trim();
			if(editText == fwzldzEdit){
				formData.put("fwzldz", text);
			}else if(editText == lxdhEdit){
				formData.put("skflxdh", text);
			}else if(editText == jbrEdit){
				formData.put("jbr", text);
			}else if(editText == dzEdit){
				formData.put("dz", text);
			}else if(editText == zhEdit){
				formData.put("zh", text);
			}
		}
		
	}

}

/*
 * Drives a single form screen. It collects taxpayer details, one zsxm item, one slswsx matter and
 * a list of editable relief rows, then validates them and hands an XML payload and PDF form data
 * to SsjmhzsqPdfFragment. Loading is a chain of callbacks: loadDictionaries fills two relief lists
 * in the static SsjmhzsqCode table and runs queryReliefData, then queryTaxRecords stores existing
 * records. After that, loadSavedApplication either restores a saved form by sxid, or a fresh sxid
 * is generated. Picking a zsxm runs loadExemptionOptions, and picking a slswsx runs
 * loadExemptionItems and then loadSlswsxDetail, which fixes slswsxDm and lcswsxDm and sets
 * checkPassed through TysljkUtils. The code table, formData, manualEntry and the adapter rows are
 * state these callbacks read and replace, so the order in which they finish decides what the form
 * shows.
 */
package com.zaldavan.gxydbs.module.bsfw.ssjmhzsq;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.TysljkUtils;
import com.zaldavan.gxydbs.base.utils.YsqjmUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.common.YwsmFragment;
import com.zaldavan.gxydbs.module.bsfw.zzsptfpdk.YtdUtils;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.zaldavan.gxydbs.widget.custom.ScrollListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The code table is kept in a static field so the public getSsjmhzsqCode accessor can hand it out;
 * createViewImpl replaces it and onDestroy clears it.
 */
public class SsjmhzsqFragment extends BaseFragment {
    /** 减免期限起止日期格式 */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /** 减免核准申请页面字典代码表 */
    private static SsjmhzsqCode code;

    // ==================== UI Controls ====================
    @ViewInject(R.id.tv_nsrsbh)
    private TextView nsrsbhView;
    @ViewInject(R.id.tv_nsrmc)
    private TextView nsrmcView;
    @ViewInject(R.id.tv_sqrq)
    private TextView sqrqView;
    /**
     * Filled with the taxpayer's fddbrxm for a new application, or with the saved jbr value when
     * one is reopened; submit requires it to be non-blank after spaces are removed.
     */
    @ViewInject(R.id.tv_jbr)
    private EditText jbrEdit;
    /**
     * Holds the date picked through DateUtils.showDatePicker; that text is copied unchanged into
     * the inner request XML and into every PDF row.
     */
    @ViewInject(R.id.tv_qddybscjysrsj)
    private TextView qddybscjysrqView;
    /**
     * Shows the zsxm display text, not its code; whenever a code is needed it is looked up by this
     * text through YsqjmUtils.getCodeByText against code.getZsxmList().
     */
    @ViewInject(R.id.tv_zsxm)
    private TextView zsxmView;
    /**
     * Shows the slswsx display text; its dialog opens only once zsxmView is non-blank, and a
     * change to its text starts loadExemptionItems.
     */
    @ViewInject(R.id.tv_slswsx)
    private TextView slswsxView;
    /**
     * Displays the adapter rows; each row is a map keyed by the SsjmhzsqCode key fields that
     * submit, buildJmssqGridXml and buildPdfData read.
     */
    @ViewInject(R.id.lv_zjxsjmsyh)
    private ScrollListView zjxsjmsyhList;
    /**
     * A click on this layout appends an empty row to the adapter, but only after a slswsx has been
     * chosen.
     */
    @ViewInject(R.id.ll_zjxsjmsyh)
    private LinearLayout zjxsjmsyhLayout;
    @ViewInject(R.id.btn_submit)
    private Button submitButton;

    /**
     * Replaced on every loadDictionaries call, including retries, so listeners reach it through
     * the field each time rather than holding their own reference.
     */
    private SsjmhzsqAdapter adapter;

    // ==================== State ====================
    /** 保存减免申请表单 */
    private Map<String, Object> formData = new HashMap<String, Object>();
    /** 当前受理税务事项下可选的减免信息 */
    private List<Map<String, Object>> jmsqList = new ArrayList<Map<String, Object>>();
    /** 已保存申请中的减免明细，字典加载后填入列表 */
    private List<Map<String, Object>> jmsqRows = new ArrayList<Map<String, Object>>();
    /**
     * Empty until queryTaxRecords sets it, either from the launching intent's extras or from
     * PbUtils.generateUuid(). It is reused as lcslid, the zip filename stem, sxid, squuid and
     * sqmxuuid in the submitted XML.
     */
    private String sxid = "";
    /**
     * Read from GlobalVar when the fragment instance is constructed, so the registration info must
     * already be present then; djxh on the next line is taken from it at the same moment.
     */
    private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
    protected String djxh = nsrdjxx.getDjxh();
    /**
     * Constant written into the dzbzdszlDm element of the outer submit XML.
     */
    private String dzbzdszlCode = "BDA0310105";

    /**
     * Set only by loadSlswsxDetail, from the first dictionary row; while this or lcswsxDm is
     * empty, submit stops with a network message.
     */
    private String slswsxDm = "";
    private String lcswsxDm = "";

    /**
     * Set from the queryReliefData callback; when it is false, submit stops with the same message
     * as a failed remote check.
     */
    private boolean dictLoaded = true;
    /**
     * Result of the most recent TysljkUtils.queryTysljk callback; it starts true, so submit is not
     * blocked by this flag before any check has reported.
     */
    private boolean checkPassed = true;
    /** 是否手动录入（非加载已保存的申请） */
    private boolean manualEntry = true;
    /** 征收项目下拉框打开前的值 */
    private String lastZsxmDm = "";
    /** 受理税务事项下拉框打开前的值 */
    private String lastSlswsxDm = "";

    /**
     * Injects the views, creates the code table, loads the data and binds the
     * listeners and the help button.
     */
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ssjmhzsq, container, false);
        // Injection must run before anything below touches the @ViewInject fields, which are null
        // until then.
        ViewUtils.inject(this, view);
        setTitle("税收减免核准申请");

        // Each view creation installs a new code table in the static field, replacing any earlier
        // one.
        code = new SsjmhzsqCode(this.getActivity());

        // Runs before bindListeners so the adapter exists before any text watcher can fire and
        // call adapter.clearItems().
        this.loadDictionaries();
        this.bindListeners();
        this.initHelpButton();
        return view;
    }

    /**
     * Loads a saved application by sxid and fills the form from its DzswjYspXmlsjbVO node.
     */
    private void loadSavedApplication() {
        // The request carries the sxid inside an sxid element. The reply must nest the form under
        // DzswjYspXmlsjbVO and then yspzXmlsj, and if any level is missing the handler ends
        // without touching the form.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("s", "<sxid>" + sxid + "</sxid>");
        params.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");

        RemoteServiceInvoker.invokeService("D6666", params,
                new ServiceResponseHandler(this.mActivity) {
                    @Override
                    public void handleResult(Object result) {
                        if (result == null) {
                            return;
                        }
                        Map<String, Object> response = (Map) result;
                        if (response.get("DzswjYspXmlsjbVO") == null) {
                            return;
                        }
                        Map<String, Object> xmlsjNode = (Map) response.get("DzswjYspXmlsjbVO");
                        if (xmlsjNode.get("yspzXmlsj") == null) {
                            return;
                        }
                        Map<String, Object> yspzNode = (Map) xmlsjNode.get("yspzXmlsj");

                        // Collects the saved header values under the names later steps look for:
                        // slswsxDm stays a code, while zsxmDm and zsxmDms hold display text
                        // obtained with getTextByCode.
                        Map<String, Object> mapValue = new HashMap<String, Object>();
                        mapValue.put("slswsxDm", yspzNode.get("slswsxDm") == null ? "" : yspzNode.get("slswsxDm"));
                        if (yspzNode.get("jmsqxx") != null) {
                            Map<String, Object> jmsqxxNode = (Map) yspzNode.get("jmsqxx");
                            if (jmsqxxNode.get("jmsqslxxForm") != null) {
                                Map<String, Object> jmsqslxxForm = (Map) jmsqxxNode.get("jmsqslxxForm");
                                mapValue.put("jbr", jmsqslxxForm.get("jbr") == null ? "" : jmsqslxxForm.get("jbr"));
                            }
                            if (jmsqxxNode.get("jmsqjbxxForm") != null) {
                                Map<String, Object> jmsqjbxxForm = (Map) jmsqxxNode.get("jmsqjbxxForm");
                                mapValue.put("qddybscjysrrq", jmsqjbxxForm.get("qddybscjysrrq") == null
                                        ? "" : jmsqjbxxForm.get("qddybscjysrrq"));
                            }

                            formData = new HashMap<String, Object>();
                            if (jmsqxxNode.get("jmssqbmxGrid") != null) {
                                Map<String, Object> jmssqbmxGrid = (Map) jmsqxxNode.get("jmssqbmxGrid");
                                if (jmssqbmxGrid.get("jmssqbmxGridlb") != null) {
                                    // Each saved detail row becomes a map in jmsqRows using the
                                    // SsjmhzsqCode keys, so the adapter can take it as it is
                                    // later; missing values become empty strings.
                                    List<Map<String, Object>> items = (List) JSONUtils.getListValue(
                                            jmssqbmxGrid, "jmssqbmxGridlb");
                                    if (items != null && items.size() > 0) {
                                        jmsqList = new ArrayList<Map<String, Object>>();
                                        for (int i = 0; i < items.size(); i++) {
                                            // The zsxm text is written into mapValue once per row,
                                            // so with several rows the value from the last row is
                                            // the one kept.
                                            mapValue.put("zsxmDm", YsqjmUtils.getTextByCode(code.getZsxmList(),
                                                    items.get(i).get("zsxmDm") == null
                                                            ? "" : items.get(i).get("zsxmDm").toString().replace(" ", "")));
                                            mapValue.put("zsxmDms", YsqjmUtils.getTextByCode(code.getZsxmList(),
                                                    items.get(i).get("zsxmDm") == null
                                                            ? "" : items.get(i).get("zsxmDm").toString().replace(" ", "")));

                                            Map<String, Object> code1 = new HashMap<String, Object>();
                                            code1.put(code.jmxzdlKey,
                                                    items.get(i).get("ssjmxzdlDm") == null
                                                            ? "" : items.get(i).get("ssjmxzdlDm"));
                                            code1.put(code.jmxzxlKey,
                                                    items.get(i).get("ssjmxzxlDm") == null
                                                            ? "" : items.get(i).get("ssjmxzxlDm"));
                                            code1.put(code.jmshzsxKey,
                                                    items.get(i).get("jmsspsxDm") == null
                                                            ? "" : items.get(i).get("jmsspsxDm"));
                                            // The raw jmsspsxDm is also stored under its own name
                                            // because loadExemptionItems matches it against
                                            // swsx_dm to fill the row's display fields.
                                            code1.put("jmsspsxDm",
                                                    items.get(i).get("jmsspsxDm") == null
                                                            ? "" : items.get(i).get("jmsspsxDm"));
                                            code1.put(code.jzfdKey,
                                                    items.get(i).get("jzfd") == null
                                                            ? "" : items.get(i).get("jzfd"));
                                            code1.put(code.jzedKey,
                                                    items.get(i).get("jzed") == null
                                                            ? "" : items.get(i).get("jzed"));
                                            code1.put(code.jzslKey,
                                                    items.get(i).get("jzsl") == null
                                                            ? "" : items.get(i).get("jzsl"));
                                            // Relief type and kind are stored as display text
                                            // looked up in the current code lists, the same form
                                            // the adapter rows use and the submit checks compare.
                                            code1.put(code.jmslxKey,
                                                    YsqjmUtils.getTextByCode(code.getReliefItemList(),
                                                            items.get(i).get("jmlxDm") == null
                                                                    ? "" : items.get(i).get("jmlxDm").toString().replace(" ", "")));
                                            code1.put(code.jmzlxKey,
                                                    YsqjmUtils.getTextByCode(code.getReliefKindList(),
                                                            items.get(i).get("jmzlxDm") == null
                                                                    ? "" : items.get(i).get("jmzlxDm").toString().replace(" ", "")));
                                            code1.put(code.jmxzdmKey,
                                                    items.get(i).get("ssjmxzhzDm") == null
                                                            ? "" : items.get(i).get("ssjmxzhzDm"));
                                            code1.put(code.jmqxzKey,
                                                    items.get(i).get("jmqxz") == null
                                                            ? "" : items.get(i).get("jmqxz"));
                                            code1.put(code.jmqxqKey,
                                                    items.get(i).get("jmqxq") == null
                                                            ? "" : items.get(i).get("jmqxq"));
                                            // Rows go into jmsqRows, not into the adapter; they
                                            // are shown only after loadExemptionItems has
                                            // completed them from its dictionary rows.
                                            jmsqRows.add(code1);
                                        }
                                    }
                                }
                            }
                        }

                        // From here on, formData holds the saved header, and its slswsxDm entry is
                        // what later callbacks test to tell a restore from manual entry.
                        formData = mapValue;
                        jbrEdit.setText(String.valueOf(formData.get("jbr")));
                        // Setting this text fires the zsxm watcher because lastZsxmDm differs. The
                        // watcher clears the rows, blanks slswsx and calls loadExemptionOptions,
                        // which restores the saved slswsx and so continues into
                        // loadExemptionItems.
                        zsxmView.setText(String.valueOf(formData.get("zsxmDm")));
                        qddybscjysrqView.setText(formData.get("qddybscjysrrq") == null
                                ? "" : String.valueOf(formData.get("qddybscjysrrq")));
                    }
                });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Whenever the hidden state changes, the activity's help icon is shown again, because the
        // help click hides it before opening the help page.
        super.onHiddenChanged(hidden);
        this.mActivity.getmMy().setVisibility(View.VISIBLE);
    }

    private void initHelpButton() {
        // The icon is a view owned by the hosting activity, so this replaces its image and click
        // handler for as long as this fragment is showing.
        final ImageView helpImage = this.mActivity.getmMy();
        helpImage.setImageResource(R.drawable.wen_hao);
        helpImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The help page receives GNID "2108" in its bundle; the icon is hidden after
                // navigation and brought back by onHiddenChanged.
                bundle.putString("GNID", "2108");
                SsjmhzsqFragment.this.nextFragment(new YwsmFragment(), bundle);
                helpImage.setVisibility(View.GONE);
            }
        });
    }

    private void bindListeners() {
        // A retry from the activity repeats the whole loading chain, which also swaps in a new
        // adapter and so drops the rows shown.
        this.mActivity.setOnRetryListener(new BaseActivity.onRetryListener() {
            @Override
            public void onRetry() {
                SsjmhzsqFragment.this.loadDictionaries();
            }
        });

        this.slswsxView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current slswsx text is recorded before the dialog opens, so the watcher
                // below can skip reloading when the same entry is picked again.
                String zsxmText = SsjmhzsqFragment.this.zsxmView.getText().toString().replace(" ", "");
                SsjmhzsqFragment.this.lastSlswsxDm = SsjmhzsqFragment.this.slswsxView.getText().toString().replace(" ", "");
                if (zsxmText.equals("")) {
                    SsjmhzsqFragment.this.toast("请选择征收项目!");
                    return;
                }
                // The dialog lists code.getCtxList(), which loadExemptionOptions rebuilds for each
                // chosen zsxm.
                PbUtils.showTcxsDialog(SsjmhzsqFragment.this.getActivity(), "受理税务事项",
                        SsjmhzsqFragment.this.slswsxView,
                        SsjmhzsqFragment.code.getCtxList());
            }
        });

        this.slswsxView.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Work happens only when the new text differs from the value recorded on the last
                // click; programmatic setText calls are compared with that same recorded value.
                if (!SsjmhzsqFragment.this.lastSlswsxDm.equals(editable.toString().replace(" ", ""))) {
                    SsjmhzsqFragment.this.adapter.clearItems();
                    // The flag is reset here; loadExemptionItems may set it back to false when
                    // formData still carries a saved slswsxDm.
                    SsjmhzsqFragment.this.manualEntry = true;
                    String slswsxText = SsjmhzsqFragment.this.slswsxView.getText().toString().replace(" ", "");
                    String zsxmText = SsjmhzsqFragment.this.zsxmView.getText().toString().replace(" ", "");
                    SsjmhzsqFragment.this.formData.put("textSlswsx", slswsxText);
                    // The chosen text is turned back into its code through the ctx list; when that
                    // code is empty, no exemption items are loaded.
                    String slswsxCode = YsqjmUtils.getCodeByText(SsjmhzsqFragment.code.getCtxList(), slswsxText);
                    String zsxmCode = YsqjmUtils.getCodeByText(SsjmhzsqFragment.code.getZsxmList(), zsxmText);
                    SsjmhzsqFragment.this.formData.put("codeSlswsx", slswsxCode);
                    if (!slswsxCode.equals("")) {
                        SsjmhzsqFragment.this.loadExemptionItems(zsxmCode, slswsxCode);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        this.zsxmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The zsxm text is recorded before the dialog opens, for the comparison in the
                // zsxm watcher.
                SsjmhzsqFragment.this.lastZsxmDm = SsjmhzsqFragment.this.zsxmView.getText().toString().replace(" ", "");
                List<Map<String, Object>> zsxmList = SsjmhzsqFragment.code.getZsxmList();
                PbUtils.showTcxsDialog(SsjmhzsqFragment.this.getActivity(), "征收项目",
                        SsjmhzsqFragment.this.zsxmView, zsxmList);
            }
        });

        this.qddybscjysrqView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DateUtils.showDatePicker(SsjmhzsqFragment.this.getActivity(), null,
                        SsjmhzsqFragment.this.qddybscjysrqView);
            }
        });

        this.zsxmView.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // A different zsxm invalidates everything below it: the rows are cleared and
                // slswsx is blanked before the slswsx options for the new zsxm are fetched.
                if (!SsjmhzsqFragment.this.lastZsxmDm.equals(editable.toString().replace(" ", ""))) {
                    SsjmhzsqFragment.this.adapter.clearItems();
                    SsjmhzsqFragment.this.slswsxView.setText("");
                    SsjmhzsqFragment.this.manualEntry = true;
                    String zsxmText = SsjmhzsqFragment.this.zsxmView.getText().toString().replace(" ", "");
                    String zsxmCode = YsqjmUtils.getCodeByText(SsjmhzsqFragment.code.getZsxmList(), zsxmText);
                    if (!zsxmCode.equals("")) {
                        SsjmhzsqFragment.this.loadExemptionOptions(zsxmCode);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        this.zjxsjmsyhLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rows describe items of one slswsx matter, so none can be added until one is
                // chosen.
                if (SsjmhzsqFragment.this.slswsxView.getText().toString().replace(" ", "").equals("")) {
                    SsjmhzsqFragment.this.toast("请选择受理税务事项!");
                    return;
                }
                SsjmhzsqFragment.this.manualEntry = true;
                // Adding a row by hand marks the form as manual entry.
                SsjmhzsqFragment.this.adapter.addItem();
            }
        });

        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The gates run in order: the remote check, the dictionary load, the two codes
                // from loadSlswsxDetail, and then the three header fields. The first one that
                // fails shows its toast and stops the click.
                if (!SsjmhzsqFragment.this.checkPassed) {
                    SsjmhzsqFragment.this.toast("校验未通过!");
                    return;
                }
                if (!SsjmhzsqFragment.this.dictLoaded) {
                    SsjmhzsqFragment.this.toast("校验未通过!");
                    return;
                }
                // An empty slswsxDm or lcswsxDm means loadSlswsxDetail has not yet supplied them,
                // which the toast reports as a network problem.
                if (TextUtils.isEmpty(SsjmhzsqFragment.this.slswsxDm) || SsjmhzsqFragment.this.slswsxDm.equals("")) {
                    SsjmhzsqFragment.this.toast("网络异常");
                    return;
                }
                if (TextUtils.isEmpty(SsjmhzsqFragment.this.lcswsxDm) || SsjmhzsqFragment.this.lcswsxDm.equals("")) {
                    SsjmhzsqFragment.this.toast("网络异常");
                    return;
                }
                String jbr = SsjmhzsqFragment.this.jbrEdit.getText().toString().replace(" ", "");
                if (TextUtils.isEmpty(jbr) || jbr.equals("")) {
                    SsjmhzsqFragment.this.toast("请录入经办人!");
                    return;
                }
                String zsxmText = SsjmhzsqFragment.this.zsxmView.getText().toString().replace(" ", "");
                if (TextUtils.isEmpty(zsxmText) || zsxmText.equals("")) {
                    SsjmhzsqFragment.this.toast("请录入征收项目!");
                    return;
                }
                String slswsxText = SsjmhzsqFragment.this.slswsxView.getText().toString().replace(" ", "");
                if (TextUtils.isEmpty(slswsxText) || slswsxText.equals("")) {
                    SsjmhzsqFragment.this.toast("请录入受理税务事项!");
                    return;
                }

                // Everything below, including navigation to the PDF page, sits inside this branch,
                // so with no rows the click ends without a message.
                List<Map<String, Object>> itemRows = SsjmhzsqFragment.this.adapter.getItems();
                if (itemRows != null && itemRows.size() > 0) {
                    // required fields of every row
                    for (int i = 0; i < itemRows.size(); i++) {
                        // Each required value must be present and non-blank once spaces are
                        // removed; the message names the row by its 1-based position, so the
                        // second row is shown as (2).
                        Map<String, Object> row = itemRows.get(i);
                        Object jmsspsx = row.get(SsjmhzsqFragment.code.jmshzsxKey);
                        if (jmsspsx == null || jmsspsx != null
                                && jmsspsx.toString().replace(" ", "").equals("")) {
                            SsjmhzsqFragment.this.toast("请选择享受减免税优惠(" + (i + 1) + ")中减免税核准事项!");
                            return;
                        }
                        Object jmqxq = row.get(SsjmhzsqFragment.code.jmqxqKey);
                        if (jmqxq == null || jmqxq != null && jmqxq.toString().replace(" ", "").equals("")) {
                            SsjmhzsqFragment.this.toast("请选择享受减免税优惠(" + (i + 1) + ")中有效期起!");
                            return;
                        }
                        Object jmqxz = row.get(SsjmhzsqFragment.code.jmqxzKey);
                        if (jmqxz == null || jmqxz != null && jmqxz.toString().replace(" ", "").equals("")) {
                            SsjmhzsqFragment.this.toast("请选择享受减免税优惠(" + (i + 1) + ")中有效期止!");
                            return;
                        }
                        Object ssjmxzmc = row.get(SsjmhzsqFragment.code.ssjmxzmcKey);
                        if (ssjmxzmc == null || ssjmxzmc != null && ssjmxzmc.toString().replace(" ", "").equals("")) {
                            SsjmhzsqFragment.this.toast("请选择享受减免税优惠(" + (i + 1) + ")中减免政策依据!");
                            return;
                        }
                        Object jmzlx = row.get(SsjmhzsqFragment.code.jmzlxKey);
                        if (jmzlx == null || jmzlx != null && jmzlx.toString().replace(" ", "").equals("")) {
                            SsjmhzsqFragment.this.toast("请选择享受减免税优惠(" + (i + 1) + ")中减免征类型!");
                            return;
                        }
                        Object jmlx = row.get(SsjmhzsqFragment.code.jmslxKey);
                        if (jmlx == null || jmlx != null && jmlx.toString().replace(" ", "").equals("")) {
                            SsjmhzsqFragment.this.toast("请选择享受减免税优惠(" + (i + 1) + ")中减免税类型!");
                            return;
                        }
                        // Amount fields are checked only when jmfs holds one of two exact texts;
                        // any other value, or none, needs no amount.
                        Object jmfs = row.get(SsjmhzsqFragment.code.jmfsKey);
                        if (jmfs != null) {
                            if (jmfs.toString().replace(" ", "").equals("减征税率")) {
                                Object jzsl = row.get(SsjmhzsqFragment.code.jzslKey);
                                if (jzsl == null || jzsl != null && jzsl.toString().replace(" ", "").equals("")) {
                                    SsjmhzsqFragment.this.toast("请录入享受减免税优惠(" + (i + 1) + ")中减征税率!");
                                    return;
                                }
                            }
                            if (jmfs.toString().replace(" ", "").equals("减征幅度或减征额度")) {
                                Object jzfd = row.get(SsjmhzsqFragment.code.jzfdKey);
                                boolean noJzfd = jzfd != null && jzfd.toString().replace(" ", "").equals("");
                                Object jzed = row.get(SsjmhzsqFragment.code.jzedKey);
                                boolean noJzed = jzed != null && jzed.toString().replace(" ", "").equals("");
                                if (noJzfd && noJzed) {
                                    SsjmhzsqFragment.this.toast("请录入享受减免税优惠(" + (i + 1) + ")中减征幅度或减征额度!");
                                    return;
                                }
                                // A given jzfd must parse as a number and is rejected when it
                                // equals 0 or is at least 1. For example, 0.3 passes, while 1 and
                                // 1.5 fail, and text that cannot be parsed falls back to 0 and
                                // fails.
                                if (jzfd != null && !jzfd.toString().replace(" ", "").equals("")) {
                                    double value = 0.0D;
                                    try {
                                        value = Double.valueOf(jzfd.toString().replace(" ", "")).doubleValue();
                                    } catch (Exception ignored) {
                                        value = 0.0D;
                                    }
                                    if (value == 0.0D || value >= 1.0D) {
                                        SsjmhzsqFragment.this.toast("请录入享受减免税优惠(" + (i + 1) + ")中大于0小于1减征幅度的值!");
                                        return;
                                    }
                                }
                            }
                        }
                    }

                    // rows with the same item and policy must not share or overlap a period
                    for (int i = 0; i < itemRows.size(); i++) {
                        // This pass runs after the first one, whose checks guarantee that the four
                        // values read here are non-null for every row, so the toString calls below
                        // have values to work on.
                        Map<String, Object> row = itemRows.get(i);
                        Object jmsspsx = row.get(SsjmhzsqFragment.code.jmshzsxKey);
                        Object start = row.get(SsjmhzsqFragment.code.jmqxqKey);
                        Object end = row.get(SsjmhzsqFragment.code.jmqxzKey);
                        Object policy = row.get(SsjmhzsqFragment.code.ssjmxzmcKey);
                        // Each later row j is compared with row i, so each pair of rows is tested
                        // once; exact matches on item, start, end and policy are rejected first.
                        for (int j = itemRows.size() - 1; j > i; j--) {
                            if (itemRows.get(j).get(SsjmhzsqFragment.code.jmshzsxKey).toString().replace(" ", "")
                                    .equals(jmsspsx.toString().replace(" ", ""))
                                    && itemRows.get(j).get(SsjmhzsqFragment.code.jmqxqKey).toString().replace(" ", "")
                                    .equals(start.toString().replace(" ", ""))
                                    && itemRows.get(j).get(SsjmhzsqFragment.code.jmqxzKey).toString().replace(" ", "")
                                    .equals(end.toString().replace(" ", ""))
                                    && itemRows.get(j).get(SsjmhzsqFragment.code.ssjmxzmcKey).toString().replace(" ", "")
                                    .equals(policy.toString().replace(" ", ""))) {
                                SsjmhzsqFragment.this.toast("存在录入同一减免税备案事项、同一减免政策依据在同一所属期的数据，请重新录入！");
                                return;
                            }
                            // Rows with the same item and policy are also rejected when
                            // isPeriodOverlap reports that their periods overlap, which includes
                            // periods that only share a boundary day.
                            if (itemRows.get(j).get(SsjmhzsqFragment.code.jmshzsxKey).toString().replace(" ", "")
                                    .equals(jmsspsx.toString().replace(" ", ""))
                                    && itemRows.get(j).get(SsjmhzsqFragment.code.ssjmxzmcKey).toString().replace(" ", "")
                                    .equals(policy.toString().replace(" ", ""))
                                    && SsjmhzsqFragment.this.isPeriodOverlap(
                                    itemRows.get(j).get(SsjmhzsqFragment.code.jmqxqKey).toString().replace(" ", ""),
                                    itemRows.get(j).get(SsjmhzsqFragment.code.jmqxzKey).toString().replace(" ", ""),
                                    "" + start, "" + end)) {
                                SsjmhzsqFragment.this.toast("存在录入同一减免税备案事项、同一减免政策依据在同一所属期的数据，请重新录入！");
                                return;
                            }
                        }
                    }

                    Log.i("tagssjm", "sxid " + SsjmhzsqFragment.this.sxid);
                    // rows must not repeat an existing record
                    List<Map<String, Object>> detailRows = SsjmhzsqFragment.code.getItemDetailList();
                    // Each row's item text is mapped to its code through the tax item list and
                    // compared, together with start, end and the jmxzdm code, against the existing
                    // records that queryTaxRecords stored.
                    for (int i = 0; i < itemRows.size(); i++) {
                        String jmsspsx = itemRows.get(i).get(SsjmhzsqFragment.code.jmshzsxKey).toString().replace(" ", "");
                        String jmsspsxCode = YsqjmUtils.getCodeByText(SsjmhzsqFragment.code.getTaxItemList(), jmsspsx);
                        String start = itemRows.get(i).get(SsjmhzsqFragment.code.jmqxqKey).toString().replace(" ", "");
                        String end = itemRows.get(i).get(SsjmhzsqFragment.code.jmqxzKey).toString().replace(" ", "");
                        String jmxz = itemRows.get(i).get(SsjmhzsqFragment.code.jmxzdmKey).toString().replace(" ", "");
                        for (int j = 0; j < detailRows.size(); j++) {
                            Map<String, Object> detail = detailRows.get(j);
                            Object detailJmsspsx = "SL" + detail.get("jmsspsxDm") == null ? "" : detail.get("jmsspsxDm");
                            Object detailStart = detail.get("jmqxq") == null ? "" : detail.get("jmqxq");
                            Object detailEnd = detail.get("jmqxz") == null ? "" : detail.get("jmqxz");
                            Object jmxzCode = detail.get("ssjmxzhzDm") == null ? "" : detail.get("ssjmxzhzDm");
                            // Stored dates are cut to their first ten characters, so a value
                            // shaped like yyyy-MM-dd HH:mm:ss is compared by day with the row's
                            // yyyy-MM-dd text; this expects stored dates of at least ten
                            // characters.
                            if (jmsspsxCode.equals(detailJmsspsx.toString().replace(" ", ""))
                                    && start.equals(detailStart.toString().substring(0, 10).replace(" ", ""))
                                    && end.equals(detailEnd.toString().substring(0, 10).replace(" ", ""))
                                    && jmxz.equals(jmxzCode.toString().replace(" ", ""))) {
                                SsjmhzsqFragment.this.toast("享受减免税优惠(" + (i + 1)
                                        + ")和已有的备案信息相同减免税备案事项、同减免政策依据在同一所属期的数据,请删除或修改!");
                                return;
                            }
                        }
                    }

                    // The next fragment receives the PDF data, the submit XML, sxid, both codes
                    // and the application date; buildPdfData returns a HashMap, which is
                    // Serializable.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ysqpdf", (Serializable) SsjmhzsqFragment.this.buildPdfData());
                    bundle.putString("ysqxml", SsjmhzsqFragment.this.buildSubmitXml());
                    bundle.putString("sxid", SsjmhzsqFragment.this.sxid);
                    bundle.putString("slswsxDm", SsjmhzsqFragment.this.slswsxDm);
                    bundle.putString("lcswsxDm", SsjmhzsqFragment.this.lcswsxDm);
                    bundle.putString("sqrq", SsjmhzsqFragment.this.sqrqView.getText().toString());
                    SsjmhzsqFragment.this.nextFragment(new SsjmhzsqPdfFragment(), bundle);
                }
            }
        });
    }

    // ==================== Submit XML and PDF data construction ====================

    private String buildSubmitXml() {
        // The text is built by plain concatenation, so values from the views and the registration
        // info are inserted exactly as they are.
        StringBuilder xml = new StringBuilder();
        // The outer part is real markup: a DzswjYspSxVO header, an empty notification grid, and a
        // DzswjYspQtxxVO whose request element carries a second document.
        xml.append("<DzswjYspSxVO>");
        xml.append("<xgrq>").append(DateUtils.getToday()).append("</xgrq>");
        xml.append("<lrrDm>").append(PbUtils.getAppDictCode()).append("</lrrDm>");
        xml.append("<yshryDm/>");
        xml.append("<dzbzdszlDm>").append(this.dzbzdszlCode).append("</dzbzdszlDm>");
        xml.append("<xtbm>DZSWJAPP</xtbm>");
        xml.append("<ywyDm>A01</ywyDm>");
        // lrrq takes the date view with slashes turned into dashes; the inner sqrq further down
        // keeps the view text unchanged.
        xml.append("<lrrq>").append(this.sqrqView.getText().toString().replaceAll("/", "-")).append("</lrrq>");
        xml.append("<yshsj></yshsj>");
        xml.append("<djxh>").append(this.nsrdjxx.getDjxh()).append("</djxh>");
        xml.append("<sxblztDm></sxblztDm>");
        xml.append("<ysbtghzzlDm></ysbtghzzlDm>");
        xml.append("<zgswskfjDm>").append(this.nsrdjxx.getZgswskfjDm()).append("</zgswskfjDm>");
        xml.append("<nsrmc>").append(this.nsrdjxx.getNsrmc()).append("</nsrmc>");
        // sxid fills lcslid, the zip filename stem and sxid, so one application uses a single id
        // throughout.
        xml.append("<lcslid>").append(this.sxid).append("</lcslid>");
        xml.append("<slswsxDm>").append(this.slswsxDm).append("</slswsxDm>");
        xml.append("<sqlsh></sqlsh>");
        xml.append("<filename>").append(this.sxid).append(".zip</filename>");
        xml.append("<sxbt>税收减免核准申请</sxbt>");
        xml.append("<slyj></slyj>");
        xml.append("<spjg></spjg>");
        xml.append("<xgrDm></xgrDm>");
        xml.append("<cxbz></cxbz>");
        xml.append("<lcswsxDm>").append(this.lcswsxDm).append("</lcswsxDm>");
        xml.append("<xzqhszDm>").append(this.nsrdjxx.getScjydzxzqhszDm()).append("</xzqhszDm>");
        xml.append("<zgswjDm>").append(this.nsrdjxx.getZgswjDm()).append("</zgswjDm>");
        xml.append("<sjgsdq>").append(this.nsrdjxx.getSjgsdq()).append("</sjgsdq>");
        xml.append("<xybz></xybz>");
        xml.append("<nsrsbh>").append(this.nsrdjxx.getNsrsbh()).append("</nsrsbh>");
        xml.append("<sxid>").append(this.sxid).append("</sxid>");
        xml.append("<scsxid></scsxid>");
        xml.append("<url></url>");
        xml.append("<yhid></yhid>");
        xml.append("<wsbjqx></wsbjqx>");
        xml.append("</DzswjYspSxVO>");
        xml.append("<DzswjYspSxNsrtzfsxxGrid><DzswjYspSxNsrtzfsxxlb>");
        xml.append("<xgrq></xgrq>");
        xml.append("<xgrDm></xgrDm>");
        xml.append("<lrrDm></lrrDm>");
        xml.append("<lrrq></lrrq>");
        xml.append("<tzhm></tzhm>");
        xml.append("<tzfsDm></tzfsDm>");
        xml.append("<sxid></sxid>");
        xml.append("<uuid></uuid>");
        xml.append("<sjgsdq></sjgsdq>");
        xml.append("<yxbz></yxbz>");
        xml.append("</DzswjYspSxNsrtzfsxxlb></DzswjYspSxNsrtzfsxxGrid>");
        xml.append("<DzswjYspQtxxVO><request>");
        // Inside request, the taxML document is written with &lt; and &gt; entities, so it travels
        // as the text of the request element rather than as nested elements.
        xml.append("&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;");
        xml.append("&lt;taxML xsi:type=\"HXZGYH00006Request\" bbh=\"v1.0\" xmlbh=\"HXZGYH00031Request\" xmlmc=\"税收减免申请\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/TaxMLBw_HXZG_YH_00006_Request_V1.0.xsd\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" &gt;");
        xml.append("&lt;jmsqxx&gt;");
        xml.append("&lt;jmsqjbxxForm&gt;");
        xml.append("&lt;nsrsbh&gt;").append(this.nsrsbhView.getText().toString()).append("&lt;/nsrsbh&gt;");
        xml.append("&lt;nsrmc&gt;").append(this.nsrmcView.getText().toString()).append("&lt;/nsrmc&gt;");
        xml.append("&lt;djxh&gt;").append(this.nsrdjxx.getDjxh()).append("&lt;/djxh&gt;");
        xml.append("&lt;squuid&gt;").append(this.sxid).append("&lt;/squuid&gt;");
        xml.append("&lt;qddybscjysrrq&gt;").append(this.qddybscjysrqView.getText().toString())
                .append("&lt;/qddybscjysrrq&gt;");
        xml.append("&lt;/jmsqjbxxForm&gt;");
        // The detail rows come from buildJmssqGridXml in the same escaped form.
        xml.append("&lt;jmssqbmxGrid&gt;").append(this.buildJmssqGridXml()).append("&lt;/jmssqbmxGrid&gt;");
        xml.append("&lt;jmsqslxxForm&gt;");
        xml.append("&lt;jbr&gt;").append(this.jbrEdit.getText().toString()).append("&lt;/jbr&gt;");
        xml.append("&lt;sqrq&gt;").append(this.sqrqView.getText().toString()).append("&lt;/sqrq&gt;");
        xml.append("&lt;slrDm&gt;&lt;/slrDm&gt;");
        xml.append("&lt;slrq&gt;&lt;/slrq&gt;");
        xml.append("&lt;slswjgDm&gt;&lt;/slswjgDm&gt;");
        xml.append("&lt;/jmsqslxxForm&gt;");
        xml.append("&lt;/jmsqxx&gt;");
        xml.append("&lt;zgswskfjDm&gt;").append(this.nsrdjxx.getZgswskfjDm()).append("&lt;/zgswskfjDm&gt;");
        xml.append("&lt;slswsxDm&gt;").append(this.slswsxDm).append("&lt;/slswsxDm&gt;");
        xml.append("&lt;/taxML&gt;");
        xml.append("</request><xlhId>HWSEALDEMO**</xlhId></DzswjYspQtxxVO>");
        return xml.toString();
    }

    private String buildJmssqGridXml() {
        // Emits one escaped jmssqbmxGridlb element per adapter row, in adapter order; with no rows
        // it returns an empty string.
        StringBuilder grid = new StringBuilder();
        List<Map<String, Object>> rows = this.adapter.getItems();
        for (int i = 0; i < rows.size(); i++) {
            Map<String, Object> row = rows.get(i);
            grid.append("&lt;jmssqbmxGridlb&gt;");
            // Item, kind and type are held in the row as display text, so they are mapped back to
            // codes through the lists that loadExemptionItems last stored in the code table.
            grid.append("&lt;jmsspsxDm&gt;").append(YsqjmUtils.getCodeByText(code.getTaxItemList(),
                    row.get(code.jmshzsxKey) == null
                            ? "" : row.get(code.jmshzsxKey).toString().replace(" ", "")))
                    .append("&lt;/jmsspsxDm&gt;");
            grid.append("&lt;jmzlxDm&gt;").append(YsqjmUtils.getCodeByText(code.getReliefKindList(),
                    row.get(code.jmzlxKey) == null
                            ? "" : row.get(code.jmzlxKey).toString().replace(" ", "")))
                    .append("&lt;/jmzlxDm&gt;");
            grid.append("&lt;jmlxDm&gt;").append(YsqjmUtils.getCodeByText(code.getReliefItemList(),
                    row.get(code.jmslxKey) == null
                            ? "" : row.get(code.jmslxKey).toString().replace(" ", "")))
                    .append("&lt;/jmlxDm&gt;");
            grid.append("&lt;jmfsDm/&gt;");
            // zsxmDm is the same for every row, taken from the current zsxm view.
            grid.append("&lt;zsxmDm&gt;").append(YsqjmUtils.getCodeByText(code.getZsxmList(),
                    this.zsxmView.getText().toString().replace(" ", ""))).append("&lt;/zsxmDm&gt;");
            grid.append("&lt;zspmDm&gt;&lt;/zspmDm&gt;");
            // The three policy codes are already stored in the row as codes, so they are copied
            // with spaces removed.
            grid.append("&lt;ssjmxzhzDm&gt;").append(row.get(code.jmxzdmKey) == null
                            ? "" : row.get(code.jmxzdmKey).toString().replace(" ", ""))
                    .append("&lt;/ssjmxzhzDm&gt;");
            grid.append("&lt;ssjmxzdlDm&gt;").append(row.get(code.jmxzdlKey) == null
                            ? "" : row.get(code.jmxzdlKey).toString().replace(" ", ""))
                    .append("&lt;/ssjmxzdlDm&gt;");
            grid.append("&lt;ssjmxzxlDm&gt;").append(row.get(code.jmxzxlKey) == null
                            ? "" : row.get(code.jmxzxlKey).toString().replace(" ", ""))
                    .append("&lt;/ssjmxzxlDm&gt;");
            grid.append("&lt;jmqxq&gt;").append(row.get(code.jmqxqKey) == null
                            ? "" : row.get(code.jmqxqKey).toString().replace(" ", ""))
                    .append("&lt;/jmqxq&gt;");
            grid.append("&lt;jmqxz&gt;").append(row.get(code.jmqxzKey) == null
                            ? "" : row.get(code.jmqxzKey).toString().replace(" ", ""))
                    .append("&lt;/jmqxz&gt;");
            grid.append("&lt;jzed&gt;").append(row.get(code.jzedKey) == null
                            ? "" : row.get(code.jzedKey).toString().replace(" ", ""))
                    .append("&lt;/jzed&gt;");
            grid.append("&lt;jzfd&gt;").append(row.get(code.jzfdKey) == null
                            ? "" : row.get(code.jzfdKey).toString().replace(" ", ""))
                    .append("&lt;/jzfd&gt;");
            grid.append("&lt;jzsl&gt;").append(row.get(code.jzslKey) == null
                            ? "" : row.get(code.jzslKey).toString().replace(" ", ""))
                    .append("&lt;/jzsl&gt;");
            // Both squuid and sqmxuuid receive the application sxid.
            grid.append("&lt;squuid&gt;").append(this.sxid).append("&lt;/squuid&gt;");
            grid.append("&lt;sqmxuuid&gt;").append(this.sxid).append("&lt;/sqmxuuid&gt;");
            grid.append("&lt;/jmssqbmxGridlb&gt;");
        }
        return grid.toString();
    }

    private Map<String, Object> buildPdfData() {
        // The header map uses the names the PDF form reads: taxpayer name and number, the three
        // date parts and jbr.
        Map<String, Object> item = new HashMap<String, Object>();
        item.put("nsrmc", this.nsrmcView.getText().toString());
        item.put("nsrsbh", this.nsrsbhView.getText().toString());
        String sqrq = this.sqrqView.getText().toString().replace(" ", "");
        // The date is sliced by position for a text shaped like yyyy-MM-dd: characters 0 to 3 give
        // nian, 5 to 6 give yue and 8 to 9 give ri. Any separator character works, but text
        // shorter than ten characters makes substring throw.
        item.put("nian", sqrq.substring(0, 4));
        item.put("yue", sqrq.substring(5, 7));
        item.put("ri", sqrq.substring(8, 10));
        item.put("jbr", this.jbrEdit.getText().toString());
        List<Map<String, Object>> rows = this.adapter.getItems();
        List<Map<String, Object>> tables = new ArrayList<Map<String, Object>>();
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                Map<String, Object> table = new HashMap<String, Object>();
                // Every key carries the 1-based row number, so row 1 fills sz1, jmshzsx1 and so
                // on, and each row map is wrapped under gridlb.
                table.put("sz" + (i + 1), this.zsxmView.getText().toString());
                table.put("jmshzsx" + (i + 1), rows.get(i).get(code.jmshzsxKey) == null
                        ? "" : rows.get(i).get(code.jmshzsxKey).toString());
                table.put("jmslx" + (i + 1), rows.get(i).get(code.jmslxKey) == null
                        ? "" : rows.get(i).get(code.jmslxKey).toString());
                table.put("jmxzdm" + (i + 1), rows.get(i).get(code.jmxzdmKey) == null
                        ? "" : rows.get(i).get(code.jmxzdmKey).toString());
                table.put("yxqq" + (i + 1), rows.get(i).get(code.jmqxqKey) == null
                        ? "" : rows.get(i).get(code.jmqxqKey).toString());
                table.put("yxqz" + (i + 1), rows.get(i).get(code.jmqxzKey) == null
                        ? "" : rows.get(i).get(code.jmqxzKey).toString());
                table.put("jzsl" + (i + 1), rows.get(i).get(code.jzslKey) == null
                        ? "" : rows.get(i).get(code.jzslKey).toString());
                table.put("jzfd" + (i + 1), rows.get(i).get(code.jzfdKey) == null
                        ? "" : rows.get(i).get(code.jzfdKey).toString());
                table.put("jzed" + (i + 1), rows.get(i).get(code.jzedKey) == null
                        ? "" : rows.get(i).get(code.jzedKey).toString());
                // The qddybscjysrsj entry repeats the same header date in every row.
                table.put("qddybscjysrsj" + (i + 1), this.qddybscjysrqView.getText().toString());
                Map<String, Object> wrapper = new HashMap<String, Object>();
                wrapper.put("gridlb", table);
                tables.add(wrapper);
            }
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("form", item);
        params.put("grid", tables);
        Map<String, Object> result = new HashMap<String, Object>();
        // A fixed value goes under formId, and params holds the form and grid serialised to XML by
        // XmlUtils.toXml.
        result.put("formId", "010011605");
        result.put("params", XmlUtils.toXml(params));
        return result;
    }

    // ==================== Dictionary query and cascade handlers ====================

    private void loadExemptionOptions(String zsxmDm) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The query names the gjzsxmywlcdmcxslswsx dictionary and filters by a fixed ywlc_dm, a
        // fixed swjg_dm and the given zsxm code.
        String json = "{\"value\":[{\"dname\":\"gjzsxmywlcdmcxslswsx\",\"param\":["
                + "{\"swsx.ywlc_dm\":[\"LCA031003\"],\"dzb.swjg_dm\":[\"00000000000\"],"
                + "\"dzb.zsxm_dm\":[\"" + zsxmDm + "\"]}]}]}";
        JSONUtils.parseMap(json);
        // The progress dialog opened here is closed first thing in the callback, before any result
        // checks.
        AnimDialogHelper.alertProgressMessage(this.getActivity());
        DMUtils.queryDictRaw(this.getActivity(), json, new DMUtils.InitData() {
            @Override
            public void onResult(Object result) {
                AnimDialogHelper.dismiss();
                if (result == null) {
                    return;
                }
                Map<String, Object> map = (Map) result;
                if (map.get("value") == null) {
                    return;
                }
                List<Map<String, Object>> dictItems = (List) map.get("value");
                // Only the first entry of value is read, and only its data list.
                if (dictItems.get(0) == null || dictItems.get(0).get("data") == null) {
                    return;
                }
                List<Map<String, Object>> dataRows = (List) JSONUtils.getListValue(
                        dictItems.get(0), "data");
                if (dataRows == null) {
                    return;
                }
                // Each row gains code and text keys, the pair shape that PbUtils.showTcxsDialog
                // and the YsqjmUtils lookups use in this class.
                for (int i = 0; i < dataRows.size(); i++) {
                    dataRows.get(i).put("code", dataRows.get(i).get("slswsx_dm"));
                    dataRows.get(i).put("text", dataRows.get(i).get("slswsxmc"));
                }
                SsjmhzsqFragment.code.setCtxList(dataRows);
                // During a restore, formData holds slswsxDm, so the saved code is turned into its
                // text and written to the view. That fires the slswsx watcher and carries the
                // chain into loadExemptionItems.
                if (!SsjmhzsqFragment.this.manualEntry || SsjmhzsqFragment.this.formData.get("slswsxDm") != null) {
                    SsjmhzsqFragment.this.slswsxView.setText(YsqjmUtils.getTextByCode(dataRows,
                            SsjmhzsqFragment.this.formData.get("slswsxDm").toString().replace(" ", "")));
                }
            }
        });
    }

    private void loadSlswsxDetail(String slswsxCode) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Looks up the mapping row for the chosen slswsx code in CS_GY_SLSWSXYLCSWSXDZB.
        String json = "{\"value\":[{\"dname\":\"CS_GY_SLSWSXYLCSWSXDZB\",\"param\":["
                + "{\"slswsx_dm\":[\"" + slswsxCode + "\"]}]}]}";
        JSONUtils.parseMap(json);
        DMUtils.queryDictRaw(this.getActivity(), json, new DMUtils.InitData() {
            @Override
            public void onResult(Object result) {
                // Each early exit still calls queryTysljk with the codes held from before, so
                // checkPassed is refreshed and the progress dialog left open by loadExemptionItems
                // is closed in its callback.
                if (result == null) {
                    TysljkUtils.queryTysljk(SsjmhzsqFragment.this.getActivity(), SsjmhzsqFragment.this.djxh,
                            SsjmhzsqFragment.this.lcswsxDm, SsjmhzsqFragment.this.slswsxDm,
                            new TysljkUtils.onJkResultListener() {
                                @Override
                                public void onResult(boolean checkResult) {
                                    AnimDialogHelper.dismiss();
                                    SsjmhzsqFragment.this.checkPassed = checkResult;
                                }
                            });
                    return;
                }
                Map<String, Object> map = (Map) result;
                if (map.get("value") == null) {
                    TysljkUtils.queryTysljk(SsjmhzsqFragment.this.getActivity(), SsjmhzsqFragment.this.djxh,
                            SsjmhzsqFragment.this.lcswsxDm, SsjmhzsqFragment.this.slswsxDm,
                            new TysljkUtils.onJkResultListener() {
                                @Override
                                public void onResult(boolean checkResult) {
                                    AnimDialogHelper.dismiss();
                                    SsjmhzsqFragment.this.checkPassed = checkResult;
                                }
                            });
                    return;
                }
                List<Map<String, Object>> dictItems = (List) map.get("value");
                if (dictItems.get(0) == null || dictItems.get(0).get("data") == null) {
                    TysljkUtils.queryTysljk(SsjmhzsqFragment.this.getActivity(), SsjmhzsqFragment.this.djxh,
                            SsjmhzsqFragment.this.lcswsxDm, SsjmhzsqFragment.this.slswsxDm,
                            new TysljkUtils.onJkResultListener() {
                                @Override
                                public void onResult(boolean checkResult) {
                                    AnimDialogHelper.dismiss();
                                    SsjmhzsqFragment.this.checkPassed = checkResult;
                                }
                            });
                    return;
                }
                List<Map<String, Object>> dataRows = (List) JSONUtils.getListValue(
                        dictItems.get(0), "data");
                if (dataRows == null || dataRows.size() <= 0) {
                    TysljkUtils.queryTysljk(SsjmhzsqFragment.this.getActivity(), SsjmhzsqFragment.this.djxh,
                            SsjmhzsqFragment.this.lcswsxDm, SsjmhzsqFragment.this.slswsxDm,
                            new TysljkUtils.onJkResultListener() {
                                @Override
                                public void onResult(boolean checkResult) {
                                    AnimDialogHelper.dismiss();
                                    SsjmhzsqFragment.this.checkPassed = checkResult;
                                }
                            });
                    return;
                }
                // Only the first data row counts; its slswsx_dm and lcswsx_dm replace the stored
                // codes that submit requires.
                SsjmhzsqFragment.this.slswsxDm = dataRows.get(0).get("slswsx_dm").toString().replace(" ", "");
                SsjmhzsqFragment.this.lcswsxDm = dataRows.get(0).get("lcswsx_dm").toString().replace(" ", "");
                TysljkUtils.queryTysljk(SsjmhzsqFragment.this.getActivity(), SsjmhzsqFragment.this.djxh,
                        SsjmhzsqFragment.this.lcswsxDm, SsjmhzsqFragment.this.slswsxDm,
                        new TysljkUtils.onJkResultListener() {
                            @Override
                            public void onResult(boolean checkResult) {
                                AnimDialogHelper.dismiss();
                                SsjmhzsqFragment.this.checkPassed = checkResult;
                            }
                        });
            }
        });
    }

    private void loadExemptionItems(final String zsxmCode, final String slswsxCode) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Filters the gjzsxmslswsxcxswsxjmxz dictionary by the slswsx code, the zsxm code and two
        // fixed swjg_dm values.
        String json = "{\"value\":[{\"dname\":\"gjzsxmslswsxcxswsxjmxz\",\"param\":["
                + "{\"a.slswsx_dm\":[\"" + slswsxCode + "\"],"
                + "\"b.swjg_dm\":[\"00000000000\"],"
                + "\"b.zsxm_dm\":[\"" + zsxmCode + "\"],"
                + "\"e.swjg_dm\":[\"00000000000\"]}]}]}";
        JSONUtils.parseMap(json);
        // This callback does not close the dialog opened here; it is closed by the queryTysljk
        // callback reached through loadSlswsxDetail.
        AnimDialogHelper.alertProgressMessage(this.getActivity());
        DMUtils.queryDictRaw(this.getActivity(), json, new DMUtils.InitData() {
            @Override
            public void onResult(Object result) {
                if (result != null) {
                    Map<String, Object> map = (Map) result;
                    if (map.get("value") != null) {
                        List<Map<String, Object>> dictItems = (List) map.get("value");
                        if (dictItems.get(0) != null && dictItems.get(0).get("data") != null) {
                            List<Map<String, Object>> dataRows = (List) JSONUtils.getListValue(
                                    dictItems.get(0), "data");
                            if (dataRows != null) {
                                // jmsqList is rebuilt with one adapter-shaped row per dictionary
                                // row, while four lists of code and text pairs are collected for
                                // the row dialogs.
                                SsjmhzsqFragment.this.jmsqList = new ArrayList<Map<String, Object>>();
                                List<Map<String, Object>> jmzlxDict = SsjmhzsqFragment.code.getReliefKindList();
                                List<Map<String, Object>> jmzlxOptions = new ArrayList<Map<String, Object>>();
                                List<Map<String, Object>> jmlxDict = SsjmhzsqFragment.code.getReliefItemList();
                                List<Map<String, Object>> jmlxOptions = new ArrayList<Map<String, Object>>();
                                List<Map<String, Object>> swsxOptions = new ArrayList<Map<String, Object>>();
                                List<Map<String, Object>> ssjmxzOptions = new ArrayList<Map<String, Object>>();
                                for (int i = 0; i < dataRows.size(); i++) {
                                    Map<String, Object> item = new HashMap<String, Object>();
                                    item.put(SsjmhzsqFragment.code.jmshzsxKey, dataRows.get(i).get("swsxmc"));
                                    item.put(SsjmhzsqFragment.code.yxqqKey, dataRows.get(i).get("yxqq"));
                                    item.put(SsjmhzsqFragment.code.yxqzKey, dataRows.get(i).get("yxqz"));
                                    item.put(SsjmhzsqFragment.code.ssjmxzmcKey, dataRows.get(i).get("ssjmxzmc"));
                                    item.put(SsjmhzsqFragment.code.jmxzdmKey, dataRows.get(i).get("ssjmxz_dm"));
                                    item.put(SsjmhzsqFragment.code.jmxzdlKey, dataRows.get(i).get("ssjmxzdl_dm"));
                                    item.put(SsjmhzsqFragment.code.jmxzxlKey, dataRows.get(i).get("ssjmxzxl_dm"));
                                    item.put(SsjmhzsqFragment.code.jmslxKey, dataRows.get(i).get("jmlxmc"));
                                    if (dataRows.get(i).get("jmlxmc") != null) {
                                        Map<String, Object> jmlxMap = new HashMap<String, Object>();
                                        // The jmlx code is found by its text in the relief item
                                        // list the code table holds at this moment; the option
                                        // keeps the text as it arrived.
                                        jmlxMap.put("code", YsqjmUtils.getCodeByText(jmlxDict, "" + dataRows.get(i).get("jmlxmc")));
                                        jmlxMap.put("text", dataRows.get(i).get("jmlxmc"));
                                        jmlxOptions.add(jmlxMap);
                                    }
                                    item.put(SsjmhzsqFragment.code.jmzlxKey, dataRows.get(i).get("jmzlxmc"));
                                    if (dataRows.get(i).get("jmzlxmc") != null) {
                                        Map<String, Object> jmzlxMap = new HashMap<String, Object>();
                                        // The jmzlx text has its spaces removed before both the
                                        // lookup and storage, unlike the jmlx text above.
                                        String jmzlxmc = dataRows.get(i).get("jmzlxmc").toString().replace(" ", "");
                                        jmzlxMap.put("code", YsqjmUtils.getCodeByText(jmzlxDict, jmzlxmc));
                                        jmzlxMap.put("text", jmzlxmc);
                                        jmzlxOptions.add(jmzlxMap);
                                    }
                                    SsjmhzsqFragment.this.jmsqList.add(item);
                                    Map<String, Object> swsxMap = new HashMap<String, Object>();
                                    swsxMap.put("code", dataRows.get(i).get("swsx_dm"));
                                    swsxMap.put("text", dataRows.get(i).get("swsxmc"));
                                    swsxOptions.add(swsxMap);
                                    Map<String, Object> ssjmxzMap = new HashMap<String, Object>();
                                    ssjmxzMap.put("code", dataRows.get(i).get("ssjmxz_dm"));
                                    ssjmxzMap.put("text", dataRows.get(i).get("ssjmxzmc"));
                                    ssjmxzOptions.add(ssjmxzMap);
                                }
                                // The relief lists are narrowed to this query's options only when
                                // it produced some; otherwise the lists loaded earlier stay.
                                if (jmlxOptions != null && jmlxOptions.size() > 0) {
                                    SsjmhzsqFragment.code.setReliefItemList(jmlxOptions);
                                }
                                if (jmzlxOptions != null && jmzlxOptions.size() > 0) {
                                    SsjmhzsqFragment.code.setReliefKindList(jmzlxOptions);
                                }
                                // The tax item and relief type lists are replaced every time, even
                                // with empty lists.
                                SsjmhzsqFragment.code.setTaxItemList(swsxOptions);
                                SsjmhzsqFragment.code.setReliefTypeList(ssjmxzOptions);
                                SsjmhzsqFragment.code.setDataList(dataRows);
                                // A non-null slswsxDm in formData marks a restore in progress,
                                // which is the only case where manualEntry becomes false here.
                                if (SsjmhzsqFragment.this.formData.get("slswsxDm") != null) {
                                    SsjmhzsqFragment.this.manualEntry = false;
                                } else {
                                    SsjmhzsqFragment.this.manualEntry = true;
                                }
                                // a saved application: complete its rows from the dictionary
                                if (!SsjmhzsqFragment.this.manualEntry) {
                                    // Each saved row is matched to dictionary rows by its
                                    // jmsspsxDm against swsx_dm. On a match, its display fields
                                    // are filled, the type texts go under jmslxXg and jmzlxXg, and
                                    // the row is flagged with xg; if several rows match, the last
                                    // one wins.
                                    for (int i = 0; i < SsjmhzsqFragment.this.jmsqRows.size(); i++) {
                                        Map<String, Object> row = SsjmhzsqFragment.this.jmsqRows.get(i);
                                        String jmsspsxDm = row.get("jmsspsxDm") == null ? "" : row.get("jmsspsxDm").toString().replace(" ", "");
                                        for (int j = 0; j < dataRows.size(); j++) {
                                            Map<String, Object> dataRow = dataRows.get(j);
                                            if (jmsspsxDm.equals(dataRow.get("swsx_dm") == null ? ""
                                                    : dataRow.get("swsx_dm").toString().replace(" ", ""))) {
                                                SsjmhzsqFragment.this.jmsqRows.get(i).put(SsjmhzsqFragment.code.jmshzsxKey, dataRow.get("swsxmc"));
                                                SsjmhzsqFragment.this.jmsqRows.get(i).put(SsjmhzsqFragment.code.yxqqKey, dataRow.get("yxqq"));
                                                SsjmhzsqFragment.this.jmsqRows.get(i).put(SsjmhzsqFragment.code.yxqzKey, dataRow.get("yxqz"));
                                                SsjmhzsqFragment.this.jmsqRows.get(i).put(SsjmhzsqFragment.code.ssjmxzmcKey, dataRow.get("ssjmxzmc"));
                                                SsjmhzsqFragment.this.jmsqRows.get(i).put(SsjmhzsqFragment.code.jmxzdmKey, dataRow.get("ssjmxz_dm"));
                                                SsjmhzsqFragment.this.jmsqRows.get(i).put(SsjmhzsqFragment.code.jmxzdlKey, dataRow.get("ssjmxzdl_dm"));
                                                SsjmhzsqFragment.this.jmsqRows.get(i).put(SsjmhzsqFragment.code.jmxzxlKey, dataRow.get("ssjmxzxl_dm"));
                                                SsjmhzsqFragment.this.jmsqRows.get(i).put("jmslxXg", dataRow.get("jmlxmc"));
                                                SsjmhzsqFragment.this.jmsqRows.get(i).put("jmzlxXg", dataRow.get("jmzlxmc"));
                                                SsjmhzsqFragment.this.jmsqRows.get(i).put("xg", "xg");
                                            }
                                        }
                                    }
                                    // After the restored rows are shown, formData is emptied, so
                                    // later picks count as manual entry and loadExemptionOptions
                                    // stops restoring the saved slswsx.
                                    SsjmhzsqFragment.this.adapter.setItems(SsjmhzsqFragment.this.jmsqRows);
                                    SsjmhzsqFragment.this.formData = new HashMap<String, Object>();
                                }
                                // For manual entry, the single candidate row is placed in the
                                // adapter automatically only when the query returned exactly one
                                // row; with more rows the user adds them through the add layout.
                                if (SsjmhzsqFragment.this.jmsqList != null && dataRows.size() == 1 && SsjmhzsqFragment.this.manualEntry) {
                                    SsjmhzsqFragment.this.adapter.setItems(SsjmhzsqFragment.this.jmsqList);
                                }
                            }
                        }
                    }
                }
                // Runs whether or not the query produced data, so the codes and the remote check
                // are refreshed for this slswsx each time.
                SsjmhzsqFragment.this.loadSlswsxDetail(slswsxCode);
            }
        });
    }

    private void loadDictionaries() {
        // A fresh adapter is created and attached on every call, which drops any rows from before.
        this.adapter = new SsjmhzsqAdapter(this.getActivity());
        this.zjxsjmsyhList.setAdapter(this.adapter);
        this.nsrmcView.setText(this.nsrdjxx.getNsrmc());
        this.nsrsbhView.setText(this.nsrdjxx.getNsrsbh());
        // sqrq is set to DateUtils.getToday(); buildSubmitXml and buildPdfData later read it back
        // from the view.
        this.sqrqView.setText(DateUtils.getToday());
        AnimDialogHelper.alertProgressMessage(this.getActivity());
        List<String> dictKeys = new ArrayList<String>();
        // The two lists come back in request order: index 0 fills the relief kind list and index 1
        // the relief item list.
        dictKeys.add("dm_yh_jmzlx");
        dictKeys.add("dm_yh_jmlx");
        AnimDialogHelper.alertProgressMessage(this.getActivity());
        YtdUtils.loadDmList(dictKeys, this.mActivity, new YtdUtils.listener() {
            @Override
            public void onResult(ArrayList<Map<String, Object>> dictData) {
                // A null result stops the chain here, so queryTaxRecords does not run and no sxid
                // is assigned until a retry.
                if (dictData == null) {
                    AnimDialogHelper.dismiss();
                    SsjmhzsqFragment.this.toast("网络异常");
                    return;
                }
                SsjmhzsqFragment.code.setReliefKindList((List<Map<String, Object>>) dictData.get(0).get("data"));
                SsjmhzsqFragment.code.setReliefItemList((List<Map<String, Object>>) dictData.get(1).get("data"));
                // queryReliefData must finish before records are queried; its success flag becomes
                // dictLoaded, which gates submit.
                SsjmhzsqFragment.code.queryReliefData(new SsjmhzsqCode.onFinishs() {
                    @Override
                    public void onFinished(boolean success) {
                        SsjmhzsqFragment.this.dictLoaded = success;
                        SsjmhzsqFragment.this.queryTaxRecords();
                    }
                });
            }
        });
    }

    private void queryTaxRecords() {
        Map<String, Object> params = new HashMap<String, Object>();
        // Asks for existing records by djxh; the reply's jmsspjgGridlb list becomes the item
        // detail list that submit checks new rows against.
        params.put("s", "<djxh>" + this.nsrdjxx.getDjxh() + "</djxh>");
        params.put("tranId", "SWZJ.HXZG.YH.CXNSRSSJMBAXXDJXH");
        RemoteServiceInvoker.invokeService("D6666", params,
                new ServiceResponseHandler(this.getActivity()) {
                    @Override
                    public void handleResult(Object result) {
                        // The progress dialog is closed here only when the dictionary load
                        // succeeded.
                        if (SsjmhzsqFragment.this.dictLoaded) {
                            AnimDialogHelper.dismiss();
                        }
                        if (result != null) {
                            Map<String, Object> map = (Map) result;
                            if (map.get("jmsspjgGrid") != null) {
                                Map<String, Object> jmsspjgGrid = (Map) map.get("jmsspjgGrid");
                                if (jmsspjgGrid.get("jmsspjgGridlb") != null) {
                                    List<Map<String, Object>> records = (List) JSONUtils
                                            .getListValue(jmsspjgGrid, "jmsspjgGridlb");
                                    // A present but unreadable list is stored as an empty list, so
                                    // the comparison loop in submit still has a list to read.
                                    if (records == null) {
                                        records = new ArrayList<Map<String, Object>>();
                                    }
                                    SsjmhzsqFragment.code.setItemDetailList(records);
                                }
                            }
                        }
                        // An sxid extra in the launching intent means a saved application is being
                        // reopened: the id is kept and loadSavedApplication restores the form.
                        Bundle extras = SsjmhzsqFragment.this.mActivity.getIntent().getExtras();
                        if (extras != null && extras.containsKey("sxid")) {
                            SsjmhzsqFragment.this.sxid = extras.getString("sxid").toString().replace(" ", "");
                            SsjmhzsqFragment.this.manualEntry = false;
                            SsjmhzsqFragment.this.loadSavedApplication();
                            return;
                        }
                        // Otherwise a new application starts with a generated sxid, an empty
                        // formData and jbr prefilled from fddbrxm.
                        SsjmhzsqFragment.this.manualEntry = true;
                        SsjmhzsqFragment.this.sxid = PbUtils.generateUuid();
                        SsjmhzsqFragment.this.formData = new HashMap<String, Object>();
                        SsjmhzsqFragment.this.jbrEdit.setText(SsjmhzsqFragment.this.nsrdjxx.getFddbrxm());
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError error, String message) {
                        // After the handler's own error handling, the progress dialog is closed so
                        // the screen does not stay blocked.
                        super.handleError(error, message);
                        AnimDialogHelper.dismiss();
                    }
                });
    }

    /**
     * Returns the static table, which is null after onDestroy until the next createViewImpl.
     */
    public static SsjmhzsqCode getSsjmhzsqCode() {
        return code;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static field stops the table from being reachable after this fragment is
        // destroyed.
        code = null;
    }

    /**
     * Parses both periods with the shared yyyy-MM-dd format and reports overlap when either start
     * lies within the other period, bounds included. With A from day 1 to day 10 and B from day 10
     * to day 20, the fourth test sees B's start after A's start and not after A's end, so they
     * overlap. Two identical one-day periods give false, but the exact-match test before this call
     * already rejects them, and text that fails to parse gives false.
     */
    private boolean isPeriodOverlap(String startA, String endA, String startB, String endB) {
        boolean overlap = false;
        try {
            Date sa = dateFormat.parse(startA);
            Date ea = dateFormat.parse(endA);
            Date sb = dateFormat.parse(startB);
            Date eb = dateFormat.parse(endB);
            if (sa.getTime() >= sb.getTime() && sa.getTime() < eb.getTime()) {
                overlap = true;
            } else if (sa.getTime() > sb.getTime() && sa.getTime() <= eb.getTime()) {
                overlap = true;
            } else if (sb.getTime() >= sa.getTime() && sb.getTime() < ea.getTime()) {
                overlap = true;
            } else if (sb.getTime() > sa.getTime() && sb.getTime() <= ea.getTime()) {
                overlap = true;
            }
        } catch (ParseException ignored) {
            overlap = false;
        }
        return overlap;
    }
}

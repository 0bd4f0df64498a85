/*
 * Collects a resident enterprise's report on one foreign investee: header fields, four repeatable
 * detail sections (shareholders, resident individuals, share acquisitions, share disposals) and
 * the operator's phone. It validates them and passes an XML payload to the next fragment. Header
 * text and the four lists live in static state on MenuOneSfsb_JmqycgwgqyxxbgbActivity, so edits
 * survive this fragment being rebuilt. Text watchers write changes there, and initGlobalVariables
 * reads them back on creation. Each section's adapter reports a separate count field, so every add
 * or delete updates both list and count before the section's refresh method runs.
 */
package com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.CxdmBean;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.zaldavan.gxydbs.widget.custom.ScrollListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 居民企业参股外国企业信息报告表
 */
public class MenuOneSfsb_JmqycgwgqyxxbgbFragment extends BaseFragment {

    // 企业名称
    @ViewInject(R.id.tv_qymc)
    private TextView tv_qymc;
    // 纳税人识别号
    @ViewInject(R.id.tv_nsrsbh)
    private TextView tv_nsrsbh;
    // 国外企业名称（中文）
    @ViewInject(R.id.et_wgqymc_china)
    private EditText et_wgqymc_china;
    // 国外企业名称（英文）
    @ViewInject(R.id.et_wgqymc_english)
    private EditText et_wgqymc_english;
    // 所在国纳税识别号
    @ViewInject(R.id.et_szgnssbh)
    private EditText et_szgnssbh;
    // 成立地（中文）
    @ViewInject(R.id.et_cld_china)
    private EditText et_cld_china;
    // 成立地（英文）
    @ViewInject(R.id.et_cld_english)
    private EditText et_cld_english;
    // 主营业务类型
    @ViewInject(R.id.et_zyywlx)
    private EditText et_zyywlx;
    // 报告人持股比例
    @ViewInject(R.id.et_bgrcgbl)
    private EditText et_bgrcgbl;
    // 问号
    private ImageView ivRight;
    // 股东明细
    // 布局
    @ViewInject(R.id.ll_jmqycgwgqy_gdmx)
    private LinearLayout ll_jmqycgwgqy_gdmx;
    // 列表
    @ViewInject(R.id.lv_gdmx)
    private ScrollListView lv_gdmx;
    // 居民明细
    // 布局
    @ViewInject(R.id.ll_jmqycgwgqy_jmxx)
    private LinearLayout ll_jmqycgwgqy_jmxx;
    // 列表
    @ViewInject(R.id.lv_jmmx)
    private ScrollListView lv_jmmx;
    // 收购外国企业股份明细
    // 布局
    @ViewInject(R.id.ll_jmqycgwgqy_sgwgqygfmx)
    private LinearLayout ll_jmqycgwgqy_sgwgqygfmx;
    // 列表
    @ViewInject(R.id.lv_sgwgqygfmx)
    private ScrollListView lv_sgwgqygfmx;
    // 处置外国企业股份明细
    // 布局
    @ViewInject(R.id.ll_jmqycgwgqy_czwgqygfmx)
    private LinearLayout ll_jmqycgwgqy_czwgqygfmx;
    // 列表
    @ViewInject(R.id.lv_czwgqygfmx)
    private ScrollListView lv_czwgqygfmx;
    // 经办人
    @ViewInject(R.id.tv_jbr)
    private TextView tv_jbr;
    // 经办人联系电话
    @ViewInject(R.id.et_jbrlxdh)
    private EditText et_jbrlxdh;
    // 报告日期
    @ViewInject(R.id.tv_bgrq)
    private TextView tv_bgrq;
    // 确定
    @ViewInject(R.id.btn_commit)
    private Button btn_commit;
    /**
     * Adapters are created lazily by the matching refresh method the first time its list is
     * non-empty; later refreshes only call notifyDataSetChanged on them.
     */
    private BsgqymxAdapter sgqymxAdapter;// 收购外国企业股份明细适配器
    private BczqymxAdapter czqymxAdapter;// 处置外国企业股份明细适配器
    private GdmxAdapter gdmxAdapter; // 股东明细适配器
    private JmmxAdapter jmmxAdapter;// 居民明细适配器
    /**
     * Filled from the taxpayer registration record in initCompanyInfo and sent by
     * buildSubmitParams as the form's qymc value.
     */
    private String qymc_title;// 企业名称
    private String nssbh_nsrzsswjhm;// 纳税人识别号
    /**
     * These fields are set by checkCommitData from the trimmed field text, so they hold values
     * only after a validation pass. buildSubmitParams reads szgnssbh, zyywlx and cgbl from here
     * but takes the foreign names and founding places from the activity's static getters instead.
     */
    private String wgqymczw;// 外国企业名称（中文）
    private String wgqymcww;// 外国企业名称（英文）
    private String szgnssbh;// 所在国纳税识别号
    private String wcldzw;// 成立地（中文）
    private String cldww;// 成立地（英文）
    private String zyywlx;// 主营业务类型
    private String cgbl;// 报告人持股比例

    // ----------------------股东明细-----------------------
    private final int gdmxLayoutRes = R.layout.item_jmqycgwgqy_gdmx;
    // 股东明细条数
    private int gdmxCount = 0;
    /**
     * Two fixed choices built in initGlobalVariables, code "0" and code "1" with their share-type
     * texts. Shareholder, acquisition and disposal rows all open this list in their type picker
     * and store the chosen text, not the code.
     */
    private List<Map<String, Object>> selectOptions = new ArrayList<>();// 选择框选项
    private Calendar calendar = Calendar.getInstance();
    private int gdmxTotal = 1; // 股东明细合计
    // --------------------居民明细------------------------

    private final int jmmxLayoutRes = R.layout.item_jmqycgwgqy_jmmx;

    // 居民明细条数
    private int jmmxCount = 0;
    private int jmmxTotal = 1;
    // --------------------收购外国企业股份明细-----------------------
    private final int sgLayoutRes = R.layout.item_jmqycgwgqy_sgwgqygfmx;
    // 条数
    private int sgCount = 0;
    private int sgTotal = 1;
    /**
     * Set true whenever a row is added and false when a resident, acquisition or disposal row is
     * deleted.
     */
    private Boolean listChanged = true;
    /**
     * These start as empty lists, but initGlobalVariables replaces each reference with the
     * activity's static list, so every add, edit and remove below changes that shared list.
     */
    private List<CgwgqyBean.GdmxBean> gdmxList = new ArrayList<>();// 股东明细list
    private List<CgwgqyBean.JmmxBean> jmmxList = new ArrayList<>();// 居民明细list
    private List<CgwgqyBean.SgwgqymxBean> sgwgqygfmxList = new ArrayList<>();// 收购外国企业股份明细list
    private List<CgwgqyBean.CzwgqymxBean> czgfmxList = new ArrayList<>();// 处置外国企业股份明细list
    /**
     * Display texts of the ID-type dictionary, filled asynchronously by initDMData;
     * showIdTypeDialog refuses to open while this is still empty.
     */
    private List<String> codeTexts;
    /**
     * One CxdmBean per dictionary entry, holding that entry's code and text.
     */
    private List<CxdmBean> cxdmBeans;
    // --------------------处置外国企业股份明细--------------------------
    private final int czLayoutRes = R.layout.item_jmqycgwgqy_czwgqygfmx;
    // 条数
    private int czCount = 0;
    private int czTotal = 1;

    private List<String> datas = new ArrayList<>();
    /**
     * Raw code/text entries of the ID-type dictionary; initDMData replaces this reference with the
     * list from the response, and showIdTypeDialog hands it to the picker.
     */
    private ArrayList<Map<String, Object>> dmList = new ArrayList<>();

    /**
     * Server date string from the D1011 call. The label shows its first ten characters with
     * slashes changed to dashes, and buildSubmitParams sends the same ten characters unchanged. It
     * must therefore be at least ten characters long and must have arrived before a submit.
     */
    private String reportDate;

    public MenuOneSfsb_JmqycgwgqyxxbgbFragment() {
    }

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menuone_sbjk_qysdshdzssb_cgwgqy, null);
        ViewUtils.inject(this, view);
        setTitle("居民企业参股外国企业信息报告表");
        initGlobalVariables();
        initCompanyInfo();
        initDMData();
        setRightHelpIcon();
        // Replaces the fixed title set above with the launching intent's "title" extra, so the
        // intent must carry extras.
        setTitle(getActivity().getIntent().getExtras().getString("title"));
        return view;
    }

    /**
     * 初始化全局变量
     */
    private void initGlobalVariables() {
        // Plain reference assignment, so the fragment and the activity share the same list
        // objects; rows added earlier in the session reappear when this fragment is created again.
        gdmxList = MenuOneSfsb_JmqycgwgqyxxbgbActivity.gdmxList;
        jmmxList = MenuOneSfsb_JmqycgwgqyxxbgbActivity.jmmxList;
        sgwgqygfmxList = MenuOneSfsb_JmqycgwgqyxxbgbActivity.sgwgqygfmxList;
        czgfmxList = MenuOneSfsb_JmqycgwgqyxxbgbActivity.czwgqygfmxList;
        // The adapters report these counts as their size, so they are seeded from the restored
        // lists. For example, three saved shareholder rows give gdmxCount 3 and three rendered
        // rows; an empty list leaves its count at 0.
        if (gdmxList.size() > 0) {
            gdmxCount = gdmxList.size();
        }
        if (jmmxList.size() > 0) {
            jmmxCount = jmmxList.size();
        }
        if (sgwgqygfmxList.size() > 0) {
            sgCount = sgwgqygfmxList.size();
        }
        if (czgfmxList.size() > 0) {
            czCount = czgfmxList.size();
        }
        // Only non-empty saved values are copied into the fields, so an unsaved field keeps its
        // layout default.
        if (!MenuOneSfsb_JmqycgwgqyxxbgbActivity.getWgqymc_china().isEmpty()) {
            et_wgqymc_china.setText(MenuOneSfsb_JmqycgwgqyxxbgbActivity.getWgqymc_china());
        }
        if (!MenuOneSfsb_JmqycgwgqyxxbgbActivity.getWgqymc_english().isEmpty()) {
            et_wgqymc_english.setText(MenuOneSfsb_JmqycgwgqyxxbgbActivity.getWgqymc_english());
        }
        if (!MenuOneSfsb_JmqycgwgqyxxbgbActivity.getSzgnssbh().isEmpty()) {
            et_szgnssbh.setText(MenuOneSfsb_JmqycgwgqyxxbgbActivity.getSzgnssbh());
        }
        if (!MenuOneSfsb_JmqycgwgqyxxbgbActivity.getCld_china().isEmpty()) {
            et_cld_china.setText(MenuOneSfsb_JmqycgwgqyxxbgbActivity.getCld_china());
        }
        if (!MenuOneSfsb_JmqycgwgqyxxbgbActivity.getCld_english().isEmpty()) {
            et_cld_english.setText(MenuOneSfsb_JmqycgwgqyxxbgbActivity.getCld_english());
        }
        if (!MenuOneSfsb_JmqycgwgqyxxbgbActivity.getZyywlx().isEmpty()) {
            et_zyywlx.setText(MenuOneSfsb_JmqycgwgqyxxbgbActivity.getZyywlx());
        }
        if (!MenuOneSfsb_JmqycgwgqyxxbgbActivity.getBbrcgbl().isEmpty()) {
            et_bgrcgbl.setText(MenuOneSfsb_JmqycgwgqyxxbgbActivity.getBbrcgbl());
        }
        if (!MenuOneSfsb_JmqycgwgqyxxbgbActivity.getJbrlxdh().isEmpty()) {
            et_jbrlxdh.setText(MenuOneSfsb_JmqycgwgqyxxbgbActivity.getJbrlxdh());
        }
        // Picker options: code "0" with the voting-share text and code "1" with the
        // non-voting-share text. The dialogs hand back both, but the rows below keep only the
        // text.
        Map<String, Object> option1 = new HashMap<>();
        option1.put("code", "0");
        option1.put("text", "有表决权股份");
        selectOptions.add(option1);
        Map<String, Object> option2 = new HashMap<>();
        option2.put("code", "1");
        option2.put("text", "无表决权股份");
        selectOptions.add(option2);

    }

    /**
     * Fills the read-only header from GlobalVar, starts the report-date request, and draws all
     * four sections once. It then attaches the watchers that mirror each header field into the
     * activity's static state.
     */
    private void initCompanyInfo() {
        btn_commit.setText("确定");
        Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
        qymc_title = nsrdjxx.getNsrmc();
        nssbh_nsrzsswjhm = nsrdjxx.getNsrsbh();
        tv_qymc.setText(qymc_title);
        tv_nsrsbh.setText(nssbh_nsrzsswjhm);
        tv_jbr.setText(GlobalVar.getInstance().getExtras().getJbrmc());
        // Asynchronous: tv_bgrq and reportDate are filled only when the D1011 response arrives,
        // after this method has returned.
        reportDate();
        // Each refresh shows or hides its section by list size, so an empty section stays hidden
        // until its add button is pressed.
        refreshGdmxList();
        refreshJmmxList();
        refreshSgList();
        refreshCzList();
        // Each watcher below copies the full, untrimmed text into the matching static setter after
        // every edit. The activity therefore holds text as typed, while checkCommitData trims only
        // its own copies.
        et_wgqymc_china.addTextChangedListener(new TextWatcher() {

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
                MenuOneSfsb_JmqycgwgqyxxbgbActivity.setWgqymc_china(s.toString());
            }
        });
        et_wgqymc_english.addTextChangedListener(new TextWatcher() {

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
                MenuOneSfsb_JmqycgwgqyxxbgbActivity.setWgqymc_english(s.toString());
            }
        });
        et_szgnssbh.addTextChangedListener(new TextWatcher() {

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
                MenuOneSfsb_JmqycgwgqyxxbgbActivity.setSzgnssbh(s.toString());
            }
        });
        et_cld_china.addTextChangedListener(new TextWatcher() {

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
                MenuOneSfsb_JmqycgwgqyxxbgbActivity.setCld_china(s.toString());
            }
        });
        et_cld_english.addTextChangedListener(new TextWatcher() {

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
                MenuOneSfsb_JmqycgwgqyxxbgbActivity.setCld_english(s.toString());
            }
        });
        et_zyywlx.addTextChangedListener(new TextWatcher() {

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
                MenuOneSfsb_JmqycgwgqyxxbgbActivity.setZyywlx(s.toString());
            }
        });
        et_bgrcgbl.addTextChangedListener(new TextWatcher() {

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
                MenuOneSfsb_JmqycgwgqyxxbgbActivity.setBbrcgbl(s.toString());
            }
        });
        // The phone number is mirrored to the activity like the other fields, but
        // buildSubmitParams reads it directly from et_jbrlxdh.
        et_jbrlxdh.addTextChangedListener(new TextWatcher() {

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
                MenuOneSfsb_JmqycgwgqyxxbgbActivity.setJbrlxdh(s.toString());
            }
        });
    }

    /**
     * One handler serves the four add buttons and the commit button. An add builds a blank row
     * through a throwaway CgwgqyBean, because the row types are inner classes that need an outer
     * instance. It appends the row to the shared list, raises the count and refreshes the section,
     * which creates the adapter on the first row.
     */
    @OnClick({R.id.bt_zjczwgqygfmx, R.id.bt_zjgdmx, R.id.bt_zjjmmx,
            R.id.bt_zjsgwgqygfmx, R.id.btn_commit})
    public void click(View v) {
        switch (v.getId()) {
            // 添加处置外国企业股份明细
            case R.id.bt_zjczwgqygfmx:
                CgwgqyBean foreignEnterpriseBean = new CgwgqyBean();
                // The new row starts with every field empty and fails checkCommitData until the
                // user fills it in.
                CgwgqyBean.CzwgqymxBean transferDetailBean = foreignEnterpriseBean.new CzwgqymxBean("", "", "", "", "");
                czgfmxList.add(transferDetailBean);
                // The count must rise together with the list because getCount returns czCount. For
                // example, a list of 2 becomes 3, and the redraw then renders a third disposal
                // row.
                czCount = czCount + 1;
                listChanged = true;
                refreshCzList();
                break;
            // 添加股东明细
            case R.id.bt_zjgdmx:
                CgwgqyBean foreignEnterpriseBean1 = new CgwgqyBean();
                CgwgqyBean.GdmxBean shareholderDetailBean =
                        foreignEnterpriseBean1.new GdmxBean("", "", "", "", "", "", "", "", "");
                gdmxList.add(shareholderDetailBean);
                // Same pairing for shareholders: gdmxList and gdmxCount both grow by one before
                // refreshGdmxList redraws.
                gdmxCount = gdmxCount + 1;
                listChanged = true;
                refreshGdmxList();

                break;
            // 添加居民明细
            case R.id.bt_zjjmmx:
                CgwgqyBean foreignEnterpriseBean2 = new CgwgqyBean();
                CgwgqyBean.JmmxBean jmmxBean = foreignEnterpriseBean2.new JmmxBean("", "", 0, "", "", "", "", "");
                jmmxList.add(jmmxBean);
                // Resident rows follow the same list-plus-count rule, with jmmxCount driving
                // JmmxAdapter.getCount.
                jmmxCount = jmmxCount + 1;
                listChanged = true;
                refreshJmmxList();
                break;
            // 添加收购外国企业股份明细
            case R.id.bt_zjsgwgqygfmx:
                CgwgqyBean foreignEnterpriseBean3 = new CgwgqyBean();
                CgwgqyBean.SgwgqymxBean shareDetailBean = foreignEnterpriseBean3.new SgwgqymxBean("", "", "", "", "");
                sgwgqygfmxList.add(shareDetailBean);
                // Acquisition rows likewise keep sgCount equal to the size of sgwgqygfmxList.
                sgCount = sgCount + 1;
                listChanged = true;
                refreshSgList();
                break;
            case R.id.btn_commit:
                // Validation also fills the trimmed fields that buildSubmitParams reads, so it
                // must run first. The activity flag is set only after every check passes.
                if (checkCommitData()) {
                    MenuOneSfsb_JmqycgwgqyxxbgbActivity.isjmqyflag = true;
                    submitJbxx();
                }
                break;
        }
    }

    /**
     * 股东明细数据刷新
     */
    private void refreshGdmxList() {
        // With a non-empty list the section is shown. On the first call a new adapter is attached
        // and draws the rows itself, so notifyDataSetChanged is needed only on later calls. With
        // an empty list the whole section is hidden.
        if (gdmxList.size() > 0) {
            ll_jmqycgwgqy_gdmx.setVisibility(View.VISIBLE);
            if (gdmxAdapter == null) {
                gdmxAdapter = new GdmxAdapter();
                lv_gdmx.setAdapter(gdmxAdapter);
            } else {
                gdmxAdapter.notifyDataSetChanged();
            }
        } else {
            ll_jmqycgwgqy_gdmx.setVisibility(View.GONE);

        }
    }

    /**
     * 居民明细数据刷新
     */
    private void refreshJmmxList() {
        // Same show-or-hide pattern as the shareholder section, driven by jmmxList.
        if (jmmxList.size() > 0) {
            ll_jmqycgwgqy_jmxx.setVisibility(View.VISIBLE);
            if (jmmxAdapter == null) {
                jmmxAdapter = new JmmxAdapter();
                lv_jmmx.setAdapter(jmmxAdapter);
            } else {
                jmmxAdapter.notifyDataSetChanged();
            }

        } else {
            ll_jmqycgwgqy_jmxx.setVisibility(View.GONE);
        }
    }

    /**
     * 收购外国企业股份明细数据刷新
     */
    private void refreshSgList() {
        // Same pattern for acquisition rows, using sgwgqygfmxList.
        if (sgwgqygfmxList.size() > 0) {
            ll_jmqycgwgqy_sgwgqygfmx.setVisibility(View.VISIBLE);
            if (sgqymxAdapter == null) {
                sgqymxAdapter = new BsgqymxAdapter();
                lv_sgwgqygfmx.setAdapter(sgqymxAdapter);
            } else {
                sgqymxAdapter.notifyDataSetChanged();
            }
        } else {
            ll_jmqycgwgqy_sgwgqygfmx.setVisibility(View.GONE);
        }
    }

    /**
     * 处置外国企业股份明细数据刷新
     */
    private void refreshCzList() {
        // Same pattern for disposal rows, using czgfmxList.
        if (czgfmxList.size() > 0) {
            ll_jmqycgwgqy_czwgqygfmx.setVisibility(View.VISIBLE);
            if (czqymxAdapter == null) {
                czqymxAdapter = new BczqymxAdapter();
                lv_czwgqygfmx.setAdapter(czqymxAdapter);
            } else {
                czqymxAdapter.notifyDataSetChanged();
            }
        } else {
            ll_jmqycgwgqy_czwgqygfmx.setVisibility(View.GONE);
        }
    }

    /**
     * 提交前检查数据
     */
    private boolean checkCommitData() {
        // Checks run in a fixed order and stop at the first failure, showing one toast and
        // returning false. The English foreign name and English founding place are optional; the
        // other header fields must be non-blank after trimming.
        wgqymczw = et_wgqymc_china.getText().toString().trim();// 外国企业名称（中文）
        if (TextUtils.isEmpty(wgqymczw)) {
            toast("外国企业名称(中文)不能为空");
            return false;
        }
        wgqymcww = et_wgqymc_english.getText().toString().trim();// 外国企业名称（英文）
        szgnssbh = et_szgnssbh.getText().toString().trim();// 所在国纳税识别号
        if (TextUtils.isEmpty(szgnssbh)) {
            toast("所在国纳税识别号不能为空");
            return false;
        }
        wcldzw = et_cld_china.getText().toString().trim();// 成立地（中文）
        if (TextUtils.isEmpty(wcldzw)) {
            toast("成立地(中文)不能为空");
            return false;
        }
        cldww = et_cld_english.getText().toString().trim();// 成立地（英文）
        zyywlx = et_zyywlx.getText().toString().trim();// 主营业务类型
        if (TextUtils.isEmpty(zyywlx)) {
            toast("主营业务类型不能为空");
            return false;
        }
        cgbl = et_bgrcgbl.getText().toString().trim();// 报告人持股比例
        if (TextUtils.isEmpty(cgbl)) {
            toast("报告人持股比例不能为空");
            return false;
        }

        // At least one shareholder row is required. Each row needs a Chinese shareholder name, a
        // Chinese residence or place, a ratio and a 10% date. Ratios are fractions of one: 0.35
        // passes, 1.2 is rejected as above 1, 0 is rejected as zero, and exactly 1 is accepted.
        if (gdmxList.size() == 0) {
            toast("请填写“股东明细”");
            return false;
        } else {
            for (CgwgqyBean.GdmxBean shareholderDetailBean : gdmxList) {
                if (TextUtils.isEmpty(shareholderDetailBean.getCggdmxChina())) {
                    toast("持股股东名称(中文)不能为空");
                    return false;
                }
                if (TextUtils.isEmpty(shareholderDetailBean.getJzdhcldChina())) {
                    toast("居住地或成立地(中文)不能为空");
                    return false;
                }
                if (TextUtils.isEmpty(shareholderDetailBean.getCgbl())) {
                    toast("持股比例不能为空");
                    return false;
                }
                if (Double.valueOf(shareholderDetailBean.getCgbl()) > 1) {
                    toast("持股比例不能大于1");
                    return false;
                }
                if (Double.valueOf(shareholderDetailBean.getCgbl()) == 0) {
                    toast("持股比例不能为0");
                    return false;
                }
                // The share-type choice and the English shareholder fields are not checked here.
                if (TextUtils.isEmpty(shareholderDetailBean.getDd10qsrq())) {
                    toast("10%以上的权益份额的日期起不能为空");
                    return false;
                }
            }
        }
        if (jmmxList.size() == 0) {
            toast("请填写“居民明细”");
            return false;
        } else {
            // Resident beans reuse generic field names: code holds the person's name, name the
            // domestic residence, type the ID number, startDate the position and endDate the start
            // of tenure, matching the toasts. The ID type (rate) and end of tenure (remark) are
            // not required.
            for (CgwgqyBean.JmmxBean jmmxBean : jmmxList) {
                if (TextUtils.isEmpty(jmmxBean.getCode())) {
                    toast("中国居民个人姓名不能为空");
                    return false;
                }
                if (TextUtils.isEmpty(jmmxBean.getName())) {
                    toast("中国境内常住地不能为空");
                    return false;
                }
                if (TextUtils.isEmpty(jmmxBean.getType())) {
                    toast("身份证件号码不能为空");
                    return false;
                }
                if (TextUtils.isEmpty(jmmxBean.getStartDate())) {
                    toast("职务不能为空");
                    return false;
                }
                if (TextUtils.isEmpty(jmmxBean.getEndDate())) {
                    toast("任职日期起不能为空");
                    return false;
                }
            }
        }
        if (sgwgqygfmxList.size() == 0) {
            toast("请填写“收购外国企业股份明细”");
            return false;
        } else {
            // In an acquisition row, name is the trade date, type the method, amount the share
            // before and remark the share after. The before share must be below 1 and the after
            // share at most 1. For example, before 0.2 with after 1 passes, but before 1 fails.
            for (CgwgqyBean.SgwgqymxBean shareDetailBean : sgwgqygfmxList) {
                if (TextUtils.isEmpty(shareDetailBean.getName())) {
                    toast("交易日期不能为空");
                    return false;
                }
                if (TextUtils.isEmpty(shareDetailBean.getType())) {
                    toast("收购方式不能为空");
                    return false;
                }
                if (TextUtils.isEmpty(shareDetailBean.getAmount())) {
                    toast("收购前报告人在外国企业持股份额不能为空");
                    return false;
                }
                if (Double.parseDouble("" + shareDetailBean.getAmount()) >= 1) {
                    toast("收购前报告人在外国企业持股份额不能大于或等于1");
                    return false;
                }
                if (TextUtils.isEmpty(shareDetailBean.getRemark())) {
                    toast("收购后报告人在外国企业持股份额不能为空");
                    return false;
                }
                if (Double.valueOf(shareDetailBean.getRemark()) > 1) {
                    toast("收购后报告人在外国企业持股份额不能大于1");
                    return false;
                }
            }
        }

        if (czgfmxList.size() == 0) {
            toast("请填写“处置外国企业股份明细");
            return false;
        } else {
            // Disposal bounds are the reverse of acquisition: the before share may reach 1, but
            // the after share must be below 1. For example, before 1 with after 0 passes, but
            // after 1 fails.
            for (CgwgqyBean.CzwgqymxBean transferDetailBean : czgfmxList) {
                if (TextUtils.isEmpty(transferDetailBean.getName())) {
                    toast("处置日期不能为空");
                    return false;
                }
                if (TextUtils.isEmpty(transferDetailBean.getType())) {
                    toast("处置方式不能为空");
                    return false;
                }
                if (TextUtils.isEmpty(transferDetailBean.getAmount())) {
                    toast("处置前报告人在外国企业持股份额不能为空");
                    return false;
                }
                if (Double.valueOf(transferDetailBean.getAmount()) > 1) {
                    toast("处置前报告人在外国企业持股份额不能大于1");
                    return false;
                }
                if (TextUtils.isEmpty(transferDetailBean.getRemark())) {
                    toast("处置后报告人在外国企业持股份额不能为空");
                    return false;
                }
                if (Double.valueOf(transferDetailBean.getRemark()) >= 1) {
                    toast("处置后报告人在外国企业持股份额不能大于或等于1");
                    return false;
                }
            }
        }

        // 经办人联系电话
        if (et_jbrlxdh.getText().toString().isEmpty()) {
            // The emptiness test uses the untrimmed text, so a field of only spaces gets past it
            // and is left to Validator.isValidPhone.
            toast("经办人联系电话不能为空");
            return false;
        } else {
            if (!Validator.isValidPhone("" + et_jbrlxdh.getText())) {
                toast("请输入正确联系电话");
                return false;
            }
        }
        return true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time this fragment becomes visible again, the shared title-bar icon is set up again
        // so its click opens this form's help.
        if (hidden == false) {
            setRightHelpIcon();
        }
    }

    /**
     * Takes the activity's title-bar image view R.id.my, shows the question-mark icon and sets a
     * new click listener, replacing any listener set on that view before.
     */
    private void setRightHelpIcon() {
        // 标题栏右侧的帮助图标
        ivRight = (ImageView) mActivity.findViewById(R.id.my);
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageResource(R.drawable.wen_hao);
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help text travels as the "jmqytmsm" extra to MenuOnesfsb_jmqyTbsmFragment,
                // which is opened through nextFragment.
                Bundle bundle = new Bundle();
                bundle.putString("jmqytmsm", "1. 按照《国家税务总局关于居民企业报告境外投资和所得信息的公告》（以下称公告）第一条规定应该填报本表的企业为本表报告人。报告人直接或间接投资多家外国企业，并符合规定条件的，应该分别按每个符合条件的被投资外国企业填报本表。 \n"
                        + "2. 持股股东名称栏仅填报在被投资外国企业直接持有10%以上股份或有表决权股份的所有股东。  \n"
                        + "3. 持股类型栏、被收购股份类型栏和被处置股份类型栏按照有表决权股份和无表决权股份填报。  \n"
                        + "4. 持股比例栏按照《特别纳税调整实施办法（试行）》第七十七条第二款规定计算填报。 \n"
                        + "5．中国居民个人姓名栏应该填报担任被投资外国企业高管和董事，且按照个人所得税法规定构成在中国有住所，或者在中国无住所但在中国境内居住满一年的所有个人。\n" +
                        "6．身份识别号栏按中国居民个人所持身份证件的识别号填报。\n" +
                        "7．交易日期栏和处置日期栏按中国会计制度确认的相关交易或处置行为完成的日期填报。\n" +
                        "8．收购外国企业股份情况仅填报导致公告第一条规定情形的一次或多次收购交易及其相关情况。\n" +
                        "9．外国企业股份处置情况仅填报导致公告第一条规定情形的一次或多次股份处置交易及其相关情况。\n" +
                        "10．本表相关栏目应填报的名称为外文的，应同时填报中文译文名称。");
                nextFragment(new MenuOnesfsb_jmqyTbsmFragment(), bundle);
            }
        });
    }

    /**
     * 获取报告日期
     */
    private void reportDate() {
        // Calls service D1011 with an empty request map. The result is converted to JSON and
        // parsed back into plain nested maps before data.dateStr is read.
        HashMap<String, Object> requestMap = new HashMap<>();
        RemoteServiceInvoker.invokeService("D1011", requestMap,
                new ServiceResponseHandler(mActivity) {
                    @Override
                    public void handleResult(Object result) {
                        String json = JSONUtils.toJson((Map<String, Object>) result);
                        Map<String, Object> retMap = JSONUtils.parseMap(json);
                        Map<String, Object> data = (Map<String, Object>) retMap.get("data");
                        reportDate = data.get("dateStr").toString();
                        // Shows the first ten characters with slashes turned into dashes;
                        // reportDate itself keeps the raw string for the payload.
                        tv_bgrq.setText(reportDate.substring(0, 10).replace("/", "-"));

                    }
                });
    }

    /**
     * Per-row view bundle. A new one is made on every getView call rather than cached on the row
     * view, and the anonymous listeners capture it as final.
     */
    class GdmxHolder {
        TextView title;
        // 持股股东（中文）
        EditText et_cggdmc_china;
        // 持股股东（英文）
        EditText et_cggdmc_english;
        // 居住地或成立地（中文）
        EditText et_jzdhcld_china;
        // 居住地或成立地（英文）
        EditText et_jzdhcld_english;
        // 持股比例
        EditText et_cgbl;
        // 10%以上权益的日期起
        TextView tv_dd10qsrq;
        // 删除
        ImageButton btDelete;
        /**
         * Share-type label; tapping it opens the two-option picker built in initGlobalVariables.
         */
        TextView tv_jmqycgwgqy_cglx;
    }

    /**
     * 股东明细适配器
     */
    public class GdmxAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reports gdmxCount rather than the list size, which is why every add and delete
            // updates both together.
            return gdmxCount;
        }

        @Override
        public Object getItem(int position) {
            // Rows are reached through gdmxList by position, so no item object is returned here.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // convertView is not reused: each call inflates a fresh row and attaches new
            // listeners. The position those listeners capture is therefore the one the row is
            // drawn at after the latest notifyDataSetChanged.
            View view = View.inflate(mActivity, gdmxLayoutRes, null);
            final GdmxHolder holder = new GdmxHolder();
            holder.title = (TextView) view.findViewById(R.id.tv_jmqycgwgqy_gdmx_title);
            holder.et_cggdmc_china = (EditText) view.findViewById(R.id.et_cggdmc_china);
            holder.et_cggdmc_english = (EditText) view.findViewById(R.id.et_cggdmc_english);
            holder.et_jzdhcld_china = (EditText) view.findViewById(R.id.et_jzdhcld_china);
            holder.et_jzdhcld_english = (EditText) view.findViewById(R.id.et_jzdhcld_english);
            holder.et_cgbl = (EditText) view.findViewById(R.id.et_cgbl);
            holder.tv_dd10qsrq = (TextView) view.findViewById(R.id.tv_dd10qsrq);
            holder.tv_jmqycgwgqy_cglx = (TextView) view.findViewById(R.id.tv_jmqycgwgqy_cglx);
            // Titles number from 1, so position 0 shows 股东明细(1).
            holder.title.setText("股东明细(" + (position + 1) + ")");
            holder.btDelete = (ImageButton) view.findViewById(R.id.ib_jmqycgwgqy_gdmx_delete);
            holder.btDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Removes the row at its captured position and redraws. For example, deleting
                    // position 1 of three rows leaves two, drops gdmxCount to 2, and renumbers the
                    // old third row as (2).
                    if (gdmxList.size() > 0) {
                        gdmxList.remove(position);
                        gdmxTotal = gdmxTotal - 1;
                        gdmxCount = gdmxCount - 1;
                        refreshGdmxList();
                    }
                }
            });
            holder.tv_jmqycgwgqy_cglx.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The chosen text, not its code, is shown and stored in cgblDetail, which
                    // buildSubmitParams sends as cglx.
                    PbUtils.showCallDmDialog(mActivity, "股份类型", selectOptions, new CallDm() {
                        @Override
                        public void onPairSelected(String code, String text) {
                            holder.tv_jmqycgwgqy_cglx.setText(text);
                            gdmxList.get(position).setCgblDetail(text);
                        }
                    });
                }
            });
            holder.tv_jmqycgwgqy_cglx.setText("" + gdmxList.get(position).getCgblDetail());
            holder.tv_dd10qsrq.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The picked date goes both to the label and into dd10qsrq, which
                    // checkCommitData requires for every shareholder.
                    DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {
                        @Override
                        public void onServerTime(String date) {
                            holder.tv_dd10qsrq.setText(date);
                            gdmxList.get(position).setDd10qsrq(date);
                        }
                    });
                }
            });
            // These watchers are attached before the stored values are written back below, so
            // those setText calls fire each watcher once and store the same text in the bean
            // again.
            holder.et_cggdmc_china.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Shareholder text is stored untrimmed, unlike the other three row types, so
                    // checkCommitData's isEmpty test accepts a value of only spaces here.
                    gdmxList.get(position).setCggdmxChina(holder.et_cggdmc_china.getText()
                            .toString());
                }
            });
            holder.et_cggdmc_english.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    gdmxList.get(position).setCggdmxEnglish(holder.et_cggdmc_english
                            .getText().toString());
                }
            });
            holder.et_jzdhcld_china.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    gdmxList.get(position).setJzdhcldChina(holder.et_jzdhcld_china.getText()
                            .toString());
                }
            });
            holder.et_jzdhcld_english.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    gdmxList.get(position).setJzdhcldEnglish(holder.et_jzdhcld_english
                            .getText().toString());
                }
            });
            holder.et_cgbl.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    gdmxList.get(position).setCgbl(holder.et_cgbl.getText().toString());
                }
            });

            // Restores every field from its bean. Because rows are rebuilt on each getView, this
            // is what keeps typed text across a redraw.
            holder.et_cggdmc_china.setText(gdmxList.get(position)
                    .getCggdmxChina());
            holder.et_cggdmc_english.setText(gdmxList.get(position)
                    .getCggdmxEnglish());
            holder.et_jzdhcld_china.setText(gdmxList.get(position).getJzdhcldChina());
            holder.et_jzdhcld_english.setText(gdmxList.get(position).getJzdhcldEnglish());
            holder.tv_dd10qsrq.setText(gdmxList.get(position).getDd10qsrq());
            holder.et_cgbl.setText(gdmxList.get(position).getCgbl());
            return view;
        }
    }

    /**
     * Views of one resident row; spinner_sfzjlx is a TextView that opens the ID-type picker, not a
     * Spinner widget.
     */
    class JmmxHolder {
        TextView title;
        // 姓名
        EditText et_zgjmgrxm;
        // 中国境内常住地
        EditText et_zgjnczd;
        // 身份证件号码
        EditText et_sfzjhm;
        // 职务
        EditText et_zw;
        // 任职日期起
        TextView tv_rzrqq;
        // 任职日期止
        TextView tv_rzrqz;
        // 身份证件类型
        TextView spinner_sfzjlx;
        // 删除
        ImageButton btDelete;
    }

    /**
     * 居民明细适配器
     */
    public class JmmxAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            // Reports jmmxCount, kept equal to jmmxList's size by the add and delete handlers.
            return jmmxCount;
        }

        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = View.inflate(mActivity, jmmxLayoutRes, null);
            final JmmxHolder holder = new JmmxHolder();
            holder.title = (TextView) view.findViewById(R.id.tv_jmqycgwgqy_jmmx_title);
            holder.et_zgjmgrxm = (EditText) view.findViewById(R.id.et_zgjmgrxm);
            holder.et_zgjnczd = (EditText) view.findViewById(R.id.et_zgjnczd);
            holder.et_sfzjhm = (EditText) view.findViewById(R.id.et_sfzjhm);
            holder.et_zw = (EditText) view.findViewById(R.id.et_zw);
            holder.tv_rzrqq = (TextView) view.findViewById(R.id.tv_rzrqq);
            holder.tv_rzrqz = (TextView) view.findViewById(R.id.tv_rzrqz);
            holder.spinner_sfzjlx = (TextView) view.findViewById(R.id.spinner_sfzjlx);
            holder.btDelete = (ImageButton) view.findViewById(R.id.ib_jmqycgwgqy_jmxxdelete);
            holder.title.setText("居民明细(" + (position + 1) + ")");
            holder.btDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Count and list drop together before the refresh redraws and renumbers the
                    // remaining resident rows.
                    jmmxCount = jmmxCount - 1;
                    jmmxTotal = jmmxTotal - 1;
                    listChanged = false;
                    jmmxList.remove(position);
                    refreshJmmxList();
                }
            });
            holder.spinner_sfzjlx.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Opens the dictionary loaded by initDMData; the chosen text is stored as the
                    // bean's rate and sent as sfzjlx.
                    showIdTypeDialog(holder.spinner_sfzjlx, position, jmmxList);
                }
            });
            holder.tv_rzrqq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {
                        @Override
                        public void onServerTime(String date) {
                            holder.tv_rzrqq.setText(date);
                            // The start of tenure is stored in endDate, the field checkCommitData
                            // checks for 任职日期起.
                            jmmxList.get(position).setEndDate(date);
                        }
                    });
                }
            });

            holder.tv_rzrqz.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {
                        @Override
                        public void onServerTime(String date) {
                            // An end date needs a start date first. An empty start label, or one
                            // whose text is the word null, gives a prompt and drops the picked
                            // date.
                            if (("" + holder.tv_rzrqq.getText()).equals("") || ("" + holder.tv_rzrqq.getText()).equals("null")) {
                                toast("请选择任职日期起");
                            } else {
                                // The comparison is on strings, so it follows character order.
                                // With both dates in the picker's format, a later start compares
                                // greater and the end is refused; an equal end is accepted and
                                // stored in remark.
                                if (("" + holder.tv_rzrqq.getText()).compareTo(date) > 0) {
                                    toast("任职日期起应小于止");
                                } else {
                                    holder.tv_rzrqz.setText(date);
                                    jmmxList.get(position).setRemark(date);
                                }
                            }

                        }
                    });
                }
            });
            holder.et_zgjmgrxm.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Trimmed text goes into the bean, so a name of only spaces is stored empty
                    // and caught by checkCommitData.
                    jmmxList.get(position).setCode(holder.et_zgjmgrxm.getText().toString().trim());
                }
            });
            holder.et_zgjnczd.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    jmmxList.get(position).setName(holder.et_zgjnczd.getText().toString().trim());
                }
            });

            holder.et_sfzjhm.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    jmmxList.get(position).setType(holder.et_sfzjhm.getText().toString().trim());
                }
            });
            holder.et_zw.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    jmmxList.get(position).setStartDate(holder.et_zw.getText().toString().trim());
                }
            });

            // Each getter fills the field whose watcher writes the same bean property. For
            // example, getCode feeds the name field that setCode updates, so values round-trip
            // across redraws.
            holder.et_zgjmgrxm.setText(jmmxList.get(position).getCode());
            holder.et_zgjnczd.setText(jmmxList.get(position).getName());
            holder.et_sfzjhm.setText(jmmxList.get(position).getType());
            holder.spinner_sfzjlx.setText(jmmxList.get(position).getRate());
            holder.et_zw.setText(jmmxList.get(position).getStartDate());
            holder.tv_rzrqq.setText(jmmxList.get(position).getEndDate());
            holder.tv_rzrqz.setText(jmmxList.get(position).getRemark());
            return view;
        }
    }

    /**
     * Views of one acquisition row: the type and date views are tap targets for pickers, and the
     * three edits take free text.
     */
    class BsgwgqymxHolder {
        TextView titleView;
        TextView sgTypeView;
        TextView sgDateView;
        EditText sgModeEdit;
        EditText sgBeforeRatioEdit;
        EditText sgAfterRatioEdit;
        ImageButton deleteButton;

    }

    /**
     * 收购股份信息
     */
    public class BsgqymxAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reports sgCount, which the add and delete handlers keep in step with sgwgqygfmxList.
            return sgCount;
        }

        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = View.inflate(mActivity, sgLayoutRes, null);
            final BsgwgqymxHolder holder = new BsgwgqymxHolder();
            holder.titleView = (TextView) view.findViewById(R.id.tv_jmqycgwgqy_sgwgqygfmx_title);
            holder.sgTypeView = (TextView) view.findViewById(R.id.rg_cglx);
            holder.sgDateView = (TextView) view.findViewById(R.id.tv_jyrq);
            holder.sgModeEdit = (EditText) view.findViewById(R.id.et_sgfs);
            holder.sgBeforeRatioEdit = (EditText) view.findViewById(R.id.et_sgqbgrzwgqycgfe);
            holder.sgAfterRatioEdit = (EditText) view.findViewById(R.id.et_sghbgrzwgqycgfe);
            holder.deleteButton = (ImageButton) view.findViewById(R.id.ib_jmqycgwgqy_sgwgqygfmx_delete);
            holder.titleView.setText("收购外国企业股份明细(" + (position + 1) + ")");

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The count drops and the row at this position is removed before the refresh
                    // redraws and renumbers the rest.
                    sgCount = sgCount - 1;
                    listChanged = false;
                    sgwgqygfmxList.remove(position);
                    sgTotal = sgTotal - 1;
                    refreshSgList();

                }

            });
            holder.sgTypeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Reuses the two share-type options; the chosen text is stored as the bean's
                    // code and sent as bsggflx.
                    PbUtils.showCallDmDialog(mActivity, "股份类型", selectOptions, new CallDm() {
                        @Override
                        public void onPairSelected(String code, String text) {
                            holder.sgTypeView.setText(text);
                            sgwgqygfmxList.get(position).setCode(text);
                        }
                    });
                }

            });
            holder.sgDateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {
                        @Override
                        public void onServerTime(String date) {
                            holder.sgDateView.setText(date);
                            // The trade date is stored in name, the first field checkCommitData
                            // checks for an acquisition row.
                            sgwgqygfmxList.get(position).setName(date);
                        }
                    });
                }

            });
            holder.sgModeEdit
                    .addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start,
                                                  int before, int count) {

                        }

                        @Override
                        public void beforeTextChanged(CharSequence s,
                                                      int start, int count, int after) {

                        }

                        @Override
                        public void afterTextChanged(Editable arg0) {
                            // The method goes into type. The before and after shares go into
                            // amount and remark as trimmed strings, which checkCommitData parses
                            // as fractions.
                            sgwgqygfmxList.get(position).setType(holder.sgModeEdit.getText().toString().trim());
                        }
                    });
            holder.sgBeforeRatioEdit
                    .addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start,
                                                  int before, int count) {

                        }

                        @Override
                        public void beforeTextChanged(CharSequence s,
                                                      int start, int count, int after) {

                        }

                        @Override
                        public void afterTextChanged(Editable arg0) {
                            sgwgqygfmxList.get(position).setAmount(holder.sgBeforeRatioEdit.getText().toString().trim());
                        }
                    });
            holder.sgAfterRatioEdit
                    .addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start,
                                                  int before, int count) {

                        }

                        @Override
                        public void beforeTextChanged(CharSequence s,
                                                      int start, int count, int after) {

                        }

                        @Override
                        public void afterTextChanged(Editable arg0) {
                            sgwgqygfmxList.get(position).setRemark(holder.sgAfterRatioEdit.getText().toString().trim());
                        }
                    });
            // Written back after the watchers are attached, so each restore also passes once
            // through its watcher.
            holder.sgTypeView.setText(sgwgqygfmxList.get(position).getCode());
            holder.sgDateView.setText(sgwgqygfmxList.get(position).getName());
            holder.sgModeEdit.setText(sgwgqygfmxList.get(position).getType());
            holder.sgBeforeRatioEdit.setText(sgwgqygfmxList.get(position).getAmount());
            holder.sgAfterRatioEdit.setText(sgwgqygfmxList.get(position).getRemark());

            return view;
        }

    }

    /**
     * Views of one disposal row, laid out like an acquisition row.
     */
    class BczqymxHolder {
        TextView titleView;
        TextView czTypeView;
        TextView czDateView;
        EditText czModeEdit;
        EditText czBeforeRatioEdit;
        EditText czAfterRatioEdit;
        ImageButton deleteButton;
    }

    /**
     * 处置外国企业股份信息
     */
    public class BczqymxAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            // Reports czCount, kept equal to czgfmxList's size by the add and delete handlers.
            return czCount;
        }

        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = View.inflate(mActivity, czLayoutRes, null);
            final BczqymxHolder holder = new BczqymxHolder();
            holder.titleView = (TextView) view.findViewById(R.id.tv_jmqycgwgqy_czwgqygfmx_title);
            holder.czTypeView = (TextView) view.findViewById(R.id.tv_jmqycgwgqy_czwgqygfmx_bczgflx);
            holder.czDateView = (TextView) view.findViewById(R.id.tv_czrq);
            holder.czModeEdit = (EditText) view.findViewById(R.id.et_czfs);
            holder.czBeforeRatioEdit = (EditText) view.findViewById(R.id.et_czqbgrzwgqycgfe);
            holder.czAfterRatioEdit = (EditText) view.findViewById(R.id.et_czhbgrzwgqycgfe);
            holder.deleteButton = (ImageButton) view.findViewById(R.id.ib_ymqycgwgqy_czwgqygfmx_delete);
            holder.titleView.setText("处置外国企业股份明细(" + (position + 1) + ")");
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Count and list shrink together, then refreshCzList redraws or hides the
                    // section.
                    czCount = czCount - 1;
                    czTotal = czTotal - 1;
                    listChanged = false;
                    czgfmxList.remove(position);
                    refreshCzList();
                }

            });
            holder.czTypeView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Same two options as the other pickers; the chosen text becomes the bean's
                    // code and is sent as bczgflx.
                    PbUtils.showCallDmDialog(mActivity, "被收购股份类型", selectOptions, new CallDm() {
                        @Override
                        public void onPairSelected(String code, String text) {
                            holder.czTypeView.setText(text);
                            czgfmxList.get(position).setCode(text);
                        }
                    });
                }
            });
            holder.czDateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {
                        @Override
                        public void onServerTime(String date) {
                            holder.czDateView.setText(date);
                            // The disposal date is stored in name and sent as czrq.
                            czgfmxList.get(position).setName(date);
                        }

                    });
                }

            });
            holder.czModeEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable arg0) {
                    // The disposal method and the before and after shares below are stored trimmed
                    // in type, amount and remark.
                    czgfmxList.get(position).setType(holder.czModeEdit.getText().toString().trim());
                }
            });
            holder.czBeforeRatioEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable arg0) {
                    czgfmxList.get(position).setAmount(holder.czBeforeRatioEdit.getText().toString().trim());
                }
            });
            holder.czAfterRatioEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable arg0) {
                    czgfmxList.get(position).setRemark(holder.czAfterRatioEdit.getText().toString().trim());
                }
            });

            // Restores the row from its bean after the watchers are attached, mirroring the
            // acquisition adapter.
            holder.czTypeView.setText(czgfmxList.get(position).getCode());
            holder.czDateView.setText(czgfmxList.get(position).getName());
            holder.czModeEdit.setText(czgfmxList.get(position).getType());
            holder.czBeforeRatioEdit.setText(czgfmxList.get(position).getAmount());
            holder.czAfterRatioEdit.setText(czgfmxList.get(position).getRemark());
            return view;
        }

    }

    /**
     * 提交报文
     */
    private void submitJbxx() {
        // typeCount is the largest of the four row counts; for example, counts 2, 1, 3 and 1 give
        // 3.
        int typeCount = Math.max(Math.max(Math.max(gdmxCount, jmmxCount), sgCount), czCount);
        Map<String, Object> cope_data = buildSubmitParams(typeCount);
        // The payload map is wrapped in SerializableMap so it can travel in the Bundle under "map"
        // to JmqycgwgqyxxbgbYLFragment.
        SerializableMap map = new SerializableMap();
        map.setMap(cope_data);
        Bundle bundle = new Bundle();
        bundle.putSerializable("map", map);

        nextFragment(new JmqycgwgqyxxbgbYLFragment(), bundle, true, true);
    }

    /**
     * 构建提交报文的参数
     */
    private Map<String, Object> buildSubmitParams(int typeCount) {
        // Builds the flat form part: registration name and number, checked values from this
        // fragment, names and places from the activity, the operator's name, and blank strings for
        // bgrqz, slr, slrlxdh, swjg and swjgrq.
        Map<String, String> cwxxsj_widget = new HashMap<>();
        cwxxsj_widget.put("qymc", qymc_title);
        cwxxsj_widget.put("nssbh", GlobalVar.getInstance().getNsrdjxx().getNsrsbh());
        cwxxsj_widget.put("wgqymczw", MenuOneSfsb_JmqycgwgqyxxbgbActivity.getWgqymc_china());
        cwxxsj_widget.put("wgqymcww", MenuOneSfsb_JmqycgwgqyxxbgbActivity.getWgqymc_english());
        cwxxsj_widget.put("szgnssbh", szgnssbh);
        cwxxsj_widget.put("wcldzw", MenuOneSfsb_JmqycgwgqyxxbgbActivity.getCld_china());
        cwxxsj_widget.put("cldww", MenuOneSfsb_JmqycgwgqyxxbgbActivity.getCld_english());
        cwxxsj_widget.put("zyywlx", zyywlx);
        cwxxsj_widget.put("cgbl", cgbl);
        cwxxsj_widget.put("bgrqz", "");
        // Sends the first ten characters of reportDate as received, without the slash-to-dash
        // change made for display.
        cwxxsj_widget.put("bgrq", reportDate.substring(0, 10));
        cwxxsj_widget.put("jbr", GlobalVar.getInstance().getExtras().getJbrmc());
        // The phone is taken from the field as typed, without trimming.
        cwxxsj_widget.put("jbrlxdh", et_jbrlxdh.getText() + "");
        cwxxsj_widget.put("slr", "");
        cwxxsj_widget.put("slrlxdh", "");
        cwxxsj_widget.put("swjg", "");
        cwxxsj_widget.put("swjgrq", "");
        // Each detail row becomes its own grid entry of the form {gridlb: row}. Keys carry the
        // row's 1-based index within its own section: the second shareholder gives cggdmczw2, and
        // the first resident starts again at zgjmgexm1. Sections are appended as shareholders,
        // residents, acquisitions, then disposals.
        List<Map<String, Map<String, String>>> cwxxsj = new ArrayList<>();
        if (gdmxList.size() > 0) {
            for (int i = 0; i < gdmxList.size(); i++) {
                Map<String, Map<String, String>> cwxxsj_grid = new HashMap<>();
                Map<String, String> one_grid = new HashMap<>();
                one_grid.put("cggdmczw" + (i + 1), gdmxList.get(i).getCggdmxChina());
                one_grid.put("cggdmcww" + (i + 1), gdmxList.get(i).getCggdmxEnglish());
                one_grid.put("jzdhcldzw" + (i + 1), gdmxList.get(i).getJzdhcldChina());
                one_grid.put("jzdhcldww" + (i + 1), gdmxList.get(i).getJzdhcldEnglish());
                one_grid.put("cglx" + (i + 1), gdmxList.get(i).getCgblDetail());
                one_grid.put("cgbl" + (i + 1), gdmxList.get(i).getCgbl());
                one_grid.put("qyfeddrq" + (i + 1), gdmxList.get(i).getDd10qsrq());
                cwxxsj_grid.put("gridlb", one_grid);
                cwxxsj.add(cwxxsj_grid);
            }
        }
        if (jmmxList.size() > 0) {
            for (int i = 0; i < jmmxList.size(); i++) {
                Map<String, Map<String, String>> cwxxsj_grid = new HashMap<>();
                Map<String, String> one_grid = new HashMap<>();
                one_grid.put("zgjmgexm" + (i + 1), jmmxList.get(i).getCode());
                one_grid.put("zgjnczd" + (i + 1), jmmxList.get(i).getName());
                // The picked ID-type text (rate) is sent as sfzjlx and the ID number (type) as
                // sfzjhm.
                one_grid.put("sfzjlx" + (i + 1), jmmxList.get(i).getRate());
                one_grid.put("sfzjhm" + (i + 1), jmmxList.get(i).getType());
                one_grid.put("zw" + (i + 1), jmmxList.get(i).getStartDate());
                one_grid.put("rzrqq" + (i + 1), jmmxList.get(i).getEndDate());
                one_grid.put("rzrqz" + (i + 1), jmmxList.get(i).getRemark());
                cwxxsj_grid.put("gridlb", one_grid);
                cwxxsj.add(cwxxsj_grid);
            }
        }
        if (sgwgqygfmxList.size() > 0) {
            for (int i = 0; i < sgwgqygfmxList.size(); i++) {
                Map<String, Map<String, String>> cwxxsj_grid = new HashMap<>();
                Map<String, String> one_grid = new HashMap<>();
                one_grid.put("bsggflx" + (i + 1), sgwgqygfmxList.get(i).getCode());
                one_grid.put("jyrq" + (i + 1), sgwgqygfmxList.get(i).getName());
                one_grid.put("sgfs" + (i + 1), sgwgqygfmxList.get(i).getType());
                one_grid.put("sgqcgfe" + (i + 1), sgwgqygfmxList.get(i).getAmount());
                one_grid.put("sghcgfe" + (i + 1), sgwgqygfmxList.get(i).getRemark());
                cwxxsj_grid.put("gridlb", one_grid);
                cwxxsj.add(cwxxsj_grid);
            }
        }
        if (czgfmxList.size() > 0) {
            for (int i = 0; i < czgfmxList.size(); i++) {
                Map<String, Map<String, String>> cwxxsj_grid = new HashMap<>();
                Map<String, String> one_grid = new HashMap<>();
                one_grid.put("bczgflx" + (i + 1), czgfmxList.get(i).getCode());
                one_grid.put("czrq" + (i + 1), czgfmxList.get(i).getName());
                one_grid.put("czfs" + (i + 1), czgfmxList.get(i).getType());
                one_grid.put("czqcgfe" + (i + 1), czgfmxList.get(i).getAmount());
                one_grid.put("czhcgfe" + (i + 1), czgfmxList.get(i).getRemark());
                cwxxsj_grid.put("gridlb", one_grid);
                cwxxsj.add(cwxxsj_grid);
            }
        }

        // The final {form, grid} map is turned into XML by XmlUtils.toXml and sent as params next
        // to the fixed formId.
        Map<String, Object> cwxxsj_map = new HashMap<>();
        cwxxsj_map.put("form", cwxxsj_widget);
        cwxxsj_map.put("grid", cwxxsj);
        Map<String, Object> cope_data = new HashMap<>();
        cope_data.put("formId", "061015005");
        cope_data.put("params", XmlUtils.toXml(cwxxsj_map));
        return cope_data;
    }

    /**
     * 选择证件类型
     */
    private void showIdTypeDialog(final TextView tvl, final int position, List<CgwgqyBean.JmmxBean> jmmxList) {
        // Refuses with a toast while codeTexts is empty, as it is before initDMData's response
        // arrives or when that response held nothing. The jmmxList parameter shadows the field;
        // the resident adapter passes the field itself.
        if (codeTexts.size() == 0) {
            toast("没有数据");
            return;
        }

        PbUtils.showCallDmDialog(mActivity, "身份证件种类", dmList, new CallDm() {
            @Override
            public void onPairSelected(String code, String text) {
                tvl.setText(text);
                // The bean is looked up by position when the user picks, so that position must
                // still exist in the list when the dialog closes.
                CgwgqyBean.JmmxBean jmmxBean = jmmxList.get(position);
                jmmxBean.setRate(text);
            }
        });
    }

    /**
     * 获取身份证件数据字典
     */
    private void initDMData() {
        // Sends a one-element request list under key "value", holding a RequestMapBean for
        // dictionary dm_gy_sfzjlx with an empty param list. The response's value[0].data is read
        // as a list of code/text maps: it replaces dmList, each text is added to codeTexts, and
        // each pair becomes a CxdmBean.
        codeTexts = new ArrayList<>();
        cxdmBeans = new ArrayList<>();
        ArrayList<Map<String, Object>> param = new ArrayList<>();//参数,没有就传空
        RequestMapBean requestMapBean = new RequestMapBean();
        requestMapBean.setParam(param);
        requestMapBean.setDname("dm_gy_sfzjlx");//参数-字典名称
        List<RequestMapBean> pmap = new ArrayList<RequestMapBean>();//集合请求体
        pmap.add(requestMapBean);//add数据
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("value", pmap);
        DMUtils.queryDictByMap(getActivity(), m, new DMUtils.InitData() {

            @Override
            public void onResult(Object result) {
                Map<String, Object> resultMap = (Map<String, Object>) result;
                // A null or empty result leaves the lists empty, so the ID-type picker keeps
                // answering 没有数据.
                if (resultMap != null && resultMap.size() > 0) {
                    String json = JSONUtils.toJson(resultMap);
                    Map<String, Object> retMap = JSONUtils.parseMap(json);
                    List<Map<String, Object>> list = (ArrayList<Map<String, Object>>) retMap.get("value");
                    // Only the first returned dictionary is read, matching the single entry in the
                    // request.
                    Map<String, Object> map = list.get(0);
                    dmList = (ArrayList<Map<String, Object>>) map.get("data");
                    for (int i = 0; i < dmList.size(); i++) {
                        codeTexts.add((String) dmList.get(i).get("text"));
                        CxdmBean cxdmBean = new CxdmBean();
                        cxdmBean.setCxDm((String) dmList.get(i).get("code"));//代码
                        cxdmBean.setCxNr((String) dmList.get(i).get("text"));
                        cxdmBeans.add(cxdmBean);
                    }
                }
            }
        });
    }
}

/*
 * Runs the main screen of a multi-section application form: it loads four code/text dictionaries,
 * fills the taxpayer header, then either restores a saved draft by sxid or starts a new one with a
 * fresh UUID. The calls run in a fixed chain, loadDictData → initForm → (loadSxXml) →
 * checkInterface → loadSwzjList, and one progress dialog stays open from the first step to the
 * last. Section data lives in public static maps and lists that other screens can read or write.
 * onHiddenChanged re-reads that data each time the fragment is shown and marks each section 已完成 or
 * 未完成. On submit, the form is checked and then turned into a PDF parameter map and a filing XML
 * string, which are passed to ZxswdjPdfFragment.
 */
package com.zaldavan.gxydbs.module.bsfw.zxswdjsq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.zaldavan.gxydbs.module.bsfw.yjhf.ColorButton;
import com.zaldavan.gxydbs.module.bsfw.zzsptfpdk.YtdUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * createViewImpl replaces most of the static collections below with new empty ones, so each new
 * view starts blank, while values left from a previous visit stay readable until then.
 */
public class ZxswdjsqFragment_main extends BaseFragment {
    /**
     * Deregistration form values keyed by ZxswdjsqCode constants; loadSxXml fills it from a draft,
     * the zxyyKey entry decides its completion label, and the sfbxsfKey entry holds the display
     * text 是, 否 or 无.
     */
    public static Map<String, Object> mapZxswdjxx = new HashMap<>();
    /**
     * Merged-new-taxpayer fields; an empty map counts as not done, and submit requires it to be
     * non-empty when the sfbxsf value reads as yes.
     */
    public static Map<String, Object> mapHbxnsrxx = new HashMap<>();
    /**
     * Rows of handed-in certificates, each carrying a kind code, number and a count of "1"; both
     * buildSubmitParams and buildSjswzjXml iterate it to build their grids.
     */
    public static List<Map<String, Object>> lsitSjswzj = new ArrayList<>();
    /**
     * Rows of other handed-in materials; onHiddenChanged checks only the first row,
     * buildSubmitParams turns every row into numbered grid entries, and the filing XML writes this
     * grid empty.
     */
    public static List<Map<String, Object>> listSjqtswzjxx = new ArrayList<>();

    /**
     * Code/text dictionary for certificate kinds, taken from the fourth dictionary result and used
     * to add a text label to draft certificate rows.
     */
    private List<Map<String, Object>> swzjzlData = new ArrayList<>();
    /**
     * Code/text dictionary for the reason; loadSxXml maps code to text with it and buildSubmitXml
     * maps the stored text back to a code, so both need the same list.
     */
    public static List<Map<String, Object>> zxyydata = new ArrayList<>();
    /**
     * Current certificate rows from loadSwzjList, normalized to the same ZxswdjsqCode keys as
     * lsitSjswzj but without a kind text.
     */
    public static List<Map<String, Object>> listSwzj = new ArrayList<>();
    /**
     * Code/text dictionary used for the hblxKey value, in both directions like zxyydata.
     */
    public static List<Map<String, Object>> hblxdata = new ArrayList<>();
    /**
     * Region dictionary; createViewImpl does not reset it, so it keeps its last list until
     * loadDictData replaces it.
     */
    public static List<Map<String, Object>> xzqhdata = new ArrayList<>();

    /**
     * Views are bound by xUtils ViewUtils.inject in createViewImpl and stay null until that call.
     */
    @ViewInject(R.id.tv_nsrsbh)
    private TextView tvNsrsbh;
    @ViewInject(R.id.tv_nsrmc)
    private TextView tvNsrmc;
    @ViewInject(R.id.tv_sqrq)
    private TextView tvSqrq;

    /**
     * Submit button; its handler in setupClicks validates the sections before moving on to the PDF
     * screen.
     */
    @ViewInject(R.id.zgsfzmsqb_btn_submit)
    private ColorButton submitButton;
    /**
     * Each section has a status label and a clickable row that opens its editing screen.
     */
    @ViewInject(R.id.zxswdjsq_zxswdjxx)
    private TextView tvZxswdjxx;
    @ViewInject(R.id.zxswdjsq_zxswdjxx_ll)
    private LinearLayout llZxswdjxx;
    @ViewInject(R.id.zxswdjsq_hbxnsrxx)
    private TextView tvHbxnsrxx;
    @ViewInject(R.id.zxswdjsq_hbxnsrxx_ll)
    private LinearLayout llHbxnsrxx;
    @ViewInject(R.id.zxswdjsq_sjswzj)
    private TextView tvSjswzj;
    @ViewInject(R.id.zxswdjsq_sjswzj_ll)
    private LinearLayout llSjswzj;
    @ViewInject(R.id.zxswdjsq_sjqtswzl)
    private TextView tvSjqtswzl;
    @ViewInject(R.id.zxswdjsq_sjqtswzl_ll)
    private LinearLayout llSjqtswzl;

    /**
     * Draft id: taken from the activity extras when resuming, otherwise a new UUID; it is reused
     * as lcslid, sxid and the zip file name in the filing XML.
     */
    private String sxid = "";
    /**
     * Java runs field initializers in the order written, so nsrdjxx is set before djxh reads it; a
     * null from getNsrdjxx would make the next line throw a NullPointerException.
     */
    private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
    protected String djxh = nsrdjxx.getDjxh();


    /** 表单代号 */
    private String bdzlDm = "BDA0110033";
    /** 受理事项代码 */
    private String slswsxDm = "SLSXA011005001";
    /** 流程事项代码 */
    private String lcswsxDm = "LCSXA011005001";
    /**
     * Starts true and is overwritten by checkInterface's callback, so before the check answers,
     * submission is not blocked by it.
     */
    private boolean jkPassed = true;
    /**
     * Runs when the fragment is hidden or shown again, for example when a section screen is
     * closed; the help icon and right action text are reset in both cases.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        ImageView mMy = mActivity.getmMy();
        mMy.setVisibility(View.VISIBLE);
        mMy.setImageResource(R.drawable.wen_hao);
        mActivity.getmActionBarRightTxt().setVisibility(View.GONE);
        if (!hidden) {

            // A section counts as done only when its key value, with spaces removed, is non-empty;
            // for example "  " becomes "" and yields 未完成.
            if (mapZxswdjxx != null) {
                // 注销原因
                Object zxyy = mapZxswdjxx.get(ZxswdjsqCode.zxyyKey);
                if (zxyy != null && !zxyy.toString().replace(" ", "").equals("")) {
                    tvZxswdjxx.setText("已完成");
                    tvZxswdjxx.setTextColor(getResources().getColor(R.color.T5));
                } else {
                    tvZxswdjxx.setText("未完成");
                    tvZxswdjxx.setTextColor(getResources().getColor(R.color.T2));
                }
            }
            // 合并新纳税人信息
            if (mapHbxnsrxx != null && mapHbxnsrxx.size() > 0) {
                Object xnsrsbh = mapHbxnsrxx.get(ZxswdjsqCode.xnsrsbhKey);
                if (xnsrsbh != null && !xnsrsbh.toString().replace(" ", "").equals("")) {
                    tvHbxnsrxx.setText("已完成");
                    tvHbxnsrxx.setTextColor(getResources().getColor(R.color.T5));
                } else {
                    tvHbxnsrxx.setText("未完成");
                    tvHbxnsrxx.setTextColor(getResources().getColor(R.color.T2));
                }
            } else {
                tvHbxnsrxx.setText("未完成");
                tvHbxnsrxx.setTextColor(getResources().getColor(R.color.T2));
            }
            // 税务证件信息
            if (lsitSjswzj != null && lsitSjswzj.size() > 0) {
                tvSjswzj.setText("已完成");
                tvSjswzj.setTextColor(getResources().getColor(R.color.T5));
            } else {
                tvSjswzj.setText("未完成");
                tvSjswzj.setTextColor(getResources().getColor(R.color.T2));
            }
            // 上缴其他税务资料
            if (listSjqtswzjxx != null && listSjqtswzjxx.size() > 0) {
                Object sszl = listSjqtswzjxx.get(0).get(
                        ZxswdjsqCode.sjqtswzlxxZlKey);
                if (sszl != null && !sszl.toString().replace(" ", "").equals("")) {
                    tvSjqtswzl.setText("已完成");
                    tvSjqtswzl.setTextColor(getResources().getColor(R.color.T5));
                }
            } else {
                tvSjqtswzl.setText("未完成");
                tvSjqtswzl.setTextColor(getResources()
                        .getColor(R.color.T2));
            }
        }
        // The superclass is called after the labels are updated.
        super.onHiddenChanged(hidden);
    }

    /**
     * Inflates the layout and binds the views first, because setupHelpIcon and setupClicks use the
     * injected fields.
     */
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zxswdjsq_mian, container,
                false);
        ViewUtils.inject(this, view);
        setTitle("注销税务登记信息");

        // Reset before loadDictData starts, because that load's callbacks and the draft loader
        // write into these collections.
        mapHbxnsrxx = new HashMap<>();
        mapZxswdjxx = new HashMap<>();

        listSjqtswzjxx = new ArrayList<>();
        lsitSjswzj = new ArrayList<>();

        zxyydata = new ArrayList<>();
        listSwzj = new ArrayList<>();
        hblxdata = new ArrayList<>();

        // Starts the async chain; the help icon and click handlers are set up right away, without
        // waiting for data.
        loadDictData();
        setupHelpIcon();
        setupClicks();
        return view;
    }

    /**
     * Hides the shared help icon when this screen pauses; setupHelpIcon and onHiddenChanged make
     * it visible again.
     */
    @Override
    public void onPause() {
        super.onPause();
        ImageView mMy = mActivity.getmMy();
        mMy.setVisibility(View.GONE);
    }

    /**
     * The help icon lives on the activity and is shared across screens, so its listener is set
     * again each time this view is created.
     */
    private void setupHelpIcon() {
        ImageView mMy = mActivity.getmMy();
        mMy.setVisibility(View.VISIBLE);
        mMy.setImageResource(R.drawable.wen_hao);
        mMy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // A fixed GNID value is passed to YwsmFragment to select what it shows.
                bundle.putString("GNID", "2065");
                nextFragment(new YwsmFragment(), bundle);
            }
        });
    }

    /**
     * Called only after the dictionaries load, because loadSxXml turns draft codes into text
     * through them.
     */
    private void initForm() {
        mActivity.getmActionBarRightTxt().setVisibility(View.GONE);

        tvNsrmc.setText(nsrdjxx.getNsrmc());
        tvNsrsbh.setText(nsrdjxx.getNsrsbh());
        tvSqrq.setText(DateUtils.getToday());

        // An sxid extra means a saved draft is being resumed; otherwise this is a new application.
        Bundle bundle = mActivity.getIntent().getExtras();
        if (bundle != null && bundle.containsKey("sxid")) {
            // Spaces are removed so the id matches the id sent in the lookup request.
            sxid = bundle.getString("sxid").toString().replace(" ", "");
            loadSxXml();
        } else {
            // A new draft skips the draft lookup and goes straight to the check step.
            sxid = PbUtils.generateUuid();
            checkInterface();
        }
    }

    /**
     * 从办件或者服务器,获取相应数据
     */
    private void loadSxXml() {
        // The request body is a small XML fragment in "s", and the transaction is chosen by tranId
        // on the shared D6666 service.
        Map<String, Object> params = new HashMap<>();
        params.put("s", "<sxid>" + sxid + "</sxid>");
        params.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
        RemoteServiceInvoker.invokeService("D6666", params,
                new ServiceResponseHandler(mActivity) {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void handleResult(Object response) {
                        // The draft is nested as DzswjYspXmlsjbVO → yspzXmlsj → zxswdjslb /
                        // hbwsxnsrxxVO; each level is null-checked, so a missing branch leaves its
                        // section empty.
                        if (response != null) {
                            Map<String, Object> resultMap = (Map<String, Object>) response;
                            if (resultMap.get("DzswjYspXmlsjbVO") != null) {
                                Map<String, Object> XmlsjbVo = (Map<String, Object>) resultMap
                                        .get("DzswjYspXmlsjbVO");
                                if (XmlsjbVo.get("yspzXmlsj") != null) {
                                    Map<String, Object> ysp = (Map<String, Object>) XmlsjbVo
                                            .get("yspzXmlsj");
                                    // 注销登记
                                    if (ysp.get("zxswdjslb") != null) {
                                        Map<String, Object> zxswdjslbMap = (Map<String, Object>) ysp
                                                .get("zxswdjslb");
                                        if (zxswdjslbMap.get("zxswdjsqForm") != null) {
                                            Map<String, Object> form = (Map<String, Object>) zxswdjslbMap
                                                    .get("zxswdjsqForm");
                                            // Stores the reason as display text looked up from
                                            // zxyydata; a missing code is passed as "".
                                            mapZxswdjxx
                                                    .put(ZxswdjsqCode.zxyyKey,
                                                            YsqjmUtils.getTextByCode(
                                                                    zxyydata,
                                                                    form.get("zxyyDm") == null ? ""
                                                                            : form.get("zxyyDm")
                                                                            + ""));
                                            // The label is set from the raw code's presence, not
                                            // from whether the text lookup found a match.
                                            if (form.get("zxyyDm") != null) {
                                                tvZxswdjxx.setText("已完成");
                                                tvZxswdjxx.setTextColor(getResources().getColor(
                                                        R.color.T5));
                                            }
                                            mapZxswdjxx
                                                    .put(ZxswdjsqCode.hblxKey,
                                                            YsqjmUtils.getTextByCode(
                                                                    hblxdata,
                                                                    form.get("hbfllxDm") == null ? ""
                                                                            : form.get("hbfllxDm")
                                                                            + ""));

                                            // Maps the flag for display: "Y " becomes "Y" and
                                            // gives 是, any other value gives 否, and a missing
                                            // value gives 无; the submit checks later look for 是 or
                                            // Y.
                                            Object sfbxsf = form.get("sfbxsf");
                                            if (sfbxsf != null) {
                                                if (sfbxsf.toString().replace(" ", "").equals("Y")) {
                                                    sfbxsf = "是";
                                                } else {
                                                    sfbxsf = "否";
                                                }
                                            } else {
                                                sfbxsf = "无";
                                            }
                                            mapZxswdjxx
                                                    .put(ZxswdjsqCode.sfbxsfKey, sfbxsf);

                                            // Missing text fields are stored as "" here, while the
                                            // region, authority and address fields below default
                                            // to "无".
                                            mapZxswdjxx
                                                    .put(ZxswdjsqCode.zxyysmKey, form
                                                            .get("zxyysm") == null ? "" : form
                                                            .get("zxyysm"));
                                            // The region is kept twice: as text for display and as
                                            // the raw code under qddscjydzxzqhDmKey;
                                            // buildSubmitXml writes the raw one, so "无" reaches
                                            // the XML when the draft lacks it.
                                            mapZxswdjxx
                                                    .put(ZxswdjsqCode.qddscjydzxzqhKey,
                                                            YsqjmUtils.getTextByCode(
                                                                    xzqhdata,
                                                                    form.get("qddscjydzxzqhszDm") == null ? "无"
                                                                            : form.get(
                                                                            "qddscjydzxzqhszDm").toString()
                                                            )
                                            );
                                            mapZxswdjxx
                                                    .put(ZxswdjsqCode.qddscjydzxzqhDmKey,
                                                            form.get("qddscjydzxzqhszDm") == null ? "无"
                                                                    : form.get("qddscjydzxzqhszDm"));
                                            // Authority code and name are stored separately; the
                                            // XML writes the code under qddzgswjgDm and the name
                                            // under qddzgswjgmc.
                                            mapZxswdjxx
                                                    .put(ZxswdjsqCode.qddzgswjgDmKey,
                                                            form.get("qddzgswjgDm") == null ? "无"
                                                                    : form.get("qddzgswjgDm"));
                                            mapZxswdjxx
                                                    .put(ZxswdjsqCode.qddzgswjgKey,
                                                            form.get("qddzgswjgmc") == null ? "无"
                                                                    : form.get("qddzgswjgmc"));
                                            mapZxswdjxx
                                                    .put(ZxswdjsqCode.bdhzsJydddzKey,
                                                            form.get("scjydz") == null ? "无"
                                                                    : form.get("scjydz"));
                                            // Approval fields default to "" and go both into the
                                            // PDF parameters and the filing XML.
                                            mapZxswdjxx.put(ZxswdjsqCode.pzjgKey,
                                                    form.get("pzjgmc") == null ? "" : form
                                                            .get("pzjgmc"));
                                            mapZxswdjxx.put(ZxswdjsqCode.pzwhKey,
                                                    form.get("pzwh") == null ? "" : form
                                                            .get("pzwh"));
                                            mapZxswdjxx.put(ZxswdjsqCode.pzrqKey,
                                                    form.get("pzrq") == null ? "" : form
                                                            .get("pzrq"));
                                        }

                                        // 税务证件情况
                                        if (zxswdjslbMap.get("slsqswzjqkGridNo") != null) {
                                            Map<String, Object> slsq = (Map<String, Object>) zxswdjslbMap
                                                    .get("slsqswzjqkGridNo");
                                            if (slsq.get("slsqswzjqkGridNolb") != null) {
                                                List<Map<String, Object>> slsqlist = JSONUtils
                                                        .getListValue(slsq,
                                                                "slsqswzjqkGridNolb");
                                                if (slsqlist != null) {
                                                    for (int i = 0; i < slsqlist
                                                            .size(); i++) {

                                                        // 税务证件种类
                                                        Object swzjzldmobj = slsqlist
                                                                .get(i).get("swzjzlDm");
                                                        if (swzjzldmobj != null) {
                                                            slsqlist.get(i).put(
                                                                    ZxswdjsqCode.swzjzldmKey,
                                                                    swzjzldmobj);
                                                            // Only draft rows get a kind text through
                                                            // swzjzlData; rows from loadSwzjList carry only the
                                                            // code.
                                                            slsqlist.get(i).put(
                                                                    ZxswdjsqCode.swzjzlKey,
                                                                    YsqjmUtils.getTextByCode(swzjzlData, swzjzldmobj + "")
                                                            );

                                                        } else {
                                                            slsqlist.get(i).put(
                                                                    ZxswdjsqCode.swzjzldmKey, "");

                                                        }
                                                        // 税务证件号码
                                                        Object swzjhmobj = slsqlist
                                                                .get(i).get("swzjhm");
                                                        if (swzjzldmobj != null) {
                                                            slsqlist.get(i).put(
                                                                    ZxswdjsqCode.swzjhmKey,
                                                                    swzjhmobj);

                                                        } else {
                                                            slsqlist.get(i).put(
                                                                    ZxswdjsqCode.swzjhmKey, "");

                                                        }

                                                        // Each row gets a count of "1", which
                                                        // buildSubmitParams reads as sjswzjSL and
                                                        // buildSjswzjXml as sjswzjsl.
                                                        slsqlist.get(i).put(
                                                                ZxswdjsqCode.sjswzjslKey, "1");
                                                    }
                                                    // Replaces the shared list with the parsed rows; the
                                                    // label changes only when at least one row exists.
                                                    lsitSjswzj = slsqlist;
                                                    // 已添加
                                                    if (slsqlist.size() > 0) {
                                                        tvSjswzj.setText("已完成");
                                                        tvSjswzj.setTextColor(getResources().getColor(
                                                                R.color.T5));
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // 合并纳税人信息
                                    if (ysp.get("hbwsxnsrxxVO") != null) {
                                        Map<String, Object> hbwsxnsrxxVO = (Map<String, Object>) ysp
                                                .get("hbwsxnsrxxVO");
                                        mapHbxnsrxx.put(ZxswdjsqCode.xnsrmcKey,
                                                hbwsxnsrxxVO.get("xnsrmc") == null ? ""
                                                        : hbwsxnsrxxVO.get("xnsrmc"));
                                        mapHbxnsrxx.put(ZxswdjsqCode.xnsrsbhKey,
                                                hbwsxnsrxxVO.get("xnsrsbh") == null ? ""
                                                        : hbwsxnsrxxVO.get("xnsrsbh"));
                                        mapHbxnsrxx.put(ZxswdjsqCode.xnsrzgswjgKey,
                                                hbwsxnsrxxVO.get("xnsrzgswjg") == null ? ""
                                                        : hbwsxnsrxxVO.get("xnsrzgswjg"));
                                        // The label here follows xnsrmc, while onHiddenChanged
                                        // judges by xnsrsbh.
                                        if (hbwsxnsrxxVO.get("xnsrmc") != null) {
                                            tvHbxnsrxx.setText("已完成");
                                            tvHbxnsrxx.setTextColor(getResources().getColor(
                                                    R.color.T5));
                                        }
                                    }
                                }
                            }
                        }

                        // The check runs after both success and error (see handleError), so the
                        // chain always moves on to the check step.
                        checkInterface();
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError error,
                                            String key) {
                        super.handleError(error, key);
                        checkInterface();
                    }
                });
    }

    /**
     * 获取校验接口
     */
    private void checkInterface() {
        // Asks whether the item identified by djxh and the two item codes may be filed, stores the
        // answer for the submit button, then loads the certificate list.
        TysljkUtils.queryTysljk(getActivity(), djxh, lcswsxDm,
                slswsxDm, new TysljkUtils.onJkResultListener() {

                    @Override
                    public void onResult(boolean passed) {
                        jkPassed = passed;
                        loadSwzjList();
                    }
                });
    }

    /**
     * 请求基础数据
     */
    private void loadDictData() {
        // 加载基础数据
        List<String> dictTypeIds = new ArrayList<>();
        // Results are read back by position, so this order fixes which list becomes zxyydata,
        // hblxdata, xzqhdata and swzjzlData.
        dictTypeIds.add("dm_dj_zxyy ");
        dictTypeIds.add("dm_dj_hbfllx ");
        dictTypeIds.add("dm_gy_xzqh");
        dictTypeIds.add("dm_pz_qtdzzl");
        // The dialog shown here is dismissed only on a failed load or when loadSwzjList finishes,
        // so it covers the whole chain.
        AnimDialogHelper.alertProgressMessage(mActivity);
        YtdUtils.loadDmList(dictTypeIds, mActivity,
                new YtdUtils.listener() {
                    @Override
                    public void onResult(ArrayList<Map<String, Object>> result) {
                        // A null result stops the chain; loadDataError gives the user a retry, and
                        // the retry listener set in setupClicks calls loadDictData again.
                        if (result == null) {
                            AnimDialogHelper.dismiss();
                            loadDataError();
                        } else {

                            // Index 0 goes to the reasons, 1 to hblxdata, 2 to regions and 3 to
                            // certificate kinds, matching the order of dictTypeIds.
                            zxyydata = (List<Map<String, Object>>) result.get(0).get(
                                    "data");
                            hblxdata = (List<Map<String, Object>>) result.get(1).get(
                                    "data");

                            xzqhdata = (List<Map<String, Object>>) result.get(2).get(
                                    "data");

                            swzjzlData = (List<Map<String, Object>>) result.get(3).get(
                                    "data");
                            // The form is filled only after all four dictionaries are assigned.
                            initForm();
                        }
                    }
                });
    }

    /**
     * 税务证件
     */
    private void loadSwzjList() {
        // Last step of the chain: fetches the taxpayer's current certificates by djxh.
        Map<String, Object> params = new HashMap<>();
        params.put("s", "<djxh>" + djxh + "</djxh>");
        params.put("tranId", "SWZJ.HXZG.DJ.CXNSRSYANDFCZJXX");
        RemoteServiceInvoker.invokeService("D6666", params,
                new ServiceResponseHandler(getActivity()) {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void handleResult(Object response) {
                        // Closes the progress dialog opened in loadDictData, whatever the response
                        // holds.
                        AnimDialogHelper.dismiss();
                        if (response != null) {
                            Map<String, Object> resultMap = (Map<String, Object>) response;
                            if (resultMap.get("nsrzjjcxxGrid") != null) {
                                Map<String, Object> nsrGridMap = (Map<String, Object>) resultMap
                                        .get("nsrzjjcxxGrid");
                                if (nsrGridMap.get("nsrzjjcxxGridlb") != null) {
                                    // Normalizes rows the same way as the draft path, adding
                                    // ZxswdjsqCode keys and a count of "1", but stores them in
                                    // listSwzj rather than in lsitSjswzj.
                                    listSwzj = (List<Map<String, Object>>) JSONUtils
                                            .getListValue(nsrGridMap, "nsrzjjcxxGridlb");
                                    if (listSwzj != null) {
                                        for (int i = 0; i < listSwzj.size(); i++) {
                                            // 税务证件种类
                                            Object swzjzldmobj = listSwzj.get(i)
                                                    .get("swzjzlDm");
                                            if (swzjzldmobj != null) {
                                                listSwzj.get(i).put(
                                                        ZxswdjsqCode.swzjzldmKey,
                                                        swzjzldmobj);
                                            } else {
                                                listSwzj.get(i).put(
                                                        ZxswdjsqCode.swzjzldmKey, "");
                                            }
                                            // 税务证件号码
                                            Object swzjhmobj = listSwzj.get(i)
                                                    .get("swzjhm");
                                            if (swzjzldmobj != null) {
                                                listSwzj.get(i).put(
                                                        ZxswdjsqCode.swzjhmKey,
                                                        swzjhmobj);
                                            } else {
                                                listSwzj.get(i).put(
                                                        ZxswdjsqCode.swzjhmKey, "");
                                            }
                                            listSwzj.get(i).put(
                                                    ZxswdjsqCode.sjswzjslKey, "1");
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError error,
                                            String key) {
                        super.handleError(error, key);
                        // The dialog is also closed on error, so a failed last step does not leave
                        // it open.
                        AnimDialogHelper.dismiss();
                    }
                });
    }

    /**
     * All listeners are set at view creation; they read the static collections when clicked, not
     * when they are set.
     */
    private void setupClicks() {


        /***提交**/
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The check result blocks submission first, before any section is validated.
                if (!jkPassed) {//验证不通过
                    toast("校验不通过!");
                    return;
                }
                // When the flag text contains 是 or Y, merged-taxpayer info becomes mandatory; 否
                // and 无 skip this check.
                if (mapZxswdjxx != null
                        && mapZxswdjxx.get(ZxswdjsqCode.sfbxsfKey) != null
                        && (mapZxswdjxx.get(ZxswdjsqCode.sfbxsfKey).toString()
                        .replace(" ", "").contains("是")
                        || mapZxswdjxx.get(ZxswdjsqCode.sfbxsfKey).toString()
                        .replace(" ", "").contains("Y"))) {
                    if (mapHbxnsrxx == null || mapHbxnsrxx.size() <= 0) {
                        toast("请录入合并新纳税人信息!");
                        return;
                    }
                }

                // The main form must hold at least one entry; an empty map means the section was
                // never filled in.
                if (mapZxswdjxx != null && mapZxswdjxx.size() > 0) {
                    Bundle bundle = new Bundle();
                    // The HashMap from buildSubmitParams is Serializable, so the cast succeeds and
                    // the map can go into the Bundle.
                    bundle.putSerializable("ysqpdf",
                            (Serializable) buildSubmitParams());
                    bundle.putString("ysqxml", buildSubmitXml());
                    bundle.putString("sxid", sxid);
                    bundle.putString("sqrq", tvSqrq.getText().toString());
                    nextFragment(new ZxswdjPdfFragment(), bundle);
                } else {
                    toast("请录入注销税务登记信息!");
                    return;
                }
            }
        });

        /***重试**/
        mActivity.setOnRetryListener(new BaseActivity.onRetryListener() {

            @Override
            public void onRetry() {
                loadDictData();
            }
        });

        // The merged row opens only when the form is filled and its flag reads as yes; the empty
        // branch falls through to open the screen.
        llHbxnsrxx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mapZxswdjxx != null && mapZxswdjxx.size() == 0) {
                    toast("请录入注销税务登记信息!");
                    return;
                } else if (mapZxswdjxx != null
                        && mapZxswdjxx.get(ZxswdjsqCode.sfbxsfKey) != null
                        && (mapZxswdjxx.get(ZxswdjsqCode.sfbxsfKey).toString()
                        .replace(" ", "").contains("是")
                        || mapZxswdjxx.get(ZxswdjsqCode.sfbxsfKey).toString()
                        .replace(" ", "").contains("Y"))) {

                } else {
                    toast("录入条件未满足!");
                    return;
                }
                nextFragment(new ZxswdjsqFragment_hbnsrxx());
            }
        });

        /**上交其他税务资料**/
        llSjqtswzl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextFragment(new ZxswdjsqFragment_sjqtswzlxx());
            }
        });


        /**上交税务证件**/
        llSjswzj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextFragment(new ZxswdjsqFragment_sjswzjxx());
            }
        });


        // Opens the main form screen, whose values end up in mapZxswdjxx.
        llZxswdjxx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextFragment(new ZxswdjsqFragment_zxswdjxx());
            }


        });

    }




    /**
     * Builds a flat form map from the header labels and shared maps plus a grid list, then returns
     * the grid as XML from XmlUtils.toXml together with a fixed formId.
     */
    private Map<String, Object> buildSubmitParams() {
        Map<String, Object> zxswdjsq = new HashMap<>();
        zxswdjsq.put("nsrmc", tvNsrmc.getText().toString());
        zxswdjsq.put("nsrsbh", tvNsrsbh.getText().toString());
        zxswdjsq.put("sqrq", tvSqrq.getText().toString());
        zxswdjsq.put("zxyy",
                mapZxswdjxx.get(ZxswdjsqCode.zxyyKey) == null ? "" : mapZxswdjxx
                        .get(ZxswdjsqCode.zxyyKey));
        zxswdjsq.put("hblx",
                mapZxswdjxx.get(ZxswdjsqCode.hblxKey) == null ? "" : mapZxswdjxx
                        .get(ZxswdjsqCode.hblxKey));
        zxswdjsq.put("sfbxsf",
                mapZxswdjxx.get(ZxswdjsqCode.sfbxsfKey) == null ? ""
                        : mapZxswdjxx.get(ZxswdjsqCode.sfbxsfKey));
        zxswdjsq.put("xnsrsbh",
                mapHbxnsrxx.get(ZxswdjsqCode.xnsrsbhKey) == null ? ""
                        : mapHbxnsrxx.get(ZxswdjsqCode.xnsrsbhKey));
        zxswdjsq.put("xnsrmc",
                mapHbxnsrxx.get(ZxswdjsqCode.xnsrmcKey) == null ? ""
                        : mapHbxnsrxx.get(ZxswdjsqCode.xnsrmcKey));
        zxswdjsq.put("xzgswjg",
                mapHbxnsrxx.get(ZxswdjsqCode.xnsrzgswjgKey) == null ? ""
                        : mapHbxnsrxx.get(ZxswdjsqCode.xnsrzgswjgKey));
        zxswdjsq.put("zxsmyy",
                mapZxswdjxx.get(ZxswdjsqCode.zxyysmKey) == null ? "" : mapZxswdjxx
                        .get(ZxswdjsqCode.zxyysmKey));

        zxswdjsq.put("bdhzsjydddz",
                mapZxswdjxx.get(ZxswdjsqCode.bdhzsJydddzKey) == null ? ""
                        : mapZxswdjxx.get(ZxswdjsqCode.bdhzsJydddzKey));
        zxswdjsq.put("qddzgswjg",
                mapZxswdjxx.get(ZxswdjsqCode.qddzgswjgKey) == null ? ""
                        : mapZxswdjxx.get(ZxswdjsqCode.qddzgswjgKey));
        zxswdjsq.put("pzjgmc", mapZxswdjxx.get(ZxswdjsqCode.pzjgKey) == null ? ""
                : mapZxswdjxx.get(ZxswdjsqCode.pzjgKey));
        zxswdjsq.put("pzwh", mapZxswdjxx.get(ZxswdjsqCode.pzwhKey) == null ? ""
                : mapZxswdjxx.get(ZxswdjsqCode.pzwhKey));
        zxswdjsq.put("pzrq", mapZxswdjxx.get(ZxswdjsqCode.pzrqKey) == null ? ""
                : mapZxswdjxx.get(ZxswdjsqCode.pzrqKey));
        // Entries are numbered from 1 within each list, and each goes in its own gridlb map; for
        // example two material rows and one certificate give swzjl1, swzjl2, then sjswzjZL1 with
        // sjswzjSL1 and sjswzjHM1.
        List<Map<String, Object>> Grid = new ArrayList<>();
        // 其他税务证件信息
        for (int i = 0; i < listSjqtswzjxx.size(); i++) {
            Map<String, Object> gridlb = new HashMap<>();
            gridlb.put("swzjl" + (i + 1),
                    listSjqtswzjxx.get(i).get(ZxswdjsqCode.sjqtswzlxxZlKey) == null ? ""
                            : listSjqtswzjxx.get(i)
                            .get(ZxswdjsqCode.sjqtswzlxxZlKey)
                            .toString());
            gridlb.put("swzlSL" + (i + 1),
                    listSjqtswzjxx.get(i).get(ZxswdjsqCode.sjqtswzlxxSlKey) == null ? ""
                            : listSjqtswzjxx.get(i)
                            .get(ZxswdjsqCode.sjqtswzlxxSlKey)
                            .toString());

            Map<String, Object> gridMap = new HashMap<>();
            gridMap.put("gridlb", gridlb);

            Grid.add(gridMap);
        }
        // Certificate rows use the kind text under swzjzlKey, which only draft rows have; rows
        // added otherwise give "".
        for (int i = 0; i < lsitSjswzj.size(); i++) {
            // 税务证件 信息
            Map<String, Object> gridlb = new HashMap<>();
            gridlb.put("sjswzjZL" + (i + 1),
                    lsitSjswzj.get(i).get(ZxswdjsqCode.swzjzlKey) == null ? ""
                            : lsitSjswzj.get(i).get(ZxswdjsqCode.swzjzlKey)
                            .toString());
            gridlb.put("sjswzjSL" + (i + 1),
                    lsitSjswzj.get(i).get(ZxswdjsqCode.sjswzjslKey) == null ? ""
                            : lsitSjswzj.get(i).get(ZxswdjsqCode.sjswzjslKey)
                            .toString());
            gridlb.put("sjswzjHM" + (i + 1),
                    lsitSjswzj.get(i).get(ZxswdjsqCode.swzjhmKey) == null ? ""
                            : lsitSjswzj.get(i).get(ZxswdjsqCode.swzjhmKey)
                            .toString());

            Map<String, Object> gridMap = new HashMap<>();
            gridMap.put("gridlb", gridlb);

            Grid.add(gridMap);
        }

        Map<String, Object> parms = new HashMap<>();
        parms.put("form", zxswdjsq);
        parms.put("grid", Grid);

        Map<String, Object> forms = new HashMap<>();
        // The parameter map is sent as XML under "params", with formId telling the PDF side which
        // template applies.
        forms.put("formId", "011005003");
        forms.put("params", XmlUtils.toXml(parms));
        return forms;
    }

    /**
     * This builds the filing XML. It has outer record blocks followed by a request element. The
     * request body is a complete taxML document written entity-escaped (&lt; and &gt;), so it
     * travels as the text of <request> rather than as nested elements. Values are added without
     * escaping.
     */
    private String buildSubmitXml() {
        // Reverse lookup table for the flag: 是 maps to Y and 否 to N; 无 has no entry, so its result
        // depends on getCodeByText.
        List<Map<String, Object>> sfbxsfList = new ArrayList<>();
        Map<String, Object> sfMap = new HashMap<>();
        sfMap.put("code", "Y");
        sfMap.put("text", "是");
        sfbxsfList.add(sfMap);
        Map<String, Object> fouMap = new HashMap<>();
        fouMap.put("code", "N");
        fouMap.put("text", "否");
        sfbxsfList.add(fouMap);
        StringBuilder xml = new StringBuilder();
        xml.append("<DzswjYspSxVO>");

        // Outer record block with item codes, taxpayer details and the draft id.
        xml.append("<xgrq>" + DateUtils.getToday() + "</xgrq>");
        xml.append("<lrrDm>" + PbUtils.getAppDictCode() + "</lrrDm>");
        xml.append("<yshryDm/>");
        xml.append("<dzbzdszlDm>" + bdzlDm + "</dzbzdszlDm>");
        xml.append("<xtbm>DZSWJAPP</xtbm>");
        xml.append("<ywyDm>A01</ywyDm>");
        // Slashes in the shown date are turned into dashes, so yyyy/MM/dd becomes yyyy-MM-dd.
        xml.append("<lrrq>" + tvSqrq.getText().toString().replaceAll("/", "-")
                + "</lrrq>");
        xml.append("<yshsj></yshsj>");
        xml.append("<djxh>" + nsrdjxx.getDjxh() + "</djxh>");
        xml.append("<sxblztDm></sxblztDm>");
        xml.append("<ysbtghzzlDm></ysbtghzzlDm>");
        xml.append("<zgswskfjDm>" + nsrdjxx.getZgswskfjDm() + "</zgswskfjDm>");
        xml.append("<nsrmc>" + nsrdjxx.getNsrmc() + "</nsrmc>");
        xml.append("<lcslid>" + sxid + "</lcslid>");
        xml.append("<slswsxDm>" + slswsxDm + "</slswsxDm>");
        xml.append("<sqlsh></sqlsh>");
        // The file name is built from the draft id, the same value as lcslid and sxid in this
        // block.
        xml.append("<filename>" + sxid + ".zip" + "</filename>");
        xml.append("<sxbt>注销税务登记申请</sxbt>");
        xml.append("<slyj></slyj>");
        xml.append("<spjg></spjg>");
        xml.append("<xgrDm></xgrDm>");
        xml.append("<cxbz></cxbz>");
        xml.append("<lcswsxDm>" + lcswsxDm + "</lcswsxDm>");
        xml.append("<xzqhszDm>" + nsrdjxx.getScjydzxzqhszDm() + "</xzqhszDm>");
        xml.append("<zgswjDm>" + nsrdjxx.getZgswjDm() + "</zgswjDm>");
        xml.append("<sjgsdq>" + nsrdjxx.getSjgsdq() + "</sjgsdq>");
        xml.append("<xybz></xybz>");
        xml.append("<nsrsbh>" + nsrdjxx.getNsrsbh() + "</nsrsbh>");
        xml.append("<sxid>" + sxid + "</sxid>");
        xml.append("<scsxid></scsxid>");
        xml.append("<url></url>");
        xml.append("<yhid></yhid>");
        xml.append("<wsbjqx></wsbjqx>");
        xml.append("</DzswjYspSxVO>");

        // Notification grid with a single all-empty row.
        xml.append("<DzswjYspSxNsrtzfsxxGrid>");
        xml.append("<DzswjYspSxNsrtzfsxxlb>");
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
        xml.append("</DzswjYspSxNsrtzfsxxlb>");
        xml.append("</DzswjYspSxNsrtzfsxxGrid>");
        xml.append("<DzswjYspQtxxVO>");
        xml.append("<request>");
        xml.append("&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;"
                + "&lt;taxML xsi:type=\"HXZGDJ00003Request\" bbh=\"\" xmlbh=\"\""
                + " xmlmc=\"\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/HXZGDJ00003Request.0.xsd" + "\""
                + " xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" &gt;"
                + "&lt;zxswdjslb&gt;");
        // Inside the request, sjgsdq is filled from getZgswjDm, while the outer block above uses
        // getSjgsdq.
        xml.append("&lt;djxh&gt;" + djxh + "&lt;/djxh&gt;");
        xml.append("&lt;xdjxh&gt;&lt;/xdjxh&gt;");
        xml.append("&lt;lcslid&gt;" + sxid + "&lt;/lcslid&gt;");
        xml.append("&lt;hdslid&gt;&lt;/hdslid&gt;");
        xml.append("&lt;sjgsdq&gt;" + nsrdjxx.getZgswjDm() + "&lt;/sjgsdq&gt;");
        xml.append("&lt;qddfjgzxswdjBz&gt;&lt;/qddfjgzxswdjBz&gt;");
        xml.append("&lt;zxswdjsqForm&gt;");
        xml.append("&lt;zxuuid&gt;&lt;/zxuuid&gt;");
        xml.append("&lt;djxh&gt;" + djxh + "&lt;/djxh&gt;");
        xml.append("&lt;lcslid&gt;" + sxid + "&lt;/lcslid&gt;");
        // Stored display text is turned back into a code through the same dictionary used to
        // produce it; an empty or unmatched text gives whatever getCodeByText returns.
        xml.append("&lt;zxyyDm&gt;"
                + YsqjmUtils.getCodeByText(
                zxyydata,
                mapZxswdjxx.get(ZxswdjsqCode.zxyyKey) == null ? ""
                        : mapZxswdjxx.get(ZxswdjsqCode.zxyyKey).toString())
                + "&lt;/zxyyDm&gt;");
        xml.append("&lt;sfbxsf&gt;"
                + YsqjmUtils.getCodeByText(
                sfbxsfList,
                mapZxswdjxx.get(ZxswdjsqCode.sfbxsfKey) == null ? ""
                        : mapZxswdjxx.get(ZxswdjsqCode.sfbxsfKey)
                        .toString()) + "&lt;/sfbxsf&gt;");
        xml.append("&lt;xdjxh&gt;&lt;/xdjxh&gt;");
        xml.append("&lt;zxyysm&gt;"
                + (mapZxswdjxx.get(ZxswdjsqCode.zxyysmKey) == null ? ""
                : mapZxswdjxx.get(ZxswdjsqCode.zxyysmKey).toString())
                + "&lt;/zxyysm&gt;");
        xml.append("&lt;scjydz&gt;"
                + (mapZxswdjxx.get(ZxswdjsqCode.bdhzsJydddzKey) == null ? ""
                : mapZxswdjxx.get(ZxswdjsqCode.bdhzsJydddzKey)
                .toString()) + "&lt;/scjydz&gt;");
        xml.append("&lt;qddzgswjgDm&gt;"
                + (mapZxswdjxx.get(ZxswdjsqCode.qddzgswjgDmKey) == null ? ""
                : mapZxswdjxx.get(ZxswdjsqCode.qddzgswjgDmKey).toString())
                + "&lt;/qddzgswjgDm&gt;");
        xml.append("&lt;pzjgmc&gt;"
                + (mapZxswdjxx.get(ZxswdjsqCode.pzjgKey) == null ? ""
                : mapZxswdjxx.get(ZxswdjsqCode.pzjgKey).toString())
                + "&lt;/pzjgmc&gt;");
        xml.append("&lt;pzwh&gt;"
                + (mapZxswdjxx.get(ZxswdjsqCode.pzwhKey) == null ? ""
                : mapZxswdjxx.get(ZxswdjsqCode.pzwhKey).toString())
                + "&lt;/pzwh&gt;");
        xml.append("&lt;pzrq&gt;"
                + (mapZxswdjxx.get(ZxswdjsqCode.pzrqKey) == null ? ""
                : mapZxswdjxx.get(ZxswdjsqCode.pzrqKey).toString())
                + "&lt;/pzrq&gt;");

        xml.append("&lt;spjg&gt;&lt;/spjg&gt;");
        xml.append("&lt;zxrq&gt;&lt;/zxrq&gt;");
        xml.append("&lt;lrrDm&gt;&lt;/lrrDm&gt;");
        xml.append("&lt;lrrq&gt;&lt;/lrrq&gt;");
        xml.append("&lt;xgrDm&gt;&lt;/xgrDm&gt;");
        xml.append("&lt;xgrq&gt;&lt;/xgrq&gt;");
        xml.append("&lt;sjgsdq&gt;&lt;/sjgsdq&gt;");
        xml.append("&lt;sfqyqjsj&gt;&lt;/sfqyqjsj&gt;");
        xml.append("&lt;sfqydjsk&gt;&lt;/sfqydjsk&gt;");
        xml.append("&lt;sfqyqtskzz&gt;&lt;/sfqyqtskzz&gt;");
        xml.append("&lt;sfqycktszg&gt;&lt;/sfqycktszg&gt;");
        xml.append("&lt;hbfllxDm&gt;"
                + YsqjmUtils.getCodeByText(hblxdata, mapZxswdjxx
                .get(ZxswdjsqCode.hblxKey) == null ? "" : mapZxswdjxx
                .get(ZxswdjsqCode.hblxKey).toString())
                + "&lt;/hbfllxDm&gt;");
        // The raw region code is written as stored, which is "无" when the draft had none.
        xml.append("&lt;qddscjydzxzqhszDm&gt;"
                + (mapZxswdjxx.get(ZxswdjsqCode.qddscjydzxzqhDmKey) == null ? ""
                : mapZxswdjxx.get(ZxswdjsqCode.qddscjydzxzqhDmKey)
                .toString()) + "&lt;/qddscjydzxzqhszDm&gt;");
        xml.append("&lt;slrq&gt;&lt;/slrq&gt;");
        xml.append("&lt;sjtbSj&gt;&lt;/sjtbSj&gt;");
        xml.append("&lt;zfrDm&gt;&lt;/zfrDm&gt;");
        xml.append("&lt;zfrq1&gt;&lt;/zfrq1&gt;");
        xml.append("&lt;zfbz1&gt;&lt;/zfbz1&gt;");
        xml.append("&lt;qddzgswjgmc&gt;"
                + (mapZxswdjxx.get(ZxswdjsqCode.qddzgswjgKey) == null ? ""
                : mapZxswdjxx.get(ZxswdjsqCode.qddzgswjgKey).toString())
                + "&lt;/qddzgswjgmc&gt;");
        xml.append("&lt;ynsrztDm&gt;&lt;/ynsrztDm&gt;");
        xml.append("&lt;qsdjr&gt;&lt;/qsdjr&gt;");
        xml.append("&lt;/zxswdjsqForm&gt;");

        xml.append("&lt;zxbsrxxForm&gt;");
        xml.append("&lt;slrDm&gt;&lt;/slrDm&gt;");
        xml.append("&lt;slrq&gt;&lt;/slrq&gt;");
        xml.append("&lt;slswjgDm&gt;&lt;/slswjgDm&gt;");
        // The handler name uses getBsrxm when non-null, otherwise getFddbrsfzjlxDm, otherwise "".
        xml.append("&lt;jbr&gt;"
                + (nsrdjxx.getBsrxm() == null ? (nsrdjxx.getFddbrsfzjlxDm() == null ? ""
                : nsrdjxx.getFddbrsfzjlxDm()) : nsrdjxx.getBsrxm())
                + "&lt;/jbr&gt;");
        xml.append("&lt;sqrq&gt;&lt;/sqrq&gt;");

        xml.append("&lt;/zxbsrxxForm&gt;");

        // Only the "No" certificate grid carries rows; the In, Up and Dete grids are written as
        // empty elements.
        xml.append("&lt;slsqswzjqkGridIn/&gt;");
        xml.append("&lt;slsqswzjqkGridUp/&gt;");
        xml.append("&lt;slsqswzjqkGridDete/&gt;");

        xml.append("&lt;slsqswzjqkGridNo&gt;");

        // Inserts one escaped row per certificate, or nothing when the list is empty.
        xml.append(buildSjswzjXml());
        xml.append("&lt;/slsqswzjqkGridNo&gt;");

        xml.append("&lt;slsjqtswzlqkGridIn/&gt;");
        xml.append("&lt;slsjqtswzlqkGridUp/&gt;");
        xml.append("&lt;slsjqtswzlqkGridDete/&gt;");
        // The other-materials grids are all written empty, so listSjqtswzjxx reaches only the PDF
        // parameters.
        xml.append("&lt;slsjqtswzlqkGridNo/&gt;");
        xml.append("&lt;/zxswdjslb&gt;");
        // Merged-taxpayer values come from mapHbxnsrxx and become "" when missing.
        xml.append("&lt;hbwsxnsrxxVO&gt;");
        xml.append("&lt;uuid&gt;&lt;/uuid&gt;");
        xml.append("&lt;lcslid&gt;" + sxid + "&lt;/lcslid&gt;");
        xml.append("&lt;xnsrsbh&gt;"
                + (mapHbxnsrxx.get(ZxswdjsqCode.xnsrsbhKey) == null ? ""
                : mapHbxnsrxx.get(ZxswdjsqCode.xnsrsbhKey).toString())
                + "&lt;/xnsrsbh&gt;");
        xml.append("&lt;xnsrmc&gt;"
                + (mapHbxnsrxx.get(ZxswdjsqCode.xnsrmcKey) == null ? ""
                : mapHbxnsrxx.get(ZxswdjsqCode.xnsrmcKey).toString())
                + "&lt;/xnsrmc&gt;");
        xml.append("&lt;xnsrzgswjg&gt;"
                + (mapHbxnsrxx.get(ZxswdjsqCode.xnsrzgswjgKey) == null ? ""
                : mapHbxnsrxx.get(ZxswdjsqCode.xnsrzgswjgKey).toString())
                + "&lt;/xnsrzgswjg&gt;");
        xml.append("&lt;lrrDm&gt;&lt;/lrrDm&gt;");
        xml.append("&lt;lrrq&gt;&lt;/lrrq&gt;");
        xml.append("&lt;xgrDm&gt;&lt;/xgrDm&gt;");
        xml.append("&lt;xgrq&gt;&lt;/xgrq&gt;");
        xml.append("&lt;sjgsdq&gt;&lt;/sjgsdq&gt;");
        xml.append("&lt;sjtbSj&gt;&lt;/sjtbSj&gt;");
        xml.append("&lt;/hbwsxnsrxxVO&gt;");

        xml.append("&lt;/taxML&gt;");
        xml.append("</request>");
        // A fixed xlhId value ends the record block.
        xml.append("<xlhId>HWSEALDEMO**</xlhId>");
        xml.append("</DzswjYspQtxxVO>");

        return xml.toString();
    }

    /**
     * Builds the escaped certificate rows by string concatenation, so it adds text to the same
     * escaped request as buildSubmitXml; lcslid comes from each row's own server key and djxh from
     * this fragment.
     */
    private String buildSjswzjXml() {
        String xml = "";
        for (int i = 0; i < lsitSjswzj.size(); i++) {

            xml += "&lt;slsqswzjqkGridNolb&gt;"
                    + "&lt;sjzjqkuuid&gt;"
                    + (lsitSjswzj.get(i).get("") == null ? "" : lsitSjswzj
                    .get(i).get("")) + "&lt;/sjzjqkuuid&gt;"

                    + "&lt;zxuuid&gt;"
                    + (lsitSjswzj.get(i).get("") == null ? "" : lsitSjswzj
                    .get(i).get("")) + "&lt;/zxuuid&gt;"

                    + "&lt;lcslid&gt;"
                    + (lsitSjswzj.get(i).get("lcslid") == null ? ""
                    : lsitSjswzj.get(i).get("lcslid"))
                    + "&lt;/lcslid&gt;"
                    + "&lt;djxh&gt;" + djxh + "&lt;/djxh&gt;"
                    + "&lt;swzjzlDm&gt;"
                    + (lsitSjswzj.get(i).get(ZxswdjsqCode.swzjzldmKey) == null ? ""
                    : lsitSjswzj.get(i).get(ZxswdjsqCode.swzjzldmKey))
                    + "&lt;/swzjzlDm&gt;"
                    + "&lt;swzjhm&gt;"
                    + (lsitSjswzj.get(i).get(ZxswdjsqCode.swzjhmKey) == null ? ""
                    : lsitSjswzj.get(i).get(ZxswdjsqCode.swzjhmKey))
                    + "&lt;/swzjhm&gt;"
                    + "&lt;sjswzjsl&gt;"
                    + (lsitSjswzj.get(i).get(ZxswdjsqCode.sjswzjslKey) == null ? ""
                    : lsitSjswzj.get(i).get(ZxswdjsqCode.sjswzjslKey))
                    + "&lt;/sjswzjsl&gt;"
                    + "&lt;sjgsdq&gt;&lt;/sjgsdq&gt;"

                    + "&lt;/slsqswzjqkGridNolb&gt;";

        }

        // Makes an empty list return "", so the caller's slsqswzjqkGridNo element ends up with no
        // rows.
        if (lsitSjswzj == null || lsitSjswzj.size() <= 0) {
            xml = "";
        }
        return xml;
    }
}

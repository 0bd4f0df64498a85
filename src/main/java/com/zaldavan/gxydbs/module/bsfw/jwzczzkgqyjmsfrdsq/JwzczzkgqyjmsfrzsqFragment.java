/*
 * Drives a multi-section application form: on creation it starts three code-table requests, shows
 * a progress dialog, optionally fetches saved form data for the activity's sxid, fills the header
 * and runs a flow check whose pass triggers the taxpayer-info request. Network replies arrive in
 * callBack, keyed by the tag given at request time, and fill the static code tables, yspf (saved
 * data) and nsrxx (taxpayer info). Each of the nine section rows opens a child fragment only once
 * nsrxx is set; its data is built lazily on first open, from yspf or as one blank row, and the
 * child writes changes back into the same field through a callback. Submit checks three status
 * labels and the investment-ratio sum, then hands the lists, in a fixed slot order, plus a
 * basic-info map to a PDF fragment.
 */
package com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.TysljkUtils;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.module.bsfw.yjhf.ColorSwitchButton;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 境外注册中资控股企业居民身份认定申请
 */
public class JwzczzkgqyjmsfrzsqFragment extends BaseFragment implements View.OnClickListener, CallBackAddress, CallBackError {

    // 纳税人名称
    @ViewInject(R.id.tv_nsrmc)
    private TextView tv_nsrmc;

    // 纳税人识别号
    @ViewInject(R.id.tv_nsrsbh)
    private TextView tv_nsrsbh;

    // 申请日期
    @ViewInject(R.id.tv_sqrq)
    private TextView tv_sqrq;

    // 基本信息状态
    @ViewInject(R.id.jwzczzkgqyjmrzsq_tv_jbxx)
    private TextView tv_jbxxztms;

    // 境内投资者情况状态
    @ViewInject(R.id.tv_jntzzzk)
    private TextView tv_jntzzzk;

    // 境内不投资者情况状态
    @ViewInject(R.id.tv_jnbtzzzk)
    private TextView tv_jnbtzzzk;

    /**
     * Switch that shows or hides ll_allglbm and, at submit time, decides whether gcglry and gcglbm
     * are sent or replaced by null slots.
     */
    @ViewInject(R.id.gcglbm_csb)
    private ColorSwitchButton gcglbm_csb;

    /**
     * Container whose visibility follows gcglbm_csb; its starting visibility comes from the
     * layout, because the listener only runs on later changes.
     */
    @ViewInject(R.id.ll_allglbm)
    private LinearLayout ll_allglbm;

    /**
     * Switch that shows or hides ll_jc and, at submit time, decides whether jcry and jcjg are sent
     * or replaced by null slots.
     */
    @ViewInject(R.id.csb_qcxx)
    private ColorSwitchButton csb_qcxx;

    /**
     * Container whose visibility follows csb_qcxx.
     */
    @ViewInject(R.id.ll_jc)
    private LinearLayout ll_jc;

    // 档案信息
    @ViewInject(R.id.csb_daxx)
    private ColorSwitchButton csb_daxx;

    /**
     * Container whose visibility follows csb_daxx; when that switch is off at submit, the daxx
     * slot is null.
     */
    @ViewInject(R.id.ll_daxx)
    private LinearLayout ll_daxx;

    /**
     * Switch that shows or hides ll_qyefzytpq and, at submit time, decides whether yytpq is sent
     * or replaced by a null slot.
     */
    @ViewInject(R.id.csb_qyefzytpq)
    private ColorSwitchButton csb_qyefzytpq;

    @ViewInject(R.id.ll_qyefzytpq)
    private LinearLayout ll_qyefzytpq;

    /**
     * Set from PbUtils.getAppDictCode() as the last step of createViewImpl.
     */
    private String uuid;

    /**
     * Copy of the "cxnsrjbxx" reply; it stays null until that reply arrives, and every section
     * opener checks it first and shows a network toast instead of opening while it is null.
     */
    private Map<String, Object> nsrxx;
    /**
     * Saved form data taken from yspzXmlsj in the "sxidxx" reply; it stays null when there is no
     * sxid or the reply has no yspzXmlsj, and then every section starts from a blank row.
     */
    private Map<String, Object> yspf;
    /**
     * Replaced with a new empty map each time the "sxidxx" reply is handled.
     */
    private Map<String, Object> sxidxx;
    /**
     * The zcdz value from the taxpayer grid, turned into a string by concatenation, so a missing
     * value becomes the text "null"; both investor fragments receive it under "zcdz".
     */
    private String bgdz;

    // 基本信息
    private Map<String, Object> jbxx_sco;

    // 境内投资者情况
    private List<Map<String, Object>> jntzzzk;
    // 境内不投资者情况
    private List<Map<String, Object>> jnbtzzzk;
    /**
     * Like the lists below it, created on the first open of its section and reused afterwards; the
     * child fragment's callback clears it and refills it in place, so the field keeps the same
     * list object.
     */
    private List<Map<String, Object>> gcglry;
    /**
     * Filled by openManagementDept; sent at submit only when gcglbm_csb is checked.
     */
    private List<Map<String, Object>> gcglbm;
    /**
     * Filled by openInspectPerson; sent at submit only when csb_qcxx is checked.
     */
    private List<Map<String, Object>> jcry;
    /**
     * Filled by openInspectDept; sent at submit only when csb_qcxx is checked.
     */
    private List<Map<String, Object>> jcjg;
    // 档案信息
    private List<Map<String, Object>> daxx;
    /**
     * Filled by openEnterpriseTpq; sent at submit only when csb_qyefzytpq is checked.
     */
    private List<Map<String, Object>> yytpq;

    /**
     * 国家或地区 Country
     */
    public static List<Map<String, Object>> DM_GY_GJHDQ = new ArrayList<>();
    /**
     * Gender code table filled by the "xb" reply; each entry is read through its "code" and "text"
     * keys. Being static, it is shared by every instance of this fragment.
     */
    public static List<Map<String, Object>> GM_GY_XB = new ArrayList<>();
    /**
     * Identity-document type table filled by the "sfzjlx" reply and searched by getIdTypeName;
     * static and shared like the other two tables.
     */
    public static List<Map<String, Object>> DM_GY_SFZJLX = new ArrayList<>();

    /**
     * Inflates the layout, injects views, starts the loading in init, then wires the four section
     * switches; the network work is asynchronous, so the view is returned before any reply is
     * handled.
     */
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root view's layout parameters are not resolved against
        // container.
        View view = inflater.inflate(R.layout.jwzczzkgqyjmrzsq, null);
        // Injection has to come before init(), because initnsrxx writes straight into the injected
        // TextViews and the listeners below need the injected switches.
        ViewUtils.inject(this,view);
        init();

        // A checked switch makes its container VISIBLE; an unchecked one makes it GONE, so the
        // hidden section takes up no space.
        gcglbm_csb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b == true) {
                    ll_allglbm.setVisibility(View.VISIBLE);
                } else {
                    ll_allglbm.setVisibility(View.GONE);
                }
            }
        });

        // Same show/hide rule for the ll_jc container.
        csb_qcxx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b == true) {
                    ll_jc.setVisibility(View.VISIBLE);
                } else {
                    ll_jc.setVisibility(View.GONE);
                }
            }
        });

        // Same show/hide rule for the ll_daxx container.
        csb_daxx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b == true) {
                    ll_daxx.setVisibility(View.VISIBLE);
                } else {
                    ll_daxx.setVisibility(View.GONE);
                }
            }
        });

        // Same show/hide rule for the ll_qyefzytpq container.
        csb_qyefzytpq.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b == true) {
                    ll_qyefzytpq.setVisibility(View.VISIBLE);
                } else {
                    ll_qyefzytpq.setVisibility(View.GONE);
                }
            }
        });

        // Assigned after the listeners are wired, so it is set by the time the view is returned.
        uuid = PbUtils.getAppDictCode();
        return view;
    }

    /**
     * Starts every request in a set order. The last argument of each code-table call is the tag
     * that callBack later switches on. The progress dialog shown here is closed by the "cxnsrjbxx"
     * reply or by any error reply. Replies can arrive in any order, so a lookup that runs before
     * its table has loaded finds no match.
     */
    private void init() {
        // 互操作节点获取国家(地区)代码表
        InternewPostGet.loadDmDataWithList(getActivity(), "DM_GY_GJHDQ", "dm_gy_gjhdq", "", this, "gjdm");
        // 互操作节点获取性别
        InternewPostGet.loadDmDataWithList(getActivity(), "GM_GY_XB", "dm_gy_xb", "", this, "xb");
        // 互操作节点获取身份证件类型
        InternewPostGet.loadDmDataWithList(getActivity(), "DM_GY_SFZJLX", "dm_gy_sfzjlx", "", this, "sfzjlx");

        // 显示对话框
        AnimDialogHelper.alertProgressMessage(mActivity);

        // The sxid comes from a static field of the activity; when it is null or empty no saved
        // data is requested, yspf stays null, and all sections start blank.
        String sxid = JwzczzkgqyjmsfrzsqActivity.sxid;
        if (sxid != null && !sxid.equals("")) {
            // 调用事项配置源获取xml数据
            getSxxmlsj(sxid);
        }

        //纳税人名称、纳税人识别号及申请日期
        initnsrxx();
        DateUtils.getToday();

        // 调用并判断流程是否结束
        checkFlow();

    }

    @Override
    @OnClick({
    R.id.jwzczzkgqyjmrzsq_ll_jbxx,
    R.id.ll_jnbtzzzk,
    R.id.ll_jntzzzk,
    R.id.rl_gcglry,
    R.id.rl_gcglbm,
    R.id.rl_jcry,
    R.id.rl_jcjg,
    R.id.rl_daxx,
    R.id.rl_qyefzytpq,
    R.id.btn_submit})

    public void onClick(View v) {
        // Nine ids open a section fragment; only btn_submit validates and leaves the form.
        switch (v.getId()) {
            case R.id.jwzczzkgqyjmrzsq_ll_jbxx://基本信息
                openBasicInfo();
                break;
            case R.id.ll_jnbtzzzk:// 境内不投资者情况
                openDomesticNonInvest();
                break;
            case R.id.ll_jntzzzk:// 境内投资者情况
                openDomesticInvest();
                break;
            case R.id.rl_gcglry:
                openManagementPerson();
                break;
            case R.id.rl_gcglbm:
                openManagementDept();
                break;
            case R.id.rl_jcry:
                openInspectPerson();
                break;
            case R.id.rl_jcjg:
                openInspectDept();
                break;
            case R.id.rl_daxx:// 档案信息
                openArchive();
                break;
            case R.id.rl_qyefzytpq:
                openEnterpriseTpq();
                break;
            // Only the three sections with status labels are checked here; the other six sections
            // have no completeness check.
            case R.id.btn_submit://提交
                // The displayed label text serves as the completion state. Callbacks set it to
                // "已完成" or "未完成", and a label that still shows its layout text counts as done
                // unless that text is "未完成".
                if(tv_jbxxztms.getText().toString().equals("未完成") || tv_jntzzzk.getText().toString().equals("未完成") || tv_jnbtzzzk.getText().toString().equals("未完成")) {
                    toast("请填写未完成的信息");
                } else {
                    // Adds up tzzhzkgbl over all jntzzzk rows. For example 60 and 50 give 110 and
                    // are rejected, while 60 and 40 give 100 and pass, because the test is
                    // strictly greater than 100.
                    double zbl = 0;

                    for (int i = 0; i < jntzzzk.size(); i++) {
                        zbl += PbUtils.getDoubleFromMap(jntzzzk.get(i), "tzzhzkgbl");
                    }
                    if(zbl > 100) {
                        toast("\"境内投资者情况\"投资比例之和不能大于100！");
                    } else {
                        submitApplication();
                    }
                }
                break;
        }
    }
    /**
     * Queries the flow check with the taxpayer's djxh and two fixed codes. The taxpayer-info
     * request runs only when the result passes, so a failed check leaves nsrxx null and every
     * section opener then shows its toast.
     */
    private void checkFlow() {
        TysljkUtils.queryTysljk(mActivity, GlobalVar.getInstance().getNsrdjxx().getDjxh(), "LCSXA041022001", "SLSXA041022001",new TysljkUtils.onJkResultListener() {
            @Override
            public void onResult(boolean pass) {
                if (pass) {
                    //纳税人基本信息
                    getNsrjbxx();
                }
            }
        });
    }

    /**
     * Fills the header from the global registration record; the application date is today's date
     * from DateUtils.
     */
    private void initnsrxx() {
        tv_nsrmc.setText(GlobalVar.getInstance().getNsrdjxx().getNsrmc());
        tv_nsrsbh.setText(GlobalVar.getInstance().getNsrdjxx().getNsrsbh());
        tv_sqrq.setText(DateUtils.getToday());
    }

    /**
     * Sends one key/value pair as two parallel lists whose indexes line up. The reply comes back
     * with tag "sxidxx", and this fragment serves as both the success and the error callback.
     */
    private void getSxxmlsj(String sxid) {
        // 请求参数
        List<String> key = new ArrayList<>();
        key.add("sxid");
        // 请求参数
        List<String> values = new ArrayList<>();
        values.add(sxid);

        InternewPostGet.postXmlData(getActivity(), key, values, "D6666","SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ","sxidxx",this,this);
    }

    /**
     * 按登记序号查询纳税人基本信息
     */
    private void getNsrjbxx() {
        // 调用接口参数
        List<String> key = new ArrayList<>();
        // Looks up taxpayer info by the global djxh; the reply is handled under tag "cxnsrjbxx".
        key.add("djxh");
        // 接口参数值
        List<String> values = new ArrayList<>();
        values.add(GlobalVar.getInstance().getNsrdjxx().getDjxh());
        InternewPostGet.postXmlData(getActivity(), key, values, "D6666","SWZJ.HXZG.DJ.CXNSRXXBYDJXHORNSRSBH","cxnsrjbxx",this,this);
    }

    // 调用接口成功回调
    @Override
    public void callBack(Map<String, Object> result, String tag) {
        // The tag is the string passed with each request, so one callback handles all five kinds
        // of reply.
        switch (tag) {
            case "gjdm":
                // Clearing before addAll means a repeated load replaces the country table instead
                // of adding duplicates.
                DM_GY_GJHDQ.clear();
                DM_GY_GJHDQ.addAll(extractDataList(result));
                break;

            case "xb":
                // Same clear-then-fill rule for the gender table.
                GM_GY_XB.clear();
                GM_GY_XB.addAll(extractDataList(result));
                break;

            case "sfzjlx":
                // Same clear-then-fill rule for the identity-document type table.
                DM_GY_SFZJLX.clear();
                DM_GY_SFZJLX.addAll(extractDataList(result));
                break;

            case "sxidxx":// 事项信息获取
                sxidxx = new HashMap<>();
                // The saved record sits under DzswjYspXmlsjbVO. If yspzXmlsj is null the handler
                // returns early, so yspf stays as it was and the status labels keep their text.
                Map<String, Object> sxinfo = (Map<String, Object>) result.get("DzswjYspXmlsjbVO");
                if(sxinfo.get("yspzXmlsj") == null) {
                    return;
                }
                if (sxinfo.containsKey("yspzXmlsj")) {
                    yspf = (Map<String, Object>) sxinfo.get("yspzXmlsj");
                } else {
                    yspf = new HashMap<>();
                }

                // 基本信息状态
                tv_jbxxztms.setText("已完成");
                tv_jbxxztms.setTextColor(getResources().getColor(R.color.T5));

                // 境内投资者情况状态
                tv_jntzzzk.setText("已完成");
                tv_jntzzzk.setTextColor(getResources().getColor(R.color.T5));

                // 境内不投资者情况状态
                tv_jnbtzzzk.setText("已完成");
                tv_jnbtzzzk.setTextColor(getResources().getColor(R.color.T5));
                break;

            case "cxnsrjbxx":
                // Closes the progress dialog opened in init; only this reply and callBackError
                // close it.
                AnimDialogHelper.dismiss();
                nsrxx = new HashMap<>();
                // putAll copies the top-level entries into a new map; nested maps such as
                // nsrxxGrid are shared with result, not copied.
                nsrxx.putAll(result);
                // Reads the nested taxpayer row at nsrxxGrid then nsrxxGridlb.
                Map<String, Object> nsrxxGridlb = (Map<String, Object>) ((Map<String, Object>) nsrxx.get("nsrxxGrid")).get("nsrxxGridlb");
                // Concatenation stores a missing zcdz as the text "null", not as null.
                bgdz = nsrxxGridlb.get("zcdz") + "";
                break;
            default:
                break;
        }
    }

    /**
     * 基本信息编辑
     */
    private void openBasicInfo() {
        // Builds jbxx_sco once. With saved data it reads the company name, country and legal
        // representative from RDJwzczzglVO and jbr from DJYsqywslxxbVO; without saved data it
        // takes jbr from the global extras and fddbrxm from the taxpayer grid. Later opens reuse
        // whatever the child last reported.
        if (nsrxx != null) {
            if (jbxx_sco == null) {
                if (yspf != null) {
                    Map<String, Object> sco = (Map<String, Object>) yspf.get("DJYsqywslxxbVO");
                    Map<String, Object> sfjwzudQsxx = (Map<String, Object>) yspf.get("RDJwzczzglVO");
                    jbxx_sco = new HashMap<>();

                    jbxx_sco.put("jwzcqymc", sfjwzudQsxx.get("jwzcqymcyw") + "");// 境外中资控股公司名称
                    // Linear search of the country table for the saved gjhdqszDm. The name goes
                    // under qwzcgjmc only on a match, so when there is no match, or the table has
                    // not loaded yet, that key is left out.
                    for (int i = 0; i < DM_GY_GJHDQ.size(); i++) {
                        // equals is called on the table entry's "code", so a null saved code
                        // simply finds no match.
                        if (DM_GY_GJHDQ.get(i).get("code").equals(sfjwzudQsxx.get("gjhdqszDm"))) {
                            jbxx_sco.put("qwzcgjmc", DM_GY_GJHDQ.get(i).get("text"));// 其外注册国家
                            break;
                        }
                    }
                    // The raw code is stored as a string, so a missing code becomes "null".
                    jbxx_sco.put("qwzcgjcode", sfjwzudQsxx.get("gjhdqszDm") + "");// 其外注册国家
                    jbxx_sco.put("jbr", sco.get("jbr"));// 经办人
                    jbxx_sco.put("fddbrxm", sfjwzudQsxx.get("fddbr") + "");// 法定代表人姓名
                } else {
                    jbxx_sco = new HashMap<>();
                    jbxx_sco.put("jwzcqymc", "");// 境外中资控股公司名称
                    jbxx_sco.put("qwzcgjcode", "");// 其外注册国家
                    jbxx_sco.put("qwzcgjmc", "");// 其外注册国家
                    jbxx_sco.put("jbr", GlobalVar.getInstance().getExtras().getJbrmc());// 经办人
                    Map<String, Object> nsrxxGridlb = (Map<String, Object>) ((Map<String, Object>) nsrxx.get("nsrxxGrid")).get("nsrxxGridlb");
                    jbxx_sco.put("fddbrxm", nsrxxGridlb.get("fddbrxm") + "");// 法定代表人姓名
                }
            }
            // The child gets jbxx_sco through the bundle and reports edits back through
            // onStatusChanged.
            Bundle bundle = new Bundle();
            bundle.putSerializable("jbxx", (Serializable) jbxx_sco);
            NsrjbxxFragment fragment = new NsrjbxxFragment();
            fragment.setmFragmentStatuHd(new FragmentStatuHd() {
                @Override
                public void onStatusChanged(Map<String, Object> map, int i, int i1) {
                    // A status of 1 marks the section done; any other value marks it not done. In
                    // both cases the reported map replaces the contents of jbxx_sco, so partial
                    // input is kept.
                    if (i == 1) {
                        tv_jbxxztms.setText("已完成");
                        tv_jbxxztms.setTextColor(getResources().getColor(R.color.T5));
                        jbxx_sco.clear();
                        jbxx_sco.putAll(map);
                    } else {
                        tv_jbxxztms.setText("未完成");
                        tv_jbxxztms.setTextColor(getResources().getColor(R.color.T1));
                        jbxx_sco.clear();
                        jbxx_sco.putAll(map);
                    }
                }
            });
            // Pushes the child fragment; onHiddenChanged puts the title back when this fragment is
            // shown again.
            nextFragment(fragment, bundle);
        } else {
            toast("请检查网络");
        }
    }

    /**
     * Builds jntzzzk once. With saved data, one entry is made per row of insertTzzGrid's
     * tzzxxGridlb, with keys renamed for the child: nsrmc to nsrsmc, zcdyzbm to yzbm, zcdlxdh to
     * lxdh, tzbl to tzzhzkgbl, zgswjDm to zgswjgDm. Without saved data there is one blank row.
     */
    private void openDomesticInvest() {
        if (nsrxx != null) {
            if (jntzzzk == null) {
                jntzzzk = new ArrayList<>();
                if (yspf != null) {
                    Map<String, Object> insertTzzGrid = (Map<String, Object>) yspf.get("insertTzzGrid");
                    Map<String, Object> updateTzzGrid = (Map<String, Object>) yspf.get("updateTzzGrid");
                    Map<String, Object> deleteTzzGrid = (Map<String, Object>) yspf.get("deleteTzzGrid");

                    List<Map<String, Object>> insertTzzGridlb = JSONUtils.getListValue(insertTzzGrid, "tzzxxGridlb");
                    List<Map<String, Object>> updateTzzGridlb = JSONUtils.getListValue(updateTzzGrid, "tzzxxGridlb");
                    List<Map<String, Object>> deleteTzzGridlb = JSONUtils.getListValue(deleteTzzGrid, "tzzxxGridlb");

                    // A saved row with tzbl 30 becomes an entry with tzzhzkgbl 30, which is what
                    // the submit-time ratio sum reads; zgswjmc is always blank and scxgtj is "1".
                    for (int i = 0; i < insertTzzGridlb.size(); i++) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("uuid", insertTzzGridlb.get(i).get("uuid"));
                        map.put("rduuid", insertTzzGridlb.get(i).get("rduuid"));

                        map.put("nsrsbh", insertTzzGridlb.get(i).get("nsrsbh"));
                        map.put("nsrsmc", insertTzzGridlb.get(i).get("nsrmc"));
                        map.put("zcdz", insertTzzGridlb.get(i).get("zcdz"));
                        map.put("yzbm", insertTzzGridlb.get(i).get("zcdyzbm"));
                        map.put("lxdh", insertTzzGridlb.get(i).get("zcdlxdh"));
                        map.put("tzzhzkgbl", insertTzzGridlb.get(i).get("tzbl"));

                        map.put("zgswjmc", "");
                        map.put("djxh", insertTzzGridlb.get(i).get("djxh"));
                        map.put("zgswjgDm", insertTzzGridlb.get(i).get("zgswjDm"));


                        map.put("scxgtj", "1");

                        jntzzzk.add(map);
                    }
                } else {
                    // A single blank entry with two fresh UUIDs, so the child starts with one
                    // editable row.
                    Map<String, Object> map = new HashMap<>();
                    Map<String, Object> nsrxxGridlb = (Map<String, Object>) ((Map<String, Object>) nsrxx.get("nsrxxGrid")).get("nsrxxGridlb");

                    map.put("uuid", PbUtils.generateUuid());
                    map.put("rduuid", PbUtils.generateUuid());

                    map.put("nsrsbh", "");
                    map.put("nsrsmc", "");
                    map.put("zcdz", "");
                    map.put("yzbm", "");
                    map.put("lxdh", "");
                    map.put("tzzhzkgbl", "");

                    map.put("zgswjmc", "");
                    map.put("djxh", "");
                    map.put("zgswjgDm", "");

                    map.put("scxgtj", "1");

                    jntzzzk.add(map);
                }
            }

            Bundle bundle = new Bundle();
            bundle.putSerializable("jntzzzk", (Serializable) jntzzzk);
            // The registered address from the taxpayer reply goes to the child under "zcdz".
            bundle.putString("zcdz", bgdz);

            JntzzzkFragment fragment = new JntzzzkFragment();
            // The child's result replaces the list contents in place; status 1 marks the section
            // done, and any other value marks it not done.
            fragment.setListMapHd(new ListMapHd() {
                @Override
                public void onListChanged(List<Map<String, Object>> result, int status) {
                    jntzzzk.clear();
                    jntzzzk.addAll(result);
                    if (status == 1) {
                        tv_jntzzzk.setText("已完成");
                        tv_jntzzzk.setTextColor(getResources().getColor(R.color.T5));
                    } else {
                        tv_jntzzzk.setText("未完成");
                        tv_jntzzzk.setTextColor(getResources().getColor(R.color.T1));
                    }
                }
            });
            nextFragment(fragment, bundle);
        } else {
            toast("请检查网络");
        }
    }

    /**
     * Same lazy build as openDomesticInvest, but the source is insertBtzzxxGrid. These entries
     * have no ratio field, carry a blank zgswjg, and keep the code under zgswjDm, whereas the
     * investor list uses zgswjgDm; the child fragment reads these key names.
     */
    private void openDomesticNonInvest() {
        if (nsrxx != null) {
            if (jnbtzzzk == null) {
                jnbtzzzk = new ArrayList<>();
                if (yspf != null) {
                    Map<String, Object> insertBtzzxxGrid = (Map<String, Object>) yspf.get("insertBtzzxxGrid");
                    Map<String, Object> updateBtzzxxGrid = (Map<String, Object>) yspf.get("updateBtzzxxGrid");
                    Map<String, Object> deleteBtzzxxGrid = (Map<String, Object>) yspf.get("deleteBtzzxxGrid");

                    List<Map<String, Object>> insertTzzGridlb = JSONUtils.getListValue(insertBtzzxxGrid, "tzzxxGridlb");
                    List<Map<String, Object>> updateTzzGridlb = JSONUtils.getListValue(updateBtzzxxGrid, "tzzxxGridlb");
                    List<Map<String, Object>> deleteTzzGridlb = JSONUtils.getListValue(deleteBtzzxxGrid, "tzzxxGridlb");

                    for (int i = 0; i < insertTzzGridlb.size(); i++) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("uuid", insertTzzGridlb.get(i).get("uuid"));
                        map.put("rduuid", insertTzzGridlb.get(i).get("rduuid"));

                        map.put("nsrsbh", insertTzzGridlb.get(i).get("nsrsbh"));
                        map.put("nsrsmc", insertTzzGridlb.get(i).get("nsrmc"));
                        map.put("zcdz", insertTzzGridlb.get(i).get("zcdz"));
                        map.put("yzbm", insertTzzGridlb.get(i).get("zcdyzbm"));
                        map.put("lxdh", insertTzzGridlb.get(i).get("zcdlxdh"));

                        // Always blank in entries built here; the child fragment may fill it.
                        map.put("zgswjg", "");
                        map.put("djxh", insertTzzGridlb.get(i).get("djxh"));
                        map.put("zgswjDm", insertTzzGridlb.get(i).get("zgswjDm"));
                        map.put("scxgtj", "1");
                        jnbtzzzk.add(map);
                    }
                } else {
                    Map<String, Object> map = new HashMap<>();
                    Map<String, Object> nsrxxGridlb = (Map<String, Object>) ((Map<String, Object>) nsrxx.get("nsrxxGrid")).get("nsrxxGridlb");


                    map.put("uuid", PbUtils.generateUuid());
                    map.put("rduuid", PbUtils.generateUuid());

                    map.put("nsrsbh", "");
                    map.put("nsrsmc", "");
                    map.put("zcdz", "");
                    map.put("yzbm", "");
                    map.put("lxdh", "");

                    map.put("zgswjg", "");
                    map.put("djxh", "");
                    map.put("zgswjDm", "");

                    map.put("scxgtj", "1");
                    jnbtzzzk.add(map);
                }
            }
            // The same registered address is passed here as to the investor section.
            Bundle bundle = new Bundle();
            bundle.putSerializable("jnbtzzzk", (Serializable) jnbtzzzk);
            bundle.putString("zcdz", bgdz);

            JnbtzzzkFragment fragment = new JnbtzzzkFragment();
            fragment.setListMapHd(new ListMapHd() {
                @Override
                public void onListChanged(List<Map<String, Object>> result, int status) {
                    // The list contents are replaced in place, and the status decides the label
                    // text, as in the investor section.
                    jnbtzzzk.clear();
                    jnbtzzzk.addAll(result);
                    if (status == 1) {
                        tv_jnbtzzzk.setText("已完成");
                        tv_jnbtzzzk.setTextColor(getResources().getColor(R.color.T5));
                    } else {
                        tv_jnbtzzzk.setText("未完成");
                        tv_jnbtzzzk.setTextColor(getResources().getColor(R.color.T1));
                    }
                }
            });
            nextFragment(fragment, bundle);
        } else {
            toast("请检查网络");
        }
    }

    /**
     * True only when yspf holds the key with a non-null value whose trimmed text is not empty and
     * which does not equal the string "null". For example, a value of "  " gives false. The four
     * sections that use this check fall back to a blank row in those cases, while the first three
     * sections check only yspf != null.
     */
    private boolean isSavedData(String key) {
        return yspf != null && yspf.containsKey(key)
                && yspf.get(key) != null && !TextUtils.isEmpty(yspf.get(key).toString().trim())
                && !yspf.get(key).equals("null");
    }

    /**
     * Builds gcglry once from the jwzcxgryxxGridlb rows of insertGcglryGrid. gcglryqkuuid and
     * rduuid both take the row's gcglryqkuuid. gj, xb and zfzjzl hold display names from the code
     * tables, and gjDm, xbDm and sfzjzlDm keep the raw codes for editing. Values are stored as
     * they are, not turned into strings.
     */
    private void openManagementPerson() {
        if (nsrxx != null) {
            if (gcglry == null) {
                gcglry = new ArrayList<>();
                if (isSavedData("insertGcglryGrid")) {
                    Map<String, Object> insertGcglryGrid = (Map<String, Object>) yspf.get("insertGcglryGrid");
                    Map<String, Object> updateGcglryGrid = (Map<String, Object>) yspf.get("updateGcglryGrid");
                    Map<String, Object> deleteGcglryGrid = (Map<String, Object>) yspf.get("deleteGcglryGrid");

                    List<Map<String, Object>> insertGcglryGridlb = JSONUtils.getListValue(insertGcglryGrid, "jwzcxgryxxGridlb");
                    List<Map<String, Object>> updateGcglryGridlb = JSONUtils.getListValue(updateGcglryGrid, "jwzcxgryxxGridlb");
                    List<Map<String, Object>> deleteGcglryGridlb = JSONUtils.getListValue(deleteGcglryGrid, "jwzcxgryxxGridlb");

                    for (int i = 0; i < insertGcglryGridlb.size(); i++) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("gcglryqkuuid", insertGcglryGridlb.get(i).get("gcglryqkuuid"));
                        map.put("rduuid", insertGcglryGridlb.get(i).get("gcglryqkuuid"));
                        map.put("xm", insertGcglryGridlb.get(i).get("gcglryxm"));
                        // A missing code becomes "null" through concatenation, matches no entry,
                        // and is stored as the text "null".
                        map.put("gj", getCountryName(insertGcglryGridlb.get(i).get("gjhdqszDm") + ""));//国家(地区)
                        map.put("xb", getGenderName(insertGcglryGridlb.get(i).get("xbDm") + ""));// 性别
                        map.put("zfzjzl", getIdTypeName(insertGcglryGridlb.get(i).get("sfzjzlDm") + ""));
                        map.put("sfzhm", insertGcglryGridlb.get(i).get("sfzjhm"));
                        map.put("jnlzdz", insertGcglryGridlb.get(i).get("dz"));
                        map.put("yzbm", insertGcglryGridlb.get(i).get("yzbm"));
                        map.put("lxdh", insertGcglryGridlb.get(i).get("lxdh"));

                        //编辑
                        map.put("gjDm", insertGcglryGridlb.get(i).get("gjhdqszDm"));//国家(地区)
                        map.put("xbDm", insertGcglryGridlb.get(i).get("xbDm"));// 性别
                        map.put("sfzjzlDm", insertGcglryGridlb.get(i).get("sfzjzlDm"));

                        map.put("scxgtj", "1");

                        gcglry.add(map);
                    }
                } else {
                    Map<String, Object> map = new HashMap<>();

                    map.put("gcglryqkuuid", PbUtils.generateUuid());
                    map.put("rduuid", PbUtils.generateUuid());
                    map.put("xm", "");
                    map.put("gj", "");//国家(地区)
                    map.put("xb", "");// 性别
                    map.put("zfzjzl", "");
                    map.put("sfzhm", "");
                    map.put("jnlzdz", "");
                    map.put("yzbm", "");
                    map.put("lxdh", "");

                    //编辑
                    map.put("gjDm", "");//国家(地区)
                    map.put("xbDm", "");// 性别
                    map.put("sfzjzlDm", "");

                    map.put("scxgtj", "1");

                    gcglry.add(map);
                }
            }
            // Logs the current list before it is handed to the child.
            Log.e("???????mGcglryList", gcglry + "");

            Bundle bundle = new Bundle();
            bundle.putSerializable("gcglry", (Serializable) gcglry);

            GcglryFragment fragment = new GcglryFragment();
            // The status is ignored because this section has no status label; only the list
            // contents are replaced.
            fragment.setListMapHd(new ListMapHd() {
                @Override
                public void onListChanged(List<Map<String, Object>> result, int status) {
                    Log.e("???????statu", result + "");

                    gcglry.clear();
                    gcglry.addAll(result);
                }
            });
            nextFragment(fragment, bundle);
        } else {
            toast("请检查网络");
        }
    }

    /**
     * Builds gcglbm once from the jwzcxgbmxxGridlb rows of insertGcglbmGrid, renaming bmmc to mc
     * and dz to jnlzdz; without saved data there is one blank row with fresh UUIDs.
     */
    private void openManagementDept() {
        if (nsrxx != null) {
            if (gcglbm == null) {
                gcglbm = new ArrayList<>();
                if (isSavedData("insertGcglbmGrid")) {
                    Map<String, Object> insertGcglbmGrid = (Map<String, Object>) yspf.get("insertGcglbmGrid");
                    Map<String, Object> updateGcglbmGrid = (Map<String, Object>) yspf.get("updateGcglbmGrid");
                    Map<String, Object> deleteGcglbmGrid = (Map<String, Object>) yspf.get("deleteGcglbmGrid");

                    List<Map<String, Object>> insertGcglbmGridlb = JSONUtils.getListValue(insertGcglbmGrid, "jwzcxgbmxxGridlb");
                    List<Map<String, Object>> updateGcglbmGridlb = JSONUtils.getListValue(updateGcglbmGrid, "jwzcxgbmxxGridlb");
                    List<Map<String, Object>> deleteGcglbmGridlb = JSONUtils.getListValue(deleteGcglbmGrid, "jwzcxgbmxxGridlb");

                    for (int i = 0; i < insertGcglbmGridlb.size(); i++) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("uuid", insertGcglbmGridlb.get(i).get("uuid"));
                        map.put("rduuid", insertGcglbmGridlb.get(i).get("rduuid"));

                        map.put("mc", insertGcglbmGridlb.get(i).get("bmmc"));
                        map.put("jnlzdz", insertGcglbmGridlb.get(i).get("dz"));
                        map.put("yzbm", insertGcglbmGridlb.get(i).get("yzbm"));
                        map.put("lxdh", insertGcglbmGridlb.get(i).get("lxdh"));

                        map.put("scxgtj", "1");

                        gcglbm.add(map);
                    }
                } else {
                    Map<String, Object> map = new HashMap<>();
                    Map<String, Object> nsrxxGridlb = (Map<String, Object>) ((Map<String, Object>) nsrxx.get("nsrxxGrid")).get("nsrxxGridlb");

                    map.put("uuid", PbUtils.generateUuid());
                    map.put("rduuid", PbUtils.generateUuid());

                    map.put("mc", "");
                    map.put("jnlzdz", "");
                    map.put("yzbm", "");
                    map.put("lxdh", "");

                    map.put("scxgtj", "1");

                    gcglbm.add(map);
                }
            }

            Bundle bundle = new Bundle();
            bundle.putSerializable("gcglbm", (Serializable) gcglbm);

            GcglbmFragment fragment = new GcglbmFragment();
            // Replaces the list contents in place; the status is not used.
            fragment.setListMapHd(new ListMapHd() {
                @Override
                public void onListChanged(List<Map<String, Object>> result, int status) {
                    gcglbm.clear();
                    gcglbm.addAll(result);
                }
            });
            nextFragment(fragment, bundle);
        } else {
            toast("请检查网络");
        }
    }

    /**
     * Same mapping as openManagementPerson, read from insertJcryGrid, except that every value is
     * concatenated with an empty string, so missing fields become the text "null" rather than
     * null.
     */
    private void openInspectPerson() {
        if (nsrxx != null) {
            if (jcry == null) {
                jcry = new ArrayList<>();
                if (isSavedData("insertJcryGrid")) {
                    Map<String, Object> insertJcryGrid = (Map<String, Object>) yspf.get("insertJcryGrid");
                    Map<String, Object> updateJcryGrid = (Map<String, Object>) yspf.get("updateJcryGrid");
                    Map<String, Object> deleteJcryGrid = (Map<String, Object>) yspf.get("deleteJcryGrid");

                    List<Map<String, Object>> insertJcryGridlb = JSONUtils.getListValue(insertJcryGrid, "jwzcxgryxxGridlb");
                    List<Map<String, Object>> updateJcryGridlb = JSONUtils.getListValue(updateJcryGrid, "jwzcxgryxxGridlb");
                    List<Map<String, Object>> deleteJcryGridlb = JSONUtils.getListValue(deleteJcryGrid, "jwzcxgryxxGridlb");

                    for (int i = 0; i < insertJcryGridlb.size(); i++) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("gcglryqkuuid", insertJcryGridlb.get(i).get("gcglryqkuuid") + "");
                        map.put("rduuid", insertJcryGridlb.get(i).get("gcglryqkuuid") + "");
                        map.put("xm", insertJcryGridlb.get(i).get("gcglryxm") + "");
                        map.put("gj", getCountryName(insertJcryGridlb.get(i).get("gjhdqszDm") + ""));//国家(地区)
                        map.put("xb", getGenderName(insertJcryGridlb.get(i).get("xbDm") + ""));// 性别
                        map.put("zfzjzl", getIdTypeName(insertJcryGridlb.get(i).get("sfzjzlDm") + ""));
                        map.put("sfzhm", insertJcryGridlb.get(i).get("sfzjhm") + "");
                        map.put("jnlzdz", insertJcryGridlb.get(i).get("dz") + "");
                        map.put("yzbm", insertJcryGridlb.get(i).get("yzbm") + "");
                        map.put("lxdh", insertJcryGridlb.get(i).get("lxdh") + "");

                        //编辑
                        map.put("gjDm", insertJcryGridlb.get(i).get("gjhdqszDm") + "");//国家(地区)
                        map.put("xbDm", insertJcryGridlb.get(i).get("xbDm") + "");// 性别
                        map.put("sfzjzlDm", insertJcryGridlb.get(i).get("sfzjzlDm") + "");

                        map.put("scxgtj", "1");

                        jcry.add(map);
                    }
                } else {
                    Map<String, Object> map = new HashMap<>();
                    Map<String, Object> nsrxxGridlb = (Map<String, Object>) ((Map<String, Object>) nsrxx.get("nsrxxGrid")).get("nsrxxGridlb");

                    map.put("gcglryqkuuid", PbUtils.generateUuid());
                    map.put("rduuid", PbUtils.generateUuid());
                    map.put("xm", "");
                    map.put("gj", "");//国家(地区)
                    map.put("xb", "");// 性别
                    map.put("zfzjzl", "");
                    map.put("sfzhm", "");
                    map.put("jnlzdz", "");
                    map.put("yzbm", "");
                    map.put("lxdh", "");

                    //编辑
                    map.put("gjDm", "");//国家(地区)
                    map.put("xbDm", "");// 性别
                    map.put("sfzjzlDm", "");

                    map.put("scxgtj", "1");

                    jcry.add(map);
                }
            }

            Bundle bundle = new Bundle();
            bundle.putSerializable("jcry", (Serializable) jcry);

            JcryFragment fragment = new JcryFragment();
            // Replaces the list contents in place; the status is not used.
            fragment.setListMapHd(new ListMapHd() {
                @Override
                public void onListChanged(List<Map<String, Object>> result, int status) {
                    jcry.clear();
                    jcry.addAll(result);
                }
            });
            nextFragment(fragment, bundle);
        } else {
            toast("请检查网络");
        }
    }

    /**
     * Same mapping as openManagementDept, read from insertJcjgGrid, with every value turned into a
     * string, so missing fields become "null".
     */
    private void openInspectDept() {
        if (nsrxx != null) {
            if (jcjg == null) {
                jcjg = new ArrayList<>();
                if (isSavedData("insertJcjgGrid")) {
                    Map<String, Object> insertJcjgGrid = (Map<String, Object>) yspf.get("insertJcjgGrid");
                    Map<String, Object> updateJcjgGrid = (Map<String, Object>) yspf.get("updateJcjgGrid");
                    Map<String, Object> deleteJcjgGrid = (Map<String, Object>) yspf.get("deleteJcjgGrid");

                    List<Map<String, Object>> insertJcjgGridlb = JSONUtils.getListValue(insertJcjgGrid, "jwzcxgbmxxGridlb");
                    List<Map<String, Object>> updateJcjgGridlb = JSONUtils.getListValue(updateJcjgGrid, "jwzcxgbmxxGridlb");
                    List<Map<String, Object>> deleteJcjgGridlb = JSONUtils.getListValue(deleteJcjgGrid, "jwzcxgbmxxGridlb");

                    for (int i = 0; i < insertJcjgGridlb.size(); i++) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("uuid", insertJcjgGridlb.get(i).get("uuid") + "");
                        map.put("rduuid", insertJcjgGridlb.get(i).get("rduuid") + "");

                        map.put("mc", insertJcjgGridlb.get(i).get("bmmc") + "");
                        map.put("jnlzdz", insertJcjgGridlb.get(i).get("dz") + "");
                        map.put("yzbm", insertJcjgGridlb.get(i).get("yzbm") + "");
                        map.put("lxdh", insertJcjgGridlb.get(i).get("lxdh") + "");

                        map.put("scxgtj", "1");

                        jcjg.add(map);
                    }
                } else {
                    Map<String, Object> map = new HashMap<>();
                    Map<String, Object> nsrxxGridlb = (Map<String, Object>) ((Map<String, Object>) nsrxx.get("nsrxxGrid")).get("nsrxxGridlb");

                    map.put("uuid", PbUtils.generateUuid());
                    map.put("rduuid", PbUtils.generateUuid());

                    map.put("mc", "");
                    map.put("jnlzdz", "");
                    map.put("yzbm", "");
                    map.put("lxdh", "");

                    map.put("scxgtj", "1");

                    jcjg.add(map);
                }
            }

            Bundle bundle = new Bundle();
            bundle.putSerializable("jcjg", (Serializable) jcjg);

            JcjgFragment fragment = new JcjgFragment();
            fragment.setListMapHd(new ListMapHd() {
                @Override
                public void onListChanged(List<Map<String, Object>> result, int status) {
                    jcjg.clear();
                    jcjg.addAll(result);
                }
            });
            nextFragment(fragment, bundle);
        } else {
            toast("请检查网络");
        }
    }

    /**
     * Builds daxx once from the jwzcxgbmxxGridlb rows of insertDaxxGrid; the row's dz is stored as
     * daxxdz, and every value is turned into a string.
     */
    private void openArchive() {
        if (nsrxx != null) {
            if (daxx == null) {
                daxx = new ArrayList<>();
                if (isSavedData("insertDaxxGrid")) {
                    Map<String, Object> insertDaxxGrid = (Map<String, Object>) yspf.get("insertDaxxGrid");
                    Map<String, Object> updateDaxxGrid = (Map<String, Object>) yspf.get("updateDaxxGrid");
                    Map<String, Object> deleteDaxxGrid = (Map<String, Object>) yspf.get("deleteDaxxGrid");

                    List<Map<String, Object>> insertDaxxGridlb = JSONUtils.getListValue(insertDaxxGrid, "jwzcxgbmxxGridlb");
                    List<Map<String, Object>> updateDaxxGridlb = JSONUtils.getListValue(updateDaxxGrid, "jwzcxgbmxxGridlb");
                    List<Map<String, Object>> deleteDaxxGridlb = JSONUtils.getListValue(deleteDaxxGrid, "jwzcxgbmxxGridlb");

                    for (int i = 0; i < insertDaxxGridlb.size(); i++) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("uuid", insertDaxxGridlb.get(i).get("uuid") + "");
                        map.put("rduuid", insertDaxxGridlb.get(i).get("rduuid") + "");

                        map.put("daxxdz", insertDaxxGridlb.get(i).get("dz") + "");
                        map.put("yzbm", insertDaxxGridlb.get(i).get("yzbm") + "");
                        map.put("lxdh", insertDaxxGridlb.get(i).get("lxdh") + "");

                        map.put("scxgtj", "1");

                        daxx.add(map);
                    }
                } else {
                    Map<String, Object> map = new HashMap<>();
                    Map<String, Object> nsrxxGridlb = (Map<String, Object>) ((Map<String, Object>) nsrxx.get("nsrxxGrid")).get("nsrxxGridlb");

                    map.put("uuid", PbUtils.generateUuid());
                    map.put("rduuid", PbUtils.generateUuid());

                    map.put("daxxdz", "");
                    map.put("yzbm", "");
                    map.put("lxdh", "");

                    map.put("scxgtj", "1");

                    daxx.add(map);
                }
            }

            Bundle bundle = new Bundle();
            bundle.putSerializable("daxx", (Serializable) daxx);

            DaxxFragment fragment = new DaxxFragment();
            // Replaces the list contents in place; the status is not used.
            fragment.setListMapHd(new ListMapHd() {
                @Override
                public void onListChanged(List<Map<String, Object>> result, int status) {
                    daxx.clear();
                    daxx.addAll(result);
                }
            });
            nextFragment(fragment, bundle);
        } else {
            toast("请检查网络");
        }
    }

    /**
     * Builds yytpq once from the jwzcxgryxxGridlb rows of insertTpqxxGrid. hj1 is stored as both
     * hj and hjDm with no table lookup, unlike gj in the other person sections. rduuid comes from
     * the row's own rduuid rather than being copied from gcglryqkuuid.
     */
    private void openEnterpriseTpq() {
        if (nsrxx != null) {
            if (yytpq == null) {
                yytpq = new ArrayList<>();
                if (isSavedData("insertTpqxxGrid")) {
                    Map<String, Object> insertRjscinsertTpqxxGridsdjxx = (Map<String, Object>) yspf.get("insertTpqxxGrid");
                    Map<String, Object> updateRjscsdjxx = (Map<String, Object>) yspf.get("updateTpqxxGrid");
                    Map<String, Object> deleteRjscsdjxx = (Map<String, Object>) yspf.get("deleteTpqxxGrid");

                    List<Map<String, Object>> insertRjscsdjxxlb = JSONUtils.getListValue(insertRjscinsertTpqxxGridsdjxx, "jwzcxgryxxGridlb");
                    List<Map<String, Object>> updateRjscsdjxxlb = JSONUtils.getListValue(updateRjscsdjxx, "jwzcxgryxxGridlb");
                    List<Map<String, Object>> deleteRjscsdjxxlb = JSONUtils.getListValue(deleteRjscsdjxx, "jwzcxgryxxGridlb");

                    for (int i = 0; i < insertRjscsdjxxlb.size(); i++) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("gcglryqkuuid", insertRjscsdjxxlb.get(i).get("gcglryqkuuid") + "");
                        map.put("rduuid", insertRjscsdjxxlb.get(i).get("rduuid") + "");

                        map.put("xm", insertRjscsdjxxlb.get(i).get("gcglryxm") + "");
                        map.put("hj", insertRjscsdjxxlb.get(i).get("hj1") + "");
                        // Gender and document type are looked up for display, and the raw codes
                        // are kept below for editing.
                        map.put("xb", getGenderName(insertRjscsdjxxlb.get(i).get("xbDm") + ""));
                        map.put("zfzjzl", getIdTypeName(insertRjscsdjxxlb.get(i).get("sfzjzlDm") + ""));
                        map.put("sfzhm", insertRjscsdjxxlb.get(i).get("sfzjhm") + "");
                        map.put("jzdz", insertRjscsdjxxlb.get(i).get("dz") + "");
                        map.put("yzbm", insertRjscsdjxxlb.get(i).get("yzbm") + "");
                        map.put("lxdh", insertRjscsdjxxlb.get(i).get("lxdh") + "");
                        map.put("tpqbl", insertRjscsdjxxlb.get(i).get("tpqbl") + "");

                        //编辑
                        map.put("hjDm", insertRjscsdjxxlb.get(i).get("hj1") + "");
                        map.put("xbDm", insertRjscsdjxxlb.get(i).get("xbDm") + "");// 性别
                        map.put("sfzjzlDm", insertRjscsdjxxlb.get(i).get("sfzjzlDm") + "");

                        map.put("scxgtj", "1");

                        yytpq.add(map);
                    }
                } else {
                    Map<String, Object> map = new HashMap<>();
                    Map<String, Object> nsrxxGridlb = (Map<String, Object>) ((Map<String, Object>) nsrxx.get("nsrxxGrid")).get("nsrxxGridlb");

                    map.put("gcglryqkuuid", PbUtils.generateUuid());
                    map.put("rduuid", PbUtils.generateUuid());
                    map.put("xm", "");
                    map.put("hj", "");
                    map.put("xb", "");
                    map.put("zfzjzl", "");
                    map.put("sfzhm", "");
                    map.put("jzdz", "");
                    map.put("yzbm", "");
                    map.put("lxdh", "");
                    map.put("tpqbl", "");

                    //编辑
                    map.put("hjDm", "");
                    map.put("xbDm", "");// 性别
                    map.put("sfzjzlDm", "");

                    map.put("scxgtj", "1");

                    yytpq.add(map);
                }
            }

            Bundle bundle = new Bundle();
            // The child reads its list under this bundle key, which differs from the field name.
            bundle.putSerializable("qyefzyysytpqdsh", (Serializable) yytpq);

            QyefzyysytpqddshFragment fragment = new QyefzyysytpqddshFragment();
            // Replaces the list contents in place; the status is not used.
            fragment.setListMapHd(new ListMapHd() {
                @Override
                public void onListChanged(List<Map<String, Object>> result, int status) {
                    yytpq.clear();
                    yytpq.addAll(result);
                }
            });
            nextFragment(fragment, bundle);
        } else {
            toast("请检查网络");
        }
    }


    /**
     * The data list always gets exactly eight entries: 2 + 2 + 2 + 1 + 1. For example, with only
     * csb_daxx checked it is [jntzzzk, jnbtzzzk, null, null, null, null, daxx, null]. A checked
     * section that was never opened also gives null, because its field is still null.
     */
    private void submitApplication() {
        Bundle bundle = new Bundle();
        // 各分项列表按固定顺序放入，未勾选的分项放 null
        List<List<Map<String, Object>>> data = new ArrayList<>();
        data.add(jntzzzk);
        data.add(jnbtzzzk);
        if(gcglbm_csb.isChecked()) {
            data.add(gcglry);
            data.add(gcglbm);
        } else {
            data.add(null);
            data.add(null);
        }

        if(csb_qcxx.isChecked()) {
            data.add(jcry);
            data.add(jcjg);
        } else {
            data.add(null);
            data.add(null);
        }

        if(csb_daxx.isChecked()) {
            data.add(daxx);
        } else {
            data.add(null);
        }

        if(csb_qyefzytpq.isChecked()) {
            data.add(yytpq);
        } else {
            data.add(null);
        }
        Map<String, Object> datamap = new HashMap<>();

        // Maps the child-side keys back to the request field names: jwzcqymc to jwzcqymcyw,
        // qwzcgjcode to gjhdqszDm and fddbrxm to fddbr. slrq is today's date.
        datamap.put("jwzcqymcyw", jbxx_sco.get("jwzcqymc"));// 境外注册中资控股企业名称
        datamap.put("gjhdqszDm", jbxx_sco.get("qwzcgjcode"));// 国家(地区)
        datamap.put("fddbr", jbxx_sco.get("fddbrxm"));// 法定代表人
        datamap.put("jbr", jbxx_sco.get("jbr"));// 经办人
        datamap.put("slrq", DateUtils.getToday());

        // Runs after the values are copied into datamap. Because jbxx_sco is not rebuilt once it
        // exists, reopening basic info afterwards shows the country code and name blank.
        jbxx_sco.put("qwzcgjcode", "");
        jbxx_sco.put("qwzcgjmc", "");

        // The PDF fragment reads the section lists under "tzdxygym" and the basic-info map under
        // "jbxx".
        bundle.putSerializable("tzdxygym", (Serializable) data);
        bundle.putSerializable("jbxx", (Serializable) datamap);

        nextFragment(new JwzczzkgqyjmsfrzsqPDFFragment(), bundle);
    }

    /**
     * Handles a failure of any request the same way: a generic toast and closing the dialog, even
     * if other requests are still pending.
     */
    @Override
    public void callBackError(String tag, String msg) {
        toast("失败");
        AnimDialogHelper.dismiss();
    }

    /**
     * 对返回数据请求得到List<Map<String, Object>>集合数据
     *
     * @param result 返回的数据集
     * @return List<Map < String, Object>>
     */
    private List<Map<String, Object>> extractDataList(Map<String, Object> result) {
        // Flattens the reply into one list. For example, a "value" of [{data:[a,b]}, {data:[c]}]
        // gives [a, b, c]. Every element of "value" is expected to carry a "data" list.
        List<Map<String, Object>> list = new ArrayList<>();
        // The JSON round trip turns the reply into the maps and lists that the casts below expect.
        Map<String, Object> map = JSONUtils.parseMap(JSONUtils.toJson(result));
        List<Map<String, Object>> row = (ArrayList<Map<String, Object>>) map.get("value");
        Map<String, Object> rowlb;
        for (int i = 0; i < row.size(); i++) {
            rowlb = row.get(i);
            list.addAll((ArrayList<Map<String, Object>>) rowlb.get("data"));
        }
        return list;
    }


    /**
     * When the fragment is shown again after a child fragment, the title is set back.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            setTitle("境外注册中资控股企业居民身份认定申请");
        }
    }

    @Override
    public void onDestroy() {
        // Only the country table is cleared here; the gender and document-type tables keep their
        // entries until the next load replaces them.
        DM_GY_GJHDQ.clear();
        super.onDestroy();
    }

    /**
     * Returns the "text" of the first entry whose "code" equals the argument. With no match, or an
     * empty table, the code itself is returned, so a table entry {code:"A1", text:"Name"} turns
     * "A1" into "Name" but leaves "B2" as "B2".
     */
    private String getCountryName(String code) {
        for (int j = 0; j < DM_GY_GJHDQ.size(); j++) {
            if (DM_GY_GJHDQ.get(j).get("code").equals(code)) {
                code = DM_GY_GJHDQ.get(j).get("text") + "";
                break;
            }
        }
        return code;
    }

    /**
     * Same first-match lookup against the gender table; an unknown code is returned unchanged.
     */
    private String getGenderName(String code) {
        for (int j = 0; j < GM_GY_XB.size(); j++) {
            if (GM_GY_XB.get(j).get("code").equals(code)) {
                code = GM_GY_XB.get(j).get("text") + "";
                break;
            }
        }
        return code;
    }

    /**
     * Same first-match lookup against the identity-document type table; an unknown code is
     * returned unchanged.
     */
    private String getIdTypeName(String code) {
        for (int j = 0; j < DM_GY_SFZJLX.size(); j++) {
            if (DM_GY_SFZJLX.get(j).get("code").equals(code)) {
                code = DM_GY_SFZJLX.get(j).get("text") + "";
                break;
            }
        }
        return code;
    }
}

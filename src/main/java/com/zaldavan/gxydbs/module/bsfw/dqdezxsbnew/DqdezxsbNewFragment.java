/*
 * Runs a declaration screen for a fixed-quota taxpayer. It works out the tax period, loads the
 * quota rows from remote services and totals them into one summary row per zsxmDm code in lvList.
 * The user can re-enter income to get new payable amounts, and the rows then go to
 * DqdezxsbNewPdfFragment. Startup is a chain of async calls: checkSmallTaxpayer, or
 * checkAsyslzsFlag, then querySfzrdInfo, whose "nsqx" reply sets the period and calls queryZkfp
 * and/or querySbxx. Replies reach callBack keyed by the tag sent with each post and change the
 * shared fields sbxxList, lvList and the totals. The text watchers act only after a "sbxx" reply
 * sets IsChanage.
 */
package com.zaldavan.gxydbs.module.bsfw.dqdezxsbnew;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog.OnAnimDialogClickListener;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.common.YwsmFragment;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.module.bsfw.fjsfsbxj.JmxzBlGyUtils;
import com.zaldavan.gxydbs.tools.MyListview;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as click listener for the period field, the PDF button and both list headers. It also
 * receives every InternewPostGet reply: callBack takes successes and callBackError takes failures,
 * and the "what" string equals the tag the request was posted with.
 */
public class DqdezxsbNewFragment extends BaseFragment implements OnClickListener, CallBackAddress, CallBackError {

    /**
     * Recalculation button inside ll_gsjs. What it does depends on jsbz, which comes from the last
     * 10106 row loaded.
     */
    private Button btn_gsjs;

    /**
     * Static, so it is shared by every instance for the life of the process. fydm appends to both
     * lists with addAll and does not clear them first.
     */
    public static List<Map<String, Object>> DM_GY_ZSXM = new ArrayList<Map<String, Object>>();
    public static List<Map<String, Object>> DM_GY_ZSPM = new ArrayList<Map<String, Object>>();

    private TextView tv_skqq;
    private TextView tv_skqz;
    private TextView tv_sbrq;
    private TextView tv_hdsr;
    private TextView tv_hdse;
    /**
     * Holds the declared income. It is typed as TextView but read as a number by validateIncome,
     * recalcByIncome, the PDF button check and its own TextWatcher. The sbxx handler fills it from
     * the 10106 row's xssr.
     */
    private TextView et_sbsr;
    /**
     * Holds the base amount that the watcher uses to recompute the 10109, 30203 and 30216 rows.
     * The sbxx handler fills it from the 10109 row.
     */
    private EditText et_fjs_sbsr;
    private MyListview listview1;
    private MyListview listview_bottom;
    /**
     * Today's date as returned by DateUtils.getToday, shown as the declaration date.
     */
    private String mCurrentTime;
    private TextView tv_sbse;
    private Button btn_xyb;
    /**
     * Carries only skssqq and skssqz, taken from the period text views just before the PDF
     * fragment opens.
     */
    private Map<String, Object> pdfMap = new HashMap<String, Object>();
    private TextView tv_sfsyzzsxgmnsrjzzc;
    private DqdezxsbNewFragmentAdapter adapter1;
    private DqdezxsbNewFragmentHdsrAdapter adapter2;
    /**
     * One summary row per zsxmDm group, with keys zsxmDm, hdynsjye and ybtse. The same list
     * instance backs both adapters, so it must be cleared and refilled in place and never
     * reassigned.
     */
    private List<Map<String, Object>> lvList;
    /**
     * Offset from 0 to 3 passed to the period helpers, chosen from nsqxDm in the "nsqx" reply. Its
     * value also feeds applyPeriod when the user picks a new date.
     */
    private int Time_offset = 0;
    /**
     * Copy of every field of the 10106 row from the last sbxx reply. requestJsyj reads its request
     * values from here.
     */
    private Map<String, Object> mxcx_map = new HashMap<String, Object>();
    /**
     * Single-entry lists for each code. Each is cleared and refilled with its map_ entry while the
     * sbxx reply is processed, then appended to lvList.
     */
    private List<Map<String, Object>> lvList10101 = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> lvList10106 = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> lvList10109 = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> lvList30203 = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> lvList30216 = new ArrayList<Map<String, Object>>();
    /**
     * Sum of hdse over all rows. It is shown in tv_hdse, and kpje is added to it when a 10101 row
     * exists.
     */
    private Double t_sbje = 0.00;
    /**
     * Total payable, shown in tv_sbse. Every recalculation path sets it back to zero and rebuilds
     * it from lvList.
     */
    private Double t_ybtse = 0.00;
    /**
     * Quota tax base shown in tv_hdsr. It takes the first positive hdynsjye met while rows load,
     * plus 3% of kpje when a 10101 row exists.
     */
    private Double t_jsyj = 0.00;
    /**
     * Invoice amount summed by the "zkfp" handler over invoices whose kpqsrq falls in the period.
     * It is added into the 10101 figures once querySbxx's rows arrive.
     */
    private Double kpje = 0.00; // 开票金额
    /**
     * Set by loadXtcs to the csz of the first returned row. It stays "N" when that query returns
     * nothing.
     */
    private String DM_GY_XTCSBM_value = "N";
    /**
     * Reused map instances, one per code. Each is cleared and rebuilt from the per-code
     * accumulators on every matching row, so it holds the running total after the last row.
     */
    private Map<String, Object> map_10101 = new HashMap<String, Object>();
    private Map<String, Object> map_10106 = new HashMap<String, Object>();
    private Map<String, Object> map_10109 = new HashMap<String, Object>();
    private Map<String, Object> map_30203 = new HashMap<String, Object>();
    private Map<String, Object> map_30216 = new HashMap<String, Object>();
    /**
     * Raw rows from the last sbxx reply. The recalculation paths change them in place, and the PDF
     * step passes them on as "sbxx".
     */
    private List<Map<String, Object>> sbxxList = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> sbxxListmap = new ArrayList<Map<String, Object>>();
    /**
     * True means the list is hidden. The sbxx handler resets both flags to true and hides both
     * lists, so the next header tap shows them.
     */
    private boolean lvList_Visible = true;
    private boolean lvBottomList_Visible = true;
    /**
     * Gates both text watchers. It stays false until a sbxx reply has been processed and goes back
     * to false when the period picker opens. This keeps the setText calls made while loading from
     * starting a recalculation against half-built data.
     */
    private boolean IsChanage = false;
    /**
     * Factor applied to the payable of the 10109, 30203 and 30216 rows. For example, ynse 70 with
     * jmse 0 gives a payable of 70 × 0.5 = 35.
     */
    private double jzlv = 0.5; // 减征比例
    /**
     * Set to false whenever the user edits et_sbsr while IsChanage is on. Set back to true by
     * recalcByIncome and by the "getJsyj" and "gsjs" replies. The PDF button checks it when the
     * declared income is above sr_he.
     */
    private boolean Isjmje = true;
    /**
     * Filled by initReductibleCfg from the cs_sb_phjmpzb and CS_GY_SSJMXZJMFDEDSLGX dictionaries.
     * The SSJMXZ_MC names are then written into phjmpzbList's rows.
     */
    private List<Map<String, Object>> phjmpzbList = new ArrayList<>();
    private List<Map<String, Object>> ssjmxzList = new ArrayList<>();
    private ImageView helpImage;
    // 减征比例：zsxm、ssjmxzDm、caption、swsxDm、jzbl_bfb
    private List<Map<String, Object>> jzblList = new ArrayList<>();
    /**
     * Threshold income taken from the 10106 row's yxssr, rounded to two decimals. Declared income
     * at or below it needs no recalculation.
     */
    private Double sr_he = 0.0; // 核定收入
    /**
     * Base from the 10109 row. The et_fjs_sbsr watcher compares the entered value with it to pick
     * between the quota amounts and rate-based amounts.
     */
    private Double jsyj = 0.0;
    /**
     * Rows of the cs_gy_xtcs dictionary loaded by loadXtcs. Only the first row's csz is read.
     */
    public List<Map<String, Object>> dm_gy_xtcsbm = new ArrayList<>();
    /**
     * Filled by queryCsSbSskcs. It is cleared before each fill, so it holds only the last reply's
     * rows.
     */
    public List<Map<String, Object>> CS_SB_SSKCS = new ArrayList<>();
    /**
     * Copied from the 10106 row's jsbz1. A value of "1" makes btn_gsjs recalculate locally; any
     * other value sends requestJsyj.
     */
    private String jsbz = "1";
    /**
     * zspmDm of the 10106 row. The "gsjs" reply uses that reply's own rate only when its zspmDm
     * equals this value.
     */
    private String zhuseid = "";
    /**
     * Rate text from the 10106 row, multiplied by the declared income in recalcByIncome and in the
     * "gsjs" fallback.
     */
    private String sl1 = "";
    /**
     * Read from the fragment arguments. Inside the date window, "Y" leaves 10106 out of the
     * totals, skips the invoice query and drops 30216 rows after loading.
     */
    private String sfxs = "N";
    private LinearLayout ll_hdse_lbzs;
    private LinearLayout ll_sbsr_lbzs;
    private LinearLayout ll_gsjs;

    /**
     * Sets the title, then runs initView, initLogic and loadXtcs in that order. initLogic sets
     * adapters and text on views that initView must have bound first.
     */
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the base class receives the returned view.
        View view = inflater.inflate(R.layout.fragment_dqdezxsb_new, null);

        setTitle("定期定额户自行申报");
        initView(view);
        initLogic();
        loadXtcs();
        return view;
    }

    /**
     * Binds the views and attaches all listeners. It shows a progress dialog that stays up until
     * the sbxx reply, the nsqx error path or queryCsSbSskcs dismisses it.
     */
    private void initView(View view) {
        initHelpImage();
        AnimDialogHelper.alertProgressMessage(mActivity);
        btn_gsjs = (Button) view.findViewById(R.id.btn_gsjs);
        tv_skqq = (TextView) view.findViewById(R.id.tv_skqq); // 所属期起
        tv_skqz = (TextView) view.findViewById(R.id.tv_skqz);
        tv_sbrq = (TextView) view.findViewById(R.id.tv_sbrq);
        tv_hdsr = (TextView) view.findViewById(R.id.tv_hdsr);
        tv_hdse = (TextView) view.findViewById(R.id.tv_hdse);
        et_sbsr = (TextView) view.findViewById(R.id.et_sbsr);
        tv_sbse = (TextView) view.findViewById(R.id.tv_sbse);
        btn_xyb = (Button) view.findViewById(R.id.btn_xyb);// pdf
        listview1 = (MyListview) view.findViewById(R.id.mlv_hdse); // list1
        listview_bottom = (MyListview) view.findViewById(R.id.mlv_sbse); // list2
        tv_sfsyzzsxgmnsrjzzc = (TextView) view.findViewById(R.id.tv_sfsyzzsxgmnsrjzzc);
        ll_hdse_lbzs = (LinearLayout) view.findViewById(R.id.ll_hdse_lbzs);
        ll_sbsr_lbzs = (LinearLayout) view.findViewById(R.id.ll_sbsr_lbzs);
        ll_gsjs = (LinearLayout) view.findViewById(R.id.ll_gsjs);
        tv_skqq.setOnClickListener(this);
        btn_xyb.setOnClickListener(this);
        ll_hdse_lbzs.setOnClickListener(this);
        ll_sbsr_lbzs.setOnClickListener(this);
        et_fjs_sbsr = (EditText) view.findViewById(R.id.et_fjs_sbsr);
        // When arguments are present only sfxs is read, and ll_gsjs stays as the layout defines it
        // until applyPeriod or the nsqx reply shows it. With no arguments, sfxs keeps its "N"
        // default and the button area is shown at once.
        if (this.getArguments() != null) {
            sfxs = this.getArguments().getString("sfxs");
        } else {
            ll_gsjs.setVisibility(View.VISIBLE);
        }
        // Does nothing unless the declared income is above sr_he. In that case it either
        // recalculates the 10106 rows locally or asks the server for the tax, depending on jsbz.
        btn_gsjs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateIncome()) {
                    if (jsbz.equals("1")) {
                        recalcByIncome();
                    } else {
                        // Sends the declared income as text. Anything that does not parse as a
                        // number is sent as "0.00".
                        requestJsyj(toSafeNumber("" + et_sbsr.getText()));
                    }
                }
            }
        });
        // Recomputes the payable when the base in et_fjs_sbsr changes, comparing it with jsyj, the
        // base loaded from the 10109 row.
        et_fjs_sbsr.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (IsChanage) {
                    t_ybtse = 0.00;
                    // Text that does not parse, including an empty field, counts as 0.00. A
                    // cleared field therefore falls into the below-jsyj branch.
                    Double et10106 = Double.parseDouble(toSafeNumber("" + s));
                    // Each summary row is matched against every raw row with the same zsxmDm. If
                    // several raw rows share a code, that summary row's payable is added once per
                    // match.
                    for (Map<String, Object> m : lvList) {
                        for (int b = 0; b < sbxxList.size(); b++) {
                            if (("" + m.get("zsxmDm")).equals("" + sbxxList.get(b).get("zsxmDm"))) {
                                // Below jsyj, each non-10106 row falls back to its quota tax hdse
                                // for both ynse and ybtse, but jsyj still records the entered
                                // base.
                                if (et10106 < jsyj) {

                                    if (("" + m.get("zsxmDm")).equals("10106")) {
                                        // Period start and end with dashes removed become yyyyMMdd
                                        // integers. Inside the window given by the two constants,
                                        // the 10106 payable counts only when sfxs is "N"; outside
                                        // it, it always counts.
                                        if (Integer.parseInt(("" + tv_skqq.getText()).replaceAll("-", "")) >= 20200401
                                                && Integer.parseInt(("" + tv_skqz.getText()).replaceAll("-", "")) <= 20201231) {
                                            if (sfxs.equals("N")) {
                                                t_ybtse = NumberUtils.add2(t_ybtse, "" + m.get("ybtse"));
                                            }
                                        } else {
                                            t_ybtse = NumberUtils.add2(t_ybtse, "" + m.get("ybtse"));
                                        }

                                    } else {
                                        sbxxList.get(b).put("ynse", sbxxList.get(b).get("hdse")); // 应纳税额
                                        sbxxList.get(b).put("ybtse", sbxxList.get(b).get("hdse")); // 应补退（应缴）
                                        sbxxList.get(b).put("jsyj", et10106); // 计税依据
                                        m.put("ybtse", sbxxList.get(b).get("hdse")); // 应补退税额
                                        t_ybtse = NumberUtils.add2(t_ybtse, "" + m.get("ybtse"));
                                    }

                                } else {
                                    if (("" + m.get("zsxmDm")).equals("10106")) {
                                        if (Integer.parseInt(("" + tv_skqq.getText()).replaceAll("-", "")) >= 20200401
                                                && Integer.parseInt(("" + tv_skqz.getText()).replaceAll("-", "")) <= 20201231) {
                                            if (sfxs.equals("N")) {
                                                t_ybtse = NumberUtils.add2(t_ybtse, "" + m.get("ybtse"));
                                            }
                                        } else {
                                            t_ybtse = NumberUtils.add2(t_ybtse, "" + m.get("ybtse"));
                                        }
                                    } else if (("" + m.get("zsxmDm")).equals("30203") || ("" + m.get("zsxmDm")).equals("10109")
                                            || ("" + m.get("zsxmDm")).equals("30216")) {// 按减征比例计算
                                        // ynse is base × sl1 and ybtse is that × jzlv. For
                                        // example, base 10000 and sl1 0.07 give ynse 700 and ybtse
                                        // 350.
                                        sbxxList.get(b).put("ynse", NumberUtils.multiply2(et10106, sbxxList.get(b).get("sl1"))); // 应纳税额
                                        sbxxList.get(b).put("ybtse", NumberUtils.multiply2(NumberUtils.multiply2(et10106, sbxxList.get(b).get("sl1")), jzlv)); // 应补退（应缴）
                                        sbxxList.get(b).put("jsyj", et10106); // 计税依据
                                        m.put("ybtse", NumberUtils.multiply2(NumberUtils.multiply2(et10106, sbxxList.get(b).get("sl1")), jzlv)); // 应补退税额
                                        t_ybtse = NumberUtils.add2(t_ybtse, "" + m.get("ybtse"));
                                    } else {
                                        // Codes without the reduction pay the full base × sl1. For
                                        // example, base 10000 and sl1 0.01 give 100 for both ynse
                                        // and ybtse.
                                        sbxxList.get(b).put("ynse", NumberUtils.multiply2(et10106, sbxxList.get(b).get("sl1"))); // 应纳税额
                                        sbxxList.get(b).put("ybtse", NumberUtils.multiply2(et10106, sbxxList.get(b).get("sl1"))); // 应补退（应缴）
                                        sbxxList.get(b).put("jsyj", et10106); // 计税依据
                                        m.put("ybtse", NumberUtils.multiply2(et10106, sbxxList.get(b).get("sl1"))); // 应补退税额
                                        t_ybtse = NumberUtils.add2(t_ybtse, "" + m.get("ybtse"));
                                    }

                                }
                            }
                        }
                    }
                    // Only adapter1, the bottom list, is refreshed, because only the ybtse values
                    // in lvList changed.
                    tv_sbse.setText(NumberUtils.formatTwoDecimals(t_ybtse) + "");
                    adapter1.notifyDataSetChanged();
                }

            }
        });
        // Reacts to edits of the declared income. Below sr_he it restores the quota figures at
        // once; at or above it, it only marks the earlier result stale through Isjmje.
        et_sbsr.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (IsChanage) {
                    // Any edit invalidates the last calculation until btn_gsjs produces a new one,
                    // so the PDF button can block an income above sr_he.
                    Isjmje = false;
                    Double et10106 = Double.parseDouble(toSafeNumber("" + s));
                    // For example, with sr_he 30000, typing 25000 restores the quota tax for
                    // 10106, while 35000 leaves the totals untouched until btn_gsjs is pressed.
                    if (et10106 < sr_he) {
                        t_ybtse = 0.00;
                        for (Map<String, Object> m : lvList) {
                            for (int b = 0; b < sbxxList.size(); b++) {
                                if (("" + m.get("zsxmDm")).equals("" + sbxxList.get(b).get("zsxmDm"))) {
                                    // The 10106 row goes back to hdse for ynse and ybtse; other
                                    // codes keep whatever ybtse they already carry.
                                    if (("" + m.get("zsxmDm")).equals("10106")) {
                                        sbxxList.get(b).put("ynse", "" + sbxxList.get(b).get("hdse")); // 应纳税额
                                        sbxxList.get(b).put("ybtse", "" + sbxxList.get(b).get("hdse")); // 应补退（应缴）
                                        sbxxList.get(b).put("jsyj", et10106); // 计税依据
                                        m.put("ybtse", "" + sbxxList.get(b).get("hdse")); // 应补退税额
                                        t_ybtse = NumberUtils.add2(t_ybtse, "" + sbxxList.get(b).get("hdse"));
                                    } else {
                                        t_ybtse = NumberUtils.add2(t_ybtse, "" + m.get("ybtse"));
                                    }
                                }
                            }
                        }
                        tv_sbse.setText(NumberUtils.formatTwoDecimals(t_ybtse) + "");
                        adapter1.notifyDataSetChanged();

                    }

                }
            }
        });

    }

    /**
     * Starts the dictionary loads and sets up both adapters on the shared lvList. It then fills in
     * a default period and starts the taxpayer check chain. Every network step is async, so the
     * order of replies, not the order of calls, decides the final state.
     */
    private void initLogic() {
        fydm();
        lvList = new ArrayList<Map<String, Object>>();
        // listview1 gets adapter2 and listview_bottom gets adapter1, so notifying adapter1 alone
        // refreshes only the bottom list.
        adapter2 = new DqdezxsbNewFragmentHdsrAdapter(getActivity(), lvList, 0);
        adapter1 = new DqdezxsbNewFragmentAdapter(getActivity(), lvList, 1);
        listview1.setAdapter(adapter2); // 核定收入
        listview_bottom.setAdapter(adapter1); // 申报收入
        // 申报日期
        mCurrentTime = DateUtils.getToday();
        tv_sbrq.setText(mCurrentTime);
        // The default period uses offset 0 and is replaced once the "nsqx" reply gives the real
        // offset.
        Time_offset = 0;
        // Started before the period is final. addJzbl reads tv_skqq when the dictionaries arrive,
        // which may be before or after "nsqx" has changed it.
        initReductibleCfg();
        String[] periods = DateUtils.getPreviousPeriodRange(DateUtils.addDate(DateUtils.getToday(), 2, 0), Time_offset);
        tv_skqq.setText(periods[0]);
        tv_skqz.setText(periods[1]);
        // 根据是否为小规模纳税人进行选择调用的服务
        checkSmallTaxpayer();
    }

    /**
     * tags and values are parallel lists and must keep the same order. The zsxmDm sent is fixed at
     * "30203", and the reply comes back to callBack as "nsqx".
     */
    private void querySfzrdInfo() {

        List<String> tags = new ArrayList<String>();
        tags.add("djxh");
        tags.add("zsxmDm");
        tags.add("zgswskfjDm");
        tags.add("skssqq");
        tags.add("skssqz");

        List<String> values = new ArrayList<String>();
        // Natural-person logins take djxh from the current user; others take it from the
        // registration info. querySbxx and queryZkfp make the same choice.
        if (GlobalVar.getInstance().isZrr()) {
            values.add(GlobalVar.getInstance().getCurrentUser().getDjxh());
        } else {
            values.add(GlobalVar.getInstance().getNsrdjxx().getDjxh());
        }
        values.add("30203");
        values.add(GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm());
        values.add("" + tv_skqq.getText());
        values.add("" + tv_skqz.getText());

        InternewPostGet.postXmlData(getActivity(), tags, values, "D6666", "SWZJ.HXZG.RD.CXSFZRDXX",
                "nsqx", this, this);
    }

    /**
     * Wraps djxh and the current period into one XML element under the "nsrcx" tag. The quota rows
     * come back as "sbxx". The period text must be final before this runs, because the request
     * reads it directly.
     */
    private void querySbxx() {

        Map<String, Object> sbLController = new HashMap<String, Object>();
        // 基础信息
        if (GlobalVar.getInstance().isZrr()) {
            sbLController.put("djxh", GlobalVar.getInstance().getCurrentUser().getDjxh());
        } else {
            sbLController.put("djxh", GlobalVar.getInstance().getNsrdjxx().getDjxh());
        }
        sbLController.put("skssqq", "" + tv_skqq.getText()); // 所属期起
        sbLController.put("skssqz", "" + tv_skqz.getText()); // 所属期止
        sbLController.put("yzpzzlDm","");

        List<String> tag = new ArrayList<String>();
        tag.add("nsrcx");
        List<String> sbxx = new ArrayList<String>();
        sbxx.add(XmlUtils.toXml(sbLController));
        InternewPostGet.postXmlRequest(GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm(), getActivity(), tag, sbxx,"D6666","SWZJ.HXZG.SB.DQDEZXSBSQJKJHQQCSJ","sbxx",DqdezxsbNewFragment.this,DqdezxsbNewFragment.this);
    }

    /**
     * 查询开票信息
     */
    private void queryZkfp() {
        List<String> xmls = new ArrayList<String>();
        xmls.add("djxh");
        List<String> values = new ArrayList<String>();
        if (GlobalVar.getInstance().isZrr()) {
            values.add(GlobalVar.getInstance().getCurrentUser().getDjxh());
        } else {
            values.add(GlobalVar.getInstance().getNsrdjxx().getDjxh());
        }
        InternewPostGet.postXmlData(getActivity(), xmls, values, "D6666",
                "SWZJ.HXZG.FP.CXNSRZKFPXX", "zkfp", this, this);
    }


    /**
     * Dispatches by view id to period selection, the PDF step, or one of the two list header
     * toggles.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_skqq:// 申报期起(改变申报期终)
                // Disables the watchers first, so the setText calls made while the new period
                // loads do not recompute against old rows.
                IsChanage = false;
                checkServerTimeAndStart();
                break;
            case R.id.btn_xyb:// PDF
                // The PDF step needs at least one row, no row with jmse above zero, and a declared
                // income at or below sr_he or a fresh recalculation.
                if (sbxxList.size() > 0) {
                    if (!hasJmse()){// 有减免税额则不允许跳转pdf

                        // For example, with sr_he 30000, a declared 28000 goes straight to the
                        // PDF. A declared 40000 goes only if Isjmje shows a recalculation after
                        // the last edit.
                        if (Double.parseDouble(toSafeNumber("" + et_sbsr.getText())) <= sr_he) {//核定应纳税所得额

                            // Only the period is stored in pdfMap. The bundle keys sbxx, skrq and
                            // jzbl are what the PDF fragment receives.
                            pdfMap.put("skssqq", tv_skqq.getText());
                            pdfMap.put("skssqz", tv_skqz.getText());
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("sbxx", (Serializable) sbxxList); // 申报信息
                            bundle.putSerializable("skrq", (Serializable) pdfMap); // 所属期日期
                            bundle.putSerializable("jzbl", (Serializable) jzblList);//减征比例
                            nextFragment(new DqdezxsbNewPdfFragment(), bundle);

                        } else {
                            if (Isjmje) {

                                pdfMap.put("skssqq", tv_skqq.getText());
                                pdfMap.put("skssqz", tv_skqz.getText());
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("sbxx", (Serializable) sbxxList); // 申报信息
                                bundle.putSerializable("skrq", (Serializable) pdfMap); // 所属期日期
                                bundle.putSerializable("jzbl", (Serializable) jzblList);//减征比例
                                nextFragment(new DqdezxsbNewPdfFragment(), bundle);
                            } else {

                                // Declared income is above sr_he but was edited since the last
                                // recalculation, so the user is asked to recalculate first.
                                AnimDialogHelper.alertErrorMessage(getActivity(), "您的个税申报收入已变更，请重新计税",
                                        new OnAnimDialogClickListener() {
                                            @Override
                                            public void onClick(AnimAlertDialog dialog) {
                                                AnimDialogHelper.dismiss();
                                            }
                                        });
                            }
                        }
                    } else{
                        // Any reduction amount on a row blocks the mobile declaration, and the
                        // message points the user to the other channels.
                        AnimDialogHelper.alertErrorMessage(getActivity(), "涉及《财政部 税务总局关于实施小微企业普惠性税收减免政策的通知》财税（2020）13号文件以外的减免，请到电子税务局网页版、客户端进行申报",
                                new OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog dialog) {
                                        AnimDialogHelper.dismiss();
                                    }
                                });

                    }

                } else {
                    // No rows were loaded for the period.
                    AnimDialogHelper.alertErrorMessage(getActivity(), "暂无核定税额",
                            new OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    AnimDialogHelper.dismiss();
                                }
                            });

                }

                break;
            case R.id.ll_hdse_lbzs:
                // Toggles only when summary rows exist. The flag is inverted as the list is shown
                // or hidden.
                if (lvList.size() > 0) {
                    if (lvList_Visible) {
                        lvList_Visible = false;
                        listview1.setVisibility(View.VISIBLE);
                    } else {
                        lvList_Visible = true;
                        listview1.setVisibility(View.GONE);
                    }
                } else {
                    AnimDialogHelper.alertErrorMessage(getActivity(), "暂无核定税额",
                            new OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    AnimDialogHelper.dismiss();
                                }
                            });

                }

                break;
            case R.id.ll_sbsr_lbzs:
                if (lvList.size() > 0) {
                    if (lvBottomList_Visible) {
                        lvBottomList_Visible = false;
                        listview_bottom.setVisibility(View.VISIBLE);
                    } else {
                        lvBottomList_Visible = true;
                        listview_bottom.setVisibility(View.GONE);
                    }
                } else {
                    AnimDialogHelper.alertErrorMessage(getActivity(), "暂无核定税额",
                            new OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    AnimDialogHelper.dismiss();
                                }
                            });

                }

                break;
        }
    }

    /**
     * 获取服务器时间后重新查询申报信息
     */
    private void checkServerTimeAndStart() {
        DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {
            @Override
            public void onServerTime(String serverTime) {
                if (Integer.parseInt(serverTime.substring(0, 4)) > 2018) {
                    // The progress dialog is dismissed by the sbxx reply. applyPeriod must run
                    // before querySbxx, because the request reads the period text.
                    AnimDialogHelper.alertProgressMessage(mActivity);
                    applyPeriod(serverTime);
                    querySbxx();
                } else {
                    AnimDialogHelper.alertErrorMessage(getActivity(), "暂只支持2018年以后申报，如您需申报请前往大厅或者其他端进行申报",
                            new OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    AnimDialogHelper.dismiss();
                                }
                            });
                }
            }
        });
    }

    /**
     * 重置申报期
     *
     * @param serverTime
     */
    private void applyPeriod(String serverTime) {
        String[] periods = DateUtils.getQuarterRange(DateUtils.addDate(serverTime, 2, 0), Time_offset);
        tv_skqq.setText(periods[0]);
        tv_skqz.setText(periods[1]);
        if (Integer.parseInt(("" + tv_skqq.getText()).replaceAll("-", "")) >= 20200401 && Integer.parseInt(("" + tv_skqz.getText()).replaceAll("-", "")) <= 20201231) {
            if (!sfxs.equals("Y")) {
                ll_gsjs.setVisibility(View.VISIBLE);
            }
        } else {
            ll_gsjs.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Receives every successful reply. The "what" tag picks the branch, and each branch updates
     * the shared lists and totals.
     */
    @Override
    public void callBack(Map<String, Object> result, String what) {
        switch (what) {
            case "nsqx":// 纳税期限
                try {
                    // Only the first row's nsqxDm is used. "06", "08" and "10" map to offsets 0, 1
                    // and 2, and any other code maps to 3.
                    List<Map<String, Object>> sfzrdList = JSONUtils.getListValue((Map<String, Object>) result.get("sfzrdxxGrid"), "sfzrdxxGridlb");
                    if (sfzrdList.size() > 0) {
                        if (("" + sfzrdList.get(0).get("nsqxDm")).equals("06")) {
                            Time_offset = 0;
                            String[] periods = DateUtils.getPreviousPeriodRange(DateUtils.addDate(DateUtils.getToday(), 2, 0), Time_offset);

                            tv_skqq.setText(periods[0]);
                            tv_skqz.setText(periods[1]);
                        } else if (("" + sfzrdList.get(0).get("nsqxDm")).equals("08")) {
                            Time_offset = 1;
                            String[] periods = DateUtils.getPreviousPeriodRange(DateUtils.addDate(DateUtils.getToday(), 2, 0), Time_offset);

                            tv_skqq.setText(periods[0]);
                            tv_skqz.setText(periods[1]);
                        } else if (("" + sfzrdList.get(0).get("nsqxDm")).equals("10")) {
                            Time_offset = 2;
                            String[] periods = DateUtils.getPreviousPeriodRange(DateUtils.addDate(DateUtils.getToday(), 2, 0), Time_offset);

                            tv_skqq.setText(periods[0]);
                            tv_skqz.setText(periods[1]);
                        } else {
                            Time_offset = 3;
                            String[] periods = DateUtils.getPreviousPeriodRange(DateUtils.addDate(DateUtils.getToday(), 2, 0), Time_offset);

                            tv_skqq.setText(periods[0]);
                            tv_skqz.setText(periods[1]);
                        }
                    }
                    // Inside the window with sfxs "Y" the invoice query is skipped and rows load
                    // at once. Otherwise ll_gsjs is shown and queryZkfp runs first.
                    if (Integer.parseInt(("" + tv_skqq.getText()).replaceAll("-", "")) >= 20200401 && Integer.parseInt(("" + tv_skqz.getText()).replaceAll("-", "")) <= 20201231) {
                        if (sfxs.equals("Y")) {
                            querySbxx();
                        } else {
                            ll_gsjs.setVisibility(View.VISIBLE);
                            queryZkfp();
                        }
                    } else {
                        queryZkfp();
                    }
                } catch (Exception e) {
                    if (Integer.parseInt(("" + tv_skqq.getText()).replaceAll("-", "")) >= 20200401 && Integer.parseInt(("" + tv_skqz.getText()).replaceAll("-", "")) <= 20201231) {
                        if (sfxs.equals("Y")) {
                            querySbxx();
                        } else {
                            ll_gsjs.setVisibility(View.VISIBLE);
                            queryZkfp();
                        }
                    } else {
                        ll_gsjs.setVisibility(View.VISIBLE);
                        queryZkfp();
                    }
                    AnimDialogHelper.dismiss();
                }


                break;
            case "hqyjxx": {
                // Shows a notice about reductions outside a specific policy, then changes only the
                // first row of sbxxList.
                AnimDialogHelper.alertMessageWithTitle(getActivity(),
                        "友情提示","涉及《财政部 税务总局关于实施小微企业普惠性税收减免政策的通知》财税（2020）13号文件以外的减免，请到电子税务局网页版、客户端进行申报",
                        new OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                AnimDialogHelper.dismiss();
                            }
                        });

                // Works only on 10101 reply rows whose date matches the period, and only for
                // summary rows whose code equals the first raw row's code.
                List<Map<String, Object>> nsryjxxmapClist = JSONUtils.getListValue((Map<String, Object>) result.get("nsryjxxGrid"), "nsryjxxGridlb");
                for (Map<String, Object> m : nsryjxxmapClist) {
                    if (m.get("zsxmDm").equals("10101") && (""+m.get("skssqq")).substring(0,10).equals(""+tv_skqq.getText()) && (""+m.get("skssqq")).substring(0,10).equals(""+tv_skqz.getText())) {
                        for (Map<String, Object> m2 : lvList) {
                            if (sbxxList.size() > 0) {
                                if (("" + m2.get("zsxmDm")).equals("" + sbxxList.get(0).get("zsxmDm"))) {
                                    if (("" + m2.get("zsxmDm")).equals("10109") || ("" + m2.get("zsxmDm")).equals("30203") || ("" + m2.get("zsxmDm")).equals("30216")) {
                                        // When no prepaid total yjze is recorded, 3% of yjyehj ×
                                        // sl1 is added. For example, yjyehj 10000 and sl1 0.07
                                        // give 21, added to ynse, ybtse and the total.
                                        if (!(Double.parseDouble("" + sbxxList.get(0).get("yjze")) > 0)) {
                                            // 附加税少了，加上
                                            Double m2H = NumberUtils.multiply2(NumberUtils.multiply2("" + m.get("yjyehj"), 0.03), sbxxList.get(0).get("sl1"));
                                            sbxxList.get(0).put("ynse", NumberUtils.add2(m2H, sbxxList.get(0).get("ynse")));
                                            sbxxList.get(0).put("ybtse", NumberUtils.add2(m2H, sbxxList.get(0).get("ybtse")));
                                            m2.put("ybtse", NumberUtils.add2(m2H, sbxxList.get(0).get("ybtse")));
                                            t_ybtse = NumberUtils.add2(t_ybtse, "" + m2H);
                                        }

                                    }
                                    if (("" + m2.get("zsxmDm")).equals("" + sbxxList.get(0).get("zsxmDm")) && ("" + m2.get("zsxmDm")).equals("10106")) {
                                        if (!(Double.parseDouble("" + sbxxList.get(0).get("yjze")) > 0)) {
                                            // For 10106, yjse is taken from the summary row, and
                                            // ynse − jmse − yjse is added to the 10106
                                            // accumulator.
                                            sbxxList.get(0).put("yjse", m2.get("yjyehj"));
                                            // 应纳税额-减免税额-已缴税额
                                            Double jyhj_gt = NumberUtils.subtract2(NumberUtils.subtract2(sbxxList.get(0).get("ynse"), sbxxList.get(0).get("jmse")), sbxxList.get(0).get("yjse"));
                                            ybtse_10106 = NumberUtils.add2("" + ybtse_10106, jyhj_gt);
                                            map_10106.put("ybtse", ybtse_10106);
                                        }
                                    }

                                }
                            }
                        }
                        tv_sbse.setText("" + NumberUtils.formatTwoDecimals(t_ybtse));
                        adapter1.notifyDataSetChanged();
                    }
                }

                break;
            }
            // Rebuilds all figures from the period's quota rows. The rows are summed per code into
            // accumulators, and one summary entry per code goes into lvList. 10101 is added last,
            // after the invoice amount.
            case "sbxx": // 申报信息
                // Both lists are collapsed and their flags reset, so the first header tap after a
                // reload shows them.
                lvList_Visible = true;
                lvBottomList_Visible = true;
                listview1.setVisibility(View.GONE);
                listview_bottom.setVisibility(View.GONE);
                sbxxList.clear();
                AnimDialogHelper.dismiss();
                try {
                    // The whole list is replaced by the reply's rows. If parsing fails here,
                    // sbxxList keeps the cleared instance.
                    sbxxList = JSONUtils.getListValue((Map<String, Object>) result.get("sbxxGrid"), "sbxxGridlb");
                    // 每次查询先清空数据
                    lvList.clear();
                    map_10109.clear();
                    map_10106.clear();
                    map_30216.clear();
                    map_10101.clear();
                    map_30203.clear();
                    lvList30216.clear();
                    lvList10109.clear();
                    lvList30203.clear();
                    lvList10101.clear();
                    lvList10106.clear();
                    // 归零
                    t_sbje = 0.00;
                    t_ybtse = 0.00;
                    t_jsyj = 0.00;
                    hdse_10101 = 0.00;
                    ybtse_10101 = 0.00;
                    ybtse_10106 = 0.00;
                    hdse_10106 = 0.00;
                    ybtse_10109 = 0.00;
                    hdse_10109 = 0.00;
                    ybtse_30203 = 0.00;
                    hdse_30203 = 0.00;
                    ybtse_30216 = 0.00;
                    hdse_30216 = 0.00;
                    for (Map<String, Object> eachTax : sbxxList) {
                        // Each row's jsyj starts as its hdynsjye. The payable is ynse − jmse −
                        // yjse; for example, 500 − 0 − 120 = 380.
                        eachTax.put("jsyj",eachTax.get("hdynsjye"));
                        Double ybtse = NumberUtils.subtract2(NumberUtils.subtract2(eachTax.get("ynse"), eachTax.get("jmse")), eachTax.get("yjse")); // 应纳税额-减免税额-已缴税额
                        if (("" + eachTax.get("zsxmDm")).equals("10101")) {
                            t_sbje = NumberUtils.add2("" + t_sbje, eachTax.get("hdse"));// 税额累加
                            t_ybtse = NumberUtils.add2("" + t_ybtse, ybtse);// 应补税累加
                            // The empty branch keeps t_jsyj at the first positive hdynsjye. Later
                            // rows of any code are not added once it is above zero.
                            if(t_jsyj>0){

                            }else {
                                t_jsyj = NumberUtils.add2("" + t_jsyj, eachTax.get("hdynsjye")); // 核定计税依据
                            }

                            // The per-code accumulator subtracts yjze where the running total
                            // subtracted yjse, so the two figures differ when those fields differ.
                            Double ybtse10101 =  NumberUtils.subtract2(NumberUtils.subtract2(eachTax.get("ynse"), eachTax.get("jmse")), eachTax.get("yjze"));
                            ybtse_10101 = NumberUtils.add2("" + ybtse_10101, ybtse10101);
                            hdse_10101 = NumberUtils.add2("" + hdse_10101, eachTax.get("hdse"));// 税额累加
                            // map_10101 is rebuilt from the running accumulators on each 10101
                            // row. The list is cleared first, so it holds exactly one entry, which
                            // joins lvList only after the loop.
                            map_10101.clear();
                            map_10101.put("zsxmDm", "10101");
                            map_10101.put("hdynsjye", hdse_10101);
                            map_10101.put("ybtse", ybtse_10101);// 应补税累加
                            lvList10101.clear();
                            if (lvList10101.size() > 0) {
                                lvList10101.set(0, map_10101);
                            } else {
                                lvList10101.add(map_10101);
                            }
                        } else if (("" + eachTax.get("zsxmDm")).equals("10106")) {
                            // Inside the window, a 10106 row is skipped entirely when sfxs is "Y".
                            // It then adds nothing to the totals, to mxcx_map or to lvList.
                            if (Integer.parseInt(("" + tv_skqq.getText()).replaceAll("-", "")) >= 20200401 && Integer.parseInt(("" + tv_skqz.getText()).replaceAll("-", "")) <= 20201231) {
                                if (sfxs.equals("N")) {
                                    // Keeps this row's fields for requestJsyj. jsbz, sl1 and
                                    // zhuseid are taken from the last 10106 row processed.
                                    mxcx_map.putAll(eachTax);
                                    t_sbje = NumberUtils.add2("" + t_sbje, eachTax.get("hdse"));// 税额累加
                                    t_ybtse = NumberUtils.add2("" + t_ybtse, ybtse);// 应补税累加
                                    jsbz = "" + eachTax.get("jsbz1");
                                    sl1 = "" + eachTax.get("sl1");
                                    zhuseid = "" + eachTax.get("zspmDm");
                                    DM_GY_XTCSBM_value.equals("Y");

                                    if(t_jsyj>0){

                                    }else {
                                        t_jsyj = NumberUtils.add2("" + t_jsyj, eachTax.get("hdynsjye")); // 核定计税依据
                                    }
                                    // Loads the CS_SB_SSKCS dictionary for this row's zspmDm,
                                    // without waiting for the reply.
                                    queryCsSbSskcs("" + eachTax.get("zspmDm"));

                                    Double ybtse10106 = NumberUtils.subtract2(NumberUtils.subtract2(eachTax.get("ynse"), eachTax.get("jmse")), eachTax.get("yjze"));
                                    ybtse_10106 = NumberUtils.add2("" + ybtse_10106, ybtse10106);
                                    hdse_10106 = NumberUtils.add2("" + hdse_10106, eachTax.get("hdse"));// 税额累加
                                    map_10106.clear();
                                    map_10106.put("zsxmDm", "10106");
                                    map_10106.put("hdynsjye", hdse_10106);
                                    map_10106.put("ybtse", ybtse_10106);// 应补税累加
                                    // After the clear the list is empty, so the else branch runs
                                    // and the list holds exactly the one map_10106 entry.
                                    lvList10106.add(map_10106);
                                    lvList10106.clear();
                                    if (lvList10106.size() > 0) { // 只保留1条
                                        lvList10106.set(0, map_10106);
                                    } else {
                                        lvList10106.add(map_10106);
                                    }

                                    //申报收入赋值
                                    et_sbsr.setText("" + NumberUtils.formatTwoDecimals((eachTax.get("xssr"))));
                                    // yxssr is sanitised, formatted to two decimals and parsed
                                    // back, so sr_he is 0.0 when the field is missing.
                                    sr_he = Double.parseDouble(NumberUtils.formatTwoDecimals((Object) toSafeNumber("" + eachTax.get("yxssr"))));

                                    lvList.addAll(lvList10106);
                                }
                            } else {
                                // Outside the window the 10106 row is processed the same way,
                                // whatever sfxs is.
                                mxcx_map.putAll(eachTax);
                                t_sbje = NumberUtils.add2("" + t_sbje, eachTax.get("hdse"));// 税额累加
                                t_ybtse = NumberUtils.add2("" + t_ybtse, ybtse);// 应补税累加
                                jsbz = "" + eachTax.get("jsbz1");
                                sl1 = "" + eachTax.get("sl1");
                                zhuseid = "" + eachTax.get("zspmDm");
                                DM_GY_XTCSBM_value.equals("Y");

                                if(t_jsyj>0){

                                }else {
                                    t_jsyj = NumberUtils.add2("" + t_jsyj, eachTax.get("hdynsjye")); // 核定计税依据
                                }
                                queryCsSbSskcs("" + eachTax.get("zspmDm"));

                                Double ybtse10106 = NumberUtils
                                        .subtract2(NumberUtils.subtract2(eachTax.get("ynse"),
                                                eachTax.get("jmse")), eachTax.get("yjze"));
                                ybtse_10106 = NumberUtils.add2("" + ybtse_10106, ybtse10106);
                                hdse_10106 = NumberUtils.add2("" + hdse_10106, eachTax.get("hdse"));// 税额累加
                                map_10106.clear();
                                map_10106.put("zsxmDm", "10106");
                                map_10106.put("hdynsjye", hdse_10106);
                                map_10106.put("ybtse", ybtse_10106);// 应补税累加
                                lvList10106.add(map_10106);
                                lvList10106.clear();
                                if (lvList10106.size() > 0) { // 只保留1条
                                    lvList10106.set(0, map_10106);
                                } else {
                                    lvList10106.add(map_10106);
                                }

                                //申报收入赋值
                                et_sbsr.setText("" + NumberUtils.formatTwoDecimals((eachTax.get("xssr"))));
                                sr_he = Double.parseDouble(NumberUtils.formatTwoDecimals((Object) toSafeNumber("" + eachTax.get("yxssr"))));

                                lvList.addAll(lvList10106);
                            }


                        } else if (("" + eachTax.get("zsxmDm")).equals("10109")) {
                            t_sbje = NumberUtils.add2("" + t_sbje, eachTax.get("hdse")); // 税额累加
                            et_fjs_sbsr.setText("" + NumberUtils.formatTwoDecimals(eachTax.get("jsyj")));
                            jsyj = Double.parseDouble(toSafeNumber( NumberUtils.formatTwoDecimals(eachTax.get("jsyj"))));
                            t_ybtse = NumberUtils.add2("" + t_ybtse, NumberUtils.multiply2(ybtse, jzlv)); // 应补税累加

                            if(t_jsyj>0){

                            }else {
                                t_jsyj = NumberUtils.add2("" + t_jsyj, eachTax.get("hdynsjye")); // 核定计税依据
                            }

                            // The per-code amount is (ynse − jmse) × jzlv and ignores yjse. For
                            // example, (140 − 0) × 0.5 = 70.
                            Double ybtse10109 = NumberUtils.multiply2(NumberUtils.subtract2(eachTax.get("ynse"), eachTax.get("jmse")), jzlv);
                            ybtse_10109 = NumberUtils.add2("" + ybtse_10109, ybtse10109);
                            hdse_10109 = NumberUtils.add2("" + hdse_10109, eachTax.get("hdse"));// 税额累加
                            map_10109.clear();
                            map_10109.put("zsxmDm", "10109");
                            map_10109.put("hdynsjye", hdse_10109);
                            map_10109.put("ybtse", ybtse_10109);// 应补税累加
                            lvList10109.clear();
                            if (lvList10109.size() > 0) {
                                lvList10109.set(0, map_10109);
                            } else {
                                lvList10109.add(map_10109);
                            }
                            lvList.addAll(lvList10109);
                        } else if (("" + eachTax.get("zsxmDm")).equals("30203")) {
                            t_sbje = NumberUtils.add2("" + t_sbje, eachTax.get("hdse")); // 税额累加
                            t_ybtse = NumberUtils.add2("" + t_ybtse, NumberUtils.multiply2(ybtse, jzlv)); // 应补税累加

                            if(t_jsyj>0){

                            }else {
                            t_jsyj = NumberUtils.add2("" + t_jsyj, eachTax.get("hdynsjye")); // 核定计税依据
                            }

                            Double ybtse30203 = NumberUtils.multiply2(NumberUtils.subtract2(eachTax.get("ynse"), eachTax.get("jmse")), jzlv);
                            ybtse_30203 = NumberUtils.add2("" + ybtse_30203, ybtse30203);
                            hdse_30203 = NumberUtils.add2("" + hdse_30203, eachTax.get("hdse"));// 税额累加
                            map_30203.clear();
                            map_30203.put("zsxmDm", "30203");
                            map_30203.put("hdynsjye", hdse_30203);
                            map_30203.put("ybtse", ybtse_30203);// 应补税累加
                            lvList30203.clear();
                            if (lvList30203.size() > 0) {
                                lvList30203.set(0, map_30203);
                            } else {
                                lvList30203.add(map_30203);
                            }
                            lvList.addAll(lvList30203);
                        } else if (("" + eachTax.get("zsxmDm")).equals("30216")) {
                            t_sbje = NumberUtils.add2("" + t_sbje, eachTax.get("hdse")); // 税额累加
                            t_ybtse = NumberUtils.add2("" + t_ybtse, NumberUtils.multiply2(ybtse, jzlv)); // 应补税累加

                            if(t_jsyj>0){

                            }else {
                                t_jsyj = NumberUtils.add2("" + t_jsyj, eachTax.get("hdynsjye")); // 核定计税依据
                            }

                            Double ybtse30216 = NumberUtils.multiply2(NumberUtils.subtract2(eachTax.get("ynse"), eachTax.get("jmse")), jzlv);
                            ybtse_30216 = NumberUtils.add2("" + ybtse_30216, ybtse30216);
                            hdse_30216 = NumberUtils.add2("" + hdse_30216, eachTax.get("hdse"));// 税额累加
                            map_30216.clear();
                            map_30216.put("zsxmDm", "30216");
                            map_30216.put("hdynsjye", hdse_30216);
                            map_30216.put("ybtse", ybtse_30216);// 应补税累加
                            lvList30216.clear();
                            if (lvList30216.size() > 0) {
                                lvList30216.set(0, map_30216);
                            } else {
                                lvList30216.add(map_30216);
                            }
                            lvList.addAll(lvList30216);
                        } else {
                            // Any other code gets its own new summary row. Its quota tax hdse
                            // serves as both the shown base and the payable.
                            t_sbje = NumberUtils.add2("" + t_sbje, eachTax.get("hdse"));
                            t_ybtse = NumberUtils.add2("" + t_ybtse, ybtse);
                            Map<String, Object> lv5 = new HashMap<String, Object>();
                            lv5.put("zsxmDm", eachTax.get("zsxmDm"));
                            lv5.put("hdynsjye", eachTax.get("hdse"));
                            lv5.put("ybtse", eachTax.get("hdse"));
                            lvList.add(lv5);
                        }
                    }
                    // With a 10101 row present, kpje is added to that code's base and the totals.
                    // For example, kpje 10000 adds 300 to t_jsyj and t_ybtse and 10000 to t_sbje.
                    if (lvList10101.size() > 0) {
                        // 加上开票金额
                        t_jsyj = NumberUtils.add2("" + t_jsyj, NumberUtils.multiply2(kpje, 0.03));
                        t_ybtse = NumberUtils.add2("" + t_ybtse, NumberUtils.multiply2(kpje, 0.03));
                        t_sbje = NumberUtils.add2("" + t_sbje, kpje);
                        lvList10101.get(0).put("hdynsjye", NumberUtils.add2(lvList10101.get(0).get("hdynsjye"), kpje));
                        // Every raw row, of any code, gets the 10101 base as its hdynsjye. Only
                        // the 10101 rows have ynse recomputed as base × sl1.
                        for (Map<String, Object> m : sbxxList) {
                            m.put("hdynsjye", lvList10101.get(0).get("hdynsjye"));
                            if (("" + m.get("zsxmDm")).equals("10101")) {
                                m.put("ynse", NumberUtils.multiply2(lvList10101.get(0).get("hdynsjye"), m.get("sl1"))); // 应纳税额（核定金额）
                            }
                        }
                        lvList.addAll(lvList10101);
                    }
                    // The three header figures are written after all rows and the invoice
                    // adjustment are in.
                    tv_hdse.setText("" + NumberUtils.formatTwoDecimals(t_sbje));
                    tv_hdsr.setText("" + NumberUtils.formatTwoDecimals(t_jsyj)); // 核定收入 = 核定计税依据
                    tv_sbse.setText("" + NumberUtils.formatTwoDecimals(t_ybtse));

                } catch (Exception e) {
                    t_sbje = 0.00;
                    t_ybtse = 0.00;
                    t_jsyj = 0.00;

                    et_sbsr.setText(t_jsyj + "");// 申报收入
                    tv_hdse.setText(t_sbje + ""); // 核定税额
                    tv_hdsr.setText(t_jsyj + "");
                    tv_sbse.setText(t_ybtse + ""); // 应补税

                    lvList.clear();
                    map_10109.clear();
                    map_10106.clear();
                    map_30216.clear();
                    map_10101.clear();
                    map_30203.clear();
                    lvList30216.clear();
                    lvList10109.clear();
                    lvList30203.clear();
                    lvList10101.clear();
                    lvList10106.clear();
                    adapter2.notifyDataSetChanged();
                    adapter1.notifyDataSetChanged();

                }

                // Both adapters are notified because lvList was rebuilt entirely.
                adapter2.notifyDataSetChanged();
                adapter1.notifyDataSetChanged();
                // Watchers become active only now, after every programmatic setText of this load
                // has run.
                IsChanage = true;
                // Inside the window with sfxs "Y", 30216 rows are dropped from sbxxList after the
                // totals are computed. They then stay in lvList but do not go to the PDF.
                if (Integer.parseInt(("" + tv_skqq.getText()).replaceAll("-", "")) >= 20200401
                        && Integer.parseInt(("" + tv_skqz.getText()).replaceAll("-", "")) <= 20201231
                        && sfxs.equals("Y")) {
                    for (int j = 0; j < sbxxList.size(); j++) {
                        if (("" + sbxxList.get(j).get("zsxmDm")).equals("30216")) {
                            sbxxList.remove(j);
                        }
                    }
                }
                break;
            // Adds each invoice's kpje when both isDateAfter checks hold against the period
            // bounds. Parse errors are ignored, and querySbxx runs either way.
            case "zkfp":
                try {
                    List<Map<String, Object>> kpmapList = JSONUtils.getListValue((Map<String, Object>) result.get("yjjcyqkMxVOList"), "yjjcyqkMxVOListlb");
                    for (Map<String, Object> n : kpmapList) {
                        if (DateUtils.isDateAfter("" + n.get("kpqsrq"), "" + tv_skqz.getText())
                                && DateUtils.isDateAfter("" + tv_skqq.getText(), "" + n.get("kpqsrq"))) {
                            kpje = NumberUtils.add2("" + kpje, n.get("kpje"));
                        }
                    }
                } catch (Exception e) {
                }
                querySbxx();
                break;
            // Applies the server's tax result to the 10106 rows: bqynse becomes their ynse and
            // ybtse, and the server's jsyj replaces theirs. Other codes add their existing
            // payable, and the recalculation is marked fresh.
            case "getJsyj":
                Map<String, Object> map_jsyj = (Map<String, Object>) result.get("sbGrsdsJsResVO");
                t_ybtse = 0.00;
                for (Map<String, Object> m : lvList) {
                    for (int b = 0; b < sbxxList.size(); b++) {
                        if (("" + m.get("zsxmDm")).equals("" + sbxxList.get(b).get("zsxmDm"))) {
                            if (("" + m.get("zsxmDm")).equals("10106")) {
                                sbxxList.get(b).put("ynse", "" + map_jsyj.get("bqynse"));// 应纳税额
                                sbxxList.get(b).put("ybtse", "" + map_jsyj.get("bqynse"));// 应补退（应缴）
                                sbxxList.get(b).put("jsyj", "" + map_jsyj.get("jsyj"));// 计税依据
                                m.put("ybtse", "" + map_jsyj.get("bqynse")); // 应补退税额
                                t_ybtse = NumberUtils.add2(t_ybtse, "" + map_jsyj.get("bqynse"));
                            } else {
                                t_ybtse = NumberUtils.add2(t_ybtse, "" + m.get("ybtse"));
                            }
                        }
                    }
                }
                tv_sbse.setText(NumberUtils.formatTwoDecimals(t_ybtse) + "");
                adapter1.notifyDataSetChanged();
                Isjmje = true;
                break;
            // Recomputes 10106 as declared income × rate, using the reply's sl1 when its zspmDm
            // matches zhuseid and the stored sl1 otherwise. For example, 50000 × 0.01 = 500.
            case "gsjs":// 估算计税
                Map<String, Object> icjs = (Map<String, Object>) (((Map<String, Object>) result.get("DZSWJXXFW00702Grid")).get("DZSWJXXFW00702Bean"));

                t_ybtse = 0.00;
                for (Map<String, Object> m : lvList) {
                    for (int b = 0; b < sbxxList.size(); b++) {
                        if (("" + m.get("zsxmDm")).equals("" + sbxxList.get(b).get("zsxmDm"))) {
                            if (("" + m.get("zsxmDm")).equals("10106")) {
                                if (("" + icjs.get("zspmDm")).equals(zhuseid)) {
                                    sbxxList.get(b).put("ynse", "" + NumberUtils.multiply2("" + et_sbsr.getText(), "" + icjs.get("sl1")));// 应纳税额
                                    sbxxList.get(b).put("ybtse", "" + NumberUtils.multiply2("" + et_sbsr.getText(), "" + icjs.get("sl1")));// 应补退（应缴）
                                    sbxxList.get(b).put("jsyj", "" + et_sbsr.getText());// 计税依据
                                    m.put("ybtse", "" + NumberUtils.multiply2("" + et_sbsr.getText(), "" + icjs.get("sl1"))); // 应补退税额
                                    t_ybtse = NumberUtils.add2(t_ybtse,
                                            NumberUtils.multiply2("" + et_sbsr.getText(), icjs.get("sl1")));

                                } else {
                                    sbxxList.get(b).put("ynse", "" + NumberUtils.multiply2("" + et_sbsr.getText(), "" + sl1));// 应纳税额
                                    sbxxList.get(b).put("ybtse", "" + NumberUtils.multiply2("" + et_sbsr.getText(), "" + sl1));// 应补退（应缴）
                                    sbxxList.get(b).put("jsyj", "" + et_sbsr.getText());// 计税依据
                                    m.put("ybtse", "" + NumberUtils.multiply2("" + et_sbsr.getText(), "" + sl1)); // 应补退税额
                                    t_ybtse = NumberUtils.add2(t_ybtse,
                                            NumberUtils.multiply2("" + et_sbsr.getText(), sl1));
                                }
                            } else {
                                t_ybtse = NumberUtils.add2(t_ybtse, "" + m.get("ybtse"));
                            }
                        }
                    }
                }

                tv_sbse.setText(NumberUtils.formatTwoDecimals(t_ybtse) + "");
                adapter1.notifyDataSetChanged();
                Isjmje = true;
                break;
        }
    }

    /**
     * Any failed request empties all summary data, zeroes the displayed figures and shows the
     * server message. sbxxList itself is not cleared here.
     */
    @Override
    public void callBackError(String url, String Msg) {
        // 请求失败时清空数据

        lvList.clear();
        map_10109.clear();
        map_10106.clear();
        map_30216.clear();
        map_10101.clear();
        map_30203.clear();
        lvList30216.clear();
        lvList10109.clear();
        lvList30203.clear();
        lvList10101.clear();
        lvList10106.clear();
        adapter2.notifyDataSetChanged();
        adapter1.notifyDataSetChanged();
        t_sbje = 0.00;
        t_ybtse = 0.00;
        t_jsyj = 0.00;

        et_sbsr.setText(t_jsyj + "");// 申报收入
        tv_hdse.setText(t_sbje + ""); // 核定税额
        tv_hdsr.setText(t_jsyj + "");
        tv_sbse.setText(t_ybtse + ""); // 应补税
        AnimDialogHelper.alertErrorMessage(getActivity(), "" + Msg,
                new OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        AnimDialogHelper.dismiss();
                    }
                });
    }

    /**
     * Loads the DM_GY_ZSXM and DM_GY_ZSPM dictionaries asynchronously into the static lists.
     */
    public void fydm() {
        String XmlData = "{\"value\":[" +
                " {\"dname\":\"dm_gy_zsxm\"}," +
                " {\"dname\":\"dm_gy_zspm\"}" +
                "]}";
        DMUtils.queryDictRaw(getActivity(), XmlData, new DMUtils.InitData() {
            @Override
            public void onResult(Object mObject) {
                Map<String, Object> map = (Map<String, Object>) mObject;
                // The reply is serialized to JSON and parsed back, so the nested values are read
                // as plain maps and lists.
                map = JSONUtils.parseMap(JSONUtils.toJson(map));
                ArrayList<Map<String, Object>> mArrayResult = (ArrayList<Map<String, Object>>) map.get("value");
                for (Map<String, Object> mHashMapResult : mArrayResult) {
                    String dname = mHashMapResult.get("dname").toString();
                    ArrayList<Map<String, Object>> Arraydata = (ArrayList<Map<String, Object>>) mHashMapResult.get("data");
                    // The match ignores case, and any dname other than DM_GY_ZSXM goes to
                    // DM_GY_ZSPM.
                    if (dname.equalsIgnoreCase("DM_GY_ZSXM")) {
                        DM_GY_ZSXM.addAll(Arraydata);
                    } else {
                        DM_GY_ZSPM.addAll(Arraydata);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 加载减免政策相关code
     */
    private void initReductibleCfg() {
        // Loads the tax office codes into the shared JmxzBlGyUtils instance before the
        // dictionaries it needs arrive.
        JmxzBlGyUtils.getInstance().loadSwjgCodes(mActivity);

        String[] codes = {"CS_GY_SSJMXZJMFDEDSLGX", "cs_sb_phjmpzb"};

        DMUtils.queryDictsByNames(mActivity, codes, new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object list) {

                Map<String, Object> queryDMResult = (Map<String, Object>) list;
                List<Map<String, Object>> jmfdList = (List<Map<String, Object>>) queryDMResult.get("CS_GY_SSJMXZJMFDEDSLGX");
                List<Map<String, Object>> swjgList = (List<Map<String, Object>>) queryDMResult.get("cs_sb_phjmpzb");

                // Stores both dictionaries in JmxzBlGyUtils, where buildZsxmSwsxMap in addJzbl
                // reads them.
                JmxzBlGyUtils.getInstance().setJmfdList(jmfdList);
                JmxzBlGyUtils.getInstance().setSwjgList(swjgList);

                phjmpzbList = (List<Map<String, Object>>) queryDMResult.get("cs_sb_phjmpzb");
                ssjmxzList = (List<Map<String, Object>>) queryDMResult.get("CS_GY_SSJMXZJMFDEDSLGX");

                List<String> dmValueList = new ArrayList<>();
                // Each SSJMXZ_DM becomes a filter value for the CS_YH_SWSXJMXZDZB query. A missing
                // key is added as the text "null".
                for (Map<String, Object> swjgMap : phjmpzbList) {
                    dmValueList.add("" + swjgMap.get("SSJMXZ_DM"));
                }

                // 加载减征类型定义
                DMUtils.queryDictListWithParams(mActivity, "CS_YH_SWSXJMXZDZB", "ssjmxz_dm", dmValueList, new CallbackWithObjectHandler() {
                    @Override
                    public void onCallback(Object result) {

                        JmxzBlGyUtils.getInstance().setSsjmxzList((List<Map<String, Object>>) result);

                        String[] dmNames = {"DM_GY_SSJMXZ"};

                        String[] dmKeys = {"SSJMXZ_DM"};

                        String[] dmValueKeys = {"SSJMXZ_DM"};

                        String[] dmTargets = {"SSJMXZ_MC"};

                        // Fills SSJMXZ_MC on each phjmpzbList row from the DM_GY_SSJMXZ dictionary
                        // by matching SSJMXZ_DM.
                        DMUtils.translateDictFields(mActivity, dmNames, dmKeys, dmValueKeys, dmTargets, phjmpzbList, new DMUtils.OnDmFinishListener() {
                            @Override
                            public void onFinish(Map<String, Object> map) {


                                // Entries are appended each time this callback runs. If
                                // translation fails, onFail does nothing and jzblList stays empty.
                                addJzbl("10109");
                                addJzbl("30203");
                                addJzbl("30216");




                            }

                            @Override
                            public void onFail(RemoteServiceInvokeError error, String errMsg) {

                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Per-code accumulators of payable and quota tax. They stay null until the sbxx handler zeroes
     * them and are rebuilt on every sbxx reply.
     */
    private Double ybtse_10106;
    private Double ybtse_10109;
    private Double ybtse_30203;
    private Double ybtse_30216;
    private Double ybtse_10101;
    private Double hdse_10106;
    private Double hdse_10109;
    private Double hdse_30203;
    private Double hdse_30216;
    private Double hdse_10101;

    /**
     * Asks JmxzBlGyUtils for the reduction settings of one code, using the period start text and
     * the tax office code. It adds an entry to jzblList only when a phjzbl value comes back.
     */
    private void addJzbl(String sbfsDm) {
        Map<String, Object> mapData = JmxzBlGyUtils.getInstance().buildZsxmSwsxMap(mActivity,
                sbfsDm,
                tv_skqq.getText().toString(),
                tv_skqq.getText().toString(),
                GlobalVar.getInstance().getNsrdjxx().getZgswjDm());
        if (mapData.get("phjzbl") != null) {
            Map<String, Object> jmxz = new HashMap<>();
            jmxz.put("zsxm", sbfsDm);
            jmxz.put("ssjmxzDm", "" + mapData.get("ssjmxzDm"));
            jmxz.put("caption", "" + mapData.get("caption"));
            jmxz.put("swsxDm", "" + mapData.get("swsxDm"));
            jmxz.put("jzbl_bfb", mapData.get("phjzbl"));
            jzblList.add(jmxz);
        }
    }

    /**
     * 检查是否为小规模纳税人
     */
    private void checkSmallTaxpayer() {
        Map<String, Object> s = new HashMap<>();
        s.put("s", "<djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</djxh>");
        s.put("tranId", "SWZJ.HXZG.RD.CXNSRRDZGBYDJXHSSQ");
        RemoteServiceInvoker.invokeService("D6666", s,
                new ServiceResponseHandler(mActivity) {
                    @Override
                    public void handleResult(Object result) {
                        Map<String, Object> r = (Map<String, Object>) result;
                        if (r.get("nsrzgxxGrid") != null) {
                            Map<String, Object> nsrzgxxGridlb = (Map<String, Object>) r.get("nsrzgxxGrid");
                            List<Map<String, Object>> nsrzgxxGridlbList = JSONUtils.getListValue(nsrzgxxGridlb,"nsrzgxxGridlb");

                            // The decision is made per record, so several qualifying records each
                            // issue their own querySfzrdInfo.
                            for (Map<String, Object> map:nsrzgxxGridlbList){

                                if (map.get("nsrzglxDm").equals("201") || map.get("nsrzglxDm").equals("202")) {
                                    AnimDialogHelper.alertErrorMessage(getActivity(), "您不是小规模纳税人",
                                            new OnAnimDialogClickListener() {
                                                @Override
                                                public void onClick(AnimAlertDialog dialog) {
                                                    AnimDialogHelper.dismiss();
                                                    getActivity().finish();
                                                }
                                            });

                                } else {
                                    querySfzrdInfo();
                                }

                            }

                        }else {
                            checkAsyslzsFlag();
                        }
                    }
                    @Override
                    public void handleError(RemoteServiceInvokeError error,
                                            String respCode) {
                        // A failed check closes the activity once the error dialog is dismissed,
                        // so the screen cannot go on without it.
                        super.handleError(error, respCode);
                        AnimDialogHelper.alertErrorMessage(getActivity(), "请检查网络",
                                new OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog dialog) {
                                        AnimDialogHelper.dismiss();
                                        getActivity().finish();
                                    }
                                });
                    }

                });
    }

    /**
     * Sends djxh and the current period text. Only an asyslzsxgmnsrbz of "N", in any case, lets
     * loading continue. A missing flag counts as "Y", and the user is told they are not
     * small-scale.
     */
    private void checkAsyslzsFlag() {
        Map<String, Object> s = new HashMap<>();
        s.put("s", "<djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</djxh><ssqq>" + tv_skqq.getText().toString() + "</ssqq><ssqz>"+ tv_skqz.getText().toString() +"</ssqz>");
        s.put("tranId", "SWZJ.HXZG.RD.CHECKASYSLZSXGMNSRBYDJXHANDSSQ");
        RemoteServiceInvoker.invokeService("D6666", s,
                new ServiceResponseHandler(mActivity) {
                    @Override
                    public void handleResult(Object result) {
                        Map<String, Object> resultMap = (Map<String, Object>) result;

                        String checkResult = resultMap.get("asyslzsxgmnsrbz") != null ? (String) resultMap.get("asyslzsxgmnsrbz") : "Y";

                        if (checkResult.equalsIgnoreCase("N")) {
                            querySfzrdInfo();
                        } else {
                            AnimDialogHelper.alertErrorMessage(getActivity(), "您不是小规模纳税人",
                                    new OnAnimDialogClickListener() {
                                        @Override
                                        public void onClick(AnimAlertDialog dialog) {
                                            AnimDialogHelper.dismiss();
                                            getActivity().finish();
                                        }
                                    });

                        }
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError error,
                                            String respCode) {
                        super.handleError(error, respCode);
                        AnimDialogHelper.alertErrorMessage(getActivity(), "请检查网络",
                                new OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog dialog) {
                                        AnimDialogHelper.dismiss();
                                        getActivity().finish();
                                    }
                                });
                    }

                });
    }

    /**
     * The help icon belongs to the activity, so it is hidden while this fragment is hidden and
     * restored when it is shown again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 显示时设置帮助图标
        if (hidden) {
            helpImage.setVisibility(View.GONE);
        } else {
            helpImage.setVisibility(View.VISIBLE);
            helpImage.setImageResource(R.drawable.wen_hao);
        }

    }

    /**
     * Shows the activity's help icon and makes it open YwsmFragment, passing the "id" extra from
     * the activity's intent as GNID.
     */
    private void initHelpImage() {
        helpImage = mActivity.getmMy();
        helpImage.setVisibility(View.VISIBLE);
        helpImage.setImageResource(R.drawable.wen_hao);
        helpImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("GNID", getActivity().getIntent().getExtras().getString("id"));
                nextFragment(new YwsmFragment(), bundle);
            }
        });
    }

    /**
     * Returns true as soon as any raw row has jmse above zero. A missing jmse becomes the text
     * "null", and Double.parseDouble then throws NumberFormatException.
     */
    private Boolean hasJmse() {
        for (int b = 0; b < sbxxList.size(); b++) {
            if (Double.parseDouble("" + sbxxList.get(b).get("jmse")) > 0) {
                return true;
            }
        }
        return false;
    }


    /**
     * Queries CS_SB_SSKCS for valid, enabled rows with the given zspm code, shortened to its first
     * seven characters. For example, a ten-character id is sent as its first seven.
     */
    private void queryCsSbSskcs(String zhuse_id) {
        String XmlData = "{\"value\":[ {\"dname\":\"CS_SB_SSKCS\",\"param\":[{\"zspm_dm\":[\"" + (zhuse_id.length() > 7 ? zhuse_id.substring(0, 7) : zhuse_id) + "\"]},{\"yxbz\":[\"Y\"]},{\"xybz\":[\"Y\"]}]}]}";
        RemoteServiceInvoker.invokeService("D1055", JSONUtils.parseMap(XmlData), new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                Map<String, Object> map = (Map<String, Object>) result;
                map = JSONUtils.parseMap(JSONUtils.toJson(map));
                ArrayList<Map<String, Object>> mArrayResult = (ArrayList<Map<String, Object>>) map.get("value");
                for (Map<String, Object> mHashMapResult : mArrayResult) {
                    String dname = mHashMapResult.get("dname").toString();
                    ArrayList<Map<String, Object>> Arraydata = (ArrayList<Map<String, Object>>) mHashMapResult.get("data");
                    if (dname.equalsIgnoreCase("CS_SB_SSKCS")) {
                        CS_SB_SSKCS.clear();
                        CS_SB_SSKCS.addAll(Arraydata);
                    }
                    // The progress dialog is dismissed for each returned entry, whatever its
                    // dname.
                    AnimDialogHelper.dismiss();
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String respCode) {
                toast("代码表初始化异常");
                AnimDialogHelper.dismiss();
            }
        });
    }

    /**
     * Builds the tax calculation request from the 10106 row kept in mxcx_map, plus the declared
     * income passed as ysx. A missing key is sent as the text "null". The reply returns as
     * "getJsyj".
     */
    private void requestJsyj(String et_sbsr){
        Map<String, Object> request = new HashMap<String, Object>();
        request.put("djxh", GlobalVar.getInstance().getNsrdjxx().getDjxh());
        request.put("zsxmDm",(""+mxcx_map.get("zsxmDm"))); // 征收项目代码
        request.put("zspmDm",(""+mxcx_map.get("zspmDm"))); // 征收品目代码
        request.put("skssqq",(""+tv_skqq.getText())); // 所属期起
        request.put("skssqz",(""+tv_skqz.getText())); // 所属期止
        request.put("jsbz1",(""+mxcx_map.get("jsbz1")));
        request.put("yssdl",(""+mxcx_map.get("yssdl"))); // 应税所得率
        request.put("ysx",et_sbsr);
        request.put("sfcdejs","Y");
        request.put("hdjsyj",(""+mxcx_map.get("hdynsjye"))); // 核定计税依据
        request.put("hdynse",(""+mxcx_map.get("hdse"))); // 核定应纳税额
        request.put("wzsyjsyj",(""+mxcx_map.get("wzsyjsyj")));
        request.put("wzsyhdse",(""+mxcx_map.get("wzsyhdse")));
        request.put("rdpzuuid",(""+mxcx_map.get("rdpzuuid")));

        List<String> tags = new ArrayList<String>();
        tags.add("sbGrsdsJsReqVO");
        List<String> values = new ArrayList<String>();
        values.add(XmlUtils.toXml(request));
        InternewPostGet.postXmlRequest(GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm(),getActivity(), tags, values, "D6666",
                "SWZJ.HXZG.SB.GRSDSSEJS", "getJsyj", this,this);
    }

    /**
     * Returns false with a toast when the declared income, with unparseable text counting as 0.00,
     * is at or below sr_he. Only a larger income allows a recalculation.
     */
    private boolean validateIncome(){
        if (Double.parseDouble(toSafeNumber("" + et_sbsr.getText())) <= sr_he ){
            toast("申报收入小于核定收入，不用重新计税");
            return false;
        }
        return true;
    }

    /**
     * Returns the text unchanged when Double.parseDouble accepts it, and "0.00" otherwise. For
     * example, "12.5" stays "12.5" while "" and "abc" become "0.00".
     */
    private String toSafeNumber(String text) {
        try {
            Double.parseDouble(text);
            return text;
        } catch (Exception e) {
            return "0.00";
        }
    }

    /**
     * Loads one system parameter by its csbm and keeps its value from the first returned row in
     * DM_GY_XTCSBM_value.
     */
    private void loadXtcs() {
        String XmlData = "{\"value\":[" +
                " {\"dname\":\"cs_gy_xtcs\",\"param\":[{\"csbm\":[\"A0000001071003148\"]}]}" +
                " ]}";
        DMUtils.queryDictRaw(getActivity(), XmlData, new DMUtils.InitData() {
            @Override
            public void onResult(Object mObject) {
                Map<String, Object> map = (Map<String, Object>) mObject;
                map = JSONUtils.parseMap(JSONUtils.toJson(map));
                ArrayList<Map<String, Object>> mArrayResult = (ArrayList<Map<String, Object>>) map.get("value");
                for (Map<String, Object> mHashMapResult : mArrayResult) {
                    String dname = mHashMapResult.get("dname").toString();
                    ArrayList<Map<String, Object>> Arraydata = (ArrayList<Map<String, Object>>) mHashMapResult.get("data");
                    if (dname.equalsIgnoreCase("cs_gy_xtcs")) {
                        // Rows are appended without clearing, so the first row loaded remains the
                        // one read.
                        dm_gy_xtcsbm.addAll(Arraydata);
                    }
                }
                if(dm_gy_xtcsbm.size()>0){
                    DM_GY_XTCSBM_value=""+dm_gy_xtcsbm.get(0).get("csz");
                }
            }
        });
    }



    /**
     * Recomputes the 10106 rows locally as declared income × sl1. For example, 40000 × 0.03 = 1200
     * for ynse, ybtse and the summary row. Other codes add their existing payable, and the
     * recalculation is marked fresh for the PDF check.
     */
    private void recalcByIncome() {
        t_ybtse = 0.00;
        for (Map<String, Object> m : lvList) {
            for (int b = 0; b < sbxxList.size(); b++) {
                if (("" + m.get("zsxmDm")).equals("" + sbxxList.get(b).get("zsxmDm"))) {
                    if (("" + m.get("zsxmDm")).equals("10106")) {
                        sbxxList.get(b).put("ynse", "" + NumberUtils.multiply2("" + et_sbsr.getText(), "" +sl1));// 应纳税额
                        sbxxList.get(b).put("ybtse", "" + NumberUtils.multiply2("" + et_sbsr.getText(), "" + sl1));// 应补退（应缴）
                        sbxxList.get(b).put("jsyj", "" + et_sbsr.getText());// 计税依据
                        m.put("ybtse", "" + NumberUtils.multiply2("" + et_sbsr.getText(), "" + sl1)); // 应补退税额
                        t_ybtse = NumberUtils.add2(t_ybtse,
                                NumberUtils.multiply2("" + et_sbsr.getText(), sl1));
                    } else {
                        t_ybtse = NumberUtils.add2(t_ybtse, "" + m.get("ybtse"));
                    }
                }
            }
        }
        tv_sbse.setText(NumberUtils.formatTwoDecimals(t_ybtse) + "");
        adapter1.notifyDataSetChanged();
        Isjmje = true;
    }

}

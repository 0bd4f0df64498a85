/*
 * Runs the urban land-use tax declaration screen. It loads the taxpayer's registration data and
 * several code dictionaries, works out the tax period from the period type and the server date,
 * fetches that period's declaration rows, and builds a current-period table, a past-period table
 * and an exemption list. Startup is a series of asynchronous steps: queryFbFlag, the getFb and
 * sfzrdxx callbacks, queryPeriodPermission, switchPeriodType, queryDeclareStatus,
 * applyStatusResult and requestDeclareInfo, whose reply is handled by the int case of callBack.
 * Replies reach callBack with a method-name string, so every request names the case that consumes
 * it. The built tables and form values sit in public static fields, so they outlive this instance
 * and can be read from other classes when the declare button opens the preview fragment.
 */
package com.zaldavan.gxydbs.module.bsfw.cztdsysnssb;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.fjsfsbxj.JmxzBlGyUtils;
import com.zaldavan.gxydbs.module.bsfw.ssjmba.CallItem;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.tools.MyListview;
import com.zaldavan.gxydbs.tools.PopupWindowTool;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zhy.autolayout.AutoLinearLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Implements the three callback interfaces so that InternewPostGet can deliver replies (callBack),
 * errors (callBackError) and the server time (callTime) to this fragment. That is why the
 * postXmlData calls pass this twice.
 */
public class MenuOneBsfu_CztdsysnssbFragment extends BaseFragment
        implements View.OnClickListener,CallBackAddress , CallBackError, CallBackTime {

    /**
     * Filled on every declare click in a fixed order: 0 the tvNsrfl tag, 1 the registration type
     * code, 2 the industry code, 3 the affiliation tag, 4 the id-type tag, 5 the id number, 6 the
     * contact phone, 7 the contact name. It is static, so its contents stay after this fragment is
     * replaced.
     */
    public static List<String> mJbxx = new ArrayList<String>();
    /**
     * mTotalInfo holds five two-decimal strings filled by the int case: 0 ynse, 1 jmse, 2 jze, 3
     * yjse, 4 ybtse. mTotalInfoWq holds four strings for past periods: ynse, jmse, yjse, ybtse.
     * After init creates them, the code only calls set, so their sizes must stay 5 and 4 or the
     * index writes throw.
     */
    public static List<String> mTotalInfo, mTotalInfoWq, mTddeDm, mTddjshow;

    /**
     * Four display strings written on declare: registration type text, industry text, id-type text
     * and id number.
     */
    public static List<String> mjbxxPDFshow = new ArrayList<String>();
    /**
     * mJmszSbShowList gets one entry per non-blank exemption item; a source row can give up to
     * three. It goes into the preview bundle and gates the detail popup. mMuLuList holds the
     * current-period rows whose column layout is built in the int case.
     */
    public static List<List<String>> mJmszSbShowList, mMuLuList;
    /**
     * Past-period rows with seven columns: 0 period start, 1 period end, 2 ynse, 3 jmse, 4 yjse, 5
     * ybtse, 6 ssny. The merge passes match rows on column 0.
     */
    public static List<List<String>> mMuLuListWq = new ArrayList<>();
    /**
     * Parallel to mMuLuListWq, with the same index for the same source row. Every merge removes
     * index j from both lists, so their lengths must stay equal.
     */
    public static List<List<String>> mMuLuListWqPdf = new ArrayList<>();
    public static NsrxxVOBean mNsrxxVOBean;
    /**
     * Taxpayer map taken from the nsrxxVO node of the int reply. Its djzclxDm and sshyDm values
     * trigger name lookups that overwrite the registration type and industry labels.
     */
    public static Map<String, Object> nsrxxVOshow;

    // 1 当期申报  2 往期申报
    public static int sbzt = 1;

    private static final String JMPMMJ = "0.00";
    /**
     * Overwritten for every current row, so after an int reply it holds the last row's jmmj1 as a
     * string, which is "null" when the field is absent.
     */
    public static String mJmmj = JMPMMJ;

    private static final String ZMJ = "0.00";
    /**
     * Running land-area total built by NumberUtils.add2 during the current-row merge.
     * createViewImpl resets it to "0.00"; the int case only adds to it.
     */
    public static String mTotalZmj = ZMJ;

    /**
     * Position picked in the detail popup. The popup lists a single entry, so the value stored
     * there is 0.
     */
    public static int mStatusShow;

    @ViewInject(R.id.fragment_cztdsysnssb_tv_djzclx)
    private TextView tvDjzclx;//登记注册类型
    @ViewInject(R.id.fragment_cztdsysnssb_tv_syhy)
    private TextView tvIndustry;//所属行业
    @ViewInject(R.id.fragment_cztdsysnssb_tv_lxr)
    private EditText etContactName;//联系人
    @ViewInject(R.id.fragment_cztdsysnssb_tv_lxfs)
    private EditText etContactPhone;//联系方式
    @ViewInject(R.id.fragment_cztdsysnssb_tv_sfzjhm)
    private EditText etIdNumber;//证件号码
    @ViewInject(R.id.fragment_cztdsysnssb_tv_lshy)
    private TextView tvAffiliation;//隶属关系
    @ViewInject(R.id.fragment_cztdsysnssb_tv_sfzjlx)
    private TextView tvIdType;//证件类型
    @ViewInject(R.id.fragment_cztdsysnssb_btn_sb)
    private Button btnDeclare;//申报
    @ViewInject(R.id.fragment_cztdsysnssb_iv_show)
    private ImageView ivShowDetail;//详细信息
    @ViewInject(R.id.fragment_cztdsysnssb_mlv_total_wangqi)
    private MyListview mlvTotalWq;//往期申报统计信息
    @ViewInject(R.id.fragment_cztdsysnssb_al_dq_show)
    private AutoLinearLayout llCurrentShow;//当期申报展开图标
    @ViewInject(R.id.fragment_cztdsysnssb_mlv_sbb_wq)
    private MyListview mlvSbbWq;//往期申报信息
    @ViewInject(R.id.fragment_cztdsysnssb_al_wq_show)
    private LinearLayout llWqShow;//往期申报展开
    @ViewInject(R.id.fragment_cztdsysnssb_al_total_show_wq)
    private LinearLayout llTotalShowWq;//往期申报统计信息
    @ViewInject(R.id.fragment_cztdsysnssb_tv_sfsyzzsxgmnsrjzzc)
    private TextView tvTaxPrefFlag;//是否适用增值税小规模纳税人减征政策
    @ViewInject(R.id.fragment_cztdsysnssb_tv_sfsyzzsxgmnsrjzzcqqsj)
    private TextView tvPrefStart;//是否适用增值税小规模纳税人减征政策起始时间
    @ViewInject(R.id.fragment_cztdsysnssb_tv_sfsyzzsxgmnsrjzzczzsj)
    private TextView tvPrefEnd;//是否适用增值税小规模纳税人减征政策终止时间
    @ViewInject(R.id.fragment_cztdsysnssb_tv_jmsdm)
    private TextView tvJmsdm;//减免税代码
    @ViewInject(R.id.fragment_cztdsysnssb_tv_jzbl)
    private TextView tvReliefRate;//减征比例
    @ViewInject(R.id.fragment_cztdsysnssb_et_tdsybh)
    private EditText etLandUseNo;//土地使用编号
    @ViewInject(R.id.ll_sfsb_sblx)
    private LinearLayout llSbType;//申报的类型（当前申报还是往期申报）
    @ViewInject(R.id.ll_dqsb)
    private LinearLayout llCurrentTab;//当期申报布局
    @ViewInject(R.id.ll_wqsb)
    private LinearLayout llWqTab;//往期申报布局
    @ViewInject(R.id.tv_dqsb)
    private TextView tvCurrentTab;//当期申报
    @ViewInject(R.id.tv_wqsb)
    private TextView tvWqTab;//往期申报内容
    @ViewInject(R.id.ll_wq_sbxx)
    private LinearLayout llWqSbxx;//往期申报信息
    //合计表数据
    //当期
    private CztdsysnssbTotalAdapter totalAdapter;//合计表适配器
    /**
     * Current-period sums, accumulated as doubles from string fields with NumberUtils.addUnchecked
     * and written to mTotalInfo as two-decimal strings. The int case zeroes them first so a repeat
     * reply does not add onto the previous totals.
     */
    private double sumYnse,//合计应纳税额
            sumJmse, //合计减免税额
            sumJze, //合计减征额
            sumYjse, //合计已缴税额
            sumYbtse;//合计应补退税额
    /**
     * Row index to checked flag, shared by reference with muluAdapter. The int case sets row 0 to
     * false and every later row to true.
     */
    private HashMap<Integer, Boolean> checkedCurrent;
    private CztdsysnssbMuLuAdapter muluAdapter;
    private ImageView helpIcon;
    private PopupWindowTool popupTool;
    private List<String> sfzjlxTexts;
    private List<String> lsgxTexts;
    private List<String> tddjCodes;
    private CztdsysnssbMuLuWqAdapter muluWqAdapter;
    /**
     * Same scheme for muluWqAdapter. The int case clears it before refilling, so indexes left from
     * an earlier longer reply do not remain.
     */
    private Map<Integer, Boolean> checkedWq;
    //往期(无下拉)
    private CztdsysnssbTotalAdapter totalWqAdapter;
    /**
     * Past-period sums, zeroed at the start of each int reply and formatted into mTotalInfoWq
     * indexes 0 to 3.
     */
    private double sumWqYnse,//合计应纳税额
            sumWqJmse, //合计减免税额
            sumWqYjse, //合计已缴税额
            sumWqYbtse;//合计补退税额
    // 基础数据
    private List<SfzsbTotalBean> sfzsbTotalList;

    private Context context;

    private int periodType;//税款所属期类型 0 月报  1 季报  2 年报  3 半年报

    @ViewInject(R.id.fragment_cztdsysnssb_sc)
    private ScrollView scrollView;//整体滚动布局
    @ViewInject(R.id.tv_sfsb_skqq)
    private TextView tvPeriodStart;//税款所属时期起
    @ViewInject(R.id.tv_sfsb_skqz)
    private TextView tvPeriodEnd;//税款所属时期终
    @ViewInject(R.id.tv_sfsb_sbrq)
    private TextView tvDeclareDate;//申报日期

    //系统数据
    private GlobalVar globalVar = GlobalVar.getInstance();

    //底部tab
    @ViewInject(R.id.ll_sfsb_Month)
    private LinearLayout llMonth;//月报
    @ViewInject(R.id.tv_sfsb_Month)
    private TextView tvMonth;
    @ViewInject(R.id.ll_sfsb_season)
    private LinearLayout llSeason;//季报
    @ViewInject(R.id.tv_sfsb_season)
    private TextView tvSeason;
    @ViewInject(R.id.ll_sfsb_year)
    private LinearLayout llYear;//年报
    @ViewInject(R.id.tv_sfsb_year)
    private TextView tvYear;
    @ViewInject(R.id.ll_sfsb_other)
    private LinearLayout llOther;//其他
    @ViewInject(R.id.tv_sfsb_other)
    private TextView tvOther;
    /**
     * 当期申报合计表
     */
    @ViewInject(R.id.fragment_cztdsysnssb_al_total_show)
    private AutoLinearLayout alTotalShow;
    /**
     * 当期申报合计表
     */
    @ViewInject(R.id.fragment_cztdsysnssb_mlv_total)
    private MyListview mlvTotal;
    /**
     * 纳税人分类
     */
    @ViewInject(R.id.fragment_cztdsysnssb_tv_nsrfl)
    private TextView tvNsrfl;
    /**
     * 详细信息列表
     */
    @ViewInject(R.id.fragment_cztdsysnssb_mlv_sbb)
    private MyListview mlvMulu;

    @ViewInject(R.id.fragment_cztdsysnssb_al_sbb)
    private AutoLinearLayout alSbb;

    public static List<String> mLxfs = new ArrayList<String>();
    /**
     * Starts as the device date from DateUtils.getToday and is replaced whenever callTime runs. It
     * is the base date for applyPeriodRange and querySfzrdInfo.
     */
    private String serverDate = DateUtils.getToday();

    Set<String> dmCodeSet = new HashSet<String>();


    private int fetchCount = 0;

    /**
     * Land-parcel rows from the zdxxGrid node of the int reply. They are matched by syuuid to fill
     * land number, plot number and area into the current, past-PDF and exemption rows.
     */
    public static List<Map<String, Object>> zdxxGridlb = new ArrayList<Map<String, Object>>();
    /**
     * Preference fields collected on declare under the keys sfjz, qssj, zzsj, jmsdm, jmsdms, jzbl,
     * sybh and swsxDm. It is static and onDestroy clears it.
     */
    public static Map<String, Object> phyhMap = new HashMap<String, Object>();

    /**
     * The list muluAdapter was built with. It is a six-column copy of mMuLuList columns 0, 7, 8,
     * 9, 10 and 11, rebuilt at the end of every int reply.
     */
    private List<List<String>> muluAdapterRows = new ArrayList<>();

    /**
     * 1 means the list is expanded and 2 means it is collapsed. Each click on the matching header
     * flips the value, but only while the list has rows.
     */
    private int currentExpanded = 1;
    private int wqExpanded = 1;

    /**
     * Source maps from the current and past replies whose jmse parses above zero. The
     * exemption-entry loop reads them.
     */
    private List<Map<String, Object>> exemptionRows = new ArrayList<Map<String, Object>>();
    /**
     * Option lists for the pick dialogs. sfzjlxList and lsgxList are replaced by the data array
     * from the totalSfzjlx and totalLsgx replies. nsrflList gets its two fixed entries in init.
     */
    List<Map<String, Object>> sfzjlxList = new ArrayList<>();//身份证件类型
    List<Map<String, Object>> lsgxList = new ArrayList<>();//隶属关系
    //纳税人分类
    List<Map<String, Object>> nsrflList = new ArrayList<>();

    private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();

    private List<Map<String, Object>> pendingRows = new ArrayList<Map<String, Object>>();

    /**
     * Starts as "X". The jmsdm click compares it, together with preferenceFlag, against "Y" to
     * decide whether an already filled code is locked.
     */
    private String exemptionFlag = "X";
    /**
     * "Y" or "N", decided in applyStatusResult. The int case computes a non-zero jze only while it
     * is "Y".
     */
    private String preferenceFlag = "Y";
    /**
     * Set from the swsxDm of the preference map when one is present, and sent in phyhMap on
     * declare.
     */
    private String swsxDm = "";
    private int declareCount = 0;
    private List<Map<String, Object>> historyRows = new ArrayList<Map<String, Object>>();
    private String extraTextA = "";
    private String extraTextB = "";

    /**
     * Both lists are filled by loadExemptionDicts. phJmpzbList feeds the code dialog, keyed by
     * SSJMXZ_DM and shown through the SSJMXZ_MC written by the translation step. ssjmxzFdeList is
     * searched by findExemptionRate for JMFD. Both are empty until the reply arrives, which the
     * jmsdm click checks.
     */
    private List<Map<String, Object>> phJmpzbList = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> ssjmxzFdeList = new ArrayList<Map<String, Object>>();
    private int spareCount = 0;
    /**
     * Date ranges from the mxs.mx node of the status reply. A current row whose ssny falls inside
     * any range gets a reduction factor of 0 instead of 0.5.
     */
    private List<Map<String, Object>> rangeList = new ArrayList<Map<String, Object>>();

    /**
     * Builds the screen, resets the static state this screen owns, starts the dictionary loads and
     * begins the startup sequence. It returns the view while the replies are still pending.
     */
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_menuone_bsfw_cztdsyssb, null);
        context = getActivity();
        // xUtils fills the @ViewInject fields here, so any view access before this line would hit
        // null fields.
        ViewUtils.inject(this, v);
        // sbzt is static and may still hold 2 from an earlier visit, so it is reset to select the
        // current-period tab.
        sbzt = 1;
        llCurrentTab.setVisibility(View.VISIBLE);
        llWqTab.setVisibility(View.VISIBLE);
        llWqShow.setOnClickListener(this);
        tvOther.setText("半年报");
        llSbType.setVisibility(View.GONE);
        btnDeclare.setOnClickListener(this);
        ivShowDetail.setOnClickListener(this);
        llCurrentShow.setOnClickListener(this);
        scrollView.smoothScrollTo(0, 0);
        // Shows the device date, because no server time has arrived yet at this point.
        tvDeclareDate.setText(serverDate);
        mTotalZmj = ZMJ;
        // Two empty placeholders, because validateDeclaration writes index 0 (name) and index 1
        // (phone) with set, which throws on an empty list.
        mLxfs.clear();
        mLxfs.add("");
        mLxfs.add("");
        //判断登录账号类型
        if (GlobalVar.isZrr()) {
            tvNsrfl.setText("个人");
            tvNsrfl.setTag("0");
        } else {
            tvNsrfl.setText("单位");
            tvNsrfl.setTag("1");
        }
        // Starts the exemption dictionary loads early, so phJmpzbList and ssjmxzFdeList are
        // usually ready before the user taps the code field.
        loadExemptionDicts();
        init();
        // The progress dialog opened here is dismissed at the start of the int case, once the
        // first declaration reply arrives.
        AnimDialogHelper.alertProgressMessage(mActivity);

        //城镇土地使用税 土地等级DM_DJ_TDDJ
        InternewPostGet.loadDmDataWithList(context, "TDDJ_DM", "DM_DJ_TDDJ", "", this, "tddjshow");
        //单位隶属关系DM_GY_DWLSGX
        InternewPostGet.loadDmDataWithList(context, "DWLSGX_DM", "dm_gy_dwlsgx", "", this, "totalLsgx");
        //证件类型
        InternewPostGet.loadDmDataWithList(context, "SFZJLX_DM", "DM_GY_SFZJLX", "", this, "totalSfzjlx");


        // First link of the startup sequence. Its getFb reply either continues with querySfzrdInfo
        // or closes the activity.
        queryFbFlag();
        return v;
    }

    /**
     * Sets up the fixed pick options, the empty static lists, the totals lists with zero
     * placeholders and the adapters, then asks for display names of the registration codes. It
     * must run after view injection because it sets adapters on injected list views.
     */
    public void init() {
        Map<String, Object> map0 = new HashMap<>();
        map0.put("code", "0");
        map0.put("text", "个人");
        nsrflList.add(map0);
        Map<String, Object> map1 = new HashMap<>();
        map1.put("code", "1");
        map1.put("text", "单位");
        nsrflList.add(map1);

        // 帮助按钮监听
        initHelpIcon();

        // These static lists are replaced with new instances on each screen creation, so data left
        // from a previous screen is dropped.
        mTddjshow = new ArrayList<>();
        sfzjlxTexts = new ArrayList<>();
        lsgxTexts = new ArrayList<>();
        mJmszSbShowList = new ArrayList<>();
        mTddeDm = new ArrayList<>();
        setTitle("城镇土地使用税申报表");
        //当期申报合计表
        mTotalInfo = new ArrayList<String>();
        mTotalInfo.add("0.00");
        mTotalInfo.add("0.00");
        mTotalInfo.add("0.00");
        mTotalInfo.add("0.00");
        mTotalInfo.add("0.00");
        //往期
        mTotalInfoWq = new ArrayList<String>();
        mTotalInfoWq.add("0.00");
        mTotalInfoWq.add("0.00");
        mTotalInfoWq.add("0.00");
        mTotalInfoWq.add("0.00");
        // The adapters keep the list references they are given. Later code updates the same lists
        // in place and calls notifyDataSetChanged, so swapping in a new list object would leave an
        // adapter showing stale data.
        totalAdapter = new CztdsysnssbTotalAdapter(context, mTotalInfo);
        totalWqAdapter = new CztdsysnssbTotalAdapter(context, mTotalInfoWq);
        mlvTotal.setAdapter(totalAdapter);
        mMuLuList = new ArrayList<>();
        checkedCurrent = new HashMap<Integer, Boolean>();
        mMuLuListWq = new ArrayList<>();
        mMuLuListWqPdf = new ArrayList<>();
        checkedWq = new HashMap<Integer, Boolean>();
        // muluAdapter gets muluAdapterRows, the six-column copy, not mMuLuList itself.
        muluAdapter = new CztdsysnssbMuLuAdapter(context, muluAdapterRows, checkedCurrent);
        muluWqAdapter = new CztdsysnssbMuLuWqAdapter(context, mMuLuListWq, checkedWq);
        mlvMulu.setAdapter(muluAdapter);
        mlvTotalWq.setAdapter(totalWqAdapter);
        mlvSbbWq.setAdapter(muluWqAdapter);

        initFocusListener();

        // 纳税人基础信息
        List<Map<String, Object>> listDm = new ArrayList<>();
        Map<String, Object> param = new HashMap<>();
        Nsrdjxx nsrdjxx2 = GlobalVar.getInstance().getNsrdjxx();
        param.put("dwlsgxDm", nsrdjxx2.getDwlsgxDm());
        param.put("djzclxDm", nsrdjxx2.getDjzclxDm());
        param.put("hyDm", nsrdjxx2.getHyDm());
        param.put("fddbrsfzjlxDm", nsrdjxx2.getFddbrsfzjlxDm());
        listDm.add(param);
        fillDmLabels(listDm);
    }

    /**
     * When the land-use number field loses focus with text in it, the declaration rows are fetched
     * again with that number as the sybh1 filter. An empty field triggers no request.
     */
    private void initFocusListener() {
        etLandUseNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!TextUtils.isEmpty(etLandUseNo.getText().toString())) {
                        requestDeclareInfo(tvPeriodStart.getText().toString(),
                                tvPeriodEnd.getText().toString(), etLandUseNo.getText().toString());
                    }
                }
            }
        });
    }

    /**
     * The four arrays are read position by position. Entry i pairs dictionary codeTypes[i] and key
     * targetCodeFields[i] with input field codeFields[i] and output field outNameFields[i]. For
     * example, position 0 turns dwlsgxDm into dwlsgxMc. On failure onFail does nothing and the
     * labels stay blank.
     */
    private void fillDmLabels(final List<Map<String, Object>> hclInfo) {
        String[] codeTypes = new String[] {
                "DM_GY_DWLSGX", "dm_dj_djzclx", "dm_gy_hy", "dm_gy_sfzjlx",
        };
        String[] codeFields = new String[] {
                "dwlsgxDm", "djzclxDm", "hyDm", "fddbrsfzjlxDm",
        };
        String[] targetCodeFields = new String[] {
                "dwlsgx_Dm", "djzclx_dm", "hy_dm", "SFZJLX_DM",
        };
        String[] outNameFields = new String[] {
                "dwlsgxMc", "djzclxMc", "hyMc", "fddbrsfzjlxMc",
        };
        DMUtils.translateDictFields(mActivity, codeTypes, codeFields, targetCodeFields, outNameFields, hclInfo, new DMUtils.OnDmFinishListener() {
            @Override
            public void onFail(RemoteServiceInvokeError error, String errorMessage) {
            }

            @Override
            public void onFinish(Map<String, Object> value) {
                // Guards the get(0) below; an empty input list leaves the labels untouched.
                if (hclInfo == null || hclInfo.size() <= 0) {
                    return;
                }
                Map<String, Object> map = hclInfo.get(0);
                // A missing name shows as an empty string rather than the text "null".
                tvDjzclx.setText(map.get("djzclxMc") == null ? "" : "" + map.get("djzclxMc"));
                tvAffiliation.setText(map.get("dwlsgxMc") == null ? "" : "" + map.get("dwlsgxMc"));
                tvIndustry.setText(map.get("hyMc") == null ? "" : "" + map.get("hyMc"));
                tvIdType.setText(map.get("fddbrsfzjlxMc") == null ? "" : "" + map.get("fddbrsfzjlxMc"));
            }
        });
    }

    /**
     * Clears the preference and land-number fields, then asks the service about the taxpayer's
     * status for the period shown. The reply goes to applyStatusResult, which ends by requesting
     * the declaration rows.
     */
    private void queryDeclareStatus() {
        // This also empties the land-use number, so the requestDeclareInfo that follows sends no
        // sybh1 filter.
        clearFormFields();

        Map<String, Object> params = new HashMap<>();
        // The s parameter is a tag-delimited string built by concatenation from the taxpayer id,
        // archive number, name and the period start and end now on screen.
        params.put("s", "<shxyDm>" + GlobalVar.getInstance().getNsrdjxx().getNsrsbh()
                + "</shxyDm><ssdabh>"
                + GlobalVar.getInstance().getNsrdjxx().getSsdabh()
                + "</ssdabh><nsrmc>"
                + GlobalVar.getInstance().getNsrdjxx().getNsrmc()
                + "</nsrmc><ssqq>"
                + tvPeriodStart.getText().toString() + "</ssqq>"
                + "<ssqz>" + tvPeriodEnd.getText().toString() + "</ssqz>");

        params.put("tranId", "DZSWJ.ZHGLXT.ZXBS.QUERYZTNSRRDZGSJ");

        // Errors go to the base handler's default behaviour. Only a successful result continues to
        // applyStatusResult.
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                applyStatusResult(result);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                super.handleError(error, message);
            }
        });
    }

    /**
     * Decides whether the preference applies and at what rate, fills the preference fields, then
     * requests the declaration rows. ybnsrrdsj is compared with diff, the month count DateUtils
     * gives for the period. Equal means N; 0 means Y with rate 0; anything else means Y with a
     * prorated rate. For diff 3 and ybnsrrdsj 1, the rate is (3-1)/3, divided to two places, about
     * 0.67.
     */
    private void applyStatusResult(Object result) {
        Map<String, Object> info = (Map<String, Object>) result;
        rangeList = JSONUtils.getListValue((Map<String, Object>) info.get("mxs"), "mx");
        // Integer.valueOf throws if ybnsrrdsj is missing or not a whole number, so the rest of
        // this method, including the row request, does not run.
        int ybnsrrdsj = Integer.valueOf((String) info.get("ybnsrrdsj"));
        Date startDate = DateUtils.parseDate(tvPeriodStart.getText().toString());
        Date endDate = DateUtils.parseDate(tvPeriodEnd.getText().toString());
        int diff = WdsbUtils.monthsBetween(startDate, endDate);
        String rate = "0";
        String hint = "";
        if (ybnsrrdsj == diff) {
            preferenceFlag = "N";
        } else if (ybnsrrdsj == 0) {
            preferenceFlag = "Y";
        } else {
            preferenceFlag = "Y";
            hint = "该申报属期内同时存在一般纳税人和小规模纳税人资格，系统已经按规则进行折算";
            rate = NumberUtils.formatTwoDecimals(NumberUtils.divide2(diff - ybnsrrdsj, diff, 2));
        }

        // A period that ends before 2019-01-01 loses the preference whatever the proration gave.
        // The flag is set to N and the rate to 0, so the next block takes its 否 branch.
        if (preferenceFlag.equalsIgnoreCase("Y")) {
            Date prefMonth = DateUtils.parseDate("2019-01-01");
            if (DateUtils.parseDate(tvPeriodEnd.getText().toString()).getTime() < prefMonth.getTime()) {
                toast("您申报的属期小于2019年1月1日，您不享受普惠减免。");
                tvTaxPrefFlag.setText("否");
                tvTaxPrefFlag.setTag("X");
                preferenceFlag = "N";
                rate = "0";
            } else if (!hint.isEmpty()) {
                toast(hint);
            }
        }

        if (preferenceFlag.equalsIgnoreCase("Y")) {
            tvTaxPrefFlag.setText("是");
            tvTaxPrefFlag.setTag("Y");
            // With the preference on, its start and end default to the whole tax period. The date
            // pickers can narrow them later.
            tvPrefStart.setText(tvPeriodStart.getText().toString());
            tvPrefEnd.setText(tvPeriodEnd.getText().toString());
            java.util.Map<String, Object> zsxmMap = JmxzBlGyUtils.getInstance().buildZsxmSwsxMap(mActivity, "10112", tvPeriodStart.getText().toString(), tvPeriodEnd.getText().toString(), GlobalVar.getInstance().getNsrdjxx().getZgswjDm());
            // The service rate phjzbl is used only when proration produced no positive rate. A
            // prorated rate of 0.67 is kept even if phjzbl is larger.
            if (Double.valueOf(rate) <= 0 && zsxmMap.get("phjzbl") != null && Double.valueOf(WdsbUtils.toAmountString((Object)zsxmMap.get("phjzbl"))) > 0) {
                rate = WdsbUtils.toAmountString((Object) zsxmMap.get("phjzbl"));
            }
            if (Double.valueOf(rate) > 0) {
                // The displayed rate is a whole percentage: everything after the decimal point is
                // dropped. For example, 0.5 becomes 50.0 and then shows as 50.
                String percent = WdsbUtils.formatAmount((Object) ("" + Double.valueOf(rate) * 100));
                if (percent.contains(".")) {
                    tvReliefRate.setText(percent.substring(0, percent.indexOf(".")));
                } else {
                    tvReliefRate.setText(percent);
                }

                // The code and caption are filled only when ssjmxzDm is non-empty, so the field
                // keeps the blank left by clearFormFields otherwise.
                if (!WdsbUtils.toNonNullString((Object) zsxmMap.get("ssjmxzDm")).isEmpty()) {
                    tvJmsdm.setTag(WdsbUtils.toNonNullString((Object) zsxmMap.get("ssjmxzDm")));
                    tvJmsdm.setText(WdsbUtils.toNonNullString((Object) zsxmMap.get("caption")));
                }
                if (!WdsbUtils.toNonNullString((Object) zsxmMap.get("swsxDm")).isEmpty()) {
                    swsxDm = "" + zsxmMap.get("swsxDm");
                }
            } else {
                tvTaxPrefFlag.setText("否");
                tvTaxPrefFlag.setTag("X");
                preferenceFlag = "N";
            }
        } else {
            tvTaxPrefFlag.setText("否");
            tvTaxPrefFlag.setTag("X");
        }
        // Runs on every path that reaches this point, so a status reply always leads to a fresh
        // row request.
        requestDeclareInfo(tvPeriodStart.getText().toString(), tvPeriodEnd.getText().toString(), etLandUseNo.getText().toString());
    }

    /**
     * Loads the exemption parameter tables into the JmxzBlGyUtils singleton and into this
     * fragment. It then makes two follow-up requests from the phJmpzbList codes: a filtered table
     * fetch, and a name translation that writes SSJMXZ_MC into each phJmpzbList map for the code
     * dialog.
     */
    private void loadExemptionDicts() {
        JmxzBlGyUtils.getInstance().loadSwjgCodes(mActivity);
        String[] params = {"CS_GY_SSJMXZJMFDEDSLGX", "cs_sb_phjmpzb"};
        DMUtils.queryDictsByNames(mActivity, params, new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object result) {
                java.util.Map<String, Object> map = (java.util.Map<String, Object>) result;
                JmxzBlGyUtils.getInstance().setJmfdList((java.util.List<java.util.Map<String, Object>>) map.get("CS_GY_SSJMXZJMFDEDSLGX"));
                JmxzBlGyUtils.getInstance().setSwjgList((java.util.List<java.util.Map<String, Object>>) map.get("cs_sb_phjmpzb"));
                phJmpzbList = (java.util.List<java.util.Map<String, Object>>) map.get("cs_sb_phjmpzb");
                ssjmxzFdeList = (java.util.List<java.util.Map<String, Object>>) map.get("CS_GY_SSJMXZJMFDEDSLGX");
                // Collects every SSJMXZ_DM in phJmpzbList as the filter values for the
                // CS_YH_SWSXJMXZDZB lookup.
                List<String> list = new ArrayList<>();
                for (java.util.Map<String, Object> item : phJmpzbList) {
                    list.add("" + item.get("SSJMXZ_DM"));
                }
                DMUtils.queryDictListWithParams(mActivity, "CS_YH_SWSXJMXZDZB", "ssjmxz_dm", list, new CallbackWithObjectHandler() {
                    @Override
                    public void onCallback(Object result) {
                        JmxzBlGyUtils.getInstance().setSsjmxzList((java.util.List<java.util.Map<String, Object>>) result);
                    }
                });
                String[] codeTypes = new String[]{"DM_GY_SSJMXZ"};
                String[] codeFields = new String[]{"SSJMXZ_DM"};
                String[] targetCodeFields = new String[]{"SSJMXZ_DM"};
                String[] outNameFields = new String[]{"SSJMXZ_MC"};
                // The listener is empty because the translation writes the names into the
                // phJmpzbList maps, which the code dialog reads directly.
                DMUtils.translateDictFields(mActivity, codeTypes, codeFields, targetCodeFields, outNameFields, phJmpzbList, new DMUtils.OnDmFinishListener() {
                    @Override
                    public void onFail(RemoteServiceInvokeError error, String errorMessage) {
                    }

                    @Override
                    public void onFinish(java.util.Map<String, Object> value) {
                    }
                });
            }
        });
    }

    /**
     * Blanks the land number and every preference field, and resets the tags to "". After this,
     * getTag on tvTaxPrefFlag and tvJmsdm returns a string rather than null.
     */
    private void clearFormFields() {
        etLandUseNo.setText("");
        tvTaxPrefFlag.setText("");
        tvTaxPrefFlag.setTag("");
        tvPrefStart.setText("");
        tvPrefEnd.setText("");
        tvJmsdm.setText("");
        tvJmsdm.setTag("");
        tvReliefRate.setText("");
    }

    /**
     * Asks whether the taxpayer has a relation of the fixed category 000000000029. The reply's
     * flag decides in the getFb case whether this screen continues. A natural-person login uses
     * the user's djxh; any other login uses the registration's djxh.
     */
    private void queryFbFlag() {
        java.util.Map<String, Object> requestParams = new java.util.HashMap<>();
        List<String> paramName = new ArrayList<>();
        paramName.add("djxh");
        paramName.add("lbDm");
        List<String> paramValue = new ArrayList<>();
        if (GlobalVar.getInstance().isZrr()) {
            paramValue.add(GlobalVar.getInstance().getCurrentUser().getDjxh());
        } else {
            paramValue.add(GlobalVar.getInstance().getNsrdjxx().getDjxh());
        }
        paramValue.add("000000000029");
        InternewPostGet.postXmlData(context, paramName, paramValue, "D6666", "SWZJ.HXZG.DJ.QUERYDJHGLGLBYDJXHS", "getFb", this, this);
    }

    /**
     * Requests the levy determination for item 10112 over the period before serverDate, using the
     * current periodType; at startup periodType still holds its default of 0. Its sfzrdxx reply
     * only moves on to queryPeriodPermission.
     */
    private void querySfzrdInfo() {
        java.util.Map<String, Object> requestParams = new java.util.HashMap<>();
        List<String> paramName = new ArrayList<>();
        paramName.add("djxh");
        paramName.add("zsxmDm");
        paramName.add("skssqq");
        paramName.add("skssqz");
        List<String> paramValue = new ArrayList<>();
        if (GlobalVar.getInstance().isZrr()) {
            paramValue.add(GlobalVar.getInstance().getCurrentUser().getDjxh());
        } else {
            paramValue.add(GlobalVar.getInstance().getNsrdjxx().getDjxh());
        }
        paramValue.add("10112");
        // serverDate is shifted by -1 through DateUtils.addDate with field argument 2 before the
        // range is taken, the same shift applyPeriodRange uses for periodType 0.
        String[] range = DateUtils.getQuarterRange(DateUtils.addDate(serverDate, 2, -1), periodType);
        paramValue.add(range[0]);
        paramValue.add(range[1]);
        InternewPostGet.postXmlData(context, paramName, paramValue, "D6666", "SWZJ.HXZG.RD.CXSFZRDXX", "sfzrdxx", this, this);

    }

    /**
     * Asks which filing interval applies to item 10112 for this tax office, then selects the
     * matching tab and period type. That selection fetches the period's declaration status.
     */
    private void queryPeriodPermission() {
        java.util.Map<String, Object> params = new java.util.HashMap<>();
        params.put("zsxm", "10112");
        params.put("nsrlx", "0");
        params.put("zspm", "");
        if (GlobalVar.getInstance().isZrr()) {
            params.put("swjgDm", "");
        } else {
            params.put("swjgDm", GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm());
        }
        params.put("UtilType", "getCztdsyssbdnsqx");
        RemoteServiceInvoker.invokeService("D1076", params, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object result) {
                java.util.Map<String, Object> map = (java.util.Map<String, Object>) result;
                // A null result ends the sequence here: no period is chosen and no declaration
                // rows are fetched.
                if (map == null) {
                    return;
                } else {
                    java.util.Map<String, Object> valueMap = new java.util.HashMap<>();
                    // If value is not a map, the cast throws. The period is then derived from
                    // serverDate with the current periodType and the status query runs anyway, so
                    // the screen still loads.
                    try {
                        valueMap = (java.util.Map<String, Object>) map.get("value");
                    } catch (Exception e) {
                        applyPeriodRange(serverDate);
                        AnimDialogHelper.alertProgressMessage(mActivity);
                        queryDeclareStatus();
                        return;
                    }
                    // NSQX_DM 06 selects periodType 0, 08 selects 1 and 10 selects 2. Any other
                    // value, including a missing one that turns into "null", falls through to 3.
                    // Each branch highlights its tab and greys the others before calling
                    // switchPeriodType.
                    if (("" + valueMap.get("NSQX_DM")).equals("06")) {
                        Drawable drawable = mActivity.getResources()
                                .getDrawable(R.drawable.radius_bg_left);// 图片是自己要画的shape
                        //圆角矩形 圆角  颜色
                        llMonth.setBackgroundDrawable(drawable);
                        tvMonth.setTextColor(getResources().getColor(R.color.T6));
                        llSeason.setBackgroundColor(getResources().getColor(R.color.transparent));
                        llOther.setBackgroundColor(getResources().getColor(R.color.transparent));
                        llYear.setBackgroundColor(getResources().getColor(R.color.transparent));
                        tvSeason.setTextColor(getResources().getColor(R.color.T2));
                        tvYear.setTextColor(getResources().getColor(R.color.T2));
                        tvOther.setTextColor(getResources().getColor(R.color.T2));
                        switchPeriodType(0);
                    } else if (("" + valueMap.get("NSQX_DM")).equals("08")) {
                        llSeason.setBackgroundColor(getResources().getColor(R.color.B1));
                        tvSeason.setTextColor(getResources().getColor(R.color.T6));
                        llMonth.setBackgroundColor(getResources().getColor(R.color.transparent));
                        llOther.setBackgroundColor(getResources().getColor(R.color.transparent));
                        llYear.setBackgroundColor(getResources().getColor(R.color.transparent));
                        tvMonth.setTextColor(getResources().getColor(R.color.T2));
                        tvYear.setTextColor(getResources().getColor(R.color.T2));
                        tvOther.setTextColor(getResources().getColor(R.color.T2));
                        switchPeriodType(1);
                    } else if (("" + valueMap.get("NSQX_DM")).equals("10")) {
                        llYear.setBackgroundColor(getResources().getColor(R.color.B1));
                        tvYear.setTextColor(getResources().getColor(R.color.T6));
                        llMonth.setBackgroundColor(getResources().getColor(R.color.transparent));
                        llOther.setBackgroundColor(getResources().getColor(R.color.transparent));
                        llSeason.setBackgroundColor(getResources().getColor(R.color.transparent));
                        tvMonth.setTextColor(getResources().getColor(R.color.T2));
                        tvSeason.setTextColor(getResources().getColor(R.color.T2));
                        tvOther.setTextColor(getResources().getColor(R.color.T2));
                        switchPeriodType(2);
                    } else {
                        Drawable drawable = mActivity.getResources()
                                .getDrawable(R.drawable.radius_bg_right);// 图片是自己要画的shape
                        //圆角矩形 圆角  颜色
                        llOther.setBackgroundDrawable(drawable);
                        tvOther.setTextColor(getResources().getColor(R.color.T6));
                        llMonth.setBackgroundColor(getResources().getColor(R.color.transparent));
                        llYear.setBackgroundColor(getResources().getColor(R.color.transparent));
                        llSeason.setBackgroundColor(getResources().getColor(R.color.transparent));
                        tvMonth.setTextColor(getResources().getColor(R.color.T2));
                        tvSeason.setTextColor(getResources().getColor(R.color.T2));
                        tvYear.setTextColor(getResources().getColor(R.color.T2));
                        switchPeriodType(3);
                    }
                }
            }
        });
    }

    /**
     * 按申报期限类型计算上一所属期的起止日期
     */
    private void applyPeriodRange(String date) {
        // The offsets -1, -3, -12 and -6 match the month, quarter, year and half-year lengths in
        // periodType's legend. For periodType 1 the date goes back three units and getQuarterRange
        // returns that period's start and end. Any other periodType leaves both fields unchanged.
        if (periodType == 0) {
            String[] range = DateUtils.getQuarterRange(DateUtils.addDate(date, 2, -1), periodType);
            tvPeriodStart.setText(range[0]);
            tvPeriodEnd.setText(range[1]);
        } else if (periodType == 1) {
            String[] range = DateUtils.getQuarterRange(DateUtils.addDate(date, 2, -3), periodType);
            tvPeriodStart.setText(range[0]);
            tvPeriodEnd.setText(range[1]);
        } else if (periodType == 2) {
            //year
            String[] range = DateUtils.getQuarterRange(DateUtils.addDate(date, 2, -12), periodType);
            tvPeriodStart.setText(range[0]);
            tvPeriodEnd.setText(range[1]);
        } else if (periodType == 3) {
            //半年
            String[] range = DateUtils.getQuarterRange(DateUtils.addDate(date, 2, -6), periodType);
            tvPeriodStart.setText(range[0]);
            tvPeriodEnd.setText(range[1]);
        }
    }

    /**
     * xUtils binds the listed resource ids to this method through the annotation. The views given
     * setOnClickListener in createViewImpl reach it as well, so the switch below covers both
     * routes.
     */
    @OnClick({2131299677, 2131300168, 2131300007, 2131300012, 2131300014, 2131300010, 2131303408, 2131298633,
            2131298630, 2131298638, 2131298634, 2131298635, 2131298636, 2131298628})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Switches to the current-period view: sbzt becomes 1, the current totals and rows are
            // shown and the past-period panels are hidden. validateDeclaration reads sbzt to pick
            // which list to check.
            case R.id.ll_dqsb: {
                scrollView.smoothScrollTo(0, 0);
                sbzt = 1;
                llWqTab.setBackgroundColor(getResources().getColor(R.color.transparent));
                llCurrentTab.setBackgroundDrawable(mActivity.getResources()
                        .getDrawable(R.drawable.radius_bg_left));// 图片是自己要画的shape
                llMonth.setBackgroundColor(getResources().getColor(R.color.transparent));
                tvCurrentTab.setTextColor(getResources().getColor(R.color.T6));
                tvWqTab.setTextColor(getResources().getColor(R.color.T2));
                llTotalShowWq.setVisibility(View.GONE);
                llWqSbxx.setVisibility(View.GONE);
                alTotalShow.setVisibility(View.VISIBLE);
                alSbb.setVisibility(View.VISIBLE);
            }
            break;
            // Switches to the past-period view with sbzt set to 2. It hides the current panels and
            // shows both past panels, even if a past list was collapsed before.
            case R.id.ll_wqsb: {
                scrollView.smoothScrollTo(0, 0);
                sbzt = 2;
                alTotalShow.setVisibility(View.GONE);
                alSbb.setVisibility(View.GONE);
                llWqSbxx.setVisibility(View.VISIBLE);
                llTotalShowWq.setVisibility(View.VISIBLE);
                llCurrentTab.setBackgroundColor(getResources().getColor(R.color.transparent));
                llWqTab.setBackgroundDrawable(mActivity.getResources()
                        .getDrawable(R.drawable.radius_bg_right));// 图片是自己要画的shape
                tvWqTab.setTextColor(getResources().getColor(R.color.T6));
                tvCurrentTab.setTextColor(getResources().getColor(R.color.T2));
            }
            break;
            case R.id.tv_sfsb_skqq:
                // The picked date replaces the whole tax period, and the status query then clears
                // the preference fields and the land number before fetching again.
                showDatePicker();
                break;
            case R.id.fragment_cztdsysnssb_al_dq_show: {
                // With no rows the click is ignored, so an empty table cannot be collapsed. The
                // totals panel is hidden and shown together with the rows.
                if (mMuLuList.size() > 0) {
                    if (currentExpanded == 1) {
                        mlvMulu.setVisibility(View.GONE);
                        alTotalShow.setVisibility(View.GONE);
                        currentExpanded = 2;
                    } else {
                        mlvMulu.setVisibility(View.VISIBLE);
                        alTotalShow.setVisibility(View.VISIBLE);
                        currentExpanded = 1;
                    }
                }
            }
            break;
            case R.id.fragment_cztdsysnssb_al_wq_show: {
                if (mMuLuListWq.size() > 0) {
                    if (wqExpanded == 1) {
                        mlvSbbWq.setVisibility(View.GONE);
                        llTotalShowWq.setVisibility(View.GONE);
                        wqExpanded = 2;
                    } else {
                        mlvSbbWq.setVisibility(View.VISIBLE);
                        llTotalShowWq.setVisibility(View.VISIBLE);
                        wqExpanded = 1;
                    }
                }
            }
            break;
            case R.id.fragment_cztdsysnssb_btn_sb: {
                // Collects the display strings, the code list and the preference map into the
                // static fields before validation runs. They are therefore refreshed even when
                // validation stops the declaration.
                mjbxxPDFshow.clear();
                mjbxxPDFshow.add("" + tvDjzclx.getText());
                mjbxxPDFshow.add("" + tvIndustry.getText());
                mjbxxPDFshow.add("" + tvIdType.getText());
                mjbxxPDFshow.add("" + etIdNumber.getText());

                mJbxx.clear();
                mJbxx.add("" + tvNsrfl.getTag());
                mJbxx.add(GlobalVar.getInstance().getNsrdjxx().getDjzclxDm());
                mJbxx.add(GlobalVar.getInstance().getNsrdjxx().getHyDm());
                mJbxx.add("" + tvAffiliation.getTag());
                mJbxx.add("" + tvIdType.getTag());
                mJbxx.add("" + etIdNumber.getText());
                mJbxx.add("" + etContactPhone.getText());
                mJbxx.add("" + etContactName.getText());
                //普惠减免税信息
                phyhMap.put("sfjz", tvTaxPrefFlag.getText().toString());
                phyhMap.put("qssj", tvPrefStart.getText().toString());
                phyhMap.put("zzsj", tvPrefEnd.getText().toString());
                phyhMap.put("jmsdm", tvJmsdm.getText().toString());
                // tvJmsdm's tag is set only by clearFormFields, applyStatusResult and the code
                // dialog. Until the first status query has run, getTag is null and this line
                // throws.
                phyhMap.put("jmsdms", tvJmsdm.getTag().toString());
                phyhMap.put("jzbl", tvReliefRate.getText().toString());
                phyhMap.put("sybh", etLandUseNo.getText().toString());
                phyhMap.put("swsxDm", swsxDm);

                // A true result means an alert was already shown, so the click ends without
                // navigating.
                if (validateDeclaration()) {
                    break;
                }
                // Navigates when either list has rows. Because validateDeclaration already
                // required rows for the active tab, the else alert is reached only if both lists
                // are empty.
                if (mMuLuList.size() > 0 || mMuLuListWq.size() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("jmxx", (Serializable) mJmszSbShowList);
                    mjbxxPDFshow.set(0, "" + tvDjzclx.getText());
                    mjbxxPDFshow.set(1, "" + tvIndustry.getText());
                    nextFragment(new MenuOneBsfu_CztdsysnssbjmbfbPdfYLFragment(),bundle);
                } else {
                    alert("暂无申报信息", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                }
            }
            break;
            case R.id.fragment_cztdsysnssb_iv_show: {
                // Offers the exemption detail screen only when at least one exemption entry was
                // built from the last reply; otherwise it shows a toast.
                if (mJmszSbShowList.size() > 0) {
                    List<String> list = new ArrayList<String>();
                    list.clear();
                    for (int i = 0; i < 1; i++) {
                        list.add("城镇土地使用税申报表减免表附表");
                    }
                    popupTool = new PopupWindowTool(getActivity(), list, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            mStatusShow = position;
                            MenuOneBsfu_CztdsysnssbFragment.this.
                                    nextFragment(new MenuOneBsfu_CztdsyssbbjmsfbFragment());
                            popupTool.dismiss();
                        }
                    });
                    popupTool.show(getView());
                } else {
                    toast("暂无减免信息");
                }
            }
            break;
            case R.id.fragment_cztdsysnssb_tv_nsrfl://纳税人分类
            {
                PbUtils.showTcxsDialog(mActivity, "纳税人分类", tvNsrfl, nsrflList);
            }
            break;
            case R.id.fragment_cztdsysnssb_tv_jmsdm: {
                // The dialog needs the phJmpzbList options, which arrive asynchronously from
                // loadExemptionDicts; until then the click only shows a toast.
                if (phJmpzbList.size() == 0) {
                    toast("未获取到到减免税代码");
                    return;
                }
                if (tvTaxPrefFlag.getText().toString().equals("否")) {
                    break;
                }
                // A filled code is locked only when both exemptionFlag and preferenceFlag equal
                // "Y", ignoring case.
                if (!tvJmsdm.getText().toString().isEmpty()) {
                    if (exemptionFlag.equalsIgnoreCase("Y") && preferenceFlag.equalsIgnoreCase("Y")) {
                        break;
                    }
                }
                WdsbUtils.showKeyListDialog(mActivity, "减免税代码", "SSJMXZ_DM", "SSJMXZ_MC", phJmpzbList, new CallItem() {
                    @Override
                    public void onChoose(java.util.Map<String, Object> data) {
                        // The chosen code's JMFD becomes both the displayed rate and the factor
                        // for recalculateTotals. For example, JMFD 0.5 shows as 50.00, and a row
                        // with ynse 1000 and jmse 200 gets a jze of 400.00.
                        String rate = findExemptionRate("" + data.get("SSJMXZ_DM"));
                        tvJmsdm.setText("" + data.get("SSJMXZ_MC"));
                        tvJmsdm.setTag("" + data.get("SSJMXZ_DM"));
                        tvReliefRate.setText(NumberUtils.formatTwoDecimals((Double.valueOf(WdsbUtils.toAmountString((Object) rate)) * 100)));
                        recalculateTotals(rate);
                    }
                });
            }
            break;
            case R.id.fragment_cztdsysnssb_tv_sfsyzzsxgmnsrjzzcqqsj: {
                if (tvTaxPrefFlag.getText().toString().equals("否")) {
                    return;
                }
                // A blank start date means there is no range to pick within, so the picker is not
                // opened.
                if (TextUtils.isEmpty(tvPrefStart.getText().toString())) {
                    toast("请先选择本期适用增值税小规模纳税人减征政策终止时间 !");
                    return;
                }
                //终止时间
                final Date maxDate = DateUtils.parseDate(tvPrefEnd.getText().toString().trim());
                DateUtils.showDatePicker(mActivity, tvPrefStart.getText().toString(),
                        new ServerTimeListener() {
                            @Override
                            public void onServerTime(String result) {
                                Date startDate = DateUtils.parseDate(tvPeriodStart.getText().toString().trim());
                                // The picked date is moved to the first of its month by keeping
                                // the first eight characters and adding 01. For example,
                                // 2019-05-17 becomes 2019-05-01. The result must be no earlier
                                // than the period start and no later than the preference end.
                                Date compareStartDate = DateUtils.parseDate(result.substring(0, 8) + "01");
                                if (compareStartDate.getTime() < startDate.getTime()) {
                                    toast("本期适用增值税小规模纳税人减征政策起始时间不能在税款所属期起始之外 ");
                                    return;
                                } else if (compareStartDate.getTime() > maxDate.getTime()) {
                                    toast("本期适用增值税小规模纳税人减征政策起始时间不能大于本期适用增值税小规模纳税人减征政策终止时间 !");
                                    return;
                                }
                                tvPrefStart.setText(result.substring(0, 8) + "01");
                                AnimDialogHelper.alertProgressMessage(mActivity);
                                // A valid change fetches the rows again, because the int case
                                // compares each row's month with the preference end date.
                                requestDeclareInfo(tvPeriodStart.getText().toString(),
                                        tvPeriodEnd.getText().toString(), etLandUseNo.getText().toString());
                            }
                        });
            }
            break;
            case R.id.fragment_cztdsysnssb_tv_sfsyzzsxgmnsrjzzczzsj: {
                if (tvTaxPrefFlag.getText().toString().equals("否")) {
                    return;
                }
                final Date maxDate = DateUtils.parseDate(tvPeriodEnd.getText().toString().trim());
                DateUtils.showDatePicker(mActivity, tvPrefEnd.getText().toString(),
                        new ServerTimeListener() {
                            @Override
                            public void onServerTime(String result) {
                                // The picked date is moved to its month end. That date must not
                                // pass the period end and must not be earlier than the preference
                                // start.
                                Date date = DateUtils.parseDate(DateUtils.getMonthEnd(new String[]{result}));
                                if (date.getTime() > maxDate.getTime()) {
                                    toast("本期适用增值税小规模纳税人减征政策终止时间不能在税款所属期起止之外 !");
                                    return;
                                } else if (date.getTime() < DateUtils.parseDate(tvPrefStart.getText().toString().trim()).getTime()) {
                                    toast("本期适用增值税小规模纳税人减征政策终止不能小于本期适用增值税小规模纳税人减征政策起始时间 !");
                                    return;
                                }
                                tvPrefEnd.setText(DateUtils.getMonthEnd(new String[]{result}));
                                AnimDialogHelper.alertProgressMessage(mActivity);
                                requestDeclareInfo(tvPeriodStart.getText().toString(),
                                        tvPeriodEnd.getText().toString(), etLandUseNo.getText().toString());
                            }
                        });
            }
            break;
            case R.id.fragment_cztdsysnssb_tv_lshy: {
                PbUtils.showTcxsDialog(mActivity, "隶属关系", tvAffiliation, lsgxList);
            }
            break;
            case R.id.fragment_cztdsysnssb_tv_sfzjlx: {
                // sfzjlxList is the data array from the totalSfzjlx reply, so this dialog has no
                // options until that reply arrives.
                PbUtils.showTcxsDialog(mActivity, "身份证件类型", tvIdType, sfzjlxList);
            }

            break;//月报
            // Each of the four tab cases sets its own styling and then calls switchPeriodType.
            // That call recomputes the period from serverDate and fetches the status and rows
            // again.
            case R.id.ll_sfsb_Month:
                Drawable drawable = mActivity.getResources()
                        .getDrawable(R.drawable.radius_bg_left);// 图片是自己要画的shape
                //圆角矩形 圆角  颜色
                llMonth.setBackgroundDrawable(drawable);
                tvMonth.setTextColor(getResources().getColor(R.color.T6));
                llSeason.setBackgroundColor(getResources().getColor(R.color.transparent));
                llOther.setBackgroundColor(getResources().getColor(R.color.transparent));
                llYear.setBackgroundColor(getResources().getColor(R.color.transparent));
                tvSeason.setTextColor(getResources().getColor(R.color.T2));
                tvYear.setTextColor(getResources().getColor(R.color.T2));
                tvOther.setTextColor(getResources().getColor(R.color.T2));
                switchPeriodType(0);
                break;//季报
            case R.id.ll_sfsb_season:
                //圆角矩形 圆角  颜色
                llSeason.setBackgroundColor(getResources().getColor(R.color.B1));
                tvSeason.setTextColor(getResources().getColor(R.color.T6));
                llMonth.setBackgroundColor(getResources().getColor(R.color.transparent));
                llOther.setBackgroundColor(getResources().getColor(R.color.transparent));
                llYear.setBackgroundColor(getResources().getColor(R.color.transparent));
                tvMonth.setTextColor(getResources().getColor(R.color.T2));
                tvYear.setTextColor(getResources().getColor(R.color.T2));
                tvOther.setTextColor(getResources().getColor(R.color.T2));
                switchPeriodType(1);
                break;//年报
            case R.id.ll_sfsb_year:
                //圆角矩形 圆角  颜色
                llYear.setBackgroundColor(getResources().getColor(R.color.B1));
                tvYear.setTextColor(getResources().getColor(R.color.T6));
                llMonth.setBackgroundColor(getResources().getColor(R.color.transparent));
                llOther.setBackgroundColor(getResources().getColor(R.color.transparent));
                llSeason.setBackgroundColor(getResources().getColor(R.color.transparent));
                tvMonth.setTextColor(getResources().getColor(R.color.T2));
                tvSeason.setTextColor(getResources().getColor(R.color.T2));
                tvOther.setTextColor(getResources().getColor(R.color.T2));
                switchPeriodType(2);
                break;//半年报
            case R.id.ll_sfsb_other:
                drawable = mActivity.getResources()
                        .getDrawable(R.drawable.radius_bg_right);// 图片是自己要画的shape
                //圆角矩形 圆角  颜色
                llOther.setBackgroundDrawable(drawable);
                tvOther.setTextColor(getResources().getColor(R.color.T6));
                llMonth.setBackgroundColor(getResources().getColor(R.color.transparent));
                llYear.setBackgroundColor(getResources().getColor(R.color.transparent));
                llSeason.setBackgroundColor(getResources().getColor(R.color.transparent));
                tvMonth.setTextColor(getResources().getColor(R.color.T2));
                tvSeason.setTextColor(getResources().getColor(R.color.T2));
                tvYear.setTextColor(getResources().getColor(R.color.T2));
                switchPeriodType(3);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the JMFD of the first entry whose SSJMXZ_DM equals the code, as a string. If nothing
     * matches it returns "0.00", and if the matching entry has no JMFD it returns "null".
     */
    private String findExemptionRate(String code) {
        String rate = "0.00";
        for (java.util.Map<String, Object> item : ssjmxzFdeList) {
            if (code.equals(item.get("SSJMXZ_DM"))) {
                rate = "" + item.get("JMFD");
                break;
            }
        }
        return rate;
    }

    /**
     * Recomputes columns 9 and 11 of every current row for a new rate, then writes the column
     * totals into mTotalInfo. Column 9 becomes (col7 - col8) * rate and column 11 becomes col11
     * minus the new column 9. With 1000, 200, rate 0.5 and col11 800, column 9 is 400.00 and
     * column 11 is 400.00. Index 2 gets the sum of column 9 and index 4 the sum of column 11.
     */
    private void recalculateTotals(String rateText) {
        String yjse = "0.00";
        String jmse = "0.00";
        for (List<String> row : mMuLuList) {
            row.set(9,
                    NumberUtils.formatTwoDecimals("" +
                            NumberUtils.multiply2(NumberUtils.subtract2(row.get(7), row.get(8)), rateText)));
            row.set(11,
                    NumberUtils.formatTwoDecimals("" +
                            NumberUtils.subtract2(row.get(11), row.get(9))));
            yjse = "" + NumberUtils.add2(row.get(9), yjse);
            jmse = "" + NumberUtils.add2(row.get(11), jmse);
        }
        mTotalInfo.set(2, NumberUtils.formatTwoDecimals(yjse));
        mTotalInfo.set(4, NumberUtils.formatTwoDecimals(jmse));
        totalAdapter.notifyDataSetChanged();
        muluAdapter.notifyDataSetChanged();
    }

    /**
     * Stores the type, recomputes the period from serverDate, and starts the status query and row
     * fetch. The progress dialog is shown first and is dismissed by the int reply.
     */
    private void switchPeriodType(int type) {
        periodType = type;
        applyPeriodRange(serverDate);
        AnimDialogHelper.alertProgressMessage(mActivity);
        queryDeclareStatus();
        declareCount++;
    }

    // 时间选择器的处理
    private void showDatePicker() {
        DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {
            @Override
            public void onServerTime(String result) {
                // getPeriodRange turns the picked date into the start and end of the period that
                // contains it for the current periodType.
                String[] range = DateUtils.getPeriodRange(result, periodType);
                tvPeriodStart.setText(range[0]);
                tvPeriodEnd.setText(range[1]);
                AnimDialogHelper.alertProgressMessage(mActivity);
                queryDeclareStatus();
            }
        });
    }

    /**
     * Builds parallel name and value lists for the declaration request. sybh1 is added to both
     * only when a land number is given, so the names and values stay in step. The reply arrives in
     * the int case.
     */
    private void requestDeclareInfo(String skssqq, String skssqz, String sybh) {
        java.util.Map<String, Object> requestParams = new java.util.HashMap<>();
        List<String> paramName = new ArrayList<>();
        paramName.add("djxh");
        paramName.add("skssqq");
        paramName.add("skssqz");
        if (!TextUtils.isEmpty(sybh)) {
            paramName.add("sybh1");
        }
        List<String> paramValue = new ArrayList<>();
        if (GlobalVar.getInstance().isZrr()) {
            paramValue.add(GlobalVar.getInstance().getCurrentUser().getDjxh());
        } else {
            paramValue.add(GlobalVar.getInstance().getNsrdjxx().getDjxh());
        }
        paramValue.add(skssqq);
        paramValue.add(skssqz);
        if (!TextUtils.isEmpty(sybh)) {
            paramValue.add(sybh);
        }
        InternewPostGet.postXmlData(context, paramName, paramValue, "D6666", "SWZJ.HXZG.SB.CZTDSYSSBXXCSH", "int", this, this);
    }

    @Override
    public void callBack(java.util.Map<String, Object> callbackMap, String methodName) {
        switch (methodName) {
            case "getFb":
                // Only flag N continues the screen: it fetches the levy determination, shows a
                // provisional period and fills the contact fields from the login. Any other value,
                // including a missing flag, shows a blocking error and closes the activity.
                if(("" + callbackMap.get("flag")).equals("N")) {
                    querySfzrdInfo();
                    applyPeriodRange(serverDate);
                    if (GlobalVar.getInstance().isZrr()) {
                        etContactName.setText(GlobalVar.getInstance().getCurrentUser().getYhxm());
                        etContactPhone.setText(GlobalVar.getInstance().getCurrentUser().getLxdh());
                        etIdNumber.setText(GlobalVar.getInstance().getCurrentUser().getZjhm());
                    } else {
                        // For non-natural-person logins the affiliation and id-type tags are set
                        // to codes, because the declare button reads these tags into mJbxx.
                        tvAffiliation.setTag("" + GlobalVar.getInstance().getNsrdjxx().getDwlsgxDm());
                        tvIdType.setTag("" + GlobalVar.getInstance().getNsrdjxx().getFddbrsfzjlxDm());
                        etContactName.setText(GlobalVar.getInstance().getNsrdjxx().getBsrxm());
                        etContactPhone.setText(GlobalVar.getInstance().getNsrdjxx().getFddbryddh());
                        etIdNumber.setText(GlobalVar.getInstance().getNsrdjxx().getFddbrsfzjhm());
                    }
                } else {
                    AnimDialogHelper.alertErrorMessage(getActivity(),
                            "该企业属油气田企业，本申报暂不支持附表，" +
                                    "请前往大厅或者其他端申报", new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    AnimDialogHelper.dismiss();
                                    getActivity().finish();
                                }
                            });
                }
                break;
            case "sfzrdxx":
                // The sfzrdxx reply carries no data used here; it only moves on to the period
                // permission request.
                queryPeriodPermission();
                break;
            case "intTddj":
                // For each grade code among the current rows it asks for that grade's name, then
                // fetches the rows again. A parse failure goes straight to the fetch.
                String json4 = JSONUtils.toJson(callbackMap.get("dqyjskxxGrid"));
                try {
                    JSONObject jb = new JSONObject(json4);
                    List<DqyjskxxGridlbBean> dqyjskxxList = null;
                    dqyjskxxList = JSONUtils.parseList(jb.getString("dqyjskxxGridlb").toString(), DqyjskxxGridlbBean.class);
                    for (int i = 0; i < dqyjskxxList.size(); i++) {
                        InternewPostGet.loadDmDataWithList(context, "TDDJ_DM", "DM_DJ_TDDJ", dqyjskxxList.get(i).getTddjDm(), this, "tddj");
                    }
                    requestDeclareInfo(tvPeriodStart.getText().toString(),
                            tvPeriodEnd.getText().toString(), etLandUseNo.getText().toString());
                } catch (Exception e) {
                    requestDeclareInfo(tvPeriodStart.getText().toString(),
                            tvPeriodEnd.getText().toString(), etLandUseNo.getText().toString());
                }
                break;
            case "int":
                // Every total, list, checked map and sum is reset before the new reply is read, so
                // rows and totals from the previous period do not carry over.
                mTotalInfo.set(0, "0.00");
                mTotalInfo.set(1, "0.00");
                mTotalInfo.set(2, "0.00");
                mTotalInfo.set(3, "0.00");
                mTotalInfo.set(4, "0.00");

                //往期
                mTotalInfoWq.set(0, "0.00");
                mTotalInfoWq.set(1, "0.00");
                mTotalInfoWq.set(2, "0.00");
                mTotalInfoWq.set(3, "0.00");

                mMuLuListWqPdf.clear();
                mMuLuListWq.clear();
                // Dismisses the progress dialog opened by whichever step started this fetch.
                AnimDialogHelper.dismiss();
                if (mJmszSbShowList != null) {
                    mJmszSbShowList.clear();
                }
                if (mMuLuListWq != null) {
                    mMuLuListWq.clear();
                }
                if (checkedWq != null) {
                    checkedWq.clear();
                }
                if (mMuLuList != null) {
                    mMuLuList.clear();
                }
                exemptionRows.clear();
                sumYnse = 0;
                sumJmse = 0;
                sumYjse = 0;
                sumYbtse = 0;
                sumJze = 0;
                //往期
                sumWqYnse = 0;
                sumWqJmse = 0;
                sumWqYjse = 0;
                sumWqYbtse = 0;
                nsrxxVOshow = new HashMap<>();
                nsrxxVOshow = (Map<String, Object>) callbackMap.get("nsrxxVO");
                Map<String, Object> dqyjskxxGridlbList = (Map<String, Object>) callbackMap.get("dqyjskxxGrid");//当期应缴税款
                Map<String, Object> wqyjskxxGridlbList = (Map<String, Object>) callbackMap.get("wqyjskxxGrid");//往期应缴税款
                Map<String, Object> totalInfoBlist = (Map<String, Object>) callbackMap.get("zdxxGrid");
                List<Map<String, Object>> dqList = JSONUtils.getListValue(dqyjskxxGridlbList, "dqyjskxxGridlb");
                List<Map<String, Object>> wqList = JSONUtils.getListValue(wqyjskxxGridlbList, "wqyjskxxGridlb");
                zdxxGridlb = JSONUtils.getListValue(totalInfoBlist, "zdxxGridlb");
                Map<String, Object> nsrxxVOMap = (Map<String, Object>) callbackMap.get("nsrxxVO");
                JSONUtils.toJson(callbackMap.get("nsrxxVO"));
                // Only codes present in the VO trigger name lookups. A missing code turns into
                // "null" through concatenation and is skipped.
                if (!nsrxxVOshow.isEmpty()) {
                    final String djzclx = "" + nsrxxVOshow.get("djzclxDm");
                    final String sshy = "" + nsrxxVOshow.get("sshyDm");
                    if (!djzclx.equals("null")) {
                        InternewPostGet.loadDmDataWithList(context, "DJZCLX_DM", "DM_DJ_DJZCLX", djzclx, this, "djzclx");
                    }
                    if (!sshy.equals("null")) {
                        InternewPostGet.loadDmDataWithList(context, "HY_DM", "dm_gy_hy", sshy, this, "sshy");
                    }
                }
                //当期
                exemptionRows.clear();
                // The preference end date is used only while the preference is on. Otherwise it
                // stays null and every row gets a jze of 0.
                Date preferenceEndDate = null;
                if (preferenceFlag.equalsIgnoreCase("Y")) {
                    preferenceEndDate = DateUtils.parseDate(tvPrefEnd.getText().toString());
                }
                if (dqList.size() > 0) {
                    for (int i = 0; i < dqList.size(); i++) {
                        // Row 0 starts unchecked and every later row checked.
                        if (i == 0) {
                            checkedCurrent.put(i, false);
                        } else {
                            checkedCurrent.put(i, true);
                        }

                        mJmmj = "" + dqList.get(i).get("jmmj1");
                        // Current row layout: 0 land number, 1 plot number and 3 area are blank
                        // placeholders filled later from zdxxGridlb by syuuid. Column 2 starts as
                        // the grade code and is later replaced by its text. 9 is jze and 11 is
                        // ybtse reduced by jze. Columns 12 to 14 hold the grade code, exemption
                        // text and exempt area, and column 15 is the grade code appended when its
                        // text is found.
                        List<String> mmu = new ArrayList<String>();
                        mmu.add("");//0土地编号
                        mmu.add("");//1地号
                        mmu.add(dqList.get(i).get("tddjDm") + "");//2土地等级编码
                        mmu.add("");//3占地面积
                        mmu.add(dqList.get(i).get("sl1") + "");//4税率
                        mmu.add(tvPeriodStart.getText() + "");//5所属期起
                        mmu.add(tvPeriodEnd.getText() + "");//6所属期止
                        mmu.add(dqList.get(i).get("ynse") + "");//7应纳税额
                        mmu.add(dqList.get(i).get("jmse") + "");//8减免税额
                        // ssny such as 201903 is read as year 2019 and month 03, turned into
                        // 2019-03-01 and then into that month's end. This comparison date includes
                        // the whole month.
                        String ssnySource = "" + dqList.get(i).get("ssny");
                        Date ssnyDate = null;
                        if (!WdsbUtils.toNonNullString((Object)ssnySource).isEmpty()) {
                            ssnyDate = DateUtils.parseDate(DateUtils.getMonthEnd(new String[] {ssnySource.substring(0, 4) + "-" + ssnySource.substring(4, 6) + "-01"}));
                        }
                        String jze = "0";
                        // Rows whose month ends on or before the preference end get jze = (ynse -
                        // jmse) * factor. The factor is 0.5 unless the row falls inside a
                        // rangeList range, in which case it is 0. For example, ynse 1000 and jmse
                        // 200 give jze 400.00. The value is also stored in the source map for
                        // sumJze.
                        if (preferenceFlag.equalsIgnoreCase("Y") && preferenceEndDate != null
                                && ssnyDate != null && ssnyDate.getTime() <= preferenceEndDate.getTime()) {
                            String zs = "0.5";
                            if (rangeList.size() > 0) {
                                for (Map<String, Object> range : rangeList) {
                                    // The row's ssny is read as a number and compared with the
                                    // range's rqz and rqq, each read as a number after removing
                                    // dashes. Any matching range sets the factor to 0.
                                    if (Double.parseDouble("" + dqList.get(i).get("ssny")) >= Double.parseDouble(("" + range.get("rqz")).replaceAll("-", "")) &&
                                            Double.parseDouble("" + dqList.get(i).get("ssny")) <= Double.parseDouble(("" + range.get("rqq")).replaceAll("-", ""))) {
                                        zs = "0";
                                    }
                                }
                            }
                            jze = NumberUtils.formatTwoDecimals(NumberUtils.multiply2(NumberUtils.subtract2((Object) WdsbUtils.toAmountString(dqList.get(i).get("ynse")), (Object) WdsbUtils.toAmountString(dqList.get(i).get("jmse"))), zs));
                            mmu.add(jze);
                            mmu.add("" + dqList.get(i).get("yjse"));
                            dqList.get(i).put("jze", jze);
                        } else {
                            mmu.add("0.00");//9减征额
                            mmu.add("" + dqList.get(i).get("yjse"));//10已缴税额

                            dqList.get(i).put("jze", "0");
                        }
                        // A positive jze is taken off ybtse for column 11. Otherwise ybtse is
                        // copied unchanged, including a "null" text when the field is missing.
                        if (Double.valueOf(jze) > 0) {
                            mmu.add(NumberUtils.formatTwoDecimals(NumberUtils.subtract2((Object) WdsbUtils.toAmountString(dqList.get(i).get("ybtse")), (Object) jze)));//11应补退税额
                        } else {
                            mmu.add("" + dqList.get(i).get("ybtse"));
                        }
                        mmu.add("" + dqList.get(i).get("tddjDm"));//12土地等级dm
                        mmu.add(dqList.get(i).get("jmsxmmc1") + "");//13减免税文本
                        mmu.add(dqList.get(i).get("jmmj1") + "");//14减免面积


                        // Rows with a positive jmse are kept for the exemption entries built
                        // below.
                        if (Double.parseDouble("" + dqList.get(i).get("jmse")) > 0) {
                            exemptionRows.add(dqList.get(i));
                        }

                        mMuLuList.add(mmu);
                        //总的
                        sumYnse = NumberUtils.addUnchecked(sumYnse, ("" + dqList.get(i).get("ynse")));
                        sumJmse = NumberUtils.addUnchecked(sumJmse, ("" + dqList.get(i).get("jmse")));
                        sumJze = NumberUtils.addUnchecked(sumJze, ("" + dqList.get(i).get("jze")));
                        sumYjse = NumberUtils.addUnchecked(sumYjse, ("" + dqList.get(i).get("yjse")));
                        // The ybtse total applies the same jze subtraction as column 11, so the
                        // totals row matches the sum of the row values.
                        if (Double.valueOf(jze) > 0) {
                            //应补退总税额
                            final String ybt = NumberUtils.formatTwoDecimals(NumberUtils.subtract2((Object) WdsbUtils.toAmountString(dqList.get(i).get("ybtse")), (Object) jze));
                            sumYbtse = NumberUtils.addUnchecked(sumYbtse, ybt);
                        } else {
                            sumYbtse = NumberUtils.addUnchecked(sumYbtse, ("" + dqList.get(i).get("ybtse")));
                        }

                    }
                    // Fills land number, plot number and area from the parcel row with the same
                    // syuuid. A plot of "null" becomes blank. If no parcel matches, the row keeps
                    // its blank placeholders.
                    for (int k = 0; k < dqList.size(); k++) {
                        for (int j = 0; j < zdxxGridlb.size(); j++) {
                            if (("" + dqList.get(k).get("syuuid")).equals("" + zdxxGridlb.get(j).get("syuuid"))) {
                                mMuLuList.get(k).set(0, "" + zdxxGridlb.get(j).get("tdsybh"));
                                mMuLuList.get(k).set(1, ("" + zdxxGridlb.get(j).get("dh1")).equals("null") ? "" : "" + zdxxGridlb.get(j).get("dh1"));
                                mMuLuList.get(k).set(3, "" + zdxxGridlb.get(j).get("zytdmj1"));
                            }
                        }
                    }
                    mTotalInfo.set(0, NumberUtils.formatTwoDecimals("" + sumYnse));
                    mTotalInfo.set(1, NumberUtils.formatTwoDecimals("" + sumJmse));
                    mTotalInfo.set(2, NumberUtils.formatTwoDecimals("" + sumJze));
                    mTotalInfo.set(3, NumberUtils.formatTwoDecimals("" + sumYjse));
                    mTotalInfo.set(4, NumberUtils.formatTwoDecimals("" + sumYbtse));
                }
                //往期
                if (wqList.size() > 0) {
                    // Past rows are summed from the raw fields before any merging, so the merge
                    // passes below do not change the past totals.
                    for (int i = 0; i < wqList.size(); i++) {
                        if (i == 0) {
                            checkedWq.put(i, false);
                        } else {
                            checkedWq.put(i, true);
                        }

                        sumWqYnse = NumberUtils.addUnchecked(sumWqYnse, "" + wqList.get(i).get("ynse"));
                        sumWqJmse = NumberUtils.addUnchecked(sumWqJmse, "" + wqList.get(i).get("jmse"));
                        sumWqYjse = NumberUtils.addUnchecked(sumWqYjse, "" + wqList.get(i).get("yjse"));
                        sumWqYbtse = NumberUtils.addUnchecked(sumWqYbtse, "" + wqList.get(i).get("ybtse"));

                        //往期
                        List<String> mmu1 = new ArrayList<String>();
                        // The row's ssny is turned into a mid-month date and mapped to its period
                        // with the current periodType. For example, with quarterly type, 201905
                        // becomes 2019-05-15 and gives that quarter's start and end.
                        String[] range = DateUtils.getPeriodRange(("" + wqList.get(i).get("ssny")).substring(0, 4) + "-" +
                                ("" + wqList.get(i).get("ssny")).substring(4, 6) + "-15", periodType);
                        mmu1.add(range[0]);//0
                        mmu1.add(range[1]);
                        mmu1.add("" + wqList.get(i).get("ynse"));
                        mmu1.add("" + wqList.get(i).get("jmse"));
                        mmu1.add("" + wqList.get(i).get("yjse"));
                        mmu1.add("" + wqList.get(i).get("ybtse"));
                        mmu1.add("" + wqList.get(i).get("ssny"));
                        if (Double.parseDouble("" + wqList.get(i).get("jmse")) > 0) {
                            exemptionRows.add(wqList.get(i));
                        }
                        mMuLuListWq.add(mmu1);

                        // PDF row layout: 0 and 1 period, 2 to 6 formatted amounts and ssny, 7
                        // syuuid, 8 exempt area, 9 rate. Then comes the grade text for each
                        // matching grade code, followed by three blanks. With exactly one match,
                        // the grade text sits at 10 and the blanks at 11 to 13, which the syuuid
                        // pass below fills.
                        List<String> mmu1Pdf = new ArrayList<String>();
                        mmu1Pdf.add(range[0]);//0
                        mmu1Pdf.add(range[1]);
                        mmu1Pdf.add(NumberUtils.formatTwoDecimals("" + wqList.get(i).get("ynse")));
                        mmu1Pdf.add(NumberUtils.formatTwoDecimals("" + wqList.get(i).get("jmse")));
                        mmu1Pdf.add(NumberUtils.formatTwoDecimals("" + wqList.get(i).get("yjse")));
                        mmu1Pdf.add(NumberUtils.formatTwoDecimals("" + wqList.get(i).get("ybtse")));
                        mmu1Pdf.add(NumberUtils.formatTwoDecimals("" + wqList.get(i).get("ssny")));
                        mmu1Pdf.add("" + wqList.get(i).get("syuuid"));//7
                        mmu1Pdf.add(wqList.get(i).get("jmmj1") + "");//8
                        mmu1Pdf.add(wqList.get(i).get("sl1") + "");//9
                        for (int k = 0; k < sfzsbTotalList.get(0).getData().size(); k++) {
                            if (("" + wqList.get(i).get("tddjDm")).equals(sfzsbTotalList.get(0).getData().get(k).getCode())) {
                                mmu1Pdf.add(sfzsbTotalList.get(0).getData().get(k).getText());
                            }
                        }
                        mmu1Pdf.add("");
                        mmu1Pdf.add("");
                        mmu1Pdf.add("");
                        mMuLuListWqPdf.add(mmu1Pdf);

                    }
                }
                // Fills land number, plot number and area into PDF columns 11 to 13 from the
                // parcel whose syuuid equals column 7.
                for (int i = 0; i < mMuLuListWqPdf.size(); i++) {
                    for (int k = 0; k < zdxxGridlb.size(); k++) {
                        if (mMuLuListWqPdf.get(i).get(7).equals("" + zdxxGridlb.get(k).get("syuuid"))) {
                            mMuLuListWqPdf.get(i).set(11, "" + zdxxGridlb.get(k).get("tdsybh"));
                            mMuLuListWqPdf.get(i).set(12, ("" + zdxxGridlb.get(k).get("dh1")).equals("null") ? "" : "" + zdxxGridlb.get(k).get("dh1"));
                            mMuLuListWqPdf.get(i).set(13, "" + zdxxGridlb.get(k).get("zytdmj1"));
                        }
                    }
                }
                // 减免信息附表数据
                for (int i = 0; i < exemptionRows.size(); i++) {
                    if (("" + exemptionRows.get(i).get("jmsxmmc1")).equals("null") ||
                            ("" + exemptionRows.get(i).get("jmsxmmc1")).equals("")) {
                        //为空过滤
                    } else {
                        List<String> mJmszSbShow = new ArrayList<String>();
                        mJmszSbShow.add("");
                        // The period here always uses type 0, whatever the current periodType.
                        String[] range = DateUtils.getPeriodRange(("" + exemptionRows.get(i).get("ssny")).substring(0, 4) + "-" +
                                ("" + exemptionRows.get(i).get("ssny")).substring(4, 6) + "-15", 0);
                        mJmszSbShow.add(range[0]);
                        mJmszSbShow.add(range[1]);
                        mJmszSbShow.add("" + exemptionRows.get(i).get("ssjmxzdm1"));//下一个fra携带的值
                        mJmszSbShow.add(exemptionRows.get(i).get("jmsxmmc1") + "");//文本框
                        mJmszSbShow.add("" + exemptionRows.get(i).get("jmmj1"));
                        for (int j = 0; j < sfzsbTotalList.get(0).getData().size(); j++) {
                            if (("" + exemptionRows.get(i).get("tddjDm")).equals(sfzsbTotalList.get(0).getData().get(j).getCode())) {
                                mJmszSbShow.add(sfzsbTotalList.get(0).getData().get(j).getText());
                            }
                        }
                        mJmszSbShow.add("" + exemptionRows.get(i).get("sl1"));
                        mJmszSbShow.add("" + exemptionRows.get(i).get("yjmsje1"));
                        mJmszSbShow.add("" + exemptionRows.get(i).get("tddjDm"));
                        mJmszSbShow.add("" + exemptionRows.get(i).get("syuuid"));
                        mJmszSbShowList.add(mJmszSbShow);
                    }
                    if (("" + exemptionRows.get(i).get("jmsxmmc2")).equals("null") ||
                            ("" + exemptionRows.get(i).get("jmsxmmc2")).equals("")) {
                        //为空过滤
                    } else {
                        List<String> mJmszSbShow = new ArrayList<String>();
                        mJmszSbShow.add("");
                        String[] range = DateUtils.getPeriodRange(("" + exemptionRows.get(i).get("ssny")).substring(0, 4) + "-" +
                                ("" + exemptionRows.get(i).get("ssny")).substring(4, 6) + "-15", 0);
                        mJmszSbShow.add(range[0]);
                        mJmszSbShow.add(range[1]);
                        mJmszSbShow.add("" + exemptionRows.get(i).get("ssjmxzdm2"));//下一个fra携带的值
                        mJmszSbShow.add(exemptionRows.get(i).get("jmsxmmc2") + "");//文本框
                        mJmszSbShow.add("" + exemptionRows.get(i).get("jmmj2"));
                        for (int j = 0; j < sfzsbTotalList.get(0).getData().size(); j++) {
                            if (("" + exemptionRows.get(i).get("tddjDm")).equals(sfzsbTotalList.get(0).getData().get(j).getCode())) {
                                mJmszSbShow.add(sfzsbTotalList.get(0).getData().get(j).getText());
                            }
                        }
                        mJmszSbShow.add("" + exemptionRows.get(i).get("sl2"));
                        mJmszSbShow.add("" + exemptionRows.get(i).get("yjmsje2"));
                        mJmszSbShow.add("" + exemptionRows.get(i).get("tddjDm"));
                        mJmszSbShow.add("" + exemptionRows.get(i).get("syuuid"));
                        mJmszSbShowList.add(mJmszSbShow);
                    }
                    if (("" + exemptionRows.get(i).get("jmsxmmc3")).equals("null") ||
                            ("" + exemptionRows.get(i).get("jmsxmmc3")).equals("")) {
                        //为空过滤
                    } else {
                        List<String> mJmszSbShow = new ArrayList<String>();
                        mJmszSbShow.add("");
                        String[] range = DateUtils.getPeriodRange(("" + exemptionRows.get(i).get("ssny")).substring(0, 4) + "-" +
                                ("" + exemptionRows.get(i).get("ssny")).substring(4, 6) + "-15", 0);
                        mJmszSbShow.add(range[0]);
                        mJmszSbShow.add(range[1]);
                        mJmszSbShow.add("" + exemptionRows.get(i).get("ssjmxzdm3"));//下一个fra携带的值
                        mJmszSbShow.add(exemptionRows.get(i).get("jmsxmmc3") + "");//文本框
                        mJmszSbShow.add("" + exemptionRows.get(i).get("jmmj3"));
                        for (int j = 0; j < sfzsbTotalList.get(0).getData().size(); j++) {
                            if (("" + exemptionRows.get(i).get("tddjDm")).equals(sfzsbTotalList.get(0).getData().get(j).getCode())) {
                                mJmszSbShow.add(sfzsbTotalList.get(0).getData().get(j).getText());
                            }
                        }
                        mJmszSbShow.add("" + exemptionRows.get(i).get("sl3"));
                        mJmszSbShow.add("" + exemptionRows.get(i).get("yjmsje3"));
                        mJmszSbShow.add("" + exemptionRows.get(i).get("tddjDm"));
                        mJmszSbShow.add("" + exemptionRows.get(i).get("syuuid"));
                        mJmszSbShowList.add(mJmszSbShow);
                    }
                }
                // Fills each exemption entry's land number from the parcel whose syuuid equals the
                // entry's column 10.
                for (int i = 0; i < mJmszSbShowList.size(); i++) {
                    for (int k = 0; k < zdxxGridlb.size(); k++) {
                        if (mJmszSbShowList.get(i).get(10).equals("" + zdxxGridlb.get(k).get("syuuid"))) {
                            mJmszSbShowList.get(i).set(0, "" + zdxxGridlb.get(k).get("tdsybh"));
                        }
                    }
                }
                mTotalInfoWq.set(0, NumberUtils.formatTwoDecimals(("" + sumWqYnse)));
                mTotalInfoWq.set(1, NumberUtils.formatTwoDecimals(("" + sumWqJmse)));
                mTotalInfoWq.set(2, NumberUtils.formatTwoDecimals(("" + sumWqYjse)));
                mTotalInfoWq.set(3, NumberUtils.formatTwoDecimals(("" + sumWqYbtse)));
                tddjCodes = new ArrayList<>();
                tddjCodes.clear();
                mTddjshow.clear();
                // Replaces each current row's grade code in column 2 with its dictionary text and
                // appends the code as a new last column. A code with no match stays as the code
                // and adds no column.
                for (int i = 0; i < (mMuLuList.size()); i++) {
                    for (int k = 0; k < sfzsbTotalList.get(0).getData().size(); k++) {
                        if (mMuLuList.get(i).get(2).equals(sfzsbTotalList.get(0).getData().get(k).getCode())) {
                            mMuLuList.get(i).set(2, sfzsbTotalList.get(0).getData().get(k).getText());
                            mMuLuList.get(i).add(sfzsbTotalList.get(0).getData().get(k).getCode());
                        }
                    }
                }
                for (int i = 0; i < tddjCodes.size(); i++) {
                    for (int kk = 0; kk < sfzsbTotalList.get(0).getData().size(); kk++) {
                        if (tddjCodes.get(i).equals(sfzsbTotalList.get(0).getData().get(kk).getCode())) {
                            mTddjshow.add(sfzsbTotalList.get(0).getData().get(kk).getText());
                        }
                    }
                }

                // 按土地编号合并当期数据
                for (int i = 0; i < mMuLuList.size(); i++) {
                    mTotalZmj = "" + NumberUtils.add2(mTotalZmj, mMuLuList.get(i).get(3));
                    for (int j = (mMuLuList.size() - 1); j > i; j--) {
                        if (mMuLuList.get(i).get(0).equals(mMuLuList.get(j).get(0))) {
                            mMuLuList.get(i).set(7, "" + NumberUtils.addUnchecked(mMuLuList.get(i).get(7), mMuLuList.get(j).get(7)));
                            mMuLuList.get(i).set(8, "" + NumberUtils.addUnchecked(mMuLuList.get(i).get(8), mMuLuList.get(j).get(8)));
                            mMuLuList.get(i).set(9, "" + NumberUtils.addUnchecked(mMuLuList.get(i).get(9), mMuLuList.get(j).get(9)));
                            mMuLuList.get(i).set(10, "" + NumberUtils.addUnchecked(mMuLuList.get(i).get(10), mMuLuList.get(j).get(10)));
                            mMuLuList.get(i).set(11, "" + NumberUtils.addUnchecked(mMuLuList.get(i).get(11), mMuLuList.get(j).get(11)));
                            mMuLuList.remove(j);
                        }
                    }
                }
                // The merged sums come back from addUnchecked as unformatted strings, so columns 7
                // to 11 are formatted to two decimals again.
                for (int i = 0; i < mMuLuList.size(); i++) {
                    mMuLuList.get(i).set(7, NumberUtils.formatTwoDecimals((mMuLuList.get(i).get(7))));
                    mMuLuList.get(i).set(8, NumberUtils.formatTwoDecimals((mMuLuList.get(i).get(8))));
                    mMuLuList.get(i).set(9, NumberUtils.formatTwoDecimals((mMuLuList.get(i).get(9))));
                    mMuLuList.get(i).set(10, NumberUtils.formatTwoDecimals((mMuLuList.get(i).get(10))));
                    mMuLuList.get(i).set(11, NumberUtils.formatTwoDecimals((mMuLuList.get(i).get(11))));
                }

                //月以外的处理
                if (periodType != 0) {
                    for (int i = 0; i < mMuLuListWq.size(); i++) {
                        for (int j = (mMuLuListWq.size() - 1); j > i; j--) {
                            if (mMuLuListWq.get(i).get(0).equals(mMuLuListWq.get(j).get(0))) {
                                mMuLuListWq.get(i).set(2, "" + NumberUtils.addUnchecked(mMuLuListWq.get(i).get(2), mMuLuListWq.get(j).get(2)));
                                mMuLuListWq.get(i).set(3, "" + NumberUtils.addUnchecked(mMuLuListWq.get(i).get(3), mMuLuListWq.get(j).get(3)));
                                mMuLuListWq.get(i).set(4, "" + NumberUtils.addUnchecked(mMuLuListWq.get(i).get(4), mMuLuListWq.get(j).get(4)));
                                mMuLuListWq.get(i).set(5, "" + NumberUtils.addUnchecked(mMuLuListWq.get(i).get(5), mMuLuListWq.get(j).get(5)));

                                mMuLuListWqPdf.get(i).set(2, "" + NumberUtils.addUnchecked(mMuLuListWq.get(i).get(2), mMuLuListWq.get(j).get(2)));
                                mMuLuListWqPdf.get(i).set(3, "" + NumberUtils.addUnchecked(mMuLuListWq.get(i).get(3), mMuLuListWq.get(j).get(3)));
                                mMuLuListWqPdf.get(i).set(4, "" + NumberUtils.addUnchecked(mMuLuListWq.get(i).get(4), mMuLuListWq.get(j).get(4)));
                                mMuLuListWqPdf.get(i).set(5, "" + NumberUtils.addUnchecked(mMuLuListWq.get(i).get(5), mMuLuListWq.get(j).get(5)));
                                mMuLuListWq.remove(j);
                                mMuLuListWqPdf.remove(j);
                            }
                        }
                    }
                }
                for (int i = 0; i < mMuLuListWq.size(); i++) {
                    mMuLuListWq.get(i).set(2, NumberUtils.formatTwoDecimals((mMuLuListWq.get(i).get(2))));
                    mMuLuListWq.get(i).set(3, NumberUtils.formatTwoDecimals((mMuLuListWq.get(i).get(3))));
                    mMuLuListWq.get(i).set(4, NumberUtils.formatTwoDecimals((mMuLuListWq.get(i).get(4))));
                    mMuLuListWq.get(i).set(5, NumberUtils.formatTwoDecimals((mMuLuListWq.get(i).get(5))));

                    mMuLuListWqPdf.get(i).set(2, NumberUtils.formatTwoDecimals((mMuLuListWqPdf.get(i).get(2))));
                    mMuLuListWqPdf.get(i).set(3, NumberUtils.formatTwoDecimals((mMuLuListWqPdf.get(i).get(3))));
                    mMuLuListWqPdf.get(i).set(4, NumberUtils.formatTwoDecimals((mMuLuListWqPdf.get(i).get(4))));
                    mMuLuListWqPdf.get(i).set(5, NumberUtils.formatTwoDecimals((mMuLuListWqPdf.get(i).get(5))));
                }

                // Rebuilds the six-column copy in place so muluAdapter, which holds this list,
                // sees the merged rows.
                muluAdapterRows.clear();
                for (int i = 0; i < mMuLuList.size(); i++) {
                    List<String> row = new ArrayList<>();
                    row.add(mMuLuList.get(i).get(0));
                    row.add(mMuLuList.get(i).get(7));
                    row.add(mMuLuList.get(i).get(8));
                    row.add(mMuLuList.get(i).get(9));
                    row.add(mMuLuList.get(i).get(10));
                    row.add(mMuLuList.get(i).get(11));
                    muluAdapterRows.add(row);
                }

                // This merge pass runs for every period type, monthly included, keeping both past
                // lists the same length and order as it removes rows.
                for(int i=0;i<mMuLuListWq.size();i++){
                    for (int j=(mMuLuListWq.size()-1);j>i;j--){
                        if(mMuLuListWq.get(i).get(0).equals(mMuLuListWq.get(j).get(0))){
                            mMuLuListWq.get(i).set(2, ""+NumberUtils.addUnchecked(mMuLuListWq.get(i).get(2), mMuLuListWq.get(j).get(2)));
                            mMuLuListWq.get(i).set(3, ""+NumberUtils.addUnchecked(mMuLuListWq.get(i).get(3), mMuLuListWq.get(j).get(3)));
                            mMuLuListWq.get(i).set(4, ""+NumberUtils.addUnchecked(mMuLuListWq.get(i).get(4), mMuLuListWq.get(j).get(4)));
                            mMuLuListWq.get(i).set(5, ""+NumberUtils.addUnchecked(mMuLuListWq.get(i).get(5), mMuLuListWq.get(j).get(5)));

                            mMuLuListWqPdf.get(i).set(2, ""+NumberUtils.addUnchecked(mMuLuListWq.get(i).get(2), mMuLuListWq.get(j).get(2)));
                            mMuLuListWqPdf.get(i).set(3, ""+NumberUtils.addUnchecked(mMuLuListWq.get(i).get(3), mMuLuListWq.get(j).get(3)));
                            mMuLuListWqPdf.get(i).set(4, ""+NumberUtils.addUnchecked(mMuLuListWq.get(i).get(4), mMuLuListWq.get(j).get(4)));
                            mMuLuListWqPdf.get(i).set(5, ""+NumberUtils.addUnchecked(mMuLuListWq.get(i).get(5), mMuLuListWq.get(j).get(5)));

                            mMuLuListWqPdf.remove(j);
                            mMuLuListWq.remove(j);
                        }
                    }
                }
                // All four adapters are refreshed only after every list and total has been
                // rebuilt.
                muluWqAdapter.notifyDataSetChanged();
                totalAdapter.notifyDataSetChanged();
                muluAdapter.notifyDataSetChanged();
                totalWqAdapter.notifyDataSetChanged();
                break;
            case "tddjshow":
                // Stores the grade dictionary. A parse failure leaves sfzsbTotalList as it was,
                // which is null before the first successful reply.
                String json2 = JSONUtils.toJson(callbackMap);
                try {
                    JSONObject jb2 = new JSONObject(json2);
                    sfzsbTotalList = JSONUtils.parseList(jb2.getString("value").toString(), SfzsbTotalBean.class);
                } catch (Exception e) {
                }
                break;
            case "tddj":
                String json3 = JSONUtils.toJson(callbackMap);
                try {
                    // Takes the text after the first occurrence of text, up to the next comma, and
                    // drops three leading characters and one trailing character. That is the grade
                    // name added to mTddeDm. Any change to the reply's shape throws, and the
                    // exception is swallowed.
                    String[] json5 = json3.split("text");
                    String[] json6 = json5[1].split(",");
                    String json7 = json6[0];
                    mTddeDm.add(json7.substring(3, json7.length() - 1));
                } catch (Exception e) {
                }
                break;
            //信息回显的字典处理 DJZCLX_DM
            case "djzclx":
                // Uses the same split on text as parseDisplayText, trimming three characters at
                // each end, and shows the result as the registration type.
                String json = JSONUtils.toJson(callbackMap);
                try {
                    String[] json5 = json.split("text");
                    String[] json6 = json5[1].split(",");
                    String json7 = json6[0];
                    final String djzclxMc = json7.substring(3, json7.length() - 3);
                    tvDjzclx.setText(djzclxMc);
                } catch (Exception e) {
                }
                break;
            //HY_DM

            case "sshy":
                String json8 = JSONUtils.toJson(callbackMap);
                try {
                    tvIndustry.setText(parseDisplayText(json8));
                } catch (Exception e) {
                }
                break;

            //单位隶属关系
            case "totalLsgx":
                String json9 = JSONUtils.toJson(callbackMap);
                // lsgxList takes the first value entry's data array for the affiliation dialog.
                // lsgxTexts then gets each item's text. Unlike the parse below, a missing value
                // here is not caught.
                Map<String, Object> valueMap = JSONUtils.parseMap(json9);
                List<Map<String, Object>> valueList = (ArrayList<Map<String, Object>>) valueMap.get("value");
                lsgxList = (List<Map<String, Object>>) valueList.get(0).get("data");
                try {
                    List<SfzsbTotalBean> totalListtt = null;
                    JSONObject jb3 = new JSONObject(json9);
                    totalListtt = JSONUtils.parseList(jb3.getString("value").toString(), SfzsbTotalBean.class);
                    for (int i = 0; i < (totalListtt.get(0).getData().size()); i++) {
                        lsgxTexts.add(totalListtt.get(0).getData().get(i).getText());
                    }
                } catch (Exception e) {
                }
                break;
            case "lsgx":
                String json10 = JSONUtils.toJson(callbackMap);
                try {
                    tvAffiliation.setText(parseDisplayText(json10));
                } catch (Exception e) {
                }
                break;
            //证件类型
            case "totalSfzjlx":
                String json11 = JSONUtils.toJson(callbackMap);
                // Same handling as totalLsgx: sfzjlxList feeds the id-type dialog and sfzjlxTexts
                // gets the texts.
                Map<String, Object> valueMap2 = JSONUtils.parseMap(json11);
                List<Map<String, Object>> valueList2 = (ArrayList<Map<String, Object>>) valueMap2.get("value");
                sfzjlxList = (List<Map<String, Object>>) valueList2.get(0).get("data");
                try {
                    List<SfzsbTotalBean> totalListtt = null;
                    JSONObject jb3 = new JSONObject(json11);
                    totalListtt = JSONUtils.parseList(jb3.getString("value").toString(), SfzsbTotalBean.class);
                    for (int i = 0; i < (totalListtt.get(0).getData().size()); i++) {
                        sfzjlxTexts.add(totalListtt.get(0).getData().get(i).getText());
                    }
                } catch (Exception e) {
                }
                break;
            case "sfzjlx":
                String json12 = JSONUtils.toJson(callbackMap);
                try {
                    tvIdType.setText(parseDisplayText(json12));
                } catch (Exception e) {
                }
                break;
            default:
                break;
        }
    }

    /**
     * Receives the server date. It takes effect for the next period computation and does not redo
     * the period already on screen.
     */
    @Override
    public void callTime(String time) {
        serverDate = time;
    }

    /**
     * Returns the text between the first text key and the next comma, minus three characters at
     * each end. It throws if the key is absent or the segment is too short; callers catch that.
     */
    private String parseDisplayText(String json) {
        String[] parts = json.split("text");
        String[] segments = parts[1].split(",");
        String raw = segments[0];
        return raw.substring(3, raw.length() - 3);
    }

    /**
     * The help icon is found in the host activity's layout, not in this fragment's view, and is
     * made visible here with a click that opens the help fragment. If the activity has no such
     * view, this throws.
     */
    private void initHelpIcon() {
        helpIcon = (ImageView) getActivity().findViewById(R.id.my);
        helpIcon.setVisibility(View.VISIBLE);
        helpIcon.setImageResource(R.drawable.wen_hao);
        helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextFragment(new MenuOneBsfu_TbsmFragment());
            }
        });

    }

    /**
     * Any failed InternewPostGet request shows the error. Confirming it closes the whole activity,
     * so the screen has no partial state to recover from.
     */
    @Override
    public void callBackError(String serviceKey, String error) {
        AnimDialogHelper.alertErrorMessage(getActivity(), error,
                new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        getActivity().finish();
                        AnimDialogHelper.dismiss();
                    }
                });
    }

    // 申报前校验，返回 true 表示不能继续申报
    private boolean validateDeclaration() {
        mLxfs.set(0, "" + etContactName.getText());
        mLxfs.set(1, "" + etContactPhone.getText());
        if (sbzt == 1) {
            if (Double.parseDouble(mTotalInfo.get(1)) > 0) {
                AnimDialogHelper.alertMessage(mActivity, "该纳税人有减免信息，" +
                        "本表暂不支持减免信息的录入，请前往大厅或其他端申报！");
                return true;
            }
        } else {
            if (Double.parseDouble(mTotalInfoWq.get(1)) > 0) {
                AnimDialogHelper.alertMessage(mActivity, "该纳税人有减免信息，" +
                        "本表暂不支持减免信息的录入，请前往大厅或其他端申报！");
                return true;
            }
        }


        if (sbzt == 1) {
            if (mMuLuList.size() < 1) {
                AnimDialogHelper.alertMessage(mActivity, "暂无当期申报信息");
                return true;
            }
        } else {
            if (mMuLuListWq.size() < 1) {
                AnimDialogHelper.alertMessage(mActivity, "暂无往期申报信息");
                return true;
            }
        }
        return false;
    }

    //隐藏fragment
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Because the help icon is in the activity, it is given the listener that opens this
        // screen's help page again whenever visibility changes.
        if (hidden) {
            helpIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nextFragment(new MenuOneBsfu_TbsmFragment());
                }
            });

        } else {
            helpIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nextFragment(new MenuOneBsfu_TbsmFragment());
                }
            });

        }
        super.onHiddenChanged(hidden);
    }


    /**
     * Resets static state this screen owns: sbzt goes back to the current-period tab, the
     * preference map is emptied and the exemption helper singleton is released. The other static
     * lists keep their last contents.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        sbzt = 1;
        phyhMap.clear();
        JmxzBlGyUtils.getInstance().releaseInstance();
    }
}

/*
 * Runs the urban land use tax declaration screen. It works out the filing period, fetches current
 * and earlier declaration rows, and turns them into row lists for the list adapters and for the
 * preview and relief-schedule screens. Startup is a chain: createViewImpl calls queryFbFlag, whose
 * 'getFb' reply calls querySfzRdxx. The 'sfzrdxx' reply, or the queryNsqxPermission fallback,
 * picks a period through switchPeriodType, which calls querySbxx, whose 'int' reply rebuilds every
 * table. Replies reach callBack keyed by the task id sent with each request, and failures reach
 * callBackError. The public static lists and maps hold tables and form data beyond one instance.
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 城镇土地使用税纳税申报
 */
public class MenuOneBsfu_CztdsysnssbFragmentNew extends BaseFragment implements View.OnClickListener, CallBackAddress, CallBackError, CallBackTime {

    //申报表数据显示
    public static List<String> mTotalInfo, mTotalInfoWq, mjbxxPDFshow = new ArrayList<>(), mTddjshow, mTddeDm;
    /**
     * mJmmj ends up holding the jmmj1 value of the last current-period row read in the 'int'
     * branch. mTotalZmj is set to "0.00" in createViewImpl and then gets column 3 of each current
     * row added to it in that branch.
     */
    public static String mJmmj = "0.00", mTotalZmj = "0.00";
    /**
     * Position of the entry picked in the relief popup before the relief schedule fragment opens;
     * the popup built in onClick has one entry, so the value is 0.
     */
    public static int mStatusShow;
    /**
     * mJbxx is rebuilt on each submit tap in this order: taxpayer type tag, registration code,
     * industry code, affiliation tag, ID type tag, ID number, phone, contact name. mLxfs gets two
     * empty entries in createViewImpl so that validateInput can overwrite index 0 (contact name)
     * and index 1 (phone).
     */
    public static List<String> mJbxx = new ArrayList<>(), mLxfs = new ArrayList<>();
    /**
     * Tables built in the 'int' branch: mMuLuList holds current-period rows, mMuLuListWq the
     * earlier-period rows shown on screen, and mMuLuListWqPdf a wider copy of each earlier row.
     * The last two are merged and formatted with the same indexes, so they must stay the same
     * length.
     */
    public static List<List<String>> mMuLuList, mMuLuListWq = new ArrayList<>(), mMuLuListWqPdf = new ArrayList<>();
    /**
     * Relief rows, up to three for each source row whose jmse is above zero; passed to the preview
     * fragment under the key jmxx.
     */
    public static List<List<String>> mJmszSbShowList;
    public static NsrxxVOBean mNsrxxVOBean;
    /**
     * Land rows from the zdxxGrid of the last 'int' reply; matched by syuuid to fill the tdsybh,
     * dh1 and zytdmj1 values into the other tables.
     */
    public static List<Map<String, Object>> zdxxGridlb = new ArrayList<>();
    /**
     * Raw nsrxxVO map from the last 'int' reply; its djzclxDm and sshyDm codes drive the
     * registration type and industry lookups.
     */
    public static Map<String, Object> nsrxxVOshow;
    /**
     * Filled on submit with the typed land use number under sybh and with swsxDmValue under
     * swsxDm; cleared in onDestroy because it is static.
     */
    public static Map<String, Object> phyhMap = new HashMap<>();
    private GlobalVar globalVar = GlobalVar.getInstance();
    @ViewInject(R.id.fragment_cztdsysnssb_tv_syhy) //使用行业
    private TextView useIndustryView;
    @ViewInject(R.id.fragment_cztdsysnssb_tv_lxr)//联系人
    private EditText contactNameInput;
    @ViewInject(R.id.fragment_cztdsysnssb_tv_lxfs)//联系方式
    private EditText contactPhoneInput;
    @ViewInject(R.id.fragment_cztdsysnssb_tv_sfzjhm)//身份证件号码
    private EditText idNumberInput;
    @ViewInject(R.id.fragment_cztdsysnssb_tv_lshy) //隶属关系
    private TextView affiliationView;
    @ViewInject(R.id.fragment_cztdsysnssb_tv_sfzjlx) //身份证件类型
    private TextView idTypeView;
    @ViewInject(R.id.fragment_cztdsysnssb_btn_sb)//提交
    private Button submitButton;
    @ViewInject(R.id.fragment_cztdsysnssb_iv_show) //减免附表入口
    private ImageView showImage;
    @ViewInject(R.id.fragment_cztdsysnssb_mlv_total_wangqi) //往期合计
    private MyListview totalWqListView;
    @ViewInject(R.id.fragment_cztdsysnssb_al_dq_show)
    private AutoLinearLayout currentShowLayout;
    @ViewInject(R.id.fragment_cztdsysnssb_mlv_sbb_wq) //往期申报明细
    private MyListview wqListView;
    @ViewInject(R.id.fragment_cztdsysnssb_al_wq_show)
    private LinearLayout wqShowLayout;
    @ViewInject(R.id.fragment_cztdsysnssb_al_total_show_wq)
    private LinearLayout wqTotalLayout;
    private CztdsysnssbTotalAdapterNew totalAdapter;
    /**
     * Current-period totals. Each 'int' reply resets them to 0, adds every row with
     * NumberUtils.addUnchecked, and writes them formatted into mTotalInfo.
     */
    private double totalYnse; //应纳税额
    private double totalJmse; //减免税额
    private double totalYjse;//已缴税额
    private double totalYbtse;//应补退税额
    /**
     * Row flags for the current-period adapter, keyed by row index: row 0 gets false and every
     * later row gets true.
     */
    private HashMap<Integer, Boolean> checkedMap;
    private CztdsysnssbMuLuAdapterNew muLuAdapter;
    private ImageView helpIcon;
    private PopupWindowTool popupTool;
    private CztdsysnssbMuLuWqAdapter wqMuLuAdapter;
    /**
     * Same flag scheme as checkedMap, for the earlier-period adapter; cleared before each rebuild.
     */
    private Map<Integer, Boolean> wqCheckedMap;
    @ViewInject(R.id.fragment_cztdsysnssb_et_tdsybh) //土地使用编号
    private EditText landCodeInput;
    @ViewInject(R.id.ll_syxx_yc)
    private LinearLayout syxxYcLayout;
    @ViewInject(R.id.ll_sfsb_sblx)
    private LinearLayout declareTypeLayout;
    @ViewInject(R.id.ll_wq_sbxx) //往期信息
    private LinearLayout wqDeclareInfoLayout;
    @ViewInject(R.id.tv_dqsb)
    private TextView dqTabView;
    @ViewInject(R.id.tv_wqsb)
    private TextView wqTabView;
    @ViewInject(R.id.ll_sq_yc)
    private LinearLayout sqYcLayout;
    private CztdsysnssbTotalAdapterNew wqTotalAdapter;
    /**
     * Earlier-period totals, summed the same way and written into mTotalInfoWq at the end of the
     * 'int' branch.
     */
    private double wqTotalYnse;
    private double wqTotalJmse;
    private double wqTotalYjse;
    private double wqTotalYbtse;
    @ViewInject(R.id.ll_dqsb)
    private LinearLayout currentTabLayout;
    @ViewInject(R.id.ll_wqsb)
    private LinearLayout wqTabLayout;
    @ViewInject(R.id.fragment_cztdsysnssb_mlv_sbb)
    private MyListview dqListView;
    @ViewInject(R.id.fragment_cztdsysnssb_mlv_total)
    private MyListview totalListView; //当期表头合计数据
    @ViewInject(R.id.tv_sfsb_skqq)
    private TextView periodStartView; //开始日期
    @ViewInject(R.id.tv_sfsb_skqz)
    private TextView periodEndView; //结束日期
    @ViewInject(R.id.tv_sfsb_sbrq)
    private TextView declareDateView;
    // 顶部 时间 期_________________________________________________________________________________
    @ViewInject(R.id.ll_sfsb_Month)
    private LinearLayout monthLayout;
    @ViewInject(R.id.tv_sfsb_Month)
    private TextView monthView;
    @ViewInject(R.id.ll_sfsb_season)
    private LinearLayout seasonLayout;
    @ViewInject(R.id.tv_sfsb_season)
    private TextView seasonView;
    @ViewInject(R.id.ll_sfsb_year)
    private LinearLayout yearLayout;
    @ViewInject(R.id.tv_sfsb_year)
    private TextView yearView;
    @ViewInject(R.id.ll_sfsb_other)
    private LinearLayout otherLayout;
    @ViewInject(R.id.tv_sfsb_other)
    private TextView otherView;
    @ViewInject(R.id.fragment_cztdsysnssb_al_total_show)
    private AutoLinearLayout dqTotalLayout;
    @ViewInject(R.id.fragment_cztdsysnssb_tv_nsrfl) //纳税人分类
    private TextView taxpayerTypeView;
    @ViewInject(R.id.fragment_cztdsysnssb_al_sbb) //当期申报内容
    private AutoLinearLayout dqDeclareLayout;
    @ViewInject(R.id.fragment_cztdsysnssb_tv_djzclx)
    private TextView regTypeView; //登记注册类型
    private int counter = 0;
    /**
     * Starts as the device date from DateUtils.getToday and is replaced by callTime. All later
     * period ranges are derived from it.
     */
    private String currentDate = DateUtils.getToday();
    Set<String> stringSet = new HashSet<>();
    /**
     * Show/hide toggles for the current and earlier detail sections: 1 means shown and 2 means
     * hidden. The section header clicks in onClick flip them.
     */
    private int counterA = 1, counterB = 1;
    /**
     * Source rows, current and earlier, whose jmse is above zero; each one is expanded into relief
     * rows in mJmszSbShowList.
     */
    private List<Map<String, Object>> filteredList = new ArrayList<>();

    /**
     * Option maps for the ID type and affiliation pickers. The totalSfzjlx and totalLsgx replies
     * replace them with the data list from the dictionary.
     */
    List<Map<String, Object>> sfzjlxList = new ArrayList<>();
    private List<String> sfzjlxNames, lsgxNames, tddjCodes;
    List<Map<String, Object>> lsgxList = new ArrayList<>();
    /**
     * Two fixed options built in init, code "0" and code "1", for the taxpayer type picker. Submit
     * reads the chosen code from the view tag.
     */
    List<Map<String, Object>> taxpayerTypeList = new ArrayList<>();
    private Nsrdjxx taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();

    private List<Map<String, Object>> mapList = new ArrayList<>();

    private String flagX = "X";
    private String flagY = "Y";
    /**
     * Sent under swsxDm in phyhMap on submit.
     */
    private String swsxDmValue = "";
    private int refreshCount = 0;
    private Map<String, Object> sfzrdxxMap;
    /**
     * Land grade dictionary from the 'tddjshow' reply. The 'int' branch reads only element 0 to
     * turn tddjDm codes into names, so this reply has to arrive before that one.
     */
    private List<SfzsbTotalBean> dictBeans;
    private List<Map<String, Object>> pendingList = new ArrayList<>();
    private String stringValueB = "";

    private String stringValueC = "";

    /**
     * Dictionary rows kept by loadJmxzDictionaries; phjmpzbList is also handed to
     * DMUtils.translateDictFields.
     */
    private List<Map<String, Object>> phjmpzbList = new ArrayList<>();

    private List<Map<String, Object>> ssjmxzList = new ArrayList<>();
    private int spareCount = 0;
    /**
     * Passed to the preview screen as sbsq; the two tab clicks in onClick set it to "1" or "2".
     */
    private String declareType = "1"; //1:当期  2：往期
    //_______________________________________________________________________________________________
    private Context context;
    /**
     * Set by switchPeriodType. setPeriodByDate, querySfzRdxx, the date picker and the 'int' branch
     * all derive date ranges from it. It stays 0 until a period is applied.
     */
    private int periodType; // 0:月，1：季，2：年，3：半年

    /**
     * Inflates and injects the layout, resets the static contact list, and sets the taxpayer type
     * from GlobalVar.isZrr. It then loads the relief dictionaries, calls init and shows a progress
     * dialog. Finally it issues the land grade, affiliation and ID type dictionary requests before
     * queryFbFlag starts the period chain. The dialog stays up until the 'int' reply or
     * callBackError dismisses it.
     */
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menuone_bsfw_cztdsyssb, null);
        context = getActivity();
        // Has to run before any injected field is used; the visibility and listener calls below
        // would hit null views otherwise.
        ViewUtils.inject(this, view);
        syxxYcLayout.setVisibility(View.GONE);
        declareTypeLayout.setVisibility(View.GONE);
        sqYcLayout.setVisibility(View.VISIBLE);

        wqShowLayout.setOnClickListener(this);//详情
        //申报类型______________________________________
        otherView.setText("半年报");
        submitButton.setOnClickListener(this);
        showImage.setOnClickListener(this);
        currentShowLayout.setOnClickListener(this);
        declareDateView.setText(currentDate);
        // The field is static, so it is reset here rather than left with the value from a previous
        // screen.
        mTotalZmj = "0.00";
        // Two placeholders are required because validateInput calls set(0) and set(1), which throw
        // on a shorter list.
        mLxfs.clear();
        mLxfs.add("");
        mLxfs.add("");
        //纳税人分类
        if (GlobalVar.isZrr()) {
            taxpayerTypeView.setText("个人");
            taxpayerTypeView.setTag("1");
        } else {
            taxpayerTypeView.setText("单位");
            taxpayerTypeView.setTag("0");
        }
        //减免性质
        loadJmxzDictionaries();
        //初始化------------------------------------------------------------------------------------------------
        init();
        AnimDialogHelper.alertProgressMessage(mActivity); //弹窗

        // The land grade dictionary is answered under 'tddjshow' and the 'int' branch depends on
        // it.
        InternewPostGet.loadDmDataWithList(context, "TDDJ_DM", "DM_DJ_TDDJ", "", this, "tddjshow");
        InternewPostGet.loadDmDataWithList(context, "DWLSGX_DM", "dm_gy_dwlsgx", "", this, "totalLsgx");
        InternewPostGet.loadDmDataWithList(context, "SFZJLX_DM", "DM_GY_SFZJLX", "", this, "totalSfzjlx");
        // Starts the chain; every period-related step waits on the reply to this request.
        queryFbFlag();
        return view;
    }

    /**
     * Builds the taxpayer type options, the help icon, new static lists and the four adapters over
     * those lists. createViewImpl calls it before sending any request, so every callback finds its
     * lists and adapters in place.
     */
    public void init() {

        Map<String, Object> map = new HashMap<>();
        map.put("code", "0");
        map.put("text", "单位");
        taxpayerTypeList.add(map);
        Map<String, Object> map2 = new HashMap<>();
        map2.put("code", "1");
        map2.put("text", "个人");
        taxpayerTypeList.add(map2);

        initHelpIcon(); //帮助小按钮
        mTddjshow = new ArrayList<>();
        sfzjlxNames = new ArrayList<>();
        lsgxNames = new ArrayList<>();
        mJmszSbShowList = new ArrayList<>();
        mTddeDm = new ArrayList<>();

        setTitle("城镇土地使用税申报表");
        //申报表当前数据初始化_______________________________________________________________________
        mTotalInfo = new ArrayList<>();
        mTotalInfo.add("0.00");
        mTotalInfo.add("0.00");
        mTotalInfo.add("0.00");
        mTotalInfo.add("0.00");
        //申报表往期数据初始化_______________________________________________________________________
        mTotalInfoWq = new ArrayList<>();
        mTotalInfoWq.add("0.00");
        mTotalInfoWq.add("0.00");
        mTotalInfoWq.add("0.00");
        mTotalInfoWq.add("0.00");
        //适配器
        totalAdapter = new CztdsysnssbTotalAdapterNew(context, mTotalInfo);
        wqTotalAdapter = new CztdsysnssbTotalAdapterNew(context, mTotalInfoWq);

        totalListView.setAdapter(totalAdapter);
        //目录信息
        mMuLuList = new ArrayList<>();
        checkedMap = new HashMap<>();
        mMuLuListWq = new ArrayList<>();
        mMuLuListWqPdf = new ArrayList<>();
        wqCheckedMap = new HashMap<>();
        // The row flag maps are passed to the adapters the same way and are also only cleared,
        // never replaced, afterwards.
        muLuAdapter = new CztdsysnssbMuLuAdapterNew(context, mMuLuList, checkedMap);
        wqMuLuAdapter = new CztdsysnssbMuLuWqAdapter(context, mMuLuListWq, wqCheckedMap);
        dqListView.setAdapter(muLuAdapter);
        totalWqListView.setAdapter(wqTotalAdapter);
        wqListView.setAdapter(wqMuLuAdapter);
        // Re-queries only when the land number field loses focus while it has text. Emptying the
        // field sends no query, so the old rows stay until the period changes.
        landCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean hasFocus) {
                if (!hasFocus) { //当土地编号失去焦点的时候
                    if (!TextUtils.isEmpty(landCodeInput.getText().toString())) {
                        querySbxx(periodStartView.getText().toString(),
                                periodEndView.getText().toString(), landCodeInput.getText().toString());
                    }
                }
            }
        });
    }

    /**
     * Repeats querySbxx with the current period views and land number; used when the period lookup
     * reply cannot be read as a map.
     */
    private void refreshQuery() {
        querySbxx(periodStartView.getText().toString(),
                periodEndView.getText().toString(), landCodeInput.getText().toString());
    }

    //减免性质
    private void loadJmxzDictionaries() {
        // Loads tax office codes, then three relief dictionaries by name. The callback casts the
        // reply to a map keyed by dictionary name and caches each list in the JmxzBlGyUtils
        // singleton, which onDestroy releases.
        JmxzBlGyUtils.getInstance().loadSwjgCodes(mActivity);
        DMUtils.queryDictsByNames(mActivity, new String[]{"CS_YH_SWSXJMXZDZB", "CS_GY_SSJMXZJMFDEDSLGX", "cs_sb_phjmpzb"}, new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object o) {
                Map<String, Object> map = (Map<String, Object>) o;
                //缓存减免性质相关码表
                JmxzBlGyUtils.getInstance().setSsjmxzList((List<Map<String, Object>>) map.get("CS_YH_SWSXJMXZDZB"));
                JmxzBlGyUtils.getInstance().setJmfdList((List<Map<String, Object>>) map.get("CS_GY_SSJMXZJMFDEDSLGX"));
                JmxzBlGyUtils.getInstance().setSwjgList((List<Map<String, Object>>) map.get("cs_sb_phjmpzb"));

                // cs_sb_phjmpzb is stored in the singleton as the swjg list and also kept here.
                // The same list object is then passed to translateDictFields together with the
                // SSJMXZ_DM and SSJMXZ_MC field names.
                phjmpzbList = (List<Map<String, Object>>) map.get("cs_sb_phjmpzb");
                ssjmxzList = (List<Map<String, Object>>) map.get("CS_GY_SSJMXZJMFDEDSLGX");
                //转化码值
                DMUtils.translateDictFields(mActivity,
                        new String[]{"DM_GY_SSJMXZ"}, new String[]{"SSJMXZ_DM"}, new String[]{"SSJMXZ_DM"}, new String[]{"SSJMXZ_MC"},
                        phjmpzbList, new DMUtils.OnDmFinishListener() {
                            // Both listeners are empty, so nothing in this class waits for or
                            // reacts to the translation result.
                            @Override
                            public void onFinish(Map<String, Object> map) {
                            }

                            @Override
                            public void onFail(RemoteServiceInvokeError rsie, String msg) {
                            }
                        });

            }
        });

    }

    //查询是否公共份户
    private void queryFbFlag() {
        // Sends djxh and a fixed lbDm code to the SWZJ.HXZG.DJ.QUERYDJHGLGLBYDJXHS operation
        // through D6666. The reply comes back as 'getFb' and decides whether the screen continues
        // or closes.
        Map<String, Object> map = new HashMap<>();
        List<String> keys = new ArrayList<>();
        keys.add("djxh");
        keys.add("lbDm");
        List<String> value = new ArrayList<>();
        // Natural persons use the logged-in user's djxh and others use the registration record's
        // djxh. All three D6666 requests in this class pick djxh this way.
        if (GlobalVar.isZrr()) {
            value.add(GlobalVar.getInstance().getCurrentUser().getDjxh()); //获取自然人户
        } else {
            value.add(GlobalVar.getInstance().getNsrdjxx().getDjxh()); //获取企业单位
        }
        value.add("000000000029");
        // keys and values are parallel lists, so their order must match: djxh first, then lbDm.
        InternewPostGet.postXmlData(context, keys, value, "D6666",
                "SWZJ.HXZG.DJ.QUERYDJHGLGLBYDJXHS", "getFb", this, this);
    }

    //查询税费种认定信息
    private void querySfzRdxx() {
        // Asks SWZJ.HXZG.RD.CXSFZRDXX for the record with zsxmDm 10112 over a date range; the
        // reply arrives as 'sfzrdxx'. It is called from the 'getFb' reply, so periodType is
        // whatever it holds at that moment: 0 unless the user has already tapped a period tab.
        Map<String, Object> map = new HashMap<>();
        List<String> keys = new ArrayList<>();
        keys.add("djxh");
        keys.add("zsxmDm");
        keys.add("skssqq");
        keys.add("skssqz");

        List<String> value = new ArrayList<>();
        if (GlobalVar.isZrr()) {
            value.add(GlobalVar.getInstance().getCurrentUser().getDjxh()); //获取自然人户
        } else {
            value.add(GlobalVar.getInstance().getNsrdjxx().getDjxh()); //获取企业单位
        }
        value.add("10112");
        // The range comes from getQuarterRange applied to currentDate shifted by -1, using the
        // current periodType. Its two strings become skssqq and skssqz, in that order, to match
        // the keys.
        String[] strings = DateUtils.getQuarterRange(DateUtils.addDate(currentDate, 2, -1), periodType);
        value.add(strings[0]);
        value.add(strings[1]);
        InternewPostGet.postXmlData(context, keys, value, "D6666",
                "SWZJ.HXZG.RD.CXSFZRDXX", "sfzrdxx", this, this);
    }

    //查询纳税期限________________________________________________________________________________
    private void queryNsqxPermission() {
        // Fallback period lookup through service D1076 with UtilType getCztdsyssbdnsqx. The
        // NSQX_DM in the reply selects the tab: "06" gives 0, "08" gives 1, "10" gives 2, and
        // anything else gives 3. Each branch only restyles the four tabs and then calls
        // switchPeriodType, which does the real work.
        Map<String, Object> map = new HashMap<>();
        map.put("zsxm", "10112");
        map.put("nsrlx", "0");
        map.put("zspm", "");
        GlobalVar.getInstance();
        if (GlobalVar.isZrr()) {
            // Natural persons send an empty swjgDm; everyone else sends the registration record's
            // zgswskfjDm.
            map.put("swjgDm", "");
        } else {
            map.put("swjgDm", GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm());
        }
        map.put("UtilType", "getCztdsyssbdnsqx");
        // 通用接口获取纳税期限
        RemoteServiceInvoker.invokeService("D1076", map, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object o) {
                Map<String, Object> map = (Map<String, Object>) o;
                // A null reply stops here: no period is applied and no declaration query is sent.
                if (map == null) return;
                Map<String, Object> valueMap = new HashMap<>();
                // If value is not a map, the cast throws. The screen then sets the range for the
                // current periodType, shows progress and re-queries through refreshQuery.
                try {
                    valueMap = (Map<String, Object>) map.get("value");
                } catch (Exception e) {
                    setPeriodByDate(currentDate);
                    AnimDialogHelper.alertProgressMessage(mActivity);
                    refreshQuery();
                    return;
                }

                // String concatenation turns a missing NSQX_DM into "null", which matches none of
                // the codes and falls through to the last branch.
                if (("" + valueMap.get("NSQX_DM")).equals("06")) {
                    // The chosen tab gets T6 text and a highlighted background: a rounded drawable
                    // for the outer tabs, B1 for the inner ones. The other three tabs go back to
                    // transparent with T2 text.
                    Drawable drawable = mActivity.getResources().getDrawable(R.drawable.radius_bg_left);
                    monthLayout.setBackgroundDrawable(drawable);
                    monthView.setTextColor(getResources().getColor(R.color.T6));
                    seasonLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    otherLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    yearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    seasonView.setTextColor(getResources().getColor(R.color.T2));
                    yearView.setTextColor(getResources().getColor(R.color.T2));
                    otherView.setTextColor(getResources().getColor(R.color.T2));
                    switchPeriodType(0);
                } else if (("" + valueMap.get("NSQX_DM")).equals("08")) {
                    seasonLayout.setBackgroundColor(getResources().getColor(R.color.B1));
                    seasonView.setTextColor(getResources().getColor(R.color.T6));
                    monthLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    otherLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    yearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    monthView.setTextColor(getResources().getColor(R.color.T2));
                    yearView.setTextColor(getResources().getColor(R.color.T2));
                    otherView.setTextColor(getResources().getColor(R.color.T2));
                    switchPeriodType(1);
                } else if (("" + valueMap.get("NSQX_DM")).equals("10")) {
                    yearLayout.setBackgroundColor(getResources().getColor(R.color.B1));
                    yearView.setTextColor(getResources().getColor(R.color.T6));
                    monthLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    otherLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    seasonLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    monthView.setTextColor(getResources().getColor(R.color.T2));
                    seasonView.setTextColor(getResources().getColor(R.color.T2));
                    otherView.setTextColor(getResources().getColor(R.color.T2));
                    switchPeriodType(2);
                } else {
                    Drawable drawable = mActivity.getResources().getDrawable(R.drawable.radius_bg_right);
                    otherLayout.setBackgroundDrawable(drawable);
                    otherView.setTextColor(getResources().getColor(R.color.T6));
                    monthLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    yearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    seasonLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    monthView.setTextColor(getResources().getColor(R.color.T2));
                    seasonView.setTextColor(getResources().getColor(R.color.T2));
                    yearView.setTextColor(getResources().getColor(R.color.T2));
                    switchPeriodType(3);
                }
            }
        });

    }

    //查询申报_______________________________________________________________________________________
    private void querySbxx(String skssqq, String skssqz, String position) {
        // Requests the declaration data for one period from SWZJ.HXZG.SB.CZTDSYSSBXXCSH; the reply
        // arrives as 'int'. When position holds a land use number, sybh1 is added to both lists at
        // the same point so keys and values stay aligned. With an empty number only three keys are
        // sent.
        Map<String, Object> map = new HashMap<>();
        List<String> key = new ArrayList<>();
        key.add("djxh");
        key.add("skssqq");
        key.add("skssqz");
        if (!TextUtils.isEmpty(position)) {
            key.add("sybh1");
        }
        List<String> value = new ArrayList<>();
        if (GlobalVar.isZrr()) {
            value.add(GlobalVar.getInstance().getCurrentUser().getDjxh()); //获取自然人户
        } else {
            value.add(GlobalVar.getInstance().getNsrdjxx().getDjxh()); //获取企业单位
        }
        value.add(skssqq);
        value.add(skssqz);
        if (!TextUtils.isEmpty(position)) {
            value.add(position);
        }
        InternewPostGet.postXmlData(context, key, value,
                "D6666", "SWZJ.HXZG.SB.CZTDSYSSBXXCSH",
                "int", this, this);
    }

    /**
     * Fills the start and end views from date. The date is shifted by -1, -3, -12 or -6 for
     * periodType 0, 1, 2 or 3, and the result goes to getQuarterRange with periodType. Any other
     * periodType leaves both views unchanged.
     */
    private void setPeriodByDate(String date) {
        if (periodType == 0) {
            String[] strings = DateUtils.getQuarterRange(DateUtils.addDate(date, 2, -1), periodType);
            periodStartView.setText(strings[0]);
            periodEndView.setText(strings[1]);
        } else if (periodType == 1) {
            String[] strings = DateUtils.getQuarterRange(DateUtils.addDate(date, 2, -3), periodType);
            periodStartView.setText(strings[0]);
            periodEndView.setText(strings[1]);
        } else if (periodType == 2) {
            String[] strings = DateUtils.getQuarterRange(DateUtils.addDate(date, 2, -12), periodType);
            periodStartView.setText(strings[0]);
            periodEndView.setText(strings[1]);
        } else if (periodType == 3) {
            String[] strings = DateUtils.getQuarterRange(DateUtils.addDate(date, 2, -6), periodType);
            periodStartView.setText(strings[0]);
            periodEndView.setText(strings[1]);
        }

    }

    @SuppressWarnings("static-access")
    @Override
    @OnClick({R.id.fragment_cztdsysnssb_al_dq_show, R.id.fragment_cztdsysnssb_al_wq_show, R.id.fragment_cztdsysnssb_btn_sb, R.id.fragment_cztdsysnssb_iv_show,
            R.id.ll_sfsb_year, R.id.tv_sfsb_skqq, R.id.fragment_cztdsysnssb_tv_sfzjlx,
            R.id.fragment_cztdsysnssb_tv_lshy, R.id.fragment_cztdsysnssb_tv_nsrfl, R.id.ll_sfsb_Month,
            R.id.ll_sfsb_season, R.id.ll_sfsb_other, R.id.ll_dqsb, R.id.ll_wqsb
    })
    public void onClick(View v) {
        switch (v.getId()) {
//        	申报
            case R.id.fragment_cztdsysnssb_btn_sb:
                // mjbxxPDFshow keeps the visible texts (registration type, industry, ID type, ID
                // number), while mJbxx below keeps codes and tags. Both are rebuilt from scratch
                // on every tap.
                mjbxxPDFshow.clear();
                mjbxxPDFshow.add("" + regTypeView.getText());
                mjbxxPDFshow.add("" + useIndustryView.getText());
                mjbxxPDFshow.add("" + idTypeView.getText());
                mjbxxPDFshow.add("" + idNumberInput.getText());

                mJbxx.clear();
                // The taxpayer type tag is set in createViewImpl. The affiliation and ID type tags
                // are set in the 'getFb' branch only for taxpayers who are not natural persons. A
                // tag that was never set is written as "null" because of the string concatenation.
                mJbxx.add("" + taxpayerTypeView.getTag());
                // The registration and industry codes come straight from getNsrdjxx, for natural
                // persons as well.
                mJbxx.add(GlobalVar.getInstance().getNsrdjxx().getDjzclxDm());
                mJbxx.add(GlobalVar.getInstance().getNsrdjxx().getHyDm());
                mJbxx.add("" + affiliationView.getTag());
                mJbxx.add("" + idTypeView.getTag());
                mJbxx.add("" + idNumberInput.getText());
                mJbxx.add("" + contactPhoneInput.getText());
                mJbxx.add("" + contactNameInput.getText());
                phyhMap.put("sybh", landCodeInput.getText().toString()); //此处为土地编号
                phyhMap.put("swsxDm", swsxDmValue);
                // validateInput returns true when a check fails, and it has already shown a toast
                // by then. The preview fragment opens only when it returns false.
                if (!validateInput()) {
                    if (mMuLuList.size() > 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("sbsq", declareType);
                        // The relief rows are passed as a Serializable cast of the static list,
                        // alongside declareType as sbsq.
                        bundle.putSerializable("jmxx", (Serializable) mJmszSbShowList);
                        nextFragment(new MenuOneBsfu_CztdsysnssbjmbfbPdfYLFragmentNew(), bundle);
                    } else {
                        alert("暂无申报信息", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                    }
                }
                break;
//          当期申报
            case R.id.fragment_cztdsysnssb_al_dq_show:
                // The toggle only works when there are current rows. counterA 1 hides the list and
                // totals and moves to 2; counterA 2 shows them again and moves back to 1.
                if (mMuLuList.size() > 0) {
                    if (counterA == 1) {
                        dqListView.setVisibility(View.GONE);
                        dqTotalLayout.setVisibility(View.GONE);
                        counterA = 2;
                    } else {
                        dqListView.setVisibility(View.VISIBLE);
                        dqTotalLayout.setVisibility(View.VISIBLE);
                        counterA = 1;
                    }
                }
                break;
//          往期申报
            case R.id.fragment_cztdsysnssb_al_wq_show:
                // Same toggle for the earlier-period section, tracked by counterB.
                if (mMuLuListWq.size() > 0) {
                    if (counterB == 1) {
                        wqListView.setVisibility(View.GONE);
                        wqTotalLayout.setVisibility(View.GONE);
                        counterB = 2;
                    } else {
                        wqListView.setVisibility(View.VISIBLE);
                        wqTotalLayout.setVisibility(View.VISIBLE);
                        counterB = 1;
                    }
                }
                break;

            case R.id.fragment_cztdsysnssb_iv_show:
                // With relief rows present, a one-entry popup opens. Choosing the entry stores its
                // position in the static mStatusShow, opens the relief schedule fragment and
                // dismisses the popup. With no relief rows only a toast appears.
                if (mJmszSbShowList.size() > 0) {
                    List<String> list = new ArrayList<>();
                    list.clear();
                    for (int i = 0; i < 1; ++i) {
                        list.add("城镇土地使用税申报表减免表附表");
                    }
                    popupTool = new PopupWindowTool(getActivity(), list, new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            mStatusShow = position;
                            nextFragment(new MenuOneBsfu_CztdsyssbbjmsfbFragment());
                            popupTool.dismiss();
                        }
                    });
                    popupTool.show(getView());
                } else {
                    toast("暂无减免信息");
                }
                break;
            case R.id.fragment_cztdsysnssb_tv_sfzjlx:
                // PbUtils shows the options loaded by the 'totalSfzjlx' reply; until that reply
                // arrives, sfzjlxList is the empty initial list.
                PbUtils.showTcxsDialog(mActivity, "身份证件类型", idTypeView, sfzjlxList);
                break;
            case R.id.fragment_cztdsysnssb_tv_lshy:
                PbUtils.showTcxsDialog(mActivity, "隶属关系", affiliationView, lsgxList);
                break;
            case R.id.fragment_cztdsysnssb_tv_nsrfl:
                PbUtils.showTcxsDialog(mActivity, "纳税人分类", taxpayerTypeView, taxpayerTypeList);
                break;
            // Lets the user pick a date; the period range and query are then rebuilt from that
            // date.
            case R.id.tv_sfsb_skqq:
                showServerDatePicker();
                break;
            // Each period tab restyles the four tabs so that only the tapped one is highlighted,
            // then calls switchPeriodType with its index: 0 here, 1 season, 2 year, 3 the
            // right-hand tab.
            case R.id.ll_sfsb_Month:
                Drawable drawable = mActivity.getResources().getDrawable(R.drawable.radius_bg_left);
                monthLayout.setBackgroundDrawable(drawable);//外观设置
                monthView.setTextColor(getResources().getColor(R.color.T6));
                seasonLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                otherLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                yearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                seasonView.setTextColor(getResources().getColor(R.color.T2));
                yearView.setTextColor(getResources().getColor(R.color.T2));
                otherView.setTextColor(getResources().getColor(R.color.T2));
                switchPeriodType(0);
                break;

            case R.id.ll_sfsb_season:
                seasonLayout.setBackgroundColor(getResources().getColor(R.color.B1));
                seasonView.setTextColor(getResources().getColor(R.color.T6));
                monthLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                otherLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                yearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                monthView.setTextColor(getResources().getColor(R.color.T2));
                yearView.setTextColor(getResources().getColor(R.color.T2));
                otherView.setTextColor(getResources().getColor(R.color.T2));
                switchPeriodType(1);
                break;
            case R.id.ll_sfsb_year:
                yearLayout.setBackgroundColor(getResources().getColor(R.color.B1));
                yearView.setTextColor(getResources().getColor(R.color.T6));
                monthLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                otherLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                seasonLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                monthView.setTextColor(getResources().getColor(R.color.T2));
                seasonView.setTextColor(getResources().getColor(R.color.T2));
                otherView.setTextColor(getResources().getColor(R.color.T2));
                switchPeriodType(2);
                break;
            case R.id.ll_sfsb_other:
                Drawable otherDrawable = mActivity.getResources().getDrawable(R.drawable.radius_bg_right);
                otherLayout.setBackgroundDrawable(otherDrawable);
                otherView.setTextColor(getResources().getColor(R.color.T6));
                monthLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                yearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                seasonLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                monthView.setTextColor(getResources().getColor(R.color.T2));
                seasonView.setTextColor(getResources().getColor(R.color.T2));
                yearView.setTextColor(getResources().getColor(R.color.T2));
                switchPeriodType(3);
                break;
            // The current tab sets declareType "1", shows the current totals and table, and hides
            // the earlier ones. It also resets the month tab background to transparent.
            case R.id.ll_dqsb:
                declareType = "1";
                wqTabLayout.setBackgroundColor(getResources().getColor(R.color.transparent));//外观设置
                currentTabLayout.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.radius_bg_left));
                monthLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                dqTabView.setTextColor(getResources().getColor(R.color.T6));
                wqTabView.setTextColor(getResources().getColor(R.color.T2));
                wqTotalLayout.setVisibility(View.GONE);
                wqDeclareInfoLayout.setVisibility(View.GONE);
                dqTotalLayout.setVisibility(View.VISIBLE);
                dqDeclareLayout.setVisibility(View.VISIBLE);
                break;
            // The earlier tab sets declareType "2" and swaps the visible sections the other way.
            case R.id.ll_wqsb:
                declareType = "2";
                dqTotalLayout.setVisibility(View.GONE);
                dqDeclareLayout.setVisibility(View.GONE);
                wqDeclareInfoLayout.setVisibility(View.VISIBLE);
                wqTotalLayout.setVisibility(View.VISIBLE);
                currentTabLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                wqTabLayout.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.radius_bg_right));
                wqTabView.setTextColor(getResources().getColor(R.color.T6));
                dqTabView.setTextColor(getResources().getColor(R.color.T2));
                break;
            default:
                break;
        }
    }

    //切换时间
    private void switchPeriodType(int type) {
        // Order matters here. periodType is stored first because setPeriodByDate reads it, and the
        // query then reads the period views that setPeriodByDate has just written. refreshCount
        // counts how many times a period has been applied.
        periodType = type;
        setPeriodByDate(currentDate);
        AnimDialogHelper.alertProgressMessage(mActivity);
        querySbxx(periodStartView.getText().toString(), periodEndView.getText().toString(), landCodeInput.getText().toString());
        refreshCount += 1;
    }

    //获取服务器时间
    private void showServerDatePicker() {
        // The picked date is used as it is, without the backward shift that setPeriodByDate
        // applies. getPeriodRange builds the range from it for the current periodType, and the
        // query reruns with that range.
        DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {
            @Override
            public void onServerTime(String selectedDate) {
                String[] strings = DateUtils.getPeriodRange(selectedDate, periodType);
                periodStartView.setText(strings[0]);
                periodEndView.setText(strings[1]);
                AnimDialogHelper.alertProgressMessage(mActivity);
                querySbxx(periodStartView.getText().toString(), periodEndView.getText().toString(), landCodeInput.getText().toString());
            }
        });
    }

    /**
     * Central reply handler: each request in this class passes a task id, and this switch routes
     * the reply map by that id. Most lookup branches catch and ignore parse errors, so a reply
     * that cannot be parsed leaves the related view or list as it was.
     */
    @SuppressWarnings("static-access")
    @Override
    public void callBack(Map<String, Object> map, String taskId) {
        switch (taskId) {
            case "sfzrdxx"://查询税费种认定信息接口
                Map<String, Object> sfzMap = new HashMap<>();
                // A missing sfzrdxxGrid falls back to the D1076 period lookup.
                sfzMap = (Map<String, Object>) map.get("sfzrdxxGrid");
                if (sfzMap == null) {
                    queryNsqxPermission();
                    return;
                }
                sfzrdxxMap = (Map<String, Object>) sfzMap.get("sfzrdxxGridlb");
                // nsqxDm picks the period: "06" gives 0, "08" gives 1, "09" gives 2, "10" gives 3.
                // Any other value, including a missing code read as "null", falls back to
                // queryNsqxPermission.
                if (("" + sfzrdxxMap.get("nsqxDm")).equals("06")) {
                    Drawable drawable = mActivity.getResources().getDrawable(R.drawable.radius_bg_left);
                    monthLayout.setBackgroundDrawable(drawable);//外观设置
                    monthView.setTextColor(getResources().getColor(R.color.T6));
                    seasonLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    otherLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    yearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    seasonView.setTextColor(getResources().getColor(R.color.T2));
                    yearView.setTextColor(getResources().getColor(R.color.T2));
                    otherView.setTextColor(getResources().getColor(R.color.T2));
                    switchPeriodType(0);
                } else if (("" + sfzrdxxMap.get("nsqxDm")).equals("08")) {
                    seasonLayout.setBackgroundColor(getResources().getColor(R.color.B1));
                    seasonView.setTextColor(getResources().getColor(R.color.T6));
                    monthLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    otherLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    yearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    monthView.setTextColor(getResources().getColor(R.color.T2));
                    yearView.setTextColor(getResources().getColor(R.color.T2));
                    otherView.setTextColor(getResources().getColor(R.color.T2));
                    switchPeriodType(1);
                } else if (("" + sfzrdxxMap.get("nsqxDm")).equals("09")) {
                    yearLayout.setBackgroundColor(getResources().getColor(R.color.B1));
                    yearView.setTextColor(getResources().getColor(R.color.T6));
                    monthLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    otherLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    seasonLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    monthView.setTextColor(getResources().getColor(R.color.T2));
                    seasonView.setTextColor(getResources().getColor(R.color.T2));
                    otherView.setTextColor(getResources().getColor(R.color.T2));
                    switchPeriodType(2);
                } else if (("" + sfzrdxxMap.get("nsqxDm")).equals("10")) {
                    Drawable drawable = mActivity.getResources().getDrawable(R.drawable.radius_bg_right);
                    otherLayout.setBackgroundDrawable(drawable);
                    otherView.setTextColor(getResources().getColor(R.color.T6));
                    monthLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    yearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    seasonLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    monthView.setTextColor(getResources().getColor(R.color.T2));
                    seasonView.setTextColor(getResources().getColor(R.color.T2));
                    yearView.setTextColor(getResources().getColor(R.color.T2));
                    switchPeriodType(3);
                } else {
                    queryNsqxPermission();
                }
                break;
            case "getFb":
                // A flag of "N" continues the chain. Any other value, including a missing flag
                // read as "null", shows an error dialog whose button dismisses it and finishes the
                // hosting activity.
                if (("" + map.get("flag")).equals("N")) { //非公共份户
                    // querySfzRdxx is sent before setPeriodByDate runs, so the period views show
                    // the range for the current periodType while the lookup is pending.
                    querySfzRdxx();
                    setPeriodByDate(currentDate);
                    // Natural persons get code lookups and contact fields from the user profile.
                    // Everyone else gets codes from the registration record, the affiliation and
                    // ID type tags used on submit, an industry lookup, and an empty phone field
                    // that must be filled before validateInput passes.
                    if (GlobalVar.isZrr()) { //判断是否为自然人户
                        InternewPostGet.loadDmDataWithList(context, "DJZCLX_DM", "DM_DJ_DJZCLX",
                                GlobalVar.getInstance().getCurrentUser().getDjzclxDm(), this, "djzclx");
                        InternewPostGet.loadDmDataWithList(context, "DWLSGX_DM", "dm_gy_dwlsgx",
                                GlobalVar.getInstance().getCurrentUser().getDwlsgxDm(), this, "lsgx");
                        InternewPostGet.loadDmDataWithList(context, "SFZJLX_DM", "DM_GY_SFZJLX",
                                GlobalVar.getInstance().getCurrentUser().getZjzlDm(), this, "sfzjlx");
                        contactNameInput.setText(GlobalVar.getInstance().getCurrentUser().getYhxm()); //联系人
                        contactPhoneInput.setText(GlobalVar.getInstance().getCurrentUser().getLxdh()); //联系方式
                        idNumberInput.setText(GlobalVar.getInstance().getCurrentUser().getZjhm()); //证件号码
                    } else {
                        affiliationView.setTag(GlobalVar.getInstance().getNsrdjxx().getDwlsgxDm() + "");
                        idTypeView.setTag(GlobalVar.getInstance().getNsrdjxx().getFddbrsfzjlxDm() + "");
                        InternewPostGet.loadDmDataWithList(context, "DJZCLX_DM", "DM_DJ_DJZCLX",
                                GlobalVar.getInstance().getNsrdjxx().getDjzclxDm() + "", this, "djzclx"); //登记注册类型
                        InternewPostGet.loadDmDataWithList(context, "DWLSGX_DM", "dm_gy_dwlsgx",
                                GlobalVar.getInstance().getNsrdjxx().getDwlsgxDm() + "", this, "lsgx"); //隶属关系
                        InternewPostGet.loadDmDataWithList(context, "SFZJLX_DM", "DM_GY_SFZJLX",
                                GlobalVar.getInstance().getNsrdjxx().getFddbrsfzjlxDm() + "", this, "sfzjlx"); //身份证件类型
                        InternewPostGet.loadDmDataWithList(context, "HY_DM", "dm_gy_hy",
                                GlobalVar.getInstance().getNsrdjxx().getHyDm(), this, "sshy");// 所属行业

                        contactNameInput.setText(GlobalVar.getInstance().getNsrdjxx().getBsrxm()); //联系人
                        contactPhoneInput.setText(""); //联系方式
                        idNumberInput.setText(GlobalVar.getInstance().getNsrdjxx().getFddbrsfzjhm()); //证件号码
                    }
                } else { //公共份户
                    AnimDialogHelper.alertErrorMessage(getActivity(), "该企业属油气田企业，本申报暂不支持附表，请前往大厅或者其他端申报", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            AnimDialogHelper.dismiss();
                            getActivity().finish();
                        }
                    });
                }
                break;
            // Fills a natural person's lookups and contact fields only when the reply has no
            // nsrxxGrid. For other taxpayers, or when the grid is present, nothing changes.
            case "intsfxx": {

                Map<String, Object> nsrxxMap = (Map<String, Object>) map.get("nsrxxGrid");
                if (nsrxxMap == null) { //判断纳税人是否存在
                    if (GlobalVar.isZrr()) {
                        InternewPostGet.loadDmDataWithList(context, "DJZCLX_DM", "DM_DJ_DJZCLX",
                                GlobalVar.getInstance().getCurrentUser().getDjzclxDm(), this, "djzclx");
                        InternewPostGet.loadDmDataWithList(context, "DWLSGX_DM", "dm_gy_dwlsgx",
                                GlobalVar.getInstance().getCurrentUser().getDwlsgxDm(), this, "lsgx");
                        InternewPostGet.loadDmDataWithList(context, "SFZJLX_DM", "DM_GY_SFZJLX",
                                GlobalVar.getInstance().getCurrentUser().getZjzlDm(), this, "sfzjlx");
                        contactNameInput.setText(GlobalVar.getInstance().getCurrentUser().getNsrmc()); //联系人
                        contactPhoneInput.setText(GlobalVar.getInstance().getCurrentUser().getLxdh()); //联系方式
                        idNumberInput.setText(GlobalVar.getInstance().getCurrentUser().getZjhm()); //证件号码
                    }
                }
                break;
            }
            // Parses dqyjskxxGridlb into beans and requests a land grade lookup for each row,
            // answered as 'tddj', then runs querySbxx. A parse error skips the lookups but still
            // runs the query.
            case "intTddj": {
                String item = null;
                List<DqyjskxxGridlbBean> listB = null;
                item = JSONUtils.toJson(map.get("dqyjskxxGrid"));
                try {
                    JSONObject object = new JSONObject(item);
                    item = object.getString("dqyjskxxGridlb").toString();
                    listB = JSONUtils.parseList(item, DqyjskxxGridlbBean.class);
                    for (int i = 0; i < listB.size(); i++) {
                        InternewPostGet.loadDmDataWithList(context, "TDDJ_DM", "DM_DJ_TDDJ", listB.get(i).getTddjDm(), this, "tddj");
                    }
                    querySbxx(periodStartView.getText().toString(), periodEndView.getText().toString(), landCodeInput.getText().toString());
                } catch (Exception e) {
                    querySbxx(periodStartView.getText().toString(), periodEndView.getText().toString(), landCodeInput.getText().toString());
                }
                break;
            }
            // Rebuilds every table from one declaration reply, in this order. First it clears
            // lists and totals, reads the nsrxxVO codes, and builds the current rows and totals.
            // Next it builds the earlier rows and their wide copies, fills land data by syuuid,
            // and expands relief rows. Then it translates grade codes, merges duplicate land
            // numbers, and merges earlier rows sharing a start date when periodType is not 0.
            // Finally it formats the amounts and notifies the four adapters.
            case "int": {
                mMuLuListWqPdf.clear();
                mMuLuListWq.clear();
                // Dismisses the progress dialog that was shown before the querySbxx call.
                AnimDialogHelper.dismiss();

                // Lists are cleared in place because the adapters were built over these same
                // instances in init.
                if (mJmszSbShowList != null)
                    mJmszSbShowList.clear();
                if (mMuLuListWq != null)
                    mMuLuListWq.clear();
                if (wqCheckedMap != null)
                    wqCheckedMap.clear();
                if (mMuLuList != null)
                    mMuLuList.clear();
                filteredList.clear();
                totalYnse = 0;
                totalJmse = 0;
                totalYjse = 0;
                totalYbtse = 0;
                wqTotalYnse = 0;
                wqTotalJmse = 0;
                wqTotalYjse = 0;
                wqTotalYbtse = 0;
                String djzclxDm = "";
                String sshyDm = "";
                nsrxxVOshow = new HashMap<>();
                // nsrxxVOshow must be non-null here, because isEmpty is called on it below.
                nsrxxVOshow = (Map<String, Object>) map.get("nsrxxVO");
                Map<String, Object> mapDq = (Map<String, Object>) map.get("dqyjskxxGrid");
                Map<String, Object> mapWq = (Map<String, Object>) map.get("wqyjskxxGrid");
                Map<String, Object> mapZd = (Map<String, Object>) map.get("zdxxGrid");
                // getListValue pulls the row list out of each grid map. The zdxxGrid rows replace
                // the static zdxxGridlb.
                List<Map<String, Object>> listDq = JSONUtils.getListValue(mapDq, "dqyjskxxGridlb");
                List<Map<String, Object>> listWq = JSONUtils.getListValue(mapWq, "wqyjskxxGridlb");
                zdxxGridlb = JSONUtils.getListValue(mapZd, "zdxxGridlb");

                Map<String, Object> nsrxxVO = (Map<String, Object>) map.get("nsrxxVO");


                String item = JSONUtils.toJson(map.get("nsrxxVO"));
                if (!nsrxxVOshow.isEmpty()) {
                    djzclxDm = "" + nsrxxVOshow.get("djzclxDm");
                    sshyDm = "" + nsrxxVOshow.get("sshyDm");
                    // The code strings read "null" when the key is missing, so the lookup is
                    // skipped in that case.
                    if (!djzclxDm.equals("null"))//登记注册类型
                        InternewPostGet.loadDmDataWithList(context, "DJZCLX_DM", "DM_DJ_DJZCLX", djzclxDm, this, "djzclx");

                    if (!sshyDm.equals("null")) //所属行业类型
                        InternewPostGet.loadDmDataWithList(context, "HY_DM", "dm_gy_hy", sshyDm, this, "sshy");
                }

                filteredList.clear();
                // Current row layout: 0 tdsybh, 1 dh1, 2 tddjDm (later its name), 3 zytdmj1, 4
                // sl1, 5 start, 6 end, 7 ynse, 8 jmse, 9 yjse, 10 ybtse, 11 tddjDm. Columns 0, 1
                // and 3 start empty and are filled from zdxxGridlb below.
                if (listDq.size() > 0) {
                    for (int i = 0; i < listDq.size(); i++) {
                        if (i == 0) {
                            checkedMap.put(i, false);
                        } else {
                            checkedMap.put(i, true);
                        }
                        mJmmj = "" + listDq.get(i).get("jmmj1");
                        List<String> listC = new ArrayList<>();
                        listC.add(""); //土地使用编号   使用后台返回的值进行填充，只显示
                        listC.add(""); //地号       使用后台返回的值进行填充，只显示
                        listC.add("" + listDq.get(i).get("tddjDm")); //土地等级代码，后续转换为名称
                        listC.add(""); //征用土地面积   使用后台返回的值进行填充，只显示
                        listC.add("" + listDq.get(i).get("sl1"));
                        listC.add("" + periodStartView.getText()); //开始日期
                        listC.add("" + periodEndView.getText()); //结束日期
                        listC.add("" + listDq.get(i).get("ynse")); //应纳税额  数字相加，以表格形式显示
                        listC.add("" + listDq.get(i).get("jmse")); //减免税额  数字相加，以表格形式显示
                        listC.add("" + listDq.get(i).get("yjse")); //已缴税额  数字相加，以表格形式显示
                        listC.add("" + listDq.get(i).get("ybtse")); //应补退税额
                        listC.add("" + listDq.get(i).get("tddjDm")); //土地等级

                        // Rows with jmse above zero feed the relief expansion. jmse must parse as
                        // a number, because parseDouble throws otherwise.
                        if (Double.parseDouble("" + listDq.get(i).get("jmse")) > 0) {
                            filteredList.add(listDq.get(i));
                        }
                        mMuLuList.add(listC);
                        // These totals are taken before duplicate land numbers are merged, so they
                        // cover every returned row. For example, rows with ynse 100.5 and 20 give
                        // totalYnse 120.5, which is then written through formatTwoDecimals.
                        totalYnse = NumberUtils.addUnchecked(totalYnse, "" + listDq.get(i).get("ynse"));
                        totalJmse = NumberUtils.addUnchecked(totalJmse, "" + listDq.get(i).get("jmse"));
                        totalYjse = NumberUtils.addUnchecked(totalYjse, "" + listDq.get(i).get("yjse"));
                        totalYbtse = NumberUtils.addUnchecked(totalYbtse, "" + listDq.get(i).get("ybtse"));
                    }
                    // Joins each current row to zdxxGridlb by syuuid. A row with no match keeps an
                    // empty land number, dh1 and area, and a missing dh1 becomes an empty string
                    // instead of "null".
                    for (int i = 0; i < listDq.size(); i++) {
                        for (int j = 0; j < zdxxGridlb.size(); j++) {
                            if (("" + listDq.get(i).get("syuuid")).equals(("" + zdxxGridlb.get(j).get("syuuid")))) {
                                mMuLuList.get(i).set(0, "" + zdxxGridlb.get(j).get("tdsybh")); //土地使用编号   使用后台返回的值进行填充，只显示
                                mMuLuList.get(i).set(1, (("" + zdxxGridlb.get(j).get("dh1")).equals("null")) ? "" : ("" + zdxxGridlb.get(j).get("dh1"))); //地号       使用后台返回的值进行填充，只显示
                                mMuLuList.get(i).set(3, "" + zdxxGridlb.get(j).get("zytdmj1")); //征用土地面积   使用后台返回的值进行填充，只显示
                            }
                        }
                    }


                    mTotalInfo.set(0, NumberUtils.formatTwoDecimals((Object) ("" + totalYnse)));
                    mTotalInfo.set(1, NumberUtils.formatTwoDecimals((Object) ("" + totalJmse)));
                    mTotalInfo.set(2, NumberUtils.formatTwoDecimals((Object) ("" + totalYjse)));
                    mTotalInfo.set(3, NumberUtils.formatTwoDecimals((Object) ("" + totalYbtse)));

                }
                if (listWq.size() > 0) {


                    for (int i = 0; i < listWq.size(); i++) {
                        if (i == 0) {
                            wqCheckedMap.put(i, false);
                        } else {
                            wqCheckedMap.put(i, true);
                        }
                        wqTotalYnse = NumberUtils.addUnchecked(wqTotalYnse, "" + listWq.get(i).get("ynse"));
                        wqTotalJmse = NumberUtils.addUnchecked(wqTotalJmse, "" + listWq.get(i).get("jmse"));
                        wqTotalYjse = NumberUtils.addUnchecked(wqTotalYjse, "" + listWq.get(i).get("yjse"));
                        wqTotalYbtse = NumberUtils.addUnchecked(wqTotalYbtse, "" + listWq.get(i).get("ybtse"));

                        List<String> listC = new ArrayList<>();
                        // ssny is read as six digits of year then month. For example, 201903
                        // becomes 2019-03-15, and getPeriodRange with the current periodType turns
                        // that into the row's start and end. ssny needs at least six characters,
                        // because substring throws on a shorter value.
                        String[] strings = DateUtils.getPeriodRange(("" + listWq.get(i).get("ssny")).substring(0, 4) + "-" + ("" + listWq.get(i).get("ssny")).substring(4, 6) + "-15", periodType);

                        // Short earlier row: 0 start, 1 end, 2 ynse, 3 jmse, 4 yjse, 5 ybtse, 6
                        // ssny.
                        listC.add(strings[0]); //开始日期
                        listC.add(strings[1]); //结束日期
                        listC.add("" + listWq.get(i).get("ynse")); //应纳税额  数字相加，以表格形式显示
                        listC.add("" + listWq.get(i).get("jmse")); //减免税额  数字相加，以表格形式显示
                        listC.add("" + listWq.get(i).get("yjse")); //已缴税额  数字相加，以表格形式显示
                        listC.add("" + listWq.get(i).get("ybtse")); //应补退税额
                        listC.add("" + listWq.get(i).get("ssny"));

                        if (Double.parseDouble("" + listWq.get(i).get("jmse")) > 0) {
                            filteredList.add(listWq.get(i));
                        }
                        mMuLuListWq.add(listC);

                        // Wide copy: 0 start, 1 end, 2 to 5 amounts, 6 ssny, 7 syuuid, 8 jmmj1, 9
                        // sl1, 10 grade name, then three blanks at 11 to 13 for tdsybh, dh1 and
                        // zytdmj1. The blanks sit at 11 to 13 only when exactly one grade code
                        // matches in the loop below.
                        List<String> listD = new ArrayList<>();
                        listD.add(strings[0]);
                        listD.add(strings[1]);
                        listD.add(NumberUtils.formatTwoDecimals((Object) ("" + listWq.get(i).get("ynse"))));
                        listD.add(NumberUtils.formatTwoDecimals((Object) ("" + listWq.get(i).get("jmse"))));
                        listD.add(NumberUtils.formatTwoDecimals((Object) ("" + listWq.get(i).get("yjse"))));
                        listD.add(NumberUtils.formatTwoDecimals((Object) ("" + listWq.get(i).get("ybtse"))));
                        listD.add(NumberUtils.formatTwoDecimals((Object) ("" + listWq.get(i).get("ssny"))));
                        listD.add("" + listWq.get(i).get("syuuid"));
                        listD.add("" + listWq.get(i).get("jmmj1"));
                        listD.add("" + listWq.get(i).get("sl1"));

                        for (int j = 0; j < dictBeans.get(0).getData().size(); j++) {
                            if (("" + listWq.get(i).get("tddjDm")).equals(((SfzjlxBean) dictBeans.get(0).getData().get(j)).getCode())) {
                                listD.add(((SfzjlxBean) dictBeans.get(0).getData().get(j)).getText()); //土地等级名称
                            }
                        }
                        listD.add("");
                        listD.add("");
                        listD.add("");


                        mMuLuListWqPdf.add(listD);

                    }
                }
                // Fills each wide copy's land columns by matching the syuuid at index 7 against
                // zdxxGridlb.
                for (int i = 0; i < mMuLuListWqPdf.size(); i++) {
                    for (int j = 0; j < zdxxGridlb.size(); j++) {
                        if (mMuLuListWqPdf.get(i).get(7).equals("" + zdxxGridlb.get(j).get("syuuid"))) {
                            mMuLuListWqPdf.get(i).set(11, "" + zdxxGridlb.get(j).get("tdsybh"));
                            mMuLuListWqPdf.get(i).set(12, (("" + zdxxGridlb.get(j).get("dh1")).equals("null")) ? "" : ("" + zdxxGridlb.get(j).get("dh1")));
                            mMuLuListWqPdf.get(i).set(13, "" + zdxxGridlb.get(j).get("zytdmj1"));
                        }
                    }
                }


                //  对减免数据进行处理
                for (int i = 0; i < filteredList.size(); i++) {
                    // Each filtered row can carry up to three relief entries, with fields ending
                    // in 1, 2 and 3. An entry is kept only when its jmsxmmc name is neither
                    // missing (read as "null") nor empty. Row layout: 0 land number placeholder, 1
                    // and 2 range, 3 ssjmxzdm, 4 jmsxmmc, 5 jmmj, 6 grade name, 7 sl, 8 yjmsje, 9
                    // tddjDm, 10 syuuid.
                    if (!(("" + filteredList.get(i).get("jmsxmmc1")).equals("null") || ("" + filteredList.get(i).get("jmsxmmc1")).equals(""))) {

                        List<String> listC = new ArrayList<>();
                        listC.add("");
                        // The relief range is always computed with type 0, whatever periodType
                        // holds, so each entry is dated from its own ssny.
                        String[] strings = DateUtils.getPeriodRange(("" + filteredList.get(i).get("ssny")).substring(0, 4) + "-" + ("" + filteredList.get(i).get("ssny")).substring(4, 6) + "-15", 0);
                        listC.add(strings[0]); //开始日期
                        listC.add(strings[1]); //结束日期
                        listC.add("" + filteredList.get(i).get("ssjmxzdm1"));
                        listC.add("" + filteredList.get(i).get("jmsxmmc1"));
                        listC.add("" + filteredList.get(i).get("jmmj1"));

                        for (int j = 0; j < dictBeans.get(0).getData().size(); j++) {
                            if (("" + filteredList.get(i).get("tddjDm")).equals(((SfzjlxBean) dictBeans.get(0).getData().get(j)).getCode())) {
                                listC.add(((SfzjlxBean) dictBeans.get(0).getData().get(j)).getText());
                            }
                        }

                        listC.add("" + filteredList.get(i).get("sl1"));
                        listC.add("" + filteredList.get(i).get("yjmsje1"));
                        listC.add("" + filteredList.get(i).get("tddjDm"));
                        listC.add("" + filteredList.get(i).get("syuuid"));
                        mJmszSbShowList.add(listC);
                    }

                    // Second relief entry, with the same layout built from the fields ending in 2.
                    if (!(("" + filteredList.get(i).get("jmsxmmc2")).equals("null") || ("" + filteredList.get(i).get("jmsxmmc2")).equals(""))) {
                        List<String> listC = new ArrayList<>();
                        listC.add("");
                        String[] strings = DateUtils.getPeriodRange(("" + filteredList.get(i).get("ssny")).substring(0, 4) + "-" + ("" + filteredList.get(i).get("ssny")).substring(4, 6) + "-15", 0);
                        listC.add(strings[0]); //开始日期
                        listC.add(strings[1]); //结束日期
                        listC.add("" + filteredList.get(i).get("ssjmxzdm2"));
                        listC.add("" + filteredList.get(i).get("jmsxmmc2"));
                        listC.add("" + filteredList.get(i).get("jmmj2"));

                        for (int j = 0; j < dictBeans.get(0).getData().size(); j++) {
                            if (("" + filteredList.get(i).get("tddjDm")).equals(((SfzjlxBean) dictBeans.get(0).getData().get(j)).getCode())) {
                                listC.add(((SfzjlxBean) dictBeans.get(0).getData().get(j)).getText());
                            }
                        }

                        listC.add("" + filteredList.get(i).get("sl2"));
                        listC.add("" + filteredList.get(i).get("yjmsje2"));
                        listC.add("" + filteredList.get(i).get("tddjDm"));
                        listC.add("" + filteredList.get(i).get("syuuid"));
                        mJmszSbShowList.add(listC);
                    }
                    // Third relief entry, built from the fields ending in 3.
                    if (!(("" + filteredList.get(i).get("jmsxmmc3")).equals("null") || ("" + filteredList.get(i).get("jmsxmmc3")).equals(""))) {
                        List<String> listC = new ArrayList<>();
                        listC.add("");
                        String[] strings = DateUtils.getPeriodRange(("" + filteredList.get(i).get("ssny")).substring(0, 4) + "-" + ("" + filteredList.get(i).get("ssny")).substring(4, 6) + "-15", 0);
                        listC.add(strings[0]); //开始日期
                        listC.add(strings[1]); //结束日期
                        listC.add("" + filteredList.get(i).get("ssjmxzdm3"));
                        listC.add("" + filteredList.get(i).get("jmsxmmc3"));
                        listC.add("" + filteredList.get(i).get("jmmj3"));

                        for (int j = 0; j < dictBeans.get(0).getData().size(); j++) {
                            if (("" + filteredList.get(i).get("tddjDm")).equals(((SfzjlxBean) dictBeans.get(0).getData().get(j)).getCode())) {
                                listC.add(((SfzjlxBean) dictBeans.get(0).getData().get(j)).getText());
                            }
                        }

                        listC.add("" + filteredList.get(i).get("sl3"));
                        listC.add("" + filteredList.get(i).get("yjmsje3"));
                        listC.add("" + filteredList.get(i).get("tddjDm"));
                        listC.add("" + filteredList.get(i).get("syuuid"));
                        mJmszSbShowList.add(listC);
                    }
                }
                // Puts each relief row's land use number into column 0 by matching syuuid at index
                // 10, which holds syuuid when one grade name was added.
                for (int i = 0; i < mJmszSbShowList.size(); i++) {
                    for (int j = 0; j < zdxxGridlb.size(); j++) {
                        if (mJmszSbShowList.get(i).get(10).equals("" + zdxxGridlb.get(j).get("syuuid"))) {
                            mJmszSbShowList.get(i).set(0, "" + zdxxGridlb.get(j).get("tdsybh"));
                        }
                    }
                }
                mTotalInfoWq.set(0, NumberUtils.formatTwoDecimals((Object) ("" + wqTotalYnse)));
                mTotalInfoWq.set(1, NumberUtils.formatTwoDecimals((Object) ("" + wqTotalJmse)));
                mTotalInfoWq.set(2, NumberUtils.formatTwoDecimals((Object) ("" + wqTotalYjse)));
                mTotalInfoWq.set(3, NumberUtils.formatTwoDecimals((Object) ("" + wqTotalYbtse)));
                tddjCodes = new ArrayList<>();
                tddjCodes.clear();
                mTddjshow.clear();
                // Replaces the grade code in column 2 with its dictionary name and appends the
                // code as a new last column. A code with no match keeps the code text and gets no
                // extra column.
                for (int i = 0; i < mMuLuList.size(); i++) { //土地等级代码转换为名称
                    for (int j = 0; j < dictBeans.get(0).getData().size(); j++) {
                        if (mMuLuList.get(i).get(2).equals(((SfzjlxBean) dictBeans.get(0).getData().get(j)).getCode())) {
                            mMuLuList.get(i).set(2, ((SfzjlxBean) dictBeans.get(0).getData().get(j)).getText());
                            mMuLuList.get(i).add(((SfzjlxBean) dictBeans.get(0).getData().get(j)).getCode());
                        }
                    }
                }
                for (int i = 0; i < tddjCodes.size(); i++) {
                    for (int j = 0; j < dictBeans.get(0).getData().size(); j++) {
                        if (tddjCodes.get(i).equals(((SfzjlxBean) dictBeans.get(0).getData().get(j)).getCode())) {
                            mTddjshow.add(((SfzjlxBean) dictBeans.get(0).getData().get(j)).getText());
                        }
                    }
                }
                // Adds each row's area to mTotalZmj, then folds later rows with the same land use
                // number into row i. Columns 7 through 11 of row j are added into row i, and row j
                // is removed. j runs from the end down to i+1, so a removal never shifts a row
                // that is still to be checked. For example, rows A with ynse 100, B, and A with
                // ynse 50 leave A with 150, followed by B.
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

                // Formats columns 7 to 11 of the rows that remain, after merging, so each merged
                // sum is formatted once.
                for (int i = 0; i < mMuLuList.size(); i++) {

                    mMuLuList.get(i).set(7, NumberUtils.formatTwoDecimals((Object) mMuLuList.get(i).get(7)));
                    mMuLuList.get(i).set(8, NumberUtils.formatTwoDecimals((Object) mMuLuList.get(i).get(8)));
                    mMuLuList.get(i).set(9, NumberUtils.formatTwoDecimals((Object) mMuLuList.get(i).get(9)));
                    mMuLuList.get(i).set(10, NumberUtils.formatTwoDecimals((Object) mMuLuList.get(i).get(10)));
                    mMuLuList.get(i).set(11, NumberUtils.formatTwoDecimals((Object) mMuLuList.get(i).get(11)));
                }

                // 非按月申报时合并同一期间的往期数据
                if (periodType != 0) {
                    // For periods other than 0, earlier rows whose start dates match are merged.
                    // Columns 2 to 5 of row j are added into row i, and row j is removed from both
                    // lists so they keep the same indexes. For example, when getPeriodRange gives
                    // ssny 201901 and 201902 the same start date, they become one row.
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

                // Formats amount columns 2 to 5 in both lists. The wide list is indexed with the
                // same i, so both lists must have equal length.
                for (int i = 0; i < mMuLuListWq.size(); i++) {

                    mMuLuListWq.get(i).set(2, NumberUtils.formatTwoDecimals((Object) mMuLuListWq.get(i).get(2)));
                    mMuLuListWq.get(i).set(3, NumberUtils.formatTwoDecimals((Object) mMuLuListWq.get(i).get(3)));
                    mMuLuListWq.get(i).set(4, NumberUtils.formatTwoDecimals((Object) mMuLuListWq.get(i).get(4)));
                    mMuLuListWq.get(i).set(5, NumberUtils.formatTwoDecimals((Object) mMuLuListWq.get(i).get(5)));

                    mMuLuListWqPdf.get(i).set(2, NumberUtils.formatTwoDecimals((Object) mMuLuListWqPdf.get(i).get(2)));
                    mMuLuListWqPdf.get(i).set(3, NumberUtils.formatTwoDecimals((Object) mMuLuListWqPdf.get(i).get(3)));
                    mMuLuListWqPdf.get(i).set(4, NumberUtils.formatTwoDecimals((Object) mMuLuListWqPdf.get(i).get(4)));
                    mMuLuListWqPdf.get(i).set(5, NumberUtils.formatTwoDecimals((Object) mMuLuListWqPdf.get(i).get(5)));
                }

                // Adapters are notified only after every list is complete, so they redraw from the
                // finished tables.
                wqMuLuAdapter.notifyDataSetChanged();
                totalAdapter.notifyDataSetChanged();
                muLuAdapter.notifyDataSetChanged();
                wqTotalAdapter.notifyDataSetChanged();

                break;
            }
            // Stores the land grade dictionary. A parse failure leaves dictBeans unchanged, which
            // is null if no earlier reply succeeded.
            case "tddjshow": { // 土地等级码表
                String item = JSONUtils.toJson(map);
                try {
                    dictBeans = JSONUtils.parseList(new JSONObject(item).getString("value").toString(), SfzsbTotalBean.class);
                } catch (Exception e) {

                }
                break;
            }
            // Takes the text after the first occurrence of "text" up to the next comma, drops
            // three leading characters and one trailing character, and appends the result to
            // mTddeDm.
            case "tddj": { // 获取土地等级代码
                String item = JSONUtils.toJson(map);

                try {
                    String[] strings = item.split("text");

                    String[] stringsB = strings[1].split(",");

                    mTddeDm.add(stringsB[0].substring(3, stringsB[0].length() - 1));
                } catch (Exception e) {

                }
                break;
            }
            // Uses the same split on "text", trimming three characters from each end, to set the
            // registration type text. Any exception leaves the view unchanged.
            case "djzclx": { // 登记注册类型

                String item = JSONUtils.toJson(map);

                try {
                    String[] strings = item.split("text");

                    String[] stringsB = strings[1].split(",");

                    regTypeView.setText(stringsB[0].substring(3, stringsB[0].length() - 3));
                } catch (Exception e) {
                }
                break;
            }
            // Same extraction, used for the industry name.
            case "sshy": { //使用行业DM_GY_HY
                String item = JSONUtils.toJson(map);
                try {
                    String[] strings = item.split("text");
                    String[] stringsB = strings[1].split(",");
                    useIndustryView.setText(stringsB[0].substring(3, stringsB[0].length() - 3));
                } catch (Exception e) {

                }
                break;
            }
            // Keeps the raw data list of the first dictionary entry for the affiliation picker. It
            // then parses the same reply into beans and collects the display names into lsgxNames.
            case "totalLsgx": { //隶属关系
                String item = JSONUtils.toJson(map);
                Map<String, Object> tem = JSONUtils.parseMap(item);
                ArrayList mapList = (ArrayList) tem.get("value");
                lsgxList = (List<Map<String, Object>>) ((Map<String, Object>) mapList.get(0)).get("data");
                try {
                    List<SfzsbTotalBean> list = new ArrayList<>();
                    item = new JSONObject(item).getString("value").toString();
                    list = JSONUtils.parseList(item, SfzsbTotalBean.class);
                    for (int i = 0; i < list.get(0).getData().size(); i++) {
                        lsgxNames.add(((SfzjlxBean) list.get(0).getData().get(i)).getText());
                    }
                } catch (Exception e) {

                }
                break;
            }
            // Sets the affiliation text from a single-code lookup, using the same extraction as
            // 'djzclx'.
            case "lsgx": {
                String item = JSONUtils.toJson(map);
                try {
                    String[] strings = item.split("text");
                    String[] stringsB = strings[1].split(",");
                    affiliationView.setText(stringsB[0].substring(3, stringsB[0].length() - 3));
                } catch (Exception e) {

                }
                break;
            }
            // Same as 'totalLsgx' but for ID types: it fills sfzjlxList for the picker and
            // collects sfzjlxNames.
            case "totalSfzjlx": { //身份证件类型
                String item = JSONUtils.toJson(map);
                Map<String, Object> tem = JSONUtils.parseMap(item);
                ArrayList mapList = (ArrayList) tem.get("value");
                sfzjlxList = (List<Map<String, Object>>) ((Map<String, Object>) mapList.get(0)).get("data");
                try {
                    List<SfzsbTotalBean> list = new ArrayList<>();
                    item = new JSONObject(item).getString("value").toString();
                    list = JSONUtils.parseList(item, SfzsbTotalBean.class);
                    for (int i = 0; i < list.get(0).getData().size(); i++) {
                        sfzjlxNames.add(((SfzjlxBean) list.get(0).getData().get(i)).getText());
                    }
                } catch (Exception e) {

                }
                break;
            }
            // Sets the ID type text from a single-code lookup.
            case "sfzjlx": {

                String item = JSONUtils.toJson(map);
                try {
                    String[] strings = item.split("text");
                    String[] stringsB = strings[1].split(",");
                    idTypeView.setText(stringsB[0].substring(3, stringsB[0].length() - 3)); //身份证件类型
                } catch (Exception e) {

                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Replaces currentDate; only later range calculations see the new value. The declaration date
     * view keeps the text set in createViewImpl.
     */
    @Override
    public void callTime(String time) {
        currentDate = time;
    }

    /**
     * A failed request only closes the progress dialog. The tables keep their previous contents
     * and no retry is made here.
     */
    @Override
    public void callBackError(String error, String taskId) {
        AnimDialogHelper.dismiss();
    }

    /**
     * The help icon is looked up in the hosting activity with getActivity().findViewById. It is
     * made visible and given a listener that opens MenuOneBsfu_TbsmFragment.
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

    //验证信息是否符合提交要求______________________________________________________________________
    private boolean validateInput() {

        // Copies contact name and phone into mLxfs before any check, so the values are stored even
        // when validation fails.
        mLxfs.set(0, "" + contactNameInput.getText());
        mLxfs.set(1, "" + contactPhoneInput.getText());

        // Checks stop at the first failure, in this order: no rows, taxpayer type, contact name,
        // ID number, phone. Each failure shows a toast and returns true.
        if (mMuLuList.size() < 1) {
            toast("暂无申报信息");
            return true;
        } else if (taxpayerTypeView.getText().toString().equals("") || taxpayerTypeView.getText().toString() == null) {
            toast("请选择纳税人分类");
            return true;
        } else if (contactNameInput.getText().toString().equals("") || contactNameInput.getText().toString() == null) {
            toast("请输入联系人");
            return true;
        } else if (idNumberInput.getText().toString().equals("") || idNumberInput.getText().toString() == null) {
            toast("请输入身份证件号码");
            return true;
        } else if (contactPhoneInput.getText().toString().equals("") || contactPhoneInput.getText().toString() == null) {
            toast("请输入联系方式");
            return true;
        }
        return false;
    }

    /**
     * Clears the static phyhMap and releases the JmxzBlGyUtils singleton filled by
     * loadJmxzDictionaries. The other static lists keep their contents until the next init.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        phyhMap.clear();
        JmxzBlGyUtils.getInstance().releaseInstance();
    }

    /**
     * Both branches attach the same listener, so the help icon opens MenuOneBsfu_TbsmFragment
     * again whenever this fragment is hidden or shown.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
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
}

/*
 * Runs a combined declaration screen for house tax and urban land use tax through a chain of
 * remote calls. The chain loads dictionaries, checks related registrations, reads each tax's
 * period code, derives the declaration period, reads the taxpayer's reduction status, then fetches
 * land-tax rows and house-tax rows. InternewPostGet requests are answered in callBack, keyed by
 * the type string each request passes. The two data steps merge duplicate rows, recompute the last
 * money column, append totals and fill index-aligned row, status and header lists for a current
 * tab and a past tab. Submitting packs the accumulated state into a payload, PDF fields and a
 * detail grid.
 */
package com.zaldavan.gxydbs.module.bsfw.fcscztdsyshbsb;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.module.bsfw.fjsfsbxj.JmxzBlGyUtils;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：房产税和城镇土地使用税综合申报
 */
public class FcscztdsyshbSBFragment extends BaseFragment implements CallBackAddress, CallBackError {
    /**
     * Tab buttons inside the list header view; their click handlers in initHeaderViews swap the
     * adapter's three lists between the current-period set and the past-period set.
     */
    private LinearLayout dqsbLayout, wqsbLayout;
    private TextView dqsbTextView, wqsbTextView;
    /**
     * Static, so the value is shared by every instance and outlives this fragment. The tab clicks
     * set it and onDestroy puts it back to 1, so a new screen starts on the current tab.
     */
    public static int mDqwqzt = 1;// 1表示当前申报，2表示往期申报
    /**
     * Two-element [start, end] date string array, filled in the cztdsysnsqx branch of callBack
     * just before queryTaxpayerStatus. Every later request, payload builder and PDF builder
     * indexes it, so none of them may run before that branch.
     */
    private String[] taxPeriod;
    @ViewInject(R.id.cztdsysnssb_mlv_sbxx)
    private ListView mlvSbxx;

    private TextView cztdsysSfjzText, fcsSfjzText;
    private TextView cztdsysJmsdmText, fcsJmsdmText;
    /**
     * Set only in handleTaxpayerStatus when a reduction code comes back. If no code is found they
     * stay null, and buildNsrxxForm then sends null under phjmswsxDm and fcsphjmxzDm.
     */
    private String fcsJmxzDm, fcsJmxzCaption,cztdsysJmxzDm, cztdsysJmxzCaption;
    private TextView fcsJzblText, cztdsysJzblText;
    private int dqListOffset, wqListOffset;


    /**
     * Each becomes true only when that tax's CXSFZRDXX response has at least one row, even if no
     * row carried the wanted code. callBack uses them to decide which tax fixes periodIndex and
     * whether the two period codes must be compared.
     */
    private boolean fcsNsqxLoaded,cztdsysNsqxLoaded;

    /**
     * Replaced by NSQX_DM from the D1076 lookup and again by a matching sfzrdxx row. The code maps
     * as "06" to 月 and periodIndex 0, "08" to 季 and 1, "10" to 年 and 2, and anything else to 半年
     * and 3. The starting "6" matches none of the three literals.
     */
    private String cztdsysNsqxDm = "6";
    private String fcsNsqxDm = "6";

    /**
     * Read once when the fragment object is constructed. queryTaxpayerStatus and
     * handleTaxpayerStatus use this snapshot, while the form builders fetch the registration from
     * GlobalVar again.
     */
    private Nsrdjxx taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();

    /**
     * Both are filled from the dictionary response in loadDmData. dmFcsList supplies the SSJMXZ_DM
     * codes for the follow-up dictionary query and is the list handed to translateDictFields.
     */
    private List<Map<String,Object>> dmFcsList = new ArrayList<>(),jmxzList = new ArrayList<>();
    // 各项申报数据合计
    private double cztdTotalYnse = 0.00,cztdTotalJmse = 0.00,cztdTotalPhjmse = 0.00,cztdTotalYjse = 0.00,cztdTotalYbtse = 0.00,
            wqTotalYnse = 0.00,wqTotalJmse = 0.00,wqTotalYjse = 0.00, wqTotalYbtse = 0.00;
    /**
     * "Y" or "N", set by handleTaxpayerStatus. With "N", initCztdsys leaves every phjze at "0" and
     * getCshxx uses rate "0.0". The value is also sent as bqsfsyxgmyhzc and fcsbqsfsyxgmyhzc, and
     * printed as 是 or 否 in the PDF fields.
     */
    private String jzFlag = "Y";
    /**
     * Land rows from the initCztdsys response, matched by syuuid against current tax rows. They
     * supply tdsybh for the displayed key column and dh1 plus syuuid for dqDeclareList.
     */
    public List<Map<String, Object>> zdxxGridlb = new ArrayList<Map<String, Object>>();
    /**
     * One code per displayed row. "1" marks the first land row, "2" later land rows and "3" any
     * total row. "4"+n and "5"+n mark cj house rows, and "6"+n and "7"+n mark cz rows. For example
     * three cj rows give "41", "52", "53".
     */
    private List<String> wqStatusList = new ArrayList<>(), dqStatusList = new ArrayList<>();
    /**
     * Index 0 to 3 chosen from the period code in the cztdsysnsqx branch. It is passed to
     * DateUtils when taxPeriod is derived and when past ssny values are turned into period ranges.
     */
    private int periodIndex = 0;
    /**
     * Land rows for the two tabs. A current row is [tdsybh, ynse, jmse, phjze, yjse, ybtse] and a
     * past row is [start, end, ynse, jmse, yjse, ybtse]. When non-empty, each list ends with a
     * total row that has no key column.
     */
    public List<List<String>> mMuLuList, mMuLuListWq = new ArrayList<>();
    /**
     * mCjListDq holds everything the current tab shows in order: land rows and total, cj rows and
     * total, cz rows and total. mCjListDqpdf keeps only the cj rows plus their total for
     * buildDetailGridList.
     */
    public List<List<String>> mCjListDq = new ArrayList<>(), mCjListDqpdf = new ArrayList<>();
    /**
     * mCzListDq holds current cz rows plus their total. mCjListWq is the past-tab counterpart of
     * mCjListDq, holding land, cj and cz sections in that order.
     */
    public List<List<String>> mCzListDq = new ArrayList<>(), mCjListWq = new ArrayList<>();
    public List<List<String>> mCjListWqpdf = new ArrayList<>(), mCzListWq = new ArrayList<>();
    // 最终需要填充的数据
    public List<List<String>> mAllxxzs = new ArrayList<>();
    /**
     * mAllxxzs, mAllstatus and displayRows are the very lists handed to the adapter in
     * createViewImpl. They must only be cleared and refilled; assigning new lists would leave the
     * adapter drawing the old ones.
     */
    public List<String> mAllstatus = new ArrayList<>();
    private FcscztdsyshbSBOneAdapter adapter;
    @ViewInject(R.id.fragment_cztdsysnssb_btn_sb)
    private Button submitButton;
    // 每行数据填充列表
    private List<List<String>> dqCellRows = new ArrayList<>();
    private List<List<String>> wqCellRows = new ArrayList<>();
    private List<List<String>> displayRows = new ArrayList<>();

    // 往期每组展示的数据list
    List<List<String>> wqCjDetailRows = new ArrayList<>();
    public String mTotalZmj = "0.00", mJmmj = "0.00";

    // 定期接口请求后拿到的数据list
    private List<Map<String, Object>> wqCjJzList = new ArrayList<>(), wqCzJzList = new ArrayList<>(),
            dqCjJzList = new ArrayList<>(), dqCzJzList = new ArrayList<>(),
            fyxxList = new ArrayList<>(), mxList = new ArrayList<>();
    /**
     * Per-section sums, reset at the start of each section in getCshxx. They feed the PDF fields
     * in buildPdfParams, and the four jmse sums also gate the submit button.
     */
    private Double dqCjYnseSum = 0.00, dqCjJmseSum = 0.00, dqCjJzSum = 0.00, dqCjYjseSum = 0.00, dqCjYbtseSum = 0.00,
            dqCzYnseSum = 0.00, dqCzJmseSum = 0.00, dqCzJzSum = 0.00, dqCzYjseSum = 0.00, dqCzYbtseSum = 0.00,
            wqCjYnseSum = 0.00, wqCjJmseSum = 0.00, wqCjYjseSum = 0.00, wqCjYbtseSum = 0.00,
            wqCzYnseSum = 0.00, wqCzJmseSum = 0.00, wqCzYjseSum = 0.00, wqCzYbtseSum = 0.00;
    /**
     * The units are only used in the period-mismatch dialog text. The two rates are fraction
     * strings: handleTaxpayerStatus stores "0.5" here while the header text shows it multiplied by
     * 100.
     */
    private String fcsPeriodUnit = "月", cztdsysPeriodUnit = "月", cztdsysJzblRate = "0.00", fcsJzblRate = "0.00";
    /**
     * Turns false only when the user taps the mismatch dialog, which also finishes the activity.
     * The submit handler checks it before building anything.
     */
    private boolean taxPeriodConsistent = true;

    /**
     * dqDeclareList is appended to by buildDqDeclareList and is not cleared anywhere here.
     * dqYjskList holds the raw current land rows from initCztdsys, which that builder reads.
     */
    private List<Map<String, Object>> dqDeclareList = new ArrayList<>(),dqYjskList = new ArrayList<>();


    /**
     * Inflates the layout, injects views, binds the adapter to the shared lists and starts the
     * request chain through loadDmData. handleTaxpayerStatus later writes into header text views,
     * so initHeaderViews must have run before that response is handled.
     */
    @Override
    public View createViewImpl(LayoutInflater inflater,
                               ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_fcscztdsys_hb_sb, null);
        setTitle("房土两税综合申报");
        ViewUtils.inject(this, view);

        // Only mMuLuListWq has an initializer at its declaration. mMuLuList must be created here
        // before the initCztdsys branch of callBack adds rows to it.
        mMuLuList = new ArrayList<List<String>>();
        mMuLuListWq = new ArrayList<List<String>>();
        adapter = new FcscztdsyshbSBOneAdapter(getActivity(), mAllxxzs, mAllstatus, displayRows);
        mlvSbxx.setAdapter(adapter);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Any positive reduction amount, in the land totals or in the four house-tax
                    // jmse sums, blocks submission with this alert. Consistent with this,
                    // buildSubmitPayload sends the three reduction grids as empty strings.
                    if (dqCjJmseSum>0||dqCzJmseSum>0||
                            wqCjJmseSum>0|| wqCzJmseSum>0||
                            wqTotalJmse>0||cztdTotalJmse>0){
                        AnimDialogHelper.alertMessage(mActivity,"该纳税人有减免信息，本表暂不支持减免信息的录入，请前往大厅办理！");
                    }else{
                        if (taxPeriodConsistent){
                            // The builders run fresh on every click, from the merged lists, while
                            // dqDeclareList is the stored field. The toast appears only when all
                            // six sources are empty.
                            if (buildWqCjList().size()<1&& buildWqCzList().size()<1&& buildWqDeclareList().size()<1&&dqDeclareList.size()<1&&
                                    buildCjjzDqList().size()<1&& buildCzjzDqList().size()<1){
                                toast("暂无申报信息");
                            }else{
                                // The casts succeed because the builders return a LinkedHashMap
                                // and an ArrayList, both Serializable. The PDF fragment reads the
                                // three extras under "from", "sbxx" and "grid".
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("from", (Serializable)buildPdfParams());
                                bundle.putSerializable("sbxx", (Serializable) buildSubmitPayload());
                                bundle.putSerializable("grid", (Serializable) buildDetailGridList());
                                nextFragment(new FcscztdsyshbSBPDFFragment(),bundle);
                            }
                        }else{
                            AnimDialogHelper.alertErrorMessage(getActivity(), "房产税的纳税期限和城镇土地使用的税纳税期限不一致，请前往大厅办理", new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog alert) {
                                    AnimDialogHelper.dismiss();
                                    getActivity().finish();
                                }
                            });
                        }
                    }


            }
        });
        // Starts the asynchronous chain; each response triggers the next request, ending with the
        // getCshxx branch of callBack.
        loadDmData();
        // 初始列表头部布局
        initHeaderViews();

        return view;

    }
    /**
     * Inflates the list header holding the two tabs and the reduction text views. Each tab click
     * restyles both tabs and refills the adapter's three lists from one tab's stored lists, then
     * notifies the adapter.
     */
    private void initHeaderViews() {
        LayoutInflater inflaterHead = LayoutInflater.from(this.getActivity());
        // 添加head
        View viewHead = inflaterHead.inflate(
                R.layout.activity_fcscztdsyshb_sb_head, null);
        dqsbLayout = (LinearLayout) viewHead.findViewById(R.id.ll_dqsb);
        wqsbLayout = (LinearLayout) viewHead.findViewById(R.id.ll_wqsb);
        dqsbTextView = (TextView) viewHead.findViewById(R.id.tv_dqsb);
        wqsbTextView = (TextView) viewHead.findViewById(R.id.tv_wqsb);
        fcsSfjzText = (TextView) viewHead.findViewById(R.id.fcs_tv_sfjz);
        cztdsysJmsdmText = (TextView) viewHead.findViewById(R.id.tv_cztdsys_jmsdm);
        fcsJmsdmText = (TextView) viewHead.findViewById(R.id.tv_fcs_jmsdm);
        fcsJzblText = (TextView) viewHead.findViewById(R.id.tv_fcs_jzbl);
        cztdsysJzblText = (TextView) viewHead.findViewById(R.id.tv_cztdsys_jzbl);
        cztdsysSfjzText = (TextView) viewHead.findViewById(R.id.cztdsys_tv_sfjz);
        dqsbLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDqwqzt = 1;
                wqsbLayout.setBackgroundColor(getResources().getColor(
                        R.color.transparent));
                dqsbLayout
                        .setBackgroundDrawable(getActivity()
                                .getResources()
                                .getDrawable(R.drawable.radius_bg_left));
                dqsbTextView.setTextColor(getResources()
                        .getColor(
                                R.color.T6));
                wqsbTextView.setTextColor(getResources()
                        .getColor(
                                R.color.T2));
                // All three lists are cleared and refilled together from the current-tab set.
                // Index i of the status, row and header lists must describe the same row, so the
                // lists are always swapped as a group.
                mAllxxzs.clear();
                mAllstatus.clear();
                displayRows.clear();
                dqListOffset=0;
                wqListOffset=0;
                mAllstatus.addAll(dqStatusList);
                mAllxxzs.addAll(mCjListDq);

                displayRows.addAll(dqCellRows);
                adapter.notifyDataSetChanged();

            }
        });
        wqsbLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDqwqzt = 2;
                dqsbLayout.setBackgroundColor(getResources().getColor(
                        R.color.transparent));
                wqsbLayout
                        .setBackgroundDrawable(getActivity()
                                .getResources()
                                .getDrawable(R.drawable.radius_bg_right));
                wqsbTextView.setTextColor(getResources()
                        .getColor(
                                R.color.T6));
                dqsbTextView.setTextColor(getResources()
                        .getColor(
                                R.color.T2));
                // Mirror of the current-tab handler, refilled from the past-tab lists so the three
                // adapter lists again stay index-aligned.
                mAllxxzs.clear();
                displayRows.clear();
                mAllstatus.clear();
                dqListOffset=0;
                wqListOffset=0;
                displayRows.addAll(wqCellRows);
                mAllstatus.addAll(wqStatusList);
                mAllxxzs.addAll(mCjListWq);
                adapter.notifyDataSetChanged();
            }
        });
        // The header takes the first positions of the ListView, so list positions are offset by
        // one against adapter data indexes.
        mlvSbxx.addHeaderView(viewHead);

    }
    /**
     * Asks for related registrations of this taxpayer under a fixed lbDm value; the answer comes
     * back in callBack as "getFb". The djxh comes from the current user when GlobalVar.isZrr() is
     * true, otherwise from the taxpayer registration.
     */
    private void queryRelatedDjhList() {
        HashMap<String, Object> headData = new HashMap<String, Object>();
        List<String> itemNames = new ArrayList<>(), itemValues = new ArrayList<>();
        itemNames.add("djxh");
        itemNames.add("lbDm");
        GlobalVar.getInstance();
        if (GlobalVar.isZrr()){
            itemValues.add(GlobalVar.getInstance().getCurrentUser().getDjxh());
        }else{
            itemValues.add(GlobalVar.getInstance().getNsrdjxx().getDjxh());
        }
        itemValues.add("000000000029");
        InternewPostGet.postXmlData(getActivity(), itemNames, itemValues, "D6666", "SWZJ.HXZG.DJ.QUERYDJHGLGLBYDJXHS", "getFb", this, this);
    }

    /**
     * Dispatcher for every InternewPostGet response, chosen by the type string passed with the
     * request. The steps arrive in order: getFb, then two D1076 lookups outside this method, then
     * fcsnsqx, cztdsysnsqx, the status query, initCztdsys and getCshxx. Each step starts the next.
     */
    @Override
    public void callBack(Map<String, Object> mapValue, String type) {
        switch (type){
            case "getFb": {
                // Prefixing with "" turns a missing flag into "null", which is not "N", so a
                // response without a flag also shows the dialog and ends the screen.
                if ((""+mapValue.get("flag")).equals("N")) {
                    queryCztdsysNsqx();
                } else {
                    AnimDialogHelper.alertErrorMessage(getActivity(), "该企业属油气田企业，本申报暂不支持附表，请前往大厅办理", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                         public void onClick(AnimAlertDialog alert) {
                             AnimDialogHelper.dismiss();
                             getActivity().finish();
                         }
                    });
                }
                break;
            }
            case "cztdsysnsqx": {
                Map<String,Object> resultMapcztdsys = (Map<String, Object>) mapValue.get("sfzrdxxGrid");
                List<Map<String,Object>> sfzrdxxcztdsys = JSONUtils.getListValue(resultMapcztdsys, "sfzrdxxGridlb");
                // The first row whose zsxmDm is 10112 overwrites the code from the D1076 lookup.
                // The loaded flag is set whenever any row came back, even when no row matched.
                if (sfzrdxxcztdsys.size()>0){
                    for (Map<String, Object> inner : sfzrdxxcztdsys){
                        if ((""+inner.get("zsxmDm")).equals("10112")){
                            cztdsysNsqxDm = ""+inner.get("nsqxDm");
                            break;
                        }
                    }
                    cztdsysNsqxLoaded = true;
                }
                // Maps the code to the unit word shown in the mismatch dialog; any code other than
                // "06", "08" or "10" becomes 半年.
                if (cztdsysNsqxDm.equals("06")){
                    cztdsysPeriodUnit = "月";
                }else if (cztdsysNsqxDm.equals("08")){
                    cztdsysPeriodUnit = "季";
                }else if (cztdsysNsqxDm.equals("10")){
                    cztdsysPeriodUnit = "年";
                }else {
                    cztdsysPeriodUnit = "半年";
                }
                // Decides which tax fixes periodIndex. If both taxes have rows with the same code,
                // for example "08", periodIndex becomes 1. If the codes differ, the dialog appears
                // while periodIndex keeps its old value (0 on the first run), and the chain below
                // still continues until the dialog is tapped.
                if (fcsNsqxLoaded && sfzrdxxcztdsys.size()>0){
                    if (fcsNsqxDm.equals(cztdsysNsqxDm)){
                        if (cztdsysNsqxDm.equals("06")){
                            periodIndex = 0;
                        }else if (cztdsysNsqxDm.equals("08")){
                            periodIndex = 1;
                        }else if (cztdsysNsqxDm.equals("10")){
                            periodIndex = 2;
                        }else {
                            periodIndex = 3;
                        }

                    }else{
                        // 纳税期限不一致，提示后关闭页面
                        AnimDialogHelper.alertErrorMessage(getActivity(), "房产税的纳税期限（"+fcsPeriodUnit+"）和城镇土地使用的税纳税期限("+cztdsysPeriodUnit+")不一致，请前往大厅办理", new AnimAlertDialog
                                .OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog alert) {
                                AnimDialogHelper.dismiss();
                                taxPeriodConsistent = false;
                                getActivity().finish();
                            }
                        });
                    }
                }else if (fcsNsqxLoaded && sfzrdxxcztdsys.size()<1){
                    if (fcsNsqxDm.equals("06")){
                        periodIndex = 0;
                    }else if (fcsNsqxDm.equals("08")){
                        periodIndex = 1;
                    }else if (fcsNsqxDm.equals("10")){
                        periodIndex = 2;
                    }else {
                        periodIndex = 3;
                    }
                }else{
                    if (cztdsysNsqxDm.equals("06")){
                        periodIndex = 0;
                    }else if (cztdsysNsqxDm.equals("08")){
                        periodIndex = 1;
                    }else if (cztdsysNsqxDm.equals("10")){
                        periodIndex = 2;
                    }else {
                        periodIndex = 3;
                    }
                }

                // Derives the declaration period from today, shifted through DateUtils.addDate,
                // and periodIndex. The status query that follows needs taxPeriod already set.
                taxPeriod = DateUtils.getPreviousPeriodRange(DateUtils.addDate(DateUtils.getToday(),2,0),periodIndex);
                queryTaxpayerStatus();
                break;
            }
            case "fcsnsqx": {
                Map<String,Object> resultMapfcs = (Map<String, Object>) mapValue.get("sfzrdxxGrid");
                List<Map<String,Object>> sfzrdxxfcs = JSONUtils.getListValue(resultMapfcs, "sfzrdxxGridlb");
                if (sfzrdxxfcs.size()>0){
                    for (Map<String, Object> inner : sfzrdxxfcs){
                        // A house-tax row counts if its zspmDm is either of the two codes; the
                        // first match wins and later rows are ignored.
                        if ((""+inner.get("zspmDm")).equals("101100700")||(""+inner.get("zspmDm")).equals("101100800")){
                            fcsNsqxDm = ""+inner.get("nsqxDm");
                            break;
                        }
                    }
                    fcsNsqxLoaded = true;
                }
                if (fcsNsqxDm.equals("06")){
                    fcsPeriodUnit = "月";
                }else if (fcsNsqxDm.equals("08")){
                    fcsPeriodUnit = "季";
                }else if (fcsNsqxDm.equals("10")){
                    fcsPeriodUnit = "年";
                }else {
                    fcsPeriodUnit = "半年";
                }

                // The house-tax step runs before the land-tax step, so fcsNsqxLoaded is already
                // settled when the cztdsysnsqx branch compares the two taxes.
                queryCztdsysSfzrdxx();
                break;
            }
            case "initCztdsys": {
                // The totals are accumulated with add2 below, so they start from zero for this
                // response.
                cztdTotalYnse = 0.00;
                cztdTotalJmse = 0.00;
                cztdTotalYjse = 0.00;
                cztdTotalYbtse = 0.00;
                cztdTotalPhjmse = 0.00;
                wqTotalYnse = 0.00;
                wqTotalJmse = 0.00;
                wqTotalYjse = 0.00;
                wqTotalYbtse = 0.00;
                Map<String, Object> dqwrapperMapforErr = (Map<String, Object>) mapValue.get("dqyjskxxGrid");
                Map<String, Object> wqwrapperMapforErr = (Map<String, Object>) mapValue.get("wqyjskxxGrid");
                Map<String, Object> zdwrapperMapforErr = (Map<String, Object>) mapValue.get("zdxxGrid");
                dqYjskList = JSONUtils.getListValue(dqwrapperMapforErr, "dqyjskxxGridlb");
                List<Map<String, Object>> wqDataErr = JSONUtils.getListValue(wqwrapperMapforErr, "wqyjskxxGridlb");
                zdxxGridlb = JSONUtils.getListValue(zdwrapperMapforErr, "zdxxGridlb");
                if (dqYjskList.size() > 0) {
                    for (int i = 0; i < dqYjskList.size(); i++) {
                        String phjze = "0";
                        // The rate starts as cztdsysJzblRate and drops to "0" when the row's ssny
                        // lies inside any mx window. Once one window matches, later windows cannot
                        // restore the rate.
                        if (jzFlag.equals("Y")){
                            String jzbl = cztdsysJzblRate+"";
                            if (mxList.size()>0){
                                for (Map<String, Object> innerMap : mxList) {
                                    // Dashes are stripped so "2024-01" and "2024-06" compare as
                                    // 202401 and 202406. An ssny of "202403" lies between them, so
                                    // the rate becomes "0".
                                    if (Double.parseDouble(dqYjskList.get(i).get("ssny") + "") >= Double.parseDouble((innerMap.get("rqz") + "").replaceAll("-", "")) && Double.parseDouble(dqYjskList.get(i).get("ssny") + "") <= Double.parseDouble((innerMap.get("rqq") + "").replaceAll("-", ""))) {
                                        jzbl = "0";
                                    }
                                }
                            }
                            // phjze is (ynse − jmse) × rate. For example ynse 100, jmse 20 and
                            // rate 0.5 give phjze 40.
                            phjze = NumberUtils.multiply2( NumberUtils.subtract2( WdsbUtils.toAmountString( dqYjskList.get( i ).get( "ynse" ) ), WdsbUtils.toAmountString( dqYjskList.get( i ).get( "jmse" ) ) ), jzbl )+ "";
                        }
                        List<String> tempList = new ArrayList<>();
                        // Every zdxx row with the same syuuid adds its tdsybh ahead of the
                        // amounts. The amounts sit at indexes 1 to 5, where the merge and
                        // recompute loops read them, only when exactly one zdxx row matches.
                        if (zdxxGridlb.size()>0){
                            for (int k = 0; k < zdxxGridlb.size();k++){
                                if ((dqYjskList.get(i).get("syuuid")+"").equals(zdxxGridlb.get(k).get("syuuid")+"")){
                                    tempList.add(zdxxGridlb.get(k).get("tdsybh")+"");
                                }
                            }
                        }
                        tempList.add(dqYjskList.get(i).get("ynse")+"");
                        tempList.add(dqYjskList.get(i).get("jmse")+"");
                        tempList.add(phjze);
                        tempList.add(dqYjskList.get(i).get("yjse")+"");
                        // Provisional last cell: ynse − phjze − jmse, which is 100 − 40 − 20 = 40
                        // in the running example. The recompute loop below replaces it.
                        tempList.add(NumberUtils.subtract2(NumberUtils.subtract2(dqYjskList.get(i).get("ynse")+"",phjze),dqYjskList.get(i).get("jmse")+"")+"");
                        cztdTotalYnse = NumberUtils.add2(cztdTotalYnse, dqYjskList.get(i).get("ynse") + "");
                        cztdTotalJmse = NumberUtils.add2(cztdTotalJmse, dqYjskList.get(i).get("jmse") + "");
                        cztdTotalPhjmse = NumberUtils.add2(cztdTotalPhjmse, phjze);
                        cztdTotalYjse = NumberUtils.add2(cztdTotalYjse, dqYjskList.get(i).get("yjse") + "");
                        // cztdTotalYbtse sums the provisional value without yjse and feeds the PDF
                        // field cztddq5. The sum row built below subtracts yjse.
                        cztdTotalYbtse = NumberUtils.add2(cztdTotalYbtse,NumberUtils.subtract2(NumberUtils.subtract2(dqYjskList.get(i).get("ynse")+"",phjze),dqYjskList.get(i).get("jmse")+"")+"");
                        mMuLuList.add(tempList);
                    }
                }
                // Merges rows with equal keys into the first occurrence, summing cells 1 to 5. The
                // inner index walks down from the end, so remove(n) never shifts a row still to be
                // visited. Keys A, B, A become A (holding both sums), B.
                for (int i = 0; i < mMuLuList.size(); i++) {
                    for (int n = mMuLuList.size()-1; n > i; --n) {
                        if (mMuLuList.get(i).get(0).equals(mMuLuList.get(n).get(0))){
                            mMuLuList.get(i).set(1,NumberUtils.add2(mMuLuList.get( i ).get( 1 ),mMuLuList.get( n ).get( 1 ))+"");
                            mMuLuList.get(i).set(2,NumberUtils.add2(mMuLuList.get( i ).get( 2 ),mMuLuList.get( n ).get( 2 ))+"");
                            mMuLuList.get(i).set(3,NumberUtils.add2(mMuLuList.get( i ).get( 3 ),mMuLuList.get( n ).get( 3 ))+"");
                            mMuLuList.get(i).set(4,NumberUtils.add2(mMuLuList.get( i ).get( 4 ),mMuLuList.get( n ).get( 4 ))+"");
                            mMuLuList.get(i).set(5,NumberUtils.add2(mMuLuList.get( i ).get( 5 ),mMuLuList.get( n ).get( 5 ))+"");
                            mMuLuList.remove(n);
                        }
                    }
                }
                // Formats cells 1 to 4 and rebuilds cell 5 as ynse − (yjse + jmse + phjze). With
                // yjse 10 the running example gives 100 − (10 + 20 + 40) = 30.
                for (int i = 0; i < mMuLuList.size(); i++) {
                    mMuLuList.get( i ).set( 1, NumberUtils.formatTwoDecimals( mMuLuList.get( i ).get( 1 )) +"");
                    mMuLuList.get( i ).set( 2, NumberUtils.formatTwoDecimals( mMuLuList.get( i ).get( 2 ) )+"" );
                    mMuLuList.get( i ).set( 3, NumberUtils.formatTwoDecimals( mMuLuList.get( i ).get( 3 ) ) +"");
                    mMuLuList.get( i ).set(4, NumberUtils.formatTwoDecimals( mMuLuList.get( i ).get( 4 ) ) +"");
                    final Double yhtdsdmj = NumberUtils.add2( NumberUtils.formatTwoDecimals( mMuLuList.get( i ).get( 2 ) + "" ), NumberUtils.formatTwoDecimals( mMuLuList.get( i ).get( 3 ) + "" ) );
                    final Double ybtse = NumberUtils.add2( NumberUtils.formatTwoDecimals( mMuLuList.get( i ).get( 4 ) + "" ), NumberUtils.formatTwoDecimals( yhtdsdmj + "" ) );
                    final Double ynse = NumberUtils.subtract2( NumberUtils.formatTwoDecimals( mMuLuList.get( i ).get( 1 ) + "" ), NumberUtils.formatTwoDecimals( ybtse + "" ) );
                    mMuLuList.get( i ).set( 5, ynse +"" );

                }
                // The total row has no key column: [ynse, jmse, phjze, yjse, result]. Its last
                // cell uses the same formula as the detail rows, applied to the totals.
                List<String> dqSumRow = new ArrayList<>(  );
                dqSumRow.add(cztdTotalYnse+"");
                dqSumRow.add(cztdTotalJmse+"");
                dqSumRow.add(cztdTotalPhjmse+"");
                final Double totalDqBtse = NumberUtils.add2( NumberUtils.formatTwoDecimals( cztdTotalJmse + "" ), NumberUtils.formatTwoDecimals( cztdTotalPhjmse + "" ) );
                final Double totalDqYbtse = NumberUtils.add2( NumberUtils.formatTwoDecimals( cztdTotalYjse + "" ), NumberUtils.formatTwoDecimals( totalDqBtse + "" ) );
                final Double totalDqYnse = NumberUtils.subtract2( NumberUtils.formatTwoDecimals( cztdTotalYnse + "" ), NumberUtils.formatTwoDecimals( totalDqYbtse + "" ) );
                dqSumRow.add(cztdTotalYjse+"");
                dqSumRow.add(NumberUtils.formatTwoDecimals(totalDqYnse+"")+"");
                // A total is appended only when there are detail rows, so a non-empty mMuLuList
                // always ends with its total. buildDetailGridList relies on this and skips the
                // last row.
                if (mMuLuList.size()>0){
                    mMuLuList.add( dqSumRow );
                }
                // One land header per row, including the total row, whose header is swapped for
                // the five-label summary header. Its status is turned into "3" further down.
                dqCellRows.clear();
                for (int idx = 0; idx < mMuLuList.size();idx++){
                    dqCellRows.add(buildDqLandHeader());
                    if(idx == 0){
                        dqStatusList.add("1");
                    }else{
                        dqStatusList.add("2");
                    }
                }
                if(dqCellRows.size() >0){
                    dqCellRows.set(dqCellRows.size()-1,buildDqSummaryHeader());
                }
                if (wqDataErr.size() > 0) {
                    for (int i = 0; i < wqDataErr.size(); i++) {
                        wqTotalYnse = NumberUtils.add2(wqTotalYnse, wqDataErr.get(i).get("ynse") + "");
                        wqTotalJmse = NumberUtils.add2(wqTotalJmse, wqDataErr.get(i).get("jmse") + "");
                        wqTotalYjse = NumberUtils.add2(wqTotalYjse, wqDataErr.get(i).get("yjse") + "");
                        wqTotalYbtse = NumberUtils.add2(wqTotalYbtse, wqDataErr.get(i).get("ybtse") + "");
                        List<String> tempList = new ArrayList<>();
                        // An ssny such as "202403" becomes "2024-03-15", and getPeriodRange with
                        // periodIndex turns it into the [start, end] pair. ssny must have at least
                        // six characters or substring throws.
                        String sbStart = (""+ wqDataErr.get(i).get("ssny")).substring(0,4) + "-" + (""+ wqDataErr.get(i).get("ssny")).substring(4,6)+"-15";
                        String[] taxPd = DateUtils.getPeriodRange(sbStart, periodIndex);
                        tempList.add(taxPd[0]);
                        tempList.add(taxPd[1]);
                        tempList.add(wqDataErr.get(i).get("ynse") + "");
                        tempList.add(wqDataErr.get(i).get("jmse") + "");
                        tempList.add(wqDataErr.get(i).get("yjse") + "");
                        tempList.add(wqDataErr.get(i).get("ybtse") + "");
                        mMuLuListWq.add(tempList);
                    }
                }
                // Past land rows are merged on the period start in cell 0, summing cells 2 to 5,
                // with the same descending walk as the current rows.
                for (int i = 0; i < mMuLuListWq.size(); i++) {
                    for (int n = mMuLuListWq.size()-1; n > i; --n) {
                        if (mMuLuListWq.get(i).get(0).equals(mMuLuListWq.get(n).get(0))){
                            mMuLuListWq.get(i).set(2,NumberUtils.add2(mMuLuListWq.get( i ).get( 2 ),mMuLuListWq.get( n ).get( 2 ))+"");
                            mMuLuListWq.get(i).set(3,NumberUtils.add2(mMuLuListWq.get( i ).get( 3 ),mMuLuListWq.get( n ).get( 3 ))+"");
                            mMuLuListWq.get(i).set(4,NumberUtils.add2(mMuLuListWq.get( i ).get( 4 ),mMuLuListWq.get( n ).get( 4 ))+"");
                            mMuLuListWq.get(i).set(5,NumberUtils.add2(mMuLuListWq.get( i ).get( 5 ),mMuLuListWq.get( n ).get( 5 ))+"");
                            mMuLuListWq.remove(n);
                        }
                    }
                }
                // Rebuilds cell 5 as ynse − (jmse + yjse) and drops the server ybtse. For example
                // 50 − (0 + 20) = 30. wqTotalYbtse still sums the server values for the PDF field
                // cztdwq4.
                for (int i = 0; i < mMuLuListWq.size(); i++) {
                    mMuLuListWq.get( i ).set( 2, NumberUtils.formatTwoDecimals( mMuLuListWq.get( i ).get( 2 ) )+"" );
                    mMuLuListWq.get( i ).set( 3, NumberUtils.formatTwoDecimals( mMuLuListWq.get( i ).get( 3 ) ) +"");
                    mMuLuListWq.get( i ).set( 4, NumberUtils.formatTwoDecimals( mMuLuListWq.get( i ).get( 4 ) ) +"");
                    final Double yhtdsdmj = NumberUtils.add2( NumberUtils.formatTwoDecimals( mMuLuListWq.get( i ).get( 3 ) + "" ), NumberUtils.formatTwoDecimals( mMuLuListWq.get( i ).get( 4 ) + "" ) );
                    final Double ynse = NumberUtils.subtract2( NumberUtils.formatTwoDecimals( mMuLuListWq.get( i ).get( 2 ) + "" ), NumberUtils.formatTwoDecimals( yhtdsdmj + "" ) );
                    mMuLuListWq.get( i ).set( 5, NumberUtils.formatTwoDecimals( ynse+"" )+"" );

                }
                // Headers and statuses are added for the detail rows only; the total's status and
                // summary header are added below, once the total exists.
                for(int i = 0; i<mMuLuListWq.size();i++){
                    wqCellRows.add(buildWqPeriodHeader());
                    if ( i == 0){
                        wqStatusList.add("1");
                    }else {
                        wqStatusList.add("2");
                    }
                }
                List<String> wqSumRow = new ArrayList<>(  );
                wqSumRow.add(wqTotalYnse+"");
                wqSumRow.add(wqTotalJmse+"");
                wqSumRow.add(wqTotalYjse+"");
                final Double totalWqBtse = NumberUtils.add2( NumberUtils.formatTwoDecimals( wqTotalJmse + "" ), NumberUtils.formatTwoDecimals( wqTotalYjse + "" ) );
                final Double totalWqYnse = NumberUtils.subtract2( NumberUtils.formatTwoDecimals( wqTotalYnse + "" ), NumberUtils.formatTwoDecimals( totalWqBtse + "" ) );
                wqSumRow.add(totalWqYnse+"");
                if (mMuLuListWq.size()>0){
                    mMuLuListWq.add( wqSumRow );
                }

                // The current land section's last status, which belongs to its total row, becomes
                // "3".
                if ( dqStatusList.size() > 0) {
                    dqStatusList.set( dqStatusList.size()-1, "3" );
                }
                if (mMuLuListWq.size()>0){
                    wqStatusList.add("3");
                    wqCellRows.add(buildWqSummaryHeader());
                }
                // The land sections open each tab's display list, and the getCshxx branch appends
                // the house sections after them. The same row objects are shared, not copied.
                mCjListDq.addAll(mMuLuList);
                mCjListWq.addAll(mMuLuListWq);
                // buildDqDeclareList appends to dqDeclareList. The list returned by
                // buildWqDeclareList is not kept here; the submit path rebuilds it later.
                buildDqDeclareList();
                buildWqDeclareList();

                //Send CSH service
                queryCshxx();
                break;
            }
            case "getCshxx": {
                // Five grids arrive: current and past rows for both cj and cz, plus fyxx rows that
                // map fyxxuuid to fybh.
                Map<String,Object> wqCjwrapperMap = (Map<String, Object>) mapValue.get("wqCjjzFcsyjskxxGrid");
                Map<String,Object> wqCzwrapperMap = (Map<String, Object>) mapValue.get("wqCzjzFcsyjskxxGrid");
                Map<String,Object> dqCjwrapperMap = (Map<String, Object>) mapValue.get("dqCjjzFcsyjskGrid");
                Map<String,Object> dqCzwrapperMap = (Map<String, Object>) mapValue.get("dqCzjzFcsyjskGrid");
                Map<String,Object> fyxxwrapperMapMap = (Map<String, Object>) mapValue.get("fyxxGrid");
                wqCjJzList = JSONUtils.getListValue(wqCjwrapperMap, "wqCjjzFcsyjskxxGridlb");
                wqCzJzList = JSONUtils.getListValue(wqCzwrapperMap, "wqCzjzFcsyjskxxGridlb");
                dqCjJzList = JSONUtils.getListValue(dqCjwrapperMap, "dqCjjzFcsyjskGridlb");
                dqCzJzList = JSONUtils.getListValue(dqCzwrapperMap, "dqCzjzFcsyjskGridlb");
                fyxxList = JSONUtils.getListValue(fyxxwrapperMapMap, "fyxxGridlb");
                if (dqCjJzList.size() > 0) {
                    for (int i = 0;i < dqCjJzList.size();i++){
                        // The rate is fcsJzblRate when jzFlag is "Y", "0" inside a matching mx
                        // window and "0.0" when jzFlag is "N".
                        String jzbl = fcsJzblRate+"";
                        if (jzFlag.equals("Y")){
                            if (mxList.size()>0){
                                for (Map<String, Object> innerMap : mxList) {
                                    if (Double.parseDouble(dqCjJzList.get(i).get("ssny") + "") >= Double.parseDouble((innerMap.get("rqz") + "").replaceAll("-", "")) && Double.parseDouble(dqCjJzList.get(i).get("ssny") + "") <= Double.parseDouble((innerMap.get("rqq") + "").replaceAll("-", ""))) {
                                        jzbl = "0";
                                    }
                                }
                            }
                        }else{
                            jzbl = "0.0";
                        }

                        // jze is (ynse − jmse) × rate and ybtse is ynse − jze. With ynse 100, jmse
                        // 0 and rate 0.5, jze is 50 and ybtse is 50. Both are stored back into the
                        // row as strings.
                        Double jze = NumberUtils.multiply2(NumberUtils.subtract2(dqCjJzList.get(i).get("ynse"), dqCjJzList.get(i).get("jmse")),jzbl);
                        Double ybtse = NumberUtils.subtract2(dqCjJzList.get(i).get("ynse"), jze);
                        dqCjJzList.get(i).put("jze",jze+"");
                        dqCjJzList.get(i).put("ybtse",ybtse+"");
                        // 根据房源uuid取对应的房源编号
                        for (Map<String, Object> aFyxxList : fyxxList) {
                            // A row with no matching fyxx gets no fybh key. The merge below reads
                            // it as "null", so all such rows merge together.
                            if ((aFyxxList.get("fyxxuuid") + "").equals(dqCjJzList.get(i).get("fyxxuuid") + "")) {
                                dqCjJzList.get(i).put("fybh", "" + aFyxxList.get("fybh"));
                                break;
                            }
                        }
                    }
                }
                // Merges current cj rows that share a fybh, summing seven fields into the first
                // one. Summed values go back as add2 results rather than strings. Untouched fields
                // such as sl1 and the period stay from the first row.
                for (int i = 0; i < dqCjJzList.size();i++){
                    for (int j = dqCjJzList.size()-1;j>i;j--){
                        if ((dqCjJzList.get(i).get("fybh")+"").equals(dqCjJzList.get(j).get("fybh")+"")){
                            dqCjJzList.get(i).put("fcyz", NumberUtils.add2(dqCjJzList.get(i).get("fcyz"), dqCjJzList.get(j).get("fcyz")));
                            dqCjJzList.get(i).put("czwyz", NumberUtils.add2(dqCjJzList.get(i).get("czwyz"), dqCjJzList.get(j).get("czwyz")));
                            dqCjJzList.get(i).put("ynse", NumberUtils.add2(dqCjJzList.get(i).get("ynse"), dqCjJzList.get(j).get("ynse")));
                            dqCjJzList.get(i).put("jmse", NumberUtils.add2(dqCjJzList.get(i).get("jmse"), dqCjJzList.get(j).get("jmse")));
                            dqCjJzList.get(i).put("jze", NumberUtils.add2(dqCjJzList.get(i).get("jze"), dqCjJzList.get(j).get("jze")));
                            dqCjJzList.get(i).put("yjse", NumberUtils.add2(dqCjJzList.get(i).get("yjse"), dqCjJzList.get(j).get("yjse")));
                            dqCjJzList.get(i).put("ybtse", NumberUtils.add2(dqCjJzList.get(i).get("ybtse"), dqCjJzList.get(j).get("ybtse")));
                            dqCjJzList.remove(j);
                        }
                    }
                }
                if (dqCzJzList.size() > 0) {
                    for (int i = 0;i < dqCzJzList.size();i++){
                        // Unlike the cj rows, the cz rate starts from the fixed "0.5" before the
                        // same mx-window and jzFlag rules apply.
                        String jzbl = "0.5";
                        if (jzFlag.equals("Y")){
                            if (mxList.size()>0){
                                for (Map<String, Object> innerMap : mxList) {
                                    if (Double.parseDouble(dqCzJzList.get(i).get("ssny") + "") >= Double.parseDouble((innerMap.get("rqz") + "").replaceAll("-", "")) && Double.parseDouble(dqCzJzList.get(i).get("ssny") + "") <= Double.parseDouble((innerMap.get("rqq") + "").replaceAll("-", ""))) {
                                        jzbl = "0";
                                    }
                                }
                            }
                        }else{
                            jzbl = "0.0";
                        }

                        Double jze = NumberUtils.multiply2(NumberUtils.subtract2(dqCzJzList.get(i).get("ynse"), dqCzJzList.get(i).get("jmse")),jzbl);
                        Double ybtse = NumberUtils.subtract2(dqCzJzList.get(i).get("ynse"), jze);
                        dqCzJzList.get(i).put("jze",jze+"");
                        dqCzJzList.get(i).put("ybtse",ybtse+"");
                        for (Map<String, Object> aFyxxList : fyxxList) {
                            if ((aFyxxList.get("fyxxuuid") + "").equals(dqCzJzList.get(i).get("fyxxuuid") + "")) {
                                dqCzJzList.get(i).put("fybh", "" + aFyxxList.get("fybh"));
                                break;
                            }
                        }
                    }
                }
                // Merges current cz rows by fybh, summing sbzjsr and the five money fields.
                for (int i = 0; i < dqCzJzList.size();i++){
                    for (int j = dqCzJzList.size()-1;j>i;j--){
                        if ((dqCzJzList.get(i).get("fybh")+"").equals(dqCzJzList.get(j).get("fybh")+"")){
                            dqCzJzList.get(i).put("sbzjsr", NumberUtils.add2(dqCzJzList.get(i).get("sbzjsr"), dqCzJzList.get(j).get("sbzjsr")));
                            dqCzJzList.get(i).put("ynse", NumberUtils.add2(dqCzJzList.get(i).get("ynse"), dqCzJzList.get(j).get("ynse")));
                            dqCzJzList.get(i).put("jmse", NumberUtils.add2(dqCzJzList.get(i).get("jmse"), dqCzJzList.get(j).get("jmse")));
                            dqCzJzList.get(i).put("jze", NumberUtils.add2(dqCzJzList.get(i).get("jze"), dqCzJzList.get(j).get("jze")));
                            dqCzJzList.get(i).put("yjse", NumberUtils.add2(dqCzJzList.get(i).get("yjse"), dqCzJzList.get(j).get("yjse")));
                            dqCzJzList.get(i).put("ybtse", NumberUtils.add2(dqCzJzList.get(i).get("ybtse"), dqCzJzList.get(j).get("ybtse")));
                            dqCzJzList.remove(j);
                        }
                    }
                }
                // Past cj rows merge on ssny, not fybh, so each month becomes one row.
                for (int i = 0; i < wqCjJzList.size();i++){
                    for (int j = wqCjJzList.size()-1;j>i;j--){
                        if ((wqCjJzList.get(i).get("ssny")+"").equals(wqCjJzList.get(j).get("ssny")+"")){
                            wqCjJzList.get(i).put("fcyz", NumberUtils.add2(wqCjJzList.get(i).get("fcyz"), wqCjJzList.get(j).get("fcyz")));
                            wqCjJzList.get(i).put("czwyz", NumberUtils.add2(wqCjJzList.get(i).get("czwyz"), wqCjJzList.get(j).get("czwyz")));
                            wqCjJzList.get(i).put("ynse", NumberUtils.add2(wqCjJzList.get(i).get("ynse"), wqCjJzList.get(j).get("ynse")));
                            wqCjJzList.get(i).put("jmse", NumberUtils.add2(wqCjJzList.get(i).get("jmse"), wqCjJzList.get(j).get("jmse")));
                            wqCjJzList.get(i).put("yjse", NumberUtils.add2(wqCjJzList.get(i).get("yjse"), wqCjJzList.get(j).get("yjse")));
                            wqCjJzList.get(i).put("ybtse", NumberUtils.add2(wqCjJzList.get(i).get("ybtse"), wqCjJzList.get(j).get("ybtse")));
                            wqCjJzList.remove(j);
                        }
                    }
                }
                // Past cz rows also merge on ssny, summing sbzjsr and the four money fields.
                for (int i = 0; i < wqCzJzList.size();i++){
                    for (int j = wqCzJzList.size()-1;j>i;j--){
                        if ((wqCzJzList.get(i).get("ssny")+"").equals(wqCzJzList.get(j).get("ssny")+"")){
                            wqCzJzList.get(i).put("sbzjsr", NumberUtils.add2(wqCzJzList.get(i).get("sbzjsr"), wqCzJzList.get(j).get("sbzjsr")));
                            wqCzJzList.get(i).put("ynse", NumberUtils.add2(wqCzJzList.get(i).get("ynse"), wqCzJzList.get(j).get("ynse")));
                            wqCzJzList.get(i).put("jmse", NumberUtils.add2(wqCzJzList.get(i).get("jmse"), wqCzJzList.get(j).get("jmse")));
                            wqCzJzList.get(i).put("yjse", NumberUtils.add2(wqCzJzList.get(i).get("yjse"), wqCzJzList.get(j).get("yjse")));
                            wqCzJzList.get(i).put("ybtse", NumberUtils.add2(wqCzJzList.get(i).get("ybtse"), wqCzJzList.get(j).get("ybtse")));
                            wqCzJzList.remove(j);
                        }
                    }
                }
                dqCjYnseSum = 0.00;
                dqCjJmseSum = 0.0;
                dqCjJzSum = 0.0;
                dqCjYjseSum = 0.0;
                dqCjYbtseSum = 0.0;
                // Each cj row adds status "4"+(i+1) for the first row and "5"+(i+1) after, plus
                // one house header, so the status, header and row lists stay aligned.
                for (int i =0;i<dqCjJzList.size();i++ ){
                    if(i == 0){
                        dqStatusList.add("4" + (i+1));
                    }else{
                        dqStatusList.add("5" + (i+1));
                    }
                    dqCellRows.add(buildDqFyHeader());
                    dqCjYnseSum = NumberUtils.add2(dqCjYnseSum, dqCjJzList.get(i).get("ynse")+"");
                    dqCjJmseSum = NumberUtils.add2(dqCjJmseSum, dqCjJzList.get(i).get("jmse")+"");
                    dqCjJzSum = NumberUtils.add2(dqCjJzSum, dqCjJzList.get(i).get("jze")+"");
                    dqCjYjseSum = NumberUtils.add2(dqCjYjseSum, dqCjJzList.get(i).get("yjse")+"");
                    dqCjYbtseSum = NumberUtils.add2(dqCjYbtseSum, dqCjJzList.get(i).get("ybtse")+"");
                    // Row layout is [fybh, ynse, jmse, jze, yjse, ybtse], matching the labels from
                    // buildDqFyHeader.
                    List<String> tempCjdq = new ArrayList<>( );
                    tempCjdq.add(""+dqCjJzList.get(i).get("fybh"));
                    tempCjdq.add(""+dqCjJzList.get(i).get("ynse"));
                    tempCjdq.add(""+dqCjJzList.get(i).get("jmse"));
                    tempCjdq.add(""+dqCjJzList.get(i).get("jze"));
                    tempCjdq.add(""+dqCjJzList.get(i).get("yjse"));
                    tempCjdq.add(""+dqCjJzList.get(i).get("ybtse"));
                    mCjListDqpdf.add(tempCjdq);
                }
                // Rebuilds cell 5 as ynse − (yjse + jmse + jze). With yjse 20 the example becomes
                // 100 − (20 + 0 + 50) = 30, replacing the 50 stored in the map. dqCjYbtseSum keeps
                // the summed map values for the PDF field cjdq5.
                for (int i = 0; i<mCjListDqpdf.size();i++){
                    mCjListDqpdf.get( i ).set( 1, NumberUtils.formatTwoDecimals( mCjListDqpdf.get( i ).get( 1 ) ) +"");
                    mCjListDqpdf.get( i ).set( 2, NumberUtils.formatTwoDecimals( mCjListDqpdf.get( i ).get( 2 ) ) +"");
                    mCjListDqpdf.get( i ).set( 3, NumberUtils.formatTwoDecimals( mCjListDqpdf.get( i ).get( 3 ) ) +"");
                    mCjListDqpdf.get( i ).set(4, NumberUtils.formatTwoDecimals( mCjListDqpdf.get( i ).get( 4 ) ) +"");
                    final Double yhtdsdmj = NumberUtils.add2( NumberUtils.formatTwoDecimals( mCjListDqpdf.get( i ).get( 2 ) + "" ), NumberUtils.formatTwoDecimals( mCjListDqpdf.get( i ).get( 3 ) + "" ) );
                    final Double ybtse = NumberUtils.add2( NumberUtils.formatTwoDecimals( mCjListDqpdf.get( i ).get( 4 ) + "" ), NumberUtils.formatTwoDecimals( yhtdsdmj + "" ) );
                    final Double ynse = NumberUtils.subtract2( NumberUtils.formatTwoDecimals( mCjListDqpdf.get( i ).get( 1 ) + "" ), NumberUtils.formatTwoDecimals( ybtse + "" ) );
                    mCjListDqpdf.get( i ).set( 5, ynse +"" );
                }

                // The detail rows are copied into mCjListDq before the total. The total is then
                // appended to both lists, so each one ends with it.
                mCjListDq.addAll(mCjListDqpdf);
                if (dqCjJzList.size()>0){
                    List<String> totalCjdq = new ArrayList<>( );
                    totalCjdq.add(""+dqCjYnseSum);
                    totalCjdq.add(""+dqCjJmseSum);
                    totalCjdq.add(""+dqCjJzSum);
                    totalCjdq.add(""+dqCjYjseSum);
                    final Double totalDqBtse = NumberUtils.add2( NumberUtils.formatTwoDecimals( dqCjJmseSum + "" ), NumberUtils.formatTwoDecimals( dqCjJzSum + "" ) );
                    final Double totalDqYbtse = NumberUtils.add2( NumberUtils.formatTwoDecimals( dqCjYjseSum + "" ), NumberUtils.formatTwoDecimals( totalDqBtse + "" ) );
                    final Double totalDqYnse = NumberUtils.subtract2( NumberUtils.formatTwoDecimals( dqCjYnseSum + "" ), NumberUtils.formatTwoDecimals( totalDqYbtse + "" ) );
                    totalCjdq.add( NumberUtils.formatTwoDecimals( totalDqYnse+"" ) );
                    mCjListDq.add(totalCjdq);
                    mCjListDqpdf.add(totalCjdq);
                    dqStatusList.add("3");
                    // buildCzTotalHeader labels the cj total as well as the cz total; both totals
                    // have five cells.
                    dqCellRows.add(buildCzTotalHeader());
                }
                dqCzYnseSum = 0.00;
                dqCzJmseSum = 0.00;
                dqCzJzSum = 0.00;
                dqCzYjseSum = 0.00;
                dqCzYbtseSum = 0.00;
                // cz rows use status codes "6"+(i+1) and "7"+(i+1), following the cj section.
                for (int i =0;i<dqCzJzList.size();i++ ){
                    if(i == 0){
                        dqStatusList.add("6" + (i+1));
                    }else{
                        dqStatusList.add("7" + (i+1));
                    }
                    dqCellRows.add(buildDqFyHeader());
                    dqCzYnseSum = NumberUtils.add2(dqCzYnseSum, dqCzJzList.get(i).get("ynse")+"");
                    dqCzJmseSum = NumberUtils.add2(dqCzJmseSum, dqCzJzList.get(i).get("jmse")+"");
                    dqCzJzSum = NumberUtils.add2(dqCzJzSum, dqCzJzList.get(i).get("jze")+"");
                    dqCzYjseSum = NumberUtils.add2(dqCzYjseSum, dqCzJzList.get(i).get("yjse")+"");
                    dqCzYbtseSum = NumberUtils.add2(dqCzYbtseSum, dqCzJzList.get(i).get("ybtse")+"");
                    List<String> tempCzdq = new ArrayList<>( );
                    tempCzdq.add(""+dqCzJzList.get(i).get("fybh"));
                    tempCzdq.add(""+dqCzJzList.get(i).get("ynse"));
                    tempCzdq.add(""+dqCzJzList.get(i).get("jmse"));
                    tempCzdq.add(""+dqCzJzList.get(i).get("jze"));
                    tempCzdq.add(""+dqCzJzList.get(i).get("yjse"));
                    tempCzdq.add(""+dqCzJzList.get(i).get("ybtse"));
                    mCzListDq.add(tempCzdq);
                }
                for (int i = 0; i<mCzListDq.size();i++){
                    mCzListDq.get( i ).set( 1, NumberUtils.formatTwoDecimals( mCzListDq.get( i ).get( 1 ))+"" );
                    mCzListDq.get( i ).set( 2, NumberUtils.formatTwoDecimals( mCzListDq.get( i ).get( 2 ))+"" );
                    mCzListDq.get( i ).set( 3, NumberUtils.formatTwoDecimals( mCzListDq.get( i ).get( 3 ))+"" );
                    mCzListDq.get( i ).set( 4, NumberUtils.formatTwoDecimals( mCzListDq.get( i ).get( 4 ))+"" );
                    final Double yhtdsdmj = NumberUtils.add2( NumberUtils.formatTwoDecimals( mCzListDq.get( i ).get( 2 ) + "" ), NumberUtils.formatTwoDecimals( mCzListDq.get( i ).get( 3 ) + "" ) );
                    final Double ybtse = NumberUtils.add2( NumberUtils.formatTwoDecimals( mCzListDq.get( i ).get( 4 ) + "" ), NumberUtils.formatTwoDecimals( yhtdsdmj + "" ) );
                    final Double ynse = NumberUtils.subtract2( NumberUtils.formatTwoDecimals( mCzListDq.get( i ).get( 1 ) + "" ), NumberUtils.formatTwoDecimals( ybtse + "" ) );
                    mCzListDq.get( i ).set( 5, NumberUtils.formatTwoDecimals( ynse+"" )+"" );

                }
                // As with cj, the cz detail rows join the current-tab list first and the total is
                // appended to both lists separately.
                mCjListDq.addAll(mCzListDq);
                if (dqCzJzList.size()>0){
                    List<String> totalCzdq = new ArrayList<>( );
                    totalCzdq.add(""+dqCzYnseSum);
                    totalCzdq.add(""+dqCzJmseSum);
                    totalCzdq.add(""+dqCzJzSum);
                    totalCzdq.add(""+dqCzYjseSum);
                    final Double totalDqBtse = NumberUtils.add2( NumberUtils.formatTwoDecimals( dqCzJmseSum + "" ), NumberUtils.formatTwoDecimals( dqCzJzSum + "" ) );
                    final Double totalDqYbtse = NumberUtils.add2( NumberUtils.formatTwoDecimals( dqCzYjseSum + "" ), NumberUtils.formatTwoDecimals( totalDqBtse + "" ) );
                    final Double totalDqYnse = NumberUtils.subtract2( NumberUtils.formatTwoDecimals( dqCzYnseSum + "" ), NumberUtils.formatTwoDecimals( totalDqYbtse + "" ) );
                    totalCzdq.add( NumberUtils.formatTwoDecimals( totalDqYnse+"" ) );
                    mCzListDq.add(totalCzdq);
                    mCjListDq.add(totalCzdq);
                    dqStatusList.add("3");
                    dqCellRows.add(buildCzTotalHeader());
                }
                // The current tab is the one shown first, so its finished lists fill the adapter
                // now. The past-tab lists are only shown after a tab click.
                mAllstatus.addAll( dqStatusList );
                mAllxxzs.addAll( mCjListDq );

                displayRows.addAll(dqCellRows);
                adapter.notifyDataSetChanged();
                wqCjYnseSum = 0.00;
                wqCjJmseSum = 0.00;
                wqCjYjseSum = 0.00;
                wqCjYbtseSum = 0.00;
                // One past header is added per source row, before the period merge below.
                for (int i = 0; i < wqCjJzList.size();i++){
                    wqCellRows.add(buildWqPeriodHeader());
                    wqCjYnseSum = NumberUtils.add2(wqCjYnseSum, wqCjJzList.get(i).get("ynse")+"");
                    wqCjJmseSum = NumberUtils.add2(wqCjJmseSum, wqCjJzList.get(i).get("jmse")+"");
                    wqCjYjseSum = NumberUtils.add2(wqCjYjseSum, wqCjJzList.get(i).get("yjse")+"");
                    wqCjYbtseSum = NumberUtils.add2(wqCjYbtseSum, wqCjJzList.get(i).get("ybtse")+"");
                    List<String> tempCjwq = new ArrayList<>( );
                    String sbStart = (""+ wqCjJzList.get(i).get("ssny")).substring(0,4) + "-" + (""+ wqCjJzList.get(i).get("ssny")).substring(4,6)+"-15";
                    String[] taxPd = DateUtils.getPeriodRange(sbStart, periodIndex);
                    tempCjwq.add(taxPd[0]);
                    tempCjwq.add(taxPd[1]);
                    tempCjwq.add(""+wqCjJzList.get(i).get("ynse"));
                    tempCjwq.add(""+wqCjJzList.get(i).get("jmse"));
                    tempCjwq.add(""+wqCjJzList.get(i).get("yjse"));
                    tempCjwq.add(""+wqCjJzList.get(i).get("ybtse"));
                    wqCjDetailRows.add(tempCjwq);
                }
                // Rows whose ssny values getPeriodRange places in the same period share cell 0 and
                // merge here, summing cells 2 to 5.
                for (int i = 0; i < wqCjDetailRows.size(); i++) {
                    for (int n = wqCjDetailRows.size()-1; n > i; --n) {
                        if (wqCjDetailRows.get(i).get(0).equals(wqCjDetailRows.get(n).get(0))){
                            wqCjDetailRows.get(i).set(2,NumberUtils.add2(wqCjDetailRows.get( i ).get( 2 ),wqCjDetailRows.get( n ).get( 2 ))+"");
                            wqCjDetailRows.get(i).set(3,NumberUtils.add2(wqCjDetailRows.get( i ).get( 3 ),wqCjDetailRows.get( n ).get( 3 ))+"");
                            wqCjDetailRows.get(i).set(4,NumberUtils.add2(wqCjDetailRows.get( i ).get( 4 ),wqCjDetailRows.get( n ).get( 4 ))+"");
                            wqCjDetailRows.get(i).set(5,NumberUtils.add2(wqCjDetailRows.get( i ).get( 5 ),wqCjDetailRows.get( n ).get( 5 ))+"");
                            wqCjDetailRows.remove(n);
                        }
                    }
                }

                // mCjListWqpdf receives the merged detail rows before the total row is appended.
                mCjListWqpdf.addAll(wqCjDetailRows);
                for(int i =0;i<wqCjDetailRows.size();i++) {
                    if(i == 0){
                        wqStatusList.add("4" + (i+1));
                    }else{
                        wqStatusList.add("5" + (i+1));
                    }
                }
                // The past cj total holds four plain sums, including the server ybtse; its last
                // cell is not recomputed.
                if (wqCjJzList.size()>0){
                    wqStatusList.add("3");
                    List<String> totalCjwq = new ArrayList<>( );
                    totalCjwq.add(""+wqCjYnseSum);
                    totalCjwq.add(""+wqCjJmseSum);
                    totalCjwq.add(""+wqCjYjseSum);
                    totalCjwq.add(""+wqCjYbtseSum);
                    wqCjDetailRows.add(totalCjwq);
                    mCjListWqpdf.add(totalCjwq);
                    wqCellRows.add(buildWqSummaryHeader());
                }
                // The past tab list now runs land, then cj; the cz section is appended below.
                mCjListWq.addAll(wqCjDetailRows);
                wqCzYnseSum = 0.00;
                wqCzJmseSum = 0.00;
                wqCzYjseSum = 0.00;
                wqCzYbtseSum = 0.00;
                for (int i = 0;i<wqCzJzList.size();i++){
                    wqCzYnseSum = NumberUtils.add2(wqCzYnseSum, wqCzJzList.get(i).get("ynse")+"");
                    wqCzJmseSum = NumberUtils.add2(wqCzJmseSum, wqCzJzList.get(i).get("jmse")+"");
                    wqCzYjseSum = NumberUtils.add2(wqCzYjseSum, wqCzJzList.get(i).get("yjse")+"");
                    wqCzYbtseSum = NumberUtils.add2(wqCzYbtseSum, wqCzJzList.get(i).get("ybtse")+"");
                    wqCellRows.add(buildWqPeriodHeader());
                    List<String> tempCzwq = new ArrayList<>( );
                    String sbStart = (""+ wqCzJzList.get(i).get("ssny")).substring(0,4) + "-" + (""+ wqCzJzList.get(i).get("ssny")).substring(4,6)+"-15";
                    String[] taxPd = DateUtils.getPeriodRange(sbStart, periodIndex);
                    tempCzwq.add(taxPd[0]);
                    tempCzwq.add(taxPd[1]);
                    tempCzwq.add(""+wqCzJzList.get(i).get("ynse"));
                    tempCzwq.add(""+wqCzJzList.get(i).get("jmse"));
                    tempCzwq.add(""+wqCzJzList.get(i).get("yjse"));
                    tempCzwq.add(""+wqCzJzList.get(i).get("ybtse"));
                    mCzListWq.add(tempCzwq);
                }
                for (int i = 0; i < mCzListWq.size(); i++) {
                    for (int n = mCzListWq.size()-1; n > i; --n) {
                        if (mCzListWq.get(i).get(0).equals(mCzListWq.get(n).get(0))){
                            mCzListWq.get(i).set(2,NumberUtils.add2(mCzListWq.get( i ).get( 2 ),mCzListWq.get( n ).get( 2 ))+"");
                            mCzListWq.get(i).set(3,NumberUtils.add2(mCzListWq.get( i ).get( 3 ),mCzListWq.get( n ).get( 3 ))+"");
                            mCzListWq.get(i).set(4,NumberUtils.add2(mCzListWq.get( i ).get( 4 ),mCzListWq.get( n ).get( 4 ))+"");
                            mCzListWq.get(i).set(5,NumberUtils.add2(mCzListWq.get( i ).get( 5 ),mCzListWq.get( n ).get( 5 ))+"");
                            mCzListWq.remove(n);
                        }
                    }
                }
                // Statuses follow the merged cz rows, while headers were added per source row in
                // the loop above.
                for(int i =0;i<mCzListWq.size();i++) {
                    if(i == 0){
                        wqStatusList.add("6" + (i+1));
                    }else{
                        wqStatusList.add("7" + (i+1));
                    }
                }
                mCjListWq.addAll(mCzListWq);
                if (wqCzJzList.size()>0){
                    wqStatusList.add("3");
                    List<String> totalCzwq = new ArrayList<>( );
                    totalCzwq.add(""+wqCzYnseSum);
                    totalCzwq.add(""+wqCzJmseSum);
                    totalCzwq.add(""+wqCzYjseSum);
                    totalCzwq.add(""+wqCzYbtseSum);
                    mCjListWq.add(totalCzwq);
                    mCzListWq.add(totalCzwq);
                    wqCellRows.add(buildWqSummaryHeader());
                }

                // Classifies the data: (1, 2) means no house-tax rows, (2, 1) means house-tax rows
                // but no land rows, and (1, 1) means both kinds exist.
                int isAllCjcz = 2,isdqwq = 1;
                if (buildWqCjList().size()<1&& buildWqCzList().size()<1&& buildCjjzDqList().size()<1&& buildCzjzDqList().size()<1){
                    isdqwq = 1;
                }else{
                    if (buildWqDeclareList().size()<1&&dqDeclareList.size()<1){
                        isdqwq = 2;
                        isAllCjcz=1;
                    }else {
                        isAllCjcz=1;
                        isdqwq = 1;
                    }

                }
                // 校验房产税与城镇土地使用税的纳税期限是否一致
                if (isdqwq == 1 && isAllCjcz == 1) {
                    // Both kinds of rows exist, so the two period codes must agree; on agreement
                    // only the progress dialog is closed.
                    if (fcsNsqxDm.equals(cztdsysNsqxDm)) {
                        AnimDialogHelper.dismiss();
                    }else{
                        // 纳税期限不一致，提示后关闭页面
                        AnimDialogHelper.alertErrorMessage(getActivity(), "房产税的纳税期限（" + fcsPeriodUnit + "）和城镇土地使用的税纳税期限(" + cztdsysPeriodUnit + ")不一致，请前往大厅办理", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog alert) {
                                AnimDialogHelper.dismiss();
                                taxPeriodConsistent = false;
                                getActivity().finish();
                            }
                        });
                    }
                }else if (fcsNsqxLoaded && isdqwq == 1){
                    if (fcsNsqxDm.equals(cztdsysNsqxDm)) {
                        AnimDialogHelper.dismiss();
                    }else{
                        // 纳税期限不一致，提示后关闭页面
                        AnimDialogHelper.alertErrorMessage(getActivity(), "房产税的纳税期限（" + fcsPeriodUnit + "）和城镇土地使用的税纳税期限(" + cztdsysPeriodUnit + ")不一致，请前往大厅办理", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog alert) {
                                AnimDialogHelper.dismiss();
                                taxPeriodConsistent = false;
                                getActivity().finish();
                            }
                        });
                    }
                }else if (cztdsysNsqxLoaded && isAllCjcz ==1){
                    if (fcsNsqxDm.equals(cztdsysNsqxDm)) {
                        AnimDialogHelper.dismiss();
                    }else{
                        // 纳税期限不一致，提示后关闭页面
                        AnimDialogHelper.alertErrorMessage(getActivity(), "房产税的纳税期限（" + fcsPeriodUnit + "）和城镇土地使用的税纳税期限(" + cztdsysPeriodUnit + ")不一致，请前往大厅办理", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog alert) {
                                AnimDialogHelper.dismiss();
                                taxPeriodConsistent = false;
                                getActivity().finish();
                            }
                        });
                    }
                }else {
                    // Neither comparison applies, so the progress dialog is simply closed.
                    AnimDialogHelper.dismiss();
                }
                break;
            }
        }
    }
    /**
     * Any failed InternewPostGet request ends the screen after the network alert is dismissed;
     * callBack handles no error types of its own.
     */
    @Override
    public void callBackError(String type, String mess) {
        AnimDialogHelper.alertErrorMessage(getActivity(), "请检查网络", new AnimAlertDialog.OnAnimDialogClickListener() {
            @Override
            public void onClick(AnimAlertDialog alert) {
                AnimDialogHelper.dismiss();
                getActivity().finish();
            }
        });
    }
    /**
     * Looks up the land tax's period code through D1076 and then starts the house-tax lookup. A
     * null result stops the chain silently. A failed cast of "value" only shows the progress
     * dialog and also stops it.
     */
    private void queryCztdsysNsqx(){
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("zsxm","10112");
        body.put("nsrlx","0");
        body.put("zspm","101120103");
        body.put("swjgDm",GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm());
        body.put("UtilType", "getCztdsyssbdnsqx");
        RemoteServiceInvoker.invokeService("D1076" , body ,
                new ServiceResponseHandler( getActivity() ) {
                    @Override
                    public void handleResult(Object resultData) {
                        Map<String, Object> result = (Map<String, Object>) resultData;
                        if(result==null){
                            return ;
                        }
                        Map<String, Object> returndata = new HashMap<String, Object>();
                        try{

                            returndata = (Map<String, Object>) result.get("value");
                        }catch (Exception e){
                            AnimDialogHelper.alertProgressMessage( mActivity );
                            return;
                        }
                        // A missing NSQX_DM becomes "null", which falls into the last branch of
                        // the period mapping in callBack.
                        cztdsysNsqxDm = returndata.get( "NSQX_DM" ) + "";
                        queryFcsNsqx();

                    }
                } );
    }

    /**
     * Same lookup for the house tax, then starts queryFcsSfzrdxx, which leads into the fcsnsqx
     * branch of callBack.
     */
    private void queryFcsNsqx(){
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("zsxm","10110");
        body.put("nsrlx","0");
        body.put("zspm","101100700");
        body.put("swjgDm",GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm());
        body.put("UtilType", "getCztdsyssbdnsqx");
        RemoteServiceInvoker.invokeService("D1076" , body ,
                new ServiceResponseHandler( getActivity() ) {
                    @Override
                    public void handleResult(Object resultData) {
                        Map<String, Object> result = (Map<String, Object>) resultData;
                        if(result==null){
                            return ;
                        }
                        Map<String, Object> returndata = new HashMap<String, Object>();
                        try{

                            returndata = (Map<String, Object>) result.get("value");
                        }catch (Exception e){
                            AnimDialogHelper.alertProgressMessage( mActivity );
                            return;
                        }
                        fcsNsqxDm = returndata.get( "NSQX_DM" ) + "";
                        queryFcsSfzrdxx();
                    }
                } );

    }

    // 转义拼入报文的文本，避免破坏XML结构
    private static String escapeXml(Object value) {
        // htmlEncode replaces &, <, >, and quote characters with entities. A null value arrives as
        // the text "null" through String.valueOf.
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    private void queryTaxpayerStatus(){
        Map<String, Object> postData = new HashMap<>();
        // Taxpayer fields are escaped before joining the fragment, while the two period strings
        // from DateUtils are inserted as they are.
        String s = "<shxyDm>" + escapeXml(taxpayerInfo.getNsrsbh()) + "</shxyDm>"
                + "<ssdabh>" + escapeXml(taxpayerInfo.getSsdabh()) + "</ssdabh>" + "<nsrmc>" + escapeXml(taxpayerInfo.getNsrmc()) + "</nsrmc>"
                + "<ssqq>" + taxPeriod[0] + "</ssqq><ssqz>" + taxPeriod[1] + "</ssqz>";
        postData.put("s", s );
        postData.put("tranId", "DZSWJ.ZHGLXT.ZXBS.QUERYZTNSRRDZGSJ");
        RemoteServiceInvoker.invokeService("D6666", postData, new ServiceResponseHandler(mActivity) {

            @Override
            public void handleResult(Object obj) {
                handleTaxpayerStatus(obj);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String code) {
                AnimDialogHelper.alertErrorMessage(getActivity(), "请检查网络", new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                 public void onClick(AnimAlertDialog alert) {
                         AnimDialogHelper.dismiss();
                         getActivity().finish();
                     }
                });
                super.handleError(error, code);
            }
        });
    }

    /**
     * Stores the mx windows, then compares ybnsrrdsj with monthsBetween over taxPeriod. When they
     * are equal, jzFlag is "N" and the reduction fields show none. Otherwise reduction codes and
     * rates are looked up for both taxes. ybnsrrdsj must be a numeric string, or Integer.valueOf
     * throws.
     */
    private void handleTaxpayerStatus(Object obj){
        Map<String, Object> result = (Map<String, Object>) obj;
        mxList = JSONUtils.getListValue( (Map<String, Object>) result.get("mxs"), "mx" );
        if(Integer.valueOf((String) result.get( "ybnsrrdsj" )).intValue() ==
                WdsbUtils.monthsBetween(DateUtils.parseDate( taxPeriod[0] ), DateUtils.parseDate( taxPeriod[1] )) ){
            jzFlag = "N";
            cztdsysSfjzText.setText("否");
            fcsSfjzText.setText("否");
            cztdsysJmsdmText.setText("无减免");
            fcsJmsdmText.setText("无减免");
            cztdsysJzblText.setText("0");
            fcsJzblText.setText("0");
        }else{
            cztdsysSfjzText.setText("是");
            fcsSfjzText.setText("是");
            // The lookups use the tax code, period and zgswjDm against the lists that loadDmData
            // stored in JmxzBlGyUtils, so the dictionary step must have finished first.
            Map<String,Object> cztdsysjmMap = JmxzBlGyUtils.getInstance().buildZsxmSwsxMap(
                    mActivity, "10112", taxPeriod[0], taxPeriod[1],
                    taxpayerInfo.getZgswjDm());
            Map<String,Object> fcsjmMap = JmxzBlGyUtils.getInstance().buildZsxmSwsxMap(
                    mActivity, "10110", taxPeriod[0], taxPeriod[1],
                    taxpayerInfo.getZgswjDm());
            jzFlag = "Y";
            if(!WdsbUtils.toNonNullString( cztdsysjmMap.get( "ssjmxzDm" ) ).isEmpty() ) {
                cztdsysJmxzDm = WdsbUtils.toNonNullString( cztdsysjmMap.get( "ssjmxzDm" ) );
                cztdsysJmxzCaption = WdsbUtils.toNonNullString( cztdsysjmMap.get( "caption" ) );
                cztdsysJmsdmText.setText( cztdsysjmMap.get( "caption" ) + "" );
                // A rate is taken only when phjzbl is present and above zero; otherwise the field
                // keeps "0.00". For example "0.5" is stored as is and shown as 100 × 0.5 through
                // formatAmount.
                if (cztdsysjmMap.get( "phjzbl" )!=null && Double.valueOf(WdsbUtils.toAmountString( cztdsysjmMap.get( "phjzbl" )))>0){
                    cztdsysJzblRate = WdsbUtils.toAmountString(cztdsysjmMap.get( "phjzbl" ));
                    String cztdjzblStr = WdsbUtils.formatAmount( 100*Double.valueOf(cztdsysJzblRate)+"" );
                    cztdsysJzblText.setText(cztdjzblStr);
                }
            }
            if(!WdsbUtils.toNonNullString( fcsjmMap.get( "ssjmxzDm" ) ).isEmpty()) {
                fcsJmxzDm = WdsbUtils.toNonNullString( fcsjmMap.get( "ssjmxzDm" ) );
                fcsJmxzCaption = WdsbUtils.toNonNullString( fcsjmMap.get( "caption" ) );
                fcsJmsdmText.setText( fcsjmMap.get( "caption" ) + "" );
                if (fcsjmMap.get( "phjzbl" )!=null && Double.valueOf(WdsbUtils.toAmountString( fcsjmMap.get( "phjzbl" ))) >0){
                    fcsJzblRate = WdsbUtils.toAmountString(fcsjmMap.get( "phjzbl" ));
                    String fcsjzblStr = WdsbUtils.formatAmount( 100*Double.valueOf(fcsJzblRate)+"" );
                    fcsJzblText.setText(fcsjzblStr);
                }
            }

        }

        // An empty sbxh leaves out the sybh1 item. The two date arguments equal taxPeriod here.
        queryCztdsysInitData( taxPeriod[0], taxPeriod[1], ""  );

    }

    /**
     * Shows the progress dialog, loads swjg codes, then two dictionaries and a third keyed by
     * their SSJMXZ_DM codes, and translates dmFcsList. Success and failure of the translation both
     * continue with queryRelatedDjhList.
     */
    private void loadDmData() {
        AnimDialogHelper.alertProgressMessage( mActivity );
        JmxzBlGyUtils.getInstance().loadSwjgCodes( mActivity );
        DMUtils.queryDictsByNames(mActivity, new String[]{"CS_GY_SSJMXZJMFDEDSLGX","cs_sb_phjmpzb"},
                new CallbackWithObjectHandler() {
                    @Override
                    public void onCallback(Object obj) {
                        Map<String, Object> result = (Map<String, Object>) obj;
                        JmxzBlGyUtils.getInstance().setJmfdList( (List<Map<String, Object>>) result.get( "CS_GY_SSJMXZJMFDEDSLGX" ) );
                        JmxzBlGyUtils.getInstance().setSwjgList( (List<Map<String, Object>>) result.get("cs_sb_phjmpzb"));
                        dmFcsList = (List<Map<String, Object>>) result.get("cs_sb_phjmpzb");
                        jmxzList = ( List<Map<String, Object>>) result.get( "CS_GY_SSJMXZJMFDEDSLGX" );
                        List<String> ssjmxzdmList = new ArrayList<>(  );
                        for ( Map<String, Object> vo : dmFcsList) {
                            ssjmxzdmList.add( "" + vo.get( "SSJMXZ_DM" ) );
                        }
                        // The third dictionary query is filtered by the SSJMXZ_DM codes collected
                        // from dmFcsList, one per row, duplicates included.
                        DMUtils.queryDictListWithParams( mActivity, "CS_YH_SWSXJMXZDZB", "ssjmxz_dm", ssjmxzdmList, new CallbackWithObjectHandler() {
                            @Override
                            public void onCallback(Object obj) {
                                List<Map<String,Object>> ssjmxzdzbList = (List<Map<String, Object>>)obj;
                                JmxzBlGyUtils.getInstance().setSsjmxzList( ssjmxzdzbList );
                                DMUtils.translateDictFields(mActivity, new String[]{"DM_GY_SSJMXZ"},
                                        new String[]{"SSJMXZ_DM"}, new String[]{"SSJMXZ_DM"}, new String[]{"SSJMXZ_MC"}, dmFcsList,
                                        new DMUtils.OnDmFinishListener() {
                                            @Override
                                            public void onFinish(Map<String, Object> data) {
                                                queryRelatedDjhList();
                                            }
                                            @Override
                                            public void onFail(RemoteServiceInvokeError error, String code) {
                                                queryRelatedDjhList();
                                            }
                                        });
                            }
                        } );
                    }


                });
    }

    /**
     * itemNames and itemValues are parallel lists. sybh1 and its value are added under the same
     * check, so index i of one still pairs with index i of the other. The period values come from
     * taxPeriod, not from the two date parameters.
     */
    private void queryCztdsysInitData(String startDate, String endDate, String sbxh ) {
        HashMap<String, Object> headData = new HashMap<String, Object>();
        List<String> itemNames = new ArrayList<>(), itemValues = new ArrayList<>();
        itemNames.add("djxh");
        itemNames.add("skssqq");
        itemNames.add("skssqz");
        if (!TextUtils.isEmpty( sbxh )){
            itemNames.add("sybh1");
        }
        itemValues.add( GlobalVar.getInstance().getNsrdjxx().getDjxh() );
        itemValues.add(taxPeriod[0]);
        itemValues.add(taxPeriod[1]);
        if (!TextUtils.isEmpty( sbxh )) {
            itemValues.add(sbxh);
        }
        InternewPostGet.postXmlData(getActivity(), itemNames, itemValues, "D6666", "SWZJ.HXZG.SB.CZTDSYSSBXXCSH", "initCztdsys", this, this);
    }

    /**
     * Same item layout as the land request, sent through postXmlRequest with the taxpayer's
     * zgswskfjDm. The answer arrives in callBack as "getCshxx".
     */
    private void queryCshxx() {
        HashMap<String, Object> headData = new HashMap<String, Object>();
        List<String> itemNames = new ArrayList<>(), itemValues = new ArrayList<>();
        itemNames.add("djxh");
        itemNames.add("skssqq");
        itemNames.add("skssqz");
        itemValues.add(GlobalVar.getInstance().getNsrdjxx().getDjxh());
        itemValues.add(taxPeriod[0]);
        itemValues.add(taxPeriod[1]);
        InternewPostGet.postXmlRequest(GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm(), getActivity(), itemNames, itemValues,
                "D6666", "SWZJ.HXZG.SB.QUERYFCSCJCZSBXX", "getCshxx", this, this);
    }

    // 生成“数据”列表头部数据。
    private List<String> buildDqLandHeader() {
        // Six labels, one per cell of a current land row. A fresh list is built on each call, so
        // every row owns its own header list.
        List<String> row = new ArrayList<>();
        row.add("土地编号");
        row.add("本期应纳税额");
        row.add("本期减免税额");
        row.add("本期增值税小规模纳税人减征额");
        row.add("本期已缴税额");
        row.add("本期应（补）退税额");
        return row;
    }

    // 生成“数据”列表头部数据。
    private List<String> buildWqPeriodHeader() {
        // Six labels for a past row, whose first two cells are the period start and end from
        // getPeriodRange.
        List<String> row = new ArrayList<>();
        row.add("所属期起");
        row.add("所属期止");
        row.add("本期应纳税额");
        row.add("本期减免税额");
        row.add("本期已缴税额");
        row.add("本期应（补）退税额");
        return row;
    }

    // 生成“数据”列表头部数据。
    private List<String> buildDqSummaryHeader() {
        // Five labels because the current land total row has no key column.
        List<String> row = new ArrayList<>();
        row.add("本期应纳税额");
        row.add("本期减免税额");
        row.add("本期增值税小规模纳税人减征额");
        row.add("本期已缴税额");
        row.add("本期应（补）退税额");

        return row;
    }

    // 生成“数据”列表头部数据。
    private List<String> buildWqSummaryHeader() {
        // Four labels matching the four cells of every past total row.
        List<String> row = new ArrayList<>();
        row.add("本期应纳税额");
        row.add("本期减免税额");
        row.add("本期已缴税额");
        row.add("本期应（补）退税额");
        return row;
    }

    // 生成“定期”列表头部数据。
    private List<String> buildDqFyHeader() {
        // Six labels for a current cj or cz row, whose first cell is fybh.
        List<String> row = new ArrayList<>();
        row.add("房产编号");
        row.add("本期应纳税额");
        row.add("本期减免税额");
        row.add("本期增值税小规模纳税人减征额");
        row.add("本期已缴税额");
        row.add("本期应（补）退税额");
        return row;
    }

    /**
     * Five labels, used for both the current cj total and the current cz total.
     */
    private List<String> buildCzTotalHeader() {
        List<String> row = new ArrayList<>();
        row.add("本期应纳税额");
        row.add("本期减免税额");
        row.add("本期增值税小规模纳税人减征额");
        row.add("本期已缴税额");
        row.add("本期应（补）退税额");
        return row;
    }

    // 获取定期申报数据
    private void buildDqDeclareList() {
        // Appends one entry per raw current land row without clearing first, so each call adds a
        // full set again. dh1 and syuuid come from the last matching zdxx row and are absent if
        // none match. phjmse is fixed at "0.00", and ybtse is the server value rather than the
        // recomputed cell.
        if (dqYjskList.size() > 0) {
            for (int i = 0; i < dqYjskList.size(); i++) {
                Map<String, Object> inner = new HashMap<>();
                for (int k = 0; k < zdxxGridlb.size();k++){
                    if ((dqYjskList.get(i).get("syuuid")+"").equals(zdxxGridlb.get(k).get("syuuid")+"")){
                        inner.put("dh1", ""+zdxxGridlb.get(k).get("dh1")+"");
                        inner.put("syuuid", ""+zdxxGridlb.get(k).get("syuuid"));
                    }
                }
                inner.put("tdsybh",dqYjskList.get(i).get("tdsybh"));
                inner.put("skssqq", dqYjskList.get(i).get("skssqq") + "");
                inner.put("skssqz", dqYjskList.get(i).get("skssqz") + "");
                inner.put("ynse", dqYjskList.get(i).get("ynse") + "");
                inner.put("jmse", dqYjskList.get(i).get("jmse") + "");
                inner.put("phjmse","0.00");
                inner.put("yjse", dqYjskList.get(i).get("yjse") + "");
                inner.put("ybtse",dqYjskList.get(i).get("ybtse") + "");
                Map<String, Object> data = new HashMap<>();
                data.put("dqsbxxGridlb", inner);
                dqDeclareList.add(data);
            }
        }
    }

    // 计算往期申报所需数据
    private List<Map<String, Object>> buildWqDeclareList() {
        List<Map<String, Object>> dataList = new ArrayList<>();
        // Stops before the last row, which is the total that callBack appends to a non-empty list.
        // Two merged periods plus a total give two entries, read by cell position.
        if (mMuLuListWq.size() > 0) {
            for (int i = 0; i < mMuLuListWq.size() - 1; i++) {
                Map<String, Object> inner = new HashMap<>();
                inner.put("skssqq", mMuLuListWq.get(i).get(0));
                inner.put("skssqz", mMuLuListWq.get(i).get(1));
                inner.put("ynse", mMuLuListWq.get(i).get(2));
                inner.put("ybtse", mMuLuListWq.get(i).get(5));
                inner.put("jmse", mMuLuListWq.get(i).get(3));
                Map<String, Object> data = new HashMap<>();
                data.put("wqsbxxGridlb", inner);
                dataList.add(data);
            }
        }
        return dataList;
    }

    /**
     * LinkedHashMap keeps keys in insertion order for the payload. The four reduction-period dates
     * depend on the mx windows: empty windows give the full period, and without a match the four
     * keys are omitted.
     */
    private Map<String, Object> buildNsrxxForm() {
        Nsrdjxx _nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        // cztdsys data
        map.put("phjmswsxDm", cztdsysJmxzDm);
        map.put("bqsfsyxgmyhzc",""+jzFlag);
        map.put("sbrq1", DateUtils.getToday());
        map.put("xgrDm", "");
        if (mxList.size() > 0){
            for (Map<String, Object> inner : mxList){
                // The period start is cut to yyyyMM and compared numerically with rqz without
                // dashes. For example "2024-04-01" gives 202404, which equals "2024-04". On a
                // match the reduction ends at the period end and starts from a date derived from
                // rqq.
                if (Double.parseDouble(""+taxPeriod[0].replaceAll("-","").substring(0,6)) == Double.parseDouble((inner.get("rqz")+"").replaceAll("-","")) ){
                    map.put("syxgmjzzczzsj", taxPeriod[1]);
                    map.put("syxgmjzzcqssj",  DateUtils.getPeriodRange(DateUtils.addDate(inner.get( "rqq" )+"-01",2,1),0)[0] );
                    map.put("fcssyxgmjzzczzsj", taxPeriod[1]);
                    map.put("fcssyxgmjzzcqssj",  DateUtils.getPeriodRange(DateUtils.addDate(inner.get( "rqq" )+"-01",2,1),0)[0] );
                }if (Double.parseDouble(""+taxPeriod[1].replaceAll("-","").substring(0,6)) == Double.parseDouble((inner.get("rqq")+"").replaceAll("-","")) ){
                    map.put("syxgmjzzczzsj",  DateUtils.getPreviousPeriodRange(inner.get( "rqz" )+"-01",0)[1] );
                    map.put("syxgmjzzcqssj", taxPeriod[0]);
                    map.put("fcssyxgmjzzczzsj",  DateUtils.getPreviousPeriodRange(inner.get( "rqz" )+"-01",0)[1]);
                    map.put("fcssyxgmjzzcqssj", taxPeriod[0]);
                }
            }
        }else{
            map.put("syxgmjzzczzsj", taxPeriod[1]);
            map.put("syxgmjzzcqssj", taxPeriod[0]);
            map.put("fcssyxgmjzzczzsj", taxPeriod[1]);
            map.put("fcssyxgmjzzcqssj", taxPeriod[0]);
        }

        // Other Shared data

        map.put("fcsphjzbl", fcsJzblRate);
        // The remaining fields copy registration data from GlobalVar plus fixed values. The two
        // rates go out as fractions, with the house-tax rate under fcsphjzbl and the land-tax rate
        // under phjzbl.
        map.put("zgswskfjDm",_nsrdjxx.getZgswskfjDm());
        map.put("lxfs", _nsrdjxx.getCwfzryddh());// 联系方式
        map.put("djxh", _nsrdjxx.getDjxh()); // 税务登记序号
        map.put("lsgx", _nsrdjxx.getDwlsgxDm()); //隶属关系
        map.put("nsrlx", "0");
        // fcs data
        map.put("fcsphjmxzDm", fcsJmxzDm);
        map.put("fcsbqsfsyxgmyhzc", ""+jzFlag);

        map.put("lrrDm", _nsrdjxx.getLrrDm());
        map.put("djzclxDm", _nsrdjxx.getDjzclxDm());
        map.put("phjzbl", cztdsysJzblRate);
        map.put("sbsxDm1", "11");
        map.put("sbrq", DateUtils.getToday());
        map.put("sshyDm", _nsrdjxx.getHyDm());
        map.put("sjgsdq",_nsrdjxx.getZcdz());
        map.put("skssqq",taxPeriod[0]);
        map.put("skssqz",taxPeriod[1]);
        return map;
    }

    /**
     * Built from the merged current cj rows. ybtse here is ynse − jze summed across the merged
     * group, not the recomputed display cell. sl1 comes from the first row of each group.
     */
    private List<Map<String, Object>> buildCjjzDqList(){
        List<Map<String, Object>> cjjzDqData = new ArrayList<>();
        for (int i = 0;i < dqCjJzList.size(); i++) {
            Map<String, Object> inner = new HashMap<>();
            inner.put("fybh", dqCjJzList.get(i).get("fybh") + "");
            inner.put("skssqq", dqCjJzList.get(i).get("skssqq") + "");
            inner.put("skssqz", dqCjJzList.get(i).get("skssqz") + "");
            inner.put("fcyz", dqCjJzList.get(i).get("fcyz") + "");
            inner.put("czwyz", dqCjJzList.get(i).get("czwyz") + "");
            inner.put("sl1", dqCjJzList.get(i).get("sl1") + "");
            inner.put("ynse", dqCjJzList.get(i).get("ynse") + "");
            inner.put("jmse", dqCjJzList.get(i).get("jmse") + "");
            inner.put("yjse", dqCjJzList.get(i).get("yjse") + "");
            inner.put("ybtse", dqCjJzList.get(i).get("ybtse") + "");

            Map<String, Object> data = new HashMap<>();
            data.put("cjjzdqsbxxGridlb", inner);
            cjjzDqData.add(data);
        }
        return cjjzDqData;
    }
    /**
     * Period values are passed as the raw objects, while the money fields are turned into strings.
     */
    private List<Map<String, Object>> buildWqCjList(){
        List<Map<String, Object>> wqCjData = new ArrayList<>();
        for (int i = 0; i < wqCjJzList.size(); i++) {
            Map<String, Object> inner = new HashMap<>();
            inner.put("skssqq", wqCjJzList.get(i).get("skssqq"));
            inner.put("skssqz", wqCjJzList.get(i).get("skssqz"));
            inner.put("ynse", wqCjJzList.get(i).get("ynse")+"");
            inner.put("ybtse", wqCjJzList.get(i).get("ybtse")+"");
            inner.put("jmse", wqCjJzList.get(i).get("jmse")+"");
            Map<String, Object> data = new HashMap<>();
            data.put("wqcjsbxxGridlb", inner);
            wqCjData.add(data);
        }
        return wqCjData;
    }
    /**
     * Same shape as the cj list but with sbzjsr in place of the two value fields.
     */
    private List<Map<String, Object>> buildCzjzDqList(){
        List<Map<String, Object>> czjzDqData = new ArrayList<>();
        for (int i = 0; i < dqCzJzList.size(); i++) {
            Map<String, Object> inner = new HashMap<>();
            inner.put("skssqq", dqCzJzList.get( i ).get( "skssqq" ) +"");
            inner.put("skssqz",dqCzJzList.get( i ).get( "skssqz" ) +"");
            inner.put("sbzjsr", dqCzJzList.get( i ).get( "sbzjsr" )+"");
            inner.put("sl1", dqCzJzList.get( i ).get( "sl1" )+"") ;
            inner.put("ynse",dqCzJzList.get( i ).get( "ynse" )+"");
            inner.put("jmse",dqCzJzList.get( i ).get( "jmse" )+"") ;
            inner.put("yjse", dqCzJzList.get( i ).get( "yjse" )+"");
            inner.put("ybtse", dqCzJzList.get( i ).get( "ybtse" )+"");

            Map<String, Object> data = new HashMap<>();
            data.put("czjzdqsbxxGridlb", inner);
            czjzDqData.add(data);
        }
        return czjzDqData;



    }
    /**
     * Past cz entries carry only the period, sbzjsr and sl1, without money fields.
     */
    private List<Map<String, Object>> buildWqCzList(){
        List<Map<String, Object>> wqCzData = new ArrayList<>();
        for (int i = 0; i < wqCzJzList.size(); i++) {
            Map<String, Object> inner = new HashMap<>();
            inner.put("skssqq", wqCzJzList.get(i).get("skssqq")+"");
            inner.put("skssqz", wqCzJzList.get(i).get("skssqz")+"");
            inner.put("sbzjsr", wqCzJzList.get(i).get("sbzjsr")+"");
            inner.put("sl1", wqCzJzList.get(i).get("sl1")+"");

            Map<String, Object> data = new HashMap<>();
            data.put("wqczsbxxGridlb", inner);
            wqCzData.add(data);

        }
        return wqCzData;


    }
    /**
     * Taxpayer identification fields for the form, with sfdlsb fixed to "N".
     */
    private Map<String, Object> buildSlxxForm() {
        Nsrdjxx _nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("blrysfzjlxDm", _nsrdjxx.getFddbrsfzjlxDm()); // 证件类型
        map.put("blrysfzjhm", _nsrdjxx.getFddbrsfzjhm()); // 证件号码
        map.put("sfdlsb", "N"); // 是否代理人申报
        return map;
    }

    // 组装提交数据
    private Map<String, Object> buildSubmitPayload() {
        // Key order is fixed by the LinkedHashMap. dqDeclareList is the stored field; the other
        // grids are rebuilt on this call. The reduction grids and yqtfb go out as empty strings.
        Map<String, Object> mapValue = new LinkedHashMap<String, Object>();
        mapValue.put("nsrxxForm", buildNsrxxForm());
        mapValue.put("dqsbxxGrid", dqDeclareList);
        mapValue.put("cjjzdqsbxxGrid", buildCjjzDqList());
        mapValue.put("czjzdqsbxxGrid", buildCzjzDqList());
        mapValue.put("wqcjsbxxGrid", buildWqCjList());
        mapValue.put("wqczsbxxGrid", buildWqCzList());
        mapValue.put("wqsbxxGrid", buildWqDeclareList());
        mapValue.put("slxxForm", buildSlxxForm());
        mapValue.put("jmxxGrid", "");
        mapValue.put("cjjzJmxxGrid", ""); //从价计征减免信息
        mapValue.put("czjzJmxxGrid", ""); //从租计征减免信息
        mapValue.put("yqtfb", "");
        return mapValue;

    }

    /**
     * Shows the progress dialog and asks for the house tax's sfzrdxx rows with an empty
     * zgswskfjDm. The period comes from getPreviousPeriodRange of today with index 0, computed
     * once per value. The answer arrives as "fcsnsqx".
     */
    private void queryFcsSfzrdxx(){
        AnimDialogHelper.alertProgressMessage(mActivity);
        List<String> itemNames1 = new ArrayList<>(), itemValues1 = new ArrayList<>();
        itemNames1.add("djxh");
        itemNames1.add("zsxmDm");
        itemNames1.add("zgswskfjDm");
        itemNames1.add("skssqq");
        itemNames1.add("skssqz");

        GlobalVar.getInstance();
        if (GlobalVar.isZrr()){
            itemValues1.add(GlobalVar.getInstance().getCurrentUser().getDjxh());
        }else{
            itemValues1.add(GlobalVar.getInstance().getNsrdjxx().getDjxh());
        }
        itemValues1.add("10110");itemValues1.add( "");
        itemValues1.add(""+DateUtils.getPreviousPeriodRange( DateUtils.getToday(),0)[0]);
        itemValues1.add(""+DateUtils.getPreviousPeriodRange( DateUtils.getToday(),0)[1]);
        InternewPostGet.postXmlData(getActivity(), itemNames1, itemValues1, "D6666", "SWZJ.HXZG.RD.CXSFZRDXX", "fcsnsqx", this, this);
    }

    /**
     * Same query for the land tax code. Its "cztdsysnsqx" answer sets taxPeriod and continues the
     * chain.
     */
    private void queryCztdsysSfzrdxx(){
        AnimDialogHelper.alertProgressMessage(mActivity);
        List<String> itemNames1 = new ArrayList<>(), itemValues1 = new ArrayList<>();
        itemNames1.add("djxh");
        itemNames1.add("zsxmDm");
        itemNames1.add("zgswskfjDm");
        itemNames1.add("skssqq");
        itemNames1.add("skssqz");

        GlobalVar.getInstance();
        if (GlobalVar.isZrr()){
            itemValues1.add(GlobalVar.getInstance().getCurrentUser().getDjxh());
        }else{
            itemValues1.add(GlobalVar.getInstance().getNsrdjxx().getDjxh());
        }
        itemValues1.add("10112");itemValues1.add( "");
        itemValues1.add(""+DateUtils.getPreviousPeriodRange( DateUtils.getToday(),0)[0]);
        itemValues1.add(""+DateUtils.getPreviousPeriodRange( DateUtils.getToday(),0)[1]);
        InternewPostGet.postXmlData(getActivity(), itemNames1, itemValues1, "D6666", "SWZJ.HXZG.RD.CXSFZRDXX", "cztdsysnsqx", this, this);
    }

    // For PDF
    private Map<String,Object> buildPdfParams(){
        // Fills the flat field map the PDF fragment reads under "from". The reduction-period dates
        // use the same mx-window rules as buildNsrxxForm, under czjz and fcjz keys.
        Nsrdjxx _nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("skssq", taxPeriod[0]+"至"+taxPeriod[1]);
        map.put("nsrsbh",_nsrdjxx.getNsrsbh());
        map.put("nsrmc",_nsrdjxx.getNsrmc());
        map.put("czsfjz",jzFlag.equals("Y")?"是":"否");
        if (mxList.size() > 0){
            for (Map<String, Object> inner : mxList){
                if (Double.parseDouble(""+taxPeriod[0].replaceAll("-","").substring(0,6)) == Double.parseDouble((inner.get("rqz")+"").replaceAll("-","")) ){
                    map.put("czjzzzsj", taxPeriod[1]);
                    map.put("czjzqssj",  DateUtils.getPeriodRange(DateUtils.addDate(inner.get( "rqq" )+"-01",2,1),0)[0] );
                    map.put("fcjzzzsj", taxPeriod[1]);
                    map.put("fcjzqssj",  DateUtils.getPeriodRange(DateUtils.addDate(inner.get( "rqq" )+"-01",2,1),0)[0] );
                }if (Double.parseDouble(""+taxPeriod[1].replaceAll("-","").substring(0,6)) == Double.parseDouble((inner.get("rqq")+"").replaceAll("-","")) ){

                        map.put("czjzzzsj",  DateUtils.getPreviousPeriodRange(inner.get( "rqz" )+"-01",0)[1] );
                        map.put("czjzqssj", taxPeriod[0]);
                        map.put("fcjzzzsj",  DateUtils.getPreviousPeriodRange(inner.get( "rqz" )+"-01",0)[1]);
                        map.put("fcjzqssj", taxPeriod[0]);


                }
            }
        }else{
            map.put("czjzqssj", ""+taxPeriod[0]);
            map.put("czjzzzsj", ""+taxPeriod[1]);
            map.put("fcjzqssj", ""+taxPeriod[0]);
            map.put("fcjzzzsj", ""+taxPeriod[1]);
        }

        // czjzbl takes the house-tax rate and fcjzbl the land-tax rate, each multiplied by 100, so
        // "0.5" becomes 50.
        map.put("czjzbl",NumberUtils.multiply2(fcsJzblRate,100)+"");
        map.put("fcsfjz",jzFlag.equals("Y")?"是":"否");
        map.put("fcjzbl",NumberUtils.multiply2(cztdsysJzblRate,100)+"");
        // 土地
        map.put("cztddq1",NumberUtils.formatTwoDecimals(cztdTotalYnse+"")+"");
        map.put("cztddq2",NumberUtils.formatTwoDecimals(cztdTotalJmse+"")+"");
        map.put("cztddq3",NumberUtils.formatTwoDecimals(cztdTotalPhjmse+"")+"");
        map.put("cztddq4",NumberUtils.formatTwoDecimals(cztdTotalYjse+"")+"");
        map.put("cztddq5",NumberUtils.formatTwoDecimals(cztdTotalYbtse+"")+"");
        // Past land fields sum the server values, so cztdwq4 can differ from the recomputed cells
        // the past tab shows.
        map.put("cztdwq1",NumberUtils.formatTwoDecimals(wqTotalYnse+"")+"");
        map.put("cztdwq2",NumberUtils.formatTwoDecimals(wqTotalJmse+"")+"");
        map.put("cztdwq3",NumberUtils.formatTwoDecimals(wqTotalYjse+"")+"");
        map.put("cztdwq4",NumberUtils.formatTwoDecimals(wqTotalYbtse+"")+"");
        // cjdq5 and czdq5 sum the map ybtse values (ynse − jze), not the recomputed display cells.
        map.put("cjdq1",NumberUtils.formatTwoDecimals(dqCjYnseSum+"")+"");
        map.put("cjdq2",NumberUtils.formatTwoDecimals(dqCjJmseSum+"")+"");
        map.put("cjdq3",NumberUtils.formatTwoDecimals(dqCjJzSum+"")+"");
        map.put("cjdq4",NumberUtils.formatTwoDecimals(dqCjYjseSum+"")+"");
        map.put("cjdq5",NumberUtils.formatTwoDecimals(dqCjYbtseSum+"")+"");
        map.put("cjwq1",NumberUtils.formatTwoDecimals(wqCjYnseSum+"")+"");
        map.put("cjwq2",NumberUtils.formatTwoDecimals(wqCjJmseSum+"")+"");
        map.put("cjwq3",NumberUtils.formatTwoDecimals(wqCjYjseSum+"")+"");
        map.put("cjwq4",NumberUtils.formatTwoDecimals(wqCjYbtseSum+"")+"");
        map.put("czdq1",NumberUtils.formatTwoDecimals(dqCzYnseSum+"")+"");
        map.put("czdq2",NumberUtils.formatTwoDecimals(dqCzJmseSum+"")+"");
        map.put("czdq3",NumberUtils.formatTwoDecimals(dqCzJzSum+"")+"");
        map.put("czdq4",NumberUtils.formatTwoDecimals(dqCzYjseSum+"")+"");
        map.put("czdq5",NumberUtils.formatTwoDecimals(dqCzYbtseSum+"")+"");
        map.put("czwq1",NumberUtils.formatTwoDecimals(wqCzYnseSum+"")+"");
        map.put("czwq2",NumberUtils.formatTwoDecimals(wqCzJmseSum+"")+"");
        map.put("czwq3",NumberUtils.formatTwoDecimals(wqCzYjseSum+"")+"");
        map.put("czwq4",NumberUtils.formatTwoDecimals(wqCzYbtseSum+"")+"");


        return map;
    }

    /**
     * Turns six row tables into entries wrapped under dqdezxsbGridlb. Each table is read only when
     * it has more than one row, and its last row, the total, is skipped.
     */
    private List<Map<String,Object>> buildDetailGridList(){
        List<Map<String, Object>> dqAndWqList = new ArrayList<>();

        if (mMuLuList.size()>1){// dqdezxsbGridlb
            for (int i = 0; i<mMuLuList.size()-1;i++ ) {
                Map<String, Object> inner = new HashMap<>();
                // Keys are "m", the 1-based row number and a column suffix. The suffix grows
                // tenfold per table: 1 to 6, 10 to 60, up to 100000 to 600000. The second cz
                // current row's third cell is "m2300".
                inner.put( ("m"+(i+1)+"1" ),mMuLuList.get( i ).get( 0 ) );
                inner.put( ("m"+(i+1)+"2" ),NumberUtils.formatTwoDecimals(  mMuLuList.get( i ).get( 1 ) +"") );
                inner.put( ("m"+(i+1)+"3" ),NumberUtils.formatTwoDecimals( mMuLuList.get( i ).get( 2 )+"" ));
                inner.put( ("m"+(i+1)+"4" ),NumberUtils.formatTwoDecimals(  mMuLuList.get( i ).get( 3 )+"") );
                inner.put( ("m"+(i+1)+"5" ),NumberUtils.formatTwoDecimals( mMuLuList.get( i ).get( 4 )+"" ));
                inner.put( ("m"+(i+1)+"6" ),mMuLuList.get( i ).get( 5 ) );

                Map<String, Object> data = new HashMap<>();
                data.put( "dqdezxsbGridlb", inner );
                dqAndWqList.add(  data );
            }

        }

        if (mCjListDqpdf.size()>1){// dqdezxsbGridlb
            for (int i = 0; i<mCjListDqpdf.size()-1;i++ ) {
                Map<String, Object> inner = new HashMap<>();
                inner.put( ("m"+(i+1)+"10" ),mCjListDqpdf.get( i ).get( 0 ) );
                inner.put( ("m"+(i+1)+"20" ),NumberUtils.formatTwoDecimals(  mCjListDqpdf.get( i ).get( 1 )  +"") );
                inner.put( ("m"+(i+1)+"30" ),NumberUtils.formatTwoDecimals( mCjListDqpdf.get( i ).get( 2 )+"" ));
                inner.put( ("m"+(i+1)+"40" ),NumberUtils.formatTwoDecimals(  mCjListDqpdf.get( i ).get( 3 )+"") );
                inner.put( ("m"+(i+1)+"50" ),NumberUtils.formatTwoDecimals( mCjListDqpdf.get( i ).get( 4 )+"" ));
                inner.put( ("m"+(i+1)+"60" ),NumberUtils.formatTwoDecimals(  mCjListDqpdf.get( i ).get( 5 )  +"") );
                Map<String, Object> data = new HashMap<>();
                data.put( "dqdezxsbGridlb", inner );
                dqAndWqList.add(  data );
            }

        }
        if (mCzListDq.size()>1){// dqdezxsbGridlb
            for (int i = 0; i<mCzListDq.size()-1;i++ ) {
                Map<String, Object> inner = new HashMap<>();
                inner.put( ("m"+(i+1)+"100" ),mCzListDq.get( i ).get( 0 ) );
                inner.put( ("m"+(i+1)+"200" ),NumberUtils.formatTwoDecimals(  mCzListDq.get( i ).get( 1 )  +"") );
                inner.put( ("m"+(i+1)+"300" ),NumberUtils.formatTwoDecimals( mCzListDq.get( i ).get( 2 )+"" ));
                inner.put( ("m"+(i+1)+"400" ),NumberUtils.formatTwoDecimals( mCzListDq.get( i ).get( 3 )+"" ));
                inner.put( ("m"+(i+1)+"500" ),NumberUtils.formatTwoDecimals( mCzListDq.get( i ).get( 4 )+"" ));
                inner.put( ("m"+(i+1)+"600" ),NumberUtils.formatTwoDecimals(   mCzListDq.get( i ).get( 5 )  +"") );
                Map<String, Object> data = new HashMap<>();
                data.put( "dqdezxsbGridlb", inner );
                dqAndWqList.add(  data );
            }

        }

        // Past tables pass the period start and end as they are and format only the money cells.
        if (mMuLuListWq.size()>1){// dqdezxsbGridlb
            for (int i = 0; i<mMuLuListWq.size()-1;i++ ) {
                Map<String, Object> inner = new HashMap<>();
                inner.put( ("m"+(i+1)+"1000" ),mMuLuListWq.get( i ).get( 0 ) );
                inner.put( ("m"+(i+1)+"2000" ),mMuLuListWq.get( i ).get( 1 ) );
                inner.put( ("m"+(i+1)+"3000" ),NumberUtils.formatTwoDecimals( mMuLuListWq.get( i ).get( 2 ) +"" ));
                inner.put( ("m"+(i+1)+"4000" ),NumberUtils.formatTwoDecimals( mMuLuListWq.get( i ).get( 3 )+"" ));
                inner.put( ("m"+(i+1)+"5000" ),NumberUtils.formatTwoDecimals( mMuLuListWq.get( i ).get( 4 )+"" ));
                inner.put( ("m"+(i+1)+"6000" ),NumberUtils.formatTwoDecimals( mMuLuListWq.get( i ).get( 5 )+"" ));
                Map<String, Object> data = new HashMap<>();
                data.put( "dqdezxsbGridlb", inner );
                dqAndWqList.add(  data );

            }

        }



        if (mCjListWqpdf.size()>1){// dqdezxsbGridlb
            for (int i = 0; i<mCjListWqpdf.size()-1;i++ ) {
                Map<String, Object> inner = new HashMap<>();
                inner.put( ("m"+(i+1)+"10000" ),mCjListWqpdf.get( i ).get( 0 ) );
                inner.put( ("m"+(i+1)+"20000" ),mCjListWqpdf.get( i ).get( 1 ) );
                inner.put( ("m"+(i+1)+"30000" ),NumberUtils.formatTwoDecimals( mCjListWqpdf.get( i ).get( 2 )+"" ));
                inner.put( ("m"+(i+1)+"40000" ),NumberUtils.formatTwoDecimals( mCjListWqpdf.get( i ).get( 3 )+"" ));
                inner.put( ("m"+(i+1)+"50000" ),NumberUtils.formatTwoDecimals( mCjListWqpdf.get( i ).get( 4 )+"" ));
                inner.put( ("m"+(i+1)+"60000" ),NumberUtils.formatTwoDecimals( mCjListWqpdf.get( i ).get( 5 )+"" ));

                Map<String, Object> data = new HashMap<>();
                data.put( "dqdezxsbGridlb", inner );
                dqAndWqList.add(  data );
            }

        }


        if (mCzListWq.size()>1){// dqdezxsbGridlb
            for (int i = 0; i<mCzListWq.size()-1;i++ ) {
                Map<String, Object> inner = new HashMap<>();
                inner.put( ("m"+(i+1)+"100000" ),mCzListWq.get( i ).get( 0 ) );
                inner.put( ("m"+(i+1)+"200000" ),mCzListWq.get( i ).get( 1 ) );
                inner.put( ("m"+(i+1)+"300000" ),NumberUtils.formatTwoDecimals( mCzListWq.get( i ).get( 2 ) +"" ));
                inner.put( ("m"+(i+1)+"400000" ),NumberUtils.formatTwoDecimals( mCzListWq.get( i ).get( 3 )+"" ));
                inner.put( ("m"+(i+1)+"500000" ),NumberUtils.formatTwoDecimals( mCzListWq.get( i ).get( 4 )+"" ));
                inner.put( ("m"+(i+1)+"600000" ),NumberUtils.formatTwoDecimals( mCzListWq.get( i ).get( 5 )+"" ));

                Map<String, Object> data = new HashMap<>();
                data.put( "dqdezxsbGridlb", inner );
                dqAndWqList.add( data );
            }

        }


        return dqAndWqList;
    }

    @Override
    public void onDestroy() {
        // Resets the shared static tab state before the fragment goes away, so the next screen
        // starts on the current tab.
        mDqwqzt = 1;
        super.onDestroy();
    }
}

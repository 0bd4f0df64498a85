/*
 * Drives a stamp-tax filing form: it fills in taxpayer details, works out the tax period from the
 * server date and the chosen period tab, loads dictionaries and the assessed items from remote
 * services, and lets the user edit detail rows whose amounts and totals are recomputed in place.
 * Control runs createViewImpl, initViews, then initUserInfo, whose server-date callback sets the
 * period and starts loadDictData; that chain ends in requestTaxInfo, onTaxInfoResult,
 * queryTaxReduction and handleSbxx. The static jmmx list holds one entry per visible row, and
 * myadapter.getView appends entries when nextRowNo and refreshFlag mark a row as new, so rowCount,
 * nextRowNo, refreshFlag, taxItems and jmmx must change together. The create button validates the
 * rows, copies header fields into the static formandtotal and opens the preview fragment.
 */
package com.zaldavan.gxydbs.module.bsfw.yhssb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.CxdmBean;
import com.zaldavan.gxydbs.base.model.DictTable;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.model.zspmBean;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.common.YwsmFragment;
import com.zaldavan.gxydbs.module.bsfw.fjsfsbxj.JmxzBlGyUtils;
import com.zaldavan.gxydbs.module.bsfw.flzlsc.FileChooserActivity;
import com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbB.DoubleTextWatcher;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.module.bsfw.ssjmba.CallItem;
import com.zaldavan.gxydbs.module.bsfw.yjhf.YjhfUtils;
import com.zaldavan.gxydbs.module.bsfw.zzszyfpdk.fdxsdiolog;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/*
 * 印花税申报页面
 * */

public class MenuOneSfsb_YhssbFragment extends BaseFragment {
    /**
     * Activity captured in initViews after the adapter is first set; the row listeners use it as
     * the context for alert dialogs.
     */
    private Context context;
    /**
     * Registration number, assigned only in the non-natural-person branch of initUserInfo.
     */
    private String djxh;
    /**
     * Colour string read from the "status" preferences under key A8, defaulting to a fixed hex
     * value; setClick parses it with Color.parseColor to paint the selected period tab when
     * YjhfUtils.resDirVersion is nonzero.
     */
    String themeColor;
    /**
     * Set only when GlobalVar reports a natural person; fillFormAndTotal reads it under the same
     * isZrr check, so it is non-null wherever it is used.
     */
    User user;
    /**
     * Filled in a fixed order of 25 string entries by initTaxRateList.
     */
    private List<String> taxRates;//印花税率
    @ViewInject(R.id.tv_sfsb_skqq)
    private TextView skqqText;
    @ViewInject(R.id.tv_sfsb_skqz)
    private TextView skqzText;
    @ViewInject(R.id.tv_sfsb_sbrq)
    private TextView sbrqText;
    @ViewInject(R.id.ll_sfsb_Month)
    private LinearLayout monthLayout;//按月申报
    @ViewInject(R.id.tv_sfsb_Month)
    private TextView monthText;

    /**
     * Period type chosen on the tabs: 0 month, 1 quarter, 2 year, 3 other. It feeds the DateUtils
     * range functions and selects which nsqxDm code handleSbxx keeps.
     */
    private int seasonType;
    @ViewInject(R.id.ll_sfsb_season)
    private LinearLayout seasonLayout;
    @ViewInject(R.id.tv_sfsb_season)
    private TextView seasonText;
    @ViewInject(R.id.ll_sfsb_year)
    private LinearLayout yearLayout;
    @ViewInject(R.id.tv_sfsb_year)
    private TextView yearText;
    @ViewInject(R.id.ll_sfsb_other)
    private LinearLayout otherLayout;
    @ViewInject(R.id.tv_sfsb_other)
    private TextView otherText;

    @ViewInject(R.id.ll_nsrxx_layout)
    private LinearLayout nsrxxLayout;
    @ViewInject(R.id.tv_sfzjhm)
    private TextView sfzjhmText;
    @ViewInject(R.id.tv_djzclx)
    private TextView djzclxText;
    @ViewInject(R.id.tv_sshy)
    private TextView sshyText;
    @ViewInject(R.id.ll_zjsbmx)
    private LinearLayout zjsbmxLayout;
    @ViewInject(R.id.listView1)
    private ListView listView; //印花明细
    @ViewInject(R.id.tv_jmehj)
    private TextView jmehjText;  //减免额合计栏
    @ViewInject(R.id.tv_jzehj)
    private TextView jzehjText;  //减征额合计栏
    @ViewInject(R.id.tv_bqybtsehj)
    private TextView bqybtsehjText;  //本期应补退税额合计栏



    @ViewInject(R.id.tv_bqynsehj)
    private TextView bqynsehjText;  //本期应纳合计栏
    @ViewInject(R.id.tv_bqyjsehj)
    private TextView bqyjsehjText;  //本期已缴合计栏


    @ViewInject(R.id.tv_nsrlx)
    private TextView nsrlxText;
    @ViewInject(R.id.et_lxfs)
    private EditText lxfsEdit;
    @ViewInject(R.id.tv_sbxxts)
    private TextView sbxxtsText;
    @ViewInject(R.id.tv_sfsyzzsxgmnsrjzzc)
    private TextView sfsyzzsxText;
    @ViewInject(R.id.tv_jmsdm)
    private TextView jmsdmText;
    @ViewInject(R.id.tv_jzbl)
    private TextView jzblText;

    /**
     * Date string returned by DateUtils.getServerDate; setSeason reuses it so switching tabs
     * recomputes the period from the same server day rather than asking the server again.
     */
    private String serverDate;
    /**
     * Filing codes collected by queryPrintTaxRecord; the reduction-nature picker compares the
     * chosen name against each entry. It stays null until that request succeeds.
     */
    private List<String> jmsspsxDms;
    /**
     * Single dialog field shared by the name picker and the reduction picker; each listener
     * dismisses it through this field, so only the most recently opened dialog is reachable.
     */
    private fdxsdiolog searchDialog;
    private ImageView helpImage;
    int screenWidth;
    int screenHeight;
    View rootView;
    /**
     * Validation dialog shown by the create button when any row has errors.
     */
    jydiolog dialog_gb;
    /**
     * Value returned by myadapter.getCount; add-row raises it, delete lowers it but never below 1,
     * and handleSbxx sets it to the number of assessed items.
     */
    int rowCount=1;//初始化有一行
    /**
     * One-based number of the next row for which getView must create a jmmx entry; getView
     * increments it after appending, so a row rendered again is not appended twice.
     */
    int nextRowNo=1;
    /**
     * Reset to 1 by the add-row handler.
     */
    int pageNo=1;
    int sequenceNo=1;
    /**
     * 1 while the taxable-amount field has focus. The amount watcher drops a change that arrives
     * while this is 0 and sets it to 1, so code that writes the field can set it to 0 first to
     * suppress one recomputation.
     */
    int jsjeFocused=0;
    /**
     * 1 while the reduction-amount field has focus; the reduction watcher acts only in that state,
     * so text written by other handlers does not trigger it.
     */
    int bqyseFocused=0;
    /**
     * Number of successful queryTaxReduction responses; the confirmation dialog is shown only when
     * this is still 0.
     */
    int requestCount=0;
    /**
     * When true and the reduction query returns no grid, handleSbxx resets the rows; resetState
     * clears it again.
     */
    Boolean pendingReset=false;
    /**
     * Set true once handleSbxx receives a result (with or without a grid) and false when the
     * reduction query fails.
     */
    private Boolean dataLoaded=false;

    /**
     * Static, so it outlives this fragment; handleSbxx appends the codes of the assessed items on
     * each successful result.
     */
    public static List<String> zspmdm=new ArrayList<>();
    /**
     * Static, so it outlives this fragment; fillFormAndTotal writes the header fields into it just
     * before the preview fragment is opened.
     */
    public static FormAndTotal formandtotal=new FormAndTotal();//总表由公共属性和明细构成
    /**
     * Static detail rows; index i holds the data of list position i. initViews, handleSbxx and
     * resetState replace it with an empty list before the adapter rebuilds it.
     */
    public static ArrayList <yhssb_jmmxsj> jmmx;
    /**
     * Reduction-nature code/name pairs from loadJmxzDict; switchdm uses it to show a row's
     * reduction name and the reduction picker offers it.
     */
    private List<CxdmBean>cxdmBeanList = new ArrayList<>();
    /**
     * When false, getView does not append rows. Delete sets it false so redrawing after a removal
     * creates no new entry; add-row, handleSbxx and resetState set it back to true.
     */
    private Boolean refreshFlag=true;   //刷新标记
    private Boolean needRefresh=true;   //刷新标记
    Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
    private ArrayList<CheckText> checkTexts = new ArrayList<>();
    /**
     * Filled by loadSsjmxzDict from the "text" field of each returned row, then sent as the filter
     * of loadJmxzDict.
     */
    private List<String> ssjmxzCodes; // 减免性质代码
    /**
     * Static code/name pairs loaded by loadZspmDict; matchZspmNames maps codes to names with it
     * and getView maps names back to codes.
     */
    public static List<zspmBean> ZspmDmList=new ArrayList<>();
    private ArrayList<YhshddexxInfo> yhshddexxInfos=new ArrayList<>(); // 核定税款信息
    private ArrayList<String> nameList=new ArrayList<>();
    private ArrayList<String>errorList=new ArrayList<>();
    private List<String> zspmNameList=new ArrayList<>();
    /**
     * Built once, on the first click of the policy field, with codes Y and X.
     */
    private List<Map<String,Object>> yesNoRows=new ArrayList<>();
    private List<Map<String,Object>> extraRows=new ArrayList<>();
    /**
     * Rows offered by the reduction-code picker; each has SSJMXZ_DM and, after translateDictFields
     * in loadDictData, SSJMXZ_MC.
     */
    private List<Map<String,Object>> phjmpzbRows=new ArrayList<>(); // cs_sb_phjmpzb
    /**
     * Rows holding SSJMXZ_DM and JMFD, searched by getJmfd.
     */
    private List<Map<String,Object>> jmfdRows=new ArrayList<>();// CS_GY_SSJMXZJMFDEDSLGX
    private String vatSmallFlag="X";// 增值税小规模标识，X-否 Y-是
    private String smallTaxpayerFlag="Y";// 是否符合小规模纳税人标准，Y-是 N-否
    /**
     * Assessed items from handleSbxx; the first taxItems.size() rows of the list correspond to
     * these items by index, which getView and the delete handler rely on.
     */
    private List<YhszshdBean>taxItems=new ArrayList<>(); //存储查询核定的数据
    /**
     * Set from the default map in onTaxInfoResult when it holds a nonblank swsxDm, and passed to
     * the preview fragment in the bundle.
     */
    private String swsxDm="";
    ArrayList<String> tempNames=new ArrayList<>();

    @SuppressLint("HandlerLeak")
    Handler uiHandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                Map<String,String>info=(Map<String, String>) msg.obj;
                sshyText.setText(nullToEmpty(info.get("sshy")));
                nsrlxText.setText(nullToEmpty(info.get("nsrlx")));
                djzclxText.setText(nullToEmpty(info.get("djzclx")));
                sfzjhmText.setText(nullToEmpty(info.get("sfzjhm")));
                lxfsEdit.setText(nullToEmpty(info.get("lxfs")));
            }
        }
    };

    /**
     * Inflates the layout and injects the annotated views, reads the theme colour and the title
     * extra (the intent must carry extras, since getExtras() is dereferenced), hides the
     * taxpayer-info block and then runs initViews, which starts all the remote loading.
     */
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_menuone_sbjk_yhssb, null);
        ViewUtils.inject(this, rootView);
        final SharedPreferences status = mActivity.getSharedPreferences("status", Context.MODE_PRIVATE);
        themeColor = status.getString("A8", "#0070ea");
        String title = getActivity().getIntent().getExtras().getString("title");
        setTitle(title);
        nsrxxLayout.setVisibility(View.GONE);
        initViews();
        return rootView;
    }



    /**
     * Casts the host to YhssbActivity, so hosting this fragment in any other activity throws
     * ClassCastException; registering uiHandler lets that activity push taxpayer details into the
     * form.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        YhssbActivity mainActivity = (YhssbActivity) activity;
        mainActivity.setHandler(uiHandler);
    }
    /**
     * Stores the display size in pixels into screenWidth and screenHeight.
     */
    public void GetScreenHeightAndWeight() {
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }
    /**
     * Runs the setup in order: the product dictionary request, the add-row listener, taxpayer
     * details (which start the server-date and dictionary chain), the filing-record query and the
     * reduction-nature dictionaries; then it creates the first row.
     */
    private void initViews() {
        initTaxRateList();
        bindListeners();
        initUserInfo(); // 获取用户信息
        initData();
        loadSsjmxzDict();
        GetScreenHeightAndWeight();
        jmmx=new ArrayList<>();
        // rowCount is 1 here, so the new adapter reports a single row.
        listView.setAdapter(new myadapter()); // 增加行
        context=getActivity();
        // Measuring calls getView for each row, and getView appends the first jmmx entry because
        // nextRowNo is 1 and refreshFlag is true; the jmmx.get(0) that follows depends on this
        // call having run.
        setListViewHeightBasedOnChildren(listView);
        // 首行默认收起
        jmmx.get(0).setExpanded("0");
        refreshList();
    }

    /**
     * Starts the filing-record query that fills jmsspsxDms.
     */
    private void initData() {
        queryPrintTaxRecord();
    }

    /**
     * Wires the add-row area: each click increments rowCount and installs a new adapter, and
     * measuring the list makes getView append the entry for the new last row. With 3 assessed
     * items and 3 rows, a click gives rowCount 4, which exceeds taxItems.size(), so the appended
     * row is blank.
     */
    private void bindListeners() {
        zjsbmxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (taxItems == null) {
                    return;
                }
                needRefresh=true;
                pageNo=1;
                rowCount=rowCount+1;
                refreshFlag=true;
                checkTexts = new ArrayList<>();
                listView.setAdapter(new myadapter());//增加行
                setListViewHeightBasedOnChildren(listView);
                updateTotals();
            }
        });
    }
    /**
     * Blanks the policy and reduction-code views and sets their tags to "", so fillFormAndTotal
     * can later call getTag().toString() without a null tag.
     */
    private void clearFields() {
        sfsyzzsxText.setText("");
        sfsyzzsxText.setTag("");
        jmsdmText.setText("");
        jmsdmText.setTag("");
        jzblText.setText("");
    }

    /**
     * Chains three dictionary steps: it loads two tables into the JmxzBlGyUtils singleton and the
     * local row lists, then queries CS_YH_SWSXJMXZDZB for the SSJMXZ_DM values found in
     * phjmpzbRows, then adds names to phjmpzbRows; only when that last step finishes does it call
     * requestTaxInfo. A failure at the naming step is ignored, so requestTaxInfo is not called.
     */
    private void loadDictData() {
        JmxzBlGyUtils.getInstance().loadSwjgCodes(mActivity);
        String[] myList={"CS_GY_SSJMXZJMFDEDSLGX", "cs_sb_phjmpzb"};
        DMUtils.queryDictsByNames(mActivity, myList, new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object t) {
                Map<String,Object> datas = (Map<String, Object>) t;
                JmxzBlGyUtils.getInstance().setJmfdList((List) datas.get("CS_GY_SSJMXZJMFDEDSLGX"));
                JmxzBlGyUtils.getInstance().setSwjgList((List) datas.get("cs_sb_phjmpzb"));
                phjmpzbRows=(List<Map<String, Object>>) datas.get("cs_sb_phjmpzb");
                jmfdRows=(List<Map<String, Object>>) datas.get("CS_GY_SSJMXZJMFDEDSLGX");

                List<String> myList = new ArrayList<>();
                for(Map<String,Object> row:phjmpzbRows){
                    // Concatenating with "" turns a missing key into the text "null", which is
                    // then sent as a filter value.
                    myList.add(row.get("SSJMXZ_DM")+"");
                }
                DMUtils.queryDictListWithParams(mActivity, "CS_YH_SWSXJMXZDZB", "ssjmxz_dm", myList, new CallbackWithObjectHandler() {
                    @Override
                    public void onCallback(Object t) {
                        JmxzBlGyUtils.getInstance().setSsjmxzList((List) t);
                        String[] dmNames={"DM_GY_SSJMXZ"};
                        String[] textFields={"SSJMXZ_DM"};
                        String[] valueFields={"SSJMXZ_DM"};
                        String[] descFields={"SSJMXZ_MC"};
                        // Names are looked up in DM_GY_SSJMXZ by SSJMXZ_DM and written back into
                        // each row as SSJMXZ_MC.
                        DMUtils.translateDictFields(mActivity, dmNames, textFields, valueFields, descFields, phjmpzbRows, new DMUtils.OnDmFinishListener() {
                            @Override
                            public void onFinish(Map<String, Object> data) {
                                requestTaxInfo();
                            }
                            @Override
                            public void onFail(RemoteServiceInvokeError error, String errorMsg) {
                            }
                        });
                    }
                });
            }
        });
    }
    /**
     * Starts the product dictionary load for item code 10111, then fills taxRates with 25 fixed
     * values in a fixed order.
     */
    private void initTaxRateList() {
        loadZspmDict("10111");
        taxRates = new ArrayList<>();
        taxRates.add("0.0003");
        taxRates.add("0.0005");
        taxRates.add("0.0005");
        taxRates.add("0.0003");
        taxRates.add("0.001");
        taxRates.add("0.0005");
        taxRates.add("0.001");
        taxRates.add("0.00005");
        taxRates.add("0.001");
        taxRates.add("0.0003");
        taxRates.add("0.0005");
        taxRates.add("0.1");
        taxRates.add("0.1");
        taxRates.add("0.1");
        taxRates.add("0.1");
        taxRates.add("0.1");
        taxRates.add("0.0");
        taxRates.add("0.0");
        taxRates.add("5");
        taxRates.add("0.0005");
        taxRates.add("5");
        taxRates.add("0.1");
        taxRates.add("0.1");
        taxRates.add("0.1");
        taxRates.add("0.0");
    }
    /**
     * Sets the list height to the sum of every row's measured height plus one divider between each
     * pair of rows, so a list inside a scrolling parent shows all rows. With three 200-pixel rows
     * and a divider of 2, the height is 600 + 2*2 = 604. Each getView call inflates a fresh view,
     * and with myadapter it can also append rows to jmmx.
     */
    public void setListViewHeightBasedOnChildren(ListView lv) {
        ListAdapter la = lv.getAdapter();
        if (la == null) {
            return;
        }
        int h = 0;
        int len = la.getCount();
        for (int i = 0; i < len; i++) {
            View listItem = la.getView(i, null, lv);
            listItem.measure(0, 0);
            h += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = lv.getLayoutParams();
        params.height = h + (lv.getDividerHeight() * (la.getCount() - 1));
        lv.setLayoutParams(params);
    }

    /**
     * Fills the taxpayer views from the current user for a natural person, or from the
     * registration data for a unit, whose industry and registration-type codes are turned into
     * names. A watcher keeps formandtotal's contact number in step with the field. The form then
     * waits for the server date, which sets the filing date and period range and starts
     * loadDictData; the help icon opens YwsmFragment with the intent's "id" extra as GNID.
     */
    private void initUserInfo() {
        if (GlobalVar.getInstance().isZrr()) {
            user = GlobalVar.getInstance().getCurrentUser();
            lxfsEdit.setText(user.getLxdh());
            formandtotal.setLxfs(user.getLxdh());
            sfzjhmText.setText(user.getZjhm());
            formandtotal.setSfzjhm(user.getZjhm());
            nsrlxText.setText("个人");
        } else {
            djxh = nsrdjxx.getDjxh();
            Map<String, Object> data = new HashMap<>();
            List<Map<String, Object>> rows = new ArrayList<>();
            data.put("hydm", nsrdjxx.getHyDm());
            data.put("djzclxdm", nsrdjxx.getDjzclxDm());
            rows.add(data);
            // A single synthetic row carries the two codes so fillHydm can translate both in one
            // dictionary call.
            fillHydm(rows);
            sfzjhmText.setText(nsrdjxx.getFddbrsfzjhm());
            formandtotal.setSfzjhm(nsrdjxx.getFddbrsfzjhm());
            lxfsEdit.setText(nsrdjxx.getScjydlxdh());
            nsrlxText.setText("单位");
            loadDictText("dm_gy_hy", nsrdjxx.getHyDm(), "hy_dm", sshyText, 0);
        }
        lxfsEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                String lxfs=lxfsEdit.getText().toString();
                formandtotal.setLxfs(lxfs);
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        // Progress dialog stays up while the loading chain runs; in the code here it is dismissed
        // by a successful reduction query or a failed fillHydm translation.
        AnimDialogHelper.alertProgressMessage(mActivity);
        DateUtils.getServerDate(mActivity, new ServerTimeListener() {
            @Override
            public void onServerTime(String date) {
                serverDate = date;
                sbrqText.setText(serverDate);
                nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
                // The re-login alert is shown, but the remaining steps of this callback still run.
                if (!GlobalVar.getInstance().isLogin()) {
                    alert("请重新登陆.", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mActivity.finish();
                        }
                    });
                }
                // Period and filing date must be set before loadDictData, because its chain ends
                // in requestTaxInfo, which reads the period views.
                setDateRange(serverDate);
                formandtotal.setSbrq(serverDate);
                loadDictData();
            }
        });
        // The help icon belongs to the host activity, so onHiddenChanged toggles its visibility
        // with this fragment.
        helpImage = mActivity.getmMy();
        helpImage.setVisibility(View.VISIBLE);
        helpImage.setImageResource(R.drawable.wen_hao);
        helpImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("GNID", getActivity().getIntent().getExtras().getString("id"));
                nextFragment(new YwsmFragment(), bundle);
            }
        });
    }
    /**
     * Translates the industry and registration-type codes of the single row through two
     * dictionaries; the names come back in hydmMc and djzclxdmMc and are shown and copied into
     * formandtotal, with blanks for missing names. A failure only dismisses the progress dialog.
     */
    private void fillHydm(final List<Map<String, Object>> rows) {
        String[] dm = {"dm_gy_hy", "dm_dj_djzclx"};
        String[] in = {"hydm", "djzclxdm"};
        String[] out = {"hy_dm", "djzclx_dm"};
        String[] text_field = {"hydmMc", "djzclxdmMc"};
        WdsbUtils.translateDmFields(mActivity, dm, in, out, text_field, rows, new DMUtils.OnDmFinishListener() {
            @Override
            public void onFinish(Map<String, Object> data) {
                Map<String, Object> inner = rows.get(0);
                sshyText.setText(inner.get("hydmMc") == null ? "" : inner.get("hydmMc") + "");
                formandtotal.setSshy(inner.get("hydmMc") == null ? "" : inner.get("hydmMc") + "");
                djzclxText.setText(inner.get("djzclxdmMc") == null ? "" : inner.get("djzclxdmMc") + "");
                formandtotal.setDjzclx(inner.get("djzclxdmMc") == null ? "" : inner.get("djzclxdmMc") + "");
            }
            @Override
            public void onFail(RemoteServiceInvokeError error, String errorMsg) {
                AnimDialogHelper.dismiss();
            }
        });
    }
    /**
     * 申报期限选择
     *
     * @param season 0-月 1-季 2-年 3-其他
     */
    private void setSeason(int season) {
        // seasonType must be set before setDateRange, because the range depends on it; the new
        // period is then sent to requestTaxInfo to reload the assessed items.
        seasonType = season;
        setDateRange(serverDate);
        AnimDialogHelper.alertProgressMessage(mActivity);
        requestTaxInfo();
    }
    /* 选中 时间范围重置 */
    private void setDateRange(String serverDate) {
        //以上个月计算税款所属期起止
        String[] range = DateUtils.getQuarterRange(DateUtils.addDate(serverDate, Calendar.MONTH, -1), seasonType);
        // Both period views act as the single source of the period: requestTaxInfo,
        // queryTaxReduction, onTaxInfoResult and fillFormAndTotal all read them back.
        skqqText.setText(range[0]);
        skqzText.setText(range[1]);
    }
    /*请求服务器时间后重置属期*/
    private void requestServerTime() {
        // A date picked here goes to DateUtils.getPeriodRange as is, without the one-month shift
        // setDateRange applies; the assessed items are then queried again.
        DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {
            @Override
            public void onServerTime(String date) {
                String[] range = DateUtils.getPeriodRange(date, seasonType);
                skqqText.setText(range[0]);
                skqzText.setText(range[1]);
                AnimDialogHelper.alertProgressMessage(mActivity);
                requestTaxInfo();
            }
        });
    }

    /**
     * One handler for the period tabs, the period-start field, the policy and reduction-code
     * pickers, the create button and the attachment button; each tab case highlights its own tab,
     * clears the other three and calls setSeason with its type.
     */
    @OnClick({R.id.btn_create, R.id.ll_sfsb_season, R.id.tv_sfsb_skqq, R.id.ll_sfsb_year, R.id.tv_jmsdm, R.id.ll_sfsb_other,R.id.ll_sfsb_Month,R.id.tv_sfsyzzsxgmnsrjzzc,R.id.ib_warn})
    public void setClick(View v) {
        switch (v.getId()) {
            case R.id.ll_sfsb_Month:
                Drawable MonthDrawable = mActivity.getResources().getDrawable(R.drawable.radius_bg_left);
                monthLayout.setBackgroundDrawable(MonthDrawable);
                // Month and other tabs use rounded drawables for the two ends; when resDirVersion
                // is nonzero that drawable must be a GradientDrawable, since it is cast before
                // being tinted with the theme colour.
                if(YjhfUtils.resDirVersion != 0) ((GradientDrawable) monthLayout.getBackground()).setColor(Color.parseColor(themeColor));
                monthText.setTextColor(getResources().getColor(R.color.T6));
                seasonLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                otherLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                yearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                seasonText.setTextColor(getResources().getColor(R.color.T2));
                yearText.setTextColor(getResources().getColor(R.color.T2));
                otherText.setTextColor(getResources().getColor(R.color.T2));
                setSeason(0);
                break;
            case R.id.ll_sfsb_season:
                // Quarter and year tabs are painted with a plain colour: the fixed B1 colour when
                // resDirVersion is 0, the theme colour otherwise.
                if(YjhfUtils.resDirVersion == 0) seasonLayout.setBackgroundColor(getResources().getColor(R.color.B1));
                else seasonLayout.setBackgroundColor(Color.parseColor(themeColor));
                seasonText.setTextColor(getResources().getColor(R.color.T6));
                monthLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                otherLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                yearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                monthText.setTextColor(getResources().getColor(R.color.T2));
                yearText.setTextColor(getResources().getColor(R.color.T2));
                otherText.setTextColor(getResources().getColor(R.color.T2));
                setSeason(1);
                break;
            case R.id.tv_sfsb_skqq:
                requestServerTime();
                break;
            case R.id.ll_sfsb_year:
                if(YjhfUtils.resDirVersion == 0) yearLayout.setBackgroundColor(getResources().getColor(R.color.B1));
                else yearLayout.setBackgroundColor(Color.parseColor(themeColor));
                yearText.setTextColor(getResources().getColor(R.color.T6));
                monthLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                otherLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                seasonLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                monthText.setTextColor(getResources().getColor(R.color.T2));
                seasonText.setTextColor(getResources().getColor(R.color.T2));
                otherText.setTextColor(getResources().getColor(R.color.T2));
                setSeason(2);
                break;
            case R.id.ll_sfsb_other:
                Drawable drawable = mActivity.getResources().getDrawable(R.drawable.radius_bg_right);
                otherLayout.setBackgroundDrawable(drawable);
                if(YjhfUtils.resDirVersion != 0) ((GradientDrawable) otherLayout.getBackground()).setColor(Color.parseColor(themeColor));
                otherText.setTextColor(getResources().getColor(R.color.T6));
                monthLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                yearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                seasonLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                monthText.setTextColor(getResources().getColor(R.color.T2));
                seasonText.setTextColor(getResources().getColor(R.color.T2));
                yearText.setTextColor(getResources().getColor(R.color.T2));
                setSeason(3);
                break;
            case R.id.tv_sfsyzzsxgmnsrjzzc:
                // Options are built lazily, once, as code Y with text 是 and code X with text 否.
                if (yesNoRows.size() == 0) {
                    Map<String, Object> mapY = new HashMap<>();
                    mapY.put("code", "Y");
                    mapY.put("text", "是");
                    Map<String, Object> mapN = new HashMap<>();
                    mapN.put("code", "X");
                    mapN.put("text", "否");
                    yesNoRows.add(mapY);
                    yesNoRows.add(mapN);
                }
                PbUtils.showCallDmDialog(mActivity, "请选择", yesNoRows, new CallDm() {
                    @Override
                    public void onPairSelected(String code, String text) {
                        // Rules for the choice: an empty text is ignored; a general taxpayer (N)
                        // gets an alert; when vatSmallFlag is X an alert is shown and nothing is
                        // set; choosing X while vatSmallFlag is Y is refused; only the remaining
                        // cases store text and code.
                        if (text.isEmpty()) {
                            return;
                        }
                        if (smallTaxpayerFlag.equalsIgnoreCase("N")) {
                            AnimDialogHelper.alertMessage(mActivity, "一般纳税人不适用增值税小规模纳税人减征政策！");
                            return;
                        }
                        if (vatSmallFlag.equalsIgnoreCase("X")) {
                            AnimDialogHelper.alertMessage(mActivity, "本期不适用增值税小规模纳税人减征政策！");
                        } else {
                            if (code.equalsIgnoreCase("X") && vatSmallFlag.equalsIgnoreCase("Y")) {
                                AnimDialogHelper.alertMessage(mActivity, "增值税小规模纳税人应适用增值税小规模纳税人地方税种和相关附加减征政策。");
                                return;
                            }
                            sfsyzzsxText.setText(text);
                            sfsyzzsxText.setTag(code);
                        }
                    }
                });
                break;
            case R.id.tv_jmsdm:
                // The reduction-code list comes from loadDictData; when it has not arrived the
                // picker cannot open.
                if(phjmpzbRows.size()==0){
                    toast("未获取到到减免税代码");
                    return;
                }
                // With the policy shown as 否 no reduction code may be chosen.
                if (sfsyzzsxText.getText().toString().equals("否")) {
                    return;
                }
                // The picker opens when no code is shown yet, or when either flag is not Y; when
                // both flags are Y and a code is already shown, the click does nothing.
                if (jmsdmText.getText().toString().isEmpty() || !vatSmallFlag.equalsIgnoreCase("Y") || !smallTaxpayerFlag.equalsIgnoreCase("Y")) {
                    WdsbUtils.showKeyListDialog(mActivity, "减免税代码", "SSJMXZ_DM", "SSJMXZ_MC", phjmpzbRows, new CallItem() {
                        @Override
                        public void onChoose(Map<String, Object> item) {
                            // A JMFD ratio of 0.5 is shown as 50.00 in the ratio view and then
                            // applied to every row by recalcRows.
                            String jmfd=getJmfd(item.get("SSJMXZ_DM")+"");
                            jmsdmText.setText(item.get("SSJMXZ_MC") + "");
                            jmsdmText.setTag(item.get("SSJMXZ_DM") + "");
                            jzblText.setText(""+NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) jmfd))*100)));
                            recalcRows(jmfd);
                        }
                    });

                }
                break;
            case R.id.btn_create:
                List<String> alerts = new ArrayList<>();
                // Builds one message per row with problems, starting with the zero-based row
                // index; a row with an empty name and a negative balance of -3.00 gives "0（1）…
                // （2）…". Each row's name must be non-null and its balance must parse as a number.
                for(int f=0;f<jmmx.size();f++){
                    String str=f+"";
                    if(jmmx.get(f).getName().equals("")){
                        str=str+"（1）应税凭证名称没有填写";
                    }
                    if(Double.valueOf(jmmx.get(f).getBqybtse())<0){
                        str=str+"   （2）减免额不能大于本期应纳税额";
                    }
                    if(!str.equals(f+""))
                        alerts.add(str);
                }

                // Moves on only when no row produced a message.
                if ("".equals("")&&alerts.size()<=0) {
                    // formandtotal must be filled before the preview fragment is opened, since it
                    // is the static object that carries the header fields.
                    fillFormAndTotal();
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("sbb", 1);  //印花税标识
                    mBundle.putString("swsxDm", swsxDm);
                    MenuOneSbjk_YhssbYLFragment yhssbYLFragment=new MenuOneSbjk_YhssbYLFragment();
                    nextFragment(yhssbYLFragment, mBundle);
                } else {
                    dialog_gb=new jydiolog(mActivity,"印花税申报校验","",alerts);
                    dialog_gb.show();
                }
                break;
            case R.id.ib_warn:
                // Opens the file chooser with request code 1.
                startActivityForResult(new Intent(mActivity, FileChooserActivity.class), 1);
                break;
            default:
                break;
        }
    }
    /**
     * Returns the JMFD text of the first jmfdRows entry whose SSJMXZ_DM equals the code, or "0.00"
     * when none does. equals compares a String with the stored Object, so only an entry holding
     * that exact string matches.
     */
    private String getJmfd(String ssjmxzDm) {
        String jmfd="0.00";
        for(Map<String,Object>row:jmfdRows){
            if(ssjmxzDm.equals(row.get("SSJMXZ_DM"))){
                jmfd=row.get("JMFD")+"";
                break;
            }
        }
        return jmfd;
    }

    /**
     * For every row sets the reduction amount to (payable − exemption) × ratio and subtracts it
     * from the row's current balance, then shows the sum of the reduction amounts. With payable
     * 100.00, exemption 0 and ratio 0.5, the reduction is 50.00 and a balance of 100.00 becomes
     * 50.00. The balance is reduced from whatever it held, not recomputed from the payable. With
     * no rows nothing changes.
     */
    private void recalcRows(String jmfd){
        if(jmmx.size()>0){
            String sumExtra="0.00";
            for(yhssb_jmmxsj mxsj:jmmx){
                String status=NumberUtils.formatTwoDecimals(NumberUtils.multiply2(NumberUtils.subtract2((Object) WdsbUtils.toAmountString((Object) mxsj.getBqynse()), (Object) WdsbUtils.toAmountString((Object) mxsj.getJme())), jmfd ));
                mxsj.setJze(status);
                String rate2=NumberUtils.formatTwoDecimals(NumberUtils.subtract2((Object) mxsj.getBqybtse(),(Object) status));
                mxsj.setBqybtse(rate2);
                sumExtra = NumberUtils.formatTwoDecimals(NumberUtils.add2(mxsj.getJze(), sumExtra));
            }
            // A new adapter redraws every row from jmmx; nextRowNo is already past the last row,
            // so no entries are appended.
            listView.setAdapter(new myadapter());
            jzehjText.setText(sumExtra);

        }
    }

    /**
     * Copies header data into formandtotal: identity fields come from the current user for a
     * natural person or from the registration data for a unit, then the period, dates, contact,
     * names and reduction fields come from the views. getTag().toString() on the policy and
     * reduction-code views needs tags set, which clearFields or the pickers do. In the unit branch
     * sshy receives the industry code while sshyMc receives the shown name.
     */
    private  void fillFormAndTotal(){
        // 填入公共属性
        if (GlobalVar.getInstance().isZrr()){
            formandtotal.setDjxh(user.getDjxh());
            formandtotal.setNsrmc(user.getNsrmc());
            formandtotal.setNsrsbh(user.getNsrsbh());
            formandtotal.setNsrlx("个人");
            formandtotal.setSfzjhm(user.getZjhm());
            formandtotal.setDwlsgxDm(user.getDwlsgxDm());
            formandtotal.setDjzclx(user.getDjzclxDm());
            formandtotal.setSfzjzlDm(user.getZjzlDm());
            formandtotal.setBsrxm(user.getNsrmc());
        }else {
            formandtotal.setDjxh(nsrdjxx.getDjxh());
            formandtotal.setNsrmc(nsrdjxx.getNsrmc());
            formandtotal.setNsrsbh(nsrdjxx.getNsrsbh());
            formandtotal.setNsrlx("企业");
            formandtotal.setSfzjhm(nsrdjxx.getBsrsfzjhm());
            formandtotal.setXzqhszDm(nsrdjxx.getScjydzxzqhszDm());
            formandtotal.setJdxzDm(nsrdjxx.getJdxzDm());
            formandtotal.setZgswskfjDm(nsrdjxx.getZgswskfjDm());
            formandtotal.setDwlsgxDm(nsrdjxx.getDwlsgxDm());
            formandtotal.setSfzjzlDm(nsrdjxx.getBsrsfzjzlDm());
            formandtotal.setDjzclx(nsrdjxx.getDjzclxDm());
            formandtotal.setBsrxm(nsrdjxx.getBsrxm());
            formandtotal.setSshy(nsrdjxx.getHyDm());
        }
        formandtotal.setSkssqq(skqqText.getText().toString());
        formandtotal.setSkssqz(skqzText.getText().toString());
        formandtotal.setSbrq(serverDate);
        formandtotal.setLxfs(lxfsEdit.getText().toString());
        formandtotal.setDjzclxMc(djzclxText.getText().toString());
        formandtotal.setSshyMc(sshyText.getText().toString());
        formandtotal.setJzzcMc(sfsyzzsxText.getText().toString());
        formandtotal.setJzzcDm(sfsyzzsxText.getTag().toString());
        formandtotal.setSsjmxzDm(jmsdmText.getTag().toString());
        formandtotal.setSsjmxzMc(jmsdmText.getText().toString());
        formandtotal.setJzbl(taxRate);
        formandtotal.setJzblPercent(taxRatePercent);
        formandtotal.setJzehj(jzehjText.getText().toString());
    }

    /**
     * Releases the JmxzBlGyUtils singleton that loadDictData filled.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        JmxzBlGyUtils.getInstance().releaseInstance();
    }

    /**
     * Hides the activity's help icon while this fragment is hidden and shows it again when it
     * returns.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden)
            helpImage.setVisibility(View.GONE);
        else
            helpImage.setVisibility(View.VISIBLE);
    }
    /**
     * Reduction ratio as text, such as 0.67, set by onTaxInfoResult and copied into formandtotal
     * as jzbl; taxRatePercent holds the same ratio as a percentage.
     */
    String taxRate="0";
    String taxRatePercent="0";
    /**
     * Clears the policy and reduction-code fields, then sends the taxpayer's credit code, file
     * number, name and the period bounds as tagged text to service D6666. The result goes to
     * onTaxInfoResult; an error gets the default handler's treatment, and the chain stops there.
     */
    private void requestTaxInfo(){
        clearFields();
        Map<String, Object> param = new HashMap<>();
        param.put("s", "<shxyDm>" + nsrdjxx.getNsrsbh() + "</shxyDm>"
                + "<ssdabh>" + nsrdjxx.getSsdabh() + "</ssdabh>"
                + "<nsrmc>" + nsrdjxx.getNsrmc() + "</nsrmc>"
                + "<ssqq>" + skqqText.getText().toString() + "</ssqq>"
                + "<ssqz>" + skqzText.getText().toString() + "</ssqz>");
        param.put("tranId", "DZSWJ.ZHGLXT.ZXBS.QUERYZTNSRRDZGSJ");
        RemoteServiceInvoker.invokeService("D6666", param, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object jsonStr) {
                onTaxInfoResult(jsonStr);
            }
            @Override
            public void handleError(RemoteServiceInvokeError error, String exceptionStr) {
                super.handleError(error, exceptionStr);
            }
        });
    }

    /**
     * Decides whether the small-taxpayer reduction applies for the period and with which ratio,
     * sets the policy, ratio and reduction-code views, and then always calls queryTaxReduction.
     */
    private void onTaxInfoResult(Object jsonStr) {
        taxRate="0";
        taxRatePercent="0";
        String vatTips="";
        Map<String, Object> result = (Map<String, Object>) jsonStr;
        // ybnsrrdsj must be a numeric string; Integer.valueOf throws on anything else, including a
        // missing value.
        int ybrdsj=Integer.valueOf((String)result.get("ybnsrrdsj"));
        // The count from WdsbUtils.monthsBetween over the shown period is compared with ybrdsj:
        // equal means general taxpayer for the whole period (N), 0 means small taxpayer throughout
        // (Y), anything else means a mix.
        int totalDays=WdsbUtils.monthsBetween(DateUtils.parseDate(skqqText.getText().toString()),DateUtils.parseDate(skqzText.getText().toString()));
        if(ybrdsj==totalDays){
            smallTaxpayerFlag="N";
        }
        else if(ybrdsj==0){
            smallTaxpayerFlag="Y";
        }else{
            smallTaxpayerFlag="Y";
            vatTips="该申报属期内同时存在一般纳税人和小规模纳税人资格，系统已经按规则进行折算";
            // Mixed case prorates the ratio: with a 3-month count and ybrdsj 1, the share is 2/3,
            // formatted to two decimals such as 0.67, and the percent is built from 0.67 × 100.
            Integer ybDays=totalDays-ybrdsj;
            taxRate=NumberUtils.formatTwoDecimals(NumberUtils.divide2(ybDays,totalDays,2));
            taxRatePercent=WdsbUtils.formatAmount((Object) (Double.valueOf(taxRate)*100+""));
        }
        if(smallTaxpayerFlag.equalsIgnoreCase("Y")){
            //税款所属期止小于2019年1月1日时不享受普惠减免
            Date startDate=DateUtils.parseDate("2019-01-01");
            Date endDate=DateUtils.parseDate(skqzText.getText().toString());
            if(endDate.getTime()<startDate.getTime()){
                toast("您申报的属期小于2019年1月1日，您不享受普惠减免。");
                sfsyzzsxText.setText("否");
                sfsyzzsxText.setTag("X");
                smallTaxpayerFlag="N";//若结束期限小于2019年1月1日，增值税小规模不享受普惠减免
                taxRate="0";
                taxRatePercent="0";
            }else{
                if(!vatTips.isEmpty()){
                    toast(vatTips);
                }
            }
        }
        // Checked again because the date rule above can turn Y into N.
        if(smallTaxpayerFlag.equalsIgnoreCase("Y")){
            sfsyzzsxText.setText("是");
            sfsyzzsxText.setTag("Y");
            // The default map from JmxzBlGyUtils supplies phjzbl, ssjmxzDm, caption and swsxDm for
            // the period and tax office. Its phjzbl is used only when the prorated ratio is not
            // positive; a phjzbl of 0.5 becomes a percent text such as 50.00, cut at the dot to
            // 50.
            Map defaultMap=JmxzBlGyUtils.getInstance().buildZsxmSwsxMap(mActivity,"10111",skqqText.getText().toString(),skqzText.getText().toString(),nsrdjxx.getZgswjDm());
            if(Double.valueOf(taxRate)<=0&&defaultMap.get("phjzbl")!=null&&Double.valueOf(WdsbUtils.toAmountString(defaultMap.get("phjzbl")))>0){
                taxRate = WdsbUtils.toAmountString(defaultMap.get("phjzbl"));
                String taxPercent=WdsbUtils.formatAmount((Object) (Double.valueOf(taxRate)*100+""));
                if(taxPercent.contains(".")){
                    taxRatePercent=taxPercent.substring(0,taxPercent.indexOf("."));
                }
            }
            // A positive ratio shows the percent and, when present, the default reduction code and
            // name and the matter code; a zero ratio turns the policy off and sets the flag to N.
            if(Double.valueOf(taxRate)>0){
                jzblText.setText(taxRatePercent);
                if(!WdsbUtils.toNonNullString(defaultMap.get("ssjmxzDm")).isEmpty()){
                    jmsdmText.setTag(WdsbUtils.toNonNullString(defaultMap.get("ssjmxzDm")));
                    jmsdmText.setText(WdsbUtils.toNonNullString(defaultMap.get("caption")));
                }
                if(!WdsbUtils.toNonNullString(defaultMap.get("swsxDm")).isEmpty()){
                    swsxDm=defaultMap.get("swsxDm")+"";
                }
            }else{
                sfsyzzsxText.setText("否");
                sfsyzzsxText.setTag("X");
                smallTaxpayerFlag="N";//若计算出税率是0，增值税小规模不享受普惠减免
            }
        }else{
            sfsyzzsxText.setText("否");
            sfsyzzsxText.setTag("X");//一般纳税人不享受普惠减免政策
        }
        // Runs whatever the outcome above, so the assessed items are always reloaded after the
        // policy is decided.
        queryTaxReduction();

    }
    /**
     * Queries the assessed items of the period for this registration number and passes them to
     * handleSbxx; the first success also shows the confirmation dialog and each success increments
     * requestCount. On failure it marks data as not loaded and shows result.error.reason from the
     * error JSON, falling back to a generic message when that path cannot be read.
     */
    private void queryTaxReduction() {
        Map<String, Object> param = new HashMap<>();
        String xmlStr="<nsrcx>" +
                "<djxh>"+nsrdjxx.getDjxh()+"</djxh>" +
                "<skssqq>"+skqqText.getText().toString()+"</skssqq>" +
                "<skssqz>"+skqzText.getText().toString()+"</skssqz>" +
                "<sbsxDm1>11</sbsxDm1>" +
                "<yzpzzlDm>BDA0610084</yzpzzlDm>" +
                "</nsrcx>}";
        param.put("s", xmlStr);
        param.put("tranId", "SWZJ.HXZG.SB.YHSSBSBSQJKJQCSHQ"); // 印花税申报数据(查询核定)
        RemoteServiceInvoker.invokeService("D6666", param, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object jsonStr) {
                AnimDialogHelper.dismiss();
                handleSbxx((Map<String, Object>) jsonStr);
                if(requestCount==0){
                    showConfirmDialog();
                }
                requestCount++;
            }
            @Override
            public void handleError(RemoteServiceInvokeError error, String exceptionStr) {
                dataLoaded = false;
                try {
                    JSONObject invokeError = new JSONObject(exceptionStr);
                    JSONObject result = invokeError.getJSONObject("result");
                    JSONObject e = result.getJSONObject("error");
                    String reason = e.getString("reason");
                    AnimDialogHelper.alertErrorMessage(mActivity, reason);
                } catch (Exception e) {
                    AnimDialogHelper.alertErrorMessage(mActivity, "网络异常或数据加载失败");
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Rebuilds the rows from the query result. An "error" key only shows a toast and leaves the
     * current rows. Without a grid, or with no usable item, the form is reset to one blank row.
     * Otherwise each item not yet filed whose period code matches seasonType becomes an entry of
     * taxItems, and the list is rebuilt with one row per item.
     */
    protected void handleSbxx(Map<String, Object> data) {
        errorList = new ArrayList<>();
        if (data.containsKey("error")) {
            toast((String) data.get("error"));
            return;
        }
        taxItems=new ArrayList<>();
        String json = JSONUtils.toJson(data);
        // Round trip through JSON so nested values can be read as plain maps and lists.
        Map<String, Object> result = JSONUtils.parseMap(json);
        if (result.get("sbxxGrid") == null) {
            if (pendingReset) {
                resetState();
                clearTotals();
            }
            dataLoaded = true;
            sbxxtsText.setText("核定的印花税品种有：");
            // The toast is skipped for target codes starting with 10000, 10004 or 10006.
            if(!AppSettings.getTargetCode().startsWith("10000")&&!AppSettings.getTargetCode().startsWith("10004")&&!AppSettings.getTargetCode().startsWith("10006")){
                toast("当前属期没有核定的印花税申报品目");
            }
        } else {
            dataLoaded = true;
            List<Map<String, Object>> taxItemList = JSONUtils.getListValue((Map<String, Object>)result.get("sbxxGrid"), "sbxxGridlb");
            // 跳过已申报的品目
            for(int i=0;i<taxItemList.size();i++){
                // Items already filed (sfysb Y) are skipped; nsqxDm must be present, because
                // equals is called on it.
                String sfysb=nullToEmpty((String)taxItemList.get(i).get("sfysb"));
                String nsqxDm=(String) taxItemList.get(i).get("nsqxDm");
                if (sfysb.equals("Y")) {
                    continue;
                }
                // Period codes kept per seasonType: 0 keeps "06", 1 keeps "08", 2 keeps "10", 3
                // keeps "11".
                if (seasonType == 0) {
                    if(nsqxDm.equals("06")){
                        addSbxxItem(taxItemList,i);
                    }
                } else if (seasonType == 1) {
                    if(nsqxDm.equals("08")) {
                        addSbxxItem(taxItemList,i);
                    }
                }else if (seasonType == 2) {
                    if(nsqxDm.equals("10")) {
                        addSbxxItem(taxItemList,i);

                    }
                }else if (seasonType == 3) {
                    if(nsqxDm.equals("11")) {
                        addSbxxItem( taxItemList, i);
                    }
                }
            }
            if(taxItems.size()==0){
                // Unlike the no-grid case, only the 10000 and 10004 prefixes suppress this toast.
                if(!AppSettings.getTargetCode().startsWith("10000")&&!AppSettings.getTargetCode().startsWith("10004")){
                    toast("当前属期没有核定的印花税申报品目");
                }
                resetState();
                clearTotals();
            }
            else{
                // Codes are appended to the static zspmdm before matchZspmNames replaces them with
                // names.
                for (int i = 0; i<taxItems.size(); i++) {
                    zspmdm.add(taxItems.get(i).getZspm());
                }
                matchZspmNames();
                // With rowCount equal to the item count, nextRowNo back at 1, refreshFlag true and
                // an empty jmmx, measuring the new adapter makes getView append one entry per
                // assessed item, in taxItems order.
                rowCount = taxItems.size();
                nextRowNo = 1;
                refreshFlag = true;
                jmmx =new ArrayList<>();
                listView.setAdapter(new myadapter());//增加行
                setListViewHeightBasedOnChildren(listView);
                clearTotals();
                String info="核定的印花税品种有：";
                if(taxItems.size()>0){
                    for(int i=0;i<taxItems.size();i++){
                        // After matchZspmNames each listed item shows its name, or its code when
                        // the dictionary had no match.
                        info=info+taxItems.get(i).getZspm()+"  ";
                    }
                    sbxxtsText.setText(info);
                }
            }
        }
    }

    /**
     * Replaces each item's code with the dictionary name whose code, with spaces removed, equals
     * it; when several match, the last one wins. If the dictionary has not arrived yet (it loads
     * asynchronously), items keep their codes.
     */
    private void matchZspmNames(){
        if(ZspmDmList.size()==0)
            return;
        if(taxItems.size()==0)
            return;
        for(int i=0;i<taxItems.size();i++){
            String zspmDm=taxItems.get(i).getZspm();
            for(int j=0;j<ZspmDmList.size();j++){
                if(ZspmDmList.get(j).getZspmDm().replace(" ","").equals(zspmDm)){
                    taxItems.get(i).setZspm(ZspmDmList.get(j).getZspmNr());
                }
            }
        }

    }
    //请求获取征收品目字典
    private void loadZspmDict(String zsxmdm) {
        // Only ZspmDmList is replaced here; zspmNameList, cxdmBeans and cxdmNames are appended to,
        // so each call adds entries to them.
        ZspmDmList=new ArrayList<>();
        Map<String, Object> data = new HashMap<>();
        data.put("dname", "dm_gy_zspm");
        Map<String, Object> where = new HashMap<>();
        where.put("zsxm_dm", zsxmdm);
        data.put("where", where);
        RemoteServiceInvoker.invokeService("D1005", data, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                Map<String, Object> map = (Map<String, Object>) result;
                String jsonString = JSONUtils.toJson(map.get("data"));
                List<DictTable> pmdm= JSONUtils.parseList(jsonString, DictTable.class);
                for(DictTable table : pmdm){
                    // For target codes starting with 10004 or 100000, three product codes are left
                    // out; every kept entry goes into the name list, ZspmDmList, cxdmBeans and
                    // cxdmNames together.
                    if(AppSettings.getTargetCode().startsWith("10004")||AppSettings.getTargetCode().startsWith("100000")) {
                        if ("101119901".equals(table.getCode()) || "101119902".equals(table.getCode()) || "101119903".equals(table.getCode())) {
                            continue;
                        } else {
                            zspmNameList.add(table.getText());
                            zspmBean zspm=new zspmBean();
                            zspm.setZspmDm(table.getCode());
                            zspm.setZspmNr(table.getText());
                            ZspmDmList.add(zspm);

                            CxdmBean CxDm=new CxdmBean();
                            CxDm.setCxNr(table.getText());
                            CxDm.setCxDm(table.getCode());
                            cxdmBeans.add(CxDm);
                            cxdmNames.add(table.getText());
                        }
                    }else {

                        zspmNameList.add(table.getText());
                        zspmBean zspm=new zspmBean();
                        zspm.setZspmDm(table.getCode());
                        zspm.setZspmNr(table.getText());
                        ZspmDmList.add(zspm);

                        CxdmBean CxDm=new CxdmBean();
                        CxDm.setCxNr(table.getText());
                        CxDm.setCxDm(table.getCode());
                        cxdmBeans.add(CxDm);
                        cxdmNames.add(table.getText());
                    }
                }
            }
        });
    }

    /**
     * Names of the reduction natures kept by loadJmxzDict, in the same order as cxdmBeanList; the
     * reduction picker refuses to open while it is empty.
     */
    private List<String> cxNames = new ArrayList<>();
    /**
     * Queries dm_gy_ssjmxz for the codes in ssjmxzCodes and keeps each entry whose text contains
     * 印花税 or 其他, appending its name to cxNames and its code/name pair to cxdmBeanList. An empty
     * response leaves both lists unchanged.
     */
    private void loadJmxzDict() {
        List<Map<String, Object>> mapList = new ArrayList<>();
        RequestMapBean requestMapBean = new RequestMapBean();
        Map<String, Object> map = new HashMap<>();
        map.put("ssjmxz_dm", ssjmxzCodes);
        mapList.add(map);
        requestMapBean.setParam(mapList);
        requestMapBean.setDname("dm_gy_ssjmxz");
        List<RequestMapBean> requestMapBeanList = new ArrayList<>();
        requestMapBeanList.add(requestMapBean);
        Map<String, Object> map1 = new HashMap<>();
        map1.put("value", requestMapBeanList);
        DMUtils.queryDictByMap(getActivity(), map1, new DMUtils.InitData() {
            @Override
            public void onResult(Object obj) {
                Map<String, Object> map = (Map<String, Object>) obj;
                if (map == null || map.size() <= 0) {
                    return;
                }
                String jsonString = JSONUtils.toJson(map);
                Map<String, Object> data1 = JSONUtils.parseMap(jsonString);
                List<Map<String, Object>> values = (List<Map<String, Object>>) data1.get("value");
                // Only the first entry of "value" is read, matching the single request built
                // above.
                Map<String, Object> dataStr = values.get(0);
                List<Map<String, Object>> data = (List<Map<String, Object>>) dataStr.get("data");
                for (int i = 0; i < data.size(); i++) {
                    String caption = (String) data.get(i).get("text");
                    if (caption.contains("印花税") || caption.contains("其他")) {
                        cxNames.add((String) data.get(i).get("text"));
                        CxdmBean cxdm = new CxdmBean();
                        cxdm.setCxDm((String) data.get(i).get("code"));
                        cxdm.setCxNr((String) data.get(i).get("text"));
                        cxdmBeanList.add(cxdm);
                    }
                }
            }
        });
    }
    /**
     * Loads the reduction-nature codes linked to item code 10111 into ssjmxzCodes and only then
     * calls loadJmxzDict, which needs them as its filter; an empty response returns early, so
     * loadJmxzDict does not run and the reduction picker stays empty.
     */
    private void loadSsjmxzDict() {
        //请求减免性质的字典表
        ssjmxzCodes = new ArrayList<>();

        List<String> charArray = new ArrayList<>();
        charArray.add("10111");

        Map<String, Object> map = new HashMap<>();
        map.put("zsxm_dm", charArray);
        List<Map<String, Object>> mapList = new ArrayList<>();
        mapList.add(map);
        RequestMapBean requestMapBean = new RequestMapBean();
        requestMapBean.setParam(mapList);
        requestMapBean.setDname("cs_gy_ssjmxzyjmzlxdzb");
        List<RequestMapBean> requestMapBeanList = new ArrayList<>();
        requestMapBeanList.add(requestMapBean);
        Map<String, Object> map1 = new HashMap<>();
        map1.put("value", requestMapBeanList);
        DMUtils.queryDictByMap(getActivity(), map1, new DMUtils.InitData() {
            @Override
            public void onResult(Object obj) {
                Map<String, Object> map = (Map<String, Object>) obj;
                if (map == null || map.size() <= 0) {
                    return;
                }
                String jsonString = JSONUtils.toJson(map);
                Map<String, Object> data1 = JSONUtils.parseMap(jsonString);
                List<Map<String, Object>> values = (List<Map<String, Object>>) data1.get("value");
                Map<String, Object> dataStr = values.get(0);
                List<Map<String, Object>> data = (List<Map<String, Object>>) dataStr.get("data");
                for (int i = 0; i < data.size(); i++) {
                    ssjmxzCodes.add((String) data.get(i).get("text"));
                }
                loadJmxzDict();
            }
        });
    }
    /**
     * Finds the code whose name equals the given text; the last match wins and "" is returned for
     * a null list or no match.
     */
    public String switchnr(String dm,List<CxdmBean> cxdmBeans){
        String cxnr="";
        if(cxdmBeans==null)
            return cxnr;
        for(int i=0;i<cxdmBeans.size();i++){
            if(cxdmBeans.get(i).getCxNr().equals(dm)){
                cxnr=cxdmBeans.get(i).getCxDm();
            }
        }
        return cxnr;
    }
    /**
     * Finds the name for a code, the reverse of switchnr; "" for a null list, null code or no
     * match. getView uses it to show a row's reduction nature.
     */
    public String switchdm(String dm,List<CxdmBean> cxdmBeans){
        String cxnr="";
        if(cxdmBeans==null)
            return cxnr;
        if(dm==null)
            return cxnr;
        for(int i=0;i<cxdmBeans.size();i++){
            if(cxdmBeans.get(i).getCxDm().equals(dm)){
                cxnr=cxdmBeans.get(i).getCxNr();
            }
        }
        return cxnr;
    }
    /**
     * @param dm        字典编码
     * @param code      要查的编码
     * @param codeLabel 编码字段名
     * @param textView  显示的目标
     * @param type      0: 设置对应的显示
     */
    private void loadDictText(String dm, String code, String codeLabel, final TextView textView, final int type) {
        // Requests one code from the named dictionary, filtered on the given field; only the text
        // of the first returned row is used, and only when type is 0. An empty response leaves the
        // view unchanged.
        List<String> charArray = new ArrayList<>();
        charArray.add(code);
        List<Map<String, Object>> mapList = new ArrayList<>();
        RequestMapBean requestMapBean = new RequestMapBean();
        requestMapBean.setDname(dm);
        Map<String, Object> map = new HashMap<>();
        map.put(codeLabel, charArray);
        mapList.add(map);
        requestMapBean.setParam(mapList);
        List<RequestMapBean> requestMapBeanList = new ArrayList<>();
        requestMapBeanList.add(requestMapBean);
        Map<String, Object> map1 = new HashMap<>();
        map1.put("value", requestMapBeanList);
        DMUtils.queryDictByMap(getActivity(), map1, new DMUtils.InitData() {
            @Override
            public void onResult(Object obj) {
                String caption = null;
                Map<String, Object> map = (Map<String, Object>) obj;
                if (map == null || map.size() <= 0) {
                    return;
                }
                String jsonString = JSONUtils.toJson(map);
                Map<String, Object> data1 = JSONUtils.parseMap(jsonString);
                List<Map<String, Object>> values = (List<Map<String, Object>>) data1.get("value");
                Map<String, Object> dataStr = values.get(0);
                List<Map<String, Object>> data = (List<Map<String, Object>>) dataStr.get("data");
                if (data.size() == 0) return;
                caption = (String) data.get(0).get("text");
                if (type == 0) {
                    textView.setText(caption);
                }
            }
        });
    }
    /**
     * Adapter over the detail rows: the count comes from rowCount, each getView inflates a new
     * view (the recycled one is ignored), may append the jmmx entry for a new row, fills the views
     * from jmmx and attaches listeners that capture the row position and write back into jmmx and
     * the total views.
     */
    public class myadapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rowCount;
        }
        @Override
        public Object getItem(int position) {
            return position;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds one row: appends its jmmx entry on first sight, shows its values, and wires
         * delete, product-name picker, reduction picker, paid-amount, taxable-amount and
         * reduction-amount watchers, and the expand toggle.
         */
        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            v = View.inflate(mActivity,
                    R.layout.fragment_menuone_sbjk_yhssbmx, null);
            TextView tvJmssddlText=(TextView) v.findViewById(R.id.tv_sbmx);
            ImageView ivJmssddlDelete=(ImageView) v.findViewById(R.id.iv_sbmxdelete);

            final EditText etJsjehs=(EditText) v.findViewById(R.id.et_jsjehjs);
            final TextView tvHdyj=(TextView) v.findViewById(R.id.tv_hdyj);
            final TextView tvHdbl=(TextView) v.findViewById(R.id.tv_hdbl);
            final TextView tvSysl=(TextView) v.findViewById(R.id.tv_sysl);
            final TextView tvBqynse=(TextView) v.findViewById(R.id.tv_bqynse);
            final EditText etBqyjse=(EditText) v.findViewById(R.id.et_bqyjse);
            final TextView tvJmxz=(TextView) v.findViewById(R.id.tv_jmxz);
            final EditText etJme=(EditText) v.findViewById(R.id.et_jme);
            final TextView tvZzsxgmnsrjze=(TextView) v.findViewById(R.id.tv_zzsxgmnsrjze);
            final TextView tvByybyse=(TextView) v.findViewById(R.id.tv_bqybtse);
            final TextView tvYspzmc=(TextView) v.findViewById(R.id.tv_yspzmc);
            LinearLayout llyc = (LinearLayout) v.findViewById(R.id.ll_yc);
            LinearLayout llxs = (LinearLayout) v.findViewById(R.id.ll_xs);
            final ImageView ivyc = (ImageView) v.findViewById(R.id.iv_yc);

            /*根据position来获取对应数据*/
            int _position = position + 1;
            // Header shows the one-based row number, for example position 0 gives 申报明细(1).
            tvJmssddlText.setText("申报明细" + "(" + _position + ")");


            //增加行时,添加一条明细数据
            if(nextRowNo==_position&&refreshFlag){
                // Incremented straight away, so later redraws of the same position find nextRowNo
                // past it and append nothing.
                nextRowNo++;
                // Rows within the assessed items are seeded from taxItems at the same index with
                // that item's name, assessed amount, ratio and rate, and zero amounts elsewhere.
                if(rowCount<=taxItems.size()&&taxItems.size()>0){
                    yhssb_jmmxsj appendmx = new yhssb_jmmxsj(taxItems.get(position).getZspm(),
                            "0", taxItems.get(position).getHdse(), taxItems.get(position).getHdbl(),
                            taxItems.get(position).getSl(), "0.00","0.00","",
                            "0.00","0.00","1",null,"");
                    // the assessed item's code, which matchZspmNames replaced by its name
                    for (zspmBean zspm : ZspmDmList) {
                        // Name comparison recovers the code, with spaces removed, since taxItems
                        // holds names after matchZspmNames.
                        if (zspm.getZspmNr().equals(taxItems.get(position).getZspm())) {
                            appendmx.setZspmDm(zspm.getZspmDm().replace(" ", ""));
                        }
                    }
                    jmmx.add(appendmx);
                }else{
                    // Rows beyond the assessed items start blank, with an empty name and all
                    // amounts 0.00.
                    yhssb_jmmxsj appendmx = new yhssb_jmmxsj("", "0", "0.00", "0.00",
                            "0.00", "0.00","0.00","","0.00","0.00","1",null,"");
                    jmmx.add(appendmx);
                }
            }
            // Views are filled before any watcher is added, so these setText calls trigger no
            // recomputation.
            etJsjehs.setText(jmmx.get(position).getJsje());
            tvHdyj.setText(NumberUtils.formatTwoDecimals(Double.valueOf(jmmx.get(position).getHdyj())));
            tvHdbl.setText(jmmx.get(position).getHdbl());
            tvSysl.setText(jmmx.get(position).getSysl());
            tvBqynse.setText(jmmx.get(position).getBqynse());
            etBqyjse.setText(jmmx.get(position).getBqyjse());
            etJme.setText(jmmx.get(position).getJme());
            tvZzsxgmnsrjze.setText(jmmx.get(position).getJze());
            tvByybyse.setText(jmmx.get(position).getBqybtse());
            // Shows the name of the row's reduction code, or blank while cxdmBeanList is still
            // empty.
            tvJmxz.setText(switchdm(jmmx.get(position).getJmxzDm(),cxdmBeanList));
            tvYspzmc.setText(jmmx.get(position).getName());

            // Removing a row requires at least two rows; refreshFlag is set false so redrawing
            // appends nothing. With 3 rows and nextRowNo 4, deleting position 1 leaves rowCount 2
            // and nextRowNo 3, and removes index 1 from both jmmx and taxItems so they stay
            // aligned.
            ivJmssddlDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rowCount>1) {
                        rowCount = rowCount - 1;
                        refreshFlag=false;
                        jmmx.remove(position);
                        nextRowNo--;
                        if(taxItems!=null&&position<taxItems.size())
                            taxItems.remove(position);
                        listView.setAdapter(new myadapter());
                        setListViewHeightBasedOnChildren(listView);
                        updateTotals();
                    }
                }
            });

            // 只有非核定的行可以选择应税凭证名称
            if(position>=taxItems.size()){
            // Only rows beyond the assessed items can choose their product name.
            tvYspzmc.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // cxdmNames is filled by loadZspmDict; until it arrives the click does
                    // nothing.
                    if(cxdmNames.size()>0) {
                        searchDialog = new fdxsdiolog(mActivity, "应税凭证名称", cxdmNames, cxdmBeans, new fdxsdiolog.OnListener() {
                            @Override
                            public void onItemSelected(String string, final String cxdm) {
                                // The picked text must contain "+": the part before it is the
                                // name, and the part after it must be an integer, since
                                // Integer.valueOf is evaluated on it.
                                string.substring(0, string.indexOf("+"));
                                tvYspzmc.setText(string.substring(0, string.indexOf("+")));
                                jmmx.get(position).setName(string.substring(0, string.indexOf("+")));
                                jmmx.get(position).setZspmDm(cxdm);
                                Integer.valueOf(string.substring(string.indexOf("+") + 1));
                                // Looks up the rate field sl_1 for the chosen code in
                                // cs_gy_glb_zspm; queryDmValue reports "0.00" when it finds none,
                                // and the row's reduction amount is reset before recomputing.
                                queryDmValue(cxdm, "cs_gy_glb_zspm", "sl_1", "zspm_dm",new OnListener(){
                                    @Override
                                    public void onResult(final Object obj) {
                                        String sl= (String) obj;
                                        tvSysl.setText(sl);
                                        jmmx.get(position).setSysl(sl);
                                        jmmx.get(position).setJme("0.00");//减免额=0.00
                                        etJme.setText("0.00");
                                        String extra="";
                                        String status="";
                                        String message="";
                                        String flag = "";
                                        // Two product codes come with a preset reduction code,
                                        // named in the alert text; for them the code and its name
                                        // from cxdmBeanList are stored on the row, for any other
                                        // product the reduction code is cleared.
                                        if (cxdm.equals("101110599")){
                                            flag = "Y";
                                            status="0009129907";
                                            message="2018年5月1日之后启用的营业账簿，可通过选择减免性质代码‘0009129907|其他账簿免征印花税|《财政部 税务总局关于对营业账簿减免印花税的通知》 财税〔2018〕50号’，享受资金账簿免征收印花税";
                                        }
                                        if(cxdm.equals("101110501")){
                                            flag = "N";
                                            status="0009129906";
                                            message="2018年5月1日之后到账的实收资本和资本公积，可通过选择减免性质代码‘0009129906|资金账簿减半征收印花税|《财政部 税务总局关于对营业账簿减免印花税的通知》 财税〔2018〕50号’，享受资金账簿减半征收印花税";
                                        }
                                        if(!flag.isEmpty()){
                                            AnimDialogHelper.alertMessage(context,message);
                                            for(CxdmBean bean:cxdmBeanList){
                                                if(bean.getCxDm().equals(status)){
                                                    extra =bean.getCxNr();
                                                    break;
                                                }
                                            }
                                            jmmx.get(position).setJmxzDm(status);
                                            jmmx.get(position).setJmxzMc(extra);
                                            tvJmxz.setText(extra);
                                        }
                                        else{
                                            jmmx.get(position).setJmxzDm("");
                                            tvJmxz.setText("");
                                        }
                                        // The taxable-amount field must hold a number here;
                                        // Double.valueOf throws on empty text.
                                        String zl = etJsjehs.getText().toString();
                                        jmmx.get(position).setJsje(zl);
                                        String hdyj = jmmx.get(position).getHdyj();
                                        String hdbl = jmmx.get(position).getHdbl();
                                        String sysl = jmmx.get(position).getSysl();
                                        String bqyjse = jmmx.get(position).getBqyjse();
                                        jmmx.get(position).getBqybtse();
                                        Double dJsje=Double.valueOf(zl);
                                        Double dHdyj=Double.valueOf(hdyj);
                                        Double dHdbl=Double.valueOf(hdbl);
                                        Double dSysl=Double.valueOf(sysl);
                                        Double dBqyjse=Double.valueOf(bqyjse);
                                        // 应纳税额=计税金额*税率+核定依据*核定比例*税率
                                        Double bqynse=dJsje*dSysl+dHdyj*dHdbl*dSysl;
                                        // Payable = amount × rate + assessed base × ratio × rate,
                                        // rounded by formatTax. An amount of 10000 at rate 0.0005
                                        // with no assessed base gives 5.00.
                                        jmmx.get(position).setBqynse(formatTax(tvYspzmc.getText().toString(),bqynse));
                                        tvBqynse.setText(formatTax(tvYspzmc.getText().toString(),bqynse));

                                        // Full-exemption pair sets the reduction equal to the
                                        // payable; the half pair below sets it to half, so 5.00
                                        // becomes 2.50.
                                        if(jmmx.get(position).getZspmDm().equals("101110599")&&jmmx.get(position).getJmxzDm().equals("0009129907")){//0009129907 其他账簿免征
                                            jmmx.get(position).setJme(jmmx.get(position).getBqynse());
                                            etJme.setText(jmmx.get(position).getBqynse());
                                        }
                                        if(jmmx.get(position).getZspmDm().equals("101110501")&&jmmx.get(position).getJmxzDm().equals("0009129906")){
                                            String jme2=NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) jmmx.get(position).getBqynse()))/2));
                                            jmmx.get(position).setJme(jme2);
                                            etJme.setText(jme2);
                                        }
                                        Double jme=Double.valueOf(jmmx.get(position).getJme()); // 减免额
                                        // Balance = payable − paid − reduction, taken from the
                                        // shown payable text.
                                        Double en=Double.valueOf(tvBqynse.getText().toString())-dBqyjse-jme;
                                        jmmx.get(position).setBqybtse(NumberUtils.formatTwoDecimals(en));
                                        tvByybyse.setText(NumberUtils.formatTwoDecimals(en));
                                        // 增值税小规模纳税人减征额=(应纳税额-减免额)*减征比例
                                        String diff=tvBqynse.getText().toString();
                                        String jmxe=etJme.getText().toString();
                                        // Reduction amount = (payable − exemption) × shown percent
                                        // ÷ 100, then subtracted from the balance. Payable 5.00,
                                        // exemption 0, paid 0 and percent 50 give 2.50 and a
                                        // balance of 2.50.
                                        String tempH=NumberUtils.formatTwoDecimals(NumberUtils.multiply2(NumberUtils.subtract2((Object) diff,(Object) jmxe),""+WdsbUtils.toAmountString(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) jzblText.getText().toString()))/100))));
                                        tvZzsxgmnsrjze.setText(tempH);
                                        jmmx.get(position).setJze(tempH);//减征额
                                        String diff1=jmmx.get(position).getBqybtse();
                                        String diff2=tempH;
                                        String diff3=NumberUtils.formatTwoDecimals(NumberUtils.subtract2((Object) diff1,(Object) diff2));
                                        jmmx.get(position).setBqybtse(diff3);
                                        tvByybyse.setText(diff3);

                                        Double bqybtse=0.0;
                                        Double jze=0.0;
                                        String version="0.00";
                                        // Variable names differ from their content: jze sums the
                                        // payable amounts, which go to the payable total, and
                                        // version sums the reduction amounts shown in jzehjText.
                                        for(int g=0;g<jmmx.size();g++){
                                            String bybtse=jmmx.get(g).getBqybtse().toString();
                                            String jse=jmmx.get(g).getBqynse().toString();
                                            Double dbybtse=Double.valueOf(bybtse);
                                            Double djse=Double.valueOf(jse);
                                            bqybtse=bqybtse+dbybtse;
                                            jze=jze+djse;
                                            version = NumberUtils.formatTwoDecimals(NumberUtils.add2(WdsbUtils.toAmountString((Object) jmmx.get(g).getJze()),version));
                                        }
                                        bqybtsehjText.setText(NumberUtils.formatTwoDecimals(bqybtse));
                                        bqynsehjText.setText(NumberUtils.formatTwoDecimals(jze));
                                        jzehjText.setText(version);
                                        searchDialog.dismiss();
                                    }
                                });
                            }
                        });
                        searchDialog.show();
                    }

                }});
            }

            // Reduction picker; it needs the reduction dictionary loaded and a nonzero payable
            // amount, read from the row's payable view.
            View.OnClickListener click3 = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(cxNames.size()==0){
                        toast("没有减免性质的信息");
                        return;
                    }
                    if(Double.valueOf(tvBqynse.getText().toString())==0){
                        toast("本期应纳税额是0元，无法选择减免性质");
                        return;
                    }

                    if(cxNames.size()>0&&cxdmBeanList.size()>0){
                        searchDialog=new fdxsdiolog(mActivity,"减免性质",cxNames,cxdmBeanList,new fdxsdiolog.OnListener() {
                            @Override
                            public void onItemSelected(String string, String cxdm) {
                                tvJmxz.setText(string);
                                jmmx.get(position).setJmxzDm(cxdm);
                                jmmx.get(position).setJmxzMc(string);
                                boolean flag1 = false;
                                // A chosen name that matches no filing code, ignoring spaces, gets
                                // an 未备案 toast, but the choice is still kept. jmsspsxDms must have
                                // been loaded by queryPrintTaxRecord before this loop runs.
                                for(int i = 0;i<jmsspsxDms.size();i++){
                                    String text = string.replace(" ","");
                                    String compare = jmsspsxDms.get(i).replace(" ","");
                                    if(text.equals(compare)){
                                        flag1 = true;
                                    }
                                }
                                if(!flag1){
                                    toast("未备案");
                                }
                                searchDialog.dismiss();
                                // Only the two special product/reduction pairs fill the exemption
                                // automatically (full or half of the payable); any other choice
                                // resets it to 0.00 so the user enters it.
                                if(jmmx.get(position).getZspmDm().equals("101110599")&&jmmx.get(position).getJmxzDm().equals("0009129907")){
                                    jmmx.get(position).setJme(jmmx.get(position).getBqynse());
                                    etJme.setText(jmmx.get(position).getBqynse());
                                }else if(jmmx.get(position).getZspmDm().equals("101110501")&&jmmx.get(position).getJmxzDm().equals("0009129906")){
                                    String jme2=NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) jmmx.get(position).getBqynse()))/2));
                                    jmmx.get(position).setJme(jme2);
                                    etJme.setText(jme2);
                                }else{
                                    jmmx.get(position).setJme("0.00");
                                    etJme.setText("0.00");
                                }
                                String diff=tvBqynse.getText().toString();
                                String jmxe=etJme.getText().toString();
                                String tempH=NumberUtils.formatTwoDecimals(NumberUtils.multiply2(NumberUtils.subtract2((Object) diff,(Object) jmxe),""+WdsbUtils.toAmountString(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) jzblText.getText().toString()))/100))));
                                tvZzsxgmnsrjze.setText(tempH);
                                jmmx.get(position).setJze(tempH);//减征额
                                // Balance computed in one step as payable − paid − exemption −
                                // reduction amount; payable 10.00, paid 2.00, exemption 0 and
                                // reduction 4.00 give 4.00.
                                String value=NumberUtils.subtractAll(WdsbUtils.toAmountString((Object) jmmx.get(position).getBqynse()),WdsbUtils.toAmountString((Object) jmmx.get(position).getBqyjse()), WdsbUtils.toAmountString((Object) jmmx.get(position).getJme()), WdsbUtils.toAmountString((Object) jmmx.get(position).getJze()));
                                jmmx.get(position).setBqybtse(NumberUtils.formatTwoDecimals((Object) value));
                                tvByybyse.setText(NumberUtils.formatTwoDecimals((Object) value));
                            }
                        });
                        searchDialog.show();
                    }else{
                        toast("没有减免性质信息");
                    }
                }

            };
            tvJmxz.setOnClickListener(click3);

            // Paid-amount watcher: empty text is ignored; otherwise it applies the exemption rules
            // again, stores the paid amount, recomputes balance and reduction amount, and
            // refreshes the balance, paid and reduction totals.
            etBqyjse.addTextChangedListener(new DoubleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {//本期已缴
                    super.afterTextChanged(s);
                    String bqyjse=etBqyjse.getText().toString();
                    if(TextUtils.isEmpty(bqyjse)){
                        return;
                    }
                    //资金账簿等减免性质下自动计算减免额
                    if(jmmx.get(position).getZspmDm().equals("101110599")&&jmmx.get(position).getJmxzDm().equals("0009129907")){
                        jmmx.get(position).setJme(jmmx.get(position).getBqynse());
                        etJme.setText(jmmx.get(position).getBqynse());
                    }
                    if(jmmx.get(position).getZspmDm().equals("101110501")&&jmmx.get(position).getJmxzDm().equals("0009129906")){
                        String jme2=NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) jmmx.get(position).getBqynse()))/2));
                        jmmx.get(position).setJme(jme2);
                        etJme.setText(jme2);
                    }


                    jmmx.get(position).setBqyjse(bqyjse);
                    String ynse1 = jmmx.get(position).getBqynse(); // 应纳税额
                    String jm1 = jmmx.get(position).getJme(); // 减免
                    Double yq1=Double.valueOf(bqyjse);//已缴纳
                    Double yj1=Double.valueOf(ynse1);//应纳税额
                    Double jm11=Double.valueOf(jm1);//减免额
                    // Balance before the reduction amount is subtracted: payable 5.00, exemption 0
                    // and paid 1.00 give 4.00.
                    Double en1=yj1-jm11-yq1;
                    jmmx.get(position).setBqybtse(NumberUtils.formatTwoDecimals(en1));
                    tvByybyse.setText(NumberUtils.formatTwoDecimals(en1));//本期应补退税额
                    String diff=tvBqynse.getText().toString();
                    String jmxe=etJme.getText().toString();
                    String tempH=NumberUtils.formatTwoDecimals(NumberUtils.multiply2(NumberUtils.subtract2((Object) diff,(Object) jmxe),""+WdsbUtils.toAmountString(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) jzblText.getText().toString()))/100))));
                    tvZzsxgmnsrjze.setText(tempH);
                    jmmx.get(position).setJze(tempH);//减征额
                    String value=NumberUtils.formatTwoDecimals(NumberUtils.subtract2((Object) jmmx.get(position).getBqybtse(),(Object) tempH));
                    jmmx.get(position).setBqybtse(value);
                    tvByybyse.setText(value);
                    Double bqybtse1=0.0;
                    Double yjse1=0.0;
                    String version1="0.00";
                    for(int g=0;g<jmmx.size();g++){
                        String bybtse=jmmx.get(g).getBqybtse().toString();
                        String jse=jmmx.get(g).getBqyjse().toString();
                        Double dbybtse=Double.valueOf(bybtse);
                        Double djse=Double.valueOf(jse);
                        bqybtse1=bqybtse1+dbybtse;
                        yjse1=yjse1+djse;
                        version1 = NumberUtils.formatTwoDecimals(NumberUtils.add2(WdsbUtils.toAmountString((Object) jmmx.get(g).getJze()), version1));
                    }
                    bqybtsehjText.setText(NumberUtils.formatTwoDecimals(bqybtse1));
                    bqyjsehjText.setText(NumberUtils.formatTwoDecimals(yjse1));
                    jzehjText.setText(version1);//减征和
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });

            // Tracks focus for the taxable-amount watcher's suppression rule.
            etJsjehs.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        jsjeFocused= 1;
                    } else {
                        jsjeFocused = 0;
                    }

                }
            });

            // Tracks focus so the reduction-amount watcher reacts only to typing by the user.
            View.OnFocusChangeListener onFocusAutoClearHintListener3 = new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus){
                        bqyseFocused=1;
                    }else{bqyseFocused=0;}
                }
            };
            etJme.setOnFocusChangeListener(onFocusAutoClearHintListener3);
            final TextView finalTvYspzmc1 = tvYspzmc;
            // Taxable-amount watcher: recomputes the row's payable, exemption, balance and
            // reduction amount and refreshes the balance, payable and reduction totals.
            final DoubleTextWatcher textWatcher = new DoubleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    String jsjehs=etJsjehs.getText().toString();

                    if(TextUtils.isEmpty(jsjehs)){
                        return;
                    }
                    // A change arriving while the flag is 0 is dropped once and the flag set to 1.
                    if(jsjeFocused==0){
                        jsjeFocused=1;
                        return;
                    }
                    double value=Double.valueOf(jsjehs);
                    // 大于1且以0开头时去掉首位的0
                    if(value>1&&(jsjehs.substring(0,1).equals("0"))){
                        etJsjehs.setText(jsjehs.substring(1,jsjehs.length()));
                        etJsjehs.setSelection(etJsjehs.getText().toString().length());
                        return;
                    }
                    // With no rate yet (0.00) the amount is forced back to "0"; the flag is set to
                    // 0 first so the change caused by setText is dropped.
                    if (tvSysl.getText().toString().equals("0.00")) {
                        jsjeFocused = 0;
                        String fix = "0";
                        etJsjehs.setText(fix);
                        jmmx.get(position).setJsje(fix);
                        toast("请先选择应税凭证名称");
                        return;
                    }else{
                        jmmx.get(position).setJsje(jsjehs);
                    }
                    String hdyj = jmmx.get(position).getHdyj();
                    String hdbl = jmmx.get(position).getHdbl();
                    String sysl = jmmx.get(position).getSysl();
                    String bqyjse = jmmx.get(position).getBqyjse();
                    jmmx.get(position).getBqybtse();
                    Double dJsje=Double.valueOf(jsjehs);
                    Double dHdyj=Double.valueOf(hdyj);
                    Double dHdbl=Double.valueOf(hdbl);
                    Double dSysl=Double.valueOf(sysl);
                    Double dBqyjse=Double.valueOf(bqyjse);
                    // Same payable formula as the name picker: amount × rate + assessed base ×
                    // ratio × rate.
                    Double bqynse1=dJsje*dSysl+dHdyj*dHdbl*dSysl;
                    jmmx.get(position).setBqynse(formatTax(finalTvYspzmc1.getText().toString(),bqynse1));

                    if(jmmx.get(position).getZspmDm().equals("101110599")&&jmmx.get(position).getJmxzDm().equals("0009129907")){//0009129907 其他账簿免征
                        jmmx.get(position).setJme(jmmx.get(position).getBqynse());
                        etJme.setText(jmmx.get(position).getBqynse());
                    }else if(jmmx.get(position).getZspmDm().equals("101110501")&&jmmx.get(position).getJmxzDm().equals("0009129906")){
                        String jme2=NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) jmmx.get(position).getBqynse()))/2));
                        jmmx.get(position).setJme(jme2);
                        etJme.setText(jme2);
                    }
                    // The exemption read here is the one just set by the product/reduction rules,
                    // or the value already on the row.
                    Double yq=Double.valueOf(jmmx.get(position).getJme()); // 减免
                    tvBqynse.setText(formatTax(finalTvYspzmc1.getText().toString(),bqynse1));//本期应纳税额
                    Double en=Double.valueOf(tvBqynse.getText().toString())-dBqyjse-yq;
                    jmmx.get(position).setBqybtse(NumberUtils.formatTwoDecimals(en));
                    tvByybyse.setText(NumberUtils.formatTwoDecimals(en));

                    // 增值税小规模纳税人减征额=(应纳税额-减免额)*减征比例
                    String diff=tvBqynse.getText().toString();
                    String jmxe=etJme.getText().toString();
                    String tempH=NumberUtils.formatTwoDecimals(NumberUtils.multiply2(NumberUtils.subtract2((Object) diff,(Object) jmxe),""+WdsbUtils.toAmountString(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) jzblText.getText().toString()))/100))));
                    tvZzsxgmnsrjze.setText(tempH);
                    jmmx.get(position).setJze(tempH);//减征额
                    String diff1=jmmx.get(position).getBqybtse();
                    String diff2=tempH;
                    String diff3=NumberUtils.formatTwoDecimals(NumberUtils.subtract2((Object) diff1,(Object) diff2));
                    jmmx.get(position).setBqybtse(diff3);
                    tvByybyse.setText(diff3);

                    Double bqybtse=0.0;
                    Double jze=0.0;
                    String version="0.00";
                    for(int g=0;g<jmmx.size();g++){
                        String bybtse=jmmx.get(g).getBqybtse().toString();
                        String jse=jmmx.get(g).getBqynse().toString();
                        Double dbybtse=Double.valueOf(bybtse);
                        Double djse=Double.valueOf(jse);
                        bqybtse=bqybtse+dbybtse;
                        jze=jze+djse;
                        version = NumberUtils.formatTwoDecimals(NumberUtils.add2(WdsbUtils.toAmountString((Object) jmmx.get(g).getJze()), version));
                    }
                    bqybtsehjText.setText(NumberUtils.formatTwoDecimals(bqybtse));
                    bqynsehjText.setText(NumberUtils.formatTwoDecimals(jze));
                    jzehjText.setText(version);//减征和

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            };
            etJsjehs.addTextChangedListener(textWatcher);

            // Reduction-amount watcher: acts only while the field has focus. With no reduction
            // nature, or a payable of 0.00, it resets the amount to 0.00 (and in the second case
            // clears the nature); the flag is set to 0 first so the resulting change is ignored.
            etJme.addTextChangedListener(new DoubleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {//减免额
                    super.afterTextChanged(s);
                    String jme5=etJme.getText().toString();
                    if (TextUtils.isEmpty(jme5)) {
                        return;
                    }
                    if(bqyseFocused==1){
                        String temp=WdsbUtils.toNonNullString((Object) tvJmxz.getText().toString());
                        if("".equals(temp)){
                            bqyseFocused=0;
                            String fix = "0.00";
                            etJme.setText(fix);
                            jmmx.get(position).setJme(fix);
                            toast("请先选择减免性质");
                            return;
                        }
                        else if(tvBqynse.getText().toString().equals("0.00")){
                            bqyseFocused = 0;
                            String fix = "0.00";
                            etJme.setText(fix);
                            jmmx.get(position).setJme(fix);
                            tvJmxz.setText("");
                            jmmx.get(position).setJmxzDm("");
                            toast("应纳税额是0.00元，无法输入减免信息");
                            return;
                        }else{
                            // The typed text is normalised by toAmountString before being stored
                            // on the row.
                            jmmx.get(position).setJme(WdsbUtils.toAmountString((Object) jme5));
                            String ynse1 = jmmx.get(position).getBqynse(); // 应纳税额
                            String yjse1 = jmmx.get(position).getBqyjse(); // 已缴纳
                            Double jme = Double.valueOf(jme5);//减免额
                            Double yj1=Double.valueOf(ynse1);//应纳税额
                            Double jm11=Double.valueOf(yjse1);//已缴纳
                            // Balance = payable − exemption − paid, before the reduction amount is
                            // subtracted.
                            Double en1=yj1-jme-jm11;
                            jmmx.get(position).setBqybtse(NumberUtils.formatTwoDecimals(en1));
                            tvByybyse.setText(NumberUtils.formatTwoDecimals(en1));
                            String diff=tvBqynse.getText().toString();
                            String jmxe=etJme.getText().toString();
                            String tempH=NumberUtils.formatTwoDecimals(NumberUtils.multiply2(NumberUtils.subtract2((Object) diff,(Object) jmxe),""+WdsbUtils.toAmountString(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) jzblText.getText().toString()))/100))));
                            tvZzsxgmnsrjze.setText(tempH);
                            jmmx.get(position).setJze(tempH);//减征额
                            String value=NumberUtils.formatTwoDecimals(NumberUtils.subtract2((Object) jmmx.get(position).getBqybtse(),(Object) tempH));
                            jmmx.get(position).setBqybtse(value);
                            tvByybyse.setText(value);

                            // This variant refreshes the balance, exemption and reduction totals.
                            Double bqybtse=0.0;
                            Double jmeSum=0.0;
                            String version="0.00";
                            for(int g=0;g<jmmx.size();g++){
                                String bybtse=jmmx.get(g).getBqybtse().toString();
                                String jse=jmmx.get(g).getJme().toString();
                                Double dbybtse=Double.valueOf(bybtse);
                                Double djse=Double.valueOf(jse);
                                bqybtse=bqybtse+dbybtse;
                                jmeSum=jmeSum+djse;
                                version = NumberUtils.formatTwoDecimals(NumberUtils.add2(WdsbUtils.toAmountString((Object) jmmx.get(g).getJze()), version));
                            }
                            bqybtsehjText.setText(NumberUtils.formatTwoDecimals(bqybtse));
                            jmehjText.setText(NumberUtils.formatTwoDecimals(jmeSum));
                            jzehjText.setText(version);//减征和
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

            // Expanded state "1" shows the detail section with the collapse arrow; anything else
            // hides it.
            if(jmmx.get(position).getExpanded().equals("1")){
                llxs.setVisibility(View.VISIBLE);
                int aimgsour = R.drawable.xiang_shang_shou_qi; // 收起图片
                ivyc.setImageResource(aimgsour);
            }
            else{
                llxs.setVisibility(View.GONE);
                int aimgsour = R.drawable.xiang_xia_zhan_kai; // 展开图片
                ivyc.setImageResource(aimgsour);
            }
            final LinearLayout llzheyi=llxs;
            final ImageView ivyclx=ivyc;
            // Toggle flips the row's expanded flag and redraws the list; refreshList appends
            // nothing, because nextRowNo is already past every row.
            llyc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(jmmx.get(position).getExpanded().equals("1")){
                        llzheyi.setVisibility(View.GONE);
                        jmmx.get(position).setExpanded("0");
                        int aimgsour = R.drawable.xiang_xia_zhan_kai; // 展开图片
                        ivyclx.setImageResource(aimgsour);
                    }
                    else
                    {
                        llzheyi.setVisibility(View.VISIBLE);
                        jmmx.get(position).setExpanded("1");
                        int aimgsour = R.drawable.xiang_shang_shou_qi; // 收起图片
                        ivyclx.setImageResource(aimgsour);
                    }
                    refreshList();
                }
            });
            return v;
        }
    }
    /**
     * Single-result callback used by queryDmValue, which passes a String.
     */
    public interface OnListener<T> {
        void onResult(T obj);
    }
    /**
     * Sums the balance, paid, payable and exemption amounts of all rows, plus the reduction
     * amounts through NumberUtils, and shows each total with two decimals; every row's amount
     * texts must parse as numbers. With no rows every total shows 0.00.
     */
    private void updateTotals(){
        Double bqybtse=0d;
        Double bqynse=0d;
        Double bqyjse=0d;
        Double jme=0d;
        String version1="0.00";
        for(int g=0;g<jmmx.size();g++){
            String bybtse=jmmx.get(g).getBqybtse().toString();
            String yjse=jmmx.get(g).getBqyjse().toString();
            String jse=jmmx.get(g).getBqynse().toString();
            String jj = jmmx.get(g).getJme().toString();
            Double dbybtse=Double.valueOf(bybtse);
            Double dyjse=Double.valueOf(yjse);
            Double djse=Double.valueOf(jse);
            Double djj = Double.valueOf(jj);
            bqybtse=bqybtse+dbybtse;
            bqyjse=bqyjse+dyjse;
            bqynse=bqynse+djse;
            jme=jme+djj;
            version1 = NumberUtils.formatTwoDecimals(NumberUtils.add2(WdsbUtils.toAmountString((Object) jmmx.get(g).getJze()), version1));
        }
        bqybtsehjText.setText(NumberUtils.formatTwoDecimals(bqybtse));
        bqyjsehjText.setText(NumberUtils.formatTwoDecimals(bqyjse));
        bqynsehjText.setText(NumberUtils.formatTwoDecimals(bqynse));
        jmehjText.setText(NumberUtils.formatTwoDecimals(jme));
        jzehjText.setText(version1);
    }
    /**
     * Blanks four totals; the reduction total in jzehjText keeps its text.
     */
    private void clearTotals(){
        bqybtsehjText.setText("");
        bqyjsehjText.setText("");
        bqynsehjText.setText("");
        jmehjText.setText("");
    }
    /**
     * Returns the form to one blank row: resets the counters and refreshFlag, empties jmmx and
     * taxItems, and lets measuring the new adapter append the single row before totals are
     * recomputed; it also clears pendingReset.
     */
    private void resetState(){
        rowCount=1;
        nextRowNo=1;
        refreshFlag=true;
        String val="核定的印花税品种有：";
        sbxxtsText.setText(val);
        jmmx=new ArrayList<>();
        taxItems=new ArrayList<>();
        listView.setAdapter(new myadapter());//增加行
        setListViewHeightBasedOnChildren(listView);
        this.updateTotals();
        pendingReset = false;
    }
    /**
     * Redraws the rows and fixes the list height; with nextRowNo past the last row, no entries are
     * added.
     */
    private void refreshList(){
        listView.setAdapter(new myadapter());//增加行
        setListViewHeightBasedOnChildren(listView);
    }
    /**
     * Rounds a payable amount by product name: for 财产租赁合同, below 0.1 gives 0.00 and 0.1 to 1 gives
     * 1.00; for any other name, below 0.1 gives 0.00; everything else is formatted to two
     * decimals. So 0.5 gives 1.00 for that name and 0.00 is never raised for others, while 3.456
     * is formatted by formatTwoDecimals. The name is the shown text, so a row still showing a code
     * gets the general rule.
     */
    private String formatTax (String select,  Double a)
    {   System.out.println(select+a);
        if (select.equals("财产租赁合同")){
            if (a<0.1)
            {
                return "0.00";
            }
            if (0.1<=a&&a<=1)
            {
                return "1.00";
            }
        }else{
            if (a<0.1)
            {
                return "0.00";
            }
        }
        return NumberUtils.formatTwoDecimals(a);
    }
    /**
     * Queries the taxpayer's filing records by registration number and collects every JMSSPSX_DM
     * column of the returned rows into jmsspsxDms; a row count of "0" gives a toast and leaves the
     * list empty. On error the list stays unset.
     */
    private void queryPrintTaxRecord() {
        Map<String, Object> params = new HashMap<>();
        String xml="<sqlxh>00010031224</sqlxh><myhs>50</myhs><dqy>1</dqy><cxtj><param><name>ZSXM_DM</name>" +
                "<value></value></param><param><name>JMQXQ</name><value></value></param>" +
                "<param><name>JMQXZ</name><value></value></param><param><name>DJXH</name>" +
                "<value>"+nsrdjxx.getDjxh()+"</value></param><param><name>BARQZ</name><value></value></param>" +
                "<param><name>BARQQ</name><value></value></param></cxtj>";
        params.put("s", xml);
        params.put("tranId", "CX.DZCX.executeQueryKhd");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {

            @Override
            public void handleResult(Object jsonStr) {
                String str = JSONUtils.toJson((Map<String, Object>)jsonStr);
                Map<String, Object> result = JSONUtils.parseMap(str);
                Map<String, Object>jmData= (Map<String, Object>) result.get("cxjg");
                Map<String, Object>sumMap=(Map<String, Object>) jmData.get("sum");
                jmsspsxDms=new ArrayList<>();
                if(sumMap.get("rows").equals("0")){
                    toast("没有印花税的减免备案信息");
                }else{
                    List<Map<String, Object>> rowArrayList=JSONUtils.getListValue(jmData, "row");
                    for(int x=0;x<rowArrayList.size();x++){
                        List<Map<String, Object>> colArrayList=JSONUtils.getListValue(rowArrayList.get(x),"column");
                        for(int y=0;y<colArrayList.size();y++){
                            if(colArrayList.get(y).get("name").equals("JMSSPSX_DM")){
                                jmsspsxDms.add((String)colArrayList.get(y).get("value"));
                            }
                        }
                    }
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String exceptionStr) {
                toast("请求数据失败，请稍后重试");
                super.handleError(error, exceptionStr);
            }
        });
    }

    /**
     * @param data
     * @param position
     */
    private void addSbxxItem(List<Map<String, Object>> data, int position) {
        // Turns one grid item into an assessed item with rate, product code, ratio and assessed
        // amount.
        YhszshdBean taxItem = new YhszshdBean();
        String xsbl=(String)data.get(position).get("sl1");
        // 科学计数法表示的税率转换为小数
        if(xsbl.contains("E")){
            String xsbl1=xsbl.substring(0, 1);
            String xsbl2=xsbl.substring(5, 6);
            if(xsbl2.equals("4")){
                xsbl="0.000"+xsbl1;
            }else if(xsbl2.equals("5")){
                xsbl="0.0000"+xsbl1;
            }else if(xsbl2.equals("3")){
                xsbl="0.00"+xsbl1;
            }else{
                xsbl="0.1";
            }
        }
        taxItem.setSl(xsbl);
        taxItem.setZspm((String) data.get(position).get("zspmDm"));
        taxItem.setHdbl((String) data.get(position).get("hdbl"));
        taxItem.setHdse((String) data.get(position).get("hdse"));
        taxItems.add(taxItem);
    }

    /**
     * Filled by loadZspmDict and offered by the product-name picker of non-assessed rows.
     */
    List<CxdmBean> cxdmBeans = new ArrayList<>();
    List<String> cxdmNames = new ArrayList<>();

    /**
     * Returns "" for null and for the texts "null" and "true"; any other value passes unchanged.
     */
    private String nullToEmpty(String val) {
        if (val == null || val.equals("null") || val.equals("true")) {
            return "";
        }
        return val;
    }

    /**
     * Reads one field of a code table through service D1063, scoped to the taxpayer's tax office,
     * and hands the value to the listener as plain decimal text. When the data is missing, the
     * field holds the text "null", or the call fails, the listener gets "0.00" instead, so the
     * listener is called in every case.
     */
    private void queryDmValue(String value, String tablename, final String column, String name, final OnListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("tableName", tablename);
        params.put("fields", column);
        params.put("treeValue", GlobalVar.getInstance().getNsrdjxx().getZgswjDm());
        params.put("treeName", "swjg_dm");
        params.put("name", name);
        params.put("value", value);
        RemoteServiceInvoker.invokeService("D1063", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object jsonStr) {
                Map<String, Object> result = (Map<String, Object>) jsonStr;
                Map<String, Object> data = (Map<String, Object>) result.get("data");
                if (data != null) {
                    if (data.get(column).equals("null") || data.get(column) == null) {
                        listener.onResult("0.00");
                    } else {
                        String sl= NumberUtils.toPlainString2(data.get(column) + "");// 例:9E-4
                        listener.onResult(sl);
                    }
                } else {
                    listener.onResult("0.00");
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String exceptionStr) {
                super.handleError(error, exceptionStr);
                listener.onResult("0.00");
            }
        });
    }
    /**
     * Shows a notice listing the items to be filed at the counter; its button only dismisses it.
     */
    private void showConfirmDialog() {
        AnimDialogHelper.alertConfirmMessage(mActivity, "如果需要申报（101110599）|其他营业账簿或（1011104000）|权利、许可证照或（101119800）|其他凭证，请到大厅进行申报并领取印花税票" ,new AnimAlertDialog.OnAnimDialogClickListener() {
            @Override
            public void onClick(AnimAlertDialog dialog) {
                AnimDialogHelper.dismiss();
            }
        });
    }
}

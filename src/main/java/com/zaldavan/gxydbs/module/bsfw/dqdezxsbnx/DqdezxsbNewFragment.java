/*
 * Runs the fixed-quota self-filing screen: it checks the taxpayer's qualification, works out the
 * tax period, loads invoice totals and the filing rows, then lets the user adjust the declared
 * income and recomputes the payable amounts before passing the rows to the next page. Startup is a
 * chain of remote calls: the qualification check leads to queryRdxx, whose reply fixes the period
 * and calls queryZkfp, whose reply calls querySbxx. Every reply arrives in callBack, keyed by a
 * result id. callBack builds sbxxRows, the rows sent onward, and taxItems, the per-item summary
 * shared by both list adapters; the text watchers and tax buttons then rewrite ynse, ybtse and
 * jsyj in both and re-sum ybtseSum. The dataLoaded and jsyjValid flags decide when recalculation
 * runs and when the next step may proceed.
 */
package com.zaldavan.gxydbs.module.bsfw.dqdezxsbnx;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.dialog.BaseAlertDialog;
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
 * 定期定额新版本
 */
public class DqdezxsbNewFragment extends BaseFragment implements View.OnClickListener, CallBackAddress, CallBackError {

    private Button gsjsButton;       //个税计算
    private TextView skssqqView;     //税款所属期起
    private TextView skssqzView;     //税款所属期止
    private TextView sbrqView;       //申报日期
    private TextView hdsrView;       //核定收入
    private TextView hdseView;       //核定税额
    private TextView sbsrView;       //申报收入
    private TextView sbseView;       //申报税额
    private ImageView helpImage;
    private Button xybButton;        //下一步

    private MyListview hdseListView; //核定税额
    private MyListview sbseListView; //申报税额
    private LinearLayout hdseListContainer; //核定税额列表展示部分
    private LinearLayout sbsrListContainer; //申报税额列表展示部分
    private TextView yzzsxgmnsrView;

    private DqdezxsbNewFragmentHdsrAdapter hdsrAdapter;
    /**
     * Per-item summary rows holding zsxmDm, hdynsjye and ybtse, shared by both list adapters, so
     * callBack clears and refills this list in place instead of replacing it.
     */
    private List<Map<String, Object>> taxItems;
    private DqdezxsbNewFragmentAdapter sbseAdapter;

    // 税款所属期起止
    private Map<String, Object> skrqMap = new HashMap<>();
    /**
     * Raw copy of the last 10106 row from the sbxx reply, read field by field by queryJsyj.
     */
    private Map<String, Object> ggrsdsMap = new HashMap<>();

    /**
     * Static, so these code lists are shared by every instance of the fragment and outlive it;
     * loadDmTables appends to them.
     */
    public static List<Map<String, Object>> DM_GY_ZSXM = new ArrayList<>();
    public static List<Map<String, Object>> DM_GY_ZSPM = new ArrayList<>();
    private String currentDate;  //申报日期
    /**
     * Offset passed to the DateUtils period helpers; the nsqx reply sets it to a value from 0 to
     * 3.
     */
    private int quarterOffset = 0;
    private Double zzsHdynsjye;
    private Double zzsYbtse;
    private Double ggrsdsYbtse;                 //个人所得税 应补税额
    private Double ggrsdsHdynsjye;              //个人所得税 核定应纳税所得额
    private Double zsxm10109Ybtse;
    private Double zsxm10109Hdynsjye;
    private Double zsxm30203Ybtse;
    private Double zsxm30203Hdynsjye;
    private Double zsxm30216Ybtse;
    private Double zsxm30216Hdynsjye;
    private List<Map<String, Object>> zzsRows = new ArrayList<>();          //增值税核定数据
    private List<Map<String, Object>> ggrsdsRows = new ArrayList<>();       //个人所得税核定数据
    private List<Map<String, Object>> rows10109 = new ArrayList<>();
    private List<Map<String, Object>> rows30203 = new ArrayList<>();
    private List<Map<String, Object>> rows30216 = new ArrayList<>();
    /**
     * Running totals behind the quota tax, payable and quota base labels, reset and rebuilt by
     * each sbxx reply.
     */
    private Double hdseSum = 0.0;
    private Double ybtseSum = 0.0;
    private Double hdynsjyeSum = 0.0;
    /**
     * Sum of invoice amounts inside the period from the zkfp reply; it is added to the 10101
     * totals when the filing rows load.
     */
    private Double kpjeSum = 0.0;
    private String xtcsFlag = "N";  //系统参数
    private Map<String, Object> zzsRowMap = new HashMap<String, Object>();
    private Map<String, Object> ggrsdsRowMap = new HashMap<String, Object>();
    private Map<String, Object> rowMap10109 = new HashMap<String, Object>();
    private Map<String, Object> rowMap30203 = new HashMap<String, Object>();
    private Map<String, Object> rowMap30216 = new HashMap<String, Object>();
    /**
     * Rows from the last sbxx reply; the watchers and tax buttons rewrite their ynse, ybtse and
     * jsyj, and the next-step button forwards them as 'sbxx'.
     */
    private List<Map<String, Object>> sbxxRows = new ArrayList<>();
    private List<Map<String, Object>> pendingRows = new ArrayList<>();
    /**
     * Inverted flags: true means the list is currently hidden and the next tap on its header will
     * show it.
     */
    private boolean hdseListVisible = true;
    private boolean sbseListVisible = true;
    /**
     * Set after an sbxx reply has been processed and cleared before a re-query; both text watchers
     * do nothing while it is false.
     */
    private boolean dataLoaded = false;
    /**
     * Factor applied to the payable of items 10109, 30203 and 30216 in every calculation below,
     * e.g. a base payable of 200 becomes 100.
     */
    private double yblRate = 0.5;
    /**
     * Cleared when the declared income is edited and set again by recalcJsyj or a completed server
     * calculation; the next-step button checks it before forwarding.
     */
    private boolean jsyjValid = true;

    private List<Map<String, Object>> phjmpzbList = new ArrayList<>();

    private List<Map<String, Object>> ssjmxzList = new ArrayList<>();

    /**
     * Reduction ratio entries built by addJmxzEntry and forwarded to the next page as 'jzbl'.
     */
    private List<Map<String, Object>> jzblList = new ArrayList<>();
    /**
     * The yxssr of the last 10106 row; a declared income at or below it needs no recalculation.
     */
    private Double minSr = 0.0;

    private EditText fjsSbsrEdit;
    /**
     * The jsyj of the last 10109 row; a surcharge income below it keeps the quota tax.
     */
    private Double jsyjThreshold = 0.0;
    public List<Map<String, Object>> dm_gy_xtcsbm = new ArrayList<>(); // 系统参数
    /**
     * Replaced by each loadSskcs reply.
     */
    public List<Map<String, Object>> CS_SB_SSKCS = new ArrayList<>();
    private String jsbzFlag1 = "1";   // 为1时本地计税，否则调用接口计税(getJsyj)
    private String zspmDm1 = "";      // 个人所得税的征收品目代码
    private String sl1Rate = "";      // 个人所得税税率

    /**
     * Builds the view and starts all loading: initViews binds the widgets and opens the progress
     * dialog, initData starts the dictionary, reduction-ratio and qualification requests, and
     * loadCsXtcs fetches the system parameter. All of these are asynchronous, so the view is
     * returned and shown before any data arrives; the text watchers stay idle until callBack sets
     * dataLoaded.
     */
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dqdezxsb_new, null);
        setTitle("定期定额户自行申报");
        initViews(view);
        initData();
        loadCsXtcs();    // 加载系统参数
        return view;
    }

    /**
     * 初始化视图：绑定控件，设置监听器
     */
    private void initViews(View view) {
        // 初始化帮助按钮（使用父类Activity的mMy字段）
        initHelpButton();
        // The progress dialog opens before any request is sent; later callbacks such as the
        // loadSskcs reply, the nsqx failure path and the unfiled-period branch of callBack dismiss
        // it.
        AnimDialogHelper.alertProgressMessage(mActivity);
        gsjsButton = view.findViewById(R.id.btn_gsjs);
        skssqqView = view.findViewById(R.id.tv_skqq);
        skssqzView = view.findViewById(R.id.tv_skqz);
        sbrqView = view.findViewById(R.id.tv_sbrq);
        hdsrView = view.findViewById(R.id.tv_hdsr);
        hdseView = view.findViewById(R.id.tv_hdse);
        sbsrView = view.findViewById(R.id.et_sbsr);
        sbseView = view.findViewById(R.id.tv_sbse);            //申报税额
        xybButton = view.findViewById(R.id.btn_xyb);           //下一步
        hdseListView = view.findViewById(R.id.mlv_hdse);       // 核定税额列表
        sbseListView = view.findViewById(R.id.mlv_sbse);       // 申报税额列表
        yzzsxgmnsrView = view.findViewById(R.id.tv_sfsyzzsxgmnsrjzzc);
        hdseListContainer = view.findViewById(R.id.ll_hdse_lbzs);       //核定税额点击展开
        sbsrListContainer = view.findViewById(R.id.ll_sbsr_lbzs);      //申报税额点击展开
        skssqqView.setOnClickListener(this);
        xybButton.setOnClickListener(this);
        hdseListContainer.setOnClickListener(this);
        sbsrListContainer.setOnClickListener(this);
        fjsSbsrEdit = view.findViewById(R.id.et_fjs_sbsr);
        // Recalculates only when checkSbsr finds the entered income above minSr. jsbzFlag1 comes
        // from the jsbz1 field of the 10106 row in the last sbxx reply: '1' computes locally in
        // recalcJsyj, any other value sends the income to the server through queryJsyj, and the
        // result is applied in the getJsyj branch of callBack.
        gsjsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 校验申报收入是否大于核定收入
                if (checkSbsr()) {
                    if (jsbzFlag1.equals("1")) {
                        recalcJsyj();
                    } else {
                        String test = "" + sbsrView.getText();
                        test = parseOrZero(test);
                        queryJsyj(test);
                    }
                }
            }
        });
        //附加税申报收入文本框监听
        fjsSbsrEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Recomputes the payables when the surcharge income changes, but only once callBack
            // has set dataLoaded, so the field values callBack writes while loading do not trigger
            // it. For each taxItems entry it finds the sbxxRows row with the same zsxmDm and
            // rewrites ynse, ybtse and jsyj in the row and ybtse in the item; 10106 entries are
            // only added to the total. ybtseSum is rebuilt from zero and shown at the end.
            @Override
            public void afterTextChanged(Editable s) {
                if (dataLoaded) {
                    String s1 = "" + s;
                    ybtseSum = 0.0;
                    // Blank or non-numeric text counts as 0 through parseOrZero, so clearing the
                    // field does not throw.
                    Double value = Double.parseDouble(parseOrZero(s1));
                    for (Map<String, Object> item : taxItems) {
                        for (int i = 0; i < sbxxRows.size(); i++) {
                            if (("" + item.get("zsxmDm")).equals("" + sbxxRows.get(i).get("zsxmDm"))) {
                                // 小于核定计税依据时使用核定税额
                                if (value < jsyjThreshold) {
                                    // Below jsyjThreshold a row keeps its quota tax hdse as both
                                    // ynse and ybtse and only records the typed value as jsyj.
                                    // Example: threshold 20000 and input 15000 give ybtse equal to
                                    // hdse.
                                    if (("" + item.get("zsxmDm")).equals("10106")) {
                                        ybtseSum = NumberUtils.add2(ybtseSum, "" + item.get("ybtse"));
                                    } else {
                                        sbxxRows.get(i).put("ynse", sbxxRows.get(i).get("hdse"));
                                        sbxxRows.get(i).put("ybtse", sbxxRows.get(i).get("hdse"));
                                        sbxxRows.get(i).put("jsyj", value);
                                        String zsxmDm = "" + item.get("zsxmDm");
                                        // For these three items the declared income in sbsrView
                                        // decides, not the surcharge value being typed: at or
                                        // below 300000 both the item and the row payable become
                                        // '0.00', otherwise the item takes hdse.
                                        if (zsxmDm.equals("30203") || zsxmDm.equals("30216") || zsxmDm.equals("30221")) {
                                            if (Double.valueOf(parseOrZero("" + sbsrView.getText())) <= 300000) {
                                                item.put("ybtse", "0.00");
                                                sbxxRows.get(i).put("ybtse", "0.00");
                                            } else {
                                                item.put("ybtse", sbxxRows.get(i).get("hdse"));
                                            }
                                        } else {
                                            item.put("ybtse", sbxxRows.get(i).get("hdse"));
                                        }
                                        ybtseSum = NumberUtils.add2(ybtseSum, "" + item.get("ybtse"));
                                    }
                                } else {
                                    if (("" + item.get("zsxmDm")).equals("10106")) {
                                        ybtseSum = NumberUtils.add2(ybtseSum, "" + item.get("ybtse"));
                                    } else {
                                        //除“个人所得税”以外
                                        if (("" + item.get("zsxmDm")).equals("30203") || ("" + item.get("zsxmDm")).equals("10109") || ("" + item.get("zsxmDm")).equals("30216")) {
                                            sbxxRows.get(i).put("ynse", NumberUtils.multiply2(value, sbxxRows.get(i).get("sl1")));
                                            sbxxRows.get(i).put("ybtse", NumberUtils.multiply2(NumberUtils.multiply2(value, sbxxRows.get(i).get("sl1")), yblRate));
                                            sbxxRows.get(i).put("jsyj", value);
                                            String zsxmDm = "" + item.get("zsxmDm");
                                            if (zsxmDm.equals("30203") || zsxmDm.equals("30216") || zsxmDm.equals("30221")) {
                                                if (Double.valueOf(parseOrZero("" + sbsrView.getText())) <= 300000) {
                                                    item.put("ybtse", "0.00");
                                                    sbxxRows.get(i).put("ybtse", "0.00");
                                                } else {
                                                    item.put("ybtse", NumberUtils.multiply2(NumberUtils.multiply2(value, sbxxRows.get(i).get("sl1")), yblRate));
                                                }
                                            } else {
                                                item.put("ybtse", NumberUtils.multiply2(NumberUtils.multiply2(value, sbxxRows.get(i).get("sl1")), yblRate));
                                            }
                                            ybtseSum = NumberUtils.add2(ybtseSum, "" + item.get("ybtse"));
                                        } else {
                                            // Other items except 30221 pay the full value times
                                            // sl1 without the yblRate factor; a 30221 item is not
                                            // recomputed here, and its stored ybtse is still added
                                            // to the total.
                                            if (!("" + item.get("zsxmDm")).equals("30221")) {
                                                sbxxRows.get(i).put("ynse", NumberUtils.multiply2(value, sbxxRows.get(i).get("sl1")));
                                                sbxxRows.get(i).put("ybtse", NumberUtils.multiply2(value, sbxxRows.get(i).get("sl1")));
                                                sbxxRows.get(i).put("jsyj", value);
                                                String zsxmDm = "" + item.get("zsxmDm");
                                                if (zsxmDm.equals("30203") || zsxmDm.equals("30216") || zsxmDm.equals("30221")) {
                                                    if (Double.valueOf(parseOrZero("" + sbsrView.getText())) <= 300000) {
                                                        item.put("ybtse", "0.00");
                                                        sbxxRows.get(i).put("ybtse", "0.00");
                                                    } else {
                                                        item.put("ybtse", NumberUtils.multiply2(value, sbxxRows.get(i).get("sl1")));
                                                    }
                                                } else {
                                                    item.put("ybtse", NumberUtils.multiply2(value, sbxxRows.get(i).get("sl1")));
                                                }
                                            }
                                            ybtseSum = NumberUtils.add2(ybtseSum, "" + item.get("ybtse"));
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Only the payable list adapter is notified; the item maps it shows are the
                    // same objects that were just updated.
                    sbseView.setText("" + NumberUtils.formatTwoDecimals(ybtseSum));
                    sbseAdapter.notifyDataSetChanged();
                }
            }
        });
        //申报收入文本框监听
        sbsrView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Recomputes the payables when the declared income changes, again only after
            // dataLoaded. It first clears jsyjValid, so while the income stays above minSr the
            // next-step button demands a fresh tax calculation from the tax button. For each
            // matching row, 10106 falls back to its quota tax, the 300000 rule zeroes 30203, 30216
            // and 30221, and above 300000 the items are recomputed from their sl1 rate.
            @Override
            public void afterTextChanged(Editable s) {
                if (dataLoaded) {
                    jsyjValid = false;
                    String s1 = "" + s;
                    Double value1 = Double.parseDouble(parseOrZero(s1));
                    ybtseSum = 0.0;
                    for (Map<String, Object> item : taxItems) {
                        for (int i = 0; i < sbxxRows.size(); i++) {
                            if (("" + item.get("zsxmDm")).equals("" + sbxxRows.get(i).get("zsxmDm"))) {
                                // The 10106 row is reset to its quota tax here; its income-based
                                // amount comes only from recalcJsyj or the server calculation,
                                // which is why jsyjValid was cleared.
                                if (("" + item.get("zsxmDm")).equals("10106")) {
                                    sbxxRows.get(i).put("ynse", ("" + sbxxRows.get(i).get("hdse")));
                                    sbxxRows.get(i).put("ybtse", ("" + sbxxRows.get(i).get("hdse")));
                                    sbxxRows.get(i).put("jsyj", value1);
                                    item.put("ybtse", ("" + sbxxRows.get(i).get("hdse")));
                                    ybtseSum = NumberUtils.add2(ybtseSum, "" + sbxxRows.get(i).get("hdse"));
                                } else {
                                    //除“个人所得税”以外
                                    String zsxmDm = "" + item.get("zsxmDm");
                                    //申报收入小于等于30万时这些项目应补税额为0
                                    if (value1 <= 300000) {
                                        // At or below 300000 only these three items change; every
                                        // other item keeps its current ybtse, which is still
                                        // summed below.
                                        if (("" + item.get("zsxmDm")).equals("30203") || zsxmDm.equals("30216") || zsxmDm.equals("30221")) {
                                            item.put("ybtse", "0.00");
                                            sbxxRows.get(i).put("ybtse", "0.00");
                                        }
                                    } else {
                                        // Above 300000 most items use the surcharge income from
                                        // fjsSbsrEdit as their base: 10109, 30203 and 30216 pay
                                        // base times sl1 times yblRate, and any other item pays
                                        // base times sl1. Only 30221 uses the declared income:
                                        // 400000 with sl1 0.01 gives ynse and ybtse of 4000, and
                                        // its jsyj is left unchanged.
                                        String value = parseOrZero("" + fjsSbsrEdit.getText());
                                        if (zsxmDm.equals("30203") || zsxmDm.equals("30216") || zsxmDm.equals("10109")) {
                                            sbxxRows.get(i).put("ynse", NumberUtils.multiply2(value, sbxxRows.get(i).get("sl1")));
                                            sbxxRows.get(i).put("ybtse", NumberUtils.multiply2(NumberUtils.multiply2(value, sbxxRows.get(i).get("sl1")), yblRate));
                                            item.put("ybtse", NumberUtils.multiply2(NumberUtils.multiply2(value, sbxxRows.get(i).get("sl1")), yblRate));
                                            sbxxRows.get(i).put("jsyj", value);
                                        } else if (zsxmDm.equals("30221")) {
                                            Double ynse = NumberUtils.multiply2(value1, sbxxRows.get(i).get("sl1"));
                                            sbxxRows.get(i).put("ynse", ynse);
                                            sbxxRows.get(i).put("ybtse", ynse);
                                            item.put("ybtse", ynse);
                                        } else {
                                            sbxxRows.get(i).put("ynse", NumberUtils.multiply2(value, sbxxRows.get(i).get("sl1")));
                                            sbxxRows.get(i).put("ybtse", NumberUtils.multiply2(value, sbxxRows.get(i).get("sl1")));
                                            sbxxRows.get(i).put("jsyj", value);
                                            item.put("ybtse", NumberUtils.multiply2(value, sbxxRows.get(i).get("sl1")));
                                        }
                                    }
                                    ybtseSum = NumberUtils.add2(ybtseSum, "" + item.get("ybtse"));
                                }
                            }
                        }
                        // The total label and the adapter refresh run once per taxItems entry, so
                        // the label holds the running sum until the last item is processed.
                        sbseView.setText("" + NumberUtils.formatTwoDecimals(ybtseSum));
                        sbseAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * 初始化数据：设置适配器和申报日期
     */
    private void initData() {
        // The code lists load asynchronously; nothing later in this method waits for them.
        loadDmTables();
        // One list instance is handed to both adapters, so it must be cleared and refilled in
        // place; assigning a new list to taxItems would leave the adapters showing the old one.
        taxItems = new ArrayList<>();
        hdsrAdapter = new DqdezxsbNewFragmentHdsrAdapter(getActivity(), taxItems, 0);   //0核定 1申报
        sbseAdapter = new DqdezxsbNewFragmentAdapter(getActivity(), taxItems, 1);   //0核定 1申报
        hdseListView.setAdapter(hdsrAdapter);  //核定税额
        sbseListView.setAdapter(sbseAdapter);  //申报税额

        currentDate = DateUtils.getToday();
        sbrqView.setText(currentDate);

        // The first period uses offset 0 on a date derived from today; the nsqx reply later
        // replaces both dates according to the taxpayer's filing interval, before the filing rows
        // are queried.
        quarterOffset = 0;
        // initJmxzData reads skssqqView only in its last nested callback, so it uses whichever
        // period start is on screen when all of its dictionary replies have arrived.
        initJmxzData();
        String[] quarter = DateUtils.getPreviousPeriodRange
                (DateUtils.addDate(DateUtils.getToday(), 2, 0), quarterOffset);
        skssqqView.setText(quarter[0]);
        skssqzView.setText(quarter[1]);
        //检验是否是小规模纳税人
        checkTaxpayerType();
    }

    /**
     * 查询认定信息
     */
    private void queryRdxx() {

        /**传参*/
        List<String> params = new ArrayList<>();
        // Names and values travel as two parallel lists matched by position, so a new parameter
        // must be added to both at the same index. The item code is fixed to 30203, the period
        // comes from the two date labels, and the reply returns to callBack as 'nsqx'.
        params.add("djxh");  // * 登记序号
        params.add("zsxmDm"); //征收项目代码
        params.add("zgswskfjDm");//主管税务所代码
        params.add("skssqq");
        params.add("skssqz");
        List<String> paramsValue = new ArrayList<>();
        // isZrr chooses which registration number is sent: the current user's when true, the
        // registration record's otherwise; querySbxx and queryZkfp make the same choice.
        if (GlobalVar.getInstance().isZrr() == true) {
            paramsValue.add(GlobalVar.getInstance().getCurrentUser().getDjxh());

        } else {
            paramsValue.add(GlobalVar.getInstance().getNsrdjxx().getDjxh());
        }
        paramsValue.add("30203");
        paramsValue.add(GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm());
        paramsValue.add(skssqqView.getText() + "");
        paramsValue.add(skssqzView.getText() + "");
        /**传参结束*/
        InternewPostGet.postXmlData(getActivity(), params, paramsValue, "D6666",
                "SWZJ.HXZG.RD.CXSFZRDXX", "nsqx", this, this);
    }

    /**
     * 查询申报信息
     */
    private void querySbxx() {

        // Builds one map, converts it to an XML fragment with XmlUtils and sends it under the
        // single node name 'nsrcx'; names and fragments are again parallel lists. The reply goes
        // to the 'sbxx' branch of callBack, which rebuilds every summary from scratch.
        Map<String, Object> map = new HashMap<>();
        if (GlobalVar.getInstance().isZrr() == true) {
            map.put("djxh", GlobalVar.getInstance().getCurrentUser().getDjxh());
        } else {
            map.put("djxh", GlobalVar.getInstance().getNsrdjxx().getDjxh());
        }
        map.put("skssqq", skssqqView.getText() + "");
        map.put("skssqz", skssqzView.getText() + "");
        map.put("yzpzzlDm", "");  // 凭证种类代码为空

        List<String> list = new ArrayList<>();
        list.add("nsrcx");
        List<String> list1 = new ArrayList<>();
        list1.add(XmlUtils.toXml(map));
        InternewPostGet.postXmlRequest(GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm(),
                getActivity(), list, list1, "D6666", "SWZJ.HXZG.SB.DQDEZXSBSQJKJHQQCSJ",
                "sbxx", this, this);
    }

    /**
     * 查询纳税人发票信息
     */
    private void queryZkfp() {
        // Requests the taxpayer's invoice details; the 'zkfp' branch of callBack sums the amounts
        // inside the period and then calls querySbxx, so the period labels must be final before
        // this runs.
        List<String> list = new ArrayList<>();
        list.add("djxh");
        List<String> list1 = new ArrayList<>();
        if (GlobalVar.getInstance().isZrr() == true) {//自然人登记序号
            list1.add(GlobalVar.getInstance().getCurrentUser().getDjxh());
        } else {
            list1.add(GlobalVar.getInstance().getNsrdjxx().getDjxh());
        }
        InternewPostGet.postXmlData(getActivity(), list, list1, "D6666",
                "SWZJ.HXZG.FP.CXNSRZKFPXX", "zkfp", this, this);
    }

    /**
     * 按钮点击事件分发
     */
    @Override
    public void onClick(View v) {
        // Dispatches by view id: the period-start label re-queries via the server time, the
        // next-step button validates and forwards the rows, and the two list headers toggle their
        // lists.
        int id = v.getId();
        if (id == R.id.tv_skqq) {
            // 获取服务器时间后再计算税款所属期
            dataLoaded = false;
            checkServerTime();

        } else if (id == R.id.btn_xyb) {
            // Forwarding needs at least one filing row. Without any reduction (hasJmse false), an
            // income at or below minSr goes straight on while a higher one needs jsyjValid; with a
            // reduction present the page moves on only when jsyjValid is true and otherwise does
            // nothing. Each forward packs sbxxRows, the period map and jzblList as Serializable
            // bundle entries for DqdezxsbNewPdfFragment.
            if (sbxxRows.size() > 0) {
                if (!hasJmse()) {
                    //判断申报收入是否大于核定收入
                    Double dzhdsr = Double.parseDouble(parseOrZero("" + sbsrView.getText()));
                    // 申报收入小于等于核定收入，不弹框提示
                    if (dzhdsr <= minSr) {
                        skrqMap.put("skssqq", skssqqView.getText());
                        skrqMap.put("skssqz", skssqzView.getText());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("sbxx", (Serializable) sbxxRows);
                        bundle.putSerializable("skrq", (Serializable) skrqMap);
                        bundle.putSerializable("jzbl", (Serializable) jzblList);
                        nextFragment(new DqdezxsbNewPdfFragment(), bundle); //跳转下一页面
                    } else {
                        if (jsyjValid) {
                            skrqMap.put("skssqq", skssqqView.getText());
                            skrqMap.put("skssqz", skssqzView.getText());
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("sbxx", (Serializable) sbxxRows);
                            bundle.putSerializable("skrq", (Serializable) skrqMap);
                            bundle.putSerializable("jzbl", (Serializable) jzblList);
                            nextFragment(new DqdezxsbNewPdfFragment(), bundle); //跳转下一页面
                        } else {
                            AnimDialogHelper.alertErrorMessage(getActivity(), "您的个税申报收入已变更，请重新计税", new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    AnimDialogHelper.dismiss();
                                }
                            });
                        }
                    }
                } else {
                    if (jsyjValid) {
                        skrqMap.put("skssqq", skssqqView.getText());
                        skrqMap.put("skssqz", skssqzView.getText());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("sbxx", (Serializable) sbxxRows);
                        bundle.putSerializable("skrq", (Serializable) skrqMap);
                        bundle.putSerializable("jzbl", (Serializable) jzblList);
                        nextFragment(new DqdezxsbNewPdfFragment(), bundle); //跳转下一页面
                    }
                }
            } else {
                AnimDialogHelper.alertErrorMessage(getActivity(), "暂无核定税额", new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        AnimDialogHelper.dismiss();
                    }
                });
            }
        } else if (id == R.id.ll_hdse_lbzs) {
            if (taxItems.size() > 0) {
                // The flag is true while the list is hidden, so this tap shows it and flips the
                // flag; the sbxx branch of callBack resets both flags to true as it hides both
                // lists, keeping each flag in step with its list.
                if (hdseListVisible) {
                    hdseListVisible = false;
                    hdseListView.setVisibility(View.VISIBLE);
                } else {
                    hdseListVisible = true;
                    hdseListView.setVisibility(View.GONE);
                }
            } else {
                AnimDialogHelper.alertErrorMessage(getActivity(), "暂无核定税额", new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        AnimDialogHelper.dismiss();
                    }
                });
            }
        } else if (id == R.id.ll_sbsr_lbzs) {
            if (taxItems.size() > 0) {
                // Same inverted toggle for the payable list, refused with a notice while taxItems
                // is empty.
                if (sbseListVisible) {
                    sbseListVisible = false;
                    sbseListView.setVisibility(View.VISIBLE);
                } else {
                    sbseListVisible = true;
                    sbseListView.setVisibility(View.GONE);
                }
            } else {
                AnimDialogHelper.alertErrorMessage(getActivity(), "暂无核定税额", new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        AnimDialogHelper.dismiss();
                    }
                });
            }
        }
    }

    /**
     * 获取服务器时间，年份大于2018时更新税款所属期并查询申报信息
     */
    private void checkServerTime() {
        // 同步服务器时间，传入 mActivity（父类Activity实例）
        DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {
            @Override
            public void onServerTime(String serverDateTime) {
                // 校验服务器返回的年份是否大于2018
                if (Integer.parseInt(serverDateTime.substring(0, 4)) > 2018) {
                    AnimDialogHelper.alertProgressMessage(mActivity);
                    setSkssq(serverDateTime);
                    querySbxx();
                } else {
                    AnimDialogHelper.alertErrorMessage(getActivity(), "暂只支持2019年以后申报，如您需申报请前往大厅或者申报", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            AnimDialogHelper.dismiss();
                        }
                    });
                }
            }
        });
    }

    private void setSkssq(String baseDate) {
        // Uses getQuarterRange with the current quarterOffset on the server-provided base date,
        // whereas startup and the nsqx reply use getPreviousPeriodRange on today; the result holds
        // the start date first and the end date second.
        String[] range = DateUtils.getQuarterRange(DateUtils.addDate(baseDate, 2, 0), quarterOffset);
        skssqqView.setText(range[0]);
        skssqzView.setText(range[1]);
    }


    /**
     * 根据请求标识处理各接口返回的数据
     */
    @Override
    public void callBack(Map<String, Object> result, String resultId) {

        // Each remote reply arrives here with the result id given when its request was sent.
        // Startup runs nsqx, then zkfp, then sbxx, and getJsyj answers queryJsyj.
        switch (resultId) {
            case "sbxx":
                // Both lists are collapsed and their toggle flags reset before parsing, so a
                // reload always starts with the lists hidden.
                hdseListVisible = true;
                sbseListVisible = true;
                hdseListView.setVisibility(View.GONE);
                sbseListView.setVisibility(View.GONE);
                sbxxRows.clear();
                try {
                    // sbxxRows is replaced by the parsed list rather than filled in place; no
                    // adapter holds it, so the reassignment does not disturb the views.
                    sbxxRows = JSONUtils.getListValue((Map<String, Object>) result.get("sbxxGrid"), "sbxxGridlb");
                    if (("" + result.get("sqwsbbzDm")).equalsIgnoreCase("Y")) { //标志为Y，上期未申报
                        // With an earlier period left unfiled, the progress dialog closes, a
                        // notice is shown and the next-step button is disabled; the early return
                        // skips the adapter refresh and leaves dataLoaded as it was.
                        AnimDialogHelper.dismiss();
                        BaseAlertDialog alertDialog = BaseAlertDialog.create(mActivity, "该纳税人存在上期未申报！");
                        alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.show();
                        xybButton.setEnabled(false);
                        return;
                    } else {
                        xybButton.setEnabled(true);
                        // Every summary list, row map and running total is reset so that rows from
                        // a previous period cannot leak into the new sums; taxItems is cleared in
                        // place because both adapters hold it.
                        taxItems.clear();   //清除原有申报款项，（申报税额）
                        rowMap10109.clear();
                        ggrsdsRowMap.clear();
                        rowMap30216.clear();
                        zzsRowMap.clear();
                        rowMap30203.clear();
                        rows30216.clear();
                        rows10109.clear();
                        rows30203.clear();
                        zzsRows.clear();
                        ggrsdsRows.clear();
                        hdseSum = 0.0;
                        ybtseSum = 0.0;
                        hdynsjyeSum = 0.0;
                        zzsHdynsjye = 0.0;
                        zzsYbtse = 0.0;
                        ggrsdsYbtse = 0.0;
                        ggrsdsHdynsjye = 0.0;
                        zsxm10109Ybtse = 0.0;
                        zsxm10109Hdynsjye = 0.0;
                        zsxm30203Ybtse = 0.0;
                        zsxm30203Hdynsjye = 0.0;
                        zsxm30216Ybtse = 0.0;
                        zsxm30216Hdynsjye = 0.0;
                        // 应补税额 = 应纳税额 - 减免税额 - 预缴税额
                        for (Map<String, Object> row : sbxxRows) {
                            // ybse is the row's payable ynse minus jmse minus yjse; e.g. ynse 300,
                            // jmse 0 and yjse 100 give 200. Rows 10109, 30203 and 30216 add
                            // yblRate of it to ybtseSum (200 times 0.5 is 100), while 10101, 10106
                            // and any other code add it whole.
                            Double ybse = NumberUtils.subtract2(
                                    NumberUtils.subtract2(
                                            row.get("ynse"),
                                            row.get("jmse")),
                                    row.get("yjse"));
                            if (("" + row.get("zsxmDm")).equals("10101")) {// 增值税
                                hdseSum = NumberUtils.add2("" + hdseSum, (row.get("hdse")));
                                ybtseSum = NumberUtils.add2("" + ybtseSum, ybse);
                                // Once hdynsjyeSum is positive, later rows no longer add to it, so
                                // it holds the quota base of the first row that made it positive
                                // rather than a sum over all rows.
                                if (!(hdynsjyeSum > 0)) {
                                    hdynsjyeSum = NumberUtils.add2("" + hdynsjyeSum, (row.get("hdynsjye")));
                                }

                                // The item-level payable here subtracts yjze rather than yjse, so
                                // it can differ from ybse. The shared zzsRowMap is refilled with
                                // the running totals, its hdynsjye holding the accumulated hdse,
                                // and zzsRows ends up holding just that one map.
                                Double zzsybse = NumberUtils.subtract2(
                                        NumberUtils.subtract2(
                                                row.get("ynse"),
                                                row.get("jmse")),
                                        row.get("yjze"));
                                zzsYbtse = NumberUtils.add2("" + zzsYbtse, zzsybse);
                                zzsHdynsjye = NumberUtils.add2("" + zzsHdynsjye, (row.get("hdse")));
                                zzsRowMap.clear();
                                zzsRowMap.put("zsxmDm", "10101");
                                zzsRowMap.put("hdynsjye", zzsHdynsjye);
                                zzsRowMap.put("ybtse", zzsYbtse);
                                zzsRows.clear();
                                if (zzsRows.size() > 0) {
                                    zzsRows.set(0, zzsRowMap);
                                } else {
                                    zzsRows.add(zzsRowMap);
                                }
                            } else {
                                if (("" + row.get("zsxmDm")).equals("10106")) {// 个人所得税
                                    // ggrsdsMap keeps the raw 10106 row because queryJsyj later
                                    // sends its zspmDm, jsbz1, yssdl, hdse and other fields; a
                                    // server calculation therefore depends on a 10106 row in the
                                    // last reply.
                                    ggrsdsMap.putAll(row);
                                    hdseSum = NumberUtils.add2("" + hdseSum, (row.get("hdse")));
                                    ybtseSum = NumberUtils.add2("" + ybtseSum, ybse);
                                    // jsbzFlag1, sl1Rate and zspmDm1 come from the 10106 row and
                                    // steer the tax button: the flag chooses local or server
                                    // calculation, and the rate feeds recalcJsyj.
                                    jsbzFlag1 = "" + row.get("jsbz1");

                                    sl1Rate = "" + row.get("sl1");   // 税率在这里赋值
                                    zspmDm1 = "" + row.get("zspmDm"); // 征收品目代码在这里赋值
                                    if (xtcsFlag.equals("Y")) {

                                    }
                                    if (!(hdynsjyeSum > 0)) {
                                        hdynsjyeSum = NumberUtils.add2("" + hdynsjyeSum, (row.get("hdynsjye")));
                                    }
                                    // The rate dictionary is fetched for this row's zspmDm; its
                                    // reply also dismisses the progress dialog.
                                    loadSskcs(row.get("zspmDm") + "");
                                    Double ggrsdsybse = NumberUtils.subtract2(
                                            NumberUtils.subtract2(
                                                    row.get("ynse"),
                                                    row.get("jmse")),
                                            row.get("yjze"));
                                    ggrsdsYbtse = NumberUtils.add2("" + ggrsdsYbtse, ggrsdsybse);
                                    ggrsdsHdynsjye = NumberUtils.add2("" + ggrsdsHdynsjye, (row.get("hdse")));
                                    ggrsdsRowMap.clear();
                                    ggrsdsRowMap.put("zsxmDm", "10106");
                                    ggrsdsRowMap.put("hdynsjye", ggrsdsHdynsjye);
                                    // 扣除720后应补税额为负数时显示为0
                                    Double ybtse10106 = NumberUtils.subtract2(ggrsdsYbtse, 720);
                                    if (ybtse10106 < 0) {
                                        ggrsdsYbtse = 0.0;
                                    } else {
                                        ggrsdsYbtse = ybtse10106;
                                    }
                                    row.put("ybtse", ggrsdsYbtse); //当前返回的数据更新

                                    ggrsdsRowMap.put("ybtse", ggrsdsYbtse);
                                    // Adding and then clearing leaves ggrsdsRows empty, so the
                                    // else branch below adds ggrsdsRowMap as its single entry.
                                    ggrsdsRows.add(ggrsdsRowMap);
                                    ggrsdsRows.clear();
                                    if (ggrsdsRows.size() > 0) {
                                        ggrsdsRows.set(0, ggrsdsRowMap);
                                    } else {
                                        ggrsdsRows.add(ggrsdsRowMap);
                                    }
                                    // The 10106 row also supplies the screen values: xssr becomes
                                    // the editable declared income, and yxssr becomes minSr, the
                                    // limit at or below which recalculation is skipped; a
                                    // non-numeric yxssr gives 0.00.
                                    String xssrStr = NumberUtils.formatTwoDecimals(row.get("xssr"));
                                    sbsrView.setText("" + xssrStr);
                                    String yxssrStr = parseOrZero("" + row.get("yxssr"));
                                    yxssrStr = NumberUtils.formatTwoDecimals((Object) yxssrStr);
                                    minSr = Double.parseDouble(yxssrStr);
                                    taxItems.addAll(ggrsdsRows);
                                } else if (("" + row.get("zsxmDm")).equals("10109")) {
                                    hdseSum = NumberUtils.add2("" + hdseSum, row.get("hdse"));
                                    // The 10109 row seeds the surcharge income field and
                                    // jsyjThreshold from its jsyj. Because dataLoaded is false
                                    // while this reply is processed, setting the field here does
                                    // not run its watcher.
                                    fjsSbsrEdit.setText("" + NumberUtils.formatTwoDecimals(row.get("jsyj")));
                                    String temp = NumberUtils.formatTwoDecimals(row.get("jsyj"));
                                    temp = parseOrZero(temp);
                                    jsyjThreshold = Double.parseDouble(temp);
                                    ybtseSum = NumberUtils.add2("" + ybtseSum, NumberUtils.multiply2(ybse, yblRate));
                                    if (!(hdynsjyeSum > 0)) {
                                        hdynsjyeSum = NumberUtils.add2("" + hdynsjyeSum, (row.get("hdynsjye")));
                                    }
                                    // For 10109, 30203 and 30216 the item payable is (ynse minus
                                    // jmse) times yblRate, with no prepayment deducted; e.g. ynse
                                    // 60 and jmse 0 give 30. Each item rebuilds a one-entry list
                                    // around its shared row map before appending it to taxItems.
                                    Double zsxm10109ybse = NumberUtils.multiply2(NumberUtils.subtract2(
                                            row.get("ynse"), row.get("jmse")), yblRate);
                                    zsxm10109Ybtse = NumberUtils.add2("" + zsxm10109Ybtse, zsxm10109ybse);
                                    zsxm10109Hdynsjye = NumberUtils.add2("" + zsxm10109Hdynsjye, (row.get("hdse")));
                                    rowMap10109.clear();
                                    rowMap10109.put("zsxmDm", "10109");
                                    rowMap10109.put("hdynsjye", zsxm10109Hdynsjye);
                                    rowMap10109.put("ybtse", zsxm10109Ybtse);
                                    rows10109.clear();
                                    if (rows10109.size() > 0) {
                                        rows10109.set(0, rowMap10109);
                                    } else {
                                        rows10109.add(rowMap10109);
                                    }
                                    taxItems.addAll(rows10109);
                                } else if (("" + row.get("zsxmDm")).equals("30203")) {
                                    hdseSum = NumberUtils.add2("" + hdseSum, row.get("hdse"));
                                    ybtseSum = NumberUtils.add2("" + ybtseSum, NumberUtils.multiply2(ybse, yblRate));
                                    if (!(hdynsjyeSum > 0)) {
                                        hdynsjyeSum = NumberUtils.add2("" + hdynsjyeSum, (row.get("hdynsjye")));
                                    }
                                    Double zsxm30203ybse = NumberUtils.multiply2(NumberUtils.subtract2(
                                            row.get("ynse"), row.get("jmse")), yblRate);
                                    zsxm30203Ybtse = NumberUtils.add2("" + zsxm30203Ybtse, zsxm30203ybse);
                                    zsxm30203Hdynsjye = NumberUtils.add2("" + zsxm30203Hdynsjye, (row.get("hdse")));
                                    rowMap30203.clear();
                                    rowMap30203.put("zsxmDm", "30203");
                                    rowMap30203.put("hdynsjye", zsxm30203Hdynsjye);
                                    rowMap30203.put("ybtse", zsxm30203Ybtse);
                                    rows30203.clear();
                                    if (rows30203.size() > 0) {
                                        rows30203.set(0, rowMap30203);
                                    } else {
                                        rows30203.add(rowMap30203);
                                    }
                                    taxItems.addAll(rows30203);
                                } else if (("" + row.get("zsxmDm")).equals("30216")) {
                                    hdseSum = NumberUtils.add2("" + hdseSum, row.get("hdse"));
                                    ybtseSum = NumberUtils.add2("" + ybtseSum, NumberUtils.multiply2(ybse, yblRate));
                                    if (!(hdynsjyeSum > 0)) {
                                        hdynsjyeSum = NumberUtils.add2("" + hdynsjyeSum, (row.get("hdynsjye")));
                                    }
                                    Double zsxm30216ybse = NumberUtils.multiply2(NumberUtils.subtract2(
                                            row.get("ynse"), row.get("jmse")), yblRate);
                                    zsxm30216Ybtse = NumberUtils.add2("" + zsxm30216Ybtse, zsxm30216ybse);
                                    zsxm30216Hdynsjye = NumberUtils.add2("" + zsxm30216Hdynsjye, (row.get("hdse")));
                                    rowMap30216.clear();
                                    rowMap30216.put("zsxmDm", "30216");
                                    rowMap30216.put("hdynsjye", zsxm30216Hdynsjye);
                                    rowMap30216.put("ybtse", zsxm30216Ybtse);
                                    rows30216.clear();
                                    if (rows30216.size() > 0) {
                                        rows30216.set(0, rowMap30216);
                                    } else {
                                        rows30216.add(rowMap30216);
                                    }
                                    taxItems.addAll(rows30216);
                                } else {// 其他征收项目
                                    // Any other code gets a new map whose hdynsjye and ybtse both
                                    // equal the row's hdse, so its shown payable starts at the
                                    // quota tax whatever ybse was.
                                    hdseSum = NumberUtils.add2("" + hdseSum, row.get("hdse"));
                                    ybtseSum = NumberUtils.add2("" + ybtseSum, ybse);
                                    Map<String, Object> otherRow = new HashMap<>();
                                    otherRow.put("zsxmDm", row.get("zsxmDm"));
                                    otherRow.put("hdynsjye", row.get("hdse"));
                                    otherRow.put("ybtse", row.get("hdse"));
                                    taxItems.add(otherRow);
                                }
                            }
                        }

                        // 增值税核定数据加上所属期内的开票金额
                        if (zzsRows.size() > 0) {
                            // With a 10101 row present, the invoice total kpjeSum from the zkfp
                            // reply raises the sums: hdynsjyeSum and ybtseSum grow by kpjeSum
                            // times 0.03, and hdseSum by the full kpjeSum. Example: kpjeSum 10000
                            // adds 300 to the first two and 10000 to the third.
                            hdynsjyeSum = NumberUtils.add2("" + hdynsjyeSum, NumberUtils.multiply2(kpjeSum, 0.03));
                            ybtseSum = NumberUtils.add2("" + ybtseSum, NumberUtils.multiply2(kpjeSum, 0.03));
                            hdseSum = NumberUtils.add2("" + hdseSum, kpjeSum);
                            // The 10101 item's hdynsjye grows by kpjeSum and that value is then
                            // copied into every filing row, while only the 10101 row has its ynse
                            // recomputed as that base times its sl1.
                            zzsRows.get(0).put("hdynsjye", NumberUtils.add2(zzsRows.get(0).get("hdynsjye"), kpjeSum));
                            for (Map<String, Object> row : sbxxRows) {
                                row.put("hdynsjye", zzsRows.get(0).get("hdynsjye"));
                                if (("" + row.get("zsxmDm")).equals("10101")) {// 增值税
                                    row.put("ynse", NumberUtils.multiply2(zzsRows.get(0).get("hdynsjye"), row.get("sl1")));
                                }
                            }
                            taxItems.addAll(zzsRows);
                        }


                        // These labels show the first-pass totals; the payable label is
                        // overwritten below once the 300000 rule has been applied to taxItems.
                        hdseView.setText("" + NumberUtils.formatTwoDecimals(hdseSum));
                        hdsrView.setText("" + NumberUtils.formatTwoDecimals(hdynsjyeSum));
                        sbseView.setText("" + NumberUtils.formatTwoDecimals(ybtseSum));
                        // 重新汇总应补税额
                        ybtseSum = 0.0;
                        // The final payable is the plain sum of the taxItems ybtse values,
                        // replacing the weighted first pass. With a declared income at or below
                        // 300000, 30203, 30216 and 30221 are zeroed in the item and in the first
                        // filing row with the same code; above it, 30221 is recomputed from that
                        // income times sl1, e.g. 500000 times 0.01 gives 5000.
                        for (Map<String, Object> taxItem : taxItems) {
                            String zsxmDm = "" + taxItem.get("zsxmDm");
                            if (zsxmDm.equals("30203") || zsxmDm.equals("30216") || zsxmDm.equals("30221")) {
                                if (Double.valueOf(parseOrZero("" + sbsrView.getText())) <= 300000) {
                                    taxItem.put("ybtse", "0.00");
                                    for (Map<String, Object> row : sbxxRows) {
                                        if (zsxmDm.equals("" + row.get("zsxmDm"))) {
                                            row.put("ybtse", "0.00");
                                            break;
                                        }
                                    }
                                } else {
                                    // 30221按申报收入计算
                                    if (zsxmDm.equals("30221")) {
                                        for (Map<String, Object> row : sbxxRows) {
                                            if (zsxmDm.equals("" + row.get("zsxmDm"))) {
                                                Double ynse = NumberUtils.multiply2(parseOrZero("" + sbsrView.getText()), row.get("sl1"));
                                                row.put("ynse", ynse);
                                                row.put("ybtse", ynse);
                                                taxItem.put("ybtse", ynse);
                                            }
                                        }
                                    }
                                }
                            }
                            ybtseSum = NumberUtils.add2(ybtseSum, taxItem.get("ybtse"));
                        }
                        sbseView.setText("" + NumberUtils.formatTwoDecimals(ybtseSum));
                    }
                } catch (Exception ex) {
                    // Any parsing or cast failure above resets the totals, labels and lists to
                    // zero and empty, so half-built sums are not shown; execution then continues
                    // to the adapter refresh and sets dataLoaded.
                    hdseSum = 0.0;
                    ybtseSum = 0.0;
                    hdynsjyeSum = 0.0;
                    sbsrView.setText("" + hdynsjyeSum);
                    hdseView.setText("" + hdseSum);
                    hdsrView.setText("" + hdynsjyeSum);
                    sbseView.setText("" + ybtseSum);
                    taxItems.clear();   //清除原有申报款项，（申报税额）
                    rowMap10109.clear();
                    ggrsdsRowMap.clear();
                    rowMap30216.clear();
                    zzsRowMap.clear();
                    rowMap30203.clear();
                    rows30216.clear();
                    rows10109.clear();
                    rows30203.clear();
                    zzsRows.clear();
                    ggrsdsRows.clear();
                    hdsrAdapter.notifyDataSetChanged();
                    sbseAdapter.notifyDataSetChanged();
                }
                hdsrAdapter.notifyDataSetChanged();
                sbseAdapter.notifyDataSetChanged();
                // The text watchers may recompute only from here on, once sbxxRows and taxItems
                // describe the same period.
                dataLoaded = true;
                break;
            case "nsqx":
                try {
                    // The first row's nsqxDm chooses quarterOffset for getPreviousPeriodRange:
                    // '06' gives 0, '08' gives 1, '10' gives 2 and any other value gives 3, and
                    // the new period is written to both labels. An empty grid keeps the current
                    // period. In every case, a parse failure included, queryZkfp continues the
                    // startup chain.
                    List<Map<String, Object>> factors = JSONUtils.getListValue((Map<String, Object>) result.get("sfzrdxxGrid"), "sfzrdxxGridlb");
                    if (factors.size() > 0) {
                        if ((factors.get(0).get("nsqxDm") + "").equals("06")) {
                            quarterOffset = 0;
                            String[] dateRange = DateUtils.getPreviousPeriodRange
                                    (DateUtils.addDate(DateUtils.getToday(), 2, 0), quarterOffset);
                            skssqqView.setText(dateRange[0]);  // 设置起始日期
                            skssqzView.setText(dateRange[1]);
                        } else if ((factors.get(0).get("nsqxDm") + "").equals("08")) {
                            quarterOffset = 1;
                            String[] dateRange = DateUtils.getPreviousPeriodRange
                                    (DateUtils.addDate(DateUtils.getToday(), 2, 0), quarterOffset);
                            skssqqView.setText(dateRange[0]);  // 设置起始日期
                            skssqzView.setText(dateRange[1]);
                        } else if ((factors.get(0).get("nsqxDm") + "").equals("10")) {
                            quarterOffset = 2;
                            String[] dateRange = DateUtils.getPreviousPeriodRange
                                    (DateUtils.addDate(DateUtils.getToday(), 2, 0), quarterOffset);
                            skssqqView.setText(dateRange[0]);  // 设置起始日期
                            skssqzView.setText(dateRange[1]);
                        } else {
                            quarterOffset = 3;
                            String[] dateRange = DateUtils.getPreviousPeriodRange
                                    (DateUtils.addDate(DateUtils.getToday(), 2, 0), quarterOffset);
                            skssqqView.setText(dateRange[0]);  // 设置起始日期
                            skssqzView.setText(dateRange[1]);
                        }
                    }
                    queryZkfp();   //查询发票信息
                } catch (Exception e) {
                    queryZkfp();   //查询发票信息
                    AnimDialogHelper.dismiss();
                }
                break;
            case "zkfp":   //发票信息
                try {
                    // Each invoice whose kpqsrq passes both isDateAfter checks against the period
                    // end and start adds its kpje to kpjeSum. A failure while reading the grid is
                    // ignored, and querySbxx runs in every case so that the page still loads its
                    // filing rows.
                    List<Map<String, Object>> factors = JSONUtils
                            .getListValue((Map<String, Object>) result.get("yjjcyqkMxVOList"), "yjjcyqkMxVOListlb");
                    for (Map<String, Object> factor : factors) {
                        if (DateUtils.isDateAfter(factor.get("kpqsrq") + "", skssqzView.getText() + "")
                                && DateUtils.isDateAfter(skssqqView.getText() + "", factor.get("kpqsrq") + "")) {
                            kpjeSum = NumberUtils.add2("" + kpjeSum, factor.get("kpje"));
                        }
                    }
                } catch (Exception e) {
                }
                querySbxx();
                break;
            case "hqyjxx": {
                // Shows the reduction-policy notice first, then scans the prepayment rows for
                // 10101 entries whose skssqq prefix matches both period labels.
                AnimDialogHelper.alertMessageWithTitle(getActivity(), "友情提示"
                        , "涉及《财政部 税务总局关于实施小微企业普惠性税收减免政策的通知》财税（2019）13号文件以外的减免，请到电子税务局网页版、客户端进行申报"
                        , new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                AnimDialogHelper.dismiss();
                            }
                        });
                List<Map<String, Object>> yjxxList = JSONUtils.getListValue((Map<String, Object>) result.get("nsryjxxGrid"), "nsryjxxGridlb");
                for (Map<String, Object> map : yjxxList) {
                    if (map.get("zsxmDm").equals("10101") && (("" + map.get("skssqq")).substring(0, 10).equals("" + skssqqView.getText().toString()))
                            && (("" + map.get("skssqq")).substring(0, 10).equals("" + skssqzView.getText().toString()))) { // 找到增值税数据
                        // Items are compared only with the first filing row. For 10109, 30203 or
                        // 30216 with no positive yjze, an extra payable of yjyehj times 0.03 times
                        // sl1 is added to that row's ynse and ybtse and to ybtseSum; e.g. yjyehj
                        // 10000 and sl1 0.07 give 21. For 10106 the row's yjse is taken from the
                        // item's yjyehj and ggrsdsYbtse grows by ynse minus jmse minus yjse.
                        for (Map<String, Object> item : taxItems) {
                            if (sbxxRows.size() > 0) {
                                if (("" + item.get("zsxmDm")).equals("" + sbxxRows.get(0).get("zsxmDm"))) {
                                    if (("" + item.get("zsxmDm")).equals("10109") || ("" + item.get("zsxmDm")).equals("30203") || ("" + item.get("zsxmDm")).equals("30216")) {
                                        if (!((Double.parseDouble("" + sbxxRows.get(0).get("yjze"))) > 0)) {
                                            Double ybtse = NumberUtils.multiply2(NumberUtils.multiply2("" + map.get("yjyehj"), 0.03), sbxxRows.get(0).get("sl1"));
                                            sbxxRows.get(0).put("ynse", NumberUtils.add2(ybtse, sbxxRows.get(0).get("ynse")));
                                            sbxxRows.get(0).put("ybtse", NumberUtils.add2(ybtse, sbxxRows.get(0).get("ybtse")));
                                            item.put("ybtse", NumberUtils.add2(ybtse, sbxxRows.get(0).get("ybtse")));
                                            ybtseSum = NumberUtils.add2(ybtseSum, ybtse + "");
                                        }
                                    }
                                    if (("" + item.get("zsxmDm")).equals("" + sbxxRows.get(0).get("zsxmDm"))) {
                                        if (("" + item.get("zsxmDm")).equals("10106") && !((Double.parseDouble("" + sbxxRows.get(0).get("yjze"))) > 0)) {
                                            sbxxRows.get(0).put("yjse", item.get("yjyehj"));
                                            Double ybtse10106 = NumberUtils.subtract2(
                                                    NumberUtils.subtract2(
                                                            sbxxRows.get(0).get("ynse"),
                                                            sbxxRows.get(0).get("jmse")),
                                                    sbxxRows.get(0).get("yjse"));
                                            ggrsdsYbtse = NumberUtils.add2(ggrsdsYbtse + "", (Double) ybtse10106);
                                            ggrsdsRowMap.put("ybtse", ggrsdsYbtse);
                                        }
                                    }
                                }
                            }
                        }
                        sbseView.setText("" + NumberUtils.formatTwoDecimals(ybtseSum));
                        sbseAdapter.notifyDataSetChanged();
                    }
                }
                break;
            }
            case "getJsyj": {
                // Applies the server result from queryJsyj to the 10106 row: ynse becomes bqynse,
                // jsyj is taken from the reply, and ybtse is bqynse minus 720 with a floor of 0,
                // so 1500 gives 780 and 600 gives 0. Other items keep their payables. Setting
                // jsyjValid afterwards lets the next-step button forward the recomputed rows.
                Map<String, Object> dmap = (Map<String, Object>) result.get("sbGrsdsJsResVO");
                ybtseSum = 0.0;
                for (Map<String, Object> item : taxItems) {
                    for (int i = 0; i < sbxxRows.size(); i++) {
                        if (("" + item.get("zsxmDm")).equals("" + sbxxRows.get(i).get("zsxmDm"))) {
                            if (("" + item.get("zsxmDm")).equals("10106")) {
                                Double ybtse2 = 0.0;
                                Double ynse1 = NumberUtils.subtract2((Object) (dmap.get("bqynse") + ""), (Object) Integer.valueOf(720));
                                if (ynse1 > 0) {
                                    ybtse2 = ynse1;
                                }
                                sbxxRows.get(i).put("ynse", dmap.get("bqynse") + "");
                                sbxxRows.get(i).put("ybtse", ybtse2);
                                sbxxRows.get(i).put("jsyj", dmap.get("jsyj") + "");
                                item.put("ybtse", ybtse2);
                                ybtseSum = NumberUtils.add2(ybtseSum, dmap.get("bqynse") + "");
                            } else {
                                ybtseSum = NumberUtils.add2(ybtseSum, item.get("ybtse") + "");
                            }
                        }
                    }
                }
                sbseView.setText("" + NumberUtils.formatTwoDecimals(ybtseSum));
                sbseAdapter.notifyDataSetChanged();
                jsyjValid = true;
                break;
            }
            case "gsjs": {
                // Reads the rate bean from the reply. For the 10106 row the payable is the
                // declared income times a rate: the bean's sl1 when its zspmDm equals zspmDm1 from
                // the last sbxx reply, the stored sl1Rate otherwise; e.g. income 100000 at 0.01
                // gives 1000. Other items are summed unchanged.
                Map<String, Object> bean = (Map<String, Object>) (((Map<String, Object>) result.get("DZSWJXXFW00702Grid")).get("DZSWJXXFW00702Bean"));
                ybtseSum = 0.0;
                for (Map<String, Object> item : taxItems) {
                    for (int i = 0; i < sbxxRows.size(); i++) {
                        if (("" + item.get("zsxmDm")).equals("" + sbxxRows.get(i).get("zsxmDm"))) {
                            if (("" + item.get("zsxmDm")).equals("10106")) {
                                if (("" + bean.get("zspmDm")).equals(zspmDm1)) {
                                    sbxxRows.get(i).put("ynse", "" + NumberUtils.multiply2(sbsrView.getText() + "", bean.get("sl1") + ""));
                                    sbxxRows.get(i).put("ybtse", "" + NumberUtils.multiply2(sbsrView.getText() + "", bean.get("sl1") + ""));
                                    sbxxRows.get(i).put("jsyj", "" + sbsrView.getText());
                                    item.put("ybtse", "" + NumberUtils.multiply2(sbsrView.getText() + "", bean.get("sl1") + ""));
                                    ybtseSum = NumberUtils.add2(ybtseSum, NumberUtils.multiply2(sbsrView.getText() + "", bean.get("sl1")));
                                } else {
                                    sbxxRows.get(i).put("ynse", "" + NumberUtils.multiply2(sbsrView.getText() + "", sl1Rate));
                                    sbxxRows.get(i).put("ybtse", "" + NumberUtils.multiply2(sbsrView.getText() + "", sl1Rate));
                                    sbxxRows.get(i).put("jsyj", "" + sbsrView.getText());
                                    item.put("ybtse", "" + NumberUtils.multiply2(sbsrView.getText() + "", sl1Rate));
                                    ybtseSum = NumberUtils.add2(ybtseSum, NumberUtils.multiply2(sbsrView.getText() + "", sl1Rate));
                                }
                            } else {
                                ybtseSum = NumberUtils.add2(ybtseSum, "" + item.get("ybtse"));
                            }
                        }
                    }
                }
                sbseView.setText("" + NumberUtils.formatTwoDecimals(ybtseSum));
                sbseAdapter.notifyDataSetChanged();
                jsyjValid = true;
                break;
            }
            default:
                break;
        }
    }

    /**
     * Requests sent with this fragment as their error callback report failures here: all summaries
     * and totals are cleared and zero is shown before the server message appears, so sums from an
     * earlier period are not left on screen. dataLoaded is left as it was.
     */
    @Override
    public void callBackError(String exceptionType, String message) {
        taxItems.clear();   //清除原有申报款项，（申报税额）
        rowMap10109.clear();
        ggrsdsRowMap.clear();
        rowMap30216.clear();
        zzsRowMap.clear();
        rowMap30203.clear();
        rows30216.clear();
        rows10109.clear();
        rows30203.clear();
        zzsRows.clear();
        ggrsdsRows.clear();
        hdsrAdapter.notifyDataSetChanged();
        sbseAdapter.notifyDataSetChanged();
        hdseSum = 0.0;
        ybtseSum = 0.0;
        hdynsjyeSum = 0.0;
        sbsrView.setText("" + hdynsjyeSum);
        hdseView.setText("" + hdseSum);
        hdsrView.setText("" + hdynsjyeSum);
        sbseView.setText("" + ybtseSum);
        AnimDialogHelper.alertErrorMessage(getActivity(), "" + message, new AnimAlertDialog.OnAnimDialogClickListener() {
            @Override
            public void onClick(AnimAlertDialog dialog) {
                AnimDialogHelper.dismiss();
            }
        });
    }

    /**
     * 查询代码表信息
     */
    public void loadDmTables() {
        // Requests two code dictionaries in one raw JSON query and appends each returned data list
        // to the static DM_GY_ZSXM or DM_GY_ZSPM; any dname other than DM_GY_ZSXM goes into
        // DM_GY_ZSPM.
        DMUtils.queryDictRaw(getActivity(), "{\"value\":[ {\"dname\":\"dm_gy_zsxm\"}, " +
                "{\"dname\":\"dm_gy_zspm\"}]}", new DMUtils.InitData() {
            @Override
            public void onResult(Object result) {
                Map<String, Object> resultMap = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) result));
                List<Map<String, Object>> dicts = (ArrayList<Map<String, Object>>) resultMap.get("value");
                for (Map<String, Object> dict : dicts) {
                    String dname = dict.get("dname").toString();
                    List<Map<String, Object>> data = (ArrayList<Map<String, Object>>) dict.get("data");
                    if (dname.equalsIgnoreCase("DM_GY_ZSXM")) {
                        DM_GY_ZSXM.addAll(data);
                    } else {
                        DM_GY_ZSPM.addAll(data);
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
     * 初始化优惠办法和减征比例相关数据
     */
    private void initJmxzData() {
        // 1. 首先加载税务机关代码
        JmxzBlGyUtils.getInstance().loadSwjgCodes(mActivity);

        // 2. 然后查询被减免税种的优惠办法和减征比例来源表
        String[] dmNames = new String[]{"CS_GY_SSJMXZJMFDEDSLGX", "cs_sb_phjmpzb"};

        // Three dependent dictionary lookups run in sequence, each started from the previous
        // callback: the reduction and ratio tables, then the CS_YH_SWSXJMXZDZB rows for every
        // SSJMXZ_DM in cs_sb_phjmpzb, then the translation of those codes into SSJMXZ_MC inside
        // phjmpzbList. Each result is cached in the JmxzBlGyUtils singleton before addJmxzEntry
        // asks it for each item.
        DMUtils.queryDictsByNames(mActivity, dmNames, new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object result) {
                Map<String, Object> resultMap = (Map<String, Object>) result;

                // 缓存数据到工具类
                JmxzBlGyUtils.getInstance().setJmfdList((List<Map<String, Object>>) resultMap.get("CS_GY_SSJMXZJMFDEDSLGX"));
                JmxzBlGyUtils.getInstance().setSwjgList((List<Map<String, Object>>) resultMap.get("cs_sb_phjmpzb"));

                // 保存到Fragment的变量中
                phjmpzbList = (List<Map<String, Object>>) resultMap.get("cs_sb_phjmpzb");
                ssjmxzList = (List<Map<String, Object>>) resultMap.get("CS_GY_SSJMXZJMFDEDSLGX");

                // Each SSJMXZ_DM is converted by string concatenation, so an absent value enters
                // the lookup list as the text 'null'.
                List<String> ssjmxzDmList = new ArrayList<>();
                for (Map<String, Object> phjmpzbEntry : phjmpzbList) {
                    ssjmxzDmList.add(phjmpzbEntry.get("SSJMXZ_DM") + "");
                }

                // 3. 查询对应的税务事项减免性质
                DMUtils.queryDictListWithParams(mActivity, "CS_YH_SWSXJMXZDZB", "ssjmxz_dm",
                        ssjmxzDmList, new CallbackWithObjectHandler() {
                            @Override
                            public void onCallback(Object ssjmxzList) {
                                JmxzBlGyUtils.getInstance().setSsjmxzList((List<Map<String, Object>>) ssjmxzList);
                                // 翻译代码值
                                String[] fieldValues = {"DM_GY_SSJMXZ"};
                                String[] columnNames = {"SSJMXZ_DM"};
                                String[] codeColumnNames = {"SSJMXZ_DM"};
                                String[] translatedColumnNames = {"SSJMXZ_MC"};

                                DMUtils.translateDictFields(mActivity, fieldValues, columnNames, codeColumnNames,
                                        translatedColumnNames, phjmpzbList, new DMUtils.OnDmFinishListener() {
                                            @Override
                                            public void onFinish(Map<String, Object> response) {
                                                // Ratio entries for 10109, 30203 and 30216 are built
                                                // only after the translation succeeds; a failed
                                                // translation leaves jzblList without them and shows
                                                // nothing to the user.
                                                addJmxzEntry("10109");
                                                addJmxzEntry("30203");
                                                addJmxzEntry("30216");
                                            }

                                            @Override
                                            public void onFail(RemoteServiceInvokeError remoteServiceInvokeError, String resultId) {
                                            }
                                        });
                            }
                        });
            }
        });
    }

    /**
     * 为指定征收项目添加减征比例
     */
    private void addJmxzEntry(String zsxmDm) {
        // Asks JmxzBlGyUtils for the item's reduction record, passing the period start label and
        // the tax authority code from the registration record, and keeps it only when it carries a
        // phjzbl value. A kept record is reshaped into a map with zsxm, ssjmxzDm, caption, swsxDm
        // and jzbl_bfb and appended to jzblList, which the next-step button forwards.
        Map<String, Object> swsxRow = JmxzBlGyUtils.getInstance().buildZsxmSwsxMap(mActivity,
                zsxmDm, skssqqView.getText().toString(), skssqqView.getText().toString(),
                GlobalVar.getInstance().getNsrdjxx().getZgswjDm());

        if (swsxRow.get("phjzbl") != null) {
            Map<String, Object> swsxMap = new HashMap<>();
            swsxMap.put("zsxm", zsxmDm);
            swsxMap.put("ssjmxzDm", swsxRow.get("ssjmxzDm") + "");
            swsxMap.put("caption", swsxRow.get("caption") + "");
            swsxMap.put("swsxDm", swsxRow.get("swsxDm") + "");
            swsxMap.put("jzbl_bfb", swsxRow.get("phjzbl"));
            jzblList.add(swsxMap);
        }
    }

    // 检测纳税人资格类型
    private void checkTaxpayerType() {

        // Sends the registration number as an XML snippet under key 's' with the transaction id
        // under 'tranId'. When the reply has nsrzgxxGrid, each row with nsrzglxDm '201' or '202'
        // shows a notice that closes the activity on dismissal, and each other row calls
        // queryRdxx; without that grid the decision passes to checkSmallScale. A request error
        // also closes the activity once its notice is dismissed.
        Map<String, Object> map = new HashMap<>();
        map.put("s", "<djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</djxh>");
        map.put("tranId", "SWZJ.HXZG.RD.CXNSRRDZGBYDJXHSSQ");
        RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                Map<String, Object> resultMap = (Map<String, Object>) result;
                if (null != resultMap.get("nsrzgxxGrid")) {
                    Map<String, Object> nsrzgxxGrid = (Map<String, Object>) resultMap.get("nsrzgxxGrid");
                    List<Map<String, Object>> nsrzgxxGridlbList = JSONUtils.getListValue(nsrzgxxGrid, "nsrzgxxGridlb");
                    for (Map<String, Object> nsrzgxx : nsrzgxxGridlbList) {
                        Object nsrzglxDm = nsrzgxx.get("nsrzglxDm");
                        // 不是小规模纳税人
                        if (nsrzglxDm.equals("201") || nsrzglxDm.equals("202")) {
                            AnimDialogHelper.alertErrorMessage(getActivity(), "您不是小规模纳税人", new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    AnimDialogHelper.dismiss();
                                    getActivity().finish();
                                }
                            });
                        } else {    //小规模
                            queryRdxx();   //认定信息
                        }
                    }
                } else {
                    checkSmallScale();
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String resultId) {
                super.handleError(error, resultId);
                AnimDialogHelper.alertErrorMessage(getActivity(), "请检查网络", new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        AnimDialogHelper.dismiss();
                        getActivity().finish();
                    }
                });
            }
        });
    }

    private void checkSmallScale() {
        Map<String, Object> map = new HashMap<>();
        // Adds the period labels to the XML snippet. The flag asyslzsxgmnsrbz defaults to 'Y' when
        // absent; only 'N', in any letter case, continues to queryRdxx, and every other value
        // shows the notice and finishes the activity.
        map.put("s", "<djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</djxh>" +
                "<ssqq>" + skssqqView.getText().toString() + "</ssqq>" +
                "<ssqz>" + skssqzView.getText().toString() + "</ssqz>");
        map.put("tranId", "SWZJ.HXZG.RD.CHECKASYSLZSXGMNSRBYDJXHANDSSQ");
        RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                Map<String, Object> resultMap = (Map<String, Object>) result;
                String xgm = "Y";
                if (null != resultMap.get("asyslzsxgmnsrbz")) {
                    xgm = (String) resultMap.get("asyslzsxgmnsrbz");
                }
                if (xgm.equalsIgnoreCase("N")) {
                    queryRdxx();   //认定信息
                } else {
                    AnimDialogHelper.alertErrorMessage(getActivity(), "您不是小规模纳税人", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            AnimDialogHelper.dismiss();
                            getActivity().finish();
                        }
                    });
                }

            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String resultId) {
                super.handleError(error, resultId);
                AnimDialogHelper.alertErrorMessage(getActivity(), "请检查网络", new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        AnimDialogHelper.dismiss();
                        getActivity().finish();
                    }
                });
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // 隐藏时隐藏帮助按钮
            helpImage.setVisibility(View.GONE);
        } else {
            // 切回来了 → 显示按钮
            helpImage.setVisibility(View.VISIBLE);
            helpImage.setImageResource(R.drawable.wen_hao);
        }
    }

    /**
     * 初始化帮助按钮
     */
    private void initHelpButton() {
        // Reuses the activity's image view from getmMy and sets its click listener, so a tap opens
        // YwsmFragment with the activity intent's 'id' extra as GNID; the intent must carry extras
        // by then, since getExtras() can return null.
        helpImage = mActivity.getmMy();  // 直接使用父类Activity的mMy对象
        helpImage.setVisibility(View.VISIBLE);
        helpImage.setImageResource(R.drawable.wen_hao);

        helpImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putString("GNID", getActivity().getIntent().getExtras().getString("id"));
                nextFragment(new YwsmFragment(), b);
            }
        });
    }

    /**
     * Returns true at the first filing row whose jmse is above 0; the next-step button uses it to
     * pick its validation path. jmse is parsed from its string form, so a row without jmse yields
     * the text 'null' and Double.parseDouble throws NumberFormatException.
     */
    private Boolean hasJmse() {
        for (int i = 0; i < sbxxRows.size(); i++) {
            if (Double.parseDouble("" + sbxxRows.get(i).get("jmse")) > 0) {
                return true;
            }
        }
        return false;
    }

    // 按征收品目加载CS_SB_SSKCS代码表
    private void loadSskcs(String zspmDm) {
        // Keeps at most the first seven characters of the item code (a nine-character code is cut
        // to seven, shorter codes stay whole) and queries CS_SB_SSKCS filtered on that code with
        // yxbz and xybz set to 'Y'. The reply replaces CS_SB_SSKCS and dismisses the progress
        // dialog; an error shows a toast and dismisses it as well.
        String pm = (zspmDm.length() > 7) ? zspmDm.substring(0, 7) : zspmDm;
        String reqJson = "{\"value\":[ {\"dname\":\"CS_SB_SSKCS\",\"param\":" +
                "[{\"zspm_dm\":[\"" + pm + "\"]},{\"yxbz\":[\"Y\"]},{\"xybz\":[\"Y\"]}]}]}";
        Map<String, Object> reqMap = JSONUtils.parseMap(reqJson);

        RemoteServiceInvoker.invokeService("D1055", reqMap,
                new ServiceResponseHandler(mActivity) {
                    @Override
                    public void handleResult(Object result) {
                        Map<String, Object> res = JSONUtils.parseMap(
                                JSONUtils.toJson((Map<String, Object>) result));
                        List<Map<String, Object>> dicts =
                                (ArrayList<Map<String, Object>>) res.get("value");
                        for (Map<String, Object> dict : dicts) {
                            String dname = dict.get("dname").toString();
                            List<Map<String, Object>> data =
                                    (ArrayList<Map<String, Object>>) dict.get("data");
                            if (dname.equalsIgnoreCase("CS_SB_SSKCS")) {
                                CS_SB_SSKCS.clear();
                                CS_SB_SSKCS.addAll(data);
                            }
                            AnimDialogHelper.dismiss();
                        }
                    }

                    @Override
                    public void handleError(
                            com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError error,
                            String errorMsg) {
                        toast("代码表初始化异常");
                        AnimDialogHelper.dismiss();
                    }
                });
    }

    private void queryJsyj(String value) {
        // Sends the declared income as ysx, together with the raw 10106 fields saved in ggrsdsMap
        // and the period labels; fields absent from that row are sent as the text 'null'. The
        // reply is handled by the 'getJsyj' branch of callBack.
        Map<String, Object> params = new HashMap<>();
        params.put("djxh", GlobalVar.getInstance().getNsrdjxx().getDjxh());
        params.put("zsxmDm", "" + ggrsdsMap.get("zsxmDm"));
        params.put("zspmDm", "" + ggrsdsMap.get("zspmDm"));
        params.put("skssqq", "" + skssqqView.getText());
        params.put("skssqz", "" + skssqzView.getText());
        params.put("jsbz1", "" + ggrsdsMap.get("jsbz1"));
        params.put("yssdl", "" + ggrsdsMap.get("yssdl"));
        params.put("ysx", value);
        params.put("sfcdejs", "Y");
        params.put("hdjsyj", "" + ggrsdsMap.get("hdynsjye"));
        params.put("hdynse", "" + ggrsdsMap.get("hdse"));
        params.put("wzsyjsyj", "" + ggrsdsMap.get("wzsyjsyj"));
        params.put("wzsyhdse", "" + ggrsdsMap.get("wzsyhdse"));
        params.put("rdpzuuid", "" + ggrsdsMap.get("rdpzuuid"));

        List<String> nodes = new ArrayList<>();
        nodes.add("sbGrsdsJsReqVO");
        List<String> xmls = new ArrayList<>();
        xmls.add(XmlUtils.toXml(params));
        InternewPostGet.postXmlRequest(GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm(),
                getActivity(), nodes, xmls, "D6666", "SWZJ.HXZG.SB.GRSDSSEJS",
                "getJsyj", this, this);
    }

    private boolean checkSbsr() {
        // Allows recalculation only when the declared income is strictly above minSr. Example:
        // with minSr 90000, input 90000 shows the toast and returns false, while 90000.01 passes.
        // Non-numeric text counts as 0.
        String srStr = "" + sbsrView.getText();
        double sr = Double.parseDouble(parseOrZero(srStr));
        if (sr <= minSr) {
            toast("申报收入小于等于核定收入，不用重新计税");
            return false;
        }
        return true;
    }

    // 不能解析为数字时返回0.00
    private String parseOrZero(String val) {
        // Returns the text unchanged when Double.parseDouble accepts it, so forms such as
        // surrounding spaces or exponents pass through as typed; otherwise it returns '0.00'.
        // Empty text, stray characters and null all map to '0.00'. Example: '12.5' stays '12.5',
        // 'abc' becomes '0.00'.
        try {
            Double.valueOf(Double.parseDouble(val));
            return val;
        } catch (Exception e) {
            return "0.00";
        }
    }

    // 加载系统参数
    private void loadCsXtcs() {
        // Looks up one system parameter by its csbm code and stores every returned row in
        // dm_gy_xtcsbm; xtcsFlag takes the csz of the first row and stays 'N' when no rows come
        // back.
        DMUtils.queryDictRaw(getActivity(),
                "{\"value\":[ {\"dname\":\"cs_gy_xtcs\",\"param\":" +
                        "[{\"csbm\":[\"A0000001071003148\"]}]} ]}",
                new DMUtils.InitData() {
                    @Override
                    public void onResult(Object result) {
                        Map<String, Object> res = JSONUtils.parseMap(
                                JSONUtils.toJson((Map<String, Object>) result));
                        List<Map<String, Object>> dicts =
                                (ArrayList<Map<String, Object>>) res.get("value");
                        for (Map<String, Object> dict : dicts) {
                            String dname = dict.get("dname").toString();
                            List<Map<String, Object>> data =
                                    (ArrayList<Map<String, Object>>) dict.get("data");
                            if (dname.equalsIgnoreCase("cs_gy_xtcs")) {
                                dm_gy_xtcsbm.addAll(data);
                            }
                        }
                        if (dm_gy_xtcsbm.size() > 0) {
                            xtcsFlag = dm_gy_xtcsbm.get(0).get("csz") + "";
                        }
                    }
                });
    }

    /**
     * Computes the 10106 payable locally as the declared income times sl1Rate minus 720, with a
     * floor of 0, and writes that value to both ynse and ybtse of the row. Example: income 100000
     * at 0.01 gives 1000 minus 720, so 280, while income 50000 gives 0. Other items are summed
     * unchanged, and jsyjValid is set so that the next-step button accepts the new income.
     */
    private void recalcJsyj() {
        ybtseSum = 0.0;
        for (Map<String, Object> item : taxItems) {
            for (int i = 0; i < sbxxRows.size(); i++) {
                if (("" + item.get("zsxmDm")).equals("" + sbxxRows.get(i).get("zsxmDm"))) {
                    if (("" + item.get("zsxmDm")).equals("10106")) {
                        Double ybtse2 = 0.0;
                        Double ynse1 = NumberUtils.subtract2(
                                (Object) ("" + NumberUtils.multiply2(sbsrView.getText() + "", sl1Rate + "")),
                                (Object) Integer.valueOf(720));
                        if (ynse1 > 0) {
                            ybtse2 = ynse1;
                        }
                        sbxxRows.get(i).put("ynse", ybtse2);
                        sbxxRows.get(i).put("ybtse", ybtse2);
                        sbxxRows.get(i).put("jsyj", sbsrView.getText() + "");
                        item.put("ybtse", ybtse2);
                        ybtseSum = NumberUtils.add2(ybtseSum, ybtse2);
                    } else {
                        ybtseSum = NumberUtils.add2(ybtseSum, "" + item.get("ybtse"));
                    }
                }
            }
        }
        sbseView.setText("" + NumberUtils.formatTwoDecimals(ybtseSum));
        sbseAdapter.notifyDataSetChanged();
        jsyjValid = true;
    }
}

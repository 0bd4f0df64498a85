/*
 * Shows a property tax declaration screen. It fills the taxpayer and contact fields, fetches the
 * server date, derives a tax period from the selected period type, and asks a remote service for
 * four grids: past and current, each split into cjjz and czjz. initData must run first, because it
 * creates the row lists, checked maps, total lists and adapters that queryReportData clears and
 * refills in place. Each response is turned into string rows, running sums and two-decimal totals,
 * plus two static detail lists. On submit, buildSubmitXml reads those rows back by column index,
 * so the row layouts built in queryReportData and the indices read there must change together.
 */
package com.zaldavan.gxydbs.module.bsfw.fcsnssb;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.MenuOneBsfu_TbsmFragment;
import com.zaldavan.gxydbs.module.bsfw.yhssb.FormAndTotal;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.tools.MyListview;
import com.zaldavan.gxydbs.tools.PopupWindowTool;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zhy.autolayout.AutoLinearLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds four parallel table sets: past cjjz, past czjz, current cjjz and current czjz. Each set
 * has a rows list, a checked map, a row adapter, a totals list, a totals adapter and running
 * double sums. Past and current tables are shown and collapsed as two groups.
 */
public class FcsnssbFragment extends BaseFragment {
    @ViewInject(R.id.et_djzclx)
    private TextView djzclxText;  // 登记注册类型
    @ViewInject(R.id.et_fdckfjy)
    private TextView hyText;  // 所属行业

    @ViewInject(R.id.et_zjlx)
    private TextView fddbrsfzjlxText;  //  证件类型
    @ViewInject(R.id.et_lxr)
    private EditText contactNameEdit;  //  联系人姓名

    @ViewInject(R.id.et_lxfs)
    private EditText  contactPhoneEdit;  //  联系电话
    /**
     * Detail rows for past cjjz entries, nine columns each, in the order fybh, skssqq, skssqz,
     * jmmj1, jsbl, sl1, ssjmxzdm1, jmsxmmc1, jmse. The field is static, so it outlives this
     * fragment instance. initData recreates it and every query response clears it. setClick checks
     * its size before opening the detail popup.
     */
    public static List<List<String>> mxbcjjzShowList;
    /**
     * Detail rows for past czjz entries, seven columns each, in the order fybh, skssqq, skssqz,
     * sl1, ssjmxzdm1, jmsxmmc1, jmse. buildSubmitXml reads them by exactly these indices 0 to 6
     * when it builds the czjzJmxxGrid section.
     */
    public static List<List<String>> mxbczjzShowList;
    @ViewInject(R.id.item_fragment_bsfw_fcsnssb_cjjz_wq_lv_show_info)
    private MyListview  wqCjjzListView;
    @ViewInject(R.id.fragment_cjjz_wq_fcsnssb__total_lv)
    private MyListview  wqCjjzTotalListView; //合计列表
    /**
     * Six formatted total slots, bound to wqCjjzTotalAdapter. A successful response writes only
     * slots 1 to 4 (ynse, jmse, yjse, ybtse). Slot 5 keeps the "0.00" that initData puts there.
     */
    private static  List<String> wqCjjzTotals;
    @ViewInject(R.id.wq_lv_czjz)
    private MyListview  wqCzjzListView;
    @ViewInject(R.id.fragment_czjzjfcsnssb_wq_total_lv)
    private MyListview  wqCzjzTotalListView; //合计列表

    /**
     * Five formatted total slots for past czjz. A successful response writes slots 1 to 4 from the
     * summed ynse, jmse, yjse and ybtse.
     */
    private static  List<String> wqCzjzTotals;
    @ViewInject(R.id.item_fragment_bsfw_fcsnssb_cjjz_dq_lv_show_info)
    private MyListview  dqCjjzListView;
    @ViewInject(R.id.fragment_fcsnssb_cjjz_dq_mlv_total)
    private MyListview  dqCjjzTotalListView; //合计列表
    /**
     * Six formatted total slots for current cjjz, in the order fcyz, czwyz, ynse, jmse, yjse,
     * ybtse. A response with at least one current cjjz entry writes all six.
     */
    private static  List<String> dqCjjzTotals;
    @ViewInject(R.id.dq_lv_czjz)
    private MyListview  dqCzjzListView;
    @ViewInject(R.id.fragment_dq_czjz_hj_fcsnssb_total_lv)
    private MyListview  dqCzjzTotalListView; //合计列表

    /**
     * Five formatted total slots for current czjz, bound to dqCzjzTotalAdapter. Slots 1 to 4 hold
     * ynse, jmse, yjse and ybtse.
     */
    private static  List<String> dqCzjzTotals;

    @ViewInject(R.id.fragment_fcsnsss_cjjz_al_total_show)
    private AutoLinearLayout dqCjjzTotalLayout;
    @ViewInject(R.id.fragment_fcsnssbcj_al_wq_total_show)
    private AutoLinearLayout wqCjjzTotalLayout;
    @ViewInject(R.id.fragment_czjzfcsnssb_al_sbb)
    private AutoLinearLayout wqCzjzLayout;
    @ViewInject(R.id.fragment_fcsnssbcz_al_total_show)
    private AutoLinearLayout wqCzjzTotalLayout;
    @ViewInject(R.id.fragment_czjz_dq_fcsnssb_al_sbb)
    private AutoLinearLayout dqCzjzLayout;
    @ViewInject(R.id.fragment_fcsnssbcz_dq_al_total_show)
    private AutoLinearLayout dqCzjzTotalLayout;
    /**
     * Running sums for the four tables. Each is reset to 0.0 at the start of every response and
     * then built up row by row with NumberUtils.add2, before being formatted into the matching
     * totals list.
     */
    private double wqCjjzYnse;
    private double wqCjjzJmse;
    private double wqCjjzYjse;
    private double wqCjjzYbtse;
    private double dqCjjzFcyz;
    private double dqCjjzCzwyz;
    private double dqCjjzYnse;
    private double dqCjjzJmse;
    private double dqCjjzYjse;
    private double dqCjjzYbtse;
    private double wqCzjzYnse;
    private double wqCzjzJmse;
    private double wqCzjzYjse;
    private double wqCzjzYbtse;
    private double dqCzjzSbzjsr;
    private double dqCzjzYnse;
    private double dqCzjzJmse;
    private double dqCzjzYjse;
    private double dqCzjzYbtse;
    private Nsrdjxx taxpayerInfo;
    private Context context;
    private FcsnssbmlcjjsAdapter  wqCjjzAdapter;
    private FcsnssbczmlAdapter wqCzjzAdapter;
    private FcsnssbTotalAdapter wqCjjzTotalAdapter;
    private FcnssbczTotalAdapter wqCzjzTotalAdapter;
    private FcsnssbmlcjjsAdapter dqCjjzAdapter;
    private FcsnssbczmlAdapter dqCzjzAdapter;
    private FcsnssbTotalAdapter dqCjjzTotalAdapter;
    private FcnssbczTotalAdapter dqCzjzTotalAdapter;
    /**
     * Toggled only in setClick. It starts at 1 because the current-period views begin visible.
     */
    private int dqExpanded = 1;// 当期信息折叠状态：1，展开；2，收起
    private int wqExpanded = 1;// 往期信息折叠状态：1，展开；2，收起
public Calendar  ca=Calendar.getInstance();
    /**
     * Display rows, one inner list of strings per grid entry. These lists are handed to the
     * adapters once in initData and afterwards only cleared and refilled, never replaced, so the
     * adapters keep pointing at the live data.
     */
    private List<List<String>> wqCjjzRows;
    private List<List<String>> wqCzjzRows;
    private List<List<String>> dqCjjzRows;
    private List<List<String>> dqCzjzRows;
    /**
     * Maps each row index to a flag for the adapter. Every query puts false for row 0 and true for
     * every later row.
     */
    private HashMap<Integer, Boolean> wqCjjzChecked;
    private HashMap<Integer, Boolean> dqCjjzChecked;
    private HashMap<Integer, Boolean> dqCzjzChecked;
    private HashMap<Integer, Boolean> wqCzjzChecked;

    @ViewInject(R.id.tv_sfsb_skqq)
    private TextView startDateText;
    @ViewInject(R.id.tv_sfsb_skqz)
    private TextView endDateText;

    @ViewInject(R.id.tv_sfsb_sbrq)
    private TextView declareDateText;
    /**
     * Holds null until the server date callback in initData runs. setPeriodType passes it to
     * setDateRange, so tapping a period tab before that callback hands null to DateUtils.
     */
    private String serverTime;
    @ViewInject(R.id.ll_sfsb_Month)
    private LinearLayout monthLayout;
    @ViewInject(R.id.tv_sfsb_Month)
    private TextView monthText;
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

    private PopupWindowTool popupTool;
    private ImageView helpIcon;
    /**
     * Defaults to 0 (month) until a period tab is pressed. It is read by setDateRange and
     * resetDateRange.
     */
    private int periodOffset; // 期限类型：0，月；1，季；2，年；3，其他
    User currentUser;

    @ViewInject(R.id.tv_nsrfl)
    private TextView nsrflText;
    @ViewInject(R.id.tv_lsgx)
    private TextView lsgxText;
    public static   FyxxGridBean  fyxxGridBeenlist;
    /**
     * Replaced on every successful response, parsed from the nsrxxVO entry. It is static, so its
     * value remains after this fragment goes away.
     */
    public static   nsrxxVOBean  mNsrxxVOBean;
    /**
     * Shared static holder for the contact phone (lxdh) and contact name (lxr). The text watchers
     * in initData update it on each edit.
     */
    public static FormAndTotal formandtotal=new FormAndTotal();
    /**
     * These four parsed grid lists start empty. A response does not refill them in place: when its
     * JSON is present, parseList replaces each one with a new list. Only the rows lists are tied
     * to adapters.
     */
    private List<WqCjjzFcsyjskxxGridBean>  wqCjjzGridList=new ArrayList<>();
    private List<WqCzjzFcsyjskxxGridBean>  wqCzjzGridList=new ArrayList<>();
    private List<DqCjjzFcsyjskGridBean>  dqCjjzGridList=new ArrayList<>();
    private List<DqCzjzFcsyjskGridBean>  dqCzjzGridList=new ArrayList<>();
    public static int mStatusShow;
    /**
     * Raw JSON for each grid. A field is overwritten only when the response carries the matching
     * key; otherwise it keeps the last value, and that value is parsed again on the next response.
     */
    String wqCjjzJson = "";
    String wqCzjzJson = "";
    String dqCjjzJson = "";
    String dqCzjzJson = "";
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sfsb_fcsnssb, null);
         context=getActivity();
        // This must run before initData, because every @ViewInject field and the @OnClick binding
        // of setClick stay unset until injection happens.
        ViewUtils.inject(this, view);
        taxpayerInfo= GlobalVar.getInstance().getNsrdjxx();

        initHelpIcon();

        // Requires the hosting activity to have been started with an extras bundle. getExtras()
        // returns null otherwise, and this line throws.
        setTitle(getActivity().getIntent().getExtras().getString("title"));

        initData();
        loadDropdownData();
        return view;
    }

    /**
     * Fills the contact and code fields, attaches watchers that keep formandtotal current, shows a
     * progress dialog and requests the server date. It then creates every list, totals slot and
     * adapter. The server-date callback drives setDateRange and queryReportData, and both work on
     * the objects created at the end of this method.
     */
    private void initData() {



        //获取纳税人信息
        taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();
        // One branch fills the contact fields from the current user, the other from the taxpayer
        // registration record.
        if(GlobalVar.getInstance().isZrr()){

            currentUser = GlobalVar.getInstance().getCurrentUser();
            // These values are copied into formandtotal by hand because the watchers below are
            // attached only afterwards, so they do not fire for these setText calls.
            contactPhoneEdit.setText(currentUser.getLxdh());
            formandtotal.setLxdh(currentUser.getLxdh());

            contactNameEdit.setText(currentUser.getYhxm());
            formandtotal.setLxr(currentUser.getYhxm());
        }else {
            // Builds a single-row list that carries the three code values. loadDmNames adds the
            // translated names into this same map under the *Mc keys.
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            Map<String, Object> row0 = new HashMap<String, Object>();
            row0.put("djzclxDm", taxpayerInfo.getDjzclxDm());
            row0.put("hyDm", taxpayerInfo.getHyDm());
            row0.put("fddbrsfzjlxDm", taxpayerInfo.getFddbrsfzjlxDm());
            rows.add(row0);
            loadDmNames(rows);
            // The contact fields take the finance contact's name and the phone from the
            // registration record. The watchers are not yet attached at this point.
            contactNameEdit.setText(taxpayerInfo.getCwfzrxm());
            contactPhoneEdit.setText(taxpayerInfo.getScjydlxdh());
        }
        // After every edit, the full field text is copied into formandtotal, so it always holds
        // the current contents rather than just the change.
        contactPhoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String phonenum = contactPhoneEdit.getText().toString();
                formandtotal.setLxdh(phonenum);
            }
        });
        // Works the same way for the contact name, stored as lxr in formandtotal.
        contactNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String name = contactNameEdit.getText().toString();
                formandtotal.setLxr(name);
            }
        });



        // The progress dialog shown here is dismissed in queryReportData's handleResult, once the
        // first report response arrives.
        AnimDialogHelper.alertProgressMessage(mActivity);
        // The server date callback sets the declaration date, computes the period from the
        // selected type, and runs the first report query.
        DateUtils.getServerDate(mActivity, new ServerTimeListener() {
            @Override
            public void onServerTime(String serverTime) {
                FcsnssbFragment.this.serverTime = serverTime;
                declareDateText.setText(FcsnssbFragment.this.serverTime);
                // The login check only shows a dialog. setDateRange and queryReportData below
                // still run, and the activity finishes only when the dialog button is pressed.
                if (!GlobalVar.getInstance().isLogin()) {
                    alert("请重新登陆.",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            FcsnssbFragment.this.mActivity.finish();
                        }
                    });
                }
                FcsnssbFragment.this.setDateRange(FcsnssbFragment.this.serverTime);
                queryReportData();


            }
        });

        // The static detail lists are recreated each time the view is built, which drops whatever
        // an earlier instance left in them.
        wqCjjzRows=new ArrayList<>();
        mxbcjjzShowList=new ArrayList<>();
        mxbczjzShowList=new ArrayList<>();
        wqCjjzTotals=new ArrayList<>();

        // Six "0.00" placeholders are needed because queryReportData writes slots by index with
        // set(). A shorter list would make those writes throw IndexOutOfBoundsException.
        wqCjjzTotals.add("0.00");
        wqCjjzTotals.add("0.00");
        wqCjjzTotals.add("0.00");
        wqCjjzTotals.add("0.00");
        wqCjjzTotals.add("0.00");
        wqCjjzTotals.add("0.00");
        // The adapter receives this same list instance. Later set() calls followed by
        // notifyDataSetChanged update the displayed totals in place.
        wqCjjzTotalAdapter=new FcsnssbTotalAdapter(context, wqCjjzTotals);
        wqCjjzTotalListView.setAdapter(wqCjjzTotalAdapter);
        dqCjjzRows=new ArrayList<>();
        dqCjjzTotals=new ArrayList<>();

        dqCjjzTotals.add("0.00");
        dqCjjzTotals.add("0.00");
        dqCjjzTotals.add("0.00");
        dqCjjzTotals.add("0.00");
        dqCjjzTotals.add("0.00");
        dqCjjzTotals.add("0.00");
        dqCjjzTotalAdapter=new FcsnssbTotalAdapter(context,dqCjjzTotals);
        dqCjjzTotalListView.setAdapter(dqCjjzTotalAdapter);
        // The czjz totals use five slots, so the czjz total adapter type is built over a
        // five-entry list.
        wqCzjzTotals=new ArrayList<>();

        wqCzjzTotals.add("0.00");
        wqCzjzTotals.add("0.00");
        wqCzjzTotals.add("0.00");
        wqCzjzTotals.add("0.00");
        wqCzjzTotals.add("0.00");
        wqCzjzTotalAdapter=new FcnssbczTotalAdapter(context,wqCzjzTotals);
        wqCzjzTotalListView.setAdapter(wqCzjzTotalAdapter);
        dqCzjzTotals=new ArrayList<>();

        dqCzjzTotals.add("0.00");
        dqCzjzTotals.add("0.00");
        dqCzjzTotals.add("0.00");
        dqCzjzTotals.add("0.00");
        dqCzjzTotals.add("0.00");

        dqCzjzTotalAdapter=new FcnssbczTotalAdapter(context,dqCzjzTotals);
        dqCzjzTotalListView.setAdapter(dqCzjzTotalAdapter);
        // Rows lists and checked maps are passed to the adapters by reference. queryReportData
        // relies on this by clearing and refilling them instead of assigning new objects.
        wqCjjzChecked =new HashMap<>();
        wqCjjzAdapter =new FcsnssbmlcjjsAdapter(context, wqCjjzRows, wqCjjzChecked);
        wqCjjzListView.setAdapter(wqCjjzAdapter);
        dqCjjzChecked=new HashMap<>();
        dqCjjzAdapter=new FcsnssbmlcjjsAdapter(context,dqCjjzRows,dqCjjzChecked);
        dqCjjzListView.setAdapter(dqCjjzAdapter);
        wqCzjzRows=new ArrayList<>();
        wqCzjzChecked=new HashMap<>();
        wqCzjzAdapter=new FcsnssbczmlAdapter(context,wqCzjzRows,wqCzjzChecked);
        wqCzjzListView.setAdapter(wqCzjzAdapter);
        dqCzjzRows=new ArrayList<>();
        dqCzjzChecked=new HashMap<>();
        dqCzjzAdapter=new FcsnssbczmlAdapter(context,dqCzjzRows,dqCzjzChecked);
        dqCzjzListView.setAdapter(dqCzjzAdapter);
    }

    //翻译代码名称
    private void loadDmNames(final List<Map<String, Object>> rows) {
        DMUtils.translateDictFields(mActivity, new String[]{"dm_dj_djzclx", "dm_gy_hy", "dm_gy_sfzjlx"},
                new String[]{"djzclxDm", "hyDm", "fddbrsfzjlxDm"}, new String[]{"djzclx_dm", "hy_dm", "SFZJLX_DM"},
                new String[]{"djzclxMc", "hyMc", "fddbrsfzjlxMc"}, rows,
                new DMUtils.OnDmFinishListener() {
                    @Override
                    public void onFinish(Map<String, Object> dmMap) {
                        // Only row 0 is read. A missing name shows an empty string instead of the
                        // text "null".
                        if (rows != null && rows.size() > 0) {
                            Map<String, Object> taxpayerMap = rows.get(0);
                            djzclxText.setText(taxpayerMap.get("djzclxMc") == null ? "" : "" + taxpayerMap.get("djzclxMc"));
                            hyText.setText(taxpayerMap.get("hyMc") == null ? "" : "" + taxpayerMap.get("hyMc"));
                            fddbrsfzjlxText.setText(taxpayerMap.get("fddbrsfzjlxMc") == null ? "" : "" + taxpayerMap.get("fddbrsfzjlxMc"));
                        }
                    }

                    // Failures are ignored, and the three text views keep whatever they showed
                    // before.
                    @Override
                    public void onFail(RemoteServiceInvokeError error, String tip) {

                    }
                });
    }

    // 以服务器时间的上个月为基准计算所属期起止
    private void setDateRange(String serverTime) {
        String[] ss = DateUtils.getQuarterRange(DateUtils.addDate(serverTime, Calendar.MONTH, -1), periodOffset);
        startDateText.setText(ss[0]);
        endDateText.setText(ss[1]);

    }



    /**
     * Loads the affiliation dictionary asynchronously into lsgxOptions and adds two fixed
     * taxpayer-class options to nsrflOptions. Both lists are appended to, not replaced.
     */
    private void loadDropdownData() {
        // 单位隶属关系
        String params = "{\"value\":[{\"dname\":\"DM_GY_DWLSGX\"}]}";
        DMUtils.queryDictRaw(getActivity(), params, new DMUtils.InitData() {

            @Override
            public void onResult(Object result) {
                // The result is serialized and parsed back into a map, then its "value" entry is
                // cast to a list of maps. A result without "value" makes the for loop throw
                // NullPointerException.
                String json = JSONUtils.toJson((Map<String, Object>) result);
                Map<String, Object> map = JSONUtils.parseMap(json);
                ArrayList<Map<String, Object>> dataList = (ArrayList<Map<String, Object>>) map.get("value");
                for (Map<String, Object> m : dataList) {
                    String dname = m.get("dname").toString();
                    ArrayList<Map<String, Object>> dlist = (ArrayList<Map<String, Object>>) m.get("data");
                    // The name is compared case-insensitively, and only this dictionary's "data"
                    // entries are added to the affiliation options.
                    if (dname.equalsIgnoreCase("DM_GY_DWLSGX")) {
                        lsgxOptions.addAll(dlist);
                    }
                }
            }
        });

        // Each option is a map with "code" and "text" keys, the shape PbUtils.showTcxsDialog is
        // given for both dropdowns.
        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("code", "01");
        map1.put("text", "单位");
        nsrflOptions.add(map1);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("code", "02");
        map.put("text", "个人");
        nsrflOptions.add(map);
    }

    /**
     * Changing the period type recomputes the start/end dates from the stored server date and then
     * queries again, so the tables always match the visible period.
     */
    private void setPeriodType(int periodOffset) {
        this.periodOffset = periodOffset;
        setDateRange(serverTime);

        queryReportData();
    }

    /**
     * The icon is looked up in the activity's view hierarchy, not in this fragment's view. Tapping
     * it opens MenuOneBsfu_TbsmFragment through nextFragment.
     */
    private void initHelpIcon() {
        helpIcon = (ImageView) getActivity().findViewById(R.id.my);
        helpIcon.setVisibility(View.VISIBLE);
        helpIcon.setImageResource(R.drawable.wen_hao);
        helpIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MenuOneBsfu_TbsmFragment bsfu_tbsmFragment = new MenuOneBsfu_TbsmFragment();
                nextFragment(bsfu_tbsmFragment);
            }
        });
    }

    /**
     * Reads the visible period, with slashes turned into hyphens, and sends djxh, skssqq and
     * skssqz as one XML fragment string to service D6666 under the given tranId. The handler
     * rebuilds all four tables, the detail lists and the totals from the response.
     */
    private void queryReportData() {
        String skssqq = startDateText.getText().toString().replace("/", "-");
        String skssqz = endDateText.getText().toString().replace("/", "-");

        String aaStr = "<djxh>"+taxpayerInfo.getDjxh()+"</djxh>"
                + "<skssqq>"+skssqq+"</skssqq>"+ "<skssqz>"+skssqz+"</skssqz>";
        Map<String, Object> params= new HashMap<>();
        params.put("s", aaStr);
        params.put("tranId", "SWZJ.HXZG.SB.QUERYFCSCJCZSBXX");
        // The callback runs later. Until then, the tables keep showing the previous period's rows.
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {

                    @Override
                    public void handleResult(Object arg0) {
                        // The response is cast straight to a map. Its grid entries are read by key
                        // further down.
                        Map<String, Object> map = (Map<String, Object>) arg0;
                        AnimDialogHelper.dismiss();

                        // Every row list, checked map, detail list, running sum and parsed grid is
                        // emptied or zeroed first. Without this, totals would add onto the
                        // previous query and rows would be duplicated.
                        mxbcjjzShowList.clear();
                        wqCjjzRows.clear();
                        wqCjjzYnse=0.0;
                        wqCjjzJmse=0.0;
                        wqCjjzYjse=0.0;
                        wqCjjzYbtse=0.0;
                        mxbczjzShowList.clear();
                        wqCzjzRows.clear();
                        dqCzjzRows.clear();
                        wqCjjzChecked.clear();
                        dqCjjzChecked.clear();
                        wqCzjzChecked.clear();
                        dqCzjzChecked.clear();
                        wqCjjzRows.clear();
                        dqCjjzRows.clear();
                        wqCzjzRows.clear();
                        dqCzjzRows.clear();
                        dqCjjzRows.clear();
                        dqCjjzFcyz=0.0;
                        dqCjjzCzwyz=0.0;
                        dqCjjzYnse=0.0;
                        dqCjjzJmse=0.0;
                        dqCjjzYjse=0.0;
                        dqCjjzYbtse=0.0;
                        wqCzjzYnse=0.0;
                        wqCzjzJmse=0.0;
                        wqCzjzYjse=0.0;
                        wqCzjzYbtse=0.0;
                        dqCzjzYnse=0.0;
                        dqCzjzJmse=0.0;
                        dqCzjzYjse=0.0;
                        dqCzjzYbtse=0.0;
                        dqCjjzGridList.clear();
                        wqCzjzGridList.clear();
                        wqCjjzGridList.clear();
                        dqCzjzGridList.clear();
                        // The fyxxGrid entry is converted to JSON only so it can be checked for
                        // validity inside the try block. Its contents are not used.
                        String fyxxGridJson = JSONUtils.toJson(map.get("fyxxGrid"));
                        if (map.get("wqCjjzFcsyjskxxGrid") != null) {
                            wqCjjzJson = JSONUtils.toJson(map.get("wqCjjzFcsyjskxxGrid"));
                        }
                        if (map.get("wqCzjzFcsyjskxxGrid") != null) {
                            wqCzjzJson = JSONUtils.toJson(map.get("wqCzjzFcsyjskxxGrid"));
                        }
                        if (map.get("dqCjjzFcsyjskGrid") != null) {
                            dqCjjzJson = JSONUtils.toJson(map.get("dqCjjzFcsyjskGrid"));
                        }
                        if (map.get("dqCzjzFcsyjskGrid") != null) {
                            dqCzjzJson = JSONUtils.toJson(map.get("dqCzjzFcsyjskGrid"));
                        }
                        String nsrxxVoJson=JSONUtils.toJson(map.get("nsrxxVO"));

                        // Anything thrown in this block jumps to the catch, which blanks the
                        // tables. That includes invalid JSON, a missing "...lb" key (getString
                        // throws JSONException), and a null or non-numeric amount inside
                        // Double.valueOf.
                        try {
                            // 房源信息不是合法JSON时按无数据处理
                            new JSONObject(fyxxGridJson);

                            // Each grid JSON wraps its entry array under a key with an "lb"
                            // suffix. parseList turns that array into beans of the matching grid
                            // class.
                            if(!wqCjjzJson.isEmpty()) {
                                JSONObject jsonObject = new JSONObject(wqCjjzJson);
                                wqCjjzGridList=JSONUtils.parseList(jsonObject.getString("wqCjjzFcsyjskxxGridlb").toString(), WqCjjzFcsyjskxxGridBean.class);
                            }
                            if(!wqCzjzJson.isEmpty())
                            {
                                JSONObject jsonObject=new JSONObject(wqCzjzJson);

                                            wqCzjzGridList=JSONUtils.parseList(jsonObject.getString("wqCzjzFcsyjskxxGridlb").toString(), WqCzjzFcsyjskxxGridBean.class);

                            }
                            if(!dqCjjzJson.isEmpty())
                            {
                                JSONObject jsonObject=new JSONObject(dqCjjzJson);

                                dqCjjzGridList=JSONUtils.parseList(jsonObject.getString("dqCjjzFcsyjskGridlb").toString(), DqCjjzFcsyjskGridBean.class);
                            }
                            if(!dqCzjzJson.isEmpty())
                            {
                                JSONObject jsonObject=new JSONObject(dqCzjzJson);

                                            dqCzjzGridList=JSONUtils.parseList(jsonObject.getString("dqCzjzFcsyjskGridlb").toString(), DqCzjzFcsyjskGridBean.class);

                            }
                            mNsrxxVOBean=JSONUtils.parseBean(nsrxxVoJson.toString(),nsrxxVOBean.class);
                            // Builds current cjjz rows and sums. For example, two entries with
                            // ynse "10.5" and "4.25" give dqCjjzYnse 14.75, and slot 2 of
                            // dqCjjzTotals then shows it with two decimals.
                            if (dqCjjzGridList.size()>0) {
                                for (int i = 0; i < dqCjjzGridList.size(); i++) {
                                    if (i == 0)
                                    {
                                        dqCjjzChecked.put(i, false);
                                    } else {
                                        dqCjjzChecked.put(i, true);
                                    }
                                    dqCjjzFcyz= NumberUtils.add2(Double.valueOf(dqCjjzFcyz),Double.valueOf(dqCjjzGridList.get(i).getFcyz()));
                                    dqCjjzCzwyz= NumberUtils.add2(Double.valueOf(dqCjjzCzwyz),Double.valueOf(dqCjjzGridList.get(i).getCzwyz()));
                                    dqCjjzYnse=NumberUtils.add2(Double.valueOf(dqCjjzYnse),Double.valueOf(dqCjjzGridList.get(i).getYnse()));
                                    dqCjjzJmse=NumberUtils.add2(Double.valueOf(dqCjjzJmse),Double.valueOf(dqCjjzGridList.get(i).getJmse()));
                                    dqCjjzYjse=NumberUtils.add2(Double.valueOf(dqCjjzYjse),Double.valueOf(dqCjjzGridList.get(i).getYjse()));
                                    dqCjjzYbtse=NumberUtils.add2(Double.valueOf(dqCjjzYbtse),Double.valueOf(dqCjjzGridList.get(i).getYbtse()));
                                    // Column layout is 0 fybh, 1 fcyz, 2 czwyz, 3 jsbl, 4 sl1, 5
                                    // start date, 6 end date, 7 ynse, 8 jmse, 9 yjse, 10 ybtse.
                                    // buildSubmitXml depends on these indices.
                                    List<String> dqCjjzRow = new ArrayList<String>();
                                    dqCjjzRow.add(dqCjjzGridList.get(i).getFybh());
                                    dqCjjzRow.add(NumberUtils.formatTwoDecimals((Object) dqCjjzGridList.get(i).getFcyz()));
                                    dqCjjzRow.add(NumberUtils.formatTwoDecimals((Object) dqCjjzGridList.get(i).getCzwyz()));
                                    dqCjjzRow.add(dqCjjzGridList.get(i).getJsbl());
                                    dqCjjzRow.add(dqCjjzGridList.get(i).getSl1());
                                    // Current-period rows take their period from the on-screen
                                    // start and end views, not from the grid entry.
                                    dqCjjzRow.add(""+startDateText.getText());
                                    dqCjjzRow.add(""+endDateText.getText());
                                    dqCjjzRow.add(NumberUtils.formatTwoDecimals((Object) dqCjjzGridList.get(i).getYnse()));
                                    dqCjjzRow.add(NumberUtils.formatTwoDecimals((Object) dqCjjzGridList.get(i).getJmse()));
                                    dqCjjzRow.add(NumberUtils.formatTwoDecimals((Object) dqCjjzGridList.get(i).getYjse()));
                                    dqCjjzRow.add(NumberUtils.formatTwoDecimals((Object) dqCjjzGridList.get(i).getYbtse()));

                                    dqCjjzRows.add(dqCjjzRow);
                                }
                                // The totals are written only after the loop, so every slot
                                // reflects the finished sums for all rows.
                                dqCjjzTotals.set(0, NumberUtils.formatTwoDecimals(Double.valueOf(dqCjjzFcyz)));
                                dqCjjzTotals.set(1, NumberUtils.formatTwoDecimals(Double.valueOf(dqCjjzCzwyz)));
                                dqCjjzTotals.set(2, NumberUtils.formatTwoDecimals(Double.valueOf(dqCjjzYnse)));
                                dqCjjzTotals.set(3, NumberUtils.formatTwoDecimals(Double.valueOf(dqCjjzJmse)));
                                dqCjjzTotals.set(4, NumberUtils.formatTwoDecimals(Double.valueOf(dqCjjzYjse)));
                                dqCjjzTotals.set(5, NumberUtils.formatTwoDecimals(Double.valueOf(dqCjjzYbtse)));
                            }
                            // Builds current czjz rows. The column layout is 0 sbzjsr, 1 sl1, 2
                            // start date, 3 end date, 4 ynse, 5 jmse, 6 yjse, 7 ybtse, and
                            // buildSubmitXml reads them by these indices.
                            if(dqCzjzGridList.size()>0) {
                                for (int i = 0; i < dqCzjzGridList.size(); i++) {
                                    if (i == 0)
                                    {
                                        dqCzjzChecked.put(i, false);
                                    } else {
                                        dqCzjzChecked.put(i, true);
                                    }

                                    dqCzjzYnse=NumberUtils.add2(Double.valueOf(dqCzjzYnse),Double.valueOf(dqCzjzGridList.get(i).getYnse()));
                                    dqCzjzJmse=NumberUtils.add2(Double.valueOf(dqCzjzJmse),Double.valueOf(dqCzjzGridList.get(i).getJmse()));
                                    dqCzjzYjse=NumberUtils.add2(Double.valueOf(dqCzjzYjse),Double.valueOf(dqCzjzGridList.get(i).getYjse()));
                                    dqCzjzYbtse=NumberUtils.add2(Double.valueOf(dqCzjzYbtse),Double.valueOf(dqCzjzGridList.get(i).getYbtse()));
                                    List<String> dqCzjzRow = new ArrayList<String>();

                                    dqCzjzRow.add(NumberUtils.formatTwoDecimals((Object) dqCzjzGridList.get(i).getSbzjsr()));
                                    dqCzjzRow.add(dqCzjzGridList.get(i).getSl1());
                                    dqCzjzRow.add(""+startDateText.getText());
                                    dqCzjzRow.add(""+endDateText.getText());
                                    dqCzjzRow.add(NumberUtils.formatTwoDecimals((Object) dqCzjzGridList.get(i).getYnse()));
                                    dqCzjzRow.add(NumberUtils.formatTwoDecimals((Object) dqCzjzGridList.get(i).getJmse()));
                                    dqCzjzRow.add(NumberUtils.formatTwoDecimals((Object) dqCzjzGridList.get(i).getYjse()));
                                    dqCzjzRow.add(NumberUtils.formatTwoDecimals((Object) dqCzjzGridList.get(i).getYbtse()));

                                    dqCzjzRows.add(dqCzjzRow);

                                }
                                dqCzjzTotals.set(0, NumberUtils.formatTwoDecimals(Double.valueOf(dqCzjzSbzjsr)));
                                dqCzjzTotals.set(1, NumberUtils.formatTwoDecimals(Double.valueOf(dqCzjzYnse)));
                                dqCzjzTotals.set(2, NumberUtils.formatTwoDecimals(Double.valueOf(dqCzjzJmse)));
                                dqCzjzTotals.set(3, NumberUtils.formatTwoDecimals(Double.valueOf(dqCzjzYjse)));
                                dqCzjzTotals.set(4, NumberUtils.formatTwoDecimals(Double.valueOf(dqCzjzYbtse)));

                            }

                            // Builds past cjjz rows with the same eleven-column layout as the
                            // current cjjz rows, except that columns 5 and 6 come from each
                            // entry's own skssqq and skssqz. It also builds one nine-column detail
                            // row per entry for mxbcjjzShowList.
                            if(wqCjjzGridList.size()>0) {

                                for (int i = 0; i < wqCjjzGridList.size(); i++) {

                                    if (i == 0) {
                                        wqCjjzChecked.put(i, false);
                                    } else {
                                        wqCjjzChecked.put(i, true);
                                    }
                                    wqCjjzYnse=NumberUtils.add2(Double.valueOf(wqCjjzYnse),Double.valueOf(wqCjjzGridList.get(i).getYnse()));
                                    wqCjjzJmse=NumberUtils.add2(Double.valueOf(wqCjjzJmse),Double.valueOf(wqCjjzGridList.get(i).getJmse()));
                                    wqCjjzYjse=NumberUtils.add2(Double.valueOf(wqCjjzYjse),Double.valueOf(wqCjjzGridList.get(i).getYjse()));
                                    wqCjjzYbtse=NumberUtils.add2(Double.valueOf(wqCjjzYbtse),Double.valueOf(wqCjjzGridList.get(i).getYbtse()));
                                    List<String> wqCjjzRow = new ArrayList<String>();
                                    wqCjjzRow.add(wqCjjzGridList.get(i).getFybh());
                                    wqCjjzRow.add(NumberUtils.formatTwoDecimals((Object) wqCjjzGridList.get(i).getFcyz()));
                                    wqCjjzRow.add(NumberUtils.formatTwoDecimals((Object) wqCjjzGridList.get(i).getCzwyz()));
                                    wqCjjzRow.add(wqCjjzGridList.get(i).getJsbl());
                                    wqCjjzRow.add(wqCjjzGridList.get(i).getSl1());
                                    wqCjjzRow.add(wqCjjzGridList.get(i).getSkssqq());
                                    wqCjjzRow.add(wqCjjzGridList.get(i).getSkssqz());
                                    wqCjjzRow.add(NumberUtils.formatTwoDecimals((Object) wqCjjzGridList.get(i).getYnse()));
                                    wqCjjzRow.add(NumberUtils.formatTwoDecimals((Object) wqCjjzGridList.get(i).getJmse()));
                                    wqCjjzRow.add(NumberUtils.formatTwoDecimals((Object) wqCjjzGridList.get(i).getYjse()));
                                    wqCjjzRow.add(NumberUtils.formatTwoDecimals((Object) wqCjjzGridList.get(i).getYbtse()));
                                    wqCjjzRows.add(wqCjjzRow);
                                    // The detail row keeps jmse as the raw string from the grid
                                    // rather than the two-decimal formatted value.
                                    List<String> mxbccjjzShowList= new ArrayList<String>();

                                    mxbccjjzShowList.add(wqCjjzGridList.get(i).getFybh());
                                    mxbccjjzShowList.add(wqCjjzGridList.get(i).getSkssqq());
                                    mxbccjjzShowList.add(wqCjjzGridList.get(i).getSkssqz());
                                    mxbccjjzShowList.add(wqCjjzGridList.get(i).getJmmj1());
                                    mxbccjjzShowList.add(wqCjjzGridList.get(i).getJsbl());
                                    mxbccjjzShowList.add(wqCjjzGridList.get(i).getSl1());
                                    mxbccjjzShowList.add(wqCjjzGridList.get(i).getSsjmxzdm1());
                                    mxbccjjzShowList.add(wqCjjzGridList.get(i).getJmsxmmc1());
                                    mxbccjjzShowList.add(wqCjjzGridList.get(i).getJmse());

                                    mxbcjjzShowList.add(mxbccjjzShowList);

                                }
                                // Slot 0 is not written here, so it keeps its earlier value,
                                // "0.00" after initData.
                                wqCjjzTotals.set(1, NumberUtils.formatTwoDecimals(Double.valueOf(wqCjjzYnse)));
                                wqCjjzTotals.set(2, NumberUtils.formatTwoDecimals(Double.valueOf(wqCjjzJmse)));
                                wqCjjzTotals.set(3, NumberUtils.formatTwoDecimals(Double.valueOf(wqCjjzYjse)));
                                wqCjjzTotals.set(4, NumberUtils.formatTwoDecimals(Double.valueOf(wqCjjzYbtse)));
                            }

                            // Builds past czjz rows in the eight-column czjz layout, with the
                            // period taken from each entry. It also builds the seven-column detail
                            // rows that buildSubmitXml uses for czjzJmxxGrid.
                            if(wqCzjzGridList.size()>0) {
                                for (int i = 0; i < wqCzjzGridList.size(); i++) {

                                    if (i == 0) {
                                        wqCzjzChecked.put(i, false);
                                    } else {
                                        wqCzjzChecked.put(i, true);
                                    }
                                    wqCzjzYnse=NumberUtils.add2(Double.valueOf(wqCzjzYnse),Double.valueOf(wqCzjzGridList.get(i).getYnse()));
                                    wqCzjzJmse=NumberUtils.add2(Double.valueOf(wqCzjzJmse),Double.valueOf(wqCzjzGridList.get(i).getJmse()));
                                    wqCzjzYjse=NumberUtils.add2(Double.valueOf(wqCzjzYjse),Double.valueOf(wqCzjzGridList.get(i).getYjse()));
                                    wqCzjzYbtse=NumberUtils.add2(Double.valueOf(wqCzjzYbtse),Double.valueOf(wqCzjzGridList.get(i).getYbtse()));
                                    List<String> wqCzjzRow = new ArrayList<String>();
                                    wqCzjzRow.add(NumberUtils.formatTwoDecimals((Object) wqCzjzGridList.get(i).getSbzjsr()));
                                    wqCzjzRow.add(wqCzjzGridList.get(i).getSl1());
                                    wqCzjzRow.add(wqCzjzGridList.get(i).getSkssqq());
                                    wqCzjzRow.add(wqCzjzGridList.get(i).getSkssqz());
                                    wqCzjzRow.add(NumberUtils.formatTwoDecimals((Object) wqCzjzGridList.get(i).getYnse()));
                                    wqCzjzRow.add(NumberUtils.formatTwoDecimals((Object) wqCzjzGridList.get(i).getJmse()));
                                    wqCzjzRow.add(NumberUtils.formatTwoDecimals((Object) wqCzjzGridList.get(i).getYjse()));
                                    wqCzjzRow.add(NumberUtils.formatTwoDecimals((Object) wqCzjzGridList.get(i).getYbtse()));
                                    wqCzjzRows.add(wqCzjzRow);
                                    List<String> mxbczjzShowDataList = new ArrayList<String>();
                                    mxbczjzShowDataList.add(wqCzjzGridList.get(i).getFybh());
                                    mxbczjzShowDataList.add(wqCzjzGridList.get(i).getSkssqq());
                                    mxbczjzShowDataList.add(wqCzjzGridList.get(i).getSkssqz());
                                    mxbczjzShowDataList.add(wqCzjzGridList.get(i).getSl1());
                                    mxbczjzShowDataList.add(wqCzjzGridList.get(i).getSsjmxzdm1());
                                    mxbczjzShowDataList.add(wqCzjzGridList.get(i).getJmsxmmc1());
                                    mxbczjzShowDataList.add(wqCzjzGridList.get(i).getJmse());

                                    mxbczjzShowList.add(mxbczjzShowDataList);

                                }
                                wqCzjzTotals.set(1, NumberUtils.formatTwoDecimals(Double.valueOf(wqCzjzYnse)));
                                wqCzjzTotals.set(2,NumberUtils.formatTwoDecimals(Double.valueOf(wqCzjzJmse)));
                                wqCzjzTotals.set(3, NumberUtils.formatTwoDecimals(Double.valueOf(wqCzjzYjse)));
                                wqCzjzTotals.set(4, NumberUtils.formatTwoDecimals(Double.valueOf(wqCzjzYbtse)));
                            }
                            // All eight adapters are refreshed only after every list has been
                            // filled, so no table redraws from half-built data.
                            wqCzjzAdapter.notifyDataSetChanged();
                            wqCzjzTotalAdapter.notifyDataSetChanged();
                            wqCjjzAdapter.notifyDataSetChanged();
                            wqCjjzTotalAdapter.notifyDataSetChanged();
                            dqCzjzAdapter.notifyDataSetChanged();
                            dqCzjzTotalAdapter.notifyDataSetChanged();
                            dqCjjzAdapter.notifyDataSetChanged();
                            dqCjjzTotalAdapter.notifyDataSetChanged();
                        }
                        catch (Exception e) {
                            wqCjjzRows.clear();
                            wqCjjzTotals.set(0,"0.00");
                            wqCjjzTotals.set(1,"0.00");
                            wqCjjzTotals.set(2,"0.00");
                            wqCjjzTotals.set(3,"0.00");
                            wqCjjzAdapter.notifyDataSetChanged();
                            wqCjjzTotalAdapter.notifyDataSetChanged();

                            dqCjjzRows.clear();
                            dqCjjzTotals.set(0,"0.00");
                            dqCjjzTotals.set(1,"0.00");
                            dqCjjzTotals.set(2,"0.00");
                            dqCjjzTotals.set(3,"0.00");

                            dqCjjzTotals.set(4,"0.00");
                            dqCjjzTotals.set(5,"0.00");
                            dqCjjzAdapter.notifyDataSetChanged();
                            dqCjjzTotalAdapter.notifyDataSetChanged();

                            wqCzjzRows.clear();
                            wqCzjzTotals.set(0,"0.00");
                            wqCzjzTotals.set(1,"0.00");
                            wqCzjzTotals.set(2,"0.00");
                            wqCzjzTotals.set(3,"0.00");
                            wqCzjzAdapter.notifyDataSetChanged();
                            wqCzjzTotalAdapter.notifyDataSetChanged();

                            dqCzjzRows.clear();
                            dqCzjzTotals.set(0,"0.00");
                            dqCzjzTotals.set(1,"0.00");
                            dqCzjzTotals.set(2,"0.00");
                            dqCzjzTotals.set(3,"0.00");
                            dqCzjzTotals.set(4,"0.00");
                            dqCzjzAdapter.notifyDataSetChanged();
                            dqCzjzTotalAdapter.notifyDataSetChanged();
                        }

                    }
                });

    }

    /**
     * Opens a date picker. The chosen date, not the server date minus one month, is expanded into
     * a start/end pair for the current periodOffset, written to the views, and then used for a new
     * query.
     */
    private void resetDateRange() {
        DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {
            @Override
            public void onServerTime(String serverTime) {
                String[] ss = DateUtils.getPeriodRange(serverTime, periodOffset);
                startDateText.setText(ss[0]);
                endDateText.setText(ss[1]);
                queryReportData();
            }
        });
    }

    /* 纳税人分类 */
    List<Map<String, Object>> nsrflOptions = new ArrayList<Map<String, Object>>();

    /* 隶属关系 */
    List<Map<String, Object>> lsgxOptions = new ArrayList<Map<String, Object>>();

    /**
     * xUtils binds every listed view id to this method during ViewUtils.inject, and the switch
     * then dispatches on the tapped view's id.
     */
    @OnClick({R.id.tv_sfsb_skqq,R.id.fragment_fcsnssb_lv_show,R.id.ll_sfsb_Month, R.id.ll_sfsb_season,
            R.id.ll_sfsb_year,R.id.ll_sfsb_other, R.id.btn_createsbb, R.id.fragment_fcsnssb_al_wq_show,
            R.id.fragment_fcsnssb_al_dq_show,R.id.tv_lsgx,R.id.tv_nsrfl})
    public void setClick(View v) {
        switch (v.getId()) {
            case R.id.btn_createsbb:
                // Moving to the PDF step requires at least one current-period entry of either
                // kind. The XML plus both current rows lists are passed in the bundle, and the
                // rows lists are cast to Serializable.
                if (dqCjjzGridList.size()>0||dqCzjzGridList.size()>0) {
                    Bundle data= new Bundle();
                    data.putString("fcjyxx",buildSubmitXml());
                    data.putSerializable("cjxx",(Serializable)dqCjjzRows);
                    data.putSerializable("czxx",(Serializable)dqCzjzRows);
                    FcsnssbbpdfFragment fcsnssbbpdfFragment = new FcsnssbbpdfFragment();
                    nextFragment(fcsnssbbpdfFragment, data);
                    break;
                } else {
                    alert("当前纳税人没有数据，请维护房源信息", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    break;
                }
            // Flips the current-period group between shown (1) and collapsed (2), hiding or
            // showing the same five views together.
            case R.id.fragment_fcsnssb_al_dq_show:
                //当期信息折叠
                if(dqExpanded ==1)
                {
                    dqCjjzListView.setVisibility(View.GONE);
                    dqCzjzListView.setVisibility(View.GONE);
                    dqCjjzTotalLayout.setVisibility(View.GONE);
                    dqCzjzLayout.setVisibility(View.GONE);
                    dqCzjzTotalLayout.setVisibility(View.GONE);
                    dqExpanded =2;
                }else
                {
                    dqCjjzListView.setVisibility(View.VISIBLE);
                    dqCzjzListView.setVisibility(View.VISIBLE);
                    dqCjjzTotalLayout.setVisibility(View.VISIBLE);
                    dqCzjzLayout.setVisibility(View.VISIBLE);
                    dqCzjzTotalLayout.setVisibility(View.VISIBLE);
                    dqExpanded =1;
                }
                break;
            // Does the same for the past-period group, driven by wqExpanded.
            case R.id.fragment_fcsnssb_al_wq_show:
                //往期信息折叠
                if(wqExpanded ==1)
                {
                    wqCjjzListView.setVisibility(View.GONE);
                    wqCzjzListView.setVisibility(View.GONE);
                    wqCjjzTotalLayout.setVisibility(View.GONE);
                    wqCzjzLayout.setVisibility(View.GONE);
                    wqCzjzTotalLayout.setVisibility(View.GONE);
                    wqExpanded =2;
                }else
                {
                    wqCjjzListView.setVisibility(View.VISIBLE);
                    wqCzjzListView.setVisibility(View.VISIBLE);
                    wqCjjzTotalLayout.setVisibility(View.VISIBLE);
                    wqCzjzLayout.setVisibility(View.VISIBLE);
                    wqCzjzTotalLayout.setVisibility(View.VISIBLE);
                    wqExpanded =1;
                }

                break;
            // The popup offers a single entry, so the position stored in the static mStatusShow
            // comes from that one-item list. It opens only when past cjjz detail rows exist;
            // otherwise a toast appears.
            case R.id.fragment_fcsnssb_lv_show:
                if(mxbcjjzShowList.size()>0) {
                    final List<String> datalistResult = new ArrayList<>();
                    datalistResult.clear();
                    datalistResult.add("房产税减免税明细申报表");
                    popupTool = new PopupWindowTool(getActivity(), datalistResult, new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            mStatusShow=position;
                            nextFragment(new FcsjmsmxsbbFragment());
                            popupTool.dismiss();
                        }
                    });
                    popupTool.show(getView());
                }else
                    toast("暂无减免信息");
                break;

            // Tapping the start date opens the date picker, which then replaces both period
            // bounds.
            case R.id.tv_sfsb_skqq:
                resetDateRange();
                break;
         // The four period tabs work the same way. The pressed tab is highlighted, the other three
         // are reset to transparent with T2 text, and setPeriodType receives 0 for month, 1 for
         // season, 2 for year or 3 for other.
         case R.id.ll_sfsb_Month:
                Drawable dqsbDrawable = mActivity.getResources().getDrawable(R.drawable.radius_bg_left);
                monthLayout.setBackgroundDrawable(dqsbDrawable);
                monthText.setTextColor(getResources().getColor(R.color.T6));
                seasonLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                otherLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                yearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                seasonText.setTextColor(getResources().getColor(R.color.T2));
                yearText.setTextColor(getResources().getColor(R.color.T2));
                otherText.setTextColor(getResources().getColor(R.color.T2));
                setPeriodType(0);
                break;
            case R.id.ll_sfsb_season:
                seasonLayout.setBackgroundColor(getResources().getColor(R.color.B1));
                seasonText.setTextColor(getResources().getColor(R.color.T6));
                monthLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                otherLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                yearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                monthText.setTextColor(getResources().getColor(R.color.T2));
                yearText.setTextColor(getResources().getColor(R.color.T2));
                otherText.setTextColor(getResources().getColor(R.color.T2));
                setPeriodType(1);
                break;
            case R.id.ll_sfsb_year:
                yearLayout.setBackgroundColor(getResources().getColor(R.color.B1));
                yearText.setTextColor(getResources().getColor(R.color.T6));
                monthLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                otherLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                seasonLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                monthText.setTextColor(getResources().getColor(R.color.T2));
                seasonText.setTextColor(getResources().getColor(R.color.T2));
                otherText.setTextColor(getResources().getColor(R.color.T2));
                setPeriodType(2);
                break;
            case R.id.ll_sfsb_other:
                Drawable qtsbDrawable = mActivity.getResources().getDrawable(R.drawable.radius_bg_right);
                otherLayout.setBackgroundDrawable(qtsbDrawable);
                otherText.setTextColor(getResources().getColor(R.color.T6));
                monthLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                yearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                seasonLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                monthText.setTextColor(getResources().getColor(R.color.T2));
                seasonText.setTextColor(getResources().getColor(R.color.T2));
                yearText.setTextColor(getResources().getColor(R.color.T2));
                setPeriodType(3);
                break;

            // Both dropdowns show a selection dialog over the options lists and write the choice
            // into the given text view.
            case R.id.tv_nsrfl:
                PbUtils.showTcxsDialog(mActivity, "纳税人分类", nsrflText, nsrflOptions);
                break;
            case R.id.tv_lsgx:
                PbUtils.showTcxsDialog(mActivity, "隶属关系", lsgxText, lsgxOptions);
                break;


            default:
                break;

        }
    }
    /**
     * Builds the submission XML in a fixed section order: an empty cjjzJmxxGrid, then
     * czjzJmxxGrid, current cjjz, current czjz, past cjjz, past czjz, and finally nsrxxForm.
     * Values are taken by column index from the row lists filled in queryReportData.
     */
    private  String  buildSubmitXml()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("<cxsFcssbVO>");
        sb.append("<cjjzJmxxGrid/>");

        sb.append("<czjzJmxxGrid>");
        // Reads the seven-column past czjz detail rows. A period column holding the literal text
        // "true" becomes an empty skssqq or skssqz element; any other value is written as-is.
        for (List<String> row : mxbczjzShowList) {
            sb.append("<czjzjmxxGridlb>");
            sb.append("<fybh>" + WdsbUtils.toNonNullString(row.get(0)) + "</fybh>");
            if (WdsbUtils.toNonNullString(row.get(1)).equals("true")) {
                sb.append("<skssqq></skssqq>");
            }else
            {
                sb.append("<skssqq>" + WdsbUtils.toNonNullString(row.get(1)) + "</skssqq>");
            }
            if (WdsbUtils.toNonNullString(row.get(2)).equals("true")) {
                sb.append("<skssqz></skssqz>");

            }else
            {
                sb.append("<skssqz>" + WdsbUtils.toNonNullString(row.get(2)) + "</skssqz>");
            }
            sb.append("<jmyz/>");
            sb.append("<jsbl/>");
            // Indices 3 to 6 are sl1, ssjmxzdm1, jmsxmmc1 and jmse, matching the order used to
            // build the detail rows.
            sb.append("<sl1>" + WdsbUtils.toNonNullString(row.get(3)) + "</sl1>");
            sb.append("<ssjmxzDm>" + WdsbUtils.toNonNullString(row.get(4)) + "</ssjmxzDm>");
            sb.append("<ssjmxzmc>" + WdsbUtils.toNonNullString(row.get(5)) + "</ssjmxzmc>");
            sb.append("<jmse>" + WdsbUtils.toNonNullString(row.get(6)) + "</jmse>");
            sb.append("</czjzjmxxGridlb>");
        }
                    sb.append("</czjzJmxxGrid>");

                    sb.append("<cjjzdqsbxxGrid>");
                    // The XML order differs from the row order. The period comes from columns 5
                    // and 6, fcyz from 1, and the amounts from 7 to 10, all as the two-decimal
                    // strings built in the query.
                    for (List<String> listdq : dqCjjzRows) {
                        sb.append("<cjjzdqsbxxGridlb>");
                        sb.append("<fybh>" + listdq.get(0) + "</fybh>");
                        sb.append("<skssqq>" + listdq.get(5) + "</skssqq>");
                        sb.append("<skssqz>" + listdq.get(6) + "</skssqz>");
                        sb.append("<fcyz>" + listdq.get(1) + "</fcyz>");
                        sb.append("<czwyz>" + listdq.get(2) + "</czwyz>");
                        sb.append("<jsbl>" + listdq.get(3) + "</jsbl>");
                        sb.append("<sl1>" + listdq.get(4) + "</sl1>");
                        sb.append("<ynse>" + listdq.get(7) + "</ynse>");
                        sb.append("<jmse>" + listdq.get(8) + "</jmse>");
                        sb.append("<yjse>" + listdq.get(9) + "</yjse>");
                        sb.append("<ybtse>" + listdq.get(10) + "</ybtse>");
                        sb.append("</cjjzdqsbxxGridlb>");
                    }
                    sb.append("</cjjzdqsbxxGrid>");


                    sb.append("<czjzdqsbxxGrid>");
                    // Current czjz rows write jsbl as an empty element. The other values come from
                    // columns 0 to 7 of the czjz layout.
                    for (List<String> listdq : dqCzjzRows) {
                        sb.append("<czjzdqsbxxGridlb>");
                        sb.append("<skssqq>" + listdq.get(2) + "</skssqq>");
                        sb.append("<skssqz>" + listdq.get(3) + "</skssqz>");
                        sb.append("<sbzjsr>" + listdq.get(0) + "</sbzjsr>");
                        sb.append("<jsbl></jsbl>");
                        sb.append("<sl1>" + listdq.get(1) + "</sl1>");
                        sb.append("<ynse>" + listdq.get(4) + "</ynse>");
                        sb.append("<jmse>" + listdq.get(5) + "</jmse>");
                        sb.append("<yjse>" + listdq.get(6) + "</yjse>");
                        sb.append("<ybtse>" + listdq.get(7) + "</ybtse>");
                        sb.append("</czjzdqsbxxGridlb>");
                    }
                    sb.append("</czjzdqsbxxGrid>");


                    sb.append("<wqcjsbxxGrid>");
                    // Past rows send only the period, ynse, ybtse and jmse. A null period column
                    // becomes an empty element instead of the text "null".
                    for (List<String> listwq : wqCjjzRows) {
                        sb.append("<wqcjsbxxGridlb>");
                        if(listwq.get(5)==null)
                            sb.append("<skssqq></skssqq>");
                        else {
                            sb.append("<skssqq>" + WdsbUtils.toNonNullString(listwq.get(5)) + "</skssqq>");
                        }
                        if(listwq.get(6)==null)
                        sb.append("<skssqz></skssqz>");
                        else {
                            sb.append("<skssqz>" + WdsbUtils.toNonNullString(listwq.get(6)) + "</skssqz>");
                        }
                        sb.append("<ynse>" + WdsbUtils.toNonNullString(listwq.get(7)) + "</ynse>");
                        sb.append("<ybtse>" + WdsbUtils.toNonNullString(listwq.get(10)) + "</ybtse>");
                        sb.append("<jmse>" + WdsbUtils.toNonNullString(listwq.get(8)) + "</jmse>");
                        sb.append("</wqcjsbxxGridlb>");
                    }

                    sb.append("</wqcjsbxxGrid>");


                    sb.append("<wqczsbxxGrid>");
                    // Does the same for past czjz rows, using columns 2 and 3 for the period and
                    // 4, 7 and 5 for ynse, ybtse and jmse.
                    for (List<String> listwq : wqCzjzRows) {
                        sb.append("<wqczsbxxGridlb>");
                        if(listwq.get(2)==null)
                            sb.append("<skssqq></skssqq>");
                        else
                        sb.append("<skssqq>" + WdsbUtils.toNonNullString(listwq.get(2)) + "</skssqq>");
                        if(listwq.get(3)==null)
                            sb.append("<skssqz></skssqz>");
                        else
                            sb.append("<skssqz>" + WdsbUtils.toNonNullString(listwq.get(3)) + "</skssqz>");
                        sb.append("<ynse>" + WdsbUtils.toNonNullString(listwq.get(4)) + "</ynse>");
                        sb.append("<ybtse>" + WdsbUtils.toNonNullString(listwq.get(7)) + "</ybtse>");
                        sb.append("<jmse>" + WdsbUtils.toNonNullString(listwq.get(5)) + "</jmse>");
                        sb.append("</wqczsbxxGridlb>");
                    }
                    sb.append("</wqczsbxxGrid>");


                    // Taxpayer fields are read again from GlobalVar's registration record, not
                    // from the contact edit fields. sbrq uses DateUtils.getToday rather than the
                    // fetched server date.
                    sb.append("<nsrxxForm>");
                    sb.append("<zgswskfjDm/>"); //税务机关代码
                    sb.append("<sbrq>" + DateUtils.getToday() + "</sbrq>"); //申报日期
                    sb.append("<bsr></bsr>");
                    sb.append("<dlrsfzjhm1/>");
                    sb.append("<sjtbSj/>");
                    sb.append("<jdxzDm/>");
                    sb.append("<swdlrmc/>");
                    sb.append("<djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</djxh>");
                    sb.append("<sfzjlxDm>" + GlobalVar.getInstance().getNsrdjxx().getCwfzrsfzjzlDm() + "</sfzjlxDm>");
                    // nsrlx and lsgx are fixed literals, so the choices shown in nsrflText and
                    // lsgxText do not reach this XML.
                    sb.append("<nsrlx>0</nsrlx>");
                    sb.append("<lsgx>20</lsgx>");
                    sb.append("<uuid/>");
                    sb.append("<lxr>" + GlobalVar.getInstance().getNsrdjxx().getCwfzrxm() + "</lxr>");
                    sb.append("<sblx/>");
                    sb.append("<lrrDm/>");
                    sb.append("<xzqhszDm/>");
                    sb.append("<sbuuid/>");
                    sb.append("<djzclxDm>" + GlobalVar.getInstance().getNsrdjxx().getDjzclxDm() + "</djzclxDm>");
                    sb.append("<lxfs>" + GlobalVar.getInstance().getNsrdjxx().getCwfzrsfzjhm() + "</lxfs>");
                    sb.append("<xgrDm/>");
                    sb.append("<sjgsdq/>");

                    sb.append("<sshyDm>" + GlobalVar.getInstance().getNsrdjxx().getHyDm() + "</sshyDm>");
                    // The form's period repeats the visible start and end views, with slashes
                    // turned into hyphens as in queryReportData.
                    sb.append("<skssqq>" + startDateText.getText().toString().replace("/", "-") + "</skssqq>");
                    sb.append("<skssqz>" + endDateText.getText().toString().replace("/", "-") + "</skssqz>");
                    sb.append("</nsrxxForm>");
                    sb.append("</cxsFcssbVO>");
                    return sb.toString();
    }
}

/*
 * Loads the current taxpayer's unpaid items from a remote service, groups them by voucher number
 * into list rows, lets the user tick rows and hands the selection to a payment screen. The load
 * runs as a chain of callbacks: server time, then initView and the service call, then parsing,
 * dictionary translation, grouping in convertForMap and finally goToNextActivity, which picks the
 * first tab. entity holds every grouped row, and newEntity holds the subset shown by the
 * current-year or past-year tab or by a filter result; the adapter, cls, enabledCls and item
 * clicks all index newEntity. The selection lives in cls, the id lists and the totals hjje, hjzssr
 * and znj, and every tab switch or filter result resets them. When the SFYXJK system parameter is
 * N the screen only shows a closing dialog, and none of this starts.
 */
package com.zaldavan.gxydbs.module.bsfw.shbxfsb;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.DmDictRootBean;
import com.zaldavan.gxydbs.base.model.DmTableData;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.shbxfsb.entities.Nsrwqjxx;
import com.zaldavan.gxydbs.module.bsfw.shbxfsb.entities.SerialaizableMap;
import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnSxActivity;
import com.zaldavan.gxydbs.module.bsfw.skjn.entities.SkjnComparator;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.adapter.ChoiceViewNoneCheckAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Handles clicks on the confirm button and on the base title bar's right text view through
 * onClick; only the confirm button id is acted on.
 */
public class LhjyryshbxcxjnActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.lv_jkmx)
    private ListView mLvJkxx;

    @ViewInject(R.id.tv_money_total)
    private TextView mTvMoneyTotal;

    @ViewInject(R.id.btn_comfirm)
    private Button mBtnComfirm;

    @ViewInject(R.id.ll_dnxx)
    private LinearLayout currentYearLayout;

    @ViewInject(R.id.ll_wnxx)
    private LinearLayout pastYearLayout;

    @ViewInject(R.id.tv_dnxx)
    private TextView currentYearTab;

    @ViewInject(R.id.tv_wnxx)
    private TextView pastYearTab;

    /**
     * Taken from the global Nsrdjxx in initView and sent as the djxh element of the query.
     */
    private String djxh;

    /**
     * Intent extra key. convertForMap and startPayActivity read the same key as a literal string,
     * and when it holds a voucher number only that voucher's group is listed.
     */
    public static final String INPUT_PARAM = "yzpzxh_param";
    private String title;

    private SimpleAdapter adapter;
    private Nsrdjxx nsrdjxx;
    /**
     * Flat detail records parsed from the response. compareRQ scans this list, and
     * groupByAssessmentStatus turns it into map entries.
     */
    private List<Nsrwqjxx.NsrwqjxxInfo> infoList;
    /**
     * Wraps checkList and is passed to the payment screen. It stays null until the first list
     * click.
     */
    private SerialaizableMap serializableMap;
    /**
     * 税务征管系统当前时间
     */
    private String xtsj;

    /**
     * 所选的征收机关代码
     */
    private String swjgDm;

    /**
     * Server time in epoch milliseconds, set in startTimer's callback. A row counts as overdue
     * when this value exceeds the row's jkqx.
     */
    private long timeDL;

    private String targetCode;
    private String moduleId;
    protected DmDictRootBean dictRoot;
    /**
     * Every grouped row built by convertForMap, later sorted in place with SkjnComparator. Tabs
     * and filters copy subsets of it into newEntity.
     */
    List<Map<String, Object>> entity = new ArrayList<Map<String, Object>>();
    /**
     * Backing list of the adapter. Positions in cls, enabledCls and item clicks all refer to this
     * list, so it must be rebuilt together with enabledCls.
     */
    List<Map<String, Object>> newEntity = new ArrayList<Map<String, Object>>();
    /**
     * One Nsrwqjxx per yzpzxh, holding that voucher's detail records and header fields.
     */
    Map<String, Nsrwqjxx> map = new HashMap<String, Nsrwqjxx>();
    /**
     * Running total of the ticked rows, tax plus late fee; this is the value shown in
     * mTvMoneyTotal.
     */
    private double hjje = 0.00d;
    /**
     * Ids and amounts of the ticked rows. They are appended on select and removed by value on
     * deselect, then sent to the payment screen as string array extras.
     */
    ArrayList<String> yzpzxhList = new ArrayList<String>();
    ArrayList<String> zsuuidList = new ArrayList<String>();
    ArrayList<String> yzpzmxxhList = new ArrayList<String>();
    ArrayList<String> kkjeList = new ArrayList<String>();

    /**
     * Gains the clicked row on each list click and is wrapped into serializableMap for the payment
     * screen.
     */
    ArrayList<Nsrwqjxx> checkList = new ArrayList<Nsrwqjxx>();
    private Handler handler = new Handler();

    /**
     * Running late-fee part of the selection.
     */
    private double znj = 0;

    /**
     * Running tax part of the selection, without late fees. This value, not hjje, becomes the jfje
     * extra.
     */
    private double hjzssr = 0;

    /**
     * Ticked rows; checkOverdue tests their deadlines before paying.
     */
    private List<Nsrwqjxx> list = new ArrayList<Nsrwqjxx>();

    private List<Long> jkqxlist = new ArrayList<Long>();

    /**
     * Ticked flag per position in newEntity. It is sized to entity's length, and newEntity never
     * holds more distinct rows than entity, so every position has a flag.
     */
    private List<Boolean> cls = new ArrayList<Boolean>();
    /**
     * Per position in newEntity, false when the row's jkqx lies before timeDL. Only the 10004
     * target branch consults it.
     */
    private List<Boolean> enabledCls = new ArrayList<Boolean>();
    private List<Map<String, Object>> spinerList = new ArrayList<Map<String, Object>>();

    /**
     * 1 while the current-year tab is active and 2 for the past-year tab. The reset-all filter and
     * the tax-item-only filter rebuild the list according to this value.
     */
    private int statusFlag = 1;

    private User user = GlobalVar.getInstance().getCurrentUser();
    boolean payFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The @ViewInject fields are filled after the layout is inflated, so that their ids can be
        // found.
        inflateContentView(R.layout.activity_menuone_skjn_jsf_new);
        ViewUtils.inject(this);
        title = getIntent().getStringExtra("title");
        // Falls back to the default heading when the title extra is null or empty.
        if (title == null || TextUtils.isEmpty(title)) {
            changeTitle("税款缴纳");
        } else {
            changeTitle(title);
        }
        if (getIntent() != null) {
            // Later decides whether gnmkId and pzxh are forwarded to the payment screen.
            moduleId = getIntent().getExtras().getString("gnmkId");
        }
        targetCode = AppSettings.getTargetCode();

        // When the global system parameter SFYXJK is N, payment is closed. The dialog finishes the
        // activity on its button or on any key, and neither the server-time request nor the click
        // handlers are set up.
        if (GlobalVar.getInstance().getXtcs().getSFYXJK().equals("N")) {
            AnimDialogHelper.alertConfirmMessage(LhjyryshbxcxjnActivity.this,
                    "抱歉！税款核算期间无法缴款，给您带来不便，请谅解！",
                    new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            finish();
                        }
                    }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    finish();
                    return false;
                }
            });


        } else {
            startTimer();
            bindEvents();
            initListItemClick();
        }


        // The adapter is built over newEntity even when payment is closed, in which case the list
        // simply stays empty. The parent class binds yzpzzl, qsje, znje and jkqx from each row
        // map, and getView then adjusts the tick and the colours.
        adapter = new ChoiceViewNoneCheckAdapter(LhjyryshbxcxjnActivity.this, newEntity, R.layout.list_item_m1_sbjk_jsf_new_other, new String[]{"yzpzzl", "qsje", "znje", "jkqx"}, new int[]{R.id.tv_yzpzzl, R.id.tv_qsje, R.id.tv_znje, R.id.tv_jkqx}) {
            @Override
            public View getView(final int position, View convertView,
                                ViewGroup parent) {
                // The parent binds the mapped text columns. The code below only overrides the tick
                // state, the colours and the detail button.
                convertView = super.getView(position, convertView, parent);

                TextView tv_yzpzzl = (TextView) convertView.findViewById(R.id.tv_yzpzzl);
                TextView tv_nsje = (TextView) convertView.findViewById(R.id.tv_nsje_title);
                TextView tv_qsje = (TextView) convertView.findViewById(R.id.tv_qsje);
                TextView tv_znje = (TextView) convertView.findViewById(R.id.tv_znje_title);
                TextView tv_znje_m = (TextView) convertView.findViewById(R.id.tv_znje);
                TextView tv_jkqx = (TextView) convertView.findViewById(R.id.tv_jkqx_title);
                TextView tv_jkqx_m = (TextView) convertView.findViewById(R.id.tv_jkqx);

                CheckBox cb = (CheckBox) convertView.findViewById(R.id.cb_btn);

                // The tick is set explicitly from cls in both directions because row views are
                // recycled; otherwise a reused view would keep the previous row's state.
                if (!cls.get(position)) {
                    cb.setChecked(false);
                } else {
                    cb.setChecked(true);
                }

                //判断逾期

                Nsrwqjxx nsrwqjxx = (Nsrwqjxx) newEntity.get(position).get("Nsrwqjxx");
                // For target codes starting with 10004, rows whose own jkqx lies before server
                // time are painted red. The else branch restores the T2/T3 colours, which a
                // recycled red view would otherwise keep.
                if (AppSettings.getTargetCode().startsWith("10004")) {
                    if (nsrwqjxx != null) {
                        long jkqx = DateUtils.parseDate(nsrwqjxx.getJkqx())
                                .getTime();
                        if (timeDL > jkqx) {
                            tv_yzpzzl.setTextColor(getResources().getColor(R.color.red));
                            tv_nsje.setTextColor(getResources().getColor(R.color.red));
                            tv_qsje.setTextColor(getResources().getColor(R.color.red));
                            tv_znje.setTextColor(getResources().getColor(R.color.red));
                            tv_znje_m.setTextColor(getResources().getColor(R.color.red));
                            tv_jkqx.setTextColor(getResources().getColor(R.color.red));
                            tv_jkqx_m.setTextColor(getResources().getColor(R.color.red));
                        } else {
                            tv_yzpzzl.setTextColor(getResources().getColor(R.color.T2));
                            tv_nsje.setTextColor(getResources().getColor(R.color.T2));
                            tv_qsje.setTextColor(getResources().getColor(R.color.T3));
                            tv_znje.setTextColor(getResources().getColor(R.color.T2));
                            tv_znje_m.setTextColor(getResources().getColor(R.color.T3));
                            tv_jkqx.setTextColor(getResources().getColor(R.color.T2));
                            tv_jkqx_m.setTextColor(getResources().getColor(R.color.T3));
                        }
                    }

                }


                TextView tv_jkxq_button = (TextView) convertView
                        .findViewById(R.id.tv_jkxq_button);
                // Opens the detail screen with the whole displayed list and this row's position,
                // so that screen picks out the row itself.
                tv_jkxq_button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        RequestMapBean bean = new RequestMapBean();
                        bean.setParam(newEntity);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("nsrwqjxx", bean);
                        bundle.putInt("index", position);
                        nextActivity(ShbxfJkxqActivity.class, false,
                                bundle);
                    }
                });

                // Lets a long item name scroll inside its view instead of being cut off.
                tv_yzpzzl.setMovementMethod(ScrollingMovementMethod
                        .getInstance());
                return convertView;
            }
        };

        mLvJkxx.setAdapter(adapter);

        // Switching tabs first drops the whole selection and the totals, because positions in cls
        // would point at different rows once newEntity changes.
        currentYearTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hjje = 0.00;
                hjzssr = 0.00;
                znj = 0.00;
                mTvMoneyTotal.setText("合计：0.00元");

                kkjeList.clear();
                yzpzxhList.clear();
                zsuuidList.clear();
                yzpzmxxhList.clear();
                list.clear();

                checkList.clear();
                cls.clear();
                for (int i = 0; i < entity.size(); i++) {
                    cls.add(false);
                }

                statusFlag = 1;

                pastYearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                currentYearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.radius_bg_left));
                currentYearTab.setTextColor(getResources().getColor(R.color.T6));
                pastYearTab.setTextColor(getResources().getColor(R.color.T2));

                newEntity.clear();

                for (int i = 0; i < entity.size(); i++) {
                    // A row belongs to the current year when the first four characters of its ssqq
                    // equal those of today's date. Any other prefix puts it under the past-year
                    // tab.
                    if (("" + (entity.get(i).get("ssqq"))).substring(0, 4).equals(DateUtils.getToday().substring(0, 4))) {
                        newEntity.add(entity.get(i));
                    }
                }

                // Recomputed after every rebuild because positions change. A row is disabled when
                // its jkqx lies before timeDL.
                enabledCls.clear();
                for (int i = 0; i < newEntity.size(); i++) {
                    Nsrwqjxx nsrwqjxx = (Nsrwqjxx) newEntity.get(i).get("Nsrwqjxx");
                    long jkqx = DateUtils.parseDate(nsrwqjxx.getJkqx())
                            .getTime();
                    if (timeDL > jkqx) {
                        enabledCls.add(false);
                    } else {
                        enabledCls.add(true);
                    }
                }

                adapter.notifyDataSetChanged();
            }
        });

        // Mirrors the current-year tab: the same reset, then the rows whose ssqq year differs from
        // today's.
        pastYearTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hjje = 0.00;
                hjzssr = 0.00;
                znj = 0.00;
                mTvMoneyTotal.setText("合计：0.00元");

                kkjeList.clear();
                yzpzxhList.clear();
                zsuuidList.clear();
                yzpzmxxhList.clear();
                list.clear();

                checkList.clear();
                statusFlag = 2;

                cls.clear();
                for (int i = 0; i < entity.size(); i++) {
                    cls.add(false);
                }

                currentYearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                pastYearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.radius_bg_right));
                pastYearTab.setTextColor(getResources().getColor(R.color.T6));
                currentYearTab.setTextColor(getResources().getColor(R.color.T2));

                newEntity.clear();

                for (int i = 0; i < entity.size(); i++) {
                    if (!("" + (entity.get(i).get("ssqq"))).substring(0, 4).equals(DateUtils.getToday().substring(0, 4))) {
                        newEntity.add(entity.get(i));
                    }
                }

                enabledCls.clear();
                for (int i = 0; i < newEntity.size(); i++) {
                    Nsrwqjxx nsrwqjxx = (Nsrwqjxx) newEntity.get(i).get("Nsrwqjxx");
                    long jkqx = DateUtils.parseDate(nsrwqjxx.getJkqx())
                            .getTime();
                    if (timeDL > jkqx) {
                        enabledCls.add(false);
                    } else {
                        enabledCls.add(true);
                    }
                }

                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Uses the server clock rather than the device clock. The whole load chain starts from this
     * callback, so timeDL is set before any overdue comparison runs.
     */
    private void startTimer() {
        DateUtils.getServerDate(context, new ServerTimeListener() {

            @Override
            public void onServerTime(String serverTime) {
                xtsj = serverTime;
                timeDL = DateUtils.parseDate(xtsj).getTime();
                initView();
            }
        });
    }

    /**
     * Sends the query only when a registration record with a non-empty djxh exists and
     * GlobalVar.isZrr() holds. Otherwise nothing is requested and the list stays empty.
     */
    private void initView() {
        nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
        if (null != nsrdjxx) {
            djxh = nsrdjxx.getDjxh();
            if (!TextUtils.isEmpty(djxh) && GlobalVar.isZrr()) {
                // The request body is an XML fragment made of djxh plus the dicttable service URL
                // in the zgswskfjDm element.
                String szParam = "<djxh>" + djxh + "</djxh><zgswskfjDm>" + AppSettings.getServiceUrl("dicttable")
                        + "</zgswskfjDm>";
                sendRequest(szParam, "SWZJ.HXZG.ZS.SBFQUERYQSXX");
            }

        }
    }


    /**
     * Shows the progress dialog, which handleQsxxResponse dismisses, then passes the XML body and
     * the transaction id as the s and tranId parameters.
     */
    private void sendRequest(String szParam, String serviceMothodName) {
        AnimDialogHelper.alertProgressMessage(LhjyryshbxcxjnActivity.this);
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("s", szParam);
        parameters.put("tranId", serviceMothodName);
        requestQsxx(parameters);
    }


    /**
     * Each click toggles one row. The click updates cls, the id lists and the three totals in
     * step, and then refreshes the list.
     */
    private void initListItemClick() {
        mLvJkxx.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Nsrwqjxx nsrwqjxx = (Nsrwqjxx) newEntity.get(position).get("Nsrwqjxx");
                // For target codes starting with 10004, clicks on overdue rows are ignored.
                // Because of that, onClick can pay these targets without a second overdue check.
                if (AppSettings.getTargetCode().startsWith("10004")) {
                    // 已逾期的条目不能选中
                    if (enabledCls.get(position)) {
                        // Deselecting undoes exactly what selecting added. The lists remove by
                        // value, so with two ticked rows of equal amount one matching kkje string
                        // goes and the count of amounts stays right.
                        if (cls.get(position)) {
                            cls.set(position, false);
                            list.remove(nsrwqjxx);
                            yzpzxhList.remove(nsrwqjxx.getYzpzxh());
                            yzpzmxxhList.remove(nsrwqjxx.getYzpzmxxh());
                            zsuuidList.remove(nsrwqjxx.getZsuuid());
                            kkjeList.remove(String.valueOf(nsrwqjxx.getCountYbtse()));
                            // For example, ticking a row with ybtse 100.00 and znj 2.50 from zero
                            // gives hjje 102.50, hjzssr 100.00 and znj 2.50, and the label shows
                            // 合计：102.50元. Unticking the row brings all three back to zero.
                            hjje = hjje - nsrwqjxx.getCountYbtse() - nsrwqjxx.getCountZnj();
                            invlidateView(NumberUtils.formatTwoDecimals(hjje));
                            hjzssr = hjzssr - nsrwqjxx.getCountYbtse();
                            znj = znj - nsrwqjxx.getCountZnj();
                        } else {
                            cls.set(position, true);
                            // Overwritten on each selection, so the payment screen receives the
                            // tax office code of the most recently ticked row.
                            swjgDm = nsrwqjxx.getSkssswjgDm();
                            list.add(nsrwqjxx);
                            yzpzxhList.add(nsrwqjxx.getYzpzxh());
                            yzpzmxxhList.add(nsrwqjxx.getYzpzmxxh());
                            zsuuidList.add(nsrwqjxx.getZsuuid());
                            kkjeList.add(String.valueOf(nsrwqjxx.getCountYbtse()));
                            hjje = hjje + nsrwqjxx.getCountYbtse() + nsrwqjxx.getCountZnj();
                            invlidateView(NumberUtils.formatTwoDecimals(hjje));
                            hjzssr = hjzssr + nsrwqjxx.getCountYbtse();
                            znj = znj + nsrwqjxx.getCountZnj();
                        }
                    }
                } else if (cls.get(position)) {
                    cls.set(position, false);
                    list.remove(nsrwqjxx);
                    yzpzxhList.remove(nsrwqjxx.getYzpzxh());
                    yzpzmxxhList.remove(nsrwqjxx.getYzpzmxxh());
                    zsuuidList.remove(nsrwqjxx.getZsuuid());
                    kkjeList.remove(String.valueOf(nsrwqjxx.getCountYbtse()));
                    hjje = hjje - nsrwqjxx.getCountYbtse() - nsrwqjxx.getCountZnj();
                    invlidateView(NumberUtils.formatTwoDecimals(hjje));
                    hjzssr = hjzssr - nsrwqjxx.getCountYbtse();
                    znj = znj - nsrwqjxx.getCountZnj();
                } else {
                    cls.set(position, true);
                    swjgDm = nsrwqjxx.getSkssswjgDm();
                    list.add(nsrwqjxx);
                    yzpzxhList.add(nsrwqjxx.getYzpzxh());
                    yzpzmxxhList.add(nsrwqjxx.getYzpzmxxh());
                    zsuuidList.add(nsrwqjxx.getZsuuid());
                    kkjeList.add(String.valueOf(nsrwqjxx.getCountYbtse()));
                    hjje = hjje + nsrwqjxx.getCountYbtse() + nsrwqjxx.getCountZnj();
                    invlidateView(NumberUtils.formatTwoDecimals(hjje));
                    hjzssr = hjzssr + nsrwqjxx.getCountYbtse();
                    znj = znj + nsrwqjxx.getCountZnj();
                }
                // Runs after every click, including ignored clicks on disabled rows and unticking
                // clicks. checkList therefore gains one entry per click rather than mirroring the
                // current selection.
                adapter.notifyDataSetChanged();
                checkList.add(nsrwqjxx);
                serializableMap = new SerialaizableMap();
                serializableMap.setNsrwqjxxArrayList(checkList);
            }
        });
    }

    /**
     * Rounds the given amount string to two decimals, formats it again and wraps it in the 合计
     * label.
     */
    private void invlidateView(String amount) {
        mTvMoneyTotal.setText("合计：" + NumberUtils.formatTwoDecimals(NumberUtils.roundTwoDecimals(amount)) + "元");
    }


    /**
     * Service errors are posted here with what 0, so the error dialog is shown on the looper this
     * handler was created with, the one the activity is constructed on.
     */
    @SuppressLint("HandlerLeak")
    private Handler errorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                String errorMsg = (String) msg.obj;
                AnimDialogHelper.alertErrorMessage(LhjyryshbxcxjnActivity.this, errorMsg);
            }
        }
    };

    /**
     * rightTextView comes from the base class. onClick ignores it because it only checks for the
     * confirm button id.
     */
    private void bindEvents() {
        mBtnComfirm.setOnClickListener(this);
        rightTextView.setOnClickListener(this);
    }


    /**
     * Runs once convertForMap has filled entity. It sorts the rows, builds the filter choices,
     * sizes cls, picks the initial tab and computes enabledCls.
     */
    private void goToNextActivity() {
        RequestMapBean bean = new RequestMapBean();
        // Sorts entity itself, before newEntity is built from it. The HashMap iteration in
        // convertForMap gives no stable order.
        Collections.sort(entity, new SkjnComparator());


        bean.setParam(entity);
        List<Map<String, Object>> param = bean.getParam();

        spinerList = new ArrayList<Map<String, Object>>();

        // Builds the tax-item choices for the filter screen, one per detail record, with code set
        // to the row index and text set to its zsxmDm, already translated by tranfer. When the
        // intent carries an index extra, every iteration reads that same row.
        for (int i = 0; i < param.size(); i++) {
            List<Nsrwqjxx.NsrwqjxxInfo> list = (List<Nsrwqjxx.NsrwqjxxInfo>) param
                    .get(getIntent().getIntExtra("index", i)).get(
                            "nsrwqjxxGrid");

            for (int k = 0; k < list.size(); k++) {
                Map<String, Object> spiner = new HashMap<String, Object>();
                spiner.put("code", "" + i);
                spiner.put("text", list.get(k).getZsxmDm());
                spinerList.add(spiner);
            }
        }

        // Removes entries whose text repeats, keeping the first one; for example texts A, B, A
        // become A, B. j runs downwards so that a removal does not shift indices still to be
        // checked, and lists of two or fewer entries are left as they are.
        if (spinerList.size() > 2) {
            for (int i = 0; i < spinerList.size(); i++) {//循环遍历每一个元素
                for (int j = spinerList.size() - 1; j > i; j--) {//遍历每一个重复元素
                    if (spinerList.get(i).get("text").equals(spinerList.get(j).get("text"))) {//相同则删除
                        spinerList.remove(j);
                    }
                }
            }
        }


        // Appends one false per row in entity rather than resetting the list.
        for (int i = 0; i < entity.size(); i++) {
            cls.add(false);
        }

        for (int i = 0; i < entity.size(); i++) {
            if (("" + (entity.get(i).get("ssqq"))).substring(0, 4).equals(DateUtils.getToday().substring(0, 4))) {
                newEntity.add(entity.get(i));
            }
        }


        // When the current year has no rows, the past-year rows are shown instead. The tab styling
        // and statusFlag switch only when there is more than one such row.
        if (newEntity.size() < 1) {//当年无数据
            for (int i = 0; i < entity.size(); i++) {
                if (!("" + (entity.get(i).get("ssqq"))).substring(0, 4).equals(DateUtils.getToday().substring(0, 4))) {
                    newEntity.add(entity.get(i));
                }
            }

            if (newEntity.size() > 1) {//往年有多条数据
                currentYearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                pastYearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.radius_bg_right));
                pastYearTab.setTextColor(getResources().getColor(R.color.T6));
                currentYearTab.setTextColor(getResources().getColor(R.color.T2));

                statusFlag = 2;

                initFilterImageView();
            }
        } else {
            initFilterImageView();
        }


        // Each group's own jkqx is used here, which newItem took from the group's last detail
        // record, not the earliest deadline shown in the jkqx column.
        enabledCls.clear();
        for (int i = 0; i < newEntity.size(); i++) {
            Nsrwqjxx nsrwqjxx = (Nsrwqjxx) newEntity.get(i).get("Nsrwqjxx");
            long jkqx = DateUtils.parseDate(nsrwqjxx.getJkqx())
                    .getTime();
            if (timeDL > jkqx) {
                enabledCls.add(false);
            } else {
                enabledCls.add(true);
            }
        }


        // With nothing to show, the dialog only closes itself and the activity stays open.
        if (newEntity.size() < 1) {
            AnimDialogHelper.alertConfirmMessage(LhjyryshbxcxjnActivity.this,
                    "暂无应缴纳税款信息", new AnimAlertDialog.OnAnimDialogClickListener() {

                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            AnimDialogHelper.dismiss();
                        }
                    });
        }


        // Refreshes the list once newEntity, cls and enabledCls are all consistent.
        adapter.notifyDataSetChanged();

    }


    /**
     * Calls the D6666 service. A result without ZSSbfQsxxGrid shows the no-data message and then
     * finishes; failures go through errorHandler.
     */
    private void requestQsxx(Map<String, Object> parametersXml) {

        RemoteServiceInvoker.invokeService("D6666", parametersXml, new ServiceResponseHandler(this) {

            @Override
            public void handleResult(Object result) {
                Map<String, Object> descs = (Map<String, Object>) result;

                if (descs.get("ZSSbfQsxxGrid") == null) {
                    showNoDataAndExit();

                } else {
                    handleQsxxResponse(descs);
                }

            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String rawDescription) {
                errorHandler.obtainMessage(0, error.getMessage()).sendToTarget();
            }

        });
    }


    /**
     * The grid entry is a list for several records and a single map for one record. Both forms
     * reach parseInformationArray as a JSON array.
     */
    private void parseQsxxGrid(Map<String, Object> grid, String key) {
        String json = JSONUtils.toJson(grid.get(key));
        if (grid.get(key).getClass().getName().equals("java.util.ArrayList")) {
            parseInformationArray(json);
        } else {
            // 只有一条记录时返回的是单个对象，包装成列表
            Map<String, Object> map = (Map<String, Object>) grid.get(key);
            List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
            listMap.add(map);
            parseInformationArray(JSONUtils.toJson(listMap));
        }
    }

    /**
     * Dismisses the progress dialog first. A top-level error entry is shown as a toast, and
     * nothing is parsed.
     */
    protected void handleQsxxResponse(Map<String, Object> result) {
        AnimDialogHelper.dismiss();
        Map<String, Object> descs = result;
        if (descs.containsKey("error")) {
            toast((String) descs.get("error"));
        } else {

            // Both branches read the same ZSSbfQsxxGridlb entry, so the outcome here does not
            // depend on isZrr.
            if (GlobalVar.isZrr()) {
                Map<String, Object> zSSbfQsxxGrid = (Map<String, Object>) result.get("ZSSbfQsxxGrid");
                if (zSSbfQsxxGrid != null) {
                    parseQsxxGrid(zSSbfQsxxGrid, "ZSSbfQsxxGridlb");
                }
            } else {
                Map<String, Object> zSSbfQsxxGrid = (Map<String, Object>) result.get("ZSSbfQsxxGrid");
                if (zSSbfQsxxGrid != null) {
                    parseQsxxGrid(zSSbfQsxxGrid, "ZSSbfQsxxGridlb");
                }

            }
        }
    }


    /**
     * The activity finishes when the dialog button is pressed.
     */
    private void showNoDataAndExit() {
        AnimDialogHelper.alertErrorMessage(this,
                getString(R.string.skjn_non_jk_info_tip),
                new AnimAlertDialog.OnAnimDialogClickListener() {

                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        finish();

                    }

                });

    }


    /**
     * Shared result of compareRQ and checkOverdue. Each scan either sets it true at the first
     * overdue record and stops, or leaves it false after the last record; with an empty list it
     * keeps the previous value.
     */
    boolean flag;

    /**
     * Only warns: the dialog shows the first twelve characters of its message in red, and loading
     * carries on.
     */
    private void compareRQ() {//解析完解析各个数组进行判断，是否逾期
        for (Nsrwqjxx.NsrwqjxxInfo nsrwqjxx : infoList) {
            long jkqx = DateUtils.parseDate(nsrwqjxx.getJkqx())
                    .getTime();
            if (timeDL > jkqx) {
                flag = true;
                break;
            } else {
                flag = false;
            }
        }

        if (flag) {

            // The span range, characters 0 to 12, covers the opening clause of this exact message.
            // If the text changes, that range must change with it.
            SpannableString msp = new SpannableString("您存在逾期未缴纳税款信息，请您前往主管税务机关进行处理！");
            msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)),
                    0, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            AnimDialogHelper.alertColorErrorMessage(this, msp);
        }

    }

    /**
     * Parsed records go to infoList. For 10004 targets the overdue warning is checked before the
     * dictionary lookup starts.
     */
    private void parseInformationArray(String checkedListToJson) {
        if (checkedListToJson != null) {
            infoList = JSONUtils.parseList(
                    checkedListToJson, Nsrwqjxx.NsrwqjxxInfo.class);
            if (infoList != null) {
                if (AppSettings.getTargetCode().startsWith("10004")) {

                    compareRQ();
                }
                loadDm(infoList);
            }
        }
    }

    /**
     * Collects every zsxmDm and zspmDm and asks DMUtils for the dm_gy_zsxm and dm_gy_zspm
     * dictionaries in one query. An empty record list sends nothing, and a null or empty
     * dictionary result stops the chain, so no rows appear.
     */
    private void loadDm(List<Nsrwqjxx.NsrwqjxxInfo> infoLis) {
        if (null != infoLis && infoLis.size() > 0) {
            Map<String, Object> zsxmMap = new HashMap<String, Object>();
            Map<String, Object> zspmMap = new HashMap<String, Object>();

            List<String> zsxmList = new ArrayList<String>();
            List<String> zsxmList2 = new ArrayList<String>();
            for (int i = 0; i < infoLis.size(); i++) {
                Nsrwqjxx.NsrwqjxxInfo nsrwqjxxInfo = infoLis.get(i);
                zsxmList.add(nsrwqjxxInfo.getZsxmDm());
                zsxmList2.add(nsrwqjxxInfo.getZspmDm());
            }
            //加载征收项目内容
            zsxmMap.put("zsxm_dm", zsxmList);
            zspmMap.put("zspm_dm", zsxmList2);
            List<Map<String, Object>> dmValueList = new ArrayList<Map<String, Object>>();
            dmValueList.add(zsxmMap);
            RequestMapBean zsxmBean = new RequestMapBean();
            zsxmBean.setParam(dmValueList);

            List<Map<String, Object>> dmValueList2 = new ArrayList<Map<String, Object>>();
            dmValueList2.add(zspmMap);
            RequestMapBean zspmBean = new RequestMapBean();
            zspmBean.setParam(dmValueList2);
            List<RequestMapBean> beans = new ArrayList<RequestMapBean>();

            zsxmBean.setDname("dm_gy_zsxm");
            zspmBean.setDname("dm_gy_zspm");

            beans.add(zsxmBean);
            beans.add(zspmBean);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("value", beans);
            DMUtils.queryDictByMap(this, params, new DMUtils.InitData() {
                @Override
                public void onResult(Object object) {
                    Map<String, String> map = (Map<String, String>) object;
                    if (null != map && map.size() > 0) {
                        String json = JSONUtils.toJson(object);
                        dictRoot = JSONUtils.parseBean(json, DmDictRootBean.class);
                        if (null != dictRoot) {
                            dealWithinfoLis(infoLis);
                        }

                    }
                }
            });
        }
    }

    /**
     * Codes are translated before grouping, so the row maps and filter choices carry display text.
     * entity is cleared just before convertForMap refills it.
     */
    private void dealWithinfoLis(List<Nsrwqjxx.NsrwqjxxInfo> infoLis) {
        //数据字典翻译
        List<DmDictRootBean.DmResponseResult> dmResponseResults = dictRoot.getValue();
        tranfer(infoLis, dmResponseResults);
        groupByAssessmentStatus(infoList);
        //清空列表数据
        entity.clear();
        convertForMap();
    }

    /**
     * Matches each record against every dictionary row by code joined with dictionary name, so a
     * zsxm code cannot match a zspm entry with the same code. For example, zsxmDm X matches the
     * dm_gy_zsxm row with code X via X_dm_gy_zsxm and becomes that row's text. A code with no
     * match keeps its value.
     */
    private void tranfer(List<Nsrwqjxx.NsrwqjxxInfo> infoLis, List<DmDictRootBean.DmResponseResult> dmResponseResults) {
        for (Nsrwqjxx.NsrwqjxxInfo nsrwqjxxInfo : infoLis) {
            String code1 = nsrwqjxxInfo.getZsxmDm() + "_" + "dm_gy_zsxm";
            String code2 = nsrwqjxxInfo.getZspmDm() + "_" + "dm_gy_zspm";
            for (DmDictRootBean.DmResponseResult dmResponseResult : dmResponseResults) {
                List<DmTableData> dmTableDatas = dmResponseResult.getData();
                for (DmTableData dmTableData : dmTableDatas) {
                    String code = dmTableData.getCode() + "_" + dmResponseResult.getDname();
                    if (code1.equals(code)) {
                        nsrwqjxxInfo.setZsxmDm(dmTableData.getText());
                    }
                    if (code2.equals(code)) {
                        nsrwqjxxInfo.setZspmDm(dmTableData.getText());
                    }
                }
            }
        }
    }

    /**
     * Groups records by yzpzxh into map. A known voucher gets the record appended to its list, and
     * a null or empty list is replaced by a one-element list. Every group therefore holds at least
     * one record, which Collections.min in convertForMap relies on.
     */
    private void groupByAssessmentStatus(List<Nsrwqjxx.NsrwqjxxInfo> infoList) {
        for (Nsrwqjxx.NsrwqjxxInfo nsrwqjxxInfo : infoList) {
            Nsrwqjxx nsrwqjxx = map.get(nsrwqjxxInfo.getYzpzxh());
            if (nsrwqjxx != null) {
                List<Nsrwqjxx.NsrwqjxxInfo> nsrwqjxxInfos = nsrwqjxx.getNsrwqjxxGridlb();
                if (nsrwqjxxInfos != null && nsrwqjxxInfos.size() > 0) {
                    nsrwqjxxInfos.add(nsrwqjxxInfo);
                } else {
                    nsrwqjxxInfos = new ArrayList<Nsrwqjxx.NsrwqjxxInfo>();
                    nsrwqjxxInfos.add(nsrwqjxxInfo);
                }
                // newItem rewrites the group's header each time, so yjse, the dates, the ids and
                // the late fee come from the group's last record.
                newItem(nsrwqjxxInfo, nsrwqjxx, nsrwqjxxInfos);
            } else {
                nsrwqjxx = new Nsrwqjxx();
                List<Nsrwqjxx.NsrwqjxxInfo> newLists = new ArrayList<Nsrwqjxx.NsrwqjxxInfo>();
                newLists.add(nsrwqjxxInfo);
                newItem(nsrwqjxxInfo, nsrwqjxx, newLists);

            }
        }
    }

    /**
     * Amounts are rounded to two decimals through a string and parsed back to double, and dates go
     * through DateUtils.toDateString. The group is then stored again under its yzpzxh.
     */
    private void newItem(Nsrwqjxx.NsrwqjxxInfo nsrwqjxxInfo, Nsrwqjxx nsrwqjxx, List<Nsrwqjxx.NsrwqjxxInfo> newLists) {
        nsrwqjxx.setNsrwqjxxGridlb(newLists);
        nsrwqjxx.setYzpzxh(nsrwqjxxInfo.getYzpzxh());
        nsrwqjxx.setYjse(Double.parseDouble(NumberUtils.roundTwoDecimals(String.valueOf(nsrwqjxxInfo.getQfje()))));
        nsrwqjxx.setSsqq(DateUtils.toDateString(nsrwqjxxInfo.getSkssqq()));
        nsrwqjxx.setSsqz(DateUtils.toDateString(nsrwqjxxInfo.getSkssqz()));
        nsrwqjxx.setJkqx(DateUtils.toDateString(nsrwqjxxInfo.getJkqx()));
        nsrwqjxx.setYzpzmxxh(nsrwqjxxInfo.getYzpzmxxh());
        nsrwqjxx.setZsuuid(nsrwqjxxInfo.getZsuuid());
        nsrwqjxx.setZnjLrExt(Double.parseDouble(NumberUtils.roundTwoDecimals(String.valueOf(nsrwqjxxInfo.getZnjje()))));
        map.put(nsrwqjxxInfo.getYzpzxh(), nsrwqjxx);
    }

    /**
     * Turns each group into a row map that the adapter, the tabs and the filters read by key.
     */
    private void convertForMap() {

        Set<String> keySet = map.keySet();
        List<Long> jkqxlist = new ArrayList<Long>();
        Object[] array = keySet.toArray();
        // jkqxlist here is the local list, cleared for each group so deadlines do not mix across
        // vouchers.
        for (int i = 0; i < array.length; i++) {
            jkqxlist.clear();
            Nsrwqjxx nsrwqjxx = map.get(array[i].toString());
            List<Nsrwqjxx.NsrwqjxxInfo> nsrwqjxxInfos = nsrwqjxx.getNsrwqjxxGridlb();
            for (Nsrwqjxx.NsrwqjxxInfo nsrwqjxxInfo : nsrwqjxxInfos) {
                long jkqx = DateUtils.parseDate(nsrwqjxxInfo.getJkqx())
                        .getTime();
                jkqxlist.add(jkqx);
            }
            // The shown deadline is the earliest among the group's records. For a group with
            // deadlines on two dates, the earlier date is displayed.
            long minData = Collections.min(jkqxlist); // 求最小值

            String minJkqxData = DateUtils.formatMillis(minData);


            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ssqq", nsrwqjxx.getSsqq());
            map.put("ssqz", nsrwqjxx.getSsqz());
            map.put("skssqq", nsrwqjxx.getSkssqq());
            map.put("skssqz", nsrwqjxx.getSkssqz());
            // qsje and znje come from the group's getCountYbtse and getCountZnj, rounded and
            // formatted to two decimals. The same getters drive the selection totals, so the list
            // and the total agree.
            map.put("qsje", NumberUtils.formatTwoDecimals(NumberUtils.roundTwoDecimals(String.valueOf(nsrwqjxx.getCountYbtse()))));
            map.put("znje", NumberUtils.formatTwoDecimals(NumberUtils.roundTwoDecimals(String.valueOf(nsrwqjxx.getCountZnj()))));
            map.put("jkqx", minJkqxData);
            map.put("yzpzmxxh", nsrwqjxx.getYzpzmxxh());
            map.put("zsuuid", nsrwqjxx.getZsuuid());
            map.put("Nsrwqjxx", nsrwqjxx);
            map.put("nsrwqjxxGrid", nsrwqjxx.getNsrwqjxxGridlb());
            map.put("yzpzxh", nsrwqjxx.getYzpzxh());


            // With a yzpzxh_param extra only the matching voucher is listed; when the extra is
            // null or empty, all vouchers are.
            if (nsrwqjxx.getYzpzxh().equals(
                    getIntent().getStringExtra(
                            "yzpzxh_param"))
                    || getIntent().getStringExtra("yzpzxh_param") == null
                    || getIntent().getStringExtra("yzpzxh_param").equals("")) {
                entity.add(map);
            }


        }
        // Called after the loop, so entity is complete before sorting and tab setup.
        goToNextActivity();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_comfirm) {
            // Payment needs at least one ticked position in cls; with none, only the prompt is
            // shown.
            int flag = 1;
            for (int i = 0; i < cls.size(); i++) {
                if (cls.get(i)) {
                    flag = 2;
                }
            }

            if (flag == 1) {
                toast("请选择要缴税费的欠税信息");
            } else {
                // For 10004 targets overdue rows cannot be ticked, so payment starts directly.
                // Otherwise CGJKQXSFYXJK decides: N runs checkOverdue, Y or null pays directly,
                // and any other value does nothing.
                if (AppSettings.getTargetCode().startsWith("10004")) {

                    startPayActivity(yzpzxhList, zsuuidList, yzpzmxxhList, kkjeList);
                } else {

                    String cgjkqxCanPay = GlobalVar.getInstance().getXtcs().getCGJKQXSFYXJK();
                    if (cgjkqxCanPay != null) {//N表示逾期不可缴款
                        if (cgjkqxCanPay.equals("N")) {
                            checkOverdue();//申报缴款时再判断逾期

                        } else if (cgjkqxCanPay.equals("Y")) {
                            startPayActivity(yzpzxhList, zsuuidList, yzpzmxxhList, kkjeList);
                        }
                    } else {
                        startPayActivity(yzpzxhList, zsuuidList, yzpzmxxhList, kkjeList);
                    }
                }

            }
        }

    }

    /**
     * Scans only the ticked rows. If any deadline lies before server time, an error is shown and
     * nothing is paid.
     */
    private void checkOverdue() {
        for (Nsrwqjxx nsrwqjxx : list) {
            long jkqx = DateUtils.parseDate(nsrwqjxx.getJkqx())
                    .getTime();
            if (timeDL > jkqx) {
                flag = true;
                break;
            } else {
                flag = false;
            }
        }

        if (flag) {
            AnimDialogHelper.alertErrorMessage(this,
                    getString(R.string.skjn_error_msg_tip));
        } else {
            startPayActivity(yzpzxhList, zsuuidList, yzpzmxxhList, kkjeList);
        }

    }

    /**
     * jfje is hjzssr, the tax part without late fees. gnmkId and the original yzpzxh_param are
     * forwarded only when moduleId is not null, not the text null and not empty. This activity
     * finishes once the payment screen is started.
     */
    private void startPayActivity(ArrayList<String> yzpzxhList,
                                  ArrayList<String> zsuuidList, ArrayList<String> yzpzmxxhList, ArrayList<String> kkjeList) {
        Intent intent = new Intent(this, SkjnPayActivity.class);
        intent.putExtra("jfje", NumberUtils.formatTwoDecimals(hjzssr));
        intent.putStringArrayListExtra("yzpzxhList", yzpzxhList);
        intent.putStringArrayListExtra("zsuuidList", zsuuidList);
        intent.putStringArrayListExtra("yzpzmxxhList", yzpzmxxhList);
        intent.putStringArrayListExtra("kkjeList", kkjeList);
        intent.putExtra("yzpzmxxhGridlb", serializableMap);
        intent.putExtra("swjgDm", swjgDm);
        if (moduleId != null && !moduleId.equals("null") && !moduleId.equals("")) {
            intent.putExtra("gnmkId", moduleId);
            intent.putExtra("pzxh", getIntent().getStringExtra(
                    "yzpzxh_param"));
        }

        startActivity(intent);
        finish();
    }

    // 设置税票筛选的图标
    private ImageView filterImageView;

    /**
     * Sets the filter icon's image and click action but leaves the icon GONE; nothing in this
     * class makes it visible. A click opens the filter screen with spinerList under request code
     * 1000.
     */
    private void initFilterImageView() {
        filterImageView = (ImageView) findViewById(R.id.my);
        filterImageView.setVisibility(View.GONE);
        filterImageView.setImageResource(R.drawable.shai_xuan);
        filterImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        LhjyryshbxcxjnActivity.this,
                        SkjnSxActivity.class);
                intent.putExtra("zsxm", (Serializable) spinerList);
                startActivityForResult(intent, 1000);
            }
        });
    }

    /**
     * Acts on result code 1000 rather than on the request code. It resets the selection and the
     * totals as the tabs do, but sets the total label to plain 0.00 instead of the 合计 format.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1000 && data != null) {
            //重置已选税种合计税额为0，重置选中
            cls.clear();
            hjje = 0.00d;
            mTvMoneyTotal.setText("0.00");
            kkjeList.clear();
            yzpzxhList.clear();
            zsuuidList.clear();
            yzpzmxxhList.clear();
            list.clear();
            checkList.clear();
            for (int i = 0; i < entity.size(); i++) {
                cls.add(false);
            }


            // fusj carries zsxm and sksq, each 全部 when that filter is off, plus the ssqq and ssqz
            // period bounds.
            Map<String, Object> fusj = (Map<String, Object>) data.getExtras().get("fusj");

            // When both are 全部, the full list of the active tab is rebuilt according to
            // statusFlag.
            if (("" + fusj.get("zsxm")).equals("全部") && ("" + fusj.get("sksq")).equals("全部")) {
                //恢复全部

                if (statusFlag == 1) {
                    pastYearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    currentYearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.radius_bg_left));
                    currentYearTab.setTextColor(getResources().getColor(R.color.T6));
                    pastYearTab.setTextColor(getResources().getColor(R.color.T2));
                    newEntity.clear();

                    for (int i = 0; i < entity.size(); i++) {
                        if (("" + (entity.get(i).get("ssqq"))).substring(0, 4).equals(DateUtils.getToday().substring(0, 4))) {
                            newEntity.add(entity.get(i));
                        }
                    }

                    enabledCls.clear();
                    for (int i = 0; i < newEntity.size(); i++) {
                        Nsrwqjxx nsrwqjxx = (Nsrwqjxx) newEntity.get(i).get("Nsrwqjxx");
                        long jkqx = DateUtils.parseDate(nsrwqjxx.getJkqx())
                                .getTime();
                        if (timeDL > jkqx) {
                            enabledCls.add(false);
                        } else {
                            enabledCls.add(true);
                        }
                    }

                    adapter.notifyDataSetChanged();


                } else {
                    currentYearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    pastYearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.radius_bg_right));
                    pastYearTab.setTextColor(getResources().getColor(R.color.T6));
                    currentYearTab.setTextColor(getResources().getColor(R.color.T2));

                    newEntity.clear();

                    for (int i = 0; i < entity.size(); i++) {
                        if (!("" + (entity.get(i).get("ssqq"))).substring(0, 4).equals(DateUtils.getToday().substring(0, 4))) {
                            newEntity.add(entity.get(i));
                        }
                    }

                    enabledCls.clear();
                    for (int i = 0; i < newEntity.size(); i++) {
                        Nsrwqjxx nsrwqjxx = (Nsrwqjxx) newEntity.get(i).get("Nsrwqjxx");
                        long jkqx = DateUtils.parseDate(nsrwqjxx.getJkqx())
                                .getTime();
                        if (timeDL > jkqx) {
                            enabledCls.add(false);
                        } else {
                            enabledCls.add(true);
                        }
                    }

                    adapter.notifyDataSetChanged();
                }
            } else if (!("" + fusj.get("zsxm")).equals("全部") && !("" + fusj.get("sksq")).equals("全部")) {//筛选税种和属期
                // When both filters are set, the tab follows the year of the filter's ssqq, and a
                // row must pass the period test and have a detail record with the chosen tax item.
                newEntity.clear();

                if (("" + (fusj.get("ssqq"))).substring(0, 4).equals(DateUtils.getToday().substring(0, 4))) {
                    pastYearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    currentYearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.radius_bg_left));
                    currentYearTab.setTextColor(getResources().getColor(R.color.T6));
                    pastYearTab.setTextColor(getResources().getColor(R.color.T2));
                    statusFlag = 1;
                } else {
                    currentYearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    pastYearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.radius_bg_right));
                    pastYearTab.setTextColor(getResources().getColor(R.color.T6));
                    currentYearTab.setTextColor(getResources().getColor(R.color.T2));
                    statusFlag = 2;
                }

                RequestMapBean bean = new RequestMapBean();
                bean.setParam(entity);
                List<Map<String, Object>> param = bean.getParam();

                if (param.size() > 0) {
                    for (int i = 0; i < param.size(); i++) {

                        // With 税款所属期, the row's ssqq and ssqz are compared with the filter bounds
                        // through DateUtils.isDateAfter. Otherwise the first seven characters,
                        // year and month, of the filter ssqq are compared with the row's nssbrq
                        // entry.
                        if (("" + fusj.get("sksq")).equals("税款所属期")) {//筛选税款所属期（区间比较）

                            String jckssjq = "" + entity.get(i).get("ssqq");

                            String jckssjZ = "" + entity.get(i).get("ssqz");

                            boolean b1 = !DateUtils.isDateAfter(jckssjq, "" + fusj.get("ssqq"));
                            boolean b2 = !DateUtils.isDateAfter("" + fusj.get("ssqz"), jckssjZ);

                            if (b1 && b2) {
                                List<Nsrwqjxx.NsrwqjxxInfo> list = (List<Nsrwqjxx.NsrwqjxxInfo>) param
                                        .get(getIntent().getIntExtra("index", i)).get(
                                                "nsrwqjxxGrid");

                                // A row is added once per matching detail record, so it can be
                                // added several times; the pass below removes the repeats.
                                for (int k = 0; k < list.size(); k++) {
                                    //征收项目相同才加入

                                    if (list.get(k).getZsxmDm()
                                            .equals(("" + fusj.get("zsxm")))) {
                                        newEntity.add(entity.get(i));
                                    }
                                }
                            }
                        } else if (("" + (fusj.get("ssqq"))).substring(0, 7).equals(("" + (entity.get(i).get("nssbrq"))).substring(0, 7))) {
                            List<Nsrwqjxx.NsrwqjxxInfo> list = (List<Nsrwqjxx.NsrwqjxxInfo>) param
                                    .get(getIntent().getIntExtra("index", i)).get(
                                            "nsrwqjxxGrid");

                            for (int k = 0; k < list.size(); k++) {
                                //征收项目相同才加入

                                if (list.get(k).getZsxmDm()
                                        .equals(("" + fusj.get("zsxm")))) {
                                    newEntity.add(entity.get(i));
                                }
                            }
                        }


                    }
                }

                // Keeps the first row for each yzpzxh. j runs downwards so that removals do not
                // disturb the indices still to be visited.
                for (int i = 0; i < newEntity.size(); i++) {
                    for (int j = newEntity.size() - 1; j > i; j--) {
                        if (("" + (newEntity.get(i).get("yzpzxh")))
                                .equals("" + (newEntity.get(j).get("yzpzxh")))) {
                            newEntity.remove(j);
                        }
                    }
                }

                // Rebuilt after every filter because newEntity positions change.
                enabledCls.clear();
                for (int i = 0; i < newEntity.size(); i++) {
                    Nsrwqjxx nsrwqjxx = (Nsrwqjxx) newEntity.get(i).get("Nsrwqjxx");
                    long jkqx = DateUtils.parseDate(nsrwqjxx.getJkqx())
                            .getTime();
                    if (timeDL > jkqx) {
                        enabledCls.add(false);
                    } else {
                        enabledCls.add(true);
                    }
                }

                adapter.notifyDataSetChanged();

            } else if (!("" + fusj.get("zsxm")).equals("全部")) {//筛选税种

                // The tax-item-only filter keeps the current tab. A row must have a matching
                // detail record and fall in the year group given by statusFlag.
                newEntity.clear();

                RequestMapBean bean = new RequestMapBean();
                bean.setParam(entity);
                List<Map<String, Object>> param = bean.getParam();

                if (param.size() > 0) {
                    for (int i = 0; i < param.size(); i++) {
                        // As in goToNextActivity, an index extra makes every iteration read that
                        // one row's details.
                        List<Nsrwqjxx.NsrwqjxxInfo> list = (List<Nsrwqjxx.NsrwqjxxInfo>) param
                                .get(getIntent().getIntExtra("index", i)).get(
                                        "nsrwqjxxGrid");

                        for (int k = 0; k < list.size(); k++) {
                            //征收项目相同才加入
                            if (list.get(k).getZsxmDm()
                                    .equals(("" + fusj.get("zsxm")))) {

                                if (statusFlag == 1) {
                                    if (("" + (entity.get(i).get("ssqq"))).substring(0, 4).equals(DateUtils.getToday().substring(0, 4))) {
                                        newEntity.add(entity.get(i));
                                    }
                                } else {
                                    if (!("" + (entity.get(i).get("ssqq"))).substring(0, 4).equals(DateUtils.getToday().substring(0, 4))) {
                                        newEntity.add(entity.get(i));
                                    }
                                }

                            }
                        }
                    }
                }

                // Same downward duplicate removal by yzpzxh as in the combined filter.
                if (newEntity.size() > 1) {
                    for (int i = 0; i < newEntity.size(); i++) {
                        for (int j = newEntity.size() - 1; j > i; j--) {
                            if (("" + (newEntity.get(i).get("yzpzxh")))
                                    .equals("" + (newEntity.get(j).get("yzpzxh")))) {
                                newEntity.remove(j);
                            }
                        }
                    }
                }

                enabledCls.clear();
                for (int i = 0; i < newEntity.size(); i++) {
                    Nsrwqjxx nsrwqjxx = (Nsrwqjxx) newEntity.get(i).get("Nsrwqjxx");
                    long jkqx = DateUtils.parseDate(nsrwqjxx.getJkqx())
                            .getTime();
                    if (timeDL > jkqx) {
                        enabledCls.add(false);
                    } else {
                        enabledCls.add(true);
                    }
                }

                adapter.notifyDataSetChanged();


            } else if (!("" + fusj.get("sksq")).equals("全部")) {//筛选属期

                // The period-only filter has two forms. 税款所属期 keeps rows inside the filter bounds,
                // and any other value matches by the year and month of nssbrq. In both forms the
                // tab follows the filter's ssqq year.
                if (("" + (fusj.get("sksq"))).equals("税款所属期")) {//按所属期
                    newEntity.clear();

                    if (("" + (fusj.get("ssqq"))).substring(0, 4).equals(DateUtils.getToday().substring(0, 4))) {
                        pastYearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                        currentYearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.radius_bg_left));
                        currentYearTab.setTextColor(getResources().getColor(R.color.T6));
                        pastYearTab.setTextColor(getResources().getColor(R.color.T2));
                        statusFlag = 1;
                    } else {
                        currentYearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                        pastYearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.radius_bg_right));
                        pastYearTab.setTextColor(getResources().getColor(R.color.T6));
                        currentYearTab.setTextColor(getResources().getColor(R.color.T2));
                        statusFlag = 2;
                    }

                    // Unlike the combined filter, rows are added here without checking any tax
                    // item, so each row is added at most once and no duplicate pass is needed.
                    for (int i = 0; i < entity.size(); i++) {

                        String jckssjq = "" + entity.get(i).get("ssqq");

                        String jckssjZ = "" + entity.get(i).get("ssqz");

                        boolean b1 = !DateUtils.isDateAfter(jckssjq, "" + fusj.get("ssqq"));
                        boolean b2 = !DateUtils.isDateAfter("" + fusj.get("ssqz"), jckssjZ);

                        if (b1 && b2) {
                            newEntity.add(entity.get(i));
                        }
                    }

                    enabledCls.clear();
                    for (int i = 0; i < newEntity.size(); i++) {
                        Nsrwqjxx nsrwqjxx = (Nsrwqjxx) newEntity.get(i).get("Nsrwqjxx");
                        long jkqx = DateUtils.parseDate(nsrwqjxx.getJkqx())
                                .getTime();
                        if (timeDL > jkqx) {
                            enabledCls.add(false);
                        } else {
                            enabledCls.add(true);
                        }
                    }

                    adapter.notifyDataSetChanged();
                } else {//按月份

                    if (("" + (fusj.get("ssqq"))).substring(0, 4).equals(DateUtils.getToday().substring(0, 4))) {
                        pastYearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                        currentYearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.radius_bg_left));
                        currentYearTab.setTextColor(getResources().getColor(R.color.T6));
                        pastYearTab.setTextColor(getResources().getColor(R.color.T2));
                        statusFlag = 1;
                    } else {
                        currentYearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                        pastYearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.radius_bg_right));
                        pastYearTab.setTextColor(getResources().getColor(R.color.T6));
                        currentYearTab.setTextColor(getResources().getColor(R.color.T2));
                        statusFlag = 2;
                    }

                    // The month form compares the first seven characters of the filter ssqq with
                    // the row's nssbrq entry.
                    newEntity.clear();
                    for (int i = 0; i < entity.size(); i++) {
                        if (("" + (fusj.get("ssqq"))).substring(0, 7)
                                .equals(("" + (entity.get(i).get("nssbrq"))).substring(0, 7))) {
                            newEntity.add(entity.get(i));
                        }
                    }

                    enabledCls.clear();
                    for (int i = 0; i < newEntity.size(); i++) {
                        Nsrwqjxx nsrwqjxx = (Nsrwqjxx) newEntity.get(i).get("Nsrwqjxx");
                        long jkqx = DateUtils.parseDate(nsrwqjxx.getJkqx())
                                .getTime();
                        if (timeDL > jkqx) {
                            enabledCls.add(false);
                        } else {
                            enabledCls.add(true);
                        }
                    }
                    // Refreshes the list after the month filter, with enabledCls already rebuilt
                    // for the new positions.
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}

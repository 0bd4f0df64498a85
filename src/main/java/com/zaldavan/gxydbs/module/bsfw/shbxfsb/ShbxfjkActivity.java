/*
 * Shows a payer's outstanding social insurance fee records (title 社会保险费缴纳) and lets the user pick
 * rows to pay. Loading starts once the server time arrives. queryQsxx picks a registration number
 * and tax office code and fetches the arrears. Item and sub-item codes are turned into names
 * through the dictionary service, and the records are grouped by yzpzxh into allItems, whose
 * visible subset is displayItems. Taps toggle rows and keep the totals and several parallel lists
 * in step, and the confirm button forwards them to SkjnPayActivity. A filter screen returns
 * criteria to onActivityResult, which clears the selection and rebuilds displayItems from
 * allItems.
 */
package com.zaldavan.gxydbs.module.bsfw.shbxfsb;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.zaldavan.gxydbs.base.utils.Constants;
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
 * Acts as its own click listener for the confirm button and the title bar's right text view; both
 * are wired in bindClickListeners, but onClick only acts on the confirm button id.
 */
public class ShbxfjkActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created in onCreate as an anonymous ChoiceViewNoneCheckAdapter over displayItems; its
     * getView reads checkedFlags by position, so that flag list must be at least as long as
     * displayItems whenever the list redraws.
     */
    private SimpleAdapter adapter;
    @ViewInject(R.id.lv_jkmx)
    private ListView jkmxListView;

    /**
     * Raw arrear records parsed from the server reply; fillDmNames rewrites their item and
     * sub-item codes to display names in place, and groupByYzpzxh reads this field rather than its
     * argument.
     */
    private List<Nsrwqjxx.NsrwqjxxInfo> jkInfoList;
    /**
     * One row map per yzpzxh group that passed the INPUT_PARAM test in buildItems; every pass in
     * refreshList and onActivityResult selects rows from here.
     */
    List<Map<String, Object>> allItems = new ArrayList<Map<String, Object>>();
    /**
     * The exact list the adapter holds. It is only cleared and refilled, never reassigned, because
     * assigning a new list would leave the adapter drawing the old one.
     */
    List<Map<String, Object>> displayItems = new ArrayList<Map<String, Object>>();
    /**
     * Maps each yzpzxh to its merged record, whose grid list holds every raw entry sharing that
     * number.
     */
    Map<String, Nsrwqjxx> nsrwqjxxByYzpzxh = new HashMap<String, Nsrwqjxx>();
    /**
     * Sum of countYbtse plus countZnj over checked rows, shown in moneyTotalView. Example:
     * checking rows of 100 + 5 and 50 + 0 gives 155; unchecking the first brings it back to 50.
     */
    private double totalAmount = 0;

    /**
     * These four lists run parallel to the checked rows: a check appends one value to each, an
     * uncheck removes the first equal value from each, so equal values leave the same contents
     * whichever row they came from.
     */
    ArrayList<String> yzpzxhList = new ArrayList<String>();
    ArrayList<String> zsuuidList = new ArrayList<String>();
    ArrayList<String> yzpzmxxhList = new ArrayList<String>();
    ArrayList<String> kkjeList = new ArrayList<String>();
    /**
     * Receives every tapped record and is wrapped in serialMap for the payment screen; it is
     * emptied only when a filter result comes back.
     */
    ArrayList<Nsrwqjxx> selectedNsrwqjxxList = new ArrayList<Nsrwqjxx>();

    @ViewInject(R.id.tv_money_total)
    private TextView moneyTotalView;
    @ViewInject(R.id.btn_comfirm)
    private Button comfirmButton;
    /**
     * Intent key for a single yzpzxh; when set and non-empty only that group becomes a row, and
     * goToPay forwards it again as pzxh.
     */
    public static final String INPUT_PARAM = "yzpzxh_param";
    @SuppressWarnings("deprecation")
    private Handler handler = new Handler();
    /**
     * Rebuilt on each row tap from selectedNsrwqjxxList and sent as yzpzmxxhGridlb; it stays null
     * until the first tap.
     */
    private SerialaizableMap serialMap;
    /**
     * totalZnj and totalYbtse split totalAmount into late fees and tax; only totalYbtse is sent to
     * the payment screen, as jfje.
     */
    private double totalZnj = 0;
    private double totalYbtse = 0;
    /**
     * Checked Nsrwqjxx records, used by checkOverdueBeforePay to test deadlines before paying.
     */
    private List<Nsrwqjxx> selectedList = new ArrayList<Nsrwqjxx>();
    private List<Long> jkqxTimes = new ArrayList<Long>();
    /**
     * One flag per allItems entry, all false after a rebuild, but read and written by display
     * position; since displayItems is a subset of allItems, every display position has a flag.
     */
    private List<Boolean> checkedFlags = new ArrayList<Boolean>();
    /**
     * One flag per displayItems row, in display order: false when the server time is past the
     * row's jkqx. For target codes starting with 10004, rows with a false flag cannot be toggled.
     */
    private List<Boolean> enabledFlags = new ArrayList<Boolean>();
    /**
     * Set by the deadline scans in checkOverdueItems and checkOverdueBeforePay; each scan stops at
     * the first overdue record, leaving it true.
     */
    boolean overdue;
    boolean loaded = false;
    /**
     * Choices handed to SkjnSxActivity: one map per grid entry with code set to the row index and
     * text set to the item name, deduplicated by text in refreshList.
     */
    private List<Map<String, Object>> zsxmFilterList = new ArrayList<Map<String, Object>>();
    /**
     * Selects current-year rows (1) or other-year rows (any other value) when a filter result asks
     * for all periods.
     */
    private int listMode = 1;
    private ImageView filterImage;
    private String gnmkId;
    private String title;
    private String swjgDm;
    private Nsrdjxx nsrdjxx;
    private String djxh;
    private String zgswskfjDm;
    protected List<Map<String, Object>> sbdjxxList = new ArrayList<Map<String, Object>>();
    /**
     * Defaults to 2; the value 1 adds the flexible-employment switch check in onCreate, and the
     * value reaches the payment screen as bj.
     */
    private String sfFlag = "2";
    /**
     * Server clock in milliseconds, set before any query starts; every overdue test compares it
     * with a parsed jkqx, so the device clock plays no part.
     */
    private long serverTimeMillis;
    private String serverTimeText;

    @SuppressLint("HandlerLeak")
    private Handler errorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                String errorMsg = (String) msg.obj;
                AnimDialogHelper.alertErrorMessage(ShbxfjkActivity.this, errorMsg);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_menuone_skjn_jsf_sbf);
        // Injection has to run before the @ViewInject fields are touched; the listeners and
        // adapter below use jkmxListView, moneyTotalView and comfirmButton.
        ViewUtils.inject(this);//xutils
        // A missing or empty sfFlag falls back to 2, so the equals test below never sees null.
        sfFlag = getIntent().getStringExtra("sfFlag");
        if (TextUtils.isEmpty(sfFlag)) {
            sfFlag = "2";
        }
        // When the system parameter forbids payment, the dialog button or any key press closes the
        // screen and no server time or arrears are fetched; the adapter below is still built but
        // stays empty.
        if (GlobalVar.getInstance().getXtcs().getSFYXSBJK().equals("N")) {
            AnimDialogHelper.alertConfirmMessage(ShbxfjkActivity.this, "抱歉！税款核算期间无法缴款，给您带来不便，请谅解！", new AnimAlertDialog.OnAnimDialogClickListener() {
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
        } else if (sfFlag.equals("1")) {
            if (GlobalVar.getInstance().getXtcs().getSFYXLHJYSBJK().equals("N")) {
                AnimDialogHelper.alertConfirmMessage(ShbxfjkActivity.this, "抱歉！税款核算期间灵活就业申报无法缴款，给您带来不便，请谅解！", new AnimAlertDialog.OnAnimDialogClickListener() {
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
                fetchServerTime();
                bindClickListeners();
                setItemClickListener();
            }
        } else {
            // Loading starts with the server time; the listeners are attached at once but have no
            // rows to act on until the reply chain finishes.
            fetchServerTime();
            bindClickListeners();
            setItemClickListener();
        }

        title = getIntent().getStringExtra("title");
        if (title == null || TextUtils.isEmpty(title)) {
            changeTitle("社会保险费缴纳");
        } else
            changeTitle(title);
        // gnmkId only reaches the payment screen when it holds a real value; see goToPay.
        if (getIntent() != null)
            gnmkId = getIntent().getExtras().getString("gnmkId");
        // Binds four keys of each row map to four text views; the override below adds the checkbox
        // state, overdue colouring and a detail button.
        adapter = new ChoiceViewNoneCheckAdapter(ShbxfjkActivity.this, displayItems, R.layout.list_item_m1_sbjk_jsf_new_other,
                new String[]{"yzpzzl", "qsje", "znje", "jkqx"},
                new int[]{R.id.tv_yzpzzl, R.id.tv_qsje,
                        R.id.tv_znje, R.id.tv_jkqx}) {
            @Override
            public View getView(final int position, View convertView,
                                ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                TextView tv_yzpzzl = (TextView) view.findViewById(R.id.tv_yzpzzl);
                TextView tv_nsje_title = (TextView) view.findViewById(R.id.tv_nsje_title);
                TextView tv_qsje = (TextView) view.findViewById(R.id.tv_qsje);
                TextView tv_znje_title = (TextView) view.findViewById(R.id.tv_znje_title);
                TextView tv_znje = (TextView) view.findViewById(R.id.tv_znje);
                TextView tv_jkqx_title = (TextView) view.findViewById(R.id.tv_jkqx_title);
                TextView tv_jkqx = (TextView) view.findViewById(R.id.tv_jkqx);
                CheckBox cb_btn = (CheckBox) view.findViewById(R.id.cb_btn);
                // The checkbox mirrors checkedFlags at this position; row taps flip the flag and
                // redraw, so the box itself carries no state.
                if (checkedFlags.get(position) == false) {
                    cb_btn.setChecked(false);
                } else {
                    cb_btn.setChecked(true);
                }
                Nsrwqjxx nsrwqjxx = (Nsrwqjxx) displayItems.get(position).get("Nsrwqjxx");
                // For target codes starting with 10004, rows whose jkqx is before the server time
                // are drawn red and others get T2 titles and T3 values. Both branches set every
                // colour because ListView reuses row views, which would otherwise keep an earlier
                // row's red.
                if (AppSettings.getTargetCode().startsWith("10004") && nsrwqjxx != null) {
                    long jkqxTime = DateUtils.parseDate(nsrwqjxx.getJkqx()).getTime();
                    if (serverTimeMillis > jkqxTime) {
                        tv_yzpzzl.setTextColor(getResources().getColor(R.color.red));
                        tv_nsje_title.setTextColor(getResources().getColor(R.color.red));
                        tv_qsje.setTextColor(getResources().getColor(R.color.red));
                        tv_znje_title.setTextColor(getResources().getColor(R.color.red));
                        tv_znje.setTextColor(getResources().getColor(R.color.red));
                        tv_jkqx_title.setTextColor(getResources().getColor(R.color.red));
                        tv_jkqx.setTextColor(getResources().getColor(R.color.red));
                    } else {
                        tv_yzpzzl.setTextColor(getResources().getColor(R.color.T2));
                        tv_nsje_title.setTextColor(getResources().getColor(R.color.T2));
                        tv_qsje.setTextColor(getResources().getColor(R.color.T3));
                        tv_znje_title.setTextColor(getResources().getColor(R.color.T2));
                        tv_znje.setTextColor(getResources().getColor(R.color.T3));
                        tv_jkqx_title.setTextColor(getResources().getColor(R.color.T2));
                        tv_jkqx.setTextColor(getResources().getColor(R.color.T3));
                    }
                }

                TextView btnJkxq = (TextView) view.findViewById(R.id.tv_jkxq_button);
                // Passes the whole displayed list plus this position to ShbxfJkxqActivity rather
                // than the single row.
                btnJkxq.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RequestMapBean nsrwqjxxBean = new RequestMapBean();
                        nsrwqjxxBean.setParam(displayItems);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("nsrwqjxx", nsrwqjxxBean);
                        bundle.putInt("index", position);
                        nextActivity(ShbxfJkxqActivity.class, false, bundle);
                    }
                });
                TextView btnTsxx = (TextView) view.findViewById(R.id.tv_yzpzzl);
                // Lets a long item name scroll inside its text view.
                btnTsxx.setMovementMethod(ScrollingMovementMethod.getInstance());
                return view;
            }
        };
        jkmxListView.setAdapter(adapter);
    }

    /**
     * Stores the server date as text and milliseconds in the callback before calling queryQsxx;
     * this order makes sure serverTimeMillis is set before refreshList computes enabledFlags.
     */
    private void fetchServerTime() {
        DateUtils.getServerDate(context, new ServerTimeListener() {
            @Override
            public void onServerTime(String date) {
                serverTimeText = date;
                serverTimeMillis = DateUtils.parseDate(serverTimeText).getTime();
                queryQsxx();
            }
        });
    }

    /**
     * Used when no tax office code is known: sends SWZJ.GSGL.DJ.SBDJXXCX for Constants.SBF_DJXH,
     * takes zgswskfjDm from the first sbdjxxlb entry and then requests arrears with that code.
     */
    private void querySbdjxx() {
        String xmlStr = "<djxh>" + Constants.SBF_DJXH + "</djxh>";
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("s", xmlStr);
        param.put("tranId", "SWZJ.GSGL.DJ.SBDJXXCX");
        ServiceResponseHandler responseHandler = new ServiceResponseHandler(this) {
            @SuppressWarnings("unchecked")
            @Override
            public void handleResult(Object result) {
                if (result != null) {
                    Map<String, Object> resultMap = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) result));
                    // No grid in the reply gives only a toast; no arrears request follows.
                    if (resultMap.get("sbdjxxGrid") == null) {
                        ShbxfjkActivity.this.toast("暂无更多数据");
                    } else {
                        Map<String, Object> po = (Map<String, Object>) resultMap.get("sbdjxxGrid");
                        sbdjxxList = JSONUtils.getListValue(po, "sbdjxxlb");
                        if (sbdjxxList != null && sbdjxxList.size() > 0) {
                            zgswskfjDm = "" + sbdjxxList.get(0).get("zgswskfjDm");
                            if (!TextUtils.isEmpty(zgswskfjDm)) {
                                String xmlStr = "<djxh>" + Constants.SBF_DJXH + "</djxh><zgswskfjDm>" + zgswskfjDm + "</zgswskfjDm>";
                                sendTranRequest(xmlStr, "SWZJ.HXZG.ZS.SBFQUERYQSXX");
                            }
                        }
                    }
                } else {
                    // A null reply ends the chain here, closing any progress dialog.
                    AnimDialogHelper.dismiss();
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                super.handleError(error, message);
            }
        };
        RemoteServiceInvoker.invokeService("D6666", param, responseHandler);
    }

    /**
     * Chooses the registration number and tax office code for the arrears query. For an individual
     * the code comes from the intent and the number from the current user; for a unit the global
     * taxpayer record supplies both. When no code is at hand, querySbdjxx looks one up. Every path
     * ends in sendTranRequest with SWZJ.HXZG.ZS.SBFQUERYQSXX.
     */
    private void queryQsxx() {
        if (GlobalVar.isZrr()) {//个人接口
            zgswskfjDm = getIntent().getStringExtra("zgswskfjDm");
            if (zgswskfjDm == null) {
                querySbdjxx();
            } else {
                String xmlStr = "<djxh>" + GlobalVar.getInstance().getCurrentUser().getDjxh() + "</djxh><zgswskfjDm>" + zgswskfjDm + "</zgswskfjDm>";
                sendTranRequest(xmlStr, "SWZJ.HXZG.ZS.SBFQUERYQSXX");
            }

        } else {//单位接口
            nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
            if (nsrdjxx != null) {
                djxh = nsrdjxx.getDjxh();
                String xmlStr = "<djxh>" + djxh + "</djxh><zgswskfjDm>" + nsrdjxx.getZgswskfjDm() + "</zgswskfjDm>";
                sendTranRequest(xmlStr, "SWZJ.HXZG.ZS.SBFQUERYQSXX");
            } else {
                // Without a taxpayer record the intent's code is paired with Constants.SBF_DJXH
                // instead of a user number.
                zgswskfjDm = getIntent().getStringExtra("zgswskfjDm");
                if (zgswskfjDm == null) {
                    querySbdjxx();
                } else {
                    String xmlStr = "<djxh>" + Constants.SBF_DJXH + "</djxh><zgswskfjDm>" + zgswskfjDm + "</zgswskfjDm>";
                    sendTranRequest(xmlStr, "SWZJ.HXZG.ZS.SBFQUERYQSXX");
                }
            }
        }
    }

    /**
     * Opens the progress dialog that handleQsxxResult later dismisses, then wraps the XML fragment
     * and transaction id in the map sendRequest expects.
     */
    private void sendTranRequest(String xmlStr, String tranId) {
        AnimDialogHelper.alertProgressMessage(this);
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("s", xmlStr);
        param.put("tranId", tranId);
        sendRequest(param);
    }

    private void setItemClickListener() {
        jkmxListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Nsrwqjxx nsrwqjxx = (Nsrwqjxx) displayItems.get(position).get("Nsrwqjxx");
                // With a 10004 target code only rows whose enabledFlags entry is true (deadline
                // not passed) toggle; tapping an overdue row still redraws and records the tap but
                // changes no selection. Other targets toggle any row.
                if (AppSettings.getTargetCode().startsWith("10004")) {
                    if (enabledFlags.get(position)) {
                        // Unchecking reverses what checking added: the record leaves every
                        // parallel list and its amounts come off all three totals.
                        if (checkedFlags.get(position)) {
                            checkedFlags.set(position, false);
                            selectedList.remove(nsrwqjxx);
                            yzpzxhList.remove(nsrwqjxx.getYzpzxh());
                            yzpzmxxhList.remove(nsrwqjxx.getYzpzmxxh());
                            zsuuidList.remove(nsrwqjxx.getZsuuid());
                            kkjeList.remove(String.valueOf(nsrwqjxx.getCountYbtse()));
                            totalAmount = totalAmount - nsrwqjxx.getCountYbtse() - nsrwqjxx.getCountZnj();
                            updateTotalText(NumberUtils.formatTwoDecimals(totalAmount));
                            totalYbtse = totalYbtse - nsrwqjxx.getCountYbtse();
                            totalZnj = totalZnj - nsrwqjxx.getCountZnj();
                        } else {
                            checkedFlags.set(position, true);
                            // swjgDm follows the most recently checked row and is not reset on
                            // uncheck.
                            swjgDm = nsrwqjxx.getSkssswjgDm();
                            selectedList.add(nsrwqjxx);
                            yzpzxhList.add(nsrwqjxx.getYzpzxh());
                            yzpzmxxhList.add(nsrwqjxx.getYzpzmxxh());
                            zsuuidList.add(nsrwqjxx.getZsuuid());
                            // kkjeList carries only the tax part of each row, as text; late fees
                            // appear only in the totals.
                            kkjeList.add(String.valueOf(nsrwqjxx.getCountYbtse()));
                            totalAmount = totalAmount + nsrwqjxx.getCountYbtse() + nsrwqjxx.getCountZnj();
                            updateTotalText(NumberUtils.formatTwoDecimals(totalAmount));
                            totalYbtse = totalYbtse + nsrwqjxx.getCountYbtse();
                            totalZnj = totalZnj + nsrwqjxx.getCountZnj();
                        }
                    }
                } else {
                    if (checkedFlags.get(position)) {
                        checkedFlags.set(position, false);
                        selectedList.remove(nsrwqjxx);
                        yzpzxhList.remove(nsrwqjxx.getYzpzxh());
                        yzpzmxxhList.remove(nsrwqjxx.getYzpzmxxh());
                        zsuuidList.remove(nsrwqjxx.getZsuuid());
                        kkjeList.remove(String.valueOf(nsrwqjxx.getCountYbtse()));
                        totalAmount = totalAmount - nsrwqjxx.getCountYbtse() - nsrwqjxx.getCountZnj();
                        updateTotalText(NumberUtils.formatTwoDecimals(totalAmount));
                        totalYbtse = totalYbtse - nsrwqjxx.getCountYbtse();
                        totalZnj = totalZnj - nsrwqjxx.getCountZnj();
                    } else {
                        checkedFlags.set(position, true);
                        swjgDm = nsrwqjxx.getSkssswjgDm();
                        selectedList.add(nsrwqjxx);
                        yzpzxhList.add(nsrwqjxx.getYzpzxh());
                        yzpzmxxhList.add(nsrwqjxx.getYzpzmxxh());
                        zsuuidList.add(nsrwqjxx.getZsuuid());
                        kkjeList.add(String.valueOf(nsrwqjxx.getCountYbtse()));
                        totalAmount = totalAmount + nsrwqjxx.getCountYbtse() + nsrwqjxx.getCountZnj();
                        updateTotalText(NumberUtils.formatTwoDecimals(totalAmount));
                        totalYbtse = totalYbtse + nsrwqjxx.getCountYbtse();
                        totalZnj = totalZnj + nsrwqjxx.getCountZnj();
                    }
                }
                // Redraws so getView picks up the new checkedFlags value.
                adapter.notifyDataSetChanged();
                // Runs on every tap, checked or not, so this list can hold a record more than
                // once; serialMap is rebuilt from it each time.
                selectedNsrwqjxxList.add(nsrwqjxx);
                serialMap = new SerialaizableMap();
                serialMap.setNsrwqjxxArrayList(selectedNsrwqjxxList);
            }
        });
    }

    /**
     * Formats the already formatted amount once more through the Object overload and wraps it in
     * the 合计 label.
     */
    private void updateTotalText(String totalAmount) {
        moneyTotalView.setText("合计：" + NumberUtils.formatTwoDecimals((Object) NumberUtils.formatTwoDecimals(totalAmount)) + "元");
    }

    /**
     * Both views route to onClick, where only the confirm button id is handled.
     */
    private void bindClickListeners() {
        comfirmButton.setOnClickListener(this);
        rightTextView.setOnClickListener(this);
    }


    /**
     * Builds the first visible list from allItems. It sorts allItems, builds the item-name filter
     * choices, adds one false checkedFlags entry per row, shows current-year rows (or the rest if
     * there are none), computes enabledFlags and redraws. Nothing here clears checkedFlags or
     * displayItems before appending.
     */
    private void refreshList() {
        Collections.sort(allItems, new SkjnComparator());
        RequestMapBean nsrwqjxxBean = new RequestMapBean();
        nsrwqjxxBean.setParam(allItems);
        List<Map<String, Object>> nsrwqjxxList = nsrwqjxxBean.getParam();
        zsxmFilterList = new ArrayList<Map<String, Object>>();
        // getIntExtra falls back to i, so without an index extra each row contributes its own grid
        // entries; with one, the same row is read on every pass. Example: three rows whose grids
        // hold 2, 1 and 1 entries give four choices with codes 0, 0, 1 and 2.
        for (int i = 0; i < nsrwqjxxList.size(); i++) {
            @SuppressWarnings("unchecked")
            List<Nsrwqjxx.NsrwqjxxInfo> nsrwqjxxGridList = (List<Nsrwqjxx.NsrwqjxxInfo>) nsrwqjxxList
                    .get(getIntent().getIntExtra("index", i)).get("nsrwqjxxGrid");
            for (int j = 0; j < nsrwqjxxGridList.size(); j++) {
                Map<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put("code", i + "");
                hashMap.put("text", nsrwqjxxGridList.get(j).getZsxmDm());
                zsxmFilterList.add(hashMap);
            }
        }

        // Removes later entries whose text repeats an earlier one, keeping the first; lists of two
        // or fewer are left alone, so two equal names both stay. Scanning j downwards keeps
        // indexes valid while removing.
        if (!(zsxmFilterList.size() <= 2)) {
            for (int i = 0; i < zsxmFilterList.size(); i++) {
                for (int j = zsxmFilterList.size() - 1; j > i; j--) {
                    if (zsxmFilterList.get(i).get("text")
                            .equals(zsxmFilterList.get(j).get("text"))) {
                        zsxmFilterList.remove(j);
                    }
                }
            }
        }

        for (int i = 0; i < allItems.size(); i++) {
            checkedFlags.add(false);
        }

        //默认显示当年的数据，当年没有则显示其他年份的数据
        for (int i = 0; i < allItems.size(); i++) {
            // The year test compares the leading four characters of ssqq with those of today's
            // date, so both must start with the year in the same form.
            if (!(allItems.get(i).get("ssqq") + "").substring(0, 4)
                    .equals(DateUtils.getToday().substring(0, 4))) {
                continue;
            } else {
                displayItems.add(allItems.get(i));
            }
        }

        // With no current-year rows every row fails the year test, so this loop adds all of
        // allItems, and the filter button is not set up.
        if (displayItems.size() < 1) {
            for (int i = 0; i < allItems.size(); i++) {
                if ((allItems.get(i).get("ssqq") + "").substring(0, 4)
                        .equals(DateUtils.getToday().substring(0, 4))) {
                    continue;
                } else {
                    displayItems.add(allItems.get(i));
                }
            }

        } else {
            //有当年数据就添加筛选
            initFilterButton();
        }

        // Recomputed for the rows now shown, in display order, so index i here matches position i
        // in the click handler.
        enabledFlags.clear();
        for (int i = 0; i < displayItems.size(); i++) {
            Nsrwqjxx nsrwqjxx = (Nsrwqjxx) displayItems.get(i).get("Nsrwqjxx");
            long jkqxTime = DateUtils.parseDate(nsrwqjxx.getJkqx()).getTime();
            if (serverTimeMillis > jkqxTime) {
                enabledFlags.add(false);
            } else {
                enabledFlags.add(true);
            }
        }
        // The dialog only informs; dismissing it leaves the screen open with an empty list.
        if (displayItems.size() < 1) {
            AnimDialogHelper.alertConfirmMessage(this, "暂无应缴纳税款信息", new AnimAlertDialog.OnAnimDialogClickListener() {
                @Override
                public void onClick(AnimAlertDialog dialog) {
                    AnimDialogHelper.dismiss();
                }
            });
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Calls service D6666; a reply without ZSSbfQsxxGrid shows the no-arrears dialog, which closes
     * the screen, and any other reply goes to handleQsxxResult.
     */
    private void sendRequest(Map<String, Object> param) {
        ServiceResponseHandler responseHandler = new ServiceResponseHandler(this) {
            @SuppressWarnings("unchecked")
            @Override
            public void handleResult(Object result) {
                Map<String, Object> resultObj = (Map<String, Object>)result;
                if (resultObj.get("ZSSbfQsxxGrid") == null) {
                    showNoJkInfo();
                } else {
                    handleQsxxResult(resultObj);
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                super.handleError(error, message);
            }
        };
        RemoteServiceInvoker.invokeService("D6666", param, responseHandler);
    }

    /**
     * The grid entry may arrive as a list or as a single object; a single map is wrapped in a
     * one-element list so parseJkInfo always receives a JSON array. Only a value whose runtime
     * class is exactly java.util.ArrayList counts as a list here.
     */
    private void handleListField(Map<String, Object> resultObj, String listName) {
        String listStr = JSONUtils.toJson(resultObj.get(listName));
        if (resultObj.get(listName).getClass().getName().equals("java.util.ArrayList")) {
            parseJkInfo(listStr);
        } else {
            @SuppressWarnings("unchecked")
            Map<String, Object> nsrwqjxxMap = (Map<String, Object>) resultObj.get(listName);
            List<Map<String, Object>> nsrwqjxxList = new ArrayList<Map<String, Object>>();
            nsrwqjxxList.add(nsrwqjxxMap);
            parseJkInfo(JSONUtils.toJson(nsrwqjxxList));
        }
    }

    /**
     * Dismisses the progress dialog before anything else, then stops with a toast when the reply
     * carries an error entry.
     */
    protected void handleQsxxResult(Map<String, Object> resultObj) {
        AnimDialogHelper.dismiss();
        if (resultObj.containsKey("error")) {
            toast((String) resultObj.get("error"));
            return;
        }

        @SuppressWarnings("unchecked")
        Map<String, Object> ZSSbfQsxxGridObj = (Map<String, Object>) resultObj.get("ZSSbfQsxxGrid");
        if (ZSSbfQsxxGridObj != null) {
            handleListField(ZSSbfQsxxGridObj, "ZSSbfQsxxGridlb");
        }
    }

    /**
     * Finishing on confirm closes the screen, since nothing is left to pay.
     */
    private void showNoJkInfo() {
        AnimDialogHelper.alertErrorMessage(this,
                getString(R.string.skjn_non_jk_info_tip),new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        finish();
                    }
                });
    }

    /**
     * Scans jkInfoList for a deadline before the server time; the loop stops at the first overdue
     * record, so overdue ends true, and ends false if none are overdue. With an empty list the
     * flag keeps its previous value. The warning colours the first twelve characters of its
     * message red.
     */
    private void checkOverdueItems() {
        for (Nsrwqjxx.NsrwqjxxInfo nsrwqjxxlb : jkInfoList) {
            long jkqxTime = DateUtils.parseDate(nsrwqjxxlb.getJkqx()).getTime();
            if (serverTimeMillis > jkqxTime) {
                overdue = true;
                break;
            } else {
                overdue = false;
            }
        }
        if (overdue) {
            String msg = "您存在逾期未缴纳税款信息，请您前往主管税务机关进行处理！";
            SpannableString ss = new SpannableString(msg);
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), 0 ,12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            AnimDialogHelper.alertColorErrorMessage(ShbxfjkActivity.this, ss);
        }
    }

    /**
     * A null string or failed parse ends the flow with nothing shown; only 10004 targets get the
     * early overdue warning before the dictionary lookup.
     */
    private void parseJkInfo(String listJsonStr) {
        if (listJsonStr != null) {
            jkInfoList = JSONUtils.parseList(listJsonStr, Nsrwqjxx.NsrwqjxxInfo.class);
            if (jkInfoList != null) {
                if (AppSettings.getTargetCode().startsWith("10004")) {
                    checkOverdueItems();
                }
                loadDmDict(jkInfoList);
            }
        }
    }

    /**
     * Asks the dictionary service for the names of every item code (dm_gy_zsxm) and sub-item code
     * (dm_gy_zspm) in one call, as two requests in one value list, with codes sent as collected,
     * repeats included. The callback parses the reply into dmDictRoot and continues with
     * buildItems; an empty list, empty reply or failed parse stops here, with the progress dialog
     * already closed.
     */
    private void loadDmDict(final List<Nsrwqjxx.NsrwqjxxInfo> jkInfoList) {
        if (jkInfoList != null && jkInfoList.size() > 0) {
            Map<String, Object> map = new HashMap<String, Object>();
            Map<String, Object> sbMap = new HashMap<String, Object>();
            List<String> zsxmDmList = new ArrayList<String>();
            List<String> zspmDmList = new ArrayList<String>();
            for (int i = 0; i < jkInfoList.size(); i++) {
                Nsrwqjxx.NsrwqjxxInfo nsrwqjxx = jkInfoList.get(i);
                zsxmDmList.add(nsrwqjxx.getZsxmDm());
                zspmDmList.add(nsrwqjxx.getZspmDm());
            }
            map.put("zsxm_dm", zsxmDmList);
            sbMap.put("zspm_dm", zspmDmList);

            List<Map<String, Object>> paramList = new ArrayList<Map<String, Object>>();
            paramList.add(map);

            RequestMapBean nsrwqjxxBean = new RequestMapBean();
            nsrwqjxxBean.setParam(paramList);

            List<Map<String, Object>> sbList = new ArrayList<Map<String, Object>>();
            sbList.add(sbMap);

            RequestMapBean sbBean = new RequestMapBean();
            sbBean.setParam(sbList);

            List<RequestMapBean> ii = new ArrayList<RequestMapBean>();
            nsrwqjxxBean.setDname("dm_gy_zsxm");
            sbBean.setDname("dm_gy_zspm");
            ii.add(nsrwqjxxBean);
            ii.add(sbBean);
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("value", ii);
            DMUtils.queryDictByMap(ShbxfjkActivity.this, param,
                    new DMUtils.InitData() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void onResult(Object result) {
                            Map<String, Object> map = (Map<String, Object>) result;
                            if (map != null && map.size() > 0) {
                                String DQZT = JSONUtils.toJson(result);
                                dmDictRoot = JSONUtils.parseBean(DQZT,
                                        DmDictRootBean.class);
                                if (dmDictRoot != null) {
                                    buildItems(jkInfoList);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Dictionary reply stored by loadDmDict; buildItems reads its value list, so it must be set
     * first.
     */
    protected DmDictRootBean dmDictRoot;

    /**
     * Turns raw records into list rows. After names are filled in and records grouped, each group
     * becomes one map holding its period dates, formatted amounts, the earliest deadline among its
     * records, its ids, the group record and its raw grid. Groups whose yzpzxh differs from a
     * non-empty INPUT_PARAM extra are dropped.
     */
    private void buildItems(List<Nsrwqjxx.NsrwqjxxInfo> jkInfoList) {
        fillDmNames(jkInfoList, dmDictRoot.getValue());
        groupByYzpzxh(this.jkInfoList);
        allItems.clear();
        Set<String> yzpzxhSet = nsrwqjxxByYzpzxh.keySet();
        List<Long> jkqxTimeList = new ArrayList<Long>();

        // Iteration follows HashMap key order; refreshList later sorts allItems with
        // SkjnComparator.
        Object[] arr = yzpzxhSet.toArray();
        for (int i = 0; i < arr.length; i++) {
            jkqxTimeList.clear();
            Nsrwqjxx nsrwqjxx = nsrwqjxxByYzpzxh.get(arr[i].toString());

            // Every group is created with at least one record, so Collections.min always has data.
            // Example: deadlines parsing to 100 and 80 ms give the row's jkqx from 80, the
            // earliest.
            for (Nsrwqjxx.NsrwqjxxInfo nsrwqjxxlb : nsrwqjxx.getNsrwqjxxGridlb()) {
                jkqxTimeList.add(DateUtils.parseDate(nsrwqjxxlb.getJkqx()).getTime());
            }
            String nearestJkqx = DateUtils.formatMillis(Collections.min(jkqxTimeList));

            Map<String, Object> jkmxPos = new HashMap<String, Object>();
            jkmxPos.put("ssqq", nsrwqjxx.getSsqq());
            jkmxPos.put("ssqz", nsrwqjxx.getSsqz());
            jkmxPos.put("skssqq", nsrwqjxx.getSkssqq());
            jkmxPos.put("skssqz", nsrwqjxx.getSkssqz());
            // Amounts pass through formatTwoDecimals twice, once on the string and once on its
            // result as Object.
            jkmxPos.put("qsje",
                    NumberUtils.formatTwoDecimals((Object) NumberUtils.formatTwoDecimals(nsrwqjxx.getCountYbtse() + "")));
            jkmxPos.put("znje",
                    NumberUtils.formatTwoDecimals((Object) NumberUtils.formatTwoDecimals(nsrwqjxx.getCountZnj() + "")));
            jkmxPos.put("jkqx", nearestJkqx);
            jkmxPos.put("yzpzmxxh", nsrwqjxx.getYzpzmxxh());
            jkmxPos.put("zsuuid", nsrwqjxx.getZsuuid());
            jkmxPos.put("Nsrwqjxx", nsrwqjxx);
            jkmxPos.put("nsrwqjxxGrid", nsrwqjxx.getNsrwqjxxGridlb());
            jkmxPos.put("yzpzxh", nsrwqjxx.getYzpzxh());

            // A missing or empty INPUT_PARAM extra keeps every group.
            if (nsrwqjxx.getYzpzxh().equals(getIntent().getStringExtra(INPUT_PARAM))
                    || getIntent().getStringExtra(INPUT_PARAM) == null || getIntent().getStringExtra(INPUT_PARAM).equals("")) {
                allItems.add(jkmxPos);
            }
        }
        refreshList();
    }

    /**
     * Replaces codes with dictionary text in place. Each record code gets its table name as suffix
     * and is compared with each dictionary row's code plus that response's dname, so an item and a
     * sub-item sharing a code cannot match the wrong table. Example: item code A becomes
     * A_dm_gy_zsxm and matches only a dm_gy_zsxm row with code A, whose text replaces it.
     * Unmatched codes stay as codes.
     */
    private void fillDmNames(List<Nsrwqjxx.NsrwqjxxInfo> jkInfoList, List<DmDictRootBean.DmResponseResult> dmResponseResultList) {
        for (Nsrwqjxx.NsrwqjxxInfo nsrwqjxxlb : jkInfoList) {
            String zsxmDm = nsrwqjxxlb.getZsxmDm() + "_dm_gy_zsxm";
            String zspmDm = nsrwqjxxlb.getZspmDm() + "_dm_gy_zspm";

            for (DmDictRootBean.DmResponseResult responseResult : dmResponseResultList) {
                List<DmTableData> dataList = responseResult.getData();
                for (DmTableData tableData : dataList) {
                    String dname_dm = tableData.getCode() + "_" + responseResult.getDname();
                    if (zsxmDm.equals(dname_dm)) {
                        nsrwqjxxlb.setZsxmDm(tableData.getText());
                    }
                    if (zspmDm.equals(dname_dm)) {
                        nsrwqjxxlb.setZspmDm(tableData.getText());
                    }
                }
            }
        }
    }


    /**
     * Groups records into nsrwqjxxByYzpzxh. A new number starts a group with a one-record list; a
     * known number appends to its list. In both cases fillNsrwqjxx then overwrites the group's
     * single-value fields, so its dates, deadline, ids and amounts come from its last record in
     * list order.
     */
    private void groupByYzpzxh(List<Nsrwqjxx.NsrwqjxxInfo> nsrwqjxxList) {
        for (Nsrwqjxx.NsrwqjxxInfo nsrwqjxxInfo : nsrwqjxxList) {

            Nsrwqjxx nsrwqjxx =  nsrwqjxxByYzpzxh.get(nsrwqjxxInfo.getYzpzxh());
            if (nsrwqjxx != null) {
                List<Nsrwqjxx.NsrwqjxxInfo> nsrwqjxxlbList = nsrwqjxx.getNsrwqjxxGridlb();
                if (nsrwqjxxlbList != null && nsrwqjxxlbList.size() > 0) {
                    nsrwqjxxlbList.add(nsrwqjxxInfo);
                } else {
                    // A known group with an empty list restarts it with just this record.
                    nsrwqjxxlbList = new ArrayList<Nsrwqjxx.NsrwqjxxInfo>();
                    nsrwqjxxlbList.add(nsrwqjxxInfo);
                }
                fillNsrwqjxx(nsrwqjxxInfo, nsrwqjxx, nsrwqjxxlbList);
            } else {
                nsrwqjxx = new Nsrwqjxx();
                List<Nsrwqjxx.NsrwqjxxInfo> nsrwqjxxlbList = new ArrayList<Nsrwqjxx.NsrwqjxxInfo>();
                nsrwqjxxlbList.add(nsrwqjxxInfo);
                fillNsrwqjxx(nsrwqjxxInfo, nsrwqjxx, nsrwqjxxlbList);
            }
        }
    }

    /**
     * Copies one raw record onto the group and stores the group under its yzpzxh; amounts go
     * through formatTwoDecimals and back to double, dates through DateUtils.toDateString.
     */
    private void fillNsrwqjxx(Nsrwqjxx.NsrwqjxxInfo nsrwqjxxInfo,
                              Nsrwqjxx nsrwqjxx, List<Nsrwqjxx.NsrwqjxxInfo> nsrwqjxxlbList) {
        nsrwqjxx.setNsrwqjxxGridlb(nsrwqjxxlbList);
        nsrwqjxx.setYzpzxh(nsrwqjxxInfo.getYzpzxh());
        nsrwqjxx.setYjse(Double.parseDouble(NumberUtils.formatTwoDecimals(nsrwqjxxInfo.getQfje() + "")));
        nsrwqjxx.setSsqq(DateUtils.toDateString(nsrwqjxxInfo.getSkssqq()));
        nsrwqjxx.setSsqz(DateUtils.toDateString(nsrwqjxxInfo.getSkssqz()));
        nsrwqjxx.setJkqx(DateUtils.toDateString(nsrwqjxxInfo.getJkqx()));
        nsrwqjxx.setYzpzmxxh(nsrwqjxxInfo.getYzpzmxxh());
        nsrwqjxx.setZsuuid(nsrwqjxxInfo.getZsuuid());
        nsrwqjxx.setZnjLrExt(Double.parseDouble(NumberUtils.formatTwoDecimals(nsrwqjxxInfo.getZnjje()+"")));
        nsrwqjxxByYzpzxh.put(nsrwqjxxInfo.getYzpzxh(), nsrwqjxx);
    }

    /**
     * Confirm needs at least one checked row; kuanshu only becomes 2 when some flag is true. 10004
     * targets go straight to payment because overdue rows could not be checked. Elsewhere
     * CGJKQXSFYXJK decides: N tests the selection for passed deadlines, Y or a missing value pays
     * at once, and any other value does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_comfirm) {
            int kuanshu = 1;
            for (int i = 0; i < checkedFlags.size(); i++) {
                if (checkedFlags.get(i)) {
                    kuanshu = 2;
                }
            }
            if (kuanshu == 1) {
                toast("请选择要缴税费的欠税信息");
                return;
            }
            if (AppSettings.getTargetCode().startsWith("10004")) {
                goToPay(yzpzxhList, zsuuidList, yzpzmxxhList, kkjeList);
            } else {
                String cgjkqxsfyxjk = GlobalVar.getInstance().getXtcs().getCGJKQXSFYXJK();
                if (cgjkqxsfyxjk != null) {
                    if (cgjkqxsfyxjk.equals("N")) {
                        checkOverdueBeforePay();
                    } else if (cgjkqxsfyxjk.equals("Y")) {
                        goToPay(yzpzxhList, zsuuidList, yzpzmxxhList, kkjeList);
                    }
                } else {
                    goToPay(yzpzxhList, zsuuidList, yzpzmxxhList, kkjeList);
                }
            }
        }
    }

    /**
     * One selected record past its deadline blocks payment with an error; otherwise the selection
     * goes to goToPay.
     */
    private void checkOverdueBeforePay() {
        for (Nsrwqjxx nsrwqjxx : selectedList) {
            long jkqxTime = DateUtils.parseDate(nsrwqjxx.getJkqx()).getTime();
            if (serverTimeMillis > jkqxTime) {
                overdue = true;
                break;
            } else {
                overdue = false;
            }
        }
        if (overdue) {
            AnimDialogHelper.alertErrorMessage(this, getString(R.string.skjn_error_msg_tip));
        } else {
            goToPay(yzpzxhList, zsuuidList, yzpzmxxhList, kkjeList);
        }
    }

    /**
     * Hands the selection to SkjnPayActivity: the tax total without late fees, the four parallel
     * lists, the serialised record list, the office code of the last checked row and sfFlag as bj.
     * gnmkId and pzxh are added only when gnmkId is set and is neither the text null nor empty.
     * This screen finishes after starting payment.
     */
    private void goToPay(ArrayList<String> yzpzxhList, ArrayList<String> zsuuidList, ArrayList<String> yzpzmxxhList, ArrayList<String> kkjeList) {
        Intent intent = new Intent(ShbxfjkActivity.this, SkjnPayActivity.class);
        intent.putExtra("jfje", NumberUtils.formatTwoDecimals(totalYbtse));
        intent.putStringArrayListExtra("yzpzxhList", yzpzxhList);
        intent.putStringArrayListExtra("zsuuidList", zsuuidList);
        intent.putStringArrayListExtra("yzpzmxxhList", yzpzmxxhList);
        intent.putStringArrayListExtra("kkjeList", kkjeList);
        intent.putExtra("yzpzmxxhGridlb", serialMap);
        intent.putExtra("swjgDm", swjgDm);
        intent.putExtra("bj", sfFlag);
        if (gnmkId != null && !gnmkId.equals("null") && !gnmkId.equals("")){
            intent.putExtra("gnmkId",gnmkId);
            intent.putExtra("pzxh",getIntent().getStringExtra(INPUT_PARAM));
        }
        startActivity(intent);
        finish();
    }

    /**
     * Sets up the filter icon, which opens SkjnSxActivity with zsxmFilterList under request code
     * 1000; the icon is set to GONE here.
     */
    private void initFilterButton() {
        filterImage = (ImageView) findViewById(R.id.my);
        filterImage.setVisibility(View.GONE);
        filterImage.setImageResource(R.drawable.shai_xuan);
        filterImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShbxfjkActivity.this,
                        SkjnSxActivity.class);
                intent.putExtra("zsxm",
                        (Serializable) zsxmFilterList);
                startActivityForResult(intent, 1000);
            }
        });
    }

    /**
     * Applies a filter result, keyed on result code 1000 with data present. All selection state is
     * reset and checkedFlags refilled with one false per allItems entry, because display positions
     * change. In the fusj map, zsxm is an item name or 全部 (all); sksq is 全部, 税款所属期 (period range
     * ssqq to ssqz), or another value that matches the first seven characters of ssqq against each
     * row's nssbrq.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1000 && null != data) {
            checkedFlags.clear();
            totalAmount = 0;
            totalYbtse = 0;
            totalZnj = 0;
            // The label is reset to a bare 0.00, without the 合计 wrapper that updateTotalText adds.
            moneyTotalView.setText("0.00");
            kkjeList.clear();
            yzpzxhList.clear();
            zsuuidList.clear();
            yzpzmxxhList.clear();
            selectedList.clear();
            selectedNsrwqjxxList.clear();

            for (int n = 0; n < allItems.size(); n++) {
                checkedFlags.add(false);
            }
            Bundle bundle = data.getExtras();
            Map<String, Object> m = (Map<String, Object>) bundle.get("fusj");
            if (("" + m.get("zsxm")).equals("全部")) {
                if (("" + m.get("sksq")).equals("全部")) {
                    // All items and all periods: listMode 1 shows current-year rows, any other
                    // mode the remaining years.
                    if (listMode == 1) {
                        displayItems.clear();
                        for (int i = 0; i < allItems.size(); i++) {
                            if ((allItems.get(i).get("ssqq") + "").substring(0, 4)
                                    .equals(DateUtils.getToday().substring(0, 4))) {
                                displayItems.add(allItems.get(i));
                            }
                        }
                        enabledFlags.clear();
                        for (int i = 0; i < displayItems.size(); i++) {
                            Nsrwqjxx nsrwqjxx = (Nsrwqjxx) displayItems.get(i).get("Nsrwqjxx");
                            long jkqxTime = DateUtils.parseDate(nsrwqjxx.getJkqx()).getTime();
                            if (serverTimeMillis > jkqxTime) {
                                enabledFlags.add(false);
                            } else {
                                enabledFlags.add(true);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        displayItems.clear();
                        for (int i = 0; i < allItems.size(); i++) {
                            if (!(allItems.get(i).get("ssqq") + "").substring(0, 4)
                                    .equals(DateUtils.getToday().substring(0, 4))) {
                                displayItems.add(allItems.get(i));
                            }
                        }
                        enabledFlags.clear();
                        for (int i = 0; i < displayItems.size(); i++) {
                            Nsrwqjxx nsrwqjxx = (Nsrwqjxx) displayItems.get(i).get("Nsrwqjxx");
                            long jkqxTime = DateUtils.parseDate(nsrwqjxx.getJkqx()).getTime();
                            if (serverTimeMillis > jkqxTime) {
                                enabledFlags.add(false);
                            } else {
                                enabledFlags.add(true);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else if (("" + m.get("sksq")).equals("税款所属期")) {
                    // A row is kept when isDateAfter is false both for (row ssqq, chosen ssqq) and
                    // for (chosen ssqz, row ssqz); startTime and endTime record the two tests.
                    displayItems.clear();
                    for (int i = 0; i < allItems.size(); i++) {
                        boolean startTime = false;
                        boolean endTime = false;
                        if (!DateUtils.isDateAfter(
                                allItems.get(i).get("ssqq") + "", m.get("ssqq") + "")) {
                            startTime = true;
                        }
                        if (!DateUtils.isDateAfter(m.get("ssqz") + "",
                                allItems.get(i).get("ssqz") + "")) {
                            endTime = true;
                        }
                        if (startTime && endTime) {
                            displayItems.add(allItems.get(i));
                        }
                    }
                    enabledFlags.clear();
                    for (int i = 0; i < displayItems.size(); i++) {
                        Nsrwqjxx nsrwqjxx = (Nsrwqjxx) displayItems.get(i).get("Nsrwqjxx");
                        long jkqxTime = DateUtils.parseDate(nsrwqjxx.getJkqx()).getTime();
                        if (serverTimeMillis > jkqxTime) {
                            enabledFlags.add(false);
                        } else {
                            enabledFlags.add(true);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // Any other sksq value compares the first seven characters of the chosen ssqq
                    // with those of each row's nssbrq entry.
                    displayItems.clear();
                    for (int i = 0; i < allItems.size(); i++) {
                        if ((m.get("ssqq") + "").substring(0, 7).equals((allItems
                                .get(i).get("nssbrq") + "").substring(0, 7))) {
                            displayItems.add(allItems.get(i));
                        }
                    }
                    enabledFlags.clear();
                    for (int i = 0; i < displayItems.size(); i++) {
                        Nsrwqjxx nsrwqjxx = (Nsrwqjxx) displayItems.get(i).get("Nsrwqjxx");
                        long jkqxTime = DateUtils.parseDate(nsrwqjxx.getJkqx()).getTime();
                        if (serverTimeMillis > jkqxTime) {
                            enabledFlags.add(false);
                        } else {
                            enabledFlags.add(true);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }

            } else if (!("" + m.get("zsxm")).equals("全部")) {
                // An item name plus a period filter: rows passing the period test are added once
                // for each grid entry whose name equals the chosen zsxm, so repeats can occur and
                // are removed below.
                if (!("" + m.get("sksq")).equals("全部")) {
                    displayItems.clear();
                    RequestMapBean nsrwqjxxBean = new RequestMapBean();
                    nsrwqjxxBean.setParam(allItems);
                    List<Map<String, Object>> nsrwqjxxList = nsrwqjxxBean.getParam();
                    if (nsrwqjxxList.size() > 0) {
                        for (int i = 0; i < nsrwqjxxList.size(); i++) {
                            if (("" + m.get("sksq")).equals("税款所属期")) {
                                boolean startTime = false;
                                boolean endTime = false;
                                if (!DateUtils.isDateAfter(
                                        allItems.get(i).get("ssqq") + "", m.get("ssqq") + "")) {
                                    startTime = true;
                                }
                                if (!DateUtils.isDateAfter(m.get("ssqz") + "",
                                        allItems.get(i).get("ssqz") + "")) {
                                    endTime = true;
                                }
                                if (startTime && endTime) {
                                    // As in refreshList, an index extra makes every pass read the
                                    // same row's grid.
                                    List<Nsrwqjxx.NsrwqjxxInfo> nsrwqjxxGridList = (List<Nsrwqjxx.NsrwqjxxInfo>) nsrwqjxxList
                                            .get(getIntent().getIntExtra("index", i)).get("nsrwqjxxGrid");
                                    for (int j = 0; j < nsrwqjxxGridList.size(); j++) {
                                        if (nsrwqjxxGridList.get(j).getZsxmDm()
                                                .equals(m.get("zsxm") + "")) {
                                            displayItems.add(allItems.get(i));
                                        }
                                    }
                                }
                            } else if ((m.get("ssqq") + "").substring(0, 7).equals((allItems
                                    .get(i).get("nssbrq") + "").substring(0, 7))) {
                                List<Nsrwqjxx.NsrwqjxxInfo> nsrwqjxxGridList = (List<Nsrwqjxx.NsrwqjxxInfo>) nsrwqjxxList
                                        .get(getIntent().getIntExtra("index", i)).get("nsrwqjxxGrid");
                                for (int j = 0; j < nsrwqjxxGridList.size(); j++) {
                                    if (nsrwqjxxGridList.get(j).getZsxmDm()
                                            .equals(m.get("zsxm") + "")) {
                                        displayItems.add(allItems.get(i));
                                    }
                                }
                            }
                        }
                    }

                    // Keeps the first row for each yzpzxh, removing later repeats from the back so
                    // indexes stay valid.
                    for (int i = 0; i < displayItems.size(); i++) {
                        for (int j = displayItems.size() - 1; j > i; j--) {
                            if (("" + displayItems.get(i).get("yzpzxh"))
                                    .equals("" + displayItems.get(j).get("yzpzxh"))) {
                                displayItems.remove(j);
                            }
                        }
                    }
                    enabledFlags.clear();
                    for (int i = 0; i < displayItems.size(); i++) {
                        Nsrwqjxx nsrwqjxx = (Nsrwqjxx) displayItems.get(i).get("Nsrwqjxx");
                        long jkqxTime = DateUtils.parseDate(nsrwqjxx.getJkqx()).getTime();
                        if (serverTimeMillis > jkqxTime) {
                            enabledFlags.add(false);
                        } else {
                            enabledFlags.add(true);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else if (("" + m.get("sksq")).equals("全部")) {
                    displayItems.clear();
                    RequestMapBean nsrwqjxxBean = new RequestMapBean();
                    nsrwqjxxBean.setParam(allItems);
                    List<Map<String, Object>> nsrwqjxxList = nsrwqjxxBean.getParam();
                    if (nsrwqjxxList.size() > 0) {
                        for (int i = 0; i < nsrwqjxxList.size(); i++) {
                            List<Nsrwqjxx.NsrwqjxxInfo> nsrwqjxxGridList = (List<Nsrwqjxx.NsrwqjxxInfo>) nsrwqjxxList
                                    .get(getIntent().getIntExtra("index", i)).get("nsrwqjxxGrid");
                            for (int j = 0; j < nsrwqjxxGridList.size(); j++) {
                                if (nsrwqjxxGridList.get(j).getZsxmDm()
                                        .equals(m.get("zsxm") + "")) {
                                    if (listMode == 1) {
                                        if ((allItems.get(i).get("ssqq") + "").substring(0, 4)
                                                .equals(DateUtils.getToday().substring(0, 4))) {
                                            displayItems.add(allItems.get(i));
                                        }
                                    } else {
                                        if (!(allItems.get(i).get("ssqq") + "")
                                                .substring(0, 4)
                                                .equals(DateUtils.getToday().substring(0, 4))) {
                                            displayItems.add(allItems.get(i));
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // The size check only skips the loop for zero or one row, which have nothing
                    // to deduplicate.
                    if (displayItems.size() > 1) {
                        for (int i = 0; i < displayItems.size(); i++) {
                            for (int j = displayItems.size() - 1; j > i; j--) {
                                if (("" + displayItems.get(i).get("yzpzxh"))
                                        .equals("" + displayItems.get(j).get("yzpzxh"))) {
                                    displayItems.remove(j);
                                }
                            }
                        }
                    }
                    // Enabled flags are rebuilt after every change to displayItems so they stay
                    // aligned with the new positions.
                    enabledFlags.clear();
                    for (int i = 0; i < displayItems.size(); i++) {
                        Nsrwqjxx nsrwqjxx = (Nsrwqjxx) displayItems.get(i).get("Nsrwqjxx");
                        long jkqxTime = DateUtils.parseDate(nsrwqjxx.getJkqx()).getTime();
                        if (serverTimeMillis > jkqxTime) {
                            enabledFlags.add(false);
                        } else {
                            enabledFlags.add(true);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}

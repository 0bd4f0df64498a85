/*
 * Drives a land appreciation tax return form: it loads the taxpayer's registration record, the
 * server date, land projects, bank accounts and tax relief options, then recomputes the return as
 * the user types. Three Tdzzsnssb2ListBean objects, one per property category, receive every
 * amount through text watchers. calcTaxes derives that category's subtotals, rate, deduction
 * coefficient and payable tax, and forceLogout then sums the three into hjBean and the total
 * section. Area inputs flow the same way into mjBean through updateMjSum. onCreate must create the
 * beans in startTimer before initStatusBarPadding binds the watchers, and choosing a project
 * fetches the already paid amounts that submitReturn checks before handing all beans to
 * Tdzzsnssb2PdfActivity.
 */
package com.zaldavan.gxydbs.module.bsfw.tdzzsnssbb2;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.MyTextWatcher;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.common.YwsmActivity;
import com.zaldavan.gxydbs.module.bsfw.dqdehzxsbb.DqdeUtils;
import com.zaldavan.gxydbs.module.bsfw.yysnssb.ListSelectDialog;
import com.zaldavan.gxydbs.tools.PopupWindowTool;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 土地增值税纳税申报表
 */
public class Tdzzsnssbb2Activity extends BaseActivity {

    // 基本信息部分
    @ViewInject(R.id.ll_tdzzsnssbb2_nsrjbxx)
    private LinearLayout nsrjbxxLayout;
    /**
     * Arrow of the basic information header; setClick swaps it between the down and up drawables
     * whenever the section above is shown or hidden.
     */
    @ViewInject(R.id.iv_zhan_kai1)
    private ImageView nsrjbxxArrow;
    /**
     * Start of the tax period. It is filled by fillPeriod or pickPeriodStart and read back as
     * plain text by requestReliefInfo, requestTaxAmounts and submitReturn, so the displayed string
     * is exactly what the server receives.
     */
    @ViewInject(R.id.tv_sfsb_skqq)
    private TextView skssqqText;
    /**
     * End of the tax period, always written together with the start text from the same range
     * array, so the two stay a matched pair.
     */
    @ViewInject(R.id.tv_sfsb_skqz)
    private TextView skssqzText;
    /**
     * Shows the server date once requestServerTime's callback reaches fillTaxpayerInfo; it stays
     * empty until then.
     */
    @ViewInject(R.id.tv_sfsb_sbrq)
    private TextView sbrqText;
    /**
     * First of four period tabs (month, season, year, other). Each tab's click branch in setClick
     * restyles all four so only the clicked one looks selected, then passes its index 0 to 3 to
     * switchPeriod.
     */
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
    /**
     * Shows the chosen project number; clicking it opens showProjectDialog, which is the only way
     * selectedProject gets set.
     */
    @ViewInject(R.id.tv_tdzzsnssb2_xmbh)
    private TextView xmbhText;
    @ViewInject(R.id.tv_tdzzsnssb2_xmmc)
    private TextView xmmcText;
    @ViewInject(R.id.tv_tdzzsnssb2_xmdz)
    private TextView xmdzText;
    @ViewInject(R.id.tv_tdzzsnssb2_djzclx)
    private TextView djzclxText;
    @ViewInject(R.id.et_tdzzsnssb2_nsrdz)
    private EditText nsrdzEdit;
    @ViewInject(R.id.et_tdzzsnssb2_yzbm)
    private EditText yzbmEdit;
    /**
     * Bank field whose watcher writes into bankAccountInfo; it is also filled programmatically
     * from the account list, which fires that same watcher.
     */
    @ViewInject(R.id.et_tdzzsnssb2_khyh)
    private EditText khyhEdit;
    @ViewInject(R.id.et_tdzzsnssb2_yhzh)
    private EditText yhzhEdit;
    @ViewInject(R.id.tv_tdzzsnssb2_zgbm)
    private TextView zgbmText;
    @ViewInject(R.id.et_tdzzsnssb2_dh)
    private EditText dhEdit;
    /**
     * Area field stored on mjBean but not part of the sum computed by updateMjSum.
     */
    @ViewInject(R.id.et_tdzzsnssb2_zksmj)
    private EditText zksmjEdit;
    @ViewInject(R.id.et_tdzzsnssb2_zyhczmj)
    private EditText zyhczmjEdit;
    /**
     * Read-only sum of the three pre-sale area inputs, written only by updateMjSum.
     */
    @ViewInject(R.id.tv_tdzzsnssb2_ysmj)
    private TextView ysmjText;
    @ViewInject(R.id.et_tdzzsnssb2_qzptzzysmj)
    private EditText qzptzzysmjEdit;
    @ViewInject(R.id.et_tdzzsnssb2_qzfptzzysmj)
    private EditText qzfptzzysmjEdit;
    @ViewInject(R.id.et_tdzzsnssb2_qzqtlxfdcysmj)
    private EditText qzqtlxfdcysmjEdit;

    // 服务器日期、纳税人登记信息
    private String serverDate;
    /**
     * Taken from GlobalVar in onCreate; when it is null fillTaxpayerInfo stops early and
     * loadProjectInfo sends no request.
     */
    private Nsrdjxx nsrdjxx;

    /**
     * Rows returned by the bank account query; null until queryBankAccounts succeeds, and both the
     * prefill and the dialog depend on it.
     */
    private List<Map<String, Object>> bankAccountList;
    /**
     * Starts as an empty map so the bank field watchers always have a target. It is later replaced
     * by an entry of bankAccountList; because the same map object is shared, watcher writes then
     * change that list entry in place.
     */
    private Map<String, Object> bankAccountInfo = new HashMap<String, Object>();

    /**
     * 从接口获取的已缴金额
     */
    private String ptzzYjje;// 普通住宅
    /**
     * The three prepaid amounts stay null until requestTaxAmounts succeeds; submitReturn compares
     * each category's typed prepaid tax against them.
     */
    private String fptzzYjje;// 非普通住宅
    private String qtfclxYjje;// 其他类型房产
    /**
     * Set only by switchPeriod and passed to DateUtils in fillPeriod and pickPeriodStart to choose
     * how the period range is built.
     */
    private int monthIndex = 0;// 申报周期类型

    // 帮助
    private ImageView helpIcon;// 帮助

    // 各房产类型金额部分
    @ViewInject(R.id.iv_zhan_kai2)
    private ImageView ptzzArrow;
    /**
     * Each category item inflates the same set of child ids, so bindTaxInputs and calcTaxes locate
     * fields by id inside the given item view.
     */
    @ViewInject(R.id.item_tdzzsnssb2_ptzzje)
    private View ptzzItem;
    @ViewInject(R.id.iv_zhan_kai3)
    private ImageView fptzzArrow;
    @ViewInject(R.id.item_tdzzsnssb2_fptzzje)
    private View fptzzItem;
    @ViewInject(R.id.iv_zhan_kai4)
    private ImageView qtlxfcjeArrow;
    @ViewInject(R.id.item_tdzzsnssb2_qtlxfcje)
    private View qtlxfcjeItem;
    @ViewInject(R.id.iv_zhan_kai5)
    private ImageView hjjeArrow;
    /**
     * Total item using the same layout ids as the categories; forceLogout writes into it and no
     * watchers are bound to it.
     */
    @ViewInject(R.id.item_tdzzsnssb2_hjje)
    private View hjjeItem;

    // 增值税计算bean对象
    private Tdzzsnssb2ListBean ptzzBean;// 普通住宅
    private Tdzzsnssb2ListBean fptzzBean;// 非普通住宅
    private Tdzzsnssb2ListBean qtlxfcjeBean;// 其他类型房产数据bean
    /**
     * Not in listBeans, so it only receives sums from forceLogout and never feeds back into them.
     */
    private Tdzzsnssb2ListBean hjBean;// 合计对象
    private Tdzzsnssb2MjBean mjBean;// 面积
    /**
     * Shared by the relief, bank and project dialogs; each onSelect dismisses through this field,
     * so it refers to whichever dialog was opened last.
     */
    private ListSelectDialog selectDialog;// 对话框

    /**
     * 减免税部分
     */
    private List<Map<String, Object>> taxReliefList;// 所有减免税信息数据

    /**
     * Flattened project maps from handleProjectInfo; showProjectDialog lists them by their
     * tdzzsxmmc value.
     */
    List<Map<String, Object>> tdzzProjectList;// 土地增值税项目列表
    /**
     * Null until a project is chosen; requestTaxAmounts and submitReturn refuse to proceed without
     * it.
     */
    Map<String, Object> selectedProject;// 选中的增值税项目
    /**
     * Holds exactly the three category beans in the order ptzz, fptzz, qtlx; forceLogout sums over
     * it and submitReturn sends it as one extra.
     */
    private List<Tdzzsnssb2ListBean> listBeans = new ArrayList<Tdzzsnssb2ListBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_tdzzsnssbb2);
        ViewUtils.inject(this);
        // Must be read before loadProjectInfo runs, because that method builds its query from this
        // record.
        nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
        // The project query and the server time request are both started here; the form's period,
        // bank and relief data only appear after the server time callback.
        loadProjectInfo();// 预加载表单<请选择填表项目>
        requestServerTime();
        // startTimer has to run before initStatusBarPadding: the watchers capture the bean
        // references at binding time, so binding first would leave them holding null.
        startTimer();
        initStatusBarPadding();
    }

    /**
     * 实例化本地需要使用的对象
     */
    private void startTimer() {
        // Creates the category, total and area beans fresh for this activity instance.
        ptzzBean = new Tdzzsnssb2ListBean();
        fptzzBean = new Tdzzsnssb2ListBean();
        qtlxfcjeBean = new Tdzzsnssb2ListBean();
        hjBean = new Tdzzsnssb2ListBean();
        mjBean = new Tdzzsnssb2MjBean();
        // This order fixes the order of summing in forceLogout and of serialization in
        // submitReturn; hjBean and mjBean stay outside the list.
        listBeans.add(ptzzBean);
        listBeans.add(fptzzBean);
        listBeans.add(qtlxfcjeBean);
    }

    /**
     * 初始化标题及各输入框的监听
     */
    private void initStatusBarPadding() {
        // The launching intent must carry extras with a title; fillTaxpayerInfo later reads the id
        // extra from the same bundle, so a missing bundle fails here.
        String title = this.getIntent().getExtras().getString("title");
        this.changeTitle(title);
        ((TextView) hjjeItem.findViewById(R.id.tv_zcxm)).setText("21政策项目");

        // 账号、开户银行输入变化时更新账户信息
        yhzhEdit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Writes into whatever map bankAccountInfo currently holds, so the setText calls
                // in queryBankAccounts and showBankAccountDialog also pass through this watcher.
                bankAccountInfo.put("yhyywdDm", s.toString());
            }
        });
        khyhEdit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                bankAccountInfo.put("khyh", s.toString());
            }
        });
        // The keys 0, 1 and 2 passed here are the same values addReliefItem switches on, pairing
        // each item view with its own bean.
        bindTaxInputs(ptzzItem, ptzzBean, 0);// 金额变更后自动计算相应的金额
        bindTaxInputs(fptzzItem, fptzzBean, 1);
        bindTaxInputs(qtlxfcjeItem, qtlxfcjeBean, 2);
        // zksmj and zyhczmj only update mjBean; unlike the three pre-sale areas below, they do not
        // trigger updateMjSum.
        zksmjEdit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                mjBean.setZksmj(toNumberString(s));
            }
        });
        zyhczmjEdit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                mjBean.setZyhczmj(toNumberString(s));
            }
        });
        qzptzzysmjEdit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Each of the three pre-sale area watchers stores its value and recomputes the
                // area total, so the total follows any of them.
                mjBean.setQzptzzysmj(toNumberString(s));
                updateMjSum();
            }
        });
        qzfptzzysmjEdit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                mjBean.setQzfptzzysmj(toNumberString(s));
                updateMjSum();
            }
        });
        qzqtlxfdcysmjEdit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                mjBean.setQzqtlxfdcysmj(toNumberString(s));
                updateMjSum();
            }
        });
    }

    /**
     * 输入为空时按0处理
     */
    private String toNumberString(final Editable s) {
        // An empty field becomes "0" so the parse in calcTaxes succeeds. Text that is not a
        // number, such as a lone "." or "-", passes through unchanged, and the later parse fails
        // inside the caller's try.
        return TextUtils.isEmpty(s.toString()) ? "0" : s.toString();
    }

    /**
     * 绑定各金额输入框，输入变化时实时计算
     *
     * @param key  0.普通住宅 1.非普通住宅 2.其他类型房产
     */
    private void bindTaxInputs(final View itemView, final Tdzzsnssb2ListBean bean, final int key) {
        ((EditText) itemView.findViewById(R.id.et_tdzzsnssb2_qzhbsr)).addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Every watcher in this method follows the same pattern: store the text on the
                // bean, with empty meaning "0", then recompute the whole category with calcTaxes,
                // so the order in which fields are typed does not matter.
                bean.setQzhbsr(toNumberString(s));
                calcTaxes(itemView, bean);
            }
        });
        ((EditText) itemView.findViewById(R.id.et_tdzzsnssb2_swsrjqtsr)).addTextChangedListener(new MyTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                bean.setSwsrjqtsr(toNumberString(s));
                calcTaxes(itemView, bean);
            }
        });
        ((EditText) itemView.findViewById(R.id.et_tdzzsnssb2_stxssr)).addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                bean.setStxssr(toNumberString(s));
                calcTaxes(itemView, bean);
            }
        });
        ((EditText) itemView.findViewById(R.id.et_tdzzsnssb2_qdtdsyqszfje)).addTextChangedListener(new MyTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                bean.setQdtdsyqszfje(toNumberString(s));
                calcTaxes(itemView, bean);
            }
        });
        ((EditText) itemView.findViewById(R.id.et_tdzzsnssb2_tdzyjcjbcf)).addTextChangedListener(new MyTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                bean.setTdzyjcjbcf(toNumberString(s));
                calcTaxes(itemView, bean);
            }
        });
        ((EditText) itemView.findViewById(R.id.et_tdzzsnssb2_qqgcf)).addTextChangedListener(new MyTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                bean.setQqgcf(toNumberString(s));
                calcTaxes(itemView, bean);
            }
        });
        ((EditText) itemView.findViewById(R.id.et_tdzzsnssb2_jzazgcf)).addTextChangedListener(new MyTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                bean.setJzazgcf(toNumberString(s));
                calcTaxes(itemView, bean);
            }
        });
        ((EditText) itemView.findViewById(R.id.et_tdzzsnssb2_jcssf)).addTextChangedListener(new MyTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                bean.setJcssf(toNumberString(s));
                calcTaxes(itemView, bean);
            }
        });
        ((EditText) itemView.findViewById(R.id.et_tdzzsnssb2_ggptssf)).addTextChangedListener(new MyTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                bean.setGgptssf(toNumberString(s));
                calcTaxes(itemView, bean);
            }
        });
        ((EditText) itemView.findViewById(R.id.et_tdzzsnssb2_kfjjfy)).addTextChangedListener(new MyTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                bean.setKfjjfy(toNumberString(s));
                calcTaxes(itemView, bean);
            }
        });
        ((EditText) itemView.findViewById(R.id.et_tdzzsnssb2_lxzc)).addTextChangedListener(new MyTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                bean.setLxzc(toNumberString(s));
                calcTaxes(itemView, bean);
            }
        });
        ((EditText) itemView.findViewById(R.id.et_tdzzsnssb2_qtfdckffy)).addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                bean.setQtfdckffy(toNumberString(s));
                calcTaxes(itemView, bean);
            }
        });
        ((EditText) itemView.findViewById(R.id.et_tdzzsnssb2_yys)).addTextChangedListener(new MyTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                bean.setYys(toNumberString(s));
                calcTaxes(itemView, bean);
            }
        });
        ((EditText) itemView.findViewById(R.id.et_tdzzsnssb2_cswhjss)).addTextChangedListener(new MyTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                bean.setCswhjss(toNumberString(s));
                calcTaxes(itemView, bean);
            }
        });
        ((EditText) itemView.findViewById(R.id.et_tdzzsnssb2_jyfjs)).addTextChangedListener(new MyTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                bean.setJyfjs(toNumberString(s));
                calcTaxes(itemView, bean);
            }
        });
        ((EditText) itemView.findViewById(R.id.et_tdzzsnssb2_czbgddqtkcxm)).addTextChangedListener(new MyTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                bean.setCzbgddqtkcxm(toNumberString(s));
                calcTaxes(itemView, bean);
            }
        });
        ((EditText) itemView.findViewById(R.id.et_tdzzsnssb2_dsfy)).addTextChangedListener(new MyTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                bean.setDsfy(toNumberString(s));
                calcTaxes(itemView, bean);
            }
        });
        ((EditText) itemView.findViewById(R.id.et_tdzzsnssb2_yjtdzzsse)).addTextChangedListener(new MyTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // The typed prepaid tax for this category; calcTaxes subtracts it from the payable
                // amount and submitReturn checks it against the server's figure.
                bean.setYijtdzzsse(toNumberString(s));
                calcTaxes(itemView, bean);
            }
        });
        // 弹出减免税依据选择对话框
        itemView.findViewById(R.id.tv_tdzzsnssb2_xzjmsx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing until requestReliefInfo has filled taxReliefList with at least
                // one entry.
                if (taxReliefList != null && taxReliefList.size() > 0) {
                    // The dialog lists each relief map by its ssjmxzmc value; the chosen map goes
                    // to addReliefItem together with this item's key and bean.
                    selectDialog = new ListSelectDialog(Tdzzsnssbb2Activity.this, "减免税收依据选择", taxReliefList,
                            "ssjmxzmc", new ListSelectDialog.OnListener() {
                                @Override
                                public void onSelect(Object obj) {
                                    selectDialog.dismiss();
                                    addReliefItem(key, (Map<String, Object>) obj, itemView, bean);
                                }
                            });
                    selectDialog.show();
                }
            }
        });
    }

    /**
     * Appends one relief row to the item's container and one Tdzzsnssb2JmxxBean to the matching
     * category's jmxxList. Rows are only ever added, and picking the same relief twice adds two
     * rows.
     */
    private void addReliefItem(int key, Map<String, Object> obj, View itemView, Tdzzsnssb2ListBean bean) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_tdzzsnssb2_jmse, null);
        ((LinearLayout) itemView.findViewById(R.id.ll_tdzzsnssb2_jmsx)).addView(view);
        // The three cases differ only in which category bean receives the entry; because
        // bindTaxInputs pairs keys 0, 1 and 2 with ptzzBean, fptzzBean and qtlxfcjeBean, that bean
        // is the same object as the bean parameter.
        switch (key) {
            case 0:// 普通住宅减免税信息
                final Tdzzsnssb2JmxxBean jmxxBean = new Tdzzsnssb2JmxxBean();
                ptzzBean.jmxxList.add(jmxxBean);
                // code is the 1-based position after adding; for example, the second relief on a
                // category gets 2, which prefixes both row titles.
                int code = ptzzBean.jmxxList.size();
                jmxxBean.setCode(code);
                jmxxBean.setSsjmxzmc((String) obj.get("ssjmxzmc"));// 设置减免信息
                jmxxBean.setSsjmxz_dm((String) obj.get("ssjmxz_dm"));// 设置减免信息
                // 设置标题
                ((TextView) view.findViewById(R.id.tv_jmsxzbt)).setText(code + "      减免税性质");
                ((TextView) view.findViewById(R.id.tv_jmsjebt)).setText(code + "      减免税金额");
                ((TextView) view.findViewById(R.id.tv_tdzzsnssb2_jmsxz)).setText((String) obj.get("ssjmxzmc"));
                ((EditText) view.findViewById(R.id.et_tdzzsnssb2_jmsje)).addTextChangedListener(new MyTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Recalculating the category makes its loop over jmxxList pick up this
                        // entry's new amount in the relief total.
                        jmxxBean.setSsjmxzjmse(toNumberString(s));
                        calcTaxes(itemView, bean);
                    }
                });
                break;
            case 1:// 非普通住宅...
                final Tdzzsnssb2JmxxBean jmxxBean1 = new Tdzzsnssb2JmxxBean();
                fptzzBean.jmxxList.add(jmxxBean1);
                int code1 = fptzzBean.jmxxList.size();
                jmxxBean1.setCode(code1);
                jmxxBean1.setSsjmxzmc((String) obj.get("ssjmxzmc"));// 设置减免信息
                jmxxBean1.setSsjmxz_dm((String) obj.get("ssjmxz_dm"));// 设置减免信息
                // 设置标题
                ((TextView) view.findViewById(R.id.tv_jmsxzbt)).setText(code1 + "      减免税性质");
                ((TextView) view.findViewById(R.id.tv_jmsjebt)).setText(code1 + "      减免税金额");
                ((TextView) view.findViewById(R.id.tv_tdzzsnssb2_jmsxz)).setText((String) obj.get("ssjmxzmc"));
                ((EditText) view.findViewById(R.id.et_tdzzsnssb2_jmsje)).addTextChangedListener(new MyTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        jmxxBean1.setSsjmxzjmse(toNumberString(s));
                        calcTaxes(itemView, bean);
                    }
                });
                break;
            case 2:// 其他类型房产...
                final Tdzzsnssb2JmxxBean jmxxBean2 = new Tdzzsnssb2JmxxBean();
                qtlxfcjeBean.jmxxList.add(jmxxBean2);
                int code2 = qtlxfcjeBean.jmxxList.size();
                jmxxBean2.setCode(code2);
                jmxxBean2.setSsjmxzmc((String) obj.get("ssjmxzmc"));// 设置减免信息
                jmxxBean2.setSsjmxz_dm((String) obj.get("ssjmxz_dm"));// 设置减免信息
                // 设置标题
                ((TextView) view.findViewById(R.id.tv_jmsxzbt)).setText(code2 + "      减免税性质");
                ((TextView) view.findViewById(R.id.tv_jmsjebt)).setText(code2 + "      减免税金额");
                ((TextView) view.findViewById(R.id.tv_tdzzsnssb2_jmsxz)).setText((String) obj.get("ssjmxzmc"));
                ((EditText) view.findViewById(R.id.et_tdzzsnssb2_jmsje)).addTextChangedListener(new MyTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        jmxxBean2.setSsjmxzjmse(toNumberString(s));
                        calcTaxes(itemView, bean);
                    }
                });
                break;
        }
    }

    /**
     * 计算单个房产类型的各项金额及税额
     */
    private void calcTaxes(View itemView, Tdzzsnssb2ListBean bean) {
        // All parsing happens inside one try. The first value that fails to parse ends the pass:
        // fields computed before it are already updated, and later ones keep their previous
        // values.
        try {
            double d1 = 0.00;// 转让房地产收入总额
            double d2 = 0.00;// 与转让房地产有关的税金
            double d3 = 0.00;// 房地产开发成本
            double d4 = 0.00;// 房地产开发费用
            double d5 = 0.00;// 扣除项目金额合计
            double d6 = 0.00;// 增值额
            double d7 = 0.00;// 增值额与扣除项目金额之比
            double d8 = 0.00;// 适用税率
            double d9 = 0.00;// 适用扣除系数
            double d10 = 0.00;// 预计土地增值税税额
            // 转让房地产收入总额
            d1 = Double.parseDouble(bean.getQzhbsr()) + Double.parseDouble(bean.getSwsrjqtsr())
                    + Double.parseDouble(bean.getStxssr());
            // d1 is the sum of the three income parts. Each subtotal is stored on the bean as a
            // two-decimal string and shown in its TextView.
            bean.setZrfdcsrze(NumberUtils.formatTwoDecimals(d1));
            ((TextView) itemView.findViewById(R.id.tv_tdzzsnssb2_zrfdcsrze)).setText(NumberUtils.formatTwoDecimals(d1));
            // 与转让房地产有关的税金
            d2 = Double.parseDouble(bean.getYys()) + Double.parseDouble(bean.getCswhjss())
                    + Double.parseDouble(bean.getJyfjs());
            // d2 adds the three tax lines related to the transfer; it enters the deduction total
            // below through the bean's stored string.
            bean.setYzrfdcygdsjd(NumberUtils.formatTwoDecimals(d2));
            ((TextView) itemView.findViewById(R.id.tv_tdzzsnssb2_yzrfdcygdsjd))
                    .setText(NumberUtils.formatTwoDecimals(d2));
            // 房地产开发费用
            d4 = Double.parseDouble(bean.getLxzc()) + Double.parseDouble(bean.getQtfdckffy());
            // d4 and d3 are written to the bean before d5 is computed, because d5 reads them back
            // through the getters instead of using d3 and d4. The total therefore adds the rounded
            // two-decimal subtotals.
            bean.setFdckffy(NumberUtils.formatTwoDecimals(d4));
            ((TextView) itemView.findViewById(R.id.tv_tdzzsnssb2_fdckffy)).setText(NumberUtils.formatTwoDecimals(d4));
            // 房地产开发成本
            d3 = Double.parseDouble(bean.getTdzyjcjbcf()) + Double.parseDouble(bean.getQqgcf())
                    + Double.parseDouble(bean.getJzazgcf()) + Double.parseDouble(bean.getJcssf())
                    + Double.parseDouble(bean.getGgptssf()) + Double.parseDouble(bean.getKfjjfy());
            bean.setFdckfcb(NumberUtils.formatTwoDecimals(d3));
            ((TextView) itemView.findViewById(R.id.tv_tdzzsnssb2_fdckfcb)).setText(NumberUtils.formatTwoDecimals(d3));
            // 扣除项目金额合计
            d5 = Double.parseDouble(bean.getQdtdsyqszfje()) + Double.parseDouble(bean.getFdckfcb())
                    + Double.parseDouble(bean.getFdckffy()) + Double.parseDouble(bean.getYzrfdcygdsjd())
                    + Double.parseDouble(bean.getCzbgddqtkcxm());
            // d5 adds land cost, development cost, development expenses, related taxes and the
            // other deduction item; dsfy is kept on the bean but is not part of this total.
            bean.setKcxmjehj(NumberUtils.formatTwoDecimals(d5));
            ((TextView) itemView.findViewById(R.id.tv_tdzzsnssb2_kcxmjehj)).setText(NumberUtils.formatTwoDecimals(d5));

            // 设置增值额
            d6 = Double.parseDouble(bean.getZrfdcsrze()) - Double.parseDouble(bean.getKcxmjehj());
            // d6 is also derived from the stored rounded strings; for example, income 1000.00
            // minus deductions 600.00 gives 400.00.
            bean.setZze(NumberUtils.formatTwoDecimals(d6));
            ((TextView) itemView.findViewById(R.id.tv_tdzzsnssb2_zze)).setText(NumberUtils.formatTwoDecimals(d6));
            // 计算增值额与扣除项目
            d7 = d6 / d5;
            // d7 uses the unrounded d6 and d5, so 400 / 600 is 0.666…, stored in its two-decimal
            // form. When d5 is zero this double division yields Infinity or NaN rather than
            // throwing.
            bean.setZzeykcxmjezb(NumberUtils.formatTwoDecimals(d7));
            ((TextView) itemView.findViewById(R.id.tv_tdzzsnssb2_zzeykcxmjezb))
                    .setText(NumberUtils.formatTwoDecimals(d7));
            // 计算适用税率,扣除系数
            if (d7 <= 0.5) {
                // Brackets include their upper bound. A ratio up to 0.5 gets 30% and 0, up to 1
                // gets 40% and 0.05, up to 2 gets 50% and 0.15, and anything above gets 60% and
                // 0.35. The raw d7 decides the bracket, and a negative ratio from a loss also
                // lands here.
                d8 = 0.3;
                d9 = 0;
                ((TextView) itemView.findViewById(R.id.tv_tdzzsnssb2_sysl)).setText("30%");
                ((TextView) itemView.findViewById(R.id.tv_tdzzsnssb2_sskcxs)).setText(0 + "");
                bean.setSysl("0.3");
                bean.setSskcxs("0");
            } else if (d7 <= 1) {
                d8 = 0.4;
                d9 = 0.05;
                ((TextView) itemView.findViewById(R.id.tv_tdzzsnssb2_sysl)).setText("40%");
                ((TextView) itemView.findViewById(R.id.tv_tdzzsnssb2_sskcxs)).setText(0.05 + "");
                bean.setSysl("0.4");
                bean.setSskcxs("0.05");
            } else if (d7 <= 2) {
                d8 = 0.5;
                d9 = 0.15;
                ((TextView) itemView.findViewById(R.id.tv_tdzzsnssb2_sysl)).setText("50%");
                ((TextView) itemView.findViewById(R.id.tv_tdzzsnssb2_sskcxs)).setText(0.15 + "");
                bean.setSysl("0.5");
                bean.setSskcxs("0.15");
            } else {
                d8 = 0.6;
                d9 = 0.35;
                ((TextView) itemView.findViewById(R.id.tv_tdzzsnssb2_sysl)).setText("60%");
                ((TextView) itemView.findViewById(R.id.tv_tdzzsnssb2_sskcxs)).setText(0.35 + "");
                bean.setSysl("0.6");
                bean.setSskcxs("0.35");
            }
            // 计算预计土地增值税税额
            d10 = d6 * d8 - d5 * d9;
            // d10 = d6 × rate − d5 × coefficient; with d6 400 and d5 600 the ratio 0.67 falls in
            // the 40% bracket, so 400 × 0.4 − 600 × 0.05 = 130.
            bean.setYjndtdzzsse(NumberUtils.formatTwoDecimals(d10));
            ((TextView) itemView.findViewById(R.id.tv_tdzzsnssb2_yjndtdzzsse)).setText(NumberUtils
                    .formatTwoDecimals(d10));
            // 设置减免税总额，需要累加计算
            double jmsje = 0.00;
            // The relief total is rebuilt from every entry on each pass, so editing one relief
            // amount never counts it twice.
            for (Tdzzsnssb2JmxxBean jmsxBean : bean.jmxxList) {
                jmsje += Double.parseDouble(jmsxBean.getSsjmxzjmse());
            }

            // Stored by string concatenation rather than formatTwoDecimals, so it can read like
            // 10.0; forceLogout reparses it and formats the sum.
            bean.setJmsje(jmsje + "");
            // 设置差值，预计应补土地增值税税额
            double cz = 0.00;
            // Payable equals estimated tax minus reliefs minus prepaid tax; continuing the
            // example, reliefs of 10 and prepaid tax of 20 give 130 − 10 − 20 = 100, and a
            // negative result is kept as is.
            cz = (d10 - jmsje) - Double.parseDouble(bean.getYijtdzzsse());
            bean.setYbttdzzsse(NumberUtils.formatTwoDecimals(cz));
            ((TextView) itemView.findViewById(R.id.tv_tdzzsnssb2_ybttdzzsse)).setText(NumberUtils
                    .formatTwoDecimals(cz));
            // 更新合计
            forceLogout();
        } catch (Exception e) {
            // Parse failures from incomplete input end here and are only logged, and forceLogout
            // is skipped for this pass.
            e.printStackTrace();
        }
    }

    /**
     * 汇总各房产类型的金额到合计
     */
    private void forceLogout() {
        // Re-sums all three category beans from their stored strings on each call, so the totals
        // match the categories whichever one changed.
        try {
            double d1 = 0.00;
            double d2 = 0.00;
            double d3 = 0.00;
            double d4 = 0.00;
            double d5 = 0.00;
            double d6 = 0.00;
            double d8 = 0.00;
            double d11 = 0.00;
            double d12 = 0.00;
            double d13 = 0.00;
            double d14 = 0.00;
            double d15 = 0.00;
            double d16 = 0.00;
            double d17 = 0.00;
            double d19 = 0.00;
            double d20 = 0.00;
            double d21 = 0.00;
            double d22 = 0.00;
            double d23 = 0.00;
            double d24 = 0.00;
            double d25 = 0.00;
            double d26 = 0.00;
            double d27 = 0.00;
            double d29 = 0.00;
            double d32 = 0.00;
            double d33 = 0.00;
            double d34 = 0.00;
            double d35 = 0.00;
            // 累加各房产类型的金额
            for (Tdzzsnssb2ListBean bean : listBeans) {
                d1 += Double.parseDouble(bean.getZrfdcsrze());
                d2 += Double.parseDouble(bean.getQzhbsr());
                d3 += Double.parseDouble(bean.getSwsrjqtsr());
                d4 += Double.parseDouble(bean.getStxssr());
                d5 += Double.parseDouble(bean.getKcxmjehj());
                d11 += Double.parseDouble(bean.getQdtdsyqszfje());
                d12 += Double.parseDouble(bean.getFdckfcb());
                d13 += Double.parseDouble(bean.getTdzyjcjbcf());
                d14 += Double.parseDouble(bean.getQqgcf());
                d15 += Double.parseDouble(bean.getJzazgcf());
                d16 += Double.parseDouble(bean.getJcssf());
                d17 += Double.parseDouble(bean.getGgptssf());
                d19 += Double.parseDouble(bean.getKfjjfy());
                d20 += Double.parseDouble(bean.getFdckffy());
                d21 += Double.parseDouble(bean.getLxzc());
                d22 += Double.parseDouble(bean.getQtfdckffy());
                d23 += Double.parseDouble(bean.getYzrfdcygdsjd());
                d24 += Double.parseDouble(bean.getYys());
                d25 += Double.parseDouble(bean.getCswhjss());
                d26 += Double.parseDouble(bean.getJyfjs());
                d27 += Double.parseDouble(bean.getCzbgddqtkcxm());
                d29 += Double.parseDouble(bean.getDsfy());
                d6 += Double.parseDouble(bean.getZze());
                d8 += Double.parseDouble(bean.getYjndtdzzsse());
                d32 += Double.parseDouble(bean.getJmsje());
                d33 += Double.parseDouble(bean.getYijtdzzsse());
                d34 += Double.parseDouble(bean.getYbttdzzsse());
                // The three categories' deduction coefficients are added like amounts; the sum is
                // stored on hjBean but not displayed.
                d35 += Double.parseDouble(bean.getSskcxs());
            }

            // 设置对应的值
            hjBean.setZrfdcsrze(NumberUtils.formatTwoDecimals(d1));
            ((TextView) hjjeItem.findViewById(R.id.tv_tdzzsnssb2_zrfdcsrze)).setText(NumberUtils.formatTwoDecimals(d1));
            // The total item reuses the category ids, so sums are written into its EditText fields
            // as plain text; those fields have no watchers, so writing them does not trigger
            // calcTaxes.
            hjBean.setQzhbsr(NumberUtils.formatTwoDecimals(d2));
            ((TextView) hjjeItem.findViewById(R.id.et_tdzzsnssb2_qzhbsr)).setText(NumberUtils.formatTwoDecimals(d2));
            hjBean.setSwsrjqtsr(NumberUtils.formatTwoDecimals(d3));
            ((TextView) hjjeItem.findViewById(R.id.et_tdzzsnssb2_swsrjqtsr)).setText(NumberUtils.formatTwoDecimals(d3));
            hjBean.setStxssr(NumberUtils.formatTwoDecimals(d4));
            ((TextView) hjjeItem.findViewById(R.id.et_tdzzsnssb2_stxssr)).setText(NumberUtils.formatTwoDecimals(d4));
            hjBean.setKcxmjehj(NumberUtils.formatTwoDecimals(d5));
            ((TextView) hjjeItem.findViewById(R.id.tv_tdzzsnssb2_kcxmjehj)).setText(NumberUtils.formatTwoDecimals(d5));
            hjBean.setQdtdsyqszfje(NumberUtils.formatTwoDecimals(d11));
            ((TextView) hjjeItem.findViewById(R.id.et_tdzzsnssb2_qdtdsyqszfje)).setText(NumberUtils
                    .formatTwoDecimals(d11));
            hjBean.setFdckfcb(NumberUtils.formatTwoDecimals(d12));
            ((TextView) hjjeItem.findViewById(R.id.tv_tdzzsnssb2_fdckfcb)).setText(NumberUtils.formatTwoDecimals(d12));
            hjBean.setTdzyjcjbcf(NumberUtils.formatTwoDecimals(d13));
            ((TextView) hjjeItem.findViewById(R.id.et_tdzzsnssb2_tdzyjcjbcf)).setText(NumberUtils.formatTwoDecimals(d13));
            hjBean.setQqgcf(NumberUtils.formatTwoDecimals(d14));
            ((TextView) hjjeItem.findViewById(R.id.et_tdzzsnssb2_qqgcf)).setText(NumberUtils.formatTwoDecimals(d14));
            hjBean.setJzazgcf(NumberUtils.formatTwoDecimals(d15));
            ((TextView) hjjeItem.findViewById(R.id.et_tdzzsnssb2_jzazgcf)).setText(NumberUtils.formatTwoDecimals(d15));
            hjBean.setJcssf(NumberUtils.formatTwoDecimals(d16));
            ((TextView) hjjeItem.findViewById(R.id.et_tdzzsnssb2_jcssf)).setText(NumberUtils.formatTwoDecimals(d16));
            hjBean.setGgptssf(NumberUtils.formatTwoDecimals(d17));
            ((TextView) hjjeItem.findViewById(R.id.et_tdzzsnssb2_ggptssf)).setText(NumberUtils.formatTwoDecimals(d17));
            hjBean.setKfjjfy(NumberUtils.formatTwoDecimals(d19));
            ((TextView) hjjeItem.findViewById(R.id.et_tdzzsnssb2_kfjjfy)).setText(NumberUtils.formatTwoDecimals(d19));
            hjBean.setFdckffy(NumberUtils.formatTwoDecimals(d20));
            ((TextView) hjjeItem.findViewById(R.id.tv_tdzzsnssb2_fdckffy)).setText(NumberUtils.formatTwoDecimals(d20));
            hjBean.setLxzc(NumberUtils.formatTwoDecimals(d21));
            ((TextView) hjjeItem.findViewById(R.id.et_tdzzsnssb2_lxzc)).setText(NumberUtils.formatTwoDecimals(d21));
            hjBean.setQtfdckffy(NumberUtils.formatTwoDecimals(d22));
            ((TextView) hjjeItem.findViewById(R.id.et_tdzzsnssb2_qtfdckffy)).setText(NumberUtils.formatTwoDecimals(d22));
            hjBean.setYzrfdcygdsjd(NumberUtils.formatTwoDecimals(d23));
            ((TextView) hjjeItem.findViewById(R.id.tv_tdzzsnssb2_yzrfdcygdsjd)).setText(NumberUtils.formatTwoDecimals(d23));
            hjBean.setYys(NumberUtils.formatTwoDecimals(d24));
            ((TextView) hjjeItem.findViewById(R.id.et_tdzzsnssb2_yys)).setText(NumberUtils.formatTwoDecimals(d24));
            hjBean.setCswhjss(NumberUtils.formatTwoDecimals(d25));
            ((TextView) hjjeItem.findViewById(R.id.et_tdzzsnssb2_cswhjss)).setText(NumberUtils.formatTwoDecimals(d25));
            hjBean.setJyfjs(NumberUtils.formatTwoDecimals(d26));
            ((TextView) hjjeItem.findViewById(R.id.et_tdzzsnssb2_jyfjs)).setText(NumberUtils.formatTwoDecimals(d26));
            hjBean.setCzbgddqtkcxm(NumberUtils.formatTwoDecimals(d27));
            ((TextView) hjjeItem.findViewById(R.id.et_tdzzsnssb2_czbgddqtkcxm)).setText(NumberUtils.formatTwoDecimals(d27));
            hjBean.setDsfy(NumberUtils.formatTwoDecimals(d29));
            ((TextView) hjjeItem.findViewById(R.id.et_tdzzsnssb2_dsfy)).setText(NumberUtils.formatTwoDecimals(d29));
            // The total's value added and estimated tax are the sums of the category results; they
            // are not recomputed from total income and deductions through a rate bracket.
            hjBean.setZze(NumberUtils.formatTwoDecimals(d6));
            ((TextView) hjjeItem.findViewById(R.id.tv_tdzzsnssb2_zze)).setText(NumberUtils.formatTwoDecimals(d6));
            hjBean.setYjndtdzzsse(NumberUtils.formatTwoDecimals(d8));
            ((TextView) hjjeItem.findViewById(R.id.tv_tdzzsnssb2_yjndtdzzsse)).setText(NumberUtils.formatTwoDecimals(d8));
            hjBean.setJmsje(NumberUtils.formatTwoDecimals(d32));
            ((TextView) hjjeItem.findViewById(R.id.tv_tdzzsnssb2_jmse)).setText(NumberUtils.formatTwoDecimals(d32));
            hjBean.setYijtdzzsse(NumberUtils.formatTwoDecimals(d33));
            ((TextView) hjjeItem.findViewById(R.id.et_tdzzsnssb2_yjtdzzsse)).setText(NumberUtils.formatTwoDecimals(d33));
            hjBean.setYbttdzzsse(NumberUtils.formatTwoDecimals(d34));
            ((TextView) hjjeItem.findViewById(R.id.tv_tdzzsnssb2_ybttdzzsse)).setText(NumberUtils.formatTwoDecimals(d34));
            hjBean.setSskcxs(NumberUtils.formatTwoDecimals(d35));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 计算面积合计
     */
    private void updateMjSum() {
        // Adds the three pre-sale areas; for example, 10 + 20.5 + 0 gives "30.50" on mjBean and on
        // screen. A parse failure leaves the previous sum displayed.
        try {
            double ysmMj = 0;
            ysmMj = Double.parseDouble(mjBean.getQzptzzysmj()) + Double.parseDouble(mjBean.getQzfptzzysmj())
                    + Double.parseDouble(mjBean.getQzqtlxfdcysmj());
            mjBean.setYsmj(NumberUtils.formatTwoDecimals(ysmMj));
            ysmjText.setText(NumberUtils.formatTwoDecimals(ysmMj));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求服务器的当前时间
     */
    private void requestServerTime() {
        // Everything in fillTaxpayerInfo, including the period, help icon, bank and relief
        // queries, waits for this callback, because the period is built from the server date.
        DateUtils.getServerDate(context, new ServerTimeListener() {
            @Override
            public void onServerTime(String date) {
                serverDate = date;
                fillTaxpayerInfo();
            }
        });
    }

    /**
     * 获得全部减免税信息，接口
     */
    private void requestReliefInfo() {
        // Depends on the period texts that fillPeriod sets just before it in fillTaxpayerInfo; the
        // query is not repeated when the period changes later.
        String swjgDm = nsrdjxx.getZgswjDm();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("zsxm", "10113");
        params.put("ssqq", skssqqText.getText().toString());
        params.put("ssqz", skssqzText.getText().toString());
        params.put("swjg", swjgDm);
        RemoteServiceInvoker.invokeService("D1018", params, new ServiceResponseHandler(this) {
            @Override
            public void handleResult(Object result) {
                // The data entry is converted to JSON text and parsed again, so taxReliefList is a
                // list of maps that ListSelectDialog can read by the ssjmxzmc key.
                String jsonStr = JSONUtils.toJson(((Map<String, Object>) result).get("data"));
                taxReliefList = JSONUtils.parseListOfMaps(jsonStr);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String rawData) {
                // On failure taxReliefList stays null, and the relief buttons in every category do
                // nothing.
                toast("获取税收减免信息失败了");
            }
        });
    }

    /**
     * 填写纳税人相关信息
     */
    private void fillTaxpayerInfo() {
        // Without a registration record, the period, help icon, bank and relief steps below never
        // run.
        if (nsrdjxx == null) {
            return;
        }

        yzbmEdit.setText(nsrdjxx.getZcdyzbm());
        nsrdzEdit.setText(nsrdjxx.getScjydz());
        dhEdit.setText(nsrdjxx.getScjydlxdh());
        zgbmText.setText(nsrdjxx.getZgswskfjDm());
        djzclxText.setText(nsrdjxx.getDjzclxDm());
        sbrqText.setText(serverDate);
        // Order matters here: fillPeriod sets the period texts that requestReliefInfo reads at the
        // end of this method.
        fillPeriod(serverDate);
        // 显示帮助按钮
        helpIcon = (ImageView) findViewById(R.id.my);
        helpIcon.setVisibility(View.VISIBLE);
        helpIcon.setImageResource(R.drawable.wen_hao);
        final String id = getIntent().getExtras().getString("id");
        helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Tdzzsnssbb2Activity.this, YwsmActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });
        // ---获取银行账户信息
        queryBankAccounts();
        // Bank accounts and reliefs load independently, and neither blocks the other.
        requestReliefInfo();// 获得所有减免信息
    }

    /**
     * Queries bank accounts by registration number through DqdeUtils; the rows sit under
     * ckzhzhbgGridlb inside the ckzhzhbgGrid map.
     */
    private void queryBankAccounts() {
        // 银行账号信息
        DqdeUtils.fetchServiceJson(this, "SWZJ.HXZG.DJ.CXNSRYHZHXXBYDJXH", "<djxh>" + nsrdjxx.getDjxh() + "</djxh>",
                new DqdeUtils.OnGetInitNetDataListener() {
                    @Override
                    public void onResult(String result) {
                        Map<String, Object> resultMap = (Map<String, Object>) JSONUtils.parseMap(result)
                                .get("ckzhzhbgGrid");
                        if (resultMap != null) {
                            try {
                                bankAccountList = JSONUtils.getListValue(resultMap, "ckzhzhbgGridlb");
                                // Prefills from the first account. bankAccountInfo becomes that
                                // same map object, so the setText calls below also write the
                                // edited texts back into the list's first entry through the
                                // watchers.
                                if (bankAccountList != null && bankAccountList.get(0) != null) {
                                    bankAccountInfo = bankAccountList.get(0);
                                    khyhEdit.setText(bankAccountList.get(0).get("yhyywdDm").toString());
                                    yhzhEdit.setText(bankAccountList.get(0).get("yhzh").toString());
                                }
                            } catch (Exception e) {
                                // A missing key or empty list here is caught and only logged; the
                                // bank fields keep whatever they already held.
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 弹出银行账户信息的选择框
     */
    private void showBankAccountDialog() {
        // Needs a loaded account list; otherwise the user is told to enter the account manually.
        if (bankAccountList != null && bankAccountList.get(0) != null) {
            selectDialog = new ListSelectDialog(this, "选择银行账号信息", bankAccountList, "yhyywdDm",
                    new ListSelectDialog.OnListener() {
                @Override
                public void onSelect(Object obj) {
                    // The chosen map replaces bankAccountInfo before the texts are set, so the
                    // watcher writes go into the chosen entry.
                    bankAccountInfo = (Map<String, Object>) obj;
                    // 显示信息
                    selectDialog.dismiss();
                    khyhEdit.setText(bankAccountInfo.get("yhyywdDm").toString());
                    yhzhEdit.setText(bankAccountInfo.get("yhzh").toString());
                }
            });
            selectDialog.show();
        } else {
            this.toast("没有登记信息，请自行录入");
        }
    }

    /**
     * 填写相应的起止日期值
     */
    private void fillPeriod(String date) {
        // The range is computed from the date as shifted by DateUtils.addDate, combined with
        // monthIndex; arr[0] is the start and arr[1] the end.
        date = DateUtils.addDate(date, 2, -1);// 获得月份信息，就是上个月份
        String[] arr = DateUtils.getQuarterRange(date, this.monthIndex);
        skssqqText.setText(arr[0]);
        skssqzText.setText(arr[1]);
    }

    /**
     * 获取普通住宅、非普通住宅、其他类型房地产的已缴金额
     */
    private void requestTaxAmounts() {
        // Called on project selection, on every period switch and after a start date is picked;
        // without a project there is no project number to query.
        if (selectedProject == null) {
            showAlert("请选择一个增值税项目");
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        String djxh = GlobalVar.getInstance().getNsrdjxx().getDjxh();
        StringBuilder sb = new StringBuilder();
        // The query is an XML fragment built by string concatenation from the registration number,
        // period texts, taxpayer number and project number; the remaining elements are sent empty.
        sb.append("<sbTdzzscxVO>").append("<djxh>").append(djxh).append("</djxh>").append("<skssqq>")
                .append(skssqqText.getText().toString()).append("</skssqq>").append("<skssqz>")
                .append(skssqzText.getText().toString()).append("</skssqz>").append("<sbsxDm1>").append("11")
                .append("</sbsxDm1>").append("<yzpzzlDm>").append("BDA0610681").append("</yzpzzlDm>")
                .append("<sbuuid/>").append("<nsrsbh>").append(nsrdjxx.getNsrsbh()).append("</nsrsbh>")
                .append("<sybzDm/>").append("<sybh/>").append("<zsxmDm/>").append("<zspmDm/>").append("<bdcxmbh>")
                .append((String) selectedProject.get("tdzzsxmbh")).append("</bdcxmbh>")
                .append("</sbTdzzscxVO>");
        params.put("s", sb.toString());
        String tranId = "SWZJ.HXZG.SB.TDZZSQSZRJCSJ";
        params.put("tranId", tranId);
        // Shows a progress dialog that handleResult dismisses once the amounts arrive.
        AnimDialogHelper.alertProgressMessage(this);
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(this) {
            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();
                Map<String, Object> resultData = (Map<String, Object>) result;
                // Each successful call replaces all three prepaid amounts, so they match the last
                // project and period queried.
                ptzzYjje = (String) resultData.get("ptzzyjje");
                fptzzYjje = (String) resultData.get("fptzzyjje");
                qtfclxYjje = (String) resultData.get("qtfclxyjje");
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String rawData) {
                try {
                    // Reads the server's reason from result.error.reason in the raw JSON; when
                    // that path is missing or the text is not JSON, the generic message is shown
                    // instead.
                    String reason = new JSONObject(rawData).getJSONObject("result").getJSONObject("error")
                            .getString("reason");
                    AnimDialogHelper.alertErrorMessage(Tdzzsnssbb2Activity.this, reason);
                } catch (Exception e) {
                    AnimDialogHelper.alertErrorMessage(Tdzzsnssbb2Activity.this, "网络异常或数据加载失败");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 加载项目信息，进行一次网络查询，接口
     * <p>
     * 传递参数登记序号，项目编号
     * </p>
     */
    private void loadProjectInfo() {
        // An exception while reading the registration number is caught and djxh stays null, so no
        // request is sent.
        String djxh = null;
        try {
            djxh = nsrdjxx.getDjxh();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(djxh)) {
            Map<String, Object> params = new HashMap<String, Object>();
            StringBuilder sb = new StringBuilder();
            // The query carries the registration number with an empty bdcxmbh element.
            sb.append("<djxh>").append(djxh).append("</djxh>").append("<bdcxmbh>").append("</bdcxmbh>");
            params.put("s", sb.toString());
            String tranId = "SWZJ.HXZG.DJ.QUERYTDZZSXMXXBYDJXHANDTDZZSXMBH";
            params.put("tranId", tranId);
            RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(this) {
                @Override
                public void handleResult(Object result) {
                    // Success only fills tdzzProjectList; the user opens the list by clicking the
                    // project number field.
                    handleProjectInfo((Map<String, Object>) result);
                }

                @Override
                public void handleError(RemoteServiceInvokeError error, String rawData) {
                    try {
                        String reason = new JSONObject(rawData).getJSONObject("result").getJSONObject("error")
                                .getString("reason");
                        AnimDialogHelper.alertErrorMessage(Tdzzsnssbb2Activity.this, reason);
                    } catch (Exception e) {
                        AnimDialogHelper.alertErrorMessage(Tdzzsnssbb2Activity.this, "网络异常或数据加载失败");
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void handleProjectInfo(Map<String, Object> result) {
        try {
            // Each row of DJTdzzsxmAllxxGridlb contributes its tdzzsxmxx map, and the list is
            // rebuilt from scratch. A missing grid throws before the list is replaced, and the
            // exception is caught.
            Map<String, Object> grid = (Map<String, Object>) result.get("tdzzsxmAllxxGrid");
            List<Map<String, Object>> resultlb = (List<Map<String, Object>>) grid.get("DJTdzzsxmAllxxGridlb");
            tdzzProjectList = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> map : resultlb) {
                tdzzProjectList.add((Map<String, Object>) map.get("tdzzsxmxx"));
            }
            // Only prompts the user to pick a project; the selection dialog itself opens from the
            // project number field.
            if (tdzzProjectList.size() > 0) {
                AnimDialogHelper.alertConfirmMessage(this, "请选择一个项目编号");
            } else {
                AnimDialogHelper.alertErrorMessage(this, "没有有效的土地项目信息");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示项目选择对话框
     */
    private void showProjectDialog() {
        // Lists each project by its tdzzsxmmc value.
        if (tdzzProjectList != null && tdzzProjectList.get(0) != null) {
            selectDialog = new ListSelectDialog(this, "选择增值税项目", tdzzProjectList, "tdzzsxmmc",
                    new ListSelectDialog.OnListener() {
                @Override
                public void onSelect(Object obj) {
                    // Choosing a project shows its number, name and address, then immediately
                    // fetches that project's prepaid amounts.
                    selectedProject = (Map<String, Object>) obj;
                    // 显示信息
                    selectDialog.dismiss();
                    String xmmc = (String) selectedProject.get("tdzzsxmmc");
                    String xmdz = (String) selectedProject.get("xxdz");
                    String xmbh = (String) selectedProject.get("tdzzsxmbh");
                    xmbhText.setText(xmbh);
                    xmmcText.setText(xmmc);
                    xmdzText.setText(xmdz);
                    // 获得此项目对应的普通非普通已缴税额
                    requestTaxAmounts();
                }
            });
            selectDialog.show();
        } else {
            toast("没有登记信息");
        }
    }

    /**
     * The annotation binds views by numeric id, while the switch below compares against R.id
     * constants; a bound view whose id matches no case falls to default and is ignored.
     */
    @OnClick({ 2131300007, 2131300012, 2131300014, 2131300010, 2131303408, 2131300096, 2131296515, 2131303751,
            2131299330, 2131299265, 2131296515, 2131300098, 2131300093, 2131300099, 2131300094, 2131299331 })
    public void setClick(View view) {
        switch (view.getId()) {
            // Exceptions from submitReturn, such as a prepaid amount that cannot be parsed, are
            // caught here and only logged.
            case R.id.btn_create_ssb:
                try {
                    submitReturn();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // The five section headers share one pattern: toggle the body between VISIBLE and GONE
            // and swap the arrow between the down and up drawables.
            case R.id.ll_tdzzsnssb2_nsrjbxx:// 纳税人基本信息是否展开
                if (nsrjbxxLayout.getVisibility() == View.VISIBLE) {
                    nsrjbxxLayout.setVisibility(View.GONE);
                    nsrjbxxArrow.setImageResource(R.drawable.xiang_xia_zhan_kai);
                } else {
                    nsrjbxxLayout.setVisibility(View.VISIBLE);
                    nsrjbxxArrow.setImageResource(R.drawable.xiang_shang_shou_qi);
                }
                break;
            case R.id.ll_tdzzsnssb2_ptzzje:// 普通住宅金额详情是否展开
                if (ptzzItem.getVisibility() == View.VISIBLE) {
                    ptzzItem.setVisibility(View.GONE);
                    ptzzArrow.setImageResource(R.drawable.xiang_xia_zhan_kai);
                } else {
                    ptzzItem.setVisibility(View.VISIBLE);
                    ptzzArrow.setImageResource(R.drawable.xiang_shang_shou_qi);
                }
                break;
            case R.id.ll_tdzzsnssb2_fptzzje:// 非普通住宅
                if (fptzzItem.getVisibility() == View.VISIBLE) {
                    fptzzItem.setVisibility(View.GONE);
                    fptzzArrow.setImageResource(R.drawable.xiang_xia_zhan_kai);
                } else {
                    fptzzItem.setVisibility(View.VISIBLE);
                    fptzzArrow.setImageResource(R.drawable.xiang_shang_shou_qi);
                }
                break;
            case R.id.ll_tdzzsnssb2_qtlxfcje:// 其他类型房产
                if (qtlxfcjeItem.getVisibility() == View.VISIBLE) {
                    qtlxfcjeItem.setVisibility(View.GONE);
                    qtlxfcjeArrow.setImageResource(R.drawable.xiang_xia_zhan_kai);
                } else {
                    qtlxfcjeItem.setVisibility(View.VISIBLE);
                    qtlxfcjeArrow.setImageResource(R.drawable.xiang_shang_shou_qi);
                }
                break;
            case R.id.ll_tdzzsnssb2_hjje:// 合计数据
                if (hjjeItem.getVisibility() == View.VISIBLE) {
                    hjjeItem.setVisibility(View.GONE);
                    hjjeArrow.setImageResource(R.drawable.xiang_xia_zhan_kai);
                } else {
                    hjjeItem.setVisibility(View.VISIBLE);
                    hjjeArrow.setImageResource(R.drawable.xiang_shang_shou_qi);
                }
                break;
            // Month and other are the end tabs and use rounded left or right backgrounds, while
            // season and year use a plain color. Each branch resets the other three tabs and
            // passes its own index to switchPeriod.
            case R.id.ll_sfsb_Month:
                Drawable Month = getResources().getDrawable(R.drawable.radius_bg_left);
                monthLayout.setBackgroundDrawable(Month);
                monthText.setTextColor(getResources().getColor(R.color.T6));
                seasonLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                otherLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                yearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                seasonText.setTextColor(getResources().getColor(R.color.T2));
                yearText.setTextColor(getResources().getColor(R.color.T2));
                otherText.setTextColor(getResources().getColor(R.color.T2));
                switchPeriod(0);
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
                switchPeriod(1);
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
                switchPeriod(2);
                break;
            case R.id.ll_sfsb_other:
                Drawable other = getResources().getDrawable(R.drawable.radius_bg_right);
                otherLayout.setBackgroundDrawable(other);
                otherText.setTextColor(getResources().getColor(R.color.T6));
                monthLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                yearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                seasonLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                monthText.setTextColor(getResources().getColor(R.color.T2));
                seasonText.setTextColor(getResources().getColor(R.color.T2));
                yearText.setTextColor(getResources().getColor(R.color.T2));
                switchPeriod(3);
                break;
            // Opens the bank account chooser filled by queryBankAccounts.
            case R.id.iv_tdzzsnssb2_khyh:
                showBankAccountDialog();
                break;
            // Opens the menu of schedule screens anchored to the clicked view.
            case R.id.iv_tdzzsnssb2_fb:
                showPopupMenu(view);
                break;
            // Only the start date can be picked; the end date comes from the range that
            // pickPeriodStart computes.
            case R.id.tv_sfsb_skqq:
                pickPeriodStart();
                break;
            case R.id.tv_tdzzsnssb2_xmbh:// 选择增值税项目信息
                showProjectDialog();
                break;
            default:
                break;
        }

    }

    /**
     * @param i 申报周期类型，0：月申报，1：季申报，2：年申报，3：其他申报
     */
    private void switchPeriod(int i) {
        // Rebuilds the period from the server date, replacing any start date chosen with
        // pickPeriodStart, then fetches the prepaid amounts for the new range.
        this.monthIndex = i;
        fillPeriod(serverDate);
        requestTaxAmounts();// 切换请求普通，非普通增值税已缴纳金额
    }

    /**
     * 提交申报信息数据，附加信息对象以及需要的其他信息，直接传递到下个界面做最终提交统计
     */
    private void submitReturn() {
        // Only fptzzYjje among the prepaid amounts is checked for null; the other two are parsed
        // directly below, and a failure there reaches setClick's catch.
        if (selectedProject == null || fptzzYjje == null) {
            showAlert("请选择一个土地增值税项目信息");
            return;
        }
        // An empty map passes this check, so a return can go on without any account details.
        if (bankAccountInfo == null) {
            showAlert("请选择或者录入一个银行账号信息");
            return;
        }
        // The first category whose typed prepaid tax exceeds the server's amount stops submission
        // with a message; equal amounts pass.
        if (Double.parseDouble(ptzzBean.getYijtdzzsse()) > Double.parseDouble(ptzzYjje)) {
            // 已缴土地增值税税额
            showAlert("已缴土地增值税税额的普通住宅已缴金额（" + ptzzBean.getYijtdzzsse() + "）不能大于实际已缴土地增值税税额的普通住宅金额（"
                    + ptzzYjje + "）");
        } else if (Double.parseDouble(fptzzBean.getYijtdzzsse()) > Double.parseDouble(fptzzYjje)) {
            // 非普通住宅
            showAlert("已缴土地增值税税额的非普通住宅已缴金额（" + fptzzBean.getYijtdzzsse() + "）不能大于实际已缴土地增值税税额的非普通住宅金额（"
                    + fptzzYjje + "）");
        } else if (Double.parseDouble(qtlxfcjeBean.getYijtdzzsse()) > Double.parseDouble(qtfclxYjje)) {
            showAlert("已缴土地增值税税额的其他类型房产已缴金额（" + qtlxfcjeBean.getYijtdzzsse() + "）不能大于实际已缴土地增值税税额的其他类型房产金额（"
                    + qtfclxYjje + "）");
        } else {
            // The category list, totals, areas, project map and bank map travel as Serializable
            // extras, together with the period texts and server date.
            Bundle bundle = new Bundle();
            bundle.putSerializable("listBeans", (Serializable) listBeans);// 各房产类型信息
            bundle.putSerializable("hjBean", hjBean);// 合计信息
            bundle.putSerializable("mjBean", mjBean);// 面积信息
            bundle.putSerializable("bdcxmdjxx", (Serializable) selectedProject);// 增值税项目基本信息
            bundle.putSerializable("ckzhzhbgMap", (Serializable) bankAccountInfo);// 银行账户
            bundle.putString("ssqq", skssqqText.getText().toString());
            bundle.putString("ssqz", skssqzText.getText().toString());
            bundle.putString("netDate", serverDate);
            Intent intent = new Intent(this, Tdzzsnssb2PdfActivity.class);
            intent.putExtras(bundle);
            // With request code 1, onActivityResult closes this screen when the next screen
            // returns result code 1.
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Every validation message goes through the same confirm dialog.
     */
    private void showAlert(String msg) {
        AnimDialogHelper.alertConfirmMessage(this, msg);
    }

    /**
     * Menu titles in display order; showPopupMenu maps each title, by its index here, to one
     * schedule screen.
     */
    String[] titleArr = { "与收入相关的面积明细申报表(附表1)", "转让房地产明细申报表(附表2)", "扣除项目及成本结转明细报表(附表3)", "取得土地使用权所支付的金额明细申报表(附表4)",
            "前期工程费明细申报表(附表5)", "建筑安装工程费明细申报表(附表6)", "基础设施费明细申报表(附表7)", "公共配套设施费明细申报表(附表8)", "开发间接费用明细申报表(附表9)",
            "利息支出明细申报表(附表10)", "扣除项目汇总申报表(附表11)", "与转让房地产有关的税金明细申报表(附表12)" };

    private void showPopupMenu(View v) {
        // Each entry opens a schedule screen for result. onActivityResult checks only the result
        // code, so the request codes used here do not distinguish the screens.
        final PopupWindowTool popupWindow = new PopupWindowTool(this, titleArr);
        popupWindow.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String title = titleArr[position];
                // The titles are distinct, so matching by title is equivalent to matching the
                // clicked position against the same index.
                if (title.equals(titleArr[0])) {
                    Intent intent = new Intent(Tdzzsnssbb2Activity.this, Tdzzsnssb2YsrxgdmjmxsbActivity.class);
                    startActivityForResult(intent, 3);
                    popupWindow.dismiss();
                } else if (title.equals(titleArr[1])) {
                    Intent intent = new Intent(Tdzzsnssbb2Activity.this, Tdzzsnssb2ZrfdcmxsbActivity.class);
                    startActivityForResult(intent, 4);
                    popupWindow.dismiss();
                    return;
                } else if (title.equals(titleArr[2])) {
                    Intent intent = new Intent(Tdzzsnssbb2Activity.this, Tdzzsnssb2KcxmjcbjzmxsbActivity.class);
                    startActivityForResult(intent, 5);
                    popupWindow.dismiss();
                    return;
                } else if (title.equals(titleArr[3])) {
                    Intent intent = new Intent(Tdzzsnssbb2Activity.this, Tdzzsnssb2QdtdsyqszfdjemxsbActivity.class);
                    startActivityForResult(intent, 6);
                    popupWindow.dismiss();
                    return;
                } else if (title.equals(titleArr[4])) {
                    Intent intent = new Intent(Tdzzsnssbb2Activity.this, Tdzzsnssb2QqgcfmxsbActivity.class);
                    startActivityForResult(intent, 7);
                    popupWindow.dismiss();
                    return;
                } else if (title.equals(titleArr[5])) {
                    Intent intent = new Intent(Tdzzsnssbb2Activity.this, Tdzzsnssb2JzazgcfmxsbActivity.class);
                    startActivityForResult(intent, 8);
                    popupWindow.dismiss();
                    return;
                } else if (title.equals(titleArr[6])) {
                    Intent intent = new Intent(Tdzzsnssbb2Activity.this, Tdzzsnssb2JcssfmxsbActivity.class);
                    startActivityForResult(intent, 9);
                    popupWindow.dismiss();
                    return;
                } else if (title.equals(titleArr[7])) {
                    Intent intent = new Intent(Tdzzsnssbb2Activity.this, Tdzzsnssb2GgptssfmxsbActivity.class);
                    startActivityForResult(intent, 10);
                    popupWindow.dismiss();
                    return;
                } else if (title.equals(titleArr[8])) {
                    Intent intent = new Intent(Tdzzsnssbb2Activity.this, Tdzzsnssb2KfjjfymxsbActivity.class);
                    startActivityForResult(intent, 11);
                    popupWindow.dismiss();
                    return;
                } else if (title.equals(titleArr[9])) {
                    Intent intent = new Intent(Tdzzsnssbb2Activity.this, Tdzzsnssb2LxzcmxsbActivity.class);
                    startActivityForResult(intent, 3);
                    popupWindow.dismiss();
                    return;
                } else if (title.equals(titleArr[10])) {
                    Intent intent = new Intent(Tdzzsnssbb2Activity.this, Tdzzsnssb2KcxmhzsbActivity.class);
                    startActivityForResult(intent, 3);
                    popupWindow.dismiss();
                    return;
                } else if (title.equals(titleArr[11])) {
                    Intent intent = new Intent(Tdzzsnssbb2Activity.this, Tdzzsnssb2YzrfdcygdsjmxsbActivity.class);
                    startActivityForResult(intent, 3);
                    popupWindow.dismiss();
                    return;
                }
                // Reached when no title matched, and after the first branch, which has no return.
                popupWindow.dismiss();
            }
        });
        popupWindow.show(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any child screen, the return screen or a schedule, that returns result code 1 also
        // finishes this screen, whatever the request code.
        if (resultCode == 1) {
            finish();
        }
    }

    private void pickPeriodStart() {
        // Opens a date picker; the chosen date becomes the base of a range for the current
        // monthIndex, both period texts are replaced, and the prepaid amounts are fetched again.
        DateUtils.showDatePicker(this.context, null, new ServerTimeListener() {
            @Override
            public void onServerTime(String newDate) {
                // Uses getPeriodRange on the picked date, while fillPeriod uses getQuarterRange on
                // the shifted server date.
                String[] arr = DateUtils.getPeriodRange(newDate, monthIndex);
                skssqqText.setText(arr[0]);
                skssqzText.setText(arr[1]);
                requestTaxAmounts();
            }
        });
    }
}

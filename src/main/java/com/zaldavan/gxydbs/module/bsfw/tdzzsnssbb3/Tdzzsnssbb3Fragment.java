/*
 * Builds an on-screen declaration form in three collapsible sections and pre-fills it from the
 * registration record in GlobalVar and from a server query for the chosen period. It recalculates
 * derived amounts live as the user types, and on submit hands the collected values to
 * Tdzzsnssbb3PdfFragment. All form state lives in formData, a list of four maps that text
 * watchers, pickers and network callbacks write into and that bindContent copies back onto the
 * views. Startup order matters: the server date must arrive before formData exists, the period
 * range is derived from that date, and only then is the period query sent whose reply fills the
 * form. Period tabs and the period picker re-run that query, and computeField and recalcLandTax
 * feed each other through watchers, so one edit can ripple through several totals.
 */
package com.zaldavan.gxydbs.module.bsfw.tdzzsnssbb3;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.dialog.BaseDialog;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.common.YwsmFragment;
import com.zaldavan.gxydbs.module.bsfw.dqdehzxsbb.DqdeUtils;
import com.zaldavan.gxydbs.module.bsfw.nsd12wysgssb.Fddiolog;
import com.zaldavan.gxydbs.module.bsfw.zzbgdj.TranslateDmEntity;
import com.zaldavan.gxydbs.module.bsfw.zzbgdj.ZzbgdjUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.adapter.ChoiceViewAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zhy.autolayout.AutoLinearLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tdzzsnssbb3Fragment extends BaseFragment {
    /**
     * Section bodies and their clickable titles; toggle shows or hides a body and swaps the arrow
     * drawn at the right of its title.
     */
    @ViewInject(R.id.ll_nsrjbxxBody)
    private AutoLinearLayout ll_nsrjbxxBody;
    @ViewInject(R.id.ll_sbbxxBody)
    private AutoLinearLayout ll_sbbxxBody;
    @ViewInject(R.id.ll_dlrxxBody)
    private AutoLinearLayout ll_dlrxxBody;
    @ViewInject(R.id.tv_nsrjbxxTitle)
    private TextView tv_nsrjbxxTitle;
    @ViewInject(R.id.tv_sbbxxTitle)
    private TextView tv_sbbxxTitle;
    @ViewInject(R.id.tv_dlrxxTitle)
    private TextView tv_dlrxxTitle;
    @ViewInject(R.id.tv_nsrjbxx_sybz)
    private TextView tv_nsrjbxx_sybz;
    @ViewInject(R.id.et_nsrjbxx_sybh)
    private EditText et_nsrjbxx_sybh;
    @ViewInject(R.id.et_nsrjbxx_sydz)
    private EditText et_nsrjbxx_sydz;
    @ViewInject(R.id.tv_nsrjbxx_hylb)
    private TextView tv_nsrjbxx_hylb;
    @ViewInject(R.id.et_nsrjbxx_nsrdz)
    private EditText et_nsrjbxx_nsrdz;
    @ViewInject(R.id.et_nsrjbxx_yzbm)
    private EditText et_nsrjbxx_yzbm;
    @ViewInject(R.id.et_nsrjbxx_lxdh)
    private EditText et_nsrjbxx_lxdh;
    @ViewInject(R.id.et_nsrjbxx_zgbm)
    private EditText et_nsrjbxx_zgbm;
    @ViewInject(R.id.et_nsrjbxx_khyh)
    private EditText et_nsrjbxx_khyh;
    @ViewInject(R.id.et_nsrjbxx_yhzh)
    private EditText et_nsrjbxx_yhzh;
    /**
     * Amount fields of the form section. Many are recomputed from others by the watchers in
     * bindChangeListener, and any non-empty text in them must be something Double.valueOf can
     * parse.
     */
    @ViewInject(R.id.et_sbbxx_zrfdcsrze)
    private EditText et_sbbxx_zrfdcsrze;
    @ViewInject(R.id.et_sbbxx_hbsr)
    private EditText et_sbbxx_hbsr;
    @ViewInject(R.id.et_sbbxx_swsr)
    private EditText et_sbbxx_swsr;
    @ViewInject(R.id.et_sbbxx_qtsr)
    private EditText et_sbbxx_qtsr;
    @ViewInject(R.id.et_sbbxx_kcxmjehjTgpgjg)
    private EditText et_sbbxx_kcxmjehjTgpgjg;
    @ViewInject(R.id.et_sbbxx_kcxmjehjTggffp)
    private EditText et_sbbxx_kcxmjehjTggffp;
    @ViewInject(R.id.et_sbbxx_qdtdsyqszfdje)
    private EditText et_sbbxx_qdtdsyqszfdje;
    @ViewInject(R.id.et_sbbxx_jfwjjzwdpgjg)
    private EditText et_sbbxx_jfwjjzwdpgjg;
    @ViewInject(R.id.et_sbbxx_jfjjzwdczcbj)
    private EditText et_sbbxx_jfjjzwdczcbj;
    @ViewInject(R.id.et_sbbxx_cxdzkl)
    private EditText et_sbbxx_cxdzkl;
    @ViewInject(R.id.et_sbbxx_pgfy)
    private EditText et_sbbxx_pgfy;
    @ViewInject(R.id.et_sbbxx_gffpje)
    private EditText et_sbbxx_gffpje;
    @ViewInject(R.id.et_sbbxx_fpjjkcje)
    private EditText et_sbbxx_fpjjkcje;
    @ViewInject(R.id.et_sbbxx_fwsjcync)
    private EditText et_sbbxx_fwsjcync;
    @ViewInject(R.id.et_sbbxx_gfqs)
    private EditText et_sbbxx_gfqs;
    @ViewInject(R.id.et_sbbxx_yzrfdcygdsjd)
    private EditText et_sbbxx_yzrfdcygdsjd;
    @ViewInject(R.id.et_sbbxx_yys)
    private EditText et_sbbxx_yys;
    @ViewInject(R.id.et_sbbxx_cswhjss)
    private EditText et_sbbxx_cswhjss;
    @ViewInject(R.id.et_sbbxx_yhs)
    private EditText et_sbbxx_yhs;
    @ViewInject(R.id.et_sbbxx_jyfjs)
    private EditText et_sbbxx_jyfjs;
    @ViewInject(R.id.et_sbbxx_zze)
    private EditText et_sbbxx_zze;
    @ViewInject(R.id.et_sbbxx_zzeykcxmjezb)
    private EditText et_sbbxx_zzeykcxmjezb;
    @ViewInject(R.id.et_sbbxx_sysl)
    private EditText et_sbbxx_sysl;
    @ViewInject(R.id.et_sbbxx_sskcxs)
    private EditText et_sbbxx_sskcxs;
    @ViewInject(R.id.et_sbbxx_yjtdzzsse)
    private EditText et_sbbxx_yjtdzzsse;
    @ViewInject(R.id.tv_sbbxx_jmxz)
    private TextView tv_sbbxx_jmxz;
    @ViewInject(R.id.et_sbbxx_jmse)
    private EditText et_sbbxx_jmse;
    @ViewInject(R.id.et_sbbxx_yjtdse)
    private EditText et_sbbxx_yjtdse;
    @ViewInject(R.id.et_sbbxx_ybttdzzsse)
    private EditText et_sbbxx_ybttdzzsse;
    @ViewInject(R.id.et_dlrxx_swdlrmc)
    private EditText et_dlrxx_swdlrmc;
    @ViewInject(R.id.et_dlrxx_swdljbr)
    private EditText et_dlrxx_swdljbr;
    @ViewInject(R.id.et_dlrxx_swdlrdz)
    private TextView et_dlrxx_swdlrdz;
    @ViewInject(R.id.et_dlrxx_xxdz)
    private EditText et_dlrxx_xxdz;
    @ViewInject(R.id.et_dlrxx_slr)
    private EditText et_dlrxx_slr;
    /**
     * Date labels filled only from the date pickers in setClick, which also store slrq and shrq in
     * formData(2).
     */
    @ViewInject(R.id.tv_dlrxx_slrq)
    private TextView tv_dlrxx_slrq;
    @ViewInject(R.id.et_dlrxx_slswjg)
    private EditText et_dlrxx_slswjg;
    @ViewInject(R.id.et_dlrxx_shr)
    private EditText et_dlrxx_shr;
    @ViewInject(R.id.tv_dlrxx_shrq)
    private TextView tv_dlrxx_shrq;
    @ViewInject(R.id.et_dlrxx_shjl)
    private EditText et_dlrxx_shjl;
    @ViewInject(R.id.et_dlrxx_zgswjg)
    private EditText et_dlrxx_zgswjg;

    /**
     * Period start and end labels. Their raw text is shown, sent inside every period-dependent
     * request, and copied into formData(3) on submit.
     */
    @ViewInject(R.id.tv_sfsb_skqq)
    private TextView tv_sfsb_skqq;
    @ViewInject(R.id.tv_sfsb_skqz)
    private TextView tv_sfsb_skqz;
    @ViewInject(R.id.tv_sfsb_sbrq)
    private TextView tv_sfsb_sbrq;
    /**
     * Server date string from DateUtils.getServerDate. It stays empty until that callback fires,
     * and both the displayed period range and the submitted netDate come from it.
     */
    private String currentDate = "";

    /**
     * Four period tabs. Each tab handler in setClick highlights its own tab, resets the other
     * three, and passes its period type: month 0, season 1, year 2, other 3.
     */
    @ViewInject(R.id.ll_sfsb_Month)
    private LinearLayout ll_sfsb_Month;
    @ViewInject(R.id.tv_sfsb_Month)
    private TextView tv_sfsb_Month;

    @ViewInject(R.id.ll_sfsb_season)
    private LinearLayout ll_sfsb_season;
    @ViewInject(R.id.tv_sfsb_season)
    private TextView tv_sfsb_season;

    @ViewInject(R.id.ll_sfsb_year)
    private LinearLayout ll_sfsb_year;
    @ViewInject(R.id.tv_sfsb_year)
    private TextView tv_sfsb_year;

    @ViewInject(R.id.ll_sfsb_other)
    private LinearLayout ll_sfsb_other;
    @ViewInject(R.id.tv_sfsb_other)
    private TextView tv_sfsb_other;

    /**
     * Registration record read from GlobalVar when the server date arrives; supplies djxh, nsrsbh,
     * address and office values to requests and to fillFormData.
     */
    private Nsrdjxx nsrdjxx;
    /**
     * Account rows from the last bank query whose reply held a list; the yhzh picker filters these
     * rows by the chosen khyh.
     */
    private List<Map<String, Object>> bankList;
    /**
     * Single account row, set only when the reply's ckzhzhbgGridlb was one map instead of a list;
     * the yhzh click falls back to it when bankList is null.
     */
    private Map<String, Object> bankInfo;
    /**
     * Row returned by the period query under sbxxGrid/sbxxGridlb; fillFormData reads hyDm and
     * zgswskfjDm from it.
     */
    private Map<String, Object> data;
    /**
     * Help icon that belongs to the host activity rather than this layout, so its visibility is
     * driven by this fragment's hidden state.
     */
    private ImageView help;
    /**
     * Three flag maps indexed like the sections (0 basic info, 1 form, 2 agent); toggle flips each
     * one's isZk value between the strings "true" and "false".
     */
    private List<Map<String, String>> stateList;
    /**
     * 具体的表单信息
     * 第一个map表示 基本信息
     * 第二个表示 表单信息
     * 第三个表示 代理人信息+ 机关答章信息
     * 第四个表示 税款所属期起、止日期
     */
    private List<Map<String, Object>> formData;
    /**
     * Adapter for the source picker dialog, rebuilt on every reply to the source lookup.
     */
    private ChoiceViewAdapter adapter;
    /**
     * Rows offered in the source picker. A list reply replaces this field, and a single-map reply
     * is appended to it.
     */
    private List<Map<String,Object>> fyxxList = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> list_JMQX = new ArrayList<Map<String, Object>>();//减免性质
    private List<String> slist1;
    private List<String> slist2;
    //期类型
    private int periodic = 0;
    /**
     * code/text pairs for the jmxz picker, cleared and rebuilt on each D1018 reply.
     */
    private List<Map<String, Object>> itemsList_jmxz = new ArrayList<Map<String, Object>>();

    private Calendar cal = Calendar.getInstance();

    /**
     * 是否校验通过 true为通过 false为不通过
     **/
    private boolean isSubmit = true;
    /**
     * Message of the first failed check in validateSubmit; reset to empty at the start of each
     * run.
     */
    private String errorMsg = "";

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup bd,
                                  Bundle savedInstanceState) {
        // Inflates without a parent and binds the annotated views and click handlers through
        // ViewUtils.inject. Injection must come before initData, because initData and its
        // callbacks write to the injected views.
        View contentView = inflater.inflate(
                R.layout.fragment_tdzzsnssbb3, null);
        ViewUtils.inject(this, contentView);
        initData();
        return contentView;
    }

    /**
     * 初始化 具体数据内容
     */
    @SuppressWarnings("unchecked")
    private void initData() {

        // initHelp runs first so the activity's help icon is ready at once. The progress dialog
        // raised here is dismissed only through AnimDialogHelper.dismiss in loadSbxxData's reply.
        initHelp();
        AnimDialogHelper.alertProgressMessage(mActivity);
        DateUtils.getServerDate(mActivity, new ServerTimeListener() {

            @Override
            public void onServerTime(String date) {
                // formData, nsrdjxx and the period labels all come into being inside this
                // callback; the click handlers that read them assume it has already run.
                currentDate = date;
                tv_sfsb_sbrq.setText(currentDate);
                nsrdjxx = GlobalVar.getInstance().getNsrdjxx();

                // Without a login, the alert's button finishes the host activity.
                if (!GlobalVar.getInstance().isLogin()) {
                    alert("请重新登陆.", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mActivity.finish();
                        }
                    });
                }
                // initFormData must come before loadSbxxData: that query's reply calls
                // fillFormData, which writes into formData, and bindContent then relies on the
                // watchers already being bound.
                initFormData();

                showPeriodRange(currentDate);
                loadSbxxData();
            }
        });
        // Section flags are built synchronously right after the date request is issued; toggle
        // reads stateList by index.
        initStateList();
    }

    /**
     * Stores the tab's period type, recomputes the displayed range from the server date, and
     * re-queries. The reply refills the whole form, so values typed for the previous range are
     * replaced.
     */
    private void switchPeriod(int type) {
        periodic = type;
        showPeriodRange(currentDate);
        loadSbxxData();
    }

    private void showPeriodRange(String dateStr) {
        // The date given to getQuarterRange is currentDate shifted by -1 in the Calendar.MONTH
        // field through DateUtils.addDate. Index 0 of the returned array goes to the start label
        // and index 1 to the end label.
        String period = DateUtils.addDate(dateStr, Calendar.MONTH, -1);
        String[] range = DateUtils.getQuarterRange(period, periodic);
        tv_sfsb_skqq.setText(range[0]);
        tv_sfsb_skqz.setText(range[1]);
    }

    private void refreshPeriod() {
        // Unlike showPeriodRange, the picked date is used with no month shift and goes through
        // getPeriodRange with the current periodic. Both labels are updated before the query is
        // sent again.
        DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {
            @Override
            public void onServerTime(String strDate) {
                String[] range = DateUtils.getPeriodRange(strDate, periodic);
                tv_sfsb_skqq.setText(range[0]);
                tv_sfsb_skqz.setText(range[1]);
                loadSbxxData();
            }
        });
    }

    @OnClick({R.id.btn_scsbb, R.id.et_nsrjbxx_khyh, R.id.et_nsrjbxx_yhzh, R.id.ll_sfsb_Month, R.id.ll_sfsb_other, R.id.tv_nsrjbxxTitle,
            R.id.tv_dlrxxTitle, R.id.tv_sfsb_skqq, R.id.tv_nsrjbxx_sybz, R.id.tv_sbbxxTitle, R.id.tv_dlrxx_shrq,
            R.id.ll_sfsb_season, R.id.ll_sfsb_year, R.id.tv_dlrxx_slrq, R.id.tv_sbbxx_jmxz})
    public void setClick(View view) {
        // Single dispatcher for every id listed in @OnClick; a view missing from that list never
        // reaches this switch.
        switch (view.getId()) {
            case R.id.btn_scsbb:
                //提交当前表单
                formData.get(3).put("skssqq", tv_sfsb_skqq.getText());
                formData.get(3).put("skssqz", tv_sfsb_skqz.getText());
                formData.get(3).put("netDate", currentDate);

                // validateSubmit reports through isSubmit and errorMsg, so those two fields may be
                // read only after this call.
                validateSubmit();// 提交校验

                if (isSubmit) {
                    // slr and shr have no text watchers, so their text is copied here; the other
                    // fields already reached formData through watchers or pickers.
                    formData.get(2).put("slr", et_dlrxx_slr.getText() + "");
                    formData.get(2).put("shr", et_dlrxx_shr.getText() + "");
                    Bundle bundle = new Bundle();
                    // formData travels to Tdzzsnssbb3PdfFragment under the key "sbbList", wrapped
                    // in SbbListSerializable; the receiver must read it with that key and type.
                    SbbListSerializable seria = new SbbListSerializable();
                    seria.setList(formData);
                    bundle.putSerializable("sbbList", seria);
                    nextFragment(new Tdzzsnssbb3PdfFragment(), bundle);
                } else {
                    alert(errorMsg);
                }
                break;
            case R.id.et_nsrjbxx_khyh: // 开户银行
                // Queries accounts by djxh. The reply is parsed from JSON, and its ckzhzhbgGrid
                // holds either a list of rows or one map under ckzhzhbgGridlb.
                DqdeUtils.fetchServiceJson(mActivity, "SWZJ.HXZG.DJ.CXNSRYHZHXXBYDJXH",
                        "<djxh>" + nsrdjxx.getDjxh() + "</djxh>",
                        new DqdeUtils.OnGetInitNetDataListener() {
                            @Override
                            public void onResult(String result) {
                                Map<String, Object> map = JSONUtils.parseMap(result);
                                Map<String, Object> ckzhzhbgGrid = (Map<String, Object>) map.get("ckzhzhbgGrid");
                                if (ckzhzhbgGrid != null) {
                                    try {
                                        // When ckzhzhbgGridlb is a single map, the cast to List
                                        // throws ClassCastException, and the catch branch below
                                        // handles that case.
                                        bankList = (List<Map<String, Object>>) ckzhzhbgGrid.get("ckzhzhbgGridlb");
                                        List<String> nlist = new ArrayList<String>();
                                        for (Map<String, Object> map1 : bankList) {
                                            // Each row contributes its yhyywdDm code. The list
                                            // goes through DqdeUtils.removeDuplicates before
                                            // display, and the chosen string is stored as khyh in
                                            // formData(0).
                                            nlist.add(map1.get("yhyywdDm") + "");
                                        }
                                        DqdeUtils.removeDuplicates(nlist);
                                        new Fddiolog(mActivity, "房源选择", nlist,
                                                new Fddiolog.OnListener() {
                                                    @Override
                                                    public void onItemSelected(String str, int position) {
                                                        et_nsrjbxx_khyh.setText(str);
                                                        formData.get(0).put("khyh", str);
                                                    }
                                                });
                                    } catch (Exception e) {
                                        // 只有一条记录时返回的是单个map
                                        bankInfo = (Map<String, Object>) ckzhzhbgGrid.get("ckzhzhbgGridlb");
                                        // In the single-row case khyh is filled at once with no
                                        // picker, and bankInfo keeps the row for the yhzh click.
                                        et_nsrjbxx_khyh.setText(bankInfo.get("yhyywdDm") + "");
                                        formData.get(0).put("khyh", bankInfo.get("yhyywdDm") + "");
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });

                break;
            case R.id.et_nsrjbxx_yhzh: // 银行账号
                // Only rows whose yhyywdDm equals the stored khyh are offered. For example, with
                // rows (A,111), (B,222), (A,333) and khyh "A", the picker shows 111 and 333.
                if (null != bankList) {
                    List<String> list = new ArrayList<String>();
                    for (Map<String, Object> map : bankList) {
                        if (formData.get(0).get("khyh").equals(map.get("yhyywdDm") + "")) {
                            list.add(map.get("yhzh") + "");
                        }
                    }
                    new Fddiolog(mActivity, "银行账号", list,
                            new Fddiolog.OnListener() {
                                @Override
                                public void onItemSelected(String str, int position) {
                                    et_nsrjbxx_yhzh.setText(str);
                                    formData.get(0).put("yhzh", str);
                                }
                            });
                } else {
                    // Without a list, the stored single row supplies yhzh directly; if neither is
                    // set, the tap does nothing.
                    if (null != bankInfo) {
                        et_nsrjbxx_yhzh.setText(bankInfo.get("yhzh") + "");
                        formData.get(0).put("yhzh", bankInfo.get("yhzh") + "");
                    }
                }
                break;
            case R.id.ll_sfsb_Month:
                // The month tab uses drawable radius_bg_left and the other tab uses
                // radius_bg_right, while season and year use color B1. Every branch sets the
                // remaining tabs to transparent with T2 text.
                Drawable monthdrawable = mActivity.getResources().getDrawable(R.drawable.radius_bg_left);
                ll_sfsb_Month.setBackgroundDrawable(monthdrawable);
                tv_sfsb_Month.setTextColor(getResources().getColor(R.color.T6));
                ll_sfsb_season.setBackgroundColor(getResources().getColor(R.color.transparent));
                ll_sfsb_other.setBackgroundColor(getResources().getColor(R.color.transparent));
                ll_sfsb_year.setBackgroundColor(getResources().getColor(R.color.transparent));
                tv_sfsb_season.setTextColor(getResources().getColor(R.color.T2));
                tv_sfsb_year.setTextColor(getResources().getColor(R.color.T2));
                tv_sfsb_other.setTextColor(getResources().getColor(R.color.T2));

                // Period type 0 is passed to DateUtils for the month tab.
                switchPeriod(0);
                break;
            case R.id.ll_sfsb_other:
                Drawable rightdrawable = mActivity.getResources().getDrawable(R.drawable.radius_bg_right);
                ll_sfsb_other.setBackgroundDrawable(rightdrawable);
                tv_sfsb_other.setTextColor(getResources().getColor(R.color.T6));
                ll_sfsb_Month.setBackgroundColor(getResources().getColor(R.color.transparent));
                ll_sfsb_year.setBackgroundColor(getResources().getColor(R.color.transparent));
                ll_sfsb_season.setBackgroundColor(getResources().getColor(R.color.transparent));
                tv_sfsb_Month.setTextColor(getResources().getColor(R.color.T2));
                tv_sfsb_season.setTextColor(getResources().getColor(R.color.T2));
                tv_sfsb_year.setTextColor(getResources().getColor(R.color.T2));
                // Period type 3 for the other tab.
                switchPeriod(3);
                break;

            case R.id.ll_sfsb_season:
                ll_sfsb_season.setBackgroundColor(getResources().getColor(R.color.B1));
                tv_sfsb_season.setTextColor(getResources().getColor(R.color.T6));
                ll_sfsb_Month.setBackgroundColor(getResources().getColor(R.color.transparent));
                ll_sfsb_other.setBackgroundColor(getResources().getColor(R.color.transparent));
                ll_sfsb_year.setBackgroundColor(getResources().getColor(R.color.transparent));
                tv_sfsb_Month.setTextColor(getResources().getColor(R.color.T2));
                tv_sfsb_year.setTextColor(getResources().getColor(R.color.T2));
                tv_sfsb_other.setTextColor(getResources().getColor(R.color.T2));
                // Period type 1 for the season tab.
                switchPeriod(1);
                break;
            case R.id.ll_sfsb_year:
                ll_sfsb_year.setBackgroundColor(getResources().getColor(R.color.B1));
                tv_sfsb_year.setTextColor(getResources().getColor(R.color.T6));
                ll_sfsb_Month.setBackgroundColor(getResources().getColor(R.color.transparent));
                ll_sfsb_other.setBackgroundColor(getResources().getColor(R.color.transparent));
                ll_sfsb_season.setBackgroundColor(getResources().getColor(R.color.transparent));
                tv_sfsb_Month.setTextColor(getResources().getColor(R.color.T2));
                tv_sfsb_season.setTextColor(getResources().getColor(R.color.T2));
                tv_sfsb_other.setTextColor(getResources().getColor(R.color.T2));
                // Period type 2 for the year tab.
                switchPeriod(2);
                break;
            case R.id.tv_dlrxxTitle:
                // Index 2 in stateList belongs to the agent section.
                toggle(2, ll_dlrxxBody, tv_dlrxxTitle);
                break;
            //税款所属期
            case R.id.tv_sfsb_skqq:
                // Only the start label is clickable; picking a date recomputes both ends through
                // refreshPeriod.
                refreshPeriod();
                break;
            case R.id.tv_nsrjbxx_sybz://税源标志

                // The picker offers one fixed entry, and the handler writes that same text
                // whatever is chosen. The lookup then uses the period labels as they stand at that
                // moment.
                List<String> source = Arrays.asList("房源编号");
                new Fddiolog(mActivity, "税源标志", source,
                        new Fddiolog.OnListener() {
                            @Override
                            public void onItemSelected(String str, int position) {
                                tv_nsrjbxx_sybz.setText("房源编号");
                                formData.get(0).put("sybz", "房源编号");

                                String skssqq = tv_sfsb_skqq.getText().toString();
                                String skssqz = tv_sfsb_skqz.getText().toString();
                                // Request body for the source lookup: djxh plus the displayed
                                // period start and end, taken as raw label text.
                                String xmlStr = "<djxh>" + nsrdjxx.getDjxh() + "</djxh><sybz>4</sybz><xmbh/>"
                                        + "<ssqq>" + skssqq + "</ssqq><ssqz>" + skssqz + "</ssqz>";
                                DqdeUtils.fetchServiceJson(mActivity, "SWZJ.HXZG.SB.CXSYXX", xmlStr
                                        , new DqdeUtils.OnGetInitNetDataListener() {
                                            @Override
                                            public void onResult(String result) {
                                                Map<String, Object> map = JSONUtils.parseMap(result);
                                                Map<String, Object> sbGrid = (Map<String, Object>) map.get("fyxxGrid");
                                                if (sbGrid != null) {
                                                    try {
                                                        // A list reply replaces fyxxList. A single-map reply
                                                        // makes this cast throw, and the catch branch
                                                        // appends that map to fyxxList.
                                                        fyxxList = (List<Map<String, Object>>) sbGrid.get("fyxxGridlb");
                                                    } catch (Exception e) {
                                                        Map<String, Object> map2 = (Map<String, Object>) sbGrid.get("fyxxGridlb");
                                                        fyxxList.add(map2);
                                                        e.printStackTrace();
                                                    }

                                                    // Only fybh, fwzldz and tnmj are bound to item
                                                    // views; the other three item views are paired with
                                                    // empty keys.
                                                    adapter = new ChoiceViewAdapter(mActivity,
                                                            fyxxList, R.layout.list_item_syxz,
                                                            new String[]{"fybh", "fwzldz", "tnmj", "", "", ""},
                                                            new int[]{R.id.tv_fybh, R.id.tv_fydz, R.id.tv_fwmj,
                                                                    R.id.tv_fwjyhtbh, R.id.tv_htqdrq, R.id.tv_jyjg,
                                                            });
                                                    final BaseDialog dialog = new BaseDialog(mActivity, "房源选择");
                                                    dialog.setBodyLayout(R.layout.dialog_sbzf);
                                                    ListView listView = (ListView) dialog.findViewById(R.id.lv_mx);
                                                    listView.setAdapter(adapter);
                                                    // Outside taps do not close the dialog; it closes
                                                    // when an item is clicked.
                                                    dialog.setCanceledOnTouchOutside(false);
                                                    dialog.show();
                                                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                        @Override
                                                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                                            dialog.dismiss();
                                                            // Position i indexes fyxxList directly, which is
                                                            // also the adapter's list, so the row read is the
                                                            // row shown. Its fybh and fwzldz go to both the
                                                            // views and formData(0).
                                                            Map<String, Object> map1 = fyxxList.get(i);
                                                            et_nsrjbxx_sybh.setText(map1.get("fybh") + "");
                                                            et_nsrjbxx_sydz.setText(map1.get("fwzldz") + "");

                                                            formData.get(0).put("sybh", map1.get("fybh") + "");
                                                            formData.get(0).put("sydz", map1.get("fwzldz") + "");
                                                        }
                                                    });
                                                } else {
                                                    toast("房源信息为空.");
                                                }
                                            }
                                        });

                            }
                        });
                break;
            case R.id.tv_nsrjbxxTitle: //纳税人基本信息
                toggle(0, ll_nsrjbxxBody, tv_nsrjbxxTitle);
                break;

            case R.id.tv_sbbxxTitle:
                toggle(1, ll_sbbxxBody, tv_sbbxxTitle);
                break;

            case R.id.tv_dlrxx_shrq:
                DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {
                    @Override
                    public void onServerTime(String strDate) {
                        tv_dlrxx_shrq.setText(strDate);
                        formData.get(2).put("shrq", strDate);
                    }
                });
                break;

            case R.id.tv_dlrxx_slrq:
                DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {
                    @Override
                    public void onServerTime(String strDate) {
                        tv_dlrxx_slrq.setText(strDate);
                        formData.get(2).put("slrq", strDate);
                    }
                });
                break;
            //减免性质
            case R.id.tv_sbbxx_jmxz:
                // Request map for service D1018. The period dates have every '/' replaced by '-',
                // so a label a/b/c is sent as a-b-c, and swjg comes from nsrdjxx.getZgswjDm.
                Map<String, Object> rmap = new HashMap<String, Object>();
                rmap.put("zsxm", "10113");
                rmap.put("ssqq", (tv_sfsb_skqq.getText()+"").replace("/", "-"));
                rmap.put("ssqz", (tv_sfsb_skqz.getText()+"").replace("/", "-"));
                rmap.put("swjg", nsrdjxx.getZgswjDm());
                RemoteServiceInvoker.invokeService("D1018", rmap, new ServiceResponseHandler(mActivity) {
                    @Override
                    public void handleResult(Object result) {
                        itemsList_jmxz.clear();
                        // The reply's data element is serialised to JSON and parsed back as a list
                        // of maps, whatever type the handler received. Each row becomes a
                        // code/text pair for PbUtils.showTcxsDialog, and an empty list opens no
                        // picker.
                        String json = JSONUtils.toJson(((Map<String, Object>) result).get("data"));
                        List<Map<String, Object>> vlist = JSONUtils.parseListOfMaps(json);
                        if (vlist != null && vlist.size()>0) {
                            slist1 = new ArrayList<String>();
                            slist2 = new ArrayList<String>();
                            for (int i = 0;  i < vlist.size(); i++) {
                                Map<String, Object> vmap = new HashMap<String, Object>();
                                vmap.put("code", vlist.get(i).get("ssjmxz_dm") + "");
                                vmap.put("text", vlist.get(i).get("ssjmxzmc") + "");
                                itemsList_jmxz.add(vmap);
                            }
                            PbUtils.showTcxsDialog(mActivity, "减免性质", tv_sbbxx_jmxz, itemsList_jmxz);
                            formData.get(1).put("jmxz", tv_sbbxx_jmxz.getTag());
                        }
                    }

                    // Errors are ignored, and the jmxz field keeps its current value.
                    @Override
                    public void handleError(RemoteServiceInvokeError error, String msg) {
                    }
                });
                break;
            default:
                break;
        }
    }

    private void loadSbxxData() {
        // Queries period data for the current djxh, nsrsbh and displayed period; the other XML
        // elements are fixed literals sent as written.
        AnimDialogHelper.alertProgressMessage(mActivity);
        DqdeUtils.fetchServiceJson(mActivity, "SWZJ.HXZG.SB.FFDCKFZRJCSJ",
                "<sbTdzzscxVO><djxh>" + nsrdjxx.getDjxh() + "</djxh><skssqq>" + tv_sfsb_skqq.getText()
                        + "</skssqq><skssqz>" + tv_sfsb_skqz.getText() + "</skssqz><sbsxDm1>11</sbsxDm1><yzpzzlDm>BDA0610682"
                        + "</yzpzzlDm><nsrsbh>" + nsrdjxx.getNsrsbh() + "</nsrsbh><sybzDm>7</sybzDm><sybh>F44060620160001943</sybh><zsxmDm>10113</zsxmDm><zspmDm>101130700</zspmDm><sjgsdq/></sbTdzzscxVO>",
                new DqdeUtils.OnGetInitNetDataListener() {
                    @Override
                    public void onResult(String result) {
                        // Dismisses the progress dialog before parsing. The sbxxGrid/sbxxGridlb
                        // map becomes data and drives fillFormData, which overwrites the whole
                        // form.
                        AnimDialogHelper.dismiss();
                        Map<String, Object> map = JSONUtils.parseMap(result);
                        Map<String, Object> sbGrid = (Map<String, Object>) map.get("sbxxGrid");
                        data = (Map<String, Object>) sbGrid.get("sbxxGridlb");
                        fillFormData();
                    }
                });
    }

    /**
     * Wrapper that lets formData go into a Bundle through putSerializable. It keeps the list
     * reference it is given; no copy is made.
     */
    public class SbbListSerializable implements Serializable {
        private List<Map<String, Object>> list;

        public List<Map<String, Object>> getList() {
            return list;
        }

        public void setList(List<Map<String, Object>> list) {
            this.list = list;
        }
    }

    /**
     * 初始化表单数据
     */
    @SuppressWarnings("unchecked")
    private void initFormData() {
        // 初始化 formData
        formData = new ArrayList<Map<String, Object>>();

        // 纳税人基本信息  formData (0)
        Map<String, Object> nsrjbxxMap = new HashMap<String, Object>();
        // Every key starts as an empty string, so bindContent never writes the text "null" for a
        // key that is missing.
        nsrjbxxMap.put("sybz", "");// 税源标志
        nsrjbxxMap.put("sybh", "");// 税源编号
        nsrjbxxMap.put("sydz", "");// 税源地址
        nsrjbxxMap.put("hylb", "");// 国民经济 - 行业类别
        nsrjbxxMap.put("nsrdz", "");// 纳税人地址
        nsrjbxxMap.put("yzbm", "");// 邮政编码
        nsrjbxxMap.put("lxdh", "");// 联系电话
        nsrjbxxMap.put("zgbm", "");// 主管税务机关
        nsrjbxxMap.put("khyh", "");// 开户银行
        nsrjbxxMap.put("yhzh", "");// 银行账号
        formData.add(nsrjbxxMap);

        // 表单信息 formData(1)
        Map<String, Object> sbxxMap = new HashMap<String, Object>();
        // Map 1 holds both typed and computed amounts. Watchers store typed values, and
        // computeField and recalcLandTax overwrite the computed keys.
        sbxxMap.put("zrfdcsrze", "");
        sbxxMap.put("hbsr", "");
        sbxxMap.put("swsr", "");
        sbxxMap.put("qtsr", "");
        sbxxMap.put("kcxmjehjTgpgjg", "");
        sbxxMap.put("kcxmjehjTggffp", "");
        sbxxMap.put("qdtdsyqszfdje", "");
        sbxxMap.put("jfwjjzwdpgjg", "");
        sbxxMap.put("jfjjzwdczcbj", "");
        sbxxMap.put("cxdzkl", "");
        sbxxMap.put("pgfy", "");
        sbxxMap.put("gffpje", "");
        sbxxMap.put("fpjjkcje", "");
        // Key fwsjcyns is bound to view et_sbbxx_fwsjcync; the spellings differ, so searches need
        // both.
        sbxxMap.put("fwsjcyns", "");

        sbxxMap.put("gfqs", "");
        sbxxMap.put("yzrfdcygdsjd", "");
        sbxxMap.put("yys", "");
        sbxxMap.put("cswhjss", "");

        sbxxMap.put("yhs", "");
        sbxxMap.put("jyfjs", "");
        sbxxMap.put("zze", "");
        sbxxMap.put("zzeykcxmjezb", "");

        sbxxMap.put("sysl", "");
        sbxxMap.put("sskcxs", "");
        sbxxMap.put("yjtdzzsse", "");
        sbxxMap.put("jmxz", "");

        sbxxMap.put("jmse", "");
        sbxxMap.put("yjtdse", "");
        sbxxMap.put("ybttdzzsse", "");
        formData.add(sbxxMap);

        //初始化代理人信息以及机关答章信息 formData(2)
        Map<String, Object> sbrzcMap = new HashMap<String, Object>();
        sbrzcMap.put("swdlrmc", "");// 代理人名称
        sbrzcMap.put("swdljbr", "");// 经办人
        sbrzcMap.put("swdlrdz", "");// 代理人地址
        sbrzcMap.put("xxdz", "");// 详细地址
        sbrzcMap.put("slr", "");// 受理人
        sbrzcMap.put("slrq", "");// 受理日期
        sbrzcMap.put("slswjg", "");// 受理税务机关
        sbrzcMap.put("shr", "");// 审核人
        sbrzcMap.put("shrq", "");// 审核日期
        sbrzcMap.put("shjl", "");// 审核结论
        sbrzcMap.put("zgswjg", "");// 代理人 主管税务机关
        formData.add(sbrzcMap);

        // 期限信息 formdata(3)
        Map<String, Object> qxxx = new HashMap<String, Object>();
        // Map 3 stays empty until submit copies the period labels and currentDate into it.
        qxxx.put("skssqq", "");
        qxxx.put("skssqz", "");
        qxxx.put("netDate", "");
        formData.add(qxxx);

        // Watchers are attached before any form value is bound. From here on, every setText on a
        // watched view, including bindContent's, fires its watcher and recomputes the dependent
        // fields.
        bindChangeListener();
    }

    /**
     * 填充表单数据
     */
    @SuppressWarnings("unchecked")
    private void fillFormData() {
        // nsrjbxxMap
        Map<String, Object> nsrjbxxMap = formData.get(0);
        // Runs after each period query and resets every field, so anything typed earlier is
        // replaced. sybz, sybh and sydz are cleared, so the source has to be picked again.
        nsrjbxxMap.put("sybz", "");// 税源标志
        nsrjbxxMap.put("sybh", "");// 税源编号

        nsrjbxxMap.put("sydz", "");// 税源地址
        // String concatenation turns a missing value into "null", hence the comparison with that
        // literal and the fallback to "".
        nsrjbxxMap.put("hylb", ((data.get("hyDm") + "").equals("null") ? "" : data.get("hyDm") + ""));// 国民经济 - 行业类别
        nsrjbxxMap.put("nsrdz", nsrdjxx.getZcdz());// 纳税人地址
        nsrjbxxMap.put("yzbm", nsrdjxx.getZcdyzbm());// 邮政编码
        nsrjbxxMap.put("lxdh", nsrdjxx.getZcdlxdh());// 联系电话
        nsrjbxxMap.put("zgbm", (data.get("zgswskfjDm") + "").equals("null") ? "" : data.get("zgswskfjDm") + "");// 主管税务机关
        nsrjbxxMap.put("khyh", "");// 开户银行 手动填充
        nsrjbxxMap.put("yhzh", "");// 银行账号 手动填充

        //填充表单信息 formData(1)
        Map<String, Object> sbxxMap = formData.get(1);
        // All amounts restart as the string "0.00". bindContent then puts them into the views,
        // which runs the watchers and recomputes the derived amounts from these zeros.
        sbxxMap.put("zrfdcsrze", "0.00");
        sbxxMap.put("hbsr", "0.00");
        sbxxMap.put("swsr", "0.00");
        sbxxMap.put("qtsr", "0.00");
        sbxxMap.put("kcxmjehjTgpgjg", "0.00");
        sbxxMap.put("kcxmjehjTggffp", "0.00");
        sbxxMap.put("qdtdsyqszfdje", "0.00");
        sbxxMap.put("jfwjjzwdpgjg", "0.00");
        sbxxMap.put("jfjjzwdczcbj", "0.00");
        sbxxMap.put("cxdzkl", "0.00");
        sbxxMap.put("pgfy", "0.00");
        sbxxMap.put("gffpje", "0.00");
        sbxxMap.put("fpjjkcje", "0.00");
        sbxxMap.put("fwsjcyns", "0.00");
        sbxxMap.put("gfqs", "0.00");
        sbxxMap.put("yzrfdcygdsjd", "0.00");
        sbxxMap.put("yys", "0.00");
        sbxxMap.put("cswhjss", "0.00");
        sbxxMap.put("yhs", "0.00");
        sbxxMap.put("jyfjs", "0.00");
        sbxxMap.put("zze", "0.00");
        sbxxMap.put("zzeykcxmjezb", "0.00");
        sbxxMap.put("sysl", "0.00");
        sbxxMap.put("sskcxs", "0.00");
        sbxxMap.put("yjtdzzsse", "0.00");
        sbxxMap.put("jmxz", "");
        sbxxMap.put("jmse", "0.00");
        sbxxMap.put("yjtdse", "0.00");
        sbxxMap.put("ybttdzzsse", "0.00");

        //机关答章信息 formData(2)
        Map<String, Object> sbrzcMap = formData.get(2);
        sbrzcMap.put("swdlrmc", "");// 代理人名称
        sbrzcMap.put("swdljbr", "");// 经办人
        sbrzcMap.put("swdlrdz", "");// 代理人地址
        sbrzcMap.put("xxdz", "");// 详细地址
        sbrzcMap.put("slr", "");// 受理人
        sbrzcMap.put("slrq", "");// 受理日期
        sbrzcMap.put("slswjg", "");// 受理税务机关
        sbrzcMap.put("shr", "");// 审核人
        sbrzcMap.put("shrq", "");// 审核日期
        sbrzcMap.put("shjl", "");// 审核结论
        // In map 2 only zgswjg is prefilled, from nsrdjxx.getZgswjmc; the rest waits for the user.
        sbrzcMap.put("zgswjg", nsrdjxx.getZgswjmc());// 代理人 主管税务机关

        // Views are updated before translation, so the raw codes show first. The translate
        // callback later replaces only the displayed text of three fields.
        bindContent();

        // Three lookups in the order hylb, zgbm, khyh. results.get(n) answers entity n, and only
        // the first entry of each answer is used.
        List<TranslateDmEntity> entities = new ArrayList<TranslateDmEntity>();
        TranslateDmEntity entity1 = new TranslateDmEntity();
        entity1.setCode("dm_gy_hy");
        entity1.setText("HY_DM");
        entity1.setCodes(Arrays.asList(formData.get(0).get("hylb") + ""));
        entities.add(entity1);

        TranslateDmEntity entity2 = new TranslateDmEntity();
        entity2.setCode("dm_gy_swjg");
        entity2.setText("swjg_DM");
        entity2.setCodes(Arrays.asList(formData.get(0).get("zgbm") + ""));
        entities.add(entity2);

        TranslateDmEntity entity3 = new TranslateDmEntity();
        entity3.setCode("dm_gy_yhyywd");
        entity3.setText("yhyywd_DM");
        entity3.setCodes(Arrays.asList(formData.get(0).get("khyh") + ""));
        entities.add(entity3);


        ZzbgdjUtils.translateDms(mActivity, entities, new ZzbgdjUtils.OnTranslateDmsListener() {
            @Override
            public void onSuccess(List<List<String>> results) {
                // A null or empty result leaves the raw codes on screen.
                if (results == null || results.size() == 0) {
                    return;
                }

                // A translated "null" is shown as empty. These three views have no watchers, so
                // formData(0) keeps the codes while the names are displayed.
                tv_nsrjbxx_hylb.setText(results.get(0).get(0).equals("null") ? "" : results.get(0).get(0));
                et_nsrjbxx_zgbm.setText(results.get(1).get(0).equals("null") ? "" : results.get(1).get(0));
                et_nsrjbxx_khyh.setText(results.get(2).get(0).equals("null") ? "" : results.get(2).get(0));
            }

            // Translation failures are ignored, and the codes stay visible.
            @Override
            public void onError(String errMsg) {
                // 错误不处理
            }
        });
    }

    /**
     * Copies formData onto the views section by section, turning each value into text with + "",
     * so a null value shows as "null". Since watchers are bound by now, writing the typed fields
     * here also triggers recomputation and writes back into formData.
     */
    private void bindContent() {
        if (formData == null) {
            return;
        }

        // nsrJbxxView
        tv_nsrjbxx_sybz.setText(formData.get(0).get("sybz") + "");// 税源标志
        et_nsrjbxx_sybh.setText(formData.get(0).get("sybh") + "");// 税源编号
        et_nsrjbxx_sydz.setText(formData.get(0).get("sydz") + "");// 税源地址
        tv_nsrjbxx_hylb.setText(formData.get(0).get("hylb") + "");// 国民经济 行业类别
        et_nsrjbxx_nsrdz.setText(formData.get(0).get("nsrdz") + "");// 纳税人地址
        et_nsrjbxx_yzbm.setText(formData.get(0).get("yzbm") + "");// 邮政编码
        et_nsrjbxx_lxdh.setText(formData.get(0).get("lxdh") + "");// 联系电话
        et_nsrjbxx_zgbm.setText(formData.get(0).get("zgbm") + "");// 主管税务机关
        et_nsrjbxx_khyh.setText(formData.get(0).get("khyh") + "");// 开户银行
        et_nsrjbxx_yhzh.setText(formData.get(0).get("yhzh") + "");// 银行账号

        // sbbxxView
        et_sbbxx_zrfdcsrze.setText(formData.get(1).get("zrfdcsrze") + "");
        et_sbbxx_hbsr.setText(formData.get(1).get("hbsr") + "");
        et_sbbxx_swsr.setText(formData.get(1).get("swsr") + "");
        et_sbbxx_qtsr.setText(formData.get(1).get("qtsr") + "");
        et_sbbxx_kcxmjehjTgpgjg.setText(formData.get(1).get("kcxmjehjTgpgjg") + "");
        et_sbbxx_kcxmjehjTggffp.setText(formData.get(1).get("kcxmjehjTggffp") + "");
        et_sbbxx_qdtdsyqszfdje.setText(formData.get(1).get("qdtdsyqszfdje") + "");
        et_sbbxx_jfwjjzwdpgjg.setText(formData.get(1).get("jfwjjzwdpgjg") + "");
        et_sbbxx_jfjjzwdczcbj.setText(formData.get(1).get("jfjjzwdczcbj") + "");
        et_sbbxx_cxdzkl.setText(formData.get(1).get("cxdzkl") + "");
        et_sbbxx_pgfy.setText(formData.get(1).get("pgfy") + "");
        et_sbbxx_gffpje.setText(formData.get(1).get("gffpje") + "");
        et_sbbxx_fpjjkcje.setText(formData.get(1).get("fpjjkcje") + "");
        et_sbbxx_fwsjcync.setText(formData.get(1).get("fwsjcyns") + "");
        et_sbbxx_gfqs.setText(formData.get(1).get("gfqs") + "");
        et_sbbxx_yzrfdcygdsjd.setText(formData.get(1).get("yzrfdcygdsjd") + "");

        et_sbbxx_yys.setText(formData.get(1).get("yys") + "");
        et_sbbxx_cswhjss.setText(formData.get(1).get("cswhjss") + "");
        et_sbbxx_yhs.setText(formData.get(1).get("yhs") + "");
        et_sbbxx_jyfjs.setText(formData.get(1).get("jyfjs") + "");
        et_sbbxx_zze.setText(formData.get(1).get("zze") + "");
        et_sbbxx_zzeykcxmjezb.setText(formData.get(1).get("zzeykcxmjezb") + "");
        et_sbbxx_sysl.setText(formData.get(1).get("sysl") + "");
        et_sbbxx_sskcxs.setText(formData.get(1).get("sskcxs") + "");
        et_sbbxx_yjtdzzsse.setText(formData.get(1).get("yjtdzzsse") + "");
        tv_sbbxx_jmxz.setText(formData.get(1).get("jmxz") + "");
        et_sbbxx_jmse.setText(formData.get(1).get("jmse") + "");
        et_sbbxx_yjtdse.setText(formData.get(1).get("yjtdse") + "");
        et_sbbxx_ybttdzzsse.setText(formData.get(1).get("ybttdzzsse") + "");


        // et_dlrxxView
        et_dlrxx_swdlrmc.setText(formData.get(2).get("swdlrmc") + "");
        et_dlrxx_swdljbr.setText(formData.get(2).get("swdljbr") + "");
        et_dlrxx_swdlrdz.setText(formData.get(2).get("swdlrdz") + "");
        et_dlrxx_xxdz.setText(formData.get(2).get("xxdz") + "");
        et_dlrxx_slr.setText(formData.get(2).get("slr") + "");
        tv_dlrxx_slrq.setText(formData.get(2).get("slrq") + "");
        et_dlrxx_slswjg.setText(formData.get(2).get("slswjg") + "");
        et_dlrxx_shr.setText(formData.get(2).get("shr") + "");
        tv_dlrxx_shrq.setText(formData.get(2).get("shrq") + "");
        et_dlrxx_shjl.setText(formData.get(2).get("shjl") + "");
        et_dlrxx_zgswjg.setText(formData.get(2).get("zgswjg") + "");
    }

    /**
     * 绑定文本内容改变监听
     */
    private void bindChangeListener() {


        // Each watcher first stores the Editable passed to afterTextChanged under its key in
        // formData(1) or (2), not a String, and then recomputes what depends on that field.
        et_sbbxx_hbsr.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                formData.get(1).put("hbsr", s);
                // zrfdcsrze = hbsr + swsr + qtsr; for example 100, empty and 50 give 150. Writing
                // zrfdcsrze fires its own watcher, which recomputes zze.
                computeField(0, "zrfdcsrze", et_sbbxx_zrfdcsrze, null, et_sbbxx_hbsr, et_sbbxx_swsr, et_sbbxx_qtsr);
            }
        });

        et_sbbxx_swsr.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                formData.get(1).put("swsr", s);
                computeField(0, "zrfdcsrze", et_sbbxx_zrfdcsrze, null, et_sbbxx_hbsr, et_sbbxx_swsr, et_sbbxx_qtsr);
            }
        });

        et_sbbxx_qtsr.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                formData.get(1).put("qtsr", s);
                computeField(0, "zrfdcsrze", et_sbbxx_zrfdcsrze, null, et_sbbxx_hbsr, et_sbbxx_swsr, et_sbbxx_qtsr);
            }
        });

        et_sbbxx_qdtdsyqszfdje.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                formData.get(1).put("qdtdsyqszfdje", s);
                // kcxmjehjTgpgjg = qdtdsyqszfdje + jfwjjzwdpgjg + pgfy + yzrfdcygdsjd. Its watcher
                // then updates zze, zzeykcxmjezb and yjtdzzsse.
                computeField(0, "kcxmjehjTgpgjg", et_sbbxx_kcxmjehjTgpgjg, null,
                        et_sbbxx_qdtdsyqszfdje, et_sbbxx_jfwjjzwdpgjg, et_sbbxx_pgfy, et_sbbxx_yzrfdcygdsjd);
            }
        });

        et_sbbxx_jfwjjzwdpgjg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                formData.get(1).put("jfwjjzwdpgjg", s);
                computeField(0, "kcxmjehjTgpgjg", et_sbbxx_kcxmjehjTgpgjg, null,
                        et_sbbxx_qdtdsyqszfdje, et_sbbxx_jfwjjzwdpgjg, et_sbbxx_pgfy, et_sbbxx_yzrfdcygdsjd);
            }
        });
        et_sbbxx_pgfy.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                formData.get(1).put("pgfy", s);
                computeField(0, "kcxmjehjTgpgjg", et_sbbxx_kcxmjehjTgpgjg, null,
                        et_sbbxx_qdtdsyqszfdje, et_sbbxx_jfwjjzwdpgjg, et_sbbxx_pgfy, et_sbbxx_yzrfdcygdsjd);
            }
        });
        et_sbbxx_yzrfdcygdsjd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                formData.get(1).put("yzrfdcygdsjd", s);
                computeField(0, "kcxmjehjTgpgjg", et_sbbxx_kcxmjehjTgpgjg, null,
                        et_sbbxx_qdtdsyqszfdje, et_sbbxx_jfwjjzwdpgjg, et_sbbxx_pgfy, et_sbbxx_yzrfdcygdsjd);
                // yzrfdcygdsjd feeds both deduction totals, so both are recomputed here.
                computeField(0, "kcxmjehjTggffp", et_sbbxx_kcxmjehjTggffp, null, et_sbbxx_gffpje, et_sbbxx_fpjjkcje, et_sbbxx_gfqs, et_sbbxx_yzrfdcygdsjd);
            }
        });

        et_sbbxx_gffpje.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                formData.get(1).put("gffpje", s);
                // gffpje feeds kcxmjehjTggffp and also fpjjkcje = gffpje × fwsjcyns × 0.05; for
                // example 200 and 3 give 30. Writing fpjjkcje then runs its watcher, which
                // recomputes kcxmjehjTggffp once more.
                computeField(0, "kcxmjehjTggffp", et_sbbxx_kcxmjehjTggffp, null, et_sbbxx_gffpje, et_sbbxx_fpjjkcje, et_sbbxx_gfqs, et_sbbxx_yzrfdcygdsjd);
                computeField(2, "fpjjkcje", et_sbbxx_fpjjkcje, "0.05", et_sbbxx_gffpje, et_sbbxx_fwsjcync);
            }
        });

        et_sbbxx_fpjjkcje.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                formData.get(1).put("fpjjkcje", s);
                // kcxmjehjTggffp = gffpje + fpjjkcje + gfqs + yzrfdcygdsjd. No watcher sits on
                // kcxmjehjTggffp, so the chain stops there.
                computeField(0, "kcxmjehjTggffp", et_sbbxx_kcxmjehjTggffp, null, et_sbbxx_gffpje, et_sbbxx_fpjjkcje, et_sbbxx_gfqs, et_sbbxx_yzrfdcygdsjd);
            }
        });
        et_sbbxx_gfqs.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                formData.get(1).put("gfqs", s);
                computeField(0, "kcxmjehjTggffp", et_sbbxx_kcxmjehjTggffp, null, et_sbbxx_gffpje, et_sbbxx_fpjjkcje, et_sbbxx_gfqs, et_sbbxx_yzrfdcygdsjd);
            }
        });
        et_sbbxx_jfjjzwdczcbj.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                formData.get(1).put("jfjjzwdczcbj", s);
                // jfwjjzwdpgjg = jfjjzwdczcbj × cxdzkl, with no extra factor. An empty operand is
                // skipped rather than counted as zero, so 500 and empty give 500.
                computeField(2, "jfwjjzwdpgjg", et_sbbxx_jfwjjzwdpgjg, null, et_sbbxx_jfjjzwdczcbj, et_sbbxx_cxdzkl);

            }
        });

        et_sbbxx_cxdzkl.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                formData.get(1).put("cxdzkl", s);
                computeField(2, "jfwjjzwdpgjg", et_sbbxx_jfwjjzwdpgjg, null, et_sbbxx_jfjjzwdczcbj, et_sbbxx_cxdzkl);
            }
        });
        et_sbbxx_fwsjcync.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                formData.get(1).put("fwsjcyns", s);
                computeField(2, "fpjjkcje", et_sbbxx_fpjjkcje, "0.05", et_sbbxx_gffpje, et_sbbxx_fwsjcync);

            }
        });

        // 计算
        et_sbbxx_yys.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                formData.get(1).put("yys", s);
                // yzrfdcygdsjd = yys + cswhjss + yhs + jyfjs; its watcher passes the result on to
                // both deduction totals.
                computeField(0, "yzrfdcygdsjd", et_sbbxx_yzrfdcygdsjd, null,
                        et_sbbxx_yys, et_sbbxx_cswhjss, et_sbbxx_yhs, et_sbbxx_jyfjs);

            }
        });

        et_sbbxx_cswhjss.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                formData.get(1).put("cswhjss", s);
                computeField(0, "yzrfdcygdsjd", et_sbbxx_yzrfdcygdsjd, null,
                        et_sbbxx_yys, et_sbbxx_cswhjss, et_sbbxx_yhs, et_sbbxx_jyfjs);

            }
        });

        et_sbbxx_yhs.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                formData.get(1).put("yhs", s);
                computeField(0, "yzrfdcygdsjd", et_sbbxx_yzrfdcygdsjd, null,
                        et_sbbxx_yys, et_sbbxx_cswhjss, et_sbbxx_yhs, et_sbbxx_jyfjs);

            }
        });

        et_sbbxx_jyfjs.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                formData.get(1).put("jyfjs", s);
                computeField(0, "yzrfdcygdsjd", et_sbbxx_yzrfdcygdsjd, null,
                        et_sbbxx_yys, et_sbbxx_cswhjss, et_sbbxx_yhs, et_sbbxx_jyfjs);

            }
        });

        et_sbbxx_zrfdcsrze.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                formData.get(1).put("zrfdcsrze", s);
                // zze = zrfdcsrze − kcxmjehjTgpgjg; for example 1000 and 400 give 600. zze's two
                // watchers then recompute zzeykcxmjezb and the tax.
                computeField(1, "zze", et_sbbxx_zze, null, et_sbbxx_zrfdcsrze, et_sbbxx_kcxmjehjTgpgjg);
            }
        });

        // 计算
        et_sbbxx_kcxmjehjTgpgjg.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                formData.get(1).put("kcxmjehjTgpgjg", s);
                computeField(1, "zze", et_sbbxx_zze, null, et_sbbxx_zrfdcsrze, et_sbbxx_kcxmjehjTgpgjg);
                // zzeykcxmjezb = zze ÷ kcxmjehjTgpgjg, or 0.00 if either is zero; 600 and 400 give
                // 1.5 before formatting. It sees the zze just written by the line above, because
                // setText runs the watchers synchronously.
                computeField(3, "zzeykcxmjezb", et_sbbxx_zzeykcxmjezb, null, et_sbbxx_zze, et_sbbxx_kcxmjehjTgpgjg);
                recalcLandTax();
            }
        });

        // et_sbbxx_zze carries two watchers. TextView calls them in the order they were added, so
        // zzeykcxmjezb is updated before recalcLandTax runs.
        et_sbbxx_zze.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                formData.get(1).put("zze", s);
                computeField(3, "zzeykcxmjezb", et_sbbxx_zzeykcxmjezb, null, et_sbbxx_zze, et_sbbxx_kcxmjehjTgpgjg);
            }
        });

        // 计算
        et_sbbxx_zze.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                formData.get(1).put("zze", s);
                recalcLandTax();
            }
        });

        // 计算
        et_sbbxx_sysl.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                formData.get(1).put("sysl", s);
                // sysl and sskcxs enter only the tax formula in recalcLandTax, not the ratio.
                recalcLandTax();
            }
        });

        // 计算
        et_sbbxx_sskcxs.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                formData.get(1).put("sskcxs", s);
                recalcLandTax();
            }
        });

        et_sbbxx_yjtdzzsse.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                formData.get(1).put("yjtdzzsse", s);
                // ybttdzzsse = yjtdzzsse − jmse − yjtdse; for example 160, 10 and 20 give 130.
                // recalcLandTax's write to et_sbbxx_yjtdzzsse also ends up here.
                computeField(1, "ybttdzzsse", et_sbbxx_ybttdzzsse, null, et_sbbxx_yjtdzzsse, et_sbbxx_jmse, et_sbbxx_yjtdse);
            }
        });
        //减免额
        et_sbbxx_jmse.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                formData.get(1).put("jmse", s);
                computeField(1, "ybttdzzsse", et_sbbxx_ybttdzzsse, null, et_sbbxx_yjtdzzsse, et_sbbxx_jmse, et_sbbxx_yjtdse);
            }
        });
        et_sbbxx_yjtdse.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                formData.get(1).put("yjtdse", s);
                computeField(1, "ybttdzzsse", et_sbbxx_ybttdzzsse, null, et_sbbxx_yjtdzzsse, et_sbbxx_jmse, et_sbbxx_yjtdse);
            }
        });

        //代理人信息

        et_dlrxx_swdlrmc.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Agent fields only mirror their text into formData(2), and nothing is computed
                // from them. slr, shr and the two date labels are written elsewhere: at submit and
                // in the date pickers.
                formData.get(2).put("swdlrmc", s);
            }
        });

        et_dlrxx_swdljbr.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                formData.get(2).put("swdljbr", s);
            }
        });

        et_dlrxx_swdlrdz.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                formData.get(2).put("swdlrdz", s);
            }
        });

        et_dlrxx_xxdz.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                formData.get(2).put("xxdz", s);
            }
        });

        et_dlrxx_shjl.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                formData.get(2).put("shjl", s);
            }
        });

    }

    /**
     * 通用计算
     *
     * @param index 计算方式 0加 1减 2乘 3除
     * @param key   formData.get(1) 中对应的key
     * @param et    对应的计算结果控件
     * @param ex    乘法中额外的因子 不用时填null
     * @param v     因子
     */
    private void computeField(int index, String key, TextView et, String ex, TextView... v) {
        // Folds the texts of v into result, skipping empty views, applies ex only to products, and
        // writes the outcome both to et and to formData(1) under key. Non-empty text that
        // Double.valueOf rejects, such as "-" or "1.2.3", throws NumberFormatException out of the
        // calling watcher.
        double result = 0;
        for (int i = 0; i < v.length; i++) {
            if (!TextUtils.isEmpty(v[i].getText())) {
                // Sum: "100", "" and "50" give 150.
                if (index == 0) {//+
                    result += Double.valueOf(v[i].getText() + "");
                } else if (index == 1) {//-   第一个因子减去其余因子
                    // Subtraction needs at least two views. When v[0] has text, i == 0 computes
                    // v[0] − v[1] (an empty one counts as 0.00), i == 1 is skipped as already
                    // used, and each later non-empty view is subtracted. So 500, 200 and 50 give
                    // 250.
                    if (i == 0) {
                        result = Double.valueOf(((v[0].getText() + "").equals("") ? "0.00" : v[0].getText() + "")) - Double.valueOf(((v[1].getText() + "").equals("") ? "0.00" : v[1].getText() + ""));
                    } else if (i > 1) {
                        result -= Double.valueOf(((v[i].getText() + "").equals("") ? "0.00" : v[i].getText() + ""));
                    }
                } else if (index == 2) {//*
                    // The product starts from the initial 0, which is raised to 1 before
                    // multiplying, so the first factor is kept as it is.
                    if (result == 0) {
                        result = 1;
                    }
                    result *= Double.valueOf(v[i].getText() + "");
                } else if (index == 3) { // /
                    // Division pairs v[i] with v[i+1] and overwrites result; with the two views
                    // passed in this class it is simply v[0] ÷ v[1]. A zero on either side gives
                    // 0.00 instead of Infinity or NaN.
                    if (i < v.length - 1) {
                        double r = Double.valueOf(((v[i].getText() + "").equals("") ? "0.00" : v[i].getText() + ""));
                        double j = Double.valueOf(((v[i + 1].getText() + "").equals("") ? "0.00" : v[i + 1].getText() + ""));
                        if (r == 0 || j == 0) { // 防止计算错误
                            result = 0.00;
                        } else {
                            result = r / j;
                        }

                    }
                }

            }
        }
        // ex scales only the product; for the other modes it is ignored even when given.
        if (!TextUtils.isEmpty(ex)) {
            if (index == 2) {
                result *= Double.valueOf(ex);
            }
        }

        // An exact zero is written as the literal "0.00", and other values go through
        // NumberUtils.formatTwoDecimals. Setting et fires et's watchers, which is how one total
        // feeds the next.
        et.setText(result == 0 ? "0.00" : NumberUtils.formatTwoDecimals(result) + "");
        formData.get(1).put(key, (result == 0 ? "0.00" : NumberUtils.formatTwoDecimals(result) + ""));
    }

    // 计税 计算
    private void recalcLandTax() {
        // Computes yjtdzzsse = zze × sysl − kcxmjehjTgpgjg × sskcxs, taking any empty field as 1.
        // For example 600 × 0.3 − 400 × 0.05 = 180 − 20 = 160; with all four empty it is 1×1 − 1×1
        // = 0, written as 0.00.
        String r1 = et_sbbxx_zze.getText() + "";
        r1 = TextUtils.isEmpty(r1) ? "1" : r1;

        String r2 = et_sbbxx_sysl.getText() + "";
        r2 = TextUtils.isEmpty(r2) ? "1" : r2;

        String r3 = et_sbbxx_kcxmjehjTgpgjg.getText() + "";
        r3 = TextUtils.isEmpty(r3) ? "1" : r3;

        String r4 = et_sbbxx_sskcxs.getText() + "";
        r4 = TextUtils.isEmpty(r4) ? "1" : r4;

        double result = Double.valueOf(r1) * Double.valueOf(r2) - Double.valueOf(r3) * Double.valueOf(r4);
        formData.get(1).put("yjtdzzsse", (result == 0 ? "0.00" : NumberUtils.formatTwoDecimals(result) + ""));
        // Setting the view runs its watcher, which stores the text again and recomputes
        // ybttdzzsse.
        et_sbbxx_yjtdzzsse.setText(result == 0 ? "0.00" : NumberUtils.formatTwoDecimals(result) + "");
    }

    /**
     * 提交校验
     */
    private void validateSubmit() {

        // The flags are reset on each run, and the checks stop at the first failure, in the order
        // sybz, slr, shr, shrq. For example, with sybz chosen but slr empty, the slr message is
        // set and shr is never checked.
        isSubmit = true;
        errorMsg = "";
        if (TextUtils.isEmpty(formData.get(0).get("sybz") + "")) {
            isSubmit = false;
            errorMsg = "税源标志不可为空.";
            return;
        }
        // slr and shr are read from the views because no watcher copies them. sybz and shrq are
        // read from formData, which only their pickers fill.
        if (TextUtils.isEmpty(et_dlrxx_slr.getText() + "")) {
            isSubmit = false;
            errorMsg = "受理人不可为空.";
            return;
        }

        if (TextUtils.isEmpty(et_dlrxx_shr.getText() + "")) {
            isSubmit = false;
            errorMsg = "审核人不可为空.";
            return;
        }

        if (TextUtils.isEmpty(formData.get(2).get("shrq") + "")) {
            isSubmit = false;
            errorMsg = "审核日期不可为空.";
            return;
        }

    }


    // 初始化各信息栏的展开状态
    private void initStateList() {
        // Every section starts with isZk "true"; toggle compares this string value, not a boolean.
        Map<String, String> nsrjbxxMap = new HashMap<String, String>();
        nsrjbxxMap.put("isZk", "true");

        //tv_sbbxxTitle
        Map<String, String> sbbxxMap = new HashMap<String, String>();
        sbbxxMap.put("isZk", "true");

        //tv_dlrxxTitle
        Map<String, String> dlrxxMap = new HashMap<String, String>();
        dlrxxMap.put("isZk", "true");

        stateList = new ArrayList<Map<String, String>>();
        stateList.add(nsrjbxxMap);
        stateList.add(sbbxxMap);
        stateList.add(dlrxxMap);

    }

    /**
     * 将箭头下上
     *
     * @param index 当前state表的下标
     * @param b     逻辑控制框
     * @param show  带事件的TextView
     */
    private void toggle(int index, AutoLinearLayout b, TextView show) {
        // A stored "false" hides the body, shows the down arrow and stores "true"; any other value
        // shows the body with the up arrow and stores "false", so the first tap from the initial
        // "true" makes the body visible. setBounds is needed because setCompoundDrawables draws
        // with the drawable's current bounds.
        if (stateList.get(index).get("isZk").equals("false")) {
            b.setVisibility(View.GONE);
            stateList.get(index).put("isZk", "true");
            Drawable drawable = getResources().getDrawable(R.drawable.jian_tou_xiang_xia);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            show.setCompoundDrawables(null, null, drawable, null);
        } else {
            b.setVisibility(View.VISIBLE);
            stateList.get(index).put("isZk", "false");
            Drawable drawable = getResources().getDrawable(R.drawable.jian_tou_xiang_shang);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            show.setCompoundDrawables(null, null, drawable, null);
        }
    }

    /**
     * The help icon lives in the activity's shared view, so it is hidden while this fragment is
     * hidden and shown again when it returns.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden == true) {
            help.setVisibility(View.GONE);
        } else {
            help.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 添加业务说明
     */
    private void initHelp() {
        // 获取右上角帮助图标
        help = (ImageView) getActivity().findViewById(R.id.my);
        // Uses the activity's R.id.my view, forces it visible with the wen_hao image, and replaces
        // any earlier click listener. A tap opens YwsmFragment with GNID taken from the "id" extra
        // of the activity's intent.
        help.setVisibility(View.VISIBLE);
        help.setImageResource(R.drawable.wen_hao);
        help.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("GNID", getActivity().getIntent().getExtras()
                        .getString("id"));
                nextFragment(new YwsmFragment(), bundle);
            }
        });
    }
}

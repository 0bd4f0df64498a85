/*
 * Runs a single entry form whose values, typed in or looked up, all live in formDataList, a list
 * of five maps indexed 0 to 4. On submit that list is wrapped in QssbbList and handed to
 * QssbbPdfFragment. Setup first fetches the server date and fills the period start and end views.
 * loadReliefInfo then calls a remote service; its reply resets the maps through applyReliefInfo,
 * redraws every view with fillFormViews and asks for display text for three taxpayer codes. Click
 * handlers open pickers and remote lookups that each write both a view and a map key, while text
 * watchers copy edits into the maps and recompute the tax base and amount. taxpayerInfo, the
 * period type, the relief code and the relief window are shared across callbacks, so the lookups
 * that read them depend on the server-date callback and loadReliefInfo having completed first.
 */
package com.zaldavan.gxydbs.module.bsfw.qssbb;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QssbbFragment extends BaseFragment {

    @ViewInject(R.id.tv_zrfxx_djlx)
    private TextView transferorRegType;

    @ViewInject(R.id.et_zrfxx_djzclx)
    private EditText transferorRegCategory;

    @ViewInject(R.id.tv_zrfxx_sshy)
    private TextView transferorIndustry;

    @ViewInject(R.id.tv_zrfxx_sfzjlx)
    private TextView transferorIdType;

    @ViewInject(R.id.et_zrfxx_sfzjhm)
    private EditText transferorIdNumber;

    @ViewInject(R.id.et_zrfxx_lxfs)
    private EditText transferorContact;

    /**
     * Body of the transferor section; toggleExpand with index 1 shows or hides it.
     */
    @ViewInject(R.id.ll_zrfxxBody)
    private AutoLinearLayout transferorBody;

    /**
     * Tap target for the land and property section header; the click handler routes it to
     * toggleExpand with index 2.
     */
    @ViewInject(R.id.ll_zhankai_tdfwqszyxx)
    private LinearLayout landExpandLayout;

    @ViewInject(R.id.tv_tdfwqszyxx_zspm)
    private TextView levyItem;

    @ViewInject(R.id.tv_tdfwqszyxx_zszm)
    private TextView levySubItem;

    @ViewInject(R.id.tv_tdfwqszyxx_htqdrq)
    private TextView contractDate;

    @ViewInject(R.id.et_tdfwqszyxx_tdfwzldz)
    private EditText landAddress;

    @ViewInject(R.id.tv_tdfwqszyxx_qszydx)
    private TextView transferObject;

    @ViewInject(R.id.tv_tdfwqszyxx_qszyfs)
    private TextView transferMethod;

    @ViewInject(R.id.tv_tdfwqszyxx_yt)
    private TextView landUse;

    /**
     * Shows the trade-set label picked from a fixed two-item list, and stores that same label in
     * map 2.
     */
    @ViewInject(R.id.tv_tdfwqszyxx_mmtc)
    private TextView tradeSetCount;

    @ViewInject(R.id.et_tdfwqszyxx_zfmj)
    private EditText houseArea;

    @ViewInject(R.id.et_tdfwqszyxx_qszymj)
    private EditText transferArea;

    /**
     * Shows the picked label for whether the price includes tax; validateForm requires it to be
     * non-empty.
     */
    @ViewInject(R.id.tv_tdfwqszyxx_cjjgsfhs)
    private TextView priceIncludesTax;

    @ViewInject(R.id.et_tdfwqszyxx_cjjg)
    private EditText dealPrice;

    @ViewInject(R.id.et_tdfwqszyxx_cjdj)
    private EditText dealUnitPrice;

    @ViewInject(R.id.ll_tdfwqszyxxBody)
    private AutoLinearLayout landBody;

    @ViewInject(R.id.ll_zhankai_skzsxx)
    private LinearLayout taxReliefExpandLayout;

    @ViewInject(R.id.et_skzsxx_pgjg)
    private EditText assessedPrice;

    /**
     * Filled only by calcTaxBasePrice; calcTaxAmount reads its text back as the base.
     */
    @ViewInject(R.id.et_skzsxx_jsjg)
    private EditText taxBasePrice;

    @ViewInject(R.id.et_skzsxx_sl)
    private EditText taxRate;

    /**
     * Not injected from this fragment's layout: setupHelpButton finds it in the hosting activity's
     * view tree, and onHiddenChanged keeps its visibility in step with this fragment.
     */
    private ImageView helpButton;

    @ViewInject(R.id.et_skzsxx_jzse)
    private EditText reducedTaxAmount;

    @ViewInject(R.id.tv_skzsxx_jmxz)
    private TextView reliefType;

    @ViewInject(R.id.et_skzsxx_jmse)
    private EditText reliefAmount;

    @ViewInject(R.id.et_skzsxx_ynse)
    private EditText taxDue;

    @ViewInject(R.id.ll_skzsxxBody)
    private AutoLinearLayout taxReliefBody;

    /**
     * Arrow icons for the four sections, collected into expandArrows in this order so toggleExpand
     * can index them.
     */
    @ViewInject(R.id.iv_zhan_kai1)
    private ImageView expandArrow1;

    @ViewInject(R.id.iv_zhan_kai2)
    private ImageView expandArrow2;

    @ViewInject(R.id.iv_zhan_kai3)
    private ImageView expandArrow3;

    @ViewInject(R.id.iv_zhan_kai4)
    private ImageView expandArrow4;

    /**
     * One map per collapsible section, each holding only an "isZk" flag stored as the string
     * "true" or "false". Position i pairs with the toggleExpand index i and with expandArrows
     * position i.
     */
    private List<Map<String, String>> expandStates;
    /**
     * Set from GlobalVar inside the server-time callback. loadReliefInfo, applyReliefInfo and
     * every remote lookup read it, so none of them should run before that callback.
     */
    private Nsrdjxx taxpayerInfo;
    /**
     * Rebuilt on each source-flag lookup to list the property rows that came back.
     */
    private ChoiceViewAdapter choiceAdapter;

    /**
     * Period start and end views; loadReliefInfo and the relief-type picker read their text, so
     * they must be filled before either runs.
     */
    @ViewInject(R.id.tv_sfsb_skqq)
    private TextView taxPeriodStart;

    @ViewInject(R.id.tv_sfsb_skqz)
    private TextView taxPeriodEnd;

    @ViewInject(R.id.tv_sfsb_sbrq)
    private TextView declareDate;

    /**
     * Month, season, year and other tabs; each click restyles all four and calls switchPeriod with
     * 0, 1, 2 or 3.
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

    @ViewInject(R.id.ll_zhankai_csfxx)
    private LinearLayout counterpartyExpandLayout;

    @ViewInject(R.id.tv_csfxx_djlx)
    private TextView counterpartyRegType;

    @ViewInject(R.id.tv_csfxx_djzclx)
    private TextView counterpartyRegCategory;

    @ViewInject(R.id.et_csfxx_sshy)
    private EditText counterpartyIndustry;

    @ViewInject(R.id.tv_csfxx_sfzjlx)
    private TextView counterpartyIdType;

    @ViewInject(R.id.et_csfxx_sfzjhm)
    private EditText counterpartyIdNumber;

    @ViewInject(R.id.et_csfxx_lxr)
    private EditText counterpartyContactPerson;

    @ViewInject(R.id.et_csfxx_lxfs)
    private EditText counterpartyContact;

    @ViewInject(R.id.tv_tdfwqszyxx_sybz)
    private TextView taxSourceFlag;

    /**
     * Receives the fybh of the property row chosen in the source-flag dialog.
     */
    @ViewInject(R.id.et_tdfwqszyxx_sybh)
    private EditText taxSourceNo;

    @ViewInject(R.id.ll_csfxxBody)
    private AutoLinearLayout counterpartyBody;

    @ViewInject(R.id.ll_zhankai_zrfxx)
    private LinearLayout transferorExpandLayout;

    @ViewInject(R.id.et_zrfxx_nsrsbh)
    private EditText transferorTaxNo;

    @ViewInject(R.id.et_zrfxx_nsrmc)
    private EditText transferorName;

    /**
     * Server date string, empty until getServerDate answers. It is the base of the default period
     * and is stored as netDate in map 4.
     */
    private String currentDate = "";

    private int pendingIndex = 0;
    /**
     * Form payload shared by every handler. Index 0 takes the counterparty views' values, 1 the
     * transferor views', 2 the land and property transfer fields, 3 the tax amounts and relief,
     * and 4 the server date and period. The same list object is what submission passes on.
     */
    private List<Map<String, Object>> formDataList = new ArrayList<>();
    /**
     * Result of the latest validateForm run; it is reset to true at the start of each run.
     */
    private boolean canSubmit = true;
    /**
     * Message from the first failed check; only meaningful while canSubmit is false.
     */
    private String validationMessage = "";
    /**
     * Period kind handed to DateUtils.getPeriodRange. It stays 0 until a tab click sets it to 0,
     * 1, 2 or 3.
     */
    private int periodType;
    /**
     * Set from the relief reply's zsxmDm and sent as the zsxm parameter of the levy-item lookup.
     */
    private String taxReliefCode = "";
    /**
     * Relief window bounds from the reply's jmqxq and jmqxz. The two D1020 lookups send them
     * whole. The source-flag query takes their first ten characters, so both must hold at least
     * ten characters before that option is picked.
     */
    private String reliefStartDate = "";
    private String reliefEndDate = "";
    /**
     * Arrow icons in the order expandArrow1 to expandArrow4, filled in setupViews.
     */
    private List<ImageView> expandArrows = new ArrayList<>();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qssbb, null);
        // Injection must run before setupViews, because setupViews and everything it starts read
        // the injected views.
        ViewUtils.inject(this,view);
        setupViews();
        return view;
    }

    private void setupViews() {
        // Order matters: position 0 is the arrow for the section toggled with index 0, the
        // counterparty one, and so on up to index 3 for the tax relief section.
        expandArrows.add(expandArrow1);
        expandArrows.add(expandArrow2);
        expandArrows.add(expandArrow3);
        expandArrows.add(expandArrow4);

        // Progress indicator shown while the server date is fetched.
        AnimDialogHelper.alertProgressMessage(mActivity);
        // Every step that needs the date or the taxpayer record runs inside this callback, in this
        // order: store the date, read taxpayerInfo, fill the period, then load relief data for it.
        DateUtils.getServerDate(mActivity, new ServerTimeListener() {
            @Override
            public void onServerTime(String netDate) {
                currentDate = netDate;
                declareDate.setText(currentDate);
                taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();
                // A logged-out session gets an alert whose button closes the hosting activity.
                if (!GlobalVar.getInstance().isLogin()) {
                    alert("请重新登陆.", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mActivity.finish();
                        }
                    });
                }
                // The period must be filled before loadReliefInfo, because that method sends the
                // text of the start and end views.
                fillPeriodDates(currentDate);
                loadReliefInfo();
            }
        });

        // Builds the five form maps, the section flags and the edit watchers. The click handlers
        // and the date callback index into the maps these create.
        initFormData();
        initExpandStates();
        bindTextWatchers();

        // Makes the activity-level help button visible and points it at the YwsmFragment screen.
        setupHelpButton();
    }

    /**
     * Stores the chosen tab's period kind, recomputes the period from the server date, and reloads
     * relief data for the new period.
     */
    private void switchPeriod(int type) {
        periodType = type;
        fillPeriodDates(currentDate);
        loadReliefInfo();
    }

    /**
     * Derives the default period from the server date as moved by DateUtils.addDate(date, 2, -1),
     * not from the date itself. It writes the first two entries of the returned array into the
     * start and end views, so getPeriodRange must return at least two entries.
     */
    private void fillPeriodDates(String date) {
        String[] dates = DateUtils.getPeriodRange(DateUtils.addDate(date, 2, -1),
                periodType);
        taxPeriodStart.setText(dates[0]);
        taxPeriodEnd.setText(dates[1]);
    }

    /**
     * Single xUtils click handler for every bound view. The switch on the view id picks the
     * action, and most pickers and lookups write both the visible view and the matching key in
     * formDataList.
     */
    @OnClick(value = {R.id.ll_zhankai_zrfxx, R.id.ll_zhankai_tdfwqszyxx,
        R.id.ll_zhankai_skzsxx, R.id.ll_zhankai_csfxx, R.id.btn_scsbb,
        R.id.tv_csfxx_djlx, R.id.tv_tdfwqszyxx_htqdrq, R.id.tv_tdfwqszyxx_cjjgsfhs,
        R.id.tv_sfsb_skqq, R.id.tv_tdfwqszyxx_qszyfs,
        R.id.tv_tdfwqszyxx_qszydx, R.id.tv_tdfwqszyxx_yt, R.id.tv_tdfwqszyxx_mmtc,
        R.id.ll_sfsb_Month, R.id.ll_sfsb_season, R.id.ll_sfsb_year,
        R.id.ll_sfsb_other, R.id.tv_tdfwqszyxx_sybz, R.id.tv_tdfwqszyxx_zspm,
        R.id.tv_tdfwqszyxx_zszm, R.id.tv_skzsxx_jmxz})
    public void initClick(View view) {
        switch (view.getId()) {

            // Section headers: each one flips its body's visibility through toggleExpand, using
            // indexes 1, 2, 3 and 0 as stored in expandStates and expandArrows.
            case R.id.ll_zhankai_zrfxx:
                toggleExpand(1, transferorBody, transferorExpandLayout);
                break;

            case R.id.ll_zhankai_tdfwqszyxx:
                toggleExpand(2, landBody, landExpandLayout);
                break;

            case R.id.ll_zhankai_skzsxx:
                toggleExpand(3, taxReliefBody, taxReliefExpandLayout);
                break;

            case R.id.ll_zhankai_csfxx:
                toggleExpand(0, counterpartyBody, counterpartyExpandLayout);
                break;

            // Two fixed choices. The view shows the label; map 0 gets code "1" for "单位" and "2"
            // for any other choice, with the label stored as djlxText.
            case R.id.tv_csfxx_djlx:
                List<String> regTypeList = Arrays
                .asList("单位", "个人");
                new Fddiolog(mActivity, "登记类型", regTypeList, new Fddiolog.OnListener() {
                    @Override
                    public void onItemSelected(String data, int position) {
                        counterpartyRegType.setText(data);
                        if (data.equals("单位")) {
                            formDataList.get(0).put("djlx", "1");
                            formDataList.get(0).put("djlxText", "单位");
                        } else {
                            formDataList.get(0).put("djlx", "2");
                            formDataList.get(0).put("djlxText", "个人");
                        }
                    }
                });
                break;

            // validateForm runs first so that canSubmit and validationMessage reflect the current
            // views. On success the live formDataList is wrapped, not copied, and passed to
            // QssbbPdfFragment under the key "qssbbList".
            case R.id.btn_scsbb:
                validateForm();
                if (canSubmit) {
                    QssbbList qssbbList = new QssbbList();
                    qssbbList.setList(formDataList);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("qssbbList", qssbbList);
                    nextFragment(new QssbbPdfFragment(), bundle);
                } else {
                    // On failure the first failed check's message is shown, with a button that
                    // only closes the alert.
                    alert(validationMessage, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                }
                break;

            // Tapping the period start lets the user pick a date from which the whole period is
            // rebuilt; see refreshTaxPeriod.
            case R.id.tv_sfsb_skqq:
                refreshTaxPeriod();
                break;

            // The picked date string goes both to the view and to htqdrq in map 2.
            case R.id.tv_tdfwqszyxx_htqdrq:
                DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {
                    @Override
                    public void onServerTime(String netDate) {
                        contractDate.setText(netDate);
                        formDataList.get(2).put("htqdrq", netDate);
                    }
                });
                break;

            // Each of these three cascading pickers loads the named code table. It stores the
            // chosen code under its key in map 2 and the display name under the same key plus
            // "Text".
            case R.id.tv_tdfwqszyxx_qszydx:
                new CascadeDiolog(mActivity, "权属转移对象", "DM_SB_QSQSZYDX", new CascadeDiolog.OnListListener() {
                    @Override
                    public void onSelected(String name, String code) {
                        transferObject.setText(name);
                        formDataList.get(2).put("qszydx", code);
                        formDataList.get(2).put("qszydxText", name);
                    }
                });
                break;

            case R.id.tv_tdfwqszyxx_qszyfs:
                new CascadeDiolog(mActivity, "权属转移方式", "DM_SB_QSQSZYLB", new CascadeDiolog.OnListListener() {
                    @Override
                    public void onSelected(String name, String code) {
                        transferMethod.setText(name);
                        formDataList.get(2).put("qszyfs", code);
                        formDataList.get(2).put("qszyfsText", name);
                    }
                });
                break;

            case R.id.tv_tdfwqszyxx_yt:
                new CascadeDiolog(mActivity, "用途", "DM_SB_QSQSZYYT", new CascadeDiolog.OnListListener() {
                    @Override
                    public void onSelected(String name, String code) {
                        landUse.setText(name);
                        formDataList.get(2).put("yt", code);
                        formDataList.get(2).put("ytText", name);
                    }
                });
                break;

            // Stores the chosen label itself, "是" or "否", under cjjgsfhs rather than a code.
            case R.id.tv_tdfwqszyxx_cjjgsfhs:
                List<String> taxIncludedList = Arrays
                .asList("是", "否");
                new Fddiolog(mActivity, "成交价格是否含税", taxIncludedList, new Fddiolog.OnListener() {
                    @Override
                    public void onItemSelected(String data, int position) {
                        priceIncludesTax.setText(data);
                        formDataList.get(2).put("cjjgsfhs", data);
                    }
                });
                break;

            // Likewise stores the chosen label string under mmtc.
            case R.id.tv_tdfwqszyxx_mmtc:
                List<String> tradeCountList = Arrays
                .asList("90平米及一下", "90平米以上");
                new Fddiolog(mActivity, "买卖套次", tradeCountList, new Fddiolog.OnListener() {
                    @Override
                    public void onItemSelected(String data, int position) {
                        tradeSetCount.setText(data);
                        formDataList.get(2).put("mmtc", data);
                    }
                });
                break;

            // Tab styling: the chosen tab gets the highlighted background and T6 text, and the
            // other three go transparent with T2 text. Month and other use the rounded left and
            // right drawables, while season and year use the plain B1 color.
            case R.id.ll_sfsb_Month:
                Drawable monthBg = mActivity.getResources().getDrawable(R.drawable.radius_bg_left);
                monthLayout.setBackgroundDrawable(monthBg);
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
                Drawable otherBg = mActivity.getResources().getDrawable(R.drawable.radius_bg_right);
                otherLayout.setBackgroundDrawable(otherBg);
                otherText.setTextColor(getResources().getColor(R.color.T6));

                seasonLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                monthLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                yearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));

                monthText.setTextColor(getResources().getColor(R.color.T2));
                seasonText.setTextColor(getResources().getColor(R.color.T2));
                yearText.setTextColor(getResources().getColor(R.color.T2));

                // Other tab maps to period kind 3.
                switchPeriod(3);
                break;

            // Source flag: "土地税源编号" maps to code "1" and any other choice to "4". The code and
            // label are stored in map 2, then the code is sent with the taxpayer's djxh and the
            // relief window to look up matching property rows.
            case R.id.tv_tdfwqszyxx_sybz:
                List<String> sourceFlagList = Arrays
                .asList("土地税源编号", "房源编号");
                new Fddiolog(mActivity, "税源标志", sourceFlagList, new Fddiolog.OnListener() {
                    @Override
                    public void onItemSelected(String data, int position) {
                        taxSourceFlag.setText(data);
                        String sourceFlagCode;
                        if (data.equals("土地税源编号")) {
                            sourceFlagCode = "1";
                            formDataList.get(2).put("sybzText", "土地税源编号");
                        } else {
                            sourceFlagCode = "4";
                            formDataList.get(2).put("sybzText", "房源编号");
                        }
                        formDataList.get(2).put("sybz", sourceFlagCode);
                        // substring(0, 10) needs both relief dates to be at least ten characters
                        // long, and taxpayerInfo must be set; both become true only after
                        // loadReliefInfo has applied a single relief record.
                        String xml = "<djxh>" + taxpayerInfo.getDjxh() + "</djxh>"
                                + "<sybz>" + sourceFlagCode + "</sybz>"
                                + "<xmbh/>"
                                + "<ssqq>" + reliefStartDate.substring(0, 10) + "</ssqq>"
                                + "<ssqz>" + reliefEndDate.substring(0, 10) + "</ssqz>";
                        DqdeUtils.fetchServiceJson(mActivity, "SWZJ.HXZG.SB.CXSYXX", xml, new DqdeUtils.OnGetInitNetDataListener() {
                            @Override
                            public void onResult(String result) {
                                // The expected reply holds fyxxGrid with a list under fyxxGridlb.
                                // When the grid is missing, a toast is shown instead of the
                                // dialog.
                                Map<String, Object> resultMap = JSONUtils.parseMap(result);
                                Map<String, Object> fyxxGrid = (Map<String, Object>) resultMap.get("fyxxGrid");
                                if (fyxxGrid != null) {
                                    final List<Map<String, Object>> dataList = (List<Map<String, Object>>) fyxxGrid.get("fyxxGridlb");
                                    // The row layout binds fybh, fwzldz and tnmj to the first
                                    // three views; the three empty keys leave the last three views
                                    // without data.
                                    choiceAdapter = new ChoiceViewAdapter(
                                            mActivity, dataList, R.layout.list_item_syxz,
                                            new String[]{"fybh", "fwzldz", "tnmj", "", "", ""},
                                            new int[]{R.id.tv_fybh, R.id.tv_fydz, R.id.tv_fwmj, R.id.tv_fwjyhtbh, R.id.tv_htqdrq, R.id.tv_jyjg});
                                    final BaseDialog dialog = new BaseDialog(mActivity, "房源选择");
                                    dialog.setBodyLayout(R.layout.dialog_sbzf);
                                    ListView mxListView = (ListView) dialog.findViewById(R.id.lv_mx);
                                    mxListView.setAdapter(choiceAdapter);
                                    // Touches outside the dialog do not close it.
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.show();
                                    // Picking a row closes the dialog, shows its fybh, and stores
                                    // it as sybh in map 2. A non-empty fybh is also sent to a
                                    // second service call. The row must contain fybh, since
                                    // toString is called on it.
                                    mxListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            dialog.dismiss();
                                            Map<String, Object> map = dataList.get(position);
                                            taxSourceNo.setText(map.get("fybh").toString());
                                            formDataList.get(2).put("sybh", map.get("fybh").toString());
                                            if (!TextUtils.isEmpty(map.get("fybh").toString())) {
                                                DqdeUtils.fetchServiceJson(mActivity, "SWZJ.HXZG.SB.HQSYBHXX",
                                                        "<fybh>" + map.get("fybh").toString() + "</fybh>", new DqdeUtils.OnGetInitNetDataListener() {
                                                            @Override
                                                            public void onResult(String result) {
                                                            }
                                                        });
                                            }
                                        }
                                    });
                                } else {
                                    toast("税源编号为空.");
                                }
                            }
                        });
                    }
                });
                break;

            // Looks up the levy item for taxReliefCode, under the taxpayer's tax office and within
            // the relief window. It uses the generic D1020 table query with the field list zspm_dm
            // and sl_1.
            case R.id.tv_tdfwqszyxx_zspm:
                Map<String, Object> queryMap = new HashMap<String, Object>();
                queryMap.put("zsdm", "zsxm_dm");
                queryMap.put("zsxm", taxReliefCode);
                queryMap.put("fields", "zspm_dm,sl_1");
                queryMap.put("tableName", "cs_gy_glb_zspm");
                queryMap.put("treeName", "swjg_dm");
                queryMap.put("treeValue", taxpayerInfo.getZgswskfjDm());
                queryMap.put("yxqq", reliefStartDate);
                queryMap.put("yxqz", reliefEndDate);
                RemoteServiceInvoker.invokeService("D1020", queryMap, new ServiceResponseHandler(
                        mActivity) {
                    @Override
                    public void handleResult(Object returnValue) {
                        // The raw return value is serialized to JSON and parsed back, giving a
                        // plain map whose data entry carries the requested fields.
                        Map<String, Object> dataMap = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) returnValue));
                        try {
                            Map<String, Object> data = (Map<String, Object>) dataMap.get("data");
                            if (data != null) {
                                final String zspmCode = data.get("zspm_dm").toString();
                                String sl = data.get("sl_1").toString();
                                // The code goes to map 2 as zspm and the rate to map 3 as sl.
                                // Setting taxRate's text fires its watcher, which recomputes the
                                // tax amount.
                                formDataList.get(2).put("zspm", zspmCode);
                                formDataList.get(3).put("sl", sl);
                                taxRate.setText(sl);
                                //翻译征收品目
                                List<TranslateDmEntity> translateDmEntities = new ArrayList<>();
                                TranslateDmEntity translateDmEntity = new TranslateDmEntity();
                                translateDmEntity.setCode("dm_gy_zspm");
                                translateDmEntity.setText("zspm_dm");
                                translateDmEntity.setCodes(Arrays.asList(zspmCode));
                                translateDmEntities.add(translateDmEntity);
                                // translateDms answers with one list per entity, in the order they
                                // were added; entry (0, 0) is the text for zspmCode, shown in
                                // levyItem and stored as zspmText.
                                ZzbgdjUtils.translateDms(mActivity, translateDmEntities, new ZzbgdjUtils.OnTranslateDmsListener() {
                                    @Override
                                    public void onSuccess(List<List<String>> dmsList) {
                                        levyItem.setText(dmsList.get(0).get(0));
                                        formDataList.get(2).put("zspmText", dmsList.get(0).get(0));
                                    }

                                    @Override
                                    public void onError(String error) {

                                    }
                                });
                            } else {
                                toast("征收品目为空");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError error, String bizCode) {

                    }
                });
                break;

            // Needs a levy item first. With an empty zspm in map 2 it shows a toast and returns
            // from initClick without sending a request.
            case R.id.tv_tdfwqszyxx_zszm:
                String zspmCode = formDataList.get(2).get("zspm").toString();
                if (TextUtils.isEmpty(zspmCode)) {
                    toast("请选择征收品目");
                    return;
                }
                // Same D1020 table query as the levy item, keyed by the chosen zspm and asking
                // only for zszm_dm.
                Map<String, Object> queryMap2 = new HashMap<String, Object>();
                queryMap2.put("zsdm", "zspm_dm");
                queryMap2.put("zsxm", zspmCode);
                queryMap2.put("fields", "zszm_dm");
                queryMap2.put("tableName", "cs_gy_glb_zszm");
                queryMap2.put("treeName", "swjg_dm");
                queryMap2.put("treeValue", taxpayerInfo.getZgswskfjDm());
                queryMap2.put("yxqq", reliefStartDate);
                queryMap2.put("yxqz", reliefEndDate);
                RemoteServiceInvoker.invokeService("D1020", queryMap2, new ServiceResponseHandler(
                        mActivity) {
                    @Override
                    public void handleResult(Object returnValue) {
                        Map<String, Object> dataMap = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) returnValue));
                        try {
                            Map<String, Object> data = (Map<String, Object>) dataMap.get("data");
                            if (data != null) {
                                final String zszm = data.get("zszm_dm").toString();
                                formDataList.get(2).put("zszm", zszm);
                                //翻译征收子目代码
                                List<TranslateDmEntity> translateDmEntities = new ArrayList<>();
                                TranslateDmEntity translateDmEntity = new TranslateDmEntity();
                                translateDmEntity.setCode("dm_gy_zszm");
                                translateDmEntity.setText("zszm_dm");
                                translateDmEntity.setCodes(Arrays.asList(zszm));
                                translateDmEntities.add(translateDmEntity);
                                // The translated sub-item text goes to levySubItem and is stored
                                // as zszmText.
                                ZzbgdjUtils.translateDms(mActivity, translateDmEntities, new ZzbgdjUtils.OnTranslateDmsListener() {
                                    @Override
                                    public void onSuccess(List<List<String>> dmsList) {
                                        levySubItem.setText(dmsList.get(0).get(0));
                                        formDataList.get(2).put("zszmText", dmsList.get(0).get(0));
                                    }

                                    @Override
                                    public void onError(String error) {

                                    }
                                });
                            } else {
                                toast("征收子目为空");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError error, String bizCode) {

                    }
                });

                break;

            // Requests the relief type list with the code "10119", the period bounds as currently
            // shown, and the taxpayer's getZgswjDm. An empty selection only shows a toast;
            // otherwise map 3 gets the code as jmxz and the label as jmxzText.
            case R.id.tv_skzsxx_jmxz:
                ZzbgdjUtils.selectExemptionType(mActivity, "10119", taxPeriodStart.getText().toString(), taxPeriodEnd.getText().toString(), taxpayerInfo.getZgswjDm(), new ZzbgdjUtils.OnSelectStringListener() {
                    @Override
                    public void onSelected(String selectedValue, String code) {
                        if (TextUtils.isEmpty(selectedValue)) {
                            toast("减免性质为空.");
                            return;
                        }
                        reliefType.setText(selectedValue);
                        formDataList.get(3).put("jmxz", code);
                        formDataList.get(3).put("jmxzText", selectedValue);
                    }
                });
                break;
        }
    }

    /**
     * Creates the five maps in fixed order with every key set to "", so later get(key).toString()
     * calls find a value instead of null. Index 4 starts with only netDate.
     */
    private void initFormData() {
        Map<String, Object> formData = new HashMap<>();
        formData.put("djlx", "");
        formData.put("djlxText", "");
        formData.put("djzclx", "");
        formData.put("djzclxText", "");
        formData.put("sshy", "");
        formData.put("sshyText", "");
        formData.put("sfzjlx", "");
        formData.put("sfzjlxText", "");
        formData.put("sfzjhm", "");
        formData.put("lxr", "");
        formData.put("lxfs", "");
        formDataList.add(formData);

        Map<String, Object> formData1 = new HashMap<>();
        formData1.put("nsrsbh", "");
        formData1.put("nsrmc", "");
        formData1.put("djlx", "");
        formData1.put("djlxText", "");
        formData1.put("djzclx", "");
        formData1.put("djzclxText", "");
        formData1.put("sshy", "");
        formData1.put("sshyText", "");
        formData1.put("sfzjlx", "");
        formData1.put("sfzjlxText", "");
        formData1.put("sfzjhm", "");
        formData1.put("lxfs", "");
        formDataList.add(formData1);

        Map<String, Object> formData2 = new HashMap<>();
        formData2.put("sybz", "");
        formData2.put("sybzText", "");
        formData2.put("sybh", "");
        formData2.put("zspm", "");
        formData2.put("zspmText", "");
        formData2.put("zszm", "");
        formData2.put("zszmText", "");
        formData2.put("htqdrq", "");
        formData2.put("tdfwzldz", "");
        formData2.put("qszydx", "");
        formData2.put("qszydxText", "");
        formData2.put("qszyfs", "");
        formData2.put("qszyfsText", "");
        formData2.put("yt", "");
        formData2.put("ytText", "");
        formData2.put("mmtc", "");
        formData2.put("zfmj", "");
        formData2.put("qszymj", "");
        formData2.put("cjjgsfhs", "");
        formData2.put("cjjg", "");
        formData2.put("cjdj", "");
        formDataList.add(formData2);

        Map<String, Object> formData3 = new HashMap<>();
        formData3.put("pgjg", "");
        formData3.put("jsjg", "");
        formData3.put("sl", "");
        formData3.put("jzse", "");
        formData3.put("jmxz", "");
        formData3.put("jmxzText", "");
        formData3.put("jmse", "");
        formData3.put("ynse", "");
        formDataList.add(formData3);

        Map<String, Object> formData4 = new HashMap<>();
        formData4.put("netDate", "");
        formDataList.add(formData4);
    }

    /**
     * Fetches relief data for the period shown in the start and end views. The request is an XML
     * fragment built from the taxpayer's djxh and those two texts, so the views must already be
     * filled.
     */
    private void loadReliefInfo() {
        AnimDialogHelper.alertProgressMessage(mActivity);
        DqdeUtils.fetchServiceJson(mActivity, "SWZJ.HXZG.SB.SBSQJKHQQCSJ",
                "<sbQSSbcshVO><djxh>" + taxpayerInfo.getDjxh() + "</djxh>"
                        + "<skssqq>" + taxPeriodStart.getText() + "</skssqq>"
                        + "<skssqz>" + taxPeriodEnd.getText() + "</skssqz>"
                        + "</sbQSSbcshVO>", new DqdeUtils.OnGetInitNetDataListener() {
                    @Override
                    public void onResult(String result) {
                        // The progress indicator is dismissed as soon as a reply arrives, before
                        // parsing begins.
                        AnimDialogHelper.dismiss();
                        Map<String, Object> netData = JSONUtils.parseMap(result);
                        Map<String, Object> jmxxGrid = (Map<String, Object>) netData.get("jmxxGrid");
                        if (jmxxGrid == null) {
                            toast("减免信息为空.");
                        } else {
                            // jmxxGridlb is read as a single map. If it holds anything else, the
                            // cast throws, the exception is caught, item stays null, and nothing
                            // is applied or stored.
                            Map<String, Object> item = null;
                            try {
                                item = (Map<String, Object>) jmxxGrid.get("jmxxGridlb");
                            } catch (Exception e) {
                                List<Map<String, Object>> items = (List<Map<String, Object>>) jmxxGrid.get("jmxxGridlb");
                                e.printStackTrace();
                            }
                            // Only a single relief record resets the form and sets taxReliefCode
                            // and the relief window, which the levy-item and source-flag lookups
                            // then read.
                            if (item != null) {
                                applyReliefInfo(item);
                                taxReliefCode = item.get("zsxmDm").toString();
                                reliefStartDate = item.get("jmqxq").toString();
                                reliefEndDate = item.get("jmqxz").toString();
                            }
                        }
                    }
                });
    }

    /**
     * Resets every section map to empty values, with two exceptions: map 0 is seeded with the
     * taxpayer's djzclx, industry and ID type and number codes, and map 4 with the server date and
     * period. It then redraws all views and requests display text for three of those codes.
     */
    private void applyReliefInfo(Map<String, Object> item) {
        Map<String, Object> front1 = formDataList.get(0);
        front1.put("djlx", "");
        front1.put("djlxText", "");
        front1.put("djzclx", taxpayerInfo.getDjzclxDm());
        front1.put("djzclxText", "");
        front1.put("sshy", taxpayerInfo.getHyDm());
        front1.put("sshyText", "");
        front1.put("sfzjlx", taxpayerInfo.getFddbrsfzjlxDm());
        front1.put("sfzjlxText", "");
        front1.put("sfzjhm", taxpayerInfo.getFddbrsfzjhm());
        front1.put("lxr", "");
        front1.put("lxfs", "");

        Map<String, Object> front2 = formDataList.get(1);
        front2.put("nsrsbh", "");
        front2.put("nsrmc", "");
        front2.put("djlx", "");
        front2.put("djlxText", "");
        front2.put("djzclx", "");
        front2.put("djzclxText", "");
        front2.put("sshy", "");
        front2.put("sshyText", "");
        front2.put("sfzjlx", "");
        front2.put("sfzjlxText", "");
        front2.put("sfzjhm", "");
        front2.put("lxfs", "");

        Map<String, Object> front3 = formDataList.get(2);
        front3.put("sybz", "");
        front3.put("sybzText", "");
        front3.put("sybh", "");
        // Map 2 gains sybhText here, a key that initFormData does not create.
        front3.put("sybhText", "");
        front3.put("zspm", "");
        front3.put("zspmText", "");
        front3.put("zszm", "");
        front3.put("zszmText", "");
        front3.put("htqdrq", "");
        front3.put("tdfwzldz", "");
        front3.put("qszydx", "");
        front3.put("qszydxText", "");
        front3.put("qszyfs", "");
        front3.put("qszyfsText", "");
        front3.put("yt", "");
        front3.put("ytText", "");
        front3.put("mmtc", "");
        front3.put("zfmj", "");
        front3.put("qszymj", "");
        front3.put("cjjgsfhs", "");
        front3.put("cjjg", "");
        front3.put("cjdj", "");

        Map<String, Object> front4 = formDataList.get(3);
        front4.put("pgjg", "");
        front4.put("jsjg", "");
        front4.put("sl", "");
        front4.put("jzse", "");
        front4.put("jmxz", "");
        front4.put("jmxzText", "");
        front4.put("jmse", "");
        front4.put("ynse", "");

        Map<String, Object> front5 = formDataList.get(4);
        front5.put("netDate", currentDate);
        // The period bounds are stored as the views' CharSequence values, not converted to String.
        front5.put("skssqq", taxPeriodStart.getText());
        front5.put("skssqz", taxPeriodEnd.getText());

        // fillFormViews first puts raw codes into the views; the translation below replaces three
        // of them with text if it succeeds. Setting text on watched fields also fires their
        // watchers, which write the new Editable back into the maps and recompute the amounts.
        fillFormViews();

        List<TranslateDmEntity> translateDmEntities = new ArrayList<>();
        TranslateDmEntity translateDmEntity1 = new TranslateDmEntity();
        translateDmEntity1.setCode("DM_DJ_DJZCLX");
        translateDmEntity1.setText("djzclx_dm");
        translateDmEntity1.setCodes(Arrays.asList(taxpayerInfo.getDjzclxDm()));
        translateDmEntities.add(translateDmEntity1);

        TranslateDmEntity translateDmEntity2 = new TranslateDmEntity();
        translateDmEntity2.setCode("dm_gy_hy");
        translateDmEntity2.setText("hy_dm");
        translateDmEntity2.setCodes(Arrays.asList(taxpayerInfo.getHyDm()));
        translateDmEntities.add(translateDmEntity2);

        TranslateDmEntity translateDmEntity3 = new TranslateDmEntity();
        translateDmEntity3.setCode("dm_gy_sfzjlx");
        translateDmEntity3.setText("sfzjlx_dm");
        translateDmEntity3.setCodes(Arrays.asList(taxpayerInfo.getFddbrsfzjlxDm()));
        translateDmEntities.add(translateDmEntity3);

        // dmsList follows the order the entities were added: 0 for counterpartyRegCategory, 1 for
        // counterpartyIndustry, 2 for counterpartyIdType. The first entry of each goes to that
        // view and to the matching Text key of map 0.
        ZzbgdjUtils.translateDms(mActivity, translateDmEntities, new ZzbgdjUtils.OnTranslateDmsListener() {
            @Override
            public void onSuccess(List<List<String>> dmsList) {
                counterpartyRegCategory.setText(dmsList.get(0).get(0));
                counterpartyIndustry.setText(dmsList.get(1).get(0));
                counterpartyIdType.setText(dmsList.get(2).get(0));
                formDataList.get(0).put("djzclxText", dmsList.get(0).get(0));
                formDataList.get(0).put("sshyText", dmsList.get(1).get(0));
                formDataList.get(0).put("sfzjlxText", dmsList.get(2).get(0));
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * Copies each map's values into the matching views, calling toString on every value, so each
     * key read here must be present and non-null. Code fields such as zspm and jmxz appear as
     * codes, not as their Text values.
     */
    private void fillFormViews() {
        if (formDataList == null) {
            return;
        }

        Map<String, Object> data0 = formDataList.get(0);
        counterpartyRegType.setText(data0.get("djlx").toString());
        counterpartyRegCategory.setText(data0.get("djzclx").toString());
        counterpartyIndustry.setText(data0.get("sshy").toString());
        counterpartyIdType.setText(data0.get("sfzjlx").toString());
        counterpartyIdNumber.setText(data0.get("sfzjhm").toString());
        counterpartyContactPerson.setText(data0.get("lxr").toString());
        counterpartyContact.setText(data0.get("lxfs").toString());

        Map<String, Object> data1 = formDataList.get(1);
        transferorTaxNo.setText(data1.get("nsrsbh").toString());
        transferorName.setText(data1.get("nsrmc").toString());
        transferorRegType.setText(data1.get("djlx").toString());
        transferorRegCategory.setText(data1.get("djzclx").toString());
        transferorIndustry.setText(data1.get("sshy").toString());
        transferorIdType.setText(data1.get("sfzjlx").toString());
        transferorIdNumber.setText(data1.get("sfzjhm").toString());
        transferorContact.setText(data1.get("lxfs").toString());

        Map<String, Object> data2 = formDataList.get(2);
        taxSourceFlag.setText(data2.get("sybz").toString());
        taxSourceNo.setText(data2.get("sybh").toString());
        levyItem.setText(data2.get("zspm").toString());
        levySubItem.setText(data2.get("zszm").toString());
        contractDate.setText(data2.get("htqdrq").toString());
        landAddress.setText(data2.get("tdfwzldz").toString());
        transferObject.setText(data2.get("qszydx").toString());
        transferMethod.setText(data2.get("qszyfs").toString());
        landUse.setText(data2.get("yt").toString());
        tradeSetCount.setText(data2.get("mmtc").toString());
        houseArea.setText(data2.get("zfmj").toString());
        transferArea.setText(data2.get("qszymj").toString());
        priceIncludesTax.setText(data2.get("cjjgsfhs").toString());
        dealPrice.setText(data2.get("cjjg").toString());
        dealUnitPrice.setText(data2.get("cjdj").toString());

        Map<String, Object> data3 = formDataList.get(3);
        assessedPrice.setText(data3.get("pgjg").toString());
        taxBasePrice.setText(data3.get("jsjg").toString());
        taxRate.setText(data3.get("sl").toString());
        reducedTaxAmount.setText(data3.get("jzse").toString());
        reliefType.setText(data3.get("jmxz").toString());
        reliefAmount.setText(data3.get("jmse").toString());
        taxDue.setText(data3.get("ynse").toString());
    }

    /**
     * Copies edits back into formDataList; the value stored is the Editable passed to
     * afterTextChanged, not a String. dealPrice and assessedPrice also recompute the tax base, and
     * taxRate recomputes the tax amount without storing the rate.
     */
    private void bindTextWatchers() {
        counterpartyIdNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Counterparty fields write to map 0.
                formDataList.get(0).put("sfzjhm", s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        counterpartyContactPerson.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                formDataList.get(0).put("lxr", s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        counterpartyContact.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                formDataList.get(0).put("lxfs", s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        transferorTaxNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Transferor fields write to map 1.
                formDataList.get(1).put("nsrsbh", s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        transferorContact.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                formDataList.get(1).put("lxfs", s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        transferorName.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                formDataList.get(1).put("nsrmc", s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        transferorIdNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                formDataList.get(1).put("sfzjhm", s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        houseArea.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Area, price and unit price fields write to map 2.
                formDataList.get(2).put("zfmj", s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        transferArea.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                formDataList.get(2).put("qszymj", s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        dealPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                formDataList.get(2).put("cjjg", s);
                // A new deal price recomputes the tax base, which in turn recomputes the tax
                // amount.
                calcTaxBasePrice();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        dealUnitPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                formDataList.get(2).put("cjdj", s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        assessedPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                formDataList.get(3).put("pgjg", s);
                // The assessed price feeds the same recomputation as the deal price.
                calcTaxBasePrice();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Rate edits, including the one made by the levy-item lookup, only trigger recomputation;
        // sl in map 3 is written by that lookup, not here.
        taxRate.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                calcTaxAmount();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        reliefAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The relief amount is stored as typed and takes part in no calculation in this
                // file.
                formDataList.get(3).put("jmse", s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    /**
     * The tax base is the larger of the deal price and the assessed price; text that does not
     * parse, including an empty field, counts as 0. Example: deal 500000 and assessed 480000 give
     * 500000, while an empty deal price with assessed 480000 gives 480000. The result goes to the
     * view and to jsjg in map 3 before the amount is recomputed from it.
     */
    private void calcTaxBasePrice() {
        double dealPriceVal = 0;
        try {
            dealPriceVal = Double.valueOf(dealPrice.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        double taxBasePriceVal = 0;
        try {
            taxBasePriceVal = Double.valueOf(assessedPrice.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        double jsjg = taxBasePriceVal;
        if (dealPriceVal > taxBasePriceVal) {
            jsjg = dealPriceVal;
        }
        taxBasePrice.setText(NumberUtils.formatTwoDecimals(jsjg));
        formDataList.get(3).put("jsjg", NumberUtils.formatTwoDecimals(jsjg));
        calcTaxAmount();
    }

    /**
     * The amount is the rate times the base read back from taxBasePrice's text. If either is 0 or
     * does not parse, the amount stays 0. Example: rate 0.03 and base 500000 give 15000 before
     * formatting. The formatted value goes to reducedTaxAmount and to jzse in map 3.
     */
    private void calcTaxAmount() {
        double slVal = 0;
        try {
            slVal = Double.valueOf(taxRate.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        double taxBasePriceVal = 0;
        try {
            taxBasePriceVal = Double.valueOf(taxBasePrice.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        double jzse = 0;
        if (slVal != 0 && taxBasePriceVal != 0) {
            jzse = slVal * taxBasePriceVal;
        }
        reducedTaxAmount.setText(NumberUtils.formatTwoDecimals(jzse));
        formDataList.get(3).put("jzse", NumberUtils.formatTwoDecimals(jzse));
    }

    /**
     * Checks required views in a fixed order and stops at the first empty one, leaving its message
     * in validationMessage. It reads view text, not the maps. canSubmit is reset first, so an
     * earlier failure does not carry over.
     */
    private void validateForm() {
        canSubmit = true;

        if (TextUtils.isEmpty(counterpartyRegType.getText())) {
            canSubmit = false;
            validationMessage = "承受方信息：登记类型不可为空.";
            return;
        }

        if (TextUtils.isEmpty(counterpartyRegCategory.getText())) {
            canSubmit = false;
            validationMessage = "承受方信息：登记注册类型不可为空.";
            return;
        }

        if (TextUtils.isEmpty(transferorContact.getText())) {
            canSubmit = false;
            validationMessage = "转让方信息：联系方式不可为空.";
            return;
        }

        if (TextUtils.isEmpty(taxSourceFlag.getText())) {
            canSubmit = false;
            validationMessage = "土地房屋权属转移信息：税源标志不可为空.";
            return;
        }

        if (TextUtils.isEmpty(levyItem.getText())) {
            canSubmit = false;
            validationMessage = "土地房屋权属转移信息：征收品目不可为空.";
            return;
        }

        if (TextUtils.isEmpty(contractDate.getText())) {
            canSubmit = false;
            validationMessage = "土地房屋权属转移信息：合同签订日期不可为空.";
            return;
        }

        if (TextUtils.isEmpty(transferMethod.getText())) {
            canSubmit = false;
            validationMessage = "土地房屋权属转移信息：权属转移方式不可为空.";
            return;
        }

        if (TextUtils.isEmpty(landUse.getText())) {
            canSubmit = false;
            validationMessage = "土地房屋权属转移信息：用途不可为空.";
            return;
        }

        if (TextUtils.isEmpty(priceIncludesTax.getText())) {
            canSubmit = false;
            validationMessage = "土地房屋权属转移信息：成交价格是否含税不可为空.";
            return;
        }
    }

    /**
     * Index 0 starts as "false" and indexes 1 to 3 as "true". toggleExpand hides a section whose
     * flag is "false" and shows one whose flag is "true", so the first tap hides the counterparty
     * section and shows each of the other three.
     */
    private void initExpandStates() {
        Map<String, String> state1 = new HashMap<>();
        state1.put("isZk", "false");

        Map<String, String> state2 = new HashMap<>();
        state2.put("isZk", "true");

        Map<String, String> state3 = new HashMap<>();
        state3.put("isZk", "true");

        Map<String, String> state4 = new HashMap<>();
        state4.put("isZk", "true");

        expandStates = new ArrayList<>();
        expandStates.add(state1);
        expandStates.add(state2);
        expandStates.add(state3);
        expandStates.add(state4);
    }

    /**
     * Flips the flag at index, sets the body's visibility to match, and swaps the arrow at the
     * same index. A flag of "false" means the body is treated as currently shown.
     */
    private void toggleExpand(int index, AutoLinearLayout layout, View expandView) {
        String isZk = expandStates.get(index).get("isZk");
        if (isZk.equals("false")) {
            layout.setVisibility(View.GONE);
            expandStates.get(index).put("isZk", "true");
            expandArrows.get(index).setImageResource(R.drawable.xiang_xia_zhan_kai);
        } else {
            layout.setVisibility(View.VISIBLE);
            expandStates.get(index).put("isZk", "false");
            expandArrows.get(index).setImageResource(R.drawable.xiang_shang_shou_qi);
        }
    }

    /**
     * Unlike fillPeriodDates, the picked date is passed to getPeriodRange without shifting. The
     * new bounds replace both views, and relief data is reloaded for them.
     */
    private void refreshTaxPeriod() {
        DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {
            @Override
            public void onServerTime(String serverDate) {
                String[] dates = DateUtils.getPeriodRange(serverDate, periodType);
                taxPeriodStart.setText(dates[0]);
                taxPeriodEnd.setText(dates[1]);
                loadReliefInfo();
            }
        });
    }

    /**
     * Serializable holder that lets the form list travel in a Bundle to the next fragment; setList
     * keeps the given reference rather than copying it.
     */
    public class QssbbList implements Serializable {
        private List<Map<String, Object>> list;

        public List<Map<String, Object>> getList() {
            return list;
        }

        public void setList(List<Map<String, Object>> list) {
            this.list = list;
        }
    }

    /**
     * The button is found in the activity's view tree under R.id.my. getActivity() must be
     * non-null, and the activity's intent must carry extras, since their "id" string is forwarded
     * as GNID to YwsmFragment.
     */
    private void setupHelpButton() {
        helpButton = (ImageView) getActivity().findViewById(R.id.my);
        helpButton.setVisibility(View.VISIBLE);
        helpButton.setImageResource(R.drawable.wen_hao);
        helpButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("GNID", getActivity().getIntent().getExtras().getString("id"));
                nextFragment(new YwsmFragment(), bundle);
            }
        });
    }

    /**
     * Shows the activity-owned help button only while this fragment is visible and hides it
     * whenever the fragment is hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            helpButton.setVisibility(View.GONE);
        } else {
            helpButton.setVisibility(View.VISIBLE);
        }
    }

}

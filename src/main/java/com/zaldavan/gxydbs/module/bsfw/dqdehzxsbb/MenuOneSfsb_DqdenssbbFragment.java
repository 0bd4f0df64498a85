/*
 * Lets the user pick a declaration period, queries the server for that period's items, shows them
 * in an editable list and passes the edited rows on to MenuOneSfsb_DqdenssbbYLFragment. Startup
 * fetches the server date, which seeds the period fields through updatePeriodDates and triggers
 * loadDeclaration; tab clicks and the date picker rerun the query with new dates.
 * handleDeclarationResult translates each row's zsxmDm and zspmDm through DqdeUtils, writes the
 * results into the rows and into zsxmCodes/zspmCodes, and, when the YQSB setting is "N", calls
 * loadPaidRecords, which compares those sets with overdue items and may disable the create button.
 * Rows are shared by reference between itemList and the adapter, so edits to the reduction amount
 * and exemption type land directly in the data sent on.
 */
package com.zaldavan.gxydbs.module.bsfw.dqdehzxsbb;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.CxdmBean;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.common.YwsmFragment;
import com.zaldavan.gxydbs.module.bsfw.nsd12wysgssb.Fddiolog;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Nothing is queried until loadServerDate's callback arrives, and the click handlers that read
 * serverDate assume it has already been set.
 */
public class MenuOneSfsb_DqdenssbbFragment extends BaseFragment {


    //申报信息节点
    private List<Map<String, Object>> sbxxList;
    /**
     * 申报期起（控件）
     */
    @ViewInject(R.id.tv_sfsb_skqq)
    private TextView tv_skqq;

    /**
     * 申报期止（控件）
     */
    @ViewInject(R.id.tv_sfsb_skqz)
    private TextView tv_skqz;

    /**
     * 申报日期（控件）
     */
    @ViewInject(R.id.tv_sfsb_sbrq)
    private TextView tv_sbrq;

    /**
     * The four tab layouts and their labels form one selector; each tab branch in setClick
     * highlights one pair with T6 text and resets the other three to a transparent background and
     * T2 text.
     */
    @ViewInject(R.id.ll_sfsb_Month)
    private LinearLayout ll_sfsb_Month;//月(季，年)度申报按钮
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

    //核定信息
    private List<String> zsxmDms;
    /**
     * Together with zsxmDms, holds the raw zsxmDm/zspmDm values of the current rows in row order,
     * built before translation; these two lists go into the payload sent on by the create button.
     */
    private List<String> zspmDms;

    /**
     * Help icon owned by the host activity, which is why onHiddenChanged hides it and shows it
     * again.
     */
    private ImageView mMy;
    /**
     * Server date string from DateUtils.getServerDate; the period picker reads its first four
     * characters as the current year, and it travels in the payload as netDate.
     */
    private String serverDate;

    /**
     * 0：月度申报 1：季度申报 2：年度申报
     */
    private int periodType = 0;

    /**
     * 核定明细list
     */
    @ViewInject(R.id.lv_sbb_item)
    private ListView lv_sbb_item;
    /**
     * Rows currently shown; it is the same list object the adapter holds, so the adapter's text
     * watchers and exemption callback change the data the create button validates and sends. Null
     * after clearList.
     */
    private List<Map<String, Object>> itemList;
    @ViewInject(R.id.btn_createDQDE)
    private Button btn_createDQDE;

    private HDPMXXBaseAdapter adapter;


    /**
     * Read once when the fragment is created; loadPaidRecords and queryExemptionTypes use this
     * reference, while loadDeclaration asks GlobalVar again on every call.
     */
    Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();

    /**
     * Parsed declaration response kept for the dialog callback in handleDeclarationResult, which
     * runs only after the user confirms the alert.
     */
    private Map<String, Object> responseMap;
    private GlobalVar globalVar = GlobalVar.getInstance();

    /**
     * Exemption picker built from the last queryExemptionTypes result; kept in a field so its own
     * selection callback can dismiss it.
     */
    private Fddiolog reliefDialog;

    /**
     * Names of overdue items from loadPaidRecords; every non-null entry is removed before each
     * refill.
     */
    Set<String> zsxmNames = new HashSet<>();
    Set<String> zspmNames = new HashSet<>();
    /**
     * Filled with the translated values from DqdeUtils.translateDmCodes, the same text written
     * into the rows. Values are only ever added, so they build up across queries for different
     * periods.
     */
    Set<String> zsxmCodes = new HashSet<>();
    Set<String> zspmCodes = new HashSet<>();
    /**
     * Parallel lists: index i of exemptionCodes is the code for the name at index i. Both are
     * refilled on each exemption query.
     */
    private List<String> exemptionNames = new ArrayList<String>();
    private List<String> exemptionCodes = new ArrayList<String>();
    /**
     * Last exemption picked in the dialog; stays empty until a picked name is matched.
     */
    private String selectedExemptionName = "";
    private String selectedExemptionCode = "";

    /**
     * Injects the views, starts the asynchronous server date fetch that drives the first query,
     * and wires the help icon to open YwsmFragment with this screen's id argument as GNID. The
     * title is set twice, first from the fragment arguments and then from the host activity's
     * intent extras, so the intent's value is the one that remains.
     */
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menuone_sfsb_dqdenssbb, null);
        ViewUtils.inject(this, view);
        loadServerDate();

        setTitle(getArguments().getString("title"));
        mMy = mActivity.getmMy();
        mMy.setVisibility(View.VISIBLE);
        mMy.setImageResource(R.drawable.wen_hao);
        mMy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("GNID", getArguments().getString("id"));
                nextFragment(new YwsmFragment(), bundle);
            }
        });
        setTitle(getActivity().getIntent().getExtras().getString("title"));
        return view;
    }

    /**
     * Only this fragment's visibility decides the icon: hidden removes it, shown restores both
     * visibility and the wen_hao image.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            mMy.setVisibility(View.GONE);
        } else {
            mMy.setVisibility(View.VISIBLE);
            mMy.setImageResource(R.drawable.wen_hao);
        }

    }

    /**
     * Single handler for the create button, the four period tabs and the start-date field. The
     * tabs reset the period dates to the default for their type, while the start-date field lets
     * the user pick any date.
     */
    @OnClick({R.id.btn_createDQDE, R.id.tv_sfsb_skqq, R.id.ll_sfsb_Month, R.id.ll_sfsb_season, R.id.ll_sfsb_year, R.id.ll_sfsb_other})
    public void setClick(View view) {

        switch (view.getId()) {
            case R.id.btn_createDQDE:
                // Validation walks every row; a row whose jmse is empty or does not parse is
                // skipped, and the first row whose jmse exceeds ynse stops the whole action.
                // Example: the second row with jmse "150.00" and ynse "100.00" alerts with item
                // number 2 and nothing is sent; equal amounts pass.
                if (itemList != null && itemList.size() > 0) {
                    valid = true;
                    for (int i = 0; i < itemList.size(); i++) {
                        if (!TextUtils.isEmpty(itemList.get(i).get("jmse").toString())) {
                            try {
                                if (Double.valueOf(itemList.get(i).get("jmse").toString()) > Double.valueOf((String) itemList.get(i).get("ynse"))) {
                                    valid = false;
                                    alert("核定品目信息" + (i + 1) + "的减免税额应小于应纳税额.");
                                    return;
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (valid) {
                        // The payload holds itemList by reference, so the next screen receives the
                        // rows including any edited jmse, jmxzText and jmxzCode entries.
                        Bundle bundle = new Bundle();
                        //传递数据
                        initPdfListSerializable data = new initPdfListSerializable();
                        data.setPdfList(itemList);
                        data.setZsxm(zsxmDms);
                        data.setZspm(zspmDms);
                        data.setNetDate(serverDate);
                        bundle.putSerializable("mapList", data);
                        //跳转
                        nextFragment(new MenuOneSfsb_DqdenssbbYLFragment(), bundle);
                    }
                } else {
                    toast("当前申报表不可申报.");
                }

                break;
            // Month tab: the rounded left drawable plus T6 text mark it as selected.
            case R.id.ll_sfsb_Month:

                Drawable d1 = mActivity.getResources().getDrawable(R.drawable.radius_bg_left);
                ll_sfsb_Month.setBackgroundDrawable(d1);
                tv_sfsb_Month.setTextColor(getResources().getColor(R.color.T6));
                ll_sfsb_season.setBackgroundColor(getResources().getColor(R.color.transparent));
                ll_sfsb_other.setBackgroundColor(getResources().getColor(R.color.transparent));
                ll_sfsb_year.setBackgroundColor(getResources().getColor(R.color.transparent));
                tv_sfsb_season.setTextColor(getResources().getColor(R.color.T2));
                tv_sfsb_year.setTextColor(getResources().getColor(R.color.T2));
                tv_sfsb_other.setTextColor(getResources().getColor(R.color.T2));

                selectPeriod(0);
                break;
            // Right-end tab uses the rounded right drawable but selects period type 0, the same as
            // the month tab, so it produces the same dates and the same query.
            case R.id.ll_sfsb_other:

                Drawable d2 = mActivity.getResources().getDrawable(R.drawable.radius_bg_right);
                ll_sfsb_other.setBackgroundDrawable(d2);
                tv_sfsb_other.setTextColor(getResources().getColor(R.color.T6));
                ll_sfsb_Month.setBackgroundColor(getResources().getColor(R.color.transparent));
                ll_sfsb_year.setBackgroundColor(getResources().getColor(R.color.transparent));
                ll_sfsb_season.setBackgroundColor(getResources().getColor(R.color.transparent));
                tv_sfsb_Month.setTextColor(getResources().getColor(R.color.T2));
                tv_sfsb_season.setTextColor(getResources().getColor(R.color.T2));
                tv_sfsb_year.setTextColor(getResources().getColor(R.color.T2));

                selectPeriod(0);
                break;
            // The middle tabs use a plain B1 background instead of a rounded drawable.
            case R.id.ll_sfsb_season:
                ll_sfsb_season.setBackgroundColor(getResources().getColor(R.color.B1));
                tv_sfsb_season.setTextColor(getResources().getColor(R.color.T6));
                ll_sfsb_Month.setBackgroundColor(getResources().getColor(R.color.transparent));
                ll_sfsb_other.setBackgroundColor(getResources().getColor(R.color.transparent));
                ll_sfsb_year.setBackgroundColor(getResources().getColor(R.color.transparent));
                tv_sfsb_Month.setTextColor(getResources().getColor(R.color.T2));
                tv_sfsb_year.setTextColor(getResources().getColor(R.color.T2));
                tv_sfsb_other.setTextColor(getResources().getColor(R.color.T2));

                selectPeriod(1);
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
                selectPeriod(2);
                break;
            // The picked date goes to getPeriodRange as it is, without the backward month shift
            // that updatePeriodDates applies.
            case R.id.tv_sfsb_skqq:
                DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {
                    @Override
                    public void onServerTime(String value) {
                        String dates[] = DateUtils.getPeriodRange(value, periodType);

                        // When XNDSB is "N", a year later than the server year is refused and the
                        // fields keep their old dates; that path returns before clearList and
                        // loadDeclaration. A missing setting or any other value accepts the date.
                        // The check compares the first four characters of both strings, so a
                        // picked year one above the server year is refused while the same year
                        // passes.
                        if (globalVar.getXtcs().getXNDSB() != null) {
                            if (globalVar.getXtcs().getXNDSB().equals("N")) {
                                String selectedYear = value.substring(0, 4);
                                String currentYear = serverDate.substring(0, 4);
                                if (Integer.valueOf(selectedYear) > Integer.valueOf(currentYear)) {
                                    AnimDialogHelper.alertConfirmMessage(mActivity, "不允许选择下年度申报属期");
                                    return;
                                } else {
                                    tv_skqq.setText(dates[0]);
                                    tv_skqz.setText(dates[1]);
                                }
                            } else {
                                tv_skqq.setText(dates[0]);
                                tv_skqz.setText(dates[1]);
                            }
                        } else {
                            tv_skqq.setText(dates[0]);
                            tv_skqz.setText(dates[1]);
                        }
                        // Clearing first drops the old rows while the new query is still pending.
                        clearList();
                        loadDeclaration();
                    }
                });
                break;
        }
    }

    /**
     * Callback from queryExemptionTypes to the list row that asked, carrying the chosen name and
     * code.
     */
    private interface OnJmxzListener {
        void onExemptionSelected(CxdmBean cxdm);
    }


    //选择申报期限类型
    private void selectPeriod(int type) {
        // Dates are recomputed from the server date, not from the current field contents, so
        // switching tabs discards a date picked earlier.
        periodType = type;
        updatePeriodDates(serverDate);
        loadDeclaration();
    }


    //显示获取的日期在界面上
    private void showServerDate() {
        // Runs once the server date arrives: fills the declaration date field, derives the default
        // period and runs the first query.
        tv_sbrq.setText(serverDate);
        updatePeriodDates(serverDate);
        loadDeclaration();
    }

    /**
     * 查询核定信息
     */
    private void loadDeclaration() {
        // Sends the registration number and the two period fields as an XML string; the response
        // goes to handleDeclarationResult. The create button is enabled again on every call, so a
        // block set by loadPaidRecords for an earlier period does not carry over.
        AnimDialogHelper.alertProgressMessage(mActivity);
        btn_createDQDE.setEnabled(true);
        Map<String, Object> params = new HashMap<String, Object>();
        String xmlStr = "<nsrcx><djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() +
                "</djxh><skssqq>"
                + tv_skqq.getText().toString()
                + "</skssqq><skssqz>"
                + tv_skqz.getText().toString()
                + "</skssqz><sbsxDm1/><yzpzzlDm/></nsrcx>";
        params.put("s", xmlStr);
        params.put("tranId", "SWZJ.HXZG.SB.DQDEZXSBSQJKJHQQCSJ");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                handleDeclarationResult((Map<String, Object>) result);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String code) {
                // A non-empty code is parsed as JSON and its result.error.message is shown. The
                // list is replaced by an empty adapter so rows from the previous period disappear,
                // and itemList becomes an empty list, which the create button treats as nothing to
                // declare.
                if (!TextUtils.isEmpty(code)) {
                    Map<String, Object> resultMap = JSONUtils.parseMap(code);
                    Map<String, Object> errorMap = (Map<String, Object>) resultMap.get("result");
                    String message = ((Map<String, Object>) errorMap.get("error")).get("message").toString();
                    itemList = new ArrayList<>();
                    adapter = new HDPMXXBaseAdapter(itemList);
                    lv_sbb_item.setAdapter(adapter);
                    AnimDialogHelper.alertConfirmMessage(mActivity, message, new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    AnimDialogHelper.dismiss();
                }
            }
        });
    }

    /**
     * 查询逾期未申报的征收项目品目信息
     */
    private void loadPaidRecords() {
        // Queries overdue, undeclared items for the current period and compares them with
        // zsxmCodes/zspmCodes, so it must run after the declaration rows have been translated into
        // those sets. With an empty registration number it returns before sending any request.
        AnimDialogHelper.alertProgressMessage(mActivity);
        btn_createDQDE.setEnabled(true);
        String djxh = nsrdjxx.getDjxh();
        if (TextUtils.isEmpty(djxh)) {
            return;
        } else {
            Map<String, Object> params = new HashMap<String, Object>();
            String xmlStr = "<SBYqwsbxxQueryVO>"
                    + "<djxh>"
                    + djxh
                    + "</djxh>"
                    + "<skssqq>"
                    + tv_skqq.getText().toString()
                    + "</skssqq>"
                    + "<skssqz>"
                    + tv_skqz.getText().toString()
                    + "</skssqz>"
                    + "</SBYqwsbxxQueryVO>";

            params.put("s", xmlStr);
            params.put("tranId", "SWZJ.HXZG.SB.YQWSBXXCX");
            RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
                @Override
                public void handleResult(Object result) {
                    AnimDialogHelper.dismiss();
                    Map<String, Object> resp = (Map<String, Object>) result;
                    Map<String, Object> grid = (Map<String, Object>) resp.get("SBYqwsbxxGrid");
                    final List<Map<String, Object>> paidList = JSONUtils.getListValue(grid, "SBYqwsbxxGridlb");
                    // An empty result leaves the name sets and the create button untouched.
                    if (paidList.size() > 0) {
                        // Removing every non-null entry empties both name sets, so only this
                        // response's names are compared.
                        if (!zsxmNames.isEmpty()) {
                            for (Iterator iterator = zsxmNames.iterator(); iterator.hasNext(); ) {
                                String value = (String) iterator.next();
                                if (value != null)
                                {
                                    iterator.remove();
                                }
                            }
                        }
                        if (!zspmNames.isEmpty()) {
                            for (Iterator iterator = zspmNames.iterator(); iterator.hasNext(); ) {
                                String value = (String) iterator.next();
                                if (value != null)
                                {
                                    iterator.remove();
                                }
                            }
                        }
                        // Translates zsxmDm and zspmDm of each overdue row through the two
                        // dictionaries into new zsxmMc and zspmMc keys, which onFinish then reads.
                        DMUtils.translateDictFields(mActivity, new String[]{"dm_gy_zsxm", "dm_gy_zspm"},
                                new String[]{"zsxmDm", "zspmDm"}, new String[]{"zsxm_dm", "zspm_dm"},
                                new String[]{"zsxmMc", "zspmMc"}, paidList, new DMUtils.OnDmFinishListener() {
                                    @Override
                                    public void onFinish(Map<String, Object> result) {
                                        if (paidList != null && paidList.size() > 0) {
                                            for (int i = 0; i < paidList.size(); i++) {
                                                zsxmNames.add(paidList.get(i).get("zsxmMc").toString());
                                                zspmNames.add(paidList.get(i).get("zspmMc").toString());
                                            }
                                            // Each pair of copies computes an intersection: copy =
                                            // codes minus names, then copy1 = codes minus copy.
                                            // Example: zsxmCodes {A, B} and zsxmNames {B, C} give
                                            // copy {A} and copy1 {B}. Matching is by exact string,
                                            // so the text from DqdeUtils and from DMUtils must be
                                            // identical for an item to count.
                                            Collection<String> zsxmCodesCopy = new ArrayList<>(zsxmCodes);
                                            Collection<String> zsxmCodesCopy1 = new ArrayList<>(zsxmCodes);
                                            zsxmCodesCopy.removeAll(zsxmNames);
                                            zsxmCodesCopy1.removeAll(zsxmCodesCopy);
                                            Collection<String> zspmCodesCopy = new ArrayList<>(zspmCodes);
                                            Collection<String> zspmCodesCopy1 = new ArrayList<>(zspmCodes);
                                            zspmCodesCopy.removeAll(zspmNames);
                                            zspmCodesCopy1.removeAll(zspmCodesCopy);
                                            // Only the zspm intersection decides. When it is not
                                            // empty, the alert lists both intersections and the
                                            // create button stays disabled until the next
                                            // loadDeclaration enables it.
                                            if (zspmCodesCopy1.size() > 0) {
                                                AnimDialogHelper.alertConfirmMessage(mActivity,
                                                        "您已超过申报期限，请前往办税服务厅申报，未申报征收项目：" + zsxmCodesCopy1
                                                                + "，征收品目：" + zspmCodesCopy1);
                                                btn_createDQDE.setEnabled(false);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFail(RemoteServiceInvokeError err, String retCode) {
                                        AnimDialogHelper.dismiss();
                                    }
                                });
                    }
                }

                @Override
                public void handleError(RemoteServiceInvokeError error, String code) {
                    AnimDialogHelper.dismiss();
                    if (!TextUtils.isEmpty(code)) {
                        Map<String, Object> resultMap = JSONUtils.parseMap(code);
                        Map<String, Object> errorMap = (Map<String, Object>) resultMap.get("result");
                        String message = ((Map<String, Object>) errorMap.get("error")).get("message").toString();
                        // The message is cut to the text after its last colon, minus that text's
                        // final character; for example "x:y:abc." becomes "abc".
                        String[] split = message.split(":");
                        message = split[split.length - 1];
                        message = message.substring(0, message.length() - 1);
                        AnimDialogHelper.alertErrorMessage(mActivity, message);
                    }

                }
            });
        }
    }

    /*
       回调的返回json格式
     */
    protected void handleDeclarationResult(final Map<String, Object> result) {
        /*
          判断是否有错误
         */
        if (result.containsKey("error")) {
            // A result with an error key is shown as a toast and nothing else changes; otherwise
            // the static isNoSubmit flag of the preview screen is cleared before the rows are
            // read.
            toast((String) result.get("error"));
            return;
        } else {
            MenuOneSfsb_DqdenssbbYLFragment.isNoSubmit = false;
            // The result is converted to JSON and parsed again twice: sbxxList comes from one
            // parse and responseMap from another. The adapter later reads the raw zsxmDm from
            // sbxxList by position for the exemption query, while the rows taken from responseMap
            // have that key overwritten with translated text.
            String resp = JSONUtils.toJson(result);
            //申报表List
            Map<String, Object> sbxxGrid = (Map<String, Object>) JSONUtils.parseMap(resp).get("sbxxGrid");
            sbxxList = new ArrayList<>();
            sbxxList = JSONUtils.getListValue(sbxxGrid, "sbxxGridlb");
            responseMap = JSONUtils.parseMap(resp);
            // With sqwsbbzDm "Y", the rows are translated only after the user confirms the alert
            // and are never given to the adapter, so the list is not filled for this period,
            // though the overdue check can still run. Any other value shows the rows directly.
            if (responseMap.get("sqwsbbzDm").toString().equals("Y")) {
                AnimDialogHelper.alertConfirmMessage(mActivity, "上期未申报,请先申报.", new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        dialog.dismiss();
                        Map<String, Object> map = (Map<String, Object>) responseMap.get("sbxxGrid");
                        final List<Map<String, Object>> rows = JSONUtils.getListValue(map, "sbxxGridlb");
                        zsxmDms = new ArrayList<>();
                        zspmDms = new ArrayList<>();
                        for (int i = 0; i < rows.size(); i++) {
                            Map<String, Object> row = rows.get(i);
                            zsxmDms.add(row.get("zsxmDm").toString());
                            zspmDms.add(row.get("zspmDm").toString());
                        }
                        DqdeUtils.translateDmCodes(mActivity
                                , zsxmDms, zspmDms, null, null, new DqdeUtils.OnTranslateDmListener() {
                                    @Override
                                    public void onTranslated(List<String> zsxmDms, List<String> zspmDms, List<String> zsxmDms1, List<String> zspmDms1) {
                                        AnimDialogHelper.dismiss();
                                        // Assumes the translated lists hold one entry per row in
                                        // the same order, so the i-th translated value replaces
                                        // the i-th row's code.
                                        for (int i = 0; i < rows.size(); i++) {
                                            Map<String, Object> row = rows.get(i);
                                            row.put("zsxmDm", zsxmDms.get(i));
                                            row.put("zspmDm", zspmDms.get(i));
                                            zsxmCodes.add(zsxmDms.get(i));
                                            zspmCodes.add(zspmDms.get(i));
                                        }
                                        String YQSB = globalVar.getXtcs().getYQSB();
                                        if (YQSB != null && YQSB.equals("N")) {
                                            loadPaidRecords();
                                        }
                                    }
                                });
                    }
                });
            } else {
                Map<String, Object> sbxxGrid1 = (Map<String, Object>) responseMap.get("sbxxGrid");
                List<Map<String, Object>> detailSB = JSONUtils.getListValue(sbxxGrid1, "sbxxGridlb");
                showDeclarationItems(detailSB);
            }

        }
    }

    /**
     * Builds the raw code lists from the rows, translates them, writes the translated text back
     * into each row, then shows the rows and optionally runs the overdue check. The callback
     * parameters zsxmDms and zspmDms shadow the fields, so the fields keep the raw values.
     */
    private void showDeclarationItems(final List<Map<String, Object>> detailSB) {
        zsxmDms = new ArrayList<>();
        zspmDms = new ArrayList<>();
        for (int i = 0; i < detailSB.size(); i++) {
            Map<String, Object> row = detailSB.get(i);
            zsxmDms.add(row.get("zsxmDm").toString());
            zspmDms.add(row.get("zspmDm").toString());
        }
        DqdeUtils.translateDmCodes(mActivity
                , zsxmDms, zspmDms, null, null, new DqdeUtils.OnTranslateDmListener() {
                    @Override
                    public void onTranslated(List<String> zsxmDms, List<String> zspmDms, List<String> zsxmDms1, List<String> zspmDms1) {
                        AnimDialogHelper.dismiss();
                        for (int i = 0; i < detailSB.size(); i++) {
                            Map<String, Object> row = detailSB.get(i);
                            row.put("zsxmDm", zsxmDms.get(i));
                            row.put("zspmDm", zspmDms.get(i));
                            zsxmCodes.add(zsxmDms.get(i));
                            zspmCodes.add(zspmDms.get(i));
                        }
                        // itemList and the adapter share detailSB, which is also the list the
                        // create button later sends.
                        itemList = detailSB;

                        adapter = new HDPMXXBaseAdapter(itemList);
                        lv_sbb_item.setAdapter(adapter);
                        // The overdue check runs only when YQSB is "N", and only after the
                        // translated values are in zsxmCodes/zspmCodes, which it depends on.
                        String YQSB = globalVar.getXtcs().getYQSB();
                        if (YQSB != null && YQSB.equals("N")) {
                            loadPaidRecords();
                        }
                    }
                });
    }

    /**
     * Outcome of the reduction check in setClick; reset to true at the start of each check.
     */
    private boolean valid = true;


    /**
     * Moves the base date back by one period length in months and asks DateUtils for that period's
     * start and end. Type 0 goes back 1 month, 1 goes back 3, 2 goes back 12 and 3 goes back 6;
     * any other type keeps the default of 1. A quarterly selection therefore shows the range
     * containing the date three months before the server date.
     */
    private void updatePeriodDates(String baseDate) {
        int addDays = -1;
        if (periodType == 0) {
            addDays = -1;
        } else if (periodType == 1) {
            addDays = -3;
        } else if (periodType == 2) {
            addDays = -12;
        } else if (periodType == 3) {
            addDays = -6;
        }
        String effectiveDate = DateUtils.addDate(baseDate, Calendar.MONTH, addDays);
        String dates[] = DateUtils.getPeriodRange(effectiveDate, periodType);
        tv_skqq.setText(dates[0]);
        tv_skqz.setText(dates[1]);
    }

    //清空item
    private void clearList() {
        // Null here makes the create button report that nothing can be declared until a query
        // fills the list again.
        itemList = null;
        lv_sbb_item.setAdapter(null);
    }

    //获取服务器时间
    private void loadServerDate() {
        // Asynchronous: serverDate stays null until the callback runs, and showServerDate then
        // triggers the first query.
        DateUtils.getServerDate(mActivity, new ServerTimeListener() {
            @Override
            public void onServerTime(String value) {
                serverDate = value;
                showServerDate();
            }
        });
    }

    /**
     * Queries the exemption types for one item and opens a picker. The listener fires only when
     * the user selects an entry; a null result, a missing key or a null list each show the same
     * toast instead.
     */
    private void queryExemptionTypes(String zsxmDm, final OnJmxzListener onJmxzListener) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("djxh", nsrdjxx.getDjxh());
        params.put("zsxmDm", zsxmDm);
        params.put("zspmDm", "");
        // Slashes in the period fields are turned into hyphens for this request only; the fields
        // themselves are unchanged.
        params.put("skssqq", tv_skqq.getText().toString().replace("/", "-"));
        params.put("skssqz", tv_skqz.getText().toString().replace("/", "-"));
        params.put("jmzlxDm", "");
        params.put("ssjmxzDmRes", "");
        params.put("swjgDm", nsrdjxx.getZgswjDm());
        // The XML is built before s and tranId are put into the map, so it contains only the query
        // fields.
        String xmlStr = XmlUtils.toXml(params);
        params.put("s", xmlStr);
        params.put("tranId", "DZSWJ.ZHGLXT.SBJS.QUERYSSJMXZLIST");
        AnimDialogHelper.alertProgressMessage(mActivity);
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();
                if (result != null) {
                    Map<String, Object> resultMap = (Map<String, Object>) result;
                    Map<String, Object> ssjmxzxxVO1List = (Map<String, Object>) resultMap.get("ssjmxzxxVO1List");
                    if (resultMap.containsKey("ssjmxzxxVO1List")) {
                        if (ssjmxzxxVO1List == null) {
                            toast("未查询到减免性质");
                        } else {
                            List<Map<String, Object>> yhdmlb = JSONUtils.getListValue(ssjmxzxxVO1List, "ssjmxzxxVO1lb");
                            // 每次查询重新填充，避免重复项
                            exemptionNames.clear();
                            exemptionCodes.clear();
                            for (int i = 0; i < yhdmlb.size(); i++) {
                                exemptionNames.add(yhdmlb.get(i).get("ssjmxzmc").toString());
                                exemptionCodes.add(yhdmlb.get(i).get("ssjmxzDm").toString());
                            }
                            reliefDialog = new Fddiolog(mActivity, "减免性质",
                                    exemptionNames,
                                    new Fddiolog.OnListener() {
                                        @Override
                                        public void onItemSelected(String value, int index) {
                                            reliefDialog.dismiss();
                                            CxdmBean cxdm = new CxdmBean();
                                            selectedExemptionName = value;
                                            // The selection is looked up by name, so with
                                            // duplicate names the first match's code is taken; if
                                            // no name matches, the CxdmBean is passed on with no
                                            // name or code set.
                                            for (int i = 0; i < exemptionNames.size(); i++) {
                                                String exemptionName = exemptionNames.get(i);
                                                if (value.equals(exemptionName)) {
                                                    selectedExemptionCode = exemptionCodes.get(i);
                                                    cxdm.setCxNr(value);
                                                    cxdm.setCxDm(selectedExemptionCode);
                                                    break;
                                                }
                                            }
                                            onJmxzListener.onExemptionSelected(cxdm);
                                        }
                                    });
                            reliefDialog.show();
                        }
                    } else {
                        toast("未查询到减免性质");
                    }
                } else {
                    toast("未查询到减免性质");
                }
            }
        });
    }


    /**
     * Binds each row map to a freshly inflated item view and writes user edits straight back into
     * itemList by position.
     */
    private class HDPMXXBaseAdapter extends BaseAdapter {
        private List<Map<String, Object>> items;

        public HDPMXXBaseAdapter(List<Map<String, Object>> items) {
            super();
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * convertView is ignored and a new view and ViewHolder are made on every call, so each
         * view gets exactly one text watcher and one click listener. Both branches of the
         * DQDEZXSBSFXGYSX check inflate the same layout.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = null;
            final ViewHolder holder;
            if (GlobalVar.getInstance().getXtcs().getDQDEZXSBSFXGYSX().equals("N")){
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_dqdenssbb, null);
            }else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_dqdenssbb, null);
            }
            //创建ViewHolder
            holder = new ViewHolder(view);
            //存入ViewHolder
            view.setTag(holder);
            // Each row must carry zsxmDm, zspmDm, hdse, wdqzdbz and a numeric jmse string; a
            // missing key or a non-numeric jmse throws while binding.
            final Map<String,Object> map = items.get(position);
            holder.titleNumberText.setText("核定品目信息(" + String.valueOf(position + 1) + ")");
            holder.zsxmText.setText(map.get("zsxmDm").toString());
            holder.zspmText.setText(map.get("zspmDm").toString());
            holder.hdseText.setText(map.get("hdse").toString());
            // The flag is inverted for display: "Y" shows 否, any other value shows 是.
            holder.isQzdText.setText(map.get("wdqzdbz").toString().equals("Y")? "否":"是");
            holder.jmseEdit.setText((String)map.get("jmse"));
            // A jmse of zero or less hides both the exemption type and the reduction amount rows,
            // so only items with a positive reduction can be edited.
            if (Double.parseDouble((String)map.get("jmse")) <= 0){
                holder.jmxzLayout.setVisibility(View.GONE);
                holder.jmseLayout.setVisibility(View.GONE);
            }
            //修改减免性质
            if (map.containsKey("jmxzText")){
                holder.jmxzText.setText((String)map.get("jmxzText"));
            }
            //修改减免税额
            holder.jmseEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }
                @Override
                public void afterTextChanged(Editable s) {
                    // Clearing the field stores and shows "0.00"; that setText calls this watcher
                    // again with non-empty text, which only stores "0.00" and stops.
                    if (TextUtils.isEmpty(s.toString())) {
                        itemList.get(position).put("jmse", "0.00");
                        holder.jmseEdit.setText("0.00");
                    } else {
                        itemList.get(position).put("jmse", s.toString());
                    }

                }
            });
            //修改减免性质
            holder.jmxzText.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // The item code comes from sbxxList, which still holds the raw zsxmDm, because
                    // this row's own zsxmDm has been replaced with translated text.
                    queryExemptionTypes(sbxxList.get(position).get("zsxmDm").toString()
                            , new OnJmxzListener() {
                        @Override
                        public void onExemptionSelected(CxdmBean cxdm) {
                            holder.jmxzText.setText(cxdm.getCxNr());
                            itemList.get(position).put("jmxzText",(String)cxdm.getCxNr());
                            itemList.get(position).put("jmxzCode",cxdm.getCxDm());
                            // notifyDataSetChanged rebuilds the views, and getView then shows the
                            // stored jmxzText for this row.
                            notifyDataSetChanged();
                        }
                    });
                }
            });
            return view;
        }
        //列表项控件
        private class ViewHolder {
            /**
             * Looks up the item views once per inflated view; jmseEdit is held as a TextView,
             * which is enough for setText and the text watcher.
             */
            private final TextView titleNumberText;
            private final TextView zsxmText;
            private final TextView zspmText;
            private final TextView hdseText;
            private final TextView isQzdText;
            private final TextView jmxzText;
            private final LinearLayout jmxzLayout;
            private final TextView jmseEdit;
            private final LinearLayout jmseLayout;
            public final View itemView;

            public ViewHolder(View itemView) {
                this.titleNumberText = (TextView) itemView.findViewById(R.id.tv_titleNumber);
                this.zsxmText = (TextView) itemView.findViewById(R.id.tv_zsxm);
                this.zspmText = (TextView) itemView.findViewById(R.id.tv_zspm);
                this.hdseText = (TextView) itemView.findViewById(R.id.tv_hdynse);
                this.isQzdText = (TextView) itemView.findViewById(R.id.tv_isQzd);
                this.jmxzText = (TextView) itemView.findViewById(R.id.tv_jmxz);
                this.jmxzLayout = (LinearLayout) itemView.findViewById(R.id.ll_jmxz);
                this.jmseEdit = (TextView) itemView.findViewById(R.id.et_jmse);
                this.jmseLayout = (LinearLayout) itemView.findViewById(R.id.ll_jmse);
                this.itemView = itemView;
            }
        }
    }

    /**
     * Carries the rows, the raw zsxm and zspm code lists and the server date to the preview screen
     * under the key "mapList". The setters store the given references, so the rows are the same
     * objects the list edited.
     */
    public class initPdfListSerializable implements Serializable {

        private static final long serialVersionUID = 11L;
        private List<Map<String, Object>> pdfList;
        private List<String> zsxm;
        private List<String> zspm;
        private String netDate;

        public List<Map<String, Object>> getPdfList() {
            return pdfList;
        }

        public void setPdfList(List<Map<String, Object>> pdfList) {
            this.pdfList = pdfList;
        }

        public List<String> getZsxm() {
            return zsxm;
        }

        public void setZsxm(List<String> zsxm) {
            this.zsxm = zsxm;
        }

        public List<String> getZspm() {
            return zspm;
        }

        public void setZspm(List<String> zspm) {
            this.zspm = zspm;
        }

        public String getNetDate() {
            return netDate;
        }

        public void setNetDate(String netDate) {
            this.netDate = netDate;
        }
    }

}

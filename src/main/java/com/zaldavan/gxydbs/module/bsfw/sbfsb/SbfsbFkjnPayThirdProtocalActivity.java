/*
 * Shows the taxpayer's identification number, name and payment amount, loads that taxpayer's
 * third-party payment agreements and lets the user pick one to pay with. On create, the amount
 * comes from the "zfje" intent extra and the taxpayer from GlobalVar; a non-empty registration
 * number starts the D6666 agreement query. The result flows through onProtocolResult,
 * parseGridList and queryDictForGrids. The dictionary lookup there lets bindGridRows swap bank
 * codes for display text, fill items and bind the list. Clicking a row copies its agreement data
 * into selectedGrid; confirming shows a delayed success dialog and finishes with result code 1.
 */
package com.zaldavan.gxydbs.module.bsfw.sbfsb;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.core.remote.param.RemoteDictTableParams;
import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnJsfNewActivity;
import com.zaldavan.gxydbs.module.bsfw.skjn.entities.SfxyxxGridBean;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.adapter.ChoiceViewAdapter;
import com.zaldavan.gxydbs.widget.custom.ChoiceView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SbfsbFkjnPayThirdProtocalActivity extends BaseActivity implements View.OnClickListener {
    public static final String ACTION_BACK = "com.zaldavan.ydbs.action.back";
    /**
     * Last dictionary response parsed in queryDictForGrids; it is replaced on each lookup.
     */
    protected DmDictRootBean dictRoot;
    @ViewInject(R.id.tv_nsrxx_sbh)
    private TextView sbhView;
    @ViewInject(R.id.tv_nsrxx_mc)
    private TextView mcView;
    @ViewInject(R.id.tv_fkje)
    private TextView fkjeView;
    @ViewInject(R.id.lv_jkzhxx)
    private ListView jkzhListView;
    @ViewInject(R.id.btn_comfirm_pay)
    private Button confirmPayButton;
    @ViewInject(R.id.tv_empty_txt)
    private TextView emptyView;
    /**
     * Backing rows for the list adapter, keyed xyyh, yhzh, sfxyh and lrrDm; bindGridRows appends
     * to this same list.
     */
    List<Map<String, Object>> items = new ArrayList<>();
    private Nsrdjxx taxpayerInfo;
    private String registrationNo;
    private SimpleAdapter adapter;
    private PopupWindow popupWindow;
    private double payAmount;
    /**
     * Holds the agreement number and lrrDm of the most recently clicked row.
     */
    private SfxyxxGridBean.SfxyxxGrid selectedGrid = new SfxyxxGridBean.SfxyxxGrid();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.fragment_menuone_sbjk_paythird_new);
        // Injection must come before any use of the annotated views, including the text set by
        // startTimer and initStatusBarPadding.
        ViewUtils.inject(this);
        changeTitle("三方协议支付");
        startTimer();
        initStatusBarPadding();
        confirmPayButton.setOnClickListener(this);
        // Row clicks, including the programmatic one in bindListAdapter, copy that row's sfxyh and
        // lrrDm into selectedGrid.
        jkzhListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> map = items.get(position);
                if (map != null) {
                    ChoiceView cView = (ChoiceView) view;
                    selectedGrid.setSfxyh((String) map.get("sfxyh"));
                    selectedGrid.setLrrDm((String) map.get("lrrDm"));

                }

            }
        });
    }

    private void startTimer() {
        // Throws if the "zfje" extra is missing or not numeric, before any view text is set.
        payAmount = Double.parseDouble(getIntent()
                .getStringExtra("zfje"));
        // Concatenating with "" yields Double.toString, which switches to exponent form at 10^7
        // (10000000.0 becomes "1.0E7"); that string is what toPlainString2 receives before
        // two-decimal formatting and the 元 suffix.
        fkjeView.setText(NumberUtils.formatTwoDecimals((Object) NumberUtils.toPlainString2(""
                + payAmount)) + "元");
    }


    private void initStatusBarPadding() {
        taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();

        if (taxpayerInfo != null) {   //如果存在
            registrationNo = taxpayerInfo.getDjxh();
            // Only a non-empty registration number starts the agreement query; an empty one just
            // shows a toast, and the screen stays open with the id and name filled.
            if (!TextUtils.isEmpty(registrationNo)) {
                forceLogout();
            } else {
                toast("纳税人登记序号为空");
            }
            sbhView.setText(taxpayerInfo.getNsrsbh());
            mcView.setText(taxpayerInfo.getNsrmc());
        } else {
            // With no taxpayer in GlobalVar the activity closes at once.
            toast("纳税人登记序号不存在");
            finish();
        }

    }

    /**
     * 查询银行账户信息
     */
    private void forceLogout() {
        // The progress dialog is dismissed in both the result and the error callback.
        AnimDialogHelper.alertProgressMessage(this, "正在获取三方协议数据...");
        Map<String, Object> params = new HashMap<>();
        // The registration number is wrapped in an XML element, e.g. "123" becomes
        // "<djxh>123</djxh>".
        params.put("s", "<djxh>" + registrationNo + "</djxh>");
        params.put("tranId", "SWZJ.HXZG.ZS.CXSFXYXXBYDJXH");
        RemoteServiceInvoker.invokeService("D6666",
                params, new ServiceResponseHandler(SbfsbFkjnPayThirdProtocalActivity.this) {
                    @Override
                    public void handleResult(Object data) {
                        AnimDialogHelper.dismiss();
                        Map<String, Object> map = (Map<String, Object>) data;
                        // No agreement grid means nothing to pay with: the list is hidden, the
                        // empty text is shown and the confirm button is disabled and recoloured.
                        if (map.get("sfxyxxGrid") == null) {
                            jkzhListView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                            confirmPayButton.setEnabled(false);
                            confirmPayButton.setBackgroundColor(getResources().getColor(R.color.T4));
                        } else {
                            onProtocolResult(map);
                        }
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError error,
                                            String errorMessage) {
                        // Base error handling runs first, then the progress dialog is closed.
                        super.handleError(error, errorMessage);
                        AnimDialogHelper.dismiss();
                    }
                });
    }

    private void bindListAdapter() {
        // Binds the xyyh value to the bank-name text view and yhzh to the account-number text view
        // of each row.
        adapter = new ChoiceViewAdapter(
                this,
                items,
                R.layout.list_item_pay_third_protocal,
                new String[]{"xyyh", "yhzh"},
                new int[]{R.id.tv_xyyh_name,
                        R.id.tv_yhzh_number});
        jkzhListView.setAdapter(adapter);
        // Simulates a click on row 0 with a null view, so the first agreement lands in
        // selectedGrid without user action; callers only reach here with at least one row.
        jkzhListView.performItemClick(null, 0, 0);
    }

    protected void onProtocolResult(Map<String, Object> map) {
        // A server-reported error is toasted and stops processing; the list stays empty.
        if (map.containsKey("error")) {
            toast((String) map.get("error"));
            return;
        }


        Map<String, Object> sfxyxxGridMap = (Map<String, Object>) map.get("sfxyxxGrid");
        // Serialized before the type check; only the list branch uses this string.
        String sfxyxxGridlb = JSONUtils.toJson(sfxyxxGridMap.get("sfxyxxGridlb"));

        // 单条记录时返回的是对象而不是列表，统一包装成列表再解析
        if (sfxyxxGridMap.get("sfxyxxGridlb").getClass().getName().equals("java.util.ArrayList")) {
            parseGridList(sfxyxxGridlb);
        } else {
            // A single record arrives as a map; wrapping it as a one-element list lets one parsing
            // path handle both shapes, e.g. {"sfxyh":"A"} becomes [{"sfxyh":"A"}].
            Map<String, Object> sfxyxxGridlbMap = (Map<String, Object>) sfxyxxGridMap.get("sfxyxxGridlb");
            List<Map<String, Object>> list = new ArrayList<>();
            list.add(sfxyxxGridlbMap);
            parseGridList(JSONUtils.toJson(list));
        }

    }

    /**
     * Builds one dictionary request for all grids' bank codes. For codes "01" and "02" the params
     * become value=[{dname: dictTableName, param: [{yhyywd_dm: ["01","02"]}]}].
     */
    private void queryDictForGrids(final List<SfxyxxGridBean.SfxyxxGrid> grids) {
        Map<String, Object> map = new HashMap<>();
        List<String> dictParamList = new ArrayList<>();
        for (int i = 0; i < grids.size(); i++) {
            dictParamList.add(grids.get(i).getYhyywdDm());
        }
        map.put("yhyywd_dm", dictParamList);

        List<Map<String, Object>> paramList = new ArrayList<>();
        paramList.add(map);

        List<RequestMapBean> requestMapBeans = new ArrayList<>();
        RequestMapBean requestMapBean = new RequestMapBean();
        requestMapBean.setParam(paramList);
        requestMapBean.setDname(RemoteDictTableParams.dictTableName);
        requestMapBeans.add(requestMapBean);

        Map<String, Object> params = new HashMap<>();
        params.put("value", requestMapBeans);

        DMUtils.queryDictByMap(this, params, new DMUtils.InitData() {
            @Override
            public void onResult(Object result) {
                Map<String, Object> map = (Map<String, Object>) result;
                // A null or empty dictionary reply returns silently, so no rows are added and the
                // list stays blank.
                if (map == null || map.size() <= 0) {
                    return;
                }
                String dictStr = JSONUtils.toJson(map);
                // The reply map is round-tripped through JSON to get the typed DmDictRootBean.
                dictRoot = JSONUtils.parseBean(dictStr, DmDictRootBean.class);
                if (dictRoot != null) {
                    List<DmDictRootBean.DmResponseResult> dictList = dictRoot.getValue();
                    bindGridRows(grids, dictList);
                }
            }
        });
    }

    private void parseGridList(String sfxyxxGridlb) {
        List<SfxyxxGridBean.SfxyxxGrid> list = null;
        list = JSONUtils.parseList(sfxyxxGridlb, SfxyxxGridBean.SfxyxxGrid.class);
        // A null or empty parse result ends the flow here without showing the empty view.
        if (list != null && list.size() > 0) {
            queryDictForGrids(list);
        }
    }

    private void bindGridRows(List<SfxyxxGridBean.SfxyxxGrid> grids, List<DmDictRootBean.DmResponseResult> dictList) {

        for (SfxyxxGridBean.SfxyxxGrid grid : grids) {
            // A code matches only within the same dictionary table. With code "01" and table name
            // T the key is "01_T", which equals an entry with code "01" and dname T. That entry's
            // text then replaces the code. Unmatched codes stay raw, and a later match overwrites
            // an earlier one.
            String grid_dm = grid.getYhyywdDm() + "_" + RemoteDictTableParams.dictTableName;
            for (DmDictRootBean.DmResponseResult dictRes : dictList) {
                List<DmTableData> dictDmData = dictRes.getData();
                for (DmTableData dmTableData : dictDmData) {
                    String dict_dm = dmTableData.getCode() + "_" + dictRes.getDname();
                    if (grid_dm.equals(dict_dm)) {
                        grid.setYhyywdDm(dmTableData.getText());
                    }
                }
            }
        }

        // Second pass builds one list row per grid, after the codes have been turned into display
        // text.
        for (int i = 0; i < grids.size(); i++) {
            SfxyxxGridBean.SfxyxxGrid each = grids.get(i);
            Map<String, Object> row = new HashMap<>();
            row.put("xyyh", each.getYhyywdDm());
            row.put("yhzh", each.getJkzh());
            row.put("sfxyh", each.getSfxyh());
            row.put("lrrDm", each.getLrrDm());
            items.add(row);
        }
        // A new adapter is created and bound, then the first row is auto-selected.
        bindListAdapter();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_comfirm_pay:
                // Relies on the list's checked state; with no checked row the user is asked to
                // pick a bank.
                if (jkzhListView.getCheckedItemCount() == 0) {
                    toast("请选择要缴款的银行信息");
                    return;
                }
                // This branch sends no remote payment request: it shows progress, and after 2000
                // ms it shows a success dialog.
                AnimDialogHelper.alertProgressMessage(SbfsbFkjnPayThirdProtocalActivity.this);
                jkzhListView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        AnimDialogHelper.alertSuccessMessage(SbfsbFkjnPayThirdProtocalActivity.this, "缴款成功", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                AnimDialogHelper.dismiss();
                                // Result code 1 tells the caller the payment flow reported
                                // success.
                                setResult(1);
                                finish();
                            }
                        });
                    }
                }, 2000);
                break;
            case R.id.btn_pop_comfirm:
                // Closes the popup, if one is showing.
                dismissPopup();
                break;

            default:
                break;
        }
    }

    /**
     * 实现缴款结果处理,如果成功则跳转,错误则自定义错误dialog
     *
     * @param map
     */
    final void onPaymentResult(Map<String, Object> map) {
        // A null map is ignored. Entries are checked in order: each "000" kkfhDm shows a success
        // dialog and the loop goes on, while the first other code shows a failure dialog with
        // kkfhmc and returns. For codes ["000","123"] a success dialog appears, then a failure
        // dialog. Every dialog's button moves on to SkjnJsfNewActivity.
        if (map != null) {
            Map<String, Object> yzxxGrid = (Map<String, Object>) map.get("yzxxGrid");
            List<Map<String, Object>> yzxxGridlb = JSONUtils.getListValue(
                    yzxxGrid, "yzxxGridlb");
            if (yzxxGridlb != null && yzxxGridlb.size() > 0) {
                for (Map<String, Object> each : yzxxGridlb
                        ) {
                    if (!((String) each.get("kkfhDm")).equals("000")) {
                        AnimDialogHelper.alertErrorMessage(this, "缴款失败：" + each.get("kkfhmc").toString(), new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                nextActivity(SkjnJsfNewActivity.class, true);
                            }
                        });
                        return;
                    } else {
                        AnimDialogHelper.alertSuccessMessage(this, "缴款成功", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                nextActivity(SkjnJsfNewActivity.class, true);
                            }
                        });
                    }
                }

            }
        }
    }

    /**
     * 隐藏弹框
     */
    private void dismissPopup() {
        // Runs only while the popup is showing; nulling the field makes a repeat call do nothing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
            WindowManager.LayoutParams layoutParams = getWindow()
                    .getAttributes();
            // Alpha 1f makes the activity window fully opaque again after the popup closes.
            layoutParams.alpha = 1f;
            getWindow().setAttributes(layoutParams);
        }

    }
}

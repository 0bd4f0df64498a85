/*
 * Shows the taxpayer's details and the amount due, both passed in by the launching screen. It
 * fetches the taxpayer's three-party agreements from the remote service, turns each agreement's
 * bank branch code into a name through a dictionary lookup, and lists them so the user can pick
 * one. On confirm it checks the chosen row's tax authority against the one passed in. It then
 * sends either a deduction request keyed by dksquuid or a payment request that carries XML voucher
 * lines. selectedItem and currentProtocol are filled by list clicks and read by the submit step,
 * so a row must be selected before paying.
 */
package com.zaldavan.gxydbs.module.bsfw.skjn;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.core.remote.param.RemoteDictTableParams;
import com.zaldavan.gxydbs.module.bsfw.cgs.kjsb.wszm.MdlkjsbKjsbdcgsActivity;
import com.zaldavan.gxydbs.module.bsfw.glllcpbcsb.GlbcDzsswszmkjActivity;
import com.zaldavan.gxydbs.module.bsfw.skjn.entities.Nsrwqjxx;
import com.zaldavan.gxydbs.module.bsfw.skjn.entities.SerialaizableMap;
import com.zaldavan.gxydbs.module.bsfw.skjn.entities.SfxyxxGridBean;
import com.zaldavan.gxydbs.module.root.MainActivity;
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

/**
 * 三方协议缴款信息页面
 */
public class SkjnPayThirdProtocalActivity extends BaseActivity implements View.OnClickListener {

    public static final String ACTION_BACK = "com.zaldavan.ydbs.action.back";
    /**
     * Registration number sent in every request. It comes from the djxh_h5 extra, or from the
     * global taxpayer record when that extra is empty.
     */
    private String registrationNo;
    @ViewInject(R.id.tv_nsrxx_sbh)
    private TextView taxpayerNoView;
    @ViewInject(R.id.tv_nsrxx_mc)
    private TextView taxpayerNameView;
    @ViewInject(R.id.tv_fkje)
    private TextView payAmountView;
    @ViewInject(R.id.lv_jkzhxx)
    private ListView bankListView;
    @ViewInject(R.id.btn_comfirm_pay)
    private Button confirmPayButton;
    private SimpleAdapter bankAdapter;
    /**
     * Rows behind the bank list, one map per agreement with keys xyyh, yhzh, sfxyh, lrrDm and
     * skssswjgDm. The click listener reads them by position, so their order must match the
     * adapter's.
     */
    List<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();
    /**
     * Receives only the sfxyh and lrrDm of the clicked row. Its sfxyh goes into both payment
     * requests.
     */
    private SfxyxxGridBean.SfxyxxGrid currentProtocol = new SfxyxxGridBean.SfxyxxGrid();
    /**
     * Voucher XML from buildPayXml, built just before each protocol payment.
     */
    private String paymentXml;
    /**
     * Parsed from the zfje extra and used here only for display.
     */
    private double payAmount;
    private Nsrdjxx taxpayerInfo;
    /**
     * Voucher and voucher-line data from the yzpzmxxhGridlb extra, which buildPayXml walks to make
     * the request body.
     */
    private SerialaizableMap selectedTaxItems;

    private String taxOrgCode;
    private String voucherNo;
    private String gnmkId;
    /**
     * Value of the dkFlag extra: "1" sends submitPay to payByDeduction, any other value to
     * payByProtocol.
     */
    private String deductFlag;
    private String deductUuid;
    /**
     * When non-empty, a successful protocol payment opens GlbcDzsswszmkjActivity instead of the
     * other result screens.
     */
    private String taxpayerNoH5;

    protected DmDictRootBean dictRoot;

    /**
     * Filled from the string-list extras in startTimer.
     */
    ArrayList<String> voucherNos = new ArrayList<String>();
    ArrayList<String> zsuuids = new ArrayList<String>();
    ArrayList<String> voucherDetailNos = new ArrayList<String>();
    //扣款金额集合
    ArrayList<String> deductAmounts = new ArrayList<String>();

    @ViewInject(R.id.tv_empty_txt)
    private TextView emptyTextView;

    String emptyString = "";

    /**
     * Parsed agreements. Their bank branch codes are replaced by names in fillBankItems before the
     * rows are built.
     */
    private List<SfxyxxGridBean.SfxyxxGrid> protocolGrids = new ArrayList<SfxyxxGridBean.SfxyxxGrid>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateContentView(R.layout.fragment_menuone_sbjk_paythird_new);
        // Injection must run before any @ViewInject field is used, and startTimer and
        // initStatusBarPadding below both write to those views.
        ViewUtils.inject(this);
        changeTitle("三方协议支付");

        // The pzxh and gnmkId extras decide which screen follows a successful protocol payment.
        if (getIntent() != null) {
            voucherNo = getIntent().getStringExtra("pzxh");
            gnmkId = getIntent().getStringExtra("gnmkId");
        }
        // Reads the payment extras and shows the amount. It must run after injection because it
        // writes payAmountView.
        startTimer();

        // Fills the taxpayer fields and starts the agreement query.
        initStatusBarPadding();
        confirmPayButton.setOnClickListener(this);
        bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The row is looked up by position in itemList. initBankList's programmatic click
                // on position 0 passes a null view, so the ChoiceView cast gets null and is
                // otherwise unused.
                selectedItem = itemList.get(position);
                if (null != selectedItem) {
                    ChoiceView itemView = (ChoiceView) view;
                    // Only these two fields are copied; submitPay reads the tax authority from
                    // selectedItem itself.
                    currentProtocol.setSfxyh((String) selectedItem.get("sfxyh"));
                    currentProtocol.setLrrDm((String) selectedItem.get("lrrDm"));
                }

            }

        });

    }

    /**
     * Loads every payment extra once. Double.parseDouble needs zfje to be a numeric string and
     * throws on null or on non-numeric text.
     */
    private void startTimer() {
        payAmount = Double.parseDouble(getIntent().getStringExtra("zfje"));
        voucherNos = getIntent().getStringArrayListExtra("yzpzxhList");
        zsuuids = getIntent().getStringArrayListExtra("zsuuidList");
        voucherDetailNos = getIntent().getStringArrayListExtra("yzpzmxxhList");
        deductAmounts = getIntent().getStringArrayListExtra("kkjeList");//扣款金额
        selectedTaxItems = (SerialaizableMap) getIntent().getSerializableExtra("yzpzmxxhGridlb");
        // "" + payAmount uses Double.toString, which can give scientific notation such as 1.0E7
        // for large amounts. The string goes through NumberUtils before it is shown with a 元
        // suffix.
        payAmountView.setText(NumberUtils.formatTwoDecimals((Object) NumberUtils.toPlainString2("" + payAmount)) + "元");
        taxOrgCode = getIntent().getStringExtra("swjgDm");//税务机关代码
        deductFlag = getIntent().getStringExtra("dkFlag");
        deductUuid = getIntent().getStringExtra("dksquuid");
        taxpayerNoH5 = getIntent().getStringExtra("nsrsbh_h5");
    }

    /**
     * 显示纳税人信息并查询三方协议
     */
    private void initStatusBarPadding() {
        // Caller-supplied djxh_h5 takes priority. The name and identification number then also
        // come from the extras instead of the global record.
        registrationNo = getIntent().getStringExtra("djxh_h5");
        if (null != registrationNo && !TextUtils.isEmpty(registrationNo)) {
            taxpayerNoView.setText(getIntent().getStringExtra("nsrsbh_h5"));
            taxpayerNameView.setText(getIntent().getStringExtra("nsrmc_h5"));
            //查询三方协议
            forceLogout();
        } else {
            // Fallback when no djxh_h5 was passed. If the global record is null, no query runs and
            // the fields stay blank.
            taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();
            if (taxpayerInfo != null) {
                registrationNo = taxpayerInfo.getDjxh();
                // An empty djxh gives only a toast and no query. The taxpayer fields below are
                // filled either way.
                if (!TextUtils.isEmpty(registrationNo)) {
                    //查询三方协议
                    forceLogout();
                } else {
                    toast(getString(R.string.nsr_djxh_info_null));
                }
                taxpayerNoView.setText(taxpayerInfo.getNsrsbh());
                taxpayerNameView.setText(taxpayerInfo.getNsrmc());
            }
        }

    }

    /**
     * Queries the agreements registered under registrationNo. Success goes on to
     * handleQueryResponse, which leads to the dictionary lookup and the list.
     */
    private void forceLogout() {
        // Both callbacks dismiss this progress dialog.
        AnimDialogHelper.alertProgressMessage(this, "正在获取三方协议数据...");

        Map<String, Object> map = new HashMap<String, Object>();
        // The request body is an XML fragment built by plain string concatenation.
        map.put("s", "<djxh>" + registrationNo + "</djxh>");
        map.put("tranId", "SWZJ.HXZG.ZS.CXSFXYXXBYDJXH");
        RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(this) {
            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();
                Map<String, Object> dataMap = (Map<String, Object>) result;
                // No sfxyxxGrid key means no agreements. The list is hidden, the empty text shown
                // and the confirm button disabled and greyed with colour T4, so payment cannot
                // start.
                if (dataMap.get("sfxyxxGrid") == null) {
                    bankListView.setVisibility(View.GONE);
                    emptyTextView.setVisibility(View.VISIBLE);
                    confirmPayButton.setEnabled(false);
                    confirmPayButton.setBackgroundColor(getResources().getColor(R.color.T4));
                    return;
                } else {
                    handleQueryResponse(dataMap);
                }

            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String userInfo) {
                super.handleError(error, userInfo);
                AnimDialogHelper.dismiss();
            }
        });
    }

    /**
     * Binds itemList to the row layout, mapping xyyh, yhzh and sfxyh to the three text views in
     * that order.
     */
    private void initBankList() {
        bankAdapter = new ChoiceViewAdapter(this, itemList, R.layout.list_item_pay_third_protocal, new String[]{
                "xyyh", "yhzh", "sfxyh"}, new int[]{
                R.id.tv_xyyh_name, R.id.tv_yhzh_number,
                R.id.tv_sfxyh_number});

        bankListView.setAdapter(bankAdapter);
        // Clicks the first row in code, so selectedItem and currentProtocol are set without a tap.
        // When the ListView has a choice mode, this also marks the row checked, which onClick
        // counts.
        bankListView.performItemClick(null, 0, 0);
    }

    /**
     * Called only when sfxyxxGrid is present. An error key is shown as a toast and ends
     * processing.
     */
    protected void handleQueryResponse(Map<String, Object> item) {
        if (item.containsKey("error")) {
            toast((String) item.get("error"));
            return;
        }

        Map<String, Object> resultGrid = (Map<String, Object>) item.get("sfxyxxGrid");
        String jsonStr = JSONUtils.toJson(resultGrid.get("sfxyxxGridlb"));

        // The parsed response holds an ArrayList when there are several agreements and a map when
        // there is one. The single map is wrapped in a one-element list, so parseProtocols gets
        // array JSON in both branches.
        if (resultGrid.get("sfxyxxGridlb").getClass().getName().equals(ArrayList.class.getName())) {
            parseProtocols(jsonStr);
        } else {
            //若有一条数据,返回的是json  非json数组，按单条数据处理
            Map<String, Object> sfxyxxGridlb = (Map<String, Object>) resultGrid.get("sfxyxxGridlb");
            List<Object> sfxyxxGridlbList = new ArrayList<Object>();
            sfxyxxGridlbList.add(sfxyxxGridlb);
            parseProtocols(JSONUtils.toJson(sfxyxxGridlbList));
        }


    }

    /**
     * 将银行营业网点代码转换为名称
     */
    private void requestDictNames(List<SfxyxxGridBean.SfxyxxGrid> sfxyxxGridlb) {
        // Builds {"value":[{dname: dictTableName, param:[{"yhyywd_dm":[codes]}]}]}. For two
        // agreements with branch codes A and B, yhyywd_dm is [A, B], in agreement order.
        Map<String, Object> param = new HashMap<String, Object>();
        List<String> yhyywdDmList = new ArrayList<String>();
        for (int i = 0; i < sfxyxxGridlb.size(); i++) {
            yhyywdDmList.add(sfxyxxGridlb.get(i).getYhyywdDm());
        }
        param.put("yhyywd_dm", yhyywdDmList);
        List<Map<String, Object>> listParam = new ArrayList<Map<String, Object>>();
        listParam.add(param);
        RequestMapBean reqMap = new RequestMapBean();
        reqMap.setParam(listParam);
        List<RequestMapBean> dList = new ArrayList<RequestMapBean>();
        reqMap.setDname(RemoteDictTableParams.dictTableName);
        dList.add(reqMap);
        Map<String, Object> param1 = new HashMap<String, Object>();
        param1.put("value", dList);
        // Asynchronous: names are filled and the list built only when this callback returns.
        DMUtils.queryDictByMap(this, param1, new DMUtils.InitData() {

            @Override
            public void onResult(Object result) {
                Map<String, Object> map = (Map<String, Object>) result;
                // A null or empty dictionary result leaves the list empty. The confirm button
                // stays enabled because only the no-grid case disables it.
                if (map != null && map.size() > 0) {
                    String responseJson = JSONUtils.toJson(map);

                    // The dictionary response is serialized back to JSON so it can be parsed into
                    // DmDictRootBean.
                    dictRoot = JSONUtils.parseBean(responseJson, DmDictRootBean.class);
                    if (dictRoot != null) {
                        List<DmDictRootBean.DmResponseResult> list = dictRoot.getValue();
                        fillBankItems(sfxyxxGridlb, list);
                    }
                } else {
                    return;
                }

            }
        });
    }

    /**
     * Parses the agreements, then requests their branch names. An empty or null parse result stops
     * here with no list.
     */
    private void parseProtocols(String jsonStr) {
        Log.e("jsonStr", "jsonStr=" + jsonStr);
        protocolGrids = JSONUtils.parseList(jsonStr, SfxyxxGridBean.SfxyxxGrid.class);

        Log.e("sfxyxxGridlb", "sfxyxxGridlb=" + protocolGrids.toString());
        if (protocolGrids != null && protocolGrids.size() > 0) {
            requestDictNames(protocolGrids);
        }
    }

    /**
     * Replaces each agreement's branch code in place with its dictionary text, then builds the
     * list rows.
     */
    private void fillBankItems(List<SfxyxxGridBean.SfxyxxGrid> protocols,
                               List<DmDictRootBean.DmResponseResult> dictResults) {
        for (SfxyxxGridBean.SfxyxxGrid protocol : protocols) {
            // Keys join code and dictionary name, so a match needs both equal. Code 123 in table T
            // gives "123_T", which matches only data code 123 in a result whose dname is T.
            String dictCode = protocol.getYhyywdDm() + "_"
                    + RemoteDictTableParams.dictTableName;
            for (DmDictRootBean.DmResponseResult dictResult : dictResults) {
                for (DmTableData data : dictResult.getData()) {
                    String resultDictCode = data.getCode() + "_"
                            + dictResult.getDname();

                    // With no match the raw code stays and is shown as the bank name. A later
                    // match for the same key would overwrite an earlier one.
                    if (dictCode.equals(resultDictCode)) {
                        protocol.setYhyywdDm(data.getText());
                    }
                }
            }
        }

        // Rows are added in agreement order, so list position i maps to protocols.get(i).
        for (int i = 0; i < protocols.size(); i++) {
            SfxyxxGridBean.SfxyxxGrid protocol = protocols.get(i);

            Map<String, Object> item = new HashMap<String, Object>();
            item.put("xyyh", protocol.getYhyywdDm());
            // The account number is masked for display only; the payment uses sfxyh, not the
            // account.
            item.put("yhzh", maskAccountNo(protocol.getJkzh()));
            item.put("sfxyh", protocol.getSfxyh());
            item.put("lrrDm", protocol.getLrrDm());
            //税款所属税务机关代码
            item.put("skssswjgDm", protocol.getSkssswjgDm());
            itemList.add(item);
        }

        // Builds the list and preselects the first row.
        initBankList();
    }

    /**
     * Returns "" for null or empty input and leaves numbers under 15 characters unchanged. Longer
     * ones keep the first and last four characters: "6222021234567890123" becomes
     * "6222******0123".
     */
    private String maskAccountNo(String accountNo) {
        if (TextUtils.isEmpty(accountNo)) {
            return "";
        }

        if (accountNo.length() < 15) {
            return accountNo;
        } else {
            String prefix = accountNo.substring(0, 4);
            if (accountNo.length() >= 4) {
                return prefix
                        + "******"
                        + accountNo.substring(accountNo.length() - 4,
                        accountNo.length());
            } else {
                return "";
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Handles the confirm button and a popup confirm button with the same listener.
        int id = view.getId();
        if (id == R.id.btn_comfirm_pay) {
            // Counts checked rows, not selectedItem, so with no choice mode this count stays 0 and
            // the tip is shown.
            if (bankListView.getCheckedItemCount() == 0) {
                toast(getString(R.string.skjn_sfxy_no_choose_bank_info_tip));
            } else {
                submitPay();
            }
        } else if (id == R.id.btn_pop_comfirm) {
            // Closes the popup and restores the window alpha.
            dismissPopup();
        }

    }

    /**
     * A non-null swjgDm extra must equal the selected row's skssswjgDm, otherwise an error dialog
     * stops the payment. When the extra is null, no check is made. Extra "A" against row "B" is
     * refused; "A" against "A" goes on to the dkFlag branch.
     */
    private void submitPay() {

        if (taxOrgCode != null && selectedItem.get("skssswjgDm").toString() != null) {
            // equals compares the map value with the String, so the row value must be a String
            // with the same text.
            if (!selectedItem.get("skssswjgDm").equals(taxOrgCode)) {
                //提示报错
                AnimDialogHelper.alertErrorMessage(this, getString(R.string.sfxy_error_msg_one));
                return;
            }

            if (deductFlag.equals("1")) {
                payByDeduction();
            } else {
                payByProtocol();
            }
        } else {
            if (deductFlag.equals("1")) {
                payByDeduction();
            } else {
                payByProtocol();
            }
        }

    }

    /**
     * Pays the selected vouchers through the chosen agreement and passes the response to
     * handlePayResult.
     */
    private void payByProtocol() {
        // Built first because the request body below appends it.
        paymentXml = buildPayXml();
        AnimDialogHelper.alertProgressMessage(this, "支付中");

        Map<String, Object> params = new HashMap<String, Object>();
        // lrrDm here comes from PbUtils.getAppDictCode(), not from the row's lrrDm, and zgswjgDm
        // is the swjgDm extra.
        params.put("s", "<djxh>" + registrationNo + "</djxh><sfxyh>" + currentProtocol.getSfxyh() + "</sfxyh>"
                + "<zgswjgDm>" + taxOrgCode + "</zgswjgDm><lrrDm>" + PbUtils.getAppDictCode() + "</lrrDm>" + paymentXml);
        params.put("tranId", "SWZJ.HXZG.ZS.SKYSKJN");
        RemoteServiceInvoker.invokeService("D6666", params,
                new ServiceResponseHandler(this) {
                    @Override
                    public void handleResult(Object result) {
                        handlePayResult((Map<String, Object>) result);
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError error, String userInfo) {
                        // On failure, dismissing the error dialog moves to SkjnJsfNewActivity.
                        AnimDialogHelper.alertErrorMessage(SkjnPayThirdProtocalActivity.this, error.getMessage().toString(), new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog alertDialog) {
                                nextActivity(SkjnJsfNewActivity.class, true);
                            }

                        });
                    }
                });
    }

    /**
     * Deduction path: sends only djxh, the dksquuid extra and the agreement number, with no
     * voucher XML.
     */
    private void payByDeduction() {
        AnimDialogHelper.alertProgressMessage(this, "支付中");
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("s", "<djxh>" + registrationNo + "</djxh>" + "<dksquuid>"
                + deductUuid + "</dksquuid>" + "<sfxyh>"
                + currentProtocol.getSfxyh() + "</sfxyh>");
        param.put("tranId", "SWZJ.HXZG.ZS.DKFPSSKK");
        RemoteServiceInvoker.invokeService("D6666", param, new ServiceResponseHandler(this) {
            @Override
            public void handleResult(Object result) {
                Map<String, Object> map = (Map<String, Object>) result;
                // If yzxxGrid or its list is missing or empty, no result dialog is shown.
                Map<String, Object> yzxxGrid = (Map<String, Object>) map.get("yzxxGrid");
                if (yzxxGrid != null) {
                    List<Map<String, Object>> voucherResults = JSONUtils.getListValue(yzxxGrid, "yzxxGridlb");
                    if (voucherResults != null && voucherResults.size() > 0) {
                        // Only the first result entry is checked.
                        Map<String, Object> voucherResult = voucherResults.get(0);
                        // The code treats kkfhDm "000" as success and shows kkfhmc as the reason
                        // for any other code.
                        if (!voucherResult.get("kkfhDm").equals("000")) {
                            AnimDialogHelper.alertErrorMessage(SkjnPayThirdProtocalActivity.this, "缴款失败：" + voucherResult.get("kkfhmc").toString(), new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog animAlertDialog) {
                                    AnimDialogHelper.dismiss();
                                }
                            });
                        } else {
                            AnimDialogHelper.alertSuccessMessage(SkjnPayThirdProtocalActivity.this, "缴款成功", new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog animAlertDialog) {
                                    AnimDialogHelper.dismiss();
                                    // A successful deduction returns to MainActivity.
                                    nextActivity(MainActivity.class, true);
                                }
                            });
                        }
                    }

                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String userInfo) {
                AnimDialogHelper.alertErrorMessage(SkjnPayThirdProtocalActivity.this, error.getMessage().toString(), new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog animAlertDialog) {
                        AnimDialogHelper.dismiss();
                        if (!deductFlag.equals("1")) {
                            nextActivity(SkjnJsfNewActivity.class, true);
                        }

                    }
                });
            }
        });
    }


    /**
     * Walks each result entry. Every "000" entry before the first failure shows a success dialog;
     * the first non-"000" entry shows a failure dialog and ends the loop.
     */
    private void handlePayResult(Map<String, Object> data) {
        // A null response only dismisses the progress dialog.
        if (data != null) {
            Map<String, Object> map = (Map<String, Object>) data.get("yzxxGrid");
            List<Map<String, Object>> voucherResults = JSONUtils.getListValue(map, "yzxxGridlb");
            if (voucherResults != null && voucherResults.size() > 0) {
                for (Map<String, Object> voucherResult : voucherResults) {
                    // The cast needs kkfhDm to be a String.
                    if (!((String) voucherResult.get("kkfhDm")).equals("000")) {
                        AnimDialogHelper.alertErrorMessage(SkjnPayThirdProtocalActivity.this, "缴款失败：" + voucherResult.get("kkfhmc").toString(), new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog animAlertDialog) {
                                AnimDialogHelper.dismiss();
                                nextActivity(SkjnJsfNewActivity.class, true);
                            }
                        });
                        break;
                    } else {
                        AnimDialogHelper.alertSuccessMessage(SkjnPayThirdProtocalActivity.this, "缴款成功", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog animAlertDialog) {
                                AnimDialogHelper.dismiss();

                                // Routing after success: with no nsrsbh_h5 and gnmkId null, "" or
                                // "null", go to SkjnJsfNewActivity. With no nsrsbh_h5 and a gnmkId
                                // set, go to MdlkjsbKjsbdcgsActivity with pzxh. With nsrsbh_h5
                                // set, go to GlbcDzsswszmkjActivity.
                                if (TextUtils.isEmpty(taxpayerNoH5)) {
                                    if (null == gnmkId || gnmkId.equals("") || gnmkId.equals("null")) {

                                        nextActivity(SkjnJsfNewActivity.class, true);
                                    } else {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("pzxh", voucherNo);//凭证序号
                                        Intent it = new Intent();
                                        it.putExtras(bundle);
                                        it.setClass(SkjnPayThirdProtocalActivity.this, MdlkjsbKjsbdcgsActivity.class);
                                        startActivity(it);
                                        // Closes this screen after starting the next, so back does
                                        // not return to the paid form.
                                        finish();
                                    }
                                } else {
                                    //查询完税证明
                                    Bundle bundle = new Bundle();
                                    bundle.putString("djxh_h5", registrationNo);
                                    bundle.putString("nsrsbh_h5", taxpayerNoH5);
                                    bundle.putString("zgswjDm", taxOrgCode);

                                    nextActivity(GlbcDzsswszmkjActivity.class, true);
                                }

                            }
                        });
                    }
                }


            }
        } else {
            AnimDialogHelper.dismiss();
        }

    }


    /**
     * One voucher V1 with one line M1/Z1 and ybtse 100.00 gives
     * <yzpzxhGrid><yzpzxhGridlb><yzpzxh>V1</yzpzxh><yzpzmxxhGrid><yzpzmxxhGridlb><yzpzmxxh>M1</yzpzmxxh><zsuuid>Z1</zsuuid><kkje>100.00</kkje></yzpzmxxhGridlb></yzpzmxxhGrid></yzpzxhGridlb></yzpzxhGrid>.
     */
    private String buildPayXml() {
        StringBuilder builder = new StringBuilder();
        // Needs the yzpzmxxhGridlb extra. Values are appended without escaping.
        ArrayList<Nsrwqjxx> arrayList = selectedTaxItems.getNsrwqjxxArrayList();
        builder.append("<yzpzxhGrid>");

        for (Nsrwqjxx map : arrayList) {
            builder.append("<yzpzxhGridlb>");
            builder.append("<yzpzxh>" + map.getYzpzxh() + "</yzpzxh>");
            builder.append("<yzpzmxxhGrid>");
            List<Nsrwqjxx.NsrwqjxxInfo> infoList = map.getNsrwqjxxGridlb();
            for (Nsrwqjxx.NsrwqjxxInfo info : infoList) {
                builder.append("<yzpzmxxhGridlb>");
                builder.append("<yzpzmxxh>" + info.getYzpzmxxh() + "</yzpzmxxh>");
                builder.append("<zsuuid>" + info.getZsuuid() + "</zsuuid>");
                // The amount sent as kkje is each line's ybtse, not the kkjeList extra.
                builder.append("<kkje>" + info.getYbtse() + "</kkje>");
                builder.append("</yzpzmxxhGridlb>");
            }
            builder.append("</yzpzmxxhGrid>");
            builder.append("</yzpzxhGridlb>");
        }
        builder.append("</yzpzxhGrid>");
        return builder.toString();
    }

    private PopupWindow popupWindow;
    /**
     * Row map of the last clicked item. It starts empty, so before any click its lookups return
     * null.
     */
    private Map<String, Object> selectedItem = new HashMap<String, Object>();

    /**
     * Does nothing unless a popup is showing. After dismissing it, the field is cleared and the
     * window alpha reset to 1 so the screen is no longer dimmed.
     */
    private void dismissPopup() {
        if (null != popupWindow && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
            WindowManager.LayoutParams lp = SkjnPayThirdProtocalActivity.this
                    .getWindow().getAttributes();
            lp.alpha = 1f;
            SkjnPayThirdProtocalActivity.this.getWindow().setAttributes(lp);
        }
    }

}

/*
 * Collects one record's transaction details on a form and returns them through a FragmentStatuHd
 * callback. createViewImpl first runs initDictionaries, which fills the object-type, usage, mode
 * and type-to-usage mapping lists from a dictionary query. It then runs initViews, which binds the
 * views, starts loadTaxRates and prefills the form from the "jyxx" argument map. The usage picker
 * is rebuilt from the mapping table each time it opens, and the mode picker opens only once that
 * rebuilt list has entries. Confirm runs validateForm, packs the fields into a map and hands it to
 * the handle from setHdjk before going back.
 */
package com.zaldavan.gxydbs.module.bsfw.zlfjyxxcj;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 增量房交易信息Fragment
 */
public class ZlfjxyyCjJYXXFragment extends BaseFragment implements View.OnClickListener {


    /**
     * 业务变量
     */
    // 权属转移对象类型
    List<Map<String, Object>> transferObjectTypes = new ArrayList<>();
    // 权属转移方式
    List<Map<String, Object>> transferModes = new ArrayList<>();
    // 权属转移用途
    List<Map<String, Object>> transferUsages = new ArrayList<>();
    // 过滤后的权属转移用途
    List<Map<String, Object>> filteredTransferUsages = new ArrayList<>();
    // 权属转移对象与用途映射表
    List<Map<String, Object>> transferObjectMappings = new ArrayList<>();
    // 交易价格是否含税选项
    List<Map<String, Object>> priceIncludesTaxOptions = new ArrayList<>();
    // 系统参数（税率配置）
    public List<Map<String, Object>> dm_gy_xtcsbm = new ArrayList<>();
    // 税率列表
    private List<Map<String, Object>> taxRates = new ArrayList<>();

    /**
     * 视图变量
     */
    // 完成按钮
    private TextView sureView;
    // 出让方纳税人识别号
    private EditText lessorTaxIdEdit;
    // 出让方名称
    private EditText lessorNameEdit;
    // 权属转移对象类型
    private TextView transferObjectTypeView;
    // 权属转移用途
    private TextView transferUsageView;
    // 权属转移方式
    private TextView transferModeView;
    // 合同金额
    private EditText contractAmountEdit;
    // 交易价格
    private EditText tradePriceEdit;
    // 单价
    private EditText unitPriceEdit;
    // 增值税（营业税）发票号码
    private EditText vatInvoiceNoEdit;
    // 合同签订时间
    private TextView contractDateView;
    // 交易价格是否含税
    private TextView priceIncludesTaxView;
    // 税率
    private TextView taxRateView;
    // 税款所属期起
    private TextView taxPeriodStartView;
    // 税款所属期止
    private TextView taxPeriodEndView;

    // Fragment状态回调句柄
    FragmentStatuHd statusHd;
    /**
     * 生命周期方法
     */
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View parent = inflater.inflate(R.layout.fragment_zlf_jxyy, null);
        ViewUtils.inject(this, parent);
        // Dictionaries are requested before the views are bound; the lists they fill are read only
        // when a picker is clicked.
        initDictionaries();
        initViews(parent);
        return parent;
    }

    // 设置Fragment状态回调句柄
    public void setHdjk(FragmentStatuHd hdjk) {
        // The handle stored here receives the result map on confirm, so it must be set before the
        // user can press the confirm button.
        this.statusHd = hdjk;
    }

    /**
     * 初始化视图
     */
    private void initViews(View parent) {
        setTitle("交易信息");

        // 初始化是/否选项
        Map<String, Object> yesOption = new HashMap<>();
        // The yes/no options use the codes "1" and "2", but confirm stores only the shown text of
        // the chosen option under sfhs, not its code.
        yesOption.put("code", "1");
        yesOption.put("text", "是");

        Map<String, Object> noOption = new HashMap<>();
        noOption.put("code", "2");
        noOption.put("text", "否");

        priceIncludesTaxOptions.add(yesOption);
        priceIncludesTaxOptions.add(noOption);

        // 绑定视图组件
        lessorTaxIdEdit = (EditText) parent.findViewById(R.id.et_kfqynsrsbh);
        lessorNameEdit = (EditText) parent.findViewById(R.id.et_kfqymc);
        transferObjectTypeView = (TextView) parent.findViewById(R.id.tv_qszydxlx);
        transferUsageView = (TextView) parent.findViewById(R.id.tv_qszyyt);
        transferModeView = (TextView) parent.findViewById(R.id.tv_qszyfs);
        contractAmountEdit = (EditText) parent.findViewById(R.id.et_htje);
        tradePriceEdit = (EditText) parent.findViewById(R.id.et_jyjg);
        unitPriceEdit = (EditText) parent.findViewById(R.id.et_dj);
        vatInvoiceNoEdit = (EditText) parent.findViewById(R.id.et_zzsfphm);
        contractDateView = (TextView) parent.findViewById(R.id.tv_htqdsj);
        priceIncludesTaxView = (TextView) parent.findViewById(R.id.tv_jyjgsfhs);
        taxRateView = (TextView) parent.findViewById(R.id.tv_sl);
        taxPeriodStartView = (TextView) parent.findViewById(R.id.tv_sqssqq);
        taxPeriodEndView = (TextView) parent.findViewById(R.id.tv_skssqz);
        sureView = (TextView) parent.findViewById(R.id.tv_sure);
        // 设置点击监听
        transferObjectTypeView.setOnClickListener(this);
        transferUsageView.setOnClickListener(this);
        transferModeView.setOnClickListener(this);
        contractDateView.setOnClickListener(this);
        priceIncludesTaxView.setOnClickListener(this);
        taxPeriodStartView.setOnClickListener(this);
        taxPeriodEndView.setOnClickListener(this);
        sureView.setOnClickListener(this);
        taxRateView.setOnClickListener(this);
        // Tax rates are requested before the prefill runs; the prefilled rate text comes from the
        // argument map, not from the loaded rate list, so the two are independent.
        loadTaxRates();
        fillFromArguments();


    }

    /**
     * 从传入参数填充表单数据
     */
    private void fillFromArguments() {
        // Needs the fragment arguments to be set; only the "jyxx" entry may be missing, in which
        // case every field keeps its layout default.
        Bundle args = getArguments();
        Map<String, Object> transactionInfo = (Map<String, Object>) args.getSerializable("jyxx");
        if (transactionInfo != null) {
            // Concatenating with "" turns a missing key or null value into the text "null", which
            // valueOrEmpty maps to "", so a record without qsqszydxMc gives an empty label. Tags
            // get the same treatment, so a prefilled record without a code leaves an empty-string
            // tag rather than null.
            transferObjectTypeView.setText(valueOrEmpty(transactionInfo.get("qsqszydxMc") + ""));
            transferObjectTypeView.setTag(valueOrEmpty(transactionInfo.get("qsqszydxDm") + ""));
            contractDateView.setText(valueOrEmpty(transactionInfo.get("htqdsj") + ""));
            transferUsageView.setText(valueOrEmpty(transactionInfo.get("qsqszyytMc") + ""));
            transferUsageView.setTag(valueOrEmpty(transactionInfo.get("qsqszyytDm") + ""));
            tradePriceEdit.setText(valueOrEmpty(transactionInfo.get("jyjg") + ""));
            lessorTaxIdEdit.setText(valueOrEmpty(transactionInfo.get("kfqynsrsbh") + ""));
            lessorNameEdit.setText(valueOrEmpty(transactionInfo.get("kfqymc") + ""));
            transferModeView.setText(valueOrEmpty(transactionInfo.get("qsqszylbMc") + ""));
            transferModeView.setTag(valueOrEmpty(transactionInfo.get("qsqszylbDm") + ""));
            unitPriceEdit.setText(valueOrEmpty(transactionInfo.get("dj") + ""));
            // 税率
            taxRateView.setText(valueOrEmpty(transactionInfo.get("bz") + ""));
            contractAmountEdit.setText(valueOrEmpty(transactionInfo.get("htje") + ""));
            taxPeriodStartView.setText(valueOrEmpty(transactionInfo.get("skssqq") + ""));
            taxPeriodEndView.setText(valueOrEmpty(transactionInfo.get("skssqz") + ""));
            contractDateView.setText(valueOrEmpty(transactionInfo.get("htqdsj") + ""));
            priceIncludesTaxView.setText(valueOrEmpty(transactionInfo.get("sfhs") + ""));
            vatInvoiceNoEdit.setText(valueOrEmpty(transactionInfo.get("fphm") + ""));

        }
    }

    /**
     * 处理点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 日期选择：合同签订时间
            case R.id.tv_htqdsj:
                DateUtils.showDatePicker(getActivity(), null, contractDateView);
                break;

            // 是否含税选择
            case R.id.tv_jyjgsfhs:
                PbUtils.showTcxsDialog(getActivity(), "交易价格是否含税",
                        priceIncludesTaxView, priceIncludesTaxOptions);
                break;

            // 权属转移对象类型选择
            case R.id.tv_qszydxlx:
                PbUtils.showTcxsDialog(getActivity(), "权属转移对象类型",
                        transferObjectTypeView, transferObjectTypes);
                break;

            // 权属转移方式选择（需先选出权属转移用途）
            case R.id.tv_qszyfs:
                // filteredTransferUsages is filled only by the usage click, so the mode list
                // appears only after the usage picker has produced entries; a form prefilled from
                // arguments must open the usage picker first.
                if (filteredTransferUsages.size() > 0) {
                    PbUtils.showTcxsDialog(getActivity(), "权属转移方式",
                            transferModeView, transferModes);
                }
                break;

            // 权属转移用途选择（根据对象类型过滤）
            case R.id.tv_qszyyt:
                // The filtered list is rebuilt from scratch on every open, so changing the object
                // type never leaves usages from the previous type behind.
                filteredTransferUsages.clear();
                // A tag that was never set concatenates to "null", which the next check catches;
                // an empty-string tag from prefill passes the check and simply matches no mapping
                // row.
                String selectedTypeCode = transferObjectTypeView.getTag() + "";
                if (selectedTypeCode.equals("null")) {
                    toast("请选择权属转移对象类型");
                } else {
                    // 根据选中的对象类型过滤用途
                    for (int i = 0; i < transferObjectMappings.size(); i++) {
                        Map<String, Object> mapping = transferObjectMappings.get(i);
                        String currentTypeCode = transferObjectTypeView.getTag() + "";
                        if (currentTypeCode.equals(mapping.get("QSQSZYDX_DM") + "")) {
                            // 匹配到对应用途代码
                            for (int j = 0; j < transferUsages.size(); j++) {
                                Map<String, Object> usage = transferUsages.get(j);
                                if ((usage.get("code") + "").equals(mapping.get("QSQSZYYT_DM") + "")) {
                                    filteredTransferUsages.add(usage);
                                }
                            }
                        }
                    }

                    // 去重处理
                    for (int i = 0; i < filteredTransferUsages.size(); i++) {
                        String outerCode = filteredTransferUsages.get(i).get("code") + "";
                        for (int j = filteredTransferUsages.size() - 1; j > i; j--) {
                            String innerCode = filteredTransferUsages.get(j).get("code") + "";
                            if (outerCode.equals(innerCode)) {
                                filteredTransferUsages.remove(j);
                            }
                        }
                    }
                }
                // The dialog opens even after the missing-type toast, in that case with an empty
                // list.
                PbUtils.showTcxsDialog(getActivity(), "权属转移用途",
                        transferUsageView, filteredTransferUsages);
                break;

            // 税款所属期止选择
            case R.id.tv_skssqz:
                DateUtils.showDatePicker(getActivity(), null, taxPeriodEndView);
                break;

            // 税率选择
            case R.id.tv_sl:
                PbUtils.showTcxsDialog(getActivity(), "税率",
                        taxRateView, taxRates);
                break;

            // 税款所属期起选择
            case R.id.tv_sqssqq:
                DateUtils.showDatePicker(getActivity(), null, taxPeriodStartView);
                break;

            // 确认按钮点击
            case R.id.tv_sure:
                // Validation covers the visible texts only; code tags are read as they are, and a
                // tag that was never set becomes the text "null" in the map.
                if (validateForm()) {
                    // A LinkedHashMap keeps keys in insertion order. Keys without a form field are
                    // sent as empty strings, and ewbhxh and zlfclfbz are fixed at "1". htqdsj is
                    // put twice; the second put only rewrites the value and keeps the key at its
                    // first position.
                    Map<String, Object> resultData = new LinkedHashMap<String, Object>();
                    resultData.put("fwuuid","");
                    resultData.put("qsqszydxDm",transferObjectTypeView.getTag() + "");
                    resultData.put("qsqszydxMc",transferObjectTypeView.getText() + "");
                    resultData.put("fcjyfsDm", "");
                    resultData.put("ewbhxh", "1");
                    resultData.put("fyjbxxuuid", "");
                    resultData.put("grzffcslxDm", "");
                    resultData.put("bdcxmmc", "");
                    resultData.put("htqdsj", contractDateView.getText() + "");
                    resultData.put("htbh", "");
                    resultData.put("dqyskje", "");
                    resultData.put("qsqszyytDm",transferUsageView.getTag() + "");
                    resultData.put("qsqszyytMc",transferUsageView.getText() + "");
                    resultData.put("kfbdcxmbh", "");
                    resultData.put("jyjg",tradePriceEdit.getText() + "");
                    resultData.put("fcjycjxxuuid", "");
                    resultData.put("dqysskssyf", "");
                    resultData.put("zlfclfbz", "1");
                    resultData.put("kfqynsrsbh",lessorTaxIdEdit.getText() + "");
                    resultData.put("kfqymc",lessorNameEdit.getText() + "");
                    resultData.put("qsqszylbDm",transferModeView.getTag() + "");
                    resultData.put("qsqszylbMc",transferModeView.getText() + "");
                    resultData.put("dj",unitPriceEdit.getText() + "");
                    resultData.put("bz",taxRateView.getText() + "");
                    resultData.put("htje",contractAmountEdit.getText() + "");
                    resultData.put("skssqq",taxPeriodStartView.getText() + "");
                    resultData.put("htqdsj",contractDateView.getText() + "");
                    resultData.put("skssqz",taxPeriodEndView.getText() + "");
                    resultData.put("sfhs",priceIncludesTaxView.getText() + "");
                    resultData.put("fphm",vatInvoiceNoEdit.getText() + "");

                    // Hands the map to the handle set by setHdjk, then leaves through the
                    // activity's back handling.
                    statusHd.onStatusChanged(resultData, 1, 1);
                    getActivity().onBackPressed();
                }
                break;
        }
    }

    /**
     * 初始化字典数据
     */
    private void initDictionaries() {
        // 构建字典查询参数
        String queryParams = "{\"value\":[ " +
                "{\"dname\":\"CS_SB_QSQSZYYZSPMDZB\"}, " +
                "{\"dname\":\"DM_SB_QSQSZYDX\",\"param\":[{\"sjqsqszydx_dm\":[\"20200\"]},{\"yxbz\":[\"Y\"]}]}, " +
                "{\"dname\":\"DM_SB_QSQSZYYT\",\"param\":[{\"sjqsqszyyt_dm\":[\"200\"]},{\"yxbz\":[\"Y\"]}]}, " +
                "{\"dname\":\"DM_SB_QSQSZYLB\",\"param\":[{\"sjqsqszylb_dm\":[\"20\"]},{\"yxbz\":[\"Y\"]}]}," +
                "{\"dname\":\"DM_SB_SCFCQDFS\"}]}";

        // One request covers all the dictionaries, and the callback routes each returned block by
        // its dname into the matching field list.
        DMUtils.queryDictRaw(getActivity(), queryParams, new DMUtils.InitData() {
            @Override
            public void onResult(Object tags) {
                // Serialising the reply to JSON and parsing it back yields plain maps and lists,
                // which the casts below rely on. "value" must be a list of maps, each with a dname
                // and a data list.
                Map<String, Object> dictionaryData = JSONUtils.parseMap(JSONUtils.toJson((Map) tags));
                ArrayList<Map<String, Object>> dictionaryList = (ArrayList<Map<String, Object>>) dictionaryData.get("value");

                for (Map<String, Object> dictionary : dictionaryList) {
                    String dictionaryName = dictionary.get("dname").toString();
                    ArrayList<Map<String, Object>> dictionaryItems = (ArrayList<Map<String, Object>>) dictionary.get("data");

                    // equalsIgnoreCase accepts the dname in any letter case. Items are appended
                    // with addAll, not replaced, so the pickers show everything added to these
                    // fields so far.
                    if (dictionaryName.equalsIgnoreCase("DM_SB_QSQSZYDX")) {
                        transferObjectTypes.addAll(dictionaryItems);
                    } else if (dictionaryName.equalsIgnoreCase("DM_SB_QSQSZYLB")) {
                        transferModes.addAll(dictionaryItems);
                    } else if (dictionaryName.equalsIgnoreCase("DM_SB_QSQSZYYT")) {
                        transferUsages.addAll(dictionaryItems);
                    } else if (dictionaryName.equalsIgnoreCase("CS_SB_QSQSZYYZSPMDZB")) {
                        transferObjectMappings.addAll(dictionaryItems);
                    }
                }
            }
        });
    }

    /**
     * 表单验证
     */
    private Boolean validateForm() {

        // The checks run in form order and stop at the first blank field, so the toast names only
        // the first missing one. Each test reads the visible text, where "null" counts as blank
        // just like an empty string.
        if (isBlankValue(transferObjectTypeView.getText() + "")) {
            toast("请选择权属转移对象类型");
            return false;
        }

        if (isBlankValue(transferUsageView.getText() + "")) {
            toast("请选择权属转移用途");
            return false;
        }

        if (isBlankValue(transferModeView.getText() + "")) {
            toast("请选择权属转移方式");
            return false;
        }

        if (isBlankValue(contractAmountEdit.getText() + "")) {
            toast("请填写合同金额");
            return false;
        }

        if (isBlankValue(tradePriceEdit.getText() + "")) {
            toast("请填写交易价格");
            return false;
        }

        if (isBlankValue(unitPriceEdit.getText() + "")) {
            toast("请填写单价");
            return false;
        }

        if (isBlankValue(vatInvoiceNoEdit.getText() + "")) {
            toast("请填写增值税（营业税）发票号码");
            return false;
        }

        if (isBlankValue(contractDateView.getText() + "")) {
            toast("请选择合同签订时间");
            return false;
        }

        if (isBlankValue(priceIncludesTaxView.getText() + "")) {
            toast("请选择交易价格是否含税");
            return false;
        }

        if (isBlankValue(taxRateView.getText() + "")) {
            toast("请填写税率（折算率）");
            return false;
        }

        if (isBlankValue(taxPeriodStartView.getText() + "")) {
            toast("请选择税款所属期起");
            return false;
        }

        if (isBlankValue(taxPeriodEndView.getText() + "")) {
            toast("请选择税款所属期止");
            return false;
        }


        return true;
    }

    /**
     * 值校验方法
     */
    // 如果值为"null"或空，返回空字符串
    private String valueOrEmpty(String value) {
        // Callers build the argument with + "", so it is never null and the equals calls cannot
        // throw; a real string "null" is cleared as well.
        if (value.equals("null") || value.equals("")) {
            return "";
        }
        return value;
    }
    // 判断值是否为空
    private Boolean isBlankValue(String value) {
        // This is the same test as valueOrEmpty, returned as a flag: true for "" and for the text
        // "null".
        if (value.equals("null") || value.equals("")) {
            return true;
        }
        return false;
    }

    /**
     * 加载税率数据
     */
    private void loadTaxRates() {
        // Requests one system parameter by its csbm key; only the csz value of the first returned
        // row is used below.
        String queryParams = "{\"value\":[ {\"dname\":\"cs_gy_xtcs\",\"param\":[{\"csbm\":[\"A0000001061001416\"]}]} ]}";

        DMUtils.queryDictRaw(getActivity(), queryParams, new DMUtils.InitData() {
            @Override
            public void onResult(Object tags) {
                Map<String, Object> taxData = JSONUtils.parseMap(JSONUtils.toJson((Map) tags));
                ArrayList<Map<String, Object>> taxItems = (ArrayList<Map<String, Object>>) taxData.get("value");

                for (Map<String, Object> item : taxItems) {
                    String itemName = item.get("dname").toString();
                    ArrayList<Map<String, Object>> taxRateData = (ArrayList<Map<String, Object>>) item.get("data");

                    if (itemName.equalsIgnoreCase("cs_gy_xtcs")) {
                        // Rows build up in the public dm_gy_xtcsbm list, so only its first row
                        // decides the rates even if more rows arrive.
                        dm_gy_xtcsbm.addAll(taxRateData);
                    }
                }

                if (dm_gy_xtcsbm.size() > 0) {
                    // csz is a ";"-separated list of segments, and each segment must be at least
                    // 12 characters or substring throws. The first 10 characters become the code,
                    // characters 10 and 11 are skipped and the rest is the text, so
                    // "CCCCCCCCCC--p,q" gives code "CCCCCCCCCC" and text "p,q".
                    String[] taxRateStrings = dm_gy_xtcsbm.get(0).get("csz").toString().split(";");
                    List<Map<String, Object>> parsedRates = new ArrayList<>();

                    for (int i = 0; i < taxRateStrings.length; i++) {
                        Map<String, Object> rate = new LinkedHashMap<String, Object>();
                        rate.put("code", taxRateStrings[i].substring(0, 10) + "");
                        rate.put("text", taxRateStrings[i].substring(12, taxRateStrings[i].length()) + "");
                        parsedRates.add(rate);
                    }

                    // taxRates is replaced rather than cleared; the rate picker reads the field
                    // when it is clicked, so it sees the new list.
                    taxRates = new ArrayList<>();
                    for (int i = 0; i < parsedRates.size(); i++) {
                        String rateCode = parsedRates.get(i).get("code") + "";
                        // Only segments with this exact code become options. Their text is split
                        // on commas and each piece becomes its own option with the same code, so
                        // text "p,q" yields the choices "p" and "q". Without a matching segment
                        // the rate picker stays empty.
                        if (rateCode.equals("BDA0619904")) {
                            String[] specificRates = (parsedRates.get(i).get("text") + "").toString().split(",");
                            for (int j = 0; j < specificRates.length; j++) {
                                Map<String, Object> taxRate = new LinkedHashMap<String, Object>();
                                taxRate.put("code", "BDA0619904");
                                taxRate.put("text", specificRates[j]);
                                taxRates.add(taxRate);
                            }
                        }
                    }
                }
            }
        });
    }
}

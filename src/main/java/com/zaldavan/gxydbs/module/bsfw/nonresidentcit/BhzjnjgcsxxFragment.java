/*
 * Lets the user enter or change one taxpayer record (identification number, name, address, tax
 * authority and permit validity dates) in one of three modes picked by the launching intent: "新增",
 * "修改" or "延续". loadIntentData reads the mode, the record list and a position, fills the inputs
 * and locks some of them. bindListeners then wires the back button, the two date views, a
 * taxpayer-number lookup and the confirm button. The lookup, the text watchers and confirm share
 * the inputValid flag. Confirm checks each field and the date range, writes the values into a
 * record map and hands the result back to the caller with result code 100.
 */
package com.zaldavan.gxydbs.module.bsfw.nonresidentcit;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.module.bsfw.fjmqygqzr.FjmqyUtils;
import com.zaldavan.gxydbs.module.bsfw.yjhf.ColorButton;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BhzjnjgcsxxFragment extends BaseFragment {

    @ViewInject(R.id.tv_nsrsbh)
    private EditText taxpayerIdInput;

    @ViewInject(R.id.tv_nsrmc)
    private EditText taxpayerNameInput;

    @ViewInject(R.id.tv_scjydz)
    private EditText productionAddressInput;

    @ViewInject(R.id.tv_qysdszgswjg)
    private EditText taxAuthorityInput;

    @ViewInject(R.id.tv_xkyxqxq)
    private TextView validFromView;

    @ViewInject(R.id.tv_xkyxqxz)
    private TextView validToView;

    @ViewInject(R.id.btn_sure)
    private ColorButton confirmButton;

    /**
     * Read once, when the fragment is constructed, from the GlobalVar singleton; the lookup
     * rejects any taxpayer whose number or djxh matches this one.
     */
    private Nsrdjxx taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();
    protected String registrationNo = taxpayerInfo.getDjxh();
    private List<Map<String, Object>> pendingList = new ArrayList();
    /**
     * Stays "新增" when the intent has no mode, an unknown mode, or "修改"/"延续" with an empty record
     * list.
     */
    private String operationType = "新增";
    /**
     * In "新增" mode the lookup replaces this map with its own result map, and confirm writes the
     * form values into it and returns it.
     */
    private Map<String, Object> currentRecord = new HashMap<String, Object>();

    /**
     * Filled from the "mymap" extra; in "修改" and "延续" the entry at recordPosition is changed in
     * place and the whole list is returned.
     */
    private List<Map<String, Object>> recordList = new ArrayList<>();
    private int recordPosition = 0;

    /**
     * The lookup rejects a taxpayer that matches any entry here by nsrsbh or djxh; addedList is
     * matched by djxh only.
     */
    private List<Map<String, Object>> pdfList = new ArrayList<>();
    private List<Map<String, Object>> addedList = new ArrayList<>();
    /**
     * Starts true. Lookup failures and watched edits in "修改"/"延续" clear it, and confirm refuses to
     * save while it is false.
     */
    private boolean inputValid = true;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection must run before loadIntentData, which writes to the injected views.
        // bindListeners must run after it, because it reads operationType to decide whether to
        // attach the lookup.
        View view = inflater.inflate(R.layout.activity_bhzjnjgcsxx, null);
        ViewUtils.inject(this, view);
        this.setTitle("被汇总缴纳机构场所信息");
        this.currentRecord = new HashMap<String, Object>();
        loadIntentData();
        bindListeners();
        return view;
    }

    private void loadIntentData() {
        Intent intent = super.getActivity().getIntent();
        if (null != intent) {
            this.recordList = new ArrayList<>();
            this.currentRecord = new HashMap<String, Object>();
            String operation = intent.getStringExtra("xgOryx");
            if (intent.getStringExtra("position") != null) {
                // Spaces are removed before parsing, so " 2 " gives index 2. A non-numeric value
                // throws NumberFormatException. For "修改" and "延续" the index must lie inside
                // recordList.
                this.recordPosition = Integer.valueOf(intent.getStringExtra("position").replace(" ", ""));
            }
            if (intent.getSerializableExtra("mymap") != null) {
                this.recordList = (List<Map<String, Object>>) intent.getSerializableExtra("mymap");
            }

            // Each mode string is compared with its spaces removed, so " 新增 " also selects this
            // branch.
            if (null != operation && operation.replace(" ", "").equals("新增")) {
                this.operationType = "新增";
                this.pdfList = (List<Map<String, Object>>) intent.getSerializableExtra("listDataPDF");
                if (this.pdfList == null) {
                    this.pdfList = new ArrayList<>();
                }
                this.addedList = (List<Map<String, Object>>) intent.getSerializableExtra("listAdd");
                if (this.addedList == null) {
                    this.addedList = new ArrayList<>();
                }
            } else if (null != operation && operation.replace(" ", "").equals("修改") && this.recordList.size() > 0) {
                this.operationType = "修改";
                this.pdfList = (List<Map<String, Object>>) intent.getSerializableExtra("listDataPDF");
                if (this.pdfList == null) {
                    this.pdfList = new ArrayList<>();
                }
                this.addedList = (List<Map<String, Object>>) intent.getSerializableExtra("listAdd");
                if (this.addedList == null) {
                    this.addedList = new ArrayList<>();
                }
                Map<String, Object> map = this.recordList.get(this.recordPosition);
                // A missing value is shown as an empty string; any other value is shown through
                // string concatenation.
                this.taxpayerNameInput.setText(map.get(BhzjnjgcsCode.nsrmcKey) == null ? "" : "" + map.get(BhzjnjgcsCode.nsrmcKey));
                this.taxpayerIdInput.setText(map.get(BhzjnjgcsCode.nsrsbhKey) == null ? "" : "" + map.get(BhzjnjgcsCode.nsrsbhKey));
                this.productionAddressInput.setText(map.get(BhzjnjgcsCode.bhzrscjydzKey) == null ? "" : "" + map.get(BhzjnjgcsCode.bhzrscjydzKey));
                this.taxAuthorityInput.setText(map.get(BhzjnjgcsCode.bhzrqysdszgswjgmcKey) == null ? "" : "" + map.get(BhzjnjgcsCode.bhzrqysdszgswjgmcKey));
                this.validFromView.setText(map.get(BhzjnjgcsCode.xkyxqqKey) == null ? "" : "" + map.get(BhzjnjgcsCode.xkyxqqKey));
                this.validToView.setText(map.get(BhzjnjgcsCode.xkyxqzKey) == null ? "" : "" + map.get(BhzjnjgcsCode.xkyxqzKey));
                // Watchers are attached only after setText, so loading the record does not trigger
                // them. Each watcher takes the loaded text as its baseline.
                watchInput(this.taxpayerNameInput);
                watchInput(this.taxpayerIdInput);
                watchInput(this.productionAddressInput);
                watchInput(this.taxAuthorityInput);
            } else if (null != operation && operation.replace(" ", "").equals("延续") && this.recordList.size() > 0) {
                this.operationType = "延续";
                disableEditing();
                Map<String, Object> map = this.recordList.get(this.recordPosition);
                this.taxpayerNameInput.setText(map.get(BhzjnjgcsCode.nsrmcKey) == null ? "" : "" + map.get(BhzjnjgcsCode.nsrmcKey));
                this.taxpayerIdInput.setText(map.get(BhzjnjgcsCode.nsrsbhKey) == null ? "" : "" + map.get(BhzjnjgcsCode.nsrsbhKey));
                this.productionAddressInput.setText(map.get(BhzjnjgcsCode.bhzrscjydzKey) == null ? "" : "" + map.get(BhzjnjgcsCode.bhzrscjydzKey));
                this.taxAuthorityInput.setText(map.get(BhzjnjgcsCode.bhzrqysdszgswjgmcKey) == null ? "" : "" + map.get(BhzjnjgcsCode.bhzrqysdszgswjgmcKey));
                this.validFromView.setText(map.get(BhzjnjgcsCode.xkyxqqKey) == null ? "" : "" + map.get(BhzjnjgcsCode.xkyxqqKey));
                this.validToView.setText(map.get(BhzjnjgcsCode.xkyxqzKey) == null ? "" : "" + map.get(BhzjnjgcsCode.xkyxqzKey));
                watchInput(this.taxpayerNameInput);
                watchInput(this.taxpayerIdInput);
                watchInput(this.productionAddressInput);
                watchInput(this.taxAuthorityInput);
            }
        }
    }

    /**
     * validToView stays enabled, so in "延续" mode the end date is the only value the user can
     * change.
     */
    private void disableEditing() {
        this.taxpayerNameInput.setEnabled(false);
        this.taxpayerIdInput.setEnabled(false);
        this.productionAddressInput.setEnabled(false);
        this.taxAuthorityInput.setEnabled(false);
        this.validFromView.setEnabled(false);
    }

    private void watchInput(EditText editText) {
        String currentValue = editText.getText().toString().replace(" ", "");
        // Both branches give currentValue, so the baseline is the loaded text without spaces, and
        // "" when it was blank.
        String originalValue = (TextUtils.isEmpty(currentValue) || currentValue.equals("")) ? "" : currentValue;
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                BhzjnjgcsxxFragment.this.pendingList = new ArrayList();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                BhzjnjgcsxxFragment.this.pendingList = new ArrayList();
                String newValue = "";
                // Text made only of spaces returns early and leaves inputValid unchanged. Fully
                // empty text goes on and is compared as "".
                if (!TextUtils.isEmpty(s)) {
                    newValue = s.toString().replace(" ", "");
                    if (newValue.equals("")) {
                        return;
                    }
                }
                // Outside "新增", any difference from the baseline blocks confirm, and restoring the
                // text unblocks it. Example: loaded "ABC", typing "ABCD" sets false, deleting the
                // "D" sets true. Editing name, address or authority therefore blocks confirm as
                // well, until the text is restored or a lookup succeeds.
                if (!BhzjnjgcsxxFragment.this.operationType.equals("新增") && !originalValue.equals(newValue)) {
                    BhzjnjgcsxxFragment.this.inputValid = false;
                } else if (!BhzjnjgcsxxFragment.this.operationType.equals("新增") && originalValue.equals(newValue)) {
                    BhzjnjgcsxxFragment.this.inputValid = true;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                BhzjnjgcsxxFragment.this.pendingList = new ArrayList();
            }
        });
    }

    private void bindListeners() {
        super.mActivity.getmBackBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // A result is set only when a record list exists. The entry at recordPosition is
                // tagged with the current mode under flagKey before going back. With an empty list
                // the fragment goes back without setting a result.
                if (BhzjnjgcsxxFragment.this.recordList != null && BhzjnjgcsxxFragment.this.recordList.size() > 0) {
                    BhzjnjgcsxxFragment.this.recordList.get(BhzjnjgcsxxFragment.this.recordPosition).put(BhzjnjgcsCode.flagKey, BhzjnjgcsxxFragment.this.operationType);
                    intent.putExtra("xzOyx", BhzjnjgcsxxFragment.this.operationType);
                    BhzjnjgcsxxFragment.this.getActivity().setResult(100, intent);
                }
                BhzjnjgcsxxFragment.this.getActivity().onBackPressed();
            }
        });

        // Confirm later parses the text of both date views with the pattern yyyy-MM-dd.
        this.validFromView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DateUtils.showDatePicker(BhzjnjgcsxxFragment.this.getActivity(), null, BhzjnjgcsxxFragment.this.validFromView);
            }
        });

        this.validToView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DateUtils.showDatePicker(BhzjnjgcsxxFragment.this.getActivity(), null, BhzjnjgcsxxFragment.this.validToView);
            }
        });

        // 根据录入的纳税人识别号查询纳税人信息并校验
        if (!operationType.equals("延续")) {
            // Not attached in "延续", where the number input is disabled. In the other modes every
            // completed lookup runs the checks below in order: null result, the taxpayer's own
            // number, the fjmqybz flag, approved entries, then already-added entries.
            FjmqyUtils.bindTaxpayerQueryWithLength(getActivity(), this.taxpayerIdInput, new FjmqyUtils.OnListenerLenght() {
                @Override
                public void onSelect(Map<String, Object> result) {
                    if (result == null) {
                        inputValid = false;
                        return;
                    }
                    // The result's nsrsbh, djxh and fjmqybz values must be non-null, because
                    // toString is called on each of them directly.
                    String selectedTaxpayerNo = result.get("nsrsbh").toString().replace(" ", "");
                    if (selectedTaxpayerNo.equals(taxpayerInfo.getNsrsbh()) || result.get("djxh").toString().replace(" ", "").equals(taxpayerInfo.getDjxh())) {
                        toast("不能录入汇总人纳税人识别号,请重新录入!");
                        taxpayerIdInput.setText("");
                        taxpayerNameInput.setText("");
                        taxAuthorityInput.setText("");
                        productionAddressInput.setText("");
                        taxpayerIdInput.setText("");
                        inputValid = false;
                    } else {
                        String selectedTaxpayerDjxh = result.get("djxh").toString().replace(" ", "");
                        if (result.get("fjmqybz").toString().replace(" ", "").equals("N")) {
                            taxpayerIdInput.setText("");
                            taxpayerNameInput.setText("");
                            taxAuthorityInput.setText("");
                            productionAddressInput.setText("");
                            toast("纳税人不是非居民企业，请重新录入");
                            inputValid = false;
                        } else {
                            // A match in either list clears the inputs and returns early, before
                            // the form is filled from the result.
                            for (int i = 0; i < pdfList.size(); i++) {
                                Map<String, Object> map = pdfList.get(i);
                                if (selectedTaxpayerNo.equals(map.get("nsrsbh").toString().replace(" ", ""))
                                        || selectedTaxpayerDjxh.equals(map.get("djxh").toString().replace(" ", ""))) {
                                    taxpayerIdInput.setText("");
                                    taxpayerNameInput.setText("");
                                    taxAuthorityInput.setText("");
                                    productionAddressInput.setText("");
                                    toast("该纳税人是已审批通过的“汇总缴纳机构场所”，不能再次添加，请重新录入!");
                                    return;
                                }
                            }
                            for (int j = 0; j < addedList.size(); j++) {
                                Map<String, Object> addedMap = addedList.get(j);
                                if (selectedTaxpayerDjxh.equals(addedMap.get("djxh").toString().replace(" ", ""))) {
                                    taxpayerIdInput.setText("");
                                    taxpayerNameInput.setText("");
                                    taxAuthorityInput.setText("");
                                    productionAddressInput.setText("");
                                    toast("该纳税人已经录入，不能再次添加，请重新录入!");
                                    return;
                                }
                            }
                            taxpayerNameInput.setText(result.get("nsrmc") == null ? "" : result.get("nsrmc").toString());
                            taxAuthorityInput.setText(result.get("zgswjmc") == null ? "" : result.get("zgswjmc").toString());
                            productionAddressInput.setText(result.get("scjydz") == null ? "" : result.get("scjydz").toString());
                            // Only "新增" keeps the lookup result as the record. In "修改" the values
                            // typed into the form are written into the existing list entry at
                            // confirm.
                            if (operationType.equals("新增")) {
                                currentRecord.put("bhzrqysdszgswjgDm", result.get("zgswjDm") == null ? "" : result.get("zgswjDm"));
                                currentRecord.put("sjgsdq", result.get("sjgsdq") == null ? "" : result.get("sjgsdq"));
                                currentRecord.put("djxh", result.get("djxh") == null ? "" : result.get("djxh"));
                                // From here on currentRecord is the lookup's result map itself, so
                                // it carries every key the lookup returned plus the fields confirm
                                // adds.
                                currentRecord = result;
                            }
                            inputValid = true;
                        }
                    }
                }
            });
        }

        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is checked before any field, so a failed or changed lookup shows the
                // number error even when other fields are empty.
                if (!BhzjnjgcsxxFragment.this.inputValid) {
                    toast("录入的纳税人识别号不正确!");
                    return;
                }
                // Values are not trimmed; only a completely empty field is rejected.
                String nsrsbh = BhzjnjgcsxxFragment.this.taxpayerIdInput.getText().toString();
                if (nsrsbh.equals("")) {
                    toast("请输入纳税人识别号!");
                    return;
                }
                String nsrmc = BhzjnjgcsxxFragment.this.taxpayerNameInput.getText().toString();
                if (nsrmc.equals("")) {
                    toast("请输入纳税人名称!");
                    return;
                }
                String bhzrscjydz = BhzjnjgcsxxFragment.this.productionAddressInput.getText().toString();
                if (bhzrscjydz.equals("")) {
                    toast("请输入生产经营地址!");
                    return;
                }
                String qysdszgswjg = BhzjnjgcsxxFragment.this.taxAuthorityInput.getText().toString();
                if (qysdszgswjg.equals("")) {
                    toast("请输入企业所得税主管税务机关!");
                    return;
                }
                String permitStart = BhzjnjgcsxxFragment.this.validFromView.getText().toString();
                if (permitStart.equals("")) {
                    toast("请选择许可有效期起!");
                    return;
                }
                // If either parse fails, both values stay 0. The not-before-today check then
                // compares 0 with 0 and passes.
                long startTime = 0;
                long serverTime = 0;
                try {
                    startTime = BhzjnjgcsxxFragment.parseDate("yyyy-MM-dd", permitStart);
                    serverTime = BhzjnjgcsxxFragment.parseDate("yyyy-MM-dd", DateUtils.getToday());
                } catch (ParseException e) {
                    e.printStackTrace();
                    startTime = 0;
                    serverTime = 0;
                }
                // Outside "延续" the start date may not lie before today. Because parseDate uses
                // midnight of each day, a start equal to today passes.
                if (!BhzjnjgcsxxFragment.this.operationType.equals("延续")) {
                    if (startTime < serverTime) {
                        toast("许可有效期起不能小于当前日期!");
                        return;
                    }
                }
                String permitEnd = BhzjnjgcsxxFragment.this.validToView.getText().toString();
                if (permitEnd.equals("")) {
                    toast("请选择许可有效期止!");
                    return;
                }
                long endTime = 0;
                try {
                    // If the end date fails to parse, endTime stays 0. Any parsed start time is
                    // then greater than 0, so the range check rejects the entry.
                    endTime = BhzjnjgcsxxFragment.parseDate("yyyy-MM-dd", permitEnd);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (startTime > endTime) {
                    toast("许可有效期起不能大于许可有效期止!");
                    return;
                }
                // In "延续" the start date is locked and may already be past, so the end date is
                // checked against today instead.
                if (BhzjnjgcsxxFragment.this.operationType.equals("延续")) {
                    if (endTime < serverTime) {
                        toast("许可有效期止不能小于当前日期!");
                        return;
                    }
                }

                BhzjnjgcsxxFragment.this.currentRecord.put(BhzjnjgcsCode.nsrmcKey, nsrmc);
                BhzjnjgcsxxFragment.this.currentRecord.put(BhzjnjgcsCode.nsrsbhKey, nsrsbh);
                BhzjnjgcsxxFragment.this.currentRecord.put(BhzjnjgcsCode.bhzrscjydzKey, bhzrscjydz);
                BhzjnjgcsxxFragment.this.currentRecord.put(BhzjnjgcsCode.bhzrqysdszgswjgmcKey, qysdszgswjg);
                BhzjnjgcsxxFragment.this.currentRecord.put(BhzjnjgcsCode.xkyxqqKey, permitStart);
                BhzjnjgcsxxFragment.this.currentRecord.put(BhzjnjgcsCode.xkyxqzKey, permitEnd);
                Intent resultIntent = new Intent();
                if (BhzjnjgcsxxFragment.this.operationType.equals("延续")) {
                    // czlxDm is "03" for "延续" and "01" for both "修改" and "新增".
                    BhzjnjgcsxxFragment.this.recordList.get(BhzjnjgcsxxFragment.this.recordPosition).put("czlxDm", "03");
                    BhzjnjgcsxxFragment.this.recordList.get(BhzjnjgcsxxFragment.this.recordPosition).put(BhzjnjgcsCode.flagKey, "延续");
                    BhzjnjgcsxxFragment.this.recordList.get(BhzjnjgcsxxFragment.this.recordPosition).put(BhzjnjgcsCode.nsrmcKey, nsrmc);
                    BhzjnjgcsxxFragment.this.recordList.get(BhzjnjgcsxxFragment.this.recordPosition).put(BhzjnjgcsCode.nsrsbhKey, nsrsbh);
                    BhzjnjgcsxxFragment.this.recordList.get(BhzjnjgcsxxFragment.this.recordPosition).put(BhzjnjgcsCode.bhzrscjydzKey, bhzrscjydz);
                    BhzjnjgcsxxFragment.this.recordList.get(BhzjnjgcsxxFragment.this.recordPosition).put(BhzjnjgcsCode.bhzrqysdszgswjgmcKey, qysdszgswjg);
                    BhzjnjgcsxxFragment.this.recordList.get(BhzjnjgcsxxFragment.this.recordPosition).put(BhzjnjgcsCode.xkyxqqKey, permitStart);
                    BhzjnjgcsxxFragment.this.recordList.get(BhzjnjgcsxxFragment.this.recordPosition).put(BhzjnjgcsCode.xkyxqzKey, permitEnd);
                    resultIntent.putExtra("mymap", (Serializable) BhzjnjgcsxxFragment.this.recordList);
                } else if (BhzjnjgcsxxFragment.this.operationType.equals("修改")) {
                    BhzjnjgcsxxFragment.this.recordList.get(BhzjnjgcsxxFragment.this.recordPosition).put("czlxDm", "01");
                    BhzjnjgcsxxFragment.this.recordList.get(BhzjnjgcsxxFragment.this.recordPosition).put(BhzjnjgcsCode.flagKey, "修改");
                    BhzjnjgcsxxFragment.this.recordList.get(BhzjnjgcsxxFragment.this.recordPosition).put(BhzjnjgcsCode.nsrmcKey, nsrmc);
                    BhzjnjgcsxxFragment.this.recordList.get(BhzjnjgcsxxFragment.this.recordPosition).put(BhzjnjgcsCode.nsrsbhKey, nsrsbh);
                    BhzjnjgcsxxFragment.this.recordList.get(BhzjnjgcsxxFragment.this.recordPosition).put(BhzjnjgcsCode.bhzrscjydzKey, bhzrscjydz);
                    BhzjnjgcsxxFragment.this.recordList.get(BhzjnjgcsxxFragment.this.recordPosition).put(BhzjnjgcsCode.bhzrqysdszgswjgmcKey, qysdszgswjg);
                    BhzjnjgcsxxFragment.this.recordList.get(BhzjnjgcsxxFragment.this.recordPosition).put(BhzjnjgcsCode.xkyxqqKey, permitStart);
                    BhzjnjgcsxxFragment.this.recordList.get(BhzjnjgcsxxFragment.this.recordPosition).put(BhzjnjgcsCode.xkyxqzKey, permitEnd);
                    resultIntent.putExtra("mymap", (Serializable) BhzjnjgcsxxFragment.this.recordList);
                } else if (BhzjnjgcsxxFragment.this.operationType.equals("新增")) {
                    BhzjnjgcsxxFragment.this.currentRecord.put("czlxDm", "01");
                    BhzjnjgcsxxFragment.this.currentRecord.put(BhzjnjgcsCode.flagKey, "新增");
                    // The new record is appended to recordList, but only a one-element list
                    // holding it is returned under "mymap".
                    BhzjnjgcsxxFragment.this.recordList.add(BhzjnjgcsxxFragment.this.currentRecord);
                    List<Map<String, Object>> list = new ArrayList<>();
                    list.add(BhzjnjgcsxxFragment.this.currentRecord);
                    resultIntent.putExtra("mymap", (Serializable) list);
                }
                resultIntent.putExtra("xzOyx", BhzjnjgcsxxFragment.this.operationType);
                // The caller receives result code 100, together with the mode under "xzOyx".
                BhzjnjgcsxxFragment.this.getActivity().setResult(100, resultIntent);
                BhzjnjgcsxxFragment.this.getActivity().finish();
            }
        });
    }

    /**
     * Builds a new SimpleDateFormat on each call, using the default locale and time zone, and
     * returns midnight of the parsed day in epoch milliseconds. The format is lenient by default,
     * so an out-of-range field rolls over instead of failing.
     */
    private static Long parseDate(String format, String dateString)
            throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Long t = sdf.parse(dateString).getTime();
        return t;
    }
}

/*
 * Edits one contract payment detail record: the currency, contract total or contract amount, paid
 * amount, this payment's amount and the payment date. At creation it seeds formData from the
 * activity's saved detail map or, if that is empty, from a deep copy of the payee map, then fills
 * the views from it. Pickers and text watchers write each change straight into formData, which is
 * the only form state the fragment keeps. On confirm, validateForm sets the activity's completion
 * flag, and formData is handed back through setZfmxMap before the fragment goes back.
 */
package com.zaldavan.gxydbs.module.bsfw.fwmydxmdwzfswba;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbB.DoubleTextWatcher;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

public class FwmyxmItemHtmxFragment extends BaseFragment {

    @ViewInject(R.id.tv_htmx_htbz)
    private TextView contractCurrencyView;

    @ViewInject(R.id.ed_htmx_htzje)
    private EditText contractTotalAmountInput;

    @ViewInject(R.id.ed_htmx_htzfbz)
    private EditText contractAmountCurrencyInput;

    @ViewInject(R.id.ed_htmx_yfje)
    private EditText paidAmountInput;

    @ViewInject(R.id.tv_htmx_yfbz)
    private TextView paidCurrencyView;

    @ViewInject(R.id.ed_htmx_bcfhje)
    private EditText thisPaymentAmountInput;

    @ViewInject(R.id.tv_htmx_bcyfbz)
    private TextView thisPaymentCurrencyView;

    @ViewInject(R.id.tv_htmx_yfrq)
    private TextView paymentDateView;

    @ViewInject(R.id.btn_htmx_sure)
    private Button confirmButton;

    private FwmyxmActivity activity;
    private Map<String, Object> formData = new HashMap<>();
    private Map<String, Object> sourceData = new HashMap<>();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_htmx, container, false);
        ViewUtils.inject(this, rootView);
        initData();
        return rootView;
    }

    private void initData() {
        activity = (FwmyxmActivity) mActivity;

        // The saved detail map takes precedence; the payee map is a fallback only when no detail
        // has been saved yet, and with both empty formData stays an empty map and fillFields
        // writes nothing.
        if (activity.getZfmxMap().size() > 0) {
            formData = PbUtils.deepCopy((HashMap<String, Object>) activity.getZfmxMap());
        } else if (activity.getJwskrMap().size() > 0) {
            sourceData = PbUtils.deepCopy((HashMap<String, Object>) activity.getJwskrMap());
            // From here formData and sourceData refer to the same map, so later puts into formData
            // are also seen through sourceData.
            formData = sourceData;
        }

        // Views are filled before bindListeners attaches the watchers, so the initial setText
        // calls neither write back nor trigger the clearing between the two contract amount
        // fields; with watchers attached first, restoring both values would wipe one of them.
        fillFields();
        disableLockedInputs();
        bindListeners();
    }

    private void fillFields() {
        if (formData.size() > 0) {
            // Without a stored currency name, the name is fetched asynchronously from the dm_gy_hb
            // dictionary using the stored currency code; the callback caches it under hbmc, so a
            // map confirmed later already contains it.
            if (!formData.containsKey("hbmc")) {
                String htxyhzfzbzDm = "" + sourceData.get("htxyhzfzbzDm");
                DMUtils.queryDictValue(mActivity, "dm_gy_hb", "hbsz_dm", htxyhzfzbzDm, new CallbackWithObjectHandler() {
                    @Override
                    public void onCallback(Object object) {
                        // All three currency labels show the same name because the form keeps a
                        // single currency for contract, paid and this payment.
                        formData.put("hbmc", (String) object);
                        contractCurrencyView.setText(WdsbUtils.toNonNullString((Object) formData.get("hbmc")));
                        paidCurrencyView.setText(WdsbUtils.toNonNullString((Object) formData.get("hbmc")));
                        thisPaymentCurrencyView.setText(WdsbUtils.toNonNullString((Object) formData.get("hbmc")));
                    }
                });
            } else {
                contractCurrencyView.setText(WdsbUtils.toNonNullString(formData.get("hbmc")));
                paidCurrencyView.setText(WdsbUtils.toNonNullString(formData.get("hbmc")));
                thisPaymentCurrencyView.setText(WdsbUtils.toNonNullString(formData.get("hbmc")));
            }
            // The amounts and date are filled immediately and do not wait for the currency lookup
            // callback.
            contractTotalAmountInput.setText(WdsbUtils.toNonNullString(formData.get("htxyhzfpzzje")));
            contractAmountCurrencyInput.setText(WdsbUtils.toNonNullString(formData.get("htxyhzfpzzfbz")));
            paidAmountInput.setText(WdsbUtils.toNonNullString(formData.get("yfje")));
            thisPaymentAmountInput.setText(WdsbUtils.toNonNullString(formData.get("bcfhje")));
            paymentDateView.setText(WdsbUtils.toNonNullString(formData.get("yjfhrq")));
        }
    }

    private void bindListeners() {
        contractCurrencyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A selection writes the same code under all three currency code keys and one
                // shared name under hbmc, so the three currency fields cannot diverge.
                PbUtils.showCallDmDialog(mActivity, "合同（协议或支付凭证）币种", activity.getHbList(), new CallDm() {
                    @Override
                    public void onPairSelected(String code, String name) {
                        contractCurrencyView.setText(name);
                        paidCurrencyView.setText(name);
                        thisPaymentCurrencyView.setText(name);
                        formData.put("htxyhzfzbzDm", code);
                        formData.put("yzfjebzszDm", code);
                        formData.put("bcfhjebzszDm", code);
                        formData.put("hbmc", name);
                    }
                });
            }
        });

        paymentDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current label text is passed as the picker's starting value; the chosen date
                // is stored under yjfhrq.
                DateUtils.showDatePicker(mActivity, paymentDateView.getText().toString(), new ServerTimeListener() {
                    @Override
                    public void onServerTime(String time) {
                        paymentDateView.setText(time);
                        formData.put("yjfhrq", time);
                    }
                });
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On failure the fragment stays open with the toast from validateForm; only a
                // passing form replaces the activity's map and closes.
                if (validateForm()) {
                    activity.setZfmxMap(formData);
                    mActivity.onBackPressed();
                }
            }
        });

        // Each editable field gets its own watcher bound to the formData key it keeps up to date.
        contractTotalAmountInput.addTextChangedListener(new edAddTextChangedListener("htxyhzfpzzje"));
        contractAmountCurrencyInput.addTextChangedListener(new edAddTextChangedListener("htxyhzfpzzfbz"));
        paidAmountInput.addTextChangedListener(new edAddTextChangedListener("yfje"));
        thisPaymentAmountInput.addTextChangedListener(new edAddTextChangedListener("bcfhje"));
    }

    private Boolean validateForm() {
        // The flag is cleared first, so every early return below leaves the record marked
        // incomplete; only the end of the method sets it back to true.
        activity.setAhtzfmxb(false);

        if (contractCurrencyView.getText().toString().isEmpty()) {
            toast("合同（协议或支付凭证）币种不能为空");
            return false;
        }
        // Amounts are parsed through WdsbUtils.toAmountString and must be strictly positive, e.g.
        // "0" gives 0.0 and is rejected just as a negative value is.
        if (Double.valueOf(WdsbUtils.toAmountString((Object) paidAmountInput.getText().toString())) <= 0) {
            toast("已付金额不能为空");
            return false;
        }
        if (paidCurrencyView.getText().toString().isEmpty()) {
            toast("已付币种不能为空");
            return false;
        }
        if (Double.valueOf(WdsbUtils.toAmountString((Object) thisPaymentAmountInput.getText().toString())) <= 0) {
            toast("本次付汇金额不能为空");
            return false;
        }
        if (thisPaymentCurrencyView.getText().toString().isEmpty()) {
            toast("本次付汇币种不能为空");
            return false;
        }
        if (paymentDateView.getText().toString().isEmpty()) {
            toast("付汇日期不能为空");
            return false;
        }

        activity.setAhtzfmxb(true);
        return true;
    }

    private void disableLockedInputs() {
        // When the activity reports getSkrxxsflr as true, both contract amount fields become
        // read-only and keep the values filled from formData.
        if (activity.getSkrxxsflr()) {
            contractTotalAmountInput.setEnabled(false);
            contractAmountCurrencyInput.setEnabled(false);
        }
    }

    class edAddTextChangedListener extends DoubleTextWatcher {
        String fieldKey;

        public edAddTextChangedListener(String key) {
            fieldKey = key;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The parent DoubleTextWatcher handling runs before the text is stored.
            super.afterTextChanged(s);
            // Trimmed text is stored on every change, including empty text, so clearing a field
            // also clears its value in formData.
            formData.put(fieldKey, s.toString().trim());

            // The two contract amount fields exclude each other: filling one clears the other.
            // Clearing the other field fires its watcher again; that watcher sees empty text and
            // clears nothing, so the amount just entered stays.
            if (TextUtils.isEmpty(s.toString())) {
                return;
            }
            if ("htxyhzfpzzje".equals(fieldKey)) {
                formData.put("htxyhzfpzzfbz", "");
                contractAmountCurrencyInput.setText("");
            } else if ("htxyhzfpzzfbz".equals(fieldKey)) {
                formData.put("htxyhzfpzzje", "");
                contractTotalAmountInput.setText("");
            }
        }
    }
}

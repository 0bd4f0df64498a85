/*
 * Collects the query criteria for an invoice lookup and hands them as a Bundle to
 * fpyjCxDataFragment. createViewImpl inflates the layout, injects the annotated views and then
 * calls setupViews. setupViews reads the global Nsrdjxx record and the "FSdm" intent extra, which
 * selects the mode. In modes other than "1" it calls loadInvoiceCodes, which fills invoiceList
 * from remote service "D6666". The invoice-code picker reads that list to fill the code and number
 * fields, and the search button turns the field values into the Bundle.
 */
package com.zaldavan.gxydbs.module.bsfw.fpyj;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class fpyjCxFragment extends BaseFragment {
    @ViewInject(R.id.tv_fpyj_nsrsbh)
    private TextView taxpayerIdView;

    @ViewInject(R.id.tv_fpyj_nsrmc)
    private TextView taxpayerNameView;

    @ViewInject(R.id.tv_fpyj_kprq)
    private TextView invoiceDateView;
    @ViewInject(R.id.autoll_fpxx)
    private AutoLinearLayout invoiceLayout;

    @ViewInject(R.id.tv_fpyj_fpdm)
    private TextView invoiceCodeView;

    @ViewInject(R.id.ed_fpyj_fpqshm)
    private EditText startNumberEdit;

    @ViewInject(R.id.ed_fpyj_fpzzhm)
    private EditText endNumberEdit;

    @ViewInject(R.id.btn_search)
    private Button searchButton;
    /**
     * Read from GlobalVar on every setupViews call; when it is null, setupViews returns before any
     * text or listener is set, so the screen stays blank and inert.
     */
    private Nsrdjxx taxpayerRegistration;
    /**
     * Used when the activity carries no extras: title and invoice block stay as laid out, no codes
     * load, and search sends only kprq and FSdm because the value is not "2".
     */
    private String fsCode = "1";
    /**
     * Replaced wholesale by loadInvoiceCodes rather than appended to; it stays empty until the
     * response arrives, and while empty the code picker does not open.
     */
    private List<Map<String, Object>> invoiceList = new ArrayList<>();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup viewGroup, Bundle data) {
        final View view = inflater.inflate(R.layout.fragment_fpyjcx, viewGroup, false);
        // Injection must run before setupViews, because the @ViewInject fields are null until
        // then.
        ViewUtils.inject(this, view);
        setupViews();
        return view;
    }

    private void setupViews() {
        taxpayerRegistration = GlobalVar.getInstance().getNsrdjxx();
        if (taxpayerRegistration == null) {
            return;
        }
        if (mActivity.getIntent().getExtras() != null) {
            fsCode = mActivity.getIntent().getExtras().getString("FSdm");
            // Mode "1" hides the invoice-code block and skips the remote load; any other value
            // sets the second title and fetches the code list.
            if (fsCode.equals("1")) {
                invoiceLayout.setVisibility(View.GONE);
                setTitle("税控收款机发票验交旧");
            } else {
                setTitle("发票管理系统2.0版发票验交旧");
                loadInvoiceCodes();
            }
        }
        taxpayerIdView.setText(taxpayerRegistration.getNsrsbh());
        taxpayerNameView.setText(taxpayerRegistration.getNsrmc());
        // Keeps the first seven characters of today's date string; the picker below appends "-01"
        // to turn that month text back into a full day.
        invoiceDateView.setText(DateUtils.getToday().substring(0, 7) + "");
        invoiceDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateUtils.showDatePicker(mActivity, invoiceDateView.getText().toString() + "-01", new ServerTimeListener() {
                    @Override
                    public void onServerTime(String time) {
                        // An empty result leaves the label unchanged; otherwise it is cut to the
                        // same seven-character month form as the initial value.
                        if (!TextUtils.isEmpty(time)) {
                            invoiceDateView.setText(time.substring(0, 7));
                        }
                    }
                });
            }
        });
        invoiceCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while the list is empty, for example before the response arrives or
                // when it carried no nsrfpjcVOList.
                if (invoiceList.size() > 0)
                    PbUtils.showCallDmDialog(mActivity, "发票代码", invoiceList, new CallDm() {
                        @Override
                        public void onPairSelected(String key, String value) {
                            // The label shows the chosen name while the tag keeps the key; the
                            // search button sends the tag as fpdm, not the visible text.
                            invoiceCodeView.setText(value);
                            invoiceCodeView.setTag(key);
                            // Stops at the first entry whose fpDm matches the key and copies its
                            // fpqshm and fpzzhm into the number fields, which the user can still
                            // edit.
                            for (Map<String, Object> m : invoiceList) {
                                if (m.get("fpDm").equals(key)) {
                                    startNumberEdit.setText(WdsbUtils.toNonNullString(m.get("fpqshm")));
                                    endNumberEdit.setText(WdsbUtils.toNonNullString(m.get("fpzzhm")));
                                    break;
                                }
                            }
                        }
                    });
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle param = new Bundle();
                // Only mode "2" sends the code and number range; every mode sends kprq and FSdm.
                if (fsCode.equals("2")) {
                    // The start and end numbers are required only when a code label is non-empty;
                    // with no code chosen the search goes ahead with blank numbers.
                    if (!WdsbUtils.toNonNullString((Object) invoiceCodeView.getText().toString().trim()).isEmpty()) {
                        if (WdsbUtils.toNonNullString((Object) startNumberEdit.getText().toString().trim()).isEmpty()) {
                            toast("发票起始号码不能为空");
                            return;
                        }
                        if (WdsbUtils.toNonNullString((Object) endNumberEdit.getText().toString().trim()).isEmpty()) {
                            toast("发票终止号码不能为空");
                            return;
                        }
                    }
                    param.putString("fpdm", WdsbUtils.toNonNullString((Object) (invoiceCodeView.getTag() + "")));
                    param.putString("fpqshm", WdsbUtils.toNonNullString((Object) (startNumberEdit.getText().toString().trim() + "")));
                    param.putString("fpzzhm", WdsbUtils.toNonNullString((Object) (endNumberEdit.getText().toString().trim() + "")));
                }
                param.putString("kprq", invoiceDateView.getText().toString());
                param.putString("FSdm", fsCode);
                // The next fragment receives only this Bundle, so any key it needs has to be added
                // here.
                nextFragment(new fpyjCxDataFragment(), param);
            }
        });
    }

    private void loadInvoiceCodes() {
        // The progress dialog is dismissed in handleResult; the error path is left to the base
        // handler.
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> parameters = new HashMap<String, Object>();
        // The only request value besides tranId is the taxpayer's djxh, wrapped in a djxh element
        // inside parameter "s".
        parameters.put("s",
                "<djxh>" + taxpayerRegistration.getDjxh() + "</djxh>");
        parameters.put("tranId", "SWZJ.DZSWJ.ZXBS.FP.CXNSRFPJCFPDMFORZZSFPYJKHD");
        RemoteServiceInvoker.invokeService("D6666",
                parameters, new ServiceResponseHandler(mActivity) {
                    @Override
                    public void handleResult(Object result) {
                        AnimDialogHelper.dismiss();
                        Map<String, Object> resultMap = (Map<String, Object>) result;
                        // When the key is missing, invoiceList keeps its previous value, which is
                        // empty on the first load.
                        if (resultMap.get("nsrfpjcVOList") != null) {
                            // The response nests the list: the map under nsrfpjcVOList holds its
                            // own nsrfpjcVOList key, and JSONUtils.getListValue takes the list
                            // from that inner map.
                            invoiceList = JSONUtils.getListValue((Map<String, Object>) resultMap.get("nsrfpjcVOList"), "nsrfpjcVOList");
                            if (invoiceList.size() > 0) {
                                // Adds "code" and "text" keys that copy fpDm and fpdmmc, so each
                                // entry carries those keys when the list is handed to the picker
                                // dialog.
                                for (Map<String, Object> m : invoiceList) {
                                    m.put("code", m.get("fpDm"));
                                    m.put("text", m.get("fpdmmc"));
                                }
                            }
                        }
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError error,
                                            String desc) {
                        super.handleError(error, desc);
                    }
                });
    }
}

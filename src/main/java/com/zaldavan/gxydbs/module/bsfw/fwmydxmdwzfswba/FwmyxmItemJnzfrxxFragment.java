/*
 * Edits the domestic payer's details: address, remitting bank, administrative region, bank branch,
 * account, contact name and phone. The organisation name and taxpayer ID come from the global
 * registration record and are only displayed. Saved values are restored from the activity's map,
 * and text watchers and picker callbacks keep formData current. The branch list is fetched from
 * the D1055 service for the chosen bank and region codes, and choosing a new bank or region clears
 * the branch. Confirm validates the form, sets the activity's completion flag and returns formData
 * through setJnzfrxxMap.
 */
package com.zaldavan.gxydbs.module.bsfw.fwmydxmdwzfswba;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.ckzhzhbg.SlswjgDiologNingxia;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.QgxzqhDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FwmyxmItemJnzfrxxFragment extends BaseFragment {

    @ViewInject(R.id.tv_jnzfrxx_jgmchxm)
    private TextView orgNameView;

    @ViewInject(R.id.tv_jnzfrxx_nsrsbh)
    private TextView taxpayerIdView;

    @ViewInject(R.id.ed_jnzfrxx_dzhzs)
    private EditText addressInput;

    @ViewInject(R.id.tv_jnzfrxx_hkyh)
    private TextView bankView;

    @ViewInject(R.id.tv_jnzfrxx_xzqh)
    private TextView regionView;

    @ViewInject(R.id.tv_jnzfrxx_yhyywdmc)
    private TextView bankBranchView;

    @ViewInject(R.id.ed_jnzfrxx_hkzh)
    private EditText accountInput;

    @ViewInject(R.id.ed_jnzfrxx_lxr)
    private EditText contactNameInput;

    @ViewInject(R.id.ed_jnzfrxx_lxdh)
    private EditText contactPhoneInput;

    @ViewInject(R.id.tv_jnzfrxx_syyymc)
    private TextView purposeView;

    private FwmyxmActivity activity;
    /**
     * Read once when the fragment object is constructed, from the GlobalVar singleton.
     */
    private Nsrdjxx taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();
    private Map<String, Object> formData = new HashMap<>();
    private List<Map<String, Object>> branchList = new ArrayList<>();
    /**
     * Kept as a field so the selection callback can dismiss the same dialog it belongs to.
     */
    SlswjgDiologNingxia regionDialog;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_jnzfrxx, container, false);
        ViewUtils.inject(this, rootView);
        initView();
        return rootView;
    }

    private void initView() {
        activity = (FwmyxmActivity) mActivity;

        orgNameView.setText(taxpayerInfo.getNsrmc());
        taxpayerIdView.setText(taxpayerInfo.getNsrsbh());

        // Restore happens only when the activity holds a non-empty map; otherwise the form starts
        // empty.
        if (activity.getJnzfrxxMap().size() > 0) {
            formData = PbUtils.deepCopy((HashMap<String, Object>) activity.getJnzfrxxMap());
        }

        // Each view is filled only when its key is present, so a missing key leaves the layout's
        // own text in place.
        if (formData.containsKey("dzhzs")) {
            addressInput.setText(WdsbUtils.toNonNullString(formData.get("dzhzs")));
        }
        if (formData.containsKey("hkyhmc")) {
            bankView.setText(WdsbUtils.toNonNullString(formData.get("hkyhmc")));
        }
        if (formData.containsKey("xzqhmc")) {
            regionView.setText(WdsbUtils.toNonNullString(formData.get("xzqhmc")));
        }
        if (formData.containsKey("yhyywdmc")) {
            bankBranchView.setText(WdsbUtils.toNonNullString(formData.get("yhyywdmc")));
        }
        if (formData.containsKey("hkzh")) {
            accountInput.setText(WdsbUtils.toNonNullString(formData.get("hkzh")));
        }
        if (formData.containsKey("lxr")) {
            contactNameInput.setText(WdsbUtils.toNonNullString(formData.get("lxr")));
        }
        if (formData.containsKey("lxdh")) {
            contactPhoneInput.setText(WdsbUtils.toNonNullString(formData.get("lxdh")));
        }
        if (formData.containsKey("syyymc")) {
            purposeView.setText(WdsbUtils.toNonNullString(formData.get("syyymc")));
        }

        // Watchers are attached after the restore, so the setText calls above do not fire them.
        bindWatchers();
    }

    private void bindWatchers() {
        addressInput.addTextChangedListener(new tvaddTextChangedListener("dzhzs"));
        accountInput.addTextChangedListener(new tvaddTextChangedListener("hkzh"));
        contactNameInput.addTextChangedListener(new tvaddTextChangedListener("lxr"));
        contactPhoneInput.addTextChangedListener(new tvaddTextChangedListener("lxdh"));
    }

    /**
     * xUtils routes clicks on these four view ids here, so no listeners are set by hand.
     */
    @OnClick({R.id.btn_jnzfrxx_sure, R.id.tv_jnzfrxx_hkyh, R.id.tv_jnzfrxx_xzqh, R.id.tv_jnzfrxx_yhyywdmc})
    public void onBtnClicks(View view) {
        switch (view.getId()) {
            case R.id.btn_jnzfrxx_sure: {
                if (validateForm()) {
                    activity.setJnzfrxxMap(formData);
                    mActivity.onBackPressed();
                }
                break;
            }
            case R.id.tv_jnzfrxx_hkyh: {
                if (activity.getYhhbList().size() > 0) {
                    PbUtils.showCallDmDialog(mActivity, "汇款银行", activity.getYhhbList(), new CallDm() {
                        @Override
                        public void onPairSelected(String code, String name) {
                            bankView.setText(name);
                            // The bank code goes under hkyh and its name under hkyhmc; the branch
                            // is cleared because the branch query depends on the bank code.
                            formData.put("hkyh", code);
                            formData.put("hkyhmc", name);
                            bankBranchView.setText("");
                            formData.put("yhyywdDm", "");
                            formData.put("yhyywdmc", "");
                        }
                    });
                } else {
                    toast("暂未获取到银行信息");
                }
                break;
            }
            case R.id.tv_jnzfrxx_xzqh: {
                // The target code chosen in AppSettings selects which region dialog is shown.
                if (AppSettings.getTargetCode().startsWith("10007")) {
                    regionDialog = new SlswjgDiologNingxia(mActivity, new ArrayList<>(), new SlswjgDiologNingxia.OngetSwjgListener() {
                        @Override
                        public void onSelected(String displayName, String code) {
                            // An empty display name clears only the label and its tag: xzqh in
                            // formData keeps its old value and the dialog stays open.
                            if (displayName.equals("")) {
                                regionView.setText("");
                                regionView.setTag("");
                            } else {
                                regionView.setText(displayName);
                                regionView.setTag(code);
                                formData.put("xzqh", code);
                                bankBranchView.setText("");
                                formData.put("yhyywdDm", "");
                                formData.put("yhyywdmc", "");
                                regionDialog.dismiss();
                            }
                        }
                    }, 2);
                    regionDialog.show();
                } else {
                    QgxzqhDialog qgxzqhDialog = new QgxzqhDialog(mActivity, "行政区划", regionView, new QgxzqhDialog.OnListener() {
                        @Override
                        public void onRegionChanged(String province, String city, String district) {
                            // The later checks overwrite the earlier ones, so the most specific
                            // non-empty level wins, e.g. province P, city C and district "" give
                            // xzqh = C.
                            if (!province.isEmpty()) {
                                formData.put("xzqh", province);
                            }
                            if (!city.isEmpty()) {
                                formData.put("xzqh", city);
                            }
                            if (!district.isEmpty()) {
                                formData.put("xzqh", district);
                            }
                            // Any region callback clears the branch, even when the region itself
                            // did not change.
                            bankBranchView.setText("");
                            formData.put("yhyywdDm", "");
                            formData.put("yhyywdmc", "");
                        }
                    });
                    qgxzqhDialog.show();
                }
                break;
            }
            case R.id.tv_jnzfrxx_yhyywdmc: {
                // These checks use the visible labels; loadBranches additionally requires the bank
                // and region codes in formData.
                if (bankView.getText().toString().isEmpty()) {
                    toast("请先选择汇款银行");
                } else if (regionView.getText().toString().isEmpty()) {
                    toast("请先选择行政区划");
                } else {
                    loadBranches();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * The flag is cleared first, so any early return leaves the section marked incomplete.
     */
    private Boolean validateForm() {
        activity.setJnzfrxx(false);

        if (addressInput.getText().toString().isEmpty()) {
            toast("请填写地址或住所");
            return false;
        }
        if (bankView.getText().toString().isEmpty()) {
            toast("请选择汇款银行");
            return false;
        }
        if (accountInput.getText().toString().isEmpty()) {
            toast("请选择汇款账号");
            return false;
        }
        if (contactNameInput.getText().toString().isEmpty()) {
            toast("请填写联系人");
            return false;
        }
        if (contactPhoneInput.getText().toString().isEmpty()) {
            toast("请填写联系电话");
            return false;
        }
        // The phone passes if it matches either the mobile or the landline format.
        if (!Validator.isMobileNumber(contactPhoneInput.getText().toString())
            && !Validator.isTelephoneNumber(contactPhoneInput.getText().toString())) {
            toast("联系电话格式不正确");
            return false;
        }

        // The region name is not written by the region callbacks, so it is taken from the label at
        // confirm; the restore in initView reads it back from xzqhmc.
        formData.put("xzqhmc", regionView.getText().toString());

        activity.setJnzfrxx(true);
        return true;
    }

    /**
     * Mirrors each edited text field into formData under its key, trimming the text.
     */
    class tvaddTextChangedListener implements TextWatcher {
        String fieldKey;

        public tvaddTextChangedListener(String key) {
            fieldKey = key;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            formData.put(fieldKey, s.toString().trim());
        }
    }

    private void loadBranches() {
        // Returns without any message when either code is missing.
        if (WdsbUtils.toNonNullString(formData.get("hkyh")).isEmpty() || WdsbUtils.toNonNullString(formData.get("xzqh")).isEmpty()) return;

        AnimDialogHelper.alertProgressMessage(mActivity);
        // Clearing the list first means a response without the DM_GY_YHYYWD table ends in the "no
        // data" toast instead of showing stale branches.
        branchList.clear();

        // The query asks the DM_GY_YHYYWD dictionary for rows filtered by bank code (YHHB_DM) and
        // region code (XZQHSZ_DM), with both values spliced into the JSON text.
        String request = "{\"value\":[{\"dname\":\"DM_GY_YHYYWD\",\"param\":[{\"YHHB_DM\":[\"" + formData.get("hkyh") + "\"],\"XZQHSZ_DM\":[\"" + formData.get("xzqh") + "\"]}]}]}";
        RemoteServiceInvoker.invokeService("D1055", JSONUtils.parseMap(request), new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object data) {
                AnimDialogHelper.dismiss();
                // The parsed response maps each dictionary table name to its rows.
                Map<String, List<Map<String, Object>>> response = DMUtils.parseDictResponse((Map) data);
                if (response.containsKey("DM_GY_YHYYWD")) {
                    branchList = response.get("DM_GY_YHYYWD");
                }
                // A non-empty result opens the branch picker, whose selection stores the branch
                // code and name; an empty one shows a toast.
                if (branchList.size() > 0) {
                    PbUtils.showCallDmDialog(FwmyxmItemJnzfrxxFragment.this.mActivity, "银行营业网点名称", branchList, new CallDm() {
                        @Override
                        public void onPairSelected(String code, String name) {
                            bankBranchView.setText(name);
                            formData.put("yhyywdDm", code);
                            formData.put("yhyywdmc", name);
                        }
                    });
                } else {
                    FwmyxmItemJnzfrxxFragment.this.toast("当前汇款银行，行政区划下没有获取到信息");
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String msg) {
                // Error handling is left entirely to the base ServiceResponseHandler.
                super.handleError(error, msg);
            }
        });
    }
}

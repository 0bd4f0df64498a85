/*
 * Lets the user fill in the overseas-payee section of a form held by FwmyxmActivity, editing a
 * local formData map that is copied from the activity's payee map and handed back to it only on
 * save. Text watchers mirror the four edit fields into formData, pickers set the receiver type and
 * the country code and name, and a switch stores Y or N under jnwjgsfgl. refreshForm pushes
 * formData into the views, and updateInputState enables or disables fields by receiver type. Only
 * the 非居民企业 type enables the contract query: picking a returned contract replaces formData, while
 * adding one opens FwmyxmAddHtxxFragment, whose result is reloaded in onHiddenChanged. Saving
 * checks that no field is empty, then writes formData and flags to the activity and goes back.
 */
package com.zaldavan.gxydbs.module.bsfw.fwmydxmdwzfswba;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.fjmqygqzr.SwitchView;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FwmyxmItemJwskrxxFragment extends BaseFragment {
    @ViewInject(R.id.tv_jwskrxx_skrlx)
    private TextView receiverTypeView;
    @ViewInject(R.id.btn_cxhtxx)
    private Button contractQueryButton;
    @ViewInject(R.id.ed_jwskrxx_skfmc)
    private EditText payeeNameEdit;
    @ViewInject(R.id.ed_jwskrxx_skfdz)
    private EditText payeeAddressEdit;
    @ViewInject(R.id.ed_jwskrxx_shyy)
    private EditText bankEdit;
    @ViewInject(R.id.ed_jwskrxx_shzh)
    private EditText accountEdit;
    @ViewInject(R.id.tv_jwskrxx_gjhdq)
    private TextView countryView;
    @ViewInject(R.id.sv_jnwjgsfgl)
    private SwitchView domesticTaxSwitch;

    private FwmyxmActivity activity;
    /**
     * Code and text pairs 01, 02 and 03 are added in that order by initData. They feed the type
     * picker, and getReceiverTypeText uses them to turn a stored code back into text.
     */
    private List<Map<String, Object>> receiverTypeList = new ArrayList<>();
    /**
     * Holds the result of the latest contract query and is replaced on each response.
     */
    private List<Map<String, Object>> contractList = new ArrayList<>();
    /**
     * The section's values keyed by the server field names. Only the save button passes this map
     * to the activity.
     */
    private Map<String, Object> formData = new HashMap<>();
    /**
     * Read once when the fragment is built; its djxh is the key of the contract query.
     */
    private Nsrdjxx taxpayerRegInfo = GlobalVar.getInstance().getNsrdjxx();
    /**
     * The type text shown after the last refreshForm. The type picker compares a new choice with
     * it to decide whether earlier data must be wiped.
     */
    private String lastReceiverType = "";

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jwskrxx, container, false);
        // Injection must come before initData, which reads the injected views.
        ViewUtils.inject(this, view);
        initData();
        return view;
    }

    private void initData() {
        // The host is cast, so this fragment only works inside FwmyxmActivity.
        activity = (FwmyxmActivity) mActivity;
        Map<String, Object> map = new HashMap<>();
        map.put("code", "01");
        map.put("text", "非居民企业");

        Map<String, Object> nonResidentRegisteredEnterprise = new HashMap<>();
        nonResidentRegisteredEnterprise.put("code", "02");
        nonResidentRegisteredEnterprise.put("text", "非境内注册居民企业");

        Map<String, Object> nonResidentIndividual = new HashMap<>();
        nonResidentIndividual.put("code", "03");
        nonResidentIndividual.put("text", "非居民个人");

        receiverTypeList.add(map);
        receiverTypeList.add(nonResidentRegisteredEnterprise);
        receiverTypeList.add(nonResidentIndividual);

        // Watchers are bound before the saved values are loaded, so the setText calls in
        // refreshForm also write trimmed values back into formData.
        bindTextWatchers();
        // The deep copy keeps edits away from the activity's map until save. An empty map leaves a
        // blank form.
        if (activity.getJwskrMap().size() > 0) {
            formData = PbUtils.deepCopy((HashMap) activity.getJwskrMap());
        }
        // refreshForm runs first because it sets the type text from the stored jwskrlx code, which
        // updateInputState then reads.
        refreshForm();
        updateInputState();
    }

    @OnClick({R.id.sv_jnwjgsfgl, R.id.tv_jwskrxx_gjhdq, R.id.btn_cxhtxx, R.id.tv_jwskrxx_skrlx, R.id.btn_jwskrxx})
    public void onBtnClicks(View view) {
        switch (view.getId()) {
            case R.id.btn_jwskrxx:
                if (checkInput()){
                    // The activity's Skrxxsflr flag is true only when the shown type text is
                    // 非居民企业.
                    if ("非居民企业".equals(receiverTypeView.getText().toString())) {
                        activity.setSkrxxsflr(true);
                    } else {
                        activity.setSkrxxsflr(false);
                    }
                    // After this call the activity's map and formData are the same object.
                    activity.setJwskrMap(formData);
                    activity.setJwskrxx(true);
                    mActivity.onBackPressed();
                }
                break;
            case R.id.btn_cxhtxx:
                queryContracts();
                break;
            case R.id.tv_jwskrxx_skrlx:
                PbUtils.showCallDmDialog(mActivity, "收款人类型", receiverTypeList, new CallDm() {
                    @Override
                    public void onPairSelected(String code, String text) {
                        // A different receiver type invalidates everything entered so far
                        if (!text.equals(lastReceiverType)){
                            formData.clear();
                            activity.getJwskrMap().clear();
                            activity.getHtxxMap().clear();
                            activity.getZfmxMap().clear();
                            activity.setAhtzfmxb(false);
                            activity.setHtxx(false);
                            activity.setJwskrxx(false);
                        }
                        receiverTypeView.setText(text);
                        receiverTypeView.setTag(code);
                        // The type view now has text, so the next refreshForm takes its tag branch
                        // and keeps this code.
                        formData.put("jwskrlx", code);
                        updateInputState();
                        refreshForm();
                    }
                });

                break;
            case R.id.tv_jwskrxx_gjhdq:
                PbUtils.showCallDmDialog(mActivity, "国家或地区", activity.getGjhdqList(), new CallDm() {
                    @Override
                    public void onPairSelected(String code, String text) {
                        // Code and name are both stored, so refreshForm needs no dictionary lookup
                        // for this choice.
                        formData.put("jwskfssgjhdqszDm", code);
                        formData.put("jwskfssgjhdqszMc", text);
                        countryView.setText(text);
                        countryView.setTag(code);
                    }
                });
                break;
            case R.id.sv_jnwjgsfgl:
                // Each tap flips the switch, and the stored value is always Y or N to match it.
                if (domesticTaxSwitch.getzrsr()) {
                    domesticTaxSwitch.setswitch(false);
                    formData.put("jnwjgsfgl", "N");
                } else {
                    domesticTaxSwitch.setswitch(true);
                    formData.put("jnwjgsfgl", "Y");
                }
                break;

        }
    }

    /**
     * Fields are checked in screen order and the method stops at the first empty one, so only one
     * toast is shown per tap.
     */
    private Boolean checkInput() {
        if (receiverTypeView.getText().toString().isEmpty()) {
            toast("收款人类型不能为空");
            return false;
        }
        if (payeeNameEdit.getText().toString().isEmpty()) {
            toast("收款方名称不能为空");
            return false;
        }
        if (payeeAddressEdit.getText().toString().isEmpty()) {
            toast( "收款方地址不能为空");
            return false;
        }
        if(bankEdit.getText().toString().isEmpty()) {
            toast("收汇银行不能为空");
            return false;
        }
        if (accountEdit.getText().toString().isEmpty()) {
            toast("收汇账号不能为空");
            return false;
        }
        if (countryView.getText().toString().isEmpty()) {
            toast("国家或地区不能为空");
            return false;
        }
        return true;
    }

    private void queryContracts() {
        // The progress dialog stays up until the response handler dismisses it.
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map queryMap = new HashMap<>();
        // The djxh is wrapped in a tag, so a djxh of 123 is sent as <djxh>123</djxh>.
        queryMap.put("s", "<djxh>" + taxpayerRegInfo.getDjxh() + "</djxh>");
        queryMap.put("tranId", "SWZJ.HXZG.ZM.QUERYNSRYHTXXBYDJXH");
        RemoteServiceInvoker.invokeService("D6666", queryMap, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();
                onContractsResult(result);
            }
        });
    }

    private void onContractsResult(Object response) {
        // If the grid key is absent or null, the list stays empty and the branch below offers to
        // add a contract instead.
        contractList.clear();
        Map map = (Map) response;
        if (map.containsKey("ZMFwmydxmdwzfswbahtxxGrid") && map.get("ZMFwmydxmdwzfswbahtxxGrid") != null) {
            contractList = JSONUtils.getListValue((Map) map.get("ZMFwmydxmdwzfswbahtxxGrid"), "ZMFwmydxmdwzfswbahtxxGridlb");
        }
        if (contractList.size() > 0) {
            new JwskrHtxxDialog(mActivity, "请选择合同信息", contractList, new JwskrHtxxDialog.OnCallBackMap() {
                @Override
                public void onCallBack(Map<String, Object> map, Boolean addNew) {
                    if (addNew) {
                        // A new contract can only be added once a receiver type is shown.
                        if (!TextUtils.isEmpty(receiverTypeView.getText().toString())){
                            nextFragment(new FwmyxmAddHtxxFragment());
                        } else {
                            toast("请选择收款人类型");
                        }

                    } else {
                        // The chosen contract's map replaces formData as a whole, and it is the
                        // list's own entry, not a copy. refreshForm then writes the shown type's
                        // tag back into it as jwskrlx.
                        formData = map;
                        refreshForm();
                    }
                }
            }).show();
        } else {
            AnimDialogHelper.alertConfirmCancelMessage(mActivity, "未查询到合同信息,是否新增合同信息？", new AnimAlertDialog.OnAnimDialogClickListener() {
                @Override
                public void onClick(AnimAlertDialog dialog) {
                    dialog.dismiss();
                    // The confirm button opens the add-contract screen; its result comes back
                    // through onHiddenChanged.
                    nextFragment(new FwmyxmAddHtxxFragment());

                }
            }, new AnimAlertDialog.OnAnimDialogClickListener() {
                @Override
                public void onClick(AnimAlertDialog dialog) {
                    dialog.dismiss();

                }
            });
        }

    }

    /**
     * When no type is shown, the text and tag are set from the stored jwskrlx code, and an unknown
     * code gives empty text. When a type is shown, its tag overwrites jwskrlx. This relies on the
     * tag always being set together with the text.
     */
    private void refreshForm() {
        if (receiverTypeView.getText().toString().isEmpty()) {
            receiverTypeView.setText(getReceiverTypeText(WdsbUtils.toNonNullString(formData.get("jwskrlx"))));
            receiverTypeView.setTag(WdsbUtils.toNonNullString(formData.get("jwskrlx")));
        } else {
            formData.put("jwskrlx", receiverTypeView.getTag().toString());
        }
        payeeNameEdit.setText(WdsbUtils.toNonNullString(formData.get("jwskfmc")));
        payeeAddressEdit.setText(WdsbUtils.toNonNullString(formData.get("jwskfdz")));
        bankEdit.setText(WdsbUtils.toNonNullString(formData.get("shyy")));
        accountEdit.setText(WdsbUtils.toNonNullString(formData.get("shzh")));
        // The value is recorded here so the type picker can detect a real change.
        lastReceiverType = receiverTypeView.getText().toString();
        // Only the code is known: look up the country/region name
        if (WdsbUtils.toNonNullString(formData.get("jwskfssgjhdqszMc")).isEmpty()&&formData.containsKey("jwskfssgjhdqszDm")){
            // The lookup is asynchronous, so the name reaches formData and countryView only when
            // the callback runs.
            DMUtils.queryDictValue(mActivity, "dm_gy_gjhdq", "gjhdqsz_dm", ""+ formData.get("jwskfssgjhdqszDm"),
                    new CallbackWithObjectHandler() {
                        @Override
                        public void onCallback(Object obj) {
                            formData.put("jwskfssgjhdqszMc", (String) obj);
                            countryView.setText((String) obj);
                        }
                    });
        } else {
            countryView.setText(WdsbUtils.toNonNullString(formData.get("jwskfssgjhdqszMc")));
        }

        // A missing value defaults to N with the switch off. Otherwise only exactly Y turns the
        // switch on.
        if (!WdsbUtils.toNonNullString(formData.get("jnwjgsfgl")).isEmpty()) {
            if (formData.get("jnwjgsfgl").equals("Y")) {
                domesticTaxSwitch.setswitch(true);
            } else {
                domesticTaxSwitch.setswitch(false);
            }
        } else {
            formData.put("jnwjgsfgl", "N");
            domesticTaxSwitch.setswitch(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Data is reloaded only when the add-contract screen has set the activity's AddHtxx flag.
        // Clearing the flag stops later re-shows from overwriting edits.
        if (!hidden) {
            if (activity.getAddHtxx()) {
                formData = PbUtils.deepCopy((HashMap) activity.getJwskrMap());
                // Blanking the name makes refreshForm look it up again from the country code.
                formData.put("jwskfssgjhdqszMc", "");
                activity.setAddHtxx(false);
                refreshForm();
            }
        }

    }

    /**
     * Name, address, bank and account are mirrored live; for a 非居民企业 the name and address come
     * from the chosen contract and cannot be edited.
     */
    private void bindTextWatchers(){

        payeeNameEdit.addTextChangedListener(new edAddTextChangedListener("jwskfmc"));
        payeeAddressEdit.addTextChangedListener(new edAddTextChangedListener("jwskfdz"));
        bankEdit.addTextChangedListener(new edAddTextChangedListener("shyy"));
        accountEdit.addTextChangedListener(new edAddTextChangedListener("shzh"));
    }

    /**
     * After every change, whether typed or set from code, the trimmed text is stored in formData
     * under the key given at construction.
     */
    class edAddTextChangedListener implements TextWatcher{
        String fieldKey;

        public edAddTextChangedListener(String fieldKey) {
            this.fieldKey = fieldKey;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            formData.put(fieldKey, editable.toString().trim());

        }
    }

    /**
     * All four hints are reset first. With no type chosen the method returns early and leaves
     * enabled states as they are. It never changes whether the bank and account fields are
     * enabled.
     */
    private void updateInputState() {
        String receiverType = receiverTypeView.getText().toString();
        bankEdit.setHint("请填写");
        accountEdit.setHint("请填写");
        payeeNameEdit.setHint("请填写");
        payeeAddressEdit.setHint("请填写");
        if (receiverType.isEmpty()) {
            return;
        }
        // For 非居民企业 the contract button is on, and name, address and country are locked. Every
        // other type reverses this.
        if ("非居民企业".equals(receiverType)) {
            contractQueryButton.setEnabled(true);
            payeeNameEdit.setEnabled(false);
            payeeAddressEdit.setEnabled(false);
            payeeNameEdit.setHint("");
            payeeAddressEdit.setHint("");
            countryView.setEnabled(false);
        } else {
            contractQueryButton.setEnabled(false);
            payeeNameEdit.setEnabled(true);
            payeeNameEdit.setHint("请填写");
            payeeAddressEdit.setEnabled(true);
            payeeAddressEdit.setHint("请填写");
            countryView.setEnabled(true);
        }
    }

    /**
     * Searches the pairs one by one: code 02 gives 非境内注册居民企业, and an empty or unknown code gives
     * an empty string.
     */
    private String getReceiverTypeText(String code) {
        if (!code.isEmpty()) {
            for (Map<String, Object> map : receiverTypeList) {
                if (map.get("code").equals(code)) {
                    return "" + map.get("text");
                }
            }
        }
        return "";
    }
}

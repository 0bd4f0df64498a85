/*
 * Shows and edits a form about the taxpayer's upper-level (head) organization, then hands the
 * result back to the hosting activity. If the fragment arguments carry a non-empty "syjjgxx" map,
 * a copy of it becomes formData and is shown at once. Otherwise two remote queries run in a chain:
 * the first finds the head organization by the user's djxh, and the second looks up that
 * organization's taxpayer record; both fill superInfo, which is then copied into formData and
 * shown. Clicks, the switch and the text watcher write into formData. The confirm button checks
 * the shown fields and stores formData in the first entry of the activity's ztxx list.
 */
package com.zaldavan.gxydbs.module.bsfw.qysdshznszfjgxxba;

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
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.fjmqygqzr.SwitchView;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SyjjgxxFragment extends BaseFragment {

    /**
     * Copy of the "syjjgxx" argument map; when it is non-empty, its own copy becomes formData.
     */
    Map<String, Object> syjjgxxData;
    /**
     * Head-organization map from the first query: the first callback adds the form's key names to
     * it, and the second adds the code fields before it is copied into formData.
     */
    Map<String, Object> superInfo;

    @ViewInject(R.id.tv_syjjgxx_nsrsbh)
    private TextView nsrsbhView;

    @ViewInject(R.id.tv_syjjgxx_nsrmc)
    private TextView nsrmcView;

    @ViewInject(R.id.tv_syjjgxx_zcdz)
    private TextView zcdzView;

    @ViewInject(R.id.tv_syjjgxx_zcdyzbm)
    private TextView zcdyzbmView;

    @ViewInject(R.id.tv_syjjgxx_zfjglx)
    private TextView zfjglxView;

    @ViewInject(R.id.tv_syjjgxx_kdqzylx)
    private TextView kdqzylxView;

    @ViewInject(R.id.tv_syjjgxx_fzjgcj)
    private TextView fzjgcjView;

    @ViewInject(R.id.sv_syjjgxx_dnsbs)
    private SwitchView dnsbsSwitch;

    @ViewInject(R.id.tv_syjjgxx_zjgzgzt)
    private TextView zjgzgztView;

    @ViewInject(R.id.tv_syjjgxx_zgswjg)
    private TextView zgswjgView;

    @ViewInject(R.id.ed_syjjgxx_zgswsjgmc)
    private EditText zgswsjgmcEdit;


    private QysdshznszfjgxxbaActivity activity;

    /**
     * Backing map for the form, read by fillForm and saved on confirm; loading data replaces the
     * whole map, and the listeners always write to whichever map the field holds at that moment.
     */
    private Map<String, Object> formData = new HashMap<>();

    /**
     * Read from the global holder when the fragment object is constructed, not when the remote
     * lookup runs.
     */
    Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();

    /**
     * Built on the first click of the head-organization picker and reused after that.
     */
    List<Map<String, Object>> zjgzgztList = new ArrayList<>();


    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_syjjgxx, container, false);
        ViewUtils.inject(this, view);
        initData();
        return view;
    }

    private void initData() {
        // The host must be a QysdshznszfjgxxbaActivity or this cast throws; it supplies the code
        // lists and the ztxx list used below.
        activity = (QysdshznszfjgxxbaActivity) getActivity();
        mActivity.getmMy().setVisibility(View.GONE);
        setTitle("上一级机构信息");
        // With no arguments at all, nothing is loaded and no text watcher is bound.
        if (getArguments() != null) {
            syjjgxxData = PbUtils.deepCopy((HashMap) getArguments().getSerializable("syjjgxx"));
            if (syjjgxxData != null && syjjgxxData.size() > 0) {
                formData = PbUtils.deepCopy((HashMap) syjjgxxData);
                fillForm();
            } else {
                loadSuperOrgInfo();
            }
            // In the saved-data branch this runs after fillForm, so the initial setText does not
            // reach the watcher; in the remote branch fillForm runs later, so its setText on the
            // edit box does reach it.
            bindTextWatcher();
        }
    }

    // 根据当前登录用户的税务登记序号，查询其上级总机构信息
    private void loadSuperOrgInfo() {
        // With no djxh, the method returns quietly, with no dialog or toast, and the form stays
        // empty.
        if (nsrdjxx.getDjxh() == null) {
            return;
        }
        // The progress dialog opened here is closed either in this callback's error branches or at
        // the start of loadTaxpayerInfo's callback.
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> params = new HashMap<>();
        // The request parameter "s" wraps the djxh in an XML element, and tranId chooses the query
        // run by service "D6666".
        params.put("s", "<djxh>" + nsrdjxx.getDjxh() + "</djxh>");
        params.put("tranId", "SWZJ.HXZG.DJ.CXNSRSJZJGXXBYDJXH");
        RemoteServiceInvoker.invokeService("D6666", params,
                new ServiceResponseHandler(mActivity) {
                    @Override
                    public void handleResult(Object data) {
                        // 返回的查询结果
                        if (data != null) {
                            Map<String, Object> resultMap = (Map<String, Object>) data;
                            // 上级机构信息
                            if (!resultMap.containsKey("djZjgxxVO") || resultMap.get("djZjgxxVO") == null) {
                                AnimDialogHelper.dismiss();
                                // 如果接口没有返回值
                                toast("该纳税人未查询到总机构信息，请到大厅维护");
                                return;
                            }
                            superInfo = (Map<String, Object>) resultMap.get("djZjgxxVO");
                            // The second lookup, by the head organization's djxh, fills in the
                            // code fields and then renders the form.
                            if (superInfo.containsKey("zjgdjxh") && superInfo.get("zjgdjxh") != null) {
                                // 根据登记序号获取纳税人信息
                                loadTaxpayerInfo("" + superInfo.get("zjgdjxh"));
                            }
                            // Copies the zjg-prefixed fields under the generic keys that fillForm
                            // and the saved map use; only nsrsbh is turned to an empty string when
                            // missing.
                            superInfo.put("nsrsbh", WdsbUtils.toStringOrEmpty(superInfo.get("zjgnsrsbh")));
                            superInfo.put("nsrmc", superInfo.get("zjgmc"));
                            superInfo.put("zcdz", superInfo.get("zjgzcdz"));
                            superInfo.put("zcdyzbm", superInfo.get("zjgzcdzyzbm"));
                            superInfo.put("syjjgdjxh", superInfo.get("zjgdjxh"));
                            superInfo.put("syjjguuid", superInfo.get("zjguuid"));

                        } else {
                            // 如果接口没有返回值
                            AnimDialogHelper.dismiss();
                            toast("该纳税人未查询到总机构信息，请到大厅维护");
                        }
                    }
                });
    }

    // 根据上级总机构的登记序号，查纳税人信息
    private void loadTaxpayerInfo(String djxh) {
        // 定义参数
        Map<String, Object> params = new HashMap<>();
        params.put("s", "<djxh>" + djxh + "</djxh>");
        params.put("tranId", "SWZJ.HXZG.DJ.CXNSRXXBYDJXHORNSRSBH");
        RemoteServiceInvoker.invokeService("D6666", params,
                new ServiceResponseHandler(mActivity) {
                    @Override
                    public void handleResult(Object data) {
                        // Closing the dialog first means every outcome of this callback ends the
                        // progress shown since loadSuperOrgInfo.
                        AnimDialogHelper.dismiss();
                        // 返回的查询结果
                        if (data != null) {
                            Map<String, Object> resultMap = (Map<String, Object>) data;
                            if (!resultMap.containsKey("nsrxxGrid") || resultMap.get("nsrxxGrid") == null) {
                                // 如果接口没有返回值
                                toast("该纳税人未查询到总机构信息，请到大厅维护");
                                return;
                            }
                            // 填报基础信息
                            Map<String, Object> jcxxMap = (Map<String, Object>) resultMap.get("nsrxxGrid");
                            // Takes the first row of nsrxxGrid.nsrxxGridlb; an empty row list
                            // would throw here.
                            Map<String, Object> jcxx = (Map<String, Object>) JSONUtils.getListValue(jcxxMap, "nsrxxGridlb").get(0);
                            superInfo.put("zfjglxDm", WdsbUtils.toStringOrEmpty(jcxx.get("zfjglxDm")));
                            // The response names are zgswjDm and zgswjmc; they are stored as
                            // zgswjgDm and zgswjgmc, the keys fillForm reads.
                            superInfo.put("zgswjgDm", WdsbUtils.toStringOrEmpty(jcxx.get("zgswjDm")));
                            superInfo.put("zgswjgmc", WdsbUtils.toStringOrEmpty(jcxx.get("zgswjmc")));

                            // formData becomes a copy of superInfo, so it holds the raw zjg*
                            // fields as well as the renamed ones.
                            formData = PbUtils.deepCopy((HashMap)superInfo);
                            fillForm();
                        } else {
                            // 如果接口没有返回值
                            toast("该纳税人未查询到总机构信息，请到大厅维护");
                        }
                    }
                });
    }

    @OnClick({R.id.tv_syjjgxx_fzjgcj, R.id.sv_syjjgxx_dnsbs, R.id.tv_syjjgxx_kdqzylx, R.id.tv_syjjgxx_zjgzgzt, R.id.btn_syjjgxx_sure})
    public void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.tv_syjjgxx_fzjgcj:
                PbUtils.showTcxsDialog(mActivity, "分支机构层级", fzjgcjView, activity.getFzjgcjDmList());
                break;
            case R.id.sv_syjjgxx_dnsbs:
                // Flips the switch from its current state and mirrors the new state into jdjnbs as
                // "Y" or "N".
                if (!dnsbsSwitch.getzrsr()) {
                    formData.put("jdjnbs", "Y");
                    dnsbsSwitch.setswitch(true);
                } else {
                    formData.put("jdjnbs", "N");
                    dnsbsSwitch.setswitch(false);
                }
                break;
            case R.id.tv_syjjgxx_kdqzylx:
                PbUtils.showTcxsDialog(mActivity, "跨地区转移类型", kdqzylxView, activity.getKdqzylxDmList());
                break;
            case R.id.tv_syjjgxx_zjgzgzt:
                // Built only once, because buildZjgzgztList appends to the field itself.
                if (zjgzgztList.size() == 0) {
                    zjgzgztList = buildZjgzgztList();
                }
                PbUtils.showTcxsDialog(mActivity, "总机构征管主体", zjgzgztView, zjgzgztList);
                break;
            case R.id.btn_syjjgxx_sure:
                // Only the shown text views are checked, so the postcode, head-organization
                // authority and tax-office fields may be empty; the write assumes the activity's
                // ztxx list has at least one entry.
                if (checkInput()) {
                    ((Map<String, Object>) activity.getZtxxListMap().get(0)).put("syjjgxx_isSuccess", true);
                    ((Map<String, Object>) activity.getZtxxListMap().get(0)).put("syjjgxx", formData);
                    mActivity.onBackPressed();
                }
        }
    }

    /**
     * Checks run in display order; the first empty field shows its message and stops the check.
     */
    private Boolean checkInput() {
        if (nsrsbhView.getText().toString().isEmpty()) {
            toast("纳税人识别号不能为空");
            return false;
        }
        if (nsrmcView.getText().toString().isEmpty()) {
            toast("纳税人名称不能为空");
            return false;
        }
        if (zcdzView.getText().toString().isEmpty()) {
            toast("注册地址不能为空");
            return false;
        }
        if (zfjglxView.getText().toString().isEmpty()) {
            toast("总分机构类型不能为空");
            return false;
        }
        if (kdqzylxView.getText().toString().isEmpty()) {
            toast("跨地区转移类型不能为空");
            return false;
        }
        if (fzjgcjView.getText().toString().isEmpty()) {
            toast("分支机构层级不能为空");
            return false;
        }
        return true;
    }

    // 绑定输入监听
    private void bindTextWatcher() {
        zgswsjgmcEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit stores the trimmed text under zgswjgmc, the same key fillForm uses for
                // both the edit box and zgswjgView.
                formData.put("zgswjgmc", editable.toString().trim());
            }
        });
    }

    // 总机构征管主体的可选项
    private List<Map<String, Object>> buildZjgzgztList() {
        // Codes "1" and "2" are the values fillForm compares when it picks the label to show.
        Map<String, Object> map1 = new HashMap<>();
        map1.put("code", "1");
        map1.put("text", "国税");
        Map<String, Object> map2 = new HashMap<>();
        map2.put("code", "2");
        map2.put("text", "地税");
        zjgzgztList.add(map1);
        zjgzgztList.add(map2);
        return zjgzgztList;
    }

    // 给表单中各项赋值
    private void fillForm() {
        // 总分机构类型
        if (!formData.containsKey("zfjglxMc")) {
            // Names are looked up from codes only when absent, so a saved map keeps its names;
            // reDmValue maps the code through the activity's list.
            String zfjglxMc = activity.reDmValue(formData.get("zfjglxDm"), activity.getZfjglxDmList());
            formData.put("zfjglxMc", zfjglxMc);
        }
        // 跨地区类型
        if (!formData.containsKey("kdqsszyqylxMc")) {
            String kdqsszyqylxMc = activity.reDmValue(formData.get("kdqsszyqylxDm"), activity.getKdqzylxDmList());
            formData.put("kdqsszyqylxMc", kdqsszyqylxMc);
        }
        // 分支机构层级
        if (!formData.containsKey("fzjgcjMc")) {
            String fzjgcjMc = activity.reDmValue(formData.get("fzjgcjDm"), activity.getFzjgcjDmList());
            formData.put("fzjgcjMc", fzjgcjMc);
        }
        // 开关状态，默认为 Y
        if (formData.containsKey("jdjnbs")) {
            // When the map has no jdjnbs, the else branch sets it to "Y" and turns the switch on.
            dnsbsSwitch.setswitch(WdsbUtils.toStringOrEmpty(formData.get("jdjnbs")).equals("Y"));
        } else {
            formData.put("jdjnbs", "Y");
            dnsbsSwitch.setswitch(true);
        }
        // 总机构征管主体
        if (formData.containsKey("zgswjgDm") && formData.get("zgswjgDm") != null) {
            // Takes the first character of the tax-office code as zjgzgzt. For example, "24501"
            // gives "2", which shows 地税. An empty code string would throw on substring.
            formData.put("zjgzgzt", formData.get("zgswjgDm").toString().substring(0, 1));
        }
        // UI 赋值
        nsrsbhView.setText(WdsbUtils.toStringOrEmpty(formData.get("nsrsbh")));
        nsrmcView.setText(WdsbUtils.toStringOrEmpty(formData.get("nsrmc")));
        zcdzView.setText(WdsbUtils.toStringOrEmpty(formData.get("zcdz")));
        zcdyzbmView.setText(WdsbUtils.toStringOrEmpty(formData.get("zcdyzbm")));
        zfjglxView.setText(WdsbUtils.toStringOrEmpty(formData.get("zfjglxMc")));
        kdqzylxView.setText(WdsbUtils.toStringOrEmpty(formData.get("kdqsszyqylxMc")));
        fzjgcjView.setText(WdsbUtils.toStringOrEmpty(formData.get("fzjgcjMc")));
        // jdjnbs was set by the block above, so it is only null if the map held the key with a
        // null value.
        dnsbsSwitch.setswitch(formData.get("jdjnbs").equals("Y"));
        // Only "1" shows 国税; any other value, including a missing one, shows 地税.
        zjgzgztView.setText(WdsbUtils.toStringOrEmpty(formData.get("zjgzgzt")).equals("1") ? "国税" : "地税");
        zgswjgView.setText(WdsbUtils.toStringOrEmpty(formData.get("zgswjgmc")));
        // If the watcher is already bound, this setText passes the trimmed value back into
        // formData under zgswjgmc.
        zgswsjgmcEdit.setText(WdsbUtils.toStringOrEmpty(formData.get("zgswjgmc")));
    }
}

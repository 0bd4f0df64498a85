/*
 * Shows the rules for the new-enterprise package and lets the taxpayer continue only after three
 * remote checks pass and the read box is ticked. On view creation the confirm button is disabled
 * and a chain of checks starts. The chain runs the financial accounting system filing query, then
 * the deposit account report query, then the pre-acceptance validation, and each step calls the
 * next from its response handler. An existing record in either query, or any failed validation
 * item, shows an error whose dismissal finishes the activity. Only a clean validation result
 * enables the confirm button, which then opens XbnsrtcFragment if the box is ticked.
 */
package com.zaldavan.gxydbs.module.bsfw.xbnsrtc;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XbnsrfwgzFragment extends BaseFragment {

    @ViewInject(R.id.tv_xbnsrfwgz_content)
    private TextView contentView;
    @ViewInject(R.id.cb_sfyd)
    private CheckBox sfydCheckBox;

    @ViewInject(R.id.btn_sure)
    private Button sureButton;

    /**
     * Taken from the GlobalVar singleton when the fragment is constructed, so its djxh is the one
     * current at that moment and is sent in every query below.
     */
    private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup viewGroup,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_xbnsrfwgz, viewGroup,
                false);
        ViewUtils.inject(this, view);

        initViews();
        checkFinancialRecord();

        return view;
    }

    private void initViews() {
        // Stays disabled until checkTaxValidation finds no failed items, so ticking the read box
        // alone cannot unlock the next step.
        sureButton.setEnabled(false);
        // Expects the launching intent to carry extras that include a "title" string.
        setTitle(mActivity.getIntent().getExtras().getString("title"));

        // Seven numbered rule paragraphs are joined, each ending in a newline except the last.
        StringBuilder builder = new StringBuilder();
        builder.append("1、新办企业套餐仅限于新办企业申请办理（新办企业是指尚未进行税费种鉴定、票种核定的纳税人）；仅限于建账建制实施查账征收的纳税人，个体纳税人需要申请定期定额征收的情形，不适用本套餐。\n");
        builder.append("2、新办企业套餐将新办企业可能涉及的依申请事项，整合成一个线上办理流程。\n");
        builder.append("3、通过新办企业套餐申领防伪税控发票的，其票量按票种设有最高峰值，纳税人申领的票量只能小于等于最高峰值，如果需要申领的票量超过最高峰值的，请联系主管税务机关办理。\n");
        builder.append("4、纳税人可根据经营需要选择是否成为一般纳税人,一般纳税人的开始月份为当月，且申请成为增值税一般纳税人后不得回退为小规模纳税人，请根据实际经营需要谨慎办理。\n");
        builder.append("5、纳税人成为一般纳税人后适用一般纳税人计税方法进行计税，可自主开具增值税专用发票，在收到增值税专用发票后可按规定抵扣税款，一般纳税人按月度进行增值税申报。\n");
        builder.append("6、纳税人不申请成为一般纳税人，自动成为小规模纳税人后适用简易征收方式进行计税，不能自行开具增值税专用发票（文件规定的住宿业、鉴证咨询业、建筑业等除外），收到增值税专用发票不可抵扣税款，小规模纳税人按季度进行增值税申报。\n");
        builder.append("7、当申请成功后，纳税人会收到信息，并提示取件时间和所需携带的取件资料，纳税人自行到主管税务机关取件，并办理实名信息采集等事宜。当申请有误被驳回时，会收到不同意的提示信息，请按提示信息办理。");

        contentView.setText(builder.toString());
    }

    @OnClick({R.id.ll_xbnsr_sfyd, R.id.btn_sure})
    public void onBtnClick(View v) {
        switch (v.getId()) {
            // The whole row toggles the box, and each toggle stores the read state through
            // PbUtils.setReadStr, as "1" when ticked and "0" when not.
            case R.id.ll_xbnsr_sfyd: {
                if (sfydCheckBox.isChecked()) {
                    sfydCheckBox.setChecked(false);
                    PbUtils.setReadStr("0",mActivity);
                } else {
                    sfydCheckBox.setChecked(true);
                    PbUtils.setReadStr("1",mActivity);
                }
            }
            break;
            case R.id.btn_sure: {
                // Reaching this branch also requires the button to be enabled, which happens only
                // after validation passes.
                if (sfydCheckBox.isChecked()) {
                    nextFragment(new XbnsrtcFragment());
                } else {
                    toast("请阅读并勾选已阅读");
                }
            }
            break;
        }
    }

    /**
     * 功能描述：检查财务会计制度备案 <br>
     */
    @SuppressWarnings("unchecked")
    private void checkFinancialRecord() {
        // Shows a progress dialog for the check chain. checkTaxValidation opens none of its own
        // and calls AnimDialogHelper.dismiss on success.
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, String> requestBody = new HashMap<String, String>();
        requestBody.put("tranId", "SWZJ.HXZG.DJ.CXNSRCWKJZDBAXX");
        // The registration number is wrapped in a djxh element and sent as the s parameter, while
        // tranId names the transaction sent through service D6666.
        String request = "<djxh>" + nsrdjxx.getDjxh() + "</djxh>";
        requestBody.put("s", request);
        RemoteServiceInvoker.invokeService(
                "D6666", requestBody,
                new ServiceResponseHandler(mActivity) {
                    @Override
                    public void handleResult(Object result) {
                        Map<String, Object> result2 = (Map<String, Object>) result;
                        Map<String, Object> cwkjzdGrid = (Map<String, Object>) result2
                                .get("cwkjzdGrid");
                        List<Map<String, Object>> cwkjzdGridlb = JSONUtils
                                .getListValue(cwkjzdGrid, "cwkjzdGridlb");
                        // Any filed record, even a single one, blocks the package and the error
                        // dialog finishes the activity. Only an empty list moves on to the deposit
                        // account check.
                        if (cwkjzdGridlb.size() > 0) {
                            AnimDialogHelper.alertErrorMessage(
                                    mActivity,
                                    "您已做过“财务会计制度备案”功能，不满足套餐式业务办理条件，若要办理此套餐业务请前往大厅或其它端办理。",
                                    new AnimAlertDialog.OnAnimDialogClickListener() {
                                        @Override
                                        public void onClick(AnimAlertDialog dialog) {
                                            dialog.dismiss();
                                            mActivity.finish();
                                        }
                                    });
                        } else {
                            checkDepositAccountReport();
                        }
                    }
                });
    }

    /**
     * 功能描述：检查存款账户账号报告 <br>
     */
    @SuppressWarnings("unchecked")
    private void checkDepositAccountReport() {
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, String> requestBody = new HashMap<String, String>();
        requestBody.put("tranId", "SWZJ.HXZG.DJ.CXNSRYHZHXXBYDJXH");
        String request = "<djxh>" + nsrdjxx.getDjxh() + "</djxh>";
        requestBody.put("s", request);
        RemoteServiceInvoker.invokeService(
                "D6666", requestBody,
                new ServiceResponseHandler(mActivity) {
                    @Override
                    public void handleResult(Object result) {
                        Map<String, Object> result2 = (Map<String, Object>) result;
                        Map<String, Object> ckzhzhbgGrid = (Map<String, Object>) result2
                                .get("ckzhzhbgGrid");
                        List<Map<String, Object>> ckzhzhbgGridlb = JSONUtils
                                .getListValue(ckzhzhbgGrid, "ckzhzhbgGridlb");
                        // Same rule as the filing check: any existing deposit account report ends
                        // the flow, and an empty list proceeds to validation.
                        if (ckzhzhbgGridlb.size() > 0) {
                            AnimDialogHelper.alertErrorMessage(
                                    mActivity,
                                    "您已做过“存款账户账号报告”功能，不满足套餐式业务办理条件，若要办理此套餐业务请前往大厅或其它端办理。",
                                    new AnimAlertDialog.OnAnimDialogClickListener() {
                                        @Override
                                        public void onClick(AnimAlertDialog dialog) {
                                            dialog.dismiss();
                                            mActivity.finish();
                                        }
                                    });
                        } else {
                            checkTaxValidation();
                        }
                    }
                });
    }

    /**
     * 功能描述：受理前校验，有未通过项时提示并关闭页面 <br>
     */
    @SuppressWarnings("unchecked")
    private void checkTaxValidation() {
        Map<String, String> requestBody = new HashMap<String, String>();

        // Asks the general acceptance check about fixed flow and acceptance item codes, keyed by
        // the same djxh and with an empty zsxmDm element.
        String request = "<YspTyslJkcxtjVO>"
                + "<djxh>"
                + nsrdjxx.getDjxh()
                + "</djxh>"
                + "<lcswsxDm>LCSXA011034001</lcswsxDm>"
                + "<slswsxDm>SLSXA011034001</slswsxDm>"
                + "<zsxmDm></zsxmDm>"
                + "</YspTyslJkcxtjVO>";

        requestBody.put("s", request);
        requestBody.put("tranId", "SWZJ.GZPT.ZXBS.YSP.DZSWJTYSLJK");
        RemoteServiceInvoker.invokeService(
                "D6666", requestBody,
                new ServiceResponseHandler(mActivity) {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void handleResult(Object result) {
                        Map<String, Object> result2 = (Map<String, Object>) result;
                        // A response without YspjkjgGrid returns here, leaving the confirm button
                        // disabled and the flow stopped.
                        if (result2.get("YspjkjgGrid") == null) {
                            return;
                        }
                        Map<String, Object> jkjgMap = (Map<String, Object>) result2
                                .get("YspjkjgGrid");
                        List<Map<String, Object>> jkjgList = JSONUtils
                                .getListValue(jkjgMap, "YspjkjgGridlb");
                        StringBuffer sb = new StringBuffer();
                        // Collects the gyxx message of each item whose jkjgDm is "2", each
                        // followed by a full-width semicolon. For example, items A and B with code
                        // "2" and C with another code give the error 校验未通过：A；B；.
                        for (Map<String, Object> jkjgMap2 : jkjgList) {
                            if (jkjgMap2.get("jkjgDm").equals("2")) {
                                sb.append(jkjgMap2.get("gyxx") + "；");
                            }
                        }
                        if (!TextUtils.isEmpty(sb.toString())) {
                            String error = "校验未通过：" + sb.toString();
                            AnimDialogHelper.alertErrorMessage(mActivity,
                                    error, new AnimAlertDialog.OnAnimDialogClickListener() {

                                        @Override
                                        public void onClick(
                                                AnimAlertDialog dialog) {
                                            // Finishes the hosting activity, so a failed check
                                            // closes the whole page and not just this fragment.
                                            getActivity().finish();
                                            dialog.dismiss();
                                        }
                                    });
                        } else {
                            // No failed item was found, so confirmation is unlocked and the
                            // progress dialog is closed.
                            sureButton.setEnabled(true);
                            AnimDialogHelper.dismiss();
                        }
                    }
                });
    }

}

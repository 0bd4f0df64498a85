/*
 * Collects a foreign payee's details and a contract's currency, number, name, amount, execution
 * period and withholding flag, checks them, and saves them as one XML record through a remote
 * service. A single click handler routes the picker taps, the switch toggle and the save button.
 * Save runs validateInput, then buildRequest fills formParams and requestXml, then submitContract
 * sends requestXml. A response with a non-empty "bh" hands formParams to the host FwmyxmActivity
 * and closes the screen; any other response re-enables the save button so the user can retry.
 */
package com.zaldavan.gxydbs.module.bsfw.fwmydxmdwzfswba;

import android.os.Bundle;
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
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.fjmqygqzr.SwitchView;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

public class FwmyxmAddHtxxFragment extends BaseFragment {

    @ViewInject(R.id.ed_addht_skrzw)
    private EditText payeeName;

    @ViewInject(R.id.ed_addht_skryw)
    private EditText payeeNameEn;

    @ViewInject(R.id.tv_addht_gjhdq)
    private TextView payeeCountry;

    @ViewInject(R.id.ed_addht_skrdz)
    private EditText payeeAddress;

    @ViewInject(R.id.tv_addht_htbz)
    private TextView contractCurrency;

    @ViewInject(R.id.ed_addht_htbh)
    private EditText contractNo;

    @ViewInject(R.id.ed_addht_htmc)
    private EditText contractName;

    @ViewInject(R.id.sv_addht_sfzfbz)
    private SwitchView withholdingSwitch;

    @ViewInject(R.id.ed_addht_htzje)
    private EditText contractAmount;

    @ViewInject(R.id.tv_addht_htzxqxq)
    private TextView executionStartDate;

    @ViewInject(R.id.tv_addht_htzxqxz)
    private TextView executionEndDate;

    @ViewInject(R.id.btn_addht_save)
    private Button saveButton;

    /**
     * Host screen, set by a cast in init, so this fragment must be hosted by FwmyxmActivity. It
     * supplies the country and currency lists and the server time, and it receives the saved data.
     */
    private FwmyxmActivity activity;

    /**
     * Read once when the fragment is constructed; only its djxh is used, as the first element of
     * the XML.
     */
    private Nsrdjxx taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();

    /**
     * Kept across save attempts and never cleared, so each new save overwrites the same keys. On
     * success the returned "bh" is added and the whole map goes to the activity.
     */
    private Map<String, Object> formParams = new HashMap<>();

    /**
     * Written by buildRequest and read by submitContract, so it must be rebuilt before every
     * submit.
     */
    private String requestXml = "";

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_addhtxx, container, false);
        // Injection must come before init, which uses the injected withholdingSwitch.
        ViewUtils.inject(this, view);
        init();
        return view;
    }

    private void init() {
        activity = (FwmyxmActivity) mActivity;
        // Starting switched off makes blbz3 default to "N".
        withholdingSwitch.setswitch(false);
    }

    @OnClick({R.id.tv_addht_gjhdq,
            R.id.tv_addht_htbz,
            R.id.tv_addht_htzxqxq,
            R.id.tv_addht_htzxqxz,
            R.id.btn_addht_save,
            R.id.sv_addht_sfzfbz})
    public void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.tv_addht_gjhdq:
                // The picked item's code is later read from this view's tag and its display name
                // from its text.
                PbUtils.showTcxsDialog(mActivity, "国家或地区", payeeCountry, activity.getGjhdqList());
                break;
            case R.id.tv_addht_htbz:
                PbUtils.showTcxsDialog(mActivity, "合同（协议或支付凭证）币种", contractCurrency, activity.getHbList());
                break;
            case R.id.tv_addht_htzxqxq:
                // The current text seeds the picker, and the chosen date is written back into the
                // same view.
                DateUtils.showDatePicker(mActivity, executionStartDate.getText().toString(), executionStartDate);
                break;
            case R.id.tv_addht_htzxqxz:
                DateUtils.showDatePicker(mActivity, executionEndDate.getText().toString(), executionEndDate);
                break;
            case R.id.sv_addht_sfzfbz:
                // Flips the switch's current state, so each tap alternates between on and off.
                if (withholdingSwitch.getzrsr()) {
                    withholdingSwitch.setswitch(false);
                } else {
                    withholdingSwitch.setswitch(true);
                }
                break;
            case R.id.btn_addht_save:
                if (validateInput()) {
                    buildRequest();
                }
                break;
            default:
                break;
        }
    }

    private void buildRequest() {
        String jwskfmc = "";
        String jwskfywmc = "";
        String sjgsdq = "";
        String jwskfdz = "";
        String htxyhzfzbzDm = "";
        String hthm = "";
        String hthxymc = "";
        String blbz3 = "";
        String htzxqxq = "";
        String htzxqxz = "";

        jwskfmc += this.payeeName.getText().toString().trim();//境外收款方名称
        jwskfywmc += this.payeeNameEn.getText().toString().trim();//境外收款方英文名称
        sjgsdq += this.payeeCountry.getTag().toString();//实际归属地区
        jwskfdz += this.payeeAddress.getText().toString().trim();//境外收款方地址
        htxyhzfzbzDm += this.contractCurrency.getTag().toString();//合同（协议或支付凭证）币种代码
        hthm += this.contractNo.getText().toString().trim();//合同号码
        hthxymc += this.contractName.getText().toString().trim();//合同（协议或支付凭证）名称
        // The switch state becomes "Y" or "N", which both decides where the amount goes and fills
        // the blbz3 element.
        if (this.withholdingSwitch.getzrsr() == Boolean.TRUE) {
            blbz3 = "Y";
        } else {
            blbz3 = "N";
        }// 是否是扣税
        htzxqxq += this.executionStartDate.getText().toString();//合同执行期限起
        htzxqxz += this.executionEndDate.getText().toString();//合同执行期限止

        formParams.put("jwskfmc", jwskfmc);//境外收款方名称
        formParams.put("jwskfywmc", jwskfywmc);//境外收款方英文名称
        formParams.put("sjgsdq", sjgsdq);//实际归属地区代码
        // The same country code is stored under two keys, and the country's display name under a
        // third.
        formParams.put("jwskfssgjhdqszDm", sjgsdq);//境外收款方所属国家和地区代码
        formParams.put("jwskfssgjhdqszMc", payeeCountry.getText().toString());//境外收款方所属国家和地区名称
        formParams.put("jwskfdz", jwskfdz);//境外收款方地址
        formParams.put("htxyhzfzbzDm", htxyhzfzbzDm);//合同（协议或支付凭证）币种代码
        formParams.put("hthm", hthm);//合同号码
        // The amount goes into exactly one of two keys and the other is set to "". For example,
        // with the switch on and an amount of "1000", htxyhzfpzzfbz is "1000" and htxyhzfpzzje is
        // "". Setting both keys keeps the later formParams.get calls from writing "null" into the
        // XML.
        if (blbz3.equals("Y")) {
            formParams.put("htxyhzfpzzfbz", "" + contractAmount.getText().toString());
            formParams.put("htxyhzfpzzje", "");
        } else {
            formParams.put("htxyhzfpzzje", "" + contractAmount.getText().toString());
            formParams.put("htxyhzfpzzfbz", "");
        }
        formParams.put("hthxymc", hthxymc);//合同（协议或支付凭证）名称
        formParams.put("htzxqxq", htzxqxq);//合同执行期限起
        formParams.put("htzxqxz", htzxqxz);//合同执行期限止
        // Free-text values pass through escapeXml, while codes and dates are inserted as they are.
        // The country code goes into jwskfssgjhdqszDm and the sjgsdq element stays empty. lrrq
        // takes the activity's server time and lrrDm the current user's code.
        requestXml = "<ZMFwmydxmdwzfswbahtxxVO>"
                + "<djxh>" + taxpayerInfo.getDjxh() + "</djxh>"
                + "<uuid></uuid>"
                + "<bh></bh>"
                + "<jwskfmc>" + escapeXml(jwskfmc) + "</jwskfmc>"
                + "<jwskfywmc>" + escapeXml(jwskfywmc) + "</jwskfywmc>"
                + "<jwskfdz>" + escapeXml(jwskfdz) + "</jwskfdz>"
                + "<jwskfssgjhdqszDm>" + sjgsdq + "</jwskfssgjhdqszDm>"
                + "<hthxymc>" + escapeXml(hthxymc) + "</hthxymc>"
                + "<htzxqxq>" + htzxqxq + "</htzxqxq>"
                + "<htzxqxz>" + htzxqxz + "</htzxqxz>"
                + "<htxyhzfzbzDm>" + htxyhzfzbzDm + "</htxyhzfzbzDm>"
                + "<htxyhzfpzzje>" + formParams.get("htxyhzfpzzje") + "</htxyhzfpzzje>"
                + "<htxyhzfpzzfbz>" + formParams.get("htxyhzfpzzfbz") + "</htxyhzfpzzfbz>"
                + "<lrrq>" + activity.getServerTime() + "</lrrq>"
                + "<lrrDm>" + PbUtils.getUserDm() + "</lrrDm>"
                + "<xgrq></xgrq>"
                + "<xgrDm></xgrDm>"
                + "<sjgsdq></sjgsdq>"
                + "<blbz3>" + blbz3 + "</blbz3>"//是否扣缴 Y

                + "<hthm>" + escapeXml(hthm) + "</hthm>"
                + "</ZMFwmydxmdwzfswbahtxxVO>";

        submitContract();
    }

    // Escapes user input before it is embedded in the request XML
    private static String escapeXml(String value) {
        // "&" is replaced first so the entities produced by the later replacements are not escaped
        // again. For example, "A&B<C" becomes "A&amp;B&lt;C".
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * The checks run in this order, and the first one that fails shows its message and returns
     * false. The English name and the country are not checked here.
     */
    private Boolean validateInput() {
        if (payeeName.getText().toString().isEmpty()) {
            toast("收款方名称(中文)不能为空");
            return false;
        }

        if (payeeAddress.getText().toString().isEmpty()) {
            toast("收款方地址不能为空");
            return false;
        }

        if (contractName.getText().toString().isEmpty()) {
            toast("合同（协议或支付凭证）名称不能为空");
            return false;
        }

        if (contractCurrency.getText().toString().isEmpty()) {
            toast("合同（协议或支付凭证）币种不能为空");
            return false;
        }

        if (contractNo.getText().toString().isEmpty()) {
            toast("合同（协议或支付凭证）编号不能为空");
            return false;
        }

        // The text is normalised by WdsbUtils.toAmountString and then parsed. Zero and negative
        // amounts are rejected with the same message as an empty field.
        if (Double.valueOf(WdsbUtils.toAmountString((Object) contractAmount.getText().toString())) <= 0) {
            toast("合同（协议或支付凭证）总金额不能为空");
            return false;
        }

        if (executionStartDate.getText().toString().isEmpty()) {
            toast("合同执行期限起不能为空");
            return false;
        }

        if (executionEndDate.getText().toString().isEmpty()) {
            toast("合同执行期限止不能为空");
            return false;
        }

        // A start date that falls after the end date is rejected, so using the same day for both
        // passes.
        if (DateUtils.parseDate(executionStartDate.getText().toString()).after(DateUtils.parseDate(executionEndDate.getText().toString()))) {
            toast("合同执行期限止需大于合同执行期限起");
            return false;
        }

        return true;
    }

    private void submitContract() {
        // The progress dialog and the disabled button block a second submit until a response or an
        // error arrives.
        AnimDialogHelper.alertProgressMessage(mActivity);
        saveButton.setEnabled(false);
        Map<String, Object> request = new HashMap<>();
        request.put("s", requestXml); //封装请求数据
        // The XML travels under "s", and tranId names the save operation carried out by service
        // "D6666".
        request.put("tranId", "SWZJ.HXZG.ZM.SAVELSHTXX");

        RemoteServiceInvoker.invokeService("D6666", request, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object response) {
                // The progress dialog is closed before the branch, so it closes whether the save
                // succeeded or not.
                AnimDialogHelper.dismiss();
                Map base = (Map) response;
                // Success is judged only by a non-empty "bh"; toNonNullString makes a null value
                // count as empty.
                if (base.containsKey("bh") && !WdsbUtils.toNonNullString(base.get("bh")).isEmpty()) {
                    // Storing the returned number lets the activity identify the saved record
                    // along with the form values.
                    formParams.put("bh", "" + base.get("bh"));
                    FwmyxmAddHtxxFragment.this.toast("保存成功");
                    FwmyxmAddHtxxFragment.this.activity.setAddHtxx(true);
                    FwmyxmAddHtxxFragment.this.activity.setJwskrMap(formParams);
                    HashMap<String, Object> map = new HashMap<>();
                    // The same empty map is given for both htxx and zfmx, and the add flag is set
                    // before the screen is popped.
                    FwmyxmAddHtxxFragment.this.activity.setHtxxMap(map);
                    FwmyxmAddHtxxFragment.this.activity.setZfmxMap(map);
                    // Going back removes this form and returns to the previous screen.
                    FwmyxmAddHtxxFragment.this.mActivity.onBackPressed();
                } else {
                    FwmyxmAddHtxxFragment.this.toast("保存失败");
                    // The button is re-enabled so the user can correct the form and save again.
                    saveButton.setEnabled(true);
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError e, String step) {
                // The base class handles the error first; this override only restores the save
                // button.
                super.handleError(e, step);
                saveButton.setEnabled(true);
            }
        });
    }
}

/*
 * Builds an XML preview request from the declaration data passed in the fragment arguments, sends
 * it to the remote service D1004 and displays the returned PDF inside pdfLayout. The submit button
 * sends a second, larger XML document to service D6666, built from the same sbbList and the
 * registration record in nsrdjxx. On success the returned pzxh is offered to the payment screen
 * SkjnJsfNewActivity, or else the host activity is closed. sbbList is filled once in loadArguments
 * and shared by both requests. If no arguments arrive, it stays null, no preview is requested and
 * submit is ignored.
 */
package com.zaldavan.gxydbs.module.bsfw.tdzzsnssbb3;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnJsfNewActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 土地增值税预览pdf和提交申报
 */
public class Tdzzsnssbb3PdfFragment extends BaseFragment {
    /**
     * Bound by ViewUtils.inject from the inflated view; requestPdf's callback renders into it, so
     * injection must happen before the request is sent.
     */
    @ViewInject(R.id.ll_pdf)
    private AutoLinearLayout pdfLayout;
    /**
     * File name handed to PbUtils along with the preview result.
     */
    private String pdfName = "tdzzsnssbb3.pdf";
    /**
     * Four maps read by position: entry 0 holds fields such as yhzh, nsrdz and zgbm, entry 1 the
     * amounts, entry 2 the swdlrmc to shjl fields, and entry 3 skssqq, skssqz and netDate. Both
     * requests index these positions directly, so a list shorter than four entries throws
     * IndexOutOfBoundsException.
     */
    private List<Map<String, Object>> sbbList;
    /**
     * Taken from the GlobalVar singleton in loadArguments; supplies nsrmc and nsrsbh to both
     * requests and djxh to the submission.
     */
    private Nsrdjxx nsrdjxx;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menuone_sfsb_dqdenssbb_yl, null);
        // Injection comes before loadArguments because requestPdf's result is shown in pdfLayout,
        // which is null until this call binds it.
        ViewUtils.inject(this, view);
        loadArguments();
        return view;
    }

    @SuppressWarnings("unchecked")
    private void loadArguments() {
        nsrdjxx = GlobalVar.getInstance().getNsrdjxx();

        Bundle bundle = getArguments();
        if (getArguments() != null) {

            // The list arrives wrapped in Tdzzsnssbb3Fragment.SbbListSerializable under the key
            // sbbList; the preview is requested right after, so opening the fragment with
            // arguments starts a network call at once.
            sbbList = ((Tdzzsnssbb3Fragment.SbbListSerializable) bundle.get("sbbList")).getList();
            requestPdf();
        }
    }

    @OnClick({R.id.btn_submit})
    public void setOnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Submission is only possible once loadArguments has set sbbList; without
                // arguments the click does nothing.
                if (sbbList != null) {
                    submitDeclaration();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a form section and a gridlb section of 24 amount tags, a1 to a24, from entries 0, 1
     * and 3 of sbbList and the nsrdjxx names. Several form tags, such as xmmc, xmdz, dh, jjxz and
     * g1, carry fixed literal text rather than data. Each entry-1 value has toString() called
     * before formatAmount, so a missing key there throws NullPointerException, while null values
     * in the form section are concatenated as the text null.
     */
    private void requestPdf() {
        //预览pdf
        final String params = "<form>" +
                "<yzbm/>" +
                "<skssqq>" + sbbList.get(3).get("skssqq") + "</skssqq>" +
                "<yhzh>" + sbbList.get(0).get("yhzh") + "</yhzh>" +
                "<nsrmc>" + nsrdjxx.getNsrmc() + "</nsrmc>" +
                "<nsrsbh>" + nsrdjxx.getNsrsbh() + "</nsrsbh>" +
                "<xmmc>项目名称</xmmc>" +
                "<yb>" + sbbList.get(0).get("hylb") + "</yb>" +
                "<xmdz>项目地址</xmdz>" +
                "<dh>电话</dh>" +
                "<jjxz>经济性质</jjxz>" +
                "<nsrdz>" + sbbList.get(0).get("nsrdz") + "</nsrdz>" +
                "<khyh>" + sbbList.get(0).get("khyh") + "</khyh>" +
                "<g1>sdf</g1>" +
                "<skssqz>" + sbbList.get(3).get("skssqz") + "</skssqz>" +
                "<tbrq>" + sbbList.get(3).get("netDate") + "</tbrq>" +
                "<zgbm>" + sbbList.get(0).get("zgbm") + "</zgbm>" +
                "</form>" +
                "<grid>" +
                "<gridlb>" +
                "<a1>" + formatAmount(sbbList.get(1).get("zrfdcsrze").toString()) + "</a1>" +
                "<a2>" + formatAmount(sbbList.get(1).get("hbsr").toString()) + "</a2>" +
                "<a3>" + formatAmount(sbbList.get(1).get("swsr").toString()) + "</a3>" +
                "<a4>" + formatAmount(sbbList.get(1).get("qtsr").toString()) + "</a4>" +
                "<a5>" + formatAmount(sbbList.get(1).get("kcxmjehjTgpgjg").toString()) + "</a5>" +
                "<a6>" + formatAmount(sbbList.get(1).get("qdtdsyqszfdje").toString()) + "</a6>" +
                "<a7>" + formatAmount(sbbList.get(1).get("jfwjjzwdpgjg").toString()) + "</a7>" +
                "<a8>" + formatAmount(sbbList.get(1).get("jfjjzwdczcbj").toString()) + "</a8>" +
                "<a9>" + formatAmount(sbbList.get(1).get("cxdzkl").toString()) + "</a9>" +
                "<a10>" + formatAmount(sbbList.get(1).get("pgfy").toString()) + "</a10>" +
                "<a11>" + formatAmount(sbbList.get(1).get("gffpje").toString()) + "</a11>" +
                "<a12>" + formatAmount(sbbList.get(1).get("fpjjkcje").toString()) + "</a12>" +
                "<a13>" + formatAmount(sbbList.get(1).get("fwsjcyns").toString()) + "</a13>" +
                "<a14>" + formatAmount(sbbList.get(1).get("gfqs").toString()) + "</a14>" +
                "<a15>" + formatAmount(sbbList.get(1).get("yzrfdcygdsjd").toString()) + "</a15>" +
                "<a16>" + formatAmount(sbbList.get(1).get("yys").toString()) + "</a16>" +
                "<a17>" + formatAmount(sbbList.get(1).get("cswhjss").toString()) + "</a17>" +
                "<a18>" + formatAmount(sbbList.get(1).get("yhs").toString()) + "</a18>" +
                "<a19>" + formatAmount(sbbList.get(1).get("jyfjs").toString()) + "</a19>" +
                "<a20>" + formatAmount(sbbList.get(1).get("zze").toString()) + "</a20>" +
                "<a21>" + formatAmount(sbbList.get(1).get("zzeykcxmjezb").toString()) + "</a21>" +
                "<a22>" + formatAmount(sbbList.get(1).get("sysl").toString()) + "</a22>" +
                "<a23>" + formatAmount(sbbList.get(1).get("sskcxs").toString()) + "</a23>" +
                "<a24>" + formatAmount(sbbList.get(1).get("yjtdzzsse").toString()) + "</a24>" +
                "</gridlb>" +
                "</grid>";
        // The XML travels under params together with a fixed formId; both are sent to service
        // D1004.
        Map<String, Object> servicereqpara = new HashMap<>();
        servicereqpara.put("formId", "1432138689");
        servicereqpara.put("params", params);

        // The progress dialog opened here is closed in handleResult after the PDF is handed off.
        AnimDialogHelper.alertProgressMessage(mActivity);
        RemoteServiceInvoker.invokeService("D1004", servicereqpara, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleError(RemoteServiceInvokeError error, String errorMessage) {
                // Errors go to the base ServiceResponseHandler unchanged.
                super.handleError(error, errorMessage);
            }

            @SuppressLint("WrongCall")
            @Override
            public void handleResult(Object result) {
                // Passes the raw service result, the file name and pdfLayout to PbUtils to show
                // the preview in that layout.
                PbUtils.showPdfReaderInLayout(result, 2, pdfName, mActivity, pdfLayout);
                AnimDialogHelper.dismiss();
            }
        });
    }


    /**
     * Normalises an amount string for the preview only: empty text, or any value that parses to
     * zero, becomes 0.00, and anything else is returned untouched. For example, 0 and 0.000 both
     * give 0.00, while 12.5 stays 12.5 with no padding. TextUtils.isEmpty is checked first, so an
     * empty string never reaches the parse. Text that is not a number makes Double.valueOf throw
     * NumberFormatException.
     */
    private String formatAmount(String data) {
        if (TextUtils.isEmpty(data) || Double.valueOf(data) == 0) {
            data = "0.00";
        }
        return data;
    }


    /**
     * Builds the submission XML from the same four sbbList entries: nsrxxForm from entries 0 and 3
     * plus nsrdjxx, sbbxxForm from entry 1, fjxxForm from entry 2, and a trailing sbSBbcTjqtxxVO
     * carrying djxh. Unlike the preview, amounts are inserted raw without formatAmount, and a null
     * value is written as the text null. Some tags differ from their map keys; for example,
     * kcxmjehj is read from kcxmjehjTgpgjg, jyffj from jyfjs, yjse from yjtdse and ybtse from
     * ybttdzzsse. Entry 1 must also carry jmse and jmxz, which the preview does not use.
     */
    private void submitDeclaration() {
        Map<String, Object> servicereqpara = new HashMap<>();
        // netDate from entry 3 fills both sbrq1 and tbrq, while sybzDm, jjxz and zspmDm are fixed
        // literals sent unchanged.
        String params = new StringBuffer().append(
                "<sbxxGrid><sbxxGridlb><rdpzuuid/></sbxxGridlb></sbxxGrid><tdzzsnssbbcsffdckfnsrsyywbw  bbh=\"1.0\" xmlbh=\"String\" xmlmc=\"土地增值税纳税申报表（三）（非从事房地产开发的纳税人适用）\">" +
                        "<tdzzssbbcsffdckfnsrsy  bbh=\"String\" xmlbh=\"String\" xmlmc=\"String\">" +
                        "<nsrxxForm>" +
                        "<nsrsbh>" + nsrdjxx.getNsrsbh() + "</nsrsbh>" +
                        "<nsrmc>" + nsrdjxx.getNsrmc() + "</nsrmc>" +
                        "<skssqq>" + sbbList.get(3).get("skssqq") + "</skssqq>" +
                        "<skssqz>" + sbbList.get(3).get("skssqz") + "</skssqz>" +
                        "<sbsxDm1/>" +
                        "<sbrq1>" + sbbList.get(3).get("netDate") + "</sbrq1>" +
                        "<sydz>" + sbbList.get(0).get("sydz") + "</sydz>" +
                        "<sybh>" + sbbList.get(0).get("sybh") + "</sybh>" +
                        "<xmmc/>" +
                        "<syZgswskfjDm/>" +
                        "<syJdxzDm/>" +
                        "<tbrq>" + sbbList.get(3).get("netDate") + "</tbrq>" +
                        "<sybzDm>7</sybzDm>" +
                        "<hylb>" + sbbList.get(0).get("hylb") + "</hylb>" +
                        "<nsrdz>" + sbbList.get(0).get("nsrdz") + "</nsrdz>" +
                        "<jjxz>100</jjxz>" +
                        "<yzbm>" + sbbList.get(0).get("yzbm") + "</yzbm>" +
                        "<lxdh>" + sbbList.get(0).get("lxdh") + "</lxdh>" +
                        "<zgbm>" + sbbList.get(0).get("zgbm") + "</zgbm>" +
                        "<khyh>" + sbbList.get(0).get("khyh") + "</khyh>" +
                        "<yhzh>" + sbbList.get(0).get("yhzh") + "</yhzh>" +
                        "<zspmDm>101130700</zspmDm>" +
                        "</nsrxxForm>" +
                        "<sbbxxForm>" +
                        "<zrfdcsrze>" + sbbList.get(1).get("zrfdcsrze") + "</zrfdcsrze>" +
                        "<hbsr>" + sbbList.get(1).get("hbsr") + "</hbsr>" +
                        "<swsr>" + sbbList.get(1).get("swsr") + "</swsr>" +
                        "<qtsr>" + sbbList.get(1).get("qtsr") + "</qtsr>" +
                        "<kcxmjehj>" + sbbList.get(1).get("kcxmjehjTgpgjg") + "</kcxmjehj>" +
                        "<qdtdsyqszfdje>" + sbbList.get(1).get("qdtdsyqszfdje") + "</qdtdsyqszfdje>" +
                        "<jfjjzwdpgjg>" + sbbList.get(1).get("jfwjjzwdpgjg") + "</jfjjzwdpgjg>" +
                        "<jfjjzwdczcbj>" + sbbList.get(1).get("jfjjzwdczcbj") + "</jfjjzwdczcbj>" +
                        "<cxdzkl>" + sbbList.get(1).get("cxdzkl") + "</cxdzkl>" +
                        "<pgfy>" + sbbList.get(1).get("pgfy") + "</pgfy>" +
                        "<gffpje>" + sbbList.get(1).get("gffpje") + "</gffpje>" +
                        "<fpjjkcje>" + sbbList.get(1).get("fpjjkcje") + "</fpjjkcje>" +
                        "<fcsjcyns>" + sbbList.get(1).get("fwsjcyns") + "</fcsjcyns>" +
                        "<gfqs>" + sbbList.get(1).get("gfqs") + "</gfqs>" +
                        "<yzrfdcygdsjd>" + sbbList.get(1).get("yzrfdcygdsjd") + "</yzrfdcygdsjd>" +
                        "<yys>" + sbbList.get(1).get("yys") + "</yys>" +
                        "<cswhjss>" + sbbList.get(1).get("cswhjss") + "</cswhjss>" +
                        "<yhs>" + sbbList.get(1).get("yhs") + "</yhs>" +
                        "<jyffj>" + sbbList.get(1).get("jyfjs") + "</jyffj>" +
                        "<zze>" + sbbList.get(1).get("zze") + "</zze>" +
                        "<zzeykcxmjezb>" + sbbList.get(1).get("zzeykcxmjezb") + "</zzeykcxmjezb>" +
                        "<sysl>" + sbbList.get(1).get("sysl") + "</sysl>" +
                        "<sskcxs>" + sbbList.get(1).get("sskcxs") + "</sskcxs>" +
                        "<yjtdzzsse>" + sbbList.get(1).get("yjtdzzsse") + "</yjtdzzsse>" +
                        "<jmse>" + sbbList.get(1).get("jmse") + "</jmse>" +
                        "<yjse>" + sbbList.get(1).get("yjtdse") + "</yjse>" +
                        "<ybtse>" + sbbList.get(1).get("ybttdzzsse") + "</ybtse>" +
                        "<jmxzDm>" + sbbList.get(1).get("jmxz") + "</jmxzDm>" +
                        "<kcxmlx/>" +
                        "</sbbxxForm>" +
                        "<fjxxForm>" +
                        "<swdlrmc>" + sbbList.get(2).get("swdlrmc") + "</swdlrmc>" +
                        "<swdljbr>" + sbbList.get(2).get("swdljbr") + "</swdljbr>" +
                        "<ywptxzqhsfselect/>" +
                        "<ywptxzqhdsselect/>" +
                        "<ywptxzqhqxselect/>" +
                        "<ywptxzqhjdxzselect/>" +
                        "<swdlrdz>" + sbbList.get(2).get("swdlrdz") + "</swdlrdz>" +
                        "<slr>" + sbbList.get(2).get("slr") + "</slr>" +
                        "<slrq>" + sbbList.get(2).get("slrq") + "</slrq>" +
                        "<slswjg>" + sbbList.get(2).get("slswjg") + "</slswjg>" +
                        "<shr>" + sbbList.get(2).get("shr") + "</shr>" +
                        "<shrq>" + sbbList.get(2).get("shrq") + "</shrq>" +
                        "<shjl>" + sbbList.get(2).get("shjl") + "</shjl>" +
                        "<zgswjgmc/>" +
                        "</fjxxForm>" +
                        "</tdzzssbbcsffdckfnsrsy></tdzzsnssbbcsffdckfnsrsyywbw>" +
                        "<sbSBbcTjqtxxVO><djxh>" + nsrdjxx.getDjxh() + "</djxh><zxbztzsuuid/><qzdbz/><scenceCs/><hyDm/>" +
                        "<xzqhszDm/><jdxzDm/><zgswskfjDm/></sbSBbcTjqtxxVO>").toString();

        // The XML goes under key s with a fixed tranId, and both are sent to service D6666.
        servicereqpara.put("s", params);
        servicereqpara.put("tranId", "SWZJ.HXZG.SB.BCFFDCTDZZSSB");

        // Each button of the success dialog calls AnimDialogHelper.dismiss after acting.
        AnimDialogHelper.alertProgressMessage(mActivity);
        RemoteServiceInvoker.invokeService("D6666", servicereqpara, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleError(RemoteServiceInvokeError error, String errorMessage) {
                super.handleError(error, errorMessage);
            }

            @SuppressWarnings("unchecked")
            @Override
            public void handleResult(Object result) {


                // The result is expected to be a map whose sbSaveReturnVO entry is itself a string
                // map; if that entry is absent, the get on it throws NullPointerException. pzxh is
                // kept final so the confirm listener can capture it.
                Map<String, Object> response = (Map<String, Object>) result;
                Map<String, String> sbSaveReturnVO = (Map<String, String>) response.get("sbSaveReturnVO");
                final String pzxh = sbSaveReturnVO.get("pzxh");  //凭证序号

                AnimDialogHelper.alertSuccessCancelMessage(mActivity, "申报成功，是否跳转到缴款页面？",
                        new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                Bundle bundle = new Bundle();
                                // The confirm button passes pzxh to SkjnJsfNewActivity under
                                // yzpzxh_param.
                                bundle.putString("yzpzxh_param", pzxh);
                                mActivity.nextActivity(SkjnJsfNewActivity.class, true, bundle);
                                AnimDialogHelper.dismiss();
                            }
                        }, new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                // Declining finishes the host activity instead of opening the
                                // payment screen.
                                mActivity.finish();
                                AnimDialogHelper.dismiss();
                            }
                        });
            }


        });
    }


}

/*
 * Shows a server-rendered PDF preview of a personal income-tax return and, once the user confirms
 * a declaration, submits that return. When the host calls loadPdf, fillFormParams flattens the
 * activity's investor, invested-unit and calculation-result maps into an XML form, and requestPdf
 * fetches the rendered PDF. Pressing submit opens a confirm dialog; submitDeclaration then sends
 * the escaped envelope built by buildTaxXml, which calls the main, exemption-detail,
 * exemption-summary and prepayment builders. The builders depend on the activity field that
 * loadPdf sets and on the jmseTotal field that the detail builder writes.
 */
package com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbA;

import android.os.Bundle;
import android.view.View;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.PdfBaseFragment;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnJsfNewActivity;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;

import gov.gt3.iitms.base.app.comp.nfjr.IitmsNfjrMessageCompressor;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * Every builder reads the host activity's maps and list, so none of them can run until loadPdf has
 * stored the activity.
 */
public class ZrrGrsdsscjysdnssbPdfFragment extends PdfBaseFragment {

    /**
     * The user reference is taken once, when the fragment object is constructed, and its getters
     * feed both the preview form and the submitted XML.
     */
    private User user = GlobalVar.getInstance().getCurrentUser();
    /**
     * Assigned by casting getActivity() in loadPdf, so hosting this fragment in any other activity
     * type fails there with a ClassCastException.
     */
    private GrsdsscjysdnssbbAActivity activity;
    /**
     * Kept as a field rather than a local so the payment-dialog listener, which runs later, can
     * still read yzpzxh from the same response.
     */
    private Map<String, Object> declarationResult;
    /**
     * Written by buildExemptionDetailXml and read right after it inside buildTaxXml. It is only
     * updated when the exemption list is non-empty, so an empty list leaves its prior value, "0.0"
     * on a new fragment.
     */
    private String jmseTotal = "0.0";

    /**
     * Stores the activity before fillFormParams dereferences it, starts the PDF request through
     * fillFormParams, and installs the submit handler.
     */
    @Override
    protected void loadPdf() {
        activity = (GrsdsscjysdnssbbAActivity) getActivity();
        setTitle("申报表预览");
        submitButton.setText("提交申报表");

        fillFormParams();

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent until the declaration is confirmed; the confirm callback
                // submits, while the cancel callback only closes the dialog and leaves the button
                // state as it was.
                AnimDialogHelper.alertConfirmCancelMessage(mActivity, "我声明，此纳税申报表示根据《中华人民共和国个人所得税法》及有关法律、法规的规定填报的，我保证它是真实的、可靠的、完整的。", new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog animDialog) {
                        submitDeclaration();
                    }
                }, new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog animDialog) {
                        AnimDialogHelper.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Disables the submit button so a second tap cannot send a duplicate return while the request
     * is in flight. The result handler re-enables it only on an empty response, and handleError
     * re-enables it on failure.
     */
    private void submitDeclaration() {
        submitButton.setEnabled(false);
        AnimDialogHelper.alertProgressMessage(mActivity);

        Map<String, Object> param = new HashMap<>();
        // The payload is built at confirm time, so it reflects the activity's maps as they are
        // then, not as they were when the preview loaded.
        param.put("s", buildTaxXml());
        param.put("tranId", "SWZJ.GSGL.SB.JSWWXTSBXX");

        // Result and error both arrive through the handler's two callbacks, which run the success,
        // empty-response and failure paths below.
        RemoteServiceInvoker.invokeService(true, "D6666", param, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                declarationResult = (Map<String, Object>) result;
                // A null map or a missing sbsk entry counts as a failed submission and lets the
                // user try again.
                if (declarationResult == null || declarationResult.get("sbsk") == null) {
                    submitButton.setEnabled(true);
                    AnimDialogHelper.alertErrorMessage(mActivity, "返回数据为空，申报失败");
                    return;
                }

                // sbsk is parsed as a double. "12.30" leads to the pay prompt, while "0" or "-1"
                // leads to the no-payment message. A non-numeric string would throw
                // NumberFormatException here.
                if (Double.valueOf(declarationResult.get("sbsk").toString()) > 0) {
                    AnimDialogHelper.alertSuccessCancelMessage(mActivity, "申报成功，是否跳转到缴款页面？", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog animDialog) {
                            Bundle bundle = new Bundle();
                            // String.valueOf turns a missing yzpzxh into the text "null", and that
                            // is what the payment screen then receives.
                            bundle.putString("yzpzxh_param", "" + String.valueOf(declarationResult.get("yzpzxh")));
                            mActivity.nextActivity(SkjnJsfNewActivity.class, true, bundle);
                        }
                    }, new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog animDialog) {
                            // Declining payment leaves the button disabled and closes the
                            // activity.
                            submitButton.setEnabled(false);
                            mActivity.finish();
                            AnimDialogHelper.dismiss();
                        }
                    });
                } else {
                    AnimDialogHelper.alertSuccessMessage(mActivity, "申报成功,无需缴款。", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog animDialog) {
                            mActivity.finish();
                            AnimDialogHelper.dismiss();
                        }
                    });
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String errorMessage) {
                // The base handler's error handling runs first; the button is then re-enabled so
                // the user can retry.
                super.handleError(error, errorMessage);
                submitButton.setEnabled(true);
            }
        });
    }

    private void fillFormParams() {
        // With an empty calculation-result map, no form is built and no PDF is requested.
        if (activity.getJsjgMap().size() <= 0) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // Joins period start and end with a hyphen: start A and end B give "A-B".
        params.put("skssq", activity.getSkssqq() + "-" + activity.getSkssqz());
        params.put("xm", WdsbUtils.toNonNullString(activity.getTzzxxMap().get("xm")));
        params.put("sfzjlx", WdsbUtils.toNonNullString(activity.getTzzxxMap().get("sfzjlxmc")));
        params.put("sfzjhm", WdsbUtils.toNonNullString(activity.getTzzxxMap().get("sfzjhm")));
        params.put("gjdq", WdsbUtils.toNonNullString(activity.getTzzxxMap().get("gjhdqmc")));
        params.put("nsrsbh", WdsbUtils.toNonNullString((Object) user.getNsrsbh()));
        params.put("mc", WdsbUtils.toNonNullString(activity.getBtzdwxxMap().get("nsrmc")));
        params.put("btzdwsbh", WdsbUtils.toNonNullString(activity.getBtzdwxxMap().get("nsrsbh")));
        params.put("lx", WdsbUtils.toNonNullString(activity.getBtzdwxxMap().get("lxmc")));
        params.put("zsfs", WdsbUtils.toNonNullString(activity.getBtzdwxxMap().get("zsfsmc")));
        params.put("srze", WdsbUtils.toNonNullString(activity.getJsjgMap().get("srze")));
        params.put("cbfy", WdsbUtils.toNonNullString(activity.getJsjgMap().get("cbfy")));
        params.put("lrze", WdsbUtils.toNonNullString(activity.getJsjgMap().get("lrze")));
        params.put("mbyqndks", WdsbUtils.toNonNullString(activity.getJsjgMap().get("mbyqndks")));
        params.put("hhqyhhrfpbl", WdsbUtils.toNonNullString(activity.getJsjgMap().get("hhqyhhrfpbl")));
        params.put("tzzjcfy", WdsbUtils.toNonNullString(activity.getJsjgMap().get("tzzjcfy")));
        params.put("yssdl", WdsbUtils.toNonNullString(activity.getJsjgMap().get("yssdl")));
        params.put("ynssde", WdsbUtils.toNonNullString(activity.getJsjgMap().get("ynssde")));
        params.put("sl", WdsbUtils.toNonNullString(activity.getJsjgMap().get("sl")));
        params.put("sskcs", WdsbUtils.toNonNullString(activity.getJsjgMap().get("sskcs")));
        params.put("ynse", WdsbUtils.toNonNullString(activity.getJsjgMap().get("ynse")));
        params.put("jmse", WdsbUtils.toNonNullString(activity.getJsjgMap().get("jmse")));
        params.put("yyjse", WdsbUtils.toNonNullString(activity.getJsjgMap().get("yyjse")));
        params.put("ybtse", WdsbUtils.toNonNullString(activity.getJsjgMap().get("ybtse")));
        // The signature field takes the user's name directly, without the toNonNullString wrapping
        // used for the other values.
        params.put("nsrqz", user.getNsrmc());
        params.put("nsrqzrq", activity.getNetTime());
        // The agent and acceptance fields are sent as empty strings, so the form still carries
        // those keys.
        params.put("jbr", "");
        params.put("jbrzyzjhm", "");
        params.put("dlsbrq", "");
        params.put("slr", "");
        params.put("slrq", "");

        Map<String, Object> forms = new HashMap<>();
        // XmlUtils serializes the flat key-value map to XML, and the result is nested as
        // params.form beside formId in the request body.
        forms.put("form", XmlUtils.toXml(params));

        Map<String, Object> formData = new HashMap<>();
        formData.put("params", forms);
        formData.put("formId", "A06670");
        requestPdf(formData);
    }

    /**
     * Three XML documents are keyed by file name and compressed together into one string, and that
     * string is then placed inside an outer request envelope.
     */
    private String buildTaxXml() {
        StringBuffer data = new StringBuffer();
        Map<String, Object> taxML = new HashMap<>();
        // Wraps buildMainXml's output in a taxML root carrying the schema namespace and type
        // attribute.
        taxML.put("TaxMLBd_BDA0610753.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n" +
                "<taxML xsi:type=\"scjysdgrsdsnssbbaljbYwbw\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">" + buildMainXml() + "</taxML>");

        // Java evaluates this concatenation left to right, so buildExemptionDetailXml runs and
        // updates jmseTotal before jmseTotal is read for jmseHj. Placing the totals ahead of the
        // detail list would read a stale total.
        taxML.put("TaxMLBd_BDA0610752.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><taxML xsi:type=\"grsdsjmssxbgbYwbw\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">" +
                "<grsdsjmssxbgbBzds>" +
                "<head>" +
                "<nsrsbh>" + WdsbUtils.toNonNullString((Object) user.getNsrsbh()) + "</nsrsbh>" +
                "<nsrmc>" + WdsbUtils.toNonNullString((Object) user.getNsrmc()) + "</nsrmc>" +
                "<djxh>" + WdsbUtils.toNonNullString((Object) user.getNsrsbh()) + "</djxh>" +
                "<skssqq>" + activity.getSkssqq() + "</skssqq>" +
                "<skssqz>" + activity.getSkssqz() + "</skssqz>" +
                "<tbrq1>" + activity.getNetTime() + "</tbrq1>" +
                "<sbrq>" + activity.getNetTime() + "</sbrq>" +
                "<slrxm>000000APP</slrxm>" +
                "<slrDm>000000APP</slrDm>" +
                "<slrq>" + activity.getNetTime() + "</slrq>" +
                "<lrrq>" + activity.getNetTime() + "</lrrq>" +
                "<slswjgDm>" + activity.getBtzdwxxMap().get("zgswskfjdm") + "</slswjgDm>" +
                "<slswjgMc>" + activity.getBtzdwxxMap().get("zgswskfjmc") + "</slswjgMc>" +
                "</head>" +
                "<body>" +
                "<grsdsjmssxbgbMx>" +
                "<jmssxMxlb>" + buildExemptionDetailXml() + "</jmssxMxlb>" +
                "</grsdsjmssxbgbMx>" +
                "<grsdsjmssxbgbHz>" +
                "<jmssxHzlb>" + buildExemptionSummaryXml() + "</jmssxHzlb>" +
                "</grsdsjmssxbgbHz>" +
                "<grsdsjmssxbgbHj>" +
                "<jmrsHj>0</jmrsHj>" +
                "<jmseHj>" + jmseTotal + "</jmseHj>" +
                "</grsdsjmssxbgbHj>" +
                "</body>" +
                "<bodyAffix xsi:type=\"xs:string\" xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"></bodyAffix>" +
                "</grsdsjmssxbgbBzds></taxML>");

        // The third document carries only an empty list element.
        taxML.put("TaxMLBd_BDA0610855.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><taxML xsi:type=\"syjkbxYwbw\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><syjkbxmxlb/></taxML>");

        // 压缩业务报文
        String encodedData = IitmsNfjrMessageCompressor.compressAndEncode(taxML);

        // The envelope is written with entity escapes (&lt;, &gt;, &quot;), so it reaches the
        // service as escaped text in parameter s. The compressed documents sit in ywbw and the
        // user's registration number in djxh.
        data.append("&lt;?xml version=&quot;1.0&quot; encoding=&quot;UTF-8&quot; standalone=&quot;yes&quot;?&gt;&lt;taxML xsi:type=&quot;sbxxbcrequest&quot; xmlns=&quot;http://www.chinatax.gov.cn/dataspec/&quot; xmlns:xsi=&quot;http://www.w3.org/2001/XMLSchema-instance&quot;&gt;&lt;jywysbh&gt;&lt;/jywysbh&gt;&lt;yzpzxh&gt;&lt;/yzpzxh&gt;&lt;yzpzzlDm&gt;BDA0610753&lt;/yzpzzlDm&gt;&lt;djxh&gt;")
                .append(user.getDjxh())
                .append("&lt;/djxh&gt;&lt;sblxDm&gt;0&lt;/sblxDm&gt;&lt;ywbw&gt;&lt;![CDATA[")
                .append(encodedData)
                .append("]]]]&gt;&lt;![CDATA[&gt;&lt;/ywbw&gt;&lt;sssqq&gt;")
                .append(activity.getSkssqq())
                .append("&lt;/sssqq&gt;&lt;sssqz&gt;")
                .append(activity.getSkssqz())
                .append("&lt;/sssqz&gt;&lt;version&gt;v1.1&lt;/version&gt;&lt;ywlxDm&gt;A061001026&lt;/ywlxDm&gt;&lt;/taxML&gt;");

        return data.toString();
    }

    /**
     * Emits one jmssxMx element per exemption entry, numbered from 1, and sums the entries' jmse
     * values into jmseTotal.
     */
    private String buildExemptionDetailXml() {
        StringBuffer buffer = new StringBuffer();
        BigDecimal total = BigDecimal.ZERO;
        if (activity.getJmsxList().size() > 0) {
            int count = 1;
            // Each entry's jmse goes into the XML as plain concatenation, so a missing value
            // appears as the text null there. The sum below uses 0.00 whenever toNonNullString
            // yields an empty string.
            for (Map<String, Object> map : activity.getJmsxList()) {
                buffer.append("<jmssxMx>\n" +
                        "<xh>" + count++ +  "</xh>\n" +
                        "<nsrxm>" + user.getNsrmc() + "</nsrxm>\n" +
                        "<sfzjlxDm>" + user.getZjzlDm() + "</sfzjlxDm>\n" +
                        "<sfzjlxmc>" + WdsbUtils.toNonNullString(activity.getTzzxxMap().get("sfzjlxmc")) + "</sfzjlxmc>\n" +
                        "<sfzjhm>" + user.getZjhm() + "</sfzjhm>\n" +
                        "<nsrsbh>" + WdsbUtils.toNonNullString((Object) user.getNsrsbh()) + "</nsrsbh>\n" +
                        "<jmxzDm>" + map.get("jmxz_dm") + "</jmxzDm>\n" +
                        "<jmxzmc>" + map.get("jmxz_mc") + "</jmxzmc>\n" +
                        "<jmsxDm>" + map.get("swsx_dm") + "</jmsxDm>\n" +
                        "<jmsxmc>" + map.get("swsx_mc") + "</jmsxmc>\n" +
                        "<jmse>" + map.get("jmse") + "</jmse>\n" +
                        "</jmssxMx>");
                // The sum uses BigDecimal. Entries "10.10" and "" give 10.10 + 0.00 = 10.10, which
                // doubleValue turns into "10.1". A non-numeric jmse throws NumberFormatException.
                total = total.add(new BigDecimal(WdsbUtils.toNonNullString(map.get("jmse")).isEmpty() ? "0.00" : "" + map.get("jmse")));
                // Rewritten after every entry, so after the loop it holds the full sum.
                jmseTotal = "" + total.doubleValue();
            }
        }
        return buffer.toString();
    }

    /**
     * Emits one jmssxHz element per exemption entry, in the same order as the detail list, with
     * fixed type codes. The entry's jmse is used for both jzed and jmsehz.
     */
    private String buildExemptionSummaryXml() {
        StringBuffer buffer = new StringBuffer();
        if (activity.getJmsxList().size() > 0) {
            int i = 1;
            // The product code comes from the invested unit's sdxmdm: "0300" gives 101060300, and
            // any other value, including empty, gives 101060200. The main body and prepayment
            // builders use the same rule.
            for (Map<String, Object> map : activity.getJmsxList()) {
                buffer.append("<jmssxHz>\n" +
                        "<bh>" + (i++) +  "</bh>\n" +
                        "<tzrdjxh>" + user.getDjxh() + "</tzrdjxh>\n" +
                        "<btzdwdjxh>" + WdsbUtils.toNonNullString(activity.getBtzdwxxMap().get("btzdwdjxh")) + "</btzdwdjxh>\n" +
                        "<zspmDm>" + (WdsbUtils.toNonNullString(activity.getBtzdwxxMap().get("sdxmdm")).equals("0300") ? "101060300" : "101060200") + "</zspmDm>\n" +
                        "<jmzlxDm>01</jmzlxDm>\n" +
                        "<jmfsDm>01</jmfsDm>\n" +
                        "<jmlxDm>2</jmlxDm>\n" +
                        "<jmqxq></jmqxq>\n" +
                        "<jmqxz></jmqxz>\n" +
                        "<jzfd>0.0</jzfd>\n" +
                        "<jzsl>0.0</jzsl>\n" +
                        "<jzed>" + map.get("jmse") + "</jzed>\n" +
                        "<jmsxDm>" + map.get("swsx_dm") + "</jmsxDm>\n" +
                        "<jmsxmc>" + map.get("swsx_mc") + "</jmsxmc>\n" +
                        "<jmxzDm>" + map.get("jmxz_dm") + "</jmxzDm>\n" +
                        "<jmxzmc>" + map.get("jmxz_mc") + "</jmxzmc>\n" +
                        "<jmrs>1</jmrs>\n" +
                        "<jmsehz>" + map.get("jmse") + "</jmsehz>\n" +
                        "</jmssxHz>");
            }
        }
        return buffer.toString();
    }

    /**
     * Builds the main return in order: a head with period, filing date and the unit's tax office,
     * then a body with investor data, invested-unit data, the optional prepayment block and the
     * calculation results.
     */
    private String buildMainXml() {
        StringBuffer buffer = new StringBuffer();

        buffer.append("<scjysdgrsdsnssbbaljb>");

        // getNetTime is called once per date field, so sbrq and slrq come from separate calls.
        buffer.append("<scjysdgrsdsnssbbaljbHead>" +
                "<skssqq>" + activity.getSkssqq() + "</skssqq>\n" +
                "<skssqz>" + activity.getSkssqz() + "</skssqz>\n" +
                "<sbrq>" + activity.getNetTime() + "</sbrq>\n" +
                "<dljg></dljg>\n" +
                "<jbr></jbr>\n" +
                "<dljbrzyzjhm></dljbrzyzjhm>\n" +
                "<dlsbrq></dlsbrq>\n" +
                "<slswjgDm>" + activity.getBtzdwxxMap().get("zgswjdm") + "</slswjgDm>\n" +
                "<slswjgmc>" + activity.getBtzdwxxMap().get("zgswjmc") + "</slswjgmc>\n" +
                "<slrDm>000000APP</slrDm>\n" +
                "<slr>wssb_APP_zrr</slr>\n" +
                "<slrq>" + activity.getNetTime() + "</slrq>\n" +
                "<sblxDm>0</sblxDm>\n" +
                "<ssglyDm></ssglyDm>\n" +
                "<yijseNull></yijseNull>" +
                "</scjysdgrsdsnssbbaljbHead>");

        buffer.append("<scjysdgrsdsnssbbaljbBody>");

        // Investor fields come from the activity's investor map, except nsrsbh and djxh, which
        // come from the current user.
        buffer.append("<tzzxx>\n" +
                "<xm>" + WdsbUtils.toNonNullString(activity.getTzzxxMap().get("xm")) + "</xm>\n" +
                "<sfzjlxDm>" + WdsbUtils.toNonNullString(activity.getTzzxxMap().get("sfzjlxdm")) + "</sfzjlxDm>\n" +
                "<sfzjlxmc>" + WdsbUtils.toNonNullString(activity.getTzzxxMap().get("sfzjlxmc")) + "</sfzjlxmc>\n" +
                "<sfzjhm>" + WdsbUtils.toNonNullString(activity.getTzzxxMap().get("sfzjhm")) + "</sfzjhm>\n" +
                "<gjdqdm>" + WdsbUtils.toNonNullString(activity.getTzzxxMap().get("gjhdqdm")) + "</gjdqdm>\n" +
                "<gjdqmc>" + WdsbUtils.toNonNullString(activity.getTzzxxMap().get("gjhdqmc")) + "</gjdqmc>\n" +
                "<nsrsbh>" + WdsbUtils.toNonNullString((Object) user.getNsrsbh()) + "</nsrsbh>\n" +
                "<djxh>" + WdsbUtils.toNonNullString((Object) user.getDjxh()) + "</djxh>\n" +
                "</tzzxx>");

        buffer.append("<btzdwxx>\n" +
                "<djxh>" + WdsbUtils.toNonNullString(activity.getBtzdwxxMap().get("djxh")) + "</djxh>\n" +
                "<zgswjgDm>" + WdsbUtils.toNonNullString(activity.getBtzdwxxMap().get("zgswjdm")) + "</zgswjgDm>\n" +
                "<zgswksDm>" + WdsbUtils.toNonNullString(activity.getBtzdwxxMap().get("zgswskfjdm")) + "</zgswksDm>\n" +
                "<nsrsbh>" + WdsbUtils.toNonNullString(activity.getBtzdwxxMap().get("nsrsbh")) + "</nsrsbh>\n" +
                "<mc>" + WdsbUtils.toNonNullString(activity.getBtzdwxxMap().get("nsrmc")) + "</mc>\n" +
                "<zsfsdldm>" + WdsbUtils.toNonNullString(activity.getBtzdwxxMap().get("zsfsdldm")) + "</zsfsdldm>\n" +
                "<zsfsxldm>" + WdsbUtils.toNonNullString(activity.getBtzdwxxMap().get("zsfsdm")) + "</zsfsxldm>\n" +
                "<lx>" + WdsbUtils.toNonNullString(activity.getBtzdwxxMap().get("lxdm")) + "</lx>\n" +
                "</btzdwxx>");

        // The prepayment block is added only when yyjse, after toAmountString, parses above zero:
        // "150.00" adds it and "0" leaves it out.
        if (Double.valueOf(WdsbUtils.toAmountString(activity.getJsjgMap().get("yyjse"))) > 0) {
            buffer.append(buildPrepaymentXml());
        }

        // Result keys differ from element names; for example, cbfy becomes cbfyze and mbyqndks
        // becomes mbksje. fillFormParams reads the same result keys for the PDF form.
        buffer.append("<sre>" + WdsbUtils.toNonNullString(activity.getJsjgMap().get("srze")) + "</sre>\n" +
                "<cbfyze>" + WdsbUtils.toNonNullString(activity.getJsjgMap().get("cbfy")) + "</cbfyze>\n" +
                "<lrze>" + WdsbUtils.toNonNullString(activity.getJsjgMap().get("lrze")) + "</lrze>\n" +
                "<mbksje>" + WdsbUtils.toNonNullString(activity.getJsjgMap().get("mbyqndks")) + "</mbksje>\n" +
                "<fpbl>" + WdsbUtils.toNonNullString(activity.getJsjgMap().get("hhqyhhrfpbl")) + "</fpbl>\n" +
                "<tzzbzfykce>" + WdsbUtils.toNonNullString(activity.getJsjgMap().get("tzzjcfy")) + "</tzzbzfykce>\n" +
                "<ynssde>" + WdsbUtils.toNonNullString(activity.getJsjgMap().get("ynssde")) + "</ynssde>\n" +
                "<yssdl>" + WdsbUtils.toNonNullString(activity.getJsjgMap().get("yssdl")) + "</yssdl>\n" +
                "<sl>" + WdsbUtils.toNonNullString(activity.getJsjgMap().get("sl")) + "</sl>\n" +
                "<sskcs>" + WdsbUtils.toNonNullString(activity.getJsjgMap().get("sskcs")) + "</sskcs>\n" +
                "<ynse>" + WdsbUtils.toNonNullString(activity.getJsjgMap().get("ynse")) + "</ynse>\n" +
                "<jmse>" + WdsbUtils.toNonNullString(activity.getJsjgMap().get("jmse")) + "</jmse>\n" +
                "<yijse>" + WdsbUtils.toNonNullString(activity.getJsjgMap().get("yyjse")) + "</yijse>\n" +
                "<ybtse>" + WdsbUtils.toNonNullString(activity.getJsjgMap().get("ybtse")) + "</ybtse>\n" +
                "<sdxmDm>" + WdsbUtils.toNonNullString(activity.getBtzdwxxMap().get("sdxmdm")) + "</sdxmDm>\n" +
                "<grsdssdxmMc>" + WdsbUtils.toNonNullString(activity.getBtzdwxxMap().get("sdxmmc")) + "</grsdssdxmMc>\n" +
                "<zspmDm>" + (WdsbUtils.toNonNullString(activity.getBtzdwxxMap().get("sdxmdm")).equals("0300") ? "101060300" : "101060200") + "</zspmDm>\n" +
                "<zspmMc>" + (WdsbUtils.toNonNullString(activity.getBtzdwxxMap().get("sdxmdm")).equals("0300") ? "企事业承包承租经营所得" : "个体户生产经营所得") + "</zspmMc>\n" +
                "<zszmDm></zszmDm>");
        buffer.append("</scjysdgrsdsnssbbaljbBody>");

        buffer.append("</scjysdgrsdsnssbbaljb>");

        return buffer.toString();
    }

    /**
     * Builds a single prepayment detail holding the shared product-code rule, the yyjse amount and
     * the invested unit's djxh, with the uuid and period elements left empty.
     */
    private String buildPrepaymentXml() {
        StringBuffer buffer = new StringBuffer();

        buffer.append("<nsryujsyqk>\n" +
                "<nsryujsyqkMx>\n" +
                "<yujkuuid>\n</yujkuuid>\n" +
                "<zspmDm>" + (WdsbUtils.toNonNullString(activity.getBtzdwxxMap().get("sdxmdm")).equals("0300") ? "101060300" : "101060200") + "</zspmDm>\n" +
                "<sjsyYujse>" + WdsbUtils.toNonNullString(activity.getJsjgMap().get("yyjse")) + "</sjsyYujse>\n" +
                "<djxh>" + WdsbUtils.toNonNullString(activity.getBtzdwxxMap().get("djxh")) + "</djxh>\n" +
                "<yujkSkssqq></yujkSkssqq>\n" +
                "<yujkSkssqz></yujkSkssqz>\n" +
                "</nsryujsyqkMx>\n" +
                "</nsryujsyqk>");

        return buffer.toString();
    }

    /**
     * Requests the rendered PDF for the given form data and displays the returned bytes in
     * pdfView.
     */
    private void requestPdf(Map<String, Object> data) {
        AnimDialogHelper.alertProgressMessage(mActivity, "PDF加载中");
        RemoteServiceInvoker.invokeService("D1004", data, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object o) {
                // PbUtils receives the raw result with the fixed arguments shown, and the progress
                // dialog closes only after the view has been handed the bytes.
                PbUtils.showPdfBytesInView(o, 2, "A06670.pdf", mActivity, pdfView);
                AnimDialogHelper.dismiss();
                // Either outcome of the preview request re-enables the submit button.
                submitButton.setEnabled(true);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String errorMessage) {
                super.handleError(error, errorMessage);
                submitButton.setEnabled(true);
            }
        });
    }
}

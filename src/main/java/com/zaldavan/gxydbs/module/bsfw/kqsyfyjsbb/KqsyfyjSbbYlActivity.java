/*
 * Previews a declaration form as a PDF and then submits it. On creation it reads the declaration
 * bean and period strings from the launching intent, fills a map with one-letter keys from them
 * and the global taxpayer record, turns it into XML and sends it to remote service D1004, whose
 * result is drawn into pdfLayout. Separately it asks D1011 for the server date. Pressing submit
 * builds an XML document from the same bean, the periods and that date, sends it via D6666, and
 * the reply decides whether the user goes home or is offered the payment screen.
 */
package com.zaldavan.gxydbs.module.bsfw.kqsyfyjsbb;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.kqsyfyjsbb.entity.KqsyfyjBean;
import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnJsfNewActivity;
import com.zaldavan.gxydbs.module.root.MainActivity;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

/**
 * 矿区使用费预交申报预览
 */
public class KqsyfyjSbbYlActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Both views are filled by ViewUtils.inject in onCreate and stay null before that call.
     */
    @ViewInject(R.id.btn_submit)
    private Button submitButton;

    @ViewInject(R.id.ll_pdf)
    private LinearLayout pdfLayout;

    /**
     * Comes from the intent extra "kqsyfyj"; both the preview map and the submitted XML read every
     * value from it.
     */
    private KqsyfyjBean kqsyfyjBean;
    /**
     * The start and end periods are only used at submission, where their slashes are turned into
     * hyphens.
     */
    private String taxPeriodStart;
    private String taxPeriodEnd;
    private String declarePeriod;

    /**
     * Read once from GlobalVar in forceLogout; its getters are called directly in both the preview
     * and the submission.
     */
    private Nsrdjxx taxpayerInfo;

    /**
     * Holds the XML built for the preview request; submission builds its own XML string and does
     * not read this field.
     */
    String formXml;

    /**
     * Null until the D1011 response arrives; submitDeclaration calls replaceAll on it, so
     * submission needs that response first.
     */
    private String serverDate;


    /**
     * File name handed to PbUtils when the preview PDF is shown.
     */
    private String pdfFileName = "kqsyfyjsbb.pdf";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before ViewUtils.inject so the annotated views can be found
        // and bound.
        inflateContentView(R.layout.fragment_menuone_sfsb_fydj_yl);
        ViewUtils.inject(this);
        changeTitle("申报表预览");
        // Reads the intent extras and sends the preview request.
        forceLogout();

        // Fetches the server date; its response is asynchronous and may arrive after the preview
        // request.
        startTimer();
        // Attaches the submit listener.
        initStatusBarPadding();
    }

    private void startTimer() {
        Map<String, Object> params = new HashMap<>();
        // Sends an empty parameter map; only the "dateStr" entry under "data" in the reply is
        // used.
        RemoteServiceInvoker.invokeService("D1011", params, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object o) {
                // Serialising to JSON and parsing it back turns the reply object, whatever its
                // concrete type, into a plain Map.
                Map<String, Object> result = JSONUtils.parseMap(JSONUtils.toJson(o));
                Map<String, Object> datas = (Map<String, Object>) result.get("data");
                String str = datas.get("dateStr").toString();
                // Keeps the first ten characters, so "abcdefghijklmn" becomes "abcdefghij"; a
                // shorter string throws StringIndexOutOfBoundsException.
                serverDate = str.substring(0, 10);
            }
        });
    }

    private void initStatusBarPadding() {
        // This is the only click listener set here; onClick passes on nothing but the submit
        // button.
        submitButton.setOnClickListener(this);
    }

    private void forceLogout() {

        // The three strings are read by the keys "sbsq", "sbsq_skssqq" and "sbsq_skssqz"; any of
        // them is null if the extra is absent.
        declarePeriod = getIntent().getStringExtra("sbsq");
        taxPeriodStart = getIntent().getStringExtra("sbsq_skssqq");
        taxPeriodEnd = getIntent().getStringExtra("sbsq_skssqz");
        kqsyfyjBean = (KqsyfyjBean) getIntent().getSerializableExtra("kqsyfyj");

        taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();

        // The preview is requested as soon as the data is read.
        buildFormRequest();
    }

    private void buildFormRequest() {
        // Without the bean or a non-empty declaration period no preview is requested, but the
        // submit button is still wired.
        if (kqsyfyjBean == null
                || TextUtils.isEmpty(declarePeriod)) {
            return;
        }
        // This local map named context hides the inherited context inside this method; it becomes
        // the value under "gird" and holds the form map under "form".
        Map<String, Object> context = new HashMap<>();
        Map<String, Object> formMap = new HashMap<>();
        context.put("form", formMap);
        // Keys "a" to "x" go in a fixed order, with the declaration period as "c" and the taxpayer
        // number and name as "d" and "e"; values are stored exactly as the getters return them.
        formMap.put("a", kqsyfyjBean.getYqtmc());
        formMap.put("b", kqsyfyjBean.getZyzmc());
        formMap.put("c", declarePeriod);
        formMap.put("d", taxpayerInfo.getNsrsbh());
        formMap.put("e", taxpayerInfo.getNsrmc());
        formMap.put("f", kqsyfyjBean.getDhhm());
        formMap.put("g", kqsyfyjBean.getDz());
        formMap.put("h", kqsyfyjBean.getYzbm());
        formMap.put("i", kqsyfyjBean.getKhyh());
        formMap.put("j", kqsyfyjBean.getYfcpmc());
        formMap.put("k", kqsyfyjBean.getZh());
        formMap.put("l", kqsyfyjBean.getCpxssxrq());
        formMap.put("m", kqsyfyjBean.getBnyyqjhzcl());
        formMap.put("n", kqsyfyjBean.getSyfl());
        formMap.put("o", kqsyfyjBean.getBnyjyjnkqsyf());
        formMap.put("p", kqsyfyjBean.getBqcjzkqsyfyyqxsl());
        formMap.put("q", kqsyfyjBean.getBqcyyjkqsyfsl());
        formMap.put("r", kqsyfyjBean.getBqdksndjkqsyfsl());
        formMap.put("s", kqsyfyjBean.getBqbjsnsjkqsyfsl());
        formMap.put("t", kqsyfyjBean.getBqsjyjkqsyfsl());
        formMap.put("u", kqsyfyjBean.getDj());
        formMap.put("v", kqsyfyjBean.getBqsjyjkqsyfje());
        formMap.put("w", kqsyfyjBean.getXsfykce());
        formMap.put("x", kqsyfyjBean.getYrkje());

        Map<String, Object> formRequest = new HashMap<>();
        formRequest.put("gird", context);

        Map<String, Object> datas;
        // The nested map {"gird": {"form": {...}}} is turned into XML, and that text is sent as
        // the "params" value with a fixed formId.
        formXml = XmlUtils.toXml(formRequest);
        datas = new HashMap<>();
        datas.put("formId", "061019005");
        datas.put("params", formXml);
        loadPdfPreview(datas);


    }

    private void loadPdfPreview(Map<String, Object> pdfPreviewRequest) {
        // Shows a progress dialog; handleResult dismisses it once PbUtils has drawn the PDF.
        AnimDialogHelper.alertProgressMessage(this);

        RemoteServiceInvoker.invokeService("D1004", pdfPreviewRequest, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object o) {
                PbUtils.showPdfReaderInLayout(o, 2, pdfFileName, KqsyfyjSbbYlActivity.this, pdfLayout);
                AnimDialogHelper.dismiss();
            }

        });
    }

    /** Escapes a value for use as XML element text; null stays "null" as in plain concatenation. */
    private static String escapeXml(Object value) {
        return value == null ? "null" : TextUtils.htmlEncode(value.toString());
    }

    private void submitDeclaration() {
        final Map<String, Object> request = new HashMap<>();
        // The transaction id goes under "tranId" and the XML fragment under "s", both in the same
        // request map.
        request.put("tranId", "SWZJ.HXZG.SB.BCKQSYFYJSB");
        // Bean and taxpayer values pass through escapeXml so characters such as & or < do not
        // break the markup. The period strings and serverDate go in unescaped with every "/"
        // replaced by "-", so "a/b/c" becomes "a-b-c". Empty elements and literal "String"
        // placeholders are sent as written.
        request.put("s","	<sbxxGrid>\n" +
                "		<sbxxGridlb>\n" +
                "			<rdpzuuid></rdpzuuid>\n" +
                "		</sbxxGridlb>\n" +
                "		<sbxxGridlb>\n" +
                "			<rdpzuuid></rdpzuuid>\n" +
                "		</sbxxGridlb>\n" +
                "		<sbxxGridlb>\n" +
                "			<rdpzuuid></rdpzuuid>\n" +
                "		</sbxxGridlb>\n" +
                "	</sbxxGrid>\n" +
                "	<jmxxGrid>\n" +
                "		<jmxxGridlb>\n" +
                "			<yhpzuuid></yhpzuuid>\n" +
                "		</jmxxGridlb>\n" +
                "		<jmxxGridlb>\n" +
                "			<yhpzuuid></yhpzuuid>\n" +
                "		</jmxxGridlb>\n" +
                "		<jmxxGridlb>\n" +
                "			<yhpzuuid></yhpzuuid>\n" +
                "		</jmxxGridlb>\n" +
                "	</jmxxGrid>\n" +
                "	<yjxxGrid>\n" +
                "		<yjxxGridlb>\n" +
                "			<yjskuuid></yjskuuid>\n" +
                "		</yjxxGridlb>\n" +
                "		<yjxxGridlb>\n" +
                "			<yjskuuid></yjskuuid>\n" +
                "		</yjxxGridlb>\n" +
                "		<yjxxGridlb>\n" +
                "			<yjskuuid></yjskuuid>\n" +
                "		</yjxxGridlb>\n" +
                "	</yjxxGrid>\n" +
                "	<kqsyfyjsbSbbdxxVO bbh=\"String\" xmlmc=\"String\" xmlbh=\"String\">\n" +
                "		<kqsyfyjSbb>\n" +
                "			<sbbhead>\n" +
                "				<nsrsbh>" + escapeXml(taxpayerInfo.getNsrsbh()) + "</nsrsbh>\n" +
                "				<nsrmc>" + escapeXml(taxpayerInfo.getNsrmc()) + "</nsrmc>\n" +
                "				<skssqq>" + taxPeriodStart.replaceAll("/", "-") + "</skssqq>\n" +
                "				<skssqz>" + taxPeriodEnd.replaceAll("/", "-") + "</skssqz>\n" +
                "				<sbsxDm1>11</sbsxDm1>\n" +
                "				<sbrq1>" + serverDate.replaceAll("/", "-") + "</sbrq1>\n" +
                "			</sbbhead>\n" +
                "			<sbbxxForm>\n" +
                "				<yqtmc>" + escapeXml(kqsyfyjBean.getYqtmc()) + "</yqtmc>\n" +
                "				<zyzmc>" + escapeXml(kqsyfyjBean.getZyzmc()) + "</zyzmc>\n" +
                "				<yfcpmc>" + escapeXml(kqsyfyjBean.getYfcpmc()) + "</yfcpmc>\n" +
                "				<cpxssxrq>" + escapeXml(kqsyfyjBean.getCpxssxrq()) + "</cpxssxrq>\n" +
                "				<lxdh>" + escapeXml(kqsyfyjBean.getDhhm()) + "</lxdh>\n" +
                "				<dz>" + escapeXml(kqsyfyjBean.getDz()) + "</dz>\n" +
                "				<yzbm>" + escapeXml(kqsyfyjBean.getYzbm()) + "</yzbm>\n" +
                "				<khyh>" + escapeXml(kqsyfyjBean.getKhyh()) + "</khyh>\n" +
                "				<zh>" + escapeXml(kqsyfyjBean.getZh()) + "</zh>\n" +
                "				<bnyyjhzcl>" + escapeXml(kqsyfyjBean.getBnyyqjhzcl()) + "</bnyyjhzcl>\n" +
                "				<syfl>" + escapeXml(kqsyfyjBean.getSyfl()) + "</syfl>\n" +
                "				<bnyjnkqsyf>" + escapeXml(kqsyfyjBean.getBnyjyjnkqsyf()) + "</bnyjnkqsyf>\n" +
                "				<bqjzkqsyfxsl>" + escapeXml(kqsyfyjBean.getBqcjzkqsyfyyqxsl()) + "</bqjzkqsyfxsl>\n" +
                "				<bqyyjkqsyfsl>" + escapeXml(kqsyfyjBean.getBqcyyjkqsyfsl()) + "</bqyyjkqsyfsl>\n" +
                "				<bqdksndjkqsyfsl>" + escapeXml(kqsyfyjBean.getBqdksndjkqsyfsl()) + "</bqdksndjkqsyfsl>\n" +
                "				<bqbjsnsjkqsyfsl>" + escapeXml(kqsyfyjBean.getBqbjsnsjkqsyfsl()) + "</bqbjsnsjkqsyfsl>\n" +
                "				<bqsjyjkqsyfsl>" + escapeXml(kqsyfyjBean.getBqsjyjkqsyfsl()) + "</bqsjyjkqsyfsl>\n" +
                "				<xsdj>" + escapeXml(kqsyfyjBean.getDj()) + "</xsdj>\n" +
                "				<bqsjyjkqsyfje>" + escapeXml(kqsyfyjBean.getBqsjyjkqsyfje()) + "</bqsjyjkqsyfje>\n" +
                "				<xsfykce>" + escapeXml(kqsyfyjBean.getXsfykce()) + "</xsfykce>\n" +
                "				<ybtkqsyfje>" + escapeXml(kqsyfyjBean.getYrkje()) + "</ybtkqsyfje>\n" +
                "				<cwfzrxm></cwfzrxm>\n" +
                "				<ssdljbr></ssdljbr>\n" +
                "				<shjl>String</shjl>\n" +
                "			</sbbxxForm>\n" +
                "			<slxxForm>\n" +
                "				<cwfzrxm></cwfzrxm>\n" +
                "				<ssdljbr></ssdljbr>\n" +
                "				<slrDm></slrDm>\n" +
                "				<sbrq>String</sbrq>\n" +
                "				<bsr></bsr>\n" +
                "				<slrq>String</slrq>\n" +
                "				<slswjgDm></slswjgDm>\n" +
                "				<shjl>String</shjl>\n" +
                "			</slxxForm>\n" +
                "		</kqsyfyjSbb>\n" +
                "	</kqsyfyjsbSbbdxxVO>\n" +
                "	<sbbcTjqtxxVO>\n" +
                "		<djxh>" + escapeXml(taxpayerInfo.getDjxh()) + "</djxh>\n" +
                "		<zxbztzsuuid></zxbztzsuuid>\n" +
                "		<qzdbz></qzdbz>\n" +
                "		<scenceCs></scenceCs>\n" +
                "		<hyDm></hyDm>\n" +
                "	</sbbcTjqtxxVO>\n" +
                "	<zsxmDm>30701</zsxmDm>");


        // The progress dialog stays up until a branch of handleResult dismisses it.
        AnimDialogHelper.alertProgressMessage(this);
        RemoteServiceInvoker.invokeService("D6666", request, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object o) {
                Map<String, Object> result = (Map<String, Object>) o;
                // An "error" key in the reply map ends the flow with its text shown as a toast.
                if (result.containsKey("error")) {
                    AnimDialogHelper.dismiss();
                    toast((String) result.get("error"));
                } else {
                    // The "sbSaveReturnVO" entry goes through a JSON round trip to become a Map
                    // before "pzxh" is read from it.
                    Map<String, Object> map = JSONUtils.parseMap(JSONUtils.toJson(result.get("sbSaveReturnVO")));

                    // Read before the branch so the payment path can pass it on; it is final
                    // because the dialog listener captures it.
                    final String pzxh = map.get("pzxh").toString();
                    // Only the exact text "0.0", in any letter case, takes this path; "0" or
                    // "0.00" goes to the dialog that offers the payment screen.
                    if (kqsyfyjBean.getYrkje().equalsIgnoreCase("0.0")) {
                        AnimDialogHelper.alertSuccessMessage(KqsyfyjSbbYlActivity.this, "申报成功", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                // Confirming the success dialog opens MainActivity.
                                nextActivity(MainActivity.class);
                                AnimDialogHelper.dismiss();
                            }
                        });
                    } else {

                        AnimDialogHelper.alertSuccessCancelMessage(
                                KqsyfyjSbbYlActivity.this,
                                "申报成功，是否跳转到缴款页面？",
                                new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog dialog) {
                                        Bundle bundle = new Bundle();
                                        // The payment screen receives pzxh under the key
                                        // "yzpzxh_param".
                                        bundle.putString("yzpzxh_param", pzxh);
                                        nextActivity(SkjnJsfNewActivity.class, true, bundle);
                                        AnimDialogHelper.dismiss();
                                    }
                                },
                                new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog dialog) {
                                        // Declining the payment screen closes this preview.
                                        finish();
                                        AnimDialogHelper.dismiss();
                                    }
                                }
                        );
                    }
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String errorMessage) {
                // Adds nothing of its own; errors are handled entirely by ServiceResponseHandler.
                super.handleError(error, errorMessage);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Compares by reference against the injected button, so clicks from any other view do
        // nothing.
        if (v == submitButton) {
            submitDeclaration();
        }
    }

}

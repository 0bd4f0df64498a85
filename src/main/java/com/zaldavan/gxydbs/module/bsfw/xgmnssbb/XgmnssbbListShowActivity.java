/*
 * Renders a server-generated PDF preview of a small-scale taxpayer VAT return, submits that return
 * and then guides the user through the follow-up filings. Inputs come mostly from static fields
 * set by XgmnssbbActivity and its sibling screens (globalXgmns, xgmnssbbFlzlBean, the reduction
 * lists and totals, dlqyMap), plus intent extras, so those must be filled before this activity
 * starts. On creation the payload is chosen, posted and rendered. The more button rebuilds the
 * attached-schedule XML and opens a second instance of this class to show it. Submission posts one
 * XML document, then chains remote calls and dialogs: fee query, payment prompt, surcharge check
 * and evaluation record.
 */
package com.zaldavan.gxydbs.module.bsfw.xgmnssbb;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.adapter.GroupErrorShowAdapter;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.Constants;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.dqdesbbNX.Dqdesbb_NX_Activity;
import com.zaldavan.gxydbs.module.bsfw.fjsfsbxj.FjsfsbActivity;
import com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb.utils.SBUtils;
import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnJsfNewActivity;
import com.zaldavan.gxydbs.module.bsfw.whsyjsfsb.WhsyjsfSBActivity;
import com.zaldavan.gxydbs.module.bsfw.xgmnssbb.entities.SbZzsxgmnsrqtxxVO;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.module.root.MainActivity;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.zaldavan.orm.lib.cibase.utils.OrmUtil;
import com.github.barteksc.pdfviewer.PDFView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One class serves two roles, chosen in forceLogout by the "scheduleName" extra. Without the extra
 * it is the main-form preview with submit and more buttons. With it, it is a read-only preview of
 * one attached schedule that offers only a back button. The schedule instance is started by this
 * same class through openPreviewPage, so both instances sit on one back stack and share the static
 * state of XgmnssbbActivity.
 */
public class XgmnssbbListShowActivity extends BaseActivity implements View.OnClickListener {

    /**
     * PDF文件路径
     */
    private String pdfFileName = "zzsnsxgmsbb.pdf";
    /**
     * Attached-schedule payload. In a schedule instance it comes from the "xmlFb1PdfDataStr" extra
     * and is posted for rendering. In the main instance sendFlzlDeclaration overwrites it with
     * freshly built XML before passing it on to the child.
     */
    private String fb1PdfData;
    /**
     * Payload for the second kind of schedule, read from the "xmlDlPdfDataStr" extra; in this
     * class only buildDlqyPdfData produces a value under that key.
     */
    private String dlPdfData;
    /**
     * Set by showErrorPopup and reset to null by dismissPopup, so a non-null value means a popup
     * was created and has not yet been closed through dismissPopup.
     */
    private PopupWindow popupWindow;
    /**
     * Adapter over the comparison rows; each run of showErrorPopup replaces it with a new
     * instance.
     */
    private GroupErrorShowAdapter errorAdapter;
    /**
     * The single entry is both sent as the "scheduleName" extra and compared with equals in
     * forceLogout. The text must stay identical in both places, or the child matches neither
     * branch.
     */
    String []scheduleNames = {"增值税申报表(适合小规模纳税人)附列资料"};
    /**
     * Stays null until the more button is tapped. openPreviewPage forwards whatever it holds, and
     * a null here makes the child behave as a main-form instance.
     */
    String scheduleName;
    /**
     * Read from the "zssQtxx" extra at startup; the branch in submitDeclaration reads
     * XgmnssbbSkjsActivity.zssQtxx rather than this field.
     */
    private SbZzsxgmnsrqtxxVO zssQtxx;

    /**
     * Submit button; shown only in the main-form role and routed through onClick to
     * submitDeclaration.
     */
    @ViewInject(R.id.btn_submit)
    private Button syxSubmit;

    /**
     * Target view for the rendered preview; PbUtils.showPdfBytesInView draws into it when the
     * D1004 reply arrives.
     */
    @ViewInject(R.id.ll_pdf)//PDFView
    private PDFView pdfView;

    /**
     * Tapping it stores the schedule name and calls sendFlzlDeclaration; visible only in the
     * main-form role.
     */
    @ViewInject(R.id.iv_choose_list_type)//更多按钮
    private ImageView ivType;

    /**
     * Shown only in the schedule role, where it finishes this instance and returns to the main
     * preview beneath it.
     */
    @ViewInject(R.id.btn_back_comfirm)
    private Button btn_back_comfirm;
    /**
     * Main-form XML copied from XgmnssbbActivity.zzsssbxmlStr and used only for the preview
     * request. submitDeclaration builds its own document in a local variable of the same name.
     */
    private String xmlStr;
    /**
     * Declaration voucher number taken from the save response. It must be assigned before
     * saveEvaluation's dialogs run, because they pass it to the payment page as "yzpzxh_param". It
     * stays empty on paths that never set it.
     */
    String pzxh = "";
    /**
     * Generated in saveEvaluation and later read by openCommentPage as "blsxzjxh", so the
     * evaluation record must be saved before the comment page is opened.
     */
    private String pjSerialNo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.fragment_menuone_sfsb_sbb_yl);
        // Injection has to follow inflateContentView because it resolves the @ViewInject ids
        // inside the inflated layout; before that the annotated fields are still null.
        ViewUtils.inject(this);
        changeTitle("申报表预览");
        // Reads the payloads, sets which buttons are visible and starts the asynchronous preview
        // request, so the injected views must already exist at this point.
        initStatusBarPadding();
        startTimer();

    }
    /**
     * Registers this activity as the click handler for the three injected controls, so every tap
     * ends up in onClick. The popup's confirm button is registered separately when the popup is
     * built.
     */
    private void startTimer(){
        btn_back_comfirm.setOnClickListener(this);
        ivType.setOnClickListener(this);
        syxSubmit.setOnClickListener(this);
    }

    /**
     * Collects the inputs for the preview: the main XML from a static field, and the two schedule
     * payloads plus the serialized object from intent extras. In the main role the schedule extras
     * are absent and stay null; that branch of forceLogout never posts them.
     */
    private void initStatusBarPadding() {

        // Read once at startup, so later assignments to the static field do not reach this
        // preview.
        xmlStr = XgmnssbbActivity.zzsssbxmlStr;
        fb1PdfData = getIntent().getStringExtra("xmlFb1PdfDataStr");
        dlPdfData = getIntent().getStringExtra("xmlDlPdfDataStr");
        // The cast assumes the extra, when present, is an SbZzsxgmnsrqtxxVO; a missing extra
        // yields null.
        zssQtxx = (SbZzsxgmnsrqtxxVO) getIntent().getSerializableExtra("zssQtxx");
        forceLogout();// 调用获取pdf的加载和调用接口。

    }

    /**
     * Builds the preview request and switches the button set according to the "scheduleName"
     * extra. The first schedule name sends form id 061001039 with fb1PdfData; the second named
     * schedule sends 061001020 with dlPdfData; no extra sends 061001038ZB with the main XML. A
     * non-null name that matches neither leaves the map empty, yet the buttons still switch to the
     * schedule set and the empty map is posted.
     */
    private void forceLogout() {
        Map<String, Object> postData = new HashMap<>();
        // Whether this extra is present at all decides the role; its value only selects which
        // schedule is requested.
        String scheduleExtra = getIntent().getStringExtra("scheduleName");
        if(scheduleExtra != null) {
            // equals is called on the extra itself, so this comparison relies on the enclosing
            // null check having run first.
            if (scheduleExtra.equals(scheduleNames[0])) {
                postData.put("formId","061001039");
                postData.put("params",fb1PdfData);
            } else if (scheduleExtra.equals("电力企业增值税销项税额和进项税额传递单")) {
                postData.put("formId", "061001020");
                postData.put("params", dlPdfData);
            }
            // Schedule role: only the back button remains, so submission is not offered from a
            // schedule preview.
            btn_back_comfirm.setVisibility(View.VISIBLE);
            syxSubmit.setVisibility(View.GONE);
            ivType.setVisibility(View.GONE);
        }else{
            // Main role: the full form is previewed and both submit and the more button are
            // offered.
            postData.put("formId","061001038ZB");
            postData.put("params",xmlStr);
            btn_back_comfirm.setVisibility(View.GONE);
            syxSubmit.setVisibility(View.VISIBLE);
            ivType.setVisibility(View.VISIBLE);

        }
        loadPdfPreview(postData);

    }

    /**
     * Posts the map to remote service D1004. Whatever comes back is handed, with the file name,
     * this activity and the PDF view, to PbUtils.showPdfBytesInView, which decodes and displays
     * it. No error handler is overridden, so failures get ServiceResponseHandler's default
     * handling.
     */
    private void loadPdfPreview(Map<String, Object> postData) {
        RemoteServiceInvoker.invokeService("D1004", postData, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object remoteData) {

                // The same file name is used for every preview, main or schedule.
                PbUtils.showPdfBytesInView(remoteData, 2, pdfFileName, XgmnssbbListShowActivity.this, pdfView);
            }
        });
    }

    /**
     * Single dispatcher for the three screen controls and the popup's confirm button; ids not
     * listed are ignored.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            // In a schedule instance this just closes it, revealing the main preview underneath.
            case R.id.btn_back_comfirm:
                finish();
                break;
            // The popup's confirm button shares this listener, so its id is handled here too.
            case R.id.btn_pop_comfirm:
                dismissPopup();
                break;
            case R.id.iv_choose_list_type:
                // Recorded before building the XML because openPreviewPage reads this field to
                // tell the child which schedule it is showing.
                scheduleName = scheduleNames[0];
                sendFlzlDeclaration();
                break;
            case R.id.btn_submit:
                submitDeclaration();
                break;
        }
    }

    /**
     * Builds the attached-schedule preview payload from the static
     * XgmnssbbActivity.xgmnssbbFlzlBean. Header fields plus the 3% and 5% deduction and sales
     * groups go into an inner map, which is nested under "form" and converted by XmlUtils.toXml.
     * The result is kept in fb1PdfData and handed to a new instance through openPreviewPage. Every
     * value is read straight from the bean, so the earlier screens must have populated it.
     */
    final void sendFlzlDeclaration(){
        Map<String, Object> fb1PdfDataMap = new HashMap<String, Object>();
        Map<String, Object> fb1formPdfDataMap = new HashMap<String, Object>();

        // Period start and end, taxpayer name and fill date form the schedule header.
        fb1formPdfDataMap.put("skssqq",XgmnssbbActivity.xgmnssbbFlzlBean.getSkssqq());
        fb1formPdfDataMap.put("skssqz",XgmnssbbActivity.xgmnssbbFlzlBean.getSkssqz());

        fb1formPdfDataMap.put("nsrmc",XgmnssbbActivity.xgmnssbbFlzlBean.getNsrmc());
        fb1formPdfDataMap.put("tbrq",XgmnssbbActivity.xgmnssbbFlzlBean.getTbrq());

        // The 3% group is stored under keys without a suffix.
        fb1formPdfDataMap.put("cqye",XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP3KceQcye());
        fb1formPdfDataMap.put("bqfse",XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP3KceBqfse());
        fb1formPdfDataMap.put("bqkce",XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP3KceBqkce());
        fb1formPdfDataMap.put("qmye",XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP3KceQmye());
        fb1formPdfDataMap.put("qbhssr",XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP3JsxseQbhssr());
        fb1formPdfDataMap.put("ysxwbqkce",XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP3JsxseBqkce());
        fb1formPdfDataMap.put("hsxse",XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP3JsxseHsxse());
        fb1formPdfDataMap.put("bhsxse",XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP3JsxseBhsxse());
        fb1formPdfDataMap.put("cqye",XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP3KceQcye());
        fb1formPdfDataMap.put("bqfse",XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP3KceBqfse());
        fb1formPdfDataMap.put("bqkce",XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP3KceBqkce());
        fb1formPdfDataMap.put("qmye",XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP3KceQmye());
        fb1formPdfDataMap.put("qbhssr",XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP3JsxseQbhssr());
        fb1formPdfDataMap.put("ysxwbqkce",XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP3JsxseBqkce());
        fb1formPdfDataMap.put("hsxse",XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP3JsxseHsxse());
        fb1formPdfDataMap.put("bhsxse",XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP3JsxseBhsxse());
        // The 5% group uses the P5 counterparts of the same getters under keys ending in "2", so
        // its entries sit beside the 3% ones instead of replacing them.
        fb1formPdfDataMap.put("qcye2",XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP5KceQcye());
        fb1formPdfDataMap.put("bqfse2",XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP5KceBqfse());
        fb1formPdfDataMap.put("bqkce2",XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP5KceBqkce());
        fb1formPdfDataMap.put("qmye2",XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP5KceQmye());
        fb1formPdfDataMap.put("qbhssr2",XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP5JsxseQbhssr());
        fb1formPdfDataMap.put("ysxwbqkce2",XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP5JsxseBqkce());
        fb1formPdfDataMap.put("hsxse2",XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP5JsxseHsxse());
        fb1formPdfDataMap.put("bhsxse2",XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP5JsxseBhsxse());

        // The field map is placed one level down under "form", giving XmlUtils.toXml a single
        // outer key that wraps all the fields.
        fb1PdfDataMap.put("form",fb1formPdfDataMap);
        fb1PdfData = XmlUtils.toXml(fb1PdfDataMap);
        // The extra name has to match the one read in initStatusBarPadding; otherwise the child
        // would find fb1PdfData null.
        openPreviewPage("xmlFb1PdfDataStr", fb1PdfData);
    }

    /**
     * Starts another instance of this activity carrying the current scheduleName and the given
     * payload under fieldName. A null payload returns without any message. The child chooses its
     * role from scheduleName alone, so callers must set that field first.
     */
    private void openPreviewPage(String fieldName, String pdfData) {
        if (pdfData == null) {
            return;
        }
        // Launching this same class stacks a new instance on top; its back button finishes it and
        // reveals the main preview again.
        Intent intent = new Intent(XgmnssbbListShowActivity.this, XgmnssbbListShowActivity.class);
        intent.putExtra("scheduleName", scheduleName);
        intent.putExtra(fieldName, pdfData);
        startActivity(intent);
    }

    /**
     * Submits the return. It shows a progress dialog, assembles the full declaration XML from the
     * static return objects, posts it to D6666 under a fixed tranId and interprets the save
     * response. A saved return (returnBz "Y") moves into the follow-up chain. A refusal with
     * bdjgbz "N" shows the comparison messages in a popup. Any other combination only closes the
     * progress dialog.
     */
    private void submitDeclaration() {
        final double jsxmJnsesum = SBUtils.getInstance().parseDoubleSafe(XgmnssbbActivity.globalXgmns.getHwlwSkjsBqjnsejzeBq())
                + SBUtils.getInstance().parseDoubleSafe(XgmnssbbActivity.globalXgmns.getFwSkjsBqjnsejzeBq());
        String.valueOf(jsxmJnsesum);

        // The progress dialog stays until a handler calls AnimDialogHelper.dismiss or replaces it
        // with another dialog.
        AnimDialogHelper.alertProgressMessage(this,"申报提交中");
        // Every D6666 request in this class has the same two entries: "tranId" naming the
        // operation and "s" holding an XML fragment.
        Map<String, Object> parmaMap = new HashMap<>();
        // The main grid has four rows. ewblxh 1 and 2 use the Hwlw and Fw getters ending in Bq;
        // rows 3 and 4 use those ending in Lj. Columns that do not apply to a row, and the prepaid
        // and payable columns of rows 3 and 4, are sent as empty elements. Amounts go through
        // WdsbUtils.toAmountString. Each closing balance (qmye, qmye5) is opening plus incurred
        // minus deducted, rounded by NumberUtils.roundTwoDecimals; for example, 100 + 50 − 30 =
        // 120. The reduction grids come from buildJsxmGridXml and buildMsxmGridXml, and the
        // vehicle and electricity sections are sent empty.
        String xmlStr="<sbxxGrid><sbxxGridlb><rdpzuuid/></sbxxGridlb></sbxxGrid><jmxxGrid><jmxxGridlb><yhpzuuid/></jmxxGridlb></jmxxGrid><yjxxGrid><yjxxGridlb><yjskuuid/></yjxxGridlb></yjxxGrid> \n" +
                "<zzssyyxgmnsrySbSbbdxxVO xmlbh=\"String\" bbh=\"String\" xmlmc=\"String\"> \n" +
                "\t<zzssyyxgmnsr>\n" +
                "\t\t<!--增值税纳税申报表（适用小规模纳税人）--> \n" +
                "\t\t<sbbhead> \n" +
                "\t\t\t<nsrsbh>"+XgmnssbbActivity.globalXgmns.getNsrsbh()+"</nsrsbh> \n" +
                "\t\t\t<nsrmc>"+XgmnssbbActivity.globalXgmns.getNsrmc()+"</nsrmc> \n" +
                "\t\t\t<skssqq>"+XgmnssbbActivity.globalXgmns.getSkssqq()+"</skssqq> \n" +
                "\t\t\t<skssqz>"+XgmnssbbActivity.globalXgmns.getSkssqz()+"</skssqz> \n" +
                "\t\t\t<sbsxDm1>11</sbsxDm1> \n" +
                "\t\t\t<!--申报类型代码--> \n" +
                "\t\t\t<sbrq1>"+XgmnssbbActivity.globalXgmns.getTbrq()+"</sbrq1> \n" +
                "\t\t</sbbhead> \n" +
                "\t\t<zzsxgmGrid> \n" +
                "\t\t\t<zzsxgmGridlb> \n" +
                "\t\t\t\t<ewblxh>1</ewblxh> \n" +
                "\t\t\t\t<lmc>本期数应税货物及劳务</lmc> \n" +
                "\t\t\t\t<!--列名称--> \n" +
                "\t\t\t\t<yzzzsbhsxse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getP3HwlwYzzzsbhsxseBq()) +"</yzzzsbhsxse> \n" +
                "\t\t\t\t<!--应征增值税不含税销售额（3%征收率）--> \n" +
                "\t\t\t\t<swjgdkdzzszyfpbhsxse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getP3HwlwSwjgdkdzzszyfpbhsxseBq()) +"</swjgdkdzzszyfpbhsxse> \n" +
                "\t\t\t\t<!--税务机关代开的增值税专用发票不含税销售额--> \n" +
                "\t\t\t\t<skqjkjdptfpbhsxse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getP3HwlwSkqjkjdptfpbhsxseBq()) +"</skqjkjdptfpbhsxse> \n" +
                "\t\t\t\t<!--税控器具开具的普通发票不含税销售额--> \n" +
                "\t\t\t\t<xsczbdcbhsxse/> \n" +
                "\t\t\t\t<!--应征增值税不含税销售额（5%征收率）--> \n" +
                "\t\t\t\t<swjgdkdzzszyfpbhsxse1/> \n" +
                "\t\t\t\t<!--税务机关代开的增值税专用发票不含税销售额--> \n" +
                "\t\t\t\t<skqjkjdptfpbhsxse2/> \n" +
                "\t\t\t\t<!--税控器具开具的普通发票不含税销售额--> \n" +
                "\t\t\t\t<xssygdysgdzcbhsxse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getHwlwGdzcXssygdgdzcbhsxseBq()) +"</xssygdysgdzcbhsxse> \n" +
                "\t\t\t\t<!--销售使用过的应税固定资产不含税销售额--> \n" +
                "\t\t\t\t<skqjkjdptfpbhsxse1>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getHwlwGdzcSkqjkjdptfpbhsxseBq()) +"</skqjkjdptfpbhsxse1> \n" +
                "\t\t\t\t<!--税控器具开具的普通发票不含税销售额--> \n" +
                "\t\t\t\t<msxse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getHwlwMsxseMsxseBq()) +"</msxse> \n" +
                "\t\t\t\t<!--免税销售额--> \n" +
                "\t\t\t\t<xwqymsxse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getHwlwMsxseXwqymsxseBq()) +"</xwqymsxse> \n" +
                "\t\t\t\t<!--小微企业免税销售额--> \n" +
                "\t\t\t\t<wdqzdxse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getHwlwMsxseWdqzdxseBq()) +"</wdqzdxse> \n" +
                "\t\t\t\t<!--未达起征点销售额--> \n" +
                "\t\t\t\t<qtmsxse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getHwlwMsxseQtmsxseBq()) +"</qtmsxse> \n" +
                "\t\t\t\t<!--其他免税销售额--> \n" +
                "\t\t\t\t<ckmsxse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getHwlwCkmsxseCkmsxseBq()) +"</ckmsxse> \n" +
                "\t\t\t\t<!--出口免税销售额--> \n" +
                "\t\t\t\t<skqjkjdptfpxse1>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getHwlwCkmsxseSkqjkjdptfpxseBq()) +"</skqjkjdptfpxse1> \n" +
                "\t\t\t\t<!--税控器具开具的普通发票销售额--> \n" +
                "\t\t\t\t<hdxse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getHwlwHdxseBq()) +"</hdxse> \n" +
                "\t\t\t\t<!--核定销售额--> \n" +
                "\t\t\t\t<bqynse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getHwlwSkjsBqynseBq()) +"</bqynse> \n" +
                "\t\t\t\t<!--本期应纳税额--> \n" +
                "\t\t\t\t<hdynse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getHwlwSkjsHdynseBq()) +"</hdynse> \n" +
                "\t\t\t\t<!--核定应纳税额--> \n" +
                "\t\t\t\t<bqynsejze>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getHwlwSkjsBqjnsejzeBq()) +"</bqynsejze> \n" +
                "\t\t\t\t<!--本期应纳税额减征额--> \n" +
                "\t\t\t\t<bqmse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getHwlwSkjsBqmseBq()) +"</bqmse> \n" +
                "\t\t\t\t<!--本期免税额--> \n" +
                "\t\t\t\t<xwqymse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getHwlwSkjsXwqymseBq()) +"</xwqymse> \n" +
                "\t\t\t\t<!--小微企业免税额--> \n" +
                "\t\t\t\t<wdqzdmse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getHwlwSkjsWdqzdmseBq()) +"</wdqzdmse> \n" +
                "\t\t\t\t<!--未达起征点免税额--> \n" +
                "\t\t\t\t<ynsehj>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getHwlwSkjsYnsehjBq()) +"</ynsehj> \n" +
                "\t\t\t\t<!--应纳税额合计--> \n" +
                "\t\t\t\t<bqyjse1>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getHwlwSkjsBqyjseBq()) +"</bqyjse1> \n" +
                "\t\t\t\t<!--本期预缴税额--> \n" +
                "\t\t\t\t<bqybtse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getHwlwSkjsBqybtseBq()) +"</bqybtse> \n" +
                "\t\t\t\t<!--本期应补（退）税额--> \n" +
                "\t\t\t</zzsxgmGridlb> \n" +
                "\t\t\t<zzsxgmGridlb> \n" +
                "\t\t\t\t<ewblxh>2</ewblxh> \n" +
                "\t\t\t\t<lmc>本期数服务、不动产和无形资产</lmc> \n" +
                "\t\t\t\t<!--列名称--> \n" +
                "\t\t\t\t<yzzzsbhsxse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getP3FwYzzzsbhsxseBq()) +"</yzzzsbhsxse> \n" +
                "\t\t\t\t<!--应征增值税不含税销售额（3%征收率）--> \n" +
                "\t\t\t\t<swjgdkdzzszyfpbhsxse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getP3FwSwjgdkdzzszyfpbhsxseBq()) +"</swjgdkdzzszyfpbhsxse> \n" +
                "\t\t\t\t<!--税务机关代开的增值税专用发票不含税销售额--> \n" +
                "\t\t\t\t<skqjkjdptfpbhsxse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getP3FwSkqjkjdptfpbhsxseBq()) +"</skqjkjdptfpbhsxse> \n" +
                "\t\t\t\t<!--税控器具开具的普通发票不含税销售额--> \n" +
                "\t\t\t\t<xsczbdcbhsxse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getP5FwYzzzsbhsxseBq()) +"</xsczbdcbhsxse> \n" +
                "\t\t\t\t<!--应征增值税不含税销售额（5%征收率）--> \n" +
                "\t\t\t\t<swjgdkdzzszyfpbhsxse1>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getP5FwSwjgdkdzzszyfpbhsxseBq()) +"</swjgdkdzzszyfpbhsxse1> \n" +
                "\t\t\t\t<!--税务机关代开的增值税专用发票不含税销售额--> \n" +
                "\t\t\t\t<skqjkjdptfpbhsxse2>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getP5FwSkqjkjdptfpbhsxseBq()) +"</skqjkjdptfpbhsxse2> \n" +
                "\t\t\t\t<!--税控器具开具的普通发票不含税销售额--> \n" +
                "\t\t\t\t<xssygdysgdzcbhsxse/> \n" +
                "\t\t\t\t<!--销售使用过的应税固定资产不含税销售额--> \n" +
                "\t\t\t\t<skqjkjdptfpbhsxse1/> \n" +
                "\t\t\t\t<!--税控器具开具的普通发票不含税销售额--> \n" +
                "\t\t\t\t<msxse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getFwMsxseMsxseBq()) +"</msxse> \n" +
                "\t\t\t\t<!--免税销售额--> \n" +
                "\t\t\t\t<xwqymsxse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getFwMsxseXwqymsxseBq()) +"</xwqymsxse> \n" +
                "\t\t\t\t<!--小微企业免税销售额--> \n" +
                "\t\t\t\t<wdqzdxse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getFwMsxseWdqzdxseBq()) +"</wdqzdxse> \n" +
                "\t\t\t\t<!--未达起征点销售额--> \n" +
                "\t\t\t\t<qtmsxse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getFwMsxseQtmsxseBq()) +"</qtmsxse> \n" +
                "\t\t\t\t<!--其他免税销售额--> \n" +
                "\t\t\t\t<ckmsxse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getFwCkmsxseCkmsxseBq()) +"</ckmsxse> \n" +
                "\t\t\t\t<!--出口免税销售额--> \n" +
                "\t\t\t\t<skqjkjdptfpxse1>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getFwCkmsxseSkqjkjdptfpxseBq()) +"</skqjkjdptfpxse1> \n" +
                "\t\t\t\t<!--税控器具开具的普通发票销售额--> \n" +
                "\t\t\t\t<hdxse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getFwHdxseBq()) +"</hdxse> \n" +
                "\t\t\t\t<!--核定销售额--> \n" +
                "\t\t\t\t<bqynse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getFwSkjsBqynseBq()) +"</bqynse> \n" +
                "\t\t\t\t<!--本期应纳税额--> \n" +
                "\t\t\t\t<hdynse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getFwSkjsHdynseBq()) +"</hdynse> \n" +
                "\t\t\t\t<!--核定应纳税额--> \n" +
                "\t\t\t\t<bqynsejze>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getFwSkjsBqjnsejzeBq()) +"</bqynsejze> \n" +
                "\t\t\t\t<!--本期应纳税额减征额--> \n" +
                "\t\t\t\t<bqmse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getFwSkjsBqmseBq()) +"</bqmse> \n" +
                "\t\t\t\t<!--本期免税额--> \n" +
                "\t\t\t\t<xwqymse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getFwSkjsXwqymseBq()) +"</xwqymse> \n" +
                "\t\t\t\t<!--小微企业免税额--> \n" +
                "\t\t\t\t<wdqzdmse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getFwSkjsWdqzdmseBq()) +"</wdqzdmse> \n" +
                "\t\t\t\t<!--未达起征点免税额--> \n" +
                "\t\t\t\t<ynsehj>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getFwSkjsYnsehjBq()) +"</ynsehj> \n" +
                "\t\t\t\t<!--应纳税额合计--> \n" +
                "\t\t\t\t<bqyjse1>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getFwSkjsBqyjseBq()) +"</bqyjse1> \n" +
                "\t\t\t\t<!--本期预缴税额--> \n" +
                "\t\t\t\t<bqybtse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getFwSkjsBqybtseBq()) +"</bqybtse> \n" +
                "\t\t\t\t<!--本期应补（退）税额--> \n" +
                "\t\t\t</zzsxgmGridlb> \n" +
                "\t\t\t<zzsxgmGridlb> \n" +
                "\t\t\t\t<ewblxh>3</ewblxh> \n" +
                "\t\t\t\t<lmc>本年累计应税货物及劳务</lmc> \n" +
                "\t\t\t\t<!--列名称--> \n" +
                "\t\t\t\t<yzzzsbhsxse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getP3HwlwYzzzsbhsxseLj()) +"</yzzzsbhsxse> \n" +
                "\t\t\t\t<!--应征增值税不含税销售额（3%征收率）--> \n" +
                "\t\t\t\t<swjgdkdzzszyfpbhsxse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getP3HwlwSwjgdkdzzszyfpbhsxseLj()) +"</swjgdkdzzszyfpbhsxse> \n" +
                "\t\t\t\t<!--税务机关代开的增值税专用发票不含税销售额--> \n" +
                "\t\t\t\t<skqjkjdptfpbhsxse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getP3HwlwSkqjkjdptfpbhsxseLj()) +"</skqjkjdptfpbhsxse> \n" +
                "\t\t\t\t<!--税控器具开具的普通发票不含税销售额--> \n" +
                "\t\t\t\t<xsczbdcbhsxse/> \n" +
                "\t\t\t\t<!--应征增值税不含税销售额（5%征收率）--> \n" +
                "\t\t\t\t<swjgdkdzzszyfpbhsxse1/> \n" +
                "\t\t\t\t<!--税务机关代开的增值税专用发票不含税销售额--> \n" +
                "\t\t\t\t<skqjkjdptfpbhsxse2/> \n" +
                "\t\t\t\t<!--税控器具开具的普通发票不含税销售额--> \n" +
                "\t\t\t\t<xssygdysgdzcbhsxse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getHwlwGdzcXssygdgdzcbhsxseLj()) +"</xssygdysgdzcbhsxse> \n" +
                "\t\t\t\t<!--销售使用过的应税固定资产不含税销售额--> \n" +
                "\t\t\t\t<skqjkjdptfpbhsxse1>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getHwlwGdzcSkqjkjdptfpbhsxseLj()) +"</skqjkjdptfpbhsxse1> \n" +
                "\t\t\t\t<!--税控器具开具的普通发票不含税销售额--> \n" +
                "\t\t\t\t<msxse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getHwlwMsxseMsxseLj()) +"</msxse> \n" +
                "\t\t\t\t<!--免税销售额--> \n" +
                "\t\t\t\t<xwqymsxse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getHwlwMsxseXwqymsxseLj()) +"</xwqymsxse> \n" +
                "\t\t\t\t<!--小微企业免税销售额--> \n" +
                "\t\t\t\t<wdqzdxse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getHwlwMsxseWdqzdxseLj()) +"</wdqzdxse> \n" +
                "\t\t\t\t<!--未达起征点销售额--> \n" +
                "\t\t\t\t<qtmsxse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getHwlwMsxseQtmsxseLj()) +"</qtmsxse> \n" +
                "\t\t\t\t<!--其他免税销售额--> \n" +
                "\t\t\t\t<ckmsxse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getHwlwCkmsxseCkmsxseLj()) +"</ckmsxse> \n" +
                "\t\t\t\t<!--出口免税销售额--> \n" +
                "\t\t\t\t<skqjkjdptfpxse1>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getHwlwCkmsxseSkqjkjdptfpxseLj()) +"</skqjkjdptfpxse1> \n" +
                "\t\t\t\t<!--税控器具开具的普通发票销售额--> \n" +
                "\t\t\t\t<hdxse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getHwlwHdxseLj()) +"</hdxse> \n" +
                "\t\t\t\t<!--核定销售额--> \n" +
                "\t\t\t\t<bqynse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getHwlwSkjsBqynseLj()) +"</bqynse> \n" +
                "\t\t\t\t<!--本期应纳税额--> \n" +
                "\t\t\t\t<hdynse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getHwlwSkjsHdynseLj()) +"</hdynse> \n" +
                "\t\t\t\t<!--核定应纳税额--> \n" +
                "\t\t\t\t<bqynsejze>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getHwlwSkjsBqjnsejzeLj()) +"</bqynsejze> \n" +
                "\t\t\t\t<!--本期应纳税额减征额--> \n" +
                "\t\t\t\t<bqmse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getHwlwSkjsBqmseLj()) +"</bqmse> \n" +
                "\t\t\t\t<!--本期免税额--> \n" +
                "\t\t\t\t<xwqymse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getHwlwSkjsXwqymseLj()) +"</xwqymse> \n" +
                "\t\t\t\t<!--小微企业免税额--> \n" +
                "\t\t\t\t<wdqzdmse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getHwlwSkjsWdqzdmseLj()) +"</wdqzdmse> \n" +
                "\t\t\t\t<!--未达起征点免税额--> \n" +
                "\t\t\t\t<ynsehj>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getHwlwSkjsYnsehjLj()) +"</ynsehj> \n" +
                "\t\t\t\t<!--应纳税额合计--> \n" +
                "\t\t\t\t<bqyjse1/> \n" +
                "\t\t\t\t<!--本期预缴税额--> \n" +
                "\t\t\t\t<bqybtse/> \n" +
                "\t\t\t\t<!--本期应补（退）税额--> \n" +
                "\t\t\t</zzsxgmGridlb> \n" +
                "\t\t\t<zzsxgmGridlb> \n" +
                "\t\t\t\t<ewblxh>4</ewblxh> \n" +
                "\t\t\t\t<lmc>本年累计服务、不动产和无形资产</lmc> \n" +
                "\t\t\t\t<!--列名称--> \n" +
                "\t\t\t\t<yzzzsbhsxse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getP3FwYzzzsbhsxseLj()) +"</yzzzsbhsxse> \n" +
                "\t\t\t\t<!--应征增值税不含税销售额（3%征收率）--> \n" +
                "\t\t\t\t<swjgdkdzzszyfpbhsxse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getP3FwSwjgdkdzzszyfpbhsxseLj()) +"</swjgdkdzzszyfpbhsxse> \n" +
                "\t\t\t\t<!--税务机关代开的增值税专用发票不含税销售额--> \n" +
                "\t\t\t\t<skqjkjdptfpbhsxse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getP3FwSkqjkjdptfpbhsxseLj()) +"</skqjkjdptfpbhsxse> \n" +
                "\t\t\t\t<!--税控器具开具的普通发票不含税销售额--> \n" +
                "\t\t\t\t<xsczbdcbhsxse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getP5FwYzzzsbhsxseLj()) +"</xsczbdcbhsxse> \n" +
                "\t\t\t\t<!--应征增值税不含税销售额（5%征收率）--> \n" +
                "\t\t\t\t<swjgdkdzzszyfpbhsxse1>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getP5FwSwjgdkdzzszyfpbhsxseLj()) +"</swjgdkdzzszyfpbhsxse1> \n" +
                "\t\t\t\t<!--税务机关代开的增值税专用发票不含税销售额--> \n" +
                "\t\t\t\t<skqjkjdptfpbhsxse2>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getP5FwSkqjkjdptfpbhsxseLj()) +"</skqjkjdptfpbhsxse2> \n" +
                "\t\t\t\t<!--税控器具开具的普通发票不含税销售额--> \n" +
                "\t\t\t\t<xssygdysgdzcbhsxse/> \n" +
                "\t\t\t\t<!--销售使用过的应税固定资产不含税销售额--> \n" +
                "\t\t\t\t<skqjkjdptfpbhsxse1/> \n" +
                "\t\t\t\t<!--税控器具开具的普通发票不含税销售额--> \n" +
                "\t\t\t\t<msxse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getFwMsxseMsxseLj()) +"</msxse> \n" +
                "\t\t\t\t<!--免税销售额--> \n" +
                "\t\t\t\t<xwqymsxse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getFwMsxseXwqymsxseLj()) +"</xwqymsxse> \n" +
                "\t\t\t\t<!--小微企业免税销售额--> \n" +
                "\t\t\t\t<wdqzdxse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getFwMsxseWdqzdxseLj()) +"</wdqzdxse> \n" +
                "\t\t\t\t<!--未达起征点销售额--> \n" +
                "\t\t\t\t<qtmsxse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getFwMsxseQtmsxseLj()) +"</qtmsxse> \n" +
                "\t\t\t\t<!--其他免税销售额--> \n" +
                "\t\t\t\t<ckmsxse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getFwCkmsxseCkmsxseLj()) +"</ckmsxse> \n" +
                "\t\t\t\t<!--出口免税销售额--> \n" +
                "\t\t\t\t<skqjkjdptfpxse1>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getFwCkmsxseSkqjkjdptfpxseLj()) +"</skqjkjdptfpxse1> \n" +
                "\t\t\t\t<!--税控器具开具的普通发票销售额--> \n" +
                "\t\t\t\t<hdxse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getFwHdxseLj()) +"</hdxse> \n" +
                "\t\t\t\t<!--核定销售额--> \n" +
                "\t\t\t\t<bqynse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getFwSkjsBqynseLj()) +"</bqynse> \n" +
                "\t\t\t\t<!--本期应纳税额--> \n" +
                "\t\t\t\t<hdynse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getFwSkjsHdynseLj()) +"</hdynse> \n" +
                "\t\t\t\t<!--核定应纳税额--> \n" +
                "\t\t\t\t<bqynsejze>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getFwSkjsBqjnsejzeLj()) +"</bqynsejze> \n" +
                "\t\t\t\t<!--本期应纳税额减征额--> \n" +
                "\t\t\t\t<bqmse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getFwSkjsBqmseLj()) +"</bqmse> \n" +
                "\t\t\t\t<!--本期免税额--> \n" +
                "\t\t\t\t<xwqymse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getFwSkjsXwqymseLj()) +"</xwqymse> \n" +
                "\t\t\t\t<!--小微企业免税额--> \n" +
                "\t\t\t\t<wdqzdmse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getFwSkjsWdqzdmseLj()) +"</wdqzdmse> \n" +
                "\t\t\t\t<!--未达起征点免税额--> \n" +
                "\t\t\t\t<ynsehj>"+ WdsbUtils.toAmountString(XgmnssbbActivity.globalXgmns.getFwSkjsYnsehjLj()) +"</ynsehj> \n" +
                "\t\t\t\t<!--应纳税额合计--> \n" +
                "\t\t\t\t<bqyjse1/> \n" +
                "\t\t\t\t<!--本期预缴税额--> \n" +
                "\t\t\t\t<bqybtse/> \n" +
                "\t\t\t\t<!--本期应补（退）税额--> \n" +
                "\t\t\t</zzsxgmGridlb> \n" +
                "\t\t</zzsxgmGrid> \n" +
                "\t\t<slxxForm> \n" +
                "\t\t\t<sfzxsb>Y</sfzxsb> \n" +
                "\t\t\t<!--是否自行申报Y/N--> \n" +
                "\t\t\t<bsrxm>"+ Constants.userCode +"</bsrxm> \n" +
                "\t\t\t<!--办税人员--> \n" +
                "\t\t\t<cwfzrxm>"+ GlobalVar.getInstance().getNsrdjxx().getCwfzrxm() +"</cwfzrxm> \n" +
                "\t\t\t<!--财务负责人--> \n" +
                "\t\t\t<fddbrxm>"+ GlobalVar.getInstance().getNsrdjxx().getFddbrxm() +"</fddbrxm> \n" +
                "\t\t\t<!--法定代表人--> \n" +
                "\t\t\t<bsrlxdh>"+ Constants.orgCode +"</bsrlxdh> \n" +
                "\t\t\t<!--办税人联系电话--> \n" +
                "\t\t\t<dlrmc/> \n" +
                "\t\t\t<!--代理人名称--> \n" +
                "\t\t\t<jbrxm/> \n" +
                "\t\t\t<!--经办人--> \n" +
                "\t\t\t<slswjgDm/> \n" +
                "\t\t\t<!--主管税务机关--> \n" +
                "\t\t\t<slswjgMc/> \n" +
                "\t\t\t<!--主管税务机关--> \n" +
                "\t\t\t<jbrlxdh/> \n" +
                "\t\t\t<!--经办人联系电话--> \n" +
                "\t\t\t<slrDm/> \n" +
                "\t\t\t<!--办税人员--> \n" +
                "\t\t\t<slrxm/> \n" +
                "\t\t\t<!--办税人员--> \n" +
                "\t\t\t<slrq/> \n" +
                "\t\t\t<!--办税人员--> \n" +
                "\t\t</slxxForm> \n" +
                "\t</zzssyyxgmnsr> \n" +
                "\t<zzsxgmflzl>\n" +
                "\t\t<!--增值税纳税申报表（适用于增值税小规模纳税人）附列资料--> \n" +
                "\t\t<flzlForm> \n" +
                "\t\t\t<qcye>"+ WdsbUtils.toAmountString(XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP3KceQcye()) +"</qcye> \n" +
                "\t\t\t<!--期初余额--> \n" +
                "\t\t\t<bqfse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP3KceBqfse()) +"</bqfse> \n" +
                "\t\t\t<!--本期发生额--> \n" +
                "\t\t\t<bqkce>"+ WdsbUtils.toAmountString(XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP3KceBqkce()) +"</bqkce> \n" +
                "\t\t\t<!--本期扣除额--> \n" +
                "\t\t\t<qmye>"+ NumberUtils.roundTwoDecimals(""+(SBUtils.getInstance().parseDoubleSafe(XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP3KceQcye()) + SBUtils.getInstance().parseDoubleSafe(XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP3KceBqfse()) - SBUtils.getInstance().parseDoubleSafe(XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP3KceBqkce()))) +"</qmye> \n" +
                "\t\t\t<!--期末余额--> \n" +
                "\t\t\t<ysfwxsqbhssr>"+ WdsbUtils.toAmountString(XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP3JsxseQbhssr()) +"</ysfwxsqbhssr> \n" +
                "\t\t\t<!--全部含税收入--> \n" +
                "\t\t\t<ysfwxshsxse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP3JsxseHsxse()) +"</ysfwxshsxse> \n" +
                "\t\t\t<!--含税销售额--> \n" +
                "\t\t\t<ysfwxsbhsxse>"+ WdsbUtils.toAmountString(XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP3JsxseBhsxse()) +"</ysfwxsbhsxse> \n" +
                "\t\t\t<!--不含税销售额--> \n" +
                "\t\t\t<qcye5>"+ WdsbUtils.toAmountString(XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP5KceQcye()) +"</qcye5> \n" +
                "\t\t\t<!--期初余额--> \n" +
                "\t\t\t<bqfse5>"+ WdsbUtils.toAmountString(XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP5KceBqfse()) +"</bqfse5> \n" +
                "\t\t\t<!--本期发生额--> \n" +
                "\t\t\t<bqkce5>"+ WdsbUtils.toAmountString(XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP5KceBqkce()) +"</bqkce5> \n" +
                "\t\t\t<!--本期扣除额--> \n" +
                "\t\t\t<qmye5>"+ NumberUtils.roundTwoDecimals(""+(SBUtils.getInstance().parseDoubleSafe(XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP5KceQcye()) + SBUtils.getInstance().parseDoubleSafe(XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP5KceBqfse()) - SBUtils.getInstance().parseDoubleSafe(XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP5KceBqkce()))) +"</qmye5> \n" +
                "\t\t\t<!--期末余额--> \n" +
                "\t\t\t<ysfwxsqbhssr5>"+ WdsbUtils.toAmountString(XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP5JsxseQbhssr()) +"</ysfwxsqbhssr5> \n" +
                "\t\t\t<!--全部含税收入--> \n" +
                "\t\t\t<ysfwxshsxse5>"+ WdsbUtils.toAmountString(XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP5JsxseHsxse()) +"</ysfwxshsxse5> \n" +
                "\t\t\t<!--含税销售额--> \n" +
                "\t\t\t<ysfwxsbhsxse5>"+ WdsbUtils.toAmountString(XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP5JsxseBhsxse()) +"</ysfwxsbhsxse5> \n" +
                "\t\t\t<!--不含税销售额--> \n" +
                "\t\t</flzlForm> \n" +
                "\t</zzsxgmflzl> \n" +
                "\t<jdclscqyxsmxb>\n" +
                "\t\t<!--机动车辆生产企业销售明细表--> \n" +
                "\t\t<jdcljxqyxsmxbGrid/> \n" +
                "\t</jdclscqyxsmxb> \n" +
                "\t<jdcxstyfpqdb>\n" +
                "\t\t<!--机动车销售统一发票清单--> \n" +
                "\t\t<jdcxstyfpqdGrid/> \n" +
                "\t</jdcxstyfpqdb> \n" +
                "\t<dlqyzzsxxsehjxsecdd>\n" +
                "\t\t<!--电力企业增值税销项税额和进项税额传递单--> \n" +
                "\t\t<xxGrid/> \n" +
                "\t\t<skzsForm> \n" +
                "\t\t\t<qylxbz/> \n" +
                "\t\t\t<!--企业类型:  1;供电,2;发电--> \n" +
                "\t\t\t<slsdljt/> \n" +
                "\t\t\t<!--所隶属电力集团--> \n" +
                "\t\t\t<bqyjzzs1/> \n" +
                "\t\t\t<!--本期应缴增值税--> \n" +
                "\t\t\t<bqyjzzshcbsk/> \n" +
                "\t\t\t<!--本期已交增值税（含查补税款）--> \n" +
                "\t\t\t<bqqjzzs/> \n" +
                "\t\t\t<!--本期欠缴增值税--> \n" +
                "\t\t\t<bnljjnzzs/> \n" +
                "\t\t\t<!--本年累计缴纳增值税--> \n" +
                "\t\t\t<shswry/> \n" +
                "\t\t\t<!--审核税务人员--> \n" +
                "\t\t</skzsForm> \n" +
                "\t</dlqyzzsxxsehjxsecdd> \n" +
                "\t<zzsjmssbmxb>\n" +
                "\t\t<!--增值税减免税申报明细表--> \n" +
                "<zzsjmssbmxbjsxmGrid>"+buildJsxmGridXml()+"</zzsjmssbmxbjsxmGrid>" +
                "<zzsjmssbmxbmsxmGrid>"+buildMsxmGridXml()+"</zzsjmssbmxbmsxmGrid>" +
                "\t</zzsjmssbmxb> \n" +
                "<zzsxgmfjssb>\n</zzsxgmfjssb>\n" +
                "</zzssyyxgmnsrySbSbbdxxVO> \n" +
                "<sbbcTjqtxxVO> \n" +
                "\t<djxh>"+GlobalVar.getInstance().getNsrdjxx().getDjxh()+"</djxh> \n" +
                "\t<zxbztzsuuid/> \n" +
                "\t<qzdbz/> \n" +
                "\t<scenceCs/> \n" +
                "\t<hyDm/> \n" +
                "\t<xzqhszDm/> \n" +
                "\t<jdxzDm/> \n" +
                "\t<zgswskfjDm/> \n" +
                "\t<sfyczb>N</sfyczb> \n" +
                "</sbbcTjqtxxVO> \n";
        // The tranId selects the save operation on the server; the XML travels under "s".
        parmaMap.put("tranId", "SWZJ.HXZG.SB.BCZZSXGMSB");
        parmaMap.put("s", xmlStr);

        // The success handler expects a map holding either an "error" entry or an
        // "SBZzsSaveReturnVO" entry; handleError further down covers failures reported by the
        // invoker.
        RemoteServiceInvoker.invokeService("D6666", parmaMap, new ServiceResponseHandler(this.context) {
            @Override
            public void handleResult(Object data) {

                Map<String, Object> map = (Map<String, Object>) data;
                // A business error replaces the progress dialog with the server's message. Closing
                // it only dismisses it, so the user stays on the preview and can submit again.
                if (map.containsKey("error"))//error
                {
                    AnimDialogHelper.alertErrorMessage(XgmnssbbListShowActivity.this, (String) map.get("error"), new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            AnimDialogHelper.dismiss();
                        }
                    });
                } else {
                    // The progress dialog is closed before the flags are examined, so each later
                    // branch opens its own dialog with none left over.
                    AnimDialogHelper.dismiss();

                    // The save result carries returnBz and bdjgbz, and on success pzxh and ybtse,
                    // which the later dialogs read.
                    final Map<String, Object> map2 = (Map<String, Object>) map.get("SBZzsSaveReturnVO");
                    String returnBz = (String) map2.get("returnBz");
                    String bdjgbz = (String) map2.get("bdjgbz");
                    JSONUtils.parseMap(JSONUtils.toJson(map.get("SBZzsSaveReturnVO")));
                    // equals is called on returnBz, so the response must contain it. With "N",
                    // bdjgbz must be present too.
                    if (returnBz.equals("Y")) {
                        // Decided by the static XgmnssbbSkjsActivity.zssQtxx. When getDqdeBz is
                        // "Y", the user is offered Dqdesbb_NX_Activity for the same period.
                        // Declining stores pzxh and then either records an evaluation or returns
                        // to MainActivity.
                        if (XgmnssbbSkjsActivity.zssQtxx.getDqdeBz().equals("Y")) {
                            AnimDialogHelper.alertConfirmMessage(XgmnssbbListShowActivity.this, "是否请前往定期定额户自行申报页面做申报操作？", new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    // "sqq" and "sqz" carry the period start and end from
                                    // globalXgmns.
                                    Bundle mBundle = new Bundle();
                                    mBundle.putString("sqq", XgmnssbbActivity.globalXgmns.getSkssqq());
                                    mBundle.putString("sqz", XgmnssbbActivity.globalXgmns.getSkssqz());
                                    nextActivity(Dqdesbb_NX_Activity.class, true, mBundle);
                                }
                            }, new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    AnimDialogHelper.dismiss();
                                    // Stored in the field rather than a local, because
                                    // saveEvaluation's dialogs read pzxh later when opening the
                                    // payment page.
                                    pzxh = map2.get("pzxh").toString();
                                    // The null check comes first, so a missing system parameter
                                    // counts as "not Y" instead of failing; only "Y" triggers the
                                    // evaluation save.
                                    if(GlobalVar.getInstance().getXtcs().getSFPJBS() != null && GlobalVar.getInstance().getXtcs().getSFPJBS().equals("Y")){
                                        saveEvaluation("0000430009000", "Y", "增值税小规模纳税人申报");
                                    }else{
                                        nextActivity(MainActivity.class, true);
                                    }
                                }
                            }).setConfirmText("去申报").setCancelText("取消");
                        } else {
                            // Target codes starting with this prefix go straight to the payment
                            // prompt and then the surcharge check. All others first run the
                            // identification query below before any payment dialog.
                            if ((AppSettings.getTargetCode().startsWith("10007"))) {
                                pzxh = map2.get("pzxh").toString();
                                // The amount due arrives as text and is shown verbatim in the
                                // dialogs.
                                String ybtse = (String) map2.get("ybtse");
                                // Zero is recognised only as one of these three literal strings.
                                // Any other text, such as "0.000" or "12.50", leads to the payment
                                // prompt instead.
                                if (ybtse.equals("0.0") || ybtse.equals("0.00") || ybtse.equals("0")) {
                                    AnimDialogHelper.alertSuccessCancelMessage(XgmnssbbListShowActivity.this, "申报成功，当前纳税人申报凭证序号为：" + pzxh + ",应缴纳税款为" + ybtse + "元。无需进行网上缴款。", new AnimAlertDialog.OnAnimDialogClickListener() {
                                        @Override
                                        public void onClick(AnimAlertDialog dialog) {
                                            AnimDialogHelper.dismiss();
                                            // After a zero-tax confirmation the flow continues to
                                            // the surcharge check rather than closing.
                                            checkAttachedTax(map2);
                                        }
                                    });

                                } else {
                                    AnimDialogHelper.alertSuccessCancelMessage(XgmnssbbListShowActivity.this, "申报成功，当前纳税人申报凭证序号为：" + pzxh + ",应缴纳税款为：" + ybtse + "元。是否需要调用网上扣款？", new AnimAlertDialog.OnAnimDialogClickListener() {
                                                @Override
                                                public void onClick(AnimAlertDialog dialog) {
                                                    Bundle mBundle = new Bundle();
                                                    mBundle.putString("yzpzxh_param", pzxh);
                                                    // Opens the payment page with the voucher number
                                                    // under "yzpzxh_param".
                                                    nextActivity(SkjnJsfNewActivity.class, false, mBundle);
                                                }
                                            }, new AnimAlertDialog.OnAnimDialogClickListener() {
                                                @Override
                                                public void onClick(AnimAlertDialog dialog) {
                                                    // Declining payment still leads to the surcharge
                                                    // check.
                                                    checkAttachedTax(map2);
                                                    AnimDialogHelper.dismiss();
                                                }
                                            }
                                    );
                                }
                            } else {
                                // Other deployments query the taxpayer's identifications for this
                                // registration and period before deciding where to go next.
                                AnimDialogHelper.alertProgressMessage(XgmnssbbListShowActivity.this, "查询是否需要申报文化事业建设费...");
                                Map<String, Object> postData = new HashMap<String, Object>();
                                // The request body is a sequence of sibling XML elements with no
                                // wrapping root element.
                                StringBuffer stringBuffer = new StringBuffer();
                                stringBuffer.append("<djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</djxh>");
                                stringBuffer.append("<zsxmDm>30217</zsxmDm>");
                                // zgswskfjDm comes from the registration record, and the period
                                // bounds come from globalXgmns.
                                stringBuffer.append("<zgswskfjDm>" + GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm() + "</zgswskfjDm>");
                                stringBuffer.append("<skssqq>" + XgmnssbbActivity.globalXgmns.getSkssqq() + "</skssqq>");
                                stringBuffer.append("<skssqz>" + XgmnssbbActivity.globalXgmns.getSkssqz() + "</skssqz>");
                                postData.put("s", stringBuffer.toString());
                                postData.put("tranId", "SWZJ.HXZG.RD.CXSFZRDXX");
                                // Same D6666 endpoint as the save, with a different tranId.
                                RemoteServiceInvoker.invokeService("D6666", postData, new ServiceResponseHandler(XgmnssbbListShowActivity.this) {
                                    @Override
                                    public void handleResult(Object data) {
                                        Map<String, Object> map = (Map<String, Object>) data;
                                        // Without this grid the fee step is skipped, and the final
                                        // else branch shows the zero or non-zero payment dialogs
                                        // directly.
                                        Map<String, Object> sfzrdxxGrid = (Map<String, Object>) map.get("sfzrdxxGrid");
                                        if (sfzrdxxGrid != null) {
                                            List<String> zspms = new ArrayList<>();
                                            // Rows of the identification grid; each is a map read
                                            // for its nsqxDm and zspmDm entries.
                                            List<Map<String, Object>> sfzrdxxGridlb = (List<Map<String, Object>>) JSONUtils.getListValue(sfzrdxxGrid, "sfzrdxxGridlb");
                                            for (Map<String, Object> sb : sfzrdxxGridlb) {
                                                // Only rows whose nsqxDm equals
                                                // XgmnssbbActivity.nsqxValue count, and of those
                                                // only the two item codes below are collected. If
                                                // several rows match, the list may hold a code more
                                                // than once.
                                                if (sb.get("nsqxDm").equals(XgmnssbbActivity.nsqxValue)) {
                                                    if (sb.get("zspmDm").equals("302170100")) {
                                                        zspms.add((String) sb.get("zspmDm"));
                                                    } else if (sb.get("zspmDm").equals("302170200")) {
                                                        zspms.add((String) sb.get("zspmDm"));
                                                    }
                                                }
                                            }
                                            // Any match opens WhsyjsfSBActivity with
                                            // getP3FwYzzzsbhsxseBq as "yzsrBq", the period bounds,
                                            // "tzbz" set to "1" and the collected codes.
                                            if (zspms.contains("302170100") || zspms.contains("302170200")) {
                                                Bundle mBundle = new Bundle();
                                                mBundle.putString("yzsrBq", XgmnssbbActivity.globalXgmns.getP3FwYzzzsbhsxseBq());
                                                mBundle.putString("skqq", XgmnssbbActivity.globalXgmns.getSkssqq());
                                                mBundle.putString("skqz", XgmnssbbActivity.globalXgmns.getSkssqz());
                                                mBundle.putString("tzbz", "1");
                                                // The cast holds because zspms was created as an
                                                // ArrayList.
                                                mBundle.putStringArrayList("zspmlist", (ArrayList<String>) zspms);
                                                // The chain ends here on this path; no payment
                                                // dialog follows.
                                                nextActivity(WhsyjsfSBActivity.class, true, mBundle);
                                            } else {
                                                // Unit word for the message: "06" selects the month
                                                // word, "08" the quarter word. Any other period code
                                                // leaves it empty, so the sentence reads without a
                                                // unit.
                                                String nsqxStr = "";
                                                if (XgmnssbbActivity.nsqxValue.equals("06")) {
                                                    nsqxStr = "月";
                                                } else if (XgmnssbbActivity.nsqxValue.equals("08")) {
                                                    nsqxStr = "季";
                                                }

                                                // Tells the user no matching identification exists
                                                // for this period; confirming continues with the
                                                // payment dialogs.
                                                AnimDialogHelper.alertConfirmMessage(XgmnssbbListShowActivity.this, "该纳税人本" + nsqxStr + "没有符合文化建设事业费的税费种认定，请继续完成主表申报流程", new AnimAlertDialog.OnAnimDialogClickListener() {
                                                    @Override
                                                    public void onClick(AnimAlertDialog dialog) {
                                                        // A local shadows the pzxh field, so on this path
                                                        // the field keeps its previous value and the payment
                                                        // page receives the local.
                                                        final String pzxh = map2.get("pzxh").toString();
                                                        String ybtse = (String) map2.get("ybtse");
                                                        if (ybtse.equals("0.0") || ybtse.equals("0.00") || ybtse.equals("0")) {
                                                            // Unlike the prefixed branch, these dialogs end at
                                                            // MainActivity or the payment page and do not reach
                                                            // checkAttachedTax.
                                                            AnimDialogHelper.alertSuccessCancelMessage(XgmnssbbListShowActivity.this, "申报成功，当前纳税人申报凭证序号为：" + pzxh + ",应缴纳税款为" + ybtse + "元。无需进行网上缴款。", new AnimAlertDialog.OnAnimDialogClickListener() {
                                                                        @Override
                                                                        public void onClick(AnimAlertDialog dialog) {
                                                                            nextActivity(MainActivity.class, true);
                                                                            AnimDialogHelper.dismiss();
                                                                        }
                                                                    }
                                                            );

                                                        } else {
                                                            AnimDialogHelper.alertSuccessCancelMessage(XgmnssbbListShowActivity.this, "申报成功，当前纳税人申报凭证序号为：" + pzxh + ",应缴纳税款为：" + ybtse + "元。是否需要调用网上扣款？", new AnimAlertDialog.OnAnimDialogClickListener() {
                                                                        @Override
                                                                        public void onClick(AnimAlertDialog dialog) {
                                                                            Bundle mBundle = new Bundle();
                                                                            mBundle.putString("yzpzxh_param", pzxh);
                                                                            nextActivity(SkjnJsfNewActivity.class, false, mBundle);
                                                                        }
                                                                    }, new AnimAlertDialog.OnAnimDialogClickListener() {
                                                                        @Override
                                                                        public void onClick(AnimAlertDialog dialog) {
                                                                            nextActivity(MainActivity.class, true);
                                                                            AnimDialogHelper.dismiss();
                                                                        }
                                                                    }
                                                            );
                                                        }


                                                    }
                                                });

                                            }
                                        } else {
                                            // Same outcome as the no-match branch when the query
                                            // returns no identification grid.
                                            final String pzxh = map2.get("pzxh").toString();
                                            String ybtse = (String) map2.get("ybtse");
                                            if (ybtse.equals("0.0") || ybtse.equals("0.00") || ybtse.equals("0")) {
                                                AnimDialogHelper.alertSuccessCancelMessage(XgmnssbbListShowActivity.this, "申报成功，当前纳税人申报凭证序号为：" + pzxh + ",应缴纳税款为" + ybtse + "元。无需进行网上缴款。", new AnimAlertDialog.OnAnimDialogClickListener() {
                                                    @Override
                                                    public void onClick(AnimAlertDialog dialog) {
                                                        nextActivity(MainActivity.class, true);
                                                        AnimDialogHelper.dismiss();
                                                    }
                                                });

                                            } else {
                                                AnimDialogHelper.alertSuccessCancelMessage(XgmnssbbListShowActivity.this, "申报成功，当前纳税人申报凭证序号为：" + pzxh + ",应缴纳税款为：" + ybtse + "元。是否需要调用网上扣款？", new AnimAlertDialog.OnAnimDialogClickListener() {
                                                            @Override
                                                            public void onClick(AnimAlertDialog dialog) {
                                                                Bundle mBundle = new Bundle();
                                                                mBundle.putString("yzpzxh_param", pzxh);
                                                                nextActivity(SkjnJsfNewActivity.class, false, mBundle);
                                                            }
                                                        }, new AnimAlertDialog.OnAnimDialogClickListener() {
                                                            @Override
                                                            public void onClick(AnimAlertDialog dialog) {
                                                                nextActivity(MainActivity.class, true);
                                                                AnimDialogHelper.dismiss();
                                                            }
                                                        }
                                                );
                                            }
                                        }
                                    }

                                    // Errors from the identification query get only the default
                                    // handling, so no payment dialog appears on that path even
                                    // though the return is already saved.
                                    @Override
                                    public void handleError(RemoteServiceInvokeError error, String errorMsg) {
                                        super.handleError(error, errorMsg);
                                    }
                                });

                            }
                        }
                    } else if (returnBz.equals("N") && bdjgbz.equals("N")) {//显示这次申报异常信息
                        // Comparison details sit at map2 → sBSbbdBdjgVO → bdjgmxGrid →
                        // bdjgmxGridlb. Each level is null-checked, so nothing is shown after the
                        // progress dialog closes if any level is missing.
                        Map<String,Object> sBSbbdBdjgVO = (Map<String, Object>) map2.get("sBSbbdBdjgVO");
                        if(sBSbbdBdjgVO != null){
                            Map<String, Object> bdjgmxGrid = (Map<String, Object>) sBSbbdBdjgVO.get("bdjgmxGrid");
                            if (bdjgmxGrid != null) {
                                // The popup opens only for a non-empty row list.
                                List<Map<String, Object>> bdjgmxGridList = JSONUtils.getListValue(bdjgmxGrid, "bdjgmxGridlb");
                                if (bdjgmxGridList != null && bdjgmxGridList.size()>0){
                                    showErrorPopup(bdjgmxGridList);
                                }
                            }
                        }

                    }


                }
            }


            // Expects errorMsg to be JSON shaped as result.error.message and shows that message.
            // super is not called, so this dialog is the only feedback.
            @Override
            public void handleError(RemoteServiceInvokeError error, String errorMsg) {
                Map<String, Object> errorMap = (Map<String, Object>) JSONUtils.parseMap(errorMsg).get("result");
                Map<String, Object> ermap1 = (Map<String, Object>) errorMap.get("error");
                String msg = ermap1.get("message").toString();
                AnimDialogHelper.alertErrorMessage(XgmnssbbListShowActivity.this, msg, new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        AnimDialogHelper.dismiss();

                    }
                });
            }
        });
    }
    /**
     * Asks the server whether surcharge filings exist for this registration and period. A response
     * with "sbxxGrid" offers FjsfsbActivity; otherwise the user is told none is needed. Both
     * outcomes then record an evaluation when SFPJBS is "Y", or return to MainActivity.
     */
    private void checkAttachedTax(Map<String, Object> map2) {
        AnimDialogHelper.alertProgressMessage(this,"是否进行附加税（费）申报...");
        Map<String, Object> parmaMap = new HashMap<>();
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(" <SBNsrxxJhVO>" );
        stringBuffer.append("<djxh>"+ GlobalVar.getInstance().getNsrdjxx().getDjxh() +"</djxh>");
        stringBuffer.append("<skssqq>"+XgmnssbbActivity.globalXgmns.getSkssqq()+ "</skssqq>");
        stringBuffer.append("<skssqz>"+XgmnssbbActivity.globalXgmns.getSkssqz()+"</skssqz>");
        // Empty elements are sent for these two codes, so the request always has the same five
        // children inside SBNsrxxJhVO.
        stringBuffer.append("<sbsxDm1/>");
        stringBuffer.append("<yzpzzlDm/></SBNsrxxJhVO>");
        parmaMap.put("s", stringBuffer.toString());
        // The tranId selects the surcharge query; the same "s"/"tranId" shape as the other calls
        // is used.
        parmaMap.put("tranId", "SWZJ.HXZG.SB.FJSSBSQJKJHQQCS");
        RemoteServiceInvoker.invokeService("D6666", parmaMap, new ServiceResponseHandler(this) {
            @Override
            public void handleResult(Object data) {
                AnimDialogHelper.dismiss();
                Map<String,Object> dataMap = (Map<String, Object>) data;
                // The decision rests only on whether the key is present; the grid's contents are
                // not examined.
                if (dataMap.get("sbxxGrid") != null ) {
                    AnimDialogHelper.alertSuccessCancelMessage(XgmnssbbListShowActivity.this, "是否前往附加税申报页面继续申报？", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            Bundle mBundle = new Bundle();
                            // FjsfsbActivity receives this fixed "id" together with the period
                            // bounds.
                            mBundle.putString("id", "2158");
                            mBundle.putString("sqq", XgmnssbbActivity.globalXgmns.getSkssqq());
                            mBundle.putString("sqz", XgmnssbbActivity.globalXgmns.getSkssqz());
                            nextActivity(FjsfsbActivity.class, true, mBundle);
                        }
                    }, new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            if(GlobalVar.getInstance().getXtcs().getSFPJBS() != null && GlobalVar.getInstance().getXtcs().getSFPJBS().equals("Y")){
                                saveEvaluation("0000430009000", "Y", "增值税小规模纳税人申报");
                            }else{
                                nextActivity(MainActivity.class,true);
                            }
                            AnimDialogHelper.dismiss();
                        }
                    });
                }else{
                    // Same follow-up as the decline button above: evaluation record or
                    // MainActivity.
                    AnimDialogHelper.alertSuccessCancelMessage(XgmnssbbListShowActivity.this, "您不需要附加税申报操作，请点击确定关闭页面", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            if(GlobalVar.getInstance().getXtcs().getSFPJBS() != null && GlobalVar.getInstance().getXtcs().getSFPJBS().equals("Y")){
                                saveEvaluation("0000430009000", "Y", "增值税小规模纳税人申报");
                            }else{
                                nextActivity(MainActivity.class,true);
                            }
                            AnimDialogHelper.dismiss();
                        }
                    });
                }

            }

            // Any failure of this query is shown as "no surcharge needed" and goes to
            // MainActivity, skipping the evaluation step.
            @Override
            public void handleError(RemoteServiceInvokeError error, String errorMsg) {
                AnimDialogHelper.alertSuccessCancelMessage(XgmnssbbListShowActivity.this, "您不需要附加税申报操作，请点击确定关闭页面", new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        nextActivity(MainActivity.class,true);
                        AnimDialogHelper.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Builds the rows of the tax-reduction grid. Row 1 is the total, taken from the static sums on
     * XgmnssbbZzsjmmxb_JsxmActivity. Each entry of XgmnssbbActivity.jsxmBeanlist follows with
     * ewbhxh i+2, so two beans give rows 1, 2 and 3. A null or empty list yields only the total
     * row.
     */
    private String buildJsxmGridXml(){
        StringBuilder sb1 = new StringBuilder();
        sb1.append("<zzsjmssbmxbjsxmGridlbVO>");
        sb1.append("<ewbhxh>" + 1 + "</ewbhxh>");
        sb1.append("<hmc>合计</hmc>");
        sb1.append("<qcye>" + WdsbUtils.toAmountString(XgmnssbbZzsjmmxb_JsxmActivity.qcyeHj) + "</qcye>");
        sb1.append("<bqfse>" + WdsbUtils.toAmountString(XgmnssbbZzsjmmxb_JsxmActivity.bqfseHj) + "</bqfse>");
        sb1.append("<bqydjse>" + WdsbUtils.toAmountString(XgmnssbbZzsjmmxb_JsxmActivity.bqydjseHj) + "</bqydjse>");
        sb1.append("<bqsjdjse>" + WdsbUtils.toAmountString(XgmnssbbZzsjmmxb_JsxmActivity.bqsjdjseHj) + "</bqsjdjse>");
        sb1.append("<qmye>" + WdsbUtils.toAmountString(XgmnssbbZzsjmmxb_JsxmActivity.qmyeHj) + "</qmye>");
        sb1.append("</zzsjmssbmxbjsxmGridlbVO>");
        // Each bean gets its own element appended after the total.
        if(XgmnssbbActivity.jsxmBeanlist != null && XgmnssbbActivity.jsxmBeanlist.size()>0){
            for(int i = 0;i<XgmnssbbActivity.jsxmBeanlist.size();i++){
                StringBuilder sb2 = new StringBuilder();
                sb2.append("<zzsjmssbmxbjsxmGridlbVO>");
                sb2.append("<ewbhxh>" + (i+2) + "</ewbhxh>");
                // The row name carries the ssjmxzDm code. Code fields go through toNonNullString,
                // while amounts use toAmountString.
                sb2.append("<hmc>" + WdsbUtils.toNonNullString(XgmnssbbActivity.jsxmBeanlist.get(i).getSsjmxzDm()) + "</hmc>");
                sb2.append("<swsxDm>" + WdsbUtils.toNonNullString(XgmnssbbActivity.jsxmBeanlist.get(i).getSwsxDm()) + "</swsxDm>");
                sb2.append("<qcye>" + WdsbUtils.toAmountString(XgmnssbbActivity.jsxmBeanlist.get(i).getQcye()) + "</qcye>");
                sb2.append("<bqfse>" + WdsbUtils.toAmountString(XgmnssbbActivity.jsxmBeanlist.get(i).getBqfse()) + "</bqfse>");
                sb2.append("<bqydjse>" + WdsbUtils.toAmountString(XgmnssbbActivity.jsxmBeanlist.get(i).getBqydjse()) + "</bqydjse>");
                sb2.append("<bqsjdjse>" + WdsbUtils.toAmountString(XgmnssbbActivity.jsxmBeanlist.get(i).getBqydjse()) + "</bqsjdjse>");
                sb2.append("<qmye>" + WdsbUtils.toAmountString(XgmnssbbActivity.jsxmBeanlist.get(i).getQmye()) + "</qmye>");
                sb2.append("</zzsjmssbmxbjsxmGridlbVO>");
                sb1.append(sb2.toString());
            }
        }
        return sb1.toString();
    }

    /**
     * Builds the rows of the exemption grid. Row 1 holds the totals from
     * XgmnssbbZzsjmmxb_MsxmActivity; rows 2 and 3 are fixed rows with every amount 0.00. Each
     * XgmnssbbActivity.msxmBeanlist entry follows with ewbhxh i+4, so two beans give rows 1 to 5.
     * A null or empty list leaves only the three leading rows.
     */
    private String buildMsxmGridXml(){
        StringBuilder sb1 = new StringBuilder();
        sb1.append("<zzsjmssbmxbmsxmGridlbVO>");
        sb1.append("<ewbhxh>" + 1 + "</ewbhxh>");
        sb1.append("<hmc>合计</hmc>");
        sb1.append("<mzzzsxmxse>" + WdsbUtils.toAmountString(XgmnssbbZzsjmmxb_MsxmActivity.mzzzsxmxseHj) + "</mzzzsxmxse>");
        sb1.append("<bqsjkcje>" + WdsbUtils.toAmountString(XgmnssbbZzsjmmxb_MsxmActivity.msxsekcxmbqsjkcjeHj) + "</bqsjkcje>");
        sb1.append("<kchmsxse>" + WdsbUtils.toAmountString(XgmnssbbZzsjmmxb_MsxmActivity.kchmsxseHj) + "</kchmsxse>");
        // This column is written as 0.00 in every row of the grid, the total included.
        sb1.append("<msxsedyjxse>0.00</msxsedyjxse>");
        sb1.append("<mse>" + WdsbUtils.toAmountString(XgmnssbbZzsjmmxb_MsxmActivity.mseHj) + "</mse>");
        sb1.append("</zzsjmssbmxbmsxmGridlbVO>");
        // Two constant rows, numbered 2 and 3, with all amounts 0.00.
        StringBuilder sb2 = new StringBuilder();
        sb2.append("<zzsjmssbmxbmsxmGridlbVO>");
        sb2.append("<ewbhxh>" + 2 + "</ewbhxh>");
        sb2.append("<hmc>出口免税</hmc>");
        sb2.append("<mzzzsxmxse>0.00</mzzzsxmxse>");
        sb2.append("<bqsjkcje>0.00</bqsjkcje>");
        sb2.append("<kchmsxse>0.00</kchmsxse>");
        sb2.append("<msxsedyjxse>0.00</msxsedyjxse>");
        sb2.append("<mse>0.00</mse>");
        sb2.append("</zzsjmssbmxbmsxmGridlbVO>");
        sb1.append(sb2.toString());
        StringBuilder sb3 = new StringBuilder();
        sb3.append("<zzsjmssbmxbmsxmGridlbVO>");
        sb3.append("<ewbhxh>" + 3 + "</ewbhxh>");
        sb3.append("<hmc>其中：跨境服务</hmc>");
        sb3.append("<mzzzsxmxse>0.00</mzzzsxmxse>");
        sb3.append("<bqsjkcje>0.00</bqsjkcje>");
        sb3.append("<kchmsxse>0.00</kchmsxse>");
        sb3.append("<msxsedyjxse>0.00</msxsedyjxse>");
        sb3.append("<mse>0.00</mse>");
        sb3.append("</zzsjmssbmxbmsxmGridlbVO>");
        sb1.append(sb3.toString());
        if(XgmnssbbActivity.msxmBeanlist != null && XgmnssbbActivity.msxmBeanlist.size()>0){
            for(int i = 0;i<XgmnssbbActivity.msxmBeanlist.size();i++){
                StringBuilder sb4 = new StringBuilder();
                sb4.append("<zzsjmssbmxbmsxmGridlbVO>");
                // Numbering starts at 4 because ewbhxh 1 to 3 are taken by the total and the two
                // constant rows.
                sb4.append("<ewbhxh>" + (i+4) + "</ewbhxh>");
                sb4.append("<hmc></hmc>");
                sb4.append("<swsxDm>" + WdsbUtils.toNonNullString(XgmnssbbActivity.msxmBeanlist.get(i).getSwsxDm()) + "</swsxDm>");
                sb4.append("<mzzzsxmxse>" + WdsbUtils.toAmountString(XgmnssbbActivity.msxmBeanlist.get(i).getMzzzsxmxse()) + "</mzzzsxmxse>");
                sb4.append("<bqsjkcje>" + WdsbUtils.toAmountString(XgmnssbbActivity.msxmBeanlist.get(i).getMsxsekcxmbqsjkcje()) + "</bqsjkcje>");
                sb4.append("<kchmsxse>" + WdsbUtils.toAmountString(XgmnssbbActivity.msxmBeanlist.get(i).getKchmsxse()) + "</kchmsxse>");
                sb4.append("<msxsedyjxse>0.00</msxsedyjxse>");
                sb4.append("<mse>" + WdsbUtils.toAmountString(XgmnssbbActivity.msxmBeanlist.get(i).getMse()) + "</mse>");
                sb4.append("</zzsjmssbmxbmsxmGridlbVO>");
                sb1.append(sb4.toString());
            }
        }
        return sb1.toString();
    }

    /**
     * Shows the comparison messages in a full-screen popup. It inflates the layout, sets the
     * title, routes the confirm button through onClick to dismissPopup and binds the rows to a
     * ListView through GroupErrorShowAdapter. The popup is kept in popupWindow so that
     * dismissPopup can close it.
     */
    private void showErrorPopup(List<Map<String, Object>> bdjgmxGridList) {

        View contentView = LayoutInflater.from(this).inflate(
                R.layout.popwindow_show_wqjxx, null);// 得到加载view
        // The final true makes the popup focusable, so it receives touch and key input while it is
        // showing.
        popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, true);// 创建一个PopuWidow对象。

        TextView titleTv=(TextView) contentView.findViewById(R.id.pw_title);
        titleTv.setText("提示信息");
        Button confirmPopuBtn = (Button)contentView.findViewById(R.id.btn_pop_comfirm);
        confirmPopuBtn.setOnClickListener(this);
        ListView lv = (ListView) contentView.findViewById(R.id.lv_pop_list);
        errorAdapter = new GroupErrorShowAdapter(this,bdjgmxGridList);
        lv.setAdapter(errorAdapter);
        View rootview = LayoutInflater.from(this).inflate(
                R.layout.fragment_menuone_sfsb_sbb_yl, null);
        popupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
    }
    /**
     * Acts only when the popup exists and is showing. It then clears the reference, so a later
     * submit builds a fresh popup, and resets the window alpha to fully opaque.
     */
    private void dismissPopup() {
        if(popupWindow !=null && popupWindow.isShowing()){
            popupWindow.dismiss();
            popupWindow=null;
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.alpha = 1f;
            getWindow().setAttributes(params);
        }
    }

  /**
   * Builds the payload for the second schedule preview and opens it. The form part reads the
   * header from globalXgmns and the totals from XgmnssbbActivity.dlqyMap. The grid has two girdlb
   * sections filled from the static lists on XgmnssbbDlqyzzsxxsehjxseCddPage, each element name
   * suffixed by its 1-based row number. With two dlxxdata rows the first section holds xsdl1, dj1
   * … then xsdl2, dj2 …. A missing map value is concatenated as the text "null".
   */
  final void buildDlqyPdfData(){
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<form>");
        stringBuilder.append("<sssjq>" + XgmnssbbActivity.globalXgmns.getSkssqq() + "</sssjq>");
        stringBuilder.append("<sssjz>" + XgmnssbbActivity.globalXgmns.getSkssqz() + "</sssjz>");
        stringBuilder.append("<tbsj>" + XgmnssbbActivity.globalXgmns.getTbrq() + "</tbsj>");
        stringBuilder.append("<nsrdjh>" + XgmnssbbActivity.globalXgmns.getNsrsbh() + "</nsrdjh>");
        stringBuilder.append("<nsrmc>" + XgmnssbbActivity.globalXgmns.getNsrmc() + "</nsrmc>");
        // Several tags differ from their source keys: bqyjzzs reads "bqyjzzs1", qzbzsdjwfy reads
        // "bzsdjwfy", deslhyzl reads "deslhyjl" and mshw reads "mshwy". Keep both sides in step
        // when renaming.
        stringBuilder.append("<slsdljt>" + XgmnssbbActivity.dlqyMap.get("slsdljt") + "</slsdljt>");
        stringBuilder.append("<qylx>" + XgmnssbbActivity.dlqyMap.get("qylx") + "</qylx>");
        stringBuilder.append("<bqyjzzs>" + XgmnssbbActivity.dlqyMap.get("bqyjzzs1") + "</bqyjzzs>");
        stringBuilder.append("<bqyjzzshcbsk>" + XgmnssbbActivity.dlqyMap.get("bqyjzzshcbsk") + "</bqyjzzshcbsk>");
        stringBuilder.append("<bqqjzzs>" + XgmnssbbActivity.dlqyMap.get("bqqjzzs") + "</bqqjzzs>");
        stringBuilder.append("<bnljjnzzs>" + XgmnssbbActivity.dlqyMap.get("bnljjnzzs") + "</bnljjnzzs>");
        stringBuilder.append("</form>");
        stringBuilder.append("<gird>");
        stringBuilder.append("<girdlb>");
        // Row i of dlxxdata gets suffix i+1.
        for (int i = 0; i < XgmnssbbDlqyzzsxxsehjxseCddPage.dlxxdata.size(); i++) {
            String num = ((i + 1) + "");
            Map<String, Object> map = XgmnssbbDlqyzzsxxsehjxseCddPage.dlxxdata.get(i);
            stringBuilder.append("<xsdl" + num + ">" + map.get("xsdl") + "</xsdl" + num + ">");
            stringBuilder.append("<dj" + num + ">" + map.get("dj") + "</dj" + num + ">");
            stringBuilder.append("<sdsr" + num + ">" + map.get("sdsr") + "</sdsr" + num + ">");
            stringBuilder.append("<qzbzsdjwfy" + num + ">" + map.get("bzsdjwfy") + "</qzbzsdjwfy" + num + ">");
            stringBuilder.append("<ysjwfy" + num + ">" + map.get("ysjwfy") + "</ysjwfy" + num + ">");
            stringBuilder.append("<deslhyzl" + num + ">" + map.get("deslhyjl") + "</deslhyzl" + num + ">");
        }
        stringBuilder.append("</girdlb>");
        stringBuilder.append("<girdlb>");
        // The second section, from dljxdata, restarts its numbering at 1.
        for (int i = 0; i < XgmnssbbDlqyzzsxxsehjxseCddPage.dljxdata.size(); i++) {
            String num = ((i + 1) + "");
            Map<String, Object> map = XgmnssbbDlqyzzsxxsehjxseCddPage.dljxdata.get(i);
            stringBuilder.append("<bqfsjx" + num + ">" + map.get("bqfsjx") + "</bqfsjx" + num + ">");
            stringBuilder.append("<mshw" + num + ">" + map.get("mshwy") + "</mshw" + num + ">");
            stringBuilder.append("<fzcss" + num + ">" + map.get("fzcss") + "</fzcss" + num + ">");
            stringBuilder.append("<zr" + num + ">" + map.get("zr") + "</zr" + num + ">");
            stringBuilder.append("<bqsjdkjx" + num + ">" + map.get("bqsjdkjx") + "</bqsjdkjx" + num + ">");
        }
        stringBuilder.append("</girdlb>");
        stringBuilder.append("</gird>");
        // Uses the "xmlDlPdfDataStr" extra that initStatusBarPadding reads into dlPdfData;
        // scheduleName is forwarded as it currently stands.
        openPreviewPage("xmlDlPdfDataStr", stringBuilder.toString());
    }

    /**
     * Records an evaluation entry on the server and then offers the payment page. A new UUID is
     * kept in pjSerialNo for openCommentPage, and a second one goes into blsxzjxh. When
     * GlobalVar.isZrr() is true, djxh and djzclxDm stay empty. Only a non-null reply with check
     * "Y" lets a declined payment lead on to the comment prompt. Every other outcome, a service
     * error included, offers payment or finishes.
     */
    private void saveEvaluation(String hcpywsxDm, String check, String hcpywsxmc) {
        Map<String, Object> mapValue = new HashMap<String, Object>();
        String djxh = "";
        String djzclxDm = "";
        // A fresh value per call; overwriting the field means openCommentPage sees the value from
        // the latest save.
        pjSerialNo = PbUtils.generateUuid();

        if (!GlobalVar.isZrr()) {
            djxh = GlobalVar.getInstance().getNsrdjxx().getDjxh();
            // Concatenating with "" turns the code into text, and a null code becomes the string
            // "null".
            djzclxDm = GlobalVar.getInstance().getNsrdjxx().getDjzclxDm() + "";
        }

        StringBuffer sb = new StringBuffer();
        sb.append("<DzswjHcpDpjxxVO>");
        sb.append("<blsxzjxh>" + PbUtils.generateUuid() + "</blsxzjxh>\n");
        sb.append("<dpjxh>" + pjSerialNo + "</dpjxh>\n");
        sb.append("<hcpywsxDm>" + hcpywsxDm + "</hcpywsxDm>\n");
        sb.append("<djxh>" + djxh + "</djxh>\n");
        sb.append("<ywblqdDm>03</ywblqdDm>\n");
        // ywbjrq and pjqxrq both get today's date from DateUtils.getToday.
        sb.append("<ywbjrq>" + DateUtils.getToday() + "</ywbjrq>\n");
        sb.append("<pjqxrq>" + DateUtils.getToday() + "</pjqxrq>\n");
        sb.append("<lrrq></lrrq>\n");
        sb.append("<xgrq></xgrq>\n");
        sb.append("<zfbz1></zfbz1>\n");
        sb.append("<zfrq1></zfrq1>\n");
        sb.append("<djzclxDm>" + djzclxDm + "</djzclxDm>\n");
        sb.append("<xxpjqdDm>" + 304 + "</xxpjqdDm>\n");
        sb.append("</DzswjHcpDpjxxVO>\n");
        // Same "s"/"tranId" shape as the other D6666 calls.
        mapValue.put("s", sb.toString());
        mapValue.put("tranId", "SWZJ.DZSWJ.JSPT.HCP.SAVEDPJXX");
        RemoteServiceInvoker.invokeService("D6666", mapValue, new ServiceResponseHandler(this) {

            @Override
            public void handleResult(Object data) {
                // A null reply skips the comment prompt but still offers payment.
                Map<String, Object> dpjxh = (Map<String, Object>) data;
                if (dpjxh != null) {
                    // Every call in this class passes "Y". The else branch differs only in
                    // finishing instead of prompting for a comment.
                    if (check.equals("Y")) {
                        AnimDialogHelper.alertSuccessCancelMessage(XgmnssbbListShowActivity.this, "申报成功，是否跳转到缴款页面？", new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog dialog) {
                                        Bundle mBundle = new Bundle();
                                        mBundle.putString("yzpzxh_param", pzxh);
                                        // Reads the pzxh field, so the voucher passed here is
                                        // whichever value the submit flow last stored.
                                        nextActivity(SkjnJsfNewActivity.class, true, mBundle);
                                        AnimDialogHelper.dismiss();
                                    }
                                },
                                new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog dialog) {
                                        // Reached only when payment is declined. Accepting opens
                                        // the comment page, and declining finishes this activity.
                                        AnimDialogHelper.alertSuccessCancelMessage(XgmnssbbListShowActivity.this, "您本次业务已经提交成功，请对本次办理过程进行评价", new AnimAlertDialog.OnAnimDialogClickListener() {
                                                    @Override
                                                    public void onClick(AnimAlertDialog dialog) {
                                                        // The evaluation number comes from the "dpjxh" entry
                                                        // of the reply; String.valueOf turns a missing entry
                                                        // into "null".
                                                        openCommentPage(hcpywsxDm, hcpywsxmc, "" + String.valueOf(dpjxh.get("dpjxh")));


                                                    }
                                                },
                                                new AnimAlertDialog.OnAnimDialogClickListener() {
                                                    @Override
                                                    public void onClick(AnimAlertDialog dialog) {
                                                        XgmnssbbListShowActivity.this.finish();
                                                    }
                                                }

                                        );
                                    }
                                }
                        );
                    } else {
                        AnimDialogHelper.alertSuccessCancelMessage(XgmnssbbListShowActivity.this, "申报成功，是否跳转到缴款页面？", new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog dialog) {
                                        Bundle mBundle = new Bundle();
                                        mBundle.putString("yzpzxh_param", pzxh);
                                        nextActivity(SkjnJsfNewActivity.class, true, mBundle);
                                        AnimDialogHelper.dismiss();
                                    }
                                },
                                new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog dialog) {
                                        XgmnssbbListShowActivity.this.finish();
                                        AnimDialogHelper.dismiss();
                                    }
                                }

                        );
                    }

                } else {
                    AnimDialogHelper.alertSuccessCancelMessage(XgmnssbbListShowActivity.this, "申报成功，是否跳转到缴款页面？", new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    Bundle mBundle = new Bundle();
                                    mBundle.putString("yzpzxh_param", pzxh);
                                    nextActivity(SkjnJsfNewActivity.class, true, mBundle);
                                    AnimDialogHelper.dismiss();
                                }
                            },
                            new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    XgmnssbbListShowActivity.this.finish();
                                    AnimDialogHelper.dismiss();
                                }
                            }

                    );
                }
            }

            // The return itself was saved before this call, so even when recording the evaluation
            // fails, the user is still offered the payment page after the default error handling.
            @Override
            public void handleError(RemoteServiceInvokeError error, String errorMsg) {
                super.handleError(error, errorMsg);
                AnimDialogHelper.alertSuccessCancelMessage(XgmnssbbListShowActivity.this, "申报成功，是否跳转到缴款页面？", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                Bundle mBundle = new Bundle();
                                mBundle.putString("yzpzxh_param", pzxh);
                                nextActivity(SkjnJsfNewActivity.class, true, mBundle);
                                AnimDialogHelper.dismiss();
                            }
                        },
                        new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                XgmnssbbListShowActivity.this.finish();
                                AnimDialogHelper.dismiss();
                            }
                        }

                );
            }
        });

    }

    /**
     * Opens the evaluation page. An inner JSON object carries the matter code and name, the
     * evaluation number in both pjjgxh and dpjxh, the pjSerialNo set by saveEvaluation, and the
     * registration and office codes. It is stored as a string under "Data" in the page settings,
     * which OrmUtil.jumpPage receives with module "CI" and request code 100. This activity then
     * finishes.
     */
    private void openCommentPage(String swsxDm, String swsxMc, String dpjxh) {
        JSONObject evaluationContext = new JSONObject();
        JSONObject evaluation = new JSONObject();
        try {
            // saveEvaluation supplies this code as swsxDm, the same value it recorded on the
            // server.
            evaluationContext.put("hcpywsxDm", swsxDm);
            evaluationContext.put("pjjgxh", "" + dpjxh);
            evaluationContext.put("dpjxh", "" + dpjxh);
            evaluationContext.put("jxpjbz", "1");
            evaluationContext.put("hcpywsxmc", "" + swsxMc);
            evaluationContext.put("blsxzjxh", "" + pjSerialNo);
            // When GlobalVar.isZrr() is true, the registration number comes from the current user
            // and swjgDm from AppSettings.getServiceUrl("dicttable"); otherwise both come from the
            // taxpayer registration record.
            if (GlobalVar.isZrr()) {
                evaluationContext.put("djxh", GlobalVar.getInstance().getCurrentUser().getDjxh());
                evaluationContext.put("swjgDm", AppSettings.getServiceUrl("dicttable"));

            } else {
                evaluationContext.put("djxh", GlobalVar.getInstance().getNsrdjxx().getDjxh());
                evaluationContext.put("swjgDm", GlobalVar.getInstance().getNsrdjxx().getZgswjDm() + "");

            }
            // Page settings: title, colours, visibility flags and the encoded context.
            evaluation.put("title", "评价");
            evaluation.put("titleColor", "#ffffff");
            evaluation.put("hiddenTitleBar", 0);
            evaluation.put("hiddenBackBtn", 0);
            evaluation.put("titleBarBg", "#0088cc");
            evaluation.put("menuTextColor", "完成");
            // Stored as a string, so the page receives the inner object JSON-encoded a second
            // time.
            evaluation.put("Data", evaluationContext.toString());
            OrmUtil.jumpPage(this, "CI", "citp://www/app/module/bsfw/bspj/comment.html",
                    evaluation.toString(), 100);
            // Finishing right after the jump removes this preview from the back stack once the
            // evaluation page has been requested.
            this.finish();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}

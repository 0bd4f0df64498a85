/*
 * Shows a preview PDF of a declaration form built from the host activity's grid rows and totals,
 * then submits the same data as an XML string and routes the user to payment, evaluation or exit
 * based on the reply. The preview path is loadPdf, then a dictionary lookup, then buildPdfParams,
 * then downloadPdf. The submit button starts submitReport, which can call saveEvaluation, which
 * can in turn call openEvaluationPage. The host activity, the grid snapshot, the totals, the
 * dictionary texts, the voucher number and two per-instance UUIDs are shared across these steps.
 * loadPdf must run first because it binds the activity field that every later step reads.
 */
package com.zaldavan.gxydbs.module.bsfw.fjsfsbxj;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.PdfBaseFragment;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnJsfNewActivity;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.zaldavan.orm.lib.cibase.utils.OrmUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FjsfsbPdfFragment extends PdfBaseFragment {
    /**
     * Host activity, bound by the cast in loadPdf; it stays null until loadPdf runs, so
     * submitReport and buildPdfParams depend on that call having happened.
     */
    FjsfsbActivity activity;
    /**
     * Row snapshot taken in loadPdf and read only by buildPdfParams; submitReport reads the
     * activity's grid again instead, so both see the same rows only if the activity returns the
     * same list.
     */
    List<Map<String, Object>> sbxxGridRows;
    /**
     * Totals map from the activity; buildPdfParams reads the keys hjbqynsfe, hjjme, hjyjse,
     * hjbqybtse and hjjze from it.
     */
    Map<String, Object> summaryMap;
    /**
     * Holds the SBSaveReturnVO part of the save reply; its pzxh and ybtse entries decide which
     * dialog follows the submission.
     */
    Map<String, Object> saveReturnMap;
    /**
     * Read from the global singleton when the fragment is constructed, so a later change to the
     * global value is not seen by this instance.
     */
    Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
    /**
     * Display texts filled by the dictionary callback in loadPdf; each one stays "" when its
     * lookup returns no rows.
     */
    String industryCode = "", registerTypeCode = "", idTypeCode = "";
    private String voucherNo = "";// 生成凭证后获取到的凭证号码
    /**
     * Generated once per fragment instance; the same value goes into the evaluation XML and later
     * into the evaluation page data, so both refer to one record.
     */
    private String blsxzjxh = PbUtils.generateUuid(); // 相关表中是唯一标志
    /**
     * Also fixed per instance, so calling saveEvaluation more than once sends the same dpjxh each
     * time.
     */
    private String evaluationSerial = PbUtils.generateUuid(); // 评价流水号

    /**
     * Called by the base class to fill the preview; the PDF itself is requested only after the
     * asynchronous dictionary lookup below returns.
     */
    @Override
    protected void loadPdf() {
        mActivity.getmMy().setVisibility(View.GONE);
        // The cast throws ClassCastException if this fragment is hosted by any activity other than
        // FjsfsbActivity.
        activity = (FjsfsbActivity) getActivity();
        this.sbxxGridRows = this.activity.getSbxxGrid();
        this.summaryMap = this.activity.getMaphj();
        this.setTitle("申报表预览");
        submitButton.setText("提交申报表");

        // The progress dialog opened here is closed by downloadPdf's success handler once the PDF
        // has been rendered.
        AnimDialogHelper.alertProgressMessage(mActivity);
        // The three arrays run in parallel: index i gives a table, the code column to match and
        // the list of codes to look up. The ID-type code goes through toNonNullString before it is
        // wrapped in a list. The callback receives a map keyed by table name.
        DMUtils.queryDictsWithParams(mActivity, new String[]{"dm_gy_hy", "dm_dj_djzclx", "dm_gy_sfzjlx"}, new String[]{"HY_DM", "DJZCLX_DM", "SFZJLX_DM"}, new List[]{Arrays.asList(nsrdjxx
                .getHyDm()), Arrays.asList(nsrdjxx.getDjzclxDm()), Arrays.asList(WdsbUtils.toNonNullString((Object) nsrdjxx.getBsrsfzjzlDm()))}, new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object result) {
                // Each table maps to a list of rows, and only the "text" of the first row is used;
                // with an empty list the matching field keeps its "" default.
                Map<String, Object> dicts = (Map<String, Object>) result;
                List<Map<String, Object>> industryList = (List<Map<String, Object>>) dicts.get("dm_gy_hy");
                List<Map<String, Object>> registerTypeList = (List<Map<String, Object>>) dicts.get("dm_dj_djzclx");
                List<Map<String, Object>> idTypeList = (List<Map<String, Object>>) dicts.get("dm_gy_sfzjlx");
                if (industryList.size() > 0) {
                    industryCode = "" + industryList.get(0).get("text");
                }
                if (registerTypeList.size() > 0) {
                    registerTypeCode = "" + registerTypeList.get(0).get("text");
                }
                if (idTypeList.size() > 0) {
                    idTypeCode = "" + idTypeList.get(0).get("text");
                }
                // Runs only after all three texts are set, because buildPdfParams copies them into
                // the form.
                buildPdfParams();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled before submitting so that a second tap cannot send the
                // declaration twice; every failure path in submitReport turns it back on.
                submitButton.setEnabled(false);
                submitReport();
            }
        });
    }

    /**
     * Builds the declaration XML from per-row parts and the taxpayer header, sends it through the
     * D6666 service, and picks the follow-up dialog from the reply.
     */
    private void submitReport() {

        AnimDialogHelper.alertProgressMessage(mActivity, "提交中");
        // xml receives the final document; the other two buffers collect the repeated row elements
        // that are spliced into it.
        StringBuffer xml = new StringBuffer();
        StringBuffer sbxxGridXml = new StringBuffer();
        StringBuffer yqtfpXml = new StringBuffer();
        // Row numbers start at 1 and go up by one per row, so three grid rows produce ewbhxh 1, 2
        // and 3.
        int i = 1;
        // Reads the activity's current grid rather than the sbxxGridRows field.
        for (Map<String, Object> item : this.activity.getSbxxGrid()) {
            // Amounts pass through valueOrZero, so a missing or "null" value is written as "0.00".
            // Codes pass through toNonNullString. The jzbl_bfb and jze values use toAmountString,
            // and the relief flag is written for every row from the activity's getSfjzcode.
            sbxxGridXml.append(
                    " <sbxxGridlbVO>\n"+
                            "<ewbhxh>" + i + "</ewbhxh>\n" +
                            "<zsxmDm>" + WdsbUtils.toNonNullString(item.get("zsxmDm")) + "</zsxmDm>\n" +
                            "<zspmDm>" + WdsbUtils.toNonNullString(item.get("zspmDm")) + "</zspmDm>\n" +
                            "<ybzzs>" + valueOrZero(item.get("zzsjsyj")) + "</ybzzs>\n" +
                            "<zzsmdse>" + valueOrZero(item.get("zzsmdse")) + "</zzsmdse>\n" +
                            "<xfs>" + valueOrZero(item.get("xfsjsyj")) + "</xfs>\n" +
                            "<yys>0.00</yys>\n" +
                            "<hj>" + valueOrZero(item.get("jsfyjhe")) + "</hj>\n" +
                            "<sl1>" + valueOrZero(item.get("sl1")) + "</sl1>\n" +
                            "<bqynsfe>" + valueOrZero(item.get("bqynsfe")) + "</bqynsfe>\n" +
                            "<jmxzDm>" + WdsbUtils.toNonNullString(item.get("jmxzDm")) + "</jmxzDm>\n" +
                            "<jme>" + valueOrZero(item.get("jmse")) + "</jme>\n" +
                            "<ssjmxzDm/>\n" +
                            "<bqyjse>" + valueOrZero(item.get("yjse")) + "</bqyjse>\n" +
                            "<bqybtse>" + valueOrZero(item.get("bqybtsfe")) + "</bqybtse>\n" +
                            "<rdpzuuid>" + WdsbUtils.toNonNullString(item.get("rdpzuuid")) + "</rdpzuuid>\n" +
                            "<lsbbz>" + WdsbUtils.toNonNullString(item.get("lsbbz")) + "</lsbbz>\n" +
                            "<ysbse>0.00</ysbse>\n" +
                            "<yjse1/>\n" +
                            "<bqsfsyxgmyhzc>"+activity.getSfjzcode()+"</bqsfsyxgmyhzc><phjmxzDm>" + WdsbUtils.toNonNullString(item.get("jmsdm")) + "</phjmxzDm><phjzbl>" + WdsbUtils.toAmountString(item.get("jzbl_bfb")) + "</phjzbl><phjmse>" + WdsbUtils.toAmountString(item.get("jze")) + "</phjmse><phjmswsxDm>" + WdsbUtils.toNonNullString(item.get("swsxDm")) + "</phjmswsxDm></sbxxGridlbVO>");
            ++i;
        }

        // The allocation list is optional; when it is null or empty, yqtfpXml stays empty and the
        // yqtfpGrid element is sent with no children.
        if (this.activity.getYqtList() != null && this.activity.getYqtList().size() > 0) {
            for (Map<String, Object> item : this.activity.getYqtList()) {
                yqtfpXml.append(
                        " <yqtfpList>\n" +
                                "<sbuuid/>\n" +
                                "<pzxh/>\n" +
                                "<skgkDm>" + WdsbUtils.toNonNullString(item.get("SKGK_DM")) + "</skgkDm>\n" +
                                "<yskmDm>" + WdsbUtils.toNonNullString(item.get("YSKM_DM")) + "</yskmDm>\n" +
                                "<ysfpblDm>" + WdsbUtils.toNonNullString(item.get("YSFPBL_DM")) + "</ysfpblDm>\n" +
                                "<zszmDm></zszmDm>\n" +
                                "<ybtse>" + WdsbUtils.toNonNullString(item.get("fphybtse")) + "</ybtse>\n" +
                                "<xzqhszDm>" + WdsbUtils.toNonNullString(item.get("XZQHSZ_DM")) + "</xzqhszDm>\n" +
                                "<zsxmDm>" + WdsbUtils.toNonNullString(item.get("zsxmDm")) + "</zsxmDm>\n" +
                                "<zspmDm>" + WdsbUtils.toNonNullString(item.get("zspmDm")) + "</zspmDm>\n" +
                                "<fpbl>" + WdsbUtils.toNonNullString(item.get("fpbl")) + "</fpbl>\n" +
                                "</yqtfpList>");
            }
        }

        // Assembles the full body in a fixed order: empty sbxxGrid, jmxxGrid and yjxxGrid
        // placeholders, then the header form, the row grid, the acceptance form, the allocation
        // grid and finally djxh. Several nsrdjxx values are concatenated directly, so a null one
        // becomes the text "null". The network time is used for both sbrq1 and slrq.
        xml.append("           <sbxxGrid>\n" +
                "                <sbxxGridlb>\n" +
                "                    <rdpzuuid/>\n" +
                "                </sbxxGridlb>\n" +
                "            </sbxxGrid>\n" +
                "            <jmxxGrid>\n" +
                "                <jmxxGridlb>\n" +
                "                    <yhpzuuid/>\n" +
                "                </jmxxGridlb>\n" +
                "            </jmxxGrid>\n" +
                "            <yjxxGrid>\n" +
                "                <yjxxGridlb>\n" +
                "                    <yjskuuid/>\n" +
                "                </yjxxGridlb>\n" +
                "            </yjxxGrid>\n" +
                "            <fjsSbbdxxVO  bbh=\"String\" xmlbh=\"String\" xmlmc=\"String\">\n" +
                "                <fjssbb>\n" +
                "                    <fjsnsrxxForm>\n" +
                "                        <sbsxDm1>" + "11" + "</sbsxDm1>\n" +
                "                        <sbrq1>" + this.activity.getNetTime() + "</sbrq1>\n" +
                "                        <nsrsbh>" + this.nsrdjxx.getNsrsbh() + "</nsrsbh>\n" +
                "                        <nsrmc>" + this.nsrdjxx.getNsrmc() + "</nsrmc>\n" +
                "                        <skssqq>" + this.activity.getSkssqq() + "</skssqq>\n" +
                "                        <skssqz>" + this.activity.getSkssqz() + "</skssqz>\n" +
                "                        <djlx>1</djlx>\n" +
                "                        <djzclxDm>" + this.nsrdjxx.getDjzclxDm() + "</djzclxDm>\n" +
                "                        <sfzjlx>" + WdsbUtils.toNonNullString((Object) this.nsrdjxx.getBsrsfzjzlDm()) + "</sfzjlx>\n" +
                "                        <zjhm>" + WdsbUtils.toNonNullString((Object) this.nsrdjxx.getBsrsfzjhm()) + "</zjhm>\n" +
                "                        <hyDm>" + this.nsrdjxx.getHyDm() + "</hyDm>\n" +
                "                        <lxfs>" + this.nsrdjxx.getFddbryddh() + "</lxfs>\n" + "<bqsfsyxgmyhzc>"+activity.getSfjzcode()+"</bqsfsyxgmyhzc>" +
                "                    </fjsnsrxxForm>\n" +
                "                    <sbxxGrid>\n" +
                sbxxGridXml.toString() +
                "                   </sbxxGrid>\n" +
                "                    <fjsslxxForm>\n" +
                "                        <dlr/>\n" +
                "                        <dlrsfzh/>\n" +
                "                        <slr>" + PbUtils.getAppDictCode() + "</slr>\n" +
                "                        <slrq>" + this.activity.getNetTime() + "</slrq>\n" +
                "                        <slswjg>" + this.nsrdjxx.getZgswskfjDm() + "</slswjg>\n" +
                "                    </fjsslxxForm>\n" +
                "                </fjssbb>\n" +
                "                <yqtfb  bbh=\"String\" xmlbh=\"String\" xmlmc=\"String\">\n" +
                "                    <yqtfpGrid>\n" +
                yqtfpXml.toString() +
                "                   </yqtfpGrid>\n" +
                "                </yqtfb>\n" +
                "            </fjsSbbdxxVO>\n" +
                "            <sbSBbcTjqtxxVO>\n" +
                "                <djxh>" + this.nsrdjxx.getDjxh() + "</djxh>\n" +
                "                <zxbztzsuuid/>\n" +
                "                <qzdbz/>\n" +
                "                <scenceCs/>\n" +
                "                <hyDm/>\n" +
                "                <xzqhszDm/>\n" +
                "                <jdxzDm/>\n" +
                "                <zgswskfjDm/>\n" +
                "            </sbSBbcTjqtxxVO>");

        // The request carries the XML under "s" and a transaction id under "tranId";
        // saveEvaluation uses the same D6666 service with a different tranId.
        Map<String, Object> reqMap = new HashMap<>();
        reqMap.put("s", xml.toString());
        reqMap.put("tranId", "SWZJ.HXZG.SB.BCFJSSBB");
        RemoteServiceInvoker.invokeService(true, "D6666", reqMap, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                // The save counts as successful only when the reply has SBSaveReturnVO and that
                // map has pzxh; otherwise the button is re-enabled and a failure message is shown.
                Map<String, Object> res = (Map<String, Object>) result;
                if (res.get("SBSaveReturnVO") != null) {
                    saveReturnMap = (Map<String, Object>) res.get("SBSaveReturnVO");
                    if (saveReturnMap.get("pzxh") != null) {
                        // ybtse is parsed as a number: "12.50" is greater than 0 and takes the
                        // payment branch, while "0.00" or a negative value shows the no-payment
                        // message and closes the activity.
                        if (Double.valueOf(saveReturnMap.get("ybtse").toString()) > 0) {
                            //缴费
                            if (AppSettings.getTargetCode().startsWith("10007")) {
                                AnimDialogHelper.alertSuccessMessage(mActivity, "申报成功，请前往缴款页面缴税", new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog alertDialog) {
                                        mActivity.nextActivity(SkjnJsfNewActivity.class, true);
                                    }
                                });
                            } else {
                                // Stored in a field so that the dialog callbacks below, and those
                                // in saveEvaluation, can pass it to the payment page.
                                voucherNo = "" + saveReturnMap.get("pzxh");
                                // Targets not starting with "10000" check the SFPJBS setting; with
                                // "Y", saveEvaluation shows the payment prompt after saving, and
                                // any other value shows the prompt straight away.
                                if (!AppSettings.getTargetCode().startsWith("10000")) {
                                    if (GlobalVar.getInstance().getXtcs().getSFPJBS() != null && GlobalVar.getInstance().getXtcs().getSFPJBS().equals("Y")) {// 是否评价
                                        saveEvaluation("000430039000", "Y", "附加税（费）申报");
                                    } else {
                                        // Confirm opens the payment page with the voucher number
                                        // under "yzpzxh_param"; cancel closes the activity. Both
                                        // then dismiss the dialog.
                                        AnimDialogHelper.alertSuccessCancelMessage(mActivity, "申报成功，是否跳转到缴款页面？", new AnimAlertDialog.OnAnimDialogClickListener() {
                                                    @Override
                                                    public void onClick(AnimAlertDialog alertDialog) {
                                                        Bundle bundle = new Bundle();
                                                        bundle.putString("yzpzxh_param", voucherNo);
                                                        mActivity.nextActivity(SkjnJsfNewActivity.class, true, bundle);
                                                        AnimDialogHelper.dismiss();
                                                    }
                                                },
                                                new AnimAlertDialog.OnAnimDialogClickListener() {
                                                    @Override
                                                    public void onClick(AnimAlertDialog alertDialog) {
                                                        mActivity.finish();
                                                        AnimDialogHelper.dismiss();
                                                    }
                                                });
                                    }
                                } else {
                                    // Targets starting with "10000" skip the evaluation step and
                                    // show the same payment prompt directly.
                                    AnimDialogHelper.alertSuccessCancelMessage(mActivity, "申报成功，是否跳转到缴款页面？", new AnimAlertDialog.OnAnimDialogClickListener() {
                                                @Override
                                                public void onClick(AnimAlertDialog alertDialog) {
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("yzpzxh_param", voucherNo);
                                                    mActivity.nextActivity(SkjnJsfNewActivity.class, true, bundle);
                                                    AnimDialogHelper.dismiss();
                                                }
                                            },
                                            new AnimAlertDialog.OnAnimDialogClickListener() {
                                                @Override
                                                public void onClick(AnimAlertDialog alertDialog) {
                                                    mActivity.finish();
                                                    AnimDialogHelper.dismiss();
                                                }
                                            });
                                }
                            }
                        } else {
                            //不需缴费
                            AnimDialogHelper.alertSuccessMessage(mActivity, "申报成功,无需缴款。", new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog alertDialog) {
                                    mActivity.finish();
                                    AnimDialogHelper.dismiss();
                                }
                            });
                        }
                    } else {
                        // Re-enabled so the user can submit again after a reply that lacks pzxh.
                        submitButton.setEnabled(true);
                        AnimDialogHelper.alertErrorMessage(mActivity, "申报失败");
                    }
                } else {
                    submitButton.setEnabled(true);
                    AnimDialogHelper.alertErrorMessage(mActivity, "申报失败");
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError err, String errCode) {
                super.handleError(err, errCode);
                // A transport or service error also re-enables the button so the user can retry.
                submitButton.setEnabled(true);
            }
        });
    }

    /**
     * Builds the preview data in two parts: a flat form map of header fields and totals, and a
     * grid list with one map per row. It turns the pair into XML and requests the PDF.
     */
    private void buildPdfParams() {
        Map<String, Object> params = new HashMap<>();
        //table1
        params.put("skssqq", WdsbUtils.toNonNullString((Object) this.activity.getSkssqq()));
        params.put("skssqz", WdsbUtils.toNonNullString((Object) this.activity.getSkssqz()));
        params.put("nsrsbh", WdsbUtils.toNonNullString((Object) nsrdjxx.getNsrsbh()));
        params.put("nsrmc", WdsbUtils.toNonNullString((Object) nsrdjxx.getNsrmc()));
        // tbrq and slrq both take the activity's network time.
        params.put("tbrq", this.activity.getNetTime());
        params.put("djzclx", registerTypeCode);
        params.put("sshy", industryCode);
        params.put("sfzjlx", idTypeCode);
        params.put("sfzjhm", WdsbUtils.toNonNullString((Object) nsrdjxx.getBsrsfzjhm()));
        params.put("lxfs", WdsbUtils.toNonNullString((Object) nsrdjxx.getFddbryddh()));
        // The agent and acceptance fields are left blank in the preview.
        params.put("dlr", "");
        params.put("dlrsfzjh", "");
        params.put("slr", "");
        params.put("slrq", "" + this.activity.getNetTime());
        params.put("slswjg", "");
        //table2
        params.put("djlx", "单位");
        params.put("sfjz", this.activity.getSfjzmc());
        // The four totals are formatted to two decimals; jzehj is passed through unformatted.
        params.put("bqynsfehj", NumberUtils.formatTwoDecimals((Object) WdsbUtils.toNonNullString(this.summaryMap.get("hjbqynsfe"))));
        params.put("jmehj", NumberUtils.formatTwoDecimals((Object) WdsbUtils.toNonNullString(this.summaryMap.get("hjjme"))));
        params.put("bqyjsfehj", NumberUtils.formatTwoDecimals((Object) WdsbUtils.toNonNullString(this.summaryMap.get("hjyjse"))));
        params.put("bqybtsfehj", NumberUtils.formatTwoDecimals((Object) WdsbUtils.toNonNullString(this.summaryMap.get("hjbqybtse"))));
        params.put("jzehj", WdsbUtils.toNonNullString(this.summaryMap.get("hjjze")));
        // 表格数据
        List<Map<String, Object>> gridData = new ArrayList<>();
        // Each row gets its own map, and every key carries a 1-based suffix: the first row yields
        // zsxm1 and zspm1, the second zsxm2 and zspm2.
        for (int i = 0; i < sbxxGridRows.size(); i++) {
            Map<String, Object> gridRow = sbxxGridRows.get(i);
            Map<String, Object> gridMap = new HashMap<>();
            // The preview shows names (the *Mc fields), whereas submitReport sends the matching
            // codes.
            gridMap.put("zsxm" + (i + 1), WdsbUtils.toNonNullString(gridRow.get("zsxmMc")));
            gridMap.put("zspm" + (i + 1), WdsbUtils.toNonNullString(gridRow.get("zspmMc")));
            gridMap.put("ybzzs" + (i + 1), NumberUtils.formatTwoDecimals((Object) WdsbUtils.toNonNullString(gridRow.get("zzsjsyj"))));
            gridMap.put("mdse" + (i + 1), NumberUtils.formatTwoDecimals((Object) WdsbUtils.toNonNullString(gridRow.get("zzsmdse"))));
            gridMap.put("xfs" + (i + 1), NumberUtils.formatTwoDecimals((Object) WdsbUtils.toNonNullString(gridRow.get("xfsjsyj"))));
            gridMap.put("jsfyjhj" + (i + 1), NumberUtils.formatTwoDecimals((Object) WdsbUtils.toNonNullString(gridRow.get("jsfyjhe"))));
            // The rate, jze and jzbl values are passed as raw strings without two-decimal
            // formatting.
            gridMap.put("sl" + (i + 1), WdsbUtils.toNonNullString(gridRow.get("sl1")));
            gridMap.put("bqynsfe" + (i + 1), NumberUtils.formatTwoDecimals((Object) WdsbUtils.toNonNullString(gridRow.get("bqynsfe"))));
            gridMap.put("jmxzdm" + (i + 1), WdsbUtils.toNonNullString(gridRow.get("jmxzMc")));
            gridMap.put("jme" + (i + 1), NumberUtils.formatTwoDecimals((Object) WdsbUtils.toNonNullString(gridRow.get("jmse"))));
            gridMap.put("bqyjsfe" + (i + 1), NumberUtils.formatTwoDecimals((Object) WdsbUtils.toNonNullString(gridRow.get("yjse"))));
            gridMap.put("bqybtsfe" + (i + 1), NumberUtils.formatTwoDecimals((Object) WdsbUtils.toNonNullString(gridRow.get("bqybtsfe"))));
            gridMap.put("jze" + (i + 1), WdsbUtils.toNonNullString(gridRow.get("jze")));
            gridMap.put("jmsdm" + (i + 1), WdsbUtils.toNonNullString(gridRow.get("jmsdmmc")));
            gridMap.put("jzbl" + (i + 1), WdsbUtils.toNonNullString(gridRow.get("jzbl_bfb")));

            gridData.add(gridMap);
        }

        // The XML is built from a "form" entry and a "grid" entry, and is sent with the fixed form
        // id "061018005".
        Map<String, Object> data = new HashMap<>();
        data.put("form", params);
        data.put("grid", gridData);

        Map<String, Object> serviceParams = new HashMap<>();
        serviceParams.put("formId", "061018005");
        serviceParams.put("params", XmlUtils.toXml(data));

        downloadPdf(serviceParams);
    }

    /**
     * Requests the rendered PDF through the D1004 service and shows the returned bytes in pdfView
     * under the name "fjsf.pdf".
     */
    private void downloadPdf(Map<String, Object> params) {
        RemoteServiceInvoker.invokeService("D1004", params, new ServiceResponseHandler(mActivity) {
            @Override
            @SuppressLint("WrongCall")
            public void handleResult(Object result) {
                PbUtils.showPdfBytesInView(result, 2, "fjsf.pdf", mActivity, pdfView);
                // Closes the progress dialog opened in loadPdf once the PDF is shown.
                AnimDialogHelper.dismiss();
            }

            @Override
            public void handleError(RemoteServiceInvokeError err, String errCode) {
                super.handleError(err, errCode);
            }
        });
    }

    private String valueOrZero(Object val) {
        // Null, the literal text "null" and "" all map to "0.00"; any other value is returned
        // unchanged and not reformatted, so "5" stays "5" and a blank "  " is kept as is.
        return val == null || val.toString().equals("null") || val.toString().isEmpty() ? "0.00" : val.toString();
    }

    /**
     * 保存评价信息
     */
    private void saveEvaluation(final String hcpywsxDm, final String evaluationFlag, final String hcpywsxmc) {
        // Sends the evaluation record through D6666 and then shows the payment prompt whatever the
        // outcome. Only a non-null reply with the flag "Y" changes the cancel button so it leads
        // to the evaluation prompt.
        Map<String, Object> param = new HashMap<String, Object>();
        String djzclxDm = "";
        String djxh = "";
        // When GlobalVar.isZrr() is false, djxh and djzclxDm come from nsrdjxx, and a null
        // djzclxDm becomes "null". Otherwise djxh comes from the current user and djzclxDm stays
        // "".
        if (!GlobalVar.isZrr()) {
            djxh = nsrdjxx.getDjxh();
            djzclxDm = nsrdjxx.getDjzclxDm() + "";
        } else {
            djxh = GlobalVar.getInstance().getCurrentUser().getDjxh();
        }
        // ywbjrq and pjqxrq both take today's date from DateUtils. The remaining date and flag
        // elements are sent empty.
        param.put("s", "<DzswjHcpDpjxxVO><blsxzjxh>" + blsxzjxh + "</blsxzjxh>\n<dpjxh>"
                + evaluationSerial + "</dpjxh>\n<hcpywsxDm>" + hcpywsxDm + "</hcpywsxDm>\n<djxh>" + djxh
                + "</djxh>\n<ywblqdDm>03</ywblqdDm>\n<ywbjrq>" + DateUtils.getToday() + "</ywbjrq>\n" + "<pjqxrq>"
                + DateUtils.getToday() + "</pjqxrq>\n<lrrq></lrrq>\n<xgrq></xgrq>\n<zfbz1></zfbz1>\n<zfrq1></zfrq1>\n<djzclxDm>" + djzclxDm
                + "</djzclxDm>\n<xxpjqdDm>304</xxpjqdDm>\n</DzswjHcpDpjxxVO>\n");
        param.put("tranId", "SWZJ.DZSWJ.JSPT.HCP.SAVEDPJXX");

        RemoteServiceInvoker.invokeService("D6666", param, new ServiceResponseHandler(getActivity()) {
            @Override
            public void handleResult(Object result) {
                // A null reply skips the evaluation prompt and shows the plain payment prompt
                // instead.
                final Map<String, Object> map = (Map<String, Object>) result;
                if (map != null) {
                    // On cancel, a second prompt asks the user to evaluate: confirm opens the
                    // evaluation page, and cancel closes the activity.
                    if (evaluationFlag.equals("Y")) {
                        AnimDialogHelper.alertSuccessCancelMessage(mActivity, "申报成功，是否跳转到缴款页面？", new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog alertDialog) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("yzpzxh_param", voucherNo);
                                        mActivity.nextActivity(SkjnJsfNewActivity.class, true, bundle);
                                        AnimDialogHelper.dismiss();
                                    }
                                },
                                new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog alertDialog) {
                                        AnimDialogHelper.alertSuccessCancelMessage(getActivity(), "您本次业务已经提交成功，请对本次办理过程进行评价", new AnimAlertDialog.OnAnimDialogClickListener() {
                                                    @Override
                                                    public void onClick(AnimAlertDialog alertDialog) {
                                                        // Uses the dpjxh returned by the service, not
                                                        // evaluationSerial; if the reply lacks it, the text
                                                        // "null" is passed.
                                                        openEvaluationPage(hcpywsxDm, hcpywsxmc, map.get("dpjxh") + "");
                                                    }
                                                },
                                                new AnimAlertDialog.OnAnimDialogClickListener() {
                                                    @Override
                                                    public void onClick(AnimAlertDialog alertDialog) {
                                                        getActivity().finish();
                                                    }
                                                });
                                    }
                                });
                    } else {
                        AnimDialogHelper.alertSuccessCancelMessage(mActivity, "申报成功，是否跳转到缴款页面？", new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog alertDialog) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("yzpzxh_param", voucherNo);
                                        mActivity.nextActivity(SkjnJsfNewActivity.class, true, bundle);
                                        AnimDialogHelper.dismiss();
                                    }
                                },
                                new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog alertDialog) {
                                        mActivity.finish();
                                        AnimDialogHelper.dismiss();
                                    }
                                });
                    }
                } else {
                    AnimDialogHelper.alertSuccessCancelMessage(mActivity, "申报成功，是否跳转到缴款页面？", new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog alertDialog) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("yzpzxh_param", voucherNo);
                                    mActivity.nextActivity(SkjnJsfNewActivity.class, true, bundle);
                                    AnimDialogHelper.dismiss();
                                }
                            },
                            new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog alertDialog) {
                                    mActivity.finish();
                                    AnimDialogHelper.dismiss();
                                }
                            });
                }

            }

            // Runs only after the declaration has already been saved, so a failed evaluation save
            // still offers the payment page with the voucher number.
            @Override
            public void handleError(RemoteServiceInvokeError err, String message) {
                super.handleError(err, message);
                AnimDialogHelper.alertSuccessCancelMessage(mActivity, "申报成功，是否跳转到缴款页面？", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog alertDialog) {
                                Bundle bundle = new Bundle();
                                bundle.putString("yzpzxh_param", voucherNo);
                                mActivity.nextActivity(SkjnJsfNewActivity.class, true, bundle);
                                AnimDialogHelper.dismiss();
                            }
                        },
                        new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog alertDialog) {
                                mActivity.finish();
                                AnimDialogHelper.dismiss();
                            }
                        });
            }
        });
    }

    /************************************************************************************************
     * 打开评价页面
     ***********************************************************************************************/
    private void openEvaluationPage(String hcpywsxDm, String hcpywsxmc, String dpjxh) {
        // Puts the evaluation details into an inner JSON object and the page settings into an
        // outer one. It opens the web page through OrmUtil with app id "CI" and the value 100,
        // then closes the host activity.
        JSONObject jsonObj = new JSONObject();
        JSONObject jsonObj1 = new JSONObject();
        try {
            jsonObj.put("hcpywsxDm", hcpywsxDm);
            // The same dpjxh value fills both pjjgxh and dpjxh.
            jsonObj.put("pjjgxh", dpjxh + "");
            jsonObj.put("dpjxh", dpjxh + "");
            jsonObj.put("jxpjbz", "1"); // 继续评价标志
            jsonObj.put("hcpywsxmc", hcpywsxmc + "");
            jsonObj.put("blsxzjxh", blsxzjxh + "");

            jsonObj1.put("title", "评价");
            jsonObj1.put("titleColor", "#ffffff");
            jsonObj1.put("hiddenTitleBar", 0);
            jsonObj1.put("hiddenBackBtn", 0);
            jsonObj1.put("titleBarBg", "#0088cc");
            jsonObj1.put("menuTextColor", "完成");
            // The inner object is nested as a JSON string, not as an object.
            jsonObj1.put("Data", jsonObj.toString());
            String url = "citp://www/app/module/bsfw/bspj/comment.html";
            String appId = "CI";

            OrmUtil.jumpPage(getActivity(), appId, url, jsonObj1
                    .toString(), 100);

            // The host activity is closed right after the page is launched, so control does not
            // return to this form.
            getActivity().finish();

        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }
}

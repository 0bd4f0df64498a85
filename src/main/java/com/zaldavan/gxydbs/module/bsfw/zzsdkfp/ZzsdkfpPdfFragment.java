/*
 * Shows a PDF preview of a request to issue a VAT ordinary invoice on someone's behalf, and for a
 * new request saves and submits it. loadPdf takes one of two paths. With an sxid argument it
 * builds the preview from the form state held in ZzsdkfpActivity's static maps and lists. Without
 * it, it fetches a saved request's XML and builds the preview after dictionary lookups. Both
 * builders hand a tagged parameter string to showPdf, and the submit button runs saveApply, which
 * saves the escaped XML from buildSaveXml and then either submits through submitApply and
 * saveSubmitInfo or offers attachment upload. taxRate and payableTax are shared between the
 * preview builder and buildSaveXml, so the preview must be built before saving.
 */
package com.zaldavan.gxydbs.module.bsfw.zzsdkfp;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.PdfBaseFragment;
import com.zaldavan.gxydbs.base.utils.YsqjmUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb.SerializableMap;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFlzlUpActivity;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFragment;
import com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl.FwjgxxUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZzsdkfpPdfFragment extends PdfBaseFragment implements CallBackAddress, CallBackError {
    /**
     * Fragment arguments, kept because the upload dialog in saveApply and buildSaveXml read sxbt
     * and sxid from them after loadPdf returns. It stays null when the fragment has no arguments.
     */
    Bundle argumentBundle;
    /**
     * Both references are taken once, when the fragment object is created. Code below chooses
     * between them with GlobalVar.isZrr(): the user for natural persons, the registration info
     * otherwise.
     */
    Nsrdjxx taxpayerRegInfo = GlobalVar.getInstance().getNsrdjxx();
    User loginUser = GlobalVar.getInstance().getCurrentUser();
    /**
     * Item id of the request, from sxid for a new request or wdysq_sxid for a saved one. It names
     * the PDF, fills sxid and lcslid in the saved XML, and identifies the item in submitApply.
     */
    String applyId = "";
    private Map<String, Object> mailInfo;

    /**
     * Item and document codes written into the save XML, the submit record and the
     * attachment-upload bundle.
     */
    String acceptItemCode = "SLSXA021011008", processItemCode = "LCSXA021011016", docTypeCode = "BDA0210286";
    Boolean fromMyApply = false;
    List<Map<String, Object>> pendingList = new ArrayList<>();
    /**
     * Set by loadPdf from the static maps on the new-request path, or by loadItemXml from the
     * stored XML. saveMailInfo reads zgswsdm from payeeInfo.
     */
    Map<String, Object> payerInfo, payeeInfo;
    /**
     * Goods rows of a saved request, filled by loadItemXml. It stays empty for a new request,
     * whose rows come from ZzsdkfpActivity.LWHWXXLIST instead.
     */
    List<Map<String, Object>> detailList = new ArrayList<>();
    /**
     * Code tables loaded in loadItemXml and used by buildInvoiceFormParams to turn stored codes
     * back into display text. They are null until the dictionary callback runs.
     */
    private List<Map<String, Object>> bankTypeDict, taxpayerQualityDict, exemptionTypeDict, unitDict;

    /**
     * Date of a saved request, taken from its xgrq and printed as tbrq in the saved-request
     * preview.
     */
    String filingDate = "";
    /**
     * Written as ybsfe in buildSaveXml. It stays "0" until buildDeclareFormParams assigns it, so
     * the new-request preview must be built before saving.
     */
    private String payableTax = "0";
    /**
     * Rate and its matching yqjs flag. loadPdf sets both from SKFXX before either path runs, and
     * taxRate then drives every amount in buildDeclareFormParams, buildSaveXml and
     * buildGoodsDetailXml.
     */
    String taxRate = "0.01", preferentialFlag = "Y";

    /**
     * Entry point called by PdfBaseFragment. The whole body sits in one try, so an exception from
     * the preview builder or the static maps is only printed, and no PDF is requested.
     */
    @Override
    protected void loadPdf() {
        mActivity.getmMy().setVisibility(View.GONE);
        try {
            if (getArguments() != null) {
                argumentBundle = getArguments();
                // The "" + prefix turns a missing sfja1 into the text "null". So only an exact 是
                // (yes) gives rate 0.01 and flag Y; any other value gives 0.03 and N.
                if (("" + ZzsdkfpActivity.SKFXX.get("sfja1")).equals("是")) {
                    taxRate = "0.01";
                    preferentialFlag = "Y";
                } else {
                    taxRate = "0.03";
                    preferentialFlag = "N";
                }
                // Optional mail delivery details. When present, saveApply also posts them through
                // saveMailInfo.
                mailInfo = (Map<String, Object>) getArguments().getSerializable("yjxx");
                // sxid marks a new request filled in ZzsdkfpActivity. The static FKFXX and SKFXX
                // maps are referenced directly and the preview is built at once.
                if (argumentBundle.containsKey("sxid")) {
                    applyId = argumentBundle.getString("sxid");
                    payerInfo = ZzsdkfpActivity.FKFXX;
                    payeeInfo = ZzsdkfpActivity.SKFXX;
                    buildDeclareFormParams(payerInfo, payeeInfo);
                } else {
                    // Otherwise a saved request is shown. The title comes from the bundle, the
                    // submit button is hidden so nothing is saved again, and the data is fetched
                    // asynchronously by loadItemXml.
                    fromMyApply = true;
                    setTitle(argumentBundle.getString("wdysq_ywmc"));
                    submitButton.setVisibility(View.GONE);
                    applyId = argumentBundle.getString("wdysq_sxid");
                    loadItemXml(applyId);
                }
            }
            // The listener is attached on both paths, but the button is visible only for a new
            // request.
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveApply();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the stored XML of a saved request and builds its preview. The builder runs inside
     * the dictionary callback, so the four code tables are set before buildInvoiceFormParams reads
     * them. If the response has no yspzXmlsj, the progress dialog closes and nothing is shown. A
     * missing DzswjYspXmlsjbVO throws inside the handler.
     */
    private void loadItemXml(String mApplyId) {
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("s", "<sxid>" + mApplyId + "</sxid>");
        param.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
        // D6666 is the service for every call in this fragment except the PDF request; the tranId
        // selects the operation.
        RemoteServiceInvoker.invokeService("D6666", param, new ServiceResponseHandler(this.mActivity) {
            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();
                // The result is turned into JSON and parsed back, giving plain nested maps and
                // lists to walk.
                Map<String, Object> resultMap = (Map<String, Object>) JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) result));
                Map<String, Object> itemInfo = (Map<String, Object>) resultMap.get("DzswjYspXmlsjbVO");
                filingDate = DateUtils.toDateString(itemInfo.get("xgrq"));
                if (itemInfo.get("yspzXmlsj") != null) {
                    Map<String, Object> xmlInfo = (Map<String, Object>) itemInfo.get("yspzXmlsj");
                    // Each section is taken only when present and non-null. An absent one leaves
                    // its field as it was: null for payerInfo and payeeInfo on this path, and the
                    // empty list for detailList.
                    if (xmlInfo.containsKey("zzsptfpFpdksbdVO") && xmlInfo.get("zzsptfpFpdksbdVO") != null) {
                        Map<String, Object> declareForm = (Map<String, Object>) xmlInfo.get("zzsptfpFpdksbdVO");
                        if (declareForm.containsKey("fpdkSqVO") && declareForm.get("fpdkSqVO") != null) {
                            // fpdkSqVO and fpdkZzsptfpVO are sections that buildSaveXml writes.
                            // They are kept in payeeInfo and payerInfo respectively.
                            payeeInfo = (Map<String, Object>) declareForm.get("fpdkSqVO");
                        }
                        if (declareForm.containsKey("fpdkZzsptfpVO") && declareForm.get("fpdkZzsptfpVO") != null) {
                            payerInfo = (Map<String, Object>) declareForm.get("fpdkZzsptfpVO");
                        }
                        if (declareForm.containsKey("fpdkZzsptfpHlmxGrid") && declareForm.get("fpdkZzsptfpHlmxGrid") != null) {
                            // Rows sit one level down under fpdkZzsptfpHlmxGridlb, and
                            // JSONUtils.getListValue returns them as a list.
                            detailList = JSONUtils.getListValue((Map<String, Object>) declareForm.get("fpdkZzsptfpHlmxGrid"), "fpdkZzsptfpHlmxGridlb");
                        }
                    }
                    // getDictList reads by exact key, so the four names here and in the lookups
                    // below must match, including the trailing space in the unit-table name.
                    DMUtils.queryDictsByNames(ZzsdkfpPdfFragment.this.mActivity, new String[]{"dm_gy_yhhb", "dm_gy_nsqx", "dm_fp_dkfpjmslx", "dm_gy_jldw "}, new CallbackWithObjectHandler() {
                        @Override
                        public void onCallback(Object result) {
                            Map<String, Object> dictMap = (Map<String, Object>) result;
                            bankTypeDict = DMUtils.getDictList(dictMap, "dm_gy_yhhb");
                            taxpayerQualityDict = DMUtils.getDictList(dictMap, "dm_gy_nsqx");
                            exemptionTypeDict = DMUtils.getDictList(dictMap, "dm_fp_dkfpjmslx");
                            unitDict = DMUtils.getDictList(dictMap, "dm_gy_jldw ");
                            // The arguments go in as (payerInfo, payeeInfo). Inside
                            // buildInvoiceFormParams, the parameter named payeeInfo therefore
                            // holds the fpdkZzsptfpVO map, and the one named payerInfo holds
                            // fpdkSqVO.
                            buildInvoiceFormParams(payerInfo, payeeInfo, detailList);
                        }
                    });
                }
            }
        });
    }

    /**
     * Saves a new request. The button is disabled first so a second tap cannot start another save
     * while this one is pending, and every error path below re-enables it. On success a static
     * flag on WdysqFragment is set, mail details are posted if present, and the flow branches on
     * the app's target code.
     */
    private void saveApply() {
        submitButton.setEnabled(false);
        AnimDialogHelper.alertProgressMessage(mActivity, "正在保存");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
        // buildSaveXml reads the static ZzsdkfpActivity collections when the button is tapped,
        // plus payableTax and taxRate computed when the preview was built.
        params.put("s", buildSaveXml());
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                WdysqFragment.isUpdata = "1";
                // The mail post runs alongside the steps below. Its callbacks are empty, so its
                // outcome does not change this flow.
                if (mailInfo != null) {
                    saveMailInfo();
                }
                // Targets whose code starts with 10007 submit straight away. Others stop after
                // saving and ask whether to upload attachments.
                if (AppSettings.getTargetCode().startsWith("10007")) {
                    submitApply();
                } else {
                    // Confirm opens WdysqFlzlUpActivity with a SerializableMap describing this
                    // item. Cancel closes the activity and leaves the saved request for later, as
                    // the message says.
                    AnimDialogHelper.alertSuccessCancelMessage(ZzsdkfpPdfFragment.this.mActivity, "保存成功，是否上传附列资料？如果您点击取消，请前往我的预申请进行后续操作", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog mAnimAlertDialog) {
                            mAnimAlertDialog.dismiss();
                            // Keys and flags read by the upload screen. sqrq is today's date, and
                            // sxbt and sxid come back from argumentBundle, which is non-null on
                            // the new-request path that shows this dialog.
                            SerializableMap map = new SerializableMap();
                            Map<String, Object> bundle1 = new HashMap<>();
                            bundle1.put("sxbt", argumentBundle.getString("sxbt"));
                            bundle1.put("sxid", argumentBundle.getString("sxid"));
                            bundle1.put("slswsx_dm", acceptItemCode);
                            bundle1.put("lcswsx_dm", processItemCode);
                            bundle1.put("dzbzdszlDm", docTypeCode);
                            bundle1.put("sftjysq", true);
                            bundle1.put("sqrq", DateUtils.getToday());
                            bundle1.put("sfzrrzjsr", true);
                            bundle1.put("sfczzf", true);
                            bundle1.put("sfscpdf", false);
                            map.setMap(bundle1);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("ysqMap", map);
                            ZzsdkfpPdfFragment.this.mActivity.nextActivity(WdysqFlzlUpActivity.class, true, bundle);
                        }
                    }, new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog mAnimAlertDialog) {
                            mAnimAlertDialog.dismiss();
                            ZzsdkfpPdfFragment.this.mActivity.finish();
                        }
                    });
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String errMsg) {
                // The base handler reports the error; re-enabling the button lets the user try the
                // save again.
                super.handleError(error, errMsg);
                submitButton.setEnabled(true);
            }
        });
    }

    /**
     * Second step for targets that submit at once. It asks the server to submit the saved item by
     * applyId with sqlczlDm 02, and the head parameters name the tax office and staff code. The
     * reply counts as success only when it carries an sqlsh key.
     */
    private void submitApply() {
        AnimDialogHelper.alertProgressMessage(mActivity, "正在提交...");
        Map<String, Object> param = new HashMap<String, Object>();
        // The attachment list is sent empty, so this direct submit carries no attachments, unlike
        // the upload route offered in saveApply.
        param.put("s", "<sxid>" + applyId + "</sxid><DzswjYspFlzlxxVOList></DzswjYspFlzlxxVOList><sqlczlDm>02</sqlczlDm>");
        param.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSUBMITYSPFROMWEB");
        Map<String, Object> headParam = new HashMap<>();
        // For organisations, swjg is the registration's zgswskfjDm, and swry is added only when
        // ssglyDm is non-null. For natural persons, both come from app settings.
        if (!GlobalVar.getInstance().isZrr()) {
            headParam.put("swjg", taxpayerRegInfo.getZgswskfjDm());
            if (taxpayerRegInfo.getSsglyDm() != null) {
                headParam.put("swry", taxpayerRegInfo.getSsglyDm());
            }
        } else {
            headParam.put("swjg", AppSettings.getServiceUrl("dicttable"));
            headParam.put("swry", PbUtils.getAppDictCode());
        }
        RemoteServiceInvoker.invokeServiceWithParams("D6666", headParam, param, new ServiceResponseHandler(this.mActivity) {
            @Override
            public void handleResult(Object result) {
                Map<String, Object> mResponse = (Map<String, Object>) result;
                // Only the presence of the key is tested, not its value. Success moves on to
                // saveSubmitInfo, which ends by closing the activity.
                if (mResponse.containsKey("sqlsh")) {
                    saveSubmitInfo();
                } else {
                    AnimDialogHelper.alertErrorMessage(ZzsdkfpPdfFragment.this.mActivity, "提交失败！");
                    submitButton.setEnabled(true);
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String errMsg) {
                super.handleError(error, errMsg);
                submitButton.setEnabled(true);
            }
        });
    }

    /**
     * Last submit step: records the item with empty status and result fields, filename applyId.zip
     * and business code A02. djxh, nsrmc and nsrsbh come from the registration info for
     * organisations and from the current user for natural persons. zgswskfjDm and zgswjDm in the
     * XML are always read from taxpayerRegInfo through cleanString.
     */
    private void saveSubmitInfo() {
        Map<String, Object> params = new HashMap<String, Object>();
        String djxh = "";
        String zgswskfjDm = "";
        String nsrmc = "";
        String zgswjDm = "";
        String nsrsbh = "";
        if (!GlobalVar.getInstance().isZrr()) {
            djxh = taxpayerRegInfo.getDjxh();
            zgswskfjDm = taxpayerRegInfo.getZgswskfjDm();
            nsrmc = taxpayerRegInfo.getNsrmc();
            zgswjDm = taxpayerRegInfo.getZgswjDm();
            nsrsbh = taxpayerRegInfo.getNsrsbh();
        } else {
            User userInfo = GlobalVar.getInstance().getCurrentUser();
            djxh = userInfo.getDjxh();
            nsrmc = userInfo.getNsrmc();
            nsrsbh = userInfo.getNsrsbh();
        }
        // Values are spliced in as they are, and the newlines and indentation inside the empty
        // tags are sent as part of the text.
        params.put("s", "<DzswjYspSxVO> " +
                "<xgrq>\n                </xgrq>\n                <lrrDm>" + PbUtils.getAppDictCode() + "</lrrDm>\n                <yshryDm>\n                " +
                "</yshryDm>\n                <dzbzdszlDm>" + docTypeCode + "</dzbzdszlDm>\n                <xtbm>" +
                "DZSWJAPP" + "</xtbm>\n                <ywyDm>A02</ywyDm>\n                <lrrq>\n                " +
                "</lrrq>\n                <yshsj>\n                </yshsj>\n                <djxh>" + djxh + "</djxh>\n                <sxblztDm>" +
                "\n                </sxblztDm>\n                <ysbtghzzlDm>\n                </ysbtghzzlDm>\n                <zgswskfjDm>" +
                FwjgxxUtils.getInstance().cleanString(taxpayerRegInfo.getZgswskfjDm()) + "</zgswskfjDm>\n                <nsrmc>" + nsrmc + "</nsrmc>\n                " +
                "<lcslid>" + applyId + "</lcslid>\n                <slswsxDm>" + acceptItemCode + "</slswsxDm>\n                <sqlsh>\n" +
                "                </sqlsh>\n                <filename>" + applyId + ".zip</filename>\n                <sxbt>代开增值税普通发票</sxbt>\n                " +
                "<slyj>\n                </slyj>\n                <spjg>\n                </spjg>\n                <xgrDm>\n                " +
                "</xgrDm>\n                <cxbz>\n                </cxbz>\n                <lcswsxDm>" + processItemCode + "</lcswsxDm>\n                " +
                "<xzqhszDm>\n                </xzqhszDm>\n                <zgswjDm>" + FwjgxxUtils.getInstance().cleanString(taxpayerRegInfo.getZgswjDm()) +
                "</zgswjDm>\n                <sjgsdq>\n                </sjgsdq>\n                <xybz>\n                " +
                "</xybz>\n                <nsrsbh>" + nsrsbh + "</nsrsbh>\n                <sxid>" + applyId + "</sxid>\n                " +
                "<scsxid>\n                </scsxid>\n                <url></url>\n                <yhid>\n                </yhid>\n                " +
                "<wsbjqx>\n                </wsbjqx>\n            </DzswjYspSxVO>\n");
        params.put("tranId", "SWZJ.GZPT.ZXBS.YSP.SAVEYQCGJGANDHQDA");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(this.mActivity) {
            @Override
            public void handleResult(Object result) {
                // The activity closes only when the user confirms the dialog. The button stays
                // disabled because the item has been submitted.
                AnimDialogHelper.alertSuccessMessage(ZzsdkfpPdfFragment.this.mActivity, "提交成功！(请在税务局审批通过后在“增值税普通发票代开查询与缴款”中确认。)", new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog mAnimAlertDialog) {
                        ZzsdkfpPdfFragment.this.mActivity.finish();
                    }
                });
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String errMsg) {
                super.handleError(error, errMsg);
                submitButton.setEnabled(true);
            }
        });
    }

    /**
     * Builds preview parameters for a saved request from the maps loadItemXml extracted. Header
     * fields go into form and goods rows into grid, with each row's tags suffixed by its 1-based
     * index. The params string and a fixed formId go to showPdf. Codes are turned into display
     * text through the dictionaries, so those must be loaded before this runs.
     */
    private void buildInvoiceFormParams(Map<String, Object> payeeInfo, Map<String, Object> payerInfo, List<Map<String, Object>> list) {
        StringBuffer params = new StringBuffer();
        if (payerInfo != null && payerInfo.size() > 0) {
            params.append("<form>");
            // Identity fields come from the logged-in user for natural persons and from the
            // registration info otherwise, not from the stored request.
            params.append("<nsrsbh>" + (GlobalVar.getInstance().isZrr() ? loginUser.getNsrsbh() : taxpayerRegInfo.getNsrsbh()) + "</nsrsbh>");
            params.append("<nsrmc>" + (GlobalVar.getInstance().isZrr() ? loginUser.getNsrmc() : taxpayerRegInfo.getNsrmc()) + "</nsrmc>");
            if (payerInfo.containsKey("fwzldz") && payerInfo.get("fwzldz") != null) {
                params.append("<fwzldz>" + payerInfo.get("fwzldz").toString() + "</fwzldz>");
            }
            if (payeeInfo.containsKey("xhflxdh") && payeeInfo.get("xhflxdh") != null) {
                params.append("<lxdh>" + payeeInfo.get("xhflxdh").toString() + "</lxdh>");
            }
            if (payerInfo.containsKey("qxq") && payerInfo.get("qxq") != null) {
                // Keeps the first seven characters of the stored period start, and qxz below is
                // treated the same way. A non-null value shorter than seven characters throws
                // StringIndexOutOfBoundsException, which this method does not catch.
                params.append("<zlyfq>" + payerInfo.get("qxq").toString().substring(0, 7) + "</zlyfq>");
            }
            if (payerInfo.containsKey("qxz") && payerInfo.get("qxz") != null) {
                params.append("<zlyfz>" + payerInfo.get("qxz").toString().substring(0, 7) + "</zlyfz>");
            }
            // Fields read through cleanString are emitted whether or not the key exists, unlike
            // the guarded fields above, which are skipped when absent or null.
            params.append("<skfdz>" + FwjgxxUtils.getInstance().cleanString(payeeInfo.get("xhfdz")) + "</skfdz>");
            params.append("<jbr>" + FwjgxxUtils.getInstance().cleanString(payerInfo.get("sqrxm")) + "</jbr>");
            params.append("<skfyhhb>" + YsqjmUtils.getTextByCode(bankTypeDict, (String) payeeInfo.get("xhfkhyhDm")) + "</skfyhhb>");
            params.append("<skfyhyywd>" + FwjgxxUtils.getInstance().cleanString(payeeInfo.get("xhfyhyywdmc")) + "</skfyhyywd>");
            params.append("<skfyhzh>" + FwjgxxUtils.getInstance().cleanString(payeeInfo.get("xhfyhzh")) + "</skfyhzh>");
            params.append("<dkfplx>" + "依法不需要办理税务登记证的纳税人" + "</dkfplx>");
            params.append("<kpfs>" + FwjgxxUtils.getInstance().cleanString(payerInfo.get("kpfs")) + "</kpfs>");
            params.append("<jmslx>" + YsqjmUtils.getTextByCode(exemptionTypeDict, (String) payerInfo.get("jmslxDm")) + "</jmslx>");
            params.append("<jmyy>" + FwjgxxUtils.getInstance().cleanString(payerInfo.get("jmyy")) + "</jmyy>");
            params.append("<nsqx>" + YsqjmUtils.getTextByCode(taxpayerQualityDict, (String) payerInfo.get("nsqxDm")) + "</nsqx>");
            // Stored Y/N flags become 是 (yes) or 否 (no). Any value other than Y gives 否.
            if (payerInfo.containsKey("sfzczf") && payerInfo.get("sfzczf") != null) {
                params.append("<sfczzf>" + (payerInfo.get("sfzczf").toString().equals("Y") ? "是" : "否") + "</sfczzf>");
            }
            if (payerInfo.containsKey("zjsrsfft") && payerInfo.get("zjsrsfft") != null) {
                params.append("<zjsfft>" + (payerInfo.get("zjsrsfft").toString().equals("Y") ? "是" : "否") + "</zjsfft>");
            }
            // Check marks pick boxes on the form: natural person or taxpayer, exempt or not, plus
            // fixed marks for ptfp and yddkf.
            if (GlobalVar.getInstance().isZrr()) {
                params.append("<zrr>" + "√" + "</zrr>");
            } else {
                params.append("<nsr>" + "√" + "</nsr>");
            }
            // Exempt is decided by whether the cleaned jmslxDm is empty, the same test
            // buildSaveXml uses to write jmsbz.
            if (FwjgxxUtils.getInstance().cleanString(payerInfo.get("jmslxDm")).equals("")) {
                params.append("<jmf>" + "√" + "</jmf>");
            } else {
                params.append("<jms>" + "√" + "</jms>");
            }
            params.append("<ptfp>" + "√" + "</ptfp>");
            params.append("<yddkf>" + "√" + "</yddkf>");
        }
        // The ghf* fields of this map are copied into the fkf*, nsrdz, dh, zh and khyh slots, and
        // the bank code is translated through the bank dictionary.
        if (payeeInfo != null && payeeInfo.size() > 0) {
            if (payeeInfo.containsKey("ghfnsrsbh") && payeeInfo.get("ghfnsrsbh") != null) {
                params.append("<fkfnsrsbh>" + payeeInfo.get("ghfnsrsbh") + "</fkfnsrsbh>");
            }
            if (payeeInfo.containsKey("ghfnsrmc") && payeeInfo.get("ghfnsrmc") != null) {
                params.append("<fkfnsrmc>" + payeeInfo.get("ghfnsrmc") + "</fkfnsrmc>");
            }
            if (payeeInfo.containsKey("ghfdz") && payeeInfo.get("ghfdz") != null) {
                params.append("<nsrdz>" + payeeInfo.get("ghfdz") + "</nsrdz>");
            }
            if (payeeInfo.containsKey("ghflxdh") && payeeInfo.get("ghflxdh") != null) {
                params.append("<dh>" + payeeInfo.get("ghflxdh") + "</dh>");
            }
            if (payeeInfo.containsKey("ghfyhyywdmc") && payeeInfo.get("ghfyhyywdmc") != null) {
                params.append("<fkfyhyywd>" + payeeInfo.get("ghfyhyywdmc") + "</fkfyhyywd>");
            }
            if (payeeInfo.containsKey("ghfyhzh") && payeeInfo.get("ghfyhzh") != null) {
                params.append("<zh>" + payeeInfo.get("ghfyhzh") + "</zh>");
            }
            if (payeeInfo.containsKey("ghfkhyhDm") && payeeInfo.get("ghfkhyhDm") != null) {
                params.append("<khyh>" + YsqjmUtils.getTextByCode(bankTypeDict, (String) payeeInfo.get("ghfkhyhDm")) + "</khyh>");
            }
            params.append("<bz>" + FwjgxxUtils.getInstance().cleanString(payeeInfo.get("bz")) + "</bz>");
        }
        // Totals are sums over the stored rows. jshjxx sums xse, jshjdx gives that sum in words
        // through toChineseAmount, and ybse sums se. For rows with xse 1030 and 515, jshjxx is
        // formed from 1545.
        params.append("<tbrq>" + filingDate + "</tbrq>");
        params.append("<jmse>" + "0.00" + "</jmse>");
        params.append("<jshjxx>" + FwjgxxUtils.getInstance().cleanString(NumberUtils.formatTwoDecimals((Object) FwjgxxUtils.getInstance().sumField(list, "xse"))) + "</jshjxx>");
        // The formatted text is parsed back to a Double, so the amount in words uses the same
        // rounded value as jshjxx.
        Double mnumberetmp = Double.valueOf(NumberUtils.formatTwoDecimals((Object) FwjgxxUtils.getInstance().sumField(list, "xse")));
        params.append("<jshjdx>" + FwjgxxUtils.getInstance().toChineseAmount(mnumberetmp.doubleValue()) + "</jshjdx>");
        params.append("<ybse>" + FwjgxxUtils.getInstance().cleanString(NumberUtils.formatTwoDecimals((Object) FwjgxxUtils.getInstance().sumField(list, "se"))) + "</ybse>");
        params.append("</form>");
        //明细
        params.append("<grid>");
        // A null or empty list yields an empty grid element.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                Map<String, Object> goods = list.get(i);
                params.append("<gridlb>");
                // For a name containing a hyphen, the second piece of the split goes into hwlwmcN:
                // A-B-C gives B. The whole name always goes into hwlwlbN. Without a hyphen, only
                // hwlwlbN is written. A name whose only hyphen is at the end splits into one
                // piece, and taking the second piece throws.
                if (FwjgxxUtils.getInstance().cleanString(goods.get("hwlwmc")).contains("-")) {
                    params.append("<hwlwmc" + (i + 1) + ">" + FwjgxxUtils.getInstance().cleanString(goods.get("hwlwmc")).split("-")[1] + "</hwlwmc" + (i + 1) + ">");
                }
                params.append("<hwlwlb" + (i + 1) + ">" + FwjgxxUtils.getInstance().cleanString(goods.get("hwlwmc")) + "</hwlwlb" + (i + 1) + ">");
                if (goods.containsKey("ggxh") && goods.get("ggxh") != null) {
                    params.append("<gg" + (i + 1) + ">" + goods.get("ggxh") + "</gg" + (i + 1) + ">");
                }
                if (goods.containsKey("dwslDm") && goods.get("dwslDm") != null) {
                    // Unit codes are shown as text through the unit dictionary loaded under the
                    // name with the trailing space.
                    params.append("<jldw" + (i + 1) + ">" + YsqjmUtils.getTextByCode(unitDict, (String) goods.get("dwslDm")) + "</jldw" + (i + 1) + ">");
                }
                if (goods.containsKey("hlsl") && goods.get("hlsl") != null) {
                    params.append("<hwsl" + (i + 1) + ">" + goods.get("hlsl") + "</hwsl" + (i + 1) + ">");
                }
                if (goods.containsKey("hldj") && goods.get("hldj") != null) {
                    params.append("<dj" + (i + 1) + ">" + goods.get("hldj") + "</dj" + (i + 1) + ">");
                }
                if (goods.containsKey("je") && goods.containsKey("je")) {
                    params.append("<je" + (i + 1) + ">" + goods.get("je") + "</je" + (i + 1) + ">");
                }
                // The rate is chosen from the parameter payerInfo, which holds fpdkSqVO on this
                // path. 0.01 is written only when sfja1 is present and prints as an empty string.
                // Any other value, and an absent key (which concatenates to "null"), gives 0.03.
                if (("" + payerInfo.get("sfja1")).equals("")) {
                    params.append("<zsl" + (i + 1) + ">" + "0.01" + "</zsl" + (i + 1) + ">");
                } else {
                    params.append("<zsl" + (i + 1) + ">" + "0.03" + "</zsl" + (i + 1) + ">");
                }
                params.append("</gridlb>");
            }
        }
        params.append("</grid>");
        // Both preview builders send this same formId with their params string.
        Map<String, Object> p = new HashMap<>();
        p.put("params", params.toString());
        p.put("formId", "ZJSRDKZZSPTFP201903190002");
        showPdf(p);
    }

    /**
     * Builds the preview for a new request directly from the form state. The parameter named
     * payeeInfo receives FKFXX and the one named payerInfo receives SKFXX, per the call in
     * loadPdf. Goods come from the static LWHWXXLIST rather than a parameter. Besides requesting
     * the PDF, it sets payableTax, which buildSaveXml reads later.
     */
    private void buildDeclareFormParams(Map<String, Object> payeeInfo, Map<String, Object> payerInfo) {
        StringBuffer params = new StringBuffer();
        if (payerInfo != null && payerInfo.size() > 0) {
            params.append("<form>");
            params.append("<nsrsbh>" + (GlobalVar.getInstance().isZrr() ? loginUser.getNsrsbh() : taxpayerRegInfo.getNsrsbh()) + "</nsrsbh>");
            params.append("<nsrmc>" + (GlobalVar.getInstance().isZrr() ? loginUser.getNsrmc() : taxpayerRegInfo.getNsrmc()) + "</nsrmc>");
            // These keys are only checked for presence. A key present with a null value makes
            // toString throw, loadPdf's catch swallows the exception, and no PDF is requested.
            if (payerInfo.containsKey("fwzldz")) {
                params.append("<fwzldz>" + payerInfo.get("fwzldz").toString() + "</fwzldz>");
            }
            if (payerInfo.containsKey("skflxdh")) {
                params.append("<lxdh>" + payerInfo.get("skflxdh").toString() + "</lxdh>");
            }
            if (payerInfo.containsKey("xzqh")) {
                params.append("<xzqh>" + payerInfo.get("xzqh").toString() + "</xzqh>");
            }
            if (payerInfo.containsKey("jdxz")) {
                params.append("<jdxz>" + payerInfo.get("jdxz").toString() + "</jdxz>");
            }
            if (payerInfo.containsKey("zgsws")) {
                params.append("<zgsws>" + payerInfo.get("zgsws").toString() + "</zgsws>");
            }
            if (payerInfo.containsKey("zlyfq") && payerInfo.get("zlyfq") != null) {
                params.append("<zlyfq>" + payerInfo.get("zlyfq").toString() + "</zlyfq>");
            }
            if (payerInfo.containsKey("zlyfz") && payerInfo.get("zlyfz") != null) {
                params.append("<zlyfz>" + payerInfo.get("zlyfz").toString() + "</zlyfz>");
            }
            // From here the SKFXX fields pass through cleanString and are always emitted. jmslx,
            // jmyy and nsqx are already text in the form state, so no dictionary lookup is needed,
            // unlike on the saved-request path.
            params.append("<jbr>" + FwjgxxUtils.getInstance().cleanString(payerInfo.get("jbr")) + "</jbr>");
            params.append("<skfdz>" + FwjgxxUtils.getInstance().cleanString(payerInfo.get("dz")) + "</skfdz>");
            params.append("<skfyhhb>" + FwjgxxUtils.getInstance().cleanString(payerInfo.get("yhhb")) + "</skfyhhb>");
            params.append("<skfyhyywd>" + FwjgxxUtils.getInstance().cleanString(payerInfo.get("khyh")) + "</skfyhyywd>");
            params.append("<skfyhzh>" + FwjgxxUtils.getInstance().cleanString(payerInfo.get("zh")) + "</skfyhzh>");
            // The kpfs text depends on kplxDm of the FKFXX map: 01 gives 正常代开, and any other
            // value, including an absent one, gives 差额征税代开.
            if (FwjgxxUtils.getInstance().cleanString(payeeInfo.get("kplxDm")).equals("01")) {
                params.append("<kpfs>" + "正常代开" + "</kpfs>");
            } else {
                params.append("<kpfs>" + "差额征税代开" + "</kpfs>");
            }
            params.append("<dkfplx>" + "依法不需要办理税务登记证的纳税人" + "</dkfplx>");
            params.append("<jmslx>" + FwjgxxUtils.getInstance().cleanString(payerInfo.get("jmslx")) + "</jmslx>");
            params.append("<jmyy>" + FwjgxxUtils.getInstance().cleanString(payerInfo.get("jmyy")) + "</jmyy>");
            params.append("<nsqx>" + FwjgxxUtils.getInstance().cleanString(payerInfo.get("nsqx")) + "</nsqx>");
            params.append("<sqrq>" + ZzsdkfpActivity.netTime + "</sqrq>");
            // Checkbox values are held as 是/否 text and copied through; any value other than 是
            // prints 否.
            if (payerInfo.containsKey("cb_sfczfw")) {
                params.append("<sfczzf>" + (payerInfo.get("cb_sfczfw").toString().equals("是") ? "是" : "否") + "</sfczzf>");
            }
            if (payerInfo.containsKey("cb_zjsfft")) {
                params.append("<zjsfft>" + (payerInfo.get("cb_zjsfft").toString().equals("是") ? "是" : "否") + "</zjsfft>");
            }

            if (GlobalVar.getInstance().isZrr()) {
                params.append("<zrr>" + "√" + "</zrr>");
            } else {
                params.append("<nsr>" + "√" + "</nsr>");
            }
            if (FwjgxxUtils.getInstance().cleanString(payerInfo.get("jmslx")).equals("")) {
                params.append("<jmf>" + "√" + "</jmf>");
            } else {
                params.append("<jms>" + "√" + "</jms>");
            }
            params.append("<ptfp>" + "√" + "</ptfp>");
            params.append("<yddkf>" + "√" + "</yddkf>");
        }
        if (payeeInfo != null && payeeInfo.size() > 0) {
            if (payeeInfo.containsKey("nsrsbh") && payeeInfo.get("nsrsbh") != null) {
                params.append("<fkfnsrsbh>" + payeeInfo.get("nsrsbh") + "</fkfnsrsbh>");
            }
            if (payeeInfo.containsKey("nsrmc")) {
                params.append("<fkfnsrmc>" + payeeInfo.get("nsrmc") + "</fkfnsrmc>");
            }
            if (payeeInfo.containsKey("dz") && payeeInfo.get("dz") != null) {
                params.append("<nsrdz>" + payeeInfo.get("dz") + "</nsrdz>");
            }
            if (payeeInfo.containsKey("lxdh") && payeeInfo.get("lxdh") != null) {
                params.append("<dh>" + payeeInfo.get("lxdh") + "</dh>");
            }
            if (payeeInfo.containsKey("khyh") && payeeInfo.get("khyh") != null) {
                params.append("<khyh>" + payeeInfo.get("yhhb") + "</khyh>");
            }
            if (payeeInfo.containsKey("zh") && payeeInfo.get("zh") != null) {
                params.append("<zh>" + payeeInfo.get("zh") + "</zh>");
            }
            // This bank branch name is read from the SKFXX map, held in the parameter payerInfo.
            params.append("<fkfyhyywd>" + FwjgxxUtils.getInstance().cleanString(payerInfo.get("khyh")) + "</fkfyhyywd>");
            params.append("<bz>" + FwjgxxUtils.getInstance().cleanString(payeeInfo.get("bz")) + "</bz>");
        }
        // With kpfsdm 01, fpkjje is treated as tax-exclusive: ybse is sum × taxRate and jshjxx is
        // sum × (1 + taxRate). With fpkjje totalling 2000 at rate 0.01, ybse is 20 and jshjxx is
        // 2020. SKFXX must hold kpfsdm, or equals throws.
        if (ZzsdkfpActivity.SKFXX.get("kpfsdm").equals("01")) {
            params.append("<ybse>" + NumberUtils.formatTwoDecimals(NumberUtils.multiply2(FwjgxxUtils.getInstance().sumField(ZzsdkfpActivity.LWHWXXLIST, "fpkjje"), taxRate)) + "</ybse>");
            params.append("<jshjxx>" + NumberUtils.formatTwoDecimals(NumberUtils.multiply2(FwjgxxUtils.getInstance().sumField(ZzsdkfpActivity.LWHWXXLIST, "fpkjje"), NumberUtils.add2(1, taxRate))) + "</jshjxx>");
            params.append("<jshjdx>" + FwjgxxUtils.getInstance().toChineseAmount(NumberUtils.multiply2(FwjgxxUtils.getInstance().sumField(ZzsdkfpActivity.LWHWXXLIST, "fpkjje"), NumberUtils.add2(1, taxRate)).doubleValue()) + "</jshjdx>");
            // In this branch payableTax receives sum × (1 + taxRate), the same figure as jshjxx:
            // 2020 in the example above.
            payableTax = NumberUtils.formatTwoDecimals(NumberUtils.multiply2(FwjgxxUtils.getInstance().sumField(ZzsdkfpActivity.LWHWXXLIST, "fpkjje"), NumberUtils.add2(1, taxRate) + ""));
        } else {
            // Otherwise hsxse is the tax-inclusive amount. payableTax and ybse are sum(hsxse) −
            // sum(fpkjje), and jshjxx is sum(hsxse). With hsxse 1030 and fpkjje 1000, both are 30
            // and jshjxx is 1030.
            payableTax = NumberUtils.formatTwoDecimals(NumberUtils.subtract2((Object) FwjgxxUtils.getInstance().sumField(ZzsdkfpActivity.LWHWXXLIST, "hsxse"),
                    (Object) FwjgxxUtils.getInstance().sumField(ZzsdkfpActivity.LWHWXXLIST, "fpkjje")));
            params.append("<ybse>" + NumberUtils.formatTwoDecimals(NumberUtils.subtract2((Object) FwjgxxUtils.getInstance().sumField(ZzsdkfpActivity.LWHWXXLIST, "hsxse"),
                    (Object) FwjgxxUtils.getInstance().sumField(ZzsdkfpActivity.LWHWXXLIST, "fpkjje"))) + "</ybse>");
            params.append("<jshjxx>" + NumberUtils.formatTwoDecimals((Object) FwjgxxUtils.getInstance().sumField(ZzsdkfpActivity.LWHWXXLIST, "hsxse")) + "</jshjxx>");
            Double mnumberetmp = Double.valueOf(NumberUtils.formatTwoDecimals((Object) FwjgxxUtils.getInstance().sumField(ZzsdkfpActivity.LWHWXXLIST, "hsxse")));
            params.append("<jshjdx>" + FwjgxxUtils.getInstance().toChineseAmount(mnumberetmp.doubleValue()) + "</jshjdx>");
        }
        params.append("<jmse>" + "0.00" + "</jmse>");
        params.append("</form>");
        //明细
        params.append("<grid>");
        // One gridlb per LWHWXXLIST row, with tags suffixed by the 1-based row number. An empty
        // list gives an empty grid.
        for (int i = 0; i < ZzsdkfpActivity.LWHWXXLIST.size(); i++) {
            Map<String, Object> goods = ZzsdkfpActivity.LWHWXXLIST.get(i);
            params.append("<gridlb>");
            // Names and categories are copied as entered. There is no hyphen splitting here,
            // unlike the saved-request preview.
            params.append("<hwlwmc" + (i + 1) + ">" + FwjgxxUtils.getInstance().cleanString(goods.get("hwlwmc")) + "</hwlwmc" + (i + 1) + ">");
            params.append("<hwlwlb" + (i + 1) + ">" + FwjgxxUtils.getInstance().cleanString(goods.get("hwlwlb")) + "</hwlwlb" + (i + 1) + ">");
            if (goods.containsKey("ggxh") && goods.get("ggxh") != null) {
                params.append("<gg" + (i + 1) + ">" + goods.get("ggxh") + "</gg" + (i + 1) + ">");
            }
            if (goods.containsKey("jldw") && goods.get("jldw") != null) {
                params.append("<jldw" + (i + 1) + ">" + goods.get("jldw") + "</jldw" + (i + 1) + ">");
            }
            if (goods.containsKey("sl") && goods.get("sl") != null) {
                params.append("<hwsl" + (i + 1) + ">" + goods.get("sl") + "</hwsl" + (i + 1) + ">");
            }
            if (goods.containsKey("dj") && goods.get("dj") != null) {
                params.append("<dj" + (i + 1) + ">" + goods.get("dj") + "</dj" + (i + 1) + ">");
            }
            if (goods.containsKey("fpkjje") && goods.get("fpkjje") != null) {
                params.append("<je" + (i + 1) + ">" + goods.get("fpkjje") + "</je" + (i + 1) + ">");
            }
            // Each row shows taxRate and fpkjje × taxRate as its tax, formatted by
            // WdsbUtils.formatAmount, whatever kpfsdm is. A row of 500 at 0.03 shows 15.
            params.append("<zsl" + (i + 1) + ">" + taxRate + "</zsl" + (i + 1) + ">");
            params.append("<se" + (i + 1) + ">" + WdsbUtils.formatAmount(NumberUtils.multiply2(goods.get("fpkjje"), taxRate)) + "</se" + (i + 1) + ">");
            params.append("</gridlb>");
        }
        params.append("</grid>");
        Map<String, Object> p = new HashMap<>();
        p.put("params", params.toString());
        p.put("formId", "ZJSRDKZZSPTFP201903190002");
        showPdf(p);
    }


    /**
     * Builds the save payload: an outer item record plus the full tax XML, escaped with &lt; and
     * &gt; so it is carried as text inside <request>. Every value must already be XML-safe,
     * because it is inserted as is.
     */
    private String buildSaveXml() {
        // Reads the five static ZzsdkfpActivity collections at call time. Each is dereferenced
        // below, so a null one throws.
        Map<String, Object> payerInfo = ZzsdkfpActivity.FKFXX;
        Map<String, Object> payeeInfo = ZzsdkfpActivity.SKFXX;
        Map<String, Object> deliveryInfo = ZzsdkfpActivity.HWYSXX;
        List<Map<String, Object>> goodsDetail = ZzsdkfpActivity.LWHWXXLIST;
        List<Map<String, Object>> vehicleList = ZzsdkfpActivity.HWYSXXLIST;
        StringBuffer params = new StringBuffer();
        String isMinorAuthor = "", isTaxable = "", qualityFlag = "";
        // jshj follows the same rule as buildDeclareFormParams: sum(fpkjje) × (1 + taxRate) when
        // kpfsdm is 01, otherwise sum(hsxse).
        String invoiceTotal = ZzsdkfpActivity.SKFXX.get("kpfsdm").equals("01") ? NumberUtils.formatTwoDecimals(NumberUtils.multiply2(FwjgxxUtils.getInstance().sumField(ZzsdkfpActivity.LWHWXXLIST, "fpkjje"), NumberUtils.add2(1, taxRate)))
                : NumberUtils.formatTwoDecimals((Object) FwjgxxUtils.getInstance().sumField(ZzsdkfpActivity.LWHWXXLIST, "hsxse"));
        // 是/否 checkbox text becomes Y/N. An absent key leaves the flag empty in the XML.
        if (payeeInfo.containsKey("cb_zjsfft")) {
            isMinorAuthor = payeeInfo.get("cb_zjsfft").toString().equals("是") ? "Y" : "N";
        }
        if (payeeInfo.containsKey("cb_sfczfw")) {
            isTaxable = payeeInfo.get("cb_sfczfw").toString().equals("是") ? "Y" : "N";
        }
        if (payerInfo.containsKey("sflrhyxx")) {
            qualityFlag = payerInfo.get("sflrhyxx").toString().equals("是") ? "Y" : "N";
        }
        buildGoodsDetailXml(goodsDetail);
        // The outer DzswjYspSxVO carries business code A13, network time as lrrq and the title
        // from the sxbt argument. The escaped body holds fpdkSqVO, one-row fpdkSfmxGrid and
        // fpdkYsyskmxGrid with period bounds from DateUtils.getQuarterRange, fpnsrRelationVO, and
        // fpdkZzsptfpVO with identity numbers chosen by isZrr. It also holds the goods grid, the
        // delivery record, whose bz falls back to the FKFXX bz when HWYSXX has none, and the
        // vehicle grid. loadItemXml reads fpdkSqVO, fpdkZzsptfpVO and the goods grid back when the
        // item is reopened.
        params.append("<DzswjYspSxVO>" +
                "<xgrq></xgrq>\n" +
                "<lrrDm>" + PbUtils.getAppDictCode() + "</lrrDm>\n" +
                "<yshryDm></yshryDm>\n" +
                "<dzbzdszlDm>" + docTypeCode + "</dzbzdszlDm>\n" +
                "<xtbm>" + "DZSWJAPP" + "</xtbm>\n" +
                "<ywyDm>A13</ywyDm>\n" +
                "<lrrq>" + ZzsdkfpActivity.netTime + "</lrrq>\n" +
                "<yshsj></yshsj>\n" +
                "<djxh>" + (GlobalVar.getInstance().isZrr() ? loginUser.getDjxh() : taxpayerRegInfo.getDjxh()) + "</djxh>\n" +
                "<sxblztDm></sxblztDm>\n" +
                "<ysbtghzzlDm></ysbtghzzlDm>\n" +
                "<zgswskfjDm>" + FwjgxxUtils.getInstance().cleanString(payeeInfo.get("zgswsdm")) + "</zgswskfjDm>\n" +
                "<nsrmc>" + (GlobalVar.getInstance().isZrr() ? loginUser.getNsrmc() : taxpayerRegInfo.getNsrmc()) + "</nsrmc>\n" +
                "<lcslid>" + applyId + "</lcslid>\n" +
                "<slswsxDm>" + acceptItemCode + "</slswsxDm>\n" +
                "<sqlsh></sqlsh>\n" +
                "<filename></filename>\n" +
                "<sxbt>" + argumentBundle.getString("sxbt") + "</sxbt>\n" +
                "<slyj></slyj>\n" +
                "<spjg></spjg>\n" +
                "<xgrDm>" + PbUtils.getAppDictCode() + "</xgrDm>\n" +
                "<cxbz></cxbz>\n" +
                "<lcswsxDm>" + processItemCode + "</lcswsxDm>\n" +
                "<xzqhszDm></xzqhszDm>\n" +
                "<zgswjDm>" + (GlobalVar.getInstance().isZrr() ? FwjgxxUtils.getInstance().cleanString(payeeInfo.get("zgswj_dm")) : taxpayerRegInfo.getZgswjDm()) + "</zgswjDm>\n" +
                "<sjgsdq></sjgsdq>\n" +
                "<xybz></xybz>\n" +
                "<nsrsbh>" + (GlobalVar.getInstance().isZrr() ? loginUser.getNsrsbh() : taxpayerRegInfo.getNsrsbh()) + "</nsrsbh>\n" +
                "<sxid>" + applyId + "</sxid>\n" +
                "<scsxid></scsxid>\n" +
                "<url></url>\n" +
                "<yhid></yhid>\n" +
                "<wsbjqx></wsbjqx>\n" +
                "</DzswjYspSxVO>" +
                "<DzswjYspQtxxVO>" + "\n" +
                "<request>&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;\n" +
                "&lt;!--用XMLSpy v2011 rel. 2 sp1产生的 XML文件(http://www.altova.com)--&gt;\n" +
                "&lt;taxML xsi:type=\"HXZGFP05204Request\" xmlbh=\"String\" bbh=\"String\" xmlmc=\"String\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/TaxMLBw_HXZG_FP_05204_Request_V1.0.xsd\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"&gt;\n" +
                "&lt;zzsptfpFpdksbdVO&gt;\n" +
                "&lt;fpdkSqVO&gt;\n" +
                "&lt;zgswskfjDm&gt;" + FwjgxxUtils.getInstance().cleanString(payeeInfo.get("zgswsdm")) + "&lt;/zgswskfjDm&gt;\n" +
                "&lt;sjgsdq&gt;" + FwjgxxUtils.getInstance().cleanString(payeeInfo.get("zgswsdm")) + "&lt;/sjgsdq&gt;\n" +
                "&lt;kjbz&gt;&lt;/kjbz&gt;\n" +
                "&lt;djxh&gt;" + (GlobalVar.getInstance().isZrr() ? loginUser.getDjxh() : taxpayerRegInfo.getDjxh()) + "&lt;/djxh&gt;\n" +
                "&lt;hyDm&gt;&lt;/hyDm&gt;\n" +
                "&lt;jdxzDm&gt;" + FwjgxxUtils.getInstance().cleanString(payeeInfo.get("jdxzdm")) + "&lt;/jdxzDm&gt;\n" +
                "&lt;pzxh&gt;&lt;/pzxh&gt;\n" +
                "&lt;kpje&gt;" + FwjgxxUtils.getInstance().sumField(goodsDetail, "fpkjje") + "&lt;/kpje&gt;\n" +
                "&lt;jmyy&gt;" + FwjgxxUtils.getInstance().cleanString(payeeInfo.get("jmyy")) + "&lt;/jmyy&gt;\n" +
                "&lt;kplxDm&gt;" + FwjgxxUtils.getInstance().cleanString(payeeInfo.get("dkfplxdm")) + "&lt;/kplxDm&gt;\n" +
                "&lt;zfrq1&gt;&lt;/zfrq1&gt;\n" +
                "&lt;sqrxm&gt;" + FwjgxxUtils.getInstance().cleanString(payeeInfo.get("jbr")) + "&lt;/sqrxm&gt;\n" +
                "&lt;lcslid&gt;" + applyId + "&lt;/lcslid&gt;\n" +
                "&lt;sqdhm&gt;&lt;/sqdhm&gt;\n" +
                "&lt;sqrq&gt;" + DateUtils.getToday() + "&lt;/sqrq&gt;\n" +
                "&lt;dksquuid&gt;&lt;/dksquuid&gt;\n" +
                "&lt;dkfplbDm&gt;09&lt;/dkfplbDm&gt;\n" +
                "&lt;lrrDm&gt;lndzswj&lt;/lrrDm&gt;\n" +
                "&lt;slswjgDm&gt;&lt;/slswjgDm&gt;\n" +
                "&lt;xzqhszDm&gt;" + FwjgxxUtils.getInstance().cleanString(payeeInfo.get("xzqhdm")) + "&lt;/xzqhszDm&gt;\n" +
                "&lt;xgrDm&gt;&lt;/xgrDm&gt;\n" +
                "&lt;zfrDm&gt;&lt;/zfrDm&gt;\n" +
                "&lt;jmsbz&gt;" + (FwjgxxUtils.getInstance().cleanString(payeeInfo.get("jmslxdm")).isEmpty() ? "N" : "Y") + "&lt;/jmsbz&gt;\n" +
                "&lt;ybsfe&gt;" + payableTax + "&lt;/ybsfe&gt;\n" +
                "&lt;dksqje&gt;" + FwjgxxUtils.getInstance().sumField(goodsDetail, "fpkjje") + "&lt;/dksqje&gt;\n" +
                "&lt;sqdhm&gt;&lt;/sqdhm&gt;\n" +
                "&lt;zrrbz&gt;" + (GlobalVar.getInstance().isZrr() ? "Y" : "N") + "&lt;/zrrbz&gt;\n" +
                "&lt;zfbz1&gt;&lt;/zfbz1&gt;\n" +
                "&lt;slrq&gt;" + DateUtils.getToday() + "&lt;/slrq&gt;\n" +
                "&lt;slrDm&gt;&lt;/slrDm&gt;\n" +
                "&lt;jmslxDm&gt;" + FwjgxxUtils.getInstance().cleanString(payeeInfo.get("jmslxdm")) + "&lt;/jmslxDm&gt;\n" +
                "&lt;jmsbz&gt;" + (FwjgxxUtils.getInstance().cleanString(payeeInfo.get("jmslxdm")).isEmpty() ? "N" : "Y") + "&lt;/jmsbz&gt;\n" +
                "&lt;fybh&gt;&lt;/fybh&gt;\n" +
                "&lt;fplxDm&gt;" + FwjgxxUtils.getInstance().cleanString(payeeInfo.get("kpfsdm")) + "&lt;/fplxDm&gt;\n" +
                "&lt;zjsrsfft&gt;" + isMinorAuthor + "&lt;/zjsrsfft&gt;\n" +
                "&lt;qxq&gt;" + FwjgxxUtils.getInstance().cleanString(payeeInfo.get("zlyfq")) + "&lt;/qxq&gt;\n" +
                "&lt;qxz&gt;" + FwjgxxUtils.getInstance().cleanString(payeeInfo.get("zlyfz")) + "&lt;/qxz&gt;\n" +
                "&lt;sfzczf&gt;" + isTaxable + "&lt;/sfzczf&gt;\n" +
                "&lt;htbh&gt;&lt;/htbh&gt;\n" +
                "&lt;fcjycjxxuuid&gt;&lt;/fcjycjxxuuid&gt;\n" +
                "&lt;nsqxDm&gt;" + FwjgxxUtils.getInstance().cleanString(payeeInfo.get("nsqxdm")) + "&lt;/nsqxDm&gt;\n" +
                "&lt;fwzldz&gt;" + FwjgxxUtils.getInstance().cleanString(payeeInfo.get("fwzldz")) + "&lt;/fwzldz&gt;\n" +
                "&lt;bz&gt;" + FwjgxxUtils.getInstance().cleanString(payerInfo.get("bz")) + "&lt;/bz&gt;\n" +
                "&lt;/fpdkSqVO&gt;\n" +
                "&lt;fpdkSfmxGrid&gt;\n" +
                "&lt;fpdkSfmxGridlb&gt;\n" +
                "&lt;sjgsdq&gt;&lt;/sjgsdq&gt;\n" +
                "&lt;jsfyj&gt;&lt;/jsfyj&gt;\n" +
                "&lt;skssqz&gt;" + DateUtils.getQuarterRange(DateUtils.addDate(DateUtils.getToday(), 2, 0), 0)[1] + "&lt;/skssqz&gt;\n" +
                "&lt;hyDm&gt;" + (GlobalVar.getInstance().isZrr() ? "" : taxpayerRegInfo.getHyDm()) + "&lt;/hyDm&gt;\n" +
                "&lt;zszspmDm&gt;&lt;/zszspmDm&gt;\n" +
                "&lt;zfrq1&gt;&lt;/zfrq1&gt;\n" +
                "&lt;gldksquuid&gt;&lt;/gldksquuid&gt;\n" +
                "&lt;zszszmDm&gt;&lt;/zszszmDm&gt;\n" +
                "&lt;zszsxmDm&gt;&lt;/zszsxmDm&gt;\n" +
                "&lt;jmsfe&gt;&lt;/jmsfe&gt;\n" +
                "&lt;yjsfe&gt;&lt;/yjsfe&gt;\n" +
                "&lt;zszmDm&gt;&lt;/zszmDm&gt;\n" +
                "&lt;jmspjguuid&gt;&lt;/jmspjguuid&gt;\n" +
                "&lt;zsxmDm&gt;&lt;/zsxmDm&gt;\n" +
                "&lt;dkfplbDm&gt;09&lt;/dkfplbDm&gt;\n" +
                "&lt;dksquuid&gt;&lt;/dksquuid&gt;\n" +
                "&lt;sfmxuuid&gt;&lt;/sfmxuuid&gt;\n" +
                "&lt;lrrDm&gt;&lt;/lrrDm&gt;\n" +
                "&lt;sskcs&gt;&lt;/sskcs&gt;\n" +
                "&lt;xgrDm&gt;&lt;/xgrDm&gt;\n" +
                "&lt;zfrDm&gt;&lt;/zfrDm&gt;\n" +
                "&lt;ybsfe&gt;" + payableTax + "&lt;/ybsfe&gt;\n" +
                "&lt;ynsfe&gt;&lt;/ynsfe&gt;\n" +
                "&lt;yxkcje&gt;&lt;/yxkcje&gt;\n" +
                "&lt;srze&gt;&lt;/srze&gt;\n" +
                "&lt;zspmDm&gt;101014000&lt;/zspmDm&gt;\n" +
                "&lt;zfbz1&gt;&lt;/zfbz1&gt;\n" +
                "&lt;sfl&gt;&lt;/sfl&gt;\n" +
                "&lt;skssqq&gt;" + DateUtils.getQuarterRange(DateUtils.addDate(DateUtils.getToday(), 2, 0), 0)[0] + "&lt;/skssqq&gt;\n" +
                "&lt;jyxmDm&gt;&lt;/jyxmDm&gt;\n" +
                "&lt;nsqnyjse&gt;&lt;/nsqnyjse&gt;\n" +
                "&lt;sqdhm&gt;&lt;/sqdhm&gt;\n" +
                "&lt;tddjDm&gt;&lt;/tddjDm&gt;\n" +
                "&lt;zjsrsfft&gt;&lt;/zjsrsfft&gt;\n" +
                "&lt;qxq&gt;" + FwjgxxUtils.getInstance().cleanString(payeeInfo.get("zlyfq")) + "&lt;/qxq&gt;\n" +
                "&lt;qxz&gt;" + FwjgxxUtils.getInstance().cleanString(payeeInfo.get("zlyfz")) + "&lt;/qxz&gt;\n" +
                "&lt;bz&gt;" + FwjgxxUtils.getInstance().cleanString(payerInfo.get("bz")) + "&lt;/bz&gt;\n" +
                "&lt;sfzczf&gt;" + isTaxable + "&lt;/sfzczf&gt;\n" +
                "&lt;jmje&gt;&lt;/jmje&gt;\n" +
                "&lt;/fpdkSfmxGridlb&gt;" +
                "&lt;/fpdkSfmxGrid&gt;\n" +
                "&lt;fpdkYsyskmxGrid&gt;\n" +
                "&lt;fpdkYsyskmxGridlb&gt;\n" +
                "&lt;wspzzg&gt;&lt;/wspzzg&gt;\n" +
                "&lt;wspzzlDm&gt;&lt;/wspzzlDm&gt;\n" +
                "&lt;sjgsdq&gt;&lt;/sjgsdq&gt;\n" +
                "&lt;skssqz&gt;" + DateUtils.getQuarterRange(DateUtils.addDate(DateUtils.getToday(), 2, 0), 0)[0] + "&lt;/skssqz&gt;\n" +
                "&lt;hyDm&gt;" + (GlobalVar.getInstance().isZrr() ? "" : taxpayerRegInfo.getHyDm()) + "&lt;/hyDm&gt;\n" +
                "&lt;zfrq1&gt;&lt;/zfrq1&gt;\n" +
                "&lt;gldksquuid&gt;&lt;/gldksquuid&gt;\n" +
                "&lt;bckcse&gt;&lt;/bckcse&gt;\n" +
                "&lt;zsxmDm&gt;&lt;/zsxmDm&gt;\n" +
                "&lt;dkfplbDm&gt;09&lt;/dkfplbDm&gt;\n" +
                "&lt;dksquuid&gt;&lt;/dksquuid&gt;\n" +
                "&lt;spuuid&gt;&lt;/spuuid&gt;\n" +
                "&lt;sfmxuuid&gt;&lt;/sfmxuuid&gt;\n" +
                "&lt;sksx&gt;&lt;/sksx&gt;\n" +
                "&lt;pmse&gt;&lt;/pmse&gt;\n" +
                "&lt;lrrDm&gt;&lt;/lrrDm&gt;\n" +
                "&lt;zspmDm&gt;101014000&lt;/zspmDm&gt;\n" +
                "&lt;xgrDm&gt;&lt;/xgrDm&gt;\n" +
                "&lt;zfrDm&gt;&lt;/zfrDm&gt;\n" +
                "&lt;ysyskmxuuid&gt;&lt;/ysyskmxuuid&gt;\n" +
                "&lt;skssqq&gt;" + DateUtils.getQuarterRange(DateUtils.addDate(DateUtils.getToday(), 2, 0), 0)[0] + "&lt;/skssqq&gt;\n" +
                "&lt;zfbz1&gt;&lt;/zfbz1&gt;\n" +
                "&lt;wspzhm&gt;&lt;/wspzhm&gt;\n" +
                "&lt;/fpdkYsyskmxGridlb&gt;" +
                "&lt;/fpdkYsyskmxGrid&gt;\n" +
                "&lt;fpnsrRelationVO&gt;\n" +
                "&lt;djxh&gt;&lt;/djxh&gt;\n" +
                "&lt;nsrsbh&gt;&lt;/nsrsbh&gt;\n" +
                "&lt;nsrmc&gt;&lt;/nsrmc&gt;\n" +
                "&lt;zrrbz&gt;" + (GlobalVar.getInstance().isZrr() ? "Y" : "N") + "&lt;/zrrbz&gt;\n" +
                "&lt;dz&gt;&lt;/dz&gt;\n" +
                "&lt;lxdh&gt;&lt;/lxdh&gt;\n" +
                "&lt;scjydzxzqhszDm&gt;&lt;/scjydzxzqhszDm&gt;\n" +
                "&lt;jdxzDm&gt;&lt;/jdxzDm&gt;\n" +
                "&lt;zgswskfjDm&gt;" + FwjgxxUtils.getInstance().cleanString(payeeInfo.get("zgswsdm")) + "&lt;/zgswskfjDm&gt;\n" +
                "&lt;kplxDm&gt;&lt;/kplxDm&gt;\n" +
                "&lt;bsfwtbz&gt;&lt;/bsfwtbz&gt;\n" +
                "&lt;jsbz&gt;&lt;/jsbz&gt;\n" +
                "&lt;djzclxDm&gt;&lt;/djzclxDm&gt;\n" +
                "&lt;yhzh&gt;&lt;/yhzh&gt;\n" +
                "&lt;yhyywdmc&gt;&lt;/yhyywdmc&gt;\n" +
                "&lt;bz&gt;" + FwjgxxUtils.getInstance().cleanString(payerInfo.get("bz")) + "&lt;/bz&gt;\n" +
                "&lt;/fpnsrRelationVO&gt;\n" +
                "&lt;fpdkZzsptfpVO&gt;\n" +
                "&lt;zzsfpuuid&gt;&lt;/zzsfpuuid&gt;\n" +
                "&lt;dksquuid&gt;&lt;/dksquuid&gt;\n" +
                "&lt;xhfsfzjzlDm&gt;" + (GlobalVar.getInstance().isZrr() ? "201" : FwjgxxUtils.getInstance().cleanString(payeeInfo.get("sfzjlxdm"))) + "&lt;/xhfsfzjzlDm&gt;\n" +
                "&lt;xhfsfzjhm&gt;" + (GlobalVar.getInstance().isZrr() ? loginUser.getSfzjhm() : taxpayerRegInfo.getBsrsfzjhm()) + "&lt;/xhfsfzjhm&gt;\n" +
                "&lt;xhfdjxh&gt;" + (GlobalVar.getInstance().isZrr() ? loginUser.getDjxh() : taxpayerRegInfo.getDjxh()) + "&lt;/xhfdjxh&gt;\n" +
                "&lt;xhfnsrsbh&gt;" + (GlobalVar.getInstance().isZrr() ? loginUser.getNsrsbh() : taxpayerRegInfo.getNsrsbh()) + "&lt;/xhfnsrsbh&gt;\n" +
                "&lt;xhfnsrmc&gt;" + (GlobalVar.getInstance().isZrr() ? loginUser.getNsrmc() : taxpayerRegInfo.getNsrmc()) + "&lt;/xhfnsrmc&gt;\n" +
                "&lt;xhfkhyhDm&gt;" + FwjgxxUtils.getInstance().cleanString(payeeInfo.get("yhhbdm")) + "&lt;/xhfkhyhDm&gt;\n" +
                "&lt;xhfyhyywdmc&gt;" + FwjgxxUtils.getInstance().cleanString(payeeInfo.get("khyh")) + "&lt;/xhfyhyywdmc&gt;\n" +
                "&lt;xhfyhzh&gt;" + FwjgxxUtils.getInstance().cleanString(payeeInfo.get("zh")) + "&lt;/xhfyhzh&gt;\n" +
                "&lt;xhflxdh&gt;" + FwjgxxUtils.getInstance().cleanString(payeeInfo.get("skflxdh")) + "&lt;/xhflxdh&gt;\n" +
                "&lt;xhfdz&gt;" + FwjgxxUtils.getInstance().cleanString(payeeInfo.get("dz")) + "&lt;/xhfdz&gt;\n" +
                "&lt;lzfpdm&gt;&lt;/lzfpdm&gt;\n" +
                "&lt;ghfdjxh&gt;&lt;/ghfdjxh&gt;\n" +
                "&lt;ghfnsrsbh&gt;" + FwjgxxUtils.getInstance().cleanString(payerInfo.get("nsrsbh")) + "&lt;/ghfnsrsbh&gt;\n" +
                "&lt;ghfnsrmc&gt;" + FwjgxxUtils.getInstance().cleanString(payerInfo.get("nsrmc")) + "&lt;/ghfnsrmc&gt;\n" +
                "&lt;ghfsfzjzlDm&gt;&lt;/ghfsfzjzlDm&gt;\n" +
                "&lt;ghfsfzjhm&gt;" + (GlobalVar.getInstance().isZrr() ? loginUser.getZjhm() : "") + "&lt;/ghfsfzjhm&gt;\n" +
                "&lt;ghfkhyhDm&gt;" + FwjgxxUtils.getInstance().cleanString(payerInfo.get("yhhbdm")) + "&lt;/ghfkhyhDm&gt;\n" +
                "&lt;ghfyhyywdmc&gt;" + FwjgxxUtils.getInstance().cleanString(payerInfo.get("khyh")) + "&lt;/ghfyhyywdmc&gt;\n" +
                "&lt;ghfyhzh&gt;" + FwjgxxUtils.getInstance().cleanString(payerInfo.get("zh")) + "&lt;/ghfyhzh&gt;\n" +
                "&lt;ghfdz&gt;" + FwjgxxUtils.getInstance().cleanString(payerInfo.get("dz")) + "&lt;/ghfdz&gt;\n" +
                "&lt;ghflxdh&gt;" + FwjgxxUtils.getInstance().cleanString(payerInfo.get("lxdh")) + "&lt;/ghflxdh&gt;\n" +
                "&lt;lrrDm&gt;&lt;/lrrDm&gt;\n" +
                "&lt;xgrDm&gt;&lt;/xgrDm&gt;\n" +
                "&lt;bz&gt;" + FwjgxxUtils.getInstance().cleanString(payerInfo.get("bz")) + "&lt;/bz&gt;\n" +
                "&lt;sflrhyxx&gt;" + qualityFlag + "&lt;/sflrhyxx&gt;\n" +
                "&lt;yqjs&gt;" + preferentialFlag + "&lt;/yqjs&gt;\n" +
                "&lt;/fpdkZzsptfpVO&gt;\n" +
                "&lt;fpdkZzsptfpHlmxGrid&gt;\n"
                + buildGoodsDetailXml(goodsDetail) +//商品信息 fpdkZzsptfpHlmxGridlb
                "&lt;/fpdkZzsptfpHlmxGrid&gt;\n" +
                "&lt;fpdkHwyszzsfpysxxVO&gt;\n" +
                "&lt;sjgsdq&gt;&lt;/sjgsdq&gt;\n" +
                "&lt;jshj&gt;" + invoiceTotal + "&lt;/jshj&gt;" +
                "&lt;cbdw&gt;" + FwjgxxUtils.getInstance().cleanString(deliveryInfo.get("cbdw")) + "&lt;/cbdw&gt;" +
                "&lt;ddd&gt;" + FwjgxxUtils.getInstance().cleanString(deliveryInfo.get("ddd")) + "&lt;/ddd&gt;\n" +
                "&lt;hwysfpuuid&gt;&lt;/hwysfpuuid&gt;\n" +
                "&lt;bz&gt;" + (FwjgxxUtils.getInstance().cleanString(deliveryInfo.get("bz")).isEmpty() ? FwjgxxUtils.getInstance().cleanString(payerInfo.get("bz")) : FwjgxxUtils.getInstance().cleanString(deliveryInfo.get("bz"))) + "&lt;/bz&gt;\n" +
                "&lt;jyd&gt;" + FwjgxxUtils.getInstance().cleanString(deliveryInfo.get("jyd")) + "&lt;/jyd&gt;\n" +
                "&lt;lrrDm&gt;&lt;/lrrDm&gt;\n" +
                "&lt;jehj&gt;&lt;/jehj&gt;\n" +
                "&lt;hwysfpysxxuuid&gt;&lt;/hwysfpysxxuuid&gt;\n" +
                "&lt;yshwxx&gt;" + FwjgxxUtils.getInstance().cleanString(deliveryInfo.get("yshwxx")) + "&lt;/yshwxx&gt;\n" +
                "&lt;xgrDm&gt;&lt;/xgrDm&gt;\n" +
                "&lt;qyd&gt;" + FwjgxxUtils.getInstance().cleanString(deliveryInfo.get("qyd")) + "&lt;/qyd&gt;\n" +
                "&lt;ccdwhj&gt;" + FwjgxxUtils.getInstance().cleanString(deliveryInfo.get("cldwhj")) + "&lt;/ccdwhj&gt;\n" +
                "&lt;fhrnsrsbh&gt;" + FwjgxxUtils.getInstance().cleanString(deliveryInfo.get("fhrnsrsbh")) + "&lt;/fhrnsrsbh&gt;&lt;fhrmc&gt;" + FwjgxxUtils.getInstance().cleanString(deliveryInfo.get("fhrnsrmc")) + "&lt;/fhrmc&gt;&lt;shrnsrsbh&gt;" + FwjgxxUtils.getInstance().cleanString(deliveryInfo.get("shrnsrsbh")) + "&lt;/shrnsrsbh&gt;&lt;shrmc&gt;" + FwjgxxUtils.getInstance().cleanString(deliveryInfo.get("shrnsrmc")) + "&lt;/shrmc&gt;" +
                "&lt;/fpdkHwyszzsfpysxxVO&gt;\n" +
                "&lt;fpdkHwyszzsfpclmxGrid&gt;\n"
                + buildVehicleDetailXml(vehicleList) +
                //车辆明细fpdkHwyszzsfpclmxGridlb
                "&lt;/fpdkHwyszzsfpclmxGrid&gt;\n" +
                "&lt;/zzsptfpFpdksbdVO&gt;\n" +
                "&lt;/taxML&gt;" + "\n</request></DzswjYspQtxxVO>");
        // The result becomes the s parameter of the save call in saveApply.
        return params.toString();
    }

    /**
     * Builds one escaped fpdkZzsptfpHlmxGridlb per goods row. For kpfsdm 01, fpkjje is
     * tax-exclusive: xse is fpkjje × (1 + taxRate) and se is fpkjje × taxRate, so 1000 at 0.03
     * gives xse 1030 and se 30. Otherwise xse is the row's hsxse and se is hsxse − fpkjje, so
     * hsxse 1030 with fpkjje 1000 also gives se 30. Every row must carry fpkjje: a missing value
     * throws on toString, and on the 01 path a non-numeric one throws in parseDouble.
     */
    private String buildGoodsDetailXml(List<Map<String, Object>> goodsDetail) {
        StringBuilder goodsDetailXml = new StringBuilder();
        for (int i = 0; i < goodsDetail.size(); i++) {
            String itemTotal = "", taxItem = "";
            if (ZzsdkfpActivity.SKFXX.get("kpfsdm").equals("01")) {
                Double amount = Double.parseDouble(goodsDetail.get(i).get("fpkjje").toString());
                itemTotal = NumberUtils.formatTwoDecimals(amount * NumberUtils.add2(1, taxRate));
                taxItem = NumberUtils.formatTwoDecimals(amount * Double.parseDouble(taxRate));
            } else {
                itemTotal = FwjgxxUtils.getInstance().cleanString(goodsDetail.get(i).get("hsxse"));
                taxItem = NumberUtils.formatTwoDecimals(NumberUtils.subtract2((Object) itemTotal, (Object) goodsDetail.get(i).get("fpkjje").toString()));
            }
            goodsDetailXml.append("&lt;fpdkZzsptfpHlmxGridlb&gt;\n" +
                    "&lt;sjgsdq&gt;&lt;/sjgsdq&gt;\n" +
                    "&lt;hlsl&gt;" + FwjgxxUtils.getInstance().cleanString(goodsDetail.get(i).get("sl")) + "&lt;/hlsl&gt;\n" +
                    "&lt;se&gt;" + taxItem + "&lt;/se&gt;\n" +
                    "&lt;dwslDm&gt;" + FwjgxxUtils.getInstance().cleanString(goodsDetail.get(i).get("jldwdm")) + "&lt;/dwslDm&gt;\n" +
                    "&lt;zzsfpuuid&gt;&lt;/zzsfpuuid&gt;\n" +
                    "&lt;slzsl&gt;" + taxRate + "&lt;/slzsl&gt;\n" +
                    "&lt;je&gt;" + FwjgxxUtils.getInstance().cleanString(goodsDetail.get(i).get("fpkjje")) + "&lt;/je&gt;\n" +
                    "&lt;hldj&gt;" + FwjgxxUtils.getInstance().cleanString(goodsDetail.get(i).get("dj")) + "&lt;/hldj&gt;\n" +
                    "&lt;lrrDm&gt;&lt;/lrrDm&gt;\n" +
                    "&lt;hwlwmc&gt;" + FwjgxxUtils.getInstance().cleanString(goodsDetail.get(i).get("hwlwmc")) + "&lt;/hwlwmc&gt;\n" +
                    "&lt;xgrDm&gt;&lt;/xgrDm&gt;\n" +
                    "&lt;ggxh&gt;" + FwjgxxUtils.getInstance().cleanString(goodsDetail.get(i).get("ggxh")) + "&lt;/ggxh&gt;\n" +
                    "&lt;zzsfpmxuuid&gt;&lt;/zzsfpmxuuid&gt;\n" +
                    "&lt;xse&gt;" + itemTotal + "&lt;/xse&gt;\n" +
                    "&lt;kce&gt;" + FwjgxxUtils.getInstance().cleanString(goodsDetail.get(i).get("kce")) + "&lt;/kce&gt;\n" +
                    "&lt;/fpdkZzsptfpHlmxGridlb&gt;");
        }
        return goodsDetailXml.toString();
    }

    /**
     * Builds one escaped fpdkHwyszzsfpclmxGridlb per vehicle, writing clzldm as cllxDm and copying
     * clpzhm and cldw through cleanString. An empty list gives an empty string.
     */
    private String buildVehicleDetailXml(List<Map<String, Object>> vehicleList) {
        StringBuilder xml = new StringBuilder();
        for (int i = 0; i < vehicleList.size(); i++) {
            xml.append("&lt;fpdkHwyszzsfpclmxGridlb&gt;");
            xml.append("&lt;sjgsdq&gt;&lt;/sjgsdq&gt;&lt;cllxDm&gt;" + FwjgxxUtils.getInstance().cleanString(vehicleList.get(i).get("clzldm")) + "&lt;/cllxDm&gt;&lt;dksqclmxuuid&gt;&lt;/dksqclmxuuid&gt;&lt;clpzhm&gt;" + FwjgxxUtils.getInstance().cleanString(vehicleList.get(i).get("clpzhm")) + "&lt;/clpzhm&gt;&lt;cldw&gt;" + FwjgxxUtils.getInstance().cleanString(vehicleList.get(i).get("cldw")) + "&lt;/cldw&gt;&lt;hwysfpuuid&gt;&lt;/hwysfpuuid&gt;&lt;lrrDm&gt;&lt;/lrrDm&gt;&lt;xgrDm&gt;&lt;/xgrDm&gt;");
            xml.append("&lt;/fpdkHwyszzsfpclmxGridlb&gt;");
        }
        return xml.toString();
    }

    /**
     * Requests the preview from service D1004 and renders the returned bytes into pdfView under
     * the name applyId.pdf. The progress dialog is dismissed only after rendering succeeds, and
     * errors go to the base handler.
     */
    @SuppressLint("WrongCall")
    private void showPdf(Map<String, Object> params) {
        AnimDialogHelper.alertProgressMessage(mActivity, "PDF加载中");
        RemoteServiceInvoker.invokeService("D1004", params, new ServiceResponseHandler(this.mActivity) {
            @SuppressLint("WrongCall")
            @Override
            public void handleResult(Object result) {
                PbUtils.showPdfBytesInView(result, 1, applyId + ".pdf", ZzsdkfpPdfFragment.this.mActivity, ZzsdkfpPdfFragment.this.pdfView);
                AnimDialogHelper.dismiss();
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String errMsg) {
                super.handleError(error, errMsg);
            }
        });
    }

    /**
     * Posts the mail details as a single XML element named DzswjFpyjddxxVO, routed by the zgswsdm
     * of payeeInfo. This fragment is passed as both the result callback and the error callback.
     */
    private void saveMailInfo() {
        List<String> xmlNameList = new ArrayList<>();
        xmlNameList.add("DzswjFpyjddxxVO");
        List<String> xmlList = new ArrayList<>();
        // XmlUtils.toXml serialises mailInfo. The two lists pair element names with XML strings by
        // position.
        xmlList.add(XmlUtils.toXml(mailInfo));
        InternewPostGet.postXmlRequest(FwjgxxUtils.getInstance().cleanString(payeeInfo.get("zgswsdm")), getActivity(), xmlNameList, xmlList, "D6666",
                "SWZJ.GZPT.ZXBS.FP.SAVEFPYJDDXX", "bccydz", this, this);
    }

    /**
     * Both callbacks are empty, so the mail post's result and errors are ignored and never hold up
     * saving or submitting.
     */
    @Override
    public void callBack(Map<String, Object> result, String what) {
    }

    @Override
    public void callBackError(String error, String what) {
    }
}

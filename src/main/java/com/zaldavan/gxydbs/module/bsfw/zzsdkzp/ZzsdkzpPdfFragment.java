/*
 * Builds an invoice issuance application for the signed-in taxpayer, previews it as a PDF rendered
 * by a remote service, and sends the save, submit and record steps to the back end. There are two
 * entry paths. With an "sxid" argument, the form data comes from static maps and lists on
 * ZzsdkzpActivity and ZzsdkfpActivity that earlier screens filled. Without it, a stored
 * pre-application is fetched by id and only previewed. Both paths end in a params XML string
 * handed to requestPdf, and the rate chosen in loadPdf feeds the normal-issuance amounts and
 * per-row tax figures. The submit button starts a chain of remote calls, each begun from the
 * previous call's success handler: save, an optional yjxx post, then submit and record for
 * matching target codes.
 */
package com.zaldavan.gxydbs.module.bsfw.zzsdkzp;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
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
import com.zaldavan.gxydbs.module.bsfw.zzsdkfp.ZzsdkfpActivity;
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

/**
 * 代开增值税发票申请表 PDF 预览与提交
 */
public class ZzsdkzpPdfFragment extends PdfBaseFragment implements CallBackAddress, CallBackError {

    /**
     * Arguments kept after loadPdf. buildSaveSxXml and the upload dialog read sxbt and sxid from
     * it, so loadPdf must have run before any save.
     */
    Bundle bundle;
    /**
     * Read once when the fragment instance is created, so later changes in GlobalVar are not seen.
     * It supplies identity whenever isZrr() is false, and saveSxRecord reads its tax office codes
     * on both of its branches.
     */
    Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();//纳税人信息
    /**
     * Current user captured at construction. It supplies nsrsbh, nsrmc and djxh to the print and
     * save XML when isZrr() is true.
     */
    User user = GlobalVar.getInstance().getCurrentUser();//纳税人登录信息

    /**
     * Matter id that ties every request together. It is sent as sxid, lcslid and uuid, names the
     * preview file (sxId + ".pdf") and the record's zip filename. It is filled from "sxid" on the
     * new path or from "wdysq_sxid" on the stored path.
     */
    String sxId = "";

    /**
     * These three codes are written into the save XML, the record XML and the ysqMap passed to the
     * upload screen, so one value here feeds all of them.
     */
    String slswsxDm = "SLSXA021011006";//受理税务事项代码
    String lcswsxDm = "LCSXA021011001";//流程税务事项代码
    String dzbzdszlDm = "BDA0210069";

    /**
     * Payer-side and applicant-side form maps. On the new path they are the very map objects
     * ZzsdkzpActivity.FKFXX and SKFXX. On the stored path they are replaced by the server's
     * fpdkZzsfpVO and fpdkSqVO, whose keys differ, for example ghfnsrsbh instead of nsrsbh.
     */
    Map<String, Object> zzsfpInfo;                                                                  //付款方发票信息集合
    Map<String, Object> sqInfo;                                                                     //申请信息集合
    Boolean fromWdysq = false;                                                                      //是否从我的预申请进入

    /**
     * Bank-type dictionary filled in loadFormData's dictionary callback. buildFpPrintParams turns
     * the xhfkhyhDm and ghfkhyhDm codes into text through it.
     */
    private List<Map<String, Object>> yhhbList;

    List<Map<String, Object>> hwysList = new ArrayList<>();
    /**
     * Item rows of a stored pre-application, replaced from fpdkZzsfpHlmxGridlb in loadFormData. On
     * the new path it stays empty, because the rows come from LWHWXXLIST instead.
     */
    List<Map<String, Object>> hlmxList = new ArrayList<>();                                       //开票明细
    List<String> keyList = new ArrayList<>();
    List<String> valueList = new ArrayList<>();
    List<String> nameList = new ArrayList<>();
    List<String> codeList = new ArrayList<>();
    List<Map<String, Object>> dkRowList = new ArrayList<>();
    List<Map<String, Object>> gridRowList = new ArrayList<>();
    List<Map<String, Object>> zsRowList = new ArrayList<>();
    List<Map<String, Object>> extraRowList = new ArrayList<>();

    /**
     * Rate used for normal-issuance totals and per-row tax. loadPdf overwrites it with 0.01 or
     * 0.03 before any XML is built. It is kept as a string because it is passed to NumberUtils as
     * an operand and printed into the zsl cells unchanged.
     */
    String taxRate = "0.01";                                                                        //税率
    /**
     * Written as the yqjs element of the invoice block in buildZzsfpRequestXml. loadPdf sets it
     * together with taxRate.
     */
    String yqjsFlag = "Y";                                                                          //yqjs 标志
    String zjsrFlag = "Y";
    String limitAmount = "Y";

    /**
     * Fill date for the stored-form PDF, taken from the server's xgrq. On the new path it stays
     * empty, since that preview prints netTime instead.
     */
    String tbrq = "";

    /**
     * Optional serializable "yjxx" argument. When it is non-null after a successful save,
     * saveFpyjddxx converts it to XML and posts it.
     */
    private Map<String, Object> yjxxData;

    /**
     * Unit dictionary that turns each stored row's dwslDm into text on the stored-form PDF.
     */
    private List<Map<String, Object>> jldwList;

    String totalAmount = "0";

    @Override
    protected void loadPdf() {
        // Hides the view returned by getmMy(). This runs before the try block, so it happens even
        // when argument handling fails.
        mActivity.getmMy().setVisibility(View.GONE);
        try {
            // Rate selection happens inside this check. "" + get(...) turns a missing value into
            // "null", so only an explicit 是 picks the 0.01 set; anything else, including absence,
            // picks 0.03. SKFXX is read on both entry paths, so it must be non-null. Any exception
            // in this block lands in the catch below, and the click listener is then never
            // attached.
            if (getArguments() != null) {
                // 按 sfja1 选择税率
                if (("" + ZzsdkzpActivity.SKFXX.get("sfja1")).equals("是")) {
                    taxRate = "0.01";
                    yqjsFlag = "Y";
                    zjsrFlag = "Y";
                    limitAmount = "20000";
                } else {
                    taxRate = "0.03";
                    yqjsFlag = "N";
                    zjsrFlag = "N";
                    limitAmount = "";
                }
                bundle = getArguments();
                // getSerializable yields null when "yjxx" is missing, which later skips
                // saveFpyjddxx. It is read before the branch so that both paths keep it.
                yjxxData = (Map<String, Object>) getArguments().getSerializable("yjxx");
                // The presence of "sxid" decides the path. Otherwise the wdysq_* keys supply the
                // title and the id of a stored form.
                if (bundle.containsKey("sxid")) {
                    sxId = bundle.getString("sxid");
                    zzsfpInfo = ZzsdkzpActivity.FKFXX;
                    sqInfo = ZzsdkzpActivity.SKFXX;
                    // Builds the preview synchronously from in-memory data. LWHWXXLIST, netTime
                    // and SKFXX's kpfsdm must already be set by the earlier screens.
                    buildYsqPrintParams(zzsfpInfo, sqInfo);
                } else {
                    fromWdysq = true;
                    setTitle(bundle.getString("wdysq_ywmc"));
                    // A stored form is only viewed here, so the submit button is hidden and cannot
                    // start the save chain attached below.
                    submitButton.setVisibility(View.GONE);
                    sxId = bundle.getString("wdysq_sxid");
                    // Asynchronous: the PDF is requested only after both the form data and the
                    // dictionaries have come back.
                    loadFormData(sxId);
                }
            }
            // Attached on both paths, though the button is visible only on the new one. Each click
            // starts saveApplication; the error handlers further down call setEnabled(true) on
            // this button.
            submitButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    saveApplication();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载我的预申请表单
     *
     * @param sxid
     */
    private void loadFormData(String sxid) {
        // Fetches the stored form XML for sxid and unpacks it into sqInfo, zzsfpInfo and hlmxList
        // before rendering. The progress dialog opened here is dismissed at the start of the
        // result handler.
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> props = new HashMap<String, Object>();
        props.put("s", "<sxid>" + sxid + "</sxid>");
        props.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
        RemoteServiceInvoker.invokeService("D6666", props, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();
                // Round-trips the result through JSON to get plain nested Maps that the casts
                // below can walk.
                Map<String, Object> map = JSONUtils.parseMap(JSONUtils
                        .toJson((Map<String, Object>) result));
                // Top-level value object. Its xgrq becomes the fill date and its yspzXmlsj carries
                // the form.
                Map<String, Object> dzswjYspXmlsjbVO = (Map<String, Object>) map
                        .get("DzswjYspXmlsjbVO");
                tbrq = DateUtils.toDateString(dzswjYspXmlsjbVO.get("xgrq"));
                // When yspzXmlsj is absent nothing more happens. The dialog is already gone and no
                // PDF is requested.
                if (dzswjYspXmlsjbVO.get("yspzXmlsj") != null) {
                    Map<String, Object> yspzXmlsj = (Map<String, Object>) dzswjYspXmlsjbVO
                            .get("yspzXmlsj");
                    // Each sub-block is optional and replaces its field only when present. A
                    // missing block leaves the previous value: null for both maps on this path,
                    // and an empty list for hlmxList.
                    if (yspzXmlsj.containsKey("fpzzszyfpdksbdVO")
                            && yspzXmlsj.get("fpzzszyfpdksbdVO") != null) {
                        Map<String, Object> fpzzszyfpdksbdVO = (Map<String, Object>) yspzXmlsj
                                .get("fpzzszyfpdksbdVO");
                        if (fpzzszyfpdksbdVO.containsKey("fpdkSqVO")
                                && fpzzszyfpdksbdVO.get("fpdkSqVO") != null) {
                            sqInfo = (Map<String, Object>) fpzzszyfpdksbdVO
                                    .get("fpdkSqVO");

                        }

                        if (fpzzszyfpdksbdVO.containsKey("fpdkZzsfpVO")
                                && fpzzszyfpdksbdVO.get("fpdkZzsfpVO") != null) {
                            zzsfpInfo = (Map<String, Object>) fpzzszyfpdksbdVO
                                    .get("fpdkZzsfpVO");

                        }
                        if (fpzzszyfpdksbdVO.containsKey("fpdkZzsfpHlmxGrid")
                                && fpzzszyfpdksbdVO.get("fpdkZzsfpHlmxGrid") != null) {
                            Map<String, Object> hlmxGridMap = (Map<String, Object>) fpzzszyfpdksbdVO
                                    .get("fpdkZzsfpHlmxGrid");
                            // getListValue pulls the row list out of the grid wrapper. These rows
                            // carry stored keys such as xse, se, fpkjje and dwslDm, which
                            // buildFpPrintParams reads.
                            hlmxList = JSONUtils.getListValue(hlmxGridMap, "fpdkZzsfpHlmxGridlb");

                        }

                    }
                    // Four dictionaries are requested in one call, but only dm_gy_yhhb and
                    // dm_gy_jldw are read back. Each name must match its getDictList key exactly,
                    // including the trailing space.
                    String[] dms = new String[]{"dm_gy_yhhb",
                            "dm_gy_nsqx",
                            "dm_fp_dkfpjmslx",
                            "dm_gy_jldw "};

                    DMUtils.queryDictsByNames(mActivity, dms, new CallbackWithObjectHandler() {

                        @Override
                        public void onCallback(Object obj) {
                            Map dictsListMap = (Map) obj;

                            yhhbList = DMUtils.getDictList(dictsListMap,
                                    "dm_gy_yhhb");
                            jldwList = DMUtils.getDictList(dictsListMap,
                                    "dm_gy_jldw ");
                            // Runs only inside the dictionary callback, so yhhbList and jldwList
                            // are filled by the time buildFpPrintParams looks codes up.
                            buildFpPrintParams(zzsfpInfo, sqInfo, hlmxList);
                        }
                    });
                }
            }
        });
    }

    /**
     * 保存申请
     */
    private void saveApplication() {
        // First link of the submit chain. The progress dialog stays up until a later dialog or
        // handler replaces it.
        AnimDialogHelper.alertProgressMessage(mActivity, "正在保存");
        Map<String, Object> reqParams = new HashMap<String, Object>();
        reqParams.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
        // buildSaveSxXml runs synchronously before sending. It combines the matter record with the
        // escaped invoice request, so the static activity maps must still hold the user's input.
        reqParams.put("s", buildSaveSxXml());
        RemoteServiceInvoker.invokeService("D6666", reqParams,
                new ServiceResponseHandler(mActivity) {

                    @Override
                    public void handleResult(Object result) {
                        // The yjxx post is started without waiting for its result. Its reply goes
                        // to this fragment's callBack and callBackError, neither of which does
                        // anything.
                        if(yjxxData!=null)
                        {saveFpyjddxx();}
                        // Set to "1" after every successful save, before either branch below.
                        WdysqFragment.isUpdata="1";
                        // 以10007开头的版本保存后直接提交
                        if (AppSettings.getTargetCode().startsWith("10007")) {
                            // Submitting straight after the save chains submitApplication and then
                            // saveSxRecord. Other target codes stop at the dialog below, which
                            // leaves the matter saved but not submitted.
                            submitApplication();
                        } else {
                            // 询问是否上传附列资料
                            AnimDialogHelper.alertSuccessCancelMessage(mActivity,
                                    "保存成功，是否上传附列资料？如果您点击取消，请前往我的预申请进行后续操作",
                                    new AnimAlertDialog.OnAnimDialogClickListener() {

                                        @Override
                                        public void onClick(AnimAlertDialog dialog) {
                                            dialog.dismiss();
                                            // ysqMap hands the upload screen the same title, sxid
                                            // and codes used in the save, together with fixed
                                            // flags and today's date. It is wrapped in
                                            // SerializableMap so it can travel in the Bundle under
                                            // "ysqMap".
                                            SerializableMap serializableMap = new SerializableMap();
                                            Map<String, Object> ySqMap = new HashMap<String, Object>();
                                            ySqMap.put("sxbt", bundle.getString("sxbt"));
                                            ySqMap.put("sxid", bundle.getString("sxid"));
                                            ySqMap.put("slswsx_dm", slswsxDm);
                                            ySqMap.put("lcswsx_dm", lcswsxDm);
                                            ySqMap.put("dzbzdszlDm", dzbzdszlDm);
                                            ySqMap.put("sftjysq", true);
                                            ySqMap.put("sqrq", DateUtils.getToday());
                                            ySqMap.put("sfzrrzjsr", true);
                                            ySqMap.put("sfczzf", true);
                                            ySqMap.put("sfscpdf", false);
                                            serializableMap.setMap(ySqMap);
                                            Bundle data = new Bundle();
                                            data.putSerializable("ysqMap", serializableMap);
                                            mActivity.nextActivity(WdysqFlzlUpActivity.class, true, data);
                                        }
                                    }, new AnimAlertDialog.OnAnimDialogClickListener() {

                                        @Override
                                        public void onClick(AnimAlertDialog dialog) {
                                            dialog.dismiss();
                                            // Cancel simply closes the screen; the saved matter
                                            // remains on the server.
                                            mActivity.finish();
                                        }
                                    });
                        }
                    }


                    @Override
                    public void handleError(RemoteServiceInvokeError error, String errorStr) {
                        super.handleError(error, errorStr);
                        // The base handler shows the error first; the button is then enabled again
                        // so the user can retry the save.
                        submitButton.setEnabled(true);
                    }
                });
    }

    /**
     * 提交申报
     */
    private void submitApplication() {
        // Second link of the chain, reached only from saveApplication's success handler. It
        // submits the saved matter by sxId with an empty attachment list.
        AnimDialogHelper.alertProgressMessage(mActivity, "正在提交...");
        Map<String, Object> props = new HashMap<String, Object>();
        props.put("s", "<sxid>" + sxId + "</sxid>"
                + "<DzswjYspFlzlxxVOList></DzswjYspFlzlxxVOList>"
                + "<sqlczlDm>02</sqlczlDm>");

        props.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSUBMITYSPFROMWEB");

        // 报送接口
        Map<String, Object> chParams = new HashMap<String, Object>();
        // Routing parameters depend on the kind of taxpayer. Natural persons send app-level
        // values. Units send their tax office code and, when one exists, the manager code;
        // otherwise swry is left out.
        if (GlobalVar.getInstance().isZrr()) {
            chParams.put("swjg", AppSettings.getServiceUrl("dicttable"));
            chParams.put("swry", PbUtils.getAppDictCode());
        } else {
            chParams.put("swjg", nsrdjxx.getZgswskfjDm());
            if (nsrdjxx.getSsglyDm() != null) {
                chParams.put("swry", nsrdjxx.getSsglyDm());
            }

        }

        RemoteServiceInvoker.invokeServiceWithParams("D6666", chParams, props,
                new ServiceResponseHandler(mActivity) {

                    @Override
                    public void handleResult(Object result) {
                        Map<String, Object> resp = (Map<String, Object>) result;
                        // Only a response that contains sqlsh counts as success and moves on to
                        // saveSxRecord. Any other response shape is reported as a failure and
                        // enables the button again.
                        if (resp.containsKey("sqlsh")) {
                            // 提交申报成功
                            saveSxRecord();
                        } else {
                            AnimDialogHelper.alertErrorMessage(mActivity, "提交失败！");
                            submitButton.setEnabled(true);
                        }
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError error, String errorStr) {
                        super.handleError(error, errorStr);
                        submitButton.setEnabled(true);
                    }
                });
    }

    /**
     * 记录事项档案
     */
    private void saveSxRecord() {
        // Last link of the chain, run only after a successful submit. The identity fields come
        // from the current user for natural persons or from nsrdjxx for units.
        Map<String, Object> props = new HashMap<String, Object>();

        String djxh = "";
        String nsrmc = "";
        String nsrsbh = "";
        if (GlobalVar.getInstance().isZrr()) {
            //自然人
            User zrrUser = GlobalVar.getInstance().getCurrentUser();
            djxh = zrrUser.getDjxh();
            nsrmc = zrrUser.getNsrmc();
            nsrsbh = zrrUser.getNsrsbh();
        } else {
            //单位
            djxh = nsrdjxx.getDjxh();
            nsrdjxx.getZgswskfjDm();
            nsrmc = nsrdjxx.getNsrmc();
            nsrdjxx.getZgswjDm();
            nsrsbh = nsrdjxx.getNsrsbh();
        }

        // Record XML with most elements left empty. zgswskfjDm and zgswjDm are read from nsrdjxx
        // on both branches through cleanString. sxId fills lcslid, sxid and filename (sxId +
        // ".zip"). ywyDm is A02 here, while buildSaveSxXml sends A13.
        StringBuffer s = new StringBuffer();
        s.append("<DzswjYspSxVO> <xgrq>"                          //最后修改日期
                + "\n                </xgrq>"
                + "\n                <lrrDm>" + PbUtils.getAppDictCode() + "</lrrDm>"
                + "\n                <yshryDm>"                       //审核人代码
                + "\n                </yshryDm>"
                + "\n                <dzbzdszlDm>" + dzbzdszlDm + "</dzbzdszlDm>"
                + "\n                <xtbm>DZSWJAPP</xtbm>"
                + "\n                <ywyDm>A02</ywyDm>"                       //业务员 代码
                + "\n                <lrrq>"
                + "\n                </lrrq>"
                + "\n                <yshsj>"                       //审核时间
                + "\n                </yshsj>"
                + "\n                <djxh>" + djxh + "</djxh>"
                + "\n                <sxblztDm>"                       //事项办理状态代码
                + "\n                </sxblztDm>"
                + "\n                <ysbtghzzlDm>"
                + "\n                </ysbtghzzlDm>"
                + "\n                <zgswskfjDm>"
                + FwjgxxUtils.getInstance().cleanString(nsrdjxx.getZgswskfjDm())
                + "</zgswskfjDm>"
                + "\n                <nsrmc>" + nsrmc + "</nsrmc>"
                + "\n                <lcslid>"
                + sxId
                + "</lcslid>"
                + "\n                <slswsxDm>" + slswsxDm + "</slswsxDm>"
                + "\n                <sqlsh>"                       //申请流水
                + "\n                </sqlsh>"
                + "\n                <filename>"
                + sxId
                + ".zip</filename>"
                + "\n                <sxbt>代开增值税专用发票</sxbt>"
                + "\n                <slyj>"                       //受理意见
                + "\n                </slyj>"
                + "\n                <spjg>"                       //审批结果
                + "\n                </spjg>"
                + "\n                <xgrDm>"                       //修改人代码
                + "\n                </xgrDm>"
                + "\n                <cxbz>"
                + "\n                </cxbz>"
                + "\n                <lcswsxDm>" + lcswsxDm + "</lcswsxDm>"
                + "\n                <xzqhszDm>"
                + "\n                </xzqhszDm>"
                + "\n                <zgswjDm>"
                + FwjgxxUtils.getInstance().cleanString(nsrdjxx.getZgswjDm())
                + "</zgswjDm>"
                + "\n                <sjgsdq>"
                + "\n                </sjgsdq>"
                + "\n                <xybz>"
                + "\n                </xybz>"
                + "\n                <nsrsbh>"
                + nsrsbh
                + "</nsrsbh>"
                + "\n                <sxid>"
                + sxId
                + "</sxid>"
                + "\n                <scsxid>"
                + "\n                </scsxid>"
                + "\n                <url></url>"
                + "\n                <yhid>"
                + "\n                </yhid>"
                + "\n                <wsbjqx>"
                + "\n                </wsbjqx>"
                + "\n            </DzswjYspSxVO>"
                + "\n");

        props.put("s", s.toString());
        props.put("tranId", "SWZJ.GZPT.ZXBS.YSP.SAVEYQCGJGANDHQDA");

        // On success the user must acknowledge the dialog, which then finishes the activity. On
        // error the button is enabled again.
        RemoteServiceInvoker.invokeService("D6666", props, new ServiceResponseHandler(mActivity) {

            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.alertSuccessMessage(mActivity,
                        "提交成功！(请在税务局审批通过后在“增值税专用发票代开查询与缴款”中确认。)",
                        new AnimAlertDialog.OnAnimDialogClickListener() {

                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                mActivity.finish();
                            }
                        });
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String errorStr) {
                super.handleError(error, errorStr);
                submitButton.setEnabled(true);
            }
        });

    }

    /**
     * 由我的预申请数据生成PDF
     *
     * @param fpInfo
     * @param sqInfo
     * @param hlmxList
     */
    private void buildFpPrintParams(Map<String, Object> fpInfo, Map<String, Object> sqInfo, List<Map<String, Object>> hlmxList) {
        StringBuffer params = new StringBuffer();

        // The applicant block, which opens the form element, is written only when sqInfo is
        // non-null and non-empty.
        if (sqInfo != null && sqInfo.size() > 0) {
            params.append("<form>");

            //纳税人识别号
            params.append("<nsrsbh>" + (GlobalVar.getInstance().isZrr() ? user.getNsrsbh() : nsrdjxx.getNsrsbh()) + "</nsrsbh>");
            //纳税人名称
            params.append("<nsrmc>" + (GlobalVar.getInstance().isZrr() ? user.getNsrmc() : nsrdjxx.getNsrmc()) + "</nsrmc>");

            //服务详细地址
            if (sqInfo.containsKey("fwzldz") && sqInfo.get("fwzldz") != null) {
                params.append("<fwzldz>" + sqInfo.get("fwzldz").toString() + "</fwzldz>");
            }

            //发票销货方联系电话
            if (fpInfo.containsKey("xhflxdh") && fpInfo.get("xhflxdh") != null) {
                params.append("<lxdh>" + fpInfo.get("xhflxdh").toString() + "</lxdh>");
            }
            //起期
            if (sqInfo.containsKey("qxq") && sqInfo.get("qxq") != null) {
                // Keeps the first seven characters of the stored period start. The period end
                // below is cut the same way, so both values must be at least that long.
                params.append("<zlyfq>" + sqInfo.get("qxq").toString().substring(0, 7) + "</zlyfq>");
            }
            //止期
            if (sqInfo.containsKey("qxz") && sqInfo.get("qxz") != null) {
                params.append("<zlyfz>" + sqInfo.get("qxz").toString().substring(0, 7) + "</zlyfz>");
            }
            //申请人地址
            params.append("<skfdz>" + FwjgxxUtils.getInstance().cleanString(fpInfo.get("xhfdz")) + "</skfdz>");
            //经办人
            params.append("<jbr>" + FwjgxxUtils.getInstance().cleanString(sqInfo.get("sqrxm")) + "</jbr>");
            //银行行别
            params.append("<skfyhhb>" + YsqjmUtils.getTextByCode(yhhbList, (String) fpInfo.get("xhfkhyhDm")) + "</skfyhhb>");
            //银行营业网点
            params.append("<skfyhyywd>" + FwjgxxUtils.getInstance().cleanString(fpInfo.get("xhfyhyywdmc")) + "</skfyhyywd>");
            //账号
            params.append("<skfyhzh>" + FwjgxxUtils.getInstance().cleanString(fpInfo.get("xhfyhzh")) + "</skfyhzh>");


            // kplxDm 01 prints the normal-issuance label. Any other value, including an empty one,
            // prints the differential label.
            if (FwjgxxUtils.getInstance().cleanString(fpInfo.get("kplxDm")).equals("01")) {
                params.append("<kpfs>正常代开</kpfs>");
            } else {
                params.append("<kpfs>差额征税代开</kpfs>");
            }
            // Stored Y/N flags are printed as 是/否, and a missing flag leaves its element out.
            if (sqInfo.containsKey("sfzczf") && sqInfo.get("sfzczf") != null) {
                params.append("<sfczzf>" + (sqInfo.get("sfzczf").toString().equals("Y") ? "是" : "否") + "</sfczzf>");
            }
            if (sqInfo.containsKey("zjsrsfft") && sqInfo.get("zjsrsfft") != null) {
                params.append("<zjsfft>" + (sqInfo.get("zjsrsfft").toString().equals("Y") ? "是" : "否") + "</zjsfft>");
            }
            // Only one of zrr or nsr is ticked, chosen by isZrr(). The next three marks are ticked
            // on every call that writes this block.
            if (GlobalVar.getInstance().isZrr()) {
                params.append("<zrr>√</zrr>");
            } else {
                params.append("<nsr>√</nsr>");
            }
            params.append("<zyfp>√</zyfp>");
            params.append("<jmf>√</jmf>");
            params.append("<yddkf>√</yddkf>");
        }


        // Payer block built from the stored fpdkZzsfpVO keys. Each element is written only when
        // its key holds a non-null value, except bz, which always goes through cleanString.
        if (fpInfo != null && fpInfo.size() > 0) {

            //被代开人纳税人识别号
            if (fpInfo.containsKey("ghfnsrsbh") && fpInfo.get("ghfnsrsbh") != null) {
                params.append("<fkfnsrsbh>" + fpInfo.get("ghfnsrsbh") + "</fkfnsrsbh>");
            }

            //被代开人纳税人名称
            if (fpInfo.containsKey("ghfnsrmc") && fpInfo.get("ghfnsrmc") != null) {
                params.append("<fkfnsrmc>" + fpInfo.get("ghfnsrmc") + "</fkfnsrmc>");
            }
            if (fpInfo.containsKey("ghfdz") && fpInfo.get("ghfdz") != null) {
                params.append("<nsrdz>" + fpInfo.get("ghfdz") + "</nsrdz>");
            }
            if (fpInfo.containsKey("ghflxdh") && fpInfo.get("ghflxdh") != null) {
                params.append("<dh>" + fpInfo.get("ghflxdh") + "</dh>");
            }
            if (fpInfo.containsKey("ghfyhyywdmc") && fpInfo.get("ghfyhyywdmc") != null) {
                params.append("<khyh>" + fpInfo.get("ghfyhyywdmc") + "</khyh>");
            }
            if (fpInfo.containsKey("ghfyhzh") && fpInfo.get("ghfyhzh") != null) {
                params.append("<zh>" + fpInfo.get("ghfyhzh") + "</zh>");
            }

            if (fpInfo.containsKey("ghfyhyywdmc") && fpInfo.get("ghfyhyywdmc") != null) {
                params.append("<fkfyhyywd>" + fpInfo.get("ghfyhyywdmc") + "</fkfyhyywd>");
            }
            if (fpInfo.containsKey("ghfyhzh") && fpInfo.get("ghfyhzh") != null) {
                params.append("<zh>" + fpInfo.get("ghfyhzh") + "</zh>");
            }

            if (fpInfo.containsKey("ghfkhyhDm") && fpInfo.get("ghfkhyhDm") != null) {
                params.append("<khyh>" + YsqjmUtils.getTextByCode(yhhbList, (String) fpInfo.get("ghfkhyhDm")) + "</khyh>");
            }
            //备注
            params.append("<bz>" + FwjgxxUtils.getInstance().cleanString(fpInfo.get("bz")) + "</bz>");
        }
        // Totals are taken from the stored rows without applying any rate. Price plus tax is the
        // xse sum and tax is the se sum. For example, rows with xse 1030 and 515 give jshjxx from
        // 1545. jshjdx spells out that formatted value after parsing it back to a Double.
        params.append("<tbrq>" + tbrq + "</tbrq>");
        // 价税合计销项
        params.append("<jshjxx>" + FwjgxxUtils.getInstance().cleanString(NumberUtils.formatTwoDecimals((Object) FwjgxxUtils.getInstance().sumField(hlmxList, "xse"))) + "</jshjxx>");
        Double jshj = Double.valueOf(NumberUtils.formatTwoDecimals((Object) FwjgxxUtils.getInstance().sumField(hlmxList, "xse")));
        params.append("<jshjdx>" + FwjgxxUtils.getInstance().toChineseAmount(jshj.doubleValue()) + "</jshjdx>");

        params.append("<jmse>0.00</jmse>");

        params.append("<ybse>" + FwjgxxUtils.getInstance().cleanString(NumberUtils.formatTwoDecimals((Object) FwjgxxUtils.getInstance().sumField(hlmxList, "se"))) + "</ybse>");//应纳税额合计


        params.append("</form>");

        //设置调用模板
        params.append("<grid>");

        // Writes one gridlb per row, with a 1-based suffix on every element name. For example, row
        // 0 writes hwlwmc1, dj1 and se1. An empty or null list gives an empty grid.
        if (hlmxList != null && hlmxList.size() > 0) {
            for (int i = 0; i < hlmxList.size(); i++) {
                Map<String, Object> hlmxRow = hlmxList.get(i);
                // For the name cell, the row's name is split on dashes and the second piece is
                // printed, so "A-B" gives "B". Without a dash, hwlwmcN is omitted, while hwlwlbN
                // always gets the full value.
                params.append("<gridlb>");
                //货物或应税劳务名称
                if (FwjgxxUtils.getInstance().cleanString(hlmxRow.get("hwlwmc")).contains("-")) {
                    params.append("<hwlwmc" + (i + 1) + ">" + FwjgxxUtils.getInstance().cleanString(hlmxRow.get("hwlwmc")).split("-")[1] + "</hwlwmc" + (i + 1) + ">");
                }
                //货物或应税劳务名称代码
                params.append("<hwlwlb" + (i + 1) + ">" + FwjgxxUtils.getInstance().cleanString(hlmxRow.get("hwlwmc")) + "</hwlwlb" + (i + 1) + ">");
                //计量单位代码
                if (hlmxRow.containsKey("dwslDm") && hlmxRow.get("dwslDm") != null) {
                    // The unit code is mapped to text through jldwList. If the code is not found,
                    // the lookup decides what is printed.
                    params.append("<jldw" + (i + 1) + ">" + YsqjmUtils.getTextByCode(jldwList, (String) hlmxRow.get("dwslDm")) + "</jldw" + (i + 1) + ">");
                }
                //规格型号
                if (hlmxRow.containsKey("ggxh") && hlmxRow.get("ggxh") != null) {
                    params.append("<gg" + (i + 1) + ">" + hlmxRow.get("ggxh") + "</gg" + (i + 1) + ">");
                }
                //数量
                if (hlmxRow.containsKey("hlsl") && hlmxRow.get("hlsl") != null) {
                    params.append("<hwsl" + (i + 1) + ">" + hlmxRow.get("hlsl") + "</hwsl" + (i + 1) + ">");
                }
                //单价
                if (hlmxRow.containsKey("dj") && hlmxRow.get("dj") != null) {
                    params.append("<dj" + (i + 1) + ">" + hlmxRow.get("dj") + "</dj" + (i + 1) + ">");
                }
                //不含税金额
                if (hlmxRow.containsKey("je") && hlmxRow.get("je") != null) {
                    // je shows the stored amount. The zsl and se cells written next use the
                    // current taxRate, with se = fpkjje × taxRate: for example, 500 × 0.03 = 15.
                    params.append("<je" + (i + 1) + ">" + hlmxRow.get("je") + "</je" + (i + 1) + ">");
                }
                //税率
                params.append("<zsl" + (i + 1) + ">" + taxRate + "</zsl" + (i + 1) + ">");
                //税额
                params.append("<se" + (i + 1) + ">" + WdsbUtils.formatAmount(NumberUtils.multiply2(hlmxRow.get("fpkjje"), taxRate)) + "</se" + (i + 1) + ">");
                params.append("</gridlb>");
            }
        }
        params.append("</grid>");
        //设置请求报文
        Map<String, Object> props = new HashMap<String, Object>();
        props.put("params", params.toString());
        // The same template formId is used by both preview builders, so both fill one set of
        // element names.
        props.put("formId", "ZJSRDKZZSPTFP201903190002");
        Log.e("str--", "str--" + params);
        // Sends the template request; the PDF appears asynchronously in requestPdf's handler.
        requestPdf(props);

    }

    /**
     * 由当前录入数据生成申请PDF
     *
     * @param fpInfo
     * @param sqInfo
     */
    private void buildYsqPrintParams(Map<String, Object> fpInfo, Map<String, Object> sqInfo) {
        // Builds the preview from the live input maps and LWHWXXLIST, using the input-side keys.
        // Bank type, branch and issuance mode are already text here, so no dictionary lookup is
        // needed.
        StringBuffer params = new StringBuffer();

        // As in the stored builder, the applicant block and the opening form tag are written only
        // for a non-empty sqInfo.
        if (sqInfo != null && sqInfo.size() > 0) {
            params.append("<form>");

            //纳税人识别号
            params.append("<nsrsbh>" + (GlobalVar.getInstance().isZrr() ? user.getNsrsbh() : nsrdjxx.getNsrsbh()) + "</nsrsbh>");
            //纳税人名称
            params.append("<nsrmc>" + (GlobalVar.getInstance().isZrr() ? user.getNsrmc() : nsrdjxx.getNsrmc()) + "</nsrmc>");

            //服务详细地址
            if (sqInfo.containsKey("fwzldz") && sqInfo.get("fwzldz") != null) {
                params.append("<fwzldz>" + sqInfo.get("fwzldz").toString() + "</fwzldz>");
            }

            //收款方联系电话
            if (sqInfo.containsKey("skflxdh")) {
                // These keys are checked only with containsKey, so a present key must hold a
                // non-null value before toString is called on it.
                params.append("<lxdh>" + sqInfo.get("skflxdh").toString() + "</lxdh>");
            }
            if (sqInfo.containsKey("xzqh")) {
                params.append("<xzqh>" + sqInfo.get("xzqh").toString() + "</xzqh>");
            }
            if (sqInfo.containsKey("jdxz")) {
                params.append("<jdxz>" + sqInfo.get("jdxz").toString() + "</jdxz>");
            }


            if (sqInfo.containsKey("zgsws")) {
                params.append("<zgsws>" + sqInfo.get("zgsws").toString() + "</zgsws>");
            }
            // The period values are printed whole here, unlike the seven-character cut in the
            // stored builder.
            if (sqInfo.containsKey("zlyfq") && sqInfo.get("zlyfq") != null) {
                params.append("<zlyfq>" + sqInfo.get("zlyfq").toString() + "</zlyfq>");
            }
            if (sqInfo.containsKey("zlyfz") && sqInfo.get("zlyfz") != null) {
                params.append("<zlyfz>" + sqInfo.get("zlyfz").toString() + "</zlyfz>");
            }

            //申请人地址
            params.append("<skfdz>" + FwjgxxUtils.getInstance().cleanString(sqInfo.get("dz")) + "</skfdz>");
            //经办人
            params.append("<jbr>" + FwjgxxUtils.getInstance().cleanString(sqInfo.get("jbr")) + "</jbr>");
            //银行行别
            params.append("<skfyhhb>" + FwjgxxUtils.getInstance().cleanString(sqInfo.get("yhhb")) + "</skfyhhb>");
            //银行营业网点
            params.append("<skfyhyywd>" + FwjgxxUtils.getInstance().cleanString(sqInfo.get("khyh")) + "</skfyhyywd>");
            //账号
            params.append("<skfyhzh>" + FwjgxxUtils.getInstance().cleanString(sqInfo.get("zh")) + "</skfyhzh>");

            params.append("<kpfs>" + FwjgxxUtils.getInstance().cleanString(sqInfo.get("kpfs")) + "</kpfs>");
            // netTime from the activity stands in as the application date on this path.
            params.append("<sqrq>" + ZzsdkzpActivity.netTime + "</sqrq>");
            if (sqInfo.containsKey("cb_sfczfw")) {
                // The input flags already hold 是, so any other value, or an empty one, prints 否.
                params.append("<sfczzf>" + (sqInfo.get("cb_sfczfw").toString().equals("是") ? "是" : "否") + "</sfczzf>");
            }
            if (sqInfo.containsKey("cb_zjsfft")) {
                params.append("<zjsfft>" + (sqInfo.get("cb_zjsfft").toString().equals("是") ? "是" : "否") + "</zjsfft>");
            }
            if (GlobalVar.getInstance().isZrr()) {
                params.append("<zrr>√</zrr>");
            } else {
                params.append("<nsr>√</nsr>");
            }
            params.append("<zyfp>√</zyfp>");
            params.append("<jmf>√</jmf>");
            params.append("<yddkf>√</yddkf>");
        }


        if (fpInfo != null && fpInfo.size() > 0) {

            //被代开人纳税人识别号
            if (fpInfo.containsKey("nsrsbh") && fpInfo.get("nsrsbh") != null) {
                // Payer block built from FKFXX with input keys such as nsrsbh, nsrmc, dz, lxdh, zh
                // and khyh.
                params.append("<fkfnsrsbh>" + fpInfo.get("nsrsbh") + "</fkfnsrsbh>");
            }

            //被代开人纳税人名称
            if (fpInfo.containsKey("nsrmc")) {
                params.append("<fkfnsrmc>" + fpInfo.get("nsrmc") + "</fkfnsrmc>");
            }
            if (fpInfo.containsKey("dz") && fpInfo.get("dz") != null) {
                params.append("<nsrdz>" + fpInfo.get("dz") + "</nsrdz>");
            }
            if (fpInfo.containsKey("lxdh") && fpInfo.get("lxdh") != null) {
                params.append("<dh>" + fpInfo.get("lxdh") + "</dh>");
            }
            if (fpInfo.containsKey("khyh") && fpInfo.get("khyh") != null) {
                params.append("<khyh>" + fpInfo.get("yhhb") + "</khyh>");
            }
            if (fpInfo.containsKey("zh") && fpInfo.get("zh") != null) {
                params.append("<zh>" + fpInfo.get("zh") + "</zh>");
            }

            if (fpInfo.containsKey("khyh") && fpInfo.get("khyh") != null) {
                params.append("<fkfyhyywd>" + FwjgxxUtils.getInstance().cleanString(fpInfo.get("khyh")) + "</fkfyhyywd>");
            }
            //备注
            params.append("<bz>" + FwjgxxUtils.getInstance().cleanString(fpInfo.get("bz")) + "</bz>");
        }
        // netTime is printed again as sqrq and also as sldd, even when the applicant block was
        // skipped.
        params.append("<sqrq>" + ZzsdkzpActivity.netTime + "</sqrq>");
        params.append("<sldd>" + ZzsdkzpActivity.netTime + "</sldd>");
        // 价税合计销项
        if (ZzsdkzpActivity.SKFXX.get("kpfsdm").equals("01")) { //正常代开
            // Normal issuance; SKFXX must hold kpfsdm, because equals is called on that value. Tax
            // is the fpkjje sum × taxRate and price plus tax is the sum × (1 + taxRate). For
            // example, rows 600 and 400 at 0.03 give ybse from 30 and jshjxx from 1030. jshjdx
            // spells out the unformatted product.
            params.append("<ybse>" + NumberUtils.formatTwoDecimals(NumberUtils.multiply2(FwjgxxUtils.getInstance().sumField(ZzsdkzpActivity.LWHWXXLIST, "fpkjje"), taxRate)) + "</ybse>");//应纳税额合计
            params.append("<jshjxx>" + NumberUtils.formatTwoDecimals(NumberUtils.multiply2(FwjgxxUtils.getInstance().sumField(ZzsdkzpActivity.LWHWXXLIST, "fpkjje"), NumberUtils.add2(taxRate,1) + "")) + "</jshjxx>");
            params.append("<jshjdx>" + FwjgxxUtils.getInstance().toChineseAmount(NumberUtils.multiply2(FwjgxxUtils.getInstance().sumField(ZzsdkzpActivity.LWHWXXLIST, "fpkjje"), NumberUtils.add2(taxRate,1) + "").doubleValue()) + "</jshjdx>");
        } else { //差额征税代开
            // Differential issuance: price plus tax is the hsxse sum, and tax is the hsxse sum
            // minus the fpkjje sum. For example, hsxse 1050 against fpkjje 1000 gives ybse from
            // 50.
            params.append("<ybse>" + NumberUtils.formatTwoDecimals(NumberUtils.subtract2((Object) FwjgxxUtils.getInstance().sumField(ZzsdkzpActivity.LWHWXXLIST, "hsxse"), (Object) FwjgxxUtils.getInstance().sumField(ZzsdkzpActivity.LWHWXXLIST, "fpkjje"))) + "</ybse>");//应纳税额合计
            params.append("<jshjxx>" + NumberUtils.formatTwoDecimals((Object) FwjgxxUtils.getInstance().sumField(ZzsdkzpActivity.LWHWXXLIST, "hsxse")) + "</jshjxx>");
            Double jshj = Double.valueOf(NumberUtils.formatTwoDecimals((Object) FwjgxxUtils.getInstance().sumField(ZzsdkzpActivity.LWHWXXLIST, "hsxse")));
            params.append("<jshjdx>" + FwjgxxUtils.getInstance().toChineseAmount(jshj.doubleValue()) + "</jshjdx>");
        }
        // The reduction amount is always printed as zero on this preview.
        params.append("<jmse>0.00</jmse>");//减免税额
        params.append("</form>");

        //设置调用模板
        params.append("<grid>");

        // size() is called on LWHWXXLIST directly, so the list must be non-null. Each row becomes
        // one gridlb with a 1-based suffix.
        for (int i = 0; i < ZzsdkzpActivity.LWHWXXLIST.size(); i++) {
            Map<String, Object> hlmxRow = ZzsdkzpActivity.LWHWXXLIST.get(i);
            // Input names and categories are printed whole, with no dash split as in the stored
            // builder.
            params.append("<gridlb>");

            //货物或应税劳务名称
            params.append("<hwlwmc" + (i + 1) + ">" + FwjgxxUtils.getInstance().cleanString(hlmxRow.get("hwlwmc")) + "</hwlwmc" + (i + 1) + ">");

            //货物或应税劳务类别
            params.append("<hwlwlb" + (i + 1) + ">" + FwjgxxUtils.getInstance().cleanString(hlmxRow.get("hwlwlb")) + "</hwlwlb" + (i + 1) + ">");
            //规格型号
            if (hlmxRow.containsKey("ggxh") && hlmxRow.get("ggxh") != null) {
                params.append("<gg" + (i + 1) + ">" + hlmxRow.get("ggxh") + "</gg" + (i + 1) + ">");
            }
            //计量单位
            if (hlmxRow.containsKey("jldw") && hlmxRow.get("jldw") != null) {
                params.append("<jldw" + (i + 1) + ">" + hlmxRow.get("jldw") + "</jldw" + (i + 1) + ">");
            }
            //数量
            if (hlmxRow.containsKey("sl") && hlmxRow.get("sl") != null) {
                params.append("<hwsl" + (i + 1) + ">" + hlmxRow.get("sl") + "</hwsl" + (i + 1) + ">");
            }
            //单价
            if (hlmxRow.containsKey("dj") && hlmxRow.get("dj") != null) {
                params.append("<dj" + (i + 1) + ">" + hlmxRow.get("dj") + "</dj" + (i + 1) + ">");
            }
            //不含税金额
            if (hlmxRow.containsKey("fpkjje") && hlmxRow.get("fpkjje") != null) {
                // je shows fpkjje. The se cell written after zsl is recomputed as sl × dj ×
                // taxRate, for example 10 × 20 × 0.03 = 6, instead of being derived from fpkjje.
                params.append("<je" + (i + 1) + ">" + hlmxRow.get("fpkjje") + "</je" + (i + 1) + ">");
            }

            //税率
            params.append("<zsl" + (i + 1) + ">" + taxRate + "</zsl" + (i + 1) + ">");
            //税额
            params.append("<se" + (i + 1) + ">" + WdsbUtils.formatAmount(NumberUtils.multiply2(NumberUtils.multiply2(WdsbUtils.toAmountString(hlmxRow.get("sl"))
                    , WdsbUtils.toAmountString(hlmxRow.get("dj"))), taxRate)) + "</se" + (i + 1) + ">");
            params.append("</gridlb>");
        }

        params.append("</grid>");
        //设置请求报文
        Map<String, Object> props = new HashMap<String, Object>();
        props.put("params", params.toString());
        props.put("formId", "ZJSRDKZZSPTFP201903190002");
        // Shares requestPdf and the template with the stored builder.
        requestPdf(props);

    }

    /**
     * 生成提交XML
     *
     * @return
     */
    private String buildSaveSxXml() {
        // Reads ZzsdkzpActivity.FKFXX and SKFXX directly rather than the fragment fields; on the
        // new path these are the same objects.
        Map<String, Object> fpInfo = ZzsdkzpActivity.FKFXX;
        Map<String, Object> sqInfo = ZzsdkzpActivity.SKFXX;
        StringBuffer s = new StringBuffer();

        // Matter record. Identity comes from user or nsrdjxx according to isZrr(), and tax office
        // codes come from SKFXX's zgswj_dm for natural persons or from nsrdjxx for units. lrrq is
        // netTime and the title is the sxbt argument. filename stays empty here, while
        // saveSxRecord fills it.
        s.append("<DzswjYspSxVO><xgrq>" //最后修改日期
                + "</xgrq>"
                + "\n<lrrDm>" + PbUtils.getAppDictCode() + "</lrrDm>"
                + "\n<yshryDm>"                //审核人代码
                + "</yshryDm>"
                + "\n<dzbzdszlDm>" + dzbzdszlDm + "</dzbzdszlDm>"
                + "\n<xtbm>" + "DZSWJAPP" + "</xtbm>"
                + "\n<ywyDm>A13</ywyDm>"                //业务员 代码
                + "\n<lrrq>"
                + ZzsdkzpActivity.netTime
                + "</lrrq>"
                + "\n<yshsj>"                //审核时间
                + "</yshsj>"
                + "\n<djxh>" + (GlobalVar.getInstance().isZrr() ? user.getDjxh() : nsrdjxx.getDjxh()) + "</djxh>"
                + "\n<sxblztDm>"                //事项办理状态代码
                + "</sxblztDm>"
                + "\n<ysbtghzzlDm>"
                + "</ysbtghzzlDm>"
                + "\n<zgswskfjDm>"
                + FwjgxxUtils.getInstance().cleanString(sqInfo.get("zgswsdm"))
                + "</zgswskfjDm>"
                + "\n<nsrmc>" + (GlobalVar.getInstance().isZrr() ? user.getNsrmc() : nsrdjxx.getNsrmc()) + "</nsrmc>"
                + "\n<lcslid>"
                + sxId
                + "</lcslid>"
                + "\n<slswsxDm>" + slswsxDm + "</slswsxDm>"
                + "\n<sqlsh>"                //申请流水
                + "</sqlsh>"
                + "\n<filename>"
                + ""
                + "</filename>"
                + "\n<sxbt>"
                + bundle.getString("sxbt")
                + "</sxbt>"
                + "\n<slyj>"                //受理意见
                + "</slyj>"
                + "\n<spjg>"                //审批结果
                + "</spjg>"
                + "\n<xgrDm>"                //修改人代码
                + PbUtils.getAppDictCode()
                + "</xgrDm>"
                + "\n<cxbz>"
                + "</cxbz>"
                + "\n<lcswsxDm>" + lcswsxDm + "</lcswsxDm>"
                + "\n<xzqhszDm>"
                + "</xzqhszDm>"
                + "\n<zgswjDm>"
                + (GlobalVar.getInstance().isZrr() ? FwjgxxUtils.getInstance().cleanString(sqInfo.get("zgswj_dm")) : nsrdjxx.getZgswjDm())
                + "</zgswjDm>"
                + "\n<sjgsdq>"
                + (GlobalVar.getInstance().isZrr() ? FwjgxxUtils.getInstance().cleanString(sqInfo.get("zgswj_dm")) : nsrdjxx.getZgswskfjDm())
                + "</sjgsdq>"
                + "\n<xybz>"
                + "</xybz>"
                + "\n<nsrsbh>"
                + (GlobalVar.getInstance().isZrr() ? user.getNsrsbh() : nsrdjxx.getNsrsbh())
                + "</nsrsbh>"
                + "\n<sxid>"
                + sxId
                + "</sxid>"
                + "\n<scsxid>"
                + "</scsxid>"
                + "\n<url></url>"
                + "\n<yhid>"
                + "</yhid>"
                + "\n<wsbjqx>"
                + "</wsbjqx>"
                + "\n</DzswjYspSxVO> "
        );

        //申请表特有信息
        s.append(""
                + "<DzswjYspQtxxVO>"
                + "<request>&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;&lt;!--用XMLSpy v2011 rel. 2 sp1产生的 XML文件(http://www.altova.com)--&gt;&lt;taxML xsi:type=\"HXZGFP10026Request\" xmlbh=\"String\" bbh=\"String\" xmlmc=\"String\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/ TaxMLBw_HXZG_FP_10026_Request_V1.0.xsd\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"&gt;");

        // The invoice body is escaped by buildZzsfpRequestXml, so it stays text inside the request
        // element, like the header above. The closing taxML tag is written in escaped form for the
        // same reason.
        s.append(buildZzsfpRequestXml());
        s.append("&lt;/taxML&gt;"
                + "</request>"
                + "</DzswjYspQtxxVO>");
        // Returns the record and the request wrapper concatenated, as the s parameter for the save
        // call.
        return s.toString();
    }

    /**
     * 代开发票的货物运输车辆明细
     *
     * @param hwysList
     * @return
     */
    private String buildHwysXml(List<Map<String, Object>> hwysList) {

        // Vehicle rows for the transport grid. The caller wraps the result in
        // fpdkHwyszzsfpclmxGrid.
        StringBuilder strBuilder = new StringBuilder();

        // size() is called directly, so hwysList must be non-null. An empty list yields an empty
        // string, which leaves the grid element empty.
        for (int i = 0; i < hwysList.size(); i++) {
            strBuilder.append("<fpdkHwyszzsfpclmxGridlb>");
            // Each row maps clzldm to cllxDm, clpzhm to clpzhm and cldw to cldw through
            // cleanString. The uuid and operator elements stay empty.
            strBuilder.append("<sjgsdq></sjgsdq><cllxDm>" + FwjgxxUtils.getInstance().cleanString(hwysList.get(i).get("clzldm"))+ "</cllxDm>" +
                    "<dksqclmxuuid></dksqclmxuuid><clpzhm>" + FwjgxxUtils.getInstance().cleanString(hwysList.get(i).get("clpzhm")) + "</clpzhm>" +
                    "<cldw>" + FwjgxxUtils.getInstance().cleanString(hwysList.get(i).get("cldw"))+ "</cldw><hwysfpuuid></hwysfpuuid><lrrDm></lrrDm><xgrDm></xgrDm>");

            strBuilder.append("</fpdkHwyszzsfpclmxGridlb>");
        }

        return strBuilder.toString();
    }

    /**
     * 生成PDF
     *
     * @param props
     */
    private void requestPdf(Map<String, Object> props) {
        // Shared by both preview builders. props carries the params XML and the template formId,
        // and the progress dialog opened here stays up until the bytes are shown.
        AnimDialogHelper.alertProgressMessage(mActivity, "PDF加载中");
        RemoteServiceInvoker.invokeService("D1004", props, new ServiceResponseHandler(mActivity) {
            @SuppressLint("WrongCall")
            @Override
            public void handleResult(Object result) {
                // The returned bytes are shown in pdfView under the name sxId + ".pdf". The dialog
                // is dismissed only after the view is filled.
                PbUtils.showPdfBytesInView(result, 1, sxId + ".pdf", mActivity, pdfView);
                AnimDialogHelper.dismiss();
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String errorStr) {
                // Errors go to the base handler only; no state in this fragment changes.
                super.handleError(error, errorStr);
            }
        });
    }

    /**
     * Receives the reply to saveFpyjddxx's post, since this fragment is passed as its
     * CallBackAddress. Nothing here uses the result.
     */
    @Override
    public void callBack(Map<String, Object> results, String xmlName) {

    }

    /**
     * Receives the failure of the same post. Leaving it empty means a failed post does not affect
     * the save chain.
     */
    @Override
    public void callBackError(String msg, String errCode) {

    }

    /**
     * 保存参数 yjxx 中的信息
     */
    private void saveFpyjddxx() {
        // Names and payloads are parallel lists. Index 0 pairs the DzswjFpyjddxxVO name with
        // yjxxData converted by XmlUtils.toXml.
        List<String> XMLNames = new ArrayList<String>();
        XMLNames.add("DzswjFpyjddxxVO");
        List<String> XMLDatas = new ArrayList<String>();
        XMLDatas.add(XmlUtils.toXml(yjxxData));

        // The tax office code comes from sqInfo's zgswsdm, so sqInfo must be set, which the new
        // path does in loadPdf. This fragment is passed as both callbacks.
        InternewPostGet.postXmlRequest(FwjgxxUtils.getInstance().cleanString(sqInfo.get("zgswsdm")), getActivity(), XMLNames, XMLDatas, "D6666",
                "SWZJ.GZPT.ZXBS.FP.SAVEFPYJDDXX",
                "bccydz", this, this);
    }

    /**
     * 生成代开发票申请报文（已转义）
     *
     * @return
     */
    private String buildZzsfpRequestXml() {
        // Draws on the static state of both activities: LWHWXXLIST for the items, and
        // ZzsdkfpActivity's HWYSXX and HWYSXXLIST for the transport details. HWYSXX must be
        // non-null because its bz is read several times below.
        Map<String, Object> hwysxx = ZzsdkfpActivity.HWYSXX;

        String sfysyp = "1";

        List<Map<String, Object>> spxxList = ZzsdkzpActivity.LWHWXXLIST;

        List<Map<String, Object>> hwysxxList = ZzsdkfpActivity.HWYSXXLIST;

        String jshj= "";//价税合计

        // Normal issuance multiplies the fpkjje sum by (1 + taxRate), for example 1000 × 1.01 =
        // 1010. Differential issuance uses the hsxse sum as it is. The same jshj fills both jshj
        // elements below.
        if (ZzsdkzpActivity.SKFXX.get("kpfsdm").equals("01")) { //正常代开
            jshj = NumberUtils.formatTwoDecimals(NumberUtils.multiply2(FwjgxxUtils.getInstance().sumField(ZzsdkzpActivity.LWHWXXLIST, "fpkjje")
                    , NumberUtils.add2(1,taxRate)));
        } else { //差额征税代开
            jshj = NumberUtils.formatTwoDecimals((Object) FwjgxxUtils.getInstance().sumField(ZzsdkzpActivity.LWHWXXLIST, "hsxse"));
        }

        if (ZzsdkzpActivity.SKFXX.get("kpfsdm").equals("01")) { //正常代开
            // totalAmount follows the ybse rules of buildYsqPrintParams: for example, 1000 × 0.01
            // = 10, or hsxse 1050 − fpkjje 1000 = 50.
            totalAmount = NumberUtils.formatTwoDecimals(NumberUtils.multiply2(FwjgxxUtils.getInstance().sumField(ZzsdkzpActivity.LWHWXXLIST, "fpkjje"), taxRate));
        } else { //差额征税代开
            totalAmount = NumberUtils.formatTwoDecimals(NumberUtils.subtract2((Object) FwjgxxUtils.getInstance().sumField(ZzsdkzpActivity.LWHWXXLIST, "hsxse"),(Object) FwjgxxUtils.getInstance().sumField(ZzsdkzpActivity.LWHWXXLIST, "fpkjje")));
        }


        if (sqInfo.containsKey("cb_zjsfft")) {
            sfysyp = (sqInfo.get("cb_zjsfft").toString().equals("是") ? "1" : "0");
        }


        String isSelfTax = "N";

        if (sqInfo.containsKey("cb_sfczfw")) {
            isSelfTax = (sqInfo.get("cb_sfczfw").toString().equals("是") ? "Y" : "N");
        }

        String isContain = "N";

        if (zzsfpInfo.containsKey("sflrhyxx")) {
            isContain = (zzsfpInfo.get("sflrhyxx").toString().equals("是") ? "Y" : "N");
        }

        StringBuilder sb = new StringBuilder(); //创建StringBuilder对象
        // Raw XML with unescaped tags. Most values pass through cleanString, while zjsrsfft,
        // sfzczf and the fpkjje sums are appended as plain objects. dksqje and kpje both get the
        // unformatted fpkjje sum, and each bz prefers the transport bz, falling back to the payer
        // bz when that is empty.
        sb.append("<fpzzszyfpdksbdVO><fpdkSqVO><zgswskfjDm>")
                .append(FwjgxxUtils.getInstance().cleanString(sqInfo.get("zgswsdm")))
                .append("</zgswskfjDm><zfbz1>N</zfbz1><zrrbz>")
                .append(GlobalVar.getInstance().isZrr()?"Y":"N")
                .append("</zrrbz><pzxh/><jdxzDm>")
                .append(FwjgxxUtils.getInstance().cleanString(sqInfo.get("jdxzdm")))
                .append("</jdxzDm><lcslid>")
                .append(sxId)
                .append("</lcslid><zfrq1/><sqdhm/><djxh>")
                .append(GlobalVar.getInstance().isZrr() ? user.getDjxh() : nsrdjxx.getDjxh())
                .append("</djxh><dksqje>")
                .append(FwjgxxUtils.getInstance().sumField(spxxList, "fpkjje"))
                .append("</dksqje><ybsfe>0.0</ybsfe><dkfplbDm>01</dkfplbDm><sqrxm>")
                .append(FwjgxxUtils.getInstance().cleanString(sqInfo.get("jbr")))
                .append("</sqrxm><sqrq>")
                .append(DateUtils.getToday())
                .append("</sqrq><xzqhszDm>")
                .append(FwjgxxUtils.getInstance().cleanString(sqInfo.get("xzqhdm")))
                .append("</xzqhszDm><zfrDm/><kjbz>N</kjbz><xgrDm/><kpje>")
                .append(FwjgxxUtils.getInstance().sumField(spxxList, "fpkjje"))
                .append("</kpje><jmslxDm></jmslxDm><fplxDm>01</fplxDm><fybh></fybh><zjsrsfft>")
                .append(sqInfo.get("zjsrsfft"))
                .append("</zjsrsfft><sfzczf>")
                .append(sqInfo.get("sfzczf"))
                .append("</sfzczf><sjgsdq>")
                .append(GlobalVar.getInstance().isZrr() ? FwjgxxUtils.getInstance().cleanString(sqInfo.get("zgswj_dm")) : nsrdjxx.getZgswskfjDm())
                .append("</sjgsdq><qxq></qxq><qxz></qxz><gsdksquuid></gsdksquuid><bz>")
                .append(FwjgxxUtils.getInstance().cleanString(hwysxx.get("bz")).isEmpty() ? FwjgxxUtils.getInstance().cleanString(zzsfpInfo.get("bz"))
                        : FwjgxxUtils.getInstance().cleanString(hwysxx.get("bz")))
                .append("</bz><nsqxDm>06</nsqxDm><xmmc></xmmc><fwzldz>")
                .append(FwjgxxUtils.getInstance().cleanString(sqInfo.get("fwzldz")))
                .append("</fwzldz><sjly>cssdzswj-fp</sjly></fpdkSqVO><fpdkSfmxGrid/><fpdkYsyskmxGrid/><fpdkZzsfpVO><jshj>")
                .append(jshj)
                .append("</jshj><sjgsdq>")
                .append(GlobalVar.getInstance().isZrr() ? FwjgxxUtils.getInstance().cleanString(sqInfo.get("zgswj_dm")) : nsrdjxx.getZgswskfjDm())
                .append("</sjgsdq><ghfnsrsbh>")
                .append(FwjgxxUtils.getInstance().cleanString(zzsfpInfo.get("nsrsbh")))
                .append("</ghfnsrsbh><ghfyhzh>")
                .append(FwjgxxUtils.getInstance().cleanString(zzsfpInfo.get("zh")))
                .append("</ghfyhzh><xhflxdh>")
                .append(FwjgxxUtils.getInstance().cleanString(sqInfo.get("skflxdh")))
                .append("</xhflxdh><xhfdjxh>")
                .append(GlobalVar.getInstance().isZrr() ? user.getDjxh() : nsrdjxx.getDjxh())
                .append("</xhfdjxh><xhfkhyhDm>")
                .append(FwjgxxUtils.getInstance().cleanString(sqInfo.get("yhhbdm")))
                .append("</xhfkhyhDm><bz>")
                .append(FwjgxxUtils.getInstance().cleanString(hwysxx.get("bz")).isEmpty() ? FwjgxxUtils.getInstance().cleanString(zzsfpInfo.get("bz"))
                        : FwjgxxUtils.getInstance().cleanString(hwysxx.get("bz")))
                .append("</bz><ghflxdh>")
                .append(FwjgxxUtils.getInstance().cleanString(zzsfpInfo.get("lxdh")))
                .append("</ghflxdh><xhfyhyywdmc>")
                .append(FwjgxxUtils.getInstance().cleanString(sqInfo.get("khyh")))
                .append("</xhfyhyywdmc><xhfdz>")
                .append(FwjgxxUtils.getInstance().cleanString(sqInfo.get("dz")))
                .append("</xhfdz><lzfpdm/><yjse>0.0</yjse><kjhzzzszyfptzdhm/><dksquuid/><lzfphm/><lrrDm/><xgrDm/><sfdkhzfp/><ghfdz>")
                .append(FwjgxxUtils.getInstance().cleanString(zzsfpInfo.get("dz")))
                .append("</ghfdz><ghfkhyhDm>")
                .append(FwjgxxUtils.getInstance().cleanString(zzsfpInfo.get("yhhbdm")))
                .append("</ghfkhyhDm><ghfdjxh></ghfdjxh><zspmDm/><xhfyhzh>")
                .append(FwjgxxUtils.getInstance().cleanString(sqInfo.get("zh")))
                .append("</xhfyhzh><ghfnsrmc>")
                .append(FwjgxxUtils.getInstance().cleanString(zzsfpInfo.get("nsrmc")))
                .append("</ghfnsrmc><zzsfpuuid/><ghfyhyywdmc>")
                .append(FwjgxxUtils.getInstance().cleanString(zzsfpInfo.get("khyh")))
                .append("</ghfyhyywdmc><sflrhyxx>N</sflrhyxx><xhfnsrmc/><yqjs>")
                .append(yqjsFlag)
                .append("</yqjs></fpdkZzsfpVO><fpdkZzsfpHlmxGrid>")
                .append(buildHlmxGridXml(spxxList)) // 明细
                .append("</fpdkZzsfpHlmxGrid><fpdkZzsGhfnsrxxVO><sjgsdq>")
                .append(FwjgxxUtils.getInstance().cleanString(sqInfo.get("zgswsdm")))
                .append("</sjgsdq><ghfyhzh>")
                .append(FwjgxxUtils.getInstance().cleanString(zzsfpInfo.get("zh")))
                .append("</ghfyhzh><ghfnsrsbh>")
                .append(FwjgxxUtils.getInstance().cleanString(zzsfpInfo.get("nsrsbh")))
                .append("</ghfnsrsbh><ghflxdh>")
                .append(FwjgxxUtils.getInstance().cleanString(zzsfpInfo.get("lxdh")))
                .append("</ghflxdh><lrrDm>")
                .append(PbUtils.getAppDictCode())
                .append("</lrrDm><xgrDm>")
                .append(PbUtils.getAppDictCode())
                .append("</xgrDm><ghfkhyhDm>")
                .append(FwjgxxUtils.getInstance().cleanString(zzsfpInfo.get("yhhbdm")))
                .append("</ghfkhyhDm><ghfdz>")
                .append(FwjgxxUtils.getInstance().cleanString(zzsfpInfo.get("dz")))
                .append("</ghfdz><uuid>")
                .append(sxId)
                .append("</uuid><ghfnsrmc>")
                .append(FwjgxxUtils.getInstance().cleanString(zzsfpInfo.get("nsrmc")))
                .append("</ghfnsrmc><ghfyhyywdmc>")
                .append(FwjgxxUtils.getInstance().cleanString(zzsfpInfo.get("khyh")))
                .append("</ghfyhyywdmc></fpdkZzsGhfnsrxxVO><fpdkHwyszzsfpclmxGrid>")
                .append(buildHwysXml(hwysxxList))
                .append("</fpdkHwyszzsfpclmxGrid><fpdkHwyszzsfpysxxVO><sjgsdq>")
                .append(GlobalVar.getInstance().isZrr() ? FwjgxxUtils.getInstance().cleanString(sqInfo.get("zgswj_dm")) : nsrdjxx.getZgswskfjDm())
                .append("</sjgsdq><jshj>")
                .append(jshj)
                .append("</jshj><cbdw>")
                .append(FwjgxxUtils.getInstance().cleanString(hwysxx.get("cbdw")))
                .append("</cbdw><ddd>")
                .append(FwjgxxUtils.getInstance().cleanString(hwysxx.get("ddd")))
                .append("</ddd><hwysfpuuid></hwysfpuuid><bz>")
                .append(FwjgxxUtils.getInstance().cleanString(hwysxx.get("bz")).isEmpty() ? FwjgxxUtils.getInstance().cleanString(zzsfpInfo.get("bz"))
                        : FwjgxxUtils.getInstance().cleanString(hwysxx.get("bz")))
                .append("</bz><jyd>")
                .append(FwjgxxUtils.getInstance().cleanString(hwysxx.get("jyd")))
                .append("</jyd><lrrDm></lrrDm><jehj></jehj><hwysfpysxxuuid></hwysfpysxxuuid><yshwxx>")
                .append(FwjgxxUtils.getInstance().cleanString(hwysxx.get("yshwxx")))
                .append("</yshwxx><xgrDm></xgrDm><qyd>")
                .append(FwjgxxUtils.getInstance().cleanString(hwysxx.get("qyd")))
                .append("</qyd><ccdwhj>")
                .append(FwjgxxUtils.getInstance().cleanString(hwysxx.get("cldwhj")))
                .append("</ccdwhj><fhrnsrsbh>")
                .append(FwjgxxUtils.getInstance().cleanString(hwysxx.get("fhrnsrsbh")))
                .append("</fhrnsrsbh><fhrmc>")
                .append(FwjgxxUtils.getInstance().cleanString(hwysxx.get("fhrnsrmc")))
                .append("</fhrmc><shrnsrsbh>")
                .append(FwjgxxUtils.getInstance().cleanString(hwysxx.get("shrnsrsbh")))
                .append("</shrnsrsbh><shrmc>")
                .append(FwjgxxUtils.getInstance().cleanString(hwysxx.get("shrnsrmc")))
                .append("</shrmc></fpdkHwyszzsfpysxxVO></fpzzszyfpdksbdVO><sfswjgdksk>2</sfswjgdksk>");
        // Escapes every < and > so the whole block can sit as text inside the request element; for
        // example, <bz> becomes &lt;bz&gt;.
        return sb.toString().replaceAll("<", "&lt;").replaceAll(">", "&gt;");
    }

    /**
     * 生成开票明细报文
     *
     * @param list
     * @return
     */
    private String buildHlmxGridXml(List<Map<String, Object>> list) {
        // Builds one fpdkZzsfpHlmxGridlb per item in list order, with xh counting from 0. Every
        // row must hold fpkjje, because toString is called on it.
        String hlmxGrid = new String();
        for (int i = 0; i < list.size(); i++) {
            // 价税合计
            String jsxj;
            // 税额
            String se;
            if (ZzsdkzpActivity.SKFXX.get("kpfsdm").equals("01")) { //正常代开
                // Normal issuance parses fpkjje to a double, so non-numeric text throws
                // NumberFormatException. For example, 200 at 0.01 gives jsxj = 200 × 1.01 = 202
                // and se = 200 × 0.01 = 2, each passed through formatTwoDecimals.
                Double fpkjje = Double.parseDouble(list.get(i).get("fpkjje").toString()); //发票开具金额
                jsxj = NumberUtils.formatTwoDecimals(Double.valueOf(fpkjje.doubleValue() * NumberUtils.add2(1, taxRate).doubleValue())); //价税合计 = 发票开具金额 * (1 + 税率)
                se = NumberUtils.formatTwoDecimals(Double.valueOf(fpkjje.doubleValue() * Double.parseDouble(taxRate))); //税额 = 发票开具金额 * 税率
            } else { //差额征税代开
                // 含税销售额
                jsxj = FwjgxxUtils.getInstance().cleanString(list.get(i).get("hsxse"));
                // Differential issuance: jsxj is the row's hsxse text, and se is hsxse − fpkjje,
                // for example 515 − 500 = 15.
                se = NumberUtils.formatTwoDecimals(NumberUtils.subtract2((Object) jsxj, (Object) list.get(i).get("fpkjje").toString())); //税额 = 含税销售额 - 开票金额
            }
            // jsxj fills both jsxj and xse, and sl fills both hlsl and sl. jldwdm becomes dwslDm,
            // hldj fills both dj and hldj, and hwlwlbdm becomes hwlwDm.
            hlmxGrid += "<fpdkZzsfpHlmxGridlb><sjgsdq/>" +
                    "<hlsl>" + FwjgxxUtils.getInstance().cleanString(list.get(i).get("sl")) + "</hlsl>"+ //数量
                    "<se>" + se + "</se>"+
                    "<dwslDm>" + FwjgxxUtils.getInstance().cleanString(list.get(i).get("jldwdm")) + "</dwslDm>"+
                    "<zzsfpuuid/>"+
                    "<slzsl>0.0</slzsl>"+
                    "<je>" + list.get(i).get("fpkjje").toString() + "</je>"+
                    "<sl>" + FwjgxxUtils.getInstance().cleanString(list.get(i).get("sl")) + "</sl>"+
                    "<dj>" + FwjgxxUtils.getInstance().cleanString(list.get(i).get("hldj")) + "</dj>"+
                    "<lrrDm/>"+
                    "<jsxj>" + jsxj + "</jsxj>"+
                    "<hwlwmc>" + FwjgxxUtils.getInstance().cleanString(list.get(i).get("hwlwmc")) + "</hwlwmc>"+
                    "<xgrDm/>"+
                    "<ggxh>" + FwjgxxUtils.getInstance().cleanString(list.get(i).get("ggxh")) + "</ggxh>"+
                    "<zzsfpmxuuid/>"+
                    "<xse>" + jsxj + "</xse>"+
                    "<kce>" + FwjgxxUtils.getInstance().cleanString(list.get(i).get("kce")) + "</kce>"+
                    "<zkbs/>" +
                    "<zkhs/>" +
                    "<zkl/>" +
                    "<xh>" + i + "</xh>"+
                    "<hwlwDm>" + FwjgxxUtils.getInstance().cleanString(list.get(i).get("hwlwlbdm")) + "</hwlwDm>"+
                    "<hldj>" + FwjgxxUtils.getInstance().cleanString(list.get(i).get("hldj")) + "</hldj>"+
                    "</fpdkZzsfpHlmxGridlb>";
        }
        // Returns unescaped rows; the caller escapes them along with the rest of the block.
        return hlmxGrid;
    }

}

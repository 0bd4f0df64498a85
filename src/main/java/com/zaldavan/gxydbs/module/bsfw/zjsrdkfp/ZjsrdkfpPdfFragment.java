/*
 * Renders a server-generated PDF preview of a form assembled as XML text and, for a new entry,
 * saves and submits that entry through chained remote calls. loadPdf picks one of two paths: with
 * an "sxid" argument it reads the three static maps on ZjsrdkfpActivity and calls buildForm;
 * otherwise it loads a stored record with queryYspXml, waits for dictionary lookups and calls
 * buildFormWithGrid. Both builders end in fetchPdf. The submit button runs saveSxsq, which posts
 * buildSaveXml's output, then optionally saveFpyjddxx, then either submitYsp followed by saveYqcg
 * or a dialog leading to the upload screen.
 */
package com.zaldavan.gxydbs.module.bsfw.zjsrdkfp;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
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
 * Implements CallBackAddress and CallBackError so the fragment can pass itself as both listeners
 * to InternewPostGet.postXmlRequest in saveFpyjddxx. mActivity, submitButton, pdfView and
 * setTitle, used throughout, come from the superclass chain.
 */
public class ZjsrdkfpPdfFragment extends PdfBaseFragment implements CallBackAddress, CallBackError {
    /**
     * Both are read from GlobalVar once, when the fragment instance is created, and are not
     * refreshed afterwards. The builders choose between user and nsrdjxx on each call by
     * GlobalVar.isZrr(), while saveYqcg reads the current user from GlobalVar again.
     */
    Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
    User user = GlobalVar.getInstance().getCurrentUser();
    /**
     * Set in loadPdf from either "sxid" or "wdysq_sxid". It goes into the query, save and submit
     * bodies and into saveYqcg's record as sxid and lcslid, forms saveYqcg's zip file name, and
     * names the displayed PDF file.
     */
    String sxid = "";
    /**
     * These three codes are written into buildSaveXml's outer record and into the bundle handed to
     * the upload screen; saveYqcg's record also carries dzbzdszlDm, slswsxDm and lcswsxDm, so all
     * of these places hold identical values.
     */
    String slswsxDm = "SXW021000242"; //指定受理税务事项代码
    String lcswsxDm = "LCSXW021000242";//指定流程税务事项代码
    String dzbzdszlDm = "BDA0210286";  //电子表证单证种类代码
    /**
     * Set to true only on the path without an "sxid" argument, where the submit button is also
     * hidden.
     */
    Boolean fromWdysq = false;
    Map<String, Object> fkfInfo; //付款方信息
    Map<String, Object> skfInfo; //收款方(代开人)信息
    Map<String, Object> lwhwInfo; //应税服务（或劳务、货物）信息

    /**
     * Filled by queryYspXml from the stored record's grids. Only row 0 of hlmxList is used, as
     * lwhwInfo for buildFormWithGrid, while every sfmxList row becomes one numbered gridlb entry
     * in the preview.
     */
    List<Map<String, Object>> hlmxList = new ArrayList<>();//纳税人房源及房屋租赁情况信息细列
    List<Map<String, Object>> sfmxList = new ArrayList<>();//税费明细
    /**
     * The four code lists collect the non-null code values of each sfmxList row, duplicates
     * included, and are the inputs to the four dictionary queries. The four Dict lists hold the
     * answers as maps with "code" and "text" keys, which buildFormWithGrid scans to turn codes
     * into names.
     */
    List<String> zsxmCodes = new ArrayList<>();
    List<String> zspmCodes = new ArrayList<>();
    List<String> zszmCodes = new ArrayList<>();
    List<String> hyCodes = new ArrayList<>();
    List<Map<String, Object>> zsxmDict = new ArrayList<>();
    List<Map<String, Object>> zspmDict = new ArrayList<>();
    List<Map<String, Object>> zszmDict = new ArrayList<>();
    List<Map<String, Object>> hyDict = new ArrayList<>();


    /**
     * Kept so later callbacks, such as the upload dialog and buildSaveXml, can read "sxbt" and
     * "sxid" after loadPdf has returned.
     */
    Bundle args;
    /**
     * These dictionary lists are filled only in queryYspXml's queryDictsByNames callback.
     * buildFormWithGrid turns codes into display text through them with YsqjmUtils.getTextByCode,
     * so they must be loaded before it runs; the callback chain calls it only after they are set.
     */
    private List<Map<String, Object>> yhhbList;
    private List<Map<String, Object>> jmslxList;
    private List<Map<String, Object>> nsqxList;
    private List<Map<String, Object>> jldwList;
    /**
     * Formatted from the stored record's xgrq in queryYspXml. On the other path it stays empty,
     * and buildForm never writes it.
     */
    String tbrq = "";
    /**
     * Optional map taken from the arguments. When it is non-null, a successful save also posts it
     * through saveFpyjddxx.
     */
    private Map<String, Object> yjxx;
    /**
     * Entry point from PdfBaseFragment: hides the activity's getmMy view, chooses the path from
     * the arguments and wires the submit button. Any exception thrown while doing so is printed
     * and swallowed. A failure inside buildForm therefore also skips the listener registration
     * below and leaves the screen without a PDF; exceptions raised later inside queryYspXml's
     * callbacks are not caught here.
     */
    @Override
    protected void loadPdf() {
        mActivity.getmMy().setVisibility(View.GONE);
        try{
            if (getArguments() != null) {

                args = getArguments();
                yjxx = (Map<String, Object>) getArguments().getSerializable("yjxx");
                // The presence of "sxid" marks the editable path. The form data then comes from
                // static maps that ZjsrdkfpActivity must already have filled, because buildForm
                // dereferences fkfInfo without a null check.
                if (args.containsKey("sxid")) {
                    sxid = args.getString("sxid");
                    fkfInfo = ZjsrdkfpActivity.FKFXX;
                    skfInfo = ZjsrdkfpActivity.SKFXX;
                    lwhwInfo = ZjsrdkfpActivity.LWHWXX;
                    buildForm(fkfInfo, skfInfo, lwhwInfo);

                } else {
                    // Browsing path: the title comes from the arguments, the submit button is
                    // hidden, and the form is rebuilt from the record stored under "wdysq_sxid".
                    fromWdysq = true;
                    setTitle(args.getString("wdysq_ywmc"));
                    submitButton.setVisibility(View.GONE);
                    sxid = args.getString("wdysq_sxid");
                    queryYspXml(sxid);
                }
            }


            // Registered on both paths, but only reachable on the editable one, because the
            // browsing path hides the button.
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveSxsq();
                }
            });
        }catch (Exception  e){
            e.printStackTrace();
        }
    }


    /**
     * Loads the stored record for sxid, then drives a chain of asynchronous callbacks. The
     * response fills skfInfo, fkfInfo, hlmxList and sfmxList, and four code lookups are started
     * for the grid rows. A second dictionary load, followed by a field translation, finally calls
     * buildFormWithGrid. Only that last step builds anything, so a failure anywhere earlier leaves
     * the view empty.
     */
    private void queryYspXml(String sxid) {
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> params = new HashMap<>();
        // The request body is an XML fragment containing only the sxid element, sent to service
        // D6666 together with the tranId.
        params.put("s", "<sxid>" + sxid + "</sxid>");
        params.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
        CallbackWithObjectHandler callbackWithObjectHandler = new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object data) {
                //关闭加载框
                AnimDialogHelper.dismiss();
                // Round-trips the response through JSON so that the nested values can be cast to
                // Map and List below.
                Map<String, Object> map = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) data));
                Map<String, Object> DzswjYspSxVO = (Map<String, Object>) map.get("DzswjYspXmlsjbVO");
                // tbrq is taken from the record's xgrq before any null check, so a response
                // without DzswjYspXmlsjbVO throws a NullPointerException here, inside the
                // callback.
                tbrq = DateUtils.toDateString(DzswjYspSxVO.get("xgrq"));
                // Without yspzXmlsj nothing further happens: the progress dialog is already closed
                // and no PDF is requested.
                if (DzswjYspSxVO.get("yspzXmlsj") != null) {
                    Map<String, Object> yspzXmlsj = (Map<String, Object>) DzswjYspSxVO.get("yspzXmlsj");
                    if (yspzXmlsj.containsKey("zzsptfpFpdksbdVO") && yspzXmlsj.get("zzsptfpFpdksbdVO") != null) {
                        Map<String, Object> zzsptfpFpdksbdVO = (Map<String, Object>) yspzXmlsj.get("zzsptfpFpdksbdVO");
                        if (zzsptfpFpdksbdVO.containsKey("fpdkSqVO") && zzsptfpFpdksbdVO.get("fpdkSqVO") != null) {
                            // On this path skfInfo and fkfInfo hold the nested records fpdkSqVO
                            // and fpdkZzsptfpVO. Their keys (sqrxm, xhfdz, ghfnsrsbh and so on)
                            // differ from the keys of the activity maps, which is why
                            // buildFormWithGrid and buildForm read different key names.
                            skfInfo = (Map<String, Object>) zzsptfpFpdksbdVO.get("fpdkSqVO");

                        }
                        if (zzsptfpFpdksbdVO.containsKey("fpdkZzsptfpVO") && zzsptfpFpdksbdVO.get("fpdkZzsptfpVO") != null) {
                            fkfInfo = (Map<String, Object>) zzsptfpFpdksbdVO.get("fpdkZzsptfpVO");

                        }

                        if (zzsptfpFpdksbdVO.containsKey("fpdkZzsptfpHlmxGrid") && zzsptfpFpdksbdVO.get("fpdkZzsptfpHlmxGrid") != null) {
                            // Only row 0 is enriched: it receives the three region and office
                            // codes from skfInfo so that translateDictFields can add their names
                            // to it later. This needs at least one row and skfInfo already set
                            // from fpdkSqVO; otherwise get(0) or skfInfo.get throws inside the
                            // callback.
                            hlmxList = JSONUtils.getListValue((Map<String, Object>) zzsptfpFpdksbdVO.get("fpdkZzsptfpHlmxGrid"), "fpdkZzsptfpHlmxGridlb");
                            hlmxList.get(0).put("xzqhszDm", skfInfo.get("xzqhszDm"));
                            hlmxList.get(0).put("jdxzDm", skfInfo.get("jdxzDm"));
                            hlmxList.get(0).put("zgswskfjDm", skfInfo.get("zgswskfjDm"));

                        }
                        if (zzsptfpFpdksbdVO.containsKey("fpdkSfmxGrid") && zzsptfpFpdksbdVO.get("fpdkSfmxGrid") != null) {
                            // Each non-null code in each row is appended to its list, and a code
                            // repeated across rows is appended again. The lists are fields that
                            // are never cleared, so they would keep growing if queryYspXml ran
                            // more than once on the same instance.
                            sfmxList = JSONUtils.getListValue((Map<String, Object>) zzsptfpFpdksbdVO.get("fpdkSfmxGrid"), "fpdkSfmxGridlb");
                            if (sfmxList != null && sfmxList.size() > 0) {
                                for (int i = 0; i < sfmxList.size(); i++) {
                                    if (sfmxList.get(i).get("zsxmDm") != null) {
                                        zsxmCodes.add(sfmxList.get(i).get("zsxmDm").toString());
                                    }
                                    if (sfmxList.get(i).get("zspmDm") != null) {
                                        zspmCodes.add(sfmxList.get(i).get("zspmDm").toString());
                                    }
                                    if (sfmxList.get(i).get("zszmDm") != null) {
                                        zszmCodes.add(sfmxList.get(i).get("zszmDm").toString());
                                    }
                                    if (sfmxList.get(i).get("hyDm") != null) {
                                        hyCodes.add(sfmxList.get(i).get("hyDm").toString());
                                    }
                                }

                                // Each lookup starts only for a non-empty list and stores its
                                // result in the matching Dict field when it answers. These four
                                // lookups run alongside the dictionary chain below rather than
                                // inside it. buildFormWithGrid reads whatever each Dict list holds
                                // at the moment it runs, and a still-empty list yields an empty
                                // name tag.
                                if (!(zsxmCodes == null || zsxmCodes.size() <= 0)) {
                                    DMUtils.queryDictListWithParams(mActivity, "dm_gy_zsxm", "zsxm_dm", zsxmCodes, new CallbackWithObjectHandler() {
                                        @Override
                                        public void onCallback(Object data) {
                                            zsxmDict = (List<Map<String, Object>>) data;
                                        }
                                    });
                                }
                                if (!(zspmCodes == null || zspmCodes.size() <= 0)) {
                                    DMUtils.queryDictListWithParams(mActivity, "dm_gy_zspm", "zspm_dm", zspmCodes, new CallbackWithObjectHandler() {
                                        @Override
                                        public void onCallback(Object data) {
                                            zspmDict = (List<Map<String, Object>>) data;
                                        }
                                    });
                                }
                                if (!(zszmCodes == null || zszmCodes.size() <= 0)) {
                                    DMUtils.queryDictListWithParams(mActivity, "dm_gy_zszm", "zszm_dm", zszmCodes, new CallbackWithObjectHandler() {
                                        @Override
                                        public void onCallback(Object data) {
                                            zszmDict = (List<Map<String, Object>>) data;
                                        }
                                    });
                                }
                                if (!(hyCodes == null || hyCodes.size() <= 0)) {
                                    DMUtils.queryDictListWithParams(mActivity, "dm_gy_hy", "hy_dm", hyCodes, new CallbackWithObjectHandler() {
                                        @Override
                                        public void onCallback(Object data) {
                                            hyDict = (List<Map<String, Object>>) data;
                                        }
                                    });
                                }
                            }
                        }
                    }

                    // Runs whenever yspzXmlsj is present, even if zzsptfpFpdksbdVO was missing. It
                    // loads four dictionaries in one call; the callback keeps each list under its
                    // name and then translates the codes on the hlmxList rows.
                    DMUtils.queryDictsByNames(mActivity, new String[]{"dm_gy_yhhb", "dm_gy_nsqx", "dm_fp_dkfpjmslx", "dm_gy_jldw "}, new CallbackWithObjectHandler() {
                        @Override
                        public void onCallback(Object data) {
                            Map<String, List<Map<String, Object>>> dictList = (Map<String, List<Map<String, Object>>>) data;
                            // getDictList picks each list out of the combined answer by a name
                            // string written exactly as in the request array above.
                            yhhbList = DMUtils.getDictList((Map) dictList, "dm_gy_yhhb");
                            nsqxList = DMUtils.getDictList((Map) dictList, "dm_gy_nsqx");
                            jmslxList = DMUtils.getDictList((Map) dictList, "dm_fp_dkfpjmslx");
                            jldwList = DMUtils.getDictList((Map) dictList, "dm_gy_jldw ");
                            // The four arrays are given position by position, so table i, source
                            // field i, key column i and target field i belong together. The target
                            // names xzqhMc, jdxzMc and zgswskfjMc are the ones buildFormWithGrid
                            // reads from row 0.
                            DMUtils.translateDictFields(
                                    mActivity,
                                    new String[]{"DM_GY_XZQH", "DM_GY_JDXZ", "DM_GY_SWJG"},
                                    new String[]{"xzqhszDm", "jdxzDm", "zgswskfjDm"},
                                    new String[]{"XZQHSZ_DM", "JDXZ_DM", "SWJG_DM"},
                                    new String[]{"xzqhMc", "jdxzMc", "zgswskfjMc"},
                                    hlmxList,
                                    new DMUtils.OnDmFinishListener() {
                                        @Override
                                        public void onFinish(Map<String, Object> elementMap) {
                                            // Row 0 becomes lwhwInfo only now, after translation,
                                            // so the names added by translateDictFields are
                                            // present when the form is built. The row must exist,
                                            // or get(0) throws.
                                            lwhwInfo = hlmxList.get(0);
                                            buildFormWithGrid(fkfInfo, skfInfo, lwhwInfo, sfmxList);
                                        }

                                        // On failure nothing is built and no PDF is requested.
                                        @Override
                                        public void onFail(RemoteServiceInvokeError ec, String message) {
                                        }
                                    });
                        }
                    });

                }
            }

        };
        // handleError is not overridden here, so the error handling of ServiceResponseHandler
        // itself applies; successful results are passed to the handler defined above.
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object data) {
                callbackWithObjectHandler.onCallback(data);
            }
        });
    }

    /**
     * Saves the entry built by buildSaveXml and then continues the flow. The button is disabled
     * first to block a second tap while the request is in flight. It is re-enabled only by the
     * error handlers here, in submitYsp and in saveYqcg, and by submitYsp's missing-sqlsh case, so
     * after a successful save it stays disabled while the flow moves on.
     */
    private void saveSxsq() {
        submitButton.setEnabled(false);
        AnimDialogHelper.alertProgressMessage(mActivity, "正在保存");
        Map<String, Object> params = new HashMap<>();
        params.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
        params.put("s", buildSaveXml());
        ServiceResponseHandler callbackWithObjectHandler = new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object data) {
                // Sets the static flag on WdysqFragment to "1" before any follow-up call, so the
                // flag is set even if a later step fails.
                WdysqFragment.isUpdata = "1";
                // The optional yjxx post runs alongside the rest of the flow. Its listeners ignore
                // the answer, so it neither blocks nor changes what follows.
                if (yjxx != null) {
                    saveFpyjddxx();
                }
                // Targets whose code starts with "10007" submit right away through submitYsp and
                // then saveYqcg. All others get a dialog whose confirm button opens
                // WdysqFlzlUpActivity and whose cancel button closes the activity.
                if (AppSettings.getTargetCode().startsWith("10007")) {
                    submitYsp();
                } else {
                    AnimDialogHelper.alertSuccessCancelMessage(mActivity,
                            "保存成功，是否上传附列资料？如果您点击取消，请前往我的预申请进行后续操作",
                            new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(final AnimAlertDialog dialog) {
                                    dialog.dismiss();
                                    // Packs the values the upload screen needs into a
                                    // SerializableMap. sxbt and sxid come from args, which holds
                                    // "sxid" here because the button is only visible on that path;
                                    // sqrq is the same netTime that buildSaveXml writes as lrrq.
                                    SerializableMap myMap = new SerializableMap();
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    map.put("sxbt", args.getString("sxbt"));
                                    map.put("sxid", args.getString("sxid"));
                                    map.put("slswsx_dm", slswsxDm);
                                    map.put("lcswsx_dm", lcswsxDm);
                                    map.put("dzbzdszlDm", dzbzdszlDm);
                                    map.put("sftjysq", true);
                                    map.put("sqrq", ZjsrdkfpActivity.netTime);
                                    map.put("sfzrrzjsr", true);
                                    map.put("sfczzf", true);
                                    map.put("sfscpdf", false);
                                    myMap.setMap(map);
                                    Bundle bb = new Bundle();
                                    bb.putSerializable("ysqMap", myMap);
                                    mActivity.nextActivity(WdysqFlzlUpActivity.class, true, bb);
                                }
                            },
                            new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(
                                        final AnimAlertDialog dialog) {
                                    dialog.dismiss();
                                    mActivity.finish();
                                }
                            });
                }

            }

            @Override
            public void handleError(RemoteServiceInvokeError ec, String message) {
                // Keeps the base error handling and re-enables the button, so the user can tap
                // submit again.
                super.handleError(ec, message);
                submitButton.setEnabled(true);
            }
        };
        RemoteServiceInvoker.invokeService("D6666", params, callbackWithObjectHandler);
    }

    /**
     * Submits the saved entry and calls saveYqcg when the response contains sqlsh. The body names
     * the sxid with an empty DzswjYspFlzlxxVOList and sqlczlDm 02. Header values differ by login
     * type: for a non-zrr user swjg is nsrdjxx's zgswskfjDm, and swry is added only when ssglyDm
     * is non-null; for a zrr user swjg is the configured "dicttable" service URL and swry is the
     * app dictionary code.
     */
    private void submitYsp() {
        AnimDialogHelper.alertProgressMessage(mActivity, "正在提交...");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("s", "<sxid>" + sxid + "</sxid><DzswjYspFlzlxxVOList></DzswjYspFlzlxxVOList><sqlczlDm>02</sqlczlDm>");
        params.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSUBMITYSPFROMWEB");
        Map<String, Object> headParams = new HashMap<String, Object>();
        if (!GlobalVar.getInstance().isZrr()) {
            headParams.put("swjg", nsrdjxx.getZgswskfjDm());
            if (nsrdjxx.getSsglyDm() != null) {
                headParams.put("swry", nsrdjxx.getSsglyDm());
            }
        } else {
            headParams.put("swjg", AppSettings.getServiceUrl("dicttable"));
            headParams.put("swry", PbUtils.getAppDictCode());
        }
        ServiceResponseHandler callbackWithObjectHandler = new ServiceResponseHandler(mActivity) {
            @Override
            @SuppressWarnings("unchecked")
            public void handleResult(Object data) {
                //判定返回数据是否有sqlsh
                Map<String, Object> map = (Map<String, Object>) data;
                // Success is judged only by the presence of the sqlsh key, whatever its value.
                // Without it the user sees an error and the button is enabled again for a retry.
                if (map.containsKey("sqlsh")) {
                    saveYqcg();
                } else {
                    AnimDialogHelper.alertErrorMessage(mActivity,
                            "提交失败！");
                    submitButton.setEnabled(true);
                }

            }

            @Override
            public void handleError(RemoteServiceInvokeError ec, String message) {
                super.handleError(ec, message);
                submitButton.setEnabled(true);
            }
        };
        // invokeServiceWithParams sends headParams alongside the body parameters, unlike the plain
        // invokeService calls elsewhere in this class.
        RemoteServiceInvoker.invokeServiceWithParams("D6666",
                headParams, params, callbackWithObjectHandler);
    }

    /**
     * Final step after a successful submit: posts a DzswjYspSxVO record that carries lcslid, sxid
     * and the file name sxid.zip, and on success shows a message and closes the activity. djxh,
     * nsrmc and nsrsbh are read afresh, from nsrdjxx for a non-zrr user and from GlobalVar's
     * current user otherwise.
     */
    private void saveYqcg() {
        Map<String, Object> params = new HashMap<String, Object>();
        String djxh = "";
        String zgswskfjDm = "";
        String nsrmc = "";
        String zgswjDm = "";
        String nsrsbh = "";
        if (!GlobalVar.getInstance().isZrr()) {
            djxh = nsrdjxx.getDjxh();
            zgswskfjDm = nsrdjxx.getZgswskfjDm();
            nsrmc = nsrdjxx.getNsrmc();
            zgswjDm = nsrdjxx.getZgswjDm();
            nsrsbh = nsrdjxx.getNsrsbh();
        } else {
            djxh = GlobalVar.getInstance().getCurrentUser().getDjxh();
            nsrmc = GlobalVar.getInstance().getCurrentUser().getNsrmc();
            nsrsbh = GlobalVar.getInstance().getCurrentUser().getNsrsbh();
        }
        // The text is indented XML, so the elements left blank contain a line break and spaces
        // rather than nothing. Unlike buildSaveXml, ywyDm is A02, filename is filled and sxbt is a
        // fixed text. The zgswskfjDm and zgswjDm elements read nsrdjxx through cleanString,
        // whichever login type applies.
        params.put("s", "<DzswjYspSxVO> <xgrq>\n" +
                "                </xgrq>\n" +
                "                <lrrDm>" + PbUtils.getAppDictCode() + "</lrrDm>\n" +
                "                <yshryDm>\n" +
                "                </yshryDm>\n" +
                "                <dzbzdszlDm>" + dzbzdszlDm + "</dzbzdszlDm>\n" +
                "                <xtbm>DZSWJAPP</xtbm>\n" +
                "                <ywyDm>A02</ywyDm>\n" +
                "                <lrrq>\n" +
                "                </lrrq>\n" +
                "                <yshsj>\n" +
                "                </yshsj>\n" +
                "                <djxh>" + djxh + "</djxh>\n" +
                "                <sxblztDm>\n" +
                "                </sxblztDm>\n" +
                "                <ysbtghzzlDm>\n" +
                "                </ysbtghzzlDm>\n" +
                "                <zgswskfjDm>" + FwjgxxUtils.getInstance().cleanString(nsrdjxx.getZgswskfjDm()) + "</zgswskfjDm>\n" +
                "                <nsrmc>" + nsrmc + "</nsrmc>\n" +
                "                <lcslid>" + sxid + "</lcslid>\n" +
                "                <slswsxDm>" + slswsxDm + "</slswsxDm>\n" +
                "                <sqlsh>\n" +
                "                </sqlsh>\n" +
                "                <filename>" + sxid + ".zip</filename>\n" +
                "                <sxbt>个人不动产出租增值税普票代开</sxbt>\n" +
                "                <slyj>\n" +
                "                </slyj>\n" +
                "                <spjg>\n" +
                "                </spjg>\n" +
                "                <xgrDm>\n" +
                "                </xgrDm>\n" +
                "                <cxbz>\n" +
                "                </cxbz>\n" +
                "                <lcswsxDm>" + lcswsxDm + "</lcswsxDm>\n" +
                "                <xzqhszDm>\n" +
                "                </xzqhszDm>\n" +
                "                <zgswjDm>" + FwjgxxUtils.getInstance().cleanString(nsrdjxx.getZgswjDm()) + "</zgswjDm>\n" +
                "                <sjgsdq>\n" +
                "                </sjgsdq>\n" +
                "                <xybz>\n" +
                "                </xybz>\n" +
                "                <nsrsbh>" + nsrsbh + "</nsrsbh>\n" +
                "                <sxid>" + sxid + "</sxid>\n" +
                "                <scsxid>\n" +
                "                </scsxid>\n" +
                "                <url></url>\n" +
                "                <yhid>\n" +
                "                </yhid>\n" +
                "                <wsbjqx>\n" +
                "                </wsbjqx>\n" +
                "            </DzswjYspSxVO>\n");
        params.put("tranId", "SWZJ.GZPT.ZXBS.YSP.SAVEYQCGJGANDHQDA");
        ServiceResponseHandler callbackWithObjectHandler = new ServiceResponseHandler(mActivity) {
            @Override
            @SuppressWarnings("unchecked")
            public void handleResult(Object returnValue) {

                // The dialog's button closes the activity; the submit button stays disabled
                // because the flow ends here.
                AnimDialogHelper.alertSuccessMessage(mActivity,
                        "提交成功！(请在税务局审批通过后在“增值税普通发票代开查询与缴款”中确认。)", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                mActivity.finish();
                            }
                        });
            }

            @Override
            public void handleError(
                    RemoteServiceInvokeError ec, String message) {
                // Errors keep the base handling and re-enable the button. Nothing here reverses
                // the earlier save and submit, so a retry starts again from saveSxsq.
                super.handleError(ec, message);
                submitButton.setEnabled(true);
            }
        };
        RemoteServiceInvoker.invokeService("D6666", params,
                callbackWithObjectHandler);
    }


    /**
     * Builds the preview XML for a stored record and passes it to fetchPdf. It writes a form
     * element from skfInfo, fkfInfo and row 0 of hlmxList, then a grid element with one numbered
     * gridlb per sfmxList row. It reads the server-side key names set by queryYspXml and turns
     * codes into text through the dictionary lists, so it must run after those are loaded. Most
     * optional values are guarded by a containsKey and non-null check; the rest go through
     * cleanString.
     */
    private void buildFormWithGrid(Map<String, Object> fkfInfo, Map<String, Object> skfInfo, Map<String, Object> lwhwInfo, List<Map<String, Object>> sfmxList) {

        StringBuffer sb = new StringBuffer();
        if (skfInfo != null && skfInfo.size() > 0) {
            sb.append("<form>");
            // The nsrsbh and nsrmc elements come from the logged-in user or from nsrdjxx, chosen
            // by login type, not from the stored record.
            sb.append("<nsrsbh>" + (GlobalVar.getInstance().isZrr() ? user.getNsrsbh() : nsrdjxx.getNsrsbh()) + "</nsrsbh>");
            sb.append("<nsrmc>" + (GlobalVar.getInstance().isZrr() ? user.getNsrmc() : nsrdjxx.getNsrmc()) + "</nsrmc>");
            if (skfInfo.containsKey("fwzldz") && skfInfo.get("fwzldz") != null) {
                sb.append("<fwzldz>" + escapeXml(skfInfo.get("fwzldz").toString()) + "</fwzldz>");
            }
            // On this path fkfInfo is the fpdkZzsptfpVO record, which holds both the xhf and the
            // ghf keys. The lxdh, skfdz and skf bank elements therefore read fkfInfo's xhf values,
            // while jbr reads skfInfo's sqrxm.
            if (fkfInfo.containsKey("xhflxdh") && fkfInfo.get("xhflxdh") != null) {
                sb.append("<lxdh>" + escapeXml(fkfInfo.get("xhflxdh").toString()) + "</lxdh>");
            }
            if (lwhwInfo.containsKey("xzqhMc") && lwhwInfo.get("xzqhMc") != null) {
                sb.append("<xzqh>" + lwhwInfo.get("xzqhMc").toString() + "</xzqh>");
            }
            if (lwhwInfo.containsKey("jdxzMc") && lwhwInfo.get("jdxzMc") != null) {
                sb.append("<jdxz>" + lwhwInfo.get("jdxzMc").toString() + "</jdxz>");
            }
            if (lwhwInfo.containsKey("zgswskfjMc") && lwhwInfo.get("zgswskfjMc") != null) {
                sb.append("<zgsws>" + lwhwInfo.get("zgswskfjMc").toString() + "</zgsws>");
            }
            if (skfInfo.containsKey("qxq") && skfInfo.get("qxq") != null) {
                // Keeps only the first seven characters of qxq and qxz. A value shorter than seven
                // characters throws StringIndexOutOfBoundsException inside the dictionary
                // callback.
                sb.append("<zlyfq>" + skfInfo.get("qxq").toString().substring(0, 7) + "</zlyfq>");
            }
            if (skfInfo.containsKey("qxz") && skfInfo.get("qxz") != null) {
                sb.append("<zlyfz>" + skfInfo.get("qxz").toString().substring(0, 7) + "</zlyfz>");
            }
            sb.append("<skfdz>" + escapeXml(FwjgxxUtils.getInstance().cleanString(fkfInfo.get("xhfdz"))) + "</skfdz>");
            sb.append("<jbr>" + escapeXml(FwjgxxUtils.getInstance().cleanString(skfInfo.get("sqrxm"))) + "</jbr>");
            // getTextByCode maps a code to its text in the given dictionary list; yhhbList serves
            // both the xhfkhyhDm code here and the ghfkhyhDm code further down.
            sb.append("<skfyhhb>" + YsqjmUtils.getTextByCode(yhhbList, (String) fkfInfo.get("xhfkhyhDm")) + "</skfyhhb>");
            sb.append("<skfyhyywd>" + escapeXml(FwjgxxUtils.getInstance().cleanString(fkfInfo.get("xhfyhyywdmc"))) + "</skfyhyywd>");
            sb.append("<skfyhzh>" + escapeXml(FwjgxxUtils.getInstance().cleanString(fkfInfo.get("xhfyhzh"))) + "</skfyhzh>");
            sb.append("<dkfplx>依法不需要办理税务登记证的纳税人</dkfplx>");
            sb.append("<kpfs>" + FwjgxxUtils.getInstance().cleanString(skfInfo.get("kpfs")) + "</kpfs>");
            sb.append("<jmslx>" + YsqjmUtils.getTextByCode(jmslxList, (String) skfInfo.get("jmslxDm")) + "</jmslx>");
            sb.append("<jmyy>" + escapeXml(FwjgxxUtils.getInstance().cleanString(skfInfo.get("jmyy"))) + "</jmyy>");
            sb.append("<nsqx>" + YsqjmUtils.getTextByCode(nsqxList, (String) skfInfo.get("nsqxDm")) + "</nsqx>");
            if (skfInfo.containsKey("sfzczf") && skfInfo.get("sfzczf") != null) {
                // Stored flags are compared with "Y": "Y" prints 是, and any other value prints 否.
                sb.append("<sfczzf>" + (skfInfo.get("sfzczf").toString().equals("Y") ? "是" : "否") + "</sfczzf>");
            }
            if (skfInfo.containsKey("zjsrsfft") && skfInfo.get("zjsrsfft") != null) {
                sb.append("<zjsfft>" + (skfInfo.get("zjsrsfft").toString().equals("Y") ? "是" : "否") + "</zjsfft>");
            }
            // Exactly one of the zrr and nsr marker elements gets a check mark, chosen by login
            // type. Likewise jmf or jms is marked, depending on whether jmslxDm is empty after
            // cleanString.
            if (GlobalVar.getInstance().isZrr()) {
                sb.append("<zrr>√</zrr>");
            } else {
                sb.append("<nsr>√</nsr>");
            }
            if (FwjgxxUtils.getInstance().cleanString(skfInfo.get("jmslxDm")).equals("")) {
                sb.append("<jmf>√</jmf>");
            } else {
                sb.append("<jms>√</jms>");
            }
            sb.append("<ptfp>√</ptfp>");
            sb.append("<yddkf>√</yddkf>");
        }
        if (fkfInfo != null && fkfInfo.size() > 0) {
            // The ghf keys of fpdkZzsptfpVO fill the fkf elements, each escaped and written only
            // when present and non-null; bz is written in every case through cleanString.
            if (fkfInfo.containsKey("ghfnsrsbh") && fkfInfo.get("ghfnsrsbh") != null) {
                sb.append("<fkfnsrsbh>" + escapeXml(fkfInfo.get("ghfnsrsbh")) + "</fkfnsrsbh>");
            }
            if (fkfInfo.containsKey("ghfnsrmc") && fkfInfo.get("ghfnsrmc") != null) {
                sb.append("<fkfnsrmc>" + escapeXml(fkfInfo.get("ghfnsrmc")) + "</fkfnsrmc>");
            }
            if (fkfInfo.containsKey("ghfdz") && fkfInfo.get("ghfdz") != null) {
                sb.append("<nsrdz>" + escapeXml(fkfInfo.get("ghfdz")) + "</nsrdz>");
            }
            if (fkfInfo.containsKey("ghflxdh") && fkfInfo.get("ghflxdh") != null) {
                sb.append("<dh>" + escapeXml(fkfInfo.get("ghflxdh")) + "</dh>");
            }
            if (fkfInfo.containsKey("ghfyhyywdmc") && fkfInfo.get("ghfyhyywdmc") != null) {
                sb.append("<fkfyhyywd>" + escapeXml(fkfInfo.get("ghfyhyywdmc")) + "</fkfyhyywd>");
            }
            if (fkfInfo.containsKey("ghfyhzh") && fkfInfo.get("ghfyhzh") != null) {
                sb.append("<zh>" + escapeXml(fkfInfo.get("ghfyhzh")) + "</zh>");
            }
            if (fkfInfo.containsKey("ghfkhyhDm") && fkfInfo.get("ghfkhyhDm") != null) {
                sb.append("<khyh>" + YsqjmUtils.getTextByCode(yhhbList, (String) fkfInfo.get("ghfkhyhDm")) + "</khyh>");
            }
            sb.append("<bz>" + escapeXml(FwjgxxUtils.getInstance().cleanString(fkfInfo.get("bz"))) + "</bz>");
        }
        if (lwhwInfo != null && lwhwInfo.size() > 0) {
            // hwlwmc in the preview is a fixed text, while the record's own hwlwmc value goes into
            // hwlwlb.
            sb.append("<hwlwmc>" + "房屋租赁费" + "</hwlwmc>");
            sb.append("<hwlwlb>" + escapeXml(FwjgxxUtils.getInstance().cleanString(lwhwInfo.get("hwlwmc"))) + "</hwlwlb>");
            if (lwhwInfo.containsKey("dwslDm") && lwhwInfo.get("dwslDm") != null) {
                sb.append("<jldw>" + YsqjmUtils.getTextByCode(jldwList, (String) lwhwInfo.get("dwslDm")) + "</jldw>");
            }
            if (lwhwInfo.containsKey("hlsl") && lwhwInfo.get("hlsl") != null) {
                sb.append("<hwsl>" + lwhwInfo.get("hlsl") + "</hwsl>");
            }
            if (lwhwInfo.containsKey("hldj") && lwhwInfo.get("hldj") != null) {
                sb.append("<dj>" + lwhwInfo.get("hldj") + "</dj>");
            }
            if (lwhwInfo.containsKey("je") && lwhwInfo.containsKey("je")) {
                sb.append("<je>" + lwhwInfo.get("je") + "</je>");
            }

            // Both total elements derive from xse through formatTwoDecimals. The spelled-out form
            // is produced from that formatted string parsed back into a Double, so jshjxx and
            // jshjdx describe the same rounded value.
            sb.append("<jshjxx>" + NumberUtils.formatTwoDecimals(lwhwInfo.get("xse")) + "</jshjxx>");
            Double hsxse2 = Double.valueOf(NumberUtils.formatTwoDecimals(lwhwInfo.get("xse")));
            sb.append("<jshjdx>" + FwjgxxUtils.getInstance().toChineseAmount(hsxse2.doubleValue()) + "</jshjdx>");
            // The reduction and rate elements are constants here rather than values read from the
            // record, while ybse copies the record's se.
            sb.append("<jmse>" + "0.00" + "</jmse>");
            sb.append("<zsl>" + "0.05" + "</zsl>");
            sb.append("<ybse>" + FwjgxxUtils.getInstance().cleanString(lwhwInfo.get("se")) + "</ybse>");
        }

        // tbrq is the record's xgrq as formatted in queryYspXml.
        sb.append("<tbrq>" + tbrq + "</tbrq>");

        sb.append("</form>");

        sb.append("<grid>");

        // Each row i is written with tags suffixed i + 1, so the first row fills zsxm1, zspm1 and
        // so on. Code fields are translated by a linear scan of the matching Dict list, in which
        // the last entry with an equal code wins; a missing code or an unmatched one produces an
        // empty tag.
        if (sfmxList != null && sfmxList.size() > 0) {
            for (int i = 0; i < sfmxList.size(); i++) {
                sb.append("<gridlb>");
                String zsxmc = "";
                if (sfmxList.get(i).get("zsxmDm") != null) {
                    zsxmc = "";
                    for (int j = 0; j < zsxmDict.size(); j++) {
                        // equals compares the row's code object with the dictionary's code object,
                        // so a type mismatch, such as a number against a string, finds no match
                        // and leaves the name empty.
                        if (sfmxList.get(i).get("zsxmDm").equals(zsxmDict.get(j).get("code"))) {
                            zsxmc = zsxmDict.get(j).get("text").toString();
                        }
                    }
                }
                sb.append("<zsxm" + (i + 1) + ">" + (sfmxList.get(i).get("zsxmDm") == null ? "" : zsxmc) + "</zsxm" + (i + 1) + ">");

                String zspmc = "";
                if (sfmxList.get(i).get("zspmDm") != null) {
                    zspmc = "";
                    for (int j = 0; j < zspmDict.size(); j++) {
                        if (sfmxList.get(i).get("zspmDm").equals(zspmDict.get(j).get("code"))) {
                            zspmc = zspmDict.get(j).get("text").toString();
                        }
                    }
                }
                sb.append("<zspm" + (i + 1) + ">" + (sfmxList.get(i).get("zspmDm") == null ? "" : zspmc) + "</zspm" + (i + 1) + ">");

                String zszm = "";
                if (sfmxList.get(i).get("zszmDm") != null) {
                    zszm = "";
                    for (int j = 0; j < zszmDict.size(); j++) {
                        if (sfmxList.get(i).get("zszmDm").equals(zszmDict.get(j).get("code"))) {
                            zszm = zszmDict.get(j).get("text").toString();
                        }
                    }
                }
                sb.append("<zszm" + (i + 1) + ">" + (sfmxList.get(i).get("zszmDm") == null ? "" : zszm) + "</zszm" + (i + 1) + ">");

                // tddjDm is written as the raw code; no dictionary exists for it.
                sb.append("<tddj" + (i + 1) + ">" + (sfmxList.get(i).get("tddjDm") == null ? "" : sfmxList.get(i).get("tddjDm").toString()) + "</tddj" + (i + 1) + ">");

                String hymc = "";
                if (sfmxList.get(i).get("hyDm") != null) {
                    hymc = "";
                    for (int j = 0; j < hyDict.size(); j++) {
                        if (sfmxList.get(i).get("hyDm").equals(hyDict.get(j).get("code"))) {
                            hymc = hyDict.get(j).get("text").toString();
                        }
                    }
                }
                sb.append("<hy" + (i + 1) + ">" + (sfmxList.get(i).get("hyDm") == null ? "" : hymc) + "</hy" + (i + 1) + ">");

                sb.append("<skssqq" + (i + 1) + ">" + (sfmxList.get(i).get("skssqq") == null ? "" : sfmxList.get(i).get("skssqq").toString()) + "</skssqq" + (i + 1) + ">");

                sb.append("<skssqz" + (i + 1) + ">" + (sfmxList.get(i).get("skssqz") == null ? "" : sfmxList.get(i).get("skssqz").toString()) + "</skssqz" + (i + 1) + ">");

                sb.append("<srze" + (i + 1) + ">" + (sfmxList.get(i).get("srze") == null ? "" : sfmxList.get(i).get("srze").toString()) + "</srze" + (i + 1) + ">");

                // yssdl here, and ljkpje below, are written empty for every row.
                sb.append("<yssdl" + (i + 1) + ">" + "" + "</yssdl" + (i + 1) + ">");

                sb.append("<yxkcje" + (i + 1) + ">" + (sfmxList.get(i).get("yxkcje") == null ? "" : sfmxList.get(i).get("yxkcje").toString()) + "</yxkcje" + (i + 1) + ">");

                // Several tag names differ from their source keys: jsyj reads jsfyj, sl reads sfl,
                // ynse reads ynsfe, jmse reads jmsfe and ybse reads ybsfe.
                sb.append("<jsyj" + (i + 1) + ">" + (sfmxList.get(i).get("jsfyj") == null ? "" : sfmxList.get(i).get("jsfyj").toString()) + "</jsyj" + (i + 1) + ">");

                sb.append("<sl" + (i + 1) + ">" + (sfmxList.get(i).get("sfl") == null ? "" : sfmxList.get(i).get("sfl").toString()) + "</sl" + (i + 1) + ">");

                sb.append("<ynse" + (i + 1) + ">" + (sfmxList.get(i).get("ynsfe") == null ? "" : sfmxList.get(i).get("ynsfe").toString()) + "</ynse" + (i + 1) + ">");
                sb.append("<jmse" + (i + 1) + ">" + (sfmxList.get(i).get("jmsfe") == null ? "" : sfmxList.get(i).get("jmsfe").toString()) + "</jmse" + (i + 1) + ">");
                sb.append("<ybse" + (i + 1) + ">" + (sfmxList.get(i).get("ybsfe") == null ? "" : sfmxList.get(i).get("ybsfe").toString()) + "</ybse" + (i + 1) + ">");
                sb.append("<ljkpje" + (i + 1) + ">" + "" + "</ljkpje" + (i + 1) + ">");
                sb.append("</gridlb>");

            }
        }


        sb.append("</grid>");

        // Both builders send this same formId; only the params text differs between them.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("params", sb.toString());
        params.put("formId", "ZJSRDKZZSPTFP201903190001");
        fetchPdf(params);
    }

    /**
     * Builds the preview XML for a new entry from the activity's static maps, using the form's own
     * key names (jbr, dz, khyh, cb_sfczfw and so on), and computes ybse and the totals itself from
     * fpkjje and hsxse. It writes no grid. Several fields are guarded by containsKey alone, so a
     * key present with a null value throws NullPointerException, which loadPdf catches, leaving no
     * PDF.
     */
    private void buildForm(Map<String, Object> fkfInfo, Map<String, Object> skfInfo, Map<String, Object> lwhwInfo) {

        StringBuffer sb = new StringBuffer();
        if (skfInfo != null && skfInfo.size() > 0) {
            sb.append("<form>");
            sb.append("<nsrsbh>" + (GlobalVar.getInstance().isZrr() ? user.getNsrsbh() : nsrdjxx.getNsrsbh()) + "</nsrsbh>");
            sb.append("<nsrmc>" + (GlobalVar.getInstance().isZrr() ? user.getNsrmc() : nsrdjxx.getNsrmc()) + "</nsrmc>");
            if (skfInfo.containsKey("fwzldz")) {
                sb.append("<fwzldz>" + escapeXml(skfInfo.get("fwzldz").toString()) + "</fwzldz>");
            }
            if (skfInfo.containsKey("skflxdh")) {
                sb.append("<lxdh>" + escapeXml(skfInfo.get("skflxdh").toString()) + "</lxdh>");
            }
            if (skfInfo.containsKey("xzqh")) {
                sb.append("<xzqh>" + skfInfo.get("xzqh").toString() + "</xzqh>");
            }
            if (skfInfo.containsKey("jdxz")) {
                sb.append("<jdxz>" + skfInfo.get("jdxz").toString() + "</jdxz>");
            }
            if (skfInfo.containsKey("zgsws")) {
                sb.append("<zgsws>" + skfInfo.get("zgsws").toString() + "</zgsws>");
            }
            if (skfInfo.containsKey("zlyfq") && skfInfo.get("zlyfq") != null) {
                sb.append("<zlyfq>" + skfInfo.get("zlyfq").toString() + "</zlyfq>");
            }
            if (skfInfo.containsKey("zlyfz") && skfInfo.get("zlyfz") != null) {
                sb.append("<zlyfz>" + skfInfo.get("zlyfz").toString() + "</zlyfz>");
            }
            sb.append("<jbr>" + escapeXml(FwjgxxUtils.getInstance().cleanString(skfInfo.get("jbr"))) + "</jbr>");
            sb.append("<skfdz>" + escapeXml(FwjgxxUtils.getInstance().cleanString(skfInfo.get("dz"))) + "</skfdz>");
            // This path loads no dictionaries, so values such as yhhb, jmslx, nsqx and jldw are
            // written exactly as the activity maps hold them.
            sb.append("<skfyhhb>" + FwjgxxUtils.getInstance().cleanString(skfInfo.get("yhhb")) + "</skfyhhb>");
            sb.append("<skfyhyywd>" + escapeXml(FwjgxxUtils.getInstance().cleanString(skfInfo.get("khyh"))) + "</skfyhyywd>");
            sb.append("<skfyhzh>" + escapeXml(FwjgxxUtils.getInstance().cleanString(skfInfo.get("zh"))) + "</skfyhzh>");
            // kplxDm "01" after cleanString selects 正常代开; any other value selects 差额征税代开.
            if (FwjgxxUtils.getInstance().cleanString(fkfInfo.get("kplxDm")).equals("01")) {
                sb.append("<kpfs>正常代开</kpfs>");
            } else {
                sb.append("<kpfs>差额征税代开</kpfs>");
            }
            sb.append("<dkfplx>依法不需要办理税务登记证的纳税人</dkfplx>");
            sb.append("<jmslx>" + FwjgxxUtils.getInstance().cleanString(skfInfo.get("jmslx")) + "</jmslx>");
            sb.append("<jmyy>" + escapeXml(FwjgxxUtils.getInstance().cleanString(skfInfo.get("jmyy"))) + "</jmyy>");
            sb.append("<nsqx>" + FwjgxxUtils.getInstance().cleanString(skfInfo.get("nsqx")) + "</nsqx>");
            // sqrq is the activity's netTime and appears only in this builder's output.
            sb.append("<sqrq>" + ZjsrdkfpActivity.netTime + "</sqrq>");
            // Here the checkbox values are compared with 是, whereas buildFormWithGrid compares
            // stored flags with "Y"; buildSaveXml converts 是 to "Y" when saving.
            if (skfInfo.containsKey("cb_sfczfw")) {
                sb.append("<sfczzf>" + (skfInfo.get("cb_sfczfw").toString().equals("是") ? "是" : "否") + "</sfczzf>");
            }
            if (skfInfo.containsKey("cb_zjsfft")) {
                sb.append("<zjsfft>" + (skfInfo.get("cb_zjsfft").toString().equals("是") ? "是" : "否") + "</zjsfft>");
            }
            if (GlobalVar.getInstance().isZrr()) {
                sb.append("<zrr>√</zrr>");
            } else {
                sb.append("<nsr>√</nsr>");
            }
            if (FwjgxxUtils.getInstance().cleanString(skfInfo.get("jmslx")).equals("")) {
                sb.append("<jmf>√</jmf>");
            } else {
                sb.append("<jms>√</jms>");
            }
            sb.append("<ptfp>√</ptfp>");
            sb.append("<yddkf>√</yddkf>");
        }
        if (fkfInfo != null && fkfInfo.size() > 0) {
            if (fkfInfo.containsKey("nsrsbh") && fkfInfo.get("nsrsbh") != null) {
                sb.append("<fkfnsrsbh>" + escapeXml(fkfInfo.get("nsrsbh")) + "</fkfnsrsbh>");
            }
            if (fkfInfo.containsKey("nsrmc")) {
                sb.append("<fkfnsrmc>" + escapeXml(fkfInfo.get("nsrmc")) + "</fkfnsrmc>");
            }
            if (fkfInfo.containsKey("dz") && fkfInfo.get("dz") != null) {
                sb.append("<nsrdz>" + escapeXml(fkfInfo.get("dz")) + "</nsrdz>");
            }
            if (fkfInfo.containsKey("lxdh") && fkfInfo.get("lxdh") != null) {
                sb.append("<dh>" + escapeXml(fkfInfo.get("lxdh")) + "</dh>");
            }
            if (fkfInfo.containsKey("khyh") && fkfInfo.get("khyh") != null) {
                sb.append("<khyh>" + fkfInfo.get("yhhb") + "</khyh>");
            }
            if (fkfInfo.containsKey("zh") && fkfInfo.get("zh") != null) {
                sb.append("<zh>" + escapeXml(fkfInfo.get("zh")) + "</zh>");
            }
            sb.append("<fkfyhyywd>" + escapeXml(FwjgxxUtils.getInstance().cleanString(skfInfo.get("khyh"))) + "</fkfyhyywd>");
            sb.append("<bz>" + escapeXml(FwjgxxUtils.getInstance().cleanString(fkfInfo.get("bz"))) + "</bz>");
        }
        if (lwhwInfo != null && lwhwInfo.size() > 0) {
            sb.append("<hwlwmc>" + "房屋租赁费" + "</hwlwmc>");
            sb.append("<hwlwlb>" + FwjgxxUtils.getInstance().cleanString(lwhwInfo.get("hwlwlb")) + "</hwlwlb>");
            if (lwhwInfo.containsKey("jldw") && lwhwInfo.get("jldw") != null) {
                sb.append("<jldw>" + lwhwInfo.get("jldw") + "</jldw>");
            }
            if (lwhwInfo.containsKey("sl") && lwhwInfo.get("sl") != null) {
                sb.append("<hwsl>" + escapeXml(lwhwInfo.get("sl")) + "</hwsl>");
            }
            if (lwhwInfo.containsKey("dj") && lwhwInfo.get("dj") != null) {
                sb.append("<dj>" + escapeXml(lwhwInfo.get("dj")) + "</dj>");
            }
            if (lwhwInfo.containsKey("fpkjje") && lwhwInfo.get("fpkjje") != null) {
                sb.append("<je>" + escapeXml(lwhwInfo.get("fpkjje")) + "</je>");
            }
            sb.append("<jmse>" + "0.00" + "</jmse>");
            sb.append("<zsl>" + "0.05" + "</zsl>");

            // With kpfsdm "01" both amounts come from fpkjje through multiply2 and
            // formatTwoDecimals: ybse is fpkjje × 0.05 and the total is fpkjje × 1.05, so an
            // fpkjje of 1000 gives 50 and 1050. Any other value takes the entered hsxse as the
            // total and computes ybse as hsxse − fpkjje, so hsxse 1050 with fpkjje 1000 again
            // gives 50. A missing kpfsdm makes equals throw.
            if (ZjsrdkfpActivity.SKFXX.get("kpfsdm").equals("01")) {
                sb.append("<ybse>" + NumberUtils.formatTwoDecimals(NumberUtils.multiply2(lwhwInfo.get("fpkjje"), 0.05)) + "</ybse>");
                sb.append("<jshjxx>" + NumberUtils.formatTwoDecimals(NumberUtils.multiply2(lwhwInfo.get("fpkjje"), 1.05)) + "</jshjxx>");
                Double hsxse = NumberUtils.multiply2(lwhwInfo.get("fpkjje"), 1.05);
                sb.append("<jshjdx>" + FwjgxxUtils.getInstance().toChineseAmount(hsxse.doubleValue()) + "</jshjdx>");

            } else {
                // this.lwhwInfo and the parameter are the same map in the loadPdf call, so reading
                // the field here gives the same values as the parameter.
                sb.append("<ybse>" + NumberUtils.formatTwoDecimals(NumberUtils.subtract2(this.lwhwInfo.get("hsxse"), this.lwhwInfo.get("fpkjje"))) + "</ybse>");
                sb.append("<jshjxx>" + NumberUtils.formatTwoDecimals(lwhwInfo.get("hsxse")) + "</jshjxx>");
                Double hsxse2 = Double.valueOf(NumberUtils.formatTwoDecimals(lwhwInfo.get("hsxse")));
                sb.append("<jshjdx>" + FwjgxxUtils.getInstance().toChineseAmount(hsxse2.doubleValue()) + "</jshjdx>");
            }

        }

        sb.append("</form>");

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("params", sb.toString());
        params.put("formId", "ZJSRDKZZSPTFP201903190001");
        fetchPdf(params);
    }

    /**
     * Reads a String amount from the map and returns it as Double.toString text. A missing key
     * gives "0.0", a null or empty value is treated as "0.00" and also gives "0.0", and "1000"
     * gives "1000.0". A non-String value throws ClassCastException and non-numeric text throws
     * NumberFormatException; amounts of 10,000,000 or more come back in exponent form such as
     * "1.0E7".
     */
    private String sumAmount(Map<String, Object> map, String name) {
        Double amt = 0.00;
        if (map.containsKey(name)) {
            String tempAmt = (String) map.get(name);
            if (tempAmt == null || tempAmt.equals("")) {
                tempAmt = "0.00";
            }
            Double tmp = Double.valueOf(tempAmt);
            amt += tmp;
        }
        return amt.toString();
    }

    /**
     * TextUtils.htmlEncode replaces <, >, &, ' and " with entities. String.valueOf turns a null
     * value into the text "null", so a null input is written as that word rather than left empty.
     */
    private static String escapeXml(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Escapes twice. The value ends up in a document that is itself embedded as escaped text, so
     * '&' becomes "&amp;amp;" and is read back as '&' only after both layers are parsed.
     */
    private static String escapeNestedXml(Object value) {
        return escapeXml(escapeXml(value));
    }


    /**
     * Computed by buildSaveXml on each call and written as ybsfe in the nested request; the
     * initial "0" is replaced before it is ever read.
     */
    private String ybse = "0";

    /**
     * Builds the body saved by saveSxsq: a plain DzswjYspSxVO record followed by a DzswjYspQtxxVO
     * whose request element carries a whole XML document as escaped text. It reads the activity's
     * static maps again rather than the fields. xse and jze are derived from fpkjje: with kpfsdm
     * "01" and fpkjje 1000 they become 1050 and 50 after formatTwoDecimals; otherwise xse is the
     * entered hsxse and jze is hsxse − fpkjje.
     */
    private String buildSaveXml() {
        Map<String, Object> fkfInfo = ZjsrdkfpActivity.FKFXX;
        Map<String, Object> skfInfo = ZjsrdkfpActivity.SKFXX;
        Map<String, Object> lwhwInfo = ZjsrdkfpActivity.LWHWXX;
        String xse = "";
        String jze = "";
        // An empty fpkjje sends the method to the second branch even when kpfsdm is "01", and a
        // missing fpkjje throws at toString.
        if (!TextUtils.isEmpty(lwhwInfo.get("fpkjje").toString()) && ZjsrdkfpActivity.SKFXX.get("kpfsdm").equals("01")) {
            Double fpkjje = Double.parseDouble(lwhwInfo.get("fpkjje").toString());

            xse = NumberUtils.formatTwoDecimals(fpkjje * 1.05);
            jze = NumberUtils.formatTwoDecimals(fpkjje * 0.05);
        } else {
            xse = FwjgxxUtils.getInstance().cleanString(ZjsrdkfpActivity.LWHWXX.get("hsxse"));
            jze = NumberUtils.formatTwoDecimals(NumberUtils.subtract2((Object) xse, (Object) lwhwInfo.get("fpkjje").toString()));
        }

        // ybse repeats the same calculation through sumAmount, which first turns a missing or
        // empty amount into zero; with fpkjje "1000", multiply2 receives "1000.0".
        if (ZjsrdkfpActivity.SKFXX.get("kpfsdm").equals("01")) {
            ybse = NumberUtils.formatTwoDecimals(NumberUtils.multiply2(sumAmount(ZjsrdkfpActivity.LWHWXX, "fpkjje"), 0.05));
        } else {
            ybse = NumberUtils.formatTwoDecimals(NumberUtils.subtract2((Object) sumAmount(ZjsrdkfpActivity.LWHWXX, "hsxse"), (Object) sumAmount(ZjsrdkfpActivity.LWHWXX, "fpkjje")));
        }
        // Checkbox text 是 becomes "Y" and any other text becomes "N"; a missing key leaves the
        // value empty.
        String zjsfft = "";
        if (skfInfo.containsKey("cb_zjsfft")) {
            zjsfft = skfInfo.get("cb_zjsfft").toString().equals("是") ? "Y" : "N";
        }
        String sfczzf = "";
        if (skfInfo.containsKey("cb_sfczfw")) {
            sfczzf = skfInfo.get("cb_sfczfw").toString().equals("是") ? "Y" : "N";
        }
        StringBuffer sb = new StringBuffer();

        // Outer record in plain XML: ywyDm is W02 and lrrq is netTime. zgswskfjDm comes from
        // skfInfo's zgswsdm, and zgswjDm comes from skfInfo's zgswj_dm for a zrr user and from
        // nsrdjxx otherwise.
        sb.append("<DzswjYspSxVO>" +
                "<xgrq></xgrq>\n" +
                "<lrrDm>" + PbUtils.getAppDictCode() + "</lrrDm>\n" +
                "<yshryDm></yshryDm>\n" +
                "<dzbzdszlDm>" + dzbzdszlDm + "</dzbzdszlDm>\n" +
                "<xtbm>" + "DZSWJAPP" + "</xtbm>\n" +
                "<ywyDm>W02</ywyDm>\n" +
                "<lrrq>" + ZjsrdkfpActivity.netTime + "</lrrq>\n" +
                "<yshsj></yshsj>\n" +
                "<djxh>" + (GlobalVar.getInstance().isZrr() ? user.getDjxh() : nsrdjxx.getDjxh()) + "</djxh>\n" +
                "<sxblztDm></sxblztDm>\n" +
                "<ysbtghzzlDm></ysbtghzzlDm>\n" +
                "<zgswskfjDm>" + FwjgxxUtils.getInstance().cleanString(skfInfo.get("zgswsdm")) + "</zgswskfjDm>\n" +
                "<nsrmc>" + (GlobalVar.getInstance().isZrr() ? user.getNsrmc() : nsrdjxx.getNsrmc()) + "</nsrmc>\n" +
                "<lcslid>" + sxid + "</lcslid>\n" +
                "<slswsxDm>" + slswsxDm + "</slswsxDm>\n" +
                "<sqlsh></sqlsh>\n" +
                "<filename></filename>\n" +
                "<sxbt>" + args.getString("sxbt") + "</sxbt>\n" +
                "<slyj></slyj>\n" +
                "<spjg></spjg>\n" +
                "<xgrDm>" + PbUtils.getAppDictCode() + "</xgrDm>\n" +
                "<cxbz></cxbz>\n" +
                "<lcswsxDm>" + lcswsxDm + "</lcswsxDm>\n" +
                "<xzqhszDm></xzqhszDm>\n" +
                "<zgswjDm>" + (GlobalVar.getInstance().isZrr() ? FwjgxxUtils.getInstance().cleanString(skfInfo.get("zgswj_dm")) : nsrdjxx.getZgswjDm()) + "</zgswjDm>\n" +
                "<sjgsdq></sjgsdq>\n" +
                "<xybz></xybz>\n" +
                "<nsrsbh>" + (GlobalVar.getInstance().isZrr() ? user.getNsrsbh() : nsrdjxx.getNsrsbh()) + "</nsrsbh>\n" +
                "<sxid>" + sxid + "</sxid>\n" +
                "<scsxid></scsxid>\n" +
                "<url></url>\n" +
                "<yhid></yhid>\n" +
                "<wsbjqx></wsbjqx>\n" +
                "</DzswjYspSxVO>");


        // Everything inside request is one XML document written with &lt; and &gt;, so once the
        // outer XML is parsed it is text holding a second document. Free-text values go through
        // escapeNestedXml; codes, djxh, sxid and netTime are inserted as they are. The sections
        // fpdkSqVO, fpdkSfmxGrid, fpdkZzsptfpVO and fpdkZzsptfpHlmxGrid use the names that
        // queryYspXml later reads back into skfInfo, sfmxList, fkfInfo and hlmxList. Each grid has
        // one row, and the remaining sections are sent with empty elements.
        sb.append("<DzswjYspQtxxVO>\n" +
                "<request>&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;\n" +
                "&lt;!--用XMLSpy v2011 rel. 2 sp1产生的 XML文件(http://www.altova.com)--&gt;\n" +
                "&lt;taxML xsi:type=\"HXZGFP05204Request\" xmlbh=\"String\" bbh=\"String\" xmlmc=\"String\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/TaxMLBw_HXZG_FP_05204_Request_V1.0.xsd\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"&gt;\n" +
                "&lt;zzsptfpFpdksbdVO&gt;\n" +
                "&lt;fpdkSqVO&gt;\n" +
                "&lt;zgswskfjDm&gt;" + FwjgxxUtils.getInstance().cleanString(skfInfo.get("zgswsdm")) + "&lt;/zgswskfjDm&gt;\n" +
                "&lt;sjgsdq&gt;" + FwjgxxUtils.getInstance().cleanString(skfInfo.get("zgswsdm")) + "&lt;/sjgsdq&gt;\n" +
                "&lt;kjbz&gt;&lt;/kjbz&gt;\n" +
                "&lt;djxh&gt;" + (GlobalVar.getInstance().isZrr() ? user.getDjxh() : nsrdjxx.getDjxh()) + "&lt;/djxh&gt;\n" +
                "&lt;hyDm&gt;&lt;/hyDm&gt;\n" +
                "&lt;jdxzDm&gt;" + FwjgxxUtils.getInstance().cleanString(skfInfo.get("jdxzdm")) + "&lt;/jdxzDm&gt;\n" +
                "&lt;pzxh&gt;&lt;/pzxh&gt;\n" +
                "&lt;kpje&gt;" + escapeNestedXml(FwjgxxUtils.getInstance().cleanString(lwhwInfo.get("fpkjje"))) + "&lt;/kpje&gt;\n" +
                "&lt;jmyy&gt;" + escapeNestedXml(FwjgxxUtils.getInstance().cleanString(skfInfo.get("jmyy"))) + "&lt;/jmyy&gt;\n" +
                "&lt;kplxDm&gt;" + FwjgxxUtils.getInstance().cleanString(skfInfo.get("dkfplxdm")) + "&lt;/kplxDm&gt;\n" +
                "&lt;zfrq1&gt;&lt;/zfrq1&gt;\n" +
                "&lt;sqrxm&gt;" + escapeNestedXml(FwjgxxUtils.getInstance().cleanString(skfInfo.get("jbr"))) + "&lt;/sqrxm&gt;\n" +
                "&lt;lcslid&gt;" + sxid + "&lt;/lcslid&gt;\n" +
                "&lt;sqdhm&gt;&lt;/sqdhm&gt;\n" +
                "&lt;sqrq&gt;" + ZjsrdkfpActivity.netTime + "&lt;/sqrq&gt;\n" +
                "&lt;dksquuid&gt;&lt;/dksquuid&gt;\n" +
                "&lt;dkfplbDm&gt;09&lt;/dkfplbDm&gt;\n" +
                "&lt;lrrDm&gt;" + PbUtils.getAppDictCode() + "&lt;/lrrDm&gt;\n" +
                "&lt;slswjgDm&gt;&lt;/slswjgDm&gt;\n" +
                "&lt;xzqhszDm&gt;" + FwjgxxUtils.getInstance().cleanString(skfInfo.get("xzqhdm")) + "&lt;/xzqhszDm&gt;\n" +
                "&lt;xgrDm&gt;&lt;/xgrDm&gt;\n" +
                "&lt;zfrDm&gt;&lt;/zfrDm&gt;\n" +
                "&lt;jmsbz&gt;" + (FwjgxxUtils.getInstance().cleanString(skfInfo.get("jmslxdm")).isEmpty() ? "N" : "Y") + "&lt;/jmsbz&gt;\n" +
                "&lt;ybsfe&gt;" + ybse + "&lt;/ybsfe&gt;\n" +
                "&lt;dksqje&gt;" + escapeNestedXml(FwjgxxUtils.getInstance().cleanString(lwhwInfo.get("fpkjje"))) + "&lt;/dksqje&gt;\n" +
                "&lt;sqdhm&gt;&lt;/sqdhm&gt;\n" +
                "&lt;zrrbz&gt;" + (GlobalVar.getInstance().isZrr() ? "Y" : "N") + "&lt;/zrrbz&gt;\n" +
                "&lt;zfbz1&gt;&lt;/zfbz1&gt;\n" +
                "&lt;slrq&gt;" + ZjsrdkfpActivity.netTime + "&lt;/slrq&gt;\n" +
                "&lt;slrDm&gt;&lt;/slrDm&gt;\n" +
                "&lt;jmslxDm&gt;" + FwjgxxUtils.getInstance().cleanString(skfInfo.get("jmslxdm")) + "&lt;/jmslxDm&gt;\n" +
                "&lt;fybh&gt;&lt;/fybh&gt;\n" +
                "&lt;fplxDm&gt;" + FwjgxxUtils.getInstance().cleanString(skfInfo.get("kpfsdm")) + "&lt;/fplxDm&gt;\n" +
                "&lt;zjsrsfft&gt;" + zjsfft + "&lt;/zjsrsfft&gt;\n" +
                "&lt;qxq&gt;" + escapeNestedXml(FwjgxxUtils.getInstance().cleanString(skfInfo.get("zlyfq"))) + "&lt;/qxq&gt;\n" +
                "&lt;qxz&gt;" + escapeNestedXml(FwjgxxUtils.getInstance().cleanString(skfInfo.get("zlyfz"))) + "&lt;/qxz&gt;\n" +
                "&lt;sfzczf&gt;" + sfczzf + "&lt;/sfzczf&gt;\n" +
                "&lt;htbh&gt;&lt;/htbh&gt;\n" +
                "&lt;fcjycjxxuuid&gt;&lt;/fcjycjxxuuid&gt;\n" +
                "&lt;nsqxDm&gt;" + FwjgxxUtils.getInstance().cleanString(skfInfo.get("nsqxdm")) + "&lt;/nsqxDm&gt;\n" +
                "&lt;fwzldz&gt;" + escapeNestedXml(FwjgxxUtils.getInstance().cleanString(skfInfo.get("fwzldz"))) + "&lt;/fwzldz&gt;\n" +
                "&lt;/fpdkSqVO&gt;\n" +
                "&lt;fpdkSfmxGrid&gt;\n" +
                "&lt;fpdkSfmxGridlb&gt;\n" +
                "&lt;sjgsdq&gt;&lt;/sjgsdq&gt;\n" +
                "&lt;jsfyj&gt;&lt;/jsfyj&gt;\n" +
                "&lt;skssqz&gt;&lt;/skssqz&gt;\n" +
                "&lt;hyDm&gt;" + (GlobalVar.getInstance().isZrr() ? "" : nsrdjxx.getHyDm()) + "+" + "+" + "&lt;/hyDm&gt;\n" +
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
                "&lt;ybsfe&gt;&lt;/ybsfe&gt;\n" +
                "&lt;ynsfe&gt;&lt;/ynsfe&gt;\n" +
                "&lt;yxkcje&gt;&lt;/yxkcje&gt;\n" +
                "&lt;srze&gt;&lt;/srze&gt;\n" +
                "&lt;zspmDm&gt;101014000&lt;/zspmDm&gt;\n" +
                "&lt;zfbz1&gt;&lt;/zfbz1&gt;\n" +
                "&lt;sfl&gt;&lt;/sfl&gt;\n" +
                "&lt;skssqq&gt;&lt;/skssqq&gt;\n" +
                "&lt;jyxmDm&gt;&lt;/jyxmDm&gt;\n" +
                "&lt;nsqnyjse&gt;&lt;/nsqnyjse&gt;\n" +
                "&lt;sqdhm&gt;&lt;/sqdhm&gt;\n" +
                "&lt;tddjDm&gt;&lt;/tddjDm&gt;\n" +
                "&lt;zjsrsfft&gt;&lt;/zjsrsfft&gt;\n" +
                "&lt;qxq&gt;" + escapeNestedXml(FwjgxxUtils.getInstance().cleanString(skfInfo.get("zlyfq"))) + "&lt;/qxq&gt;\n" +
                "&lt;qxz&gt;" + escapeNestedXml(FwjgxxUtils.getInstance().cleanString(skfInfo.get("zlyfz"))) + "&lt;/qxz&gt;\n" +
                "&lt;bz&gt;" + escapeNestedXml(FwjgxxUtils.getInstance().cleanString(fkfInfo.get("bz"))) + "&lt;/bz&gt;\n" +
                "&lt;sfzczf&gt;" + sfczzf + "&lt;/sfzczf&gt;\n" +
                "&lt;jmje&gt;&lt;/jmje&gt;\n" +
                "&lt;/fpdkSfmxGridlb&gt;&lt;/fpdkSfmxGrid&gt;\n" +
                "&lt;fpdkYsyskmxGrid&gt;\n" +
                "&lt;fpdkYsyskmxGridlb&gt;\n" +
                "&lt;wspzzg&gt;&lt;/wspzzg&gt;\n" +
                "&lt;wspzzlDm&gt;&lt;/wspzzlDm&gt;\n" +
                "&lt;sjgsdq&gt;&lt;/sjgsdq&gt;\n" +
                "&lt;skssqz&gt;&lt;/skssqz&gt;\n" +
                "&lt;hyDm&gt;" + (GlobalVar.getInstance().isZrr() ? "" : nsrdjxx.getHyDm()) + "&lt;/hyDm&gt;\n" +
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
                "&lt;skssqq&gt;&lt;/skssqq&gt;\n" +
                "&lt;zfbz1&gt;&lt;/zfbz1&gt;\n" +
                "&lt;wspzhm&gt;&lt;/wspzhm&gt;\n" +
                "&lt;/fpdkYsyskmxGridlb&gt;&lt;/fpdkYsyskmxGrid&gt;\n" +
                "&lt;fpnsrRelationVO&gt;\n" +
                "&lt;djxh&gt;&lt;/djxh&gt;\n" +
                "&lt;nsrsbh&gt;&lt;/nsrsbh&gt;\n" +
                "&lt;nsrmc&gt;&lt;/nsrmc&gt;\n" +
                "&lt;zrrbz&gt;&lt;/zrrbz&gt;\n" +
                "&lt;dz&gt;&lt;/dz&gt;\n" +
                "&lt;lxdh&gt;&lt;/lxdh&gt;\n" +
                "&lt;scjydzxzqhszDm&gt;&lt;/scjydzxzqhszDm&gt;\n" +
                "&lt;jdxzDm&gt;&lt;/jdxzDm&gt;\n" +
                "&lt;zgswskfjDm&gt;" + FwjgxxUtils.getInstance().cleanString(skfInfo.get("zgswsdm")) + "&lt;/zgswskfjDm&gt;\n" +
                "&lt;kplxDm&gt;&lt;/kplxDm&gt;\n" +
                "&lt;bsfwtbz&gt;&lt;/bsfwtbz&gt;\n" +
                "&lt;jsbz&gt;&lt;/jsbz&gt;\n" +
                "&lt;djzclxDm&gt;&lt;/djzclxDm&gt;\n" +
                "&lt;yhzh&gt;&lt;/yhzh&gt;\n" +
                "&lt;yhyywdmc&gt;&lt;/yhyywdmc&gt;\n" +
                "&lt;bz&gt;" + escapeNestedXml(FwjgxxUtils.getInstance().cleanString(fkfInfo.get("bz"))) + "&lt;/bz&gt;\n" +
                "&lt;/fpnsrRelationVO&gt;\n" +
                "&lt;fpdkZzsptfpVO&gt;\n" +
                "&lt;zzsfpuuid&gt;&lt;/zzsfpuuid&gt;\n" +
                "&lt;dksquuid&gt;&lt;/dksquuid&gt;\n" +
                "&lt;xhfsfzjzlDm&gt;&lt;/xhfsfzjzlDm&gt;\n" +
                "&lt;xhfsfzjhm&gt;&lt;/xhfsfzjhm&gt;\n" +
                "&lt;xhfdjxh&gt;" + (GlobalVar.getInstance().isZrr() ? user.getDjxh() : nsrdjxx.getDjxh()) + "&lt;/xhfdjxh&gt;\n" +
                "&lt;xhfnsrsbh&gt;" + (GlobalVar.getInstance().isZrr() ? user.getNsrsbh() : nsrdjxx.getNsrsbh()) + "&lt;/xhfnsrsbh&gt;\n" +
                "&lt;xhfnsrmc&gt;" + (GlobalVar.getInstance().isZrr() ? user.getNsrmc() : nsrdjxx.getNsrmc()) + "&lt;/xhfnsrmc&gt;\n" +
                "&lt;xhfkhyhDm&gt;" + FwjgxxUtils.getInstance().cleanString(skfInfo.get("yhhbdm")) + "&lt;/xhfkhyhDm&gt;\n" +
                "&lt;xhfyhyywdmc&gt;" + escapeNestedXml(FwjgxxUtils.getInstance().cleanString(skfInfo.get("khyh"))) + "&lt;/xhfyhyywdmc&gt;\n" +
                "&lt;xhfyhzh&gt;" + escapeNestedXml(FwjgxxUtils.getInstance().cleanString(skfInfo.get("zh"))) + "&lt;/xhfyhzh&gt;\n" +
                "&lt;xhflxdh&gt;" + escapeNestedXml(FwjgxxUtils.getInstance().cleanString(skfInfo.get("skflxdh"))) + "&lt;/xhflxdh&gt;\n" +
                "&lt;xhfdz&gt;" + escapeNestedXml(FwjgxxUtils.getInstance().cleanString(skfInfo.get("dz"))) + "&lt;/xhfdz&gt;\n" +
                "&lt;lzfpdm&gt;&lt;/lzfpdm&gt;\n" +
                "&lt;ghfdjxh&gt;&lt;/ghfdjxh&gt;\n" +
                "&lt;ghfnsrsbh&gt;" + escapeNestedXml(FwjgxxUtils.getInstance().cleanString(fkfInfo.get("nsrsbh"))) + "&lt;/ghfnsrsbh&gt;\n" +
                "&lt;ghfnsrmc&gt;" + escapeNestedXml(FwjgxxUtils.getInstance().cleanString(fkfInfo.get("nsrmc"))) + "&lt;/ghfnsrmc&gt;\n" +
                "&lt;ghfsfzjzlDm&gt;&lt;/ghfsfzjzlDm&gt;\n" +
                "&lt;ghfsfzjhm&gt;" + user.getZjhm() + "&lt;/ghfsfzjhm&gt;\n" +
                "&lt;ghfkhyhDm&gt;" + FwjgxxUtils.getInstance().cleanString(fkfInfo.get("yhhbdm")) + "&lt;/ghfkhyhDm&gt;\n" +
                "&lt;ghfyhyywdmc&gt;" + escapeNestedXml(FwjgxxUtils.getInstance().cleanString(fkfInfo.get("khyh"))) + "&lt;/ghfyhyywdmc&gt;\n" +
                "&lt;ghfyhzh&gt;" + escapeNestedXml(FwjgxxUtils.getInstance().cleanString(fkfInfo.get("zh"))) + "&lt;/ghfyhzh&gt;\n" +
                "&lt;ghfdz&gt;" + escapeNestedXml(FwjgxxUtils.getInstance().cleanString(fkfInfo.get("dz"))) + "&lt;/ghfdz&gt;\n" +
                "&lt;ghflxdh&gt;" + escapeNestedXml(FwjgxxUtils.getInstance().cleanString(fkfInfo.get("lxdh"))) + "&lt;/ghflxdh&gt;\n" +
                "&lt;lrrDm&gt;&lt;/lrrDm&gt;\n" +
                "&lt;xgrDm&gt;&lt;/xgrDm&gt;\n" +
                "&lt;bz&gt;" + escapeNestedXml(FwjgxxUtils.getInstance().cleanString(fkfInfo.get("bz"))) + "&lt;/bz&gt;\n" +
                "&lt;sflrhyxx&gt;N&lt;/sflrhyxx&gt;\n" +
                "&lt;/fpdkZzsptfpVO&gt;\n" +
                "&lt;fpdkZzsptfpHlmxGrid&gt;\n" +
                "&lt;fpdkZzsptfpHlmxGridlb&gt;\n" +
                "&lt;sjgsdq&gt;&lt;/sjgsdq&gt;\n" +
                "&lt;hlsl&gt;" + escapeNestedXml(FwjgxxUtils.getInstance().cleanString(lwhwInfo.get("sl"))) + "&lt;/hlsl&gt;\n" +
                "&lt;se&gt;" + jze + "&lt;/se&gt;\n" +
                "&lt;dwslDm&gt;" + FwjgxxUtils.getInstance().cleanString(lwhwInfo.get("jldwdm")) + "&lt;/dwslDm&gt;\n" +
                "&lt;zzsfpuuid&gt;&lt;/zzsfpuuid&gt;\n" +
                "&lt;slzsl&gt;" + "0.05" + "&lt;/slzsl&gt;\n" +
                "&lt;je&gt;" + escapeNestedXml(FwjgxxUtils.getInstance().cleanString(lwhwInfo.get("fpkjje"))) + "&lt;/je&gt;\n" +
                "&lt;hldj&gt;" + escapeNestedXml(FwjgxxUtils.getInstance().cleanString(lwhwInfo.get("dj"))) + "&lt;/hldj&gt;\n" +
                "&lt;lrrDm&gt;&lt;/lrrDm&gt;\n" +
                "&lt;hwlwmc&gt;" + escapeNestedXml(FwjgxxUtils.getInstance().cleanString(lwhwInfo.get("hwlwmc"))) + "&lt;/hwlwmc&gt;\n" +
                "&lt;xgrDm&gt;&lt;/xgrDm&gt;\n" +
                "&lt;ggxh&gt;&lt;/ggxh&gt;\n" +
                "&lt;zzsfpmxuuid&gt;&lt;/zzsfpmxuuid&gt;\n" +
                "&lt;xse&gt;" + xse + "&lt;/xse&gt;\n" +
                "&lt;kce&gt;" + escapeNestedXml(FwjgxxUtils.getInstance().cleanString(lwhwInfo.get("kce"))) + "&lt;/kce&gt;\n" +
                "&lt;/fpdkZzsptfpHlmxGridlb&gt;&lt;/fpdkZzsptfpHlmxGrid&gt;\n" +
                "&lt;fpdkHwyszzsfpysxxVO&gt;\n" +
                "&lt;sjgsdq&gt;&lt;/sjgsdq&gt;\n" +
                "&lt;jshj&gt;&lt;/jshj&gt;\n" +
                "&lt;cbdw&gt;&lt;/cbdw&gt;\n" +
                "&lt;ddd&gt;&lt;/ddd&gt;\n" +
                "&lt;hwysfpuuid&gt;&lt;/hwysfpuuid&gt;\n" +
                "&lt;bz&gt;&lt;/bz&gt;\n" +
                "&lt;jyd&gt;&lt;/jyd&gt;\n" +
                "&lt;lrrDm&gt;&lt;/lrrDm&gt;\n" +
                "&lt;jehj&gt;&lt;/jehj&gt;\n" +
                "&lt;hwysfpysxxuuid&gt;&lt;/hwysfpysxxuuid&gt;\n" +
                "&lt;yshwxx&gt;&lt;/yshwxx&gt;\n" +
                "&lt;xgrDm&gt;&lt;/xgrDm&gt;\n" +
                "&lt;qyd&gt;&lt;/qyd&gt;\n" +
                "&lt;ccdwhj&gt;&lt;/ccdwhj&gt;\n" +
                "&lt;fhrnsrsbh&gt;&lt;/fhrnsrsbh&gt;\n" +
                "&lt;fhrmc&gt;&lt;/fhrmc&gt;\n" +
                "&lt;shrnsrsbh&gt;&lt;/shrnsrsbh&gt;\n" +
                "&lt;shrmc&gt;&lt;/shrmc&gt;\n" +
                "&lt;/fpdkHwyszzsfpysxxVO&gt;\n" +
                "&lt;fpdkHwyszzsfpclmxGrid&gt;\n" +
                "&lt;fpdkHwyszzsfpclmxGridlb&gt;\n" +
                "&lt;sjgsdq&gt;&lt;/sjgsdq&gt;\n" +
                "&lt;cllxDm&gt;&lt;/cllxDm&gt;\n" +
                "&lt;dksqclmxuuid&gt;&lt;/dksqclmxuuid&gt;\n" +
                "&lt;clpzhm&gt;&lt;/clpzhm&gt;\n" +
                "&lt;cldw&gt;&lt;/cldw&gt;\n" +
                "&lt;hwysfpuuid&gt;&lt;/hwysfpuuid&gt;\n" +
                "&lt;lrrDm&gt;&lt;/lrrDm&gt;\n" +
                "&lt;xgrDm&gt;&lt;/xgrDm&gt;\n" +
                "&lt;/fpdkHwyszzsfpclmxGridlb&gt;\n" +
                "&lt;/fpdkHwyszzsfpclmxGrid&gt;\n" +
                "&lt;/zzsptfpFpdksbdVO&gt;\n" +
                "&lt;/taxML&gt;\n" +
                "</request></DzswjYspQtxxVO>");

        // Returns the two records side by side, with no enclosing root element; saveSxsq puts the
        // result directly into the s parameter.
        return sb.toString();
    }

    /**
     * Requests the rendered PDF from service D1004 with the form XML and formId, then shows the
     * returned bytes in pdfView under the name sxid.pdf and closes the progress dialog. It is the
     * last step of both builders.
     */
    private void fetchPdf(Map<String, Object> params) {
        AnimDialogHelper.alertProgressMessage(mActivity, "PDF加载中");
        ServiceResponseHandler callbackWithObjectHandler = new ServiceResponseHandler(mActivity) {
            @SuppressLint("WrongCall")
            @Override
            public void handleResult(Object returnValue) {
                PbUtils.showPdfBytesInView(returnValue, 1, sxid + ".pdf", mActivity, pdfView);
                AnimDialogHelper.dismiss();
            }

            @Override
            public void handleError(RemoteServiceInvokeError ec, String message) {
                super.handleError(ec, message);
            }
        };
        RemoteServiceInvoker.invokeService("D1004", params, callbackWithObjectHandler);
    }

    /**
     * Listener method called by InternewPostGet for the saveFpyjddxx post; its body is empty, so
     * the result of that post is not acted on.
     */
    @Override
    public void callBack(Map<String, Object> urlmap, String s) {

    }

    /**
     * Error counterpart of callBack for the same post; its body is also empty, so a failed post
     * does not interrupt the save flow.
     */
    @Override
    public void callBackError(String s, String errmsg) {

    }

    /**
     * Posts yjxx as XML under the name DzswjFpyjddxxVO; the name and the text are paired by
     * position in the two lists. The office code is skfInfo's zgswsdm. skfInfo here is the field,
     * which on the path that shows the submit button holds ZjsrdkfpActivity.SKFXX.
     */
    private void saveFpyjddxx() {
        List<String> hYxmdm = new ArrayList<>();
        hYxmdm.add("DzswjFpyjddxxVO");
        List<String> xmlTexts = new ArrayList<>();
        xmlTexts.add(XmlUtils.toXml(yjxx));
        InternewPostGet.postXmlRequest(FwjgxxUtils.getInstance().cleanString(skfInfo.get("zgswsdm")), getActivity(), hYxmdm, xmlTexts, "D6666", "SWZJ.GZPT.ZXBS.FP.SAVEFPYJDDXX", "bccydz", this, this);
    }
}

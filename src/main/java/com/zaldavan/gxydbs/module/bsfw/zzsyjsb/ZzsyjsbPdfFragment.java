/*
 * Shows a server-rendered PDF preview of a tax declaration and then submits that declaration,
 * using data held by the hosting ZzsyjsbActivity. Creating the view injects the views and checks
 * the storage permission. Once the permission is present or granted, initPreview copies the header
 * map and row list from the activity, builds a form/grid XML request and hands the returned bytes
 * to the PDF view. The submit button serialises the same data, plus the activity's surcharge rows,
 * into a save XML. On success it keeps the returned voucher number, then offers the payment page
 * or first records an evaluation entry. submit depends on initPreview having run, because saveXML
 * reads the activity field that only initPreview assigns.
 */
package com.zaldavan.gxydbs.module.bsfw.zzsyjsb;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnJsfNewActivity;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.zaldavan.orm.lib.cibase.utils.OrmUtil;
import com.github.barteksc.pdfviewer.PDFView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zhy.autolayout.AutoLinearLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZzsyjsbPdfFragment extends BaseFragment {
    /**
     * Bound by ViewUtils.inject in createViewImpl; only the submit button id is handled, and any
     * other id falls through to the empty default.
     */
    @OnClick({R.id.btn_yhssb_submit})
    public void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_yhssb_submit:
                submit();
                break;
            default:
                break;
        }
    }


    /**
     * Field initializer, so it holds whatever GlobalVar returned when this fragment instance was
     * constructed; a later change to the global object is not reflected here.
     */
    private Nsrdjxx taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();
    /**
     * Null until ViewUtils.inject runs in createViewImpl; fetchPreviewPdf's callback renders into
     * it.
     */
    @ViewInject(R.id.ll_yhs_pdf)
    private PDFView pdfView;

    /**
     * Only made visible and clickable in initPreview, and only when the target-code and
     * surcharge-list conditions both hold.
     */
    @ViewInject(R.id.ll_fp)
    private AutoLinearLayout ll_fp;

    /**
     * Replaced by the activity's list in initPreview; each map is one row read with keys such as
     * yzxmMc, yzxmDm, xse, kcje, yzl_1, sl, yzse and rdpzuuid by both buildPreviewRequest and
     * saveXML. The empty default means the loops run zero times before initPreview.
     */
    private List<Map<String, Object>> uiList = new ArrayList<Map<String, Object>>();
    /**
     * Header values (ssqq, ssqz, ybrbz, syybjsff, xmbh, xmmc, xmdz and the totals) replaced from
     * the activity in initPreview and shared by the preview request and the save XML.
     */
    private Map<String, Object> nsrxxMap = new HashMap<String, Object>();
    /**
     * Assigned only in initPreview; saveXML dereferences it for the service time and surcharge
     * list.
     */
    private ZzsyjsbActivity activity;

    /**
     * Filled from pzxh in the save response and read later by every payment dialog callback, which
     * passes it as "yzpzxh_param".
     */
    private String paymentVoucherNo = "";//缴款凭证序号

    private final int sourceType = 1;

    private String flowNo = "";

    private String bizSeq = "";

    private String sbsxCode = "";
    /**
     * Generated once per fragment instance, so saveEvaluation and jumpToEvaluation send the same
     * value as blsxzjxh.
     */
    private String businessId = PbUtils.generateUuid();//办件唯一标识
    /**
     * Sent as dpjxh in the evaluation save XML; jumpToEvaluation instead uses the dpjxh returned
     * by the server.
     */
    private String evaluationId = PbUtils.generateUuid();// 评价序号(每次评价唯一标识)

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menuone_sfsb_yhssb_yl, null);
        // Injection must come before checkPermission, because initPreview may run synchronously
        // and touches ll_fp, and the preview later draws into pdfView.
        ViewUtils.inject(this, view);
        checkPermission();
        return view;
    }

    /**
     * 初始化页面
     */
    private void initPreview() {
        // Hides the view the host exposes through getmMy while this preview is shown.
        mActivity.getmMy().setVisibility(View.GONE);
        setTitle("申报表预览");
        // Cast throws ClassCastException if the fragment is hosted by any other activity type.
        activity = (ZzsyjsbActivity) getActivity();
        nsrxxMap = activity.getNsrxxMap();
        uiList = activity.getUiListMap();
        //特定构建包且存在附加税费信息时，显示附加税费预览入口
        if ((AppSettings.getTargetCode().startsWith("10007")|| AppSettings.getTargetCode().startsWith("10008")) && activity.getFjsfxxListMap().size() > 0) {
            ll_fp.setVisibility(View.VISIBLE);
            ll_fp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The cast throws if the map supplied by the activity is not Serializable;
                    // FjsfxxPdfFragment receives it under the key "nsrxxmap".
                    bundle.putSerializable("nsrxxmap", (Serializable) nsrxxMap);
                    nextFragment(new FjsfxxPdfFragment(), bundle);
                }
            });
        }
        // Runs after nsrxxMap and uiList are copied, since the request is built entirely from
        // them.
        buildPreviewRequest();
    }

    private void checkPermission() {
        // Below API 23 the permission is granted at install time, so the preview starts at once.
        if (Build.VERSION.SDK_INT >= 23) {  //6.0
            requestPermission(10, 1, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            initPreview();
        }
    }


    /**
     * 适配6.0动态权限 单个权限
     *
     * @param code
     * @param requestCode
     * @param permission
     */
    private void requestPermission(int code, int requestCode, String permission) {
        // When the permission is already held, the code argument picks the follow-up (only 10 is
        // handled, which starts the preview); otherwise the request is made and the preview waits
        // for onRequestPermissionsResult with the given requestCode.
        if (ContextCompat.checkSelfPermission(mActivity, permission)!= PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity, new String[]{permission}, requestCode);
        } else {
            switch (code) {
                case 10:
                    initPreview();
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 1 matches the one passed by checkPermission; on denial a toast is shown and
        // the method returns before calling super, so the preview is never loaded.
        if (requestCode == 1) {  //写文件
            if (grantResults[0]!= PackageManager.PERMISSION_GRANTED) {
                toast("未取得相关权限，无法进入后续操作");
                return;
            } else {
                initPreview();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 获取PDF数据
     */
    private void buildPreviewRequest() {
        // Shows the progress dialog; fetchPreviewPdf shows it again before the remote call.
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String,Object> params = new HashMap<String,Object>();
        Map<String, Object> form = new HashMap<>();
        // Joins start and end with " - ", so ssqq "A" and ssqz "B" give "A - B"; a missing key
        // appears as the text "null".
        form.put("sksssj", nsrxxMap.get("ssqq") + " - " + nsrxxMap.get("ssqz"));
        // ybrbz "2" maps to "是", any other value to "否"; equals is called on the map value, so a
        // missing ybrbz or syybjsff throws NullPointerException.
        form.put("sfwzzsybnsr", nsrxxMap.get("ybrbz").equals("2") ? "是" : "否");
        form.put("nsrsbh", taxpayerInfo.getNsrsbh());
        form.put("nsrmc", taxpayerInfo.getNsrmc());
        form.put("sfsyybjsff",nsrxxMap.get("syybjsff").equals("Y") ? "是" : "否");
        form.put("xmbh", nsrxxMap.get("xmbh"));
        form.put("xmmc", nsrxxMap.get("xmmc"));
        form.put("xmdz", nsrxxMap.get("xmdz"));
        form.put("xsehj", nsrxxMap.get("xsehj"));
        form.put("kcjehj", nsrxxMap.get("kcjehj"));
        form.put("yzsehj", nsrxxMap.get("yzsehj"));
        List<Map<String, Object>> gridVo=new ArrayList<>();
        // Row counter starting at 1, so the first row's keys are yzxm1, xse1, kcje1, yzl1, yzse1,
        // the second row's end in 2, and so on.
        int yzxmZhongZl=1;
        for (Map<String, Object> map : uiList) {
            Map<String, Object> gridlb = new HashMap();
            Map<String, Object> zgxm = new HashMap<>();
            zgxm.put("yzxm"+yzxmZhongZl,map.get("yzxmMc"));
            zgxm.put("xse"+yzxmZhongZl,map.get("xse"));
            zgxm.put("kcje"+yzxmZhongZl,map.get("kcje"));
            zgxm.put("yzl"+yzxmZhongZl,map.get("yzl_1"));
            zgxm.put("yzse"+yzxmZhongZl,map.get("yzse"));
            // Each row is wrapped as its own single-entry map under "gridlb" before being added to
            // the grid list.
            gridlb.put("gridlb", zgxm);
            gridVo.add(gridlb);
            yzxmZhongZl++;
        }
        Map<String, Object>  zzsyjsbPdfParam = new HashMap();
        zzsyjsbPdfParam.put("form",form);
        zzsyjsbPdfParam.put("grid",gridVo);
        // The nested form/grid map is serialised by XmlUtils and sent as the "params" string
        // alongside a fixed formId.
        String reqApiXML = XmlUtils.toXml(zzsyjsbPdfParam);
        params.put("params", reqApiXML);
        params.put("formId", "061001048");
        fetchPreviewPdf(params);
    }


    private void submit() {
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> params = new HashMap<>();
        // The whole XML is built synchronously before the request, so a missing header value or
        // unset activity fails here, before anything is sent.
        String xml=saveXML();
        params.put("s",xml);
        params.put("tranId", "SWZJ.HXZG.SB.SAVEZZSYJNSSBXX");
        RemoteServiceInvoker.invokeService(true, "D6666", params, new ServiceResponseHandler(mActivity) {
            @SuppressWarnings("unchecked")
            @Override
            public void handleResult(Object result) {
                // Serialising the result to JSON and parsing it back yields nested plain maps,
                // which is what the SBSaveReturnVO lookup below relies on.
                String json = JSONUtils.toJson(result);
                Map<String,Object> resultMap = JSONUtils.parseMap(json);
                // A response without SBSaveReturnVO gives null here and the next line throws
                // NullPointerException.
                Map<String,Object>map= (Map<String, Object>) resultMap.get("SBSaveReturnVO");
                String pzxh= (String) map.get("pzxh");
                // Stored in the field because the dialog callbacks run later and read it from
                // there.
                paymentVoucherNo = pzxh;
                // Three branches: a target code starting "10000" goes straight to the payment
                // prompt even if the evaluation flag is "Y"; otherwise an SFPJBS of "Y" records an
                // evaluation first; anything else gets the same payment prompt.
                if (AppSettings.getTargetCode().startsWith("10000")) {
                    AnimDialogHelper.alertSuccessCancelMessage(mActivity, "申报成功，是否跳转到缴款页面？", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            Bundle extras = new Bundle();
                            extras.putString("yzpzxh_param", paymentVoucherNo);
                            mActivity.nextActivity(SkjnJsfNewActivity.class, true, extras);
                            AnimDialogHelper.dismiss();
                        }
                    }, new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            mActivity.finish();
                            AnimDialogHelper.dismiss();
                        }
                    });
                } else if (GlobalVar.getInstance().getXtcs().getSFPJBS() != null && GlobalVar.getInstance().getXtcs().getSFPJBS().equals("Y")) {
                    // These values are passed to saveEvaluation with needEvaluate "Y", which makes
                    // its success path ask for an evaluation after the payment prompt is declined.
                    String hcpywsxDm = "000430010000";//申报成功后  评价办件事项代码增值税预缴申报：000430010000    评价办件事项名称增值税预缴申报：增值税预缴申报
                    String hcpywsxmc = "增值税预缴申报";
                    String needEvaluate = "Y";
                    saveEvaluation(hcpywsxDm, needEvaluate, hcpywsxmc);
                } else {
                    // Confirming opens the payment activity with the voucher number; cancelling
                    // finishes the host activity.
                    AnimDialogHelper.alertSuccessCancelMessage(mActivity, "申报成功，是否跳转到缴款页面？", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            Bundle extras = new Bundle();
                            extras.putString("yzpzxh_param", paymentVoucherNo);
                            mActivity.nextActivity(SkjnJsfNewActivity.class, true, extras);
                            AnimDialogHelper.dismiss();
                        }
                    }, new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            mActivity.finish();
                            AnimDialogHelper.dismiss();
                        }
                    });
                }
            }
        });
    }
    /**
     * Builds the save document as a nested map. The row grid and the surcharge list are each
     * pre-rendered to XML strings, one fragment per row concatenated together, and stored as
     * string values rather than lists.
     */
    private String saveXML() {

        Map<String,Object>  zzsyjnssbXML = new HashMap();

        Map<String,Object>  nsrxxVO = new HashMap();
        nsrxxVO.put("djxh",taxpayerInfo.getDjxh());
        nsrxxVO.put("skssqq",nsrxxMap.get("ssqq"));
        nsrxxVO.put("skssqz",nsrxxMap.get("ssqz"));
        // Project fields go through toNonNullString, while the other header values are put in as
        // they are, nulls included.
        nsrxxVO.put("xmbh", WdsbUtils.toNonNullString(nsrxxMap.get("xmbh")));
        nsrxxVO.put("xmmc", WdsbUtils.toNonNullString(nsrxxMap.get("xmmc")));
        nsrxxVO.put("xmdz", WdsbUtils.toNonNullString(nsrxxMap.get("xmdz")));
        nsrxxVO.put("syybjsff",nsrxxMap.get("syybjsff"));
        nsrxxVO.put("ybrbz",nsrxxMap.get("ybrbz"));
        nsrxxVO.put("sbsxDm1","41");
        nsrxxVO.put("zxbztzsuuid","");

        String yzxmGrid = "";//应征项目列表
        for (Map<String,Object> map : uiList) {
            Map<String,Object> yzxmItemVOList = new HashMap();
            Map<String,Object> yzxmItemVO = new HashMap();
            yzxmItemVO.put("yzxmDm",map.get("yzxmDm"));
            // sl1 is derived from the row's sl by NumberUtils.subtract2 with "1" as the second
            // operand; concatenating with "" stores it as a String, so a null result becomes the
            // text "null".
            Object subtract = NumberUtils.subtract2(map.get("sl"), "1");
            yzxmItemVO.put("sl1",subtract+"");
            yzxmItemVO.put("xse",map.get("xse"));
            yzxmItemVO.put("kcje",map.get("kcje"));
            // Several keys are renamed on the way out: yzl_1 becomes yzl, sl becomes zsl and
            // rdpzuuid becomes rdzsuuid.
            yzxmItemVO.put("yzl",map.get("yzl_1"));
            yzxmItemVO.put("zsl",map.get("sl"));
            yzxmItemVO.put("yzse",map.get("yzse"));
            yzxmItemVO.put("rdzsuuid",map.get("rdpzuuid"));

            yzxmItemVOList.put("yzxmItemVO",yzxmItemVO);
            // Each row becomes one yzxmItemVO fragment appended to the string; an empty uiList
            // leaves it "".
            yzxmGrid+=XmlUtils.toXml(yzxmItemVOList);
        }

        Map<String,Object>  slxxVO = new HashMap();
        slxxVO.put("zxsb","N");
        slxxVO.put("slr",PbUtils.getAppDictCode());
        // Requires activity to have been set by initPreview, otherwise this throws
        // NullPointerException.
        slxxVO.put("slrq",activity.getServiceTime());
        slxxVO.put("slswjg",taxpayerInfo.getZgswskfjDm());
        slxxVO.put("dlrxm","");
        slxxVO.put("dlrsfzjzlDm1","");
        slxxVO.put("dlrsfzjhm1","");
        slxxVO.put("xzqhsf","");
        slxxVO.put("xzqhds","");
        slxxVO.put("xzqhqx","");
        slxxVO.put("jdxzDm","");
        slxxVO.put("dlrdz","");

        String fjsfxxVOList = "";
        // An empty surcharge list leaves fjsfxxVOList as "", so the save carries no surcharge
        // fragments.
        List<Map<String, Object>> fjsfxxListMap = activity.getFjsfxxListMap();

        for (Map<String,Object> map : fjsfxxListMap) {
            Map<String,Object> fjsbxxListMap = new HashMap();
            Map<String,Object> fjsfxxVOMap = new HashMap();
            fjsfxxVOMap.put("sybh", "0");
            fjsfxxVOMap.put("rdpzuuid", "");
            // The +"" turns a missing code into the text "null" rather than a null value.
            fjsfxxVOMap.put("zsxmDm", map.get("zsxmDm")+"");
            fjsfxxVOMap.put("zspmDm", map.get("zspmDm")+"");
            // Amounts pass through WdsbUtils.formatAmount and code fields through toNonNullString,
            // with renames such as jsfyjhe to jsyj, bqynsfe to ynse, bqybtsfe to ybtse and jmsdm
            // to phjmxzDm.
            fjsfxxVOMap.put("jsyj", WdsbUtils.formatAmount(map.get("jsfyjhe")));
            fjsfxxVOMap.put("sl1", WdsbUtils.formatAmount(map.get("sl1")));
            fjsfxxVOMap.put("ynse", WdsbUtils.formatAmount(map.get("bqynsfe")));
            fjsfxxVOMap.put("ssjmxzDm", WdsbUtils.toNonNullString(map.get("jmxzDm")));
            fjsfxxVOMap.put("jmse", WdsbUtils.formatAmount(map.get("jmse")));
            fjsfxxVOMap.put("yjse1", WdsbUtils.formatAmount(map.get("yjse")));
            fjsfxxVOMap.put("ybtse", WdsbUtils.formatAmount(map.get("bqybtsfe")));
            fjsfxxVOMap.put("phjmxzDm", WdsbUtils.toNonNullString(map.get("jmsdm")));
            fjsfxxVOMap.put("phjzbl", WdsbUtils.formatAmount(map.get("jzbl")));
            fjsfxxVOMap.put("phjmse", WdsbUtils.formatAmount(map.get("jze")));
            fjsfxxVOMap.put("phjmswsxDm", WdsbUtils.toNonNullString(map.get("swsxDm")));

            fjsbxxListMap.put("sbxxVoList",fjsfxxVOMap);
            fjsfxxVOList+=XmlUtils.toXml(fjsbxxListMap);
        }

        Map<String,Object>  zzsyjnssbSaveVO = new HashMap();
        zzsyjnssbSaveVO.put("nsrxxVO",nsrxxVO);
        zzsyjnssbSaveVO.put("yzxmGridVO",yzxmGrid);
        zzsyjnssbSaveVO.put("slxxVO",slxxVO);
        zzsyjnssbSaveVO.put("fjsSbxxList",fjsfxxVOList);

        // Wraps the save VO under a single root key, so the returned XML has one top-level element
        // holding the four sections.
        zzsyjnssbXML.put("zzsyjnssbSaveVO",zzsyjnssbSaveVO);
        String result = XmlUtils.toXml(zzsyjnssbXML);
        return result;

    }

    private void fetchPreviewPdf(Map<String, Object> params) {
        AnimDialogHelper.alertProgressMessage(mActivity);
        // The returned payload is given to PbUtils.showPdfBytesInView along with the file name
        // "zzsyjsb.pdf" and the injected pdfView; errors only get the base handler's behaviour.
        RemoteServiceInvoker.invokeService("D1004", params, new ServiceResponseHandler(mActivity) {
            @Override
            @SuppressLint("WrongCall")
            public void handleResult(Object result) {
                PbUtils.showPdfBytesInView(result, 3, "zzsyjsb.pdf", mActivity, pdfView);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                super.handleError(error, message);
            }
        });
    }
    /**
     * Records an evaluation entry for the completed declaration. The XML is assembled by hand with
     * a StringBuffer, appending values as they are, and sent through the same service as the save.
     */
    private void saveEvaluation(final String hcpywsxDm, final String needEvaluate,
                                final String hcpywsxmc) {
        Map<String, Object> params = new HashMap<String, Object>();
        String djxh="";
        String djzclxDm="";
        // Outside the GlobalVar.isZrr() case the registration values come from taxpayerInfo; in
        // that case djxh comes from the current user and djzclxDm stays empty.
        if(!GlobalVar.isZrr()){
            djxh=taxpayerInfo.getDjxh();
            djzclxDm=taxpayerInfo.getDjzclxDm()+"";
        }else {
            djxh=GlobalVar.getInstance().getCurrentUser().getDjxh();
            djzclxDm="";
        }
        StringBuffer sb = new StringBuffer();
        sb.append("<DzswjHcpDpjxxVO><blsxzjxh>" + businessId + "</blsxzjxh>\n");
        sb.append("<dpjxh>" + evaluationId + "</dpjxh>\n");
        sb.append("<hcpywsxDm>" + hcpywsxDm + "</hcpywsxDm>\n");
        sb.append("<djxh>" + djxh + "</djxh>\n");
        sb.append("<ywblqdDm>03</ywblqdDm>\n");
        // Both date elements carry today's date from DateUtils.getToday.
        sb.append("<ywbjrq>" + DateUtils.getToday() + "</ywbjrq>\n");
        sb.append("<pjqxrq>" + DateUtils.getToday() + "</pjqxrq>\n");
        sb.append("<lrrq></lrrq>\n");
        sb.append("<xgrq></xgrq>\n");
        sb.append("<zfbz1></zfbz1>\n");
        sb.append("<zfrq1></zfrq1>\n");
        sb.append("<djzclxDm>" + djzclxDm + "</djzclxDm>\n");
        sb.append("<xxpjqdDm>" + 304 + "</xxpjqdDm>\n");
        sb.append("</DzswjHcpDpjxxVO>\n");
        params.put("s", sb.toString());
        params.put("tranId", "SWZJ.DZSWJ.JSPT.HCP.SAVEDPJXX");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(
                this.getActivity()) {
            @SuppressWarnings("unchecked")
            @Override
            public void handleResult(Object result) {
                // Unlike submit, the result is cast directly to a Map; a non-map result throws
                // ClassCastException.
                final Map<String, Object> resultMap = (Map<String, Object>) result;
                if (resultMap != null) {
                    // With "Y", declining the payment prompt opens a second prompt asking for an
                    // evaluation; confirming that opens the evaluation page, and declining
                    // finishes the activity.
                    if (needEvaluate.equals("Y")) {
                        AnimDialogHelper.alertSuccessCancelMessage(mActivity, "申报成功，是否跳转到缴款页面？", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                Bundle extras = new Bundle();
                                extras.putString("yzpzxh_param", paymentVoucherNo);
                                mActivity.nextActivity(SkjnJsfNewActivity.class, true, extras);
                                AnimDialogHelper.dismiss();
                            }
                        }, new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog successDialog) {
                                AnimDialogHelper.alertSuccessCancelMessage(getActivity(), "您本次业务已经提交成功，请对本次办理过程进行评价", new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog ziptDialog) {
                                        // The server-issued dpjxh is converted with +"", so a
                                        // missing value arrives as the text "null".
                                        jumpToEvaluation(hcpywsxDm, hcpywsxmc, resultMap.get("dpjxh") + "");
                                    }
                                }, new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog u) {
                                        getActivity().finish();
                                    }
                                });
                            }
                        });
                    } else {
                        AnimDialogHelper.alertSuccessCancelMessage(mActivity, "申报成功，是否跳转到缴款页面？", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                Bundle extras = new Bundle();
                                extras.putString("yzpzxh_param", paymentVoucherNo);
                                mActivity.nextActivity(SkjnJsfNewActivity.class, true, extras);
                                AnimDialogHelper.dismiss();
                            }
                        }, new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                mActivity.finish();
                                AnimDialogHelper.dismiss();
                            }
                        });
                    }
                }else {
                    // A null result still ends in the payment prompt, because the declaration
                    // itself was already saved by submit.
                    AnimDialogHelper.alertSuccessCancelMessage(mActivity, "申报成功，是否跳转到缴款页面？", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            Bundle extras = new Bundle();
                            extras.putString("yzpzxh_param", paymentVoucherNo);
                            mActivity.nextActivity(SkjnJsfNewActivity.class, true, extras);
                            AnimDialogHelper.dismiss();
                        }
                    }, new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            mActivity.finish();
                            AnimDialogHelper.dismiss();
                        }
                    });

                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                super.handleError(error, message);
                // An evaluation failure does not block the flow: after the base handler runs, the
                // same payment-or-exit choice is offered.
                AnimDialogHelper.alertSuccessCancelMessage(mActivity, "申报成功，是否跳转到缴款页面？", new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        Bundle extras = new Bundle();
                        extras.putString("yzpzxh_param", paymentVoucherNo);
                        mActivity.nextActivity(SkjnJsfNewActivity.class, true, extras);
                        AnimDialogHelper.dismiss();
                    }
                }, new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        mActivity.finish();
                        AnimDialogHelper.dismiss();
                    }
                });
            }
        });
    };
    /**
     * 跳转评价
     *
     * @param hcpywsxDm
     */
    private void jumpToEvaluation(String hcpywsxDm, String hcpywsxmc, String dpjxh) {
        // Builds the evaluation page parameters in jb, then embeds them as a string under "Data"
        // in the page options jbOpt before opening the page.
        JSONObject jb = new JSONObject();//传递给评价页面的参数
        JSONObject jbOpt = new JSONObject();//打开评价页面的控制参数，如标题等
        try {
            jb.put("hcpywsxDm", hcpywsxDm);
            // pjjgxh and dpjxh both carry the server-returned dpjxh value.
            jb.put("pjjgxh", dpjxh + "");
            jb.put("dpjxh", dpjxh + "");
            jb.put("jxpjbz", "1");
            jb.put("hcpywsxmc", hcpywsxmc + "");
            jb.put("blsxzjxh", businessId + "");
            // swjgDm comes from an AppSettings service entry in the GlobalVar.isZrr() case, and
            // otherwise from the taxpayer record's zgswjDm.
            if (GlobalVar.isZrr()) {
                jb.put("djxh", GlobalVar.getInstance().getCurrentUser().getDjxh());
                jb.put("swjgDm", AppSettings.getServiceUrl("dicttable"));
            } else {
                jb.put("djxh", GlobalVar.getInstance().getNsrdjxx().getDjxh());
                jb.put("swjgDm", GlobalVar.getInstance().getNsrdjxx().getZgswjDm() + "");
            }
            //设置页面标题
            jbOpt.put("title", "评价");
            //设置页面标题字体颜色
            jbOpt.put("titleColor", "#ffffff");
            //隐藏标题栏
            jbOpt.put("hiddenTitleBar", 0);
            //隐藏返回按钮
            jbOpt.put("hiddenBackBtn", 0);
            //设置标题背景颜色
            jbOpt.put("titleBarBg", "#0088cc");
            //设置右上角按钮文字
            jbOpt.put("menuTextColor", "完成");
            //传递给评价页面的参数
            jbOpt.put("Data", jb.toString());
            //跳转到评价页面
            OrmUtil.jumpPage(getActivity(), "CI", "citp://www/app/module/bsfw/bspj/comment.html", jbOpt.toString(), 100);
            // The host activity is finished immediately after the page is launched with request
            // code 100.
            getActivity().finish();
        } catch (JSONException e) {
            // If any put throws, the page is not opened and the activity is not finished; the
            // exception is only printed.
            e.printStackTrace();
        }
    }

}

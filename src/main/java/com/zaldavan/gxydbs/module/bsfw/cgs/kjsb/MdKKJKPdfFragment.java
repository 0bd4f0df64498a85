/*
 * Shows a PDF preview of a vehicle purchase tax declaration, submits that declaration, and then
 * offers to open the payment screen. The three maps passed in as fragment arguments (calculation
 * result, invoice data, vehicle data) feed both the preview request and the submission.
 * requestPdfPreview runs once when the view is created. submitVehicleTax runs on each tap of the
 * declare button and hands the result to callBack or callBackError. After a successful submission,
 * callBack may first save an evaluation record through saveEvaluation, which can lead on to
 * openEvaluationPage; every path ends in the same prompt about going to payment.
 */
package com.zaldavan.gxydbs.module.bsfw.cgs.kjsb;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnJsfNewActivity;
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
 * Implements both callback interfaces so the fragment itself can be passed as the success and
 * error receiver of the XML post in submitVehicleTax.
 */
public class MdKKJKPdfFragment extends BaseFragment implements CallBackAddress, CallBackError {
    /**
     * Filled by ViewUtils.inject in createViewImpl; fetchPdf renders the downloaded preview into
     * it.
     */
    @ViewInject(R.id.ll_yhs_pdf)
    public PDFView ll_pdf;

    /**
     * Receives the voucher number from the save response in callBack. Every "go to payment" dialog
     * reads this field when its button is clicked, so it must be set before any of those dialogs
     * is shown. It stays "" until a submission succeeds.
     */
    private String payVoucherNo = "";
    /**
     * The calculation-result argument. Its nested "SBCgsJsResVO" map supplies sl1, msjse, yjse and
     * the other summary amounts used by both the preview and the submission.
     */
    private Map<String, Object> jsResVo;
    /**
     * Invoice data, read with capitalised keys such as "Fpdm", "Fphm", "Kprq" and "Jdcxstyfpjg";
     * the price under "Jdcxstyfpjg" is the base for the ynse amounts.
     */
    private Map<String, Object> invoiceInfo;
    /**
     * Vehicle data, copied field by field into the submission form and, in part, into the preview
     * parameters.
     */
    private Map<String, Object> vehicleInfo;

    /*----评价要用到以下字段-----------*/
    // 生成一个事项实例请求Id
    private String requestId = PbUtils.generateUuid();
    /**
     * Generated once per fragment instance. It is sent as blsxzjxh both in the evaluation record
     * built by saveEvaluation and in the data passed to the evaluation page, which ties the two
     * together.
     */
    private String businessSeqId = PbUtils.generateUuid();
    /**
     * Sent as dpjxh in the evaluation record. The evaluation page, however, is opened with the
     * dpjxh value returned by the server, not with this one.
     */
    private String commentId = PbUtils.generateUuid();
    /*----评价要用到以上字段-----------*/
    private String taxOrgCode;

    /**
     * Arguments are read only when present. Without them the preview is never requested and the
     * three maps stay null, yet the declare button is still wired up, so submitVehicleTax assumes
     * the arguments were supplied.
     */
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragmen_cgs_pdf_show, null);
        // Must run before mSb is used on the next line; mSb is an injected field and is null until
        // injection.
        ViewUtils.inject(this, rootView);
        mSb.setText("申报");
        if (getArguments() != null) {
            jsResVo = (Map<String, Object>) getArguments().getSerializable("SBClgzsJsResVO");
            invoiceInfo = (Map<String, Object>) getArguments().getSerializable("sbCgssbfpxxVo");
            vehicleInfo = (Map<String, Object>) getArguments().getSerializable("clgzssbxxForm");
            taxOrgCode = getArguments().getString("swjg");
            // Runs after all four fields have been read from the arguments, because the preview
            // parameters are built from vehicleInfo, invoiceInfo and jsResVo.
            requestPdfPreview();
        }
        // Every tap starts a new submission; nothing here blocks a second tap while a request is
        // already in flight.
        mSb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitVehicleTax();
            }
        });
        return rootView;
    }

    /**
     * The declare button, injected together with ll_pdf; its label and click handler are set in
     * createViewImpl.
     */
    @ViewInject(R.id.ll_sbxx)
    public Button mSb;

    /**
     * Android recreates fragments through a public no-argument constructor, so data must come in
     * through the arguments Bundle, not through constructor parameters.
     */
    public MdKKJKPdfFragment() {

    }

    /**
     * 车辆购置税申报提交
     */
    private void submitVehicleTax() {
        // Shows a progress dialog before the request is assembled. Either callBack or
        // callBackError then replaces it with a result dialog.
        AnimDialogHelper.alertProgressMessage(mActivity);
        // listKey and listValue are parallel lists: the key at each index names the XML payload at
        // the same index. Both lists must be appended in the same order.
        List<String> listKey = new ArrayList<String>();
        List<String> listValue = new ArrayList<String>();

        // Holds the tax amounts from the calculation result. A missing "SBCgsJsResVO" entry makes
        // the later get calls throw.
        Map<String, Object> jsResJsonMap = (Map<String, Object>) jsResVo.get("SBCgsJsResVO");
        List<Map> fpcjGridlb = new ArrayList<Map>();
        // The loop bound is 1, so the invoice grid always holds exactly one row, taken from
        // invoiceInfo.
        for (int i = 0; i < 1; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            Map<String, Object> fpcjGrid_xh = new HashMap<String, Object>();
            //填充核对第一个车辆的发票代码
            map.put("fpDm", invoiceInfo.get("Fpdm") + "");
            map.put("jdcxstyfphm", invoiceInfo.get("Fphm") + "");
            map.put("fpkjrq", invoiceInfo.get("Kprq") + "");
            map.put("jdcxstyfpjg", invoiceInfo.get("Jdcxstyfpjg") + "");
            map.put("jdcxstyfpjshj", invoiceInfo.get("Jdcxstyfpjshj") + "");
            // Each grid row is wrapped in its own map under the key "fpcjGridlb" before being
            // added to the list.
            fpcjGrid_xh.put("fpcjGridlb", map);
            fpcjGridlb.add(fpcjGrid_xh);
        }

        //生成clgzssb.xml
        Map<String, Object> clgzssb_xmlMap = new HashMap<String, Object>();
        Map<String, Object> Form_xmlMap = new HashMap<String, Object>();
        Map<String, Object> body_xmlMap = new HashMap<String, Object>();
        Map<String, Object> clgzssb_body_xmlMap = new HashMap<String, Object>();
        //生成body下clgzssbhzxxForm.xml
        Map<String, Object> clgzssbhzxxForm_xmlMap = new HashMap<String, Object>();
        // The same invoice price fills both sbjsjg and jsjg, and also serves as the multiplicand
        // for ynse and ybtse below.
        clgzssbhzxxForm_xmlMap.put("sbjsjg", invoiceInfo.get("Jdcxstyfpjg") + "");
        clgzssbhzxxForm_xmlMap.put("jsjg", invoiceInfo.get("Jdcxstyfpjg") + "");
        clgzssbhzxxForm_xmlMap.put("sl1", jsResJsonMap.get("sl1") + "");
        clgzssbhzxxForm_xmlMap.put("msjse", jsResJsonMap.get("msjse") + "");
        // ynse and ybtse come from one call to NumberUtils.multiply2 with the price and sl1, both
        // turned into strings. A missing value reaches that call as the text "null".
        clgzssbhzxxForm_xmlMap.put("ynse", NumberUtils.multiply2(invoiceInfo.get("Jdcxstyfpjg") + "", jsResJsonMap.get("sl1") + ""));
        clgzssbhzxxForm_xmlMap.put("ybtse", NumberUtils.multiply2(invoiceInfo.get("Jdcxstyfpjg") + "", jsResJsonMap.get("sl1") + ""));
        clgzssbhzxxForm_xmlMap.put("yjse", jsResJsonMap.get("yjse") + "");
        clgzssbhzxxForm_xmlMap.put("fpjgzsbz", jsResJsonMap.get("fpjgzsbz") + "");
        clgzssbhzxxForm_xmlMap.put("znj", jsResJsonMap.get("znj") + "");
        clgzssbhzxxForm_xmlMap.put("yjjhj", jsResJsonMap.get("yjjhj") + "");
        clgzssbhzxxForm_xmlMap.put("sqtsje", jsResJsonMap.get("sqtsje") + "");
        clgzssbhzxxForm_xmlMap.put("rgbdjg", jsResJsonMap.get("rgbdjg") + "");
        //生成body下clgzssbxxForm.xml
        Map<String, Object> clgzssbxxForm_xmlMap = new HashMap<String, Object>();
        // Each vehicle value is concatenated with "", so a missing key becomes the text "null"
        // rather than being left out. The replacement in the toXml step later strips that text.
        clgzssbxxForm_xmlMap.put("clsbdh", vehicleInfo.get("clsbdh") + "");
        clgzssbxxForm_xmlMap.put("fdjhm", vehicleInfo.get("fdjhm") + "");
        clgzssbxxForm_xmlMap.put("clgzstsywlxDm", "");
        clgzssbxxForm_xmlMap.put("jdczccchgz", vehicleInfo.get("jdczccchgz") + "");
        clgzssbxxForm_xmlMap.put("clxlh", vehicleInfo.get("clxlh") + "");
        clgzssbxxForm_xmlMap.put("clscqymc", vehicleInfo.get("clscqymc") + "");
        clgzssbxxForm_xmlMap.put("cllbDm1", vehicleInfo.get("cllbDm1") + "");
        clgzssbxxForm_xmlMap.put("cllxDm", vehicleInfo.get("cllxDm") + "");
        clgzssbxxForm_xmlMap.put("clcp", vehicleInfo.get("clcp") + "");
        clgzssbxxForm_xmlMap.put("clxh", vehicleInfo.get("clxh") + "");
        clgzssbxxForm_xmlMap.put("cldw", vehicleInfo.get("cldw") + "");
        clgzssbxxForm_xmlMap.put("zws", vehicleInfo.get("zws") + "");
        clgzssbxxForm_xmlMap.put("pql", vehicleInfo.get("pql") + "");
        clgzssbxxForm_xmlMap.put("clgzsrlnyzlDm", vehicleInfo.get("clgzsrlnyzlDm") + "");
        clgzssbxxForm_xmlMap.put("zypz", vehicleInfo.get("zypz") + "");
        clgzssbxxForm_xmlMap.put("zdjsjg", vehicleInfo.get("zdjsjg") + "");
        clgzssbxxForm_xmlMap.put("cdsx", vehicleInfo.get("cdsx") + "");
        // clgzdsxDm, ywlx and clgzsjsfsDm, along with clgzssblxDm further down, are fixed for this
        // screen and are not taken from vehicleInfo.
        clgzssbxxForm_xmlMap.put("clgzdsxDm", "1");
        clgzssbxxForm_xmlMap.put("ywlx", "1");
        clgzssbxxForm_xmlMap.put("clgzsjsfsDm", "1");
        clgzssbxxForm_xmlMap.put("clgzstsjsyjlxDm", vehicleInfo.get("clgzstsjsyjlxDm") + "");
        clgzssbxxForm_xmlMap.put("clgzsmjstjDm", "");
        clgzssbxxForm_xmlMap.put("xnyqclxDm", "");
        clgzssbxxForm_xmlMap.put("ywszmhm", vehicleInfo.get("ywszmhm") + "");
        clgzssbxxForm_xmlMap.put("ccnssbrq", vehicleInfo.get("ccnssbrq") + "");
        clgzssbxxForm_xmlMap.put("mstjxsrq", vehicleInfo.get("mstjxsrq") + "");
        // The purchase date is taken from the invoice's Kprq, the same value used for fpkjrq in
        // the invoice grid.
        clgzssbxxForm_xmlMap.put("gzrq", invoiceInfo.get("Kprq") + "");//开票日期
        clgzssbxxForm_xmlMap.put("nsqx", vehicleInfo.get("nsqx") + "");//纳税期限
        clgzssbxxForm_xmlMap.put("jdcxstyfpjg", invoiceInfo.get("Jdcxstyfpjg") + "");//价格
        clgzssbxxForm_xmlMap.put("escfphyxpzjg", vehicleInfo.get("escfphyxpzjg") + "");//二手车
        clgzssbxxForm_xmlMap.put("xclsbdh", vehicleInfo.get("xclsbdh") + "");//新车
        clgzssbxxForm_xmlMap.put("hggszyjksjkshm", vehicleInfo.get("hggszyjksjkshm") + "");
        clgzssbxxForm_xmlMap.put("gswsjg", vehicleInfo.get("gswsjg") + "");
        clgzssbxxForm_xmlMap.put("gsje", vehicleInfo.get("gsje") + "");
        clgzssbxxForm_xmlMap.put("xfsse", vehicleInfo.get("xfsse") + "");//消费税额
        clgzssbxxForm_xmlMap.put("fj2", vehicleInfo.get("fj2") + "");
        clgzssbxxForm_xmlMap.put("jwfy", vehicleInfo.get("jwfy") + "");
        clgzssbxxForm_xmlMap.put("hdjsjg", vehicleInfo.get("hdjsjg") + "");
        clgzssbxxForm_xmlMap.put("clgzssblxDm", "0100");
        clgzssbxxForm_xmlMap.put("tdsfyylxDm", vehicleInfo.get("tdsfyylxDm") + "");
        clgzssbxxForm_xmlMap.put("qtyxjgzmmc", vehicleInfo.get("qtyxjgzmmc") + "");
        clgzssbxxForm_xmlMap.put("qtyxjgzmhm", vehicleInfo.get("qtyxjgzmhm") + "");
        clgzssbxxForm_xmlMap.put("qtyxjgzmje", vehicleInfo.get("qtyxjgzmje") + "");
        clgzssbxxForm_xmlMap.put("clmc", vehicleInfo.get("clmc") + "");
        //生成body下nsrxxForm.xml
        Map<String, Object> nsrxxForm_xmlMap = new HashMap<String, Object>();
        // The taxpayer block is filled from the logged-in user. Its nsrsfzjzlDm, hyDm and djzclxDm
        // are fixed codes, not user data.
        User loginUser = GlobalVar.getInstance().getCurrentUser();
        nsrxxForm_xmlMap.put("djxh", loginUser.getDjxh());
        nsrxxForm_xmlMap.put("nsrsbh", loginUser.getNsrsbh());
        nsrxxForm_xmlMap.put("nsrmc", loginUser.getNsrmc());
        nsrxxForm_xmlMap.put("nsrsfzjzlDm", "201");
        nsrxxForm_xmlMap.put("zjhm", loginUser.getSfzjhm());
        nsrxxForm_xmlMap.put("lxdh", loginUser.getLxdh());
        nsrxxForm_xmlMap.put("hyDm", "Z990");
        nsrxxForm_xmlMap.put("djzclxDm", "900");
        nsrxxForm_xmlMap.put("dz", loginUser.getJzdz());
        //生成body下fjxxForm.xml
        Map<String, Object> fjxxForm_xmlMap = new HashMap<String, Object>();
        // Every field of the attachment form is sent empty.
        fjxxForm_xmlMap.put("dlrmc", "");
        fjxxForm_xmlMap.put("bsrxm", "");
        fjxxForm_xmlMap.put("dlrdz", "");
        fjxxForm_xmlMap.put("dlrlxdh", "");
        fjxxForm_xmlMap.put("jsr", "");
        fjxxForm_xmlMap.put("jsrq", "");
        fjxxForm_xmlMap.put("slswjgmc", "");
        fjxxForm_xmlMap.put("dlrsfzjzlDm1", "");
        fjxxForm_xmlMap.put("dlrsfzjhm1", "");
//      请求参数
        clgzssb_body_xmlMap.put("nsrxxForm", nsrxxForm_xmlMap);
        clgzssb_body_xmlMap.put("clgzssbxxForm", clgzssbxxForm_xmlMap);
        clgzssb_body_xmlMap.put("clgzssbhzxxForm", clgzssbhzxxForm_xmlMap);
        clgzssb_body_xmlMap.put("fjxxForm", fjxxForm_xmlMap);
        clgzssb_body_xmlMap.put("flzlGrid", "");
        clgzssb_body_xmlMap.put("fpcjGrid", fpcjGridlb);
        clgzssb_body_xmlMap.put("escfpcjGrid", "");
        clgzssb_body_xmlMap.put("yjsxxGrid", "");
        //生成body.xml
        body_xmlMap.put("clgzssb", clgzssb_body_xmlMap);
//		请求参数
        clgzssb_xmlMap.put("body", body_xmlMap);
        Form_xmlMap.put("clgzssbywbw", clgzssb_xmlMap);
//		请求参数
        listKey.add("clgzssbywbw");
        // Only clgzssb_xmlMap (nested body, then clgzssb) is serialised here. replaceAll removes
        // every occurrence of the four letters null anywhere in the XML text, not only whole
        // values, so missing fields come out empty.
        listValue.add(XmlUtils.toXml(clgzssb_xmlMap).replaceAll("null", ""));

//		生成YsptAffixVO.xml
        Map<String, Object> ysptaffixVO_xmlMap = new HashMap<String, Object>();
        ysptaffixVO_xmlMap.put("lsid", "");
        ysptaffixVO_xmlMap.put("sbbwz", "");
//		请求参数
        listKey.add("YsptAffixVO");
        listValue.add(XmlUtils.toXml(ysptaffixVO_xmlMap).replaceAll("null", ""));

//		生成SBCgsSaveAffixVO.xml
        Map<String, Object> sbcgssaveaffixvo_xmlMap = new HashMap<String, Object>();
        sbcgssaveaffixvo_xmlMap.put("msbz", "ms1_2019");
        // Unlike businessSeqId, this id is new on every submission.
        sbcgssaveaffixvo_xmlMap.put("lcslid", PbUtils.generateUuid());
        sbcgssaveaffixvo_xmlMap.put("flcrwmxuuid", "");
        sbcgssaveaffixvo_xmlMap.put("sbbwz", "");
        // The tax office code from the "swjg" argument. It is null if that argument was absent,
        // and is then also stripped by the replacement below.
        sbcgssaveaffixvo_xmlMap.put("zsjgDm", taxOrgCode);
        sbcgssaveaffixvo_xmlMap.put("fj2", "");
        sbcgssaveaffixvo_xmlMap.put("continueTcsb", "N");
//		请求参数
        listKey.add("SBCgsSaveAffixVO");
        listValue.add(XmlUtils.toXml(sbcgssaveaffixvo_xmlMap).replaceAll("null", ""));

        // Added with an empty value so that the key and value lists keep the same length.
        listKey.add("jmxxGrid");
        listValue.add("");
//		请求参数
        String swjgDm;
        // Natural persons use the office passed in the arguments; other users use the office in
        // their registration info, which must then be loaded.
        if (GlobalVar.isZrr()) {
            swjgDm = taxOrgCode;
        } else {
            swjgDm = GlobalVar.getInstance().getNsrdjxx().getZgswjDm();
        }
        // The result comes back through this fragment's callBack or callBackError, since the
        // fragment is passed as both receivers.
        InternewPostGet.postXmlRequest(swjgDm, getActivity(), listKey, listValue, "D6666", "SWZJ.HXZG.SB.BcClgzssb", "bc", this, this);
    }

    /**
     * Handles a successful save. It assumes the response map contains "SBCgsSaveReturnVO"; if it
     * does not, the cast-and-get throws before any dialog appears.
     */
    @Override
    public void callBack(Map<String, Object> map, String url) {
        // Stored in the field rather than a local, because the dialog listeners read it later when
        // a button is tapped.
        payVoucherNo = ((Map<String, Object>) map.get("SBCgsSaveReturnVO")).get("pzxh") + "";
        // The evaluation step runs only when the target code lacks the prefix tested here and the
        // SFPJBS system parameter equals "Y". In every other case the payment prompt appears
        // directly; the two direct-prompt branches show the same dialog.
        if (!AppSettings.getTargetCode().startsWith("10000")) {
            if (GlobalVar.getInstance().getXtcs().getSFPJBS() != null && GlobalVar.getInstance().getXtcs().getSFPJBS().equals("Y"))
                saveEvaluation("000430014000", "Y", "车辆购置税申报");
            else
                AnimDialogHelper.alertSuccessCancelMessage(mActivity, "申报成功，是否跳转到缴款页面？", new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog animAlertDialog) {
                        // The voucher number is passed under "yzpzxh_param" to the payment screen.
                        Bundle bundle = new Bundle();
                        bundle.putString("yzpzxh_param", payVoucherNo);
                        mActivity.nextActivity(SkjnJsfNewActivity.class, true, bundle);
                        AnimDialogHelper.dismiss();
                    }
                }, new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog animAlertDialog) {
                        // Declining payment closes the hosting activity, not just this fragment.
                        mActivity.finish();
                        AnimDialogHelper.dismiss();
                    }
                });
        } else
            AnimDialogHelper.alertSuccessCancelMessage(mActivity, "申报成功，是否跳转到缴款页面？", new AnimAlertDialog.OnAnimDialogClickListener() {
                @Override
                public void onClick(AnimAlertDialog animAlertDialog) {
                    Bundle bundle = new Bundle();
                    bundle.putString("yzpzxh_param", payVoucherNo);
                    mActivity.nextActivity(SkjnJsfNewActivity.class, true, bundle);
                    AnimDialogHelper.dismiss();
                }
            }, new AnimAlertDialog.OnAnimDialogClickListener() {
                @Override
                public void onClick(AnimAlertDialog animAlertDialog) {
                    mActivity.finish();
                    AnimDialogHelper.dismiss();
                }
            });
    }

    /**
     * Shows the error text from the post. Concatenation with "" turns a null message into the text
     * "null".
     */
    @Override
    public void callBackError(String errorcode, String errors) {
        AnimDialogHelper.alertErrorMessage(getActivity(), errors + "", new AnimAlertDialog.OnAnimDialogClickListener() {
            @Override
            public void onClick(AnimAlertDialog animAlertDialog) {
                AnimDialogHelper.dismiss();
            }
        });
    }

    /**
     * 车辆购置税电子支付pdf完整票式样核对
     */
    private void requestPdfPreview() {
        // Builds one flat "form" map and sends it as XML under "params", with a formId chosen by
        // target code. Tax office codes and the ID type are fixed strings here, and it reads the
        // same jsResVo, invoiceInfo and vehicleInfo fields used in submission.
        Map<String, Object> form_params = new HashMap<String, Object>();
//        附加信息
        User loginUser = GlobalVar.getInstance().getCurrentUser();
        form_params.put("tbrq", DateUtils.getToday());
        form_params.put("nsrmc", loginUser.getNsrmc());
        form_params.put("zjhm", loginUser.getSfzjhm());
        form_params.put("zcllxdm", "900");
        form_params.put("lxdh", loginUser.getLxdh());
        form_params.put("dz", loginUser.getJzdz());
        form_params.put("hydm", "Z990");
        form_params.put("zjmc", "身份证");

//      车辆信息
        form_params.put("cllbdm", vehicleInfo.get("cllbDm1") + "");
        form_params.put("scqymc", vehicleInfo.get("clscqymc") + "");
        form_params.put("hgzbh", vehicleInfo.get("jdczccchgz") + "");
        form_params.put("cpxh", vehicleInfo.get("clcp") + "");
        form_params.put("clsbdm", vehicleInfo.get("clsbdh") + "");
        form_params.put("fdjh", vehicleInfo.get("fdjhm") + "");
        form_params.put("zw", vehicleInfo.get("zws") + "");
        form_params.put("dw", vehicleInfo.get("cldw") + "");
        form_params.put("pl", vehicleInfo.get("pql") + "");
//      获取纳税信息 分发票信息
        form_params.put("dm", invoiceInfo.get("Fpdm") + "");
        form_params.put("hm", invoiceInfo.get("Fphm") + "");
        form_params.put("jdcxstyfpjg", invoiceInfo.get("Jdcxstyfpjg") + "");//价格
        form_params.put("jwfyhj", invoiceInfo.get("Jdcxstyfpjshj") + "");
        form_params.put("sfblcldj", "是");
        // Reads a static field of MdlkjsbLrfpxxFragment. If that screen never set it, the value is
        // the text "null", which the replacement below then strips.
        form_params.put("clndjdd", MdlkjsbLrfpxxFragment.dz + "");

//      纳税信息
        form_params.put("jsjg", invoiceInfo.get("Jdcxstyfpjg") + "");
        form_params.put("slxs", "10%");
//		money
        Map<String, Object> stringStringMap_2 = (Map<String, Object>) jsResVo.get("SBCgsJsResVO");
        form_params.put("ynse", "" + NumberUtils.multiply2(invoiceInfo.get("Jdcxstyfpjg") + "", stringStringMap_2.get("sl1") + ""));
        form_params.put("snse", "" + NumberUtils.multiply2(invoiceInfo.get("Jdcxstyfpjg") + "", stringStringMap_2.get("sl1") + ""));
//		pdf输出请求参数赋值 pdf交互
        Map<String, Object> clgzssbywpdf = new HashMap<String, Object>();
        clgzssbywpdf.put("form", form_params);
        Map<String, Object> strings = new HashMap<String, Object>();
        // The form id depends on whether the target code starts with the prefix tested here.
        if (!AppSettings.getTargetCode().startsWith("10006")) {
            strings.put("formId", "CGS20201022");
        } else {
            strings.put("formId", "CGS20190603");
        }
        // The form map is wrapped under "form", serialised, and has every "null" substring
        // removed, in the same way as the submission payloads.
        strings.put("params", XmlUtils.toXml(clgzssbywpdf).replaceAll("null", ""));
        fetchPdf(strings);
    }

    /**
     * Requests the rendered PDF from service "D1004" and shows the returned bytes in ll_pdf.
     */
    private void fetchPdf(Map<String, Object> pdfparams) {
        RemoteServiceInvoker.invokeService("D1004", pdfparams, new ServiceResponseHandler(mActivity) {

            @Override
            public void handleResult(Object resultObj) {
                // Dismisses the helper's current dialog before the PDF is drawn.
                AnimDialogHelper.dismiss();
                PbUtils.showPdfBytesInView(resultObj, 2, "CGS20190603", mActivity, ll_pdf);
            }

            @Override
            public void handleError(RemoteServiceInvokeError errorType, String message) {
                // Defers entirely to the base handler; the PDF view is left unchanged on failure.
                super.handleError(errorType, message);
            }
        });
    }

    /**
     * 保存业务办理情况
     */
    private void saveEvaluation(final String swsxDm, final String needEvaluation, final String hcpywsxmc) {
        // Builds the evaluation record XML by hand. For natural persons, djxh comes from the
        // current user and djzclxDm stays "". For other users, both come from the registration
        // info.
        Map<String, Object> data = new HashMap<String, Object>();
        StringBuilder sBuilder = new StringBuilder();
        String djxh;
        String djzclxDm = "";
        if (!GlobalVar.isZrr()) {
            djxh = GlobalVar.getInstance().getNsrdjxx().getDjxh();
            // Concatenation with "" turns a null registration type into the text "null". This XML
            // does not go through the "null" replacement used in submitVehicleTax.
            djzclxDm = GlobalVar.getInstance().getNsrdjxx().getDjzclxDm() + "";//获取登记注册类型代码
        } else {
            djxh = GlobalVar.getInstance().getCurrentUser().getDjxh();
        }
        sBuilder.append("<DzswjHcpDpjxxVO>");
        // Values are appended directly between tags; the lines end with "\n" except the opening
        // root tag.
        sBuilder.append("<blsxzjxh>").append(businessSeqId).append("</blsxzjxh>\n");
        sBuilder.append("<dpjxh>").append(commentId).append("</dpjxh>\n");
        sBuilder.append("<hcpywsxDm>").append(swsxDm).append("</hcpywsxDm>\n");
        sBuilder.append("<djxh>").append(djxh).append("</djxh>\n");
        sBuilder.append("<ywblqdDm>").append("03").append("</ywblqdDm>\n");
        // ywbjrq and pjqxrq are both set to today's date.
        sBuilder.append("<ywbjrq>").append(DateUtils.getToday()).append("</ywbjrq>\n");
        sBuilder.append("<pjqxrq>").append(DateUtils.getToday()).append("</pjqxrq>\n");
        sBuilder.append("<lrrq>").append("").append("</lrrq>\n");
        sBuilder.append("<xgrq>").append("").append("</xgrq>\n");
        sBuilder.append("<zfbz1>").append("").append("</zfbz1>\n");
        sBuilder.append("<zfrq1>").append("").append("</zfrq1>\n");
        sBuilder.append("<djzclxDm>").append(djzclxDm).append("</djzclxDm>\n");
        sBuilder.append("<xxpjqdDm>").append("304").append("</xxpjqdDm>\n");//评价渠道代码
        sBuilder.append("</DzswjHcpDpjxxVO>\n");
        // The hand-built XML travels under "s" and the transaction id under "tranId" to the same
        // "D6666" service used for the declaration.
        data.put("s", sBuilder.toString());
        //交易码
        data.put("tranId", "SWZJ.DZSWJ.JSPT.HCP.SAVEDPJXX");
        RemoteServiceInvoker.invokeService("D6666", data, new ServiceResponseHandler(getActivity()) {
            @Override
            public void handleResult(Object resultObj) {
                // The declaration itself already succeeded before this call. As a result, every
                // outcome below, including a null result and a service error, still ends in the
                // payment prompt.
                final Map<String, Object> result = (Map<String, Object>) resultObj;
                if (result != null) {
                    // The only call, in callBack, passes "Y", so this branch is the one reached
                    // from this screen.
                    if (needEvaluation.equals("Y")) {
                        AnimDialogHelper.alertSuccessCancelMessage(mActivity, "申报成功，是否跳转到缴款页面？", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog animAlertDialog) {
                                Bundle bundle = new Bundle();
                                bundle.putString("yzpzxh_param", payVoucherNo);
                                mActivity.nextActivity(SkjnJsfNewActivity.class, true, bundle);
                                AnimDialogHelper.dismiss();
                            }
                        }, new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog animAlertDialog) {
                                // Declining payment here leads to a second prompt that asks the
                                // user to evaluate the service, instead of closing the activity.
                                AnimDialogHelper.alertSuccessCancelMessage(getActivity(), "您本次业务已经提交成功，请对本次办理过程进行评价",
                                        new AnimAlertDialog.OnAnimDialogClickListener() {
                                            @Override
                                            public void onClick(AnimAlertDialog animAlertDialog) {
                                                // Opens the evaluation page with the dpjxh returned
                                                // by the save; a missing key is passed as the text
                                                // "null".
                                                openEvaluationPage(swsxDm, hcpywsxmc, result.get("dpjxh") + "");
                                            }
                                        }, new AnimAlertDialog.OnAnimDialogClickListener() {
                                            @Override
                                            public void onClick(AnimAlertDialog animAlertDialog) {
                                                // Skipping the evaluation closes the activity
                                                // without dismissing the dialog first, unlike the
                                                // other cancel handlers.
                                                getActivity().finish();
                                            }
                                        });
                            }
                        });
                    } else {
                        // Same payment prompt as in callBack, for a needEvaluation value other
                        // than "Y".
                        AnimDialogHelper.alertSuccessCancelMessage(mActivity, "申报成功，是否跳转到缴款页面？", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog animAlertDialog) {
                                Bundle bundle = new Bundle();
                                bundle.putString("yzpzxh_param", payVoucherNo);
                                mActivity.nextActivity(SkjnJsfNewActivity.class, true, bundle);
                                AnimDialogHelper.dismiss();
                            }
                        }, new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog animAlertDialog) {
                                mActivity.finish();
                                AnimDialogHelper.dismiss();
                            }
                        });
                    }
                } else {
                    // A null result is treated like success: the save outcome is ignored and the
                    // payment prompt is still shown.
                    AnimDialogHelper.alertSuccessCancelMessage(mActivity, "申报成功，是否跳转到缴款页面？", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog animAlertDialog) {
                            Bundle bundle = new Bundle();
                            bundle.putString("yzpzxh_param", payVoucherNo);
                            mActivity.nextActivity(SkjnJsfNewActivity.class, true, bundle);
                            AnimDialogHelper.dismiss();
                        }
                    }, new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog animAlertDialog) {
                            mActivity.finish();
                            AnimDialogHelper.dismiss();
                        }
                    });
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError errorType, String message) {
                // The base handler reports the error first; the payment prompt follows because the
                // declaration was already saved.
                super.handleError(errorType, message);
                AnimDialogHelper.alertSuccessCancelMessage(mActivity, "申报成功，是否跳转到缴款页面？", new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog animAlertDialog) {
                        Bundle bundle = new Bundle();
                        bundle.putString("yzpzxh_param", payVoucherNo);
                        mActivity.nextActivity(SkjnJsfNewActivity.class, true, bundle);
                        AnimDialogHelper.dismiss();
                    }
                }, new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog animAlertDialog) {
                        mActivity.finish();
                        AnimDialogHelper.dismiss();
                    }
                });
            }

        });
    }

    /**
     * 打开评价页面
     */
    private void openEvaluationPage(String hcpywsxDm, String hcpywsxmc, String data_dpjxh) {
        // Builds the evaluation page's data, wraps it as a string inside a page-config object,
        // opens the page, then closes the current activity.
        JSONObject Data = new JSONObject();
        JSONObject rootDate = new JSONObject();
        try {
            Data.put("hcpywsxDm", hcpywsxDm);
            // pjjgxh and dpjxh both carry the dpjxh returned by saveEvaluation.
            Data.put("pjjgxh", "" + data_dpjxh);
            Data.put("dpjxh", "" + data_dpjxh);
            Data.put("jxpjbz", "1");// 是否继续评价
            Data.put("hcpywsxmc", "" + hcpywsxmc);
            Data.put("blsxzjxh", "" + businessSeqId);
            // For natural persons, swjgDm is taken from AppSettings.getServiceUrl("dicttable").
            // For other users, it is the registered tax office, with "" turning null into the text
            // "null".
            if (GlobalVar.isZrr()) {
                Data.put("djxh", GlobalVar.getInstance().getCurrentUser().getDjxh());
                Data.put("swjgDm", AppSettings.getServiceUrl("dicttable"));
            } else {
                Data.put("djxh", GlobalVar.getInstance().getNsrdjxx().getDjxh());
                Data.put("swjgDm", GlobalVar.getInstance().getNsrdjxx().getZgswjDm() + "");
            }
            rootDate.put("title", "评价");
            rootDate.put("titleColor", "#ffffff");
            rootDate.put("hiddenTitleBar", 0);
            rootDate.put("hiddenBackBtn", 0);
            rootDate.put("titleBarBg", "#0088cc");
            rootDate.put("menuTextColor", "完成");
            // Data is embedded as a JSON string, not a nested object, so the page receives JSON
            // text inside the outer JSON.
            rootDate.put("Data", Data.toString());
            // Opens the evaluation page with request code 100. The activity is finished right
            // after the launch call, so no result is handled here.
            OrmUtil.jumpPage(getActivity(), "CI", "citp://www/app/module/bsfw/bspj/comment.html", rootDate.toString(), 100);
            getActivity().finish();
        } catch (JSONException e) {
            // If any put fails, only the stack trace is printed: the page is not opened and the
            // activity stays open.
            e.printStackTrace();
        }
    }
}

/*
 * Shows a preview PDF of the levy declaration and submits it. On creation it reads the row list
 * "bcxx" and header map "jbxx" from the fragment arguments. From them it builds an XML form with
 * one numbered grid entry per row plus a totals entry, requests the PDF from a remote service and
 * shows it in the PDFView. The button builds a second XML payload from the same rows and the
 * taxpayer registration data and posts it through InternewPostGet, with this fragment as both
 * success and error callback. On success the returned amount due decides whether the user is
 * offered online payment or simply leaves; on error the activity is closed.
 */
package com.zaldavan.gxydbs.module.bsfw.sljjnssb;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnJsfNewActivity;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.github.barteksc.pdfviewer.PDFView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SljfnssbPDFFragment extends BaseFragment implements CallBackAddress,
        CallBackError {
    @ViewInject(R.id.ll_yhs_pdf)
    private PDFView pdfView;
    @ViewInject(R.id.ll_sbxx)
    private Button btnSbxx;
    /**
     * Row maps from the previous screen; each is read for xse, sl, bqynsfe, bqjmsfe, ybtse,
     * jmxzDm, jmxzMc, zspmDm and zspmMc.
     */
    private List<Map<String, Object>> bcxxList;
    /**
     * Header map that supplies the period start "skssqq" and end "skssqz" used in both requests.
     */
    private Map<String, Object> jbxxMap;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_menuone_bsfw_cztdsyssbjmfsb_pdf, null);
        ViewUtils.inject(this, contentView);
        // Bundle.getSerializable returns null for a missing key, so both entries must be in the
        // arguments before requestPdf iterates bcxxList.
        bcxxList = (List<Map<String, Object>>) getArguments().getSerializable("bcxx");
        jbxxMap = (Map<String, Object>) getArguments().getSerializable("jbxx");
        // Must run after both argument maps are read, because the PDF form is built from them.
        requestPdf();
        btnSbxx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitDeclaration();
            }
        });
        return contentView;
    }


    /**
     * Shows a progress dialog, assembles the declaration header, one grid entry per row and a
     * handler-info map, converts them to XML and posts them; the result arrives in callBack or
     * callBackError.
     */
    private void submitDeclaration() {
        Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();

        // 请求拼装
        AnimDialogHelper.alertProgressMessage(mActivity);

        //xml拼装
        Map<String, Object> sbbhead = new HashMap<String, Object>();
        // Period dates come from the header map; a missing entry turns into the text "null", which
        // the later replaceAll removes.
        sbbhead.put("skssqq", jbxxMap.get("skssqq") + "");//取自上个页面填写的日期
        sbbhead.put("sbsxDm1", "");
        sbbhead.put("zgswskfjDm", nsrdjxx.getZgswskfjDm() + "");
        sbbhead.put("nsrmc", nsrdjxx.getNsrmc() + "");
        sbbhead.put("nsrsbh", nsrdjxx.getNsrsbh() + "");
        sbbhead.put("xzqhszDm", "");
        sbbhead.put("sbrq1", DateUtils.getToday());//系统时间
        sbbhead.put("skssqz", jbxxMap.get("skssqz") + "");//取自上个页面填写的日期
        sbbhead.put("bsr", "");
        Map<String, Object> slrxxForm = new HashMap<String, Object>();
        slrxxForm.put("blrysfzjlxDm", "");
        slrxxForm.put("blrysfzjhm", "");
        List<Map<String, Object>> sbxxGridlb_list = new ArrayList<Map<String, Object>>();
        // Each row becomes an sbxxGridlb map wrapped in its own sbxxGrid map; LinkedHashMap keeps
        // the keys in the order they are put.
        for(int i=0;i<bcxxList.size();i++) {
            //拼装每一个
            Map<String, Object> sbxxGridlb = new LinkedHashMap<String, Object>();
            // Every row gets xh "1", whatever its index.
            sbxxGridlb.put("xh", "1");
            // A null or empty relief code is sent as ""; otherwise the stored object is sent
            // unchanged.
            sbxxGridlb.put("ssjmxzDm", WdsbUtils.toNonNullString(bcxxList.get(i).get("jmxzDm")).equals("")?"":bcxxList.get(i).get("jmxzDm"));
            sbxxGridlb.put("zsxmDm", "30221");
            sbxxGridlb.put("zspmDm", bcxxList.get(i).get("zspmDm") + "");
            sbxxGridlb.put("wdqzdbz", "Y");
            sbxxGridlb.put("zszmDm", "");
            // Empty sales are sent as "0.00"; the same sales value fills both jsfyj and ysx.
            sbxxGridlb.put("jsfyj", WdsbUtils.toNonNullString(bcxxList.get(i).get("xse")).equals("")?"0.00":bcxxList.get(i).get("xse") );
            sbxxGridlb.put("yssdl", "0.00");
            sbxxGridlb.put("ysx", WdsbUtils.toNonNullString(bcxxList.get(i).get("xse")).equals("")?"0.00":bcxxList.get(i).get("xse") );
            sbxxGridlb.put("sskcs", "0.00");
            sbxxGridlb.put("jcx", "0.00");
            sbxxGridlb.put("bqyjsfe", "0.00");
            // The rate is formatted to two decimals, with a null rate first turned into "".
            sbxxGridlb.put("sflhdwse", NumberUtils.formatTwoDecimals(toStringOrEmpty(bcxxList.get(i).get("sl"))));
            sbxxGridlb.put("bqybtsfe", WdsbUtils.toNonNullString(bcxxList.get(i).get("ybtse")).equals("")?"0.00":bcxxList.get(i).get("ybtse"));
            sbxxGridlb.put("bqjmsfe", WdsbUtils.toNonNullString(bcxxList.get(i).get("bqjmsfe")).equals("")?"0.00":bcxxList.get(i).get("bqjmsfe"));
            sbxxGridlb.put("bqynsfe", WdsbUtils.toNonNullString(bcxxList.get(i).get("bqynsfe")).equals("")?"0.00":bcxxList.get(i).get("bqynsfe"));
            sbxxGridlb.put("sybh1", "");
            sbxxGridlb.put("sfkssqq", "");
            sbxxGridlb.put("sfkssqz", "");
            sbxxGridlb.put("rdpzuuid", "");

            Map<String, Object> sbxxGrid = new LinkedHashMap<String, Object>();
            sbxxGrid.put("sbxxGridlb", sbxxGridlb);
            sbxxGridlb_list.add(sbxxGrid);
        }
        // Header, applicant form and row list are nested under "fxmtySbb" to form the first XML
        // body.
        Map<String, Object> fxmtysbbdVO = new HashMap<String, Object>();
        fxmtysbbdVO.put("sbbhead", sbbhead);
        fxmtysbbdVO.put("slrxxForm", slrxxForm);
        fxmtysbbdVO.put("sbxxGrid", sbxxGridlb_list);

        Map<String, Object> sbb_params = new HashMap<String, Object>();
        sbb_params.put("fxmtySbb",fxmtysbbdVO);

        //sbSBbcTjqtxxVO
        Map<String, Object> sbSBbcTjqtxxVO = new HashMap<String, Object>();
        sbSBbcTjqtxxVO.put("djxh", GlobalVar.getInstance().getNsrdjxx().getDjxh());
        sbSBbcTjqtxxVO.put("zxbztzsuuid", "");
        sbSBbcTjqtxxVO.put("qzdbz", "");
        sbSBbcTjqtxxVO.put("scenceCs", "");
        sbSBbcTjqtxxVO.put("hyDm", nsrdjxx.getHyDm());
        sbSBbcTjqtxxVO.put("xzqhszDm", "");
        sbSBbcTjqtxxVO.put("jdxzDm", nsrdjxx.getJdxzDm()+"");
        sbSBbcTjqtxxVO.put("zgswskfjDm", nsrdjxx.getZgswskfjDm()+"");


        // The five form ids pair with the five XML strings below by index, so the two lists must
        // stay in the same order.
        List<String> xmlFormIds = new ArrayList<String>();
        xmlFormIds.add("fxmtysbbdVO");//sbb_params
        xmlFormIds.add("sbSBbcTjqtxxVO");//sbSBbcTjqtxxVO
        xmlFormIds.add("sbxxGrid");
        xmlFormIds.add("jmxxGrid");
        xmlFormIds.add("yjxxGrid");
        List<String> xml_contents = new ArrayList<String>();
        // replaceAll removes every occurrence of the text "null", which blanks fields built from
        // null + "", but also any value containing those letters.
        xml_contents.add(XmlUtils.toXml(sbb_params).replaceAll("null", ""));
        xml_contents.add(XmlUtils.toXml(sbSBbcTjqtxxVO).replaceAll("null", ""));
        // The last three forms are sent as fixed XML with empty elements.
        xml_contents.add("<sbxxGridlb><rdpzuuid/></sbxxGridlb>");
        xml_contents.add("<jmxxGridlb><yhpzuuid/></jmxxGridlb>");
        xml_contents.add("<yjxxGridlb><yjskuuid/></yjxxGridlb>");

        // This fragment is passed twice: once as the success callback and once as the error
        // callback.
        InternewPostGet.postXmlRequest(GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm(),getActivity(), xmlFormIds, xml_contents, "D6666",
                "SWZJ.HXZG.SB.BCFXMTYSB", "sb", this, this);

    }

    /**
     * Builds the printable form with taxpayer header fields, numbered row entries and a totals
     * entry, and sends it as XML to fetchPdf.
     */
    private void requestPdf() {
        AnimDialogHelper.alertProgressMessage(mActivity);
        Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
        //xml拼装
        Map<String, Object> form = new HashMap<String, Object>();
        form.put("nsrsbh", nsrdjxx.getNsrsbh().equals(null) ? "" : nsrdjxx.getNsrsbh());
        form.put("nsrmc", nsrdjxx.getNsrmc().equals(null) ? "" : nsrdjxx.getNsrmc());
        form.put("tbrq", DateUtils.getToday() + "");
        form.put("bsr", nsrdjxx.getNsrmc());
        form.put("sbrq", DateUtils.getToday() + "");
        form.put("slr", "");
        form.put("slrq", "");
        form.put("slswjg", "");
        //------------------------------------------
        List<Map<String, Object>> grid_list = new ArrayList<Map<String, Object>>();
        for(int i=0;i<bcxxList.size();i++) {
            //拼装每一个
            Map<String, Object> gridlb = new HashMap<String, Object>();

            // Keys carry the 1-based row index, so the first row writes sybz1, zspm1 and so on,
            // and the second row writes sybz2.
            gridlb.put("sybz" + (i+1), "");
            gridlb.put("sybh"+ (i+1), "");
            gridlb.put("syzl"+ (i+1), "");
            gridlb.put("zsxm"+ (i+1), "水利建设专项收入");
            gridlb.put("zspm"+ (i+1), bcxxList.get(i).get("zspmMc") + "");
            gridlb.put("zszm"+ (i+1), "");
            gridlb.put("skssqq" + (i+1), jbxxMap.get("skssqq") + "");//取自上个页面填写的日期
            gridlb.put("skssqz" + (i+1), jbxxMap.get("skssqz") + "");//取自上个页面填写的日期
            gridlb.put("ysx"+ (i+1), WdsbUtils.toNonNullString(bcxxList.get(i).get("xse")).equals("")?"0.00":bcxxList.get(i).get("xse"));
            gridlb.put("jcx"+ (i+1), "0.00");
            gridlb.put("yssdl"+ (i+1), "0");
            gridlb.put("slhdwse"+ (i+1), NumberUtils.formatTwoDecimals(toStringOrEmpty(bcxxList.get(i).get("sl"))));
            gridlb.put("jsyj"+ (i+1), WdsbUtils.toNonNullString(bcxxList.get(i).get("xse")).equals("")?"0.00":bcxxList.get(i).get("xse"));
            gridlb.put("sskcs"+ (i+1), "0.00");
            // Empty amounts fall back to "0.00"; a missing relief name falls back to "".
            gridlb.put("bqynse"+ (i+1), WdsbUtils.toNonNullString(bcxxList.get(i).get("bqynsfe")).equals("")?"0.00":bcxxList.get(i).get("bqynsfe"));
            gridlb.put("bqjmse"+ (i+1), WdsbUtils.toNonNullString(bcxxList.get(i).get("bqjmsfe")).equals("")?"0.00":bcxxList.get(i).get("bqjmsfe"));
            gridlb.put("jmxz"+ (i+1), WdsbUtils.toNonNullString(bcxxList.get(i).get("jmxzMc")).equals("")?"":bcxxList.get(i).get("jmxzMc"));
            gridlb.put("bqyjse"+ (i+1), "0.00");
            gridlb.put("bqybse"+ (i+1), WdsbUtils.toNonNullString(bcxxList.get(i).get("ybtse")).equals("")?"0.00":bcxxList.get(i).get("ybtse"));


            Map<String, Object> grid = new HashMap<String, Object>();
            grid.put("gridlb", gridlb);
            grid_list.add(grid);
        }
        //最后一个grid
        Map<String, Object> gridlb = new HashMap<String, Object>();
        gridlb.put("ysxhj", "-");
        gridlb.put("jcxhj", "-");
        gridlb.put("jsyjhj", "-");
        gridlb.put("bqynsehj", "-");
        gridlb.put("bqjmsehj", "-");
        gridlb.put("bqyjsehj", "-");
        gridlb.put("bqybsehj", "-");
        gridlb.put("sskcshj", "-");
        Map<String, Object> grid = new HashMap<String, Object>();
        grid.put("gridhj", gridlb);
        grid_list.add(grid);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("form", form);
        params.put("grid", grid_list);
        Map<String, Object> request_params = new HashMap<String, Object>();
        // The grid and form are sent as one XML string under "params", alongside the form id.
        request_params.put("formId", "B17500");
        request_params.put("params", XmlUtils.toXml(params));
        //请求服务器
        fetchPdf(request_params);
    }

    /**
     * Calls the remote service and dismisses the progress dialog on both success and error; on
     * success the result is rendered into pdfView by PbUtils.showPdfBytesInView.
     */
    private void fetchPdf(Map<String, Object> request_params) {
        RemoteServiceInvoker.invokeService("D1004", request_params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();
                PbUtils.showPdfBytesInView(result, 2, "A06340", mActivity, pdfView);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                // The base handler runs before the dialog is dismissed.
                super.handleError(error, message);
                AnimDialogHelper.dismiss();
            }
        });
    }


    /**
     * Expects an SBSaveReturnVO map in the response; a missing one makes the get calls below throw
     * NullPointerException.
     */
    @Override
    public void callBack(Map<String, Object> res, String message) {
        //成功后的逻辑
        Map<String, Object> sbSaveReturn = (Map<String, Object>) res.get("SBSaveReturnVO");
        final String pzxh = sbSaveReturn.get("pzxh") + "";
        final String ybtse = sbSaveReturn.get("ybtse") + "";

        // Only the texts "0.0", "0.00" and "0" count as nothing to pay, so a value such as "0.000"
        // takes the payment branch.
        if (ybtse.equals("0.0") || ybtse.equals("0.00") || ybtse.equals("0")) {
            AnimDialogHelper.alertSuccessCancelMessage(mActivity, "申报成功，当前纳税人申报凭证序号为：" + pzxh + ",应缴纳税款为" + ybtse + "元。无需进行网上缴款。", new AnimAlertDialog.OnAnimDialogClickListener() {
                @Override
                public void onClick(AnimAlertDialog animDialog) {
                    mActivity.finish();
                    AnimDialogHelper.dismiss();
                }
            });
        } else {
            // The first listener opens the payment screen with pzxh under "yzpzxh_param"; the
            // second closes this screen.
            AnimDialogHelper.alertSuccessCancelMessage(mActivity, "申报成功，当前纳税人申报凭证序号为：" + pzxh + ",应缴纳税款为：" + ybtse + "元。是否需要调用网上扣款？",
                    new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog animDialog) {
                            Bundle bundle = new Bundle();
                            bundle.putString("yzpzxh_param", pzxh);
                            mActivity.nextActivity(SkjnJsfNewActivity.class, true, bundle);
                            AnimDialogHelper.dismiss();
                        }
                    }, new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog animDialog) {
                            mActivity.finish();
                            AnimDialogHelper.dismiss();
                        }
                    });
        }


    }

    /**
     * Turns null into "" so that formatTwoDecimals always receives a string.
     */
    private String toStringOrEmpty(Object obj) {
        return obj == null ? "" : obj.toString();
    }

    /**
     * Shows the server message in an error dialog and closes the activity when the dialog is
     * clicked.
     */
    @Override
    public void callBackError(String messageType, String messageFromServer) {
        AnimDialogHelper.alertErrorMessage(getActivity(), messageFromServer + "",
                new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog animDialog) {
                        getActivity().finish();
                    }
                }).setOnKeyListener(
                new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog,
                                         int keyCode, KeyEvent event) {
                        // Any key event on the dialog finishes the activity; returning false
                        // leaves the event to the dialog's normal handling.
                        getActivity().finish();
                        return false;
                    }
                });
    }
}

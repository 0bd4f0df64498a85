/*
 * Shows a server-generated PDF preview of the surcharge declaration and then submits it. On view
 * creation it opens a loading dialog, and loadPdfParams builds a form map from the host activity
 * and the taxpayer registration plus one map per row. These are serialised with XmlUtils and sent
 * with the form id to service "D1004"; on success the PDF is rendered into pdfLayout and the
 * submit button is made clickable. Tapping submit builds an XML string from the activity's row
 * lists and sends it to service "D6666", and confirming the success alert finishes the host
 * activity.
 */
package com.zaldavan.gxydbs.module.bsfw.fjsfsb;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.dqdegtgshnsfyjsbb.MenuOneBsfu_DqdegtgshnsfyjsbbFragment;
import com.zaldavan.gxydbs.module.bsfw.fjsfsb.Bean.FjsfBean;
import com.zaldavan.gxydbs.module.bsfw.fjsfsb.Bean.SBSbxxJhVO;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuBSFW_FjsfsbPDFFragment extends BaseFragment {

    /*********************************************************
     * private field region
     */
    private MenuBSFW_FjsfsbActivity activity;
    /**
     * File name handed to PbUtils when the returned PDF is shown.
     */
    private String pdfFileName = "fjsfsb.pdf";
    
    @ViewInject(R.id.ll_pdf)
    private LinearLayout pdfLayout;

    /**
     * Made clickable in requestPdf's success handler once the preview has loaded.
     */
    @ViewInject(R.id.ckzhzhbg_pdf_submit)
    private Button submitButton;

    /*********************************************************
     * onCreate region
     */

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final View rootView = inflater.inflate(
                R.layout.fragment_bsfw_ckzhzhbg_pdf, null);
        ViewUtils.inject(this, rootView);

        // 定义标题
        setTitle("附加税（费）申报");
        // The host must be MenuBSFW_FjsfsbActivity or this cast throws ClassCastException; it has
        // to run before loadPdfParams, which reads every value through it.
        activity = (MenuBSFW_FjsfsbActivity) getActivity();
        // Dismissed in requestPdf's success handler.
        AnimDialogHelper.alertProgressMessage(mActivity, "PDF加载中");
        // 初始化其他信息
        loadPdfParams();
        return rootView;
    }

    /*********************************************************
     * onClick region
     */
    @OnClick({ R.id.ckzhzhbg_pdf_submit})
    public void onClick(View view) {
        // Only the submit button is bound here, so every other id falls through to the empty
        // default.
        switch (view.getId()) {
        case R.id.ckzhzhbg_pdf_submit:
            submitReport();
            break;
        default:
            break;
        }
    }

    /*********************************************************
     * private function region
     */

    private void submitReport() {
        Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
        List<FjsfBean> fjsfList = activity.getFjsfList();
        List<SBSbxxJhVO> sbxxListDM = activity.getSbxxListDM();
        AnimDialogHelper.alertProgressMessage(mActivity, "提交中");
        String stringXml;

        Map<String, Object> parmaterMap = new HashMap<String, Object>();
        // The request carries two entries: this transaction id and the XML under key "s".
        parmaterMap.put("tranId", "SWZJ.HXZG.SB.BCFJSSBB");

        String sbxxGridXml = "";
        // Loops over sbxxListDM's size and reads fjsfList by the same index, so a shorter fjsfList
        // throws IndexOutOfBoundsException; ewbhxh is the 1-based row number (i + 1).
        for (int i = 0; i < sbxxListDM.size(); i++) {
            SBSbxxJhVO wsbxxDm = sbxxListDM.get(i);
            FjsfBean wFjsfBean = fjsfList.get(i);
            // The parenthesised hj sum is evaluated before it is appended, so with numeric getters
            // amounts of 100, 20, 30 and 50 append 200 rather than the four values one after
            // another.
            sbxxGridXml += "<sbxxGridlbVO><ewbhxh>" + (i + 1)
                    + "</ewbhxh><zsxmDm>" + wsbxxDm.getSbxh() + "</zsxmDm>"
                    + "<zspmDm>" + wsbxxDm.getSbrq()
                    + "</zspmDm><ybzzs>" + wFjsfBean.getYbzzs()
                    + "</ybzzs><zzsmdse>" + wFjsfBean.getZzsmdse()
                    + "</zzsmdse><xfs>" + wFjsfBean.getXfs()
                    + "</xfs><yys>" + wFjsfBean.getYys()
                    + "</yys><hj>"
                    + (wFjsfBean.getYbzzs() + wFjsfBean.getZzsmdse()
                            + wFjsfBean.getXfs() + wFjsfBean.getYys())
                    + "</hj><sl1>" + wsbxxDm.getSbbz()
                    + "</sl1><bqynsfe>" + wFjsfBean.getBqynsfe()
                    + "</bqynsfe><jmxzDm>" + wFjsfBean.getJmxzDM()
                    + "</jmxzDm><jme>" + wsbxxDm.getZsxmDm() + "</jme><bqyjse>"
                    + wFjsfBean.getBqyjssfe() + "</bqyjse><bqybtse>"
                    + wFjsfBean.getBqybtse() + "</bqybtse><rdpzuuid>"
                    + wsbxxDm.getSbzlDm() + "</rdpzuuid></sbxxGridlbVO>";
        }

        // Values are concatenated directly, so a null activity field such as skssqq appears as the
        // text "null" inside its element.
        stringXml = "<sbxxGrid><sbxxGridlb><rdpzuuid/></sbxxGridlb></sbxxGrid>"
                + "<jmxxGrid><jmxxGridlb><yhpzuuid/></jmxxGridlb></jmxxGrid><yjxxGrid><yjxxGridlb><yjskuuid/></yjxxGridlb></yjxxGrid>"
                + "<fjsSbbdxxVO bbh=\"String\" xmlbh=\"String\" xmlmc=\"String\"><fjssbb><fjsnsrxxForm><sbsxDm1>11</sbsxDm1><sbrq1>"
                + MenuOneBsfu_DqdegtgshnsfyjsbbFragment.netDate
                + "</sbrq1><nsrsbh>"
                + nsrdjxx.getNsrsbh()
                + "</nsrsbh>"
                + "<nsrmc>"
                + nsrdjxx.getNsrmc()
                + "</nsrmc>"
                + "<skssqq>"
                + activity.getSkssqq()
                + "</skssqq>"
                + "<skssqz>"
                + activity.getSkssqz()
                + "</skssqz>"
                + "<djlx>"
                + activity.getDjzclx()
                + "</djlx><djzclxDm>"
                + nsrdjxx.getDjzclxDm()
                + "</djzclxDm><sfzjlx>"
                + nsrdjxx.getFddbrsfzjlxDm()
                + "</sfzjlx><zjhm>"
                + activity.getZjhm()
                + "</zjhm>"
                + "<hyDm>"
                + nsrdjxx.getHyDm()
                + "</hyDm>"
                + "<lxfs>"
                + activity.getLxfs()
                + "</lxfs>"
                + "</fjsnsrxxForm>"
                + "<sbxxGrid>"
                + sbxxGridXml
                + "</sbxxGrid>"
                + "<fjsslxxForm><dlr/><dlrsfzh/>"
                + "<slr>"
                + nsrdjxx.getNsrmc()
                + "</slr>"
                + "<slrq>"
                + MenuOneBsfu_DqdegtgshnsfyjsbbFragment.netDate
                + "</slrq><slswjg/></fjsslxxForm></fjssbb>"
                + "</fjsSbbdxxVO><sbSBbcTjqtxxVO><djxh>"
                + nsrdjxx.getDjxh()
                + "</djxh><zxbztzsuuid/><qzdbz/><scenceCs/><hyDm/><xzqhszDm/><jdxzDm/><zgswskfjDm/></sbSBbcTjqtxxVO>";
        parmaterMap.put("s", stringXml);
        // On success an alert is shown, and only its confirm button finishes the host activity and
        // dismisses the progress dialog; errors go to the base handler.
        RemoteServiceInvoker.invokeService("D6666", parmaterMap,
                new ServiceResponseHandler(mActivity) {
                    @Override
                    public void handleResult(Object object) {
                        alert("申报成功！！", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                mActivity.finish();
                                AnimDialogHelper.dismiss();
                            }
                        });
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError error,
                            String errorContent) {
                        super.handleError(error, errorContent);
                    }
                });

    }


    /**
     * 生成pdf参数
     */
    private void loadPdfParams() {
        Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();

        Map<String, Object> queryForm = new HashMap<String, Object>();
        // Null fields are replaced with empty strings so each form entry is always a string.
        queryForm.put("skssqq", activity.getSkssqq() == null ? "" :activity.getSkssqq());
        queryForm.put("skssqz", activity.getSkssqz() == null ? "" : activity.getSkssqz());
        queryForm.put("tbrq", activity.getTbrq() == null ? "" : activity.getTbrq());
        queryForm.put("nsrsbh", nsrdjxx.getNsrsbh() == null ? "" : nsrdjxx.getNsrsbh());
        queryForm.put("nsrmc", nsrdjxx.getNsrmc() == null ? "" : nsrdjxx.getNsrmc());
        // Calls equals on djzclx, so setDjzclx must have run before this fragment opens; "1" maps
        // to "单位" and any other value to "个人".
        queryForm.put("nsrxz", activity.getDjzclx().equals("1") ? "单位" : "个人");
        queryForm.put("sshy", activity.getSshy() == null ? "" : activity.getSshy());
        queryForm.put("sfzjhm", activity.getZjhm() == null ? "" : activity.getZjhm());
        queryForm.put("lxfs", activity.getLxfs() == null ? "" : activity.getLxfs());
        
        // The four totals come from the activity's total bean and fill hj1 to hj4.
        FjsfBean totalBean = activity.getTotalFjsfBean();
        queryForm.put("hj1", totalBean.getBqynsfe());
        queryForm.put("hj2", totalBean.getBqjmsfe());
        queryForm.put("hj3", totalBean.getBqyjssfe());
        queryForm.put("hj4", totalBean.getBqybtse());

        List<Map<String, String>> fjsfList = new ArrayList<>();
        List<SBSbxxJhVO> sbxxListDM = activity.getSbxxList();
        List<FjsfBean> sbxxList = activity.getFjsfList();

        // Driven by sbxxList's size, with fjsfList read by the same index; each row gets its own
        // map whose keys carry the 1-based row number, so row 0 yields keys "a1" to "l1".
        for (int i = 0; i < sbxxListDM.size(); i++) {
            SBSbxxJhVO wsbxxDm = sbxxListDM.get(i);
            FjsfBean wFjsfBean = sbxxList.get(i);
            Map<String, String> fjsfBean = new HashMap<>();
            fjsfBean.put("a" + (i + 1), wsbxxDm.getSbrq() == null ? "" : wsbxxDm.getSbrq());
            fjsfBean.put("b" + (i + 1), String.valueOf(wFjsfBean.getYbzzs()));
            fjsfBean.put("c" + (i + 1), String.valueOf(wFjsfBean.getZzsmdse()));
            fjsfBean.put("d" + (i + 1), String.valueOf(wFjsfBean.getXfs()));
            fjsfBean.put("e" + (i + 1), String.valueOf(wFjsfBean.getYys()));
            // Column f adds three amounts (ybzzs, xfs and yys), so values of 100, 30 and 50 give
            // "150.0" when the getters return doubles.
            fjsfBean.put("f" + (i + 1), String.valueOf(wFjsfBean.getYbzzs()
                            + wFjsfBean.getXfs() + wFjsfBean.getYys()));
            // Missing g and j values default to "0.0" and a missing i value to "无", so the grid
            // never holds null.
            fjsfBean.put("g" + (i + 1), wsbxxDm.getSbbz() == null ? "0.0" : wsbxxDm.getSbbz());
            fjsfBean.put("h" + (i + 1), String.valueOf(wFjsfBean.getBqynsfe()));
            fjsfBean.put("i" + (i + 1), wFjsfBean.getJmxzDM() == null ? "无" : wFjsfBean.getJmxzDM());
            fjsfBean.put("j" + (i + 1), wsbxxDm.getZsxmDm() == null ? "0.0" : wsbxxDm.getZsxmDm());
            fjsfBean.put("k" + (i + 1), String.valueOf(wFjsfBean.getBqyjssfe()));
            fjsfBean.put("l" + (i + 1), String.valueOf(wFjsfBean.getBqybtse()));
            fjsfList.add(fjsfBean);
        }
        // The form map and row list are nested under "form" and "grid", turned into one XML
        // string, and sent as "params" next to formId.
        Map<String, Object> params = new HashMap<>();
        params.put("form", queryForm);
        params.put("grid", fjsfList);

        Map<String, Object> headMap = new HashMap<>();
        headMap.put("formId", MenuBSFW_FjsfsbActivity.formId);
        headMap.put("params", XmlUtils.toXml(params));
        requestPdf(headMap);
    }

    /**
     * 生成pdf请求处理
     * 
     * @param params
     */
    private void requestPdf(Map<String, Object> params) {
        RemoteServiceInvoker.invokeService("D1004", params, new ServiceResponseHandler(
                mActivity) {
            @SuppressLint("WrongCall")
			@Override
            public void handleResult(Object returnObject) {

                // Renders the returned object into pdfLayout, then enables submission and closes
                // the "PDF加载中" dialog.
                PbUtils.showPdfReaderInLayout(returnObject, 2, pdfFileName, mActivity, pdfLayout);
                submitButton.setClickable(true);
                AnimDialogHelper.dismiss();
            }

            @Override
            public void handleError(RemoteServiceInvokeError error,
                    String errorContent) {
                // Errors are left to the base handler, so on this path the submit button is not
                // made clickable here and the loading dialog is not dismissed here.
                super.handleError(error, errorContent);
            }
        });
    }
}

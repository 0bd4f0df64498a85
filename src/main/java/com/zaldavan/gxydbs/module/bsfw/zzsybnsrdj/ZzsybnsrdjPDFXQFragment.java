/*
 * Shows a read-only PDF of a registration that has already been saved. It reads "wdysq_sxid" from
 * the arguments and asks D6666, through InternewPostGet, for that item's saved XML, which arrives
 * parsed in callBack. callBack pulls four sub-forms from "yspzXmlsj"/"zzsybnsrrdbd", buildFormMap
 * merges them with GlobalVar taxpayer data, and the result goes to D1004 under the same form id
 * used at submission. The returned bytes are drawn in the PDF view, and a lookup failure shows an
 * error dialog that closes the activity.
 */
package com.zaldavan.gxydbs.module.bsfw.zzsybnsrdj;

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
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.github.barteksc.pdfviewer.PDFView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ZzsybnsrdjPDFXQFragment extends BaseFragment implements
        CallBackAddress, CallBackError {

    @ViewInject(R.id.ll_yhs_pdf)
    public PDFView ll_pdf;

    @ViewInject(R.id.ll_sbxx)
    public Button mSb;

    private String sxid;
    private Map<String, Object> yspzData, cwfzrForm, fddbrForm, qyForm, bsryForm;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menuone_bsfw_cztdsyssbjmfsb_pdf, null);
        setTitle("增值税一般纳税人登记");
        // The views are looked up directly with findViewById.
        ll_pdf = (PDFView) view.findViewById(R.id.ll_yhs_pdf);
        mSb = (Button) view.findViewById(R.id.ll_sbxx);
        // The button gets its text but is then hidden, so the screen shows only the PDF.
        mSb.setText("返回");
        mSb.setVisibility(View.GONE);
        loadSxid();
        return view;
    }

    /**
     * With no arguments, no request is made and the view stays empty.
     */
    private void loadSxid() {
        if (getArguments() != null) {
            sxid = getArguments().getString("wdysq_sxid");
            queryXml(sxid);
        }
    }

    /**
     * Sends one name/value pair, sxid, and registers this fragment as both the result receiver and
     * the error receiver.
     */
    private void queryXml(String sxid) {
        AnimDialogHelper.alertProgressMessage(mActivity);
        List<String> nameList = new ArrayList<>();
        nameList.add("sxid");
        List<String> contentList = new ArrayList<>();
        contentList.add(sxid);
        InternewPostGet.postXmlData(getActivity(), nameList, contentList, "D6666",
                "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ", "sxidxx", this, this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void callBack(Map<String, Object> rtnMap, String parameter) {
        Map<String, Object> DzswjYspXmlsjbVO = (Map<String, Object>) rtnMap.get("DzswjYspXmlsjbVO");
        // If "yspzXmlsj" is missing, an empty map is used instead of null.
        yspzData = DzswjYspXmlsjbVO.containsKey("yspzXmlsj") ?
                (Map<String, Object>) DzswjYspXmlsjbVO.get("yspzXmlsj") : new HashMap<String, Object>();
        Map<String, Object> msgMap = (Map<String, Object>) yspzData.get("zzsybnsrrdbd");
        // All four sub-forms must be set before buildFormMap runs, since it reads them without
        // null checks.
        cwfzrForm = (Map<String, Object>) msgMap.get("cwfzrjbxxform");
        fddbrForm = (Map<String, Object>) msgMap.get("fddbrjbxxform");
        qyForm = (Map<String, Object>) msgMap.get("qyjbxxform");
        bsryForm = (Map<String, Object>) msgMap.get("bsryjbxxform");
        Map<String, Object> formData = buildFormMap();
        requestPdfByForm(formData);
    }

    @Override
    public void callBackError(String parameter, String msg) {
        // Tapping the error dialog finishes the activity, so a failed lookup leaves the screen.
        AnimDialogHelper.alertErrorMessage(getActivity(), msg, new AnimAlertDialog.OnAnimDialogClickListener() {
            @Override
            public void onClick(AnimAlertDialog dialog) {
                getActivity().finish();
            }
        });
    }

    private void requestPdfByForm(Map<String, Object> form) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("form", form);
        Map<String, Object> pdfParams = new HashMap<>();
        pdfParams.put("formId", "zzsybnsrdj20190819");
        pdfParams.put("params", XmlUtils.toXml(paramsMap));
        requestPdf(pdfParams);
    }

    private void requestPdf(Map<String, Object> params) {
        RemoteServiceInvoker.invokeService("D1004", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();
                // The response, along with 2 and "FPLY20190716", goes to PbUtils to be drawn in
                // ll_pdf.
                PbUtils.showPdfBytesInView(result, 2, "FPLY20190716", mActivity, ll_pdf);
            }

            @Override
            public void handleError(RemoteServiceInvokeError errorType, String error) {
                // Only the base handler runs; this method does not dismiss the progress dialog.
                super.handleError(errorType, error);
            }
        });
    }

    /**
     * The LinkedHashMap keeps the fields in insertion order. The representative's name, number and
     * phone come from GlobalVar, while the finance officer and tax filer come from the saved
     * sub-forms. The id columns join the document type and number, for example "X" and "123"
     * become "X(123)"; a missing value shows up as "null".
     */
    private Map<String, Object> buildFormMap() {
        Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
        Map<String, Object> formMap = new LinkedHashMap<>();
        formMap.put("nsrmc", nsrdjxx.getNsrmc());
        formMap.put("nsrsbh", nsrdjxx.getNsrsbh());
        formMap.put("fddbr", nsrdjxx.getFddbrxm());
        formMap.put("fddbrzjhmjmc", fddbrForm.get("fddbrzjhmjmc") + "(" + nsrdjxx.getFddbrsfzjhm() + ")");
        formMap.put("fddbrlxdh", nsrdjxx.getFddbryddh());
        formMap.put("cwfzr", cwfzrForm.get("cwfzrxm") + "");
        formMap.put("cwfzrzjhmjmc", cwfzrForm.get("cwfzrzjhmjmc") + "(" + cwfzrForm.get("cwfzrsfzjhm") + ")");
        formMap.put("cwfzrlxdh", cwfzrForm.get("cwfzryddh") + "");
        formMap.put("bsry", bsryForm.get("bsrxm") + "");
        formMap.put("bsryzjhmjmc", bsryForm.get("bsryzjhmjmc") + "(" + bsryForm.get("bsrsfzjhm") + ")");
        formMap.put("bsrylxdh", bsryForm.get("bsryddh") + "");
        // The saved keys differ from the form keys: rdyxqq fills swdjrq and hsdz fills zcdz.
        formMap.put("swdjrq", qyForm.get("rdyxqq"));
        formMap.put("scjydz", qyForm.get("scjydz"));
        formMap.put("zcdz", qyForm.get("hsdz"));
        formMap.put("nsrlb", qyForm.get("nsrlb"));
        formMap.put("zyywlb", qyForm.get("zyywlb"));
        formMap.put("kjhsjq", "是");
        // An xkynsrbz of "Y" selects "effective on the 1st of this month"; any other value,
        // including a missing one, selects the 1st of next month.
        formMap.put("ybnsrsxzr", (qyForm.get("xkynsrbz") + "").equals("Y") ? "当月1日生效" : "次月1日生效");
        return formMap;
    }
}

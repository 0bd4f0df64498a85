/*
 * Shows a PDF preview of a declaration built from the fragment arguments, then submits it. On
 * creation, the form map and grid list are wrapped, turned into XML and sent to service D1004,
 * whose reply is drawn in the PDFView. The submit button builds two XML blocks, one from the
 * GlobalVar taxpayer record plus the mBcjbxxx map and one from the detail grid, and posts them to
 * D6666 through InternewPostGet. The fragment is both callback target: callBack reads the first
 * saved-return row and offers SkjnJsfNewActivity with its pzxh, while callBackError shows the
 * reason.
 */
package com.zaldavan.gxydbs.module.bsfw.yhssb;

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
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnJsfNewActivity;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.github.barteksc.pdfviewer.PDFView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class YhsAcNewPDFFragment extends BaseFragment implements CallBackAddress,CallBackError {

    @ViewInject(R.id.btn_yhssb_submit)
    private Button submitButton;
    @ViewInject(R.id.ll_yhs_pdf)
    private PDFView pdfView;

    /**
     * createViewImpl overwrites the first four collections from the arguments; the last two are
     * filled only in callBack.
     */
    private Map<String, Object> formMap = new HashMap<String, Object>();
    private Map<String, Object> bcjbxxxMap= new HashMap<String, Object>();
    private List<Map<String, Object>> gridList = new ArrayList<Map<String, Object>>();

    private List<Map<String, Object>> symxGridList = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> returnGridList = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> savereturnGridList = new ArrayList<Map<String, Object>>();


    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menuone_sfsb_yhssb_yl, null);
        ViewUtils.inject(this, view);

        // getArguments() must be non-null here. A missing key leaves the matching field null,
        // because getSerializable returns null for absent keys and the cast keeps it.
        formMap = (Map<String, Object>) getArguments().getSerializable("from");
        gridList =  (List<Map<String,Object>>)(getArguments().getSerializable("gridlb"));
        symxGridList =  (List<Map<String,Object>>)(getArguments().getSerializable("symxGridlbBc"));
        bcjbxxxMap =(Map<String, Object>)getArguments().getSerializable("mBcjbxxx");
        loadPdfPreview(formMap, gridList);

        // 提交申报
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitDeclaration();
            }
        });
        return view;
    }

    /**
     * The progress dialog opened here is dismissed in both response branches of requestPdf.
     */
    private void loadPdfPreview(Map<String, Object> form ,List<Map<String, Object>> gridList){
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> formAndGrid = new HashMap<String, Object>();
        formAndGrid.put("form", form);
        // Form and grid go under the keys form and grid of a single map, so both travel in the one
        // params string sent with the fixed form id.
        formAndGrid.put("grid", gridList);

        Map<String,Object> data = new HashMap<String,Object>();
        data.put("formId", "CCXWSZHSBB");
        data.put("params", XmlUtils.mapToXml(formAndGrid));
        requestPdf(data);
    }

    private void requestPdf(Map<String, Object> data){
        RemoteServiceInvoker.invokeService("D1004", data, new ServiceResponseHandler(mActivity) {

            @Override
            public void handleResult(Object retval) {
                AnimDialogHelper.dismiss();
                // The reply goes to PbUtils with the form id as its name, and the PDFView is
                // filled there.
                PbUtils.showPdfBytesInView(retval, 2, "CCXWSZHSBB", mActivity, pdfView);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String reason) {
                super.handleError(error, reason);
                AnimDialogHelper.dismiss();
            }
        });
    }


    private void submitDeclaration(){
        AnimDialogHelper.alertProgressMessage(mActivity);
        Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
        Map<String, Object> cxstysbnsrxx = new LinkedHashMap<String, Object>();
        // Appending "" turns a null value into the text "null". The replaceAll calls below strip
        // every occurrence of that text, so a null djxh ends up empty in the XML.
        cxstysbnsrxx.put("djxh",nsrdjxx.getDjxh()+ "");
        cxstysbnsrxx.put("nsrsbh",nsrdjxx.getNsrsbh()+ "");
        cxstysbnsrxx.put("hyDm",nsrdjxx.getHyDm()+ "");
        cxstysbnsrxx.put("zgswskfjDm",nsrdjxx.getZgswskfjDm()+ "");
        cxstysbnsrxx.put("sbsxDm1","11");

        cxstysbnsrxx.put("skssqq",bcjbxxxMap.get("skssqq")+"");
        cxstysbnsrxx.put("skssqz",bcjbxxxMap.get("skssqz")+"");
        cxstysbnsrxx.put("nsqxDm",bcjbxxxMap.get("nsqx")+"");

        cxstysbnsrxx.put("scenceCs","scenceCs");
        cxstysbnsrxx.put("sbrq1",DateUtils.getToday());
        // The three extra keys are added only when sfxgm is exactly 是, with both dates set to
        // today. Any other value omits them, including a missing key, which reads as the text
        // "null".
        if((bcjbxxxMap.get("sfxgm")+"").equals("是")){
            cxstysbnsrxx.put("bqsfsyzzsxgmnsrjzzc","Y");
            cxstysbnsrxx.put("xgmjzzcqssj",DateUtils.getToday());
            cxstysbnsrxx.put("xgmjzzczzsj",DateUtils.getToday());
        }
        // LinkedHashMap keeps insertion order, so anything that iterates these maps sees the keys
        // in the order they were put.
        Map<String,Object> sbxxGrid =new LinkedHashMap<String, Object>();
        sbxxGrid.put("zsxmDm","10111");
        sbxxGrid.put("symxGrid",symxGridList);

        Map<String,Object> sbxxGridLb =new LinkedHashMap<String, Object>();

        // The grid map is converted to XML first, and that text becomes the value of sbxxGridlb.
        // The second param therefore nests one XML string inside another.
        sbxxGridLb.put("sbxxGridlb", XmlUtils.mapToXml(sbxxGrid).replaceAll("null",""));

        // formids and params are parallel lists. Entry 0 pairs cxstysbnsrxx with the taxpayer XML
        // and entry 1 pairs sbxxGrid with the grid XML, so their order must match.
        List<String> formids =  new ArrayList<>();
        formids.add("cxstysbnsrxx");
        formids.add("sbxxGrid");

        List<String> params =  new ArrayList<>();
        params.add(XmlUtils.mapToXml(cxstysbnsrxx).replaceAll("null",""));
        params.add(XmlUtils.mapToXml(sbxxGridLb).replaceAll("null",""));
        // Passing this twice routes the reply to callBack and failures to callBackError below.
        InternewPostGet.postXmlData(getActivity(), formids, params, "D6666","SWZJ.HXZG.SB.SAVECXSTYSB", "sxidxx",this,this);


    }


    @Override
    public void callBack(Map<String, Object> retval , String sign) {
        // Reads returnGrid and then its returnGridlb list; a null or empty list counts as a failed
        // declaration.
        returnGridList = JSONUtils.getListValue((Map<String, Object>) retval.get("returnGrid"), "returnGridlb");
        if(returnGridList == null || returnGridList.size() < 1) {
            AnimDialogHelper.alertMessage(getActivity(), "申报失败", new AnimAlertDialog.OnAnimDialogClickListener() {
                @Override
                public void onClick(AnimAlertDialog dialog) {
                    AnimDialogHelper.dismiss();
                }
            });
        } else {
            // Only the first returnGrid row is inspected, and only the first of its saved rows
            // supplies pzxh and ybtse.
            savereturnGridList = JSONUtils.getListValue((Map<String, Object>) returnGridList.get(0).get("savereturnGrid"), "savereturnGridlb");
            if(savereturnGridList != null && savereturnGridList.size() >= 1){
                final String pzxh = savereturnGridList.get(0).get("pzxh") + "";
                String taxDue = savereturnGridList.get(0).get("ybtse") + "";
                // pzxh and ybtse enter the message by concatenation, so a missing value shows up
                // as "null".
                AnimDialogHelper.alertSuccessCancelMessage(mActivity,"申报成功，当前纳税人申报凭证序号为：" + pzxh+",应缴纳税款为："+taxDue+"元。是否需要调用网上扣款？" ,new AnimAlertDialog.OnAnimDialogClickListener() {

                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        Bundle bundle = new Bundle();
                        bundle.putString("yzpzxh_param", pzxh);
                        // Confirm passes pzxh to SkjnJsfNewActivity under the key yzpzxh_param,
                        // then dismisses the dialog.
                        mActivity.nextActivity(SkjnJsfNewActivity.class, true, bundle);
                        AnimDialogHelper.dismiss();
                    }
                }, new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        // Cancel closes the whole activity, not just the dialog.
                        mActivity.finish();
                        AnimDialogHelper.dismiss();
                    }
                });
            } else {
                // Reached when returnGrid has rows but none of them carries a saved-return list.
                AnimDialogHelper.alertMessage(getActivity(), "申报失败", new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        AnimDialogHelper.dismiss();
                    }
                });
            }

        }

    }

    /**
     * errorReason is shown as given; errorDm is not read.
     */
    @Override
    public void callBackError(String errorDm, String errorReason) {
        AnimDialogHelper.alertErrorMessage(getActivity(), errorReason, new AnimAlertDialog.OnAnimDialogClickListener() {

            @Override
            public void onClick(AnimAlertDialog dialog) {
                AnimDialogHelper.dismiss();
            }
        });
    }

}

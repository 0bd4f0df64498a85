/*
 * Renders a preview PDF of the filled-in filing and submits it. On creation it takes the shared
 * form, rows and date from the host activity, fixes one matter id and requests a PDF from service
 * D1004, which it shows inside ll_pdf. The submit button posts a hand-built XML record to service
 * D6666. On success it either opens the attachment-upload screen with the same id and codes or
 * closes the activity. createViewImpl must run first, because it sets the activity, registration
 * data, id and user code that the later calls read.
 */
package com.zaldavan.gxydbs.module.bsfw.contractpayrecord;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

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
import com.zaldavan.gxydbs.utils.SerializableMap;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFlzlUpActivity;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//报告申请表预览
public class JnjghgrfbgczyhlwhtkxzfqkbaPdfFragment extends BaseFragment {
    /**
     * Container the returned PDF is drawn into by PbUtils.showPdfReaderInLayout.
     */
    @ViewInject(R.id.ll_pdf)
    private LinearLayout ll_pdf;
    @ViewInject(R.id.btn_submit)
    private Button btn_submit;
    private String pdfFileName;

    private Nsrdjxx nsrdjxx;
    private String lrrDm;
    private JnjghgrfbgczyhlwhtkxzfqkbaActivity activity;
    private String netDate = "";
    /**
     * One id per filing, reused as the PDF name, the lcslid, sxid and zip filename in the save
     * XML, and the sxid handed to the upload screen, so all of them refer to the same matter.
     */
    private String sxid = "";

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_menuone_sfsb_dqdenssbb_yl, container, false);
        ViewUtils.inject(this, view);
        // The cast throws ClassCastException if this fragment is hosted by any other activity
        // type.
        activity = (JnjghgrfbgczyhlwhtkxzfqkbaActivity) getActivity();
        nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
        setTitle("境内机构和个人发包工程作业或劳务合同款项支付情况备案");

        sxid = ((JnjghgrfbgczyhlwhtkxzfqkbaActivity)getActivity()).effectSxid;
        netDate = activity.netDate;
        //没有已有的sxid时新生成一个
        if (TextUtils.isEmpty(sxid)) {
            // TextUtils.isEmpty is true for both null and "", so a launch without either id extra
            // also gets a new id here.
            sxid = PbUtils.generateUuid();
        }
        lrrDm = PbUtils.getUserDm();
        btn_submit.setText("提交申请表");
        // Called only after sxid and netDate are set, since the PDF name and the date fields
        // depend on them.
        loadPdf();
        return view;
    }

    /**
     * 生成 pdf
     */
    private void loadPdf() {
        // The progress dialog is dismissed in handleResult after the PDF is shown.
        AnimDialogHelper.alertProgressMessage(mActivity);
        pdfFileName = sxid + ".pdf";
        // Splits netDate into year, month and day fields for the form; a string shorter than ten
        // characters makes substring throw StringIndexOutOfBoundsException.
        activity.jbxxForm.put("nian", netDate.substring(0, 4));
        activity.jbxxForm.put("yue", netDate.substring(5, 7));
        activity.jbxxForm.put("ri", netDate.substring(8, 10));
        // The issuer name and tax ID are overwritten with the logged-in taxpayer's registration
        // data, whatever the form held.
        activity.jbxxForm.put("fbfmc", nsrdjxx.getNsrmc());
        activity.jbxxForm.put("fbfnsrsbh", nsrdjxx.getNsrsbh());

        // Each row becomes a map whose keys carry a 1-based suffix, wrapped under "gridlb". For
        // example, the second row yields zfrq2, zfbz2, skrmc2 and kxxzmc2, and zfbz2 joins amount
        // and currency name as "500(name)".
        List<Map<String, Object>> gridList = new ArrayList<>();
        int num = 1;
        for (Map<String, Object> map1 : activity.zfkxxxList) {
            Map<String, Object> mapChildren = new HashMap<>();
            mapChildren.put(activity.ZFRQ + num, map1.get(activity.ZFRQ));
            mapChildren.put("zfbz" + num, String.valueOf(map1.get(activity.ZFJE)) + "(" + map1.get(activity.ZFBZ_MC) + ")");
            mapChildren.put(activity.SKRMC + num, map1.get(activity.SKRMC));
            mapChildren.put(activity.KXXZMC + num, map1.get(activity.KXXZMC));



            Map<String, Object> godMapChildren = new HashMap<String, Object>();
            godMapChildren.put("gridlb", mapChildren);
            gridList.add(godMapChildren);
            num++;
        }


        // XmlUtils.toXml turns this "form"/"grid" structure into the params string that is sent
        // with the form id to D1004.
        Map<String, Object> formMap = new HashMap<String, Object>();
        formMap.put("form", activity.jbxxForm);
        formMap.put("grid", gridList);

        Map<String, Object> parmapChildren = new HashMap<>();
        String xmlStr = XmlUtils.toXml(formMap);
        parmapChildren.put("params", xmlStr);//生成pdf
        parmapChildren.put("formId", "061012004");//生成pdf
    	String tranId = "D1004";
    	RemoteServiceInvoker.invokeService(tranId, parmapChildren, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object resultObj) {
                PbUtils.showPdfReaderInLayout(resultObj, 1, pdfFileName, mActivity,ll_pdf);
                AnimDialogHelper.dismiss();
            }

            @Override
            public void handleError(RemoteServiceInvokeError arg0, String errorMessage) {
                super.handleError(arg0, errorMessage);
            }
        });
    }

    /**
     * The submit button saves directly; no field checks run here before the request.
     */
    @OnClick({R.id.btn_submit})
    public void onClick(View v) {
        saveForm();
    }

    /**
     * 保存申请表
     */
    private void saveForm() {
        AnimDialogHelper.alertProgressMessage(mActivity,"保存中");
        Map<String, Object> params = new HashMap<>();
        // The inner tranId names the backend operation, while D6666 is the transaction actually
        // invoked. The "s" entry carries the XML from getSaveParams.
        params.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");

        params.put("s", getSaveParams());

        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object resultObj) {
                // The first listener opens the attachment upload. The second simply finishes the
                // activity.
                AnimDialogHelper.alertSuccessCancelMessage(mActivity, "保存成功，是否上传附列资料？", new AnimAlertDialog.OnAnimDialogClickListener() {

                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        // Carries the same sxid, matter codes and document code as the saved
                        // record, so uploaded attachments attach to that matter.
                        Map<String, Object> sxmap = new HashMap<String, Object>();
                        SerializableMap ysqMap = new SerializableMap();
                        sxmap.put("sxbt", "境内机构和个人发包工程作业或劳务合同款项支付情况备案");
                        sxmap.put("sxid", sxid);
                        sxmap.put("slswsx_dm", activity.slswsx_dm);
                        sxmap.put("lcswsx_dm", activity.lcswsx_dm);
                        sxmap.put("dzbzdszlDm", activity.DZBZDS_DM);
                        sxmap.put("sftjysq", true);
                        sxmap.put("sqrq", netDate);

                        ysqMap.setMap(sxmap);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("ysqMap", ysqMap);
                        mActivity.nextActivity(WdysqFlzlUpActivity.class, true, bundle);
                    }
                }, new AnimAlertDialog.OnAnimDialogClickListener() {

                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        mActivity.finish();
                    }
                });
            }

            @Override
            public void handleError(RemoteServiceInvokeError arg0, String errorMessage) {
                super.handleError(arg0, errorMessage);
            }
        });
    }



    /**
     * The first block is the item record. The second carries the inner taxML as entity-escaped
     * text inside request, so inner tags are written as &lt; and &gt;, while field values are
     * appended unescaped.
     */
    public String getSaveParams() {
        StringBuilder xmlBuilder = new StringBuilder();

        // Fields with no value are still sent as empty elements. lcslid, sxid and filename all
        // derive from sxid; for example, sxid "abc" gives filename "abc.zip".
        xmlBuilder.append("<DzswjYspSxVO>");
        xmlBuilder.append("\n<xgrq></xgrq>");
        xmlBuilder.append("\n<lrrDm>").append(lrrDm).append("</lrrDm>");
        xmlBuilder.append("\n<yshryDm></yshryDm>");
        xmlBuilder.append("\n<dzbzdszlDm>").append(activity.DZBZDS_DM).append("</dzbzdszlDm>");
        xmlBuilder.append("\n<xtbm>").append("DZSWJAPP").append("</xtbm>");
        xmlBuilder.append("\n<ywyDm>A06</ywyDm>");
        xmlBuilder.append("\n<lrrq>").append(netDate).append("</lrrq>");
        xmlBuilder.append("\n<yshsj></yshsj>");
        xmlBuilder.append("\n<djxh>").append(nsrdjxx.getDjxh()).append("</djxh>");
        xmlBuilder.append("\n<sxblztDm></sxblztDm>");
        xmlBuilder.append("\n<ysbtghzzlDm></ysbtghzzlDm>");
        xmlBuilder.append("\n<zgswskfjDm>").append(nsrdjxx.getZgswskfjDm()).append("</zgswskfjDm>");
        xmlBuilder.append("\n<nsrmc>").append(nsrdjxx.getNsrmc()).append("</nsrmc>");
        xmlBuilder.append("\n<lcslid>").append(sxid).append("</lcslid>");
        xmlBuilder.append("\n<slswsxDm>").append(activity.slswsx_dm).append("</slswsxDm>");
        xmlBuilder.append("\n<sqlsh></sqlsh>");
        xmlBuilder.append("\n<filename>").append(sxid).append(".zip</filename>");
        xmlBuilder.append("\n<sxbt>").append("境内机构和个人发包工程作业或劳务合同款项支付情况备案").append("</sxbt>");
        xmlBuilder.append("\n<slyj></slyj>");
        xmlBuilder.append("\n<spjg></spjg>");
        xmlBuilder.append("\n<xgrDm></xgrDm>");
        xmlBuilder.append("\n<cxbz></cxbz>");
        xmlBuilder.append("\n<lcswsxDm>").append(activity.lcswsx_dm).append("</lcswsxDm>");
        xmlBuilder.append("\n<xzqhszDm></xzqhszDm>");
        xmlBuilder.append("\n<zgswjDm>").append(nsrdjxx.getZgswjDm()).append("</zgswjDm>");
        xmlBuilder.append("\n<sjgsdq>").append(nsrdjxx.getSjgsdq()).append("</sjgsdq>");
        xmlBuilder.append("\n<xybz></xybz>");
        xmlBuilder.append("\n<nsrsbh>").append(nsrdjxx.getNsrsbh()).append("</nsrsbh>");
        xmlBuilder.append("\n<sxid>").append(sxid).append("</sxid>");
        xmlBuilder.append("\n<scsxid></scsxid>");
        xmlBuilder.append("\n<url/>");
        xmlBuilder.append("\n<yhid></yhid>");
        xmlBuilder.append("\n<wsbjqx></wsbjqx>");
        xmlBuilder.append("\n</DzswjYspSxVO>");
        //xml内容
        xmlBuilder.append("\n<DzswjYspQtxxVO>");
        xmlBuilder.append("\n<request>&lt;?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?&gt;");
        xmlBuilder.append("\n&lt;taxML xsi:type=\"HXZGSB00159Request\" xmlmc=\"境内机构和个人发包工程作业或劳务合同款项支付情况备案\" xmlbh=\"hxzgfp00159request\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"&gt;");
        // The element is opened twice here and closed twice at the end, giving a nested pair whose
        // two levels must stay matched.
        xmlBuilder.append("\n&lt;Jnjghgrfbgczyhlwhtkxzfqkb&gt;");
        xmlBuilder.append("\n&lt;Jnjghgrfbgczyhlwhtkxzfqkb&gt;");
        xmlBuilder.append("\n&lt;jbxxForm&gt;");
        // The issuer ID and name come from registration data, matching what loadPdf put into the
        // preview.
        xmlBuilder.append("\n&lt;" + activity.FBFNSRSBH + "&gt;").append(nsrdjxx.getNsrsbh()).append("&lt;/" + activity.FBFNSRSBH + "&gt;");
        xmlBuilder.append("\n&lt;" + activity.YBGBBH + "&gt;").append(activity.jbxxForm.get(activity.YBGBBH)).append("&lt;/" + activity.YBGBBH + "&gt;");
        xmlBuilder.append("\n&lt;" + activity.FBFMC + "&gt;").append(nsrdjxx.getNsrmc()).append("&lt;/" + activity.FBFMC + "&gt;");
        xmlBuilder.append("\n&lt;" + activity.CBSMC + "&gt;").append(PbUtils.getStringFromMap(activity.jbxxForm, activity.CBSMC)).append("&lt;/" + activity.CBSMC + "&gt;");
        xmlBuilder.append("\n&lt;" + activity.CBSNSRSBH + "&gt;").append(PbUtils.getStringFromMap(activity.jbxxForm, activity.CBSNSRSBH)).append("&lt;/" + activity.CBSNSRSBH + "&gt;");
        xmlBuilder.append("\n&lt;" + activity.NSRJBR + "&gt;").append(activity.jbxxForm.get(activity.NSRJBR)).append("&lt;/" + activity.NSRJBR + "&gt;");
        xmlBuilder.append("\n&lt;" + activity.LXDH + "&gt;").append(activity.jbxxForm.get(activity.LXDH)).append("&lt;/" + activity.LXDH + "&gt;");
        xmlBuilder.append("\n&lt;" + activity.FKPZFS + "&gt;").append(activity.jbxxForm.get(activity.FKPZFS)).append("&lt;/" + activity.FKPZFS + "&gt;");
        // "是" is sent as "0" and any other value as "1". The key must be present in jbxxForm,
        // because equals is called on its value.
        xmlBuilder.append("\n&lt;" + activity.SFJFKPZFYJQBBSWJGBA_BZ + "&gt;").append(activity.jbxxForm.get(activity.SFJFKPZFYJQBBSWJGBA_BZ).equals("是")?"0":"1").append("&lt;/" + activity.SFJFKPZFYJQBBSWJGBA_BZ + "&gt;");
        // The report date is the activity's netDate, the same date used for lrrq and the preview
        // fields.
        xmlBuilder.append("\n&lt;" + activity.BGRQ + "&gt;")
                .append(activity.netDate)
                .append("&lt;/" + activity.BGRQ + "&gt;");
        xmlBuilder.append("\n&lt;/jbxxForm&gt;");
        xmlBuilder.append("\n&lt;zfkxxxGrid&gt;");
        // Rows are appended in list order. The built text already ends each row with a newline, so
        // the closing tag follows with none added.
        xmlBuilder.append("\n" + buildZfkxxxGrid());
        xmlBuilder.append("&lt;/zfkxxxGrid&gt;");
        xmlBuilder.append("\n&lt;/Jnjghgrfbgczyhlwhtkxzfqkb&gt;");
        xmlBuilder.append("\n&lt;/Jnjghgrfbgczyhlwhtkxzfqkb&gt;");
        xmlBuilder.append("\n&lt;/taxML&gt;</request></DzswjYspQtxxVO>");



        return xmlBuilder.toString();
    }

    //带有taxml里面的 表格
    private String buildZfkxxxGrid() {
        // Writes one zfkxxxGridlbVO per row, with the currency code under htbz rather than the
        // currency name used in the preview. An empty list gives an empty zfkxxxGrid element.
        StringBuffer scw = new StringBuffer();
        for (Map<String, Object> option : activity.zfkxxxList) {
            String parameter1 = String.valueOf(option.get(activity.ZFRQ));
            String parameter2 = String.valueOf(option.get(activity.ZFJE));
            String parameter3 = String.valueOf(option.get(activity.ZFBZ_DM));
            String parameter4 = String.valueOf(option.get(activity.SKRMC));//收款方名称


            scw.append("&lt;zfkxxxGridlbVO&gt;\n"
                    + "&lt;zfrq&gt;" + parameter1 + "&lt;/zfrq&gt;\n"
                    + "&lt;zfje&gt;" + parameter2 + "&lt;/zfje&gt;\n"
                    + "&lt;htbz&gt;" + parameter3 + "&lt;/htbz&gt;\n"
                    + "&lt;skrmc&gt;" + parameter4 + "&lt;/skrmc&gt;\n"
                    + "&lt;kxxzmc&gt;" + option.get(activity.KXXZMC) + "&lt;/kxxzmc&gt;\n"
                    + "&lt;/zfkxxxGridlbVO&gt;\n");
        }
        return scw.toString();
    }


}

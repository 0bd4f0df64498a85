/*
 * Fragment of the organization change registration flow that previews a generated PDF of the form
 * and then submits the application. On view creation it asks for the server date, fixes the flow
 * id (the activity's effectSxid, or a fresh UUID when that is empty), and builds and requests the
 * PDF from the activity's zzbgdjPdfList. The submit button builds an XML request from the taxpayer
 * record, the flow id, the server date and one detail row per change entry, then sends it. On
 * success the user can go on to upload attachments under the same flow id. The PDF grid and the
 * detail XML both walk zzbgdjPdfList in that map's own key order.
 */
package com.zaldavan.gxydbs.module.bsfw.zzbgdj;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb.SerializableMap;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFlzlUpActivity;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.github.barteksc.pdfviewer.PDFView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 描述：组织变更登记填表
 *
 */

public class ZzbgdjPdfFragment extends BaseFragment {

    @ViewInject(R.id.ll_pdf)
    private PDFView pdfView;
    @ViewInject(R.id.btn_submit)
    private Button mButton;

    /**
     * The flow id plus ".pdf"; the PDF bytes are shown under this name.
     */
    private String pdfFileName;
    /**
     * Request parameters for the PDF service; holds the form id and the XML-encoded form and grid.
     */
    private Map<String, Object> mParam;
    /**
     * Assigned only inside the server date callback, so submitForm needs that callback to have run
     * first.
     */
    private Nsrdjxx nsrxx;
    /**
     * Operator code; fills lrrDm and xgrDm in the submitted XML.
     */
    private String czr;
    /**
     * Becomes lcslid, sxid, the PDF name and "<flowId>.zip" in the request, and is passed on to
     * the attachment upload screen.
     */
    private String flowId = "";//流程Id
    /**
     * Filled by the server date callback; it stays "" until that arrives.
     */
    private String time = "";//服务器日期
    private ZzbgdjActivity instance;

    @Override
    public View createViewImpl(LayoutInflater inflater,
                               ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menuone_sfsb_sbb_yl, null);
        ViewUtils.inject(this, view);
        // The fragment assumes its host is a ZzbgdjActivity; it reads effectSxid and zzbgdjPdfList
        // from it.
        instance = (ZzbgdjActivity) mActivity;
        initData();
        // The flow id must be settled before loadPdf, because the PDF file name is derived from
        // it.
        flowId = instance.effectSxid;
        if (TextUtils.isEmpty(flowId)) {
            flowId = PbUtils.generateUuid();
        }

        loadPdf();
        // Read after the PDF request is issued, but it is only needed at submit time.
        czr = PbUtils.getAppDictCode();
        return view;

    }

    private void initData() {
        mButton.setText("提交申请表");
        // The date arrives through a callback, so time and nsrxx are set later than the code that
        // follows initData.
        DateUtils.getServerDate(mActivity, new ServerTimeListener() {
            @Override
            public void onServerTime(String time) {
                ZzbgdjPdfFragment.this.time = time;
                nsrxx = GlobalVar.getInstance().getNsrdjxx();
            }
        });
    }

    @OnClick({R.id.btn_submit})
    public void setOnClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_submit) {
            submitForm();
        }
    }

    /**
     * Builds a form and a grid from the registered taxpayer and the change entries, encodes both
     * as XML, and requests the rendered PDF.
     */
    private void loadPdf() {
        AnimDialogHelper.alertProgressMessage(mActivity, "PDF加载中");
        pdfFileName = flowId + ".pdf";
        Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();

        // form参数
        Map<String, String> form = new HashMap<String, String>();
        // Here the taxpayer comes straight from GlobalVar, not from nsrxx, which may not be set
        // yet.
        form.put("nsrmc", nsrdjxx.getNsrmc());
        form.put("nsrsbh", nsrdjxx.getNsrsbh());
        form.put("sjzjqk", "");
        form.put("nsr","");
        form.put("jbr1","");
        form.put("jbrdata1","");
        form.put("fzr1","");
        // Takes whatever time holds at this moment; it is set only by the server date callback.
        form.put("fzrdata1",time);
        form.put("qzdata1","");
        form.put("jbswjgshyj", "");
        form.put("jbr2","");
        form.put("jbrdata2","");
        form.put("fzr2","");
        form.put("fzrdata2","");
        form.put("qzdata2","");

         List<Map<String,Map<String,Object>>> list = new ArrayList<Map<String,Map<String,Object>>>();
        //Grid参数
        int count = 0;
        // Each change entry becomes one grid row, numbered from 1, with the number appended to
        // every key. For example, the second entry yields xh2="2", bgxm2, bgqnr2 and bghnr2, all
        // wrapped under "gridlb".
        Iterator iterator = instance.zzbgdjPdfList.keySet().iterator();
        while(iterator.hasNext()){
            String i = (String) iterator.next();
            Map<String,Object> mdMap= (Map<String, Object>)instance.zzbgdjPdfList.get(i + "");
            Map<String, Map<String, Object>> gridMap = new HashMap<String, Map<String, Object>>();
            Map<String,Object> map = new HashMap<String,Object>();
            count++;
            map.put("xh"+count,String.valueOf(count));
            map.put("bgxm"+count,mdMap.get("bgxmMc"));
            String str = (String) mdMap.get("bgqnr");
            // A missing before-value, or the literal text "null", prints as blank.
            if(str==null || str.equals("null")) str = "";
            map.put("bgqnr"+count,str);
            map.put("bghnr"+count,mdMap.get("bghnr"));
            gridMap.put("gridlb", map);
            list.add(gridMap);
        }

        Map<String, Object> param = new HashMap<String, Object>();
        param.put("form", form);
        param.put("grid",list);

        mParam = new HashMap<String, Object>();
        // A fixed form id tells the service which template to fill.
        mParam.put("formId", "ZDY20161227001");
        mParam.put("params", XmlUtils.toXml(param));
        requestPdf(mParam);
    }

    private void requestPdf(Map<String, Object> params) {
        // Service "D1004" returns the PDF content, which is rendered into pdfView under
        // pdfFileName.
        RemoteServiceInvoker.invokeService("D1004", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object response) {
                PbUtils.showPdfBytesInView(response, 1, pdfFileName, mActivity, pdfView);
            }
        });
    }

    /**
     * Builds the application XML and sends it. The outer elements are raw XML, while the inner
     * taxML request is written with &lt; and &gt; so that it travels as text inside <request>.
     * nsrxx.getZgswskfjDm() must be at least 7 characters long, because characters 1 to 6 fill
     * xzqhszDm; for example, "1234567" gives "234567".
     */
    private void submitForm() {
        AnimDialogHelper.alertProgressMessage(mActivity, "正在保存");

        // 事项申请数据及变更登记请求报文
        String dataXml = "<DzswjYspSxVO><xgrq></xgrq><lrrDm>"
                + czr
                + "</lrrDm>"
                + "<yshryDm></yshryDm>"
                + "<dzbzdszlDm>" + "BDA0110016" + "</dzbzdszlDm>"
                + "<xtbm>" + "DZSWJAPP" + "</xtbm>"
                + "<ywyDm>" + "A01" + "</ywyDm>"
                + "<lrrq>"
                + time
                + "</lrrq>"
                + "<yshsj></yshsj>"
                + "<djxh>"
                + nsrxx.getDjxh()
                + "</djxh>"
                + "<sxblztDm></sxblztDm>"
                + "<ysbtghzzlDm></ysbtghzzlDm>"
                + "<zgswskfjDm>"
                + nsrxx.getZgswskfjDm()
                + "</zgswskfjDm>"
                + "<nsrmc>"
                + nsrxx.getNsrmc()
                + "</nsrmc>"
                + "<lcslid>"
                + this.flowId
                + "</lcslid>"
                + "<slswsxDm>"
                + "SLSXA011002002"
                + "</slswsxDm>"
                + "<sqlsh></sqlsh>"
                + "<filename>"
                + this.flowId
                + ".zip"
                + "</filename>"
                + "<sxbt>"
                + "组织变更登记"
                + "</sxbt>"
                + "<slyj></slyj>"
                + "<spjg>"
                + ""
                + "</spjg>"
                + "<xgrDm>"
                + czr
                + "</xgrDm>"
                + "<cxbz></cxbz>"
                + "<lcswsxDm>"
                + "LCSXA011002001"
                + "</lcswsxDm>"
                + "<xzqhszDm>"
                + nsrxx.getZgswskfjDm().substring(1,7)
                + "</xzqhszDm>"
                + "<zgswjDm>"
                + nsrxx.getZgswjDm()
                + "</zgswjDm>"
                + "<sjgsdq>"
                + GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm()
                + "</sjgsdq>"
                + "<xybz></xybz>" + "<nsrsbh>"
                + nsrxx.getNsrsbh()
                + "</nsrsbh>"
                + "<sxid>" + this.flowId
                + "</sxid>"
                + "<scsxid></scsxid>"
                + "<url></url>"
                + "<yhid></yhid>"
                + "<wsbjqx></wsbjqx>"
                + "</DzswjYspSxVO>" +
                "<DzswjYspQtxxVO>" + "<request>&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;&lt;!--用XMLSpy v2011 rel. 2 sp1产生的 XML文件(http://www.altova.com)--&gt;&lt;taxML xsi:type=\"HXZGFP00176Request\" xmlbh=\"String\" bbh=\"String\" xmlmc=\"String\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/ TaxMLBw_DZSWJ_ZXBS_00176_Request_V1.0.xsd\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"&gt;"
                + "&lt;bgswdjb&gt;&lt;djxh&gt;"
                + nsrxx.getDjxh()
                + "&lt;/djxh&gt;"
                + "&lt;lcslid&gt;"
                + this.flowId
                + "&lt;/lcslid&gt;"
                + "&lt;zgswskfjDm&gt;"
                + nsrxx.getZgswskfjDm()
                +"&lt;/zgswskfjDm&gt;"
                + "&lt;pzjguuid&gt;&lt;/pzjguuid&gt;&lt;bgnsrsbhbz&gt;0&lt;/bgnsrsbhbz&gt;"
                + "&lt;bgslxxvo&gt;&lt;djxh&gt;"
                + nsrxx.getDjxh()
                + "&lt;/djxh&gt;"
                + "&lt;slswsxDm&gt;"
                + "SLSXA011002002"
                + "&lt;/slswsxDm&gt;"
                + "&lt;lcslid&gt;"
                + this.flowId
                + "&lt;/lcslid&gt;"
                + "&lt;slrDm&gt;"
                + PbUtils.getAppDictCode()
                + "&lt;/slrDm&gt;"
                + "&lt;slrq&gt;"
                + time
                + "&lt;/slrq&gt;"
                + "&lt;slswjgDm&gt;"
                + GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm()
                + "&lt;/slswjgDm&gt;"
                + "&lt;slyj&gt;&lt;/slyj&gt;&lt;xgslrqly&gt;&lt;/xgslrqly&gt;&lt;sqr&gt;456345&lt;/sqr&gt;&lt;sqrq&gt;"
                + time
                + "&lt;/sqrq&gt;&lt;lrrDm&gt;"
                + PbUtils.getAppDictCode()
                +"&lt;/lrrDm&gt;&lt;sjgsdq&gt;"
                + GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm()  +"&lt;/sjgsdq&gt;&lt;/bgslxxvo&gt;&lt;bgdjmxGrid&gt;"

                + buildDetailXml()

                + "&lt;/bgdjmxGrid&gt;&lt;djZjgxxvo&gt;"
                + "&lt;zjgnsrsbh&gt;&lt;/zjgnsrsbh&gt;&lt;zjgdjxh&gt;&lt;/zjgdjxh&gt;&lt;zjgmc&gt;&lt;/zjgmc&gt;&lt;zjgzcdz&gt;&lt;/zjgzcdz&gt;&lt;zjgzcdzyzbm&gt;&lt;/zjgzcdzyzbm&gt;&lt;zjgfddbrxm&gt;&lt;/zjgfddbrxm&gt;&lt;zjglxdh&gt;&lt;/zjglxdh&gt;&lt;zjgjyfw&gt;&lt;/zjgjyfw&gt;"
                + "&lt;/djZjgxxvo&gt;"

                + "&lt;insertnsrfyhyxxGrid/&gt;&lt;insertfzjgxxGrid/&gt;&lt;inserttzfxxGrid/&gt;&lt;insertTzzexxGrid/&gt;&lt;insertZczbxxGrid/&gt;&lt;updatensrfyhyxxGrid/&gt;&lt;updatefzjgxxGrid/&gt;&lt;updatetzfxxGrid/&gt;&lt;updateTzzexxGrid/&gt;&lt;updateZczbxxGrid/&gt;&lt;deletensrfyhyxxGrid/&gt;&lt;deletefzjgxxGrid/&gt;&lt;deletetzfxxGrid/&gt;&lt;deleteTzzexxGrid/&gt;&lt;deleteZczbxxGrid/&gt;&lt;/bgswdjb&gt;"
                + "&lt;/taxML&gt;</request>"
                + "</DzswjYspQtxxVO>";
        // The whole XML goes under key "s", next to the transaction id below.
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("s", dataXml);
        Map<String, Object> param = new HashMap<String, Object>();
        GlobalVar.getInstance();
        // Only when GlobalVar.isZrr() is false are routing fields added: swjg from zgswskfjDm, and
        // swry only if ssglyDm is non-null.
        if (!GlobalVar.isZrr()) {
            param.put("swjg",
                    nsrxx.getZgswskfjDm());
            if(nsrxx.getSsglyDm()!=null)
                param.put("swry", nsrxx.getSsglyDm());
        }
        dataMap.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
        RemoteServiceInvoker.invokeServiceWithParams("D6666", param, dataMap,
                new ServiceResponseHandler(mActivity) {
                    @Override
                    public void handleResult(Object response) {
                        JSONUtils.toJson(response);
                        // Confirming opens the attachment upload screen with the flow id, the
                        // fixed matter codes and the date under "ysqMap". Cancelling closes the
                        // activity.
                        AnimDialogHelper.alertSuccessCancelMessage(mActivity,
                                "上传成功，是否上传附列资料?", new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog dialog) {
                                        dialog.dismiss();
                                        SerializableMap myMap = new SerializableMap();
                                        Map<String, Object> zxsqMap = new HashMap<String, Object>();
                                        zxsqMap.put("sxbt", "组织变更登记");
                                        zxsqMap.put("sxid", flowId);
                                        zxsqMap.put("slswsx_dm", "SLSXA011002002");
                                        zxsqMap.put("lcswsx_dm", "LCSXA011002001");
                                        zxsqMap.put("dzbzdszlDm", "BDA0110016");
                                        zxsqMap.put("sftjysq", true);
                                        zxsqMap.put("sqrq", time);
                                        myMap.setMap(zxsqMap);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("ysqMap", myMap);
                                        mActivity.nextActivity(WdysqFlzlUpActivity.class, true,bundle);
                                    }
                                }, new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog dialog) {
                                        dialog.dismiss();
                                        mActivity.finish();
                                    }
                                });

                    }
                    @Override
                    public void handleError(RemoteServiceInvokeError error, String errorMessage) {
                        // Errors go only to the base handler's default behaviour.
                        super.handleError(error, errorMessage);
                    }
                });
    }

    // 变更登记明细报文
    private String buildDetailXml() {
        // Produces one escaped bgdjmxGridlb element per entry of zzbgdjPdfList, in the same order
        // as the PDF grid rows.
        String xmlData = "";
        Iterator iterator = instance.zzbgdjPdfList.keySet().iterator();
        while(iterator.hasNext()){
            String j = (String) iterator.next();
            Map<String,Object> mdMap= (Map<String, Object>)instance.zzbgdjPdfList.get(j + "");
            // Throws if an entry has no bgxmDm.
            String bgxmDm = mdMap.get("bgxmDm").toString();
            // The after-value code falls back to the bghnr text when bghDm is null or empty; in
            // that case bghnr must be present.
            String bghDm = TextUtils.isEmpty((String) mdMap.get("bghDm"))?mdMap.get("bghnr").toString():
                    (String) mdMap.get("bghDm");
            String bgqDm = "";
            try {
                // Appending a null value gives the text "null", which is why the next lines test
                // for it. A missing bgqDm falls back to bgqnr, and a bgqnr of "null" becomes "".
                // If bgqnr is null, its toString throws, and the catch leaves bgqDm as "null".
                bgqDm += mdMap.get("bgqDm");
                bgqDm = TextUtils.isEmpty(bgqDm) || bgqDm.equals("null") ? mdMap.get("bgqnr")
                        .toString() : bgqDm;
                bgqDm = bgqDm.equals("null") ? "" : bgqDm;
            } catch (Exception e) {
                e.printStackTrace();
            }
            xmlData += "&lt;bgdjmxGridlb&gt;&lt;bgxmDm&gt;" + bgxmDm + "&lt;/bgxmDm&gt;"
                    + "&lt;bgqnr&gt;" + bgqDm + "&lt;/bgqnr&gt;"
                    + "&lt;bghnr&gt;" + bghDm + "&lt;/bghnr&gt;"
                    + "&lt;pzjgmc&gt;&lt;/pzjgmc&gt;&lt;pzwj&gt;&lt;/pzwj&gt;"
                    + "&lt;lrrDm&gt;" + PbUtils.getAppDictCode() + "&lt;/lrrDm&gt;"
                    + "&lt;sjgsdq&gt;" + GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm()
                    + "&lt;/sjgsdq&gt;&lt;/bgdjmxGridlb&gt;";
        }
        return xmlData;
    }
}

/*
 * Shows a generated PDF preview of a checklist of submitted materials, then saves the same data as
 * an application record. When the view is built, the fragment reads its arguments: base info,
 * attachment names and a checked flag for each attachment. loadPdf then posts them as form and
 * grid data so the server renders a PDF into the PDFView. Pressing the button runs
 * saveApplication, which sends XML built by buildSaveXml and buildAttachmentXml to a remote
 * service, and on success offers to open the attachment upload screen. bizId is the shared key: it
 * names the PDF, fills several ids in the saved XML and is passed to the upload screen.
 */
package com.zaldavan.gxydbs.module.bsfw.rjhjcdlcyqysdsyhsxhxgltjzlcj;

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
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb.SerializableMap;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFlzlUpActivity;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.github.barteksc.pdfviewer.PDFView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RjcjPdfFragment extends BaseFragment implements View.OnClickListener,CallBackError {
    /**
     * Key for this application, a fresh UUID unless initArguments replaces it with the activity's
     * sxid. It names the PDF, fills lcslid, sxid and the zip file name in the saved XML, and is
     * passed as sxid to the upload screen.
     */
    private String bizId = PbUtils.generateUuid();
    @ViewInject(R.id.ll_sbxx)
    public Button mSb;
    @ViewInject(R.id.ll_yhs_pdf)
    public PDFView ll_pdf;
    private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();

    private Map<String, Object> baseInfo = new HashMap<>();
    private List<Map<String, Object>> attachmentList = new ArrayList<>();
    /**
     * Parallel to attachmentList: entry i says whether attachment i is selected. It stays null
     * when the fragment has no arguments.
     */
    private List<Boolean> checkedFlags;
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menuone_bsfw_cztdsyssbjmfsb_pdf,null);
        // Injection must run before initArguments, because loadPdf writes into ll_pdf and the next
        // line uses mSb.
        ViewUtils.inject(this, view);
        initArguments();
        mSb.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        saveApplication();
    }


    private void initArguments() {
        // Any non-null sxid from the activity overrides the generated UUID, so the preview and the
        // saved record share the activity's id.
        if (RjhjcdlcyqysdsyhsxhxgltjzlcjActivity.sxid != null) {
            bizId = RjhjcdlcyqysdsyhsxhxgltjzlcjActivity.sxid;
        }
        // Without arguments, baseInfo stays an empty map, attachmentList stays empty, checkedFlags
        // stays null and no PDF is requested.
        if (getArguments() != null) {
            baseInfo = (Map<String, Object>) getArguments().getSerializable("jbxx");
            attachmentList = (List<Map<String,Object>>) getArguments().getSerializable("mFlzl");
            checkedFlags = (List<Boolean>) getArguments().getSerializable("mSfxz");
            loadPdf();
        }
    }

    /**
     * Builds the input for a server-side PDF template. The form map holds the taxpayer header
     * fields, and the grid list holds one row per value, each row a map under the key gridlb.
     * XmlUtils turns the whole map into XML, which is sent with a fixed formId. The returned PDF
     * is shown in ll_pdf under the name bizId.pdf, and failures are reported to callBackError.
     */
    private void loadPdf(){
        Map<String, Object> params = new HashMap();

        Map<String, Object> mainFormMap = new HashMap<>();
        mainFormMap.put("nsrsbh", GlobalVar.getInstance().getNsrdjxx().getNsrsbh()); //纳税人识别号
        mainFormMap.put("nsrmc", GlobalVar.getInstance().getNsrdjxx().getNsrmc());//纳税人名称
        mainFormMap.put("slrq", baseInfo.get("bsrq") + ""); //申请日期
        mainFormMap.put("ssnd", baseInfo.get("ssnd") + "");//所属年度
        mainFormMap.put("tjzllx", "电子资料");//提交资料类型
        mainFormMap.put("yhsxmc", baseInfo.get("yhsxmc") + "");//优惠事项名称
        List<Map<String, Object>> yhsxList = new ArrayList<Map<String, Object>>();
        // Attachment names and checked flags go in as separate rows, names first. With two
        // attachments and flags [true, false], the grid gets four rows: yhsx1, yhsx2, then sfxz1 =
        // √ and sfxz2 = empty.
        for(int i = 0;i<attachmentList.size();i++){
            Map<String, Object> trMap = new HashMap();
            Map<String, Object> yhsxMap = new HashMap<>();
            yhsxMap.put("yhsx"+(i+1),attachmentList.get(i).get("flzlmc")+"");//优惠事项资料清单名称
            trMap.put("gridlb", yhsxMap);
            yhsxList.add(trMap);
        }
        for(int i = 0;i<checkedFlags.size();i++){
            Map<String, Object> trMap = new HashMap();
            Map<String, Object> yhsxMap = new HashMap<>();
            yhsxMap.put("sfxz"+(i+1),checkedFlags.get(i)?"√":"");//是否选中
            trMap.put("gridlb", yhsxMap);
            yhsxList.add(trMap);
        }
        params.put("form", mainFormMap);
        params.put("grid", yhsxList);
        Map headers = new HashMap<>();
        headers.put("formId", "RJHJCDLCYQYSDSYHSXHXGLTJZLCJ20180717");
        headers.put("params", XmlUtils.toXml(params));
        InternewPostGet.postAndShowPdf(getActivity(), ll_pdf, bizId + ".pdf","pdf",  headers, this);
    }

    /**
     * Builds the save payload as two XML blocks. DzswjYspSxVO carries the application record,
     * using bizId three times and today's date. DzswjYspQtxxVO carries a full taxML request
     * escaped with &lt; and &gt;, so it travels as text inside the request element. Each call
     * draws a new sbuuid. When baseInfo lacks a key, concatenation writes the text null into that
     * element.
     */
    private String buildSaveXml() {
        String sbJson = "<DzswjYspSxVO>\n"
                + "<xgrq></xgrq>\n"
                + "<lrrDm>00000000APP</lrrDm>\n"
                + "<yshryDm></yshryDm>\n"
                + "<dzbzdszlDm>BDA0611031</dzbzdszlDm>\n"
                + "<xtbm>DZSWJAPP</xtbm>\n"
                + "<ywyDm>A06</ywyDm>\n"
                + "<lrrq>"
                + DateUtils.getToday()
                + "</lrrq>\n"
                + "<yshsj></yshsj>\n"
                + "<djxh>"
                + nsrdjxx.getDjxh()
                + "</djxh>\n"
                + "<sxblztDm></sxblztDm>\n"
                + "<ysbtghzzlDm></ysbtghzzlDm>\n"
                + "<zgswskfjDm>"
                + nsrdjxx.getZgswskfjDm()
                + "</zgswskfjDm>\n"
                + "<nsrmc>"
                + nsrdjxx.getNsrmc()
                + "</nsrmc>\n"
                + "<lcslid>"
                + bizId
                + "</lcslid>\n"
                + "<slswsxDm>"
                + baseInfo.get("qylxDm")
                + "</slswsxDm>\n"
                + "<sqlsh></sqlsh>\n"
                + "<filename>"
                + bizId
                + ".zip</filename>\n"
                + "<sxbt>软件和集成电路产业企业所得税优惠事项后续管理提交资料采集</sxbt>\n"
                + "<slyj></slyj>\n"
                + "<spjg></spjg>\n"
                + "<xgrDm></xgrDm>\n"
                + "<cxbz></cxbz>\n"
                + "<lcswsxDm>LCSXA061009036</lcswsxDm>\n"
                + "<xzqhszDm></xzqhszDm>\n"
                + "<zgswjDm>"
                + nsrdjxx.getZgswjDm()
                + "</zgswjDm>\n"
                + "<sjgsdq></sjgsdq>\n"
                + "<xybz></xybz>\n"
                + "<nsrsbh>"
                + nsrdjxx.getNsrsbh()
                + "</nsrsbh>\n"
                + "<sxid>"
                + bizId
                + "</sxid>\n"
                + "<scsxid></scsxid>\n"
                + "<url/>\n"
                + "<yhid></yhid>\n"
                + "<wsbjqx></wsbjqx>\n"
                + "</DzswjYspSxVO>\n"
                + "<DzswjYspQtxxVO>\n"
                + "<request>&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;"
                + "\t\t\t&lt;taxML xsi:type=\"HXZGSB10099Request\" bbh=\"\" xmlbh=\"\" xmlmc=\"\" "
                + "\t\t\t\txsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/TaxMLBw_HXZG_SB_10099_Request_V1.0.xsd\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" "
                + "\t\t\t\txmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "&gt;&lt;rjhjcdlyhsxzlqd&gt; \n"
                + "&lt;nsrxxForm&gt; \n"
                + "&lt;sbuuid&gt; \n"
                + PbUtils.generateUuid()
                + "&lt;/sbuuid&gt;\n"
                + "&lt;djxh&gt; \n"
                + GlobalVar.getInstance().getNsrdjxx().getDjxh()
                + "&lt;/djxh&gt;\n"
                + "&lt;nsrsbh&gt; \n"
                + GlobalVar.getInstance().getNsrdjxx().getNsrsbh()
                + "&lt;/nsrsbh&gt;\n"
                + "&lt;nsrmc&gt; \n"
                + GlobalVar.getInstance().getNsrdjxx().getNsrmc()
                + "&lt;/nsrmc&gt;\n"
                + "&lt;slrq&gt; \n"
                + DateUtils.getToday()
                + "&lt;/slrq&gt;\n"
                + "&lt;ssnd&gt; \n"
                + baseInfo.get("ssnd")
                + "&lt;/ssnd&gt;\n"
                + "&lt;sdsyhhxglqylxDm&gt; \n"
                 + baseInfo.get("qylxDm")
                + "&lt;/sdsyhhxglqylxDm&gt;\n"
                + "&lt;zllx&gt; \n"
                + "2"
                + "&lt;/zllx&gt;\n"
                + "&lt;zfbz1&gt; \n"
                + "N"
                + "&lt;/zfbz1&gt;\n"
                + "&lt;ssjmxzDm&gt; \n"
                + baseInfo.get("yhsxDm")
                + "&lt;/ssjmxzDm&gt;\n"
                + "&lt;/nsrxxForm&gt;\n"
                + "&lt;tjzlGrid&gt; \n"
                + buildAttachmentXml()
                + "&lt;/tjzlGrid&gt;\n"
                + "&lt;/rjhjcdlyhsxzlqd&gt;\n"
                + "&lt;/taxML&gt;</request>\n"
                + "</DzswjYspQtxxVO>";
        return sbJson;
    }

    /**
     * Returns one escaped tjzlGridlb element per attachment, each with a new UUID, the attachment
     * name and sftj set to Y or N from checkedFlags at the same index, so checkedFlags must be at
     * least as long as attachmentList. Two attachments with flags [false, true] give sftj N, then
     * Y. An empty list returns an empty string, which leaves tjzlGrid with no rows.
     */
    private String buildAttachmentXml() {
        String gridStr = "";
        for (int i = 0; i < attachmentList.size(); i++) {
            gridStr += "&lt;tjzlGridlb&gt; \n" +
                    "&lt;sbuuid&gt; \n" +
                    PbUtils.generateUuid() +
                    "&lt;/sbuuid&gt;\n" +
                    "&lt;sftj&gt; \n" +
                    (checkedFlags.get(i) ? "Y" : "N") +
                    "&lt;/sftj&gt;\n" +
                    "&lt;tjzlmc&gt; \n" +
                    attachmentList.get(i).get("flzlmc") +
                    "&lt;/tjzlmc&gt;\n" +
                    "&lt;/tjzlGridlb&gt;\n";
        }
        return gridStr;
    }

    /**
     * Shows a progress message, then posts the buildSaveXml payload to service D6666 under a fixed
     * tranId. The response object itself is never read.
     */
    private void saveApplication() {
        AnimDialogHelper.alertProgressMessage(mActivity, "保存中");
        final Map<String, Object> params = new HashMap();
        params.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
        params.put("s", buildSaveXml());
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object swryHyhVO) {
                AnimDialogHelper.alertSuccessCancelMessage(mActivity,
                        "保存成功，是否上传附列资料？", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                // On confirm, the upload screen gets the same bizId, qylxDm and
                                // process and form codes that buildSaveXml saved, so the uploads
                                // refer to that record. The current activity then finishes, and
                                // the cancel button only finishes it.
                                SerializableMap map = new SerializableMap();
                                Map<String, Object> param = new HashMap<String, Object>();
                                param.put("sxbt", "软件和集成电路产业企业所得税优惠事项后续管理提交资料采集");
                                param.put("sxid", bizId);
                                param.put("slswsx_dm", baseInfo.get("qylxDm"));
                                param.put("lcswsx_dm", "LCSXA061009036");
                                param.put("dzbzdszlDm", "BDA0611031");
                                param.put("sftjysq", true);
                                param.put("sqrq", DateUtils.getToday());
                                map.setMap(param);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("ysqMap", map);
                                mActivity.nextActivity(WdysqFlzlUpActivity.class,false,bundle);
                                mActivity.finish();

                            }
                        }, new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                mActivity.finish();
                            }
                        });
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String errorMessage) {
                // Error display is left entirely to the base handler.
                super.handleError(error, errorMessage);
            }
        });
    }

    /**
     * Errors passed back by postAndShowPdf through this callback cause no action here.
     */
    @Override
    public void callBackError(String msg, String stackTraceString) {
    }
}

/*
 * Shows a PDF preview of a resident enterprise income tax assessment adjustment application, then
 * submits it. On creation it takes the session id and date from the host activity and looks up the
 * industry name. Only after that lookup returns does it build a form XML and ask remote service
 * D1004 to render the PDF into a layout. Submitting sends a different XML (the application record
 * plus an escaped inner taxML request) to service D6666. On success a dialog either opens the
 * attachment upload screen with the same sxid or closes the activity. Both XML bodies read the
 * same activity-held maps (jbxxFormVo, nsrzbqkMap, bchdqkMap) and the global taxpayer registration
 * record.
 */
package com.zaldavan.gxydbs.module.bsfw.jmqysdstzhdsq;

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
import com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb.SerializableMap;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFlzlUpActivity;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

public class JmqysdstzhdsqPDFfragment extends BaseFragment implements
        View.OnClickListener {
    /**
     * Host activity, cast in createViewImpl; it supplies the form maps, effectSxid and the
     * fragment holding netDate and the two matter codes.
     */
    private JmqysdstzhdsqActivity activity;
    @ViewInject(R.id.btn_submit)
    private Button btn_submit;
    /**
     * Date string copied from the activity's fragment; it becomes lrrq and sqrq in the submitted
     * XML and sqrq in the upload-screen bundle.
     */
    private String netDate = "";
    /**
     * Application id shared by every step: PDF file name, zip file name, lcslid and sxid in the
     * XML, and the upload screen's sxid, so all of them refer to the same application.
     */
    private String sxid = "";
    /**
     * Taxpayer registration record from the GlobalVar singleton, read by both XML builders.
     */
    private Nsrdjxx nsrDjxx;
    //操作人
    private String czrDm;
    /**
     * File name handed to the PDF viewer, set to sxid plus ".pdf" in uploadPdf.
     */
    private String pdfName;
    @ViewInject(R.id.ll_pdf)
    private LinearLayout ll_pdf;
    /**
     * Display name of the industry, filled by the dictionary callback; it must be set before
     * uploadPdf runs, which is why uploadPdf is called from that callback.
     */
    private String hylb = "";

    @Override
    public View createViewImpl(LayoutInflater inflater,
                               ViewGroup container, Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.fragment_menuone_sfsb_dqdenssbb_yl, null);
        // Injection must run before initViews, which sets text on btn_submit; calling it later
        // would leave the button field null.
        ViewUtils.inject(this, view);
        // Throws ClassCastException if the fragment is hosted by any other activity type.
        activity = ((JmqysdstzhdsqActivity) mActivity);
        initViews();
        sxid = activity.effectSxid;
        netDate = activity.fragment.netDate;
        setTitle("居民企业所得税调整核定申请");
        // An existing effectSxid is reused; only an empty one is replaced with a new UUID, so a
        // reopened application keeps its id.
        if (TextUtils.isEmpty(sxid)) {
            sxid = PbUtils.generateUuid();
        }
        // Starts the asynchronous chain: progress dialog, then dictionary lookup, then PDF
        // request; the dialog is dismissed only in the PDF success handler.
        loadIndustryName();
        // Operator code, written into lrrDm when the application is saved.
        czrDm = PbUtils.getAppDictCode();
        return view;
    }

    /**
     * Translates the activity's hyDm code into its name through the dm_gy_hy dictionary keyed by
     * hy_dm, then builds the PDF with that name.
     */
    private void loadIndustryName() {
        AnimDialogHelper.alertProgressMessage(mActivity);
        DMUtils.queryDictValue(mActivity, "dm_gy_hy", "hy_dm", (String) activity.jbxxFormVo.get("hyDm"), new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object data) {
                hylb = (String) data;
                uploadPdf();
            }
        });
    }

    /**
     * Sets the submit label and loads netDate and the registration record; it runs before sxid is
     * resolved in createViewImpl.
     */
    private void initViews() {
        btn_submit.setText("提交申请表");
        netDate = activity.fragment.netDate;
        nsrDjxx = GlobalVar.getInstance().getNsrdjxx();
    }

    /**
     * Builds the save payload as two sibling elements, DzswjYspSxVO (the application record) and
     * DzswjYspQtxxVO, with no common root. Values are joined by plain string concatenation, so a
     * null from a direct map get() appears as the text "null".
     */
    private String getXmlParams() {
        // filename is sxid plus ".zip" and both lcslid and sxid carry sxid; dzbzdszlDm BDA0710071
        // matches the value passed to the upload screen.
        String xmlStr = "<DzswjYspSxVO>"
                + "\n<xgrq></xgrq>"
                + "\n<lrrDm>" + czrDm + "</lrrDm>" //操作人
                + "\n<yshryDm></yshryDm>"
                + "\n<dzbzdszlDm>BDA0710071</dzbzdszlDm>" //电子表格种类代码
                + "\n<xtbm>DZSWJAPP</xtbm>"
                + "\n<ywyDm>A07</ywyDm>"
                + "\n<lrrq>" + netDate + "</lrrq>"
                + "\n<yshsj></yshsj>"
                + "\n<djxh>" + nsrDjxx.getDjxh() + "</djxh>"
                + "\n<sxblztDm></sxblztDm>"
                + "\n<ysbtghzzlDm></ysbtghzzlDm>"
                + "\n<zgswskfjDm>" + nsrDjxx.getZgswskfjDm() + "</zgswskfjDm>"//主管税务机关分局代码
                + "\n<nsrmc>" + nsrDjxx.getNsrmc() + "</nsrmc>"
                + "\n<lcslid>" + sxid + "</lcslid>"//流程实例id
                + "\n<slswsxDm>" + activity.fragment.slswsx_dm + "</slswsxDm>"
                + "\n<sqlsh></sqlsh>"
                + "\n<filename>" + sxid + ".zip</filename>"
                + "\n<sxbt>居民企业所得税调整核定（依申请）</sxbt>"
                + "\n<slyj></slyj>"
                + "\n<spjg></spjg>"
                + "\n<xgrDm></xgrDm>"
                + "\n<cxbz></cxbz>"
                + "\n<lcswsxDm>" + activity.fragment.lcswsx_dm + "</lcswsxDm>"
                + "\n<xzqhszDm></xzqhszDm>"
                + "\n<zgswjDm>" + nsrDjxx.getZgswjDm() + "</zgswjDm>"//主管税务机关（市级局代码）
                + "\n<sjgsdq>" + nsrDjxx.getSjgsdq() + "</sjgsdq>"
                + "\n<xybz></xybz>"
                + "\n<nsrsbh>" + nsrDjxx.getNsrsbh() + "</nsrsbh>"
                + "\n<sxid>" + sxid + "</sxid>"
                + "\n<scsxid></scsxid>"
                + "\n<url/>"
                + "\n<yhid></yhid>"
                + "\n<wsbjqx></wsbjqx>"
                + "\n</DzswjYspSxVO>"
                + "\n<DzswjYspQtxxVO>"
                + "\n<request>" + "&lt;?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?&gt;" +
                "&lt;taxML xsi:type=\"ZSHXZG00170RequestVO\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"&gt;" +
                "&lt;jbxxFormVo&gt;" +
                "&lt;nsrsbh&gt;" + nsrDjxx.getNsrsbh() + "&lt;/nsrsbh&gt;\n" +
                "&lt;nsrmc&gt;" + nsrDjxx.getNsrmc() + "&lt;/nsrmc&gt;\n" +
                "&lt;sqrxm&gt;" + activity.jbxxFormVo.get("sqrxm") + "&lt;/sqrxm&gt;\n" +
                "&lt;fddbrxm&gt;" + activity.jbxxFormVo.get("fddbrxm") + "&lt;/fddbrxm&gt;\n" +
                "&lt;sqrq&gt;" + netDate + "&lt;/sqrq&gt;\n" +
                "&lt;sqrqzrq&gt;" + activity.jbxxFormVo.get("sqrqzrq") + "&lt;/sqrqzrq&gt;\n" +
                "&lt;fddbrqzrq&gt;" + activity.jbxxFormVo.get("fddbrqzrq") + "&lt;/fddbrqzrq&gt;\n" +
                "&lt;hyDm&gt;" + nsrDjxx.getHyDm() + "&lt;/hyDm&gt;\n" +
                "&lt;scjyfwbdqk&gt;" + PbUtils.getStringFromMap(activity.jbxxFormVo, "scjyfwbdqk") + "&lt;/scjyfwbdqk&gt;\n" +
                "&lt;bqynssdehynseysqhdebdqk&gt;" + PbUtils.getStringFromMap(activity.jbxxFormVo, "bqynssdehynseysqhdebdqk") + "&lt;/bqynssdehynseysqhdebdqk&gt;\n" +
                "&lt;snsrze&gt;" + PbUtils.getStringFromMap(activity.jbxxFormVo, "snsrze") + "&lt;/snsrze&gt;\n" +
                "&lt;sncbfye&gt;" + PbUtils.getStringFromMap(activity.jbxxFormVo, "sncbfye") + "&lt;/sncbfye&gt;\n" +
                "&lt;snzczb&gt;" + PbUtils.getStringFromMap(activity.jbxxFormVo, "snzczb") + "&lt;/snzczb&gt;\n" +
                "&lt;snyclxhle&gt;" + PbUtils.getStringFromMap(activity.jbxxFormVo, "snyclxhle") + "&lt;/snyclxhle&gt;\n" +
                "&lt;snzgrs&gt;" + PbUtils.getStringFromMap(activity.jbxxFormVo, "snzgrs") + "&lt;/snzgrs&gt;\n" +
                "&lt;snrldlhfle&gt;" + PbUtils.getStringFromMap(activity.jbxxFormVo, "snrldlhfle") + "&lt;/snrldlhfle&gt;\n" +
                "&lt;sngdzcyz&gt;" + PbUtils.getStringFromMap(activity.jbxxFormVo, "sngdzcyz") + "&lt;/sngdzcyz&gt;\n" +
                "&lt;snspxsle&gt;" + PbUtils.getStringFromMap(activity.jbxxFormVo, "snspxsle") + "&lt;/snspxsle&gt;\n" +
                "&lt;snsdse&gt;" + PbUtils.getStringFromMap(activity.jbxxFormVo, "snsdse") + "&lt;/snsdse&gt;\n" +
                "&lt;snzsfsDm&gt;" + PbUtils.getStringFromMap(activity.jbxxFormVo, "snzsfsDm") + "&lt;/snzsfsDm&gt;\n" +
                "&lt;sfsjsp&gt;" + 0 + "&lt;/sfsjsp&gt;\n" +
                "&lt;/jbxxFormVo&gt;" +
                "&lt;zsfsFormVo&gt;\n" +
                "&lt;zbszqk&gt;" + activity.nsrzbqkMap.get("zbszqk") + "&lt;/zbszqk&gt;\n" +
                "&lt;srhsqk&gt;" + activity.nsrzbqkMap.get("srhsqk") + "&lt;/srhsqk&gt;\n" +
                "&lt;cbfyhsqk&gt;" + activity.nsrzbqkMap.get("cbfyhsqk") + "&lt;/cbfyhsqk&gt;\n" +
                "&lt;nssbqk&gt;" + activity.nsrzbqkMap.get("nssbqk") + "&lt;/nssbqk&gt;\n" +
                "&lt;lxnsywqk&gt;" + activity.nsrzbqkMap.get("lxnsywqk") + "&lt;/lxnsywqk&gt;\n" +
                "&lt;qtqk2&gt;" + activity.nsrzbqkMap.get("qtqk2") + "&lt;/qtqk2&gt;" +
                "&lt;/zsfsFormVo&gt;" +
                "&lt;sqnrFormVo&gt;\n" +
                "&lt;sqhdqxq&gt;" + activity.bchdqkMap.get("sqhdqxq") + "&lt;/sqhdqxq&gt;\n" +
                "&lt;sqhdqxz&gt;" + activity.bchdqkMap.get("sqhdqxz") + "&lt;/sqhdqxz&gt;\n" +
                "&lt;zsfsDm&gt;" + PbUtils.getStringFromMap(activity.bchdqkMap, "zsfsDm") + "&lt;/zsfsDm&gt;" +
                "&lt;zszmDm&gt;" + PbUtils.getStringFromMap(activity.bchdqkMap, "zszmDm") + "&lt;/zszmDm&gt;" +
                "&lt;sx&gt;" + PbUtils.getStringFromMap(activity.bchdqkMap, "sx") + "&lt;/sx&gt;" +
                "&lt;xx&gt;" + PbUtils.getStringFromMap(activity.bchdqkMap, "xx") + "&lt;/xx&gt;" +
                "&lt;nhdynssde&gt;" + PbUtils.getStringFromMap(activity.bchdqkMap, "nhdynssde") + "&lt;/nhdynssde&gt;" +
                "&lt;sl1&gt;" + PbUtils.getStringFromMap(activity.bchdqkMap, "sl1") + "&lt;/sl1&gt;" +
                "&lt;nhdsdse&gt;" + PbUtils.getStringFromMap(activity.bchdqkMap, "nhdsdse") + "&lt;/nhdsdse&gt;" +
                "&lt;yssdl&gt;" + PbUtils.getStringFromMap(activity.bchdqkMap, "yssdl") + "&lt;/yssdl&gt;" +
                "&lt;qysdsyjqxDm&gt;" + PbUtils.getStringFromMap(activity.bchdqkMap, "qysdsyjqxDm") + "&lt;/qysdsyjqxDm&gt;\n" +
                "&lt;qysdsyjfsDm&gt;" + PbUtils.getStringFromMap(activity.bchdqkMap, "qysdsyjfsDm") + "&lt;/qysdsyjfsDm&gt;" +
                "&lt;/sqnrFormVo&gt;" +
                "&lt;/taxML&gt;"
                + "</request>\n"
                + "</DzswjYspQtxxVO>"

                ;

        // Only built when the user submits, after czrDm and sxid have been set in createViewImpl.
        return xmlStr;
    }

    /**
     * Bound both through the xUtils OnClick annotation and the OnClickListener interface; each
     * path goes straight to saveApplication.
     */
    @Override
    @OnClick(R.id.btn_submit)
    public void onClick(View v) {
        saveApplication();
    }

    /**
     * Builds a display-oriented form for the PDF renderer: codes are turned into readable text
     * here, unlike the save payload, which sends raw codes.
     */
    private void uploadPdf() {

        pdfName = sxid + ".pdf";
        StringBuffer pdfParam = new StringBuffer();
        pdfParam.append("<form>");
        pdfParam.append("<nsrsbh>" + nsrDjxx.getNsrsbh() + "</nsrsbh>");
        pdfParam.append("<nsrmc>" + nsrDjxx.getNsrmc() + "</nsrmc>");
        pdfParam.append("<hylb>" + hylb + "</hylb>");


        // The element name scjyfwzyywbdqk differs from the map key scjyfwbdqk; the renderer's tag
        // names are kept as they stand.
        pdfParam.append("<scjyfwzyywbdqk>" + PbUtils.getStringFromMap(activity.jbxxFormVo, "scjyfwbdqk") + "</scjyfwzyywbdqk>");
        pdfParam.append("<bqynssdehynseysqhdebdqk>" + PbUtils.getStringFromMap(activity.jbxxFormVo, "bqynssdehynseysqhdebdqk") + "</bqynssdehynseysqhdebdqk>");
        pdfParam.append("<snsrze>" + PbUtils.getStringFromMap(activity.jbxxFormVo, "snsrze") + "</snsrze>");
        pdfParam.append("<sncbfye>" + PbUtils.getStringFromMap(activity.jbxxFormVo, "sncbfye") + "</sncbfye>");
        pdfParam.append("<snzczb>" + PbUtils.getStringFromMap(activity.jbxxFormVo, "snzczb") + "</snzczb>");
        pdfParam.append("<snyclhfle>" + PbUtils.getStringFromMap(activity.jbxxFormVo, "snyclxhle") + "</snyclhfle>");
        pdfParam.append("<snzgrs>" + PbUtils.getStringFromMap(activity.jbxxFormVo, "snzgrs") + "</snzgrs>");
        pdfParam.append("<snrldlhfle>" + PbUtils.getStringFromMap(activity.jbxxFormVo, "snrldlhfle") + "</snrldlhfle>");
        pdfParam.append("<sngdzcyz>" + PbUtils.getStringFromMap(activity.jbxxFormVo, "sngdzcyz") + "</sngdzcyz>");
        pdfParam.append("<snspxsle>" + PbUtils.getStringFromMap(activity.jbxxFormVo, "snspxsle") + "</snspxsle>");
        pdfParam.append("<snsdse>" + PbUtils.getStringFromMap(activity.jbxxFormVo, "snsdse") + "</snsdse>");

        // The PDF shows the collection method name (snzsfsMc) where the save payload sends the
        // code snzsfsDm.
        pdfParam.append("<snzsfs>" + PbUtils.getStringFromMap(activity.jbxxFormVo, "snzsfsMc") + "</snzsfs>");
        // Each compliance flag prints 合格 only for exactly "Y"; any other value, including "N" or
        // an empty string, prints 不合格.
        pdfParam.append("<zbszqk>" + (activity.nsrzbqkMap.get("zbszqk").equals("Y") ? "合格" : ("不合格")) + "</zbszqk>");
        pdfParam.append("<srhsqk>" + (activity.nsrzbqkMap.get("srhsqk").equals("Y") ? "合格" : "不合格") + "</srhsqk>");
        pdfParam.append("<cbfyhsqk>" + (activity.nsrzbqkMap.get("cbfyhsqk").equals("Y") ? "合格" : "不合格") + "</cbfyhsqk>");
        pdfParam.append("<nssbqk>" + (activity.nsrzbqkMap.get("nssbqk").equals("Y") ? "合格" : "不合格") + "</nssbqk>");
        pdfParam.append("<lxnsywqk>" + (activity.nsrzbqkMap.get("lxnsywqk").equals("Y") ? "合格" : "不合格") + "</lxnsywqk>");
        pdfParam.append("<qtqk>" + (activity.nsrzbqkMap.get("qtqk2").equals("Y") ? "合格" : "不合格") + "</qtqk>");

        pdfParam.append("<hdqxq>" + activity.bchdqkMap.get("sqhdqxq") + "</hdqxq>");

        pdfParam.append("<hdqxz>" + activity.bchdqkMap.get("sqhdqxz") + "</hdqxz>");
        pdfParam.append("<hdff>" + activity.bchdqkMap.get("zsfsMc") + "</hdff>");
        // Prepayment period code "06" prints 月; every other code prints 季.
        pdfParam.append("<yjqk>" + (activity.bchdqkMap.get("qysdsyjqxDm").equals("06") ? "月" : "季") + "</yjqk>");
        pdfParam.append("<yjfs>" + activity.bchdqkMap.get("qysdsyjfsMc") + "</yjfs>");
        // The collection method code picks which figures appear. Example: zsfsDm "404" with yssdl
        // "10" appends <acbfyhd>10</acbfyhd>. "403" puts the same yssdl under asrhd, "402" adds
        // the taxable income, tax and rate, and any other code adds nothing.
        switch ((String) activity.bchdqkMap.get("zsfsDm")) {
            case "403":
                pdfParam.append("<asrhd>" + activity.bchdqkMap.get("yssdl") + "</asrhd>");

                break;
            case "404":
                pdfParam.append("<acbfyhd>" + activity.bchdqkMap.get("yssdl") + "</acbfyhd>");

                break;
            case "402":
                pdfParam.append("<nhdynssde>" + PbUtils.getStringFromMap(activity.bchdqkMap, "nhdynssde") + "</nhdynssde>");
                pdfParam.append("<nhdsdse>" + PbUtils.getStringFromMap(activity.bchdqkMap, "nhdsdse") + "</nhdsdse>");
                pdfParam.append("<sl>" + PbUtils.getStringFromMap(activity.bchdqkMap, "sl1") + "</sl>");

                break;
        }

        // The form is followed by an empty grid element.
        pdfParam.append("</form>").append("<grid>").append("</grid>");
        Map<String, Object> params = new HashMap<String, Object>();
        // formId selects the PDF template on the D1004 service; params carries the XML built above
        // as one string.
        params.put("formId", "071013001");
        params.put("params", pdfParam.toString());
        RemoteServiceInvoker.invokeService("D1004", params, new ServiceResponseHandler(
                mActivity) {
            @Override
            public void handleResult(Object result) {
                // Renders the returned document into ll_pdf under pdfName, then closes the
                // progress dialog opened in loadIndustryName.
                PbUtils.showPdfReaderInLayout(result, 1, pdfName, JmqysdstzhdsqPDFfragment.this.mActivity, ll_pdf);
                AnimDialogHelper.dismiss();
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String msg) {
                // Errors are left to the base handler, which receives the service error and
                // message unchanged.
                super.handleError(error, msg);
            }

        });

    }

    /**
     * Saves the application through the D6666 gateway, using the tranId as the operation and the
     * XML from getXmlParams as s.
     */
    private void saveApplication() {
        AnimDialogHelper.alertProgressMessage(mActivity, "保存中");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
        params.put("s", getXmlParams());
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(
                mActivity) {
            @Override
            public void handleResult(Object result) {
                // After a successful save the user chooses: confirm opens the attachment upload
                // screen for this application, cancel closes the host activity.
                AnimDialogHelper.alertSuccessCancelMessage(JmqysdstzhdsqPDFfragment.this.mActivity, "保存成功，是否上传附列资料？", new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        // The upload screen receives its parameters as a SerializableMap wrapped
                        // in a Bundle under the key ysqMap.
                        SerializableMap myMap = new SerializableMap();
                        Map<String, Object> map = new HashMap<>();
                        map.put("sxbt", "居民企业所得税核定（依申请）");
                        map.put("sxid", sxid);
                        map.put("slswsx_dm", activity.fragment.slswsx_dm);
                        map.put("lcswsx_dm", activity.fragment.lcswsx_dm);
                        map.put("dzbzdszlDm", "BDA0710071");
                        // sftjysq is passed as false together with the same sxid and matter codes
                        // used in the saved XML.
                        map.put("sftjysq", false);
                        map.put("sqrq", netDate);

                        myMap.setMap(map);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("ysqMap", myMap);
                        JmqysdstzhdsqPDFfragment.this.mActivity.nextActivity(WdysqFlzlUpActivity.class, true, bundle);
                    }
                }, new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        // Closing here ends the whole flow; the application has already been
                        // saved.
                        JmqysdstzhdsqPDFfragment.this.mActivity.finish();
                    }
                });
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String msg) {
                // A failed save only goes to the base handler; the user stays on this screen and
                // can press submit again.
                super.handleError(error, msg);
            }

        });
    }

}

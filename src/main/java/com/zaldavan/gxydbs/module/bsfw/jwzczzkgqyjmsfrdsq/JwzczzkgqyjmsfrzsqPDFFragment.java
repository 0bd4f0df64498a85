/*
 * Shows a PDF preview of the overseas-registered Chinese-controlled enterprise resident-status
 * application and then submits that application to a remote service. The fragment receives
 * applicant fields and eight grouped record lists through its arguments. requestPdf flattens the
 * groups into numbered form rows and asks InternewPostGet to render the PDF. The submit button
 * runs submitApplication, which builds an escaped inner taxML document through createXML and the
 * build*Xml helpers, wraps it in an outer envelope and posts it. groupedRecords, applicantInfo and
 * processId are shared by all these steps, so readArguments must run before either of them.
 */
package com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq;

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
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb.SerializableMap;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFlzlUpActivity;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.github.barteksc.pdfviewer.PDFView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 境外注册中资控股企业居民身份认定申请pdf模板打印
 */
public class JwzczzkgqyjmsfrzsqPDFFragment extends BaseFragment implements CallBackAddress,CallBackError {
    /**
     * Eight record lists, indexed 0 to 7. The code treats 0 as investors (tzzbz 1), 1 as other
     * investors (tzzbz 2), 2 as senior managers (rybz 1), 3 as departments (xgbmbz 1), 4 as
     * supervisory staff (rybz 2), 5 as supervisory bodies (xgbmbz 2), 6 as archive locations
     * (xgbmbz 3) and 7 as shareholders (rybz 3). A null group is skipped, but the outer list must
     * hold at least eight entries or get(7) throws IndexOutOfBoundsException.
     */
    private List<List<Map<String, Object>>> groupedRecords;
    /**
     * Target view that InternewPostGet.postAndShowPdf renders the generated PDF into. It is null
     * until ViewUtils.inject runs in createViewImpl.
     */
    @ViewInject(R.id.ll_yhs_pdf)
    public PDFView ll_pdf;
    /**
     * Submit button. It gets its click listener only in readArguments, and only when arguments
     * were supplied.
     */
    @ViewInject(R.id.ll_sbxx)
    public Button mSb;
    /**
     * Applicant header fields from the "jbxx" argument. The code reads the keys jwzcqymcyw,
     * gjhdqszDm, fddbr, jbr and slrq.
     */
    private Map<String, Object> applicantInfo;
    /**
     * Sent as slswsxDm in the outer envelope. The same code is written again as a literal in the
     * attachment-upload map, so a change here must be repeated there.
     */
    private String slswsxCode= "SLSXA041022001";//受理税务事项代码
    /**
     * Sent as lcswsxDm in the outer envelope. Like the code above, it is duplicated as a literal
     * in the attachment-upload map.
     */
    private String lcswsxCode= "LCSXA041022001";//流程税务事项代码

    /**
     * Single id for the whole application. It names the PDF (processId + ".pdf") and the zip,
     * fills lcslid and sxid in the envelope, and is passed on to the attachment screen. A fresh
     * UUID is generated per fragment instance unless readArguments replaces it.
     */
    private String processId = PbUtils.generateUuid();//流程id传给自助递交

    @Override
    public View createViewImpl(LayoutInflater lif, ViewGroup vg, Bundle arg0) {
        View view = lif.inflate(R.layout.fragment_menuone_bsfw_cztdsyssbjmfsb_pdf, null);
        // Injection must come before readArguments, because readArguments calls setOnClickListener
        // on mSb, which stays null until the fields are injected.
        ViewUtils.inject(this, view);
        readArguments();
        // requestPdf dereferences groupedRecords immediately, so it depends on readArguments
        // having loaded the arguments first.
        requestPdf();
        return view;
    }

    private void readArguments() {
        // The static sxid on the activity wins over the generated UUID when it is non-null and
        // non-empty. This lets a resumed application keep its existing id across the PDF name and
        // the submission.
        if (JwzczzkgqyjmsfrzsqActivity.sxid != null && !JwzczzkgqyjmsfrzsqActivity.sxid.equals("")) {
            processId = JwzczzkgqyjmsfrzsqActivity.sxid;
        }
        // The casts below are unchecked generic casts. A value that is not a List or Map throws
        // ClassCastException, which is only printed, leaving the fields null.
        try {
            // 主页中获取前端填写的申请信息
            if (getArguments() != null) {
                // Grouped records arrive under the "tzdxygym" key and must be the eight-entry list
                // described on the field.
                groupedRecords = (List<List<Map<String, Object>>>) getArguments().getSerializable("tzdxygym");//投资信息
                applicantInfo = (Map<String, Object>) getArguments().getSerializable("jbxx");//基本信息
                // The listener is attached only inside the arguments check. Without arguments the
                // button stays inert, and requestPdf also fails on the null groupedRecords.
                mSb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        submitApplication();//调用自助递交
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the form data for template 041022001 and asks InternewPostGet to post it and display
     * the returned PDF in ll_pdf. Results and errors come back through this fragment's callBack
     * and callBackError.
     */
    private void requestPdf() {
        // Only nsrsbh and nsrmc are filled, from the global registration info. The remaining
        // header fields are sent as empty strings, so the template shows them blank.
        Map<String,Object> forms = new HashMap<String ,Object>();
        forms.put("nsrsbh",GlobalVar.getInstance().getNsrdjxx().getNsrsbh());
        forms.put("nsrmc",GlobalVar.getInstance().getNsrdjxx().getNsrmc());
        forms.put("qyglry","");//"企业管理人员"
        forms.put("qycwjc","");//"企业财务简称"
        forms.put("qyda","");//"企业档案"
        forms.put("qydz","");//"企业地址"
        forms.put("jwzcqyywmc","");//"境外注册企业英文名称"
        forms.put("jwzcgj","");//"境外注册国家"
        forms.put("jbr","");//"经办人"
        forms.put("fddbr","");//"法定代表人"

        //各分组按序号拼成表格行
        int i;
        // All groups share one flat list in group order 0 to 7. Each record becomes its own row
        // map wrapped under the key gridlb.
        List<Map<String,Object>> jwzjtzList = new ArrayList<Map<String,Object>>();
        if(groupedRecords.get(0)!=null){
            // Keys carry a group prefix and a 1-based index. For example, two investor records
            // give one row with onensrsbh1, onensrmc1… and another with onensrsbh2, onensrmc2…,
            // which presumably match numbered cells in the template.
            for( i = 0;i<groupedRecords.get(0).size();i++){
                Map<String,Object> jwzjtz = new HashMap<String,Object>();
                jwzjtz.put("onensrsbh"+(i+1),groupedRecords.get(0).get(i).get("nsrsbh"));
                // The record's name is read from the source key nsrsmc and written to the form key
                // nsrmc. Record maps must use the source key names exactly as written here.
                jwzjtz.put("onensrmc"+(i+1),groupedRecords.get(0).get(i).get("nsrsmc"));
                jwzjtz.put("onezcdz"+(i+1),groupedRecords.get(0).get(i).get("zcdz"));
                jwzjtz.put("oneyzbm"+(i+1),groupedRecords.get(0).get(i).get("yzbm"));
                jwzjtz.put("onelxdh"+(i+1),groupedRecords.get(0).get(i).get("lxdh"));
                // Only group 0 carries the holding ratio tzzhzkgbl. Group 1 rows have no ratio
                // field.
                jwzjtz.put("onetzhzkgbl"+(i+1),groupedRecords.get(0).get(i).get("tzzhzkgbl"));
                jwzjtz.put("onezgswjg"+(i+1),groupedRecords.get(0).get(i).get("zgswjg"));
                Map<String,Object> grid = new HashMap<String, Object>();
                grid.put("gridlb",jwzjtz);
                jwzjtzList.add(grid);
            }
        }
        if(groupedRecords.get(1)!=null){
            // Other investors use the "two" prefix and the same source keys as group 0, except
            // that there is no ratio field.
            for( i = 0;i<groupedRecords.get(1).size();i++){
                Map<String,Object> jwzjtz = new HashMap<String,Object>();
                jwzjtz.put("twonsrsbh"+(i+1),groupedRecords.get(1).get(i).get("nsrsbh"));
                jwzjtz.put("twonsrmc"+(i+1),groupedRecords.get(1).get(i).get("nsrsmc"));
                jwzjtz.put("twozcdz"+(i+1),groupedRecords.get(1).get(i).get("zcdz"));
                jwzjtz.put("twoyzbm"+(i+1),groupedRecords.get(1).get(i).get("yzbm"));
                jwzjtz.put("twolxdh"+(i+1),groupedRecords.get(1).get(i).get("lxdh"));
                jwzjtz.put("twogzswjg"+(i+1),groupedRecords.get(1).get(i).get("zgswjg"));
                Map<String,Object> grid = new HashMap<String, Object>();
                grid.put("gridlb",jwzjtz);
                jwzjtzList.add(grid);
            }
        }
        if(groupedRecords.get(2)!=null){
            // Senior managers use the "three" prefix. The certificate type comes from the source
            // key zfzjzl and the number from sfzhm.
            for( i = 0;i<groupedRecords.get(2).size();i++){
                Map<String,Object> jwzjtz = new HashMap<String,Object>();
                jwzjtz.put("threexm"+(i+1),groupedRecords.get(2).get(i).get("xm"));
                jwzjtz.put("threegj"+(i+1),groupedRecords.get(2).get(i).get("gj"));
                jwzjtz.put("threexb"+(i+1),groupedRecords.get(2).get(i).get("xb"));
                jwzjtz.put("threesfzjzl"+(i+1),groupedRecords.get(2).get(i).get("zfzjzl"));
                jwzjtz.put("threesfzjhm"+(i+1),groupedRecords.get(2).get(i).get("sfzhm"));
                jwzjtz.put("threejnlzdz"+(i+1),groupedRecords.get(2).get(i).get("jnlzdz"));
                jwzjtz.put("threeyzbm"+(i+1),groupedRecords.get(2).get(i).get("yzbm"));
                jwzjtz.put("threelxdh"+(i+1),groupedRecords.get(2).get(i).get("lxdh"));
                Map<String,Object> grid = new HashMap<String, Object>();
                grid.put("gridlb",jwzjtz);
                jwzjtzList.add(grid);
            }
        }
        if(groupedRecords.get(3)!=null){
            // Departments use the "four" prefix, with the name from mc and the address from
            // jnlzdz.
            for( i = 0;i<groupedRecords.get(3).size();i++){
                Map<String,Object> jwzjtz = new HashMap<String,Object>();
                jwzjtz.put("fourmc"+(i+1),groupedRecords.get(3).get(i).get("mc"));
                jwzjtz.put("fourjnlzdz"+(i+1),groupedRecords.get(3).get(i).get("jnlzdz"));
                jwzjtz.put("fouryzbm"+(i+1),groupedRecords.get(3).get(i).get("yzbm"));
                jwzjtz.put("fourlxdh"+(i+1),groupedRecords.get(3).get(i).get("lxdh"));
                Map<String,Object> grid = new HashMap<String, Object>();
                grid.put("gridlb",jwzjtz);
                jwzjtzList.add(grid);
            }
        }
        if(groupedRecords.get(4)!=null){
            // Supervisory staff use the "five" prefix with the same person fields as group 2.
            for( i = 0;i<groupedRecords.get(4).size();i++){
                Map<String,Object> jwzjtz = new HashMap<String,Object>();
                jwzjtz.put("fivexm"+(i+1),groupedRecords.get(4).get(i).get("xm"));
                jwzjtz.put("fivegj"+(i+1),groupedRecords.get(4).get(i).get("gj"));
                jwzjtz.put("fivexb"+(i+1),groupedRecords.get(4).get(i).get("xb"));
                jwzjtz.put("fivesfzjzl"+(i+1),groupedRecords.get(4).get(i).get("zfzjzl"));
                jwzjtz.put("fivesfzjhm"+(i+1),groupedRecords.get(4).get(i).get("sfzhm"));
                jwzjtz.put("fivejnlzdz"+(i+1),groupedRecords.get(4).get(i).get("jnlzdz"));
                jwzjtz.put("fiveyzbm"+(i+1),groupedRecords.get(4).get(i).get("yzbm"));
                jwzjtz.put("fivelxdh"+(i+1),groupedRecords.get(4).get(i).get("lxdh"));
                Map<String,Object> grid = new HashMap<String, Object>();
                grid.put("gridlb",jwzjtz);
                jwzjtzList.add(grid);
            }
        }
        if(groupedRecords.get(5)!=null){
            // Supervisory bodies use the "six" prefix, with the same four fields as group 3 in a
            // different insertion order. Order does not matter in a HashMap.
            for( i = 0;i<groupedRecords.get(5).size();i++){
                Map<String,Object> jwzjtz = new HashMap<String,Object>();
                jwzjtz.put("sixjnlzdz"+(i+1),groupedRecords.get(5).get(i).get("jnlzdz"));
                jwzjtz.put("sixyzbm"+(i+1),groupedRecords.get(5).get(i).get("yzbm"));
                jwzjtz.put("sixlxdh"+(i+1),groupedRecords.get(5).get(i).get("lxdh"));
                jwzjtz.put("sixmc"+(i+1),groupedRecords.get(5).get(i).get("mc"));
                Map<String,Object> grid = new HashMap<String, Object>();
                grid.put("gridlb",jwzjtz);
                jwzjtzList.add(grid);
            }
        }
        //档案信息存放地
        if(groupedRecords.get(6)!=null){
            for( i = 0;i<groupedRecords.get(6).size();i++){
                Map<String,Object> jwzjtz = new HashMap<String,Object>();
                // The archive address comes from the source key daxxdz, not jnlzdz.
                jwzjtz.put("sevendacfdz"+(i+1),groupedRecords.get(6).get(i).get("daxxdz"));
                jwzjtz.put("sevenyzbm"+(i+1),groupedRecords.get(6).get(i).get("yzbm"));
                jwzjtz.put("sevenlxdh"+(i+1),groupedRecords.get(6).get(i).get("lxdh"));

                Map<String,Object> grid = new HashMap<String, Object>();
                grid.put("gridlb",jwzjtz);
                jwzjtzList.add(grid);
            }
        }
        //股东
        if(groupedRecords.get(7)!=null){
            for( i = 0;i<groupedRecords.get(7).size();i++){
                Map<String,Object> jwzjtz = new HashMap<String,Object>();
                // Concatenating with "" turns a missing xm or hj into the text "null". The other
                // fields in this row pass the raw value, so a null stays null there.
                jwzjtz.put("eightxm"+(i+1),""+groupedRecords.get(7).get(i).get("xm"));
                jwzjtz.put("eighthj"+(i+1),""+groupedRecords.get(7).get(i).get("hj"));
                jwzjtz.put("eightxb"+(i+1),groupedRecords.get(7).get(i).get("xb"));
                jwzjtz.put("eightsfzjzl"+(i+1),groupedRecords.get(7).get(i).get("zfzjzl"));
                jwzjtz.put("eightsfzjhm"+(i+1),groupedRecords.get(7).get(i).get("sfzhm"));
                // Shareholders keep their address under jzdz, although the form key still uses
                // jnlzdz like the other person groups.
                jwzjtz.put("eightjnlzdz"+(i+1),groupedRecords.get(7).get(i).get("jzdz"));
                jwzjtz.put("eightyzbm"+(i+1),groupedRecords.get(7).get(i).get("yzbm"));
                jwzjtz.put("eightlxdh"+(i+1),groupedRecords.get(7).get(i).get("lxdh"));
                jwzjtz.put("eighttpqbl"+(i+1),groupedRecords.get(7).get(i).get("tpqbl"));

                Map<String,Object> grid = new HashMap<String, Object>();
                grid.put("gridlb",jwzjtz);
                jwzjtzList.add(grid);
            }
        }
        // The request wraps the header under "form" and the rows under "grid", serialized by
        // XmlUtils.toXml into the "params" string.
        Map<String,Object> data = new HashMap<String, Object>();
        data.put("form",forms);
        data.put("grid", jwzjtzList);
        Map<String,Object> params = new HashMap<String, Object>();
        params.put("formId","041022001");
        params.put("params",XmlUtils.toXml(data));
        // The file name is processId plus ".pdf", so the same application id reaches the PDF name
        // and the later submission.
        InternewPostGet.postAndShowPdf(getActivity(),ll_pdf,processId+".pdf","pdf",params,this);

    }

    //调用提交(自助递交)
    private void submitApplication() {
        // Collects each section into maps named after the service's grid keys, using the same
        // group indexes and flag values as the taxML builders below.
        Map<String,Object> params = new HashMap<String,Object>();
        //境外注册中资控股企基本信息
        Map<String,Object> jwzcxxMap = new HashMap<String,Object>();
        // lcslid ties this record to processId, the same id used for the PDF and the envelope.
        jwzcxxMap.put("lcslid",processId);//流程实例id
        jwzcxxMap.put("djxh",GlobalVar.getInstance().getNsrdjxx().getDjxh());//登记序号
        // Concatenating with "" turns a missing applicant value into the text "null" rather than
        // null.
        jwzcxxMap.put("jwzcqymcyw",applicantInfo.get("jwzcqymcyw")+"");//境外注册企业名称
        jwzcxxMap.put("gjhdqszDm",applicantInfo.get("gjhdqszDm")+"");//国家（地区）
        jwzcxxMap.put("fddbr",applicantInfo.get("fddbr")+"");//法定代表人
        //ysqywslxxbVO
        Map<String,Object> ysqywslxxbMap = new HashMap<String,Object>();
        ysqywslxxbMap.put("jbr",applicantInfo.get("jbr")+"");//经办人
        // The application date is read from the applicant key slrq and stored as sqrq.
        ysqywslxxbMap.put("sqrq",applicantInfo.get("slrq")+"");//申请日期
        //投资者信息拼接(jwzczs)
        List<Map<String,Object>> jwzczs = new ArrayList<Map<String,Object>>();
        int i;
        if(groupedRecords.get(0)!=null){
            for( i = 0;i<groupedRecords.get(0).size();i++){
                Map<String,Object> judata = new HashMap<String,Object>();
                judata.put("uuid", groupedRecords.get(0).get(i).get("uuid"));
                judata.put("rduuid", groupedRecords.get(0).get(i).get("rduuid"));
                // tzzbz "1" marks rows from group 0. Group 1 rows are built the same way with "2".
                judata.put("tzzbz","1");//投资者标志
                judata.put("djxh",GlobalVar.getInstance().getNsrdjxx().getDjxh());//登记序号
                judata.put("nsrmc",groupedRecords.get(0).get(i).get("nsrsmc"));//纳税人名称
                judata.put("nsrsbh",groupedRecords.get(0).get(i).get("nsrsbh"));//纳税人识别号
                judata.put("zcdz",groupedRecords.get(0).get(i).get("zcdz"));//注册地址
                judata.put("zcdlxdh",groupedRecords.get(0).get(i).get("lxdh"));//注册地联系电话
                judata.put("zcdyzbm",groupedRecords.get(0).get(i).get("yzbm"));//注册地邮编
                // The tax authority code is read from zgswjgDm, a different key from zgswjg, which
                // requestPdf shows on the PDF.
                judata.put("zgswjDm",groupedRecords.get(0).get(i).get("zgswjgDm"));//主管税务机关代码
                judata.put("tzbl",groupedRecords.get(0).get(i).get("tzzhzkgbl"));//投资比例
                Map<String,Object> tzzxxGridlb = new HashMap<String,Object>();
                tzzxxGridlb.put("tzzxxGridlb",judata);
                jwzczs.add(tzzxxGridlb);
            }
        }

        //其他投资者信息(qtzjtz)
        List<Map<String,Object>> qtzjtz = new ArrayList<Map<String,Object>>();
        // Other investors mirror group 0 but carry tzzbz "2" and no investment ratio.
        if(groupedRecords.get(1)!=null){
            for( i = 0;i<groupedRecords.get(1).size();i++){
                Map<String,Object> qta = new HashMap<String,Object>();
                qta.put("uuid",groupedRecords.get(1).get(i).get("uuid"));
                qta.put("rduuid",groupedRecords.get(1).get(i).get("rduuid"));
                qta.put("tzzbz","2");
                qta.put("djxh",GlobalVar.getInstance().getNsrdjxx().getDjxh());
                qta.put("nsrmc",groupedRecords.get(1).get(i).get("nsrsmc"));
                qta.put("nsrsbh",groupedRecords.get(1).get(i).get("nsrsbh"));
                qta.put("zcdz",groupedRecords.get(1).get(i).get("zcdz"));
                qta.put("zcdlxdh",groupedRecords.get(1).get(i).get("lxdh"));
                qta.put("zcdyzbm",groupedRecords.get(1).get(i).get("yzbm"));
                qta.put("zgswjDm",groupedRecords.get(1).get(i).get("zgswjgDm"));
                Map<String,Object> tzzxxGridlb = new HashMap<String,Object>();
                tzzxxGridlb.put("tzzxxGridlb",qta);
                qtzjtz.add(tzzxxGridlb);
            }
        }
        //高管人员信息(ggry)
        List<Map<String,Object>> ggry = new ArrayList<Map<String,Object>>();
        // Senior managers use codes (gjDm, xbDm, sfzjzlDm) rather than the display values that
        // requestPdf reads (gj, xb, zfzjzl).
        if(groupedRecords.get(2)!=null){
            for( i = 0;i<groupedRecords.get(2).size();i++){
                Map<String,Object> ggr = new HashMap<String,Object>();
                ggr.put("gcglryqkuuid",""+groupedRecords.get(2).get(i).get("gcglryqkuuid"));
                ggr.put("rduuid",""+groupedRecords.get(2).get(i).get("rduuid"));
                ggr.put("gcglryxm",""+groupedRecords.get(2).get(i).get("xm"));
                ggr.put("gjhdqszDm",""+groupedRecords.get(2).get(i).get("gjDm"));
                ggr.put("xbDm",""+groupedRecords.get(2).get(i).get("xbDm"));
                ggr.put("dz",""+groupedRecords.get(2).get(i).get("jnlzdz"));
                ggr.put("sfzjzlDm",""+groupedRecords.get(2).get(i).get("sfzjzlDm"));
                ggr.put("sfzjhm",""+groupedRecords.get(2).get(i).get("sfzhm"));
                ggr.put("yzbm",""+groupedRecords.get(2).get(i).get("yzbm"));
                // rybz separates the three person groups that share the jwzcxgryxxGridlb shape: 1
                // for managers, 2 for supervisory staff, 3 for shareholders.
                ggr.put("rybz","1");
                ggr.put("lxdh",""+groupedRecords.get(2).get(i).get("lxdh"));
                Map<String,Object> jwzcxgryxxGridlb = new HashMap<String,Object>();
                jwzcxgryxxGridlb.put("jwzcxgryxxGridlb",ggr);
                ggry.add(jwzcxgryxxGridlb);
            }
        }

        //insertBmzc
        List<Map<String,Object>> insertBmzc = new ArrayList<Map<String,Object>>();
        if(groupedRecords.get(3)!=null){
            for( i = 0;i<groupedRecords.get(3).size();i++){
                Map<String,Object> djqk = new HashMap<String,Object>();
                djqk.put("uuid",""+groupedRecords.get(3).get(i).get("uuid"));
                djqk.put("rduuid",""+groupedRecords.get(3).get(i).get("rduuid"));
                djqk.put("dz",""+groupedRecords.get(3).get(i).get("jnlzdz"));
                djqk.put("yzbm",""+groupedRecords.get(3).get(i).get("yzbm"));
                djqk.put("lxdh",""+groupedRecords.get(3).get(i).get("lxdh"));
                // xgbmbz separates the three unit groups that share the jwzcxgbmxxGridlb shape: 1
                // for departments, 2 for supervisory bodies, 3 for archive locations.
                djqk.put("xgbmbz","1");
                djqk.put("bmmc","多福多寿发");
                Map<String,Object> jwzcxgbmxxGridlb = new HashMap<String,Object>();
                jwzcxgbmxxGridlb.put("jwzcxgbmxxGridlb",djqk);
                insertBmzc.add(jwzcxgbmxxGridlb);
            }
        }
        //监察人员jcry
        List<Map<String,Object>> jcry = new ArrayList<Map<String,Object>>();
        if(groupedRecords.get(4)!=null){
            for( i = 0;i<groupedRecords.get(4).size();i++){
                Map<String,Object> jca = new HashMap<String,Object>();
                jca.put("gcglryqkuuid",""+groupedRecords.get(4).get(i).get("gcglryqkuuid"));
                jca.put("rduuid",""+groupedRecords.get(4).get(i).get("rduuid"));
                jca.put("gcglryxm",""+groupedRecords.get(4).get(i).get("xm"));
                jca.put("gjhdqszDm",""+groupedRecords.get(4).get(i).get("gjDm"));
                jca.put("xbDm",""+groupedRecords.get(4).get(i).get("xbDm"));
                jca.put("dz",""+groupedRecords.get(4).get(i).get("jnlzdz"));
                jca.put("sfzjzlDm",""+groupedRecords.get(4).get(i).get("sfzjzlDm"));
                jca.put("sfzjhm",""+groupedRecords.get(4).get(i).get("sfzhm"));
                jca.put("yzbm",""+groupedRecords.get(4).get(i).get("yzbm"));
                jca.put("rybz","2");
                jca.put("lxdh",""+groupedRecords.get(4).get(i).get("lxdh"));
                Map<String,Object> jwzcxgryxxGridlb = new HashMap<String,Object>();
                jwzcxgryxxGridlb.put("jwzcxgryxxGridlb",jca);
                jcry.add(jwzcxgryxxGridlb);
            }
        }
        //监察机构insertJcjgGrid
        List<Map<String,Object>> insertJcjgGrid = new ArrayList<Map<String,Object>>();
        // Supervisory bodies take their name from the record's mc field as bmmc.
        if(groupedRecords.get(5)!=null){
            for( i = 0;i<groupedRecords.get(5).size();i++){
                Map<String,Object> jcjga = new HashMap<String,Object>();
                jcjga.put("uuid",""+groupedRecords.get(5).get(i).get("uuid"));
                jcjga.put("rduuid",""+groupedRecords.get(5).get(i).get("rduuid"));
                jcjga.put("dz",""+groupedRecords.get(5).get(i).get("jnlzdz"));
                jcjga.put("yzbm",""+groupedRecords.get(5).get(i).get("yzbm"));
                jcjga.put("lxdh",""+groupedRecords.get(5).get(i).get("lxdh"));
                jcjga.put("xgbmbz","2");
                jcjga.put("bmmc",""+groupedRecords.get(5).get(i).get("mc"));
                Map<String,Object> jwzcxgbmxxGridlb = new HashMap<String,Object>();
                jwzcxgbmxxGridlb.put("jwzcxgbmxxGridlb",jcjga);
                insertJcjgGrid.add(jwzcxgbmxxGridlb);

            }
        }
        //档案insertDaxxGrid
        List<Map<String,Object>> insertDaxxGrid = new ArrayList<Map<String,Object>>();
        // Archive locations read their address from daxxdz and carry no name field.
        if(groupedRecords.get(6)!=null){
            for( i = 0;i<groupedRecords.get(6).size();i++){
                Map<String,Object> daxx = new HashMap<String,Object>();
                daxx.put("uuid",""+groupedRecords.get(6).get(i).get("uuid"));
                daxx.put("rduuid",""+groupedRecords.get(6).get(i).get("rduuid"));
                daxx.put("dz",""+groupedRecords.get(6).get(i).get("daxxdz"));
                daxx.put("yzbm",""+groupedRecords.get(6).get(i).get("yzbm"));
                daxx.put("lxdh",""+groupedRecords.get(6).get(i).get("lxdh"));
                daxx.put("xgbmbz","3");
                Map<String,Object> dataxx = new HashMap<String,Object>();
                dataxx.put("jwzcxgbmxxGridlb",daxx);
                insertDaxxGrid.add(dataxx);
            }
        }
        //股东insertTpqxxGrid
        List<Map<String,Object>> insertTpqxxGrid = new ArrayList<Map<String,Object>>();
        // Shareholders add hj1 and tpqbl and omit the country code that the other person groups
        // send.
        if(groupedRecords.get(7)!=null){
            for( i = 0;i<groupedRecords.get(7).size();i++){
                Map<String,Object> gdxx = new HashMap<String,Object>();
                gdxx.put("gcglryqkuuid",""+groupedRecords.get(7).get(i).get("gcglryqkuuid"));
                gdxx.put("rduuid",""+groupedRecords.get(7).get(i).get("rduuid"));
                gdxx.put("gcglryxm",""+groupedRecords.get(7).get(i).get("xm"));
                gdxx.put("xbDm",""+groupedRecords.get(7).get(i).get("xbDm"));
                gdxx.put("dz",""+groupedRecords.get(7).get(i).get("jzdz"));
                gdxx.put("sfzjzlDm",""+groupedRecords.get(7).get(i).get("sfzjzlDm"));
                gdxx.put("sfzjhm",""+groupedRecords.get(7).get(i).get("sfzhm"));
                gdxx.put("yzbm",""+groupedRecords.get(7).get(i).get("yzbm"));
                gdxx.put("hj1",""+groupedRecords.get(7).get(i).get("hj"));
                gdxx.put("tpqbl",""+groupedRecords.get(7).get(i).get("tpqbl"));
                gdxx.put("rybz","3");
                gdxx.put("lxdh",""+groupedRecords.get(7).get(i).get("lxdh"));
                Map<String,Object> jwzcxgryxxGridlb = new HashMap<String,Object>();
                jwzcxgryxxGridlb.put("jwzcxgryxxGridlb",gdxx);
                insertTpqxxGrid.add(jwzcxgryxxGridlb);
            }
        }

        // The header maps go in under their VO names. Each section list is then put under insert,
        // update and delete keys, so the same rows appear three times.
        params.put("RDJwzczzglVO",jwzcxxMap);
        params.put("DJYsqywslxxbVO",ysqywslxxbMap);
        //投资者信息
        params.put("insertTzzGrid",jwzczs);
        params.put("updateTzzGrid",jwzczs);
        params.put("deleteTzzGrid",jwzczs);
        //其他投资者信息
        params.put("insertBtzzxxGrid",qtzjtz);
        params.put("updateBtzzxxGrid",qtzjtz);
        params.put("deleteBtzzxxGrid",qtzjtz);
        //高管人员信息
        params.put("insertGcglryGrid",ggry);
        params.put("updateGcglryGrid",ggry);
        params.put("deleteGcglryGrid",ggry);
        params.put("insertGcglbmGrid",insertBmzc);
        params.put("updateGcglbmGrid",insertBmzc);
        params.put("deleteGcglbmGrid",insertBmzc);
        //境外注册中资控股企监察人员
        params.put("insertJcryGrid",jcry);
        params.put("updateJcryGrid",jcry);
        params.put("deleteJcryGrid",jcry);
        //境外注册中资控股企监察机构
        params.put("insertJcjgGrid",insertJcjgGrid);
        params.put("updateJcjgGrid",insertJcjgGrid);
        params.put("deleteJcjgGrid",insertJcjgGrid);
        //档案信息存放地
        params.put("insertDaxxGrid",insertDaxxGrid);
        params.put("updateDaxxGrid",insertDaxxGrid);
        params.put("deleteDaxxGrid",insertDaxxGrid);
        //股东
        params.put("insertTpqxxGrid",insertTpqxxGrid);
        params.put("pdateTpqxxGrid",insertTpqxxGrid);
        params.put("deleteTpqxxGrid",insertTpqxxGrid);
        String req =  XmlUtils.toXml(params);
        String replace = req.replaceAll("<", "&lt;");
        String replace1 = replace.replaceAll(">", "&gt;");

        // The outer envelope is built by hand as plain XML. Values placed directly in it, such as
        // lrrq and nsrmc, go through escapeXml once. processId fills lcslid and sxid and, with
        // ".zip", the filename.
        String DzswjYspSxVO = "<DzswjYspSxVO>\n" +
                "\t\t<xgrq></xgrq>\n" +
                "\t\t<lrrDm>"+PbUtils.getAppDictCode()+"</lrrDm>\n" +
                "\t\t<yshryDm></yshryDm>\n" +
                "\t\t<dzbzdszlDm>BDA0410099</dzbzdszlDm>\n" +
                "\t\t<xtbm>DZSWJAPP</xtbm>\n" +
                "\t\t<ywyDm>A04</ywyDm>\n" +
                "\t\t<lrrq>"+escapeXml(applicantInfo.get("slrq"))+"</lrrq>\n" +
                "\t\t<yshsj></yshsj>\n" +
                "\t\t<djxh>"+GlobalVar.getInstance().getNsrdjxx().getDjxh()+"</djxh>\n" +
                "\t\t<sxblztDm></sxblztDm>\n" +
                "\t\t<ysbtghzzlDm></ysbtghzzlDm>\n" +
                "\t\t<zgswskfjDm>"+GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm()+"</zgswskfjDm>\n" +
                "\t\t<nsrmc>"+escapeXml(GlobalVar.getInstance().getNsrdjxx().getNsrmc())+"</nsrmc>\n" +
                "\t\t<lcslid>"+processId+"</lcslid>\n" +
                "\t\t<slswsxDm>"+slswsxCode+"</slswsxDm>\n" +
                "\t\t<sqlsh></sqlsh>\n" +
                "\t\t<filename>"+processId+".zip</filename>\n" +
                "\t\t<sxbt>境外注册中资控股企业居民身份认定申请</sxbt>\n" +
                "\t\t<slyj></slyj>\n" +
                "\t\t<spjg></spjg>\n" +
                "\t\t<xgrDm></xgrDm>\n" +
                "\t\t<cxbz></cxbz>\n" +
                "\t\t<lcswsxDm>"+lcswsxCode+"</lcswsxDm>\n" +
                "\t\t<xzqhszDm></xzqhszDm>\n" +
                "\t\t<zgswjDm>"+GlobalVar.getInstance().getNsrdjxx().getZgswjDm()+"</zgswjDm>\n" +
                "\t\t<sjgsdq>"+GlobalVar.getInstance().getNsrdjxx().getSjgsdq()+"</sjgsdq>\n" +
                "\t\t<xybz></xybz>\n" +
                "\t\t<nsrsbh>"+GlobalVar.getInstance().getNsrdjxx().getNsrsbh()+"</nsrsbh>\n" +
                "\t\t<sxid>"+processId+"</sxid>\n" +
                "\t\t<scsxid></scsxid>\n" +
                "\t\t<url></url>\n" +
                "\t\t<yhid></yhid>\n" +
                "\t\t<wsbjqx></wsbjqx>\n" +
                "</DzswjYspSxVO>";
        // createXML returns an already escaped taxML document, so it sits in request as text
        // content, not as child elements.
        String DzswjYspQtxxVO ="<DzswjYspQtxxVO><request>"+createXML()+"</request></DzswjYspQtxxVO>";

        // The two VO elements are concatenated side by side with no common root, and the pair is
        // sent as the single string s.
        final String finalReq = DzswjYspSxVO +DzswjYspQtxxVO;//主req

        final Map<String ,Object> serviceArgs = new HashMap<String,Object>();
        // Tax office and, when present, the manager code are added only for non-natural-person
        // users. For natural persons serviceArgs stays empty.
        if (!GlobalVar.isZrr()) {
            serviceArgs.put("swjg", GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm());
            if(GlobalVar.getInstance().getNsrdjxx().getSsglyDm()!=null){
                serviceArgs.put("swry", GlobalVar.getInstance().getNsrdjxx().getSsglyDm());
            }

        }
        Map<String, Object> mapReq = new HashMap<String, Object>();
        mapReq.put("s", finalReq);
        // The transaction id selects the save-application operation on the generic D6666 service.
        mapReq.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
        // handleResult runs only on success. It asks whether to upload attachments: yes opens the
        // upload screen, no finishes the host activity.
        RemoteServiceInvoker.invokeServiceWithParams("D6666", serviceArgs, mapReq, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                JSONUtils.toJson(result);
                AnimDialogHelper.alertSuccessCancelMessage(mActivity, "上传成功,是否上传附列资料?",
                        new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                //跳转至上传附加资料业务
                                SerializableMap serializableMap = new SerializableMap();
                                // The map is wrapped in SerializableMap so it can travel in a
                                // Bundle. sxid must equal processId so the attachments attach to
                                // the application just submitted.
                                Map<String,Object> ysqMap = new HashMap<String,Object>();
                                ysqMap.put("sxbt","境外注册中资控股企业居民身份认定申请");//事项标题
                                ysqMap.put("sxid",processId);//事项id
                                ysqMap.put("slswsx_dm", "SLSXA041022001");//受理税务事项代码
                                ysqMap.put("lcswsx_dm","LCSXA041022001");//流程税务事项代码
                                ysqMap.put("dzbzdszlDm","BDA0410099");//电子表证单数据代码
                                // sftjysq is passed as the Boolean true, not as a string like the
                                // other entries.
                                ysqMap.put("sftjysq",true);
                                ysqMap.put("sqrq",applicantInfo.get("slrq")+"");
                                serializableMap.setMap(ysqMap);//存入要序列化的Map;
                                Bundle mBundle = new Bundle();    //创建Bundle对象
                                mBundle.putSerializable("ysqMap", serializableMap);
                                mActivity.nextActivity(WdysqFlzlUpActivity.class, true, mBundle);
                            }
                        }, new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                // Declining the upload closes the whole activity, not just this
                                // fragment.
                                mActivity.finish();
                            }
                        });

                    }

            @Override
            public void handleError(RemoteServiceInvokeError error, String errorCode) {
                // Errors are left entirely to the base ServiceResponseHandler behaviour.
                super.handleError(error, errorCode);
            }

        });
    }


    /**
     *构造请求报文req
      */
    private String createXML() {
        // Every tag here is written as &lt; and &gt; because the whole taxML document goes out as
        // text content of <request>. Values must therefore go through escapeNestedXml, not
        // escapeXml.
        final String finalXML = "&lt;?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?&gt;\n" +
                "&lt;taxML xsi:type=\"HXZGRD00111Request\" xmlmc=\"境外注册中资控股企业居民身份认定（依申请）\" xmlbh=\"hxzgsb00154request\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"&gt;\n" +
                "\t&lt;RDJwzczzglVO&gt;\n" +
                "\t\t&lt;lcslid&gt;"+PbUtils.generateUuid()+"&lt;/lcslid&gt;\n" +
                "\t\t&lt;djxh&gt;"+ GlobalVar.getInstance().getNsrdjxx().getDjxh()+"&lt;/djxh&gt;\n" +
                "\t\t&lt;jwzcqymcyw&gt;"+escapeNestedXml(applicantInfo.get("jwzcqymcyw"))+"&lt;/jwzcqymcyw&gt;\n" +
                "\t\t&lt;gjhdqszDm&gt;"+escapeNestedXml(applicantInfo.get("gjhdqszDm"))+"&lt;/gjhdqszDm&gt;\n" +
                "\t\t&lt;fddbr&gt;"+escapeNestedXml(applicantInfo.get("fddbr"))+"&lt;/fddbr&gt;\n" +
                "\t&lt;/RDJwzczzglVO&gt;\n" +
                "" + buildTzzXml() +
                "" + buildBtzzXml() +
                "" + buildGcglryXml() +
                "" + buildGcglbmXml() +
                "" + buildJcryXml() +
                "\t&lt;insertJcjgGrid/&gt;\n" +
                "\t&lt;updateJcjgGrid/&gt;\n" +
                "\t&lt;deleteJcjgGrid/&gt;\n" +
                "\t&lt;insertDaxxGrid/&gt;\n" +
                "\t&lt;updateDaxxGrid/&gt;\n" +
                "\t&lt;deleteDaxxGrid/&gt;\n" +
                "\t&lt;insertTpqxxGrid/&gt;\n" +
                "\t&lt;updateTpqxxGrid/&gt;\n" +
                "\t&lt;deleteTpqxxGrid/&gt;\n" +
                "\t&lt;DJYsqywslxxbVO&gt;\n" +
                "\t\t&lt;jbr&gt;"+escapeNestedXml(applicantInfo.get("jbr"))+"&lt;/jbr&gt;\n" +
                "\t\t&lt;sqrq&gt;"+escapeNestedXml(applicantInfo.get("slrq"))+"&lt;/sqrq&gt;\n" +
                "\t&lt;/DJYsqywslxxbVO&gt;\n" +
                "&lt;/taxML&gt;";

        // The document order is the applicant VO, then the investor, other-investor, manager,
        // department and supervisory-staff grids from the helpers, then empty self-closing grids
        // for supervisory bodies, archives and shareholders, then DJYsqywslxxbVO. Groups 5 to 7
        // therefore never reach this inner document.
        return finalXML;
    }

    /**
     * Builds one escaped tzzxxGridlb block per group-0 record and embeds that same text in the
     * insert, update and delete grids. For example, two investors produce six blocks. A null or
     * empty group yields three empty wrapper elements.
     */
    private String buildTzzXml() {
        String tzzxxGridlb="";
        List<Map<String,Object>> jwzczs = new ArrayList<Map<String,Object>>();
        if(groupedRecords.get(0)!=null){
            for(int i = 0;i<groupedRecords.get(0).size();i++){
                // Unlike the map version in submitApplication, djxh here comes from each record's
                // own djxh key, not from the global registration. A missing key becomes the text
                // "null" through String.valueOf.
                tzzxxGridlb+="\t\t&lt;tzzxxGridlb&gt;\n" +
                        "\t\t\t&lt;uuid&gt;"+escapeNestedXml(groupedRecords.get(0).get(i).get("uuid"))+"&lt;/uuid&gt;\n" +
                        "\t\t\t&lt;rduuid&gt;"+escapeNestedXml(groupedRecords.get(0).get(i).get("rduuid"))+"&lt;/rduuid&gt;\n" +
                        "\t\t\t&lt;tzzbz&gt;1&lt;/tzzbz&gt;\n" +
                        "\t\t\t&lt;djxh&gt;"+escapeNestedXml(groupedRecords.get(0).get(i).get("djxh"))+"&lt;/djxh&gt;\n" +
                        "\t\t\t&lt;nsrmc&gt;"+escapeNestedXml(groupedRecords.get(0).get(i).get("nsrsmc"))+"&lt;/nsrmc&gt;\n" +
                        "\t\t\t&lt;nsrsbh&gt;"+escapeNestedXml(groupedRecords.get(0).get(i).get("nsrsbh"))+"&lt;/nsrsbh&gt;\n" +
                        "\t\t\t&lt;zcdz&gt;"+escapeNestedXml(groupedRecords.get(0).get(i).get("zcdz"))+"&lt;/zcdz&gt;\n" +
                        "\t\t\t&lt;zcdlxdh&gt;"+escapeNestedXml(groupedRecords.get(0).get(i).get("lxdh"))+"&lt;/zcdlxdh&gt;\n" +
                        "\t\t\t&lt;zcdyzbm&gt;"+escapeNestedXml(groupedRecords.get(0).get(i).get("yzbm"))+"&lt;/zcdyzbm&gt;\n" +
                        "\t\t\t&lt;zgswjDm&gt;"+escapeNestedXml(groupedRecords.get(0).get(i).get("zgswjgDm"))+"&lt;/zgswjDm&gt;\n" +
                        "\t\t&lt;/tzzxxGridlb&gt;\n";
            }
        }

        // The block string is repeated verbatim. Changing one grid's content means changing the
        // loop, which changes all three grids.
        String tzzGrid ="\t&lt;insertTzzGrid&gt;\n" +
                tzzxxGridlb+
                "\t&lt;/insertTzzGrid&gt;\n" +
                "\t&lt;updateTzzGrid&gt;\n" +
                tzzxxGridlb+
                "\t&lt;/updateTzzGrid&gt;\n" +
                "\t&lt;deleteTzzGrid&gt;\n" +
                tzzxxGridlb+
                "\t&lt;/deleteTzzGrid&gt;\n";
        return tzzGrid;

    }

    /**
     * Same pattern as buildTzzXml for group 1, with tzzbz fixed at 2.
     */
    private String buildBtzzXml() {
        String  qtzjtz="";
        if(groupedRecords.get(1)!=null){
            for(int i = 0;i<groupedRecords.get(1).size();i++){
                // The element is still named tzzxxGridlb, and only the wrapping grid names and the
                // tzzbz flag tell the two investor groups apart.
                qtzjtz+="\t\t&lt;tzzxxGridlb&gt;\n" +
                        "\t\t\t&lt;uuid&gt;"+escapeNestedXml(groupedRecords.get(1).get(i).get("uuid"))+"&lt;/uuid&gt;\n" +
                        "\t\t\t&lt;rduuid&gt;"+escapeNestedXml(groupedRecords.get(1).get(i).get("rduuid"))+"&lt;/rduuid&gt;\n" +
                        "\t\t\t&lt;tzzbz&gt;2&lt;/tzzbz&gt;\n" +
                        "\t\t\t&lt;djxh&gt;"+escapeNestedXml(groupedRecords.get(1).get(i).get("djxh"))+"&lt;/djxh&gt;\n" +
                        "\t\t\t&lt;nsrmc&gt;"+escapeNestedXml(groupedRecords.get(1).get(i).get("nsrsmc"))+"&lt;/nsrmc&gt;\n" +
                        "\t\t\t&lt;nsrsbh&gt;"+escapeNestedXml(groupedRecords.get(1).get(i).get("nsrsbh"))+"&lt;/nsrsbh&gt;\n" +
                        "\t\t\t&lt;zcdz&gt;"+escapeNestedXml(groupedRecords.get(1).get(i).get("zcdz"))+"&lt;/zcdz&gt;\n" +
                        "\t\t\t&lt;zcdlxdh&gt;"+escapeNestedXml(groupedRecords.get(1).get(i).get("lxdh"))+"&lt;/zcdlxdh&gt;\n" +
                        "\t\t\t&lt;zcdyzbm&gt;"+escapeNestedXml(groupedRecords.get(1).get(i).get("yzbm"))+"&lt;/zcdyzbm&gt;\n" +
                        "\t\t\t&lt;zgswjDm&gt;"+escapeNestedXml(groupedRecords.get(1).get(i).get("zgswjgDm"))+"&lt;/zgswjDm&gt;\n" +
                        "\t\t&lt;/tzzxxGridlb&gt;\n";
            }
        }
        String btzzxx = "\t&lt;insertBtzzxxGrid&gt;\n" +
                qtzjtz+
                "\t&lt;/insertBtzzxxGrid&gt;\n" +
                "\t&lt;updateBtzzxxGrid&gt;\n" +
                qtzjtz+
                "\t&lt;/updateBtzzxxGrid&gt;\n" +
                "\t&lt;deleteBtzzxxGrid&gt;\n" +
                qtzjtz+
                "\t&lt;/deleteBtzzxxGrid&gt;\n";
        return btzzxx;
    }

    /**
     * Builds group 2 person blocks with rybz 1 and repeats them in the three GcglryGrid wrappers.
     */
    private String buildGcglryXml() {
        String ggry="";
        if(groupedRecords.get(2)!=null){
            for(int i = 0;i<groupedRecords.get(2).size();i++){
                // Codes are read from gjDm, xbDm and sfzjzlDm, and the address from jnlzdz, the
                // same source keys submitApplication uses.
                ggry+="\t\t&lt;jwzcxgryxxGridlb&gt;\n" +
                        "\t\t\t&lt;gcglryqkuuid&gt;"+escapeNestedXml(groupedRecords.get(2).get(i).get("gcglryqkuuid"))+"&lt;/gcglryqkuuid&gt;\n" +
                        "\t\t\t&lt;rduuid&gt;"+escapeNestedXml(groupedRecords.get(2).get(i).get("rduuid"))+"&lt;/rduuid&gt;\n" +
                        "\t\t\t&lt;gcglryxm&gt;"+escapeNestedXml(groupedRecords.get(2).get(i).get("xm"))+"&lt;/gcglryxm&gt;\n" +
                        "\t\t\t&lt;gjhdqszDm&gt;"+escapeNestedXml(groupedRecords.get(2).get(i).get("gjDm"))+"&lt;/gjhdqszDm&gt;\n" +
                        "\t\t\t&lt;xbDm&gt;"+escapeNestedXml(groupedRecords.get(2).get(i).get("xbDm"))+"&lt;/xbDm&gt;\n" +
                        "\t\t\t&lt;dz&gt;"+escapeNestedXml(groupedRecords.get(2).get(i).get("jnlzdz"))+"&lt;/dz&gt;\n" +
                        "\t\t\t&lt;sfzjzlDm&gt;"+escapeNestedXml(groupedRecords.get(2).get(i).get("sfzjzlDm"))+"&lt;/sfzjzlDm&gt;\n" +
                        "\t\t\t&lt;sfzjhm&gt;"+escapeNestedXml(groupedRecords.get(2).get(i).get("sfzhm"))+"&lt;/sfzjhm&gt;\n" +
                        "\t\t\t&lt;yzbm&gt;"+escapeNestedXml(groupedRecords.get(2).get(i).get("yzbm"))+"&lt;/yzbm&gt;\n" +
                        "\t\t\t&lt;rybz&gt;1&lt;/rybz&gt;\n" +
                        "\t\t\t&lt;lxdh&gt;"+escapeNestedXml(groupedRecords.get(2).get(i).get("lxdh"))+"&lt;/lxdh&gt;\n" +
                        "\t\t&lt;/jwzcxgryxxGridlb&gt;\n";
            }
        }
        String ggryxx = "\t&lt;insertGcglryGrid&gt;\n" +
                ggry+
                "\t&lt;/insertGcglryGrid&gt;\n" +
                "\t&lt;updateGcglryGrid&gt;\n" +
                ggry+
                "\t&lt;/updateGcglryGrid&gt;\n" +
                "\t&lt;deleteGcglryGrid&gt;\n" +
                ggry+
                "\t&lt;/deleteGcglryGrid&gt;\n";
        return ggryxx;
    }

    /**
     * Builds group 3 unit blocks with xgbmbz 1, taking bmmc from the record's mc field, and
     * repeats them in the three GcglbmGrid wrappers.
     */
    private String buildGcglbmXml() {
        String jwzcxgbmxxGridlb="";
        if(groupedRecords.get(3)!=null){
            for(int i = 0;i<groupedRecords.get(3).size();i++){
                jwzcxgbmxxGridlb+="\t\t&lt;jwzcxgbmxxGridlb&gt;\n" +
                        "\t\t\t&lt;uuid&gt;"+escapeNestedXml(groupedRecords.get(3).get(i).get("uuid"))+"&lt;/uuid&gt;\n" +
                        "\t\t\t&lt;rduuid&gt;"+escapeNestedXml(groupedRecords.get(3).get(i).get("rduuid"))+"&lt;/rduuid&gt;\n" +
                        "\t\t\t&lt;dz&gt;"+escapeNestedXml(groupedRecords.get(3).get(i).get("jnlzdz"))+"&lt;/dz&gt;\n" +
                        "\t\t\t&lt;yzbm&gt;"+escapeNestedXml(groupedRecords.get(3).get(i).get("yzbm"))+"&lt;/yzbm&gt;\n" +
                        "\t\t\t&lt;xgbmbz&gt;1&lt;/xgbmbz&gt;\n" +
                        "\t\t\t&lt;lxdh&gt;"+escapeNestedXml(groupedRecords.get(3).get(i).get("lxdh"))+"&lt;/lxdh&gt;\n" +
                        "\t\t\t&lt;bmmc&gt;"+escapeNestedXml(groupedRecords.get(3).get(i).get("mc"))+"&lt;/bmmc&gt;\n" +
                        "\t\t&lt;/jwzcxgbmxxGridlb&gt;\n";
            }
        }

        String bmxxtj = "\t&lt;insertGcglbmGrid&gt;\n" +
                jwzcxgbmxxGridlb+
                "\t&lt;/insertGcglbmGrid&gt;\n" +
                "\t&lt;updateGcglbmGrid&gt;\n" +
                jwzcxgbmxxGridlb+
                "\t&lt;/updateGcglbmGrid&gt;\n" +
                "\t&lt;deleteGcglbmGrid&gt;\n" +
                jwzcxgbmxxGridlb+
                "\t&lt;/deleteGcglbmGrid&gt;\n";
        return bmxxtj;
    }

    /**
     * Builds group 4 person blocks with rybz 2 and repeats them in the three JcryGrid wrappers.
     */
    private String buildJcryXml() {
        String  jwzcxgbmxxGridlb="";
        if(groupedRecords.get(4)!=null){
            for(int i = 0;i<groupedRecords.get(4).size();i++){
                // Each block is wrapped in an element named jwzcxgbmxxGridlb while carrying person
                // fields, unlike buildGcglryXml, which uses jwzcxgryxxGridlb.
                jwzcxgbmxxGridlb+="\t\t&lt;jwzcxgbmxxGridlb&gt;\n" +
                        "\t\t\t&lt;gcglryqkuuid&gt;"+escapeNestedXml(groupedRecords.get(4).get(i).get("gcglryqkuuid"))+"&lt;/gcglryqkuuid&gt;\n" +
                        "\t\t\t&lt;rduuid&gt;"+escapeNestedXml(groupedRecords.get(4).get(i).get("rduuid"))+"&lt;/rduuid&gt;\n" +
                        "\t\t\t&lt;gcglryxm&gt;"+escapeNestedXml(groupedRecords.get(4).get(i).get("xm"))+"&lt;/gcglryxm&gt;\n" +
                        "\t\t\t&lt;gjhdqszDm&gt;"+escapeNestedXml(groupedRecords.get(4).get(i).get("gjDm"))+"&lt;/gjhdqszDm&gt;\n" +
                        "\t\t\t&lt;xbDm&gt;"+escapeNestedXml(groupedRecords.get(4).get(i).get("xbDm"))+"&lt;/xbDm&gt;\n" +
                        "\t\t\t&lt;dz&gt;"+escapeNestedXml(groupedRecords.get(4).get(i).get("jnlzdz"))+"&lt;/dz&gt;\n" +
                        "\t\t\t&lt;sfzjzlDm&gt;"+escapeNestedXml(groupedRecords.get(4).get(i).get("sfzjzlDm"))+"&lt;/sfzjzlDm&gt;\n" +
                        "\t\t\t&lt;sfzjhm&gt;"+escapeNestedXml(groupedRecords.get(4).get(i).get("sfzhm"))+"&lt;/sfzjhm&gt;\n" +
                        "\t\t\t&lt;yzbm&gt;"+escapeNestedXml(groupedRecords.get(4).get(i).get("yzbm"))+"&lt;/yzbm&gt;\n" +
                        "\t\t\t&lt;rybz&gt;2&lt;/rybz&gt;\n" +
                        "\t\t\t&lt;lxdh&gt;"+escapeNestedXml(groupedRecords.get(4).get(i).get("lxdh"))+"&lt;/lxdh&gt;\n" +
                        "\t\t&lt;/jwzcxgbmxxGridlb&gt;\n";
            }
        }

        String jwzcxgbm = "\t&lt;insertJcryGrid&gt;\n" +
                jwzcxgbmxxGridlb+
                "\t&lt;/insertJcryGrid&gt;\n" +
                "\t&lt;updateJcryGrid&gt;\n" +
                jwzcxgbmxxGridlb+
                "\t&lt;/updateJcryGrid&gt;\n" +
                "\t&lt;deleteJcryGrid&gt;\n" +
                jwzcxgbmxxGridlb+
                "\t&lt;/deleteJcryGrid&gt;\n";
        return jwzcxgbm;
    }

    /**
     * Escapes the five XML-special characters, with & replaced first so the entities added by
     * later replacements are not escaped again. String.valueOf turns null into the text "null", so
     * a missing value is sent as that word, not an empty element. Example: a<b&c becomes
     * a&lt;b&amp;c.
     */
    private static String escapeXml(Object value) {
        // String.replace matches literally, so none of these characters need regex escaping.
        return String.valueOf(value)
                .replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&apos;");
    }

    /**
     * 内层报文以转义文本形式嵌入外层报文，取值需转义两次
     */
    private static String escapeNestedXml(Object value) {
        // The inner taxML document is written as escaped text inside DzswjYspQtxxVO, so a value
        // must survive two rounds of unescaping. Example: & becomes &amp; and then &amp;amp;.
        // After the outer parse it is &amp;, and after the inner parse it is & again. A single
        // escape would break the inner document.
        return escapeXml(escapeXml(value));
    }

    /**
     * Left empty, so a result reported by postAndShowPdf triggers no further action in this
     * fragment.
     */
    @Override
    public void callBack(Map<String, Object> map, String msg) {

    }

    /**
     * Left empty, so a PDF request failure is not shown to the user by this fragment.
     */
    @Override
    public void callBackError(String error, String errcode) {

    }
}

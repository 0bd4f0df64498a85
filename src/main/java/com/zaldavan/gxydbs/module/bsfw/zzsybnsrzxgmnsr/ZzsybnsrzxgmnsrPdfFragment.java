/*
 * Shows a PDF preview of a form and, from one entry path, saves it as an application on the
 * server. loadPdf picks one of two paths by its arguments. With "sxid" present, it renders the map
 * held in the static ZzsybnsrzxgmnsrFragment.ZZXX and enables saving. Without it, it fetches
 * stored XML data for an existing application by "wdysq_sxid", maps its fields, and renders
 * read-only. Rendering runs buildPdfForm, which posts an XML form to service D1004 through
 * requestPdf. Saving runs buildSaveXml, which reads ZZXX directly, not formData, and posts to
 * D6666. On success it offers the attachment upload screen.
 */
package com.zaldavan.gxydbs.module.bsfw.zzsybnsrzxgmnsr;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.PdfBaseFragment;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb.SerializableMap;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFlzlUpActivity;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFragment;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 增值税一般纳税人转小规模纳税人 pdf
 */
public class ZzsybnsrzxgmnsrPdfFragment extends PdfBaseFragment {
    /**
     * Read once when the fragment is created, from the GlobalVar singleton. It supplies every
     * taxpayer and legal representative field written into both the PDF form and the save XML.
     */
    Nsrdjxx taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();
    /**
     * Holds getArguments() once loadPdf has run. saveApplication and buildSaveXml read "sxbt" from
     * it, so they depend on loadPdf having set it first.
     */
    Bundle args;
    /**
     * The map rendered by buildPdfForm. On the "sxid" path it is the same object as the static
     * ZZXX, not a copy. On the other path it is the "vo" map from the server response, with extra
     * display keys added.
     */
    Map<String, Object> formData;
    /**
     * Stays empty until loadPdf reads it from the arguments. It is then sent as both lcslid and
     * sxid in the save XML and names the rendered PDF file.
     */
    String sxId = "";
    /**
     * These three codes are sent unchanged in the save XML and in the map handed to the attachment
     * upload screen.
     */
    String acceptItemCode = "SLSXA011044001";//受理事项代码
    String processItemCode = "LCSXA011044001";//流程事项代码
    String taxDocCode = "BDA0110265";//表单代码
    /**
     * Only set to true on the no-"sxid" path. buildPdfForm uses it to choose between updateDate
     * and ZzsybnsrzxgmnsrActivity.netTime for the signature date.
     */
    Boolean fromApplications = false;//从网上申请进入时为TRUE
    List<Map<String, Object>> items = new ArrayList<>();
    /**
     * Filled from the response's xgrq field in fetchYspXml, and read only when fromApplications is
     * true.
     */
    String updateDate = "";

    @Override
    protected void loadPdf() {
        mActivity.getmMy().setVisibility(View.GONE);
        try {
            if(getArguments()!=null) {
                args = getArguments();
                // The editable flow passes "sxid", while entry from the applications list passes
                // "wdysq_sxid" instead.
                if(args.containsKey("sxid")){
                    sxId = args.getString("sxid");
                    // Shares the static map, so values the other fragment wrote into ZZXX are
                    // exactly what is previewed here, and later saved by buildSaveXml.
                    formData = ZzsybnsrzxgmnsrFragment.ZZXX;
                    buildPdfForm(formData);
                }else{
                    fromApplications = true;
                    setTitle(args.getString("wdysq_ywmc"));
                    submitButton.setVisibility(View.GONE);
                    sxId=args.getString("wdysq_sxid");
                    fetchYspXml(args.getString("wdysq_sxid"));//从网上申请进入时参数中没有sxid
                }
            }
            // The listener is attached on both paths. On the applications path the button is
            // already hidden, so saving is only reachable from the "sxid" path.
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveApplication();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks D6666 for the stored XML data of the application. The request body "s" is just the id
     * wrapped in an sxid element. Fields from the reply are normalised into formData, and the PDF
     * is built only after the ID-type dictionary has loaded.
     */
    private void fetchYspXml(String sxid) {
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put("s", "<sxid>" + sxid + "</sxid>");
        requestParams.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
        RemoteServiceInvoker.invokeService("D6666", requestParams, new ServiceResponseHandler(mActivity) {
            @SuppressWarnings("unchecked")
            @Override
            public void handleResult(Object returnData) {
                // The progress dialog is closed before parsing. requestPdf opens its own dialog
                // later.
                AnimDialogHelper.dismiss();
                // A round trip through JSON turns the handler's returned object into a plain
                // nested Map, so the casts below work on HashMap instances.
                Map<String, Object> datax = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) returnData));
                Map<String, Object> DzswjYspXmlsjbVO=(Map<String, Object>) datax.get("DzswjYspXmlsjbVO");//返回数据

                // The modified date is kept for the applications path, where it becomes the
                // signature date on the PDF.
                updateDate= DateUtils.toDateString(DzswjYspXmlsjbVO.get("xgrq"));
                // Nothing is rendered when yspzXmlsj or its "vo" entry is missing or null. The
                // screen then keeps no PDF.
                if (DzswjYspXmlsjbVO.get("yspzXmlsj")!=null){
                    Map<String, Object> getVO =(Map<String, Object>) DzswjYspXmlsjbVO.get("yspzXmlsj");
                    if(getVO.containsKey("vo")&&getVO.get("vo")!=null){
                        formData=(HashMap<String,Object>)getVO.get("vo");
                        // yxqq lives in the sibling "wsVO" map. It is copied into formData because
                        // buildPdfForm only looks there.
                        if(getVO.containsKey("wsVO")&&getVO.get("wsVO")!=null){
                            Map<String, Object> wsVO=(HashMap<String,Object>)getVO.get("wsVO");
                            if(wsVO.containsKey("yxqq")&&wsVO.get("yxqq")!=null){
                                formData.put("yxqq", wsVO.get("yxqq"));
                            }
                        }

                        // Only the exact string "N" becomes "否". Any other non-null value, such as
                        // "Y", becomes "是". buildSaveXml applies the reverse mapping when saving.
                        if(formData.containsKey("cktsqybz")&&formData.get("cktsqybz")!=null){
                            if("N".equals(formData.get("cktsqybz"))){
                                formData.put("sfck","否");
                            }else{
                                formData.put("sfck","是");
                            }
                        }

                        // Turns the stored ID type code into its display text by scanning SFZJLX.
                        // If several entries match, the last one wins. With no match, or an empty
                        // list, bsrsfzjzl is set to an empty string.
                        if(formData.containsKey("bsrsfzjzlDm")&&formData.get("bsrsfzjzlDm")!=null){
                            // 根据证件类型代码查找证件类型名称
                            String sfzjzl="";
                            if (ZzsybnsrzxgmnsrFragment.SFZJLX != null && ZzsybnsrzxgmnsrFragment.SFZJLX.size() > 0) {
                                for (int i = 0; i < ZzsybnsrzxgmnsrFragment.SFZJLX.size(); i++) {
                                    if (ZzsybnsrzxgmnsrFragment.SFZJLX.get(i).get("code").equals(formData.get("bsrsfzjzlDm"))) {
                                        sfzjzl = ZzsybnsrzxgmnsrFragment.SFZJLX.get(i).get("text").toString();
                                    }
                                }
                            }
                            formData.put("bsrsfzjzl", sfzjzl);
                        }

                        // The test is an exact string match with "0.00". For example, "0.00" gives
                        // "否" and "12500.00" gives "是", but "0" would give "是". The amount is also
                        // copied to nysxse, the key buildPdfForm prints.
                        if(formData.containsKey("jyqcgyndnysxse")&&formData.get("jyqcgyndnysxse")!=null){
                            if("0.00".equals(formData.get("jyqcgyndnysxse"))){
                                formData.put("jyqcgyn","否");
                            }else{
                                formData.put("jyqcgyn","是");
                            }
                            formData.put("nysxse",formData.get("jyqcgyndnysxse"));
                        }

                        // Renamed to ljysxse, the key buildPdfForm and buildSaveXml read.
                        if(formData.containsKey("jyqbzyndljysxse")&&formData.get("jyqbzyndljysxse")!=null){
                            formData.put("ljysxse",formData.get("jyqbzyndljysxse"));
                        }

                        if(formData.containsKey("ygnysxse")&&formData.get("ygnysxse")!=null){
                            formData.put("ygnysxse",formData.get("ygnysxse"));
                        }

                            // The PDF is built only inside this callback, after the dictionary
                            // arrives. Every fetch appends the loaded entries to the static SFZJLX
                            // list, which is shared with ZzsybnsrzxgmnsrFragment.
                            DMUtils.queryDictsByNames(mActivity, new String[]{"dm_gy_sfzjlx"},new CallbackWithObjectHandler() {
                                @Override
                                public void onCallback(Object data) {
                                    Map<String, Object> dms = (Map)data;
                                    ZzsybnsrzxgmnsrFragment.SFZJLX.addAll(DMUtils.getDictList(dms, "dm_gy_sfzjlx"));
                                    buildPdfForm(formData);
                                }
                            });
                    }
                }
            }
        });
    }

    /**
     * 保存方法
     */
    private void saveApplication() {
        // The button is disabled so repeated taps cannot send several saves. It is re-enabled only
        // in handleError. After success the fragment either moves on or finishes.
        submitButton.setEnabled(false);
        AnimDialogHelper.alertProgressMessage(mActivity, "正在保存");
        Map<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
        // The whole payload is built at tap time, from the current contents of ZZXX and
        // taxpayerInfo.
        requestParams.put("s", buildSaveXml());
        RemoteServiceInvoker.invokeService("D6666", requestParams, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object returnData) {
                // A static flag on WdysqFragment is set to "1" after a successful save, before the
                // user picks an option.
                WdysqFragment.isUpdata="1";
                // The first listener continues to attachment upload. The second just closes the
                // activity. Either way the dialog is dismissed first.
                AnimDialogHelper.alertSuccessCancelMessage(mActivity, "保存成功，是否上传附列资料？",
                    new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            dialog.dismiss();
                            // The map goes through SerializableMap so it can be put into a Bundle
                            // with putSerializable under "ysqMap".
                            SerializableMap smap = new SerializableMap();
                            Map<String, Object> map = new HashMap<>();
                            // These come from the "sxid"-path arguments, the only path where
                            // saving is possible.
                            map.put("sxbt", args.getString("sxbt"));
                            map.put("sxid", args.getString("sxid"));
                            map.put("slswsx_dm", acceptItemCode);
                            map.put("lcswsx_dm", processItemCode);
                            map.put("dzbzdszlDm", taxDocCode);
                            map.put("sftjysq", true);
                            // The same time value used as lrrq and xgrq in the save XML, so the
                            // upload screen sees the same application date.
                            map.put("sqrq", ZzsybnsrzxgmnsrActivity.netTime);
                            smap.setMap(map);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("ysqMap", smap);
                            mActivity.nextActivity(WdysqFlzlUpActivity.class, true, bundle);
                        }
                    }, new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            dialog.dismiss();
                            mActivity.finish();
                        }
                    });
            }

            // After the base class handles the error, the submit button becomes usable again, so
            // the user can retry.
            @Override
            public void handleError(RemoteServiceInvokeError error, String errorMsg) {
                super.handleError(error, errorMsg);
                submitButton.setEnabled(true);
            }
        });
    }

    /**
     * Builds a flat XML form for the PDF template. Taxpayer fields always come from taxpayerInfo.
     * Applicant fields are added only when their key is in the map, so absent keys leave that
     * template field out. With a null or empty map, the string becomes just the closing form tag.
     */
    private void buildPdfForm(Map<String, Object> formData) {
        StringBuffer sb = new StringBuffer();
        if (formData != null && formData.size() > 0) {
            // 转换证件类型代码（传给PDF要转成中文文本）
            String zjlx = "";
            if (ZzsybnsrzxgmnsrFragment.SFZJLX != null && ZzsybnsrzxgmnsrFragment.SFZJLX.size() > 0) {
                for (int i = 0; i < ZzsybnsrzxgmnsrFragment.SFZJLX.size(); i++) {
                    if (ZzsybnsrzxgmnsrFragment.SFZJLX.get(i).get("code").equals(taxpayerInfo.getFddbrsfzjlxDm())) {
                        zjlx = ZzsybnsrzxgmnsrFragment.SFZJLX.get(i).get("text").toString();
                    }
                }
            }

            sb.append("<form>");
            sb.append("<nsrsbh>" +taxpayerInfo.getNsrsbh() + "</nsrsbh>");
            sb.append("<nsrmc>" +taxpayerInfo.getNsrmc() + "</nsrmc>");
            sb.append("<fddbr>" +taxpayerInfo.getFddbrxm() + "</fddbr>");
            sb.append("<lxdh1>" +taxpayerInfo.getScjydlxdh() + "</lxdh1>");
            // Type name and ID number share one field, separated by a newline.
            sb.append("<zjmcjhm1>" +zjlx + "\n"+taxpayerInfo.getFddbrsfzjhm() + "</zjmcjhm1>");
            if (formData.containsKey("bsrxm")) {
                sb.append( "<bsry>" + formData.get("bsrxm") + "</bsry>");
            }
            sb.append("<lxdh2>" +taxpayerInfo.getScjydlxdh() + "</lxdh2>");
            if (formData.containsKey("bsrsfzjzl")) {
                sb.append( "<zjmcjhm2>" + formData.get("bsrsfzjzl") + "\n" + formData.get("bsrsfzjhm") + "</zjmcjhm2>");
            }
            if (formData.containsKey("yxqq")) {
                sb.append( "<djsxsj>" + formData.get("yxqq") + "</djsxsj>");
            }
            // Unlike the neighbouring checks, this one also requires a non-null value before
            // writing the element.
            if (formData.containsKey("sxrq") && formData.get("sxrq") != null) {
                sb.append("<zwsxsj>" + formData.get("sxrq") + "</zwsxsj>");
            }
            if (formData.containsKey("sfck")) {
                sb.append("<sfckqy>" + formData.get("sfck") + "</sfckqy>");
            }
            // The branch prints either the single nysxse amount, when jyqcgyn is exactly "是", or
            // the ljysxse and ygnysxse pair. For example, with jyqcgyn "否" and ljysxse present,
            // both ljysxse and ygnysxse are written and nysxse is skipped.
            if ("是".equals(formData.get("jyqcgyn"))) {
                if (formData.containsKey("nysxse")) {
                    sb.append("<nysxse>" + formData.get("nysxse") + "</nysxse>");
                }
            } else {
                if (formData.containsKey("ljysxse")) {
                    sb.append( "<ljysxse>" + formData.get("ljysxse") + "</ljysxse>");
                    sb.append( "<ygnysxse>" + formData.get("ygnysxse") + "</ygnysxse>");
                }
            }
            sb.append("<fddbrqz>" +taxpayerInfo.getFddbrxm() + "</fddbrqz>");
            // On the applications path the stored modified date is shown. Otherwise the network
            // time held statically by ZzsybnsrzxgmnsrActivity is used.
            if (fromApplications) {
                sb.append("<fddbrrq>" + updateDate + "</fddbrrq>");//网上申请情况下，使用查询返回的xgrq字段
            } else {
                sb.append("<fddbrrq>" + ZzsybnsrzxgmnsrActivity.netTime + "</fddbrrq>");
            }
        }
        // Appended outside the if, so it is always the last thing in the string.
        sb.append("</form>");

        Map<String, Object> post = new HashMap<String, Object>();
        post.put("params", sb.toString());
        // A fixed template id for the PDF service. It must match the element names written above.
        post.put("formId", "ZZSYBNSRZHXGMNSRSQDJB20180516001");
        requestPdf(post);
    }

    /**
     * 保存时的组装方法
     */
    private String buildSaveXml() {
        // Both start empty, so each call generates two new UUIDs. lyuuid1 is written as lyuuid1 in
        // vo and again as rdpzuuid in the zgxxGridlb row, which ties the two together.
        String uuid = "";
        String lyuuid1 = "";
        if (uuid.isEmpty()) {
            uuid = PbUtils.generateUuid();
        }
        if (lyuuid1.isEmpty()) {
            lyuuid1 = PbUtils.generateUuid();
        }
        // 根据证件类型名称查找证件类型代码
        String code = "";
        if (ZzsybnsrzxgmnsrFragment.SFZJLX != null && ZzsybnsrzxgmnsrFragment.SFZJLX.size() > 0) {
            for (int i = 0; i < ZzsybnsrzxgmnsrFragment.SFZJLX.size(); i++) {
                if (ZzsybnsrzxgmnsrFragment.SFZJLX.get(i).get("text").equals(ZzsybnsrzxgmnsrFragment.ZZXX.get("bsrsfzjzl"))) {
                    code = ZzsybnsrzxgmnsrFragment.SFZJLX.get(i).get("code").toString();
                }
            }
        }
        StringBuffer dzswjYspSxVO = new StringBuffer();
        // Most elements are sent empty. sxId fills both lcslid and sxid, and the app dictionary
        // code fills both lrrDm and xgrDm.
        dzswjYspSxVO.append("<DzswjYspSxVO>")
                .append("<xgrq></xgrq>\n")
                .append("<lrrDm>"+PbUtils.getAppDictCode()+"</lrrDm>\n")
                .append("<yshryDm></yshryDm>\n")
                .append("<dzbzdszlDm>"+ taxDocCode +"</dzbzdszlDm>\n")
                .append("<xtbm>"+ "DZSWJAPP" +"</xtbm>\n")
                .append("<ywyDm>A13</ywyDm>\n")
                .append("<lrrq>"+ ZzsybnsrzxgmnsrActivity.netTime +"</lrrq>\n")
                .append("<yshsj></yshsj>\n")
                .append("<djxh>"+ taxpayerInfo.getDjxh() +"</djxh>\n")
                .append("<sxblztDm></sxblztDm>\n")
                .append("<ysbtghzzlDm></ysbtghzzlDm>\n")
                .append("<zgswskfjDm>"+ taxpayerInfo.getZgswskfjDm() +"</zgswskfjDm>\n")
                .append("<nsrmc>"+taxpayerInfo.getNsrmc() +"</nsrmc>\n")
                .append("<lcslid>"+sxId+"</lcslid>\n")
                .append("<slswsxDm>"+acceptItemCode+"</slswsxDm>\n")
                .append("<sqlsh></sqlsh>\n")
                .append("<filename></filename>\n")
                .append("<sxbt>"+ args.getString("sxbt") +"</sxbt>\n")
                .append("<slyj></slyj>\n")
                .append("<spjg></spjg>\n")
                .append("<xgrDm>"+PbUtils.getAppDictCode()+"</xgrDm>\n")
                .append("<cxbz></cxbz>\n")
                .append("<lcswsxDm>"+processItemCode+"</lcswsxDm>\n")
                .append("<xzqhszDm></xzqhszDm>\n")
                .append("<zgswjDm>"+ taxpayerInfo.getZgswjDm() +"</zgswjDm>\n")
                .append("<sjgsdq></sjgsdq>\n")
                .append("<xybz></xybz>\n")
                .append("<nsrsbh>"+ taxpayerInfo.getNsrsbh() +"</nsrsbh>\n")
                .append("<sxid>"+sxId+"</sxid>\n")
                .append("<scsxid></scsxid>\n")
                .append("<url></url>\n")
                .append("<yhid></yhid>\n")
                .append("<wsbjqx></wsbjqx>\n")
                .append("</DzswjYspSxVO>");

        //qtxx
        StringBuffer dzswjYspQtxxVO = new StringBuffer();
        // Within the request built below, "否" in ZZXX sfck is sent as "N" and any other text as
        // "Y", which reverses the mapping in fetchYspXml. Each amount that
        // WdsbUtils.toNonNullString turns into an empty string is sent as "0.00". For example,
        // ljysxse "" becomes 0.00, while "35000.00" passes through. The three amounts and sxrq
        // appear in both vo and wsVO with the same values.
        dzswjYspQtxxVO.append("<DzswjYspQtxxVO>\n");
        // Filled in order: XML declaration, taxML root, vo, wsVO, then the zgxxList and sfybc
        // appended further down. The netTime value is reused for every entry, change and
        // acceptance date.
        StringBuffer request = new StringBuffer();
        // The inner taxML document is entity-escaped (&lt; / &gt;) so it travels as text inside
        // the outer request element instead of being parsed as child elements; any tag added here
        // must be escaped the same way or the outer envelope breaks.
        request.append("<request>&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;\n")
                .append("&lt;!--用XMLSpy v2011 rel. 2 sp1产生的 XML文件(http://www.altova.com)--&gt;\n")
                .append("&lt;taxML xsi:type=\"HXZGDJ00856Request\" xmlbh=\"String\" bbh=\"String\" xmlmc=\"String\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/HXZGDJ00856Request\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"&gt;\n")
                .append("&lt;vo&gt;\n")
                .append("&lt;uuid&gt;")
                .append(uuid)
                .append("&lt;/uuid&gt;\n")
                .append("&lt;bsrxm&gt;")
                .append(ZzsybnsrzxgmnsrFragment.ZZXX.get("bsrxm"))
                .append("&lt;/bsrxm&gt;\n")
                .append("&lt;bsrsfzjhm&gt;")
                .append(ZzsybnsrzxgmnsrFragment.ZZXX.get("bsrsfzjhm"))
                .append("&lt;/bsrsfzjhm&gt;\n")
                .append("&lt;bsrsfzjzlDm&gt;")
                .append(code)
                .append("&lt;/bsrsfzjzlDm&gt;\n")
                .append("&lt;cktsqybz&gt;")
                .append(ZzsybnsrzxgmnsrFragment.ZZXX.get("sfck").equals("否")? "N" : "Y")
                .append("&lt;/cktsqybz&gt;\n")
                .append("&lt;djxh&gt;")
                .append(taxpayerInfo.getDjxh())
                .append("&lt;/djxh&gt;\n")
                .append("&lt;jyqbzyndljysxse&gt;")
                .append(WdsbUtils.toNonNullString(ZzsybnsrzxgmnsrFragment.ZZXX.get("ljysxse")).isEmpty() ? "0.00" : ZzsybnsrzxgmnsrFragment.ZZXX.get("ljysxse"))
                .append("&lt;/jyqbzyndljysxse&gt;\n")
                .append("&lt;jyqcgyndnysxse&gt;")
                .append(WdsbUtils.toNonNullString(ZzsybnsrzxgmnsrFragment.ZZXX.get("nysxse")).isEmpty() ? "0.00" : ZzsybnsrzxgmnsrFragment.ZZXX.get("nysxse"))
                .append("&lt;/jyqcgyndnysxse&gt;\n")
                .append("&lt;lrrDm&gt;")
                .append(PbUtils.getAppDictCode())
                .append("&lt;/lrrDm&gt;\n")
                .append("&lt;lrrq&gt;")
                .append(ZzsybnsrzxgmnsrActivity.netTime)
                .append("&lt;/lrrq&gt;\n")
                .append("&lt;lyuuid1&gt;")
                .append(lyuuid1)
                .append("&lt;/lyuuid1&gt;\n")
                .append("&lt;nsrmc&gt;")
                .append(taxpayerInfo.getNsrmc())
                .append("&lt;/nsrmc&gt;\n")
                .append("&lt;nsrsbh&gt;")
                .append(taxpayerInfo.getNsrsbh())
                .append("&lt;/nsrsbh&gt;\n")
                .append("&lt;sjgsdq&gt;")
                .append(taxpayerInfo.getZgswjDm())
                .append("&lt;/sjgsdq&gt;\n")
                .append("&lt;slswjgDm&gt;")
                .append(taxpayerInfo.getZgswjDm())
                .append("&lt;/slswjgDm&gt;\n")
                .append("&lt;sxrq&gt;")
                .append(ZzsybnsrzxgmnsrFragment.ZZXX.get("sxrq"))
                .append("&lt;/sxrq&gt;\n")
                .append("&lt;ygnysxse&gt;")
                .append(WdsbUtils.toNonNullString(ZzsybnsrzxgmnsrFragment.ZZXX.get("ygnysxse")).isEmpty() ? "0.00" : ZzsybnsrzxgmnsrFragment.ZZXX.get("ygnysxse"))
                .append("&lt;/ygnysxse&gt;\n")
                .append("&lt;yrdyxqq&gt;&lt;/yrdyxqq&gt;\n")
                .append("&lt;yrdyxqz&gt;&lt;/yrdyxqz&gt;\n")
                .append("&lt;ytcxse&gt;&lt;/ytcxse&gt;\n")
                .append("&lt;yxbz&gt;Y&lt;/yxbz&gt;\n")
                .append("&lt;xgrDm&gt;")
                .append(PbUtils.getAppDictCode())
                .append("&lt;/xgrDm&gt;\n")
                .append("&lt;xgrq&gt;")
                .append(ZzsybnsrzxgmnsrActivity.netTime)
                .append("&lt;/xgrq&gt;\n")
                .append("&lt;bz&gt;&lt;/bz&gt;\n")
                .append("&lt;/vo&gt;\n")
                .append("&lt;wsVO&gt;\n")
                .append("&lt;blr&gt;")
                .append(ZzsybnsrzxgmnsrFragment.ZZXX.get("bsrxm"))
                .append("&lt;/blr&gt;\n")
                .append("&lt;blrsfzjhm&gt;")
                .append(ZzsybnsrzxgmnsrFragment.ZZXX.get("bsrsfzjhm"))
                .append("&lt;/blrsfzjhm&gt;\n")
                .append("&lt;blrsfzlxlDm&gt;")
                .append(code)
                .append("&lt;/blrsfzlxlDm&gt;\n")
                .append("&lt;blrlxhd&gt;")
                .append(taxpayerInfo.getScjydlxdh())
                .append("&lt;/blrlxhd&gt;\n")
                .append("&lt;cktsqybz&gt;")
                .append(ZzsybnsrzxgmnsrFragment.ZZXX.get("sfck").equals("否") ? "N" : "Y")
                .append("&lt;/cktsqybz&gt;\n")
                .append("&lt;fddbrxm&gt;")
                .append(taxpayerInfo.getFddbrxm())
                .append("&lt;/fddbrxm&gt;\n")
                .append("&lt;fddbrsfzjlxDm&gt;")
                .append(taxpayerInfo.getFddbrsfzjlxDm())
                .append("&lt;/fddbrsfzjlxDm&gt;\n")
                .append("&lt;fddbrsfzjhm&gt;")
                .append(taxpayerInfo.getFddbrsfzjhm())
                .append("&lt;/fddbrsfzjhm&gt;\n")
                .append("&lt;fddbryddh&gt;")
                .append(taxpayerInfo.getScjydlxdh())
                .append("&lt;/fddbryddh&gt;\n")
                .append("&lt;nsrmc&gt;")
                .append(taxpayerInfo.getNsrmc())
                .append("&lt;/nsrmc&gt;\n")
                .append("&lt;nsrsbh&gt;")
                .append(taxpayerInfo.getNsrsbh())
                .append("&lt;/nsrsbh&gt;\n")
                .append("&lt;yxqq&gt;")
                .append(ZzsybnsrzxgmnsrFragment.ZZXX.get("yxqq"))
                .append("&lt;/yxqq&gt;\n")
                .append("&lt;jyqcgyndnysxse&gt;")
                .append(WdsbUtils.toNonNullString(ZzsybnsrzxgmnsrFragment.ZZXX.get("nysxse")).isEmpty() ? "0.00" : ZzsybnsrzxgmnsrFragment.ZZXX.get("nysxse"))
                .append("&lt;/jyqcgyndnysxse&gt;\n")
                .append("&lt;jyqbzyndljysxse&gt;")
                .append(WdsbUtils.toNonNullString(ZzsybnsrzxgmnsrFragment.ZZXX.get("ljysxse")).isEmpty() ? "0.00" : ZzsybnsrzxgmnsrFragment.ZZXX.get("ljysxse"))
                .append("&lt;/jyqbzyndljysxse&gt;\n")
                .append("&lt;ygnysxse&gt;")
                .append(WdsbUtils.toNonNullString(ZzsybnsrzxgmnsrFragment.ZZXX.get("ygnysxse")).isEmpty() ? "0.00" : ZzsybnsrzxgmnsrFragment.ZZXX.get("ygnysxse"))
                .append("&lt;/ygnysxse&gt;\n")
                .append("&lt;xgmnsrsxrq&gt;")
                .append(ZzsybnsrzxgmnsrFragment.ZZXX.get("sxrq"))
                .append("&lt;/xgmnsrsxrq&gt;\n")
                .append("&lt;slrq&gt;")
              .append(ZzsybnsrzxgmnsrActivity.netTime)
                .append("&lt;/slrq&gt;\n")
                .append("&lt;slrq1&gt;")
              .append(ZzsybnsrzxgmnsrActivity.netTime)
                .append("&lt;/slrq1&gt;\n")
                .append("&lt;swryxm&gt;dzswj&lt;/swryxm&gt;\n")
                .append("&lt;/wsVO&gt;\n");
        // The list wraps exactly one zgxxGridlb row.
        StringBuffer zgxxList = new StringBuffer();
        StringBuffer zgxxGridlb = new StringBuffer();
        // Row elements are escaped like the rest of the request, because the row is inserted into
        // it. rdpzuuid reuses lyuuid1, and lcslid reuses sxId. The status type and flags are fixed
        // values.
        zgxxGridlb.append("&lt;zgxxGridlb&gt;\n")
                .append("&lt;rdpzuuid&gt;")
                .append(lyuuid1)
                .append("&lt;/rdpzuuid&gt;\n")
                .append("&lt;djxh&gt;")
                .append(taxpayerInfo.getDjxh())
                .append("&lt;/djxh&gt;\n")
                .append("&lt;lcslid&gt;")
                .append(sxId)
                .append("&lt;/lcslid&gt;\n")
                .append("&lt;nsrzglxDm&gt;201&lt;/nsrzglxDm&gt;\n")
                .append("&lt;yxqq&gt;&lt;/yxqq&gt;\n")
                .append("&lt;yxqz&gt;&lt;/yxqz&gt;\n")
                .append("&lt;sjzzrq&gt;&lt;/sjzzrq&gt;\n")
                .append("&lt;qxbz&gt;N&lt;/qxbz&gt;\n")
                .append("&lt;wszg&gt;&lt;/wszg&gt;\n")
                .append("&lt;zfbz1&gt;N&lt;/zfbz1&gt;\n")
                .append("&lt;lrrDm&gt;")
                .append(PbUtils.getAppDictCode())
                .append("&lt;/lrrDm&gt;\n")
                .append("&lt;lrrq&gt;")
                .append(ZzsybnsrzxgmnsrActivity.netTime)
                .append("&lt;/lrrq&gt;\n")
                .append("&lt;xgrq&gt;")
                .append(ZzsybnsrzxgmnsrActivity.netTime)
                .append("&lt;/xgrq&gt;\n")
                .append("&lt;sjgsdq&gt;")
                .append(taxpayerInfo.getZgswjDm())
                .append("&lt;/sjgsdq&gt;\n")
                .append("&lt;/zgxxGridlb&gt;");
        zgxxList.append("&lt;zgxxList&gt;\n")
                .append(zgxxGridlb)
                .append("&lt;/zgxxList&gt;\n");
        // The order matters: zgxxList and sfybc must come before the escaped closing taxML tag.
        // The final request tag is left unescaped because it closes the real outer element.
        request.append(zgxxList)
                .append("&lt;sfybc&gt;N&lt;/sfybc&gt;")
                .append("&lt;/taxML&gt;\n</request>");//request结尾
        // The escaped request is the only child placed inside DzswjYspQtxxVO.
        dzswjYspQtxxVO.append(request).append("</DzswjYspQtxxVO>");

        // Both blocks are joined with no enclosing element. The result is sent as the "s"
        // parameter of the save request.
        StringBuffer sb = new StringBuffer();
        sb.append(dzswjYspSxVO)
                .append(dzswjYspQtxxVO);
        return sb.toString();
    }

    /**
     * Sends the form XML and template id to D1004. The reply is handed to PbUtils for display in
     * pdfView, with a file name built from sxId. For example, sxId "abc" gives "abc.pdf".
     */
    private void requestPdf(Map<String, Object> post) {
        AnimDialogHelper.alertProgressMessage(mActivity, "PDF加载中");
        RemoteServiceInvoker.invokeService("D1004", post, new ServiceResponseHandler(mActivity) {

            @Override
            @SuppressLint("WrongCall")
            public void handleResult(Object returnData) {
                // The progress dialog opened above is closed only after the bytes have been passed
                // on for display.
                PbUtils.showPdfBytesInView(returnData, 1, sxId + ".pdf", mActivity, pdfView);
                AnimDialogHelper.dismiss();
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String errorMsg) {
                super.handleError(error, errorMsg);
            }
        });
    }
}

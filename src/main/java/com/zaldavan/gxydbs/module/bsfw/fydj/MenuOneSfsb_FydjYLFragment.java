/*
 * Previews the 复业登记 application as a PDF and then submits the same data to the server. Arguments
 * carry the invoice, identity-document and other-material rows plus two code tables. loadArguments
 * starts a chain of remote calls: the server date, the invoice dictionary, then the
 * unit-of-measure dictionary. The last callback runs fetchFormData, which turns the fields and
 * rows into form and grid XML and shows the returned PDF in pdfContainer. The submit button builds
 * an XML payload from the same rows, posts it, and on success offers to go on to uploading
 * attached materials or close. taxpayerInfo and currentDate are set only during that loading
 * chain, so submission relies on it having finished.
 */
package com.zaldavan.gxydbs.module.bsfw.fydj;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb.SerializableMap;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFlzlUpActivity;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 复业登记申报表
 */
public class MenuOneSfsb_FydjYLFragment extends BaseFragment {

    /**
     * Receives the rendered PDF in requestPdf.
     */
    @ViewInject(R.id.ll_pdf)
    private LinearLayout pdfContainer;

    @ViewInject(R.id.btn_submit)
    private Button submitButton;

    private Context context;

    /**
     * First ten characters of the server's dateStr with slashes turned into dashes, set in the
     * D1011 callback; null until that returns, and read by both the PDF form and the submission.
     */
    private String currentDate; // 当前日期
    private GlobalVar globalVar = GlobalVar.getInstance();
    /**
     * Passed to the PDF reader in requestPdf; built from businessId once the view is created.
     */
    private String pdfFileName;
    /**
     * Assigned from GlobalVar in fetchFormData; submitForm and buildInvoiceStatusXml read it
     * afterwards.
     */
    private Nsrdjxx taxpayerInfo; // 纳税人信息

    /**
     * loadArguments replaces it with the argument value, which is null when the key is absent, so
     * every reader checks for null. loadDictionaries adds jldwDm to its maps and buildGridXml adds
     * jhfpzlMc.
     */
    private List<Map<String, Object>> invoiceList = new ArrayList<Map<String, Object>>();          // 发票明细
    private List<Map<String, Object>> documentList = new ArrayList<Map<String, Object>>();           // 身份证明材料
    private List<Map<String, Object>> otherDocList = new ArrayList<Map<String, Object>>();             // 其他材料
    /**
     * The same id is written to lcslid, sxid, the zip and PDF file names and the upload screen's
     * sxid, so these all refer to one item.
     */
    private String businessId;           // 申请事项ID

    /**
     * Pairs of code and text; buildGridXml uses them to turn each document's swzjzlDm into the
     * display name swzjzlMc.
     */
    List<Map<String, Object>> idTypes = new ArrayList<Map<String, Object>>();                     // 身份证件类型
    /**
     * Pairs of code and text; buildGridXml uses them to turn each invoice's jhfpzlDm into
     * jhfpzlMc.
     */
    List<Map<String, Object>> invoiceTypes = new ArrayList<Map<String, Object>>();      // 发票类型
    /**
     * Unit-of-measure entries appended by the second dictionary query; lookupText searches them
     * for the dw grid cells.
     */
    List<Map<String, Object>> dictEntries = new ArrayList<Map<String, Object>>();                   // 字典表数据

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menuone_sfsb_fydj_yl, null);
        context = getActivity();

        ViewUtils.inject(this, view);
        setTitle("申请表预览");
        submitButton.setText("提交申请表");

        // Takes MenuOneBsfw_FydjFragment.sxid unless it is the empty literal, otherwise a new
        // UUID.
        businessId = MenuOneBsfw_FydjFragment.sxid == "" ? String.valueOf(PbUtils.generateUuid()) : MenuOneBsfw_FydjFragment.sxid;
        pdfFileName = businessId + ".pdf";

        // All loading starts here; without arguments no dictionary or PDF request is made.
        loadArguments();
        return view;
    }

    /*
    * 接收传递过来的动态表格数据
    * */
    private void loadArguments() {
        if (this.getArguments() != null) {
            Bundle args = this.getArguments();
            // getSerializable returns null for a missing key, which is why the XML builders guard
            // invoiceList, documentList and otherDocList.
            invoiceList = (List<Map<String, Object>>) args.getSerializable("lhfpmxlistMap");
            documentList = (List<Map<String, Object>>) args.getSerializable("lhzlmxlistMap");
            otherDocList = (List<Map<String, Object>>) args.getSerializable("lhqtzlqklistMap");
            idTypes = (List<Map<String, Object>>) args.getSerializable("DM_GY_SFZJLX");
            invoiceTypes = (List<Map<String, Object>>) args.getSerializable("DM_FP_FPZL");
            // Started only after the code tables are read, since the chain ends in buildGridXml,
            // which iterates them.
            loadDictionaries();
        }
    }

    /**
     * Only the submit button is handled; any other id is ignored.
     */
    @OnClick(R.id.btn_submit)
    public void setClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                submitForm();
                break;
            default:
                break;
        }
    }

    /**
     * 数据提交
     */
    private void submitForm() {
        AnimDialogHelper.alertProgressMessage(mActivity, "保存中");

        // Key s holds two sibling elements: DzswjYspSxVO with the item record, and DzswjYspQtxxVO
        // carrying the inner request.
        Map<String, Object> queryParams = new HashMap<String, Object>();
        // Everything from &lt;?xml to &lt;/taxML&gt; is the inner request escaped once, so it
        // travels as text inside the request element. That is why field values in it go through
        // requestText, which escapes twice.
        queryParams.put("s", "<DzswjYspSxVO>\n"
                +
                "<xgrq></xgrq>\n" +
                "<lrrDm>00000000APP</lrrDm>\n" +
                "<yshryDm></yshryDm>\n" +
                "<dzbzdszlDm>BDA0110206</dzbzdszlDm>\n" +
                "<xtbm>DZSWJAPP</xtbm>\n" +
                "<ywyDm>A01</ywyDm>\n" +
                "<lrrq>" +  currentDate + "</lrrq>\n" +
                "<yshsj></yshsj>\n" +
                "<djxh>" + taxpayerInfo.getDjxh() + "</djxh>\n" +
                "<sxblztDm></sxblztDm>\n" +
                "<ysbtghzzlDm></ysbtghzzlDm>\n" +
                "<zgswskfjDm>" + taxpayerInfo.getZgswskfjDm() + "</zgswskfjDm>\n" +
                "<nsrmc>" + taxpayerInfo.getNsrmc() + "</nsrmc>\n" +
                "<lcslid>" + businessId + "</lcslid>\n" +
                "<slswsxDm>SLSXA011004001</slswsxDm>\n" +
                "<sqlsh></sqlsh>\n" +
                "<filename>" +businessId + ".zip</filename>\n" +
                "<sxbt>复业登记</sxbt>\n" +
                "<slyj></slyj>\n" +
                "<spjg></spjg>\n" +
                "<xgrDm></xgrDm>\n" +
                "<cxbz></cxbz>\n" +
                "<lcswsxDm>LCSXA011004001</lcswsxDm>\n" +
                "<xzqhszDm></xzqhszDm>\n" +
                "<zgswjDm>" + taxpayerInfo.getZgswjDm() + "</zgswjDm>\n" +
                "<sjgsdq></sjgsdq>\n" +
                "<xybz></xybz>\n" +
                "<nsrsbh>" + taxpayerInfo.getNsrsbh() + "</nsrsbh>\n" +
                "<sxid>" + businessId + "</sxid>\n" +
                "<scsxid></scsxid>\n" +
                "<url></url>\n" +
                "<yhid></yhid>\n" +
                "<wsbjqx></wsbjqx>\n" +
                "</DzswjYspSxVO>\n" +
                "<DzswjYspQtxxVO>\n" +
                "<request>&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;"+"\n"+
                "&lt;!--用XMLSpy v2011 rel. 2 sp1产生的 XML文件(http://www.altova.com)--&gt;"+"\n"+
                "&lt;taxML xsi:type=\"HXZGDJ00080Request\" xmlbh=\"String\" bbh=\"String\" xmlmc=\"String\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/ TaxMLBw_HXZG_DJ_00080_Request_V1.0.xsd\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"&gt;"+"\n"+
                "&lt;djxh&gt;" + taxpayerInfo.getDjxh() +"&lt;/djxh&gt;"+
                "&lt;lcslid&gt;" + businessId + "&lt;/lcslid&gt;"+
                "&lt;zgswskfjDm&gt;" + taxpayerInfo.getZgswskfjDm()  +"&lt;/zgswskfjDm&gt;"+
                "&lt;fytqfysqb&gt;"+
                "&lt;bgrq&gt;" + currentDate  +"&lt;/bgrq&gt;"+
                "&lt;fyrq&gt;" + MenuOneBsfw_FydjFragment.fyDate  +"&lt;/fyrq&gt;"+
                "&lt;slrq&gt;" + currentDate  +"&lt;/slrq&gt;"+
                "&lt;hztyqxq&gt;" + (MenuOneBsfw_FydjFragment.tyqxq == null ? "" : MenuOneBsfw_FydjFragment.tyqxq)  +"&lt;/hztyqxq&gt;"+
                "&lt;hztyqxz&gt;" + (MenuOneBsfw_FydjFragment.tyqxz == null ? "" : MenuOneBsfw_FydjFragment.tyqxz)  +"&lt;/hztyqxz&gt;"+
                 buildInvoiceStatusXml() +
                buildDocumentXml() + buildOtherDocXml() +
                "&lt;/fytqfysqb&gt;"+
                "&lt;/taxML&gt;" + "\n" +
                "</request>" +
                "</DzswjYspQtxxVO>");

        // Filled only when GlobalVar reports isZrr as false: swjg from zgswskfjDm, and swry only
        // when ssglyDm is not null.
        Map<String, Object> extraParams = new HashMap<String, Object>();

        // 判断用户类型，并添加对应参数
        if (!GlobalVar.getInstance().isZrr()) {
            extraParams.put("swjg", taxpayerInfo.getZgswskfjDm());
            if (taxpayerInfo.getSsglyDm() != null)
                extraParams.put("swry", taxpayerInfo.getSsglyDm());
        }

        // The transaction code travels in queryParams next to s, while the service itself is
        // D6666.
        queryParams.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
        RemoteServiceInvoker.invokeServiceWithParams("D6666", extraParams, queryParams, new ServiceResponseHandler(
                mActivity) {
            @Override
            public void handleResult(Object result) {
                JSONUtils.toJson(result);
                // The first listener confirms and opens the materials upload screen; the second
                // closes the hosting activity.
                AnimDialogHelper.alertSuccessCancelMessage(mActivity, "上传成功,是否上传附列资料?",
                        new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                SerializableMap map = new SerializableMap();

                                // These values repeat the codes used in the submitted XML, so the
                                // upload screen is tied to the same sxid and item.
                                Map<String, Object> params = new HashMap<>();
                                params.put("sxbt", "复业登记");
                                params.put("sxid", businessId);
                                params.put("slswsx_dm", "SLSXA011004001");
                                params.put("lcswsx_dm", "LCSXA011004001");
                                params.put("dzbzdszlDm","BDA0110206");
                                params.put("sftjysq", true);
                                // Turns the dashes inserted in loadDictionaries back into slashes.
                                params.put("sqrq", currentDate.replace("-", "/"));
                                map.setMap(params);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("ysqMap", map);
                                mActivity.nextActivity(WdysqFlzlUpActivity.class, true, bundle);
                            }
                        }, new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                mActivity.finish();
                            }
                        }
                );
            }

            @Override
            public void handleError(RemoteServiceInvokeError err, String method) {
                super.handleError(err, method);
            }
        });
    }

    /**
     * 组装PDF所需的数据并请求PDF
     */
    private void fetchFormData() {

        // Read here rather than earlier, so it is the value held by GlobalVar when the dictionary
        // chain completes.
        taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();

        Map<String, Object> formMap = new HashMap<>();
        // Null taxpayer fields become empty strings so the form map never holds null.
        formMap.put("nsrsbh", taxpayerInfo.getNsrsbh() == null ? "" : taxpayerInfo.getNsrsbh());
        formMap.put("nsrmc", taxpayerInfo.getNsrmc() == null ? "" : taxpayerInfo.getNsrmc());
        formMap.put("bgrq", DateUtils.toDateString(currentDate));
        formMap.put("sqrq", DateUtils.toDateString(currentDate));
        formMap.put("slr", "");
        formMap.put("slrq", "");
        // The three dates come from static fields of MenuOneBsfw_FydjFragment; null is swapped for
        // "" before conversion.
        formMap.put("fyrq", DateUtils.toDateString(MenuOneBsfw_FydjFragment.fyDate == null ? "" : MenuOneBsfw_FydjFragment.fyDate));
        formMap.put("tyqxq", DateUtils.toDateString(MenuOneBsfw_FydjFragment.tyqxq == null ? "" : MenuOneBsfw_FydjFragment.tyqxq));
        formMap.put("tyqxz", DateUtils.toDateString(MenuOneBsfw_FydjFragment.tyqxz == null ? "" : MenuOneBsfw_FydjFragment.tyqxz));

        Map<String, Object> paramsMap = new HashMap<>();
        // form holds single fields, while grid holds the concatenated rows from buildGridXml;
        // XmlUtils.toXml turns the whole map into the params text sent with formId ZDY20161227002.
        paramsMap.put("form", formMap);
        paramsMap.put("grid", buildGridXml());

        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("formId", "ZDY20161227002");
        resultMap.put("params", XmlUtils.toXml(paramsMap));
        requestPdf(resultMap);
    }

    /**
     * Builds rows for the PDF form in three groups, concatenated in order: invoices, identity
     * documents, other materials. Each row is a gridlb whose tags carry the 1-based row index. For
     * example, the second invoice row writes fpzl2, dw2, fphm2, fpqshm2, fpzzhm2 and sl2. Cell
     * values are escaped once through xmlText.
     */
    private String buildGridXml() {

        StringBuffer xmlBuf1 = new StringBuffer();
        StringBuffer xmlBuf2 = new StringBuffer();
        StringBuffer xmlBuf3 = new StringBuffer();
        // addAll copies references only, so the jhfpzlMc put below also lands in the maps of
        // invoiceList.
        List<Map<String, Object>> replacedInvoiceList = new ArrayList<Map<String, Object>>();
        if (invoiceList != null) {
            replacedInvoiceList.addAll(invoiceList);
            for (Map<String, Object> invoice : replacedInvoiceList) {
                for (Map<String, Object> invoiceType : invoiceTypes) {
                    // When no type's code equals jhfpzlDm, jhfpzlMc stays unset and the fpzl cell
                    // is written empty.
                    if (invoice.get("jhfpzlDm").equals(invoiceType.get("code")))
                        invoice.put("jhfpzlMc", invoiceType.get("text"));
                }
            }
            if (replacedInvoiceList.size() > 0) {
                for (int i = 0; i < replacedInvoiceList.size(); i++) {
                    xmlBuf1.append("<gridlb>");
                    Map<String, Object> body = replacedInvoiceList.get(i);
                    xmlBuf1.append("<fpzl" + (i + 1) + ">" + xmlText(((String) body.get("jhfpzlMc"))) + "</fpzl" + (i + 1) + ">");
                    // jldwDm here was copied onto the invoice in loadDictionaries; lookupText maps
                    // it to its unit text, or "" if not found.
                    xmlBuf1.append("<dw" + (i + 1) + ">" + xmlText(lookupText(replacedInvoiceList.get(i).get("jldwDm"))) + "</dw" + (i + 1) + ">");
                    xmlBuf1.append("<fphm" + (i + 1) + ">" + xmlText(((String) body.get("fpDm"))) + "</fphm" + (i + 1) + ">");
                    xmlBuf1.append("<fpqshm" + (i + 1) + ">" + xmlText(((String) body.get("fpqshm"))) + "</fpqshm" + (i + 1) + ">");
                    xmlBuf1.append("<fpzzhm" + (i + 1) + ">" + xmlText(((String) body.get("fpzzhm"))) + "</fpzzhm" + (i + 1) + ">");
                    // fpsl is parsed as a double and truncated toward zero, so "12.0" gives 12 and
                    // "3.9" gives 3; null or non-numeric text is caught and leaves the sl cell
                    // empty.
                    String data = "";
                    try {
                        data = ((int) Double.parseDouble(((String) body.get("fpsl")))) + "";
                    }catch (Exception e){

                    }
                    xmlBuf1.append("<sl" + (i + 1) + ">" + data + "</sl" + (i + 1) + ">");
                    xmlBuf1.append("</gridlb>");
                }
            }
        }

        if (documentList != null) {
            // Shallow copy as with invoices, so swzjzlMc is also added to the maps of
            // documentList.
            List<Map<String, Object>> replacedDocList = new ArrayList<Map<String, Object>>();
            replacedDocList.addAll(documentList);

            for (int i = 0; i < replacedDocList.size(); i++) {
                for (int j = 0; j < idTypes.size(); j++) {
                    // Both sides are turned into text with + "", so a numeric code matches its
                    // text form.
                    if ((replacedDocList.get(i).get("swzjzlDm") + "")
                            .equals(idTypes.get(j).get("code") + ""))
                        replacedDocList.get(i).put("swzjzlMc", idTypes.get(j).get("text"));
                }
            }
            if (replacedDocList.size() > 0) {
                for (int i = 0; i < replacedDocList.size(); i++) {
                    xmlBuf2.append("<gridlb>");
                    xmlBuf2.append("<swzjzl" + (i + 1) + ">" + xmlText(((String) replacedDocList.get(i).get("swzjzlMc"))) + "</swzjzl" + (i + 1) + ">");
                    xmlBuf2.append("<swzjhm" + (i + 1) + ">" + xmlText(((String) replacedDocList.get(i).get("swzjhm"))) + "</swzjhm" + (i + 1) + ">");
                    xmlBuf2.append("</gridlb>");
                }
            }
        }

        // Other materials need no code lookup; name and quantity are written as given.
        if (otherDocList != null && otherDocList.size() > 0) {
            for (int i = 0; i < otherDocList.size(); i++) {
                xmlBuf3.append("<gridlb>");
                xmlBuf3.append("<qtswzlmc" + (i + 1) + ">" + xmlText(((String) otherDocList.get(i).get("jcqtswzlmc"))) + "</qtswzlmc" + (i + 1) + ">");
                xmlBuf3.append("<qtswzlsl" + (i + 1) + ">" + xmlText(((String) otherDocList.get(i).get("jcqtswzlsl"))) + "</qtswzlsl" + (i + 1) + ">");
                xmlBuf3.append("</gridlb>");
            }
        }


        return xmlBuf1.toString() + xmlBuf2.toString() + xmlBuf3.toString();
    }

    /**
     * Linear search by equals on code that returns the first match's text. It returns "" when the
     * table is empty, code is null or nothing matches.
     */
    private String lookupText(Object code) {
        if (dictEntries.size() > 0 && code != null) {
            for (Map<String, Object> dictEntry : dictEntries) {
                if (dictEntry.get("code").equals(code)) {
                    return dictEntry.get("text").toString();
                }
            }
        }
        return "";
    }

    /**
     * pdf接口，显示PDF
     */
    private void requestPdf(Map<String, Object> map) {
        // Posts the form map to D1004, renders the result into pdfContainer under pdfFileName, and
        // then closes the progress dialog opened in loadDictionaries.
        RemoteServiceInvoker.invokeService("D1004", map, new ServiceResponseHandler(mActivity) {
            @Override
            @SuppressLint("WrongCall")
            public void handleResult(Object result) {
                PbUtils.showPdfReaderInLayout(result, 1, pdfFileName, mActivity, pdfContainer);
                AnimDialogHelper.dismiss();
            }

            @Override
            public void handleError(RemoteServiceInvokeError err, String method) {
                super.handleError(err, method);
            }
        });
    }

    /**
     * 获取服务器日期并加载发票、计量单位字典表数据
     */
    @SuppressWarnings("unchecked")
    private void loadDictionaries() {
        // Three calls run in sequence, each started from the previous callback: D1011 for the
        // server date, the dm_fp_fp dictionary for the invoices' fpDm codes, then DM_GY_JLDW for
        // the units those rows name. Only the last callback runs fetchFormData, and the dialog
        // shown here is closed in requestPdf.
        AnimDialogHelper.alertProgressMessage(mActivity, "PDF加载中");
        RemoteServiceInvoker.invokeService("D1011", new HashMap<String, Object>(), new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                // The result is round-tripped through JSON so it can be read as nested maps down
                // to data.dateStr.
                String date = JSONUtils.toJson(result);
                Map<String, Object> data = JSONUtils.parseMap(date);
                Map<String, Object> data1 = (Map<String, Object>) data.get("data");
                date = data1.get("dateStr").toString();
                // Only the first ten characters are kept and each slash becomes a dash, so a
                // slash-separated date part is stored dash-separated.
                date = date.substring(0, 10).replaceAll("/", "-");
                currentDate = date;

                // Collects the fpDm of each invoice that has one; these codes select the rows of
                // the invoice dictionary.
                List<String> hbdmlist = new ArrayList<>();
                if (invoiceList != null){
                    for (Map<String, Object> one:invoiceList
                         ) {
                        if(one.containsKey("fpDm")){
                             hbdmlist.add(one.get("fpDm").toString());
                        }

                    }
                }

                DMUtils.queryDictWithParam(mActivity, "fp_dm", "dm_fp_fp", hbdmlist, new DMUtils.OnfinishListener() {
                    @Override
                    public void onFinish(Map<String, Object> result) {

                        List<String> jldw_dm = new ArrayList<>();

                        Map<String, Object> parsedMap = JSONUtils.parseMap(JSONUtils.toJson(result));
                        List<Map<String, Object>> dictDatas = (List<Map<String, Object>>) parsedMap.get("value");
                        // Each returned group holds its rows under data. Groups with no rows are
                        // skipped, as are all groups when invoiceList is null.
                        for (Map<String, Object> dictData : dictDatas) {
                            List<Map<String, Object>> dataList = (List<Map<String, Object>>) dictData.get("data");
                            if(dataList.size()>0&&invoiceList!=null) {
                                for (Map<String, Object> one : invoiceList
                                        ) {
                                    for (Map<String, Object> entity : dataList
                                            ) {
                                        if (one.containsKey("fpDm")) {
                                            // Copies the dictionary row's jldwDm onto each invoice
                                            // whose fpDm equals that row's code; buildGridXml
                                            // later reads it for the dw cell.
                                            if (one.get("fpDm").equals( entity.get("code"))) {
                                                one.put("jldwDm", entity.get("jldwDm"));
                                            }
                                        }

                                    }


                                }

                                for (Map<String, Object> entity:dataList
                                        ) {
                                    // Every row's unit code is collected, duplicates included, as
                                    // the filter for the unit dictionary query.
                                    jldw_dm.add(entity.get("jldwDm").toString());
                                }
                            }
                        }
                        DMUtils.queryDictWithParam(mActivity, "JLDW_DM", "DM_GY_JLDW", jldw_dm, new DMUtils.OnfinishListener() {
                            @Override
                            public void onFinish(Map<String, Object> result){
                                Map<String, Object> parsedMap = JSONUtils.parseMap(JSONUtils.toJson(result));
                                List<Map<String, Object>> dictDatas = (List<Map<String, Object>>) parsedMap.get("value");

                                for (Map<String, Object> dictData : dictDatas) {
                                    List<Map<String, Object>> dataList = (List<Map<String, Object>>) dictData.get("data");
                                    // addAll appends, so a repeated load keeps older entries, and
                                    // lookupText returns the first matching one.
                                    dictEntries.addAll(dataList);
                                }
                                // Runs only after both dictionaries are in, so the dw cells can be
                                // resolved.
                                fetchFormData();
                            }
                        });


                    }
                });
            }
        });


    }

    /**
     * 构建发票情况XML
     *
     * @return 发票情况XML
     */
    private String buildInvoiceStatusXml() {
        // Always emits the jcfpqkGrid element, empty when there are no invoices. Tags are already
        // escaped once for the inner request; jcfpqkuuid is left blank and djxh comes from
        // taxpayerInfo.
        StringBuffer xmlString = new StringBuffer();
        if (invoiceList != null && invoiceList.size() > 0) {
            xmlString.append("&lt;jcfpqkGrid&gt;");
            for (Map<String, Object> invoice : invoiceList) {
                xmlString.append("&lt;jcfpqkGridlb&gt;");
                xmlString.append("&lt;jcfpqkuuid&gt;&lt;/jcfpqkuuid&gt;");
                xmlString.append("&lt;djxh&gt;" + taxpayerInfo.getDjxh() + "&lt;/djxh&gt;");
                xmlString.append("&lt;jhfpzlDm&gt;" + requestText((String) invoice.get("jhfpzlDm")) + "&lt;/jhfpzlDm&gt;");
                xmlString.append("&lt;fpDm&gt;" + requestText((String) invoice.get("fpDm")) + "&lt;/fpDm&gt;");
                xmlString.append("&lt;fpqshm&gt;" + requestText((String) invoice.get("fpqshm")) + "&lt;/fpqshm&gt;");
                xmlString.append("&lt;fpzzhm&gt;" + requestText((String) invoice.get("fpzzhm")) + "&lt;/fpzzhm&gt;");
                xmlString.append("&lt;fpsl&gt;" + requestText((String) invoice.get("fpsl")) + "&lt;/fpsl&gt;");
                xmlString.append("&lt;/jcfpqkGridlb&gt;");
            }
            xmlString.append("&lt;/jcfpqkGrid&gt;");
        } else {
            xmlString.append("&lt;jcfpqkGrid&gt;");
            xmlString.append("&lt;/jcfpqkGrid&gt;");
        }
        return xmlString.toString();
    }

    /**
     * 构建身份证明XML
     */
    private String buildDocumentXml() {
        // 身份证明
        StringBuffer xmlString = new StringBuffer();
        // Same shape as the invoice grid: an empty swzjzlGrid when the list is null or empty, else
        // one swzjzlGridlb per row carrying the raw code, not the name buildGridXml looks up.
        if (documentList != null && documentList.size() > 0) {
            xmlString.append("&lt;swzjzlGrid&gt;");
            for (Map<String, Object> data : documentList) {
                xmlString.append("&lt;swzjzlGridlb&gt;");
                xmlString.append("&lt;swzjzlDm&gt;" + requestText((String) data.get("swzjzlDm")) + "&lt;/swzjzlDm&gt;");
                xmlString.append("&lt;swzjhm&gt;" + requestText((String) data.get("swzjhm")) + "&lt;/swzjhm&gt;");
                xmlString.append("&lt;/swzjzlGridlb&gt;");
            }
            xmlString.append("&lt;/swzjzlGrid&gt;");
        } else {
            xmlString.append("&lt;swzjzlGrid&gt;");
            xmlString.append("&lt;/swzjzlGrid&gt;");

        }
        return xmlString.toString();
    }

    /**
     * 构建其它涉税资料报送XML
     */
    private String buildOtherDocXml() {
        // 其它涉税文件资料报送
        StringBuffer xmlString = new StringBuffer();
        // An empty qtswzlmcGrid is written when the list is null or empty; otherwise one
        // qtswzlmcGridlb per row with name and quantity.
        if (otherDocList != null && otherDocList.size() > 0) {
            xmlString.append("&lt;qtswzlmcGrid&gt;");
            for (Map<String, Object> data : otherDocList) {
                // 表格每行数据
                xmlString.append("&lt;qtswzlmcGridlb&gt;");
                xmlString.append("&lt;jcqtswzlmc&gt;" + requestText((String) data.get("jcqtswzlmc")) + "&lt;/jcqtswzlmc&gt;");
                xmlString.append("&lt;jcqtswzlsl&gt;" + requestText((String) data.get("jcqtswzlsl")) + "&lt;/jcqtswzlsl&gt;");
                xmlString.append("&lt;/qtswzlmcGridlb&gt;");
            }
            xmlString.append("&lt;/qtswzlmcGrid&gt;");
        } else {
            xmlString.append("&lt;qtswzlmcGrid&gt;");
            xmlString.append("&lt;/qtswzlmcGrid&gt;");
            xmlString.append("");
        }
        return xmlString.toString();
    }

    /**
     * Also treats the literal text "null" as empty, which covers values that were built by
     * concatenating a null.
     */
    private String nullToEmpty(String str){
        if(str == null || str.equals("null")){
            return "";
        }else{
            return str;
        }
    }

    /**
     * A single escape with TextUtils.htmlEncode, used for the PDF grid cells; null becomes "", and
     * "A&B" becomes "A&amp;B".
     */
    private String xmlText(String str) {
        return TextUtils.htmlEncode(nullToEmpty(str));
    }

    /**
     * Escapes twice, for values inside the inner request: the first pass is for the inner XML, the
     * second for carrying it as text in the outer XML. For example, & becomes &amp;amp;.
     */
    private String requestText(String str) {
        return TextUtils.htmlEncode(xmlText(str));
    }

}

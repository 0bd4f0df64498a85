/*
 * Shows a PDF preview of a business-suspension registration application and then submits it.
 * createViewImpl unpacks the Bundle arguments into the invoice, certificate and other-certificate
 * lists. It also starts two dictionary loads whose results return through callBack. When the
 * certificate-type dictionary arrives, callBack calls loadPdf, which may first resolve invoice
 * unit and type names through more dictionary queries, then builds the form and grid XML with
 * buildGridXml and asks the server for the PDF through requestPdf. Tapping submit runs
 * saveApplication, which wraps the same lists, escaped by buildInvoiceXml, buildCertXml and
 * buildOtherTaxXml, into a save request and then offers an attachment upload or closes the
 * activity.
 */
package com.zaldavan.gxydbs.module.bsfw.tydj;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb.SerializableMap;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFlzlUpActivity;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 停业登记PDF预览
 */
public class MenuTwoTydjPdfFragment extends BaseFragment implements View.OnClickListener,CallBackAddress {

    /**
     * Taxpayer record read from the GlobalVar singleton when the fragment is constructed; its
     * name, identifier and office codes feed both the PDF form and the save envelope, and callBack
     * loads the PDF only when it is non-null.
     */
    private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
    /**
     * Parsed from the "jcfp" argument; stays null when that string is empty, in which case
     * invoiceList keeps its empty default.
     */
    private Map<String,Object> invoiceCheckData;
    /**
     * Parsed from the "jcswzl" argument; stays null when that string is empty, which leaves
     * certList empty.
     */
    private Map<String,Object> taxCheckData;
    @ViewInject(R.id.ll_pdf)
    private LinearLayout llPdf;

    /**
     * Sent as slswsxDm in the save envelope and again as slswsx_dm in the attachment parameters,
     * so both requests carry the same value; lcswsxDm below is paired the same way.
     */
    private String slswsxDm = "SLSXA011003001";
    private String lcswsxDm = "LCSXA011003001";
    @ViewInject(R.id.btn_submit)
    private Button btnSubmit;
    /**
     * Holds the application date, the suspension start and the suspension end at indexes 0, 1 and
     * 2; loadPdf and saveApplication read all three, so the list needs at least three entries. It
     * is null until the arguments are read, and callBack checks that before loading the PDF.
     */
    private List<String> tydjParams;
    /**
     * The three lists start empty so the size checks in the builders still work when no argument
     * data is supplied; loadPdf's dictionary step changes the invoice rows in place.
     */
    private List<Map<String, Object>> invoiceList = new ArrayList<>();
    private List<Map<String, Object>> certList = new ArrayList<>();
    private List<Map<String, Object>> otherTaxList = new ArrayList<>();
    /**
     * Item id from the "sxid" argument; it names the PDF file, fills lcslid and sxid in the save
     * request, and fills sxid in the attachment parameters.
     */
    private String sxId;
    private String pdfFileName;
    private ImageView myImage;
    /**
     * Set from "ISXG"; the value "1" switches the builders to the jhfpzlDm, jhfpzlMc and fpsl
     * keys, and any other value makes them use fpzlDm, fpzlmc and fs.
     */
    private String modifyFlag = "";
    /**
     * 税务证件种类字典
     */
    List<Map<String,Object>> swzjzlDmList = new ArrayList<>();
    
    /**
     * Inflates the layout, starts the two dictionary loads and unpacks the arguments. The loads
     * start before tydjParams is assigned, so the PDF is not requested here; callBack requests it
     * once the certificate-type dictionary returns.
     */
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_menuone_sfsb_dqdenssbb_yl, null);
        ViewUtils.inject(this, rootView);
        // This load reports back through callBack with the flag "sfzjlx", which fills swzjzlDmList
        // and triggers loadPdf; the "jldm" load below only fills jldwList.
        InternewPostGet.loadDmDataWithList(getActivity(), "DM_PZ_QTDZZL", "dm_pz_qtdzzl", "", this, "sfzjlx");
        InternewPostGet.loadDmDataWithList(getActivity(), "DM_GY_JLDW", "dm_gy_jldw", "", this, "jldm");
        setTitle("申请表预览");

        if (getArguments() != null) {
            // The image view belongs to the host activity's layout, not this fragment's, so it is
            // looked up through mActivity before being hidden.
            myImage = ((ImageView) mActivity.findViewById(R.id.my));
            myImage.setVisibility(View.GONE);

            Bundle mArgs = getArguments();
            btnSubmit.setOnClickListener(this);
            tydjParams = mArgs.getStringArrayList("tydj");
            sxId = mArgs.getString("sxid");
            modifyFlag = mArgs.getString("ISXG");
            String jcfpDateStr = mArgs.getString("jcfp");//记录纳税人发票检查相关信息
            String jcswzlDataStr = mArgs.getString("jcswzl");//纳税人税务证照检查相关信息
            String qtswzlqkStr = mArgs.getString("qtswzlqk");
            // Each argument string is parsed only when non-empty; an empty string leaves the field
            // null or the list at its empty default.
            if (!jcfpDateStr.isEmpty()) {
                invoiceCheckData = JSONUtils.parseMap(jcfpDateStr);
            }
            if (!jcswzlDataStr.isEmpty()) {
                taxCheckData = JSONUtils.parseMap(jcswzlDataStr);
            }
            if (!qtswzlqkStr.isEmpty()) {
                otherTaxList = JSONUtils.parseListOfMaps(qtswzlqkStr);
            }
            // Invoice rows can arrive in either of two shapes. The fpNsrfpjcVOList wrapper is
            // preferred, and jcfpqkGrid is read only when the first key is absent or null; each
            // wrapper holds its row list under its own name plus the suffix "lb".
            if (invoiceCheckData != null) {
                if (invoiceCheckData.containsKey("fpNsrfpjcVOList") && invoiceCheckData.get("fpNsrfpjcVOList") != null) {
                    invoiceList = JSONUtils.getListValue((Map<String, Object>) invoiceCheckData.get("fpNsrfpjcVOList"), "fpNsrfpjcVOListlb");
                } else if (invoiceCheckData.containsKey("jcfpqkGrid") && invoiceCheckData.get("jcfpqkGrid") != null) {
                    invoiceList = JSONUtils.getListValue((Map<String, Object>) invoiceCheckData.get("jcfpqkGrid"), "jcfpqkGridlb");
                }
            }
            if (taxCheckData != null) {
                // When NsrzjjcxxGrid is present, its rows are followed by those of
                // NsrdfjgzjjcxxGrid in the same list; swzjzlGrid is read only when NsrzjjcxxGrid
                // is missing or null.
                if (taxCheckData.containsKey("NsrzjjcxxGrid") && taxCheckData.get("NsrzjjcxxGrid") != null) {
                    certList = JSONUtils.getListValue((Map<String, Object>)taxCheckData.get("NsrzjjcxxGrid"),"NsrzjjcxxGridlb");
                    if (taxCheckData.containsKey("NsrdfjgzjjcxxGrid") && taxCheckData.get("NsrdfjgzjjcxxGrid") != null) {
                        certList.addAll(JSONUtils.getListValue((Map<String, Object>) taxCheckData.get("NsrdfjgzjjcxxGrid"), "NsrdfjgzjjcxxGridlb"));
                    }
                }else if (taxCheckData.containsKey("swzjzlGrid") && taxCheckData.get("swzjzlGrid") != null) {
                    certList = JSONUtils.getListValue((Map<String, Object>)taxCheckData.get("swzjzlGrid"),"swzjzlGridlb");
                }
            }
            // An id of "abc", for example, gives "abc.pdf", the name later handed to the PDF
            // viewer.
            pdfFileName = sxId + ".pdf";
        }
        return rootView;
    }

    /**
     * Builds and requests the preview PDF. If there are invoice rows and the first one has a
     * usable fpDm, it looks up every code in the dm_fp_fp dictionary to get jldwDm, then
     * translates unit and invoice-type codes into names before building the request. Otherwise it
     * builds the request straight from the rows as received. Both branches produce the same form
     * map and end in requestPdf.
     */
    private void loadPdf() {
        AnimDialogHelper.alertProgressMessage(mActivity, "PDF加载中");

        //验证票种代码
        boolean hasFpLjId = true;
        if (invoiceList.size() > 0) {
            if (!invoiceList.get(0).containsKey("fpDm") || invoiceList.get(0).get("fpDm") == null || invoiceList.get(0).get("fpDm").equals("null")) {
                hasFpLjId = false;
            }
        }
        if (invoiceList.size() > 0 && hasFpLjId) {
            List<RequestMapBean> value = new ArrayList<>();
            RequestMapBean myData = new RequestMapBean();
            myData.setDname("dm_fp_fp");
            Map<String,Object> dictMap = new HashMap<>();
            // Gathers every row's fpDm so a single dictionary query covers all rows; the codes go
            // in as one list under fp_dm.
            List<String> fpDm = new ArrayList<>();
            for (Map<String, Object> invoiceItem : invoiceList){
                fpDm.add((String)invoiceItem.get("fpDm"));
            }
            dictMap.put("fp_dm",fpDm);
            List<Map<String,Object>> param = new ArrayList<>();
            param.add(dictMap);
            myData.setParam(param);
            value.add(myData);
            Map<String,Object> dctMap = new HashMap<>();
            dctMap.put("value", value);
            DMUtils.queryDictByMap(getActivity(), dctMap, new DMUtils.InitData() {
                @Override
                public void onResult(Object result) {
                    Map<String, Object> tranMap = (Map<String, Object>) result;
                    // When the result is null or empty, neither the translation nor the PDF
                    // request runs.
                    if (tranMap != null) {
                        if (tranMap.size() > 0) {
                            List<Map<String, Object>> tranList = (List<Map<String, Object>>) tranMap.get("value");
                            List<Map<String, Object>> tranDataList = (List<Map<String, Object>>) tranList.get(0).get("data");
                            for (Map<String, Object> tranDataMap : tranDataList) {
                                for (Map<String, Object> invoiceItem : invoiceList) {
                                    // Copies jhfpzlDm into fpzlDm so the translation step below,
                                    // which reads fpzlDm, also covers rows that carry only
                                    // jhfpzlDm.
                                    if ((invoiceItem.containsKey("jhfpzlDm"))){
                                        invoiceItem.put("fpzlDm",invoiceItem.get("jhfpzlDm"));
                                    }
                                    // Matching uses exact string equality between the dictionary
                                    // code and the row's fpDm; a row with no matching code keeps
                                    // whatever jldwDm it already had.
                                    if (tranDataMap.get("code").equals(invoiceItem.get("fpDm"))) {//验证票种代码
                                            invoiceItem.put("jldwDm", tranDataMap.get("jldwDm"));//替换字典名称所需要的code
                                    }
                                }
                            }
                            // The four arrays line up by position: DM_GY_JLDW turns jldwDm into
                            // jldwMc, and DM_FP_FPZL turns fpzlDm into jhfpzlMc, the name
                            // buildGridXml reads when modifyFlag is "1".
                            DMUtils.translateDictFields(mActivity, new String[]{"DM_GY_JLDW","DM_FP_FPZL"}, new String[]{"jldwDm","fpzlDm"}, new String[]{"JLDW_DM","fpzl_dm"}, new String[]{"jldwMc","jhfpzlMc"}, invoiceList, new DMUtils.OnDmFinishListener() {
                                @Override
                                public void onFinish(Map<String, Object> resultMap) {
                                    // The same form fields as the direct branch below; slrq, slr
                                    // and slswjg are sent empty in the preview.
                                    Map<String, Object> forms = new HashMap<>();
                                    forms.put("bgrq", tydjParams.get(0));
                                    forms.put("nsrmc", nsrdjxx.getNsrmc());
                                    forms.put("nsrsbh", nsrdjxx.getNsrsbh());
                                    forms.put("tyqxq", tydjParams.get(1));
                                    forms.put("tyqxz", tydjParams.get(2));
                                    forms.put("slrq", "");
                                    forms.put("slr", "");
                                    forms.put("slswjg", "");
                                    Map<String, Object> report = new HashMap<>();
                                    report.put("form", forms);
                                    report.put("grid", buildGridXml());

                                    Map<String, Object> requestParams = new HashMap<>();
                                    requestParams.put("formId", "011003003");
                                    requestParams.put("params", XmlUtils.toXml(report));
                                    requestPdf(requestParams);
                                }

                                @Override
                                public void onFail(RemoteServiceInvokeError error, String message) {
                                    AnimDialogHelper.alertErrorMessage(mActivity, "获取数据出错!");
                                }
                            });
                        }
                    }
                }
            });
        } else {
            // No dictionary lookup here: rows go into the grid with whatever names and units they
            // already carry.
            Map<String, Object> forms = new HashMap<>();
            forms.put("bgrq", tydjParams.get(0));
            forms.put("nsrmc", nsrdjxx.getNsrmc());
            forms.put("nsrsbh", nsrdjxx.getNsrsbh());
            forms.put("tyqxq", tydjParams.get(1));
            forms.put("tyqxz", tydjParams.get(2));
            forms.put("slrq", "");
            forms.put("slr", "");
            forms.put("slswjg", "");
            Map<String, Object> report = new HashMap<>();
            report.put("form", forms);
            report.put("grid", buildGridXml());

            Map<String, Object> requestParams = new HashMap<>();
            requestParams.put("formId", "011003003");
            requestParams.put("params", XmlUtils.toXml(report));
            requestPdf(requestParams);
        }
    }

    /**
     * Builds the unescaped grid XML for the PDF from three sections joined in order: invoice rows,
     * certificate rows, then other-certificate rows. Each row is a gridlb element whose child tags
     * end in the row number counted from 1, so the second invoice row yields tags such as fpzl2
     * and fpdm2, and numbering restarts at 1 in each section.
     */
    private String buildGridXml() {
        StringBuffer invoiceBus = new StringBuffer();
        if (invoiceList.size() > 0) {
            for (int i = 0; i < invoiceList.size(); i++) {//纳税人发票检查相关信息
                invoiceBus.append("<gridlb>");
                Map<String, Object> map = invoiceList.get(i);
                // Modify mode reads the translated jhfpzlMc and takes the count from fpsl;
                // otherwise the type name comes from fpzlmc and the count from fs.
                if (modifyFlag.equals("1")) {
                    invoiceBus.append("<fpzl" + (i + 1) + ">" + nullToEmpty((String) map.get("jhfpzlMc")) + "</fpzl" + (i + 1) + ">");//发票种类
                    invoiceBus.append("<dw" + (i + 1) + ">" + nullToEmpty((String) map.get("jldwMc")) + "</dw" + (i + 1) + ">");//计量单位
                    invoiceBus.append("<fpdm" + (i + 1) + ">" + nullToEmpty((String) map.get("fpDm")) + "</fpdm" + (i + 1) + ">");//发票代码
                    invoiceBus.append("<fpqshm" + (i + 1) + ">" + nullToEmpty((String) map.get("fpqshm")) + "</fpqshm" + (i + 1) + ">");//发票起始号码
                    invoiceBus.append("<fpzzhm" + (i + 1) + ">" + nullToEmpty((String) map.get("fpzzhm")) + "</fpzzhm" + (i + 1) + ">");//发票终止号码
                    String num = "";
                    // The count is parsed as a double and truncated, so "12.0" becomes "12" and
                    // "3.7" becomes "3"; a null or non-numeric value throws, is caught, and leaves
                    // the tag empty.
                    try {
                        num = "" + (int) Double.parseDouble((String) map.get("fpsl"));
                    } catch (Exception e) {
                    }
                    invoiceBus.append("<sl" + (i + 1) + ">" + num + "</sl" + (i + 1) + ">");//份数
                } else {
                    invoiceBus.append("<fpzl" + (i + 1) + ">" + nullToEmpty((String) map.get("fpzlmc")) + "</fpzl" + (i + 1) + ">");//发票种类
                    invoiceBus.append("<dw" + (i + 1) + ">" + nullToEmpty((String) map.get("jldwMc")) + "</dw" + (i + 1) + ">");//计量单位
                    invoiceBus.append("<fpdm" + (i + 1) + ">" + nullToEmpty((String) map.get("fpDm")) + "</fpdm" + (i + 1) + ">");//发票代码
                    invoiceBus.append("<fpqshm" + (i + 1) + ">" + nullToEmpty((String) map.get("fpqshm")) + "</fpqshm" + (i + 1) + ">");//发票起始号码
                    invoiceBus.append("<fpzzhm" + (i + 1) + ">" + nullToEmpty((String) map.get("fpzzhm")) + "</fpzzhm" + (i + 1) + ">");//发票终止号码
                    String num = "";
                    try {
                        num = "" + (int) Double.parseDouble((String) map.get("fs"));
                    } catch (Exception e) {
                    }
                    invoiceBus.append("<sl" + (i + 1) + ">" + num + "</sl" + (i + 1) + ">");//份数
                }
                invoiceBus.append("</gridlb>");
            }
        }

        // temList is a new list but holds the same map objects as certList, so writing swzjzlMc
        // here also changes the entries in certList.
        List<Map<String,Object>> temList = new ArrayList<>();
        temList.addAll(certList);
        for (int i = 0;i < temList.size(); i++) {//字典回显纳税人税务证件类型
            for (int j = 0; j < swzjzlDmList.size(); j++) {
                // Both sides are prefixed with "" so a null value compares as the string "null"
                // instead of throwing. A matching code copies the dictionary text into swzjzlMc;
                // with no match the row keeps any swzjzlMc it already had.
                if (("" + temList.get(i).get("swzjzlDm")).equals("" + swzjzlDmList.get(j).get("code"))) {
                    temList.get(i).put("swzjzlMc",swzjzlDmList.get(j).get("text"));
                }
            }
        }

        StringBuffer taxBus = new StringBuffer();
        if (temList.size() > 0) {
            for (int i = 0; i < temList.size(); i++) {//税务证照信息检查相关信息
                taxBus.append("<gridlb>");
                // Only a code that is exactly the empty string takes this branch; a null code
                // becomes "null" and goes to the else branch.
                if ("".equals("" + temList.get(i).get("swzjzlDm"))) {
                    taxBus.append("<swzjzl" + (i + 1) + ">" + nullToEmpty((String) certList.get(i).get("swzjzlMc")) + "</swzjzl" + (i + 1) + ">");//税务证件种类名称
                }else {
                    taxBus.append("<swzjzl" + (i + 1) + ">" + nullToEmpty((String) temList.get(i).get("swzjzlMc")) + "</swzjzl" + (i + 1) + ">");
                }
                taxBus.append("<swzjhm" + (i + 1) + ">" + nullToEmpty((String) temList.get(i).get("swzjhm")) + "</swzjhm" + (i + 1) + ">");//税务证件号码
                taxBus.append("</gridlb>");
            }
        }

        // Other-certificate rows come from the "qtswzlqk" argument and are written as received,
        // with no dictionary translation.
        StringBuffer otherTaxBus = new StringBuffer();
        if (otherTaxList.size() > 0) {
            for (int i = 0; i < otherTaxList.size(); i++) {//其他税务证照情况
                otherTaxBus.append("<gridlb>");
                otherTaxBus.append("<qtswzlmc" + (i + 1) + ">" + nullToEmpty((String) otherTaxList.get(i).get("jcqtswzlmc")) + "</qtswzlmc" + (i + 1) + ">");//其他税务证照名称
                otherTaxBus.append("<qtswzlsl" + (i + 1) + ">" + nullToEmpty((String) otherTaxList.get(i).get("jcqtswzlsl")) + "</qtswzlsl" + (i + 1) + ">");//其他税务证照数量
                otherTaxBus.append("</gridlb>");
            }
        }

        // The three sections are joined with no separator and no enclosing element and become the
        // grid value of the report map.
        return invoiceBus.toString() + taxBus.toString()+otherTaxBus.toString();
    }

    /**
     * Treats both a real null and the literal text "null" as missing and returns ""; any other
     * string, including whitespace, comes back unchanged.
     */
    private String nullToEmpty(String str) {
        if (str == null || str.equals("null")) {
            return "";
        }
        return str;
    }

    /**
     * Calls service D1004 with the formId and XML parameters, then hands the result to the PDF
     * viewer, which renders it into llPdf under pdfFileName.
     */
    private void requestPdf(Map<String, Object> requestParams) {
        RemoteServiceInvoker.invokeService("D1004", requestParams, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                PbUtils.showPdfReaderInLayout(result, 1, pdfFileName, mActivity, llPdf);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Disabled before saving so repeated taps don't send duplicate saves; only the error
        // handler in saveApplication enables it again.
        btnSubmit.setEnabled(false);
        saveApplication();
    }

    // 保存申请数据
    private void saveApplication() {
        // Sends the application to be saved. The envelope holds a plain DzswjYspSxVO block
        // followed by an escaped taxML request carrying the taxpayer form and the three grids. On
        // success the user chooses between uploading attachments and closing the activity.
        AnimDialogHelper.alertProgressMessage(mActivity, "保存中");

        // Holds the envelope under "s" and the transaction id under "tranId". Slashes in the
        // tydjParams dates become dashes, so "yyyy/MM/dd" turns into "yyyy-MM-dd", and slrq reuses
        // the application date.
        Map<String, Object> params = new HashMap<>();
        // The inner request XML is embedded escaped as &lt; and &gt; inside <request>, so it
        // travels as text in the outer envelope. Every fragment added here, including the three
        // build*Xml results, has to use the same escaping. Values such as nsrmc are inserted
        // without escaping.
        params.put("s", "<DzswjYspSxVO>\n" +
                "\t\t<xgrq></xgrq>\n" +
                "\t\t<lrrDm>" + PbUtils.getUserDm() + "</lrrDm>\n" +
                "\t\t<yshryDm></yshryDm>\n" +
                "\t\t<dzbzdszlDm>BDA0110203</dzbzdszlDm>\n" +
                "\t\t<xtbm>DZSWJAPP</xtbm>\n" +
                "\t\t<ywyDm>A01</ywyDm>\n" +
                "\t\t<lrrq>" + tydjParams.get(0).replaceAll("/","-") + "</lrrq>\n" +
                "\t\t<yshsj></yshsj>\n" +
                "\t\t<djxh>" + nsrdjxx.getDjxh() + "</djxh>\n" +
                "\t\t<sxblztDm></sxblztDm>\n" +
                "\t\t<ysbtghzzlDm></ysbtghzzlDm>\n" +
                "\t\t<zgswskfjDm>" + nsrdjxx.getZgswskfjDm() + "</zgswskfjDm>\n" +
                "\t\t<nsrmc>" + nsrdjxx.getNsrmc() + "</nsrmc>\n" +
                "\t\t<lcslid>" + sxId + "</lcslid>\n" +
                "\t\t<slswsxDm>" + slswsxDm + "</slswsxDm>\n" +
                "\t\t<sqlsh></sqlsh>\n" +
                "\t\t<filename></filename>\n" +
                "\t\t<sxbt>停业登记</sxbt>\n" +
                "\t\t<slyj></slyj>\n" +
                "\t\t<spjg></spjg>\n" +
                "\t\t<xgrDm>" + PbUtils.getUserDm() + "</xgrDm>\n" +
                "\t\t<cxbz></cxbz>\n" +
                "\t\t<lcswsxDm>" + lcswsxDm + "</lcswsxDm>\n" +
                "\t\t<xzqhszDm></xzqhszDm>\n" +
                "\t\t<zgswjDm>" + nsrdjxx.getZgswjDm() + "</zgswjDm>\n" +
                "\t\t<sjgsdq></sjgsdq>\n" +
                "\t\t<xybz></xybz>\n" +
                "\t\t<nsrsbh>" + nsrdjxx.getNsrsbh() + "</nsrsbh>\n" +
                "\t\t<sxid>" + sxId + "</sxid>\n" +
                "\t\t<scsxid></scsxid>\n" +
                "\t\t<url></url>\n" +
                "\t\t<yhid></yhid>\n" +
                "\t\t<wsbjqx></wsbjqx>\n" +
                "\t</DzswjYspSxVO>" +
                "<DzswjYspQtxxVO>\n" +
                "<request>&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;\n" +
                "&lt;!--用XMLSpy v2011 rel. 2 sp1产生的 XML文件(http://www.altova.com)--&gt;\n" +
                "&lt;taxML xsi:type=\"HXZGDJ00078Request\" xmlbh=\"String\" bbh=\"String\" xmlmc=\"String\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/ TaxMLBw_DZSWJ_ZXBS_00176_Request_V1.0.xsd\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"&gt;\n" +
                "&lt;djxh&gt;" + nsrdjxx.getDjxh() + "&lt;/djxh&gt;" +
                "&lt;lcslid&gt;" + sxId + "&lt;/lcslid&gt;" +
                "&lt;zgswskfjDm&gt;" + nsrdjxx.getZgswskfjDm() + "&lt;/zgswskfjDm&gt;" +
                "&lt;tydjsl&gt;" +
                "&lt;nsrxxFrom&gt;" +
                "&lt;nsrsbh&gt;" + nsrdjxx.getNsrsbh() + "&lt;/nsrsbh&gt;" +
                "&lt;nsrmc&gt;" + nsrdjxx.getNsrmc() + "&lt;/nsrmc&gt;" +
                "&lt;bgrq&gt;" + tydjParams.get(0).replaceAll("/","-") + "&lt;/bgrq&gt;" + //申请日期
                "&lt;hztyqxq&gt;" + tydjParams.get(1).replaceAll("/","-") + "&lt;/hztyqxq&gt;" + //停业起期
                "&lt;hztyqxz&gt;" + tydjParams.get(2).toString().replaceAll("/","-") + "&lt;/hztyqxz&gt;" + //停业止期
                "&lt;slrdm&gt;&lt;/slrdm&gt;" +
                "&lt;slrq&gt;" + tydjParams.get(0).replaceAll("/","-") + "&lt;/slrq&gt;" +
                "&lt;slswjgmc&gt;" + nsrdjxx.getZgswjmc() + "&lt;/slswjgmc&gt;" + // 主管税务局名称
                "&lt;/nsrxxFrom&gt;" + buildInvoiceXml() + buildCertXml() + buildOtherTaxXml() +//发票、税务证件及其他税务证照信息
                "&lt;/tydjsl&gt;" +
                "&lt;/taxML&gt;\n" +
                "</request></DzswjYspQtxxVO>");

        // Office fields are added only when GlobalVar's isZrr() is false, and swry only when
        // getSsglyDm() is non-null, so this map may hold zero, one or two entries.
        Map<String, Object> myDatas = new HashMap<>();
        GlobalVar globalVar = GlobalVar.getInstance();
        if (!globalVar.isZrr()) {
            myDatas.put("swjg", nsrdjxx.getZgswskfjDm());
            if (nsrdjxx.getSsglyDm() != null) {
                myDatas.put("swry", nsrdjxx.getSsglyDm());
            }
        }
        params.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
        RemoteServiceInvoker.invokeServiceWithParams("D6666", myDatas, params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                // Confirm builds the attachment parameters and opens WdysqFlzlUpActivity, while
                // cancel finishes the host activity; on this success path the submit button stays
                // disabled.
                AnimDialogHelper.alertSuccessCancelMessage(mActivity, "保存成功,是否上传附列资料?", new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        // SerializableMap wraps the parameter map so it can travel in a Bundle
                        // under "ysqMap"; sxid, slswsx_dm, lcswsx_dm and dzbzdszlDm repeat the
                        // values sent in the save request.
                        SerializableMap sm = new SerializableMap();
                        Map<String, Object> attachParams = new HashMap<>();
                        attachParams.put("sxbt", "停业登记");
                        attachParams.put("filename", "tydj");
                        attachParams.put("sxid", sxId);
                        attachParams.put("slswsx_dm", slswsxDm);
                        attachParams.put("lcswsx_dm",lcswsxDm);
                        attachParams.put("dzbzdszlDm", "BDA0110203");
                        attachParams.put("sftjysq", true);
                        // The application date goes out as received, without the slash-to-dash
                        // change used in the save envelope; an empty list gives an empty sqrq.
                        if (tydjParams.size() > 0) {
                            attachParams.put("sqrq", tydjParams.get(0));
                        } else {
                            attachParams.put("sqrq", "");
                        }
                        sm.setMap(attachParams);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("ysqMap", sm);
                        mActivity.nextActivity(WdysqFlzlUpActivity.class, true, bundle);
                    }
                },new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        mActivity.finish();
                    }
                });
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                // The base handler reports the error first, then submit is re-enabled so the user
                // can retry.
                super.handleError(error, message);
                btnSubmit.setEnabled(true);
            }
        });
    }

    /**
     * Builds the escaped jcfpqkGrid element for the save request; with no rows it still writes an
     * empty opening and closing pair. Every row gets an empty jcfpqkuuid and the taxpayer's djxh.
     */
    private String buildInvoiceXml() {
        StringBuffer invoiceBus = new StringBuffer();
        if (invoiceList.size() > 0) {
            invoiceBus.append("&lt;jcfpqkGrid&gt;");
            for (Map<String, Object> invoiceItem : invoiceList) {
                invoiceBus.append("&lt;jcfpqkGridlb&gt;");
                invoiceBus.append("&lt;jcfpqkuuid&gt;&lt;/jcfpqkuuid&gt;");
                invoiceBus.append("&lt;djxh&gt;" + nsrdjxx.getDjxh() + "&lt;/djxh&gt;");
                // In both modes the element is named jhfpzlDm; modify mode reads the row's
                // jhfpzlDm and fpsl, otherwise fpzlDm and fs. Unlike buildGridXml, the count is
                // passed as received, so "12.0" stays "12.0".
                if (modifyFlag.equals("1")) {
                    invoiceBus.append("&lt;jhfpzlDm&gt;" + nullToEmpty((String) invoiceItem.get("jhfpzlDm")) + "&lt;/jhfpzlDm&gt;");//发票种类
                    invoiceBus.append("&lt;fpDm&gt;" + nullToEmpty((String) invoiceItem.get("fpDm")) + "&lt;/fpDm&gt;");//发票代码
                    invoiceBus.append("&lt;fpqshm&gt;" + nullToEmpty((String) invoiceItem.get("fpqshm")) + "&lt;/fpqshm&gt;");//起始号码
                    invoiceBus.append("&lt;fpzzhm&gt;" + nullToEmpty((String) invoiceItem.get("fpzzhm")) + "&lt;/fpzzhm&gt;");//终止号码
                    invoiceBus.append("&lt;fpsl&gt;" + nullToEmpty((String) invoiceItem.get("fpsl")) + "&lt;/fpsl&gt;");//份数
                } else {
                    invoiceBus.append("&lt;jhfpzlDm&gt;" + nullToEmpty((String) invoiceItem.get("fpzlDm")) + "&lt;/jhfpzlDm&gt;");//发票种类
                    invoiceBus.append("&lt;fpDm&gt;" + nullToEmpty((String) invoiceItem.get("fpDm")) + "&lt;/fpDm&gt;");//发票代码
                    invoiceBus.append("&lt;fpqshm&gt;" + nullToEmpty((String) invoiceItem.get("fpqshm")) + "&lt;/fpqshm&gt;");//起始号码
                    invoiceBus.append("&lt;fpzzhm&gt;" + nullToEmpty((String) invoiceItem.get("fpzzhm")) + "&lt;/fpzzhm&gt;");//终止号码
                    invoiceBus.append("&lt;fpsl&gt;" + nullToEmpty((String) invoiceItem.get("fs")) + "&lt;/fpsl&gt;");//份数
                }
                invoiceBus.append("&lt;/jcfpqkGridlb&gt;");
            }
            invoiceBus.append("&lt;/jcfpqkGrid&gt;");
        } else {
            invoiceBus.append("&lt;jcfpqkGrid&gt;");
            invoiceBus.append("&lt;/jcfpqkGrid&gt;");
        }
        return invoiceBus.toString();
    }

    /**
     * Writes each certList row's code and number into an escaped swzjzlGrid, and an empty list
     * still yields the empty element pair. Only the codes are sent; the names added by
     * buildGridXml are left out.
     */
    private String buildCertXml() {
        StringBuffer certBus = new StringBuffer();
        if (certList.size() > 0) {
            certBus.append("&lt;swzjzlGrid&gt;");
            for (Map<String, Object> certItem : certList) {
                certBus.append("&lt;swzjzlGridlb&gt;");
                certBus.append("&lt;swzjzlDm&gt;" + nullToEmpty((String) certItem.get("swzjzlDm")) + "&lt;/swzjzlDm&gt;");//税务证件种类代码
                certBus.append("&lt;swzjhm&gt;" + nullToEmpty((String) certItem.get("swzjhm")) + "&lt;/swzjhm&gt;");//税务证件号码
                certBus.append("&lt;/swzjzlGridlb&gt;");
            }
            certBus.append("&lt;/swzjzlGrid&gt;");
        } else {
            certBus.append("&lt;swzjzlGrid&gt;");
            certBus.append("&lt;/swzjzlGrid&gt;");
        }
        return certBus.toString();
    }

    /**
     * Follows the same pattern for the other-certificate rows, using the qtswzlmcGrid wrapper and
     * the jcqtswzlmc and jcqtswzlsl values.
     */
    private String buildOtherTaxXml() {
        StringBuffer otherTaxBus = new StringBuffer();
        if (otherTaxList.size() > 0) {
            otherTaxBus.append("&lt;qtswzlmcGrid&gt;");
            for (Map<String, Object> otherTaxItem : otherTaxList) {
                otherTaxBus.append("&lt;qtswzlmcGridlb&gt;");
                otherTaxBus.append("&lt;jcqtswzlmc&gt;" + nullToEmpty((String) otherTaxItem.get("jcqtswzlmc")) + "&lt;/jcqtswzlmc&gt;");//其他税务证照名称
                otherTaxBus.append("&lt;jcqtswzlsl&gt;" + nullToEmpty((String) otherTaxItem.get("jcqtswzlsl")) + "&lt;/jcqtswzlsl&gt;");//其他税务证照数量
                otherTaxBus.append("&lt;/qtswzlmcGridlb&gt;");
            }
            otherTaxBus.append("&lt;/qtswzlmcGrid&gt;");
        } else {
            otherTaxBus.append("&lt;qtswzlmcGrid&gt;");
            otherTaxBus.append("&lt;/qtswzlmcGrid&gt;");
            otherTaxBus.append("");
        }
        return otherTaxBus.toString();
    }

    /**
     * Receives the dictionary results started in createViewImpl. The flag "jldm" appends unit
     * entries to jldwList. Any other flag is treated as the certificate-type result: its entries
     * go into swzjzlDmList before loadPdf runs, so buildGridXml can map certificate codes to
     * names.
     */
    @Override
    public void callBack(Map<String, Object> returnMap,String flag) {
        if (flag.equals("jldm")) {
            List<Map<String, Object>> jldwMapList;
            // Converts the map to JSON and parses it back before reading "value"; each element of
            // value holds its entries under "data", and all of them are appended.
            Map<String, Object> resultMap = JSONUtils.parseMap(JSONUtils.toJson(returnMap));
            List<Map<String, Object>> result = (ArrayList<Map<String, Object>>) resultMap.get("value");
            for (Map<String, Object> returnItem : result) {
                jldwMapList = (ArrayList<Map<String, Object>>) returnItem.get("data");
                jldwList.addAll(jldwMapList);
            }
        }else {
            List<Map<String, Object>> swzjzlmcList;
            Map<String,Object> resultMap = JSONUtils.parseMap(JSONUtils.toJson(returnMap));
            List<Map<String,Object>> result = (ArrayList<Map<String,Object>>)resultMap.get("value");
            for (Map<String, Object> returnItem: result){
                swzjzlmcList = (ArrayList<Map<String, Object>>)returnItem.get("data");
                swzjzlDmList.addAll(swzjzlmcList);
            }
            // Skipped when the fragment had no arguments, because tydjParams is then null; each
            // later call appends to swzjzlDmList again and runs loadPdf again.
            if (tydjParams != null && nsrdjxx != null) {
                loadPdf();//获取到【证件种类】下拉数据后，才调用PDF方法
            }
        }
    }

    /**
     * 计量单位
     */
    private List<Map<String,Object>> jldwList = new ArrayList<>();
}

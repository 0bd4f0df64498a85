/*
 * Shows a PDF preview of an income tax relief filing built from form sections passed in the
 * fragment's arguments, and submits the filing when the button is tapped. Creating the view
 * settles processId, reads the sections, and posts them as XML to render the PDF into the PDFView.
 * It also starts a dictionary lookup that maps slswsxCode to lcswsxCode. submitApplication later
 * reuses the same processId, both codes and sectionData to build a nested XML payload whose inner
 * tax request travels as entity-escaped text. After a successful call the user either goes on to
 * upload attachments or closes the activity.
 */
package com.zaldavan.gxydbs.module.bsfw.qysdsjmba;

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
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.github.barteksc.pdfviewer.PDFView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QysdsjmbaPdfFragment extends BaseFragment implements CallBackError{
    /**
     * Form sections, each a list of rows keyed "1", "2" and so on. Section 0 row 0 and section 2
     * row 0 hold single-value fields, and section 1 holds one row per relief item. Stays null when
     * the fragment has no arguments; it must hold at least three sections before loadPdf or the
     * submit builders run.
     */
    private List<List<Map<String, Object>>> sectionData;
    @ViewInject(R.id.ll_yhs_pdf)
    public PDFView ll_pdf;
    @ViewInject(R.id.ll_sbxx)
    public Button mSb;
    /**
     * Default code, overwritten in loadArguments from QysdsjmbaDetailFragment.slswsxDm. The lookup
     * in loadLcswsxCode matches on the value it has at that point.
     */
    private String slswsxCode = "SLSXA031900008";
    /**
     * Keeps this default unless the dictionary lookup finds a row whose slswsx_dm equals
     * slswsxCode.
     */
    private String lcswsxCode = "LCSXA031005006";
    /**
     * One id ties the filing together: it names the preview PDF and the zip file, and fills lcslid
     * and sxid in both the submit payload and the attachment bundle. It is replaced by
     * QysdsjmbaActivity.sxid when that is non-empty.
     */
    private String processId = PbUtils.generateUuid();
    private List<Map<String, Object>> lcswsxList = new ArrayList<>();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_menuone_bsfw_cztdsyssbjmfsb_pdf, null);
        // Injection fills ll_pdf and mSb, so it has to come before loadPdf and before the listener
        // setup below.
        ViewUtils.inject(this, rootView);
        // Must run before loadArguments, because loadPdf already uses processId for the PDF file
        // name.
        if(QysdsjmbaActivity.sxid != null && !"".equals(QysdsjmbaActivity.sxid))
            processId = QysdsjmbaActivity.sxid;
        loadArguments();
        mSb.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                submitApplication();
            }
        });
        return rootView;
    }

    private void loadArguments() {
        Bundle bundle = this.getArguments();
        // Without arguments nothing is loaded: there is no preview, and slswsxCode and lcswsxCode
        // keep their defaults.
        if (bundle != null) {
            sectionData = (List<List<Map<String, Object>>>) bundle.getSerializable("mAllXX");
            loadPdf();
            // Set after loadPdf, which does not read it, but before loadLcswsxCode, so the
            // dictionary match uses the code chosen on the detail screen.
            slswsxCode = QysdsjmbaDetailFragment.slswsxDm;
            loadLcswsxCode();
        }
    }

    private void loadLcswsxCode() {
        DMUtils.queryDictList(mActivity, "CS_GY_SLSWSXYLCSWSXDZB", new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object data){
                // Every row is scanned and a later match overwrites an earlier one. Until this
                // callback has run, submitApplication sends the default lcswsxCode.
                lcswsxList = new ArrayList<>();
                lcswsxList = (List<Map<String, Object>>) data;
                for(int i = 0; i < lcswsxList.size(); i++){
                    if(lcswsxList.get(i).get("slswsx_dm").equals(slswsxCode)){
                        // Appending "" turns the dictionary value into a String, so a null value
                        // becomes the text "null".
                        lcswsxCode = lcswsxList.get(i).get("lcswsx_dm") + "";
                    }
                }
            }
        });
    }

    private void loadPdf(){
        // Form part: taxpayer id and name come from the global registration record, and contacts
        // come from section 2 row 0 (keys 1 to 4). Filing fields come from section 0 row 0 (keys 1
        // and 3 to 7; key 2 is not read here).
        Map<String, Object> map1 = new HashMap<>();
        map1.put("nsrsbh", GlobalVar.getInstance().getNsrdjxx().getNsrsbh());
        map1.put("nsrmc", GlobalVar.getInstance().getNsrdjxx().getNsrmc());
        map1.put("cwfzr", sectionData.get(2).get(0).get("1"));
        map1.put("fddbr", sectionData.get(2).get(0).get("2"));
        map1.put("jbr", sectionData.get(2).get(0).get("3"));
        map1.put("lxdh", sectionData.get(2).get(0).get("4"));
        map1.put("zsxm", "企业所得税");
        map1.put("slswsx", QysdsjmbaDetailFragment.mSlswsxmc);
        map1.put("ssnd", sectionData.get(0).get(0).get("1"));
        map1.put("balb", "正常备案");
        map1.put("jbxgzgdpzwj", sectionData.get(0).get(0).get("3"));
        map1.put("wjyxqq", sectionData.get(0).get(0).get("4"));
        map1.put("wjyxqz", sectionData.get(0).get(0).get("5"));
        map1.put("sbscjysrqdrq", sectionData.get(0).get(0).get("6"));
        map1.put("schlnd", sectionData.get(0).get(0).get("7"));
        map1.put("sqrq", DateUtils.getToday());

        List<Map<String, Object>>  list1 = new ArrayList<>();
        // Each item row gets keys suffixed with its 1-based index, so row 0 gives jmsbasx1, yxqq1
        // and so on, and is wrapped in its own map under gridlb. An empty section 1 yields an
        // empty grid.
        for (int y = 0; y < sectionData.get(1).size(); y++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("jmsbasx" + (y + 1), sectionData.get(1).get(y).get("1"));
            map.put("zsxm" + (y + 1), "企业所得税减免");
            map.put("yxqq" + (y + 1), sectionData.get(1).get(y).get("2"));
            map.put("yxqz" + (y + 1), sectionData.get(1).get(y).get("3"));
            map.put("jmxzmc" + (y + 1), sectionData.get(1).get(y).get("4"));
            map.put("jmxzdl" + (y + 1), sectionData.get(1).get(y).get("5"));
            map.put("jmxzxl" + (y + 1), sectionData.get(1).get(y).get("6"));
            map.put("ssyhlx" + (y + 1), sectionData.get(1).get(y).get("7"));
            map.put("jmlx" + (y + 1), sectionData.get(1).get(y).get("8"));
            map.put("jzsl" + (y + 1), sectionData.get(1).get(y).get("9"));
            map.put("jzfd" + (y + 1), sectionData.get(1).get(y).get("10"));
            map.put("jzed" + (y + 1), sectionData.get(1).get(y).get("11"));
            Map<String, Object> map2 = new HashMap<>();
            map2.put("gridlb",map);
            list1.add(map2);
        }

        Map<String,Object> data = new HashMap<>();
        data.put("form",map1);
        data.put("grid",list1);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("formId", "031005004");
        // The form map and grid list are turned into one XML string under the keys form and grid.
        params.put("params", XmlUtils.toXml(data));

        // Renders into ll_pdf under processId plus .pdf; failures are reported to this fragment
        // through callBackError.
        InternewPostGet.postAndShowPdf(getActivity(), ll_pdf, processId + ".pdf", "pdf", params, this);
    }

    private void submitApplication() {
        Map<String, Object> paramsFirst = new HashMap<String, Object>();
        // The outer record carries processId three times (lcslid, sxid and the zip filename),
        // matching what the attachment screen later receives. Only nsrmc is escaped at this level,
        // because buildSubmitXml returns text already escaped for its place inside the request
        // element.
        String xml = "<DzswjYspSxVO>\n" +
                "\t\t<xgrq></xgrq>\n" +
                "\t\t<lrrDm>" + PbUtils.getAppDictCode() + "</lrrDm>\n" +
                "\t\t<yshryDm></yshryDm>\n" +
                "\t\t<dzbzdszlDm>BDA0310126</dzbzdszlDm>\n" +
                "\t\t<xtbm>DZSWJAPP</xtbm>\n" +
                "\t\t<ywyDm>A03</ywyDm>\n" +
                "\t\t<lrrq>" + DateUtils.getToday() + "</lrrq>\n" +
                "\t\t<yshsj></yshsj>\n" +
                "\t\t<djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</djxh>\n" +
                "\t\t<sxblztDm></sxblztDm>\n" +
                "\t\t<ysbtghzzlDm></ysbtghzzlDm>\n" +
                "\t\t<zgswskfjDm>" + GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm() + "</zgswskfjDm>\n" +
                "\t\t<nsrmc>" + escapeXml(String.valueOf(GlobalVar.getInstance().getNsrdjxx().getNsrmc())) + "</nsrmc>\n" +
                "\t\t<lcslid>" + processId + "</lcslid>\n" +
                "\t\t<slswsxDm>" + slswsxCode + "</slswsxDm>\n" +
                "\t\t<sqlsh></sqlsh>\n" +
                "\t\t<filename>" + processId + ".zip</filename>\n" +
                "\t\t<sxbt>企业所得税减免备案</sxbt>\n" +
                "\t\t<slyj></slyj>\n" +
                "\t\t<spjg></spjg>\n" +
                "\t\t<xgrDm></xgrDm>\n" +
                "\t\t<cxbz></cxbz>\n" +
                "\t\t<lcswsxDm>" + lcswsxCode + "</lcswsxDm>\n" +
                "\t\t<xzqhszDm></xzqhszDm>\n" +
                "\t\t<zgswjDm>" + GlobalVar.getInstance().getNsrdjxx().getZgswjDm() + "</zgswjDm>\n" +
                "\t\t<sjgsdq>" + GlobalVar.getInstance().getNsrdjxx().getSjgsdq() + "</sjgsdq>\n" +
                "\t\t<xybz></xybz>\n" +
                "\t\t<nsrsbh>" + GlobalVar.getInstance().getNsrdjxx().getNsrsbh() + "</nsrsbh>\n" +
                "\t\t<sxid>" + processId + "</sxid>\n" +
                "\t\t<scsxid></scsxid>\n" +
                "\t\t<url></url>\n" +
                "\t\t<yhid></yhid>\n" +
                "\t\t<wsbjqx></wsbjqx>\n" +
                "</DzswjYspSxVO><DzswjYspQtxxVO><request>" + buildSubmitXml() + "</request></DzswjYspQtxxVO>";

        // Tax office and officer ids go into the first parameter map only when GlobalVar.isZrr()
        // is false, and swry is added only when the officer code is non-null.
        if (!GlobalVar.isZrr()) {
            paramsFirst.put("swjg", GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm());
            if (GlobalVar.getInstance().getNsrdjxx().getSsglyDm() != null)
                paramsFirst.put("swry", GlobalVar.getInstance().getNsrdjxx().getSsglyDm());
        }
        Map<String, Object> paramsSec = new HashMap<String, Object>();
        paramsSec.put("s", xml);
        paramsSec.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");

        RemoteServiceInvoker.invokeServiceWithParams("D6666", paramsFirst, paramsSec, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                JSONUtils.toJson(result);

                AnimDialogHelper.alertSuccessCancelMessage(QysdsjmbaPdfFragment.this.mActivity, "上传成功,是否上传附列资料?",
                        new AnimAlertDialog.OnAnimDialogClickListener() {// 确定上传
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                // The attachment screen receives the same processId and codes as
                                // the submit payload, packed in a SerializableMap under the key
                                // ysqMap, so it refers to the same filing record.
                                SerializableMap serializableMapysq = new SerializableMap();
                                Map<String, Object> mapysq = new HashMap<String, Object>();
                                mapysq.put("sxbt", "企业所得税减免备案");
                                mapysq.put("sxid", processId);
                                mapysq.put("slswsx_dm", slswsxCode);
                                mapysq.put("lcswsx_dm", lcswsxCode);
                                mapysq.put("dzbzdszlDm", "BDA0310126");
                                mapysq.put("sftjysq", true);
                                mapysq.put("sqrq",DateUtils.getToday());
                                serializableMapysq.setMap(mapysq);// 将map封装
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("ysqMap",serializableMapysq);
                                QysdsjmbaPdfFragment.this.mActivity.nextActivity(WdysqFlzlUpActivity.class, true, bundle);
                            }
                        },
                        new AnimAlertDialog.OnAnimDialogClickListener() {// 稍后上传
                            @Override
                            public void onClick(AnimAlertDialog dialog) {

                                // Choosing to upload later closes the hosting activity instead of
                                // returning to the preview.
                                QysdsjmbaPdfFragment.this.mActivity.finish();
                            }
                        });
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String nodeCode) {
                // Errors get only the default handling of ServiceResponseHandler; the dialog is
                // shown only on success.
                super.handleError(error, nodeCode);
            }
        });
    }

    /**
     * Whole request document pre-escaped once with &lt;/&gt;, so it can sit as text inside
     * <request>; values go through requestText so they are escaped a second time.
     */
    private String buildSubmitXml() {
        Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
        // Values taken from sectionData pass through requestText, while djxh, processId and the
        // generated id are inserted unescaped. hdslid gets a fresh UUID on every call, unlike
        // lcslid. slswsxDm drops the first two characters of slswsxCode, so a 14-character code
        // yields its last 12, and a code shorter than two characters throws.
        String xml = "&lt;?xml version=\"1.0\" encoding=\"utf-8\"?&gt;\n" +
                "&lt;taxML xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema" +
                "instance \" xsi:type=\"HXZGYH00132Request\" xmlmc=\"企业所得税减免税备案\" xmlbh=\"hxzgyh00132request\"&gt;\n" +
                "  &lt;djxh&gt;" + nsrdjxx.getDjxh() + "&lt;/djxh&gt;\n" +
                "  &lt;qysdsjmbaVO&gt;\n" +
                "    &lt;jbr&gt;" + requestText(sectionData.get(2).get(0).get("3")) + "&lt;/jbr&gt;\n" +
                "    &lt;sqrq&gt;" + DateUtils.getToday() + "&lt;/sqrq&gt;\n" +
                "    &lt;YHJmssqspbVO&gt;\n" +
                "      &lt;djxh&gt;" + nsrdjxx.getDjxh() + "&lt;/djxh&gt;\n" +
                "      &lt;lcslid&gt;" + processId + "&lt;/lcslid&gt;\n" +
                "      &lt;hdslid&gt;" + PbUtils.generateUuid() + "&lt;/hdslid&gt;\n" +
                "      &lt;qddybscjysrrq&gt;" + requestText(sectionData.get(0).get(0).get("6")) + "&lt;/qddybscjysrrq&gt;\n" +
                "      &lt;schlnd&gt;" + requestText(sectionData.get(0).get(0).get("7")) + "&lt;/schlnd&gt;\n" +
                "      &lt;jbxgzgdpzwj&gt;" + requestText(sectionData.get(0).get(0).get("3")) + "&lt;/jbxgzgdpzwj&gt;\n" +
                "      &lt;wjyxqq&gt;" + requestText(sectionData.get(0).get(0).get("4")) + "&lt;/wjyxqq&gt;\n" +
                "      &lt;wjyxqz&gt;" + requestText(sectionData.get(0).get(0).get("5")) + "&lt;/wjyxqz&gt;\n" +
                "      &lt;ssnd&gt;" + requestText(sectionData.get(0).get(0).get("1")) + "&lt;/ssnd&gt;\n" +
                "      &lt;balbDm&gt;01&lt;/balbDm&gt;\n" +
                "      &lt;qtqksm/&gt;\n" +
                "    &lt;/YHJmssqspbVO&gt;\n" +
                "    &lt;YHJmsspjgGrid&gt;\n" + buildItemsXml() +
                "    &lt;/YHJmsspjgGrid&gt;\n" +
                "    &lt;slswsxDm&gt;" + slswsxCode.substring(2, slswsxCode.length()) + "&lt;/slswsxDm&gt;\n" +
                "    &lt;lxdh&gt;" + requestText(sectionData.get(2).get(0).get("4")) + "&lt;/lxdh&gt;\n" +
                "  &lt;/qysdsjmbaVO&gt;\n" +
                "&lt;/taxML&gt;\n";
        return xml;
    }

    private String buildItemsXml(){
        // Starts empty, so with no item rows the grid element has no children.
        String xml = "";
        // Code-field keys are counted back from the row size. For an 11-entry row keyed 1 to 11,
        // jmsspsxDm reads 5, ssjmxzhzDm 6, ssjmxzdlDm 7, ssjmxzxlDm 8, jmzlxDm 9 and jmlxDm 10.
        // The period dates use the fixed keys 2 and 3. An empty value under key 9, 10 or 11 is
        // sent as 0.0.
        for (int y = 0; y < sectionData.get(1).size(); y++) {
            xml += "      &lt;YHJmsspjgGridlb&gt;\n" +
                    "        &lt;djxh&gt;" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "&lt;/djxh&gt;\n" +
                    "        &lt;lcslid&gt;" + processId + "&lt;/lcslid&gt;\n" +
                    "        &lt;jmsspsxDm&gt;" + requestText(sectionData.get(1).get(y).get(sectionData.get(1).get(y).size() - 6 + "")) + "&lt;/jmsspsxDm&gt;\n" +
                    "        &lt;zsxmDm&gt;10104&lt;/zsxmDm&gt;\n" +
                    "        &lt;zspmDm/&gt;\n" +
                    "        &lt;jmlxDm&gt;" + requestText(sectionData.get(1).get(y).get(sectionData.get(1).get(y).size() - 1 + "")) + "&lt;/jmlxDm&gt;\n" +
                    "        &lt;jmzlxDm&gt;" + requestText(sectionData.get(1).get(y).get(sectionData.get(1).get(y).size() - 2 + "")) + "&lt;/jmzlxDm&gt;\n" +
                    "        &lt;jmqxq&gt;" + requestText(sectionData.get(1).get(y).get("2")) + "&lt;/jmqxq&gt;\n" +
                    "        &lt;jmqxz&gt;" + requestText(sectionData.get(1).get(y).get("3")) + "&lt;/jmqxz&gt;\n" +
                    "        &lt;ssjmxzhzDm&gt;" + requestText(sectionData.get(1).get(y).get(sectionData.get(1).get(y).size() - 5 + "")) + "&lt;/ssjmxzhzDm&gt;\n" +
                    "        &lt;ssjmxzdlDm&gt;" + requestText(sectionData.get(1).get(y).get(sectionData.get(1).get(y).size() - 4 + "")) + "&lt;/ssjmxzdlDm&gt;\n" +
                    "        &lt;ssjmxzxlDm&gt;" + requestText(sectionData.get(1).get(y).get(sectionData.get(1).get(y).size() - 3 + "")) + "&lt;/ssjmxzxlDm&gt;\n" +
                    "        &lt;jzfd&gt;" + requestText(sectionData.get(1).get(y).get("9").equals("") ? "0.0" : sectionData.get(1).get(y).get("9")) + "&lt;/jzfd&gt;\n" +
                    "        &lt;jzsl&gt;" + requestText(sectionData.get(1).get(y).get("10").equals("") ? "0.0" : sectionData.get(1).get(y).get("10")) + "&lt;/jzsl&gt;\n" +
                    "        &lt;jzed&gt;" + requestText(sectionData.get(1).get(y).get("11").equals("") ? "0.0" : sectionData.get(1).get(y).get("11")) + "&lt;/jzed&gt;\n" +
                    "      &lt;/YHJmsspjgGridlb&gt;\n";
        }
        return xml;
    }

    // Text of the embedded request document, which itself is carried as escaped text
    private static String requestText(Object value) {
        // Escaped twice: the first pass is for the inner document, and the second is because that
        // document travels as text. For example, "&" becomes "&amp;amp;".
        return escapeXml(escapeXml(String.valueOf(value)));
    }

    /**
     * Replaces the five XML special characters with entities and copies every other character, so
     * a<b becomes a&lt;b. The input must not be null; callers pass String.valueOf results.
     */
    private static String escapeXml(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Left empty, so a failed preview request leaves the fragment unchanged with no message.
     */
    @Override
    public void callBackError(String error, String cusAlias) {
    }
}

/*
 * Fetches a stored report by the sxid from the launching intent and renders it as a PDF, through a
 * fixed chain of network callbacks. The disposal-method code table is loaded first (tag "cffs"),
 * because converting report rows needs it to turn codes into names; only then is the report XML
 * requested (tag "sxidxx"). The report's asset grid is flattened into maps keyed "0", "1", …, then
 * rebuilt into a form/grid structure, serialised to XML and posted, and the returned PDF is shown
 * in ll_pdf. The submit button is hidden, so the screen only displays.
 */
package com.zaldavan.gxydbs.module.bsfw.QsrczbdchzDegzcBg;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.github.barteksc.pdfviewer.PDFView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YsqQsrczbdchzDegzcBgPdfActivity extends BaseActivity implements CallBackAddress, CallBackError {

    @ViewInject(R.id.ll_yhs_pdf)
    public PDFView ll_pdf;
    @ViewInject(R.id.ll_sbxx)
    public Button mSb;

    //处分方式代码表
    public static List<Map<String,Object>> DM_SB_ZCCFFS = new ArrayList<Map<String,Object>>();

    //事项id
    private String wdysqSxid;
    /**
     * The yspzXmlsj section of the report response, from which the asset grid is read.
     */
    private Map<String ,Object> yspzData;

    //涉及的资产
    private List<Map<String, Object>> zcRows = new ArrayList<Map<String, Object>>();

    //pdf数据
    private List<Map<String,Object>> pdfRows =new ArrayList<Map<String,Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.fragment_menuone_bsfw_cztdsyssbjmfsb_pdf);
        changeTitle("欠税人处置不动产或者大额资产报告");
        ViewUtils.inject(this);
        startTimer();
    }

    /**
     * Starts the callback chain. Without intent extras wdysqSxid stays null, and the PDF file name
     * later becomes "null.pdf".
     */
    private void startTimer() {
        mSb.setVisibility(View.GONE);
        if (getIntent().getExtras() != null) {
            wdysqSxid = getIntent().getExtras().getString("wdysq_sxid");
        }
        InternewPostGet.loadDmDataWithList(this, "DM_SB_ZCCFFS", "dm_sb_zccffs", "", this, "cffs");
    }

    /**
     * Sends one property/value pair (sxid) to service D6666; the reply arrives in callBack under
     * tag "sxidxx".
     */
    private void loadSxidXml(String wdysqSxid) {
        Map<String, Object> params = new HashMap<String, Object>();
        List<String> properties = new ArrayList<String>();
        properties.add("sxid");
        List<String> values = new ArrayList<String>();
        values.add(wdysqSxid);

        InternewPostGet.postXmlData(this, properties, values, "D6666", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ",
                "sxidxx", this, this);
    }

    /**
     * Builds the PDF request: a form header with the taxpayer id and name, the applicant and
     * today's date, plus one grid entry per row of pdfRows.
     */
    private void initStatusBarPadding() {
        Map<String, Object> forms = new HashMap<String, Object>();
        forms.put("nsrsbh", GlobalVar.getInstance().getNsrdjxx().getNsrsbh());
        forms.put("nsrmc", GlobalVar.getInstance().getNsrdjxx().getNsrmc());
        forms.put("sqr", GlobalVar.getInstance().getExtras().getJbrmc());
        forms.put("sqrq", DateUtils.getToday());

        List<Map<String, Object>> zcxxList = new ArrayList<>();
        // Each grid entry wraps its fields under "gridlb", with every field name suffixed by the
        // 1-based row number; the first row gives "xh1" = 1, "zcmc1" and so on. Codes 11 and 12
        // read the 21-key building layout (fields at keys 1–14). Every other code reads the 19-key
        // layout (fields at keys 1–12) and leaves the building-only fields empty.
        for (int i = 0; i < pdfRows.size(); i++) {
            if(pdfRows.get(i).get("0").equals("11")||pdfRows.get(i).get("0").equals("12")){
                //房屋、建筑物及其附属设施
                Map<String, Object> zcxxs = new HashMap<>();
                zcxxs.put("xh"+(i+1),(i+1));
                if(pdfRows.get(i).get("0").equals("11"))
                    zcxxs.put("zczl"+(i+1),"房屋");
                else
                    zcxxs.put("zczl"+(i+1),"建筑物及其附属设施");

                zcxxs.put("zcmc"+(i+1),pdfRows.get(i).get("1"));
                zcxxs.put("bdccqzsh"+(i+1),pdfRows.get(i).get("2"));
                zcxxs.put("bdczld"+(i+1),pdfRows.get(i).get("3"));
                zcxxs.put("jzmj"+(i+1),pdfRows.get(i).get("4"));
                zcxxs.put("zcxh"+(i+1),"");
                zcxxs.put("sl"+(i+1),pdfRows.get(i).get("5"));
                zcxxs.put("zcyz"+(i+1),pdfRows.get(i).get("6"));
                zcxxs.put("zcjz"+(i+1),pdfRows.get(i).get("7"));
                // Key "8" here (and "6" for other categories) holds the disposal-method name
                // produced by lookupText, not its code.
                zcxxs.put("czfs"+(i+1),pdfRows.get(i).get("8"));
                zcxxs.put("czjg"+(i+1),pdfRows.get(i).get("9"));
                zcxxs.put("jsrnsrsbh"+(i+1),pdfRows.get(i).get("10"));
                zcxxs.put("jsrnsrmc"+(i+1),pdfRows.get(i).get("11"));
                zcxxs.put("jsrlxdh"+(i+1),pdfRows.get(i).get("12"));
                zcxxs.put("jsrbgdz"+(i+1),pdfRows.get(i).get("13"));
                zcxxs.put("jsrdz"+(i+1),pdfRows.get(i).get("14"));

                Map<String, Object> zcxxGrid = new HashMap<>();
                zcxxGrid.put("gridlb", zcxxs);
                zcxxList.add(zcxxGrid);

            }else{
                //其它类别
                Map<String, Object> zcxxs = new HashMap<>();
                zcxxs.put("xh"+(i+1),(i+1));
                if(pdfRows.get(i).get("0").equals("21"))
                    zcxxs.put("zczl"+(i+1),"商品");
                else if(pdfRows.get(i).get("0").equals("22"))
                    zcxxs.put("zczl"+(i+1),"货物");
                else
                    zcxxs.put("zczl"+(i+1),"其它财产");
                zcxxs.put("zcmc"+(i+1),pdfRows.get(i).get("1"));
                zcxxs.put("bdccqzsh"+(i+1),"");
                zcxxs.put("bdczld"+(i+1),"");
                zcxxs.put("jzmj"+(i+1),"");
                zcxxs.put("zcxh"+(i+1),pdfRows.get(i).get("2"));
                zcxxs.put("sl"+(i+1),pdfRows.get(i).get("3"));
                zcxxs.put("zcyz"+(i+1),pdfRows.get(i).get("4"));
                zcxxs.put("zcjz"+(i+1),pdfRows.get(i).get("5"));
                zcxxs.put("czfs"+(i+1),pdfRows.get(i).get("6"));
                zcxxs.put("czjg"+(i+1),pdfRows.get(i).get("7"));
                zcxxs.put("jsrnsrsbh"+(i+1),pdfRows.get(i).get("8"));
                zcxxs.put("jsrnsrmc"+(i+1),pdfRows.get(i).get("9"));
                zcxxs.put("jsrlxdh"+(i+1),pdfRows.get(i).get("10"));
                zcxxs.put("jsrbgdz"+(i+1),pdfRows.get(i).get("11"));
                zcxxs.put("jsrdz"+(i+1),pdfRows.get(i).get("12"));

                Map<String, Object> zcxxGrid = new HashMap<>();
                zcxxGrid.put("gridlb", zcxxs);
                zcxxList.add(zcxxGrid);
            }


        }


        Map<String, Object> data = new HashMap<String, Object>();
        data.put("form", forms);
        data.put("grid", zcxxList);

        // The XML goes out under "params" with the fixed formId; the returned PDF is saved as the
        // sxid plus ".pdf" and shown in ll_pdf.
        Map<String, Object> par = new HashMap<String, Object>();
        par.put("formId", "061011001");
        par.put("params", XmlUtils.toXml(data));
        InternewPostGet.postAndShowPdf(this,ll_pdf,wdysqSxid+".pdf","pdf",par,this);
    }

    @Override
	public void callBack(Map<String, Object> response, String tag) {
        switch (tag) {
            case "cffs"://处分方式
                // Clearing first means a repeated "cffs" response replaces the table instead of
                // appending duplicates.
                DM_SB_ZCCFFS.clear();
                DM_SB_ZCCFFS.addAll(parseDmList(response));

                loadSxidXml(wdysqSxid);
                break;
            case "sxidxx":
                // A response whose DzswjYspXmlsjbVO lacks yspzXmlsj ends the chain here, and no
                // PDF is requested.
                Map<String,Object> sxidxx = (Map<String, Object>) response.get("DzswjYspXmlsjbVO");
                if(sxidxx != null) {
                    if (sxidxx.get("yspzXmlsj") == null) {
                        return;
                    }
                }

                yspzData = sxidxx.containsKey("yspzXmlsj") ? (Map<String, Object>) sxidxx.get("yspzXmlsj") : new HashMap<String, Object>();
                //获取数据
                yysgqkList = JSONUtils.getListValue((Map<String, Object>) ((Map<String, Object>) ((Map<String, Object>) yspzData.get("cfbdcdebgVO"))
                        .get("cfdezcbgb")).get("yysgqkGrid"), "yysgqkGridlbVO");

                forceLogout();
                break;
        }
	}

    //指标数据
    private List<Map<String, Object>> yysgqkList;
    /**
     * Converts each report row into a map pre-filled with empty strings: keys "0" to "20" for
     * asset codes 11 and 12, "0" to "18" for the others. The resulting 21 or 19 keys match the
     * formData.size() check in the detail adapter. Key "0" holds the asset code, the
     * disposal-method name goes to "8" or "6", and the raw code goes to "18" or "16".
     */
    private void forceLogout() {
        //转换数据
        for(int i=0;i<yysgqkList.size();i++){
            if(yysgqkList.get(i).get("zczlDm").equals("11")||yysgqkList.get(i).get("zczlDm").equals("12")){
                Map<String,Object> mapa = new HashMap<>();
                mapa.clear();
                for(int j=0;j<21;j++){
                    if(j==0){
                        mapa.put(""+j, yysgqkList.get(i).get("zczlDm"));
                    }else{
                        mapa.put(""+j,"");
                    }
                }

                mapa.put("1", yysgqkList.get(i).get("zcmc"));
                mapa.put("2", yysgqkList.get(i).get("bdccqzsh"));
                mapa.put("3", yysgqkList.get(i).get("bdczld"));
                mapa.put("4", yysgqkList.get(i).get("jzmj"));
                mapa.put("5", yysgqkList.get(i).get("sl"));
                mapa.put("6", yysgqkList.get(i).get("zcyz"));
                mapa.put("7", yysgqkList.get(i).get("zcjz"));
                // If cffs is missing, ""+null gives "null", no table entry matches, and the string
                // "null" is stored; the detail adapter shows that value as empty.
                mapa.put("8",""+lookupText(""+ yysgqkList.get(i).get("cffs")));
                mapa.put("9", yysgqkList.get(i).get("cfjg"));
                mapa.put("10", yysgqkList.get(i).get("jsrnsrsbh"));
                mapa.put("11", yysgqkList.get(i).get("jsrnsrmc"));
                mapa.put("12", yysgqkList.get(i).get("jsrlxdh"));
                mapa.put("13", yysgqkList.get(i).get("jsrbgdz"));
                mapa.put("14", yysgqkList.get(i).get("jsrzz"));
                mapa.put("18", yysgqkList.get(i).get("cffs"));
                zcRows.add(mapa);
            }else{
                Map<String,Object> mapa = new HashMap<>();
                mapa.clear();
                for(int j=0;j<19;j++){
                    if(j==0){
                        mapa.put(""+j, yysgqkList.get(i).get("zczlDm"));
                    }else{
                        mapa.put(""+j,"");
                    }
                }

                mapa.put("1", yysgqkList.get(i).get("zcmc"));
                mapa.put("2", yysgqkList.get(i).get("zcxh"));
                mapa.put("3", yysgqkList.get(i).get("sl"));
                mapa.put("4", yysgqkList.get(i).get("zcyz"));
                mapa.put("5", yysgqkList.get(i).get("zcjz"));
                mapa.put("6",""+lookupText(""+ yysgqkList.get(i).get("cffs")));
                mapa.put("7", yysgqkList.get(i).get("cfjg"));
                mapa.put("8", yysgqkList.get(i).get("jsrnsrsbh"));
                mapa.put("9", yysgqkList.get(i).get("jsrnsrmc"));
                mapa.put("10", yysgqkList.get(i).get("jsrlxdh"));
                mapa.put("11", yysgqkList.get(i).get("jsrbgdz"));
                mapa.put("12", yysgqkList.get(i).get("jsrzz"));
                mapa.put("16", yysgqkList.get(i).get("cffs"));
                zcRows.add(mapa);
            }

        }
        // zcRows is appended to rather than replaced, and pdfRows receives the same maps, from
        // which the PDF request is built.
        pdfRows.addAll(zcRows);
        initStatusBarPadding();
    }
    //按代码查找处分方式名称，找不到时返回代码本身
    private String lookupText(String code){
        String text = code;
        // Linear scan; the first entry whose "code" equals the argument supplies the returned
        // text, converted to a string.
        for (int i = 0;i<DM_SB_ZCCFFS.size();i++){
            if (DM_SB_ZCCFFS.get(i).get("code").equals(code)){
                text = ""+DM_SB_ZCCFFS.get(i).get("text");
                return text;
            }
        }
        return text;
    }


    /**
     * Round-trips the response through JSON so nested values become plain maps and lists. It then
     * joins the "data" list of every item under "value" into one flat list; no items gives an
     * empty list.
     */
    private List<Map<String, Object>> parseDmList(Map<String, Object> value){
        List<Map<String, Object>> values = new ArrayList<Map<String, Object>>();
        Map<String, Object> objs = JSONUtils.parseMap(JSONUtils.toJson(value));
        List<Map<String, Object>> data = (ArrayList<Map<String, Object>>)objs.get("value");

        Map<String, Object> map = new HashMap<String, Object>();
        for(Map<String, Object> item : data){
            List<Map<String, Object>> trs = (ArrayList<Map<String, Object>>)item.get("data");
            values.addAll(trs);
        }
        return values;
    }


    /**
     * Errors from any step are ignored, so a failed request leaves the screen without a PDF and
     * the later steps never start.
     */
    @Override
    public void callBackError(String tag, String error) {

    }
}

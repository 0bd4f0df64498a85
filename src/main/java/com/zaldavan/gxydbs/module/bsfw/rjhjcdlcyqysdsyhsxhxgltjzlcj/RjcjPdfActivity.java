/*
 * Builds a PDF preview of the submitted material list for a preference item, loaded from the sxid
 * passed in the intent. Startup requests two code dictionaries under the tag "cshdm". callBack
 * stores them, builds code-to-name mappings and then requests the saved form XML for sxid under
 * the tag "sxidxx". That second reply supplies the taxpayer form and the material rows, and the
 * preference name is looked up in the mappings. startTimer then turns all of it into XML and asks
 * for the PDF to be shown in the PDFView. The calls run as a fixed chain, and nothing loads when
 * the intent has no extras.
 */
package com.zaldavan.gxydbs.module.bsfw.rjhjcdlcyqysdsyhsxhxgltjzlcj;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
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

public class RjcjPdfActivity extends BaseActivity implements CallBackAddress, CallBackError {
    /**
     * Static and shared across instances. It names the saved record to load and also forms the PDF
     * file name.
     */
    public static String sxid = "";

    @ViewInject(R.id.ll_yhs_pdf)
    public PDFView ll_pdf;

    @ViewInject(R.id.ll_sbxx)
    public Button mSb;
    private Map<String, Object> yspData;

    private List<Map<String, Object>> yhsxDictionary = new ArrayList<Map<String, Object>>();

    private List<Map<String, Object>> sbTypeDictionary = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> codeMappings = new ArrayList<Map<String, Object>>();
    private String yhsxName;
    private List<Map<String, Object>> tjzlList = new ArrayList<Map<String, Object>>();
    private Map<String, Object> nsrxxForm = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.fragment_menuone_bsfw_cztdsyssbjmfsb_pdf);
        ViewUtils.inject(this);
        // The button in this layout is hidden because this screen only previews.
        mSb.setVisibility(View.GONE);
        // 设置顶部标题
        changeTitle("软件和集成电路产业企业所得税优惠事项后续管理提交资料");

        // Without extras, sxid keeps its previous value and no request is sent.
        if (getIntent().getExtras() != null) {
            sxid = getIntent().getExtras().getString("wdysq_sxid");
            initStatusBarPadding();
        }
    }

    private void startTimer() {
        // Form header: taxpayer ID and name from the global registration data, dates from
        // nsrxxForm (a missing value becomes "null"), a fixed material type text, and the
        // preference name found in callBack.
        Map<String, String> form_jmdz_slry_jzy = new HashMap<>();
        form_jmdz_slry_jzy.put("nsrsbh", GlobalVar.getInstance().getNsrdjxx().getNsrsbh());
        form_jmdz_slry_jzy.put("nsrmc", GlobalVar.getInstance().getNsrdjxx().getNsrmc());
        form_jmdz_slry_jzy.put("slrq", nsrxxForm.get("slrq") + "");
        form_jmdz_slry_jzy.put("ssnd", nsrxxForm.get("ssnd") + "");
        form_jmdz_slry_jzy.put("tjzllx", "电子资料");
        form_jmdz_slry_jzy.put("yhsxmc", yhsxName);

        List<Map<String, Object>> detailTable = new ArrayList<>();
        // Two passes over tjzlList. The first adds one gridlb row per material name, keyed yhsx1,
        // yhsx2 and so on; the second adds one row per selection mark, keyed sfxz1, sfxz2 and so
        // on. For three materials the grid holds six rows, names first.
        for (int i = 0; i < tjzlList.size(); i++) {
            Map<String, String> detail_1 = new HashMap<>();
            detail_1.put("yhsx" + (i + 1), tjzlList.get(i).get("tjzlmc") + "");
            Map<String, Object> header_1 = new HashMap<>();
            header_1.put("gridlb", detail_1);
            detailTable.add(header_1);
        }
        for (int i = 0; i < tjzlList.size(); i++) {
            Map<String, String> detail_1 = new HashMap<>();
            // Only an sftj of exactly "Y" gets the tick mark; any other value, including a missing
            // one, leaves the cell empty.
            detail_1.put("sfxz" + (i + 1), (tjzlList.get(i).get("sftj") + "").equals("Y") ? "√" : "");
            Map<String, Object> header_1 = new HashMap<>();
            header_1.put("gridlb", detail_1);
            detailTable.add(header_1);
        }
        Map<String, Object> body = new HashMap<>();
        body.put("form", form_jmdz_slry_jzy);
        body.put("grid", detailTable);
        String xml = XmlUtils.toXml(body);
        Map<String, Object> parameters = new HashMap<String, Object>();
        // The fixed form id and the XML are posted together, and the result is shown in ll_pdf
        // under the name sxid followed by ".pdf".
        parameters.put("formId","RJHJCDLCYQYSDSYHSXHXGLTJZLCJ20180717");
        parameters.put("params",xml);
        InternewPostGet.postAndShowPdf(RjcjPdfActivity.this,ll_pdf, sxid+".pdf", "pdf",parameters,this);
    }


    private void initStatusBarPadding() {
        // Requests both dictionaries by name in one call; the reply arrives in callBack tagged
        // "cshdm".
        InternewPostGet.loadDmData(this, "{\"value\":[ {\"dname\":\"cs_sb_yhsxqylxjsbblcdzb\"}, {\"dname\":\"DM_SB_SDSYHHXGLQYLX\"}]}", "cshdm", this);
    }

    private void queryApprovalXml(String sxid) {
        Map<String, Object> info = new HashMap<String, Object>();
        List<String> descriptionXml = new ArrayList<String>();
        List<String> parametersXml = new ArrayList<String>();
        descriptionXml.add("sxid");
        parametersXml.add(sxid);
        // Sends sxid as the single named parameter; the reply comes back tagged "sxidxx".
        InternewPostGet.postXmlData(this, descriptionXml, parametersXml, "D6666", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ", "sxidxx", this, this);
    }

    @Override
    public void callBack(Map<String, Object> data, String action) {
        switch (action) {
            case "cshdm":
                ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
                items = (ArrayList<Map<String, Object>>) data.get("value");
                // Each dictionary entry carries its name in dname and its rows in data. Names are
                // matched without regard to case, and unknown names are skipped.
                for (Map<String, Object> entry : items) {
                    String dicName = entry.get("dname").toString();
                    ArrayList<Map<String, Object>> dicValues = (ArrayList<Map<String, Object>>) (entry.get("data"));
                    if (dicName.equalsIgnoreCase("cs_sb_yhsxqylxjsbblcdzb")) {
                        yhsxDictionary.addAll(dicValues);
                    } else if (dicName.equalsIgnoreCase("DM_SB_SDSYHHXGLQYLX")) {
                        sbTypeDictionary.addAll(dicValues);
                    }
                }
                // The mappings are rebuilt from the whole yhsx dictionary, keeping SSJMXZ_DM as
                // code, YHSXMC as text and SDSYHHXGLQYLX_DM as nextDm for each row.
                codeMappings.clear();
                for (int i = 0; i < yhsxDictionary.size(); i++) {
                    Map<String, Object> codeMap = new HashMap<>();
                    codeMap.put("code", yhsxDictionary.get(i).get("SSJMXZ_DM"));
                    codeMap.put("text", yhsxDictionary.get(i).get("YHSXMC"));
                    codeMap.put("nextDm", yhsxDictionary.get(i).get("SDSYHHXGLQYLX_DM"));
                    codeMappings.add(codeMap);
                }
                // The saved form is requested only after the dictionaries are in, so the name
                // lookup in the next step has mappings to search.
                queryApprovalXml(sxid);
                break;
            case "sxidxx":
                Map<String, Object> xmlsjbVo = (Map<String, Object>) data.get("DzswjYspXmlsjbVO");
                // A reply without the grid or its yspzXmlsj part stops here, and no PDF is
                // requested.
                if (xmlsjbVo == null || xmlsjbVo.get("yspzXmlsj") == null) {
                    return;
                }
                yspData = xmlsjbVo.containsKey("yspzXmlsj") ? (Map<String, Object>) xmlsjbVo.get("yspzXmlsj") : new HashMap<String, Object>();
                Object objObh = yspData.get("rjhjcdlyhsxzlqd");

                Map<String, Object> datab = (Map<String, Object>) objObh;

                nsrxxForm.clear();

                // nsrxxForm and tjzlList are replaced by objects from the response, so the clear
                // calls only empty the previous ones.
                nsrxxForm = (Map<String, Object>) datab.get("nsrxxForm");

                Map<String, Object> tjzl = (Map<String, Object>) datab.get("tjzlGrid");
                tjzlList.clear();
                tjzlList = JSONUtils.getListValue(tjzl, "tjzlGridlb");

                // Takes the first mapping whose code matches the form's ssjmxzDm as text. With no
                // match, yhsxName keeps its earlier value, which is null on the first load.
                for (int i = 0; i < codeMappings.size(); i++) {
                    if ((nsrxxForm.get("ssjmxzDm") + "").equals(codeMappings.get(i).get("code") + "")) {
                        yhsxName = codeMappings.get(i).get("text") + "";
                        break;
                    }
                }
                startTimer();
                break;
        }
    }

    /**
     * Failures are ignored here: no message is shown and nothing is retried.
     */
    @Override
    public void callBackError(String action, String action2) {

    }
}

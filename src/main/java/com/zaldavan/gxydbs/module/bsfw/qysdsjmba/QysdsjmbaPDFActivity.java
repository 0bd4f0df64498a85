/*
 * Shows an enterprise income tax exemption filing as a PDF, fetched by the item id passed in the
 * intent. Loading runs as a chain of asynchronous steps. requestItem posts the id, and callBack
 * turns the reply into three lists of string-keyed row maps. queryTaxExemption then fills
 * exemption names from a dictionary lookup, and initStatusBarPadding builds form XML from the
 * lists and posts it so the PDF renders into the view. Fields carry the data between these steps,
 * while one progress dialog is shown and dismissed along the way.
 */
package com.zaldavan.gxydbs.module.bsfw.qysdsjmba;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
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

public class QysdsjmbaPDFActivity extends BaseActivity implements CallBackAddress, CallBackError {

    @ViewInject(R.id.ll_yhs_pdf)
    public PDFView ll_pdf;
    @ViewInject(R.id.ll_sbxx)
    public Button mSb;

    /**
     * Inner record from the reply, or an empty map when the reply has no yspzXmlsj entry.
     */
    private Map<String, Object> resultMap;
    /**
     * Dictionary rows from the last lookup, replaced on each result.
     */
    private List<Map<String, Object>> swsxList = new ArrayList<>();
    private String statusText = "";
    /**
     * One code/text pair per dictionary row, taken from swsx_dm and swsxmc.
     */
    private List<Map<String, Object>> swsxOptions = new ArrayList<>();
    /**
     * One 18-entry map per exemption grid row; keys "12" to "17" hold the raw codes that the
     * dictionary lookup matches against.
     */
    private List<Map<String, Object>> jmxzList = new ArrayList<>();
    /**
     * A single row with keys "1" to "4"; only "3" and "4" get record values.
     */
    private List<Map<String, Object>> contactList = new ArrayList<>();
    /**
     * "SL" followed by the record's slswsxDm, used as the dictionary filter.
     */
    private String slswsxCode = "";
    /**
     * Sections by position: 0 header, 1 exemption rows, 2 contact; initStatusBarPadding reads them
     * by these indices.
     */
    private List<List<Map<String, Object>>> formSections = new ArrayList<>();
    private List<Map<String, Object>> headerList = new ArrayList<>();
    /**
     * Item id from the intent; also names the rendered PDF file.
     */
    private String sxid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.fragment_menuone_bsfw_cztdsyssbjmfsb_pdf);
        changeTitle("企业所得税减免备案");
        ViewUtils.inject(QysdsjmbaPDFActivity.this);
        // Starts the loading chain that ends in the PDF request.
        startTimer();
    }

    private void startTimer() {
        // Nothing in this activity makes the button visible again.
        mSb.setVisibility(View.GONE);
        AnimDialogHelper.alertProgressMessage(QysdsjmbaPDFActivity.this);
        // Without extras no request is sent, and the progress dialog shown above is not dismissed
        // here.
        if (getIntent().getExtras() != null){
            sxid = getIntent().getExtras().getString("wdysq_sxid");
            requestItem(sxid);
        }
    }

    private void requestItem(String sxid) {
        AnimDialogHelper.alertProgressMessage(QysdsjmbaPDFActivity.this);
        List<String> params = new ArrayList<>();
        params.add("sxid");
        List<String> values = new ArrayList<>();
        values.add(sxid);
        // This activity is passed as both callbacks, so the reply arrives in callBack or
        // callBackError.
        InternewPostGet.postXmlData(QysdsjmbaPDFActivity.this, params, values, "D6666", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ", "sxidxx", QysdsjmbaPDFActivity.this, QysdsjmbaPDFActivity.this);
    }

    /*
     * 获取全部涉及税务事项、减免性质信息
     * */
    private void queryTaxExemption(String slswsxDm, String zsxmDm, String bswjgDm, String eswjgDm) {
        // Dictionary query gjzsxmslswsxcxswsxjmxz, filtered by item code, levy item and two tax
        // authority codes spliced into the JSON text.
        String url = "{\"value\":[{\"dname\":\"gjzsxmslswsxcxswsxjmxz\",\"param\":[{\"a.slswsx_dm\":[\"" + slswsxDm + "\"],\"b.swjg_dm\":[\"" + bswjgDm + "\"],\"b.zsxm_dm\":[\"" + zsxmDm + "\"],\"e.swjg_dm\":[\"" + eswjgDm + "\"]}]}]}";
        DMUtils.queryDictRaw(this, url, new DMUtils.InitData() {

            @Override
            public void onResult(Object result) {
                AnimDialogHelper.dismiss();
                Map<String, List<Map<String, Object>>> mapResult = DMUtils.parseDictResponse((Map<String, Object>) result);
                // If this key is missing the chain stops here and no PDF is requested.
                if (!mapResult.containsKey("gjzsxmslswsxcxswsxjmxz")) {
                    toast("无税务事项，减免性质信息");
                    return;
                }
                swsxList.clear();
                swsxList.addAll(mapResult.get("gjzsxmslswsxcxswsxjmxz"));
                swsxOptions.clear();
                Map<String, Object> swOps = new HashMap<>();
                if (swsxList.size() > 0) {
                    for (int i = 0; i < swsxList.size(); i++) {
                        Map<String, Object> option = new HashMap<>();
                        option.put("code", swsxList.get(i).get("swsx_dm"));
                        option.put("text", swsxList.get(i).get("swsxmc"));
                        swsxOptions.add(option);
                    }
                    // Each exemption row has 18 keys, so size()-6 to size()-3 are "12" to "15"
                    // (item, summary, major and minor exemption codes). A match on "12" versus
                    // swsx_dm writes the item name to "1"; "13", "14" and "15" likewise fill "4",
                    // "5" and "6". Those keys already exist, so the size stays 18 and the indices
                    // hold throughout.
                    for (int i = 0; i < jmxzList.size(); i++) {
                        for (int j = 0; j < swsxList.size(); j++) {
                            if (jmxzList.get(i).get("" + (jmxzList.get(i).size() - 6)).equals(swsxList.get(j).get("swsx_dm"))) {
                                jmxzList.get(i).put("1", swsxList.get(j).get("swsxmc"));
                            }
                            if (jmxzList.get(i).get("" + (jmxzList.get(i).size() - 5)).equals(swsxList.get(j).get("ssjmxz_dm"))) {
                                jmxzList.get(i).put("4", swsxList.get(j).get("ssjmxzmc"));
                            }
                            if (jmxzList.get(i).get("" + (jmxzList.get(i).size() - 4)).equals(swsxList.get(j).get("ssjmxzdl_dm"))) {
                                jmxzList.get(i).put("5", swsxList.get(j).get("ssjmxzdlmc"));
                            }
                            if (jmxzList.get(i).get("" + (jmxzList.get(i).size() - 3)).equals(swsxList.get(j).get("ssjmxzxl_dm"))) {
                                jmxzList.get(i).put("6", swsxList.get(j).get("ssjmxzxlmc"));
                            }
                        }
                    }
                }
                // Order fixes the section indices 0, 1 and 2 that initStatusBarPadding reads.
                formSections.add(headerList);
                formSections.add(jmxzList);
                formSections.add(contactList);
                // Reached only when the lookup returned the expected key.
                initStatusBarPadding();

            }
        });
    }

    @Override
    public void callBack(Map<String, Object> whole, String head) {
        AnimDialogHelper.dismiss();
        Map<String, Object> DzswjYspXmlsjbVO = (Map<String, Object>) whole.get("DzswjYspXmlsjbVO");
        // A reply without yspzXmlsj yields an empty map here.
        resultMap = DzswjYspXmlsjbVO.containsKey("yspzXmlsj") ?
                (Map<String, Object>) DzswjYspXmlsjbVO.get("yspzXmlsj") : new HashMap<String, Object>();
        Map<String, Object> qysdsjmbaVO = (Map<String, Object>) resultMap.get("qysdsjmbaVO");
        Map<String, Object> YHJmssqspbVO = (Map<String, Object>) qysdsjmbaVO.get("YHJmssqspbVO");
        List<Map<String, Object>> YHJmsspjgGrid = JSONUtils.getListValue((Map<String, Object>) qysdsjmbaVO.get("YHJmsspjgGrid"), "YHJmsspjgGridlb");
        Map<String, Object> map1 = new HashMap<>();
        // Keys "0" to "15" start as "" so unset columns read as empty. Keys "1" to "7" then take
        // the year, filing type, document and date fields. Filing type is the fixed label when
        // balbDm is non-null, otherwise "".
        for (int j = 0; j < 16; j++) {
            map1.put("" + j, "");
        }
        map1.put("1", YHJmssqspbVO.get("ssnd"));
        map1.put("2", YHJmssqspbVO.get("balbDm") == null ? "" :"正常备案");
        map1.put("3", YHJmssqspbVO.get("jbxgzgdpzwj"));
        map1.put("4", YHJmssqspbVO.get("wjyxqq"));
        map1.put("5", YHJmssqspbVO.get("wjyxqz"));
        map1.put("6", YHJmssqspbVO.get("qddybscjysrrq"));
        map1.put("7", YHJmssqspbVO.get("schlnd"));
        headerList.add(map1);
        slswsxCode = "SL" + qysdsjmbaVO.get("slswsxDm");
        for (int i = 0; i < YHJmsspjgGrid.size(); i++) {
            Map<String, Object> jmxzMap = new HashMap<>();
            // Preset to 18 keys, "0" to "17", so the size()-based writes below land on fixed keys.
            for (int j = 0; j < 18; j++) {
                jmxzMap.put("" + j, "");
            }
            jmxzMap.put("1", "");
            jmxzMap.put("2", YHJmsspjgGrid.get(i).get("jmqxq"));
            jmxzMap.put("3", YHJmsspjgGrid.get(i).get("jmqxz"));
            jmxzMap.put("4", "");
            jmxzMap.put("5", "");
            jmxzMap.put("6", "");

            // jmzlxDm "01" is labelled 减征, and any other value 免征.
            if (YHJmsspjgGrid.get(i).get("jmzlxDm").equals("01")) {
                jmxzMap.put("7", "减征");
            } else
                jmxzMap.put("7", "免征");

            // Codes 1, 2, 3 and 9 get labels; any other jmlxDm leaves "8" as "".
            if (YHJmsspjgGrid.get(i).get("jmlxDm").equals("1")) {
                jmxzMap.put("8", "税率式减免");
            } else if (YHJmsspjgGrid.get(i).get("jmlxDm").equals("2")) {
                jmxzMap.put("8", "税额式减免");
            } else if (YHJmsspjgGrid.get(i).get("jmlxDm").equals("3")) {
                jmxzMap.put("8", "税基式减免");
            } else if (YHJmsspjgGrid.get(i).get("jmlxDm").equals("9")) {
                jmxzMap.put("8", "其他");
            }

            jmxzMap.put("9", YHJmsspjgGrid.get(i).get("jzsl"));
            jmxzMap.put("10", YHJmsspjgGrid.get(i).get("jzed"));
            jmxzMap.put("11", YHJmsspjgGrid.get(i).get("jzfd"));

            // The size is 18 here, so size()-6 is "12". Writing to existing keys keeps the size at
            // 18, so these six lines fill "12" to "17" in order.
            jmxzMap.put("" + (jmxzMap.size() - 6), YHJmsspjgGrid.get(i).get("jmsspsxDm"));
            jmxzMap.put("" + (jmxzMap.size() - 5), YHJmsspjgGrid.get(i).get("ssjmxzhzDm"));
            jmxzMap.put("" + (jmxzMap.size() - 4), YHJmsspjgGrid.get(i).get("ssjmxzdlDm"));
            jmxzMap.put("" + (jmxzMap.size() - 3), YHJmsspjgGrid.get(i).get("ssjmxzxlDm"));
            jmxzMap.put("" + (jmxzMap.size() - 2), YHJmsspjgGrid.get(i).get("jmzlxDm"));
            jmxzMap.put("" + (jmxzMap.size() - 1), YHJmsspjgGrid.get(i).get("jmlxDm"));
            jmxzList.add(jmxzMap);
        }
        // The first two contact fields stay blank; only the handler and phone come from the
        // record.
        Map<String, Object> map2 = new HashMap<>();
        map2.put("1", "");
        map2.put("2", "");
        map2.put("3", qysdsjmbaVO.get("jbr"));
        map2.put("4", qysdsjmbaVO.get("lxdh"));
        contactList.add(map2);

        // Levy item 10104 and both authority codes are fixed; only the item code varies with the
        // record.
        queryTaxExemption(slswsxCode, "10104", "00000000000", "00000000000");

    }

    @Override
    public void callBackError(String error, String head) {
        // Only closes the dialog, so the screen stays without a PDF.
        AnimDialogHelper.dismiss();
    }

    private void initStatusBarPadding() {
        // Top-level form fields come from global taxpayer data, section 2 row 0 (contact) and
        // section 0 row 0 (header).
        Map<String, Object> form = new HashMap<>();
        form.put("nsrsbh", GlobalVar.getInstance().getNsrdjxx().getNsrsbh());
        form.put("nsrmc", GlobalVar.getInstance().getNsrdjxx().getNsrmc());
        // Keys "1" and "2" of the contact row are always "" as set in callBack.
        form.put("cwfzr", formSections.get(2).get(0).get("1"));
        form.put("fddbr", formSections.get(2).get(0).get("2"));
        form.put("jbr", formSections.get(2).get(0).get("3"));
        form.put("lxdh", formSections.get(2).get(0).get("4"));
        form.put("zsxm", GlobalVar.getInstance().getNsrdjxx().getNsrmc());
        // Read from QysdsjmbaDetailFragment's class-level field, so it holds whatever that screen
        // last stored.
        form.put("slswsx", QysdsjmbaDetailFragment.mSlswsxmc);
        form.put("ssnd", formSections.get(0).get(0).get("1"));
        form.put("balb", "正常备案");
        form.put("jbxgzgdpzwj", formSections.get(0).get(0).get("3"));
        form.put("wjyxqq", formSections.get(0).get(0).get("4"));
        form.put("wjyxqz", formSections.get(0).get(0).get("5"));
        form.put("sbscjysrqdrq", formSections.get(0).get(0).get("6"));
        form.put("schlnd", formSections.get(0).get(0).get("7"));
        // The application date is the day the PDF is built, not a record value.
        form.put("sqrq", DateUtils.getToday());
        List<Map<String, Object>> list1 = new ArrayList<>();
        // Key suffixes are 1-based: the first exemption row yields jmsbasx1, yxqq1 and so on.
        for (int i=0; i<formSections.get(1).size(); i++) {
            Map<String, Object> gridlb = new HashMap<>();
            gridlb.put("jmsbasx"+(i+1), formSections.get(1).get(i).get("1"));
            gridlb.put("zsxm"+(i+1), "企业所得税减免");
            gridlb.put("yxqq"+(i+1), formSections.get(1).get(i).get("2"));
            gridlb.put("yxqz"+(i+1), formSections.get(1).get(i).get("3"));
            // A name of "0" is sent as "".
            gridlb.put("jmxzmc"+(i+1), formSections.get(1).get(i).get("4").equals("0")?"":formSections.get(1).get(i).get("4"));
            gridlb.put("jmxzdl"+(i+1), formSections.get(1).get(i).get("5"));
            gridlb.put("jmxzxl"+(i+1), formSections.get(1).get(i).get("6"));
            gridlb.put("ssyhlx"+(i+1), formSections.get(1).get(i).get("7"));
            gridlb.put("jmlx"+(i+1), formSections.get(1).get(i).get("8"));
            gridlb.put("jzsl"+(i+1), formSections.get(1).get(i).get("9"));
            gridlb.put("jzfd"+(i+1), formSections.get(1).get(i).get("10"));
            gridlb.put("jzed"+(i+1), formSections.get(1).get(i).get("11"));
            Map<String, Object> grid = new HashMap<>();
            grid.put("gridlb", gridlb);
            list1.add(grid);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("form", form);
        params.put("grid", list1);
        Map<String, Object> map = new HashMap<>();
        // The server builds the PDF from this form id and the XML of form and grid; postAndShowPdf
        // shows it in ll_pdf under the name sxid + ".pdf".
        map.put("formId", "031005004");
        map.put("params", XmlUtils.mapToXml(params));
        InternewPostGet.postAndShowPdf(QysdsjmbaPDFActivity.this, ll_pdf, sxid + ".pdf", "pdf", map, QysdsjmbaPDFActivity.this);
    }
}

/*
 * Renders a PDF of a previously submitted accounting-system filing, fetched by the "wdysq_sxid"
 * extra. onCreate injects the views and starts a chain of calls. A D1055 call loads nine code
 * tables into the list fields. Handling the DM_GY_CWBBZL table triggers loadYspXml, and callBack
 * turns the returned form data into positional row maps. forceLogout then reads those rows and
 * maps codes to display text with lookupText against the code tables. It wraps everything as XML
 * under formId "011030003" and has InternewPostGet show the result in ll_pdf.
 */
package com.zaldavan.gxydbs.module.bsfw.cwkjzdba;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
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

public class CwkjzdbaPdfActivity extends BaseActivity implements CallBackAddress,CallBackError {
    private List<Map<String, Object>> sxidList = new ArrayList<>();
    private String sxid;
    private List<Map<String, Object>> qtzlList = new ArrayList<>();//其他资料
    private List<Map<String, Object>> kjbbqkList = new ArrayList<>();//会计报表情况
    private Map<String, Object> yspData;//原始表单数据
    /**
     * Receives the first row of cwkjzdhsrjbaGrid, copied into a map with keys cwkjzdmc,
     * cwkjzdmcCode, yxqq and yxqz; forceLogout reads only index 0.
     */
    private List<Map<String, Object>> cwkjzdList=new ArrayList<>();
    /**
     * Holds the 38-slot positional map built in callBack; forceLogout reads index 0 by the same
     * numeric keys and size offsets.
     */
    private List<Map<String, Object>> jhsrbaList=new ArrayList<>();
    private List<Map<String, Object>> tempList=new ArrayList<>();

    /**
     * Code tables from the D1055 call; each entry is a map whose "code" value lookupText compares
     * and whose "text" value it returns. Each list is cleared and refilled when its table arrives.
     */
    private List<Map<String, Object>> kjzdzzList = new ArrayList<>();
    private List<Map<String, Object>> dzyhptxffList = new ArrayList<>();
    private List<Map<String, Object>> gdzczjfsList = new ArrayList<>();//固定资产折旧法
    private List<Map<String, Object>> qykqqyzczhList = new ArrayList<>();
    private List<Map<String, Object>> cbhsffList = new ArrayList<>();//成本核算方法
    private List<Map<String, Object>> kjhsrjsjklxList = new ArrayList<>();//会计核算软件数据库类型
    private List<Map<String, Object>> bbbsqList = new ArrayList<>();//报表报送期
    private List<Map<String, Object>> kjbbbsqxList = new ArrayList<>();//会计报表报送期限
    private List<Map<String, Object>> cwbbzlList = new ArrayList<>();//财务报表种类
    /**
     * Target view for the rendered PDF, bound by ViewUtils.inject in onCreate.
     */
    @ViewInject(R.id.ll_yhs_pdf)
    public PDFView ll_pdf;
    @ViewInject(R.id.ll_sbxx)
    public Button mSb;
    public static List<Map<String, Object>> DM_SB_ZCCFFS = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.fragment_menuone_bsfw_cztdsyssbjmfsb_pdf);
        changeTitle("财务会计制度备案");
        // Injection must run before startTimer, which reads mSb; until then the annotated fields
        // are still null.
        ViewUtils.inject(this);
        startTimer();
    }
    private void startTimer() {

        // The submit button stays hidden on this screen; only the PDF is shown.
        mSb.setVisibility(View.GONE);

        // Starts the code-table request that drives every later step of the screen.
        initStatusBarPadding();

    }
    /**
     * 初始化代码表
     */
    private void initStatusBarPadding() {

        // One D1055 request asks for all nine code tables at once; the reply carries a "value"
        // list whose entries each hold a "dname" naming the table and a "data" list of rows.
        RemoteServiceInvoker.invokeService("D1055", JSONUtils.parseMap("{\"value\":[ {\"dname\":\"DM_GY_KJZDZZ\"}, {\"dname\":\"DM_GY_DZYHPTXFF\"}, {\"dname\":\"DM_GY_GDZCZJFS\"}, {\"dname\":\"DM_DJ_QYKQQYZCZHHKTZCTX\"}, {\"dname\":\"DM_DJ_CBHSFF\"}, {\"dname\":\"DM_GY_BBBSQ\"}, {\"dname\":\"DM_DJ_CWKJBBBSQX\"}, {\"dname\":\"DM_GY_CWBBZL\"}, {\"dname\":\"DM_DJ_KJHSRJSJKLX\"}]}"), new ServiceResponseHandler(this) {
            @Override
            public void handleResult(Object resultvalue) {
                // 代码表处理
                List<Map<String, Object>> cellDataList = new ArrayList<>();
                Map<String, Object> result = (Map<String, Object>) resultvalue;
                // Round-trips the result through JSON so the nested values are the maps and lists
                // JSONUtils produces, which the casts below assume.
                result = JSONUtils.parseMap(JSONUtils.toJson(result));
                cellDataList = (List<Map<String, Object>>) result.get("value");
                for (Map<String, Object> resultItem : cellDataList) {
                    String tableType = resultItem.get("dname").toString();
                    ArrayList<Map<String, Object>> content = (ArrayList<Map<String, Object>>) resultItem.get("data");
                    // Names are matched case-insensitively; an entry with a name not listed here
                    // is skipped.
                    if (tableType.equalsIgnoreCase("DM_GY_KJZDZZ")) {
                        kjzdzzList.clear();
                        kjzdzzList.addAll(content);
                    } else if (tableType.equalsIgnoreCase("DM_GY_DZYHPTXFF")) {
                        dzyhptxffList.clear();
                        dzyhptxffList.addAll(content);
                    } else if (tableType.equalsIgnoreCase("DM_GY_GDZCZJFS")) {
                        gdzczjfsList.clear();
                        gdzczjfsList.addAll(content);
                    } else if (tableType.equalsIgnoreCase("DM_DJ_QYKQQYZCZHHKTZCTX")) {
                        qykqqyzczhList.clear();
                        qykqqyzczhList.addAll(content);
                    }else if (tableType.equalsIgnoreCase("DM_DJ_CBHSFF")) {
                        cbhsffList.clear();
                        cbhsffList.addAll(content);
                    }else if (tableType.equalsIgnoreCase("DM_DJ_KJHSRJSJKLX")) {
                        kjhsrjsjklxList.clear();
                        kjhsrjsjklxList.addAll(content);
                    }else if (tableType.equalsIgnoreCase("DM_GY_BBBSQ")) {
                        bbbsqList.clear();
                        bbbsqList.addAll(content);
                    }else if (tableType.equalsIgnoreCase("DM_DJ_CWKJBBBSQX")) {
                        kjbbbsqxList.clear();
                        kjbbbsqxList.addAll(content);
                    }else if (tableType.equalsIgnoreCase("DM_GY_CWBBZL")) {
                        cwbbzlList.clear();
                        cwbbzlList.addAll(content);
                        // The form request is issued at the moment the DM_GY_CWBBZL entry is
                        // handled, so tables after it in the reply are stored later in the same
                        // loop; without extras no form data and no PDF is requested.
                        if (getIntent().getExtras() != null) {
                            sxid = getIntent().getExtras().getString("wdysq_sxid");
                            loadYspXml(sxid);
                        }
                    }
                }

            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String gnid) {
                // A failed code-table call only shows a toast; the lists stay empty and no PDF is
                // requested.
                toast("代码表初始化异常");
            }
        });
    }
    /**
     * 功能：根据sxid请求原始表单数据
     */
    private void loadYspXml(String sxid) {
        Map<String, Object> paramMap = new HashMap<>();
        // param and values are parallel lists, so the name "sxid" at index 0 pairs with the id at
        // index 0.
        List<String> param = new ArrayList<>();
        param.add("sxid");
        List<String> values = new ArrayList<>();
        values.add(sxid);
        // The activity passes itself as both the success and the error callback; the reply arrives
        // in callBack tagged "sxidxx".
        InternewPostGet.postXmlData(this,param, values,"D6666", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ", "sxidxx", this, this);
    }
    @Override
    public void callBack(Map<String, Object> resultMap, String interfaceTag) {
        // Only the "sxidxx" tag is handled; any other tag does nothing.
        switch (interfaceTag) {

            case "sxidxx":
                /*财务核算信息*/
                Map<String, Object> yspzSjMap = (Map<String, Object>) resultMap.get("DzswjYspXmlsjbVO");//原始表单总信息
                // Without a "yspzXmlsj" key yspData becomes an empty map, and the check below then
                // ends processing.
                if (yspzSjMap.containsKey("yspzXmlsj")) {
                    yspData = (Map<String, Object>) yspzSjMap.get("yspzXmlsj");
                } else {
                    yspData = new HashMap<>();
                }

                // Returns when the form payload is absent, so no PDF is built.
                if (yspzSjMap != null && yspzSjMap.get("yspzXmlsj") == null) {
                    return;
                }

                // Rows are gathered in the order unchanged, inserted, updated; rows from
                // "insertqtzlGrid" get sczt "1" and rows from the other two grids get "2".
                qtzlList.clear();
                Map<String, Object> yspzXmlsj = (Map<String, Object>) yspData.get("cwkjzdjhsrbabgsVO");//原始表单汇总信息
                Map<String, Object> cwkjzdjhsrjbabgsVO = (Map<String, Object>) yspzXmlsj.get("cwkjzdjhsrjbabgsVO");//核算基本信息

                // A grid node that is null or an empty string is skipped; otherwise its
                // "qtzlGridlb" entries are read as a list.
                if (yspzXmlsj.get("noStatusqtzlGrid") != null && !yspzXmlsj.get("noStatusqtzlGrid").equals("")){
                    List<Map<String,Object>> qtzlListtemp=JSONUtils.getListValue((Map<String, Object>) yspzXmlsj.get("noStatusqtzlGrid"), "qtzlGridlb");
                    for (int i = 0; i < qtzlListtemp.size(); i++) {
                        qtzlListtemp.get(i).put("sczt","2");//1：新增；2.更新
                    }
                    qtzlList.addAll(qtzlListtemp);
                }
                if (yspzXmlsj.get("insertqtzlGrid") != null&& !yspzXmlsj.get("insertqtzlGrid").equals("")){
                    List<Map<String,Object>> qtzlListtemp=JSONUtils.getListValue((Map<String, Object>) yspzXmlsj.get("insertqtzlGrid"), "qtzlGridlb");
                    for (int i = 0; i < qtzlListtemp.size(); i++) {
                        qtzlListtemp.get(i).put("sczt","1");//1：新增；2.更新
                    }
                    qtzlList.addAll(qtzlListtemp);
                }
                if (yspzXmlsj.get("updateqtzlGrid") != null&& !yspzXmlsj.get("updateqtzlGrid").equals("")){
                    List<Map<String,Object>> qtzlListtemp=JSONUtils.getListValue((Map<String, Object>) yspzXmlsj.get("updateqtzlGrid"), "qtzlGridlb");
                    for (int i = 0; i < qtzlListtemp.size(); i++) {
                        qtzlListtemp.get(i).put("sczt","2");//1：新增；2.更新
                    }
                    qtzlList.addAll(qtzlListtemp);
                }
                // Each report row is rewritten into a positional map: slots "0" to "9" start
                // empty, then "0" takes the status flag, "5" to "9" the remark, report type,
                // period, deadline and category codes, and "10" the row uuid. forceLogout reads
                // these same keys.
                kjbbqkList.clear();
                List<Map<String, Object>> cwkjzdhsrjbaGrid = JSONUtils.getListValue((Map<String, Object>) yspzXmlsj.get("cwkjzdhsrjbaGrid"), "cwkjzdhsrjbaGridlb");
                if (yspzXmlsj.get("noStatuskjbbqkGrid") != null && !yspzXmlsj.get("noStatuskjbbqkGrid").equals("")){
                    List<Map<String,Object>> kjbbqkListtemp=JSONUtils.getListValue((Map<String, Object>) yspzXmlsj.get("noStatuskjbbqkGrid"), "kjbbqkGridlb");
                    for (int i = 0; i < kjbbqkListtemp.size(); i++) {
                        Map<String,Object> kjbbqkListtemp2=new HashMap<>();
                        for (int j = 0; j < 10; j++) {
                            kjbbqkListtemp2.put(""+j,"");
                        }
                        kjbbqkListtemp2.put("0","2");//1：新增；2.更新
                        kjbbqkListtemp2.put("5",""+kjbbqkListtemp.get(i).get("kjbbbz"));
                        kjbbqkListtemp2.put("6",""+kjbbqkListtemp.get(i).get("cwbbzlDm"));
                        kjbbqkListtemp2.put("7",""+kjbbqkListtemp.get(i).get("bbbsqDm"));
                        kjbbqkListtemp2.put("8",""+kjbbqkListtemp.get(i).get("kjbbbsqxDm"));
                        kjbbqkListtemp2.put("9",""+kjbbqkListtemp.get(i).get("cwkjbblxDm"));
                        kjbbqkListtemp2.put("10",""+kjbbqkListtemp.get(i).get("kjbbmcuuid"));
                        kjbbqkList.add(kjbbqkListtemp2);
                    }
                }
                // Inserted report rows get status "1"; rows from the unchanged and updated grids
                // get "2".
                if (yspzXmlsj.get("insertkjbbqkGrid") != null&& !yspzXmlsj.get("insertkjbbqkGrid").equals("")){
                    List<Map<String,Object>> kjbbqkListtemp=JSONUtils.getListValue((Map<String, Object>) yspzXmlsj.get("insertkjbbqkGrid"), "kjbbqkGridlb");
                    for (int i = 0; i < kjbbqkListtemp.size(); i++) {
                        Map<String,Object> kjbbqkListtemp2=new HashMap<>();
                        for (int j = 0; j < 10; j++) {
                            kjbbqkListtemp2.put(""+j,"");
                        }
                        kjbbqkListtemp2.put("0","1");//1：新增；2.更新
                        kjbbqkListtemp2.put("5",""+kjbbqkListtemp.get(i).get("kjbbbz"));
                        kjbbqkListtemp2.put("6",""+kjbbqkListtemp.get(i).get("cwbbzlDm"));
                        kjbbqkListtemp2.put("7",""+kjbbqkListtemp.get(i).get("bbbsqDm"));
                        kjbbqkListtemp2.put("8",""+kjbbqkListtemp.get(i).get("kjbbbsqxDm"));
                        kjbbqkListtemp2.put("9",""+kjbbqkListtemp.get(i).get("cwkjbblxDm"));
                        kjbbqkListtemp2.put("10",""+kjbbqkListtemp.get(i).get("kjbbmcuuid"));
                        kjbbqkList.add(kjbbqkListtemp2);
                    }
                }
                if (yspzXmlsj.get("updatekjbbqkGrid") != null&& !yspzXmlsj.get("updatekjbbqkGrid").equals("")){
                    List<Map<String,Object>> kjbbqkListtemp=JSONUtils.getListValue((Map<String, Object>) yspzXmlsj.get("updatekjbbqkGrid"), "kjbbqkGridlb");
                    for (int i = 0; i < kjbbqkListtemp.size(); i++) {
                        Map<String,Object> kjbbqkListtemp2=new HashMap<>();
                        for (int j = 0; j < 10; j++) {
                            kjbbqkListtemp2.put(""+j,"");
                        }
                        kjbbqkListtemp2.put("0","2");//1：新增；2.更新
                        kjbbqkListtemp2.put("5",""+kjbbqkListtemp.get(i).get("kjbbbz"));
                        kjbbqkListtemp2.put("6",""+kjbbqkListtemp.get(i).get("cwbbzlDm"));
                        kjbbqkListtemp2.put("7",""+kjbbqkListtemp.get(i).get("bbbsqDm"));
                        kjbbqkListtemp2.put("8",""+kjbbqkListtemp.get(i).get("kjbbbsqxDm"));
                        kjbbqkListtemp2.put("9",""+kjbbqkListtemp.get(i).get("cwkjbblxDm"));
                        kjbbqkListtemp2.put("10",""+kjbbqkListtemp.get(i).get("kjbbmcuuid"));
                        kjbbqkList.add(kjbbqkListtemp2);

                    }
                }
                // Only the first row of the system grid is kept; an empty grid adds nothing to
                // cwkjzdList.
                if (cwkjzdhsrjbaGrid.size()>0){
                    Map<String,Object> cwkjzdhsrjbaGridtemp=new HashMap<>();
                    cwkjzdhsrjbaGridtemp.put("cwkjzdmc","");
                    cwkjzdhsrjbaGridtemp.put("cwkjzdmcCode",""+cwkjzdhsrjbaGrid.get(0).get("kjzdzzDm"));
                    cwkjzdhsrjbaGridtemp.put("yxqq",""+cwkjzdhsrjbaGrid.get(0).get("yxqq"));
                    cwkjzdhsrjbaGridtemp.put("yxqz",""+cwkjzdhsrjbaGrid.get(0).get("yxqz"));
                    cwkjzdList.add(cwkjzdhsrjbaGridtemp);
                }
                // 38 个位置键，后面按 size() 偏移写入代码字段
                Map<String,Object> jzshzdxx=new HashMap<>();
                for (int i = 0; i <38; i++) {
                    jzshzdxx.put(""+i,"");
                }
                // Fixed slots take the remark, name, version and start fields as strings; "" +
                // value turns a missing value into the text "null".
                jzshzdxx.put("2",""+cwkjzdjhsrjbabgsVO.get("cwzdbz"));
                jzshzdxx.put("4",""+cwkjzdjhsrjbabgsVO.get("dzyhptxffbz"));
                jzshzdxx.put("6",""+cwkjzdjhsrjbabgsVO.get("zjffbz"));
                jzshzdxx.put("12",""+cwkjzdjhsrjbabgsVO.get("cbhsffbz"));
                jzshzdxx.put("13",""+cwkjzdjhsrjbabgsVO.get("kjhsrjmc"));
                jzshzdxx.put("14",""+cwkjzdjhsrjbabgsVO.get("kjhsrjbbh"));
                jzshzdxx.put("16",""+cwkjzdjhsrjbabgsVO.get("kjhsrjbz"));
                jzshzdxx.put("17",""+cwkjzdjhsrjbabgsVO.get("kjhsrjqysj"));
                // Every later put reuses an existing key, so size() stays 38 and the offsets land
                // on fixed slots: size()-10 is "28", -9 "29", -8 "30", -7 "31", -6 "32", -4 "34",
                // -3 "35", -2 "36".
                jzshzdxx.put(""+(jzshzdxx.size()-10),""+cwkjzdjhsrjbabgsVO.get("kjzdzzDm"));
                jzshzdxx.put(""+(jzshzdxx.size()-9),""+cwkjzdjhsrjbabgsVO.get("dzyhptxffDm"));
                jzshzdxx.put(""+(jzshzdxx.size()-8),""+cwkjzdjhsrjbabgsVO.get("zjfsdlDm"));//固定资产折旧法大类
                jzshzdxx.put(""+(jzshzdxx.size()-7),""+cwkjzdjhsrjbabgsVO.get("zjfsxlDm"));
                // A value equal to the text "null" is stored as an empty string instead.
                jzshzdxx.put(""+(jzshzdxx.size()-6),cwkjzdjhsrjbabgsVO.get("kcyqzyqyktzctxffDm").equals("null") ? "" : cwkjzdjhsrjbabgsVO.get("kcyqzyqyktzctxffDm"));
                // Slot "9" gets a fixed label rather than the code whenever the code is not the
                // text "null".
                jzshzdxx.put("9",cwkjzdjhsrjbabgsVO.get("kcyqzyqykfzczjffDm").equals("null") ? "" : "平均年限法");
                jzshzdxx.put(""+(jzshzdxx.size()-4),cwkjzdjhsrjbabgsVO.get("kcyqzyqykqqyzczhffDm").equals("null") ? "" : cwkjzdjhsrjbabgsVO.get("kcyqzyqykqqyzczhffDm") );
                jzshzdxx.put(""+(jzshzdxx.size()-3),""+cwkjzdjhsrjbabgsVO.get("cbhsffDm"));
                jzshzdxx.put(""+(jzshzdxx.size()-2),cwkjzdjhsrjbabgsVO.get("kjhsrjsjklxmc").equals("null") ? "" : cwkjzdjhsrjbabgsVO.get("kjhsrjsjklxmc"));
                jhsrbaList.add(jzshzdxx);

                // Builds the PDF once all the lists for this reply are filled.
                forceLogout();
                break;
        }
    }

    @Override
    public void callBackError(String resultcode, String reason) {

    }

    /**
     * Gathers taxpayer identity from GlobalVar, today's date and the lists built in callBack into
     * one flat form map, then renders it.
     */
    private void forceLogout() {
        Map<String, Object> formMap = new HashMap<>();
        formMap.put("nsrsbh", GlobalVar.getInstance().getNsrdjxx().getNsrsbh());
        formMap.put("nsrmc", GlobalVar.getInstance().getNsrdjxx().getNsrmc());
        formMap.put("sqr", GlobalVar.getInstance().getExtras().getJbrmc());
        formMap.put("sqrq", DateUtils.getToday());
        /*核算基本情况*/
        if (cwkjzdList != null && cwkjzdList.size() > 0) {
            formMap.put("cwkjzd", cwkjzdList.get(0).get("kjzdzzDm"));
        }
        if (jhsrbaList != null && jhsrbaList.size() > 0) {
            formMap.put("cwkjzdbz", jhsrbaList.get(0).get("2"));
            // Slot keys are recomputed from the row size: with a 38-slot row, size()-9 reads "29",
            // the slot callBack filled with dzyhptxffDm, and lookupText turns that code into its
            // text.
            formMap.put("dzyhptxff", lookupText(dzyhptxffList, "" + jhsrbaList.get(0).get("" + (jhsrbaList.get(0).size() - 9))));
            formMap.put("dzyhptxffbz", jhsrbaList.get(0).get("4"));
            formMap.put("zjffdl", lookupText(gdzczjfsList, "" + jhsrbaList.get(0).get("" + (jhsrbaList.get(0).size() - 8))));
            formMap.put("zjffxl", lookupText(gdzczjfsList, "" + jhsrbaList.get(0).get("" + (jhsrbaList.get(0).size() - 7))));
            formMap.put("zjffbz", jhsrbaList.get(0).get("6"));
            formMap.put("cbhsff", lookupText(cbhsffList, "" + jhsrbaList.get(0).get("" + (jhsrbaList.get(0).size() - 3))));
            formMap.put("cbhsffbz", jhsrbaList.get(0).get("12"));
            formMap.put("mc", jhsrbaList.get(0).get("13"));
            formMap.put("bbh", jhsrbaList.get(0).get("14"));
            formMap.put("qysj", jhsrbaList.get(0).get("17"));
            formMap.put("sjklx", lookupText(kjhsrjsjklxList, "" + jhsrbaList.get(0).get("" + (jhsrbaList.get(0).size() - 2))));
            formMap.put("kjhsrjbz", jhsrbaList.get(0).get("16"));
            // This field is a fixed label, not a lookup.
            formMap.put("kqqyzcshff", "平均年限法");
            formMap.put("ktzctxff", lookupText(qykqqyzczhList, "" + jhsrbaList.get(0).get("" + (jhsrbaList.get(0).size() - 6))));
            formMap.put("kfzzzjff", lookupText(gdzczjfsList, "" + jhsrbaList.get(0).get("" + (jhsrbaList.get(0).size() - 5))));
        }

        /*其他资料*/
        if (qtzlList != null && qtzlList.size() > 0) {
            formMap.put("qtzlmc", qtzlList.get(0).get("qtzlmc"));
            formMap.put("qtzlbz", qtzlList.get(0).get("qtzlbz"));
        }

        // The same agent name fills both the agent and the responsible-person fields.
        formMap.put("jbr", GlobalVar.getInstance().getExtras().getJbrmc());
        formMap.put("fzr", GlobalVar.getInstance().getExtras().getJbrmc());
        formMap.put("bgrq", DateUtils.getToday());
        formMap.put("slr", "");
        List<Map<String, Object>> gridmap = new ArrayList<>();
        // i starts at 1 so keys carry 1-based suffixes: the first report row yields kjbbmc1,
        // kjbblx1, bssj1, bsqx1 and kjbbqkbz1, and each row is wrapped as its own "gridlb" entry.
        for (int i = 1; i < kjbbqkList.size() + 1; i++) {
            Map<String, Object> mapTemp = new HashMap<>();
            mapTemp.put("kjbbmc" + i, lookupText(cwbbzlList, "" + kjbbqkList.get(i - 1).get("6")));
            // Category codes "01", "02" and "03" map to monthly, quarterly and annual labels; any
            // other code leaves kjbblx unset for that row.
            if (kjbbqkList.get(i - 1).get("9").equals("01")) {
                mapTemp.put("kjbblx" + i, "月报表");
            } else if (kjbbqkList.get(i - 1).get("9").equals("02")) {
                mapTemp.put("kjbblx" + i, "季报表");
            } else if (kjbbqkList.get(i - 1).get("9").equals("03")) {
                mapTemp.put("kjbblx" + i, "年报表");
            }
            mapTemp.put("bssj" + i, lookupText(bbbsqList, "" + kjbbqkList.get(i - 1).get("7")));
            mapTemp.put("bsqx" + i, lookupText(kjbbbsqxList, "" + kjbbqkList.get(i - 1).get("8")));
            mapTemp.put("kjbbqkbz" + i, kjbbqkList.get(i - 1).get("5"));
            Map<String, Object> gridTemp = new HashMap<>();
            gridTemp.put("gridlb", mapTemp);
            gridmap.add(gridTemp);
        }
        Map<String, Object> xmlParams = new HashMap<>();
        xmlParams.put("form", formMap);
        xmlParams.put("grid", gridmap);
        Map<String, Object> mapParam = new HashMap<>();
        mapParam.put("formId", "011030003");
        // XmlUtils serializes the form map and the grid list together under the keys "form" and
        // "grid".
        mapParam.put("params", XmlUtils.toXml(xmlParams));

        // Posts the parameters and shows the returned PDF in ll_pdf under the given file name.
        InternewPostGet.postAndShowPdf(this, ll_pdf, "CwkjzdBaPdfFragment.pdf", "pdf", mapParam, this);
    }

    /**
     * Returns the "text" of the first entry whose "code" equals the given code, or the code itself
     * when none matches; a table row with code "02" and text T turns "02" into T, while "99" with
     * no match stays "99".
     */
    private String lookupText(List<Map<String, Object>> codeMap, String code) {
        for (int i = 0; i < codeMap.size(); i++) {
            if (codeMap.get(i).get("code").equals(code)) {
                code = "" + codeMap.get(i).get("text");
                break;
            }
        }
        return code;
    }
}

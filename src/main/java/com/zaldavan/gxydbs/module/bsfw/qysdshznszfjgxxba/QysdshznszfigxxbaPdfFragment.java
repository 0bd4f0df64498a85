/*
 * Shows a PDF preview of a filing form and, when opened from the in-app flow, saves it as an
 * application. loadPdf picks one of two paths from the fragment arguments. With wdysq_sxid,
 * loadFormBySxid fetches the stored form data and loadDictionaries then queries dictionaries for
 * its codes. Otherwise loadDictionaries takes dictionaries and row data from the host activity.
 * Both paths reach buildFormXml and requestPdf, the wdysq path only when stored data is found;
 * these share formData, the dictionary lists and fromWdysq, so those must be set first. The submit
 * button calls saveApplication, whose buildSaveXml nests an entity-escaped inner XML document
 * built by four grid helpers.
 */
package com.zaldavan.gxydbs.module.bsfw.qysdshznszfjgxxba;

import android.os.Bundle;
import android.view.View;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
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
 * 企业所得税汇总纳税总分机构信息备案
 */

public class QysdshznszfigxxbaPdfFragment extends PdfBaseFragment {

    /**
     * Set only on the in-app path in loadPdf and left null on the wdysq path. loadDictionaries,
     * saveApplication, buildSaveXml and the four grid builders read it. This holds because
     * saveApplication is wired to the submit button only on that same path.
     */
    private QysdshznszfjgxxbaActivity hostActivity;
    /**
     * Read once when the fragment object is created, from the GlobalVar singleton. Its identity,
     * name, address and tax-office fields feed both the PDF form XML and the save XML.
     */
    private Nsrdjxx taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();
    /**
     * Kept from loadPdf so that requestPdf can name the PDF file after the wdysq_sxid or sxid
     * argument once the remote reply arrives.
     */
    Bundle arguments;
    /**
     * Stays empty on the wdysq path. On the in-app path it comes from the sxid argument. It is
     * written as both sxid and lcslid in the save XML and passed on as sxid to the attachment
     * upload page.
     */
    String applyId = "";
    //是否来自网上预申请页面，默认不是
    Boolean fromWdysq = false;
    //跨地区经营汇总企业类型
    private List<Map<String, Object>> kdqzylxDmList = new ArrayList<Map<String, Object>>();
    //分支机构层级
    private List<Map<String, Object>> fzjgcjDmList = new ArrayList<Map<String, Object>>();
    //不就地预缴企业所得税原因
    private List<Map<String, Object>> bjdjnyyDmList = new ArrayList<Map<String, Object>>();
    //预算科目
    private List<Map<String, Object>> yskmList = new ArrayList<Map<String, Object>>();
    //预算分配比例
    private List<Map<String, Object>> ysfpblList = new ArrayList<Map<String, Object>>();
    //网上预申请查询到的表单数据
    Map<String, Object> savedFormData;
    //当前表单的主体信息
    Map<String, Object> formData;

    /**
     * Runs the loading flow chosen from the fragment arguments. With a wdysq_sxid key the fragment
     * only previews: the submit button is hidden and gets no listener. Without that key, the host
     * activity supplies the data and the submit button saves.
     */
    @Override
    protected void loadPdf() {
        // When getArguments returns null, nothing is loaded, no PDF is requested and the submit
        // button keeps no listener.
        if (getArguments() != null) {
            //判断界面跳转类型
            arguments = getArguments();
            // Hidden before the branch, so neither path shows it.
            mActivity.getmMy().setVisibility(View.GONE);
            // The presence of the key decides the path, not its value. An empty wdysq_sxid still
            // takes this branch and is sent on as an empty sxid.
            if (arguments.containsKey("wdysq_sxid")){
                //来自网上预申请跳转，需要加载网上申报数据
                //查询跨地区经营汇总企业类型管理信息
                DMUtils.queryDictList(mActivity, "dm_dj_kdqsszyqylx", new CallbackWithObjectHandler() {
                    // This query is started alongside loadFormBySxid and is not awaited by it.
                    // buildFormXml reads kdqzylxDmList only when kdqsszyqylxMc is empty, and
                    // lookupText returns an empty string while the list is still empty.
                    @Override
                    public void onCallback(Object result) {
                        // Replaces the list object instead of appending, unlike the four lists
                        // filled in the loadDictionaries callback. buildFormXml searches it with
                        // lookupText, which reads the code and text keys of each entry.
                        kdqzylxDmList = (List<Map<String, Object>>) result;
                    }
                });
                // Must be set before loadFormBySxid starts, because loadDictionaries, buildFormXml
                // and requestPdf branch on it when the reply comes back.
                fromWdysq = true;
                setTitle(arguments.getString("wdysq_ywmc"));
                //隐藏保存按钮
                submitButton.setVisibility(View.GONE);
                // The stored form is looked up by this id, and requestPdf later uses the same id
                // to name the PDF file.
                loadFormBySxid(arguments.getString("wdysq_sxid"));
            } else {
                //来自本应用提交流程跳转
                applyId = arguments.getString("sxid");
                // The host must be a QysdshznszfjgxxbaActivity, or this cast throws
                // ClassCastException. loadDictionaries, called next, reads the host's lists and
                // its first ztxx entry at once, so the host must already hold at least one entry
                // when the fragment loads.
                hostActivity = (QysdshznszfjgxxbaActivity) getActivity();
                //加载相关字典类型并拼接组织xml再调用报表接口
                this.loadDictionaries();
                // Only this path wires the button. The wdysq path hides it instead, so
                // saveApplication never runs there.
                submitButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        saveApplication();
                    }
                });
            }
        }
    }

    //加载网上预申请跳转表单数据
    private void loadFormBySxid(String sxid) {
        // Dismissed in the no-data branch below. When data is found, the flow continues into
        // requestPdf, whose result handler calls AnimDialogHelper.dismiss.
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String,Object> parameters = new HashMap<String,Object>();
        // sxid is XML-escaped because it is placed as element text. A value such as "a<b" goes out
        // as <sxid>a&lt;b</sxid>.
        String s = "<sxid>" + escapeXml(sxid) + "</sxid>";
        parameters.put("s", s);
        // saveApplication calls the same D6666 service with a different tranId value, so the
        // tranId is what tells the two requests apart.
        parameters.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
        RemoteServiceInvoker.invokeService("D6666", parameters, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object response) {
                // The reply is written to JSON and parsed back so that the nested values can be
                // read through the plain Map casts below.
                Map<String, Object> res = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>)response));
                // The stored form sits under DzswjYspXmlsjbVO, then yspzXmlsj, then
                // bcqysdshznszfjgxxbaVO. When yspzXmlsj is absent, the progress dialog is closed
                // and nothing more happens: no dictionaries are queried and no PDF is requested.
                Map<String, Object> arr = (Map<String, Object>) res.get("DzswjYspXmlsjbVO");
                if(arr.get("yspzXmlsj") != null){
                    Map<String, Object>  map = (Map<String, Object>)arr.get("yspzXmlsj");
                    // Only stored here. loadDictionaries takes its first bchznsqyxxbabGridlb row
                    // as formData.
                    savedFormData = (Map<String, Object>)map.get("bcqysdshznszfjgxxbaVO");
                    //获取表单数据后加载字段字典表数据
                    loadDictionaries();
                }else{
                    AnimDialogHelper.dismiss();
                }

            }
        });
    }

    //读取表单数据对应的字典
    private void loadDictionaries(){
        // On the wdysq path, formData is the first row of the bchznsqyxxbabGridlb list inside the
        // stored form. Any further rows do not reach the PDF.
        if (fromWdysq){
            formData = (Map<String, Object>) (JSONUtils.getListValue((Map<String, Object>) savedFormData.get("bchznsqyxxbabGrid"), "bchznsqyxxbabGridlb") ).get(0);
        } else {
            // On the in-app path the host activity already holds the dictionaries, so they are
            // taken from it and no dictionary query is made. buildFormXml searches these lists
            // with lookupTextByKey on code and caption keys, except kdqzylxDmList, which goes
            // through lookupText.
            kdqzylxDmList = hostActivity.getKdqzylxDmList();
            yskmList = hostActivity.getYskmList();
            ysfpblList = hostActivity.getYsfpblList();
            bjdjnyyDmList = hostActivity.getBjdjnyyDmList();
            fzjgcjDmList = hostActivity.getFzjgcjDmList();
            // formData is the ztxx map of the first entry in the host's ztxx list. buildSaveXml
            // and the grid builders read that same first entry again when saving.
            formData = (Map<String, Object>) ((Map<String, Object>) hostActivity.getZtxxListMap().get(0)).get("ztxx");
        }
        List<String> codeList0 = new ArrayList<String>();
        // codeList1 to codeList4 collect the codes to query for four dictionaries, in the same
        // order as the words and param arrays below.
        List<String> codeList1 = new ArrayList<String>();
        List<String> codeList2 = new ArrayList<String>();
        List<String> codeList3 = new ArrayList<String>();
        List<String> codeList4 = new ArrayList<String>();
        if (fromWdysq){
            WdsbUtils.toNonNullString(formData.get("kdqsszyqylxDm")).isEmpty();
            // Each code field adds its value only when it is non-empty after toNonNullString, so a
            // missing or blank code does not become a query entry.
            if (!WdsbUtils.toNonNullString(formData.get("fzjgcjDm")).isEmpty()){
                codeList1.add(formData.get("fzjgcjDm") + "");
            }
            if (!WdsbUtils.toNonNullString(formData.get("bjdyjqysdsyyDm")).isEmpty()){
                codeList2.add(formData.get("bjdyjqysdsyyDm") + "");
            }
            // The yjdyjyskmDm and ndhsqjyskmDm codes are both looked up in the same YSKM
            // dictionary, so both go into codeList3. Example: yjdyjyskmDm "A" and ndhsqjyskmDm "B"
            // give codeList3 ["A", "B"].
            if (!WdsbUtils.toNonNullString(formData.get("yjdyjyskmDm")).isEmpty()){
                codeList3.add(formData.get("yjdyjyskmDm") + "");
            }
            if (!WdsbUtils.toNonNullString(formData.get("ndhsqjyskmDm")).isEmpty()){
                codeList3.add(formData.get("ndhsqjyskmDm") + "");
            }
            if (!WdsbUtils.toNonNullString(formData.get("ndhsqjysfpblDm")).isEmpty()){
                codeList4.add(formData.get("ndhsqjysfpblDm") + "");
            }
            // Any list left empty gets the single code "001", so no dictionary is queried with an
            // empty code list.
            if (codeList0.size() == 0){
                codeList0.add("001");
            }
            if (codeList1.size() == 0){
                codeList1.add("001");
            }
            if (codeList2.size() == 0){
                codeList2.add("001");
            }
            if (codeList3.size() == 0){
                codeList3.add("001");
            }
            if (codeList4.size() == 0){
                codeList4.add("001");
            }
            // words, param and codeList are parallel arrays: index i of each describes one
            // dictionary query. Adding or reordering an entry means changing all three together.
            // Example: index 2 pairs DM_GY_YSKM with YSKM_DM and codeList3.
            String[] words = {"dm_dj_fzjgcj","DM_GY_BJDYJQYSDSYY","DM_GY_YSKM","DM_GY_YSFPBL"};
            String[] param = {"FZJGCJ_DM","BJDYJQYSDSYY_DM","YSKM_DM","YSFPBL_DM"};
            List[] codeList = {codeList1, codeList2,codeList3,codeList4};
            // The query is asynchronous and buildFormXml runs only from its callback, so the PDF
            // is built after the dictionaries for the stored codes have arrived.
            DMUtils.queryDictsWithParams(mActivity, words, param,codeList,new CallbackWithObjectHandler() {
                // As in loadFormBySxid, the reply is round-tripped through JSON before its
                // dictionaries are read as lists of maps.
                @Override
                public void onCallback(Object result) {
                    //直接调用生成pdf方法
                    Map<String, Object> dictListMap = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>)result));
                    // Each dictionary found in the reply is appended to its matching list. A
                    // dictionary missing from the reply leaves its list as it was. buildFormXml
                    // then prints an empty string for those codes, unless the matching Mc name
                    // field in formData is non-empty.
                    if (dictListMap.containsKey("dm_dj_fzjgcj")){
                        // addAll appends, so a second run of this callback would add the same
                        // entries again. lookupText returns the first match, so repeated entries
                        // do not change the text shown.
                        fzjgcjDmList.addAll((List<Map<String, Object>>) dictListMap.get("dm_dj_fzjgcj"));
                    }
                    if (dictListMap.containsKey("DM_GY_BJDYJQYSDSYY")){
                        bjdjnyyDmList.addAll((List<Map<String, Object>>) dictListMap.get("DM_GY_BJDYJQYSDSYY"));
                    }
                    if (dictListMap.containsKey("DM_GY_YSKM")){
                        yskmList.addAll((List<Map<String, Object>>) dictListMap.get("DM_GY_YSKM"));
                    }
                    if (dictListMap.containsKey("DM_GY_YSFPBL")){
                        ysfpblList.addAll((List<Map<String, Object>>) dictListMap.get("DM_GY_YSFPBL"));
                    }
                    buildFormXml();
                }
            });

        }else{
            //构造成xml后直接调用生成pdf
            buildFormXml();
        }
    }

    /**
     * Builds the <form> XML sent to the PDF service from the taxpayer record and formData. Each
     * coded field prints its name field (ending in Mc) when that is non-empty. Otherwise it prints
     * the text found for its code (ending in Dm) in the matching dictionary list. Which elements
     * appear depends on zfjglxDm and kdqsszyqylxDm.
     */
    private void buildFormXml(){
        //定义xml拼接变量
        StringBuffer paramsXml = new StringBuffer();
        paramsXml.append("<form>");
        // Every value taken from the taxpayer record passes through escapeXml. A name such as
        // "A&B" reaches the service as A&amp;B, and the form stays well formed.
        paramsXml.append("<nsrsbh>" + escapeXml(this.taxpayerInfo.getNsrsbh()) + "</nsrsbh>");
        paramsXml.append("<nsrmc>" + escapeXml(this.taxpayerInfo.getNsrmc()) + "</nsrmc>");
        paramsXml.append("<fddbr>" + escapeXml(this.taxpayerInfo.getFddbrxm()) + "</fddbr>");
        paramsXml.append("<zcdz>" + escapeXml(this.taxpayerInfo.getZcdz()) + "</zcdz>");
        paramsXml.append("<zcdyzbm>" + escapeXml(this.taxpayerInfo.getZcdyzbm()) + "</zcdyzbm>");
        // ztxxnsrsbh and ztxxnsrmc repeat the taxpayer's own nsrsbh and nsrmc rather than values
        // from formData.
        paramsXml.append("<ztxxnsrsbh>" + escapeXml(this.taxpayerInfo.getNsrsbh()) + "</ztxxnsrsbh>");
        paramsXml.append("<ztxxnsrmc>" + escapeXml(this.taxpayerInfo.getNsrmc()) + "</ztxxnsrmc>");
        // getOrgTypeName returns one of four fixed labels or an empty string, so its result is
        // inserted without escaping. Example: zfjglxDm "2" gives <zfjglx>分支机构</zfjglx>.
        paramsXml.append("<zfjglx>" + getOrgTypeName( formData.get("zfjglxDm")) + "</zfjglx>");
        // Uses lookupText on both paths, so on the in-app path the host's kdqzylxDmList is
        // searched by code and text keys, not code and caption. Example: an empty kdqsszyqylxMc
        // with kdqsszyqylxDm "1" prints the text of the entry whose code is "1", or nothing if
        // none matches.
        paramsXml.append("<kdqzylx>" + escapeXml(WdsbUtils.toNonNullString(formData.get("kdqsszyqylxMc")).isEmpty() ? lookupText((formData.get("kdqsszyqylxDm")), kdqzylxDmList) : WdsbUtils.toNonNullString(formData.get("kdqsszyqylxMc"))) + "</kdqzylx>");
        // When zfjglxDm is "1", only ndhsqjyskm and ndjdyjbl are added here. fzjgcj, fzjgsfjxfp,
        // jdjnbs and bjdjnyy are left out.
        if (WdsbUtils.toNonNullString(formData.get("zfjglxDm")).equals("1")){   //总分机构类型为总机构
            // The branch on fromWdysq only changes the lookup helper. The wdysq side reads code
            // and text keys from the queried dictionaries; the other side reads code and caption
            // keys from the host activity's lists. Both sides prefer the Mc name field.
            if (fromWdysq){
                // Example: an empty ndhsqjyskmMc with ndhsqjyskmDm "X" prints the text of the
                // yskmList entry whose code is "X". With no such entry, the element is empty.
                paramsXml.append("<ndhsqjyskm>" + escapeXml(WdsbUtils.toNonNullString(formData.get("ndhsqjyskmMc")).isEmpty() ? lookupText((formData.get("ndhsqjyskmDm")), yskmList) : (formData.get("ndhsqjyskmMc") + "")) + "</ndhsqjyskm>");
                paramsXml.append("<ndjdyjbl>" + escapeXml(WdsbUtils.toNonNullString(formData.get("ndhsqjysfpblMc")).isEmpty() ? lookupText((formData.get("ndhsqjysfpblDm")), ysfpblList) : (formData.get("ndhsqjysfpblMc") + "")) + "</ndjdyjbl>");
            } else {
                paramsXml.append("<ndhsqjyskm>" + escapeXml(WdsbUtils.toNonNullString(formData.get("ndhsqjyskmMc")).isEmpty() ? lookupTextByKey((formData.get("ndhsqjyskmDm")),"code","caption",yskmList) : (formData.get("ndhsqjyskmMc") + "")) + "</ndhsqjyskm>");
                paramsXml.append("<ndjdyjbl>" + escapeXml(WdsbUtils.toNonNullString(formData.get("ndhsqjysfpblMc")).isEmpty() ? lookupTextByKey((formData.get("ndhsqjysfpblDm")),"code","caption",ysfpblList) : (formData.get("ndhsqjysfpblMc") + "")) + "</ndjdyjbl>");
            }
        } else if (WdsbUtils.toNonNullString(formData.get("zfjglxDm")).equals("2") && !WdsbUtils.toNonNullString(formData.get("kdqsszyqylxDm")).equals("1")){
            // Reached only when zfjglxDm is "2" and kdqsszyqylxDm is anything but "1". For
            // zfjglxDm "0" or "3", or "2" with kdqsszyqylxDm "1", neither branch runs. The form
            // then carries none of fzjgcj, fzjgsfjxfp, jdjnbs, bjdjnyy, ndhsqjyskm or ndjdyjbl.
            paramsXml.append("<fzjgcj>" + escapeXml(WdsbUtils.toNonNullString(formData.get("fzjgcjMc")).isEmpty() ?  lookupText((formData.get("fzjgcjDm")), fzjgcjDmList) : WdsbUtils.toNonNullString(formData.get("fzjgcjMc"))) + "</fzjgcj>");
            // fzjgsfjxfp is written only when its flag is non-empty, as 是 for "Y" and 否 for any
            // other value. An "N" and an unexpected "x" both print 否.
            if (!WdsbUtils.toNonNullString(formData.get("fzjgjxfpbz")).isEmpty()){
                paramsXml.append("<fzjgsfjxfp>" + (formData.get("fzjgjxfpbz").toString().equals("Y") ? "是" : "否") + "</fzjgsfjxfp>");
            }
            if (!WdsbUtils.toNonNullString(formData.get("jdjnbs")).isEmpty()){
                // Compares the raw value with equals, so only a String "Y" prints 是.
                paramsXml.append("<jdjnbs>" + (formData.get("jdjnbs").equals("Y") ? "是" : "否") + "</jdjnbs>");
            }
            // bjdjnyy follows the same name-or-lookup rule, searching bjdjnyyDmList with
            // lookupText on both paths.
            paramsXml.append("<bjdjnyy>" + escapeXml(WdsbUtils.toNonNullString(formData.get("bjdyjqysdsyyMc")).isEmpty() ? lookupText((formData.get("bjdyjqysdsyyDm")), bjdjnyyDmList) : WdsbUtils.toNonNullString(formData.get("bjdyjqysdsyyMc"))) + "</bjdjnyy>");
            if (fromWdysq){
                paramsXml.append("<ndhsqjyskm>" + escapeXml(WdsbUtils.toNonNullString(formData.get("ndhsqjyskmMc")).isEmpty() ? lookupText((formData.get("ndhsqjyskmDm")), yskmList) : (formData.get("ndhsqjyskmMc") + "")) + "</ndhsqjyskm>");
                paramsXml.append("<ndjdyjbl>" + escapeXml(WdsbUtils.toNonNullString(formData.get("ndhsqjysfpblMc")).isEmpty() ? lookupText((formData.get("ndhsqjysfpblDm")), ysfpblList) : (formData.get("ndhsqjysfpblMc") + "")) + "</ndjdyjbl>");
            } else {
                paramsXml.append("<ndhsqjyskm>" + escapeXml(WdsbUtils.toNonNullString(formData.get("ndhsqjyskmMc")).isEmpty() ? lookupTextByKey((formData.get("ndhsqjyskmDm")),"code","caption", yskmList) : (formData.get("ndhsqjyskmMc") + "")) + "</ndhsqjyskm>");
                paramsXml.append("<ndjdyjbl>" + escapeXml(WdsbUtils.toNonNullString(formData.get("ndhsqjysfpblMc")).isEmpty() ? lookupTextByKey((formData.get("ndhsqjysfpblDm")),"code","caption", ysfpblList) : (formData.get("ndhsqjysfpblMc") + "")) + "</ndjdyjbl>");
            }
        }
        // Added for every organisation type, but only when btsldqbs is non-empty. "Y" gives 是 and
        // any other value gives 否.
        if (!WdsbUtils.toNonNullString(formData.get("btsldqbs")).isEmpty()){
            paramsXml.append("<btsldqbs>" + (formData.get("btsldqbs").equals("Y") ? "是" : "否") + "</btsldqbs>");
        }
        // These elements are always sent empty, as are yjdyjysjc and ndhsqjysjc below.
        paramsXml.append("<hjqylx></hjqylx>");
        paramsXml.append("<yjdjdyjbl></yjdjdyjbl>");
        if (fromWdysq){
            // Added for every type on both paths. The name field wins; otherwise the code is
            // looked up in yskmList, the list that holds the codes for both this field and
            // ndhsqjyskm.
            paramsXml.append("<yjdyjyskm>" + escapeXml(WdsbUtils.toNonNullString(formData.get("yjdyjyskmMc")).isEmpty() ? lookupText((formData.get("yjdyjyskmDm")), yskmList) : (formData.get("yjdyjyskmMc") + "")) + "</yjdyjyskm>");
        } else {
            paramsXml.append("<yjdyjyskm>" + escapeXml(WdsbUtils.toNonNullString(formData.get("yjdyjyskmMc")).isEmpty() ? lookupTextByKey((formData.get("yjdyjyskmDm")),"code","caption", yskmList) : (formData.get("yjdyjyskmMc") + "")) + "</yjdyjyskm>");
        }
        paramsXml.append("<yjdyjysjc></yjdyjysjc>");
        paramsXml.append("<ndhsqjysjc></ndhsqjysjc>");
        // Unlike the other flags, this element is written whether or not cyndhqjbz is set, and
        // only "Y" prints 是.
        paramsXml.append("<cyndhsqjbs>" + (WdsbUtils.toNonNullString(formData.get("cyndhqjbz")).equals("Y") ? "是" : "否") + "</cyndhsqjbs>");
        // yxqq and yxqz go straight into escapeXml without toNonNullString, so an absent date
        // prints the text described on escapeXml rather than an empty element.
        paramsXml.append("<yxqq>" + escapeXml(formData.get("yxqq")) + "</yxqq>");
        paramsXml.append("<yxqz>" + escapeXml(formData.get("yxqz")) + "</yxqz>");
        // Any value other than "1" or "2", an empty string included, prints 总局.
        paramsXml.append("<zjgzgzt>" + getTaxTypeName(WdsbUtils.toNonNullString(formData.get("zjgzgzt"))) + "</zjgzgzt>");
        paramsXml.append("</form>");

        Map<String,Object> paramsMap = new HashMap<String,Object>();
        // The fixed formId and the finished XML under params are all that requestPdf sends.
        paramsMap.put("formId", "061028003");
        paramsMap.put("params", paramsXml.toString());
        this.requestPdf(paramsMap);
    }

    /**
     * Sends the form XML to the D1004 service and shows the returned PDF bytes in pdfView. The
     * second argument of showPdfBytesInView is 3 on the wdysq path and 1 otherwise. The file name
     * is the id argument plus .pdf, so "abc" gives abc.pdf. The submit button is enabled after
     * both success and error; on the wdysq path it stays hidden.
     */
    private void requestPdf(Map<String,Object> paramsMap){
        AnimDialogHelper.alertProgressMessage(mActivity, "PDF加载中");
        RemoteServiceInvoker.invokeService("D1004", paramsMap, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object respMap) {
                if (fromWdysq){
                    PbUtils.showPdfBytesInView(respMap, 3 , arguments.getString("wdysq_sxid") + ".pdf", mActivity, pdfView);
                } else {
                    PbUtils.showPdfBytesInView(respMap, 1 , arguments.getString("sxid") + ".pdf", mActivity, pdfView);
                }
                AnimDialogHelper.dismiss();
                submitButton.setEnabled(true);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String msg) {
                // The base handler runs first, then the button is enabled again so another attempt
                // can be made.
                super.handleError(error, msg);
                submitButton.setEnabled(true);
            }
        });
    }

    /**
     * Escapes the five XML special characters so a value can sit as element text. String.valueOf
     * turns a null argument into the four letters "null", so a missing value comes out as that
     * text, not as an empty string. Example: "A<B & C" becomes "A&lt;B &amp; C".
     */
    private static String escapeXml(Object value) {
        String text = String.valueOf(value);
        // The starting capacity fits text with nothing to escape; the builder grows as entities
        // lengthen the output.
        StringBuilder sb = new StringBuilder(text.length());
        // Works one char at a time. Surrogate pairs pass through unchanged because neither half
        // matches any of the five cases.
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                // Each input char is examined once, so the '&' inside entities written here is
                // never escaped again. An input that already reads "&lt;" becomes "&amp;lt;".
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

    //行数据的值转为内层xml文本（内层xml本身又作为外层xml的文本）
    private static Map<String, Object> escapeRow(Map<String, Object> row) {
        // Builds a new map and never writes to row, so the host activity's rows keep their raw
        // values.
        Map<String, Object> escaped = new HashMap<String, Object>();
        for (Map.Entry<String, Object> entry : row.entrySet()) {
            Object value = entry.getValue();
            // Each value is escaped twice because it ends up inside the inner document, which
            // itself travels as element text of the outer XML. Example: "A&B" becomes "A&amp;B",
            // then "A&amp;amp;B". The outer parser reads A&amp;B, which the inner parser reads as
            // A&B. A null value stays null and is left to the toNonNullString calls where the row
            // is used.
            escaped.put(entry.getKey(), value == null ? null : escapeXml(escapeXml(WdsbUtils.toNonNullString(value))));
        }
        return escaped;
    }

    /**
     * Returns the text of the first entry whose code equals the given code. It returns an empty
     * string when the code is null, the list is empty or nothing matches. equals is
     * type-sensitive, so a code held as an Integer never matches a String code. A matching entry
     * with no text gives "null" through the string concatenation.
     */
    private String lookupText(Object code, List<Map<String, Object>> dictList){
        if (code != null && dictList.size() > 0){
            for (Map<String, Object> m : dictList){
                if (m.get("code").equals(code)){
                    return m.get("text") + "";
                }
            }
        }
        return "";
    }

    //根据Key查找值
    private String lookupTextByKey(Object code, String Keycode, String key,List<Map<String, Object>> dictList){
        // Same search as lookupText, but with caller-chosen key names: Keycode names the field
        // compared with code, and key names the field returned. buildFormXml calls it with code
        // and caption for the host activity's lists.
        if(code != null && dictList.size() > 0){
            for (Map<String, Object> m : dictList){
                if (m.get(Keycode).equals(code)){
                    return m.get(key) + "";
                }
            }
        }
        return "";
    }

    /**
     * Maps the strings "0" to "3" to fixed labels. Null, any other string and a value such as the
     * Integer 1 give an empty string, since Integer.equals never matches a String.
     */
    private String getOrgTypeName(Object tid) {
        if (tid != null) {
            if (tid.equals("0")) {
                return "非总分机构";
            } else if (tid.equals("1")) {
                return "总机构";
            } else if (tid.equals("2")) {
                return "分支机构";
            } else if (tid.equals("3")) {
                return "分总机构";
            }
        }
        return "";
    }

    /**
     * Calls tid.equals, so tid must not be null. There is no empty result: anything but "1" or "2"
     * maps to 总局.
     */
    private String getTaxTypeName(String tid){
        if (tid.equals("1")){
            return "国税";
        } else if (tid.equals("2")){
            return "地税";
        } else {
            return "总局";
        }
    }

    /**
     * Saves the in-app application. The save XML is built and sent to the D6666 service. On
     * success, WdysqFragment.isUpdata is set to "1" and a dialog asks whether to upload
     * attachments. Confirming opens WdysqFlzlUpActivity with the application's ids, and declining
     * finishes the activity. On error, the base handler runs and the submit button is enabled
     * again.
     */
    private void saveApplication(){
        AnimDialogHelper.alertProgressMessage(mActivity, "正在保存");
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
        // buildSaveXml runs before the request is sent and reads hostActivity, which is set on the
        // same path that wires this method to the button.
        parameters.put("s", this.buildSaveXml());
        RemoteServiceInvoker.invokeService("D6666", parameters,
                new ServiceResponseHandler(mActivity) {
                    @Override
                    public void handleResult(Object result) {
                        //标记预申请数据已发生变化
                        WdysqFragment.isUpdata = "1";
                        // The first listener opens the attachment upload page, and the second
                        // closes the current activity.
                        AnimDialogHelper.alertSuccessCancelMessage(
                                QysdshznszfigxxbaPdfFragment.this.mActivity,
                                "保存成功，是否上传附列资料？",
                                new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog animDialog) {
                                        // The dialog is dismissed before leaving the page.
                                        animDialog.dismiss();
                                        //跳转到附列资料上传页面
                                        SerializableMap myMap = new SerializableMap();
                                        // The keys carry the same ids the save XML used. sxid is
                                        // applyId, and slswsx_dm, lcswsx_dm and dzbzdszlDm come
                                        // from the host activity. sftjysq is always true here.
                                        Map<String, Object> params=new HashMap<>();
                                        params.put("sxbt","企业所得税汇总纳税总分机构信息备案");
                                        params.put("sxid",applyId);
                                        params.put("slswsx_dm",hostActivity.getSlswsxDm());
                                        params.put("lcswsx_dm",hostActivity.getLcswsxDm());
                                        params.put("dzbzdszlDm",hostActivity.getDzbzdszlDm());
                                        params.put("sftjysq",true);
                                        //申请日期
                                        params.put("sqrq",hostActivity.getNetTime());
                                        // Bundle.putSerializable needs a Serializable, so the map
                                        // travels wrapped in a SerializableMap under the ysqMap
                                        // key.
                                        myMap.setMap(params);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("ysqMap",myMap);
                                        QysdshznszfigxxbaPdfFragment.this.mActivity.nextActivity(
                                                WdysqFlzlUpActivity.class, true, bundle);
                                    }
                                }, new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog animDialog) {
                                        // Declining closes the current activity without uploading.
                                        animDialog.dismiss();
                                        //用户不上传附列资料，关闭当前页面
                                        QysdshznszfigxxbaPdfFragment.this.mActivity.finish();
                                    }
                                });
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError error,
                                            String msg) {
                        // The button is enabled again after the base error handling so the save
                        // can be retried.
                        super.handleError(error, msg);
                        submitButton.setEnabled(true);
                    }
                });
    }

    //生成组织保存申请单的xml
    private String buildSaveXml(){
        // The ztxx map of the first host entry is copied through escapeRow, so every value read
        // from ztxxMap below is already double-escaped for the inner document. Values taken from
        // elsewhere, such as getNetTime, the taxpayer's zgswjDm and applyId, are inserted as they
        // are.
        Map<String, Object> ztxxMap = escapeRow((Map<String, Object>) ((Map<String, Object>) hostActivity.getZtxxListMap().get(0)).get("ztxx"));
        // The first block is ordinary markup at the outer level and identifies the application and
        // its taxpayer. Its one escaped value, nsrmc, is escaped once because it sits in outer
        // XML. Example: "A&B" appears here as A&amp;B, while inside the inner document it would
        // need A&amp;amp;B. lcslid and sxid both carry applyId.
        StringBuffer localStringBuffer = new StringBuffer();
        localStringBuffer
                .append("<DzswjYspSxVO><xgrq></xgrq>\n"
                        + "<lrrDm>"+PbUtils.getAppDictCode()+"</lrrDm>\n"
                        + "<yshryDm></yshryDm>\n"
                        + "<dzbzdszlDm>"+hostActivity.getDzbzdszlDm()+"</dzbzdszlDm>\n"
                        + "<xtbm>DZSWJAPP</xtbm>\n"
                        + "<ywyDm>A01</ywyDm>\n"
                        + "<lrrq>"+ hostActivity.getNetTime() +"</lrrq>\n"
                        + "<yshsj></yshsj>\n"
                        + "<djxh>"+this.taxpayerInfo.getDjxh()+"</djxh>\n"
                        + "<sxblztDm></sxblztDm>\n"
                        + "<ysbtghzzlDm></ysbtghzzlDm>\n"
                        + "<zgswskfjDm>"+this.taxpayerInfo.getZgswskfjDm()+"</zgswskfjDm>\n"
                        + "<nsrmc>"+escapeXml(this.taxpayerInfo.getNsrmc())+"</nsrmc>\n"
                        + "<lcslid>"+applyId+"</lcslid>\n"
                        + "<slswsxDm>"+hostActivity.getSlswsxDm()+"</slswsxDm>\n"
                        + "<sqlsh></sqlsh>\n"
                        + "<filename></filename>\n"
                        + "<sxbt>企业所得税汇总纳税总分机构信息备案</sxbt>\n"
                        + "<slyj></slyj>\n"
                        + "<spjg></spjg>\n"
                        + "<xgrDm>"+PbUtils.getAppDictCode()+"</xgrDm>\n"
                        + "<cxbz></cxbz>\n"
                        + "<lcswsxDm>"+hostActivity.getLcswsxDm()+"</lcswsxDm>\n"
                        + "<xzqhszDm></xzqhszDm>\n"
                        + "<zgswjDm>"+this.taxpayerInfo.getZgswjDm()+"</zgswjDm>\n"
                        + "<sjgsdq></sjgsdq>\n"
                        + "<xybz></xybz>\n"
                        + "<nsrsbh>"+this.taxpayerInfo.getNsrsbh()+"</nsrsbh>\n"
                        + "<sxid>" + applyId + "</sxid>\n"
                        + "<scsxid></scsxid>\n"
                        + "<url></url>\n"
                        + "<yhid></yhid>\n"
                        + "<wsbjqx></wsbjqx>\n"
                        + "</DzswjYspSxVO>"
                );
        // Everything from here to the closing request tag is one inner XML document written as
        // text. Its markup is spelled with &lt; and &gt; so the outer DzswjYspQtxxVO stays well
        // formed. Any tag added inside must use the same entity form, and any value placed in it
        // needs the double escape that escapeRow applies.
        localStringBuffer.append("<DzswjYspQtxxVO>" + "\n" +
                "<request>" +
                "&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;\n" +
                "&lt;!--用XMLSpy v2011 rel. 2 sp1产生的 XML文件(http://www.altova.com)--&gt;\n" +
                "&lt;taxML xsi:type=\"HXZGDJ00086Request\" xmlbh=\"String\" bbh=\"String\" xmlmc=\"String\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/TaxMLBw_HXZG_DJ_00086_Request_V1.0.xsd\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"&gt;\n" +
                "&lt;bcqysdshznszfjgxxbaVO&gt;\n");
        // The main record is written twice with the same fields and values: once as
        // bchznsqyxxbabVO and once as the single row of bchznsqyxxbabGrid. A field added or
        // changed in one copy has to be changed in the other to keep them alike. lrrq and xgrq
        // both take getNetTime, and sjgsdq takes the taxpayer's zgswjDm. zfbz1 is always N, and
        // fields with no source are sent as empty elements.
        localStringBuffer.append("&lt;bchznsqyxxbabVO&gt;" + "\n"
                + "&lt;hznsuuid&gt;" + WdsbUtils.toNonNullString(ztxxMap.get("hznsuuid")) + "&lt;/hznsuuid&gt;" + "\n"
                + "&lt;djxh&gt;" + WdsbUtils.toNonNullString(ztxxMap.get("djxh")) + "&lt;/djxh&gt;" + "\n"
                + "&lt;lcslid&gt;" + WdsbUtils.toNonNullString(ztxxMap.get("lcslid")) + "&lt;/lcslid&gt;" + "\n"
                + "&lt;zfjglxDm&gt;" + WdsbUtils.toNonNullString(ztxxMap.get("zfjglxDm")) + "&lt;/zfjglxDm&gt;" + "\n"
                + "&lt;yxqq&gt;" + WdsbUtils.toNonNullString(ztxxMap.get("yxqq")) + "&lt;/yxqq&gt;" + "\n"
                + "&lt;yxqz&gt;" + WdsbUtils.toNonNullString(ztxxMap.get("yxqz")) + "&lt;/yxqz&gt;" + "\n"
                + "&lt;fzjgcjDm&gt;" + WdsbUtils.toNonNullString(ztxxMap.get("fzjgcjDm")) + "&lt;/fzjgcjDm&gt;" + "\n"
                + "&lt;hzhbnsqyjglbDm&gt;&lt;/hzhbnsqyjglbDm&gt;" + "\n"
                + "&lt;kdqsszyqylxDm&gt;" + WdsbUtils.toNonNullString(ztxxMap.get("kdqsszyqylxDm")) + "&lt;/kdqsszyqylxDm&gt;" + "\n"
                + "&lt;bjdyjqysdsyyDm&gt;" + WdsbUtils.toNonNullString(ztxxMap.get("bjdyjqysdsyyDm")) + "&lt;/bjdyjqysdsyyDm&gt;" + "\n"
                + "&lt;zfbz1&gt;N&lt;/zfbz1&gt;" + "\n"
                + "&lt;zfrDm&gt;&lt;/zfrDm&gt;" + "\n"
                + "&lt;zfrq1&gt;&lt;/zfrq1&gt;" + "\n"
                + "&lt;lrrq&gt;" + hostActivity.getNetTime() + "&lt;/lrrq&gt;" + "\n"
                + "&lt;lrrDm&gt;&lt;/lrrDm&gt;" + "\n"
                + "&lt;xgrq&gt;" + hostActivity.getNetTime() + "&lt;/xgrq&gt;" + "\n"
                + "&lt;xgrDm&gt;&lt;/xgrDm&gt;" + "\n"
                + "&lt;sjgsdq&gt;" + this.taxpayerInfo.getZgswjDm() + "&lt;/sjgsdq&gt;" + "\n"
                + "&lt;btsldqbs&gt;" + WdsbUtils.toNonNullString(ztxxMap.get("btsldqbs")) + "&lt;/btsldqbs&gt;" + "\n"
                + "&lt;sjtbSj&gt;&lt;/sjtbSj&gt;" + "\n"
                + "&lt;fzjgjxfpbz&gt;" + WdsbUtils.toNonNullString(ztxxMap.get("fzjgjxfpbz")) + "&lt;/fzjgjxfpbz&gt;" + "\n"
                + "&lt;jdjnbs&gt;" + WdsbUtils.toNonNullString(ztxxMap.get("jdjnbs")) + "&lt;/jdjnbs&gt;" + "\n"
                + "&lt;hjqylxDm&gt;&lt;/hjqylxDm&gt;" + "\n"
                + "&lt;yjdyjyskmDm&gt;&lt;/yjdyjyskmDm&gt;" + "\n"
                + "&lt;yjdyjysjcDm&gt;&lt;/yjdyjysjcDm&gt;" + "\n"
                + "&lt;cyndhqjbz&gt;" + WdsbUtils.toNonNullString(ztxxMap.get("cyndhqjbz")) + "&lt;/cyndhqjbz&gt;" + "\n"
                + "&lt;ndhsqjyskmDm&gt;" + WdsbUtils.toNonNullString(ztxxMap.get("ndhsqjyskmDm")) + "&lt;/ndhsqjyskmDm&gt;" + "\n"
                + "&lt;ndhsqjysjcDm&gt;&lt;/ndhsqjysjcDm&gt;" + "\n"
                + "&lt;yjdyjysfpblDm&gt;&lt;/yjdyjysfpblDm&gt;" + "\n"
                + "&lt;ndhsqjysfpblDm&gt;" + WdsbUtils.toNonNullString(ztxxMap.get("ndhsqjysfpblDm")) + "&lt;/ndhsqjysfpblDm&gt;" + "\n"
                + "&lt;zjgzgzt&gt;" + WdsbUtils.toNonNullString(ztxxMap.get("zjgzgzt")) + "&lt;/zjgzgzt&gt;" + "\n"
                + "&lt;/bchznsqyxxbabVO&gt;"
                + "&lt;bchznsqyxxbabGrid&gt;" + "\n"
                + "&lt;bchznsqyxxbabGridlb&gt;"
                + "\n"
                + "&lt;hznsuuid&gt;" + WdsbUtils.toNonNullString(ztxxMap.get("hznsuuid")) + "&lt;/hznsuuid&gt;" + "\n"
                + "&lt;djxh&gt;" + WdsbUtils.toNonNullString(ztxxMap.get("djxh")) + "&lt;/djxh&gt;" + "\n"
                + "&lt;lcslid&gt;" + WdsbUtils.toNonNullString(ztxxMap.get("lcslid")) + "&lt;/lcslid&gt;" + "\n"
                + "&lt;zfjglxDm&gt;" + WdsbUtils.toNonNullString(ztxxMap.get("zfjglxDm")) + "&lt;/zfjglxDm&gt;" + "\n"
                + "&lt;yxqq&gt;" + WdsbUtils.toNonNullString(ztxxMap.get("yxqq")) + "&lt;/yxqq&gt;" + "\n"
                + "&lt;yxqz&gt;" + WdsbUtils.toNonNullString(ztxxMap.get("yxqz")) + "&lt;/yxqz&gt;" + "\n"
                + "&lt;fzjgcjDm&gt;" + WdsbUtils.toNonNullString(ztxxMap.get("fzjgcjDm")) + "&lt;/fzjgcjDm&gt;" + "\n"
                + "&lt;hzhbnsqyjglbDm&gt;&lt;/hzhbnsqyjglbDm&gt;" + "\n"
                + "&lt;kdqsszyqylxDm&gt;" + WdsbUtils.toNonNullString(ztxxMap.get("kdqsszyqylxDm")) + "&lt;/kdqsszyqylxDm&gt;" + "\n"
                + "&lt;bjdyjqysdsyyDm&gt;" + WdsbUtils.toNonNullString(ztxxMap.get("bjdyjqysdsyyDm")) + "&lt;/bjdyjqysdsyyDm&gt;" + "\n"
                + "&lt;zfbz1&gt;N&lt;/zfbz1&gt;" + "\n"
                + "&lt;zfrDm&gt;&lt;/zfrDm&gt;" + "\n"
                + "&lt;zfrq1&gt;&lt;/zfrq1&gt;" + "\n"
                + "&lt;lrrq&gt;" + hostActivity.getNetTime() + "&lt;/lrrq&gt;" + "\n"
                + "&lt;lrrDm&gt;&lt;/lrrDm&gt;" + "\n"
                + "&lt;xgrq&gt;" + hostActivity.getNetTime() + "&lt;/xgrq&gt;" + "\n"
                + "&lt;xgrDm&gt;&lt;/xgrDm&gt;" + "\n"
                + "&lt;sjgsdq&gt;" + this.taxpayerInfo.getZgswjDm() + "&lt;/sjgsdq&gt;" + "\n"
                + "&lt;btsldqbs&gt;" + WdsbUtils.toNonNullString(ztxxMap.get("btsldqbs")) + "&lt;/btsldqbs&gt;" + "\n"
                + "&lt;sjtbSj&gt;&lt;/sjtbSj&gt;" + "\n"
                + "&lt;fzjgjxfpbz&gt;" + WdsbUtils.toNonNullString(ztxxMap.get("fzjgjxfpbz")) + "&lt;/fzjgjxfpbz&gt;" + "\n"
                + "&lt;jdjnbs&gt;" + WdsbUtils.toNonNullString(ztxxMap.get("jdjnbs")) + "&lt;/jdjnbs&gt;" + "\n"
                + "&lt;hjqylxDm&gt;&lt;/hjqylxDm&gt;" + "\n"
                + "&lt;yjdyjyskmDm&gt;&lt;/yjdyjyskmDm&gt;" + "\n"
                + "&lt;yjdyjysjcDm&gt;&lt;/yjdyjysjcDm&gt;" + "\n"
                + "&lt;cyndhqjbz&gt;" + WdsbUtils.toNonNullString(ztxxMap.get("cyndhqjbz")) + "&lt;/cyndhqjbz&gt;" + "\n"
                + "&lt;ndhsqjyskmDm&gt;" + WdsbUtils.toNonNullString(ztxxMap.get("ndhsqjyskmDm")) + "&lt;/ndhsqjyskmDm&gt;" + "\n"
                + "&lt;ndhsqjysjcDm&gt;&lt;/ndhsqjysjcDm&gt;" + "\n"
                + "&lt;yjdyjysfpblDm&gt;&lt;/yjdyjysfpblDm&gt;" + "\n"
                + "&lt;ndhsqjysfpblDm&gt;" + WdsbUtils.toNonNullString(ztxxMap.get("ndhsqjysfpblDm")) + "&lt;/ndhsqjysfpblDm&gt;" + "\n"
                + "&lt;zjgzgzt&gt;" + WdsbUtils.toNonNullString(ztxxMap.get("zjgzgzt")) + "&lt;/zjgzgzt&gt;" + "\n"
                + "&lt;/bchznsqyxxbabGridlb&gt;"
                + "\n"
                + "&lt;/bchznsqyxxbabGrid&gt;"
        );
        // ysqywslxxbVO is filled from applyId, the taxpayer and the host activity. buildSyjgXml,
        // buildXyjgXml, buildZjgdlscjyXml and buildZjgxmbXml then run in this order. Their output
        // appears in the inner document in that same order, before the closing tags of the inner
        // document, the request element and DzswjYspQtxxVO.
        localStringBuffer.append("&lt;ysqywslxxbVO&gt;"
                + "\n"
                + "&lt;sjgsdq&gt;" + this.taxpayerInfo.getZgswjDm() + "&lt;/sjgsdq&gt;"
                + "\n"
                + "&lt;lcslid&gt;" + applyId + "&lt;/lcslid&gt;"
                + "\n"
                + "&lt;djxh&gt;" + this.taxpayerInfo.getDjxh() + "&lt;/djxh&gt;"
                + "\n"
                + "&lt;slswsxDm&gt;" + hostActivity.getSlswsxDm() + "&lt;/slswsxDm&gt;"
                + "\n"
                + "&lt;slrDm&gt;" + PbUtils.getAppDictCode() + "&lt;/slrDm&gt;"
                + "\n"
                + "&lt;slrq&gt;" + hostActivity.getNetTime() + "&lt;/slrq&gt;"
                + "\n"
                + "&lt;slswjgDm&gt;" + this.taxpayerInfo.getZgswjDm() + "&lt;/slswjgDm&gt;"
                + "\n"
                + "&lt;/ysqywslxxbVO&gt;"
                + this.buildSyjgXml() + this.buildXyjgXml() + this.buildZjgdlscjyXml() + this.buildZjgxmbXml()
                + "&lt;/bcqysdshznszfjgxxbaVO&gt;"
                + "&lt;/taxML&gt;\n"
                + "</request></DzswjYspQtxxVO>");
        return localStringBuffer.toString();
    }

    //生成所有备案上一级机构xml
    private String buildSyjgXml(){
        // Writes the single bcbabSyjgxxVO record from the syjjgxx map of the first host entry.
        // When the key is absent or maps to null, an empty bcbabSyjgxxVO pair is returned, so the
        // element is present in the inner document either way.
        StringBuffer sbXml = new StringBuffer();
        if (!((Map<String, Object>) hostActivity.getZtxxListMap().get(0)).containsKey("syjjgxx") || ((Map<String, Object>) hostActivity.getZtxxListMap().get(0)).get("syjjgxx") == null) {
            sbXml.append("&lt;bcbabSyjgxxVO&gt;");
            sbXml.append("&lt;/bcbabSyjgxxVO&gt;");
            return sbXml.toString();
        }
        // Values are double-escaped by escapeRow. sjgsdq comes from the taxpayer rather than the
        // map, and several fields are always sent empty.
        Map<String, Object> map =  escapeRow((Map<String, Object>)((Map<String, Object>)(hostActivity.getZtxxListMap().get(0))).get("syjjgxx"));
        sbXml.append("&lt;bcbabSyjgxxVO&gt;");
        sbXml.append("&lt;syjjguuid&gt;" + WdsbUtils.toNonNullString(map.get("syjjguuid")) + "&lt;/syjjguuid&gt;" + "\n"
                + "&lt;hznsuuid&gt;" + WdsbUtils.toNonNullString(map.get("hznsuuid")) + "&lt;/hznsuuid&gt;" + "\n"
                + "&lt;djxh&gt;" + WdsbUtils.toNonNullString(map.get("djxh")) + "&lt;/djxh&gt;" + "\n"
                + "&lt;nsrsbh&gt;" + WdsbUtils.toNonNullString(map.get("nsrsbh")) + "&lt;/nsrsbh&gt;" + "\n"
                + "&lt;nsrmc&gt;" + WdsbUtils.toNonNullString(map.get("nsrmc")) + "&lt;/nsrmc&gt;" + "\n"
                + "&lt;zcdz&gt;" + WdsbUtils.toNonNullString(map.get("zcdz")) + "&lt;/zcdz&gt;" + "\n"
                + "&lt;zcdyzbm&gt;" + WdsbUtils.toNonNullString(map.get("zcdyzbm")) + "&lt;/zcdyzbm&gt;" + "\n"
                + "&lt;zfjglxDm&gt;" + WdsbUtils.toNonNullString(map.get("zfjglxDm")) + "&lt;/zfjglxDm&gt;" + "\n"
                + "&lt;syjjgdjxh&gt;" + WdsbUtils.toNonNullString(map.get("syjjgdjxh")) + "&lt;/syjjgdjxh&gt;" + "\n"
                + "&lt;fzjgcjDm&gt;" + WdsbUtils.toNonNullString(map.get("fzjgcjDm")) + "&lt;/fzjgcjDm&gt;" + "\n"
                + "&lt;zgswjgmc&gt;" + WdsbUtils.toNonNullString(map.get("zgswjgmc")) + "&lt;/zgswjgmc&gt;" + "\n"
                + "&lt;hzhbnsqyjglbDm&gt;&lt;/hzhbnsqyjglbDm&gt;" + "\n"
                + "&lt;zgswjgDm&gt;" + WdsbUtils.toNonNullString(map.get("zgswjgDm")) + "&lt;/zgswjgDm&gt;" + "\n"
                + "&lt;zgswjgdz&gt;&lt;/zgswjgdz&gt;" + "\n"
                + "&lt;zgswjgyzbm&gt;&lt;/zgswjgyzbm&gt;" + "\n"
                + "&lt;yxbz&gt;" + WdsbUtils.toNonNullString(map.get("yxbz")) + "&lt;/yxbz&gt;" + "\n"
                + "&lt;lrrq&gt;&lt;/lrrq&gt;" + "\n"
                + "&lt;lrrDm&gt;&lt;/lrrDm&gt;" + "\n"
                + "&lt;xgrq&gt;&lt;/xgrq&gt;" + "\n"
                + "&lt;xgrDm&gt;&lt;/xgrDm&gt;" + "\n"
                + "&lt;sjgsdq&gt;" + this.taxpayerInfo.getZgswjDm() + "&lt;/sjgsdq&gt;" + "\n"
                + "&lt;sjtbSj&gt;&lt;/sjtbSj&gt;" + "\n"
                + "&lt;jdjnbs&gt;" + WdsbUtils.toNonNullString(map.get("jdjnbs")) + "&lt;/jdjnbs&gt;" + "\n"
                + "&lt;hjqylxDm&gt;&lt;/hjqylxDm&gt;" + "\n"
                + "&lt;kdqsszyqylxDm&gt;" + WdsbUtils.toNonNullString(map.get("kdqsszyqylxDm")) + "&lt;/kdqsszyqylxDm&gt;" + "\n"
                + "&lt;shxydm&gt;&lt;/shxydm&gt;" + "\n"
                + "&lt;ynsrsbh&gt;&lt;/ynsrsbh&gt;" + "\n"
        );
        sbXml.append("&lt;/bcbabSyjgxxVO&gt;");
        return sbXml.toString();
    }

    //生成所有备案下一级机构xml
    private String buildXyjgXml(){
        // Groups the xyjjgxx rows of the first host entry by their state marker into insert,
        // update and delete grids. Each grid element is always written, even with no rows, so the
        // inner document keeps the same three-grid shape. Rows whose state matches none of the
        // three markers are left out. Every row must hold a value under stateKey, since equals is
        // called on it.
        StringBuffer sbXml = new StringBuffer();
        //初始化存放新增 修改 删除行数据list
        List<Map<String, Object>> insertList = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> updateList = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> deleteList = new ArrayList<Map<String, Object>>();

        // A missing or null xyjjgxx gives the same three empty grids as a list that has no added,
        // modified or deleted rows.
        if (!((Map<String, Object>) hostActivity.getZtxxListMap().get(0)).containsKey("xyjjgxx") || ((Map<String, Object>) hostActivity.getZtxxListMap().get(0)).get("xyjjgxx") == null) {
            sbXml.append("&lt;insertBcbabXyjgxxGrid&gt;");
            sbXml.append("&lt;/insertBcbabXyjgxxGrid&gt;");
            sbXml.append("&lt;updateBcbabXyjgxxGrid&gt;");
            sbXml.append("&lt;/updateBcbabXyjgxxGrid&gt;");
            sbXml.append("&lt;deleteBcbabXyjgxxGrid&gt;");
            sbXml.append("&lt;/deleteBcbabXyjgxxGrid&gt;");
            return sbXml.toString();
        }
        List<Map<String, Object>> sourceList = (List<Map<String, Object>>)((Map<String, Object>)(hostActivity.getZtxxListMap().get(0))).get("xyjjgxx");
        //遍历行数据加入不同类型list中
        for (Map<String,Object> map : sourceList) {
            // Example: rows with states added and modified, plus one matching no marker, give one
            // insert row, one update row, an empty delete grid and nothing for the third row. Each
            // kept row is copied by escapeRow, so its values are double-escaped and the host rows
            // stay unchanged. Rows keep their host order within each group.
            if (map.get(hostActivity.stateKey).equals(hostActivity.stateAdded)){
                insertList.add(escapeRow(map));
            }else if (map.get(hostActivity.stateKey).equals(hostActivity.stateModified)){
                updateList.add(escapeRow(map));
            }else if (map.get(hostActivity.stateKey).equals(hostActivity.stateDeleted)){
                deleteList.add(escapeRow(map));
            }
        }
        sbXml.append("&lt;insertBcbabXyjgxxGrid&gt;");
        if (insertList.size() > 0){
            for (Map<String, Object> rowData : insertList){
                sbXml.append("&lt;bcbabXyjgxxGridlb&gt;");
                // All three groups write each row with the same field list; only the enclosing
                // grid differs. Fields such as lrrq, xgrq, djrq, yxqq and yxqz are sent empty.
                sbXml.append("&lt;xyjjguuid&gt;" + WdsbUtils.toNonNullString(rowData.get("xyjjguuid")) + "&lt;/xyjjguuid&gt;" + "\n"
                        + "&lt;hznsuuid&gt;" + WdsbUtils.toNonNullString(rowData.get("hznsuuid")) +"&lt;/hznsuuid&gt;" + "\n"
                        + "&lt;djxh&gt;" + WdsbUtils.toNonNullString(rowData.get("djxh")) + "&lt;/djxh&gt;" + "\n"
                        + "&lt;xyjjgdjxh&gt;" + WdsbUtils.toNonNullString(rowData.get("xyjjgdjxh")) + "&lt;/xyjjgdjxh&gt;" + "\n"
                        + "&lt;zgswjgmc&gt;" + WdsbUtils.toNonNullString(rowData.get("zgswjgmc")) + "&lt;/zgswjgmc&gt;" + "\n"
                        + "&lt;nsrsbh&gt;" + WdsbUtils.toNonNullString(rowData.get("nsrsbh")) + "&lt;/nsrsbh&gt;" + "\n"
                        + "&lt;nsrmc&gt;" + WdsbUtils.toNonNullString(rowData.get("nsrmc")) + "&lt;/nsrmc&gt;" + "\n"
                        + "&lt;zcdz&gt;" + WdsbUtils.toNonNullString(rowData.get("zcdz")) + "&lt;/zcdz&gt;" + "\n"
                        + "&lt;zcdyzbm&gt;" + WdsbUtils.toNonNullString(rowData.get("zcdyzbm")) + "&lt;/zcdyzbm&gt;" + "\n"
                        + "&lt;zfjglxDm&gt;" + WdsbUtils.toNonNullString(rowData.get("zfjglxDm")) + "&lt;/zfjglxDm&gt;" + "\n"
                        + "&lt;fzjgcjDm&gt;" + WdsbUtils.toNonNullString(rowData.get("fzjgcjDm")) + "&lt;/fzjgcjDm&gt;" + "\n"
                        + "&lt;hzhbnsqyjglbDm&gt;&lt;/hzhbnsqyjglbDm&gt;" + "\n"
                        + "&lt;bjdyjqysdsyyDm&gt;" + WdsbUtils.toNonNullString(rowData.get("bjdyjqysdsyyDm")) + "&lt;/bjdyjqysdsyyDm&gt;" + "\n"
                        + "&lt;zgswjgDm&gt;" + WdsbUtils.toNonNullString(rowData.get("zgswjgDm")) + "&lt;/zgswjgDm&gt;" + "\n"
                        + "&lt;zgswjgdz&gt;" + WdsbUtils.toNonNullString(rowData.get("zgswjgdz")) + "&lt;/zgswjgdz&gt;" + "\n"
                        + "&lt;zgswjgyzbm&gt;" + WdsbUtils.toNonNullString(rowData.get("zgswjgyzbm")) + "&lt;/zgswjgyzbm&gt;" + "\n"
                        + "&lt;yxbz&gt;" + WdsbUtils.toNonNullString(rowData.get("yxbz")) + "&lt;/yxbz&gt;" + "\n"
                        + "&lt;lrrq&gt;&lt;/lrrq&gt;" + "\n"
                        + "&lt;lrrDm&gt;&lt;/lrrDm&gt;" + "\n"
                        + "&lt;xgrq&gt;&lt;/xgrq&gt;" + "\n"
                        + "&lt;xgrDm&gt;&lt;/xgrDm&gt;" + "\n"
                        + "&lt;sjgsdq&gt;&lt;/sjgsdq&gt;" + "\n"
                        + "&lt;sjtbSj&gt;&lt;/sjtbSj&gt;" + "\n"
                        + "&lt;hjqylxDm&gt;&lt;/hjqylxDm&gt;" + "\n"
                        + "&lt;jdjnbs&gt;" + WdsbUtils.toNonNullString(rowData.get("jdjnbs")) + "&lt;/jdjnbs&gt;" + "\n"
                        + "&lt;kdqsszyqylxDm&gt;" + WdsbUtils.toNonNullString(rowData.get("kdqsszyqylxDm")) + "&lt;/kdqsszyqylxDm&gt;" + "\n"
                        + "&lt;djrq&gt;&lt;/djrq&gt;" + "\n"
                        + "&lt;yxqq&gt;&lt;/yxqq&gt;" + "\n"
                        + "&lt;yxqz&gt;&lt;/yxqz&gt;" + "\n"
                        + "&lt;shxydm&gt;&lt;/shxydm&gt;" + "\n"
                        + "&lt;ynsrsbh&gt;&lt;/ynsrsbh&gt;" + "\n"
                );
                sbXml.append("&lt;/bcbabXyjgxxGridlb&gt;");
            }
        }
        // Each grid is closed before the next opens, so the three grids are siblings in insert,
        // update, delete order.
        sbXml.append("&lt;/insertBcbabXyjgxxGrid&gt;");
        sbXml.append("&lt;updateBcbabXyjgxxGrid&gt;");
        if (updateList.size() > 0){
            for (Map<String, Object> rowData : updateList){
                sbXml.append("&lt;bcbabXyjgxxGridlb&gt;");
                // Same layout as an insert row, so a change to the field list has to be made in
                // all three loops.
                sbXml.append("&lt;xyjjguuid&gt;" + WdsbUtils.toNonNullString(rowData.get("xyjjguuid")) + "&lt;/xyjjguuid&gt;" + "\n"
                        + "&lt;hznsuuid&gt;" + WdsbUtils.toNonNullString(rowData.get("hznsuuid")) +"&lt;/hznsuuid&gt;" + "\n"
                        + "&lt;djxh&gt;" + WdsbUtils.toNonNullString(rowData.get("djxh")) + "&lt;/djxh&gt;" + "\n"
                        + "&lt;xyjjgdjxh&gt;" + WdsbUtils.toNonNullString(rowData.get("xyjjgdjxh")) + "&lt;/xyjjgdjxh&gt;" + "\n"
                        + "&lt;zgswjgmc&gt;" + WdsbUtils.toNonNullString(rowData.get("zgswjgmc")) + "&lt;/zgswjgmc&gt;" + "\n"
                        + "&lt;nsrsbh&gt;" + WdsbUtils.toNonNullString(rowData.get("nsrsbh")) + "&lt;/nsrsbh&gt;" + "\n"
                        + "&lt;nsrmc&gt;" + WdsbUtils.toNonNullString(rowData.get("nsrmc")) + "&lt;/nsrmc&gt;" + "\n"
                        + "&lt;zcdz&gt;" + WdsbUtils.toNonNullString(rowData.get("zcdz")) + "&lt;/zcdz&gt;" + "\n"
                        + "&lt;zcdyzbm&gt;" + WdsbUtils.toNonNullString(rowData.get("zcdyzbm")) + "&lt;/zcdyzbm&gt;" + "\n"
                        + "&lt;zfjglxDm&gt;" + WdsbUtils.toNonNullString(rowData.get("zfjglxDm")) + "&lt;/zfjglxDm&gt;" + "\n"
                        + "&lt;fzjgcjDm&gt;" + WdsbUtils.toNonNullString(rowData.get("fzjgcjDm")) + "&lt;/fzjgcjDm&gt;" + "\n"
                        + "&lt;hzhbnsqyjglbDm&gt;&lt;/hzhbnsqyjglbDm&gt;" + "\n"
                        + "&lt;bjdyjqysdsyyDm&gt;" + WdsbUtils.toNonNullString(rowData.get("bjdyjqysdsyyDm")) + "&lt;/bjdyjqysdsyyDm&gt;" + "\n"
                        + "&lt;zgswjgDm&gt;" + WdsbUtils.toNonNullString(rowData.get("zgswjgDm")) + "&lt;/zgswjgDm&gt;" + "\n"
                        + "&lt;zgswjgdz&gt;" + WdsbUtils.toNonNullString(rowData.get("zgswjgdz")) + "&lt;/zgswjgdz&gt;" + "\n"
                        + "&lt;zgswjgyzbm&gt;" + WdsbUtils.toNonNullString(rowData.get("zgswjgyzbm")) + "&lt;/zgswjgyzbm&gt;" + "\n"
                        + "&lt;yxbz&gt;" + WdsbUtils.toNonNullString(rowData.get("yxbz")) + "&lt;/yxbz&gt;" + "\n"
                        + "&lt;lrrq&gt;&lt;/lrrq&gt;" + "\n"
                        + "&lt;lrrDm&gt;&lt;/lrrDm&gt;" + "\n"
                        + "&lt;xgrq&gt;&lt;/xgrq&gt;" + "\n"
                        + "&lt;xgrDm&gt;&lt;/xgrDm&gt;" + "\n"
                        + "&lt;sjgsdq&gt;&lt;/sjgsdq&gt;" + "\n"
                        + "&lt;sjtbSj&gt;&lt;/sjtbSj&gt;" + "\n"
                        + "&lt;hjqylxDm&gt;&lt;/hjqylxDm&gt;" + "\n"
                        + "&lt;jdjnbs&gt;" + WdsbUtils.toNonNullString(rowData.get("jdjnbs")) + "&lt;/jdjnbs&gt;" + "\n"
                        + "&lt;kdqsszyqylxDm&gt;" + WdsbUtils.toNonNullString(rowData.get("kdqsszyqylxDm")) + "&lt;/kdqsszyqylxDm&gt;" + "\n"
                        + "&lt;djrq&gt;&lt;/djrq&gt;" + "\n"
                        + "&lt;yxqq&gt;&lt;/yxqq&gt;" + "\n"
                        + "&lt;yxqz&gt;&lt;/yxqz&gt;" + "\n"
                        + "&lt;shxydm&gt;&lt;/shxydm&gt;" + "\n"
                        + "&lt;ynsrsbh&gt;&lt;/ynsrsbh&gt;" + "\n"
                );
                sbXml.append("&lt;/bcbabXyjgxxGridlb&gt;");
            }
        }
        sbXml.append("&lt;/updateBcbabXyjgxxGrid&gt;");
        sbXml.append("&lt;deleteBcbabXyjgxxGrid&gt;");
        if (deleteList.size() > 0){
            for (Map<String, Object> rowData : deleteList){
                sbXml.append("&lt;bcbabXyjgxxGridlb&gt;");
                // Deleted rows are sent with all their fields, not only the id.
                sbXml.append("&lt;xyjjguuid&gt;" + WdsbUtils.toNonNullString(rowData.get("xyjjguuid")) + "&lt;/xyjjguuid&gt;" + "\n"
                        + "&lt;hznsuuid&gt;" + WdsbUtils.toNonNullString(rowData.get("hznsuuid")) +"&lt;/hznsuuid&gt;" + "\n"
                        + "&lt;djxh&gt;" + WdsbUtils.toNonNullString(rowData.get("djxh")) + "&lt;/djxh&gt;" + "\n"
                        + "&lt;xyjjgdjxh&gt;" + WdsbUtils.toNonNullString(rowData.get("xyjjgdjxh")) + "&lt;/xyjjgdjxh&gt;" + "\n"
                        + "&lt;zgswjgmc&gt;" + WdsbUtils.toNonNullString(rowData.get("zgswjgmc")) + "&lt;/zgswjgmc&gt;" + "\n"
                        + "&lt;nsrsbh&gt;" + WdsbUtils.toNonNullString(rowData.get("nsrsbh")) + "&lt;/nsrsbh&gt;" + "\n"
                        + "&lt;nsrmc&gt;" + WdsbUtils.toNonNullString(rowData.get("nsrmc")) + "&lt;/nsrmc&gt;" + "\n"
                        + "&lt;zcdz&gt;" + WdsbUtils.toNonNullString(rowData.get("zcdz")) + "&lt;/zcdz&gt;" + "\n"
                        + "&lt;zcdyzbm&gt;" + WdsbUtils.toNonNullString(rowData.get("zcdyzbm")) + "&lt;/zcdyzbm&gt;" + "\n"
                        + "&lt;zfjglxDm&gt;" + WdsbUtils.toNonNullString(rowData.get("zfjglxDm")) + "&lt;/zfjglxDm&gt;" + "\n"
                        + "&lt;fzjgcjDm&gt;" + WdsbUtils.toNonNullString(rowData.get("fzjgcjDm")) + "&lt;/fzjgcjDm&gt;" + "\n"
                        + "&lt;hzhbnsqyjglbDm&gt;&lt;/hzhbnsqyjglbDm&gt;" + "\n"
                        + "&lt;bjdyjqysdsyyDm&gt;" + WdsbUtils.toNonNullString(rowData.get("bjdyjqysdsyyDm")) + "&lt;/bjdyjqysdsyyDm&gt;" + "\n"
                        + "&lt;zgswjgDm&gt;" + WdsbUtils.toNonNullString(rowData.get("zgswjgDm")) + "&lt;/zgswjgDm&gt;" + "\n"
                        + "&lt;zgswjgdz&gt;" + WdsbUtils.toNonNullString(rowData.get("zgswjgdz")) + "&lt;/zgswjgdz&gt;" + "\n"
                        + "&lt;zgswjgyzbm&gt;" + WdsbUtils.toNonNullString(rowData.get("zgswjgyzbm")) + "&lt;/zgswjgyzbm&gt;" + "\n"
                        + "&lt;yxbz&gt;" + WdsbUtils.toNonNullString(rowData.get("yxbz")) + "&lt;/yxbz&gt;" + "\n"
                        + "&lt;lrrq&gt;&lt;/lrrq&gt;" + "\n"
                        + "&lt;lrrDm&gt;&lt;/lrrDm&gt;" + "\n"
                        + "&lt;xgrq&gt;&lt;/xgrq&gt;" + "\n"
                        + "&lt;xgrDm&gt;&lt;/xgrDm&gt;" + "\n"
                        + "&lt;sjgsdq&gt;&lt;/sjgsdq&gt;" + "\n"
                        + "&lt;sjtbSj&gt;&lt;/sjtbSj&gt;" + "\n"
                        + "&lt;hjqylxDm&gt;&lt;/hjqylxDm&gt;" + "\n"
                        + "&lt;jdjnbs&gt;" + WdsbUtils.toNonNullString(rowData.get("jdjnbs")) + "&lt;/jdjnbs&gt;" + "\n"
                        + "&lt;kdqsszyqylxDm&gt;" + WdsbUtils.toNonNullString(rowData.get("kdqsszyqylxDm")) + "&lt;/kdqsszyqylxDm&gt;" + "\n"
                        + "&lt;djrq&gt;&lt;/djrq&gt;" + "\n"
                        + "&lt;yxqq&gt;&lt;/yxqq&gt;" + "\n"
                        + "&lt;yxqz&gt;&lt;/yxqz&gt;" + "\n"
                        + "&lt;shxydm&gt;&lt;/shxydm&gt;" + "\n"
                        + "&lt;ynsrsbh&gt;&lt;/ynsrsbh&gt;" + "\n"
                );
                sbXml.append("&lt;/bcbabXyjgxxGridlb&gt;");
            }
        }
        sbXml.append("&lt;/deleteBcbabXyjgxxGrid&gt;");
        return sbXml.toString();
    }

    //生成生产经营部门表格xml
    private String buildZjgdlscjyXml(){
        // Same grouping as buildXyjgXml, applied to the zjgdlscjyxx rows. The output goes into the
        // insertDlscjybmGrid, updateDlscjybmGrid and deleteDlscjybmGrid elements, each always
        // present. A missing or null list gives the three grids empty.
        StringBuffer sbXml = new StringBuffer();
        List<Map<String, Object>> insertList = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> updateList = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> deleteList = new ArrayList<Map<String, Object>>();
        if (!((Map<String, Object>) hostActivity.getZtxxListMap().get(0)).containsKey("zjgdlscjyxx") || ((Map<String, Object>) hostActivity.getZtxxListMap().get(0)).get("zjgdlscjyxx") == null) {
            sbXml.append("&lt;insertDlscjybmGrid&gt;");
            sbXml.append("&lt;/insertDlscjybmGrid&gt;");
            sbXml.append("&lt;updateDlscjybmGrid&gt;");
            sbXml.append("&lt;/updateDlscjybmGrid&gt;");
            sbXml.append("&lt;deleteDlscjybmGrid&gt;");
            sbXml.append("&lt;/deleteDlscjybmGrid&gt;");
            return sbXml.toString();
        }
        List<Map<String, Object>> sourceList = (List<Map<String, Object>>)((Map<String, Object>)(hostActivity.getZtxxListMap().get(0))).get("zjgdlscjyxx");
        //遍历行数据加入不同类型list中
        for (Map<String,Object> map : sourceList) {
            // Rows are split by the same state markers as in buildXyjgXml. Unmatched rows are
            // dropped, and each row needs a value under stateKey.
            if (map.get(hostActivity.stateKey).equals(hostActivity.stateAdded)){
                insertList.add(escapeRow(map));
            }else if (map.get(hostActivity.stateKey).equals(hostActivity.stateModified)){
                updateList.add(escapeRow(map));
            }else if (map.get(hostActivity.stateKey).equals(hostActivity.stateDeleted)){
                deleteList.add(escapeRow(map));
            }
        }
        sbXml.append("&lt;insertDlscjybmGrid&gt;");
        if (insertList.size() > 0){
            for (Map<String, Object> rowData : insertList){
                sbXml.append("&lt;dlscjybmGridlb&gt;");
                // Each dlscjybmGridlb row sends bmuuid, hznsuuid, djxh, bmmc, zfjglxDm, yxbz, and
                // the yskm and ysfpbl codes from the row; the other elements are always empty. The
                // same list is repeated in the update and delete loops.
                sbXml.append("&lt;bmuuid&gt;" + WdsbUtils.toNonNullString(rowData.get("bmuuid")) + "&lt;/bmuuid&gt;" + "\n"
                        + "&lt;hznsuuid&gt;" + WdsbUtils.toNonNullString(rowData.get("hznsuuid")) + "&lt;/hznsuuid&gt;" + "\n"
                        + "&lt;djxh&gt;" + WdsbUtils.toNonNullString(rowData.get("djxh")) + "&lt;/djxh&gt;" + "\n"
                        + "&lt;bmmc&gt;" + WdsbUtils.toNonNullString(rowData.get("bmmc")) + "&lt;/bmmc&gt;" + "\n"
                        + "&lt;zfjglxDm&gt;" + WdsbUtils.toNonNullString(rowData.get("zfjglxDm")) + "&lt;/zfjglxDm&gt;" + "\n"
                        + "&lt;kdqsszyqylxDm&gt;&lt;/kdqsszyqylxDm&gt;" + "\n"
                        + "&lt;jdjnbs&gt;&lt;/jdjnbs&gt;" + "\n"
                        + "&lt;bjdyjqysdsyyDm&gt;&lt;/bjdyjqysdsyyDm&gt;" + "\n"
                        + "&lt;hjqylxDm&gt;&lt;/hjqylxDm&gt;" + "\n"
                        + "&lt;yjdyjyskmDm&gt;" + WdsbUtils.toNonNullString(rowData.get("yjdyjyskmDm")) + "&lt;/yjdyjyskmDm&gt;" + "\n"
                        + "&lt;yjdyjysjcDm&gt;&lt;/yjdyjysjcDm&gt;" + "\n"
                        + "&lt;cyndhqjbz&gt;&lt;/cyndhqjbz&gt;" + "\n"
                        + "&lt;ndhsqjyskmDm&gt;" + WdsbUtils.toNonNullString(rowData.get("ndhsqjyskmDm")) + "&lt;/ndhsqjyskmDm&gt;" + "\n"
                        + "&lt;ndhsqjysjcDm&gt;&lt;/ndhsqjysjcDm&gt;" + "\n"
                        + "&lt;lrrDm&gt;&lt;/lrrDm&gt;" + "\n"
                        + "&lt;lrrq&gt;&lt;/lrrq&gt;" + "\n"
                        + "&lt;xgrDm&gt;&lt;/xgrDm&gt;" + "\n"
                        + "&lt;xgrq&gt;&lt;/xgrq&gt;" + "\n"
                        + "&lt;sjgsdq&gt;&lt;/sjgsdq&gt;" + "\n"
                        + "&lt;sjtbSj&gt;&lt;/sjtbSj&gt;" + "\n"
                        + "&lt;btsldqbs&gt;&lt;/btsldqbs&gt;" + "\n"
                        + "&lt;yxbz&gt;" + WdsbUtils.toNonNullString(rowData.get("yxbz")) + "&lt;/yxbz&gt;" + "\n"
                        + "&lt;yjdyjysfpblDm&gt;" + WdsbUtils.toNonNullString(rowData.get("yjdyjysfpblDm")) + "&lt;/yjdyjysfpblDm&gt;" + "\n"
                        + "&lt;ndhsqjysfpblDm&gt;" + WdsbUtils.toNonNullString(rowData.get("ndhsqjysfpblDm")) + "&lt;/ndhsqjysfpblDm&gt;" + "\n"
                        + "&lt;shxydm&gt;&lt;/shxydm&gt;" + "\n"
                        + "&lt;ynsrsbh&gt;&lt;/ynsrsbh&gt;"
                );
                sbXml.append("&lt;/dlscjybmGridlb&gt;");
            }
        }
        sbXml.append("&lt;/insertDlscjybmGrid&gt;");
        sbXml.append("&lt;updateDlscjybmGrid&gt;");
        if (updateList.size() > 0){
            for (Map<String, Object> rowData : updateList){
                sbXml.append("&lt;dlscjybmGridlb&gt;");
                // Same fields as the insert row, so the three loops have to be kept in step.
                sbXml.append("&lt;bmuuid&gt;" + WdsbUtils.toNonNullString(rowData.get("bmuuid")) + "&lt;/bmuuid&gt;" + "\n"
                        + "&lt;hznsuuid&gt;" + WdsbUtils.toNonNullString(rowData.get("hznsuuid")) + "&lt;/hznsuuid&gt;" + "\n"
                        + "&lt;djxh&gt;" + WdsbUtils.toNonNullString(rowData.get("djxh")) + "&lt;/djxh&gt;" + "\n"
                        + "&lt;bmmc&gt;" + WdsbUtils.toNonNullString(rowData.get("bmmc")) + "&lt;/bmmc&gt;" + "\n"
                        + "&lt;zfjglxDm&gt;" + WdsbUtils.toNonNullString(rowData.get("zfjglxDm")) + "&lt;/zfjglxDm&gt;" + "\n"
                        + "&lt;kdqsszyqylxDm&gt;&lt;/kdqsszyqylxDm&gt;" + "\n"
                        + "&lt;jdjnbs&gt;&lt;/jdjnbs&gt;" + "\n"
                        + "&lt;bjdyjqysdsyyDm&gt;&lt;/bjdyjqysdsyyDm&gt;" + "\n"
                        + "&lt;hjqylxDm&gt;&lt;/hjqylxDm&gt;" + "\n"
                        + "&lt;yjdyjyskmDm&gt;" + WdsbUtils.toNonNullString(rowData.get("yjdyjyskmDm")) + "&lt;/yjdyjyskmDm&gt;" + "\n"
                        + "&lt;yjdyjysjcDm&gt;&lt;/yjdyjysjcDm&gt;" + "\n"
                        + "&lt;cyndhqjbz&gt;&lt;/cyndhqjbz&gt;" + "\n"
                        + "&lt;ndhsqjyskmDm&gt;" + WdsbUtils.toNonNullString(rowData.get("ndhsqjyskmDm")) + "&lt;/ndhsqjyskmDm&gt;" + "\n"
                        + "&lt;ndhsqjysjcDm&gt;&lt;/ndhsqjysjcDm&gt;" + "\n"
                        + "&lt;lrrDm&gt;&lt;/lrrDm&gt;" + "\n"
                        + "&lt;lrrq&gt;&lt;/lrrq&gt;" + "\n"
                        + "&lt;xgrDm&gt;&lt;/xgrDm&gt;" + "\n"
                        + "&lt;xgrq&gt;&lt;/xgrq&gt;" + "\n"
                        + "&lt;sjgsdq&gt;&lt;/sjgsdq&gt;" + "\n"
                        + "&lt;sjtbSj&gt;&lt;/sjtbSj&gt;" + "\n"
                        + "&lt;btsldqbs&gt;&lt;/btsldqbs&gt;" + "\n"
                        + "&lt;yxbz&gt;" + WdsbUtils.toNonNullString(rowData.get("yxbz")) + "&lt;/yxbz&gt;" + "\n"
                        + "&lt;yjdyjysfpblDm&gt;" + WdsbUtils.toNonNullString(rowData.get("yjdyjysfpblDm")) + "&lt;/yjdyjysfpblDm&gt;" + "\n"
                        + "&lt;ndhsqjysfpblDm&gt;" + WdsbUtils.toNonNullString(rowData.get("ndhsqjysfpblDm")) + "&lt;/ndhsqjysfpblDm&gt;" + "\n"
                        + "&lt;shxydm&gt;&lt;/shxydm&gt;" + "\n"
                        + "&lt;ynsrsbh&gt;&lt;/ynsrsbh&gt;"
                );
                sbXml.append("&lt;/dlscjybmGridlb&gt;");
            }
        }
        sbXml.append("&lt;/updateDlscjybmGrid&gt;");
        sbXml.append("&lt;deleteDlscjybmGrid&gt;");
        if (deleteList.size() > 0){
            for (Map<String, Object> rowData : deleteList){
                sbXml.append("&lt;dlscjybmGridlb&gt;");
                sbXml.append("&lt;bmuuid&gt;" + WdsbUtils.toNonNullString(rowData.get("bmuuid")) + "&lt;/bmuuid&gt;" + "\n"
                        + "&lt;hznsuuid&gt;" + WdsbUtils.toNonNullString(rowData.get("hznsuuid")) + "&lt;/hznsuuid&gt;" + "\n"
                        + "&lt;djxh&gt;" + WdsbUtils.toNonNullString(rowData.get("djxh")) + "&lt;/djxh&gt;" + "\n"
                        + "&lt;bmmc&gt;" + WdsbUtils.toNonNullString(rowData.get("bmmc")) + "&lt;/bmmc&gt;" + "\n"
                        + "&lt;zfjglxDm&gt;" + WdsbUtils.toNonNullString(rowData.get("zfjglxDm")) + "&lt;/zfjglxDm&gt;" + "\n"
                        + "&lt;kdqsszyqylxDm&gt;&lt;/kdqsszyqylxDm&gt;" + "\n"
                        + "&lt;jdjnbs&gt;&lt;/jdjnbs&gt;" + "\n"
                        + "&lt;bjdyjqysdsyyDm&gt;&lt;/bjdyjqysdsyyDm&gt;" + "\n"
                        + "&lt;hjqylxDm&gt;&lt;/hjqylxDm&gt;" + "\n"
                        + "&lt;yjdyjyskmDm&gt;" + WdsbUtils.toNonNullString(rowData.get("yjdyjyskmDm")) + "&lt;/yjdyjyskmDm&gt;" + "\n"
                        + "&lt;yjdyjysjcDm&gt;&lt;/yjdyjysjcDm&gt;" + "\n"
                        + "&lt;cyndhqjbz&gt;&lt;/cyndhqjbz&gt;" + "\n"
                        + "&lt;ndhsqjyskmDm&gt;" + WdsbUtils.toNonNullString(rowData.get("ndhsqjyskmDm")) + "&lt;/ndhsqjyskmDm&gt;" + "\n"
                        + "&lt;ndhsqjysjcDm&gt;&lt;/ndhsqjysjcDm&gt;" + "\n"
                        + "&lt;lrrDm&gt;&lt;/lrrDm&gt;" + "\n"
                        + "&lt;lrrq&gt;&lt;/lrrq&gt;" + "\n"
                        + "&lt;xgrDm&gt;&lt;/xgrDm&gt;" + "\n"
                        + "&lt;xgrq&gt;&lt;/xgrq&gt;" + "\n"
                        + "&lt;sjgsdq&gt;&lt;/sjgsdq&gt;" + "\n"
                        + "&lt;sjtbSj&gt;&lt;/sjtbSj&gt;" + "\n"
                        + "&lt;btsldqbs&gt;&lt;/btsldqbs&gt;" + "\n"
                        + "&lt;yxbz&gt;" + WdsbUtils.toNonNullString(rowData.get("yxbz")) + "&lt;/yxbz&gt;" + "\n"
                        + "&lt;yjdyjysfpblDm&gt;" + WdsbUtils.toNonNullString(rowData.get("yjdyjysfpblDm")) + "&lt;/yjdyjysfpblDm&gt;" + "\n"
                        + "&lt;ndhsqjysfpblDm&gt;" + WdsbUtils.toNonNullString(rowData.get("ndhsqjysfpblDm")) + "&lt;/ndhsqjysfpblDm&gt;" + "\n"
                        + "&lt;shxydm&gt;&lt;/shxydm&gt;" + "\n"
                        + "&lt;ynsrsbh&gt;&lt;/ynsrsbh&gt;"
                );
                sbXml.append("&lt;/dlscjybmGridlb&gt;");
            }
        }
        sbXml.append("&lt;/deleteDlscjybmGrid&gt;");
        return sbXml.toString();
    }

    //生成项目部表格xml
    private String buildZjgxmbXml(){
        // Same grouping as buildXyjgXml, applied to the zjgxmbxx rows. The output goes into
        // insertXmbGrid, updateXmbGrid and deleteXmbGrid, each always present and empty when the
        // list is missing or null.
        StringBuffer sbXml = new StringBuffer();
        List<Map<String, Object>> insertList = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> updateList = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> deleteList = new ArrayList<Map<String, Object>>();
        if (!((Map<String, Object>) hostActivity.getZtxxListMap().get(0)).containsKey("zjgxmbxx") || ((Map<String, Object>) hostActivity.getZtxxListMap().get(0)).get("zjgxmbxx") == null) {
            sbXml.append("&lt;insertXmbGrid&gt;");
            sbXml.append("&lt;/insertXmbGrid&gt;");
            sbXml.append("&lt;updateXmbGrid&gt;");
            sbXml.append("&lt;/updateXmbGrid&gt;");
            sbXml.append("&lt;deleteXmbGrid&gt;");
            sbXml.append("&lt;/deleteXmbGrid&gt;");
            return sbXml.toString();
        }
        List<Map<String, Object>> sourceList = (List<Map<String, Object>>)((Map<String, Object>)(hostActivity.getZtxxListMap().get(0))).get("zjgxmbxx");
        //遍历行数据加入不同类型list中
        for (Map<String,Object> map : sourceList) {
            if (map.get(hostActivity.stateKey).equals(hostActivity.stateAdded)){
                insertList.add(escapeRow(map));
            }else if (map.get(hostActivity.stateKey).equals(hostActivity.stateModified)){
                updateList.add(escapeRow(map));
            }else if (map.get(hostActivity.stateKey).equals(hostActivity.stateDeleted)){
                deleteList.add(escapeRow(map));
            }
        }
        sbXml.append("&lt;insertXmbGrid&gt;");
        if (insertList.size() > 0){
            for (Map<String, Object> rowData : insertList){
                sbXml.append("&lt;xmbGridlb&gt;");
                // Insert rows send xmbdjxh from the row, along with the row's ids, wcjyd, xmmc,
                // zfjglxDm, hjqylxDm, ndhsqjyskmDm, yxbz, xmbh, yjbl and ndhsqjysfpblDm. The
                // remaining elements are always empty.
                sbXml.append("&lt;xmbuuid&gt;" + WdsbUtils.toNonNullString(rowData.get("xmbuuid")) + "&lt;/xmbuuid&gt;" + "\n"
                        + "&lt;hznsuuid&gt;" + WdsbUtils.toNonNullString(rowData.get("hznsuuid")) +"&lt;/hznsuuid&gt;" + "\n"
                        + "&lt;djxh&gt;" + WdsbUtils.toNonNullString(rowData.get("djxh")) + "&lt;/djxh&gt;" + "\n"
                        + "&lt;xmbdjxh&gt;" + WdsbUtils.toNonNullString(rowData.get("xmbdjxh")) + "&lt;/xmbdjxh&gt;" + "\n"
                        + "&lt;wcjyd&gt;" + WdsbUtils.toNonNullString(rowData.get("wcjyd")) + "&lt;/wcjyd&gt;" + "\n"
                        + "&lt;xmmc&gt;" + WdsbUtils.toNonNullString(rowData.get("xmmc")) + "&lt;/xmmc&gt;" + "\n"
                        + "&lt;zfjglxDm&gt;" + WdsbUtils.toNonNullString(rowData.get("zfjglxDm")) + "&lt;/zfjglxDm&gt;" + "\n"
                        + "&lt;kdqsszyqylxDm&gt;&lt;/kdqsszyqylxDm&gt;" + "\n"
                        + "&lt;jdjnbs&gt;&lt;/jdjnbs&gt;" + "\n"
                        + "&lt;bjdyjqysdsyyDm&gt;&lt;/bjdyjqysdsyyDm&gt;" + "\n"
                        + "&lt;hjqylxDm&gt;" + WdsbUtils.toNonNullString(rowData.get("hjqylxDm")) + "&lt;/hjqylxDm&gt;" + "\n"
                        + "&lt;yjdyjyskmDm&gt;&lt;/yjdyjyskmDm&gt;" + "\n"
                        + "&lt;yjdyjysjcDm&gt;&lt;/yjdyjysjcDm&gt;" + "\n"
                        + "&lt;cyndhqjbz&gt;&lt;/cyndhqjbz&gt;" + "\n"
                        + "&lt;ndhsqjyskmDm&gt;" + WdsbUtils.toNonNullString(rowData.get("ndhsqjyskmDm")) + "&lt;/ndhsqjyskmDm&gt;" + "\n"
                        + "&lt;ndhsqjysjcDm&gt;&lt;/ndhsqjysjcDm&gt;" + "\n"
                        + "&lt;btsldqbs&gt;&lt;/btsldqbs&gt;" + "\n"
                        + "&lt;yxbz&gt;" + WdsbUtils.toNonNullString(rowData.get("yxbz")) + "&lt;/yxbz&gt;" + "\n"
                        + "&lt;lrrDm&gt;&lt;/lrrDm&gt;" + "\n"
                        + "&lt;lrrq&gt;&lt;/lrrq&gt;" + "\n"
                        + "&lt;xgrDm&gt;&lt;/xgrDm&gt;" + "\n"
                        + "&lt;xgrq&gt;&lt;/xgrq&gt;" + "\n"
                        + "&lt;sjgsdq&gt;&lt;/sjgsdq&gt;" + "\n"
                        + "&lt;sjtbSj&gt;&lt;/sjtbSj&gt;" + "\n"
                        + "&lt;xmbh&gt;" + WdsbUtils.toNonNullString(rowData.get("xmbh")) + "&lt;/xmbh&gt;" + "\n"
                        + "&lt;yjbl&gt;" + WdsbUtils.toNonNullString(rowData.get("yjbl")) + "&lt;/yjbl&gt;" + "\n"
                        + "&lt;yjdyjysfpblDm&gt;&lt;/yjdyjysfpblDm&gt;" + "\n"
                        + "&lt;ndhsqjysfpblDm&gt;" + WdsbUtils.toNonNullString(rowData.get("ndhsqjysfpblDm")) + "&lt;/ndhsqjysfpblDm&gt;"
                );
                sbXml.append("&lt;/xmbGridlb&gt;");
            }
        }
        sbXml.append("&lt;/insertXmbGrid&gt;");
        sbXml.append("&lt;updateXmbGrid&gt;");
        if (updateList.size() > 0){
            for (Map<String, Object> rowData : updateList){
                sbXml.append("&lt;xmbGridlb&gt;");
                // Unlike the insert row, xmbdjxh is written empty here whatever the row holds. The
                // other fields match the insert layout.
                sbXml.append("&lt;xmbuuid&gt;" + WdsbUtils.toNonNullString(rowData.get("xmbuuid")) + "&lt;/xmbuuid&gt;" + "\n"
                        + "&lt;hznsuuid&gt;" + WdsbUtils.toNonNullString(rowData.get("hznsuuid")) +"&lt;/hznsuuid&gt;" + "\n"
                        + "&lt;djxh&gt;" + WdsbUtils.toNonNullString(rowData.get("djxh")) + "&lt;/djxh&gt;" + "\n"
                        + "&lt;xmbdjxh&gt;" + "&lt;/xmbdjxh&gt;" + "\n"
                        + "&lt;wcjyd&gt;" + WdsbUtils.toNonNullString(rowData.get("wcjyd")) + "&lt;/wcjyd&gt;" + "\n"
                        + "&lt;xmmc&gt;" + WdsbUtils.toNonNullString(rowData.get("xmmc")) + "&lt;/xmmc&gt;" + "\n"
                        + "&lt;zfjglxDm&gt;" + WdsbUtils.toNonNullString(rowData.get("zfjglxDm")) + "&lt;/zfjglxDm&gt;" + "\n"
                        + "&lt;kdqsszyqylxDm&gt;&lt;/kdqsszyqylxDm&gt;" + "\n"
                        + "&lt;jdjnbs&gt;&lt;/jdjnbs&gt;" + "\n"
                        + "&lt;bjdyjqysdsyyDm&gt;&lt;/bjdyjqysdsyyDm&gt;" + "\n"
                        + "&lt;hjqylxDm&gt;" + WdsbUtils.toNonNullString(rowData.get("hjqylxDm")) + "&lt;/hjqylxDm&gt;" + "\n"
                        + "&lt;yjdyjyskmDm&gt;&lt;/yjdyjyskmDm&gt;" + "\n"
                        + "&lt;yjdyjysjcDm&gt;&lt;/yjdyjysjcDm&gt;" + "\n"
                        + "&lt;cyndhqjbz&gt;&lt;/cyndhqjbz&gt;" + "\n"
                        + "&lt;ndhsqjyskmDm&gt;" + WdsbUtils.toNonNullString(rowData.get("ndhsqjyskmDm")) + "&lt;/ndhsqjyskmDm&gt;" + "\n"
                        + "&lt;ndhsqjysjcDm&gt;&lt;/ndhsqjysjcDm&gt;" + "\n"
                        + "&lt;btsldqbs&gt;&lt;/btsldqbs&gt;" + "\n"
                        + "&lt;yxbz&gt;" + WdsbUtils.toNonNullString(rowData.get("yxbz")) + "&lt;/yxbz&gt;" + "\n"
                        + "&lt;lrrDm&gt;&lt;/lrrDm&gt;" + "\n"
                        + "&lt;lrrq&gt;&lt;/lrrq&gt;" + "\n"
                        + "&lt;xgrDm&gt;&lt;/xgrDm&gt;" + "\n"
                        + "&lt;xgrq&gt;&lt;/xgrq&gt;" + "\n"
                        + "&lt;sjgsdq&gt;&lt;/sjgsdq&gt;" + "\n"
                        + "&lt;sjtbSj&gt;&lt;/sjtbSj&gt;" + "\n"
                        + "&lt;xmbh&gt;" + WdsbUtils.toNonNullString(rowData.get("xmbh")) + "&lt;/xmbh&gt;" + "\n"
                        + "&lt;yjbl&gt;" + WdsbUtils.toNonNullString(rowData.get("yjbl")) + "&lt;/yjbl&gt;" + "\n"
                        + "&lt;yjdyjysfpblDm&gt;&lt;/yjdyjysfpblDm&gt;" + "\n"
                        + "&lt;ndhsqjysfpblDm&gt;" + WdsbUtils.toNonNullString(rowData.get("ndhsqjysfpblDm")) + "&lt;/ndhsqjysfpblDm&gt;"
                );
                sbXml.append("&lt;/xmbGridlb&gt;");
            }
        }
        sbXml.append("&lt;/updateXmbGrid&gt;");
        sbXml.append("&lt;deleteXmbGrid&gt;");
        if (deleteList.size() > 0){
            for (Map<String, Object> rowData : deleteList){
                sbXml.append("&lt;xmbGridlb&gt;");
                // As in the update rows, xmbdjxh is sent empty for deleted rows.
                sbXml.append("&lt;xmbuuid&gt;" + WdsbUtils.toNonNullString(rowData.get("xmbuuid")) + "&lt;/xmbuuid&gt;" + "\n"
                        + "&lt;hznsuuid&gt;" + WdsbUtils.toNonNullString(rowData.get("hznsuuid")) +"&lt;/hznsuuid&gt;" + "\n"
                        + "&lt;djxh&gt;" + WdsbUtils.toNonNullString(rowData.get("djxh")) + "&lt;/djxh&gt;" + "\n"
                        + "&lt;xmbdjxh&gt;" + "&lt;/xmbdjxh&gt;" + "\n"
                        + "&lt;wcjyd&gt;" + WdsbUtils.toNonNullString(rowData.get("wcjyd")) + "&lt;/wcjyd&gt;" + "\n"
                        + "&lt;xmmc&gt;" + WdsbUtils.toNonNullString(rowData.get("xmmc")) + "&lt;/xmmc&gt;" + "\n"
                        + "&lt;zfjglxDm&gt;" + WdsbUtils.toNonNullString(rowData.get("zfjglxDm")) + "&lt;/zfjglxDm&gt;" + "\n"
                        + "&lt;kdqsszyqylxDm&gt;&lt;/kdqsszyqylxDm&gt;" + "\n"
                        + "&lt;jdjnbs&gt;&lt;/jdjnbs&gt;" + "\n"
                        + "&lt;bjdyjqysdsyyDm&gt;&lt;/bjdyjqysdsyyDm&gt;" + "\n"
                        + "&lt;hjqylxDm&gt;" + WdsbUtils.toNonNullString(rowData.get("hjqylxDm")) + "&lt;/hjqylxDm&gt;" + "\n"
                        + "&lt;yjdyjyskmDm&gt;&lt;/yjdyjyskmDm&gt;" + "\n"
                        + "&lt;yjdyjysjcDm&gt;&lt;/yjdyjysjcDm&gt;" + "\n"
                        + "&lt;cyndhqjbz&gt;&lt;/cyndhqjbz&gt;" + "\n"
                        + "&lt;ndhsqjyskmDm&gt;" + WdsbUtils.toNonNullString(rowData.get("ndhsqjyskmDm")) + "&lt;/ndhsqjyskmDm&gt;" + "\n"
                        + "&lt;ndhsqjysjcDm&gt;&lt;/ndhsqjysjcDm&gt;" + "\n"
                        + "&lt;btsldqbs&gt;&lt;/btsldqbs&gt;" + "\n"
                        + "&lt;yxbz&gt;" + WdsbUtils.toNonNullString(rowData.get("yxbz")) + "&lt;/yxbz&gt;" + "\n"
                        + "&lt;lrrDm&gt;&lt;/lrrDm&gt;" + "\n"
                        + "&lt;lrrq&gt;&lt;/lrrq&gt;" + "\n"
                        + "&lt;xgrDm&gt;&lt;/xgrDm&gt;" + "\n"
                        + "&lt;xgrq&gt;&lt;/xgrq&gt;" + "\n"
                        + "&lt;sjgsdq&gt;&lt;/sjgsdq&gt;" + "\n"
                        + "&lt;sjtbSj&gt;&lt;/sjtbSj&gt;" + "\n"
                        + "&lt;xmbh&gt;" + WdsbUtils.toNonNullString(rowData.get("xmbh")) + "&lt;/xmbh&gt;" + "\n"
                        + "&lt;yjbl&gt;" + WdsbUtils.toNonNullString(rowData.get("yjbl")) + "&lt;/yjbl&gt;" + "\n"
                        + "&lt;yjdyjysfpblDm&gt;&lt;/yjdyjysfpblDm&gt;" + "\n"
                        + "&lt;ndhsqjysfpblDm&gt;" + WdsbUtils.toNonNullString(rowData.get("ndhsqjysfpblDm")) + "&lt;/ndhsqjysfpblDm&gt;"
                );
                sbXml.append("&lt;/xmbGridlb&gt;");
            }
        }
        sbXml.append("&lt;/deleteXmbGrid&gt;");
        return sbXml.toString();
    }
}

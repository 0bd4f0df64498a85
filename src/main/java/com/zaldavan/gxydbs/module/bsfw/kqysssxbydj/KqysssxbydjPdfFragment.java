/*
 * Shows a PDF preview of a registration application and, for a new application, saves it to a
 * remote service. loadPdf picks the mode from the fragment arguments. With a wdysq_sxid argument
 * it runs read-only: loadSxData fetches the saved record and resolves its codes to display names
 * through dictionary lookups. Otherwise it takes the prepared maps from the host
 * KqysssxbydjActivity. Both paths end in buildFormParams, which turns the fields bydjjbxx, zmxxVO
 * and hwxxList into form XML and passes it to requestPdf for rendering. Pressing submit calls
 * saveApplication, which sends the XML built by buildSaveXml and its three helper builders, then
 * offers to go on to the attachment upload screen.
 */
package com.zaldavan.gxydbs.module.bsfw.kqysssxbydj;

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
 * Relies on PdfBaseFragment for submitButton, pdfView, mActivity and the loadPdf override point.
 * The fields below are filled once per mode before buildFormParams reads them.
 */
public class KqysssxbydjPdfFragment extends PdfBaseFragment {
    /**
     * Host activity, set only in fresh-application mode. Every method that calls it must therefore
     * run only in that mode: buildSaveXml, its three builders, saveApplication and the fresh
     * branch of buildFormParams.
     */
    KqysssxbydjActivity activity;

    /**
     * Basic registration map. Fresh mode takes it from the activity. Review mode replaces it with
     * the saved BydjjbxxVO after dictionary names such as zgswjMc and dwlsgxMc have been added.
     */
    Map bydjjbxx;
    /**
     * Certificate and registration detail map, read by most form and save fields. Review mode
     * replaces it with the saved DJWbnsrjydbydjVO, enriched with djzclxMc, jyfsMc and hyMc.
     */
    Map zmxxVO;
    /**
     * Goods or contract rows for the PDF grid. In review mode it can stay null when the saved
     * record has no WbnsrjydbydjHwxxGrid, and buildFormParams checks for that.
     */
    List<Map<String, Object>> hwxxList;
    /**
     * Matter id from the sxid argument in fresh mode, written into both lcslid and sxid of the
     * save XML. Review mode leaves it null and passes its own id straight to loadSxData.
     */
    String sxid;

    /**
     * Registration data of the current taxpayer, taken from the GlobalVar singleton when the
     * fragment is created. Both modes use it for name, id number and several codes.
     */
    Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
    /**
     * Fragment arguments, kept so buildFormParams and requestPdf can read lrrq and wdysq_sxid
     * later. It is set only when arguments exist, and those later methods are reached only from
     * that branch.
     */
    Bundle bundle;

    /**
     * True in review mode. buildFormParams uses it to choose the application date source and the
     * key for the tax authority name.
     */
    private Boolean fromWdysq = false;

    /**
     * Chooses the mode from the arguments. Without arguments nothing is loaded and no PDF is
     * requested.
     */
    @Override
    protected void loadPdf() {
        try {
            if(getArguments() != null){
                bundle = getArguments();
                // Only the presence of this key selects review mode, not its value.
                if(bundle.containsKey("wdysq_sxid")){
                    fromWdysq = true;
                    // Review mode has no save action, so the submit button and the view returned
                    // by getmMy are hidden.
                    submitButton.setVisibility(View.GONE);
                    mActivity.getmMy().setVisibility(View.GONE);
                    setTitle(bundle.getString("wdysq_ywmc"));
                    // The PDF is built later, inside the dictionary callback in loadSxData, once
                    // the record has been fetched and its codes have names.
                    loadSxData(bundle.getString("wdysq_sxid"));
                }else {
                    // Fresh mode reads the prepared maps directly from the host activity, so they
                    // must be filled before this fragment loads.
                    activity = (KqysssxbydjActivity) getActivity();
                    bydjjbxx = activity.getBydjjbxxVO();
                    zmxxVO = activity.getZmWcjyhdssglzmxxVO();
                    hwxxList = activity.getWcjyzmhwxxList();
                    sxid = bundle.getString("sxid");

                    // Renders the preview first; saving happens only when the user presses submit.
                    buildFormParams();
                    submitButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Disabling the button before the request stops repeated taps from
                            // sending the same application twice while the save is in flight.
                            submitButton.setEnabled(false);
                            saveApplication();
                        }
                    });
                }
            }

        } catch (Exception e) {
            // Any exception during setup is printed and swallowed, including a ClassCastException
            // when the host is not a KqysssxbydjActivity, so the screen then shows no PDF.
            e.printStackTrace();
        }
    }

    /**
     * Fetches the stored XML data of a saved matter and rebuilds the fields the form needs. The id
     * is wrapped in an sxid element and sent as parameter s under service D6666. The response path
     * runs DzswjYspXmlsjbVO, then yspzXmlsj, then BydjjbxxVO and DJWbnsrjydbydjVO. When yspzXmlsj
     * is absent nothing further runs.
     */
    private void loadSxData(String sxid) {
        // This progress dialog stays up through the dictionary query. requestPdf later shows its
        // own dialog and dismisses it once the PDF is shown.
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("s", "<sxid>" + sxid + "</sxid>");
        result.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
        RemoteServiceInvoker.invokeService("D6666", result, new ServiceResponseHandler(
                mActivity) {
            @Override
            public void handleResult(Object r) {
                Map map = (Map) r;
                // Round-trips the response through JSON so that the nested values are maps and
                // lists as JSONUtils.parseMap builds them, which the casts below expect.
                map = JSONUtils.parseMap(JSONUtils.toJson(map));
                Map dzswjYspXmlsjbMap = (Map)map.get("DzswjYspXmlsjbVO");
                if(dzswjYspXmlsjbMap.get("yspzXmlsj")!=null){
                    Map yspzXmlsj = (Map) dzswjYspXmlsjbMap.get("yspzXmlsj");
                    // Declared final because the dictionary callback below writes the resolved
                    // names into these two maps.
                    final Map bydjjbxxMap = (Map) yspzXmlsj.get("BydjjbxxVO");
                    final Map djWbnsrjydbydjMap = (Map) yspzXmlsj.get("DJWbnsrjydbydjVO");

                    // Each list holds the codes to look up in one dictionary. The empty-string
                    // concatenation turns a missing value into the text null rather than a null
                    // element.
                    final List<String> dwlsgxDm = new ArrayList<String>();
                    final List<String> xzqhszDm = new ArrayList<String>();
                    final List<String> jdxzDm = new ArrayList<String>();
                    final List<String> swjDm = new ArrayList<String>();
                    dwlsgxDm.add("" + bydjjbxxMap.get("dwlsgxDm"));
                    xzqhszDm.add("" + bydjjbxxMap.get("zcdzxzqhszDm"));
                    jdxzDm.add("" + bydjjbxxMap.get("jdxzDm"));
                    // Four authority codes share one list: the main authority and its branch, then
                    // their counterparts with the ds prefix. The callback separates them again by
                    // code prefix and parent code, not by this order.
                    swjDm.add("" + bydjjbxxMap.get("zgswjDm"));
                    swjDm.add("" + bydjjbxxMap.get("zgswskfjDm"));
                    swjDm.add("" + bydjjbxxMap.get("dszgswjDm"));
                    swjDm.add("" + bydjjbxxMap.get("dszgswskfjDm"));
                    final List<String> djzclxDm = new ArrayList<String>();
                    List<String> jyfsDm = new ArrayList<String>();
                    final List<String> hy = new ArrayList<String>();
                    List<String> sfzjlx = new ArrayList<String>();
                    String[] jyfsSz = null;
                    // The registration type, industry and id type codes come from the current
                    // taxpayer in GlobalVar, not from the saved record.
                    djzclxDm.add(WdsbUtils.toNonNullString((Object) nsrdjxx.getDjzclxDm()));
                    // jyfsdmjh is a comma-separated code list, so "a,b" gives two lookup codes,
                    // and all matches are joined again in the callback. An empty value splits into
                    // one empty code.
                    jyfsSz = WdsbUtils.toNonNullString(djWbnsrjydbydjMap.get("jyfsdmjh")).split(",");
                    for(String item:jyfsSz){
                        jyfsDm.add(item);
                    } 
                    hy.add(WdsbUtils.toNonNullString((Object) nsrdjxx.getHyDm()));
                    sfzjlx.add(WdsbUtils.toNonNullString((Object) nsrdjxx.getBsrsfzjzlDm()));
                    // The three arrays run in parallel: the dictionary at position i is filtered
                    // by the column at position i against the code list at position i. Adding a
                    // lookup means extending all three at the same index. The callback receives a
                    // map from dictionary name to its list of matching entries.
                    DMUtils.queryDictsWithParams(
                            mActivity,
                            new String[]{ "DM_DJ_DJZCLX", "DM_ZS_JYFS", "DM_GY_HY", "DM_GY_DWLSGX", "DM_GY_XZQH", "DM_GY_JDXZ", "DM_GY_SWJG", "DM_GY_SFZJLX"},
                            new String[]{ "DJZCLX_DM", "JYFS_DM", "HY_DM", "DWLSGX_DM", "XZQHSZ_DM", "JDXZ_DM", "SWJG_DM", "SFZJLX_DM"},
                            new List[]{   djzclxDm,   jyfsDm,   hy,   dwlsgxDm,   xzqhszDm,   jdxzDm,   swjDm, sfzjlx},
                            new CallbackWithObjectHandler() {
                                @Override
                                public void onCallback(Object r) {

                                    Map map= (Map) r;

                                    // Each single-code lookup takes the text of the first match
                                    // only and stores it under a display-name key. An empty match
                                    // list leaves the key unset, and buildFormParams then passes
                                    // that absent value through toNonNullString.
                                    List<Map<String, String>> find_sfzjlx=(List)map.get("DM_GY_SFZJLX");
                                    if(find_sfzjlx.size()>0){
                                        bydjjbxxMap.put("sfzjmc",find_sfzjlx.get(0).get("text")+"");
                                    }

                                    List<Map<String, String>> find_dwlsgx=(List<Map<String, String>>)map.get("DM_GY_DWLSGX");
                                    if(find_dwlsgx.size()>0){
                                        bydjjbxxMap.put("dwlsgxMc",find_dwlsgx.get(0).get("text")+"");
                                    }

                                    List<Map<String, String>> find_xzqh=(List<Map<String, String>>)map.get("DM_GY_XZQH");
                                    if(find_xzqh.size()>0){
                                        bydjjbxxMap.put("xzqhszMc",find_xzqh.get(0).get("text")+"");
                                    }

                                    List<Map<String, String>> find_jdxz=(List<Map<String, String>>)map.get("DM_GY_JDXZ");
                                    if(find_jdxz.size()>0){
                                        bydjjbxxMap.put("jdxzMc",find_jdxz.get(0).get("text")+"");
                                    }

                                    List<Map<String, String>> find_swj=(List<Map<String, String>>)map.get("DM_GY_SWJG");
                                    List<Map<String, String>> find_swj_swjg=new ArrayList<Map<String, String>>();
                                    List<Map<String, String>> find_swj_dsjg=new ArrayList<Map<String, String>>();
                                    // 按代码首位区分国税机关与地税机关
                                    for(Map<String, String> item:find_swj){
                                        // Entries without a code are skipped, since substring(0,
                                        // 1) needs at least one character.
                                        if (!WdsbUtils.toNonNullString(item.get("code")).isEmpty()) {
                                            String temp_code_1 = item.get("code").toString().substring(0, 1);
                                            // Only the first character is tested, so endsWith("1")
                                            // here means that character is 1. Every other leading
                                            // character sends the entry to the second list.
                                            if(temp_code_1.endsWith("1")){
                                                find_swj_swjg.add(item);
                                            }else{
                                                find_swj_dsjg.add(item);
                                            }
                                        }
                                    }
                                    // Of a pair, the entry whose code ends with the other's parent
                                    // code is the main authority and the other is its branch. For
                                    // example, if entry 0 has code "12" and entry 1 has pcode
                                    // "12", entry 0 becomes zgswjMc and entry 1 becomes
                                    // zgswskfjMc; otherwise the roles swap. A single entry in this
                                    // group sets neither name, and entries past the second are
                                    // ignored.
                                    if (find_swj_swjg.size()>1) {
                                        if(WdsbUtils.toNonNullString(find_swj_swjg.get(0).get("code"))
                                                .endsWith(WdsbUtils.toNonNullString(find_swj_swjg.get(1).get("pcode")))){
                                            bydjjbxxMap.put("zgswjMc",find_swj_swjg.get(0).get("text")+"");
                                            bydjjbxxMap.put("zgswskfjMc",find_swj_swjg.get(1).get("text")+"");
                                        }else{
                                            bydjjbxxMap.put("zgswjMc",find_swj_swjg.get(1).get("text")+"");
                                            bydjjbxxMap.put("zgswskfjMc",find_swj_swjg.get(0).get("text")+"");
                                        }
                                    }
                                    // The second group follows the same pairing rule, but a single
                                    // entry still fills dszgswjMc and leaves the branch name
                                    // unset.
                                    if (find_swj_dsjg.size()>0) {
                                        if(find_swj_dsjg.size()>1){
                                            if(WdsbUtils.toNonNullString(find_swj_dsjg.get(0).get("code"))
                                                    .endsWith(WdsbUtils.toNonNullString(find_swj_dsjg.get(1).get("pcode")))){
                                                bydjjbxxMap.put("dszgswjMc",find_swj_dsjg.get(0).get("text")+"");
                                                bydjjbxxMap.put("dszgswskfjMc",find_swj_dsjg.get(1).get("text")+"");
                                            }else{
                                                bydjjbxxMap.put("dszgswjMc",find_swj_dsjg.get(1).get("text")+"");
                                                bydjjbxxMap.put("dszgswskfjMc",find_swj_dsjg.get(0).get("text")+"");
                                            }
                                        }else{
                                            bydjjbxxMap.put("dszgswjMc",find_swj_dsjg.get(0).get("text")+"");
                                        }
                                    }
                                    // The fields must point to the enriched maps before
                                    // buildFormParams runs, because it reads only the fields.
                                    bydjjbxx = bydjjbxxMap;



                                    // Registration type and industry names go into the detail map,
                                    // where buildFormParams reads djzclxMc and hyMc.
                                    List<Map<String, String>> djzclx=(List<Map<String, String>>)map.get("DM_DJ_DJZCLX");
                                    if(djzclx.size()>0){
                                        djWbnsrjydbydjMap.put("djzclxMc",djzclx.get(0).get("text"));
                                    }

                                    // Unlike the other lookups, every match is kept here, because
                                    // the saved record can list several codes.
                                    List<Map<String, String>> jyfs=(List<Map<String, String>>)map.get("DM_ZS_JYFS");
                                    if(jyfs.size()>0){
                                        StringBuffer dmjh_mc = new StringBuffer();
                                        for(Map<String, String> item:jyfs){
                                            dmjh_mc.append(item.get("text")+",");
                                        }
                                        // Joins all matched texts with commas, then drops the last
                                        // character: texts a and b give "a,b," and then "a,b". The
                                        // size check keeps substring from running on an empty
                                        // buffer.
                                        djWbnsrjydbydjMap.put("jyfsMc",WdsbUtils.toNonNullString((Object) dmjh_mc.toString().substring(0,dmjh_mc.length()-1)));
                                    }

                                    List<Map<String, String>> hyxx=(List<Map<String, String>>)map.get("DM_GY_HY");
                                    if(hyxx.size()>0){
                                        djWbnsrjydbydjMap.put("hyMc",hyxx.get(0).get("text"));
                                    }
                                    zmxxVO = djWbnsrjydbydjMap;


                                    // The row list sits one level down, under
                                    // WbnsrjydbydjHwxxGridlb, which is the same element name
                                    // buildHwxxXml writes when saving.
                                    if(yspzXmlsj.get("WbnsrjydbydjHwxxGrid")!=null){
                                        hwxxList = JSONUtils.getListValue((Map)yspzXmlsj.get("WbnsrjydbydjHwxxGrid"), "WbnsrjydbydjHwxxGridlb");
                                    }

                                    // Copies the flag from the detail map into the basic map,
                                    // which is where buildDjnsrXml reads qysdsgljgbz.
                                    bydjjbxx.put("qysdsgljgbz",WdsbUtils.toNonNullString(djWbnsrjydbydjMap.get("qysdsgljgbz")));
                                    // Called inside the callback, so the PDF is requested only
                                    // after every name lookup above has finished.
                                    buildFormParams();
                                }
                            });

                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message){
                super.handleError(error, message);
            }

        });
    }

    /**
     * Builds the params string for the form template: a flat form element followed by a grid
     * element, which is then handed to requestPdf. Values come from the global taxpayer, the
     * display names in bydjjbxx and the detail fields in zmxxVO, so both modes must set those
     * fields first.
     */
    private void buildFormParams() {
        StringBuffer extbBuffer = new StringBuffer();
        extbBuffer.append("<form>");
        extbBuffer.append("<glzmbh>");
        // This value and a few others below (nsrmc, nsrsbh, lxdh, swdjd, wcjyd) are appended
        // without toNonNullString. StringBuffer.append writes a null reference as the text null.
        extbBuffer.append(zmxxVO.get("wcjyhdssglzmbh"));
        extbBuffer.append("</glzmbh>");
        extbBuffer.append("<nsrmc>");
        extbBuffer.append(nsrdjxx.getNsrmc());
        extbBuffer.append("</nsrmc>");
        extbBuffer.append("<nsrsbh>");
        extbBuffer.append(nsrdjxx.getNsrsbh());
        extbBuffer.append("</nsrsbh>");
        extbBuffer.append("<fddbr>");
        extbBuffer.append(WdsbUtils.toNonNullString((Object) nsrdjxx.getFddbrxm()));
        extbBuffer.append("</fddbr>");
        extbBuffer.append("<sfzjmc>");
        extbBuffer.append(WdsbUtils.toNonNullString(bydjjbxx.get("sfzjmc")));
        extbBuffer.append("</sfzjmc>");
        extbBuffer.append("<sfzjhm>");
        extbBuffer.append(WdsbUtils.toNonNullString((Object) nsrdjxx.getFddbrsfzjhm()));
        extbBuffer.append("</sfzjhm>");
        extbBuffer.append("<lxr>");
        // The contact person is the operator name from WdsbUtils, not a field of the taxpayer
        // record.
        extbBuffer.append(WdsbUtils.getOperatorName());
        extbBuffer.append("</lxr>");
        extbBuffer.append("<lxdh>");
        extbBuffer.append(nsrdjxx.getScjydlxdh());
        extbBuffer.append("</lxdh>");
        extbBuffer.append("<lsgx>");
        extbBuffer.append(WdsbUtils.toNonNullString(bydjjbxx.get("dwlsgxMc")));
        extbBuffer.append("</lsgx>");
        extbBuffer.append("<jydxzqh>");
        extbBuffer.append(WdsbUtils.toNonNullString(bydjjbxx.get("xzqhszMc")));
        extbBuffer.append("</jydxzqh>");
        extbBuffer.append("<jydjdxz>");
        extbBuffer.append(WdsbUtils.toNonNullString(bydjjbxx.get("jdxzMc")));
        extbBuffer.append("</jydjdxz>");
        extbBuffer.append("<zgswj>");
        extbBuffer.append(WdsbUtils.toNonNullString(bydjjbxx.get("zgswjMc")));
        extbBuffer.append("</zgswj>");
        extbBuffer.append("<zgswskfj>");
        extbBuffer.append(WdsbUtils.toNonNullString(bydjjbxx.get("zgswskfjMc")));
        extbBuffer.append("</zgswskfj>");

        extbBuffer.append("<bsrxm>");
        extbBuffer.append(WdsbUtils.toNonNullString((Object) nsrdjxx.getBsrxm()));
        extbBuffer.append("</bsrxm>");
        extbBuffer.append("<bsrlxdh>");
        // The filer phone is taken from jbrsj in zmxxVO, the same value written again in the jbrsj
        // element further down.
        extbBuffer.append(WdsbUtils.toNonNullString(zmxxVO.get("jbrsj")));
        extbBuffer.append("</bsrlxdh>");

        extbBuffer.append("<sqrq>");
        // Review mode shows the entry date passed as lrrq in the arguments. Fresh mode uses the
        // activity's network time.
        if(fromWdysq){
            extbBuffer.append(bundle.getString("lrrq"));
        }else{
            extbBuffer.append(activity.getNetTime());
        }
        extbBuffer.append("</sqrq>");

        // The validity start wcjyhdssglzmyxqxq is read twice: once for this start date and once
        // for the issue date zmqfrq below.
        extbBuffer.append("<byglyxqq>");
        extbBuffer.append(DateUtils.toDateString((Object) WdsbUtils.toNonNullString(zmxxVO.get("wcjyhdssglzmyxqxq"))));
        extbBuffer.append("</byglyxqq>");
        extbBuffer.append("<byglyxqz>");
        extbBuffer.append(DateUtils.toDateString((Object) WdsbUtils.toNonNullString(zmxxVO.get("wcjyhdssglzmyxqxz"))));
        extbBuffer.append("</byglyxqz>");
        extbBuffer.append("<zmqfrq>");
        extbBuffer.append(DateUtils.toDateString((Object) WdsbUtils.toNonNullString(zmxxVO.get("wcjyhdssglzmyxqxq"))));
        extbBuffer.append("</zmqfrq>");

        extbBuffer.append("<swdjdswjg>");
        // The key differs by mode because saving writes swjgmc into the scjydswjgmc element, so a
        // reloaded record carries the name under that key.
        extbBuffer.append(WdsbUtils.toNonNullString(!fromWdysq ? zmxxVO.get("swjgmc") : zmxxVO.get("scjydswjgmc")));
        extbBuffer.append("</swdjdswjg>");

        // The acceptance authority, person and date are written as empty elements on the
        // applicant's preview.
        extbBuffer.append("<slswjg>");
        extbBuffer.append("</slswjg>");
        extbBuffer.append("<slr>");
        extbBuffer.append("</slr>");
        extbBuffer.append("<slrq>");
        extbBuffer.append("</slrq>");

        extbBuffer.append("<jbr>");
        extbBuffer.append(WdsbUtils.toNonNullString(zmxxVO.get("jbr")));
        extbBuffer.append("</jbr>");
        extbBuffer.append("<jbrsj>");
        extbBuffer.append(WdsbUtils.toNonNullString(zmxxVO.get("jbrsj")));
        extbBuffer.append("</jbrsj>");
        extbBuffer.append("<jbrzj>");
        extbBuffer.append(WdsbUtils.toNonNullString(zmxxVO.get("jbrzj")));
        extbBuffer.append("</jbrzj>");

        extbBuffer.append("<kqysssxlxr>");
        extbBuffer.append(WdsbUtils.toNonNullString(zmxxVO.get("lxr")));
        extbBuffer.append("</kqysssxlxr>");
        extbBuffer.append("<kqysssxlxrzj>");
        extbBuffer.append(WdsbUtils.toNonNullString(zmxxVO.get("lxrzj")));
        extbBuffer.append("</kqysssxlxrzj>");
        extbBuffer.append("<kqsssxlxrsj>");
        extbBuffer.append(WdsbUtils.toNonNullString(zmxxVO.get("lxrsj")));
        extbBuffer.append("</kqsssxlxrsj>");

        extbBuffer.append("<swdjd>");
        extbBuffer.append(zmxxVO.get("swdjd"));
        extbBuffer.append("</swdjd>");

        extbBuffer.append("<kqjyd>");
        extbBuffer.append(zmxxVO.get("wcjyd"));
        extbBuffer.append("</kqjyd>");
        extbBuffer.append("<djzclx>");
        extbBuffer.append(WdsbUtils.toNonNullString(zmxxVO.get("djzclxMc")));
        extbBuffer.append("</djzclx>");
        extbBuffer.append("<jyfs>");
        extbBuffer.append(WdsbUtils.toNonNullString(zmxxVO.get("jyfsMc")));
        extbBuffer.append("</jyfs>");
        extbBuffer.append("<kqjyzhy>");
        extbBuffer.append(WdsbUtils.toNonNullString(zmxxVO.get("hyMc")));
        extbBuffer.append("</kqjyzhy>");
        extbBuffer.append("<htxdfnsrmc>");
        extbBuffer.append(WdsbUtils.toNonNullString(zmxxVO.get("htdfnsrmc")));
        extbBuffer.append("</htxdfnsrmc>");
        extbBuffer.append("<htxdfnsrsbh>");
        extbBuffer.append(WdsbUtils.toNonNullString(zmxxVO.get("htdfnsrsbh")));
        extbBuffer.append("</htxdfnsrsbh>");
        extbBuffer.append("</form>");

        extbBuffer.append("<grid>");

        // Each row's element names carry a running index starting at 1, so two rows give htmc1 and
        // htmc2, htmh1 and htmh2, and so on. A null or empty list leaves the grid element empty.
        if (hwxxList != null && hwxxList.size() > 0) {
            int i = 1;
            for (Map<String, Object> map : hwxxList) {
                extbBuffer.append("<gridlb>");

                extbBuffer.append("<htmc" + i + ">");
                extbBuffer.append(WdsbUtils.toNonNullString(map.get("wcjyhwmc")));
                extbBuffer.append("</htmc" + i + ">");

                extbBuffer.append("<htmh" + i + ">");
                extbBuffer.append(WdsbUtils.toNonNullString(map.get("htbh")));
                extbBuffer.append("</htmh" + i + ">");
                extbBuffer.append("<htyxqq" + i + ">");
                // The row dates go to DateUtils.toDateString directly, without toNonNullString.
                extbBuffer.append(DateUtils.toDateString(map.get("wcjyhwyxqxq")));
                extbBuffer.append("</htyxqq" + i + ">");
                extbBuffer.append("<htyxqz" + i + ">");
                extbBuffer.append(DateUtils.toDateString(map.get("wcjyhwyxqxz")));
                extbBuffer.append("</htyxqz" + i + ">");

                extbBuffer.append("<htje" + i + ">");
                // The amount column htje takes wcjyhwzz from the row.
                extbBuffer.append(WdsbUtils.toNonNullString(map.get("wcjyhwzz")));
                extbBuffer.append("</htje" + i + ">");

                extbBuffer.append("</gridlb>");
                i++;
            }
        }

        extbBuffer.append("</grid>");

        Map<String, Object> parm = new HashMap<String, Object>();
        // Fixed template id, sent to D1004 together with the params string.
        parm.put("formId", "KQYSSBYDJ20171117001");
        parm.put("params", extbBuffer.toString());
        requestPdf(parm);
    }

    /**
     * Requests the rendered PDF from service D1004 and shows it in pdfView. The submit button is
     * re-enabled on both success and failure; in review mode it stays hidden, so this has no
     * visible effect there.
     */
    private void requestPdf(Map<String, Object> parm) {
        AnimDialogHelper.alertProgressMessage(mActivity, "PDF加载中");
        RemoteServiceInvoker.invokeService("D1004", parm, new ServiceResponseHandler(
                mActivity) {
            @Override
            public void handleResult(Object r) {
                // The file name is built from the wdysq_sxid argument, which only review mode
                // passes. The progress dialog is dismissed only after the bytes have been handed
                // to the view.
                PbUtils.showPdfBytesInView(r, 3, bundle.getString("wdysq_sxid")+".pdf",mActivity, pdfView);
                AnimDialogHelper.dismiss();
                submitButton.setEnabled(true);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message){
                super.handleError(error, message);
                submitButton.setEnabled(true);
            }

        });
    }

    /**
     * Builds the save request. The first part is a record describing the application, with entry
     * and modifier codes, matter codes and ids. The second part carries the tax-side request XML
     * as text inside <request>, with its markup written as &lt; and &gt; entities so it travels as
     * character data rather than nested elements. Every section reads "activity", so this runs
     * only in fresh-application mode.
     */
    private String buildSaveXml() {
        StringBuffer xmlStr = new StringBuffer();
        // Each element is followed by a newline. The entry and modifier codes both take
        // PbUtils.getAppDictCode.
        xmlStr.append("<DzswjYspSxVO><xgrq></xgrq>");
        xmlStr.append("\n");
        xmlStr.append("<lrrDm>" + PbUtils.getAppDictCode() + "</lrrDm>");
        xmlStr.append("\n");
        xmlStr.append("<yshryDm></yshryDm>");
        xmlStr.append("\n");
        xmlStr.append("<dzbzdszlDm>" + activity.getDzbzdszlDm() + "</dzbzdszlDm>");
        xmlStr.append("\n");
        xmlStr.append("<xtbm>DZSWJAPP</xtbm>");
        xmlStr.append("\n");
        xmlStr.append("<ywyDm>A01</ywyDm>");
        xmlStr.append("\n");
        // The entry date is the activity's network time, the same source used for the application
        // date in the form and in buildDjnsrXml.
        xmlStr.append("<lrrq>" + activity.getNetTime() + "</lrrq>");
        xmlStr.append("\n");
        xmlStr.append("<yshsj></yshsj>");
        xmlStr.append("\n");
        xmlStr.append("<djxh>" + nsrdjxx.getDjxh() + "</djxh>");
        xmlStr.append("\n");
        xmlStr.append("<sxblztDm></sxblztDm>");
        xmlStr.append("\n");
        xmlStr.append("<ysbtghzzlDm></ysbtghzzlDm>");
        xmlStr.append("\n");
        xmlStr.append("<zgswskfjDm>" + nsrdjxx.getZgswskfjDm() + "</zgswskfjDm>");
        xmlStr.append("\n");
        xmlStr.append("<nsrmc>" + nsrdjxx.getNsrmc() + "</nsrmc>");
        xmlStr.append("\n");
        // The same sxid fills both lcslid here and the sxid element below.
        xmlStr.append("<lcslid>" + sxid + "</lcslid>");
        xmlStr.append("\n");
        xmlStr.append("<slswsxDm>" + activity.getSlswsx_dm() + "</slswsxDm>");
        xmlStr.append("\n");
        xmlStr.append("<sqlsh></sqlsh>");
        xmlStr.append("\n");
        xmlStr.append("<filename></filename>");
        xmlStr.append("\n");
        // Fixed title, identical to the sxbt passed to the upload screen in saveApplication.
        xmlStr.append("<sxbt>" + "跨区域涉税事项报验登记" + "</sxbt>");
        xmlStr.append("\n");
        xmlStr.append("<slyj></slyj>");
        xmlStr.append("\n");
        xmlStr.append("<spjg></spjg>");
        xmlStr.append("\n");
        xmlStr.append("<xgrDm>" + PbUtils.getAppDictCode() + "</xgrDm>");
        xmlStr.append("\n");
        xmlStr.append("<cxbz></cxbz>");
        xmlStr.append("\n");
        xmlStr.append("<lcswsxDm>" + activity.getLcswsx_dm() + "</lcswsxDm>");
        xmlStr.append("\n");
        xmlStr.append("<xzqhszDm></xzqhszDm>");
        xmlStr.append("\n");
        xmlStr.append("<zgswjDm>" + nsrdjxx.getZgswjDm() + "</zgswjDm>");
        xmlStr.append("\n");
        xmlStr.append("<sjgsdq></sjgsdq>");
        xmlStr.append("\n");
        xmlStr.append("<xybz></xybz>");
        xmlStr.append("\n");
        xmlStr.append("<nsrsbh>" + nsrdjxx.getNsrsbh() + "</nsrsbh>");
        xmlStr.append("\n");
        xmlStr.append("<sxid>" + sxid + "</sxid>");
        xmlStr.append("\n");
        xmlStr.append("<scsxid></scsxid>");
        xmlStr.append("\n");
        xmlStr.append("<url></url>");
        xmlStr.append("\n");
        xmlStr.append("<yhid></yhid>");
        xmlStr.append("\n");
        xmlStr.append("<wsbjqx></wsbjqx>");
        xmlStr.append("\n");
        xmlStr.append("</DzswjYspSxVO>");
        // Field values from the maps are inserted into this text as they are, without any entity
        // escaping of their own.
        xmlStr.append("<DzswjYspQtxxVO>");
        xmlStr.append("\n");
        xmlStr.append("<request>");
        xmlStr.append("&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;");
        xmlStr.append("\n");
        xmlStr.append("&lt;!--用XMLSpy v2011 rel. 2 sp1产生的 XML文件(http://www.altova.com)--&gt;");
        xmlStr.append("\n");
        xmlStr.append("&lt;taxML xsi:type=\"HXZGDJ00112Request\" xmlbh=\"String\" bbh=\"String\" xmlmc=\"String\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/ TaxMLBw_HXZG_DJ_00112_Request_V1.0.xsd\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"&gt;");
        xmlStr.append("\n");
        // The three builders return fragments that are already escaped. Their element names match
        // those loadSxData looks up inside yspzXmlsj.
        xmlStr.append("&lt;BydjjbxxVO&gt;");
        xmlStr.append(buildBydjXml());
        xmlStr.append("&lt;/BydjjbxxVO&gt;");
        xmlStr.append("&lt;DJWbnsrjydbydjVO&gt;");
        xmlStr.append(buildDjnsrXml());
        xmlStr.append("&lt;/DJWbnsrjydbydjVO&gt;");
        xmlStr.append("&lt;WbnsrjydbydjHwxxGrid&gt;");
        xmlStr.append(buildHwxxXml());
        xmlStr.append("&lt;/WbnsrjydbydjHwxxGrid&gt;");
        // This grid is sent with no rows.
        xmlStr.append("&lt;WbnsrjydbydjLwxxGrid&gt;");
        //lwxx
        xmlStr.append("&lt;/WbnsrjydbydjLwxxGrid&gt;");
        // One fixed row is always written here, holding the taxpayer's djxh and sjgsdq and the
        // industry code wcjyzhyDm from zmxxVO. Its other fields are empty.
        xmlStr.append("&lt;wbnsrFyhyxxGrid&gt;");
        xmlStr.append("\n&lt;djnsrfyhyGridlb&gt;");
        xmlStr.append("\n&lt;fyhyuuid&gt;&lt;/fyhyuuid&gt;");
        xmlStr.append("\n&lt;djxh&gt;" + nsrdjxx.getDjxh() + "&lt;/djxh&gt;");
        xmlStr.append("\n&lt;xh&gt;&lt;/xh&gt;");
        xmlStr.append("\n&lt;hyDm&gt;" + WdsbUtils.toNonNullString(zmxxVO.get("wcjyzhyDm")) + "&lt;/hyDm&gt;");
        xmlStr.append("\n&lt;yxbz&gt;&lt;/yxbz&gt;");
        xmlStr.append("\n&lt;lrrDm&gt;&lt;/lrrDm&gt;");
        xmlStr.append("\n&lt;lrrq&gt;&lt;/lrrq&gt;");
        xmlStr.append("\n&lt;xgrDm&gt;&lt;/xgrDm&gt;");
        xmlStr.append("\n&lt;xgrq&gt;&lt;/xgrq&gt;");
        xmlStr.append("\n&lt;sjgsdq&gt;" + nsrdjxx.getSjgsdq() + "&lt;/sjgsdq&gt;");
        xmlStr.append("\n&lt;/djnsrfyhyGridlb&gt;");
        xmlStr.append("\n&lt;/wbnsrFyhyxxGrid&gt;");
        xmlStr.append("&lt;/taxML&gt;");
        xmlStr.append("\n</request>");
        xmlStr.append("</DzswjYspQtxxVO>");
        return xmlStr.toString();
    }

    /**
     * Writes the escaped fields of BydjjbxxVO. The taxpayer's own data comes from GlobalVar, the
     * inner djxh and contract partner fields come from zmxxVO, and the codes come from bydjjbxx.
     * The registration date is the activity's network time, so this needs fresh mode.
     */
    private String buildBydjXml() {
        StringBuffer bydjxx = new StringBuffer();
        bydjxx.append("&lt;djdnsrDjxh&gt;" + nsrdjxx.getDjxh() + "&lt;/djdnsrDjxh&gt;");
        bydjxx.append("\n");
        bydjxx.append("&lt;djxh&gt;" + WdsbUtils.toNonNullString(zmxxVO.get("djxh")) + "&lt;/djxh&gt;");
        bydjxx.append("\n");
        bydjxx.append("&lt;nsrsbh&gt;" + nsrdjxx.getNsrsbh() + "&lt;/nsrsbh&gt;");
        bydjxx.append("\n");
        bydjxx.append("&lt;nsrmc&gt;" + nsrdjxx.getNsrmc() + "&lt;/nsrmc&gt;");
        bydjxx.append("\n");
        bydjxx.append("&lt;djzclxDm&gt;" + WdsbUtils.toNonNullString((Object) nsrdjxx.getDjzclxDm()) + "&lt;/djzclxDm&gt;");
        bydjxx.append("\n");
        bydjxx.append("&lt;fddbrxm&gt;" + WdsbUtils.toNonNullString((Object) nsrdjxx.getFddbrxm()) + "&lt;/fddbrxm&gt;");
        bydjxx.append("\n");
        bydjxx.append("&lt;fddbrsfzjlxDm&gt;" + WdsbUtils.toNonNullString((Object) nsrdjxx.getFddbrsfzjlxDm()) + "&lt;/fddbrsfzjlxDm&gt;");
        bydjxx.append("\n");
        bydjxx.append("&lt;fddbrsfzjhm&gt;" + WdsbUtils.toNonNullString((Object) nsrdjxx.getFddbrsfzjhm()) + "&lt;/fddbrsfzjhm&gt;");
        bydjxx.append("\n");
        bydjxx.append("&lt;nsrztDm&gt;" + WdsbUtils.toNonNullString((Object) nsrdjxx.getNsrztDm()) + "&lt;/nsrztDm&gt;");
        bydjxx.append("\n");
        // The industry code here is the certificate's wcjyzhyDm, not the taxpayer's hyDm that
        // loadSxData looks up in review mode.
        bydjxx.append("&lt;hyDm&gt;" + WdsbUtils.toNonNullString(zmxxVO.get("wcjyzhyDm")) + "&lt;/hyDm&gt;");
        bydjxx.append("\n");
        bydjxx.append("&lt;dwlsgxDm&gt;" + WdsbUtils.toNonNullString(bydjjbxx.get("dwlsgxDm")) + "&lt;/dwlsgxDm&gt;");
        bydjxx.append("\n");
        bydjxx.append("&lt;djrq&gt;" + activity.getNetTime() + "&lt;/djrq&gt;");
        bydjxx.append("\n");
        bydjxx.append("&lt;zgswjDm&gt;" + WdsbUtils.toNonNullString(bydjjbxx.get("zgswjDm")) + "&lt;/zgswjDm&gt;");
        bydjxx.append("\n");
        bydjxx.append("&lt;zgswskfjDm&gt;" + WdsbUtils.toNonNullString(bydjjbxx.get("zgswskfjDm")) + "&lt;/zgswskfjDm&gt;");
        bydjxx.append("\n");
        bydjxx.append("&lt;wcjyd&gt;" + WdsbUtils.toNonNullString(zmxxVO.get("wcjyd")) + "&lt;/wcjyd&gt;");
        bydjxx.append("\n");
        bydjxx.append("&lt;swdjd&gt;" + WdsbUtils.toNonNullString(zmxxVO.get("swdjd")) + "&lt;/swdjd&gt;");
        bydjxx.append("\n");
        // Both scjydzxzqhszDm here and zcdzxzqhszDm below take wcjydxzqhszDm from bydjjbxx.
        bydjxx.append("&lt;scjydzxzqhszDm&gt;" + WdsbUtils.toNonNullString(bydjjbxx.get("wcjydxzqhszDm")) + "&lt;/scjydzxzqhszDm&gt;");
        bydjxx.append("\n");
        bydjxx.append("&lt;sfyxscby&gt;&lt;/sfyxscby&gt;");
        bydjxx.append("\n");
        bydjxx.append("&lt;jzygcxmuuid&gt;&lt;/jzygcxmuuid&gt;");
        bydjxx.append("\n");
        bydjxx.append("&lt;gcxmbh&gt;&lt;/gcxmbh&gt;");
        bydjxx.append("\n");
        bydjxx.append("&lt;jdxzDm&gt;" + WdsbUtils.toNonNullString(bydjjbxx.get("jdxzDm")) + "&lt;/jdxzDm&gt;");
        bydjxx.append("\n");
        bydjxx.append("&lt;yxbz&gt;" + WdsbUtils.toNonNullString(zmxxVO.get("yxbz")) + "&lt;/yxbz&gt;");
        bydjxx.append("\n");
        bydjxx.append("&lt;ssglyDm&gt;&lt;/ssglyDm&gt;");
        bydjxx.append("\n");
        bydjxx.append("&lt;shxydm&gt;&lt;/shxydm&gt;");
        bydjxx.append("\n");
        bydjxx.append("&lt;dszgswjDm&gt;" + WdsbUtils.toNonNullString(bydjjbxx.get("dszgswjDm")) + "&lt;/dszgswjDm&gt;");
        bydjxx.append("\n");
        bydjxx.append("&lt;dszgswskfjDm&gt;" + WdsbUtils.toNonNullString(bydjjbxx.get("dszgswskfjDm")) + "&lt;/dszgswskfjDm&gt;");
        bydjxx.append("\n");
        bydjxx.append("&lt;sfdstsbydjxx&gt;" + WdsbUtils.toNonNullString(bydjjbxx.get("sfdstsbydjxx")) + "&lt;/sfdstsbydjxx&gt;");
        bydjxx.append("\n");
        bydjxx.append("&lt;gdslxdm&gt;" + WdsbUtils.toNonNullString((Object) nsrdjxx.getGdslxDm()) + "&lt;/gdslxdm&gt;");
        bydjxx.append("\n");
        bydjxx.append("&lt;dsssdabh&gt;&lt;/dsssdabh&gt;");
        bydjxx.append("\n");
        bydjxx.append("&lt;dfSlBydjxh&gt;&lt;/dfSlBydjxh&gt;");
        bydjxx.append("\n");
        bydjxx.append("&lt;pgjgDm&gt;&lt;/pgjgDm&gt;");
        bydjxx.append("\n");
        bydjxx.append("&lt;htdfnsrsbh&gt;" + WdsbUtils.toNonNullString(zmxxVO.get("htdfnsrsbh")) + "&lt;/htdfnsrsbh&gt;");
        bydjxx.append("\n");
        bydjxx.append("&lt;htdfnsrmc&gt;" + WdsbUtils.toNonNullString(zmxxVO.get("htdfnsrmc")) + "&lt;/htdfnsrmc&gt;");
        bydjxx.append("\n");
        bydjxx.append("&lt;htdfnsrdjxh&gt;" + WdsbUtils.toNonNullString(zmxxVO.get("htdfnsrdjxh")) + "&lt;/htdfnsrdjxh&gt;");
        bydjxx.append("\n");
        bydjxx.append("&lt;zcdzxzqhszDm&gt;" + WdsbUtils.toNonNullString(bydjjbxx.get("wcjydxzqhszDm")) + "&lt;/zcdzxzqhszDm&gt;");
        bydjxx.append("\n");
        // zcdswjgDm takes the taxpayer's main authority code from GlobalVar.
        bydjxx.append("&lt;zcdswjgDm&gt;" + WdsbUtils.toNonNullString((Object) nsrdjxx.getZgswjDm()) + "&lt;/zcdswjgDm&gt;");
        bydjxx.append("\n");
        bydjxx.append("&lt;kssjBz&gt;&lt;/kssjBz&gt;");
        bydjxx.append("\n");
        bydjxx.append("&lt;datasource&gt;&lt;/datasource&gt;");
        bydjxx.append("\n");
        bydjxx.append("&lt;xxuuid&gt;&lt;/xxuuid&gt;");
        bydjxx.append("\n");
        bydjxx.append("&lt;ssdabh&gt;&lt;/ssdabh&gt;");
        bydjxx.append("\n");
        bydjxx.append("&lt;wsnsrdjxh&gt;&lt;/wsnsrdjxh&gt;");
        bydjxx.append("\n");


        return bydjxx.toString();
    }

    /**
     * Writes the escaped fields of DJWbnsrjydbydjVO, mostly from zmxxVO. Several tags read keys
     * with different names: the validity limits from zmyxqxz and zmyxqxq, the issue date from
     * wszzrq, lxdh from lxrsj and scjydswjgmc from swjgmc.
     */
    private String buildDjnsrXml() {
        StringBuffer djbydjxx = new StringBuffer();
        djbydjxx.append("&lt;ywcjyhdssglzmbh&gt;&lt;/ywcjyhdssglzmbh&gt;");
        djbydjxx.append("\n");
        djbydjxx.append("&lt;xgrq&gt;" + WdsbUtils.toNonNullString(zmxxVO.get("xgrq")) + "&lt;/xgrq&gt;");
        djbydjxx.append("\n");
        djbydjxx.append("&lt;xgrDm&gt;&lt;/xgrDm&gt;");
        djbydjxx.append("\n");
        djbydjxx.append("&lt;wcjyzmuuid&gt;" + WdsbUtils.toNonNullString(zmxxVO.get("wcjyzmuuid")) + "&lt;/wcjyzmuuid&gt;");
        djbydjxx.append("\n");
        djbydjxx.append("&lt;wcjyhtzje&gt;" + WdsbUtils.toNonNullString(zmxxVO.get("wcjyhtzje")) + "&lt;/wcjyhtzje&gt;");
        djbydjxx.append("\n");
        djbydjxx.append("&lt;wcjyhdssglzmyxqxz&gt;" + WdsbUtils.toNonNullString(zmxxVO.get("zmyxqxz")) + "&lt;/wcjyhdssglzmyxqxz&gt;");
        djbydjxx.append("\n");
        djbydjxx.append("&lt;wcjyhdssglzmyxqxq&gt;" + WdsbUtils.toNonNullString(zmxxVO.get("zmyxqxq")) + "&lt;/wcjyhdssglzmyxqxq&gt;");
        djbydjxx.append("\n");
        djbydjxx.append("&lt;wcjyhdssglzmqfrq&gt;" + WdsbUtils.toNonNullString(zmxxVO.get("wszzrq")) + "&lt;/wcjyhdssglzmqfrq&gt;");
        djbydjxx.append("\n");
        djbydjxx.append("&lt;wcjyhdssglzmbh&gt;" + WdsbUtils.toNonNullString(zmxxVO.get("wcjyhdssglzmbh")) + "&lt;/wcjyhdssglzmbh&gt;");
        djbydjxx.append("\n");
        djbydjxx.append("&lt;wcjydswjgyj&gt;&lt;/wcjydswjgyj&gt;");
        djbydjxx.append("\n");
        djbydjxx.append("&lt;wcjyd&gt;" + WdsbUtils.toNonNullString(zmxxVO.get("wcjyd")) + "&lt;/wcjyd&gt;");
        djbydjxx.append("\n");
        djbydjxx.append("&lt;swdjdswjgyj&gt;&lt;/swdjdswjgyj&gt;");
        djbydjxx.append("\n");
        djbydjxx.append("&lt;swdjd&gt;" + WdsbUtils.toNonNullString(zmxxVO.get("swdjd")) + "&lt;/swdjd&gt;");
        djbydjxx.append("\n");
        // The application date here and bysj below both use the activity's network time.
        djbydjxx.append("&lt;sqrq&gt;" + activity.getNetTime() + "&lt;/sqrq&gt;");
        djbydjxx.append("\n");
        djbydjxx.append("&lt;sjgsdq&gt;" + WdsbUtils.toNonNullString(zmxxVO.get("sjgsdq")) + "&lt;/sjgsdq&gt;");
        djbydjxx.append("\n");
        djbydjxx.append("&lt;sblcslid&gt;&lt;/sblcslid&gt;");
        djbydjxx.append("\n");
        djbydjxx.append("&lt;lxdh&gt;" + WdsbUtils.toNonNullString(zmxxVO.get("lxrsj")) + "&lt;/lxdh&gt;");
        djbydjxx.append("\n");
        djbydjxx.append("&lt;lrrq&gt;" + WdsbUtils.toNonNullString(zmxxVO.get("lrrq")) + "&lt;/lrrq&gt;");
        djbydjxx.append("\n");
        djbydjxx.append("&lt;lrrDm&gt;" + WdsbUtils.toNonNullString(zmxxVO.get("lrrDm")) + "&lt;/lrrDm&gt;");
        djbydjxx.append("\n");
        djbydjxx.append("&lt;lcslid&gt;" + WdsbUtils.toNonNullString(zmxxVO.get("lcslid")) + "&lt;/lcslid&gt;");
        djbydjxx.append("\n");
        // The single business type code and name are left empty. The full code list goes in
        // jyfsdmjh below, which loadSxData splits on commas.
        djbydjxx.append("&lt;jyfsDm&gt;&lt;/jyfsDm&gt;");
        djbydjxx.append("\n");
        djbydjxx.append("&lt;jyfs&gt;&lt;/jyfs&gt;");
        djbydjxx.append("\n");
        djbydjxx.append("&lt;djxh&gt;" + WdsbUtils.toNonNullString(zmxxVO.get("djxh")) + "&lt;/djxh&gt;");
        djbydjxx.append("\n");
        djbydjxx.append("&lt;bysj&gt;" + activity.getNetTime() + "&lt;/bysj&gt;");
        djbydjxx.append("\n");
        djbydjxx.append("&lt;bydjuuid&gt;&lt;/bydjuuid&gt;");
        djbydjxx.append("\n");
        djbydjxx.append("&lt;bsrxm&gt;" + WdsbUtils.toNonNullString((Object) nsrdjxx.getBsrxm()) + "&lt;/bsrxm&gt;");
        djbydjxx.append("\n");
        djbydjxx.append("&lt;jyfsdmjh&gt;"+WdsbUtils.toNonNullString(zmxxVO.get("jyfsdmjh"))+"&lt;/jyfsdmjh&gt;");
        djbydjxx.append("\n");
        // Saved under this name, the authority name is what buildFormParams reads as scjydswjgmc
        // in review mode.
        djbydjxx.append("&lt;scjydswjgmc&gt;"+WdsbUtils.toNonNullString(zmxxVO.get("swjgmc"))+"&lt;/scjydswjgmc&gt;");
        djbydjxx.append("\n");
        djbydjxx.append("&lt;scjydswjglxdh&gt;"+WdsbUtils.toNonNullString(zmxxVO.get("swjglxdh"))+"&lt;/scjydswjglxdh&gt;");
        djbydjxx.append("\n");
        djbydjxx.append("&lt;yxbz&gt;"+WdsbUtils.toNonNullString(zmxxVO.get("yxbz"))+"&lt;/yxbz&gt;");
        djbydjxx.append("\n");
        djbydjxx.append("&lt;htdfnsrsbh&gt;" + WdsbUtils.toNonNullString(zmxxVO.get("htdfnsrsbh")) + "&lt;/htdfnsrsbh&gt;");
        djbydjxx.append("\n");
        djbydjxx.append("&lt;htdfnsrmc&gt;" + WdsbUtils.toNonNullString(zmxxVO.get("htdfnsrmc")) + "&lt;/htdfnsrmc&gt;");
        djbydjxx.append("\n");
        djbydjxx.append("&lt;htdfnsrdjxh&gt;" + WdsbUtils.toNonNullString(zmxxVO.get("htdfnsrdjxh")) + "&lt;/htdfnsrdjxh&gt;");
        djbydjxx.append("\n");
        djbydjxx.append("&lt;zcdzxzqhszDm&gt;" + WdsbUtils.toNonNullString((Object) nsrdjxx.getZcdzxzqhszDm()) + "&lt;/zcdzxzqhszDm&gt;");
        djbydjxx.append("\n");
        djbydjxx.append("&lt;kjswjgDm&gt;"+WdsbUtils.toNonNullString(zmxxVO.get("kjswjgDm"))+"&lt;/kjswjgDm&gt;");
        djbydjxx.append("\n");
        // qysdsgljgbz is the only field in this block read from bydjjbxx.
        djbydjxx.append("&lt;qysdsgljgbz&gt;"+WdsbUtils.toNonNullString(bydjjbxx.get("qysdsgljgbz"))+"&lt;/qysdsgljgbz&gt;");
        djbydjxx.append("\n");
        djbydjxx.append("&lt;jbr&gt;"+WdsbUtils.toNonNullString(zmxxVO.get("jbr"))+"&lt;/jbr&gt;");
        djbydjxx.append("\n");
        djbydjxx.append("&lt;jbrsj&gt;"+WdsbUtils.toNonNullString(zmxxVO.get("jbrsj"))+"&lt;/jbrsj&gt;");
        djbydjxx.append("\n");
        djbydjxx.append("&lt;jbrzj&gt;"+WdsbUtils.toNonNullString(zmxxVO.get("jbrzj"))+"&lt;/jbrzj&gt;");
        djbydjxx.append("\n");
        djbydjxx.append("&lt;lxr&gt;"+WdsbUtils.toNonNullString(zmxxVO.get("lxr"))+"&lt;/lxr&gt;");
        djbydjxx.append("\n");
        djbydjxx.append("&lt;lxrsj&gt;"+WdsbUtils.toNonNullString(zmxxVO.get("lxrsj"))+"&lt;/lxrsj&gt;");
        djbydjxx.append("\n");
        djbydjxx.append("&lt;lxrzj&gt;"+WdsbUtils.toNonNullString(zmxxVO.get("lxrzj"))+"&lt;/lxrzj&gt;");
        djbydjxx.append("\n");

        return djbydjxx.toString();
    }

    /**
     * Writes every goods row from the activity list, not from the hwxxList field, inside one
     * WbnsrjydbydjHwxxGridlb element. The fields of each row follow one another with no per-row
     * wrapper, and a null or empty list still writes the empty element.
     */
    private String buildHwxxXml() {
        StringBuffer hwxx = new StringBuffer();
        hwxx.append("&lt;WbnsrjydbydjHwxxGridlb&gt;");
        if (activity.getWcjyzmhwxxList() != null && activity.getWcjyzmhwxxList().size() > 0) {
            for (Map<String, Object> map : activity.getWcjyzmhwxxList()) {
                hwxx.append("&lt;hwuuid&gt;" + WdsbUtils.toNonNullString(map.get("hwuuid")) + "&lt;/hwuuid&gt;");
                hwxx.append("\n");
                // The row's wcjyzmuuid goes into bydjuuid.
                hwxx.append("&lt;bydjuuid&gt;" + WdsbUtils.toNonNullString(map.get("wcjyzmuuid")) + "&lt;/bydjuuid&gt;");
                hwxx.append("\n");
                hwxx.append("&lt;djxh&gt;" + WdsbUtils.toNonNullString(map.get("djxh")) + "&lt;/djxh&gt;");
                hwxx.append("\n");
                hwxx.append("&lt;wcjyhwmc&gt;" + WdsbUtils.toNonNullString(map.get("wcjyhwmc")) + "&lt;/wcjyhwmc&gt;");
                hwxx.append("\n");
                hwxx.append("&lt;wcjyhwsl&gt;" + WdsbUtils.toNonNullString(map.get("wcjyhwsl")) + "&lt;/wcjyhwsl&gt;");
                hwxx.append("\n");
                hwxx.append("&lt;wcjyhwxsdd&gt;&lt;/wcjyhwxsdd&gt;");
                hwxx.append("\n");
                hwxx.append("&lt;wcjyhwyxqxq&gt;" + WdsbUtils.toNonNullString(map.get("wcjyhwyxqxq")) + "&lt;/wcjyhwyxqxq&gt;");
                hwxx.append("\n");
                hwxx.append("&lt;wcjyhwyxqxz&gt;" + WdsbUtils.toNonNullString(map.get("wcjyhwyxqxz")) + "&lt;/wcjyhwyxqxz&gt;");
                hwxx.append("\n");
                hwxx.append("&lt;wcjyhwzz&gt;" + WdsbUtils.toNonNullString(map.get("wcjyhwzz")) + "&lt;/wcjyhwzz&gt;");
                hwxx.append("\n");
                hwxx.append("&lt;lrrDm&gt;" + WdsbUtils.toNonNullString(map.get("lrrDm")) + "&lt;/lrrDm&gt;");
                hwxx.append("\n");
                hwxx.append("&lt;lrrq&gt;" + WdsbUtils.toNonNullString(map.get("lrrq")) + "&lt;/lrrq&gt;");
                hwxx.append("\n");
                hwxx.append("&lt;xgrDm&gt;&lt;/xgrDm&gt;");
                hwxx.append("\n");
                hwxx.append("&lt;xgrq&gt;" + WdsbUtils.toNonNullString(map.get("xgrq")) + "&lt;/xgrq&gt;");
                hwxx.append("\n");
                hwxx.append("&lt;sjgsdq&gt;" + WdsbUtils.toNonNullString(map.get("sjgsdq")) + "&lt;/sjgsdq&gt;");
                hwxx.append("\n");
                hwxx.append("&lt;yxbz&gt;"+WdsbUtils.toNonNullString(map.get("yxbz"))+"&lt;/yxbz&gt;");
                hwxx.append("\n");
                hwxx.append("&lt;htbh&gt;"+WdsbUtils.toNonNullString(map.get("htbh"))+"&lt;/htbh&gt;");
                hwxx.append("\n");
            }
        }
        hwxx.append("&lt;/WbnsrjydbydjHwxxGridlb&gt;");
        return hwxx.toString();
    }

    /**
     * Sends the result of buildSaveXml under D6666 with the save transaction id. On success it
     * asks whether to upload attachments: yes opens WdysqFlzlUpActivity with the matter data, no
     * finishes the host activity.
     */
    private void saveApplication() {
        AnimDialogHelper.alertProgressMessage(mActivity, "正在保存");
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
        result.put("s", buildSaveXml());
        RemoteServiceInvoker.invokeService("D6666", result, new ServiceResponseHandler(
                mActivity) {
            @Override
            public void handleResult(Object r) {
                // Static flag on WdysqFragment, set before the dialog appears so it is in place
                // whichever button the user picks.
                WdysqFragment.isUpdata = "1";
                AnimDialogHelper.alertSuccessCancelMessage(mActivity, "保存成功，是否上传附列资料？", new AnimAlertDialog.OnAnimDialogClickListener() {

                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        dialog.dismiss();

                        // Wrapped in SerializableMap so the map can go into the Bundle through
                        // putSerializable.
                        SerializableMap tmpwdme = new SerializableMap();
                        Map<String, Object> tmp = new HashMap<>();
                        tmp.put("sxbt", "跨区域涉税事项报验登记");
                        tmp.put("sxid", sxid);
                        tmp.put("slswsx_dm", activity.getSlswsx_dm());
                        tmp.put("lcswsx_dm", activity.getLcswsx_dm());
                        tmp.put("dzbzdszlDm", activity.getDzbzdszlDm());
                        tmp.put("sftjysq", true);
                        tmp.put("sfscpdf", false);
                        // The application date is read again from activity.getNetTime for the
                        // upload screen.
                        tmp.put("sqrq", activity.getNetTime());
                        tmpwdme.setMap(tmp);

                        // This local bundle shadows the field of the same name; the field is left
                        // unchanged.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("ysqMap", tmpwdme);
                        mActivity.nextActivity(WdysqFlzlUpActivity.class, true, bundle);
                    }
                }, new AnimAlertDialog.OnAnimDialogClickListener() {

                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        dialog.dismiss();
                        // Declining the upload closes the host activity.
                        mActivity.finish();
                    }
                });
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message){
                super.handleError(error, message);
                // Only a failed save re-enables the submitButton. After a successful save the screen is
                // left through the dialog instead.
                submitButton.setEnabled(true);
            }
        });
    }

}

/*
 * Shows a tax application form as a PDF for the current taxpayer and, for a new application, saves
 * it to a remote service. The entry path depends on the fragment arguments. If "wdysq_sxid" is
 * present, querySavedData fetches the stored application and loadAppliedPdf renders it read-only.
 * Otherwise loadApplyPdf renders the form from static fields of FjmqyhzsbqysdszmsqActivity, and
 * the submit button triggers save. Both render paths build a form-plus-grid parameter string and
 * pass it to loadPdf(Map), which shows the returned bytes in pdfView. The submit button's enabled
 * state is shared across these calls: it is disabled while loading or saving and re-enabled when a
 * call finishes or fails.
 */
package com.zaldavan.gxydbs.module.bsfw.summaryapply;

import com.zaldavan.gxydbs.module.bsfw.fjmqyhzsbqysdszmsq.FjmqyhzsbqysdszmsqActivity;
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
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FjmqyhzsbqysdszmsqPdfFragment extends PdfBaseFragment {

    /**
     * Assigned at the start of loadPdf(). Later steps read ids, titles and file names from it, so
     * they depend on loadPdf() having run first.
     */
    Bundle args;
    /**
     * Stays null until querySavedData finds a saved form; loadAppliedPdf is only called once it is
     * set.
     */
    Map<String, Object> formData;
    /**
     * Read once when the fragment is created, so later changes to the global taxpayer are not seen
     * by this instance.
     */
    Nsrdjxx taxpayer = GlobalVar.getInstance().getNsrdjxx();
    /**
     * In the apply path this ends up pointing at the activity's static list; in the saved path it
     * is replaced by the grid parsed from the query response.
     */
    List<Map<String, Object>> gridList = new ArrayList<>();
    /**
     * Chosen in loadPdf(); loadPdf(Map) uses it to pick the display mode and which argument names
     * the PDF file.
     */
    Boolean fromWdysq = false;
    /**
     * Comes from the "sqrxm" argument for a new application, or from the saved form's "sqrxm" when
     * viewing.
     */
    String sqrName = "";

    @Override
    protected void loadPdf() {
        try {
            if (getArguments() != null) {
                args = getArguments();
                // The presence of this key alone decides the path; its value is the id used to
                // query the stored application.
                if (args.containsKey("wdysq_sxid")) {
                    //来自我的已申请
                    fromWdysq = true;
                    setTitle(args.getString("wdysq_ywmc"));
                    // Viewing a saved application offers no save, so the button is hidden and no
                    // click listener is registered.
                    submitButton.setVisibility(View.GONE);
                    querySavedData(args.getString("wdysq_sxid"));
                } else {
                    //来自申请
                    fromWdysq = false;

                    setTitle(args.getString("sxbt"));
                    sqrName = args.getString("sqrxm");
                    loadApplyPdf();
                    // The listener is registered only in the apply path, after loadApplyPdf has
                    // started the PDF request.
                    submitButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //点击了保存按钮，此页面不能在点击了。
                            submitButton.setEnabled(false);
                            save();
                        }
                    });
                }
            }

        } catch (Exception e) {
            // Exceptions here are only printed. A null taxpayer field thrown inside loadApplyPdf
            // ends up here, which leaves no PDF and the button disabled.
            e.printStackTrace();
        }
    }

    /**
     * 保存入库
     */
    private void save() {
        AnimDialogHelper.alertProgressMessage(mActivity, "正在保存");
        Map<String, Object> map = new HashMap<>();
        map.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
        // buildSaveXml reads the activity's static fields at click time, so the saved data
        // reflects their values when the user taps save.
        map.put("s", buildSaveXml());
        RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                // Sets the static flag on WdysqFragment as soon as the save succeeds, before the
                // user answers the dialog.
                WdysqFragment.isUpdata = "1";
                // The first listener continues to attachment upload; the second just closes the
                // activity.
                AnimDialogHelper.alertSuccessCancelMessage(mActivity, "保存成功，是否上传附列资料？", new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        dialog.dismiss();
                        // map1 is wrapped in a SerializableMap so it can be put into the Bundle
                        // through putSerializable.
                        SerializableMap map = new SerializableMap();
                        Map<String, Object> map1 = new HashMap<>();
                        map1.put("sxbt", args.getString("sxbt"));
                        map1.put("sxid", args.getString("sxid"));
                        map1.put("slswsx_dm", args.getString("slswsx_dm"));
                        map1.put("lcswsx_dm", args.getString("lcswsx_dm"));
                        map1.put("dzbzdszlDm", args.getString("dzbzdszlDm"));
                        map1.put("sftjysq", true);
                        map1.put("sqrq", args.getString("sqrq"));
                        map.setMap(map1);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("ysqMap", map);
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

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                super.handleError(error, message);
                //保存失败了，按钮可以再次点击
                submitButton.setEnabled(true);
            }
        });
    }

    /**
     * 填充数据
     */
    private void loadApplyPdf() {
        //初次进入按钮不能点击。
        submitButton.setEnabled(false);
        // The result has two top-level elements, form and grid, not a single root. With two rows
        // the grid holds two gridlb blocks whose child tags end in 1 and 2.
        StringBuffer sb = new StringBuffer();
        sb.append("<form>");
        sb.append("<nsrmc>" + taxpayer.getNsrmc() + "</nsrmc>");
        // trim() is applied only to the taxpayer number; a null value throws here and is caught by
        // loadPdf()'s try block.
        sb.append("<nsrsbh>" + taxpayer.getNsrsbh().trim() + "</nsrsbh>");
        sb.append("<hjjgszdzgswjg>" + taxpayer.getZgswjmc() + "</hjjgszdzgswjg>");
        sb.append("<sbnd>" + FjmqyhzsbqysdszmsqActivity.sbnd + "</sbnd>");
        sb.append("<sbrq>" + FjmqyhzsbqysdszmsqActivity.sbrq + "</sbrq>");
        // The amount is cast to Object so the formatAmount(Object) overload is called.
        sb.append("<lrksze>" + WdsbUtils.formatAmount((Object) FjmqyhzsbqysdszmsqActivity.lrksze) + "</lrksze>");
        sb.append("<sqr>" + toSafeString(sqrName) + "</sqr>");
        sb.append("<sqrq>" + FjmqyhzsbqysdszmsqActivity.netTime + "</sqrq>");
        sb.append("</form>");
        sb.append("<grid>");
        // This aliases the static list rather than copying it, so later changes to hzqdList are
        // visible through gridList.
        gridList = FjmqyhzsbqysdszmsqActivity.hzqdList;
        int index = 1;
        // index starts at 1 and is appended to every child tag, so the third row writes nsrsbh3,
        // nsrmc3, dz3, swjgmc3 and bz3.
        for (Map<String, Object> map : gridList) {
            sb.append("<gridlb>");
            // isXG selects which key set the row maps use, the bhzn-prefixed names or the plain
            // ones. These values skip toSafeString, so a missing key is printed as the text
            // "null".
            sb.append("<nsrsbh" + index + ">" +
                    map.get(FjmqyhzsbqysdszmsqActivity.isXG ? "bhznsqynsrsbh" : "nsrsbh") + "</nsrsbh" + index + ">");
            sb.append("<nsrmc" + index + ">" +
                    map.get(FjmqyhzsbqysdszmsqActivity.isXG ? "bhznsqynsrmc" : "nsrmc") + "</nsrmc" + index + ">");
            sb.append("<dz" + index + ">" +
                    map.get(FjmqyhzsbqysdszmsqActivity.isXG ? "bhznsqydz" : "bhzrscjydz") + "</dz" + index + ">");
            sb.append("<swjgmc" + index + ">" +
                    map.get(FjmqyhzsbqysdszmsqActivity.isXG ? "bhjnsrzgswjgmc" : "bhzrqysdszgswjgmc") + "</swjgmc" + index + ">");
            // A row without "bz" gets an empty element; a row with "bz" mapped to null still
            // prints "null".
            sb.append("<bz" + index + ">" +
                    (map.containsKey("bz") ? map.get("bz") : "") + "</bz" + index + ">");
            sb.append("</gridlb>");
            index++;
        }
        sb.append("</grid>");
        Map<String, Object> map = new HashMap<>();
        // This is the same formId loadAppliedPdf uses, so new and saved applications render
        // through one template.
        map.put("formId", "FJMQYHZSBQYSDSZMSQ20178240001");
        map.put("params", sb.toString());
        loadPdf(map);
    }

    /**
     * 填充数据
     */
    private void loadAppliedPdf() {
        //初次进入按钮不能点击。
        submitButton.setEnabled(false);
        // The tag layout matches loadApplyPdf, but the values come from formData using the keys
        // that buildSaveXml writes into the saved form: sbnd, sbrq1, lrze and sqrq.
        StringBuffer sb = new StringBuffer();
        sb.append("<form>");
        sb.append("<nsrmc>" + taxpayer.getNsrmc() + "</nsrmc>");
        sb.append("<nsrsbh>" + taxpayer.getNsrsbh().trim() + "</nsrsbh>");
        sb.append("<hjjgszdzgswjg>" + taxpayer.getZgswjmc() + "</hjjgszdzgswjg>");
        sb.append("<sbnd>" + formData.get("sbnd") + "</sbnd>");
        sb.append("<sbrq>" + formData.get("sbrq1") + "</sbrq>");
        sb.append("<lrksze>" + formData.get("lrze") + "</lrksze>");
        sb.append("<sqr>" + toSafeString(sqrName) + "</sqr>");
        sb.append("<sqrq>" + formData.get("sqrq") + "</sqrq>");
        sb.append("</form>");
        sb.append("<grid>");
        int index = 1;
        // Saved rows always use the bhzn-prefixed key names, whatever isXG is. Address, office
        // name and bz go through toSafeString; the taxpayer number and name do not.
        for (Map<String, Object> map : gridList) {
            sb.append("<gridlb>");
            sb.append("<nsrsbh" + index + ">" + map.get("bhznsqynsrsbh") + "</nsrsbh" + index + ">");
            sb.append("<nsrmc" + index + ">" + map.get("bhznsqynsrmc") + "</nsrmc" + index + ">");
            sb.append("<dz" + index + ">" + toSafeString(map.get("bhznsqydz")) + "</dz" + index + ">");
            sb.append("<swjgmc" + index + ">" + toSafeString(map.get("bhjnsrzgswjgmc")) + "</swjgmc" + index + ">");
            sb.append("<bz" + index + ">" + (map.containsKey("bz") ? toSafeString(map.get("bz")) : "") + "</bz" + index + ">");
            sb.append("</gridlb>");
            index++;
        }
        sb.append("</grid>");
        Map<String, Object> map = new HashMap<>();
        map.put("formId", "FJMQYHZSBQYSDSZMSQ20178240001");
        map.put("params", sb.toString());
        loadPdf(map);
    }


    /**
     * Builds two sibling elements. The first holds record metadata, with many tags sent empty. The
     * second holds a request element whose content is a whole XML document escaped with &lt; and
     * &gt;, so it is sent as text inside request rather than as child elements. The same sxid
     * fills lcslid and sxid, and netTime serves as both lrrq and the inner sqrq.
     */
    private String buildSaveXml() {
        String sxid = args.getString("sxid");
        String lcswsx_dm = args.getString("lcswsx_dm");
        String slswsx_dm = args.getString("slswsx_dm");
        StringBuffer sb = new StringBuffer()
                .append("<DzswjYspSxVO>")
                .append("<xgrq></xgrq>\n" +
                        "<lrrDm>" + PbUtils.getUserDm() + "</lrrDm>\n" +
                        "<yshryDm></yshryDm>\n" +
                        "<dzbzdszlDm>" + args.getString("dzbzdszlDm") + "</dzbzdszlDm>\n" +
                        "<xtbm>DZSWJAPP</xtbm>\n" +
                        "<ywyDm>A05</ywyDm>\n" +
                        "<lrrq>" + FjmqyhzsbqysdszmsqActivity.netTime + "</lrrq>\n" +
                        "<yshsj></yshsj>\n" +
                        "<djxh>" + taxpayer.getDjxh() + "</djxh>\n" +
                        "<sxblztDm></sxblztDm>\n" +
                        "<ysbtghzzlDm></ysbtghzzlDm>\n" +
                        "<zgswskfjDm>" + taxpayer.getZgswskfjDm() + "</zgswskfjDm>\n" +
                        "<nsrmc>" + taxpayer.getNsrmc() + "</nsrmc>\n" +
                        "<lcslid>" + sxid + "</lcslid>\n" +
                        "<slswsxDm>" + slswsx_dm + "</slswsxDm>\n" +
                        "<sqlsh></sqlsh>\n" +
                        "<filename></filename>\n" +
                        "<sxbt>" + args.getString("sxbt") + "</sxbt>\n" +
                        "<slyj></slyj>\n" +
                        "<spjg></spjg>\n" +
                        "<xgrDm>" + PbUtils.getUserDm() + "</xgrDm>\n" +
                        "<cxbz></cxbz>\n" +
                        "<lcswsxDm>" + lcswsx_dm + "</lcswsxDm>\n" +
                        "<xzqhszDm></xzqhszDm>\n" +
                        "<zgswjDm>" + taxpayer.getZgswjDm() + "</zgswjDm>\n" +
                        "<sjgsdq></sjgsdq>\n" +
                        "<xybz></xybz>\n" +
                        "<nsrsbh>" + taxpayer.getNsrsbh() + "</nsrsbh>\n" +
                        "<sxid>" + sxid + "</sxid>\n" +
                        "<scsxid></scsxid>\n" +
                        "<url></url>\n" +
                        "<yhid></yhid>\n" +
                        "<wsbjqx></wsbjqx>\n")
                .append("</DzswjYspSxVO>")
                .append("<DzswjYspQtxxVO>\n" +
                        "<request>&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;\n" +
                        "&lt;!--用XMLSpy v2011 rel. 2 sp1产生的 XML文件(http://www.altova.com)--&gt;\n" +
                        "&lt;taxML xsi:type=\"HXZGZM00012Request\" xmlbh=\"String\" bbh=\"String\" xmlmc=\"String\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/ TaxMLBw_HXZG_ZM_00012_Request_V1.0.xsd\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"&gt;\n" +
                        "&lt;lcslid&gt;" + sxid + "&lt;/lcslid&gt;\n" +
                        "&lt;djxh&gt;" + taxpayer.getDjxh() + "&lt;/djxh&gt;\n" +
                        "&lt;zgswskfjDm&gt;" + taxpayer.getZgswskfjDm() + "&lt;/zgswskfjDm&gt;\n" +
                        "&lt;fjmqyhznsqysdssqb&gt;\n" +
                        "&lt;fjmhzsbsdsForm&gt;\n" +
                        "&lt;nsrsbh&gt;" + taxpayer.getNsrsbh() + "&lt;/nsrsbh&gt;\n" +
                        "&lt;nsrmc&gt;" + taxpayer.getNsrmc() + "&lt;/nsrmc&gt;\n" +
                        "&lt;zmzbuuid&gt;&lt;/zmzbuuid&gt;\n" +
                        "&lt;ywpzuuid&gt;&lt;/ywpzuuid&gt;\n" +
                        "&lt;hznsspwh&gt;&lt;/hznsspwh&gt;\n" +
                        "&lt;sqrxm&gt;" + toSafeString(args.get("sqrxm")) + "&lt;/sqrxm&gt;\n" +
                        "&lt;sqrq&gt;" + FjmqyhzsbqysdszmsqActivity.netTime + "&lt;/sqrq&gt;\n" +
                        "&lt;sbrq1&gt;" + FjmqyhzsbqysdszmsqActivity.sbrq + "&lt;/sbrq1&gt;\n" +
                        "&lt;sbnd&gt;" + FjmqyhzsbqysdszmsqActivity.sbnd + "&lt;/sbnd&gt;\n" +
                        "&lt;bhjnsrzgswjgmc&gt;" + taxpayer.getZgswjmc() + "&lt;/bhjnsrzgswjgmc&gt;\n" +
                        "&lt;lrze&gt;" + WdsbUtils.formatAmount((Object) FjmqyhzsbqysdszmsqActivity.lrksze) + "&lt;/lrze&gt;\n" +
                        "&lt;hjjgszdzgswjgDm&gt;" + taxpayer.getZgswjDm() + "&lt;/hjjgszdzgswjgDm&gt;\n" +
                        "&lt;wszzrq&gt;" + FjmqyhzsbqysdszmsqActivity.zzwsrq + "&lt;/wszzrq&gt;\n" +
                        "&lt;zgswjgdz&gt;" + toSafeString(taxpayer.getScjydz()) + "&lt;/zgswjgdz&gt;\n" +
                        "&lt;zgswjgyzbm&gt;" + toSafeString(taxpayer.getScjydyzbm()) + "&lt;/zgswjgyzbm&gt;\n" +
                        "&lt;lxrDm&gt;&lt;/lxrDm&gt;\n" +
                        "&lt;lxr&gt;" + toSafeString(taxpayer.getFddbrxm()) + "&lt;/lxr&gt;\n" +
                        "&lt;lxdh&gt;" + toSafeString(taxpayer.getZcdlxdh()) + "&lt;/lxdh&gt;\n" +
                        "&lt;cz&gt;&lt;/cz&gt;\n" +
                        "&lt;/fjmhzsbsdsForm&gt;\n" +
                        "&lt;fjmhzsbsdsGrid&gt;\n")
                .append(buildGridXml())
                .append("&lt;/fjmhzsbsdsGrid&gt;\n" +
                        "&lt;/fjmqyhznsqysdssqb&gt;" +
                        "&lt;/taxML&gt;\n</request></DzswjYspQtxxVO>");
        // StringBuffer appends in order, so the grid rows from buildGridXml sit between the
        // opening and closing escaped fjmhzsbsdsGrid tags.
        return sb.toString();
    }

    /**
     * Writes one escaped fjmhzsbsdsGridlb block per row of the static hzqdList. isXG maps source
     * keys onto fixed target tags; with isXG false, mxuuid comes from swxzxkuuid, zmzbuuid from
     * uuid and bhzrdjxh from djxh. lrrDm, lrrq and xgrq are read under the same names in both
     * modes. An empty list returns "", which leaves the grid element empty.
     */
    private String buildGridXml() {
        StringBuffer sb = new StringBuffer();
        Boolean isXG = FjmqyhzsbqysdszmsqActivity.isXG;
        for (Map<String, Object> map : FjmqyhzsbqysdszmsqActivity.hzqdList) {
            sb.append("&lt;fjmhzsbsdsGridlb&gt;\n" +
                    "&lt;mxuuid&gt;" + map.get(isXG ? "mxuuid" : "swxzxkuuid") + "&lt;/mxuuid&gt;\n" +
                    "&lt;zmzbuuid&gt;" + map.get(isXG ? "zmzbuuid" : "uuid") + "&lt;/zmzbuuid&gt;\n" +
                    "&lt;lcslid&gt;&lt;/lcslid&gt;\n" +
                    "&lt;bhzrdjxh&gt;" + map.get(isXG ? "bhzrdjxh" : "djxh") + "&lt;/bhzrdjxh&gt;\n" +
                    "&lt;bhznsqynsrsbh&gt;" + map.get(isXG ? "bhznsqynsrsbh" : "nsrsbh") + "&lt;/bhznsqynsrsbh&gt;\n" +
                    "&lt;bhznsqynsrmc&gt;" + map.get(isXG ? "bhznsqynsrmc" : "nsrmc") + "&lt;/bhznsqynsrmc&gt;\n" +
                    "&lt;bhznsqydz&gt;" + map.get(isXG ? "bhznsqydz" : "bhzrscjydz") + "&lt;/bhznsqydz&gt;\n" +
                    "&lt;bhjnsrzgswjgDm&gt;" + map.get(isXG ? "bhjnsrzgswjgDm" : "bhzrqysdszgswjgDm") + "&lt;/bhjnsrzgswjgDm&gt;\n" +
                    "&lt;bhjnsrzgswjgmc&gt;" + map.get(isXG ? "bhjnsrzgswjgmc" : "bhzrqysdszgswjgmc") + "&lt;/bhjnsrzgswjgmc&gt;\n" +
                    "&lt;bz&gt;" + (map.containsKey("bz") ? map.get("bz") : "") + "&lt;/bz&gt;\n" +
                    "&lt;lrrDm&gt;" + map.get("lrrDm") + "&lt;/lrrDm&gt;\n" +
                    "&lt;lrrq&gt;" + map.get("lrrq") + "&lt;/lrrq&gt;\n" +
                    "&lt;xgrDm&gt;&lt;/xgrDm&gt;\n" +
                    "&lt;xgrq&gt;" + map.get("xgrq") + "&lt;/xgrq&gt;\n" +
                    "&lt;sjgsdq&gt;&lt;/sjgsdq&gt;\n" +
                    "&lt;shxydm&gt;&lt;/shxydm&gt;\n" +
                    "&lt;ynsrsbh&gt;&lt;/ynsrsbh&gt;\n" +
                    "&lt;/fjmhzsbsdsGridlb&gt;");
        }
        return sb.toString();
    }

    /**
     * Fetches the stored application by sxid and digs through DzswjYspXmlsjbVO, yspzXmlsj and
     * fjmqyhznsqysdssqb to find the form and grid. Each level is checked before it is used. If
     * either the form or the rows are missing, nothing is rendered.
     */
    private void querySavedData(String sxid) {
        //根据事项ID查询已保存的申请数据
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> map = new HashMap<>();
        map.put("s", "<sxid>" + sxid + "</sxid>");
        map.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
        RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object o) {
                // The progress dialog is closed before parsing, so if nothing renders the user
                // sees an empty page with no spinner.
                AnimDialogHelper.dismiss();
                // The result is serialized to JSON and parsed back, which yields plain maps that
                // the casts below can walk.
                Map<String, Object> m0 = (Map<String, Object>)
                        JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) o)).get("DzswjYspXmlsjbVO");
                if (m0.get("yspzXmlsj") != null) {
                    Map<String, Object> m = (Map<String, Object>) m0.get("yspzXmlsj");
                    if (m.containsKey("fjmqyhznsqysdssqb")
                            && m.get("fjmqyhznsqysdssqb") != null) {
                        Map<String, Object> m2 = (Map) m.get("fjmqyhznsqysdssqb");
                        if (m2.containsKey("fjmhzsbsdsForm") &&
                                m2.get("fjmhzsbsdsForm") != null) {
                            formData = (Map<String, Object>) m2.get("fjmhzsbsdsForm");
                            sqrName = (String) formData.get("sqrxm");
                        }
                        if (m2.containsKey("fjmhzsbsdsGrid") &&
                                m2.get("fjmhzsbsdsGrid") != null) {
                            // Rows are taken from the "fjmhzsbsdsGridlb" key of the grid map;
                            // getListValue supplies the list that loadAppliedPdf iterates.
                            gridList = JSONUtils.getListValue(
                                    (Map<String, Object>) m2.get("fjmhzsbsdsGrid"), "fjmhzsbsdsGridlb");
                        }
                        // gridList starts as an empty ArrayList, so this check works even when the
                        // response has no grid.
                        if (formData != null && gridList.size() > 0) {
                            loadAppliedPdf();
                        }
                    }
                }
            }
        });
    }

    /**
     * Calls service D1004 with the formId and params string and shows the returned bytes in
     * pdfView. The saved path uses mode 3 and names the file after wdysq_sxid; the apply path uses
     * mode 1 and names it after sxid. For example, sxid "A1" gives "A1.pdf".
     */
    private void loadPdf(Map<String, Object> map) {
        AnimDialogHelper.alertProgressMessage(mActivity, "PDF加载中");
        RemoteServiceInvoker.invokeService("D1004", map, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                if (fromWdysq) {
                    //已申请
                    PbUtils.showPdfBytesInView(result, 3,
                            args.getString("wdysq_sxid") + ".pdf", mActivity, pdfView);
                } else {
                    //申请
                    PbUtils.showPdfBytesInView(result, 1,
                            args.getString("sxid") + ".pdf", mActivity, pdfView);
                }
                // Re-enabling here is what unlocks save after the initial disable in loadApplyPdf.
                // In the saved path the button is hidden, so this has no visible effect.
                submitButton.setEnabled(true);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                super.handleError(error, message);
                // The button is also re-enabled when loading fails, so save stays reachable even
                // without a displayed PDF.
                submitButton.setEnabled(true);
            }
        });
    }

    /**
     * Returns "" for null, for a value equal to the string "null", or for one whose text is empty;
     * anything else comes back as its toString(). For example, null gives "", "null" gives "", " "
     * stays " ", and "Li" stays "Li".
     */
    private String toSafeString(Object object) {
        return (object == null || object.equals("null") || object.toString().isEmpty()) ?
                "" : object.toString();
    }
}

/*
 * Builds and submits a vehicle and vessel tax relief filing from inside CcsjmbaActivity. It reads
 * the host activity's selected vehicle list, ship list and relief record. When the view is
 * created, it asks remote service D1004 for a rendered PDF preview and shows it in pdfLayout.
 * Tapping submit sends a hand-built XML save request to D6666. A success dialog then either opens
 * WdysqFlzlUpActivity with the application id, or closes the host. effectSxid is the one id that
 * links the preview file, the saved XML and the upload screen, so it must be set before either
 * request runs.
 */
package com.zaldavan.gxydbs.module.bsfw.ccsjmba;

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
import com.zaldavan.gxydbs.utils.SerializableMap;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFlzlUpActivity;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车船税减免备案 PDF预览页
 */
public class CcsjmbaPdfFragment extends BaseFragment {

    /**
     * Container that PbUtils.showPdfReaderInLayout fills with the preview once the D1004 call
     * returns.
     */
    @ViewInject(R.id.ll_pdf)
    private LinearLayout pdfLayout;
    @ViewInject(R.id.btn_submit)
    private Button submitButton;

    /**
     * Set in requestPdf to effectSxid plus ".pdf", so each application id has its own preview file
     * name.
     */
    private String pdfFileName;
    private Nsrdjxx nsrdjxx;
    /**
     * Set by the cast in createViewImpl. The selection lists, the selected relief record and both
     * process codes are read from its public fields each time a request is built, so changes made
     * in the host show up in later requests.
     */
    private CcsjmbaActivity activity;
    /**
     * Copied from the host at view creation. It feeds the first block of the save XML and the
     * upload bundle, while other spots read activity.netDate directly.
     */
    private String netDate = "";
    /**
     * Shared by the PDF name, every lcslid and sxid element, the zip file name and the upload
     * bundle. This ties the preview, the saved request and the later attachment upload to one
     * application.
     */
    private String effectSxid = "";
    private String operatorCode;

    @Override
    public View createViewImpl(LayoutInflater mInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = mInflater.inflate(R.layout.fragment_menuone_sfsb_dqdenssbb_yl, container, false);
        ViewUtils.inject(this, view);
        // The cast throws ClassCastException under any other host activity, because the fragment
        // depends on CcsjmbaActivity's fields.
        activity = (CcsjmbaActivity) getActivity();
        nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
        setTitle("车船税减免备案");

        effectSxid = activity.effectSxid;
        netDate = activity.netDate;
        // An empty id from the host is replaced with one from PbUtils.generateUuid before
        // requestPdf runs, since the PDF name and every request key are derived from it.
        if (TextUtils.isEmpty(effectSxid)) {
            effectSxid = PbUtils.generateUuid();
        }
        operatorCode = PbUtils.getAppDictCode();
        submitButton.setText("提交申请表");
        // Runs once per view creation, so a recreated view requests the preview again.
        requestPdf();
        return view;
    }

    /**
     * 请求PDF
     */
    private void requestPdf() {
        // On success the progress dialog is dismissed in handleResult, after the PDF has been
        // placed.
        AnimDialogHelper.alertProgressMessage(mActivity);
        pdfFileName = effectSxid + ".pdf";
        // Header fields for the preview form. sqr and fddbr_fzr both take getFddbrxm(), and sqrq
        // takes the host's date.
        Map<String, String> form = new HashMap<String, String>();
        form.put("nsrmc", nsrdjxx.getNsrmc());
        form.put("nsrsbh", nsrdjxx.getNsrsbh());
        form.put("sqr", nsrdjxx.getFddbrxm());
        form.put("cwfze", nsrdjxx.getCwfzrxm());
        form.put("sqrq", activity.netDate);
        form.put("fddbr_fzr", nsrdjxx.getFddbrxm());
        List<Map<String, Map<String, String>>> grid = new ArrayList<Map<String, Map<String, String>>>();
        Map<String, String> paramMap = null;
        // Vehicle rows are added before ship rows, which puts vehicles first in the grid
        // numbering. buildGridXml keeps the same order.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        list.addAll(activity.clxsjmyhxxSelectList);
        list.addAll(activity.cbxsjmyhxxSelectList);
        // Row suffixes start at 1 and run across both lists. For example, two vehicles and one
        // ship give clzl1, clzl2 and then cbzl3.
        int indexGrid = 1;
        for (Map<String, Object> jzxxMap : list) {
            Map<String, Map<String, String>> grids = new HashMap<String, Map<String, String>>();
            paramMap = new HashMap<String, String>();
            // A row counts as a vehicle when it has a clsbdh key. Every other row is filled with
            // the ship fields instead.
            if (jzxxMap.containsKey("clsbdh")) {
                //如果是车辆信息，否则是船舶信息
                paramMap.put("clzl" + indexGrid, PbUtils.getStringFromMap(jzxxMap, "zspmMc"));
                paramMap.put("hphm" + indexGrid, PbUtils.getStringFromMap(jzxxMap, "clpzh"));
                paramMap.put("cpxh" + indexGrid, PbUtils.getStringFromMap(jzxxMap, "clcp"));
                paramMap.put("clsbh_cjh" + indexGrid, PbUtils.getStringFromMap(jzxxMap, "clsbdh"));
                paramMap.put("fdjhm" + indexGrid, PbUtils.getStringFromMap(jzxxMap, "fdjhm"));
            } else {
                paramMap.put("cbzl" + indexGrid, PbUtils.getStringFromMap(jzxxMap, "zspmMc"));
                paramMap.put("cbmc" + indexGrid, PbUtils.getStringFromMap(jzxxMap, "cbmc"));
                paramMap.put("cbsbh" + indexGrid, PbUtils.getStringFromMap(jzxxMap, "cbsbh"));
            }
            // These fields repeat the one selected relief record on every row, while the remaining
            // fields come from the row map itself.
            paramMap.put("balxl" + indexGrid, "车船税减免备案");
            paramMap.put("jmsbasx" + indexGrid, PbUtils.getStringFromMap(activity.selectJmsyhsxxx, "swsxmc"));
            paramMap.put("jmxzdl" + indexGrid, PbUtils.getStringFromMap(activity.selectJmsyhsxxx, "ssjmxzdlmc"));
            paramMap.put("jmxzxl" + indexGrid, PbUtils.getStringFromMap(activity.selectJmsyhsxxx, "ssjmxzxlmc"));
            paramMap.put("jmslx" + indexGrid, PbUtils.getStringFromMap(activity.selectJmsyhsxxx, "jmzlxmc"));
            paramMap.put("jmfs" + indexGrid, PbUtils.getStringFromMap(activity.selectJmsyhsxxx, "jmlxmc"));
            paramMap.put("zsxm" + indexGrid, "车船税");
            paramMap.put("zspm" + indexGrid, PbUtils.getStringFromMap(jzxxMap, "zspmMc"));
            // yxqq and yxqz fill both the mzqx and the jzqx pairs, so both periods print the same
            // dates.
            paramMap.put("mzqxq" + indexGrid, PbUtils.getStringFromMap(jzxxMap, "yxqq"));
            paramMap.put("mzqxz" + indexGrid, PbUtils.getStringFromMap(jzxxMap, "yxqz"));
            paramMap.put("jzqxq" + indexGrid, PbUtils.getStringFromMap(jzxxMap, "yxqq"));
            paramMap.put("jzqxz" + indexGrid, PbUtils.getStringFromMap(jzxxMap, "yxqz"));
            String jzsl = PbUtils.getStringFromMap(jzxxMap, "jzsl");
            String jzed = PbUtils.getStringFromMap(jzxxMap, "jzed");
            // Rates are scaled to percentages, and an empty value passes through as is. For
            // example, "0.5" becomes 0.5 * 100 = 50.0, giving "50.0%". A non-empty value has to
            // parse as a double.
            paramMap.put("jzsl" + indexGrid, TextUtils.isEmpty(jzsl) ? jzsl : (Double.parseDouble(jzsl) * 100 + "%"));
            paramMap.put("jzed" + indexGrid, TextUtils.isEmpty(jzed) ? jzed : (Double.parseDouble(jzed) * 100 + "%"));
            paramMap.put("jzfd" + indexGrid, PbUtils.getStringFromMap(jzxxMap, "jzfd"));
            indexGrid = indexGrid + 1;  //gridlb的序号
            // Each row goes into its own one-entry map under gridlb, because a single HashMap
            // could hold only one gridlb key.
            grids.put("gridlb", paramMap);
            grid.add(grids);    //添加进grid数据集中
        }
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("form", form);
        param.put("grid", grid);
        Map<String, Object> requestMap = new HashMap<String, Object>();
        // The form and grid structure is serialized by XmlUtils.toXml and sent as one string under
        // params, together with the fixed formId.
        requestMap.put("params", XmlUtils.toXml(param));
        requestMap.put("formId", "CCSJMSBABGB20170919001");
        RemoteServiceInvoker.invokeService("D1004", requestMap, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object resultData) {
                // The returned data is rendered into pdfLayout under pdfFileName, and only after
                // that is the progress dialog closed.
                PbUtils.showPdfReaderInLayout(resultData, 1, pdfFileName,
                        CcsjmbaPdfFragment.this.mActivity, pdfLayout);
                AnimDialogHelper.dismiss();
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String errorMessage) {
                // Errors go to the base handler unchanged, and no preview is shown.
                super.handleError(error, errorMessage);
            }
        });
    }

    /**
     * 点击申请--保存--电子申请信息
     */
    @OnClick(R.id.btn_submit)
    public void onClick(View v) {
        // Saving does not wait for the preview, because getSaveParams reads the same host state
        // directly.
        saveApplication();
    }

    /**
     * 保存申请报文请求
     */
    private void saveApplication() {
        // The label "保存中" replaces the default progress text while the save request is in flight.
        AnimDialogHelper.alertProgressMessage(mActivity, "保存中");
        Map<String, Object> requestMap = new HashMap<String, Object>();
        requestMap.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
        // The XML built by getSaveParams travels as one string under the key s, next to a fixed
        // tranId.
        requestMap.put("s", getSaveParams());
        RemoteServiceInvoker.invokeService("D6666", requestMap,
                new ServiceResponseHandler(mActivity) {
                    @Override
                    public void handleResult(Object resultData) {
                        // After a successful save the user chooses to upload attachments now or to
                        // close the filing screen.
                        AnimDialogHelper.alertSuccessCancelMessage(CcsjmbaPdfFragment.this.mActivity,
                                "保存成功，是否上传附列资料？", new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog dialog) {
                                        SerializableMap ysqMap = new SerializableMap();
                                        Map<String, Object> myMap = new HashMap<String, Object>();
                                        myMap.put("sxbt", "车船税减免备案");
                                        // sxid is effectSxid, the same value sent as lcslid and
                                        // sxid in the save XML, so the upload screen works on the
                                        // application just saved.
                                        myMap.put("sxid", effectSxid);
                                        myMap.put("slswsx_dm", activity.slswsx_dm);
                                        myMap.put("lcswsx_dm", activity.lcswsx_dm);
                                        myMap.put("dzbzdszlDm", "BDA0310117");
                                        myMap.put("sftjysq", true);
                                        myMap.put("sqrq", netDate);
                                        ysqMap.setMap(myMap);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("ysqMap", ysqMap);
                                        // The map is wrapped in a SerializableMap so that it can
                                        // go into the Bundle with putSerializable.
                                        CcsjmbaPdfFragment.this.mActivity.nextActivity(WdysqFlzlUpActivity.class, true, bundle);
                                    }
                                }, new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog dialog) {
                                        // Declining the upload finishes the host activity, which
                                        // ends the whole filing flow.
                                        CcsjmbaPdfFragment.this.mActivity.finish();
                                    }
                                });

                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError error, String errorMessage) {
                        super.handleError(error, errorMessage);
                    }
                });
    }

    /**
     * 获取保存参数
     */
    public String getSaveParams() {
        // The outer elements are real XML tags. The inner taxML document is written with &lt; and
        // &gt; entities so that it travels as the text content of <request> rather than as nested
        // elements. Values are inserted by plain concatenation, so a null getter result appears as
        // the text "null".
        return "<DzswjYspSxVO>" +
                "\n<xgrq></xgrq>\n<lrrDm>"
                + operatorCode
                + "</lrrDm>\n<yshryDm></yshryDm>\n<dzbzdszlDm>BDA0310117</dzbzdszlDm>"
                + "\n<xtbm>DZSWJAPP</xtbm>\n<ywyDm>A03</ywyDm>\n<lrrq>"
                + netDate
                + "</lrrq>\n<yshsj></yshsj>\n<djxh>"
                + nsrdjxx.getDjxh()
                + "</djxh>\n<sxblztDm></sxblztDm>\n<ysbtghzzlDm></ysbtghzzlDm>"
                + "\n<zgswskfjDm>"
                + nsrdjxx.getZgswskfjDm()
                + "</zgswskfjDm>\n<nsrmc>"
                + nsrdjxx.getNsrmc()
                + "</nsrmc>\n<lcslid>"
                + effectSxid
                + "</lcslid>\n<slswsxDm>"
                + activity.slswsx_dm
                + "</slswsxDm>\n<sqlsh></sqlsh>\n<filename>"
                + effectSxid
                + ".zip"
                + "</filename>"
                + "\n<sxbt>"
                + "车船税减免备案"
                + "</sxbt>\n<slyj></slyj>"
                + "\n<spjg></spjg>\n<xgrDm></xgrDm>\n<cxbz></cxbz>" +
                "\n<lcswsxDm>" + activity.lcswsx_dm
                + "</lcswsxDm>\n<xzqhszDm></xzqhszDm>\n<zgswjDm>"
                + nsrdjxx.getZgswjDm()
                +
                "</zgswjDm>\n<sjgsdq>"
                + nsrdjxx.getSjgsdq()
                + "</sjgsdq>\n<xybz></xybz>\n<nsrsbh>"
                + nsrdjxx.getNsrsbh()
                + "</nsrsbh>\n<sxid>"
                + effectSxid
                + "</sxid>" +
                "\n<scsxid></scsxid>\n<url/>\n<yhid></yhid>\n<wsbjqx></wsbjqx>\n</DzswjYspSxVO>" +
                "\n<DzswjYspQtxxVO>\n<request>" +
                "&lt;?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?&gt;" +
                "\n&lt;taxML xsi:type=\"HXZGYH00010Request\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"&gt;" +
                "\n&lt;ccsjmsbaVO&gt;" +
                "\n&lt;YHJmsspjgVO&gt;" + "\n&lt;djxh&gt;" + nsrdjxx.getDjxh() + "&lt;/djxh&gt;"
                + "\n&lt;lcslid&gt;" + effectSxid + "&lt;/lcslid&gt;"
                + "\n&lt;jmsspsxDm&gt;" + String.valueOf(activity.selectJmsyhsxxx.get("swsx_dm")) + "&lt;/jmsspsxDm&gt;"
                + "\n&lt;zsxmDm&gt;" + "10114" + "&lt;/zsxmDm&gt;"
                + "\n&lt;jmlxDm&gt;" + String.valueOf(activity.selectJmsyhsxxx.get("jmlx_dm")) + "&lt;/jmlxDm&gt;"
                + "\n&lt;jmzlxDm&gt;" + String.valueOf(activity.selectJmsyhsxxx.get("jmzlx_dm")) + "&lt;/jmzlxDm&gt;"
                + "\n&lt;jmqxq&gt;" + DateUtils.toDateString(activity.selectJmsyhsxxx.get("yxqq")) + "&lt;/jmqxq&gt;"
                + "\n&lt;jmqxz&gt;" + DateUtils.toDateString(activity.selectJmsyhsxxx.get("yxqz")) + "&lt;/jmqxz&gt;"
                + "\n&lt;ssjmxzhzDm&gt;" + String.valueOf(activity.selectJmsyhsxxx.get("ssjmxz_dm")) + "&lt;/ssjmxzhzDm&gt;"
                + "\n&lt;ssjmxzdlDm&gt;" + String.valueOf(activity.selectJmsyhsxxx.get("ssjmxzdl_dm")) + "&lt;/ssjmxzdlDm&gt;"
                + "\n&lt;ssjmxzxlDm&gt;" + String.valueOf(activity.selectJmsyhsxxx.get("ssjmxzxl_dm")) + "&lt;/ssjmxzxlDm&gt;"
                + "\n&lt;sjjzrq&gt;" + DateUtils.toDateString(activity.selectJmsyhsxxx.get("yxqz")) + "&lt;/sjjzrq&gt;"
                + "\n&lt;lrrDm&gt;" + operatorCode + "&lt;/lrrDm&gt;"
                + "\n&lt;lrrq&gt;" + activity.netDate + "&lt;/lrrq&gt;"
                + "\n&lt;ssjmsblmDm/&gt;"
                + "\n&lt;lmdybz&gt;N&lt;/lmdybz&gt;"
                + "\n&lt;/YHJmsspjgVO&gt;"
                + "\n&lt;clcbjmsbaGrid&gt;"
                + "\n" + buildGridXml()   //拼接grid数据
                + "&lt;/clcbjmsbaGrid&gt;"
                + "\n&lt;DJYsqywslxxbVO&gt;"
                + "\n&lt;djxh&gt;" + nsrdjxx.getDjxh() + "&lt;/djxh&gt;"
                + "\n&lt;slswsxDm&gt;" + activity.slswsx_dm + "&lt;/slswsxDm&gt;"
                + "\n&lt;lcslid&gt;" + effectSxid + "&lt;/lcslid&gt;"
                + "\n&lt;slrDm&gt;" + operatorCode + "&lt;/slrDm&gt;"
                + "\n&lt;slrq&gt;" + activity.netDate + "&lt;/slrq&gt;"
                + "\n&lt;slswjgDm&gt;" + nsrdjxx.getZgswjDm() + "&lt;/slswjgDm&gt;"
                + "\n&lt;jbr&gt;" + nsrdjxx.getNsrmc() + "&lt;/jbr&gt;"
                + "\n&lt;sqrq&gt;" + activity.netDate + "&lt;/sqrq&gt;"
                + "\n&lt;lrrDm&gt;" + operatorCode + "&lt;/lrrDm&gt;"
                + "\n&lt;lrrq&gt;" + activity.netDate + "&lt;/lrrq&gt;"
                + "\n&lt;sjgsdq&gt;" + nsrdjxx.getZgswjDm() + "&lt;/sjgsdq&gt;"
                + "\n&lt;/DJYsqywslxxbVO&gt;"
                + "\n&lt;/ccsjmsbaVO&gt;"
                + "\n&lt;/taxML&gt;"
                + "\n</request></DzswjYspQtxxVO>";
    }

    /**
     * 拼接grid的xml字符串
     */
    private String buildGridXml() {
        // Produces the rows placed inside the escaped clcbjmsbaGrid element of getSaveParams. Its
        // tags are written with &lt; and &gt; for the same reason the surrounding taxML text is.
        StringBuffer xml = new StringBuffer("");
        // Vehicle blocks come first, matching the row order of requestPdf. Unlike the preview,
        // jzsl and jzed are sent exactly as stored, without the percentage conversion.
        for (Map<String, Object> map : activity.clxsjmyhxxSelectList) {
            xml.append("&lt;clcbjmsbaGridlb&gt;"
                    + "\n&lt;lcslid&gt;" + effectSxid + "&lt;/lcslid&gt;"
                    + "\n&lt;zspmDm&gt;" + String.valueOf(map.get("zspmDm")) + "&lt;/zspmDm&gt;"
                    + "\n&lt;hphm&gt;" + PbUtils.getStringFromMap(map, "clpzh") + "&lt;/hphm&gt;"
                    + "\n&lt;cpxh1&gt;" + PbUtils.getStringFromMap(map, "clcp") + "&lt;/cpxh1&gt;"
                    + "\n&lt;clsbdh&gt;" + PbUtils.getStringFromMap(map, "clsbdh") + "&lt;/clsbdh&gt;"
                    + "\n&lt;fdjhm&gt;" + PbUtils.getStringFromMap(map, "fdjhm") + "&lt;/fdjhm&gt;"
                    + "\n&lt;jzed&gt;" + PbUtils.getStringFromMap(map, "jzed") + "&lt;/jzed&gt;"
                    + "\n&lt;jzfd&gt;" + PbUtils.getStringFromMap(map, "jzfd") + "&lt;/jzfd&gt;"
                    + "\n&lt;jzsl&gt;" + PbUtils.getStringFromMap(map, "jzsl") + "&lt;/jzsl&gt;"
                    + "\n&lt;jmqxq&gt;" + PbUtils.getStringFromMap(map, "yxqq") + "&lt;/jmqxq&gt;"
                    + "\n&lt;jmqxz&gt;" + PbUtils.getStringFromMap(map, "yxqz") + "&lt;/jmqxz&gt;"
                    + "\n&lt;nynse&gt;" + PbUtils.getStringFromMap(map, "nynse") + "&lt;/nynse&gt;"
                    + "\n&lt;njmse&gt;" + PbUtils.getStringFromMap(map, "njmse") + "&lt;/njmse&gt;"
                    + "\n&lt;/clcbjmsbaGridlb&gt;"
                    + "\n");
        }
        // Ship blocks follow. zspmDm, cbmc and cbsbh go through String.valueOf, which writes the
        // text "null" for a missing key, while the other fields use PbUtils.getStringFromMap.
        for (Map<String, Object> map : activity.cbxsjmyhxxSelectList) {
            xml.append("&lt;clcbjmsbaGridlb&gt;"
                    + "\n&lt;lcslid&gt;" + effectSxid + "&lt;/lcslid&gt;"
                    + "\n&lt;zspmDm&gt;" + String.valueOf(map.get("zspmDm")) + "&lt;/zspmDm&gt;"
                    + "\n&lt;cbmc&gt;" + String.valueOf(map.get("cbmc")) + "&lt;/cbmc&gt;"
                    + "\n&lt;cbsbh&gt;" + String.valueOf(map.get("cbsbh")) + "&lt;/cbsbh&gt;"
                    + "\n&lt;jzed&gt;" + PbUtils.getStringFromMap(map, "jzed") + "&lt;/jzed&gt;"
                    + "\n&lt;jzfd&gt;" + PbUtils.getStringFromMap(map, "jzfd") + "&lt;/jzfd&gt;"
                    + "\n&lt;jzsl&gt;" + PbUtils.getStringFromMap(map, "jzsl") + "&lt;/jzsl&gt;"
                    + "\n&lt;jmqxq&gt;" + PbUtils.getStringFromMap(map, "yxqq") + "&lt;/jmqxq&gt;"
                    + "\n&lt;jmqxz&gt;" + PbUtils.getStringFromMap(map, "yxqz") + "&lt;/jmqxz&gt;"
                    + "\n&lt;nynse&gt;" + PbUtils.getStringFromMap(map, "nynse") + "&lt;/nynse&gt;"
                    + "\n&lt;njmse&gt;" + PbUtils.getStringFromMap(map, "njmse") + "&lt;/njmse&gt;"
                    + "\n&lt;/clcbjmsbaGridlb&gt;"
                    + "\n");
        }
        // When both selection lists are empty this returns an empty string, leaving clcbjmsbaGrid
        // with no rows.
        return xml.toString();
    }

}

/*
 * Previews and submits a report built from the asset rows passed in the "syxx" argument. When the
 * view is created, it picks the item id: the activity's static sxid if non-empty, otherwise a new
 * UUID. It then maps the rows into a form/grid structure and sends it with formId "061011001" to
 * fetch and show a PDF, and wires the button to submitSxsq. Submission joins an item XML block
 * with an entity-encoded taxML document built from the same rows and posts both to service
 * "D6666". On success the user chooses between uploading attachments and closing the screen.
 */
package com.zaldavan.gxydbs.module.bsfw.QsrczbdchzDegzcBg;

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
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.utils.SerializableMap;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFlzlUpActivity;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.github.barteksc.pdfviewer.PDFView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QsrczbdchzDegzcBgPdfFragment extends BaseFragment implements CallBackError {

    /**
     * Both views are filled by ViewUtils.inject in createViewImpl and are null before that call.
     */
    @ViewInject(R.id.ll_yhs_pdf)
    public PDFView ll_pdf;
    @ViewInject(R.id.ll_sbxx)
    public Button mSb;

    /**
     * These codes are written into the submitted XML and also handed to the attachment screen.
     */
    private String slswsxDm = "SLSXA061011001";
    private String lcswsxDm = "LCSXA061011001";

    /**
     * Each row describes one asset, keyed by column index as strings "0", "1" and so on. Key "0"
     * holds the type code that decides which column layout applies.
     */
    private List<Map<String, Object>> syxxList;
    /**
     * Default id for a new report, replaced in createViewImpl when the activity carries one. The
     * PDF name, the submission ids, the zip file name and the attachment screen all use this
     * value.
     */
    private String sxid = PbUtils.generateUuid();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menuone_bsfw_cztdsyssbjmfsb_pdf, null);
        ViewUtils.inject(this, view);

        // An empty string counts as no id, so the generated UUID is kept.
        if (QsrczbdchzDegzcBgActivity.sxid != null && !QsrczbdchzDegzcBgActivity.sxid.equals("")) {
            sxid = QsrczbdchzDegzcBgActivity.sxid;
        }

        // The rows must be loaded before the preview, because showPdfPreview iterates syxxList.
        loadSyxxArguments();
        showPdfPreview();
        mSb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitSxsq();
            }
        });
        return view;

    }

    private void loadSyxxArguments() {
        if (getArguments() != null) {
            // If the arguments have no "syxx" entry, syxxList stays null.
            syxxList = (List<Map<String, Object>>) getArguments().getSerializable("syxx");

        }
    }


    /**
     * Builds one grid entry per row, with every key suffixed by the row's 1-based position in
     * syxxList, whatever its type. For example, the third row yields xh3=3, zczl3, zcmc3 and so
     * on. Each row's key "0" must be non-null, since equals is called on it.
     */
    private void showPdfPreview() {
        Map<String, Object> form = new HashMap<String, Object>();
        form.put("nsrsbh", GlobalVar.getInstance().getNsrdjxx().getNsrsbh());
        form.put("nsrmc", GlobalVar.getInstance().getNsrdjxx().getNsrmc());
        form.put("sqr", GlobalVar.getInstance().getExtras().getJbrmc());
        form.put("sqrq", DateUtils.getToday());
        List<Map<String, Object>> gridList = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < syxxList.size(); i++) {
            // Types "11" and "12" use the longer layout. Keys 2–4 fill bdccqzsh, bdczld and jzmj,
            // zcxh is blank, and the later columns read keys 5–14.
            if (syxxList.get(i).get("0").equals("11") || syxxList.get(i).get("0").equals("12")) {

                Map<String, Object> gridlb = new HashMap<String, Object>();
                gridlb.put("xh" + (i + 1), i + 1);
                if (syxxList.get(i).get("0").equals("11")) {
                    gridlb.put("zczl" + (i + 1), "房屋");
                } else {
                    gridlb.put("zczl" + (i + 1), "建筑物及其附属设施");
                }
                gridlb.put("zcmc" + (i + 1), syxxList.get(i).get("1"));
                gridlb.put("bdccqzsh" + (i + 1), syxxList.get(i).get("2"));
                gridlb.put("bdczld" + (i + 1), syxxList.get(i).get("3"));
                gridlb.put("jzmj" + (i + 1), syxxList.get(i).get("4"));
                gridlb.put("zcxh" + (i + 1), "");
                gridlb.put("sl" + (i + 1), syxxList.get(i).get("5"));
                gridlb.put("zcyz" + (i + 1), syxxList.get(i).get("6"));
                gridlb.put("zcjz" + (i + 1), syxxList.get(i).get("7"));
                gridlb.put("czfs" + (i + 1), syxxList.get(i).get("8"));
                gridlb.put("czjg" + (i + 1), syxxList.get(i).get("9"));
                gridlb.put("jsrnsrsbh" + (i + 1), syxxList.get(i).get("10"));
                gridlb.put("jsrnsrmc" + (i + 1), syxxList.get(i).get("11"));
                gridlb.put("jsrlxdh" + (i + 1), syxxList.get(i).get("12"));
                gridlb.put("jsrbgdz" + (i + 1), syxxList.get(i).get("13"));
                gridlb.put("jsrdz" + (i + 1), syxxList.get(i).get("14"));
                Map<String, Object> grid = new HashMap<String, Object>();
                grid.put("gridlb", gridlb);
                gridList.add(grid);
            } else {
                Map<String, Object> gridlb = new HashMap<String, Object>();
                gridlb.put("xh" + (i + 1), i + 1);
                if (syxxList.get(i).get("0").equals("21")) {
                    gridlb.put("zczl" + (i + 1), "商品");
                } else if (syxxList.get(i).get("0").equals("22")) {
                    gridlb.put("zczl" + (i + 1), "货物");
                } else {
                    gridlb.put("zczl" + (i + 1), "其它财产");
                }
                gridlb.put("zcmc" + (i + 1), syxxList.get(i).get("1"));
                gridlb.put("bdccqzsh" + (i + 1), "");
                gridlb.put("bdczld" + (i + 1), "");
                gridlb.put("jzmj" + (i + 1), "");
                gridlb.put("zcxh" + (i + 1), syxxList.get(i).get("2"));
                gridlb.put("sl" + (i + 1), syxxList.get(i).get("3"));
                gridlb.put("zcyz" + (i + 1), syxxList.get(i).get("4"));
                gridlb.put("zcjz" + (i + 1), syxxList.get(i).get("5"));
                gridlb.put("czfs" + (i + 1), syxxList.get(i).get("6"));
                gridlb.put("czjg" + (i + 1), syxxList.get(i).get("7"));
                gridlb.put("jsrnsrsbh" + (i + 1), syxxList.get(i).get("8"));
                gridlb.put("jsrnsrmc" + (i + 1), syxxList.get(i).get("9"));
                gridlb.put("jsrlxdh" + (i + 1), syxxList.get(i).get("10"));
                gridlb.put("jsrbgdz" + (i + 1), syxxList.get(i).get("11"));
                gridlb.put("jsrdz" + (i + 1), syxxList.get(i).get("12"));
                Map<String, Object> grid = new HashMap<String, Object>();
                grid.put("gridlb", gridlb);
                gridList.add(grid);
            }
        }

        Map<String, Object> cfxx = new HashMap<String, Object>();
        cfxx.put("form", form);
        cfxx.put("grid", gridList);
        // XmlUtils serialises the nested form/grid map into the XML text sent as "params".
        String xml = XmlUtils.toXml(cfxx);

        Map<String, Object> datas = new HashMap<String, Object>();
        datas.put("formId", "061011001");
        datas.put("params", xml);

        // The PDF is named after sxid, and errors are reported to this fragment's callBackError.
        InternewPostGet.postAndShowPdf(getActivity(), ll_pdf, sxid + ".pdf", "pdf", datas, QsrczbdchzDegzcBgPdfFragment.this);

    }

    /**
     * Builds the submission in two parts: a literal DzswjYspSxVO block, then the taxML request.
     * sxid appears as lcslid, as sxid and in the file name sxid.zip. In this block only nsrmc goes
     * through escapeXml, once, because the block is real markup rather than nested text.
     */
    private void submitSxsq() {
        String sbxxXml = "<DzswjYspSxVO>\n" +
                "\t\t<xgrq></xgrq>\n" +
                "\t\t<lrrDm>" + PbUtils.getAppDictCode() + "</lrrDm>\n" +
                "\t\t<yshryDm></yshryDm>\n" +
                "\t\t<dzbzdszlDm>BDA0610099</dzbzdszlDm>\n" +
                "\t\t<xtbm>DZSWJAPP</xtbm>\n" +
                "\t\t<ywyDm>A04</ywyDm>\n" +
                "\t\t<lrrq>" + DateUtils.getToday() + "</lrrq>\n" +
                "\t\t<yshsj></yshsj>\n" +
                "\t\t<djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</djxh>\n" +
                "\t\t<sxblztDm></sxblztDm>\n" +
                "\t\t<ysbtghzzlDm></ysbtghzzlDm>\n" +
                "\t\t<zgswskfjDm>" + GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm() + "</zgswskfjDm>\n" +
                "\t\t<nsrmc>" + escapeXml(String.valueOf(GlobalVar.getInstance().getNsrdjxx().getNsrmc())) + "</nsrmc>\n" +
                "\t\t<lcslid>" + sxid + "</lcslid>\n" +
                "\t\t<slswsxDm>" + slswsxDm + "</slswsxDm>\n" +
                "\t\t<sqlsh></sqlsh>\n" +
                "\t\t<filename>" + sxid + ".zip</filename>\n" +
                "\t\t<sxbt> 欠税人处置不动产或者大额资产报告</sxbt>\n" +
                "\t\t<slyj></slyj>\n" +
                "\t\t<spjg></spjg>\n" +
                "\t\t<xgrDm></xgrDm>\n" +
                "\t\t<cxbz></cxbz>\n" +
                "\t\t<lcswsxDm>" + lcswsxDm + "</lcswsxDm>\n" +
                "\t\t<xzqhszDm></xzqhszDm>\n" +
                "\t\t<zgswjDm>" + GlobalVar.getInstance().getNsrdjxx().getZgswjDm() + "</zgswjDm>\n" +
                "\t\t<sjgsdq>" + GlobalVar.getInstance().getNsrdjxx().getSjgsdq() + "</sjgsdq>\n" +
                "\t\t<xybz></xybz>\n" +
                "\t\t<nsrsbh>" + GlobalVar.getInstance().getNsrdjxx().getNsrsbh() + "</nsrsbh>\n" +
                "\t\t<sxid>" + sxid + "</sxid>\n" +
                "\t\t<scsxid></scsxid>\n" +
                "\t\t<url></url>\n" +
                "\t\t<yhid></yhid>\n" +
                "\t\t<wsbjqx></wsbjqx>\n" +
                "</DzswjYspSxVO>";
        // The second block carries the entity-encoded taxML as the text of request, which is why
        // buildSqxxXml escapes its nested values twice.
        String xml = sbxxXml + "<DzswjYspQtxxVO><request>" + buildSqxxXml() + "</request></DzswjYspQtxxVO>";

        Map<String, Object> params = new HashMap<String, Object>();
        // Both routing values are added only when isZrr() is false, and swry only when
        // getSsglyDm() is non-null, so params may be empty.
        if (!GlobalVar.getInstance().isZrr()) {
            params.put("swjg", GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm());
            if (GlobalVar.getInstance().getNsrdjxx().getSsglyDm() != null) {
                params.put("swry", GlobalVar.getInstance().getNsrdjxx().getSsglyDm());
            }
        }

        Map<String, Object> variables = new HashMap<String, Object>();
        // The whole combined XML travels in variable "s", alongside a fixed tranId.
        variables.put("s", xml);
        variables.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
        RemoteServiceInvoker.invokeServiceWithParams("D6666", params, variables, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                JSONUtils.toJson(result);
                // Confirming opens WdysqFlzlUpActivity with a "ysqMap" bundle that describes this
                // item; cancelling finishes the activity.
                AnimDialogHelper.alertSuccessCancelMessage(QsrczbdchzDegzcBgPdfFragment.this.mActivity, "上传成功,是否上传附列资料?", new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        SerializableMap sMap = new SerializableMap();
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("sxbt", "欠税人处置不动产或者大额资产报告"); //事项标题
                        map.put("sxid", sxid);   //事项id
                        map.put("slswsx_dm", slswsxDm); //受理税务事项代码
                        map.put("lcswsx_dm", lcswsxDm); //流程税务事项代码
                        map.put("dzbzdszlDm", "BDA0610099"); //电子表证单书种类代码
                        map.put("sftjysq", true); //是否提交过申请
                        map.put("sqrq", DateUtils.getToday()); //申请日期
                        sMap.setMap(map);

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("ysqMap", sMap);
                        QsrczbdchzDegzcBgPdfFragment.this.mActivity.nextActivity(WdysqFlzlUpActivity.class,true,bundle);
                    }
                }, new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        QsrczbdchzDegzcBgPdfFragment.this.mActivity.finish();
                    }
                });
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                // Failures get ServiceResponseHandler's default handling; no dialog is built here.
                super.handleError(error, message);
            }
        });
    }


    /**
     * Returns the taxML request as already-escaped text. The header holds the logged-in taxpayer's
     * fields, the grid comes from buildYysgqkXml, and sxid is the single uuid in delUuids. Only
     * nsrmc and sqrmc go through escapeNestedXml; nsrsbh, djxh and the date are inserted
     * unescaped.
     */
    private String buildSqxxXml() {
        // The whole document is written with &lt;/&gt; entities, because it travels as text inside
        // the request element.
        String sqxxxml = "&lt;?xml version=\"1.0\" encoding=\"utf-8\"?&gt;\n" +
                "&lt;taxML xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:type=\"HXZGSB00504Request\" xmlmc=\"欠税纳税人处置不动产或者大额资产报告\" xmlbh=\"hxzgfp00504request\"&gt;\n" +
                "  &lt;cfbdcdebgVO&gt;\n" +
                "    &lt;cfdezcbgb&gt;\n" +
                "      &lt;sqxxMapVO&gt;\n" +
                "        &lt;nsrsbh&gt;" + GlobalVar.getInstance().getNsrdjxx().getNsrsbh() + "&lt;/nsrsbh&gt;\n" +
                "        &lt;nsrmc&gt;" + escapeNestedXml(GlobalVar.getInstance().getNsrdjxx().getNsrmc()) + "&lt;/nsrmc&gt;\n" +
                "        &lt;sqrq&gt;" + DateUtils.getToday() + "&lt;/sqrq&gt;\n" +
                "        &lt;sqrmc&gt;" + escapeNestedXml(GlobalVar.getInstance().getExtras().getJbrmc()) + "&lt;/sqrmc&gt;\n" +
                "        &lt;djxh&gt;" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "&lt;/djxh&gt;\n" +
                "      &lt;/sqxxMapVO&gt;\n" +
                buildYysgqkXml() +
                "      &lt;delUuids&gt;\n" +
                "        &lt;uuidListVO&gt;\n" +
                "          &lt;uuid&gt;" + sxid + "&lt;/uuid&gt;\n" +
                "        &lt;/uuidListVO&gt;\n" +
                "      &lt;/delUuids&gt;\n" +
                "      &lt;slxxVO/&gt;\n" +
                "    &lt;/cfdezcbgb&gt;\n" +
                "  &lt;/cfbdcdebgVO&gt;\n" +
                "&lt;/taxML&gt;\n";

        return sqxxxml;
    }

    /**
     * Chooses the layout by row size, not by the type code that showPdfPreview uses. A row with
     * more than 19 entries, for example 20, uses the longer layout and takes cffs from key 18. A
     * smaller row takes zcxh from key 2 and cffs from key 16. An empty list yields only the
     * opening and closing yysgqkGrid tags.
     */
    private String buildYysgqkXml() {
        String clxxDrxx = "";
        for (int i = 0; i < syxxList.size(); i++) {

            if (syxxList.get(i).size() > 19) {
                clxxDrxx = clxxDrxx + "        &lt;yysgqkGridlbVO&gt;\n" +
                        "          &lt;zczlDm&gt;" + escapeNestedXml(syxxList.get(i).get("0")) + "&lt;/zczlDm&gt;\n" +
                        "          &lt;zcmc&gt;" + escapeNestedXml(syxxList.get(i).get("1")) + "&lt;/zcmc&gt;\n" +
                        "          &lt;bdccqzsh&gt;" + escapeNestedXml(syxxList.get(i).get("2")) + "&lt;/bdccqzsh&gt;\n" +
                        "          &lt;bdczld&gt;" + escapeNestedXml(syxxList.get(i).get("3")) + "&lt;/bdczld&gt;\n" +
                        "          &lt;zcxh&gt;&lt;/zcxh&gt;\n" +
                        "          &lt;zcyz&gt;" + escapeNestedXml(syxxList.get(i).get("6")) + "&lt;/zcyz&gt;\n" +
                        "          &lt;zcjz&gt;" + escapeNestedXml(syxxList.get(i).get("7")) + "&lt;/zcjz&gt;\n" +
                        "          &lt;cffs&gt;" + escapeNestedXml(syxxList.get(i).get("18")) + "&lt;/cffs&gt;\n" +
                        "          &lt;cfjg&gt;" + escapeNestedXml(syxxList.get(i).get("9")) + "&lt;/cfjg&gt;\n" +
                        "          &lt;jsrnsrsbh&gt;" + escapeNestedXml(syxxList.get(i).get("10")) + "&lt;/jsrnsrsbh&gt;\n" +
                        "          &lt;jsrnsrmc&gt;" + escapeNestedXml(syxxList.get(i).get("11")) + "&lt;/jsrnsrmc&gt;\n" +
                        "          &lt;jsrlxdh&gt;" + escapeNestedXml(syxxList.get(i).get("12")) + "&lt;/jsrlxdh&gt;\n" +
                        "          &lt;jsrbgdz&gt;" + escapeNestedXml(syxxList.get(i).get("13")) + "&lt;/jsrbgdz&gt;\n" +
                        "          &lt;jsrzz&gt;\n" + escapeNestedXml(syxxList.get(i).get("14")) + "&lt;/jsrzz&gt;\n" +
                        "          &lt;jzmj&gt;" + escapeNestedXml(syxxList.get(i).get("4")) + "&lt;/jzmj&gt;\n" +
                        "          &lt;sl&gt;" + escapeNestedXml(syxxList.get(i).get("5")) + "&lt;/sl&gt;\n" +
                        "        &lt;/yysgqkGridlbVO&gt;\n";
            } else {
                clxxDrxx = clxxDrxx + "        &lt;yysgqkGridlbVO&gt;\n" +
                        "          &lt;zczlDm&gt;" + escapeNestedXml(syxxList.get(i).get("0")) + "&lt;/zczlDm&gt;\n" +
                        "          &lt;zcmc&gt;" + escapeNestedXml(syxxList.get(i).get("1")) + "&lt;/zcmc&gt;\n" +
                        "          &lt;bdccqzsh&gt;&lt;/bdccqzsh&gt;\n" +
                        "          &lt;bdczld&gt;&lt;/bdczld&gt;\n" +
                        "          &lt;zcxh&gt;" + escapeNestedXml(syxxList.get(i).get("2")) + "&lt;/zcxh&gt;\n" +
                        "          &lt;zcyz&gt;" + escapeNestedXml(syxxList.get(i).get("4")) + "&lt;/zcyz&gt;\n" +
                        "          &lt;zcjz&gt;" + escapeNestedXml(syxxList.get(i).get("5")) + "&lt;/zcjz&gt;\n" +
                        "          &lt;cffs&gt;" + escapeNestedXml(syxxList.get(i).get("16")) + "&lt;/cffs&gt;\n" +
                        "          &lt;cfjg&gt;" + escapeNestedXml(syxxList.get(i).get("7")) + "&lt;/cfjg&gt;\n" +
                        "          &lt;jsrnsrsbh&gt;" + escapeNestedXml(syxxList.get(i).get("8")) + "&lt;/jsrnsrsbh&gt;\n" +
                        "          &lt;jsrnsrmc&gt;" + escapeNestedXml(syxxList.get(i).get("9")) + "&lt;/jsrnsrmc&gt;\n" +
                        "          &lt;jsrlxdh&gt;" + escapeNestedXml(syxxList.get(i).get("10")) + "&lt;/jsrlxdh&gt;\n" +
                        "          &lt;jsrbgdz&gt;" + escapeNestedXml(syxxList.get(i).get("11")) + "&lt;/jsrbgdz&gt;\n" +
                        "          &lt;jsrzz&gt;\n" + escapeNestedXml(syxxList.get(i).get("12")) + "&lt;/jsrzz&gt;\n" +
                        "          &lt;jzmj&gt;&lt;/jzmj&gt;\n" +
                        "          &lt;sl&gt;" + escapeNestedXml(syxxList.get(i).get("3")) + "&lt;/sl&gt;\n" +
                        "        &lt;/yysgqkGridlbVO&gt;\n";
            }
        }
        // No newline or indent is added around these tags; buildSqxxXml inserts the string right
        // after sqxxMapVO.
        String yysgqkGrid = "&lt;yysgqkGrid&gt;" + clxxDrxx + "&lt;/yysgqkGrid&gt;";
        return yysgqkGrid;
    }

    /**
     * Replaces the five XML special characters with entities and copies every other character. For
     * example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. text must be non-null, since its
     * length is read first.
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
     * Escapes twice because the value sits inside text that is already entity-encoded once. For
     * example, "&" becomes "&amp;amp;", which decodes back to "&" after both parses.
     */
    private static String escapeNestedXml(Object value) {
        // String.valueOf turns a null value into the text "null", which is then escaped like any
        // other string.
        return escapeXml(escapeXml(String.valueOf(value)));
    }

    /**
     * Receives errors from postAndShowPdf, because this fragment is passed to it as the callback.
     * The body is empty, so a failed preview triggers nothing here.
     */
    @Override
    public void callBackError(String errId, String errMsg) {

    }
}

/*
 * Drives one screen that checks eligibility, loads the data for one registration record and turns
 * it into two XML payloads for the next fragment. createViewImpl asks TysljkUtils for a yes/no
 * result. Only on true does it start two dictionary lookups and initData, which fetches the server
 * date and calls initFzchInfor. The reply to initFzchInfor either closes the activity through an
 * error dialog, or it fills the view texts and then loads the certificate and invoice lists. The
 * fields that these asynchronous callbacks write are read when the generate button is tapped, so
 * jointPdfData and savefzchjc use whatever values the completed callbacks have set by then.
 */
package com.zaldavan.gxydbs.module.bsfw.fzchjc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.DictTable;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.base.utils.TysljkUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FzchjcFragment extends BaseFragment implements Serializable {

    @ViewInject(R.id.tv_nsrmc)
    private TextView tv_nsrmc;
    @ViewInject(R.id.tv_nsrsbh)
    private TextView tv_nsrsbh;
    @ViewInject(R.id.tv_sqrq)
    private TextView tv_sqrq;
    @ViewInject(R.id.tv_fzchjc_fzchrdrq)
    private TextView tv_fzchjc_fzchrdrq;
    @ViewInject(R.id.tv_fzchjc_jcfzchrq)
    private TextView tv_fzchjc_jcfzchrq;
    @ViewInject(R.id.tv_fzch_swdjzjzt)
    private TextView tv_fzch_swdjzjzt;
    @ViewInject(R.id.tv_fzch_skfpqk)
    private TextView tv_fzch_skfpqk;
    @ViewInject(R.id.tv_fzchjc_swjg)
    private TextView tv_fzchjc_swjg;


    /**
     * Read once, when the fragment instance is built, and shared by every lookup and XML builder
     * below; if GlobalVar holds null here, createViewImpl fails at its first getDjxh() call.
     */
    private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
    //税务事项代码
    private String slswsx_dm = "SLSXA012002002";
    /**
     * Each of these two codes is used three times: it is sent to TysljkUtils in createViewImpl,
     * copied into the PDF bundle, and written into the save XML as slswsxDm or lcswsxDm.
     */
    private String lcswsx_dm = "LCSXA012003001";

    //权限控制
    private Boolean Flags = false;
    /**
     * Stays empty until initData assigns a fresh UUID. That one value then fills the bundle's sxid
     * and, in savefzchjc, lcslid, sxid, the escaped lcslid and the zip filename stem.
     */
    private String sxid = "";
    /**
     * Nothing in this class changes it, so initData always takes its "0" branch.
     */
    private String ISXG = "0";

    //空值判断
    private Boolean Flag_skfp = false;
    /**
     * getSwdjzjList and getFpList set these flags from whether the reply held the list. onBtnClick
     * opens a detail fragment only while its flag is true, so both detail rows ignore taps until
     * those replies arrive.
     */
    private Boolean Flag_swdjzjzt = false;

    /**
     * getFpList and getSwdjzjList replace these lists rather than append to them. jointPdfData
     * numbers their rows from 1, and savefzchjc serializes them through XmlUtils.listToXml.
     */
    private List<Map<String, Object>> skfpList = new ArrayList();
    private List<Map<String, Object>> zjList = new ArrayList();


    //证件类型名称
    private String sfzjlxDm = "";
    //税务机关名称
    private String swjgDm = "";
    //认定税务机关名称
    private String rdswjgDm = "";

    //非正常户认定信息
    private Map FzchRdxxMap = new HashMap();
    /**
     * getFzchRdxx fills both. rdyj is set at once from the record's rdyy entry, while rdswjg is
     * set later by a dictionary callback. Either one goes into the XML as an empty string if the
     * record was absent or the lookup has not returned.
     */
    private String rdyj = "";
    private String rdswjg = "";


    /**
     * Returns the inflated view at once and does all loading in callbacks. If the hosting intent
     * has no extras, no title is set and neither the eligibility check nor any loading runs, so
     * Flags stays false and the generate button only shows its error.
     */
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fzchjc, container, false);
        ViewUtils.inject(this, view);
        if (this.mActivity.getIntent().getExtras() != null) {
            String title = mActivity.getIntent().getExtras().getString("title");
            this.setTitle(title);
            // Flags keeps the result for onBtnClick. On false nothing further loads, and the views
            // keep their layout text.
            TysljkUtils.queryTysljk(this.getActivity(), nsrdjxx.getDjxh(), lcswsx_dm, slswsx_dm, new TysljkUtils.onJkResultListener() {
                @Override
                public void onResult(boolean data) {
                    Flags = data;
                    if (Flags) {
                        // Each DictTable in the reply overwrites sfzjlxDm, so with several rows
                        // the last row's text is kept, and with no rows the field stays empty.
                        DMUtils.queryDictWhere(nsrdjxx.getFddbrsfzjlxDm(), "dm_gy_sfzjlx", "SFZJLX_DM", FzchjcFragment.this.getActivity(), new DMUtils.OnfinishListener() {
                            @Override
                            public void onFinish(Map<String, Object> map) {
                                List<DictTable> dictList = JSONUtils.parseList(
                                        JSONUtils.toJson(map.get("data")),
                                        DictTable.class);
                                for (DictTable dict : dictList) {
                                    sfzjlxDm = dict.getText();
                                }

                            }
                        });
                        // Same last-row-wins loop as above, writing swjgDm.
                        DMUtils.queryDictWhere(nsrdjxx.getZgswjDm(), "dm_gy_swjg", "SWJG_DM", FzchjcFragment.this.getActivity(), new DMUtils.OnfinishListener() {
                            @Override
                            public void onFinish(Map<String, Object> map) {
                                List<DictTable> dictList = JSONUtils.parseList(
                                        JSONUtils.toJson(map.get("data")),
                                        DictTable.class);
                                for (DictTable dict : dictList) {
                                    swjgDm = dict.getText();
                                }
                            }
                        });


                        // initData is called right away, while the two dictionary lookups are
                        // still pending, not after they finish.
                        initData();
                    }
                }
            });
        }
        return view;

    }

    private void initData() {

        // The same server timestamp goes into both the application-date view and the release-date
        // view. savefzchjc later reads tv_sqrq and replaces each "/" with "-", so a value a/b/c
        // becomes a-b-c.
        DateUtils.getServerDate(mActivity, new ServerTimeListener() {

            @Override
            public void onServerTime(String datetime) {
                tv_sqrq.setText(datetime);
                tv_fzchjc_jcfzchrq.setText(datetime);

            }
        });
        // The "0" branch creates the UUID and copies the name and identifier from nsrdjxx into the
        // two views. Both XML builders later read those view texts, not nsrdjxx.
        if (ISXG.equals("0")) {
            sxid = PbUtils.generateUuid();
            tv_nsrmc.setText(nsrdjxx.getNsrmc());
            tv_nsrsbh.setText(nsrdjxx.getNsrsbh());
        }

        // This call, and the certificate and invoice loads that follow from its reply, run only
        // when the eligibility check returned true.
        initFzchInfor();

        AnimDialogHelper.dismiss();

    }


    /**
     * Bound to the four views by ViewUtils.inject in createViewImpl. The generate button checks
     * only Flags and not the two list flags, so it can build XML while the lists are still empty.
     */
    @OnClick({R.id.btn_fzchjc_scsqb, R.id.ll_fzchjc_skfpqk, R.id.ll_fzchjc_swdjzjzt, R.id.ll_fzchjc_nsrjbxx})
    public void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.ll_fzchjc_nsrjbxx:
                //纳税人基本信息
                NsrjbxxFragment nsrjbxxFragment = new NsrjbxxFragment();
                // The basic-info row opens its fragment with no condition and no bundle.
                nextFragment(nsrjbxxFragment);

                break;
            case R.id.ll_fzchjc_swdjzjzt:
                //证件状态信息
                if (Flag_swdjzjzt) {
                    Bundle bundles = new Bundle();
                    zjList.clear();
                    bundles.putSerializable("zjzt", (Serializable) zjList);
                    SwdjzjztFragment swdjzjzt = new SwdjzjztFragment();
                    nextFragment(swdjzjzt, bundles);
                }
                break;
            case R.id.ll_fzchjc_skfpqk:
                //税款发票情况
                if (Flag_skfp) {
                    Bundle bundle = new Bundle();
                    skfpList.clear();
                    bundle.putSerializable("skfp", (Serializable) skfpList);
                    SkfpqkFragment skfpqk = new SkfpqkFragment();
                    nextFragment(skfpqk, bundle);
                }

                break;
            case R.id.btn_fzchjc_scsqb:
                //生成申请表
                if (!Flags) {
                    // With Flags false, tapping only shows this error dialog and does not
                    // navigate.
                    AnimDialogHelper.alertErrorMessage(this.mActivity,
                            "该户存在业务前置条件不满足的情况，不予受理。");
                } else {
                    getPdfDataToPdfPage();
                }
                break;
        }


    }

    /**
     * pdf传递vo
     */
    private void getPdfDataToPdfPage() {
        // Both XML strings are built here, at tap time. Any exception thrown while building them,
        // including the ParseException that jointPdfData declares, is only printed, and no
        // fragment is opened.
        try {
            Bundle bundle = new Bundle();
            bundle.putString("sxid", sxid);
            bundle.putString("slswsx_dm", slswsx_dm);
            // Must be built after initData has filled tv_nsrsbh, tv_nsrmc and tv_sqrq, because the
            // form XML reads those view texts.
            bundle.putString("ysqpdf", jointPdfData());
            bundle.putString("formid", "FZCHJC20173290001");
            bundle.putString("sxbt", "非正常户解除");
            // This value has to match the dzbzdszlDm hard-coded in savefzchjc's DzswjYspSxVO.
            bundle.putString("dzbzdszlDm", "BDA0120005");
            bundle.putString("sqrq", tv_sqrq.getText().toString());
            bundle.putString("savefzchjc", savefzchjc());
            bundle.putString("lcswsx_dm", lcswsx_dm);
            FzchjcPDfFragment pdfFragment = new FzchjcPDfFragment();
            nextFragment(pdfFragment, bundle);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拼接pdf表单数据
     *
     * @return 表单xml
     */
    private String jointPdfData() throws ParseException {
        // The result has three top-level elements: a form element, then gridlb and gridhj appended
        // as its siblings after </form>.
        StringBuffer xml = new StringBuffer();
        xml.append("<form>");
        // Each value is joined in as it is. A null from nsrdjxx or a list map appears as the text
        // null, because Java string concatenation works that way.
        xml.append("<nsrsbh>" + tv_nsrsbh.getText().toString() + "</nsrsbh>");
        xml.append("<nsrmc>" + tv_nsrmc.getText().toString() + "</nsrmc>");
        xml.append("<sqrq>" + tv_sqrq.getText().toString() + "</sqrq>");
        xml.append("<zcdz>" + nsrdjxx.getZcdz() + "</zcdz>");
        xml.append("<zcdlxdh>" + nsrdjxx.getZcdlxdh() + "</zcdlxdh>");
        xml.append("<scjydz>" + nsrdjxx.getScjydz() + "</scjydz>");
        xml.append("<scjydyzbm>" + nsrdjxx.getScjydyzbm() + "</scjydyzbm>");
        xml.append("<fddbrxm>" + nsrdjxx.getFddbrxm() + "</fddbrxm>");
        // sfzjlxDm holds the dictionary text found in createViewImpl, or an empty string if that
        // lookup has not returned.
        xml.append("<fddbrsfzjzl>" + sfzjlxDm + "</fddbrsfzjzl>");
        xml.append("<fddbrsfzjhm>" + nsrdjxx.getFddbrsfzjhm() + "</fddbrsfzjhm>");
        xml.append("<fzchrdrq>" + tv_fzchjc_fzchrdrq.getText().toString() + "</fzchrdrq>");
        xml.append("<jcfzchrq>" + tv_fzchjc_jcfzchrq.getText().toString() + "</jcfzchrq>");
        xml.append("<rdyj>" + rdyj+ "</rdyj>");
        xml.append("<rdswjg>" + rdswjg+ "</rdswjg>");

        //税款发票表
        for (int i = 0; i < skfpList.size(); i++) {
            xml.append("<fpzl" + (i+1) + ">" + skfpList.get(i).get("fpzlDm") + "</fpzl" + (i+1) + ">");
            xml.append("<dw" + (i+1) + ">" + skfpList.get(i).get("jldwDm") + "</dw" + (i+1) + ">");
            xml.append("<fpdm" + (i+1) + ">" + skfpList.get(i).get("fpDm") + "</fpdm" + (i+1) + ">");
            xml.append("<fpqshm" + (i+1) + ">" + skfpList.get(i).get("fpqshm") + "</fpqshm" + (i+1) + ">");
            xml.append("<fpzzhm" + (i+1) + ">" + skfpList.get(i).get("fpzzhm") + "</fpzzhm" + (i+1) + ">");
            xml.append("<sl" + (i+1) + ">" + skfpList.get(i).get("fs") + "</sl" + (i+1) + ">");
        }

        //证件状态
        for (int j = 0; j < zjList.size(); j++) {
            xml.append("<swzjzl" + (j+1) + ">" + zjList.get(j).get("swzjzlDm") + "</swzjzl" + (j+1) + ">");
            xml.append("<swzjhm" + (j+1) + ">" + zjList.get(j).get("swzjhm") + "</swzjhm" + (j+1) + ">");
            xml.append("<zjzt" + (j+1) + ">" + zjList.get(j).get("swzjztDm") + "</zjzt" + (j+1) + ">");
        }

        xml.append("</form>");

        /**
         * 空表格节点
         */
        xml.append("<gridlb>");
        // Each empty template holds one blank row. Its tag names fs and swzjzt differ from the
        // numbered sl and zjzt used above.
        xml.append("<fpzl></fpzl>");
        xml.append("<dw></dw>");
        xml.append("<fpdm></fpdm>");
        xml.append("<fpqshm></fpqshm>");
        xml.append("<fpzzhm></fpzzhm>");
        xml.append("<fs></fs>");
        xml.append("</gridlb>");
        xml.append("<gridhj>");
        xml.append("<swzjzl></swzjzl>");
        xml.append("<swzjhm></swzjhm>");
        xml.append("<swzjzt></swzjzt>");
        xml.append("</gridhj>");
        return xml.toString();
    }

    /**
     * 保存信息-xml
     *
     * @return 保存用xml
     */
    private String savefzchjc() {
        // Tags are written as &lt; and &gt; because this fragment ends up as escaped text inside
        // the <request> element. For example, name "x" becomes &lt;nsrmc&gt;x&lt;/nsrmc&gt;.
        String fomate = "&lt;";
        String fomate2 = "&gt;";
        StringBuffer xml = new StringBuffer();
        // Only the fields up to rdyj are written. jcfzchrq and rdswjg, which jointPdfData
        // includes, are not part of this fragment.
        xml.append(fomate + "nsrsbh" + fomate2 + tv_nsrsbh.getText().toString() + fomate + "/nsrsbh" + fomate2);
        xml.append(fomate + "nsrmc" + fomate2 + tv_nsrmc.getText().toString() + fomate + "/nsrmc" + fomate2);
        xml.append(fomate + "sqrq" + fomate2 + tv_sqrq.getText().toString() + fomate + "/sqrq" + fomate2);
        xml.append(fomate + "zcdz" + fomate2 + nsrdjxx.getZcdz() + fomate + "/zcdz" + fomate2);
        xml.append(fomate + "zcdlxdh" + fomate2 + nsrdjxx.getZcdlxdh() + fomate + "/zcdlxdh" + fomate2);
        xml.append(fomate + "scjydz" + fomate2 + nsrdjxx.getScjydz() + fomate + "/scjydz" + fomate2);
        xml.append(fomate + "scjydyzbm" + fomate2 + nsrdjxx.getScjydyzbm() + fomate + "/scjydyzbm" + fomate2);
        xml.append(fomate + "fddbrxm" + fomate2 + nsrdjxx.getFddbrxm() + fomate + "/fddbrxm" + fomate2);
        // The same sfzjlxDm dictionary text used in jointPdfData, so both payloads carry the same
        // value.
        xml.append(fomate + "fddbrsfzjzl" + fomate2 + sfzjlxDm + fomate + "/fddbrsfzjzl" + fomate2);
        xml.append(fomate + "fddbrsfzjhm" + fomate2 + nsrdjxx.getFddbrsfzjhm() + fomate + "/fddbrsfzjhm" + fomate2);
        xml.append(fomate + "fzchrdrq" + fomate2 + tv_fzchjc_fzchrdrq.getText().toString() + fomate + "/fzchrdrq" + fomate2);
        xml.append(fomate + "rdyj" + fomate2 + rdyj + fomate + "/rdyj" + fomate2);

        // Returns two sibling elements. DzswjYspSxVO holds plain tags. DzswjYspQtxxVO's request
        // element holds an escaped document: after the escaped prolog and the root's attributes
        // come djxh, the two grids from XmlUtils.listToXml, the escaped fragment built above, and
        // a closing lcslid.
        return "<DzswjYspSxVO>\n" +
                "<xgrq></xgrq>\n" +
                "<lrrDm>" + PbUtils.getAppDictCode() + "</lrrDm>\n" +
                "<yshryDm></yshryDm>\n" +
                "<dzbzdszlDm>" + "BDA0120005" + "</dzbzdszlDm>\n" +
                "<xtbm>DZSWJAPP</xtbm>\n" +
                "<ywyDm>" + "A01" + "</ywyDm>\n" +
                "<lrrq>" + tv_sqrq.getText().toString().replaceAll("/", "-") + "</lrrq>\n" +
                "<yshsj></yshsj>\n" +
                "<djxh>" + nsrdjxx.getDjxh() + "</djxh>\n" +
                "<sxblztDm></sxblztDm>\n" +
                "<ysbtghzzlDm></ysbtghzzlDm>\n" +
                "<zgswskfjDm>" + nsrdjxx.getZgswskfjDm() + "</zgswskfjDm>\n" +
                "<nsrmc>" + nsrdjxx.getNsrmc() + "</nsrmc>\n" +
                "<lcslid>" + sxid + "</lcslid>\n" +
                "<slswsxDm>" + slswsx_dm + "</slswsxDm>\n" +
                "<sqlsh></sqlsh>\n" +
                "<filename>" + sxid + ".zip</filename>\n" +
                "<sxbt>非正常户解除</sxbt>\n" +
                "<slyj></slyj>\n" +
                "<spjg></spjg>\n" +
                "<xgrDm></xgrDm>\n" +
                "<cxbz></cxbz>\n" +
                "<lcswsxDm>" + lcswsx_dm + "</lcswsxDm>\n" +
                "<xzqhszDm></xzqhszDm>\n" +
                "<zgswjDm>" + nsrdjxx.getZgswskfjDm() + "</zgswjDm>\n" +
                "<sjgsdq></sjgsdq>\n" +
                "<xybz></xybz>\n" +
                "<nsrsbh>" + nsrdjxx.getNsrsbh() + "</nsrsbh>\n" +
                "<sxid>" + sxid + "</sxid>\n" +
                "<scsxid></scsxid>\n" +
                "<url/>\n" +
                "<yhid></yhid>\n" +
                "<wsbjqx></wsbjqx>\n" +
                "</DzswjYspSxVO>\n" +
                "<DzswjYspQtxxVO>\n" +
                "<request>&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;" +
                "\t\t\t&lt;taxML xsi:type=\"HXZGDJ00196Request\" bbh=\"\" xmlbh=\"\" xmlmc=\"\" \t\t\t\t" +
                "xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/TaxMLBw_HXZG_DJ_00196_Request_V1.0.xsd\" " +
                "xmlns=\"http://www.chinatax.gov.cn/dataspec/\" \t\t\t" +
                "\txmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" &gt;&lt;djxh&gt;" + nsrdjxx.getDjxh() + "&lt;/djxh&gt;" +
                "&lt;fzchrduuid&gt;GDDS@NSRNBM=1067912209@XH=001&lt;/fzchrduuid&gt;" +
                "&lt;NsrZjjcxxGrid&gt;" + XmlUtils.listToXml("NsrZjjcxxGridlb", zjList) + "&lt;/NsrZjjcxxGrid&gt;" +
                "&lt;NsrfpjcGrid&gt;" + XmlUtils.listToXml("NsrfpjcGridlb", skfpList) + "&lt;/NsrfpjcGrid&gt;" +
                xml +
                "&lt;lcslid&gt;" + sxid + "&lt;/lcslid&gt;" +
                "&lt;/taxML&gt;</request>\n" +
                "</DzswjYspQtxxVO>";
    }

    /**
     * 初始化非正常户认定信息
     */
    private void initFzchInfor() {
        // Sends djxh, wrapped in a djxh tag under key s, plus a tranId to service D6666. The
        // reply's recode picks the path. For "1" or "2", an error dialog is shown and its button
        // finishes the activity. For any other value, the record views are filled and the
        // certificate and invoice loads start. recode must be present in the reply, or toString()
        // throws inside the callback.
        final Map map = new HashMap();
        map.put("s", "<djxh>" + nsrdjxx.getDjxh() + "</djxh>");
        map.put("tranId", "SWZJ.HXZG.DJ.CXDJCFZCHNSRXXDJXH");
        RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object object) {
                Map m = (Map) object;

                String a = m.get("recode").toString();
                if (a.equals("1")) {
                    AnimDialogHelper.alertErrorMessage(mActivity,
                            "该纳税人存在未结清的税款、滞纳金、罚款，不能解除非正常户状态，请到大厅处理",
                            new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    mActivity.finish();
                                }
                            });
                } else if (a.equals("2")) {
                    AnimDialogHelper.alertErrorMessage(mActivity,
                            "此纳税人已经解除或者注销非正常户，不能再解除非正常户状态，请到大厅处理",
                            new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    mActivity.finish();
                                }
                            });
                }else {
                    // If the reply has no DJFzchrdxxVO entry, the date and office views keep their
                    // layout text, but the certificate and invoice loads still run.
                    if (m.get("DJFzchrdxxVO") != null) {
                        // rdrq is cut to its first 10 characters for the date view, so it must be
                        // at least 10 long. A value shaped like yyyy-MM-dd HH:mm:ss keeps only the
                        // yyyy-MM-dd part.
                        Map rdxx = (Map) m.get("DJFzchrdxxVO");
                        //非正常户认定信息
                        getFzchRdxx(rdxx);
                        //认定日期
                        tv_fzchjc_fzchrdrq.setText(rdxx.get("rdrq").toString().substring(0,10));
                        //认定税务机关
                        DMUtils.queryDictWhere(rdxx.get("rdswjgDm").toString(), "dm_gy_swjg", "SWJG_DM", getActivity(), new DMUtils.OnfinishListener() {
                            @Override
                            public void onFinish(Map<String, Object> result) {
                                List<DictTable> dictList = JSONUtils.parseList(
                                        JSONUtils.toJson(result.get("data")),
                                        DictTable.class);
                                // dictList.get(0) needs at least one row; an empty reply throws
                                // IndexOutOfBoundsException before tv_fzchjc_swjg is set.
                                DictTable temp = dictList.get(0);
                                temp.getText();
                                // This lookup writes rdswjgDm and the view. getFzchRdxx starts its
                                // own lookup of the same code, which writes rdswjg for the XML.
                                for (DictTable dict : dictList) {
                                    rdswjgDm = dict.getText();
                                }
                                tv_fzchjc_swjg.setText(rdswjgDm);

                            }
                        });

                    }
                    //证件
                    getSwdjzjList(m);
                    //税款发票信息
                    getFpData();
                }
            }
        });
    }

    //非正常户认定信息
    private void getFzchRdxx(Map map) {
        // Called only from initFzchInfor, and only with a non-null map. rdswjgDm and rdyy must
        // both be present in it, or toString() throws.
        FzchRdxxMap = map;
        if (FzchRdxxMap != null) {
            DMUtils.queryDictWhere(FzchRdxxMap.get("rdswjgDm").toString(), "dm_gy_swjg", "SWJG_DM", getActivity(), new DMUtils.OnfinishListener() {
                @Override
                public void onFinish(Map<String, Object> map) {
                    List<DictTable> dictList = JSONUtils.parseList(
                            JSONUtils.toJson(map.get("data")),
                            DictTable.class);
                    // Like the lookup in initFzchInfor, this requires a non-empty reply and keeps
                    // the last row's text.
                    DictTable temp = dictList.get(0);
                    temp.getText();
                    for (DictTable dict : dictList) {
                        rdswjg = dict.getText();
                    }

                }
            });
            // rdyj is set before the dictionary reply arrives, so it is ready before rdswjg is.
            rdyj = FzchRdxxMap.get("rdyy").toString();
        }
    }

    /**
     * 获取纳税人发票表信息
     */
    private void getFpData() {
        // Same D6666 request shape as initFzchInfor, with a different tranId. It is sent only
        // after the record reply has already set the certificate list.
        final Map map = new HashMap();
        map.put("s", "<djxh>" + nsrdjxx.getDjxh() + "</djxh>");
        map.put("tranId", "SWZJ.HXZG.FP.CXNSRFPJC");
        RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object object) {
                Map m = (Map) object;
                getFpList(m);

            }

            @Override
            public void handleError(RemoteServiceInvokeError result, String object) {
                // Errors go to the base handler. Flag_skfp then stays false, so the invoice row
                // keeps ignoring taps.
                super.handleError(result, object);
            }
        });
    }


    //税款发票接口
    private void getFpList(Map<String, Object> m) {
        // If the reply has no fpNsrfpjcVOList key, the label becomes "无>>" and the flag is
        // cleared. Otherwise the reply is round-tripped through JSONUtils.toJson and parseMap, and
        // the rows are taken from the fpNsrfpjcVOListlb key inside fpNsrfpjcVOList.
        if (m.get("fpNsrfpjcVOList") == null) {
            tv_fzch_skfpqk.setText("无>>");
            Flag_skfp = false;
        } else {
            String mxxx = JSONUtils.toJson(m);
            m = JSONUtils.parseMap(mxxx);
            skfpList = JSONUtils.getListValue(
                    (Map) m.get("fpNsrfpjcVOList"), "fpNsrfpjcVOListlb");
            tv_fzch_skfpqk.setText("详情>>");
            Flag_skfp = true;
        }
    }

    //证件状态接口
    private void getSwdjzjList(Map<String, Object> m) {
        // Mirrors getFpList for the NsrZjjcxxGrid key and its NsrZjjcxxGridlb rows. It runs
        // synchronously inside the record reply, before getFpData sends its request.
        if (m.get("NsrZjjcxxGrid") == null) {
            tv_fzch_swdjzjzt.setText("无>>");
            Flag_swdjzjzt = false;
        } else {
            tv_fzch_swdjzjzt.setText("详情>>");
            Flag_swdjzjzt = true;
            String mxxx = JSONUtils.toJson(m);
            m = JSONUtils.parseMap(mxxx);
            zjList = JSONUtils.getListValue(
                    (Map) m.get("NsrZjjcxxGrid"),"NsrZjjcxxGridlb");
        }
    }
}

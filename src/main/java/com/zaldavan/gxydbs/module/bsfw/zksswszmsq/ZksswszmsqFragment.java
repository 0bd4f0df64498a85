/*
 * Builds an application form from the user's tax-payment records: it collects selected records,
 * totals their amounts, and hands two XML strings to a PDF fragment for submission. On creation,
 * an "sxid" extra switches to edit mode and loads a saved matter; without it, a precondition check
 * runs, and only a passing result fills in the taxpayer details and the server date. Adding
 * records queries payments from the first day of the apply month up to the apply date and stores
 * them in the static results list with every flag set to true. A results fragment then takes over;
 * when this fragment is shown again with zkss_updata set to "1", the flagged results are merged
 * into the static selection list. The static lists and flag are shared with other fragments and
 * are cleared in onDestroy.
 */
package com.zaldavan.gxydbs.module.bsfw.zksswszmsq;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.base.utils.TysljkUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.common.YwsmFragment;
import com.zaldavan.gxydbs.module.bsfw.wbnsrjydbydj.MenuTwoWbnsrjydbydjPdfFragment;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.custom.ScrollListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZksswszmsqFragment extends BaseFragment {

    /**
     * The records chosen for the application, in display order. The adapter, the totals and both
     * XML builders all read this list. It is static so other fragments can reach it, and it lives
     * until onDestroy clears it. The adapter keeps the list object that was current when it was
     * first built.
     */
    public static List<Map<String, Object>> xzList = new ArrayList<>();
    /**
     * Results of the latest payment query. Each query replaces it with a new list, and its indices
     * match the keys of selectFlag.
     */
    public static List<Map<String, Object>> cxjgList = new ArrayList<>();
    /**
     * Selection flag per cxjgList index, holding Boolean values. After a query every index is set
     * to true; onHiddenChanged reads it to decide which results to merge.
     */
    public static Map<Integer, Object> selectFlag = new HashMap<>();
    /**
     * When this equals "1" as the fragment becomes visible, the flagged query results are merged.
     * It is reset to null once read, so the merge runs once per signal.
     */
    public static String zkss_updata;
    @ViewInject(R.id.tv_nsrmc)
    TextView nsrmcText;
    @ViewInject(R.id.tv_nsrsbh)
    TextView nsrsbhText;
    @ViewInject(R.id.tv_sqrq)
    TextView sqrqText;
    @ViewInject(R.id.lv_kjskxx)
    ScrollListView kjskxxList;
    @ViewInject(R.id.tv_zksswszm_sjtjehj)
    TextView sjtjehjText;
    @ViewInject(R.id.tv_zksswszm_kjjehj)
    TextView kjjehjText;
    @ViewInject(R.id.btn_zksswszmsq)
    Button submitButton;
    MyAdapter adapter;
    /**
     * Read once, when the fragment is constructed. When it is null, the precondition check, basic
     * info, query and PDF builders all skip their work.
     */
    Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
    /**
     * Comes from the server date or, in edit mode, from the loaded matter's tfrq. The payment
     * query does nothing while this is empty, and it is written into both XMLs as the application
     * and entry date.
     */
    String applyDate = "";
    /**
     * Sent with slsxDm to the precondition check and written into both submission XMLs.
     */
    String lcsxDm = "LCSXA071006001";
    String slsxDm = "SLSXA071006001";
    /**
     * Only the precondition callback sets this. Submit is refused with an error while it is false.
     */
    Boolean jkPassed = false;
    /**
     * Empty for a new application. It is generated on the first submit and then reused, so
     * repeated submits keep the same id in sxid and lcslid.
     */
    String matterId = "";

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_zksswszmsq, null);
        ViewUtils.inject(this, rootView);
        setupActionBar();

        if (mActivity.getIntent().getExtras() != null) {
            Bundle bundle = mActivity.getIntent().getExtras();
            setTitle(bundle.getString("title"));
            // The presence of "sxid" marks an existing matter. The button is relabelled and the
            // saved form is loaded in place of the precondition check.
            if (bundle.containsKey("sxid")) {
                submitButton.setText("修改");
                matterId = bundle.getString("sxid");
                loadMatter(bundle.getString("sxid"));
            } else {
                checkPreconditions();
            }
        }

        return rootView;
    }

    private void checkPreconditions() {
        // The progress dialog opened here is closed either in the callback or at once when there
        // is no taxpayer record.
        AnimDialogHelper.alertProgressMessage(mActivity);
        if (nsrdjxx != null) {
            TysljkUtils.queryTysljk(mActivity, nsrdjxx.getDjxh(), lcsxDm, slsxDm, new TysljkUtils.onJkResultListener() {
                @Override
                public void onResult(boolean focusError) {
                    AnimDialogHelper.dismiss();
                    // The callback's boolean becomes the submit gate. Basic info is filled only
                    // when it is true.
                    jkPassed = focusError;
                    if (focusError) {
                        fillBasicInfo();
                    }
                }
            });
        } else {
            AnimDialogHelper.dismiss();
        }
    }

    private void fillBasicInfo() {
        if (nsrdjxx == null) return;
        nsrmcText.setText(nsrdjxx.getNsrmc());
        nsrsbhText.setText(nsrdjxx.getNsrsbh());
        // The server date arrives asynchronously, so applyDate stays empty, and adding records
        // does nothing, until this callback runs.
        DateUtils.getServerDate(mActivity, new ServerTimeListener() {
            @Override
            public void onServerTime(String dateStr) {
                applyDate = dateStr;
                sqrqText.setText(applyDate);
            }
        });
    }

    /**
     * Fetches a saved matter by its id, which is wrapped in an sxid element. The response is
     * converted to JSON and parsed back so that nested values come out as plain maps before they
     * are read.
     */
    private void loadMatter(String sxid) {
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> params = new HashMap<>();
        params.put("s", "<sxid>" + sxid + "</sxid>");
        params.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object output) {
                Map<String, Object> map = (Map<String, Object>) output;
                Map<String, Object> obj = JSONUtils.parseMap(JSONUtils.toJson(map));
                Map<String, Object> yspzXmlsj = (Map<String, Object>) obj.get("DzswjYspXmlsjbVO");
                Map<String, Object> body = (Map<String, Object>) yspzXmlsj.get("yspzXmlsj");
                // Both the basic-info record and the grid must be present; otherwise the form is
                // left unfilled.
                if (!body.containsKey("ZMSswszmjbxxVO") || !body.containsKey("wszxxGrid")) {
                    return;
                }

                Map<String, Object> zmInfo = (Map<String, Object>) body.get("ZMSswszmjbxxVO");
                // The saved tfrq becomes applyDate, so later payment queries and submissions use
                // the loaded date.
                applyDate = zmInfo.get("tfrq").toString();

                // Stays null when the grid entry is null; xzList is then left as it was and the
                // dialog is closed.
                List<Map<String, Object>> wszxxList = null;
                if (body.get("wszxxGrid") != null) {
                    Map<String, Object> wszxxGrid = (Map<String, Object>) body.get("wszxxGrid");
                    wszxxList = JSONUtils.getListValue(wszxxGrid, "wszxxGridlb");
                }
                showFormData(zmInfo, wszxxList);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                super.handleError(error, message);
            }
        });
    }

    /**
     * Fills the header from the loaded record, replaces the selection with the loaded rows, and
     * translates their code fields before computing totals. Every branch closes the progress
     * dialog.
     */
    private void showFormData(Map<String, Object> zmInfo, List<Map<String, Object>> wszxxList) {
        nsrmcText.setText((String) zmInfo.get("nsrmc"));
        nsrsbhText.setText((String) zmInfo.get("nsrsbh"));
        sqrqText.setText(applyDate);

        if (wszxxList != null) {
            xzList = wszxxList;
        } else {
            AnimDialogHelper.dismiss();
        }

        if (xzList.size() > 0) {
            // The four arrays are read in parallel, one position per code field, for the two code
            // columns. buildPdfXml writes zsxmMc and zspmMc only when present, so rows still build
            // if translation fails.
            DMUtils.translateDictFields(mActivity,
                    new String[]{"dm_gy_zsxm", "dm_gy_zspm"},
                    new String[]{"zsxmDm", "zspmDm"},
                    new String[]{"ZSXM_DM", "ZSPM_DM"},
                    new String[]{"zsxmMc", "zspmMc"},
                    xzList,
                    new DMUtils.OnDmFinishListener() {
                        @Override
                        public void onFinish(Map<String, Object> dmRecord) {
                            AnimDialogHelper.dismiss();
                            // Totals are computed only after translation succeeds. On failure the
                            // dialog closes but the list and totals are not refreshed.
                            refreshTotals();
                        }

                        @Override
                        public void onFail(RemoteServiceInvokeError error, String errorMessage) {
                            AnimDialogHelper.dismiss();
                        }
                    });
        } else {
            AnimDialogHelper.dismiss();
        }
    }

    @OnClick({R.id.ll_add_kjskxx, R.id.btn_zksswszmsq})
    public void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_zksswszmsq:
                if (jkPassed) {
                    if (xzList.size() > 0) {
                        if (matterId.isEmpty()) {
                            matterId = PbUtils.generateUuid();
                        }

                        // Packs the PDF form XML, the save XML and the matter codes for the PDF
                        // fragment. applyDate travels as sqrq.
                        Bundle bundle = new Bundle();
                        bundle.putString("formid", "071006004");
                        try {
                            bundle.putString("ysqpdf", buildPdfXml());
                            bundle.putString("sxid", matterId);
                            bundle.putString("saveysqxx", buildSaveXml());
                            bundle.putString("sxbt", "转开税收完税证明申请");
                            bundle.putString("slswsx_dm", slsxDm);
                            bundle.putString("lcswsx_dm", lcsxDm);
                            bundle.putString("dzbzdszlDm", "BDA0510010");
                            bundle.putString("sqrq", applyDate);
                            nextFragment(new MenuTwoWbnsrjydbydjPdfFragment(), bundle);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            AnimDialogHelper.alertErrorMessage(mActivity, "PDF报文拼接异常");
                        }
                    } else {
                        toast("请选择开具税款信息");
                    }
                } else {
                    AnimDialogHelper.alertErrorMessage(mActivity, "该户存在业务前置条件不满足的情况，不予受理。");
                }
                break;
            case R.id.ll_add_kjskxx:
                // With records already selected, the query is skipped and the add fragment opens
                // directly. With none, a query runs first.
                if (xzList.size() > 0) {
                    nextFragment(new ZksswszmTjsxFragment(), true, false);
                } else {
                    try {
                        queryTaxPayments();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                break;
        }
    }

    /**
     * Queries payment records for the taxpayer from the first day of applyDate's month through
     * applyDate. For an apply date on the 17th, the range runs from the 1st to the 17th of that
     * month. applyDate must parse with DateUtils.dateFormat; a parse failure is thrown to the
     * caller, which only logs it.
     */
    private void queryTaxPayments() throws Exception {
        if (applyDate == null || applyDate.isEmpty() || nsrdjxx == null) return;

        AnimDialogHelper.alertProgressMessage(mActivity, "查询中");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateUtils.dateFormat.parse(applyDate));
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        Map<String, Object> params = new HashMap<>();
        params.put("tranId", "SWZJ.HXZG.ZS.QTFWJKQUERYWHKTIPSKKXX");
        params.put("s", "<djxh>" + nsrdjxx.getDjxh() + "</djxh>"
                + "<kjrqq>" + DateUtils.dateFormat.format(calendar.getTime()) + "</kjrqq>"
                + "<kjrqz>" + applyDate + "</kjrqz>");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object output) {
                // Both are cleared before new data arrives, so flags from an earlier query never
                // pair with new rows. The grid list then replaces cxjgList entirely.
                cxjgList.clear();
                selectFlag.clear();
                Map<String, Object> body = (Map<String, Object>) output;
                if (body.containsKey("whktipskkxxGrid") && body.get("whktipskkxxGrid") != null) {
                    Map<String, Object> map = (Map<String, Object>) body.get("whktipskkxxGrid");
                    cxjgList = JSONUtils.getListValue(map, "whktipskkxxGridlb");
                }

                // Every result starts selected. Names are translated before the results fragment
                // opens. With no results, the add fragment opens directly.
                if (cxjgList.size() > 0) {
                    for (int i = 0; i < cxjgList.size(); i++) {
                        selectFlag.put(i, true);
                    }
                    DMUtils.translateDictFields(mActivity,
                            new String[]{"dm_gy_zsxm", "dm_gy_zspm"},
                            new String[]{"zsxmDm", "zspmDm"},
                            new String[]{"ZSXM_DM", "ZSPM_DM"},
                            new String[]{"zsxmMc", "zspmMc"},
                            cxjgList,
                            new DMUtils.OnDmFinishListener() {
                                @Override
                                public void onFinish(Map<String, Object> dmRecord) {
                                    AnimDialogHelper.dismiss();
                                    nextFragment(new ZksswszmsqCxJgFragment(), true, false);
                                }

                                @Override
                                public void onFail(RemoteServiceInvokeError error, String errorMessage) {
                                    AnimDialogHelper.dismiss();
                                }
                            });
                } else {
                    AnimDialogHelper.dismiss();
                    nextFragment(new ZksswszmTjsxFragment(), true, false);
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                super.handleError(error, message);
            }
        });
    }

    /**
     * Builds the form XML for the PDF: a form block with the header and totals, then one gridlb
     * block per selected record. Tags carry the 1-based row number, so the second record yields
     * ypzh2, zsxm2 and so on. Totals are read from the text views, so refreshTotals must already
     * have run. Returns an empty string without a taxpayer record.
     */
    private String buildPdfXml() {
        if (nsrdjxx == null) return "";
        StringBuffer sb = new StringBuffer();
        sb.append("<form>");
        sb.append("<sqrq>" + applyDate + "</sqrq>");
        sb.append("<nsrmc>" + nsrdjxx.getNsrmc() + "</nsrmc>");
        sb.append("<nsrsbh>" + nsrdjxx.getNsrsbh() + "</nsrsbh>");
        sb.append("<pzzkzl>税收完税证明（表格式）</pzzkzl>");
        sb.append("<sjtjehj>" + sjtjehjText.getText().toString() + "</sjtjehj>");
        sb.append("<kjjehj>" + kjjehjText.getText().toString() + "</kjjehj>");
        sb.append("</form>");
        sb.append("<grid>");
        if (xzList.size() > 0) {
            int i = 1;
            for (Map<String, Object> map : xzList) {
                sb.append("<gridlb>");
                sb.append("<ypzh" + i + ">" + map.get("dzsphm") + "</ypzh" + i + ">");
                // Name fields are written only when translation has added them to the record.
                if (map.containsKey("zsxmMc")) {
                    sb.append("<zsxm" + i + ">" + map.get("zsxmMc") + "</zsxm" + i + ">");
                }
                if (map.containsKey("zspmMc")) {
                    sb.append("<zspm" + i + ">" + map.get("zspmMc") + "</zspm" + i + ">");
                }
                sb.append("<skssqq" + i + ">" + DateUtils.toDateString(map.get("skssqq")) + "</skssqq" + i + ">");
                sb.append("<skssqz" + i + ">" + DateUtils.toDateString(map.get("skssqz")) + "</skssqz" + i + ">");
                sb.append("<rkrq" + i + ">" + DateUtils.toDateString(map.get("kjrq")) + "</rkrq" + i + ">");
                sb.append("<sjtje" + i + ">" + NumberUtils.toPlainString2("" + map.get("sjje")) + "</sjtje" + i + ">");
                sb.append("<kjje" + i + ">" + NumberUtils.toPlainString2("" + map.get("kjje")) + "</kjje" + i + ">");
                sb.append("</gridlb>");
                i++;
            }
        }
        sb.append("</grid>");
        return sb.toString();
    }

    /**
     * Builds the saved-matter XML. The inner taxML request is written with &lt; and &gt; entities
     * because it is carried as text inside the request element, not as child elements.
     */
    private String buildSaveXml() {
        StringBuffer sb = new StringBuffer();

        // applyDate fills both lrrq and tfrq, and matterId fills sxid and both lcslid elements.
        // Empty elements are sent as present but blank.
        sb.append("<DzswjYspSxVO><xgrq></xgrq>\n" +
                "<lrrDm>" + PbUtils.getAppDictCode() + "</lrrDm>\n" +
                "<yshryDm></yshryDm>\n" +
                "<dzbzdszlDm>BDA0510010</dzbzdszlDm>\n" +
                "<xtbm>DZSWJAPP</xtbm>\n" +
                "<ywyDm>A05</ywyDm>\n" +
                "<lrrq>" + applyDate + "</lrrq>\n" +
                "<yshsj></yshsj>\n" +
                "<djxh>" + nsrdjxx.getDjxh() + "</djxh>\n" +
                "<sxblztDm></sxblztDm>\n" +
                "<ysbtghzzlDm></ysbtghzzlDm>\n" +
                "<zgswskfjDm>" + nsrdjxx.getZgswskfjDm() + "</zgswskfjDm>\n" +
                "<nsrmc>" + nsrdjxx.getNsrmc() + "</nsrmc>\n" +
                "<lcslid>" + matterId + "</lcslid>\n" +
                "<slswsxDm>" + slsxDm + "</slswsxDm>\n" +
                "<sqlsh></sqlsh>\n" +
                "<filename></filename>\n" +
                "<sxbt>转开税收完税证明申请</sxbt>\n" +
                "<slyj></slyj>\n" +
                "<spjg></spjg>\n" +
                "<xgrDm>" + PbUtils.getAppDictCode() + "</xgrDm>\n" +
                "<cxbz></cxbz>\n" +
                "<lcswsxDm>" + lcsxDm + "</lcswsxDm>\n" +
                "<xzqhszDm></xzqhszDm>\n" +
                "<zgswjDm>" + nsrdjxx.getZgswjDm() + "</zgswjDm>\n" +
                "<sjgsdq></sjgsdq>\n" +
                "<xybz></xybz>\n" +
                "<nsrsbh>" + nsrdjxx.getNsrsbh() + "</nsrsbh>\n" +
                "<sxid>" + matterId + "</sxid>\n" +
                "<scsxid></scsxid>\n" +
                "<url></url>\n" +
                "<yhid></yhid>\n" +
                "<wsbjqx></wsbjqx>\n" +
                "</DzswjYspSxVO><DzswjYspQtxxVO>\n" +
                "<request>&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;\n" +
                "&lt;!--用XMLSpy v2011 rel. 2 sp1产生的 XML文件(http://www.altova.com)--&gt;\n" +
                "&lt;taxML xsi:type=\"HXZGZS10117Request\" xmlbh=\"String\" bbh=\"String\" xmlmc=\"String\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/ TaxMLBw_DZSWJ_ZXBS_00176_Request_V1.0.xsd\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"&gt;\n" +
                "&lt;ZMSswszmjbxxVO&gt;\n" +
                "&lt;lcswsxDm&gt;" + lcsxDm + "&lt;/lcswsxDm&gt;\n" +
                "&lt;djxh&gt;" + nsrdjxx.getDjxh() + "&lt;/djxh&gt;\n" +
                "&lt;nsrsbh&gt;" + nsrdjxx.getNsrsbh() + "&lt;/nsrsbh&gt;\n" +
                "&lt;nsrmc&gt;" + nsrdjxx.getNsrmc() + "&lt;/nsrmc&gt;\n" +
                "&lt;lcslid&gt;" + matterId + "&lt;/lcslid&gt;\n" +
                "&lt;pzzlDm&gt;000005011&lt;/pzzlDm&gt;\n" +
                "&lt;tfrq&gt;" + applyDate + "&lt;/tfrq&gt;\n" +
                "&lt;tfrDm&gt;&lt;/tfrDm&gt;\n" + "&lt;/ZMSswszmjbxxVO&gt; &lt;wszxxGrid&gt;");
        // The escaped record rows go between the escaped wszxxGrid open and close tags.
        sb.append(buildWszxxXml());
        sb.append(" &lt;/wszxxGrid&gt;&lt;/taxML&gt;\n</request></DzswjYspQtxxVO>");
        return sb.toString();
    }

    /**
     * Produces one escaped wszxxGridlb block per selected record, copying raw map values. Through
     * string concatenation, a missing key is written as the text null. rkrq, bz, sybh1 and djxh
     * are always left empty in each row.
     */
    private String buildWszxxXml() {
        StringBuffer sb = new StringBuffer();
        for (Map<String, Object> map : xzList) {
            sb.append("&lt;wszxxGridlb&gt;");
            sb.append("&lt;yzpzzlDm&gt;" + map.get("yzpzzlDm") + "&lt;/yzpzzlDm&gt;\n" +
                    "&lt;zsuuid&gt;" + map.get("zsuuid") + "&lt;/zsuuid&gt;\n" +
                    "&lt;zsxmDm&gt;" + map.get("zsxmDm") + "&lt;/zsxmDm&gt;\n" +
                    "&lt;skzlDm&gt;" + map.get("skzlDm") + "&lt;/skzlDm&gt;\n" +
                    "&lt;rkrq&gt;&lt;/rkrq&gt;\n" +
                    "&lt;sjrq1&gt;" + map.get("sjrq1") + "&lt;/sjrq1&gt;\n" +
                    "&lt;zspmDm&gt;" + map.get("zspmDm") + "&lt;/zspmDm&gt;\n" +
                    "&lt;skssqq&gt;" + map.get("skssqq") + "&lt;/skssqq&gt;\n" +
                    "&lt;skssqz&gt;" + map.get("skssqz") + "&lt;/skssqz&gt;\n" +
                    "&lt;yhhbDm&gt;" + map.get("yhhbDm") + "&lt;/yhhbDm&gt;\n" +
                    "&lt;yhyywdDm&gt;" + map.get("yhyywdDm") + "&lt;/yhyywdDm&gt;\n" +
                    "&lt;sjje&gt;" + map.get("sjje") + "&lt;/sjje&gt;\n" +
                    "&lt;zsjgDm&gt;" + map.get("zsjgDm") + "&lt;/zsjgDm&gt;\n" +
                    "&lt;dzsphm&gt;" + map.get("dzsphm") + "&lt;/dzsphm&gt;\n" +
                    "&lt;spuuid&gt;" + map.get("spuuid") + "&lt;/spuuid&gt;\n" +
                    "&lt;skjnfsDm&gt;" + map.get("skjnfsDm") + "&lt;/skjnfsDm&gt;\n" +
                    "&lt;kjrq&gt;" + map.get("kjrq") + "&lt;/kjrq&gt;\n" +
                    "&lt;bz&gt;&lt;/bz&gt;\n" +
                    "&lt;skgkDm&gt;" + map.get("skgkDm") + "&lt;/skgkDm&gt;\n" +
                    "&lt;sybh1&gt;&lt;/sybh1&gt;\n" +
                    "&lt;yzpzxh&gt;" + map.get("yzpzxh") + "&lt;/yzpzxh&gt;\n" +
                    "&lt;kjje&gt;" + map.get("kjje") + "&lt;/kjje&gt;\n" +
                    "&lt;djxh&gt;&lt;/djxh&gt;\n" +
                    "&lt;lrrDm&gt;" + map.get("lrrDm") + "&lt;/lrrDm&gt;\n" +
                    "&lt;skssswjgDm&gt;" + map.get("skssswjgDm") + "&lt;/skssswjgDm&gt;");
            sb.append("&lt;/wszxxGridlb&gt;");
        }
        return sb.toString();
    }



    /**
     * Shows or hides the list, binds the adapter once and afterwards only notifies it, and
     * recomputes both totals from xzList. Each amount is normalised with toPlainString2, parsed as
     * a Double and added as a BigDecimal. For example, sjje values 10.5 and 2.25 sum to 12.75
     * before formatting. A record without the key adds nothing.
     */
    private void refreshTotals() {
        if (xzList.size() == 0) {
            kjskxxList.setVisibility(View.GONE);
        } else {
            kjskxxList.setVisibility(View.VISIBLE);
        }

        if (adapter == null) {
            adapter = new MyAdapter(mActivity, xzList);
            kjskxxList.setAdapter(adapter);
            // The list view is disabled; the row buttons inside still receive their own clicks.
            kjskxxList.setEnabled(false);
        } else {
            adapter.notifyDataSetChanged();
        }

        BigDecimal sjtjehj = BigDecimal.ZERO;
        BigDecimal kjjehj = BigDecimal.ZERO;
        for (Map<String, Object> map : xzList) {
            if (map.containsKey("sjje")) {
                Double sjje = Double.valueOf(NumberUtils.toPlainString2(map.get("sjje").toString()));
                sjtjehj = sjtjehj.add(new BigDecimal(sjje));
            }
            if (map.containsKey("kjje")) {
                Double kjje = Double.valueOf(NumberUtils.toPlainString2(map.get("kjje").toString()));
                kjjehj = kjjehj.add(new BigDecimal(kjje));
            }
        }
        sjtjehjText.setText(NumberUtils.toPlainString2("" + sjtjehj.doubleValue()));
        kjjehjText.setText(NumberUtils.toPlainString2("" + kjjehj.doubleValue()));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setupActionBar();
            if (zkss_updata != null && zkss_updata.equals("1")) {
                zkss_updata = null;
                // With an existing selection, each flagged result is appended and the list is
                // passed to WdsbUtils.removeDuplicates after every append. With an empty
                // selection, flagged results are appended directly.
                if (xzList.size() > 0) {
                    if (cxjgList.size() > 0 && selectFlag.size() > 0) {
                        for (int i = 0; i < cxjgList.size(); i++) {
                            Boolean flag = false;
                            // Flags are keyed by cxjgList position, so they match only the latest
                            // query.
                            if ((Boolean) selectFlag.get(i)) {
                                xzList.add(cxjgList.get(i));
                                WdsbUtils.removeDuplicates(xzList);
                            }
                        }
                    }
                } else {
                    if (cxjgList.size() > 0 && selectFlag.size() > 0) {
                        for (int i = 0; i < cxjgList.size(); i++) {
                            if ((Boolean) selectFlag.get(i)) {
                                xzList.add(cxjgList.get(i));
                            }
                        }
                    }
                }
            } else {
                return;
            }
            // Totals and the adapter are refreshed only when the merge leaves at least one record.
            if (xzList.size() > 0) {
                refreshTotals();
            }
        }

    }

    /**
     * Syncs the list's visibility and turns the activity's right action-bar slot into a help icon
     * and hides its text. The icon opens YwsmFragment with the intent's "id" extra as GNID.
     */
    private void setupActionBar() {
        if (xzList.size() == 0) {
            kjskxxList.setVisibility(View.GONE);
        } else {
            kjskxxList.setVisibility(View.VISIBLE);
        }
        mActivity.loadDataSuccess();
        final ImageView djjyxx = mActivity.getmMy();
        mActivity.getmActionBarRightTxt().setVisibility(View.GONE);
        djjyxx.setVisibility(View.VISIBLE);
        djjyxx.setImageResource(R.drawable.wen_hao);
        djjyxx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("GNID", mActivity.getIntent().getExtras().getString("id"));
                nextFragment(new YwsmFragment(), bundle);
            }
        });
    }

    /**
     * Because the lists and flag are static, they would outlive this fragment; clearing them here
     * lets the next instance start empty.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        xzList.clear();
        zkss_updata = null;
        cxjgList.clear();
        selectFlag.clear();
    }

    /**
     * Renders the selected records. items is the same list object passed in, so a delete in a row
     * changes the shared selection directly.
     */
    class MyAdapter extends BaseAdapter {

        Context context;
        List<Map<String, Object>> items;

        public MyAdapter(Context context, List<Map<String, Object>> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position serves as the id; rows have no stable key.
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // Reuses the row view and its cached child views when Android passes one back.
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_zksswszmsq, null);
                holder.titleText = (TextView) view.findViewById(R.id.tv_cxjg_title);
                holder.deleteIcon = (ImageView) view.findViewById(R.id.iv_cxjgdelete);
                holder.ypzhText = (TextView) view.findViewById(R.id.tv_cxjg_ypzh);
                holder.detailView = (TextView) view.findViewById(R.id.tv_cxjg_xq);
                holder.kjjeText = (TextView) view.findViewById(R.id.tv_cxjg_kjje);
                holder.sjjeText = (TextView) view.findViewById(R.id.tv_cxjg_sjje);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final Map<String, Object> item = items.get(position);

            // Asks for confirmation, then removes the record at this row's position. refreshTotals
            // updates the adapter, the visibility and both totals.
            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnimDialogHelper.alertConfirmCancelMessage(mActivity, "确定删除？", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            dialog.dismiss();
                            items.remove(position);
                            refreshTotals();
                        }
                    }, new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                }
            });

            // Opens the detail fragment with this record and a title numbered from 1.
            holder.detailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "开具税款信息(" + (position + 1) + ")详情");
                    bundle.putSerializable("map", (Serializable) item);
                    nextFragment(new ZksswszmsqXqFragment(), bundle);
                }
            });

            // Rows are labelled from 1, so position 0 shows as item (1).
            holder.titleText.setText("开具税款信息(" + (position + 1) + ")");
            holder.ypzhText.setText((String) item.get("dzsphm"));
            // Amounts are normalised with toPlainString2 and then shown with two decimals.
            holder.sjjeText.setText(NumberUtils.formatTwoDecimals((Object) NumberUtils.toPlainString2((String) item.get("sjje"))));
            holder.kjjeText.setText(NumberUtils.formatTwoDecimals((Object) NumberUtils.toPlainString2((String) item.get("kjje"))));
            return view;
        }

        /**
         * Caches a row's child views so findViewById runs only when a row is first inflated.
         */
        class ViewHolder {
            TextView titleText;
            ImageView deleteIcon;
            TextView detailView;
            TextView ypzhText;
            TextView sjjeText;
            TextView kjjeText;
        }
    }
}

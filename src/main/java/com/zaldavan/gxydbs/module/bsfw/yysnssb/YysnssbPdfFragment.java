/*
 * Builds a preview PDF of a declaration form from the fragment's arguments, then submits the same
 * data when the button is pressed. createViewImpl loads the arguments and splits the beans into
 * two lists by their mc text. It then builds a from/grid tree, turns it into XML and requests the
 * PDF from service D1004, drawing the result into ll_yysnssb_pdf. The submit builds a second XML
 * payload from the full bean list, the dates and nsrdjxx and sends it to D6666. On success it
 * offers to open the payment screen. nsrdjxx and the date and total fields are shared state filled
 * during view creation and reused by the submit.
 */
package com.zaldavan.gxydbs.module.bsfw.yysnssb;

import android.annotation.SuppressLint;
import android.os.Bundle;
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
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnJsfNewActivity;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class YysnssbPdfFragment extends BaseFragment {
    @ViewInject(R.id.ll_yysnssb_pdf)
    public LinearLayout ll_yysnssb_pdf;
    @ViewInject(R.id.btn_yysnssb_submit)
    public Button btn_yysnssb_submit;
    /**
     * File name handed to PbUtils.showPdfReaderInLayout together with the data returned by D1004.
     */
    private String pdfFileName = "yysnssb.pdf";
    private Nsrdjxx nsrdjxx;
    /**
     * buildPdfParams slices these three dates by character position, so each must hold year, month
     * and day at 0-3, 5-6 and 8-9. submitDeclaration also rewrites reportDate by replacing '-'
     * with '/'.
     */
    private String taxStartDate;
    private String taxEndDate;
    private String reportDate;
    /**
     * Full argument list in its original order; submitDeclaration re-reads it, while the preview
     * only uses the two split lists below.
     */
    private List<YysnssbBean> yysnssbBeans;
    private String payableTaxTotal;
    private String levyTaxTotal;
    private String withheldTaxTotal;
    /**
     * Filled by loadArguments: beans whose mc equals "收购烟叶" go to purchaseItems and every other
     * bean goes to buyItems, keeping argument order.
     */
    private List<YysnssbBean> purchaseItems = new ArrayList<YysnssbBean>();
    private List<YysnssbBean> buyItems = new ArrayList<YysnssbBean>();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_yysnssb_pdf, null);
        ViewUtils.inject(this, rootView);
        setTitle("烟叶税纳税申报表预览");
        // Must run before buildPdfParams, which reads every field filled here and also sets
        // nsrdjxx for the later submit.
        loadArguments();
        buildPdfParams();
        return rootView;
    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Expects a serialized List<YysnssbBean> under "list" and a non-null mc on each bean;
            // items are appended to the two lists, not replaced.
            yysnssbBeans = (List<YysnssbBean>) bundle.getSerializable("list");
            for (YysnssbBean yysnssbBean : yysnssbBeans) {
                if (yysnssbBean.getMc().equals("收购烟叶")) {
                    purchaseItems.add(yysnssbBean);
                } else {
                    buyItems.add(yysnssbBean);
                }
            }
            taxStartDate = bundle.getString("ssqq");
            taxEndDate = bundle.getString("ssqz");
            reportDate = bundle.getString("netDate");
            payableTaxTotal = bundle.getString("ynsehj");
            levyTaxTotal = bundle.getString("yjsehj");
            withheldTaxTotal = bundle.getString("yrksehj");
        }
    }

    private void buildPdfParams() {
        // Taken from the GlobalVar singleton and kept for submitDeclaration; a null nsrsbh or
        // nsrmc becomes "" in the preview only.
        nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
        Map<String, Object> fromSection = new HashMap<String, Object>();
        // Rebuilds the date from its year, month and day slices: a value shaped "YYYY-MM-DD"
        // becomes "YYYY年MM月DD日".
        fromSection.put("skssqq", taxStartDate.substring(0, 4) + "年" + taxStartDate.substring(5, 7) + "月"
                + taxStartDate.substring(8, 10) + "日");
        fromSection.put("skssqz", taxEndDate.substring(0, 4) + "年" + taxEndDate.substring(5, 7) + "月"
                + taxEndDate.substring(8, 10) + "日");
        fromSection.put("tbrq", reportDate.substring(0, 4) + "年" + reportDate.substring(5, 7) + "月"
                + reportDate.substring(8, 10) + "日");
        fromSection.put("nsrsbh", nsrdjxx.getNsrsbh() == null ? "" : nsrdjxx.getNsrsbh());
        fromSection.put("nsrmc", nsrdjxx.getNsrmc() == null ? "" : nsrdjxx.getNsrmc());

        List<Object> tableRows = new ArrayList<Object>();
        // One grid row is made per index up to the longer list. For example, with 3 purchase items
        // and 1 buy item this branch makes rows 1 to 3, and rows 2 and 3 get empty gm* values.
        if (purchaseItems.size() > buyItems.size()) {
            for (int i = 0; i < purchaseItems.size(); i++) {
                Map<String, Object> rowMap = new HashMap<String, Object>();
                YysnssbBean purchase = purchaseItems.get(i);
                // Keys carry a 1-based row suffix, so the first row uses yysgje1, sgsl1 and so on
                // rather than repeating one key name.
                rowMap.put("yysgje" + (i + 1), purchase.getSgjk());
                rowMap.put("sgsl" + (i + 1), purchase.getSl());
                rowMap.put("sgynse" + (i + 1), purchase.getYingnse());
                rowMap.put("sgyjse" + (i + 1), purchase.getYinse());
                rowMap.put("sgyrkse" + (i + 1), purchase.getYrkse());
                if (buyItems.size() > i) {
                    YysnssbBean buy = buyItems.get(i);
                    rowMap.put("yygmje" + (i + 1), buy.getSgjk());
                    rowMap.put("gmsl" + (i + 1), buy.getSl());
                    rowMap.put("gmynse" + (i + 1), buy.getYingnse());
                    rowMap.put("gmyjse" + (i + 1), buy.getYinse());
                    rowMap.put("gmyrkse" + (i + 1), buy.getYrkse());
                } else {
                    // Fills the shorter side with empty strings so every row map holds all ten
                    // keys.
                    rowMap.put("yygmje" + (i + 1), "");
                    rowMap.put("gmsl" + (i + 1), "");
                    rowMap.put("gmynse" + (i + 1), "");
                    rowMap.put("gmyjse" + (i + 1), "");
                    rowMap.put("gmyrkse" + (i + 1), "");
                }
                Map<String, Object> row = new HashMap<String, Object>();
                row.put("gridlb", rowMap);
                tableRows.add(row);
            }
        } else {
            // Also taken when both lists are the same size, in which case every row gets both
            // sides filled and no empty strings are added.
            for (int j = 0; j < buyItems.size(); j++) {
                Map<String, Object> rowValue = new HashMap<String, Object>();
                YysnssbBean buy = buyItems.get(j);
                rowValue.put("yygmje" + (j + 1), buy.getSgjk());
                rowValue.put("gmsl" + (j + 1), buy.getSl());
                rowValue.put("gmynse" + (j + 1), buy.getYingnse());
                rowValue.put("gmyjse" + (j + 1), buy.getYinse());
                rowValue.put("gmyrkse" + (j + 1), buy.getYrkse());
                if (purchaseItems.size() > j) {
                    YysnssbBean purchase = purchaseItems.get(j);
                    rowValue.put("yysgje" + (j + 1), purchase.getSgjk());
                    rowValue.put("sgsl" + (j + 1), purchase.getSl());
                    rowValue.put("sgynse" + (j + 1), purchase.getYingnse());
                    rowValue.put("sgyjse" + (j + 1), purchase.getYinse());
                    rowValue.put("sgyrkse" + (j + 1), purchase.getYrkse());
                } else {
                    rowValue.put("yysgje" + (j + 1), "");
                    rowValue.put("sgsl" + (j + 1), "");
                    rowValue.put("sgynse" + (j + 1), "");
                    rowValue.put("sgyjse" + (j + 1), "");
                    rowValue.put("sgyrkse" + (j + 1), "");
                }
                Map<String, Object> row = new HashMap<String, Object>();
                row.put("gridlb", rowValue);
                tableRows.add(row);
            }
        }

        // Totals are appended after the item rows as the last grid element, wrapped under "gridhj"
        // instead of "gridlb".
        Map<String, Object> totalsMap = new HashMap<String, Object>();
        totalsMap.put("ynsehj", payableTaxTotal);
        totalsMap.put("yjsehj", levyTaxTotal);
        totalsMap.put("yrksehj", withheldTaxTotal);
        Map<String, Object> totalsSection = new HashMap<String, Object>();
        totalsSection.put("gridhj", totalsMap);
        tableRows.add(totalsSection);

        Map<String, Object> treeMap = new HashMap<String, Object>();
        treeMap.put("from", fromSection);
        treeMap.put("grid", tableRows);

        Map<String, Object> mainMap = new HashMap<String, Object>();
        mainMap.put("formId", "YYSNSSBB20170301001");
        // The from/grid tree is sent as one XML string next to the fixed formId.
        mainMap.put("params", XmlUtils.toXml(treeMap));
        requestPdf(mainMap);
    }

    private void requestPdf(Map<String, Object> params) {
        // The progress dialog opened here is closed in handleResult after the PDF is placed in the
        // layout.
        AnimDialogHelper.alertProgressMessage(mActivity);
        RemoteServiceInvoker.invokeService("D1004", params, new ServiceResponseHandler(mActivity) {
            @Override
            @SuppressLint("WrongCall")
            public void handleResult(Object data) {
                PbUtils.showPdfReaderInLayout(data, 2, pdfFileName, YysnssbPdfFragment.this.mActivity, ll_yysnssb_pdf);
                AnimDialogHelper.dismiss();
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                // Errors are left to the base ServiceResponseHandler behaviour.
                super.handleError(error, message);
            }
        });
    }

    @OnClick({R.id.btn_yysnssb_submit})
    public void setClick(View v) {
        // The annotation binds only the submit button, so this check passes for every click it
        // receives.
        if (v.getId() == R.id.btn_yysnssb_submit) {
            submitDeclaration();
        }
    }

    /**
     * Uses nsrdjxx, the dates and yysnssbBeans filled during view creation, so it only works after
     * createViewImpl has run.
     */
    private void submitDeclaration() {
        Map<String, Object> jsonMap = new HashMap<String, Object>();

        Map<String, Object> sbbheadMap = new HashMap<String, Object>();
        sbbheadMap.put("nsrsbh", nsrdjxx.getNsrsbh());
        sbbheadMap.put("nsrmc", nsrdjxx.getNsrmc());
        sbbheadMap.put("skssqq", taxStartDate);
        sbbheadMap.put("skssqz", taxEndDate);
        sbbheadMap.put("sbsxDm1", "");
        // Each '-' in reportDate becomes '/', and the same value is used again for slrq.
        sbbheadMap.put("sbrq1", reportDate.replace("-", "/"));

        // Each "收购烟叶" bean becomes a map wrapped under "yysgyyGridlb": sgjk→yysgje, sl→sl1,
        // yingnse→ynse, yinse→ynse1, yrkse→ybtse.
        List<Object> yysgyyGridList = new ArrayList<Object>();
        for (YysnssbBean map : yysnssbBeans) {
            if (map.getMc().equals("收购烟叶")) {
                Map<String, Object> gridMap = new HashMap<String, Object>();
                Map<String, Object> gridlbMap = new HashMap<String, Object>();
                gridMap.put("yysgje", map.getSgjk());
                gridMap.put("sl1", map.getSl());
                gridMap.put("ynse", map.getYingnse());
                gridMap.put("ynse1", map.getYinse());
                gridMap.put("ybtse", map.getYrkse());
                gridlbMap.put("yysgyyGridlb", gridMap);
                yysgyyGridList.add(gridlbMap);
            }
        }

        List<Object> yygmyyGridList = new ArrayList<Object>();
        for (YysnssbBean map : yysnssbBeans) {
            // Only beans whose mc is exactly "购买烟叶" go here; a bean with any other mc is in
            // buyItems for the preview but is sent in neither grid.
            if (map.getMc().equals("购买烟叶")) {
                Map<String, Object> gridMap = new HashMap<String, Object>();
                Map<String, Object> gridlbMap = new HashMap<String, Object>();
                gridMap.put("yysgje", map.getSgjk());
                gridMap.put("sl1", map.getSl());
                gridMap.put("ynse", map.getYingnse());
                gridMap.put("ynse1", map.getYinse());
                gridMap.put("ybtse", map.getYrkse());
                gridlbMap.put("yygmyyGridlb", gridMap);
                yygmyyGridList.add(gridlbMap);
            }
        }

        Map<String, Object> dlrxxMap = new HashMap<String, Object>();
        dlrxxMap.put("swdlrName", "");
        dlrxxMap.put("swdljbrName", "");
        dlrxxMap.put("slr", nsrdjxx.getBsrxm());
        dlrxxMap.put("slrq", reportDate.replace("-", "/"));
        dlrxxMap.put("bsr", nsrdjxx.getBsrxm());

        // Both of these grids are sent as empty maps.
        HashMap<String, List<HashMap<String, Object>>> yysgqkGridMap = new HashMap<String, List<HashMap<String, Object>>>();
        HashMap<String, List<HashMap<String, Object>>> yygmqkGridMap = new HashMap<String, List<HashMap<String, Object>>>();

        Map<String, Object> yaysnssbb = new HashMap<String, Object>();
        yaysnssbb.put("sbbhead", sbbheadMap);
        yaysnssbb.put("yysgyyGrid", yysgyyGridList);
        yaysnssbb.put("yygmyyGrid", yygmyyGridList);
        yaysnssbb.put("dlrxxForm", dlrxxMap);
        yaysnssbb.put("yysgqkGrid", yysgqkGridMap);
        yaysnssbb.put("yygmqkGrid", yygmqkGridMap);
        jsonMap.put("yaysnssbb", yaysnssbb);

        Map<String, Object> map = new HashMap<String, Object>();
        // The map XML is embedded between fixed XML elements, and nsrdjxx.getDjxh() is joined into
        // the text as it is, inside djxh.
        map.put("s", "<sbxxGrid><sbxxGridlb><rdpzuuid/></sbxxGridlb></sbxxGrid><yjxxGrid><yjxxGridlb>" + "<yjskuuid/>" +
                "</yjxxGridlb></yjxxGrid><yayssbSbbdxxVO bbh=\"String\" xmlbh=\"String\" xmlmc=\"String\">"
                + XmlUtils.toXml(jsonMap) +
                "</yayssbSbbdxxVO><sbSBbcTjqtxxVO><djxh>" + nsrdjxx.getDjxh() + "</djxh><zxbztzsuuid/></sbSBbcTjqtxxVO>"
                + "<djxh/>");
        map.put("tranId", "SWZJ.HXZG.SB.BCYANYSSB");
        AnimDialogHelper.alertProgressMessage(mActivity);
        RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object obj) {
                try {
                    // A successful call can still carry an "error" key; its text is toasted and no
                    // dialog follows.
                    if (((Map) obj).containsKey("error")) {
                        YysnssbPdfFragment.this.toast((String) ((Map) obj).get("error"));
                    } else {
                        // sbSaveReturnVO is turned into JSON and parsed back to get a plain Map; a
                        // missing pzxh throws, and the catch below only prints the exception.
                        String jsonString = JSONUtils.toJson(((Map) obj).get("sbSaveReturnVO"));
                        Map jsonMap = JSONUtils.parseMap(jsonString);
                        final String pzxh = jsonMap.get("pzxh").toString();
                        AnimDialogHelper.alertSuccessCancelMessage(YysnssbPdfFragment.this.mActivity,
                                "申报成功，是否跳转到缴款页面？", new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog dialog) {
                                        Bundle b = new Bundle();
                                        // The pzxh of the saved return is passed to the payment
                                        // activity under "yzpzxh_param".
                                        b.putString("yzpzxh_param", pzxh);
                                        YysnssbPdfFragment.this.mActivity.nextActivity(SkjnJsfNewActivity.class, true, b);
                                        AnimDialogHelper.dismiss();
                                    }
                                }, new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog dialog) {
                                        // Declining closes the host activity instead of returning
                                        // to the preview.
                                        YysnssbPdfFragment.this.mActivity.finish();
                                        AnimDialogHelper.dismiss();
                                    }
                                });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String errorJson) {
                try {
                    // Expects the error JSON to hold result.error.reason; any parse failure or
                    // missing key shows the generic network message instead.
                    JSONObject parseJson = new JSONObject(errorJson);
                    JSONObject errorObject = parseJson.getJSONObject("result").getJSONObject("error");
                    String reason = errorObject.getString("reason");
                    AnimDialogHelper.alertErrorMessage(YysnssbPdfFragment.this.mActivity, reason);
                } catch (Exception e) {
                    AnimDialogHelper.alertErrorMessage(YysnssbPdfFragment.this.mActivity, "网络异常或数据加载失败");
                    e.printStackTrace();
                }
            }
        });
    }
}

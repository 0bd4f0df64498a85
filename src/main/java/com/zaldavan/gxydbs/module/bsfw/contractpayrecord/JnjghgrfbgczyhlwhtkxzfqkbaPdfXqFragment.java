/*
 * Shows a read-only PDF preview of a contract-payment filing that was saved earlier under an item
 * id passed in the fragment arguments. createViewImpl reads that id and starts a chain of three
 * steps. loadData fetches the saved form data and keeps the main form map and the payment rows.
 * loadDictionary fills in a currency display name for each row. generatePdf flattens both into a
 * form/grid map, sends it as XML to a remote render service and puts the returned PDF into the
 * layout. formData and paymentRecords are filled by the first step and read by the later ones, so
 * the steps only work in this order.
 */
package com.zaldavan.gxydbs.module.bsfw.contractpayrecord;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 境内机构和个人发包工程作业或劳务合同款项支付情况备案
 */
public class JnjghgrfbgczyhlwhtkxzfqkbaPdfXqFragment extends BaseFragment {

    /**
     * Main form map taken from the server response; generatePdf adds the date parts, the payer
     * name and number, and the amount total to it before sending.
     */
    Map<String, Object> formData;//主表信息
    /**
     * One map per payment row; loadDictionary adds the currency display name under "zfbzMc" to
     * each.
     */
    List<Map<String, Object>> paymentRecords;//子表信息
    /**
     * Item id read from argument "wdysq_sxid"; if it stays empty, nothing is loaded and an error
     * dialog is shown instead.
     */
    private String sxId = "";
    private List<Map<String, Object>> currencyDict;
    @ViewInject(R.id.ll_pdf) private LinearLayout pdfContainer;
    @ViewInject(R.id.btn_submit) private Button btnSubmit;
    private String pdfFileName;
    /**
     * Taxpayer registration info captured in initView; its name and id become the payer fields of
     * the PDF.
     */
    private Nsrdjxx taxpayerInfo;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View contentView = inflater.inflate(R.layout.fragment_menuone_sfsb_dqdenssbb_yl, null);
        // Injection has to run before initView, which reads btnSubmit, a field that only
        // ViewUtils.inject assigns.
        ViewUtils.inject(this, contentView);
        initView();
        try {
            if (getArguments() != null) {
                sxId = getArguments().getString("wdysq_sxid");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setTitle("境内机构和个人发包工程作业或劳务合同款项支付情况备案");
        if (TextUtils.isEmpty(sxId)) {
            AnimDialogHelper.alertErrorMessage(mActivity, "未获取到预填单信息");
        } else {
            // The progress dialog opened in loadData stays up until loadDictionary's callback
            // dismisses it.
            loadData();
        }
        return contentView;
    }

    private void initView() {
        btnSubmit.setVisibility(View.GONE);
        taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();
    }

    private void loadData() {
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> map = new HashMap<String, Object>();
        // The id is wrapped in an sxid element, so id "123" is sent as "<sxid>123</sxid>".
        map.put("s", "<sxid>" + sxId + "</sxid>");
        map.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
        RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                try {
                    // The result is round-tripped through JSON so it can be walked as nested maps;
                    // the path repeats the key Jnjghgrfbgczyhlwhtkxzfqkb twice, and any missing
                    // level throws into the catch, which shows a parse-error dialog.
                    Map<String, Object> map = JSONUtils.parseMap(JSONUtils.toJson(result));
                    Map<String, Object> DzswjYspXmlsjbVOMap = (Map<String, Object>) map.get("DzswjYspXmlsjbVO");
                    Map<String, Object> yspzXmlsjMap = (Map<String, Object>) DzswjYspXmlsjbVOMap.get("yspzXmlsj");
                    Map<String, Object> JnjghgrfbgczyhlwhtkxzfqkbMap = (Map<String, Object>) yspzXmlsjMap.get("Jnjghgrfbgczyhlwhtkxzfqkb");
                    Map<String, Object> JnjghgrfbgczyhlwhtkxzfqkbMap2 = (Map<String, Object>) JnjghgrfbgczyhlwhtkxzfqkbMap.get("Jnjghgrfbgczyhlwhtkxzfqkb");
                    formData = (Map<String, Object>) JnjghgrfbgczyhlwhtkxzfqkbMap2.get("jbxxForm");//主表信息
                    Map<String, Object> paymentRecord = (Map<String, Object>) JnjghgrfbgczyhlwhtkxzfqkbMap2.get("zfkxxxGrid");//子表信息
                    paymentRecords = JSONUtils.getListValue(paymentRecord, "zfkxxxGridlbVO");//子表信息
                    // The dictionary is requested only after the rows exist, because its callback
                    // writes into them.
                    loadDictionary();
                } catch (Exception e) {
                    AnimDialogHelper.alertErrorMessage(mActivity, "数据解析出现错误");
                    e.printStackTrace();
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error,String title) {
                super.handleError(error,title);
            }
        });
    }

    private void loadDictionary() {
        DMUtils.queryDictList(mActivity, "DM_GY_HB", new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object result) {
                AnimDialogHelper.dismiss();
                currencyDict = (List<Map<String, Object>>) result;
                // For each row, the whole currency list is scanned, and the "text" of every entry
                // whose "code" equals the row's "htbz" is copied into "zfbzMc", so with duplicate
                // codes the last match wins and a row with no match gets no name.
                if (paymentRecords.size()>0) {
                    for (Map<String, Object> map : paymentRecords) {
                        for (Map<String, Object> currency: currencyDict) {
                            if(map.get("htbz").equals(currency.get("code"))) {
                                map.put("zfbzMc", currency.get("text"));
                            }
                        }
                    }
                }
                // Runs even when there are no rows; then the grid is empty and the total is 0.
                generatePdf();
            }

            @Override
            public void onFailure(Context ctx, String error, boolean quitOnOk) {
                super.onFailure(ctx, error, quitOnOk);
            }
        });
    }

    private void generatePdf() {
        AnimDialogHelper.alertProgressMessage(mActivity);
        pdfFileName = sxId + ".pdf";
        //时间处理
        String bgrq = (String) formData.get("bgrq1");
        formData.put("nian", bgrq.substring(0, 4));
        formData.put("yue", bgrq.substring(5, 7));
        formData.put("ri", bgrq.substring(8, 10));
        //收付款信息
        formData.put("fbfmc", taxpayerInfo.getNsrmc());
        formData.put("fbfnsrsbh", taxpayerInfo.getNsrsbh());
        // Flag "0" becomes 是 and any other value 否; a missing flag throws a NullPointerException.
        formData.put("sfjfkpzfyjqbbswjgbaBz", formData.get("sfjfkpzfyjqbbswjgbaBz").equals("0") ? "是" : "否");
        List<Map<String, Object>> zfkxxxGridlbVOList = new ArrayList<>();
        double zfje_total = 0;
        // Keys are numbered from 1, so the second row's cells are zfrq2, zfbz2, skrmc2 and
        // kxxzmc2.
        int index = 1;
        for (Map<String, Object> map : paymentRecords) {
            Map<String, Object> zfkxxxGridlbVO = new HashMap<>();
            zfje_total += Double.parseDouble(((String) map.get("zfje")));
            zfkxxxGridlbVO.put("zfrq" + index, map.get("zfrq"));
            // The amount cell joins the amount and the currency name, for example zfje "100.00"
            // with name X gives "100.00(X)".
            zfkxxxGridlbVO.put("zfbz" + index, map.get("zfje") + "(" + map.get("zfbzMc") + ")");
            zfkxxxGridlbVO.put("skrmc" + index, map.get("skrmc"));
            zfkxxxGridlbVO.put("kxxzmc" + index, map.get("kxxzmc"));
            // Each list entry wraps its row under the key "gridlb".
            Map<String, Object> aLL = new HashMap<>();
            aLL.put("gridlb", zfkxxxGridlbVO);
            zfkxxxGridlbVOList.add(aLL);
            index++;
        }
        // Rows of "100.5" and "20" sum to 120.5 as a double, which is then passed to
        // NumberUtils.formatTwoDecimals.
        formData.put("jehj", NumberUtils.formatTwoDecimals(zfje_total));
        Map<String, Object> xml = new HashMap<>();
        xml.put("form", formData);
        xml.put("grid", zfkxxxGridlbVOList);
        Map<String, Object> props = new HashMap<>();
        // The form map and grid list become one XML string, sent as params together with a fixed
        // form id.
        props.put("params", XmlUtils.toXml(xml));
        props.put("formId", "061012004");
        RemoteServiceInvoker.invokeService("D1004", props, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                // The rendered result goes into pdfContainer, and then the progress dialog opened
                // at the start of generatePdf is dismissed.
                PbUtils.showPdfReaderInLayout(result,1, "jnjghgrfbgczyhlwhtkxzfqkba.pdf", mActivity, pdfContainer);
                AnimDialogHelper.dismiss();
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String title) {
                super.handleError(error, title);
            }
        });
    }

}

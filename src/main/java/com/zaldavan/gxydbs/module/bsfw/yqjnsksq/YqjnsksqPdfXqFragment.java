/*
 * Shows a read-only PDF of a deferred tax payment application identified by the "wdysq_sxid"
 * argument. The work runs as a chain of callbacks. requestPdfInfo fetches the stored application
 * and fills yzxxForm, sqForm and yzxxGrid. loadDmData then turns code fields in the grid rows into
 * names. buildPdfParams merges those fields with the global taxpayer record into an XML payload.
 * requestPdf renders the returned document into llPdf. Each step starts only from the previous
 * step's success callback. The progress dialog opened at the start stays up until the PDF is
 * shown.
 */
package com.zaldavan.gxydbs.module.bsfw.yqjnsksq;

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
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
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
 * 浏览pdf
 */
public class YqjnsksqPdfXqFragment extends BaseFragment {
    /**
     * Container that requestPdf renders the returned PDF into.
     */
    @ViewInject(R.id.ll_pdf)
    private LinearLayout llPdf;
    @ViewInject(R.id.btn_submit)
    private Button btnSubmit;
    /**
     * Set in buildPdfParams to sxid plus ".pdf"; for example, sxid "abc" gives "abc.pdf".
     */
    private String pdfFileName;
    private Nsrdjxx nsrdjxx;
    /**
     * Empty until createViewImpl reads it from the arguments; it is then both the lookup key sent
     * to the server and the base of pdfFileName.
     */
    private String sxid = "";
    /**
     * Holds the payload built by buildPdfParams; requestPdfInfo declares a local variable of the
     * same name that shadows this field.
     */
    private Map<String, Object> requestParams;
    /**
     * yzxxForm, sqForm and yzxxGrid are only assigned in requestPdfInfo's success handler, so
     * buildPdfParams must not run before that handler has completed.
     */
    Map<String, Object> yzxxForm;
    Map<String, Object> sqForm;
    List<Map<String, Object>> yzxxGrid;

    @Override
    public View createViewImpl(LayoutInflater paramLayoutInflater,
                               ViewGroup paramViewGroup, Bundle paramBundle) {
        View localView = paramLayoutInflater.inflate(
                R.layout.fragment_menuone_sfsb_dqdenssbb_yl, null);
        // Injection must happen before initView, because initView touches btnSubmit, which is only
        // bound by this call.
        ViewUtils.inject(this, localView);
        initView();
        // A missing or empty argument shows an error and skips every request, leaving the PDF area
        // empty.
        sxid = getArguments().getString("wdysq_sxid");
        if (TextUtils.isEmpty(sxid)) {
            AnimDialogHelper.alertErrorMessage(mActivity, "未获取到预填单信息");
        } else {
            setTitle("延期缴纳税款申请");
            requestPdfInfo();
        }
        return localView;
    }

    /**
     * 初始化view上的内容
     */
    private void initView() {
        // The submit button is hidden because this screen only displays the application.
        btnSubmit.setVisibility(Button.GONE);
        // buildPdfParams reads the taxpayer name, identifier and legal representative from this
        // global record.
        nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
    }


    private void requestPdfInfo() {
        // This progress dialog is dismissed only in requestPdf's success handler, after the whole
        // chain has finished.
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> requestParams = new HashMap<String, Object>();
        // The id is wrapped in an XML element; for example, "abc" is sent as "<sxid>abc</sxid>".
        requestParams.put("s", "<sxid>" + sxid + "</sxid>");
        requestParams.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
        // 请求服务端
        RemoteServiceInvoker.invokeService("D6666", requestParams,
                new ServiceResponseHandler(mActivity) {

                    @Override
                    public void handleResult(Object resultObj) {
                        try {
                            // Round-trips the result through JSON so that every nested object
                            // becomes a plain Map that the casts below can walk.
                            String jsonString = JSONUtils.toJson(resultObj);
                            Map<String, Object> result = JSONUtils.parseMap(jsonString);
                            // Walks DzswjYspXmlsjbVO, then yspzXmlsj, then SwxzxkYqjnskxxVo, then
                            // yqjnsksqb; a missing level throws here and lands in the catch block.
                            Map<String, Object> resultObject = (Map<String, Object>) result.get("DzswjYspXmlsjbVO");
                            Map<String, Object> yspzXmlsj = (Map<String, Object>) resultObject.get("yspzXmlsj");
                            Map<String, Object> swxzxk = (Map<String, Object>) yspzXmlsj.get("SwxzxkYqjnskxxVo");
                            Map<String, Object> yqjnsksqb = (Map<String, Object>) swxzxk.get("yqjnsksqb");
                            yzxxForm = (Map<String, Object>) yqjnsksqb.get("yzxxForm");
                            sqForm = (Map<String, Object>) yqjnsksqb.get("sqForm");
                            // The grid rows are the list stored under "yzxxGridlb" inside the
                            // yzxxGrid object.
                            yzxxGrid = JSONUtils.getListValue((Map<String, Object>) yqjnsksqb.get("yzxxGrid"), "yzxxGridlb");
                            loadDmData();
                        } catch (Exception e) {
                            // On any parse failure the chain stops here, so no PDF is requested.
                            AnimDialogHelper.alertErrorMessage(mActivity, "数据解析出现错误");
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError error, String errorMessage) {
                        super.handleError(error, errorMessage);
                    }
                });
    }

    private void loadDmData() {
        // The four arrays line up by index. Entry 0 pairs dictionary group dm_gy_zsxm, row field
        // zsxmDm, key column zsxm_dm and target field zsxmMc; entry 1 does the same for zspm.
        // buildPdfParams later reads zsxmMc from each row.
        String[] groups = {
                "dm_gy_zsxm",
                "dm_gy_zspm"
        };
        String codeFields[] = {
                "zsxmDm",
                "zspmDm"
        };

        String kdmField[] = {
                "zsxm_dm",
                "zspm_dm"
        };

        String vdmField[] = {
                "zsxmMc",
                "zspmMc"
        };

        DMUtils.translateDictFields(mActivity, groups, codeFields, kdmField, vdmField,
                yzxxGrid, new DMUtils.OnDmFinishListener() {
                    @Override
                    public void onFinish(Map<String, Object> params) {
                        // The PDF payload is built only after translation finishes; the params
                        // argument is not used.
                        buildPdfParams();
                    }

                    @Override
                    public void onFail(RemoteServiceInvokeError error, String errorMessage) {
                        AnimDialogHelper.alertErrorMessage(mActivity, "获取数据出现错误");
                    }
                });
    }

    private void buildPdfParams() {

        pdfFileName = sxid + ".pdf";
        Map<String, Object> formData = new HashMap<String, Object>();
        formData.put("nsrmc", nsrdjxx.getNsrmc());//纳税人名称
        formData.put("nsrsbh", nsrdjxx.getNsrsbh());//纳税识别号
        // Most form values are copied across under the same key; the wage budget is read from
        // "dqyfzggzzc" but written as "dqyfzggzzcys".
        formData.put("dqhbzjye", yzxxForm.get("dqhbzjye"));
        formData.put("dqyfzggzzcys", yzxxForm.get("dqyfzggzzc"));
        formData.put("dqshbxfzcys", yzxxForm.get("dqshbxfzcys"));
        formData.put("dqshbxfzcys", yzxxForm.get("dqshbxfzcys"));
        formData.put("sqyqjnskly", sqForm.get("sqly"));
        formData.put("jbr", sqForm.get("sqr"));
        formData.put("fddbrfzr", nsrdjxx.getFddbrxm());
        // The application date is cut by fixed positions, so it must follow the yyyy-MM-dd layout.
        // Characters 0–3 give the year, 5–6 the month and 8–9 the day. A string shorter than 10
        // characters throws StringIndexOutOfBoundsException.
        String sqrq_date = (String) sqForm.get("sqrq");
        String sqrq_year = sqrq_date.substring(0, 4);
        String sqrq_month = sqrq_date.substring(5, 7);
        String sqrq_day = sqrq_date.substring(8, 10);
        // The same year, month and day fill both the jb* date fields and the fd* date fields.
        formData.put("jbn", sqrq_year);
        formData.put("jby", sqrq_month);
        formData.put("jbri", sqrq_day);
        formData.put("fdn", sqrq_year);
        formData.put("fdy", sqrq_month);
        formData.put("fdr", sqrq_day);

        List<Object> gridData = new ArrayList<Object>();
        // Row keys carry a 1-based suffix. The second row, for example, produces sz2, sksssq2,
        // ynse2, sqyqjnse2 and sqyqjnqx2, wrapped as {"gridlb": item}.
        int i = 1;
        for (Map<String, Object> record : yzxxGrid) {
            Map<String, Object> item = new HashMap<String, Object>();
            Map<String, Object> subItem = new HashMap<String, Object>();
            item.put("sz" + i, record.get("zsxmMc"));
            // The tax period is written as "start-end"; a missing end becomes the text "null"
            // through string concatenation.
            item.put("sksssq" + i, record.get("skssqq") + "-" + record.get("skssqz"));
            item.put("ynse" + i, record.get("ynse"));
            item.put("sqyqjnse" + i, record.get("yqjnse"));
            item.put("sqyqjnqx" + i, record.get("yqjkqx"));
            subItem.put("gridlb", item);
            gridData.add(subItem);
            i++;
        }
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("form", formData);
        data.put("grid", gridData);
        requestParams = new HashMap<String, Object>();
        requestParams.put("formId", "071007001");
        // The map with keys "form" and "grid" is serialized to an XML string and sent as the
        // "params" value.
        String xmlData = XmlUtils.toXml(data);
        requestParams.put("params", xmlData);
        requestPdf(requestParams);

    }

    private void requestPdf(Map<String, Object> requestParams2) {
        RemoteServiceInvoker.invokeService("D1004", requestParams2, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object resultObj) {
                // The PDF is rendered into llPdf before the progress dialog from requestPdfInfo is
                // closed.
                PbUtils.showPdfReaderInLayout(resultObj, 1, "yqjnsksq.pdf", mActivity, llPdf);
                AnimDialogHelper.dismiss();
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String errorMessage) {
                super.handleError(error, errorMessage);
            }
        });
    }

}

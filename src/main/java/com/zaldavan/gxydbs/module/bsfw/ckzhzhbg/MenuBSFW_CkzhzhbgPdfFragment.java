/*
 * Shows a preview PDF of a deposit-account change application and then saves that application to a
 * remote service. loadPdf can first refill the application, its account list and its account
 * changes through chained callbacks. generatePdf then picks a default account, builds a form map
 * and a numbered grid, and asks service D1004 to render them into a PDF. The submit button calls
 * saveApplication, which posts an outer XML record to service D6666; that record wraps an escaped
 * taxML request holding insert, update and delete grids. Every step reads and writes the instance
 * from CkzhzhConfig.getInstance(), so the config must hold the application before generatePdf
 * runs.
 */
package com.zaldavan.gxydbs.module.bsfw.ckzhzhbg;

import android.annotation.SuppressLint;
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
import com.zaldavan.gxydbs.module.bsfw.ckzhzhbg.beans.yhzhxxBean;
import com.zaldavan.gxydbs.module.bsfw.ckzhzhbg.utils.CkzhzhConfig;
import com.zaldavan.gxydbs.module.bsfw.ckzhzhbg.utils.CkzhzhUtils;
import com.zaldavan.gxydbs.utils.SerializableMap;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFlzlUpActivity;
import com.zaldavan.gxydbs.utils.CallbackHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends PdfBaseFragment, which supplies the mActivity, submitButton, pdfView and setTitle
 * members used here, along with the loadPdf hook this class overrides.
 */
public class MenuBSFW_CkzhzhbgPdfFragment extends PdfBaseFragment{
    /**
     * Captured once when the fragment is constructed, and every later read or write of application
     * state goes through this reference.
     */
    private CkzhzhConfig config = CkzhzhConfig.getInstance();
    /**
     * Replaced by the config's list at the start of generatePdf. The PDF grid and all three taxML
     * grid builders iterate this one list, so they see the same accounts in the same order.
     */
    private List<yhzhxxBean> accountList = new ArrayList<>();
    /**
     * Read from GlobalVar once, at construction. The form, the outer record and the taxML header
     * all take the taxpayer's identity from it.
     */
    private Nsrdjxx taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();
    /**
     * Set to the application id plus ".pdf". It names the displayed PDF and is sent again as the
     * filename element when saving.
     */
    private String pdfFileName = "";
    /**
     * The day before the application date, formatted by DateUtils.formatDate. It stays empty if
     * that date cannot be parsed, and it is written as yxqz on every deleted account.
     */
    private String expireDate = "";

    @Override
    protected void loadPdf() {
        // The title reuses the configured item caption, so it depends on the config already
        // holding sxbt.
        setTitle(config.getSxbt() + "PDF预览");
        submitButton.setText("提交申请表");
        AnimDialogHelper.alertProgressMessage(mActivity, "PDF加载中");
        try {
            // With flag 105 the fragment only displays the application: the submit button is
            // hidden, and the config is refilled from the arguments and the server before
            // rendering.
            if (getArguments() != null && getArguments().containsKey("tfyflag")) {
                String tfyFlag = (String) getArguments().get("tfyflag");
                if (tfyFlag.equals("105")) {
                    submitButton.setVisibility(View.GONE);
                    config.setSxid((String)getArguments().get("wdysq_sxid"));
                    config.setSqrq(DateUtils.toDateString((String)getArguments().get("lrrq")));
                    // The three loads run one after another, each started from the previous
                    // onComplete, so generatePdf sees the application, its accounts and their
                    // changes. Starting them side by side could render before the config is
                    // filled.
                    CkzhzhUtils.loadApplyInfo(mActivity, new CallbackHandler() {
                        @Override
                        public void onComplete() {
                            CkzhzhUtils.loadAccountList(mActivity, new CallbackHandler() {
                                @Override
                                public void onComplete() {
                                    CkzhzhUtils.loadAccountChanges(mActivity, new CallbackHandler() {
                                        @Override
                                        public void onComplete() {
                                            generatePdf();
                                        }
                                    });
                                }
                            });
                        }
                    });
                } else {
                    // Any other flag value, or no arguments at all, renders straight from whatever
                    // the config already holds.
                    generatePdf();
                }
            } else {
                generatePdf();
            }
        } catch (Exception e) {
            // Exceptions from the argument handling or the loads are only printed, and no PDF is
            // requested in that case.
            e.printStackTrace();
        }
    }

    private void generatePdf() {
        accountList = config.getAccountList();
        pdfFileName = config.getSxid() + ".pdf";
        String expire = config.getSqrq();
        // deleted accounts expire on the day before the change date
        try {
            // Only the leading yyyy-MM-dd part is parsed, and any trailing time text is ignored by
            // DateFormat.parse. Subtracting one DAY_OF_MONTH rolls across month and year
            // boundaries, so the first of a month gives the last day of the previous month.
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
            Date d = sf.parse(expire.toString());
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            c.add(Calendar.DAY_OF_MONTH, -1);
            Date expireDateD = c.getTime();
            expireDate = DateUtils.formatDate(expireDateD);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // prefer the first remaining account whose nature is in the configured list
        if (!config.hasDefaultAccount()) {
            // Clears any earlier choice before searching, so a search that finds nothing leaves
            // the default cleared rather than pointing at an old account.
            CkzhzhUtils.setDefaultAccount(null);
            for (yhzhxxBean yhzhxxbean : accountList) {
                if (!CkzhzhUtils.isDeleted(yhzhxxbean)) {
                    // Matching compares the account nature's display name with the configured name
                    // list. Deleted accounts are skipped in both passes, so a removed account is
                    // never chosen as default.
                    if (config.getYhzhxzMcList().contains(yhzhxxbean.getYhzhxzMc())) {
                        CkzhzhUtils.setDefaultAccount(yhzhxxbean);
                        break;
                    }
                }
            }
        }
        // otherwise fall back to the first remaining account
        if (!config.hasDefaultAccount()) {
            CkzhzhUtils.setDefaultAccount(null);
            for (yhzhxxBean yhzhxxbean : accountList) {
                if (!CkzhzhUtils.isDeleted(yhzhxxbean)) {
                    CkzhzhUtils.setDefaultAccount(yhzhxxbean);
                    break;
                }
            }
        }
        // Taxpayer identity values fall back to empty strings, while config values such as the
        // bank permit number and handler are put in as returned.
        Map<String, Object> form = new HashMap<String, Object>();
        form.put("nsrsbh", taxpayerInfo.getNsrsbh() == null? "" : taxpayerInfo.getNsrsbh());
        form.put("nsrmc", taxpayerInfo.getNsrmc() == null? "" : taxpayerInfo.getNsrmc());
        form.put("yhkhdjzh", config.getYhkhdjzh());
        form.put("ffrq", DateUtils.toDateString(config.getFfrq()));
        form.put("jbr", config.getJbr());
        // The form's change date is the application date itself, not the day-before expiry used
        // for deleted accounts.
        form.put("bgrq", config.getSqrq());

        List<Map<String, Object>> grid = new ArrayList<Map<String, Object>>();
        // index counts only the accounts that reach the grid, so key suffixes stay consecutive.
        // With three accounts where the second is excluded, the first account gets zhxz1 and the
        // third gets zhxz2.
        int index = 1;
        for (int i = 0; i < accountList.size(); i++) {
            yhzhxxBean yhzhxxbean = accountList.get(i);
            if (!CkzhzhUtils.isExcludedFromForm(yhzhxxbean)) {
                Map<String, Object> yhzhxxGridMap = new HashMap<String, Object>();
                yhzhxxGridMap.put("zhxz" + index, yhzhxxbean.getYhzhxzMc() == null? "" : yhzhxxbean.getYhzhxzMc());
                yhzhxxGridMap.put("khyh" + index, yhzhxxbean.getYhyywdMc() == null? "" : yhzhxxbean.getYhyywdMc());
                yhzhxxGridMap.put("zh" + index, yhzhxxbean.getYhzh() == null? "" : yhzhxxbean.getYhzh());
                yhzhxxGridMap.put("zhmc" + index, yhzhxxbean.getZhmc() == null? "" : yhzhxxbean.getZhmc());
                yhzhxxGridMap.put("bz" + index, yhzhxxbean.getHbszMc() == null? "" : yhzhxxbean.getHbszMc());
                // Each of the three flag cells prints 是 only for the exact value "Y". A null, "N"
                // or any other value prints 否.
                yhzhxxGridMap.put("sxjszhbs" + index, yhzhxxbean.getSxjszhbz() == null || !yhzhxxbean.getSxjszhbz().equals("Y") ? "否" : "是");
                yhzhxxGridMap.put("ybtszhbs" + index, yhzhxxbean.getTszhbz() == null || !yhzhxxbean.getTszhbz().equals("Y") ? "否" : "是");
                yhzhxxGridMap.put("cktszhbs" + index, yhzhxxbean.getCktszhbz() == null || !yhzhxxbean.getCktszhbz().equals("Y") ? "否" : "是");
                yhzhxxGridMap.put("khrq" + index, DateUtils.toDateString(yhzhxxbean.getKhrq()));
                // A change date is shown only for accounts that already carry a ckzhuuid. Accounts
                // without one get an empty cell even if bgrq is set.
                yhzhxxGridMap.put("bgrq" + index, yhzhxxbean.getCkzhuuid() == null || yhzhxxbean.getBgrq() == null ? "" : yhzhxxbean.getBgrq());
                yhzhxxGridMap.put("zxrq" + index, yhzhxxbean.getZxrq() == null? "" : yhzhxxbean.getZxrq());
                yhzhxxGridMap.put("b_z" + index, yhzhxxbean.getBz() == null? "" : yhzhxxbean.getBz());

                // Each row is wrapped under a gridlb key, so the grid becomes a list of
                // single-entry maps that XmlUtils turns into repeated elements.
                Map<String, Object> gridlbMap = new HashMap<String, Object>();
                gridlbMap.put("gridlb", yhzhxxGridMap);
                grid.add(gridlbMap);
                index++;
            }
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("form", form);
        params.put("grid", grid);

        Map<String, Object> XMLgoParams = new HashMap<String, Object>();
        // The remote renderer gets the form id and the XML text of both the form and the grid.
        XMLgoParams.put("formId", config.getFormId());
        XMLgoParams.put("params", XmlUtils.toXml(params));

        // The form and grid maps are turned into XML and rendered by the remote service into the
        // PDF shown in pdfView.
        RemoteServiceInvoker.invokeService("D1004", XMLgoParams,
                new ServiceResponseHandler(mActivity) {
                    // The submit button becomes clickable only after the rendered bytes reach
                    // pdfView. Errors are passed unchanged to the base handler.
                    @SuppressLint("WrongCall")
                    @Override
                    public void handleResult(Object data) {
                        PbUtils.showPdfBytesInView(data, 1, pdfFileName, mActivity, pdfView);
                        submitButton.setClickable(true);
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError error,
                                            String message) {
                        super.handleError(error, message);
                    }
                });

        // The listener is attached on every render. In flag 105 mode the button is hidden, so it
        // cannot be pressed there.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveApplication();
            }
        });
    }

    private void saveApplication() {
        AnimDialogHelper.alertProgressMessage(mActivity, "保存中");
        Map<String, String> s = new HashMap<String, String>();
        StringBuilder xml = new StringBuilder();
        // The outer record carries the application header. Only nsrmc is escaped here; the other
        // values go in as their getters return them, and a null prints as the text null through
        // string concatenation. xzqhszDm takes characters 1 to 6 of the tax office code, so that
        // code needs at least seven characters or substring throws. The request element carries
        // the taxML built by buildTaxXml as escaped text.
        xml.append("<DzswjYspSxVO>")
                .append("<xgrq></xgrq>")
                .append("<lrrDm>" + config.getLrrDm() + "</lrrDm>")
                .append("<yshryDm></yshryDm>")
                .append("<dzbzdszlDm>" + config.getDzbzdszlDm() + "</dzbzdszlDm>")
                .append("<xtbm>DZSWJAPP</xtbm>")
                .append("<ywyDm>" + config.getYwyDm() + "</ywyDm>")
                .append("<lrrq>" + config.getSqrq() + "</lrrq>")
                .append("<yshsj></yshsj>")
                .append("<djxh>" + taxpayerInfo.getDjxh() +"</djxh>")
                .append("<sxblztDm></sxblztDm>")
                .append("<ysbtghzzlDm></ysbtghzzlDm>")
                .append("<zgswskfjDm>" + taxpayerInfo.getZgswskfjDm() + "</zgswskfjDm>")
                .append("<nsrmc>" + escapeXml(taxpayerInfo.getNsrmc()) + "</nsrmc>")
                .append("<lcslid>" + config.getSxid() + "</lcslid>")
                .append("<slswsxDm>" + config.getSlswsxDm() + "</slswsxDm>")
                .append("<sqlsh></sqlsh>")
                .append("<filename>" + pdfFileName + "</filename>")
                .append("<sxbt>" + config.getSxbt() + "</sxbt>")
                .append("<slyj></slyj>")
                .append("<spjg></spjg>")
                .append("<xgrDm>" + config.getLrrDm() + "</xgrDm>")
                .append("<cxbz></cxbz>")
                .append("<lcswsxDm>" + config.getLcswsxDm() + "</lcswsxDm>")
                .append("<xzqhszDm>" + taxpayerInfo.getZgswskfjDm().substring(1, 7) + "</xzqhszDm>")
                .append("<zgswjDm>" + taxpayerInfo.getZgswjDm() + "</zgswjDm>")
                .append("<sjgsdq></sjgsdq>")
                .append("<xybz></xybz>")
                .append("<nsrsbh>" + taxpayerInfo.getNsrsbh() + "</nsrsbh>")
                .append("<sxid>" + config.getSxid() + "</sxid>")
                .append("<scsxid></scsxid>")
                .append("<url/>")
                .append("<yhid></yhid>")
                .append("<wsbjqx></wsbjqx>")
                .append("</DzswjYspSxVO>")
                .append("<DzswjYspQtxxVO>")
                .append("<request>")
                .append(buildTaxXml())
                .append("</request>")
                .append("</DzswjYspQtxxVO>");
        // The whole record goes under key s, and tranId names the save transaction that D6666
        // routes to.
        s.put("s", xml.toString());
        s.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
        Map<String, Object> headMap = new HashMap<String, Object>();
        // The header carries the tax office code, and the tax officer code when it is present,
        // only when isZrr is false. Otherwise headMap is sent empty.
        if (!(GlobalVar.getInstance().isZrr())) {
            headMap.put("swjg", taxpayerInfo.getZgswskfjDm());
            if ((taxpayerInfo.getSsglyDm() != null)) {
                headMap.put("swry", taxpayerInfo.getSsglyDm());
            }
        }
        RemoteServiceInvoker.invokeServiceWithParams(
                "D6666",
                headMap,
                s,
                new ServiceResponseHandler(mActivity){
                    @Override
                    public void handleResult(Object d) {
                        JSONUtils.toJson(d);
                        // Confirming opens WdysqFlzlUpActivity with the application's ids,
                        // caption, date and sftjysq set to true in a serializable map. Declining
                        // finishes the host activity.
                        AnimDialogHelper.alertSuccessCancelMessage(mActivity, "保存成功，是否提交附列资料？",
                                new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog animDialog) {
                                        SerializableMap ysqMap = new SerializableMap();
                                        Map<String, Object> m = new HashMap<String, Object>();
                                        m.put("slswsx_dm", config.getSlswsxDm());
                                        m.put("lcswsx_dm", config.getLcswsxDm());
                                        m.put("sxid", config.getSxid());
                                        m.put("sxbt", config.getSxbt());
                                        m.put("dzbzdszlDm", config.getDzbzdszlDm());
                                        m.put("sftjysq", true);
                                        m.put("sqrq",config.getSqrq());
                                        ysqMap.setMap(m);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("ysqMap", ysqMap);
                                        mActivity.nextActivity(WdysqFlzlUpActivity.class,
                                                true,
                                                bundle
                                        );
                                    }
                                }, new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog animDialog) {
                                        mActivity.finish();
                                    }
                                });
                        // reset runs only inside the success handler, so a failed save leaves the
                        // config as this method found it.
                        CkzhzhConfig.reset();
                    }
                }
        );

    }

    /**
     * Builds the inner taxML request. Every angle bracket is already written as &lt; or &gt;
     * because the document travels as text inside the outer request element. Field values are
     * escaped twice for the same reason.
     */
    private String buildTaxXml() {
        StringBuilder xml = new StringBuilder();
        // The XML declaration and root element are themselves escaped so that the outer parser
        // treats them as text. Inside the taxML, among the header values only nsrmc is escaped,
        // and it is escaped twice. The grids follow the basic form in insert, update, delete
        // order.
        xml.append("&lt;?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?&gt;")
                .append("&lt;taxML xsi:type=\"HXZGDJ00095Request\" ")
                .append("xmlmc=\"保存纳税人存款账户账号信息\" ")
                .append("xmlbh=\"TaxMLBw_HXZG_DJ_00095_Request_V1.0.xsd\" ")
                .append("bbh=\"1.0\" ")
                .append("xmlns=\"http://www.chinatax.gov.cn/dataspec/\" ")
                .append("xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"&gt;")
                // 税务登记信息
                .append("&lt;djxh&gt;" + taxpayerInfo.getDjxh() + "&lt;/djxh&gt;")
                .append("&lt;lcslid&gt;" + config.getSxid() + "&lt;/lcslid&gt;")
                .append("&lt;zgswskfjDm&gt;" + taxpayerInfo.getZgswskfjDm() + "&lt;/zgswskfjDm&gt;")
                .append("&lt;slswsxDm&gt;" + config.getSlswsxDm() + "&lt;/slswsxDm&gt;")
                // 单表信息
                .append("&lt;nsrckzhzhbgb&gt;")
                .append("&lt;ckzhzhbgbjbxxForm&gt;")
                .append("&lt;nsrsbh&gt;" + taxpayerInfo.getNsrsbh() + "&lt;/nsrsbh&gt;")
                .append("&lt;nsrmc&gt;" + escapeXml(escapeXml(taxpayerInfo.getNsrmc())) + "&lt;/nsrmc&gt;")
                .append("&lt;slrDm&gt;" + config.getSlrDm() + "&lt;/slrDm&gt;")
                .append("&lt;slrq&gt;" + config.getSqrq() + "&lt;/slrq&gt;")
                .append("&lt;slswjgDm&gt;" + taxpayerInfo.getZgswjDm() + "&lt;/slswjgDm&gt;")
                .append("&lt;jbr&gt;" + config.getLrrDm() + "&lt;/jbr&gt;")
                .append("&lt;bgrq1&gt;" + config.getSqrq() + "&lt;/bgrq1&gt;")
                .append("&lt;/ckzhzhbgbjbxxForm&gt;")

                // 账户信息 - 增加存款账户信息表格
                .append(buildInsertGridXml())

                // 账户信息 - 修改存款账户信息表格
                .append(buildUpdateGridXml())

                // 账户信息 - 删除存款账户信息表格
                .append(buildDeleteGridXml())

                .append("&lt;/nsrckzhzhbgb&gt;")
                .append("&lt;/taxML&gt;");
        return xml.toString();
    }

    private String buildDeleteGridXml() {
        // 账户信息 - 删除存款账户信息表格
        StringBuilder deleteXml = new StringBuilder("&lt;deleteCkzhzhxxGrid&gt;");
        // Only accounts marked deleted are written. When there are none, the result is just the
        // empty opening and closing tags.
        for (yhzhxxBean yhzhxxbean1 : accountList) {
            if (!CkzhzhUtils.isDeleted(yhzhxxbean1))
                continue;
            // Each row ends the account's validity with expireDate and stamps xgrq with the
            // application date. Unlike the other fields, lrrq is not passed through nullToEmpty.
            deleteXml.append("&lt;deleteCkzhzhxxGridlb&gt;&lt;ckzhuuid&gt;" + nullToEmpty(yhzhxxbean1.getCkzhuuid()) + "&lt;/ckzhuuid&gt;")
                    .append("&lt;djxh&gt;" + nullToEmpty(yhzhxxbean1.getDjxh()) + "&lt;/djxh&gt;")
                    .append("&lt;lcslid&gt;" + nullToEmpty(yhzhxxbean1.getLcslid()) + "&lt;/lcslid&gt;")
                    .append("&lt;yhzhxzDm&gt;" + nullToEmpty(yhzhxxbean1.getYhzhxzDm()) + "&lt;/yhzhxzDm&gt;")
                    .append("&lt;xzqhszDm&gt;" + nullToEmpty(yhzhxxbean1.getXzqhszDm()) + "&lt;/xzqhszDm&gt;")
                    .append("&lt;zhmc&gt;" + nullToEmpty(yhzhxxbean1.getZhmc()) + "&lt;/zhmc&gt;")
                    .append("&lt;yhhbDm&gt;" + nullToEmpty(yhzhxxbean1.getYhhbDm()) + "&lt;/yhhbDm&gt;")
                    .append("&lt;yhzh&gt;" + nullToEmpty(yhzhxxbean1.getYhzh()) + "&lt;/yhzh&gt;")
                    .append("&lt;hbszDm&gt;" + nullToEmpty(yhzhxxbean1.getHbszDm()) + "&lt;/hbszDm&gt;")
                    .append("&lt;yhkhdjzh&gt;" + nullToEmpty(yhzhxxbean1.getYhkhdjzh()) + "&lt;/yhkhdjzh&gt;")
                    .append("&lt;ffrq&gt;" + nullToEmpty(yhzhxxbean1.getFfrq()) + "&lt;/ffrq&gt;")
                    .append("&lt;tszhbz&gt;" + nullToEmpty(yhzhxxbean1.getTszhbz()) + "&lt;/tszhbz&gt;")
                    .append("&lt;khrq&gt;" + nullToEmpty(yhzhxxbean1.getKhrq()) + "&lt;/khrq&gt;")
                    .append("&lt;bz&gt;" + nullToEmpty(yhzhxxbean1.getBz()) + "&lt;/bz&gt;")
                    .append("&lt;yxqq&gt;" + nullToEmpty(yhzhxxbean1.getYxqq()) + "&lt;/yxqq&gt;")
                    .append("&lt;yxqz&gt;" + nullToEmpty(expireDate) + "&lt;/yxqz&gt;")
                    .append("&lt;yhyywdDm&gt;" + nullToEmpty(yhzhxxbean1.getYhyywdDm()) + "&lt;/yhyywdDm&gt;")
                    .append("&lt;sbfzhbz&gt;" + nullToEmpty(yhzhxxbean1.getSbfzhbz()) + "&lt;/sbfzhbz&gt;")
                    .append("&lt;djkskzhbz&gt;" + nullToEmpty(yhzhxxbean1.getDjkskzhbz()) + "&lt;/djkskzhbz&gt;")
                    .append("&lt;sxjszhbz&gt;" + nullToEmpty(yhzhxxbean1.getSxjszhbz()) + "&lt;/sxjszhbz&gt;")
                    .append("&lt;sxjfzhbz&gt;" + nullToEmpty(yhzhxxbean1.getSxjfzhbz()) + "&lt;/sxjfzhbz&gt;")
                    .append("&lt;tfzhbz&gt;" + nullToEmpty(yhzhxxbean1.getTfzhbz()) + "&lt;/tfzhbz&gt;")
                    .append("&lt;yxbz&gt;" + nullToEmpty(yhzhxxbean1.getYxbz()) + "&lt;/yxbz&gt;")
                    .append("&lt;lrrDm&gt;" + nullToEmpty(yhzhxxbean1.getLrrDm()) + "&lt;/lrrDm&gt;")
                    .append("&lt;lrrq&gt;" + yhzhxxbean1.getLrrq() + "&lt;/lrrq&gt;")
                    .append("&lt;xgrq&gt;" + config.getSqrq() + "&lt;/xgrq&gt;")
                    .append("&lt;sjgsdq&gt;" + nullToEmpty(yhzhxxbean1.getSjgsdq()) + "&lt;/sjgsdq&gt;")
                    .append("&lt;/deleteCkzhzhxxGridlb&gt;");
        }
        return deleteXml.append("&lt;/deleteCkzhzhxxGrid&gt;").toString();
    }

    private String buildUpdateGridXml() {
        StringBuilder updateXml = new StringBuilder("&lt;updateCkzhzhxxGrid&gt;");
        // Only accounts marked updated are written. Flag fields default to N through nullToN,
        // while text fields default to empty.
        for (yhzhxxBean yhzhxxbean1 : accountList) {
            if (!CkzhzhUtils.isUpdated(yhzhxxbean1))
                continue;
            // The end of validity is a fixed far-future date, so an updated account stays open.
            // The last four fields are written without escaping or null replacement.
            updateXml.append("&lt;updateCkzhzhxxGridlb&gt;&lt;ckzhuuid&gt;" + nullToEmpty(yhzhxxbean1.getCkzhuuid()) + "&lt;/ckzhuuid&gt;")
                    .append("&lt;djxh&gt;" + nullToEmpty(yhzhxxbean1.getDjxh()) + "&lt;/djxh&gt;")
                    .append("&lt;lcslid&gt;" + nullToEmpty(yhzhxxbean1.getLcslid()) + "&lt;/lcslid&gt;")
                    .append("&lt;yhzhxzDm&gt;" +nullToEmpty(yhzhxxbean1.getYhzhxzDm()) + "&lt;/yhzhxzDm&gt;")
                    .append("&lt;xzqhszDm&gt;" +nullToEmpty(yhzhxxbean1.getXzqhszDm()) + "&lt;/xzqhszDm&gt;")
                    .append("&lt;zhmc&gt;" +nullToEmpty(yhzhxxbean1.getZhmc()) + "&lt;/zhmc&gt;")
                    .append("&lt;yhhbDm&gt;" +nullToEmpty(yhzhxxbean1.getYhhbDm()) + "&lt;/yhhbDm&gt;")
                    .append("&lt;yhzh&gt;" +nullToEmpty(yhzhxxbean1.getYhzh()) + "&lt;/yhzh&gt;")
                    .append("&lt;hbszDm&gt;" +nullToEmpty(yhzhxxbean1.getHbszDm()) + "&lt;/hbszDm&gt;")
                    .append("&lt;yhkhdjzh&gt;" +nullToEmpty(yhzhxxbean1.getYhkhdjzh()) + "&lt;/yhkhdjzh&gt;")
                    .append("&lt;ffrq&gt;" + nullToEmpty(yhzhxxbean1.getFfrq()) + "&lt;/ffrq&gt;")
                    .append("&lt;tszhbz&gt;" + nullToN(yhzhxxbean1.getTszhbz()) + "&lt;/tszhbz&gt;")
                    .append("&lt;khrq&gt;" + nullToEmpty(yhzhxxbean1.getKhrq()) + "&lt;/khrq&gt;")
                    .append("&lt;bgrq&gt;" + nullToEmpty(yhzhxxbean1.getBgrq()) + "&lt;/bgrq&gt;")
                    .append("&lt;bz&gt;" +nullToEmpty(yhzhxxbean1.getBz()) + "&lt;/bz&gt;")
                    .append("&lt;yxqq&gt;" + nullToEmpty(yhzhxxbean1.getYxqq()) + "&lt;/yxqq&gt;")
                    .append("&lt;yxqz&gt;9999-12-31&lt;/yxqz&gt;")
                    .append("&lt;zxrq&gt;" + nullToEmpty(yhzhxxbean1.getZxrq()) + "&lt;/zxrq&gt;")
                    .append("&lt;yhyywdDm&gt;" + nullToEmpty(yhzhxxbean1.getYhyywdDm()) + "&lt;/yhyywdDm&gt;")
                    .append("&lt;sbjbjg&gt;" + nullToEmpty(yhzhxxbean1.getSbjbjg()) + "&lt;/sbjbjg&gt;")
                    .append("&lt;sbbm&gt;" + nullToEmpty(yhzhxxbean1.getSbbm()) + "&lt;/sbbm&gt;")
                    .append("&lt;sbfzhbz&gt;" + nullToN(yhzhxxbean1.getSbfzhbz()) + "&lt;/sbfzhbz&gt;")
                    .append("&lt;djkskzhbz&gt;" +nullToN(yhzhxxbean1.getDjkskzhbz()) + "&lt;/djkskzhbz&gt;")
                    .append("&lt;sxjszhbz&gt;" +nullToN(yhzhxxbean1.getSxjszhbz()) + "&lt;/sxjszhbz&gt;")
                    .append("&lt;sxjfzhbz&gt;" +nullToN(yhzhxxbean1.getSxjfzhbz()) + "&lt;/sxjfzhbz&gt;")
                    .append("&lt;tfzhbz&gt;" +nullToN(yhzhxxbean1.getTfzhbz()) + "&lt;/tfzhbz&gt;")
                    .append("&lt;cktszhbz&gt;" +nullToN(yhzhxxbean1.getCktszhbz()) + "&lt;/cktszhbz&gt;")
                    .append("&lt;yxbz&gt;" +yhzhxxbean1.getYxbz() + "&lt;/yxbz&gt;")
                    .append("&lt;lrrDm&gt;" +yhzhxxbean1.getLrrDm() + "&lt;/lrrDm&gt;")
                    .append("&lt;lrrq&gt;" +yhzhxxbean1.getLrrq() + "&lt;/lrrq&gt;")
                    .append("&lt;sjgsdq&gt;" +yhzhxxbean1.getSjgsdq() + "&lt;/sjgsdq&gt;")
                    .append("&lt;/updateCkzhzhxxGridlb&gt;");
        }
        return updateXml.append("&lt;/updateCkzhzhxxGrid&gt;").toString();
    }

    private String buildInsertGridXml() {
        StringBuilder insertXml = new StringBuilder("&lt;insertCkzhzhxxGrid&gt;");
        // Only accounts marked inserted are written. Insert rows omit the ckzhuuid, djxh and
        // lcslid that the update and delete rows include.
        for (yhzhxxBean yhzhxxbean1 : accountList) {
            if (!CkzhzhUtils.isInserted(yhzhxxbean1))
                continue;
            // yxqq keeps the first ten characters of the application date, so a date followed by a
            // time is reduced to the date. sqrq must have at least ten characters or substring
            // throws.
            insertXml.append("&lt;insertCkzhzhxxGridlb&gt;&lt;yhzhxzDm&gt;" + nullToEmpty(yhzhxxbean1.getYhzhxzDm()) + "&lt;/yhzhxzDm&gt;")
                    .append("&lt;xzqhszDm&gt;" + nullToEmpty(yhzhxxbean1.getXzqhszDm()) + "&lt;/xzqhszDm&gt;")
                    .append("&lt;zhmc&gt;" + nullToEmpty(yhzhxxbean1.getZhmc()) + "&lt;/zhmc&gt;")
                    .append("&lt;yhhbDm&gt;" + nullToEmpty(yhzhxxbean1.getYhhbDm()) + "&lt;/yhhbDm&gt;")
                    .append("&lt;yhzh&gt;" + nullToEmpty(yhzhxxbean1.getYhzh()) + "&lt;/yhzh&gt;")
                    .append("&lt;hbszDm&gt;" + nullToEmpty(yhzhxxbean1.getHbszDm()) + "&lt;/hbszDm&gt;")
                    .append("&lt;yhkhdjzh&gt;" + nullToEmpty(yhzhxxbean1.getYhkhdjzh()) + "&lt;/yhkhdjzh&gt;")
                    .append("&lt;ffrq&gt;" + nullToEmpty(yhzhxxbean1.getFfrq()) + "&lt;/ffrq&gt;")
                    .append("&lt;tszhbz&gt;" + nullToN(yhzhxxbean1.getTszhbz()) + "&lt;/tszhbz&gt;")
                    .append("&lt;khrq&gt;" + nullToEmpty(yhzhxxbean1.getKhrq()) + "&lt;/khrq&gt;")
                    .append("&lt;bz&gt;" + nullToEmpty(yhzhxxbean1.getBz()) + "&lt;/bz&gt;")
                    .append("&lt;yxqq&gt;" + config.getSqrq().substring(0, "yyyy-MM-dd".length()) + "&lt;/yxqq&gt;")
                    .append("&lt;yxqz&gt;9999-12-31&lt;/yxqz&gt;")
                    .append("&lt;yhyywdDm&gt;" + nullToEmpty(yhzhxxbean1.getYhyywdDm()) + "&lt;/yhyywdDm&gt;")
                    .append("&lt;sxjszhbz&gt;" + nullToN(yhzhxxbean1.getSxjszhbz()) + "&lt;/sxjszhbz&gt;")
                    .append("&lt;cktszhbz&gt;" + nullToN(yhzhxxbean1.getCktszhbz()) + "&lt;/cktszhbz&gt;")
                    .append("&lt;/insertCkzhzhxxGridlb&gt;");
        }
        return insertXml.append("&lt;/insertCkzhzhxxGrid&gt;").toString();
    }

    private String nullToEmpty(String elem) {
        // Escapes twice because the value lands inside the taxML document, and that whole document
        // is carried as escaped text inside the outer request. One pass is for each level. For
        // example "A&B" becomes "A&amp;B" and then "A&amp;amp;B", so the server reads "A&amp;B"
        // inside taxML and "A&B" after parsing that.
        return elem == null ? "" : escapeXml(escapeXml(elem));
    }

    private String nullToN(String elem) {
        // Uses the same double escaping as nullToEmpty, but a missing flag is sent as N instead of
        // being left empty.
        return elem == null ? "N" : escapeXml(escapeXml(elem));
    }

    private String escapeXml(String text) {
        // String.valueOf turns null into the text null, so a null argument is written as those
        // four letters rather than failing.
        String value = String.valueOf(text);
        StringBuilder out = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            // Five characters are replaced by their predefined entities: for example a<b&c becomes
            // a&lt;b&amp;c. Applying it twice turns < into &amp;lt;. All other characters are
            // copied unchanged.
            switch (ch) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                default: out.append(ch);
            }
        }
        return out.toString();
    }

}

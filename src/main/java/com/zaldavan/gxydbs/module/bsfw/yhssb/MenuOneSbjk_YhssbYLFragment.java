/*
 * Previews a tax declaration as a server-rendered PDF and then submits it, in one of two modes
 * picked by the "sbb" argument (1 for the stamp-tax form, any other value for the land form). Once
 * write-storage permission is held, loadFormData binds shared static data from a sibling screen,
 * starts an asynchronous dictionary load into cxdmList, recomputes totals in mode 1 and asks the
 * server for the PDF. The submit button builds an XML string from the same shared data and posts
 * it. On success, pzxh is kept in paymentVoucherNo, and dialogs offer the payment screen or go
 * through saveAppraisalRecord and openEvaluationPage. Item codes at submit time are looked up in
 * cxdmList, so they are only filled once the dictionary response has arrived.
 */
package com.zaldavan.gxydbs.module.bsfw.yhssb;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.CxdmBean;
import com.zaldavan.gxydbs.base.model.DictTable;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.zspmBean;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnJsfNewActivity;
import com.zaldavan.gxydbs.module.bsfw.tdzzsnssbb1.FormData;
import com.zaldavan.gxydbs.module.bsfw.tdzzsnssbb1.TdzzsFczmxx;
import com.zaldavan.gxydbs.module.bsfw.tdzzsnssbb1.Tdzzsnssbb1Fragment;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.zaldavan.orm.lib.cibase.utils.OrmUtil;
import com.github.barteksc.pdfviewer.PDFView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in instance fields. Loading starts from createViewImpl and submission from
 * the button handler, and both read the same detailList, formAndTotal, formData and fczmList.
 */
public class MenuOneSbjk_YhssbYLFragment extends BaseFragment {
    /**
     * Bound by ViewUtils.inject in createViewImpl and used only when the PDF response arrives in
     * downloadPdf.
     */
    @ViewInject(R.id.ll_yhs_pdf)
    private PDFView pdfView;
    /**
     * Read from the "sbb" argument. The value 1 selects the stamp-tax branch in loadFormData,
     * submitDeclaration, requestPdfForm and downloadPdf, and every other value, including 0 when
     * the key is absent, selects the land branch.
     */
    int sbType;
    /**
     * Holds the same list object as the chosen source fragment's static jmmx field, so rows edited
     * there are what this screen renders and submits.
     */
    private ArrayList<yhssb_jmmxsj> detailList;//减免明细
    /**
     * Shared with the source fragment. In mode 1 calculateTotals overwrites four of its total
     * fields before the PDF request reads them.
     */
    private FormAndTotal formAndTotal;//表头及合计
    /**
     * Captured once when the fragment is constructed and sent as sbrq1 on submit and as sbrq in
     * the PDF. tbrq uses the date at request time instead.
     */
    String sbDate = DateUtils.getToday();
    private Context context;
    List<String> taxItemCodes;
    /**
     * Read from the GlobalVar singleton when the fragment is constructed. It supplies nsrsbh and
     * djxh for submission and djxh and djzclxDm for the appraisal record.
     */
    Nsrdjxx taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();//登记信息
    /**
     * The file name passed to PbUtils.showPdfBytesInView is chosen by sbType: this one for mode 1,
     * tdzzPdfName otherwise.
     */
    private String yhssPdfName = "yhssbb.pdf";//印花税申报表
    private String tdzzPdfName = "tdzzssbb.pdf";//土地增值税申报表
    /**
     * Copies the static field's reference when the fragment is constructed, so a later
     * reassignment of Tdzzsnssbb1Fragment.fczmxx is not seen here, but changes to the same list
     * are.
     */
    private ArrayList<TdzzsFczmxx> fczmList = Tdzzsnssbb1Fragment.fczmxx;
    private List<zspmBean> zspmList = MenuOneSbjk_YhssbFragment.ZspmDmList;
    /**
     * Same reference capture as fczmList. The land branch maps its header and PDF form fields from
     * this object's getters.
     */
    private FormData formData = Tdzzsnssbb1Fragment.formData;
    /**
     * Collects one XML element per stamp-tax row during a submission. It is cleared at the start
     * of each stamp submission so that a second tap does not append to the rows of the first.
     */
    String gridXml = "";
    /**
     * Request code for the storage permission. onRequestPermissionsResult only handles results
     * that carry this code.
     */
    private final int initialStep = 1;
    /**
     * Generated once per fragment instance and sent as blsxzjxh both in the appraisal record and
     * in the evaluation page data, which ties the two together.
     */
    private String businessSerial = PbUtils.generateUuid();
    private String taskSerial =PbUtils.generateUuid();
    /**
     * Set from the pzxh of the submit response. The dialog click handlers read it later to pass
     * "yzpzxh_param" to the payment activity.
     */
    private String paymentVoucherNo = "";
    /**
     * Filled only by the loadTaxItemDict response and never cleared. switchnr searches it to turn
     * a row's item name into its code.
     */
    List<CxdmBean> cxdmList = new ArrayList<>();//征收品目代码
    /**
     * Item names appended in the same order as cxdmList.
     */
    List<String> cxNrList = new ArrayList<>();//征收品目名称


    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent; the fragment framework attaches the returned
        // view.
        View view = inflater.inflate(R.layout.fragment_menuone_sfsb_yhssb_yl, null);
        context = getActivity();
        // Must run before checkStoragePermission, because loading can start synchronously from
        // there and its PDF callback writes into pdfView.
        ViewUtils.inject(this, view);
        // Every later step (dictionary, totals, PDF request) runs only after the write-storage
        // permission is confirmed or granted.
        checkStoragePermission();
        return view;
    }

    private void checkStoragePermission() {
        // Runtime permissions exist only from API 23. Older systems grant the permission at
        // install, so loading can start at once.
        if(Build.VERSION.SDK_INT >= 23) {
            // taskType 10 makes ensurePermission start loading when the permission is already
            // held. initialStep is the request code that the result callback checks.
            ensurePermission(10,initialStep,Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            loadFormData();
        }
    }

    /**
     * Asks the activity for the single permission when it is missing, and loading then waits for
     * the asynchronous result. If the permission is already held, loading starts only when
     * taskType is 10, which is the value the only shown caller passes.
     */
    private void ensurePermission(int taskType, int n, String permission) {
        if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity, new String[]{permission}, n);
        } else if (taskType == 10) {
            loadFormData();
        }
    }

    @Override
    public void onRequestPermissionsResult(int n, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only one permission was requested, so its result is at index 0. On denial a toast is
        // shown and the method returns early without calling super, and the screen stays empty.
        if (n == initialStep) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadFormData();
            } else {
                toast("未取得相关权限，无法进入后续操作");
                return;
            }
        }
        super.onRequestPermissionsResult(n, permissions, grantResults);
    }

    private void loadFormData() {
        // From here on the method runs once per granted permission. It binds data sources and
        // starts two independent remote requests.
        setTitle("申报表预览");
        Bundle bundle = getArguments();
        // Bundle.getInt returns 0 for a missing key, so a missing "sbb" leads to the land branch.
        sbType = bundle.getInt("sbb");
        // The "lx" value decides which sibling fragment's static jmmx, zspmdm and formandtotal
        // fields are shared: "aq", "ac", "yhssbAq", "yhssbAc", or MenuOneSfsb_YhssbFragment when
        // "lx" is missing or has any other value.
        if(bundle.containsKey("lx") &&  bundle.getString("lx").equals("aq")){
            detailList = YhssbAqLnFragment.jmmx;
            taxItemCodes = YhssbAqLnFragment.zspmdm;
            formAndTotal = YhssbAqLnFragment.formandtotal;
        }else if(bundle.containsKey("lx") && bundle.getString("lx").equals("ac")){
            detailList = YhssbSAcLnNewFragment.jmmx;
            taxItemCodes =  YhssbSAcLnNewFragment.zspmdm;
            formAndTotal = YhssbSAcLnNewFragment.formandtotal;
        }else if(bundle.containsKey("lx") && bundle.getString("lx").equals("yhssbAq")){
            detailList = YhsfsbLnAqFragment.jmmx;
            taxItemCodes =  YhsfsbLnAqFragment.zspmdm;
            formAndTotal = YhsfsbLnAqFragment.formandtotal;
        }else if(bundle.containsKey("lx") && bundle.getString("lx").equals("yhssbAc")){
            detailList = YhssfsbLnAcNewFragment.jmmx;
            taxItemCodes =  YhssfsbLnAcNewFragment.zspmdm;
            formAndTotal = YhssfsbLnAcNewFragment.formandtotal;
        }else {
            detailList = MenuOneSfsb_YhssbFragment.jmmx;
            taxItemCodes =  MenuOneSfsb_YhssbFragment.zspmdm;
            formAndTotal = MenuOneSfsb_YhssbFragment.formandtotal;
        }
        // Mode 1 loads the item dictionary for zsxm_dm "10111" and recomputes totals from the
        // rows; other modes load "10113" and keep the totals as they are.
        if(sbType == 1){
           loadTaxItemDict("10111");
           calculateTotals();
        }else {
            loadTaxItemDict("10113");
        }
        // Starts without waiting for the dictionary request. The PDF is built from row names and
        // stored values, not from dictionary codes, so it does not depend on that response.
        requestPdfForm();
    }

    /**
     * Sums four string columns over all detail rows and writes the formatted sums into
     * formAndTotal. Each value goes through toString and Double.valueOf, so a non-numeric or null
     * entry throws and aborts loading. An empty list gives 0.0 for all four totals. Example: two
     * rows with getId "10.5" and "4.5" give WithdrawInfo 15.0, which is then formatted by
     * NumberUtils.formatTwoDecimals.
     */
    private void calculateTotals() {
        Double Id;
        Double Period;
        Double EndDate;
        Double Reason;
        Double WithdrawInfo = 0.0;
        Double PeriodTax = 0.0;
        Double EndPeriodTax = 0.0;
        Double ReductionTax = 0.0;
        for (int i = 0; i < detailList.size(); i++) {
            String idStr = detailList.get(i).getId().toString();
            String periodStr = detailList.get(i).getPeriod().toString();
            String endDateStr = detailList.get(i).getEndDate().toString();
            String reasonStr = detailList.get(i).getReason().toString();
            Id = Double.valueOf(idStr);
            Period = Double.valueOf(periodStr);
            EndDate = Double.valueOf(endDateStr);
            Reason = Double.valueOf(reasonStr);
            WithdrawInfo = WithdrawInfo + Id;
            PeriodTax = PeriodTax + Period;
            EndPeriodTax = EndPeriodTax + EndDate;
            ReductionTax = ReductionTax + Reason;
        }

        // Mapping of sums to totals: getId gives bqybtsehj, getPeriod gives bqyjsehj, getEndDate
        // gives bqynsehj and getReason gives jmehj. jzehj is not recomputed here.
        formAndTotal.setBqybtsehj(NumberUtils.formatTwoDecimals(WithdrawInfo));
        // Debug output to standard out only.
        System.out.println("应补退税额合计"+formAndTotal.getBqybtsehj().toString());
        formAndTotal.setBqyjsehj(NumberUtils.formatTwoDecimals(PeriodTax));
        formAndTotal.setBqynsehj(NumberUtils.formatTwoDecimals(EndPeriodTax));
        formAndTotal.setJmehj(NumberUtils.formatTwoDecimals(ReductionTax));
    }

    private void submitDeclaration() {
        // The progress dialog is shown before either branch builds its payload. Both branches post
        // through the generic "D6666" service with a branch-specific tranId.
        AnimDialogHelper.alertProgressMessage(mActivity);
        if(sbType== 1) {//印花税申报
            // Header values come from formAndTotal, except nsrsbh, which comes from the
            // registration data. sblx is always "11".
            Map<String, String> tdzzsnssbb1_xsqymmodel = new HashMap<>();//申报表头
            tdzzsnssbb1_xsqymmodel.put("djxh", formAndTotal.getDjxh());
            tdzzsnssbb1_xsqymmodel.put("nsrmc", formAndTotal.getNsrmc());
            tdzzsnssbb1_xsqymmodel.put("skssqq", formAndTotal.getSkssqq());
            tdzzsnssbb1_xsqymmodel.put("skssqz", formAndTotal.getSkssqz());
            tdzzsnssbb1_xsqymmodel.put("nsrsbh", taxpayerInfo.getNsrsbh());
            tdzzsnssbb1_xsqymmodel.put("sblx", "11");
            tdzzsnssbb1_xsqymmodel.put("sbrq1", sbDate);
            // Sends "0" only when the label equals "企业" exactly; any other label, including an
            // empty one, sends "1".
            tdzzsnssbb1_xsqymmodel.put("nsrlx", (formAndTotal.getNsrlx().equals("企业")) ? "0" : "1");
            tdzzsnssbb1_xsqymmodel.put("djzclxDm", formAndTotal.getDjzclxDm());
            tdzzsnssbb1_xsqymmodel.put("hyDm", formAndTotal.getHyDm());
            tdzzsnssbb1_xsqymmodel.put("sfzjhm", formAndTotal.getSfzjhm());
            tdzzsnssbb1_xsqymmodel.put("lxdh",formAndTotal.getLxdh());
            tdzzsnssbb1_xsqymmodel.put("xzqhszDm",formAndTotal.getXzqhszDm());
            tdzzsnssbb1_xsqymmodel.put("jdxzDm", formAndTotal.getJdxzDm());
            tdzzsnssbb1_xsqymmodel.put("zgswskfjDm", formAndTotal.getZgswskfjDm());
            tdzzsnssbb1_xsqymmodel.put("dwlsgxDm", formAndTotal.getDwlsgxDm());
            tdzzsnssbb1_xsqymmodel.put("sfzjlxDm", formAndTotal.getSfzjlxDm());
            tdzzsnssbb1_xsqymmodel.put("bqsfsyxgmyhzc", formAndTotal.getBqsfsyxgmyhzc());
            tdzzsnssbb1_xsqymmodel.put("phjmxzDm", formAndTotal.getPhjmxzDm());
            tdzzsnssbb1_xsqymmodel.put("phjzbl", formAndTotal.getPhjzbl());
            // The header always sends this field empty, while each row below takes it from the
            // "swsxDm" argument.
            tdzzsnssbb1_xsqymmodel.put("phjmswsxDm", "");

            List<Map<String, String>> list = new ArrayList<>();
            // Cleared here so that repeated submissions from the same screen rebuild the rows
            // rather than extend them.
            gridXml = "";
            // Each row becomes its own map wrapped under "yhssbGridlb", converted to XML and
            // concatenated in list order. For example, two rows give two yhssbGridlb elements one
            // after another inside yhssbGrid.
            for (int i = 0; i < detailList.size(); i++) {
                Map<String, String> tdzzsnssbb1_xsqyPcjmGrid = new HashMap<>();//申报明细
                tdzzsnssbb1_xsqyPcjmGrid.put("rdpzuuid", "");
                tdzzsnssbb1_xsqyPcjmGrid.put("yhpzuuid", "");
                // The item code is found by row name through switchnr. If the dictionary response
                // has not arrived yet, or the name has no match, an empty string is sent.
                tdzzsnssbb1_xsqyPcjmGrid.put("zspmDm", switchnr(detailList.get(i).getName(),cxdmList));
                // Row columns use the same getters as the PDF grid in requestPdfForm (getCode,
                // getAmount, getRate, getStartDate, getEndDate, getReason, getPeriod, getId), so
                // the preview and the submission show the same values.
                tdzzsnssbb1_xsqyPcjmGrid.put("jsje", detailList.get(i).getCode());
                tdzzsnssbb1_xsqyPcjmGrid.put("hdzsHdde", detailList.get(i).getAmount());
                tdzzsnssbb1_xsqyPcjmGrid.put("hdzsHdbl",detailList.get(i).getRate());
                tdzzsnssbb1_xsqyPcjmGrid.put("sysl", detailList.get(i).getStartDate() );
                tdzzsnssbb1_xsqyPcjmGrid.put("bqynse", detailList.get(i).getEndDate());
                tdzzsnssbb1_xsqyPcjmGrid.put("jmse", detailList.get(i).getReason());
                tdzzsnssbb1_xsqyPcjmGrid.put("bqyjse1", detailList.get(i).getPeriod());
                tdzzsnssbb1_xsqyPcjmGrid.put("bqybtse",detailList.get(i).getId());
                // Here the relief code comes from getStatus, while the PDF grid's jbxzdm column is
                // filled from getExtra2.
                tdzzsnssbb1_xsqyPcjmGrid.put("ssjmxzDm", detailList.get(i).getStatus());
                tdzzsnssbb1_xsqyPcjmGrid.put("bqsfsyxgmyhzc", formAndTotal.getBqsfsyxgmyhzc());
                tdzzsnssbb1_xsqyPcjmGrid.put("phjmxzDm", formAndTotal.getPhjmxzDm());
                // Rows take phjzbl from getJzbl, while the header takes it from getPhjzbl.
                tdzzsnssbb1_xsqyPcjmGrid.put("phjzbl", formAndTotal.getJzbl());
                tdzzsnssbb1_xsqyPcjmGrid.put("phjmswsxDm", WdsbUtils.toNonNullString((Object) getArguments().getString("swsxDm")));
                tdzzsnssbb1_xsqyPcjmGrid.put("phjmse", detailList.get(i).getExtra());
                Map<String, Map<String, String>> tdzzsnssbb1_xsqyPcjmList=new HashMap<>();
                tdzzsnssbb1_xsqyPcjmList.put("yhssbGridlb", tdzzsnssbb1_xsqyPcjmGrid);
                gridXml += XmlUtils.toXml((Map) tdzzsnssbb1_xsqyPcjmList);
            }
            // Acceptor block: slr and slrxm are fixed values and every other field is empty. It is
            // converted to XML below as slrxxForm.
            Map<String, String> tdzzsnssbb1_xsqygdxxList = new HashMap<>();//受理人信息
            tdzzsnssbb1_xsqygdxxList.put("bsr", "");
            tdzzsnssbb1_xsqygdxxList.put("bsrxm", "");
            tdzzsnssbb1_xsqygdxxList.put("slswjg", "");
            tdzzsnssbb1_xsqygdxxList.put("slswjgmc", "");
            tdzzsnssbb1_xsqygdxxList.put("slr", "ZRDZSWJKHD");
            tdzzsnssbb1_xsqygdxxList.put("slrxm", "ZRDZSWJKHD");
            tdzzsnssbb1_xsqygdxxList.put("dlr", "");
            tdzzsnssbb1_xsqygdxxList.put("dlrsfzjhm1", "");
            Map<String, Object> sbxxModel = new HashMap<>();  //s标签中的内容汇总

            sbxxModel.put("yhssbGrid", list);
            sbxxModel.put("slrxxForm", tdzzsnssbb1_xsqygdxxList);//受理人信息
            sbxxModel.put("sbbhead", tdzzsnssbb1_xsqymmodel);//申报表头

            Map<String, Map> sbbcxx = new HashMap<>();
            sbbcxx.put("yhssb", sbxxModel);//s标签中的内容汇总
            Map<String, Object> postParams = new HashMap<>();

            String yhssbb_xml = XmlUtils.toXml((Map) sbbcxx);
            System.out.println("Map转Xml：" + yhssbb_xml);

            String sbbheadXml = "<sbbhead>" +
                    "<djxh>" + taxpayerInfo.getDjxh() + "</djxh>" +
                    "<nsrmc>客户端总机构-勿动-\u00ad汇总纳税企业专用!</nsrmc>" +
                    "<skssqq>2016-08-01</skssqq>" +
                    "<skssqz>2016-08-31</skssqz>" +
                    "<nsrsbh>440606A20151208</nsrsbh>" +
                    "<sblx>11</sblx>" +
                    "<sbrq1>2016-09-08</sbrq1>" +
                    "<nsrlx>0</nsrlx>" +
                    "<djzclxDm>120</djzclxDm>" +
                    "<hyDm>6510</hyDm>" +
                    "<sfzjhm>440606A20151208</sfzjhm>" +
                    "<lxdh>13100000000</lxdh>" +
                    "<xzqhszDm/>" +
                    "<jdxzDm/>" +
                    "<zgswskfjDm/>" +
                    "<dwlsgxDm/>" +
                    "<sfzjlxDm/>" +
                    "</sbbhead>";

            // The posted "s" string has a fixed order: three empty placeholder grids, then
            // yyssbbdxxVO holding the header XML, the concatenated row XML and the acceptor XML,
            // and finally sbbcTjqtxxVO, which carries djxh taken from formAndTotal.
            postParams.put("s", "<sbxxGrid>" +
                    "<sbxxGridlb>" +
                    "<rdpzuuid/>" +
                    "</sbxxGridlb>" +
                    "</sbxxGrid>" +
                    "<jmxxGrid>" +
                    "<jmxxGridlb>" +
                    "<yhpzuuid/>" +
                    "</jmxxGridlb>" +
                    "</jmxxGrid>" +
                    "<yjxxGrid>" +
                    "<yjxxGridlb>" +
                    "<yjskuuid/>" +
                    "</yjxxGridlb>" +
                    "</yjxxGrid>" +
                    "<yyssbbdxxVO xmlbh=\"String\" bbh=\"String\" xmlmc=\"String\">" +
                    "<yhssb>" +
                    "<sbbhead>" + XmlUtils.toXml((Map) tdzzsnssbb1_xsqymmodel) + "</sbbhead>" +
                    "<yhssbGrid>" + gridXml + "</yhssbGrid>" +
                    "<slrxxForm>" + XmlUtils.toXml((Map) tdzzsnssbb1_xsqygdxxList) + "</slrxxForm>" +

                    "</yhssb>" +
                    "</yyssbbdxxVO>" +
                    "<sbbcTjqtxxVO>" +
                    "<djxh>" + formAndTotal.getDjxh() + "</djxh>" +
                    "<zxbztzsuuid/>" +
                    "<qzdbz/>" +
                    "<scenceCs/>" +
                    "<hyDm/>" +
                    "<xzqhszDm/>" +
                    "<jdxzDm/>" +
                    "<zgswskfjDm/>" +
                    "</sbbcTjqtxxVO>");
            // This tranId selects the stamp-tax save transaction behind "D6666". The land branch
            // uses a different tranId with the same service.
            postParams.put("tranId", "SWZJ.HXZG.SB.YHSSBBC");
            System.out.println("保存传入的参数：" + postParams.toString());

            // On success the response is turned into a map, the voucher number is kept, and one of
            // three dialog paths follows.
            RemoteServiceInvoker.invokeService("D6666", postParams, new ServiceResponseHandler(mActivity) {
                @Override
                public void handleResult(Object result) {
                    // The result is round-tripped through JSON to get a plain map. This branch
                    // reads the key "SBSaveReturnVO", while the land branch reads
                    // "sbSaveReturnVO".
                    String sbsrJson = JSONUtils.toJson(result);
                    Map<String, Object> sbResult = JSONUtils.parseMap(sbsrJson);
                    Map<String, String> sbxx = (Map<String, String>) sbResult.get("SBSaveReturnVO");
                    String pzxh = sbxx.get("pzxh");//凭证序号
                    String ybtse = sbxx.get("ybtse");//应补退税额
                    // Stored in a field because the click listeners run later and need the value.
                    paymentVoucherNo = pzxh;
                    // For target codes starting with "10000" the payment prompt is always shown,
                    // even when ybtse is zero. Other targets go through the SFPJBS check first.
                    if (AppSettings.getTargetCode().startsWith("10000")) {
                        AnimDialogHelper.alertSuccessCancelMessage(mActivity, "申报成功，当前纳税人申报凭证序号为：" + pzxh + ",应缴纳税款为：" + ybtse + "元。是否需要调用网上扣款？", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                Bundle bundle = new Bundle();
                                bundle.putString("yzpzxh_param", paymentVoucherNo);
                                mActivity.nextActivity(SkjnJsfNewActivity.class, true, bundle);

                                AnimDialogHelper.dismiss();
                            }
                        }, new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {

                                mActivity.finish();
                                AnimDialogHelper.dismiss();
                            }
                        });
                    } else {
                        // When SFPJBS is "Y", saveAppraisalRecord takes over all further dialogs
                        // and no zero-amount check is made.
                        if (GlobalVar.getInstance().getXtcs().getSFPJBS() != null && GlobalVar.getInstance().getXtcs().getSFPJBS().equals("Y")) {

                            saveAppraisalRecord("000430035000", "Y", "印花税申报");
                        } else {

                            // Zero is recognised by string comparison with three spellings. A
                            // value such as "0.000" does not match and gets the payment prompt.
                            if (ybtse.equals("0.0") || ybtse.equals("0.00") || ybtse.equals("0")) {
                                AnimDialogHelper.alertSuccessCancelMessage(mActivity, "申报成功，当前纳税人申报凭证序号为：" + pzxh + ",应缴纳税款为" + ybtse + "元。无需进行网上缴款。", new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog dialog) {
                                        mActivity.finish();
                                        AnimDialogHelper.dismiss();
                                    }
                                });
                            } else {
                                // Confirming opens the payment activity with the voucher number
                                // under "yzpzxh_param". Cancelling finishes the hosting activity.
                                AnimDialogHelper.alertSuccessCancelMessage(mActivity, "申报成功，当前纳税人申报凭证序号为：" + pzxh + ",应缴纳税款为：" + ybtse + "元。是否需要调用网上扣款？", new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog dialog) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("yzpzxh_param", paymentVoucherNo);
                                        mActivity.nextActivity(SkjnJsfNewActivity.class, true, bundle);

                                        AnimDialogHelper.dismiss();
                                    }
                                }, new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog dialog) {

                                        mActivity.finish();
                                        AnimDialogHelper.dismiss();
                                    }
                                });
                            }
                        }

                    }


                }

                @Override
                public void handleError(RemoteServiceInvokeError error, String token) {
                    // Only the base handler's error handling runs. No screen-specific dialog
                    // follows.
                    super.handleError(error, token);

                }

            });
        }else{      //土地增值税申报
            // Header fields map from formData getters whose names differ from the keys: nsrsbh
            // from getDate, nsrmc from getJob, skssqq from getAddress, skssqz from getBankAccount,
            // sbrq1 and tbrq both from getContact, bdcxmbh from getFax, xmmc from getEmail and
            // xmdz from getGender.
            Map<String, String> Dczps = new HashMap<>();//纳税人信息
            Dczps.put("nsrsbh", formData.getDate());
            Dczps.put("nsrmc", formData.getJob());
            Dczps.put("skssqq", formData.getAddress());
            Dczps.put("skssqz", formData.getBankAccount());
            Dczps.put("sbsrDm1", "11");
            Dczps.put("sbrq1", formData.getContact());
            Dczps.put("tbrq", formData.getContact());
            Dczps.put("bdcxmbh", formData.getFax());
            Dczps.put("xmmc", formData.getEmail());
            Dczps.put("xmdz", formData.getGender());
            // The remaining header fields are sent empty.
            Dczps.put("lxdh", "");
            Dczps.put("zspmDm", "");
            Dczps.put("hylb", "");
            Dczps.put("nsrdz", "");
            Dczps.put("syZgswskfjDm", "");
            Dczps.put("syJdxzDm", "");
            Dczps.put("jjxz", "");
            Dczps.put("yzbm", "");
            Dczps.put("khyh", "");
            Dczps.put("yhzh", "");
            Dczps.put("zgbm", "");

            // A local variable, so every land submission starts with no rows.
            String  Dczptos="";
            // Each fczmList entry becomes one sbbxxfdckfGridlb element. zspmDm is looked up by
            // getOwnerName through switchnr, which gives an empty string before the dictionary
            // arrives.
            for (int i = 0; i < fczmList.size(); i++) {
                Map<String, String> sbbxxfdckfGridlb = new HashMap<>();
                sbbxxfdckfGridlb.put("zsxmDm", "");
                sbbxxfdckfGridlb.put("zspmDm", switchnr(fczmList.get(i).getOwnerName(),cxdmList));
                sbbxxfdckfGridlb.put("zszmDm", "");
                sbbxxfdckfGridlb.put("yssr", fczmList.get(i).getArea());
                sbbxxfdckfGridlb.put("hbsr", fczmList.get(i).getCertNo());
                sbbxxfdckfGridlb.put("swsrjqtsr", fczmList.get(i).getIssueDate());
                sbbxxfdckfGridlb.put("stxssr", fczmList.get(i).getIssuer());
                sbbxxfdckfGridlb.put("yzl", fczmList.get(i).getRemark());
                sbbxxfdckfGridlb.put("ynse", fczmList.get(i).getStatus());
                sbbxxfdckfGridlb.put("yjse", fczmList.get(i).getTotal());
                sbbxxfdckfGridlb.put("ybtse", fczmList.get(i).getPrice());
                Map<String, Map<String, String>> sbbxxfd = new HashMap<>();
                sbbxxfd.put("sbbxxfdckfGridlb", sbbxxfdckfGridlb);
                Dczptos+=XmlUtils.toXml((Map) sbbxxfd);
            }


            Map<String, Object> postParams = new HashMap<>();
            // The land envelope holds the header XML, a fixed fjxxForm whose slrq repeats
            // formData.getContact, and the row grid. It is followed by sbSBbcTjqtxxVO, whose djxh
            // comes from the registration data rather than from formData.
            postParams.put("s", "<tdzzsnssbywbw  bbh=\"String\" xmlbh=\"String\" xmlmc=\"String\">" +
                    "<tdzzssbcsfdckfnsrsy  bbh=\"String\" xmlbh=\"String\" xmlmc=\"String\">" +
                    "<nsrxxForm>" + XmlUtils.toXml((Map) Dczps) + "</nsrxxForm>" +
                    "<fjxxForm>" +
                    "<swdlrmc/>" +
                    "<swdljbr/>" +
                    "<ywptxzqhsfselect/>" +
                    "<ywptxzqhdsselect/>" +
                    "<ywptxzqhqxselect/>" +
                    "<ywptxzqhjdxzselect/>" +
                    "<swdlrdz/>" +
                    "<slr>ZRDZSWJKHD</slr>" +
                    "<slrq>" + formData.getContact() + "</slrq>" +
                    "<slswjg/>" +
                    "<shr/>" +
                    "<shrq/>" +
                    "<shjl/>" +
                    "<zgswjgmc/>" +
                    "</fjxxForm>" +
                    "<sbbxxfdckfGrid>" + Dczptos + "</sbbxxfdckfGrid>" +
                    "</tdzzssbcsfdckfnsrsy>" +
                    "</tdzzsnssbywbw>" +
                    "<sbSBbcTjqtxxVO>" +
                    "<djxh>" + taxpayerInfo.getDjxh() + "</djxh>" +
                    "<zxbztzsuuid/>" +
                    "<qzdbz/>" +
                    "<scenceCs/>" +
                    "<hyDm/>" +
                    "<xzqhszDm/>" +
                    "<jdxzDm/>" +
                    "<zgswskfjDm/>" +
                    "</sbSBbcTjqtxxVO>");
            postParams.put("tranId", "SWZJ.HXZG.SB.BCFDCTDZZSSB");
            RemoteServiceInvoker.invokeService("D6666", postParams, new ServiceResponseHandler(mActivity) {
                @Override
                public void handleResult(Object result) {
                    // The result is cast directly to a map before the JSON round trip, so a result
                    // of any other type throws here.
                    Map<String, String> sbvo = (Map<String, String>) result;
                    String sbsrJson = JSONUtils.toJson(sbvo);
                    Map<String, Object> sbResult = JSONUtils.parseMap(sbsrJson);
                    // Lower-case key, unlike the "SBSaveReturnVO" key read by the stamp branch.
                    Map<String, String> sb = (Map<String, String>) sbResult.get("sbSaveReturnVO");
                    String pzxh = sb.get("pzxh");//凭证序号
                    String ybtse = sb.get("ybtse");//应补退税额
                    paymentVoucherNo = pzxh;
                    // Here the "10000" targets also get the zero check, unlike in the stamp
                    // branch.
                    if(AppSettings.getTargetCode().startsWith("10000")){
                        if (ybtse.equals("0") || ybtse.equals("0.0")||ybtse.equals("0.00")) {
                            AnimDialogHelper.alertSuccessCancelMessage(mActivity, "申报成功，当前纳税人申报凭证序号为：" + pzxh + ",应缴纳税款为" + ybtse + "元。无需进行网上缴款。", new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    mActivity.finish();
                                    AnimDialogHelper.dismiss();
                                }
                            });
                        } else {
                            // A non-zero amount gets the payment prompt only when it is greater
                            // than 1. Example: ybtse "0.50" is not a zero spelling and 0.5 is not
                            // greater than 1, so no dialog is shown. A non-numeric value makes
                            // parseDouble throw.
                            if (Double.parseDouble(ybtse) > 1) {
                                AnimDialogHelper.alertSuccessCancelMessage(mActivity, "申报成功，当前纳税人申报凭证序号为：" + pzxh + ",应缴纳税款为：" + ybtse + "元。是否需要调用网上扣款？", new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog dialog) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("yzpzxh_param",  paymentVoucherNo);
                                        mActivity.nextActivity(SkjnJsfNewActivity.class,true,bundle);

                                        AnimDialogHelper.dismiss();
                                    }
                                }, new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog dialog) {
                                        mActivity.finish();
                                        AnimDialogHelper.dismiss();
                                    }
                                });
                            }
                        }
                    }else {

                        if (GlobalVar.getInstance().getXtcs().getSFPJBS() != null && GlobalVar.getInstance().getXtcs().getSFPJBS().equals("Y")) {
                            // Uses the same conclusion code and label as the stamp branch.
                            saveAppraisalRecord("000430035000", "Y", "印花税申报");
                        } else {
                            // The zero check and the threshold above 1 repeat the logic used for
                            // the "10000" targets.
                            if (ybtse.equals("0") || ybtse.equals("0.0")||ybtse.equals("0.00")) {
                                AnimDialogHelper.alertSuccessCancelMessage(mActivity, "申报成功，当前纳税人申报凭证序号为：" + pzxh + ",应缴纳税款为" + ybtse + "元。无需进行网上缴款。", new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog dialog) {
                                        mActivity.finish();
                                        AnimDialogHelper.dismiss();
                                    }
                                });
                            } else {
                                if (Double.parseDouble(ybtse) > 1) {
                                    AnimDialogHelper.alertSuccessCancelMessage(mActivity, "申报成功，当前纳税人申报凭证序号为：" + pzxh + ",应缴纳税款为：" + ybtse + "元。是否需要调用网上扣款？", new AnimAlertDialog.OnAnimDialogClickListener() {
                                        @Override
                                        public void onClick(AnimAlertDialog dialog) {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("yzpzxh_param",  paymentVoucherNo);
                                            mActivity.nextActivity(SkjnJsfNewActivity.class,true,bundle);

                                            AnimDialogHelper.dismiss();
                                        }
                                    }, new AnimAlertDialog.OnAnimDialogClickListener() {
                                        @Override
                                        public void onClick(AnimAlertDialog dialog) {
                                            mActivity.finish();
                                            AnimDialogHelper.dismiss();
                                        }
                                    });
                                }
                            }
                        }
                    }
                }

                @Override
                public void handleError(RemoteServiceInvokeError error, String token) {
                    super.handleError(error, token);
                }

            });
        }
    }

    /**
     * Bound by the xutils OnClick annotation through ViewUtils.inject. Each tap starts a new
     * submission request.
     */
    @OnClick({R.id.btn_yhssb_submit})
    public void setClick(View v){
        switch (v.getId()){
            case R.id.btn_yhssb_submit:{
                submitDeclaration();
            }
        }
    }

    //请求PDF表单
    private void requestPdfForm() {
        Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
        // Stamp PDF form: header values come from formAndTotal. tbrq is today's date at request
        // time, and sbrq is the date captured when the fragment was constructed.
        if(sbType==1){//印花税申报表
            Map<String, String> form = new HashMap<>();
            form.put("nsrsbh", formAndTotal.getNsrsbh());
            form.put("nsrmc", formAndTotal.getNsrmc());
            form.put("skssqxqs", formAndTotal.getSkssqq());
            form.put("skssqxjs", formAndTotal.getSkssqz());
            form.put("tbrq", DateUtils.getToday());
            form.put("bsr", formAndTotal.getBsr());
            form.put("sbrq", sbDate);
            form.put("nsrlx", formAndTotal.getNsrlx());
            form.put("djzclx", formAndTotal.getDjzclx());
            form.put("sshy", formAndTotal.getSshy());
            form.put("sfzjhm", formAndTotal.getSfzjhm());
            form.put("lxfs", formAndTotal.getLxdh());
            form.put("sfjz", formAndTotal.getSfjz());
            form.put("jmsdm", formAndTotal.getJmsdm());
            form.put("jzbl",formAndTotal.getJzbl());

            List<Map<String, ?>> gridList = new ArrayList<>();//存入表格模块
            // j runs from 1, so every key gets a 1-based row suffix. Example: the first row
            // produces yspz1, jsje1 and so on, and the second row produces yspz2. Each row map is
            // wrapped under "gridlb" and appended in list order.
            for (int j = 1; j < detailList.size() + 1; j++) {
                Map<String, String> grid = new HashMap<>();
                grid.put("yspz"+j, detailList.get(j-1).getName());
                grid.put("jsje"+j, detailList.get(j-1).getCode());//计税金额
                grid.put("hdyj"+j, detailList.get(j-1).getAmount());
                grid.put("hdbl"+j, detailList.get(j-1).getRate());//核定比例
                grid.put("sysl"+j, detailList.get(j-1).getStartDate());//适用税率
                grid.put("bqynse"+j, detailList.get(j-1).getEndDate());//本期应纳税额
                grid.put("bqyjse"+j, detailList.get(j-1).getPeriod());//本期已缴税额
                // The relief code column comes from getExtra2, while submission sends getStatus as
                // ssjmxzDm.
                grid.put("jbxzdm"+j, detailList.get(j-1).getExtra2());//减免性质代码
                grid.put("jme"+j, detailList.get(j-1).getReason());//减免额
                grid.put("jze"+j, detailList.get(j-1).getExtra());//减征额
                grid.put("bqybse"+j, detailList.get(j-1).getId());

                Map<String, Map<String, String>> gridlb = new HashMap<>();
                gridlb.put("gridlb", grid);
                gridList.add(gridlb);
            }

            //表格合计
            Map<String, String> gridhj = new HashMap<>();
            // The totals row is appended after all detail rows. hdblhj is left blank, and jzehj is
            // taken from formAndTotal as stored, since calculateTotals does not set it.
            gridhj.put("hdblhj","");//核定比例合计
            gridhj.put("bqynsehj", formAndTotal.getBqynsehj());//本期应纳税额合计
            gridhj.put("bqyjsehj", formAndTotal.getBqyjsehj());//本期已缴税额合计
            gridhj.put("jmehj", formAndTotal.getJmehj());//减免额合计
            gridhj.put("jzehj", formAndTotal.getJzehj());//减征额合计
            gridhj.put("bqybtsehj", formAndTotal.getBqybtsehj());//本期应补退税额合计

            Map<String, Map<String, String>> gridhjlb = new HashMap<>();
            gridhjlb.put("gridhj", gridhj);
            gridList.add(gridhjlb);

            //参数
            Map<String, Object> pdf = new HashMap<>();
            pdf.put("form", form);
            pdf.put("grid", gridList);
            Map<String, Object> postParams = new HashMap<>();
            // Both branches request form "B02500". Only the parameters differ.
            postParams.put("formId", "B02500");
            // The whole form and grid structure is converted to one XML string and sent as
            // "params" to the PDF service.
            postParams.put("params", XmlUtils.toXml(pdf));
            downloadPdf(postParams);
        }else{//土地增值税申报表
            Map<String, String> form = new HashMap<>();
            // Uses the same formData getter-to-key mapping as the land submission header, plus hj1
            // from getHeight and hj8 from getIcon.
            form.put("skssqq", formData.getAddress());
            form.put("skssqz", formData.getBankAccount());
            form.put("tbrq", formData.getContact());
            form.put("nsrsbh", formData.getDate());
            form.put("xmmc", formData.getEmail());
            form.put("xmbh", formData.getFax());
            form.put("xmdz", formData.getGender());
            form.put("hj1", formData.getHeight());
            form.put("hj8", formData.getIcon());
            List<Map<String, ?>> gridList = new ArrayList<>();//存入表格模块
            // Same 1-based key suffix scheme as the stamp grid. fczm comes from getLocation, which
            // the land submission does not send.
            for (int j = 1; j < fczmList.size() + 1; j++) {
                Map<String, String> grid = new HashMap<>();
                grid.put("fclx"+j, fczmList.get(j-1).getOwnerName());
                grid.put("fczm"+j, fczmList.get(j-1).getLocation());
                grid.put("yssr"+j, fczmList.get(j-1).getArea());
                grid.put("hbsr"+j, fczmList.get(j-1).getCertNo());
                grid.put("swsrjqtsr"+j, fczmList.get(j-1).getIssueDate());
                grid.put("stxssr"+j, fczmList.get(j-1).getIssuer());
                grid.put("yzl"+j, fczmList.get(j-1).getRemark());
                grid.put("ynsk"+j, fczmList.get(j-1).getStatus());
                grid.put("qqdjse"+j, fczmList.get(j-1).getTotal());
                grid.put("bqynsejs"+j, fczmList.get(j-1).getPrice());


                Map<String, Map<String, String>> gridlb = new HashMap<>();
                gridlb.put("gridlb", grid);
                gridList.add(gridlb);
            }

            //表格合计
            HashMap<String, String> gridhj = new HashMap<>();//表格合计

            // The totals map stays empty. It is added both as the last grid entry and under the
            // top-level "gridhj" key.
            Map<String, Map<String, String>> gridhjlb = new HashMap<>();
            gridhjlb.put("gridhj", gridhj);
            gridList.add(gridhjlb);

            //参数
            Map<String, Object> pdf = new HashMap<>();
            pdf.put("form", form);
            pdf.put("grid", gridList);
            pdf.put("gridhj", gridhj);
            Map<String, Object> postParams = new HashMap<>();
            postParams.put("formId", "B02500");
            postParams.put("params", XmlUtils.toXml(pdf));
            downloadPdf(postParams);
        }
    }

    /**
     * Shows a progress dialog and posts to "D1004". The response is passed to
     * PbUtils.showPdfBytesInView together with the file name chosen by sbType and the injected
     * pdfView.
     */
    private void downloadPdf(Map<String, Object> postParams) {
        AnimDialogHelper.alertProgressMessage(mActivity);
        RemoteServiceInvoker.invokeService("D1004", postParams, new ServiceResponseHandler(mActivity) {
            @SuppressLint("WrongCall")
            @Override
            public void handleResult(Object result) {
                PbUtils.showPdfBytesInView(result, 2, sbType==1?yhssPdfName:tdzzPdfName, mActivity, pdfView);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String token) {
                super.handleError(error, token);
            }
        });
    }

    /**
     * Queries the dictionary table "dm_gy_zspm" through "D1005", filtered by zsxm_dm. The response
     * is asynchronous, and every entry is appended to cxdmList and cxNrList without clearing, so a
     * second call would add duplicates.
     */
    private void loadTaxItemDict(String tax_code) {
        Map<String, Object> postParams = new HashMap<>();
        postParams.put("dname", "dm_gy_zspm");
        Map<String, String> where = new HashMap<>();
        where.put("zsxm_dm", tax_code);  //"10111"  10113
        postParams.put("where", where);
        RemoteServiceInvoker.invokeService("D1005", postParams, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                // The "data" entry is round-tripped through JSON to get typed DictTable objects.
                // Each object's text and code become a CxdmBean.
                List<DictTable> dictTables = JSONUtils.parseList(JSONUtils.toJson(((Map) result).get("data")), DictTable.class);
                for (int i = 0; i < dictTables.size(); i++) {
                    CxdmBean cxdmBean = new CxdmBean();
                    DictTable dictTable = dictTables.get(i);
                    cxdmBean.setCxNr(dictTable.getText());
                    cxdmBean.setCxDm(dictTable.getCode());
                    cxdmList.add(cxdmBean);
                    cxNrList.add(dictTable.getText());
                }
            }
        });
    }

    /**
     * 遍历显示内容的集合
     * 是否和传入值匹配
     * 匹配：返回代码
     * 不匹配：继续匹配
     * @param name
     * @return
     */
    public String switchnr(String name,List<CxdmBean> zspmDmList) {
        // An empty string is returned when the list is null or when nothing matches.
        String cxdmItem = "";
        if (zspmDmList == null) {
            return "";
        }
        // Spaces are removed from the given name only, not from the dictionary text, before the
        // exact comparison. name must be non-null. Example: "A B" becomes "AB" and matches an
        // entry whose text is exactly "AB". The loop does not stop at a match, so the last
        // matching entry's code wins.
        for (int i = 0; i < zspmDmList.size(); i++) {
            if (zspmDmList.get(i).getCxNr().equals(name.replace(" ", ""))) {
                cxdmItem = zspmDmList.get(i).getCxDm();
            }
        }
        return cxdmItem;
    }

    /**
     * Posts an appraisal record and then drives the closing dialogs. conclusionCode is sent as
     * hcpywsxDm and later passed to the evaluation page, and needEvaluation picks the dialog flow.
     */
    private void saveAppraisalRecord(final String conclusionCode, final String needEvaluation, final String conclusionName) {
        String tranId = "SWZJ.DZSWJ.JSPT.HCP.SAVEDPJXX";

        String  djxh = "";
        String djzclxDm = "";
        // When GlobalVar.isZrr() is false, djxh and djzclxDm come from the registration data.
        // Otherwise djxh comes from the current user and djzclxDm stays empty.
        if (!GlobalVar.isZrr()) {
            djxh=taxpayerInfo.getDjxh();
            // The string concatenation turns a null registration-type code into the text "null".
            djzclxDm =  "" + taxpayerInfo.getDjzclxDm();
        } else {
             djxh =GlobalVar.getInstance().getCurrentUser().getDjxh();
        }

        Map<String,Object> postParams = new HashMap<>();
        // Both serials come from the fields created with the fragment, and both dates are today's
        // date. Elements are joined with line breaks.
        postParams.put("s", "<DzswjHcpDpjxxVO>" +
                "<blsxzjxh>" + businessSerial + "</blsxzjxh>\n" +
                "<dpjxh>" + taskSerial + "</dpjxh>\n" +
                "<hcpywsxDm>" + conclusionCode+ "</hcpywsxDm>\n" +
                "<djxh>" + djxh + "</djxh>\n" +
                "<ywblqdDm>03</ywblqdDm>\n" +
                "<ywbjrq>" + DateUtils.getToday() + "</ywbjrq>\n" +
                "<pjqxrq>" + DateUtils.getToday() + "</pjqxrq>\n" +
                "<lrrq></lrrq>\n" +
                "<xgrq></xgrq>\n" +
                "<zfbz1></zfbz1>\n" +
                "<zfrq1></zfrq1>\n" +
                "<djzclxDm>" + djzclxDm + "</djzclxDm>\n" +
                "<xxpjqdDm>304</xxpjqdDm>\n" +
                "</DzswjHcpDpjxxVO>\n");
        postParams.put("tranId", tranId);
        RemoteServiceInvoker.invokeService("D6666", postParams, new ServiceResponseHandler(getActivity()) {
            @Override
            public void handleResult(Object evaluate) {
                // A null response skips the evaluation flow and only offers payment.
                Map<String,String> map = (Map<String, String>) evaluate;
                if (map != null) {
                    // Both shown callers pass "Y". In this path, cancelling the payment prompt
                    // opens a second prompt asking for an evaluation, and confirming that prompt
                    // opens the evaluation page with the returned dpjxh.
                    if (needEvaluation.equals("Y")) {
                        AnimDialogHelper.alertSuccessCancelMessage(mActivity, "申报成功，是否跳转到缴款页面？", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                Bundle bundle = new Bundle();
                                bundle.putString("yzpzxh_param", paymentVoucherNo);
                                mActivity.nextActivity(SkjnJsfNewActivity.class, true, bundle);

                                AnimDialogHelper.dismiss();
                            }
                        },new AnimAlertDialog.OnAnimDialogClickListener(){

                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                AnimDialogHelper.alertSuccessCancelMessage(getActivity(), "您本次业务已经提交成功，请对本次办理过程进行评价", new AnimAlertDialog.OnAnimDialogClickListener() {

                                    @Override
                                    public void onClick(AnimAlertDialog dialog) {
                                        // When the response has no "dpjxh" entry, the
                                        // concatenation passes the text "null".
                                        openEvaluationPage(conclusionCode, conclusionName, map.get("dpjxh") + "");
                                    }
                                }, new AnimAlertDialog.OnAnimDialogClickListener() {

                                    @Override
                                    public void onClick(AnimAlertDialog dialog) {
                                        // Declining the evaluation finishes the hosting activity.
                                        getActivity().finish();
                                    }
                                });
                            }
                        });
                    } else {
                        AnimDialogHelper.alertSuccessCancelMessage(mActivity, "申报成功，是否跳转到缴款页面？", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                Bundle bundle = new Bundle();
                                bundle.putString("yzpzxh_param", paymentVoucherNo);
                                mActivity.nextActivity(SkjnJsfNewActivity.class, true, bundle);
                                AnimDialogHelper.dismiss();
                            }
                        },new AnimAlertDialog.OnAnimDialogClickListener(){

                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                mActivity.finish();
                                AnimDialogHelper.dismiss();
                            }
                        });
                    }
                } else {
                    AnimDialogHelper.alertSuccessCancelMessage(mActivity, "申报成功，是否跳转到缴款页面？", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            Bundle bundle = new Bundle();
                            bundle.putString("yzpzxh_param", paymentVoucherNo);
                            mActivity.nextActivity(SkjnJsfNewActivity.class, true, bundle);
                            AnimDialogHelper.dismiss();
                        }
                    }, new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            mActivity.finish();
                            AnimDialogHelper.dismiss();
                        }
                    });
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String token) {
                // After the base handling, payment is still offered, because the declaration
                // itself has already been saved and only the appraisal record failed.
                super.handleError(error, token);


                AnimDialogHelper.alertSuccessCancelMessage(mActivity, "申报成功，是否跳转到缴款页面？", new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        Bundle bundle = new Bundle();
                        bundle.putString("yzpzxh_param", paymentVoucherNo);
                        mActivity.nextActivity(SkjnJsfNewActivity.class, true, bundle);
                        AnimDialogHelper.dismiss();
                    }
                }, new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        mActivity.finish();
                        AnimDialogHelper.dismiss();
                    }
                });
            }
        });
    }

    /**
     * 调用评价界面
     */
    private void openEvaluationPage(String hcpywsxDm, String mainLabelName, String dpjxh) {

        // pjjgxh and dpjxh both receive the dpjxh from the appraisal response. blsxzjxh reuses
        // businessSerial, which links the page to the saved record.
        JSONObject organizeParam = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            organizeParam.put("hcpywsxDm", hcpywsxDm);
            organizeParam.put("pjjgxh", "" + dpjxh);
            organizeParam.put("dpjxh", "" + dpjxh);
            organizeParam.put("jxpjbz", "1");
            organizeParam.put("hcpywsxmc", "" + mainLabelName);
            organizeParam.put("blsxzjxh", "" + businessSerial);
            // 按当前用户是否为自然人取请求参数
            if (GlobalVar.isZrr()) {
                organizeParam.put("djxh", GlobalVar.getInstance().getCurrentUser().getDjxh());
                // For this user kind swjgDm is filled from AppSettings.getServiceUrl("dicttable").
                // The other case uses the registration's zgswjDm.
                organizeParam.put("swjgDm", AppSettings.getServiceUrl("dicttable"));
            } else {
                organizeParam.put("djxh", GlobalVar.getInstance().getNsrdjxx().getDjxh());
                organizeParam.put("swjgDm", "" + GlobalVar.getInstance().getNsrdjxx().getZgswjDm());
            }

            // Display options for the page opened below. The organised parameters travel as a JSON
            // string under "Data".
            params.put("title", "评价");
            params.put("titleColor", "#ffffff");
            params.put("hiddenTitleBar", 0);
            params.put("hiddenBackBtn", 0);
            params.put("titleBarBg", "#0088cc");
            params.put("menuTextColor", "完成");
            params.put("Data", organizeParam.toString());
            String evaluationUrl = "citp://www/app/module/bsfw/bspj/comment.html";
            // Opens the page through OrmUtil.jumpPage with request code 100, then finishes the
            // hosting activity, so this screen is gone once the page closes.
            OrmUtil.jumpPage(getActivity(), "CI", evaluationUrl, params.toString(), 100);
            getActivity().finish();
        } catch (JSONException e) {
            // On a JSON error only the stack trace is printed. No page opens and the activity
            // stays.
            e.printStackTrace();
        }
    }
}

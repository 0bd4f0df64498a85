/*
 * Previews a tax declaration as a PDF built from Bundle arguments, submits it to a remote service
 * when the button is tapped, and then sends the user to a payment page, an evaluation step or out
 * of the screen, depending on the returned amount and settings. createViewImpl injects the views
 * and calls loadArguments, which stores the row lists, totals and period, then calls
 * showPdfPreview. showPdfPreview posts an XML form through InternewPostGet into the PDFView and
 * passes this fragment to receive callBack and callBackError. A tap on ll_sbxx runs
 * submitDeclaration, gated by clickState; its result handler may call saveEvaluation, whose
 * dialogs can open openCommentPage. taxpayerInfo is set only in showPdfPreview and read by the
 * later steps, pzxh is overwritten from each server reply and read by every payment dialog, and
 * flowId links the saved evaluation to the comment page.
 */
package com.zaldavan.gxydbs.module.bsfw.yhssb;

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
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnJsfNewActivity;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.zaldavan.orm.lib.cibase.utils.OrmUtil;
import com.github.barteksc.pdfviewer.PDFView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The row lists hold maps keyed by column-number strings ("0" to "13"), and the same key means
 * different things in taxItemList and yqtfpItemList. totalList is read at indexes 0 to 4 in the
 * order payable, paid, relief, reduction, balance, so it needs at least five entries. flowId and
 * evalId are generated once per fragment instance, so every evaluation sent from the same instance
 * reuses them.
 */
public class YhsSbPdfFragment extends BaseFragment implements CallBackAddress, CallBackError {

    /**
     * 显示pdf报表
     */
    @ViewInject(R.id.ll_yhs_pdf)
    public PDFView ll_pdf;
    /**
     * 申报信息按钮
     */
    @ViewInject(R.id.ll_sbxx)
    public Button ll_sbxx;
    /**
     * 纳税人信息
     */
    private Nsrdjxx taxpayerInfo;
    /**
     * 计税数据
     */
    private List<Map<String, Object>> taxItemList = new ArrayList<>();
    /**
     * 起始日期
     */
    private String periodStart;
    /**
     * 终止日期
     */
    private String periodEnd;
    /**
     * 印花税申报Grid
     */
    String yhssbGridXml = "";

    /**
     * 一전分配Grid
     */
    private String yqtfpGridXml = "";

    /**
     * 附表信息
     */
    private List<Map<String, Object>> yqtfpItemList = new ArrayList<>();

    /**
     * 页面点击状态 1可以点击
     */
    private int clickState = 1;

    /**
     * 各种合计值
     */
    private List<String> totalList = new ArrayList<>();

    /**
     * 业务流水号
     */
    private String flowId = PbUtils.generateUuid();
    /**
     * 评价序号
     */
    private String evalId = PbUtils.generateUuid();
    /**
     * 凭证序号
     */
    private String pzxh = "";

    /**
     * 创建界面
     */
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //引入布局
        View view = inflater.inflate(R.layout.fragment_menuone_bsfw_cztdsyssbjmfsb_pdf, null);
        // Injection has to run before loadArguments and the listener setup, because ll_pdf, which
        // the preview renders into, and ll_sbxx are only filled in here.
        ViewUtils.inject(this, view);
        //加载参数数据
        loadArguments();
        //提交的按钮
        ll_sbxx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only state 1 submits, and any tap sets the state to 2, so a second tap does
                // nothing. callBackError is the only place that sets it back to 1.
                if (clickState == 1) {
                    submitDeclaration();
                }
                clickState = 2;
            }
        });
        return view;
    }


    /**
     * 加载参数数据
     */
    private void loadArguments() {
        // With no arguments, nothing is loaded and no preview is requested, so taxpayerInfo also
        // stays unset, because only showPdfPreview assigns it.
        if (getArguments() != null) {
            // These lists are replaced by whatever the Bundle holds, so the empty defaults survive
            // only when there is no Bundle at all; a missing key gives null here.
            taxItemList = (List<Map<String, Object>>) getArguments().getSerializable("allxx");
            yqtfpItemList = (List<Map<String, Object>>) getArguments().getSerializable("mFbxx");
            totalList = (List<String>) getArguments().getSerializable("hjxx");
            periodStart = getArguments().getString("rqq");
            periodEnd = getArguments().getString("rqz");
            // The preview is requested only after all five values are read, because the request is
            // built from them.
            showPdfPreview();
        }
    }

    /**
     * pdf报表预览
     */
    private void showPdfPreview() {
        //创建请求map
        Map<String, Object> resourceParam = new HashMap<>();
        //取得纳税人信息
        taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();
        //起始日期
        resourceParam.put("skssqxqs", periodStart);
        //终止日期
        resourceParam.put("skssqxjs", periodEnd);
        //填表日期
        resourceParam.put("tbrq", DateUtils.getToday());
        //纳税人识别号
        resourceParam.put("nsrsbh", taxpayerInfo.getNsrsbh());
        //纳税人名称
        resourceParam.put("nsrmc", taxpayerInfo.getNsrmc());
        //本期应纳税合计额
        resourceParam.put("bqynsehj", totalList.get(0));
        //本期已缴税合计额
        resourceParam.put("bqyjsehj", totalList.get(1));
        //减免税合计额
        resourceParam.put("jmehj", totalList.get(2));
        //减征税额
        resourceParam.put("jzehj", totalList.get(3));
        //本期应补(退)税合计额
        resourceParam.put("bqybtsehj", totalList.get(4));
        //是否减征
        resourceParam.put("sfjz", WdsbUtils.toNonNullString(getArguments().get("sfjzmc")));
        //减免性质
        resourceParam.put("jmsdm", WdsbUtils.toNonNullString(getArguments().get("jmsdmmc")));
        //减征比例
        resourceParam.put("jzbl", WdsbUtils.toNonNullString(getArguments().get("jzbl")));
        //创建列表
        List<Map<String, Object>> gridlbList = new ArrayList<>();
        //遍历数据
        for (int i = 0; i < taxItemList.size(); i++) {
            // Row i gets keys ending in i+1, so the first row produces "yspz1", "jsje1" and so on.
            // The reduction amount comes from column "11" and the balance from column "10". The
            // ratio is prefixed with "", so a missing column becomes the text "null".
            Map<String, Object> gridMap = new HashMap<>();
            //应税凭证
            gridMap.put("yspz" + (i + 1), taxItemList.get(i).get("1"));
            //计税金额
            gridMap.put("jsje" + (i + 1), taxItemList.get(i).get("2"));
            //核定依据
            gridMap.put("hdyj" + (i + 1), taxItemList.get(i).get("3"));
            //核定比例
            gridMap.put("hdbl" + (i + 1), "" + taxItemList.get(i).get("4"));
            //适用税率
            gridMap.put("sysl" + (i + 1), taxItemList.get(i).get("5"));
            //本期应纳税额
            gridMap.put("bqynse" + (i + 1), taxItemList.get(i).get("6"));
            //本期已缴税额
            gridMap.put("bqyjse" + (i + 1), taxItemList.get(i).get("7"));
            //减免性质代码
            gridMap.put("jbxzdm" + (i + 1), taxItemList.get(i).get("8"));
            //减免额
            gridMap.put("jme" + (i + 1), taxItemList.get(i).get("9"));
            //减征额
            gridMap.put("jze" + (i + 1), taxItemList.get(i).get("11"));
            //本期应补(退)税额
            gridMap.put("bqybse" + (i + 1), taxItemList.get(i).get("10"));
            // Each row is wrapped in its own {"gridlb": row} map, so XmlUtils emits one gridlb
            // element per row inside the grid list.
            Map<String, Object> map = new HashMap<>();
            map.put("gridlb", gridMap);
            gridlbList.add(map);
        }
        //创建请求的xml
        Map<String, Object> sbb = new HashMap<>();
        sbb.put("form", resourceParam);
        sbb.put("grid", gridlbList);
        // The form header and the grid rows go into one map that becomes the request XML. The
        // formId picks the report layout, and postAndShowPdf shows the returned file in ll_pdf as
        // yhssbb.pdf.
        Map<String, Object> params = new HashMap<>();
        params.put("formId", "B02500");
        params.put("params", XmlUtils.toXml(sbb));
        //网上直连的请求
        InternewPostGet.postAndShowPdf(this.getActivity(), ll_pdf, "yhssbb.pdf", "pdf", params, this);
    }

    /**
     * 提交申报信息
     */
    private void submitDeclaration() {
        //显示进度框
        AnimDialogHelper.alertProgressMessage(this.mActivity);
        //创建sbrData
        Map<String, Object> sbrDataMap = new HashMap<>();
        // taxpayerInfo was set by showPdfPreview; the header below mixes it with fresh GlobalVar
        // reads of the same registration record. The header's phjzbl turns the jzbl argument into
        // a fraction, so "50" becomes 0.5 before NumberUtils.formatTwoDecimals, and text that is
        // not numeric throws NumberFormatException.
        sbrDataMap.put("djxh", taxpayerInfo.getDjxh());
        sbrDataMap.put("nsrmc", taxpayerInfo.getNsrmc());
        //起始日期
        sbrDataMap.put("skssqq", periodStart);
        //终止日期
        sbrDataMap.put("skssqz", periodEnd);
        //纳税人识别号
        sbrDataMap.put("nsrsbh", taxpayerInfo.getNsrsbh());
        //申报类型
        sbrDataMap.put("sblx", "11");
        //申报日期
        sbrDataMap.put("sbrq1", DateUtils.getToday());
        //纳税人类型
        sbrDataMap.put("nsrlx", "0");
        //登记注册类型代码
        sbrDataMap.put("djzclxDm", GlobalVar.getInstance().getNsrdjxx().getDjzclxDm());
        //行业代码
        sbrDataMap.put("hyDm", GlobalVar.getInstance().getNsrdjxx().getHyDm());
        //证件号
        sbrDataMap.put("sfzjhm", GlobalVar.getInstance().getNsrdjxx().getFddbrsfzjhm());
        //联系电话
        sbrDataMap.put("lxdh", "");
        //行政区划代码
        sbrDataMap.put("xzqhszDm", "");
        //街道/乡
        sbrDataMap.put("jdxzDm", "");
        //主管税务所科分局代码
        sbrDataMap.put("zgswskfjDm", "");
        //隶属关系
        sbrDataMap.put("dwlsgxDm", "");
        //证件类型
        sbrDataMap.put("sfzjlxDm", GlobalVar.getInstance().getNsrdjxx().getFddbrsfzjlxDm());
        //本期是否适用小微企业优惠政策
        sbrDataMap.put("bqsfsyxgmyhzc", WdsbUtils.toNonNullString(getArguments().get("sfjzcode")));
        //主减免性质类型代码
        sbrDataMap.put("phjmxzDm", WdsbUtils.toNonNullString(getArguments().get("jmsdmcode")));
        //减征比例
        sbrDataMap.put("phjzbl", NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString(getArguments().get("jzbl")))/100)));
        //减免税务事项代码
        sbrDataMap.put("phjmswsxDm", WdsbUtils.toNonNullString(getArguments().get("swsxDm")));
        // The header is complete at this point; what follows builds the row and allocation XML.
        List<Map<String, Object>> listMapYhssb = new ArrayList<>();
        // The field is cleared first, so the row loop below builds the row XML from scratch on
        // each call.
        yhssbGridXml = "";
        for (int j = 0; j < taxItemList.size(); j++) {
            // Column mapping for each tax row: "0" is the assessment UUID, "12" the item code, "2"
            // to "7" the amounts and rates, "9" the relief and "10" the balance. A fresh yhpzuuid
            // is generated per row.
            Map<String, Object> yhssbMap = new HashMap<>();
            //认定凭证UUID
            yhssbMap.put("rdpzuuid", taxItemList.get(j).get("0"));
            //优惠凭证UUID
            yhssbMap.put("yhpzuuid", PbUtils.generateUuid());
            //征收品目代码
            yhssbMap.put("zspmDm", "" + taxItemList.get(j).get("12"));
            //计税金额
            yhssbMap.put("jsje", "" + taxItemList.get(j).get("2"));
            //核定定额
            yhssbMap.put("hdzsHdde", "" + taxItemList.get(j).get("3"));
            //核定比例
            yhssbMap.put("hdzsHdbl", Double.parseDouble("" + taxItemList.get(j).get("4")) > 0 ? "" + taxItemList.get(j).get("4") : "1");
            //适用税率
            yhssbMap.put("sysl", "" + taxItemList.get(j).get("5"));
            //本期应纳税额
            yhssbMap.put("bqynse", (("" + taxItemList.get(j).get("6")).equals("") ? NumberUtils.sum(new Object[]{taxItemList.get(j).get("7"),taxItemList.get(j).get("10")}): ("" + taxItemList.get(j).get("6"))));
            //减免税额
            yhssbMap.put("jmse", "" + taxItemList.get(j).get("9"));
            //本期已缴税额
            yhssbMap.put("bqyjse1", "" + taxItemList.get(j).get("7"));
            //本期应补(退)税额
            yhssbMap.put("bqybtse", "" + taxItemList.get(j).get("10"));
            //减免性质code
            yhssbMap.put("ssjmxzDm", (taxItemList.get(j).get("13").equals("0.00")?"":taxItemList.get(j).get("13")));
            //本期是否适用小微企业优惠政策
            yhssbMap.put("bqsfsyxgmyhzc", getArguments().get("sfjzcode"));
            //主减免性质类型代码
            yhssbMap.put("phjmxzDm", getArguments().get("jmsdmcode"));
            //减征比例
            yhssbMap.put("phjzbl", getArguments().get("jzbl"));
            // The row-level reduction fields use the raw arguments: jzbl is not divided by 100 as
            // it is in the header, and the tax-matter code is blank here while the header carries
            // the swsxDm argument.
            yhssbMap.put("phjmswsxDm", "");
            //减征额
            yhssbMap.put("phjmse", taxItemList.get(j).get("11"));
            // One yhssbGridlb element per row is appended to yhssbGridXml, which is later placed
            // inside yhssbGrid.
            Map<String, Object> topMap = new HashMap<>();
            topMap.put("yhssbGridlb", yhssbMap);
            yhssbGridXml = yhssbGridXml + XmlUtils.toXml(topMap);
        }

        // The allocation rows use their own columns. "12" is the treasury code, "9" the ratio
        // code, "6" the amount (empty becomes "0.00"), "8" the region, "11" the item code and "7"
        // the share. The project code is fixed.
        for (int j = 0; j < yqtfpItemList.size(); j++) {
            Map<String, Object> yqtfpMap = new HashMap<>();
            //uuid
            yqtfpMap.put("sbuuid", PbUtils.generateUuid());
            //凭证序号
            yqtfpMap.put("pzxh", "");
            //税款国库代码
            yqtfpMap.put("skgkDm", "" + yqtfpItemList.get(j).get("12"));
            //预算科目代码
            yqtfpMap.put("yskmDm", "");
            //预算分配比例代码
            yqtfpMap.put("ysfpblDm", "" + yqtfpItemList.get(j).get("9"));
            //征收子目代码
            yqtfpMap.put("zszmDm", "");
            //应补退税额
            yqtfpMap.put("ybtse", ("" + yqtfpItemList.get(j).get("6")).equals("") ? "0.00" : "" + yqtfpItemList.get(j).get("6"));
            //行政区划代码
            yqtfpMap.put("xzqhszDm", "" + yqtfpItemList.get(j).get("8"));
            //征收项目代码
            yqtfpMap.put("zsxmDm", "10111");
            //征收品目代码
            yqtfpMap.put("zspmDm", "" + yqtfpItemList.get(j).get("11"));
            //分配比例
            yqtfpMap.put("fpbl", "" + yqtfpItemList.get(j).get("7"));
            // Each allocation row becomes a yqtfpList element, appended for later placement inside
            // yqtfpGrid.
            Map<String, Object> topMap = new HashMap<>();
            topMap.put("yqtfpList", yqtfpMap);
            yqtfpGridXml = yqtfpGridXml + XmlUtils.toXml(topMap);
        }

        // The filer block is blank except slr, taken from PbUtils.getAppDictCode(), and a fixed
        // slrxm code.
        Map<String, Object> slrxxForm = new HashMap<>();
        slrxxForm.put("bsr", "");
        slrxxForm.put("bsrxm", "");
        slrxxForm.put("slswjg", "");
        slrxxForm.put("slswjgmc", "");
        slrxxForm.put("slr", PbUtils.getAppDictCode());
        slrxxForm.put("slrxm", "ZRDZSWJKHD");
        slrxxForm.put("dlr", "");
        slrxxForm.put("dlrsfzjhm1", "");
        Map<String, Object> params = new HashMap<>();
        // The payload is assembled by hand and has two top-level elements. yyssbbdxxVO holds the
        // header, rows and filer block under yhssb, plus the allocation rows under yqtfb;
        // sbbcTjqtxxVO carries only djxh. The grid fragments are inserted verbatim, so their tag
        // names come from XmlUtils.
        params.put("s", "<yyssbbdxxVO>" +
                "<yhssb>" +
                "<sbbhead>" + XmlUtils.toXml(sbrDataMap) + "</sbbhead>" +
                "<yhssbGrid>" + yhssbGridXml + "</yhssbGrid>" +
                "<slrxxForm>" + XmlUtils.toXml(slrxxForm) + "</slrxxForm>" +
                "</yhssb>" +
                "<yqtfb>" +
                "<yqtfpGrid>" + yqtfpGridXml + "</yqtfpGrid>" +
                "</yqtfb>" +
                "</yyssbbdxxVO>" +
                "<sbbcTjqtxxVO>" +
                "<djxh>" + taxpayerInfo.getDjxh() + "</djxh>" +
                "<zxbztzsuuid/>" +
                "</sbbcTjqtxxVO>");
        // tranId selects the save operation behind the D6666 gateway used just below.
        params.put("tranId", "SWZJ.HXZG.SB.YHSSBBC");
        System.out.println("保存传入的参数："+params.toString());
        RemoteServiceInvoker.invokeService(true, "D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                // Converting to JSON and back turns the reply into nested Maps, whatever object
                // type it arrived as. The reply must contain SBSaveReturnVO with string pzxh and
                // ybtse, or the next lines fail.
                Map<String, Object> map = JSONUtils.parseMap(JSONUtils.toJson(result));
                Map<String, Object> map1 = (Map<String, Object>) map.get("SBSaveReturnVO");
                String pzxh = (String) map1.get("pzxh");
                String ybtse = (String) map1.get("ybtse");
                // The local pzxh shadows the field, so it is copied into the field; every dialog
                // listener and saveEvaluation read this.pzxh.
                YhsSbPdfFragment.this.pzxh = pzxh;
                // Target codes starting with "10000" skip the evaluation switch and go straight to
                // the amount check; other targets first check the SFPJBS system parameter.
                if (!AppSettings.getTargetCode().startsWith("10000")) {
                    if(GlobalVar.getInstance().getXtcs().getSFPJBS()!=null&&GlobalVar.getInstance().getXtcs().getSFPJBS().equals("Y")){
                        // The evaluation path replaces the amount-based dialogs: saveEvaluation
                        // shows its own payment prompt whatever ybtse is.
                        saveEvaluation("0000430035000","Y","印花税申报");//设置评价开关
                    }else{
                        // Zero is judged by text: only "0", "0.0" and "0.00" count, so "0.000" or
                        // "-5.00" take this non-zero branch.
                        if(!ybtse.equals("0")&&!ybtse.equals("0.0")&&!ybtse.equals("0.00")){
                            // Only amounts above 1 get a dialog. A non-zero amount at or below 1,
                            // such as "0.50" or "1.00", shows nothing here, and text that is not
                            // numeric throws NumberFormatException.
                            if(Double.parseDouble(ybtse)>1){
                                // Confirming opens the payment activity with pzxh under
                                // "yzpzxh_param"; cancelling finishes the host activity.
                                AnimDialogHelper.alertSuccessCancelMessage(YhsSbPdfFragment.this.mActivity, "申报成功，当前纳税人申报凭证序号为：" + pzxh + ",应缴纳税款为：" + ybtse + "元。是否需要调用网上扣款？", new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog dialog) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("yzpzxh_param", YhsSbPdfFragment.this.pzxh);
                                        YhsSbPdfFragment.this.mActivity.nextActivity(SkjnJsfNewActivity.class, true, bundle);
                                        AnimDialogHelper.dismiss();
                                    }
                                }, new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog dialog) {
                                        YhsSbPdfFragment.this.mActivity.finish();
                                        AnimDialogHelper.dismiss();
                                    }
                                });
                            }
                        }else{
                            // For a zero amount there is a one-button notice, and confirming
                            // closes the host activity.
                            AnimDialogHelper.alertSuccessCancelMessage(YhsSbPdfFragment.this.mActivity, "申报成功，当前纳税人申报凭证序号为：" + pzxh + ",应缴纳税款为" + ybtse + "元。无需进行网上缴款。", new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    YhsSbPdfFragment.this.mActivity.finish();
                                    AnimDialogHelper.dismiss();
                                }
                            });
                        }
                    }
                }else{
                    // Targets starting with "10000" use the same zero-text check and the same
                    // above-1 threshold as the other branch.
                    if(!ybtse.equals("0")&&!ybtse.equals("0.0")&&!ybtse.equals("0.00")){
                        if(Double.parseDouble(ybtse)>1){
                            AnimDialogHelper.alertSuccessCancelMessage(YhsSbPdfFragment.this.mActivity, "申报成功，当前纳税人申报凭证序号为：" + pzxh + ",应缴纳税款为：" + ybtse + "元。是否需要调用网上扣款？", new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("yzpzxh_param", YhsSbPdfFragment.this.pzxh);
                                    YhsSbPdfFragment.this.mActivity.nextActivity(SkjnJsfNewActivity.class, true, bundle);
                                    AnimDialogHelper.dismiss();
                                }
                            }, new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    YhsSbPdfFragment.this.mActivity.finish();
                                    AnimDialogHelper.dismiss();
                                }
                            });
                        }
                    }else{
                        AnimDialogHelper.alertSuccessCancelMessage(YhsSbPdfFragment.this.mActivity, "申报成功，当前纳税人申报凭证序号为：" + pzxh + ",应缴纳税款为" + ybtse + "元。无需进行网上缴款。", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                YhsSbPdfFragment.this.mActivity.finish();
                                AnimDialogHelper.dismiss();
                            }
                        });
                    }
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String errorMessage) {
                super.handleError(error, errorMessage);
            }
        });
    }

    /**
     * 回调错误
     */
    @Override
    public void callBackError(String errorCode, String reason) {
        //提交失败
        AnimDialogHelper.alertErrorMessage(getActivity(), "请检查网络", new AnimAlertDialog.OnAnimDialogClickListener() {
            @Override
            public void onClick(AnimAlertDialog dialog) {
                AnimDialogHelper.dismiss();
            }
        });
        // Setting the state back to 1 lets ll_sbxx submit again after the preview request reports
        // an error.
        clickState = 1;
    }

    /**
     * 回调方法
     */
    @Override
    public void callBack(Map<String, Object> map, String pdfPath) {
        // The map handed over by InternewPostGet must also carry SBSaveReturnVO with pzxh and
        // ybtse. Unlike handleResult, the non-"10000" branch without evaluation below prompts for
        // payment on any non-zero text, with no above-1 threshold, so "0.50" prompts here.
        Map<String, Object> map1 = (Map<String, Object>) map.get("SBSaveReturnVO");
        String pzxh = (String) map1.get("pzxh");
        String ybtse = (String) map1.get("ybtse");
        // Copied into the field for the same reason as in handleResult: the listeners read
        // this.pzxh.
        this.pzxh = pzxh;
        if (!AppSettings.getTargetCode().startsWith("10000")) {
            if(GlobalVar.getInstance().getXtcs().getSFPJBS()!=null&&GlobalVar.getInstance().getXtcs().getSFPJBS().equals("Y")){
                saveEvaluation("0000430035000","Y","印花税申报");//设置评价开关
            }else{
                // Same zero-text rule as handleResult, but any amount that passes it goes straight
                // to the payment prompt.
                if(!ybtse.equals("0")&&!ybtse.equals("0.0")&&!ybtse.equals("0.00")){
                    AnimDialogHelper.alertSuccessCancelMessage(mActivity, "申报成功，当前纳税人申报凭证序号为：" + pzxh + ",应缴纳税款为：" + ybtse + "元。是否需要调用网上扣款？", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            Bundle bundle = new Bundle();
                            bundle.putString("yzpzxh_param", YhsSbPdfFragment.this.pzxh);
                            YhsSbPdfFragment.this.mActivity.nextActivity(SkjnJsfNewActivity.class, true, bundle);
                            AnimDialogHelper.dismiss();
                        }
                    }, new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            YhsSbPdfFragment.this.mActivity.finish();
                            AnimDialogHelper.dismiss();
                        }
                    });
                }else{
                    AnimDialogHelper.alertSuccessCancelMessage(mActivity, "申报成功，当前纳税人申报凭证序号为：" + pzxh + ",应缴纳税款为" + ybtse + "元。无需进行网上缴款。", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            YhsSbPdfFragment.this.mActivity.finish();
                            AnimDialogHelper.dismiss();
                        }
                    });
                }
            }
        }else{
            // For "10000" targets the above-1 threshold applies here as well, so "0.50" shows no
            // dialog on this branch.
            if(!ybtse.equals("0")&&!ybtse.equals("0.0")&&!ybtse.equals("0.00")){
                if(Double.parseDouble(ybtse)>1){
                    AnimDialogHelper.alertSuccessCancelMessage(mActivity, "申报成功，当前纳税人申报凭证序号为：" + pzxh + ",应缴纳税款为：" + ybtse + "元。是否需要调用网上扣款？", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            Bundle bundle = new Bundle();
                            bundle.putString("yzpzxh_param", YhsSbPdfFragment.this.pzxh);
                            YhsSbPdfFragment.this.mActivity.nextActivity(SkjnJsfNewActivity.class, true, bundle);
                            AnimDialogHelper.dismiss();
                        }
                    }, new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            YhsSbPdfFragment.this.mActivity.finish();
                            AnimDialogHelper.dismiss();
                        }
                    });
                }
            }else{
                AnimDialogHelper.alertSuccessCancelMessage(mActivity, "申报成功，当前纳税人申报凭证序号为：" + pzxh + ",应缴纳税款为" + ybtse + "元。无需进行网上缴款。", new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        YhsSbPdfFragment.this.mActivity.finish();
                        AnimDialogHelper.dismiss();
                    }
                });
            }
        }

    }
    /**
     * 评价上传后台
     */
    private void saveEvaluation(String hcpywsxDm,String needJump,String hcpywsxmc) {
        //创建评价
        Map<String, Object> params1 = new HashMap<>();
        // If GlobalVar.isZrr() is false, the registration number and type come from taxpayerInfo;
        // if it is true, djxh comes from the current user and the type is sent empty.
        String djxh = "";
        String djZclxDm = "";
        if (!GlobalVar.isZrr()) {
            djxh = taxpayerInfo.getDjxh();
            djZclxDm = taxpayerInfo.getDjzclxDm() + "";
        }else {
            djxh = GlobalVar.getInstance().getCurrentUser().getDjxh();
            djZclxDm ="";
        }
        // flowId goes out as blsxzjxh and is sent again by openCommentPage, which ties the
        // evaluation to the comment. Both dates are today, and the channel codes are passed
        // through as fixed text.
        params1.put("s", "<DzswjHcpDpjxxVO>" +
                "<blsxzjxh>" + flowId + "</blsxzjxh>\n" +
                "<dpjxh>" + evalId + "</dpjxh>\n" +
                "<hcpywsxDm>" + hcpywsxDm + "</hcpywsxDm>\n" +
                "<djxh>" + djxh + "</djxh>\n" +
                "<ywblqdDm>03</ywblqdDm>\n" +
                "<ywbjrq>" + DateUtils.getToday() + "</ywbjrq>\n" +
                "<pjqxrq>" + DateUtils.getToday() + "</pjqxrq>\n" +
                "<lrrq></lrrq>\n" +
                "<xgrq></xgrq>\n" +
                "<zfbz1></zfbz1>\n" +
                "<zfrq1></zfrq1>\n" +
                "<djzclxDm>" + djZclxDm + "</djzclxDm>\n" +
                "<xxpjqdDm>304</xxpjqdDm>\n" +
                "</DzswjHcpDpjxxVO>\n");
        params1.put("tranId", "SWZJ.DZSWJ.JSPT.HCP.SAVEDPJXX");
        // Unlike the save call in submitDeclaration, no leading boolean is passed here.
        RemoteServiceInvoker.invokeService("D6666", params1, new ServiceResponseHandler(getActivity()) {
            @Override
            public void handleResult(Object result) {
                // The result is cast straight to Map with no JSON round trip, so a reply of
                // another type throws ClassCastException.
                Map<String, Object> maps = (Map<String, Object>)result;
                if(maps!=null){
                    // Both callers in this class pass "Y", so this branch is the one that runs;
                    // the evaluation offer appears only after the user declines payment.
                    if(needJump.equals("Y")){
                        AnimDialogHelper.alertSuccessCancelMessage(YhsSbPdfFragment.this.mActivity, "申报成功，是否跳转到缴款页面？", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                Bundle bundle = new Bundle();
                                bundle.putString("yzpzxh_param", YhsSbPdfFragment.this.pzxh);
                                YhsSbPdfFragment.this.mActivity.nextActivity(SkjnJsfNewActivity.class, true, bundle);
                                AnimDialogHelper.dismiss();
                            }
                        }, new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                // Confirming opens the comment page with the dpjxh from this
                                // reply; String.valueOf turns a missing value into "null".
                                // Cancelling finishes the host activity.
                                AnimDialogHelper.alertSuccessCancelMessage(YhsSbPdfFragment.this.getActivity(), "您本次业务已经提交成功，请对本次办理过程进行评价", new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog dialog) {
                                        openCommentPage(hcpywsxDm,hcpywsxmc,""+ String.valueOf((Object) maps.get("dpjxh")));
                                    }
                                }, new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog dialog) {
                                        YhsSbPdfFragment.this.getActivity().finish();
                                    }
                                });
                            }
                        });
                    }else{
                        AnimDialogHelper.alertSuccessCancelMessage(YhsSbPdfFragment.this.mActivity, "申报成功，是否跳转到缴款页面？", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                Bundle bundle = new Bundle();
                                bundle.putString("yzpzxh_param", YhsSbPdfFragment.this.pzxh);
                                YhsSbPdfFragment.this.mActivity.nextActivity(SkjnJsfNewActivity.class, true, bundle);
                                AnimDialogHelper.dismiss();
                            }
                        }, new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                YhsSbPdfFragment.this.mActivity.finish();
                                AnimDialogHelper.dismiss();
                            }
                        });
                    }
                }else {
                    // With a null reply, the same payment prompt is shown without the evaluation
                    // offer.
                    AnimDialogHelper.alertSuccessCancelMessage(YhsSbPdfFragment.this.mActivity, "申报成功，是否跳转到缴款页面？", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            Bundle bundle = new Bundle();
                            bundle.putString("yzpzxh_param", YhsSbPdfFragment.this.pzxh);
                            YhsSbPdfFragment.this.mActivity.nextActivity(SkjnJsfNewActivity.class, true, bundle);
                            AnimDialogHelper.dismiss();
                        }
                    }, new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            YhsSbPdfFragment.this.mActivity.finish();
                            AnimDialogHelper.dismiss();
                        }
                    });
                }
            }
            @Override
            public void handleError(RemoteServiceInvokeError error, String errorMessage) {
                // After the base error handling, the payment prompt is still shown, because the
                // declaration itself was already saved.
                super.handleError(error, errorMessage);
                AnimDialogHelper.alertSuccessCancelMessage(YhsSbPdfFragment.this.mActivity, "申报成功，是否跳转到缴款页面？", new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        Bundle bundle = new Bundle();
                        bundle.putString("yzpzxh_param", YhsSbPdfFragment.this.pzxh);
                        YhsSbPdfFragment.this.mActivity.nextActivity(SkjnJsfNewActivity.class, true, bundle);
                        AnimDialogHelper.dismiss();
                    }
                }, new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        YhsSbPdfFragment.this.mActivity.finish();
                        AnimDialogHelper.dismiss();
                    }
                });
            }
        });

    }
    /**
     * 打开评价页面
     */
    private void openCommentPage(String hcpywsxDm, String hcpywsxmc, String dpjxh) {
        //评价综合数据
        JSONObject data = new JSONObject();
        //页面参数
        JSONObject param = new JSONObject();
        try {
            // pjjgxh and dpjxh both get the evaluation number, and blsxzjxh repeats the flowId
            // that saveEvaluation sent.
            data.put("hcpywsxDm", hcpywsxDm);
            data.put("pjjgxh", "" + dpjxh);
            data.put("dpjxh", "" + dpjxh);
            data.put("jxpjbz", "1");
            data.put("hcpywsxmc", hcpywsxmc + "");
            data.put("blsxzjxh", flowId + "");
            // When GlobalVar.isZrr() is true, swjgDm comes from
            // AppSettings.getServiceUrl("dicttable"); otherwise it is the registration record's
            // zgswjDm.
            if (GlobalVar.isZrr()) {
                data.put("djxh", GlobalVar.getInstance().getCurrentUser().getDjxh());
                data.put("swjgDm", AppSettings.getServiceUrl("dicttable"));

            } else {
                data.put("djxh", GlobalVar.getInstance().getNsrdjxx().getDjxh());
                data.put("swjgDm", GlobalVar.getInstance().getNsrdjxx().getZgswjDm() + "");
            }
            param.put("title", "评价");
            param.put("titleColor", "#ffffff");
            param.put("hiddenTitleBar", 0);
            param.put("hiddenBackBtn", 0);
            param.put("titleBarBg", "#0088cc");
            param.put("menuTextColor", "完成");
            // The data object goes in as a JSON string inside the outer param object, so the page
            // receives it encoded twice.
            param.put("Data", data.toString());
            // Opens the local comment HTML through OrmUtil with request code 100, then finishes
            // the host activity, so the user leaves this screen once the page opens.
            OrmUtil.jumpPage(getActivity(), "CI", "citp://www/app/module/bsfw/bspj/comment.html", param.toString(), 100);
            getActivity().finish();

        } catch (JSONException e) {
            // On a JSONException the trace is only printed: the page is not opened and the
            // activity is not finished.
            e.printStackTrace();
        }
    }
}

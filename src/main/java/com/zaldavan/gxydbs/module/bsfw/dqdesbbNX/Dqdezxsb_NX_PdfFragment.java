/*
 * Builds a PDF preview of the periodic declaration from the host activity's row grid and totals,
 * then submits the declaration when the button is pressed. createViewImpl checks the storage
 * permission on Android M and above, and once it is available initData binds the activity and its
 * grid, has finalParamsParseXML turn the rows into indexed XML form fields, and passes them to
 * getYhsXz, which calls service "D1004" and renders the returned bytes into the PDF view. The
 * click listener is attached only at the end of initData, so requestZxsbbc always runs with
 * activity and gridLbs set. requestZxsbbc nests the same rows into a different structure, wraps
 * the XML in the request string, calls "D6666", and depending on the returned tax amount either
 * closes the screen or offers online payment.
 */
package com.zaldavan.gxydbs.module.bsfw.dqdesbbNX;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnJsfNewActivity;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.github.barteksc.pdfviewer.PDFView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Dqdezxsb_NX_PdfFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Sent as the "tranId" parameter with the submission request.
     */
    private final String tranId = "SWZJ.HXZG.SB.DQDEHZXSBBC";
    /**
     * Replaced in initData by the host activity's own list; both the preview and the submission
     * iterate over it.
     */
    private List<Map<String, Object>> gridLbs = new ArrayList<>();
    private Dqdesbb_NX_Activity activity;
    /**
     * Read once when the fragment is created. The taxpayer fields it supplies (nsrsbh, nsrmc,
     * djxh, zgswskfjDm) go into both the preview and the submission.
     */
    private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();

    @ViewInject(R.id.ll_yhs_pdf)
    private PDFView myPdf;

    @ViewInject(R.id.btn_yhssb_submit)
    private Button btn_submit;

    private String tempFileName = "B0651500.pdf";
    /**
     * The same code is matched in onRequestPermissionsResult to tell this request apart from
     * others.
     */
    private final int requestCode = 1;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contenView = inflater.inflate(R.layout.fragment_menuone_sfsb_yhssb_yl, null);
        // Injection has to happen before initData, which uses btn_submit and, through getYhsXz,
        // myPdf.
        ViewUtils.inject(this, contenView);
        setTitle("申报表预览");
        // Below Android M the permission is granted at install time, so data loading starts
        // straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission(10,requestCode,Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }else {
            initData();
        }
        return contenView;
    }

    /**
     * 判断是否有该权限
     * @param option 进入时的要调用的方法
     * @param name 权限名
     *  @param requestCode 请求码
     */
    private void checkPermission(int option, int requestCode, String name) {
        // If the permission is already granted, option 10 starts initData. Otherwise the request
        // is raised and nothing is loaded here.
        if (ContextCompat.checkSelfPermission(mActivity, name)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity, new String[]{name},
                    requestCode);
        } else {
            if (option == 10) {
                initData();
            }
        }
    }

    private void initData() {
        // This cast requires the host to be Dqdesbb_NX_Activity; any other host throws
        // ClassCastException.
        activity = (Dqdesbb_NX_Activity) mActivity;
        gridLbs = activity.getSbxxGrid();
        finalParamsParseXML();
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == this.requestCode) {
            // Only one permission is requested, so its result is the first entry. On denial the
            // method returns without loading, so neither the preview nor the submit listener is
            // set up.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                toast("未取得相关权限，无法进入后续操作");
                return;
            }
            initData();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View v) {
        requestZxsbbc();
    }

    //申报
    private void requestZxsbbc() {
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> sbbhead = new HashMap(); //申报表头信息
        // The period comes from the activity's totals map, not from getSkssqq/getSkssqz.
        sbbhead.put("skssqq", this.activity.getTotalMap().get("skssqq"));
        sbbhead.put("skssqz", this.activity.getTotalMap().get("skssqz"));
        sbbhead.put("nsrsbh", this.nsrdjxx.getNsrsbh());
        sbbhead.put("nsrmc", this.nsrdjxx.getNsrmc());
        sbbhead.put("sbsxDm1", "");
        sbbhead.put("sbrq1", DateUtils.getToday());

        params.put("sbbhead", sbbhead);

        // Each row becomes its own single-key map under "dqdezxsbGridlb", and the list of these
        // maps is stored as "dqdezxsbGrid".
        List<Map<String, Object>> circularGrid = new ArrayList(); //循环grid
        for (int i = 0; i < this.gridLbs.size(); i++) {
            Map item = (Map) this.gridLbs.get(i);

            Map gridlb = new HashMap();
            // toString requires every row to have non-null zsxmDm and sl1. Other fields go through
            // the WdsbUtils helpers or "" + concatenation, which accept missing values.
            String zsxmDm = item.get("zsxmDm").toString();
            String sl1 = item.get("sl1").toString();
            gridlb.put("zsxmDm", zsxmDm); //税种代码
            gridlb.put("sl1", sl1);
            gridlb.put("jmse", WdsbUtils.toAmountString(item.get("jmse")));  //减免税额
            gridlb.put("ybtse", WdsbUtils.toAmountString(item.get("ybtse"))); //应补退税额
            gridlb.put("ssjmxzDm", WdsbUtils.toNonNullString(item.get("jmxzDm"))); //税收减免性质代码

            gridlb.put("bqynse", WdsbUtils.toAmountString(item.get("ynse"))); //本期应纳税额
            gridlb.put("jsyj", WdsbUtils.toAmountString(item.get("jsyj"))); //计税依据

            //判断是否适用小规模优惠政策
            Double jzblNum = Double.valueOf(WdsbUtils.toAmountString(item.get("jzbl"))); //减征比例
            if (jzblNum > 0) {
                gridlb.put("bqsfsyxgmyhzc", "Y");
            } else {
                gridlb.put("bqsfsyxgmyhzc", "N");
            }

            gridlb.put("phjmxzDm", WdsbUtils.toNonNullString(item.get("jmsdm"))); //普惠减免性质代码
            gridlb.put("phjmse", WdsbUtils.toAmountString(item.get("jze"))); //普惠减免税额
            gridlb.put("phjzbl", WdsbUtils.toAmountString(item.get("jzbl"))); //普惠减征比例
            gridlb.put("phjmswsxDm", WdsbUtils.toNonNullString(item.get("swsxDm"))); //普惠减免代码-第三列
            // Concatenating with "" turns a missing value into the text "null", which is removed
            // from the serialized XML before sending.
            gridlb.put("zspmDm", "" + item.get("zspmDm")); //征收品目代码

            gridlb.put("hdjsyj", "" + item.get("hdynsjye")); //核定计税依据
            gridlb.put("hdynse", "" + item.get("hdse")); //核定应纳税额

            gridlb.put("yjse", "" + item.get("yjse")); //预缴税额

            gridlb.put("skssqq", "" + item.get("skssqq")); //税款所属期起
            gridlb.put("skssqz", "" + item.get("skssqz")); //税款所属期止

            gridlb.put("rdpzuuid", "" + item.get("rdpzuuid")); //认定凭证UUID
            gridlb.put("rdzsuuid", "" + item.get("rdzsuuid")); //认定征收UUID
            gridlb.put("jsbz1", "" + item.get("jsbz1")); //计税/定额标志
            gridlb.put("pzmxxh", ""); //凭证明细序号

            gridlb.put("jmwsuuid", ""); //减免处理表UUID
            // Fixed values that do not depend on the row.
            gridlb.put("ysbse", "0.00"); //已申报税额

            gridlb.put("kyyjje", ""); //可预减金额
            gridlb.put("wdqzdbz", "" + item.get("wdqzdbz"));
            gridlb.put("zfsbz", "" + item.get("zfsbz"));
            gridlb.put("zszmDm", ""); //税收证明代码
            gridlb.put("yssdl", "" + item.get("yssdl"));
            gridlb.put("ysx", "" + item.get("yxssr")); //应税项
            gridlb.put("arzsbz", ""); //按日征收标志

            Map dqdezxsbGridlb = new HashMap();
            dqdezxsbGridlb.put("dqdezxsbGridlb", gridlb);
            circularGrid.add(dqdezxsbGridlb);
        }

        params.put("dqdezxsbGrid", circularGrid);

        Map slrxxForm = new HashMap();
        // Fixed receiver code; the rest of this form is sent empty apart from today's date.
        slrxxForm.put("slrDm", "ZRDZSWJKHD"); //受理人代码 固定值
        slrxxForm.put("slswjgDm", "");
        slrxxForm.put("slrq", DateUtils.getToday());
        slrxxForm.put("swdlrmc", "");
        slrxxForm.put("swdlrlxdh", "");
        slrxxForm.put("swdlrjbr", "");
        slrxxForm.put("cwfzr", "");
        slrxxForm.put("fddbr", "");
        slrxxForm.put("bsy", "");
        params.put("slrxxForm", slrxxForm);

        // Resulting nesting: dqdezxsb, which holds sbbhead, dqdezxsbGrid and slrxxForm.
        Map<String, Object> sbbdxxVo = new HashMap<>();
        sbbdxxVo.put("dqdezxsb", params);

        Map<String, Object> baseParams = new HashMap<>();
        // The request string is fixed XML fragments with the serialized declaration placed inside,
        // plus the registration number and branch code from nsrdjxx. Every "null" substring in the
        // serialized part is removed.
        baseParams.put("s", "<sbxxGrid><sbxxGridlb><rdpzuuid/></sbxxGridlb></sbxxGrid><jmxxGrid><jmxxGridlb><yhpzuuid/></jmxxGridlb></jmxxGrid><yjxxGrid><yjxxGridlb><yjskuuid/></yjxxGridlb></yjxxGrid><dqdezxSbbdxxVO bbh=\"String\" xmlbh=\"String\" xmlmc=\"String\">" + XmlUtils.toXml(sbbdxxVo).replaceAll("null", "") + "</dqdezxSbbdxxVO><sbSBbcTjqtxxVO><djxh>" + nsrdjxx.getDjxh() + "</djxh><zxbztzsuuid/><qzdbz/><scenceCs>wssb</scenceCs><hyDm/><xzqhszDm/><jdxzDm/><zgswskfjDm>" + nsrdjxx.getZgswskfjDm() + "</zgswskfjDm></sbSBbcTjqtxxVO>");
        baseParams.put("tranId", this.tranId);
        RemoteServiceInvoker.invokeService(true, "D6666", baseParams, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object resultData) {
                Map<String, Object> retMap = (Map<String, Object>) resultData;
                // A response carrying an "error" key is shown as a toast and nothing else happens.
                if (retMap.containsKey("error")) {
                    toast((String) retMap.get("error"));
                } else {
                    // Round-tripping through JSON turns whatever object sits under sbSaveReturnVO
                    // into a Map, so pzxh and ybtse can be read by key.
                    Map<String, Object> sbSaveReturnVO = JSONUtils.parseMap(JSONUtils.toJson(retMap.get("sbSaveReturnVO"))); //提交申报成功返回的 申报凭证序号
                    final String pzxh = sbSaveReturnVO.get("pzxh").toString();
                    String ybtse = sbSaveReturnVO.get("ybtse").toString();
                    // Zero is matched as text, so only "0", "0.0" or "0.00" take this branch.
                    // Example: "0.00" shows the no-payment success dialog and closes the screen;
                    // "120.50" goes to the numeric check below.
                    if (ybtse.equals("0") || ybtse.equals("0.0") || ybtse.equals("0.00")) {
                        AnimDialogHelper.alertSuccessCancelMessage(mActivity, "申报成功，当前纳税人申报凭证序号为：" + pzxh + ",应缴纳税款为" + ybtse + "元。无需进行网上缴款。", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                mActivity.finish();
                                AnimDialogHelper.dismiss();
                            }
                        });
                    } else if (Double.parseDouble(ybtse) > 1) {
                        AnimDialogHelper.alertConfirmCancelMessage(mActivity, "申报成功，当前纳税人申报凭证序号为：" + pzxh + ",应缴纳税款为：" + ybtse + "元。是否需要调用网上扣款？", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                //跳转JSF扣款
                                Intent intent = new Intent(mActivity, SkjnJsfNewActivity.class);
                                Bundle bundle = new Bundle();
                                // The declaration number is handed to the payment screen under
                                // "yzpzxh_param".
                                bundle.putString("yzpzxh_param", pzxh);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                // Closes the declaration flow after launching payment, so going
                                // back from the payment screen does not return here.
                                mActivity.finish();
                                dialog.dismiss();
                            }
                        }, new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                mActivity.finish();
                                dialog.dismiss();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 封装参数
     */
    private void finalParamsParseXML() {
        //加载进度条
        AnimDialogHelper.alertProgressMessage(mActivity);
        // tbrq and sbrq both take the activity's nowTime.
        Map<String, Object> formParams = new HashMap<>();
        formParams.put("nsrsbh", this.nsrdjxx.getNsrsbh()); //纳税人识别号
        formParams.put("nsrmc", this.nsrdjxx.getNsrmc()); //纳税人名称
        formParams.put("skssqq", activity.getTotalMap().get("skssqq")); //税款所属期起
        formParams.put("skssqz", activity.getTotalMap().get("skssqz")); //税款所属期止
        formParams.put("tbrq", activity.getNowTime()); //填表日期
        formParams.put("bsr", "DZSWJAPP"); //办税人代码
        formParams.put("sbrq", activity.getNowTime()); //申报日期
        formParams.put("slr", ""); //受理人名称
        formParams.put("slrq", ""); //受理日期
        formParams.put("slswjg", ""); //受理税务机关名称

        List<Map<String, Object>> gridList = new ArrayList();
        for (int i = 0; i < this.gridLbs.size(); i++) {
            Map item = (Map) this.gridLbs.get(i);
            Map<String, Object> gridlb = new HashMap<>();
            //栏次1-9
            gridlb.put("zsxm" + (i + 1), item.get("zsxmMc")); //征收项目
            gridlb.put("zspm" + (i + 1), item.get("zspmMc")); //征收品目
            gridlb.put("jsyj" + (i + 1), item.get("jsyj")); //计税依据
            gridlb.put("hdjsyj" + (i + 1), item.get("hdynsjye")); //核定计税依据
            gridlb.put("slzsl" + (i + 1), item.get("sl1")); //税率/征收率
            gridlb.put("bqynse" + (i + 1), item.get("ynse")); //本期应纳税额
            gridlb.put("hdynse" + (i + 1), item.get("hdse")); //核定应纳税额
            gridlb.put("jmxz" + (i + 1), item.get("jmxzMc")); //减免性质
            gridlb.put("jmse" + (i + 1), item.get("jmse")); //减免税额

            //栏次10-12
            gridlb.put("xgmjmxz" + (i + 1), WdsbUtils.toNonNullString(item.get("jmsdmmc"))); //小规模减免性质
            gridlb.put("bl" + (i + 1), WdsbUtils.toNonNullString(item.get("jzbl_bfb"))); //减征比例
            gridlb.put("phjmse" + (i + 1), WdsbUtils.toAmountString(item.get("jze"))); //普惠减免税额

            gridlb.put("bqyjse" + (i + 1), item.get("yjse")); //本期预缴税额
            gridlb.put("bqybse" + (i + 1), item.get("ybtse")); //本期应补(退)税额

            Map<String, Object> grid = new HashMap<>();
            grid.put("gridlb", gridlb);
            gridList.add(grid);
        }
        //合计
        formParams.put("bqynseHj", "" + activity.getTotalMap().get("hj_ynse"));
        formParams.put("hdynseHj", "" + activity.getTotalMap().get("hj_hdse"));
        formParams.put("jmseHj", "" + activity.getTotalMap().get("hj_jmse"));
        formParams.put("phjmseHj", "" + activity.getTotalMap().get("hj_jze"));
        formParams.put("bqyjseHj", "" + activity.getTotalMap().get("hj_yjse"));
        formParams.put("bqybseHj", "" + activity.getTotalMap().get("hj_ybtse"));

        Map<String, Object> map = new HashMap<>();
        map.put("form", formParams);
        map.put("grid", gridList);
        Map<String, Object> param = new HashMap<>();
        // Fixed form identifier, sent together with the XML built from the form fields and rows.
        param.put("formId", "DQDEXZSB2020");
        param.put("params", XmlUtils.toXml(map));
        getYhsXz(param);
    }

    /**
     * 生成PDF申报表并显示
     */
    private void getYhsXz(Map<String, Object> params) {
        RemoteServiceInvoker.invokeService("D1004", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object resultData) {
                // Dismisses the progress dialog opened in finalParamsParseXML before rendering.
                AnimDialogHelper.dismiss();
                // Writes the returned bytes under tempFileName and displays them in myPdf.
                PbUtils.showPdfBytesInView(resultData, 3, tempFileName, mActivity, myPdf);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String code) {
                // Errors are left to the base handler's default behaviour.
                super.handleError(error, code);
            }
        });
    }
}

/*
 * Fetches a PDF preview of a periodic declaration built from rows passed in the fragment
 * arguments, then submits the same rows as a declaration and steers the user toward payment or an
 * evaluation page. Creating the view triggers a storage-permission check; once it is granted, or
 * on older platforms, loadArguments reads the rows, buildReportParams flattens them into report
 * XML and loadPdf fetches and displays the PDF. The submit button is wired in loadArguments, so
 * submitDeclaration can run only after that step, and it reads the same sbxxList, skrqInfo and
 * jzblList fields. On a successful submission the returned pzxh is kept in yzpzxh, which every
 * payment prompt passes on. Depending on settings, saveEvaluation first records evaluation data
 * with the two identifiers generated in the constructor, and openEvaluationPage may follow.
 */
package com.zaldavan.gxydbs.module.bsfw.dqdezxsbnew;

import android.Manifest;
import android.content.DialogInterface;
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
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnJsfNewActivity;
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
 * onClick is attached only to submitButton and always submits; the two callback interface methods
 * only dismiss the progress dialog and show an alert.
 */
public class DqdezxsbNewPdfFragment extends BaseFragment implements View.OnClickListener,CallBackAddress,CallBackError{
    @ViewInject(R.id.ll_yhs_pdf)
    private PDFView pdfView;
    @ViewInject(R.id.btn_yhssb_submit)
    private Button submitButton;
    /**
     * Read from GlobalVar in loadArguments; buildReportParams, submitDeclaration and, when not
     * isZrr, saveEvaluation dereference it, so they rely on loadArguments having run.
     */
    private Nsrdjxx nsrdjxx;
    private GlobalVar globalVar = GlobalVar.getInstance();
    private String yzpzxh = ""; // 申报征收后的验证凭证序号
    /**
     * Passed to PbUtils.showPdfBytesInView with the PDF response; it matches the formId that
     * buildReportParams sends.
     */
    private String pdfFileName = "B0651500.pdf";

    /**
     * Starts empty but is replaced by the jzbl argument in loadArguments; each entry is matched on
     * its zsxm value against a row's zsxmDm.
     */
    private List<Map<String, Object>> jzblList = new ArrayList<>();  //减征比例
    /**
     * Both stay null until loadArguments copies them from the arguments; rows are read by keys
     * such as zsxmDm, ynse, hdse and jmse, and skrqInfo must hold skssqq and skssqz.
     */
    List<Map<String, Object>> sbxxList; //申报信息
    Map<String, Object> skrqInfo;  //申报期

    private final String tranId="SWZJ.HXZG.SB.DQDEHZXSBBC";

    private final int formType=1;

    /**
     * Generated once per fragment instance, so every saveEvaluation call from this instance sends
     * the same pair, and openEvaluationPage reuses blsxzjxh.
     */
    private String blsxzjxh, dpjxh;
    public DqdezxsbNewPdfFragment(){
        blsxzjxh = PbUtils.generateUuid();
        dpjxh = PbUtils.generateUuid();

    }

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_menuone_sfsb_yhssb_yl, null);
        // Fills the @ViewInject fields from the inflated layout; it must run before
        // checkPermissionAndLoad, because loadArguments touches submitButton and loadPdf targets
        // pdfView.
        ViewUtils.inject(this, view);
        checkPermissionAndLoad();
        return view;
    }

    private void checkPermissionAndLoad() {
        // Runtime permission checks apply from Android M; older versions grant
        // WRITE_EXTERNAL_STORAGE at install, so data loads immediately.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission(10, 1, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            loadArguments();
        }
    }
    
    /**
     * checkCode selects what runs when the permission is already held, and only 10 triggers
     * loadArguments; reqCode is the request code that onRequestPermissionsResult matches, here 1.
     */
    private void checkPermission(int checkCode, int reqCode, String permission) {
        int permissionCheck = ContextCompat.checkSelfPermission(mActivity,
                permission);

        // When the permission is not held, loading waits for the permission result, and nothing is
        // shown in the meantime.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity,
                    new String[]{permission},
                    reqCode);
        } else {
            if (checkCode == 10) {
                loadArguments();
            }
        }
    }
    
    @SuppressWarnings("unchecked")
    private void loadArguments() {
        // Without arguments nothing is read and no PDF is requested, though the submit listener is
        // still attached below.
        if (getArguments() != null) {
            nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
            // The casts are unchecked: the arguments must hold Serializable values of these shapes
            // under the keys sbxx, skrq and jzbl, or a ClassCastException is thrown here or later
            // when elements are read.
            sbxxList = (List<Map<String,Object>>)getArguments().getSerializable("sbxx");
            skrqInfo = (Map<String,Object>) getArguments().getSerializable("skrq");
            jzblList = (List<Map<String, Object>>) getArguments().getSerializable("jzbl");
            // buildReportParams needs sbxxList, skrqInfo, jzblList and nsrdjxx set first, so it
            // runs after the assignments above.
            buildReportParams();
        }
        // The listener is attached only when this method runs; if the permission is refused,
        // loadArguments never runs and the button stays inert.
        submitButton.setOnClickListener(this);
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                // A denied or cancelled request, including an empty grantResults array, only shows
                // a toast and returns without calling super.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadArguments();
                } else {
                    toast("未取得相关权限，无法进入后续操作");
                    return;
                }
                break;
            default:
                break;
        }
        // super is reached only for other request codes or for a granted request 1.
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    public void onClick(View v){
        submitDeclaration();
    }

    /**
     * Builds the declaration from sbxxList and skrqInfo, wraps it in XML under the s parameter
     * together with tranId, and calls the remote service after showing a progress dialog.
     */
    private void submitDeclaration(){
        // 申报
        AnimDialogHelper.alertProgressMessage(mActivity);

        // reqMap becomes the dqdezxsb element: sbbhead holds the taxpayer identity and the period,
        // dqdezxsbGrid holds one entry per row, and slrxxForm holds the fixed acceptance data.
        Map<String, Object> reqMap = new HashMap<>();
        Map<String, String> sbbHead = new HashMap<>();
        sbbHead.put("nsrsbh", nsrdjxx.getNsrsbh());
        sbbHead.put("nsrmc", nsrdjxx.getNsrmc());
        // Concatenating with an empty string turns a missing key into the text null, which the
        // replaceAll on the final XML later strips.
        sbbHead.put("skssqq", skrqInfo.get("skssqq") + "");
        sbbHead.put("skssqz", skrqInfo.get("skssqz") + "");
        sbbHead.put("sbsxDm1", "");
        sbbHead.put("sbrq1", DateUtils.getToday());
        reqMap.put("sbbhead", sbbHead);

        List<Map<String, Object>> dqdezxsbGrid = new ArrayList<>();
        // Each row yields one dqdezxsbGridlb map wrapped in its own single-key map, so the
        // converted XML gets one dqdezxsbGridlb element per row.
        for (int m = 0; m < sbxxList.size(); m++) {
            Map<String, Object> dqdezxsbGridlb = new HashMap<>();
            dqdezxsbGridlb.put("zsxmDm", sbxxList.get(m).get("zsxmDm") + "");
            dqdezxsbGridlb.put("zspmDm", sbxxList.get(m).get("zspmDm") + "");
            // Sends the larger of jsyj and hdynsjye as a Double; for jsyj 3000 and hdynsjye 5000
            // it stores 5000.0, and on a tie the hdynsjye value is taken. Both must parse as
            // numbers.
            dqdezxsbGridlb.put("jsyj", Double.parseDouble((Double.parseDouble(sbxxList.get(m).get("jsyj")+"")>Double.parseDouble(sbxxList.get(m).get("hdynsjye")+"")?sbxxList.get(m).get("jsyj"):sbxxList.get(m).get("hdynsjye"))+""));
            dqdezxsbGridlb.put("hdjsyj", sbxxList.get(m).get("hdynsjye") + "");
            dqdezxsbGridlb.put("sl1", sbxxList.get(m).get("sl1") + "");
            dqdezxsbGridlb.put("hdynse", sbxxList.get(m).get("hdse") + "");
            dqdezxsbGridlb.put("jmse", sbxxList.get(m).get("jmse") + "");
            dqdezxsbGridlb.put("yjse", sbxxList.get(m).get("yjse") + "");
            // 仅校验这些金额能否解析为数字
            Double ynse = Double.valueOf(sbxxList.get(m).get("ynse") + "");
            // A missing key or non-numeric text makes Double.valueOf throw NumberFormatException,
            // which this method does not catch, so the request is never sent.
            Double jmse = Double.valueOf(sbxxList.get(m).get("jmse") + "");
            Double yijiase = Double.valueOf(sbxxList.get(m).get("yjse") + "");

            dqdezxsbGridlb.put("skssqq", sbxxList.get(m).get("skssqq") + "");
            dqdezxsbGridlb.put("skssqz", sbxxList.get(m).get("skssqz") + "");
            dqdezxsbGridlb.put("rdpzuuid", sbxxList.get(m).get("rdpzuuid") + "");
            dqdezxsbGridlb.put("rdzsuuid", sbxxList.get(m).get("rdzsuuid") + "");
            dqdezxsbGridlb.put("bqynse", sbxxList.get(m).get("ynse") + "");   //本期应纳税额

            // Rows whose zsxmDm is 10101 or 10106 get the full ynse as ybtse; all other rows go
            // through the jzblList matching below.
            boolean yhsJzInfoFlag = (sbxxList.get(m).get("zsxmDm") + "").equals("10101") || (sbxxList.get(m).get("zsxmDm") + "").equals("10106");

            if(!yhsJzInfoFlag){
                // For a matching entry, ybtse and phjmse are half of ynse (ynse 200 gives 100),
                // and phjmxzDm and phjmswsxDm come from that entry. With several matches the last
                // one overwrites; with none, the row carries no ybtse or ph keys.
                for(Map<String, Object> jzblMap : jzblList){
                    if((jzblMap.get("zsxm") + "").equals(sbxxList.get(m).get("zsxmDm") + "")){
                        dqdezxsbGridlb.put("ybtse", NumberUtils.multiply2(sbxxList.get(m).get("ynse")+"", 0.5) + "");
                        dqdezxsbGridlb.put("phjmxzDm", jzblMap.get("ssjmxzDm"));   //普惠减免性质代码
                        dqdezxsbGridlb.put("phjzbl", "0.5");   //普惠减征比例
                        dqdezxsbGridlb.put("phjmswsxDm", jzblMap.get("swsxDm"));   //普惠减免税务事项代码
                        dqdezxsbGridlb.put("phjmse", NumberUtils.multiply2(sbxxList.get(m).get("ynse"), 0.5) + "");   //普惠减免税额
                    }
                }
            }else{
                dqdezxsbGridlb.put("ybtse", sbxxList.get(m).get("ynse") + "");
            }

            String jsbz1 = "";

            try{
                jsbz1 = sbxxList.get(m).get("jsbz1") + "";
            }catch (Exception e){
                e.printStackTrace();
            }

            dqdezxsbGridlb.put("jsbz1", jsbz1);
            dqdezxsbGridlb.put("pzmxxh", "");
            dqdezxsbGridlb.put("jmwsuuid", "");

            //json传输，字符串为"null"
            String ysbse = sbxxList.get(m).get("ysbse") + "";
            // A null value and the string null both concatenate to the text null, so either
            // becomes 0.00; any other value is sent as the original object.
            dqdezxsbGridlb.put("ysbse", ysbse.equals("null") ? "0.00" : sbxxList.get(m).get("ysbse"));
            dqdezxsbGridlb.put("kyyjje", "");
            dqdezxsbGridlb.put("wdqzdbz",sbxxList.get(m).get("wdqzdbz") + "");
            dqdezxsbGridlb.put("zfsbz", sbxxList.get(m).get("zfsbz") + "");
            dqdezxsbGridlb.put("zszmDm","");
            dqdezxsbGridlb.put("yssdl",sbxxList.get(m).get("yssdl") + "");
            dqdezxsbGridlb.put("ssjmxzDm","");
            dqdezxsbGridlb.put("ysx",sbxxList.get(m).get("xssr") + "");
            dqdezxsbGridlb.put("arzsbz","");

            Map<String, Object> dqdezxsbGrid_map = new HashMap<>();
            dqdezxsbGrid_map.put("dqdezxsbGridlb", dqdezxsbGridlb);
            dqdezxsbGrid.add(dqdezxsbGrid_map);
        }
        reqMap.put("dqdezxsbGrid", dqdezxsbGrid);

        // The acceptance data is constant apart from today's date, and slrDm is the only non-empty
        // code.
        Map<String, Object> slrxxForm = new HashMap<>();
        slrxxForm.put("slrDm", "ZRDZSWJKHD");          //受理人代码
        slrxxForm.put("slswjgDm", "");           //受理税务机关代码
        slrxxForm.put("slrq", DateUtils.getToday());               //受理日期
        slrxxForm.put("swdlrmc", "");       //税务代理人名称
        slrxxForm.put("swdlrlxdh", "");     //税务代理人联系电话
        slrxxForm.put("swdlrjbr", "");      //税务代理人经办人
        slrxxForm.put("cwfzr", "");                  //财务负责人
        slrxxForm.put("fddbr", "");                  //法定代表人
        slrxxForm.put("bsy", "");                    //办税员
        reqMap.put("slrxxForm", slrxxForm);

        Map<String, Object> dqdezxsb = new HashMap<>();
        dqdezxsb.put("dqdezxsb", reqMap);

        Map<String, Object> paramsMap = new HashMap<>();
        // The s parameter is XML text: empty placeholder grids, the converted dqdezxsb map inside
        // dqdezxSbbdxxVO, and sbSBbcTjqtxxVO carrying djxh and zgswskfjDm from nsrdjxx. replaceAll
        // removes every occurrence of the letters null anywhere in the converted XML, not only the
        // values produced from missing keys.
        paramsMap.put("s", "<sbxxGrid><sbxxGridlb><rdpzuuid/></sbxxGridlb></sbxxGrid><jmxxGrid><jmxxGridlb><yhpzuuid/></jmxxGridlb></jmxxGrid><yjxxGrid><yjxxGridlb><yjskuuid/></yjxxGridlb></yjxxGrid><dqdezxSbbdxxVO bbh=\"String\" xmlbh=\"String\" xmlmc=\"String\">" + XmlUtils.toXml(dqdezxsb).replaceAll("null", "") +"</dqdezxSbbdxxVO><sbSBbcTjqtxxVO><djxh>" + nsrdjxx.getDjxh() + "</djxh><zxbztzsuuid/><qzdbz/><scenceCs>wssb</scenceCs><hyDm/><xzqhszDm/><jdxzDm/><zgswskfjDm>" + nsrdjxx.getZgswskfjDm() + "</zgswskfjDm></sbSBbcTjqtxxVO>");
        paramsMap.put("tranId", tranId);
        // Only exceptions thrown while starting the call land in this catch, where they are just
        // logged; response outcomes arrive in the handler methods.
        try{
            RemoteServiceInvoker.invokeService(true, "D6666", paramsMap, new ServiceResponseHandler(mActivity){
                @SuppressWarnings("unchecked")
                @Override
                public void handleResult(Object response){
                    Map<String, Object> res = (Map<String, Object>)response;
                    // A response map with an error key is treated as a failure: its message is
                    // toasted and no payment prompt appears.
                    if (res.containsKey("error")) {
                        toast((String) res.get("error"));
                        return;
                    }
                    // Round-tripping through JSON turns whatever object sbSaveReturnVO holds into
                    // a Map so pzxh can be read by key; a missing pzxh key yields the text null.
                    Map<String, Object> sbSaveReturnVO = JSONUtils.parseMap(JSONUtils.toJson(res.get("sbSaveReturnVO")));
                    // The value is copied into the yzpzxh field because the dialog listeners here
                    // and in saveEvaluation read that field when the user confirms.
                    String pzxh = sbSaveReturnVO.get("pzxh") + "";
                    //进入缴费页面或者进行评价
                    yzpzxh = pzxh;
                    // Target codes starting with 10000 go straight to the payment prompt and never
                    // save evaluation data.
                    if(AppSettings.getTargetCode().startsWith("10000")){
                        // Confirming opens SkjnJsfNewActivity with yzpzxh under yzpzxh_param;
                        // cancelling finishes the host activity.
                        AnimDialogHelper.alertSuccessCancelMessage(mActivity, "申报成功，是否跳转到缴款页面？", new AnimAlertDialog.OnAnimDialogClickListener(){
                            @Override
                            public void onClick(AnimAlertDialog animAlertDialog){
                                Bundle jumpBundle = new Bundle();
                                jumpBundle.putString("yzpzxh_param", yzpzxh);
                                mActivity.nextActivity(SkjnJsfNewActivity.class, true, jumpBundle);
                                AnimDialogHelper.dismiss();
                            }
                        }, new AnimAlertDialog.OnAnimDialogClickListener(){
                            @Override
                            public void onClick(AnimAlertDialog animAlertDialog){
                                mActivity.finish();
                                AnimDialogHelper.dismiss();
                            }
                        });
                    }else{
                        // Evaluation data is saved only when the SFPJBS parameter is exactly Y; a
                        // null or any other value falls through to the plain payment prompt.
                        if (GlobalVar.getInstance().getXtcs().getSFPJBS() != null && GlobalVar.getInstance().getXtcs().getSFPJBS().equals("Y")) {
                            saveEvaluation("000430040000","Y","定期定额户自行申报");
                        }else {
                            AnimDialogHelper.alertSuccessCancelMessage(mActivity, "申报成功，是否跳转到缴款页面？", new AnimAlertDialog.OnAnimDialogClickListener(){
                                @Override
                                public void onClick(AnimAlertDialog animAlertDialog){
                                    Bundle jumpBundle = new Bundle();
                                    jumpBundle.putString("yzpzxh_param", yzpzxh);
                                    mActivity.nextActivity(SkjnJsfNewActivity.class, true, jumpBundle);
                                    AnimDialogHelper.dismiss();
                                }
                            }, new AnimAlertDialog.OnAnimDialogClickListener(){
                                @Override
                                public void onClick(AnimAlertDialog animAlertDialog){
                                    mActivity.finish();
                                    AnimDialogHelper.dismiss();
                                }
                            });
                        }
                    }
                }
                @SuppressWarnings("unchecked")
                @Override
                public void handleError(RemoteServiceInvokeError error, String responseString){
                    try{
                        // Expects a body shaped as result.error.message; if parsing fails, or a
                        // level is missing or has another type, the exception path shows a generic
                        // network error instead.
                        Map<String, Object> result = JSONUtils.parseMap(responseString);
                        Map<String, Object> resultInfo = (Map<String, Object>)result.get("result");
                        Map<String, Object> errorInfo = (Map<String, Object>)resultInfo.get("error");
                        String message = errorInfo.get("message") + "";
                        AnimDialogHelper.alertErrorMessage(mActivity, message, new AnimAlertDialog.OnAnimDialogClickListener(){
                            @Override
                            public void onClick(AnimAlertDialog animAlertDialog){
                                animAlertDialog.dismiss();
                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                        AnimDialogHelper.alertErrorMessage(mActivity, "网络错误或者服务器加载失败！", new AnimAlertDialog.OnAnimDialogClickListener(){
                            @Override
                            public void onClick(AnimAlertDialog animAlertDialog){
                                animAlertDialog.dismiss();
                            }
                        });
                    }
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Flattens all rows into one gridlb map whose keys carry the row number, adds a gridhj totals
     * map, and converts both with the form header to XML for loadPdf under formId B0651500. The
     * progress dialog shown here is dismissed when the PDF arrives.
     */
    private void buildReportParams(){
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> paramsMap = new HashMap<>();

        Map<String, Object> form_map = new HashMap<String, Object>();
        form_map.put("nsrsbh", nsrdjxx.getNsrsbh() + "");
        form_map.put("nsrmc", nsrdjxx.getNsrmc() + "");
        // The period is shown as skssqq and skssqz joined by a hyphen.
        form_map.put("skssqssj", skrqInfo.get("skssqq") + "-" + skrqInfo.get("skssqz"));
        form_map.put("tbrq", DateUtils.getToday());
        form_map.put("bsr", "");
        form_map.put("sbrq", DateUtils.getToday());
        form_map.put("slr", "");
        form_map.put("slrq", "");
        form_map.put("slswjg", "");

        List<Map<String, Object>> grid = new ArrayList<>();
        // A single map is shared by all rows; m starts at 1, so the first row writes jsyj1, zsxm1
        // and so on, and the second row writes jsyj2.
        Map<String, Object> gridlb_map = new HashMap<>();
        Double ynseTotal = 0.0;
        Double hdseTotal = 0.0;
        Double jmseTotal = 0.0;
        Double yjseTotal = 0.0;
        Double bqybseTotal = 0.0;

        for(int j = 0, m = 1; j < sbxxList.size(); j++, m++) {
            // The code lists on DqdezxsbNewFragment turn zsxmDm and zspmDm into display text; a
            // code with no matching entry leaves that key absent.
            for (Map<String, Object> codeMap : DqdezxsbNewFragment.DM_GY_ZSXM){
                if ((sbxxList.get(j).get("zsxmDm")+"").equals(codeMap.get("code")+"")) {
                    gridlb_map.put("zsxm"+ m, codeMap.get("text") + "");
                }
            }

            for (Map<String, Object> codeMap : DqdezxsbNewFragment.DM_GY_ZSPM){
                if ((sbxxList.get(j).get("zspmDm")+"").equals(codeMap.get("code")+"")) {
                    gridlb_map.put("zspm"+ m, codeMap.get("text") + "");
                }
            }

            gridlb_map.put("jsyj" + m, sbxxList.get(j).get("jsyj") + "");
            gridlb_map.put("hdjsyj" + m, sbxxList.get(j).get("hdynsjye") + "");
            gridlb_map.put("slzsl" + m, sbxxList.get(j).get("sl1") + "");

            boolean yhsJzInfoFlag = (sbxxList.get(j).get("zsxmDm")+"").equals("10101") || (sbxxList.get(j).get("zsxmDm")+"").equals("10106");

            Double ybtse;
            // Unlike submitDeclaration, every row not coded 10101 or 10106 is shown with a 0.5
            // ratio and half of ynse as bqybse, whether or not jzblList matches; jzblList only
            // supplies the jmsdm caption. For example, ynse 200 gives jze 100 and bqybse 100.0.
            if(!yhsJzInfoFlag){
                gridlb_map.put("jzbl" + m, "0.5");
                gridlb_map.put("jze" + m, NumberUtils.multiply2(sbxxList.get(j).get("ynse")+"", 0.5) + "");
                ybtse = Double.valueOf(NumberUtils.multiply2(sbxxList.get(j).get("ynse")+"", 0.5).doubleValue());
                gridlb_map.put("sfsxgm" + m, "是");
                for(Map<String, Object> jzblMap : jzblList){
                    if((sbxxList.get(j).get("zsxmDm")+"").equals(jzblMap.get("zsxm")+"")){
                        gridlb_map.put("jmsdm" + m, jzblMap.get("caption"));
                    }
                }
            }else{
                gridlb_map.put("jzbl" + m, 0);
                gridlb_map.put("jze" + m, 0);
                gridlb_map.put("jmsdm" + m, "");
                gridlb_map.put("sfsxgm" + m, "否");
                // Multiplying by 1 keeps the full ynse, so bqybse equals ynse for these rows.
                ybtse = Double.valueOf(NumberUtils.multiply2(sbxxList.get(j).get("ynse")+"", 1).doubleValue());
            }

            // Each amount must parse as a number, or Double.valueOf throws NumberFormatException
            // and no PDF is requested.
            ynseTotal += Double.valueOf(sbxxList.get(j).get("ynse")+"");
            gridlb_map.put("bqynse" + m, sbxxList.get(j).get("ynse")+"");

            hdseTotal += Double.valueOf(sbxxList.get(j).get("hdse")+"");
            gridlb_map.put("hdynse" + m, sbxxList.get(j).get("hdse")+"");

            jmseTotal += Double.valueOf(sbxxList.get(j).get("jmse")+"");
            gridlb_map.put("jmse" + m, sbxxList.get(j).get("jmse")+"");

            yjseTotal += Double.valueOf(sbxxList.get(j).get("yjse")+"");
            gridlb_map.put("bqyjse" + m, sbxxList.get(j).get("yjse")+"");


            // Totals are Doubles, so their text ends in .0 or may carry binary-fraction digits;
            // rows with ybtse 100.0 and 80.0 give a bqybse total of 180.0.
            bqybseTotal += ybtse;
            gridlb_map.put("bqybse" + m, ybtse + "");

        }

        Map<String, Object> gridlb_param = new HashMap<String, Object>();
        gridlb_param.put("gridlb", gridlb_map);
        grid.add(gridlb_param);

        Map<String, Object> gridhj_map = new HashMap<String, Object>();
        // hj1 to hj4 are sent blank, and hj9 and hj10 both carry the bqybse total.
        gridhj_map.put("hj1", "");
        gridhj_map.put("hj2", "");
        gridhj_map.put("hj3", "");
        gridhj_map.put("hj4", "");
        //本期应纳税额
        gridhj_map.put("hj5", ynseTotal + "");
        gridhj_map.put("hj6", hdseTotal + "");
        //本期减免税额
        gridhj_map.put("hj7", jmseTotal + "");
        //本期已缴纳税额
        gridhj_map.put("hj8", yjseTotal + "");
        //本期应补(退)税额
        gridhj_map.put("hj9", bqybseTotal + "");
        gridhj_map.put("hj10", bqybseTotal + "");

        Map<String, Object> gridhj_param = new HashMap<String, Object>();
        gridhj_param.put("gridhj", gridhj_map);
        grid.add(gridhj_param);

        Map<String, Object> param_map = new HashMap<String, Object>();

        param_map.put("form", form_map);
        param_map.put("grid", grid);

        paramsMap.put("formId", "B0651500");
        paramsMap.put("params", XmlUtils.toXml(param_map));

        loadPdf(paramsMap);
    }

    /**
     * Sends the report parameters to service D1004. On success it dismisses the progress dialog
     * from buildReportParams and shows the response in pdfView; errors go only to the base
     * handler.
     */
    private void loadPdf(Map<String, Object> paramsMap) {
        RemoteServiceInvoker.invokeService("D1004", paramsMap, new ServiceResponseHandler(mActivity) {

            @Override
            public void handleResult(final Object responseObj) {
                AnimDialogHelper.dismiss();
                PbUtils.showPdfBytesInView(responseObj, 2, pdfFileName, mActivity,
                        pdfView);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String responseStr) {
                super.handleError(error, responseStr);
            }
        });
    }

    @Override
    public void callBackError(String txId, String msg) {
        // Dismisses any progress dialog, then shows msg in an alert whose listener does nothing;
        // txId is ignored.
        AnimDialogHelper.dismiss();
        DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }

        };
        alert(msg, dialogListener);
    }

    @Override
    public void callBack(Map<String, Object> result, String operateFlag){
        // Ignores result and operateFlag and reports success in an alert with a no-op listener.
        AnimDialogHelper.dismiss();
        DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface arg0, int arg1){

            }
        };
        alert("申报成功", dialogListener);
    }

    /**
     * 保存评价信息
     */
    private void saveEvaluation(String hcpywsxDm,String needEvaluate,String hcpywsxmc){
        Map<String, Object> paramsMap = new HashMap<>();
        String djxh = "";
        String djzclx = "";
        // For an isZrr login, djxh comes from the current user and djzclx stays empty; otherwise
        // both come from nsrdjxx.
        if (!GlobalVar.isZrr()) {
            djxh = nsrdjxx.getDjxh();
            djzclx = nsrdjxx.getDjzclxDm()+"";
        } else {
            djxh = GlobalVar.getInstance().getCurrentUser().getDjxh();
        }
        // Builds the evaluation record as XML text, using the constructor's blsxzjxh and dpjxh and
        // today's date for both ywbjrq and pjqxrq.
        String s = "<DzswjHcpDpjxxVO>" +
                "<blsxzjxh>" + blsxzjxh + "</blsxzjxh>\n"
                + "<dpjxh>" + dpjxh + "</dpjxh>\n"
                + "<hcpywsxDm>"+hcpywsxDm+"</hcpywsxDm>\n"
                + "<djxh>"+djxh+"</djxh>\n"
                + "<ywblqdDm>03</ywblqdDm>\n"//移动端
                + "<ywbjrq>"+DateUtils.getToday()+"</ywbjrq>\n"
                + "<pjqxrq>"+DateUtils.getToday()+"</pjqxrq>\n"
                + "<lrrq></lrrq>\n"
                + "<xgrq></xgrq>\n"
                + "<zfbz1></zfbz1>\n"//移动端扩展字段1
                + "<zfrq1></zfrq1>\n"//移动端扩展字段2
                + "<djzclxDm>"+djzclx+"</djzclxDm>\n"
                + "<xxpjqdDm>304</xxpjqdDm>\n"
                + "</DzswjHcpDpjxxVO>\n";
        paramsMap.put("s",s);
        paramsMap.put("tranId", "SWZJ.DZSWJ.JSPT.HCP.SAVEDPJXX");
        RemoteServiceInvoker.invokeService("D6666", paramsMap, new ServiceResponseHandler(getActivity()) {
            @SuppressWarnings("unchecked")
            @Override
            public void handleResult(Object responseObj) {
                Map<String, Object> res = (Map<String, Object>) responseObj;
                // The declaration has already succeeded, so every branch below still offers the
                // payment prompt; only a non-null response with needEvaluate Y adds an evaluation
                // step.
                if(res!=null){
                    // The only caller passes Y. Here, cancelling the payment prompt does not
                    // finish the activity but asks for an evaluation; confirming that opens
                    // openEvaluationPage with the dpjxh the service returned, and cancelling it
                    // finishes the activity.
                    if(needEvaluate.equals("Y")){//弹窗
                        AnimDialogHelper.alertSuccessCancelMessage(mActivity, "申报成功，是否跳转到缴款页面？", new AnimAlertDialog.OnAnimDialogClickListener(){
                            @Override
                            public void onClick(AnimAlertDialog animAlertDialog){
                                Bundle jumpBundle = new Bundle();
                                jumpBundle.putString("yzpzxh_param", yzpzxh);
                                mActivity.nextActivity(SkjnJsfNewActivity.class, true, jumpBundle);
                                AnimDialogHelper.dismiss();
                            }
                        }, new AnimAlertDialog.OnAnimDialogClickListener(){
                            @Override
                            public void onClick(AnimAlertDialog animAlertDialog){
                                AnimDialogHelper.alertSuccessCancelMessage(getActivity(), "您本次业务已经提交成功，请对本次办理过程进行评价", new AnimAlertDialog.OnAnimDialogClickListener(){
                                    @Override
                                    public void onClick(AnimAlertDialog animAlertDialog){
                                        openEvaluationPage(hcpywsxDm,hcpywsxmc, res.get("dpjxh")+"");
                                    }
                                }, new AnimAlertDialog.OnAnimDialogClickListener(){
                                    @Override
                                    public void onClick(AnimAlertDialog animAlertDialog){
                                        getActivity().finish();
                                    }
                                });
                            }
                        });
                    }else {
                        AnimDialogHelper.alertSuccessCancelMessage(mActivity, "申报成功，是否跳转到缴款页面？", new AnimAlertDialog.OnAnimDialogClickListener(){
                            @Override
                            public void onClick(AnimAlertDialog animAlertDialog){
                                Bundle jumpBundle = new Bundle();
                                jumpBundle.putString("yzpzxh_param", yzpzxh);
                                mActivity.nextActivity(SkjnJsfNewActivity.class, true, jumpBundle);
                                AnimDialogHelper.dismiss();
                            }
                        }, new AnimAlertDialog.OnAnimDialogClickListener(){
                            @Override
                            public void onClick(AnimAlertDialog animAlertDialog){
                                mActivity.finish();
                                AnimDialogHelper.dismiss();
                            }
                        });
                    }
                }else {
                    AnimDialogHelper.alertSuccessCancelMessage(mActivity, "申报成功，是否跳转到缴款页面？", new AnimAlertDialog.OnAnimDialogClickListener(){
                        @Override
                        public void onClick(AnimAlertDialog animAlertDialog){
                            Bundle jumpBundle = new Bundle();
                            jumpBundle.putString("yzpzxh_param", yzpzxh);
                            mActivity.nextActivity(SkjnJsfNewActivity.class, true, jumpBundle);
                            AnimDialogHelper.dismiss();
                        }
                    }, new AnimAlertDialog.OnAnimDialogClickListener(){
                        @Override
                        public void onClick(AnimAlertDialog animAlertDialog){
                            mActivity.finish();
                            AnimDialogHelper.dismiss();
                        }
                    });
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String responseStr) {
                // The base error handling runs first, and then the same payment prompt is shown,
                // since the declaration itself was accepted earlier.
                super.handleError(error, responseStr);
                //评价信息保存无论成功失败，都提示是否进入缴款页面
                AnimDialogHelper.alertSuccessCancelMessage(mActivity, "申报成功，是否跳转到缴款页面？", new AnimAlertDialog.OnAnimDialogClickListener(){
                    @Override
                    public void onClick(AnimAlertDialog animAlertDialog){
                        Bundle jumpBundle = new Bundle();
                        jumpBundle.putString("yzpzxh_param", yzpzxh);
                        mActivity.nextActivity(SkjnJsfNewActivity.class, true, jumpBundle);
                        AnimDialogHelper.dismiss();
                    }
                }, new AnimAlertDialog.OnAnimDialogClickListener(){
                    @Override
                    public void onClick(AnimAlertDialog animAlertDialog){
                        mActivity.finish();
                        AnimDialogHelper.dismiss();
                    }
                });
            }
        });

    }

    /**
     * 跳转到评价页面
     *
     */
    private void openEvaluationPage(String hcpywsxdm,String hcpywsxmc,String dpjxh) {

        // jo carries the evaluation data and is embedded as a string under Data in jsonObject,
        // which also holds the page's title-bar settings.
        JSONObject jo = new JSONObject();
        JSONObject jsonObject = new JSONObject();

        try {
            jo.put("hcpywsxDm", hcpywsxdm);
            // The dpjxh parameter shadows the field, so pjjgxh and dpjxh both take the value
            // returned by the save service rather than the constructor's UUID, while blsxzjxh is
            // still the field.
            jo.put("pjjgxh", dpjxh + "");
            jo.put("dpjxh", dpjxh + "");
            jo.put("jxpjbz", "1");
            jo.put("hcpywsxmc", hcpywsxmc + "");
            jo.put("blsxzjxh", blsxzjxh + "");
            if (GlobalVar.isZrr()) {
                jo.put("djxh", GlobalVar.getInstance().getCurrentUser().getDjxh());
                // For isZrr logins, swjgDm is taken from AppSettings.getServiceUrl with the key
                // dicttable; otherwise it is the zgswjDm of nsrdjxx.
                jo.put("swjgDm", AppSettings.getServiceUrl("dicttable"));
            } else {
                jo.put("djxh", GlobalVar.getInstance().getNsrdjxx().getDjxh());
                jo.put("swjgDm",GlobalVar.getInstance().getNsrdjxx().getZgswjDm()+"");
            }

            //citp的页面传参
            jsonObject.put("title", "评价");

            jsonObject.put("titleColor", "#ffffff");
            jsonObject.put("hiddenTitleBar", 0);
            jsonObject.put("hiddenBackBtn", 0);
            jsonObject.put("titleBarBg", "#0088cc");
            jsonObject.put("menuTextColor", "完成");
            jsonObject.put("Data", jo.toString());
            // The host activity finishes right after the jump; a JSONException skips both the jump
            // and the finish and is only logged.
            OrmUtil.jumpPage(getActivity(), "CI", "citp://www/app/module/bsfw/bspj/comment.html",
                    jsonObject.toString(), 100);
            getActivity().finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}

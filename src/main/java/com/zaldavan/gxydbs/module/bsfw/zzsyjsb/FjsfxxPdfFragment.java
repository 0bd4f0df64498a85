/*
 * Shows a PDF preview of a surcharge declaration built from the taxpayer's registration data and
 * the host activity's item list. Control runs as a chain: checkStoragePermission, then
 * initFromArguments, loadDictionaries, buildParams and requestPdf. Each step is started by the
 * previous step's completion or callback, and the chain stops if storage permission is denied or
 * arguments are missing. The host must be a ZzsyjsbActivity, because the item rows are read from
 * it. The rows, the header fields and the dictionary texts are flattened into XML and sent to
 * remote service "D1004", whose reply is rendered in the PDFView.
 */
package com.zaldavan.gxydbs.module.bsfw.zzsyjsb;

import android.Manifest;
import android.annotation.SuppressLint;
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
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.yjhf.ColorButton;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.github.barteksc.pdfviewer.PDFView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FjsfxxPdfFragment extends BaseFragment {

    @ViewInject(R.id.btn_yhssb_submit)
    private ColorButton mbtnSubmit;
    @ViewInject(R.id.ll_yhs_pdf)
    private PDFView pdfView;
    /**
     * Set in initFromArguments; buildParams reads its fjsfxxListMap, so the activity must already
     * hold the item rows by then.
     */
    private ZzsyjsbActivity activity;
    /**
     * Comes from argument key "nsrxxmap"; buildParams reads "ssqq", "ssqz" and "ybrbz" from it, so
     * a null map or a null "ybrbz" throws there.
     */
    private Map<String, Object> nsrxxMap;
    private final int mode = 1;
    /**
     * Read once from the GlobalVar singleton when the fragment is constructed, not when the view
     * is created.
     */
    private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();

    /**
     * Filled by the dictionary callback; if a lookup returns no rows the text stays empty and is
     * sent as an empty string.
     */
    private String hyText = "";
    private String djzclxText = "";
    private String sfzjlxText = "";

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menuone_sfsb_yhssb_yl, null);
        ViewUtils.inject(this, view);
        setTitle("附加税PDF预览");
        // Injection must come first because, when permission is already granted, this call reaches
        // initFromArguments synchronously and touches mbtnSubmit.
        checkStoragePermission();
        return view;
    }

    private void initFromArguments() {
        // Throws ClassCastException if this fragment is hosted by any other activity.
        activity = (ZzsyjsbActivity)getActivity();
        mbtnSubmit.setVisibility(View.GONE);
        if(getArguments() != null){
            nsrxxMap = (Map<String, Object>) getArguments().getSerializable("nsrxxmap");
            loadDictionaries();
        }else{
            // Without arguments nothing is loaded or requested, so the preview stays blank.
            toast("数据传输失败");
        }
    }

    private void checkStoragePermission(){
        // Runtime permissions start at API 23; older devices grant at install time, so setup
        // proceeds directly.
        if (Build.VERSION.SDK_INT >= 23) {
            this.requestPermission(10, 1, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            initFromArguments();
        }
    }

    /**
     * requestCode picks the follow-up when the permission is already held (10 runs
     * initFromArguments), while permissionCode is what the system echoes back to
     * onRequestPermissionsResult (1 is matched there).
     */
    private void requestPermission(final int requestCode, final int permissionCode, final String permission){
        if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(mActivity, new String[]{permission}, permissionCode);
        }else{
            if (requestCode == 10){
                initFromArguments();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the code passed as permissionCode from checkStoragePermission is handled; other
        // codes go straight to super.
        if (requestCode == 1){
            // an interrupted request delivers empty results
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED){
                toast("未取得相关权限，无法进入后续操作");
                // Returning here skips the super call, so a denial is not forwarded further.
                return;
            }else{
                initFromArguments();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void loadDictionaries(){
        AnimDialogHelper.alertProgressMessage(mActivity);
        // Three parallel arrays give, per dictionary table, the code column and the single code to
        // match; the callback reads the results keyed by table name.
        DMUtils.queryDictsWithParams(mActivity,
                new String[]{"dm_gy_hy", "dm_dj_djzclx", "dm_gy_sfzjlx"},
                new String[]{"HY_DM", "DJZCLX_DM", "SFZJLX_DM"},
                new List[]{Arrays.asList(nsrdjxx.getHyDm()), Arrays.asList(nsrdjxx.getDjzclxDm()), Arrays.asList(WdsbUtils.toNonNullString((Object)nsrdjxx.getBsrsfzjzlDm()))},
                new CallbackWithObjectHandler() {
                    @Override
                    public void onCallback(Object map) {
                        List<Map<String, String>> dm_gy_hy = (List<Map<String, String>>) ((Map)map).get("dm_gy_hy");
                        List<Map<String, String>> dm_dj_djzclx = (List<Map<String, String>>) ((Map)map).get("dm_dj_djzclx");
                        List<Map<String, String>> dm_gy_sfzjlx = (List<Map<String, String>>) ((Map)map).get("dm_gy_sfzjlx");
                        // Only the first matching row is used; if that row has no "text",
                        // concatenation with "" yields the string "null".
                        if (dm_gy_hy.size() > 0){
                            hyText = dm_gy_hy.get(0).get("text") + "";
                        }
                        if (dm_dj_djzclx.size() > 0){
                            djzclxText = dm_dj_djzclx.get(0).get("text") + "";
                        }
                        if (dm_gy_sfzjlx.size() > 0){
                            sfzjlxText = dm_gy_sfzjlx.get(0).get("text") + "";
                        }
                        // Building starts only here, so the three texts are already set when the
                        // form is filled.
                        buildParams();
                    }
                });
    }

    private void buildParams(){
        Map<String, Object> params = new HashMap<>();

        // Header fields for the "form" node; the agent and acceptor fields go out empty, and both
        // fill date and accept date are today.
        Map<String, Object> map = new HashMap<>();
        map.put("nsrsbh", nsrdjxx.getNsrsbh());
        map.put("nsrmc", nsrdjxx.getNsrmc());
        map.put("skssqq", nsrxxMap.get("ssqq"));
        map.put("skssqz", nsrxxMap.get("ssqz"));
        map.put("tbrq", DateUtils.getToday());
        map.put("djzclx", djzclxText);
        map.put("sshy", hyText);
        map.put("sfzjlx", sfzjlxText);
        map.put("sfzjhm", WdsbUtils.toNonNullString((Object)nsrdjxx.getBsrsfzjhm()));
        map.put("lxfs", WdsbUtils.toNonNullString((Object)nsrdjxx.getFddbryddh()));
        map.put("dlr", "");
        map.put("dlrsfzjh", "");
        map.put("slr", "");
        map.put("slrq", DateUtils.getToday());
        map.put("slswjg", "");
        map.put("djlx", "单位");
        // "2" maps to "否", any other value to "是".
        map.put("sfjz", nsrxxMap.get("ybrbz").equals("2") ? "否" : "是");

        List<Map<String, Object>> gridlbList = new ArrayList<>();
        // Running totals over all rows, accumulated from the raw field strings rather than the
        // formatted cell values.
        Double bqynsfehj = 0.0, jmehj = 0.00, bqyjsfehj = 0.0, bqybtsfehj = 0.0, jzehj = 0.0;
        // Always i + 1, giving 1-based key suffixes: the first row's keys are "zsxm1", "zspm1",
        // and so on.
        int veCount = 0;
        for (int i = 0;i < activity.getFjsfxxListMap().size();i++){
            Map<String, Object> mapFe = activity.getFjsfxxListMap().get(i);
            Map<String, Object> gridNode = new HashMap<>();
            veCount++;
            String index = veCount + "";
            gridNode.put("zsxm" + index, WdsbUtils.toNonNullString(mapFe.get("zsxmMc")));
            gridNode.put("zspm" + index, WdsbUtils.toNonNullString(mapFe.get("zspmMc")));
            gridNode.put("ybzzs" + index, NumberUtils.formatTwoDecimals((Object) WdsbUtils.formatAmount(mapFe.get("jsfyjhe"))));
            gridNode.put("mdse" + index, NumberUtils.formatTwoDecimals((Object) WdsbUtils.formatAmount(mapFe.get("zzsmdse"))));
            gridNode.put("xfs" + index, NumberUtils.formatTwoDecimals((Object) WdsbUtils.formatAmount(mapFe.get("xfsjsyj"))));
            gridNode.put("jsfyjhj" + index, NumberUtils.formatTwoDecimals((Object) WdsbUtils.formatAmount(mapFe.get("jsfyjhe"))));
            gridNode.put("sl" + index, WdsbUtils.toNonNullString(mapFe.get("sl1")));
            gridNode.put("bqynsfe" + index, NumberUtils.formatTwoDecimals((Object) WdsbUtils.formatAmount(mapFe.get("bqynsfe"))));
            gridNode.put("jmxzdm" + index, WdsbUtils.toNonNullString(mapFe.get("jmxzMc")));
            gridNode.put("jme" + index, NumberUtils.formatTwoDecimals((Object) WdsbUtils.formatAmount(mapFe.get("jmse"))));
            gridNode.put("bqyjsfe" + index, NumberUtils.formatTwoDecimals((Object) WdsbUtils.formatAmount(mapFe.get("yjse"))));
            gridNode.put("bqybtsfe" + index, NumberUtils.formatTwoDecimals((Object) WdsbUtils.formatAmount(mapFe.get("bqybtsfe"))));
            // jze and jzbl are passed as plain strings without two-decimal formatting, unlike the
            // other amounts.
            gridNode.put("jze" + index, WdsbUtils.toNonNullString(mapFe.get("jze")));
            gridNode.put("jmsdm" + index, WdsbUtils.toNonNullString(mapFe.get("jmsdmmc")));
            gridNode.put("jzbl" + index, WdsbUtils.toNonNullString(mapFe.get("jzbl_bfb")));

            // Each row is wrapped under its own "gridlb" key, so the grid becomes a list of
            // repeated gridlb elements.
            Map<String, Object> gridlb = new HashMap<>();
            gridlb.put("gridlb", gridNode);
            gridlbList.add(gridlb);

            bqynsfehj = NumberUtils.add2(bqynsfehj, WdsbUtils.toNonNullString(mapFe.get("bqynsfe")));
            jmehj = NumberUtils.add2(jmehj, WdsbUtils.toNonNullString(mapFe.get("jmse")));
            bqyjsfehj = NumberUtils.add2(bqyjsfehj, WdsbUtils.toNonNullString(mapFe.get("yjse")));
            bqybtsfehj = NumberUtils.add2(bqybtsfehj, WdsbUtils.toNonNullString(mapFe.get("bqybtsfe")));
            jzehj = NumberUtils.add2(jzehj, WdsbUtils.toNonNullString(mapFe.get("jze")));
        }
        map.put("bqynsfehj", NumberUtils.formatTwoDecimals((Object) WdsbUtils.formatAmount(bqynsfehj)));
        map.put("jmehj", NumberUtils.formatTwoDecimals((Object) WdsbUtils.formatAmount(jmehj)));
        map.put("bqyjsfehj", NumberUtils.formatTwoDecimals((Object) WdsbUtils.formatAmount(bqyjsfehj)));
        map.put("bqybtsfehj", NumberUtils.formatTwoDecimals((Object) WdsbUtils.formatAmount(bqybtsfehj)));
        // This total is stringified without the two-decimal formatting the other totals get.
        map.put("jzehj", WdsbUtils.toNonNullString(jzehj));

        Map<String, Object> mapForm = new HashMap<>();
        mapForm.put("form", map);
        mapForm.put("grid", gridlbList);
        // The XML carries a "form" node and a "grid" list; formId is sent alongside it.
        params.put("params", XmlUtils.toXml(mapForm));
        params.put("formId", "061018005");
        requestPdf(params);
    }

    private void requestPdf(Map<String, Object> params) {
        AnimDialogHelper.alertProgressMessage(mActivity);
        RemoteServiceInvoker.invokeService("D1004", params, new ServiceResponseHandler(mActivity){
            @SuppressLint("WrongCall")
            @Override
            public void handleResult(Object o) {
                // The reply is handed to PbUtils with the file name "fjsfsbxx.pdf", which puts the
                // document into pdfView.
                PbUtils.showPdfBytesInView(o, 3, "fjsfsbxx.pdf", mActivity, pdfView);
            }

            @Override
            public void handleError(RemoteServiceInvokeError remoteServiceInvokeError, String s) {
                // Errors fall back to the base handler's behaviour only.
                super.handleError(remoteServiceInvokeError, s);
            }
        });
    }

}

/*
 * Form for the cancellation registration application. When the view is created, the global
 * taxpayer record's djxh is sent in an XML precheck request. Result rows whose jkjgDm is "2" have
 * their gyxx text collected. If any were collected, a non-cancellable alert lists them. Otherwise
 * the name, identifier and server date are filled in. Two date fields open pickers on tap.
 */
package com.zaldavan.gxydbs.module.bsfw.zxswdjsqb;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.dialog.BaseAlertDialog;
import com.zaldavan.gxydbs.base.dialog.BaseLoadingDialog;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 注销税务登记申请表
 */
public class ZxswdjsqbFragment extends BaseFragment {
    @ViewInject(R.id.tv_nsrmc)
    private TextView nsrmcText;
    @ViewInject(R.id.tv_zxswdjsqb_pzrq)
    private TextView pzrqText;
    @ViewInject(R.id.tv_nsrsbh)
    private TextView nsrsbhText;
    @ViewInject(R.id.tv_zxswdjsqb_hblx)
    private TextView hblxText;
    @ViewInject(R.id.tv_sqrq)
    private TextView sqrqText;
    @ViewInject(R.id.tv_zxswdjsqb_qsdjrq)
    private TextView qsdjrqText;


    private BaseLoadingDialog loadingDialog;
    private Calendar calendar = Calendar.getInstance();
    /**
     * Read once from the GlobalVar singleton when the fragment is constructed, not when the view
     * is created.
     */
    private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();


    /**
     * These two codes are inserted into the precheck XML as the slswsxDm and lcswsxDm elements.
     */
    String slswsxDm="SLSXA011005001";
    String lcswsxDm="LCSXA011005001";


    /**
     * Set to false only when the precheck returns at least one blocking message.
     */
    Boolean checkPassed=true;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zxswdjsqb, container, false);
        ViewUtils.inject(this, view);
        setTitle("注销税务登记申请表");
        // Without a record or its djxh, no request is made and the form stays blank.
        if (null != nsrdjxx && null != nsrdjxx.getDjxh()) {
            checkTaxRules();
        }
        return view;
    }


    /**
     * 检验注销纳税人是否符合条件，不符合条件则提示
     */
    private void checkTaxRules() {
        if (null != nsrdjxx) {
            loadingDialog = new BaseLoadingDialog(mActivity, "正在加载");
            loadingDialog.show();
            Map<String, Object> map = new HashMap<>();
            // The XML is built by plain string concatenation with djxh inserted as-is. The zsxmDm
            // element is left empty.
            String s="<YspTyslJkcxtjVO><djxh>"+nsrdjxx.getDjxh()+"</djxh><lcswsxDm>"+lcswsxDm+"</lcswsxDm><slswsxDm>"+slswsxDm+"</slswsxDm><zsxmDm></zsxmDm></YspTyslJkcxtjVO>";
            map.put("s", s);
            map.put("tranId", "SWZJ.GZPT.ZXBS.YSP.DZSWJTYSLJK");
            RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(mActivity) {
                @Override
                public void handleResult(Object resultObj) {
                    Map<String, Object> result=(Map<String, Object>) resultObj;
                    // Only a result carrying YspjkjgGrid is examined. Any other result leaves the
                    // form untouched.
                    if(null!=result.get("YspjkjgGrid")){
                        List<Map<String,Object>> jgList = JSONUtils.getListValue((Map<String,Object>)result.get("YspjkjgGrid"), "YspjkjgGridlb");
                        StringBuffer gyxx=new StringBuffer();
                        for(Map<String, Object> jg:jgList){
                            // Each row must carry jkjgDm, since equals is called on it directly.
                            if(jg.get("jkjgDm").equals("2")){
                                // Messages are joined with a full-width semicolon, so rows "A" and
                                // "B" give "A；B；".
                                gyxx.append(jg.get("gyxx")+"；");
                            }
                        }
                        if(!TextUtils.isEmpty(gyxx.toString())){
                            checkPassed=false;
                            loadingDialog.dismiss();
                            // The alert cannot be dismissed by back or outside touch. Its button
                            // only closes it.
                            BaseAlertDialog.create(mActivity,"校验未通过："+gyxx.toString())
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                        }
                                    }).setCancelable(false).show();
                        }else{
                            fillTaxpayerInfo(nsrdjxx.getDjxh());
                        }
                    }
                }

                @Override
                public void handleError(RemoteServiceInvokeError error, String msg) {
                    // The base handler runs first, then the loading dialog is closed.
                    super.handleError(error, msg);
                    loadingDialog.dismiss();
                }
            });
        }
    }

    private void fillTaxpayerInfo(String djxh) {
        DateUtils.getServerDate(mActivity, new ServerTimeListener() {

            @Override
            public void onServerTime(String dateStr) {
                // The date arrives asynchronously, so the application date may appear after the
                // name and identifier.
                sqrqText.setText(dateStr);
            }
        });
        nsrmcText.setText(nsrdjxx.getNsrmc());
        nsrsbhText.setText(nsrdjxx.getNsrsbh());
        hblxText.setText("");
    }

    /**
     * The hblx view is registered here but falls to the default case, so tapping it does nothing.
     */
    @OnClick({R.id.tv_zxswdjsqb_pzrq, R.id.tv_zxswdjsqb_qsdjrq,
            R.id.tv_zxswdjsqb_hblx})
    public void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.tv_zxswdjsqb_pzrq:
                showDatePicker(pzrqText);
                break;
            case R.id.tv_zxswdjsqb_qsdjrq:
                showDatePicker(qsdjrqText);
                break;
            default:
                break;
        }
    }

    private void showDatePicker(final TextView tv) {
        // The target TextView is passed with a null second argument to the shared DateUtils
        // picker.
        DateUtils.showDatePicker(mActivity, null, tv);
    }
}

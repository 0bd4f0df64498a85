/*
 * Opens the CA authentication entry page and checks, by user id, whether CA data exists.
 * createViewImpl sets the title and calls queryYhid, which shows a progress message and sends one
 * request. A null reply leads to showNonCaError, whose dialog finishes the host activity once it
 * is confirmed. Any other reply goes to handleQueryResult, which stores the reply's reCode and
 * branches on the value "1".
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhzx;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.lidroid.xutils.ViewUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * CA认证管理首页面
 */
public class TyqxCAManagerIndexFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Holds the reCode string from the latest query reply and stays null until handleQueryResult
     * runs.
     */
    private String resultCode_caManagerIndex;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View localView = inflater.inflate(R.layout.fragment_menumine_new_tax_cazsgl, null, true);
        ViewUtils.inject(this, localView);
        setTitle("CA认证管理");
        queryYhid();
        initData();
        return localView;
    }

    /**
     * 显示无CA信息的提示，确认后关闭页面
     */
    private void showNonCaError() {
        AnimDialogHelper.alertErrorMessage(mActivity, getString(R.string.tyqx_non_ca_info_tip), new AnimAlertDialog.OnAnimDialogClickListener() {
            @Override
            public void onClick(AnimAlertDialog dialog) {
                // finish() closes the whole host activity, not just this fragment, so the user
                // leaves the page after confirming the tip.
                mActivity.finish();
            }
        });
    }

    /**
     * 根据yhid查询CA信息
     */
    private void queryYhid() {
        AnimDialogHelper.alertProgressMessage(mActivity, "CA信息获取中...");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("s", "<yhid></yhid>");
        params.put("tranId", "DZSWJ_ZYYWQXGL_CAYQZBDGETCAYHBDXXBYYHID");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object responseObj) {
                Map<String, Object> responseMap = (Map<String, Object>) responseObj;
                if (responseObj == null) {
                    showNonCaError();
                } else {
                    handleQueryResult(responseMap);
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError rf, String results) {
            }
        });
    }


    /**
     * 处理查询结果
     */
    private void handleQueryResult(Map<String, Object> responseMap) {
        // The reCode entry is cast to String, so the reply map must hold a String under that key,
        // and the match is on the exact text "1".
        resultCode_caManagerIndex = (String)responseMap.get("reCode");
        if(resultCode_caManagerIndex.equals("1")){

        }
    }

    private void initData() {
    }



    @Override
    public void onClick(View view) {

    }
}

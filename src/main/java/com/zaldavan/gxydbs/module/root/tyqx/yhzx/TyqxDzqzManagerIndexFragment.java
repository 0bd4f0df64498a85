/*
 * Opens the electronic seal entry page and checks, by user id, whether seal data exists.
 * createViewImpl sets the title and calls queryYhid, which shows a progress message and sends one
 * request. A null reply leads to showNonDzqzError, whose dialog finishes the host activity on
 * confirmation. Any other reply goes to handleQueryResult, which keeps the reply's reCode in a
 * field and branches when it equals "1".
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
 * 电子签章管理首页面
 */
public class TyqxDzqzManagerIndexFragment extends BaseFragment implements View.OnClickListener {
    /**
     * reCode text from the most recent query reply, null until handleQueryResult has run.
     */
    private String resultCode_dzqzManagerIndex;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View localView = inflater.inflate(R.layout.fragment_menumine_new_tax_dzqzgl, null, true);
        ViewUtils.inject(this, localView);
        setTitle("电子签章管理");
        queryYhid();
        initData();
        return localView;
    }

    /**
     * 显示无电子签章信息的提示，确认后关闭页面
     */
    private void showNonDzqzError() {
        // Fragment.getString reads the tip from string resources, so the fragment must still be
        // attached to its activity when the null reply arrives.
        AnimDialogHelper.alertErrorMessage(mActivity, getString(R.string.tyqx_non_dzqz_info_tip), new AnimAlertDialog.OnAnimDialogClickListener() {
            @Override
            public void onClick(AnimAlertDialog dialog) {
                mActivity.finish();
            }
        });
    }

    /**
     * 根据yhid查询电子签章信息
     */
    private void queryYhid() {
        AnimDialogHelper.alertProgressMessage(mActivity, "电子签章信息获取中...");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("s", "<yhid></yhid>");
        params.put("tranId", "DZSWJ_ZYYWQXGL_CAYQZBDGETDZQZYHBDXXBYYHID");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object responseObj) {
                Map<String, Object> responseMap = (Map<String, Object>) responseObj;
                if (responseObj == null) {
                    showNonDzqzError();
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
        resultCode_dzqzManagerIndex = (String) responseMap.get("reCode");
        // equals is called on the stored value, so the reply needs a reCode entry, and only the
        // exact string "1" enters the branch.
        if (resultCode_dzqzManagerIndex.equals("1")) {

        }
    }

    private void initData() {
    }

    @Override
    public void onClick(View view) {

    }
}

/*
 * Builds the CA certificate management screen and starts loading its data. createViewImpl inflates
 * and injects the layout, sets the title, and sets up the add icon that belongs to the host
 * activity. It then calls queryCaInfo, which shows a progress message and sends one remote
 * request. The request's ServiceResponseHandler sends a null reply to onEmptyResult and any other
 * reply, as a map, to onCaInfoLoaded.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhzx;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.lidroid.xutils.ViewUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * CA证书管理页面
 */
public class TyqxCAManagerFragment extends BaseFragment implements View.OnClickListener {
    private ImageView addImage;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root the attachToRoot flag has no effect, so the inflated layout itself is
        // returned as this fragment's view.
        View localView = inflater.inflate(R.layout.fragment_tax_cazsgl, null, true);
        ViewUtils.inject(this, localView);
        setTitle("CA认证管理");
        initAddButton();
        queryCaInfo();
        initLayout();
        return localView;
    }

    /**
     * 初始化添加按钮
     */
    private void initAddButton() {
        // The icon comes from the host activity, not from this layout, so this fragment sets its
        // image, visibility and listener itself.
        addImage = mActivity.getmMy();
        addImage.setImageResource(R.drawable.zeng_jia_xiang_mu);
        addImage.setVisibility(View.VISIBLE);
        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the shown case is handled: when the fragment is shown again the icon is made
        // visible, and when hidden is true it is left as it is.
        if (!hidden) {
            addImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 空查询结果
     */
    private void onEmptyResult() {
    }

    /**
     * 查询CA信息
     */
    private void queryCaInfo() {
        AnimDialogHelper.alertProgressMessage(mActivity, "CA信息获取中...");
        Map<String, Object> params = new HashMap<String, Object>();
        // The request map pairs an "s" body of XML-style element tags with a "tranId" string, and
        // both go to service code D6666.
        params.put("s", "<nsrsbh></nsrsbh>");
        params.put("tranId", "DZSWJ_ZYYWQXGL_CAYQZBDGETCAYHBDXXBYNSRSBH");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object responseObj) {
                // The cast comes before the null check, and casting null is legal in Java, so a
                // null reply still reaches the onEmptyResult branch.
                Map<String, Object> responseMap = (Map<String, Object>) responseObj;
                if (responseObj == null) {
                    onEmptyResult();
                } else {
                    onCaInfoLoaded(responseMap);
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError rf, String results) {
            }
        });
    }

    /**
     * CA信息加载完成
     */
    private void onCaInfoLoaded(Map<String, Object> results) {

    }

    private void initLayout() {
    }

    @Override
    public void onClick(View view) {

    }
}

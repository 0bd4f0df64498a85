/*
 * Builds the electronic seal management screen and starts loading its data. createViewImpl
 * inflates and injects the layout, sets the title, and makes the host activity's add icon visible
 * with a new image and click listener. It then calls queryDzqzInfo, which shows a progress message
 * and sends the request. The request's handler passes a null reply to onEmptyResult and any other
 * reply, as a map, to onDzqzInfoLoaded.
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
 * 电子签章管理页面
 */
public class TyqxDzqzManagerFragment extends BaseFragment implements View.OnClickListener {
    private ImageView addImage;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View localView = inflater.inflate(R.layout.fragment_tax_dzqzgl, null, true);
        ViewUtils.inject(this, localView);
        setTitle("电子签章管理");
        initAddButton();
        queryDzqzInfo();
        initLayout();
        return localView;
    }

    /**
     * 初始化添加按钮
     */
    private void initAddButton() {
        // The icon belongs to the host activity, and setOnClickListener replaces any listener set
        // on it before, so the last fragment to run this code controls the icon's clicks.
        addImage = mActivity.getmMy();
        addImage.setImageResource(R.drawable.zeng_jia_xiang_mu);
        addImage.setVisibility(View.VISIBLE);
        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * 空查询结果
     */
    private void onEmptyResult() {
    }

    /**
     * 查询电子签章信息
     */
    private void queryDzqzInfo() {
        AnimDialogHelper.alertProgressMessage(mActivity, "电子签章信息获取中...");
        Map<String, Object> params = new HashMap<String, Object>();
        // The "s" body of empty XML-style tags and the "tranId" string are sent together to
        // service code D6666.
        params.put("s", "<nsrsbh></nsrsbh>");
        params.put("tranId", "DZSWJ_ZYYWQXGL_CAYQZBDGETDZQZYHBDXXBYNSRSBH");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object responseObj) {
                // Casting null is legal in Java, so a null reply passes the cast and is routed to
                // onEmptyResult by the check below.
                Map<String, Object> responseMap = (Map<String, Object>) responseObj;
                if (responseObj == null) {
                    onEmptyResult();
                } else {
                    onDzqzInfoLoaded(responseMap);
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError rf, String results) {
            }
        });
    }

    /**
     * dzqz信息加载完成
     */
    private void onDzqzInfoLoaded(Map<String, Object> results) {

    }

    private void initLayout() {
    }


    @Override
    public void onClick(View view) {
    }
}

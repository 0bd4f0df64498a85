/*
 * Edits three deductible amounts. On confirm it stores them and their sum as the yxkcdqtfy total
 * in the host activity's declaration map, then goes back. The summary page copies that total into
 * its view in onHiddenChanged when it is shown again.
 */
package com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbB;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Map;

/**
 * 允许扣除的其他费用
 */
public class GrsdsscjyBYxkcdqtfyFragment extends BaseFragment {
    @ViewInject(R.id.et_syjkx)
    private EditText et_syjkx=null;
    @ViewInject(R.id.et_tzdk)
    private EditText et_tzdk= null;
    @ViewInject(R.id.et_qtkc)
    private EditText et_qtkc =null;  //其他

    /**
     * 宿主Activity
     */
    private GrsdsscjyBActivity parentActivity;

    /**
     *  申报信息
     */
    private Map<String,Object> sbxxMap;


    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grsdsscjy_b_yxkcdqtfy, null);
        ViewUtils.inject(this, view);
        setTitle("允许扣除的其他费用");
        // Assumes the host is GrsdsscjyBActivity; any other host throws ClassCastException.
        parentActivity = (GrsdsscjyBActivity) mActivity;
        initData();
        // Runs after initData, so the map is already loaded. Each setText here also passes through
        // the attached watcher.
        fillInForm();
        return view;
    }

    private void initData() {
        sbxxMap=parentActivity.getSbxxMap();
        // A single watcher instance is shared by all three fields.
        DoubleTextWatcher myDoubleTextWatcher=new DoubleTextWatcher();
        et_syjkx.addTextChangedListener(myDoubleTextWatcher);
        et_tzdk.addTextChangedListener(myDoubleTextWatcher);
        et_qtkc.addTextChangedListener(myDoubleTextWatcher);
    }

    /**
     * 初始化数据
     */
    private void fillInForm() {
        et_syjkx.setText(NumberUtils.formatMoneyOrBlank(sbxxMap.get("syjkx")));
        et_tzdk.setText(NumberUtils.formatMoneyOrBlank(sbxxMap.get("tzdk")));
        et_qtkc.setText(NumberUtils.formatMoneyOrBlank(sbxxMap.get("qtkc")));
    }

    /**
     * 按钮监听器
     *
     * @param view
     */
    @OnClick(value = {R.id.btn_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                String syjkx = NumberUtils.formatTwoDecimals(et_syjkx.getText());
                String tzdk = NumberUtils.formatTwoDecimals(et_tzdk.getText());
                String qtkc = NumberUtils.formatTwoDecimals(et_qtkc.getText());
                //存入申报信息
                sbxxMap.put("syjkx", syjkx);
                sbxxMap.put("tzdk", tzdk);
                sbxxMap.put("qtkc", qtkc);
                //允许扣除的其他费用合计
                sbxxMap.put("yxkcdqtfy", NumberUtils.sum(new Object[]{syjkx, tzdk, qtkc}));
                // 返回申报信息页面
                parentActivity.onBackPressed();
                break;
            default:
                break;
        }
    }
}

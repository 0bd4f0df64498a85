/*
 * Fragment form of the same business-description screen, but it writes into views owned by the
 * host activity rather than its own inflated layout. It reveals the activity's sl_ywsm container,
 * takes tv_ywsm from there, hides the host's "my" view and requests D1069 with the GNID argument
 * as gn_dm. The first row's tbsm is shown only when the returned list is non-empty. Without
 * arguments a fixed placeholder message is shown instead. onDestroy hides the container again,
 * pairing with the reveal done at view creation.
 */
package com.zaldavan.gxydbs.module.bsfw.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * <p>业务说明</p>
 * */
public class YwsmFragment extends BaseFragment {
    private TextView descriptionText;
    private View ywsmLayout;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is what the fragment returns, yet the text and container are found
        // through getActivity, so the host layout must contain sl_ywsm and tv_ywsm.
        View view = inflater.inflate(R.layout.fragment_bbhtsq_ywsm, null);
        ywsmLayout = getActivity().findViewById(R.id.sl_ywsm);
        ywsmLayout.setVisibility(View.VISIBLE);
        descriptionText = (TextView)(getActivity().findViewById(R.id.tv_ywsm));
        mActivity.getmMy().setVisibility(View.GONE);
        setTitle("业务说明");
        loadDescription();
        return view;
    }

    private void loadDescription() {
        // Arguments use the key GNID, whereas the activity version reads an "id" intent extra.
        if (getArguments() != null) {
            String id  = getArguments().getString("GNID");
            Map<String, Object> maps = new HashMap<>();
            maps.put("gn_dm",id);
            maps.put("app_id", AppSettings.getTargetCode());
            RemoteServiceInvoker.invokeService("D1069", maps, new ServiceResponseHandler(mActivity) {
                @Override
                public void handleResult(Object returnValue) {
                    Map<String, Object> map = (Map<String, Object>) returnValue;
                    List<Map<String,Object>> data = JSONUtils.getListValue(map,"list");
                    // When the list is missing or empty the text keeps whatever the layout already
                    // shows.
                    if(data!=null && data.size()>0){
                        descriptionText.setText(data.get(0).get("tbsm").toString());
                    }

                }
            });
        } else {
            descriptionText.setText("未获取到参数");
        }
    }

    @Override
    public void onDestroy() {
        // ywsmLayout is assigned only in createViewImpl, so this relies on the view having been
        // created first.
        ywsmLayout.setVisibility(View.GONE);
        super.onDestroy();
    }
}

/*
 * Shows a business description fetched from a remote service. After the layout is inflated and the
 * views are injected, startTimer hides the "my" image. It then sends the "id" intent extra as
 * gn_dm, along with the app's target code, to service D1069. The callback writes the tbsm field of
 * the first row of the returned "list" into the description text.
 */
package com.zaldavan.gxydbs.module.bsfw.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YwsmActivity extends BaseActivity {
    private ImageView myView;


    /**
     * ViewUtils.inject in onCreate fills this field, so the inject call must come after
     * inflateContentView and before the service callback writes into it.
     */
    @ViewInject(R.id.tv_ywsm)
    private TextView descriptionText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        inflateContentView(R.layout.fragment_bbhtsq_ywsm);
        ViewUtils.inject(this);
        changeTitle("业务说明");
        startTimer();
    }

    private void startTimer(){
        myView = (ImageView)findViewById(R.id.my);
        myView.setVisibility(View.GONE);
        Intent mIntent = getIntent();
        // This is null when the launching intent has no "id" extra, and it is sent as gn_dm
        // unchanged.
        String id = mIntent.getStringExtra("id");
        Map<String, Object> maps = new HashMap<>();
        maps.put("gn_dm",id);
        maps.put("app_id", AppSettings.getTargetCode());
        RemoteServiceInvoker.invokeService("D1069", maps, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object returnValue) {
                Map<String, Object> map = (Map<String, Object>) returnValue;
                List<Map<String,Object>> data = JSONUtils.getListValue(map,"list");
                // Only the first entry of "list" is read, and any further rows are ignored.
                descriptionText.setText(data.get(0).get("tbsm").toString());

            }
        });

    }
}

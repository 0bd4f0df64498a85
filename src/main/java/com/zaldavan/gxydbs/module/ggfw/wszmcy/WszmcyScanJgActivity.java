/*
 * Result screen for a scanned check. It binds six text views, parses the JSON passed as "jsonStr",
 * and fills five of them directly. It then asks DMUtils for the tax-office entry of kpjgDm and
 * shows its text when the lookup returns data. initStatusBarPadding must run before startTimer,
 * because startTimer writes to the views it binds.
 */
package com.zaldavan.gxydbs.module.ggfw.wszmcy;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 功能描述：完税证明查验扫码结果展示
 */

public class WszmcyScanJgActivity extends BaseActivity {
    TextView spzhView, tfrqView, swjgView, nsrsbhView, nsrmcView, amountView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_wszmcy_jg);
        changeTitle("完税证明查验结果");
        initStatusBarPadding();
        startTimer();
    }

    private void startTimer() {
        Intent intent = getIntent();
        if (intent != null) {
            // The JSON comes from WszmcyScanActivity, which only starts this screen after a
            // returnCode of "0".
            String json = getIntent().getStringExtra("jsonStr");
            Map<String, Object> mm = JSONUtils.parseMap(json);
            spzhView.setText(toText(mm.get("spzh")));
            tfrqView.setText(toText(mm.get("tfrq")));
            nsrsbhView.setText(toText(mm.get("nsrsbh")));
            nsrmcView.setText(toText(mm.get("nsrmc")));
            amountView.setText(toText(mm.get("hjje")));
            DMUtils.queryTaxOrgDicts(toText(mm.get("kpjgDm")), "dm_gy_swjg", this, new DMUtils.OnfinishListener() {
                @Override
                public void onFinish(Map<String, Object> dictionary) {
                    // Only the first value entry and its first data item are used; an empty data
                    // list leaves the tax-office view blank.
                    ArrayList<Object> valueList = (ArrayList<Object>) dictionary.get("value");
                    Map<String, Object> dmItem = (Map<String, Object>) valueList.get(0);
                    ArrayList<Object> dataList = (ArrayList<Object>) dmItem.get("data");
                    if (dataList.size() != 0) {
                        Map<String, Object> code = (Map<String, Object>) dataList.get(0);//界面显示的回显值
                        String str = (String) code.get("text");
                        swjgView.setText(str);
                    }

                }
            });

        }

    }
    /**
     * Turns null and the literal string 'null' into empty text; any other value goes through
     * String.valueOf, so a number 12.5 shows as '12.5'.
     */
    private String toText(Object str){
        if (str == null || "null".equals(str)) {
            return "";
        } else {
            return String.valueOf(str);
        }
    }

    private void initStatusBarPadding() {
        spzhView = (TextView) findViewById(R.id.tv_spzh);
        tfrqView = (TextView) findViewById(R.id.tv_tfrq);
        swjgView = (TextView) findViewById(R.id.tv_swjg);
        nsrsbhView = (TextView) findViewById(R.id.tv_nsrsbh);
        nsrmcView = (TextView) findViewById(R.id.tv_nsrmc);
        amountView = (TextView) findViewById(R.id.tv_jehj);
    }
}

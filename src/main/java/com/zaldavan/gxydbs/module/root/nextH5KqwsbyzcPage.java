/*
 * Launches the cross-province registration web page with fixed title bar settings and an empty
 * data payload, then finishes; it reads nothing from the intent.
 */
package com.zaldavan.gxydbs.module.root;

import android.os.Bundle;

import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.orm.lib.cibase.utils.OrmUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class nextH5KqwsbyzcPage extends BaseActivity {
    private String pageUrl="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSONObject json = new JSONObject();
        pageUrl = "citp://www/app/module/bsfw/ksby/ksbyyhzcdl1.html";

        try {
            json.put("title", "跨省报验用户登记注册");
            json.put("titleColor", "#ffffff");
            json.put("hiddenTitleBar", 0);
            json.put("hiddenBackBtn", 0);
            json.put("titleBarBg", "#0088cc");
            json.put("menuTextColor", "完成");
            // data is an empty object serialized to the string "{}", matching the form the other
            // pages send when there is nothing to pass.
            json.put("data", new JSONObject().toString());
            OrmUtil.jumpPage(this, "CI", pageUrl, json.toString(), 100);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

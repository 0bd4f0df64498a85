/*
 * Opens the invoice type approval web page, picking the detail page or the notice page from the
 * intent extras, and passes any matter id inside the payload under "sxid". The activity finishes
 * as soon as the page is launched.
 */
package com.zaldavan.gxydbs.module.root;

import android.os.Bundle;

import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.orm.lib.cibase.utils.OrmUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class nextH5FppzhdPage extends BaseActivity {
    private String pageUrl="citp://www/app/module/bsfw/fppzhd/fppzhdWxts.html";
    private String sxId="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSONObject json = new JSONObject();
        if (getIntent().getExtras()!=null) {
            Bundle bundle = getIntent().getExtras();
            // "wdysq_sxid" is checked first, so when both keys are present it wins and switches to
            // the detail page; "sxid" alone keeps the notice page.
            if (bundle.containsKey("wdysq_sxid")) {
                sxId=bundle.getString("wdysq_sxid");
                pageUrl="citp://www/app/module/bsfw/fppzhd/fppzhdXq.html";
            } else if (bundle.containsKey("sxid")) {
                sxId=bundle.getString("sxid");
            }
        }
        try {
            json.put("title", "发票票种核定");
            json.put("titleColor", "#ffffff");
            json.put("hiddenTitleBar", 0);
            json.put("hiddenBackBtn", 0);
            json.put("titleBarBg", "#0088cc");
            json.put("menuTextColor", "完成");
            // With no id, data is the string "{}" rather than a nested object; with an id, it is
            // the JSONUtils form of a one-entry map such as {sxid: value}.
            if(sxId.isEmpty()){
                json.put("data", new JSONObject().toString());
            }else {
                Map<String, Object> data = new HashMap<>();
                data.put("sxid", sxId);
                json.put("data", JSONUtils.toJson(data));
            }
            OrmUtil.jumpPage(this, "CI", pageUrl, json.toString(), 100);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

package com.zaldavan.gxydbs.module.ggfw.htmlpage;

import android.os.Bundle;

import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.orm.lib.cibase.utils.OrmUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service-menu rows that are H5 pages: opens the page that the "htmlname" extra names, under the
 * "title" extra, in the orm H5 container, then closes itself.
 */
public class HtmlPageActivity extends BaseActivity {

    /** Where the public-service H5 pages lie in the orm package; htmlname picks the page. */
    static final String PAGE_ROOT = "citp://www/app/module/ggfw/htmlpage/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        try {
            JSONObject args = new JSONObject();
            args.put("title", extras.getString("title"));
            args.put("titleColor", "#ffffff");
            args.put("hiddenTitleBar", 0);
            args.put("hiddenBackBtn", 0);
            args.put("titleBarBg", "#0088cc");
            args.put("data", new JSONObject().put("id", extras.getString("id")).toString());
            OrmUtil.jumpPage(this, "CI", PAGE_ROOT + extras.getString("htmlname") + ".html", args.toString(), 100);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

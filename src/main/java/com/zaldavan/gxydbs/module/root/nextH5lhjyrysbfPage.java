/*
 * Opens the web page for one of two flexible-employment social insurance ids, 3085 or 3086, found
 * in menuItems by the "id" extra. The JSON options carry identity fields: a natural person gets
 * their djxh and the "dicttable" service URL, and anyone else gets values held in Constants.
 * Missing extras or an unknown id show a toast, and the activity finishes after a successful
 * launch.
 */
package com.zaldavan.gxydbs.module.root;

import android.os.Bundle;

import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.Constants;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.orm.lib.cibase.utils.OrmUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class nextH5lhjyrysbfPage extends BaseActivity {

    /**
     * Both rows share one URL, and the id itself is never put into the payload, so the page
     * receives identical options for 3085 and 3086 apart from the title.
     */
    private String[][] menuItems = {
            {"3085", "灵活就业人员社保费缴款异常处理", "citp://www/app/module/bsfw/lhjysbkkyccl/lhjykkyccl.html"},
            {"3086", "灵活就业人员社保费申报作废", "citp://www/app/module/bsfw/lhjysbkkyccl/lhjykkyccl.html"}
    };
    private String pageUrl = "";
    private String pageTitle = "";
    private String currentId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            currentId = bundle.getString("id");
            for (String[] menuItem : menuItems) {
                if (menuItem[0].equals(currentId)) {
                    if (menuItem[1].equals("好差评")){
                        pageTitle="评价";
                    }else {
                        pageTitle = menuItem[1];
                    }

                    pageUrl = menuItem[2];
                    break;
                }
            }
        }

        // pageTitle stays empty when there are no extras or the id matches no row.
        if (!pageTitle.isEmpty()) {
            JSONObject json = new JSONObject();
            try {
                json.put("title", pageTitle);
                json.put("titleColor", "#ffffff");
                json.put("hiddenTitleBar", 0);
                json.put("hiddenBackBtn", 0);
                json.put("titleBarBg", "#0088cc");
                json.put("menuTextColor", "#ffffff");
                if (GlobalVar.isZrr()) {
                    json.put("djxh", GlobalVar.getInstance().getCurrentUser().getDjxh());
                    String dztable = AppSettings.getServiceUrl("dicttable");
                    json.put("swjgDm", dztable);
                } else {
                    json.put("djxh", Constants.password);
                    json.put("nsrmc", Constants.deviceId);
                    json.put("nsrsbh", Constants.taxCode);
                }
                OrmUtil.jumpPage(this, "CI", pageUrl, json.toString(), 100);
                // finish removes this routing activity, so going back from the page skips it.
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            toast("配置有误");
        }
    }
}

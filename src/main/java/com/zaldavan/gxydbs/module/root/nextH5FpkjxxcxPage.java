/*
 * Routes a menu id to either a web page opened through OrmUtil or, for ids 3085 and 3086, to
 * another activity. The id comes from the "id" extra. For 3085 and 3086, an empty
 * Constants.password sends the user to Lhjysbfjn_Index_Activity; otherwise they go to
 * nextH5lhjyrysbfPage with the payer extras passed on. Any other id is looked up in menuItems to
 * get a title and URL. A JSON options object is built from title bar settings plus taxpayer or
 * user data from GlobalVar, the page is launched, and this activity finishes; an id with no row
 * shows a toast.
 */
package com.zaldavan.gxydbs.module.root;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.Constants;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.module.bsfw.shbxfsb.Lhjysbfjn_Index_Activity;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.orm.lib.cibase.utils.OrmUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class nextH5FpkjxxcxPage extends BaseActivity {

    /**
     * Each row is {menu id, title, page URL}, matched by exact id on column 0 with the first match
     * winning. Several rows share a URL (2200 and 2201, 3085 and 3086), so only the id tells them
     * apart. onCreate diverts 3085 and 3086 before this lookup runs.
     */
    private String[][] menuItems = {
            {"2189", "发票开具信息查询", "citp://www/app/module/bsfw/fpkjxxcx/fpkjxxsearch.html"},
            {"2192", "消费税纳税申报", "citp://www/app/module/bsfw/xfssb/xfssb.html"},
            {"3082", "好差评", "citp://www/app/module/bsfw/bspj/commentList.html"},
            {"2195", "公路路产赔（补）偿费申报（三方代办）", "citp://www/app/module/bsfw/gllcpcf/gllcpcfsb/gllcpcfsb.html"},
            {"2196", "公路路产赔（补）偿费申报（纳税人自行申报）", "citp://www/app/module/bsfw/gllcpcf/gllcpcfnsrzxsb/gllcbcsb_fkfsd_xz.html"},
            {"2197", "公路路产赔（补）偿费申报（自然人自行申报）", "citp://www/app/module/bsfw/gllcpcf/gllcpcfsbzrr/gllcpcfsbzrr.html"},
            {"2198", "公路路产赔（补）偿费申报作废（三方代办）", "citp://www/app/module/bsfw/gllcpcf/gllcpcfsbzf/gllcpcfsbzf.html"},
            {"2199", "公路路产赔（补）偿费申报信息查询（三方代办）", "citp://www/app/module/bsfw/gllcpcf/sbxxcx/sbxxsearch.html"},
            {"2200", "公路路产赔（补）偿费申报税款缴纳（三方代办）", "citp://www/app/module/bsfw/gllcpcf/gllcpbcsbcxindex/gllcpbcsbindex.html"},
            {"2201", "公路路产赔（补）偿费申报扣款异常处理（三方代办）", "citp://www/app/module/bsfw/gllcpcf/gllcpbcsbcxindex/gllcpbcsbindex.html"},
            {"3085", "灵活就业人员社保费缴款异常处理", "citp://www/app/module/bsfw/lhjysbkkyccl/lhjykkyccl.html"},
            {"3086", "灵活就业人员社保费申报作废", "citp://www/app/module/bsfw/lhjysbkkyccl/lhjykkyccl.html"},
            {"9014", "灵活就业人员社会保险查询缴纳", "citp://www/app/module/bsfw/lhjyrysbjnindex/lhjyryshbxcxList.html"}
    };
    /**
     * pageTitle and pageUrl stay empty when no row matches; onCreate treats an empty pageTitle as
     * "id not found".
     */
    private String pageUrl = "";
    private String pageTitle = "";
    private String currentId="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        // currentId.equals is called directly, so the intent must carry a non-null "id" extra.
        currentId= bundle.getString("id");
        if (currentId.equals("3085")||currentId.equals("3086")){
            // With no password set, the other activity receives the id under the key "mid" rather
            // than "id".
            if (TextUtils.isEmpty(Constants.password)){
                Bundle data = new Bundle();
                String mid = currentId;
                data.putString("mid", mid);
                nextActivity(Lhjysbfjn_Index_Activity.class, true, data);
            }else {
                Bundle data = new Bundle();
                data.putString("id", currentId);
                // Extras are renamed on the way: yhXm becomes nsrmc and yhNsrsbh becomes nsrsbh,
                // while sbfDjxh keeps its name.
                data.putString("sbfDjxh", getIntent().getStringExtra("sbfDjxh"));
                data.putString("nsrmc", getIntent().getStringExtra("yhXm"));
                data.putString("nsrsbh", getIntent().getStringExtra("yhNsrsbh"));
                nextActivity(nextH5lhjyrysbfPage.class, true, data);
            }
        }else {
            for (String[] menuItem : menuItems) {
                if (menuItem[0].equals(currentId)) {
                    // The 3082 row is the only one whose displayed title differs from its menu
                    // label; it shows 评价.
                    if (menuItem[1].equals("好差评")){
                        pageTitle="评价";
                    }else {
                        pageTitle = menuItem[1];
                    }
                    pageUrl = menuItem[2];
                    break;
                }
            }

            if (!pageTitle.isEmpty()) {
                Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
                User user = GlobalVar.getInstance().getCurrentUser();
                JSONObject json = new JSONObject();
                try {
                    json.put("title", pageTitle);
                    json.put("titleColor", "#ffffff");
                    json.put("hiddenTitleBar", 0);
                    json.put("hiddenBackBtn", 0);
                    json.put("titleBarBg", "#0088cc");
                    json.put("menuTextColor", "完成");
                    // When Constants.loggedIn is false, data is the GlobalVar taxpayer record. For
                    // a natural person, swjgDm holds the service URL configured under "dicttable".
                    // If neither isZrr nor isLogin holds, djxh and swjgDm are left out entirely.
                    if (!Constants.loggedIn) {
                        json.put("data", JSONUtils.toJson(nsrdjxx));
                        if (GlobalVar.isZrr()) {
                            json.put("djxh", GlobalVar.getInstance().getCurrentUser().getDjxh());
                            String dztable = AppSettings.getServiceUrl("dicttable");
                            json.put("swjgDm", dztable);
                        } else if (GlobalVar.getInstance().isLogin()) {
                            json.put("djxh", GlobalVar.getInstance().getNsrdjxx().getDjxh());
                            // Concatenating with "" turns the authority code into a string, so a
                            // null value becomes the text "null".
                            json.put("swjgDm", nsrdjxx.getZgswjDm() + "");
                        }
                    } else {
                        json.put("data", JSONUtils.toJson(user));
                        json.put("djxh", "");
                        json.put("swjgDm", GlobalVar.getInstance().getCurrentUser().getSwjg());
                        // Only this branch passes the menu id into the payload, which is what lets
                        // rows with a shared URL, such as 2200 and 2201, be told apart by the
                        // page.
                        json.put("id", getIntent().getExtras().getString("id"));
                    }
                    // Request code 100 is used for the launch, and finish then removes this
                    // routing activity from the back stack.
                    OrmUtil.jumpPage(this, "CI", pageUrl, json.toString(), 100);
                    finish();
                } catch (JSONException e) {
                    // On a JSON error the page is not opened and this activity stays on screen.
                    e.printStackTrace();
                }
            } else {
                toast("配置有误");
            }
        }
        super.onCreate(savedInstanceState);
    }
}

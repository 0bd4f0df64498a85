/*
 * Turns a navigation request into a CIIntent, which pairs an Intent with a jump mode. The branch
 * taken depends on the action ID. "CI" and "MultiCI" target CIFragActivity, and "CI_SCHEME" hands
 * a URL straight to the current activity and returns null. Any other ID targets NtFragActivity.
 * The args JSON can set jumpMode and screenOrientation: at the top level for "CI", and under a
 * "ciArgs" object for the other intent-building branches. handleScheme rebuilds such a request
 * from scheme extras on an incoming intent and starts it; CIFragActivity calls it in onCreate.
 */
package com.zaldavan.orm.lib.ci.cic.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zaldavan.orm.base.CIIntent;
import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.prefer.PreferPJUtils;
import com.zaldavan.orm.base.ui.page.BaseFragmentActivity;
import com.zaldavan.orm.base.ui.page.NtFragActivity;
import com.zaldavan.orm.base.utils.JsonUtils;
import com.zaldavan.orm.base.utils.ResUtils;
import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.base.utils.logger;
import com.zaldavan.orm.lib.ci.cic.CIPluginXmlManager;
import com.zaldavan.orm.lib.ci.cic.model.JumpPageData;

import org.json.JSONObject;

/**
 * Intent帮助类
 * 
 * 
 */
@NotProguard
public class CIJumpPage {
    
    /**
     * 获取页面跳转Intent
     *    
     * @param context
     * @param data
     */
    @NotProguard
    public final static CIIntent getJumpIntent(Context context, JumpPageData data) {
        // data must not be null. Its fields map one to one onto the string overload.
        return getJumpIntent(context, data.actionId, data.url, data.args, data.drawer);
    }
    
    /**
     * 获取页面跳转Intent
     * 
     * @param actionId
     * @param url
     * @param args   页面参数
     * @param drawer 侧滑抽屉
     * @return
     */
    @NotProguard
    public final static CIIntent getJumpIntent(Context context, String actionId, String url, String args, String drawer) {
        // No pass-through value, so the "extra_page_lasturl" extra is null.
        return getJumpIntent(context, actionId, url, args, drawer, null);
    }
    
    /**
     * 获取页面跳转Intent
     * 
     * @param actionId
     * @param url
     * @param args      页面参数
     * @param drawer    侧滑抽屉
     * @param objParam  透传参数
     * @return
     */
    @NotProguard
    public final static CIIntent getJumpIntent(Context context, String actionId, String url, String args, String drawer,
                                               String objParam) {
        try {
            // A null or empty action ID is treated as a plain CI page.
            if (StringUtils.isNull(actionId)) {
                actionId = "CI";
            }
            Intent intent = null;
            CIIntent ciIntent = null;
            if ("CI".equals(actionId)) {
                intent = new Intent(context, CIFragActivity.class);
                intent.setAction("android.intent.action.VIEW");
                // Limits intent resolution to this app's own package.
                intent.setPackage(context.getPackageName());
                intent.putExtra("extra_frag_action", actionId);
                // The class name stored here is informational. CIFragActivity resolves the class
                // again from "extra_frag_action".
                intent.putExtra("extra_frag_class", CIPluginXmlManager.getInstance(context).getActionValue(actionId));
                intent.putExtra("extra_url", url);
                intent.putExtra("extra_page_args", args);
                intent.putExtra("extra_frag_drawer", drawer);
                // 透传参数
                intent.putExtra("extra_page_lasturl", objParam);
                // Jump mode 0 is used whenever args gives no usable jumpMode.
                int acType = 0;
                // 固定参数(acType, pageOrientation)
                String pageOrientation = null;
                try {
                    if (StringUtils.notNull(args)) {
                        // For {"jumpMode":"2","screenOrientation":"1"}, acType becomes 2 and the
                        // orientation "1". optString gives "" for a missing key, so an absent
                        // orientation is stored as "". A non-numeric jumpMode throws and is
                        // caught, leaving acType 0 and the orientation null.
                        JSONObject fixedObject = new JSONObject(args);
                        String strType = fixedObject.optString("jumpMode");
                        pageOrientation = fixedObject.optString("screenOrientation");
                        if (StringUtils.notNull(strType)) {
                            acType = Integer.parseInt(strType);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    pageOrientation = null;
                }
                intent.putExtra("extra_page_orientation", pageOrientation);
                ciIntent = new CIIntent(intent, acType);
            } else if ("MultiCI".equals(actionId)) {
                intent = new Intent(context, CIFragActivity.class);
                intent.setAction("android.intent.action.VIEW");
                intent.setPackage(context.getPackageName());
                intent.putExtra("extra_frag_action", actionId);
                intent.putExtra("extra_frag_class", CIPluginXmlManager.getInstance(context).getActionValue(actionId));
                intent.putExtra("extra_url", url);
                intent.putExtra("extra_page_args", args);
                intent.putExtra("extra_frag_drawer", drawer);
                // 透传参数
                intent.putExtra("extra_page_lasturl", objParam);
                int acType = 0;
                // 固定参数(acType, pageOrientation)
                String pageOrientation = null;
                try {
                    if (StringUtils.notNull(args)) {
                        // getJSONObject throws when "ciArgs" is missing, so args without it end
                        // with acType 0 and a null orientation. For {"ciArgs":{"jumpMode":"1"}},
                        // acType becomes 1.
                        JSONObject fixedObject = new JSONObject(args).getJSONObject("ciArgs");
                        String strType = fixedObject.optString("jumpMode");
                        pageOrientation = fixedObject.optString("screenOrientation");
                        if (StringUtils.notNull(strType)) {
                            acType = Integer.parseInt(strType);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    pageOrientation = null;
                }
                intent.putExtra("extra_page_orientation", pageOrientation);
                ciIntent = new CIIntent(intent, acType);
            } else if ("CI_SCHEME".equals(actionId)) {
                String otherUrl = "";
                // Resource default for the case where no app handles the scheme. When args is
                // present, this default is replaced by whatever JsonUtils.getString returns for
                // "toast".
                String toast = ResUtils.getRes(context).getString("cw_cjp_not_install");
                if (StringUtils.notNull(args)) {
                    JSONObject obj = new JSONObject(args);
                    // 没找到处理此scheme 的app的提示
                    toast = JsonUtils.getString(obj, "toast");
                    // 没找到处理此scheme 的app
                    otherUrl = JsonUtils.getString(obj, "otherUrl");
                    // 从preference中取key对应的值补到url后，原scheme 协议保持不变
                    String key = JsonUtils.getString(obj, "key");
                    if (StringUtils.notNull(key)) {
                        String value = PreferPJUtils.getInstance(context).getKeyValue(key);
                        if (StringUtils.notNull(value)) {
                            url += value;
                        }
                    }
                }
                logger.e("CI_SCHEME URL : " + url);
                try {
                    // The cast fails unless the context is a BaseFragmentActivity. In that case
                    // the jump is skipped, and this branch always returns null.
                    BaseFragmentActivity activity = (BaseFragmentActivity) context;
                    activity.jumpOtherAppScheme(context, url, toast, otherUrl, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Fallback for every other action ID. It uses the same extras but a different host
                // activity.
                intent = new Intent(context, NtFragActivity.class);
                intent.setAction("android.intent.action.VIEW");
                intent.setPackage(context.getPackageName());
                intent.putExtra("extra_frag_action", actionId);
                intent.putExtra("extra_frag_class", CIPluginXmlManager.getInstance(context).getActionValue(actionId));
                intent.putExtra("extra_url", url);
                // 传递页面参数
                intent.putExtra("extra_page_args", args);
                // 传递抽屉参数
                intent.putExtra("extra_frag_drawer", drawer);
                // 透传参数
                intent.putExtra("extra_page_lasturl", objParam);
                int acType = 0;
                // 固定参数(acType, pageOrientation)
                String pageOrientation = null;
                try {
                    if (StringUtils.notNull(args)) {
                        JSONObject fixedObject = new JSONObject(args).getJSONObject("ciArgs");
                        String strType = fixedObject.optString("jumpMode");
                        pageOrientation = fixedObject.optString("screenOrientation");
                        if (StringUtils.notNull(strType)) {
                            acType = Integer.parseInt(strType);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    pageOrientation = null;
                }
                intent.putExtra("extra_page_orientation", pageOrientation);
                ciIntent = new CIIntent(intent, acType);
            }
            return ciIntent;
        } catch (Exception e) {
            // Errors outside the inner try blocks, such as invalid args JSON in the CI_SCHEME
            // branch, end here and yield null.
            logger.e(e);
        }
        return null;
    }

    /**
     * 根据传入的intent判断处理scheme跳转
     * 
     * @param context
     * @param intent
     */
    @NotProguard
    public final static void handleScheme(Activity context, Intent intent) {
        try {
            String schemeActionId = intent.getStringExtra("extra_schemeActionId");
            // Intents without "extra_schemeActionId" are ignored, so normal launches pass through
            // this method untouched.
            if (StringUtils.notNull(schemeActionId)) {
                String schemeUrl = intent.getStringExtra("extra_schemeUrl");
                // A CI page needs a URL. Other action IDs may jump without one.
                if ("CI".equals(schemeActionId) && StringUtils.isNull(schemeUrl)) {
                    logger.e("无效CI页面跳转,url is null");
                    return;
                }
                CIIntent ciIntent = CIJumpPage.getJumpIntent(context, schemeActionId, schemeUrl, intent.getStringExtra("extra_schemeArgs"),
                        intent.getStringExtra("extra_schemeDrawers"));
                // A null result covers CI_SCHEME jumps and build failures, so nothing is started
                // and the failure is only logged.
                if (ciIntent != null && ciIntent.intent != null) {
                    context.startActivity(ciIntent.intent);
                } else {
                    logger.e("2页面跳转失败！！！");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();;
        }
    }
}

/*
 * Implements IFit mostly by forwarding to app-side helpers for the home and jump intents, the
 * player, logout and app exit. It also starts pages itself: runApp launches StartActivity as a
 * launcher entry in a new task, jumpPage starts the intent built for a page type, and three
 * preview methods open a fragment class named by string inside NtFragActivity through
 * startMyIntent. For each of these launches, an Activity context starts for a result with the
 * given request code, and any other context adds FLAG_ACTIVITY_NEW_TASK instead.
 */
package com.zaldavan.orm.lib.ci.fit;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.zaldavan.orm.base.CIIntent;
import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.fit.IFit;
import com.zaldavan.orm.base.ui.page.BaseFragmentActivity;
import com.zaldavan.orm.base.ui.page.NtFragActivity;
import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.base.utils.logger;
import com.zaldavan.orm.lib.ci.cic.CIGlobalXmlManager;
import com.zaldavan.orm.lib.ci.cic.ui.CIJumpPage;
import com.zaldavan.orm.lib.ci.cic.ui.StartActivity;
import com.zaldavan.orm.lib.cibase.player.play.PlayerUtils;
import com.zaldavan.orm.lib.cibase.utils.ORM;
import com.zaldavan.orm.lib.cibase.utils.UIUtils;

import org.json.JSONObject;

@NotProguard
public class FitImpl implements IFit {


    @Override
    public Intent getJumpHomeIntent(Context ctx) {
        return CIGlobalXmlManager.getInstance(ctx).getJumpHomeIntent(ctx);
    }

    @Override
    public void runApp(Context ctx) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // The component is set explicitly to StartActivity, with the MAIN action and LAUNCHER
            // category, so the start looks like a launcher tap; NEW_TASK is needed because ctx may
            // not be an activity.
            intent.setComponent(new ComponentName(ctx.getPackageName(), StartActivity.class.getName()));
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            ctx.startActivity(intent);
        } catch (Exception e) {
            logger.e(e);
        }

    }

    @Override
    public void doPlay(Activity ctx, String path, String title, String subtitle, int w, int h, int type) {
        // Every call passes a fixed final argument of 1 to the player helper.
        PlayerUtils.doPlay(ctx, path, title, subtitle, w, h, type, 1);
    }

    @Override
    public void logout(BaseFragmentActivity ctx, int requestCode) {
        UIUtils.logout(ctx, requestCode);
    }

    @Override
    public CIIntent getJumpIntent(Context ctx, String pageType, String pageId, String title, String pageJsonArgs, String url) {
        return CIJumpPage.getJumpIntent(ctx, pageType, pageId, title, pageJsonArgs, url);
    }

    @NotProguard
    @Override
    public void jumpPage(Context ctx, String pageType, String pageId, String pageTitle, String pageJsonArgs, int requestCode) {
        try {
            // Uses the overload that has no url argument, unlike getJumpIntent above. If no intent
            // is built, nothing is started.
            CIIntent intent = CIJumpPage.getJumpIntent(ctx, pageType, pageId, pageTitle, pageJsonArgs);
            if (intent != null && intent.intent != null) {
                if (ctx instanceof Activity) {
                    ((Activity) ctx).startActivityForResult(intent.intent, requestCode);
                } else {
                    // A start from a non-activity context needs FLAG_ACTIVITY_NEW_TASK and cannot
                    // return a result, so requestCode goes unused on this branch.
                    intent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent.intent);
                }
            }
        } catch (Exception e) {
            logger.e(e);
        }

    }

    @NotProguard
    @Override
    public void openImagePreview(Context ctx, String pageJsonArgs, int requestCode) {
        try {
            // Each preview method differs only in the fragment class it passes by name; exceptions
            // from the launch are swallowed without logging.
            String fragmentClzz = "com.zaldavan.orm.lib.cibase.image.PreImageViewFragment";
            startMyIntent(ctx, pageJsonArgs, fragmentClzz, requestCode);

        } catch (Exception e) {
        }
    }

    @NotProguard
    @Override
    public void openZipPreview(Context ctx, String pageJsonArgs, int requestCode) {
        try {
            String fragmentClzz = "com.zaldavan.orm.lib.ci.plugin.filemgr.SuiWuZipFragment";
            startMyIntent(ctx, pageJsonArgs, fragmentClzz, requestCode);
        } catch (Exception e) {
        }
    }

    @NotProguard
    @Override
    public void openPdfPreview(Context ctx, String pageJsonArgs, int requestCode) {
        try {
            String fragmentClzz = "com.zaldavan.orm.lib.ci.plugin.documentreader.PdfFragment";
            startMyIntent(ctx, pageJsonArgs, fragmentClzz, requestCode);
        } catch (Exception e) {
        }
    }


    @Override
    public void exitApp() {
        ORM.getInstance().exitApp();
    }

    /**
     * 启动新的activty
     */
    private void startMyIntent(Context ctx, String pageArgs, String fragmentClzz, int requestCode) {
        // The host activity receives the fragment class name and the raw page args as extras, plus
        // an orientation read from the args.
        Intent ti1 = new Intent(ctx, NtFragActivity.class);
        ti1.setAction(Intent.ACTION_VIEW);
        ti1.setPackage(ctx.getPackageName());
        ti1.putExtra("extra_frag_class", fragmentClzz);
        ti1.putExtra("extra_page_args", pageArgs);

        String rotate = null;
        try {
            if (StringUtils.notNull(pageArgs)) {
                // The orientation is set only when the args parse, contain a "ciArgs" object, and
                // any jumpMode in it is an integer. For example,
                // {"ciArgs":{"screenOrientation":"p"}} yields "p", while a missing ciArgs or a
                // jumpMode of "x" throws before rotate is assigned and leaves it null.
                JSONObject pageJson = new JSONObject(pageArgs);
                JSONObject ciArgs = pageJson.getJSONObject("ciArgs");
                String jumpMode = ciArgs.optString("jumpMode");
                String screenOrientation = ciArgs.optString("screenOrientation");
                if (StringUtils.notNull(jumpMode)) {
                    // only validated; an invalid value drops the orientation
                    Integer.parseInt(jumpMode);
                }
                rotate = screenOrientation;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The key is added even when rotate is null, so the receiver finds the extra with a null
        // value.
        ti1.putExtra("extra_page_orientation", rotate);
        if (ctx instanceof Activity) {
            ((Activity) ctx).startActivityForResult(ti1, requestCode);
        } else {
            ti1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(ti1);
        }

    }


}

/*
 * Drives the splash page's startup sequence. onViewCreated reads metadata and arguments, may jump
 * to the X9X page and finish, and resets stored settings when the client version changed. It then
 * loads templates and, on the UI thread, shows a privacy dialog if one is due. Once privacy is
 * settled, setupRightMenu makes sure the VPN is ready, asking for permissions and VPN access when
 * needed. applyDefaultStyle then posts message 1 or 2 on the handler, no earlier than one second
 * after startTime. Message 1 switches StartActivity to the check page; message 2 may run the app
 * checks and then calls StartActivity.goFirstPage. Refusing privacy, the VPN or the retry dialog
 * exits the app.
 */
package com.zaldavan.orm.lib.ci.cic.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.iapp.OnAllCheckOverListener;
import com.zaldavan.orm.base.prefer.PreferCIUtils;
import com.zaldavan.orm.base.prefer.PreferPJUtils;
import com.zaldavan.orm.base.ui.dialog.ChooseDialog;
import com.zaldavan.orm.base.ui.dialog.ChooseDialogFragment;
import com.zaldavan.orm.base.ui.page.BaseFragment;
import com.zaldavan.orm.base.ui.page.NtFragActivity;
import com.zaldavan.orm.base.utils.CIMUtil;
import com.zaldavan.orm.base.utils.DeviceUtils;
import com.zaldavan.orm.base.utils.DirUtils;
import com.zaldavan.orm.base.utils.JsonUtils;
import com.zaldavan.orm.base.utils.PermissionUtils;
import com.zaldavan.orm.base.utils.RLToast;
import com.zaldavan.orm.base.utils.ResUtils;
import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.base.utils.logger;
import com.zaldavan.orm.lib.ci.R;
import com.zaldavan.orm.lib.ci.cic.CIPluginXmlManager;
import com.zaldavan.orm.lib.cibase.iapp.AppCheckFactory;
import com.zaldavan.orm.lib.cibase.safe.VPNUtil;
import com.zaldavan.orm.lib.cibase.utils.ORM;
import com.zaldavan.orm.lib.cibase.utils.OrmUtil;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class StartFragment extends BaseFragment {
    /**
     * Created in onViewCreated; a refused VPN exits the app and a connected one re-enters
     * setupRightMenu. onActivityResult and onDestroy forward to it.
     */
    private VPNUtil vpnUtil = null;
    /**
     * Set just before the template load, so the load time counts toward the one-second minimum in
     * applyDefaultStyle.
     */
    private long startTime = 0;
    /**
     * Taken from metadata "cip_appstart_type"; 0, which is also kept when parsing fails, hides the
     * image view, and any other number shows it.
     */
    private int appStartType = 0;

    @Override
    @NotProguard
    public int getLayoutId() {
        return R.layout.orm_widget_l_welcome_main;
    }

    @Override
    @NotProguard
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        vpnUtil = new VPNUtil(getActivity(), new VPNUtil.OnVPNListener() {
            @Override
            public void onVPNRefused() {
                ORM.getInstance().exitApp();
            }

            @Override
            public void onVPNConnected() {
                setupRightMenu();
            }
        });
        ImageView imageView = (ImageView) mainView.findViewById(R.id.imageView);
        String msg = String.format(getString(R.string.cw_permission_phone_content), DeviceUtils.getAppName(getRLActivity()));
        try {
            // A missing or non-numeric value makes parseInt throw; the exception is logged and
            // appStartType stays 0.
            appStartType = Integer.parseInt(CIMUtil.getRLMetaDataValue(getRLActivity(), "cip_appstart_type"));
        } catch (Exception e) {
            logger.e(e);
        }
        if (appStartType == 0) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }
        setStatusBarHoldTxtColorType("1");
        // Becomes "false" only when the arguments carry data=false; with no arguments or no key it
        // stays "true".
        String flag = "true";
        if (getArguments() != null) {
            flag = getArguments().getBoolean("data", true) + "";
        }
        // 跳到调试界面
        if (CIMUtil.needX9X && "true".equals(flag)) {
            try {
                Class classx9x = Class.forName("com.zaldavan.orm.lib.ci.cic.ui.X9XFragment");
                NtFragActivity.accessIn(getRLActivity(), classx9x, null);
                getRLActivity().finish();
                return;
            } catch (Exception e) {
                logger.myerror("找不到调试入口，正常启动");
            }
        }
        String updateClientVersion = DeviceUtils.getUpdateClientVersion(getRLActivity());
        String appVersion = PreferCIUtils.getInstance(getRLActivity()).getAppVersion();
        // 版本变化时清空配置
        if (!updateClientVersion.equals(appVersion)) {
            PreferCIUtils.getInstance(getRLActivity()).clean();
            PreferCIUtils.getInstance(getRLActivity()).setH5Installed(false);
            PreferCIUtils.getInstance(getRLActivity()).storeAppVersion(updateClientVersion);

            // 删除模板压缩包
            String filePath = DirUtils.getInstance().getBigFileDir() + "h5_templete.zip";
            // The old template archive in the big-file directory is deleted; a failure is only
            // logged and startup continues.
            try {
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {
                logger.e(e);
            }
        }
        startTime = System.currentTimeMillis();
        ORM.getInstance().loadTemplate(new ORM.OnLoadTemplateListener() {
            @Override
            public void onLoadTemplate(int loadType) {

                // The dialog work touches views, so it is posted to the UI thread; loadType is not
                // used.
                getRLActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        applyStatusBarHeight();
                    }
                });

            }
        });
    }

    private void applyDefaultStyle() {
        // 2 when templates come from the bundled asset path, otherwise 1; message 1 shows the
        // check page, and message 2 goes on to the login check and goFirstPage.
        int sendID = 2;
        if ("file:///android_asset/".equals(DirUtils.getInstance().getTemplateDir())) {
            sendID = 2;
        } else {
            sendID = 1;
        }
        // 启动页至少显示1秒
        long duration = System.currentTimeMillis() - startTime;
        if (duration > 1000) {
            handler.sendEmptyMessage(sendID);
        } else {
            handler.sendEmptyMessageDelayed(sendID, 1000 - duration);
        }
    }

    /**
     * 显示隐私协议弹框
     */
    private void applyStatusBarHeight() {
        // Every path that shows no dialog, including parse errors, goes straight to
        // setupRightMenu: empty privacy preference, no "android" object, checkYinsi(version)
        // false, or empty info.
        try {
            String privacy1 = PreferCIUtils.getInstance(getRLActivity()).getDefaultValueByKey("privacy");
            if (StringUtils.isNull(privacy1)) {
                setupRightMenu();
                return;
            }
            JSONObject privacy = new JSONObject(privacy1);
            if (privacy == null) {
                setupRightMenu();
                return;
            }
            JSONObject android = privacy.optJSONObject("android");
            if (android == null) {
                setupRightMenu();
                return;
            }
            String info = JsonUtils.getString(android, "info");
            final JSONArray click = android.optJSONArray("click");
            final int version = JsonUtils.getInt(android, "version");
            // The version is recorded by storeYinsiStart when accepted; checkYinsi decides whether
            // this version still needs showing.
            if (!PreferPJUtils.getInstance(getRLActivity()).checkYinsi(version)) {
                setupRightMenu();
                return;
            }

            if (StringUtils.isNull(info)) {
                setupRightMenu();
                return;
            }
            final ChooseDialog dialog = new ChooseDialog(getContext(), "", getString(R.string.orm_widget_yinsi_dialog_title)
                    , getString(R.string.orm_widget_yinsi_dialog_confirm), getString(R.string.orm_widget_yinsi_dialog_cancel));
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(info);
            // Entries missing tag or url are skipped; each remaining tag is linked at every place
            // it occurs in info.
            if (click != null) {
                for (int i = 0; i < click.length(); i++) {
                    JSONObject click1 = click.optJSONObject(i);
                    final String tag = JsonUtils.getString(click1, "tag");
                    final String url = JsonUtils.getString(click1, "url");
                    if (StringUtils.isNull(tag) || StringUtils.isNull(url)) {
                        continue;
                    }
                    addClickableSpans(spannableStringBuilder, info, tag, url);
                }
            }
            dialog.setCancelable(false);
            dialog.getOKTxt().setTextColor(getRLActivity().getResources().getColor(R.color.orm_widget_yinsi_link_color));
            dialog.getContentTxt().setText(spannableStringBuilder);
            // LinkMovementMethod makes the ClickableSpans respond to taps, and the transparent
            // highlight hides the tint while a link is pressed.
            dialog.getContentTxt().setHighlightColor(Color.TRANSPARENT);
            dialog.getContentTxt().setMovementMethod(LinkMovementMethod.getInstance());
            dialog.setListener(new ChooseDialog.OnChooseDialogListener() {
                @Override
                public boolean onChooseDialog(ChooseDialog chooseDialog, int what) {
                    // Button 0 exits the app; the other stores the accepted version so the dialog
                    // is not shown again for it, then continues startup.
                    if (what == 0) {
                        ORM.getInstance().exitApp();
                    } else {
                        PreferPJUtils.getInstance(getRLActivity()).storeYinsiStart(version);
                        setupRightMenu();
                    }
                    return false;
                }
            });
            dialog.show();
        } catch (Exception e) {
            logger.e(e);
            setupRightMenu();
        }
    }

    /**
     * Scans info from tempInt for each match and resumes after it, so matches never overlap; e.g.
     * info "see A and A" with tag "A" gives spans at 4–5 and 10–11. Tag must be non-empty, which
     * the caller ensures, or the index would never advance.
     */
    private void addClickableSpans(SpannableStringBuilder builder, String info, final String tag, final String url) {
        int tempInt = 0;
        while (true) {
            int index = info.indexOf(tag, tempInt);
            if (index == -1) {
                break;
            }
            ClickableSpan span = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // A tap opens the link's url through OrmUtil.jumpPage with "CI" and request
                    // code 8001.
                    OrmUtil.jumpPage(getRLActivity(), "CI", url, "", 8001);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            };
            // Indices found in info are valid in builder because the builder was made from info
            // and its text is not changed here.
            builder.setSpan(span, index, index + tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(getRLActivity().getResources().getColor(R.color.orm_widget_yinsi_link_color)), index, index + tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置文字的前景色
            tempInt = index + tag.length();
        }
    }

    /**
     * Messages 1 and 2 run handleStep with that code; 3 shows the reset toast. onDestroy removes
     * all three, so a delayed step never runs after the fragment is gone.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                case 2:
                    handleStep(msg.what);
                    break;
                case 3:
                    RLToast.showRLToast(getRLActivity(),ResUtils.getRes(getRLActivity()).getString("cw_sf_reset"));
                    break;
                default:
                    break;
            }
        }
    };

    private void handleStep(int what) {
        if (what == 1) {
            ((StartActivity) getRLActivity()).showFragment(false, true);
        } else if (what == 2) {
            findTitleBarViews();
        } else if (what == 3) {
            RLToast.showRLToast(getRLActivity(),ResUtils.getRes(getRLActivity()).getString("cw_sf_reset"));
        }
    }

    private void findTitleBarViews() {
        // With saved login status 0, startup goes straight to goFirstPage; otherwise the
        // configured app checks run first. On failure the message is shown and the status is reset
        // to 0, but startup still continues.
        if (PreferPJUtils.getInstance(getRLActivity()).getSaveLoginStatus() == 0) {
            parseTitleBarConfig();
        } else {
            AppCheckFactory.init(getRLActivity(), CIPluginXmlManager.getInstance(getRLActivity()).getAppCheckItems(), new OnAllCheckOverListener() {
                @Override
                public void onAllCheckOver(boolean isSuccuess, String msg) {
                    if (isSuccuess) {
                        parseTitleBarConfig();
                    } else {
                        RLToast.showRLToast(getRLActivity(), msg);
                        PreferPJUtils.getInstance(getRLActivity()).storeSaveLoginStatus(0);
                        parseTitleBarConfig();
                    }
                }
            });
        }
    }

    /**
     * The host activity must be StartActivity, because the cast throws otherwise.
     */
    private void parseTitleBarConfig() {
        ((StartActivity) getRLActivity()).goFirstPage();
    }

    /**
     * 检查VPN状态，必要时申请VPN访问权限
     */
    private void setupRightMenu() {
        // When a VPN is needed but not connected, permissions and VPN access are requested, and
        // onVPNConnected re-enters here; in every other case startup goes on to applyDefaultStyle.
        if (vpnUtil.needConnectVPN()) {
            if (vpnUtil.getVPNStatus() == VPNUtil.STATUS_CONNECTED) {
                applyDefaultStyle();
            } else {
                requestVpnPermission();
            }
        } else {
            applyDefaultStyle();
        }
    }

    /**
     * 申请vpn权限
     */
    private void requestVpnPermission() {
        // All four permission groups must be granted before VPN access is asked for; a denial
        // shows dialog 1.
        requestPermission(new PermissionUtils.REQUESTCODE[]{
                PermissionUtils.REQUESTCODE.CODE_PHONE,
                PermissionUtils.REQUESTCODE.CODE_SMS,
                PermissionUtils.REQUESTCODE.CODE_STORAGE,
                PermissionUtils.REQUESTCODE.CODE_CONTACTS
        }, new PermissionUtils.PermissionGrant() {

            @Override
            public void onPermissionGranted(PermissionUtils.REQUESTCODE requestCode) {
                // 申请所有权限后，再开始vpn
                vpnUtil.requestVPNPermission();
            }

            @Override
            public void onPermissionDenied(PermissionUtils.REQUESTCODE requestCode) {
                showRlDialog(1, null);
            }

            @Override
            public boolean isDefaultHandleDenied() {
                return false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        vpnUtil.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected DialogFragment onCreateDialog(int id, Bundle args) {
        // Dialog 1 is not cancelable: retry restarts the permission request and close exits the
        // app. Other ids go to super.
        if (id == 1) {
            ChooseDialogFragment instance = ChooseDialogFragment.newInstance(getString(R.string.orm_widget_vpn_permission_error), getString(R.string.orm_widget_vpn_title),
                    getString(R.string.orm_widget_vpn_retry), getString(R.string.orm_widget_vpn_close));
            instance.setCancelable(false);
            instance.setListener(new ChooseDialog.OnChooseDialogListener() {
                @Override
                public boolean onChooseDialog(ChooseDialog chooseDialog, int what) {
                    if (what == 1) {
                        requestVpnPermission();
                    } else {
                        ORM.getInstance().exitApp();
                    }
                    return false;
                }
            });
            return instance;
        }
        return super.onCreateDialog(id, args);
    }

    @Override
    @NotProguard
    public void onPause() {
        super.onPause();

    }

    @Override
    @NotProguard
    public void onDestroy() {
        super.onDestroy();
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.removeMessages(3);
        vpnUtil.onDestroy();
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    @NotProguard
    public boolean needCount() {
        return false;
    }

}

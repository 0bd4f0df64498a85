/*
 * Runs the launch screen. Each creation wipes local data, the phone cache directory and the
 * watermark setting, shows StartFragment in the content frame, and may start a foreground service;
 * in safe mode it also shows warning toasts. StartFragment then drives the flow by calling
 * showFragment or goFirstPage on this activity. goFirstPage asks for the phone permission, then
 * storage and location, and either outcome of that second request finishes the activity and hands
 * off to CIGlobalXmlManager.jumpFirst. Activity results go to both fragments, and the back key is
 * ignored.
 */
package com.zaldavan.orm.lib.ci.cic.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.webkit.WebView;

import com.zaldavan.orm.base.RLConst;
import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.count.OrmCountUtil;
import com.zaldavan.orm.base.prefer.PreferCIUtils;
import com.zaldavan.orm.base.safe.CheckHook;
import com.zaldavan.orm.base.safe.CheckRoot;
import com.zaldavan.orm.base.safe.CheckVirtual;
import com.zaldavan.orm.base.safe.EmulatorDetector;
import com.zaldavan.orm.base.three.IPushFactory;
import com.zaldavan.orm.base.ui.dialog.ChooseDialog;
import com.zaldavan.orm.base.ui.page.BaseFragment;
import com.zaldavan.orm.base.ui.page.BaseFragmentActivity;
import com.zaldavan.orm.base.utils.CIMUtil;
import com.zaldavan.orm.base.utils.DeviceUtils;
import com.zaldavan.orm.base.utils.DirUtils;
import com.zaldavan.orm.base.utils.FileUtils;
import com.zaldavan.orm.base.utils.LocalDataUtil;
import com.zaldavan.orm.base.utils.PermissionUtils;
import com.zaldavan.orm.base.utils.RLToast;
import com.zaldavan.orm.base.utils.ResUtils;
import com.zaldavan.orm.base.utils.logger;
import com.zaldavan.orm.lib.ci.R;
import com.zaldavan.orm.lib.ci.cic.CIGlobalXmlManager;
import com.zaldavan.orm.lib.cibase.service.AppForegoundService;
import com.zaldavan.orm.lib.cibase.utils.ORM;

/**
 * 欢迎界面
 *
 */
@NotProguard
public class StartActivity extends BaseFragmentActivity {
    /**
     * Starts true and is cleared in onCreate when CIMUtil.needX9X is set and the "data" extra is
     * not false; while true, the first-start flag is stored and onDestroy reports the page.
     */
    private boolean debugFlag = true;
    /**
     * Stays empty if onCreate returns early; otherwise holds the creation time in nanoseconds as
     * text, which onDestroy passes to OrmCountUtil.
     */
    private String pageId = "";// 页面id
    private static final int START_VPN = 4000;
    private StartFragment startFragment;
    private NewCheckAppFragment checkAppFragment;
    /**
     * Built in onCreate but shown only from goFirstPage, when the phone permission is denied and
     * the metadata does not allow going on without it.
     */
    private ChooseDialog dialog = null;
    private BroadcastReceiver receiver = null;
    /**
     * True until the first onResume, so only later resumes reach the else branch.
     */
    private boolean firstFlag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 清除本地数据
        LocalDataUtil.getInstance().clean();
        // 清除手机缓存目录
        FileUtils.deleteDirFiles(DirUtils.getInstance().getPhoneCache());
        // 清除水印设置
        RLConst.waterMarkSet = "";
        super.onCreate(savedInstanceState);
        // A launch that merely brought an existing task to the front finishes at once, before the
        // layout and fragments are created, so both fragment fields stay null; onActivityResult
        // checks them for that reason.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            logger.e("---异常启动---异常启动--111-");
            finish();
            return;
        }

        setContentView(R.layout.orm_widget_l_n_start_main);
        pageId = System.nanoTime() + "";

        startFragment = new StartFragment();
        checkAppFragment = new NewCheckAppFragment();

        // Both fragments get the same launch extras; StartFragment reads the "data" boolean from
        // them to decide on the X9X page.
        startFragment.setArguments(getIntent().getExtras());
        checkAppFragment.setArguments(getIntent().getExtras());

        // 用户是否需要开启长连接
        if ("true".equals(CIMUtil.getRLMetaDataValue(getRLActivity(), "cip_long_service"))) {
            startService(new Intent(this, AppForegoundService.class));
        }

        // Defaults to true, so with needX9X set and no "data" extra debugFlag becomes false; only
        // an explicit false extra keeps it true.
        boolean isShowX9XUI = true;
        if (getIntent() != null) {
            isShowX9XUI = getIntent().getBooleanExtra("data", true);
        }

        if (CIMUtil.needX9X && isShowX9XUI) {
            debugFlag = false;
        }

        // 存储首次启动标志
        if (debugFlag && PreferCIUtils.getInstance(getRLActivity()).getFirstStart()) {
            PreferCIUtils.getInstance(getRLActivity()).storeFirstStart();
        }
        // Always starts on StartFragment with no animation; the check page appears only when
        // StartFragment later calls showFragment(false, true).
        showFragment(true, false);
        // 检测Root,hook
        if (CIMUtil.safeMode(getRLActivity())) {
            if (CheckRoot.isDeviceRooted()) {
                RLToast.showRLToast(getRLActivity(),ResUtils.getRes(this).getString("cw_sa_is_root"));
            }
            if (CheckHook.isHook(getRLActivity())) {
                RLToast.showRLToast(getRLActivity(),ResUtils.getRes(this).getString("cw_sa_is_hook"));
            }
            if (EmulatorDetector.isEmulator(getRLActivity()) || CheckVirtual.isRunInVirtual()) {// 模拟器
                RLToast.showRLToast(getRLActivity(),ResUtils.getRes(this).getString("cw_sa_is_emulator"));
            }
            if (DeviceUtils.isWifiProxy(getRLActivity())) {// 抓包
                RLToast.showRLToast(getRLActivity(),ResUtils.getRes(this).getString("cw_sa_net_notice"));
            }
        }

        String msg = String.format(getString(R.string.cw_permission_phone_content), DeviceUtils.getAppName(getRLActivity()));

        dialog = new ChooseDialog(getRLActivity(), msg, getString(R.string.cw_permission_phone_title),
                getString(R.string.cw_permission_phone_shezhi), getString(R.string.cw_permission_phone_cancel));
        // Neither back nor an outside touch closes it, so the user must choose settings or exit.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setListener(new ChooseDialog.OnChooseDialogListener() {
            @Override
            public boolean onChooseDialog(ChooseDialog chooseDialog, int what) {
                // 打开权限设置界面
                if (what == 1) {
                    PermissionUtils.setting(getRLActivity());
                } else {
                    // 退出应用
                    chooseDialog.dismiss();
                    ORM.getInstance().exitApp();
                }
                return true;
            }
        });
    }

    /**
     * 显示fragment
     *
     * @param show true显示启动页，false显示检查页
     * @param anim 是否使用切换动画
     */
    public void showFragment(boolean show, boolean anim) {
        if (isFinishing()) {
            return;
        }
        BaseFragment oldFragment = startFragment;
        // Passing true selects the start page and false the check page; replace swaps out whatever
        // fragment the frame currently holds.
        BaseFragment newFragemnt = show ? startFragment : checkAppFragment;
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        if (anim) {
            beginTransaction.setCustomAnimations(R.anim.orm_widget_fade_in, R.anim.orm_widget_hold_anim);
        }
        beginTransaction.replace(R.id.content_frame, newFragemnt);
        // Allowing state loss lets the swap go through even after the state is saved, for example
        // when StartFragment's delayed message arrives while the activity is paused.
        beginTransaction.commitAllowingStateLoss();
    }

    public void goFirstPage() {
        requestPermission(new PermissionUtils.REQUESTCODE[]{
                PermissionUtils.REQUESTCODE.CODE_PHONE
        }, new PermissionUtils.PermissionGrant() {
            @Override
            public void onPermissionGranted(PermissionUtils.REQUESTCODE requestCode) {
                requestOtherPermission();
            }

            @Override
            public void onPermissionDenied(PermissionUtils.REQUESTCODE requestCode) {
                // Metadata value "1" makes the phone permission optional and moves on to the next
                // request; any other value blocks on the settings/exit dialog.
                if ("1".equals(CIMUtil.getRLMetaDataValue(getRLActivity(), "cip_phone_permission"))) {
                    requestOtherPermission();
                } else {
                    if (dialog != null) {
                        dialog.show();
                    }
                }
            }

            @Override
            public boolean isDefaultHandleDenied() {
                return false;
            }
        });
    }

    /**
     * Both outcomes do the same thing, so storage and location are asked for but never required
     * before leaving for the first page.
     */
    private void requestOtherPermission() {
        requestPermission(new PermissionUtils.REQUESTCODE[]{
                PermissionUtils.REQUESTCODE.CODE_STORAGE,
                PermissionUtils.REQUESTCODE.CODE_LOCATION
        }, new PermissionUtils.PermissionGrant() {
            @Override
            public void onPermissionGranted(PermissionUtils.REQUESTCODE requestCode) {
                clearWebViewCache();
                // The activity finishes before jumpFirst starts the next page, so it is not left
                // underneath in the back stack.
                finish();
                CIGlobalXmlManager.getInstance(getRLActivity()).jumpFirst(getRLActivity(), false);
            }

            @Override
            public void onPermissionDenied(PermissionUtils.REQUESTCODE requestCode) {
                clearWebViewCache();
                finish();
                CIGlobalXmlManager.getInstance(getRLActivity()).jumpFirst(getRLActivity(), false);
            }

            @Override
            public boolean isDefaultHandleDenied() {
                return false;
            }
        });
    }

    /**
     * Runs only when the stored default "defaultCleanBrowserCache" equals "1"; it creates a
     * throwaway WebView just to call clearCache(true), then destroys it. Any exception is only
     * logged, so navigation always goes ahead.
     */
    @SuppressWarnings("deprecation")
    private void clearWebViewCache() {
        try {
            if ("1".equals(PreferCIUtils.getInstance(getRLActivity()).getDefaultValueByKey("defaultCleanBrowserCache"))) {
                WebView webView = new WebView(StartActivity.this);
                webView.clearCache(true);
                webView.removeAllViews();
                webView.destroy();
            }
        } catch (Exception e) {
            logger.w(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The push factory is told about every resume and pause of this screen.
        IPushFactory.getInstance(this).onResume(getRLActivity());
        if (firstFlag) {
            firstFlag=false;
        } else {
            if (debugFlag) {
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        IPushFactory.getInstance(this).onPause(getRLActivity());
        if (debugFlag) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The destroy event is reported only while debugFlag is still true, together with the
        // pageId from creation.
        if (debugFlag) {
            // 自定义埋点
            OrmCountUtil.onDestoryFirst(this, getClass().getName(), pageId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results go to both fragments whichever one is shown; StartFragment passes them on to its
        // VPNUtil.
        if (checkAppFragment != null) {
            checkAppFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (startFragment != null) {
            startFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never leaves the launch screen.
        logger.e("返回按键已屏蔽！！！！");
    }

}

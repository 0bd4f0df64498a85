/*
 * Runs the tabbed home screen: a ViewPager of four fragment pages is kept in step with a
 * RadioGroup of tab buttons, and each tab change relabels and reshapes the shared title bar by
 * login state and target-code prefix. A local broadcast receiver, registered on every resume,
 * either launches silent liveness detection or re-applies the title bar for the current tab. The
 * detection result comes back through onActivityResult, where the captured image is base64-encoded
 * and sent for face verification. Logout, double-back-to-exit and cache cleanup on destroy share
 * static state held in Constants, GlobalVar and the utility classes.
 */
package com.zaldavan.gxydbs.module.root;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.jpush.im.android.api.JMessageClient;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.BitmapUtils;
import com.zaldavan.gxydbs.base.utils.Constants;
import com.zaldavan.gxydbs.base.utils.ExitUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.SmbsUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.UploadFileDataService;
import com.zaldavan.gxydbs.module.bsfw.sgyzx.IndextPopWindow;
import com.zaldavan.gxydbs.module.bsfw.yjhf.YjhfUtils;
import com.zaldavan.gxydbs.module.ggfw.zqrl.ZqrlUtils;
import com.zaldavan.gxydbs.module.mine.bsrgl.BsrglUtils;
import com.zaldavan.gxydbs.module.mine.bsrgl.SmbsLoginUtils;
import com.zaldavan.gxydbs.module.mine.setting.Anti_hijackingUtils;
import com.zaldavan.gxydbs.module.mine.setting.MenuSettingService;
import com.zaldavan.gxydbs.module.mine.setting.MineSettingActivity;
import com.zaldavan.gxydbs.module.root.smbs.MPLiveSilentDetectActivity;
import com.zaldavan.gxydbs.module.root.tyqx.yhqxlogin.YhqxLoginActivity;
import com.zaldavan.gxydbs.tools.PublicConstant;
import com.zaldavan.gxydbs.utils.AlipayZfbFaceUtils;
import com.zaldavan.gxydbs.utils.CallbackWithBooleanHandler;
import com.zaldavan.gxydbs.widget.adapter.MyFragmentPagerAdapter;
import com.iflytek.cloud.SpeechUtility;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.landevio.sdk.mpbasecore.util.MPUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页面
 */
public class MainActivity extends BaseActivity {
    /**
     * Parsed to the int 30 in startSilentDetect; because the string is non-empty, the "timeout"
     * extra is always added.
     */
    public static final String TIMEOUT = "30";

    /**
     * Parsed to the int 3 and sent as the "numcapture" extra of the detection screen.
     */
    public static final String MIX_NUMCAPTURE = "3";
    /**
     * 0x12c is 300; onActivityResult matches this code to recognise the liveness-detection result.
     */
    public static final int START_TO_MPLIVEDETECT_REQUEST_CODE = 0x12c;
    /**
     * Static, so it is shared by all instances; it is true only during the two seconds after a
     * first back press.
     */
    private static Boolean exitPending = false;
    @ViewInject(R.id.viewpager)
    ViewPager viewPager;
    @ViewInject(R.id.radiogroup)
    RadioGroup radioGroup;
    @ViewInject(R.id.menuone)
    RadioButton menuOneButton;
    @ViewInject(R.id.menutwo)
    RadioButton menuTwoButton;
    @ViewInject(R.id.menufour)
    RadioButton menuFourButton;
    @ViewInject(R.id.menufive)
    RadioButton menuFiveButton;
    /**
     * Pages in tab order; initFragments refills this same list in place, and each adapter is built
     * from it.
     */
    private List<Fragment> fragments;

    private BitmapUtils bitmapUtils;

    public static MainActivity mainActivity;
    private BroadcastReceiver updateReceiver;
    /**
     * Stays -1 until updateTabUi first runs; the broadcast receiver reuses it to redraw the title
     * bar for the visible tab.
     */
    private int selectedIndex = -1;
    /**
     * Sent as the "savepath" extra so the detection screen stores its captured images in the
     * shared image directory.
     */
    public static final String SAVE_PATH = PbUtils.imageDir;
    public static final boolean VOICE_FLAG = true;
    String appCode;

    @Override
    protected void onCreate(Bundle arg0) {
        // Order matters: the list must exist before initFragments fills it, and the layout must be
        // inflated before injection can find the views.
        super.onCreate(arg0);
        mainActivity = this;
        fragments = new ArrayList<Fragment>();
        appCode = AppSettings.getTargetCode();
        inflateContentView(R.layout.activity_main_zjui);
        initFragments();
        ViewUtils.inject(this);
        // Loads the stored yjhfzt value into YjhfUtils.resDirVersion, defaulting to 0, before the
        // tab buttons are set up for index 0.
        loadYjhfStatus();//读取已保存的 yjhfzt 状态
        YjhfUtils.setupTabButtons(this, menuOneButton, menuTwoButton, menuFourButton, menuFiveButton, 0);

        viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(),
                fragments));
        // A limit equal to the page count keeps every page alive, so switching tabs never rebuilds
        // a fragment.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    // Swiping checks the matching button, which fires onCheckedChanged, so the
                    // title bar also updates; this relies on the button order matching the page
                    // order.
                    @Override
                    public void onPageSelected(int position) {
                        ((RadioButton) radioGroup.getChildAt(position)).setChecked(true);
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1,
                                               int arg2) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {

                    }
                });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup arg0, int checkedId) {
                // Maps the checked button id to its child position and uses that position as the
                // page index, switching without a scroll animation.
                for (int index = 0; index < arg0.getChildCount(); index++) {
                    if (arg0.getChildAt(index).getId() == checkedId) {
                        viewPager.setCurrentItem(index, false);
                        updateTabUi(arg0.getChildAt(index));
                        break;
                    }
                }
            }
        });


        // myButton belongs to the base title bar; here it opens the settings screen.
        myButton.setImageResource(R.drawable.wo_de_she_zhi);
        myButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                nextActivity(MineSettingActivity.class);
            }
        });

        // Runs last because it calls updateTabUi, which needs the injected RadioGroup and the
        // title-bar views.
        initStatusBarPadding();
    }

    private void startTimer() {
        // 先注销上一次注册的接收器，避免重复注册
        if (updateReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
        }
        // Two actions are handled: the scan-page action starts liveness detection and the refresh
        // action redraws the title bar (see UpdateInfoBroadcastReceiver).
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.send.scan.page");
        intentFilter.addAction("action.refresh.mine.info");
        updateReceiver = new UpdateInfoBroadcastReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver,
                intentFilter);
    }

    private void initStatusBarPadding() {
        // Besides the first-tab title, this sets up the reminder, the window flag, the speech
        // utility and the hidden back button.
        ZqrlUtils.remindUserOfTheTimeForEx(context);
        forceNotFullscreen();
        SpeechUtility.createUtility(getApplicationContext(), "appid=YOUR_IFLYTEK_APPID");
        hideBackBtn();

        // Applies the title-bar layout of the first tab once at start, before any tab has been
        // checked.
        updateTabUi(radioGroup.getChildAt(0));

        // Turned on for the whole session; handleBackPressed turns it off before the app exits.
        Anti_hijackingUtils.getInstance().setEnabled(true);
    }


    private void updateTabUi(View arg0) {

        // The title text comes from the tapped button's own label, trimmed.
        super.changeTitle(((RadioButton) arg0).getText().toString().trim());
        selectedIndex = radioGroup.indexOfChild(arg0);
        final int groupSize = radioGroup.getChildCount();
        // 根据选中的标签页切换标题栏控件的显示
        if (PbUtils.isLoggedInWithUser()) {
            if (selectedIndex == 0) {
                getMtv_icon_title().setVisibility(View.VISIBLE);
                getmActionBarRightTxt().setVisibility(View.VISIBLE);
                // The exit button is only shown and relabelled when it is gone, so a visible
                // button keeps its current text.
                if (getmTuiChu().getVisibility() == View.GONE) {
                    getmTuiChu().setVisibility(View.VISIBLE);
                    getmTuiChu().setText("退出");
                }
                getmTouxiang().setVisibility(View.GONE);
                getmBackLayout().setVisibility(View.GONE);
                getmRightLayout().setVisibility(View.VISIBLE);
                getmGengduo().setVisibility(View.VISIBLE);
            } else {

                if (AppSettings.getTargetCode().startsWith("10007")) {
                    if (selectedIndex == 1 || selectedIndex == 2 || selectedIndex == 3) {
                        getMtv_icon_title().setVisibility(View.GONE);
                        getmActionBarTitle().setVisibility(View.VISIBLE);
                        getmRightLayout().setVisibility(View.GONE);
                        getmGengduo().setVisibility(View.GONE);
                    }

                    if (selectedIndex == 4) {
                        getMtv_icon_title().setVisibility(View.GONE);
                        getmActionBarTitle().setVisibility(View.GONE);
                        getmRightLayout().setVisibility(View.GONE);
                        getmGengduo().setVisibility(View.GONE);
                        getmTuiChu().setVisibility(View.GONE);
                    }
                } else {
                    if (selectedIndex == 1 || selectedIndex == 2) {
                        getMtv_icon_title().setVisibility(View.GONE);
                        getmActionBarTitle().setVisibility(View.VISIBLE);
                        getmRightLayout().setVisibility(View.GONE);
                        getmGengduo().setVisibility(View.GONE);
                    }
                    if (selectedIndex == 3) {
                        getMtv_icon_title().setVisibility(View.GONE);
                        getmRightLayout().setVisibility(View.GONE);
                        getmActionBarTitle().setVisibility(View.GONE);
                        getmGengduo().setVisibility(View.GONE);
                        getmTuiChu().setVisibility(View.GONE);
                    }

                }

            }
        } else {
            // Logged-out branch: on tab 0 the avatar replaces the exit button, and tapping it
            // opens the login screen.
            if (AppSettings.getTargetCode().startsWith("10007")) {
                if (selectedIndex == 1 || selectedIndex == 2 || selectedIndex == 3) {
                    getmActionBarTitle().setVisibility(View.VISIBLE);
                    getmRightLayout().setVisibility(View.GONE);
                    getmBackLayout().setVisibility(View.GONE);
                    getmGengduo().setVisibility(View.GONE);
                    getmTvSearch().setVisibility(View.GONE);
                    getmSaoyisao().setVisibility(View.GONE);
                    getmTouxiang().setVisibility(View.GONE);
                    getmTuiChu().setVisibility(View.GONE);
                    getMtv_icon_title().setVisibility(View.GONE);
                }
                if (selectedIndex == 0) {
                    getmActionBarTitle().setVisibility(View.GONE);
                    getmBackLayout().setVisibility(View.GONE);
                    getmRightLayout().setVisibility(View.VISIBLE);
                    getmTouxiang().setVisibility(View.VISIBLE);
                    //隐藏退出
                    getmTuiChu().setVisibility(View.GONE);
                    getMtv_icon_title().setVisibility(View.VISIBLE);
                    //显示更多
                    getmGengduo().setVisibility(View.VISIBLE);
                }

                if (selectedIndex == 4) {
                    getmActionBarTitle().setVisibility(View.GONE);
                    getMtv_icon_title().setVisibility(View.GONE);
                    getmBackLayout().setVisibility(View.GONE);
                    getmRightLayout().setVisibility(View.GONE);
                    getmTouxiang().setVisibility(View.GONE);
                    getmTuiChu().setVisibility(View.GONE);
                    getmGengduo().setVisibility(View.GONE);
                }
            } else {
                if (selectedIndex == 1 || selectedIndex == 2) {
                    getmActionBarTitle().setVisibility(View.VISIBLE);
                    getmRightLayout().setVisibility(View.GONE);
                    getmBackLayout().setVisibility(View.GONE);
                    getmGengduo().setVisibility(View.GONE);
                    getmTvSearch().setVisibility(View.GONE);
                    getmSaoyisao().setVisibility(View.GONE);
                    getmTouxiang().setVisibility(View.GONE);
                    getmTuiChu().setVisibility(View.GONE);
                    getMtv_icon_title().setVisibility(View.GONE);
                }
                if (selectedIndex == 0) {
                    getmActionBarTitle().setVisibility(View.GONE);
                    getmBackLayout().setVisibility(View.GONE);
                    getmRightLayout().setVisibility(View.VISIBLE);
                    getmTouxiang().setVisibility(View.VISIBLE);
                    //隐藏退出
                    getmTuiChu().setVisibility(View.GONE);
                    getMtv_icon_title().setVisibility(View.VISIBLE);
                    //显示更多
                    getmGengduo().setVisibility(View.VISIBLE);
                }

                if (selectedIndex == 3) {
                    getmActionBarTitle().setVisibility(View.GONE);
                    getMtv_icon_title().setVisibility(View.GONE);
                    getmBackLayout().setVisibility(View.GONE);
                    getmRightLayout().setVisibility(View.GONE);
                    getmTouxiang().setVisibility(View.GONE);
                    getmTuiChu().setVisibility(View.GONE);
                    getmGengduo().setVisibility(View.GONE);
                }
            }
        }
        // These listeners are set again on every tab change, each call replacing the one before;
        // the popup is toggled with the tapped view as its anchor.
        getmGengduo().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new IndextPopWindow(MainActivity.this).toggle(v);
            }
        });

        getmTuiChu().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                forceLogout();
            }
        });
        getmTouxiang().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                nextActivity(LoginActivity.class);
            }
        });


    }

    private void forceLogout() {
        // Teardown runs only if clearUserData reports success; otherwise the user just sees a
        // failure toast and stays signed in.
        boolean clearUserData = GlobalVar.getInstance().clearUserData();
        if (clearUserData) {
            // Resets the static menu list and badge count held by MenuIndexFragment so the next
            // user starts empty.
            MenuIndexFragment.uiList.clear();
            MenuIndexFragment.wsbNum = 0;
            Intent intent = new Intent();
            intent.setAction("action.refresh.mine.info");
            intent.putExtra("isRefresh", true);
            // This activity's own receiver also listens for this action, so the broadcast redraws
            // the title bar for the logged-out state.
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            // Only the saved password of the current account type, natural person or not, is
            // blanked.
            if (GlobalVar.isZrr()) {
                PbUtils.setZrrUserPsd("", this);
            } else {
                PbUtils.setUserPsd("", this);
            }
            BsrglUtils.clearBsrCache(this);
            GlobalVar.getInstance().setBsrxx(null);
            JMessageClient.logout();
            stopService(new Intent(this, MenuSettingService.class));
            // Resets the static session fields; appVersion returns to "1", the value that a
            // successful face check raises to "2" in onActivityResult.
            Constants.userName = "";
            Constants.userCode = "";
            Constants.appVersion = "1";
            Constants.loggedIn = false;
            // Targets whose code starts with 100002 use a separate login screen; all others return
            // to LoginActivity.
            if (AppSettings.getTargetCode().startsWith("100002")) {
                this.nextActivity(YhqxLoginActivity.class);
            } else {
                this.nextActivity(LoginActivity.class);
            }
        } else {
            this.toast("退出失败");
        }
    }


    @TargetApi(19)
    private void forceNotFullscreen() {
        // FLAG_FORCE_NOT_FULLSCREEN is only added on API 19 and above, which is also what
        // @TargetApi(19) declares.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }

    @Override
    public void onBackPressed() {
        handleBackPressed();
    }

    private void handleBackPressed() {
        // First press arms the flag and warns; a press within 2000 ms exits. Each first press
        // starts a new Timer whose background thread clears the flag.
        if (!exitPending) {
            exitPending = true;
            toast("再按一次退出程序");
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2 * 1000);
        } else {
            // Anti-hijacking is disabled before finishing so the app leaving the foreground is not
            // flagged.
            Anti_hijackingUtils.getInstance().setEnabled(false);
            finish();
            ExitUtils.exitApp();
            if (bitmapUtils != null) {
                bitmapUtils.release();
            }
        }
    }

    @Override
    protected void onResume() {
        // Re-registers the receiver on each resume; startTimer first unregisters the previous
        // instance so only one is active.
        startTimer();
        // Tabs 1 to 3 never show the exit button or the avatar, whatever state was left from
        // another screen.
        if (viewPager.getCurrentItem() == 1 || viewPager.getCurrentItem() == 2 || viewPager.getCurrentItem() == 3) {
            getmTuiChu().setVisibility(View.GONE);
            getmTouxiang().setVisibility(View.GONE);
        }
        super.onResume();
        // The face verification result is queried once: the flag is cleared before querying so a
        // later resume does not query it again. Any exception from it is ignored so resuming the
        // screen cannot fail.
        if ("Y".equals(GlobalVar.getInstance().getXtcs().getSFQYSM()) && AppSettings.getTargetCode().startsWith("10006")) {
            try {
                if (AlipayZfbFaceUtils.paySuccess) {
                    AlipayZfbFaceUtils.paySuccess = false;
                    AlipayZfbFaceUtils.queryCertifyResult();
                }
            } catch (Exception e) {

            }
        }
        // When YjhfUtils.enabled is false, the pages and adapter are rebuilt, tab 3 is selected
        // and the buttons are set up for index 3; setting the flag true stops this from repeating
        // on later resumes.
        if (!YjhfUtils.enabled) {
            initFragments();
            viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(),
                    fragments));

            viewPager.setCurrentItem(3);
            YjhfUtils.setupTabButtons(this, menuOneButton, menuTwoButton, menuFourButton, menuFiveButton, 3);
            YjhfUtils.enabled = true;
        }
        // Starts real-name verification on each resume while a user is logged in and the system
        // parameter SFQYSM is "Y".
        if (GlobalVar.getInstance().isLogin() && GlobalVar.getInstance().getXtcs().getSFQYSM().equals("Y")) {
            SmbsUtils.getInstance().verifyRealName(context);
        }
    }


    private void initFragments() {
        // Clearing first lets onResume call this again without piling up duplicate pages.
        fragments.clear();
        Bundle bundle = new Bundle();
        Fragment pageone = new MenuIndexFragment();
        bundle.putInt("index", 0);
        pageone.setArguments(bundle);
        fragments.add(pageone);


        Fragment page2;
        // Pages 1 and 2 use the same fragment class, picked by the 10006, 10004 or 10008 prefix,
        // and differ only by their "index" argument of 1 or 2.
        if (AppSettings.getTargetCode().startsWith("10006") ||
                AppSettings.getTargetCode().startsWith("10004") ||
                AppSettings.getTargetCode().startsWith("10008")) {
            page2 = new MenuGZFWFragment();
        } else {
            page2 = new MenuGZFWToNxFragment();
        }
        Bundle args = new Bundle();
        args.putInt("index", 1);
        page2.setArguments(args);
        fragments.add(page2);

        Fragment page4;
        if (AppSettings.getTargetCode().startsWith("10006") ||
                AppSettings.getTargetCode().startsWith("10004") ||
                AppSettings.getTargetCode().startsWith("10008")) {
            page4 = new MenuGZFWFragment();
        } else {
            page4 = new MenuGZFWToNxFragment();
        }
        Bundle bdl4 = new Bundle();
        bdl4.putInt("index", 2);
        page4.setArguments(bdl4);
        fragments.add(page4);

        // The last page carries "index" 4 although it sits at list position 3.
        Fragment pagethree = new MenuMineLnFragment();
        Bundle bdl3 = new Bundle();
        bdl3.putInt("index", 4);
        pagethree.setArguments(bdl3);
        fragments.add(pagethree);
    }


    private void loadYjhfStatus() {
        // Mode 0 is a private preferences file named "status"; a missing key yields 0.
        SharedPreferences preferences = getSharedPreferences("status", 0);
        YjhfUtils.resDirVersion = preferences.getInt("yjhfzt", 0);
    }

    //启动静默活体检测
    private void startSilentDetect() {
        // Extras: remote detection off, save path, voice prompts on, capture count 3 and timeout
        // 30.
        Intent intent = new Intent(MainActivity.this, MPLiveSilentDetectActivity.class);
        intent.putExtra("remotesilent", false);
        intent.putExtra("savepath", SAVE_PATH);
        intent.putExtra("voiceflag", VOICE_FLAG);
        intent.putExtra("numcapture", Integer.parseInt(MIX_NUMCAPTURE));
        if (!TextUtils.isEmpty(TIMEOUT)) {
            intent.putExtra("timeout", Integer.parseInt(TIMEOUT));
        }
        intent.putExtra("package", "com.zaldavan.nxydbs");
        // Any open progress dialog is closed before the detection screen is launched.
        AnimDialogHelper.dismiss();
        startActivityForResult(intent, START_TO_MPLIVEDETECT_REQUEST_CODE);
        // Resolves the SDK layout id by name for the given package only to log it; the value is
        // not used.
        int layoutid = MPUtils.getIdByName("com.zaldavan.nxydbs", "layout", "mp_silent_livedetect_activity");
        Log.e("sdklayoutid", "sdklayoutid=" + layoutid);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels and clears the upload service's static timer so it does not keep running after
        // this screen is gone.
        if (UploadFileDataService.timer != null) {
            UploadFileDataService.timer.cancel();
            UploadFileDataService.timer = null;
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
        // Removes the whole cache file tree and then drops the session token.
        DeleteFile(PublicConstant.cacheFile);
        Constants.sessionToken = null;
    }

    /**
     * 删除文件或目录
     */
    public void DeleteFile(File file) {
        // A missing path is ignored, so calling this on something already deleted does nothing.
        if (!file.exists()) {
            return;
        }
        if (file.isFile()) {
            file.delete();
            return;
        }
        // Depth-first: children are deleted before their directory because File.delete cannot
        // remove a directory that is not empty. A null listFiles result, from an I/O error, also
        // falls through to a direct delete.
        if (file.isDirectory()) {
            File[] childfile = file.listFiles();
            if (childfile == null || childfile.length == 0) {
                file.delete();
                return;
            }
            for (File childFile : childfile) {
                DeleteFile(childFile);
            }
            file.delete();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 3 with RESULT_OK starts the SmbsUtils flow.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            SmbsUtils.getInstance().start(context);
        }
        if (requestCode == START_TO_MPLIVEDETECT_REQUEST_CODE) {
            // The detection screen returns a JSON string under "result"; a null or empty value
            // ends handling here.
            String result = data.getStringExtra("result");//识别结果
            if (result == null || TextUtils.isEmpty(result)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                Log.e("objectJson", "object=" + jsonObject.toString());
                // getInt and getString throw JSONException if a key is absent, which skips
                // straight to the outer catch.
                int result2 = jsonObject.getInt("result");
                String imagelive01 = jsonObject.getString("imagelive01");
                String imagepath = jsonObject.getString("imagepath");
                // Example: imagepath "/data/img" and imagelive01 "live.jpg" give
                // "/data/img/live.jpg".
                String filePath = imagepath + "/" + imagelive01;//组文件路径
                if (!TextUtils.isEmpty(filePath)) {
                    Log.e("filePath", "filePath=" + filePath);
                    //压缩图片
                    try {
                        // The image is decoded at reduced sample size before encoding, which keeps
                        // the base64 payload small; decode or encode failures are caught just
                        // below.
                        String base64Image = BitmapUtils.bitmapToBase64(SmbsLoginUtils.decodeSampledBitmap(filePath));
                        if (!TextUtils.isEmpty(base64Image)) {
                            SmbsLoginUtils.getInstance().verifyFaceImage(base64Image
                                    , new CallbackWithBooleanHandler() {

                                        @Override
                                        public void onResult(boolean b) {
                                            // On a positive result the pending face-auth flag is
                                            // cleared and appVersion "2" is stored under the
                                            // "slzt" key.
                                            if (b) {
                                                SmbsLoginUtils.faceAuthPending = false;
                                                Constants.appVersion = "2";
                                                PbUtils.setServerInfo("slzt", Constants.appVersion, MainActivity.this);
                                            }
                                        }
                                    });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private class UpdateInfoBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only two actions are registered, so any other action here is the refresh one, which
            // redraws the title bar for the tab stored in selectedIndex.
            if (intent.getAction().equals("action.send.scan.page")) {
                startSilentDetect();

            } else {
                updateTabUi(radioGroup.getChildAt(selectedIndex));
            }
        }
    }
}

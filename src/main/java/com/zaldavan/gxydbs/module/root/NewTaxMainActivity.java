/*
 * Hosts the main tab screen: a ViewPager of four fragments kept in step with a RadioGroup, whose
 * child order must match the page order. Pages 0..2 are MenuIndexPageFragment instances given an
 * "index" argument. Page 3 is gated: selecting its tab needs a logged-in user, a real-name flag
 * other than null or "N", and stored identity info. Otherwise the tab is unchecked and the user is
 * redirected. A local broadcast later returns the user to page 3. onResume refreshes the user the
 * gate reads, and exiting takes two back presses within two seconds.
 */
package com.zaldavan.gxydbs.module.root;

import android.annotation.TargetApi;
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
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.BitmapUtils;
import com.zaldavan.gxydbs.base.utils.ExitUtils;
import com.zaldavan.gxydbs.base.utils.SmbsUtils;
import com.zaldavan.gxydbs.core.remote.UploadFileDataService;
import com.zaldavan.gxydbs.module.bsfw.yjhf.YjhfUtils;
import com.zaldavan.gxydbs.module.ggfw.zqrl.ZqrlUtils;
import com.zaldavan.gxydbs.module.mine.setting.Anti_hijackingUtils;
import com.zaldavan.gxydbs.module.mine.setting.MineSettingActivity;
import com.zaldavan.gxydbs.module.root.tyqx.yhqxlogin.YhqxLoginActivity;
import com.zaldavan.gxydbs.module.root.tyqx.yhzx.NsrzxChangeIdentityActivity;
import com.zaldavan.gxydbs.tools.PublicConstant;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.SPUtils;
import com.zaldavan.gxydbs.widget.adapter.MyFragmentPagerAdapter;
import com.iflytek.cloud.SpeechUtility;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 菜单主页面
 */
public class NewTaxMainActivity extends BaseActivity {

    private User user;
    /**
     * Static handle to the most recently created instance, assigned at the start of onCreate.
     */
    public static NewTaxMainActivity mainActivity;
    //退出时间控制变量
    private static Boolean isExitPending = false;
    @ViewInject(R.id.viewpager)
    ViewPager viewPager;
    @ViewInject(R.id.radiogroup)
    RadioGroup radioGroup;
    @ViewInject(R.id.menuone)
    RadioButton menuone;
    @ViewInject(R.id.menutwo)
    RadioButton menutwo;
    @ViewInject(R.id.menufour)
    RadioButton menufour;
    @ViewInject(R.id.menufive)
    RadioButton menufive;
    /**
     * The order here defines page indices 0..3, which must match the RadioGroup child order.
     */
    private List<Fragment> fragmentList;
    /**
     * Created only when the identity gate registers it; it stays null otherwise, which onDestroy
     * checks.
     */
    private UpdateInfoBroadcastReceiver updateInfoBroadcastReceiver;
    private BitmapUtils bitmapUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mainActivity = this;
        fragmentList = new ArrayList<Fragment>();



        //加载主菜单页面布局
        inflateContentView(R.layout.activity_new_tax_main);
        initFragments();  //设置页卡
        //注解activity
        ViewUtils.inject(this);

        // Loads the stored "yjhfzt" value into YjhfUtils before the tab buttons are set up; it
        // defaults to 0 when never saved.
        loadYjhfStatus();
        YjhfUtils.setupTabButtons(this, menuone, menutwo, menufour, menufive, 0);
        viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
        // A limit equal to the page count, four, keeps every page alive once created, so switching
        // tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(fragmentList.size());

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            public void onPageScrollStateChanged(int arg0) {
            }

            public void onPageSelected(int arg0) {

                ((RadioButton) (radioGroup.getChildAt(arg0))).setChecked(true);

            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The loop breaks at the checked child, so the index-3 gate is reached only when
                // the checked button sits at index 3 or later; checking child 0 stops at i 0.
                for (int i = 0; i < group.getChildCount(); i++) {
                    //监听用户中心按钮点击
                    if (i == 3) {
                        // Every gate branch returns before setCurrentItem, so the pager stays on
                        // its previous page; each branch also unchecks menufive and resets its
                        // text color.
                        if (user == null) {
                            //如果没有用户信息
                            //转到登录页面
                            nextActivity(YhqxLoginActivity.class);
                            menufive.setChecked(false);
                            menufive.setTextColor(getResources().getColor(R.color.T3));
                            return;
                        } else if (user.getRztgbz() == null) {
                            //用户未实名
                            AnimDialogHelper.alertErrorMessage(NewTaxMainActivity.this, "用户未实名，请先去用户中心实名认证");
                            menufive.setChecked(false);
                            menufive.setTextColor(getResources().getColor(R.color.T3));
                            return;
                        } else if (user.getRztgbz().equals("N")) {
                            //用户未实名
                            AnimDialogHelper.alertErrorMessage(NewTaxMainActivity.this, "用户未实名，请先去用户中心实名认证");
                            menufive.setChecked(false);
                            menufive.setTextColor(getResources().getColor(R.color.T3));
                            return;
                        }

                        //判断是否选择身份
                        String userSfxx = (String) SPUtils
                                .get(NewTaxMainActivity.this, "userSfxx", "");
                        // A null parse means no identity is stored. The receiver is registered
                        // before the identity screen opens, so its refresh broadcast can bring the
                        // user back to page 3.
                        if (JSONUtils.parseMap(userSfxx) == null){
                            //如果没有身份信息
                            //去填写身份信息
                            menufive.setChecked(false);
                            menufive.setTextColor(getResources().getColor(R.color.T3));
                            //注册广播接收器
                            registerUpdateReceiver();
                            nextActivity(NsrzxChangeIdentityActivity.class);
                            return;
                        }
                    }


                    // Only the checked child moves the pager, without animation; the title and
                    // action bar are then updated for it.
                    if (group.getChildAt(i).getId() == checkedId) {
                        viewPager.setCurrentItem(i,false);
                        onTabSelected(group.getChildAt(i));
                        break;
                    }
                }
            }
        });

        // myButton comes from BaseActivity; here it opens the settings screen.
        myButton.setImageResource(R.drawable.wo_de_she_zhi);
        myButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextActivity(MineSettingActivity.class);
            }
        });

        startTimer();
    }

    private void startTimer() {
        //获取系统提醒信息
        ZqrlUtils.remindUserOfTheTimeForEx(context);

        initStatusBarPadding();
        SpeechUtility.createUtility(getApplicationContext(), "appid=YOUR_IFLYTEK_APPID");

        hideBackBtn();
        // Applies tab 0's title and action-bar state, matching the page the pager starts on.
        onTabSelected(radioGroup.getChildAt(0));

        //增加Anti_hijacking辅助，默认为开启状态
        Anti_hijackingUtils.getInstance().setEnabled(true);
    }

    private void onTabSelected(View child) {
        String title = ((RadioButton) child).getText().toString().trim();
        super.changeTitle(title);

        int index = radioGroup.indexOfChild(child);
        int indexs = radioGroup.getChildCount() - 1;
        // The action bar shows only for the second- and third-last children. With four children,
        // indexs is 3, so tabs 1 and 2 show it and tabs 0 and 3 hide it.
        if (index == indexs - 1 || index == indexs - 2) {
            showActionBar();
            hideIncreaseActionBar(false);
        } else {
            hideActionBar();
            hideIncreaseActionBar(true);
        }
    }

    /**
     * android4.4及以上设置窗口强制非全屏标志
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void initStatusBarPadding() {
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }

    @Override
    public void onBackPressed() {
        // Never calls super, so the back key cannot close the screen directly; forceLogout alone
        // decides.
        forceLogout();
    }

    private void forceLogout() {
        if (!isExitPending) {
            isExitPending = true;
            toast("再按一次退出程序");
            // The Timer runs on its own thread and only resets the static flag, so a second press
            // more than 2000 ms later shows the toast again.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    isExitPending = false;
                }
            }, 2000);
        } else {
            //关闭Anti_hijacking
            Anti_hijackingUtils.getInstance().setEnabled(false);
            // A second press within the window disables anti-hijacking, finishes this activity and
            // exits the app.
            finish();
            ExitUtils.exitApp();
            if (null != bitmapUtils){bitmapUtils.release();}
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While YjhfUtils.enabled is false, the pages are rebuilt and the pager opens on page 3
        // with the tab buttons set for index 3. The flag is then set, so this runs once until it
        // becomes false again.
        if ( !YjhfUtils.enabled) {
            initFragments();
            viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
            viewPager.setCurrentItem(3);
            YjhfUtils.setupTabButtons(NewTaxMainActivity.this, menuone, menutwo, menufour, menufive, 3);
            YjhfUtils.enabled = true;
        }
        // Reloaded on every resume, so the page-3 gate sees a login or logout made on another
        // screen.
        user = GlobalVar.getInstance().getCurrentUser();

        // Because of the short-circuit &&, getXtcs() is read only for a logged-in user.
        if (GlobalVar.getInstance().isLogin() && GlobalVar.getInstance().getXtcs().getSFQYSM().equals("Y")) {
            SmbsUtils.getInstance().verifyRealName(context);
        }
    }

    /**
     * 初始化fragment
     */
    private void initFragments() {
        // Cleared first because onResume calls this again; without it, the list would grow to
        // eight pages.
        fragmentList.clear();
        Fragment fragment0 = new MenuIndexPageFragment();
        Bundle pageOneBundle = new Bundle();
        pageOneBundle.putInt("index", 0);
        fragment0.setArguments(pageOneBundle);
        fragmentList.add(fragment0);

        Fragment fragment1 = new MenuIndexPageFragment();
        Bundle pageTwoBundle = new Bundle();
        pageTwoBundle.putInt("index", 1);
        fragment1.setArguments(pageTwoBundle);
        fragmentList.add(fragment1);

        Fragment fragment2 = new MenuIndexPageFragment();
        Bundle pageFourBundle = new Bundle();
        pageFourBundle.putInt("index", 2);
        fragment2.setArguments(pageFourBundle);
        fragmentList.add(fragment2);

        // Page 3, the tab guarded by the login, real-name and identity checks.
        fragmentList.add(new TyqxNsrzxFragment());
    }

    private void loadYjhfStatus() {
        SharedPreferences sp = getSharedPreferences("status", 0);
        // Mode 0 is MODE_PRIVATE.
        YjhfUtils.resDirVersion = sp.getInt("yjhfzt", 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The upload timer is static, so it is cancelled and nulled here to stop it outliving this
        // screen.
        if (UploadFileDataService.timer != null) {
            UploadFileDataService.timer.cancel();
            UploadFileDataService.timer = null;
        }

        //删除缓存文件夹
        DeleteFile(PublicConstant.cacheFile);

        if (null != updateInfoBroadcastReceiver){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(updateInfoBroadcastReceiver);
        }

    }

    /**
     * Deletes recursively, children before their directory, since a non-empty directory cannot be
     * deleted. A missing path returns at once, and delete results are ignored, so anything left
     * behind goes unreported.
     */
    public void DeleteFile(File file) {
        if (!file.exists()) {
            return;
        }

        if (file.isFile()) {
            file.delete();
            return;
        }

        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            // listFiles returns null when the directory cannot be read; the directory is then
            // deleted directly, which succeeds only if it is empty.
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
                return;
            }

            for (File childFile : childFiles) {
                DeleteFile(childFile);
            }
            file.delete();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 3 with RESULT_OK starts the SmbsUtils flow; other codes and results are
            // ignored.
            case 3:
                if (resultCode == RESULT_OK) {
                    SmbsUtils.getInstance().start(context);
                }
                break;
        }
    }

    private class UpdateInfoBroadcastReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Bundle bundle = intent.getExtras();
            // Acts only when isRefresh is true: it checks menufive, recolors it and jumps straight
            // to page 3 with its title, without passing through the gate.
            if (bundle.getBoolean("isRefresh")){
                menufive.setChecked(true);
                menufive.setTextColor(getResources().getColor(R.color.T7));
                viewPager.setCurrentItem(3,false);
                changeTitle("纳税人中心");
            }
        }
    }

    /**
     * 注册广播接收器
     */
    private void registerUpdateReceiver() {
        /** 注册本地广播 */
        IntentFilter filter = new IntentFilter();
        // Only local broadcasts carrying this action reach the receiver.
        filter.addAction("action.refresh.mine.info");
        //实例化广播接收器
        updateInfoBroadcastReceiver = new UpdateInfoBroadcastReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(updateInfoBroadcastReceiver, filter);
    }
}

/*
 * Runs the main screen: a ViewPager of five tab fragments kept in step with a RadioGroup of tab
 * buttons, with the checked tab's label used as the title. onCreate builds the fragment list
 * before it binds views and sets the adapter, then wires page changes and button checks to drive
 * each other, and startTimer finishes setup. When YjhfUtils.enabled is false, onResume rebuilds
 * the pages and jumps to the fourth one, and for logged-in users it may run a real-name check.
 * Exiting takes two back presses within two seconds, and onDestroy cancels the upload timer and
 * deletes the local cache.
 */
package com.zaldavan.gxydbs.module.root.newui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.BitmapUtils;
import com.zaldavan.gxydbs.base.utils.ExitUtils;
import com.zaldavan.gxydbs.base.utils.SmbsUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.UploadFileDataService;
import com.zaldavan.gxydbs.module.bsfw.yjhf.YjhfUtils;
import com.zaldavan.gxydbs.module.ggfw.zqrl.ZqrlUtils;
import com.zaldavan.gxydbs.module.mine.setting.Anti_hijackingUtils;
import com.zaldavan.gxydbs.module.mine.setting.MineSettingActivity;
import com.zaldavan.gxydbs.module.root.MenuGZFWNewFragment;
import com.zaldavan.gxydbs.tools.PublicConstant;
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
 * @ClassName: MainNewUIActivity
 * @Description: 移动办税厅的主界面 Activity
 */
public class MainNewUIActivity extends BaseActivity {
    /**
     * Static handle to the most recently created instance, assigned at the start of onCreate;
     * onDestroy does not clear it.
     */
    public static MainNewUIActivity mainActivity;
    private BitmapUtils bitmapUtils;
    String cachedSetting;
    /**
     * Page list shared with the adapter. Page i must match RadioGroup child i, because both
     * listeners convert between page positions and child indexes.
     */
    private List<Fragment> fragments;
    /**
     * viewPager
     */
    @ViewInject(R.id.viewpager)
    ViewPager viewPager;
    /**
     * radioGroup
     */
    @ViewInject(R.id.radiogroup)
    RadioGroup radioGroup;

    /**
     * menuone
     */
    @ViewInject(R.id.menuone)
    RadioButton menuOne;
    /**
     * menuTwo
     */
    @ViewInject(R.id.menutwo)
    RadioButton menuTwo;
    /**
     * menuFour
     */
    @ViewInject(R.id.menufour)
    RadioButton menuFour;

    /**
     * menuFive
     */
    @ViewInject(R.id.menufive)
    RadioButton menuFive;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = this;
        fragments = new ArrayList<Fragment>();
        //初始化记录设置对比的状态
        cachedSetting = AppSettings.getTargetCode();
        //创建视图
        inflateContentView(R.layout.activity_main_newui);

        // Must run before the adapter is created and before setOffscreenPageLimit reads the list
        // size.
        initFragments();
        // 使用注解,绑定id
        ViewUtils.inject(this);

        // 恢复yjhf状态
        restoreYjhfStatus();
        // 设置tab的按钮
        YjhfUtils.setupTabButtons(this, menuOne, menuTwo, menuFour, menuFive, 0);

        // 设置ViewPager的适配器和监听器
        viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments));

        // The limit equals the page count (five), so every page stays created rather than being
        // destroyed when it is off-screen.
        viewPager.setOffscreenPageLimit(fragments.size());

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            // Assumes the child at each page position is a RadioButton. Checking it fires the
            // group listener, which moves to the same page (no change) and updates the title.
            @Override
            public void onPageSelected(int position) {
                ((RadioButton) radioGroup.getChildAt(position)).setChecked(true);
            }
        });

        // 设置菜单button改变title内容
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Linear search from checked id to child index. For example, checking the third
                // button selects page 2 with no smooth-scroll animation and sets the title from
                // that button.
                for (int i = 0; i < group.getChildCount(); i++) {
                    if (group.getChildAt(i).getId() == checkedId) {
                        viewPager.setCurrentItem(i, false);
                        showTabTitle(group.getChildAt(i));
                        break;
                    }
                }
            }
        });

        myButton.setImageResource(R.drawable.wo_de_she_zhi);

        myButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextActivity(MineSettingActivity.class);
            }
        });

        startTimer();
    }

    /**
     * Despite its name, this starts no timer of its own; it runs the remaining one-time startup
     * steps after the listeners are in place.
     */
    private void startTimer() {
        //提醒快到期但没按时办理的消息
        ZqrlUtils.remindUserOfTheTimeForEx(context);
        initStatusBarPadding();

        // 初始化讯飞语音，设置申请的应用appid
        SpeechUtility.createUtility(getApplicationContext(), "appid=YOUR_APP_ID");

        this.hideBackBtn();//隐藏标题栏的返回按钮
        // Tab 0 is the initial selection (setupTabButtons was given 0), so the first title comes
        // from the first child.
        showTabTitle(radioGroup.getChildAt(0));

        Anti_hijackingUtils.getInstance().setEnabled(true);

    }


    /**
     * 通过RadioGroup的孩子View设置标题
     *
     * @param v 选中的RadioButton
     */
    private void showTabTitle(View v) {
        // The view must be a RadioButton; its label is trimmed before it becomes the title, and
        // the action bars are hidden on every tab change.
        super.changeTitle(((RadioButton) v).getText().toString().trim());
        this.hideActionBar();
        this.hideIncreaseActionBar(true);
    }

    /**
     * 设置窗口的系统栏标志
     */
    @TargetApi(19)
    private void initStatusBarPadding() {
        // The flag is only added on API 19 and above, which matches the @TargetApi(19) annotation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }

    // 两秒内再次按返回键才退出
    private static Boolean backPressedOnce = false;

    @Override
    public void onBackPressed() {
        forceLogout();
    }

    /**
     * The first press sets the static flag, shows a toast and schedules a Timer task that clears
     * the flag after 2000 ms on the timer's thread. A press while the flag is set exits. For
     * example, presses at 0 ms and 1500 ms exit; presses at 0 ms and 2500 ms each only show the
     * toast.
     */
    private void forceLogout() {
        if (!backPressedOnce) {
            backPressedOnce = true;
            toast("再按一次退出程序");
            Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            };
            timer.schedule(task, 2000);
        } else {
            // The guard is switched off before finishing; startTimer switches it on again the next
            // time the activity is created.
            Anti_hijackingUtils.getInstance().setEnabled(false);
            finish();
            ExitUtils.exitApp();
            // Release happens only if an instance exists; the call is skipped when the field is
            // null.
            if (bitmapUtils != null) {
                bitmapUtils.release(); //退出应用的时候Bitmap资源回收
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only while the flag is false, and setting it to true afterwards stops repeat
        // rebuilds until other code resets it. The pages are rebuilt as new fragment objects and
        // given a new adapter.
        if(!YjhfUtils.enabled)
        {
            initFragments();
            viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments));
            // Index 3 is the fourth page, the second MenuGZFWNewFragment, whose "index" argument
            // is 0. The value 3 passed to setupTabButtons below keeps the buttons matched to it.
            viewPager.setCurrentItem(3);
            // 设置tab的按钮
            YjhfUtils.setupTabButtons(this, menuOne, menuTwo, menuFour, menuFive, 3);
            YjhfUtils.enabled = true;
        }

        // 实名认证，实名登记条件：1，用户登录，2，系统配置开启实名登记
        if (GlobalVar.getInstance().isLogin()
                && GlobalVar.getInstance().getXtcs().getSFQYSM().equals("Y")) {
            // 每次回到主页都检查是否登记
            SmbsUtils.getInstance().verifyRealName(context);
        }
    }

    /**
     * Clearing first keeps the list at five entries when this is called again from onResume. The
     * "index" arguments for pages 0 to 3 are 0, 1, 2 and 0, and the fifth page gets no arguments.
     */
    private void initFragments() {
        fragments.clear();
        // 设置导航栏的第一个TAB
        Fragment menuOneFragment = new MenuOneFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("index", 0);
        menuOneFragment.setArguments(bundle1);
        fragments.add(menuOneFragment);

        // 设置导航栏的第二个TAB
        Fragment menuTwoFragment = new MenuGZFWNewFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("index", 1);
        menuTwoFragment.setArguments(bundle2);
        fragments.add(menuTwoFragment);

        // 设置导航栏的第三个TAB
        Fragment menuThreeFragment = new MenuGZFWNewFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putInt("index", 2);
        menuThreeFragment.setArguments(bundle3);
        fragments.add(menuThreeFragment);

        // 设置导航栏的第四个tab
        Fragment menuFourFragment = new MenuGZFWNewFragment();
        Bundle bundle4 = new Bundle();
        bundle4.putInt("index", 0);
        menuFourFragment.setArguments(bundle4);
        fragments.add(menuFourFragment);

        // 设置导航栏的第五个tab
        Fragment menuFiveFragment = new MenuNsrzxFragment();
        fragments.add(menuFiveFragment);
    }

    /**
     * 恢复yjhf状态
     */
    private void restoreYjhfStatus() {
        // Reads "yjhfzt" from the "status" preferences in private mode (0); it defaults to 0 when
        // the key is absent.
        SharedPreferences sharedPreferences = getSharedPreferences("status", 0);
        YjhfUtils.resDirVersion = sharedPreferences.getInt("yjhfzt", 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static upload timer is cancelled and set to null, so later null checks find no
        // running timer.
        if (UploadFileDataService.timer != null) {
            UploadFileDataService.timer.cancel();
            UploadFileDataService.timer = null;
        }
        //清除本地缓存文件
        DeleteFile(PublicConstant.cacheFile);
    }

    //清除本地缓存文件方法
    public void DeleteFile(File file) {
        // Deletes depth-first, because File.delete fails on a non-empty directory. A missing path
        // does nothing, and a null listFiles result is handled like an empty directory. The
        // boolean results of delete are not checked.
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                if (files == null || files.length == 0) {
                    file.delete();
                    return;
                } else {
                    for (File f : files) {
                        DeleteFile(f);
                    }
                    file.delete();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 3 with RESULT_OK is the only case handled here.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            // 实名登记成功
            SmbsUtils.getInstance().start(context);
        }
    }

}

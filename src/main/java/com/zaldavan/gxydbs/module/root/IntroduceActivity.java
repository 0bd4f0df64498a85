/*
 * Shows a three-page welcome pager whose dot row follows the current page and disappears on the
 * last page. The last page's enter button clears saved login flags. Using intent extras and the
 * target code, it then opens gesture login, LoginZwjsActivity, YhgzActivity or MainActivity. The
 * screen also applies a text-size theme, needs two back presses within two seconds to exit, and
 * shows an overlay warning on pause when isOverlayed is set.
 */
package com.zaldavan.gxydbs.module.root;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.utils.BitmapUtils;
import com.zaldavan.gxydbs.base.utils.ExitUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.widget.adapter.HomepageListViewPagerAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 *功能描述：引导展示页面
 */
public class IntroduceActivity extends Activity {

    @ViewInject(R.id.vp_introduce)
    ViewPager viewPager; // 对应的viewPager

    List<View> pageViews;
    @ViewInject(R.id.all_dots)
    LinearLayout allDots;
    View welcomeView1; // 第一屏幕
    View welcomeView2; // 第二屏幕
    View welcomeView3; // 第三屏幕
    /**
     * One checkbox per page, taken in order from the first three children of allDots.
     */
    CheckBox dotCheckBoxes[];
    Button goInButton;

    Intent intent;
    ImageView welcomeImage1;
    ImageView welcomeImage2;
    ImageView welcomeImage3;
    BitmapUtils bitmapUtils;

    /**
     * Read from intent extras. If both are true, the gesture login wins.
     */
    boolean needGesture = false;// true需要去手势登录,false不需要去手势登录
    boolean needZwjs = false;

    private boolean isOverlayed = false;
    /**
     * Set by the first back press and cleared by a timer 2000 ms later. A second press inside that
     * window exits.
     */
    boolean backPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatusBar();
        setContentView(R.layout.activity_viewpager);
        ViewUtils.inject(this);

        int currTextSizeTypeIndex = PbUtils.getZtSet(this);
        // Index 0 gives the small style, 1 the middle style, and any other value, such as 2 or -1,
        // the big style.
        if (currTextSizeTypeIndex == 0) {
            setTheme(R.style.Default_TextSize_Small);
        } else if (currTextSizeTypeIndex == 1) {
            setTheme(R.style.Default_TextSize_Middle);
        } else {
            setTheme(R.style.Default_TextSize_Big);
        }
        initViews();
    }

    private void initViews() {

        intent = getIntent();
        needGesture = intent.getBooleanExtra("isNeedGesture", false);
        needZwjs = intent.getBooleanExtra("isNeedZwjs", false);

        pageViews = new ArrayList<View>();
        LayoutInflater layoutInflater = getLayoutInflater();
        welcomeView1 = layoutInflater.inflate(R.layout.viewpager_welcome1,
                null);
        welcomeView2 = layoutInflater.inflate(R.layout.viewpager_welcome2,
                null);
        welcomeView3 = layoutInflater.inflate(R.layout.viewpager_welcome3,
                null);
        welcomeImage1 = (ImageView) welcomeView1
                .findViewById(R.id.viewPager_welcome1_imageView1);
        welcomeImage2 = (ImageView) welcomeView2
                .findViewById(R.id.viewPager_welcome2_imageView1);
        welcomeImage3 = (ImageView) welcomeView3
                .findViewById(R.id.viewPager_welcome3_imageView1);
        bitmapUtils = BitmapUtils.getInstance(this);
        // All three pages are decoded as RGB_565, and the stream is closed only after the third
        // load.
        Bitmap bitmap1 = bitmapUtils.loadRawBitmap(
                R.drawable.welcome1,
                Bitmap.Config.RGB_565);
        Bitmap bitmap2 = bitmapUtils.loadRawBitmap(
                R.drawable.welcome2,
                Bitmap.Config.RGB_565);
        Bitmap bitmap3 = bitmapUtils.loadRawBitmap(
                R.drawable.welcome3,
                Bitmap.Config.RGB_565);

        welcomeImage1.setImageBitmap(bitmap1);
        welcomeImage2.setImageBitmap(bitmap2);

        welcomeImage3.setImageBitmap(bitmap3);
        bitmapUtils.closeStream();
        
        // The enter button lives only on the third page.
        goInButton = (Button) welcomeView3.findViewById(R.id.btn_goin);
        pageViews.add(welcomeView1);
        pageViews.add(welcomeView2);
        pageViews.add(welcomeView3);

        HomepageListViewPagerAdapter viewPagerAdapter = new HomepageListViewPagerAdapter(
                pageViews, false);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setCurrentItem(0);

        // allDots must have at least three CheckBox children, because getChildAt returns null past
        // the last child.
        dotCheckBoxes = new CheckBox[] { (CheckBox) allDots.getChildAt(0),
                (CheckBox) allDots.getChildAt(1),
                (CheckBox) allDots.getChildAt(2), };
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {

                updateDots(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            private void updateDots(int position) {
                // The last page (index 2) hides the dots. Any other page clears every dot and
                // checks the one at its position, so position 1 checks only the middle dot.
                if (position == dotCheckBoxes.length - 1) {
                    allDots.setVisibility(View.GONE);
                } else {
                    allDots.setVisibility(View.VISIBLE);
                    for (int i = 0; i < dotCheckBoxes.length; i++) {
                        dotCheckBoxes[i].setChecked(false);
                    }
                    dotCheckBoxes[position].setChecked(true);
                }
            }

        });

        goInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both saved flags are cleared together, and only when both are set.
                if (PbUtils.isKeepLogin(IntroduceActivity.this) && PbUtils.isKeepUser(IntroduceActivity.this)) {
                    PbUtils.setKeepLogin(IntroduceActivity.this, false);
                    PbUtils.setKeepUser(IntroduceActivity.this, false);
                }
                Intent intent = new Intent();
                // Checked in order: gesture, then Zwjs, then a target code starting with 10006,
                // then the main screen.
                if (needGesture) {
                    intent.setClass(IntroduceActivity.this, LoginByHandActivity.class);
                } else if (needZwjs) {
                    intent.setClass(IntroduceActivity.this, LoginZwjsActivity.class);
                }else if(AppSettings.getTargetCode().startsWith("10006")){
                      intent.setClass(IntroduceActivity.this,YhgzActivity.class);
                } else {
                    intent.setClass(IntroduceActivity.this, MainActivity.class);
                }
                startActivity(intent);
                finish();
                if(bitmapUtils!=null)
                    bitmapUtils.release();
            }

        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first press of back or home, with repeat count 0, clears isOverlayed so leaving by
        // those keys shows no overlay warning.
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)
                && event.getRepeatCount() == 0) {
            isOverlayed = false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        if (isOverlayed) {
            Toast.makeText(this.getApplicationContext(),
                    "您当前界面被覆盖，请确认环境是否安全",
                    Toast.LENGTH_SHORT).show();
        }
        super.onPause();
    }

    @TargetApi(19)
    private void setTranslucentStatusBar() {

        // On API 19 and later it adds a translucent status bar and fullscreen; older versions keep
        // the default window.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

    }

    @Override
    public void onBackPressed() {
        if (!backPressedOnce) {
            backPressedOnce = true;
            Toast.makeText(IntroduceActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT)
                    .show();
            new Timer().schedule(new TimerTask() {

                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2000);
        } else {
            // On the second press within two seconds it finishes, exits the app through ExitUtils
            // and releases the bitmaps.
            finish();
            ExitUtils.exitApp();
            if (bitmapUtils != null)
                bitmapUtils.release();
        }

    }
}

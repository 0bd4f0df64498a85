/*
 * Shared base screen for the app's activities: it applies the saved text-size theme and shows a
 * common frame. The frame holds an action bar, a status-bar spacer, error and no-data panels and a
 * content slot, and subclasses reach these through getters and show/hide helpers. Subclasses add
 * their own layout with inflateContentView after onCreate, because configureActionBar fills the
 * view fields and the context field that onEvent and alert rely on. While a user is logged in,
 * each touch posts a new delayed message, and only the newest one can call forceLogout, which
 * clears the session and opens a login screen. A back press first folds added fragments back to
 * the first one before leaving the activity.
 */
package com.zaldavan.gxydbs.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.dialog.BaseAlertDialog;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.ExitUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.module.bsfw.sgyzx.GroupChatOnlineActivity;
import com.zaldavan.gxydbs.module.bsfw.sgyzx.MenuOneSgyzxTalkActivity;
import com.zaldavan.gxydbs.module.mine.setting.Anti_hijackingUtils;
import com.zaldavan.gxydbs.module.root.LoginActivity;
import com.zaldavan.gxydbs.module.root.MenuIndexFragment;
import com.zaldavan.gxydbs.module.root.tyqx.yhqxlogin.YhqxLoginActivity;
import com.zaldavan.gxydbs.utils.http.HttpClientUtils;

import java.lang.reflect.Field;
import java.util.List;
import java.util.TimerTask;

public class BaseActivity extends FragmentActivity {

    /**
     * Set to this in configureActionBar; onEvent and alert build their intents and dialogs from
     * it, so it is null if either runs before that method.
     */
    public Context context;

    private TextView retryText;
    private LinearLayout loadErrorLayout;
    private LinearLayout noDataLayout;

    // Action Bar
    protected LinearLayout actionBar;
    private LinearLayout searchLayout;
    private LinearLayout edSearchLayout;
    private EditText searchEditText;
    private TextView searchTextView;
    protected ImageView arrowImage;
    protected ImageView backButton;
    private TextView backText;
    protected RelativeLayout backLayout;
    protected ImageView helpButton;
    protected ImageView myButton;
    private FrameLayout autoYdtLayout;
    private TextView ydtButton;
    protected RelativeLayout menuLayout;

    protected LinearLayout rightLayout;
    protected LinearLayout increaseActionBar;//用于增加的和Actionbar一样深的布局，达到占领状态栏
    protected TextView titleView;//actionbar标题
    private TextView leftText;
    protected LinearLayout baseCenterLayout;//用于获取除actionbar以外的页面内容总布局
    protected TextView rightTextView;//右边文字布局
    protected ImageView scanImage, avatarImage, moreImage;
    private TextView exitButton;//退出按钮
    private TextView iconTitle;//图标下边文字
    protected String currentTitle;
    private ImageView ydtImage;

    /**
     * MyTimerTask compares this against System.currentTimeMillis() to measure idle time in
     * milliseconds.
     */
    private long lastTouchTime;
    /**
     * Holds the partial wake lock taken by the latest startTimer call; a partial wake lock keeps
     * the CPU running while the screen is off.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * When true, onPause warns the user with a toast that the screen is covered.
     */
    private boolean isOverlaid = false;
    /**
     * Static, so it is shared by every BaseActivity: if activity A posts message 1 and a touch in
     * activity B then posts message 2, A's message 1 no longer matches and is dropped, and only B
     * can log out.
     */
    private static int timerCount = 0;
    /**
     * Set by stopTimer and cleared again by startTimer; the handler drops timeout messages while
     * it is true.
     */
    private boolean timerStopped = false;
    /**
     * 60 * 60 * 1000 = 3,600,000 ms, so a forced logout follows one hour after the last touch.
     */
    private long timerDelay = 60 * 60 * 1000;
    /**
     * Receives the delayed messages from startTimer, whose msg.what holds the value timerCount had
     * when the message was posted.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.e("tag", "time=" + msg.what + "------" + timerCount);
            // 只处理最近一次启动的计时消息
            if (msg.what == timerCount && !timerStopped) {
                stopTimer();
                forceLogout();
            }
        }
    };

    private class MyTimerTask extends TimerTask {
        BaseActivity activity;

        @Override
        public void run() {
            // Logs out when more than 60 * 10 * 1000 = 600,000 ms, ten minutes, have passed since
            // lastTouchTime and the timer has not been stopped.
            if (System.currentTimeMillis() - ((BaseActivity) activity).lastTouchTime > (60 * 10 * 1000) && !((BaseActivity) activity).timerStopped) {
                activity.stopTimer();
                activity.forceLogout();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved text-size setting picks the theme: 0 is small, 1 is middle, and any other
        // value is big; setTheme must run before setContentView so the views inflated from the
        // layout use it.
        int ztvalue = PbUtils.getZtSet(BaseActivity.this);
        if (ztvalue == 0) {
            setTheme(R.style.Default_TextSize_Small);
        } else if (ztvalue == 1) {
            setTheme(R.style.Default_TextSize_Middle);
        } else {
            setTheme(R.style.Default_TextSize_Big);
        }
        // Adds this activity to the shared static ExitUtils.activityList.
        ExitUtils.activityList.add(this);
        setContentView(R.layout.activity_base);
        // Both of these look views up by id in activity_base, so they must follow setContentView.
        initStatusBarPadding();
        configureActionBar();//配置头布局
        // The timeout starts only for a logged-in user; dispatchTouchEvent restarts it on each
        // touch.
        if (PbUtils.isLoggedInWithUser()) {
            startTimer();
        }
        //添加此Activity为广播观察者
        JMessageClient.registerEventReceiver(this);
        JMessageClient.setNotificationMode(0);
    }

    private void startTimer() {
        Log.e("tag", "startTimer");
        timerStopped = false;
        // Each call acquires a new partial wake lock, tagged with the activity's class name.
        wakeLock = ((PowerManager) this.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getLocalClassName());
        wakeLock.acquire();
        // The count goes up before posting, so this message becomes the newest; any message posted
        // earlier now has a smaller what value and the handler drops it.
        timerCount++;
        timerHandler.sendEmptyMessageDelayed(timerCount, timerDelay);
    }

    /**
     * 停止系统超时时间的监测
     */
    public void stopTimer() {
        Log.e("tag", "stopTimer");
        // Only sets the flag; messages already queued stay queued and are dropped when they
        // arrive.
        timerStopped = true;
    }


    /**
     * 职责:设置状态栏样式
     *
     * @return void
     */
    private void initStatusBarPadding() {
        // From API 19 the status bar is translucent and the layout draws under it, so the spacer
        // is sized to the status bar height to keep the action bar below it, and the image is
        // pushed down by the same top margin.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            increaseActionBar = (LinearLayout) findViewById(R.id.ll_increase_actionbar_layout);
            int statusBarHeight = getStatusBarHeight();
            LinearLayout.LayoutParams increaseActionBarParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
            increaseActionBar.setLayoutParams(increaseActionBarParams);
            increaseActionBar.setVisibility(View.VISIBLE);
            ydtImage = (ImageView) findViewById(R.id.iv_ydt);
            LinearLayout.LayoutParams ydtImageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ydtImageParams.setMargins(0, statusBarHeight, 0, 0);
            ydtImage.setLayoutParams(ydtImageParams);
        }
    }

    public int getStatusBarHeight() {
        try {
            // Reads the internal dimen id for status_bar_height by reflection and turns it into
            // pixels; any failure is logged and gives 0, which leaves the spacer with no height.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            return getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (isOverlaid) {
            toast("您当前界面被覆盖，请确认环境是否安全");
        }
        super.onPause();
        // Each pause passes this activity to Anti_hijackingUtils to schedule its check, after
        // super.onPause has run.
        Anti_hijackingUtils.getInstance().scheduleCheck(BaseActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Called whenever any BaseActivity is destroyed, not only the one that started the
        // requests.
        HttpClientUtils.cancelAll();
    }

    /**
     * Handles a tap on a JMessage notification by opening the matching chat screen, started from
     * the context field.
     */
    public void onEvent(NotificationClickEvent event) {
        cn.jpush.im.android.api.model.Message message = event.getMessage();
        // A target type of "single" opens the one-to-one talk screen, with the sender's user name
        // as "sgydm" and the target's nickname as title; any other type is treated as a group and
        // opens the group chat, with the numeric group id as a string under "username".
        if (message.getTargetType().toString().equals("single")) {
            UserInfo userInfo = (UserInfo) message.getTargetInfo();
            String title = userInfo.getNickname();
            Intent intent = new Intent(context, MenuOneSgyzxTalkActivity.class);
            intent.putExtra("sgydm", message.getFromUser().getUserName());
            intent.putExtra("title", title);
            context.startActivity(intent);
        } else {
            GroupInfo groupInfo = (GroupInfo) message.getTargetInfo();
            long groupId = groupInfo.getGroupID();
            String groupName = groupInfo.getGroupName();
            Intent intent = new Intent(context, GroupChatOnlineActivity.class);
            intent.putExtra("username", groupId + "");
            intent.putExtra("title", groupName);
            context.startActivity(intent);
        }
    }


    /**
     * 方法描述： 配置ActionBar
     *
     * @return void
     * @see BaseActivity
     */
    public void configureActionBar() {
        try {
            // All lookups share one try whose catch is empty, so an exception stops the remaining
            // assignments without notice and leaves those fields null.
            context = this;
            actionBar = (LinearLayout) findViewById(R.id.ActionBar);
            backLayout = (RelativeLayout) findViewById(R.id.rl_back_layout);
            rightLayout = (LinearLayout) findViewById(R.id.rl_right_layout);
            menuLayout = (RelativeLayout) findViewById(R.id.ActionbarMenu);
            titleView = (TextView) findViewById(R.id.title);
            //动态监测文本滚动
            titleView.setMovementMethod(ScrollingMovementMethod.getInstance());
            rightTextView = (TextView) findViewById(R.id.tv_right_txt);
            //获取除actionbar部门布局，作为相对引用布局对象
            baseCenterLayout = (LinearLayout) findViewById(R.id.ll_base_center);
            retryText = (TextView) findViewById(R.id.tv_chong_shi);
            helpButton = (ImageView) findViewById(R.id.help);
            myButton = (ImageView) findViewById(R.id.my);
            backButton = (ImageView) findViewById(R.id.back);
            scanImage = (ImageView) findViewById(R.id.iv_saoyisao);//扫一扫按钮
            avatarImage = (ImageView) findViewById(R.id.iv_touxiang);//touxiang
            moreImage = (ImageView) findViewById(R.id.iv_gengduo);//gengduo
            loadErrorLayout = (LinearLayout) findViewById(R.id.ll_wang_luo_jia_zai_shi_bai);
            noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);
            searchLayout = (LinearLayout) findViewById(R.id.ll_search);
            edSearchLayout = (LinearLayout) findViewById(R.id.ll_ed_search);
            searchEditText = (EditText) findViewById(R.id.ed_search);
            searchTextView = (TextView) findViewById(R.id.tv_search_ssls);

            iconTitle = (TextView) findViewById(R.id.tv_icon_title);
            // The prefix of the target code picks the tax bureau name shown under the icon; any
            // other code keeps the text set in the layout.
            if (AppSettings.getTargetCode().startsWith("10004")) {
                iconTitle.setText("国家税务总局西藏自治区电子税务局");
            } else if (AppSettings.getTargetCode().startsWith("10006")) {
                iconTitle.setText("国家税务总局辽宁省电子税务局");
            } else if (AppSettings.getTargetCode().startsWith("10007")) {
                iconTitle.setText("国家税务总局宁夏回族自治区\n电子税务局");
            } else if (AppSettings.getTargetCode().startsWith("10008")) {
                iconTitle.setText("国家税务总局吉林省电子税务局");
            }

            exitButton = (TextView) findViewById(R.id.tv_tuichu);
            ydtButton = (TextView) findViewById(R.id.tv_btn_ydt);
            autoYdtLayout = (FrameLayout) findViewById(R.id.auto_fl_ydt);
            arrowImage = (ImageView) findViewById(R.id.iv_jian_tou);
            leftText = (TextView) findViewById(R.id.txt_left);
            backText = (TextView) findViewById(R.id.tv_back_txt);
            // The back icon and the back text both call onBackPressed, so the fragment folding
            // there applies to them too.
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseActivity.this.onBackPressed();
                }
            });
            backText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    BaseActivity.this.onBackPressed();
                }
            });
            //重试
            retryText.setOnClickListener(new View.OnClickListener() {
                // Does nothing until setOnRetryListener replaces this listener.
                @Override
                public void onClick(View v) {
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 方法描述： 获取内容布局
     *
     * @return void
     * @param[in] layout
     * @see BaseActivity
     */
    public void inflateContentView(int layout) {
        // The subclass layout is inflated into the ContentView container and attached to it, so
        // each call adds to what is already there.
        ViewGroup contentView = (ViewGroup) findViewById(R.id.ContentView);
        getLayoutInflater().inflate(layout, contentView);
    }

    /**
     * 方法描述： 隐藏ActionBar
     *
     * @return void
     * @see BaseActivity
     */
    public void hideActionBar() {
        if (actionBar != null)
            actionBar.setVisibility(View.GONE);
    }

    /**
     * 方法描述： 显示ActionBar
     *
     * @return void
     * @see BaseActivity
     */
    public void showActionBar() {
        if (actionBar != null)
            actionBar.setVisibility(View.VISIBLE);
    }

    /**
     * 方法描述： 隐藏/显示IncreaseActionBar(避免影响状态栏)
     *
     * @return void
     * @see BaseActivity
     */
    public void hideIncreaseActionBar(boolean b) {
        // increaseActionBar is assigned only on API 19 and up, so on older devices this does
        // nothing; true hides the spacer and false shows it.
        if (increaseActionBar != null)
            if (b) {
                increaseActionBar.setVisibility(View.GONE);
            } else {
                increaseActionBar.setVisibility(View.VISIBLE);
            }
    }

    /**
     * 方法描述： 隐藏返回按钮
     *
     * @return void
     * @see BaseActivity
     */
    public void hideBackBtn() {
        if (backButton != null)
            backButton.setVisibility(View.GONE);
    }

    /**
     * 方法描述： 隐藏返回布局
     *
     * @return void
     * @see BaseActivity
     */
    public void hideBackLayout() {
        if (backLayout != null)
            backLayout.setVisibility(View.GONE);
    }

    /**
     * 方法描述： 改变标题
     *
     * @return void
     * @param[in] title
     * @see BaseActivity
     */
    public void changeTitle(String title) {
        // currentTitle changes only when the title view exists.
        if (titleView != null) {
            currentTitle = title;
            titleView.setText(currentTitle);
        }
    }

    @Override
    public void onBackPressed() {
        // The subclass hook runs before any navigation takes place.
        onBeforeBackPressed();
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> mFragments = fragmentManager.getFragments();
        // With an empty back stack and a hidden first fragment, back folds to that fragment and
        // the activity stays open. For example, with fragments [index (hidden), A, B], B and then
        // A are removed and index is shown; in every other case the default back handling runs.
        if (fragmentManager.getBackStackEntryCount() == 0 && mFragments != null && mFragments.size() > 0) {
            if (mFragments.get(0) != null && mFragments.get(0).isHidden()) {
                // Navigate to index and remove backs
                for (int i = mFragments.size() - 1; i > 0; i--) {
                    if (mFragments.get(i) != null) {
                        fragmentManager.beginTransaction().remove(mFragments.get(i)).commit();
                    }
                }

                fragmentManager.beginTransaction().show(mFragments.get(0)).commit();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Empty hook; subclasses override it to act before back navigation.
     */
    protected void onBeforeBackPressed() {

    }

    public void clearBackStack() {
        FragmentManager fm = getSupportFragmentManager();
        // popBackStackImmediate returns false once the stack is empty, so the loop pops every
        // entry synchronously.
        while (fm.popBackStackImmediate()) {
        }
    }

    public void nextActivity(Class<?> clazz) {
        nextActivity(clazz, false);
    }

    public void nextActivity(Class<?> clazz, boolean finishCurrent) {
        // Defaults to no extras by passing an empty Bundle.
        nextActivity(clazz, finishCurrent, new Bundle());
    }

    public void nextActivity(Class<?> clazz, boolean finishCurrent, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        intent.putExtras(bundle);

        startActivity(intent);
        // finish runs after startActivity, so the new screen takes this one's place.
        if (finishCurrent) {
            finish();
        }
    }

    public void toast(String message) {
        PbUtils.showToast(BaseActivity.this, message);
    }

    public void alert(String message, DialogInterface.OnClickListener... listeners) {
        // Uses the context field, so configureActionBar must have run first. With no listeners, OK
        // only dismisses the dialog. One listener becomes the OK handler. Two or more also add a
        // Cancel button using the second listener, and any further listeners are ignored.
        BaseAlertDialog alertDialog = BaseAlertDialog.create(context, message);
        if (listeners == null || listeners.length == 0) {
            alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else if (listeners.length == 1) {
            alertDialog.setPositiveButton("确定", listeners[0]);
        } else {
            alertDialog.setPositiveButton("确定", listeners[0]);
            alertDialog.setNegativeButton("取消", listeners[1]);
        }
        alertDialog.show();
    }

    public RelativeLayout getmMenu() {
        return menuLayout;
    }

    public LinearLayout getmRightLayout() {
        return rightLayout;
    }

    public ImageView getmMy() {
        return myButton;
    }

    public ImageView getmBackBtn() {
        return backButton;
    }

    public TextView getmBackTxt() {
        return backText;
    }

    public ImageView getmSaoyisao() {
        return scanImage;
    }

    public ImageView getmTouxiang() {
        return avatarImage;
    }

    public ImageView getmGengduo() {
        return moreImage;
    }

    public TextView getmActionBarRightTxt() {
        return rightTextView;
    }

    public TextView getmActionBarTitle() {
        return titleView;
    }

    public LinearLayout getmll_base_center() {
        return baseCenterLayout;
    }

    public LinearLayout getmSearchll() {
        return searchLayout;
    }

    public LinearLayout getmEdSearchll() {
        return edSearchLayout;
    }

    public EditText getmSearchEditText() {
        return searchEditText;
    }

    public TextView getmTvSearch() {
        return searchTextView;
    }

    public TextView getMtv_icon_title() {
        return iconTitle;
    }

    public TextView getmTuiChu() {
        return exitButton;
    }

    public TextView getmBtnYdt() {
        return ydtButton;
    }

    public FrameLayout getAuto_fl_ydt() {
        return autoYdtLayout;
    }

    public ImageView getmIv_jian_tou() {
        return arrowImage;
    }

    public TextView getmTxt_left() {
        return leftText;
    }

    public RelativeLayout getmBackLayout() {
        return backLayout;
    }

    /**
     * These three methods toggle the panels found in configureActionBar; this one shows the error
     * panel and hides the no-data panel.
     */
    public void loadDataError() {
        loadErrorLayout.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the no-data panel without hiding the error panel.
     */
    public void loadDataNull() {
        noDataLayout.setVisibility(View.VISIBLE);
    }

    public void loadDataSuccess() {
        loadErrorLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
    }

    public interface onRetryListener {
        void onRetry();
    }

    /**
     * Replaces the empty retry listener; a click runs the callback first and then hides the error
     * panel.
     */
    public void setOnRetryListener(final onRetryListener listener) {
        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRetry();
                loadErrorLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Every touch, on any view, restarts the one-hour timeout while a user is logged in; the event
     * is then passed on unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //只有登录状态下才启动超时计时器
        if (PbUtils.isLoggedInWithUser()) {
            startTimer();
        }
        return super.dispatchTouchEvent(ev);
    }

    /*
	 * 自动退出登录
	 */
    private void forceLogout() {
        //清除用户数据
        if (GlobalVar.getInstance().clearUserData()) {
            // Runs only when clearUserData reports success. It then resets the index fragment's
            // shared list and count, sends a local broadcast asking the mine page to refresh, and
            // blanks the saved password for a natural-person or other account. Finally it logs out
            // of JMessage and opens a login screen, finishing this activity.
            MenuIndexFragment.uiList.clear();

            MenuIndexFragment.wsbNum = 0;
            Intent intent = new Intent();
            intent.setAction("action.refresh.mine.info");
            intent.putExtra("isRefresh", true);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            if (GlobalVar.isZrr()) {
                PbUtils.setZrrUserPsd("", this);
            } else {
                PbUtils.setUserPsd("", this);
            }
            //极光聊天模块退出
            JMessageClient.logout();
            // Target codes starting with 100002 use YhqxLoginActivity; all other codes use
            // LoginActivity.
            if (AppSettings.getTargetCode().startsWith("100002")) {
                nextActivity(YhqxLoginActivity.class, true);
            } else {
                nextActivity(LoginActivity.class, true);
            }
        }
    }
}

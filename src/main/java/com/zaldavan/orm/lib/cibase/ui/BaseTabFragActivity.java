/*
 * Builds a tab-bar screen inside a drawer activity from a map of TabBean entries that the subclass
 * fills in initTabs, and places the bar at the bottom, left or right according to a stored
 * preference. onCreate inflates the matching layout, sets up the tab-change listener and registers
 * the broadcast receivers and an optional content observer, then builds the tabs; onResume
 * rebuilds them only when a preference flag asks for it. changeTab is the shared path for the tab
 * listener and the broadcast receiver: ordinary tabs switch fragments, while "CIRoute" tabs open
 * another app by URL scheme instead. Badge views are kept per tab id so broadcasts and the
 * observer handler can update counts, and onDestroy unregisters what onCreate registered.
 */
package com.zaldavan.orm.lib.cibase.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.db.IContentObserver;
import com.zaldavan.orm.base.http.NetworkUtil;
import com.zaldavan.orm.base.prefer.PreferBadgedUtils;
import com.zaldavan.orm.base.prefer.PreferCIUtils;
import com.zaldavan.orm.base.prefer.PreferPJUtils;
import com.zaldavan.orm.base.ui.page.BaseFragment;
import com.zaldavan.orm.base.ui.page.BaseFragmentActivity;
import com.zaldavan.orm.base.utils.CIMUtil;
import com.zaldavan.orm.base.utils.DoubleClickListener;
import com.zaldavan.orm.base.utils.JsonUtils;
import com.zaldavan.orm.base.utils.RLToast;
import com.zaldavan.orm.base.utils.ResUtils;
import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.base.utils.logger;
import com.zaldavan.orm.lib.ci.R;
import com.zaldavan.orm.lib.ci.cic.ui.CIDrawerActivity;
import com.zaldavan.orm.lib.ci.cic.ui.CIFragment;
import com.zaldavan.orm.lib.cibase.widget.FragmentTabHost;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseTabFragActivity extends CIDrawerActivity {
    /**
     * Tag of the last ordinary tab that was selected; a route tab uses it to send the host back to
     * where it was.
     */
    protected String currentTabTag;
    protected FragmentTabHost tabHost;
    private IContentObserver contentObserver;
    /**
     * Value taken from the launch intent's "extra_second" extra and applied as the tab host
     * background in setupTabsAndBackground.
     */
    private String extraSecond;
    /**
     * Tab bar placement read from preferences: 0 bottom, 1 left, 2 right, as marked in onCreate.
     */
    private int homeTabLocation = 0;
    /**
     * Last non-zero container height seen by updateTabHeight; initialTabHeight keeps the first one
     * as the baseline.
     */
    private int tabHeight = 0;
    private int initialTabHeight = 0;

    /**
     * 是否已经初始化了
     */
    private boolean tabsInitialized = false;

    private LinearLayout tabContainer = null;
    private LocalBroadcastManager localBroadcastManager = null;

    /**
     * Badge TextView for each tab id; only tabs whose countType is non-zero get an entry, so
     * updates for other ids are ignored.
     */
    private Map<String, TextView> tabCountViews = new HashMap<String, TextView>();

    /**
     * Linked map so tabs are added in the order initTabs inserted them, keyed by tab id.
     */
    protected Map<String, TabBean> tabBeans = new LinkedHashMap<String, TabBean>();

    /**
     * Registered with LocalBroadcastManager for three actions: badge count changes, status bar
     * colour and title bar colour.
     */
    private BroadcastReceiver uiChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            if ("badged_change_action".equals(arg1.getAction())) {
                // tab上面的count变化
                String tabId = arg1.getStringExtra("tabId");
                // A missing count defaults to 0, which hides the badge in setTabCounts.
                int counts = arg1.getIntExtra("count", 0);
                setTabCounts(tabId, counts);
            } else if ("com.zaldavan.orm.change_status_bar_color".equals(arg1
                    .getAction())) {
                // A missing colour extra defaults to 0, which is fully transparent ARGB.
                int color = arg1.getIntExtra("color", 0);
                if (tabHost.getStatusBar() != null) {
                    tabHost.getStatusBar().setBackgroundColor(color);
                }
            } else if ("com.zaldavan.orm.change_title_view_color".equals(arg1
                    .getAction())) {
                String color = arg1.getStringExtra("color");
                if (tabHost.getTitleView() != null) {
                    CIMUtil.setViewBackground(arg0, tabHost.getTitleView(),
                            color);
                }
            }
        }
    };


    /**
     * 网络状态的监听
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 如果相等的话就说明网络状态发生了变化
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent
                    .getAction())) {
                // Refreshes the stored network state before reading the connected flag, so the
                // toast matches the state this broadcast reports.
                NetworkUtil.getNetworkInfo(context);
                if (NetworkUtil.getIS_CONNECTED()) {
                    RLToast.showRLToast(getRLActivity(), ResUtils.getRes(BaseTabFragActivity.this).getString("cw_btfa_net_connect"));
                } else {
                    RLToast.showRLToast(getRLActivity(), ResUtils.getRes(BaseTabFragActivity.this).getString("cw_btfa_net_not_connect"));
                }
            }
        }
    };

    /**
     * Global receiver that lets other components switch tabs; the intent extras are passed on as
     * the refresh bundle.
     */
    @NotProguard
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.zaldavan.orm.lib.cibase.ui.action.change.tabitem".equals(intent.getAction())) {
                String tag = intent.getStringExtra("tag");
                changeTab(tag, intent.getExtras());
            }
        }
    };

    @Override
    @SuppressLint("NewApi")
    @NotProguard
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Read before the tabs are built, because setupTabsAndBackground uses it.
        extraSecond = getIntent().getStringExtra("extra_second");
        this.homeTabLocation = PreferCIUtils.getHomeTabLocation(this);
        setCIContentView();
        CIMUtil.showBtn(this);

        // The observer is registered with notifyForDescendants true, and onChange is called once
        // right away so the observer runs at start-up, not only after the first change.
        try {
            if (getObserverUri() != null) {
                contentObserver = new IContentObserver(this, countHandler);
                getContentResolver().registerContentObserver(getObserverUri(),
                        true, contentObserver);
                contentObserver.onChange(true);
            }
        } catch (Exception e) {
            logger.e(e);
        }

        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter("com.zaldavan.orm.change_status_bar_color");
        filter.addAction("com.zaldavan.orm.change_title_view_color");
        filter.addAction("badged_change_action");
        localBroadcastManager.registerReceiver(uiChangeReceiver, filter);

        // Inflates one of three tab layouts into the container and sets its orientation: vertical
        // for a bottom bar, horizontal for side bars.
        tabContainer = (LinearLayout) findViewById(R.id.perLayout);
        if (homeTabLocation == 0) {//下
            LayoutInflater.from(this).inflate(R.layout.orm_widget_ba_tab_vertical, tabContainer);
            tabContainer.setOrientation(LinearLayout.VERTICAL);
        } else if (homeTabLocation == 1) {//左
            LayoutInflater.from(this).inflate(R.layout.orm_widget_ba_tab_left, tabContainer);
            tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        } else if (homeTabLocation == 2) {//右
            LayoutInflater.from(this).inflate(R.layout.orm_widget_ba_tab_right, tabContainer);
            tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        }
        tabHost = (FragmentTabHost) tabContainer.findViewById(android.R.id.tabhost);

        // Fragments for the tabs are placed in the realtabcontent container through the support
        // fragment manager.
        tabHost.setup(this,
                getSupportFragmentManager(), R.id.realtabcontent);
        tabHost.getTabWidget().setDividerDrawable(android.R.color.transparent);
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {

                // A route tab has no fragment, so the listener sends the host back to the previous
                // tab and then runs the route branch of changeTab, which launches the other app;
                // it also clears the inherited currentFragment field. Ordinary tabs just record
                // their id.
                TabBean tabBean = tabBeans.get(tabId);
                if (tabBean != null) {
                    if (isRouteAction(tabBean.actionId)) {// 说明是路由分支，需要跳回去原来的
                        changeTab(currentTabTag, null);
                        changeTab(tabBean.tabId, null);
                        currentFragment = null;//将当前的fragment置为空
                    } else {
                        currentTabTag = tabBean.tabId;
                    }
                }
                // With side placement, the title bar and status bar are recoloured from the newly
                // shown BaseFragment's own settings.
                if (homeTabLocation == 2 ||
                        homeTabLocation == 1) {//左侧或右侧
                    if (tabHost.currentTab != null && tabHost.currentTab.fragment != null && tabHost.currentTab.fragment instanceof BaseFragment) {
                        BaseFragment fragment = (BaseFragment) tabHost.currentTab.fragment;
                        if (tabHost.getTitleView() != null) {
                            CIMUtil.setViewBackground(getRLActivity(), tabHost
                                    .getTitleView(), fragment.getTitleBarBg());
                        }
                        if (tabHost.getStatusBar() != null) {
                            tabHost.getStatusBar()
                                    .setBackgroundColor(
                                            fragment.getStatusBarBgColor());
                        }
                    }
                }
            }
        });
        // Runs on every layout pass, so the tab widget is shown or hidden as the container height
        // changes.
        tabContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        updateTabHeight();
                    }
                });

        logger.e("---activity--onCreate----");
        // tabsInitialized is still false here, so this first call always builds the tabs.
        initTabActivity();

        IntentFilter intentFilter = new IntentFilter("com.zaldavan.orm.lib.cibase.ui.action.change.tabitem");
        // Registered on the activity context rather than locally, so any sender of this action can
        // reach it.
        registerReceiver(receiver, intentFilter);

        // 安全模式的监听
        if (CIMUtil.safeMode(getRLActivity())) {
            // The connectivity toast is only wired up in safe mode.
            try {
                IntentFilter connectfilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                registerReceiver(connectivityReceiver, connectfilter);
            } catch (Exception e) {
                logger.e(e);
            }
        }
    }

    /**
     * Takes the first non-zero container height as the baseline and acts only when the height
     * later changes. For example, a baseline of 120 followed by 80 hides the tab widget, and a
     * return to 120 shows it again.
     */
    private void updateTabHeight() {
        try {
            //如果可以显示的话逻辑会比较复杂 俩种状态
            int newHeight = tabContainer.getHeight();
            // Before the first layout pass the height is 0, and it must not become the baseline.
            if (newHeight == 0) {//不做判断
                return;
            }
            boolean flag = false;
            if (tabHeight == 0) {
                tabHeight = initialTabHeight = newHeight;
            } else if (tabHeight != newHeight) {
                flag = true;
                tabHeight = newHeight;
            }
            if (flag) {//可以显示的状态
                //初始值为现在值，说明有title
                boolean hasTabTitle = (initialTabHeight == newHeight);
                if (hasTabTitle) {
                    tabHost.getTabWidget().setVisibility(View.VISIBLE);
                } else {
                    tabHost.getTabWidget().setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            logger.e(e);
        }
    }

    /**
     * These four ids give CIDrawerActivity the center, left-drawer, right-drawer and both-drawer
     * layouts, all built around the tab screen.
     */
    @Override
    public int getRLCVCenterLayoutId() {
        return R.layout.orm_widget_ba_tab_farg_main;
    }

    @Override
    public int getRLCVLeftLayoutId() {
        return R.layout.orm_widget_ba_tab_farg_main_drawer_left;
    }

    @Override
    public int getRLCVRightLayoutId() {
        return R.layout.orm_widget_ba_tab_farg_main_drawer_right;
    }

    @Override
    public int getRLCVAllLayoutId() {
        return R.layout.orm_widget_ba_tab_farg_main_drawer_all;
    }

    @Override
    @NotProguard
    protected void onPause() {
        super.onPause();
        logger.e("---onPause----");
    }

    @Override
    @NotProguard
    protected void onResume() {
        super.onResume();
        logger.e("---onResume--1--");
        // Called again on each resume so a tab configuration changed elsewhere takes effect;
        // initTabActivity skips the work unless the change flag is set.
        initTabActivity();
        logger.e("---onResume--2--");
    }

    @Override
    @NotProguard
    protected void onChildTitleChanged(Activity childActivity, CharSequence title) {
        super.onChildTitleChanged(childActivity, title);
        logger.e("----onChildTitleChanged----");
    }

    @Override
    @NotProguard
    public void onContentChanged() {
        super.onContentChanged();
        logger.e("----onContentChanged----");
    }

    /**
     * Registers a tab under its tabId with the given fragment class and args; route tabs pass a
     * null class.
     */
    private void addTab(TabBean tabConfig, Class<Fragment> pClass, Bundle args, int index) {
        View tabIndicator = createTabView(tabHost.getContext(), tabConfig);
        TabHost.TabSpec tab = tabHost.newTabSpec(tabConfig.tabId).setIndicator(
                tabIndicator);
        tabHost.addTab(tab, pClass, args);
    }

    @NotProguard
    protected TabHost getRLTabHost() {
        return tabHost;
    }

    /**
     * 创建tab的指示视图
     */
    private View createTabView(final Context context, TabBean tabConfig) {
        // Inflated without a parent; the tab host attaches it as the indicator.
        View view = LayoutInflater.from(context).inflate(
                R.layout.orm_widget_ba_tab_item, null);

        // The inner layout takes clicks itself, so a single click is forwarded to the parent
        // indicator's performClick to keep normal tab selection working. A double click is
        // forwarded to the current fragment.
        view.findViewById(R.id.tab_ll).setOnClickListener(new DoubleClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                try {
                    if (v.getParent() != null) {
                        ((View) v.getParent()).performClick();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDoubleClick(View v) {
                try {
                    // The cast fails if the current fragment is not a BaseFragment, and currentTab
                    // may be null; both cases are caught and logged as warnings.
                    BaseFragment currentFragment = (BaseFragment) tabHost.currentTab.fragment;
                    if (currentFragment != null) {
                        currentFragment
                                .onTabButtonDoubleClick(v);
                    }
                } catch (Exception e) {
                    logger.w(e);
                }
            }
        });

        // countType 1 shows a number at 10dip. Any other non-zero type shows a red-dot background
        // with 1dip text, so only the dot stays visible. The type is stored as a view tag for
        // setTabCounts to read, and the saved badge count is applied at once.
        TextView textView = (TextView) view.findViewById(R.id.tab_text_2);
        if (tabConfig.countType != 0) {
            tabCountViews.put(tabConfig.tabId, textView);
            textView.setTag(R.string.aa_orm_tag_tag_bean,
                    tabConfig.countType);
            if (tabConfig.countType == 1) {// 是数字
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            } else {// 是小红点
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 1);
                textView.setBackgroundResource(R.drawable.orm_widget_mark_s);
            }
            int counts = PreferBadgedUtils.getInstance(this).getBadgedCount(tabConfig.tabId);
            setTabCounts(tabConfig.tabId, counts);
        }

        // Either helper returns null if it fails, and the indicator then keeps the layout's
        // default icon or text colour.
        StateListDrawable iconSelf = createTabIcon(this, tabConfig.tabSelectImg,
                tabConfig.tabUnSelectImg);
        ColorStateList textColor = createTabTextColor(this, tabConfig.tabTxtSelectColor,
                tabConfig.tabTxtUnSelectColor);

        // 设置图标
        boolean isFliter = true;
        if (textColor != null) {
            isFliter = false;
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.tab_img);
        // The icon stays hidden unless the state drawable was built.
        imageView.setVisibility(View.GONE);
        if (iconSelf != null) {
            imageView.setImageDrawable(iconSelf);
            imageView.setVisibility(View.VISIBLE);
        }

        // 设置文字
        TextView titleTextView = (TextView) view.findViewById(R.id.tab_text);
        // Text is set in both cases, but an empty or null title hides the text view.
        if (StringUtils.isNull(tabConfig.text)) {
            titleTextView.setText(tabConfig.text);
            titleTextView.setVisibility(View.GONE);
        } else {
            titleTextView.setText(tabConfig.text);
            titleTextView.setVisibility(View.VISIBLE);
        }
        if (!isFliter && textColor != null) {
            titleTextView.setTextColor(textColor);
        }

        return view;
    }

    /**
     * 创建Tab图标
     */
    private static final StateListDrawable createTabIcon(Context context,
                                                         String selectedImg, String unSelectedImg) {
        // StateListDrawable uses the first state that matches, so pressed and selected map to the
        // selected image, and the empty state set, which matches everything, must come last for
        // the unselected image.
        try {
            // 创建StateListDrawable
            Drawable selectedDrawable = CIMUtil.getDrawableFromPath(context,
                    selectedImg);
            Drawable unSelectedDrawable = CIMUtil.getDrawableFromPath(context,
                    unSelectedImg);

            StateListDrawable sld = new StateListDrawable();
            // 设置逻辑
            sld.addState(new int[]{android.R.attr.state_pressed},
                    selectedDrawable);
            sld.addState(new int[]{android.R.attr.state_selected},
                    selectedDrawable);
            sld.addState(new int[]{}, unSelectedDrawable);
            return sld;
        } catch (Exception e) {
            logger.e(e);
            return null;
        }
    }

    /**
     * 创建tab的选中状态字体颜色
     */
    private static final ColorStateList createTabTextColor(Context context,
                                                           String selectColor, String unSelectColor) {
        // Parses both colour strings, for example "#FF0000" and "#999999", and gives the first
        // colour to the pressed and selected states and the second to all others. An unparseable
        // or null string lands in the catch and returns null.
        try {
            int intSelectColor = Color.parseColor(selectColor);
            int intUntSelectColor = Color.parseColor(unSelectColor);
            int[] colors = new int[]{intSelectColor, intSelectColor, intUntSelectColor};
            int[][] states = new int[3][];
            states[0] = new int[]{android.R.attr.state_pressed};
            states[1] = new int[]{android.R.attr.state_selected};
            states[2] = new int[]{};
            return new ColorStateList(states, colors);
        } catch (Exception e) {
            logger.e(e);
            return null;
        }
    }

    /**
     * 首页tab的跳转
     */
    public boolean isRouteAction(String bean) {
        // Only the exact action id "CIRoute" counts as a route tab; the comparison is null-safe.
        return "CIRoute".equals(bean);
    }

    /**
     * 会在此时，重新初始化所有的内容
     */
    @NotProguard
    public void initTabActivity() {
        // Rebuilds on the first call, or whenever the preference flag says the main tabs changed.
        // Existing tabs and beans are cleared, the subclass refills the map, and
        // setupTabsAndBackground adds the views.
        if (!tabsInitialized
                || PreferPJUtils.getInstance(this).getChangeMainTab()) {
            logger.e("----------initTabActivity----------");
            try {
                if (tabHost.getChildCount() > 0) {
                    tabHost.clearAllTabs();
                }

                tabBeans.clear();

                // 初始化tabs
                initTabs(tabBeans);
                logger.e("-------init main tabs-------");
                setupTabsAndBackground();
                // currentTabTag is taken from the host only on the first build, so later rebuilds
                // keep the tag that was last recorded.
                if (!tabsInitialized) {
                    currentTabTag = tabHost.getCurrentTabTag();
                }
            } catch (Exception e) {
                logger.e(e);
            }
            // Set even when the build threw, and the preference flag is reset, so a failed rebuild
            // is not retried on the next resume.
            tabsInitialized = true;
            PreferPJUtils.getInstance(this).storeChangeMainTab(false);
            // Side bars give each tab_layout child a fixed width from dimens and a height that
            // wraps its content.
            if (homeTabLocation == 1 || homeTabLocation == 2) {
                int childCount = tabHost.getTabWidget().getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View vv = tabHost.getTabWidget().getChildTabViewAt(i);
                    if (vv.getId() == R.id.tab_layout) {
                        ViewGroup.LayoutParams layoutParams = vv.getLayoutParams();
                        layoutParams.width = (int) getResources().getDimension(R.dimen.orm_widget_tabhost_h_width);
                        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    }
                }
            }
        }
    }

    /**
     * Copies each bean's bundleMap into string fragment arguments and loads its action as a
     * fragment class. A class that fails to load is logged and skipped, so that tab does not
     * appear.
     */
    private void setupTabsAndBackground() {
        if (tabBeans.size() > 0) {
            int index = 0;
            for (TabBean tabBean : tabBeans.values()) {
                logger.v(tabBean.action);
                Bundle bundle = new Bundle();
                if (tabBean.bundleMap != null && !tabBean.bundleMap.isEmpty()) {
                    for (String key : tabBean.bundleMap.keySet()) {
                        bundle.putString(key, tabBean.bundleMap.get(key));
                    }
                }
                try {
                    // Route tabs pass no class because they never show a fragment.
                    addTab(tabBean, isRouteAction(tabBean.actionId) ? null : (Class<Fragment>) Class.forName(tabBean.action), bundle, index);
                    index++;
                } catch (Exception e) {
                    logger.myerror("class not found");
                }
            }
        }

        CIMUtil.setViewBackground(this, tabHost.getBgView(), extraSecond);
    }

    @NotProguard
    public String getCurrentTabSelect() {
        String tabIndex = null;
        try {
            if (tabHost != null) {
                tabIndex = tabHost.getCurrentTabTag();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tabIndex;
    }

    /**
     * 切换tab项目 同时根据bundle刷新界面
     *
     * @param tabId
     */
    @NotProguard
    public void changeTab(String tabId, Bundle bundle) {
        // Does nothing when the host is missing, the id is empty or unknown, or the tab is already
        // current.
        try {
            if (tabHost != null && StringUtils.notNull(tabId) && tabBeans.containsKey(tabId)) {
                if (tabId.equals(tabHost.getCurrentTabTag())) {
                    logger.e("---------do not need change tab ,the same tab now!-------------------");
                    return;
                }
                TabBean tabBean = tabBeans.get(tabId);
                if (isRouteAction(tabBean.actionId)) {
                    // 路由是无fragment,不需要切换
                    String routeFailToast = ResUtils.getRes(this).getString("cw_btfa_app_not_install");
                    // Defaults used if parsing fails: the fail toast comes from resources, the
                    // install URL and part are empty, and opening in the app is off.
                    String routeInstallUrl = "";
                    String part = "";
                    boolean openInt = false;
                    try {
                        // Reads route settings from the JSON in "extra_page_args". openInApp that
                        // is absent or "1" turns openInt on, and routePartKey, when present, looks
                        // up a stored value. If parsing throws, the jump still runs with whatever
                        // values were set before the failure.
                        String pageArgs = tabBean.bundleMap.get("extra_page_args");

                        JSONObject jsonObject = new JSONObject(pageArgs);
                        routeFailToast = JsonUtils.getString(jsonObject, "routeFailToast");
                        routeInstallUrl = JsonUtils.getString(jsonObject, "routeInstallUrl");
                        String partKey = JsonUtils.getString(jsonObject, "routePartKey");
                        String openInApp = JsonUtils.getString(jsonObject, "openInApp");
                        if (StringUtils.notNull(partKey)) {
                            part = PreferPJUtils.getInstance(this).getKeyValue(partKey);
                        }

                        if (StringUtils.isNull(openInApp) || "1".equals(openInApp)) {
                            openInt = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    jumpOtherAppScheme(getRLActivity(), tabBean.bundleMap.get("extra_url"), routeFailToast, routeInstallUrl, part, openInt);
                } else {
                    // Recorded before switching, so currentTabTag is correct even if the listener
                    // does not run.
                    currentTabTag = tabId;
                    tabHost.setCurrentTabByTag(tabId);
                    if (bundle != null) {
                        // The refresh bundle goes to the context of the newly shown view, and only
                        // when that context is a BaseFragmentActivity.
                        Context context = tabHost.getCurrentView().getContext();
                        if (context instanceof BaseFragmentActivity) {
                            ((BaseFragmentActivity) context).refreshDataOnTabSelect(bundle);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NotProguard
    public void setTabCounts(int index, int counts) {
        String tabIndex = index + "";
        TextView textView = tabCountViews.get(tabIndex);
        if (textView != null) {
            textView.setText(counts + "");
            if (counts <= 0) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
            }
        }
    }

    @NotProguard
    public void setTabCounts(String tabTag, int counts) {
        TextView textView = tabCountViews.get(tabTag);
        if (textView != null) {
            int type = 1;
            try {
                type = (Integer) textView.getTag(R.string.aa_orm_tag_tag_bean);
            } catch (Exception e1) {
                logger.e(e1);
            }
            if (counts <= 0) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                if (type == 1) {
                    if (counts > 99) {
                        textView.setText("99+");
                    } else {
                        textView.setText(counts + "");
                    }
                }
            }
        }
    }

    /**
     * 监听
     */
    private Handler countHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message code 1 updates the badge on tab id "1" with the subclass's getObserverCount
            // value.
            if (msg.what == 1) {
                setTabCounts(1, getObserverCount());
            }
        }
    };

    /**
     * The subclass fills the map keyed by tab id, and insertion order becomes tab order.
     */
    public abstract void initTabs(Map<String, TabBean> tabs);

    @NotProguard
    public int getObserverCount() {
        return 0;
    }

    @NotProguard
    public Uri getObserverUri() {
        return null;
    }

    @Override
    @NotProguard
    protected void onDestroy() {
        // Mirrors the registrations made in onCreate. Each global unregister is wrapped, so a
        // receiver that was not registered only logs an error.
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(uiChangeReceiver);
        try {
            if (getObserverUri() != null) {
                getContentResolver().unregisterContentObserver(
                        contentObserver);
            }
        } catch (Exception e) {
            logger.e(e);
        }

        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            logger.e(e);
        }

        // 安全模式的网络监听
        if (CIMUtil.safeMode(getRLActivity())) {
            try {
                unregisterReceiver(connectivityReceiver);
            } catch (Exception e) {
                logger.e(e);
            }
        }
    }

    @Override
    @NotProguard
    public void setRLTitle(String titleId) {
        // Both overloads write into the rl_title view if the layout has one, and do nothing
        // otherwise.
        TextView textView = (TextView) findViewById(R.id.rl_title);
        if (textView != null) {
            textView.setText(titleId);
        }
    }

    @Override
    @NotProguard
    public void setRLTitle(int titleId) {
        TextView textView = (TextView) findViewById(R.id.rl_title);
        if (textView != null) {
            textView.setText(titleId);
        }
    }

    @Override
    @NotProguard
    public void doBack(View btn) {
        // Back closes the activity directly, whichever tab is shown.
        logger.e("-------2--------");
        finish();
    }

    @Override
    @NotProguard
    public boolean needChangeImage() {
        // Always false for the tab screen.
        return false;
    }

    @Override
    @NotProguard
    public TextView getRightText() {
        TextView textView = (TextView) findViewById(R.id.rl_right_menu_text);
        return textView;
    }

    @Override
    @NotProguard
    public ImageView getRightImage() {
        ImageView imageView = (ImageView) findViewById(R.id.rl_right_menu_image);
        return imageView;
    }

    @Override
    @NotProguard
    public void setRightBtnShow(boolean showOrNo) {
        // The default show type is 1, which shows text only.
        setRightBtnShow(showOrNo, 1);
    }

    @Override
    @NotProguard
    public void setRightBtnShow(boolean showOrNo, int ShowType) {
        // Type 3 shows image and text, type 2 the image only, and any other value the text only.
        // Hiding uses INVISIBLE, so the layout keeps its space.
        View layout = findViewById(R.id.rl_right_menu_layout);
        if (layout == null) {
            return;
        }
        if (showOrNo) {
            layout.setVisibility(View.VISIBLE);
            if (ShowType == 3) {//都显示
                getRightImage().setVisibility(View.VISIBLE);
                getRightText().setVisibility(View.VISIBLE);
            } else if (ShowType == 2) {//图标
                getRightImage().setVisibility(View.VISIBLE);
                getRightText().setVisibility(View.GONE);
            } else {//1为文字
                getRightImage().setVisibility(View.GONE);
                getRightText().setVisibility(View.VISIBLE);
            }
        } else {
            layout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    @NotProguard
    public void showImageChangedCallback(List<String> selFiles) {
        try {
            // Image picker results go only to the fragment found under the current tab tag, and
            // only if it is a CIFragment.
            Fragment fs = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
            if (fs != null && fs instanceof CIFragment) {
                ((CIFragment) fs).showImageChangedCallback(selFiles);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    @NotProguard
    public void onSelectCancel() {
        try {
            // The cancel event follows the same lookup as the image callback.
            Fragment fs = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
            if (fs != null && fs instanceof CIFragment) {
                ((CIFragment) fs).onSelectCancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @NotProguard
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        logger.e("---------onActivityResult---------");
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // The result is passed on to the fragment under the current tab tag whatever its type.
            Fragment fs = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
            if (fs != null) {
                fs.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @NotProguard
    public void setOrmBottomShow(boolean showOrNot) {
        // GONE takes the whole tab host out of the layout, not just the tab bar.
        if (showOrNot) {
            tabHost.setVisibility(View.VISIBLE);
        } else {
            tabHost.setVisibility(View.GONE);
        }
    }

}

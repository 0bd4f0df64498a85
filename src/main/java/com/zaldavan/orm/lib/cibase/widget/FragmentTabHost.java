/*
 * A TabHost whose tab widget holds only empty placeholder views, while each tab's real page is a
 * fragment swapped in a separate container. setup must come before addTab, because addTab captures
 * the context and tab changes use the fragment manager and container id. The host listens to its
 * own tab changes: it detaches the old fragment, then creates or reattaches the new one in a
 * single transaction, and only then calls the caller's listener.
 */
package com.zaldavan.orm.lib.cibase.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import com.zaldavan.orm.lib.ci.R;

import java.util.ArrayList;

/**
 * The home page's tab host: each tab shows a fragment in the container, made when the tab is
 * first chosen and kept (detached) while another tab shows. Its bar, and the status-bar and title
 * strips of a side bar, take the page's colours.
 */
public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

    /**
     * Ties a tab tag to the fragment class and arguments it shows; fragment stays null until the
     * tab is first chosen.
     */
    public static final class TabInfo {
        final String tag;
        final Class<?> clss;
        final Bundle args;
        public Fragment fragment;

        TabInfo(String tag, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }

    /**
     * Tabs in the order they were added. Lookups in onTabChanged go by tag.
     */
    private final ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();
    private Context context;
    private FragmentManager fragmentManager;
    private int containerId;
    private OnTabChangeListener onTabChangeListener;
    /**
     * This is null until the first tab change, and again after clearAllTabs.
     */
    public TabInfo currentTab;

    public FragmentTabHost(Context context) {
        super(context, null);
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        // The base setup() binds the TabHost to its tab widget and content frame, and it must run
        // before any tab is added.
        setup();
        this.context = context;
        this.fragmentManager = manager;
        this.containerId = containerId;
        // The base listener is set to this host. The override below only stores outside listeners,
        // so they cannot displace the fragment switching.
        super.setOnTabChangedListener(this);
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener l) {
        onTabChangeListener = l;
    }

    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        // The context is captured here, so calling addTab before setup would give the placeholder
        // views a null context.
        final Context c = context;
        tabSpec.setContent(new TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                // The tab's content area only gets an empty view sized to zero; the page itself
                // lives in the fragment container.
                View v = new View(c);
                v.setMinimumWidth(0);
                v.setMinimumHeight(0);
                return v;
            }
        });
        TabInfo info = new TabInfo(tabSpec.getTag(), clss, args);
        // The TabInfo is stored before the base addTab, because adding the first tab selects it,
        // and onTabChanged must already find its entry.
        tabs.add(info);
        addTab(tabSpec);
    }

    @Override
    public void clearAllTabs() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        for (TabInfo info : tabs) {
            // Only fragments that were ever created need removing. commitAllowingStateLoss lets
            // this run even after the host's state has been saved.
            if (info.fragment != null) ft.remove(info.fragment);
        }
        ft.commitAllowingStateLoss();
        tabs.clear();
        currentTab = null;
        super.clearAllTabs();
    }

    @Override
    public void onTabChanged(String tabId) {
        TabInfo newTab = null;
        for (TabInfo info : tabs) {
            // The loop has no break, so with duplicate tags the last matching tab wins.
            if (info.tag.equals(tabId)) newTab = info;
        }
        // Reselecting the current tab, an unknown tag or a tab with no class changes no fragment.
        // The outside listener is still called below.
        if (newTab != null && newTab != currentTab && newTab.clss != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // Detaching keeps the fragment object but drops its view, so attaching it later
            // rebuilds the view without creating a new instance.
            if (currentTab != null && currentTab.fragment != null) ft.detach(currentTab.fragment);
            if (newTab.fragment == null) {
                // The fragment is made by class name with the tab's arguments and is added under
                // the tab's tag.
                newTab.fragment = Fragment.instantiate(context, newTab.clss.getName(), newTab.args);
                ft.add(containerId, newTab.fragment, newTab.tag);
            } else {
                ft.attach(newTab.fragment);
            }
            currentTab = newTab;
            ft.commitAllowingStateLoss();
            // Running the transaction now means the new fragment's view exists before the outside
            // listener is told of the change.
            fragmentManager.executePendingTransactions();
        }
        if (onTabChangeListener != null) onTabChangeListener.onTabChanged(tabId);
    }

    public View getStatusBar() {
        return findViewById(R.id.statusBarHold);
    }

    public View getTitleView() {
        return findViewById(R.id.titleBarHold);
    }

    public View getBgView() {
        return getTabWidget();
    }
}

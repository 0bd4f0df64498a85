/*
 * Tab activity that reads its tab list from the global config, hands it to the base class through
 * initTabs, and notifies the plugin main page items through MainPageFactory on create, resume and
 * destroy. The back key first closes an open drawer. Otherwise it applies the exit behaviour
 * stored in preferences: a confirm dialog, a second press within two seconds, moving the task to
 * the background, or the default back action. App show and hide events reach the current fragment
 * when it is a BaseFragment.
 */
package com.zaldavan.orm.lib.ci.cic.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.dl.DlFactory;
import com.zaldavan.orm.base.prefer.PreferCIUtils;
import com.zaldavan.orm.base.ui.dialog.ChooseDialog;
import com.zaldavan.orm.base.ui.page.BaseFragment;
import com.zaldavan.orm.base.utils.RLToast;
import com.zaldavan.orm.base.utils.ResUtils;
import com.zaldavan.orm.base.utils.logger;
import com.zaldavan.orm.lib.ci.R;
import com.zaldavan.orm.lib.ci.cic.CIGlobalXmlManager;
import com.zaldavan.orm.lib.ci.cic.CIPluginXmlManager;
import com.zaldavan.orm.lib.cibase.iapp.MainPageFactory;
import com.zaldavan.orm.lib.cibase.ui.BaseTabFragActivity;
import com.zaldavan.orm.lib.cibase.ui.TabBean;

import java.util.List;
import java.util.Map;

/*
 * 带有底部选项卡的Activity
 */
public class CITabActivity extends BaseTabFragActivity {

    private DrawerLayout drawerLayout = null;
    /**
     * Parsed in onCreate and emptied once initTabs has copied it into the base class map.
     */
    private List<TabBean> tabs;
    /**
     * Time of the last back press that showed the exit toast, used for the two-second double-press
     * check.
     */
    private long lastBackTime = 0L;

    @Override
    @NotProguard
    public void onCreate(Bundle savedInstanceState) {
        try {
            // Parsed before super.onCreate because initTabs reads this list; a parse failure
            // leaves it null, and initTabs then finishes the activity.
            tabs = CIGlobalXmlManager.parseHomeArgs(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);

        CIJumpPage.handleScheme(this, getIntent());
        MainPageFactory.onMainPageIn(this, CIPluginXmlManager.getInstance(this).getMainPageItems());

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
    }

    @Override
    @NotProguard
    public void initTabs(Map<String, TabBean> tabs_) {
        if (tabs != null && tabs.size() > 0) {
            for (TabBean tabBean : tabs) {
                // Each tab receives the launching intent's extra_source_url; the map is keyed by
                // tabId, so a duplicate tabId keeps only the last tab.
                tabBean.bundleMap.put("extra_source_url", getIntent().getStringExtra("extra_source_url"));
                tabs_.put(tabBean.tabId, tabBean);
            }
            tabs.clear();
        } else {
            logger.e("----------------------------------------------");
            logger.e("-----page--- is empty in -----app.json-----");
            logger.e("----------------------------------------------");
            finish();
        }
    }

    @Override
    @NotProguard
    protected void onDestroy() {
        super.onDestroy();
        // DlFactory's stopAll runs before the main page items are told the page is gone.
        DlFactory.getInstance(this).stopAll(this);
        MainPageFactory.onMainPageOut(this, CIPluginXmlManager.getInstance(this).getMainPageItems());
    }

    @Override
    @NotProguard
    public void finish() {
        super.finish();
        logger.e("-------------finish-------------");
    }

    @Override
    public void onBackPressed() {
        // A drawer open on either side is closed first and uses up this back press.
        if (drawerLayout != null) {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            } else if (drawerLayout.isDrawerOpen(Gravity.END)) {
                drawerLayout.closeDrawer(Gravity.END);
            } else {
                removeWatermark();
            }
        } else {
            removeWatermark();
        }
    }

    /**
     * Exit behaviour by preference value: 1 shows dialog 1001111, 2 needs a second press within
     * 2000 ms, 3 moves the task to the background without finishing, and any other value uses the
     * default back action.
     */
    private void removeWatermark() {
        if (PreferCIUtils.getInstance(this).getNoticeWhenExitApp() == 1) {
            showRlDialog(1001111, null);
        } else if (PreferCIUtils.getInstance(this).getNoticeWhenExitApp() == 2) {
            // Example: a press at t=5000 shows the toast and stores 5000; a press at 6500 is 1500
            // ms later and finishes, while a press at 7500 shows the toast again.
            if (System.currentTimeMillis() - lastBackTime > 2000) {
                RLToast.showRLToast(this, getString(R.string.cw_cfa_exit_app));
                lastBackTime = System.currentTimeMillis();
            } else {
                this.finish();
            }
        } else if (PreferCIUtils.getInstance(this).getNoticeWhenExitApp() == 3) {
            super.moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }
    }

    @Nullable
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        // 1001111 is the id that removeWatermark passes to showRlDialog.
        if (id == 1001111) {
            ChooseDialog d = new ChooseDialog(this, ResUtils.getRes(this).getString("cw_exit_dialog_content"),
                    ResUtils.getRes(this).getString("aa_orm_prompt"),
                    ResUtils.getRes(this).getString("aa_orm_confirm"),
                    ResUtils.getRes(this).getString("aa_orm_cancel"));
            d.setListener(new ChooseDialog.OnChooseDialogListener() {
                @Override
                public boolean onChooseDialog(ChooseDialog dialog, int index) {
                    // Only index 1 finishes the activity; any other index leaves it open.
                    if (index == 1) {
                        CITabActivity.this.finish();
                    }
                    return false;
                }
            });
            return d;
        }
        return super.onCreateDialog(id, args);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MainPageFactory.onMainPageResume(CITabActivity.this, CIPluginXmlManager.getInstance(this).getMainPageItems());
    }

    @Override
    public void onAppShow() {
        super.onAppShow();
        if (currentFragment != null && currentFragment instanceof BaseFragment) {
            ((BaseFragment) currentFragment).onAppShow();
        }
    }

    @Override
    public void onAppHide() {
        super.onAppHide();
        if (currentFragment != null && currentFragment instanceof BaseFragment) {
            ((BaseFragment) currentFragment).onAppHide();
        }
    }

    @Override
    @NotProguard
    public boolean supportHideStatusBar() {
        return true;
    }
}

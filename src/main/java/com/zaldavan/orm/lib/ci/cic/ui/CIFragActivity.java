/*
 * Single activity that hosts every page of the framework as one central fragment, plus any drawers
 * set up by the parent class. onCreate reads whether this is the main page, then inflates the
 * layout, then loads the central fragment named by the "extra_frag_action" extra into
 * R.id.content_frame. After that it forwards any scheme jump carried by the intent and looks up
 * the drawer layout. Activity results, new intents, image-picker callbacks and app show/hide
 * events are all passed on to the central fragment. On the main page, back presses close open
 * drawers first and then follow the exit-notice setting, and the page registers with
 * MainPageFactory on create and unregisters on destroy.
 */
package com.zaldavan.orm.lib.ci.cic.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.prefer.PreferCIUtils;
import com.zaldavan.orm.base.ui.dialog.ChooseDialog;
import com.zaldavan.orm.base.ui.page.BaseFragment;
import com.zaldavan.orm.base.utils.CIMUtil;
import com.zaldavan.orm.base.utils.RLToast;
import com.zaldavan.orm.base.utils.ResUtils;
import com.zaldavan.orm.base.utils.logger;
import com.zaldavan.orm.lib.ci.R;
import com.zaldavan.orm.lib.ci.cic.CIPluginXmlManager;
import com.zaldavan.orm.lib.cibase.iapp.MainPageFactory;

import java.util.List;

/**
 * CI 框架使用Fragment,此处统一代理
 */
@NotProguard
public class CIFragActivity extends CIDrawerActivity {

    /**
     * The central fragment. It stays null until loadCenterFrag succeeds, and every forwarding
     * method checks for that.
     */
    Fragment newFragment = null;

    private boolean isMainPage = false;

    // 允许使用侧滑
    private DrawerLayout drawerLayout = null;

    // 最后单击返回键时间
    private long lastBackTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isMainPage = getIntent().getBooleanExtra("extra_page_main", false);
        // Must come before loadCenterFrag, because R.id.content_frame only exists once a layout
        // has been inflated.
        setCIContentView();
        loadCenterFrag(savedInstanceState);

        // 显示悬浮按钮FloatButton
        CIMUtil.showBtn(getRLActivity());
        CIJumpPage.handleScheme(this, getIntent());
        // Looked up after the layout is set. It can be null, and onBackPressed handles that case.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // 首页注册，全局广播
        if (isMainPage) {
            // Paired with onMainPageOut in onDestroy, so registration only lasts while the main
            // page exists.
            MainPageFactory.onMainPageIn(this, CIPluginXmlManager.getInstance(this).getMainPageItems());
        }
    }

    @Override
    public int getRLCVCenterLayoutId() {
        return R.layout.orm_widget_ba_ci_frame;
    }

    @Override
    public int getRLCVLeftLayoutId() {
        return R.layout.orm_widget_ba_ci_frame_drawer_left;
    }

    @Override
    public int getRLCVRightLayoutId() {
        return R.layout.orm_widget_ba_ci_frame_drawer_right;
    }

    @Override
    public int getRLCVAllLayoutId() {
        return R.layout.orm_widget_ba_ci_frame_drawer_all;
    }

    private void loadCenterFrag(Bundle savedInstanceState) {
        try {
            String fragmentAction = getIntent().getStringExtra("extra_frag_action");
            String fragmentClass = CIPluginXmlManager.getInstance(this).getActionValue(fragmentAction);
            FragmentManager fm = this.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            newFragment = (Fragment) Class.forName(fragmentClass).newInstance();
            // Also stored in the inherited currentFragment field, so the base activity and this
            // class refer to the same fragment.
            currentFragment = newFragment;
            // Passes all intent extras on, so the fragment sees extra_url, extra_page_args and the
            // other keys set by CIJumpPage.
            newFragment.setArguments(getIntent().getExtras());
            // Add the fragment
            ft.replace(R.id.content_frame, newFragment, "tag");
            ft.commit();
        } catch (Exception e) {
            logger.myerror("class not found");
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent pintent) {
        logger.e("---------onActivityResult---------");
        super.onActivityResult(requestCode, resultCode, pintent);
        // The base handling runs first, then the result is given to the central fragment.
        if (newFragment != null) {
            newFragment.onActivityResult(requestCode, resultCode, pintent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (newFragment != null && newFragment instanceof BaseFragment) {
            BaseFragment ptf = (BaseFragment) newFragment;
            ptf.onNewIntent(intent);
        }
    }

    @Override
    public void finish() {
        super.finish();
        logger.e("-------------finish-------------");
    }

    @Override
    public void showImageChangedCallback(List<String> uriList) {
        if (newFragment != null && newFragment instanceof BaseFragment) {
            BaseFragment ptf = (BaseFragment) newFragment;
            ptf.showImageChangedCallback(uriList);
        }
    }

    @Override
    public void onSelectCancel() {
        if (newFragment != null && newFragment instanceof BaseFragment) {
            BaseFragment ptf = (BaseFragment) newFragment;
            ptf.onSelectCancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消全局广播接受
        if (isMainPage) {
            MainPageFactory.onMainPageOut(this, CIPluginXmlManager.getInstance(this).getMainPageItems());
        }
    }

    @Override
    public void onBackPressed() {
        // Order on the main page: close the start drawer, otherwise close the end drawer,
        // otherwise apply the exit policy. Other pages use the default back behavior.
        if (isMainPage) {
            if (drawerLayout != null) {
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                } else if (drawerLayout.isDrawerOpen(Gravity.END)) {
                    drawerLayout.closeDrawer(Gravity.END);
                } else {
                    doCIPBack();
                }
            } else {
                doCIPBack();
            }
        } else {
            super.onBackPressed();
        }
    }

    private void doCIPBack() {
        // Exit policy from preferences. 1 shows a confirm dialog, 2 needs a second press within
        // back_time, 3 sends the task to the background, and any other value uses the default
        // back. For 2, a press at 10000 ms shows the toast; a press at 11500 ms (1500 ≤ 2000)
        // finishes; a press at 12500 ms would toast again. Because lastBackTime starts at 0, the
        // first press always shows the toast.
        if (PreferCIUtils.getInstance(this).getNoticeWhenExitApp() == 1) {
            // dialog提示
            this.showRlDialog(1001111, null);
        } else if (PreferCIUtils.getInstance(this).getNoticeWhenExitApp() == 2) {

            // toast提示
            long current = System.currentTimeMillis();
            if ((current - lastBackTime) > back_time) {
                RLToast.showRLToast(CIFragActivity.this, CIFragActivity.this.getString(R.string.cw_cfa_exit_app));
                lastBackTime = System.currentTimeMillis();
            } else {
                finish();
            }

        } else if (PreferCIUtils.getInstance(this).getNoticeWhenExitApp() == 3) {
            // Moves the whole task to the background without finishing this activity, so the main
            // page stays alive.
            super.moveTaskToBack(true);
        } else {
            // type没有定义一律退出该App回到桌面
            super.onBackPressed();

        }
    }

    @Override
    @Nullable
    protected Dialog onCreateDialog(int id, Bundle args) {
        final Dialog dialog;
        // This ID matches the one passed to showRlDialog in doCIPBack. Other IDs go to the base
        // implementation.
        if (id == 1001111) {
            dialog = new ChooseDialog(this, ResUtils.getRes(this).getString("cw_exit_dialog_content"),
                    ResUtils.getRes(this).getString("aa_orm_prompt"), ResUtils.getRes(this).getString("aa_orm_confirm"),
                    ResUtils.getRes(this).getString("aa_orm_cancel"));
            ((ChooseDialog) dialog).setListener(new ChooseDialog.OnChooseDialogListener() {
                @Override
                public boolean onChooseDialog(ChooseDialog dialog, int which) {
                    // Only choice 1 closes the activity. Any other choice leaves the page open.
                    if (which == 1) {
                        CIFragActivity.this.finish();
                    }
                    return false;
                }
            });
        } else {
            return super.onCreateDialog(id, args);
        }
        return dialog;
    }

    @Override
    public void onAppShow() {
        super.onAppShow();
        if (newFragment != null && newFragment instanceof BaseFragment) {
            BaseFragment ptf = (BaseFragment) newFragment;
            ptf.onAppShow();
        }
    }

    @Override
    public void onAppHide() {
        super.onAppHide();
        if (newFragment != null && newFragment instanceof BaseFragment) {
            BaseFragment ptf = (BaseFragment) newFragment;
            ptf.onAppHide();
        }
    }

    @Override
    public boolean needChangeImage() {
        // Fixed flags read by the base activity: the image change is declined and hiding the
        // status bar is allowed.
        return false;
    }

    @NotProguard
    @Override
    public boolean supportHideStatusBar() {
        return true;
    }
}

/*
 * Abstract activity that lays out a central page with zero, one or two side drawers. The drawers
 * are described by a JSON array in the "extra_frag_drawer" intent extra. setCIContentView picks
 * one of four subclass-supplied layouts from that array. It fills each drawer container with a
 * fragment whose class name is looked up from the drawer's action ID. It then sizes the drawer as
 * a percentage of the screen width measured in onCreate. Subclasses must call setCIContentView
 * after this onCreate, so that screenWidth is already set when the drawer widths are computed.
 */
package com.zaldavan.orm.lib.ci.cic.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.base.utils.logger;
import com.zaldavan.orm.lib.ci.R;
import com.zaldavan.orm.lib.ci.cic.CIPluginXmlManager;
import com.zaldavan.orm.lib.cibase.image.RLPicActivity;
import com.zaldavan.orm.lib.cibase.ui.Drawer;

import org.json.JSONArray;

public abstract class CIDrawerActivity extends RLPicActivity {

    /**
     * Window in milliseconds for the double-press exit check that CIFragActivity makes against
     * System.currentTimeMillis.
     */
    protected final long back_time = 2000;

    /**
     * Set by loadDrawerFrag for the left drawer. It stays null when no left drawer is configured.
     */
    Fragment rlLeftFragment = null;

    Fragment rlRightFragment = null;

    // 屏幕宽度
    int screenWidth = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Width in physical pixels. updateDrawerWidth turns each drawer's percentage into pixels
        // from this value.
        screenWidth = outMetrics.widthPixels;
    }

    /**
     * 动态加载侧滑配置页面
     * 
     */
    public void setCIContentView() {
        // Expected to be a JSON array of drawer objects, each read by Drawer.parse.
        String drawers = getIntent().getStringExtra("extra_frag_drawer");
        if (StringUtils.notNull(drawers)) {
            try {
                JSONArray ja = new JSONArray(drawers);
                // One entry gives a single-drawer layout. Two or more use only the first two
                // entries. An empty array falls back to the plain center layout.
                if (ja.length() == 1) {
                    Drawer drawer = Drawer.parse(ja.getJSONObject(0));
                    initOneDrawer(drawer);
                } else if (ja.length() > 1) {
                    Drawer drawer1 = Drawer.parse(ja.getJSONObject(0));
                    Drawer drawer2 = Drawer.parse(ja.getJSONObject(1));
                    initTwoDrawer(drawer1, drawer2);
                } else {
                    setContentView(getRLCVCenterLayoutId());
                }
            } catch (Exception e) {
                logger.e("drawers 参数配置错误");
                logger.e(e);
                setContentView(getRLCVCenterLayoutId());
            }
        } else {
            setContentView(getRLCVCenterLayoutId());
        }
    }

    /**
     * 初始化一种drawer
     * 
     * @param drawer
     */
    private void initOneDrawer(Drawer drawer) {
        logger.e("drawer : " + drawer);

        // Type 1 means a left drawer. Every other type value is treated as a right drawer.
        if (1 == drawer.type) {
            setContentView(getRLCVLeftLayoutId());
            rlLeftFragment = loadDrawerFrag(drawer, getRLCVLeftContentId(), "left");
            updateDrawerWidth(R.id.left_drawer, drawer.width);
        } else {
            setContentView(getRLCVRightLayoutId());
            rlRightFragment = loadDrawerFrag(drawer, getRLCVRightContentId(), "right");
            updateDrawerWidth(R.id.right_drawer, drawer.width);
        }
    }

    /**
     * 重新设置drawer的宽度
     * 
     * @param id
     * @param srcWidth
     */
    private void updateDrawerWidth(int id, int srcWidth) {
        // Must run after setContentView, and the view with this ID must be a LinearLayout inside a
        // DrawerLayout, or the casts fail.
        LinearLayout view = (LinearLayout) findViewById(id);
        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) view.getLayoutParams();
        // Drawer width is a percentage of screen width, for example 80 * 1080 / 100 = 864 px.
        // Multiplying before the integer division keeps the fraction from being truncated to 0.
        params.width = srcWidth * screenWidth / 100;
        view.setLayoutParams(params);
    }

    /**
     * 初始化两个drawer
     * 
     * @param drawer1
     * @param drawer2
     */
    private void initTwoDrawer(Drawer drawer1, Drawer drawer2) {
        logger.e("drawer : " + drawer1);

        // The combined layout contains both drawer containers. If both entries have the same type,
        // the second one is loaded into the same container and overwrites the field set by the
        // first.
        setContentView(getRLCVAllLayoutId());
        if (1 == drawer1.type) {
            rlLeftFragment = loadDrawerFrag(drawer1, getRLCVLeftContentId(), "left");
            updateDrawerWidth(R.id.left_drawer, drawer1.width);
        } else {
            rlRightFragment = loadDrawerFrag(drawer1, getRLCVRightContentId(), "right");
            updateDrawerWidth(R.id.right_drawer, drawer1.width);
        }
        if (1 == drawer2.type) {
            rlLeftFragment = loadDrawerFrag(drawer2, getRLCVLeftContentId(), "left");
            updateDrawerWidth(R.id.left_drawer, drawer2.width);
        } else {
            rlRightFragment = loadDrawerFrag(drawer2, getRLCVRightContentId(), "right");
            updateDrawerWidth(R.id.right_drawer, drawer2.width);
        }
    }

    /**
     * Resolves the fragment class from the drawer's action ID and creates it by reflection, which
     * needs a public no-argument constructor. It passes the URL, args, class and action ID as
     * arguments and replaces the container content under the given tag. Any failure finishes the
     * activity. The return value is null if the failure came before the fragment was created.
     */
    private Fragment loadDrawerFrag(Drawer drawer, int viewId, String tag) {
        Fragment rtnFragment = null;
        try {
            FragmentManager fm = this.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            String fragmentClass = CIPluginXmlManager.getInstance(this).getActionValue(drawer.pageActionID);
            rtnFragment = (Fragment) Class.forName(fragmentClass).newInstance();
            Bundle bundle_l = new Bundle();
            bundle_l.putString("extra_url", drawer.pageUrl);
            bundle_l.putString("extra_page_args", drawer.pageArgs);
            bundle_l.putString("extra_frag_class", fragmentClass);
            bundle_l.putString("extra_frag_action", drawer.pageActionID);
            rtnFragment.setArguments(bundle_l);
            ft.replace(viewId, rtnFragment, tag);
            ft.commit();
        } catch (Exception e) {
            logger.myerror("class not found");
            finish();
        }
        return rtnFragment;
    }

    /**
     * 中间布局ID
     * 
     * @return
     */
    public abstract int getRLCVCenterLayoutId();

    /**
     * 左边布局ID
     * 
     * @return
     */
    public abstract int getRLCVLeftLayoutId();

    /**
     * 左边内容布局ID
     * 
     * @return
     */
    public int getRLCVLeftContentId() {
        // Default container IDs. A subclass overrides these when its layouts use different
        // container views.
        return R.id.left_content_frame;
    }

    /**
     * 右边布局ID
     * 
     * @return
     */
    public abstract int getRLCVRightLayoutId();

    /**
     * 右边内容布局ID
     * 
     * @return
     */
    public int getRLCVRightContentId() {
        return R.id.right_content_frame;
    }

    /**
     * 所有(中间&左&右)布局ID
     * 
     * @return
     */
    public abstract int getRLCVAllLayoutId();
}

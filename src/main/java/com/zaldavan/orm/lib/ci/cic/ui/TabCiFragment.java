/*
 * Builds a tabbed page from a JSON string passed in the fragment arguments under
 * "extra_page_args": each entry of its "items" array becomes a TabBean holding icon paths, label,
 * text colours and a fragment class resolved from its action id. The bean list is shared by the
 * pager adapter, which creates and caches one child fragment per bean, and by the TabLayout, whose
 * tabs are rebuilt with custom views once the list is filled. The two public methods read and set
 * the current tab by id, and rely on the views that onViewCreated looks up.
 */
package com.zaldavan.orm.lib.ci.cic.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.prefer.PreferBadgedUtils;
import com.zaldavan.orm.base.ui.page.BaseFragment;
import com.zaldavan.orm.base.utils.CIMUtil;
import com.zaldavan.orm.base.utils.JsonUtils;
import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.base.utils.logger;
import com.zaldavan.orm.lib.ci.R;
import com.zaldavan.orm.lib.ci.cic.CIPluginXmlManager;
import com.zaldavan.orm.lib.cibase.ui.TabBean;
import com.zaldavan.orm.lib.cibase.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tab组件
 */
public class TabCiFragment extends BaseFragment {

    /**
     * Both views are looked up in applyDefaultStyle, so they stay null until onViewCreated has
     * run.
     */
    private TabLayout tabLayout = null;

    private ViewPager viewPager = null;

    @Override
    public int getLayoutId() {
        return R.layout.orm_widget_tab_ci_main;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // applyDefaultStyle reads views from mainView, so it runs only after the view has been
        // created and the super call has finished.
        applyDefaultStyle();
    }

    /**
     * List order is page order: index i is both the pager position and the tab position, which the
     * adapter, the tab builder and the id lookups all depend on.
     */
    private List<TabBean> tabBeans = new ArrayList<TabBean>();
    private MyAdapter adapter = null;

    /**
     * Connects the pager to the tab strip first, then parses the arguments; any parse, colour or
     * lookup error is logged and stops the setup wherever it was. With no "extra_page_args", only
     * the top bar is set up, with an empty page bundle.
     */
    private void applyDefaultStyle() {
        tabLayout = (TabLayout) mainView.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) mainView.findViewById(R.id.viewPager);

        adapter = new MyAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);

        tabLayout.setupWithViewPager(viewPager);
        try {
            String extraPageArg = getArguments().getString("extra_page_args");
            if (!StringUtils.isNull(extraPageArg)) {
                JSONObject jo = new JSONObject(extraPageArg);
                // If "args" is absent, optJSONObject yields null and toString throws, so control
                // jumps to the catch and no tabs are built.
                pageBundle = jo.optJSONObject("args").toString();

                initTopBarConfig();

                int tabType = JsonUtils.getInt(jo, "tabType");// 效果，暂时无
                String tabTxtUnSelectColor = JsonUtils.getString(jo, "tabTxtUnSelectColor");
                String tabTxtSelectColor = JsonUtils.getString(jo, "tabTxtSelectColor");
                String tabSelectColor = JsonUtils.getString(jo, "tabSelectColor");// tab
                // 下划分隔线
                // 颜色

                if (StringUtils.notNull(tabSelectColor)) {
                    // Color.parseColor takes forms such as "#RRGGBB"; an unparsable value throws
                    // and aborts the rest of the setup through the catch.
                    tabLayout.setSelectedTabIndicatorColor(Color.parseColor(tabSelectColor));
                }
                // The indicator height is fixed at 3 dp whatever the JSON says.
                float dip = 3;
                tabLayout.setSelectedTabIndicatorHeight(UIUtils.dipToPx(getRLActivity(), dip));

                JSONArray items = jo.optJSONArray("items");
                if (items != null) {
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject ij = items.optJSONObject(i);
                        TabBean tabBean = new TabBean();
                        tabBean.tabUnSelectImg = JsonUtils.getString(ij, "tabUnSelectImg");
                        tabBean.tabSelectImg = JsonUtils.getString(ij, "tabSelectImg");
                        tabBean.tabId = JsonUtils.getString(ij, "pageId");
                        tabBean.text = JsonUtils.getString(ij, "tabTxt");
                        tabBean.actionId = JsonUtils.getString(ij, "actionId");
                        // The action id is mapped to a fragment class name here; MyAdapter.getItem
                        // later instantiates that class.
                        tabBean.action = CIPluginXmlManager.getInstance(getRLActivity()).getActionValue(tabBean.actionId);
                        // The text colours come from the top-level keys, so every tab shares one
                        // selected and unselected colour pair.
                        tabBean.tabTxtSelectColor = tabTxtSelectColor;
                        tabBean.tabTxtUnSelectColor = tabTxtUnSelectColor;

                        // These entries become string extras in the child fragment's arguments, so
                        // each tab page receives its own url and args under the same key this
                        // fragment reads.
                        tabBean.bundleMap.put("extra_url", JsonUtils.getString(ij, "url"));
                        tabBean.bundleMap.put("extra_page_args", JsonUtils.getString(ij, "args"));

                        tabBeans.add(tabBean);
                    }
                }

                // Informs the pager of the new bean count before the tabs are rebuilt to match it.
                adapter.notifyDataSetChanged();

                // 关闭所有view 主要用于动态刷新
                tabLayout.removeAllTabs();

                // Adds one tab per bean in list order, each with a custom view, so that tab i
                // still matches page i.
                for (int i = 0; i < tabBeans.size(); i++) {
                    TabBean tabBean = tabBeans.get(i);
                    TabLayout.Tab tab = tabLayout.newTab();
                    tab.setCustomView(createTabView(getRLActivity(), tabBean));
                    tabLayout.addTab(tab);
                }
                // Up to five tabs share the width; six or more scroll, e.g. 5 items gives
                // MODE_FIXED and 6 gives MODE_SCROLLABLE.
                if (tabBeans.size() <= 5) {
                    tabLayout.setTabMode(TabLayout.MODE_FIXED);
                } else {
                    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                }

            } else {
                pageBundle = "";
                initTopBarConfig();
            }

        } catch (Exception e) {
            logger.e(e);
        }

    }

    /**
     * Builds an icon that shows the selected image while pressed or selected and the unselected
     * image otherwise. It returns null when either path is empty or loading throws. The empty
     * state set goes last because StateListDrawable uses the first matching entry and an empty set
     * matches every state.
     */
    private StateListDrawable setupLeftMenu(String selectImg, String unSelectImg) {
        StateListDrawable sd = null;

        Drawable dw0 = null;

        Drawable dw1 = null;
        try {
            if (StringUtils.isNull(selectImg) || StringUtils.isNull(unSelectImg)) {
                return sd;
            }
            dw1 = CIMUtil.getDrawableFromPath(getRLActivity(), selectImg);
            dw0 = CIMUtil.getDrawableFromPath(getRLActivity(), unSelectImg);
            sd = new StateListDrawable();
            sd.addState(new int[]{android.R.attr.state_pressed}, dw1);
            sd.addState(new int[]{android.R.attr.state_selected}, dw1);
            sd.addState(new int[]{}, dw0);

        } catch (Exception e) {
            logger.e(e);
            sd = null;
        }
        return sd;
    }

    /**
     * Inflates one tab's custom view. The icon shows only when setupLeftMenu returns a drawable,
     * the label is hidden when its text is empty, and the label is 12 dp beside an icon but 16 dp
     * on its own.
     */
    private View createTabView(final Context context, final TabBean tabBean) {
        View viewMain = LayoutInflater.from(context).inflate(R.layout.orm_widget_ba_tab_item, null);
        TextView tv_count = (TextView) viewMain.findViewById(R.id.tab_text_2);
        // countType 0 leaves the badge view untouched; 1 gives 10 dp text, and any other non-zero
        // value shrinks the text to 1 dp and sets a mark background. In both non-zero cases the
        // type is stored as a tag on the view.
        if (tabBean.countType != 0) {
            tv_count.setTag(R.string.aa_orm_tag_tag_bean, tabBean.countType);
            if (tabBean.countType == 1) {
                tv_count.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            } else {
                tv_count.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 1);
                tv_count.setBackgroundResource(R.drawable.orm_widget_mark_s);
            }
            int count = PreferBadgedUtils.getInstance(getRLActivity()).getBadgedCount(tabBean.tabId);
        }

        StateListDrawable sd = setupLeftMenu(tabBean.tabSelectImg, tabBean.tabUnSelectImg);
        ColorStateList csl = createTextColorList(tabBean.tabTxtSelectColor, tabBean.tabTxtUnSelectColor);
        boolean isSetColor = (csl != null);
        ImageView iv = (ImageView) viewMain.findViewById(R.id.tab_img);
        iv.setVisibility(View.GONE);
        if (sd != null) {
            iv.setImageDrawable(sd);
            iv.setVisibility(View.VISIBLE);
        }

        TextView tv = (TextView) viewMain.findViewById(R.id.tab_text);
        if (StringUtils.isNull(tabBean.text)) {
            tv.setText(tabBean.text);
            tv.setVisibility(View.GONE);
        } else {
            tv.setText(tabBean.text);
            tv.setVisibility(View.VISIBLE);
        }
        if (iv.getVisibility() == View.VISIBLE) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        } else {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        }
        if (isSetColor) {
            if (csl != null) {
                tv.setTextColor(csl);
            }
        }

        return viewMain;

    }

    /**
     * 生成文字colorSelector
     */
    private final ColorStateList createTextColorList(String pressed, String normal) {
        // The first argument colours both the pressed and the selected state and the second is the
        // fallback; order matters because the first matching state set wins. If either string
        // fails to parse, including a null one, the error is logged and null is returned, so the
        // label keeps its default colour.
        ColorStateList colorStateList = null;
        try {
            int pressedColor = Color.parseColor(pressed);
            int normalColor = Color.parseColor(normal);
            int[] colors = new int[]{pressedColor, pressedColor, normalColor};
            int[][] states = new int[3][];
            states[0] = new int[]{android.R.attr.state_pressed};
            states[1] = new int[]{android.R.attr.state_selected};
            states[2] = new int[]{};
            colorStateList = new ColorStateList(states, colors);
        } catch (Exception e) {
            logger.e(e);
        }
        return colorStateList;

    }

    /**
     * Pages come from tabBeans; each fragment is created on first request and cached on its bean,
     * so later calls for the same position return the same instance.
     */
    class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            try {
                TabBean tabBean = tabBeans.get(pos);
                if (tabBean.fragment == null) {
                    Bundle bundle = new Bundle();
                    if (tabBean.bundleMap != null && !tabBean.bundleMap.isEmpty()) {
                        for (String key : tabBean.bundleMap.keySet()) {
                            bundle.putString(key, tabBean.bundleMap.get(key));
                        }
                    }
                    // Every tab page gets this flag set to 1, in addition to the bean's own
                    // entries.
                    bundle.putInt("extra_page_always_hidden", 1);
                    // Fragment.instantiate loads the class named by action through reflection; a
                    // missing or unknown name throws, which is logged, and getItem returns null.
                    tabBean.fragment = Fragment.instantiate(getRLActivity(), tabBean.action, bundle);
                }
                return tabBean.fragment;
            } catch (Exception e) {
                logger.e(e);
            }
            return null;

        }

        @Override
        public int getCount() {
            return tabBeans == null ? 0 : tabBeans.size();
        }

    }

    /**
     * 通过id选中指定的tab
     */
    @NotProguard
    public void setSelectedTabIndicator(String tabId) {
        // Selects the first page whose tab id equals the argument, with no scroll animation; an
        // empty id or no match leaves the selection unchanged.
        try {
            if (StringUtils.isNull(tabId)) {
                return;
            }
            for (int i = 0; i < tabBeans.size(); i++) {
                if (tabId.equals(tabBeans.get(i).tabId)) {
                    viewPager.setCurrentItem(i, false);
                    return;
                }
            }
        } catch (Exception e) {
            logger.e(e);
        }
    }

    /**
     * 获取选定的标签Id
     */
    @NotProguard
    public String getSelectedTabIndicator() {
        try {
            // Any failure returns an empty string: with no tabs, position 0 is out of range, and
            // before the view exists viewPager is null.
            int curPos = viewPager.getCurrentItem();
            TabBean tabBean = tabBeans.get(curPos);
            return tabBean.tabId;
        } catch (Exception e) {
            logger.e(e);
        }
        return "";
    }

}

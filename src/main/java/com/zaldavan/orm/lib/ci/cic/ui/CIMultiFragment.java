/*
 * Hosts up to nine child page fragments in a grid of at most three weighted rows, each with at
 * most three weighted cells, built from the JSON passed in the extra_page_args argument.
 * onViewCreated first registers a local broadcast receiver, then reads the arguments and builds
 * the grid, and onDestroy unregisters the receiver. Each child is stored in the fragments map
 * under "center_" plus its pageId. The receiver uses that map to route script execution, script
 * callbacks and URL changes to one child, and the lifecycle and button callbacks use it to forward
 * events to the children. The static send methods post the broadcasts that the receiver handles.
 */
package com.zaldavan.orm.lib.ci.cic.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zaldavan.orm.base.CIArgs;
import com.zaldavan.orm.base.CIInterface;
import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.ui.page.BaseFragment;
import com.zaldavan.orm.base.ui.page.BaseFragmentActivity;
import com.zaldavan.orm.base.utils.CIMUtil;
import com.zaldavan.orm.base.utils.JsonUtils;
import com.zaldavan.orm.base.utils.ResUtils;
import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.base.utils.UrlChange;
import com.zaldavan.orm.base.utils.logger;
import com.zaldavan.orm.lib.ci.R;
import com.zaldavan.orm.lib.ci.cic.CIPluginXmlManager;
import com.zaldavan.orm.lib.ci.cic.CIWebView;
import com.zaldavan.orm.lib.cibase.ui.BaseTabFragActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 多窗口Fragment
 */
public class CIMultiFragment extends BaseFragment {

    /**
     * Fragment arguments read in onViewCreated; createFragment writes the same keys into each
     * child's Bundle.
     */
    private String url;
    private String fragAction;
    private String pageArgs;

    /**
     * Receives one row view per multiArgs entry; rows are added with height 0 and a weight, so
     * they share its height.
     */
    private LinearLayout contentFrame = null;

    /**
     * Child fragments keyed by "center_" + pageId, filled only in findTitleBarViews and read by
     * the receiver and the forwarding callbacks; a duplicate pageId replaces the earlier entry, so
     * only the last fragment with that id is reachable.
     */
    private Map<String, BaseFragment> fragments = new HashMap<String, BaseFragment>();

    @Override
    public int getLayoutId() {
        return R.layout.orm_widget_ba_ci_multipage;
    }

    @Override
    @NotProguard
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers the receiver, which stays registered until onDestroy calls
        // applyStatusBarHeight.
        applyDefaultStyle();

        url = getArguments().getString("extra_url");
        fragAction = getArguments().getString("extra_frag_action");
        pageArgs = getArguments().getString("extra_page_args");

        contentFrame = (LinearLayout) mainView.findViewById(R.id.content_frame);

        // Must run after pageArgs and contentFrame are set, because it parses the former and adds
        // rows to the latter.
        findTitleBarViews();
    }

    @Override
    @NotProguard
    public boolean isCIFrag() {
        return true;
    }

    @Override
    @NotProguard
    public boolean supportHideStatusBar() {
        return true;
    }

    /**
     * Left empty, so requests to change the status bar text colour have no effect on this
     * container.
     */
    @Override
    public void setStatusBarTxtColorType(String type) {

    }

    /**
     * Registers the receiver for the three actions with LocalBroadcastManager, so only broadcasts
     * sent inside this app process reach it; any failure is printed and ignored.
     */
    private void applyDefaultStyle() {
        try {
            IntentFilter filter = new IntentFilter("com.zaldavan.orm.lib.action.execJs");
            filter.addAction("com.zaldavan.orm.lib.action.execJs.callback");
            filter.addAction("action.multi.change.url");
            LocalBroadcastManager.getInstance(getRLActivity()).registerReceiver(receiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters the receiver registered in applyDefaultStyle; exceptions are printed and
     * ignored.
     */
    private void applyStatusBarHeight() {
        try {
            LocalBroadcastManager.getInstance(getRLActivity()).unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends each broadcast to one child, found in fragments by pageId; a missing child or one that
     * is not a CIInterface is skipped.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if ("com.zaldavan.orm.lib.action.execJs".equals(intent.getAction())) {
                    // The execJs and change-url branches add the "center_" prefix to the incoming
                    // pageId to form the map key; the callback branch looks up pageId exactly as
                    // sent.
                    String pageId = "center_" + intent.getStringExtra("pageId");
                    String sPageId = intent.getStringExtra("sPageId");
                    String taskId = intent.getStringExtra("taskId");
                    if (StringUtils.notNull(pageId)) {
                        BaseFragment fragment = fragments.get(pageId);
                        if (fragment != null && fragment instanceof CIInterface) {
                            String jsString = intent.getStringExtra("jsString");
                            // Example: jsString "1+1", sPageId "a" and taskId "t1" give
                            // javascript:var rr = 1+1; if(typeof(rr) != 'undefined'){
                            // cipWidget.callToMultiPageJs('a','t1',rr); }, so the call is made
                            // only when the expression yields a defined value.
                            String eval = String.format("javascript:var rr = %s; if(typeof(rr) != 'undefined'){ cipWidget.callToMultiPageJs('%s','%s',rr); }", jsString,sPageId,taskId);
                            ((CIInterface) fragment).execJsString(eval);
                        }
                    }
                } else if ("com.zaldavan.orm.lib.action.execJs.callback".equals(intent.getAction())) {
                    String pageId = intent.getStringExtra("pageId");
                    String taskId = intent.getStringExtra("taskId");
                    String result = intent.getStringExtra("result");
                    // Only taskId is set on the args passed with the result to the child's execJs.
                    CIArgs args = new CIArgs();
                    args.taskId = taskId;
                    if (StringUtils.notNull(pageId)) {
                        BaseFragment fragment = fragments.get(pageId);
                        if (fragment != null && fragment instanceof CIInterface) {
                            ((CIInterface) fragment).execJs(args, result);
                        }
                    }
                } else if ("action.multi.change.url".equals(intent.getAction())) {
                    String pageId = "center_" + intent.getStringExtra("pageId");
                    String url = intent.getStringExtra("url");
                    if (StringUtils.notNull(pageId)) {
                        BaseFragment fragment = fragments.get(pageId);
                        if (fragment != null && fragment instanceof CIInterface) {
                            // The URL is loaded only when the child's web view is a CIWebView,
                            // after it passes through UrlChange.formatForLoadURL.
                            ViewGroup webView = ((CIInterface) fragment).getWebView();
                            if (webView instanceof CIWebView) {
                                ((CIWebView) webView).doLoadUrl(UrlChange.formatForLoadURL(url));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Pass the bare pageId, because the execJs branch of the receiver adds the "center_" prefix.
     */
    public static void sendExecJs(BaseFragmentActivity activity, String taskId, String sPageId, String pageId, String jsString) {
        Intent intent = new Intent("com.zaldavan.orm.lib.action.execJs");
        intent.putExtra("taskId", taskId);
        intent.putExtra("sPageId", sPageId);
        intent.putExtra("pageId", pageId);
        intent.putExtra("jsString", jsString);
        intent.setPackage(activity.getPackageName());
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    /**
     * Pass the bare pageId here as well; the change-url branch adds the prefix.
     */
    public static void sendChangeUrl(BaseFragmentActivity activity, String pageId, String url) {
        Intent intent = new Intent("action.multi.change.url");
        intent.putExtra("pageId", pageId);
        intent.putExtra("url", url);
        intent.setPackage(activity.getPackageName());
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    /**
     * pageId must be the full map key here, because the callback branch looks it up without adding
     * the prefix.
     */
    public static void sendExecJsCallback(BaseFragmentActivity activity, String pageId, String taskId, String jsString) {
        Intent intent = new Intent("com.zaldavan.orm.lib.action.execJs.callback");
        intent.putExtra("pageId", pageId);
        intent.putExtra("taskId", taskId);
        intent.putExtra("result", jsString);
        intent.setPackage(activity.getPackageName());
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    /**
     * Sets pageBundle from ciArgs and runs initTopBarConfig, then turns each multiArgs entry into
     * a row; nothing is built when pageArgs is empty, and an exception part-way stops the build
     * before the transaction is committed.
     */
    private void findTitleBarViews() {
        try {
            if (StringUtils.notNull(pageArgs)) {
                JSONObject json = new JSONObject(pageArgs);
                JSONObject ciArgs = json.optJSONObject("ciArgs");
                // A missing ciArgs falls back to {}, so pageBundle receives "{}" instead of null.
                if(ciArgs == null) {
                    ciArgs = new JSONObject();
                }

                pageBundle = ciArgs.toString();
                initTopBarConfig();

                JSONArray multiArgs = json.optJSONArray("multiArgs");
                if (multiArgs != null) {
                    // Every child replacement goes into this single transaction, which is
                    // committed once after both loops.
                    FragmentTransaction ft = getRLActivity().getSupportFragmentManager().beginTransaction();

                    int vCount = multiArgs.length();
                    // Rows beyond the third are ignored, and items beyond the third in a row are
                    // capped the same way.
                    if (vCount > 3) vCount = 3;

                    for (int v = 0; v < vCount; v++) {

                        LinearLayout childFrame = (LinearLayout) LayoutInflater.from(getRLActivity()).inflate(R.layout.orm_widget_ba_ci_multipage_item, null);

                        JSONObject itemObject = multiArgs.optJSONObject(v);

                        JSONArray items = itemObject.optJSONArray("items");

                        int iCount = items.length();
                        if (iCount > 3) iCount = 3;

                        for (int i = 0; i < iCount; i++) {
                            JSONObject child = items.optJSONObject(i);

                            FrameLayout frame = new FrameLayout(getRLActivity());
                            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                            // Each cell's id is looked up by name; for example, with vCount 3, row
                            // 1 cell 2 gives 1*3+2 = 5 and the name orm_widget_multifragment_5.
                            frame.setId(ResUtils.getRes(getRLActivity()).getResIdID("orm_widget_multifragment_" + (v * vCount + i)));

                            // With width 0, the percent acts as a weight that splits the row by
                            // ratio: cells with percent 30 and 70 get 3/10 and 7/10 of the width.
                            params1.weight = JsonUtils.getInt(child, "percent");
                            childFrame.addView(frame, params1);

                            BaseFragment frag = createFragment(child);
                            String pageId = "center_" + JsonUtils.getString(child, "pageId");

                            // The fragment tag and the map key are both "center_" + pageId, so the
                            // receiver finds the same fragment that this transaction adds.
                            ft.replace(frame.getId(), frag, pageId);
                            fragments.put(pageId, frag);
                        }

                        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);

                        // Row heights follow the same weight rule, using each row's percent.
                        params2.weight = JsonUtils.getInt(itemObject, "percent");
                        contentFrame.addView(childFrame, params2);
                    }
                    ft.commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves actionId to a class name through CIPluginXmlManager and instantiates it
     * reflectively, so the class needs a public no-argument constructor and must extend
     * BaseFragment; any failure logs "class not found" and returns null.
     */
    @Nullable
    private BaseFragment createFragment(JSONObject child) {
        BaseFragment frag = null;
        try {
            String fragAction = JsonUtils.getString(child, "actionId");
            String className = CIPluginXmlManager.getInstance(getRLActivity()).getActionValue(fragAction);
            Class cls = Class.forName(className);
            frag = (BaseFragment) cls.newInstance();

            String pageId = "center_" + JsonUtils.getString(child, "pageId");

            JsonUtils.getInt(child, "percent");

            JSONObject args = child.optJSONObject("args");
            if (args == null) {
                args = new JSONObject();
            }

            // These two flags are always written as "1", overwriting any values the child's own
            // args held.
            args.put("hiddenTitleBar", "1");
            args.put("statusBarExtend", "1");

            // Uses the same keys that onViewCreated reads, plus extra_page_pageID, which holds the
            // prefixed id.
            Bundle bd = new Bundle();
            bd.putString("extra_url", JsonUtils.getString(child, "url"));
            bd.putString("extra_frag_action", fragAction);
            bd.putString("extra_page_args", args.toString());
            bd.putString("extra_page_pageID", pageId);

            frag.setArguments(bd);
        } catch (Exception e) {
            logger.myerror("class not found");
            return null;
        }
        return frag;
    }

    @Override
    public void setCiNavBackBtnImg(String imgPath) {
        if (imgPath != null) {
            if (imgPath.startsWith("citp://")) {
                setLeftImg(CIMUtil.getDrawableFromPath(getRLActivity(), imgPath));
            } else {
                logger.e("error backbtn img : " + imgPath);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver so that broadcasts no longer reach this destroyed fragment.
        applyStatusBarHeight();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        try {
            // Visibility changes are forwarded only inside a BaseTabFragActivity, and only to
            // children that are CIFragment.
            if (getRLActivity() instanceof BaseTabFragActivity) {
                Set<String> keys = fragments.keySet();
                for (String key : keys) {
                    BaseFragment frag = fragments.get(key);
                    if (frag != null && frag instanceof CIFragment) {
                        ((CIFragment) frag).onHiddenChanged(hidden);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAppShow() {
        try {
            // App show and hide go only to CIFragment children, while nav button clicks and tab
            // double-clicks go to every child.
            Set<String> keys = fragments.keySet();
            for (String key : keys) {
                BaseFragment frag = fragments.get(key);
                if (frag != null && frag instanceof CIFragment) {
                    ((CIFragment) frag).onAppShow();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAppHide() {
        try {
            Set<String> keys = fragments.keySet();
            for (String key : keys) {
                BaseFragment frag = fragments.get(key);
                if (frag != null && frag instanceof CIFragment) {
                    ((CIFragment) frag).onAppHide();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNavButtonClick(String elementId) {
        try {
            Set<String> keys = fragments.keySet();
            for (String key : keys) {
                BaseFragment frag = fragments.get(key);
                if (frag != null) {
                    // Every child receives the same elementId, whichever child owns the button.
                    frag.onNavButtonClick(elementId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTabButtonDoubleClick(View clickView) {
        super.onTabButtonDoubleClick(clickView);
        try {
            Set<String> keys = fragments.keySet();
            for (String key : keys) {
                BaseFragment frag = fragments.get(key);
                if (frag != null) {
                    frag.onTabButtonDoubleClick(clickView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

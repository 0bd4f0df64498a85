/*
 * Shows a start-up screen while an update check runs, then hands the user on to the first page.
 * onViewCreated picks one of two layouts from the stored UI type, records the start time and
 * builds a CheckUpdate. That checker's listener drives the rest: onFinish, or onError with any
 * state other than 6, calls findTitleBarViews, which either jumps straight on or first runs the
 * configured app checks. jumpToFirstPage keeps the screen up for at least two seconds after
 * startTime, using delayedJumpTask on handler, and reports a statistics event through
 * setupBackButton. onDestroy cancels any pending jump and unregisters the checker.
 */
package com.zaldavan.orm.lib.ci.cic.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.iapp.OnAllCheckOverListener;
import com.zaldavan.orm.base.image.IImage;
import com.zaldavan.orm.base.prefer.PreferCIUtils;
import com.zaldavan.orm.base.prefer.PreferPJUtils;
import com.zaldavan.orm.base.three.ICountFactory;
import com.zaldavan.orm.base.ui.page.BaseFragment;
import com.zaldavan.orm.base.utils.CIMUtil;
import com.zaldavan.orm.base.utils.RLToast;
import com.zaldavan.orm.base.utils.ResUtils;
import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.base.utils.UserAgent;
import com.zaldavan.orm.base.utils.logger;
import com.zaldavan.orm.lib.ci.R;
import com.zaldavan.orm.lib.ci.cic.CIPluginXmlManager;
import com.zaldavan.orm.lib.ci.cic.LoadingView;
import com.zaldavan.orm.lib.cibase.checkupdate.CheckUpdate;
import com.zaldavan.orm.lib.cibase.iapp.AppCheckFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 自定义检测版本的Fragment
 * <p>
 */

public class NewCheckAppFragment extends BaseFragment {
    /**
     * Only set in the default layout (uiMode 0); onPause and onResume check it for null because
     * the other layout never assigns it.
     */
    private LoadingView loadingView = null;
    /**
     * Time the screen was set up; jumpToFirstPage measures the two-second minimum display from
     * this value.
     */
    private long startTime = 0;
    /**
     * The pending delayed jump, kept so a later jump or onDestroy can remove it from handler
     * before it fires; at most one is posted at a time.
     */
    private Runnable delayedJumpTask = null;
    private ImageView loadingBackground = null;
    private ResUtils resUtils = null;
    private ImageView progressBackground = null;
    private TextView progressText = null;
    private int checkAppUIType = 0;
    private CheckUpdate checkUpdate = null;
    /**
     * Bound to the looper of the thread that constructs the fragment, so delayed jumps run on that
     * thread.
     */
    private Handler handler = new Handler();
    /**
     * 0 selects the loading-animation layout and 1 the progress-text layout; status messages are
     * only shown when it is 1.
     */
    private int uiMode = 0;
    /**
     * Sent with every statistics event from this screen, so all of them share one id.
     */
    private String sessionUuid;

    /**
     * Launches StartActivity from the given activity with no extras.
     */
    @NotProguard
    public static void accessIn(Activity activity) {
        activity.startActivity(new Intent(activity, StartActivity.class));
    }

    @Override
    @NotProguard
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here because onViewCreated uses it to set the title.
        resUtils = ResUtils.getRes(getRLActivity());
    }

    @Override
    @NotProguard
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new id for each view creation, so a recreated view reports under a different session.
        sessionUuid = UUID.randomUUID().toString();
        setStatusBarHoldTxtColorType("1");
        setRLTitle(resUtils.getString("cw_check_app_title"));
        String checkAppUIUrl = PreferCIUtils.getInstance(getRLActivity()).getCheckAppUIUrl();
        checkAppUIType = PreferCIUtils.getInstance(getRLActivity()).getCheckAppUIType();
        // Any stored type other than 1, including an unset value, falls back to the default
        // layout.
        if (checkAppUIType == 1) {
            uiMode = 1;
        } else {
            uiMode = 0;
        }
        switch (uiMode) {
            case 0:
                applyDefaultStyle();
                break;
            case 1:
                applyStatusBarHoldColor(checkAppUIUrl);
                break;
            default:
                break;
        }

        // Recorded before the checker is built so the minimum-display timer covers the whole
        // check.
        startTime = System.currentTimeMillis();
        // Builds the update checker; from here its listener callbacks decide when the screen is
        // left.
        applyStatusBarHeight();
    }

    private void applyDefaultStyle() {
        // The loading layout sits in a ViewStub and is inflated only in this mode, so its views
        // can be looked up only after inflate().
        ViewStub viewStub = (ViewStub) mainView.findViewById(R.id.vsLoading);
        viewStub.inflate();
        loadingBackground = (ImageView) mainView.findViewById(R.id.imageView);
        loadingView = (LoadingView) mainView.findViewById(R.id.loadingView);

        RelativeLayout.LayoutParams bgLP = (RelativeLayout.LayoutParams) loadingBackground.getLayoutParams();
        // Sizes the top background to the screen height multiplied by LoadingView.scaleFactor.
        bgLP.height = (int) (loadingView.getScreenHeight() * LoadingView.scaleFactor);
        loadingBackground.setLayoutParams(bgLP);

        String url = PreferCIUtils.getInstance(getRLActivity()).getDefaultStartUpPageTopBg();
        // With no configured URL the layout's own image stays; otherwise orm_app_background serves
        // as both placeholder and error image while the URL loads.
        if (!StringUtils.isNull(url)) {
            int resId = ResUtils.getRes(getRLActivity()).getResDrawableID("orm_app_background");
            IImage.loadImage(url, loadingBackground, resId, resId);
        }
    }

    private void applyStatusBarHoldColor(String checkAppUIUrl) {
        ViewStub statusBarViewStub = (ViewStub) mainView.findViewById(R.id.vsProgress);
        statusBarViewStub.inflate();

        progressText = (TextView) mainView.findViewById(R.id.progressText);
        progressBackground = (ImageView) mainView.findViewById(R.id.background);
        // The background is read from a local path; if none is stored or the drawable comes back
        // null, the layout's default image remains.
        if (!StringUtils.isNull(checkAppUIUrl)) {
            Drawable bitmap = CIMUtil.getDrawableFromPath(getRLActivity(), checkAppUIUrl);
            if (bitmap != null) {
                progressBackground.setImageDrawable(bitmap);
            }
        }

        progressBackground.setVisibility(View.VISIBLE);
    }

    private void applyStatusBarHeight() {
        // Builds a non-forced check with setCheckFirst(true) and setH5Install(false); onFinish and
        // onError in this listener are the ways out of the screen.
        checkUpdate = new CheckUpdate.Builder(getRLActivity())
                .setForceUpdate(false)
                .setH5Install(false)
                .setCheckFirst(true)
                .setStatusListener(new CheckUpdate.OnStatusChangeLinstener() {
                    @Override
                    public void onStatusChange(int state, String msg) {
                        logger.e("------------state:" + state + " msg:" + msg);
                        // progressText exists only in the progress layout, which is why messages
                        // are shown just when uiMode is 1.
                        if (uiMode == 1) {
                            progressText.setText(msg);
                        }
                    }

                    @Override
                    public void onProgress(int state, String msg, int progress) {
                        logger.e("-------onFileDownloadProgress-----progress:" + progress);
                    }

                    @Override
                    public void onError(int entity, int state, String msg) {
                        logger.e("-------onError-----errorCode:" + state);
                        // Error state 6 clears the installed flag, shows an error toast and closes
                        // the activity; any other error carries on exactly as if the check had
                        // finished.
                        if (state == 6) {
                            PreferCIUtils.getInstance(getRLActivity()).setH5Installed(false);
                            RLToast.showRLToast(getRLActivity(), getRLActivity().getString(R.string.cw_install_template_error));
                            getRLActivity().finish();
                            String type = PreferCIUtils.getInstance(getRLActivity()).getDefaultValueByKey("defaultCheckUpdateType");
                            // StartActivity is started again only when defaultCheckUpdateType is
                            // set and not "0"; otherwise the activity just closes.
                            if (!StringUtils.isNull(type) && !type.equals("0")) {
                                Intent intent = new Intent(getRLActivity(), StartActivity.class);
                                getRLActivity().startActivity(intent);
                            }
                        } else {
                            findTitleBarViews();
                        }
                    }

                    @Override
                    public void onFinish() {
                        logger.e("-------onComplete-----");
                        findTitleBarViews();
                    }
                })
                .build();
    }

    @Override
    @NotProguard
    public void onPause() {
        super.onPause();
        // Stops the loading animation only in the layout that has one.
        if (uiMode == 0 && loadingView != null)
            loadingView.stop();
    }

    @Override
    @NotProguard
    public void onResume() {
        super.onResume();
        if (uiMode == 0 && loadingView != null)
            loadingView.start();
    }

    @Override
    @NotProguard
    public void onDestroy() {
        super.onDestroy();
        try {
            // Removing the pending jump keeps it from firing after the screen is destroyed;
            // exceptions here are only logged, so teardown carries on.
            if (delayedJumpTask != null) {
                handler.removeCallbacks(delayedJumpTask);
                delayedJumpTask = null;
            }
            if (checkUpdate != null)
                checkUpdate.unregister();
        } catch (Exception e) {
            logger.e(e);
        }
    }

    @Override
    @NotProguard
    public int getLayoutId() {
        return R.layout.orm_widget_check_update_main;
    }

    private void findTitleBarViews() {
        // A saved-login status of 0 skips the app checks and jumps at once with isSave 0; any
        // other value runs the configured checks first.
        int isSaveLogin = PreferPJUtils.getInstance(getRLActivity()).getSaveLoginStatus();
        if (isSaveLogin == 0) {
            jumpToFirstPage(0);
        }else {
            AppCheckFactory.init(getRLActivity(), CIPluginXmlManager.getInstance(getRLActivity()).getAppCheckItems(), new OnAllCheckOverListener() {//应用检测结果
                @Override
                public void onAllCheckOver(boolean result, String title) {
                    try {
                        // Passing checks jump with isSave 1.
                        if (result) {//通过
                            jumpToFirstPage(1);
                        } else {
                            // Failing checks show the returned title, reset both login flags to 0
                            // and jump with isSave 2.
                            RLToast.showRLToast(getRLActivity(), title);
                            PreferPJUtils.getInstance(getRLActivity()).storeLoginStatus(0);
                            PreferPJUtils.getInstance(getRLActivity()).storeSaveLoginStatus(0);
                            jumpToFirstPage(2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * Enforces a two-second minimum between startTime and leaving the screen. If 1500 ms have
     * passed, the jump is posted 500 ms later; at 2500 ms it happens at once. In both branches any
     * earlier pending jump is removed first, so only the latest call navigates. The cast assumes
     * the host is a StartActivity.
     */
    private void jumpToFirstPage(final int isSave) {
        long currentTime = System.currentTimeMillis() - startTime;
        logger.e("================>currentTime:" + currentTime);
        if (currentTime < 2000L) {
            if (delayedJumpTask != null) {
                handler.removeCallbacks(delayedJumpTask);
                delayedJumpTask = null;
            }
            delayedJumpTask = new Runnable() {
                @Override
                public void run() {
                    // Checked when the task runs because the fragment may have been detached
                    // during the delay.
                    if (getRLActivity() != null) {
                         // Reports result "1" with isSave appended to the title, before
                         // navigating.
                         setupBackButton("版本检测完成,跳转到首页,1," + isSave, "1", "");
                        ((StartActivity) getRLActivity()).goFirstPage();
                    }
                }
            };
            long time = 2000L - currentTime;
            logger.e("================>currentTime:" + time);
            handler.postDelayed(delayedJumpTask, time);
        } else {
            if (delayedJumpTask != null) {
                handler.removeCallbacks(delayedJumpTask);
                delayedJumpTask = null;
            }
            if (getRLActivity() != null) {
                setupBackButton("版本检测完成,跳转到首页,1," + isSave, "1", "");
                ((StartActivity) getRLActivity()).goFirstPage();
            }
        }
    }

    @Override
    @NotProguard
    public boolean needCount() {
        // Returns false for the base page's needCount hook; this screen sends its own checkUpdate
        // event through setupBackButton.
        return false;
    }

    /**
     * 统计
     */
    private void setupBackButton(String backTitle, String result, String error) {
        // Builds one JSON payload with title, session uuid, result, error, a millisecond timestamp
        // and the user agent. It wraps the payload as a string under "data" and sends it as a
        // checkUpdate event. Any failure is only logged, so the jump that follows still runs.
        try {
            Map<String, String> mitMap = new HashMap<String, String>();
            JSONObject data = new JSONObject();
            data.put("title", backTitle);
            data.put("uuid", sessionUuid);//uuid
            data.put("result", result);
            data.put("error", error);
            // The timestamp uses the default locale and time zone, to the millisecond.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            String date = sdf.format(new Date(System.currentTimeMillis()));
            data.put("time", date);
            data.put("User-Agent", UserAgent.getInstance(getRLActivity()).getUserAgent());
            mitMap.put("data", data.toString());
            ICountFactory.getInstance(getRLActivity()).onEvent(getRLActivity(), "checkUpdate", mitMap);
        } catch (Exception e) {
            logger.e(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1000 restarts the check: the old checker is unregistered before a fresh one
        // is built with the same listener.
        if (requestCode == 1000) {
            if (checkUpdate != null)
                checkUpdate.unregister();
            applyStatusBarHeight();
        }
    }
}

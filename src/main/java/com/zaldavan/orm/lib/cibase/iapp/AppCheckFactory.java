/*
 * Runs a list of app checks one after another, each on its own new thread. Each item's class is
 * created by reflection and handed the shared pluginCheckListener. That listener's report advances
 * currentIndex and either starts the next item or ends the chain with one onAllCheckOver call. A
 * report with hasInit true and isOK false stops the chain early.
 */
package com.zaldavan.orm.lib.cibase.iapp;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.iapp.AppCheckItem;
import com.zaldavan.orm.base.iapp.OnAllCheckOverListener;
import com.zaldavan.orm.base.iapp.OnAppCheckListener;
import com.zaldavan.orm.base.iapp.OnPluginCheckOverListener;
import com.zaldavan.orm.base.ui.page.BaseFragmentActivity;
import com.zaldavan.orm.base.utils.ResUtils;
import com.zaldavan.orm.base.utils.logger;

import java.util.List;

public final class AppCheckFactory {
    private BaseFragmentActivity activity;
    private List<AppCheckItem> checkItems;
    private OnAllCheckOverListener allCheckListener;

    /**
     * Index of the item whose report is awaited; only startChecks and the callback change it.
     */
    private int currentIndex = 0;

    private OnPluginCheckOverListener pluginCheckListener = new OnPluginCheckOverListener() {
        @Override
        public void onPluginCheckOver(boolean hasInit, boolean isOK, String msg) {
            logger.e("-------------onPluginCheckOver-------------");
            // Advanced before branching, so from here on currentIndex names the next item to run.
            currentIndex++;
            if (currentIndex < checkItems.size()) {
                if (hasInit) {
                    if (isOK) {
                        checkItem(currentIndex, activity);
                    } else {
                        allCheckListener.onAllCheckOver(isOK, msg);
                    }
                } else {
                    // A report with hasInit false, including a failed instantiation, moves on to
                    // the next item whatever isOK says.
                    checkItem(currentIndex, activity);
                }
            } else {
                if (hasInit) {
                    allCheckListener.onAllCheckOver(isOK, msg);
                } else {
                    // If the last item did not initialize, the chain still ends as a success with
                    // the complete message.
                    allCheckListener.onAllCheckOver(true, ResUtils.getRes(activity).getString(
                            "cw_app_check_complete"));
                }
            }
        }
    };

    private AppCheckFactory(BaseFragmentActivity activity, List<AppCheckItem> checkItems,
                            OnAllCheckOverListener allCheckListener) {
        this.activity = activity;
        this.checkItems = checkItems;
        this.allCheckListener = allCheckListener;
    }

    @NotProguard
    public static void init(BaseFragmentActivity activity, List<AppCheckItem> checkItems,
                            OnAllCheckOverListener allCheckListener) {
        AppCheckFactory factory = new AppCheckFactory(activity, checkItems, allCheckListener);
        factory.startChecks();
    }

    private void startChecks() {
        if (checkItems != null && checkItems.size() > 0) {
            currentIndex = 0;
            checkItem(0, activity);
        } else {
            // A null or empty list finishes at once as a success, on the caller's thread.
            this.allCheckListener.onAllCheckOver(true, ResUtils.getRes(activity).getString(
                    "cw_app_check_complete"));
        }
    }

    private boolean checkItem(final int index, final BaseFragmentActivity act) {
        Thread th = new Thread() {
            @Override
            public void run() {
                boolean isError = true;
                try {
                    AppCheckItem item = checkItems.get(index);

                    logger.e(item);
                    OnAppCheckListener checkListener =
                            (OnAppCheckListener) Class.forName(item.clazz).newInstance();
                    if (checkListener != null) {
                        checkListener.onAppCheck(act, pluginCheckListener);
                        isError = false;
                    }
                } catch (Exception e1) {
                    logger.myerror("class not found");
                }
                // If the class cannot be loaded, cast or created, or onAppCheck throws, the
                // failure is reported with hasInit false so the chain moves on instead of
                // stalling; that callback then runs on this worker thread.
                if (isError) {
                    pluginCheckListener.onPluginCheckOver(false, false, ResUtils.getRes(act)
                            .getString("cw_app_check_error"));
                }
            }
        };
        th.start();
        return false;
    }
}

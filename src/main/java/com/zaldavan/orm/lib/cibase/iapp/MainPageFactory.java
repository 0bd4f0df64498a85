/*
 * Sends main page lifecycle events (entry, exit and resume) to a configured list of listeners.
 * Each public entry creates a short-lived factory holding the activity and the list. Its dispatch
 * method instantiates each item's class by reflection and calls the matching OnMainPageListener
 * method in list order. A new instance is created for every event and item, so listeners keep no
 * object state between events.
 */
package com.zaldavan.orm.lib.cibase.iapp;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.iapp.MainPageItem;
import com.zaldavan.orm.base.iapp.OnMainPageListener;
import com.zaldavan.orm.base.ui.page.BaseFragmentActivity;
import com.zaldavan.orm.base.utils.logger;

import java.util.List;

public class MainPageFactory {
    private BaseFragmentActivity activity;
    private List<MainPageItem> mainPageItems;

    private MainPageFactory(BaseFragmentActivity activity, List<MainPageItem> mainPageItems) {
        this.activity = activity;
        this.mainPageItems = mainPageItems;
    }

    private void dispatchMainPageIn() {
        try {
            // The activity must be non-null and the list non-empty, or the event is dropped
            // without any log.
            if (activity != null && mainPageItems != null && mainPageItems.size() > 0) {
                for (MainPageItem item : mainPageItems) {
                    try {
                        logger.e(item);
                        ((OnMainPageListener) Class.forName(item.clazz).newInstance())
                                .onMainPageIn(activity);
                    } catch (Exception e1) {
                        logger.myerror("class not found");
                    }
                }
            }
        } catch (Exception e) {
            logger.myerror("class not found");
        }
    }

    private void dispatchMainPageOut() {
        try {
            if (activity != null && mainPageItems != null && mainPageItems.size() > 0) {
                for (MainPageItem item : mainPageItems) {
                    try {
                        logger.e(item);
                        ((OnMainPageListener) Class.forName(item.clazz).newInstance())
                                .onMainPageOut(activity);
                    } catch (Exception e1) {
                        logger.myerror("class not found");
                    }
                }
            }
        } catch (Exception e) {
            // Unlike dispatchMainPageIn, this outer handler logs the exception itself rather than
            // a fixed message.
            logger.e(e);
        }
    }

    private void dispatchMainPageResume() {
        try {
            if (activity != null && mainPageItems != null && mainPageItems.size() > 0) {
                for (MainPageItem item : mainPageItems) {
                    try {
                        logger.e(item);
                        ((OnMainPageListener) Class.forName(item.clazz).newInstance())
                                .onMainPageResume(activity);
                    } catch (Exception e1) {
                        logger.myerror("class not found");
                    }
                }
            }
        } catch (Exception e) {
            logger.e(e);
        }
    }

    @NotProguard
    public static void onMainPageIn(BaseFragmentActivity activity, List<MainPageItem> mainPageItems) {
        MainPageFactory factory = new MainPageFactory(activity, mainPageItems);
        factory.dispatchMainPageIn();
    }

    @NotProguard
    public static void onMainPageOut(BaseFragmentActivity activity, List<MainPageItem> mainPageItems) {
        MainPageFactory factory = new MainPageFactory(activity, mainPageItems);
        factory.dispatchMainPageOut();
    }

    @NotProguard
    public static void onMainPageResume(BaseFragmentActivity activity, List<MainPageItem> mainPageItems) {
        MainPageFactory factory = new MainPageFactory(activity, mainPageItems);
        // On resume the same items receive onMainPageResume, each from a new instance.
        factory.dispatchMainPageResume();
    }
}

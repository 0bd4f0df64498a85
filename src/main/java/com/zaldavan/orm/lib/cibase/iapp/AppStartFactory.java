/*
 * Notifies the configured listeners when the application starts or finishes. Each public entry
 * builds a short-lived factory and walks the item list. For each item it creates a fresh instance
 * of the item's class by reflection and calls onAppStart or onAppOver with the application.
 */
package com.zaldavan.orm.lib.cibase.iapp;

import android.app.Application;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.iapp.AppStartItem;
import com.zaldavan.orm.base.iapp.OnAppStartListener;
import com.zaldavan.orm.base.utils.logger;

import java.util.List;

public class AppStartFactory {
    private Application application;
    private List<AppStartItem> startItems;

    private AppStartFactory(Application application, List<AppStartItem> startItems) {
        this.application = application;
        this.startItems = startItems;
    }

    private void dispatchAppStart() {
        try {
            // Nothing is dispatched when the application is null or the list is null or empty.
            if (application != null && startItems != null && startItems.size() > 0) {
                for (AppStartItem item : startItems) {
                    try {
                        logger.e(item);
                        OnAppStartListener startListener =
                                (OnAppStartListener) Class.forName(item.clazz).newInstance();
                        startListener.onAppStart(application);
                    }
                    catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            logger.myerror("class not found");
        }
    }

    private void dispatchAppOver() {
        try {
            if (application != null && startItems != null && startItems.size() > 0) {
                for (AppStartItem item : startItems) {
                    try {
                        logger.e(item);
                        OnAppStartListener startListener =
                                (OnAppStartListener) Class.forName(item.clazz).newInstance();
                        startListener.onAppOver(application);
                    }
                    catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            logger.myerror("class not found");
        }
    }

    @NotProguard
    public static void onAppStart(Application application, List<AppStartItem> startItems) {
        AppStartFactory factory = new AppStartFactory(application, startItems);
        factory.dispatchAppStart();
    }

    @NotProguard
    public static void onAppOver(Application application, List<AppStartItem> startItems) {
        AppStartFactory factory = new AppStartFactory(application, startItems);
        factory.dispatchAppOver();
    }
}

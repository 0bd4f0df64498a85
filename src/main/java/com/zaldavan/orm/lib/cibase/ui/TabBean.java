/*
 * Holds one tab's display settings (images, text colours, label, badge count, fragment and string
 * arguments) and is serializable so it can be passed as a whole. Tabs sort by index, and two tabs
 * are equal when their tabId strings match.
 */
package com.zaldavan.orm.lib.cibase.ui;

import android.support.v4.app.Fragment;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.utils.logger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@NotProguard
public class TabBean implements Serializable,Comparable<TabBean> {

    private static final long serialVersionUID = -8321961610124540326L;
    public String tabSelectImg;
    public String tabUnSelectImg;

    public int fixed;

    public String tabId;
    public String actionId;
    public String action;

    public int count;
    public int countType;

    public String tabTxtSelectColor;
    public String tabTxtUnSelectColor;
    public String text;
    public int index;

    public Fragment fragment;

    public Map<String ,String> bundleMap = new HashMap<String, String>();

    /**
     * Orders by index ascending but never returns 0 for a non-null argument: for indexes 2 and 5
     * it gives -1, for 5 and 2 it gives 1, and for 5 and 5 it also gives 1. A null argument gives
     * 1.
     */
    @Override
    public int compareTo(TabBean another) {
        if(another == null){
            return 1;
        }
        try {
            if (another.index > this.index) {
                return -1;
            } else {
                return 1;
            }
        }catch (Exception e){
            logger.e(e);
        }
        return 0;

    }

    /**
     * A null tabId or a non-TabBean argument throws inside the try, is logged and yields false.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj == null){
            return false;
        }
        try {
            TabBean tabBean = (TabBean)obj;
            if(tabBean.tabId.equals(this.tabId)){
                return true;
            }
        }catch (Exception e){
            logger.e(e);
        }


        return false;
    }
}

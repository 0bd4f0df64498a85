/*
 * Serializable record for a side-drawer page, filled from a JSON object by parse, which reads six
 * keys through JsonUtils. A parsed type can be compared with the drawer_left and drawer_right
 * constants.
 */
package com.zaldavan.orm.lib.cibase.ui;

import com.zaldavan.orm.base.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class Drawer implements Serializable {

    public String pageId;   // 控制器Id
    public int type;        // 控制器类型
    public int width;       // 控制器宽度
    public String pageActionID;
    public String pageUrl;
    public String pageArgs;

    /**
     * Values of type for a left (1) or right (2) drawer.
     */
    public static final int drawer_left = 1;
    public static final int drawer_right = 2;

    public static Drawer parse(JSONObject object){
        Drawer drawerBean = new Drawer();
        drawerBean.pageId = JsonUtils.getString(object,"pageId");
        drawerBean.type = JsonUtils.getInt(object,"type");
        drawerBean.width = JsonUtils.getInt(object,"width");
        drawerBean.pageActionID = JsonUtils.getString(object,"pageActionID");
        drawerBean.pageUrl = JsonUtils.getString(object,"pageUrl");
        drawerBean.pageArgs = JsonUtils.getString(object,"pageArgs");

        return drawerBean;
    }

    @Override
    public String toString() {
        return "Drawer{" +
                "pageId='" + pageId + '\'' +
                ", type=" + type +
                ", width=" + width +
                ", pageActionID='" + pageActionID + '\'' +
                ", pageUrl='" + pageUrl + '\'' +
                ", pageArgs='" + pageArgs + '\'' +
                '}';
    }
}

/*
 * Serializable holder for one navigation target: a display label and icon, plus the action ID,
 * URL, argument string and drawer string that CIJumpPage.getJumpIntent copies into an intent.
 */
package com.zaldavan.orm.lib.ci.cic.model;

import android.graphics.drawable.Icon;

import java.io.Serializable;

/**
 * 跳转页面数据
 * 
 * 
 */
public class JumpPageData implements Serializable {

    public String label;

    public Icon icon;

    public String url;

    public String actionId;

    public String args;

    public String drawer;
}

/*
 * A plain holder for one action sheet entry: its label, image source and colour string.
 */
package com.zaldavan.orm.base.ui.dialog;

public class ActionSheetItem {
    public String title;
    public String imageUrl;
    public String color;
}

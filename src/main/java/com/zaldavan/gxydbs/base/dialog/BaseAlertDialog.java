/*
 * Builds an AlertDialog whose body is the inflated dialog_prompt layout, with the message shown in
 * its content text view. The constructor looks up the views and sets the message before handing
 * the layout to setView, and each setter returns the builder so calls can chain before create or
 * show.
 */
package com.zaldavan.gxydbs.base.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;

public class BaseAlertDialog extends AlertDialog.Builder {

    private TextView footView;
    private TextView contentView;
    private TextView headView;

    public BaseAlertDialog(Context context, String msg) {
        super(context);
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_prompt, null);
        contentView = (TextView) layout.findViewById(R.id.tv_content);
        headView = (TextView) layout.findViewById(R.id.tv_head);
        footView = (TextView) layout.findViewById(R.id.tv_foot);
        setContent(msg);
        setView(layout);

    }

    /**
     * Same as calling the constructor; it overloads, rather than replaces, the builder's
     * no-argument create().
     */
    public static BaseAlertDialog create(Context context, String msg) {
        return new BaseAlertDialog(context, msg);
    }

    /**
     * 设置内容
     * @param msg
     */
    public BaseAlertDialog setContent(String msg) {
        contentView.setText(msg);
        return this;
    }

    public BaseAlertDialog alignLeft() {
        contentView.setGravity(Gravity.LEFT);
        return this;
    }


}

/*
 * Builds a confirm/cancel prompt as a DialogFragment around ChooseDialog. Every newInstance
 * overload ends in the five-argument form, which stores the strings in the fragment's argument
 * Bundle. On the first getCssDialog call, those arguments become a single cached ChooseDialog,
 * with resource strings filling any title, ok or cancel that StringUtils.isNull reports as
 * missing. onCreateDialog then applies the fragment's own cancelable flag. setListener and
 * setCancelable must be called before the dialog is first built, since the listener is handed over
 * only at construction and the flag is read only in onCreateDialog.
 */
package com.zaldavan.orm.base.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.ui.page.BaseDialogFragment;
import com.zaldavan.orm.base.utils.ResUtils;
import com.zaldavan.orm.base.utils.StringUtils;

/**
 * 选择提示对话框，确定和取消
 *
 */
@NotProguard
public class ChooseDialogFragment extends BaseDialogFragment {

    /**
     * Fragments are re-created by the framework through a public no-argument constructor, so all
     * state lives in the arguments Bundle.
     */
    public ChooseDialogFragment() {
    }

    /**
     * 创建对话框
     *
     * @param content 内容
     * @return DialogFragment
     */
    public static ChooseDialogFragment newInstance(String content) {
        return newInstance(content, "", "", "");
    }

    /**
     * 创建对话框
     *
     * @param content 内容
     * @param title   标题
     * @return DialogFragment
     */
    public static ChooseDialogFragment newInstance(String content, String title) {
        return newInstance(content, title, "", "");
    }

    /**
     * 创建对话框
     *
     * @param content 内容
     * @param title   标题
     * @param ok      确定文字
     * @return DialogFragment
     */
    public static ChooseDialogFragment newInstance(String content, String title, String ok) {
        return newInstance(content, title, ok, "");
    }

    /**
     * 创建对话框
     *
     * @param content 内容
     * @param title   标题
     * @param ok      确定文字
     * @param cancel  取消文字
     * @return DialogFragment
     */
    public static ChooseDialogFragment newInstance(String content, String title, String ok, String cancel) {
        // The chain ends here, passing "1" as showHtml so the shorter overloads share one value.
        return newInstance(content, title, ok, cancel, "1");
    }

    /**
     * 创建对话框
     *
     * @param content  内容
     * @param title    标题
     * @param ok       确定文字
     * @param cancel   取消文字
     * @param showHtml 是否显示html内容
     * @return DialogFragment
     */
    public static ChooseDialogFragment newInstance(String content, String title, String ok, String cancel, String showHtml) {
        ChooseDialogFragment f = new ChooseDialogFragment();
        Bundle args = new Bundle();
        args.putString("content", content);
        args.putString("title", title);
        args.putString("ok", ok);
        args.putString("cancel", cancel);
        args.putString("showHtml", showHtml);
        f.setArguments(args);
        return f;
    }

    /**
     * Cached after the first build, so later calls return the same dialog and ignore argument or
     * listener changes made afterwards.
     */
    private ChooseDialog dialog = null;

    public ChooseDialog getCssDialog(Activity activity) {
        if (dialog == null) {
            String content = getArguments().getString("content");
            String title = getArguments().getString("title");
            String ok = getArguments().getString("ok");
            String cancel = getArguments().getString("cancel");
            String showHtml = getArguments().getString("showHtml");
            if (StringUtils.isNull(title)) {
                title = ResUtils.getRes(activity).getString("aa_orm_prompt");
            }
            if (StringUtils.isNull(ok)) {
                ok = ResUtils.getRes(activity).getString("aa_orm_confirm");
            }
            if (StringUtils.isNull(cancel)) {
                cancel = ResUtils.getRes(activity).getString("aa_orm_cancel");
            }
            dialog = new ChooseDialog(activity, content, title, ok, cancel, showHtml);
            // This value is overwritten by onCreateDialog with the fragment's cancelable flag.
            dialog.setCancelable(false);
            dialog.setListener(listener);
        }
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = getCssDialog(getRLActivity());
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    /**
     * Defaults to false, so the dialog can't be dismissed by back or outside touch unless
     * setCancelable(true) is called first.
     */
    private boolean cancelable = false;

    /**
     * Does not call super, so DialogFragment's own flag stays unchanged and the value reaches the
     * Dialog only in onCreateDialog.
     */
    @Override
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * Captured by getCssDialog when the dialog is built, and not re-applied afterwards.
     */
    ChooseDialog.OnChooseDialogListener listener;

    public void setListener(ChooseDialog.OnChooseDialogListener listener) {
        this.listener = listener;
    }
}

/*
 * Shows a dialog with an optional title bar, HTML content, a text input and OK/Cancel buttons,
 * built from one layout. The shorter constructors chain to the five-argument one, using the
 * library's confirm and cancel strings for missing button labels. The title bar is shown only when
 * StringUtils.notNull accepts the title, and it is tinted with a colour string from PreferCIUtils.
 * Button clicks go through onClick to the optional listener, and the getters let callers adjust
 * the views or read the typed text.
 */
package com.zaldavan.orm.base.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.orm.base.R;
import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.prefer.PreferCIUtils;
import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.base.utils.logger;

/**
 * 输入框对话框
 *
 */
@NotProguard
public class InputDialog extends Dialog implements View.OnClickListener {

    /**
     * Codes passed as which to OnChooseDialogListener.onChooseDialog.
     */
    public static final int DIALOG_CANCEL = 0;
    public static final int DIALOG_OK = 1;
    private TextView dContent;
    private TextView dOk;
    private TextView dCancel;
    private TextView dTitle;
    private EditText dEditText;

    public InputDialog(Context context, String text) {
        this(context, text, "", context.getString(R.string.aa_orm_confirm), context.getString(R.string.aa_orm_cancel));
    }

    public InputDialog(Context context, String text, String title) {
        this(context, text, title, context.getString(R.string.aa_orm_confirm), context.getString(R.string.aa_orm_cancel));
    }

    public InputDialog(Context context, String text, String title, String ok) {
        this(context, text, title, ok, context.getString(R.string.aa_orm_cancel));
    }

    public InputDialog(Context context, String text, String title, String ok, String cancel) {
        super(context, R.style.aa_orm_my_dialog);
        // Back and outside-touch dismissals bypass onClick, so the listener is not told about
        // them.
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        this.setContentView(R.layout.orm_base_input_dialog);
        dContent = (TextView) findViewById(R.id.dContent);
        // Lets long content scroll inside its TextView.
        dContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        dTitle = (TextView) findViewById(R.id.dTitle);
        dOk = (TextView) findViewById(R.id.dOk);
        dCancel = (TextView) findViewById(R.id.dCancel);
        dEditText = (EditText) findViewById(R.id.dInput);


        View titleLayout=findViewById(R.id.dTitleLayout);
        titleLayout.setVisibility(StringUtils.notNull(title)?View.VISIBLE:View.GONE);
        // Color.parseColor throws on a malformed string; the error is only logged and the layout's
        // own background stays.
        try {
            titleLayout.setBackgroundColor(Color.parseColor(PreferCIUtils.getInstance(context).getDefaultTitleBarBg()));
        }catch (Exception e){
            logger.e(e);
        }
        dOk.setOnClickListener(this);
        dCancel.setOnClickListener(this);
        // Only the content is parsed as HTML; title and button labels are set as plain text.
        dContent.setText(Html.fromHtml(text));
        dTitle.setText(title);
        dOk.setText(ok);
        dCancel.setText(cancel);
    }

    public TextView getCancelTxt() {
        return dCancel;
    }

    public TextView getContentTxt() {
        return dContent;
    }

    /**
     * Read this from the listener to get what the user typed before the dialog is dismissed.
     */
    public EditText getInputTxt() {
        return dEditText;
    }

    public TextView getOKTxt() {
        return dOk;
    }

    public TextView getTitleTxt() {
        return dTitle;
    }

    @Override
    public void onClick(View v) {
        // a listener returning true keeps the dialog open
        if (dOk.getId() == v.getId()) {
            if (listener != null && listener.onChooseDialog(this, DIALOG_OK)) {
                return;
            }
        } else if (dCancel.getId() == v.getId()) {
            if (listener != null && listener.onChooseDialog(this, DIALOG_CANCEL)) {
                return;
            }
        } else {
            // Clicks from any other view neither notify the listener nor dismiss.
            return;
        }
        // Reached when there is no listener or the listener returned false.
        this.dismiss();
    }

    OnChooseDialogListener listener;

    public void setListener(OnChooseDialogListener listener) {
        this.listener = listener;
    }

    @NotProguard
    public interface OnChooseDialogListener {
        @NotProguard
        boolean onChooseDialog(InputDialog dialog, int which);
    }
}

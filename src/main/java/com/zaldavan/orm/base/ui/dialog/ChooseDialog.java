/*
 * A two-button confirmation dialog with an optional title, scrollable content, and OK and cancel
 * buttons. The shorter constructors fill in localized confirm and cancel labels, an empty title
 * and content type "1", and all end in the six-argument one that builds the views. Title colours
 * come from PreferCIUtils. Both buttons report through OnChooseDialogListener, whose return value
 * decides whether the dialog closes, and the getters hand out the inner views for further styling.
 */
package com.zaldavan.orm.base.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.zaldavan.orm.base.R;
import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.prefer.PreferCIUtils;
import com.zaldavan.orm.base.utils.ResUtils;
import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.base.utils.logger;

@NotProguard
public class ChooseDialog extends Dialog implements View.OnClickListener {
    private TextView dContent, dTitle, dOk, dCancel;
    private View dLine;
    /**
     * These are the ids passed to OnChooseDialogListener for the cancel and OK buttons.
     */
    public final static int DIALOG_CANCEL =  0;
    public final static int DIALOG_OK =  1;

    public ChooseDialog(Context context,String dContent) {
        this(context, dContent, "", context.getString(R.string.aa_orm_confirm), context.getString(R.string.aa_orm_cancel));
    }

    public ChooseDialog(Context context, String dContent, String title) {
        this(context, dContent, title, context.getString(R.string.aa_orm_confirm), context.getString(R.string.aa_orm_cancel));
    }

    public ChooseDialog(Context context, String dContent, String title, String okButtonTxt) {
        this(context, dContent, title, okButtonTxt, context.getString(R.string.aa_orm_cancel));
    }

    public ChooseDialog(Context context, String dContent, String title, String okButtonTxt, String cancelButtonTxt) {
        this(context, dContent, title, okButtonTxt, cancelButtonTxt,"1");
    }

    /**
     * Content type "1" renders the content as HTML through Html.fromHtml, and any other value
     * shows it as plain text. The title row is shown only for a non-empty title.
     */
    public ChooseDialog(Context context, String dContent, String title, String okButtonTxt, String cancelButtonTxt,String contentType) {
        super(context, R.style.aa_orm_my_dialog);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        setContentView(R.layout.orm_base_choose_dialog);
        this.dContent = (TextView) findViewById(R.id.dContent);
        // The scrolling movement method lets long content scroll inside the TextView.
        this.dContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        dTitle = (TextView) findViewById(R.id.dTitle);
        dOk = (TextView) findViewById(R.id.dOk);
        dCancel = (TextView) findViewById(R.id.dCancel);
        dLine = findViewById(R.id.dLine);
        // A missing title colour is skipped, and an unparsable one is ignored after its stack
        // trace is printed.
        try {
            String color = PreferCIUtils.getInstance(context).getDefaultTitleBarTitleColor();
            if (StringUtils.notNull(color)) {
                dTitle.setTextColor(Color.parseColor(PreferCIUtils.getInstance(context).getDefaultTitleBarTitleColor()));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // The title layout's id is looked up by resource name at runtime through ResUtils.
        int titleLayout = ResUtils.getRes(context).getResIdID("dTitleLayout");
        View titLayout = findViewById(titleLayout);
        titLayout.setVisibility(StringUtils.notNull(title) ? View.VISIBLE : View.GONE);

        // Recolours the title background, which must be a GradientDrawable; otherwise the cast
        // fails and the error is logged.
        try {
            ((GradientDrawable)titLayout.getBackground()).setColor(Color.parseColor(PreferCIUtils.getInstance(context).getDefaultTitleBarBg()));
        }catch (Exception e){
            logger.e(e);
        }
        this.dOk.setOnClickListener(this);
        this.dCancel.setOnClickListener(this);
        if ("1".equals(contentType)) {
            this.dContent.setText(Html.fromHtml(dContent));
        } else {
            this.dContent.setText(dContent);
        }
        this.dTitle.setText(title);
        this.dOk.setText(okButtonTxt);
        this.dCancel.setText(cancelButtonTxt);
    }

    public TextView getCancelTxt() {
        return this.dCancel;
    }

    public TextView getContentTxt() {
        return this.dContent;
    }

    public View getLineView() {
        return this.dLine;
    }

    public TextView getOKTxt() {
        return this.dOk;
    }

    public TextView getTitleTxt() {
        return this.dTitle;
    }

    /**
     * Null by default, in which case both buttons just dismiss the dialog.
     */
    OnChooseDialogListener listener;

    @NotProguard
    public interface OnChooseDialogListener {
        boolean onChooseDialog(ChooseDialog dialog, int id);
    }

    /**
     * A listener returning true keeps the dialog open, while false or no listener dismisses it.
     * For example, an OK handler that returns true after failed validation leaves the dialog on
     * screen.
     */
    @Override
    public void onClick(View v) {
        try {
            if (this.dOk.getId() == v.getId()) {
                if(listener == null || !listener.onChooseDialog(this,DIALOG_OK)){
                    this.dismiss();
                }
            } else if (this.dCancel.getId() == v.getId()) {
                if(listener == null || !listener.onChooseDialog(this,DIALOG_CANCEL)){
                    this.dismiss();
                }
            }
        } catch (Exception e) {
            logger.e(e);
        }
    }

    public void setListener(OnChooseDialogListener listener) {
        this.listener = listener;
    }
}

/*
 * Shows a confirm dialog with a checkbox inside BaseDialog's frame, hiding the base title and
 * showing the title in the body's own title view instead. Confirm reports the checkbox state to
 * the listener and then dismisses; cancel only dismisses.
 */
package com.zaldavan.gxydbs.base.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;

/**
 * Description:带checkbox的dialog
 */

public class CheckedDialog extends BaseDialog {
    public CheckedDialog(Context context, String title, final onInputCompletedListener listener) {
        super(context, title);
        // Must run before the lookups below, since those views come from dialog_check.
        setBodyLayout(R.layout.dialog_check);
        getTitleView().setVisibility(View.GONE);
        TextView tv_title=(TextView) findViewById(R.id.tv_title);
        final CheckBox checkBox=(CheckBox)findViewById(R.id.cb_delete);
        TextView quxiao=(TextView) findViewById(R.id.tv_cancel);
        TextView surlete=(TextView) findViewById(R.id.tv_sure);
        tv_title.setText(title);
        surlete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirmed(checkBox.isChecked());
                CheckedDialog.this.dismiss();
            }
        });
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckedDialog.this.dismiss();

            }
        });
    }

    /**
     * Callback for the confirm button; it receives true when the box is ticked at the moment of
     * the click.
     */
    public interface onInputCompletedListener {
        void onConfirmed(Boolean isChecked);
    }
}

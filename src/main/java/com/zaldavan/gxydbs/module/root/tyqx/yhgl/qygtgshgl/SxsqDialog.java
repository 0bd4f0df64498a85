/*
 * Two-button confirmation dialog using the dialog_sxsq layout. Both buttons call the listener
 * passed to the constructor, with a null dialog and which set to 1 for confirm or -1 for cancel.
 * The handlers do not dismiss the dialog, so the listener must do that. The listener has to be
 * non-null, because the click handlers call it directly.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.qygtgshgl;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.dialog.BaseDialog;
import com.zaldavan.gxydbs.module.bsfw.yjhf.ColorDiologTextView;

public class SxsqDialog extends BaseDialog {

    private DialogInterface.OnClickListener listener;
    private ColorDiologTextView determineView;
    private ColorDiologTextView cancelView;

    public SxsqDialog(Context context, DialogInterface.OnClickListener onClickListener) {
        super(context);
        this.listener = onClickListener;
        initControl();
    }

    private void initControl() {
        setBodyLayout(R.layout.dialog_sxsq);
        determineView = (ColorDiologTextView) findViewById(R.id.tv_choose_qd);
        cancelView = (ColorDiologTextView) findViewById(R.id.tv_choose_qx);

        determineView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(null, 1);
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(null, -1);
            }
        });
    }

}

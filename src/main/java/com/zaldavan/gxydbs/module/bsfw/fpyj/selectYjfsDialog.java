/*
 * Dialog that lets the user pick one of two modes and reports the choice as the string "1" or "2"
 * through OnListeners, the same strings fpyjCxFragment compares FSdm against. When flag is false
 * the first option is greyed out and its click is ignored. Picking an option does not close the
 * dialog; only the tv_diss view calls dismiss.
 */
package com.zaldavan.gxydbs.module.bsfw.fpyj;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.dialog.BaseDialog;

public class selectYjfsDialog extends BaseDialog {
    OnListeners listener;

    /**
     * flag is captured by the click listeners, so its value is fixed for the lifetime of this
     * dialog.
     */
    public selectYjfsDialog(Context context, final Boolean flag, OnListeners listener) {
        super(context, "发票验（交）旧");
        this.listener = listener;
        // 对话框加载布局文件
        setBodyLayout(R.layout.dialog_fpyj_fs);
        TextView tv_skskjfp = (TextView) this.findViewById(R.id.tv_skskjfpyj);
        TextView tv_gljwz = (TextView) this.findViewById(R.id.tv_fpglxtyjj);
        TextView tv_diss = (TextView) this.findViewById(R.id.tv_diss);
        // Greying the first option only changes its colour; the click is blocked separately by the
        // flag check in its listener.
        if (!flag) {
            tv_skskjfp.setTextColor(getContext().getResources().getColor(R.color.gray2));
        }
        tv_skskjfp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag) {
                    listener.onModeSelected("1");
                }
            }
        });
        tv_gljwz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onModeSelected("2");
            }
        });
        tv_diss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


    }

    /**
     * Receives "1" or "2"; the listener decides what to open and whether to dismiss the dialog.
     */
    public interface OnListeners {
        void onModeSelected(String code);
    }
}

/*
 * Shows a dialog with three numeric inputs, prefilled from static fields of XgmnssbbP3Frgment and
 * read back when the user confirms. XgmnssbbP3Frgment.fw_hw_flag chooses the field set: "hw" uses
 * the *_hl values, and any other value uses the *_fw values. Flags in
 * XgmnssbbActivity.sbZzsxgmnsrqtxxVOMap, together with that same mode, decide which notice text is
 * shown and whether the ll_esc_layout row is visible. Those static fields must be set before the
 * dialog is first shown, because onCreate reads them only once. Confirm hands the three raw
 * strings to the listener, and the close icon dismisses the dialog.
 */
package com.zaldavan.gxydbs.widget.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.module.bsfw.xgmnssbb.XgmnssbbActivity;
import com.zaldavan.gxydbs.module.bsfw.xgmnssbb.XgmnssbbP3Frgment;

import java.util.List;

public class InputTwoEditTextDialog extends Dialog implements View.OnClickListener {

    /**
     * Filled in initViews and read back unparsed in onClick, so the listener gets whatever text
     * the user left, including an empty string.
     */
    private ClearEditText etZsl1, etZsl3, etZslHalf;
    private ImageView ivClose;
    private TextView confirmButton;
    private List<String> dataList;
    private Context context;
    private onColseListener listener;
    private TextView tvZsl1,tvZsl3,tvZslHalf,tvContentText;

    private LinearLayout llEscLayout;
    /**
     * The listener may be null; confirm then does nothing and only the close icon or back key
     * closes the dialog.
     */
    public InputTwoEditTextDialog(Context context, int themeResId, List<String> dataList, onColseListener listener) {
        super(context, themeResId);
        this.context = context;
        this.listener = listener;
        this.dataList = dataList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_xgmsl_input_text_dialog);
        setCancelable(true);
        // The back key can close the dialog, but a tap outside it cannot.
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private void initViews() {
        etZsl1 = (ClearEditText) findViewById(R.id.et_zsl_1);
        // A null or empty stored value leaves the field blank, because TextUtils.isEmpty is true
        // for both; otherwise the value is formatted with NumberUtils.toPlainString2 before it is
        // shown.
        if (XgmnssbbP3Frgment.fw_hw_flag.equals("hw")){
            if (!TextUtils.isEmpty(XgmnssbbP3Frgment.yq_p1_hl)){
                etZsl1.setText(NumberUtils.toPlainString2(XgmnssbbP3Frgment.yq_p1_hl));
            }
        }else {
            if (!TextUtils.isEmpty(XgmnssbbP3Frgment.yq_p1_fw)){
                etZsl1.setText(NumberUtils.toPlainString2(XgmnssbbP3Frgment.yq_p1_fw));
            }
        }
        // Same mode choice as above, between p3_hl and p3_fw.
        etZsl3 = (ClearEditText) findViewById(R.id.et_zsl_3);
        if (XgmnssbbP3Frgment.fw_hw_flag.equals("hw")){
            if (!TextUtils.isEmpty(XgmnssbbP3Frgment.p3_hl)){
                etZsl3.setText(NumberUtils.toPlainString2(XgmnssbbP3Frgment.p3_hl));
            }
        }else {
            if (!TextUtils.isEmpty(XgmnssbbP3Frgment.p3_fw)){
                etZsl3.setText(NumberUtils.toPlainString2(XgmnssbbP3Frgment.p3_fw));
            }
        }
        // Same mode choice again, between esc_phalf_hl and esc_phalf_fw, for the row that can be
        // hidden below.
        etZslHalf = (ClearEditText) findViewById(R.id.et_zsl_half);
        if (XgmnssbbP3Frgment.fw_hw_flag.equals("hw")){
            if (!TextUtils.isEmpty(XgmnssbbP3Frgment.esc_phalf_hl)){
                etZslHalf.setText(NumberUtils.toPlainString2(XgmnssbbP3Frgment.esc_phalf_hl));
            }
        }else {
            if (!TextUtils.isEmpty(XgmnssbbP3Frgment.esc_phalf_fw)){
                etZslHalf.setText(NumberUtils.toPlainString2(XgmnssbbP3Frgment.esc_phalf_fw));
            }
        }
        tvZsl1 = (TextView) findViewById(R.id.tv_zsl_1);
        tvZsl3 = (TextView) findViewById(R.id.tv_zsl_3);
        tvZslHalf = (TextView) findViewById(R.id.tv_zsl_half);
        tvContentText = (TextView) findViewById(R.id.tv_content_text);
        llEscLayout = (LinearLayout)findViewById(R.id.ll_esc_layout);
        // In service mode with ysfwBz "Y", the extra row is hidden and a one-paragraph notice is
        // shown. In goods mode with yshwlwBz "Y", the row is shown and a two-paragraph notice is
        // used. If neither case matches, the layout's own text and visibility stay.
        if (XgmnssbbActivity.sbZzsxgmnsrqtxxVOMap.get("ysfwBz").equals("Y") && XgmnssbbP3Frgment.fw_hw_flag.equals("fw")){//服务弹窗
            llEscLayout.setVisibility(View.GONE);
            String text = "根据国家税务总局13号公告，增值税小规模纳税义务发生在2020年3月1日至12月31日，纳税人取得应税销售收入适用减按1%征收率征收增值税，按照1%征收率开具增值税发票。";
            tvContentText.setText(text);
        }else if (XgmnssbbActivity.sbZzsxgmnsrqtxxVOMap.get("yshwlwBz").equals("Y") && XgmnssbbP3Frgment.fw_hw_flag.equals("hw")){//销售货物弹窗
            llEscLayout.setVisibility(View.VISIBLE);
            String text = "根据国家税务总局13号公告，增值税小规模纳税义务发生在2020年3月1日至12月31日，纳税人取得应税销售收入适用减按1%征收率征收增值税，按照1%征收率开具增值税发票。\n" +
                    "根据国家税务总局17号公告，自2020年05月01日至2023年12月31日，从事二手车经销业务的纳税人销售其收购的二手车，减按0.5%征收率征收增值税。";
            tvContentText.setText(text);
        }

        ivClose = (ImageView) findViewById(R.id.iv_close);
        confirmButton = (TextView) findViewById(R.id.confirm_button);
        ivClose.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Confirm does not dismiss; the listener gets the dialog so it can close it after checking
        // the values.
        if (id == R.id.confirm_button) {
            if (listener != null) {
                listener.onConfirm(this, etZsl1.getText().toString(),etZsl3.getText().toString(),etZslHalf.getText().toString());
            }
        } else if (id == R.id.iv_close) {
            dismiss();
        }
    }


    public interface onColseListener {
        void onConfirm(Dialog dialog, String zsl1,String zsl3,String zslHalf);
    }

}

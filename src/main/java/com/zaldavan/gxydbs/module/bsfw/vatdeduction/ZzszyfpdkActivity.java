package com.zaldavan.gxydbs.module.bsfw.vatdeduction;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;

/**
 * 增值税专用发票代开预填单: hosts the flow's first page. A pre-application reopened from "my
 * pre-applications" comes with its id in "wdytd_sxid".
 */
public class ZzszyfpdkActivity extends BaseActivity {
    /** The pre-application being edited, "" for a new one; read by the flow's fragments. */
    public static String sxid = "";
    /** Whether leaving asks for confirmation first; the fragments set it. */
    public static boolean isBack = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String id = getIntent().getStringExtra("wdytd_sxid");
        sxid = id == null ? "" : id;
        changeTitle("增值税专用发票代开预填单");
        inflateContentView(R.layout.activity_fragment_contanier);
        getSupportFragmentManager().beginTransaction().add(R.id.contanier, new GrbdczzszyfpdkFragment())
                .commitAllowingStateLoss();
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmLeave();
            }
        });
    }

    private void confirmLeave() {
        if (isBack) {
            AnimDialogHelper.alertConfirmCancelMessage(context, "是否放弃操作？", new AnimAlertDialog.OnAnimDialogClickListener() {
                @Override
                public void onClick(AnimAlertDialog dialog) {
                    AnimDialogHelper.dismiss();
                    onBackPressed();
                }
            });
        } else {
            onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmLeave();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

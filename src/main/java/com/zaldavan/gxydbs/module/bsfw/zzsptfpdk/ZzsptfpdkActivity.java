/*
 * Hosts GrbdczzsptfpdkFragment under the title 增值税普通发票代开预填单, and holds static state for its
 * package. On each create it resets sxId, isLoaded and toYtdhzcx, then takes sxId from the
 * "wdytd_sxid" intent extra. Both the top-left back view and the hardware back key follow the same
 * rule: if isBack or toYtdhzcx is true, a confirm dialog must be accepted before going back;
 * otherwise it goes back at once.
 */
package com.zaldavan.gxydbs.module.bsfw.zzsptfpdk;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;

public class ZzsptfpdkActivity extends BaseActivity {
    /**
     * isBack is static, and onCreate does not reset it the way it resets the three fields below,
     * so its last value carries over to the next launch within the process.
     */
    public static boolean isBack = true;
    /**
     * typeCode starts as "1", is not changed in this class, and is read through getstring().
     */
    static String typeCode = "1";
    static String sxId;
    public static boolean  toYtdhzcx = false;

    static Boolean isLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These statics outlive the previous instance, so they are cleared before the new page
        // uses them.
        sxId = "";
        isLoaded = false;
        toYtdhzcx = false;
        // The back view is looked up before inflateContentView, so it must come from the layout
        // the base activity has already set.
        backButton9 = (ImageView) findViewById(R.id.back);
        // A missing extra leaves sxId as "", so it is never null after this point.
        if(getIntent().getStringExtra("wdytd_sxid")==null){
            sxId="";
            System.out.println("sxid"+sxId);
        }
        else{
            sxId =  getIntent().getStringExtra("wdytd_sxid");
            System.out.println("sxid"+sxId);
        }
        changeTitle("增值税普通发票代开预填单");
        inflateContentView(R.layout.activity_fragment_contanier);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.contanier, new GrbdczzsptfpdkFragment());
        transaction.commitAllowingStateLoss();
        backButton9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the dialog's confirm action calls onBackPressed. If the user does not
                // confirm, they stay on the page.
                if(isBack||toYtdhzcx) {
                    AnimDialogHelper.alertConfirmCancelMessage(context, "是否放弃操作？", new AnimAlertDialog.OnAnimDialogClickListener() {

                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            AnimDialogHelper.dismiss();
                            onBackPressed();
                        }
                    });
                }else{
                    onBackPressed();
                }
            }
        });
    }
    // 左上角返回按钮
    private ImageView backButton9;
    /**
     * 监听到返回后的处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled here. The method returns false for every key, back
        // included, and never calls super.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {// 监听按下的键值
            if(isBack||toYtdhzcx) {
                AnimDialogHelper.alertConfirmCancelMessage(context, "是否放弃操作？", new AnimAlertDialog.OnAnimDialogClickListener() {

                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        AnimDialogHelper.dismiss();
                        onBackPressed();
                    }
                });
            }else{
                onBackPressed();
            }
        }
        return false;
    }
    @Override
    public void onBackPressed() {
        // Only delegates to the superclass. The confirm step happens before this call, in the back
        // view handler and in onKeyDown.
        super.onBackPressed();
    }
    public static String getstring(){
        return typeCode;
    }
}

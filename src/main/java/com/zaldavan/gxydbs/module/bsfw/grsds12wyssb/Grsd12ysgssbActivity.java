/*
 * Hosts the form fragment and routes the toolbar back button and the hardware back key through the
 * same decision. When the fragment's static position is -1 or isYtdhz is set, it either asks for
 * confirmation before going back (isBack) or goes back once and flips the flags. Otherwise it
 * stays on screen and posts message what=1 to the handler given to setHandler.
 */
package com.zaldavan.gxydbs.module.bsfw.grsds12wyssb;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;

public class Grsd12ysgssbActivity extends BaseActivity {
    private ImageView backButton;//返回按钮
    /**
     * Static, so the values outlive this instance and can be read or written from any class; both
     * start false.
     */
    public static boolean isBack = false;
    public static boolean isYtdhz = false;

    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        changeTitle("个人所得税申报（年所得12万)申报表");
        backButton = (ImageView) findViewById(R.id.back);
        startTimer();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Grsd12YsgssbFragment.position == -1 || isYtdhz) {
                    if (isBack){
                        AnimDialogHelper.alertConfirmCancelMessage(context, "是否放弃操作？", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                AnimDialogHelper.dismiss();
                                onBackPressed();
                            }
                        });
                    }else if (isYtdhz){
                        // After leaving, isBack becomes true and isYtdhz false, so a later check
                        // takes the confirmation branch only if position is -1.
                        onBackPressed();
                        isBack = true;
                        isYtdhz = false;

                    }
                }else {
                    initStatusBarPadding();
                }
            }
        });
    }

    //加载Grsd12YsgssbFragment
    private void startTimer() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Grsd12YsgssbFragment fragment = new Grsd12YsgssbFragment();
        // commitAllowingStateLoss lets the add go through even after the activity state has been
        // saved, at the cost of the transaction being lost if that state is restored.
        transaction.add(R.id.contanier, fragment);
        transaction.commitAllowingStateLoss();
    }


    /**
     * Must be called before any back press that reaches initStatusBarPadding, which sends to this
     * handler without a null check.
     */
    public void setHandler(Handler handler) {

        this.handler = handler;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is the value of KeyEvent.KEYCODE_BACK; any other key returns false without reaching
        // the superclass.
        if (keyCode == 4) {
            if (Grsd12YsgssbFragment.position == -1 || isYtdhz) {
                if (isBack){
                    AnimDialogHelper.alertConfirmCancelMessage(context, "是否放弃操作？", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            AnimDialogHelper.dismiss();
                            onBackPressed();
                        }
                    });
                }else if (isYtdhz){
                    onBackPressed();
                    isBack = true;
                    isYtdhz = false;
                }
                // Only this branch hands the key to the superclass; the handler branch falls
                // through and returns false.
                return super.onKeyDown(keyCode, event);
            } else {
                initStatusBarPadding();
            }
        }

        return false;
    }


    @Override
    public void configureActionBar() {
        super.configureActionBar();
    }

    // 通知处理返回操作
    private void initStatusBarPadding() {
        // Carries only what=1 and no payload.
        Message message = new Message();
        message.what = 1;
        handler.sendMessage(message);
    }
}

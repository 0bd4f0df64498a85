/*
 * Entry screen for cancelling a vehicle and vessel tax preference. It checks that login data
 * exists, asks TysljkUtils whether the matter may be handled, then asks Ssyhzgqx_ccsUtils whether
 * the taxpayer has any exemption to cancel. Only after both succeed does it load dictionaries and
 * add Ssyhzgqx_ccsFragment to the container, and each failing step closes the activity. State
 * found along the way, such as the submit flag and the matter id, is written into the shared
 * Ssyhzgqx_ccsConfig singleton.
 */
package com.zaldavan.gxydbs.module.bsfw.Ssyhzgqx_ccs;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.TysljkUtils;
import com.zaldavan.gxydbs.utils.CallbackHandler;
import com.zaldavan.gxydbs.utils.CallbackWithBooleanHandler;

/**
 *
 * 税收优惠资格取消-车船税
 */
public class Ssyhzgqx_ccsActivity extends BaseActivity {
    /**
     * Shared singleton; this reference is taken when the activity is constructed, before onCreate
     * runs.
     */
    private Ssyhzgqx_ccsConfig config = Ssyhzgqx_ccsConfig.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        if (GlobalVar.getInstance().getNsrdjxx() == null) {
            AnimDialogHelper.alertErrorMessage(context, "用户登录超时,请重新登录...",
                    new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog alertDialog) {
                            finish();
                        }
                    });
            // Returning here skips every remote query; the dialog's click handler closes the
            // screen.
            return;
        }
        // This progress dialog stays up across both queries and the dictionary load, and is
        // dismissed in startTimer's completion handler.
        AnimDialogHelper.alertProgressMessage(context);
        TysljkUtils.queryTysljk(this, GlobalVar.getInstance().getNsrdjxx()
                .getDjxh(), config.getSlsxCode(), config.getLcsxCode(),
                new TysljkUtils.onJkResultListener() {
                    @Override
                    public void onResult(boolean isSuccess) {
                        config.setCanSubmit(isSuccess);
                        if (isSuccess) {//接口查询返回，可以提交
                            Ssyhzgqx_ccsUtils.queryExemptionResult(context, new CallbackWithBooleanHandler() {
                                @Override
                                public void onResult(boolean isSuccess) {
                                    // Overwrites the flag from the first check, so canSubmit ends
                                    // up true only when both checks passed.
                                    config.setCanSubmit(isSuccess);
                                    if (!isSuccess) {
                                        AnimDialogHelper.alertErrorMessage(context, "当前纳税人没有车船税减免信息!", new AnimAlertDialog.OnAnimDialogClickListener() {
                                            @Override
                                            public void onClick(AnimAlertDialog animAlertDialog) {
                                                AnimDialogHelper.dismiss();
                                                finish();
                                            }
                                        });
                                    } else {
                                        Bundle extras = getIntent().getExtras();
                                        // An sxid passed in the intent is reused; without one a
                                        // fresh UUID is generated. Either value is stored through
                                        // setEffectiveDate before the main view is built.
                                        if (extras != null && extras.containsKey("sxid")) {
                                            String sxid = extras.getString("sxid");
                                            config.setEffectiveDate(sxid);
                                            startTimer();
                                        } else {
                                            config.setEffectiveDate(PbUtils.generateUuid());
                                            startTimer();
                                        }
                                    }
                                }
                            });
                        } else {//返回不可提交，退出界面
                            finish();
                        }
                    }
                });
    }

    private void startTimer() {//加载完数据后显示主界面
        Ssyhzgqx_ccsUtils.loadDictionaries(context, new CallbackHandler() {
            @Override
            public void onComplete() {
                AnimDialogHelper.dismiss();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.contanier, new Ssyhzgqx_ccsFragment());
                // commitAllowingStateLoss lets the transaction go through even if the activity
                // state was already saved while the asynchronous load was running.
                transaction.commitAllowingStateLoss();
            }
        });
    }
}

/*
 * Hosts the account-change flow: once a login record is present, it runs a chain of asynchronous
 * loads, each started from the previous callback, and only at the end adds the fragment that shows
 * the form. onCreate queries TysljkUtils, then loads the account list. It then either loads data
 * for a passed sxid or creates a new one, optionally seeding accounts from shared data. Finally
 * startTimer loads base data and attaches the fragment. Values are passed between steps through
 * the CkzhzhConfig singleton.
 */
package com.zaldavan.gxydbs.module.bsfw.ckzhzhbg;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.TysljkUtils;
import com.zaldavan.gxydbs.module.bsfw.ckzhzhbg.utils.CkzhzhConfig;
import com.zaldavan.gxydbs.module.bsfw.ckzhzhbg.utils.CkzhzhUtils;
import com.zaldavan.gxydbs.module.bsfw.xbnsrtc.XbnsrtcDataUtils;
import com.zaldavan.gxydbs.utils.CallbackHandler;

import java.util.List;
import java.util.Map;

public class MenuBSFW_CkzhzhbgActivity extends BaseActivity {


    /**
     * Shared singleton; this activity writes the sxid and, in some cases, the account list into
     * it.
     */
    private CkzhzhConfig config = CkzhzhConfig.getInstance();

    private void startTimer() {
        // Last step of the chain despite its name: after base data loads, it dismisses the
        // progress dialog opened in onCreate, resets CkzhzhUtils and only then adds the fragment.
        CkzhzhUtils.loadBaseData(context, new CallbackHandler() {
            @Override
            public void onComplete() {
                AnimDialogHelper.dismiss();
                CkzhzhUtils.reset();
                FragmentTransaction transaction = getSupportFragmentManager()
                        .beginTransaction();
                transaction.add(R.id.contanier, new MenuBSFW_CkzhzhbgFragment());
                // Runs from an async callback that may arrive after the activity state is saved,
                // where a plain commit would throw IllegalStateException.
                transaction.commitAllowingStateLoss();

            }
        });
    }

    @Override
    protected void onCreate(Bundle stats) {
        super.onCreate(stats);
        inflateContentView(R.layout.activity_fragment_contanier);

        // Without the registration record there is no djxh to query with, so a timeout message
        // closes the activity on tap and the return skips every load.
        if(GlobalVar.getInstance().getNsrdjxx() == null){
            AnimDialogHelper.alertErrorMessage(context, "用户登录超时,请重新登录...", new AnimAlertDialog.OnAnimDialogClickListener() {
                @Override
                public void onClick(AnimAlertDialog dialog) {
                    finish();
                }
            });
            return;
        }

        // Stays visible across all the chained loads until startTimer dismisses it.
        AnimDialogHelper.alertProgressMessage(context);
        TysljkUtils.queryTysljk(this, GlobalVar.getInstance().getNsrdjxx().getDjxh(),config.getLcswsxDm(),
                config.getSlswsxDm(), new TysljkUtils.onJkResultListener() {

            @Override
            public void onResult(boolean result) {
                if (!result) {
                    finish();
                }
                CkzhzhUtils.loadAccountList(context, new CallbackHandler() {
                    @Override
                    public void onComplete() {
                        // An sxid extra selects an existing item, whose data is loaded before the
                        // base data.
                        if (getIntent().getExtras() != null
                                && getIntent().getExtras().containsKey("sxid")) {
                            String sxid = getIntent().getExtras().getString("sxid");
                            config.setSxid(sxid);
                            CkzhzhUtils.loadSxData(context, new CallbackHandler() {
                                @Override
                                public void onComplete() {
                                    startTimer();

                                }
                            });
                        }else{
                            if (getIntent().getExtras() != null
                                    && getIntent().getExtras().containsKey("xbnsrtc")) {
                                // With the xbnsrtc extra, accounts come from the shared map's
                                // ckzhzhbg entry and replace the config list only when its yhzhxx
                                // list is non-empty.
                                Map<String, List> dataMap = (Map<String, List>) XbnsrtcDataUtils
                                        .getInstance().getDataMap().get("ckzhzhbg");
                                List yhzhxxList = dataMap.get("yhzhxx");
                                if(yhzhxxList.size()>0){
                                    config.setAccountList(dataMap.get("yhzhxx"));
                                }
                            }

                            // A new item gets a fresh UUID as its sxid.
                            config.setSxid(PbUtils.generateUuid());
                            startTimer();
                        }
                    }
                });
            }
        });

    }
}

/*
 * Hosts SmrzFragment, whose static fields carry the verification state shared across the flow's
 * screens. onResume closes this activity once HtsbActivity has set SmrzFragment.tag to "1". On
 * destroy, when both isSM and isQX are true, it sends one remote request carrying the stored
 * token. It then resets the shared statics so that the next entry starts from defaults.
 */
package com.zaldavan.gxydbs.module.root.tyqx.smrz;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;

import java.util.HashMap;
import java.util.Map;

public class SmrzActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment mFragment = new SmrzFragment();
        transaction.add(R.id.contanier, mFragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This check must come before the reset below, which sets isSM to false and would
        // otherwise suppress the request.
        if (SmrzFragment.isSM && SmrzFragment.isQX) {
            startTimer();
        }
        // 初始化静态属性
        SmrzFragment.hasGotToken = false;
        SmrzFragment.isSM = false;
        SmrzFragment.isQX = true;
        SmrzFragment.bitmap = null;
        SmrzFragment.sfzzmbitmap = null;
        SmrzFragment.sfzfmbitmap = null;
        SmrzFragment.xm = "";
        SmrzFragment.sfzh = "";
        SmrzFragment.signDate = "";
        SmrzFragment.expiryDate = "";
        SmrzFragment.xb = "";
        SmrzFragment.mz = "";
        SmrzFragment.csrq = "";
        SmrzFragment.dz = "";
        SmrzFragment.fzjg = "";
        SmrzFragment.tag = "";
        SmrzFragment.yhid = "";
    }

    private void startTimer() {
        // 进度框
        AnimDialogHelper.alertProgressMessage(this.context);
        Map<String, String> bodys = new HashMap<String, String>();
        // The token is wrapped in token tags as the "s" body value, alongside the transaction id.
        bodys.put("s", "<token>" + SmrzFragment.token + "</token>");
        bodys.put("tranId", "DZSWJ_ZYYWQXGL_QDQXQXSMRZ");
        RemoteServiceInvoker.invokeService(true, "D6666", bodys, new ServiceResponseHandler(
                this.context) {
            @SuppressWarnings({"rawtypes", "unused"})
            @Override
            public void handleResult(Object responseBodyObj) {
                // The progress dialog is closed on success; the response map is cast but not read.
                AnimDialogHelper.dismiss();
                Map mapLoginSuccess = (Map) responseBodyObj;
                return;
            }

            @Override
            public void handleError(RemoteServiceInvokeError responseErrorObj,
                                    String interfaceCode) {
                SmrzActivity.this.toast("网络异常");

            }
        });
    }

    @Override
    public void onResume() {
        // Comparing from the literal also handles a null tag. With "1", the activity finishes on
        // return from HtsbActivity, and its onDestroy then performs the reset.
        if ("1".equals(SmrzFragment.tag)) {
            this.finish();
        }
        super.onResume();
    }
}

/*
 * Shows a progress dialog on creation, looks up the taxpayer's confirmation record by registration
 * number, and then chooses which fragment fills the container. A ReturnCode of "0" adds
 * WddzwsFragment, and any other code adds QdSwwsdzssdqrsLbFragment. A network-level failure shows
 * a prompt, and either its confirm button or any key finishes the activity. The taxpayer data
 * comes from the GlobalVar singleton, which must hold an Nsrdjxx before this activity starts.
 */
package com.zaldavan.gxydbs.module.bsfw.swwsdzsdsqrs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QdSwwsdzssdqrsActivity extends BaseActivity implements CallBackAddress, CallBackError {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.inflateContentView(R.layout.activity_fragment_contanier);
        changeTitle("我的电子文书");
        // Runs after the content view is inflated, because the callback adds a fragment into
        // R.id.contanier from that layout.
        startTimer();
    }

    private void startTimer() {
        AnimDialogHelper.alertProgressMessage(QdSwwsdzssdqrsActivity.this);
        Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
        // 参数
        List<String> nameJr = new ArrayList<>();
        nameJr.add("djxh");
        List<String> valueJr = new ArrayList<>();
        valueJr.add(nsrdjxx.getDjxh());
        // The request carries transaction id "lsws"; callBack ignores tranId because this is the
        // only request sent here.
        InternewPostGet.postXmlRequest(GlobalVar.getInstance().getNsrdjxx()
                .getZgswskfjDm(), this, nameJr, valueJr,
                "D6666", "DZSWJ.GZPT.XXFW.WSSD.QUERYDZSDQRSBYDJXH",
                "lsws", this, this);
    }

    @Override
    public void callBack(Map<String, Object> data, String tranId) {
        // Prefixing with "" turns a missing ReturnCode into the string "null", which goes to the
        // else branch instead of throwing.
        if (("" + data.get("ReturnCode")).equals("0")) {
            AnimDialogHelper.dismiss();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.contanier, new WddzwsFragment());
            // commitAllowingStateLoss lets the add go through even if the reply arrives after the
            // activity has saved its state.
            transaction.commitAllowingStateLoss();
        }else {
            AnimDialogHelper.dismiss();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.contanier, new QdSwwsdzssdqrsLbFragment());
            transaction.commitAllowingStateLoss();

        }

    }

    @Override
    public void callBackError(String tranId, String msg) {
        AnimDialogHelper.alertConfirmMessage(QdSwwsdzssdqrsActivity.this, "请检查网络", new AnimAlertDialog.OnAnimDialogClickListener() {

            @Override
            public void onClick(AnimAlertDialog alertDialog) {
                finish();
            }
        }).setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                finish();
                return false;
            }
        });

    }
}

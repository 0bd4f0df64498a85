/*
 * Picks the first screen of the flow: after inflating its layout, it adds WszmKjFragment to the
 * container when GlobalVar reports a login, otherwise WdlWszmcxCgsFragment, in a single
 * transaction.
 */
package com.zaldavan.gxydbs.module.bsfw.cgs.kjsb.wszm;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.module.bsfw.cgs.kjsb.WszmKjFragment;

public class MdlkjsbKjsbdcgsActivity extends BaseActivity {

    /**
     * Shared static value that WszmKjNewFragment compares each row's pzxh against when it filters
     * its list.
     */
    public static String pzxh ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_mdlkjsb);

        // 已登录进入开具页面，未登录进入查询页面
        FragmentTransaction fsx = getSupportFragmentManager().beginTransaction();
        if(GlobalVar.getInstance().isLogin()) {
            WszmKjFragment fragment = new WszmKjFragment();
            fsx.add(R.id.contanier, fragment);
        }else{
            WdlWszmcxCgsFragment fragment = new WdlWszmcxCgsFragment();
            fsx.add(R.id.contanier, fragment);
        }
        // commitAllowingStateLoss does not throw if state was already saved, but the add can then
        // be lost on restore.
        fsx.commitAllowingStateLoss();
    }




}

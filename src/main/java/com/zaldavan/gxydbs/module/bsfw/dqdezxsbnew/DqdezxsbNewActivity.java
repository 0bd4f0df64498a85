/*
 * Hosts the periodic fixed-quota filing screen. On creation it inflates a container layout and
 * adds one of two main fragments into it, picking the variant by the prefix of the configured
 * target code.
 */
package com.zaldavan.gxydbs.module.bsfw.dqdezxsbnew;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.module.bsfw.dqdesbbNX.Dqdesbb_NX_Fragment;

//定期定额征收申报 新版本
public class DqdezxsbNewActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_dqdezxsb_new);
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // A code such as "1000712" passes this check and gets the alternate fragment; any code not
        // starting with those five digits falls through to the default fragment.
        if (AppSettings.getTargetCode().startsWith("10007")) {
            transaction.add(R.id.contanier,new Dqdesbb_NX_Fragment());//以10007开头时使用NX版主界面
        }else {
            transaction.add(R.id.contanier,new DqdezxsbNewFragment());//定期定额征收申报主界面
        }
        // This commit does not throw if the activity's state has already been saved, at the cost
        // that the add can be lost on restore.
        transaction.commitAllowingStateLoss();
    }
}

/*
 * Hosts YyphNewFragment in the container layout and hands it the caller's swjgData extra.
 */
package com.zaldavan.gxydbs.module.bsfw.yyphnew;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class YyphnewActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.inflateContentView(R.layout.activity_fragment_contanier);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        YyphNewFragment yyphFragment = new YyphNewFragment();
        // 给业务界面传递一个bundle参数（内容为swjgData）
        Bundle bundle = new Bundle();
        Bundle data = getIntent().getExtras();
        // Arguments are set only when the extra is present and non-null; otherwise getArguments()
        // is null in the fragment.
        if (data != null && data.containsKey("swjgData") && data.getSerializable("swjgData") != null) {
            bundle.putSerializable("swjgData", data.getSerializable("swjgData"));
            yyphFragment.setArguments(bundle);
        }

        this.changeTitle("选择预约时间");
        transaction.add(R.id.contanier, yyphFragment);
        // Commits even after state has been saved, at the cost that the transaction may not
        // survive a restore.
        transaction.commitAllowingStateLoss();
    }
}

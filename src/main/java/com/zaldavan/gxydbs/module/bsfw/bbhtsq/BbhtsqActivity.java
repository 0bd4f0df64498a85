/*
 * Entry activity for the report rollback flow. It inflates the container layout, sets the module
 * title and adds BBhtsqcxFragment as the first screen. The commit uses commitAllowingStateLoss, so
 * it still proceeds if the activity's state has already been saved.
 */
package com.zaldavan.gxydbs.module.bsfw.bbhtsq;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class BbhtsqActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //布局入口
        inflateContentView(R.layout.activity_fragment_contanier);
        //模块标题
        changeTitle("报表回退申请");

        //进入下一个页面
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.contanier, new BBhtsqcxFragment());
        transaction.commitAllowingStateLoss();
    }
}

/*
 * Shows the application fragment inside a container layout. The last result that comes back with
 * code 100 is kept in a static field, which returnData hands out.
 */
package com.zaldavan.gxydbs.module.bsfw.nonresidentcit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

/**
 * 非居民企业汇总缴纳企业所得税申请的容器Activity，保存结果码为100的返回数据
 *
 */
public class fjmqyxzyzyjgcshzjnqysdssqActivity extends BaseActivity{
    /**
     * Shared across instances and kept after this activity finishes. It is null until a code-100
     * result with data arrives, and each later one replaces it.
     */
    public static Intent data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        FragmentTransaction fmt = getSupportFragmentManager().beginTransaction();
        fmt.add(R.id.contanier, new fjmqyxzyzyjgcshzjnqysdssqFragment());
        // Allows the fragment to be added even after the activity state has been saved.
        fmt.commitAllowingStateLoss();
    }

    public static Intent returnData(){
        return data;
    }

    @Override
    public void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        if (arg2 != null ) {
            if (arg1 == 100) {
                data = arg2;
            }
        }
    }
}

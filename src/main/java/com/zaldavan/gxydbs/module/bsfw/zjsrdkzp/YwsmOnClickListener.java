/*
 * Opens YwsmFragment through the owning ZjsrdkzpFragment, passing the activity intent's "id" extra
 * under GNID, or an empty string when it is absent.
 */
package com.zaldavan.gxydbs.module.bsfw.zjsrdkzp;

import android.os.Bundle;
import android.view.View;

import com.zaldavan.gxydbs.module.bsfw.common.YwsmFragment;

/**
 * 业务说明单击事件
 */
class YwsmOnClickListener implements View.OnClickListener {
    ZjsrdkzpFragment fragment;
    @Override
    public void onClick(View v) {
        Bundle b=new Bundle();
        String id=fragment.mActivity.getIntent().getExtras().getString("id");
        if(id==null)
            id = "";
        b.putString("GNID",id);
        fragment.nextFragment(new YwsmFragment(),b);
    }
}

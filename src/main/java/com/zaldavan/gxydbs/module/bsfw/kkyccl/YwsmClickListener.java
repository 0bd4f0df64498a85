/*
 * On click, opens YwsmFragment through the fragment field, passing that fragment's "id" argument
 * under the key "GNID".
 */
package com.zaldavan.gxydbs.module.bsfw.kkyccl;

import android.os.Bundle;
import android.view.View;

import com.zaldavan.gxydbs.module.bsfw.common.YwsmFragment;

class YwsmClickListener implements View.OnClickListener {
    /**
     * Must be set before a click, and its arguments must contain "id".
     */
    KkycclFragment fragment;

    @Override
    public void onClick(View arg0) {
        Bundle bundle = new Bundle();
        bundle.putString("GNID", fragment.getArguments().getString("id"));
        fragment.nextFragment(new YwsmFragment(), bundle);
    }

}

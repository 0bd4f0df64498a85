/*
 * Handles a click by opening YwsmFragment with the owning fragment's functionId passed as GNID.
 */
package com.zaldavan.gxydbs.module.bsfw.sbzfNingxia;

import android.os.Bundle;
import android.view.View;

import com.zaldavan.gxydbs.module.bsfw.common.YwsmFragment;

class MenuOneSbzfFragment$12 implements android.view.View.OnClickListener {
   MenuOneSbzfFragment fragment;

   public void onClick(View v) {
      Bundle bundle = new Bundle();
      bundle.putString("GNID", this.fragment.functionId);
      this.fragment.nextFragment(new YwsmFragment(), bundle);
   }
}

/*
 * Callback for row taps that receives the tapped view and its adapter position.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.zrrgl;

import android.view.View;

public interface OnItemClickListener {
  void onItemClick(View view, int position);
}

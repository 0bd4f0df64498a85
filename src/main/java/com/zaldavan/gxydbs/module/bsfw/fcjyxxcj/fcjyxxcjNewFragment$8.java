/*
 * Receives an SbbUtils result for a fcjyxxcjNewFragment; neither the success string nor an error
 * changes the fragment's state.
 */
package com.zaldavan.gxydbs.module.bsfw.fcjyxxcj;

import com.zaldavan.gxydbs.module.bsfw.tdzzsnssbb1.SbbUtils;

class fcjyxxcjNewFragment$8
  implements SbbUtils.newlistener
{
  fcjyxxcjNewFragment fragment;

  @Override
  public void onSuccess(String paramString)
  {
    this.fragment.xzqhszDm = this.fragment.xzqhszDm;
  }

  @Override
  public void onError()
  {
  }
}

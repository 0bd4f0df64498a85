/*
 * Response handler that copies the row total from a remote query result into the fragment's
 * byygsbText label; errors go to the base handler unchanged.
 */
package com.zaldavan.gxydbs.module.root.newui;

import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;

import java.util.Map;

class MenuNsrzxFragment$2 extends ServiceResponseHandler
{
  MenuNsrzxFragment fragment;

  @Override
  public void handleResult(Object obj)
  {
    // Expects the nesting cxjg → sum → rows. For example, rows 12 shows "12". The fragment field
    // must be assigned before a result arrives.
    Map map1 = (Map)((Map)((Map)obj).get("cxjg")).get("sum");
    this.fragment.byygsbText.setText(map1.get("rows").toString());
  }

  @Override
  public void handleError(RemoteServiceInvokeError error, String errorMsg)
  {
    super.handleError(error, errorMsg);
  }

  protected MenuNsrzxFragment$2()
  {
    super(null);
  }
}

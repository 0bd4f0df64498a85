/*
 * Passes a remote query's result to the fragment's handleQueryResult, which stores it and goes on
 * to the withholding lookup. Any exception thrown while reading that result is turned into an
 * alert about a network or loading failure. Errors fall through to the base handler.
 */
package com.zaldavan.gxydbs.module.bsfw.sbzfNingxia;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;

import java.util.Map;

class MenuOneSbzfFragment$6 extends ServiceResponseHandler {
   MenuOneSbzfFragment fragment;

   public void handleResult(Object data) {
      try {
         this.fragment.handleQueryResult((Map)data);
      } catch (Exception e) {
         AnimDialogHelper.alertErrorMessage(this.fragment.mActivity, "网络异常或数据加载失败");
      }

   }

   public void handleError(RemoteServiceInvokeError error, String msg) {
      super.handleError(error, msg);
   }

   protected MenuOneSbzfFragment$6() {
      super(null);
   }
}

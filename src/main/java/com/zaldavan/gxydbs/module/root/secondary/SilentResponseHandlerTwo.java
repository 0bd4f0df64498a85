/*
 * Closes the AnimDialogHelper progress dialog on a service result and does nothing more with it;
 * the constructor hands null to ServiceResponseHandler.
 */
package com.zaldavan.gxydbs.module.root.secondary;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;

import java.util.Map;

@SuppressWarnings({"all"})
final  class SilentResponseHandlerTwo  extends ServiceResponseHandler{
@Override
public void handleResult (final Object returnObj){
        AnimDialogHelper.dismiss();
        Map<String,Object> resultMap =(Map<String,Object>)returnObj;
        }

protected SilentResponseHandlerTwo() {
        super(null);
        }
        }

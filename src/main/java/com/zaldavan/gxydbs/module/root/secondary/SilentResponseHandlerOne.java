/*
 * Dismisses the AnimDialogHelper progress dialog when a service result arrives and acts on nothing
 * else; its constructor passes null to ServiceResponseHandler instead of an activity.
 */
package com.zaldavan.gxydbs.module.root.secondary;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;

import java.util.Map;

@SuppressWarnings({"all"})
        final  class SilentResponseHandlerOne  extends ServiceResponseHandler{
            @Override
            public void handleResult (final Object returnObj){
                AnimDialogHelper.dismiss();
                Map<String,Object> resultMap =(Map<String,Object>)returnObj;
            }

            protected SilentResponseHandlerOne() {
                super(null);
            }
        }

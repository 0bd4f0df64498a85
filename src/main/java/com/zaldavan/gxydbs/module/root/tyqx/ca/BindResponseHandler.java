/*
 * Relays a remote call's result to the fragment field: null goes to onBindFailed, anything else is
 * cast to a map for handleBindResult. The field must be set before a result arrives.
 */
package com.zaldavan.gxydbs.module.root.tyqx.ca;

import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;

import java.util.Map;

class BindResponseHandler extends ServiceResponseHandler{
        TyqxInsertCAxxFragment fragment;
        protected BindResponseHandler() {
            super(null);
        }

        @Override
        public void handleResult(Object data) {
            if(data==null){
                fragment.onBindFailed();
            }else {
                fragment.handleBindResult((Map<String, Object>) data);
            }
        }
    }

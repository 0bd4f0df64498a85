/*
 * Callback with one method taking a string; CIInterface's execJs and execJsString overloads accept
 * it.
 */
package com.zaldavan.orm.base;

import com.zaldavan.orm.base.annotation.NotProguard;

@NotProguard
public interface JsCallback {
    public void onReceiveValue(String jsonStr);
}

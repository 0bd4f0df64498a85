/*
 * Receives the local path of a file once FileTask has copied it.
 */
package com.zaldavan.orm.lib.ci.plugin.documentreader;

import com.zaldavan.orm.base.annotation.NotProguard;

@NotProguard
public interface FileTaskCallback {
    public void onFinish(String path);
}

package com.zaldavan.orm.lib.cibase.checkupdate;

import java.io.Serializable;

/**
 * An update that the update check found: the H5 template's and the app's new versions.
 * installType: 0 download and install in the app, 1 open the store, 2 open the browser.
 * forceType 1: the app may not go on without it.
 */
public class UpdateModel implements Serializable {
    public String h5DownUrl;
    public String h5VerCode;
    public String h5Desc;
    public String h5Md5;
    public String h5Sign;
    public String appDownUrl;
    public String appVerCode;
    public String appDesc;
    public int forceType;
    public int installType;
}

package com.zaldavan.orm.lib.ci.plugin.filemgr;

public final class BuildConfig {

}

package com.zaldavan.orm.lib.ci.plugin.databasemgr;

public final class BuildConfig {
}

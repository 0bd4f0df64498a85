package com.zaldavan.orm.lib.ci.plugin.dialog;

public final class BuildConfig {
}

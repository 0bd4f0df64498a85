package com.zaldavan.orm.lib.ci.plugin.documentreader;

public final class BuildConfig {
}

package com.zaldavan.orm.lib.ci.plugin.control;

public final class BuildConfig {}

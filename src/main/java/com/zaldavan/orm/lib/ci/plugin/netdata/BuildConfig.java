package com.zaldavan.orm.lib.ci.plugin.netdata;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}

package com.zaldavan.orm.lib.ci.plugin.suiwu;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}

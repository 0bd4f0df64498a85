package com.zaldavan.orm.lib.ci.plugin.localstorage;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}

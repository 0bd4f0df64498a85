package com.zaldavan.orm.lib.ci;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}

package com.zaldavan.orm.base;

public final class BuildConfig {
}

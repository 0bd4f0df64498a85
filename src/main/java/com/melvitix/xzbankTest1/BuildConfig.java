package com.melvitix.xzbankTest1;

public final class BuildConfig {
}

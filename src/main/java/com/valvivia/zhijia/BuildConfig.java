package com.valvivia.zhijia;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}

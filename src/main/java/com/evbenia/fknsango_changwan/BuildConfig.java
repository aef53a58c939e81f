package com.evbenia.fknsango_changwan;

// Wrapper for environment specific properties
public final class BuildConfig {
    public static final boolean DEBUG = false;
}

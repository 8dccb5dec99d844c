package com.welvatro.dingda;

// Don't modify this file unless you know what you are doing.
public final class BuildConfig {
	public static final boolean DEBUG = Boolean.parseBoolean("false");
}

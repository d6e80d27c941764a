package com.galbenex.groupexpense;

public final class BuildConfig {
	public static final boolean DEBUG = true;
}

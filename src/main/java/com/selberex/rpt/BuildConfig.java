package com.selberex.rpt;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}

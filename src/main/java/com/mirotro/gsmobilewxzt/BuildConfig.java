package com.mirotro.gsmobilewxzt;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}

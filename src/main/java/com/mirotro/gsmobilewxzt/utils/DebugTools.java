package com.mirotro.gsmobilewxzt.utils;

public class DebugTools {

	public static void Log(String info) {
	}
	
	public static void Log(String tag, String info) {
	}
}

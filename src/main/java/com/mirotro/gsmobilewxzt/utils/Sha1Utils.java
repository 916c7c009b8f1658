/*
 * Supplies a random alphanumeric string and a SHA-1 signature over four strings. The strings are
 * sorted before joining, so the hash does not depend on the order of the arguments.
 */
package com.mirotro.gsmobilewxzt.utils;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Random;

public class Sha1Utils {

	private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

	/**
	 * 生成 length 位由字母和数字组成的随机字符串
	 */
	public static String RandomString(int length) {
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		// A length of zero or less gives an empty string.
		for (int i = 0; i < length; i++) {
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		return sb.toString();
	}

	/**
	 * 签名：四个字符串排序后拼接，取 SHA-1，返回小写十六进制
	 */
	public static String getSHA1(String token, String app, String time, String str) {
		String[] array = new String[] { token, app, time, str };
		// Strings sort in natural order, so any order of the same four arguments gives the same
		// hash. A null argument makes the sort throw NullPointerException, which happens outside
		// the try block.
		Arrays.sort(array);
		StringBuilder sb = new StringBuilder();
		for (String s : array) {
			sb.append(s);
		}
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			byte[] digest = md.digest(sb.toString().getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking keeps each byte non-negative so %02x always gives two digits; for
				// example, the byte -1 becomes ff.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the stack trace is printed and null is returned, so callers must handle
			// null.
			return null;
		}
	}
}

/*
 * Converts a byte array to uppercase hex, two characters per byte.
 */
package com.mirotro.gsmobilewxzt.utils;

public class BluetoothUtil {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * 每个字节转成两位十六进制
	 */
	public static String bytesToHex(byte[] bytes) {
		char[] hexChars = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			// Masking maps a negative byte into 0 to 255; for example, -1 becomes 255 and is
			// written as FF.
			int v = bytes[i] & 0xff;
			hexChars[i * 2] = HEX[v >>> 4];
			hexChars[i * 2 + 1] = HEX[v & 0x0f];
		}
		return new String(hexChars);
	}
}

/*
 * Turns bytes into lowercase hex, two characters per byte.
 */
package com.seltadex.sdk.utils;

/**
 * 字节与十六进制字符串转换
 */
public class SeltadexSdkHexStringUtil {

	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

	/**
	 * 小写十六进制
	 */
	public static String toHex(byte[] data) {
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			// The mask removes sign extension: byte -1 shifts to -1, & 0x0f gives 15, so it prints
			// "ff".
			sb.append(HEX_DIGITS[(b >> 4) & 0x0f]).append(HEX_DIGITS[b & 0x0f]);
		}
		return sb.toString();
	}
}

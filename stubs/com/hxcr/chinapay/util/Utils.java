/*
 * Stand-in for the ChinaPay payment plugin's result holder, which cannot be had here. It keeps the
 * raw result the stand-in activity stores; only a test's own call sets any other result.
 */
package com.hxcr.chinapay.util;

public class Utils {

	private static String payResult;

	public static String getPayResult() {
		return payResult;
	}

	public static void setPayResult(String result) {
		payResult = result;
	}
}

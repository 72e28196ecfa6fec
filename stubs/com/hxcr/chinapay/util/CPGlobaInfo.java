/*
 * Stand-in for the ChinaPay payment plugin's global state, which cannot be had here.
 */
package com.hxcr.chinapay.util;

public class CPGlobaInfo {

	/**
	 * Clears the stored pay result.
	 */
	public static void init() {
		Utils.setPayResult(null);
	}
}

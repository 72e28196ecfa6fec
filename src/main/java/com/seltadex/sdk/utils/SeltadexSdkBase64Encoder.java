/*
 * Encodes bytes as standard Base64 with padding and without line breaks.
 */
package com.seltadex.sdk.utils;

import android.util.Base64;

/**
 * 标准Base64编码，结果为一行
 */
public class SeltadexSdkBase64Encoder {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}

/*
 * Decrypts Base64 AES text with a key derived from a password and returns the UTF-8 plaintext.
 */
package com.seltadex.sdk.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES解密：密钥为口令的MD5，密文为Base64
 */
public class SeltadexSdkAESCryptoUtil {

	public static String decrypt(String password, String content) throws Exception {
		if (TextUtils.isEmpty(content)) {
			throw new IllegalArgumentException("empty content");
		}
		// MD5 yields 16 bytes, which selects AES-128; a null password throws before any
		// decryption.
		byte[] key = MessageDigest.getInstance("MD5").digest(password.getBytes("utf-8"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
		// Base64.DEFAULT accepts line breaks in content; a wrong key or damaged data makes doFinal
		// throw.
		byte[] plain = cipher.doFinal(Base64.decode(content, Base64.DEFAULT));
		return new String(plain, "utf-8");
	}
}

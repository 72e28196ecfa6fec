/*
 * Produces lowercase hex MD5 digests of a UTF-8 string or a file's bytes. A fresh MessageDigest is
 * used per call, so calls share no state. Checked encoding and algorithm errors are wrapped as
 * IllegalStateException.
 */
package com.seltadex.sdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5工具类，结果为小写十六进制
 */
public class SeltadexSdkMd5Util {

	private static MessageDigest newDigest() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this wraps a case that should not occur.
			throw new IllegalStateException(e);
		}
	}

	public static String getMD5String(String s) {
		try {
			// Fixing UTF-8 keeps the digest independent of the platform's default charset.
			return SeltadexSdkHexStringUtil.toHex(newDigest().digest(s.getBytes("utf-8")));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String getFileMD5String(File file) throws IOException {
		MessageDigest digest = newDigest();
		InputStream in = new FileInputStream(file);
		try {
			// Reads in 8 KiB chunks, so file size does not bound memory.
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				digest.update(buf, 0, len);
			}
		} finally {
			// Closed in finally, so a read error still releases the file.
			in.close();
		}
		return SeltadexSdkHexStringUtil.toHex(digest.digest());
	}

	public static String getFileMD5String(String path) throws IOException {
		return getFileMD5String(new File(path));
	}
}

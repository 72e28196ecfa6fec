/*
 * Extracts each entry of a zip stream under a target directory.
 */
package com.seltadex.sdk.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压工具类
 */
public class SeltadexSdkZipUtil {

	/**
	 * 将zip流中的每一项解压到dir下，目录按需创建
	 */
	public static void unzip(InputStream in, String dir) throws IOException {
		ZipInputStream zip = new ZipInputStream(in);
		ZipEntry entry;
		while ((entry = zip.getNextEntry()) != null) {
			// The entry name is resolved relative to dir, so nested names land in subfolders.
			File target = new File(dir, entry.getName());
			if (entry.isDirectory()) {
				target.mkdirs();
				continue;
			}
			// Reading zip yields only this entry's bytes; writeFile must leave the stream open or
			// the next getNextEntry fails.
			SeltadexSdkFileUtil.writeFile(zip, target);
		}
		zip.close();
	}
}

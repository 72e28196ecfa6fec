/*
 * Copies a folder tree from the app's assets into the SDK's working storage, keeping each relative
 * path. It can also remove the working directory recursively. Both use the working directory from
 * SeltadexSdkEnv.
 */
package com.seltadex.sdk.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.seltadex.sdk.env.SeltadexSdkEnv;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 宿主应用assets中交易插件资源的拷贝与清理
 */
public class SeltadexSdkAssetsUtil {

	/**
	 * 将assets下folder目录树拷贝到工作目录所在存储根下的相同相对路径，
	 * 例如 fund123/v1/universal/x 拷贝到 getBaseDir() + "x"
	 */
	public static void copyFund123AssetsBundleToSDCard(Context context, String folder) throws IOException {
		// If baseDir is "/d/b/" and the location is "b", location becomes "b/" and root "/d/";
		// baseDir must end with that location plus separator, or the cut is wrong or throws.
		String baseDir = SeltadexSdkEnv.getBaseDir();
		String location = SeltadexSdkEnv.getWebBundleLocation() + File.separator;
		String root = baseDir.substring(0, baseDir.length() - location.length());
		copyAssets(context.getAssets(), folder, root);
	}

	private static void copyAssets(AssetManager assets, String path, String root) throws IOException {
		String[] children = assets.list(path);
		// A folder lists its children and is recursed into with '/' joins, the separator asset
		// paths use.
		if (children != null && children.length > 0) {
			for (String child : children) {
				copyAssets(assets, path + "/" + child, root);
			}
			return;
		}
		// An empty folder also lists nothing, so open is tried and its failure ends that branch
		// quietly.
		InputStream in;
		try {
			in = assets.open(path);
		} catch (IOException e) {
			// an empty folder, or nothing under that name
			return;
		}
		try {
			SeltadexSdkFileUtil.writeFile(in, new File(root + path));
		} finally {
			// The stream is closed even if writeFile throws, which writeFile relies on as it does
			// not close it.
			in.close();
		}
	}

	/**
	 * 删除工作目录中的插件资源
	 */
	public static void clearSDCardAsset() {
		String baseDir = SeltadexSdkEnv.getBaseDir();
		if (baseDir != null) {
			delete(new File(baseDir));
		}
	}

	private static void delete(File file) {
		// listFiles returns null for a plain file, so recursion stops there.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		// Runs after the children are gone so a directory is empty when deleted; a failed delete
		// is ignored.
		file.delete();
	}
}

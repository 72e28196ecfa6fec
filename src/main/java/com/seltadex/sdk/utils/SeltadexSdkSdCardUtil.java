package com.seltadex.sdk.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.seltadex.sdk.env.SeltadexSdkData;
import com.seltadex.sdk.logging.SeltadexSdkLogger;

import java.io.File;
import java.io.IOException;

/**
 * @brief get sdcard location information.
 */
public class SeltadexSdkSdCardUtil {
	private final static String LogTag = SeltadexSdkSdCardUtil.class.getName();

	public final static String ProtocolFile = "file://";
	public final static String ProtocolAndroidAsset = "file:///android_asset/";

	/**
	 * Returned by locateHtmlFilePath in place of a URL when no folder or asset holds the pages.
	 */
	public final static String AndroidAssetHtmlNotExist = "android_asset_html_not_exist";
	
	/**
	 * 0 默认使用sdCard，如果没有使用cache
     * 1 只使用SD卡
     * 2 只使用内部存储
	 */
	public static final int USE_SDCARD_NORMAL = 0x0;
	public static final int USE_SDCARD_ONLY = 0x1;
	public static final int USE_CACHE_ONLY = 0x2;
	
	/**
	 * This field is mutable and shared by all callers. It holds one value at a time, so at most
	 * one of getInternalPath and getExternalPath redirects, and the two never call each other in a
	 * loop.
	 */
	public static int strategy = USE_SDCARD_NORMAL;
	
	/**
	 * 展示页面的路径
	 * @param context
	 * @return
	 */
	public final static String getFund123PageDir(Context context) {
		return SeltadexSdkData.getInstance(context).getWebBundleLocation() + File.separator + "html";
	}
	/**
	 * @brief 内部存储路径
	 * @param context
	 * @return 路径以 / 结尾
	 */
	public static final String getInternalPath(Context context) {
		if (strategy == USE_SDCARD_ONLY) {
			return getExternalPath(context);
		}
		
		String cache = null;
		if (context != null) {
			cache = context.getCacheDir().getAbsolutePath();
		}
		
		// Returns null when context is null; otherwise returns the cache folder, adding a trailing
		// separator if it lacks one.
		return (!TextUtils.isEmpty(cache) && !cache.endsWith(File.separator)) ? cache + File.separator : cache;
	}
	
	/**
	 * @brief 外部存储路径
	 * @param context
	 * @return 路径以 / 结尾
	 */
	public static final String getExternalPath(Context context) {
		if (strategy == USE_CACHE_ONLY) {
			return getInternalPath(context);
		}
		
		String sdcard = null;

		try {
			// sdcard stays null when storage is not mounted or when the folder lookup throws; the
			// exception is logged as a warning and the caller gets null.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				sdcard = context.getExternalFilesDir(null).getAbsolutePath();
			}
		}catch (Exception e){
			SeltadexSdkLogger.getInstance().logThrowable(Log.WARN, LogTag, e);
		}


		return (!TextUtils.isEmpty(sdcard) && !sdcard.endsWith(File.separator)) ? sdcard + File.separator : sdcard;
	}
	
	/**
	 * @brief 基础路径(Page 下载路径)
	 * @param context
	 * @return 路径以 / 结尾
	 */
	public static String getBaseDir(Context context) {
		// Falls back to the cache folder only when no external path is found.
		String baseDir = getExternalPath(context);
		if (TextUtils.isEmpty(baseDir)) {
			baseDir = getInternalPath(context);
		}
		if (!TextUtils.isEmpty(baseDir)) {
			// The bundle location is appended right after the trailing separator, giving
			// the app's external files folder + location.
			baseDir += SeltadexSdkData.getInstance(context).getWebBundleLocation();
		}
		return (!TextUtils.isEmpty(baseDir) && !baseDir.endsWith(File.separator)) ? baseDir + File.separator : baseDir;
	}
	
	/**
	 * @fn getBaseDir
	 *
	 * @param context
	 * @param internal
	 * @return
	 */
	public final static String getBaseDir(Context context, boolean internal) {
		// Unlike the one-argument form, this has no fallback: the caller picks the storage and may
		// get null.
		String baseDir = (internal ? getInternalPath(context) : getExternalPath(context));
		if (!TextUtils.isEmpty(baseDir)) {
			baseDir += SeltadexSdkData.getInstance(context).getWebBundleLocation();
		}
		return (!TextUtils.isEmpty(baseDir) && !baseDir.endsWith(File.separator)) ? baseDir + File.separator : baseDir;
	}
	
	/**
	 * @brief 检测是否存在外部存储
	 * @return
	 */
	public static boolean existSDcard() {
		try {
			return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		}catch (Exception e){
			SeltadexSdkLogger.getInstance().logThrowable(Log.WARN, LogTag, e);
		}
		return false;
	}

	/**
	 * @brief 检测基础路径是否存在
	 * @param context
	 * @return
	 */
	public static boolean existBaseDir(Context context) {
		return !TextUtils.isEmpty(getBaseDir(context));
	}

	/**
	 * @brief 检测资源目录中是否有html文件夹
	 * @return
	 */
	public static boolean existAssets(Context context) {
		try {
			AssetManager am = context.getAssets();
			try {
				// The path is relative to the assets root; a folder that is absent or empty gives
				// an empty list, and so false.
				String[] list = am.list(getFund123PageDir(context));

				return list.length != 0;
			} catch (IOException e) {
				SeltadexSdkLogger.getInstance().logThrowable(Log.WARN, LogTag, e);
				return false;
			}
		} catch (Exception e) {
			SeltadexSdkLogger.getInstance().logThrowable(Log.WARN, LogTag, e);
			return false;
		}
	}
	
	/**
	 * @brief 检测指定路径是否存在
	 * @return
	 */
	private static boolean existDir(String dir) {
		if (TextUtils.isEmpty(dir)) {
			return false;
		}
		
		File file = new File(dir);
		return file.exists() && file.isDirectory();
	}
	
	/**
	 * @brief 首页路径：根据条件检测不同的空间
	 * @return 返回基础路径 or /android_asset/
	 */
	public static String locateHtmlFilePath(Context context) {
		String baseDir = getBaseDir(context, false);
		if (!existDir(baseDir)) {
			baseDir = getBaseDir(context, true);
		}
		if (existDir(baseDir)) {
			return ProtocolFile + baseDir + "html" + File.separator;
		}
		if (existAssets(context)) {
			return ProtocolAndroidAsset + getFund123PageDir(context) + File.separator;
		}
		return AndroidAssetHtmlNotExist;
	}
	
}

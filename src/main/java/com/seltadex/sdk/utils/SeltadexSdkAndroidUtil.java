package com.seltadex.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.seltadex.sdk.env.SeltadexSdkData;
import com.seltadex.sdk.logging.SeltadexSdkLogger;

/**
 * @brief Some common methods are integrated.
 */
public class SeltadexSdkAndroidUtil {
	private final static String LogTag = SeltadexSdkAndroidUtil.class.getName();

	/**
	 * @fn toUaString
	 * @brief convert the string to the HTTP-style user agent string.
	 *
	 * @param str
	 *
	 * @return the HTTP-style user agent string.
	 */
	private static String toUaString(String str) {
		String ret = "";
		try {
			// getBytes uses the platform default charset. Decoding those bytes as ISO-8859-1 gives
			// back the same text only when every byte is a Latin-1 character, such as plain ASCII.
			byte[] raw = str.getBytes();
			ret = new String(raw, "8859_1");
			if (!str.equals(ret)) {
				// Any other text is sent as the hex of its raw bytes, so the header never carries
				// non-Latin-1 text. A null input ends in the catch and yields "".
				ret = SeltadexSdkHexStringUtil.toHex(raw);
			}
		}
		catch (Exception e) {
		}
		return ret;
	}

	/**
	 * @fn getUserAgent
	 * @brief generate a useragent.
	 *
	 * @param context
	 *
	 * @return the useragent string.
	 */
	public static String getUserAgent(Context context) {
		StringBuilder sb = new StringBuilder();
		try {
			// The package lookup runs first, so if it fails nothing has been appended and the
			// result is "". A failure after this point returns whatever prefix was already built.
			PackageInfo info = getPackageInfo(context);
			// The result looks like: SeltadexPluginSdk/<sdk version> (Android <release>_<api level>;
			// <maker> <board> Build/<id>; <package>/<versionName>_<versionCode>).
			sb.append("SeltadexPluginSdk/");
			sb.append(SeltadexSdkData.getInstance(context).getSdkVersion()).append(" (");
			sb.append("Android ").append(Build.VERSION.RELEASE).append("_");
			sb.append(Build.VERSION.SDK_INT).append("; ");
			sb.append(toUaString(Build.MANUFACTURER)).append(" ").append(toUaString(Build.BOARD)).append(" ");
			sb.append("Build/").append(toUaString(Build.ID)).append("; ");
			sb.append(info.packageName).append("/");
			sb.append(info.versionName).append("_");
			sb.append(info.versionCode).append(")");
		}
		catch (Exception e) {
		}
		return sb.toString();
	}

	/**
	 * @fn isWIFI
	 * @brief check if it is wifi network now.
	 *
	 * @param context
	 *
	 * @return true if it is wifi network, otherwise false.
	 */
	public static boolean isWIFI(Context context) {
		boolean ret = false;
		ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectMgr.getActiveNetworkInfo();
		// No active network gives null info, which counts as not Wi-Fi.
		if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
			ret = true;
		}
		return ret;
	}

	/**
	 * @fn getPackageSignatureMd5
	 * @brief get the md5 of signature of the installed package.
	 *
	 * @param context
	 * @param packageName package name
	 *
	 * @return the md5 of signature.
	 */
	public static String getPackageSignatureMd5(Context context, String packageName) {
		String ret = null;
		try {
			// Only the first signing certificate is hashed. An empty or null signatures array
			// throws into the catch, and the method returns null.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			Signature[] signatures = packageInfo.signatures;
			if (signatures[0] != null) {
				String signature = signatures[0].toCharsString();
				ret = SeltadexSdkMd5Util.getMD5String(signature);
				SeltadexSdkLogger.getInstance().log(Log.DEBUG, LogTag, "packageName:[%s], signature:[%s], signatureMd5:[%s]", packageName, signature, ret);
			}
		}
		catch (Exception e) {
			SeltadexSdkLogger.getInstance().logThrowable(Log.ERROR, LogTag, e);
		}
		return ret;
	}

	/**
	 * @fn getPackageSignature
	 *
	 * @param context
	 * @param packageName package name
	 *
	 * @return the signature.
	 */
	public static String getPackageSignature(Context context, String packageName) {
		String ret = null;
		try {
			// This is the same lookup as getPackageSignatureMd5, but it returns the certificate's
			// char string itself, or null on any failure.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			Signature[] signatures = packageInfo.signatures;
			if (signatures[0] != null) {
				ret = signatures[0].toCharsString();
				SeltadexSdkLogger.getInstance().log(Log.DEBUG, LogTag, "packageName:[%s], signature:[%s]", packageName, ret);
			}
		}
		catch (Exception e) {
			SeltadexSdkLogger.getInstance().logThrowable(Log.ERROR, LogTag, e);
		}
		return ret;
	}

	/**
	 * @fn getPackageInfo
	 * @brief get the installed package information.
	 *
	 * @param context
	 *
	 * @return the package information.
	 *
	 * @throws PackageManager.NameNotFoundException
	 */
	private static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
		PackageManager pm = context.getPackageManager();
		PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
		return info;
	}

	/**
	 * @fn getPackageName
	 * @brief get the installed package name.
	 *
	 * @param context
	 *
	 * @return the package name.
	 *
	 * @throws PackageManager.NameNotFoundException
	 */
	public static String getPackageName(Context context) throws PackageManager.NameNotFoundException {
		return getPackageInfo(context).packageName;
	}

	/**
	 * @fn getVersionCode
	 * @brief get the installed version code.
	 *
	 * @param context
	 *
	 * @return the version code.
	 *
	 * @throws PackageManager.NameNotFoundException
	 */
	public static int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
		return getPackageInfo(context).versionCode;
	}

	/**
	 * @fn getMetaData
	 * @brief get the application meta data.
	 *
	 * @param context
	 * @param name the name of meta data.
	 * @param def the value returned if the meta data is missing.
	 *
	 * @return the value of meta data.
	 */
	public static String getMetaData(Context context, String name, String def) {
		Object ret = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares no meta-data entries.
			if ((applicationInfo != null) && (applicationInfo.metaData != null)) {
				ret = applicationInfo.metaData.get(name);
			}
		}
		catch (Exception e) {
			SeltadexSdkLogger.getInstance().logThrowable(Log.ERROR, LogTag, e);
		}
		// Non-string values are turned into strings, so an integer 5 becomes "5". A missing key or
		// a failed lookup gives def.
		return (ret == null) ? def : ret.toString();
	}
}

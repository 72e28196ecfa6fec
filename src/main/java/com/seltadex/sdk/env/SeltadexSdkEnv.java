/*
 * Static entry point that forwards most settings and URL queries to the SeltadexSdkData singleton,
 * passing the application context that init stores. init must run first; it also creates the
 * singleton and starts an update manifest request through SeltadexSdkWbPluginVerification. The
 * environment switches write one shared value, which the is-checks and the API URL getters read
 * back, so a switch changes every URL returned afterwards. The version and plugin version calls go
 * to SeltadexSdkVersion instead and do not touch the context.
 */
package com.seltadex.sdk.env;

import android.content.Context;
import android.os.Build;

import com.seltadex.sdk.update.SeltadexSdkWbPluginVerification;
import com.seltadex.sdk.utils.SeltadexSdkSdCardUtil;
import com.seltadex.sdk.version.SeltadexSdkVersion;

/**
 * Static facade over the SeltadexSdkData singleton. Until init runs, mContext is null. Every call
 * through SeltadexSdkData.getInstance then throws a NullPointerException.
 */
public class SeltadexSdkEnv {
	public static void switchToEnv(SeltadexSdkAPIEnv code) {
		// Accepts any environment value, including ones without a dedicated switch method.
		SeltadexSdkData.getInstance(mContext).switchToEnv(code);
	}
	
	/**
	 * 获取当前环境
	 */
	public static SeltadexSdkAPIEnv getEnv() {
		return SeltadexSdkData.getInstance(mContext).getEnv();
	}
	
	/**
	 * 切换到沙箱环境
	 */
	public static void switchToSandbox() {
		SeltadexSdkData.getInstance(mContext).switchToEnv(SeltadexSdkAPIEnv.ENV_TRADE_SANDBOX);
	}
	
	/**
	 * 切换到在线环境
	 */
	public static void switchToOnline() {
		SeltadexSdkData.getInstance(mContext).switchToEnv(SeltadexSdkAPIEnv.ENV_TRADE_ONLINE);
	}

	public static void switchToTesting(){
        SeltadexSdkData.getInstance(mContext).switchToEnv(SeltadexSdkAPIEnv.ENV_TRADE_TESTING);
    }

	public static boolean isSandbox() {
		// The check compares with equals, so when the environment is one of the three, exactly one
		// of isSandbox, isOnline and isTesting returns true.
		return SeltadexSdkData.getInstance(mContext).getEnv().equals(SeltadexSdkAPIEnv.ENV_TRADE_SANDBOX);
	}
	
	public static boolean isOnline(){
		return SeltadexSdkData.getInstance(mContext).getEnv().equals(SeltadexSdkAPIEnv.ENV_TRADE_ONLINE);
	}

    public static boolean isTesting(){
        return SeltadexSdkData.getInstance(mContext).getEnv().equals(SeltadexSdkAPIEnv.ENV_TRADE_TESTING);
    }
	
	public static String getFundApiURL() {
		return SeltadexSdkData.getInstance(mContext).hundsunFundApi();
	}
	
	public static String getOpenApiURL() {
		return SeltadexSdkData.getInstance(mContext).fund123OpenApi();
	}
	
	public static String getMyFundOpenApi(){
		return SeltadexSdkData.getInstance(mContext).fund123MyFundOpenApi();
	}

	public static String getOauthApiURL() {
		return SeltadexSdkData.getInstance(mContext).fund123Oauth();
	}
	
	public static String getFinancialDataUrl() {
		return SeltadexSdkData.getInstance(mContext).getFinancialDataUrl();
	}
	
	public static boolean isCheckWebBundleMd5() {
		return SeltadexSdkData.getInstance(mContext).isCheckWebBundleMd5();
	}
	
	public static boolean isBackupUpdate() {
		return SeltadexSdkData.getInstance(mContext).isBackupUpdate();
	}
	
	/**
	 * 获取网页升级地址
	 */
	public static String getUpdateURL(){
		// The URL depends on the backup flag, the consumer and the plugin version, so it changes
		// after switchToBackupUpdate or a consumer switch.
		return SeltadexSdkData.getInstance(mContext).getUpdateURL();
	}
	
	/**
	 * 获取时米客户端日志采集地址
	 */
	public static String getSeltadexLogServerURL() {
		return SeltadexSdkData.getInstance(mContext).getSeltadexLogServerURL();
	}
	
	
	/**
	 * 获取时米sdk的工作目录
	 */
	public static String getBaseDir() {
		// The directory helpers pass mContext straight to SeltadexSdkSdCardUtil instead of going
		// through the singleton.
		return SeltadexSdkSdCardUtil.getBaseDir(mContext);
	}
	
	/**
	 * 判断时米sdk工作目录是否存在
	 */
	public static boolean existBaseDir() {
		return SeltadexSdkSdCardUtil.existBaseDir(mContext);
	}
	
	/**
	 * 获取时米sdk的工作目录
	 */
	public static String getBaseDir(boolean internal) {
		return SeltadexSdkSdCardUtil.getBaseDir(mContext, internal);
	}
	
	/**
	 * 切换到备用升级地址
	 */
	public static void switchToBackupUpdate(boolean useBackupUpdate) {
		SeltadexSdkData.getInstance(mContext).switchToBackupUpdate(useBackupUpdate);
	}
	
	public static void setWBPluginVersion(int pluginVer) {
		SeltadexSdkData.getInstance(mContext).setWBPluginVersion(pluginVer);
	}
	
	public static int getWBPluginVersion() {
		return SeltadexSdkData.getInstance(mContext).getWBPluginVersion();
	}
	
	public static void setCheckWebBundleMd5(boolean checkMd5) {
		SeltadexSdkData.getInstance(mContext).setCheckWebBundleMd5(checkMd5);
	}
	
	public static String getSdkConsumer() {
		return SeltadexSdkData.getInstance(mContext).getConsumer();
	}
	
	public static boolean isSdkPluginSupported() {
		// This is an exact string match: only releases reported as 2.3.1 or 2.3.3 are refused,
		// while 2.3.4 or 2.3 return true.
		if (Build.VERSION.RELEASE.equals("2.3.1") || Build.VERSION.RELEASE.equals("2.3.3"))
		{
			return false;
		}
		
		return true;
	}
	
	public static Context getApplicationContext() {
		// Returns null until init has run.
		return mContext;
	}
	
	public static void setEnableHardwareAccelarate(boolean enable) {
		SeltadexSdkData.getInstance(mContext).setEnableHardwareAccelarate(enable);
	}
	
	public static boolean getEnableHardwareAccelarate() {
		return SeltadexSdkData.getInstance(mContext).getEnableHardwareAccelarate();
	}
	
	public static synchronized void init(Context context) {
		// mContext is set before the next two steps, so any facade call made while they run
		// already finds the context.
		mContext = context.getApplicationContext();
		// The raw context can be passed here, because the singleton keeps only its application
		// context.
		SeltadexSdkData.getInstance(context);
		
		// Each init call, not only the first, asks for the update manifest again.
		SeltadexSdkWbPluginVerification.getInstance(context).requestUpdateManifest();
	}
	
	public static String getWebBundleLocation() {
		return SeltadexSdkData.getInstance(mContext).getWebBundleLocation();
	}
	
	public static String getVersionName() {
		return SeltadexSdkVersion.getVersionName();
	}
	
	public static int getVersionCode() {
		return SeltadexSdkVersion.getVersionCode();
	}
	
	public static void setPluginVersion(int version) {
		// Writes straight to SeltadexSdkVersion, the same class that getPluginVersion reads. The
		// update URL and the web bundle path are built from that value.
		SeltadexSdkVersion.setPluginVersion(version);
	}
	
	public static int getPluginVersion() {
		return SeltadexSdkVersion.getPluginVersion();
	}
	
	public static String getUserAgent() {
		return SeltadexSdkData.getInstance(mContext).getUserAgent();
	}
	
	private static Context mContext;
}

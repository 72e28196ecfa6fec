/*
 * Process-wide singleton holding the SDK settings: API environment, backup-update flag, consumer
 * name, web bundle MD5 check, plugin version and the separate-WebView and hardware acceleration
 * flags. When the instance is built, the consumer name is decrypted from the application meta-data
 * value under SELTADEX_SDK_PLUGIN_KEY, and switchConsumer can replace it later. The URL getters
 * pass the current environment, consumer or plugin version to SeltadexSdkUrlManager, which builds
 * the URL.
 */
package com.seltadex.sdk.env;

import android.content.Context;

import com.seltadex.sdk.utils.SeltadexSdkAESCryptoUtil;
import com.seltadex.sdk.utils.SeltadexSdkAndroidUtil;
import com.seltadex.sdk.version.SeltadexSdkVersion;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SeltadexSdkData {
	private static SeltadexSdkData mInstance;
	private Context mContext;
	
	private static final String DECRYPT_PASS = "DECRYPT_PASS_KEY";
	private static final String DEFAULT_CONSUMER = "universal";
	private String mConsumer = DEFAULT_CONSUMER;
	
	private boolean mCheckWebBundleMd5 = true;
	
	private boolean mSeparateWebView = false;
	
	private AtomicBoolean mEnableHardwareAccelarate = new AtomicBoolean(false);
	
	public String getSdkVersion() {
		return SeltadexSdkVersion.getVersionName();
	}
	
	public boolean isSeparateWebView() {
		return mSeparateWebView;
	}
	
	public void setSeparateWebView(boolean enable) {
		mSeparateWebView = enable;
	}
	
	private int mWbPluginVersion = 1;

	public int getWBPluginVersion() {
		return mWbPluginVersion;
	}

	public void setWBPluginVersion(int wbPluginVersion) {
		this.mWbPluginVersion = wbPluginVersion;
	}
	
	public boolean getEnableHardwareAccelarate() {
		return mEnableHardwareAccelarate.get();
	}
	
	public void setEnableHardwareAccelarate(boolean enable) {
		mEnableHardwareAccelarate.set(enable);
	}
	
	public void setCheckWebBundleMd5(boolean checkMd5) {
		this.mCheckWebBundleMd5 = checkMd5;
	}
	
	public boolean isCheckWebBundleMd5() {
		return mCheckWebBundleMd5;
	}
	
	public String getConsumer() {
		String value = this.mConsumer.toString();
		// Lower-cases with a fixed locale, so the result does not depend on the device language. A
		// consumer of Universal becomes universal.
		return value.toLowerCase(Locale.CHINA);
	}
	
	private SeltadexSdkData(Context ctx) {
		// Only the application context is kept, so the singleton does not hold on to an Activity.
		this.mContext = ctx.getApplicationContext();
		initConsumer();
	}
	
	private void initConsumer() {
		String sdkConsumerKey = SeltadexSdkAndroidUtil.getMetaData(this.mContext, "SELTADEX_SDK_PLUGIN_KEY", "");
		this.mConsumer = decryptSdkConsumerKey(sdkConsumerKey);
	}
	
	public void switchConsumer(String sdkConsumerKey) {
		this.mConsumer = decryptSdkConsumerKey(sdkConsumerKey);
	}
	
	private String decryptSdkConsumerKey(String sdkConsumerKey) {
		// Any exception from decryption falls back to universal, so a key that fails to decrypt
		// yields the default consumer.
		String value = DEFAULT_CONSUMER;
		try{
			value = SeltadexSdkAESCryptoUtil.decrypt(DECRYPT_PASS, sdkConsumerKey);
		}
		catch(Exception e) {
			value = DEFAULT_CONSUMER;
		}
		
		return value;
	}
	
	public static SeltadexSdkData getInstance(Context ctx) {
		if(mInstance == null) {
			mInstance = new SeltadexSdkData(ctx);
		}
		
		// The stored context is compared by reference and replaced when another application
		// context is passed. The settings themselves are kept.
		if(mInstance.mContext != ctx.getApplicationContext()) {
			mInstance.mContext = ctx.getApplicationContext();
		}
		
		return mInstance;
	}

	public void switchToSandbox(boolean val) {
		// false selects online, not testing. Other environments need switchToEnv.
		this.mSdkAPIEnv = val ? SeltadexSdkAPIEnv.ENV_TRADE_SANDBOX : SeltadexSdkAPIEnv.ENV_TRADE_ONLINE;
	}
	
	public boolean isSandboxEnv() {
		return this.mSdkAPIEnv.equals(SeltadexSdkAPIEnv.ENV_TRADE_SANDBOX);
	}
	
	public void switchToEnv(SeltadexSdkAPIEnv envCode) {
		this.mSdkAPIEnv = envCode;
	}
	
	public SeltadexSdkAPIEnv getEnv() { return this.mSdkAPIEnv; }
	private SeltadexSdkAPIEnv mSdkAPIEnv = SeltadexSdkAPIEnv.ENV_TRADE_ONLINE;
	

	public void switchToBackupUpdate(boolean useBackupUpdate) {
		this.mUseBackupUpdate = useBackupUpdate;
	}
	
	public boolean isBackupUpdate() {
		return this.mUseBackupUpdate;
	}
	
	public String hundsunFundApi() {
		return SeltadexSdkUrlManager.hundsunFundApi(this.getEnv());
	}
	
	public String fund123Oauth() {
		return SeltadexSdkUrlManager.fund123Oauth(this.getEnv());
	}
	
	public String fund123OpenApi() {
		return SeltadexSdkUrlManager.fund123OpenApi(this.getEnv());
	}
	
	public String fund123MyFundOpenApi(){
		return SeltadexSdkUrlManager.fund123MyFundOpenApi(this.getEnv());
	}

	public String getUpdateURL() {
		// This passes the raw mConsumer, not the lower-cased getConsumer value, so a mixed-case
		// consumer reaches the URL unchanged.
		return SeltadexSdkUrlManager.newUpdateBundleURL(mUseBackupUpdate, mConsumer, SeltadexSdkVersion.getPluginVersion());
	}
	
	/**
	 * 获取webbundle的存储路径
	 */
	public String getWebBundleLocation(){
		// For plugin version 3 and consumer universal, this joins the fixed root folder, v3 and
		// universal with File.separator, giving a relative path.
		String path = "fund123" + File.separator +
				"v" + SeltadexSdkVersion.getPluginVersion() + File.separator +
				this.getConsumer();
		
		
		return path;
	}
	
	public String getSeltadexLogServerURL() {
		return SeltadexSdkUrlManager.getSeltadexLogServerURL();
	}
	
	public String getFinancialDataUrl() {
		return SeltadexSdkUrlManager.getSeltadexFinancialData(this.getEnv());
	}
	
	public String getUserAgent() {
		return SeltadexSdkAndroidUtil.getUserAgent(this.mContext);
	}
	
	/**
	 * Defaults to false, so getUpdateURL passes false until switchToBackupUpdate(true) is called.
	 */
	private boolean mUseBackupUpdate = false;
}

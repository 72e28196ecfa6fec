/*
 * Holds the update-check response, giving the newest version and build number, package MD5,
 * download URL, description and version-manifest MD5. It also keeps an ETag that is hidden when
 * enableEtag is off, and the time of the last check, set through touch().
 */
package com.seltadex.sdk.data.bean;

import com.google.gson.annotations.SerializedName;

import java.util.concurrent.atomic.AtomicLong;

public class UpdateManifestBean extends SeltadexSdkDataBean{

	/**
	 * 新版本号
	 */
	@SerializedName("version")
	private String version;

	/**
	 * 编号
	 */
	@SerializedName("buildNo")
	private int buildNo;

	/**
	 * md5
	 */
	@SerializedName("md5")
	private String md5;

	/**
	 * 下载链接
	 */
	@SerializedName("updateURL")
	private String updateURL;

	/**
	 * 版本说明
	 */
	@SerializedName("updateDescribe")
	private String updateDescribe;

	/**
	 * 版本清单的md5
	 */
	@SerializedName("versionManifestMD5")
	private String versionManifestMD5;

	/**
	 * 是否启用etag，默认启用
	 */
	@SerializedName("enableEtag")
	private Boolean enableEtag = true;
	/**
	 * Returns the boxed value. It stays true when the JSON omits the key, because the field
	 * initializer runs before Gson fills fields.
	 */
	public Boolean getEnableEtag() {
		return enableEtag;
	}
	public void setEnableEtag(Boolean enableEtag) {
		this.enableEtag = enableEtag;
	}

	/**
	 * 上次检查的时间戳（秒）
	 */
	private AtomicLong lastCheckTimestamp = new AtomicLong(0);

	/**
	 * etag，未启用时getEtag返回空串
	 */
	private String etag;
	public String getEtag() {
		// When ETag use is off, returns an empty string whatever was stored. The stored ETag is
		// kept, so turning ETag use back on shows it again.
		return enableEtag ? etag : "";
	}
	public void setEtag(String etag) {
		this.etag = etag;
	}

	/**
	 * 触碰一次updateManifest，更新检查时间戳
	 */
	public void touch() {
		// Stores whole seconds by dropping the milliseconds, e.g. 1000123456789 ms becomes
		// 1000123456 s.
		lastCheckTimestamp.set((System.currentTimeMillis() / 1000));
	}

	/**
	 * 获取新版本号
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * 设置新版本号
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * 获取编号
	 */
	public int getBuildNo() {
		return buildNo;
	}

	/**
	 * 设置编号
	 */
	public void setBuildNo(int buildNo) {
		this.buildNo = buildNo;
	}

	/**
	 * 获取md5
	 */
	public String getMd5() {
		return md5;
	}

	/**
	 * 设置md5
	 */
	public void setMd5(String md5) {
		this.md5 = md5;
	}

	/**
	 * 获取下载链接
	 */
	public String getUpdateURL() {
		return updateURL;
	}

	/**
	 * 设置下载链接
	 */
	public void setUpdateURL(String updateURL) {
		this.updateURL = updateURL;
	}

	/**
	 * 获取更新介绍
	 */
	public String getUpdateDescribe() {
		return updateDescribe;
	}

	/**
	 * 设置更新介绍
	 */
	public void setUpdateDescribe(String updateDescribe) {
		this.updateDescribe = updateDescribe;
	}

	/**
	 * 获取版本清单的md5
	 */
	public String getVersionManifestMD5() {
		return versionManifestMD5;
	}

	/**
	 * 设置版本清单的md5
	 */
	public void setVersionManifestMD5(String versionManifestMD5) {
		this.versionManifestMD5 = versionManifestMD5;
	}

}

/*
 * Holds a parsed version manifest: the version and build number, plus the path and MD5 of each
 * file, the separate-WebView flag and the plugin bundle version.
 */
package com.seltadex.sdk.data.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * VersionManifest结构
 */
public class VersionManifestBean extends SeltadexSdkDataBean {

    /**
     * 版本号
     */
    @SerializedName("version")
    public String version;

    /**
     * 编号
     */
    @SerializedName("buildNo")
    public Integer buildNo;

    /**
     * 文件对应的md5信息
     */
    @SerializedName("md5List")
    public List<FileMD5Bean> fileMD5List;

    /**
     * 是否开启独立的WebView
     */
    @SerializedName("separateWebView")
    public Integer separateWebView;

    /**
     * 插件bundle版本号
     */
    @SerializedName("pluginBundleVersion")
    public Integer pluginBundleVersion;

    /**
     * 获取版本号
     */
    public String getVersion() {
        return version;
    }

    /**
     * 设置版本号
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * 获取编号
     */
    public Integer getBuildNo() {
        // Boxed Integer, so it is null when the JSON omits the key, and unboxing must check for
        // that first.
        return buildNo;
    }

    /**
     * 设置编号
     */
    public void setBuildNo(Integer buildNo) {
        this.buildNo = buildNo;
    }

    /**
     * 获取文件对应的path和md5
     */
    public List<FileMD5Bean> getFileMD5List() {
        // Elements compare by path and MD5, so two manifests' lists can be matched by value.
        return fileMD5List;
    }

    /**
     * 设置文件对应的path和md5
     */
    public void setFileMD5List(List<FileMD5Bean> fileMD5List) {
        this.fileMD5List = fileMD5List;
    }

    /**
     * 是否开启独立的WebView
     */
    public Integer getSeparateWebView() {
        // Raw integer flag passed through as read, and null when absent.
        return separateWebView;
    }

    public void setSeparateWebView(Integer separateWebView) {
        this.separateWebView = separateWebView;
    }

    /**
     * 获取插件bundle版本号
     */
    public Integer getPluginBundleVersion() {
        // Null when the manifest does not carry this key.
        return pluginBundleVersion;
    }

    /**
     * 设置插件bundle版本号
     */
    public void setPluginBundleVersion(Integer pluginBundleVersion) {
        this.pluginBundleVersion = pluginBundleVersion;
    }
}

/*
 * Holds the SDK version values. The main logic version code and name are fixed, and the plugin
 * version starts at 1 and can be replaced at run time through the static setter.
 */
package com.seltadex.sdk.version;

/**
 * 数米Sdk版本记录者
 */
public class SeltadexSdkVersion {
    private static int pluginVersion = 1;
    /**
     * 获取插件版本号，当前插件版本
     * @return
     */
    public static int getPluginVersion() {
        return pluginVersion;
    }
     
    /**
     * 设置插件版本号
     * @param version
     */
    public static void setPluginVersion(int version) {
        pluginVersion = version;
    }
    
    private final static int VERSION_CODE = 8;
    /**
     * 获取主逻辑版本号
     * @return
     */
    public static int getVersionCode() {
        return VERSION_CODE;
    }

    private final static String VERSION_NAME = "1.5.8";
    /**
     * 获取主逻辑版本名称
     * @return
     */
    public static String getVersionName() {
        return VERSION_NAME;
    }
}

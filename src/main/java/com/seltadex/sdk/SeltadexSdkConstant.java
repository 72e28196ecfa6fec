/*
 * Holds the SDK's shared constants: bind-card way codes, HTTP method names, request path suffixes,
 * Preferences keys, file and directory names, JavaScript snippets for a WebView, and the Chinese
 * user-facing tips, button labels and update-failure messages. Nothing here is computed; each
 * value is a compile-time literal that the compiler copies into every class that reads it.
 * Changing a value therefore only takes effect in code that is recompiled. The nested
 * SeltadexSdkSmbClientProtocol class groups the base URL prefixes of the client protocols.
 */
package com.seltadex.sdk;

/**
 * The class is final and has only static members, so callers read it and never subclass it.
 */
public final class SeltadexSdkConstant {

    /**
     * 获取网页绑卡流程
     */
    public static final int BIND_WAY_WEB = 0;
    /**
     * 获取汇付天下绑卡流程
     */
    public static final int BIND_WAY_CHINAPNR = 1;

    /***
     * 获取易宝支付绑卡流程
     */
    public static final int BIND_WAY_YEEPAY = 2;



    /*
    * 通用字符串
    * */
    /**
     * 通用-未定义
     */
    public static final String UNDEFINED = "undefined";
    /***
     * HTTP-GET
     */
    public static final String GET = "GET";
    /***
     * HTTP-POST
     */
    public static final String POST = "POST";

    /**
     * Both suffixes end in a slash, so another path segment can be appended to them directly.
     */
    public static final String GET_JSON = "get.json/";

    public static final String POST_JSON = "post.json/";

    public final static String CP_PAY = "CpPay";
    public final static String APPLICATION = "application";

    /**
     * The value keeps the spelling "Lunch", and code that matches on this string must use it
     * exactly.
     */
    public static final String LUNCHPAY_REQ = "LunchPay.Req";
    public static final String PLUGIN_TITLE = "基金交易";

    /**
     * The %s takes the Android version string, for example
     * String.format(TIPMSG_NOT_SUPPORT_VERSION, "4.4") shows "(Android 4.4)".
     */
    public static final String TIPMSG_NOT_SUPPORT_VERSION = "对不起，交易模块不支持您的当前系统版本(Android %s)";
    public static final String TIPMSG_NOT_SD_CARD = "对不起，没有检测到您的SD卡，交易功能无法使用，请插入SD卡后重试";
    public static final String TIPMSG_GET_UPDATE_MANIFEST_FAILED = "升级文件获取失败，请重试";
    public static final String TIPMSG_GET_UPDATE_MANIFEST_CONTENT_FAILED = "升级文件获取失败，请检查服务器升级文件是否正确";
    public static final String TIPMSG_TRADE_PLUGIN_HAS_NEW_VERSION = "基金交易插件有更新，是否更新？";
    /***
     * Preferences Key
     */
    public static final String FUND123_OAUTH_TOKEN = "fund123_oauth_token";
    /**
     * Saved together with FUND123_OAUTH_TOKEN as the key of the token's matching secret; the two
     * entries are only useful as a pair.
     */
    public static final String FUND123_OAUTH_SECRET = "fund123_oauth_secret";
    /**
     * The stored key is "SELTADEX_SDK_PLUGIN_KEY", not the constant's name; renaming it loses
     * existing saved entries.
     */
    public static final String SELTADEX_SDK_CONSUMER_KEY = "SELTADEX_SDK_PLUGIN_KEY";

    /**
     * The plain strings from here on are button labels for dialogs, such as confirm, details,
     * update now or later, copy and close.
     */
    public static final String CONFIRM = "确定";
    public static final String DETAIL = "详情";
    public static final String UPDATE_NOW = "立即更新";
    public static final String UPDATE_LATER = "暂不更新";
    public static final String UPDATING_PLUGINS = "交易功能更新中，请稍候..";

    public static final String COPY = "复制";
    public static final String CLOSE = "关闭";
    public static final String COPY_AND_CLOSE = "复制并关闭";


    /***
     * 基金交易插件SD卡路径
     */
    public final static String REAL_PARTITION = "RealPartition";
    /***
     * 基金交易插件缓存数据文件
     */
    public static final String SELTADEX_SDK_DB = "seltadex-sdk-db";
    /**
     * 清除webview LocalStorage
     */
    public static final String JS_CLEAR_LOCALSTORAGE = "javascript:localStorage.clear();";
    /***
     * 银联支付回调
     */
    public static final String JS_FMT_CHINAPAY_CALLBACK = "javascript:chinaPayCallBack(%s);";
    /***
     * 升级提示语
     */
    public static final String TIPMSG_DOWNLOADING_PROGRESS = "插件下载中，请稍候 %d%%";
    /**
     * These messages each describe one cause of a failed plugin update and take no format
     * arguments, unlike TIPMSG_DOWNLOADING_PROGRESS, where %d is the percentage and %% prints a
     * literal percent sign.
     */
    public static final String UPDATE_FAILED_UNKNOWN_ERROR = "插件更新失败，未知错误";
    public static final String UPDATE_FAILED_SERVER_NO_FILE = "服务器通迅异常，请稍候重试";
    public static final String UPDATE_FAILED_NETWORK_NONE = "无法连接服务器，请检查网络连接";
    public static final String UPDATE_FAILED_CONNECT_TIMEOUT = "连接服务器超时，请稍候重试";
    public static final String UPDATE_FAILED_DOWNLOAD_ERROR = "文件下载出错，请稍候重试";
    public static final String UPDATE_FAILED_MEDIA_UNMOUNTED = "未检测到SD卡，请检查设置";
    public static final String UPDATE_FAILED_MEDIA_READ_EXCEPTION = "SD卡读取数据异常，请检查设置";
    public static final String UPDATE_FAILED_MEDIA_WRITE_EXCEPTION = "SD卡写入数据异常，请检查设置";
    public static final String UPDATE_FAILED_MEDIA_NO_MORE_SPACE = "手机存储空间不足";
    public static final String UPDATE_FAILED_DEVICE_BUSYING = "插件资源文件被占用，请尝试重启手机";

    /**
     * Groups the base URL prefixes of the client protocols; only Protocol_FundAPI uses https, and
     * all the others use http.
     */
    public static class SeltadexSdkSmbClientProtocol {
        /***
         * Smb 数米金融证券资讯客户端网上交易Api访问协议-查询
         */
        public static final String Protocol_FundAPI = "https://smbclient.fundapi/";

        public static final String Protocol_OpenAPI = "http://smbclient.openapi/";
        /***
         * Smb 数米金融证券资讯客户端网上交易OAuth授权协议
         */
        public static final String Protocol_OAuth = "http://smbclient.oauth/";
        /**
         * This is Protocol_OAuth with a page path added, so any prefix check against
         * Protocol_OAuth also matches this URL; to tell them apart, test for this longer value
         * first.
         */
        public static final String Protocol_QuickOAuth = "http://smbclient.oauth/quick-oauth.aspx";

        public static final String Protocol_LocalPage = "http://smbclient.localpage/";

        public static final String Protocol_FinancialData = "http://smbclient.financialdata/";
    }
}

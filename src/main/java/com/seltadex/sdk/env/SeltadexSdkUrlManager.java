/*
 * Maps a SeltadexSdkAPIEnv value to base URLs for several remote services, and builds download
 * URLs for an update manifest. Each environment lookup switches on the enum. ENV_TRADE_SANDBOX and
 * ENV_TRADE_TESTING pick their own constants from SeltadexApi, and any other value falls through
 * to the production constant. The update builders join host, path, app id and version from
 * SeltadexUpdate, and only the backup host gets a random query parameter. Everything is static and
 * the constants are final, so there is no shared mutable state and no required call order.
 */
package com.seltadex.sdk.env;

import java.io.File;
import java.util.Random;

/**
 * URL Manager Class
 */
class SeltadexSdkUrlManager {

    /**
     * 获得恒生的url
     * @param envCode
     */
    public static String hundsunFundApi(SeltadexSdkAPIEnv envCode) {
        // A null envCode makes the enum switch throw NullPointerException before any case runs.
        // Otherwise the null initial value is always replaced, because default covers every
        // remaining constant.
        String url =null;
        switch (envCode){
            case ENV_TRADE_SANDBOX: // sandbox环境
                url =SeltadexApi.sandbox_hundsun_fundapi;
                break;
            case ENV_TRADE_TESTING: // testing环境
                url =SeltadexApi.test_hundsun_fundapi;
                break;
            default:
                url  =SeltadexApi.hundsun_fundapi;
                break;
        }
        return url;
    }

    /**
     * 获得交易openapi的url
     * @param envCode
     */
    public static String fund123OpenApi(SeltadexSdkAPIEnv envCode) {
        String url  =null;
        switch (envCode){
            case ENV_TRADE_SANDBOX: // sandbox环境
                url =SeltadexApi.sandbox_fund123_openapi;
                break;
            case ENV_TRADE_TESTING: // testing环境
                url =SeltadexApi.test_fund123_openapi;
                break;
            default:
                url  =SeltadexApi.fund123_openapi;
                break;
        }
        return url;
    }
    /**
     * Uses the same environment mapping as fund123OpenApi, but returns the oauth base URL.
     */
    public static String fund123Oauth(SeltadexSdkAPIEnv envCode) {
        String url  =null;
        switch (envCode){
            case ENV_TRADE_SANDBOX: // sandbox环境
                url =SeltadexApi.sandbox_fund123_oauth;
                break;
            case ENV_TRADE_TESTING: // testing环境
                url =SeltadexApi.test_fund123_oauth;
                break;
            default:
                url  =SeltadexApi.fund123_oauth;
                break;
        }
        return url;
    }

    public static String fund123MyFundOpenApi(SeltadexSdkAPIEnv envCode) {
        String url  =null;
        switch (envCode){
            case ENV_TRADE_SANDBOX: // sandbox环境
                url =SeltadexApi.sandbox_fund123_myfund_openapi;
                break;
            case ENV_TRADE_TESTING: // testing环境
                url =SeltadexApi.test_fund123_myfund_openapi;
                break;
            default:
                url =SeltadexApi.fund123_myfund_openapi;
                break;
        }
        return url;
    }

    /**
     * Appends the version to the app id. For appId "abc", version 3 gives the host plus
     * "/mobile_sdk/android/abc_v3/update.android.manifest". Version 1, 0 or a negative number
     * gives ".../abc/update.android.manifest" with no suffix.
     */
    public static String updateBundleURL(boolean backupServer, String appId,int version) {
        StringBuilder sb = new StringBuilder();
        sb.append(backupServer ? SeltadexUpdate.sdkUpdateServerBackup
                : SeltadexUpdate.sdkUpdateServer);
        sb.append(SeltadexUpdate.sdkUpdateAddr);
        sb.append(appId);

        if (version > 1) {
            sb.append(String.format("_v%d/", version));
        } else {
            sb.append("/");
        }
        sb.append(SeltadexUpdate.updateManifestName);

        // Only the backup host gets "?id=" plus a random number from 0 to 999999, so two calls
        // usually return different strings. A new Random is created on each call.
        if (backupServer) {
            sb.append("?id=" + new Random().nextInt(1000000));
        }
        return sb.toString();
    }

    /**
     * 获取新的bundleURL
     * @param backupServer
     * @param appId
     * @param version
     */
    public static String newUpdateBundleURL(boolean backupServer, String appId,int version) {
        StringBuilder sb = new StringBuilder();
        sb.append(backupServer ? SeltadexUpdate.sdkUpdateServerBackup
                : SeltadexUpdate.sdkUpdateServer);
        sb.append(SeltadexUpdate.sdkUpdateAddr);

        // Unlike updateBundleURL, the version becomes its own directory ahead of the app id and is
        // always present, so version 1 still yields "v1". For appId "abc" and version 2 the path
        // is ".../mobile_sdk/android/v2/abc/update.android.manifest".
        String name = "v" + version;
        sb.append(name);
        // File.separator is the separator reported by the running JVM, so these two path segments
        // use that character rather than a fixed "/".
        sb.append(File.separator);

        sb.append(appId);
        sb.append(File.separator);

        sb.append(SeltadexUpdate.updateManifestName);

        if (backupServer) {
            sb.append("?id=" + new Random().nextInt(1000000));
        }
        return sb.toString();
    }
    /**
     * Takes no environment: the same log server address is returned whatever environment the other
     * lookups use.
     */
    public static String getSeltadexLogServerURL() {
        return SeltadexApi.seltadex_log_server;
    }

    /**
     * Holds the fixed base URLs for each environment; the lookup methods only read these
     * constants.
     */
    static class SeltadexApi {
        // 官方环境
        public static final String hundsun_fundapi              = "https://trade.brokerage.example/fundapi/";
        public static final String fund123_openapi              = "https://trade.brokerage.example/openapi/";
        public static final String fund123_oauth                = "https://account.brokerage.example/oauth/";
        public static final String fund123_myfund_openapi       = "http://openapi.brokerage.example/";
        /**
         * The production, testing and sandbox mobile_server constants all hold the same address,
         * so getSeltadexFinancialData returns the same string for any environment.
         */
        public static final String shumibao_mobile_server       = "http://jrsj1.data.brokerage.example/Trade/";
        // 测试环境
        public static final String test_hundsun_fundapi         = "http://test.trade.brokerage.example/fundapi/";
        public static final String test_fund123_openapi         = "http://test.trade.brokerage.example/openapi/";
        public static final String test_fund123_oauth           = "http://test.account.brokerage.example/oauth/";
        public static final String test_fund123_myfund_openapi  = "http://test.openapi.brokerage.example/";
        public static final String test_shumibao_mobile_server  = "http://jrsj1.data.brokerage.example/Trade/";
        // sandbox环境
        public static final String sandbox_hundsun_fundapi         = "http://trade.brokerage.example:7080/fundapi/";
        public static final String sandbox_fund123_openapi         = "http://sandbox.trade.brokerage.example/openapi/";
        public static final String sandbox_fund123_oauth           = "http://sandbox.account.brokerage.example/oauth/";
        public static final String sandbox_fund123_myfund_openapi  = "http://sandbox.openapi.brokerage.example/";
        public static final String sandbox_shumibao_mobile_server  = "http://jrsj1.data.brokerage.example/Trade/";
        // logserver
        public static final String seltadex_log_server             = "http://log.stats.brokerage.example/report";


    }

    /**
     * These fields are private, but the enclosing class's URL builders can still read them, since
     * Java lets a top-level class access private members of its nested classes.
     */
    static class SeltadexUpdate {
        private static final String sdkUpdateServer =
                "http://tools.brokerage.example";
        private static final String sdkUpdateServerBackup =
                "http://mirror.brokerage-cdn.example";
        private static final String sdkUpdateAddr = "/mobile_sdk/android/";
        private static final String updateManifestName = "update.android.manifest";
    }

    /**
     * 获取mobile_server的url
     * @param envCode
     */
    public static String getSeltadexFinancialData(SeltadexSdkAPIEnv envCode){
        String url  =null;
        switch (envCode){
            case ENV_TRADE_SANDBOX: // sandbox环境
                url  =SeltadexApi.sandbox_shumibao_mobile_server;
                break;
            case ENV_TRADE_TESTING: // testing环境
                url  =SeltadexApi.test_shumibao_mobile_server;
                break;
            default:
                url  =SeltadexApi.shumibao_mobile_server;
                break;
        }
        return url;
    }


}

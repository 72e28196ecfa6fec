/*
 * A WebView subclass that hosts the SDK's local HTML trading pages. Both constructors install the
 * SDK's own WebViewClient and WebChromeClient and locate the HTML directory. initWebViewInfo then
 * takes the host data bridge and cpay, configures settings and exposes two JavaScript interfaces,
 * and loadSeltadexSdkPluginPage loads a page. Back navigation tries the page history first and
 * falls back to an optional delegator. The delegator also decides how the SDK is left after a
 * fatal alert; without one, an Activity context is finished. Local storage is cleared before each
 * history step back and before finishing.
 */
package com.seltadex.sdk.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.seltadex.sdk.ISeltadexSdkDataBridge;
import com.seltadex.sdk.SeltadexSdkConstant;
import com.seltadex.sdk.SeltadexSdkFundTradingFunction;
import com.seltadex.sdk.bridge.SeltadexSdkDataBridgeProxy;
import com.seltadex.sdk.business.SeltadexSdkFundTradingHelper;
import com.seltadex.sdk.delegate.chinapay.IChinaPaySdkDelegate;
import com.seltadex.sdk.env.SeltadexSdkEnv;
import com.seltadex.sdk.javascript.SeltadexSdkHtmlProxy;
import com.seltadex.sdk.javascript.SeltadexSdkUrlTransform;
import com.seltadex.sdk.logging.SeltadexSdkLogger;
import com.seltadex.sdk.oauth.OAuthUtils;
import com.seltadex.sdk.utils.SeltadexSdkSdCardUtil;

/**
 * 数米SDK的主WebView
 * 
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public final class SeltadexSdkWebView extends WebView {

    /**
     * 内置对象随机数：每一个对象都有一个随机数
     */
    public final String RandomId = OAuthUtils.getRandomString(16);

    /** 内置对象：浏览器上下文 */
    private Context mContext;

    /** 内置对象：桥梁代理 */
    private SeltadexSdkDataBridgeProxy mBridgeProxy;

    /** html文件路径 */
    private String htmlPath = "";

    private static String LogTag = SeltadexSdkWebView.class.getName();

    /** URL解析  的固定类名 */
    private final String JS_INTERFACE_URLOAUTH = "urloauth";
    /** HTML代理  的固定类名 */
    private final String JS_INTERFACE_SMBPROXY = "smbproxy";

    /**
     * WebView的委托者
     */
    public interface ISeltadexSdkWebViewDelegator {
        /** 
         * 离开SDK 
         * @param wv 原WebView
         */
        public void quitSdk(SeltadexSdkWebView wv);
        /**
         * 是否可以退回
         * @param wv 原WebView
         * @return true：可以退回 false：不可退回，走默认流程
         */
        public boolean canGoBack(SeltadexSdkWebView wv);
        /**
         * 退回
         * @param wv 原WebView
         */
        public void goBack(SeltadexSdkWebView wv);
    }

    /** 委托者 */
    private ISeltadexSdkWebViewDelegator mDelegator = null;

    /**
     * 构造函数
     * @param context
     * @param attrs
     */
    public SeltadexSdkWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // In a layout editor preview the SDK setup is skipped, which leaves mContext null and
        // htmlPath empty.
        if(isInEditMode()) {
            return;
        }

        try {
            mContext = context;
            // Set through super, so the overridden setters below play no part during construction.
            super.setWebViewClient(new SeltadexSdkWebViewClient(mContext));
            super.setWebChromeClient(new SeltadexSdkWebChromeClient());

            // The result may start with SeltadexSdkSdCardUtil.AndroidAssetHtmlNotExist when no
            // HTML is available; loadSeltadexSdkPluginPage checks for that prefix.
            htmlPath = SeltadexSdkSdCardUtil.locateHtmlFilePath(mContext);
        } catch(Exception e) {
            // A setup failure is only logged, and the view is still constructed, possibly without
            // the SDK clients.
            SeltadexSdkLogger.getInstance().logThrowable(Log.ERROR, LogTag, e);
        }
    }

    /**
     * 构造函数
     * @param context
     */
    public SeltadexSdkWebView(Context context) {
        super(context);

        if(isInEditMode()) {
            return;
        }

        try {
            mContext = context;
            super.setWebViewClient(new SeltadexSdkWebViewClient(mContext));
            super.setWebChromeClient(new SeltadexSdkWebChromeClient());

            // Same setup as the attribute-set constructor.
            htmlPath = SeltadexSdkSdCardUtil.locateHtmlFilePath(mContext);
            
        } catch(Exception e) {
            SeltadexSdkLogger.getInstance().logThrowable(Log.ERROR, LogTag, e);
        }
    }

    /**
     * 清除本地存储数据
     */
    public void clearLocalStorage() {
        loadUrl(SeltadexSdkConstant.JS_CLEAR_LOCALSTORAGE);
    }

    /**
     * 设置委托者
     * @param delegator
     */
    public void setWebViewDelegator(ISeltadexSdkWebViewDelegator delegator) {
        mDelegator = delegator;
    }

    /**
     * 是否有委托者
     * @return
     */
    public boolean hasDelegator() {
        if(mDelegator != null) {
            return true;
        }
        return false;
    }

    /**
     * 是否可以回退
     */
    @Override
    public boolean canGoBack() {
        // 默认处理
        boolean ret = false;
        // Page history takes priority, and the delegator is asked only when history is empty. So
        // with a delegator, true can mean the host rather than the page will handle back.
        ret = super.canGoBack();
        // 默认处理不可回退时，交由委托者判断
        if(hasDelegator() && !ret) {
            ret = mDelegator.canGoBack(this);
        }
        return ret;
    }

    /**
     * 回退
     */
    @Override
    public void goBack() {
        // Mirrors canGoBack: a history step first, clearing local storage before leaving the page,
        // then the delegator. With neither, nothing happens.
        if(super.canGoBack()) {
            clearLocalStorage();
            super.goBack();
        } else if(hasDelegator()) {
            mDelegator.goBack(this);
        }
    }

    /**
     * 重写了父类的WebChromeClient：仅代理外部调用
     */
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // Accepts any WebChromeClient, including one that replaces the SDK's dialog and console
        // handling.
        super.setWebChromeClient(client);
    }

    /**
     * 重写了父类的WebViewClient：仅接受ShumiSdkWebViewClient类型
     */
    @Override
    public void setWebViewClient(WebViewClient client) {
        // Only SeltadexSdkWebViewClient or a subclass is installed. Anything else, null included,
        // is logged as a warning and the current client stays in place.
        if(client instanceof SeltadexSdkWebViewClient) { 
            super.setWebViewClient(client);
        } else {
            SeltadexSdkLogger.getInstance().log(Log.WARN, LogTag, "SeltadexSdkWebView.setWebViewClient必须为ShumiSdkWebView类型，本次设置无效，将使用默认设置");
        }
    }

    /**
     * 加载SdkPlugin页面
     * @param tradingFunction 交易功能
     */
    public void loadSeltadexSdkPluginPage(SeltadexSdkFundTradingFunction tradingFunction) {
        // A function with no mapped page file loads nothing and shows no alert.
        String localPageName = SeltadexSdkFundTradingHelper.getTradingPageFileName(tradingFunction);
        if(localPageName == null) {
            return;
        }

        // SdkPlugin支持版本判定
        if(SeltadexSdkEnv.isSdkPluginSupported() == false) {
            // Unsupported environments get an alert naming the Android release and then leave the
            // SDK through alertAndQuitSdk.
            alertAndQuitSdk(String.format(SeltadexSdkConstant.TIPMSG_NOT_SUPPORT_VERSION, android.os.Build.VERSION.RELEASE));
            return;
        }

        // 首先验证是否挂载sd
        htmlPath = SeltadexSdkSdCardUtil.locateHtmlFilePath(mContext);
        // The path is located again on each load rather than reused from the constructor, so the
        // current storage state is seen. The not-found marker prefix stops the load with an
        // unmounted-media alert.
        if(htmlPath.startsWith(SeltadexSdkSdCardUtil.AndroidAssetHtmlNotExist)) {
            alertAndQuitSdk(SeltadexSdkConstant.UPDATE_FAILED_MEDIA_UNMOUNTED);
            return;
        }

        loadUrl(htmlPath + localPageName);
    }

    /**
     * 退出交易模块的含有警告
     * @param message 警告信息
     */
    public void alertAndQuitSdk(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(message);
        builder.setPositiveButton(SeltadexSdkConstant.CONFIRM, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog closes first. With a delegator the host decides how to leave.
                // Otherwise only an Activity context is finished, after its local storage is
                // cleared, and any other context is left as it is.
                dialog.cancel();
                // 窗口销毁事件
                if(hasDelegator()) {
                    mDelegator.quitSdk(SeltadexSdkWebView.this);
                } else if(getContext() instanceof Activity) {
                    clearLocalStorage();
                    ((Activity) getContext()).finish();
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @SuppressLint("NewApi")
    /**
     * 
     * 初始化：仅仅代理外部调用
     * @param dataBridge the host's data bridge
     * @param cpay the ChinaPay delegate
     */
    public void initWebViewInfo(final ISeltadexSdkDataBridge dataBridge, final IChinaPaySdkDelegate cpay) {
        // Steps run in order inside one try block. The bridge proxy comes first because both
        // JavaScript interfaces below share it. An exception at any step skips every later step
        // and is only logged.
        try {
            // 初始化：桥梁代理
            mBridgeProxy = new SeltadexSdkDataBridgeProxy(dataBridge);

            // 滚动条覆盖在内容区域内侧
            setScrollBarStyle(SeltadexSdkWebView.SCROLLBARS_INSIDE_OVERLAY);

            // 取得此设置类
            WebSettings webSettings = getSettings();

            // 提高渲染优先级
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

            // 启用可以缩小浏览器页面的视图
            webSettings.setLoadWithOverviewMode(true); // zoom out if the
                                                       // content is too
                                                       // big

            // 启用响应JS
            webSettings.setJavaScriptEnabled(true);

            // 缓存模式:页面总是从网络加载
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

            // 是否允许访问文件
            webSettings.setAllowFileAccess(true);

            // 开启应用缓存
            webSettings.setAppCacheEnabled(true);
            // 10 * 1024 * 1024 is 10485760 bytes.
            getSettings().setAppCacheMaxSize(10 * 1024 * 1024);// 设置AppCache最多使用10M的空间

            // 启用DOM存储与数据库
            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);
            // Web SQL databases go in an app-private directory named by
            // SeltadexSdkConstant.SELTADEX_SDK_DB, which getDir creates if it is absent.
            String databasePath = mContext.getApplicationContext()
                                          .getDir(SeltadexSdkConstant.SELTADEX_SDK_DB, Context.MODE_PRIVATE)
                                          .getPath();
            webSettings.setDatabasePath(databasePath);

            // 清空缓存
            clearCache(true);
            
            // setAllowUniversalAccessFromFileURLs exists only from API 16, so older versions skip
            // it. With it, scripts in file-scheme pages may make requests to any origin.
            if(Build.VERSION.SDK_INT >= 16) {
                webSettings.setAllowUniversalAccessFromFileURLs(true);
            }

            // 设置模拟用户代理
            webSettings.setUserAgentString(SeltadexSdkEnv.getUserAgent());

            // 跟JavaScript进行绑定：类名为urloauth，js接口名与原生函数名完全相同
            SeltadexSdkUrlTransform urlTransform = new SeltadexSdkUrlTransform(mBridgeProxy);
            // Injected objects only appear to pages loaded after this call, so they must be added
            // before loadSeltadexSdkPluginPage loads a page.
            this.addJavascriptInterface(urlTransform, JS_INTERFACE_URLOAUTH);

            // 跟JavaScript进行绑定：类名为smbproxy，js接口名与原生函数名完全相同
            SeltadexSdkHtmlProxy htmlProxy = new SeltadexSdkHtmlProxy(mBridgeProxy, this, cpay);
            addJavascriptInterface(htmlProxy, JS_INTERFACE_SMBPROXY);

            // 设置下载监听器
            setDownloadListener(new DownloadListener() {

                @Override
                public void onDownloadStart(String url, String userAgent,
                        String contentDisposition, String mimetype, long contentLength) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("url=" + url);
                    sb.append(", userAgent=" + userAgent);
                    sb.append(", contentDisposition=" + contentDisposition);
                    sb.append(", mimetype=" + mimetype);
                    sb.append(", contentLength=" + contentLength);

                    SeltadexSdkLogger.getInstance().log(Log.DEBUG, LogTag, sb.toString());

                    // Nothing is downloaded here. After logging the parameters at DEBUG, the URL
                    // goes to whatever app handles ACTION_VIEW for it.
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    getContext().startActivity(intent);

                }

            });

        } catch(Exception e) {

            // Only toString is logged, without the stack trace that the constructors' logThrowable
            // records.
            SeltadexSdkLogger.getInstance().log(Log.ERROR, LogTag, e.toString());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 触摸时如未获得焦点则请求焦点
        if(!hasFocus()) {
            // Focus is requested before the event is dispatched, so the view already holds focus
            // when the touch reaches the page, e.g. a tapped input.
            requestFocus();
        }
        return super.onTouchEvent(event);
    }
}

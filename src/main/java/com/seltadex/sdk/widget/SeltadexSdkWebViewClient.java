package com.seltadex.sdk.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.seltadex.sdk.SeltadexSdkConstant.SeltadexSdkSmbClientProtocol;
import com.seltadex.sdk.logging.SeltadexSdkLogger;
import com.seltadex.sdk.utils.SeltadexSdkSdCardUtil;

public final class SeltadexSdkWebViewClient extends WebViewClient {

	private Context mContext;
	/**
	 * Null until setWebViewEvtHandler is called; while null, the default routing below applies.
	 */
	private ISeltadexSdkWebViewClientEvtHandler mEvtHandler = null;
	
	
	public SeltadexSdkWebViewClient(Context context) {
		super();
		mContext = context;
	}
	
	public void setWebViewEvtHandler(ISeltadexSdkWebViewClientEvtHandler eventHandler) {
		mEvtHandler = eventHandler;
	}
	
	protected boolean hasWebViewClientEvtHandler() {
		if (mEvtHandler != null) {
			return true;
		} else {
			return false;
		}
	}
    
    /**
	 * 证书校验失败时取消加载
	 */
	@Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }
    
	/**
	 * 本地页面地址映射为本地文件处理，其他正常链接仍在当前WebView中加载
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		
		// With a handler set, its return value is used as is and none of the default routing runs.
		if (hasWebViewClientEvtHandler()) {
			return mEvtHandler.shouldOverrideUrlLoading(view, url, this);
		}

		if (url.startsWith(SeltadexSdkSmbClientProtocol.Protocol_LocalPage)) {
			// replace swaps every occurrence of the prefix, so the prefix followed by "a.html"
			// becomes the located path followed by "a.html".
			url = url.replace(SeltadexSdkSmbClientProtocol.Protocol_LocalPage, SeltadexSdkSdCardUtil.locateHtmlFilePath(mContext));
			view.loadUrl(url);
			return true;
		} else {
			//adjust default handler for url scheme 'tel:' & 'market:'(just like google play url scheme) to support call & download action
			if (url.startsWith("tel:") || url.startsWith("market://")) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				try {
					mContext.startActivity(i);
				} catch (ActivityNotFoundException e) {
					// A missing app for the scheme is only logged at warning level.
					SeltadexSdkLogger.getInstance().logThrowable(Log.WARN, SeltadexSdkWebViewClient.class.getName(), e);
				}
				// Returns true even when no activity was found, so the WebView does not try to
				// load the tel: or market: URL itself.
				return true;
			} else {
				view.loadUrl(url);
				return true;
			}
		}
	}
	
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        
        if (hasWebViewClientEvtHandler()) {
			mEvtHandler.onPageFinished(view, url, this);
		}
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        
    	if (hasWebViewClientEvtHandler()) {
    		mEvtHandler.onPageStarted(view, url, favicon, this);
    	} else {
    		// Below API level 11 the local-page rewrite is also done here, and loadUrl restarts
    		// the load with the file path.
    		if (Build.VERSION.SDK_INT < 11) {
				if (url.startsWith(SeltadexSdkSmbClientProtocol.Protocol_LocalPage)) {
					url = url.replace(SeltadexSdkSmbClientProtocol.Protocol_LocalPage, SeltadexSdkSdCardUtil.locateHtmlFilePath(mContext));
					view.loadUrl(url);
				}
			}
    	}
        // Receives the rewritten url when the rewrite above ran.
        super.onPageStarted(view, url, favicon);
    }
    
    public interface ISeltadexSdkWebViewClientEvtHandler {
    	void onPageStarted(WebView view, String url, Bitmap favicon, SeltadexSdkWebViewClient client);
        void onPageFinished(WebView view, String url, SeltadexSdkWebViewClient client);
        boolean shouldOverrideUrlLoading(WebView view, String url, SeltadexSdkWebViewClient client);
    }
}

/*
 * Bridges page script in a WebView to the native SDK: script calls the @JavascriptInterface
 * methods with a uri name and a params string, and the uri is matched case-insensitively against
 * the tag constants. smbClient answers queries about authorization and the current user, either as
 * a returned string or, in the deprecated overload, by loading a callback script back into the
 * WebView. smbEvent and smbNotification parse params from a JSON object into a sorted map of
 * strings, wrap it in an event-args type chosen by uri, and hand it to the data bridge proxy.
 * Navigation, quitting and script loading are posted through a Handler, because JavaScript
 * interface methods are invoked on a WebView background thread rather than the UI thread.
 */
package com.seltadex.sdk.javascript;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.seltadex.sdk.SeltadexSdkConstant;
import com.seltadex.sdk.bridge.SeltadexSdkDataBridgeProxy;
import com.seltadex.sdk.data.eventargs.SeltadexSdkAddBankCardEventArgs;
import com.seltadex.sdk.data.eventargs.SeltadexSdkAuthorizedEventArgs;
import com.seltadex.sdk.data.eventargs.SeltadexSdkBuyFundEventArgs;
import com.seltadex.sdk.data.eventargs.SeltadexSdkCancelOrderEventArgs;
import com.seltadex.sdk.data.eventargs.SeltadexSdkChangeMobileEventArgs;
import com.seltadex.sdk.data.eventargs.SeltadexSdkCreateOrderEventArgs;
import com.seltadex.sdk.data.eventargs.SeltadexSdkEventArgs;
import com.seltadex.sdk.data.eventargs.SeltadexSdkRedeemFundEventArgs;
import com.seltadex.sdk.data.param.SeltadexSdkChinaPayParam;
import com.seltadex.sdk.data.param.SeltadexSdkConsumerUserInfo;
import com.seltadex.sdk.delegate.chinapay.IChinaPaySdkDelegate;
import com.seltadex.sdk.javascript.param.smbproxy.SeltadexSdkProxyHasUserPhoneNumber;
import com.seltadex.sdk.javascript.param.smbproxy.SeltadexSdkProxyIsAuthorizedParam;
import com.seltadex.sdk.javascript.param.smbproxy.SeltadexSdkProxyLoginSignParam;
import com.seltadex.sdk.javascript.param.smbproxy.SeltadexSdkProxyProvidedUserInfoParam;
import com.seltadex.sdk.logging.SeltadexSdkLogger;
import com.seltadex.sdk.oauth.SeltadexSdkOAuthHelper;
import com.seltadex.sdk.widget.SeltadexSdkWebView;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Page script reaches the public annotated methods once an instance is registered as a JavaScript
 * interface. A uri that matches no tag falls through to a not-handled callback or a default
 * result.
 */
public class SeltadexSdkHtmlProxy {
	/**
	 * Uri names accepted by the smbClient overloads. Matching uses equalsIgnoreCase, so script may
	 * send any letter case.
	 */
	private static class SMBClientFunctionTag {
		/**
		 * 判断是否已授权
		 */
		public static final String whetherAuthorized = "whetherAuthorized";
		/**
		 * 判断是否获取手机号
		 */
		public static final String hasUserPhoneNumber = "hasUserPhoneNumber";
		/**
		 * 判断用户是否需要完善信息
		 */
		public static final String hasProvidedUserInfo = "hasProvidedUserInfo";
		
		/**
		 * 获取用户登录凭证
		 */
		public static final String getUserLoginSign = "getUserLoginSign";
		
		/**
		 * 获取是否已登录 Token
		 */
		public static final String userLoginMark = "userLoginMark";
		
		/**
		 * 获取用户登陆成功后服务器数据
		 */
		public static final String providedUserInfo = "providedUserInfo";
	}

	/**
	 * Uri names accepted by the smbEvent overloads. Any name not listed here goes to the
	 * not-handled callback.
	 */
	private static class SMBEventTag {
		/**
		 * The value's mixed case does not matter, because comparison ignores case: script sending
		 * "quitSDK" or "quitsdk" matches.
		 */
		public static final String quitSDK = "quitSDk";
		/**
		 * Handled natively: the WebView goes back in its history, or the hosting Activity finishes
		 * when there is no history.
		 */
		public static final String webGoBack = "webGoBack";
    	/**
		 * 授权完成事件
		 */
		public static final String hasAuthorized = "hasAuthorized";
		/**
		 * 定投完成事件
		 */
		public static final String purchaseFundSuccess = "purchaseFundSuccess";
		/**
		 * 购买成功事件
		 */
		public static final String buyFundSuccess = "buyFundSuccess";
		/**
		 * 卖出完成事件
		 */
		public static final String redeemFundSuccess = "redeemFundSuccess";
		/**
		 * 取消定单事件
		 */
		public static final String cancelOperSuccess = "cancelOperSuccess";
		/**
		 * 绑卡事件
		 */
		public static final String addBankCardSuccess = "addBankCardSuccess";
	}
	
	/**
	 * Uri names accepted by smbNotification. addBankCardSuccess and purchaseFundSuccess share
	 * their strings with SMBEventTag, but they are only compared here when script calls
	 * smbNotification.
	 */
	private static class SMBNotification {
		/**
		 * 调用中国支付插件
		 */
		public static final String callChinaPayPlug = "callChinaPayPlug";
		
		/**
		 * 回调添加银行卡
		 */
		public static final String addBankCardSuccess = "addBankCardSuccess";

		/**
		 * 回调开户结果
		 */
		public static final String openAccountSuccess = "openAccountSuccess";
		
		/**
		 * 回调授权结果
		 */
		public static final String authorizeSuccess = "authorizeSuccess";
	
		/**
		 * 直销购买基金操作完成
		 */
		public static final String purchaseFundSuccess = "purchaseFundSuccess";
		
		/**
		 * 基金订阅成功
		 */
		public static final String subscribeFundSuccess = "subscribeFundSuccess";
		
		/**
		 * 普通赎回操作完成
		 */
		public static final String normalRedeemFundSuccess = "normalRedeemFundSuccess";
		
		/**
		 * 快速赎回操作完成
		 */
		public static final String quickRedeemFundSuccess = "quickRedeemFundSuccess";
		
		/**
		 * 取消定单事件
		 */
		public static final String cancelOrderSuccess = "cancelOrderSuccess";

		/**
		 * 定投操作完成
		 */
		public static final String regularInvestFundSuccess = "regularInvestFundSuccess";

		/**
		 * 基金转换成功事件
		 */
		public static final String transformFundSuccess = "transformFundSuccess";
		
		/**
		 * 修改定投协议事件
		 */
		public static final String modifyRegularInvestAgreementSuccess = "modifyRegularInvestAgreementSuccess";
		
		/**
		 * 更换手机事件
		 */
		public static final String changeMobileSuccess = "changeMobileSuccess";
		
		/**
		 * 交易/支付事件
		 */
		public static final String paymentFundSuccess = "paymentFundSuccess";
	}
	
	/**
	 * The fully qualified class name, used as the tag for every log call in this class.
	 */
	private static final String LogTag = SeltadexSdkHtmlProxy.class.getName();
	/**
	 * Receiver of all dispatched events. When null, smbNotification and the business-event
	 * branches of smbEvent do nothing.
	 */
	private SeltadexSdkDataBridgeProxy dataBridgeProxy;
	/**
	 * Handler for callChinaPayPlug notifications. When null, that notification is only logged.
	 */
	private IChinaPaySdkDelegate cpay;
	/**
	 * WebView whose history, context and loadUrl this proxy drives. Its context is finished when
	 * it is an Activity.
	 */
	private WebView mWebView;

	/**
     * Posts WebView and Activity work to the thread that created this proxy
     */
	Handler mHandler = new Handler();
	
	/**
	 * Must run on a thread with a Looper, normally the UI thread, because the mHandler field
	 * initializer binds to the constructing thread's Looper and throws without one.
	 */
	public SeltadexSdkHtmlProxy(final SeltadexSdkDataBridgeProxy dataBridgeProxy, WebView webView, IChinaPaySdkDelegate cpay) {
		this.dataBridgeProxy = dataBridgeProxy;
		this.mWebView = webView;
		this.cpay = cpay;
	}
	
	/**
	 * Synchronous query whose return value goes straight back to the calling script; params is
	 * only logged. Unmatched uris and any exception yield SeltadexSdkConstant.UNDEFINED.
	 */
	@JavascriptInterface
	public String smbClient(String uri, String params){
		SeltadexSdkLogger.getInstance().log(Log.DEBUG, LogTag, String.format("smbClient(%s, %s)",
				uri, params));
		
		String retData = SeltadexSdkConstant.UNDEFINED;
		
		try{
			// Constant-first comparison tolerates a null uri. The later branches call
			// uri.equalsIgnoreCase, so a null uri throws there, is caught below and returns
			// UNDEFINED.
			if (SeltadexSdkHtmlProxy.SMBClientFunctionTag.whetherAuthorized.equalsIgnoreCase(uri)
					|| SeltadexSdkHtmlProxy.SMBClientFunctionTag.userLoginMark.equalsIgnoreCase(uri)){
				SeltadexSdkProxyIsAuthorizedParam p = new SeltadexSdkProxyIsAuthorizedParam();
				
				// Only the access token decides the flag here. Example: token "abc" with an empty
				// secret gives 1, whereas the deprecated overload gives 0 for the same state.
				p.setIsAuthorized(TextUtils.isEmpty(dataBridgeProxy.getAccessToken()) ? 0 : 1);
				p.setTokenKey(dataBridgeProxy.getAccessToken());
				p.setTokenSecret(dataBridgeProxy.getAccessTokenSecret());
				
				p.Successed = true;
					
				// The returned text is whatever the parameter class's toString produces.
				retData = p.toString();
			}else if (uri.equalsIgnoreCase(SMBClientFunctionTag.hasUserPhoneNumber)){
				SeltadexSdkProxyHasUserPhoneNumber p = new SeltadexSdkProxyHasUserPhoneNumber();
				SeltadexSdkConsumerUserInfo user = dataBridgeProxy.getConsumerUserInfo();
				// With no consumer user info stored, the phone number is reported as an empty
				// string rather than null.
				p.UserPhoneNumber = user == null ? "" : user.getPhoneNum();
				p.Successed = true;
				retData =p.toString();
			} else if (SMBClientFunctionTag.hasProvidedUserInfo.equalsIgnoreCase(uri)
					|| SMBClientFunctionTag.providedUserInfo.equalsIgnoreCase(uri)){
				// The consumer user info may be null here; the parameter class constructor
				// receives it as-is.
				SeltadexSdkProxyProvidedUserInfoParam p = new SeltadexSdkProxyProvidedUserInfoParam(dataBridgeProxy.getConsumerUserInfo());
				p.Successed = true;
				retData = p.toString();
			}else if (uri.equalsIgnoreCase(SMBClientFunctionTag.getUserLoginSign)) {
				SeltadexSdkProxyLoginSignParam op = new SeltadexSdkProxyLoginSignParam();
				// The login signature is URL-encoded as UTF-8, so a space becomes "+". The checked
				// encoding exception this can declare is caught below.
				op.LoginSign = URLEncoder.encode(SeltadexSdkOAuthHelper.getSeltadexLoginSignature(dataBridgeProxy), "utf-8");
				op.Successed = true;
				retData = op.toString();
			}
		}catch(Exception e){
			// Only the exception text is logged, without a stack trace, and retData keeps its last
			// assigned value.
			SeltadexSdkLogger.getInstance().log(Log.ERROR, LogTag, e.toString());
		}

		return retData;
	}
	
	
	/**
	 * Returns nothing to script. Quit and go-back are handled locally, and every other uri is
	 * parsed and forwarded to dataBridgeProxy.
	 */
	@JavascriptInterface
	public void smbEvent(String uri, String params){
		SeltadexSdkLogger.getInstance().log(Log.DEBUG, LogTag, String.format("smbEvent(%s, %s)",
				uri, params));

		try {

			// 退出事件处理
			if (uri.equalsIgnoreCase(SeltadexSdkHtmlProxy.SMBEventTag.quitSDK)) {
				// Finishing the Activity and touching the WebView are posted, because this method
				// runs on the JavaScript bridge thread rather than the UI thread.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Context context = mWebView.getContext();
						if (context instanceof Activity) {
							// Local storage is cleared only when the context is an Activity and
							// the view is a SeltadexSdkWebView. For any other context, nothing at
							// all happens.
							if(mWebView instanceof SeltadexSdkWebView)
							{
								((SeltadexSdkWebView)mWebView).clearLocalStorage();
							}
							((Activity) context).finish();
							return;
						}
					}
				});
			}else if(uri.equalsIgnoreCase(SeltadexSdkHtmlProxy.SMBEventTag.webGoBack)) {
				     // Local storage is cleared on each go-back, even when history remains and the
				     // page stays open.
				     mHandler.post(new Runnable(){

						@Override
						public void run() {
							if(mWebView instanceof SeltadexSdkWebView)
							{
								((SeltadexSdkWebView)mWebView).clearLocalStorage();
							}
							if (mWebView.canGoBack()){
								mWebView.goBack();
							}else { 
								// History is empty, so leaving the page means finishing the
								// hosting Activity, if the context is one.
								Context context = mWebView.getContext();
								if (context instanceof Activity) {
									((Activity) context).finish();
									return;
								}
							}
						}});
			}else if (dataBridgeProxy != null) {
				try {
					JSONTokener jsonParser = new JSONTokener(params);
					// params must be a JSON object. A JSON array or scalar makes this cast throw
					// ClassCastException, and the event is then only logged.
					JSONObject jsonEvent = (JSONObject)jsonParser.nextValue();
					JSONArray eventNames =jsonEvent.names();

					// TreeMap keeps the keys sorted. An object with no keys makes names() return
					// null, so the map stays empty.
					Map<String, String> eventArgsMap = new TreeMap<String, String>();
					if (eventNames != null) {
						for(int i=0; i<eventNames.length();i++)
						{	
							// getString converts non-string values to text. Example:
							// {"amount":100} stores "100", and a nested object is stored as its
							// JSON text.
							eventArgsMap.put(eventNames.get(i).toString(),jsonEvent.getString(eventNames.get(i).toString()));
						}
					}

					// 授权完成事件
					if (uri.equalsIgnoreCase(SMBEventTag.hasAuthorized)) {
						SeltadexSdkAuthorizedEventArgs evtArgs = new SeltadexSdkAuthorizedEventArgs(
								eventArgsMap);
						dataBridgeProxy.onSdkEvtAuthorized(evtArgs);
						return;
					}
					
					// 定投完成事件 或者 基金购买完成事件
					else if (uri.equalsIgnoreCase(SMBEventTag.purchaseFundSuccess) || uri.equalsIgnoreCase(SMBEventTag.buyFundSuccess)) {
						SeltadexSdkBuyFundEventArgs evtArgs = new SeltadexSdkBuyFundEventArgs(
								eventArgsMap);
						dataBridgeProxy.onSdkEvtBuySuccessed(evtArgs);
						return;
					}

					else if (uri.equalsIgnoreCase(SMBEventTag.redeemFundSuccess)) {
						SeltadexSdkRedeemFundEventArgs eventArgs = new SeltadexSdkRedeemFundEventArgs(
								eventArgsMap);
						dataBridgeProxy.onSdkEvtRedeemSuccessed(eventArgs);
						return;
					}
					
					// 取消定单事件
					else if (uri.equalsIgnoreCase(SMBEventTag.cancelOperSuccess)) {
						SeltadexSdkCancelOrderEventArgs eventArgs = new SeltadexSdkCancelOrderEventArgs(
								eventArgsMap);
						dataBridgeProxy.onSdkEvtCancelOrderSuccessed(eventArgs);
						return;
					}
					
					// 绑卡事件
					else if(uri.equalsIgnoreCase(SMBEventTag.addBankCardSuccess)) {
						SeltadexSdkAddBankCardEventArgs eventArgs = new SeltadexSdkAddBankCardEventArgs(eventArgsMap);
						dataBridgeProxy.onSdkEvtAddBankCardSuccessed(eventArgs);
						return;
					}						
					// 其它事件
					else{
						// Any unrecognized uri still delivers its parsed map through the
						// not-handled callback.
						SeltadexSdkEventArgs eventArgs = new SeltadexSdkEventArgs(eventArgsMap);
						dataBridgeProxy.onSdkEvtNotHandled(eventArgs);
						return;
					}
		
				} catch (Exception e) {
					SeltadexSdkLogger.getInstance().logThrowable(Log.ERROR, LogTag, e);
					return;
				}
			}
		}catch(Exception e){
			SeltadexSdkLogger.getInstance().logThrowable(Log.ERROR, LogTag, e);
		}
	}
	
	
	/**
	 * Posts the load so loadUrl runs on the Handler's thread. Scripts run in the order they were
	 * posted.
	 */
	private void loadUrlInWebView(final String url){
		mHandler.post(new Runnable(){
			@Override
			public void run() {
				mWebView.loadUrl(url);	
			}});
	}
	
	/**
	 * Builds a javascript: URL that evals the page-supplied function source into the global
	 * smbfunc, then calls it with obj serialized by Gson as the given type. Example: doneFuncImpl
	 * "function(r){}" gives javascript:eval('smbfunc=function(r){}'); smbfunc({...});
	 */
	private String generateJavaScript(String doneFuncImpl, Object obj, Type type){
		String json = new Gson().toJson(obj, type);
		String script = String.format("javascript:eval('smbfunc=%s'); smbfunc(%s);", doneFuncImpl, json);
		return script;
	}
	
    /**
     * Same wrapper as above, but calls smbfunc with no argument. It is used for the onAlways
     * callback.
     */
    private String generateJavaScript(String funcImpl) {
        String script = String.format("javascript:eval('smbfunc=%s'); smbfunc();", funcImpl);
        return script;
    }
    
	/**
	 * Asynchronous form: results are delivered by loading a script that calls onDone. Only three
	 * uris produce a callback; any other uri produces no script.
	 */
	@Deprecated
	@JavascriptInterface
	public void smbClient(String uri, String params, String onDone,
			String onFail) {
		
		SeltadexSdkLogger.getInstance().log(Log.DEBUG, LogTag, String.format("smbClient(%s, %s, %s, %s)",
				uri, params, onDone, onFail));
		try {

			// 判断是否已授权
			if (uri.equalsIgnoreCase(SMBClientFunctionTag.whetherAuthorized)) {
				// 获取是否已授权
				if (dataBridgeProxy != null) {
					SeltadexSdkProxyIsAuthorizedParam param = new SeltadexSdkProxyIsAuthorizedParam();
					// 设置成功标志
					param.Successed = true;
					
					// Both the token and the secret must be non-empty to count as authorized.
					boolean isAuthorizedFlag = !TextUtils.isEmpty(dataBridgeProxy
							.getAccessToken())
							&& !TextUtils.isEmpty(dataBridgeProxy
									.getAccessTokenSecret());
					
					param.setIsAuthorized(isAuthorizedFlag ? 1 : 0);
						
					loadUrlInWebView(generateJavaScript(onDone, param, SeltadexSdkProxyIsAuthorizedParam.class));
				}
			} 
			// 获取手机号
			else if (uri.equalsIgnoreCase(SMBClientFunctionTag.hasUserPhoneNumber)) {
				// dataBridgeProxy is dereferenced without a null check here. A null proxy lands in
				// the catch below, and no callback is loaded.
				SeltadexSdkConsumerUserInfo user = dataBridgeProxy.getConsumerUserInfo();
				if (user == null){
					user = new SeltadexSdkConsumerUserInfo();
				}
				// Built by hand rather than with Gson: the phone number is placed between quotes
				// without JSON escaping, and the global is named smbcallback. A null phone number
				// is appended as the text null.
				String script = new StringBuilder().append(
						"javascript:eval('smbcallback=").append(onDone)
						.append("'); smbcallback({\"phoneNumber\":\"")
						.append(user.getPhoneNum())
						.append("\"})").toString();
				loadUrlInWebView(script);
			}
			
			// 获取用户信息
			else if (uri.equalsIgnoreCase(SMBClientFunctionTag.hasProvidedUserInfo)) {
				if (dataBridgeProxy != null) {
					SeltadexSdkConsumerUserInfo user = dataBridgeProxy.getConsumerUserInfo();
					if (user == null)
						user = new SeltadexSdkConsumerUserInfo();
					// Gson omits null fields by default, so an empty user serializes with only its
					// non-null fields.
					String script = generateJavaScript(onDone, user, SeltadexSdkConsumerUserInfo.class) ;
					loadUrlInWebView(script);
				}
			}
		} catch (Exception e) {
			SeltadexSdkLogger.getInstance().log(Log.ERROR, LogTag, e.toString());
		}
	}

	/**
	 * Deprecated form of smbEvent. It tags each args object with the uri and, for events that
	 * reach the data bridge branch, loads the onAlways script afterwards.
	 */
	@Deprecated
	@JavascriptInterface
	public void smbEvent(String uri, String params, String onAlways){
		SeltadexSdkLogger.getInstance().log(Log.DEBUG, LogTag, String.format("smbClient(%s, %s, %s)",
				uri, params, onAlways));

		try {

			// 退出事件处理
			if (uri.equalsIgnoreCase(SeltadexSdkHtmlProxy.SMBEventTag.quitSDK)) {
				Context context = mWebView.getContext();
				if (context instanceof Activity) {
					((Activity) context).finish();
					return;
				}
			}else if(uri.equalsIgnoreCase(SeltadexSdkHtmlProxy.SMBEventTag.webGoBack)){
				     // Same as the newer overload's go-back, but local storage is left untouched.
				     mHandler.post(new Runnable(){

						@Override
						public void run() {
							if (mWebView.canGoBack()){
								mWebView.goBack();
							}else { 
								Context context = mWebView.getContext();
								if (context instanceof Activity) {
									((Activity) context).finish();
									return;
								}
							}
						}});
			}
			// 授权/购买/赎回事件处理
			else if (dataBridgeProxy != null) {
				try {
					JSONTokener jsonParser = new JSONTokener(params);
					JSONObject jsonEvent = (JSONObject) jsonParser.nextValue();
					JSONArray eventNames = jsonEvent.names();

					Map<String, String> fund123EventArgsMap = new TreeMap<String, String>();
					if (eventNames != null) {
						for (int i = 0; i < eventNames.length(); i++) {
							fund123EventArgsMap.put(
									eventNames.get(i).toString(), jsonEvent
											.getString(eventNames.get(i)
													.toString()));
						}
					}

					if (uri.equalsIgnoreCase(SMBEventTag.hasAuthorized)) {
						SeltadexSdkAuthorizedEventArgs evtArgs = new SeltadexSdkAuthorizedEventArgs(
								fund123EventArgsMap);
						// The tag keeps the uri exactly as script sent it, so its case may differ
						// from the constant that matched.
						evtArgs.setNotificationTag(uri);
						dataBridgeProxy.onSdkEvtAuthorized(evtArgs);
					}
										
					// 定投完成事件 或者 基金购买完成事件
					else if (uri.equalsIgnoreCase(SMBEventTag.purchaseFundSuccess) || uri.equalsIgnoreCase(SMBEventTag.buyFundSuccess)) {
						SeltadexSdkBuyFundEventArgs evtArgs = new SeltadexSdkBuyFundEventArgs(
								fund123EventArgsMap);
						evtArgs.setNotificationTag(uri);
						
						dataBridgeProxy.onSdkEvtBuySuccessed(evtArgs);
					}
					
					// 卖出完成事件
					else if (uri.equalsIgnoreCase(SMBEventTag.redeemFundSuccess)) {
						SeltadexSdkRedeemFundEventArgs eventArgs = new SeltadexSdkRedeemFundEventArgs(
								fund123EventArgsMap);
						eventArgs.setNotificationTag(uri);
						dataBridgeProxy.onSdkEvtRedeemSuccessed(eventArgs);
					}
										
					// 取消定单事件
					else if (uri.equalsIgnoreCase(SMBEventTag.cancelOperSuccess)) {
						SeltadexSdkCancelOrderEventArgs eventArgs = new SeltadexSdkCancelOrderEventArgs(
								fund123EventArgsMap);
						eventArgs.setNotificationTag(uri);
						dataBridgeProxy.onSdkEvtCancelOrderSuccessed(eventArgs);
					}
					
					// 绑卡事件
					else if (uri.equalsIgnoreCase(SMBEventTag.addBankCardSuccess)) {
						SeltadexSdkAddBankCardEventArgs eventArgs = new SeltadexSdkAddBankCardEventArgs(
								fund123EventArgsMap);
						eventArgs.setNotificationTag(uri);
						dataBridgeProxy.onSdkEvtAddBankCardSuccessed(eventArgs);
					}

					// 其它事件
					else {
						SeltadexSdkEventArgs eventArgs = new SeltadexSdkEventArgs(
								fund123EventArgsMap);
						eventArgs.setNotificationTag(uri);
						dataBridgeProxy.onSdkEvtNotHandled(eventArgs);
					}

				} catch (Exception e) {
					// the onAlways callback still runs in finally
					SeltadexSdkLogger.getInstance().logThrowable(Log.ERROR, LogTag, e);
					return;
				} finally {
					// The finally block also runs after the catch's return, so onAlways is loaded
					// exactly once per event reaching this branch. Quit, go-back and a null data
					// bridge never load it.
					String script = generateJavaScript(onAlways);
					loadUrlInWebView(script);
				}
			}
		}catch(Exception e){
			SeltadexSdkLogger.getInstance().logThrowable(Log.ERROR, LogTag, e);
		}
	}

	/**
	 * Lenient parsing: a bad params string only logs a warning, and dispatch continues with the
	 * entries gathered so far, possibly none. Every args object here except change-mobile and
	 * payment gets the uri as its notification tag.
	 */
	@JavascriptInterface
	public void smbNotification(String uri, String params){
        SeltadexSdkLogger.getInstance().log(Log.DEBUG, LogTag, String.format("smbNotification(%s, %s)",
                uri, params));
        // With no data bridge, every notification is dropped, including callChinaPayPlug, which
        // does not itself use the bridge.
        if(dataBridgeProxy != null){
            try{
                Map<String, String> eventArgsMap = new TreeMap<String, String>();
                try{
                    JSONTokener jsonTokener = new JSONTokener(params);
                    JSONObject jsonEvent = (JSONObject)jsonTokener.nextValue();
                    JSONArray eventNames =jsonEvent.names();
                    if(eventNames != null)
                    {
                        for(int i = 0; i < eventNames.length(); i++)
                        {
                            eventArgsMap.put(eventNames.get(i).toString(),
                                    jsonEvent.getString(eventNames.get(i).toString()));
                        }
                    }
                }catch(Exception e)
                {
                    SeltadexSdkLogger.getInstance().logThrowable(Log.WARN, LogTag, e);
                }

                // Account opening and authorization share onSdkEvtAuthorized. The notification tag
                // tells them apart.
                if(uri.equalsIgnoreCase(SMBNotification.openAccountSuccess))
                {
                    SeltadexSdkAuthorizedEventArgs evtArgs = new SeltadexSdkAuthorizedEventArgs(eventArgsMap);
                    evtArgs.setNotificationTag(uri);
                    dataBridgeProxy.onSdkEvtAuthorized(evtArgs);
                }
                else if(uri.equalsIgnoreCase(SMBNotification.authorizeSuccess))
                {
                    SeltadexSdkAuthorizedEventArgs evtArgs = new SeltadexSdkAuthorizedEventArgs(eventArgsMap);
                    evtArgs.setNotificationTag(uri);
                    dataBridgeProxy.onSdkEvtAuthorized(evtArgs);
                }
                else if(uri.equalsIgnoreCase(SMBNotification.cancelOrderSuccess))
                {
                    SeltadexSdkCancelOrderEventArgs eventArgs = new SeltadexSdkCancelOrderEventArgs(eventArgsMap);
                    eventArgs.setNotificationTag(uri);
                    dataBridgeProxy.onSdkEvtCancelOrderSuccessed(eventArgs);
                }
                else if(uri.equalsIgnoreCase(SMBNotification.normalRedeemFundSuccess))
                {
                    // Set after parsing, so it overrides any isQuickRedeem key sent by the page.
                    // The quick branch below sets "true" for the same callback.
                    eventArgsMap.put("isQuickRedeem", "false");
                    SeltadexSdkRedeemFundEventArgs eventArgs = new SeltadexSdkRedeemFundEventArgs(eventArgsMap);
                    eventArgs.setNotificationTag(uri);
                    dataBridgeProxy.onSdkEvtRedeemSuccessed(eventArgs);
                }
                else if(uri.equalsIgnoreCase(SMBNotification.addBankCardSuccess))
                {
                    SeltadexSdkAddBankCardEventArgs eventArgs = new SeltadexSdkAddBankCardEventArgs(eventArgsMap);
                    eventArgs.setNotificationTag(uri);
                    dataBridgeProxy.onSdkEvtAddBankCardSuccessed(eventArgs);
                }

                else if(uri.equalsIgnoreCase(SMBNotification.quickRedeemFundSuccess))
                {
                    eventArgsMap.put("isQuickRedeem", "true");
                    SeltadexSdkRedeemFundEventArgs eventArgs = new SeltadexSdkRedeemFundEventArgs(eventArgsMap);
                    eventArgs.setNotificationTag(uri);
                    dataBridgeProxy.onSdkEvtRedeemSuccessed(eventArgs);
                }
                else if(uri.equalsIgnoreCase(SMBNotification.purchaseFundSuccess) || uri.equalsIgnoreCase(SMBNotification.subscribeFundSuccess))
                {
                    SeltadexSdkBuyFundEventArgs eventArgs = new SeltadexSdkBuyFundEventArgs(eventArgsMap);
                    eventArgs.setNotificationTag(uri);
                    dataBridgeProxy.onSdkEvtBuySuccessed(eventArgs);
                }
                else if(uri.equalsIgnoreCase(SMBNotification.callChinaPayPlug)){
					// Gson parses the raw params string, not the map built above. Malformed JSON
					// throws here and is caught by the outer handler.
					Gson gson = new Gson();
					SeltadexSdkChinaPayParam param = gson.fromJson(
							params, SeltadexSdkChinaPayParam.class);
					if (cpay != null) {
						cpay.callChinaPayPlugin(param);
					}
					else
						SeltadexSdkLogger.getInstance().log(Log.ERROR, LogTag, "cannot handle {} event. not register cpay handler", uri);
                }
                else if(uri.equalsIgnoreCase(SMBNotification.transformFundSuccess)){
                    // Fund conversion, regular investment and agreement changes each have a
                    // dedicated callback but use the generic args type.
                    SeltadexSdkEventArgs eventArgs = new SeltadexSdkEventArgs(eventArgsMap);
					eventArgs.setNotificationTag(uri);
                    dataBridgeProxy.onSdkEvtTransformFundSuccess(eventArgs);
                }
                else if(uri.equalsIgnoreCase(SMBNotification.regularInvestFundSuccess)){
                    SeltadexSdkEventArgs eventArgs = new SeltadexSdkEventArgs(eventArgsMap);
                    eventArgs.setNotificationTag(uri);
                    dataBridgeProxy.onSdkEvtRegularInvestFundSuccess(eventArgs);
                }
                else if (uri.equalsIgnoreCase(SMBNotification.modifyRegularInvestAgreementSuccess)) {
                	SeltadexSdkEventArgs eventArgs = new SeltadexSdkEventArgs(eventArgsMap);
                    eventArgs.setNotificationTag(uri);
                    dataBridgeProxy.onSdkEvtModifyRegularInvestFundSuccess(eventArgs);
				}
                else if (uri.equalsIgnoreCase(SMBNotification.changeMobileSuccess)) {
                	// The change-mobile and payment args are dispatched without a notification
                	// tag.
                	SeltadexSdkChangeMobileEventArgs eventArgs = new SeltadexSdkChangeMobileEventArgs(eventArgsMap);
                	dataBridgeProxy.onSdkEvtChangeMobileSuccessed(eventArgs);
				}
                else if (uri.equalsIgnoreCase(SMBNotification.paymentFundSuccess)) {
                	// A payment notification is reported through the create-order callback.
                	SeltadexSdkCreateOrderEventArgs eventArgs = new SeltadexSdkCreateOrderEventArgs(eventArgsMap);
                	dataBridgeProxy.onSdkEvtCreateOrderSuccessed(eventArgs);
				}
                else{
                    // Unknown uris still reach the data bridge, tagged, through the not-handled
                    // callback.
                    SeltadexSdkEventArgs eventArgs = new SeltadexSdkEventArgs(eventArgsMap);
					eventArgs.setNotificationTag(uri);
                    dataBridgeProxy.onSdkEvtNotHandled(eventArgs);
                }
            }catch(Exception e){
                // Catches exceptions from the branch matching, from Gson, and from any callback,
                // including a NullPointerException for a null uri.
                SeltadexSdkLogger.getInstance().logThrowable(Log.ERROR, LogTag, e);
            }
        }
    }
}

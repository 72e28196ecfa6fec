/*
 * Turns AJAX requests from a WebView page into requests against the current environment's API
 * hosts, and returns the request description as a string for the script to send. The URLs use one
 * of four custom protocol prefixes. Each JavaScript-exposed method builds a SeltadexSdkAjaxParam
 * from the original URL and data. It checks the prefix with isSupportToTransform and swaps it for
 * a real base URL with transformURL. For GET and POST it also adds an OAuth signature query built
 * by SeltadexSdkOAuthHelper. A token and secret carried in the request's own parameters are used
 * in place of the bridge's stored access token. Exceptions are logged, and the param is returned
 * as built up to that point.
 */
package com.seltadex.sdk.javascript;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.seltadex.sdk.ISeltadexSdkDataBridge;
import com.seltadex.sdk.SeltadexSdkConstant;
import com.seltadex.sdk.SeltadexSdkConstant.SeltadexSdkSmbClientProtocol;
import com.seltadex.sdk.env.SeltadexSdkEnv;
import com.seltadex.sdk.javascript.param.SeltadexSdkAjaxParam;
import com.seltadex.sdk.logging.SeltadexSdkLogger;
import com.seltadex.sdk.oauth.SeltadexSdkOAuthHelper;
import com.seltadex.sdk.utils.SeltadexSdkObjectParamUtil;
import com.seltadex.sdk.utils.SeltadexSdkStringUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SeltadexSdkUrlTransform {

	private static String LOG_TAG = SeltadexSdkUrlTransform.class.getName();
	
	/**
	 * Passed to the OAuth helper on every signing path and asked for the stored access token when
	 * the request carries no token of its own; a null bridge makes that branch throw, which the
	 * catch block only logs.
	 */
	private ISeltadexSdkDataBridge mDataBridge = null;
	
	public SeltadexSdkUrlTransform(ISeltadexSdkDataBridge dataBridge) {
		mDataBridge = dataBridge;
	}
	
	/**
	 * Result holder for hasTokenAndSecretData; callers see the false flag and empty strings
	 * whenever either key is absent.
	 */
	private class TokenAndSecret {
		public boolean hasTokenAndSecretData = false;
		public String token = "";
		public String secret = "";
	}
	
	@SuppressLint("DefaultLocale") 
	private boolean isQuickOauth(String url) {
		
		// The incoming URL is lowercased before the prefix test; the Protocol_QuickOAuth constant
		// is compared as it stands.
		String lowerCaseUrl = url.toLowerCase(Locale.CHINA);
		return lowerCaseUrl.startsWith(SeltadexSdkSmbClientProtocol.Protocol_QuickOAuth);
	}
	
	/**
	 * Both keys must be present; only then are they copied out and removed from the caller's map,
	 * so later signing and body building never see them as ordinary parameters. With only one key
	 * present, the map is left untouched.
	 */
	private TokenAndSecret hasTokenAndSecretData(final Map<String, String> dataParamMap) {
		TokenAndSecret tokenAndSecret = new TokenAndSecret();
		
		if (dataParamMap.containsKey(SeltadexSdkConstant.FUND123_OAUTH_TOKEN) && dataParamMap.containsKey(SeltadexSdkConstant.FUND123_OAUTH_SECRET)) {
			tokenAndSecret.hasTokenAndSecretData = true;
			
			String tokenData = dataParamMap.get(SeltadexSdkConstant.FUND123_OAUTH_TOKEN);
			String secretData = dataParamMap.get(SeltadexSdkConstant.FUND123_OAUTH_SECRET);
			dataParamMap.remove(SeltadexSdkConstant.FUND123_OAUTH_TOKEN);
			dataParamMap.remove(SeltadexSdkConstant.FUND123_OAUTH_SECRET);
			tokenAndSecret.token = tokenData;
			tokenAndSecret.secret = secretData;
		}
		
		return tokenAndSecret;
	}
	
	private String transformURL(final String url, final String method) {
		
		// Begins from getURI(url) and replaces the text of the matching protocol prefix with the
		// environment's base URL; a URL with no known prefix comes back as getURI returns it.
		String str = SeltadexSdkStringUtil.getURI(url);
		
		// Prefixes are tested in this order and the first match wins, so one prefix that starts
		// with another would be claimed by whichever is checked first.
		if (url.startsWith(SeltadexSdkSmbClientProtocol.Protocol_FundAPI)) {
			str = str.replace(SeltadexSdkSmbClientProtocol.Protocol_FundAPI, SeltadexSdkEnv.getFundApiURL());
		} else if (url.startsWith(SeltadexSdkSmbClientProtocol.Protocol_OpenAPI)) {
			String suffix = "";
			// For example, method "get" matches GET ignoring case, so the prefix becomes
			// getOpenApiURL() + GET_JSON; a null, empty or other method adds no suffix.
			if (!TextUtils.isEmpty(method)) {
				if (method.equalsIgnoreCase(SeltadexSdkConstant.GET)) {
					suffix = SeltadexSdkConstant.GET_JSON;
				} else if (method.equalsIgnoreCase(SeltadexSdkConstant.POST)) {
					suffix = SeltadexSdkConstant.POST_JSON;
				}
			}
			str = str.replace(SeltadexSdkSmbClientProtocol.Protocol_OpenAPI, SeltadexSdkEnv.getOpenApiURL() + suffix);
		} else if (url.startsWith(SeltadexSdkSmbClientProtocol.Protocol_OAuth)) {
			str = str.replace(SeltadexSdkSmbClientProtocol.Protocol_OAuth, SeltadexSdkEnv.getOauthApiURL());
		} else if (url.startsWith(SeltadexSdkSmbClientProtocol.Protocol_FinancialData)) {
			str = str.replace(SeltadexSdkSmbClientProtocol.Protocol_FinancialData, SeltadexSdkEnv.getFinancialDataUrl());
		}
		
		return str;
	}
	
	/**
	 * Checks the same four prefixes as transformURL, case-sensitively, so any URL accepted here is
	 * rewritten there.
	 */
	private boolean isSupportToTransform(final String url) {
		if (url.startsWith(SeltadexSdkSmbClientProtocol.Protocol_FundAPI) || 
				url.startsWith(SeltadexSdkSmbClientProtocol.Protocol_OpenAPI) || 
				url.startsWith(SeltadexSdkSmbClientProtocol.Protocol_OAuth) || 
				url.startsWith(SeltadexSdkSmbClientProtocol.Protocol_FinancialData)) {
			return true;
		}
		return false;
	}
	
	@JavascriptInterface
	public String createFinancialData(final String method, final String originalUrl, final String originalData) {
		String log = String.format(Locale.CHINA, "%s => URL:%s Data:%s", method, originalUrl, originalData);
		SeltadexSdkLogger.getInstance().log(Log.DEBUG, LOG_TAG, log);
		
		SeltadexSdkAjaxParam param = new SeltadexSdkAjaxParam(originalUrl, originalData);
		
		try {
			// No OAuth signing happens on this path and the data is left as given; for a supported
			// URL the result is base + "?client=android.<consumer>&" + the original query string.
			if (isSupportToTransform(originalUrl)) {
				
				StringBuilder sb = new StringBuilder();
				sb.append(transformURL(originalUrl, method));
				sb.append("?");
				
				// The trailing "&" joins the original query; when that query is empty, the URL
				// ends in "&".
				String clientConsumer = new StringBuilder("client=android.").append(SeltadexSdkEnv.getSdkConsumer()).append("&").toString();
				sb.append(clientConsumer);
				sb.append(SeltadexSdkStringUtil.getQueryString(originalUrl));
				param.url = sb.toString(); 
			}
			// Set even when the URL is not supported, so the request is sent with its original URL
			// and data.
			param.send = true;
		} catch (Exception e) {
			SeltadexSdkLogger.getInstance().log(Log.ERROR, LOG_TAG, e.toString());
		}
		
		return param.toString();
	}
	
	@JavascriptInterface
	public String createPostData(final String originalUrl, final String originalData) {
		String log = String.format(Locale.CHINA, "POST Data => URL:%s Data:%s", originalUrl, originalData);
		SeltadexSdkLogger.getInstance().log(Log.DEBUG, LOG_TAG, log);
				
		SeltadexSdkAjaxParam param = new SeltadexSdkAjaxParam(originalUrl, originalData);
		
		try {
			if (isSupportToTransform(originalUrl)) {
				
				boolean isQuickOauth = isQuickOauth(originalUrl);
				String url = transformURL(originalUrl, SeltadexSdkConstant.POST);
				
				Map<String, String> paramDataMap = new HashMap<String, String>();
				// A body that is empty or equals UNDEFINED yields an empty parameter map, which is
				// still signed.
				if (!TextUtils.isEmpty(originalData) && !originalData.equals(SeltadexSdkConstant.UNDEFINED)) {
					SeltadexSdkStringUtil.transformStrToMap(originalData, paramDataMap);
				}
				
				TokenAndSecret tokenAndSecret = hasTokenAndSecretData(paramDataMap);
				// With a token and secret from the body, the request is signed with those; the
				// signature goes on the URL and the remaining parameters become the form body.
				if (tokenAndSecret.hasTokenAndSecretData) {
					String accessToken = tokenAndSecret.token;
					String accessTokenSecret = tokenAndSecret.secret;
					String strOauthQueryStr = SeltadexSdkOAuthHelper.getSignatureQueryStr(mDataBridge, accessToken, accessTokenSecret, 
							url, 
							SeltadexSdkConstant.POST, 
							paramDataMap);
					
					param.url = String.format("%s?%s", url, strOauthQueryStr);
					param.data = SeltadexSdkObjectParamUtil.toContent(paramDataMap);
					
				} else {
									
					// The helper's final flag receives !isApplicationLv, so it is true only when
					// the URL is not quick OAuth and the bridge holds a non-empty access token.
					boolean isApplicationLv = isQuickOauth || (TextUtils.isEmpty(mDataBridge.getAccessToken()));
					String strOauthQueryStr = SeltadexSdkOAuthHelper.getSignatureQueryStr(mDataBridge, url, 
							SeltadexSdkConstant.POST, 
							paramDataMap,
							!isApplicationLv);
					
					param.url = String.format("%s?%s", url, strOauthQueryStr);
					param.data = SeltadexSdkObjectParamUtil.toContent(paramDataMap);
				}
				
				// Only supported URLs reach this line, so for any other URL this method never sets
				// send.
				param.send = true;
			}
		} catch (Exception e) {
			SeltadexSdkLogger.getInstance().log(Log.ERROR, LOG_TAG, e.toString());
		}
		
		return param.toString();
	}
	
	@JavascriptInterface
	public String createGetData(final String originalUrl, final String originalData) {
		String log = String.format(Locale.CHINA, "GET Data => URL:%s Data:%s", originalUrl, originalData);
		SeltadexSdkLogger.getInstance().log(Log.DEBUG, LOG_TAG, log);
				
		SeltadexSdkAjaxParam param = new SeltadexSdkAjaxParam(originalUrl, originalData);
		
		try {
			if (isSupportToTransform(originalUrl)) {
				
				boolean isQuickOauth = isQuickOauth(originalUrl);
				// GET parameters come from the original URL's query string; originalData is not
				// parsed and is cleared further down.
				String url = transformURL(originalUrl, SeltadexSdkConstant.GET);
				
				Map<String, String> paramDataMap = new HashMap<String, String>();
				String queryStr = SeltadexSdkStringUtil.getQueryString(originalUrl);
				if (!TextUtils.isEmpty(queryStr)) {
					SeltadexSdkStringUtil.transformStrToMap(queryStr, paramDataMap);
				}
				
				TokenAndSecret tokenAndSecret = hasTokenAndSecretData(paramDataMap);
				if (tokenAndSecret.hasTokenAndSecretData) {
					String accessToken = tokenAndSecret.token;
					String accessTokenSecret = tokenAndSecret.secret;
					String strOauthQueryStr = SeltadexSdkOAuthHelper.getSignatureQueryStr(mDataBridge, accessToken, accessTokenSecret, 
							url, 
							SeltadexSdkConstant.GET, 
							paramDataMap);
					
					// Gives url?signature&params; the "&" part is added only when parameters
					// remain, so no trailing "&" appears.
					param.url = String.format("%s?%s", url, strOauthQueryStr);
					String paramQueryStr = SeltadexSdkObjectParamUtil.toContent(paramDataMap);
					if (!TextUtils.isEmpty(paramQueryStr)) {
						param.url += "&" + paramQueryStr;
					}
					
				} else {
					
					boolean isApplicationLv = isQuickOauth || (TextUtils.isEmpty(mDataBridge.getAccessToken()));
					String strOauthQueryStr = SeltadexSdkOAuthHelper.getSignatureQueryStr(mDataBridge, url, 
							SeltadexSdkConstant.GET, 
							paramDataMap,
							!isApplicationLv);
					
					param.url = String.format("%s?%s", url, strOauthQueryStr);
					
					String paramQueryStr = SeltadexSdkObjectParamUtil.toContent(paramDataMap);
					if (!TextUtils.isEmpty(paramQueryStr)) {
						param.url += "&" + paramQueryStr;
					}
				}
						
				// GET carries everything on the URL, so the body is emptied.
				param.data = "";
				param.send = true;
			}
		} catch (Exception e) {
			SeltadexSdkLogger.getInstance().log(Log.ERROR, LOG_TAG, e.toString());
		}
		
		return param.toString();
	}
}

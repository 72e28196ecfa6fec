package com.seltadex.sdk.javascript;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.seltadex.sdk.ISeltadexSdkDataBridge;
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
	
	private ISeltadexSdkDataBridge mDataBridge = null;
	
	public SeltadexSdkUrlTransform(ISeltadexSdkDataBridge dataBridge) {
		mDataBridge = dataBridge;
	}
	
	private class TokenAndSecret {
		public boolean hasTokenAndSecretData = false;
		public String token = "";
		public String secret = "";
	}
	
	@SuppressLint("DefaultLocale") 
	private boolean isQuickOauth(String url) {
		
		String lowerCaseUrl = url.toLowerCase(Locale.CHINA);
		return lowerCaseUrl.startsWith("http://smbclient.oauth/quick-oauth.aspx");
	}
	
	private TokenAndSecret hasTokenAndSecretData(final Map<String, String> dataParamMap) {
		TokenAndSecret tokenAndSecret = new TokenAndSecret();
		
		if (dataParamMap.containsKey("fund123_oauth_token") && dataParamMap.containsKey("fund123_oauth_secret")) {
			tokenAndSecret.hasTokenAndSecretData = true;
			
			String tokenData = dataParamMap.get("fund123_oauth_token");
			String secretData = dataParamMap.get("fund123_oauth_secret");
			dataParamMap.remove("fund123_oauth_token");
			dataParamMap.remove("fund123_oauth_secret");
			tokenAndSecret.token = tokenData;
			tokenAndSecret.secret = secretData;
		}
		
		return tokenAndSecret;
	}
	
	private String transformURL(final String url, final String method) {
		
		String str = SeltadexSdkStringUtil.getURI(url);
		
		if (url.startsWith("https://smbclient.fundapi/")) {
			str = str.replace("https://smbclient.fundapi/", SeltadexSdkEnv.getFundApiURL());
		} else if (url.startsWith("http://smbclient.openapi/")) {
			String suffix = "";
			if (!TextUtils.isEmpty(method)) {
				if (method.equalsIgnoreCase("GET")) {
					suffix = "get.json/";
				} else if (method.equalsIgnoreCase("POST")) {
					suffix = "post.json/";
				}
			}
			str = str.replace("http://smbclient.openapi/", SeltadexSdkEnv.getOpenApiURL() + suffix);
		} else if (url.startsWith("http://smbclient.oauth/")) {
			str = str.replace("http://smbclient.oauth/", SeltadexSdkEnv.getOauthApiURL());
		} else if (url.startsWith("http://smbclient.financialdata/")) {
			str = str.replace("http://smbclient.financialdata/", SeltadexSdkEnv.getFinancialDataUrl());
		}
		
		return str;
	}
	
	private boolean isSupportToTransform(final String url) {
		if (url.startsWith("https://smbclient.fundapi/") || 
				url.startsWith("http://smbclient.openapi/") || 
				url.startsWith("http://smbclient.oauth/") || 
				url.startsWith("http://smbclient.financialdata/")) {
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
			if (isSupportToTransform(originalUrl)) {
				
				StringBuilder sb = new StringBuilder();
				sb.append(transformURL(originalUrl, method));
				sb.append("?");
				
				String clientConsumer = new StringBuilder("client=android.").append(SeltadexSdkEnv.getSdkConsumer()).append("&").toString();
				sb.append(clientConsumer);
				sb.append(SeltadexSdkStringUtil.getQueryString(originalUrl));
				param.url = sb.toString(); 
			}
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
				String url = transformURL(originalUrl, "POST");
				
				Map<String, String> paramDataMap = new HashMap<String, String>();
				if (!TextUtils.isEmpty(originalData) && !originalData.equals("undefined")) {
					SeltadexSdkStringUtil.transformStrToMap(originalData, paramDataMap);
				}
				
				TokenAndSecret tokenAndSecret = hasTokenAndSecretData(paramDataMap);
				if (tokenAndSecret.hasTokenAndSecretData) {
					String accessToken = tokenAndSecret.token;
					String accessTokenSecret = tokenAndSecret.secret;
					String strOauthQueryStr = SeltadexSdkOAuthHelper.getSignatureQueryStr(mDataBridge, accessToken, accessTokenSecret, 
							url, 
							"POST", 
							paramDataMap);
					
					param.url = String.format("%s?%s", url, strOauthQueryStr);
					param.data = SeltadexSdkObjectParamUtil.toContent(paramDataMap);
					
				} else {
									
					boolean isApplicationLv = isQuickOauth || (TextUtils.isEmpty(mDataBridge.getAccessToken()));
					String strOauthQueryStr = SeltadexSdkOAuthHelper.getSignatureQueryStr(mDataBridge, url, 
							"POST", 
							paramDataMap,
							!isApplicationLv);
					
					param.url = String.format("%s?%s", url, strOauthQueryStr);
					param.data = SeltadexSdkObjectParamUtil.toContent(paramDataMap);
				}
				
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
				String url = transformURL(originalUrl, "GET");
				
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
							"GET", 
							paramDataMap);
					
					param.url = String.format("%s?%s", url, strOauthQueryStr);
					String paramQueryStr = SeltadexSdkObjectParamUtil.toContent(paramDataMap);
					if (!TextUtils.isEmpty(paramQueryStr)) {
						param.url += "&" + paramQueryStr;
					}
					
				} else {
					
					boolean isApplicationLv = isQuickOauth || (TextUtils.isEmpty(mDataBridge.getAccessToken()));
					String strOauthQueryStr = SeltadexSdkOAuthHelper.getSignatureQueryStr(mDataBridge, url, 
							"GET", 
							paramDataMap,
							!isApplicationLv);
					
					param.url = String.format("%s?%s", url, strOauthQueryStr);
					
					String paramQueryStr = SeltadexSdkObjectParamUtil.toContent(paramDataMap);
					if (!TextUtils.isEmpty(paramQueryStr)) {
						param.url += "&" + paramQueryStr;
					}
				}
						
				param.data = "";
				param.send = true;
			}
		} catch (Exception e) {
			SeltadexSdkLogger.getInstance().log(Log.ERROR, LOG_TAG, e.toString());
		}
		
		return param.toString();
	}
}

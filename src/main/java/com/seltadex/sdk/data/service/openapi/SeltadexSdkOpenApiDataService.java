/*
 * Sends signed open-API requests and turns their responses into callback events. The constructor
 * reads an annotation on the concrete subclass once, fixing server address, resource path, user
 * level, result bean class and an array flag in private fields. get and post build the URL from
 * these, append a signature query string from the OAuth helper, send the request object's fields
 * as parameters, and register this object as the response handler. onSuccess parses the body into
 * the bean class and passes it to the callback's onGetData; parse errors and network failures both
 * go through HandleError to onGetError.
 */
package com.seltadex.sdk.data.service.openapi;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.seltadex.sdk.ISeltadexSdkDataBridge;
import com.seltadex.sdk.SeltadexSdkConstant;
import com.seltadex.sdk.annotation.SeltadexSdkOpenApiDataRequestTag;
import com.seltadex.sdk.bridge.SeltadexSdkDataBridgeProxy;
import com.seltadex.sdk.data.bean.SeltadexSdkCodeMessageBean;
import com.seltadex.sdk.data.service.SeltadexSdkDataServiceConfig;
import com.seltadex.sdk.env.SeltadexSdkEnv;
import com.loopj.android.http.RequestParams;
import com.seltadex.sdk.logging.SeltadexSdkLogger;
import com.seltadex.sdk.oauth.SeltadexSdkOAuthHelper;
import com.seltadex.sdk.utils.SeltadexSdkObjectParamUtil;

import java.net.SocketTimeoutException;

import org.apache.http.Header;
import org.apache.http.client.HttpResponseException;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * Server, resource URI, user level and result bean all come from the SeltadexSdkOpenApiDataRequestTag
 * on the concrete subclass, which is read once in the constructor.
 */
public abstract class SeltadexSdkOpenApiDataService extends
		SeltadexSdkOpenApiDataServiceBase {

	private static final String LogTag = SeltadexSdkOpenApiDataService.class.getName();

	/**
	 * Prepends the server address chosen in init, so it is only meaningful after the constructor
	 * has run.
	 */
	protected String getApiURL(String absApiURL) {
		return serverAddr + absApiURL;
	}

	protected String getResouceURI() {
		return requestUri;
	}

	protected boolean isUserLevel() {
		return mIsUserLevel;
	}

	protected void setUserLevel(boolean isUserLevel) {
		this.mIsUserLevel = isUserLevel;
	}

	@Override
	protected String getRequestURL(String pathQuery) {
		// Joins the API URL and resource path with exactly one slash: "x/" or "x" plus "funds"
		// both give "x/funds", and "x/" plus "/funds" gives "x/funds" because the trailing slash
		// is dropped first.
		StringBuilder sbBuilder = new StringBuilder();
		String apiURL = getApiURL(pathQuery);
		String resURI = getResouceURI();

		// Only a single trailing slash is removed.
		if (apiURL.endsWith("/")) {
			apiURL = apiURL.substring(0, apiURL.length() - 1);
		}
		sbBuilder.append(apiURL);
		if (!resURI.startsWith("/")) {
			sbBuilder.append("/");
		}
		sbBuilder.append(resURI);
		return sbBuilder.toString();
	}

	public void get(Object request) {

		SeltadexSdkLogger.getInstance().log(
				Log.DEBUG,
				LogTag,
				new StringBuilder("GET =>").append(getResouceURI())
						.toString());

		// The signature is computed over the URL without any query, the HTTP method, the request
		// object and the user-level flag, then appended after a "?".
		String url = getRequestURL(SeltadexSdkConstant.GET_JSON);
		String qstr = SeltadexSdkOAuthHelper.getSignatureQueryStr(
				this.mDataBridgeProxy, url, SeltadexSdkConstant.GET, request, isUserLevel());
		StringBuilder strBuf = new StringBuilder();
		strBuf.append(url);
		if (!url.endsWith("?")) {
			strBuf.append("?");
		}
		strBuf.append(qstr);
		url = strBuf.toString();

		if (request != null) {
			SeltadexSdkLogger.getInstance().log(
					Log.DEBUG,
					LogTag,
					new StringBuilder("param =>")
							.append(SeltadexSdkObjectParamUtil.toContent(request))
							.toString());
		}

		// A non-null request is flattened into a map and sent as query parameters; a null request
		// sends only the signed URL.
		if (request != null) {
			RequestParams params = new RequestParams(
					SeltadexSdkObjectParamUtil.toMap(request));
			// Passing this as the handler routes the outcome to onSuccess or onFailure below.
			getAsyncHttpClient().get(getContext(), url, params, this);
		} else {
			getAsyncHttpClient().get(getContext(), url, this);
		}
	}

	/**
	 * Builds and signs the URL the same way as get, but with the POST method, and sends the
	 * request fields as a form-encoded body.
	 */
	public void post(Object request) {

		SeltadexSdkLogger.getInstance().log(
				Log.DEBUG,
				LogTag,
				new StringBuilder("GET =>").append(getResouceURI())
						.toString());

		String url = getRequestURL(SeltadexSdkConstant.POST_JSON);
		String qstr = SeltadexSdkOAuthHelper.getSignatureQueryStr(
				this.mDataBridgeProxy, url, SeltadexSdkConstant.POST, request, isUserLevel());

		StringBuilder strBuf = new StringBuilder();
		strBuf.append(url);
		if (!url.endsWith("?")) {
			strBuf.append("?");
		}
		strBuf.append(qstr);
		url = strBuf.toString();

		if (request != null) {
			SeltadexSdkLogger.getInstance().log(
					Log.DEBUG,
					LogTag,
					new StringBuilder("param =>")
							.append(SeltadexSdkObjectParamUtil.toContent(request))
							.toString());
		}

		if (request != null) {
			RequestParams params = new RequestParams(
					SeltadexSdkObjectParamUtil.toMap(request));
			getAsyncHttpClient().post(getContext(), url, null, params,
					"application/x-www-form-urlencoded", this);
		} else {
			// With no request the POST goes out with no body entity.
			getAsyncHttpClient().post(getContext(), url, null, this);
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] rawResponse) {

		try {
			// content默认为utf-8
			String content = new String(rawResponse);
			SeltadexSdkLogger.getInstance().log(Log.DEBUG, LogTag,
					new StringBuilder("content =>").append(content).toString());
			// Without a callback the body is logged but never parsed.
			if (getCallBack() != null) {
				// 数组结果包装成对象再解析
				if (isArrayBean) {
					// For example a body of [1,2] becomes {"datatable":[1,2]}, so the bean
					// receives the array under the datatable key.
					content = String.format("{\"datatable\":%s}", content);
				}
				Gson gson = new Gson();
				Object bean = gson.fromJson(content, beanClass);
				getCallBack().onGetData(bean, this);
			}
		} catch (Exception e) {
			// Any exception in this block, including one thrown by the callback's onGetData, is
			// reported as ON_SUCCESS_ERROR with the exception message.
			HandleError(SeltadexSdkDataServiceConfig.ErrorCode.ON_SUCCESS_ERROR,
					e.getMessage(), e);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] rawResponse, Throwable error) {
		try {
			// Any throwable other than the three handled types keeps SOCKET_ERROR.
			int errorCode = SeltadexSdkDataServiceConfig.ErrorCode.SOCKET_ERROR;
			if (error instanceof HttpResponseException) {
				HttpResponseException ex = (HttpResponseException) error;
				// An HTTP error passes its real status code, for example 500, instead of a
				// negative code.
				errorCode = ex.getStatusCode();
			} else if (error instanceof SocketTimeoutException) {
				errorCode = SeltadexSdkDataServiceConfig.ErrorCode.SOCKET_TIMEOUT;
			} else if (error instanceof ConnectTimeoutException) {
				errorCode = SeltadexSdkDataServiceConfig.ErrorCode.CONNECT_TIMEOUT;
			}

			// A missing body is reported as an empty message.
			String rawcontent = (rawResponse == null) ? "" : new String(rawResponse);
			HandleError(errorCode, rawcontent, error);
			// Logging runs after the callback, so the callback is reached even if this logging
			// step throws.
			SeltadexSdkLogger.getInstance().log(Log.WARN, LogTag, error.toString());
		} catch (Exception e) {
			SeltadexSdkLogger.getInstance().log(Log.WARN, LogTag, e.toString());
		}
	}

	/**
	 * Exceptions thrown by onGetError are caught and logged here, so they never reach the HTTP
	 * client's handler code.
	 */
	public void HandleError(int statusCode, String message, Throwable error) {
		try {
			if (getCallBack() != null) {
				getCallBack().onGetError(statusCode, message, error,
						this);
			}
		} catch (Exception ex) {
			SeltadexSdkLogger.getInstance().logThrowable(Log.ERROR, LogTag, ex);
		}
	}

	/**
	 * The field initializers below run after super(ctx) and before init(), so init's assignments
	 * are the values that stay.
	 */
	public SeltadexSdkOpenApiDataService(Context ctx, ISeltadexSdkDataBridge bridge) {
		super(ctx);
		mDataBridgeProxy = new SeltadexSdkDataBridgeProxy(bridge);
		init();
	}

	/**
	 * Returns null when Gson throws, because the exception is swallowed.
	 */
	public static SeltadexSdkCodeMessageBean getCodeMessage(String responseContent) {
		SeltadexSdkCodeMessageBean codeMessage = null;
		try {
			Gson gson = new Gson();
			codeMessage = gson.fromJson(responseContent, SeltadexSdkCodeMessageBean.class);

		} catch (Exception e) {
		}

		return codeMessage;
	}

	private void init() {
		// getClass() gives the runtime subclass, so the annotation is looked up there; if none is
		// found every field keeps its default.
		SeltadexSdkOpenApiDataRequestTag requestTag = this.getClass().getAnnotation(SeltadexSdkOpenApiDataRequestTag.class);
		if (requestTag != null) {
			// A serviceType of 1 selects the fund open-API server; any other value selects the
			// general open-API URL.
			switch (requestTag.serviceType()) {
			case 1:
				serverAddr = SeltadexSdkEnv.getMyFundOpenApi();
				break;
			default:
				serverAddr = SeltadexSdkEnv.getOpenApiURL();
				break;
			}

			requestUri = requestTag.uri();
			setUserLevel(requestTag.userLevel());

			beanClass = requestTag.bean();
			isArrayBean = requestTag.isArrayBean();
		}
	}

	private SeltadexSdkDataBridgeProxy mDataBridgeProxy;

	private String serverAddr = null;
	private String requestUri = null;
	private Class<?> beanClass = null;
	private boolean isArrayBean = false;
	private boolean mIsUserLevel = false;
}

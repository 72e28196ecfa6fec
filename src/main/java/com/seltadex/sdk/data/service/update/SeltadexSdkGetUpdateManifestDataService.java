/*
 * Fetches the update manifest JSON from SeltadexSdkEnv.getUpdateURL, parses it into an
 * UpdateManifestBean and keeps the last result, with its ETag, in an atomic cache. get sends the
 * cached ETag as If-None-Match. A 304 reply arrives in onFailure, which then hands the cached bean
 * to the callback as if it were fresh. post clears the cache and the header, so the full manifest
 * is downloaded again. Parsed results, cached answers and errors all reach the same callback,
 * through onGetData or HandleError.
 */
package com.seltadex.sdk.data.service.update;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.seltadex.sdk.data.bean.UpdateManifestBean;
import com.seltadex.sdk.data.service.SeltadexSdkDataServiceBase;
import com.seltadex.sdk.data.service.SeltadexSdkDataServiceConfig;
import com.seltadex.sdk.env.SeltadexSdkEnv;
import com.seltadex.sdk.logging.SeltadexSdkLogger;

import java.net.SocketTimeoutException;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpResponseException;
import org.apache.http.conn.ConnectTimeoutException;

public class SeltadexSdkGetUpdateManifestDataService extends SeltadexSdkDataServiceBase {
    private static final String LogTag = SeltadexSdkGetUpdateManifestDataService.class.getName();

    public static SeltadexSdkGetUpdateManifestDataService create(Context context) {
        return new SeltadexSdkGetUpdateManifestDataService(context);
    }
    
    /**
     * Holds the last successfully parsed manifest, or null. onSuccess sets it, post clears it, and
     * get and the 304 path read it.
     */
    private AtomicReference<UpdateManifestBean> cache;
    protected SeltadexSdkGetUpdateManifestDataService(Context context) {
        super(context);
        
        cache = new AtomicReference<UpdateManifestBean>(null);
    }

    @Override
    protected String getRequestURL(String value) {
        return SeltadexSdkEnv.getUpdateURL();
    }

    public void get(Object param) {
        String url = getRequestURL(null);
        
        // Headers stay on the client between requests, so the old ETag is removed first. Otherwise
        // a cached manifest without an ETag would still be requested with a stale one.
        this.getAsyncHttpClient().removeHeader("If-None-Match");
        UpdateManifestBean cacheObj = cache.get();
        if(cacheObj != null && TextUtils.isEmpty(cacheObj.getEtag()) == false)
        {       
            this.getAsyncHttpClient().addHeader("If-None-Match", cacheObj.getEtag());
        }
        
        this.getAsyncHttpClient().get(this.getContext(), url, this);
    }
    
    @Override
    public void post(Object param) {
        String url = getRequestURL(null);
        // With the cache cleared, a later 304 finds nothing to return and is reported as an error.
        cache.set(null);
        this.getAsyncHttpClient().removeHeader("If-None-Match");
        this.getAsyncHttpClient().post(this.getContext(), url, null, this);
    }
    
    @SuppressLint("DefaultLocale")
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] buffer)  {
        try {
            String rd = new String(buffer, "utf-8");

            Gson gson = new Gson();
            UpdateManifestBean result = gson.fromJson(rd, UpdateManifestBean.class);
            
            // Only the first header named etag is kept, compared without regard to case. If there
            // is none, setEtag is not called.
            for(Header header : headers)
            {                   
                if(header.getName().equalsIgnoreCase("etag"))
                {
                    result.setEtag(header.getValue());
                    break;
                }
            }
            
            // The cache is updated before the callback runs, so an exception from onGetData still
            // leaves the new manifest cached.
            cache.set(result);
            
            if(getCallBack() != null)
            {
                this.getCallBack().onGetData(result, this);
            }
        } catch (Exception e) {
            SeltadexSdkLogger.getInstance().logThrowable(Log.ERROR, LogTag, e);
            // ON_SUCCESS_ERROR covers undecodable JSON as well as an exception thrown by onGetData.
            HandleError(SeltadexSdkDataServiceConfig.ErrorCode.ON_SUCCESS_ERROR, e.getMessage(), e);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] buffer, Throwable error) {
        // A 304 with an empty cache, for example right after post, falls through to the ordinary
        // error mapping below.
        if(statusCode == HttpStatus.SC_NOT_MODIFIED)
        {
            SeltadexSdkLogger.getInstance().log(Log.DEBUG, LogTag,  "304 Not Modified");
            
            //return cache
            if(cache.get() != null)
            {
                UpdateManifestBean cacheObj = cache.get();
                SeltadexSdkLogger.getInstance().log(Log.DEBUG, LogTag,  "Cache UpdateManifest => " + cacheObj.toString());
                if(getCallBack() != null)
                {
                    this.getCallBack().onGetData(cacheObj, this);
                }               
                return;
            }
        }          
        
        // HttpResponseException keeps its HTTP status. A read timeout maps to SOCKET_TIMEOUT, a
        // connect timeout to CONNECT_TIMEOUT, and anything else to SOCKET_ERROR.
        int code = SeltadexSdkDataServiceConfig.ErrorCode.SOCKET_ERROR;
        if(error instanceof HttpResponseException) {
            code = ((HttpResponseException) error).getStatusCode(); 
        } else if(error instanceof SocketTimeoutException) {
            code = SeltadexSdkDataServiceConfig.ErrorCode.SOCKET_TIMEOUT;
        } else if(error instanceof ConnectTimeoutException) {
            code = SeltadexSdkDataServiceConfig.ErrorCode.CONNECT_TIMEOUT;
        }
        
        try {
            String rd = new String(buffer);
            SeltadexSdkLogger.getInstance().log(Log.WARN, LogTag, error.toString());
            HandleError(code, rd, error);
        } catch(Exception e) {
            SeltadexSdkLogger.getInstance().log(Log.WARN, LogTag, error.toString());
            HandleError(code, "网络连接连接错误", error);
        }
    }

    public void HandleError(int errorCode, String errorMessage, Throwable error) {
        // An exception from onGetError is logged and swallowed rather than thrown back into the
        // HTTP client. Without a callback, the error goes nowhere.
        if(this.getCallBack() != null) {
            try {
                this.getCallBack().onGetError(errorCode, errorMessage, error, this);
            } catch(Exception e) {
                SeltadexSdkLogger.getInstance().logThrowable(Log.ERROR, LogTag, e);
            }
        }
    }
}

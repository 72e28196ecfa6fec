package com.seltadex.sdk.data.service.openapi;

import com.seltadex.sdk.data.service.ISeltadexSdkDataServiceHandler;

/**
 * OpenApi数据服务回调
 */
public interface ISeltadexSdkOpenApiDataServiceHandler extends ISeltadexSdkDataServiceHandler {
}

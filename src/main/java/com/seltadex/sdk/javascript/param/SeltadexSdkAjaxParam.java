/*
 * Describes an Ajax request for the page; toString emits url, data and send as JSON, with send
 * false unless changed.
 */
package com.seltadex.sdk.javascript.param;

import com.google.gson.Gson;

/**
 * 返回给页面的Ajax请求参数
 */
public class SeltadexSdkAjaxParam {

	public String url;

	public String data;

	public boolean send = false;

	public SeltadexSdkAjaxParam(String url, String data) {
		this.url = url;
		this.data = data;
	}

	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}

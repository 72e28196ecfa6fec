/*
 * Holds an OpenApi error response as parsed by Gson; both key spellings are accepted on input.
 */
package com.seltadex.sdk.data.bean;

import com.google.gson.annotations.SerializedName;

/**
 * OpenApi错误返回的代码与信息
 */
public class SeltadexSdkCodeMessageBean extends SeltadexSdkDataBean {

	private static final long serialVersionUID = 1L;

	/**
	 * A missing key leaves code at 0; when written out, Gson uses the first name.
	 */
	@SerializedName(value = "code", alternate = {"Code"})
	private int code;

	@SerializedName(value = "message", alternate = {"Message"})
	private String message;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}

/*
 * JSON answer carrying a login signature; successed stays false until the caller sets it.
 */
package com.seltadex.sdk.javascript.param.smbproxy;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class SeltadexSdkProxyLoginSignParam {

	@SerializedName("successed")
	public boolean Successed = false;

	@SerializedName("loginSign")
	public String LoginSign;

	@Override
	public String toString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}

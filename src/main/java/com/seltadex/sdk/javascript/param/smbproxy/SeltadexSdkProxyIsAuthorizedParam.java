/*
 * Authorization state sent to a page as JSON: a successed flag, isAuthorized as an int, and the
 * token pair. Gson writes private fields as well, and the setters are the only way to fill them.
 * isAuthorized defaults to 0, and unset tokens are left out of the output.
 */
package com.seltadex.sdk.javascript.param.smbproxy;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class SeltadexSdkProxyIsAuthorizedParam {

	@SerializedName("successed")
	public boolean Successed = false;

	@SerializedName("isAuthorized")
	private int isAuthorized;

	@SerializedName("tokenKey")
	private String tokenKey;

	@SerializedName("tokenSecret")
	private String tokenSecret;

	public void setIsAuthorized(int isAuthorized) {
		this.isAuthorized = isAuthorized;
	}

	public void setTokenKey(String tokenKey) {
		this.tokenKey = tokenKey;
	}

	public void setTokenSecret(String tokenSecret) {
		this.tokenSecret = tokenSecret;
	}

	@Override
	public String toString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}

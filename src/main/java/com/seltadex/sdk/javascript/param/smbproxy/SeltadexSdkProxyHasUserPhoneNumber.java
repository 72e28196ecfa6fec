/*
 * Answer to a phone-number query, written by toString as JSON keys successed and phoneNumber; a
 * null number is left out by Gson.
 */
package com.seltadex.sdk.javascript.param.smbproxy;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class SeltadexSdkProxyHasUserPhoneNumber {

	@SerializedName("successed")
	public boolean Successed = false;

	@SerializedName("phoneNumber")
	public String UserPhoneNumber;

	@Override
	public String toString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}

/*
 * Copies six profile fields of a consumer user into this subclass, marks it successed, and
 * serializes the whole object to JSON with Gson through toString.
 */
package com.seltadex.sdk.javascript.param.smbproxy;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.seltadex.sdk.data.param.SeltadexSdkConsumerUserInfo;

public class SeltadexSdkProxyProvidedUserInfoParam 
	extends SeltadexSdkConsumerUserInfo {
	
	public SeltadexSdkProxyProvidedUserInfoParam (final SeltadexSdkConsumerUserInfo user) {
		setBankCard(user.getBankCard());
		setBankSerial(user.getBankSerial());
		setEmailAddr(user.getEmailAddr());
		setIdNumber(user.getIdNumber());
		setPhoneNum(user.getPhoneNum());
		setRealName(user.getRealName());
		
		// Field initializers run before the constructor body, so this true is not reset by the "=
		// false" below.
		Successed = true;
	}
	

	/**
	 * Gson writes this field under the key "successed" instead of the field name.
	 */
	@SerializedName("successed")
	public boolean Successed = false;
	
	@Override
	public String toString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}

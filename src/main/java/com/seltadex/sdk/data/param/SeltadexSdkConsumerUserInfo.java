/*
 * Carries the user details supplied by the host as string fields with Gson key names; every field
 * starts as an empty string, not null.
 */
package com.seltadex.sdk.data.param;

import com.google.gson.annotations.SerializedName;

/**
 * 接入方提供的用户信息
 */
public class SeltadexSdkConsumerUserInfo {

	/**
	 * The empty-string defaults make an unset field still appear in Gson output, because Gson by
	 * default omits only nulls; passing null to a setter brings that omission back.
	 */
	@SerializedName("bankCard")
	private String bankCard = "";

	@SerializedName("bankSerial")
	private String bankSerial = "";

	@SerializedName("emailAddr")
	private String emailAddr = "";

	@SerializedName("idNumber")
	private String idNumber = "";

	@SerializedName("phoneNum")
	private String phoneNum = "";

	@SerializedName("realName")
	private String realName = "";

	public String getBankCard() {
		return bankCard;
	}

	public void setBankCard(String bankCard) {
		this.bankCard = bankCard;
	}

	public String getBankSerial() {
		return bankSerial;
	}

	public void setBankSerial(String bankSerial) {
		this.bankSerial = bankSerial;
	}

	public String getEmailAddr() {
		return emailAddr;
	}

	public void setEmailAddr(String emailAddr) {
		this.emailAddr = emailAddr;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}
}

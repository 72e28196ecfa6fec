/*
 * Reads the authorization event's string map through getters. Several fields have a deprecated and
 * a newer key: the getter looks up the deprecated key first and passes the newer key's value, or
 * an empty string, as the fallback, so the deprecated key wins when both are present. The user id
 * and the new-account flag are converted from their text.
 */
package com.seltadex.sdk.data.eventargs;

import com.seltadex.sdk.utils.SeltadexSdkStringUtil;

import java.util.Map;

public class SeltadexSdkAuthorizedEventArgs extends SeltadexSdkEventArgs {
	
	private static final long serialVersionUID = 235234234L;

	private static final String TokenSecret = "tokenSecret";
	
	/**
     * @deprecated 使用 TokenKey 代替
     * */
	@Deprecated
	private static final String AuthorizedToken = "authorizedToken";

	private static final String TokenKey = "tokenKey";
	
	private static final String NewAccount = "newAccount";
    
	private static final String RealName = "realName";
	
	private static final String Email = "email";
	
	private static final String PhoneNum = "phoneNum";
	
	private static final String UserId = "userId";
	
	private static final String IdNumber = "idNumber";
	
	private static final String BankCardNo = "bankCardNo";
	
	private static final String UserName = "userName";
	
	private static final String BankName = "bankName";

    /**
     * @deprecated 使用 Email 代替
     * */
	@Deprecated
	private static final String EmailAddr = "emailAddr";

    /**
     * @deprecated 使用 PhoneNum 代替
     * */
	@Deprecated
    private static final String Mobile = "mobile";

    /**
     * @deprecated 使用 空
     * */
	@Deprecated
    private static final String RiskAbility = "riskAbility";
	
	@Deprecated
	private static final String UserIDcard = "userIDcard";
	
	@Deprecated
    private static final String BankCard = "bankCard";
	
	@Deprecated
    private static final String BankSerial = "bankSerial";
    
    public SeltadexSdkAuthorizedEventArgs(Map<String, String> eventArgsMap) {
		super(eventArgsMap);
	}

	public String getAccessToken() {
		// The inner getValue runs on every call, even when authorizedToken is present, because
		// Java evaluates the fallback argument before the outer call.
		return this.getValue(AuthorizedToken, this.getValue(TokenKey, ""));
	}

	public String getEmailAddr() {
		return this.getValue(EmailAddr, this.getValue(Email, ""));
	}

	public String getMobile() {
		return this.getValue(Mobile, this.getValue(PhoneNum, ""));
	}

	public int getUserId() {
		// Integer.parseInt throws NumberFormatException for any resolved text that is not a plain
		// int, such as "12.5"; only "0" or another integer string succeeds.
		return Integer.parseInt(this.getValue(UserId, "0"));
	}

	@Deprecated
	public String getRiskAbility() {
		return this.getValue(RiskAbility, "");
	}

	public String getAccessTokenSecret() {
		return this.getValue(TokenSecret, "");
	}

	public boolean isNewAccount() {
		// The text is converted by SeltadexSdkStringUtil.toBoolean, with "false" passed to
		// getValue as the default text.
		return SeltadexSdkStringUtil.toBoolean(this.getValue(NewAccount, "false"));
	}

	public String getRealName() {
		return this.getValue(RealName, "");
	}

	public String getIdNumber() {
		// Same two-key order as the token getter: userIDcard first, then idNumber as the fallback.
		return this.getValue(UserIDcard, this.getValue(IdNumber, ""));
	}

	public String getBankCard() {
		return this.getValue(BankCard, this.getValue(BankCardNo, ""));
	}

	@Deprecated
	public String getBankSerial() {
		return this.getValue(BankSerial, "");
	}
	
	public String getUserName() {
		return this.getValue(UserName, "");
	}
	
	public String getBankName() {
		return this.getValue(BankName, "");
	}

}

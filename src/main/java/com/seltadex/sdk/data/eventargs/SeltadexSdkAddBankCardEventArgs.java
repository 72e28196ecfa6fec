/*
 * Exposes the add-bank-card event's string map through getters, each reading one key via the
 * inherited getValue with an empty string passed as the fallback.
 */
package com.seltadex.sdk.data.eventargs;

import java.util.Map;

public class SeltadexSdkAddBankCardEventArgs extends SeltadexSdkEventArgs {
    
	private static final long serialVersionUID = 23423423L;
	
	public static final String BankSerial = "bankSerial";
    
	public static final String BankCard = "bankCard";
	
	/**
	 * Unlike the two keys above this one is private, so callers reach it only through getBankName.
	 */
	private static final String BankName = "bankName";
    
	public SeltadexSdkAddBankCardEventArgs(Map<String, String> eventArgsMap) {
		super(eventArgsMap);
	}
	
	public String getBankSerial() {
		return this.getValue(BankSerial, "");
	}
	
	public String getBankCard() {
		return this.getValue(BankCard, "");
	}
	
	public String getBankName() {
		return this.getValue(BankName, "");
	}
}

/*
 * No instance fields, so Gson renders it as {}.
 */
package com.seltadex.sdk.data.param.trade.smb;

import com.seltadex.sdk.data.param.trade.SeltadexSdkTradeParamBase;

public class SeltadexSdkRedeemNoAccountParam extends SeltadexSdkTradeParamBase {

	private static final long serialVersionUID = 1L;

}

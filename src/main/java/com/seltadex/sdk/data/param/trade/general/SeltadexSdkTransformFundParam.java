/*
 * Carries no data of its own; its JSON form is {}.
 */
package com.seltadex.sdk.data.param.trade.general;

import com.seltadex.sdk.data.param.trade.SeltadexSdkTradeParamBase;

public class SeltadexSdkTransformFundParam extends SeltadexSdkTradeParamBase {

	private static final long serialVersionUID = 1L;

}

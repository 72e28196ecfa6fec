/*
 * Declares what a host supplies to and receives from the SDK. Five getters provide the consumer
 * key and secret, the access token and its secret, and the consumer's user info. The onSdkEvt
 * methods each receive a typed event-args object for one successful operation, and
 * onSdkEvtNotHandled takes the base SeltadexSdkEventArgs type.
 */
package com.seltadex.sdk;

import com.seltadex.sdk.data.eventargs.SeltadexSdkAddBankCardEventArgs;
import com.seltadex.sdk.data.eventargs.SeltadexSdkAuthorizedEventArgs;
import com.seltadex.sdk.data.eventargs.SeltadexSdkBuyFundEventArgs;
import com.seltadex.sdk.data.eventargs.SeltadexSdkCancelOrderEventArgs;
import com.seltadex.sdk.data.eventargs.SeltadexSdkChangeMobileEventArgs;
import com.seltadex.sdk.data.eventargs.SeltadexSdkCreateOrderEventArgs;
import com.seltadex.sdk.data.eventargs.SeltadexSdkEventArgs;
import com.seltadex.sdk.data.eventargs.SeltadexSdkRedeemFundEventArgs;
import com.seltadex.sdk.data.param.SeltadexSdkConsumerUserInfo;

public interface ISeltadexSdkDataBridge {

    /**
     * The consumer key and secret form one credential pair, and the access token and access token
     * secret form another.
     */
    String getConsumerKey();

    String getConsumerSecret();

    String getAccessToken();

    String getAccessTokenSecret();

    SeltadexSdkConsumerUserInfo getConsumerUserInfo();

    /**
     * Each success callback has its own event-args type, so an implementation can read the fields
     * of that operation without casting.
     */
    void onSdkEvtAuthorized(SeltadexSdkAuthorizedEventArgs e);
    void onSdkEvtBuySuccessed(SeltadexSdkBuyFundEventArgs e);

    void onSdkEvtRedeemSuccessed(SeltadexSdkRedeemFundEventArgs e);

    void onSdkEvtCancelOrderSuccessed(SeltadexSdkCancelOrderEventArgs e);

    void onSdkEvtAddBankCardSuccessed(SeltadexSdkAddBankCardEventArgs e);

    void onSdkEvtCreateOrderSuccessed(SeltadexSdkCreateOrderEventArgs e);

    void onSdkEvtChangeMobileSuccessed(SeltadexSdkChangeMobileEventArgs e);

    //未处理
    void onSdkEvtNotHandled(SeltadexSdkEventArgs e);
}

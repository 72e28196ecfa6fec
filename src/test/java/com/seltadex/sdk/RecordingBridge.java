/*
 * Implements the SDK data bridge for tests. The SDK reads credentials and user info through the
 * getters, and every event callback goes into record, which appends to two parallel lists. A test
 * can then read event i as names.get(i) together with args.get(i).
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

import java.util.ArrayList;
import java.util.List;

/** A host's bridge: fixed credentials; it prints each event and records it as "name" with its args. */
public class RecordingBridge implements ISeltadexSdkDataBridge {
    /**
     * Public and non-final so a test can change credentials before handing the bridge to a
     * service; the open API test expects accessToken "tk" to arrive as the oauth_token query
     * parameter.
     */
    public String consumerKey = "ck", consumerSecret = "cs", accessToken = "tk", accessTokenSecret = "ts";
    public SeltadexSdkConsumerUserInfo userInfo;
    /**
     * names and args grow in step, one entry per recorded event, and nothing in this class clears
     * them, so events pile up for the lifetime of the bridge.
     */
    public final List<String> names = new ArrayList<String>();
    public final List<SeltadexSdkEventArgs> args = new ArrayList<SeltadexSdkEventArgs>();

    /**
     * e is dereferenced for its tag before anything is added, so a null event throws and leaves
     * both lists unchanged.
     */
    protected void record(String name, SeltadexSdkEventArgs e) {
        System.out.println("bridge event: " + name + " (" + e.getNotificationTag() + ")");
        names.add(name);
        args.add(e);
    }

    public String getConsumerKey() { return consumerKey; }
    public String getConsumerSecret() { return consumerSecret; }
    public String getAccessToken() { return accessToken; }
    public String getAccessTokenSecret() { return accessTokenSecret; }
    /**
     * Null until a test assigns userInfo, so by default the SDK gets no consumer user info from
     * this bridge.
     */
    public SeltadexSdkConsumerUserInfo getConsumerUserInfo() { return userInfo; }
    public void onSdkEvtAuthorized(SeltadexSdkAuthorizedEventArgs e) { record("authorized", e); }
    public void onSdkEvtBuySuccessed(SeltadexSdkBuyFundEventArgs e) { record("buy", e); }
    public void onSdkEvtRedeemSuccessed(SeltadexSdkRedeemFundEventArgs e) { record("redeem", e); }
    public void onSdkEvtCancelOrderSuccessed(SeltadexSdkCancelOrderEventArgs e) { record("cancel", e); }
    public void onSdkEvtAddBankCardSuccessed(SeltadexSdkAddBankCardEventArgs e) { record("addBankCard", e); }
    public void onSdkEvtCreateOrderSuccessed(SeltadexSdkCreateOrderEventArgs e) { record("createOrder", e); }
    public void onSdkEvtChangeMobileSuccessed(SeltadexSdkChangeMobileEventArgs e) { record("changeMobile", e); }
    /**
     * Recorded as "notHandled", so a test can tell these apart from the seven named success
     * callbacks above.
     */
    public void onSdkEvtNotHandled(SeltadexSdkEventArgs e) { record("notHandled", e); }
}

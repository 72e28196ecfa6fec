/*
 * Sits between the SDK and the host's bridge so the SDK can always call the extended interface.
 * Every credential getter and base event goes straight to the wrapped bridge. The three extended
 * events are checked at call time. A bridge that also implements the extended interface gets its
 * own method. Any other bridge gets the same event object through onSdkEvtNotHandled, so no event
 * is dropped. The wrapped bridge is fixed at construction and the proxy keeps no other state.
 */
package com.seltadex.sdk.bridge;

import com.seltadex.sdk.ISeltadexSdkDataBridge;
import com.seltadex.sdk.ISeltadexSdkDataBridgeEx;
import com.seltadex.sdk.data.eventargs.SeltadexSdkAddBankCardEventArgs;
import com.seltadex.sdk.data.eventargs.SeltadexSdkAuthorizedEventArgs;
import com.seltadex.sdk.data.eventargs.SeltadexSdkBuyFundEventArgs;
import com.seltadex.sdk.data.eventargs.SeltadexSdkCancelOrderEventArgs;
import com.seltadex.sdk.data.eventargs.SeltadexSdkChangeMobileEventArgs;
import com.seltadex.sdk.data.eventargs.SeltadexSdkCreateOrderEventArgs;
import com.seltadex.sdk.data.eventargs.SeltadexSdkEventArgs;
import com.seltadex.sdk.data.eventargs.SeltadexSdkRedeemFundEventArgs;
import com.seltadex.sdk.data.param.SeltadexSdkConsumerUserInfo;

/**
 * 宿主数据桥接的代理：转发所有取值与回调；扩展回调仅在宿主实现了ISeltadexSdkDataBridgeEx时送达，
 * 否则作为未处理事件送达
 */
public class SeltadexSdkDataBridgeProxy implements ISeltadexSdkDataBridgeEx {

    /**
     * Fixed at construction; every method dereferences it, so a null bridge fails on the first
     * call rather than in the constructor.
     */
    private final ISeltadexSdkDataBridge mDataBridge;

    public SeltadexSdkDataBridgeProxy(ISeltadexSdkDataBridge dataBridge) {
        mDataBridge = dataBridge;
    }

    @Override
    public String getConsumerKey() {
        // Nothing is cached here, so each credential read reaches the host's bridge and sees its
        // current value.
        return mDataBridge.getConsumerKey();
    }

    @Override
    public String getConsumerSecret() {
        return mDataBridge.getConsumerSecret();
    }

    @Override
    public String getAccessToken() {
        return mDataBridge.getAccessToken();
    }

    @Override
    public String getAccessTokenSecret() {
        return mDataBridge.getAccessTokenSecret();
    }

    @Override
    public SeltadexSdkConsumerUserInfo getConsumerUserInfo() {
        return mDataBridge.getConsumerUserInfo();
    }

    @Override
    public void onSdkEvtAuthorized(SeltadexSdkAuthorizedEventArgs e) {
        mDataBridge.onSdkEvtAuthorized(e);
    }

    @Override
    public void onSdkEvtBuySuccessed(SeltadexSdkBuyFundEventArgs e) {
        mDataBridge.onSdkEvtBuySuccessed(e);
    }

    @Override
    public void onSdkEvtRedeemSuccessed(SeltadexSdkRedeemFundEventArgs e) {
        mDataBridge.onSdkEvtRedeemSuccessed(e);
    }

    @Override
    public void onSdkEvtCancelOrderSuccessed(SeltadexSdkCancelOrderEventArgs e) {
        mDataBridge.onSdkEvtCancelOrderSuccessed(e);
    }

    @Override
    public void onSdkEvtAddBankCardSuccessed(SeltadexSdkAddBankCardEventArgs e) {
        mDataBridge.onSdkEvtAddBankCardSuccessed(e);
    }

    @Override
    public void onSdkEvtCreateOrderSuccessed(SeltadexSdkCreateOrderEventArgs e) {
        mDataBridge.onSdkEvtCreateOrderSuccessed(e);
    }

    @Override
    public void onSdkEvtChangeMobileSuccessed(SeltadexSdkChangeMobileEventArgs e) {
        mDataBridge.onSdkEvtChangeMobileSuccessed(e);
    }

    @Override
    public void onSdkEvtNotHandled(SeltadexSdkEventArgs e) {
        mDataBridge.onSdkEvtNotHandled(e);
    }

    @Override
    public void onSdkEvtRegularInvestFundSuccess(SeltadexSdkEventArgs e) {
        // The type test runs on every call rather than once in the constructor; the answer never
        // changes because the wrapped bridge is final.
        if (mDataBridge instanceof ISeltadexSdkDataBridgeEx) {
            ((ISeltadexSdkDataBridgeEx) mDataBridge).onSdkEvtRegularInvestFundSuccess(e);
        } else {
            // Keeps the event visible to a host that implements only the base interface; the call
            // itself does not say which of the three extended events this was, so only the args'
            // map and notification tag can tell.
            mDataBridge.onSdkEvtNotHandled(e);
        }
    }

    @Override
    public void onSdkEvtModifyRegularInvestFundSuccess(SeltadexSdkEventArgs e) {
        if (mDataBridge instanceof ISeltadexSdkDataBridgeEx) {
            ((ISeltadexSdkDataBridgeEx) mDataBridge).onSdkEvtModifyRegularInvestFundSuccess(e);
        } else {
            mDataBridge.onSdkEvtNotHandled(e);
        }
    }

    @Override
    public void onSdkEvtTransformFundSuccess(SeltadexSdkEventArgs e) {
        if (mDataBridge instanceof ISeltadexSdkDataBridgeEx) {
            ((ISeltadexSdkDataBridgeEx) mDataBridge).onSdkEvtTransformFundSuccess(e);
        } else {
            mDataBridge.onSdkEvtNotHandled(e);
        }
    }
}

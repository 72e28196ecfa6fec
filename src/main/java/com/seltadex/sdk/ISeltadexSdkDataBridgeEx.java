package com.seltadex.sdk;

import com.seltadex.sdk.data.eventargs.SeltadexSdkEventArgs;

/**
 * Adds callbacks for regular investment, changing a regular investment and fund transform; unlike
 * the base callbacks, these take the base SeltadexSdkEventArgs type.
 */
public interface ISeltadexSdkDataBridgeEx extends ISeltadexSdkDataBridge {
    /**
     * 定投处理成功
     * @param e
     */
    void onSdkEvtRegularInvestFundSuccess(SeltadexSdkEventArgs e);

    /**
     * 修改定投处理成功
     * @param e
     */
    void onSdkEvtModifyRegularInvestFundSuccess(SeltadexSdkEventArgs e);

    /**
     * 转换处理成功
     * @param e
     */
    void onSdkEvtTransformFundSuccess(SeltadexSdkEventArgs e);
}

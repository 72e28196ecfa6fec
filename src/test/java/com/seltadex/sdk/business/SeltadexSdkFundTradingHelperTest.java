/*
 * Checks that the trading bundle helpers store a parameter under a function, return it by function
 * and class, and refuse a parameter whose type does not fit the function.
 */
package com.seltadex.sdk.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.os.Bundle;

import com.seltadex.sdk.SeltadexSdkFundTradingFunction;
import com.seltadex.sdk.UpdateServer;
import com.seltadex.sdk.data.param.trade.general.SeltadexSdkPurchaseFundParam;
import com.seltadex.sdk.data.param.trade.general.SeltadexSdkRedeemParam;
import com.seltadex.sdk.env.SeltadexSdkEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SeltadexSdkFundTradingHelperTest {

    @Test
    public void setupTradingBundleStoresAMatchingParamAndRefusesAWrongType() throws Exception {
        // Each test starts from cleared singletons and an initialised environment, since
        // Robolectric keeps statics between tests.
        UpdateServer.freshProcess();
        SeltadexSdkEnv.init(RuntimeEnvironment.getApplication());
        Bundle bundle = new Bundle();
        SeltadexSdkRedeemParam redeem = new SeltadexSdkRedeemParam();

        SeltadexSdkFundTradingHelper.setupTradingBundle(bundle, SeltadexSdkFundTradingFunction.NormalRedeem, redeem);
        assertSame(redeem, SeltadexSdkFundTradingHelper.getTradingParam(bundle, SeltadexSdkFundTradingFunction.NormalRedeem,
                SeltadexSdkRedeemParam.class));
        try {
            // The bundle already holds the redeem param; the refused call must leave it unchanged,
            // as the assertions after the catch check.
            SeltadexSdkFundTradingHelper.setupTradingBundle(bundle, SeltadexSdkFundTradingFunction.Purchase, redeem);
            fail("a redeem param is no purchase param");
        } catch (Exception e) {
            // The exact message text is compared, so changing the SDK's wording breaks this test.
            assertEquals("传入参数有误，请检查参数", e.getMessage());
        }
        assertEquals(SeltadexSdkFundTradingFunction.NormalRedeem, SeltadexSdkFundTradingHelper.getTradingFunction(bundle));
        // Asking for the wrong class yields null rather than throwing.
        assertEquals(null, SeltadexSdkFundTradingHelper.getTradingParam(bundle, SeltadexSdkFundTradingFunction.NormalRedeem,
                SeltadexSdkPurchaseFundParam.class));
        // With a null param, the returned arguments carry no entry under FundTradingParamTag.
        assertFalse(SeltadexSdkFundTradingHelper.getFundTradingArguments(SeltadexSdkFundTradingFunction.Authentication, null)
                .containsKey(SeltadexSdkFundTradingHelper.FundTradingParamTag));
    }
}

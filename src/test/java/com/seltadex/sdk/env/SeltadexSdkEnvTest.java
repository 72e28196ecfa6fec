/*
 * Checks what SeltadexSdkEnv.init does when no consumer is configured, and which base URLs each
 * environment switch selects. The first test starts an update server before init to capture the
 * update request. The second only calls init and then reads the getters after each switch.
 */
package com.seltadex.sdk.env;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.seltadex.sdk.UpdateServer;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SeltadexSdkEnvTest {

    @Test
    public void initFallsBackToUniversalAndRequestsTheUpdateManifest() throws Exception {
        UpdateServer.freshProcess();
        // A bundle with no pages is enough, since only the manifest request is checked.
        UpdateServer updateServer = new UpdateServer(1).start();
        try {
            SeltadexSdkEnv.init(RuntimeEnvironment.getApplication());

            // With no consumer configured, the consumer is universal, and that name is also a
            // segment of the update path.
            assertEquals("universal", SeltadexSdkEnv.getSdkConsumer());
            RecordedRequest request = updateServer.server.takeRequest(10, TimeUnit.SECONDS);
            assertEquals("/mobile_sdk/android/v1/universal/update.android.manifest", request.getPath());
            assertEquals("tools.brokerage.example", request.getHeader("Host"));
        } finally {
            updateServer.server.shutdown();
        }
    }

    @Test
    public void envSwitchesPickTheirUrls() throws Exception {
        UpdateServer.freshProcess();
        // No server is needed, since only getters are checked.
        SeltadexSdkEnv.init(RuntimeEnvironment.getApplication());

        // Online is the state right after init.
        assertTrue(SeltadexSdkEnv.isOnline());
        assertEquals("https://trade.brokerage.example/openapi/", SeltadexSdkEnv.getOpenApiURL());
        assertEquals("https://account.brokerage.example/oauth/", SeltadexSdkEnv.getOauthApiURL());
        SeltadexSdkEnv.switchToSandbox();
        assertTrue(SeltadexSdkEnv.isSandbox());
        assertEquals("http://sandbox.trade.brokerage.example/openapi/", SeltadexSdkEnv.getOpenApiURL());
        // Sandbox puts the fund API on plain http with port 7080.
        assertEquals("http://trade.brokerage.example:7080/fundapi/", SeltadexSdkEnv.getFundApiURL());
        SeltadexSdkEnv.switchToTesting();
        assertTrue(SeltadexSdkEnv.isTesting());
        assertEquals("http://test.openapi.brokerage.example/", SeltadexSdkEnv.getMyFundOpenApi());
        // Testing also moves the financial data URL, not only the API hosts.
        assertEquals("http://jrsj1.data.brokerage.example/Trade/", SeltadexSdkEnv.getFinancialDataUrl());
        SeltadexSdkEnv.switchToOnline();
        // Switching back online restores the https fund API.
        assertEquals("https://trade.brokerage.example/fundapi/", SeltadexSdkEnv.getFundApiURL());

        // The backup update URL uses the mirror host and adds a numeric id query parameter, which
        // the regex lets vary.
        SeltadexSdkEnv.switchToBackupUpdate(true);
        assertTrue(SeltadexSdkEnv.getUpdateURL().matches(
                "http://mirror\\.brokerage-cdn\\.example/mobile_sdk/android/v1/universal/update\\.android\\.manifest\\?id=\\d+"));
        // Turning the backup off returns the primary URL with no id parameter.
        SeltadexSdkEnv.switchToBackupUpdate(false);
        assertEquals("http://tools.brokerage.example/mobile_sdk/android/v1/universal/update.android.manifest",
                SeltadexSdkEnv.getUpdateURL());
    }
}

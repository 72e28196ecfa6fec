/*
 * Checks four helpers against Robolectric's application: the user agent, reading manifest
 * meta-data with a default, the Wi-Fi check on the active network type, and the MD5 of a package
 * signature.
 */
package com.seltadex.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.seltadex.sdk.UpdateServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class SeltadexSdkAndroidUtilTest {

    @Test
    public void userAgentMetaDataNetworkAndSignature() throws Exception {
        UpdateServer.freshProcess();
        Application app = RuntimeEnvironment.getApplication();

        String userAgent = SeltadexSdkAndroidUtil.getUserAgent(app);
        assertTrue(userAgent, userAgent.startsWith("SeltadexPluginSdk/1.5.8 (Android "));
        // The user agent names the SDK, Android, and the host package followed by "/".
        assertTrue(userAgent, userAgent.contains("; " + app.getPackageName() + "/"));
        // The key is absent from the test manifest, so the given default comes back.
        assertEquals("none", SeltadexSdkAndroidUtil.getMetaData(app, "SELTADEX_SDK_PLUGIN_KEY", "none"));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(SeltadexSdkAndroidUtil.isWIFI(app));
        // Both networks are connected, so isWIFI is decided by the network type alone.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertFalse(SeltadexSdkAndroidUtil.isWIFI(app));

        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        info.signatures = new Signature[] { new Signature("0a1b2c") };
        shadowOf(app.getPackageManager()).installPackage(info);
        // The expected value is the MD5 of the signature's hex text as UTF-8 bytes, not of the
        // three bytes that text encodes.
        assertEquals(UpdateServer.md5("0a1b2c".getBytes("utf-8")), SeltadexSdkAndroidUtil.getPackageSignatureMd5(app, app.getPackageName()));
    }
}

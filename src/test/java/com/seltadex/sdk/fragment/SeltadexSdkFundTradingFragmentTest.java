package com.seltadex.sdk.fragment;

import static org.junit.Assert.assertNotNull;

import com.seltadex.sdk.HostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SeltadexSdkFundTradingFragmentTest {

    @Test
    public void hostActivityOpensTheFragmentWithItsWebView() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        assertNotNull(activity.fragment.webView);
    }
}

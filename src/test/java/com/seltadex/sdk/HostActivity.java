package com.seltadex.sdk;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.seltadex.sdk.data.param.trade.general.SeltadexSdkPurchaseFundParam;
import com.seltadex.sdk.business.SeltadexSdkFundTradingHelper;
import com.seltadex.sdk.env.SeltadexSdkData;
import com.seltadex.sdk.env.SeltadexSdkEnv;
import com.seltadex.sdk.fragment.SeltadexSdkFundTradingFragment;
import com.seltadex.sdk.logging.SeltadexSdkLogger;
import com.seltadex.sdk.update.SeltadexSdkWbPluginVerification;
import com.seltadex.sdk.widget.SeltadexSdkWebView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** The host app's part in tests: it embeds the SDK fragment and forwards BACK to it. */
public class HostActivity extends FragmentActivity {
    public static ISeltadexSdkDataBridge bridge = new RecordingBridge();
    public static Bundle arguments;
    public TradingFragment fragment;

    public static class TradingFragment extends SeltadexSdkFundTradingFragment {
        public int quits;
        public SeltadexSdkWebView webView;

        @Override
        public void doQuitSdk() {
            quits++;
        }

        @Override
        protected SeltadexSdkWebView createAndInitiateSeltadexSdkWebView() {
            webView = super.createAndInitiateSeltadexSdkWebView();
            return webView;
        }
    }

    public static Bundle purchaseArguments() {
        SeltadexSdkPurchaseFundParam param = new SeltadexSdkPurchaseFundParam();
        param.setParam(SeltadexSdkPurchaseFundParam.ACTION_PURCHASE, "000001", "Fund A");
        return SeltadexSdkFundTradingHelper.getFundTradingArguments(SeltadexSdkFundTradingFunction.Purchase, param);
    }

    /** Robolectric keeps static fields between tests: clear the SDK's singletons, as a new process would. */
    public static void freshProcess() throws Exception {
        for (Class<?> clazz : new Class<?>[] { SeltadexSdkWbPluginVerification.class, SeltadexSdkData.class, SeltadexSdkLogger.class }) {
            for (Field field : clazz.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == clazz) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        arguments = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SeltadexSdkEnv.init(this);
        FrameLayout root = new FrameLayout(this);
        root.setId(0x7f0a0001);
        setContentView(root);
        fragment = new TradingFragment();
        fragment.setDataBridge(bridge);
        fragment.setFundTradingArguments(arguments == null ? purchaseArguments() : arguments);
        getSupportFragmentManager().beginTransaction().add(root.getId(), fragment).commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return fragment.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}

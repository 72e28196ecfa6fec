/*
 * Runs the SDK inside a Robolectric host activity twice with an UpdateServer started first. The
 * first start passes UpdateServer.await a condition that looks for an alert dialog. It prints the
 * dialog and clicks its positive button. Then it prints each new progress-dialog message until
 * webViewOf finds the SDK web view. The second start only waits for the web view. showPage prints
 * the loaded URL and fires onPageFinished by hand, since Robolectric runs no page.
 */
package com.seltadex.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.seltadex.sdk.business.SeltadexSdkFundTradingHelper;
import com.seltadex.sdk.data.param.trade.general.SeltadexSdkPurchaseFundParam;
import com.seltadex.sdk.env.SeltadexSdkEnv;
import com.seltadex.sdk.fragment.SeltadexSdkFundTradingFragment;
import com.seltadex.sdk.logging.SeltadexSdkLogHandler;
import com.seltadex.sdk.logging.SeltadexSdkLogger;
import com.seltadex.sdk.widget.SeltadexSdkWebView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Example host app: Robolectric stands in for the device and the update server is served from this
 * machine. Start it with: mvn -q test -Dtest=ExampleHostApp -DredirectTestOutput=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHostApp {

    /** The host app's activity: it starts the SDK, embeds its fragment and forwards BACK to it. */
    public static class HostActivity extends FragmentActivity {
        /**
         * Assigned in onCreate; onKeyDown dereferences it, so it must be set before any key
         * reaches the activity.
         */
        public TradingFragment fragment;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            SeltadexSdkEnv.init(this);
            // Each onCreate adds a new handler; if getInstance returns one shared logger, the
            // second start logs every line twice.
            SeltadexSdkLogger.getInstance().addObserver(new SeltadexSdkLogHandler());
            FrameLayout root = new FrameLayout(this);
            // The container needs an id because add(root.getId(), fragment) locates it by id.
            root.setId(0x7f0a0001);
            setContentView(root);

            SeltadexSdkPurchaseFundParam param = new SeltadexSdkPurchaseFundParam();
            // Purchase is the action, followed by a fund code and a fund name.
            param.setParam(SeltadexSdkPurchaseFundParam.ACTION_PURCHASE, "000001", "Fund A");
            fragment = new TradingFragment();
            // Bridge and arguments are set before the fragment is added.
            fragment.setDataBridge(new RecordingBridge());
            fragment.setFundTradingArguments(SeltadexSdkFundTradingHelper.getFundTradingArguments(
                    SeltadexSdkFundTradingFunction.Purchase, param));
            getSupportFragmentManager().beginTransaction().add(root.getId(), fragment).commit();
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // The fragment sees each key first; the activity's default handling, such as finishing
            // on BACK, runs only when the fragment returns false.
            return fragment.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
        }
    }

    /** The host's subclass of the SDK fragment: quitting the SDK closes the activity. */
    public static class TradingFragment extends SeltadexSdkFundTradingFragment {
        @Override
        public void doQuitSdk() {
            // The SDK's quit request closes the whole host activity.
            getActivity().finish();
        }
    }

    /** The user's part: what they see, and the update prompt accepted. */
    @Test
    public void run() throws Exception {
        // Started before any activity and shut down in finally, so a failed wait still stops it.
        UpdateServer updateServer = new UpdateServer(1, "doPurchase.html").start();
        try {
            System.out.println("== first start: the bundle in the app's assets is older than the server's");
            final HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
            UpdateServer.await(new Callable<Boolean>() {
                public Boolean call() {
                    return ShadowAlertDialog.getLatestAlertDialog() != null;
                }
            });
            AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            // Prints the message, both button labels, and then the label of the button about to be
            // clicked.
            System.out.println("dialog: " + shadowOf(prompt).getMessage() + " [" + prompt.getButton(AlertDialog.BUTTON_POSITIVE).getText()
                    + "] [" + prompt.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "] -> " + prompt.getButton(AlertDialog.BUTTON_POSITIVE).getText());
            UpdateServer.click(AlertDialog.BUTTON_POSITIVE);
            // A one-element array lets the anonymous Callable change it; a message is printed only
            // when it differs from the last one.
            final String[] progress = { "" };
            UpdateServer.await(new Callable<Boolean>() {
                public Boolean call() {
                    Dialog dialog = ShadowDialog.getLatestDialog();
                    if (dialog instanceof ProgressDialog && !progress[0].equals(shadowOf((ProgressDialog) dialog).getMessage().toString())) {
                        progress[0] = shadowOf((ProgressDialog) dialog).getMessage().toString();
                        System.out.println("progress: " + progress[0]);
                    }
                    // Progress is only printed along the way; the wait ends once the SDK web view
                    // exists.
                    return UpdateServer.webViewOf(activity) != null;
                }
            });
            showPage(activity);

            System.out.println("== second start: the bundle is in place");
            // A new activity against the same storage: no prompt is expected, only the web view.
            HostActivity again = Robolectric.buildActivity(HostActivity.class).setup().get();
            UpdateServer.await(new Callable<Boolean>() {
                public Boolean call() {
                    return UpdateServer.webViewOf(again) != null;
                }
            });
            showPage(again);
        } finally {
            updateServer.server.shutdown();
        }
    }

    private static void showPage(HostActivity activity) {
        SeltadexSdkWebView webView = UpdateServer.webViewOf(activity);
        System.out.println("SDK WebView loads: " + shadowOf(webView).getLastLoadedUrl());
        // Calling onPageFinished by hand starts the SDK's page-finished handling that a real
        // WebView would trigger.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        System.out.println("page finished, SDK runs: " + shadowOf(webView).getLastLoadedUrl());
    }
}

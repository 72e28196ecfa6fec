/*
 * Drives the SDK's fund trading fragment inside a host activity through its plugin bundle life:
 * update prompt, download, unzip, page load and the data handed to the page. It also covers back
 * navigation, error alerts and the China Pay round trip. Each test clears the SDK singletons, may
 * start an UpdateServer that stopServer shuts down, opens HostActivity, and waits with
 * UpdateServer.await on a condition from alertShown or loaded. openWithBundleInPlace unzips the
 * server's own bundle before the activity starts, so the bundle on offer is already installed.
 */
package com.seltadex.sdk.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.seltadex.sdk.ExampleHostApp.HostActivity;
import com.hxcr.chinapay.activity.Initialize;
import com.hxcr.chinapay.util.Utils;
import com.seltadex.sdk.UpdateServer;
import com.seltadex.sdk.data.param.SeltadexSdkChinaPayResult;
import com.seltadex.sdk.env.SeltadexSdkEnv;
import com.seltadex.sdk.javascript.SeltadexSdkHtmlProxy;
import com.seltadex.sdk.utils.SeltadexSdkZipUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class SeltadexSdkFundTradingFragmentTest {
    /**
     * The purchase data as the page receives it. Pages from bundle version 1 get it quoted as a JS
     * string argument, and pages from version 2 get it as a raw object literal.
     */
    private static final String PURCHASE_JSON = "{\"buyAction\":\"P\",\"fundCode\":\"000001\",\"fundName\":\"Fund A\","
            + "\"fundRiskLevel\":\"\",\"shareType\":\"\",\"fundType\":\"\"}";
    /**
     * Stays null in tests that run with no update server, so stopServer checks before shutting
     * down.
     */
    private UpdateServer updateServer;

    @After
    public void stopServer() throws Exception {
        if (updateServer != null) {
            updateServer.server.shutdown();
        }
    }

    @Before
    public void startFresh() throws Exception {
        UpdateServer.freshProcess();
    }

    private HostActivity open() {
        // setup runs create, start and resume, so the fragment starts its bundle check at once.
        return Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    /** A start with the server's bundle already on the device, once the page has loaded. */
    private ActivityController<HostActivity> openWithBundleInPlace(int pluginBundleVersion) throws Exception {
        // The server is started first so init's update check gets an answer; pluginBundleVersion
        // decides how the page data is passed.
        updateServer = new UpdateServer(pluginBundleVersion, "doPurchase.html").start();
        SeltadexSdkEnv.init(RuntimeEnvironment.getApplication());
        // Unpacks the exact zip the server offers, so the installed manifest MD5 matches and no
        // prompt appears.
        SeltadexSdkZipUtil.unzip(new ByteArrayInputStream(updateServer.zip), SeltadexSdkEnv.getBaseDir());
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        // Waits for the page URL itself, since the fragment loads it only after background work.
        UpdateServer.await(loaded(controller.get(), pageUrl()));
        return controller;
    }

    private static String pageUrl() {
        // getBaseDir ends with a separator, since html/ is appended directly.
        return "file://" + SeltadexSdkEnv.getBaseDir() + "html/doPurchase.html";
    }

    /**
     * Polls until the latest alert is showing with exactly this message.
     */
    private static Callable<Boolean> alertShown(final String message) {
        return new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                return dialog != null && dialog.isShowing()
                        && message.equals(shadowOf(dialog).getMessage().toString());
            }
        };
    }

    /**
     * Polls until the fragment's WebView exists and last loaded url; a null WebView just means the
     * fragment has not shown it yet.
     */
    private static Callable<Boolean> loaded(final HostActivity activity, final String url) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return UpdateServer.webViewOf(activity) != null
                        && url.equals(shadowOf(UpdateServer.webViewOf(activity)).getLastLoadedUrl());
            }
        };
    }

    /** The page finishing loading, as the WebView would report it. */
    private static String finishPage(HostActivity activity) {
        // Calls the client's onPageFinished by hand, because Robolectric's WebView does not run
        // page loads. The SDK answers by loading the javascript: URL that passes the data, and
        // that URL is returned.
        ShadowWebView webView = shadowOf(UpdateServer.webViewOf(activity));
        webView.getWebViewClient().onPageFinished(UpdateServer.webViewOf(activity), webView.getLastLoadedUrl());
        return webView.getLastLoadedUrl();
    }

    @Test
    public void updatePromptDownloadsUnzipsAndLoadsThePageWithQuotedData() throws Exception {
        updateServer = new UpdateServer(1, "doPurchase.html").start();
        HostActivity activity = open();

        // A fresh device has no bundle, so the server's version 1 bundle brings up the prompt.
        UpdateServer.await(alertShown("基金交易插件有更新，是否更新？"));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("暂不更新", prompt.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Accepting starts the download, the unzip and then the page load.
        UpdateServer.click(AlertDialog.BUTTON_POSITIVE);

        UpdateServer.await(loaded(activity, pageUrl()));
        // The base directory is fund123/v1/universal under some root, with the consumer name taken
        // from init's default.
        assertTrue(pageUrl().endsWith("/fund123/v1/universal/html/doPurchase.html"));
        // The last shown dialog is the download progress, which still reads 100% once done.
        Dialog progress = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 1);
        assertEquals("插件下载中，请稍候 100%", shadowOf((ProgressDialog) progress).getMessage().toString());
        // The installed plugin version comes from the bundle's manifest.
        assertEquals(1, SeltadexSdkEnv.getWBPluginVersion());
        assertEquals("javascript:if (typeof setNecessaryData == 'function') { setNecessaryData('" + PURCHASE_JSON + "'); }",
                finishPage(activity));
        // A successful update leaves the host activity running.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void matchingBundleLoadsWithoutPromptAndPassesRawDataForBundle2() throws Exception {
        HostActivity activity = openWithBundleInPlace(2).get();
        // The installed bundle matches, so no alert was ever created.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("javascript:if (typeof setNecessaryData == 'function') { setNecessaryData(" + PURCHASE_JSON + "); }",
                finishPage(activity));

        // With checkActivities on, starting an intent that nothing resolves throws; a true return
        // shows the fragment takes tel: links away from the WebView.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        WebView view = UpdateServer.webViewOf(activity);
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "tel:95555"));
    }

    @Test
    public void bundleGoesToTheAppsOwnExternalFolderElseToTheCache() throws Exception {
        // Mounted external storage makes the app's own external files folder the first choice.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // a file where the bundle's folder would go makes the unzip there fail partway
        assertTrue(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "fund123").createNewFile());
        updateServer = new UpdateServer(1, "doPurchase.html").start();
        HostActivity activity = open();
        UpdateServer.await(alertShown("基金交易插件有更新，是否更新？"));
        UpdateServer.click(AlertDialog.BUTTON_POSITIVE);

        // getBaseDir(true) is the cache location, used once the external unzip has failed.
        UpdateServer.await(loaded(activity, "file://" + SeltadexSdkEnv.getBaseDir(true) + "html/doPurchase.html"));
    }

    @Test
    public void bundleInTheAppsAssetsIsCopiedAndLoadsWithoutPrompt() throws Exception {
        // The server offers a bundle, yet the test expects no prompt and authentication.html on
        // disk.
        updateServer = new UpdateServer(1, "doPurchase.html", "authentication.html").start();
        HostActivity activity = open();

        UpdateServer.await(loaded(activity, pageUrl()));
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(new File(SeltadexSdkEnv.getBaseDir() + "html/authentication.html").isFile());
    }

    @Test
    public void backQuitsOnTheFirstPageAndGoesBackInTheWebViewOnceItCan() throws Exception {
        HostActivity activity = openWithBundleInPlace(1).get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // The history starts empty, so back has nothing to return to and finishes the activity.
        assertFalse(activity.fragment.fragCanGoBack());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());

        ShadowWebView webView = shadowOf(UpdateServer.webViewOf(activity));
        // Two history entries make canGoBack true, so back now goes into the WebView instead of
        // finishing again.
        webView.pushEntryToHistory(pageUrl());
        webView.pushEntryToHistory("file:///next.html");
        assertTrue(activity.fragment.fragCanGoBack());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // One goBack call means the second back press went into the page history.
        assertEquals(1, webView.getGoBackInvocations());
    }

    @Test
    public void noUpdateServerEndsInAnAlertWhoseConfirmQuits() throws Exception {
        HostActivity activity = open();

        // With no update server listening on port 80, the update check fails and ends in this
        // communication alert.
        UpdateServer.await(alertShown("服务器通迅异常，请稍候重试"));
        UpdateServer.click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noNetworkEndsInAnAlertWhoseConfirmQuits() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network gives the no-network alert instead of the server one.
        shadowOf(cm).setActiveNetworkInfo(null);
        HostActivity activity = open();

        UpdateServer.await(alertShown("无法连接服务器，请检查网络连接"));
        UpdateServer.click(AlertDialog.BUTTON_POSITIVE);
        // As with the server error, confirming the alert finishes the host.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedDownloadShowsDetailsThatCopyTheTraceAndQuit() throws Exception {
        updateServer = new UpdateServer(1, "doPurchase.html").start();
        // bundle.zip now answers 404, so the manifest still offers an update but the download
        // fails.
        updateServer.zipMissing = true;
        HostActivity activity = open();
        // Error details stay enabled, so the failure alert leads on to the trace.
        activity.fragment.setDisableShowError(false);
        UpdateServer.await(alertShown("基金交易插件有更新，是否更新？"));
        UpdateServer.click(AlertDialog.BUTTON_POSITIVE);

        UpdateServer.await(alertShown("文件下载出错，请稍候重试"));
        // Counts showing alerts with this message, to check the failure is shown once rather than
        // stacked.
        int shown = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            shown += dialog.isShowing() && dialog instanceof AlertDialog
                    && "文件下载出错，请稍候重试".equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage())) ? 1 : 0;
        }
        assertEquals(1, shown);
        // The negative button opens the details dialog, whose positive button reads "复制并关闭".
        UpdateServer.click(AlertDialog.BUTTON_NEGATIVE);
        UpdateServer.await(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                return dialog.getButton(AlertDialog.BUTTON_POSITIVE) != null
                        && "复制并关闭".equals(dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
            }
        });
        UpdateServer.click(AlertDialog.BUTTON_POSITIVE);

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied trace names the HTTP failure caused by the 404 download.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("HttpResponseException"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void chinaPayOrderGoesToThePluginAndItsAnswerBackToThePage() throws Exception {
        ActivityController<HostActivity> controller = openWithBundleInPlace(1);
        HostActivity activity = controller.get();
        ShadowWebView webView = shadowOf(UpdateServer.webViewOf(activity));
        // The JS bridge object registered as smbproxy; calling it directly acts as the page's
        // script would.
        SeltadexSdkHtmlProxy smbproxy = (SeltadexSdkHtmlProxy) webView.getJavascriptInterface("smbproxy");
        // The & in sign checks XML escaping in the request that the plugin receives.
        String order = "{\"merchantId\":\"M1\",\"merchantOrderId\":\"O1\",\"merchantOrderTime\":\"20261216120000\",\"sign\":\"S&1\"}";

        smbproxy.smbNotification("callChinaPayPlug", order);
        // The order starts the plugin's Initialize activity with the order as XML in the xml
        // extra, with fields in the order of the JSON.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Initialize.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("xml"), intent.getStringExtra("xml").endsWith("<CpPay application=\"LunchPay.Req\"><merchantId>M1</merchantId>"
                + "<merchantOrderId>O1</merchantOrderId><merchantOrderTime>20261216120000</merchantOrderTime><sign>S&amp;1</sign></CpPay>"));
        Robolectric.buildActivity(Initialize.class, intent).setup();
        // The plugin ran without setting a pay result, so resuming the host reports failure to the
        // page.
        controller.pause().resume();
        assertEquals("javascript:chinaPayCallBack(false);", webView.getLastLoadedUrl());

        smbproxy.smbNotification("callChinaPayPlug", order);
        // A result with respCode 0000 makes the next resume report success.
        Utils.setPayResult("<respCode>0000</respCode><respDesc>paid</respDesc>");
        controller.pause().resume();
        assertEquals("javascript:chinaPayCallBack(true);", webView.getLastLoadedUrl());

        // Tag names match regardless of case; 0000 counts as success and 00000 does not.
        SeltadexSdkChinaPayResult result = SeltadexSdkChinaPayResult.parseChinaPayResult("<RESPCODE>0000</RESPCODE><RespDesc>ok</RespDesc>");
        assertTrue(result.isSuccessed());
        assertEquals("ok", result.getRespDesc());
        assertFalse(SeltadexSdkChinaPayResult.parseChinaPayResult("<respCode>00000</respCode>").isSuccessed());
    }
}

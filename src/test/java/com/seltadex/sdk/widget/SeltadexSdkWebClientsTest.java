/*
 * Robolectric tests drive the SDK's web chrome client and web view client against a real WebView
 * built inside a set-up Activity. The chrome client test answers alert, confirm and prompt dialogs
 * through shadowed AlertDialogs, reading outcomes from a shared result receiver, then checks that
 * a console message reaches the Android log. The view client test checks URL routing: local pages
 * are mapped into the SDK base directory, web URLs load in the view, and phone and market links
 * become ACTION_VIEW intents. It also checks that SSL errors are cancelled.
 */
package com.seltadex.sdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.EditText;

import com.seltadex.sdk.UpdateServer;
import com.seltadex.sdk.env.SeltadexSdkEnv;
import com.seltadex.sdk.logging.SeltadexSdkLogHandler;
import com.seltadex.sdk.logging.SeltadexSdkLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SeltadexSdkWebClientsTest {
    private Activity activity;
    private WebView view;
    /**
     * JUnit builds a new test instance per test method, so this list starts empty in each test and
     * holds only that test's completed results.
     */
    private final List<Boolean> results = new ArrayList<Boolean>();
    private final JsResult.ResultReceiver receiver = new JsResult.ResultReceiver() {
        public void onJsResultComplete(JsResult result) {
            results.add(result.getResult());
        }
    };

    /**
     * Runs before each test, so each one gets a fresh activity and WebView after the SDK
     * environment is initialised with the application.
     */
    @Before
    public void open() throws Exception {
        UpdateServer.freshProcess();
        SeltadexSdkEnv.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new WebView(activity);
    }

    /**
     * Checks that the latest dialog is showing with the fixed title and the given message, and
     * returns it so callers can inspect its buttons or view.
     */
    private static AlertDialog shown(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("提示信息", shadowOf(dialog).getTitle().toString());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void chromeClientShowsThePagesDialogsAndLogsItsConsole() {
        SeltadexSdkWebChromeClient client = new SeltadexSdkWebChromeClient();

        assertTrue(client.onJsAlert(view, "file:///a.html", "hello", new JsResult(receiver)));
        shown("hello");
        client.onJsConfirm(view, "file:///a.html", "sure?", new JsResult(receiver));
        assertEquals("确定", shown("sure?").getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        UpdateServer.click(AlertDialog.BUTTON_POSITIVE);
        JsResult declined = new JsResult(receiver);
        client.onJsConfirm(view, "file:///a.html", "sure?", declined);
        assertEquals("取消", shown("sure?").getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        UpdateServer.click(AlertDialog.BUTTON_NEUTRAL);
        // Two completions are recorded as true; the declined confirm is checked separately through
        // its shadow's cancelled flag.
        assertEquals(Arrays.asList(true, true), results);
        assertTrue(shadowOf(declined).wasCancelled());

        JsPromptResult prompt = new JsPromptResult(receiver);
        client.onJsPrompt(view, "file:///a.html", "name?", "x", prompt);
        // The prompt's input field is the dialog's custom view, prefilled with the default value
        // passed to the prompt.
        EditText text = (EditText) shadowOf(shown("name?")).getView();
        assertEquals("x", text.getText().toString());
        text.setText("Li");
        UpdateServer.click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Li", prompt.getStringResult());

        // Attaching a log handler to the logger lets the console message reach the Android log,
        // which ShadowLog captures under the client's class name.
        SeltadexSdkLogger.getInstance().addObserver(new SeltadexSdkLogHandler());
        client.onConsoleMessage(new ConsoleMessage("oops", "file:///a.js", 7, ConsoleMessage.MessageLevel.WARNING));
        ShadowLog.LogItem log = ShadowLog.getLogsForTag(SeltadexSdkWebChromeClient.class.getName()).get(0);
        assertEquals(Log.WARN, log.type);
        assertTrue(log.msg, log.msg.endsWith("- [WARNING] file:///a.js:7 - oops"));
    }

    @Test
    public void viewClientMapsLocalPagesSendsPhoneAndMarketOutAndCancelsSslErrors() {
        SeltadexSdkWebViewClient client = new SeltadexSdkWebViewClient(activity);
        new File(SeltadexSdkEnv.getBaseDir()).mkdirs();

        assertTrue(client.shouldOverrideUrlLoading(view, "http://smbclient.localpage/doPurchase.html?x=1"));
        assertEquals("file://" + SeltadexSdkEnv.getBaseDir() + "html/doPurchase.html?x=1", shadowOf(view).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(view, "https://example.org/"));
        assertEquals("https://example.org/", shadowOf(view).getLastLoadedUrl());
        for (String url : new String[] { "tel:95555", "market://details?id=x" }) {
            assertTrue(client.shouldOverrideUrlLoading(view, url));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(url, intent.getDataString());
        }
        // The last loaded URL is unchanged, so neither the phone link nor the market link was
        // loaded into the view.
        assertEquals("https://example.org/", shadowOf(view).getLastLoadedUrl());
        // With activity checking on, starting an unresolvable intent throws, yet the next call
        // still returns true.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(view, "tel:95555"));

        // A one-element array lets the anonymous handler record the cancel call.
        final boolean[] cancelled = { false };
        client.onReceivedSslError(view, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }

            @Override
            public void proceed() {
                throw new AssertionError("an SSL error must not proceed");
            }
        }, null);
        assertTrue(cancelled[0]);
        // Cancelling the SSL error leaves the activity running.
        assertFalse(activity.isFinishing());
    }
}

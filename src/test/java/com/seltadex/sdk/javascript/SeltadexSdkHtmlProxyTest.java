/*
 * Drives the "smbproxy" JavaScript interface the way a page would, checking what it returns and
 * what it forwards to the host bridge. Each test builds a fresh SeltadexSdkWebView on a
 * Robolectric activity and lets initWebViewInfo register the proxy with a recording bridge. It
 * then takes the registered object back out of the WebView shadow. Query answers are compared as
 * JSON strings, while answers given through callbacks are read as the last URL the WebView loaded
 * after the main looper idles. Event and notification checks compare the ordered callback names
 * the bridge recorded and the typed argument objects it got.
 */
package com.seltadex.sdk.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.seltadex.sdk.ISeltadexSdkDataBridgeEx;
import com.seltadex.sdk.RecordingBridge;
import com.seltadex.sdk.UpdateServer;
import com.seltadex.sdk.data.eventargs.SeltadexSdkAuthorizedEventArgs;
import com.seltadex.sdk.data.eventargs.SeltadexSdkBuyFundEventArgs;
import com.seltadex.sdk.data.eventargs.SeltadexSdkCancelOrderEventArgs;
import com.seltadex.sdk.data.eventargs.SeltadexSdkEventArgs;
import com.seltadex.sdk.data.eventargs.SeltadexSdkRedeemFundEventArgs;
import com.seltadex.sdk.data.param.SeltadexSdkConsumerUserInfo;
import com.seltadex.sdk.env.SeltadexSdkEnv;
import com.seltadex.sdk.oauth.OAuthUtils;
import com.seltadex.sdk.widget.SeltadexSdkWebView;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The page's part: it calls "smbproxy" as registered on the SDK WebView. */
@RunWith(RobolectricTestRunner.class)
public class SeltadexSdkHtmlProxyTest {
    private Activity activity;
    private SeltadexSdkWebView webView;

    /**
     * Adds the three extended callbacks of ISeltadexSdkDataBridgeEx, each recorded under its own
     * name, so a test can tell that the proxy reaches them only when the bridge implements the
     * extended interface.
     */
    static class ExBridge extends RecordingBridge implements ISeltadexSdkDataBridgeEx {
        public void onSdkEvtRegularInvestFundSuccess(SeltadexSdkEventArgs e) { record("regularInvest", e); }
        public void onSdkEvtModifyRegularInvestFundSuccess(SeltadexSdkEventArgs e) { record("modifyRegularInvest", e); }
        public void onSdkEvtTransformFundSuccess(SeltadexSdkEventArgs e) { record("transform", e); }
    }

    /**
     * Runs before every test: UpdateServer.freshProcess, then the SDK environment is initialized
     * on the test application, then a set-up activity is built for the WebView to live in.
     */
    @Before
    public void startSdk() throws Exception {
        UpdateServer.freshProcess();
        SeltadexSdkEnv.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Replaces the webView field on every call, so lastScript reads the WebView whose proxy was
     * returned most recently; the cast holds only because initWebViewInfo registers a
     * SeltadexSdkHtmlProxy under "smbproxy".
     */
    private SeltadexSdkHtmlProxy smbproxy(RecordingBridge bridge) {
        webView = new SeltadexSdkWebView(activity);
        webView.initWebViewInfo(bridge, null);
        return (SeltadexSdkHtmlProxy) shadowOf(webView).getJavascriptInterface("smbproxy");
    }

    private String lastScript() {
        // Idles the main looper first, so a load the proxy posted to the main thread has run
        // before the last loaded URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void smbClientAnswersThePagesQueries() throws Exception {
        RecordingBridge bridge = new RecordingBridge();
        SeltadexSdkHtmlProxy proxy = smbproxy(bridge);

        // Both query names give this same answer, which carries the token pair held by the
        // recording bridge.
        String authorized = "{\"successed\":true,\"isAuthorized\":1,\"tokenKey\":\"tk\",\"tokenSecret\":\"ts\"}";
        assertEquals(authorized, proxy.smbClient("whetherAuthorized", ""));
        assertEquals(authorized, proxy.smbClient("userLoginMark", ""));
        // With no user info on the bridge, the phone number comes back as an empty string rather
        // than being left out.
        assertEquals("{\"successed\":true,\"phoneNumber\":\"\"}", proxy.smbClient("hasUserPhoneNumber", ""));
        bridge.userInfo = new SeltadexSdkConsumerUserInfo();
        bridge.userInfo.setPhoneNum("13800000000");
        bridge.userInfo.setRealName("Li");
        assertEquals("{\"successed\":true,\"phoneNumber\":\"13800000000\"}", proxy.smbClient("hasUserPhoneNumber", ""));
        // Every user-info field is written, with the ones never set as empty strings, in the key
        // order shown.
        assertEquals("{\"successed\":true,\"bankCard\":\"\",\"bankSerial\":\"\",\"emailAddr\":\"\",\"idNumber\":\"\","
                + "\"phoneNum\":\"13800000000\",\"realName\":\"Li\"}", proxy.smbClient("providedUserInfo", ""));
        // An unknown query name yields the text "undefined", not null or an error.
        assertEquals("undefined", proxy.smbClient("noSuchQuery", ""));

        String json = proxy.smbClient("getUserLoginSign", "");
        // Cuts the sign out by dropping the known prefix and the last two characters (closing
        // quote and brace). It is then URL-decoded, Base64-decoded and read as an OAuth query
        // string.
        String sign = json.substring("{\"successed\":true,\"loginSign\":\"".length(), json.length() - 2);
        String content = new String(java.util.Base64.getDecoder().decode(URLDecoder.decode(sign, "utf-8")), "utf-8");
        Map<String, String> auth = SeltadexSdkUrlTransformTest.query("?" + content);
        // Key order is checked as well as the key set; query keeps insertion order in a
        // LinkedHashMap.
        assertEquals(Arrays.asList("oauth_consumer_key", "oauth_nonce", "oauth_token", "oauth_timestamp", "oauth_signature"),
                Arrays.asList(auth.keySet().toArray()));
        // Rebuilds the signed text from the nonce and timestamp the proxy chose, in this fixed
        // order, and signs it with consumer secret and token secret joined by "&".
        String signed = "oauth_token=tk&oauth_consumer_key=ck&oauth_nonce=" + auth.get("oauth_nonce") + "&oauth_timestamp=" + auth.get("oauth_timestamp");
        assertEquals(OAuthUtils.getSignature(signed, "cs&ts"), auth.get("oauth_signature"));
    }

    @Test
    public void deprecatedSmbClientAnswersThroughTheOnDoneScript() {
        SeltadexSdkHtmlProxy proxy = smbproxy(new RecordingBridge());
        proxy.smbClient("whetherAuthorized", "", "function(r){done(r)}", "function(){}");
        // The four-argument form answers by loading a javascript: URL that evals the on-done
        // script into a global and calls it with the JSON. On this path whetherAuthorized leaves
        // out the token pair.
        assertEquals("javascript:eval('smbfunc=function(r){done(r)}'); smbfunc({\"successed\":true,\"isAuthorized\":1});", lastScript());
        proxy.smbClient("hasUserPhoneNumber", "", "cb", "fail");
        // hasUserPhoneNumber here uses the global smbcallback, drops "successed" and ends with no
        // semicolon; the second script does not appear in the loaded URL.
        assertEquals("javascript:eval('smbcallback=cb'); smbcallback({\"phoneNumber\":\"\"})", lastScript());
    }

    @Test
    public void smbEventHandsEachEventToItsCallbackWithTypedArgs() {
        RecordingBridge bridge = new RecordingBridge();
        SeltadexSdkHtmlProxy proxy = smbproxy(bridge);

        // String fields are converted into typed values: "42" becomes the int user id and "true"
        // the new-account flag.
        proxy.smbEvent("hasAuthorized", "{\"tokenKey\":\"k2\",\"tokenSecret\":\"s2\",\"userId\":\"42\",\"newAccount\":\"true\"}");
        proxy.smbEvent("buyFundSuccess", "{\"fundCode\":\"000001\",\"applySum\":\"100.5\"}");
        proxy.smbEvent("redeemFundSuccess", "{\"bankAcco\":\"6222\"}");
        proxy.smbEvent("cancelOperSuccess", "{\"shares\":\"3\"}");
        proxy.smbEvent("addBankCardSuccess", "{\"bankCard\":\"6222\"}");
        // An event name the proxy does not know goes to the notHandled callback, and its raw
        // values stay readable through getValue.
        proxy.smbEvent("other", "{\"a\":\"1\"}");
        // One recorded name per event, in the order the events were sent.
        assertEquals(Arrays.asList("authorized", "buy", "redeem", "cancel", "addBankCard", "notHandled"), bridge.names);
        SeltadexSdkAuthorizedEventArgs authorized = (SeltadexSdkAuthorizedEventArgs) bridge.args.get(0);
        assertEquals("k2", authorized.getAccessToken());
        assertEquals("s2", authorized.getAccessTokenSecret());
        assertEquals(42, authorized.getUserId());
        assertTrue(authorized.isNewAccount());
        assertEquals(100.5, ((SeltadexSdkBuyFundEventArgs) bridge.args.get(1)).getApplySum(), 0);
        assertEquals("6222", ((SeltadexSdkRedeemFundEventArgs) bridge.args.get(2)).getBankCardInfo());
        assertEquals(3.0, ((SeltadexSdkCancelOrderEventArgs) bridge.args.get(3)).getShares(), 0);
        assertEquals("1", bridge.args.get(5).getValue("a", ""));

        // The three-argument form hands the event to the bridge (index 6, tagged
        // cancelOperSuccess) and then loads a script calling the given function with no arguments.
        proxy.smbEvent("cancelOperSuccess", "{}", "function(){next()}");
        assertEquals("javascript:eval('smbfunc=function(){next()}'); smbfunc();", lastScript());
        assertEquals("cancelOperSuccess", bridge.args.get(6).getNotificationTag());
        proxy.smbEvent("redeemFundSuccess", "{}");
        assertEquals("redeem", bridge.names.get(7));

        // The event name is spelled as the proxy matches it; after the main looper idles, the
        // activity hosting the WebView is finishing.
        proxy.smbEvent("quitSDk", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void smbNotificationReachesTheBridgeAndTheExCallbacksOnlyAnExBridge() {
        ExBridge ex = new ExBridge();
        SeltadexSdkHtmlProxy proxy = smbproxy(ex);
        // Normal and quick redeem both reach the redeem callback, told apart by isQuickRedeem and
        // by the notification tag.
        proxy.smbNotification("normalRedeemFundSuccess", "{\"applySum\":\"10\"}");
        proxy.smbNotification("quickRedeemFundSuccess", "{}");
        // openAccountSuccess is reported through the authorized callback, and paymentFundSuccess
        // through createOrder.
        proxy.smbNotification("openAccountSuccess", "{}");
        proxy.smbNotification("changeMobileSuccess", "{\"mobile\":\"139\"}");
        proxy.smbNotification("paymentFundSuccess", "{\"applySerial\":\"A1\"}");
        // These three reach the extended callbacks because ExBridge implements
        // ISeltadexSdkDataBridgeEx.
        proxy.smbNotification("regularInvestFundSuccess", "{}");
        proxy.smbNotification("modifyRegularInvestAgreementSuccess", "{}");
        proxy.smbNotification("transformFundSuccess", "{}");
        proxy.smbNotification("someNewEvent", "{}");
        assertEquals(Arrays.asList("redeem", "redeem", "authorized", "changeMobile", "createOrder", "regularInvest",
                "modifyRegularInvest", "transform", "notHandled"), ex.names);
        assertEquals(false, ((SeltadexSdkRedeemFundEventArgs) ex.args.get(0)).isQuickRedeem());
        assertEquals(10.0, ((SeltadexSdkRedeemFundEventArgs) ex.args.get(0)).getApplySum(), 0);
        assertEquals(true, ((SeltadexSdkRedeemFundEventArgs) ex.args.get(1)).isQuickRedeem());
        assertEquals("quickRedeemFundSuccess", ex.args.get(1).getNotificationTag());
        assertEquals("someNewEvent", ex.args.get(8).getNotificationTag());

        RecordingBridge plain = new RecordingBridge();
        // A new WebView bound to a plain bridge; the extended notification falls back to
        // notHandled and keeps its tag.
        proxy = smbproxy(plain);
        proxy.smbNotification("transformFundSuccess", "{\"x\":\"1\"}");
        assertEquals(Arrays.asList("notHandled"), plain.names);
        assertEquals("transformFundSuccess", plain.args.get(0).getNotificationTag());
    }
}

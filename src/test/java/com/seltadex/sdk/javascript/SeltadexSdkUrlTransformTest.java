/*
 * Exercises the "urloauth" JavaScript interface, which turns page request URLs into signed OAuth
 * 1.0 requests. Setup initializes the environment, switches it to testing so rewritten URLs point
 * at the test hosts, and binds a WebView to a recording bridge. Each call returns JSON that is
 * parsed into Ajax. The query string is split with query, and the HMAC-SHA1 signature is
 * recomputed independently with hmacSha1, then compared with the one the SDK placed in the URL.
 */
package com.seltadex.sdk.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.gson.Gson;
import com.seltadex.sdk.RecordingBridge;
import com.seltadex.sdk.UpdateServer;
import com.seltadex.sdk.env.SeltadexSdkEnv;
import com.seltadex.sdk.widget.SeltadexSdkWebView;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The page's part: it calls "urloauth" as registered on the SDK WebView, and reads the JSON that comes back. */
@RunWith(RobolectricTestRunner.class)
public class SeltadexSdkUrlTransformTest {
    /**
     * Kept as a field so a test can change its access token after the interface is bound.
     */
    private RecordingBridge bridge = new RecordingBridge();
    private SeltadexSdkUrlTransform urloauth;

    /**
     * Gson fills these by field name from the returned JSON; send is true for the rewritten
     * smbclient URLs here and false for a URL passed through unchanged.
     */
    static class Ajax {
        String url;
        String data;
        boolean send;
    }

    @Before
    public void openWebView() throws Exception {
        UpdateServer.freshProcess();
        SeltadexSdkEnv.init(RuntimeEnvironment.getApplication());
        // Must come before the WebView is built so rewritten URLs use the test hosts.
        SeltadexSdkEnv.switchToTesting();
        SeltadexSdkWebView webView = new SeltadexSdkWebView(Robolectric.buildActivity(Activity.class).setup().get());
        webView.initWebViewInfo(bridge, null);
        urloauth = (SeltadexSdkUrlTransform) shadowOf(webView).getJavascriptInterface("urloauth");
    }

    /**
     * Takes the text after the first '?' (the whole string when there is none, since -1 + 1 is 0),
     * splits on '&', and splits each pair at its first '=' only, so values may hold '='. A
     * repeated key keeps its last value.
     */
    static Map<String, String> query(String url) throws Exception {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], "utf-8"), URLDecoder.decode(kv[1], "utf-8"));
        }
        return map;
    }

    static String encode(String s) throws Exception {
        // Turns URLEncoder's form encoding into OAuth percent-encoding. For example "a b*~"
        // becomes "a%20b%2A~" instead of "a+b*%7E".
        return URLEncoder.encode(s, "utf-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    /** OAuth 1.0 HMAC-SHA1 over the base string, computed here from the spec. */
    static String hmacSha1(String method, String url, Map<String, String> params, String key) throws Exception {
        // The signature itself is not signed. Pairs are encoded before sorting, so the order is by
        // encoded key, then value.
        List<String> pairs = new ArrayList<String>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!entry.getKey().equals("oauth_signature")) {
                pairs.add(encode(entry.getKey()) + "=" + encode(entry.getValue()));
            }
        }
        Collections.sort(pairs);
        // The URL and the joined pairs are encoded once more here, so the parameters end up
        // encoded twice in the base string.
        String base = method + "&" + encode(url) + "&" + encode(String.join("&", pairs));
        Mac mac = Mac.getInstance("HmacSHA1");
        // The key is consumer secret and token secret joined by "&"; with no token the key ends at
        // the "&".
        mac.init(new SecretKeySpec(key.getBytes("utf-8"), "HmacSHA1"));
        return Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes("utf-8")));
    }

    private static Ajax parse(String json) {
        return new Gson().fromJson(json, Ajax.class);
    }

    @Test
    public void getDataSignsAnOpenApiCallAtUserLevel() throws Exception {
        // "undefined" is what the page passes for no body, and it comes back as empty data.
        Ajax ajax = parse(urloauth.createGetData("http://smbclient.openapi/trade/funds?fundCode=000001&page=1", "undefined"));

        // The smbclient.openapi prefix is replaced by the test trade host plus a get.json segment
        // for GET.
        String url = "http://test.trade.brokerage.example/openapi/get.json/trade/funds";
        assertTrue(ajax.url, ajax.url.startsWith(url + "?"));
        Map<String, String> query = query(ajax.url);
        assertEquals("ck", query.get("oauth_consumer_key"));
        assertEquals("tk", query.get("oauth_token"));
        assertEquals("HMAC-SHA1", query.get("oauth_signature_method"));
        assertEquals("1.0", query.get("oauth_version"));
        // A 32-character nonce, and a timestamp in seconds within 100 of the clock.
        assertEquals(32, query.get("oauth_nonce").length());
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(query.get("oauth_timestamp"))) < 100);
        assertEquals("000001", query.get("fundCode"));
        // The URL carries every signed parameter, so the signature is recomputed over the URL's
        // own query.
        assertEquals(hmacSha1("GET", url, query, "cs&ts"), query.get("oauth_signature"));
        assertEquals("", ajax.data);
        assertTrue(ajax.send);
    }

    @Test
    public void postDataSignsWithThePagesTokenPairAndLeavesItOutOfTheData() throws Exception {
        // The fund123 token pair in the body overrides the bridge's token pair and is removed,
        // leaving only amount=100 as data.
        Ajax ajax = parse(urloauth.createPostData("http://smbclient.openapi/trade/buy",
                "amount=100&fund123_oauth_token=pageToken&fund123_oauth_secret=pageSecret"));

        String url = "http://test.trade.brokerage.example/openapi/post.json/trade/buy";
        Map<String, String> query = query(ajax.url);
        assertEquals("pageToken", query.get("oauth_token"));
        assertEquals("amount=100", ajax.data);
        // Body parameters are signed too, so amount is added before recomputing with the page's
        // secret.
        query.put("amount", "100");
        assertEquals(hmacSha1("POST", url, query, "cs&pageSecret"), query.get("oauth_signature"));
    }

    @Test
    public void quickOauthAndABridgeWithoutTokenSignAtApplicationLevel() throws Exception {
        // The quick-oauth page on the account host is signed without a token, with key "cs&".
        Map<String, String> query = query(parse(urloauth.createPostData("http://smbclient.oauth/quick-oauth.aspx", "undefined")).url);
        assertFalse(query.containsKey("oauth_token"));
        assertEquals(hmacSha1("POST", "http://test.account.brokerage.example/oauth/quick-oauth.aspx", query, "cs&"),
                query.get("oauth_signature"));

        // An empty bridge token also gives application-level signing; the https fundapi URL is
        // rewritten to http on the test trade host.
        bridge.accessToken = "";
        Ajax ajax = parse(urloauth.createGetData("https://smbclient.fundapi/query", "undefined"));
        assertTrue(ajax.url.startsWith("http://test.trade.brokerage.example/fundapi/query?"));
        assertFalse(query(ajax.url).containsKey("oauth_token"));
    }

    @Test
    public void otherUrlsComeBackAsGivenAndFinancialDataNamesTheClient() throws Exception {
        // A URL outside the smbclient scheme comes back unchanged, with the data as given and send
        // false.
        Ajax ajax = parse(urloauth.createGetData("https://example.org/a?b=1", "x=1"));
        assertEquals("https://example.org/a?b=1", ajax.url);
        assertEquals("x=1", ajax.data);
        assertFalse(ajax.send);

        ajax = parse(urloauth.createFinancialData("GET", "http://smbclient.financialdata/Quote.aspx?code=1", ""));
        // A client parameter is put before the page's own parameters, and the path gains a Trade
        // segment.
        assertEquals("http://jrsj1.data.brokerage.example/Trade/Quote.aspx?client=android.universal&code=1", ajax.url);
        assertTrue(ajax.send);
    }
}
